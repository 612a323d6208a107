/*
 * Holds a patient's contact person details. Each getter returns an empty string for a null or
 * blank field, so callers always receive non-null text, and toString shows only the name.
 */
package com.telvelix.report;

import org.apache.commons.lang3.StringUtils;

public class PatientContactData 
{
	private String contactName;
	private String contactPhone;
	private String contactRelationship;
	private String contactEmail;

	public String getContactName() 
	{
		// Setters store values unchanged, and a whitespace-only name reads back as "".
		return StringUtils.isBlank(contactName) ? "": contactName;
	}
	
	public void setContactName(String contactName) 
	{
		this.contactName = contactName;
	}

	public String getContactPhone() 
	{
		return StringUtils.isBlank(contactPhone) ? "": contactPhone;
	}
	
	public void setContactPhone(String contactPhone) 
	{
		this.contactPhone = contactPhone;
	}

	public String getContactRelationship() 
	{
		return StringUtils.isBlank(contactRelationship) ? "": contactRelationship;
	}
	
	public void setContactRelationship(String contactRelationship) 
	{
		this.contactRelationship = contactRelationship;
	}

	public String getContactEmail() 
	{
		return StringUtils.isBlank(contactEmail) ? "": contactEmail;
	}
	
	public void setContactEmail(String contactEmail) 
	{
		this.contactEmail = contactEmail;
	}
	
	@Override
	public String toString() 
	{
		return getContactName();
	}
}
