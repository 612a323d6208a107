/*
 * Runs the Salesforce sync code against a local server started once for the class, which answers
 * each named REST call with the records loaded in setup and records every posted body for
 * checking. Setup opens the test database, makes the JVM trust the server's certificate store, and
 * writes the server's URL and login details into the store's properties. Each test then drives a
 * login, a REST helper, a dialog or a sync job and checks what was saved locally or posted. Tests
 * that open windows are skipped on a headless JVM. All tests share one database and one server, so
 * several read only the last post of a call or compare post counts before and after.
 */
package com.ixbedex.salesforce.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.JsonArray;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.customer.clubmember.MemberDetailView;
import com.telvelix.model.CreditBook;
import com.telvelix.model.Customer;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.MenuItem;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Store;
import com.telvelix.model.dao.CreditBookDAO;
import com.telvelix.model.dao.CreditBookTypeDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.FinancialAccountDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.salesforce.SalesforceStandInServer;
import com.telvelix.util.AESencrp;

/**
 * The Salesforce login and REST calls, against the Salesforce stand-in that the store's
 * salesforce.loginurl points at; the secrets are stored AES-encrypted as the settings screen saves them.
 */
class SalesforceSyncTest {
	/**
	 * One last-modified time shared by the loaded records, in the form with milliseconds and a Z
	 * suffix.
	 */
	private static final String SF_TIME = "2026-12-01T10:00:00.000Z"; //$NON-NLS-1$
	private static SalesforceStandInServer salesforce;

