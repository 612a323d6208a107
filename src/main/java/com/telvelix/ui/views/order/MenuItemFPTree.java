/*
 * Mines frequent sets of menu item ids by FP-growth. frequentItemsets turns each ticket's id list
 * into one basket of weight 1. mine then counts each item's support, drops the items below
 * MIN_SUPPORT, and builds a prefix tree from the baskets with their items sorted by falling
 * support. For each item it records the set made of that item plus the current suffix, and it
 * recurses on that item's prefix paths. insert adds one basket as a path and links each new node
 * into the chain of nodes for its item.
 */
package com.telvelix.ui.views.order;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.telvelix.model.TicketItem;

/**
 * Finds the menu items that are often sold together (frequent item sets, by FP-growth) in past
 * tickets: each ticket is one basket of menu item ids, and a set is frequent when at least
 * {@link #MIN_SUPPORT} tickets hold all of it.
 */
public class MenuItemFPTree {
	/**
	 * A set must occur in at least this many tickets. An item seen in only one ticket is dropped,
	 * along with every set that contains it.
	 */
	public static final int MIN_SUPPORT = 2;

	private final List<List<TicketItem>> ticketItemsByTicket;

	public MenuItemFPTree(List<List<TicketItem>> ticketItemsByTicket) {
		this.ticketItemsByTicket = ticketItemsByTicket;
	}

	public List<List<TicketItem>> getTicketItemsByTicket() {
		return ticketItemsByTicket;
	}

	/**
	 * Every frequent set of menu item ids with the number of tickets that hold it; the baskets are
	 * the menu item ids of each ticket.
	 */
	public Map<Set<String>, Integer> frequentItemsets(List<List<TicketItem>> ticketItems, Map<String, List<String>> menuItemIdsByTicketId) {
		List<List<String>> baskets = new ArrayList<>();
		List<Integer> counts = new ArrayList<>();
		for (List<String> ids : menuItemIdsByTicketId.values()) {
			// The LinkedHashSet counts an item once per ticket even if the ticket lists it twice,
			// and any null id is removed.
			Set<String> basket = new LinkedHashSet<>(ids);
			basket.remove(null);
			baskets.add(new ArrayList<>(basket));
			counts.add(1);
		}
		Map<Set<String>, Integer> itemsets = new HashMap<>();
		mine(baskets, counts, new HashSet<>(), itemsets);
		return itemsets;
	}

	private void mine(List<List<String>> baskets, List<Integer> counts, Set<String> suffix, Map<Set<String>, Integer> itemsets) {
		Map<String, Integer> support = new HashMap<>();
		for (int i = 0; i < baskets.size(); i++) {
			for (String item : baskets.get(i)) {
				support.merge(item, counts.get(i), Integer::sum);
			}
		}
		// Items below the threshold are removed here. With none left, this branch of the search
		// ends.
		support.values().removeIf(count -> count < MIN_SUPPORT);
		if (support.isEmpty()) {
			return;
		}
		// Sorting by falling support, with ties broken by id, gives every basket the same order,
		// so shared prefixes merge. With A=3, B=2 and C=2, the baskets [C,A] and [B,C,A] become
		// [A,C] and [A,B,C].
		Comparator<String> bySupport = Comparator.comparing((String item) -> support.get(item)).reversed().thenComparing(item -> item);

		FrequentPatternNode root = new FrequentPatternNode(null, null);
		Map<String, FrequentPatternNode> headers = new LinkedHashMap<>();
		for (int i = 0; i < baskets.size(); i++) {
			List<String> items = new ArrayList<>();
			for (String item : baskets.get(i)) {
				if (support.containsKey(item)) {
					items.add(item);
				}
			}
			items.sort(bySupport);
			insert(root, items, counts.get(i), headers);
		}

		for (Map.Entry<String, FrequentPatternNode> header : headers.entrySet()) {
			// The new set is the suffix plus this item, and its support is the item's count in the
			// current baskets.
			Set<String> itemset = new HashSet<>(suffix);
			itemset.add(header.getKey());
			itemsets.put(itemset, support.get(header.getKey()));

			List<List<String>> prefixPaths = new ArrayList<>();
			List<Integer> prefixCounts = new ArrayList<>();
			for (FrequentPatternNode node = header.getValue(); node != null; node = node.nextNode) {
				List<String> path = new ArrayList<>();
				// The walk climbs to the root, which is the only node with a null item. The path
				// comes out reversed, which does not matter because the next level sorts it again.
				for (FrequentPatternNode parent = node.parent; parent != null && parent.itemName != null; parent = parent.parent) {
					path.add(parent.itemName);
				}
				if (!path.isEmpty()) {
					prefixPaths.add(path);
					// Each prefix path is weighted by the node's count, that is, by how many
					// baskets passed through the node.
					prefixCounts.add(node.count);
				}
			}
			mine(prefixPaths, prefixCounts, itemset, itemsets);
		}
	}

	private void insert(FrequentPatternNode root, List<String> items, int count, Map<String, FrequentPatternNode> headers) {
		FrequentPatternNode current = root;
		for (String item : items) {
			FrequentPatternNode child = current.children.get(item);
			if (child == null) {
				child = new FrequentPatternNode(item, current);
				// A new node starts at the basket's weight, and a node already there adds the
				// weight instead.
				child.count = count;
				current.children.put(item, child);
				FrequentPatternNode last = headers.get(item);
				if (last == null) {
					headers.put(item, child);
				}
				else {
					// The header map keeps only the first node of each item's chain, so the loop
					// walks to the end before appending.
					while (last.nextNode != null) {
						last = last.nextNode;
					}
					last.nextNode = child;
				}
			}
			else {
				child.count += count;
			}
			current = child;
		}
	}
}
