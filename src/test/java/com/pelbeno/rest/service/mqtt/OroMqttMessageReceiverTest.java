/*
 * Connects the program's MQTT client for a master terminal of one outlet, with a recording data
 * listener attached. A second plain client acts as another terminal, the web ordering side or the
 * licence server publishing to it. Setup also registers the icon fonts and, when the program has
 * no main window, builds one through reflection; teardown disposes only a window it built. The
 * tests check effects in several places: listener callbacks collected in one queue, kitchen ticket
 * status in the database, kitchen display contents, and the licence state.
 */
package com.pelbeno.rest.service.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.common.util.TicketStatus;
import com.pelbeno.rest.service.ServiceUtils;
import com.telvelix.TestDatabase;
import com.telvelix.config.TerminalProperties;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.OroLicenseInfoDialog;
import com.telvelix.ui.kitchendisplay.KitchenDisplayView;
import com.telvelix.ui.kitchendisplay.KitchenTicketView;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import jiconfont.icons.FontAwesome;
import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

/**
 * What the terminal does with the messages other terminals, the web orders and the licence
 * server publish on the topics its MQTT client subscribes to.
 */
class OroMqttMessageReceiverTest {
	private static final String OUTLET = "mq001-outlet";
	/**
	 * Collects whatever the listener is handed: a ticket list, or a closed or refresh text.
	 */
	private static final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
	/**
	 * Released once by mqttConnected, so setup can wait for the client's connection before
	 * publishing.
	 */
	private static final CountDownLatch subscribed = new CountDownLatch(1);
	private static final OroMqttDataListener listener = new OroMqttDataListener() {
		@Override
		public void ticketReceived(List<Ticket> tickets) {
			heard.add(tickets);
		}

		@Override
		public void storeCloseRequestReceived(String topic, MqttMessage message) {
			heard.add("closed " + new JSONObject(new String(message.getPayload())).getString("terminalName"));
		}

		@Override
		public void cacheRefreshRequestReceived(String topic, MqttMessage message) {
			heard.add("refresh " + topic);
		}

		@Override
		public void mqttConnected() {
			subscribed.countDown();
		}
	};
	private static MqttTestBroker broker;
	private static MqttClient otherTerminal;
	private static Store store;
	/**
	 * True only when setup built the window, so teardown leaves alone a window made elsewhere.
	 */
	private static boolean posWindowMade;

	@BeforeAll
	static void connectTerminal() throws Exception {
		TestDatabase.open();
		IconFontSwing.register(FontAwesome.getIconFont()); // as the start does
		IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont());
		broker = MqttTestBroker.start();
		store = broker.pointStoreHere("mq001-store");
		Terminal terminal = new Terminal(9301);
		terminal.setName("mq001 counter");
		terminal.setTerminalKey("mq001-terminal");
		// Every ticket in these tests uses this outlet. The kitchen display properties set a page
		// size of 20 and auto-refresh.
		terminal.setMasterTerminal(true);
		terminal.setOutletId(OUTLET);
		terminal.addProperty(TerminalProperties.KDS_TICKETS_PER_PAGE, "20");
		terminal.addProperty(TerminalProperties.KDS_AUTO_REFRESH, "true");
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
		// The private field is set through reflection, and the window is built on the event
		// thread.
		if (Application.getPosWindow() == null) { // the started program's window
			Field posWindow = Application.class.getDeclaredField("posWindow");
			posWindow.setAccessible(true);
			SwingUtilities.invokeAndWait(() -> {
				try {
					posWindow.set(Application.getInstance(), new PosWindow());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			});
			posWindowMade = true;
		}

		// The listener is added before connecting so that mqttConnected reaches it.
		OroMqttClient.getInstance().addDataListener(listener);
		OroMqttClient.getInstance().initMqttClient(DataProvider.get().getMqttDeviceId());
		// Waits at most 5 seconds, and the result is not checked, so a slow connect shows up as
		// failures in later tests.
		subscribed.await(5, TimeUnit.SECONDS);
		otherTerminal = new MqttClient(broker.getUrl(), "mq001-other", new MemoryPersistence());
		otherTerminal.connect();
	}

	@AfterAll
	static void disconnect() throws Exception {
		// The listener is removed first, so nothing more is recorded while the client goes down.
		OroMqttClient.getInstance().removeDataListener(listener);
		OroMqttClient.getInstance().disconnect();
		otherTerminal.disconnect();
		broker.stop();
		if (posWindowMade) {
			Field posWindow = Application.class.getDeclaredField("posWindow");
			posWindow.setAccessible(true);
			SwingUtilities.invokeAndWait(Application.getPosWindow()::dispose);
			posWindow.set(Application.getInstance(), null);
		}
	}

