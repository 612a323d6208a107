/*
 * Holds a template medication: name, dosage, route, frequency, start day and duration in days. Its
 * fields match CycleMedication one for one, and CycleMedication.fromTemplate copies each of them.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

/**
 * A medication a protocol phase template prescribes, with the day it starts on.
 */
public class ProtocolMedication implements Serializable {
	private static final long serialVersionUID = 1L;
	private String medicationName;
	private String dosage;
	private String route;
	private String frequency;
	/**
	 * Boxed Integers, so an unset start day or duration is null rather than 0, and fromTemplate
	 * copies it as null.
	 */
	private Integer startDay;
	private Integer durationDays;

	public String getMedicationName() { return medicationName; }
	public void setMedicationName(String medicationName) { this.medicationName = medicationName; }

	public String getDosage() { return dosage; }
	public void setDosage(String dosage) { this.dosage = dosage; }

	public String getRoute() { return route; }
	public void setRoute(String route) { this.route = route; }

	public String getFrequency() { return frequency; }
	public void setFrequency(String frequency) { this.frequency = frequency; }

	public Integer getStartDay() { return startDay; }
	public void setStartDay(Integer startDay) { this.startDay = startDay; }

	public Integer getDurationDays() { return durationDays; }
	public void setDurationDays(Integer durationDays) { this.durationDays = durationDays; }

}
