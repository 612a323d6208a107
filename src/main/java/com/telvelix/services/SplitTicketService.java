/*
 * Splits one ticket into several: into equal money shares, into one ticket per seat group, or by
 * spreading a single item over given tickets. The equal and seat paths clear the original ticket's
 * items, keep it as the first result and create the others with copyTicketForSplit and
 * setGratuity. Items are cloned with a fractional quantity by splitItemByShare or
 * splitItemByRoundedShare, which both reprice the clone and scale its discounts by the share
 * count. One-cent rounding leftovers go to the first tickets in list order so the shares add back
 * to the original amount. Each resulting ticket is repriced after its items are added.
 */
package com.telvelix.services;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Customer;
import com.telvelix.model.Gratuity;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemSeat;
import com.telvelix.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;

public class SplitTicketService {

	/**
	 * Property key under which doEquallySplit records the split mode on each share.
	 */
	public static final String SPLIT_TYPE = "SPLIT_TYPE";

	public static final int SPLIT_EQUALLY = 0;
	public static final int SPLIT_BY_SEAT = 1;
	public static final int SPLIT_MANUALLY = 2;
    /**
     * Upper bound on the number of seat groups doSplitBySeatNumber accepts.
     */
    public static final int maxSplitQuantity = 100;

    /**
     * Splits the ticket into splitQty tickets of equal value by giving each one a fractional share
     * of every ordinary item; splitQty must be positive because it divides the total.
     */
    public static List<Ticket> doEquallySplit(Ticket ticket, int splitQty) throws Exception {

        double total_tobe_price = ticket.getTotalAmount();
        double eachPrice = total_tobe_price / splitQty;
        double ticketparprice = NumberUtil.round(eachPrice);
        double desired = ticketparprice * splitQty;
        // Counts the cents lost or gained by rounding every share; for example, a total of 10
        // split 3 ways with rounding to cents gives eachPrice 3.333..., ticketparprice 3.33,
        // desired 9.99 and a gap of 0.01, so howManyAreIncreased is 1.
        int howManyAreIncreased = (int) Math.abs(NumberUtil.round(desired - eachPrice * splitQty) * 100);

        // The items are copied before the original list is cleared, so they can be redistributed
        // while the original ticket is reused as the first share.
        List<TicketItem> ticketItems = new ArrayList<>(ticket.getTicketItems());
        List<Ticket> tickets = new ArrayList<>();
        ticket.getTicketItems().clear();

        tickets.add(ticket);

        for (int i = 1; i < splitQty; i++) {
            Ticket newTicket = copyTicketForSplit(ticket, splitQty);
            setGratuity(ticket, newTicket);
            tickets.add(newTicket);
        }

        for (int i = 0; i < ticketItems.size(); i++) {
            TicketItem ticketItem = ticketItems.get(i);
            // Voided, returned and service items are not divided; they move whole to the first
            // ticket.
            if (ticketItem.isVoided() || ticketItem.isItemReturned() || ticketItem.isService()) {
                Ticket insertedTicket = tickets.get(0);
                ticketItem.setTicket(insertedTicket);
                insertedTicket.addToticketItems(ticketItem);
            }
            else {

                for (int j = 0; j < tickets.size(); j++) {
                    Ticket newTicket = tickets.get(j);
                    double value = ticketparprice;
                    // The first howManyAreIncreased tickets take the leftover cents; in the 10 / 3
                    // example ticket 0 gets 3.34 and the others 3.33, which sum to 10.
                    if (j < howManyAreIncreased) {
                        if (ticketparprice > eachPrice) {
                            value -= 0.01;
                        }
                        else if (ticketparprice < eachPrice) {
                            value += 0.01;
                        }
                    }
                    TicketItem newTicketItem = splitItemByShare(newTicket, ticketItem, total_tobe_price, value, splitQty);
                    newTicketItem.setTicket(newTicket);
                    newTicket.addToticketItems(newTicketItem);
                    // Split order is 1-based by list position. These markers are written again for
                    // every divided item with the same values, so a ticket holding only voided,
                    // returned or service items gets none.
                    newTicket.setSplitOrder(j + 1);
                    newTicket.addProperty("split", String.valueOf(Boolean.TRUE));
                    newTicket.addProperty(SPLIT_TYPE, String.valueOf(SPLIT_EQUALLY));
                    newTicket.addProperty("split_ticket_id", ticket.getId());
                }
            }
        }

        // Totals are computed only after all item shares are in place.
        for (int i = 0; i < tickets.size(); i++) {
            tickets.get(i).calculatePrice();
        }

        return tickets;
    }

