package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the Ticket table.
 */
public abstract class BaseTicket implements Comparable, Serializable {

	public static String REF = "Ticket"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_STORE_ID = "storeId"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_NAME = "customerName"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_EMAIL = "customerEmail"; //$NON-NLS-1$
	public static String PROP_DELIVERY_ADDRESS = "deliveryAddress"; //$NON-NLS-1$
	public static String PROP_DELIVERY_ZIP_CODE = "deliveryZipCode"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT = "totalAmount"; //$NON-NLS-1$
	public static String PROP_TIP_AMOUNT = "tipAmount"; //$NON-NLS-1$

	// constructors
	public BaseTicket() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseTicket(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String outletId;
	private java.lang.String storeId;
	private java.lang.String customerId;
	private java.lang.String customerName;
	private java.lang.String customerEmail;
	private java.lang.String deliveryAddress;
	private java.lang.String deliveryZipCode;
	private java.lang.Double totalAmount;
	private java.lang.Double tipAmount;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getStoreId() {
		return storeId;
	}

	public void setStoreId(java.lang.String storeId) {
		this.storeId = storeId;
	}

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public java.lang.String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(java.lang.String customerName) {
		this.customerName = customerName;
	}

	public java.lang.String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(java.lang.String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public java.lang.String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(java.lang.String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public java.lang.String getDeliveryZipCode() {
		return deliveryZipCode;
	}

	public void setDeliveryZipCode(java.lang.String deliveryZipCode) {
		this.deliveryZipCode = deliveryZipCode;
	}

	public java.lang.Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(java.lang.Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public java.lang.Double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(java.lang.Double tipAmount) {
		this.tipAmount = tipAmount;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.Ticket))
			return false;
		else {
			com.telvelix.model.Ticket ticket = (com.telvelix.model.Ticket) obj;
			if (null == this.getId() || null == ticket.getId())
				return (this == obj);
			else
				return (this.getId().equals(ticket.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
