/*
 * Offers static methods for publishing a single ticket string or a list of tickets.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.model.Ticket;

import java.util.List;

public class OroMqttMessagePublisher {

	public static void publishTicket(String string) {
	}

	public static void publishTickets(List<Ticket> ticketsToDispatch) throws Exception {
	}
}
