/*
 * Drives the Salesforce sync screens of the back office through Swing against a local server that
 * records posts, can refuse them and serves prepared records. The before-all hook stores that
 * server's login settings on the store with the secrets encrypted, and adds an administrator with
 * a known secret key. It also marks every ticket item, gratuity and transaction already stored as
 * synced. Each test opens a screen through the Admin menu or an action, answers the dialogs it
 * raises through the helpers at the end, and checks the messages, tables, database flags and what
 * the server received. The after-each hook closes the back office and each dialog left showing, so
 * one test's windows cannot answer another's look-ups.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ixbedex.salesforce.sync.SFDateUtil;
import com.ixbedex.salesforce.sync.SyncErrorDialog;
import com.ixbedex.salesforce.sync.SyncErrorInfoDialogNew;
import com.ixbedex.salesforce.sync.SyncErrorItemsInfoDialog;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.actions.ShowSfSyncDialogAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Gratuity;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.stubs.salesforce.SalesforceStandInServer;
import com.telvelix.ui.dialog.DateSelectionDialog;
import com.telvelix.ui.dialog.LocationSelectionDialog;
import com.telvelix.ui.dialog.UploadSfTicketsDialog;
import com.telvelix.util.AESencrp;

/**
 * The Salesforce sync screen of the back office's Admin menu, the same screen for one user,
 * the ticket upload, the sync errors and the item count upload,
 * against the Salesforce stand-in.
 */
class CloudSyncConfigurationViewTest {
	/**
	 * Started once for the class; each test talks to the same server and reads what it last
	 * received.
	 */
	private static SalesforceStandInServer salesforce;

