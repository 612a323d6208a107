package com.telvelix.model.util;

/**
 * How a referrer's commission on a report (test) is given: a percentage of its price.
 */
public enum ReferralCommissionType {
	/**
	 * The only type, so every referral commission is a percentage of the price.
	 */
	PERCENTAGE
}
