package com.telvelix.model;

import com.telvelix.model.base.BaseSpermSample;

/**
 * Record for storing sperm sample information
 */
public class SpermSample extends BaseSpermSample {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument constructor leaves the id unset.
	 */
	public SpermSample() {
	}

	public SpermSample(java.lang.String id) {
		super(id);
	}
}
