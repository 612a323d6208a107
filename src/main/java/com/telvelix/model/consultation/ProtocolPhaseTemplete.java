/*
 * Holds one phase of a protocol template: name, description, estimated start day and duration,
 * sort order, and the ProtocolMedication and ProtocolMonitoringTask lists it prescribes. It has
 * only plain accessors; nothing is defaulted or validated, so each field may be null.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;
import java.util.List;

/**
 * A phase of a protocol template: its place in the cycle and what it prescribes and monitors.
 */
public class ProtocolPhaseTemplete implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phaseName;
	private String description;
	private Integer estimatedStartDay;
	private Integer estimatedDurationDays;
	private Integer sortOrder;
	/**
	 * Each element can be turned into a cycle entry with the matching fromTemplate method, which
	 * maps a null element to null.
	 */
	private List<ProtocolMedication> medications;
	private List<ProtocolMonitoringTask> monitoringTasks;

	public String getPhaseName() { return phaseName; }
	public void setPhaseName(String phaseName) { this.phaseName = phaseName; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public Integer getEstimatedStartDay() { return estimatedStartDay; }
	public void setEstimatedStartDay(Integer estimatedStartDay) { this.estimatedStartDay = estimatedStartDay; }

	public Integer getEstimatedDurationDays() { return estimatedDurationDays; }
	public void setEstimatedDurationDays(Integer estimatedDurationDays) { this.estimatedDurationDays = estimatedDurationDays; }

	public Integer getSortOrder() { return sortOrder; }
	public void setSortOrder(Integer sortOrder) { this.sortOrder = sortOrder; }

	public List<ProtocolMedication> getMedications() { return medications; }
	/**
	 * Stores the caller's list itself, so later changes to that list show through.
	 */
	public void setMedications(List<ProtocolMedication> medications) { this.medications = medications; }

	public List<ProtocolMonitoringTask> getMonitoringTasks() { return monitoringTasks; }
	public void setMonitoringTasks(List<ProtocolMonitoringTask> monitoringTasks) { this.monitoringTasks = monitoringTasks; }

}
