/*
 * Records whether an earlier semen analysis was done, with its results as one free-text String.
 * The Boolean may be null, and nothing links it to the results text.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

public class MaleSemenAnalysis implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean hadPreviousAnalysis; // true/false
	private String results; // free text or structured values like concentration, motility, morphology

	public Boolean getHadPreviousAnalysis() {
		return hadPreviousAnalysis;
	}
	public void setHadPreviousAnalysis(Boolean hadPreviousAnalysis) {
		this.hadPreviousAnalysis = hadPreviousAnalysis;
	}

	public String getResults() {
		return results;
	}
	public void setResults(String results) {
		this.results = results;
	}
}
