/*
 * Keeps one shared MQTT client connected to a fixed broker and uses it to publish and subscribe to
 * store-scoped topics. initMqttClient must be called first: it builds and connects the client on a
 * single background thread. Every later publish, subscribe and disconnect is queued on that same
 * thread, so they run in submission order after the connect attempt. Publish and subscribe calls
 * are dropped when the client is absent or not connected at the moment of the call. Most topics
 * are prefixed with the current store's UUID and a slash.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.hl7.model.Result;
import com.telvelix.hl7.model.Test;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.POSUtil;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class OroMqttClient extends OroMqttMessageReceiver implements MqttCallbackExtended {

	private static final String MQTT_SERVER_URL = "tcp://broker.example:1883";

	private MqttClient mqttClient;

	/**
	 * Quality-of-service level for every publish; subscribe() passes a literal 2 to the client
	 * instead of this value.
	 */
	private int qos = 0;

	/**
	 * Single worker thread that serializes all client operations, so a disconnect queued after
	 * publishes runs after them.
	 */
	private final ExecutorService executorService = Executors.newSingleThreadExecutor();
	private static OroMqttClient instance;
	private String deviceId;

	// Private constructor to prevent instantiation
	private OroMqttClient() {}

	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static OroMqttClient getInstance() {
		if (instance == null) {
			instance = new OroMqttClient();
		}
		return instance;
	}
	
	public MqttClient getMqttClient() {
		return getInstance().mqttClient;
	}

	/**
	 * True only when a client exists and reports an open connection.
	 */
	public boolean isConnectedToServer() {
		if (mqttClient == null) {
			return false;
		}
		if (mqttClient.isConnected()) {
			return true;
		}
		return false;
	}

	public void initMqttClient(String deviceIdStr) {

		this.deviceId = deviceIdStr;

		// Returns before the connection exists; until this task runs mqttClient stays null, so
		// publishes made in the meantime are skipped.
		executorService.submit(() -> {
			// We run this on a background thread
			try {
				this.mqttClient = new MqttClient(MQTT_SERVER_URL, deviceId, new MemoryPersistence());

				MqttConnectOptions connOpts = new MqttConnectOptions();
				// A clean session means the broker keeps no subscriptions across connections, and
				// the connect timeout is two seconds.
				connOpts.setCleanSession(true);
				connOpts.setConnectionTimeout(2);
				connOpts.setAutomaticReconnect(true);

				// The callback is set before connect so that connectComplete also fires for the
				// first connection and after automatic reconnects.
				this.mqttClient.setCallback(this);
				this.mqttClient.connect(connOpts);

			} catch (Exception e) {
				PosLog.error(getClass(), "Failed to initialize MQTT client: " + e.getMessage());
			}
		});

	}

	public void disconnect() {
		if (mqttClient == null) {
			return;
		}

		executorService.submit(() -> {
			try {
				mqttClient.disconnect();
			} catch (MqttException e) {
				PosLog.error(getClass(), "Error disconnecting MQTT client: " + e.getMessage());
			}
		});
	}

	public void shutdown() {
		try {
			disconnect();
			
			// Stops new tasks but lets the queued disconnect run, waiting up to five seconds
			// before forcing termination.
			executorService.shutdown();
			if (!executorService.awaitTermination(5, TimeUnit.SECONDS)) {
				executorService.shutdownNow();
			}
			
		} catch (InterruptedException e) {
			executorService.shutdownNow();
			// Restores the interrupt flag that awaitTermination cleared.
			Thread.currentThread().interrupt();
		}
	}

	protected void showMqttNotification(String msg) {
		PosLog.info(getClass(), msg);
	}

	@Override
	public void publishOnThread(String topic, String msg) {
		OroMqttClient.this.publishData(topic, msg);
	}

	public void publishData(String topic, String msg) {
		publishData(topic, msg, false);
	}

	public void publishData(String topic, String msg, boolean compress) {
		// For store UUID "abc" and topic "orders", the message goes to "abc/orders".
		publishData(getStoreUuid(), topic, msg, compress);
	}

	
	public void publishData(String storeId, String topic, String msg, boolean compress) {
		if (mqttClient == null)
			return;
		if (!isConnectedToServer())
			return;

		executorService.submit(() -> {
			try {
				// Store id and topic are joined with no separator, so storeId must already end
				// with a slash, as getStoreUuid's result does.
				PosLog.debug(getClass(), "publishing to topic: " + storeId + topic);
				mqttClient.publish( storeId +  topic, compress ? POSUtil.compress(msg) : msg.getBytes(), qos, false);

			} catch (Exception me) {
				PosLog.error(getClass(), "Notification service error. " + me.getMessage());
			}
		});

	}

	public String getDeviceId() {
		return deviceId;
	}

	private String getStoreUuid() {
		Store store = DataProvider.get().getStore();
		if (store != null) {
			return store.getUuid() + "/";
		}
		// Each call draws a new random UUID, so publishes made without a store go to a different
		// topic every time.
		return UUID.randomUUID().toString() + "/";
	}

	@Override
	public void publishToOutlet(String topic, String message, String outletId) {
		if (mqttClient == null)
			return;
		if (!isConnectedToServer())
			return;

		executorService.submit(() -> {
			try {
				// Built on the worker thread at send time; for store "abc", outlet "7" and topic
				// "menu" this gives "abc/7/menu".
				String publishTo = getStoreUuid() + outletId + "/" + topic;
				PosLog.debug(getClass(), publishTo);
				mqttClient.publish(publishTo, message.getBytes(), qos, false);

			} catch (Exception me) {
				PosLog.error(getClass(), "Notification service error. " + me.getMessage());
			}
		});

	}

	@Override
	public void connectionLost(Throwable cause) {
		PosLog.debug(getClass(), "mqtt connection lost. client id: " + mqttClient.getClientId());
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		PosLog.debug(getClass(), "connected to mqtt server. client id: " + mqttClient.getClientId());
	}

	@Override
	public void notifyDataUpdated(Class<?> beanClass) {
		if (beanClass == null)
			return;

		// Sends a refresh command only for classes the provider caches, tagged with this device's
		// key.
		if (DataProvider.get().isCaching(beanClass)) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("terminalKey", DataProvider.get().getMqttDeviceId());
			publishData("MQTT-COMMAND-REFRESH-CACHE", jsonObject.toString());
		}
	}

	@Override
	public void notifyStoreClosed() {
		JSONObject jsonObject = new JSONObject();
		Terminal terminal = DataProvider.get().getCurrentTerminal();
		jsonObject.put("terminalKey", DataProvider.get().getMqttDeviceId());
		jsonObject.put("terminalName", terminal.getName());

		publishData("MQTT-COMMAND-STORE-CLOSED", jsonObject.toString());
	}
	
	public void subscribeToMedlogicsData(String storeId) {
		// Returns when storeId is null, empty or only whitespace.
		if(!StringUtils.isNotBlank(storeId)) {
			return;
		}
		// Uses the given storeId, not getStoreUuid.
		subscribe( storeId+"/"+"medlogics_data", qos);
	
	}
	
	public void subscribeToMedlogicsGlobalTopics() {
		subscribe( "medlogics_notification_topic", qos); 
	}

	private void subscribe(final String topic, int qos) {
		if (mqttClient == null)
			return;
		if (topic == null)
			return;

		// Connection is checked at call time, before the subscription is queued.
		if (!mqttClient.isConnected()) {
			PosLog.error(getClass(), Messages.getString("OroMqttClient.4"));
			return;
		}
		executorService.submit(() -> {
			try {
				// Passes this instance as the listener for messages on the topic.
				mqttClient.subscribe(topic, 2, this);
				PosLog.debug(getClass(), "subscribed to topic: " + topic);
			} catch (Exception e) {
				PosLog.error(getClass(), "Error subscribing to topic " + topic + ": " + e.getMessage());
			}
		});

	}
	
	/**
	 * For message "CBC" with one result HGB=13, the payload is "CBC\nHGB:13\n"; lines follow the
	 * result map's key iteration order.
	 */
	public void publishHl7Data(Test test, String msg) {
		StringBuilder builder = new StringBuilder();
		builder.append(msg+"\n"); 
		Set<String> keySet = test.resultmap.keySet();
		for (String key : keySet) {
			Result result = test.resultmap.get(key);
			builder.append(key+":"+result.result+"\n"); 
		}
		
		publishData("medlogics_data", builder.toString());
		
	}
	
}
