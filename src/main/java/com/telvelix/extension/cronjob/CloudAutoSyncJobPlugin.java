package com.telvelix.extension.cronjob;

import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.CronJob;

import net.xeoh.plugins.base.annotations.PluginImplementation;

/**
 * Runs the stored cloud auto sync job (CloudAutoSyncJob) on its schedule; its interval is set on
 * the cloud login settings, so it has no settings pane of its own.
 */
@PluginImplementation
public class CloudAutoSyncJobPlugin extends CronJobPlugin {

	public String getProductName() {
		return Messages.getString("CloudAutoSyncJobPlugin.name"); //$NON-NLS-1$
	}

	@Override
	public String getId() {
		return CloudAutoSyncJob.CLOUD_AUTO_SYNC_ID;
	}

	@Override
	public void initializeConfigurationPaneByProperties() {
	}

	@Override
	public void updatePropertiesFromConfigurationPane() {
	}

	@Override
	public JPanel getConfigurationPane() throws Exception {
		// Returns null because this job has no settings pane; its interval lives on the cloud
		// login settings.
		return null;
	}

	/**
	 * There are no fields to check, so validation never fails.
	 */
	@Override
	public void validateRequireFields() throws PosException {
	}

	@Override
	public String toString() {
		return getProductName();
	}

	@Override
	public CronJob convertToActualCronJob() {
		// Copies every stored field onto a new CloudAutoSyncJob, so the scheduler runs this job
		// type on the stored schedule. If no job is held, getCronJob is null and this throws
		// NullPointerException.
		CloudAutoSyncJob job = new CloudAutoSyncJob();
		job.setExecutionTime(getCronJob().getExecutionTime());
		job.setFrequency(getCronJob().getFrequency());
		job.setJobName(getCronJob().getJobName());
		job.setLastSyncTime(getCronJob().getLastSyncTime());
		job.setLastUpdateTime(getCronJob().getLastUpdateTime());
		job.setProperties(getCronJob().getProperties());
		job.setVersion(getCronJob().getVersion());
		job.setActive(getCronJob().isActive());
		return job;
	}
}
