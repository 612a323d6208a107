/*
 * Holds one row of the discount report: a ticket or item with its date, discounted total and
 * discount amount. getDiscount picks where the amount comes from by the ticketDiscount flag. For
 * ticket discounts it sums the JSON discount list in properties, and otherwise it returns the
 * stored totalItemDiscount. getDiscountName reads the same JSON list, so both methods need
 * properties to hold a JSON array of objects.
 */
package com.telvelix.report;

import com.telvelix.PosLog;
import com.telvelix.model.TicketDiscount;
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

@SuppressWarnings("serial")
public class DiscountData implements Serializable {
	private String itemName;
	private String ticketId;
	private Date date;
	private double totalWithDiscount;

	/**
	 * JSON array of discount objects; a blank value or "[]" means there are no discounts.
	 */
	private String properties;
	/**
	 * Starts as false, so a row counts as an item discount until setTicketDiscount(true) is
	 * called.
	 */
	private boolean ticketDiscount = Boolean.FALSE;

	private double totalItemDiscount;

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

	/**
	 * Returns null instead of formatting when no date has been set.
	 */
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

	public double getDiscount() {
		if (ticketDiscount) {
			return getTicketDiscount();
		}
		return getTotalItemDiscount();
	}

	public double getTotalWithDiscount() {
		return totalWithDiscount;
	}

	public void setTotalWithDiscount(double totalWithDiscount) {
		this.totalWithDiscount = totalWithDiscount;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	/**
	 * Adds up each element's total discount amount, so amounts 2.5 and 1.0 give 3.5. A parse or
	 * cast failure is logged, and the sum gathered so far is returned.
	 */
	public double getTicketDiscount() {
		if (StringUtils.isBlank(properties) || properties.equals("[]")) {
			return 0d;
		}

		double sum = 0d;
		try (JsonReader jsonReader = Json.createReader(new StringReader(properties))) {
			JsonArray array = jsonReader.readArray();
			for (Iterator iterator = array.iterator(); iterator.hasNext();) {
				JsonObject object = (JsonObject) iterator.next();
				sum = sum + JsonUtil.getDouble(object, TicketDiscount.PROP_TOTAL_DISCOUNT_AMOUNT);
			}

		} catch (Exception e) {
			PosLog.error(DiscountData.class, e);
		}
		return sum;
	}

	/**
	 * Joins each element's name with ", ", so A and B give "A, B". Returns null for blank or "[]"
	 * properties. On a parse failure it logs the error and returns the names joined so far.
	 */
	public String getDiscountName() {
		if (StringUtils.isBlank(properties) || properties.equals("[]")) {
			return null;
		}

		String discountName = "";
		try (JsonReader jsonReader = Json.createReader(new StringReader(properties))) {
			JsonArray array = jsonReader.readArray();
			for (Iterator iterator = array.iterator(); iterator.hasNext();) {
				JsonObject object = (JsonObject) iterator.next();
				discountName += JsonUtil.getString(object, TicketDiscount.PROP_NAME);
				if (iterator.hasNext()) {
					discountName += ", ";
				}
			}
		} catch (Exception e) {
			PosLog.error(DiscountData.class, e);
		}
		return discountName;
	}

	public boolean isTicketDiscount() {
		return ticketDiscount;
	}

	public void setTicketDiscount(boolean ticketDiscount) {
		this.ticketDiscount = ticketDiscount;
	}

	public double getTotalItemDiscount() {
		return totalItemDiscount;
	}

	public void setTotalItemDiscount(double totalItemDiscount) {
		this.totalItemDiscount = totalItemDiscount;
	}
}
