/*
 * Serializable report row for one discount entry, either an item discount or a whole-ticket
 * discount, chosen by isTicketDiscount. Amounts, discount names and giver names are not stored.
 * They are parsed from the properties string, a JSON array of objects, on every call. A blank or
 * "[]" value gives 0 or null. getDiscount and getTotalWithDiscount use the ticket flag to choose
 * between the parsed ticket total and the stored totalItemDiscount. The referrer name is looked up
 * through CustomerDAO whenever a referrer id is set.
 */
package com.telvelix.report;

import com.telvelix.PosLog;
import com.telvelix.model.Customer;
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.JsonUtil;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;
import java.util.Iterator;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.apache.commons.lang.StringUtils;

public class DiscountData implements Serializable {
	private String itemName;
	private String ticketId;
	private Date date;
	private double subTotal;
	private double totalItemDiscount;
	/**
	 * JSON array text; each element is an object that the discount and name getters read one key
	 * from.
	 */
	private String properties;
	private String referrerId;
	private String referrerName;
	private boolean returnedItem;
	private double taxAmount;

	/**
	 * Boolean.FALSE unboxes to false; when true, the figures come from the parsed ticket discount,
	 * not the stored item total.
	 */
	private boolean isTicketDiscount = Boolean.FALSE;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getFormattedDate() {
		if (date == null) {
			return null;
		}

		return DateUtil.formatDateAsString(date);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getSubTotal() {
		return subTotal;
	}

	/**
	 * The stored value is the base that getTotalWithDiscount subtracts a discount from.
	 */
	public void setSubTotal(double itemUnitPrice) {
		this.subTotal = itemUnitPrice;
	}

	/**
	 * The ticket flag is checked first, so a returned item flagged as a ticket discount still
	 * reports the parsed ticket amount; only non-ticket returned items report 0.
	 */
	public double getDiscount() {
		if (isTicketDiscount) {
			return getTicketDiscount();
		}
		if (isReturnedItem()) {
			return 0.0;
		}
		return getTotalItemDiscount();
	}

	/**
	 * Only the ticket flag is consulted here; e.g. subTotal 10 with totalItemDiscount 2 gives 8.
	 */
	public double getTotalWithDiscount() {
		if (isTicketDiscount) {
			return subTotal - getTicketDiscount();
		}
		return subTotal - getTotalItemDiscount();
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	/**
	 * Adds the total-discount-amount key of every element; e.g. elements holding 3 and 1.5 give
	 * 4.5. A parse or cast failure is logged, and the sum reached so far is returned.
	 */
	public double getTicketDiscount() {
		if (StringUtils.isBlank(properties) || properties.equals("[]")) {
			return 0;
		}

		double discountAmount = 0;
		try {
			JsonReader jsonParser = Json.createReader(new StringReader(properties));
			JsonArray jsonArray;
			try {
				jsonArray = jsonParser.readArray();
				Iterator<?> iterator = jsonArray.iterator();
				while (iterator.hasNext()) {
					// A non-object element throws ClassCastException, which the outer catch logs.
					JsonObject dObj = (JsonObject) iterator.next();
					discountAmount += JsonUtil.getDouble(dObj, TicketDiscount.PROP_TOTAL_DISCOUNT_AMOUNT);
				}
			} finally {
				// Closes the reader whether reading succeeded or threw.
				if (jsonParser != null)
					jsonParser.close();
			}
		}

		catch (Exception e) {
			PosLog.error(DiscountData.class, e);
		}

		return discountAmount;
	}

	/**
	 * Parses the same way as getTicketDiscount but adds the item amount key; getDiscount reads the
	 * stored totalItemDiscount instead.
	 */
	public double getItemDiscount() {
		if (StringUtils.isBlank(properties) || properties.equals("[]")) {
			return 0;
		}

		double discountAmount = 0;
		try {
			JsonReader jsonParser = Json.createReader(new StringReader(properties));

			JsonArray jsonArray;
			try {
				jsonArray = jsonParser.readArray();
				Iterator<?> iterator = jsonArray.iterator();
				while (iterator.hasNext()) {
					JsonObject dObj = (JsonObject) iterator.next();
					discountAmount += JsonUtil.getDouble(dObj, TicketItemDiscount.PROP_AMOUNT);
				}
			} finally {
				if (jsonParser != null)
					jsonParser.close();
			}
		}

		catch (Exception e) {
			PosLog.error(DiscountData.class, e);
		}

		return discountAmount;
	}

	/**
	 * Returns null for blank or "[]" input but an empty string if parsing fails before any name is
	 * read.
	 */
	public String getDiscountName() {
		if (StringUtils.isBlank(properties) || properties.equals("[]")) {
			return null;
		}

		String discountName = "";

		try {
			JsonReader jsonParser = Json.createReader(new StringReader(properties));

			JsonArray jsonArray;
			try {
				jsonArray = jsonParser.readArray();
				Iterator<?> iterator = jsonArray.iterator();
				while (iterator.hasNext()) {
					JsonObject dObj = (JsonObject) iterator.next();
					discountName += JsonUtil.getString(dObj, TicketDiscount.PROP_NAME);
					// The separator is added only between elements; e.g. names A and B give "A,
					// B".
					if (iterator.hasNext()) {
						discountName += ", ";
					}
				}
			} finally {
				if (jsonParser != null)
					jsonParser.close();
			}
		}

		catch (Exception e) {
			PosLog.error(DiscountData.class, e);
		}

		return discountName;
	}

	/**
	 * Same join as getDiscountName, but a blank user name adds an empty string while the separator
	 * is still added. For example, a named giver X followed by an entry with no name gives "X, ".
	 */
	public String getDiscountGivenByUserName() {
		if (StringUtils.isBlank(properties) || properties.equals("[]")) {
			return null;
		}

		String discountName = "";

		try {
			JsonReader jsonParser = Json.createReader(new StringReader(properties));

			JsonArray jsonArray;
			try {
				jsonArray = jsonParser.readArray();
				Iterator<?> iterator = jsonArray.iterator();
				while (iterator.hasNext()) {
					JsonObject dObj = (JsonObject) iterator.next();
					String userName = JsonUtil.getString(dObj, TicketDiscount.JSON_PROP_GIVEN_BY_USER_NAME);
					discountName += (StringUtils.isBlank(userName) ? "" : userName);
					if (iterator.hasNext()) {
						discountName += ", ";
					}
				}
			} finally {
				if (jsonParser != null)
					jsonParser.close();
			}
		}

		catch (Exception e) {
			PosLog.error(DiscountData.class, e);
		}

		return discountName;
	}

	public boolean isTicketDiscount() {
		return isTicketDiscount;
	}

	public void setTicketDiscount(boolean isTicketDiscount) {
		this.isTicketDiscount = isTicketDiscount;
	}

	public double getTotalItemDiscount() {
		return totalItemDiscount;
	}

	public void setTotalItemDiscount(double totalItemDiscount) {
		this.totalItemDiscount = totalItemDiscount;
	}

	public String getReferrerId() {
		return referrerId;
	}

	public void setReferrerId(String referrerId) {
		this.referrerId = referrerId;
	}

	/**
	 * Each call with a non-blank id queries CustomerDAO and, if a customer is found, caches its
	 * name in referrerName. Otherwise the earlier cached name is returned, or null if none was
	 * cached.
	 */
	public String getReferrerName() {
		if (StringUtils.isNotBlank(referrerId)) {
			Customer referrer = CustomerDAO.getInstance().get(referrerId);
			if (referrer != null) {
				referrerName = referrer.getName();
			}
		}
		return referrerName;
	}

	public boolean isReturnedItem() {
		return returnedItem;
	}

	public void setReturnedItem(boolean returnedItem) {
		this.returnedItem = returnedItem;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}
}
