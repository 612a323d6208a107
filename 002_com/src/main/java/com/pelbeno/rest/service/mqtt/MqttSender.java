/*
 * Sender tags; OroMqttMessagePublisher passes ONLINE_ORDER when building ticket payloads.
 */
package com.pelbeno.rest.service.mqtt;

public enum MqttSender {
	ONLINE_ORDER, SIIOPA_CONSOLE, OROPOS, SIIOPA
}
