/*
 * Tag entity that displays as its name and carries the TimedModel update flags. TagType lists the
 * tag categories, each with a label used as its string form.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseTag;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class Tag extends BaseTag implements TimedModel {

	private static final long serialVersionUID = 1L;

	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public Tag() {
	}

	public Tag(String id) {
		super(id);
	}

	public Tag(String id, String name) {
		super(id, name);
	}

	/**
	 * Returns the base name, which may be null.
	 */
	@Override
	public String toString() {
		return super.getName();
	}

	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/**
	 * toString returns the label rather than the constant name, so CHEMO_DRUGS prints "Chemo
	 * Drugs/Procedures". valueOf still needs the constant name.
	 */
	public enum TagType {
		CONTAINER("Container"),
		DEDUCTION("Deduction"),
		DOCTOR_SPECIALIZATION("Doctor Specialized In"),
		PATIENT_VITAL_TAG("Patient vital tag"),
		CHEMO_TREATMENT("Chemo Treatment/Activity"),
		CHEMO_DRUGS("Chemo Drugs/Procedures");

		private String displayString;
		
		private TagType(String display) {
			this.displayString = display;
		}
		
		public String toString() {
			return displayString;
		}
		
		public String getDisplayString() {
			return displayString;
		}

	}

}
