package com.telvelix.model;

import com.telvelix.model.base.BaseTax;

public class Tax extends BaseTax {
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
}
