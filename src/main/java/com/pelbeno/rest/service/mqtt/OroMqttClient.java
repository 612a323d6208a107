/*
 * Holds the single Paho MQTT connection used to publish notifications to the broker and to receive
 * commands from it. initMqttClient must run first: until then the client is null, and publishData
 * and the subscribe methods return without acting. Published topics get the store UUID prefix,
 * outlet messages also carry the outlet id, and medlogics topics use a given store id or no
 * prefix. Subscriptions made with a listener are kept in storeSubscriptions so that
 * connectComplete can restore them after an automatic reconnect, next to the fixed license and
 * command topics.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.hl7.model.Result;
import com.telvelix.hl7.model.Test;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.POSUtil;
import com.pelbeno.common.util.TerminalUtil;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class OroMqttClient extends OroMqttMessageReceiver
		implements MqttCallbackExtended {
	/**
	 * Fallback broker, used when no store is loaded or the store has no mqtt_server_address
	 * setting.
	 */
	private static final String MQTT_SERVER_URL = "tcp://broker.example:1883";
	private MqttClient mqttClient;
	/**
	 * QoS 0 for every publish made through publishData and publishToOutlet: at most once, with no
	 * acknowledgement.
	 */
	private int qos = 0;

	private static OroMqttClient instance;
	private String deviceId;
	// The listeners' store topics; the clean session drops them, so a reconnect subscribes them again.
	private final Map<String, Subscription> storeSubscriptions = new ConcurrentHashMap<>();

	/**
	 * Remembers the QoS and listener of one store topic so it can be subscribed again unchanged.
	 */
	private record Subscription(int qos, IMqttMessageListener listener) {
	}

	private OroMqttClient() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the constructor
	 * is private, so all callers share one connection.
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

	public boolean isConnectedToServer() {
		if (mqttClient == null)
			return false;

		if (mqttClient.isConnected())
			return true;

		return false;
	}

	/**
	 * Replaces any earlier client with a new one that uses deviceIdStr as its client id;
	 * MemoryPersistence keeps in-flight state only in memory.
	 */
	public void initMqttClient(String deviceIdStr) throws Exception {
		deviceId = deviceIdStr;

		// The store's broker address setting, e.g. "tcp://192.168.0.10:1883", where it is set.
		Store store = DataProvider.get().getStore();
		String serverUrl = store == null ? null : store.getProperty("mqtt_server_address"); //$NON-NLS-1$
		mqttClient = new MqttClient(StringUtils.defaultIfBlank(serverUrl, MQTT_SERVER_URL), deviceId,
				new MemoryPersistence());

		MqttConnectOptions connOpts = new MqttConnectOptions();
		// Clean session, automatic reconnect, and a 2-second limit on each connect attempt.
		connOpts.setCleanSession(true);
		connOpts.setConnectionTimeout(2);
		connOpts.setAutomaticReconnect(true);

		// The callback must be set before connect so that connectComplete also runs for this first
		// connection, with reconnect false.
		mqttClient.setCallback(this);
		// Blocks until connected; a failure is thrown to the caller and leaves mqttClient set but
		// unconnected.
		mqttClient.connect(connOpts);
	}

	public void disconnect() {
		try {
			// Errors while disconnecting are ignored.
			mqttClient.disconnect();
		} catch (MqttException e) {
		}
	}

	protected void showMqttNotification(String msg) {
		PosLog.info(getClass(), msg);
	}

	public void publishOnThread(String topic, String msg) {
		publishData(topic, msg);
	}

	public void publishData(String topic, String msg) {
		publishData(topic, msg, false);
	}

	/**
	 * Fire-and-forget: when no client exists or it is offline, the message is dropped, not queued.
	 */
	public void publishData(String topic, String msg, boolean compress) {
		try {
			if (mqttClient == null) {
				return;
			}
			if (!isConnectedToServer()) {
				return;
			}

			PosLog.debug(getClass(), "publishing to topic: " + getStoreUuid() + topic);
			// For example, topic MQTT-COMMAND on store abc goes to abc/MQTT-COMMAND; compress
			// sends the POSUtil.compress output instead of the default-charset bytes, and the
			// message is never retained.
			mqttClient.publish(getStoreUuid() + topic,
					compress ? POSUtil.compress(msg) : msg.getBytes(), qos, false);
		} catch (Exception me) {
			PosLog.error(getClass(),
					"Notification service error. " + me.getMessage());
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	// Topic prefix of the current store; a random one when no store is available
	private String getStoreUuid() {
		// Without a store each call yields a fresh random prefix, so two calls never return the
		// same topic.
		Store store = DataProvider.get().getStore();
		if(null != store)
		 return store.getUuid() + "/";
		else   
			return UUID.randomUUID().toString() + "/";
	}

	/**
	 * Sends to <storeUuid>/<outletId>/<topic>, e.g. outlet 7 and topic public on store abc give
	 * abc/7/public; a blank outletId sends nothing, and failures, including a missing client, are
	 * only logged.
	 */
	public void publishToOutlet(String topic, String message, String outletId) {
		try {
			if (StringUtils.isBlank(outletId)) {
				return;
			}
			OroMqttClient.getInstance().getMqttClient().publish(getStoreUuid() + outletId + "/" + topic, message.getBytes(), qos, false);
		} catch (Exception e) {
			PosLog.error(OroMqttMessagePublisher.class, e.getMessage());
		}
	}


	/**
	 * Paho calls this when the link drops; with automatic reconnect on, connectComplete follows
	 * once the broker is reached again.
	 */
	@Override
	public void connectionLost(Throwable cause) {
		PosLog.debug(getClass(), "mqtt connection lost. client id: " + mqttClient.getClientId());
		fireConnectionLostEvent();
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		PosLog.debug(getClass(), "connected to mqtt server. client id: " + mqttClient.getClientId());
		// License topic errors are swallowed so that the common and restored subscriptions below
		// still run.
		try {
			subscribeToTerminalLicenseService();
		} catch (Exception e1) {

		}

		subscribeToCommonTopics();
		if (reconnect) {
			// A topic that fails is logged and the remaining ones are still restored.
			storeSubscriptions.forEach((topic, subscription) -> {
				try {
					mqttClient.subscribe(topic, subscription.qos(), subscription.listener());
				} catch (Exception e) {
					PosLog.error(getClass(), e);
				}
			});
		}
		// Listeners hear of the connection only after the subscriptions are back in place.
		fireMqttConnected();
	}

	// The topics subscribed to on connecting, which OroMqttMessageReceiver handles.
	public void subscribeToCommonTopics() {

		try {

			// Without a store the topic prefixes would be random, so nothing is subscribed.
			if (DataProvider.get().getStore() == null)
				return;

			// Yields <storeUuid>/<outletId>/public and five <storeUuid>/<command> topics; any
			// exception ends the remaining subscriptions without logging.
			subscribeToPublicTopic();
			subscribeToStore("auto-update-service", 0);
			subscribeToStore("MQTT-COMMAND", 0);
			subscribeToStore("MQTT-COMMAND-REFRESH-CACHE", 0);
			subscribeToStore("MQTT-COMMAND-STORE-CLOSED", 0);
			subscribeToStore("MQTT-COMMAND-KIT-DIS-UPDATE", 0);

		} catch (Exception e) {
		}
	}

	private void subscribeToTerminalLicenseService() throws Exception {
		// The terminal's system UID is used as a topic with no store prefix.
		subscribe(TerminalUtil.getSystemUID(), qos);
	}

	private void subscribeToPublicTopic() throws Exception {
		subscribe(getStoreUuidAndOutletId() + "public", qos);
	}

	// On the store's topics, where publishData sends the commands.
	private void subscribeToStore(String topicSuffix, int qos) throws Exception {
		subscribe(getStoreUuid() + topicSuffix, qos);
	}

	/**
	 * For example, store abc and outlet 7 give abc/7/; without a store the prefix is random and
	 * the outlet is left out.
	 */
	private String getStoreUuidAndOutletId() {
		Store store = DataProvider.get().getStore();
		if (store != null) {
			return store.getUuid() + "/" + DataProvider.get().getCurrentOutletId() + "/";
		}
		return UUID.randomUUID().toString() + "/";
	}

	/**
	 * Only bean classes that DataProvider caches trigger the message, a JSON object naming this
	 * terminal's MQTT device id as terminalKey.
	 */
	public void notifyDataUpdated(Class<?> beanClass) {
		if(beanClass == null) return;
		if (DataProvider.get().isCaching(beanClass)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("terminalKey", DataProvider.get().getMqttDeviceId());
				OroMqttClient.getInstance().publishData("MQTT-COMMAND-REFRESH-CACHE", jsonObject.toString());
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
	}
	
	/**
	 * If there is no current terminal, the resulting exception is logged and nothing is published.
	 */
	public void notifyStoreClosed() {
		try {
			JSONObject jsonObject = new JSONObject();
			Terminal terminal = DataProvider.get().getCurrentTerminal();
			jsonObject.put("terminalKey", DataProvider.get().getMqttDeviceId());
			jsonObject.put("terminalName", terminal.getName());
			OroMqttClient.getInstance().publishData("MQTT-COMMAND-STORE-CLOSED", jsonObject.toString());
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

	// Lab (medlogics) topics and HL7 results.
	public void subscribeToMedlogicsData(String storeId) {
		// A blank or null storeId is ignored; the topic uses the given id, not the loaded store's
		// UUID.
		if (!StringUtils.isNotBlank(storeId)) {
			return;
		}
		subscribe(storeId + "/" + "medlogics_data", qos);
	}

	public void subscribeToMedlogicsGlobalTopics() {
		// Global topic with no store prefix.
		subscribe("medlogics_notification_topic", qos);
	}

	/**
	 * Subscribes the listener to the store's topic ("<storeUuid>/<topic>"); nothing while no
	 * client is made.
	 */
	public void subscribeToStore(String topic, int qos, IMqttMessageListener messageListener) throws Exception {
		// With no client yet this returns silently, while a client that exists but is disconnected
		// throws PosException.
		if (mqttClient == null)
			return;

		if (!mqttClient.isConnected())
			throw new PosException(Messages.getString("OroMqttClient.4"));

		mqttClient.subscribe(getStoreUuid() + topic, qos, messageListener);
		// Recorded under the full topic only after subscribing succeeds; a second call for the
		// same topic replaces the earlier listener.
		storeSubscriptions.put(getStoreUuid() + topic, new Subscription(qos, messageListener));
		PosLog.debug(getClass(), "subscribed to topic: " + getStoreUuid() + topic);
	}

	/**
	 * Subscribes at QoS 2 with this object as the listener; failures and a disconnected client are
	 * only logged, never thrown.
	 */
	private void subscribe(final String topic, int qos) {
		if (mqttClient == null)
			return;
		if (topic == null)
			return;

		if (!mqttClient.isConnected()) {
			PosLog.error(getClass(), Messages.getString("OroMqttClient.4"));
			return;
		}
		try {
			mqttClient.subscribe(topic, 2, this);
			PosLog.debug(getClass(), "subscribed to topic: " + topic);
		} catch (Exception e) {
			PosLog.error(getClass(), "Error subscribing to topic " + topic + ": " + e.getMessage());
		}
	}

	/**
	 * Sends msg as the first line, then one key:result line per entry in the map's key order, e.g.
	 * msg Header with HB mapped to 13.5 gives Header, newline, HB:13.5, newline, on
	 * <storeUuid>/medlogics_data.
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
