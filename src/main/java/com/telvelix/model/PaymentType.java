package com.telvelix.model;

/**
 * How a payment is made; stored by name as a transaction's payment type.
 */
public enum PaymentType {
	/**
	 * Constants are stored by name and read back with valueOf, so renaming one breaks stored rows.
	 * The display text can change freely.
	 */
	CASH("Cash"), //$NON-NLS-1$
	CARD("Card"), //$NON-NLS-1$
	CREDIT_CARD("Credit card"), //$NON-NLS-1$
	DEBIT_CARD("Debit card"), //$NON-NLS-1$
	GIFT_CERTIFICATE("Gift certificate"), //$NON-NLS-1$
	CUSTOM_PAYMENT("Custom payment"), //$NON-NLS-1$
	BANK_ACCOUNT("Bank account"), //$NON-NLS-1$
	MEMBER_ACCOUNT("Member account"), //$NON-NLS-1$
	CREDIT_BOOK("Credit book"), //$NON-NLS-1$
	PROMOTION("Promotion"), //$NON-NLS-1$
	ADVANCE_ADJUSTMENT("Advance adjustment"), //$NON-NLS-1$
	ONE_TIME("One time"), //$NON-NLS-1$
	CARRY_OVER("Carry over"), //$NON-NLS-1$
	CARRY_OUT("Carry out"); //$NON-NLS-1$

	private final String displayString;

	PaymentType(String displayString) {
		this.displayString = displayString;
	}

	/**
	 * A new, unsaved payment of this type: cash, card, gift certificate, member account, or a custom
	 * payment (custom payments and credit books), with the transaction type CREDIT.
	 */
	public PosTransaction createTransaction() {
		PosTransaction transaction;
		// BANK_ACCOUNT, PROMOTION, ADVANCE_ADJUSTMENT, ONE_TIME, CARRY_OVER and CARRY_OUT all fall
		// to the default branch and get a plain PosTransaction.
		switch (this) {
		case CASH:
			transaction = new CashTransaction();
			break;
		case CARD:
		case CREDIT_CARD:
			transaction = new CreditCardTransaction();
			break;
		case DEBIT_CARD:
			transaction = new DebitCardTransaction();
			break;
		case GIFT_CERTIFICATE:
			transaction = new GiftCertificateTransaction();
			break;
		case MEMBER_ACCOUNT:
			transaction = new CustomerAccountTransaction();
			break;
		case CUSTOM_PAYMENT:
		case CREDIT_BOOK:
			transaction = new CustomPaymentTransaction();
			break;
		default:
			transaction = new PosTransaction();
			break;
		}
		transaction.setPaymentType(this);
		// Every payment type gets CREDIT and the current time here.
		transaction.setTransactionType(TransactionType.CREDIT.name());
		transaction.setTransactionTime(new java.util.Date());
		return transaction;
	}

	/**
	 * A new payment of this type for the ticket: the tendered money pays at most what is due, the
	 * rest is change.
	 */
	public PosTransaction createTransaction(Ticket ticket, double tenderAmount) {
		PosTransaction transaction = createTransaction();
		// The ticket must not be null, because its customer and due amount are read from it.
		transaction.setTicket(ticket);
		transaction.setCustomerId(ticket.getCustomerId());
		transaction.setTenderAmount(tenderAmount);
		// With 80 due and 100 tendered, the amount is 80 and the change is 20. With 50 tendered,
		// the amount is 50 and the change is 0.
		double amount = Math.min(tenderAmount, ticket.getDueAmount());
		transaction.setAmount(amount);
		transaction.setChangeAmount(com.telvelix.util.NumberUtil.round(tenderAmount - amount));
		return transaction;
	}

	public boolean isCreditCard() {
		// Debit cards are not counted here, although PosTransaction.isCard counts them.
		return this == CREDIT_CARD || this == CARD;
	}

	public String getDisplayString() {
		return displayString;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
