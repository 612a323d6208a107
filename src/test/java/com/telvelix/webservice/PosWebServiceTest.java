package com.telvelix.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.ws.rs.core.GenericEntity;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelbeno.rest.service.PosResponse;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Currency;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.MenuShift;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Shift;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.MenuShiftDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.ShiftDAO;
import com.telvelix.model.DataSyncInfo;
import com.telvelix.model.MenuItem;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;
import com.pelbeno.rest.service.server.BaseDataServiceDao;
import com.pelbeno.rest.service.server.TicketDataServiceDao;
import com.telvelix.model.TicketItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.config.AppConfig;
import com.telvelix.ui.setup.pages.BusinessTypeConfigPage;
import com.telvelix.ui.setup.pages.MenuConfigPage;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.StoreSessionDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.services.TicketService;
import com.telvelix.stubs.cloud.CloudSyncServer;
import com.pelbeno.common.util.TerminalUtil;

/**
 * The cloud web service's calls and an upload of the cloud sync: PosWebService against the cloud sync stand-in on this machine, reached
 * through the store's web.service.* settings.
 */
class PosWebServiceTest {
	private static CloudSyncServer server;

	@BeforeAll
	static void startServer() throws Exception {
		TestDatabase.open();
		server = new CloudSyncServer(0);
		server.start();
		Terminal terminal = new Terminal();
		terminal.setId(912);
		terminal.setName("cloud till"); //$NON-NLS-1$
		terminal.setTerminalKey("cloud-till"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
		PosResponse registered = new PosWebService().register(server.getUrl(), "cafe", "Cafe", "owner@example.com", "secret", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(200, registered.getResponseCode());
		configure(server.getUrl(), "owner@example.com", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new PosWebService().isRemoteAccountEmty(server.getUrl(), "owner@example.com", "secret", registered.getCustomerId(), //$NON-NLS-1$ //$NON-NLS-2$
				registered.getStoreId()));
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	private static void configure(String url, String user, String password) {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
		}
		store.addProperty("web.service.url", url); //$NON-NLS-1$
		store.addProperty("web.service.username", user); //$NON-NLS-1$
		store.addProperty("web.service.password", password); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
	}

	@Test
	void registrationChecksTheAddressThenTheEmailThenThePassword() throws Exception {
		PosWebService service = new PosWebService();
		assertThrows(PosException.class, () -> service.register("", "x", "X", "a@example.com", "pw", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertThrows(PosException.class, () -> service.register(server.getUrl(), "x", "X", "not-an-email", "pw", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertThrows(PosException.class, () -> service.register(server.getUrl(), "x", "X", "a@example.com", "", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(service.doValidateUrl(server.getUrl(), "bistro")); //$NON-NLS-1$
		assertThrows(PosException.class, () -> service.doValidateUrl(server.getUrl(), "cafe")); //$NON-NLS-1$
	}

	@Test
	void theStoreConnectsOnlyWithItsPasswordAndOnlyWhenFullyConfigured() throws Exception {
		PosWebService service = new PosWebService();
		assertTrue(service.isCloudConfigured());
		assertTrue(service.isConnected());
		assertThrows(PosException.class, () -> service.login(server.getUrl(), "owner@example.com", "wrong", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			configure(server.getUrl(), "owner@example.com", ""); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(service.isCloudConfigured());
			assertFalse(service.isConnected());
		} finally {
			configure(server.getUrl(), "owner@example.com", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** The server's time, with its month in English, reads on a machine set to another language. */
	@Test
	void theServerTimeIsReadUnderAnotherLanguage() throws Exception {
		Locale language = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertNotNull(new PosWebService().getCurrentServerTime());
		} finally {
			Locale.setDefault(language);
		}
	}

	@Test
	void uploadedRowsAreCountedAndDownloaded() throws Exception {
		PosWebService service = new PosWebService();
		OrderType takeOut = new OrderType();
		takeOut.setId("ot-take-out"); //$NON-NLS-1$
		takeOut.setName("TAKE OUT"); //$NON-NLS-1$
		service.uploadData(new GenericEntity<List<OrderType>>(Collections.singletonList(takeOut)) {
		}, "ordertype"); //$NON-NLS-1$

		List<OrderType> orderTypes = service.getOrderTypes();
		assertTrue(orderTypes.stream().anyMatch(orderType -> "TAKE OUT".equals(orderType.getName()))); //$NON-NLS-1$

		DataSyncInfo info = new DataSyncInfo();
		info.setRef("ordertype"); //$NON-NLS-1$
		info.setLastUpdateTime(new Date(0));
		List<DataSyncInfo> counts = service.getUpdatedRowCount(new GenericEntity<List<DataSyncInfo>>(Arrays.asList(info)) {
		});
		assertEquals(1, counts.get(0).getRowCount());
	}

	/** Rows the server holds that are newer than here come down, and their table is stamped. */
	@Test
	void newerRowsOnTheServerAreDownloaded() throws Exception {
		com.telvelix.model.Currency krone = new com.telvelix.model.Currency();
		krone.setId("cur-down-dkk"); //$NON-NLS-1$
		krone.setName("Krone down"); //$NON-NLS-1$
		krone.setCode("DKK"); //$NON-NLS-1$
		new PosWebService().uploadData(new GenericEntity<List<com.telvelix.model.Currency>>(Collections.singletonList(krone)) {
		}, SyncService.Currency);
		com.telvelix.swing.ProgressObserver quiet = new com.telvelix.swing.ProgressObserver() {
			public java.awt.Component getParentComponent() {
				return null;
			}

			public void progress(String message) {
			}

			public void progress(int value) {
			}

			public void progress(int value, String message) {
			}
		};
		CloudDataDownloader downloader = new CloudDataDownloader(quiet, new Date(), new Date());
		downloader.downloadAllData(0);
		assertEquals(0, downloader.getErrorCount());
		assertEquals("Krone down", DataProvider.get().getObjectOf(com.telvelix.model.Currency.class, "cur-down-dkk").getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void aClosedStoreSessionIsSentAndMarkedSynced() throws Exception {
		StoreSession closed = new StoreSession();
		closed.setCloseTime(new Date());
		GenericDAO.getInstance().saveOrUpdate(closed);
		StoreSession open = new StoreSession();
		GenericDAO.getInstance().saveOrUpdate(open);
		int unsynced = GenericDAO.getInstance().findAllUnSyncItem(StoreSession.class).size();

		new PosWebService().uploadStoreSessionData();

		DataSyncInfo info = new DataSyncInfo();
		info.setRef("storesession"); //$NON-NLS-1$
		info.setLastUpdateTime(new Date(0));
		assertEquals(unsynced, new PosWebService().getUpdatedRowCount(new GenericEntity<List<DataSyncInfo>>(Arrays.asList(info)) {
		}).get(0).getRowCount());
		assertNotNull(StoreSessionDAO.getInstance().get(closed.getId()).getLastSyncTime());
		assertNull(StoreSessionDAO.getInstance().get(open.getId()).getLastSyncTime());
	}

	/** A store session's reported cash drawer goes up with it and is marked synced. */
	@Test
	void aSessionsReportedCashDrawerIsSentAndMarkedSynced() throws Exception {
		StoreSession session = new StoreSession();
		session.setCloseTime(new Date());
		GenericDAO.getInstance().saveOrUpdate(session);
		CashDrawer drawer = new CashDrawer();
		drawer.setStoreOperationData(session);
		drawer.setStartTime(new Date());
		drawer.setReportTime(new Date());
		CashDrawerDAO.getInstance().save(drawer);

		DataSyncInfo info = new DataSyncInfo();
		info.setRef("cashdrawer"); //$NON-NLS-1$
		info.setLastUpdateTime(new Date(0));
		List<DataSyncInfo> counts = inOwnAccount("drawers", () -> { //$NON-NLS-1$
			new PosWebService().uploadStoreSessionData(session);
			return new PosWebService().getUpdatedRowCount(new GenericEntity<List<DataSyncInfo>>(Arrays.asList(info)) {
			});
		});
		assertEquals(1, counts.size());
		assertEquals(1, counts.get(0).getRowCount());
		assertNotNull(CashDrawerDAO.getInstance().get(drawer.getId()).getLastSyncTime());
	}

	@Test
	void theSyncUploadSendsUnsyncedRowsAndStampsThem() throws Exception {
		Currency euro = new Currency();
		euro.setName("Euro"); //$NON-NLS-1$
		euro.setCode("EUR"); //$NON-NLS-1$
		GenericDAO.getInstance().saveOrUpdate(euro);
		int unsynced = GenericDAO.getInstance().findAllUnSyncItem(Currency.class).size();

		CloudDataUploader.get().uploadCurrency();

		DataSyncInfo info = new DataSyncInfo();
		info.setRef("currency"); //$NON-NLS-1$
		info.setLastUpdateTime(new Date(0));
		assertEquals(unsynced, new PosWebService().getUpdatedRowCount(new GenericEntity<List<DataSyncInfo>>(Arrays.asList(info)) {
		}).get(0).getRowCount());
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			assertNotNull(session.get(Currency.class, euro.getId()).getLastSyncTime());
		}
	}

	@Test
	void terminalsAndTicketsAreSentAndTheTicketsMarkedSynced() throws Exception {
		PosWebService service = new PosWebService();
		service.uploadTerminal();
		assertFalse(service.getTerminals().isEmpty());

		// each item goes up under its ticket, not with the ticket again
		Ticket ticket = ticketOfTwoItems();
		service.doSendTicketToCloud(Collections.singletonList(ticket));

		DataSyncInfo info = new DataSyncInfo();
		info.setRef("tickets"); //$NON-NLS-1$
		info.setLastUpdateTime(new Date(0));
		assertEquals(1, service.getUpdatedRowCount(new GenericEntity<List<DataSyncInfo>>(Arrays.asList(info)) {
		}).get(0).getRowCount());
		assertNotNull(TicketDAO.getInstance().get(ticket.getId()).getLastSyncTime());
	}

	/** A ticket with a tip goes up with it (the tip's ticket is not written again) and is marked synced. */
	@Test
	void aTicketWithATipIsSentAndMarkedSynced() throws Exception {
		Ticket ticket = ticketOfTwoItems();
		ticket.setGratuityAmount(1.5);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		inOwnAccount("tips", () -> { //$NON-NLS-1$
			new PosWebService().doSendTicketToCloud(Collections.singletonList(TicketDAO.getInstance().loadFullTicket(ticket.getId())));
			return null;
		});
		assertNotNull(TicketDAO.getInstance().get(ticket.getId()).getLastSyncTime());
	}

	@Test
	void aMenuCategoryGoesUpWithItsGroup() throws Exception {
		MenuCategory drinks = new MenuCategory();
		drinks.setName("Drinks"); //$NON-NLS-1$
		MenuCategoryDAO.getInstance().saveOrUpdate(drinks);
		MenuGroup juices = new MenuGroup();
		juices.setName("Juices"); //$NON-NLS-1$
		juices.setMenuCategory(drinks);
		MenuGroupDAO.getInstance().saveOrUpdate(juices);
		int categories = GenericDAO.getInstance().findAllUnSyncItem(MenuCategory.class).size();
		int groups = GenericDAO.getInstance().findAllUnSyncItem(MenuGroup.class).size();

		// the sync's menu steps alone (SyncService.upload goes on to every other table in the shared test database)
		runUploadSteps("uploadMenuCategories", "uploadMenuGroups"); //$NON-NLS-1$ //$NON-NLS-2$

		DataSyncInfo categoryInfo = new DataSyncInfo();
		categoryInfo.setRef("menucategory"); //$NON-NLS-1$
		categoryInfo.setLastUpdateTime(new Date(0));
		DataSyncInfo groupInfo = new DataSyncInfo();
		groupInfo.setRef("menugroup"); //$NON-NLS-1$
		groupInfo.setLastUpdateTime(new Date(0));
		List<DataSyncInfo> counts = new PosWebService().getUpdatedRowCount(new GenericEntity<List<DataSyncInfo>>(Arrays.asList(categoryInfo, groupInfo)) {
		});
		assertEquals(categories, counts.get(0).getRowCount());
		assertEquals(groups, counts.get(1).getRowCount());
	}
	/** A stock movement goes up with its item, whose lists the upload never loaded. */
	@Test
	void anInventoryMovementGoesUpWithItsItem() throws Exception {
		haveOutlet();
		MenuItem cocoa = new MenuItem();
		cocoa.setName("Cocoa sync"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(cocoa);
		InventoryTransaction movement = new InventoryTransaction();
		movement.setMenuItem(cocoa);
		movement.setType(InventoryTransactionType.IN.getType());
		movement.setQuantity(3.0);
		movement.setTransactionDate(new Date());
		InventoryTransactionDAO.getInstance().save(movement);
		int movements = GenericDAO.getInstance().findAllUnSyncItem(InventoryTransaction.class).size();

		runUploadSteps("uploadInventoryTransactions"); //$NON-NLS-1$

		DataSyncInfo info = new DataSyncInfo();
		info.setRef("inventorytransaction"); //$NON-NLS-1$
		info.setLastUpdateTime(new Date(0));
		assertEquals(movements, new PosWebService().getUpdatedRowCount(new GenericEntity<List<DataSyncInfo>>(Arrays.asList(info)) {
		}).get(0).getRowCount());
	}

	/** A ticket list comes down although each ticket has its own "type". */
	@Test
	void aTicketListIsDownloadedWithItsItems() throws Exception {
		Ticket ticket = ticketOfTwoItems();
		List<Ticket> tickets = inOwnAccount("bar", () -> { //$NON-NLS-1$
			new PosWebService().uploadData(new GenericEntity<List<Ticket>>(Collections.singletonList(ticket)) {
			}, "tickets"); //$NON-NLS-1$
			return new PosWebService().getAllTickets();
		});
		assertEquals(Integer.valueOf(1), tickets.get(0).getType());
		assertEquals(2, tickets.get(0).getTicketItems().size());
	}

	/** A ticket changed through the tablet service after it went up goes up again with the change. */
	@Test
	void aTicketChangedOnTheTabletGoesUpAgain() throws Exception {
		haveOutlet();
		MenuItem tea = new MenuItem();
		tea.setName("Tea tablet"); //$NON-NLS-1$
		tea.setPrice(2.0);
		MenuItemDAO.getInstance().save(tea);
		TicketService tablet = new TicketService();
		String ticketId = tablet.createNewTicket(7, null).getId();
		tablet.addItemToTicket(ticketId, tea.getId(), null);
		Ticket uploaded = inOwnAccount("tablet", () -> { //$NON-NLS-1$
			runUploadSteps("uploadTickets"); //$NON-NLS-1$
			tablet.addItemToTicket(ticketId, tea.getId(), null);
			runUploadSteps("uploadTickets"); //$NON-NLS-1$
			return new PosWebService().getAllTickets().stream().filter(t -> t.getId().equals(ticketId)).findFirst().get();
		});
		assertEquals(2, uploaded.getTicketItems().size());
	}

	/** A downloaded ticket leaves the stored one changed here later, and a copy changed later elsewhere is taken. */
	@Test
	void aDownloadedTicketKeepsANewerStoredTicket() throws Exception {
		haveOutlet();
		String ticketId = ticketOfTwoItems().getId();
		inOwnAccount("till", () -> { //$NON-NLS-1$
			runUploadSteps("uploadTickets"); //$NON-NLS-1$
			Ticket changed = TicketDAO.getInstance().loadFullTicket(ticketId);
			changed.getTicketItems().get(0).setQuantity(2.0);
			changed.calculatePrice();
			TicketDAO.getInstance().saveOrUpdate(changed);
			downloadSteps("downloadTickets"); //$NON-NLS-1$
			assertEquals(changed.getTotalAmount(), TicketDAO.getInstance().get(ticketId).getTotalAmount());

			Ticket elsewhere = TicketDAO.getInstance().loadFullTicket(ticketId);
			elsewhere.getTicketItems().get(1).setQuantity(3.0);
			elsewhere.calculatePrice();
			elsewhere.setLastUpdateTime(new Date(System.currentTimeMillis() + 60000));
			new PosWebService().uploadData(new GenericEntity<List<Ticket>>(Collections.singletonList(elsewhere)) {
			}, "tickets"); //$NON-NLS-1$
			downloadSteps("downloadTickets"); //$NON-NLS-1$
			assertEquals(elsewhere.getTotalAmount(), TicketDAO.getInstance().get(ticketId).getTotalAmount());
			return null;
		});
	}

	/** A user the cloud sends back under another outlet updates the stored one; it was stored again (a duplicate key). */
	@Test
	void aUserSentBackUnderAnotherOutletUpdatesTheStoredOne() throws Exception {
		User cook = new User();
		cook.setFirstName("Cook"); //$NON-NLS-1$
		cook.setOutletId("outlet-b"); //$NON-NLS-1$
		UserDAO.getInstance().save(cook);
		User sentBack = UserDAO.getInstance().get(cook.getId());
		sentBack.setOutletId("outlet-a"); //$NON-NLS-1$
		sentBack.setLastName("Back"); //$NON-NLS-1$
		sentBack.setLastUpdateTime(new Date(System.currentTimeMillis() + 60000));
		BaseDataServiceDao.getInstance().saveOrUpdateUsers(Arrays.asList(sentBack), false, true);
		assertEquals("Back", UserDAO.getInstance().get(cook.getId()).getLastName()); //$NON-NLS-1$
	}

	/** A paid ticket's cash payment comes down as a cash payment and a menu shift as a menu shift; both came down as their base class. */
	@Test
	void aCashPaymentAndAMenuShiftComeDownAsTheirKinds() throws Exception {
		haveOutlet();
		Ticket ticket = ticketOfTwoItems();
		CashTransaction cash = new CashTransaction();
		cash.setAmount(5.0);
		cash.setTransactionTime(new Date());
		cash.setTicket(ticket);
		ticket.addTotransactions(cash);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		MenuShift lunch = new MenuShift();
		lunch.setName("Lunch sync"); //$NON-NLS-1$
		MenuShiftDAO.getInstance().save(lunch);
		inOwnAccount("cashier", () -> { //$NON-NLS-1$
			runUploadSteps("uploadShift", "uploadTickets"); //$NON-NLS-1$ //$NON-NLS-2$
			try (Session session = TicketDAO.getInstance().createNewSession()) { // the database lacks them
				org.hibernate.Transaction tx = session.beginTransaction();
				session.delete(session.get(PosTransaction.class, cash.getId()));
				session.delete(session.get(Ticket.class, ticket.getId()));
				session.delete(session.get(Shift.class, lunch.getId()));
				tx.commit();
			}
			downloadSteps("downloadShifts", "downloadTickets"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		assertEquals(CashTransaction.class, PosTransactionDAO.getInstance().get(cash.getId()).getClass());
		assertEquals(MenuShift.class, ShiftDAO.getInstance().get(lunch.getId()).getClass());
	}

	/** The account's terminal of this terminal's id (another database's) is not saved over this database's own terminal. */
	@Test
	void theAccountsTerminalOfTheSameIdLeavesThisTerminal() throws Exception {
		Terminal other = new Terminal();
		other.setId(DataProvider.get().getCurrentTerminal().getId());
		other.setName("other till"); //$NON-NLS-1$
		other.setTerminalKey("other-till"); //$NON-NLS-1$
		other.setOutletId("other-outlet"); //$NON-NLS-1$
		inOwnAccount("joined", () -> { //$NON-NLS-1$
			new PosWebService().uploadData(new GenericEntity<List<Terminal>>(Collections.singletonList(other)) {
			}, "terminal"); //$NON-NLS-1$
			downloadSteps("downloadTerminals"); //$NON-NLS-1$
			return null;
		});
		assertEquals("cloud-till", TerminalDAO.getInstance().get(other.getId()).getTerminalKey()); //$NON-NLS-1$
	}

	/** This database joins the account of another, whose new terminal went up with its own outlet: after the download and a full upload (as the Log in ends) it stays there, with its key and outlet. */
	@Test
	void anotherDatabasesTerminalKeepsItsKeyAndOutletInTheAccount() throws Exception {
		Terminal current = DataProvider.get().getCurrentTerminal();
		haveOutlet();
		TerminalUtil.resetTerminalKey();
		String othersKey = TerminalUtil.getSystemUID();
		List<Terminal> cloud = inOwnAccount("joining", () -> { //$NON-NLS-1$
			DataProvider.get().initialize();
			Terminal others = DataProvider.get().getCurrentTerminal();
			others.setOutletId("other-outlet"); //$NON-NLS-1$
			new PosWebService().uploadData(new GenericEntity<List<Terminal>>(Collections.singletonList(others)) {
			}, "terminal"); //$NON-NLS-1$
			TerminalDAO.getInstance().delete(others);
			TerminalUtil.resetTerminalKey();
			DataProvider.get().initialize();
			downloadSteps("downloadTerminals"); //$NON-NLS-1$
			runUploadSteps("uploadLocalSettings", "uploadTerminals"); //$NON-NLS-1$ //$NON-NLS-2$
			return new PosWebService().getTerminals();
		});
		DataProvider.get().setCurrentTerminal(current);
		assertEquals("other-outlet", cloud.stream().filter(t -> othersKey.equals(t.getTerminalKey())).map(Terminal::getOutletId).findFirst().orElse(null)); //$NON-NLS-1$
	}

	/** A ticket the cloud sends back under another outlet (the database that changed it) updates the stored one; it was inserted again (a duplicate key on TICKET). */
	@Test
	void aTicketSentBackUnderAnotherOutletUpdatesTheStoredOne() throws Exception {
		Ticket stored = ticketOfTwoItems();
		stored.setOutletId("outlet-a"); //$NON-NLS-1$
		TicketDAO.getInstance().saveOrUpdate(stored);
		Ticket sentBack = TicketDAO.getInstance().loadFullTicket(stored.getId());
		sentBack.setOutletId("outlet-w"); //$NON-NLS-1$
		sentBack.getTicketItems().get(0).setQuantity(2.0);
		sentBack.calculatePrice();
		TicketDataServiceDao.get().saveOrUpdateTicket(sentBack, false, true);
		assertEquals(7.5, TicketDAO.getInstance().get(stored.getId()).getTotalAmount());
	}

	private static void downloadSteps(String... steps) throws Exception {
		CloudDataDownloader downloader = new CloudDataDownloader(null, new Date(), new Date());
		for (String step : steps) {
			java.lang.reflect.Method download = CloudDataDownloader.class.getDeclaredMethod(step);
			download.setAccessible(true);
			download.invoke(downloader);
		}
	}

	private static Ticket ticketOfTwoItems() {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setType(1);
		for (String name : new String[] { "Tea", "Coffee" }) { //$NON-NLS-1$ //$NON-NLS-2$
			TicketItem item = new TicketItem();
			item.setName(name);
			item.setQuantity(1.0);
			item.setUnitPrice(2.5);
			item.setTicket(ticket);
			ticket.addToticketItems(item);
		}
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}

	/** A pizza item goes up: its pizza flag is read and written with one type. */
	@Test
	void aPizzaItemGoesUp() throws Exception {
		MenuItem pizza = new MenuItem();
		pizza.setName("Margherita sync"); //$NON-NLS-1$
		pizza.setPizzaType(true);
		MenuItemDAO.getInstance().save(pizza);
		runUploadSteps("uploadMenuItems"); //$NON-NLS-1$
		assertTrue(new PosWebService().getMenuItems().stream().anyMatch(item -> item.getId().equals(pizza.getId()) && item.isPizzaType()));
	}

	@Test
	void aPurchaseOrderGoesUp() throws Exception {
		PurchaseOrder order = new PurchaseOrder();
		order.setTotalAmount(12.0);
		PurchaseOrderDAO.getInstance().save(order);
		runUploadSteps("uploadPurchaseOrders"); //$NON-NLS-1$
		assertNotNull(PurchaseOrderDAO.getInstance().get(order.getId()).getLastSyncTime());
	}

	/** A purchase order goes up with its line and comes down with it into a database that lacks it. */
	@Test
	void aPurchaseOrderComesDownWithItsLine() throws Exception {
		haveOutlet();
		PurchaseOrder order = new PurchaseOrder();
		MenuItem beans = new MenuItem();
		beans.setName("Coffee beans"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(beans);
		PurchaseOrderItem coffee = new PurchaseOrderItem();
		coffee.setName("Coffee"); //$NON-NLS-1$
		coffee.setMenuItem(beans); // the line's item, as the order form sets it
		coffee.setItemQuantity(10.0);
		coffee.setUnitPrice(1.2);
		coffee.setPurchaseOrder(order);
		order.addToorderItems(coffee);
		PurchaseOrderDAO.getInstance().save(order);
		List<PurchaseOrder> orders = inOwnAccount("supplies", () -> { //$NON-NLS-1$
			runUploadSteps("uploadPurchaseOrders"); //$NON-NLS-1$
			return new PosWebService().getPurchaseOrder();
		});
		try (Session session = PurchaseOrderDAO.getInstance().createNewSession()) { // the database lacks it (a delete through the DAO only marks it)
			org.hibernate.Transaction tx = session.beginTransaction();
			session.delete(session.get(PurchaseOrder.class, order.getId()));
			tx.commit();
		}
		PurchaseOrderDAO.getInstance().saveOrUpdatePurchaseOrders(orders, false, true);
		List<PurchaseOrderItem> lines = PurchaseOrderDAO.getInstance().get(order.getId()).getOrderItems();
		assertEquals(1, lines.size());
		assertEquals(10.0, lines.get(0).getItemQuantity());
	}

	/** A category comes down before its groups: it does not bring the groups along. */
	@Test
	void aCategoryComesDownBeforeItsGroups() throws Exception {
		MenuCategory snacks = new MenuCategory();
		snacks.setId("cat-down-snacks"); //$NON-NLS-1$
		snacks.setName("Snacks down"); //$NON-NLS-1$
		MenuGroup chips = new MenuGroup();
		chips.setId("grp-down-chips"); //$NON-NLS-1$
		chips.setName("Chips down"); //$NON-NLS-1$
		snacks.addTomenuGroups(chips);
		inOwnAccount("deli", () -> { //$NON-NLS-1$
			new PosWebService().uploadData(new GenericEntity<List<MenuCategory>>(Collections.singletonList(snacks)) {
			}, "menucategory"); //$NON-NLS-1$
			java.lang.reflect.Method download = CloudDataDownloader.class.getDeclaredMethod("downloadMenuCategories"); //$NON-NLS-1$
			download.setAccessible(true);
			return download.invoke(new CloudDataDownloader(null, new Date(), new Date()));
		});
		assertEquals("Snacks down", MenuCategoryDAO.getInstance().get("cat-down-snacks").getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The setup wizard's sample menu is fetched from the server the settings file names. */
	@Test
	void theSampleMenuServerIsTheSetting() throws Exception {
		AppConfig.put("sample_menu_server_url", server.getUrl()); //$NON-NLS-1$
		OrderType dineIn = new OrderType();
		dineIn.setDineIn(true);
		MenuConfigPage page = new MenuConfigPage(new BusinessTypeConfigPage() {
			@Override
			public OrderType getSelectedOrderType() {
				return dineIn;
			}
		});
		java.lang.reflect.Method configure = MenuConfigPage.class.getDeclaredMethod("configureWebService"); //$NON-NLS-1$
		configure.setAccessible(true);
		try {
			configure.invoke(page);
			assertEquals(server.getUrl(), StoreDAO.getRestaurant().getProperty("web.service.url")); //$NON-NLS-1$
		} finally {
			AppConfig.removeProperty("sample_menu_server_url"); //$NON-NLS-1$
			configure(server.getUrl(), "owner@example.com", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Runs the steps as a store of its own cloud account (the server's row counts of the tests' account stay theirs). */
	private static <T> T inOwnAccount(String store, java.util.concurrent.Callable<T> steps) throws Exception {
		new PosWebService().register(server.getUrl(), store, store, store + "@example.com", "secret", null); //$NON-NLS-1$ //$NON-NLS-2$
		configure(server.getUrl(), store + "@example.com", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			return steps.call();
		} finally {
			configure(server.getUrl(), "owner@example.com", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** The uploader stamps some rows with the current outlet. */
	private static void haveOutlet() {
		if (DataProvider.get().getOutlet() == null) {
			Outlet outlet = new Outlet();
			outlet.setName("Sync outlet"); //$NON-NLS-1$
			OutletDAO.getInstance().performBatchSave(outlet);
		}
	}

	private static void runUploadSteps(String... steps) throws Exception {
		CloudSyncDialog dialog = new CloudSyncDialog();
		try {
			CloudDataUploader uploader = new CloudDataUploader(dialog, new Date(), new Date());
			for (String step : steps) {
				java.lang.reflect.Method upload = CloudDataUploader.class.getDeclaredMethod(step);
				upload.setAccessible(true);
				upload.invoke(uploader);
			}
		} finally {
			dialog.dispose();
		}
	}
}
