/*
 * Declares no members; all its behavior is inherited from BaseBedDAO.
 */
package com.telvelix.model.dao;

public class BedDAO extends BaseBedDAO {
}
