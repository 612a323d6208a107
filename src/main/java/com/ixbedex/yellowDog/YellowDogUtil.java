package com.ixbedex.yellowDog;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.YellowDogStore;
import com.telvelix.model.util.DataProvider;

/**
 * The calls to the YellowDog inventory service, with the account the store's YellowDog settings
 * hold: a token from the token URL (password grant), the stores from the fetch URL, and the sales
 * posted to the transactions endpoint beside it (the fetch URL's last path segment replaced by
 * "transactions").
 */
public class YellowDogUtil {
	/**
	 * One client is shared by every call.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	/**
	 * The stores of the account, or null when they can't be fetched (the error is logged).
	 */
	public static List<YellowDogStore> getYellowDogStore() {
		try {
			Store store = DataProvider.get().getStore();
			// Every call asks for a new token first; none is kept.
			HttpRequest request = HttpRequest.newBuilder(URI.create(store.getYellowDogsFetchUrl()))
					.header("Authorization", "Bearer " + getAccessToken(store)).GET().build(); //$NON-NLS-1$ //$NON-NLS-2$
			JSONArray stores = new JSONArray(send(request));
			List<YellowDogStore> result = new ArrayList<>();
			// No zone in the pattern, so the default time zone applies. A date that can't be
			// parsed makes the whole fetch return null.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); //$NON-NLS-1$
			for (int i = 0; i < stores.length(); i++) {
				JSONObject json = stores.getJSONObject(i);
				// String.valueOf accepts an id sent either as a number or as a string.
				YellowDogStore yellowDogStore = new YellowDogStore(String.valueOf(json.get("id"))); //$NON-NLS-1$
				yellowDogStore.setName(json.optString("name", null)); //$NON-NLS-1$
				yellowDogStore.setCode(json.optString("code", null)); //$NON-NLS-1$
				// A missing flag reads as false.
				yellowDogStore.setNoOnHand(json.optBoolean("noOnHand")); //$NON-NLS-1$
				yellowDogStore.setRevenueCenter(json.optString("revenueCenter", null)); //$NON-NLS-1$
				yellowDogStore.setNotes(json.optString("notes", null)); //$NON-NLS-1$
				String created = json.optString("created", null); //$NON-NLS-1$
				if (StringUtils.isNotBlank(created)) {
					yellowDogStore.setCreated(format.parse(created));
				}
				result.add(yellowDogStore);
			}
			return result;
		} catch (Exception e) {
			PosLog.error(YellowDogUtil.class, e);
			return null;
		}
	}

	/**
	 * Posts a JSON array of sale transactions; a refused post throws.
	 */
	public static void postTransactions(String transactionsJson) throws Exception {
		Store store = DataProvider.get().getStore();
		String fetchUrl = store.getYellowDogsFetchUrl();
		// For example, ".../api/stores" or ".../api/stores/" becomes ".../api/transactions".
		// Trailing slashes are dropped before the last one is searched.
		String url = fetchUrl.substring(0, fetchUrl.replaceAll("/+$", "").lastIndexOf('/') + 1) + "transactions"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).header("Authorization", "Bearer " + getAccessToken(store)) //$NON-NLS-1$ //$NON-NLS-2$
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(transactionsJson)).build(); //$NON-NLS-1$ //$NON-NLS-2$
		send(request);
	}

	private static String getAccessToken(Store store) throws Exception {
		// Each value is URL-encoded, and a null becomes an empty value.
		String form = "grant_type=password&client_id=" + encode(store.getClientId()) + "&username=" + encode(store.getYellowDogUserName()) //$NON-NLS-1$ //$NON-NLS-2$
				+ "&password=" + encode(store.getClientPassword()); //$NON-NLS-1$
		HttpRequest request = HttpRequest.newBuilder(URI.create(store.getYellowDogsTokenUrl()))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(); //$NON-NLS-1$ //$NON-NLS-2$
		return new JSONObject(send(request)).getString("access_token"); //$NON-NLS-1$
	}

	private static String send(HttpRequest request) throws Exception {
		HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
		// Any status outside 200-299 throws with the status and the body.
		if (response.statusCode() / 100 != 2) {
			throw new PosException("YellowDog: " + response.statusCode() + " " + response.body()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return response.body();
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8); //$NON-NLS-1$
	}
}
