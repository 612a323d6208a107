package com.telvelix.model;

import com.telvelix.model.base.BaseImageResource;

public class ImageResource extends BaseImageResource {
	private static final long serialVersionUID = 1L;

	public ImageResource() {
	}

	
	/**
	 * The stored image, decoded; null when none is stored.
	 */
	public java.awt.Image getImage() {
		return getImageBytes() == null ? null : new javax.swing.ImageIcon(getImageBytes()).getImage();
	}

	public ImageResource(String id) {
		super(id);
	}

	/**
	 * The image's bytes (kept base64-encoded); null without an image.
	 */
	public byte[] getImageBytes() {
		return getImageData() == null ? null : java.util.Base64.getDecoder().decode(getImageData());
	}
}
