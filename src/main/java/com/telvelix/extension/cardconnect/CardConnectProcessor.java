/*
 * Connects the point of sale to a card gateway's REST API using HTTP Basic credentials. It
 * authorizes, captures, charges, voids and refunds transactions, and it stores, lists and deletes
 * saved cards under a customer profile. Host, merchant and credentials are fixed when the object
 * is built. Payment calls go through makeRequest, which PUTs a Gson-built JSON body and throws
 * unless the reply's respstat is approved. Profile reads and deletes go through send.
 * saveTransaction copies each successful reply onto the transaction, and its stored retref is what
 * later capture, void and refund calls send back to the gateway.
 */
package com.telvelix.extension.cardconnect;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.extension.PaymentMethod;
import com.telvelix.model.CardReader;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.PaymentMethodJsonExtractor;
import com.telvelix.ui.views.payment.CardProcessor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance keeps its own host, merchant and credentials; only the string constants are
 * static.
 */
public class CardConnectProcessor implements CardProcessor {
	private static final String STR_NEWLINE = "\n"; //$NON-NLS-1$
	private static final String GET = "GET";
	private static final String PUT = "PUT";
	private static final String DELETE = "DELETE";
	private static final String POST = "POST";
	
	private String username;
	private String password;
	private String merchantId;
	/**
	 * Kept in plain form because getHeaders encodes it again for the requests made through send.
	 */
	private String authString;
	/**
	 * Sent in the Authorization header by makeRequest and makeTestRequest.
	 */
	private String encodedAuthString;
	private GsonBuilder gsonBuilder;
	/**
	 * Kept only when an online-order outlet sets no host; every other constructor path replaces
	 * it.
	 */
	private String hostUrl = "https://fts.cardconnect.com:6443";
	
	/**
	 * The outlet is fetched even when it is not needed, so DataProvider must already have an
	 * outlet.
	 */
	public CardConnectProcessor(boolean isForOnlineOrder) {
		final Outlet outlet = DataProvider.get().getOutlet();
		// Online orders read credentials from outlet properties, and the host too where the outlet
		// sets one. Otherwise host, merchant and credentials all come from the "card_connect"
		// payment configuration.
		if(isForOnlineOrder) {
			// defaultIfBlank keeps the built-in host when the property is null, empty or only
			// whitespace.
			hostUrl = StringUtils.defaultIfBlank(outlet.getProperty("menugreat.cardconnect.host"), hostUrl); //$NON-NLS-1$
			this.merchantId = outlet.getProperty("menugreat.cardconnect.merchantId"); //$NON-NLS-1$
			this.username = outlet.getProperty("menugreat.cardconnect.username"); //$NON-NLS-1$
			this.password = outlet.getProperty("menugreat.cardconnect.password"); //$NON-NLS-1$
		}
		else {
			// Each of the four keys must be present: Gson's JsonObject.get returns null for a
			// missing member, and getAsString on that null throws.
			final JsonObject paymentConfiguration = PaymentMethodJsonExtractor.getPaymentConfiguration("card_connect");
			hostUrl = paymentConfiguration.get("card_connect_host.hostSystem").getAsString();
			merchantId = paymentConfiguration.get("card_connect_merchant_id.merchantId").getAsString();
			username = paymentConfiguration.get("card_connect_user_name.userName").getAsString();
			password = paymentConfiguration.get("card_connect_password.password").getAsString();
		}
		
		// Joined as user:password for Basic authentication; a null part becomes the text "null"
		// through string concatenation.
		authString = username + ":" + password;
		encodedAuthString = Base64.getEncoder().encodeToString(authString.getBytes());
		gsonBuilder = new GsonBuilder();
	}
	
