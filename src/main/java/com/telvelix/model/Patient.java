/*
 * Patient entity that only adds constructors to BasePatient. JSON binding ignores unknown fields
 * and always skips the propertiesContainer property.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BasePatient;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@JsonIgnoreProperties(ignoreUnknown = true, value = "propertiesContainer")
public class Patient extends BasePatient {
	private static final long serialVersionUID = 1L;

	public Patient() {
	}

	public Patient(String id) {
		super(id);
	}

}
