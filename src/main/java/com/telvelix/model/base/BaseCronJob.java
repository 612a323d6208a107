/*
 * Holds the stored state of a scheduled job: which job, how often, at what time, whether it runs,
 * and its settings as one text value, plus update, sync and version stamps. Identity rests on the
 * id alone, since equals, hashCode and compareTo all derive from it. setId clears the cached hash
 * so the next hashCode uses the new id. Both constructors call the initialize hook after any id is
 * set.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the CRON_JOB table: a scheduled job, which job
 * (job id), how often (frequency, a ReportFrequency key) and when (execution time "H:M"), whether
 * it runs, and its settings (JSON).
 */
public abstract class BaseCronJob implements Comparable, Serializable {

	public static String REF = "CronJob"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_JOB_ID = "jobId"; //$NON-NLS-1$
	public static String PROP_JOB_NAME = "jobName"; //$NON-NLS-1$
	public static String PROP_FREQUENCY = "frequency"; //$NON-NLS-1$
	public static String PROP_EXECUTION_TIME = "executionTime"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$

	public BaseCronJob() {
		initialize();
	}

	public BaseCronJob(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed, so an id whose hash string
	 * happens to hash to that value is recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String jobId;
	private String jobName;
	private String frequency;
	private String executionTime;
	private Boolean active;
	private String properties;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private long version;

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}

	/**
	 * A null field, as before any setActive call, reads as false; setActive takes a primitive, so
	 * once called the field is never null.
	 */
	public boolean isActive() {
		return active == null ? false : active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null, and only CronJob instances can be equal to this
		// one.
		if (null == obj || !(obj instanceof com.telvelix.model.CronJob)) {
			return false;
		}
		com.telvelix.model.CronJob other = (com.telvelix.model.CronJob) obj;
		// Without an id on either side, only the same instance is equal, so two unsaved jobs stay
		// distinct.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// A null id falls back to the identity hash and caches nothing, so the value
				// switches to the id-based one after setId.
				return super.hashCode();
			}
			// Example: for id "A", "A".hashCode() is 65, so the cached value is the hash of the
			// class name followed by ":65".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hash code, larger first: an argument with a larger hash makes this return 1,
		// and different ids with equal hashes compare as 0.
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
