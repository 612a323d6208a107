/*
 * Lists five sender identities; ordinals follow declaration order, so reordering changes them.
 */
package com.pelbeno.rest.service.mqtt;

public enum MqttSender {
	ONLINE_ORDER,
	WOOCOMMERCE,
	SIIOPA_CONSOLE,
	OROPOS,
	SIIOPA; 
}
