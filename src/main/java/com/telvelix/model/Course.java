/*
 * Course record that adds a shortName field to what BaseCourse holds.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCourse;

public class Course extends BaseCourse {
	private static final long serialVersionUID = 1L;

	public Course() {
	}

	public Course(String id) {
		super(id);
	}

	/**
	 * Declared here rather than in BaseCourse; it stays null until setShortName is called.
	 */
	private String shortName;

	/** The course's name as printed beside its items. */
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
