/*
 * Adds no members, so every operation is inherited from BaseOutdoorDoctorProfileDAO.
 */
package com.telvelix.model.dao;

public class OutdoorDoctorProfileDAO extends BaseOutdoorDoctorProfileDAO {
}
