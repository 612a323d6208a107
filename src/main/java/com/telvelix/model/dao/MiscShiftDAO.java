/*
 * Declares no members at all; every operation comes from the base DAO.
 */
package com.telvelix.model.dao;

public class MiscShiftDAO extends BaseMiscShiftDAO {
}
