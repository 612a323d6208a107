package com.telvelix.model;

import com.telvelix.model.base.BaseTaxGroup;

public class TaxGroup extends BaseTaxGroup {
	private static final long serialVersionUID = 1L;

	public TaxGroup() {
	}

	public TaxGroup(String id) {
		super(id);
	}

	/** The service charge of the group, as Salesforce sends it with the group's taxes. */
	private String serviceChargeName;
	private Double serviceCharge;
	private Boolean serviceChargeApplicable;
	private Boolean taxOnServiceCharge;

	public void setServiceChargeName(String serviceChargeName) {
		this.serviceChargeName = serviceChargeName;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public void setServiceChargeApplicable(boolean serviceChargeApplicable) {
		this.serviceChargeApplicable = serviceChargeApplicable;
	}

	public void setTaxOnServiceCharge(boolean taxOnServiceCharge) {
		this.taxOnServiceCharge = taxOnServiceCharge;
	}
}
