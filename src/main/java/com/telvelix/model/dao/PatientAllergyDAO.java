package com.telvelix.model.dao;

public class PatientAllergyDAO extends BasePatientAllergyDAO {
}
