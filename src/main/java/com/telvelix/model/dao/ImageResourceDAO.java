package com.telvelix.model.dao;

import com.telvelix.model.ImageResource;

/**
 * DAO of ImageResource (stored images: logos, signatures, pad images).
 */
public class ImageResourceDAO extends BaseImageResourceDAO {

	public ImageResourceDAO() {
	}

	public ImageResource findById(String id) {
		return id == null ? null : get(id);
	}
}
