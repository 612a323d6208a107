/*
 * Checks whether variant menu items are referenced by combos, either directly as combo items or
 * through combo groups. When they are, it throws PosException with a headline and a numbered
 * detail listing. The public methods collect variant IDs from a single variant, or from the
 * non-deleted active variants of an item that carry one or more given attributes. They pass the
 * IDs to checkComboUsage, which queries MenuItemDAO. A normal return means no usage was found.
 */
package com.telvelix.bo.ui.explorer.attribute;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Attribute;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class VariantComboCheckUtil {

	private static final String LINE_SEPARATOR = "\n"; //$NON-NLS-1$

	/**
	 * Uses the batch overload, so the detail text names variantToCheck.
	 */
	public static void checkVariantIsUsedByCombo(MenuItem variantToCheck) {
		List<String> variantlist = new ArrayList<String>();
		variantlist.add(variantToCheck.getId());
		checkComboUsage(variantlist, variantToCheck);
	}

	/**
	 * A variant matches when any of its attributes equals the given one.
	 */
	public static void checkVariantIsUsedByCombo(MenuItem itemToDelete, Attribute attribute) {
		List<String> variantlist = new ArrayList<String>();
		itemToDelete.getActiveVariants().forEach(variant -> {
			if (variant.isDeleted()) {
				return;
			}
			variant.getAttributes().forEach(variantAttribute -> {
				if (variantAttribute.equals(attribute)) {
					variantlist.add(variant.getId());
				}
			});
		});
		checkComboUsage(variantlist);
	}

	public static void checkVariantIsUsedByCombo(MenuItem itemToDelete, List<Attribute> attributes) {
		checkVariantIsUsedByCombo(itemToDelete, attributes, false);
	}

	/**
	 * The set keeps each variant once even when it matches several attributes. For example, a
	 * variant carrying both Size and Color, checked against [Size, Color], is listed a single
	 * time.
	 */
	public static void checkVariantIsUsedByCombo(MenuItem itemToDelete, List<Attribute> attributes, boolean updation) {
		if (attributes == null) {
			return;
		}

		// Collects the non-deleted active variants that have any of the given attributes.
		Set<String> deltedVariants = new HashSet<String>();
		for (Attribute attribute : attributes) {
			itemToDelete.getActiveVariants().forEach(variant -> {
				if (variant.isDeleted()) {
					return;
				}
				variant.getAttributes().forEach(variantAttribute -> {
					if (variantAttribute.equals(attribute)) {
						deltedVariants.add(variant.getId());
					}
				});
			});
		}

		try {
			List<String> variantlist = new ArrayList<String>();
			variantlist.addAll(deltedVariants);
			checkComboUsage(variantlist);
		}
		catch (PosException e) {
			// Replaces the headline but keeps the collected details.
			throw new PosException(Messages.getString("VariantComboCheckUtil.0"), e.getDetails()); //$NON-NLS-1$
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Runs one query per usage kind for the whole ID list, and every section is headed with
	 * checkVariant's name.
	 */
	private static void checkComboUsage(List<String> variantlist, MenuItem checkVariant) {
		StringBuilder errorMessage = new StringBuilder();
		MenuItemDAO dao = MenuItemDAO.getInstance();
		List<MenuItem> combos = dao.getMenuItemsByComboItemId(variantlist);
		if (combos != null && !combos.isEmpty()) {
			String comboItems = comboItemsMessage(combos, checkVariant);
			errorMessage.append(comboItems).append(LINE_SEPARATOR);
			errorMessage.append(LINE_SEPARATOR);
		}
		List<MenuItem> comboGroups = dao.getMenuItemsByComboGroupsByComboGroupItemId(variantlist);
		if (comboGroups != null && !comboGroups.isEmpty()) {
			String comboGroupItem = comboGroupItemsMessage(comboGroups, checkVariant);
			errorMessage.append(comboGroupItem).append(LINE_SEPARATOR);
			errorMessage.append(LINE_SEPARATOR);
		}
		String msg = Messages.getString("VariantComboCheckUtil.2"); //$NON-NLS-1$
		String details = errorMessage.toString();
		/** throwing exception if any variant is using as combo-item or combo-group-item */
		if (StringUtils.isNotBlank(details)) {
			throw new PosException(msg, details);
		}
	}

	/**
	 * Runs two queries per variant ID, and loads the variant only when it has a hit, so the
	 * details are grouped under each variant's own name. Three IDs cost six queries plus one
	 * lookup per variant with usage.
	 */
	private static void checkComboUsage(List<String> variantlist) {
		StringBuilder errorMessage = new StringBuilder();
		MenuItemDAO dao = MenuItemDAO.getInstance();

		for (int i = 0; i < variantlist.size(); i++) {
			/** finds menu-item who use this item as combo-item */
			List<String> strList = new ArrayList<String>();
			strList.add(variantlist.get(i));
			// Despite its name, this holds combo-item results and is rendered by
			// comboItemsMessage; comboItemList holds the combo-group results.
			List<MenuItem> comboGroupItemList = dao.getMenuItemsByComboItemId(strList);

			/** finds menu-item who use this item as combo-group-item */
			List<MenuItem> comboItemList = dao.getMenuItemsByComboGroupsByComboGroupItemId(strList);

			// Continues when at least one of the two lookups returned menu items.
			if (!((comboGroupItemList == null || comboGroupItemList.isEmpty()) && (comboItemList == null || comboItemList.isEmpty()))) {

				MenuItem currentVariant = dao.get(variantlist.get(i));

				if (comboGroupItemList != null && !comboGroupItemList.isEmpty()) {
					String comboItems = comboItemsMessage(comboGroupItemList, currentVariant);
					errorMessage.append(comboItems).append(LINE_SEPARATOR);
					errorMessage.append(LINE_SEPARATOR);
				}
				if (comboItemList != null && !comboItemList.isEmpty()) {
					String comboGroupItems = comboGroupItemsMessage(comboItemList, currentVariant);
					errorMessage.append(comboGroupItems).append(LINE_SEPARATOR);
					errorMessage.append(LINE_SEPARATOR);

				}
			}
		}

		String msg = Messages.getString("VariantComboCheckUtil.1"); //$NON-NLS-1$
		String details = errorMessage.toString();
		/** throwing exception if any variant is using as combo-item or combo-group-item */
		if (StringUtils.isNotBlank(details)) {
			throw new PosException(msg, details);
		}
	}

	/**
	 * The header is "<prefix> <variant name> <suffix>", followed by one numbered line per combo.
	 * Two combos A and B give the header, then "\n1. A\n2. B".
	 */
	private static String comboItemsMessage(List<MenuItem> comboItem, MenuItem menuItem) {
		if (comboItem == null || comboItem.isEmpty()) {
			return StringUtils.EMPTY;
		}
		StringBuilder details = new StringBuilder(Messages.getString("VariantComboCheckUtil.3") + " " + menuItem.getName() + " " + Messages.getString("VariantComboCheckUtil.4")); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < comboItem.size(); i++) {
			String item = (i + 1) + ". " + comboItem.get(i).getName(); //$NON-NLS-1$
			details.append(LINE_SEPARATOR).append(item);
		}

		return details.toString();
	}

	/**
	 * Uses the same layout as comboItemsMessage, with the combo-group header texts.
	 */
	private static String comboGroupItemsMessage(List<MenuItem> comboItem, MenuItem menuItem) {
		if (comboItem == null || comboItem.isEmpty()) {
			return StringUtils.EMPTY;
		}
		StringBuilder details = new StringBuilder(Messages.getString("VariantComboCheckUtil.6") + " " + menuItem.getName() + " " + Messages.getString("VariantComboCheckUtil.7")); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < comboItem.size(); i++) {
			String item = (i + 1) + ". " + comboItem.get(i).getName(); //$NON-NLS-1$
			details.append(LINE_SEPARATOR).append(item);
		}

		return details.toString();
	}
}
