/*
 * Contract for a visit that holds a problem list and notes, with a default method that fills the
 * problems from a booking's symptoms.
 */
package com.telvelix.model;

import java.util.List;
import java.util.stream.Collectors;

public interface IVisit {
	public List<String> getProblems();

	public void putProblems(List<String> problems);

	public String getNotes();

	public void putNotes(String notes);

	/**
	 * Does nothing for a null booking or when problems already exist, so existing entries are
	 * never overwritten. Otherwise each symptom maps to its name, so symptoms named "Cough" and
	 * "Fever" become ["Cough", "Fever"]. getProblems() must not return null.
	 */
	default void convertSymtompsToProblem(BookingInfo booking) {
		if (booking != null) {
			if (getProblems().size() > 0)
				return;

			List<Symptom> symptoms = booking.getSymptoms();
			if (symptoms != null) {
				List<String> problems = symptoms.stream().map(it -> it.getName()).collect(Collectors.toList());
				putProblems(problems);
			}

		}
	}
}