	/**
	 * <p>
	 * Creates a processor with explicitly given credentials and host.
	 * </p>
	 * 
	 * @param user {@link String} value of username
	 * @param pass {@link String} value of password
	 * @param merchant {@link String} value of merchant ID
	 * @param hostUrl {@link String} value of the gateway host
	 */
	public CardConnectProcessor(String user, String pass, String merchant, String hostUrl) {
		this.username = user;
		this.merchantId = merchant;
		this.password = pass;
		this.hostUrl = hostUrl;
		
		authString = username + ":" + password; //$NON-NLS-1$
		encodedAuthString = Base64.getEncoder().encodeToString(authString.getBytes());
		gsonBuilder = new GsonBuilder();
	}

	@Override
	public Map<String, Object> saveCreditCardInfo(String customerId, String customerEmail, String cardHolderName, String cardNumber, String expMonth, String expYear, String cvv) throws Exception {

		// Builds MMYY from the month and the year's last two digits. For example, month "07" and
		// year "2027" give "0727", while a two-digit year such as "27" is used as given.
		String expiry = expMonth + (expYear.length() > 3 ? expYear.substring(2) : expYear);
		
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("merchid", merchantId); //$NON-NLS-1$
		// Marks the stored card as the profile's default account.
		requestParams.put("defaultacct", "Y");
		requestParams.put("account",cardNumber); //$NON-NLS-1$
		requestParams.put("expiry", expiry); //$NON-NLS-1$
		requestParams.put("name", cardHolderName); //$NON-NLS-1$
		requestParams.put("email", customerEmail);
		
		// With an id, the card is added to that existing profile. Without one, no profile is sent,
		// and createPaymentMethod reads the profileid from the reply.
		if(StringUtils.isNotBlank(customerId)) {
			requestParams.put("profile", customerId);
		}
		
		String responseJSON = makeRequest(hostUrl + "/cardconnect/rest/profile", requestParams, null); //$NON-NLS-1$
		
		JSONObject response = new JSONObject(responseJSON);
		Map<String, Object> properties = response.toMap();
		
		return properties;
	}
	
	/**
	 * Get all payment methods from the CardConnect
	 * 
	 * @param customer
	 * @return {@link List} of {@link PaymentMethod}
	 * @throws Exception
	 */
	@Override
	public List<PaymentMethod> getPaymentMethods(Customer customer) throws Exception {
		// The profile id is stored per merchant under getProfileKey. A customer without one gets
		// null rather than an empty list.
		String customerProfileId = customer.getProperty(getProfileKey());
		if (StringUtils.isBlank(customerProfileId)) {
			return null;
		}
		
		JSONArray profiles = getProfiles(customerProfileId, merchantId);
		
		List<PaymentMethod> paymentMethods = new ArrayList<>();
		if (profiles != null && profiles.length() > 0) {
			for (int i = 0; i < profiles.length(); i++) {
				JSONObject profile = profiles.getJSONObject(i);
				// Profile entries without a token are skipped.
				if (profile != null && profile.has("token")) {
					String token = profile.getString("token");
					// Keeps only the last four characters for display, so "9418594164541111"
					// becomes "1111"; a token of four or fewer characters is kept whole.
					if (token != null && token.length() > 4) {
						token = token.substring(token.length() - 4);
					}
					// org.json getString throws if accttype, profileid, acctid, defaultacct or
					// name is missing from an entry.
					String cardType = convertCardTypeAsFullString(profile.getString("accttype"));
					PaymentMethod paymentMethod = new PaymentMethod(
							profile.getString("profileid"), 
							profile.getString("acctid"), 
							token, 
							cardType, 
							profile.getString("defaultacct").equals("Y"));	                            
                                      
					paymentMethod.setAccountHolderName(profile.getString("name"));
					String expiry = profile.getString("expiry");
					// Expects MMYY: "0727" gives month "07" and year "27".
					if (expiry != null && expiry.length() > 2) {
						paymentMethod.setExpMonth(expiry.substring(0, 2));
						paymentMethod.setExpYear(expiry.substring(2, 4));
					}
					paymentMethods.add(paymentMethod);
				}
			}
		}
		return paymentMethods;
	}
	
