package com.telvelix.model;

import com.telvelix.model.base.BaseCourse;

public class Course extends BaseCourse {
	private static final long serialVersionUID = 1L;

	public Course() {
	}

	public Course(String id) {
		super(id);
	}
}
