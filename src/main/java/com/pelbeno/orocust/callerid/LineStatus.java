package com.pelbeno.orocust.callerid;

import com.pelbeno.orocust.OroCustMessages;

public enum LineStatus {
	RING_ON(OroCustMessages.getString("LineStatus.0")), MISSED_CALL(OroCustMessages.getString("LineStatus.1")), RECEIVED(OroCustMessages.getString("LineStatus.2")), CALL_IN_PROGRESS(OroCustMessages.getString("LineStatus.3")), CALL_ENDED(OroCustMessages.getString("LineStatus.4")), NOTHING(" ");
	
	private String label;
	private static boolean answered = false;

	private LineStatus(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * The answered flag is static and is cleared when a line rings, so the first 187 event after a
	 * ring yields RECEIVED; every later one yields CALL_IN_PROGRESS. A state of 8 with
	 * any call type other than 7 or 8 falls through to NOTHING.
	 */
	public LineStatus getStatus(int state, int callType) {
		if (state == 8) {
			answered = false;
			if (callType == 7) {
				return RING_ON;
			}
			if (callType == 8) {
				return RING_ON;
			}
		}
		else if (state == 170) {
			return MISSED_CALL;
		}
		else if (state == 187) {
			if (isAnswered()) {
				return CALL_IN_PROGRESS;
			}
			answered = true;
			return RECEIVED;
		}

		return NOTHING;
	}

	private static boolean isAnswered() {
		return answered;
	}
}
