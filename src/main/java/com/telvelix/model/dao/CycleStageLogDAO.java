/*
 * Adds only an empty public constructor; its behavior comes from BaseCycleStageLogDAO.
 */
package com.telvelix.model.dao;

public class CycleStageLogDAO extends BaseCycleStageLogDAO {

	public CycleStageLogDAO() {
	}
}
