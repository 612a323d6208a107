package com.telvelix.model;

/**
 * A postal address with its telephone number.
 */
public class Address {
	private String telephone;

	public Address() {
	}

	public Address(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
