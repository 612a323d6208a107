/*
 * Holds one tax applied to a ticket item and turns it into a JSONObject for storage. The numeric
 * getters report 0 for an unset value, so callers can do arithmetic without null checks, while the
 * String fields stay null when unset. toJson writes rate and taxAmount every time, but writes the
 * five extra fields only when they are set.
 */
package com.telvelix.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A tax on a ticket item: its rate in percent and the amount it came to. Kept as JSON in the
 * item's taxes property.
 */
public class TicketItemTax implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * JSON keys that toJson uses for the four core fields; the extra fields are written under
	 * their own field names.
	 */
	public static final String PROP_ID = "id"; //$NON-NLS-1$
	public static final String PROP_NAME = "name"; //$NON-NLS-1$
	public static final String PROP_RATE = "rate"; //$NON-NLS-1$
	public static final String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$

	private String id;
	private String name;
	/**
	 * Boxed so that an unset value can be told apart from 0 inside the object; getRate and
	 * getTaxAmount still read null as 0.
	 */
	private Double rate;
	private Double taxAmount;
	/** Salesforce: the tax's Salesforce name, the revenue split it belongs to and that split's amount, and the service charge with it. */
	private String sfName;
	private String revenueSplitId;
	private Double revenueSplitAmount;
	private String serviceChargeName;
	private Double serviceChargeRate;

	public TicketItemTax() {
	}

	/**
	 * Leaves taxAmount and the extra fields unset, so getTaxAmount reports 0 until setTaxAmount is
	 * called.
	 */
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

	public String getSfName() {
		return sfName;
	}

	public void setSfName(String sfName) {
		this.sfName = sfName;
	}

	public String getRevenueSplitId() {
		return revenueSplitId;
	}

	public void setRevenueSplitId(String revenueSplitId) {
		this.revenueSplitId = revenueSplitId;
	}

	public Double getRevenueSplitAmount() {
		return revenueSplitAmount == null ? Double.valueOf(0) : revenueSplitAmount;
	}

	public void setRevenueSplitAmount(Double revenueSplitAmount) {
		this.revenueSplitAmount = revenueSplitAmount;
	}

	public String getServiceChargeName() {
		return serviceChargeName;
	}

	public void setServiceChargeName(String serviceChargeName) {
		this.serviceChargeName = serviceChargeName;
	}

	public Double getServiceChargeRate() {
		return serviceChargeRate == null ? Double.valueOf(0) : serviceChargeRate;
	}

	public void setServiceChargeRate(Double serviceChargeRate) {
		this.serviceChargeRate = serviceChargeRate;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		// JSONObject.put with a null value removes the key, so an unset id or name is left out of
		// the output rather than written as null.
		jsonObject.put(PROP_ID, id);
		jsonObject.put(PROP_NAME, name);
		// Goes through the getters, so an unset rate or amount is stored as 0 instead of being
		// dropped.
		jsonObject.put(PROP_RATE, getRate());
		jsonObject.put(PROP_TAX_AMOUNT, getTaxAmount());
		jsonObject.putOpt("sfName", sfName); //$NON-NLS-1$
		jsonObject.putOpt("revenueSplitId", revenueSplitId); //$NON-NLS-1$
		// Uses the raw field, not getRevenueSplitAmount, so a null amount is left out here even
		// though the getter would report 0.
		jsonObject.putOpt("revenueSplitAmount", revenueSplitAmount); //$NON-NLS-1$
		jsonObject.putOpt("serviceChargeName", serviceChargeName); //$NON-NLS-1$
		jsonObject.putOpt("serviceChargeRate", serviceChargeRate); //$NON-NLS-1$
		return jsonObject;
	}
}
