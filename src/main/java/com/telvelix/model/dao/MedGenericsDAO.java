/*
 * Declares no members; all data access comes from BaseMedGenericsDAO.
 */
package com.telvelix.model.dao;

public class MedGenericsDAO extends BaseMedGenericsDAO {
}
