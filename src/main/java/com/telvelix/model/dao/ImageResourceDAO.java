package com.telvelix.model.dao;

/**
 * DAO of ImageResource (stored images: logos, signatures, pad images).
 */
public class ImageResourceDAO extends BaseImageResourceDAO {

	public ImageResourceDAO() {
	}

	/**
	 * Stores the ImageResource rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateImageResourceList(java.util.List<com.telvelix.model.ImageResource> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Stores one image received from the cloud, in the given session or (null) in its own.
	 */
	public void saveOrUpdateImageResource(org.hibernate.Session session, com.telvelix.model.ImageResource imageResource, boolean updateLastUpdateTime,
			boolean updateSyncTime) {
		if (session == null) {
			saveOrUpdateList(java.util.Collections.singletonList(imageResource), updateLastUpdateTime, updateSyncTime);
			return;
		}
		imageResource.setUpdateLastUpdateTime(updateLastUpdateTime);
		imageResource.setUpdateSyncTime(updateSyncTime);
		updateTime(imageResource);
		session.merge(imageResource);
	}
}
