/*
 * Keeps a visit's extra fields in one JSON string in the properties column. Every read parses that
 * string again through propertiesJson. Every write parses it, changes one key and stores the whole
 * object back as text, so no parsed copy is held between calls. The doctor name is a string key,
 * while problems and instructions are string arrays. Two flags, read through TimedModel, say
 * whether the last-update and sync times should be refreshed, and getBooking looks the admission
 * up through its DAO on each call.
 */
package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvelix.model.base.BaseDoctorVisit;

/**
 * A doctor's visit to a patient (on an admission or as a round): problems, instructions and the
 * doctor's name are kept as JSON in the properties, diagnoses and medicines as items.
 */
public class DoctorVisit extends BaseDoctorVisit implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * A new visit reports that its last-update time, not its sync time, should be refreshed until
	 * a setter changes either flag.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public DoctorVisit() {
	}

	/**
	 * Constructor for primary key
	 */
	public DoctorVisit(java.lang.String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	private JsonObject propertiesJson() {
		// Null or empty properties give a fresh empty object; stored text that is not a JSON
		// object makes getAsJsonObject throw.
		return getProperties() == null || getProperties().isEmpty() ? new JsonObject() : JsonParser.parseString(getProperties()).getAsJsonObject();
	}

	public void addProperty(String key, String value) {
		JsonObject json = propertiesJson();
		json.addProperty(key, value);
		setProperties(json.toString());
	}

	public String getProperty(String key) {
		JsonElement value = propertiesJson().get(key);
		// A missing key and an explicit JSON null both come back as null.
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	public String getDoctorName() {
		return getProperty("doctor.name"); //$NON-NLS-1$
	}

	public void putDoctorName(String doctorName) {
		addProperty("doctor.name", doctorName); //$NON-NLS-1$
	}

	public List<String> getProblems() {
		return getList("problems"); //$NON-NLS-1$
	}

	public void setProblems(List<String> problems) {
		putList("problems", problems); //$NON-NLS-1$
	}

	public List<String> getInstructions() {
		return getList("instructions"); //$NON-NLS-1$
	}

	public void setInstructions(List<String> instructions) {
		putList("instructions", instructions); //$NON-NLS-1$
	}

	private List<String> getList(String key) {
		List<String> list = new ArrayList<>();
		JsonElement value = propertiesJson().get(key);
		// Anything stored under the key that is not an array is ignored, so, for example, problems
		// never set give an empty list, never null.
		if (value != null && value.isJsonArray()) {
			value.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
		}
		return list;
	}

	private void putList(String key, List<String> values) {
		JsonObject json = propertiesJson();
		JsonArray array = new JsonArray();
		// A null list is stored as an empty array, so getList later returns an empty list for it.
		if (values != null) {
			values.forEach(array::add);
		}
		json.add(key, array);
		setProperties(json.toString());
	}

	/**
	 * The admission the visit was made in, null when none.
	 */
	public BookingInfo getBooking() {
		// No result is cached; each call asks the DAO again.
		return getAdmissionId() == null ? null : com.telvelix.model.dao.BookingInfoDAO.getInstance().get(getAdmissionId());
	}
}
