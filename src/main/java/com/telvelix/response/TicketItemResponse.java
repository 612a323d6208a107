/*
 * Public-field snapshot of one ticket item: identity, group and category names, and prices. It
 * also carries discount, tax and total amounts, some with and without modifiers, plus beverage,
 * kitchen-print and cooking flags. TableService fills one per item, and its nested modifier
 * entries.
 */
package com.telvelix.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketItemResponse {

    public String id;
    public Date modifiedTime;
    public String itemId;
    public Integer itemCount;
    public String name;
    public String groupName;
    public String categoryName;
    public Double unitPrice;
    public Double discountRate;
    public Double taxRate;
    public Double subtotalAmount;
    public Double subtotalAmountWithoutModifiers;
    public Double discountAmount;
    public Double taxAmount;
    public Double taxAmountWithoutModifiers;
    public Double totalAmount;
    public Double totalAmountWithoutModifiers;

    public Boolean beverage;
    public Boolean shouldPrintToKitchen;
    public Boolean hasModifiers;
    public Boolean printedToKitchen;
    public Boolean canAddCookingInstruction;

    /**
     * Starts as an empty list so modifier entries can be added at once; TableService puts every
     * group's modifiers into this one list.
     */
    public List<TicketItemModifierResponse> ticketItemModifiers = new ArrayList<>();
    public String ticketId;

}
