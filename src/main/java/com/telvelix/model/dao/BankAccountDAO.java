/*
 * Bank account DAO whose operations and shared instance all come from BaseBankAccountDAO.
 */
package com.telvelix.model.dao;

public class BankAccountDAO extends BaseBankAccountDAO {
}
