/*
 * Starts a test broker, points the store at it, makes a saved terminal current and connects the
 * program's client under the device id from DataProvider. A separate client subscribes to the
 * store's medlogics topic before one HL7 test result is published. The test then checks the topic
 * and the exact payload text. The broker is stopped in the finally block whatever the outcome.
 */
package com.pelbeno.rest.service.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.hl7.model.Result;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;

/** A lab machine's HL7 result is published to the store's medlogics topic on the broker. */
class Hl7MqttPublishTest {

	@Test
	void hl7ResultGoesToTheStoresMedlogicsTopic() throws Exception {
		TestDatabase.open();
		MqttTestBroker broker = MqttTestBroker.start();
		try {
			Store store = broker.pointStoreHere("lab-store-uuid");
			Terminal terminal = new Terminal(61);
			terminal.setName("Lab analyser");
			terminal.setTerminalKey("lab-term-61");
			TerminalDAO.getInstance().saveOrUpdate(terminal);
			// The terminal is made current before the client connects with the device id.
			DataProvider.get().setCurrentTerminal(terminal);

			BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
			MqttClient watcher = new MqttClient(broker.getUrl(), "lab-watcher", new MemoryPersistence());
			watcher.connect();
			// The subscription is made before publishing, so the single message is not missed.
			watcher.subscribe(store.getUuid() + "/medlogics_data",
					(topic, message) -> received.add(new String[] { topic, new String(message.getPayload(), StandardCharsets.UTF_8) }));

			OroMqttClient client = OroMqttClient.getInstance();
			client.initMqttClient(DataProvider.get().getMqttDeviceId());
			com.telvelix.hl7.model.Test test = new com.telvelix.hl7.model.Test();
			Result hb = new Result();
			hb.result = "12.5";
			// The test has one result, keyed HB, with the value 12.5.
			test.resultmap.put("HB", hb);
			client.publishHl7Data(test, "sample S-9");

			// A null after 5 seconds means nothing arrived.
			String[] message = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(message, "nothing published");
			assertEquals(store.getUuid() + "/medlogics_data", message[0]);
			// The payload is the header passed in on its own line, followed by one key:value line
			// per result. Here that is sample S-9, then HB:12.5.
			assertEquals("sample S-9\nHB:12.5\n", message[1]);
			watcher.disconnect();
			client.disconnect();
		} finally {
			broker.stop();
		}
	}
}
