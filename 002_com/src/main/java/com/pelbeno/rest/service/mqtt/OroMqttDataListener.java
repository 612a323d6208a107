/*
 * Callback contract for MQTT events in which every method has an empty default body, so an
 * implementor overrides only the events it handles. Most callbacks receive the topic and the raw
 * Paho message, while ticketReceived and the two connection callbacks take no arguments.
 */
package com.pelbeno.rest.service.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface OroMqttDataListener {
 
	default void ticketReceived() {}
	
	default void cacheRefreshRequestReceived(String topic, MqttMessage mqttMessage) {}
	
	default void storeCloseRequestReceived(String topic, MqttMessage mqttMessage) {}
	
	default void autoUpdateRequestReceived(String topic, MqttMessage mqttMessage) {}
	
	default void refreshTablesRequestReceived(String topic, MqttMessage mqttMessage) {}
	
	default void refreshBookingRequestReceived(String topic, MqttMessage mqttMessage) {}
	
	default void refreshKDSRequestReceived(String topic, MqttMessage mqttMessage) {}
	
	default void mqttCommandReceived(String topic, MqttMessage mqttMessage) {}
	default void refreshDispatchView(String topic, MqttMessage mqttMessage) {}
	default void mqttConnectionLost() {}
	default void mqttConnected() {}
}
