package com.telvelix.extension;

/**
 * A card that a payment gateway keeps for a customer: the gateway's id of it (with the account
 * id where the gateway has one), the last digits shown to the user, the card type and whether it
 * is the customer's default card.
 */
public class PaymentMethod {
	private String id;
	private String accountId;
	private String lastDigits;
	private String cardType;
	private boolean isDefault;
	private String accountHolderName;
	private String expMonth;
	private String expYear;

	/**
	 * Holder name and expiry are not set here and stay null until their setters are called.
	 */
	public PaymentMethod(String id, String accountId, String lastDigits, String cardType, boolean isDefault) {
		this.id = id;
		this.accountId = accountId;
		this.lastDigits = lastDigits;
		this.cardType = cardType;
		this.isDefault = isDefault;
	}

	public String getId() {
		return id;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getCardType() {
		return cardType;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public String getAccountHolderName() {
		return accountHolderName;
	}

	public void setAccountHolderName(String accountHolderName) {
		this.accountHolderName = accountHolderName;
	}

	public String getExpMonth() {
		return expMonth;
	}

	public void setExpMonth(String expMonth) {
		this.expMonth = expMonth;
	}

	public String getExpYear() {
		return expYear;
	}

	public void setExpYear(String expYear) {
		this.expYear = expYear;
	}

	/**
	 * As a list shows it, e.g. "Visa ****1111".
	 */
	@Override
	public String toString() {
		// A null card type or null last digits shows as the word null.
		return cardType + " ****" + lastDigits; //$NON-NLS-1$
	}
}
