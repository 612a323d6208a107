package com.telvelix.model.dao;

public class CashDrawerDAO extends BaseCashDrawerDAO {
}