	/**
	 * Unknown codes are returned unchanged. A null code throws, because switching on a null String
	 * does.
	 */
	public String convertCardTypeAsFullString(String shortCardType) {
		switch (shortCardType) {
		case "MC":
			return "MasterCard";
		case "VISA":
			return "Visa";
		case "DISC":
			return "Discover";
		case "DC":
			return "Diners Club";
		case "AMEX":
			return "American Express";
		default:
			return shortCardType;
		}
	}
	
	public JSONArray getProfiles(String profileid, String merchid) throws Exception{
		if(isEmpty(profileid)) {
		   throw new IllegalArgumentException("Missing required parameter: profileid");
		}
		
		// The double slash leaves the account segment empty, so the path names only the profile
		// and the merchant. send parses a GET reply as a JSON array.
		String endpoint = "/cardconnect/rest/profile/"+ profileid+"//"+merchid;
		return (JSONArray) send(endpoint, GET, null);
	}
	
	@Override
	public void removeCard(PaymentMethod paymentMethod, Customer customer) throws Exception {
		// Before the default card is deleted, each other card is sent in turn as default with
		// profileupdate set, so the profile still has a default card afterwards.
		if (paymentMethod.isDefault()) {
			List<PaymentMethod> paymentMethods = getPaymentMethods(customer);
			if (paymentMethods != null && paymentMethods.size() > 0) {
				for (PaymentMethod pM : paymentMethods) {
					// Cards are matched by account id, so the card being removed is never
					// promoted.
					if (!pM.getAccountId().equals(paymentMethod.getAccountId())) {
						Map<String, Object> requestParams = new HashMap<String, Object>();
						requestParams.put("merchid", merchantId); //$NON-NLS-1$
						requestParams.put("defaultacct", "Y");
						requestParams.put("profileupdate", "Y");
						// The profile reference has the form profileId/accountId.
						requestParams.put("profile", pM.getId() + "/" + pM.getAccountId());
						makeRequest(hostUrl + "/cardconnect/rest/profile", requestParams, null); //$NON-NLS-1$
					}
				}
			}
		}
		
		String profileid = paymentMethod.getId();
		String accountid = paymentMethod.getAccountId();

		if(isEmpty(profileid)) {
			throw new IllegalArgumentException("Missing required parameter: profileid");
		}

		// A null account id becomes an empty path segment rather than the text "null".
		if(accountid == null) {
			accountid = "";
		}
		
		// For example, profile "1234", account "1" and merchant "999" give
		// /cardconnect/rest/profile/1234/1/999.
		String endpoint = "/cardconnect/rest/profile/" + profileid + "/" + accountid + "/" + merchantId;
		JSONObject response = (JSONObject) send(endpoint, DELETE, null);
		
		// respstat "A" means the delete succeeded. getString throws if respstat is absent.
		if(response != null && response.getString("respstat") != null && response.getString("respstat").equals("A")) {
			return;
		}
		else if(response != null) {
			PosLog.error(getClass(), response.getString("respcode") + " " + response.getString("resptext"));

			// A "C" status raises the gateway's own text; any other non-"A" status is only logged
			// before the generic failure.
			if(response.getString("respstat").equals("C")) {
				throw new PosException(response.getString("resptext"));
			}
		}
		// Reached when the reply is null or its status is anything but "A".
		throw new PosException("Failed to delete card.");
	}

	@Override
	public void preAuth(PosTransaction transaction) throws Exception {
		preAuth(transaction, null);
	}

	@Override
	public void preAuth(PosTransaction transaction, PaymentMethod paymentMethod) throws Exception {
		preProcessingLog(transaction);
		
		// capture false asks only for an authorization; the card is not saved.
		String responseJSON = makeAuthRequest(transaction, paymentMethod, false, false);
		
		// Marks the transaction as waiting for a later captureAuthAmount.
		transaction.setAuthorizable(true);
		saveTransaction(transaction, responseJSON);
	}

	@Override
	public void captureAuthAmount(PosTransaction transaction) throws Exception {
		preProcessingLog(transaction);
		
		// Sends the retref that saveTransaction stored after the earlier preAuth.
		String responseJSON = makeCaptureRequest(transaction);
		
		transaction.setCaptured(true);
		saveTransaction(transaction, responseJSON);
	}

