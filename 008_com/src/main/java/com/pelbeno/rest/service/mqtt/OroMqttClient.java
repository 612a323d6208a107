/*
 * Keeps one process-wide MQTT connection to a fixed broker and uses it both to publish
 * store-scoped commands and to receive them through the inherited message dispatch. initMqttClient
 * must run first; until then the subscribe, unsubscribe and publish calls return without effect.
 * Every topic is the store UUID, a slash and a suffix, so callers pass only the suffix.
 * Subscriptions made with an explicit listener are recorded in subscribedClients. connectComplete
 * replays them, together with the fixed command topics, after each connect or automatic reconnect,
 * because the clean session drops them on the broker.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class OroMqttClient extends OroMqttMessageReceiver implements MqttCallbackExtended {
	private static final String MQTT_SERVER_URL = "tcp://mqtt.example:1883";
	private MqttClient mqttClient;

	private int qos = 0;
	private static OroMqttClient instance;
	private String deviceId;
	/**
	 * Listener subscriptions made through the public subscribeToStore, kept so connectComplete can
	 * restore them; unique by topic plus listener identity.
	 */
	private List<SubscribedClient> subscribedClients = new ArrayList<SubscribedClient>();

	private OroMqttClient() {
	}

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
	 * Connects synchronously with deviceId as the client id. The callback is set before connect so
	 * connectComplete also runs for the first connection and subscribes the fixed topics.
	 * Automatic reconnect handles later drops, while a failed first connect is retried by the
	 * timer below.
	 */
	public void initMqttClient(String deviceId) throws Exception {
		this.deviceId = deviceId;

		MqttConnectOptions connOpts = new MqttConnectOptions();

		try {
			mqttClient = new MqttClient(MQTT_SERVER_URL, this.deviceId, new MemoryPersistence());
			connOpts.setCleanSession(true);
			connOpts.setAutomaticReconnect(true);
			connOpts.setKeepAliveInterval(15);
			mqttClient.setCallback(this);
			mqttClient.connect(connOpts);

		} catch (MqttException e) {
			PosLog.debug(getClass(), "Mqtt initialization failed. Scheduling a timer for next initialization");
			Timer timer = new Timer();
			// Retries with the same options every 30 seconds, first 30 seconds after the failure,
			// and cancels its own timer once connected; connect errors are swallowed so it keeps
			// firing.
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					PosLog.debug(getClass(), "Mqtt initialization timer fired. Checking initialization");
					if (mqttClient.isConnected()) {
						PosLog.debug(getClass(), "Mqtt is already initialized. Cancelling timer.");
						timer.cancel();
						return;
					}

					try {
						mqttClient.connect(connOpts);
						if (mqttClient.isConnected()) {
							PosLog.debug(getClass(), "Mqtt initialization successfull from scheduler timer. Cancelling timer.");
							timer.cancel();
						}
					} catch (Exception e) {
					}
				}
			};
			timer.schedule(timerTask, 30 * 1000l, 30 * 1000l);
		}
	}

	public void disconnect() {
		try {
			mqttClient.disconnect();
		} catch (Exception e) {
		}
	}

	private void subscribeToPublicTopic() throws Exception {
		subscribe(getStoreUuidAndOutletId() + "public", qos);
	}

	private void subscribeToCommandTopic() throws Exception {
		subscribe(getStoreUuid() + "MQTT-COMMAND", qos);
	}

	private void subscribeToStore(String topic, int qos) throws Exception {
		subscribe(getStoreUuidAndOutletId() + topic, qos);
	}

	public void subscribeToStore(String topic, int qos, IMqttMessageListener messageListener) throws Exception {
		subscribe(getStoreUuid() + topic, qos, messageListener);
	}
	/**
	 * Returns silently when there is no client but throws PosException when offline. After the
	 * broker accepts, any record with the same topic and the same listener instance (==) is
	 * dropped before the new one is added, so a second call with another qos leaves one entry
	 * holding the latest qos.
	 */
	private void subscribe(String topic, int qos, IMqttMessageListener messageListener) throws Exception {
		if (mqttClient == null)
			return;

		if (!mqttClient.isConnected())
			throw new PosException(Messages.getString("OroMqttClient.4"));

		mqttClient.subscribe(topic, qos, messageListener);

		Iterator<SubscribedClient> iterator = subscribedClients.iterator();
		while (iterator.hasNext()) {
			SubscribedClient subscribedClient = iterator.next();
			if (subscribedClient.topic.equals(topic) && subscribedClient.messageListener == messageListener) {
				iterator.remove();
			}
		}
		subscribedClients.add(new SubscribedClient(topic, qos, messageListener));

		PosLog.debug(getClass(), "subscribed to topic: " + topic);
	}

	/**
	 * Subscribes at QoS 2 with this object as listener, so messages reach the inherited dispatch.
	 * Nothing is recorded, so these topics return after a reconnect only because connectComplete
	 * subscribes them again.
	 */
	private void subscribe(String topic, int qos) throws Exception {
		if (mqttClient == null)
			return;

		if (!mqttClient.isConnected())
			throw new PosException(Messages.getString("OroMqttClient.4"));

		mqttClient.subscribe(topic, 2, this);
		PosLog.debug(getClass(), "subscribed to topic: " + topic);
	}

	/**
	 * Takes the topic suffix, like subscribeToStore. The broker subscription for the full topic is
	 * removed regardless of listener, while only the record matching both topic and listener
	 * leaves the replay list.
	 */
	public void unsubscribe(String topic, IMqttMessageListener messageListener) throws Exception {
		if (mqttClient == null)
			return;

		if (mqttClient != null && !mqttClient.isConnected())
			throw new PosException(Messages.getString("OroMqttClient.4"));

		mqttClient.unsubscribe(getStoreUuid() + topic);

		Iterator<SubscribedClient> iterator = subscribedClients.iterator();
		while (iterator.hasNext()) {
			SubscribedClient subscribedClient = iterator.next();
			if (subscribedClient.topic.equals(getStoreUuid() + topic) && subscribedClient.messageListener == messageListener) {
				iterator.remove();
			}
		}
		PosLog.debug(getClass(), "unsubscribed to topic: " + topic);
	}

	protected void showMqttNotification(final String msg) {
		PosLog.info(getClass(), msg);
	}

	public void publishOnThread(String topic, String msg) {
		publishData(topic, msg);
	}
	public void publishData(String topic, String msg) {
		publishData(topic, msg, false);
	}

	/**
	 * Publishes unretained at the qos field's level (0). With no client or no connection the
	 * message is dropped without a log line, and any publish or compression error is only logged,
	 * so callers never see a failure.
	 */
	public void publishData(String topic, String msg, boolean compress) {
		try {
			if (mqttClient == null)
				return;

			if (!isConnectedToServer())
				return;

			PosLog.debug(getClass(), "publishing to topic: " + this.getStoreUuidAndOutletId() + topic);
			mqttClient.publish(this.getStoreUuidAndOutletId() + topic, compress ? POSUtil.compress(msg) : msg.getBytes(), qos, false);
		} catch (Exception me) {
			PosLog.error(getClass(), "Notification service error. " + me.getMessage());
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * A store UUID abc gives abc/, so suffix MQTT-COMMAND becomes abc/MQTT-COMMAND. Without a
	 * store a fresh random UUID is used, so each call yields a different prefix.
	 */
	private String getStoreUuid() {
		Store store = DataProvider.get().getStore();
		if (store != null) {
			return store.getUuid() + "/";
		}
		return UUID.randomUUID().toString() + "/";
	}

	private String getStoreUuidAndOutletId() {
		Store store = DataProvider.get().getStore();
		if (store != null) {
			return store.getUuid() + "/";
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
	 * Runs after the first connect and after each automatic reconnect. With a clean session the
	 * broker keeps no subscriptions, so the fixed topics and every recorded listener are
	 * subscribed again before listeners hear of the connection. If any subscribe throws, the rest
	 * are skipped and fireMqttConnected is not called.
	 */
	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		try {
			subscribeToPublicTopic();
			subscribeToCommandTopic();

			subscribeToStore("auto-update-service", 0);
			subscribeToStore("MQTT-COMMAND", 0);
			subscribeToStore("MQTT-COMMAND-REFRESH-CACHE", 0);
			subscribeToStore("MQTT-COMMAND-STORE-CLOSED", 0);
			subscribeToStore("MQTT-COMMAND-KIT-DIS-UPDATE", 0);

			// Calls mqttClient directly instead of subscribe, which edits subscribedClients and
			// would break this iteration.
			for (SubscribedClient subscribedClient : subscribedClients) {
				mqttClient.subscribe(subscribedClient.topic, subscribedClient.qos, subscribedClient.messageListener);
				PosLog.debug(getClass(), "subscribed to topic: " + subscribedClient.topic);
			}
			fireMqttConnected();
		} catch (Exception e) {
			PosLog.error(getClass(), "Mqtt connection failed");
		}
	}

	/**
	 * Clients subscribed to the store's MQTT-COMMAND-REFRESH-CACHE topic receive this and call
	 * cacheRefreshRequestReceived; beanClass serves only as a null check.
	 */
	public void notifyDataUpdated(Class<?> beanClass) {
		if (beanClass == null)
			return;

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("terminalKey", TerminalUtil.getSystemUID());
			getInstance().publishData("MQTT-COMMAND-REFRESH-CACHE", jsonObject.toString());
		} catch (Exception ex) {
			PosLog.error(getClass(), ex);
		}
	}

	public void notifyStoreClosed() {
		try {
			JSONObject jsonObject = new JSONObject();
			Terminal terminal = DataProvider.get().getCurrentTerminal();
			jsonObject.put("terminalKey", TerminalUtil.getSystemUID());
			jsonObject.put("terminalName", terminal.getName());
			getInstance().publishData("MQTT-COMMAND-STORE-CLOSED", jsonObject.toString());
		} catch (Exception ex) {
			PosLog.error(getClass(), ex);
		}
	}

	/**
	 * Probes a broker with a throwaway client named test and a 2-second connect timeout. Any
	 * failure is rethrown as PosException, so false comes only from a connect that returns
	 * unconnected.
	 */
	public static boolean test(String serverAddress, String port) throws Exception {
		MqttClient oroMqttClient = new MqttClient(createServerUrl(serverAddress, port), "test", new MemoryPersistence());
		try {
			MqttConnectOptions connOpts = new MqttConnectOptions();
			connOpts.setCleanSession(true);
			connOpts.setConnectionTimeout(2);
			connOpts.setAutomaticReconnect(true);
			connOpts.setKeepAliveInterval(120);
			oroMqttClient.connect(connOpts);

			if (oroMqttClient.isConnected())
				return true;

			oroMqttClient.disconnect();
			return false;
		} catch (Exception e) {
			throw new PosException(Messages.getString("OroMqttClient.0"));
		}

	}

	private static String createServerUrl(String serverAddress, String port) {
		if (StringUtils.isBlank(serverAddress))
			serverAddress = "mqtt.example";

		if (StringUtils.isBlank(port))
			port = "1883";
		
		return "tcp://" + serverAddress + ":" + port;
	}

	class SubscribedClient {
		String topic;
		int qos;
		IMqttMessageListener messageListener;

		public SubscribedClient(String topic, int qos, IMqttMessageListener messageListener) {
			this.topic = topic;
			this.qos = qos;
			this.messageListener = messageListener;
		}

		/**
		 * Leaves out qos, as equals does, so entries that differ only in qos are equal and hash
		 * alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((messageListener == null) ? 0 : messageListener.hashCode());
			result = prime * result + ((topic == null) ? 0 : topic.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SubscribedClient other = (SubscribedClient) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (messageListener == null) {
				if (other.messageListener != null)
					return false;
			}
			else if (!messageListener.equals(other.messageListener))
				return false;
			if (topic == null) {
				if (other.topic != null)
					return false;
			}
			else if (!topic.equals(other.topic))
				return false;
			return true;
		}

		private OroMqttClient getOuterType() {
			return OroMqttClient.this;
		}
	}
}
