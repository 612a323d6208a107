/*
 * Reads and writes data held in a Salesforce org over its REST API on behalf of the point-of-sale
 * code. Three request styles appear: SOQL queries sent to the data API's query resource, functions
 * of Apex REST classes chosen by a function query parameter, and one describe call for picklists.
 * Every request takes its HTTP client, instance host and access token from SFAuth, and
 * SFAuth.login refreshes that shared session either before a call or after a failure. Several
 * methods that take numRetries decrement it and, on any exception, log in again and call
 * themselves until the count drops below zero, then throw SFException. The service helpers instead
 * return null when login or transport fails and leave reading the response to their callers.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.model.Discount;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DataProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonReader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SFUtil {

	/**
	 * Query path for callSfServiceQuery. Whatever follows q= is placed into the URI as given, so
	 * the caller must pass SOQL that is already URL-encoded. This path names a different API
	 * version than the v31.0 paths built elsewhere in this class.
	 */
	private static final String SERVICE_QUERY_URL = "/services/data/v20.0/query/?q=";

	/**
	 * Function names for the Apex REST service. getServiceUrl ends in function=, so each name is
	 * appended right after it, and any extra parameter must begin with &.
	 */
	private static final String SERVICE_GET_CHARGE_ITEM = "getChargeItems";
	private static final String SERVICE_GET_EMPLOYEES = "getEmployees";
	private static final String SERVICE_GET_TAX_AND_SERVICE_AMOUNTS = "getTaxAndServiceAmounts";
	private static final String SERVICE_FINANCIAL_ACCOUNTS = "getPromotionFinancialAccounts";
	private static final String SERVICE_GET_SYNCABLE_MEMBERS = "getSyncableMembers";

	/**
	 * Constants ending in = expect an id concatenated directly after them. Each caller that does
	 * so appends the id without URL-encoding it.
	 */
	private static final String SERVICE_GET_SYNCABLE_MEMBER_CREDIT_BOOKS = "getMembersCreditBooks&member=";
	private static final String SERVICE_GET_CREDIT_BOOKS = "getCreditBooks";
	private static final String SERVICE_GET_CREDIT_BOOK_TYPES = "getCreditBookTypes";
	private static final String SERVICE_GET_GUESTS = "getGuests";
	private static final String SERVICE_GET_MEMBER_PREFERENCES = "getMemberPref&memberId=";

	/**
	 * Write functions that POST_SERVICE_TYPE.get chooses and that postSfService posts with a JSON
	 * body.
	 */
	private static final String SERVICE_UPDATE_TICKETS = "updateTicket";
	private static final String SERVICE_UPDATE_ITEMS = "updateChargeItems";
	private static final String SERVICE_MEMBER_PAYMENT = "memberPayment";
	private static final String SERVICE_MEMBER_REFUND = "memberRefund";

	/**
	 * Membership status values grouped as sets. Lookup in a HashSet of strings is exact and
	 * case-sensitive, so a status spelled or capitalised differently will not match.
	 */
	public static final HashSet<String> ACTIVE_STATUSES = new HashSet<String>(Arrays.asList("Active", "Reinstated"));
	public static final HashSet<String> OVERRIDEABLE_STATUSES = new HashSet<String>(Arrays.asList("Suspended"));

	private static final String SERVICE_GET_SALES_AREAS = "getSalesArea";
	private static final String SERVICE_GET_MIN_SPEND = "getMemberMinimums&member_id=";

	/**
	 * Commons Logging logger used by the query and retry methods. The service helpers log through
	 * PosLog instead.
	 */
	private static Log logger = LogFactory.getLog(SFUtil.class);
	private static final String SERVICE_UPDATE_INVENTORY_COUNT = "updateInventoryCount";

	/**
	 * Banquet function names. They are sent through callBanquetSfService to the
	 * BanquetRESTServices class rather than to RESTServices.
	 */
	private static final String BANQUET_GET_TICKETS = "getBanquets";
	private static final String BANQUET_GET_TICKET_ITEMS = "getBanquetLineItems";

	/**
	 * Base SOQL for getMembers, which appends its own WHERE clause. The field list decides which
	 * keys appear in each returned record.
	 */
	private static final String MEMBER_SELECTION_QUERY = "SELECT Id,Customer_Id__c, FirstName, LastName, Name, Status__c, Realtime_Account_Balance__c, Photo_Attachment_Id__c, Appetizers_Preference__c, Billing_Statement_Preference__c, Cocktail_Preference__c, Dessert_Preference__c, Entree_Preference__c,Golf_Ball_Preference__c FROM Contact";

	/**
	 * Chooses which write function postSfService calls. get switches on the int values, so adding
	 * or renumbering a constant needs a matching case there. ITEM and TICKET both resolve to
	 * updateTicket.
	 */
	public enum POST_SERVICE_TYPE {
		ITEM(1), TRANSACTION(2), REFUND(3), UPDATE_ITEM(4), TICKET(5), UPDATE_INVENTORY_COUNT(6);

		private final int value;

		POST_SERVICE_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Maps a numeric value to its function name, and any value outside 1 to 6 yields null.
		 * Example: TRANSACTION.getValue() is 2, which returns memberPayment.
		 */
		public static String get(int value) {
			switch (value) {
				case 1:
					return SERVICE_UPDATE_TICKETS;
				case 2:
					return SERVICE_MEMBER_PAYMENT;
				case 3:
					return SERVICE_MEMBER_REFUND;
				case 4:
					return SERVICE_UPDATE_ITEMS;
				case 5:
					return SERVICE_UPDATE_TICKETS;
				case 6:
					return SERVICE_UPDATE_INVENTORY_COUNT;
				default:
					return null;
			}
		}
	}

	/**
	 * Formats the current local time as year/month/day with 24-hour time, for use as a log prefix.
	 * The result is joined to the log text with no separator. A new SimpleDateFormat is built on
	 * each call because that class is not thread-safe.
	 */
	public static String getNowFormatted() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Escapes a value for use inside a quoted SOQL string literal.
	 */
	private static String escapeSoql(String value) {
		// Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
		// added before each quote would itself be doubled. Example: it's becomes it\'s and a\b
		// becomes a\\b. Percent and underscore pass through unchanged, so inside a LIKE pattern
		// they still act as wildcards. Null is returned as null.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Builds a quoted SOQL string literal from a value that may or may not
	 * already be enclosed in single quotes.
	 */
	private static String toSoqlLiteral(String value) {
		// Null becomes the bare word null, giving a clause such as Customer__c = null. One pair of
		// enclosing single quotes is removed before escaping, so a caller passing abc or 'abc'
		// gets 'abc' either way. A lone quote character is shorter than two, so it is escaped
		// instead of stripped. Example: 'x'y' is trimmed to x'y and returned as 'x\'y'.
		if (value == null) {
			return "null";
		}
		String inner = value;
		if (inner.length() >= 2 && inner.startsWith("'") && inner.endsWith("'")) {
			inner = inner.substring(1, inner.length() - 1);
		}
		return "'" + escapeSoql(inner) + "'";
	}
	
	/**
	 * Check whether the customer with the given id is active
	 * 
	 * @param custId - the customer id
	 * @param numRetries - the number of retries left
	 * @return
	 */
	public static Boolean isActiveCustomer(String custId, Integer numRetries) throws SFConnectionException, SFException{
		// numRetries must not be null, since it is unboxed and decremented before the try. In all,
		// up to numRetries plus one attempts are made. With 1, a first failure leaves 0, logs in
		// and retries; a second failure leaves -1 and throws. A non-200 reply is thrown inside the
		// try, so it is retried the same way as a transport error.
		Boolean isActive = false;
		Integer statusCode = null;
		Integer originalRetries = numRetries;
		numRetries--;
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			// This URL starts from the instance URL with its protocol, unlike the query methods,
			// which add https to the host themselves. custId is URL-encoded, and a null custId
			// fails here and goes down the retry path.
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getIsActiveCustomer&custId=" + URLEncoder.encode(custId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				String sfdcError = EntityUtils.toString(response.getEntity());
				System.out.println("SFDC error:" + statusCode + " : " + sfdcError);
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			// Quotes are stripped so that a body of true and a body of "true" compare alike. The
			// comparison ignores case, and any other text yields false.
			getResult = getResult.replaceAll("\"", "");
			if(getResult != null && getResult.equalsIgnoreCase("true")){
				 isActive = true;
			}
			httpGet.releaseConnection();
			return isActive;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return isActiveCustomer(custId, numRetries);
			}
			// statusCode is null here when the failure came before any response; otherwise it
			// holds the last status seen.
			throw new SFException(e.getMessage(), statusCode);
		}
	}

	/**
	 * Search members whose name contains the given text
	 * 
	 * @param name - the text to search for
	 * @param searchField - not used
	 * @param numRetries - not used
	 * @return
	 */
	public static JSONArray getMembers(String name, String searchField, Integer numRetries) throws SFConnectionException, SFException {
		// Unlike the other methods that take a retry count, this one only logs a failure. It
		// returns null on any error and does not log in again.
		Integer originalRetries = numRetries;
		numRetries--;
		JSONArray results = null;
		Integer statusCode = null;
		try {
			HttpClient httpclient = SFAuth.createHttpClint();

			URI url = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", MEMBER_SELECTION_QUERY + " WHERE Name like '%" + escapeSoql(name) + "%'").build();

			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			JSONObject jsonResult = new JSONObject(getResult);
			// totalSize is only printed. The returned array holds the records of this one
			// response; any further pages the API reports are not requested.
			int totalSize = jsonResult.getInt("totalSize");
			System.out.println("Total records: " + totalSize);
			results = jsonResult.getJSONArray("records");
			httpGet.releaseConnection();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
		}
		return results;
	}

	/**
	 * Get the members with the given Salesforce id
	 * 
	 * @param id - the contact id
	 * @param numRetries - the number of retries left
	 * @return
	 */
	public static JSONArray getMembersById(String id, Integer numRetries) throws SFConnectionException, SFException {
		// Returns the records array of an exact Id match, logging in again and retrying until
		// numRetries drops below zero.
		Integer originalRetries = numRetries;
		numRetries--;
		JSONArray results = null;
		Integer statusCode = null;
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			URI url = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id,Customer_Id__c,FirstName,LastName,Name,Status__c,Realtime_Account_Balance__c FROM Contact WHERE Id = '" + escapeSoql(id) + "'").build();

			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			// The records array is cut out of the raw body instead of being read from the parsed
			// object. For {"totalSize":1,"done":true,"records":[{...}]}, the first [ opens
			// records, and cutting before the last } drops the outer brace, leaving [{...}]. A
			// body with no [ is kept whole and then fails to parse as an array.
			int index = getResult.indexOf("[");
			if (index >= 0) {
				getResult = getResult.substring(index);
				getResult = getResult.substring(0, getResult.lastIndexOf("}"));
			}
			// Escaped quotes are turned into plain quotes before parsing, so a body that carries
			// the JSON as an escaped string still parses.
			getResult = getResult.replace("\\\"", "\"");
			results = new JSONArray(getResult);
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getMembersById(id, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}

	/**
	 * Get all transactions of a member by customer id
	 * 
	 * @param field - not used
	 * @param value - the customer id
	 * @return
	 */
	public static JSONArray getMemberTransaction(String field, String value) throws SFConnectionException, SFException {
		// Returns an empty array when no transactions match and null when the request or the
		// parsing fails; there is no retry or re-login. value goes through toSoqlLiteral, so it
		// may be given with or without surrounding quotes.
		Integer statusCode = null;
		JSONArray results = new JSONArray();
		try {
			HttpClient httpclient = SFAuth.createHttpClint();

			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id, CreatedById, CreatedDate, IsDeleted, LastModifiedById, LastModifiedDate, Name, OwnerId, RecordTypeId, SystemModstamp, Adjustment_Reason__c, Amount_Adjusted__c, Amount_Discounted__c, Amount_Due__c, Amount_Paid__c, Amount_Refunded__c, Amount__c, Batch_Or_Inactive_Member_Transaction__c, Bill_To_Related_Customer__c, Chit_Processing__c, Comment__c, Cover_Count__c, Customer_Status_Flag__c, Customer__c, Date__c, Days_Old__c, Description__c, Discount_Reason__c, Do_Not_Apply_Discount__c, Do_Not_Map__c, Drink_Amount__c, Event_Charges__c, Facility__c, Financial_Account_Name__c, Folio__c, Food_Amount__c, Generic_Transaction__c, Gratuity_Amount__c, Hide_From_Member__c, Hotel_Tax__c, Insert_Index__c, Instructor__c, Internal_Notes__c, Is_Amount_Late_Fee__c, Late_Fee_Does_Not_Apply__c, Liability__c, Manual_Event_Transaction__c, Manual_Registration_Transaction__c, Manually_Created_Charge__c, Occupancy_Tax__c, Overridden_Hotel_Tax__c, Overridden_Occupancy_Tax__c, Overridden_Sales_Tax__c, Overridden_Unit_Tax__c, POS_Order_Id__c, Parent_Charge__c, Pass_Direct_Bill__c, Pass__c, Payment_Method_Id__c, Payment__c, Person__c, Posted_Date_Time__c, Posted__c, Price_Per_Unit__c, Quantity__c, Receivable__c, Revenue_Split_1_Amount__c, Revenue_Split_2_Amount__c, Sales_Tax__c, Separate_Charge__c, Server_Name__c, Status__c, SubType__c, Tax_Amount__c, Tax_Manual_Adjust_Flag__c, Total_Amount__c, Type__c, Unit_Tax__c, Who_is_Paying__c FROM Transaction__c WHERE Customer__c = " + toSoqlLiteral(value)).build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(getResult);
			// Checking totalSize first keeps the empty array created above as the result when
			// nothing matches.
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
		}
		return null;
	}

	/**
	 * Get the receivables of a member by customer id
	 * 
	 * @param field - not used
	 * @param value - the customer id
	 * @return
	 */
	public static JSONArray getMemberBalance(String field, String value) throws SFConnectionException, SFException {
		// Lists the paid, remaining and total amount of each receivable for the customer; no total
		// is computed here. Like getMemberTransaction, it returns an empty array when nothing
		// matches and null on failure, without retry.
		Integer statusCode = null;
		JSONArray results = new JSONArray();
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Amount_Paid__c, Amount_Remaining__c, Amount__c FROM Receivable__c WHERE Customer__c = " + toSoqlLiteral(value)).build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
		}
		return null;
	}

	/**
	 * Get the first contact of the given account
	 * 
	 * @param accountId - the account id
	 * @param numRetries - the number of retries left
	 * @return
	 */
	public static JSONArray getHouseHoldMember(String accountId, Integer numRetries) throws SFConnectionException, SFException {
		// With LIMIT 1 and no ORDER BY, at most one contact of the account comes back, and SOQL
		// does not fix which one. Returns null, not an empty array, when the account has no
		// contacts.
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;
		JSONArray results = null;
		try {
			HttpClient httpclient = SFAuth.createHttpClint();

			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id, AccountId, CreatedById, FirstName, MailingAddress,LastName,Status__c, Name, OwnerId, Accounting_Notes__c, Company_Name__c, Customer_Id__c FROM Contact WHERE AccountId = '" + escapeSoql(accountId) + "' LIMIT 1").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			// The full response body, contact fields included, is written to standard output.
			System.out.println(getResult);
			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getHouseHoldMember(accountId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}

	/**
	 * accountName is compared for exact equality with the Contact Name field. Returns at most one
	 * record, or null when none match, and retries with a new login the same way as
	 * getHouseHoldMember.
	 */
	public static JSONArray getHouseHoldMemberByAccountName(String accountName, Integer numRetries) throws SFConnectionException, SFException {
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;
		JSONArray results = null;
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id, AccountId, CreatedById, FirstName, MailingAddress, Name, OwnerId, Account_Number__c, Accounting_Notes__c, Company_Name__c, Customer_Id__c FROM Contact WHERE Name = '" + escapeSoql(accountName) + "' LIMIT 1").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getHouseHoldMemberByAccountName(accountName, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}
	
	/**
	 * Get a member by Salesforce contact id
	 * 
	 * @param memberId - the contact id
	 * @param numRetries - the number of retries left
	 * @return
	 */
	public static JSONObject getMemberById(String memberId, Integer numRetries) throws SFConnectionException, SFException {
		// Returns the single record. If the query finds nothing, an SFException is thrown below,
		// outside the retry handling.
		Integer originalRetries = numRetries;
		// The recursive call's result is returned straight from the catch, so a retry that
		// succeeds skips the null check below in this frame. That check still runs inside the
		// retried call itself.
		numRetries--;
		Integer statusCode = null;
		JSONArray results = null;
		try {
			HttpClient httpclient = SFAuth.createHttpClint();

			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id,AccountId, OwnerId, Name FROM Contact WHERE Id = '" + escapeSoql(memberId) + "' LIMIT 1").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getMemberById(memberId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}

		if (results == null) {
			throw new SFException("No contact found for id " + memberId, statusCode);
		}
		// Only the first record is returned. The cast holds because each record in a query
		// response is a JSON object.
		return (JSONObject) results.get(0);
	}

	/**
	 * Lists the Id and Name of accounts from one query response, with no filter. Returns an empty
	 * array when there are none and null on any failure, without retry.
	 */
	public static JSONArray getHouseHoldMember() throws SFConnectionException, SFException {
		Integer statusCode = null;
		JSONArray results = new JSONArray();
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id, Name  FROM Account ").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
		}
		return null;
	}

	/**
	 * Same pattern over Contact: the records of one response, an empty array when there are no
	 * rows, and null on failure.
	 */
	public static JSONArray getAllMembers() throws SFConnectionException, SFException {
		Integer statusCode = null;
		JSONArray results = new JSONArray();
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id, AccountId, CreatedById, FirstName, MailingAddress, Name  FROM Contact").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
		}
		return null;
	}

	/**
	 * The query is fixed and takes no input. It returns at most one contact's first name and owner
	 * id for that account, or null on failure.
	 */
	public static JSONArray getMembersWithOwnerId() throws SFConnectionException, SFException {
		Integer statusCode = null;
		JSONArray results = new JSONArray();
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT FirstName,OwnerId FROM Contact WHERE AccountId = '001o000000gEC1BAAW' LIMIT 1").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				results = jObj.getJSONArray("records");
			}
			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
		}
		return null;
	}

	/**
	 * Logs in before every call, and returns null when login reports false or when building or
	 * sending the request throws. The URL is made of https, the instance host, the path from
	 * getServiceUrl and serviceName, all placed in the host string. So serviceName must already be
	 * safe for a URI, and any further parameters start with &. The response is returned unread for
	 * the caller.
	 */
	private static HttpResponse callSfService(String serviceName) throws Exception {

		HttpGet httpGet = null;
		try {
			if (!SFAuth.login()) {
				return null;
			}
			HttpClient httpclient = SFAuth.createHttpClint();

			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + getServiceUrl() + serviceName).build();

			httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			// Prints the full request URI, including any ids or dates it carries, to standard
			// output.
			System.out.println(uri);
			return httpclient.execute(httpGet);

		} catch (Exception e) {
			// Only the message is logged. A null result covers a refused login and every exception
			// alike, so callers cannot tell them apart.
			PosLog.error(SFUtil.class, e.getMessage());
			if (httpGet != null) {
				httpGet.releaseConnection();
			}

		}

		return null;
	}

	/**
	 * Same as callSfService, except that the path points at the BanquetRESTServices class.
	 */
	private static HttpResponse callBanquetSfService(String serviceName) throws Exception {

		HttpGet httpGet = null;
		try {
			if (!SFAuth.login()) {
				return null;
			}
			HttpClient httpclient = SFAuth.createHttpClint();

			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + getBanquetServiceUrl() + serviceName).build();

			httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			System.out.println(uri);
			return httpclient.execute(httpGet);

		} catch (Exception e) {
			PosLog.error(SFUtil.class, e.getMessage());
			if (httpGet != null) {
				httpGet.releaseConnection();
			}

		}

		return null;
	}

	/**
	 * The login result is ignored, so the post goes out with whatever token SFAuth holds after the
	 * attempt. A failure while building or sending the request releases the connection and returns
	 * null. An HTTP error status is returned to the caller like any other response.
	 */
	public static HttpResponse postSfService(String postData, POST_SERVICE_TYPE serviceType) throws Exception {
		HttpPost httpPost = null;
		try {
			SFAuth.login();
			HttpClient httpclient = SFAuth.createHttpClint();

			String serviceName = POST_SERVICE_TYPE.get(serviceType.getValue());
			PosLog.debug(SFUtil.class, "calling service: " + serviceName);
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + getServiceUrl() + serviceName).build();

			httpPost = new HttpPost(uri);
			// This StringEntity constructor encodes the body as ISO-8859-1, and the Content-type
			// header names JSON without a charset.
			StringEntity postingString = new StringEntity(postData);
			httpPost.addHeader("Content-type", "application/json");
			httpPost.addHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			httpPost.setEntity(postingString);
			return httpclient.execute(httpPost);
		} catch (Exception e) {
			PosLog.error(SFUtil.class, e.getMessage());
			if (httpPost != null) {
				httpPost.releaseConnection();
			}

		}

		return null;

	}

	/**
	 * Same as the overload above, but the function name is given directly and appended to the
	 * service path as it stands.
	 */
	public static HttpResponse postSfService(String postData, String serviceName) throws Exception {
		HttpPost httpPost = null;
		try {
			SFAuth.login();
			HttpClient httpclient = SFAuth.createHttpClint();

			PosLog.debug(SFUtil.class, "calling service: " + serviceName);
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + getServiceUrl() + serviceName).build();

			httpPost = new HttpPost(uri);
			StringEntity postingString = new StringEntity(postData);
			httpPost.addHeader("Content-type", "application/json");
			httpPost.addHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			httpPost.setEntity(postingString);
			return httpclient.execute(httpPost);
		} catch (Exception e) {
			PosLog.error(SFUtil.class, e.getMessage());
			if (httpPost != null) {
				httpPost.releaseConnection();
			}

		}

		return null;

	}

	/**
	 * Posts an empty JSON object to the updateFJLAmount function, on a RESTServices path that
	 * never includes the package name from getSfPackageName. The response and its status are not
	 * checked, and failures are only logged. The connection is released after the try on both
	 * paths.
	 */
	public static void postFJLAmountSfService() throws Exception {
		HttpPost httpPost = null;
		try {
			SFAuth.login();
			HttpClient httpclient = SFAuth.createHttpClint();

			PosLog.debug(SFUtil.class, "calling service: updateFJLAmount");
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/apexrest/RESTServices?function=updateFJLAmount").build();

			httpPost = new HttpPost(uri);
			StringEntity postingString = new StringEntity(new JSONObject().toString());
			httpPost.addHeader("Content-type", "application/json");
			httpPost.addHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			httpPost.setEntity(postingString);
			httpclient.execute(httpPost);
		} catch (Exception e) {
			PosLog.error(SFUtil.class, e.getMessage());
		}

		if (httpPost != null) {
			httpPost.releaseConnection();
		}
	}

	/**
	 * Does not log in first, so it relies on a session SFAuth already holds. Returns null on any
	 * exception; otherwise the response is returned unread.
	 */
	private static HttpResponse callSfServiceQuery(String serviceName) {
		HttpGet httpGet = null;
		try {

			HttpClient httpclient = SFAuth.createHttpClint();

			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + SERVICE_QUERY_URL + serviceName).build();

			httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			return httpclient.execute(httpGet);

		} catch (Exception e) {
			PosLog.error(SFUtil.class, e.getMessage());
			if (httpGet != null) {
				httpGet.releaseConnection();
			}
		}

		return null;
	}

	/**
	 * A non-null lastUpdateTime is URL-encoded and sent as last_update_date to ask for items
	 * changed since then; null asks for all items. An empty string is not treated as null here, so
	 * it sends an empty last_update_date. Returns null when callSfService does, throws SFException
	 * with the error body on a non-200 status, and otherwise parses the body as a JSON array.
	 */
	public static JsonArray getMenuItems(String lastUpdateTime) throws Exception {
		Integer statusCode = null;
		if (lastUpdateTime != null) {
			lastUpdateTime = URLEncoder.encode(lastUpdateTime, "utf-8");
		}

		String serviceURL = lastUpdateTime != null ? SERVICE_GET_CHARGE_ITEM + "&last_update_date=" + lastUpdateTime : SERVICE_GET_CHARGE_ITEM;

		HttpResponse response = callSfService(serviceURL);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * The date filter is sent only when both dates are given; if either is null, both are dropped
	 * and the unfiltered function is called. Example: a startDate with a null endDate calls
	 * getBanquets alone.
	 */
	public static JsonArray getBanquetTickets(String startDate, String endDate) throws Exception {
		Integer statusCode = null;
		if (startDate != null) {
			startDate = URLEncoder.encode(startDate, "utf-8");
		}
		if (endDate != null) {
			endDate = URLEncoder.encode(endDate, "utf-8");
		}

		String serviceURL = startDate != null && endDate != null ? BANQUET_GET_TICKETS + "&endDate=" + endDate + "&" + "startDate" + "=" + startDate : BANQUET_GET_TICKETS;

		HttpResponse response = callBanquetSfService(serviceURL);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * A non-null id is appended as banquetSFId without URL-encoding, while a null id calls the
	 * function with no id.
	 */
	public static JsonArray getBanquetTicketItems(String id) throws Exception {
		Integer statusCode = null;

		String serviceURL = id != null ? BANQUET_GET_TICKET_ITEMS + "&banquetSFId=" + id : BANQUET_GET_TICKET_ITEMS;

		HttpResponse response = callBanquetSfService(serviceURL);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * uniqueId is appended without encoding, and a null value is sent as the text null.
	 */
	public static JsonArray getErrorItems(String uniqueId) throws Exception {
		Integer statusCode = null;
		String serviceURL = "getPOSExceptions&uniqueid=" + uniqueId;
		HttpResponse response = callSfService(serviceURL);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * Fetches employees through callSfService. Null means login or transport failed, and an
	 * SFException carries the error body of a non-200 reply.
	 */
	public static JsonArray getUsers() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_EMPLOYEES);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * Reads the whole body as a string, logs it at debug level, and parses it with the javax.json
	 * reader. An empty or null body becomes an empty array, while a body that is a JSON object
	 * rather than an array makes readArray throw.
	 */
	private static JsonArray getJsonArray(HttpResponse response) throws IOException {
		String getResult = EntityUtils.toString(response.getEntity());

		PosLog.debug(SFUtil.class, getResult);

		if (StringUtils.isEmpty(getResult)) {
			getResult = "[]";
		}

		JsonReader reader = Json.createReader(new StringReader(getResult));

		return reader.readArray();
	}

	/**
	 * Same fetch pattern as getUsers, for the tax and service amount function.
	 */
	public static JsonArray getTaxGroups() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_TAX_AND_SERVICE_AMOUNTS);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * Same fetch pattern as getUsers, for the promotion financial accounts function.
	 */
	public static JsonArray getFinancialAccounts() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_FINANCIAL_ACCOUNTS);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}


	/**
	 * Same fetch pattern as getUsers, for all credit books.
	 */
	public static JsonArray getCreditBooks() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_CREDIT_BOOKS);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	public static JsonArray getCreditBookTypes() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_CREDIT_BOOK_TYPES);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * isNotEmpty is used here, so an empty string asks for all syncable members just as null does.
	 * In getMenuItems, by contrast, an empty string still adds the parameter.
	 */
	public static JsonArray getMembers(String lastUpdateTime) throws Exception {
		Integer statusCode = null;
		if (StringUtils.isNotEmpty(lastUpdateTime)) {
			lastUpdateTime = URLEncoder.encode(lastUpdateTime, "utf-8");
		}

		String serviceName = StringUtils.isNotEmpty(lastUpdateTime) ? SERVICE_GET_SYNCABLE_MEMBERS + "&last_update_date=" + lastUpdateTime : SERVICE_GET_SYNCABLE_MEMBERS;

		HttpResponse response = callSfService(serviceName);

		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * memberId follows &member= without encoding, and a null id is sent as the text null.
	 */
	public static JsonArray getMemberCreditBooks(String memberId) throws Exception {
		Integer statusCode = null;		
		String serviceName = SERVICE_GET_SYNCABLE_MEMBER_CREDIT_BOOKS + memberId;
		HttpResponse response = callSfService(serviceName);

		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * Same fetch pattern as getUsers, for guests.
	 */
	public static JsonArray getGuests() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_GUESTS);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * Same fetch pattern as getUsers, for sales areas.
	 */
	public static JsonArray getSalesAreas() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_SALES_AREAS);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}
	
	/**
	 * Sends the same request as getMembers with no date filter, so its result matches
	 * getMembers(null).
	 */
	public static JsonArray getMembersGuestsEmployees() throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_SYNCABLE_MEMBERS);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * On a non-200 reply, the body is read as an array whose first object holds a message, and
	 * that message becomes the SFException text. If the body has any other shape, the org.json
	 * parse throws its own exception instead of SFException.
	 */
	public static JsonArray getMemberPreferences(String memberId) throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_MEMBER_PREFERENCES + memberId);
		if (response == null) {
			return null;
		}

		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			JSONArray jsonArray = new JSONArray(sfdcError);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			String message = (String) jsonObject.get("message");
			throw new SFException(message, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * Unwraps JSON that arrives as a quoted string: every backslash is removed, then the first and
	 * last characters are dropped. Example: "[{\"a\":1}]" becomes [{"a":1}]. Backslashes that
	 * belong to escapes inside values are removed as well.
	 */
	private static String formatJson(String jsonResult) {
		jsonResult = jsonResult.replaceAll("\\\\", "");
		jsonResult = StringUtils.substring(jsonResult, 1, jsonResult.length() - 1);
		return jsonResult;
	}

	/**
	 * Get full member details
	 * 
	 * @param memId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	public static JSONObject getFullMember(String memId, Integer numRetries) throws SFConnectionException, SFException {
		// The body is taken to be a quoted string holding a JSON array. The outer characters are
		// dropped, escaped quotes are unescaped, and the first object of the array is returned.
		// Example: "[{\"Name\":\"A\"}]" becomes [{"Name":"A"}]. An empty array or a body shorter
		// than two characters throws, goes down the retry path, and finally surfaces as
		// SFException.
		@SuppressWarnings("unused")
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		JSONObject result = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getFullMember&memId=" + URLEncoder.encode(memId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			getResult = getResult.substring(1, getResult.length() - 1);
			// The second pass reduces quotes that were escaped twice: \\\" becomes \\" after the
			// first pass and \" after this one.
			getResult = getResult.replace("\\\"", "\"");
			getResult = getResult.replace("\\\"", "\"");
			result = (new JSONArray(getResult)).getJSONObject(0);
			httpGet.releaseConnection();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getFullMember(memId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}

	/**
	 * Get member's current reservations
	 * 
	 * @param memId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	public static List<JSONObject> getMemberReservations(String memId, Integer numRetries) throws SFConnectionException, SFException {
		// Decodes the body the same way as getFullMember but keeps every object of the array, in
		// order, and an empty array gives an empty list. A failure logs in again and retries while
		// numRetries stays at or above zero.
		@SuppressWarnings("unused")
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<JSONObject> result = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getMemberReservations&memId=" + URLEncoder.encode(memId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			// substring needs at least two characters. A shorter body throws here and takes the
			// retry path.
			getResult = getResult.substring(1, getResult.length() - 1);
			getResult = getResult.replace("\\\"", "\"");
			result = new ArrayList<JSONObject>();
			JSONArray jarr = new JSONArray(getResult);
			for (Integer i = 0; i < jarr.length(); i++) {
				JSONObject jobj = jarr.getJSONObject(i);
				result.add(jobj);
			}

			httpGet.releaseConnection();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getMemberReservations(memId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}

	
	/**
	 * Get member's current lessons
	 * 
	 * @param memId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	public static List<JSONObject> getMemberLessons(String memId, Integer numRetries) throws SFConnectionException, SFException {
		// Same decoding and retry as getMemberReservations, for the getMemberLessons function.
		@SuppressWarnings("unused")
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<JSONObject> result = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getMemberLessons&memId=" + URLEncoder.encode(memId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			getResult = getResult.substring(1, getResult.length() - 1);
			getResult = getResult.replace("\\\"", "\"");
			result = new ArrayList<JSONObject>();
			JSONArray jarr = new JSONArray(getResult);
			for (Integer i = 0; i < jarr.length(); i++) {
				JSONObject jobj = jarr.getJSONObject(i);
				result.add(jobj);
			}

			httpGet.releaseConnection();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getMemberLessons(memId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}

	/**
	 * Get member's current Classes
	 * 
	 * @param memId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	public static List<JSONObject> getMemberClasses(String memId, Integer numRetries) throws SFConnectionException, SFException {
		// Same decoding and retry as getMemberReservations, for the getMemberClasses function.
		@SuppressWarnings("unused")
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<JSONObject> result = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getMemberClasses&memId=" + URLEncoder.encode(memId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			getResult = getResult.substring(1, getResult.length() - 1);
			getResult = getResult.replace("\\\"", "\"");
			result = new ArrayList<JSONObject>();
			JSONArray jarr = new JSONArray(getResult);
			for (Integer i = 0; i < jarr.length(); i++) {
				JSONObject jobj = jarr.getJSONObject(i);
				result.add(jobj);
			}

			httpGet.releaseConnection();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getMemberClasses(memId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}

	/**
	 * Get member's current subscriptions
	 * 
	 * @param memId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	public static List<JSONObject> getMemberSubscriptions(String memId, Integer numRetries) throws SFConnectionException, SFException {
		// Same decoding and retry as getMemberReservations, for the getMemberSubscriptions
		// function.
		@SuppressWarnings("unused")
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<JSONObject> result = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getMemberSubscriptions&memId=" + URLEncoder.encode(memId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			getResult = getResult.substring(1, getResult.length() - 1);
			getResult = getResult.replace("\\\"", "\"");
			result = new ArrayList<JSONObject>();
			JSONArray jarr = new JSONArray(getResult);
			for (Integer i = 0; i < jarr.length(); i++) {
				JSONObject jobj = jarr.getJSONObject(i);
				result.add(jobj);
			}

			httpGet.releaseConnection();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getMemberSubscriptions(memId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}
	
	/**
	 * Get member's current Storage details
	 * 
	 * @param memId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	@SuppressWarnings("unused")
	public static List<JSONObject> getMemberStorages(String memId, Integer numRetries) throws SFConnectionException, SFException {
		// Same decoding and retry as getMemberReservations, for the getMemberStorages function.
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<JSONObject> result = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getMemberStorages&memId=" + URLEncoder.encode(memId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			getResult = getResult.substring(1, getResult.length() - 1);
			getResult = getResult.replace("\\\"", "\"");
			result = new ArrayList<JSONObject>();
			JSONArray jarr = new JSONArray(getResult);
			for (Integer i = 0; i < jarr.length(); i++) {
				JSONObject jobj = jarr.getJSONObject(i);
				result.add(jobj);
			}

			httpGet.releaseConnection();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getMemberStorages(memId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}
	
	/**
	 * Get member's pass's remaining amount
	 * 
	 * @param passId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	public static Double getPassAmount(String passId, Integer numRetries) throws SFConnectionException, SFException {
		// Looks the pass up by its Name field and reads Amount_Left__c from the first record.
		// Returns null when no pass matches or the field is missing or null, so null does not mean
		// zero left.
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;
		Double dblReturn = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/query").setParameter("q", "SELECT Id,Amount_Left__c FROM Pass__c WHERE Name = '" + escapeSoql(passId) + "' LIMIT 1").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			
			JSONObject jObj = new JSONObject(getResult);
			if (jObj.getInt("totalSize") > 0) {
				JSONArray ja = jObj.getJSONArray("records");
				JSONObject memberRecord = (JSONObject) ja.get(0);
				// Both has and isNull are checked because a field with no value comes back as JSON
				// null, which getDouble would reject.
				if(memberRecord.has("Amount_Left__c") && !memberRecord.isNull("Amount_Left__c")){
					dblReturn = memberRecord.getDouble("Amount_Left__c");
				}
			}
			httpGet.releaseConnection();
			return dblReturn;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getPassAmount(passId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}
	
	/**
	 * Get active discounts related to the entity specified. Currently always returns an empty list.
	 * 
	 * @param fromId
	 * @param fromType
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	@SuppressWarnings("unused")
	public static List<Discount> getActiveDiscounts(String fromId, String fromType, Integer numRetries) throws SFConnectionException, SFException {
		// No request is sent. A new list is built on each call, so adding to it does not affect
		// later calls.
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<Discount> results = new ArrayList<Discount>();

		return results;
	}
	

	/**
	 * Get all the packs available for this member
	 * 
	 * @param memId
	 * @param numRetries
	 * @return
	 * @throws SFConnectionException
	 * @throws SFException
	 */
	public static List<JSONObject> getPacks(String memId, Integer numRetries) throws SFConnectionException, SFException {
		// Same decoding as getMemberReservations. The list is created before the try, but a retry
		// returns the list from the new call, so objects parsed before a failure are not carried
		// over.
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<JSONObject> results = new ArrayList<JSONObject>();
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=getPacks&memId=" + URLEncoder.encode(memId,"UTF-8");
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());
			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());
			getResult = getResult.substring(1, getResult.length() - 1);
			getResult = getResult.replace("\\\"", "\"");
			JSONArray jarr = new JSONArray(getResult);
			for (Integer i = 0; i < jarr.length(); i++) {
				JSONObject jobj = jarr.getJSONObject(i);
				results.add(jobj);
			}

			httpGet.releaseConnection();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries >= 0) {
				SFAuth.login();
				return getPacks(memId, numRetries);
			}
			throw new SFException(e.getMessage(), statusCode);
		}
	}
	

	/**
	 * Asks the postRefund function to refund the ticket by its id. An empty reply body means
	 * success, and nothing is returned.
	 */
	public static void postRefund(Ticket ticket, Integer numRetries) throws SFConnectionException, SFException {
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;
		boolean sent = false;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();

			// A null ticket fails here, before sent is set, so it is retried. With numRetries 1,
			// that means one new login and a second attempt before SFException is thrown.
			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=postRefund&ticketId=" + URLEncoder.encode(String.valueOf(ticket.getId()),"UTF-8");
			HttpPost httpPost = new HttpPost(url);

			httpPost.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			// sent is set just before execute, so an exception thrown by execute itself leaves
			// statusCode null and counts as possibly delivered.
			sent = true;
			HttpResponse response = httpclient.execute(httpPost);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			// Success is signalled by an empty (or "") body. Any text returned is treated as an
			// error message and thrown.
			getResult = getResult.replaceAll("\"", "");
			if (getResult != null && !getResult.equals("")) {
				throw new Exception(getResult);
			}

			httpPost.releaseConnection();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			// A post not yet handed to the connection (e.g. before any login), or one the server
			// refused with an error status (e.g. an expired session), is sent again after a new
			// login. Once handed over and answered 200, or not answered, the refund may have been
			// made, so the error is rethrown rather than the refund posted a second time.
			if (numRetries < 0 || sent && (statusCode == null || statusCode == 200)) {
				throw new SFException(e.getMessage(), statusCode);
			}
			SFAuth.login();
			// The retried call decides this call's outcome: its exception propagates out of this
			// catch, and on success this call returns normally.
			postRefund(ticket, numRetries);
		}
	}
	

	/**
	 * Posts the ticket id to the voidTransaction function. Unlike postRefund, every failure while
	 * retries remain leads to a new login and another post. That includes a 200 reply that carries
	 * a message and a request whose execute threw.
	 */
	public static void deleteTransaction(Ticket ticket, Integer numRetries) throws Exception {
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;
		
		try {
			HttpClient httpclient = SFAuth.createHttpClint();

			String url = SFAuth.getInstanceUrl() + "/services/apexrest/club62/C62RESTServices?function=voidTransaction&ticketId=" + URLEncoder.encode(String.valueOf(ticket.getId()),"UTF-8");
			HttpPost httpPost = new HttpPost(url);

			httpPost.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpPost);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			getResult = getResult.replaceAll("\"", "");
			// A reply body that is still non-empty after its quotes are removed is taken as an
			// error message and thrown, so it reaches the catch below.
			if (getResult != null && !getResult.equals("")) {
				throw new Exception(getResult);
			}

			httpPost.releaseConnection();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries < 0) {
				throw new SFException(e.getMessage(), statusCode);
			}
			SFAuth.login();
			deleteTransaction(ticket, numRetries);
		}
	}


	/**
	 * Returns an empty string for any ticket, including null; the ticket is not read.
	 */
	@SuppressWarnings("unused")
	public static String getTime(Ticket ticket) {
		String time = "";

		return time;
	}


	public static void postTicketPDF(Ticket ticket, double paidAmount, String recordId, Integer numRetries) throws SFConnectionException, SFException {
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;
	}


	public static void postRedemptionPDF(Ticket ticket, String recordId, Integer numRetries) throws SFConnectionException, SFException {
	}

	/**
	 * Get the reason picklist of the Promotion object.
	 */
	public static String[] getDiscountReasons() throws SFConnectionException, SFException {
		// Passes hasNull as true, so the first entry is null and the reasons follow. numRetries 1
		// allows one re-login and a second attempt. Returns null when the field has no picklist.
		return getPicklistValues("Promotion__c", "Reason__c", true, 1);
	}


	/**
	 * Same as getDiscountReasons, for the Type__c field of Transaction__c.
	 */
	public static String[] getTransactionTypes() throws SFConnectionException, SFException {
		return getPicklistValues("Transaction__c", "Type__c", true, 1);
	}


	/**
	 * Reads the object's describe result and collects the value of each picklist entry of the
	 * named field, in the order given, whatever the entry's other flags. Example: entries A and B
	 * with hasNull true give {null, A, B}. The result is null when the object has no such field or
	 * the field has no picklistValues.
	 */
	private static String[] getPicklistValues(String objAPIName, String fieldAPIName, Boolean hasNull, Integer numRetries) throws SFConnectionException, SFException {
		Integer originalRetries = numRetries;
		numRetries--;
		Integer statusCode = null;

		List<String> lstReturn = null;

		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			// objAPIName is put into the path as given, so it must be an API name such as
			// Transaction__c.
			URI uri = new URIBuilder().setScheme("https").setHost(SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0").setPath("/sobjects/" + objAPIName + "/describe").build();

			HttpGet httpGet = new HttpGet(uri);
			httpGet.setHeader("Authorization", "OAuth " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				String sfdcError = EntityUtils.toString(response.getEntity());
				throw new SFException(sfdcError, statusCode);
			}
			String getResult = null;
			getResult = EntityUtils.toString(response.getEntity());

			JSONObject jObj = new JSONObject(getResult);
			if (jObj.has("fields")) {
				JSONArray fields = jObj.getJSONArray("fields");
				for (int i = 0; i < fields.length(); i++) {
					JSONObject field = fields.getJSONObject(i);
					if (field.has("name") && field.getString("name").equals(fieldAPIName) && field.has("picklistValues")) {
						JSONArray picklistValues = field.getJSONArray("picklistValues");
						lstReturn = new ArrayList<String>();
						// With hasNull, null sits at index 0 and the picklist values start at
						// index 1.
						if (hasNull == true) {
							lstReturn.add(null);
						}
						for (int j = 0; j < picklistValues.length(); j++) {
							JSONObject picklistEntry = picklistValues.getJSONObject(j);
							lstReturn.add(picklistEntry.getString("value"));
						}

					}
				}
			}

			httpGet.releaseConnection();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(getNowFormatted() + "SFDC Error", e);
			if (numRetries < 0) {
				throw new SFException(e.getMessage(), statusCode);
			}
			SFAuth.login();
			return getPicklistValues(objAPIName, fieldAPIName, hasNull, numRetries);
		}

		String[] strReturn = null;
		// The list is copied into an array. When no matching field was found, null is returned
		// rather than an empty array.
		if (lstReturn != null) {
			strReturn = new String[lstReturn.size()];
			for (Integer i = 0; i < lstReturn.size(); i++) {
				strReturn[i] = lstReturn.get(i);
			}
		}
		return strReturn;
	}


	/**
	 * Downloads an Attachment's body as bytes, with the id placed in the path without encoding.
	 * Returns null on a non-200 status, a missing entity or any exception, and the error body is
	 * read only to consume it. There is no retry or re-login, and the whole body is held in
	 * memory.
	 */
	public static byte[] getPhoto(String id) throws SFConnectionException, SFException {
		Integer statusCode = null;
		try {
			HttpClient httpclient = SFAuth.createHttpClint();
			String url = "https://" + SFAuth.getInstanceUrlWithoutProtocol() + "/services/data/v31.0/sobjects/Attachment/" + id + "/body";

			HttpGet httpGet = new HttpGet(url);
			// This method sends the token with the Bearer scheme, while the other methods use
			// OAuth.
			httpGet.addHeader("Authorization", "Bearer " + SFAuth.getAccessToken());

			HttpResponse response = httpclient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				System.out.println("SFDC error:" + statusCode);
				EntityUtils.toString(response.getEntity());
				return null;
			}

			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}

			InputStream instream = entity.getContent();
			return IOUtils.toByteArray(instream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Prefers the store's salesforce.org.name property and falls back to sf.packageName from
	 * AppConfig; both are read on every call. A non-empty name gets a trailing slash, so abc
	 * yields /services/apexrest/abc/RESTServices?function=, while an empty name leaves
	 * /services/apexrest/RESTServices?function=.
	 */
	private static String getSfPackageName(){
		String property = "";
		Store store = DataProvider.get().getStore();
		property = store.getProperty("salesforce.org.name");
		if(StringUtils.isEmpty(property)){
			property = AppConfig.getConfig().getProperty("sf.packageName");
		}
		if (StringUtils.isNotEmpty(property))
			return property + "/";
		else
			return "";
	}

	
	/**
	 * memberId follows &member_id= without encoding. Error replies are decoded for their message
	 * the same way as in getMemberPreferences.
	 */
	public static JsonArray getMemberMinSpend(String memberId) throws Exception {
		Integer statusCode = null;
		HttpResponse response = callSfService(SERVICE_GET_MIN_SPEND + memberId);
		if (response == null) {
			return null;
		}
		statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			JSONArray jsonArray = new JSONArray(sfdcError);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			String message = (String) jsonObject.get("message");
			throw new SFException(message, statusCode);
		}
		return getJsonArray(response);
	}

	/**
	 * The URL ends with function=, so the service name, and any & parameters after it, must be
	 * appended directly.
	 */
	private static String getServiceUrl(){
		return "/services/apexrest/" + getSfPackageName() + "RESTServices?function=";
	}
	
	/**
	 * Banquet counterpart of getServiceUrl, using the same package prefix.
	 */
	private static String getBanquetServiceUrl(){
		return "/services/apexrest/" + getSfPackageName() + "BanquetRESTServices?function=";
	}
}
