/*
 * Declares no members; all its behavior is inherited from BaseCreditBookDAO.
 */
package com.telvelix.model.dao;

public class CreditBookDAO extends BaseCreditBookDAO {
}
