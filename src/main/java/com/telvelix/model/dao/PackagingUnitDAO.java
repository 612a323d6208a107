package com.telvelix.model.dao;

public class PackagingUnitDAO extends BasePackagingUnitDAO {

	public PackagingUnitDAO() {
	}
}
