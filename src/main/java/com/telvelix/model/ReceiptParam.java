package com.telvelix.model;

/**
 * A value a receipt or mail template names as "$!paramName" (the receipt and mail template editors
 * list them); the printers read the same names from the receipt's values.
 */
public enum ReceiptParam {
	STORE_LOGO, BARCODE, CUSTOMER_NO, CUSTOMER_SIGNATURE, LOYALTY_REDEEM, LOYALTY_EARNED, LOYALTY_TOTAL, DELIVERY_ADDRESS, ONLINE_ORDER_ID, DRIVER_NAME,
	DRIVER_ID, DELIVERY_DATE;

	/** The name in camel case: STORE_LOGO is "storeLogo". */
	public String getParamName() {
		StringBuilder name = new StringBuilder();
		// Lowercases and then splits on underscores, so each word comes out lower case before its
		// first letter is raised.
		for (String word : name().toLowerCase().split("_")) { //$NON-NLS-1$
			// The first word stays lower case and each later word gets a capital first letter:
			// DELIVERY_ADDRESS gives "deliveryAddress".
			name.append(name.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
		}
		return name.toString();
	}

	@Override
	public String toString() {
		return getParamName();
	}
}
