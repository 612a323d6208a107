package com.telvelix.model;

import com.telvelix.model.base.BaseSymptom;

/**
 * A symptom (problem) a patient is admitted or seen with.
 */
public class Symptom extends BaseSymptom {
	private static final long serialVersionUID = 1L;

	public Symptom() {
	}

	public Symptom(String id) {
		super(id);
	}

	public Symptom(String id, String name) {
		super(id, name);
	}

	@Override
	public String toString() {
		// The name is the text shown for a symptom; this is null when the name is unset.
		return getName();
	}
}
