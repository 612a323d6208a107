package com.pelbeno.medlogics.chemo;

/**
 * A condition the patient of a chemotherapy has besides the cancer (kept in the chemotherapy's
 * comorbidities JSON list).
 */
public class Comorbidity {
	/**
	 * Free text, null until set; it is not checked against any list of conditions.
	 */
	private String condition;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
