/*
 * Adds no members, so every operation is inherited from BasePurchaseTransactionDAO.
 */
package com.telvelix.model.dao;

public class PurchaseTransactionDAO extends BasePurchaseTransactionDAO {
}
