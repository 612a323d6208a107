package com.pelbeno.orocust.callerid;

/**
 * What a caller-ID device reports, by phone line.
 */
public interface CallListener {

	/**
	 * Every event names its line, so one listener can follow several lines at once.
	 */
	void callArrived(int line, String callerId, String callerName, String callTime);

	void callReceived(int line);

	void callMissed(int line);

	void callEnd(int line);
}
