/*
 * Keeps a prescription's loose attributes (doctor name, notes, problems) in one JSON object string
 * in the properties field. Each read parses that string again, and each write parses it, changes
 * one key and stores the whole object back, so the other keys are kept. The patient and the
 * patient's allergies are looked up by the patient id on every call.
 */
package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvelix.model.base.BasePrescription;
import com.telvelix.model.dao.PatientAllergyDAO;
import com.telvelix.model.util.DataProvider;

/**
 * A doctor's prescription for a patient: vitals, items (medicines, services, tests), and the
 * doctor's name, problems and notes kept as JSON in the properties.
 */
public class Prescription extends BasePrescription {
	private static final long serialVersionUID = 1L;

	public Prescription() {
	}

	public Prescription(String id) {
		super(id);
	}

	/**
	 * A null or empty properties string gives an empty object, so reads return null and the first
	 * write starts a new object. Text that is not a JSON object makes getAsJsonObject throw.
	 */
	static JsonObject json(String properties) {
		return properties == null || properties.isEmpty() ? new JsonObject() : JsonParser.parseString(properties).getAsJsonObject();
	}

	/**
	 * PrescriptionItem shares this method. A missing key or JSON null gives null, and a primitive
	 * gives its text (the number 5 gives "5"). An array or object gives its JSON text, so
	 * "problems" reads as ["a","b"].
	 */
	static String readProperty(String properties, String key) {
		JsonElement value = json(properties).get(key);
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	public String getProperty(String key) {
		return readProperty(getProperties(), key);
	}

	/**
	 * A null value is stored as JSON null, which getProperty then reads back as null.
	 */
	public void addProperty(String key, String value) {
		JsonObject json = json(getProperties());
		json.addProperty(key, value);
		setProperties(json.toString());
	}

	public String getDoctorName() {
		return getProperty("doctor.name"); //$NON-NLS-1$
	}

	public String getNotes() {
		return getProperty("notes"); //$NON-NLS-1$
	}

	/**
	 * The list is built fresh on each call, so changing it stores nothing; use setProblems to
	 * store. It is empty when the key is missing or does not hold an array.
	 */
	public List<String> getProblems() {
		List<String> problems = new ArrayList<>();
		JsonElement value = json(getProperties()).get("problems"); //$NON-NLS-1$
		if (value != null && value.isJsonArray()) {
			value.getAsJsonArray().forEach(e -> problems.add(e.getAsString()));
		}
		return problems;
	}

	/**
	 * This replaces the whole array. A null list throws at forEach.
	 */
	public void setProblems(List<String> problems) {
		JsonObject json = json(getProperties());
		JsonArray array = new JsonArray();
		problems.forEach(array::add);
		json.add("problems", array); //$NON-NLS-1$
		setProperties(json.toString());
	}

	/**
	 * The patient's recorded allergies (not deleted ones); empty without a patient.
	 */
	public List<PatientAllergy> getPatientAllergyList() {
		return PatientAllergyDAO.getInstance().findByPatientId(getPatientId());
	}

	public Customer getPatient() {
		return DataProvider.get().getObjectOf(Customer.class, getPatientId());
	}
}
