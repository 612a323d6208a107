/*
 * Wraps the Stripe Java library for a point-of-sale order flow. It looks up or creates customers
 * and cards, turns a ticket's items into either a one-time invoice or a recurring subscription,
 * and later reads, validates, grows and cancels those billing objects. Most methods first assign
 * the static Stripe.apiKey from their argument; that field is process-wide shared state, so the
 * key of the latest assignment applies to every request that follows. The main entry,
 * createSubscription with a PosTransaction, resolves the customer and attaches a card unless an
 * invoice is to be sent. It then dispatches by interval to createOneTimePayment or the private
 * subscription builder and masks the card number on the transaction. Subscription items carry
 * parentMenuItemId metadata so that later updates and cancellations can tie combo items back to
 * their parent.
 */
package com.pelbeno.orostore.order.util;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.POSUtil;
import com.stripe.Stripe;
import com.stripe.exception.ApiConnectionException;
import com.stripe.exception.CardException;
import com.stripe.exception.InvalidRequestException;
import com.stripe.exception.StripeException;
import com.stripe.model.Card;
import com.stripe.model.Charge;
import com.stripe.model.ChargeCollection;
import com.stripe.model.Coupon;
import com.stripe.model.Customer;
import com.stripe.model.Invoice;
import com.stripe.model.InvoiceCollection;
import com.stripe.model.InvoiceItem;
import com.stripe.model.PaymentSource;
import com.stripe.model.Price;
import com.stripe.model.PriceCollection;
import com.stripe.model.Product;
import com.stripe.model.PromotionCode;
import com.stripe.model.PromotionCodeCollection;
import com.stripe.model.Subscription;
import com.stripe.model.SubscriptionCollection;
import com.stripe.model.SubscriptionItem;
import com.stripe.model.Token;
import com.stripe.param.ChargeListParams;
import com.stripe.param.CustomerUpdateParams;
import com.stripe.param.InvoiceCreateParams;
import com.stripe.param.InvoiceItemCreateParams;
import com.stripe.param.InvoiceListParams;
import com.stripe.param.InvoicePayParams;
import com.stripe.param.SubscriptionCancelParams;
import com.stripe.param.SubscriptionCreateParams;
import com.stripe.param.SubscriptionItemUpdateParams;
import com.stripe.param.SubscriptionListParams;
import com.stripe.param.SubscriptionUpdateParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StripeBillingProcessor {
	/**
	 * Fixed PosException message used by validateInvoice and isPaid when Stripe reports an
	 * ApiConnectionException, replacing the library's own detail text.
	 */
	private static final String CONNECTION_FAILED = "Failed to connect.";

	/**
	 * Returns a fresh instance on each call; the class has no instance fields, so instances are
	 * interchangeable and the only shared state is the static Stripe.apiKey.
	 */
	public static StripeBillingProcessor get() {
		return new StripeBillingProcessor();
	}

	/**
	 * Retrieves one product by id with an empty parameter map; any failure, including an unknown
	 * id, is logged and rethrown wrapped in RuntimeException.
	 */
	public Product getProductById(String apiKey, String productId) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> params = new HashMap<>();
			Product product = Product.retrieve(productId, params, null);

			return product;

		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Collects every active price of one product by paging through the list endpoint, 100 prices
	 * per request.
	 */
	public List<Price> getPrices(String apiKey, String productId) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> planParams = new HashMap<>();
			planParams.put("limit", 100);
			planParams.put("active", true);
			planParams.put("product", productId);
			PriceCollection collection = Price.list(planParams);
			List<Price> plans = collection.getData();

			// Each further page starts after the id of the last price on the previous page. For
			// 250 active prices this makes three requests returning 100, 100 and 50. The params
			// map is reused, so only starting_after changes between requests.
			while (collection.getHasMore()) {
				planParams.put("starting_after",
						collection.getData().get(
								collection.getData().size() - 1).getId());
				collection = Price.list(planParams);
				plans.addAll(collection.getData());
			}
			return plans;
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Expanding tiers makes a tiered price return its tier table, which Stripe leaves out unless
	 * it is requested.
	 */
	public Price loadFullPrice(String apiKey, String priceId) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("expand", Arrays.asList("tiers"));
			return Price.retrieve(priceId, params, null);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the coupon only when it passes isValidCoupon for the given products. A blank id
	 * returns null without a request, and any Stripe error is logged and also gives null, so
	 * callers cannot tell an unknown coupon from a failed request.
	 */
	public Coupon getCoupon(String apiKey, String couponId,
			List<String> productIds) {
		if (StringUtils.isBlank(couponId)) {
			return null;
		}
		Stripe.apiKey = apiKey;
		try {
			// applies_to is expanded so that isValidCoupon can read the coupon's product
			// restriction.
			List<String> expandList = new ArrayList<>();
			expandList.add("applies_to");
			Map<String, Object> params = new HashMap<>();
			params.put("expand", expandList);
			Coupon coupon = Coupon.retrieve(couponId, params, null);
			if (isValidCoupon(coupon, productIds)) {
				return coupon;
			}
			return null;
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}

	}

	/**
	 * An invalid coupon always fails. It passes when there are no products to check, when
	 * applies_to is absent, or when the restriction is empty; otherwise every requested product
	 * must be in the restriction.
	 */
	private boolean isValidCoupon(Coupon coupon, List<String> productIds) {
		if (!coupon.getValid()) {
			return false;
		}
		if (productIds == null || productIds.isEmpty()) {
			return true;
		}
		if (coupon.getAppliesTo() == null) {
			return true;
		}
		List<String> products = coupon.getAppliesTo().getProducts();
		if (products != null && products.size() > 0) {
			// Example: a restriction of [A, B] passes for products [A], and fails for products [A,
			// C] because C is missing.
			for (String productId : productIds) {
				if (!products.contains(productId)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns null on any failure, so to its callers a failed lookup looks the same as a missing
	 * customer.
	 */
	private Customer getCustomerById(String apiKey, String customerId) {
		Stripe.apiKey = apiKey;
		try {
			return Customer.retrieve(customerId);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Delegates to getCustomerById, so it returns null instead of throwing when the lookup fails.
	 */
	public Customer getCustomer(String apiKey, String customerId,
			String customerEmail) {
		return getCustomerById(apiKey, customerId);
	}

	/**
	 * Finds the customer's stored card whose last four digits end the given number and whose
	 * expiry month and year match exactly. It returns null when nothing matches or the customer is
	 * null. Example: a number ending 1234 with expiry 5/2030 matches only a card with last4 1234,
	 * month 5 and year 2030.
	 */
	public Card getCard(Customer stripeCustomer, String cardNumber,
			int expMonth, int expYear) {
		if (stripeCustomer == null) {
			return null;
		}
		// Reads the sources already loaded on the customer object, so no request is made; sources
		// that are not cards are skipped.
		List<PaymentSource> accounts = stripeCustomer.getSources().getData();
		if (!accounts.isEmpty()) {
			for (PaymentSource account : accounts) {
				if (account instanceof Card) {
					Card creditCard = (Card) account;
					if (cardNumber.endsWith(creditCard.getLast4())
							&& creditCard.getExpMonth().intValue() == expMonth
							&& creditCard.getExpYear().intValue() == expYear) {
						return creditCard;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reuses an existing customer with this id when one is found and creates one otherwise. When
	 * customerId is empty, the new customer gets an id generated by Stripe.
	 */
	public Customer createCustomer(String apiKey, String customerName,
			String customerEmail, String customerId) {

		Stripe.apiKey = apiKey;
		Customer customer = null;
		try {
			try {
				// A lookup failure is swallowed here so that creation is attempted instead.
				customer = getCustomer(apiKey, customerId, customerEmail);
			} catch (Exception x) {
			}

			if (customer == null) {
				Map<String, Object> customerParams = new HashMap<>();
				customerParams.put("email", customerEmail);
				customerParams.put("name", customerName);
				if (StringUtils.isNotEmpty(customerId)) {
					customerParams.put("id", customerId);
				}
				// Errors from create are logged by the outer catch and wrapped in
				// RuntimeException.
				customer = Customer.create(customerParams);
			}

			return customer;

		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tokenizes raw card details. A CardException becomes a PosException carrying the message from
	 * Stripe's error object; any other failure is wrapped in RuntimeException without being
	 * logged.
	 */
	public Token createToken(String apiKey, String cardNumber,
			Integer cardExpMonth, Integer cardExpYear, String cvc,
			String holderName) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> tokenParams = new HashMap<>();
			Map<String, Object> cardMetaData = new HashMap<>();

			Map<String, Object> cardParams = new HashMap<>();
			cardParams.put("number", cardNumber);
			cardParams.put("exp_month", cardExpMonth);
			cardParams.put("exp_year", cardExpYear);
			cardParams.put("cvc", cvc);
			cardParams.put("name", holderName);
			cardParams.put("metadata", cardMetaData);
			tokenParams.put("card", cardParams);

			return Token.create(tokenParams);
		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets the token as the customer's payment source through a customer update and returns the
	 * customer object from that update; card errors become PosException as in createToken.
	 */
	public Customer setSource(String apiKey, Customer customer, String tokenId) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> customerParams = new HashMap<>();
			customerParams.put("source", tokenId);
			customer = customer.update(customerParams);
			return customer;
		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * With no existing card, it tokenizes the details, adds the token to the customer's sources
	 * and makes that card the default. With an existing card, only expiry, holder name and
	 * metadata are sent before the card is made default; number and CVC are not part of that
	 * update.
	 */
	public Card createOrUpdateCard(String apiKey, Customer customer,
			Card stripeCard, String cardNumber, Integer cardExpMonth,
			Integer cardExpYear, String cvc, String holderName,
			boolean setAsDefault) {
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> cardMetaData = new HashMap<>();

			if (stripeCard == null) {
				Map<String, Object> tokenParams = new HashMap<>();

				Map<String, Object> cardParams = new HashMap<>();
				cardParams.put("number", cardNumber);
				cardParams.put("exp_month", cardExpMonth);
				cardParams.put("exp_year", cardExpYear);
				cardParams.put("cvc", cvc);
				cardParams.put("name", holderName);
				cardParams.put("metadata", cardMetaData);
				tokenParams.put("card", cardParams);

				Token token = Token.create(tokenParams);

				Map<String, Object> sourceParams = new HashMap<>();
				sourceParams.put("source", token.getId());

				Card card = (Card) customer.getSources().create(sourceParams);
				// Making the card the customer's default source means later charges that name no
				// source use it.
				customer.update(CustomerUpdateParams.builder()
						.setDefaultSource(card.getId()).build());
				return card;
			}
			else {
				Map<String, Object> cardParams = new HashMap<>();
				cardParams.put("exp_month", cardExpMonth);
				cardParams.put("exp_year", cardExpYear);
				cardParams.put("metadata", cardMetaData);
				cardParams.put("name", holderName);
				stripeCard = stripeCard.update(cardParams);
				customer.update(CustomerUpdateParams.builder()
						.setDefaultSource(stripeCard.getId()).build());
				return stripeCard;
			}

		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Brings a customer and card up to date. A new customer gets a token set as its source. An
	 * existing customer has its name and email synced, and its matching card is either updated or
	 * added new. The method returns the customer object from the lookup or creation, not the
	 * result of the later updates.
	 */
	public Customer createOrUpdateCustomerInfo(String apiKey,
			String customerName, String customerEmail, String customerId,
			String cardNumber, Integer cardExpMonth, Integer cardExpYear,
			String cvc, String holderName) {
		Customer stripeCustomer = getCustomer(apiKey, customerId, customerEmail);
		if (stripeCustomer == null) {
			stripeCustomer = createCustomer(apiKey, customerName, customerEmail, customerId);
			Token token = createToken(apiKey, cardNumber, cardExpMonth,
					cardExpYear, cvc, holderName);
			setSource(apiKey, stripeCustomer, token.getId());
		}
		else {
			updateCustomerIfNeeded(customerName, customerEmail, stripeCustomer);
			Card card = getCard(stripeCustomer, cardNumber, cardExpMonth,
					cardExpYear);
			createOrUpdateCard(apiKey, stripeCustomer, card, cardNumber,
					cardExpMonth, cardExpYear, cvc, holderName, true);
		}
		return stripeCustomer;
	}

	/**
	 * Deletes every card source of the customer except the one whose id matches addedCard, using
	 * the sources already loaded on the customer. Errors are only logged, so after a failure the
	 * cards handled before it are gone and the later ones remain.
	 */
	public void clearOldCards(String apiKey, Customer stripeCustomer,
			Card addedCard) {
		try {
			Stripe.apiKey = apiKey;
			List<PaymentSource> accounts = stripeCustomer.getSources()
					.getData();
			if (!accounts.isEmpty()) {
				for (PaymentSource account : accounts) {
					if (account instanceof Card) {
						Card creditCard = (Card) account;
						if (creditCard.getId().equals(addedCard.getId())) {
							continue;
						}
						creditCard.delete();
					}
				}
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Resolves the customer and, unless an invoice is to be sent, its card. It then creates the
	 * billing through the overload below and replaces the transaction's card number with a masked
	 * form. When posTransaction is null, every card field is null.
	 */
	public String createSubscription(String apiKey, Ticket ticket, String customerName, String customerEmail,
			String customerId, PosTransaction posTransaction, String couponId,
			Card card, String interval, boolean sendInvoice) {
		String cardNumber = posTransaction == null ? null
				: posTransaction.getCardNumber();
		String cardHolderName = posTransaction == null ? null
				: posTransaction.getCardHolderName();
		Integer cardExpMonth = posTransaction == null ? null
				: POSUtil
						.parseInteger(posTransaction.getCardExpMonth());
		Integer cardExpYear = posTransaction == null ? null
				: POSUtil
						.parseInteger(posTransaction.getCardExpYear());
		String cvc = posTransaction == null ? null
				: posTransaction.getCardCVV();

		Customer stripeCustomer = getCustomer(apiKey, customerId, customerEmail);
		if (stripeCustomer == null) {
			stripeCustomer = createCustomer(apiKey, customerName, customerEmail, customerId);
			// Sending an invoice needs no card, so tokenizing is skipped and card stays as the
			// caller passed it.
			if (!sendInvoice) {
				Token token = createToken(apiKey, cardNumber, cardExpMonth, cardExpYear, cvc, cardHolderName);
				setSource(apiKey, stripeCustomer, token.getId());
				// The token's card becomes the card whose id is later used as the default source
				// and payment method.
				card = token.getCard();
			}
		}
		else {
			updateCustomerIfNeeded(customerName, customerEmail, stripeCustomer);
			if (!sendInvoice) {
				// A card passed in by the caller skips the lookup by number and expiry, but it is
				// still updated and set as default.
				if (card == null) {
					card = getCard(stripeCustomer, cardNumber, cardExpMonth, cardExpYear);
				}
				card = createOrUpdateCard(apiKey, stripeCustomer, card, cardNumber, cardExpMonth, cardExpYear, cvc, cardHolderName, true);
			}
		}
		// Returns either an invoice id or a subscription id, depending on interval; the value is
		// returned unchanged after the masking below.
		String createSubscription = createSubscription(apiKey, ticket, stripeCustomer, card, couponId, interval, sendInvoice);
		// Masking: a known card gives **** followed by its last four digits. Otherwise the raw
		// number is cut to its last four characters, so 1111222233334444 becomes 4444; this cut
		// needs at least four characters.
		if (card != null) {
			cardNumber = "****"+card.getLast4();
		}
		else if (StringUtils.isNotEmpty(cardNumber)) {
			cardNumber = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
		}
		if (posTransaction != null)
			posTransaction.setCardNumber(cardNumber);
		return createSubscription;
	}

	/**
	 * Syncs name and email only for a customer that already exists; a missing customer or a failed
	 * lookup does nothing.
	 */
	public void updateStripeCustomerIfExists(String apiKey, String customerId,
			String customerEmail, String customerName) {
		Customer stripeCustomer = getCustomerById(apiKey, customerId);
		if (stripeCustomer == null) {
			return;
		}
		updateCustomerIfNeeded(customerName, customerEmail, stripeCustomer);
	}

	/**
	 * Compares case-insensitively. A null name or email on either side counts as a difference, so
	 * an update is sent. After a successful update the local object is given the same values,
	 * because the customer returned by update is not kept. Failures are logged and ignored.
	 */
	private void updateCustomerIfNeeded(String customerName,
			String customerEmail, Customer stripeCustomer) {
		boolean equalsName = stripeCustomer.getName() != null
				&& customerName != null
				&& customerName.equalsIgnoreCase(stripeCustomer.getName());
		boolean equalsEmail = stripeCustomer.getEmail() != null
				&& customerEmail != null
				&& customerEmail.equalsIgnoreCase(stripeCustomer.getEmail());
		if (equalsName && equalsEmail) {
			return;
		}
		try {
			stripeCustomer.update(CustomerUpdateParams.builder().setName(customerName).setEmail(customerEmail)
				.build());
			stripeCustomer.setName(customerName);
			stripeCustomer.setEmail(customerEmail);
		} catch (StripeException e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * A null interval or one_time goes to createOneTimePayment and returns an invoice id; any
	 * other interval creates a subscription and returns its id. Card declines become PosException
	 * with Stripe's message. Every other exception, including a PosException thrown by the
	 * helpers, is logged and wrapped in RuntimeException.
	 */
	public String createSubscription(String apiKey, Ticket ticket, Customer stripeCustomer, Card card,
			String couponId, String interval, boolean sendInvoice) {
		Stripe.apiKey = apiKey;
		try {

			boolean oneTimeBilling = interval == null || interval.equals("one_time");
			if (oneTimeBilling) {
				return createOneTimePayment(ticket, stripeCustomer, card, couponId, sendInvoice);
			}
			return createSubscription(apiKey, ticket, stripeCustomer, card, interval, couponId, oneTimeBilling,
					sendInvoice);

		} catch (CardException ex) {
			PosLog.error(getClass(), ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates pending invoice items first, then an invoice that collects all of the customer's
	 * pending items, then pays it or sends it. If sending or paying fails, the invoice is deleted,
	 * or voided once finalized, and the error is rethrown. Returns the invoice id.
	 */
	private String createOneTimePayment(Ticket ticket, Customer stripeCustomer, Card card, String couponId,
			boolean sendInvoice) throws Exception {
		// Builders are collected first and sent only after the whole ticket has been processed, so
		// a validation PosException thrown mid-loop leaves no invoice items created.
		List<InvoiceItemCreateParams.Builder> invoiceItemCreateBuilders = new ArrayList<InvoiceItemCreateParams.Builder>();
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			// Service items are billed at their stored price_id property as plain invoice items.
			if (ticketItem.isService()) {
				createOneTimePaymentItem(stripeCustomer, invoiceItemCreateBuilders, ticketItem);
				continue;
			}
			boolean isCombo = ticketItem.getComboItems() != null && ticketItem.getComboItems().size() > 0;
			// A combo whose menu item allows modifiable combo prices bills each combo item at its
			// own price_id, and the parent line itself adds nothing.
			if (isCombo && ticketItem.getMenuItem().isModifiablePriceForComboItem()) {
				List<TicketItem> comboItems = ticketItem.getComboItems();
				for (TicketItem comboTicketItem : comboItems) {
					createOneTimePaymentItem(stripeCustomer, invoiceItemCreateBuilders, comboTicketItem);
				}
				continue;
			}
			// Editable prices are sent inline in cents, rounded to the nearest cent. Example: 12.5
			// becomes 1250.
			if (ticketItem.getMenuItem().isEditablePrice()) {
				InvoiceItemCreateParams.PriceData.Builder itemPriceBuilder = InvoiceItemCreateParams.PriceData.builder();
				itemPriceBuilder = itemPriceBuilder
						.setProduct(ticketItem.getMenuItemId())
						.setCurrency("usd")
						.setUnitAmount(Math.round(ticketItem.getUnitPrice() * 100));

				InvoiceItemCreateParams.Builder comboItemBuilder = InvoiceItemCreateParams.builder();
				comboItemBuilder.setQuantity(ticketItem.getQuantity().longValue())
						.setDescription(ticketItem.getName())
						.setCustomer(stripeCustomer.getId())
						.setCurrency("usd")
						.setPriceData(itemPriceBuilder.build());
				invoiceItemCreateBuilders.add(comboItemBuilder);
				continue;
			}

			// All other items need a one_time_price_interval of Month or Year, in any case, and a
			// nonzero one_time_price_interval_count. They are billed at price_id with a service
			// period computed below.
			String oneTimePriceInterval = ticketItem.getProperty("one_time_price_interval");
			if(StringUtils.isBlank(oneTimePriceInterval)) {
				throw new PosException("Please check one time price interval is valid.");
			}
			int oneTimePriceIntervalCount = POSUtil.parseInteger(ticketItem.getProperty("one_time_price_interval_count"));
			if(oneTimePriceIntervalCount == 0) {
				throw new PosException("Please check one time price interval count is valid.");
			}
			// The period runs from now to now plus count units. With Month and a count of 3, it
			// ends three calendar months after the start. Both ends are sent as epoch seconds.
			Date startTime = new Date();
			Calendar calendar = Calendar.getInstance();
			if(oneTimePriceInterval.equalsIgnoreCase("Month")) {
				calendar.add(Calendar.MONTH, oneTimePriceIntervalCount);
			}
			else if(oneTimePriceInterval.equalsIgnoreCase("Year")) {
				calendar.add(Calendar.YEAR, oneTimePriceIntervalCount);
			}
			else {
				throw new PosException("Interval is not valid.");
			}

			// The interval is lowercased into metadata, so Month becomes month, stored next to the
			// count; the same map is also attached to the combo items below.
			Map<String, String> itemExtraParams = new HashMap<String, String>();
			itemExtraParams.put("interval", oneTimePriceInterval.toLowerCase());
			itemExtraParams.put("interval_count", String.valueOf(oneTimePriceIntervalCount));

			InvoiceItemCreateParams.Builder builder = InvoiceItemCreateParams.builder();
			builder.setQuantity(ticketItem.getQuantity().longValue())
						.setDescription(ticketItem.getName())
						.setCustomer(stripeCustomer.getId())
						.setCurrency("usd")
					.setMetadata(itemExtraParams)
					.setPeriod(InvoiceItemCreateParams.Period.builder().setStart(startTime.getTime()/1000).setEnd(calendar.getTimeInMillis()/1000).build())
					.setPrice(ticketItem.getProperty("price_id"))
					.build();
			invoiceItemCreateBuilders.add(builder);

			// Combo items under a priced parent are added at zero cents with the same period, so
			// they appear on the invoice without changing its total.
			if(ticketItem.getComboItems() != null) {
				for (TicketItem comboTicketItem : ticketItem.getComboItems()) {
					InvoiceItemCreateParams.PriceData.Builder itemPriceBuilder = InvoiceItemCreateParams.PriceData.builder();
					itemPriceBuilder = itemPriceBuilder
							.setProduct(comboTicketItem.getMenuItemId())
							.setCurrency("usd")
							.setUnitAmount(0L);

					InvoiceItemCreateParams.Builder comboItemBuilder = InvoiceItemCreateParams.builder();
					comboItemBuilder.setQuantity(comboTicketItem.getQuantity().longValue())
							.setDescription(comboTicketItem.getName())
							.setCustomer(stripeCustomer.getId())
							.setCurrency("usd")
							.setMetadata(itemExtraParams)
							.setPeriod(InvoiceItemCreateParams.Period.builder().setStart(startTime.getTime()/1000).setEnd(calendar.getTimeInMillis()/1000).build())
							.setPriceData(itemPriceBuilder.build());
					invoiceItemCreateBuilders.add(comboItemBuilder);
				}
			}
		}
		// Shipping is billed as a single unit at the ticket's shipping price id.
		if (ticket.hasShippingCharge()) {
			InvoiceItemCreateParams.Builder shippingChargeBuilder = InvoiceItemCreateParams.builder();
			shippingChargeBuilder.setQuantity(1L).setDescription("Shipping charge").setCustomer(stripeCustomer.getId())
						.setCurrency("usd")
						.setPrice(ticket.getShippingChargePriceId())
						.build();
			invoiceItemCreateBuilders.add(shippingChargeBuilder);
		}
		for (InvoiceItemCreateParams.Builder builder : invoiceItemCreateBuilders) {
			InvoiceItem.create(builder.build());
		}

		// The same card id is used as both the default payment method and the default source; when
		// card is null, neither is set.
		String sourceId = card == null ? null : card.getId();
		Map<String, String> metaData = new HashMap<>();
		// Order metadata (organization, commission and, when present, resellerId) is copied onto
		// the invoice.
		loadOrderProperties(ticket, metaData);
		InvoiceCreateParams.Builder builder = InvoiceCreateParams.builder()
				.setCustomer(stripeCustomer.getId())
				.setDefaultPaymentMethod(sourceId)
				.setDefaultSource(sourceId)
				.setCollectionMethod(sendInvoice ? InvoiceCreateParams.CollectionMethod.SEND_INVOICE : InvoiceCreateParams.CollectionMethod.CHARGE_AUTOMATICALLY)
				.putAllMetadata(metaData);
		// A non-blank coupon id is applied to the invoice as a discount.
		if (StringUtils.isNotBlank(couponId)) {
			List<InvoiceCreateParams.Discount> stripeDiscounts = new ArrayList<>();
			stripeDiscounts.add(InvoiceCreateParams.Discount.builder().setCoupon(couponId).build());
			builder = builder.setDiscounts(stripeDiscounts);
		}
		// Invoices that are sent get a seven-day due period.
		if (sendInvoice) {
			builder = builder.setDaysUntilDue(7L);
		}
		Invoice invoice = Invoice.create(builder.build());
		try {
			if (sendInvoice) {
				sendInvoice(ticket, invoice);
			} else {
				invoice = invoice.pay();
				// Paying can return without an exception yet unpaid, so the status is checked
				// explicitly. The catch below then deletes or voids the invoice.
				if (!invoice.getPaid()) {
					throw new PosException("Payment failed. Please check your card is valid and retry.");
				}
			}
		} catch (Exception e) {
			try {
				// The invoice is reloaded because send or pay may have moved it past draft. A
				// draft can be deleted, but a finalized invoice can only be voided.
				Invoice current = Invoice.retrieve(invoice.getId());
				if ("draft".equals(current.getStatus())) {
					current.delete();
				} else {
					current.voidInvoice();
				}
			} catch (Exception x) {
				PosLog.error(getClass(), x);
			}
			// The original failure is rethrown even when the cleanup itself failed and was only
			// logged.
			throw e;
		}
		return invoice.getId();
	}

	/**
	 * Queues one invoice item at the item's stored price_id. The build() result is discarded and
	 * the builder itself is kept, to be built again in createOneTimePayment. Quantities are
	 * Doubles truncated by longValue, so 2.5 becomes 2.
	 */
	private void createOneTimePaymentItem(Customer stripeCustomer, List<InvoiceItemCreateParams.Builder> invoiceItemCreateBuilders, TicketItem ticketItem) {
		InvoiceItemCreateParams.Builder serviceItemBuilder = InvoiceItemCreateParams.builder();
		serviceItemBuilder.setQuantity(ticketItem.getQuantity().longValue())
				.setDescription(ticketItem.getName())
				.setCustomer(stripeCustomer.getId())
				.setCurrency("usd")
				.setPrice(ticketItem.getProperty("price_id"))
				.build();
		invoiceItemCreateBuilders.add(serviceItemBuilder);
	}

	/**
	 * Copies order properties into Stripe metadata. organization and commission are always put,
	 * even when null, while resellerId is added only when it is not blank.
	 */
	private void loadOrderProperties(Ticket ticket, Map<String, String> metaData) {
		metaData.put("organization", ticket.getProperty("organization"));
		metaData.put("commission", ticket.getProperty("commission"));
		if(StringUtils.isNotBlank(ticket.getProperty("resellerId"))) {
			metaData.put("resellerId", ticket.getProperty("resellerId"));
		}
	}

	/**
	 * Creates a subscription from the ticket. Recurring prices are gathered into a map from price
	 * id to total quantity, so each price appears once as a subscription item. One-off charges
	 * such as services, editable prices and shipping become add_invoice_items, billed on the first
	 * invoice.
	 */
	private String createSubscription(String apiKey, Ticket ticket, Customer stripeCustomer, Card card, String interval,
			String couponId, boolean oneTimeBilling, boolean sendInvoice) throws StripeException {
		SubscriptionCreateParams.CollectionMethod method = sendInvoice ? SubscriptionCreateParams.CollectionMethod.SEND_INVOICE
				: SubscriptionCreateParams.CollectionMethod.CHARGE_AUTOMATICALLY;
		String sourceId = card == null ? null : card.getId();
		// ERROR_IF_INCOMPLETE makes creation fail when the first payment cannot be completed, and
		// ALWAYS_INVOICE bills proration changes immediately.
		SubscriptionCreateParams.Builder builder = SubscriptionCreateParams.builder()
				.setCancelAtPeriodEnd(interval != null && interval.equals("one_time"))
				.setCustomer(stripeCustomer.getId())
				.setDefaultPaymentMethod(sourceId)
				.setDefaultSource(sourceId)
				.setPaymentBehavior(SubscriptionCreateParams.PaymentBehavior.ERROR_IF_INCOMPLETE)
				.setCollectionMethod(method)
				.setProrationBehavior(SubscriptionCreateParams.ProrationBehavior.ALWAYS_INVOICE)
				.setCoupon(couponId);

		if(couponId != null) {
			PosLog.info(getClass(), "Coupon Id: " + couponId);
		}
		if (sendInvoice) {
			builder = builder.setDaysUntilDue(7L);
		}

		// Null unless interval is day, week, month or year; it is used only for the inline
		// recurring prices built by addItem.
		SubscriptionCreateParams.Item.PriceData.Recurring.Interval itemInterval = getInterval(interval);

		Map<String, Double> subscriptionProductMap = new HashMap<String, Double>();
		// First pass: cloud products are summed by price id. Two lines of the same price with
		// quantities 2 and 3 become one item of quantity 5.
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			if(!ticketItem.getMenuItem().isCloudProduct()) {
				continue;
			}
			String priceId = ticketItem.getPriceId();
			Double qua = subscriptionProductMap.get(priceId);
			if(qua == null) {
				qua = ticketItem.getQuantity();
			}
			else {
				qua += ticketItem.getQuantity();
			}
			subscriptionProductMap.put(priceId, qua);
		}

		// The second pass handles every other item and skips the cloud products already counted.
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			if (ticketItem.getMenuItem().isCloudProduct()) {
				continue;
			}

			// Editable prices become one-off invoice items at the unit price rounded to cents, not
			// recurring items.
			if (ticketItem.getMenuItem().isEditablePrice()) {
				SubscriptionCreateParams.AddInvoiceItem.PriceData.Builder priceBuilder = SubscriptionCreateParams.AddInvoiceItem.PriceData.builder();
				priceBuilder = priceBuilder.setCurrency("usd").setProduct(ticketItem.getMenuItemId()).setUnitAmount(Math.round(ticketItem.getUnitPrice() * 100));
				builder = builder.addAddInvoiceItem(SubscriptionCreateParams.AddInvoiceItem.builder()
						.setQuantity(ticketItem.getQuantity().longValue())
						.setPriceData(priceBuilder.build()).build()
				);
				continue;
			}
			boolean isCombo = ticketItem.getComboItems() != null && ticketItem.getComboItems().size() > 0;
			if (isCombo) {
				// With modifiable combo prices, combo items flagged subscription join the
				// recurring map under their own price id, but with the parent line's quantity. The
				// other combo items become one-off items at their price_id.
				if(ticketItem.getMenuItem().isModifiablePriceForComboItem()) {
					List<TicketItem> comboItems = ticketItem.getComboItems();
					for (TicketItem comboTicketItem : comboItems) {
						boolean subscription = comboTicketItem.getBooleanProperty("subscription", false);
						if(subscription) {
							String priceId = comboTicketItem.getPriceId();
							Double qua = subscriptionProductMap.get(priceId);
							if(qua == null) {
								qua = ticketItem.getQuantity();
							}
							else {
								qua += ticketItem.getQuantity();
							}
							subscriptionProductMap.put(priceId, qua);
						}
						else {
							builder = builder.addAddInvoiceItem(SubscriptionCreateParams.AddInvoiceItem.builder()
									.setQuantity(comboTicketItem.getQuantity().longValue())
									.setPrice(comboTicketItem.getProperty("price_id"))
									.build()
							);
						}
					}

					continue;
				}
				// Otherwise the parent becomes a recurring inline price at unit price times 100,
				// truncated to whole cents, so 9.999 gives 999. Each combo item becomes a
				// zero-amount recurring price tagged with the parent's id.
				builder = addItem(builder, ticketItem.getMenuItemId(), ticketItem, itemInterval, (long) (ticketItem.getUnitPrice() * 100));
				Map<String, String> metaData = new HashMap<>();
				metaData.put("isComboItem", "true");
				for (TicketItem comboTicketItem : ticketItem.getComboItems()) {
					builder = addItem(builder, ticketItem.getMenuItemId(), comboTicketItem, itemInterval, 0);
				}
			}
			else if(ticketItem.isService()) {
				builder = builder.addAddInvoiceItem(SubscriptionCreateParams.AddInvoiceItem.builder()
						.setQuantity(ticketItem.getQuantity().longValue())
						.setPrice(ticketItem.getProperty("price_id"))
						.build()
				);
			}
			else {
				// Remaining plain items share the recurring map with cloud products, so lines with
				// equal price ids merge their quantities.
				String priceId = ticketItem.getPriceId();
				Double qua = subscriptionProductMap.get(priceId);
				if(qua == null) {
					qua = ticketItem.getQuantity();
				}
				else {
					qua += ticketItem.getQuantity();
				}
				subscriptionProductMap.put(priceId, qua);
			}
		}

		// The HashMap gives the items no fixed order, and each total is truncated to a whole
		// number by longValue.
		for (String priceId : subscriptionProductMap.keySet()) {
			Double quantity = subscriptionProductMap.get(priceId);
			builder = builder.addItem(SubscriptionCreateParams.Item.builder()
					.setQuantity(quantity.longValue())
					.setPrice(priceId)
					.build()
			);
		}
		if (ticket.hasShippingCharge()) {
			String deliveryChargePriceId = ticket.getShippingChargePriceId();
			if (StringUtils.isNotBlank(deliveryChargePriceId)) {
				builder = builder.addAddInvoiceItem(SubscriptionCreateParams.AddInvoiceItem.builder()
						.setQuantity(1L)
						.setPrice(deliveryChargePriceId)
						.build());
			}
		}
		Map<String, String> metaData = new HashMap<>();
		loadOrderProperties(ticket, metaData);

		SubscriptionCreateParams params = builder.setMetadata(metaData)
			.build();

		// Any status other than active, such as trialing or incomplete, is reported as a failed
		// payment.
		Subscription subscription = Subscription.create(params);
		if (!subscription.getStatus().equals("active")) {
			throw new PosException("Payment failed. Please check your card is valid and retry.");
		}
		if (sendInvoice) {
			// The fresh invoice has no charge yet, so it is retrieved without payment checks.
			Invoice invoice = getSubscriptionInvoice(apiKey, subscription.getLatestInvoice());
			sendInvoice(ticket, invoice);
		}
		return subscription.getId();
	}

	/**
	 * Sends the invoice and records its number and id on the ticket as invoiceNo and invoiceId.
	 * The number is read from the invoice returned by send, which has been finalized by then.
	 */
	private void sendInvoice(Ticket ticket, Invoice invoice) throws StripeException {
		invoice = invoice.sendInvoice();
		ticket.addProperty("invoiceNo", invoice.getNumber());
		ticket.addProperty("invoiceId", invoice.getId());
	}

	/**
	 * Maps the exact lowercase names day, week, month and year to the enum; anything else,
	 * including one_time or Month, gives null.
	 */
	private SubscriptionCreateParams.Item.PriceData.Recurring.Interval getInterval(String interval) {
		SubscriptionCreateParams.Item.PriceData.Recurring.Interval itemInterval = null;
		if (interval != null) {
			if (interval.equals("day")) {
				itemInterval = SubscriptionCreateParams.Item.PriceData.Recurring.Interval.DAY;
			}
			else if (interval.equals("week")) {
				itemInterval = SubscriptionCreateParams.Item.PriceData.Recurring.Interval.WEEK;
			}
			else if (interval.equals("month")) {
				itemInterval = SubscriptionCreateParams.Item.PriceData.Recurring.Interval.MONTH;
			}
			else if (interval.equals("year")) {
				itemInterval = SubscriptionCreateParams.Item.PriceData.Recurring.Interval.YEAR;
			}
		}
		return itemInterval;
	}

	/**
	 * Adds a subscription item with an inline recurring price for the item's menu id. The
	 * parentMenuItemId metadata lets doCancelSubscriptionItem and updateSubscription find combo
	 * items by their parent. A parent added here carries its own id, which updateSubscription
	 * treats as a top-level item.
	 */
	private SubscriptionCreateParams.Builder addItem(SubscriptionCreateParams.Builder builder, String parentMenuItemId, TicketItem ticketItem,
			SubscriptionCreateParams.Item.PriceData.Recurring.Interval interval, long amount) {
		SubscriptionCreateParams.Item.PriceData.Builder itemPriceBuilder = SubscriptionCreateParams.Item.PriceData.builder();
		itemPriceBuilder = itemPriceBuilder
			.setProduct(ticketItem.getMenuItemId())
			.setRecurring(SubscriptionCreateParams.Item.PriceData.Recurring.builder().setInterval(interval).build())
			.setUnitAmount(amount)
			.setCurrency("usd");

		return builder
			.addItem(SubscriptionCreateParams.Item.builder()
				.setQuantity(ticketItem.getQuantity().longValue())
				.setPriceData(itemPriceBuilder.build())
				.putMetadata("parentMenuItemId", parentMenuItemId)
				.build());
	}

	/**
	 * Finds a promotion code by its code text and returns it only if it is active and its coupon
	 * passes getCoupon for the given products. Every failure, including a request error, gives
	 * null.
	 */
	public PromotionCode getPromotionByCode(String apiKey, String promoCode, List<String> productIds) {
		if (StringUtils.isBlank(promoCode)) {
			return null;
		}
		Stripe.apiKey = apiKey;
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("code", promoCode);
			params.put("limit", 1);

			// With limit 1, the list holds at most one match, and only that one is checked.
			PromotionCodeCollection promotionCodes = PromotionCode.list(params);
			if (promotionCodes == null || promotionCodes.getData() == null || promotionCodes.getData().isEmpty()) {
				return null;
			}

			PromotionCode promotion = promotionCodes.getData().get(0);
			if (!promotion.getActive()) {
				return null;
			}
			Coupon coupon = getCoupon(apiKey, promotion.getCoupon().getId(), productIds);
			if(coupon == null) {
				return null;
			}

			return promotion;
		}
		catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}

	/**
	 * Stripe invoice ids start with in_, like the ids createSubscription returns for one-time
	 * orders. Those ids and ids starting with WTIN_ give null without a request. Lookup errors are
	 * logged and also give null.
	 */
	public Subscription getSubscription(String apiKey, String subscriptionId) {
		if(StringUtils.isBlank(subscriptionId)) {
			return null;
		}

		if(subscriptionId.startsWith("in_") || subscriptionId.startsWith("WTIN_")) {
			return null;
		}
		Stripe.apiKey = apiKey;
		try {
			return Subscription.retrieve(subscriptionId);
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}

	/**
	 * Lists the customer's subscriptions whose current period started on or after the start of the
	 * day of startingAfter, in epoch seconds. Errors give null rather than an empty list.
	 */
	public List<Subscription> getSubscriptions(String apiKey, String customerId, Date startingAfter) {
		Stripe.apiKey = apiKey;
		try {
			SubscriptionCollection subscriptions = Subscription.list(
					SubscriptionListParams.builder()
							.setCustomer(customerId)
							.setCurrentPeriodStart(SubscriptionListParams.CurrentPeriodStart.builder().setGte(DateUtil.startOfDay(startingAfter).getTime() / 1000).build())
							.build());
			return subscriptions.getData();
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the invoice only when its payment intent has at least one charge and none of those
	 * charges is fully or partly refunded. An invoice with no charges, any refund, or any error
	 * gives null.
	 */
	public Invoice getInvoice(String apiKey, String invoiceId) {
		Stripe.apiKey = apiKey;
		try {
			Invoice invoice = Invoice.retrieve(invoiceId);
			if(invoice == null) {
				return invoice;
			}
			ChargeCollection paymentCollection = Charge.list(ChargeListParams.builder().setPaymentIntent(invoice.getPaymentIntent()).build());
			List<Charge> payments = paymentCollection.getData();
			if(payments == null || payments.isEmpty()) {
				return null;
			}
			for (Charge charge : payments) {
				if(charge.getRefunded() || charge.getAmountRefunded() > 0) {
					return null;
				}
			}
			return invoice;
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}

	/**
	 * A plain retrieve without the charge checks of getInvoice, for invoices that may not be paid
	 * yet; errors are logged and give null.
	 */
	public Invoice getSubscriptionInvoice(String apiKey, String invoiceId) {
		Stripe.apiKey = apiKey;
		try {
			return Invoice.retrieve(invoiceId);
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}

	/**
	 * Errors are logged and give null.
	 */
	public Charge getChargeById(String apiKey, String chargeId) {
		Stripe.apiKey = apiKey;
		try {
			return Charge.retrieve(chargeId);
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}

	/**
	 * Cancels one item of an active subscription. A subscription with a single item is instead set
	 * to cancel at period end. Otherwise the matching item's quantity is set to zero, and the
	 * subscription is reloaded to see whether anything is left. Errors are rethrown unchanged.
	 */
	public Subscription doCancelSubscriptionForItem(String apiKey, String subscriptionId, String menuItemId, boolean comboItem, TicketItem ticketItem) throws Exception {
		Stripe.apiKey = apiKey;
		try {
			Subscription subscription = Subscription.retrieve(subscriptionId);
			if (subscription == null || !subscription.getStatus().equalsIgnoreCase("active")) {
				throw new PosException("Subscription is not valid.");
			}
			List<SubscriptionItem> items = subscription.getItems().getData();
			if(items.size() == 1) {
				return subscription.update(SubscriptionUpdateParams.builder().setCancelAtPeriodEnd(true).build());
			}
			doCancelSubscriptionItem(menuItemId, ticketItem, items);
			// Reloaded because the item update changed quantities on the server, not in the list
			// held locally.
			subscription = Subscription.retrieve(subscriptionId);
			for (SubscriptionItem subscriptionItem : subscription.getItems().getData()) {
				if(subscriptionItem.getQuantity() > 0) {
					return subscription;
				}
			}
			// no item has any quantity left, so the whole subscription ends at period end
			return subscription.update(SubscriptionUpdateParams.builder().setCancelAtPeriodEnd(true).build());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Cancels immediately, with no final invoice and no proration, unlike the period-end cancel in
	 * doCancelSubscriptionForItem.
	 */
	public Subscription doCancelSubscription(String apiKey, String subscriptionId) throws Exception {
		Stripe.apiKey = apiKey;
		try {
			Subscription subscription = Subscription.retrieve(subscriptionId);
			return subscription.cancel(SubscriptionCancelParams.builder()
				.setInvoiceNow(false)
				.setProrate(false)
				.build());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * For a featured menu item, each combo item is cancelled by matching both its product and the
	 * parent's id stored in metadata. Otherwise only the given menuItemId is matched by product.
	 */
	private void doCancelSubscriptionItem(String menuItemId, TicketItem ticketItem, List<SubscriptionItem> items) throws StripeException {
		MenuItem menuItem = ticketItem.getMenuItem();
		if (menuItem.isFeatured()) {
			for (TicketItem comboTicetItem : ticketItem.getComboItems()) {
				doCancelSubscriptionItem(comboTicetItem.getMenuItemId(), ticketItem.getMenuItemId(), items, true);
			}
		}
		else {
			doCancelSubscriptionItem(menuItemId, ticketItem.getMenuItemId(), items, false);
		}
	}

	/**
	 * Picks the first item whose price product equals menuItemId; when oneTimeLicense is set, its
	 * parentMenuItemId metadata must also equal parentItemId. That item's quantity is set to zero
	 * without proration. No match throws PosException, so for a combo the items handled before it
	 * are already zeroed.
	 */
	private void doCancelSubscriptionItem(String menuItemId, String parentItemId, List<SubscriptionItem> items, boolean oneTimeLicense)
			throws StripeException {
		SubscriptionItem toBeCancelledSubscriptionItem = null;
		for (SubscriptionItem subscriptionItem : items) {
			if (oneTimeLicense) {
				String parentMenuItemId = subscriptionItem.getMetadata().get("parentMenuItemId");
				if(StringUtils.isBlank(parentMenuItemId)) {
					continue;
				}
				if(!parentItemId.equals(parentMenuItemId)) {
					continue;
				}
			}
			String stripeProductId = subscriptionItem.getPrice().getProduct();
			if(stripeProductId.equals(menuItemId)) {
				toBeCancelledSubscriptionItem = subscriptionItem;
				break;
			}
		}
		if(toBeCancelledSubscriptionItem == null) {
			throw new PosException("Subscription already canceled.");
		}
		toBeCancelledSubscriptionItem.update(SubscriptionItemUpdateParams.builder()
			.setQuantity(0L)
			.setProrationBehavior(SubscriptionItemUpdateParams.ProrationBehavior.NONE)
			.build());
	}

	/**
	 * Deletes the card and returns the deleted object; failures are wrapped in RuntimeException.
	 */
	public Card removeCreditCard(String stripeApiKey, com.stripe.model.Card creditCard) {
		Stripe.apiKey = stripeApiKey;
		try {
			return creditCard.delete();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the invoices of one subscription from a single list call. Errors are logged and give
	 * an empty list, never null.
	 */
	public List<Invoice> getInvoices(String stripeApiKey, String subscriptionId) {
		Stripe.apiKey = stripeApiKey;
		List<Invoice> invoices = new ArrayList<>();
		try {
			InvoiceCollection invoiceCollection = Invoice.list(InvoiceListParams.builder().setSubscription(subscriptionId).build());
			if(invoiceCollection != null) {
				invoices.addAll(invoiceCollection.getData());
			}
		}
		catch (Exception ex) {
			PosLog.error(getClass(), ex.getMessage());
		}
		return invoices;
	}

	/**
	 * Switches the subscription to automatic charging with the card as its default payment method,
	 * then pays the invoice with that card if it is still unpaid. It returns a freshly retrieved
	 * subscription, which is null if that retrieve fails. Stripe errors from the update and the
	 * payment propagate to the caller.
	 */
	public Subscription doPayPendingInvoice(String stripeApiKey, Card stripeCard, Subscription subscription,
			Invoice invoice) throws Exception {
		Stripe.apiKey = stripeApiKey;

		subscription.update(SubscriptionUpdateParams.builder()
				.setDefaultPaymentMethod(stripeCard.getId())
				.setProrationBehavior(SubscriptionUpdateParams.ProrationBehavior.ALWAYS_INVOICE)
				.setCollectionMethod(SubscriptionUpdateParams.CollectionMethod.CHARGE_AUTOMATICALLY).build());
		if (!invoice.getPaid()) {
			invoice.pay(InvoicePayParams.builder().setPaymentMethod(stripeCard.getId()).build());
		}
		return getSubscription(stripeApiKey, subscription.getId());
	}

	/**
	 * Throws PosException when the invoice's payment intent has no charges or any refunded charge.
	 * The message names an incomplete license payment when a subscription is given, and a
	 * cancelled order otherwise. A null invoice passes without a request.
	 */
	public void validateInvoice(String apiKey, Invoice invoice, Subscription subscription) {
		if (invoice == null) {
			return;
		}
		try {
			Stripe.apiKey = apiKey;
			ChargeCollection paymentCollection = Charge.list(ChargeListParams.builder().setPaymentIntent(invoice.getPaymentIntent()).build());
			List<Charge> payments = paymentCollection.getData();
			if(payments == null || payments.isEmpty() || isRefunded(payments)) {
				if(subscription != null) {
					throw new PosException("Payment for current subscription is incomplete. Could not activate license.");
				}
				throw new PosException("Order is cancelled.");
			}
		} catch (ApiConnectionException e) {
			throw new PosException(CONNECTION_FAILED);
		} catch (StripeException e) {
			throw new PosException(e.getMessage());
		}
	}

	/**
	 * True if any charge is fully refunded or has any refunded amount, for example 100 cents
	 * refunded out of 5000.
	 */
	private boolean isRefunded(List<Charge> payments) {
		for (Charge charge : payments) {
			if (charge.getRefunded() || charge.getAmountRefunded() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when the subscription's latest invoice has at least one charge and none of them is
	 * refunded. A missing subscription or invoice gives false, while Stripe errors become
	 * PosException.
	 */
	public boolean isPaid(String apiKey, Subscription subscription) {
		if (subscription == null || subscription.getLatestInvoice() == null) {
			return false;
		}
		Invoice invoice = getSubscriptionInvoice(apiKey, subscription.getLatestInvoice());
		if (invoice == null) {
			return false;
		}
		try {
			Stripe.apiKey = apiKey;
			ChargeCollection paymentCollection = Charge.list(ChargeListParams.builder().setPaymentIntent(invoice.getPaymentIntent()).build());
			List<Charge> payments = paymentCollection.getData();
			if(payments == null || payments.isEmpty() || isRefunded(payments)) {
				return false;
			}
			return true;
		} catch (ApiConnectionException e) {
			throw new PosException(CONNECTION_FAILED);
		} catch (StripeException e) {
			throw new PosException(e.getMessage());
		}
	}

	/**
	 * Grows an existing subscription, whose id is the ticket id, to match the ticket. It raises
	 * top-level quantities, resets combo quantities and adds new menu items, and fails with
	 * PosException when nothing would change. Card and invalid-request errors become PosException
	 * with Stripe's message.
	 */
	public Subscription updateSubscription(String apiKey, Ticket ticket) {
		Stripe.apiKey = apiKey;
		try {
			Subscription subscription = Subscription.retrieve(ticket.getId());
			if (subscription == null) {
				throw new PosException("No order found.");
			}
			// Total ticket quantity per menu item id; two lines of the same item with 2 and 1 give
			// 3.
			Map<String, Double> ticketItemMap = new HashMap<>();
			for (TicketItem ticketItem : ticket.getTicketItems()) {
				Double exQua = ticketItemMap.get(ticketItem.getMenuItemId());
				if (exQua == null) {
					exQua = 0.0;
				}
				exQua += ticketItem.getQuantity();
				ticketItemMap.put(ticketItem.getMenuItemId(), exQua);
			}
			List<SubscriptionItem> items = subscription.getItems().getData();
			// Combo items are keyed by the parent and child menu ids joined with an underscore, so
			// P and C give P_C; this matches how subscription items store their parent id.
			Map<String, TicketItem> comboItemMap = new HashMap<>();
			for (TicketItem ticketItem : ticket.getTicketItems()) {
				if (ticketItem.getComboItems() != null && ticketItem.getComboItems().size() > 0) {
					for (TicketItem comboTicketItem : ticketItem.getComboItems()) {
						comboItemMap.put(ticketItem.getMenuItemId() + "_" + comboTicketItem.getMenuItemId(), comboTicketItem);
					}
				}

			}
			SubscriptionUpdateParams.Builder increaseQuaOrNewItemBuilder = SubscriptionUpdateParams.builder()
					.setCancelAtPeriodEnd(false)
					.setPaymentBehavior(SubscriptionUpdateParams.PaymentBehavior.ERROR_IF_INCOMPLETE)
					.setProrationBehavior(SubscriptionUpdateParams.ProrationBehavior.ALWAYS_INVOICE);
			boolean quantityIncrease = false;
			Map<String, SubscriptionItem> existingItemMap = new HashMap<>();
			for (SubscriptionItem subscriptionItem : items) {
				String parentMenuItemId = subscriptionItem.getMetadata() == null ? null : subscriptionItem.getMetadata().get("parentMenuItemId");
				// An item is top-level when it has no parent metadata or names itself as its
				// parent. Its quantity is raised only when the ticket total is larger: an item at
				// 2 with a ticket total of 5 becomes 5, while a total of 1 leaves it at 2.
				if (subscriptionItem.getPrice().getProduct().equals(parentMenuItemId) || StringUtils.isBlank(parentMenuItemId)) {
					existingItemMap.put(subscriptionItem.getPrice().getProduct(), subscriptionItem);
					Double ticketItemQuantity = ticketItemMap.get(subscriptionItem.getPrice().getProduct());
					if (ticketItemQuantity != null && ticketItemQuantity > subscriptionItem.getQuantity()) {
						increaseQuaOrNewItemBuilder = increaseQuaOrNewItemBuilder.addItem(
								SubscriptionUpdateParams.Item.builder()
										.setId(subscriptionItem.getId())
										.setQuantity(ticketItemQuantity.longValue())
										.build());
						quantityIncrease = true;
					}
					continue;
				}
				// A combo item found on the ticket is set to the ticket's combo quantity, whether
				// that is higher or lower, and still counts as a change.
				TicketItem comboTicketItem = comboItemMap.get(parentMenuItemId + "_" + subscriptionItem.getPrice().getProduct());
				if (comboTicketItem != null) {
					increaseQuaOrNewItemBuilder = increaseQuaOrNewItemBuilder.addItem(SubscriptionUpdateParams.Item.builder()
							.setId(subscriptionItem.getId())
							.setQuantity(comboTicketItem.getQuantity().longValue())
							.build());
					quantityIncrease = true;
				}
			}
			// The recurring interval for new inline prices comes from the first ticket item's
			// price_interval property.
			SubscriptionUpdateParams.Item.PriceData.Recurring.Interval itemInterval = getUpdateInterval(ticket.getTicketItems().get(0));
			for (TicketItem ticketItem : ticket.getTicketItems()) {
				// Ticket items that have an id, or whose menu item is already a top-level
				// subscription item, are not added again.
				if (StringUtils.isNotBlank(ticketItem.getId()) || existingItemMap.get(ticketItem.getMenuItemId()) != null) {
					continue;
				}
				boolean isCombo = ticketItem.getComboItems() != null && ticketItem.getComboItems().size() > 0;
				if (isCombo) {
					increaseQuaOrNewItemBuilder = addItem(increaseQuaOrNewItemBuilder, ticketItem.getMenuItemId(), ticketItem, itemInterval, (long) (ticketItem.getUnitPrice() * 100));
					Map<String, String> metaData = new HashMap<>();
					metaData.put("isComboItem", "true");
					for (TicketItem comboTicketItem : ticketItem.getComboItems()) {
						increaseQuaOrNewItemBuilder = addItem(increaseQuaOrNewItemBuilder, ticketItem.getMenuItemId(), comboTicketItem, itemInterval, 0);
					}
				}
				else if(ticketItem.isService()) {
					increaseQuaOrNewItemBuilder = increaseQuaOrNewItemBuilder.addAddInvoiceItem(SubscriptionUpdateParams.AddInvoiceItem.builder()
							.setQuantity(ticketItem.getQuantity().longValue())
							.setPrice(ticketItem.getProperty("price_id"))
							.build()
					);
				}
				else {
					increaseQuaOrNewItemBuilder = addItemWithPriceId(increaseQuaOrNewItemBuilder, ticketItem);
				}
				quantityIncrease = true;
			}
			if (!quantityIncrease) {
				throw new PosException("Please add new item or terminal.");
			}
			return subscription.update(increaseQuaOrNewItemBuilder.build());
		} catch (CardException ex) {
			PosLog.error(StripeBillingProcessor.class, ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (InvalidRequestException ex) {
			PosLog.error(StripeBillingProcessor.class, ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (PosException ex) {
			throw ex;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Matches price_interval against the enum's wire values, such as month; an unknown or missing
	 * value gives null.
	 */
	private static SubscriptionUpdateParams.Item.PriceData.Recurring.Interval getUpdateInterval(TicketItem ticketItem) {
		String itemInterval = ticketItem.getProperty("price_interval");
		for (SubscriptionUpdateParams.Item.PriceData.Recurring.Interval interval : SubscriptionUpdateParams.Item.PriceData.Recurring.Interval.values()) {
			if(interval.getValue().equals(itemInterval)) {
				return interval;
			}
		}
		return null;
	}

	/**
	 * Update-side counterpart of the create addItem: it adds an inline recurring price at the
	 * given cents, with parentMenuItemId metadata.
	 */
	private SubscriptionUpdateParams.Builder addItem(SubscriptionUpdateParams.Builder builder, String parentMenuItemId, TicketItem ticketItem,
			SubscriptionUpdateParams.Item.PriceData.Recurring.Interval interval, long amount) {
		SubscriptionUpdateParams.Item.PriceData.Builder itemPriceBuilder = SubscriptionUpdateParams.Item.PriceData.builder();
		itemPriceBuilder = itemPriceBuilder
			.setProduct(ticketItem.getMenuItemId())
			.setRecurring(SubscriptionUpdateParams.Item.PriceData.Recurring.builder().setInterval(interval).build())
			.setUnitAmount(amount)
			.setCurrency("usd");

		return builder.addItem(SubscriptionUpdateParams.Item.builder()
			.setQuantity(ticketItem.getQuantity().longValue())
			.setPriceData(itemPriceBuilder.build())
			.putMetadata("parentMenuItemId", parentMenuItemId)
			.build());
	}

	/**
	 * Adds a new recurring item at the ticket item's stored price_id, with its quantity truncated
	 * to a whole number.
	 */
	private SubscriptionUpdateParams.Builder addItemWithPriceId(SubscriptionUpdateParams.Builder builder, TicketItem ticketItem) {
		return builder
			.addItem(SubscriptionUpdateParams.Item.builder()
				.setQuantity(ticketItem.getQuantity().longValue())
				.setPrice(ticketItem.getProperty("price_id"))
				.build());
	}

}
