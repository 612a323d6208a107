/*
 * DAO for SurgeryInfo rows; it adds nothing to BaseSurgeryInfoDAO.
 */
package com.telvelix.model.dao;

public class SurgeryInfoDAO extends BaseSurgeryInfoDAO {
}
