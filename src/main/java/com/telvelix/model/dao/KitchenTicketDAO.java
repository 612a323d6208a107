package com.telvelix.model.dao;

public class KitchenTicketDAO extends BaseKitchenTicketDAO {

	public KitchenTicketDAO() {
	}
}
