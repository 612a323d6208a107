/*
 * Holds one patient-source row for a report: the source's tag id and name, how many patients came
 * from it, how many are active, and two shares as percentages. Counts and percentages are stored
 * as set, while the name and both display strings are worked out on read.
 */
package com.telvelix.report;

import com.telvelix.model.Tag;
import com.telvelix.model.dao.TagDAO;
import com.telvelix.util.NumberUtil;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class PatientSourceReportData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String patientSourceId;
	private String patientSourceName; 
	private Long patientCount;
	private Long activePatientCount;
	private Double activePercentage;
	private Double percentage;

	public String getPatientSourceId() {
		return patientSourceId; 
	}

	public void setPatientSourceId(String patientSourceId) {
		this.patientSourceId = patientSourceId;
	}

	public String getPatientSourceName() {

		// The name is filled on first read and stored back, so later calls skip the lookup. A null
		// id gives "Self", an id with a matching tag gives the tag's name, and an id with no tag
		// gives "Unknown Source". A name set through the setter is kept unless it is blank.
		if (StringUtils.isBlank(patientSourceName)) {

			if (this.patientSourceId == null) {
				this.patientSourceName = "Self";

			} else {
				Tag tag = TagDAO.getInstance().get(this.patientSourceId);

				if ( tag != null) {
					this.patientSourceName = tag.getName();

				} else {
					this.patientSourceName = "Unknown Source";
				}
			}
		}

		return patientSourceName;
	}

	public void setPatientSourceName(String patientSourceName) {
		this.patientSourceName = patientSourceName;
	}

	public Long getPatientCount() { 
		return patientCount;
	}

	public void setPatientCount(Long patientCount) {
		this.patientCount = patientCount;
	}

	public Long getActivePatientCount() {
		return activePatientCount;
	}

	public void setActivePatientCount(Long activePatientCount) {
		this.activePatientCount = activePatientCount;
	}

	public Double getActivePercentage() { 
		return activePercentage;
	}

	public void setActivePercentage(Double activePercentage) {
		this.activePercentage = activePercentage;
	}

	public String getActivePercentageDisplay() { 

		// A null share shows as "0%" rather than failing; getPercentageDisplay below follows the
		// same rule.
		if (this.activePercentage == null) {
			return "0%";
		}

		return NumberUtil.formatNumber(this.activePercentage, false) + "%";
	}

	public Double getPercentage() { 
		return percentage;
	}

	public void setPercentage(Double percentage) { 
		this.percentage = percentage;
	}

	public String getPercentageDisplay() {
		if (percentage == null) {
			return "0%";
		}
		return NumberUtil.formatNumber(percentage, false) + "%";
	}
 
	@Override
	public String toString() {
		// Reads patientSourceName directly, so it prints null until the getter or setter has
		// filled it.
		return "PatientSourceReportData{" + "patientSourceId='" + patientSourceId + '\'' + ", patientSourceName='" + patientSourceName + '\'' + ", patientCount=" + patientCount + ", activePatientCount=" + activePatientCount
				+ ", activePercentage=" + activePercentage + ", percentage=" + percentage + '}';
	}
}
