/*
 * Adds no members; every query and store comes from BaseSalesTransactionDAO.
 */
package com.telvelix.model.dao;

/**
 * Adds no members; every query and store comes from BaseSalesTransactionDAO.
 */
public class SalesTransactionDAO extends BaseSalesTransactionDAO {
}
