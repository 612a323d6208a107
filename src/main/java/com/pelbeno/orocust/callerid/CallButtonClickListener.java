package com.pelbeno.orocust.callerid;

/**
 * Told when a call of the caller-ID panel is clicked: the call's line, the caller's number and name.
 */
public interface CallButtonClickListener {

	void callButtonClicked(int fromAreaCode, String fromPhone, String customerName);
}
