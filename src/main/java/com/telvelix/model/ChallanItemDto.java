package com.telvelix.model;

/**
 * One item line on a challan, carrying quantity, unit, price and barcode. The constructor leaves
 * id and maxItemQuantity unset.
 */
public class ChallanItemDto {

	private String id;
	private String ticketItemId;
	private String ticketItemName;
	/**
	 * Transient keeps this out of Java serialization, and Gson skips transient fields by default.
	 * It is therefore only a working limit and not part of any payload.
	 */
	private transient double maxItemQuantity;
	/**
	 * A boxed Double, so it can be null when no quantity is given. unitPrice, being primitive,
	 * defaults to 0.
	 */
	private Double itemQuantity;
	private String ticketItemUnit;
	private double unitPrice;
	private String productType;
	/**
	 * Tells whether the quantity may hold a fraction.
	 */
	private boolean fractionalUnit;
	private String barcode;
	
	public ChallanItemDto() {
		super();
	}

	
	/**
	 * @param ticketItemId
	 * @param ticketItemName
	 * @param ticketItemQuantity
	 * @param ticketItemUnit
	 * @param unitPrice
	 * @param productType
	 * @param fractionalUnit
	 * @param barcode
	 */
	public ChallanItemDto(String ticketItemId, String ticketItemName, Double ticketItemQuantity,
			String ticketItemUnit, double unitPrice, String productType, boolean fractionalUnit, String barcode) {
		super();
		this.ticketItemId = ticketItemId;
		this.ticketItemName = ticketItemName;
		this.itemQuantity = ticketItemQuantity;
		this.ticketItemUnit = ticketItemUnit;
		this.unitPrice = unitPrice;
		this.productType = productType;
		this.fractionalUnit = fractionalUnit;
		this.barcode = barcode;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the ticketItemId
	 */
	public String getTicketItemId() {
		return ticketItemId;
	}

	/**
	 * @param ticketItemId
	 *            the ticketItemId to set
	 */
	public void setTicketItemId(String ticketItemId) {
		this.ticketItemId = ticketItemId;
	}

	/**
	 * @return the ticketItemName
	 */
	public String getTicketItemName() {
		return ticketItemName;
	}

	/**
	 * @param ticketItemName
	 *            the ticketItemName to set
	 */
	public void setTicketItemName(String ticketItemName) {
		this.ticketItemName = ticketItemName;
	}

	/**
	 * @return the maxItemQuantity
	 */
	public double getMaxItemQuantity() {
		return maxItemQuantity;
	}

	/**
	 * @param maxItemQuantity
	 *            the maxItemQuantity to set
	 */
	public void setMaxItemQuantity(double maxItemQuantity) {
		this.maxItemQuantity = maxItemQuantity;
	}

	/**
	 * @return the itemQuantity
	 */
	public Double getItemQuantity() {
		return itemQuantity;
	}

	/**
	 * @param ticketItemQuantity
	 *            the itemQuantity to set
	 */
	public void setItemQuantity(Double ticketItemQuantity) {
		this.itemQuantity = ticketItemQuantity;
	}

	/**
	 * @return the ticketItemUnit
	 */
	public String getTicketItemUnit() {
		return ticketItemUnit;
	}

	/**
	 * @param ticketItemUnit
	 *            the ticketItemUnit to set
	 */
	public void setTicketItemUnit(String ticketItemUnit) {
		this.ticketItemUnit = ticketItemUnit;
	}

	/**
	 * @return the unitPrice
	 */
	public double getUnitPrice() {
		return unitPrice;
	}

	/**
	 * @param unitPrice
	 *            the unitPrice to set
	 */
	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * @return the productType
	 */
	public String getProductType() {
		return productType;
	}

	/**
	 * @param productType
	 *            the productType to set
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}

	/**
	 * @return the fractionalUnit
	 */
	public boolean isFractionalUnit() {
		return fractionalUnit;
	}

	/**
	 * @param fractionalUnit
	 *            the fractionalUnit to set
	 */
	public void setFractionalUnit(boolean fractionalUnit) {
		this.fractionalUnit = fractionalUnit;
	}

	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @param barcode
	 *            the barcode to set
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
}
