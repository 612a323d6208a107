/*
 * Rebuilds a modifier group's pages from a list of modifiers. It drops the existing pages, sorts
 * the modifiers by sort order and then by name, and cuts them into pages of at most sixteen items.
 * Each item is placed on a four-by-four grid by row and column. createPage supplies each page's
 * fixed layout and its 1-based name and order.
 */
package com.telvelix.bo.ui.modifierdesigner;

import com.telvelix.Messages;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.base.BaseMenuModifier;
import com.telvelix.ui.dialog.POSMessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ModifierGroupUtill {

	public ModifierGroupUtill() {
	}

	/**
	 * Changes both arguments: the group's pages are replaced and the caller's list is sorted in
	 * place. For example, 20 modifiers give two pages, the first holding 16 items and the second
	 * the remaining 4.
	 */
	public void doGenenateMenuItemModifierPageItems(ModifierGroup modifierGroup, List<MenuModifier> menuModifiers) {

		if (modifierGroup.getModifierPages() != null) {
			modifierGroup.getModifierPages().clear();
		}

		int colums = 4;
		int rows = 4;
		int size = menuModifiers.size();
		// With no modifiers this comes to zero, so one empty page is still made.
		int pageCount = (int) Math.ceil((double) size / (colums * rows));
		if (pageCount == 0) {
			pageCount = 1;
		}

		// Null sort orders and null names sort last, so those modifiers go to the later pages.
		Collections.sort(menuModifiers, Comparator.comparing(MenuModifier::getSortOrder, Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(Comparator.comparing(BaseMenuModifier::getName, Comparator.nullsLast(Comparator.naturalOrder()))));
		
		List<MenuItemModifierPageItem> list = new ArrayList<MenuItemModifierPageItem>();
		MenuItemModifierPage page;
		int modifierIndex = 0;
		int pageItemIndex = 0;

		for (int i = 0; i < pageCount; i++) {

			try {
				page = createPage(i);

				MenuItemModifierPageItem pageItem;
				// size counts the modifiers still to be placed, so this branch takes every
				// modifier that is left, which fills the last partial page.
				if (size < colums * rows) {

					for (; modifierIndex < menuModifiers.size(); modifierIndex++) {
						pageItem = new MenuItemModifierPageItem();
						pageItem.setParentPage(page);
						pageItem.setMenuModifier(menuModifiers.get(modifierIndex));
						list.add(pageItem);
						page.addTopageItems(pageItem);
					}
				}
				else {
					for (int j = 0; j < colums * rows; j++) {
						pageItem = new MenuItemModifierPageItem();
						pageItem.setParentPage(page);
						pageItem.setMenuModifier(menuModifiers.get(modifierIndex++));
						list.add(pageItem);
						page.addTopageItems(pageItem);
					}
				}

				// After a full page this goes to zero or below, which sends the next pass into the
				// remaining-items branch.
				size -= colums * rows;
				// place the newly added items on the grid, row by row
				for (int x = 0; x < rows; x++) {
					for (int y = 0; y < colums; y++) {
						// pageItemIndex walks the cumulative list across pages, so only the items added for
						// this page are given a row and column.
						if (pageItemIndex > list.size() - 1) {
							break;
						}
						if (list.get(pageItemIndex) == null) {
							break;
						}
						list.get(pageItemIndex).setRow(x);
						list.get(pageItemIndex).setCol(y);
						pageItemIndex++;
					}
				}

				modifierGroup.addTomodifierPages(page);

			} catch (Exception ex) {
				// If a page fails, its message is shown and that page is not added, and the loop
				// goes on to the next page.
				POSMessageDialog.showError(ex.getMessage());
			}

		}
	}

	/**
	 * The 4 by 4 layout matches the grid size used by the caller, and i is 0-based, so the first
	 * page is numbered 1.
	 */
	private MenuItemModifierPage createPage(int i) {
		MenuItemModifierPage modifierPage = new MenuItemModifierPage();
		modifierPage.setName(Messages.getString("ModifierPageDesigner.21") + (i + 1)); //$NON-NLS-1$
		modifierPage.setButtonHeight(100);
		modifierPage.setButtonWidth(100);
		modifierPage.setRows(4);
		modifierPage.setCols(4);
		modifierPage.setVisible(true);
		modifierPage.setSortOrder(i+1);
		modifierPage.setFlixibleButtonSize(false);

		return modifierPage;
	}

}
