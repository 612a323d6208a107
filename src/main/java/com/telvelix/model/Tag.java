/*
 * A named tag entity whose TagType values give the display label for each kind of tag. It reports
 * TimedModel flags in the same way as other timed models.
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
public class Tag extends BaseTag implements TimedModel{
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant carries a human-readable label, which toString returns in place of the
	 * constant name.
	 */
	public enum TagType {
		CONTAINER("Container"),
		DEDUCTION("Deduction"),
		DOCTOR_SPECIALIZATION("Doctor Specialized In"),
		PATIENT_VITAL_TAG("Patient vital tag"),
		CHEMO_TREATMENT("Chemo Treatment/Activity"),
		CHEMO_DRUGS("Chemo Drugs/Procedures"),
		PATIENT_SOURCE("Patient Source");

		private String displayString;

		private TagType(String display) {
			displayString = display;
		}

		@Override
		public String toString() {
			return displayString;
		}

		public String getDisplayString() {
			return displayString;
		}
	}
	
	/**
	 * By default the last-update time is refreshed and the sync time is not.
	 */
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

	@Override
	public String toString() {
		// Shows the tag by its name, so list displays show the name and not an object identity.
		return super.getName();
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
		return this.updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
