package com.pelbeno.orocust.ui.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.telvelix.PosException;
import com.telvelix.model.DeliveryAddress;
import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;

/**
 * Routes, distances and places from the Google Maps web services (directions, distance matrix,
 * geocoding), reached at the store's google.map.api.url with its google.map.api.key.
 */
public class GMapUtil {
	private static final String DEFAULT_API_URL = "https://maps.googleapis.com/maps/api"; //$NON-NLS-1$

	/** The route's line from origin to destination, in the services' encoded polyline form. */
	public static String getDirection(String origin, String destination) throws Exception {
		JSONObject response = call("directions", "origin=" + encode(origin) + "&destination=" + encode(destination)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Only the first route is used. A reply with no routes makes the JSON lookup throw.
		return response.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The driving distance in meters and the duration as the services word it, e.g. {"5000", "12 mins"}. */
	public static String[] getDistanceAndDuration(String origin, String destination) throws Exception {
		JSONObject element = distanceElement(origin, destination);
		return new String[] { String.valueOf(element.getJSONObject("distance").getLong("value")), element.getJSONObject("duration").getString("text") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** The driving distance in meters. */
	public static double getDistanceAsDouble(String origin, String destination) throws Exception {
		return distanceElement(origin, destination).getJSONObject("distance").getDouble("value"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The places the text names, each as an address (its full wording). */
	public static List<DeliveryAddress> getPlaces(String text) {
		List<DeliveryAddress> addresses = new ArrayList<>();
		try {
			// Any failure is logged rather than thrown, including a non-OK status such as no
			// results. The caller then gets an empty list, or the addresses read before the
			// failure.
			JSONArray results = call("geocode", "address=" + encode(text)).getJSONArray("results"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (int i = 0; i < results.length(); i++) {
				DeliveryAddress address = new DeliveryAddress();
				address.setAddress(results.getJSONObject(i).getString("formatted_address")); //$NON-NLS-1$
				addresses.add(address);
			}
		} catch (Exception e) {
			com.telvelix.PosLog.error(GMapUtil.class, e.getMessage(), e);
		}
		return addresses;
	}

	private static JSONObject distanceElement(String origin, String destination) throws Exception {
		JSONObject response = call("distancematrix", "origins=" + encode(origin) + "&destinations=" + encode(destination)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// One origin and one destination are asked for, so the answer has a single row with a
		// single element.
		JSONObject element = response.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0); //$NON-NLS-1$ //$NON-NLS-2$
		// The call can succeed as a whole while this pair has no route, so the element's own
		// status is checked too.
		if (!"OK".equals(element.optString("status"))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new PosException(element.optString("status")); //$NON-NLS-1$
		}
		return element;
	}

	private static JSONObject call(String service, String query) throws Exception {
		Store store = DataProvider.get().getStore();
		// A store without google.map.api.url uses the public endpoint.
		String apiUrl = store.getProperty("google.map.api.url", DEFAULT_API_URL); //$NON-NLS-1$
		String key = store.getProperty("google.map.api.key", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The key goes through encode as well, like every query value.
		URL url = new URL(apiUrl + "/" + service + "/json?" + query + "&key=" + encode(key)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try (InputStream in = url.openStream()) {
			JSONObject response = new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
			String status = response.optString("status"); //$NON-NLS-1$
			if (!"OK".equals(status)) { //$NON-NLS-1$
				// The status and the services' error message together become the exception text.
				throw new PosException(status + " " + response.optString("error_message")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return response;
		}
	}

	private static String encode(String value) {
		// A '+' becomes a space before encoding, so "12+Main St" goes out as "12+Main+St" and the
		// service reads it as "12 Main St". Null is sent as empty text.
		return URLEncoder.encode(value == null ? "" : value.replace('+', ' '), StandardCharsets.UTF_8); //$NON-NLS-1$
	}
}
