/*
 * Only declares an empty public constructor; all behaviour is inherited from
 * BaseDoctorRoundScheduleDAO.
 */
package com.telvelix.model.dao;

public class DoctorRoundScheduleDAO extends BaseDoctorRoundScheduleDAO {

	public DoctorRoundScheduleDAO() {
	}
}