	@Override
	public void chargeAmount(PosTransaction transaction) throws Exception {
		chargeAmount(transaction, null, false);
	}

	@Override
	public void chargeAmount(PosTransaction transaction, PaymentMethod paymentMethod, Boolean saveCard) throws Exception {
		preProcessingLog(transaction);
		
		// Authorizes and captures in one request. saveCard is unboxed further on, so a null value
		// throws.
		String responseJSON = makeAuthRequest(transaction, paymentMethod, true, saveCard);
		
		transaction.setAuthorizable(false);
		transaction.setCaptured(true);
		
		saveTransaction(transaction, responseJSON);
	}
	
	/**
	 * Errors are logged and swallowed because by this point the charge has already been approved;
	 * a failure to store the card must not fail the payment.
	 */
	private void createPaymentMethod(PosTransaction transaction) throws Exception {
		try {
			String cardHolderName = transaction.getCardHolderName();
			String cardNumber = transaction.getCardNumber();
			String cardExpYear = transaction.getCardExpYear();
			String cardExpMonth = transaction.getCardExpMonth();
			String cvv = transaction.getCardCVV();

			String customerId = transaction.getProperty(getProfileKey());
			String customerEmail = transaction.getTicket().getCustomerEmail();

			Map<String, Object> response = saveCreditCardInfo(customerId, customerEmail, cardHolderName, cardNumber, cardExpMonth, cardExpYear, cvv);
			// Records the gateway's card type and the profile id under the per-merchant key, so
			// the next lookup for this merchant finds the profile.
			transaction.setCardType(convertCardTypeAsFullString((String)response.get("accttype")));
			transaction.addProperty(getProfileKey(), (String)response.get("profileid"));
		} catch (Exception e) {
			PosLog.error(getClass(), "Failed to save credit card info: " + e.getMessage());
		}
	}
	
	@Override
	public String getProfileKey() {
		// Merchant "123" gives "secured.profileid.123", which keeps profiles for different
		// merchants apart.
		return "secured.profileid." + merchantId;
	}

	@Override
	public void voidTransaction(PosTransaction transaction) throws Exception {
		preProcessingLog(transaction);

		// Uses the retref that saveTransaction stored from the last successful gateway reply.
		String responseJSON = makeVoidRequest(transaction.getCardTransactionId(), transaction);

		transaction.setVoided(true);
		saveTransaction(transaction, responseJSON);
	}

	@Override
	public void refundTransaction(PosTransaction transaction, double refundAmount) throws Exception {
		preProcessingLog(transaction);

		// The primitive amount is boxed here, so makeRefundRequest always sends an amount on this
		// path.
		String responseJSON = makeRefundRequest(transaction.getCardTransactionId(), refundAmount, transaction);

		transaction.setRefunded(true);
		saveTransaction(transaction, responseJSON);
	}

	@Override
	public String getCardInformationForReceipt(PosTransaction transaction) {
		return null;
	}

	@Override
	public void cancelTransaction() {}

	/**
	 * Runs only after makeRequest returned an approved reply. retref overwrites the stored card
	 * transaction id even when it is absent, which stores null.
	 */
	private void saveTransaction(PosTransaction transaction, String responseJSON) throws Exception {
		JSONObject jsonObject = new JSONObject(responseJSON);
		Map<String, Object> properties = jsonObject.toMap();		
		
		String retref = (String) properties.get("retref");
		String authCode = (String) properties.get("authcode");
		String accountNumber = (String)properties.get("account");

		transaction.setCardTransactionId(retref);
		
		if (StringUtils.isNotEmpty(authCode)) {
			transaction.setCardAuthCode(authCode);
		}
		
		if (StringUtils.isNotEmpty(accountNumber)) {
			// Keeps the last four digits, so "9418594164541111" becomes "1111"; a value shorter
			// than four characters makes substring throw.
			accountNumber = accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
			transaction.setCardNumber(accountNumber);
		}
		
		setTransactionProperties(transaction, properties);
	}
	
