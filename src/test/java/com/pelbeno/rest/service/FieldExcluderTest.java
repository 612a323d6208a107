/*
 * Serializes a patient with Gson under each of two REST exclusion strategies, then checks the JSON
 * text for which fields survive. The first name must appear every time, so an empty or failed
 * serialization cannot pass the absence checks. Each assertion carries the JSON as its message so
 * a failure shows what was written.
 */
package com.pelbeno.rest.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.google.gson.GsonBuilder;
import com.telvelix.model.Patient;

/** The REST excluders leave the sync and version bookkeeping out of a record's JSON. */
class FieldExcluderTest {

	@Test
	void syncFieldsAreLeftOutOfThePatientJson() throws Exception {
		Patient patient = new Patient();
		patient.setFirstName("Rahim");
		// A non-null version and sync time are set so that they would show up if the excluder kept
		// them.
		patient.setVersion(3L);
		patient.setLastSyncTime(new Date());

		String json = new GsonBuilder().setExclusionStrategies(new PrescriptionFieldExcluder()).create().toJson(patient);

		assertTrue(json.contains("\"firstName\":\"Rahim\""), json);
		assertFalse(json.contains("\"version\""), json);
		assertFalse(json.contains("\"lastSyncTime\""), json);
	}

	@Test
	void thePatientJsonLeavesOutTheDoctorAndOutletFields() throws Exception {
		Patient patient = new Patient();
		patient.setFirstName("Rahim");
		patient.setOutletId("outlet-1");
		patient.setLabDoctorFee(150.0);
		patient.setIndorDoctor(Boolean.TRUE);

		String json = new GsonBuilder().setExclusionStrategies(new PatientFieldExcluder()).create().toJson(patient);

		assertTrue(json.contains("\"firstName\":\"Rahim\""), json);
		assertFalse(json.contains("outletId"), json);
		assertFalse(json.contains("labDoctorFee"), json);
		assertFalse(json.contains("indorDoctor"), json);
		assertFalse(json.contains("\"version\""), json);
	}
}
