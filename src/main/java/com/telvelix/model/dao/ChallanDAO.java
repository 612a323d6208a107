/*
 * Declares no members; all its behavior is inherited from BaseChallanDAO.
 */
package com.telvelix.model.dao;

public class ChallanDAO extends BaseChallanDAO {
}
