/*
 * Holds one phase of a running cycle: name, description, estimated start day and duration, sort
 * order, actual start and end dates, status, and lists of CycleMedication and CycleMonitoringTask.
 * It has ProtocolPhaseTemplete's fields plus the actual dates and status; nothing here converts
 * one into the other. All members are plain accessors with no defaults, so unset values are null.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A phase of a cycle as plain data (JSON), with its actual dates and status.
 */
public class ProtocolPhase implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phaseName;
	private String description;
	/**
	 * The estimates are a day number and a day count, while the actual start and end are calendar
	 * Dates.
	 */
	private Integer estimatedStartDay;
	private Integer estimatedDurationDays;
	/**
	 * Null when unset; code that orders phases by it must handle null.
	 */
	private Integer sortOrder;
	private Date actualStartDate;
	private Date actualEndDate;
	/**
	 * A free-form string; no set of values is enforced here.
	 */
	private String status;
	/**
	 * The setters store the caller's list itself, not a copy, so later changes to that list show
	 * through.
	 */
	private List<CycleMedication> medications;
	private List<CycleMonitoringTask> monitoringTasks;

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

	public Date getActualStartDate() { return actualStartDate; }
	public void setActualStartDate(Date actualStartDate) { this.actualStartDate = actualStartDate; }

	public Date getActualEndDate() { return actualEndDate; }
	public void setActualEndDate(Date actualEndDate) { this.actualEndDate = actualEndDate; }

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }

	public List<CycleMedication> getMedications() { return medications; }
	public void setMedications(List<CycleMedication> medications) { this.medications = medications; }

	public List<CycleMonitoringTask> getMonitoringTasks() { return monitoringTasks; }
	public void setMonitoringTasks(List<CycleMonitoringTask> monitoringTasks) { this.monitoringTasks = monitoringTasks; }

}
