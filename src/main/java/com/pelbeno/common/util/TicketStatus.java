package com.pelbeno.common.util;

/**
 * Where an order stands in the kitchen flow: an online order waits as Pending until it is
 * confirmed; Canceled orders are not reordered.
 */
public enum TicketStatus {
	/**
	 * Listed in flow order from Pending to Ready; Canceled is last and outside that flow.
	 */
	Pending, Confirmed, Preparing, Ready, Canceled
}
