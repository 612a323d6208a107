/*
 * Tests the program's MQTT client singleton against a test broker, with a watcher client
 * subscribed to every topic under the store's uuid. The broker, store, current terminal and
 * watcher are set up once and shared by all tests. Every published message lands in one queue,
 * which each test reads through next in publish order. The tests re-initialize the same singleton,
 * so the reconnect test disconnects it first and empties the queue before it finishes, keeping
 * later tests aligned.
 */
package com.pelbeno.rest.service.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;

class OroMqttClientTest {
	private static MqttTestBroker broker;
	private static MqttClient watcher;
	/**
	 * Filled by the watcher's callback with topic and payload pairs, and shared by all tests.
	 */
	private static final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
	private static Store store;
	private static String uuid;

	@BeforeAll
	static void startBrokerAndStore() throws Exception {
		TestDatabase.open();
		broker = MqttTestBroker.start();
		store = broker.pointStoreHere("store-uuid-1");
		uuid = store.getUuid();
		Terminal terminal = new Terminal(7);
		terminal.setName("Front counter");
		terminal.setTerminalKey("term-key-7");
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);

		watcher = new MqttClient(broker.getUrl(), "watcher", new MemoryPersistence());
		watcher.connect();
		// Payloads are decoded as ISO-8859-1 because it maps each byte to one char and back, so
		// gzip bytes survive the round trip through String.
		watcher.subscribe(uuid + "/#", (topic, message) -> received.add(new String[] { topic, new String(message.getPayload(), StandardCharsets.ISO_8859_1) }));
	}

	@AfterAll
	static void stopBroker() throws Exception {
		OroMqttClient.getInstance().disconnect();
		watcher.disconnect();
		broker.stop();
	}

	/**
	 * Takes the next message, waiting up to 5 seconds, and fails the test when none comes.
	 */
	private static String[] next() throws InterruptedException {
		String[] message = received.poll(5, TimeUnit.SECONDS);
		if (message == null) {
			throw new AssertionError("nothing published");
		}
		return message;
	}

	@Test
	void terminalPublishesToItsStoreAndOutletTopicsAndCommands() throws Exception {
		OroMqttClient client = OroMqttClient.getInstance();
		client.initMqttClient(DataProvider.get().getMqttDeviceId());
		assertTrue(client.isConnectedToServer());

		client.publishData("ORDER-READY", "T-7");
		// Plain data goes to uuid/subject with the text unchanged: the watcher sees topic
		// uuid/ORDER-READY and payload T-7.
		assertEquals(uuid + "/ORDER-READY|T-7", String.join("|", next()));

		// The true flag publishes the payload gzip-compressed, and the test recovers the bytes and
		// unzips them back to the original JSON.
		client.publishData("MENU", "{\"items\":3}", true);
		String[] compressed = next();
		byte[] gz = compressed[1].getBytes(StandardCharsets.ISO_8859_1);
		assertEquals("{\"items\":3}", new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), StandardCharsets.UTF_8));

		// Outlet messages go under uuid/outletId/subject, here uuid/outlet-9/public.
		client.publishToOutlet("public", "hello", "outlet-9");
		assertEquals(uuid + "/outlet-9/public|hello", String.join("|", next()));

		// After both calls, the first message must be the store-level refresh command, carrying
		// this terminal's device id as terminalKey.
		client.notifyDataUpdated(Outlet.class);
		client.notifyDataUpdated(Store.class);
		String[] refresh = next();
		assertEquals(uuid + "/MQTT-COMMAND-REFRESH-CACHE", refresh[0]);
		assertEquals(DataProvider.get().getMqttDeviceId(), new JSONObject(refresh[1]).getString("terminalKey"));

		client.notifyStoreClosed();
		String[] closed = next();
		assertEquals(uuid + "/MQTT-COMMAND-STORE-CLOSED", closed[0]);
		// The close command names the current terminal, saved above as Front counter.
		assertEquals("Front counter", new JSONObject(closed[1]).getString("terminalName"));
	}

	@Test
	void listenerKeepsItsStoreTopicAfterAnAutomaticReconnect() throws Exception {
		OroMqttClient client = OroMqttClient.getInstance();
		if (client.isConnectedToServer()) {
			client.disconnect(); // else the earlier client, reconnecting under the same id, would take the connection back
		}
		client.initMqttClient(DataProvider.get().getMqttDeviceId());
		BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		// Listens on the store's ORDER-READY topic at QoS 0 and records each message as UTF-8
		// text.
		client.subscribeToStore("ORDER-READY", 0, (topic, message) -> heard.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
		// The broker cuts the client by its id, which is the device id it connected with.
		broker.dropClient(DataProvider.get().getMqttDeviceId());
		// Waits up to about 3 seconds (300 × 10 ms) for the client to notice the drop.
		for (int i = 0; i < 300 && client.isConnectedToServer(); i++) {
			Thread.sleep(10);
		}
		String message = null;
		// Publishes again every 500 ms, up to 20 times, until the reconnected client's
		// subscription delivers a message. A client that lost its subscription leaves message
		// null.
		for (int i = 0; i < 20 && message == null; i++) {
			watcher.publish(uuid + "/ORDER-READY", "T-8".getBytes(StandardCharsets.UTF_8), 0, false);
			message = heard.poll(500, TimeUnit.MILLISECONDS);
		}
		// The loop stops only after 500 ms with nothing new, so late echoes are removed too.
		while (received.poll(500, TimeUnit.MILLISECONDS) != null) {
			// the watcher hears its own messages too; the other tests start from an empty queue
		}
		// The client is disconnected before the assertion, so a failure leaves no client running
		// for the next test.
		client.disconnect();
		assertEquals("T-8", message);
	}

	@Test
	void onlineOrderTicketIsPushedCompressedToItsOutletsPublicTopic() throws Exception {
		OroMqttClient.getInstance().initMqttClient(DataProvider.get().getMqttDeviceId());
		com.telvelix.model.Ticket ticket = new com.telvelix.model.Ticket();
		ticket.setId("WEB-42");
		ticket.setOutletId("outlet-3");
		com.telvelix.model.OrderType pickup = new com.telvelix.model.OrderType();
		pickup.setName("Pickup");
		com.telvelix.model.dao.OrderTypeDAO.getInstance().save(pickup);
		ticket.setOrderTypeId(pickup.getId());
		com.telvelix.model.dao.TicketDAO.getInstance().save(ticket); // an online order, as saved
		OroMqttMessagePublisher.publishTicket(ticket, uuid);
		String[] pushed = next();
		// An online order's ticket goes gzip-compressed to its outlet's public topic, here
		// uuid/outlet-3/public.
		assertEquals(uuid + "/outlet-3/public", pushed[0]);
		byte[] gz = pushed[1].getBytes(StandardCharsets.ISO_8859_1);
		String json = new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(json.contains("WEB-42"), json);
	}
}
