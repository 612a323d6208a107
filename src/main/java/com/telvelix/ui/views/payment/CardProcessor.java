package com.telvelix.ui.views.payment;

import java.util.List;
import java.util.Map;

import com.telvelix.extension.PaymentMethod;
import com.telvelix.model.Customer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;

/**
 * A card payment gateway: authorizes, captures, charges, voids and refunds a transaction's card
 * payment, and keeps customers' cards.
 */
public interface CardProcessor {

	/**
	 * Authorizes the transaction's amount without taking it; captureAuthAmount takes it later.
	 */
	void preAuth(PosTransaction transaction) throws Exception;

	/**
	 * Authorizes with a card the gateway keeps; a gateway that keeps no cards authorizes as
	 * preAuth(transaction).
	 */
	default void preAuth(PosTransaction transaction, PaymentMethod paymentMethod) throws Exception {
		preAuth(transaction);
	}

	void captureAuthAmount(PosTransaction transaction) throws Exception;

	void chargeAmount(PosTransaction transaction) throws Exception;

	/**
	 * saveCard is a Boolean object, so implementations may receive null.
	 */
	void chargeAmount(PosTransaction transaction, PaymentMethod paymentMethod, Boolean saveCard) throws Exception;

	void voidTransaction(PosTransaction transaction) throws Exception;

	/**
	 * The refund amount is passed apart from the transaction, so it can differ from the
	 * transaction's amount.
	 */
	void refundTransaction(PosTransaction transaction, double refundAmount) throws Exception;

	String getCardInformationForReceipt(PosTransaction transaction);

	void cancelTransaction();

	Map<String, Object> saveCreditCardInfo(String customerId, String customerEmail, String cardHolderName, String cardNumber, String expMonth, String expYear,
			String cvv) throws Exception;

	List<PaymentMethod> getPaymentMethods(Customer customer) throws Exception;

	void removeCard(PaymentMethod paymentMethod, Customer customer) throws Exception;

	/**
	 * The customer property under which the gateway's profile id of the customer is kept; null
	 * where the gateway keeps none.
	 */
	default String getProfileKey() {
		return null;
	}

	/**
	 * Settles the terminal's open batch of card payments; a gateway without batches has none to
	 * close.
	 */
	default void closeBatch(Terminal terminal, User user) throws Exception {
	}
}
