/*
 * A tax group kept through BaseTaxGroup, shown by its name, with the service charge Salesforce
 * sends alongside its taxes and the two TimedModel flags. JSON reads and writes its fields
 * directly, so the service charge fields travel in JSON even though no getters are shown for them.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseTaxGroup;

/** Read and written as JSON by its stored fields (the menu item JSON export and import). */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class TaxGroup extends BaseTaxGroup implements TimedModel {
	private static final long serialVersionUID = 1L;

	public TaxGroup() {
	}

	public TaxGroup(String id) {
		super(id);
	}

	@Override
	public String toString() {
		// Returns null when the group's name is null.
		return getName();
	}

	/** The service charge of the group, as Salesforce sends it with the group's taxes. */
	private String serviceChargeName;
	/**
	 * Boxed, so each stays null until its setter is called.
	 */
	private Double serviceCharge;
	private Boolean serviceChargeApplicable;
	private Boolean taxOnServiceCharge;

	public void setServiceChargeName(String serviceChargeName) {
		this.serviceChargeName = serviceChargeName;
	}

	/**
	 * The setters take primitives, so none of these fields can be put back to null through them.
	 */
	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public void setServiceChargeApplicable(boolean serviceChargeApplicable) {
		this.serviceChargeApplicable = serviceChargeApplicable;
	}

	public void setTaxOnServiceCharge(boolean taxOnServiceCharge) {
		this.taxOnServiceCharge = taxOnServiceCharge;
	}

	/**
	 * Transient TimedModel flags: a new group has sync off and last-update on, and Java
	 * deserialization leaves both false.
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
