/*
 * Keeps one MQTT connection to a fixed broker, publishes payloads under topics prefixed by the
 * current store's UUID, and subscribes to topics whose messages go to the inherited receiver.
 * initMqttClient must run first: until then mqttClient is null, and publishing or subscribing
 * returns without doing anything. Every publish call ends in the four-argument publishData, which
 * drops the message while disconnected and logs failures instead of throwing. Subscribed topics
 * are kept in a concurrent set that connectComplete subscribes again after each automatic
 * reconnect.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.POSUtil;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
	private int qos = 0;
	/**
	 * Topics are added before the connection check in subscribe, so a topic requested while
	 * offline is still picked up on reconnect; connectComplete reads this set on the client's
	 * callback thread while other threads may add to it.
	 */
	private final Set<String> subscribedTopics = ConcurrentHashMap.newKeySet();
	
	/**
	 * Created lazily by getInstance; the private constructor leaves every field unset until
	 * initMqttClient runs.
	 */
	private static OroMqttClient instance;

	private String deviceId;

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
	 * The device id is also the MQTT client id, and connect blocks until it succeeds or throws, so
	 * a failed first connect leaves mqttClient set but disconnected.
	 */
	public void initMqttClient(String deviceId) throws Exception {
		this.deviceId = deviceId;

		mqttClient = new MqttClient(MQTT_SERVER_URL, this.deviceId, new MemoryPersistence());
		MqttConnectOptions connOpts = new MqttConnectOptions();
		// Clean session means the broker keeps no subscriptions across connects, so connectComplete
		// subscribes the earlier topics again after a reconnect.
		connOpts.setCleanSession(true);

		// Paho takes this timeout in seconds.
		connOpts.setConnectionTimeout(2);
		// With automatic reconnect on, Paho reconnects by itself and then calls connectComplete
		// with reconnect set to true.
		connOpts.setAutomaticReconnect(true);

		mqttClient.setCallback(this);
		mqttClient.connect(connOpts);
	}

	public void disconnect() {
		try {
			mqttClient.disconnect();
		} catch (MqttException e) {

		}
	}

	protected void showMqttNotification(String msg) {
		PosLog.info(getClass(), msg);
	}

	public void publishOnThread(String channel, String message) {
		publishData(channel, message);
	}

	public void publishData(String channel, String message) {
		publishData(channel, message, false);
	}

	public void publishData(String channel, String message, boolean compress) {
		// Prefixes the channel with the store UUID and a slash; for store "abc" and channel
		// "MQTT-COMMAND-STORE-CLOSED" the topic is "abc/MQTT-COMMAND-STORE-CLOSED".
		publishData(getStoreUuid(), channel, message, compress);
	}

	public void publishData(String subChannel, String channel, String message, boolean compress) {
		try {
			if (mqttClient == null)
				return;
			
			if (!isConnectedToServer()) {
				return;
			}

			PosLog.debug(getClass(), "publishing to topic: " + subChannel + channel);

			// The topic is the plain concatenation, so subChannel must end with its own separator;
			// qos stays 0 and the message is not retained.
			mqttClient.publish(subChannel + channel, compress ? POSUtil.compress(message) : message.getBytes(), qos, false);
		} 
		catch (Exception me) {
			PosLog.error(getClass(), "Notification service error. " + me.getMessage());
		}
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	private String getStoreUuid() {
		Store store = DataProvider.get().getStore();
		if (store != null) {
			return store.getUuid() + "/";
		}
		// Without a store, each call gets a fresh random prefix, so two publishes never share a
		// topic.
		return UUID.randomUUID().toString() + "/";
	}
	
	public void publishToOutlet(String topic, String message, String outletId) {
		try {
			if (StringUtils.isBlank(outletId)) {
				return;
			}
			
			// Builds "<storeUuid>/<outletId>/<topic>", for example "abc/o1/orders"; unlike
			// publishData there is no connection check, and a publish failure is caught and logged
			// below.
			String channelName = getStoreUuid() + outletId + "/" + topic;
			OroMqttClient.getInstance().getMqttClient().publish(channelName, message.getBytes(), qos , false);
		} catch (Exception e) {
			PosLog.error(OroMqttMessagePublisher.class, e.getMessage());
		}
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
		// Replays every recorded topic; a failure on one is logged and the rest are still tried.
		if (reconnect) {
			for (String topic : subscribedTopics) {
				try {
					subscribe(topic, qos);
				} catch (Exception e) {
					PosLog.error(getClass(), e);
				}
			}
		}
	}
	
	
	public void notifyDataUpdated(Class<?> clazz) {
		if (clazz == null) {
			return;
		}
		
		// Publishes only for classes that DataProvider caches; the payload carries this terminal's
		// MQTT device id.
		if (!DataProvider.get().isCaching(clazz)) {
			return;
		}
		
		try {
			JSONObject payload = new JSONObject();
			payload.put("terminalKey", DataProvider.get().getMqttDeviceId());
			
			getInstance().publishData("MQTT-COMMAND-REFRESH-CACHE", payload.toString());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	public void notifyStoreClosed() {
		try {
			JSONObject payload = new JSONObject();
			Terminal currentTerminal = DataProvider.get().getCurrentTerminal();
			
			payload.put("terminalKey", DataProvider.get().getMqttDeviceId());
			// A null current terminal throws here, and the catch below logs it, so nothing is
			// published.
			payload.put("terminalName", currentTerminal.getName());
			
			getInstance().publishData("MQTT-COMMAND-STORE-CLOSED", payload.toString());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public void subscribeToMedlogicsData(String storeUuid) {
		try {
			// Gives "<storeUuid>/medlogics_data"; the store UUID is passed in without the trailing
			// slash that getStoreUuid adds.
			subscribe(storeUuid + "/" + "medlogics_data", qos);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	public void subscribeToMedlogicsGlobalTopics() {
		try {
			subscribe("medlogics_notification_topic", qos);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	/**
	 * Returns without error when the client or topic is null, but throws when the client is
	 * disconnected, so callers must catch; the topic is kept and subscribed again after a
	 * reconnect. The qos parameter is ignored and the subscription uses QoS 2.
	 */
	private void subscribe(String topic, int qos) throws Exception {
		if (mqttClient == null || topic == null) {
			return;
		}
		subscribedTopics.add(topic);

		if (!mqttClient.isConnected()) {
			throw new PosException(Messages.getString("OroMqttClient.4")); //$NON-NLS-1$
		}
		
		mqttClient.subscribe(topic, 2, this);
		
		PosLog.debug(getClass(), "subscribed to topic: " + topic);
	}
}
