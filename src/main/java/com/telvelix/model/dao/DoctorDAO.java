/*
 * Adds nothing to BaseDoctorDAO; every behaviour comes from that superclass unchanged.
 */
package com.telvelix.model.dao;

public class DoctorDAO extends BaseDoctorDAO {
}
