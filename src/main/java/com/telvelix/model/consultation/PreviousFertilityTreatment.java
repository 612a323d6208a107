/*
 * Holds a Boolean for whether earlier fertility treatment happened and a String of details. The
 * two fields are independent, so details may be set whatever the flag holds.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

public class PreviousFertilityTreatment implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean hadPreviousTreatment; // Y/N
	private String details; // Details of the treatment if applicable

	public Boolean getHadPreviousTreatment() {
		return hadPreviousTreatment;
	}
	public void setHadPreviousTreatment(Boolean hadPreviousTreatment) {
		this.hadPreviousTreatment = hadPreviousTreatment;
	}

	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}

}
