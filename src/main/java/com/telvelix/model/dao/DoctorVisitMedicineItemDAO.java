/*
 * Adds nothing to BaseDoctorVisitMedicineItemDAO; every behaviour comes from that superclass
 * unchanged.
 */
package com.telvelix.model.dao;

public class DoctorVisitMedicineItemDAO extends BaseDoctorVisitMedicineItemDAO {
}
