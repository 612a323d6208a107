package com.telvelix.util;

/**
 * A new order was asked for where one is open already.
 */
public class TicketAlreadyExistsException extends Exception {
	/**
	 * It carries no message or cause; the type alone tells what failed.
	 */
	private static final long serialVersionUID = 1L;
}
