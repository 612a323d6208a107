/*
 * Turns incoming MQTT messages into calls on registered OroMqttDataListener objects. Paho's
 * callback thread only hands each message to AsyncAction, and the synchronized handleMessage then
 * routes it by topic suffix. MQTT-COMMAND topics are further split by payload. Compressed JSON on
 * public or data topics must pass isValidMessage before reaching messageReceived. Listener
 * registration and handleMessage lock the same object, so the set does not change during a message
 * dispatch.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.util.AsyncAction;
import com.telvelix.util.OrgJsonUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.common.util.TerminalUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public abstract class OroMqttMessageReceiver implements IMqttMessageListener {
	private final Set<OroMqttDataListener> dataListeners = new HashSet<OroMqttDataListener>();

	/**
	 * Returns at once so Paho's callback thread is not held by listener work. Exceptions from
	 * handling are logged on the async thread and never reach Paho.
	 */
	@Override
	public synchronized void messageArrived(String topic, MqttMessage message) throws Exception {

		AsyncAction.execute(() -> {
			try {
				handleMessage(topic, message);
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		});
	}

	private synchronized void handleMessage(String topic, MqttMessage message) throws Exception {
		// The suffixes differ at their ends: MQTT-COMMAND-REFRESH-CACHE does not end with
		// MQTT-COMMAND, so it reaches its own branch below.
		if (topic.endsWith("MQTT-COMMAND")) {
			String payload = new String(message.getPayload());
			switch (payload) {
				case "1":
					for (OroMqttDataListener oroMqttDataListener : dataListeners) {
						oroMqttDataListener.refreshTablesRequestReceived(topic, message);
					}
					break;
				case "2":
					for (OroMqttDataListener oroMqttDataListener : dataListeners) {
						oroMqttDataListener.refreshBookingRequestReceived(topic, message);
					}
					break;
				case "3":
					for (OroMqttDataListener oroMqttDataListener : dataListeners) {
						oroMqttDataListener.refreshKDSRequestReceived(topic, message);
					}
					break;
				case "REFRESH_DISPATCH_VIEW":
					for (OroMqttDataListener oroMqttDataListener : dataListeners) {
						oroMqttDataListener.refreshDispatchView(topic, message);
					}
					break;
				// Splits the topic on slashes and takes the second part. For abc/MQTT-COMMAND that
				// part is MQTT-COMMAND, so every listener is told; for abc/o1/MQTT-COMMAND it is
				// o1, which must equal this terminal's outlet id.
				case "4": {
					String currentOutletId = Application.getInstance().getCurrentTerminalOutletId();
					String[] parts = topic.split("/");
					String outletId = parts[1];
					if (StringUtils.isBlank(outletId))
						break;
					if (outletId.equals("MQTT-COMMAND") || outletId.equals(currentOutletId)) {
						for (OroMqttDataListener oroMqttDataListener : dataListeners) {
							oroMqttDataListener.cloudDataUpdateRequestReceived();
						}
					}
				}
					break;
				default:
					for (OroMqttDataListener oroMqttDataListener : dataListeners) {
						oroMqttDataListener.mqttCommandReceived(topic, message);
					}
					break;
			}
		}
		else if (topic.endsWith("auto-update-service")) {
			for (OroMqttDataListener oroMqttDataListener : dataListeners) {
				oroMqttDataListener.autoUpdateRequestReceived(topic, message);
			}
		}
		else if (topic.endsWith("MQTT-COMMAND-KIT-DIS-UPDATE")) {
			for (OroMqttDataListener oroMqttDataListener : dataListeners) {
				oroMqttDataListener.refreshKDSRequestReceived(topic, message);
			}
		}
		else if (topic.endsWith("public") || topic.endsWith("data")) {
			// Payloads here are decompressed with POSUtil.decompress, the counterpart of the
			// compression publishData applies when compress is true; an empty result ends
			// handling.
			String data = POSUtil.decompress(message.getPayload());
			if (StringUtils.isEmpty(data))
				return;

			debug("Notification received: ");
			JSONObject jsonObject = new JSONObject(data);
			if (!isValidMessage(jsonObject))
				return;

			messageReceived(jsonObject);
		}
		else if (topic.endsWith("MQTT-COMMAND-REFRESH-CACHE")) {
			for (OroMqttDataListener oroMqttDataListener : dataListeners) {
				oroMqttDataListener.cacheRefreshRequestReceived(topic, message);
			}
		}
		else if (topic.endsWith("MQTT-COMMAND-STORE-CLOSED")) {
			for (OroMqttDataListener oroMqttDataListener : dataListeners) {
				oroMqttDataListener.storeCloseRequestReceived(topic, message);
			}
		}

	}

	private synchronized void messageReceived(JSONObject jsonObject) throws Exception {

	}

	private synchronized void doBumpTicketFromKitchen(Ticket ticket) throws Exception {

	}

	/**
	 * Asks kitchen displays to refresh by publishing command 3 on the MQTT-COMMAND-KIT-DIS-UPDATE
	 * topic, which handleMessage routes to refreshKDSRequestReceived.
	 */
	private static void sendUpdateNotificationToKitchen() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("terminalKey", TerminalUtil.getSystemUID());
			jsonObject.put("command", "3");
			jsonObject.put("isKds", Boolean.FALSE);
			OroMqttClient.getInstance().publishData("MQTT-COMMAND-KIT-DIS-UPDATE", jsonObject.toString());
		} catch (Exception ex) {
			PosLog.error(OroMqttMessageReceiver.class, ex);
		}

	}

	private boolean isValidMqttSender(JSONObject jsonObject) {
		String mqttSender = OrgJsonUtil.getString(jsonObject, "source");
		if (StringUtils.isBlank(mqttSender))
			return false;

		// Enum valueOf throws IllegalArgumentException for a source that is not a constant name,
		// so only exact constant names reach the comparison.
		return MqttSender.valueOf(mqttSender) == MqttSender.ONLINE_ORDER;
	}

	private boolean isPosLogFileRequest(JSONObject jsonObject) {
		return jsonObject.getString("request").equals("Log File Request");
	}

	/**
	 * Accepts a message only if all of these hold: its deviceId is not this application's MQTT
	 * device id, it has a request key, a current terminal exists, that terminal has an outlet id,
	 * it is the master terminal, and it is not the terminal named by a positive blockTerminalId. A
	 * non-master terminal logs a skip message yet still reaches the outlet check, and then returns
	 * false.
	 */
	private boolean isValidMessage(JSONObject jsonObject) {
		String deviceId = jsonObject.getString("deviceId");
		if (deviceId != null && deviceId.equals(Application.getInstance().getMqttDeviceId())) {
			return false;
		}

		if (!jsonObject.has("request")) {
			debug("Empty request");
			return false;
		}

		Terminal currentTerminal = Application.getInstance().getTerminal();
		if (currentTerminal == null) {
			return false;
		}

		boolean masterTerminal = currentTerminal.isMasterTerminal();
		if (!masterTerminal) {
			debug("Notification skipped. This is not master terminal.");
		}

		String currentOutletId = Application.getInstance().getCurrentTerminalOutletId();
		if (StringUtils.isEmpty(currentOutletId)) {
			debug("Notification skipped. No outlet is defined for this terminal.");
			return false;
		}

		if (masterTerminal) {
			Integer blockedTerminalId = jsonObject.has("blockTerminalId") ? jsonObject.getInt("blockTerminalId") : null;
			if (blockedTerminalId != null && blockedTerminalId > 0) {
				if (currentTerminal.getId() == blockedTerminalId) {
					return false;
				}
			}
		}

		return masterTerminal;
	}

	private void debug(String msg) {
		PosLog.debug(OroMqttClient.class, msg);
	}

	public synchronized void addDataListener(OroMqttDataListener dataListener) {
		dataListeners.add(dataListener);
	}

	public synchronized void removeDataListener(OroMqttDataListener dataListener) {
		dataListeners.remove(dataListener);
	}

	private synchronized void fireTicketReceived(List<Ticket> ticketList) {

		for (OroMqttDataListener oroMqttDataListener : dataListeners) {
			oroMqttDataListener.ticketReceived(ticketList);
		}
	}

	/**
	 * Runs listeners on the calling thread, here Paho's callback thread, unlike message events,
	 * which go through AsyncAction.
	 */
	public void fireConnectionLostEvent() {

		for (OroMqttDataListener oroMqttDataListener : dataListeners) {
			oroMqttDataListener.mqttConnectionLost();
		}
	}

	public void fireMqttConnected() {

		for (OroMqttDataListener oroMqttDataListener : dataListeners) {
			oroMqttDataListener.mqttConnected();
		}
	}
}
