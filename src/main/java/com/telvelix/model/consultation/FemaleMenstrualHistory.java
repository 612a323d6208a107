/*
 * Serializable bean for a set of menstrual-history answers: ages and durations as Integer,
 * regularity as Boolean, flow and pain as free text, and the last period as a java.util.Date.
 * Wrapper types let each field stay null when a question is unanswered. No method checks ranges,
 * or checks that cycle length and period duration agree with each other.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;
import java.util.Date;

public class FemaleMenstrualHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer menarcheAge; // Age at first menstrual period
	private Integer cycleLength; // in days
	private Boolean periodsRegular; // true/false
	private Integer periodDuration; // in days

	private String menstrualFlow; // e.g. "Scanty", "Moderate", "Heavy"


	/**
	 * A String rather than a Boolean like periodsRegular, so a third answer fits; no set of
	 * allowed values is enforced here.
	 */
	private String painfulPeriods; // Yes / No / Sometimes

	
	/**
	 * Date is mutable, and the getter and setter pass the same reference through, so changing the
	 * returned Date changes this record too.
	 */
	private Date lmpDate; // Date of last menstrual period 

	public Integer getMenarcheAge() {
		return menarcheAge;
	}
	public void setMenarcheAge(Integer menarcheAge) {
		this.menarcheAge = menarcheAge;
	}

	public Integer getCycleLength() {
		return cycleLength;
	}
	public void setCycleLength(Integer cycleLength) {
		this.cycleLength = cycleLength;
	}

	public Boolean getPeriodsRegular() {
		return periodsRegular;
	}
	public void setPeriodsRegular(Boolean periodsRegular) {
		this.periodsRegular = periodsRegular;
	}
 
	public Integer getPeriodDuration() {
		return periodDuration;
	}

	public void setPeriodDuration(Integer periodDuration) {
		this.periodDuration = periodDuration;
	}

	public String getMenstrualFlow() {
		return menstrualFlow;
	}
	public void setMenstrualFlow(String menstrualFlow) {
		this.menstrualFlow = menstrualFlow;
	}

	public String getPainfulPeriods() {
		return painfulPeriods;
	}
	public void setPainfulPeriods(String painfulPeriods) {
		this.painfulPeriods = painfulPeriods;
	}

	public Date getLmpDate() { return lmpDate; }
	public void setLmpDate(Date lmpDate) { this.lmpDate = lmpDate; }

}
