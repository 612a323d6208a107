package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.SlideShowImage;

public class SlideShowImageDAO extends BaseSlideShowImageDAO {

	public SlideShowImageDAO() {
	}

	/**
	 * Stores the SlideShowImage rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateSlideShowImage(List<SlideShowImage> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
