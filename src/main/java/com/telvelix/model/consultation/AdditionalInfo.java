/*
 * Holds four free-text answers from a consultation form. Each is a plain String with a getter and
 * setter, none is validated, and each stays null until its setter is called.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

public class AdditionalInfo implements Serializable {
	/**
	 * Explicit serialization version, so Java matches serialized forms against this number instead
	 * of computing one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String referralSource;
	private String consultationGoals;
	private String questionsAndConcerns;
	private String otherInfo;

	public String getReferralSource() { return referralSource; }
	public void setReferralSource(String referralSource) { this.referralSource = referralSource; }

	public String getConsultationGoals() { return consultationGoals; }
	public void setConsultationGoals(String consultationGoals) { this.consultationGoals = consultationGoals; }

	public String getQuestionsAndConcerns() { return questionsAndConcerns; }
	public void setQuestionsAndConcerns(String questionsAndConcerns) { this.questionsAndConcerns = questionsAndConcerns; }

	public String getOtherInfo() { return otherInfo; }
	public void setOtherInfo(String otherInfo) { this.otherInfo = otherInfo; }
}
