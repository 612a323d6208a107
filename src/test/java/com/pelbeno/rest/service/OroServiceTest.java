/*
 * Starts an in-process MQTT broker on a free port, points the store's broker setting at it and
 * connects the program's client. It then starts the service and sends it one ticket request over
 * its plain socket. A second MQTT client stands in for the mobiles: it subscribes to every topic
 * under the store's uuid and collects each message as topic and payload joined by a space. The
 * test reads the ticket id from that notification and loads the saved ticket from the database.
 * The finally block stops the service, the mobile client, the program's client and the broker.
 */
package com.pelbeno.rest.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.telvelix.TestDatabase;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;

import io.moquette.broker.Server;

/**
 * A mobile sends a ticket to the service's socket (port 6565); the ticket is saved and
 * published to the mobiles' MQTT topic.
 */
class OroServiceTest {

	@Test
	void aTicketSentByAMobileIsSavedAndPublishedToTheMobiles() throws Exception {
		TestDatabase.open();
		int port;
		// Binding port 0 finds a free port, and the socket is closed at once so the broker can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Properties config = new Properties();
		config.setProperty("host", "127.0.0.1");
		config.setProperty("port", String.valueOf(port));
		// The broker uses plain TCP only, writes nothing lasting and asks for no login, so it is
		// throwaway for this run.
		config.setProperty("websocket_port", "disabled");
		config.setProperty("persistence_enabled", "false");
		config.setProperty("data_path", Files.createTempDirectory("moquette").toString());
		config.setProperty("allow_anonymous", "true");
		Server broker = new Server();
		broker.startServer(config);
		// Reuses the existing store row if there is one and gives it a uuid only when it lacks
		// one, because the topics are rooted at that uuid.
		Store store = StoreDAO.getRestaurant() == null ? new Store() : StoreDAO.getRestaurant();
		if (store.getUuid() == null) {
			store.setUuid("store-uuid-39");
		}
		store.addProperty("mqtt_server_address", "tcp://127.0.0.1:" + port);
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		// The client connects after the store refresh, so it sees the broker address just saved.
		OroMqttClient.getInstance().initMqttClient("oro-service-39");
		BlockingQueue<String> published = new LinkedBlockingQueue<>();
		MqttClient mobile = new MqttClient("tcp://127.0.0.1:" + port, "mobile-39", new MemoryPersistence());
		mobile.connect();
		// The subscription is made before the service starts, so the notification cannot be
		// published before anyone listens.
		mobile.subscribe(store.getUuid() + "/#", (topic, message) -> published.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8)));

		OroService service = new OroService();
		service.startService();
		try {
			Ticket ticket = new Ticket(); // a new ticket of the mobile
			OrderType takeOut = new OrderType();
			takeOut.setName("Take out");
			OrderTypeDAO.getInstance().save(takeOut);
			ticket.setOrderTypeId(takeOut.getId());
			ModifiableTicketItem tea = new ModifiableTicketItem();
			tea.setName("Tea");
			tea.setQuantity(2.0);
			tea.setUnitPrice(1.5);
			ticket.addTicketItem(tea);
			JSONObject request = new JSONObject();
			request.put("request", "Ticket Notification");
			request.put("terminalKey", "tablet-39");
			// The request names its kind and the sending terminal's key, and carries the ticket as
			// JSON built by the service's own ticket converter.
			request.put("tickets", new JSONArray().put(new JSONObject(ServiceUtils.convertTicketToJson(ticket))));
			String answer = null;
			// The service's socket may not be listening yet, so a refused connection is retried up
			// to 50 times, 100 ms apart. The request is sent as one line and the answer is the
			// first line read back.
			for (int i = 0; i < 50 && answer == null; i++) {
				try (Socket socket = new Socket("127.0.0.1", 6565)) {
					new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(request);
					answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
				} catch (java.net.ConnectException e) {
					Thread.sleep(100);
				}
			}
			// The test expects response code 1 for the accepted ticket.
			assertEquals(1, new JSONObject(answer).getInt("responseCode"));
			// If nothing arrives within 20 seconds the notice is null, which fails the next line.
			String notice = published.poll(20, TimeUnit.SECONDS);
			assertTrue(notice.startsWith(store.getUuid() + "/mobile_notification "), notice);
			// The payload starts at the first space, which separates topic from payload in what
			// the mobile collected. The JSON parser skips the leading space.
			JSONObject notification = new JSONObject(notice.substring(notice.indexOf(' ')));
			assertEquals("The ticket has been updated.", notification.getString("msg"));
			String id = notification.getJSONArray("data").getJSONObject(0).getString("id");
			Ticket saved = TicketDAO.getInstance().loadFullTicket(id);
			assertEquals("Tea", saved.getTicketItems().get(0).getName());
			// 2 teas at 1.5 give a total of 3.0.
			assertEquals(3.0, saved.getTotalAmount(), 1e-9);
		} finally {
			service.stopService();
			mobile.disconnect();
			OroMqttClient.getInstance().disconnect();
			broker.stopServer();
		}
	}
}
