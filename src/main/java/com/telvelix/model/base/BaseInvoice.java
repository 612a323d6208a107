/*
 * Keeps an invoice's id, invoice number, due date and a properties string, with equality by id, a
 * hash cached from the class name and id, and ordering by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of Invoice, as stored by its mapping Invoice.hbm.xml.
 */
public abstract class BaseInvoice implements Comparable, Serializable {

	public static String REF = "Invoice"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_INVOICE_NUMBER = "invoiceNumber"; //$NON-NLS-1$
	public static String PROP_DUE_DATE = "dueDate"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	public BaseInvoice() {
		initialize();
	}

	public BaseInvoice(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook both constructors call last, after any id is set.
	 */
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String invoiceNumber;
	private java.util.Date dueDate;
	/**
	 * Properties are held as a single string here, unlike the map kept by inventory units.
	 */
	private String properties;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resets the cached hash so the new id is used next time.
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public java.util.Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(java.util.Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument returns false here without a separate
		// check.
		if (!(obj instanceof com.telvelix.model.Invoice)) {
			return false;
		}
		com.telvelix.model.Invoice other = (com.telvelix.model.Invoice) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Integer.compare(other, this) gives 1 when the other's hash is larger, e.g. 9 against 5,
		// so larger hashes sort first.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
