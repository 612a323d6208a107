/*
 * Store hour model for JAXB whose constructors pass an id and outlet id, optionally with a name,
 * straight to the base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseStoreHour;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class StoreHour extends BaseStoreHour {
	private static final long serialVersionUID = 1L;

	public StoreHour () {
		super();
	}

	public StoreHour(String id, String outletId) {
		super(id, outletId);
	}

	public StoreHour(String id, String outletId, String name) {
		super(id, outletId, name);
	}

}
