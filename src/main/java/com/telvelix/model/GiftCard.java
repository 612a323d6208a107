package com.telvelix.model;

import com.telvelix.model.base.BaseGiftCard;

public class GiftCard extends BaseGiftCard {
	private static final long serialVersionUID = 1L;

	public GiftCard() {
	}

	public GiftCard(String id) {
		super(id);
	}
}
