/*
 * Builds menu items and modifiers from Apache POI spreadsheet sheets, with XSSF sheets for .xlsx
 * and HSSF sheets for .xls, and appends them to a list the caller supplies. Row 0 is the header,
 * and each data cell goes to the field named by the header text in the same column. Categories,
 * groups and modifier groups are looked up by name through their DAO singletons and stored at once
 * when missing. Items and modifiers are only collected in the list. Two further methods ask the
 * DAO whether imported items repeat a stored or imported barcode or SKU.
 */
package com.telvelix.ui.export_import.service;

import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.ModifierGroupDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class ExcelImporterService {

	/**
	 * The single shared instance. The class has no other fields, so calls share no state through
	 * it.
	 */
	private static final ExcelImporterService instance = new ExcelImporterService();

	public static ExcelImporterService getInstance() {
		return instance;
	}

	/**
	 * menuCategory and menuGroup work as a running context. Each Product Category or Product Group
	 * cell replaces them, and the new values carry into later cells and later rows of this call. A
	 * row without those columns therefore uses the last ones read, or the arguments.
	 */
	public void doImportMenuItemFromXLSX(List<Object> objectList, MenuCategory menuCategory, MenuGroup menuGroup, XSSFSheet menuItemSheet) throws Exception {
		Iterator rows = menuItemSheet.rowIterator();
		while (rows.hasNext()) {
			XSSFRow xlsxRow = (XSSFRow) rows.next();
			// Row 0 holds the header texts that pick the field for each column, so it never
			// becomes an item.
			if (xlsxRow.getRowNum() == 0) {
				continue;
			}
			// Only the first data row ends the import when empty. Later empty rows fall through
			// and are dropped by the blank-name check at the end of the row.
			if (xlsxRow.getRowNum() == 1) {
				boolean rowEmpty = isRowEmpty(xlsxRow);
				if (rowEmpty == true) {
					return;
				}
			}

			Iterator<Cell> cellIterator = xlsxRow.cellIterator();
			// Reset for each row, so one row's fields never reach the next row's item.
			MenuItem menuItem = null;
			while (cellIterator.hasNext()) {
				Cell xlsxCell = cellIterator.next();
				// Only numeric and string cells yield a value. Blank, formula and boolean cells
				// leave "" and 0, so they read as empty text and zero.
				String stringValue = "";
				double doubleValue = 0;

				switch (xlsxCell.getCellType()) {

					case Cell.CELL_TYPE_NUMERIC:
						doubleValue = xlsxCell.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						stringValue = xlsxCell.getStringCellValue();
						break;
					default:
						break;
				}

				// The cell's column index selects the header text. Cells the row never created are
				// skipped by the iterator, so their fields keep the defaults.
				String colValue = menuItemSheet.getRow(0).getCell(xlsxCell.getColumnIndex()).getStringCellValue();
				if (colValue.equals("Product Category")) {
					// A category not found by name is created visible and saved at once, so it has
					// an id before an item in this row refers to it.
					menuCategory = MenuCategoryDAO.getInstance().findCategoriesByName(stringValue);
					if (menuCategory == null) {
						menuCategory = new MenuCategory();
						menuCategory.setName(stringValue);
						menuCategory.setVisible(true);
						MenuCategoryDAO.getInstance().save(menuCategory);
					}
				}
				else if (colValue.equals("Product Group")) {
					menuGroup = MenuGroupDAO.getInstance().findMenuGroupByName(stringValue);
					if (menuGroup == null) {
						menuGroup = new MenuGroup();
						menuGroup.setName(stringValue);
						menuGroup.setVisible(true);
						// The new group is saved with the category's id first. It is then added to
						// the category's group collection and the category updated, so both sides
						// of the link are stored.
						menuCategory = MenuCategoryDAO.getInstance().initialize(menuCategory);
						menuGroup.setMenuCategoryId(menuCategory.getId());
						MenuGroupDAO.getInstance().saveOrUpdate(menuGroup);
						menuCategory.addTomenuGroups(menuGroup);
						MenuCategoryDAO.getInstance().update(menuCategory);
					}
				}
				else if (colValue.equals("Product Name")) {
					// Each Product Name cell starts a fresh item tied to the current category and
					// group. Description, SKU and barcode start as "" and price and cost as 0, so
					// columns missing from the sheet still leave defined values.
					menuItem = new MenuItem();
					menuItem.setName(stringValue);
					menuItem.setMenuCategoryId(menuCategory.getId());
					menuItem.setMenuGroupId(menuGroup.getId());
					menuItem.setMenuGroupName(menuGroup.getName());
					menuItem.setMenuCategoryName(menuCategory.getName());
					menuItem.setDescription("");
					menuItem.setPrice(0.0);
					menuItem.setCost(0.0);
					menuItem.setSku("");
					menuItem.setBarcode("");
				}
				else if (colValue.equals("Product Description")) {
					menuItem.setDescription(stringValue);
				}
				else if (colValue.equals("Price")) {
					// A text cell such as "12.50" parses to 12.5. A numeric cell has stringValue
					// "", which fails to parse, so its numeric value is used.
					menuItem.setPrice(doubleValue(stringValue, doubleValue));
				}
				else if (colValue.equals("Cost")) {
					menuItem.setCost(doubleValue(stringValue, doubleValue));
				}
				else if (colValue.equals("SKU")) {
					menuItem.setSku(stringValue);
				}
				else if (colValue.equals("Barcode")) {
					menuItem.setBarcode(stringValue);
				}
				else if (colValue.equals("Active")) {
					// Only the text "yes", in any letter case, makes the item visible. Any other
					// text, or a numeric cell, gives false.
					boolean active = booleanValue(stringValue);
					menuItem.setVisible(active);
				}
				else if (colValue.equals("Fractional Unit")) {
					boolean isFractional = booleanValue(stringValue);
					menuItem.setFractionalUnit(isFractional);
				}
				else if (colValue.equals("Inventory Item")) {
					boolean inventory = booleanValue(stringValue);
					menuItem.setInventoryItem(inventory);
				}
				else if (colValue.equals("Allow Price Override")) {
					boolean allowPriceOverride = booleanValue(stringValue);
					menuItem.setEditablePrice(allowPriceOverride);
				}

			}
			// Rows with no Product Name cell, or with a blank name, add nothing to the list.
			if (menuItem != null && StringUtils.isNotBlank(menuItem.getName())) {
				objectList.add(menuItem);	
			}
		}
	}

	/**
	 * menuModifierGroup is a running context like the category in the item import, carried across
	 * cells and rows. A new modifier group is saved at once. Modifiers are collected in the list
	 * but not saved here.
	 */
	public void doImportMenuModifierFromXLSX(List<Object> objectList, ModifierGroup menuModifierGroup, XSSFSheet menuModifierSheet) throws Exception {
		Iterator rows = menuModifierSheet.rowIterator();
		while (rows.hasNext()) {
			XSSFRow xlsxRow = (XSSFRow) rows.next();
			if (xlsxRow.getRowNum() == 0) {
				continue;
			}
			if (xlsxRow.getRowNum() == 1) {
				boolean rowEmpty = isRowEmpty(xlsxRow);
				if (rowEmpty == true) {
					return;
				}
			}

			Iterator<Cell> cellIterator = xlsxRow.cellIterator();
			MenuModifier menuModifier = null;
			while (cellIterator.hasNext()) {
				Cell xlsxCell = cellIterator.next();
				String stringValue = "";
				double doubleValue = 0;

				switch (xlsxCell.getCellType()) {

					case Cell.CELL_TYPE_NUMERIC:
						doubleValue = xlsxCell.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						stringValue = xlsxCell.getStringCellValue();
						break;
					default:
						break;
				}
				String colValue = menuModifierSheet.getRow(0).getCell(xlsxCell.getColumnIndex()).getStringCellValue();
				if (colValue.equals("Modifier Group")) {
					menuModifierGroup = ModifierGroupDAO.getInstance().findModifierGroupByName(stringValue);
					if (menuModifierGroup == null) {
						menuModifierGroup = new ModifierGroup();
						menuModifierGroup.setName(stringValue);
						ModifierGroupDAO.getInstance().saveOrUpdate(menuModifierGroup);
					}
				}
				else if (colValue.equals("Modifiers Name")) {
					// A modifier with the same stored name is reused instead of creating a second
					// one.
					menuModifier = MenuModifierDAO.getInstance().findName(stringValue);
					if (menuModifier == null) {
						menuModifier = new MenuModifier();
						menuModifier.setName(stringValue);
						// A new modifier is attached to the current modifier group's collection.
						// It is not saved by this method.
						menuModifierGroup.addTomodifiers(menuModifier);
					}
					else{
						// A reused modifier's price is reset to 0, so a row without a Price cell
						// leaves it at 0 rather than at its stored price.
						menuModifier.setPrice(0.0);
					}
				}
				else if (colValue.equals("Price")) {
					menuModifier.setPrice(doubleValue(stringValue, doubleValue));
				}
				else if (colValue.equals("Active")) {
					boolean active = booleanValue(stringValue);
					menuModifier.setEnable(active);
				}
				else if (colValue.equals("Pizza Modifier")) {
					boolean pizza = booleanValue(stringValue);
					menuModifier.setPizzaModifier(pizza);

				}
			}
			if (menuModifier != null && StringUtils.isNotBlank(menuModifier.getName())) {
				objectList.add(menuModifier);
			}
		}
	}

	/**
	 * Follows the same header-driven steps as the XLSX item import. Here, though, Price and Cost
	 * take only the numeric cell value.
	 */
	public void doImportMenuItemFromXLS(List<Object> menuItemList, MenuCategory menuCategory, MenuGroup menuGroup, HSSFSheet menuItemSheet)
			throws Exception {
		Iterator rows = menuItemSheet.rowIterator();
		while (rows.hasNext()) {
			HSSFRow xlsRow = (HSSFRow) rows.next();
			if (xlsRow.getRowNum() == 0) {
				continue;
			}
			if (xlsRow.getRowNum() == 1) {
				boolean rowEmpty = isRowEmpty(xlsRow);
				if (rowEmpty == true) {
					return;
				}
			}

			Iterator<Cell> cellIterator = xlsRow.cellIterator();
			MenuItem menuItem = null;
			while (cellIterator.hasNext()) {
				Cell xlsCell = cellIterator.next();
				String stringValue = "";
				double doubleValue = 0;

				switch (xlsCell.getCellType()) {

					case Cell.CELL_TYPE_NUMERIC:
						doubleValue = xlsCell.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						stringValue = xlsCell.getStringCellValue();
						break;
					default:
						break;

				}
				String colValue = menuItemSheet.getRow(0).getCell(xlsCell.getColumnIndex()).getStringCellValue();
				if (colValue.equals("Product Category")) {

					// As in the XLSX path, a new category is saved here. Unlike there, the new group
					// below is not saved on its own.
					menuCategory = MenuCategoryDAO.getInstance().findCategoriesByName(stringValue);
					if (menuCategory == null) {
						menuCategory = new MenuCategory();
						menuCategory.setName(stringValue);
						menuCategory.setVisible(true);
						MenuCategoryDAO.getInstance().save(menuCategory);
					}
				}
				else if (colValue.equals("Product Group")) {
					menuGroup = MenuGroupDAO.getInstance().findMenuGroupByName(stringValue);
					if (menuGroup == null) {
						menuGroup = new MenuGroup();
						menuGroup.setName(stringValue);
						menuGroup.setVisible(true);
						// The category is reloaded through the DAO before the group is added to
						// its collection and the category is updated.
						menuCategory = MenuCategoryDAO.getInstance().initialize(menuCategory);
						menuGroup.setMenuCategoryId(menuCategory.getId());
						menuCategory.addTomenuGroups(menuGroup);
						MenuCategoryDAO.getInstance().update(menuCategory);

					}
				}
				else if (colValue.equals("Product Name")) {
					menuItem = new MenuItem();
					menuItem.setName(stringValue);
					menuItem.setMenuCategoryId(menuCategory.getId());
					menuItem.setMenuGroupId(menuGroup.getId());
					menuItem.setMenuGroupName(menuGroup.getName());
					menuItem.setMenuCategoryName(menuCategory.getName());
					menuItem.setDescription("");
					menuItem.setPrice(0.0);
					menuItem.setCost(0.0);
					menuItem.setSku("");
					menuItem.setBarcode("");
				}
				else if (colValue.equals("Product Description")) {
					menuItem.setDescription(stringValue);
				}
				else if (colValue.equals("Price")) {
					// Only a numeric cell sets the price here. A price typed as text, such as
					// "4.50", gives 0.
					menuItem.setPrice(doubleValue);
				}
				else if (colValue.equals("Cost")) {
					// Cost follows the same rule as Price: a cost stored as text gives 0.
					menuItem.setCost(doubleValue);
				}
				else if (colValue.equals("SKU")) {
					menuItem.setSku(stringValue);
				}
				else if (colValue.equals("Barcode")) {
					menuItem.setBarcode(stringValue);
				}
				else if (colValue.equals("Active")) {
					boolean active = booleanValue(stringValue);
					menuItem.setVisible(active);
				}
				else if (colValue.equals("Fractional Unit")) {
					boolean isFractional = booleanValue(stringValue);
					menuItem.setFractionalUnit(isFractional);
				}
				else if (colValue.equals("Inventory Item")) {
					boolean inventory = booleanValue(stringValue);
					menuItem.setInventoryItem(inventory);
				}
				else if (colValue.equals("Allow Price Override")) {
					boolean allowPriceOverride = booleanValue(stringValue);
					menuItem.setEditablePrice(allowPriceOverride);

				}

			}
			if (menuItem != null && StringUtils.isNotBlank(menuItem.getName())) {
				menuItemList.add(menuItem);
			}
		}
	}

	/**
	 * Identical in steps to the XLSX modifier import, with HSSF rows and sheets in place of XSSF
	 * ones.
	 */
	public void doImportMenuModifierFromXLS(List<Object> objectList, ModifierGroup menuModifierGroup, HSSFSheet menuModifierSheet) throws Exception {
		Iterator rows = menuModifierSheet.rowIterator();
		while (rows.hasNext()) {
			HSSFRow xlsRow = (HSSFRow) rows.next();
			if (xlsRow.getRowNum() == 0) {
				continue;
			}
			if (xlsRow.getRowNum() == 1) {
				boolean rowEmpty = isRowEmpty(xlsRow);
				if (rowEmpty == true) {
					return;
				}
			}

			Iterator<Cell> cellIterator = xlsRow.cellIterator();
			MenuModifier menuModifier = null;
			while (cellIterator.hasNext()) {
				Cell xlsCell = cellIterator.next();
				String stringValue = "";
				double doubleValue = 0;

				switch (xlsCell.getCellType()) {

					case Cell.CELL_TYPE_NUMERIC:
						doubleValue = xlsCell.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						stringValue = xlsCell.getStringCellValue();
						break;
					default:
						break;

				}
				String colValue = menuModifierSheet.getRow(0).getCell(xlsCell.getColumnIndex()).getStringCellValue();
				if (colValue.equals("Modifier Group")) {
					menuModifierGroup = ModifierGroupDAO.getInstance().findModifierGroupByName(stringValue);
					if (menuModifierGroup == null) {
						menuModifierGroup = new ModifierGroup();
						menuModifierGroup.setName(stringValue);
						ModifierGroupDAO.getInstance().saveOrUpdate(menuModifierGroup);
					}
				}
				else if (colValue.equals("Modifiers Name")) {
					menuModifier = MenuModifierDAO.getInstance().findName(stringValue);
					if (menuModifier == null) {
						menuModifier = new MenuModifier();
						menuModifier.setName(stringValue);
						menuModifierGroup.addTomodifiers(menuModifier);
					}
					else{
						menuModifier.setPrice(0.0);
					}
				}
				else if (colValue.equals("Price")) {
					menuModifier.setPrice(doubleValue(stringValue, doubleValue));
				}
				else if (colValue.equals("Active")) {
					boolean active = booleanValue(stringValue);
					menuModifier.setEnable(active);
				}
				else if (colValue.equals("Pizza Modifier")) {
					boolean pizza = booleanValue(stringValue);
					menuModifier.setPizzaModifier(pizza);

				}

			}
			if (menuModifier != null && StringUtils.isNotBlank(menuModifier.getName())) {
				objectList.add(menuModifier);
			}
		}
	}

	/**
	 * Text is tried first and the numeric cell value is the fallback. For example, ("3.5", 0)
	 * gives 3.5 and ("", 7.0) gives 7.0, because parsing "" throws. For ("abc", 0), the result is
	 * 0.
	 */
	private double doubleValue(String stringValue, double doubleValue) {
		double parseValue = 0.0;
		try {
			parseValue = Double.parseDouble(stringValue);
		} catch (Exception e) {
			parseValue = doubleValue;
		}
		return parseValue;
	}

	/**
	 * "Yes" and "YES" give true. "no", "true", "1" and the empty string all give false.
	 */
	private boolean booleanValue(String stringValue) {
		if (StringUtils.isEmpty(stringValue)) {
			return false;
		}
		if (stringValue.equalsIgnoreCase("yes")) {
			return true;
		}
		return false;
	}

	/**
	 * Missing cells (null) and cells of blank type count as empty. A string cell holding only
	 * spaces counts as content. If the row has no cells, the bounds give an empty range and the
	 * row counts as empty.
	 */
	public boolean isRowEmpty(Row row) {
		for (int c = row.getFirstCellNum(); c < row.getLastCellNum(); c++) {
			Cell cell = row.getCell(c);

			if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {

				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true on the first item whose barcode or SKU the DAO reports as already stored, and
	 * otherwise when two imported items share a barcode or SKU. Items left at the default ""
	 * barcode or SKU are not compared with each other.
	 */
	public boolean checkImporteMenuItemIsDublicate(List<MenuItem> menuItems){
		// A null list, like an empty one, reports no duplicate.
		if(menuItems == null){
			return false;
		}
		
		List<String> barcodes = new ArrayList<>();
		List<String> skus = new ArrayList<>();
		for(MenuItem item : menuItems){
			if (StringUtils.isNotEmpty(item.getBarcode())) {
				barcodes.add(item.getBarcode());
			}
			if (StringUtils.isNotEmpty(item.getSku())) {
				skus.add(item.getSku());
			}
			// The DAO is asked with each item's barcode and SKU as they are, "" included. The
			// first stored match returns true before any comparison within the list.
			boolean barcodeAlreadyExists = MenuItemDAO.getInstance().hasByBarcodeOrSKU(item.getBarcode(), item.getSku());
			if(barcodeAlreadyExists){
				return true;
			}
		}
		
		// A HashSet keeps one copy of each value. For example, barcodes ["A","B","A"] give a set
		// of 2 against a list of 3, so the result is true.
		Set<String> setOfBarcode = new HashSet<String>(barcodes);
		if(setOfBarcode.size() < barcodes.size()){
		    return true;
		}
		
		// The SKUs are compared the same way. A repeated SKU alone is enough for true, even when
		// all barcodes differ.
		Set<String> setOfSkus = new HashSet<String>(skus);
		if(setOfSkus.size() < skus.size()){
		    return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first stored item the DAO matches to an imported item's barcode and SKU. It
	 * returns null when the list is null or nothing matches.
	 */
	public MenuItem checkImporteMenuItemIsDublicate2(List<MenuItem> menuItems){
		if(menuItems == null){
			return null;
		}
		
		List<String> barcodes = new ArrayList<>();
		List<String> skus = new ArrayList<>();
		for(MenuItem item : menuItems){
			barcodes.add(item.getBarcode());
			skus.add(item.getSku());
			// Items are checked in list order, and the first match returns immediately, so later
			// items are not queried.
			MenuItem hasByBarcodeOrSKU = MenuItemDAO.getInstance().getMenuItemByBarcodeAndSKU(item.getBarcode(), item.getSku());
			if(hasByBarcodeOrSKU != null){
				return hasByBarcodeOrSKU;
			}
		}
		
		return null;
	}
}
