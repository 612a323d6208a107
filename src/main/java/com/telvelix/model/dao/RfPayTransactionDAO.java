package com.telvelix.model.dao;

public class RfPayTransactionDAO extends BaseRfPayTransactionDAO {
}
