package com.telvelix.model.dao;

public class VoidItemDAO extends BaseVoidItemDAO {
}