	@Test
	void webOrderReadyInTheKitchenIsBumpedAndHandedToTheTerminal() throws Exception {
		// Stores a ticket already marked Ready, with one kitchen ticket under it.
		String ticketId = storeKitchenTicket("mq001 pizza", TicketStatus.Ready);
		Ticket ticket = TicketDAO.getInstance().loadFullTicket(ticketId);
		OrderType delivery = new OrderType();
		delivery.setName("mq001 web delivery");
		OrderTypeDAO.getInstance().save(delivery);
		// The ticket is given a saved order type before the notice is built from it.
		ticket.setOrderTypeId(delivery.getId());
		TicketDAO.getInstance().saveOrUpdate(ticket); // as the web order is stored
		// The notice is built by the service's own response writer and marked as coming from the
		// online-order sender.
		String notice = ServiceUtils.createPosResponseAsString(List.of(ticket), "mq001-web-orders", true, MqttSender.ONLINE_ORDER);

		// Sent gzip-compressed to the outlet's public topic.
		otherTerminal.publish(store.getUuid() + "/" + OUTLET + "/public", new MqttMessage(POSUtil.compress(notice)));

		// Waits up to 10 seconds for the listener to be handed the ticket list, after which the
		// kitchen ticket is expected to be bumped.
		Object tickets = heard.poll(10, TimeUnit.SECONDS);
		assertEquals(ticketId, ((List<Ticket>) tickets).get(0).getId());
		KitchenTicket kitchenTicket = KitchenTicketDAO.getInstance().findByParentId(ticketId).get(0);
		assertEquals(KitchenStatus.BUMP, kitchenTicket.getKitchenStatusValue());
	}

	@Test
	void kitchenDisplayReloadsWhenAnotherDisplayBumps() throws Exception {
		KitchenDisplayView view = KitchenDisplayView.getInstance();
		// The display is filled before the new ticket exists, so the ticket can appear only
		// through the reload the command triggers.
		view.updateView();
		String ticketId = storeKitchenTicket("mq001 soup", null);

		// Command 3 is sent from another display's key and flagged as coming from a kitchen
		// display.
		JSONObject bump = new JSONObject().put("terminalKey", "mq001-other-kds").put("command", "3").put("isKds", true);
		otherTerminal.publish(store.getUuid() + "/MQTT-COMMAND-KIT-DIS-UPDATE", new MqttMessage(bump.toString().getBytes()));

		// Polls the display, with a limit of 50, until a ticket view for the new ticket appears.
		SwingTestSupport.waitFor(() -> SwingTestSupport.find(view, KitchenTicketView.class).stream()
				.filter(v -> v.getTicket().getTicketId().equals(ticketId)).findFirst().orElse(null), 50);
	}

	@Test
	void storeClosedAndCacheRefreshReachTheTerminalsListeners() throws Exception {
		// Cleared because earlier tests may have left items in the shared queue.
		heard.clear();
		// The terminal's own published notice comes back to its listener, so the name is this
		// terminal's.
		OroMqttClient.getInstance().notifyStoreClosed();
		assertEquals("closed mq001 counter", heard.poll(5, TimeUnit.SECONDS));

		// The refresh callback gets the full topic, uuid/MQTT-COMMAND-REFRESH-CACHE.
		OroMqttClient.getInstance().notifyDataUpdated(Store.class);
		assertEquals("refresh " + store.getUuid() + "/MQTT-COMMAND-REFRESH-CACHE", heard.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void licencePushedToThisTerminalIsRefused() throws Exception {
		// The licence file lives in the temp directory and is named after the app. It is deleted
		// first so that the wait below sees only the file this message writes.
		File licenceFile = new File(System.getProperty("java.io.tmpdir"), VersionInfo.getAppName() + ".lic");
		licenceFile.delete();
		JSONObject licence = new JSONObject().put("product", VersionInfo.getAppName()).put("message", "Licence renewed")
				.put("content", new JSONObject().put("key", "mq001"));

		// Published compressed on the topic named by this machine's system UID.
		otherTerminal.publish(TerminalUtil.getSystemUID(), new MqttMessage(POSUtil.compress(licence.toString())));

		// Waits for the pushed licence to be written, then 500 ms more, before checking that no
		// licence is active and no licence dialog is showing.
		SwingTestSupport.waitFor(() -> licenceFile.exists() ? licenceFile : null, 50);
		Thread.sleep(500);
		assertNull(Application.getInstance().getLicense());
		assertNull(SwingTestSupport.showing(OroLicenseInfoDialog.class));
	}

	/**
	 * Saves a ticket in the test outlet with the given status (null is allowed) and one kitchen
	 * ticket holding a single item of quantity 1, and returns the ticket id.
	 */
	private static String storeKitchenTicket(String itemName, TicketStatus status) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setOutletId(OUTLET);
		ticket.setTicketStatus(status);
		// The ticket is saved first so that its id exists for the kitchen ticket's link.
		TicketDAO.getInstance().saveOrUpdate(ticket);
		KitchenTicket kitchenTicket = new KitchenTicket();
		kitchenTicket.setTicketId(ticket.getId());
		kitchenTicket.setCreateDate(new Date());
		KitchenTicketItem item = new KitchenTicketItem();
		item.setName(itemName);
		item.setQuantity(1.0);
		// The item points back to its kitchen ticket and is added to its list, both before the
		// save.
		item.setKitchenTicket(kitchenTicket);
		kitchenTicket.getTicketItems().add(item);
		KitchenTicketDAO.getInstance().save(kitchenTicket);
		return ticket.getId();
	}
}
