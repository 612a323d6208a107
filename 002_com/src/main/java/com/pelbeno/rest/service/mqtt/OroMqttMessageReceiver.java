/*
 * Base Paho message listener whose messageArrived does nothing; subclasses override it to handle
 * arriving messages.
 */
package com.pelbeno.rest.service.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public abstract class OroMqttMessageReceiver  implements IMqttMessageListener {

	@Override
	public void messageArrived(String topic, MqttMessage message)
			throws Exception {

	}
}
