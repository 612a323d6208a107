/*
 * Registers the reservation status update job as a cron job plugin with the fixed id
 * "reservation-status-update" and no configuration pane. convertToActualCronJob copies the stored
 * CronJob's schedule, identity, timing, property, version and active fields onto a new
 * ReservationStatusUpdateJob, so that class runs with the saved settings.
 */
package com.telvelix.floorplan.cronjob;

import com.telvelix.PosException;
import com.telvelix.extension.cronjob.CronJobPlugin;
import com.telvelix.floorplan.Messages;
import com.telvelix.model.CronJob;

import javax.swing.JPanel;

import net.xeoh.plugins.base.annotations.PluginImplementation;

@PluginImplementation
public class ReservationStatusUpdateJobPlugin extends CronJobPlugin {

	public String getProductName() {
		return Messages.getString("ReservationStatusUpdateJobPlugin.0");
	}

	@Override
	public String getId() {
		return "reservation-status-update";
	}

	public void initializeConfigurationPaneByProperties() {
	}

	public void updatePropertiesFromConfigurationPane() {
	}

	/**
	 * The job has no settings, so no panel is built, and the configuration and validation methods
	 * do nothing.
	 */
	public JPanel getConfigurationPane() throws Exception {
		return null;
	}

	public void validateRequireFields() throws PosException {
	}

	@Override
	public String toString() {
		return getProductName();
	}

	@Override
	public CronJob convertToActualCronJob() {
		ReservationStatusUpdateJob job = new ReservationStatusUpdateJob();
		// getCronJob() is read for every field, so it must already be set when this runs.
		job.setExecutionTime(getCronJob().getExecutionTime());
		job.setFrequency(getCronJob().getFrequency());
		job.setId(getCronJob().getId());
		job.setJobId(getCronJob().getJobId());
		job.setJobName(getCronJob().getJobName());
		job.setLastSyncTime(getCronJob().getLastSyncTime());
		job.setLastUpdateTime(getCronJob().getLastUpdateTime());
		job.setProperties(getCronJob().getProperties());
		job.setVersion(getCronJob().getVersion());
		job.setActive(getCronJob().isActive());
		return job;
	}
}
