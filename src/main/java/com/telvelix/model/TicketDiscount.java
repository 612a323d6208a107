package com.telvelix.model;

/**
 * A discount given on a ticket: the keys under which the giving user is kept with a discount.
 */
public class TicketDiscount {
	public static final String JSON_PROP_GIVEN_BY_USER_ID = "givenByUserId"; //$NON-NLS-1$
	public static final String JSON_PROP_GIVEN_BY_USER_NAME = "givenByUserName"; //$NON-NLS-1$
}
