/*
 * Holds a cycle's monitoring task (name, day offset, notes), and fromTemplate copies these three
 * fields from a ProtocolMonitoringTask.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

/**
 * A monitoring task of a patient's cycle, copied from its protocol template.
 */
public class CycleMonitoringTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskName;
	private Integer dayOffset;
	private String notes;

	public String getTaskName() { return taskName; }
	public void setTaskName(String taskName) { this.taskName = taskName; }

	public Integer getDayOffset() { return dayOffset; }
	public void setDayOffset(Integer dayOffset) { this.dayOffset = dayOffset; }

	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }

	public static CycleMonitoringTask fromTemplate(ProtocolMonitoringTask template) {
		// A null template gives null, not an empty task.
		if (template == null) {
			return null;
		}
		CycleMonitoringTask item = new CycleMonitoringTask();
		item.setTaskName(template.getTaskName());
		item.setDayOffset(template.getDayOffset());
		item.setNotes(template.getNotes());
		return item;
	}
}
