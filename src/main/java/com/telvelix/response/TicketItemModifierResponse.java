/*
 * Public-field record of one modifier on a ticket item: ids, count, name, prices, tax figures and
 * kitchen-print flags. TableService copies most of these from each modifier of a loaded ticket.
 */
package com.telvelix.response;

public class TicketItemModifierResponse {

    public String id;
    public String itemId;
    public String groupId;
    public Integer itemCount;
    public String name;
    public Double unitPrice;
    public Double extraUnitPrice;
    public Double taxRate;
    public Integer modifierType;
    public Double subTotalAmount;
    public Double totalAmount;
    public Double taxAmount;
    public Boolean shouldPrintToKitchen;
    public Boolean printedToKitchen;
    public String parentId;
    
}
