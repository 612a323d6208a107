package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of a transaction (root of every kind of transaction; the kind is the mapped
 * subclass).
 */
public abstract class BasePosTransaction implements Comparable, Serializable {

	public static String REF = "PosTransaction"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_TYPE = "transactionType"; //$NON-NLS-1$
	public static String PROP_PAYMENT_TYPE_STRING = "paymentTypeString"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_REASON = "transactionReason"; //$NON-NLS-1$
	public static String PROP_TICKET = "ticket"; //$NON-NLS-1$
	public static String PROP_AMOUNT = "amount"; //$NON-NLS-1$
	public static String PROP_CARD_READER = "cardReader"; //$NON-NLS-1$
	public static String PROP_CARD_TYPE = "cardType"; //$NON-NLS-1$
	public static String PROP_CARD_NUMBER = "cardNumber"; //$NON-NLS-1$
	public static String PROP_CARD_HOLDER_NAME = "cardHolderName"; //$NON-NLS-1$
	public static String PROP_CARD_EXP_MONTH = "cardExpMonth"; //$NON-NLS-1$
	public static String PROP_CARD_EXP_YEAR = "cardExpYear"; //$NON-NLS-1$
	public static String PROP_CARD_TRANSACTION_ID = "cardTransactionId"; //$NON-NLS-1$
	public static String PROP_CARD_AUTH_CODE = "cardAuthCode"; //$NON-NLS-1$
	public static String PROP_AUTHORIZABLE = "authorizable"; //$NON-NLS-1$
	public static String PROP_CAPTURED = "captured"; //$NON-NLS-1$
	public static String PROP_VOIDED = "voided"; //$NON-NLS-1$
	public static String PROP_REFUNDED = "refunded"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_EXTRA_PROPERTIES = "extraProperties"; //$NON-NLS-1$

	// constructors
	public BasePosTransaction() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BasePosTransaction(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	public BasePosTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		this.setId(id);
		this.setTransactionType(transactionType);
		this.setPaymentTypeString(paymentTypeString);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String transactionType;
	private java.lang.String paymentTypeString;
	private java.lang.String transactionReason;
	private com.telvelix.model.Ticket ticket;
	private java.lang.Double amount;
	private java.lang.String cardReader;
	private java.lang.String cardType;
	private java.lang.String cardNumber;
	private java.lang.String cardHolderName;
	private java.lang.String cardExpMonth;
	private java.lang.String cardExpYear;
	private java.lang.String cardTransactionId;
	private java.lang.String cardAuthCode;
	private java.lang.Boolean authorizable;
	private java.lang.Boolean captured;
	private java.lang.Boolean voided;
	private java.lang.Boolean refunded;
	private java.lang.String properties;
	private java.lang.String extraProperties;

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

	public java.lang.String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(java.lang.String transactionType) {
		this.transactionType = transactionType;
	}

	public java.lang.String getPaymentTypeString() {
		return paymentTypeString;
	}

	public void setPaymentTypeString(java.lang.String paymentTypeString) {
		this.paymentTypeString = paymentTypeString;
	}

	public java.lang.String getTransactionReason() {
		return transactionReason;
	}

	public void setTransactionReason(java.lang.String transactionReason) {
		this.transactionReason = transactionReason;
	}

	/**
	 * The ticket this transaction pays.
	 */
	public com.telvelix.model.Ticket getTicket() {
		return ticket;
	}

	public void setTicket(com.telvelix.model.Ticket ticket) {
		this.ticket = ticket;
	}

	public java.lang.Double getAmount() {
		return amount;
	}

	public void setAmount(java.lang.Double amount) {
		this.amount = amount;
	}

	public java.lang.String getCardReader() {
		return cardReader;
	}

	public void setCardReader(java.lang.String cardReader) {
		this.cardReader = cardReader;
	}

	public java.lang.String getCardType() {
		return cardType;
	}

	public void setCardType(java.lang.String cardType) {
		this.cardType = cardType;
	}

	public java.lang.String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(java.lang.String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public java.lang.String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(java.lang.String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public java.lang.String getCardExpMonth() {
		return cardExpMonth;
	}

	public void setCardExpMonth(java.lang.String cardExpMonth) {
		this.cardExpMonth = cardExpMonth;
	}

	public java.lang.String getCardExpYear() {
		return cardExpYear;
	}

	public void setCardExpYear(java.lang.String cardExpYear) {
		this.cardExpYear = cardExpYear;
	}

	public java.lang.String getCardTransactionId() {
		return cardTransactionId;
	}

	public void setCardTransactionId(java.lang.String cardTransactionId) {
		this.cardTransactionId = cardTransactionId;
	}

	public java.lang.String getCardAuthCode() {
		return cardAuthCode;
	}

	public void setCardAuthCode(java.lang.String cardAuthCode) {
		this.cardAuthCode = cardAuthCode;
	}

	public java.lang.Boolean getAuthorizable() {
		return authorizable;
	}

	public void setAuthorizable(java.lang.Boolean authorizable) {
		this.authorizable = authorizable;
	}

	public java.lang.Boolean getCaptured() {
		return captured;
	}

	public void setCaptured(java.lang.Boolean captured) {
		this.captured = captured;
	}

	public java.lang.Boolean getVoided() {
		return voided;
	}

	public void setVoided(java.lang.Boolean voided) {
		this.voided = voided;
	}

	public java.lang.Boolean getRefunded() {
		return refunded;
	}

	public void setRefunded(java.lang.Boolean refunded) {
		this.refunded = refunded;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.lang.String getExtraProperties() {
		return extraProperties;
	}

	public void setExtraProperties(java.lang.String extraProperties) {
		this.extraProperties = extraProperties;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.PosTransaction))
			return false;
		else {
			com.telvelix.model.PosTransaction posTransaction = (com.telvelix.model.PosTransaction) obj;
			if (null == this.getId() || null == posTransaction.getId())
				return (this == obj);
			else
				return (this.getId().equals(posTransaction.getId()));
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