	/**
	 * Every reply field is added as a string through String.valueOf, so numbers and nested values
	 * are stored in their text form.
	 */
	private void setTransactionProperties(PosTransaction transaction, Map<String, Object> properties) throws Exception {
		if (transaction == null || properties == null) {
			return;
		}
		
		List<Map.Entry<String, Object>> entries = new ArrayList<>(properties.entrySet());
		for (Map.Entry<String, Object> entry : entries) {
			transaction.addExtraProperty(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}
	
	/**
	 * Either returns true or throws. Swipes with a blank track and readers other than swipe and
	 * manual also end at true. Manual entry needs a number, a year of at least two characters and
	 * a month, checked in that order.
	 */
	private boolean isCardInfoValid(PosTransaction transaction) throws Exception {
		if (transaction.getCardReader().equals(CardReader.SWIPE.name())) {
			if (StringUtils.isNotBlank(transaction.getCardTrack())) {
				return Boolean.TRUE;
			}
		} 
		else if (transaction.getCardReader().equals(CardReader.MANUAL.name())) {
			if (StringUtils.isBlank(transaction.getCardNumber())) {
				throw new PosException(IppMessages.getString("SecuredProcessor.0")); //$NON-NLS-1$
			} 
			else if (!StringUtils.isNotBlank(transaction.getCardExpYear()) || (transaction.getCardExpYear().length() < 2)) {
				throw new PosException(IppMessages.getString("SecuredProcessor.1")); //$NON-NLS-1$
			} 
			else if (StringUtils.isBlank(transaction.getCardExpMonth())) {
				throw new PosException(IppMessages.getString("SecuredProcessor.2")); //$NON-NLS-1$
			}
		}
		
		return Boolean.TRUE;
	}

	private String makeAuthRequest(PosTransaction transaction, PaymentMethod paymentMethod, boolean capture, Boolean saveCard) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("merchid", merchantId); //$NON-NLS-1$
		requestParams.put("orderid", transaction.getTicketId()); //$NON-NLS-1$
		requestParams.put("amount", transaction.getAmount()); //$NON-NLS-1$
		
		Currency mainCurrency = DataProvider.get().getMainCurrency();
		// Falls back to "$" when no main currency is set.
		requestParams.put("currency", (mainCurrency != null) ? mainCurrency.getCode() : "$"); //$NON-NLS-1$
		requestParams.put("capture", capture ? "Y" : "N");
		requestParams.put("tokenize", "Y");

		String cardTokenId = null;
		
		// A saved card turns into a profile reference, for example "1234/1", or just "1234" when
		// it has no account id. Its details are copied onto the transaction.
		if(paymentMethod != null) {
			cardTokenId = paymentMethod.getId();
			
			if (StringUtils.isNotBlank(paymentMethod.getAccountId())) {
				cardTokenId = cardTokenId + "/" + paymentMethod.getAccountId();
			}

			transaction.setCardType(paymentMethod.getCardType());
			transaction.setCardHolderName(paymentMethod.getAccountHolderName());
			transaction.setCardExpMonth(paymentMethod.getExpMonth());
			transaction.setCardExpYear(paymentMethod.getExpYear());
		}
		
		// A saved card is only used on the manual path. Swipes send the raw track, and other
		// reader types send no card data at all.
		if (transaction.getCardReader().equals(CardReader.MANUAL.name())) {
			if(StringUtils.isNotBlank(cardTokenId)) {
				requestParams.put("profile", cardTokenId);
			}
			else {
				// Run before the expiry is built, because it ensures the year has at least two
				// characters for the substring below.
				isCardInfoValid(transaction);
				requestParams.put("account", transaction.getCardNumber()); //$NON-NLS-1$
				
				// Month plus the last two year digits: "07" and "2027" give "0727".
				String expiry = transaction.getCardExpMonth() + transaction.getCardExpYear().substring(transaction.getCardExpYear().length() - 2);

				requestParams.put("expiry", expiry); //$NON-NLS-1$
				requestParams.put("cvv2", transaction.getCardCVV()); //$NON-NLS-1$
				requestParams.put("name", transaction.getCardHolderName()); //$NON-NLS-1$
			}
		}
		else if (transaction.getCardReader().equals(CardReader.SWIPE.name())) {
			requestParams.put("track", transaction.getCardTrack()); //$NON-NLS-1$
		}
		
		// A decline throws here, before the card is saved, so only approved charges ever store a
		// card.
		String response = makeRequest(hostUrl + "/cardconnect/rest/auth", requestParams, transaction); //$NON-NLS-1$

		if(saveCard) {
			createPaymentMethod(transaction);
		}
		
		return response;
	}
	
	private String makeCaptureRequest(PosTransaction posTransaction) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("merchid", merchantId); //$NON-NLS-1$
		requestParams.put("retref", posTransaction.getCardTransactionId()); //$NON-NLS-1$
		requestParams.put("amount", posTransaction.getAmount());//$NON-NLS-1$
		return makeRequest(hostUrl + "/cardconnect/rest/capture", requestParams, posTransaction); //$NON-NLS-1$
	}

