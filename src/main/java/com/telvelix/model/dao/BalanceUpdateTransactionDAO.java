package com.telvelix.model.dao;

public class BalanceUpdateTransactionDAO extends BaseBalanceUpdateTransactionDAO {
}
