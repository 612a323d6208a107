package com.telvelix.model.dao;

public class PatientDAO extends BasePatientDAO {
}
