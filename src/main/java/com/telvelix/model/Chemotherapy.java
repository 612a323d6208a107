package com.telvelix.model;

import com.telvelix.model.base.BaseChemotherapy;

/**
 * A patient's chemotherapy plan; its status comes from its cycles (ChemotherapyStatusCalculator).
 */
public class Chemotherapy extends BaseChemotherapy implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public Chemotherapy() {
	}

	/**
	 * Constructor for primary key
	 */
	public Chemotherapy(java.lang.String id) {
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

	/**
	 * The TNM stages in one, e.g. "T2 N1 M0" (stages not given are left out).
	 */
	public String getFullTnmClassification() {
		StringBuilder classification = new StringBuilder();
		appendStage(classification, "T", getTnmTStage()); //$NON-NLS-1$
		appendStage(classification, "N", getTnmNStage()); //$NON-NLS-1$
		appendStage(classification, "M", getTnmMStage()); //$NON-NLS-1$
		return classification.toString();
	}

	private static void appendStage(StringBuilder classification, String prefix, String stage) {
		// Blank stages are skipped entirely. With no T stage the result is "N1 M0", with no
		// leading space.
		if (stage == null || stage.trim().isEmpty()) {
			return;
		}
		// A space goes only between stages, never before the first.
		if (classification.length() > 0) {
			classification.append(' ');
		}
		// A stage that already carries its letter is kept as is, so "T2" and "2" both give T2.
		classification.append(stage.startsWith(prefix) ? stage : prefix + stage);
	}

	/**
	 * The diagnoses of the therapy (the property "diagnosis_list", a JSON list of items).
	 */
	public java.util.List<PrescriptionItem> getDiagnosisList() {
		String json = getPropertyValue("diagnosis_list"); //$NON-NLS-1$
		java.util.List<PrescriptionItem> items = new java.util.ArrayList<>();
		// A missing or JSON-null property gives an empty list. Otherwise the value must be a JSON
		// array, and each element becomes one item.
		if (json != null) {
			java.util.Collections.addAll(items, new com.google.gson.Gson().fromJson(json, PrescriptionItem[].class));
		}
		return items;
	}

	public String getProtocolName() {
		return getPropertyValue("protocol_name"); //$NON-NLS-1$
	}

	public String getRegimenName() {
		return getPropertyValue("regimen_name"); //$NON-NLS-1$
	}

	/**
	 * The patient's other conditions, from the comorbidities JSON list.
	 */
	public java.util.List<com.pelbeno.medlogics.chemo.Comorbidity> getComorbidities() {
		java.util.List<com.pelbeno.medlogics.chemo.Comorbidity> comorbidities = new java.util.ArrayList<>();
		// Blank or missing JSON gives an empty list instead of a parse error.
		if (getComorbiditiesJson() != null && !getComorbiditiesJson().trim().isEmpty()) {
			java.util.Collections.addAll(comorbidities,
					new com.google.gson.Gson().fromJson(getComorbiditiesJson(), com.pelbeno.medlogics.chemo.Comorbidity[].class));
		}
		return comorbidities;
	}

	private String getPropertyValue(String key) {
		if (getProperties() == null || getProperties().trim().isEmpty()) {
			return null;
		}
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		// A JSON null counts as a missing key. Other values come back as text, so the number 3
		// becomes "3".
		return properties.has(key) && !properties.isNull(key) ? properties.get(key).toString() : null;
	}
}
