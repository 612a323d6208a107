package com.telvelix.model;

/**
 * A diagnosis a surgery is done for. Kept in the surgery's JSON lists.
 */
public class SurgeryDiagnosisItem {
	private String id;
	private String name;
	/**
	 * A Double, so a diagnosis read without a quantity holds null, not zero.
	 */
	private Double quantity;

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

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}
}
