package com.telvelix.model;

import com.telvelix.model.base.BaseAttributeGroup;

public class AttributeGroup extends BaseAttributeGroup {
	private static final long serialVersionUID = 1L;

	public AttributeGroup() {
	}

	public AttributeGroup(String id) {
		super(id);
	}
}
