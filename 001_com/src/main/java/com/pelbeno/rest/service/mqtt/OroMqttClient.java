/*
 * Keeps one process-wide MQTT connection that initMqttClient creates, using the device id as the
 * client id, and acts as its own Paho callback. When a connection completes, it subscribes to a
 * license topic named by the system UID. If a store is loaded, it also subscribes to topics
 * prefixed by the store and outlet, then fires the connected event from its base class.
 * publishData adds the same store and outlet prefix to every outgoing topic and drops messages
 * while disconnected. The notify and send methods build small payloads for command topics.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.POSUtil;
import com.pelbeno.common.util.TerminalUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class OroMqttClient extends OroMqttMessageReceiver implements MqttCallbackExtended {

	private static final String MQTT_SERVER_URL = "tcp://mqtt.example:1883";
	private MqttClient mqttClient;
	/**
	 * QoS level passed to publish; subscribe requests level 2 for every topic.
	 */
	private int qos = 0;
	private static OroMqttClient instance;
	private String deviceId;

	private OroMqttClient() {
	}

	/**
	 * The private constructor makes this the only way to get an instance, created on first call.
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
	 * False both before initMqttClient has run and while the connection is down.
	 */
	public boolean isConnectedToServer() {
		if (mqttClient == null)
			return false;
		if (mqttClient.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Only the first connect is retried here by the timer; after a successful connect, automatic
	 * reconnect and connectComplete take over.
	 */
	public void initMqttClient(String deviceId) throws Exception {
		this.deviceId = deviceId;
		MqttConnectOptions options = new MqttConnectOptions();
		try {
			mqttClient = new MqttClient(MQTT_SERVER_URL, this.deviceId, new MemoryPersistence());
			// With a clean session the broker forgets subscriptions between connections, which is
			// why connectComplete subscribes again each time.
			options.setCleanSession(true);
			// Paho's automatic reconnect applies only after one connect has succeeded, so a failed
			// first attempt needs the timer below.
			options.setAutomaticReconnect(true);
			options.setKeepAliveInterval(15);
			mqttClient.setCallback(this);
			mqttClient.connect(options);
		} catch (MqttException e) {
			PosLog.debug(getClass(), "Mqtt initialization failed. Scheduling a timer for next initialization");
			// retry the connection every 30 seconds until it succeeds
			Timer timer = new Timer();
			// The first retry comes 30000 ms after the failure and then every 30000 ms, reusing
			// the same client and options, until a check finds the client connected.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					PosLog.debug(getClass(), "Mqtt initialization timer fired. Checking initialization");
					// The client may already be connected here if another connect call succeeded,
					// so the timer just stops.
					if (mqttClient.isConnected()) {
						PosLog.debug(getClass(), "Mqtt is already initialized. Cancelling timer.");
						timer.cancel();
						return;
					}

					try {
						mqttClient.connect(options);
						if (mqttClient.isConnected()) {
							PosLog.debug(getClass(), "Mqtt initialization successfull from scheduler timer. Cancelling timer.");
							timer.cancel();
						}
					} catch (Exception e) {

					}
				}
			}, 30000, 30000);
		}
	}

	public void disconnect() {
		try {
			mqttClient.disconnect();
		} catch (Exception e) {
			// ignored
		}
	}

	private void subscribeToPublicTopic() throws Exception {
		subscribe(getStoreUuidAndOutletId() + "public", qos);

	}

	private void subscribeToCommandTopic() throws Exception {
		subscribe(getStoreUuid() + "MQTT-COMMAND", qos);
	}

	/**
	 * For store uuid "abc", outlet 5 and suffix "MQTT-COMMAND" the topic is "abc/5/MQTT-COMMAND".
	 */
	private void subscribeToStore(String topicSuffix, int qos) throws Exception {
		subscribe(getStoreUuidAndOutletId() + topicSuffix, qos);
	}

	/**
	 * Returns quietly when no client or topic exists, but throws PosException when a client exists
	 * and is disconnected. This object is passed as the message listener.
	 */
	private void subscribe(String topic, int qos) throws Exception {
		if (mqttClient == null || topic == null)
			return;

		if (!mqttClient.isConnected())
			throw new PosException(Messages.getString("OroMqttClient.4")); //$NON-NLS-1$

		mqttClient.subscribe(topic, 2, this);
		PosLog.debug(getClass(), "subscribed to topic: " + topic);
	}

	protected void showMqttNotification(String message) {
		PosLog.info(getClass(), message);
	}

	public void publishOnThread(String topic, String data) {
		publishData(topic, data);
	}

	public void publishData(String topic, String data) {
		publishData(topic, data, false);
	}

	/**
	 * Failures are logged, not thrown, so callers never see publish errors. With compressed false
	 * the string is sent as bytes in the platform's default charset. Topic "X" becomes
	 * "<storeUuid>/<outletId>/X".
	 */
	public void publishData(String topic, String data, boolean compressed) {
		try {
			if (mqttClient == null)
				return;
			if (!isConnectedToServer())
				return;

			PosLog.debug(getClass(), "publishing to topic: " + getStoreUuidAndOutletId() + topic);
			mqttClient.publish(getStoreUuidAndOutletId() + topic, compressed ? POSUtil.compress(data) : data.getBytes(), qos, false);
		} catch (Exception e) {
			PosLog.error(getClass(), "Notification service error. " + e.getMessage());
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * With no store, each call returns a new random UUID, so the topic differs on every call.
	 */
	private String getStoreUuid() {
		Store store = DataProvider.get().getStore();
		if (store != null) {
			return store.getUuid() + "/";
		}
		return UUID.randomUUID().toString() + "/";
	}

	/**
	 * The fallback has no outlet segment, unlike the store case.
	 */
	private String getStoreUuidAndOutletId() {
		Store store = DataProvider.get().getStore();
		if (store != null) {
			return store.getUuid() + "/" + DataProvider.get().getCurrentOutletId() + "/";
		}
		return UUID.randomUUID().toString() + "/";
	}

	@Override
	public void connectionLost(Throwable cause) {
		fireConnectionLostEvent();
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	/**
	 * Runs after the first connect and after each automatic reconnect. License failures are
	 * ignored so that the common topics are still tried.
	 */
	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		try {
			subscribeToTerminalLicenseService();
		} catch (Exception e1) {

		}

		subscribeToCommonTopics();
		fireMqttConnected();
	}

	/**
	 * All subscriptions share one try, so the first failure skips the remaining ones. The command
	 * topic uses only the store prefix; the others also include the outlet.
	 */
	public void subscribeToCommonTopics() {

		try {

			if (DataProvider.get().getStore() == null)
				return;

			subscribeToPublicTopic();
			subscribeToCommandTopic();
			subscribeToStore("auto-update-service", 0);
			subscribeToStore("MQTT-COMMAND", 0);
			subscribeToStore("MQTT-COMMAND-REFRESH-CACHE", 0);
			subscribeToStore("MQTT-COMMAND-STORE-CLOSED", 0);
			subscribeToStore("MQTT-COMMAND-KIT-DIS-UPDATE", 0);

		} catch (Exception e) {
		}
	}

	private void subscribeToTerminalLicenseService() throws Exception {
		subscribe(TerminalUtil.getSystemUID(), qos);
	}

	/**
	 * Publishes only for classes that DataProvider caches. The payload is {"terminalKey": <system
	 * UID>}.
	 */
	public void notifyDataUpdated(Class<?> clazz) {
		if (clazz == null)
			return;

		boolean isCaching = DataProvider.get().isCaching(clazz);
		if (isCaching) {
			try {
				JSONObject object = new JSONObject();
				object.put("terminalKey", TerminalUtil.getSystemUID());

				getInstance().publishData("MQTT-COMMAND-REFRESH-CACHE", object.toString());
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
	}

	/**
	 * The payload carries the terminal's key and name. A missing current terminal ends up in the
	 * catch and is logged.
	 */
	public void notifyStoreClosed() {
		try {
			JSONObject object = new JSONObject();
			Terminal currentTerminal = DataProvider.get().getCurrentTerminal();

			object.put("terminalKey", TerminalUtil.getSystemUID());
			object.put("terminalName", currentTerminal.getName());
			getInstance().publishData("MQTT-COMMAND-STORE-CLOSED", object.toString());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public void sendUpdateNotification() {
		try {
			getInstance().publishData("MQTT-COMMAND-UPDATE-NOTIFICATION", "Data updated");
		} catch (Exception e) {
			PosLog.error(OroMqttMessageReceiver.class, e);
		}
	}
}
