/*
 * Card processing through Stripe for POS transactions. An API key is resolved per outlet and
 * written into the static Stripe.apiKey, which every Stripe call reads, so each entry point
 * re-runs init or sets the key itself before calling Stripe. A charge uses one of three card
 * sources: a one-off token built from the entered card, a card newly saved on the Stripe customer,
 * or an existing saved card. The Stripe customer is looked up by the POS customer id. The charge
 * id, auth code and card details are then written back onto the PosTransaction, and capture, void
 * and refund all act on that stored charge id. The helpers for saved cards list, add and delete
 * card sources on that customer.
 */
package com.telvelix.extension.stripe;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.extension.PaymentMethod;
import com.telvelix.extension.StripeGatewayPlugin;
import com.telvelix.extension.cardconnect.IppMessages;
import com.telvelix.model.CardReader;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.PaymentMethodJsonExtractor;
import com.telvelix.ui.views.payment.CardProcessor;
import com.telvelix.util.POSUtil;
import com.google.gson.JsonObject;
import com.stripe.Stripe;
import com.stripe.exception.CardException;
import com.stripe.exception.StripeException;
import com.stripe.model.Card;
import com.stripe.model.Charge;
import com.stripe.model.PaymentSource;
import com.stripe.model.Refund;
import com.stripe.model.Token;
import com.stripe.param.CustomerUpdateParams;
import com.stripe.param.RefundCreateParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Apart from Stripe.apiKey, the only state is the two fields below, so one instance can serve any
 * number of transactions.
 */
public class StripeProcessor implements CardProcessor {

	/**
	 * Set by init and passed explicitly to the helper methods, each of which copies it back into
	 * the global Stripe.apiKey before calling Stripe.
	 */
	private String apiKey;

	/**
	 * Selects where init reads the key; the initial value is always overwritten by the
	 * constructor.
	 */
	private boolean isForOnlineOrder = Boolean.TRUE;

	/**
	 * The key is resolved right away from the current outlet, so the saved-card methods work
	 * without a transaction; the transaction methods re-run init with the ticket's outlet.
	 */
	public StripeProcessor(boolean isForOnlineOrder) {
		this.isForOnlineOrder = isForOnlineOrder;

		init(DataProvider.get().getOutlet());
	}

	public void init(Outlet outlet) {

		if (isForOnlineOrder) {
			apiKey = outlet.getProperty("online_order.stripe.apiKey");
		}
		else {
			// Gson's get returns null for a missing member, so a configuration without
			// "stripe.apikey" makes getAsString throw here.
			JsonObject paymentConfiguration = PaymentMethodJsonExtractor.getPaymentConfiguration(StripeGatewayPlugin.ID);
			apiKey = paymentConfiguration.get("stripe.apikey").getAsString();
		}
		// Stripe.apiKey is a single static value for the whole JVM, so the last init or helper
		// call decides which account later Stripe calls use.
		Stripe.apiKey = apiKey;
	}

	/**
	 * Does nothing; no authorization hold is placed before chargeAmount.
	 */
	@Override
	public void preAuth(PosTransaction transaction) throws Exception {
	}

	/**
	 * Returns only Card sources of the Stripe customer whose id equals the POS customer id; other
	 * source types are skipped. If getCustomer fails for any reason it returns null, and the
	 * result is an empty list.
	 */
	@Override
	public List<PaymentMethod> getPaymentMethods(Customer publicCustomer) throws Exception {
		List<PaymentMethod> paymentMethods = new ArrayList<>();

		com.stripe.model.Customer stripeCustomer = getCustomer(apiKey, publicCustomer.getId());
		if (stripeCustomer != null) {
			List<PaymentSource> accounts = stripeCustomer.getSources().getData();
			if (!accounts.isEmpty()) {
				for (PaymentSource account : accounts) {
					if (account instanceof Card) {
						Card card = (Card) account;
						// The last argument marks the default card: it is true only when the
						// customer's default source id equals this card's id, and false when there
						// is no default.
						PaymentMethod paymentMethod = new PaymentMethod(card.getId(), null, card.getLast4(), card.getBrand(),
								stripeCustomer.getDefaultSource() == null ? false : stripeCustomer.getDefaultSource().equals(card.getId()));
						paymentMethod.setAccountHolderName(card.getName());
						paymentMethod.setExpMonth(String.valueOf(card.getExpMonth()));
						paymentMethod.setExpYear(String.valueOf(card.getExpYear()));
						paymentMethods.add(paymentMethod);
					}
				}
			}
		}

		return paymentMethods;
	}