    /**
     * Gives the copy a fresh gratuity that carries over only the auto-calculated flag, or none
     * when the original has none.
     */
    public static void setGratuity(Ticket ticket, Ticket newTicket) {
        Gratuity gratuity = ticket.getGratuity();
        if (gratuity == null) {
            newTicket.setGratuity(null);
        }
        else {
            Gratuity newGratuity = newTicket.createGratuity();
            newGratuity.setAutoCalculated(gratuity.isAutoCalculated());
            newTicket.setGratuity(newGratuity);
        }
    }

    /**
     * Clones the item with a quantity proportional to share out of originalTotal; for example, a
     * share of 3.34 out of 10 on a quantity of 2 gives 0.668, which marks the clone as a
     * fractional unit.
     */
    private static TicketItem splitItemByShare(Ticket ticket, TicketItem ticketItem, double originalTotal, double share, int count) throws Exception {

        TicketItem newItem = ticketItem.cloneAsNew(true);
        newItem.setSplitted(true);
        if (ticket.getId() != null) {
            newItem.setCreateDate(ticketItem.getCreateDate());
        }
        ticketItem.setTicket(ticket);

        // The original's seat object has its id cleared and is attached to the clone, so both
        // items refer to the same seat instance.
        TicketItemSeat itemSeat = ticketItem.getSeat();
        if (itemSeat != null) {
            itemSeat.setId(null);
            newItem.setSeat(itemSeat);
        }

        newItem.setQuantity((share * ticketItem.getQuantity()) / originalTotal);
        if (ticketItem.isInventoryAdjusted()) {
            newItem.setInventoryAdjustQty(newItem.getQuantity());
        }
        // Combo sub-items are divided by the share count rather than by the money share.
        if (newItem.isComboItem()) {
            List<TicketItem> comboItems = newItem.getComboItems();
            if (comboItems != null) {
                for (TicketItem item : comboItems) {
                    item.setQuantity(item.getQuantity() / count);
                }
            }
        }
        if (newItem.getQuantity() % 1 != 0) {
            newItem.setFractionalUnit(true);
        }

        // Discounts are read before calculatePrice and adjusted after it, so each one is
        // recalculated from its item's subtotal as it stands once the new quantity has been
        // priced.
        List<TicketItemDiscount> discounts = newItem.getDiscounts();

        newItem.calculatePrice();
        adjustItemDiscounts(discounts, count);
        return newItem;
    }

    /**
     * Gives each distinct seat key its own ticket and splits unseated items evenly across all of
     * them; returns null when there are fewer than two seat groups.
     */
    public static List<Ticket> doSplitBySeatNumber(Ticket originalTicket) throws Exception {
        ArrayList<TicketItem> ticketItems = new ArrayList<>(originalTicket.getTicketItems());
        List<TicketItem> common = new ArrayList<>();
        HashMap<String, Customer> customers = new HashMap<>();
        Map<String, List<TicketItem>> seatWiseItems = new HashMap<>();
        // Items are cloned during grouping, and treat-as-seat items are dropped.
        groupItemsBySeat(ticketItems, common, customers, seatWiseItems);

        // More than maxSplitQuantity groups raises a PosException with a localized message.
        if (seatWiseItems.size() > maxSplitQuantity) {
            throw new PosException(String.format(Messages.getString("SplitTicketService.16"), maxSplitQuantity));  //$NON-NLS-1$
        }
        int splitQuantity = 0;
        // This return comes before the original's items are cleared, so a ticket with zero or one
        // seat group is left untouched.
        if (seatWiseItems.size() <= 1) {
            return null;
        }
        else if (seatWiseItems.keySet().size() > 1) {
            splitQuantity = seatWiseItems.keySet().size();
        }
        List<Ticket> tickets = new ArrayList<>();
        originalTicket.getTicketItems().clear();

        tickets.add(originalTicket);

        for (int j = 1; j < splitQuantity; j++) {
            Ticket copyTicket = copyTicketForSplit(originalTicket, splitQuantity);
            setGratuity(originalTicket, copyTicket);
            tickets.add(copyTicket);
        }
        // Seat groups are assigned in HashMap key order, so which seat lands on the original
        // ticket is not fixed; k stays in step with tickets because there are exactly
        // splitQuantity keys.
        int k = 0;
        for (String seatNo : seatWiseItems.keySet()) {
            Ticket t = tickets.get(k++);
            List<TicketItem> item = seatWiseItems.get(seatNo);
            if (item == null) {
                continue;
            }
            for (TicketItem ticketItem2 : item) {
                ticketItem2.setTicket(t);
                t.addToticketItems(ticketItem2);
            }
        }
        // Each common item is split into splitQuantity rounded shares, and the share index i
        // decides which tickets take a leftover cent.
        for (int i = 0; i < tickets.size(); i++) {
            Ticket t = tickets.get(i);
            for (TicketItem ticketitem : common) {
                TicketItem item = splitItemByRoundedShare(t, ticketitem, i, splitQuantity);
                item.setTicket(t);
                t.addToticketItems(item);
            }
            t.calculatePrice();
        }
        return tickets;
    }

