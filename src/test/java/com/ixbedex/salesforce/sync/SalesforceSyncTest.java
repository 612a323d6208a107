package com.ixbedex.salesforce.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.json.JsonArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.salesforce.SalesforceStandInServer;
import com.telvelix.util.AESencrp;

/**
 * The Salesforce login and REST calls, against the Salesforce stand-in that the store's
 * salesforce.loginurl points at; the secrets are stored AES-encrypted as the settings screen saves them.
 */
class SalesforceSyncTest {
	private static SalesforceStandInServer salesforce;

	@BeforeAll
	static void pointStoreAtStandIn() throws Exception {
		TestDatabase.open();
		salesforce = new SalesforceStandInServer(0, "pos@club.org", "s3cret", "TOKEN1", "client-1", "client-secret"); //$NON-NLS-1$
		salesforce.start();
		System.setProperty("javax.net.ssl.trustStore", salesforce.getTrustStore()); //$NON-NLS-1$
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit"); //$NON-NLS-1$ //$NON-NLS-2$
		salesforce.putRecords("getEmployees", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("Id", "005A1").put("firstName", "Ann").put("lastName", "Lee").put("status", "Active")) //$NON-NLS-1$
				.put(new JSONObject().put("Id", "005B2").put("firstName", "Bob").put("lastName", "Ray").put("status", "Inactive"))); //$NON-NLS-1$

		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Club"); //$NON-NLS-1$
		}
		store.addProperty("salesforce.loginurl", salesforce.getUrl()); //$NON-NLS-1$
		store.addProperty("salesforce.username", "pos@club.org"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("salesforce.password", AESencrp.encrypt("s3cret")); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("salesforce.securityToken", AESencrp.encrypt("TOKEN1")); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("salesforce.clientId", "client-1"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("salesforce.clientSecret", AESencrp.encrypt("client-secret")); //$NON-NLS-1$ //$NON-NLS-2$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
	}

	@AfterAll
	static void stopStandIn() {
		salesforce.stop();
	}

	@Test
	void loginWithStoredSecretsThenEmployeesAreFetched() throws Exception {
		assertTrue(SFAuth.login());
		assertEquals(salesforce.getUrl(), SFAuth.getInstanceUrl());

		JsonArray users = SFUtil.getUsers();
		assertEquals(2, users.size());
		assertEquals("Ann", users.getJsonObject(0).getString("firstName")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
