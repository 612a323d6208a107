package com.telvelix.model;

import com.telvelix.model.base.BaseDiscount;

public class Discount extends BaseDiscount {
	private static final long serialVersionUID = 1L;

	public Discount() {
	}

	public Discount(String id) {
		super(id);
	}

	private Boolean enabled;
	/** The last day the discount may be given; none: it does not expire. */
	private java.util.Date expiryDate;

	public boolean isEnabled() {
		return enabled == null || enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public java.util.Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(java.util.Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	/** Expired: its expiry date has passed. */
	public boolean isExpired() {
		return expiryDate != null && expiryDate.before(new java.util.Date());
	}
}
