package com.telvelix.model.consultation;

import java.io.Serializable;

/**
 * A monitoring task (scan, blood test) a protocol phase template plans, by day.
 */
public class ProtocolMonitoringTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskName;
	/**
	 * dayOffset may be null. CycleMonitoringTask.fromTemplate copies it unchanged.
	 */
	private Integer dayOffset;
	private String notes;

	public String getTaskName() { return taskName; }
	public void setTaskName(String taskName) { this.taskName = taskName; }

	public Integer getDayOffset() { return dayOffset; }
	public void setDayOffset(Integer dayOffset) { this.dayOffset = dayOffset; }

	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }

}
