/*
 * Callback interface for MQTT events: received tickets, requests to refresh the cache, tables,
 * bookings, KDS or dispatch view, store-close, auto-update and cloud-update requests, commands,
 * and the connection being lost or made. Each method has an empty default body, so implementers
 * override only the events they need. Most callbacks receive the topic and the raw MqttMessage.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.model.Ticket;

import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface OroMqttDataListener {

	default void ticketReceived(List<Ticket> tickets) {
	}

	default void cacheRefreshRequestReceived(String topic, MqttMessage message) {
	}

	default void storeCloseRequestReceived(String topic, MqttMessage message) {
	}

	default void autoUpdateRequestReceived(String topic, MqttMessage message) {
	}

	default void refreshTablesRequestReceived(String topic, MqttMessage message) {
	}

	default void refreshBookingRequestReceived(String topic, MqttMessage message) {
	}

	default void refreshKDSRequestReceived(String topic, MqttMessage message) {
	}

	default void mqttCommandReceived(String topic, MqttMessage message) {
	}
	
	default void cloudDataUpdateRequestReceived() {	
	}

	default void refreshDispatchView(String topic, MqttMessage message) {
	}

	default void mqttConnectionLost() {
	}

	default void mqttConnected() {
	}
}
