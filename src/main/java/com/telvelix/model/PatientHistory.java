/*
 * Builds a history entry's JSON properties through typed put methods, and every one of them goes
 * through the same read-modify-write helper. Each put parses the current properties text, sets or
 * removes one key, and writes the whole text back, so keys set by earlier calls stay. The inner
 * classes hold values that Gson turns into JSON trees for the vital, allergy, diagnosis and
 * medication keys.
 */
package com.telvelix.model;

import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvelix.model.base.BasePatientHistory;

/**
 * One entry of a patient's timeline (admission, doctor or nurse visit, prescription, chemotherapy
 * cycle), pointing at its source row by type and id; what it shows (vitals, problems, allergies,
 * diagnoses, medications ...) is kept as JSON in the properties.
 */
public class PatientHistory extends BasePatientHistory implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public PatientHistory() {
	}

	/**
	 * Constructor for primary key
	 */
	public PatientHistory(java.lang.String id) {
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

	public enum HistoryRefType {
		BOOKING_INFO, DOCTOR_VISIT, NURSE_VISIT, PRESCRIPTION, CHEMOTHERAPY;
	}

	private JsonObject propertiesJson() {
		// Null or empty properties start a new object; any other text must parse as a JSON object,
		// or the parse throws.
		return getProperties() == null || getProperties().isEmpty() ? new JsonObject() : JsonParser.parseString(getProperties()).getAsJsonObject();
	}

	private void putJson(String key, Object value) {
		JsonObject json = propertiesJson();
		// A null value removes the key instead of storing JSON null, so passing null clears a
		// setting.
		if (value == null) {
			json.remove(key);
		}
		else {
			json.add(key, new Gson().toJsonTree(value));
		}
		setProperties(json.toString());
	}

	public void putDoctorName(String doctorName) {
		putJson("doctorName", doctorName); //$NON-NLS-1$
	}

	public void putNurseName(String nurseName) {
		putJson("nurseName", nurseName); //$NON-NLS-1$
	}

	public void putBookingReleaseDate(Date releaseDate) {
		// Stored as epoch milliseconds, a JSON number, not as a formatted date.
		putJson("bookingReleaseDate", releaseDate == null ? null : releaseDate.getTime()); //$NON-NLS-1$
	}

	public void putPatientVital(PatientVital patientVital) {
		putJson("patientVital", patientVital); //$NON-NLS-1$
	}

	public void putProblems(List<String> problems) {
		putJson("problems", problems); //$NON-NLS-1$
	}

	/**
	 * Problems written as one text (a JSON array of texts, or a single problem).
	 */
	public void putProblems(String problems) {
		// Blank text clears the problems key.
		if (problems == null || problems.trim().isEmpty()) {
			putProblems((List<String>) null);
			return;
		}
		try {
			// A JSON array such as ["fever","cough"] becomes two problems; plain text such as
			// fever fails to parse as an array and falls back to one trimmed problem.
			putProblems(java.util.Arrays.asList(new Gson().fromJson(problems, String[].class)));
		} catch (RuntimeException e) {
			putProblems(java.util.Collections.singletonList(problems.trim()));
		}
	}

	public void putInstructions(List<String> instructions) {
		putJson("instructions", instructions); //$NON-NLS-1$
	}

	/**
	 * The list holds PatientHistory.PatientAllergy, because the inner class of that name hides the
	 * top-level PatientAllergy inside this class.
	 */
	public void putAllergies(List<PatientAllergy> allergies) {
		putJson("allergies", allergies); //$NON-NLS-1$
	}

	public void putPatientDiagnoses(List<PatientDiagnosis> diagnoses) {
		putJson("diagnoses", diagnoses); //$NON-NLS-1$
	}

	public void putPatientMedications(List<PatientMedication> medications) {
		putJson("medications", medications); //$NON-NLS-1$
	}

	/**
	 * Non-static inner class, so creating one needs a PatientHistory instance; Gson writes its
	 * fields as the patientVital object.
	 */
	public class PatientVital {
		private final String age;
		private final String heightInCm;
		private final String weight;
		private final String pressureUp;
		private final String pressureDown;
		private final String temperature;
		private final String bpm;

		public PatientVital(Object age, Object heightInCm, Object weight, Object pressureUp, Object pressureDown, Object temperature, Object bpm) {
			// Each reading is kept as text: numbers and other objects become their toString, and
			// null stays null, which Gson's default output leaves out.
			this.age = text(age);
			this.heightInCm = text(heightInCm);
			this.weight = text(weight);
			this.pressureUp = text(pressureUp);
			this.pressureDown = text(pressureDown);
			this.temperature = text(temperature);
			this.bpm = text(bpm);
		}
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}

	public class PatientAllergy {
		private final String name;
		private final String severity;

		public PatientAllergy(String name, String severity) {
			this.name = name;
			this.severity = severity;
		}
	}

	public class PatientDiagnosis {
		private final String name;

		public PatientDiagnosis(String name) {
			this.name = name;
		}
	}

	public class PatientMedication {
		private final String name;
		private final String instruction;

		public PatientMedication(String name, String instruction) {
			this.name = name;
			this.instruction = instruction;
		}
	}
}
