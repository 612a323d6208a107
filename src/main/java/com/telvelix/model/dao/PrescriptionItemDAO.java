/*
 * Adds no members, so every operation is inherited from BasePrescriptionItemDAO.
 */
package com.telvelix.model.dao;

public class PrescriptionItemDAO extends BasePrescriptionItemDAO {
}
