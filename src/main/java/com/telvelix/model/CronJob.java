package com.telvelix.model;

import org.apache.commons.lang3.StringUtils;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import com.telvelix.model.base.BaseCronJob;

/**
 * A scheduled job. The stored record does no work of its own; the job classes that extend it do
 * theirs when Quartz runs them.
 */
public class CronJob extends BaseCronJob implements Job , TimedModel {
	private static final long serialVersionUID = 1L;

	public CronJob() {
	}

	public CronJob(String id) {
		super(id);
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
	}

	/**
	 * The execution time is "H:M" (hour, minute); for jobs that run every few minutes or hours, one
	 * of the two is -1.
	 */
	public boolean isExecutionTimeValid() {
		String executionTime = getExecutionTime();
		if (StringUtils.isBlank(executionTime)) {
			return false;
		}
		String[] parts = executionTime.split(":"); //$NON-NLS-1$
		// Requires exactly one colon: "9:30" passes, while "9" and "9:30:00" fail.
		if (parts.length != 2) {
			return false;
		}
		try {
			// Only checks that both parts are integers, not their ranges, so "-1:15" and "25:99"
			// both pass.
			Integer.parseInt(parts[0].trim());
			Integer.parseInt(parts[1].trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Transient, so the flags are not serialized. The getters are also kept out of XML.
	 */
	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