	/**
	 * Parses the expiry strings with POSUtil.parseInteger and uses the holder name as the customer
	 * name too. The single CARD_TOKEN entry holds the id of the saved Stripe card, not a token id.
	 */
	@Override
	public Map<String, Object> saveCreditCardInfo(String customerId, String customerEmail, String cardHolderName, String cardNumber, String expMonth, String expYear,
			String cvv) throws Exception {
		Stripe.apiKey = apiKey;
		Map<String, Object> response = new HashMap<>();
		String cardToken = createOrUpdateCustomerInfo(apiKey, cardHolderName, customerEmail, customerId, cardNumber, POSUtil.parseInteger(expMonth),
				POSUtil.parseInteger(expYear), cvv, cardHolderName);
		response.put(StripeConstants.CARD_TOKEN, cardToken);
		return response;
	}

	/**
	 * Finds or creates the Stripe customer under the POS customer id, fills in a blank name, and
	 * then always attaches a new card, because null is passed for stripeCard. That new card
	 * becomes the customer's default, and its id is returned.
	 */
	public String createOrUpdateCustomerInfo(String apiKey, String customerName, String customerEmail, String customerId, String cardNumber, Integer cardExpMonth,
			Integer cardExpYear, String cvc, String holderName) {
		com.stripe.model.Customer stripeCustomer = getCustomer(apiKey, customerId);
		Card card = null;

		if (stripeCustomer == null) {
			// Creating the customer with the POS id as its Stripe id is what lets later
			// getCustomer calls with that id find it.
			stripeCustomer = createCustomer(apiKey, customerName, customerEmail, customerId);
			card = createOrUpdateCard(apiKey, stripeCustomer, null, cardNumber, cardExpMonth, cardExpYear, cvc, holderName);
			return card.getId();
		}

		// Filling in the name is best effort: a failed update is logged and the card is still
		// saved.
		if (StringUtils.isBlank(stripeCustomer.getName())) {
			try {
				stripeCustomer.setName(customerName);
				stripeCustomer.update(CustomerUpdateParams.builder().setName(customerName).build());
			} catch (StripeException e) {
				PosLog.error(getClass(), e);
			}
		}
		card = createOrUpdateCard(apiKey, stripeCustomer, null, cardNumber, cardExpMonth, cardExpYear, cvc, holderName);

		return card.getId();

	}

