/*
 * Holds one patient's entry for the cancer registry report: demographics, cancer staging, the
 * chemotherapy course, performance and quality measures, the prescribing doctor and follow-up
 * dates. Each field is written by a plain setter and read by its getter, with no checks, defaults
 * or derived values, so any field that is never set stays null. CancerRegistryReportService
 * returns a list of these, CancerRegistryReportUtil places that list under reportData for the
 * template, and CancerRegistryReportModel reads fifteen of the fields by column index for a table.
 */
package com.telvelix.report;

import java.util.Date;

/**
 * Data model class for Cancer Registry Report.
 * 
 * Contains comprehensive patient information including:
 * - Basic patient demographics
 * - Cancer staging information (cancerStage, tnmClassification)
 * - Chemotherapy treatment details
 * - Treatment status and tolerability
 * - Quality of life metrics
 * 
 */
public class CancerRegistryData {
    
    // ===== Patient Basic Information =====
    private String patientId;
    private String patientName;
    private String gender;
    /**
     * Age is text, so the table model's column 2 shows it exactly as set, and any numeric sorting
     * or arithmetic has to parse it first.
     */
    private String age;
    /**
     * Phone and address are free text and appear in none of the table model's columns.
     */
    private String phone;
    private String address;

    
    // ===== Cancer Staging Information =====
    private String cancerType;              
    /**
     * Free-text diagnosis kept apart from cancerType; the table model shows cancerType in column 4
     * but not this field.
     */
    private String diagnosis;               // Diagnosis
    private String cancerStage;             // Cancer stage
    /**
     * The whole TNM code is one string, shown as-is in column 6; nothing here splits or checks its
     * T, N and M parts.
     */
    private String tnmClassification;       
    /**
     * Date is mutable: the setter keeps the passed reference and the getter returns that same
     * object, so changing it afterwards changes this record too. The same holds for the other two
     * Date fields.
     */
    private Date diagnosisDate;            
    
    // ===== Treatment Information =====
    private String chemotherapyId;          // Chemotherapy ID
    private String chemotherapyName;        // Name of the chemotherapy
	 private String protocolName; // Chemotherapy protocol name
	    private String regimenName; // Regimen details
    /**
     * Cycle counts are boxed, so either can be null until set. The two are set independently. The
     * table shows completedCycles in column 11 before totalCycles in column 12, so a display such
     * as 3 of 6 must be built by the reader.
     */
    private Integer totalCycles;           // Total prescribed cycles
    private Integer completedCycles;
    private String treatmentStatus;
    
    // ===== Quality Metrics =====
    private Integer ecogStatus;             // ECOG performance status
    private String treatmentTolerability;// Treatment tolerability
    /**
     * No range is applied to the score; the report util supplies a QoL Score label, but the table
     * model has no column for it.
     */
    private Integer qualityOfLifeScore;         // Quality of life score
    private String comorbidities;           // Known comorbidities
    
    // ===== Doctor Information =====
    private String doctorName;              // Doctor prescribing treatment
    private String doctorId;                // Doctor ID
    
    // ===== Additional Dates =====
    private Date treatmentStartDate;       // Treatment start date
    private Date lastFollowUpDate;         // Last follow-up date
    
    // ===== Getters and Setters =====
    
    public String getPatientId() {
        return patientId;
    }
    
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
    
    public String getPatientName() {
        return patientName;
    }
    
    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }
    
    public String getGender() {
        return gender;
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public String getAge() {
        return age;
    }
    
    public void setAge(String age) {
        this.age = age;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public String getCancerType() {
        return cancerType;
    }
    
    public void setCancerType(String cancerType) {
        this.cancerType = cancerType;
    }
    
    public String getDiagnosis() {
        return diagnosis;
    }
    
    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
    
    public String getCancerStage() {
        return cancerStage;
    }
    
    public void setCancerStage(String cancerStage) {
        this.cancerStage = cancerStage;
    }
    
    public String getTnmClassification() {
        return tnmClassification;
    }
    
    public void setTnmClassification(String tnmClassification) {
        this.tnmClassification = tnmClassification;
    }
    
    public Date getDiagnosisDate() {
        return diagnosisDate;
    }
    
    public void setDiagnosisDate(Date diagnosisDate) {
        this.diagnosisDate = diagnosisDate;
    }
    
    public String getChemotherapyId() {
        return chemotherapyId;
    }
    
    public void setChemotherapyId(String chemotherapyId) {
        this.chemotherapyId = chemotherapyId;
    }
    
    public String getChemotherapyName() {
        return chemotherapyName;
    }
    
    public void setChemotherapyName(String chemotherapyName) {
        this.chemotherapyName = chemotherapyName;
    }
    
    public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public String getRegimenName() {
		return regimenName;
	}

	public void setRegimenName(String regimenName) {
		this.regimenName = regimenName;
	}

	public Integer getTotalCycles() {
        return totalCycles;
    }
    
    public void setTotalCycles(Integer totalCycles) {
        this.totalCycles = totalCycles;
    }
    
    public Integer getCompletedCycles() {
        return completedCycles;
    }
    
    public void setCompletedCycles(Integer completedCycles) {
        this.completedCycles = completedCycles;
    }
    
    public String getTreatmentStatus() {
        return treatmentStatus;
    }
    
    public void setTreatmentStatus(String treatmentStatus) {
        this.treatmentStatus = treatmentStatus;
    }
    
    public Integer getEcogStatus() {
        return ecogStatus;
    }
    
    public void setEcogStatus(Integer ecogStatus) {
        this.ecogStatus = ecogStatus;
    }
    
    public String getTreatmentTolerability() {
		return treatmentTolerability;
	}

	public void setTreatmentTolerability(String treatmentTolerability) {
		this.treatmentTolerability = treatmentTolerability;
	}

	public Integer getQualityOfLifeScore() {
        return qualityOfLifeScore;
    }
    
    public void setQualityOfLifeScore(Integer qualityOfLifeScore) {
        this.qualityOfLifeScore = qualityOfLifeScore;
    }
    
    public String getComorbidities() {
        return comorbidities;
    }
    
    public void setComorbidities(String comorbidities) {
        this.comorbidities = comorbidities;
    }
    
    public String getDoctorName() {
        return doctorName;
    }
    
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    
    public String getDoctorId() {
        return doctorId;
    }
    
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
    
    public Date getTreatmentStartDate() {
        return treatmentStartDate;
    }
    
    public void setTreatmentStartDate(Date treatmentStartDate) {
        this.treatmentStartDate = treatmentStartDate;
    }
    
    public Date getLastFollowUpDate() {
        return lastFollowUpDate;
    }
    
    public void setLastFollowUpDate(Date lastFollowUpDate) {
        this.lastFollowUpDate = lastFollowUpDate;
    }
    
    @Override
    public String toString() {
        // Prints just four fields, and any null one appears as 'null'. For example, a record with
        // only patientId P1 set prints CancerRegistryData{patientId='P1', patientName='null',
        // cancerStage='null', treatmentStatus='null'}.
        return "CancerRegistryData{" +
                "patientId='" + patientId + '\'' +
                ", patientName='" + patientName + '\'' +
                ", cancerStage='" + cancerStage + '\'' +
                ", treatmentStatus='" + treatmentStatus + '\'' +
                '}';
    }
}