	@BeforeAll
	static void standIn() throws Exception {
		// Skips every test of the class on a headless run, before anything is started.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the screens need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// Port 0 lets the system choose the port; the server accepts the login values given here.
		salesforce = new SalesforceStandInServer(0, "pos@club.org", "s3cret", "TOKEN1", "client-1", "client-secret"); //$NON-NLS-1$
		salesforce.start();
		// The JVM's trust store is pointed at the server's, so its HTTPS certificate is accepted.
		System.setProperty("javax.net.ssl.trustStore", salesforce.getTrustStore()); //$NON-NLS-1$
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit"); //$NON-NLS-1$ //$NON-NLS-2$
		// A database with no store yet gets a new one.
		Store store = StoreDAO.getRestaurant() == null ? new Store() : StoreDAO.getRestaurant();
		store.addProperty("salesforce.loginurl", salesforce.getUrl()); //$NON-NLS-1$
		store.addProperty("salesforce.username", "pos@club.org"); //$NON-NLS-1$ //$NON-NLS-2$
		// Password, token and client secret are stored encrypted with AESencrp.
		store.addProperty("salesforce.password", AESencrp.encrypt("s3cret")); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("salesforce.securityToken", AESencrp.encrypt("TOKEN1")); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("salesforce.clientId", "client-1"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("salesforce.clientSecret", AESencrp.encrypt("client-secret")); //$NON-NLS-1$ //$NON-NLS-2$
		StoreDAO.getInstance().saveOrUpdate(store);
		// Reloads the cached store so the sync code reads the new properties.
		DataProvider.get().refreshStore();
		// "sync-admin" is the key the tests type wherever an administrator's secret key is asked.
		TestDatabase.addAdministrator("sync-admin"); //$NON-NLS-1$
		// what other tests left unsent counts as sent before: the upload screen lists only these tests' tickets
		try (org.hibernate.Session session = TicketDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (String type : new String[] { "TicketItem", "Gratuity", "PosTransaction" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// One bulk HQL update per entity type, all in the transaction committed below.
				session.createQuery("update " + type + " set cloudSynced = true").executeUpdate(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			tx.commit();
		}
	}

	@AfterAll
	static void stopStandIn() {
		// Stops the server started before all tests.
		salesforce.stop();
	}

	/** The back office, and the dialogs a failed step leaves open, which would answer later tests' look-ups. */
	@AfterEach
	void closeBackOffice() throws Exception {
		// The closing runs on the event thread, and this thread waits for it.
		SwingUtilities.invokeAndWait(() -> {
			BackOfficeWindow.closeInstance();
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					window.dispose();
				}
			}
		});
	}

	/** The fields open with an administrator's secret key only; saved secrets are AES-encrypted; Test logs in. */
	@Test
	void settingsAreSavedEncryptedAndTheLoginIsTested() throws Exception {
		CloudSyncConfigurationView page = openPage();
		List<JTextField> fields = find(page, JTextField.class);
		click(button(page, POSConstants.EDIT));
		// Edit asks a secret key: the day's date format is refused with a message and the fields
		// stay disabled, while the administrator's key enables them.
		answerPassword(DateUtil.getSuperPasswordDateFormat());
		assertEquals(Messages.getString("DatabaseConfigurationView.2"), message()); //$NON-NLS-1$
		assertFalse(fields.get(1).isEnabled());
		click(button(page, POSConstants.EDIT));
		answerPassword("sync-admin"); //$NON-NLS-1$
		waitUntil(() -> fields.get(1).isEnabled());
		// Seven values, typed into the first seven text fields in their on-screen order.
		String[] values = { "Club", "pos@club.org", "s3cret", "TOKEN1", salesforce.getUrl(), "client-1", "client-secret" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
		});
		// The checks after the save read the store: the password is not kept as plain text but
		// decrypts back to it.
		click(button(page, Messages.getString("CloudSyncConfigurationView.13"))); //$NON-NLS-1$
		assertEquals(Messages.getString("CloudSyncConfigurationView.57"), message()); //$NON-NLS-1$
		Store store = StoreDAO.getRestaurant();
		assertEquals("Club", store.getProperty("salesforce.org.name")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(store.getProperty("salesforce.password").contains("s3cret")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("s3cret", AESencrp.decrypt(store.getProperty("salesforce.password"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The test button's result message is read and checked.
		click(button(page, Messages.getString("CloudSyncConfigurationView.11"))); //$NON-NLS-1$
		assertEquals(Messages.getString("CloudSyncConfigurationView.65"), message()); //$NON-NLS-1$
	}

	/** The sync screen for one user lists the sync processes, without the settings. */
	@Test
	void syncDialogShowsTheProcessesWithoutTheSettings() throws Exception {
		// The action runs on the event thread without waiting, so this thread is free to find the
		// dialog it shows.
		SwingUtilities.invokeLater(() -> new ShowSfSyncDialogAction(new User()).actionPerformed(null));
		// Picked by title, since other dialogs may also be showing.
		JDialog dialog = waitFor(() -> {
			JDialog shown = showing(JDialog.class);
			return shown != null && Messages.getString("ShowSfSyncDialogAction.0").equals(shown.getTitle()) ? shown : null; //$NON-NLS-1$
		});
		JTable processes = find(dialog, JTable.class).get(0);
		// Nine sync processes; the label of row 1 is checked.
		assertEquals(9, processes.getRowCount());
		assertEquals(Messages.getString("CloudSyncConfigurationView.36"), processes.getValueAt(1, 0)); //$NON-NLS-1$
		// The password field is in the dialog but not showing, which is how the settings are left
		// out.
		assertFalse(find(dialog, JPasswordField.class).get(0).isShowing());
		click(button(dialog, Messages.getString("ShowSfSyncDialogAction.2"))); //$NON-NLS-1$
		waitUntil(() -> !dialog.isShowing());
	}

	/** The ticket row's Upload opens the unsynced tickets; a row's Upload sends it and the row goes. */
	@Test
	void rowUploadSendsTheTicketItemAndItsRowGoes() throws Exception {
		TicketItem item = closedTicketItem("Court hire J08"); //$NON-NLS-1$
		// The upload dialog is searched on this item's ticket id, so its table lists that one
		// ticket.
		UploadSfTicketsDialog upload = openUploadDialog(item);
		JTable rows = ticketTable(upload);
		assertEquals(1, rows.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			rows.setRowSelectionInterval(0, 0);
			// Column 10 holds the row's upload button, reached through the cell's editor
			// component.
			rows.editCellAt(0, 10);
		});
		click((AbstractButton) rows.getEditorComponent());
		// Uploading goes to the server, so the message gets the longer wait of 300.
		assertEquals(Messages.getString("UploadPaymentDialog.41"), message(300)); //$NON-NLS-1$
		assertEquals(0, rows.getRowCount());
		// The item is flagged as synced, and the last updateTicket post names it.
		assertTrue(TicketItemDAO.getInstance().get(item.getId()).isCloudSynced());
		List<String> posts = salesforce.getPosted("updateTicket"); //$NON-NLS-1$
		assertTrue(posts.get(posts.size() - 1).contains(item.getId()));
		click(button(upload, POSConstants.CLOSE));
	}

	/** Reset asks an administrator's secret key: the day's date is refused, the key offers the date to reset from. */
	@Test
	void resetAsksAnAdministratorsSecretKey() throws Exception {
		UploadSfTicketsDialog upload = openUploadDialog(closedTicketItem("Racket J10")); //$NON-NLS-1$
		// Reset is pressed twice: the day's date format as key is refused, and the administrator's
		// key opens the date choice, cancelled here.
		click(button(upload, Messages.getString("UploadPaymentDialog.23"))); //$NON-NLS-1$
		answerPassword(DateUtil.getSuperPasswordDateFormat());
		assertEquals(Messages.getString("DatabaseConfigurationView.2"), message()); //$NON-NLS-1$
		click(button(upload, Messages.getString("UploadPaymentDialog.23"))); //$NON-NLS-1$
		answerPassword("sync-admin"); //$NON-NLS-1$
		click(button(waitFor(() -> showing(DateSelectionDialog.class)), POSConstants.CANCEL));
		click(button(upload, POSConstants.CLOSE));
	}

	/** A refused batch upload lists the item with Salesforce's reason; Set synced takes it off. */
	@Test
	void refusedUploadIsListedWithItsReasonAndCanBeSetSynced() throws Exception {
		// From here the server refuses every updateTicket post with this reason.
		salesforce.rejectPosts("updateTicket", "Charge item not found"); //$NON-NLS-1$ //$NON-NLS-2$
		setStoreProperty("enableMultiUploadButton", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		TicketItem item = closedTicketItem("Locker J09"); //$NON-NLS-1$
		UploadSfTicketsDialog upload = openUploadDialog(item);
		// Batch upload, confirmed with Yes; the refusal brings up the sync error dialog.
		click(button(upload, Messages.getString("UploadSfTicketsDialog.5"))); //$NON-NLS-1$
		answerYes();
		SyncErrorDialog errors = waitFor(() -> showing(SyncErrorDialog.class), 300);
		// Refusals are switched off again at once, so uploads in later tests go through.
		salesforce.rejectPosts("updateTicket", null); //$NON-NLS-1$
		click(button(errors, "Details")); //$NON-NLS-1$
		SyncErrorItemsInfoDialog details = waitFor(() -> showing(SyncErrorItemsInfoDialog.class));
		JTable table = find(details, JTable.class).get(0);
		// Column 2 shows the item id and column 10 the reason the server gave.
		assertEquals(item.getId(), table.getValueAt(0, 2));
		assertEquals("Charge item not found", String.valueOf(table.getValueAt(0, 10))); //$NON-NLS-1$
		assertTrue(TicketItemDAO.getInstance().get(item.getId()).isHasSyncError());
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		// Set synced on the selected row marks the item synced, which the lookup below confirms.
		click(button(details, Messages.getString("UploadPaymentDialog.6"))); //$NON-NLS-1$
		assertEquals(Messages.getString("UploadPaymentDialog.51"), message()); //$NON-NLS-1$
		assertTrue(TicketItemDAO.getInstance().get(item.getId()).isCloudSynced());
		click(button(details, "Close")); //$NON-NLS-1$
		click(button(waitFor(() -> showing(UploadSfTicketsDialog.class)), POSConstants.CLOSE));
	}

	/** The day's Salesforce exceptions list rows this terminal has no record of; Set synced takes them off. */
	@Test
	void dayErrorRowsWithoutALocalRecordCanBeSetSynced() throws Exception {
		// The exceptions query will return two records, one charge item and one payment item,
		// neither known to the local database.
		salesforce.putRecords("getPOSExceptions", new JSONArray() //$NON-NLS-1$
				.put(new JSONObject().put("chargeTicketItemId", "remote-item-1").put("chargeTicketNumber", "T-remote-1")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.put(new JSONObject().put("paymentTicketItemId", "remote-pay-1").put("paymentTicketNumber", "T-remote-2"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		UploadSfTicketsDialog upload = openUploadDialog(closedTicketItem("Towel J09")); //$NON-NLS-1$
		click(button(upload, Messages.getString("UploadSfTicketsDialog.11"))); //$NON-NLS-1$
		SyncErrorInfoDialogNew errors = waitFor(() -> showing(SyncErrorInfoDialogNew.class));
		// Today's date, the day whose exceptions are searched.
		SwingUtilities.invokeAndWait(() -> find(errors, JXDatePicker.class).get(0).setDate(new Date()));
		click(button(errors, Messages.getString("UploadSfTicketsDialog.1"))); //$NON-NLS-1$
		JTable table = find(errors, JTable.class).get(0);
		waitUntil(() -> table.getRowCount() == 2);
		// Each pass sets the first row synced and the count falls by one: 2 to 1, then 1 to 0.
		for (int row = 2; row > 0; row--) {
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
			click(button(errors, Messages.getString("UploadPaymentDialog.6"))); //$NON-NLS-1$
			assertEquals(Messages.getString("UploadPaymentDialog.51"), message()); //$NON-NLS-1$
			assertEquals(row - 1, table.getRowCount());
		}
		click(button(errors, "Close")); //$NON-NLS-1$
		click(button(waitFor(() -> showing(UploadSfTicketsDialog.class)), POSConstants.CLOSE));
	}

	/** An error row whose ticket is gone is left out of the search instead of stopping it. */
	@Test
	void errorSearchLeavesOutARowWhoseTicketIsGone() {
		// A gratuity flagged with a sync error whose ticket id matches no stored ticket.
		Gratuity orphan = new Gratuity();
		orphan.setTicketId("gone-J09"); //$NON-NLS-1$
		orphan.setAmount(2.0);
		orphan.setHasSyncError(true);
		orphan.setCloudSynced(true);
		GratuityDAO.getInstance().save(orphan);
		try {
			// The search, with empty text and null for the other two arguments, must finish and
			// leave the orphan out.
			assertFalse(SyncErrorItemsInfoDialog.searchErrorenousItems("", null, null).contains(orphan)); //$NON-NLS-1$
		} finally {
			// The error flag is cleared again so later error searches do not meet the orphan.
			orphan.setHasSyncError(false);
			GratuityDAO.getInstance().update(orphan);
		}
	}

	/** The item count upload sends what is on hand at the chosen location. */
	@Test
	void itemCountUploadSendsTheStockAtTheChosenLocation() throws Exception {
		setStoreProperty("salesforce.updateItemCountSyncTime", SFDateUtil.formatDateAsSFFormat(new Date())); //$NON-NLS-1$
		MenuItem balls = new MenuItem();
		balls.setName("Balls J11"); //$NON-NLS-1$
		balls.setInventoryItem(true);
		MenuItemDAO.getInstance().save(balls);
		InventoryLocation shop = new InventoryLocation();
		shop.setName("Shop J11"); //$NON-NLS-1$
		InventoryTransaction in = new InventoryTransaction();
		in.setMenuItem(balls);
		in.setType(InventoryTransactionType.IN.getType());
		in.setReason("PURCHASE"); //$NON-NLS-1$
		in.setQuantity(12.0);
		in.setUnitCost(1.5);
		in.setTotal(18.0);
		// Bought a day before now: 86400000 ms is 24 hours.
		in.setTransactionDate(new Date(System.currentTimeMillis() - 86400000L));
		in.setToInventoryLocation(shop);
		// The location is saved before the transaction that refers to it.
		InventoryTransactionDAO.getInstance().performBatchSave(shop);
		InventoryTransactionDAO.getInstance().performBatchSave(in);

		// Row 6 of the process table is the item count upload.
		clickProcess(openPage(), 6);
		LocationSelectionDialog locations = waitFor(() -> showing(LocationSelectionDialog.class));
		SwingUtilities.invokeAndWait(() -> find(locations, javax.swing.JComboBox.class).get(0).setSelectedItem(shop));
		click(button(locations, POSConstants.OK));
		// The upload's result message gets the longer wait of 300.
		assertEquals(Messages.getString("CloudSyncConfigurationView.3"), message(300)); //$NON-NLS-1$
		List<String> posts = salesforce.getPosted("updateInventoryCount"); //$NON-NLS-1$
		// The last post is a JSON array; its first entry describes this item.
		JSONObject sent = new JSONArray(posts.get(posts.size() - 1)).getJSONObject(0);
		assertEquals(balls.getId(), sent.getString("chargeItemId")); //$NON-NLS-1$
		assertEquals("Shop J11", sent.getString("locationName")); //$NON-NLS-1$ //$NON-NLS-2$
		// The 12 bought into the shop are what is on hand there.
		assertEquals(12.0, sent.getDouble("inventoryCount")); //$NON-NLS-1$
	}

	/**
	 * Saves a property on the cached store and reloads the cache so the screens read it.
	 */
	private static void setStoreProperty(String key, String value) {
		Store store = DataProvider.get().getStore();
		store.addProperty(key, value);
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
	}

	/**
	 * Opens the sync page from the Admin menu and waits until it is the back office's selected
	 * tab.
	 */
	private static CloudSyncConfigurationView openPage() throws Exception {
		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		clickMenu(backOffice.getAdminMenu(), Messages.getString("BackOfficeWindow.salesforceSync")); //$NON-NLS-1$
		return waitFor(() -> backOffice.getTabbedPane().getSelectedComponent() instanceof CloudSyncConfigurationView
				? (CloudSyncConfigurationView) backOffice.getTabbedPane().getSelectedComponent()
				: null);
	}

	/**
	 * Starts process row 1, then on the event thread types the ticket id into the first text field
	 * and presses search, so the table lists just that ticket.
	 */
	private static UploadSfTicketsDialog openUploadDialog(TicketItem item) throws Exception {
		clickProcess(openPage(), 1);
		UploadSfTicketsDialog upload = waitFor(() -> showing(UploadSfTicketsDialog.class), 300);
		SwingUtilities.invokeAndWait(() -> {
			find(upload, JTextField.class).get(0).setText(item.getTicket().getId());
			button(upload, Messages.getString("UploadSfTicketsDialog.1")).doClick(); //$NON-NLS-1$
		});
		return upload;
	}

	/** Presses the button of a row of the sync processes table. */
	private static void clickProcess(CloudSyncConfigurationView page, int row) throws Exception {
		// Column 3 holds each process's button; editing the cell brings the button up as the
		// editor component, which is then clicked.
		JTable processes = find(page, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> processes.editCellAt(row, 3));
		click((AbstractButton) processes.getEditorComponent());
	}

	/**
	 * The ticket table sits in the selected tab of the dialog's tab pane.
	 */
	private static JTable ticketTable(UploadSfTicketsDialog upload) {
		return find((Container) find(upload, JTabbedPane.class).get(0).getSelectedComponent(), JTable.class).get(0);
	}

	/**
	 * Saves a cashier, a menu item and a closed, unvoided ticket dated now with one item of 1 ×
	 * 20; the name also serves as the cashier's password, so each call's cashier gets a different
	 * one.
	 */
	private static TicketItem closedTicketItem(String name) {
		User cashier = new User();
		cashier.setFirstName("Kim"); //$NON-NLS-1$
		cashier.setPassword(name);
		UserDAO.getInstance().save(cashier);
		MenuItem menuItem = new MenuItem();
		menuItem.setName(name);
		MenuItemDAO.getInstance().save(menuItem);
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setClosed(true);
		ticket.setVoided(false);
		ticket.setOwner(cashier);
		TicketItem item = new TicketItem();
		item.setName(name);
		item.setMenuItemId(menuItem.getId());
		item.setQuantity(1.0);
		item.setUnitPrice(20.0);
		item.setSubtotalAmount(20.0);
		ticket.addTicketItem(item);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return item;
	}

	/**
	 * Returns the first showing dialog that holds an option pane, or null so waitFor keeps
	 * polling.
	 */
	private static JDialog optionDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static void answerPassword(String password) throws Exception {
		JDialog dialog = waitFor(CloudSyncConfigurationViewTest::optionDialog);
		SwingUtilities.invokeAndWait(() -> {
			// The key goes into the pane's password field, and OK is set as the pane's value,
			// which closes the pane's dialog as pressing OK would.
			find(dialog, JPasswordField.class).get(0).setText(password);
			find(dialog, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
		});
	}

	private static void answerYes() throws Exception {
		JDialog dialog = waitFor(CloudSyncConfigurationViewTest::optionDialog);
		// Answers Yes by setting the pane's value.
		SwingUtilities.invokeAndWait(() -> find(dialog, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION));
	}

	/** The text of the message shown, which is then closed. */
	private static String message() throws Exception {
		// 100 is the shorter wait; slow steps call message(300).
		return message(100);
	}

	private static String message(int tenthsOfSeconds) throws Exception {
		// Waits for a message dialog, reads its text and disposes the dialog so the next look-up
		// cannot find it again.
		JDialog dialog = waitFor(CloudSyncConfigurationViewTest::optionDialog, tenthsOfSeconds);
		String text = String.valueOf(find(dialog, JOptionPane.class).get(0).getMessage());
		SwingUtilities.invokeAndWait(dialog::dispose);
		return text;
	}

	private static void waitUntil(Supplier<Boolean> condition) throws InterruptedException {
		// waitFor waits for a non-null result, so false is turned into null and true into a value.
		waitFor(() -> condition.get() ? Boolean.TRUE : null, 300);
	}
}
