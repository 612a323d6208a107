package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.PriceRule;

public class PriceRuleDAO extends BasePriceRuleDAO {

	public PriceRuleDAO() {
	}

	/**
	 * Stores the PriceRule rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdatePriceRuleList(List<PriceRule> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
