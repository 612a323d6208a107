/*
 * Holds a modifier group's quantity bounds, owning ticket item id and its modifier entries. Unlike
 * the other ticket holders, the modifier list starts null.
 */
package com.telvelix.response;

import java.util.Date;
import java.util.List;

public class TicketItemModifierGroupResponse {

    public Integer id;
    public Date modifiedTime;
    public Integer modifierGroupId;
    public Integer minQuantity;
    public Integer maxQuantity;
    public String ticketItemId;
    public List<TicketItemModifierResponse> ticketItemModifiers;
    
}
