/*
 * An appointment that stores free-form properties as a JSON string in its base record and keeps a
 * parsed Gson JsonObject of that string. setPatient writes the patient id and keeps a copy of the
 * name and mobile number in those properties.
 */
package com.telvelix.model;

import org.apache.commons.lang.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvelix.model.base.BaseAppointment;

public class Appointment extends BaseAppointment implements PropertyContainer2 {
	private static final long serialVersionUID = 1L;

	public static final String PROP_PATIENT_NAME = "patientName"; //$NON-NLS-1$
	public static final String PROP_PATIENT_PHONE_NO = "patientPhoneNo"; //$NON-NLS-1$

	/**
	 * The parsed cache is transient, so it is not serialized and is rebuilt on first use.
	 */
	private transient JsonObject propertiesContainer;

	public Appointment() {
	}

	public Appointment(String id) {
		super(id);
	}

	@Override
	@JsonIgnore
	public JsonObject getPropertyStore() {
		if (propertiesContainer == null) {
			String props = super.getProperties();
			// A blank or null properties string gives an empty object instead of a parse.
			propertiesContainer = StringUtils.isBlank(props) ? new JsonObject() : new Gson().fromJson(props, JsonObject.class);
		}
		return propertiesContainer;
	}

	@Override
	public void setProperties(String props) {
		super.setProperties(props);
		// Clearing the cache makes the next getPropertyStore() parse the new string; without this,
		// reads would return the old values.
		propertiesContainer = null;
	}

	/**
	 * The patient's id, with the name and phone as they were when the appointment was made.
	 */
	public void setPatient(Patient patient) {
		// With a null patient the id becomes null and both copied properties are removed.
		setPatientId(patient == null ? null : patient.getId());
		if (patient == null) {
			removeProperty(PROP_PATIENT_NAME);
			removeProperty(PROP_PATIENT_PHONE_NO);
		}
		else {
			addProperty(PROP_PATIENT_NAME, patient.getName());
			addProperty(PROP_PATIENT_PHONE_NO, patient.getMobileNo());
		}
	}

	@JsonIgnore
	public String getPatientNameByProperty() {
		// A missing name reads as an empty string, not null.
		return getProperty(PROP_PATIENT_NAME, ""); //$NON-NLS-1$
	}

	@JsonIgnore
	public String getPatientPhoneNo() {
		return getProperty(PROP_PATIENT_PHONE_NO, ""); //$NON-NLS-1$
	}
}
