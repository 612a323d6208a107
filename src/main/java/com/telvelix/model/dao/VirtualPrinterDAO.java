package com.telvelix.model.dao;

public class VirtualPrinterDAO extends BaseVirtualPrinterDAO {

	public VirtualPrinterDAO() {
	}
}
