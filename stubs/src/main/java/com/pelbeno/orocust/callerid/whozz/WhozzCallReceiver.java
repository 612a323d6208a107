/*
 * Stand-in for the "Whozz Calling?" caller-ID unit and the receiver of its call records (the unit
 * sits on the phone lines and can't be had here). A plain device: once started, it hands the calls
 * that are rung on it (ring, pickUp, hangUp) to the listener, as the unit's records would.
 */
package com.pelbeno.orocust.callerid.whozz;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import com.pelbeno.orocust.callerid.CallListener;

public class WhozzCallReceiver {
	private static WhozzCallReceiver running;

	private final CallListener listener;
	private final Set<Integer> pickedUp = new HashSet<>();

	public WhozzCallReceiver(CallListener listener) {
		this.listener = listener;
	}

	/** Starts receiving the unit's records (the last receiver started gets them). */
	public void start() {
		synchronized (WhozzCallReceiver.class) {
			running = this;
		}
	}

	/** The receiver started last, or null. */
	public static synchronized WhozzCallReceiver getRunning() {
		return running;
	}

	/** A call rings on the line. */
	public void ring(int line, String number, String name) {
		listener.callArrived(line, number, name, new SimpleDateFormat("hh:mm a").format(new Date())); //$NON-NLS-1$
	}

	/** The call on the line is answered. */
	public void pickUp(int line) {
		pickedUp.add(line);
		listener.callReceived(line);
	}

	/** The line hangs up: a call never answered is reported missed first. */
	public void hangUp(int line) {
		if (!pickedUp.remove(line)) {
			listener.callMissed(line);
		}
		listener.callEnd(line);
	}
}
