/*
 * A stored YellowDogStore record that prints as its name, so any list of them shows getName().
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseYellowDogStore;

public class YellowDogStore extends BaseYellowDogStore {
	private static final long serialVersionUID = 1L;

	public YellowDogStore() {
	}

	public YellowDogStore(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getName();
	}
}
