/*
 * Holds one consent template parameter, its name and its details, for display; copyAction is not
 * set by the constructor, so it stays null until setCopyAction is called.
 */
package com.telvelix.model;

/**
 * There is no no-argument constructor, so each instance starts with a name and details.
 */
public class ConsentTemplateParamModel {

	private String paramName;
	private String paramDetails;
	private String copyAction;
	

	public ConsentTemplateParamModel(String paramName, String paramDetails) {
		super();
		this.paramName = paramName;
		this.paramDetails = paramDetails;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamDetails() {
		return paramDetails;
	}

	public void setParamDetails(String paramDetails) {
		this.paramDetails = paramDetails;
	}

	public String getCopyAction() {
		return copyAction;
	}

	public void setCopyAction(String copyAction) {
		this.copyAction = copyAction;
	}

}
