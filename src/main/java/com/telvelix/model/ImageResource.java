package com.telvelix.model;

import com.telvelix.model.base.BaseImageResource;

public class ImageResource extends BaseImageResource {
	private static final long serialVersionUID = 1L;

	public ImageResource() {
	}

	public ImageResource(String id) {
		super(id);
	}
}
