/*
 * Fixed set of $-prefixed placeholder tokens, each paired with a readable description.
 * getDisplayName gives the token without its dollar sign.
 */
package com.telvelix.model;

public enum TemplateVariable {

	LIST("$list","data list"),
	CUSTOMER_NAME("$customerName","customer name"),
	CUSTOMER_EMAIL("$customerEmail","customer email"),
	CUSTOMER_PHONE("$customerPhone","customer phone"),
	CUSTOMER_ADDRESS("$customerAddress","customer address"),
	ADDRESS_LINE_1("$AddressLine1","Address line 1"),
	ADDRESS_LINE_2("$AddressLine2","Address line 2"),
	ADDRESS_LINE_3("$AddressLine3"," Address line 3"),
	STORE_NAME("$storeName","Store Name"),
	TELEPHONE("$telephone","telephone"),
	WEB("$web","web"),
	STORE_EMAIL("$storeEmail","Store email"),
	PROPOSAL_DATE("$proposalDate","Proposal date"),
	COMPANY_NAME("$companyName","Company name");


	private final String variableName;
	private final String description;

	private TemplateVariable(String variableName, String description) {
		this.variableName = variableName;
		this.description = description;
	}

	public String getVariableName() {
		return variableName;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Removes every "$", so "$customerName" becomes "customerName". The tokens keep their own
	 * case, as in "$AddressLine1".
	 */
	public String getDisplayName() {
		return this.variableName.replace("$", "");
	}

}
