/*
 * Public-field snapshot of a whole ticket: status flags, dates, amounts, table number, owner and
 * its items. TableService builds one of these from a fully loaded ticket, nesting an item response
 * per ticket item.
 */
package com.telvelix.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketResponse {

    /**
     * Starts empty, so a ticket with no items yields an empty list rather than null.
     */
    public List<TicketItemResponse> ticketItems = new ArrayList<>();

    public String title;
    public String id;
    public Date modifiedTime;
    public Date createDate;
    public Date closingDate;
    public Date activeDate;
    public Integer creationHour;
    public Boolean paid;
    public Boolean voided;
    public Boolean closed;
    public Boolean wasted;
    public Double subtotalAmount;
    public Double discountAmount;
    public Double taxAmount;
    public Double totalAmount;
    public Double paidAmount;
    public Double dueAmount;
    public Integer tableNumber;

    public Boolean taxExempt;
    public Boolean reOpened;
    public Double serviceCharge;
    public String ownerId;
    public String ownerName;
    public Boolean drawerResetted;

}
