package com.telvelix.model.dao;

public class PurchaseOrderItemDAO extends BasePurchaseOrderItemDAO {

	public PurchaseOrderItemDAO() {
	}
}
