/*
 * Adds nothing to its base class for patient admission reasons.
 */
package com.telvelix.model.dao;

public class PatientAdmissionReasonDAO extends BasePatientAdmissionReasonDAO {

}
