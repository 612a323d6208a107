/*
 * Publishes a single ticket, as a compressed POS response tagged with the ONLINE_ORDER sender, on
 * the public topic of its outlet. It uses the shared OroMqttClient connection directly with no
 * connection check, so a missing or offline client surfaces as an exception that publishTicket
 * logs.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.PosLog;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.POSUtil;
import com.pelbeno.rest.service.ServiceUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class OroMqttMessagePublisher {
	public static void publishTicket(String ticketId) {

	}

	public static void publishTickets(List<Ticket> tickets) throws Exception {

	}

	public static void publishTicket(Ticket ticket, String storeId) {
		try {
			// Clears the discounts on the caller's own ticket object before it is serialized.
			ticket.setDiscounts(null);
			String jsonString = ServiceUtils
					.createPosResponseAsString(Arrays.asList(ticket), DataProvider.get().getMqttDeviceId(), true, MqttSender.ONLINE_ORDER);
			// The ticket's own store id wins; storeId is only the fallback when that is blank.
			publishDataByOutlet(StringUtils.isNotBlank(ticket.getStoreId()) ? ticket.getStoreId() : storeId, ticket.getOutletId(), jsonString);
		} catch (Exception e) {
			PosLog.error(OroMqttMessagePublisher.class, e.getMessage());
		}
	}
	
	private static void publishDataByOutlet(String currentSchema, String outletId, String jsonResponse) throws Exception {
		MqttMessage mqttMessage = new MqttMessage();
		mqttMessage.setPayload(POSUtil.compress(jsonResponse));
		// The topic becomes <store>/<outletId>/public, e.g. abc/7/public.
		String clientId = currentSchema + "/";
		MqttClient mqttClient = OroMqttClient.getInstance().getMqttClient();
		PosLog.debug(OroMqttMessagePublisher.class, "Publishing to " + clientId + outletId + "/" + "public");
		mqttClient.publish(clientId + outletId + "/" + "public", mqttMessage);
	}
}
