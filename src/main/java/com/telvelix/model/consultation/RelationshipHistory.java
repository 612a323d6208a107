/*
 * Serializable bean for relationship answers: marital status, how long the couple has tried to
 * conceive, and the list of reasons given for IVF.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;
import java.util.List;

public class RelationshipHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String maritalStatus;
	/**
	 * A primitive double, so it starts at 0.0 rather than null and cannot mark an unanswered
	 * question. Its meaning depends on tryingDurationUnit: 1.5 with Years is the same span as 18
	 * with Months.
	 */
	private double tryingDuration;
	private String tryingDurationUnit; // Years / Months / Days
	private List<String> ivfReasons;

	public String getMaritalStatus() { return maritalStatus; }
	public void setMaritalStatus(String maritalStatus) { this.maritalStatus = maritalStatus; }

	public double getTryingDuration() { return tryingDuration; }
	public void setTryingDuration(double tryingDuration) { this.tryingDuration = tryingDuration; }

	public String getTryingDurationUnit() { return tryingDurationUnit; }
	public void setTryingDurationUnit(String tryingDurationUnit) { this.tryingDurationUnit = tryingDurationUnit; }

	/**
	 * Getter and setter share the list reference, so edits through either side reach this object;
	 * the list may be null.
	 */
	public List<String> getIvfReasons() { return ivfReasons; }
	public void setIvfReasons(List<String> ivfReasons) { this.ivfReasons = ivfReasons; }
}
