/*
 * Wraps the Stripe Java client for store subscriptions. It lists products and prices, reads
 * customers and their saved cards, tokenizes cards, validates promotion codes and coupons, and
 * creates, updates and cancels subscriptions. Each network call first writes the caller's key into
 * the static Stripe.apiKey, so that key is process-wide state shared by every call. Subscription
 * lookups run from getAllSubscriptionsByStoreId, a search on the storeId metadata, through
 * getSubscriptions, which filters by product and sorts by status, and on to getSubscription or
 * getActiveSubscription. setSubscriptionPropertiesToGlobalConfig mirrors the result into
 * GlobalConfigDAO, and getLastSubscription reads that mirror back as a fallback.
 */
package com.pelbeno.workspace.subscription;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.pelbeno.siiopa.common.model.SubscriptionStatus;
import com.stripe.Stripe;
import com.stripe.exception.CardException;
import com.stripe.exception.InvalidRequestException;
import com.stripe.exception.StripeException;
import com.stripe.model.Card;
import com.stripe.model.Coupon;
import com.stripe.model.Customer;
import com.stripe.model.PaymentSource;
import com.stripe.model.Price;
import com.stripe.model.PriceCollection;
import com.stripe.model.Product;
import com.stripe.model.ProductCollection;
import com.stripe.model.PromotionCode;
import com.stripe.model.PromotionCodeCollection;
import com.stripe.model.Source;
import com.stripe.model.Subscription;
import com.stripe.model.SubscriptionCollection;
import com.stripe.model.SubscriptionItem;
import com.stripe.model.SubscriptionSearchResult;
import com.stripe.model.Token;
import com.stripe.net.RequestOptions;
import com.stripe.param.CustomerRetrieveParams;
import com.stripe.param.CustomerUpdateParams;
import com.stripe.param.PriceListParams;
import com.stripe.param.ProductListParams;
import com.stripe.param.SubscriptionCancelParams;
import com.stripe.param.SubscriptionCreateParams;
import com.stripe.param.SubscriptionListParams;
import com.stripe.param.SubscriptionSearchParams;
import com.stripe.param.SubscriptionUpdateParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Period;

public class StripeUtil {

