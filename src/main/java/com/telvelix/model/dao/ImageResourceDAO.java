package com.telvelix.model.dao;

/**
 * DAO of ImageResource (stored images: logos, signatures, pad images).
 */
public class ImageResourceDAO extends BaseImageResourceDAO {

	public ImageResourceDAO() {
	}
}
