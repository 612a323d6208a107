/*
 * A tax kept through BaseTax, holding the field name Salesforce sync gave it and the two
 * TimedModel flags. As JSON it is read and written by its fields alone, so getters and setters
 * play no part and unknown keys are skipped.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseTax;

/** Read and written as JSON by its stored fields (the menu item JSON export and import). */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class Tax extends BaseTax implements TimedModel {
	private static final long serialVersionUID = 1L;

	public Tax() {
	}

	public Tax(String id) {
		super(id);
	}

	/** The tax's field name in Salesforce, as the item sync received it. */
	private String sfName;

	public String getSfName() {
		return sfName;
	}

	public void setSfName(String sfName) {
		this.sfName = sfName;
	}

	/**
	 * In-memory TimedModel flags: a new tax has sync off and last-update on, while one read back
	 * by Java deserialization gets false for both, as field initializers don't run then.
	 */
	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