	@BeforeAll
	static void pointStoreAtStandIn() throws Exception {
		TestDatabase.open();
		// The remaining arguments are the login details the server accepts, matching the store
		// properties written below.
		salesforce = new SalesforceStandInServer(0, "pos@club.org", "s3cret", "TOKEN1", "client-1", "client-secret"); //$NON-NLS-1$
		salesforce.start();
		// Set before the first HTTPS call, since the default SSL context reads these process-wide
		// properties when it is first built.
		System.setProperty("javax.net.ssl.trustStore", salesforce.getTrustStore()); //$NON-NLS-1$
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit"); //$NON-NLS-1$ //$NON-NLS-2$
		// putRecords loads what each named call returns; the employee call answers with two users,
		// one Active and one Inactive, which the employee sync test checks.
		salesforce.putRecords("getEmployees", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("Id", "005A1").put("firstName", "Ann").put("lastName", "Lee").put("status", "Active").put("lastModifiedDate", SF_TIME)) //$NON-NLS-1$
				.put(new JSONObject().put("Id", "005B2").put("firstName", "Bob").put("lastName", "Ray").put("status", "Inactive").put("lastModifiedDate", SF_TIME))); //$NON-NLS-1$
		salesforce.putRecords("getCreditBookTypes", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("label", "Dining").put("value", "CBT1").put("active", true).put("defaultValue", false))); //$NON-NLS-1$
		salesforce.putRecords("getSyncableMembers", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("Id", "003A").put("customerId", "M-1").put("firstName", "Cara").put("lastName", "Moss").put("recordTypeName", "Member") //$NON-NLS-1$
						.put("status", "Active").put("accountBalance", "120.5").put("lastModifiedDate", SF_TIME).put("blueFlag", true)) //$NON-NLS-1$
				.put(new JSONObject().put("Id", "003P").put("firstName", "Pat").put("recordTypeName", "Prospect").put("lastModifiedDate", SF_TIME))); //$NON-NLS-1$
		salesforce.putRecords("getCreditBooks", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("Id", "CB1").put("recordName", "Book 1").put("memberId", "003A").put("amount", 100).put("balance", 60) //$NON-NLS-1$
						.put("creditBookType", "CBT1").put("createdDate", SF_TIME).put("lastModifiedDate", SF_TIME).put("expiryDate", "2031-01-31"))); //$NON-NLS-1$

		// putQuotedRecords serves the member-detail queries; each record carries a memId, and the
		// reservation under a different memId is the one the detail test expects left out, leaving
		// one row.
		salesforce.putQuotedRecords("getFullMember", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("memId", "003M1").put("Name", "Ann Lee").put("Customer_Id__c", "M-100").put("Status__c", "Active"))); //$NON-NLS-1$
		salesforce.putQuotedRecords("getMemberReservations", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("memId", "003M1").put("Id", "R1").put("Name", "Court 2").put("Status__c", "Booked").put("StartTime__c", "2026-12-01T12:30:00.000+0000")) //$NON-NLS-1$
				.put(new JSONObject().put("memId", "003M9").put("Id", "R9").put("Name", "Court 5").put("Status__c", "Booked"))); //$NON-NLS-1$
		// These three calls answer with empty arrays, so their parts of the detail view load with
		// no rows.
		for (String none : new String[] { "getMemberLessons", "getMemberClasses", "getMemberSubscriptions" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			salesforce.putQuotedRecords(none, new JSONArray());
		}
		salesforce.putQuotedRecords("getMemberStorages", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("memId", "003M1").put("Id", "S1").put("Type__c", "Locker") //$NON-NLS-1$
						.put("Storage__r", new JSONObject().put("Name", "L-12")))); //$NON-NLS-1$

		// The item sync test checks the saved item against these fields: name, price, type, group
		// and unit.
		salesforce.putRecords("getChargeItems", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("Id", "a01C1").put("recordName", "Court fee").put("price", 12.5).put("retailPrice", 15).put("type", "Fee") //$NON-NLS-1$
						.put("subType", "Court").put("itemCode", "CF-1").put("unitOfMeasure", "Each").put("posGroup", "Courts") //$NON-NLS-1$
						.put("isActive", true).put("discountRestricted", true).put("splits", new JSONArray()))); //$NON-NLS-1$
		// The nested Taxes object holds one rate, which the item sync test expects back as one tax
		// at rate 8.5 in the group named by Name.
		salesforce.putRecords("getTaxAndServiceAmounts", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("Name", "Court tax").put("Type", "Fee").put("SubType", "Court").put("SCName", "Service").put("billingRecordType", "POS") //$NON-NLS-1$
						.put("TaxOnSErviceCharge", false).put("SCApplicable", true).put("SC", 10).put("Taxes", new JSONObject().put("Sales_Tax_c", "8.5")))); //$NON-NLS-1$
		salesforce.putRecords("getPromotionFinancialAccounts", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("financialAccountSFId", "FA1").put("financialAccountName", "Promotions"))); //$NON-NLS-1$

		// putSObjects serves Contact queries; the two contacts sit under different account ids, so
		// the household lookup by the first account finds one, while a name search on "li" finds
		// only the second.
		salesforce.putSObjects("Contact", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("Id", "003H1").put("AccountId", "001ACC").put("FirstName", "Dana").put("LastName", "Moss").put("Name", "Dana Moss") //$NON-NLS-1$
						.put("Customer_Id__c", "M-7").put("Status__c", "Active").put("Company_Name__c", "Moss Ltd")) //$NON-NLS-1$
				.put(new JSONObject().put("Id", "003H2").put("AccountId", "001OTHER").put("FirstName", "Eli").put("LastName", "Park").put("Name", "Eli Park"))); //$NON-NLS-1$

		// Reuses the store row if the database has one, else makes a new store, so the properties
		// land on the store the code reads.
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
		// Reloads the cached store so the code sees the new properties rather than an older copy.
		DataProvider.get().refreshStore();
	}

	@AfterAll
	static void stopStandIn() {
		// Stopped once after all tests, since every test shares this server.
		salesforce.stop();
	}

	/** A refused login opens the login dialog; the password typed there is stored encrypted and the login goes through. */
	@Test
	void refusedLoginAsksAgainAndStoresTheTypedPassword() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the login dialog needs a display (Xvfb)"); //$NON-NLS-1$
		Store store = DataProvider.get().getStore();
		// A wrong stored password makes the server refuse the first login, which is what makes the
		// code open the login dialog.
		store.addProperty("salesforce.password", AESencrp.encrypt("wrong")); //$NON-NLS-1$ //$NON-NLS-2$
		StoreDAO.getInstance().saveOrUpdate(store);
		// The login runs on its own thread because it waits on the dialog; the FutureTask carries
		// its boolean result back.
		java.util.concurrent.FutureTask<Boolean> login = new java.util.concurrent.FutureTask<>(SFAuth::login);
		new Thread(login).start();

		LoginDialog dialog = com.telvelix.ui.SwingTestSupport.waitFor(() -> com.telvelix.ui.SwingTestSupport.showing(LoginDialog.class));
		// Typing and clicking happen on the event dispatch thread, as Swing requires for changing
		// components.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			com.telvelix.ui.SwingTestSupport.find(dialog.getContentPane(), javax.swing.JPasswordField.class).get(0).setText("s3cret"); //$NON-NLS-1$
			com.telvelix.ui.SwingTestSupport.button(dialog.getContentPane(), com.telvelix.POSConstants.OK).doClick();
		});

		// Waits at most 30 seconds for the login, then checks that the password typed in the
		// dialog replaced the wrong one in the stored, encrypted property.
		assertTrue(login.get(30, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals("s3cret", AESencrp.decrypt(StoreDAO.getRestaurant().getProperty("salesforce.password"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void loginWithStoredSecretsThenEmployeesAreFetched() throws Exception {
		// Uses the stored details; the instance URL from the login must be the local server's URL,
		// so later REST calls go there.
		assertTrue(SFAuth.login());
		assertEquals(salesforce.getUrl(), SFAuth.getInstanceUrl());

		JsonArray users = SFUtil.getUsers();
		assertEquals(2, users.size());
		// Relies on the users coming back in the order loaded, so index 0 is the first record.
		assertEquals("Ann", users.getJsonObject(0).getString("firstName")); //$NON-NLS-1$ //$NON-NLS-2$

		// The household lookup by account id returns only the contact under that account, one of
		// the two loaded.
		JSONArray household = SFUtil.getHouseHoldMember("001ACC", 1); //$NON-NLS-1$
		assertEquals(1, household.length());
		assertEquals("Dana", household.getJSONObject(0).getString("FirstName")); //$NON-NLS-1$ //$NON-NLS-2$
		// A search on part of a name in the Name field returns the contact whose name contains it.
		assertEquals("Eli", SFUtil.getMembers("li", "Name", 1).getJSONObject(0).getString("FirstName")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	void memberDetailTabsAreFilledFromSalesforce() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the member detail dialog needs a display (Xvfb)"); //$NON-NLS-1$
		// Only the id is set; the view fills the rest from the member-detail calls loaded in
		// setup.
		Customer member = new Customer("003M1"); //$NON-NLS-1$
		MemberDetailView view = new MemberDetailView(member);

		List<JLabel> labels = new ArrayList<>();
		List<JTable> tables = new ArrayList<>();
		// Walks the whole component tree, since the labels and tables sit inside nested
		// containers.
		collect(view.getContentPane(), labels, tables);
		assertTrue(labels.stream().anyMatch(label -> "Ann Lee".equals(label.getText()))); //$NON-NLS-1$
		assertTrue(labels.stream().anyMatch(label -> "M-100".equals(label.getText()))); //$NON-NLS-1$
		// The reservations table is picked by its last column header rather than by position.
		JTable reservations = tables.stream().filter(table -> "Solo".equals(table.getModel().getColumnName(table.getModel().getColumnCount() - 1))) //$NON-NLS-1$
				.findFirst().get();
		assertEquals(1, reservations.getModel().getRowCount());
		assertEquals("Court 2", reservations.getModel().getValueAt(0, 0)); //$NON-NLS-1$
		// The start time is expected as local time in this pattern, so the expected text is
		// formatted from the same instant in the JVM's default zone; e.g. under UTC it shows
		// 12:30PM.
		assertEquals(new java.text.SimpleDateFormat("M/d/yyyy h:mma EEEE").format(Date.from(java.time.Instant.parse("2026-12-01T12:30:00Z"))), //$NON-NLS-1$ //$NON-NLS-2$
				reservations.getModel().getValueAt(0, 1));
		// Exactly one table has the storage's nested Storage__r name in its first cell.
		assertEquals(1, tables.stream().filter(table -> "L-12".equals(table.getModel().getRowCount() > 0 ? table.getModel().getValueAt(0, 0) : null)).count()); //$NON-NLS-1$
		view.dispose();
	}

	/** The employee sync, run in its progress dialog; the dialog records the action. */
	@Test
	void employeeSyncSavesUsersAndRecordsTheAction() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sync dialog needs a display (Xvfb)"); //$NON-NLS-1$
		// The syncable reports progress to the dialog, so the view is set before the dialog opens.
		EmployeeSyncable employeeSyncable = new EmployeeSyncable();
		SyncDialog dialog = new SyncDialog(employeeSyncable, "Employee sync test"); //$NON-NLS-1$
		employeeSyncable.setSyncView(dialog);
		dialog.pack();
		// Started before open so it is already polling when the dialog shows its button.
		clickDoneWhenShown(dialog);
		dialog.open();
		assertFalse(dialog.isCanceled());

		// Users are saved under their Salesforce Id, and the Inactive status becomes an inactive
		// user.
		com.telvelix.model.User ann = com.telvelix.model.dao.UserDAO.getInstance().get("005A1"); //$NON-NLS-1$
		assertEquals("Lee", ann.getLastName()); //$NON-NLS-1$
		assertTrue(ann.isActive());
		assertFalse(com.telvelix.model.dao.UserDAO.getInstance().get("005B2").isActive()); //$NON-NLS-1$
		try (org.hibernate.Session session = com.telvelix.model.dao.ActionHistoryDAO.getInstance().createNewSession()) {
			// The like pattern matches any action name ending with the dialog title, and exactly
			// one such row must exist.
			Number count = (Number) session.createCriteria(com.telvelix.model.ActionHistory.class)
					.add(org.hibernate.criterion.Restrictions.like(com.telvelix.model.ActionHistory.PROP_ACTION_NAME, "%Employee sync test")) //$NON-NLS-1$
					.setProjection(org.hibernate.criterion.Projections.rowCount()).uniqueResult();
			assertEquals(1, count.intValue());
		}
	}

	/** The item sync, run in its progress dialog as the cloud sync screen runs it. */
	@Test
	void itemSyncSavesChargeItemsTaxGroupsAndFinancialAccounts() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sync dialog needs a display (Xvfb)"); //$NON-NLS-1$
		ItemSyncable itemSyncable = new ItemSyncable();
		SyncDialog dialog = new SyncDialog(itemSyncable, "Item sync test"); //$NON-NLS-1$
		itemSyncable.setSyncView(dialog);
		dialog.pack();
		clickDoneWhenShown(dialog);
		dialog.open();
		assertFalse(dialog.isCanceled());

		// Charge items are saved with their Salesforce Id as the menu item id.
		MenuItem item = MenuItemDAO.getInstance().get("a01C1"); //$NON-NLS-1$
		assertEquals("Court fee", item.getName()); //$NON-NLS-1$
		assertEquals(12.5, item.getPrice());
		assertEquals("Fee", item.getCmsTypeName()); //$NON-NLS-1$
		assertEquals("Courts", item.getParent().getName()); //$NON-NLS-1$
		assertEquals("e", item.getUnit().getCode()); //$NON-NLS-1$
		assertFalse(item.isEditablePrice());
		// Tax groups are looked up by the tax record's Name.
		TaxGroup taxGroup = TaxGroupDAO.getInstance().get("Court tax"); //$NON-NLS-1$
		assertEquals(1, taxGroup.getTaxes().size());
		assertEquals("Sales Tax", taxGroup.getTaxes().get(0).getName()); //$NON-NLS-1$
		assertEquals(8.5, taxGroup.getTaxes().get(0).getRate());
		assertEquals("Promotions", FinancialAccountDAO.getInstance().get("FA1").getName()); //$NON-NLS-1$ //$NON-NLS-2$
		// Reloaded so the sync time written during the run is read back, not the cached store's.
		DataProvider.get().refreshStore();
		assertNotNull(DataProvider.get().getStore().getProperty("salesforce.itemSyncTime")); //$NON-NLS-1$
	}

	/** Members and credit books are pulled from Salesforce, prospects are not kept. */
	@Test
	void memberSyncSavesMembersAndTheirCreditBooksButNoProspects() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sync dialog needs a display (Xvfb)"); //$NON-NLS-1$
		MemberSyncable memberSyncable = new MemberSyncable();
		SyncDialog dialog = new SyncDialog(memberSyncable, "Member sync test"); //$NON-NLS-1$
		memberSyncable.setSyncView(dialog);
		dialog.pack();
		clickDoneWhenShown(dialog);
		dialog.open();

		// The member is kept under its Salesforce Id, its accountBalance text read as 120.5.
		Customer member = CustomerDAO.getInstance().get("003A"); //$NON-NLS-1$
		assertEquals("Cara", member.getFirstName()); //$NON-NLS-1$
		assertEquals(120.5, member.getBalance());
		assertTrue(member.getActive());
		// The Prospect record is not saved, so its id finds nothing.
		assertNull(CustomerDAO.getInstance().get("003P")); //$NON-NLS-1$
		CreditBook book = CreditBookDAO.getInstance().get("CB1"); //$NON-NLS-1$
		assertEquals("003A", book.getCustomerId()); //$NON-NLS-1$
		// The book keeps the balance sent, not the amount.
		assertEquals(60.0, book.getBalance());
		assertEquals("Dining", CreditBookTypeDAO.getInstance().get("CBT1").getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
		DataProvider.get().refreshStore();
		assertNotNull(DataProvider.get().getStore().getProperty("salesforce.memberSyncTime")); //$NON-NLS-1$
	}

	/** The household dialog lists the contacts of the member's Salesforce account; Select keeps the chosen (synced) member with the contact's member number. */
	@Test
	void householdDialogListsTheAccountsContacts() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the household dialog needs a display (Xvfb)"); //$NON-NLS-1$
		assertTrue(SFAuth.login());
		// A local customer with the contact's id is saved first, so Select has a record to write
		// the member number into.
		Customer synced = new Customer();
		synced.setId("003H1"); //$NON-NLS-1$
		synced.setFirstName("Dana"); //$NON-NLS-1$
		CustomerDAO.getInstance().save(synced);
		com.telvelix.customer.clubmember.HouseHoldMembersDialog dialog = new com.telvelix.customer.clubmember.HouseHoldMembersDialog("001ACC"); //$NON-NLS-1$
		List<JLabel> labels = new ArrayList<>();
		List<JTable> tables = new ArrayList<>();
		collect(dialog.getContentPane(), labels, tables);
		// The first table holds the household; its columns read member number at 0, last name at 2
		// and company at 4.
		javax.swing.table.TableModel household = tables.get(0).getModel();
		assertEquals(1, household.getRowCount());
		assertEquals("M-7", household.getValueAt(0, 0)); //$NON-NLS-1$
		assertEquals("Moss", household.getValueAt(0, 2)); //$NON-NLS-1$
		assertEquals("Moss Ltd", household.getValueAt(0, 4)); //$NON-NLS-1$

		tables.get(0).setRowSelectionInterval(0, 0);
		List<javax.swing.AbstractButton> buttons = new ArrayList<>();
		collectButtons(dialog.getContentPane(), buttons);
		// The Select button is found by its text among every button in the dialog.
		buttons.stream().filter(button -> "SELECT".equals(button.getText())).findFirst().get().doClick(); //$NON-NLS-1$
		assertFalse(dialog.isCanceled());
		// Select writes the contact's Customer_Id__c into the local customer's member id.
		assertEquals("M-7", CustomerDAO.getInstance().get("003H1").getMemberId()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Items whose stock moved since the last cost upload are posted to Salesforce. */
	@Test
	void itemCostUploadPostsTheItemsWithStockMovesSinceTheLastUpload() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sync dialog needs a display (Xvfb)"); //$NON-NLS-1$
		// Two items with cost and stock on hand; only the first gets a stock move, dated after the
		// last upload time set below.
		MenuItem towel = inventoryItem("Towel", 2.5, 40.0); //$NON-NLS-1$
		MenuItem racket = inventoryItem("Racket", 30.0, 3.0); //$NON-NLS-1$
		InventoryTransaction move = new InventoryTransaction();
		move.setMenuItem(towel);
		move.setQuantity(5.0);
		move.setTransactionDate(new Date());
		InventoryTransactionDAO.getInstance().saveOrUpdate(move);
		Store store = DataProvider.get().getStore();
		// The last upload is set an hour back, so the move just saved falls after it.
		store.addProperty("salesforce.updateItemSyncTime", SFDateUtil.formatDateAsSFFormat(new Date(System.currentTimeMillis() - 3600_000))); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		// Counted first because earlier tests may already have posted this call to the shared
		// server.
		int postsBefore = salesforce.getPosted("updateChargeItems").size(); //$NON-NLS-1$

		UpdateItemCostSync updateItems = new UpdateItemCostSync();
		SyncDialog dialog = new SyncDialog(updateItems, "Item cost upload test"); //$NON-NLS-1$
		updateItems.setSyncView(dialog);
		dialog.pack();
		dialog.open();

		List<String> posts = salesforce.getPosted("updateChargeItems"); //$NON-NLS-1$
		// Exactly one new post; its body is a JSON array of items.
		assertEquals(postsBefore + 1, posts.size());
		JSONArray sent = new JSONArray(posts.get(posts.size() - 1));
		JSONObject sentTowel = null;
		for (int i = 0; i < sent.length(); i++) {
			// The item with no stock move must not appear in any entry.
			assertFalse(racket.getId().equals(sent.getJSONObject(i).getString("chargeItem_Id")), "no stock move, not sent"); //$NON-NLS-1$ //$NON-NLS-2$
			if (towel.getId().equals(sent.getJSONObject(i).getString("chargeItem_Id"))) { //$NON-NLS-1$
				sentTowel = sent.getJSONObject(i);
			}
		}
		// The moved item is sent with its cost and stock on hand, not the moved quantity.
		assertEquals(2.5, sentTowel.getDouble("chargeItem_cost")); //$NON-NLS-1$
		assertEquals(40.0, sentTowel.getDouble("chargeItem_quantityOnHand")); //$NON-NLS-1$
		DataProvider.get().refreshStore();
		// The upload time must have moved forward to within the last minute.
		assertTrue(SFDateUtil.parseBySFDate(DataProvider.get().getStore().getProperty("salesforce.updateItemSyncTime")).getTime() > System.currentTimeMillis() - 60_000); //$NON-NLS-1$
	}

	/**
	 * A closed ticket's item and its cash payment are posted to Salesforce as the upload
	 * dialog runs them, and both are then flagged synced, so they are no longer found unsynced.
	 */
	@Test
	void paymentUploadPostsItemsAndPaymentsAndFlagsThemSynced() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sync dialog needs a display (Xvfb)"); //$NON-NLS-1$
		// A saved cashier gives the ticket an owner id to post.
		com.telvelix.model.User cashier = new com.telvelix.model.User();
		cashier.setFirstName("Kim"); //$NON-NLS-1$
		cashier.setPassword("payment-sync"); //$NON-NLS-1$
		com.telvelix.model.dao.UserDAO.getInstance().save(cashier);
		MenuItem lesson = inventoryItem("Lesson", 0, 0); //$NON-NLS-1$
		com.telvelix.model.Ticket ticket = new com.telvelix.model.Ticket();
		ticket.setCreateDate(new Date());
		ticket.setClosed(true);
		ticket.setVoided(false);
		ticket.setOwner(cashier);
		com.telvelix.model.TicketItem item = new com.telvelix.model.TicketItem();
		item.setName("Lesson"); //$NON-NLS-1$
		item.setMenuItemId(lesson.getId());
		item.setQuantity(1.0);
		item.setUnitPrice(40.0);
		item.setSubtotalAmount(40.0);
		ticket.addTicketItem(item);
		com.telvelix.model.dao.TicketDAO.getInstance().saveOrUpdate(ticket);
		com.telvelix.model.PosTransaction cash = new com.telvelix.model.PosTransaction();
		cash.setPaymentType(com.telvelix.model.PaymentType.CASH);
		cash.setAmount(40.0);
		cash.setTransactionTime(new Date());
		cash.setTicket(ticket);
		com.telvelix.model.dao.PosTransactionDAO.getInstance().saveOrUpdate(cash);

		// Only this test's records are kept from the unsynced lists, since the shared database may
		// hold others.
		List<Object> unsynced = new ArrayList<>();
		for (com.telvelix.model.TicketItem each : com.telvelix.model.dao.SFSyncDAO.getInstance().findUnsyncedItems()) {
			if (each.getId().equals(item.getId())) {
				unsynced.add(each);
			}
		}
		for (com.telvelix.model.PosTransaction each : com.telvelix.model.dao.SFSyncDAO.getInstance().findUnsyncedTransactions()) {
			if (each.getId().equals(cash.getId())) {
				unsynced.add(each);
			}
		}
		// One ticket item and one payment must be unsynced before the upload.
		assertEquals(2, unsynced.size());
		PaymentSyncable payments = new PaymentSyncable(unsynced);
		SyncDialog dialog = new SyncDialog(payments, "Payment upload test"); //$NON-NLS-1$
		payments.setSyncView(dialog);
		dialog.pack();
		dialog.open();

		List<String> items = salesforce.getPosted("updateTicket"); //$NON-NLS-1$
		JSONObject line = new JSONObject(items.get(items.size() - 1)).getJSONArray("updateTickets").getJSONObject(0); //$NON-NLS-1$
		assertEquals(item.getId(), line.getString("ticket_item_id")); //$NON-NLS-1$
		// Amounts are sent as text: the item's 40 as "40.0" and the cash payment negated as
		// "-40.0".
		assertEquals("40.0", line.getString("net_total")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(cashier.getId(), line.getString("ticket_owner")); //$NON-NLS-1$
		List<String> paymentPosts = salesforce.getPosted("memberPayment"); //$NON-NLS-1$
		JSONObject payment = new JSONObject(paymentPosts.get(paymentPosts.size() - 1)).getJSONArray("memberPayments").getJSONObject(0); //$NON-NLS-1$
		assertEquals("Cash", payment.getString("payment_method")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("-40.0", payment.getString("net_total")); //$NON-NLS-1$ //$NON-NLS-2$
		// Both records are flagged synced after the upload, so the unsynced query no longer finds
		// the payment.
		assertTrue(com.telvelix.model.dao.TicketItemDAO.getInstance().get(item.getId()).isCloudSynced());
		assertTrue(com.telvelix.model.dao.PosTransactionDAO.getInstance().get(cash.getId()).isCloudSynced());
		assertFalse(com.telvelix.model.dao.SFSyncDAO.getInstance().findUnsyncedTransactions().contains(cash));
	}

	/** An item with a service charge and no tax still sends its service charge. */
	@Test
	void paymentUploadSendsTheServiceChargeOfAnUntaxedItem() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sync dialog needs a display (Xvfb)"); //$NON-NLS-1$
		com.telvelix.model.User cashier = new com.telvelix.model.User();
		cashier.setFirstName("Lou"); //$NON-NLS-1$
		cashier.setPassword("service-charge-sync"); //$NON-NLS-1$
		com.telvelix.model.dao.UserDAO.getInstance().save(cashier);
		com.telvelix.model.Ticket ticket = new com.telvelix.model.Ticket();
		ticket.setCreateDate(new Date());
		ticket.setClosed(true);
		ticket.setOwner(cashier);
		com.telvelix.model.TicketItem item = new com.telvelix.model.TicketItem();
		item.setName("Court fee"); //$NON-NLS-1$
		item.setMenuItemId(inventoryItem("Court fee", 0, 0).getId()); //$NON-NLS-1$
		item.setQuantity(1.0);
		item.setUnitPrice(20.0);
		item.setSubtotalAmount(20.0);
		// A service charge of 2 with no tax set on the item.
		item.setServiceCharge(2.0);
		ticket.addTicketItem(item);
		com.telvelix.model.dao.TicketDAO.getInstance().saveOrUpdate(ticket);

		PaymentSyncable payments = new PaymentSyncable(new ArrayList<>(List.of(item)));
		SyncDialog dialog = new SyncDialog(payments, "Service charge upload test"); //$NON-NLS-1$
		payments.setSyncView(dialog);
		dialog.pack();
		dialog.open();

		List<String> items = salesforce.getPosted("updateTicket"); //$NON-NLS-1$
		JSONArray charges = new JSONObject(items.get(items.size() - 1)).getJSONArray("updateTickets").getJSONObject(0).getJSONArray("TaxOrServiceCharges"); //$NON-NLS-1$ //$NON-NLS-2$
		// The one charge entry must be the service charge, amount "2.0" as text, with no tax entry
		// beside it.
		assertEquals(1, charges.length());
		assertEquals("Service Charges", charges.getJSONObject(0).getString("type")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("2.0", charges.getJSONObject(0).getString("amount")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A refund that the org answered, here with a message, is not posted again: it may have been made, so the message is thrown. */
	@Test
	void refundAnsweredWithAMessageIsPostedOnce() throws Exception {
		// Logs in first so the refund call goes to the local server.
		assertTrue(SFAuth.login());
		int postsBefore = salesforce.getPosted("postRefund").size(); //$NON-NLS-1$

		// The server's answer is expected to surface as an SFException carrying its message.
		SFException error = org.junit.jupiter.api.Assertions.assertThrows(SFException.class, () -> SFUtil.postRefund(new com.telvelix.model.Ticket("T-REFUND"), 2)); //$NON-NLS-1$
		assertTrue(error.getMessage().contains("received postRefund")); //$NON-NLS-1$
		// Exactly one post is added, so the answered refund is not retried.
		assertEquals(postsBefore + 1, salesforce.getPosted("postRefund").size()); //$NON-NLS-1$
	}

	/** A gratuity error with no local record is listed on the ticket number it came with, and gets its upload button. */
	@Test
	void syncErrorSearchShowsARemoteGratuityOnItsTicket() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the sync error dialog needs a display (Xvfb)"); //$NON-NLS-1$
		// One exception record whose id has no local gratuity, with a ticket number, date and
		// message.
		salesforce.putRecords("getPOSExceptions", new JSONArray().put(new JSONObject().put("adjustmentTicketItemId", "GR-REMOTE") //$NON-NLS-1$
				.put("adjustmentTicketNumber", "T-77").put("adjustmentTicketDate", "12/01/2026").put("chargeExceptionMessage", "No member"))); //$NON-NLS-1$
		// The dialog is built, searched, read and disposed on the event dispatch thread.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			SyncErrorInfoDialogNew dialog = new SyncErrorInfoDialogNew();
			// Today's date is set before the search; the button is found by its localized label.
			com.telvelix.ui.SwingTestSupport.find(dialog.getContentPane(), org.jdesktop.swingx.JXDatePicker.class).get(0).setDate(new Date());
			com.telvelix.ui.SwingTestSupport.button(dialog.getContentPane(), com.telvelix.Messages.getString("UploadSfTicketsDialog.1")).doClick(); //$NON-NLS-1$
			javax.swing.table.TableModel rows = com.telvelix.ui.SwingTestSupport.find(dialog.getContentPane(), JTable.class).get(0).getModel();
			// Column 0 holds the ticket number sent, column 10 the message and column 11 the
			// upload label.
			assertEquals("T-77", rows.getValueAt(0, 0)); //$NON-NLS-1$
			assertEquals("No member", rows.getValueAt(0, 10)); //$NON-NLS-1$
			assertEquals("Upload", rows.getValueAt(0, 11)); //$NON-NLS-1$
			dialog.dispose();
		});
	}

	/** Syncing the events of a day twice leaves an imported event with one copy of its line items. */
	@Test
	void eventSyncedTwiceKeepsOneCopyOfItsItems() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the events view needs a display (Xvfb)"); //$NON-NLS-1$
		// The line item's charge item must exist locally, so one is saved first.
		MenuItem hall = inventoryItem("Hall hire", 0, 0); //$NON-NLS-1$
		salesforce.putRecords("getBanquets", new JSONArray().put(new JSONObject().put("banquetSFId", "BQ-1").put("banquetName", "Gala") //$NON-NLS-1$
				.put("startTime", "2026-12-01T18:00:00.000+00:00"))); //$NON-NLS-1$ //$NON-NLS-2$
		salesforce.putRecords("getBanquetLineItems", new JSONArray().put(new JSONObject().put("banquetSFId", "BQ-1").put("chargeItem", hall.getId()) //$NON-NLS-1$
				.put("quantity", 2).put("price", 300))); //$NON-NLS-1$ //$NON-NLS-2$
		com.telvelix.ui.views.EventView[] view = new com.telvelix.ui.views.EventView[1];
		// The view is built on the event dispatch thread; the one-element array lets the lambda
		// hand it back.
		javax.swing.SwingUtilities.invokeAndWait(() -> view[0] = new com.telvelix.ui.views.EventView());

		// The same day's events are fetched and populated twice, so a second run must not add the
		// line items again.
		for (int run = 0; run < 2; run++) {
			view[0].populateBanquetTickets(SFUtil.getBanquetTickets("2026-12-01", "2026-12-01")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		com.telvelix.model.Ticket event = com.telvelix.model.dao.TicketDAO.getInstance().loadFullTicket("BQ-1"); //$NON-NLS-1$
		assertEquals(1, event.getTicketItems().size());
		// A unit price of 150 times the quantity of 2 gives the 300 price sent.
		assertEquals(300.0, event.getTicketItems().get(0).getUnitPrice() * 2);
	}

	/**
	 * Saves an inventory item with the given cost and stock on hand and returns it with its saved
	 * id.
	 */
	private static MenuItem inventoryItem(String name, double cost, double onHand) {
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setInventoryItem(true);
		item.setCost(cost);
		item.setUnitOnHand(onHand);
		MenuItemDAO.getInstance().save(item);
		return item;
	}

	/** Presses the dialog's Done button once the sync has shown it. */
	private static void clickDoneWhenShown(java.awt.Window dialog) {
		// Polls every 100 ms for up to 300 rounds, about 30 seconds, and clicks the first showing
		// button on the event dispatch thread, then stops.
		Thread clicker = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				List<javax.swing.AbstractButton> buttons = new ArrayList<>();
				collectButtons(dialog, buttons);
				for (javax.swing.AbstractButton button : buttons) {
					if (button.isShowing()) {
						javax.swing.SwingUtilities.invokeLater(button::doClick);
						return;
					}
				}
			}
		});
		// Daemon, so a dialog that never shows a button does not keep the JVM alive.
		clicker.setDaemon(true);
		clicker.start();
	}

	/**
	 * Depth-first walk adding every AbstractButton at any nesting depth.
	 */
	private static void collectButtons(Container container, List<javax.swing.AbstractButton> buttons) {
		for (Component component : container.getComponents()) {
			if (component instanceof javax.swing.AbstractButton) {
				buttons.add((javax.swing.AbstractButton) component);
			}
			if (component instanceof Container) {
				collectButtons((Container) component, buttons);
			}
		}
	}

	/**
	 * The same walk gathering labels and tables; each component is checked for both kinds and then
	 * descended into.
	 */
	private static void collect(Container container, List<JLabel> labels, List<JTable> tables) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel) {
				labels.add((JLabel) component);
			}
			if (component instanceof JTable) {
				tables.add((JTable) component);
			}
			if (component instanceof Container) {
				collect((Container) component, labels, tables);
			}
		}
	}
}
