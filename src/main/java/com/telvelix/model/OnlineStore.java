package com.telvelix.model;

import com.telvelix.model.base.BaseOnlineStore;

public class OnlineStore extends BaseOnlineStore {
	private static final long serialVersionUID = 1L;

	public OnlineStore() {
	}

	public OnlineStore(String id) {
		super(id);
	}
}
