/*
 * Holds one whole-ticket discount as a serializable bean of plain fields and accessors. The type
 * and numeric getters turn a null into a default (TYPE_AMOUNT or 0), so callers never get null
 * from them. The ticket link and ticket id are transient, so Java serialization drops them. The
 * giving-user key constants are shared with TicketItemDiscount.toJson.
 */
package com.telvelix.model;

import java.io.Serializable;

/**
 * A discount given on a whole ticket: the discount, its type (as a ticket item discount's; 3 is
 * loyalty), the coupons or loyalty points it took, and the keys under which the giving user is kept
 * with a discount.
 */
public class TicketDiscount implements Serializable {
	/**
	 * Version id checked by Java serialization; changing it makes earlier serialized forms fail to
	 * read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * TicketItemDiscount.toJson writes the giving user's id and name under these two keys too.
	 */
	public static final String JSON_PROP_GIVEN_BY_USER_ID = "givenByUserId"; //$NON-NLS-1$
	public static final String JSON_PROP_GIVEN_BY_USER_NAME = "givenByUserName"; //$NON-NLS-1$
	public static final String PROP_NAME = "name"; //$NON-NLS-1$
	public static final String PROP_TOTAL_DISCOUNT_AMOUNT = "totalDiscountAmount"; //$NON-NLS-1$

	/**
	 * Transient, so after deserializing the ticket is null until setTicket is called again.
	 */
	private transient Ticket ticket;
	private String discountId;
	private Integer type;
	private Double couponQuantity;
	private Double loyaltyPoint;
	private String name;
	private Double totalDiscountAmount;
	private Boolean autoApply;
	private Double minimumAmount;
	private Double value;
	/**
	 * Transient like the ticket link; it is not kept through Java serialization.
	 */
	private transient String ticketId;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public Integer getType() {
		// An unset type reads as TYPE_AMOUNT (0), never null.
		return type == null ? Integer.valueOf(TicketItemDiscount.TYPE_AMOUNT) : type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getCouponQuantity() {
		// Null reads as 0, so the value can be added or compared without a null check; the same
		// holds for loyalty points and the total amount.
		return couponQuantity == null ? Double.valueOf(0) : couponQuantity;
	}

	public void setCouponQuantity(Double couponQuantity) {
		this.couponQuantity = couponQuantity;
	}

	public Double getLoyaltyPoint() {
		return loyaltyPoint == null ? Double.valueOf(0) : loyaltyPoint;
	}

	public void setLoyaltyPoint(Double loyaltyPoint) {
		this.loyaltyPoint = loyaltyPoint;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The amount the discount took off the ticket.
	 */
	public Double getTotalDiscountAmount() {
		return totalDiscountAmount == null ? Double.valueOf(0) : totalDiscountAmount;
	}

	public void setTotalDiscountAmount(Double totalDiscountAmount) {
		this.totalDiscountAmount = totalDiscountAmount;
	}

	public void setAutoApply(Boolean autoApply) {
		this.autoApply = autoApply;
	}

	public void setMinimumAmount(Double minimumAmount) {
		this.minimumAmount = minimumAmount;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
}
