/*
 * Builds button page layouts for modifier groups and modifier specs, and stores pricing rules as
 * JSON properties. doGenenateMenuItemModifierPageItems replaces a group's pages with as many 4 by
 * 4 pages as the sorted selection needs. generatePage and updateModifierSpec instead reduce an
 * existing page set to one page and place the selected modifiers on a near-square grid through
 * resolvePage and layoutPageItems, reusing page items whose modifier is still selected. Both
 * updatePricingRuleProperties overloads share buildPriceRulesJson, which rejects a rule whose
 * upper quantity exceeds the given maximum.
 */
package com.telvelix.bo.ui.modifierdesigner;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.base.BaseMenuModifier;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.ModifierPricingRule;
import com.telvelix.util.POSUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ModifierGroupUtil {
	public void doGenenateMenuItemModifierPageItems(ModifierGroup modifierGroup, List<MenuModifier> selectedMenuModifierList) {
		if(modifierGroup.getModifierPages() != null) {
			// The old pages are cleared first, so the group ends up holding only the pages built
			// below.
			modifierGroup.getModifierPages().clear();
		}
		
		int totalMenuModifierCount = selectedMenuModifierList.size();
		int pageColumn = 4;
		int pageRow = 4;
		
		MenuItemModifierPage modifierPage = null;
		MenuItemModifierPageItem modifierPageItem = null;
		List<MenuItemModifierPageItem> pageItemList = new ArrayList<MenuItemModifierPageItem>();
		int singlePageItemCount = 0;
		// Each page holds 16 items; 20 modifiers give ceil(20 / 16) = 2 pages.
		int modPageCount = (int) Math.ceil((double) totalMenuModifierCount / (pageColumn * pageRow));
		int col = 0;
		int row = 0;
		int menuItemIndex = 0;
		int pageItemIndex = 0;
		// An empty selection still produces one empty page.
		if(modPageCount == 0) modPageCount = 1;
		
		// Sorts the caller's list in place by sort order, then by name, with nulls placed last in
		// both keys.
		Collections.sort(selectedMenuModifierList, Comparator
				.comparing(MenuModifier::getSortOrder, Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparing(Comparator.comparing(BaseMenuModifier::getName, Comparator.nullsLast(Comparator.naturalOrder()))));
		
		for(int i = 0; i < modPageCount; i++) {
			try{
				modifierPage = createPage(i);
				singlePageItemCount = pageColumn * pageRow;
				// When fewer than 16 modifiers remain, the rest all go on this page; otherwise
				// exactly 16 are taken. For 20 modifiers the first page takes 16, the remaining
				// count drops to 4, and the second page takes those 4.
				if(totalMenuModifierCount < singlePageItemCount) {
					for(; menuItemIndex < selectedMenuModifierList.size(); menuItemIndex++){
						modifierPageItem = new MenuItemModifierPageItem();
						modifierPageItem.setParentPage(modifierPage);
						modifierPageItem.setMenuModifier(selectedMenuModifierList.get(menuItemIndex));
						pageItemList.add(modifierPageItem);
						modifierPage.addTopageItems(modifierPageItem);
					}
				}
				else {
					for(int j = 0; j < singlePageItemCount; j++, menuItemIndex++){
						modifierPageItem = new MenuItemModifierPageItem();
						modifierPageItem.setParentPage(modifierPage);
						modifierPageItem.setMenuModifier(selectedMenuModifierList.get(menuItemIndex));
						pageItemList.add(modifierPageItem);
						modifierPage.addTopageItems(modifierPageItem);
					}
				}
				totalMenuModifierCount -= singlePageItemCount;
				// pageItemIndex carries over between pages so each page only positions its own items
				for(row = 0; row < pageRow; row++){
					// Positions are filled row by row across 4 columns and stop at the end of the
					// item list, so the second page of 20 items places its 4 items on row 0,
					// columns 0 to 3.
					for(col = 0; col < pageColumn && pageItemIndex <= pageItemList.size() - 1 && pageItemList.get(pageItemIndex) != null; col++, pageItemIndex++){
						pageItemList.get(pageItemIndex).setRow(row);
						pageItemList.get(pageItemIndex).setCol(col);
					}
				}
				modifierGroup.addTomodifierPages(modifierPage);
			} catch (Exception e) {
				POSMessageDialog.showError(e.getMessage());
			}
		}
	}

	/**
	 * The index is 0-based, while the page name suffix and sort order are 1-based.
	 */
	private MenuItemModifierPage createPage(int index) {
		MenuItemModifierPage itemModifierPage = new MenuItemModifierPage();
		itemModifierPage.setName(Messages.getString("ModifierPageDesigner.21") + (index + 1)); //$NON-NLS-1$
		itemModifierPage.setButtonHeight(100);
		itemModifierPage.setButtonWidth(100);
		itemModifierPage.setRows(4);
		itemModifierPage.setCols(4);
		itemModifierPage.setVisible(true);
		itemModifierPage.setSortOrder(index + 1);
		itemModifierPage.setFlixibleButtonSize(false);
		return itemModifierPage;
	}


	public void generatePage(ModifierGroup modifierGroup, List<MenuModifier> selectedMenuModifierList) {
		Set<MenuItemModifierPage> modifierPages = modifierGroup.getModifierPages();
		MenuItemModifierPage itemModifierPage = resolvePage(modifierPages, selectedMenuModifierList);
		// The page is added to the group only when it has no id.
		if(itemModifierPage.getId() == null)
			modifierGroup.addTomodifierPages(itemModifierPage);
	}

	public void updateModifierSpec(ModifierGroup modifierGroup, MenuItemModifierSpec spec, List<MenuModifier> selectedMenuModifierList) {
		Set<MenuItemModifierPage> modifierPages = spec.getModifierPages();
		MenuItemModifierPage modifierPage = resolvePage(modifierPages, selectedMenuModifierList);
		modifierPage.setModifierSpec(spec);
		// Ties the page to both the spec and the group's id before adding it to the spec when it
		// has no id.
		modifierPage.setModifierSpecModifierGroupId(modifierGroup.getId());
		if(modifierPage.getId() == null)
			spec.addTomodifierPages(modifierPage);
	}

	private MenuItemModifierPage resolvePage(Set<MenuItemModifierPage> modifierPages, List<MenuModifier> selectedMenuModifierList) {
		MenuItemModifierPage modifierPage = null;
		// Keeps the first page the set's iterator returns and removes all others from the set
		// itself; with no pages a new one is created.
		if(modifierPages != null && !modifierPages.isEmpty()) {
			Iterator<MenuItemModifierPage> iterator = modifierPages.iterator();
			while(iterator.hasNext()) {
				MenuItemModifierPage itemModifierPage = iterator.next();
				if(modifierPage == null) {
					modifierPage = itemModifierPage;
					continue;
				}
				iterator.remove();
			}
		}
		else {
			modifierPage = new MenuItemModifierPage();
		}
		
		modifierPage.setSortOrder(1);
		modifierPage.setName("page 1"); //$NON-NLS-1$
		// These columns and rows are replaced by layoutPageItems with the near-square grid.
		modifierPage.setCols(1);
		modifierPage.setRows(selectedMenuModifierList.size());
		layoutPageItems(selectedMenuModifierList, modifierPage);
		return modifierPage;
	}

	private void layoutPageItems(List<MenuModifier> modifierList, MenuItemModifierPage modifierPage) {

		int itemCount = modifierList.size();
		// Rows are the floor of the square root and columns fill the rest: 10 modifiers give 3
		// rows and ceil(10 / 3) = 4 columns, with 2 cells left empty. With no modifiers rows
		// become 1 and columns 0.
		int row = (int) Math.sqrt(itemCount);
		if (row == 0) {
			row = 1;
		}
		int columns = (int) Math.ceil((double) itemCount / row);

		modifierPage.setCols(columns);
		modifierPage.setRows(row);

		Map<String, MenuItemModifierPageItem> modItemMap = new HashMap<String, MenuItemModifierPageItem>();
		List<MenuItemModifierPageItem> pageItems = modifierPage.getPageItems();
		if (pageItems == null) {
			pageItems = new ArrayList<MenuItemModifierPageItem>();
		}
		List<String> modifierIdList = POSUtil.getStringIds(modifierList, MenuModifier.class);
		// Page items whose modifier is no longer selected are removed, so the page keeps only
		// items it can still place.
		Iterator<MenuItemModifierPageItem> iterator = pageItems.iterator();
		while (iterator.hasNext()) {
			MenuItemModifierPageItem pageItem = iterator.next();
			if (!modifierIdList.contains(pageItem.getMenuModifierId())) {
				iterator.remove();
			}
		}

		for (MenuItemModifierPageItem pageItem : pageItems) {
			modItemMap.put(pageItem.getMenuModifierId(), pageItem);
		}

		int modifierIndex = 0;
		// Cells are filled row by row; the sort order is set after the index is incremented, so it
		// is 1-based and the third modifier gets 3.
		for (int r = 0; r < row && modifierIndex < itemCount; r++) {
			for (int c = 0; c < columns && modifierIndex < itemCount; c++) {
				MenuModifier modifier = modifierList.get(modifierIndex++);
				MenuItemModifierPageItem pageItem = modItemMap.get(modifier.getId());
				// A modifier without an existing item gets a new one added to the page; an
				// existing item is only moved to its new cell.
				if (pageItem == null) {
					pageItem = new MenuItemModifierPageItem();
					pageItem.setMenuModifier(modifier);
					pageItem.setRow(r);
					pageItem.setCol(c);
					pageItem.setSortOrder(modifierIndex);
					modifierPage.addTopageItems(pageItem);
				}
				else {
					pageItem.setRow(r);
					pageItem.setCol(c);
					pageItem.setSortOrder(modifierIndex);

					if (StringUtils.isNotBlank(modifierPage.getId())) {
						pageItem.setParentPageId(modifierPage.getId());
					}
				}
			}
		}
	}
	
	public void updatePricingRuleProperties(ModifierGroup modifierGroup, Collection pricingRules, Integer maxQuantity) {
		// Copying the collection into a list means an empty rule set removes the "priceRules"
		// property instead of storing an empty array.
		List<ModifierPricingRule> ruleList = new ArrayList<>(pricingRules);
		
		if(ruleList == null || ruleList.isEmpty()) {
			modifierGroup.removeProperty("priceRules"); //$NON-NLS-1$
			return;
		}
		
		JsonArray jsonArray = buildPriceRulesJson(ruleList, maxQuantity);
		modifierGroup.addJsonArray("priceRules", jsonArray); //$NON-NLS-1$
	}

	public void updatePricingRuleProperties(MenuItemModifierSpec modifierSpec, Collection pricingRules, Integer maxQuantity) {
		List<ModifierPricingRule> ruleList = new ArrayList<>(pricingRules);
		
		if(ruleList == null || ruleList.isEmpty()) {
			modifierSpec.removeProperty("priceRules"); //$NON-NLS-1$
			return;
		}
		
		JsonArray jsonArray = buildPriceRulesJson(ruleList, maxQuantity);
		modifierSpec.addJsonArray("priceRules", jsonArray); //$NON-NLS-1$
	}
	
	private JsonArray buildPriceRulesJson(List<ModifierPricingRule> ruleList, Integer maxQuantity) {
		JsonArray jsonArray = new JsonArray();

		for (ModifierPricingRule modifierPricingRule : ruleList) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("fromQty", modifierPricingRule.getFromQty()); //$NON-NLS-1$
			// The check runs inside the loop, so one rule beyond the maximum throws PosException
			// before any property is written; with a maximum of 5, a rule ending at 6 fails.
			if(modifierPricingRule.getToQty() > maxQuantity) {
				throw new PosException(Messages.getString("ModifierGroupForm.4")); //$NON-NLS-1$
			}
			jsonObject.addProperty("toQty", modifierPricingRule.getToQty()); //$NON-NLS-1$
			jsonObject.addProperty("price", modifierPricingRule.getPrice()); //$NON-NLS-1$
			jsonArray.add(jsonObject);
		}
		return jsonArray;
	}
}
