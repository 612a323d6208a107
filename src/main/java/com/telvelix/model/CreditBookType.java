package com.telvelix.model;

import com.telvelix.model.base.BaseCreditBookType;

public class CreditBookType extends BaseCreditBookType {
	private static final long serialVersionUID = 1L;

	/** What the member holds in books of this type; set by the lookup of a member's types. */
	private double memberBalance;

	public CreditBookType() {
	}

	public CreditBookType(String id) {
		super(id);
	}

	public double getMemberBalance() {
		return memberBalance;
	}

	/**
	 * Nothing here derives the balance. It stays 0 until set.
	 */
	public void setMemberBalance(double memberBalance) {
		this.memberBalance = memberBalance;
	}

	@Override
	public String toString() {
		// The type shows as its label, which is null when no label is set.
		return getLabel();
	}
}
