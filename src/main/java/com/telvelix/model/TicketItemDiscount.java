/*
 * Holds one ticket item discount and works out its amount. calculateDiscount reads the subtotal,
 * the linked item's quantity and unit price, the minimum amount and the value. It stores the
 * result through setAmount, so getAmount and toJson give the last calculation. toJson writes the
 * fields, with nulls replaced by the getters' defaults, and the giving user under TicketDiscount's
 * keys.
 */
package com.telvelix.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A discount on a ticket item, kept as JSON in the item's discounts property. Its type: 0 an
 * amount off each unit, 1 a percentage of the subtotal, 2 a fixed price for each unit, 3 loyalty
 * (an amount).
 */
public class TicketItemDiscount implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_AMOUNT = 0;
	public static final int TYPE_PERCENTAGE = 1;
	public static final int TYPE_FIXED_PRICE = 2;

	public static final String PROP_DISCOUNT_ID = "discountId"; //$NON-NLS-1$
	public static final String PROP_NAME = "name"; //$NON-NLS-1$
	public static final String PROP_TYPE = "type"; //$NON-NLS-1$
	public static final String PROP_AUTO_APPLY = "autoApply"; //$NON-NLS-1$
	public static final String PROP_APPLY_IF_DIVISIBLE = "applyIfDivisible"; //$NON-NLS-1$
	public static final String PROP_COUPON_QUANTITY = "couponQuantity"; //$NON-NLS-1$
	public static final String PROP_MINIMUM_AMOUNT = "minimumAmount"; //$NON-NLS-1$
	public static final String PROP_VALUE = "value"; //$NON-NLS-1$
	public static final String PROP_AMOUNT = "amount"; //$NON-NLS-1$

	/**
	 * Transient, so after deserializing it is null and calculateDiscount uses a quantity of 1 and
	 * the base as the unit price.
	 */
	private transient TicketItem ticketItem;
	private String id;
	private String ticketItemId;
	private String discountId;
	private String name;
	private Integer type;
	private boolean autoApply;
	private boolean applyIfDivisible;
	private Double couponQuantity;
	private Double minimumAmount;
	private Double value;
	private Double amount;
	private Double amountWithoutModifiers;
	private int dataVersion;
	private String givenByUserId;
	private String givenByUserName;
	private int tableRowNum;

	/**
	 * Works out and keeps the discount's amount on the subtotal (see the type); none below the
	 * minimum amount, never more than the subtotal.
	 */
	public double calculateDiscount(Double subtotal) {
		// A null subtotal counts as 0, and the clamp below then makes the discount 0.
		double base = subtotal == null ? 0 : subtotal;
		double quantity = ticketItem == null ? 1 : ticketItem.getQuantity();
		double discount = 0;
		// The minimum is checked against the size of the base, so a base of -30 meets a minimum of
		// 20. An unset minimum reads as 0, which any ordinary base meets.
		if (Math.abs(base) >= getMinimumAmount()) {
			switch (getType()) {
				case TYPE_PERCENTAGE:
					// Example: base 50 and value 10 give 5.
					discount = base * getValue() / 100;
					break;
				case TYPE_FIXED_PRICE:
					// Example: unit price 12, value 8 and quantity 3 give (12 - 8) x 3 = 12. A
					// value above the unit price gives 0, not a negative discount.
					discount = Math.max(0, (ticketItem == null ? base : ticketItem.getUnitPrice()) - getValue()) * quantity;
					break;
				case TYPE_AMOUNT:
					// Example: value 2 and quantity 3 give 6.
					discount = getValue() * quantity;
					break;
				default:
					// Any other type, such as 3, takes the value once rather than once per unit.
					discount = getValue();
			}
		}
		// Keeps the discount from passing the base. For base 10 a discount of 15 becomes 10, and
		// for base -10 a discount of -15 becomes -10.
		discount = base < 0 ? Math.max(discount, base) : Math.min(discount, base);
		// The amount is stored so that getAmount and toJson reflect this result.
		setAmount(discount);
		return discount;
	}

	public TicketItem getTicketItem() {
		return ticketItem;
	}

	public void setTicketItem(TicketItem ticketItem) {
		this.ticketItem = ticketItem;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTicketItemId() {
		return ticketItemId;
	}

	public void setTicketItemId(String ticketItemId) {
		this.ticketItemId = ticketItemId;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type == null ? Integer.valueOf(TYPE_AMOUNT) : type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setAutoApply(boolean autoApply) {
		this.autoApply = autoApply;
	}

	public void setApplyIfDivisible(boolean applyIfDivisible) {
		this.applyIfDivisible = applyIfDivisible;
	}

	public Double getCouponQuantity() {
		return couponQuantity == null ? Double.valueOf(0) : couponQuantity;
	}

	public void setCouponQuantity(Double couponQuantity) {
		this.couponQuantity = couponQuantity;
	}

	public Double getMinimumAmount() {
		// Null reads as 0, so an unset minimum lets the discount apply in calculateDiscount.
		return minimumAmount == null ? Double.valueOf(0) : minimumAmount;
	}

	public void setMinimumAmount(Double minimumAmount) {
		this.minimumAmount = minimumAmount;
	}

	public Double getValue() {
		return value == null ? Double.valueOf(0) : value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getAmount() {
		return amount == null ? Double.valueOf(0) : amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getAmountWithoutModifiers() {
		return amountWithoutModifiers == null ? Double.valueOf(0) : amountWithoutModifiers;
	}

	public void setAmountWithoutModifiers(Double amountWithoutModifiers) {
		this.amountWithoutModifiers = amountWithoutModifiers;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	/**
	 * Read only by toJson, which writes it under TicketDiscount.JSON_PROP_GIVEN_BY_USER_ID.
	 */
	public void putDiscountGivenByUserId(String userId) {
		this.givenByUserId = userId;
	}

	public void putDiscountGivenByUserName(String userName) {
		this.givenByUserName = userName;
	}

	public int getTableRowNum() {
		return tableRowNum;
	}

	public void setTableRowNum(int tableRowNum) {
		this.tableRowNum = tableRowNum;
	}

	/**
	 * The type and numeric fields go through the getters, so nulls are written as 0 or
	 * TYPE_AMOUNT. A null discountId, name or user value is dropped, because org.json removes a
	 * key when put with null. The id, ticketItemId and tableRowNum fields are not written.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PROP_DISCOUNT_ID, discountId);
		jsonObject.put(PROP_NAME, name);
		jsonObject.put(PROP_TYPE, getType());
		jsonObject.put(PROP_AUTO_APPLY, autoApply);
		jsonObject.put(PROP_APPLY_IF_DIVISIBLE, applyIfDivisible);
		jsonObject.put(PROP_COUPON_QUANTITY, getCouponQuantity());
		jsonObject.put(PROP_MINIMUM_AMOUNT, getMinimumAmount());
		jsonObject.put(PROP_VALUE, getValue());
		jsonObject.put(PROP_AMOUNT, getAmount());
		jsonObject.put("amountWithoutModifier", getAmountWithoutModifiers()); //$NON-NLS-1$
		jsonObject.put("dataVersion", dataVersion); //$NON-NLS-1$
		jsonObject.put(TicketDiscount.JSON_PROP_GIVEN_BY_USER_ID, givenByUserId);
		jsonObject.put(TicketDiscount.JSON_PROP_GIVEN_BY_USER_NAME, givenByUserName);
		return jsonObject;
	}
}