	/**
	 * Keys for the map-based Stripe calls (token, source, customer create and card update); they
	 * must equal Stripe's API field names, or the request carries an unknown parameter.
	 */
	private static final String STRIPE_CARD_HOLDER_NAME = "name";
	private static final String STRIPE_METADATA = "metadata";
	private static final String STRIPE_CARD_EXP_YEAR = "exp_year";
	private static final String STRIPE_CARD_EXP_MONTH = "exp_month";
	private static final String STRIPE_CARD_NUMBER = "number";
	private static final String STRIPE_CARD_CVC = "cvc";
	private static final String STRIPE_MODEL_CARD = "card";
	private static final String STRIPE_MODEL_SOURCE = "source";
	private static final String STRIPE_MODEL_ID = "id";
	private static final String STRIPE_CUSTOMER_EMAIL = "email";
	/**
	 * Collects every active product by paging 100 at a time until Stripe reports no more pages;
	 * any failure is logged and rethrown wrapped in RuntimeException.
	 */
	public static List<Product> getProducts(String stripeApiKey) {
		Stripe.apiKey = stripeApiKey;
		
		try {
			// 100 is the largest page size Stripe's list endpoints accept, so this keeps the
			// number of round trips as low as it can be.
			ProductCollection collection = Product.list(ProductListParams.builder().setLimit(100L).setActive(true).build());
			List<Product> products = collection.getData();
			
			while(collection.getHasMore()) {
				// The cursor is the id of the last item on the current page, so the next request
				// resumes right after it; for example, 250 products arrive as pages of 100, 100
				// and 50.
				ProductListParams params = ProductListParams.builder()
						.setLimit(100L)
						.setStartingAfter(
								collection.getData().get(collection.getData().size() - 1).getId()
						)
						.setActive(true)
						.build();

				collection = Product.list(params);
				// Later pages are appended into the list object returned by the first page, so
				// that grown list is what the caller receives.
				products.addAll(collection.getData());
			}
			
			return products;
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same cursor paging as getProducts, limited to active prices of one product; the product id
	 * is repeated on every page request so the filter holds across pages.
	 */
	public static List<Price> getPrices(String stripeApiKey, String productId) {
		Stripe.apiKey = stripeApiKey;

		try {
			PriceCollection priceCollection = Price.list(PriceListParams.builder()
					.setActive(true)
					.setLimit(100L)
					.setProduct(productId)
					.build()
			);
			List<Price> plans = priceCollection.getData();

			while(priceCollection.getHasMore()) {
				PriceListParams params = PriceListParams.builder()
						.setActive(true)
						.setLimit(100L)
						.setProduct(productId)
						.setStartingAfter(
								priceCollection.getData().get(priceCollection.getData().size() - 1).getId()
						)
						.build();

				priceCollection = Price.list(params);
				plans.addAll(priceCollection.getData());
			}
			return plans;
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads the customer with sources expanded, then keeps only the sources that are Card
	 * instances, so other payment source types are dropped. Returns null when the customer cannot
	 * be found or has no sources, and an empty list when it has sources but no cards.
	 */
	public static List<com.stripe.model.Card> getCards(String stripeApiKey, String stripeCustomerId) {
		Stripe.apiKey = stripeApiKey;
		
		try {
			Customer stripeCustomer = StripeUtil.getCustomerById(stripeApiKey, stripeCustomerId);
			if(stripeCustomer == null || stripeCustomer.getSources() == null) {
				return null;
			}
			
			List<com.stripe.model.Card> cards = new ArrayList<>();
			List<PaymentSource> accounts = stripeCustomer.getSources().getData();
			if(accounts != null && !accounts.isEmpty()) {
				for (Iterator<PaymentSource> iterator = accounts.iterator(); iterator.hasNext();) {
					Object account = iterator.next();
					if(account instanceof com.stripe.model.Card) {
						com.stripe.model.Card creditCard = (com.stripe.model.Card) account;
						cards.add(creditCard);
					}
				}
			}
			return cards;
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Passing a null product makes the blank-product check below return the retrieved subscription
	 * without any item filtering.
	 */
	public static Subscription getSubscriptionById(String stripeApiKey, String subscriptionId) {
		return getSubscriptionById(stripeApiKey, subscriptionId, null);
	}

	/**
	 * With a product id, the subscription is returned only if one of its items is priced on that
	 * product with a quantity above zero; otherwise the result is null. Every exception is logged
	 * by message and also yields null, so an unknown id and a network failure look the same to
	 * callers.
	 */
	public static Subscription getSubscriptionById(String stripeApiKey, String subscriptionId, String productId) {
		Stripe.apiKey = stripeApiKey;
		try {
			Subscription subscription = Subscription.retrieve(subscriptionId);
			// No product filter or no item collection: the subscription is returned as fetched.
			if (subscription == null || StringUtils.isBlank(productId) || subscription.getItems() == null) {
				return subscription;
			}
			List<SubscriptionItem> result = subscription.getItems().getData();
			// An empty item list means no item can match the product, so null is returned even
			// though the subscription exists.
			if (result == null || result.size() <= 0) {
				return null;
			}
			for (SubscriptionItem subscriptionItem : result) {
				if (subscriptionItem.getPrice() != null && subscriptionItem.getPrice().getProduct().equals(productId)) {
					if (subscriptionItem.getQuantity() > 0) {
						return subscription;
					}
				}
			}
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e.getMessage());
		}
		return null;
	}
	/**
	 * Picks the customer's subscription for the product through getSubscription and converts it
	 * with the single-argument overload; the result is null when none matches.
	 */
	public static String getSubscriptionStatus(String stripeApiKey, String stripeCustomerId, String productId) {
		Stripe.apiKey = stripeApiKey;
		try {
			Subscription subscription = getSubscription(stripeApiKey, stripeCustomerId, productId);
			return getSubscriptionStatus(subscription);
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * Returns Stripe's status unchanged unless the subscription is not "active", has a trial end
	 * and that trial end has passed; in that case it returns "trail_end". The trial end is in Unix
	 * seconds, hence the multiplication by 1000. For example, a trial that ended 90 minutes ago
	 * gives days 0, hours -1 and minutes -30, which yields "trail_end"; a trial with two days left
	 * keeps a status such as "trialing". A trial that ended under a second ago has every checked
	 * field at zero and keeps Stripe's status.
	 */
	public static String getSubscriptionStatus(Subscription subscription) {
		if(subscription == null) {
			return null;
		}
		
		if(subscription.getTrialEnd() != null && !subscription.getStatus().equals("active")) {
			Date currentDate = new Date();
			Date expiredDate = new Date(subscription.getTrialEnd().longValue() * 1000);
			Period p = new Period(currentDate.getTime(), expiredDate.getTime());

			// Whole days come from the total milliseconds, while the smaller units come from the
			// Period fields. This is needed because calculateDays truncates, so 10 hours past the
			// trial end still counts as 0 days and only the hours field shows that the time is
			// negative.
			long days = calculateDays(currentDate, expiredDate);
			long hours = p.getHours();
			long minutes = p.getMinutes();
			long seconds = p.getSeconds();

			if (days < 0 || hours < 0 || minutes < 0 || seconds < 0) {
				return "trail_end";
			}
		}
		return subscription.getStatus();
	}

	/**
	 * True only for a subscription that is not "active", has a trial end and has time left before
	 * it. getActivePrice uses this to keep a non-active subscription usable during its trial.
	 */
	public static boolean hasActiveTrialPeriod(Subscription subscription) {
		if(subscription  == null) {
			return false;
		}

		if(subscription.getTrialEnd() != null && !subscription.getStatus().equals("active")) {
			Date currentDate = new Date();
			Date expiredDate = new Date(subscription.getTrialEnd().longValue() * 1000);
			Period p = new Period(currentDate.getTime(), expiredDate.getTime());

			long days = calculateDays(currentDate, expiredDate);
			long hours = p.getHours();
			long minutes = p.getMinutes();
			long seconds = p.getSeconds();

			// Every field at or below zero means the trial end has been reached; with 3 hours
			// left, hours is 3 and the method returns true.
			if (days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Falls back to the subscription id stored in global config when none is passed. Builds a
	 * localized text from the largest non-zero unit left in the trial, or an expiry text around
	 * the product label once the trial has passed. It returns null for active subscriptions, for
	 * those with no trial end, and when less than a second remains.
	 */
	public static String getSubscriptionTrialStatus(String stripeApiKey, Subscription subscription, SubscriptionProduct stripeProduct) {
		if(subscription == null) {
			subscription = getLastSubscription(stripeApiKey, stripeProduct);
			if (subscription == null) {
				return null;
			}
		}
		
		if(subscription.getTrialEnd() != null && !subscription.getStatus().equals("active")) {
			Date currentDate = new Date();
			Date expiredDate = new Date(subscription.getTrialEnd().longValue() * 1000);
			
			Period p = new Period(currentDate.getTime(), expiredDate.getTime());
			
			long days = calculateDays(currentDate, expiredDate);
			long hours = p.getHours();
			long minutes = p.getMinutes();
			long seconds = p.getSeconds();
			
			if(days >= 0 && hours >= 0 && minutes >= 0 && seconds >= 0) {
				String trialMsg = Messages.getString("StripeUtil.3");
				// The day count is shown rounded up: with 2 days and 5 hours left, calculateDays
				// gives 2 and the message shows 3 with the plural key.
				if(days > 0) {
					days+=1;
					return trialMsg + " " + days + " " + (days > 1 ? Messages.getString("StripeUtil.4") : Messages.getString("StripeUtil.5"));
				}
				
				if(hours > 0) {
					return trialMsg + " " + hours + " " + (hours > 1 ? Messages.getString("StripeUtil.6") : Messages.getString("StripeUtil.7"));
				}
				
				if(minutes > 0) {
					return trialMsg + " " + minutes + " " + (minutes > 1  ? Messages.getString("StripeUtil.8") : Messages.getString("StripeUtil.9"));
				}
				
				if(seconds > 0) {
					return trialMsg + " " + seconds + " " + (seconds > 1 ? Messages.getString("StripeUtil.10") : Messages.getString("StripeUtil.11"));
				}
			}
			else {
				return Messages.getString("StripeUtil.1") + " " + stripeProduct.getLabel() + " " + Messages.getString("StripeUtil.2");
			}
		}
		return null;
	}
	/**
	 * Truncates toward zero in both directions: 47 hours gives 1, and minus 47 hours gives -1.
	 */
	private static long calculateDays(Date currentDate, Date expiredDate) {
		return TimeUnit.MILLISECONDS.toDays(expiredDate.getTime() - currentDate.getTime());
	}
	/**
	 * Prefers the subscription found by the store search; if none is found, it uses the id last
	 * stored in global config.
	 */
	public static Subscription getCurrentSubscription(String stripeApiKey, String stripeCustomerId, SubscriptionProduct stripeProduct) {
		Subscription subscription = getSubscription(stripeApiKey, stripeCustomerId, stripeProduct.getId());
		if(subscription != null) {
			return subscription;
		}
		return getLastSubscription(stripeApiKey, stripeProduct);
	}
	/**
	 * Reads the "<subscriptionKey>.id" property that setSubscriptionPropertiesToGlobalConfig
	 * writes, then fetches that id filtered by the product. A blank stored id gives null.
	 */
	public static Subscription getLastSubscription(String stripeApiKey, SubscriptionProduct stripeProduct) {
		String oldSubscriptionId = GlobalConfigDAO.getInstance().getProperty(stripeProduct.getSubscriptionKey() + ".id");
		if(StringUtils.isBlank(oldSubscriptionId)) {
			return null;
		}
		return StripeUtil.getSubscriptionById(stripeApiKey, oldSubscriptionId, stripeProduct.getId());
	}
	/**
	 * Counts calendar days between the local dates of now and the trial end, not elapsed time. At
	 * 23:00, a trial ending at 01:00 the next day gives 1 even though 2 hours remain, and the
	 * count goes negative once the end date has passed. Returns null when there is no
	 * subscription, when it is active, or when it has no trial end.
	 */
	public static Integer getSubscriptionTrailEndDayCount(String stripeApiKey, String stripeCustomerId, String productId) {
		Stripe.apiKey = stripeApiKey;
		try {
			Subscription subscription = getSubscription(stripeApiKey, stripeCustomerId, productId);
			if(subscription == null) {
				return null;
			}
			
			if(subscription.getTrialEnd() != null && !subscription.getStatus().equals("active")) {
				Date currentDate = new Date();
				Date expiredDate = new Date(subscription.getTrialEnd().longValue() * 1000);
				return Days.daysBetween(new LocalDate(currentDate.getTime()), new LocalDate(expiredDate.getTime())).getDays();
			}
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
		return null;
	}

	/**
	 * Walks the status-sorted list and returns the first subscription that has an item on the
	 * product and either has a trial end or a status that isCanceled does not reject.
	 */
	public static Subscription getActiveSubscription(String stripeApiKey, String stripeCustomerId, String productId) {
		List<Subscription> subscriptionList = getSubscriptions(stripeApiKey, stripeCustomerId, productId);
		if(subscriptionList == null || subscriptionList.isEmpty()) {
			return null;
		}
		for(Subscription subscription : subscriptionList) {
			if(subscription.getItems() == null || subscription.getItems().getData() == null) {
				continue;
			}
			for (SubscriptionItem subscriptionItem : subscription.getItems().getData()) {
				if (subscriptionItem.getPrice().getProduct().equals(productId)) {
					if (subscription.getTrialEnd() != null || !isCanceled(subscription)) {
						return subscription;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first "active" subscription, otherwise the first in status order. With statuses
	 * past_due and trialing and none active, the past_due one is returned because it sorts first.
	 */
	public static Subscription getSubscription(String stripeApiKey, String stripeCustomerId, String productId) {
		List<Subscription> subscriptionList = getSubscriptions(stripeApiKey, stripeCustomerId, productId);
		if(subscriptionList == null || subscriptionList.isEmpty()) {
			return null;
		}

		for(Subscription subscription : subscriptionList) {
			if (subscription.getStatus() != null && subscription.getStatus().equals("active")) {
				return subscription;
			}
		}

		return subscriptionList.get(0);
	}

	/**
	 * A subscription counts as valid for a product exactly when getActivePrice finds a price for
	 * it.
	 */
	public static boolean isValidSubscriptionProduct(Subscription subscription, String productId) {
		return getActivePrice(subscription, productId) != null;
	}

	/**
	 * Returns the price of the first item on the product with a quantity above zero. A
	 * subscription whose status is not the active one is still accepted while hasActiveTrialPeriod
	 * holds, so a trial with time left passes even though isCanceled is true.
	 */
	public static Price getActivePrice(Subscription subscription, String productId) {
		if(subscription == null || subscription.getItems() == null || subscription.getItems().getData() == null) {
			return null;
		}
		if (isCanceled(subscription) && !hasActiveTrialPeriod(subscription)) {
			return null;
		}

		for(SubscriptionItem subscriptionItem : subscription.getItems().getData()) {
			if(subscriptionItem.getPrice() == null) {
				continue;
			}
			if (subscriptionItem.getPrice().getProduct().equals(productId) && subscriptionItem.getQuantity() > 0) {
				return subscriptionItem.getPrice();
			}
		}
		return null;
	}

	/**
	 * A null status, or any status text other than SubscriptionStatus.ACTIVE's name, counts as
	 * canceled here.
	 */
	public static boolean isCanceled(Subscription subscription) {
		return subscription.getStatus() == null || !subscription.getStatus().equals(SubscriptionStatus.ACTIVE.getStatusName());
	}
	/**
	 * Returns null when either id is blank. Otherwise it searches with the customer id as the
	 * storeId metadata value and keeps the subscriptions that have an item on the product with a
	 * quantity above zero. A search failure is logged and rethrown wrapped in RuntimeException.
	 */
	public static List<Subscription> getSubscriptions(String stripeApiKey, String stripeCustomerId, String initialProductId) {
		Stripe.apiKey = stripeApiKey;

		try {

			if (StringUtils.isBlank(stripeCustomerId) || StringUtils.isBlank(initialProductId)) {
				return null;
			}

			List<Subscription> validSubscriptions = new ArrayList<>();
			List<Subscription> subscriptionList = getAllSubscriptionsByStoreId(stripeApiKey, stripeCustomerId);
			for(Subscription s : subscriptionList) {
				// The search returns only non-canceled subscriptions; those without items are
				// skipped because no item can match the product.
				List<SubscriptionItem> subscriptionItems = s.getItems().getData();
				if(subscriptionItems == null || subscriptionItems.size() <= 0) {
					continue;
				}
				for(SubscriptionItem subscriptionItem : subscriptionItems) {
					if(subscriptionItem.getPrice() == null) {
						continue;
					}
					if(subscriptionItem.getPrice().getProduct().equals(initialProductId)) {
						if(subscriptionItem.getQuantity() > 0) {
							validSubscriptions.add(s);
						}
					}
				}
			}
			// Sorts by status text in ascending order, so "active" comes before "past_due" and
			// "trialing". getSubscription relies on this order for its fallback, and a null status
			// compares as equal to anything.
			Collections.sort(validSubscriptions, new Comparator<Subscription>() {
				@Override
				public int compare(Subscription o1, Subscription o2) {
					if(o1.getStatus() == null || o2.getStatus() == null) {
						return 0;
					}
					return o1.getStatus().compareTo(o2.getStatus());
				}
			});

			return validSubscriptions;
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null for a blank customer id. Otherwise it returns only the first page of Stripe's
	 * list call for the customer, with no status filter set here and no paging. Failures are
	 * wrapped without being logged.
	 */
	public static List<Subscription> getActiveSubscriptionsForStore(String stripeApiKey, String stripeCustomerId) {
		Stripe.apiKey = stripeApiKey;

		try {
			if(StringUtils.isBlank(stripeCustomerId)) {
				return null;
			}
			
			SubscriptionCollection subscriptionCollection = Subscription.list(SubscriptionListParams.builder()
																		.setCustomer(stripeCustomerId)
																		.build());
			return subscriptionCollection.getData();
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up the product's subscriptions and cancels the non-active ones. Any failure is only
	 * logged, so callers never see an exception from this method.
	 */
	public static void doCancelNonActiveSubscriptionIfNeeded(String stripeApiKey, String stripeCustomerId, SubscriptionProduct stripeProduct) {
		try {
			List<Subscription> subscriptions = getSubscriptions(stripeApiKey, stripeCustomerId, stripeProduct.getId());
			doCancelNonActiveSubscriptionIfNeeded(stripeApiKey, stripeProduct, subscriptions);

		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
		}
	}

	/**
	 * Cancels each subscription whose status is not "active" and that has an item on the product,
	 * so trialing and past_due ones are canceled too. The break stops after one cancel, so a
	 * subscription with several matching items is canceled once.
	 */
	public static void doCancelNonActiveSubscriptionIfNeeded(String stripeApiKey, SubscriptionProduct stripeProduct, List<Subscription> subscriptions) throws Exception {
		if (subscriptions == null || subscriptions.isEmpty()) {
			return;
		}
			for (Subscription oldSubscription : subscriptions) {
				if (oldSubscription.getStatus() == null || !oldSubscription.getStatus().equals("active")) {
					List<SubscriptionItem> items = oldSubscription.getItems().getData();
					if (items == null || items.size() == 0) {
						continue;
					}
					for (SubscriptionItem subscriptionItem : items) {
						Price price = subscriptionItem.getPrice();
						if (price != null && price.getProduct().equals(stripeProduct.getId())) {
							doCancelSubscription(stripeApiKey, oldSubscription);
							break;
						}
					}
				}
			}
	}

	/**
	 * True when the subscription has more than one item.
	 */
	public static boolean hasMultipleProducts(Subscription subscription) {
		return subscription.getItems() != null && subscription.getItems().getData() != null && subscription.getItems().getData().size() > 1;
	}

	/**
	 * Fetches the current state first, so a subscription that is already canceled is returned
	 * without a second cancel request. Otherwise it cancels at once, with no final invoice and no
	 * proration credit.
	 */
	public static Subscription doCancelSubscription(String stripeApiKey, Subscription subscription) {
		Stripe.apiKey = stripeApiKey;
		
		try {
			subscription = Subscription.retrieve(subscription.getId());
			if(subscription.getStatus().equals("canceled")) {
				return subscription;
			}
			
			subscription = subscription.cancel(SubscriptionCancelParams.builder()
																		.setInvoiceNow(false)
																		.setProrate(false)
																		.build());
			return subscription;
		}
		catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Expands "sources" so that getSources is populated for the card lookups that read it, such as
	 * getCards and getCardById.
	 */
	public static Customer getCustomerById(String apiKey, String customerId) {
		Stripe.apiKey = apiKey;
		
		try {
			return Customer.retrieve(customerId, CustomerRetrieveParams.builder().addExpand("sources").build(),RequestOptions.getDefault());
		} catch (Exception e) {
			// unknown customer: treated as not found
		}
		
		return null;
	}

	/**
	 * Looks up the customer first and creates it only if it is missing, so repeated calls with the
	 * same id do not create duplicate customers.
	 */
	public static Customer createCustomer(String apiKey, String customerEmail, String customerId) {
		Stripe.apiKey = apiKey;
		
		try {
			Customer customer = StripeUtil.getCustomerById(apiKey, customerId);
			if(customer == null) {
				customer = createCustomer(customerEmail, customerId);
			} 
			return customer;
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * The caller's id is sent as the Stripe customer id when it is not empty, so later
	 * getCustomerById calls with that id find this customer; without an id, Stripe generates one.
	 * Stripe errors propagate to the caller.
	 */
	private static Customer createCustomer(String customerEmail, String customerId) throws StripeException {
		Map<String, Object> customerParams = new HashMap<String, Object>();
		customerParams.put(STRIPE_CUSTOMER_EMAIL, customerEmail);
		if(StringUtils.isNotEmpty(customerId)) {
			customerParams.put(STRIPE_MODEL_ID, customerId);
		}
		return Customer.create(customerParams);
	}

	/**
	 * Same as the full overload but sends no cardholder name.
	 */
	public static Token createToken(String apiKey, String cardNumber, Integer cardExpMonth, Integer cardExpYear, String cvc, String outletId) {
		return createToken(apiKey, null, cardNumber, cardExpMonth, cardExpYear, cvc, outletId);
	}
	/**
	 * Tokenizes raw card details and tags the card metadata with the outlet id as a key set to
	 * true. A card decline becomes a PosException carrying Stripe's message; other errors are
	 * wrapped without logging.
	 */
	public static Token createToken(String apiKey, String cardHolderName, String cardNumber, Integer cardExpMonth,
			Integer cardExpYear, String cvc, String outletId) {
		Stripe.apiKey = apiKey;
		
		try {
			Map<String, Object> tokenParams = new HashMap<String, Object>();
			
			Map<String, Object> cardMetaData = new HashMap<>();
			cardMetaData.put(outletId, true);
			
			Map<String, Object> cardParams = new HashMap<>();
			if(cardHolderName != null) {
				cardParams.put(STRIPE_CARD_HOLDER_NAME, cardHolderName);
			}
			cardParams.put(STRIPE_CARD_NUMBER, cardNumber);
			cardParams.put(STRIPE_CARD_EXP_MONTH, cardExpMonth);
			cardParams.put(STRIPE_CARD_EXP_YEAR, cardExpYear);
			cardParams.put(STRIPE_CARD_CVC, cvc);
			cardParams.put(STRIPE_METADATA, cardMetaData);
			
			tokenParams.put(STRIPE_MODEL_CARD, cardParams);
			return Token.create(tokenParams);
		} catch (CardException ex) {
			PosLog.error(StripeUtil.class, ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Resolves the customer, and the saved card only when a card id is given, then delegates. A
	 * card id that is not among the customer's sources leaves the card null, which makes the
	 * delegate create a new card.
	 */
	public static Card createOrUpdateCard(String apiKey, String stripeCustomerId, String stripeCardId, String cardHolderName, String cardNumber,
			Integer cardExpMonth, Integer cardExpYear, String cvc, String outletId) {
		Customer customer = getCustomerById(apiKey, stripeCustomerId);
		Card card = null;
		if(StringUtils.isNotBlank(stripeCardId)) {
			card = getCardById(customer, stripeCardId);
		}
		return createOrUpdateCard(apiKey, customer, card, cardHolderName, cardNumber, cardExpMonth, cardExpYear, cvc, outletId);
	}
	/**
	 * A null card takes the create path: it tokenizes the full details and attaches the token to
	 * the customer as a new source. An existing card is updated with only the name, expiry and
	 * metadata; the number and CVC are not sent. A card decline becomes a PosException with
	 * Stripe's message.
	 */
	public static Card createOrUpdateCard(String apiKey, Customer customer, Card stripeCard, String cardHolderName,
			String cardNumber, Integer cardExpMonth, Integer cardExpYear, String cvc, String outletId) {
		
		Stripe.apiKey = apiKey;
		
		try {
			Map<String, Object> cardMetaData = new HashMap<>();
			// Without an outlet id the metadata map stays empty rather than holding a null key.
			if(outletId != null) {
				cardMetaData.put(outletId, true);
			}
			
			if(stripeCard == null) {
				Map<String, Object> tokenParams = new HashMap<String, Object>();
				Map<String, Object> cardParams = new HashMap<String, Object>();
				
				if(StringUtils.isNotBlank(cardHolderName)) {
					cardParams.put(STRIPE_CARD_HOLDER_NAME, cardHolderName);
				}
				
				cardParams.put(STRIPE_CARD_NUMBER, cardNumber);
				cardParams.put(STRIPE_CARD_EXP_MONTH, cardExpMonth);
				cardParams.put(STRIPE_CARD_EXP_YEAR, cardExpYear);
				cardParams.put(STRIPE_CARD_CVC, cvc);
				cardParams.put(STRIPE_METADATA, cardMetaData);
				
				tokenParams.put(STRIPE_MODEL_CARD, cardParams);
				Token token = Token.create(tokenParams);
				
				Map<String, Object> sourceParams = new HashMap<String, Object>();
				sourceParams.put(STRIPE_MODEL_SOURCE, token.getId());
				// The source comes from a card token, which is why the result is cast to Card.
				return (Card) customer.getSources().create(sourceParams);
			}
			else {
				Map<String, Object> cardParams = new HashMap<String, Object>();

				if(StringUtils.isNotBlank(cardHolderName)) {
					cardParams.put(STRIPE_CARD_HOLDER_NAME, cardHolderName);
				}
				cardParams.put(STRIPE_CARD_EXP_MONTH, cardExpMonth);
				cardParams.put(STRIPE_CARD_EXP_YEAR, cardExpYear);
				cardParams.put(STRIPE_METADATA, cardMetaData);
				
				// Only the fields set above change on the saved card.
				return stripeCard.update(cardParams);
			}
		} catch (CardException ex) {
			PosLog.error(StripeUtil.class, ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same as the full overload but adds no storeId metadata.
	 */
	public static Subscription createSubscription(String apiKey, String stripeCustomerId, String stripePlanId, String lookupKey,
			String cardId, String promoCode, String discountId, String productId, Long planQuantity) {
		return createSubscription(apiKey, stripeCustomerId, stripePlanId, lookupKey, cardId, promoCode, discountId, productId, planQuantity, null);
	}
	/**
	 * A valid promotion code takes precedence, and a coupon is looked up only when no promotion
	 * code applies; both are checked against the product. The card is set as both the default
	 * payment method and the default source. ERROR_IF_INCOMPLETE makes Stripe reject the creation
	 * when the first payment fails, instead of leaving an incomplete subscription behind.
	 */
	public static Subscription createSubscription(String apiKey, String stripeCustomerId, String stripePriceId, String lookupKey,
			String cardId, String promoCode, String discountId, String productId, Long planQuantity, String storeId) {
		Stripe.apiKey = apiKey;
		
		try {
			// A PosException for an expired code raised here is caught by the generic handler
			// below and rethrown wrapped in RuntimeException.
			PromotionCode promotion = getPromotionByCode(apiKey, promoCode, productId);

			Coupon defaultCoupon = promotion != null ? null : getCoupon(apiKey, discountId, productId);
			
			SubscriptionCreateParams.Builder builder = SubscriptionCreateParams.builder()
																	.setCancelAtPeriodEnd(false)
																	.setCustomer(stripeCustomerId)
																	.setDefaultPaymentMethod(cardId)
																	.setDefaultSource(cardId)
																	.setPaymentBehavior(SubscriptionCreateParams.PaymentBehavior.ERROR_IF_INCOMPLETE)
																	.setCollectionMethod(SubscriptionCreateParams.CollectionMethod.CHARGE_AUTOMATICALLY)
																	.setProrationBehavior(SubscriptionCreateParams.ProrationBehavior.ALWAYS_INVOICE)
																	.setPromotionCode(promotion == null ? null : promotion.getId())
																	.setCoupon(defaultCoupon == null ? null : defaultCoupon.getId())
																	.addItem(SubscriptionCreateParams.Item.builder()
																	.setQuantity(planQuantity)
																	.setPrice(stripePriceId)
																	.build());

			// getAllSubscriptionsByStoreId searches on this storeId metadata, so a subscription
			// created without it is not found by those searches.
			if(!StringUtils.isBlank(storeId)) {
				builder = builder.putMetadata("storeId", storeId);
			}

			return Subscription.create(builder.build());
		} catch (CardException ex) {
			PosLog.error(StripeUtil.class, ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Changes the quantity of the first item priced on the product and keeps that same price, with
	 * proration turned off. If no item matches, the subscription is returned unchanged. Card and
	 * invalid-request errors are logged and rethrown as they are; other errors are wrapped.
	 */
	public static Subscription updateSubscriptionProductQuantity(String apiKey, Subscription subscription, 
																	SubscriptionProduct stripeProduct, Integer quantity) throws Exception {
		for(SubscriptionItem subscriptionItem : subscription.getItems().getData()) {
			if(subscriptionItem.getPrice().getProduct().equals(stripeProduct.getId())) {
				try {
					Stripe.apiKey = apiKey;

					SubscriptionUpdateParams.Builder builder = SubscriptionUpdateParams.builder()
                                                                                    .setPaymentBehavior(SubscriptionUpdateParams.PaymentBehavior.ERROR_IF_INCOMPLETE)
                                                                                    .setProrationBehavior(SubscriptionUpdateParams.ProrationBehavior.NONE);

					SubscriptionUpdateParams params = builder.addItem(
						SubscriptionUpdateParams.Item.builder().setId(subscriptionItem.getId())
                                                                .setQuantity(quantity.longValue())
                                                                .setPrice(subscriptionItem.getPrice().getId())
                                                                .build()
						).build();

					return subscription.update(params);
				} 
				catch (CardException ex) {
					PosLog.error(StripeUtil.class, ex.getMessage());
					throw ex;
				}
				catch (InvalidRequestException ex) {
					PosLog.error(StripeUtil.class, ex.getMessage());
					throw ex;
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return subscription;
	}

	/**
	 * If the customer exists and already has a subscription for the product, that subscription is
	 * returned. Otherwise the customer is created if needed, and a trial subscription of quantity
	 * 1 is created on the price whose lookup key equals planId. It is set to cancel at the end of
	 * its period.
	 */
	public static Subscription createTrialSubscription(String apiKey, String storeId, String stripeCustomerId, String customerEmail, String productId, String planId) {
		Stripe.apiKey = apiKey;
		// Stripe test-mode secret keys begin with "sk_test", which selects the shorter trial
		// below.
		boolean testMode = apiKey.startsWith("sk_test");
		
		try {
			
			Customer customer = getCustomerById(apiKey, stripeCustomerId);
			if(customer == null) {
				// A newly created customer skips the existing-subscription check, because it
				// cannot have any subscription yet.
				customer = createCustomer(customerEmail, stripeCustomerId);
			}
			else {
				Subscription subscription = getSubscription(apiKey, stripeCustomerId, productId);
				if(subscription != null) {
					return subscription;
				}
			}
			
			String stripePriceId = null;

			List<Price> stripePricePlans = getPrices(apiKey, productId);
			if(stripePricePlans != null && stripePricePlans.size() > 0) {
				for(Price price : stripePricePlans) {
					// When several prices share the lookup key, the last one in the list wins;
					// with no match, null is returned and nothing is created.
					if(price.getLookupKey() != null && price.getLookupKey().equals(planId)) {
						stripePriceId = price.getId();
					}
				}
			}
			if(stripePriceId == null) {
				return null;
			}

			Calendar calendar = Calendar.getInstance();
			if(testMode) {
				PosLog.info(StripeUtil.class, "Creating one day trial for test mode");
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			else {
				PosLog.info(StripeUtil.class, "Creating one month trial for live mode");
				// Calendar clamps the day to the end of the month, so a trial started on January
				// 31 ends on the last day of February.
				calendar.add(Calendar.MONTH, 1);
			}
			
			long timeInMillis = calendar.getTimeInMillis();
			SubscriptionCreateParams.Builder builder = SubscriptionCreateParams.builder()
																	.setCancelAtPeriodEnd(true)
																	.setCustomer(stripeCustomerId)
																	.setPaymentBehavior(SubscriptionCreateParams.PaymentBehavior.ERROR_IF_INCOMPLETE)
																	.setTrialEnd(timeInMillis / 1000)
																	.addItem(SubscriptionCreateParams.Item.builder()
																																			.setQuantity(1l)
																																			.setPrice(stripePriceId)
																																			.build());

			if(!StringUtils.isBlank(storeId)) {
				builder = builder.putMetadata("storeId", storeId);
			}

			return Subscription.create(builder.build());
		} 
		catch (CardException ex) {
			PosLog.error(StripeUtil.class, ex.getMessage());
			throw new PosException(ex.getStripeError().getMessage());
		}
		catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches the source by id and casts it to Card. If the fetch succeeds but the cast fails, the
	 * source is not a card, so it is detached from the customer and null is returned. A missing
	 * customer or a failed fetch also yields null, because the exception is raised before a source
	 * is assigned.
	 */
	public static Card getCardById(String apiKey, String stripeCustomerId, String cardId) {
		Stripe.apiKey = apiKey;
		
		try {
			Customer customer = getCustomerById(apiKey, stripeCustomerId);
			
			Object account = null;
			com.stripe.model.Card card = null;
			try {
				account = customer.getSources().retrieve(cardId);
				card = (com.stripe.model.Card) account;
			} catch (Exception e) {
				if(account != null) {
					Source source = Source.retrieve(cardId);
					source.detach();
				}
			}
			return card;
		} catch (Exception e) {
			PosLog.error(StripeUtil.class, e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * Searches only the sources already loaded on the customer, with no network call; it returns
	 * null when the customer, its sources or a card with that id is missing.
	 */
	public static Card getCardById(Customer stripeCustomer, String cardId) {
		if(stripeCustomer == null || stripeCustomer.getSources() == null) {
			return null;
		}

		List<PaymentSource> accounts = stripeCustomer.getSources().getData();
		if(accounts != null && !accounts.isEmpty()) {
			for (Iterator<PaymentSource> iterator = accounts.iterator(); iterator.hasNext();) {
				Object account = iterator.next();
				if(account instanceof Card) {
					Card creditCard = (Card) account;
					if(creditCard.getId().equals(cardId)) {
						return creditCard;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Deletes the saved card and returns Stripe's deleted-card object; any failure is wrapped in
	 * RuntimeException.
	 */
	public static Card removeStripeCard(String stripeApiKey, Card stripeCard) {
		Stripe.apiKey = stripeApiKey;
		try {
			return stripeCard.delete();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Looks up the first promotion code with this exact code. An inactive code that has expired
	 * raises a PosException. An inactive code that has not expired, or has no expiry, gives null.
	 * An active code is returned only when its coupon passes getCoupon for the product; other
	 * failures are logged and give null.
	 */
	public static PromotionCode getPromotionByCode(String stripeApiKey, String promoCode, String productId) {
		if(StringUtils.isBlank(promoCode)) {
			return null;
		}
		
		Stripe.apiKey = stripeApiKey;
		
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("code", promoCode);
			params.put("limit", 1);
			PromotionCodeCollection promotionCodes = PromotionCode.list(params);
			
			if(promotionCodes == null || promotionCodes.getData() == null || promotionCodes.getData().isEmpty()) {
				return null;
			}
			
			PromotionCode promotion = promotionCodes.getData().get(0);
			if(promotion == null) {
				return null;
			}
			if(!promotion.getActive()) {
				if(promotion.getExpiresAt() != null) {
					Date currentDate = new Date();
					Date expiredDate = new Date(promotion.getExpiresAt().longValue() * 1000);
					
					if(currentDate.after(expiredDate)) {
						throw new PosException(Messages.getString("StripeUtil.12"));
					}
				}
			}
			else {
				Coupon coupon = promotion.getCoupon();
				Coupon validCoupon = getCoupon(stripeApiKey, coupon.getId(), productId);
				if(validCoupon != null) {
					return promotion;
				}
			}
		}
		catch (PosException e) {
			throw e;
		}
		catch (Exception e) {
			PosLog.error(StripeUtil.class, e.getMessage());
		}
		
		return null;
	}
	/**
	 * Expands applies_to so that isValidCoupon can see the coupon's product restrictions. A blank
	 * id, an unknown coupon or any failure gives null.
	 */
	public static Coupon getCoupon(String stripeApiKey, String couponId, String productId) {
		if(StringUtils.isBlank(couponId)) {
			return null;
		}
		
		Stripe.apiKey = stripeApiKey;
		try {
			List<String> expandList = new ArrayList<>();
			expandList.add("applies_to");
			Map<String, Object> params = new HashMap<>();
			params.put("expand", expandList);
			
			Coupon coupon = Coupon.retrieve(couponId, params, null);
			if(isValidCoupon(coupon, productId)) {
				return coupon;
			}
		} 
		catch (Exception e) {
			PosLog.error(StripeUtil.class, e.getMessage());
		}
		
		return null;
	}
	/**
	 * A coupon must be marked valid by Stripe. A non-empty applies_to product list must contain
	 * the product: a coupon limited to prod_A is rejected for prod_B. A blank product id skips the
	 * restriction check.
	 */
	public static boolean isValidCoupon(Coupon coupon, String productId) {
		if(coupon == null || !coupon.getValid()) {
			return false;
		}
		
		if(StringUtils.isNotBlank(productId) && coupon.getAppliesTo() != null) {
			List<String> products = coupon.getAppliesTo().getProducts();
			if(products != null && products.size() > 0) {
				if(!products.contains(productId)) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Writes three properties for the product: "<key>" as "true" or "false", "<key>.id", and
	 * "<key>.plan". The plan is written only when it is non-blank, so a blank plan leaves the
	 * earlier value in place. Unknown product ids are ignored.
	 */
	public static void setSubscriptionPropertiesToGlobalConfig(Subscription subscription, String productId) {
		SubscriptionProduct product = SubscriptionProduct.getById(productId);
		if(product == null) {
			return;
		}

		// Only the exact status "active" counts, so a trialing subscription is recorded as
		// inactive.
		boolean isSubscriptionActive = subscription != null && subscription.getStatus().equals("active");
		String plan = "";
		if(isSubscriptionActive) {
			List<SubscriptionItem> items = subscription.getItems().getData();
			if(items != null && items.size() > 0) {
				loop : for(SubscriptionItem subscriptionItem : items) {
					Price price = subscriptionItem.getPrice();
					if(price == null) continue;

					if(price.getProduct().equals(productId)) {
						if(subscriptionItem.getQuantity() > 0) {
							// An active item maps to its plan through the price; an unrecognized
							// price gives a blank plan, which leaves the stored plan unchanged.
							SubscriptionPlan activeIntervalPlan = SubscriptionPlan.getPlanByPrice(price);
							plan = activeIntervalPlan == null ? "" : activeIntervalPlan.getId();
						}
						else {
							// A zero quantity means the product is not really subscribed: the flag
							// is cleared and the Menugreat or Siiopa product falls back to its
							// starter plan.
							isSubscriptionActive = false;
							if(product == SubscriptionProduct.Menugreat) {
								plan = SubscriptionPlan.Starter.getId();
							} else if (product == SubscriptionProduct.Siiopa) {
								plan = SubscriptionPlan.SiiopaStarter.getId();
							}
						}
						break loop;
					}
				}
			}
		}
		else {
			if(product == SubscriptionProduct.Menugreat) {
				plan = SubscriptionPlan.Starter.getId();
			} else if (product == SubscriptionProduct.Siiopa) {
				plan = SubscriptionPlan.SiiopaStarter.getId();
			}
		}

		String active = isSubscriptionActive ? "true" : "false";
		// A null subscription stores an empty id, which makes getLastSubscription return null
		// afterwards.
		String subscriptionId = subscription == null ? "" : subscription.getId();
		
		GlobalConfigDAO instance = GlobalConfigDAO.getInstance();
		instance.addProperty(product.getSubscriptionKey(), active);
		instance.addProperty(product.getSubscriptionKey() + ".id", subscriptionId);

		if(StringUtils.isNotBlank(plan)) {
			instance.addProperty(product.getSubscriptionKey() + ".plan", plan);
		}
		PosLog.info(StripeUtil.class, String.format("Global config updated>>product: %s current plan: %s subscription id: %s status: %s",
										product.getLabel(), plan, subscriptionId, subscription == null ? "" : subscription.getStatus()));
	}
	/**
	 * True for the "active" and "trialing" statuses.
	 */
	public static boolean isTrialingOrActive(Subscription subscription) {
		return subscription.getStatus().equals("active") || subscription.getStatus().equals("trialing");
	}
	/**
	 * Uses the plan cached in global config and asks Stripe only when it is blank; that request
	 * also refreshes the config. Anything other than the four standard and pro plans counts as
	 * starter.
	 */
	public static boolean isMenugreateStarterPlan(String stripeApiKey, String stripeCustomerId) {
		SubscriptionProduct productId = SubscriptionProduct.Menugreat;
		
		String planId = GlobalConfigDAO.getInstance().getProperty(productId.getSubscriptionKey() + ".plan");
		
		if(StringUtils.isBlank(planId)) {
			planId = getCurrentPlanId(stripeApiKey, stripeCustomerId, productId);
		}
		return isMenugreatStarterPlan(planId);
	}
	private static boolean isMenugreatStarterPlan(String planId) {
		SubscriptionPlan subscriptionPlan = SubscriptionPlan.getById(planId);
		
		// An unknown or null plan id, including the result of a failed Stripe lookup, is treated
		// as the starter plan.
		if(subscriptionPlan == null) {
			return true;
		}
		else if(subscriptionPlan == SubscriptionPlan.StandardMonthly || 
				subscriptionPlan == SubscriptionPlan.StandardYearly || 
				subscriptionPlan == SubscriptionPlan.ProMonthly || 
				subscriptionPlan == SubscriptionPlan.ProYearly) {
			return false;
		}
		
		return true;
	}
	/**
	 * Returns the lookup key of the product's price, which serves as the plan id, and refreshes
	 * global config along the way. Every exception is swallowed and gives null.
	 */
	private static String getCurrentPlanId(String stripeApiKey, String stripeCustomerId, SubscriptionProduct productId) {
		
		try {
			Subscription subscription = getSubscription(stripeApiKey, stripeCustomerId, productId.getId());
			setSubscriptionPropertiesToGlobalConfig(subscription, productId.getId());
			
			if(subscription != null) {
				List<SubscriptionItem> dataList = subscription.getItems().getData();
				if(dataList == null || dataList.size() <= 0) {
					return null;
				}
				for(SubscriptionItem subscriptionItem : dataList) {
					if(subscriptionItem.getPrice() == null) {
						continue;
					}

					if(subscriptionItem.getPrice().getProduct().equals(productId.getId())) {
						if(subscriptionItem.getQuantity() > 0) {
							return subscriptionItem.getPrice().getLookupKey();
						}
					}
				}
			}
		} 
		catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns false only when no subscription id is stored for the OroposLive product. It returns
	 * true for "active" or "trialing"; every other outcome throws a PosException whose message key
	 * names the reason. A trialing subscription whose trial has ended arrives as "trail_end",
	 * because getSubscriptionStatus rewrites it.
	 */
	public static boolean hasPosLiveSubscription(String stripeApiKey, String stripeCustomerId, String ownerEmail) {
		
		String oldSubscriptionId = GlobalConfigDAO.getInstance().getProperty(SubscriptionProduct.OroposLive.getSubscriptionKey() + ".id");
		if(StringUtils.isBlank(oldSubscriptionId)) {
			return false;
		}
		
		String productId = SubscriptionProduct.OroposLive.getId();
		String subscriptionStatus = getSubscriptionStatus(stripeApiKey, stripeCustomerId, productId);
		
		// The store search found nothing, so the stored id is checked. The call still throws in
		// every case, and the generic message is used when no specific status applies.
		if (subscriptionStatus == null) {
			if (StringUtils.isNotBlank(oldSubscriptionId)) {
				
				Subscription oldSubscription = getSubscriptionById(stripeApiKey, oldSubscriptionId, productId);
				subscriptionStatus = getSubscriptionStatus(oldSubscription);
				if(subscriptionStatus != null) {
					if (subscriptionStatus.equals("trail_end")) {
						throw new PosException(Messages.getString("SubsTrailEndMsg"));
					}
					else if (subscriptionStatus.equals("canceled")) {
						throw new PosException(Messages.getString("SubsCanceledMsg"));
					}
				}
			}
			throw new PosException(Messages.getString("SubsActiveMsg"));
		}
		
		if (subscriptionStatus.equals("active")) {
			return true;
		}
		else if (subscriptionStatus.equals("trialing")) {
			return true;
		} 
		else if (subscriptionStatus.equals("trail_end")) {
			throw new PosException(Messages.getString("SubsTrailEndMsg"));
		}
		else if (subscriptionStatus.equals("canceled") || subscriptionStatus.equals("invalid")) {
			throw new PosException(Messages.getString("SubsCanceledMsg"));
		} 
		else {
			throw new PosException(Messages.getString("SubsPaymentFailedMsg"));
		}
	}
	/**
	 * Does nothing without an owner email. The customer id is also used as the storeId metadata,
	 * so later searches with that id find the trial. If no price matches, the null result is
	 * recorded in config as inactive with an empty id.
	 */
	public static void createPosLiveTrialSubscription(String stripeApiKey, String stripeCustomerId, String ownerEmail) {
		if (ownerEmail == null) {
			return;
		}
		
		Subscription trialSubscription = createTrialSubscription(stripeApiKey, stripeCustomerId, stripeCustomerId, ownerEmail, SubscriptionProduct.OroposLive.getId(), SubscriptionPlan.OroposLiveMonthly.getId());
		setSubscriptionPropertiesToGlobalConfig(trialSubscription, SubscriptionProduct.OroposLive.getId());
	}
	public static void updateCustomerIfNeeded(String apiKey, String stripeCustomerId, String customerEmail, String customerName) {
		
		
		Customer stripeCustomer = StripeUtil.getCustomerById(apiKey, stripeCustomerId);
		if(stripeCustomer == null) {
			return;
		}
		
		// A null on either side counts as a difference, so a missing name or email always triggers
		// an update; matching ignores case.
		boolean equalsName = stripeCustomer.getName() != null && customerName != null && customerName.equalsIgnoreCase(stripeCustomer.getName());
		boolean equalsEmail = stripeCustomer.getEmail() != null && customerEmail != null && customerEmail.equalsIgnoreCase(stripeCustomer.getEmail());
		if(equalsName && equalsEmail) {
			return;
		}
		
		try {
			stripeCustomer.update(CustomerUpdateParams.builder().setName(customerName).setEmail(customerEmail).build());
			stripeCustomer.setName(customerName);
			stripeCustomer.setEmail(customerEmail);
		} catch (StripeException e) {
			PosLog.error(StripeUtil.class, e);
		}
	}

	// Escapes quotes so the value stays inside its quoted search term
	private static String escapeSearchValue(String value) {
		if(value == null) {
			return null;
		}
		// For example, o'brien becomes o\'brien. A null value is returned as null and then appears
		// as the text null in the query string.
		return value.replace("'", "\\'");
	}

	/**
	 * Searches for subscriptions whose storeId metadata equals the value and whose status is not
	 * canceled; for abc the query is -status:'canceled' metadata['storeId']:'abc'. Only the first
	 * page of search results is returned, and errors propagate to the caller.
	 */
	public static List<Subscription> getAllSubscriptionsByStoreId(String apiKey, String storeUuId) throws Exception {
		
		Stripe.apiKey = apiKey;

		SubscriptionSearchParams params =
				SubscriptionSearchParams.builder()
						.setQuery("-status:'canceled' metadata["+"'storeId'"+"]:"+"'" + escapeSearchValue(storeUuId) + "'").build();
		SubscriptionSearchResult result = Subscription.search(params);
		return result.getData();
	}

	/**
	 * Runs two searches, active first and then trialing, and concatenates the first page of each,
	 * so active subscriptions come before trialing ones in the result.
	 */
	public static List<Subscription> getSubscriptionsByStoreId(String apiKey, String storeUuId) throws Exception {

		Stripe.apiKey = apiKey;

		List<Subscription> activeSubscriptions;

		SubscriptionSearchParams params =
				SubscriptionSearchParams.builder()
						.setQuery("status:'active' AND metadata["+"'storeId'"+"]:"+"'" + escapeSearchValue(storeUuId) + "'").build();
		SubscriptionSearchResult result = Subscription.search(params);
		activeSubscriptions = result.getData();

		// Ensures a list exists before the trialing results are appended to it.
		if(activeSubscriptions == null) {
			activeSubscriptions = new ArrayList<>();
		}

		params =
				SubscriptionSearchParams.builder()
						.setQuery("status:'trialing' AND metadata["+"'storeId'"+"]:"+"'" + escapeSearchValue(storeUuId) + "'").build();
		result = Subscription.search(params);
		List<Subscription> trialingSubs = result.getData();
		if(trialingSubs != null && trialingSubs.size() > 0) {
			activeSubscriptions.addAll(trialingSubs);
		}

		return activeSubscriptions;
	}

}
