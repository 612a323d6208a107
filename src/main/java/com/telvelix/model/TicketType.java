package com.telvelix.model;

/**
 * What a ticket is for; the ticket stores the type's number.
 */
public enum TicketType {
	/**
	 * The stored number comes from typeNo, not the ordinal; keep each constant's number fixed.
	 */
	ONLINE(1), RESERVATION(2), BANQUETS(3), OUTDOOR(4), IPD(5), OT(6), PHARMA(7), BLOOD_BANK_ISSUE(8);

	private final int typeNo;

	TicketType(int typeNo) {
		this.typeNo = typeNo;
	}

	public int getTypeNo() {
		return typeNo;
	}
}
