/*
 * Declares what a ticket list view offers callers: its selected ticket, and refreshes of its whole
 * list or of one customer's tickets.
 */
package com.telvelix;

import com.telvelix.model.Ticket;

public interface ITicketList {

    Ticket getSelectedTicket();

    void updateTicketList();

    void updateCustomerTicketList(String customerId);
}
