/*
 * Flattens a list of recipes into ingredient rows for the costing report: one block of rows per
 * recipe, then a summary block that merges all recipes. setItems builds the rows and passes each
 * row's inventory item to MenuItemDAO.initialize. getValueAt then maps each row to the twelve
 * named columns, which the Jasper table data source matches to report fields by name.
 */
package com.pelbeno.inventory.ui.recepie.template;

import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.util.CopyUtil;
import com.telvelix.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RecipeReportModel extends AbstractTableModel {
	private String[] columnNames = new String[] { "itemGroup", "items", "name", "unit", "quantity", "cost", "onhandvalue",
			"group", "rcp", "yieldQty", "yieldUnit", "additionalInfo" };

	/**
	 * Stays null until setItems gets a non-empty list; until then getRowCount reports zero.
	 */
	private List<RecepieItem> items;

	public RecipeReportModel() {

	}

	@Override
	public int getRowCount() {
		if (items == null)
			return 0;

		return items.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		RecepieItem recepieItem = items.get(rowIndex);
		MenuItem inventoryItem = recepieItem.getInventoryItem();
		Recepie recepie = recepieItem.getRecepie();

		switch (columnIndex) {
		case 0:
			return "";

		case 1:
			return recepieItem.getGroupName();

		case 2:
			return inventoryItem.getDisplayName();

		case 3:
			return inventoryItem.getUnit().getUniqueCode();

		case 4:
			return recepieItem.getQuantity();

		case 5:
			return inventoryItem.getCost();

		case 6:
			// On-hand value is quantity times unit cost; for example, quantity 2 at cost 3.5 gives
			// 7.0.
			return recepieItem.getQuantity() * inventoryItem.getCost();

		case 7:
			return recepieItem.getGroupId();

		case 8:
			return recepie.getCode();

		case 9:
			return NumberUtil.trimDecilamIfNotNeeded(recepie.getCookingYield());

		case 10:
			return recepie.getYieldUnit();

		// Cooking time in minutes; for example, 45 gives "45m", and zero or less gives an empty
		// string.
		case 11: {
			int cookingMin = recepie.getCookingMin();
			if (cookingMin > 0) {
				return cookingMin + "m";
			}
			return "";
		}

		default:
			break;
		}

		return null;
	}

	public void setItems(List<Recepie> recepieList) {
		// A null or empty list leaves the rows from any earlier call unchanged.
		if (recepieList == null || recepieList.size() == 0) {
			return;
		}

		items = buildRecipeItems(recepieList);
		if (items.size() > 0) {
			for (RecepieItem recepieItem : items) {
				MenuItemDAO.getInstance().initialize(recepieItem.getInventoryItem());
			}
		}
	}

	private List<RecepieItem> buildRecipeItems(List<Recepie> recepieList) {
		List<RecepieItem> items = new ArrayList<>();
		for (Recepie recepie : recepieList) {
			HashMap<String, RecepieItem> map = new HashMap<String, RecepieItem>();
			// Each recipe gets a fresh map, which keeps its rows apart. The factor passed is
			// cookingYield / yield; for example, cooking yield 15 over yield 10 gives 1.5.
			recepie.populateRecipeItems(map, (recepie.getCookingYield() / recepie.getYield()), recepie, false);
			if (map.size() > 0) {
				items.addAll(new ArrayList(map.values()));
			}
		}

		HashMap<String, RecepieItem> summaryMap = new HashMap<>();
		for (Recepie recepie : recepieList) {
			// All recipes share one map here, with the last argument true, which produces the rows
			// of the summary block.
			recepie.populateRecipeItems(summaryMap, (recepie.getCookingYield() / recepie.getYield()), recepie, true);
		}

		// Only the per-recipe rows are sorted, by group name. The summary copies are added after
		// sorting, so they come last.
		Collections.sort(items, new Comparator<RecepieItem>() {
			@Override
			public int compare(RecepieItem o1, RecepieItem o2) {
				return o1.getGroupName().compareTo(o2.getGroupName());
			}
		});

		if (summaryMap.size() > 0) {
			List<RecepieItem> list = new ArrayList<>(summaryMap.values());

			for (RecepieItem item : list) {
				try {
					// A deep copy is relabelled so that the entries in summaryMap stay unchanged.
					// An item whose copy fails is left out.
					RecepieItem copy = (RecepieItem) CopyUtil.deepCopy(item);
					copy.setGroupName("Summary");
					copy.setGroupId("");
					items.add(copy);
				} catch (Exception ignored) {
				}
			}
		}

		return items;
	}

}
