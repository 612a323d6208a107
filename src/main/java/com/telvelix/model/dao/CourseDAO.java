package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.Course;

/**
 * Adds to BaseCourseDAO only the typed list save for rows received from the cloud.
 */
public class CourseDAO extends BaseCourseDAO {

	public CourseDAO() {
	}

	/**
	 * Stores the Course rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCourseList(List<Course> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
