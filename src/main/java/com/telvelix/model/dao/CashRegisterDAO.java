/*
 * Declares no members; all its behavior is inherited from BaseCashRegisterDAO.
 */
package com.telvelix.model.dao;

public class CashRegisterDAO extends BaseCashRegisterDAO {
}
