package com.telvelix.model;

import com.telvelix.model.base.BaseImageResource;

public class ImageResource extends BaseImageResource {
	private static final long serialVersionUID = 1L;

	public ImageResource() {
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
