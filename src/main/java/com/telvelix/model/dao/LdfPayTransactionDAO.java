package com.telvelix.model.dao;

public class LdfPayTransactionDAO extends BaseLdfPayTransactionDAO {
}
