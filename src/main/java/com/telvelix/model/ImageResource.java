package com.telvelix.model;

import com.telvelix.model.base.BaseImageResource;

public class ImageResource extends BaseImageResource {
	private static final long serialVersionUID = 1L;

	public ImageResource() {
	}

	/**
	 * The stored image file (PNG, JPEG ...).
	 */
	public byte[] getImageBytes() {
		return getImageData();
	}

	/**
	 * The stored image, decoded; null when none is stored.
	 */
	public java.awt.Image getImage() {
		return getImageData() == null ? null : new javax.swing.ImageIcon(getImageData()).getImage();
	}

	public ImageResource(String id) {
		super(id);
	}
}
