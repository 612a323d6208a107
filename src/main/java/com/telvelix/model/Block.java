/*
 * Adds only id and no-argument constructors to the fields BaseBlock holds.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseBlock;

public class Block extends BaseBlock {
	private static final long serialVersionUID = 1L;

	public Block() {
	}

	public Block(String id) {
		super(id);
	}
}
