/*
 * Scheduled job that asks FloorplanDAO to update booking statuses. Only when that reports a change
 * does it publish "1" with "MQTT-COMMAND" through the MQTT client.
 */
package com.telvelix.floorplan.cronjob;

import com.telvelix.PosLog;
import com.telvelix.floorplan.dao.FloorplanDAO;
import com.telvelix.model.CronJob;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ReservationStatusUpdateJob extends CronJob {
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		PosLog.info(getClass(), "Initializing... Reservation status update job...");
		try {
			PosLog.info(getClass(), "Executing... Reservation status update job...");
			boolean isTableStatusUpdated = FloorplanDAO.getInstance().updateBookingStatus();
			if (isTableStatusUpdated) {
				OroMqttClient.getInstance().publishOnThread("MQTT-COMMAND", "1");
			}
		} catch (Exception e) {
			PosLog.error(getClass(), "Runtime error... Reservation status update job...", e);
		}

	}
}