	private String makeVoidRequest(String retref, PosTransaction transaction) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("merchid", merchantId); //$NON-NLS-1$
		requestParams.put("retref", retref); //$NON-NLS-1$
		
		// The amount is optional, and a null amount is not sent.
		if(transaction.getAmount() != null) {
			requestParams.put("amount", transaction.getAmount()); //$NON-NLS-1$
		}
		
		return makeRequest(hostUrl + "/cardconnect/rest/void", requestParams, transaction); //$NON-NLS-1$
	}

	private String makeRefundRequest(String retref, Double amount, PosTransaction transaction) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("merchid", merchantId); //$NON-NLS-1$
		requestParams.put("retref", retref); //$NON-NLS-1$
		
		if(amount != null) {
			requestParams.put("amount", amount); //$NON-NLS-1$
		}

		return makeRequest(hostUrl + "/cardconnect/rest/refund", requestParams, transaction);
	}
	
	/**
	 * Builds a new client for each call and PUTs the parameters as JSON. Only a 200 reply with an
	 * approved status is returned; anything else ends in an exception.
	 */
	private String makeRequest(String requestURL, Map<String, Object> requestParams, PosTransaction posTransaction) throws Exception {
		HttpClient httpClient = HttpClientBuilder.create().build();

		HttpPut putRequest = new HttpPut(requestURL);

		Gson gson = gsonBuilder.create();

		String paramsJSON = gson.toJson(requestParams);
		StringEntity requestParamsEntity = new StringEntity(paramsJSON);

		putRequest.addHeader("content-type", "application/json");
		putRequest.setHeader("Authorization", "Basic " + encodedAuthString);
		putRequest.setEntity(requestParamsEntity);

		HttpResponse response = httpClient.execute(putRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		String responseJSON = ""; //$NON-NLS-1$
		if (statusCode == 200) {
			HttpEntity entity = response.getEntity();
			responseJSON = EntityUtils.toString(entity);

			postProcessingLog(statusCode, responseJSON);

			Map<String, Object> responseObjects = new JSONObject(responseJSON).toMap();
			// The status mapping is done by SecuredResponseStatus.fromStatus; anything other than
			// APPROVED falls into the error branch.
			SecuredResponseStatus responseStatus = SecuredResponseStatus.fromStatus((String) responseObjects.get("respstat")); //$NON-NLS-1$
			if (responseStatus != SecuredResponseStatus.APPROVED) {
				Object responseCode = responseObjects.get("respcode");
				String resMsg = (String)responseObjects.get("resptext");
				
				if(responseCode != null) {
					// Code "14" with the text "Non-numeric CVV" gets a CVV message. "Wrong
					// currency for merch" gets a currency message whatever the code, and any other
					// refusal raises the gateway's resptext.
					if(responseCode.equals("14") && resMsg.equalsIgnoreCase("Non-numeric CVV")) {
						throw new PosException("CVV code is not valid.");
					}
					else if(resMsg.equalsIgnoreCase("Wrong currency for merch")) {
						throw new PosException("Payment gateway does not support this currency. Please use USD as default currency.");
					}
				}
				throw new PosException((String) responseObjects.get("resptext"));		
			}
			
			return responseJSON;
		} else if (statusCode == 401) {
			throw new PosException(IppMessages.getString("SecuredProcessor.3")); //$NON-NLS-1$
		} 

		// Here responseJSON is still empty, so only the status code goes into the log text.
		postProcessingLog(statusCode, responseJSON);
		
		throw new SecuredException(IppMessages.getString("IPP320Processor.1")); //$NON-NLS-1$
	}

	/**
	 * Returns true only for a 200 reply whose body contains the REST servlet marker text. Other
	 * statuses give false, and I/O errors propagate to the caller.
	 */
	public boolean makeTestRequest() throws Exception {
		HttpClient httpClient = HttpClientBuilder.create().build();

		String requestURL = hostUrl + "/cardconnect/rest/";

		HttpPut putRequest = new HttpPut(requestURL);

		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("merchid", merchantId); //$NON-NLS-1$

		Gson gson = gsonBuilder.create();

		String paramsJSON = gson.toJson(requestParams);
		StringEntity requestParamsEntity = new StringEntity(paramsJSON);

		putRequest.addHeader("content-type", "application/json");
		putRequest.setHeader("Authorization", "Basic " + encodedAuthString);
		putRequest.setEntity(requestParamsEntity);

		HttpResponse response = httpClient.execute(putRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			HttpEntity entity = response.getEntity();
			String responseHTML = EntityUtils.toString(entity);
			String successMessage = "CardConnect REST Servlet";
			return responseHTML.contains(successMessage);
		}

		return false;
	}
	
	/**
	 * Response fields are parsed only when the body is non-blank, so a non-200 reply adds only the
	 * status code.
	 */
	private void postProcessingLog(int statusCode, String responseJSON) {
		StringBuilder logBuilder = new StringBuilder(STR_NEWLINE);
		logBuilder.append(IppMessages.getString("SecuredProcessor.5")).append(STR_NEWLINE); //$NON-NLS-1$
		logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.6"), statusCode)).append(STR_NEWLINE); //$NON-NLS-1$

		if (StringUtils.isNotBlank(responseJSON)) {
			Map<String, Object> responseObjects = new JSONObject(responseJSON).toMap();

			SecuredResponseStatus responseStatus = SecuredResponseStatus.fromStatus((String) responseObjects.get("respstat")); //$NON-NLS-1$
			logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.7"), responseStatus.name())).append(STR_NEWLINE); //$NON-NLS-1$
			logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.8"), responseObjects.get("amount"))).append(STR_NEWLINE); //$NON-NLS-1$
			logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.9"), responseObjects.get("authcode"))).append(STR_NEWLINE); //$NON-NLS-1$
			logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.10"), responseJSON)).append(STR_NEWLINE); //$NON-NLS-1$
		}
	}

	/**
	 * The card details are inside try so that a missing card number or reader does not stop the
	 * ticket and amount being added. Only the card's last four digits are included.
	 */
	private void preProcessingLog(PosTransaction transaction) {
		StringBuilder logBuilder = new StringBuilder(STR_NEWLINE);
		logBuilder.append(IppMessages.getString("SecuredProcessor.11")).append(STR_NEWLINE); //$NON-NLS-1$

		try {
			logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.12"), transaction.getCardReader())).append(STR_NEWLINE); //$NON-NLS-1$
			if (transaction.getCardReader().equals(CardReader.MANUAL.name())) {
				logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.13"), transaction.getCardHolderName())).append(STR_NEWLINE); //$NON-NLS-1$
				logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.14"), transaction.getCardNumber().substring(transaction.getCardNumber().length() - 4))).append(STR_NEWLINE); //$NON-NLS-1$
				logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.15"), transaction.getCardExpMonth())).append(STR_NEWLINE); //$NON-NLS-1$
				logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.16"), transaction.getCardExpYear())).append(STR_NEWLINE); //$NON-NLS-1$
			}
		} 
		catch (Exception e) {
			//intentionally ignored
		}

		logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.17"), transaction.getTicketId())).append(STR_NEWLINE); //$NON-NLS-1$
		logBuilder.append(String.format(IppMessages.getString("SecuredProcessor.18"), transaction.getAmount())).append(STR_NEWLINE); //$NON-NLS-1$
	}

	/**
	 * True for null or a zero-length string; a string of only whitespace counts as not empty.
	 */
	private boolean isEmpty(String str) {
		if(str == null) {
			return true;
		}
		if(str.length() <= 0 ) {
			return true;
		}
		if("".equals(str)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each call opens a client that try-with-resources closes. Only GET and DELETE parse the
	 * reply, as an array and an object; PUT, POST and unknown operations return null.
	 */
	private Object send(String endpoint, String operation, JSONObject request) throws Exception {
		Object response = null;

		String resp = null;
		StringEntity entity = null;

		String url = hostUrl + endpoint;

		Header[] headers;
		try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
			HttpClientContext context = HttpClientContext.create();

			headers = getHeaders();

			// The body is attached only to PUT and POST; GET and DELETE ignore it.
			if (request != null) {
				entity = new StringEntity(request.toString(),"UTF-8");
				entity.setContentType("application/json");
			}

			// Statuses of 300 or more reach callers as HttpResponseException instead of a null
			// reply.
			ResponseHandler<String> rh = getResponseHandler();

			switch (operation) {
			case PUT:
				HttpPut put = new HttpPut(url);
				put.setHeaders(headers);
				put.setEntity(entity);
				resp = httpclient.execute(put, rh, context);
				break;

			case POST:
				HttpPost post = new HttpPost(url);
				post.setHeaders(headers);
				post.setEntity(entity);
				resp = httpclient.execute(post, rh, context);
				break;

			case GET:
				HttpGet get = new HttpGet(url);
				get.setHeaders(headers);
				resp = httpclient.execute(get, rh, context);

				if(resp != null) {
					response = new JSONArray(resp);
				}
				break;

			case DELETE:
				HttpDelete delete = new HttpDelete(url);
				delete.setHeaders(headers);
				resp = httpclient.execute(delete, rh, context);

				if(resp != null) {
					response = new JSONObject(resp);
				}
				break;
			}
		}
		return response;
	}
	
	private ResponseHandler<String> getResponseHandler() {
		ResponseHandler<String> rh = new ResponseHandler<String>() {

			@Override
			public String handleResponse(final HttpResponse response)
					throws IOException {
				StatusLine statusLine = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				if (statusLine.getStatusCode() >= 300) {
					throw new HttpResponseException(statusLine.getStatusCode(),
							statusLine.getReasonPhrase());
				}

				if (entity == null) {
					throw new ClientProtocolException(
							"Response contains no content");
				}

				InputStream instream = entity.getContent();
				StringBuilder sb = new StringBuilder();
				// readLine drops the line breaks, so the lines are joined directly; that still
				// gives valid JSON. The platform default charset is used.
				BufferedReader r = new BufferedReader(new InputStreamReader(instream), 2000);
				for (String line = r.readLine(); line != null; line = r
						.readLine()) {
					sb.append(line);
				} 
				instream.close();
				return sb.toString();

			}
		};
		return rh;
	}
	
	private Header[] getHeaders() {
		Header[] headers = new BasicHeader[3];
		// Encodes the same user:password pair as the Basic header that makeRequest sends.
		headers[0] = new BasicHeader("Authorization", "Basic " + DatatypeConverter.printBase64Binary(authString.getBytes()));
		headers[1] = new BasicHeader("Accept", "application/json");
		headers[2] = new BasicHeader("Content-Type", "application/json");

		return headers;
	}
}
