package com.telvelix.extension.cardconnect;

/**
 * A card gateway's verdict on a request, from its "respstat" code: A approved, B retry, C
 * declined.
 */
public enum SecuredResponseStatus {
	APPROVED("A"), RETRY("B"), DECLINED("C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final String status;

	private SecuredResponseStatus(String status) {
		this.status = status;
	}

	/**
	 * The verdict of a respstat code; an unknown or missing code counts as declined.
	 */
	public static SecuredResponseStatus fromStatus(String status) {
		for (SecuredResponseStatus responseStatus : values()) {
			// The enum's code is compared to the input, so a null code matches nothing and ends as
			// DECLINED. Matching is case-sensitive: "a" is declined.
			if (responseStatus.status.equals(status)) {
				return responseStatus;
			}
		}
		return DECLINED;
	}
}
