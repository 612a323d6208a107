/*
 * Inherits all purchase refund data access from its base DAO unchanged.
 */
package com.telvelix.model.dao;

public class PurchaseRefundTransactionDAO extends BasePurchaseRefundTransactionDAO {

}
