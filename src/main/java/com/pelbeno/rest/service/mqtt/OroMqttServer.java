/*
 * Runs an embedded Moquette MQTT broker behind a lazily created singleton, then initializes the
 * OroMqttClient singleton with this terminal's device id. A start call records the id, starts the
 * broker unless the client already reports a connection, and registers a shutdown hook that stops
 * it. The broker address is held in a field and can be saved as a store property.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.common.util.TerminalUtil;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.broker.Server;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class OroMqttServer {
	public static final String MQTT_SERVER_ADDRESS = "mqtt_server_address";
	private Server mqttBroker;
	private String brokerServerAddress;
	private String deviceId;
	private static OroMqttServer instance;
	
	private OroMqttServer() {
		setBrokerServerAddress("tcp://mqtt.example:1883");
	}

	/**
	 * Creates the instance on first call. The constructor sets a default address, so the address
	 * is non-empty until it is replaced.
	 */
	public static OroMqttServer getInstance() {
		if (instance == null) {
			instance = new OroMqttServer();
		}
		return instance;
	}
	
	public String getBrokerServerAddress() {
		return brokerServerAddress;
	}

	public void setBrokerServerAddress(String brokerServerAddress) {
		this.brokerServerAddress = brokerServerAddress;
	}

	private void updatePropertyIfRequired() {}


	static class PublisherListener extends AbstractInterceptHandler {
		@Override
		public void onPublish(InterceptPublishMessage message) {}

		@Override
		public String getID() {
			return getClass().getName();
		}

		@Override
		public void onSessionLoopError(Throwable error) {
			PosLog.error(OroMqttServer.class, error);
		}
	}

	/**
	 * Skips the start when the client already reports a connection. Otherwise it starts a broker
	 * with no explicit configuration, and any failure is rethrown to start(deviceId).
	 */
	private void startServer() throws Exception {
		if (isRunning()) {
			return;
		}
		try {
			mqttBroker = new Server();
			mqttBroker.startServer();

			updatePropertyIfRequired();

			System.out.println(
					"moquette mqtt broker started...");
			// Stops this broker when the JVM exits. One hook is added for each broker started.
			Runtime.getRuntime().addShutdownHook(new Thread() {

				@Override
				public void run() {
					System.out.println("stopping moquette mqtt broker..");
					mqttBroker.stopServer();
					System.out.println(
							"moquette mqtt broker stopped");
				}
			});
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Judges "running" by the client's connection, not by the local broker, which
	 * isRunningThisTerminal checks.
	 */
	private boolean isRunning() {
		if (StringUtils.isEmpty(brokerServerAddress)) {
			updateStoreProperty(getLocalAddress());
		}
		return OroMqttClient.getInstance().isConnectedToServer();
	}

	/**
	 * Stays true after stopServer, which never clears mqttBroker.
	 */
	public boolean isRunningThisTerminal() {
		return mqttBroker != null;
	}

	public String getLocalAddress() {
		return brokerServerAddress;
	}
	
	/**
	 * Saves the address under MQTT_SERVER_ADDRESS on the store, then refreshes DataProvider's
	 * cached store so later reads see it.
	 */
	public void updateStoreProperty(String address) {
		brokerServerAddress = address;
		Store store = StoreDAO.getRestaurant();
		store.addProperty(MQTT_SERVER_ADDRESS, address);
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
	}

	/**
	 * Logs any failure instead of throwing it, including a call made before any broker exists.
	 */
	public void stopServer() {
		try {
			mqttBroker.stopServer();
		} catch (Exception e) {
			PosLog.error(OroMqttClient.class, e);
		}
	}

	public void start() {
		start(TerminalUtil.getSystemUID());
	}
	
	/**
	 * Starts the broker before initializing the client with the same device id. Errors from either
	 * step are logged, not propagated.
	 */
	public void start(String deviceId) {
		try {
			this.deviceId = deviceId;
			getInstance().startServer();
			OroMqttClient.getInstance().initMqttClient(deviceId);
		} catch (Exception e) {
			PosLog.error(OroMqttClient.class, e);
		}
	}
	
	public void main(String[] args) throws InterruptedException, IOException {
		getInstance().start();
	}
}
