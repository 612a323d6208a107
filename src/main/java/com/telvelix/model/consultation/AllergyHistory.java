/*
 * Serializable pair of a yes/no allergy flag and a free-text allergy list. The flag is a Boolean,
 * so null can stand for unanswered, and nothing ties the list to the flag.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

public class AllergyHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	private Boolean hasAllergies;
	private String allergyList;

	public Boolean getHasAllergies() { return hasAllergies; }
	public void setHasAllergies(Boolean hasAllergies) { this.hasAllergies = hasAllergies; }

	public String getAllergyList() { return allergyList; }
	public void setAllergyList(String allergyList) { this.allergyList = allergyList; }
}
