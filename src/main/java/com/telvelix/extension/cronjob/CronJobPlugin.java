package com.telvelix.extension.cronjob;

import javax.swing.JPanel;

import com.telvelix.PosException;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.model.CronJob;
import com.telvelix.versioning.VersionInfo;

/**
 * A plugin that runs a scheduled job. It holds the stored job record (matched to the plugin by
 * {@link #getId()} as its job id) and makes from it the job the scheduler runs.
 */
public abstract class CronJobPlugin implements FloreantPlugin {
	private CronJob cronJob;

	/** The job id of the stored records this plugin runs. */
	@Override
	public abstract String getId();

	/** The job the scheduler runs, carrying the stored record's schedule and settings. */
	public abstract CronJob convertToActualCronJob();

	public abstract void initializeConfigurationPaneByProperties();

	public abstract void updatePropertiesFromConfigurationPane();

	public abstract JPanel getConfigurationPane() throws Exception;

	public abstract void validateRequireFields() throws PosException;

	/**
	 * The settings shown in the configuration pane, as a job stores them (its properties), once the
	 * plugin's required fields pass; the job the plugin holds is left as it is.
	 */
	public String getConfigurationString() throws PosException {
		// Validation runs first, so a failure throws before the held job is touched.
		validateRequireFields();
		// The held job is swapped for a blank one for the pane to write into. It is put back in
		// finally, even when the update throws.
		CronJob heldJob = cronJob;
		cronJob = new CronJob();
		try {
			updatePropertiesFromConfigurationPane();
			return cronJob.getProperties();
		} finally {
			cronJob = heldJob;
		}
	}

	/**
	 * Null until setCronJob is called.
	 */
	public CronJob getCronJob() {
		return cronJob;
	}

	public void setCronJob(CronJob cronJob) {
		this.cronJob = cronJob;
	}

	@Override
	public String getProductVersion() {
		return VersionInfo.getVersion();
	}
}
