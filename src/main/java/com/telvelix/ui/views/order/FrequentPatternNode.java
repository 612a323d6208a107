/*
 * Holds one node of a frequent-pattern tree: an item name with its occurrence count, a parent
 * link, children keyed by name, and a nextNode link.
 */
package com.telvelix.ui.views.order;

import com.telvelix.model.TicketItem;

import java.util.HashMap;
import java.util.Map;

public class FrequentPatternNode {
	TicketItem ticketItem;
	String itemName;
	int count;
	FrequentPatternNode parent;
	Map<String, FrequentPatternNode> children;

	FrequentPatternNode nextNode;

	public FrequentPatternNode() {
	}

	public FrequentPatternNode(String itemName, FrequentPatternNode parent) {
		this.itemName = itemName;
		this.count = 1;
		this.parent = parent;
		this.children = new HashMap<>();

		nextNode = null;
	}
}
