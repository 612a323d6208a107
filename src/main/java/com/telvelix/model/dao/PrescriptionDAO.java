/*
 * Adds no members, so every operation is inherited from BasePrescriptionDAO.
 */
package com.telvelix.model.dao;

public class PrescriptionDAO extends BasePrescriptionDAO {
}
