package com.telvelix.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A tax on a ticket item: its rate in percent and the amount it came to. Kept as JSON in the
 * item's taxes property.
 */
public class TicketItemTax implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String PROP_ID = "id"; //$NON-NLS-1$
	public static final String PROP_NAME = "name"; //$NON-NLS-1$
	public static final String PROP_RATE = "rate"; //$NON-NLS-1$
	public static final String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$

	private String id;
	private String name;
	private Double rate;
	private Double taxAmount;

	public TicketItemTax() {
	}

	public TicketItemTax(String id, String name, Double rate) {
		this.id = id;
		this.name = name;
		this.rate = rate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getRate() {
		return rate == null ? Double.valueOf(0) : rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public Double getTaxAmount() {
		return taxAmount == null ? Double.valueOf(0) : taxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PROP_ID, id);
		jsonObject.put(PROP_NAME, name);
		jsonObject.put(PROP_RATE, getRate());
		jsonObject.put(PROP_TAX_AMOUNT, getTaxAmount());
		return jsonObject;
	}
}
