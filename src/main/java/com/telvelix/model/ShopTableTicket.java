/*
 * Adds a JSON export that lets Gson build a tree from this ticket's fields, including inherited
 * ones.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseShopTableTicket;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class ShopTableTicket extends BaseShopTableTicket {
	
	private static final long serialVersionUID = 1L;

	public JsonElement toJson() {
		Gson gson = new Gson();
		return gson.toJsonTree(this);
	}

}
