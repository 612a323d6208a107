/*
 * Obtains and caches an OAuth access token and instance URL through the password grant. login
 * reads credentials from the store properties, decrypts the stored secrets, posts them to the
 * token endpoint and keeps both results in static fields that the getters share. The getters log
 * in when their cached value is null, or again when reLog is true. Any failure inside login opens
 * a login dialog and, unless it is canceled, calls login again, repeating until a login succeeds
 * or the user cancels.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.util.AESencrp;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SFAuth {
	private static String instanceURL;
	private static String accessToken;

	final static String GRANTSERVICE = "/services/oauth2/token?grant_type=password";

	public static final HttpClient createHttpClint() throws Exception {
		return HttpClientBuilder.create().build();
	}

	/**
	 * Sends the same request built from explicit arguments and leaves the cached token and URL
	 * untouched. The entity is buffered so the body can still be read after the connection is
	 * released.
	 */
	public static HttpResponse getLoginResponse(String USERNAME, String PASSWORD, String securityToken, String LOGINURL,
			String CLIENTID, String CLIENTSECRET) throws Exception {
		HttpClient httpclient = SFAuth.createHttpClint();

		// The password parameter is the password followed directly by the security token.
		URIBuilder loginURL = new URIBuilder(LOGINURL + SFAuth.GRANTSERVICE).addParameter("client_id", CLIENTID).addParameter("client_secret", CLIENTSECRET)
				.addParameter("username", USERNAME).addParameter("password", PASSWORD + securityToken);

		HttpPost httpPost = new HttpPost(loginURL.build());
		HttpResponse response = httpclient.execute(httpPost);
		if (response.getEntity() != null) {
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		}

		httpPost.releaseConnection();
		return response;
	}

	public static boolean login() throws SFConnectionException {
		Integer statusCode = null;
		try {
			Store store = Application.getInstance().getStore();
			String USERNAME = store.getProperty("salesforce.username");
			String PASSWORD = store.getProperty("salesforce.password");
			String securityToken = store.getProperty("salesforce.securityToken");
			String LOGINURL = store.getProperty("salesforce.loginurl");
			String CLIENTID = store.getProperty("salesforce.clientId");
			String CLIENTSECRET = store.getProperty("salesforce.clientSecret");

			// Only non-empty values are decrypted; empty ones go into the request as they are.
			if (StringUtils.isNotEmpty(PASSWORD)) {
				PASSWORD = AESencrp.decrypt(PASSWORD);
			}

			if (StringUtils.isNotEmpty(securityToken)) {
				securityToken = AESencrp.decrypt(securityToken);
			}

			if (StringUtils.isNotEmpty(CLIENTSECRET)) {
				CLIENTSECRET = AESencrp.decrypt(CLIENTSECRET);
			}

			HttpClient httpclient = SFAuth.createHttpClint();

			URIBuilder loginURL = new URIBuilder(LOGINURL + SFAuth.GRANTSERVICE).addParameter("client_id", CLIENTID).addParameter("client_secret", CLIENTSECRET)
					.addParameter("username", USERNAME).addParameter("password", PASSWORD + securityToken);

			HttpPost httpPost = new HttpPost(loginURL.build());
			HttpResponse response = httpclient.execute(httpPost);

			statusCode = response.getStatusLine().getStatusCode();

			// A non-200 reply is logged with its body and thrown, and the catch below turns it
			// into the login dialog.
			if (statusCode != HttpStatus.SC_OK) {
				String sfdcError = EntityUtils.toString(response.getEntity());
				PosLog.error(SFAuth.class, "SFDC Login error:" + statusCode + " : " + sfdcError);
				throw new SFConnectionException(sfdcError, statusCode);
			}

			String getResult = null;

			getResult = EntityUtils.toString(response.getEntity());
			JSONObject jsonObject = null;

			jsonObject = (JSONObject) new JSONTokener(getResult).nextValue();
			accessToken = jsonObject.getString("access_token");
			instanceURL = jsonObject.getString("instance_url");

			httpPost.releaseConnection();
			return true;
		} catch (Exception e) {
			return doOpenLoginDialog();
		}
	}

	/**
	 * Calls back into login, so each further failure opens a new dialog.
	 */
	public static boolean doOpenLoginDialog() throws SFConnectionException {
		LoginDialog loginDialog = new LoginDialog();
		loginDialog.pack();
		loginDialog.open();
		
		if (loginDialog.isCanceled()) {
			return false;
		}
		return login();
	}

	public static String getAccessToken() throws SFConnectionException {
		// Returns null if the login attempt ends with a canceled dialog.
		if (accessToken == null)
			login();
		return accessToken;
	}

	/**
	 * reLog is unboxed, so it must not be null.
	 */
	public static String getAccessToken(Boolean reLog) throws SFConnectionException {
		if (reLog)
			login();
		return getAccessToken();
	}

	public static String getInstanceUrl() throws SFConnectionException {
		if (instanceURL == null)
			login();
		return instanceURL;
	}
	
	public static String getInstanceUrlWithoutProtocol() throws SFConnectionException {
		if (instanceURL == null)
			login();
		return instanceURL == null ? null : instanceURL.replace("https://", "");
	}

	public static String getInstanceUrl(Boolean reLog) throws SFConnectionException {
		if (reLog)
			login();
		return getInstanceUrl();
	}
}