	/**
	 * Every failure, including the two PosExceptions below, reaches the caller wrapped in a
	 * RuntimeException.
	 */
	@Override
	public void removeCard(PaymentMethod paymentMethod, Customer customer) throws Exception {
		Stripe.apiKey = apiKey;
		try {
			com.stripe.model.Customer stripeCustomer = getCustomer(apiKey, customer.getId());
			if (stripeCustomer == null) {
				throw new PosException("No customer found.");
			}

			// Searches only the sources loaded with the retrieved customer.
			Card stripeCard = getCardById(stripeCustomer, paymentMethod.getId());
			if (stripeCard == null) {
				throw new PosException("Credit card not found.");
			}
			stripeCard.delete();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null for a null customer or when no Card source has the given id; the match is an
	 * exact string comparison.
	 */
	public Card getCardById(com.stripe.model.Customer stripeCustomer, String cardId) {
		if (stripeCustomer == null) {
			return null;
		}
		List<PaymentSource> accounts = stripeCustomer.getSources().getData();
		if (!accounts.isEmpty()) {
			for (PaymentSource account : accounts) {
				if (account instanceof Card) {
					Card creditCard = (Card) account;
					if (creditCard.getId().equals(cardId)) {
						return creditCard;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The id is sent only when it is non-empty, otherwise Stripe assigns one. Any failure is
	 * logged and rethrown unchecked, so this never returns null.
	 */
	public com.stripe.model.Customer createCustomer(String apiKey, String customerName, String customerEmail, String customerId) {
		Stripe.apiKey = apiKey;
		com.stripe.model.Customer customer = null;
		try {
			Map<String, Object> customerParams = new HashMap<String, Object>();
			customerParams.put(StripeConstants.EMAIL, customerEmail);
			customerParams.put(StripeConstants.NAME, customerName);
			if (StringUtils.isNotEmpty(customerId)) {
				customerParams.put(StripeConstants.ID, customerId);
			}

			customer = com.stripe.model.Customer.create(customerParams);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw new RuntimeException(e);
		}
		return customer;
	}

	/**
	 * Builds a single-use card token with empty metadata. A CardException becomes a PosException
	 * carrying Stripe's own error message, so a decline reason can be shown; any other failure is
	 * wrapped unchecked.
	 */
	public Token createToken(String apiKey, String cardNumber, Integer cardExpMonth, Integer cardExpYear, String cvc, String holderName) {
		Stripe.apiKey = apiKey;
		Token token = null;
		try {
			Map<String, Object> tokenParams = new HashMap<String, Object>();
			Map<String, Object> cardMetaData = new HashMap<String, Object>();
			Map<String, Object> cardParams = new HashMap<String, Object>();
			cardParams.put(StripeConstants.CARD_NUMBER, cardNumber);
			cardParams.put(StripeConstants.EXP_MONTH, cardExpMonth);
			cardParams.put(StripeConstants.EXP_YEAR, cardExpYear);
			cardParams.put(StripeConstants.CARD_CVC, cvc);
			cardParams.put(StripeConstants.NAME, holderName);
			cardParams.put(StripeConstants.META_DATA, cardMetaData);
			tokenParams.put(StripeConstants.CARD, cardParams);
			token = Token.create(tokenParams);

		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return token;
	}

	/**
	 * Replaces the customer's source with the given token and returns the updated customer object
	 * from Stripe.
	 */
	public com.stripe.model.Customer setSource(String apiKey, com.stripe.model.Customer customer, String tokenId) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> customerParams = new HashMap<String, Object>();
			customerParams.put(StripeConstants.SOURCE, tokenId);
			customer = customer.update(customerParams);
		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw new RuntimeException(e);
		}
		return customer;
	}

	/**
	 * With no existing card, tokenizes the card data, attaches it to the customer as a new source
	 * and makes it the default. With an existing card, only expiry and metadata are updated, and
	 * number, CVC and holder name are ignored. Both paths leave the returned card as the
	 * customer's default source.
	 */
	public Card createOrUpdateCard(String apiKey, com.stripe.model.Customer customer, Card stripeCard, String cardNumber, Integer cardExpMonth, Integer cardExpYear,
			String cvc, String holderName) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> cardMetaData = new HashMap<String, Object>();

			if (stripeCard == null) {
				Map<String, Object> tokenParams = new HashMap<String, Object>();
				Map<String, Object> cardParams = new HashMap<String, Object>();
				cardParams.put(StripeConstants.CARD_NUMBER, cardNumber);
				cardParams.put(StripeConstants.EXP_MONTH, cardExpMonth);
				cardParams.put(StripeConstants.EXP_YEAR, cardExpYear);
				cardParams.put(StripeConstants.CARD_CVC, cvc);
				cardParams.put(StripeConstants.NAME, holderName);
				cardParams.put(StripeConstants.META_DATA, cardMetaData);
				tokenParams.put(StripeConstants.CARD, cardParams);

				Token token = Token.create(tokenParams);

				Map<String, Object> sourceParams = new HashMap<String, Object>();
				sourceParams.put(StripeConstants.SOURCE, token.getId());
				// The source comes from a card token, so it is cast to Card.
				Card card = (Card) customer.getSources().create(sourceParams);

				// Making the new card the default is what getPaymentMethods later reports as the
				// isDefault flag.
				customer.update(CustomerUpdateParams.builder().setDefaultSource(card.getId()).build());
				return card;
			}

			Map<String, Object> cardParams = new HashMap<String, Object>();
			cardParams.put(StripeConstants.EXP_MONTH, cardExpMonth);
			cardParams.put(StripeConstants.EXP_YEAR, cardExpYear);
			cardParams.put(StripeConstants.META_DATA, cardMetaData);
			stripeCard = stripeCard.update(cardParams);

			customer.update(CustomerUpdateParams.builder().setDefaultSource(stripeCard.getId()).build());

			return stripeCard;
		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any failure, whether the customer does not exist or the request itself fails, is logged and
	 * returned as null, and callers treat null as "no customer".
	 */
	public com.stripe.model.Customer getCustomer(String apiKey, String customerId) {
		Stripe.apiKey = apiKey;
		try {
			return com.stripe.model.Customer.retrieve(customerId);
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}

	/**
	 * Safe to repeat: a charge already captured on Stripe only sets the local flag. The charge id
	 * comes from cardTransactionId, which chargeAmount stores.
	 */
	@Override
	public void captureAuthAmount(PosTransaction transaction) throws Exception {
		init(transaction.getTicket().getOutlet());
		preProcessingLog(transaction);

		Charge charge = Charge.retrieve(transaction.getCardTransactionId());
		if (charge.getCaptured()) {
			transaction.setCaptured(true);
			return;
		}

		// A capture that does not end in "succeeded", or that has a failure message, throws with
		// Stripe's message and leaves captured unset.
		charge = charge.capture();
		if (isNotSucceeded(charge)) {
			throw new PosException(charge.getFailureMessage());
		}

		transaction.setCaptured(true);

	}

	/**
	 * A plain charge with no saved method and no card saving, so a one-off token is used.
	 */
	@Override
	public void chargeAmount(PosTransaction transaction) throws Exception {
		this.chargeAmount(transaction, null, Boolean.FALSE);
	}

	@Override
	public void chargeAmount(PosTransaction transaction, PaymentMethod paymentMethod, Boolean saveCard) throws Exception {
		init(transaction.getTicket().getOutlet());
		preProcessingLog(transaction);

		Ticket ticket = transaction.getTicket();

		String cardTokenId = null;
		Card stripeCard = null;
		com.stripe.model.Customer stripeCustomer = null;

		if (paymentMethod == null) {
			// The boolean result is ignored; only the PosExceptions thrown for missing manual
			// fields stop the charge.
			checkCardValidation(transaction);

			if (saveCard) {
				// Saves the entered card on the Stripe customer, creating the customer if needed,
				// and returns the card id. The customer is then fetched again so the Card object
				// can be found among its sources.
				cardTokenId = createPaymentMethod(transaction);
				stripeCustomer = getCustomer(apiKey, ticket.getCustomerId());
				if (stripeCustomer != null) {
					stripeCard = getStripeCard(cardTokenId, stripeCustomer);
				}
			}
			else {
				// Charged directly as a token, with no customer attached; only the brand is copied
				// back here.
				Token token = createToken(transaction);
				cardTokenId = token.getId();
				if (token.getCard() != null) {
					transaction.setCardType(token.getCard().getBrand());
				}
			}
		}
		else {
			// The id is a Stripe card id as listed by getPaymentMethods, and it is used directly
			// as the charge source.
			cardTokenId = paymentMethod.getId();
			transaction.setCardType(paymentMethod.getCardType());

			stripeCustomer = getCustomer(apiKey, ticket.getCustomerId());
			if (stripeCustomer != null) {
				stripeCard = getStripeCard(cardTokenId, stripeCustomer);
				if (stripeCard != null) {
					// Sends the card's current expiry back unchanged, then makes this card the
					// customer's default.
					Map<String, Object> cardParams = new HashMap<String, Object>();
					cardParams.put(StripeConstants.EXP_MONTH, stripeCard.getExpMonth());
					cardParams.put(StripeConstants.EXP_YEAR, stripeCard.getExpYear());
					stripeCard = stripeCard.update(cardParams);
					stripeCustomer.update(CustomerUpdateParams.builder().setDefaultSource(stripeCard.getId()).build());
				}
			}
		}

		Map<String, Object> chargeParams = new HashMap<String, Object>();
		// Stripe expects the amount in the smallest currency unit
		chargeParams.put(StripeConstants.AMOUNT, new DecimalFormat("000").format(transaction.getAmount().doubleValue() * 100));
		chargeParams.put(StripeConstants.CURRENCY, DataProvider.get().getMainCurrency().getCode());
		chargeParams.put(StripeConstants.SOURCE, cardTokenId);

		// A saved card id is only usable as a source together with its owning customer, so the
		// customer is added only when the card was found on it; a token is charged on its own.
		if (stripeCustomer != null && stripeCard != null) {
			chargeParams.put(StripeConstants.CUSTOMER, stripeCustomer.getId());
		}
		chargeParams.put(StripeConstants.DESCRIPTION, "Check#" + ticket.getId() + " Total: " + ticket.getTotalAmountWithTips());

		Charge charge = Charge.create(chargeParams);

		// Logs Stripe's failure message and throws a RuntimeException without a message, so the
		// transaction fields below stay unchanged.
		if (isNotSucceeded(charge)) {
			PosLog.error(getClass(), charge.getFailureMessage());
			throw new RuntimeException();
		}

		// The captured flag follows Stripe; when it is false, captureAuthAmount finishes the
		// charge later.
		transaction.setCaptured(charge.getCaptured());
		transaction.setAuthorizable(Boolean.FALSE);

		transaction.setCardTransactionId(charge.getId());
		// Falls back to the charge id so the auth code is never left blank.
		if (StringUtils.isNotBlank(charge.getAuthorizationCode())) {
			transaction.setCardAuthCode(charge.getAuthorizationCode());
		}
		else {
			transaction.setCardAuthCode(charge.getId());
		}

		// Only saved-card paths reach here. The CVV field receives Stripe's CVC check result, not
		// the code itself.
		if (stripeCard != null) {
			transaction.setCardExpMonth(String.valueOf(stripeCard.getExpMonth()));
			transaction.setCardExpYear(String.valueOf(stripeCard.getExpYear()));
			transaction.setCardType(stripeCard.getBrand());
			transaction.setCardCVV(stripeCard.getCvcCheck());
			transaction.setCardHolderName(stripeCard.getName());
		}
		// Keeps only the last four digits of an entered number, for example "4242424242424242"
		// becomes "4242". The substring needs at least four characters.
		String accountNumber = transaction.getCardNumber();
		if (StringUtils.isNotEmpty(accountNumber)) {
			accountNumber = accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
			transaction.setCardNumber(accountNumber);
		}
		else if (stripeCard != null) {
			transaction.setCardNumber(stripeCard.getLast4());
		}

		if (StringUtils.isBlank(transaction.getCardHolderName()) && stripeCard != null) {
			transaction.setCardHolderName(stripeCard.getName());
		}

	}

	/**
	 * The same lookup as getCardById but without the null check, so stripeCustomer must be
	 * non-null; returns null when no Card has this id.
	 */
	private Card getStripeCard(String tokenId, com.stripe.model.Customer stripeCustomer) {
		List<PaymentSource> accounts = stripeCustomer.getSources().getData();
		Card paymentCard = null;

		if (!accounts.isEmpty()) {
			for (PaymentSource account : accounts) {
				if (account instanceof Card) {
					Card creditCard = (Card) account;
					if (creditCard.getId().equals(tokenId)) {
						paymentCard = creditCard;
						return paymentCard;
					}
				}

			}
		}

		return paymentCard;
	}

	/**
	 * Feeds the transaction's card fields and the ticket's customer id and email through
	 * saveCreditCardInfo, and returns the saved card's id.
	 */
	private String createPaymentMethod(PosTransaction transaction) throws Exception {
		String cardHolderName = transaction.getCardHolderName();
		String cardNumber = transaction.getCardNumber();
		String cardExpYear = transaction.getCardExpYear();
		String cardExpMonth = transaction.getCardExpMonth();
		String cvv = transaction.getCardCVV();

		String customerId = transaction.getTicket().getCustomerId();
		String customerEmail = transaction.getTicket().getCustomerEmail();

		Map<String, Object> response = saveCreditCardInfo(customerId, customerEmail, cardHolderName, cardNumber, cardExpMonth, cardExpYear, cvv);
		return (String) response.get(StripeConstants.CARD_TOKEN);
	}

	/**
	 * Empty; it is called at the start of each transaction entry point.
	 */
	private void preProcessingLog(PosTransaction transaction) {
	}

	/**
	 * A swipe with track data passes. A manual entry needs a number, an expiry year of at least
	 * two characters and an expiry month. Any other reader value, or a swipe without a track,
	 * passes without checks.
	 */
	public boolean checkCardValidation(PosTransaction transaction) throws Exception {
		if (transaction.getCardReader().equals(CardReader.SWIPE.name()) && StringUtils.isNotBlank(transaction.getCardTrack())) {
			return Boolean.TRUE;
		}
		if (transaction.getCardReader().equals(CardReader.MANUAL.name())) {
			if (StringUtils.isBlank(transaction.getCardNumber())) {
				throw new PosException(IppMessages.getString("SecuredProcessor.0"));
			}

			// Rejects a blank or one-character year: "5" fails, while "25" and "2025" pass.
			if (!StringUtils.isNotBlank(transaction.getCardExpYear()) || transaction.getCardExpYear().length() < 2) {
				throw new PosException(IppMessages.getString("SecuredProcessor.1"));
			}

			if (StringUtils.isBlank(transaction.getCardExpMonth())) {
				throw new PosException(IppMessages.getString("SecuredProcessor.2"));
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Unlike the public createToken, this one also sends the ticket's delivery address, zip code
	 * and customer name. On a CardException it reports the exception message rather than Stripe's
	 * error text.
	 */
	private Token createToken(PosTransaction transaction) {
		String cardNumber = transaction.getCardNumber();
		int expMonth = POSUtil.parseInteger(transaction.getCardExpMonth());
		int expYear = POSUtil.parseInteger(transaction.getCardExpYear());
		String cvc = transaction.getCardCVV();
		Ticket ticket = transaction.getTicket();
		try {
			Map<String, Object> tokenParams = new HashMap<String, Object>();
			Map<String, Object> cardParams = new HashMap<String, Object>();
			cardParams.put(StripeConstants.CARD_NUMBER, cardNumber);
			cardParams.put(StripeConstants.EXP_MONTH, expMonth);
			cardParams.put(StripeConstants.EXP_YEAR, expYear);
			cardParams.put(StripeConstants.CARD_CVC, cvc);
			cardParams.put(StripeConstants.ADDRESS_LINE1, ticket.getDeliveryAddress());
			cardParams.put(StripeConstants.ADDRESS_ZIP, ticket.getDeliveryZipCode());
			cardParams.put(StripeConstants.NAME, ticket.getCustomerName());
			tokenParams.put(StripeConstants.CARD, cardParams);
			return Token.create(tokenParams);
		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * A charge counts as successful only when its status is exactly "succeeded" and it has no
	 * failure message.
	 */
	private boolean isNotSucceeded(Charge charge) {
		if (charge.getStatus() == null || !charge.getStatus().equals(StripeConstants.SUCCEEDED) || StringUtils.isNotBlank(charge.getFailureMessage())) {
			return true;
		}
		return false;
	}

	/**
	 * Refunds are judged on status alone.
	 */
	private boolean isNotSucceeded(Refund refund) {
		if (refund.getStatus() == null || !refund.getStatus().equals(StripeConstants.SUCCEEDED)) {
			return true;
		}
		return false;
	}

	/**
	 * A void is a full refund of the transaction amount against its Stripe charge.
	 */
	@Override
	public void voidTransaction(PosTransaction transaction) throws Exception {
		refundTransaction(transaction, transaction.getAmount());
	}

	@Override
	public void refundTransaction(PosTransaction transaction, double refundAmount) throws Exception {
		init(transaction.getTicket().getOutlet());
		preProcessingLog(transaction);

		String number = new DecimalFormat("000").format(refundAmount * 100);
		long amount = Long.valueOf(number);

		Refund refund = Refund.create(RefundCreateParams.builder().setAmount(amount).setCharge(transaction.getCardTransactionId()).build());

		// On failure the refunded flag stays unset and a RuntimeException without a message is
		// thrown.
		if (isNotSucceeded(refund)) {
			PosLog.error(getClass(), "Refund failed. Trans. ID: " + transaction.getCardTransactionId());
			throw new RuntimeException();
		}
		transaction.setRefunded(true);
	}

	/**
	 * Returns null, so no Stripe-specific text is added to receipts.
	 */
	@Override
	public String getCardInformationForReceipt(PosTransaction transaction) {
		return null;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void cancelTransaction() {

	}

}