    /**
     * Sorts cloned items into common items and per-seat lists, and records the seat member for
     * each seat key that has a seat object.
     */
    private static void groupItemsBySeat(List<TicketItem> ticketItems, List<TicketItem> common, Map<String, Customer> customers,
            Map<String, List<TicketItem>> seatWiseItems) {
        for (TicketItem ticketItem : ticketItems) {
            if (ticketItem.isTreatAsSeat()) {
                continue;
            }

            TicketItem newItem = ticketItem.cloneAsNew(true);
            TicketItemSeat seat = ticketItem.getSeat();
            Integer seatNumber = ticketItem.getSeatNumber();
            // The key is the seat's id when a seat object exists, otherwise the seat number as
            // text; a missing or zero seat number gives null, so seat number 3 yields "3" while 0
            // sends the item to common.
            String seatKey = seat == null ? (seatNumber == null || seatNumber == 0 ? null : seatNumber.toString()) : seat.getSeatId();
            if (StringUtils.isBlank(seatKey)) {
                common.add(newItem);
            }
            else {
                List<TicketItem> itemList = seatWiseItems.get(seatKey);
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    itemList.add(newItem);

                    if (seat != null) {
                        customers.put(seatKey, seat.getMember());
                    }

                    seatWiseItems.put(seatKey, itemList);
                }
                else {
                    itemList.add(newItem);
                }
            }
        }
    }

    /**
     * Returns fresh copies of the ticket's discounts with their ids cleared; a null or empty list
     * yields an empty list.
     */
    private static List<TicketDiscount> copyDiscountsForSplit(List<TicketDiscount> discounts, int quantity) throws Exception {
        List<TicketDiscount> splittedDiscounts = new ArrayList<>();
        if (discounts == null || discounts.isEmpty()) {
            return splittedDiscounts;
        }

        for (TicketDiscount discount : discounts) {
            TicketDiscount newDiscount = new TicketDiscount();
            PropertyUtils.copyProperties(newDiscount, discount);
            newDiscount.setId(null);
            // For discounts whose type is not 1, the coupon quantity is divided by the number of
            // shares, so 3 over 3 shares gives 1 per copy.
            if (discount.getType() != 1) {
                newDiscount.setCouponQuantity(discount.getCouponQuantity() / quantity);
            }
            splittedDiscounts.add(newDiscount);
        }

        return splittedDiscounts;
    }

    // Copies the ticket without its identity, items, transactions and gratuity
    private static Ticket copyTicketForSplit(Ticket originalTicket, int quantity) throws Exception {
        // BeanUtils copies every property except customer and gratuity, so each identifying or
        // per-ticket field is then reset explicitly.
        Ticket newTicket = new Ticket(true);
        BeanUtils.copyProperties(originalTicket, newTicket, new String[] { "customer", "gratuity" });
        newTicket.setProperties(null);
        newTicket.setTransactions(null);
        newTicket.setId(null);
        newTicket.setTokenNo(null);
        newTicket.setShortId(null);
        newTicket.setTicketItems(null);
        newTicket.setCreateDate(null);
        newTicket.setLastUpdateTime(null);
        newTicket.setLastSyncTime(null);
        newTicket.setGratuity(null);
        newTicket.setCloudSynced(false);

        List<TicketDiscount> discounts = originalTicket.getDiscounts();
        List<TicketDiscount> copiedDiscounts = copyDiscountsForSplit(discounts, quantity);
        newTicket.setDiscounts(copiedDiscounts);

        // A new table number list keeps later edits to one ticket's tables from reaching the
        // other.
        List<Integer> newtables = new ArrayList<>();
        List<Integer> oldtables = originalTicket.getTableNumbers();
        if (oldtables != null) {
            newtables.addAll(oldtables);
        }
        newTicket.setTableNumbers(newtables);
        // The customer, skipped by the bean copy, is set directly when present.
        Optional.ofNullable(originalTicket.getCustomer()).ifPresent(c -> newTicket.setCustomer(c));

        return newTicket;
    }

    /**
     * Divides the coupon quantity of each discount whose type is not 1 by quantity, then
     * recomputes its amount from its item's subtotal; null or empty input does nothing.
     */
    private static void adjustItemDiscounts(List<TicketItemDiscount> discounts, int quantity) throws Exception {
        if (discounts == null || discounts.isEmpty()) {
            return;
        }

        for (TicketItemDiscount discount : discounts) {
            if (discount.getType() != 1) {
                discount.setCouponQuantity(discount.getCouponQuantity() / quantity);
            }
            discount.calculateDiscount(discount.getTicketItem().getSubtotalAmount());
        }
    }

    /**
     * Clones the item with 1/size of its quantity; when that share is not whole, the first tickets
     * by index i get a slightly larger quantity so the rounded shares add back up to the item's
     * subtotal.
     */
    private static TicketItem splitItemByRoundedShare(Ticket newTicket, TicketItem ticketItem, int i, int size) throws Exception {

        TicketItem newItem = ticketItem.cloneAsNew(true);
        newItem.setSplitted(true);
        if (newTicket.getId() != null) {
            newItem.setCreateDate(ticketItem.getCreateDate());
        }
        ticketItem.setTicket(newTicket);
        TicketItemSeat itemSeat = ticketItem.getSeat();
        if (itemSeat != null) {
            itemSeat.setId(null);
            newItem.setSeat(itemSeat);
        }

        double quantity = ticketItem.getQuantity() / size;

        // A whole share, such as 6 / 3 = 2, needs no rounding correction.
        if (quantity % 1 == 0) {
            newItem.setQuantity(quantity);
        }
        else {
            // Example: quantity 1, subtotal 10 and size 3 give a per-unit price of 10 and a target
            // of 10, while newTotal is 3.33 * 3 = 9.99 when rounding to cents, so difference is
            // -0.01 and itemToBeEffected is 1.
            double totalPrice = (ticketItem.getSubtotalAmount() / ticketItem.getQuantity());
            double total_tobe_price = totalPrice * quantity * size;
            double newTotal = NumberUtil.round(totalPrice * quantity) * size;
            double difference = newTotal - total_tobe_price;
            int itemToBeEffected = (int) Math.abs(NumberUtil.round(difference) * 100);
            newItem.setQuantity(quantity);
            double oldPrice = newItem.getUnitPrice() * newItem.getQuantity();

            if (i < itemToBeEffected) {
                // Scales the share by the target over the rounded total; in the example, with a
                // unit price of 10, ticket 0 gets about 0.33367, priced near 3.3367, which rounds
                // to 3.34.
                double parQuantity = total_tobe_price * quantity / newTotal;
                newItem.setQuantity(parQuantity);

                double changedPrice = newItem.getUnitPrice() * newItem.getQuantity();
                // If scaling did not move the rounded price, the quantity is scaled again so the
                // price moves by the full difference: up when the rounded total fell short, down
                // otherwise.
                if (NumberUtil.round(oldPrice) == NumberUtil.round(changedPrice)) {
                    if (newTotal < total_tobe_price) {
                        newItem.setQuantity(((changedPrice + Math.abs(difference)) * newItem.getQuantity()) / changedPrice);
                    }
                    else {
                        newItem.setQuantity(((changedPrice - Math.abs(difference)) * newItem.getQuantity()) / changedPrice);
                    }
                }
            }
            else {
                newItem.setQuantity(quantity);
            }
            // Any share that is not whole is flagged as fractional, whether or not it was
            // adjusted.
            newItem.setFractionalUnit(true);
        }

        List<TicketItemDiscount> discounts = newItem.getDiscounts();

        newItem.calculatePrice();
        adjustItemDiscounts(discounts, size);

        return newItem;
    }

    /**
     * Splits the item over the original ticket and the given tickets. The
     * original ticket is inserted at the head of the list and its share
     * replaces the item in place.
     */

    public static void splitAndDistributeItem(TicketItem ticketItem, Ticket originalTicket, List<Ticket> tickets) throws Exception {

        // Precondition: ticketItem must be one of originalTicket's items. Its position is read
        // before the original ticket is added to the list.
        int index = originalTicket.getTicketItems().indexOf(ticketItem);

        // The caller's list is changed in place, and size counts the original ticket as one of the
        // shares.
        tickets.add(0, originalTicket);
        int size = tickets.size();
        for (int i = 0; i < tickets.size(); i++) {
            Ticket ticket = tickets.get(i);
            TicketItem item = splitItemByRoundedShare(ticket, ticketItem, i, size);
            item.setTicket(ticket);
            // The original ticket takes its share through set at the old index, which keeps item
            // order; every other ticket appends its share.
            if (ticket == originalTicket) {
                originalTicket.getTicketItems().set(index, item);
            }
            else {
                ticket.addToticketItems(item);
            }
            ticket.calculatePrice();
        }
    }
}
