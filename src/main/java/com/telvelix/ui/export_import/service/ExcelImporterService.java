/*
 * Reads a menu spreadsheet from a file path, in .xlsx form through the XSSF classes or .xls form
 * through the HSSF classes, and turns it into one flat list of menu items, menu modifiers and
 * modifier groups. readXLSXFile and readXLSFile open the workbook, pass sheet 0 to the menu-item
 * importer and sheet 1 to the modifier importer, and both importers append to the same list. Each
 * importer treats row 0 as the header and maps every cell to a field by the header text in its
 * column, so the order of cells within a row decides which category, group or modifier group a
 * later cell attaches to. Categories, groups, units and, for .xls, modifier groups that are not
 * found by name are saved through their DAOs while reading. Items and modifiers are not saved
 * here; they are returned in the list. The duplicate checks compare the collected items' barcodes
 * and SKUs with the database.
 */
package com.telvelix.ui.export_import.service;

import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelImporterService {
	/**
	 * Eagerly created shared instance; the class holds no per-call state, so the read methods
	 * reuse it.
	 */
	private static final ExcelImporterService instance = new ExcelImporterService();

	public static ExcelImporterService getInstance() {
		return instance;
	}

	/**
	 * The category and group parameters are only starting values. They are reassigned inside the
	 * loop and carry over between rows, so a row whose category or group cell is blank reuses the
	 * ones from the row before it. The caller's own references are not changed.
	 */
	public void doImportMenuItemFromXLSX(List<Object> exportableList, MenuCategory maincategory, MenuGroup mainmenuGroup, XSSFSheet xssfSheetMenuItem) throws Exception {
		Iterator<Row> menuItemIterator = xssfSheetMenuItem.rowIterator();
		while (menuItemIterator.hasNext()) {
			XSSFRow row = (XSSFRow) menuItemIterator.next();
			// Row 0 is the header row; its texts pick the field for each column.
			if (row.getRowNum() == 0) {
				continue;
			}
			// Only row 1 is tested here: if it is empty the whole sheet counts as having no data.
			// Later empty rows are handled by the SKU check below.
			if (row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			// The third column (index 2) must hold a non-blank cell; rows without one are skipped
			// entirely.
			Cell cellSKU = row.getCell(2);
			if (cellSKU == null || cellSKU.getCellType() == Cell.CELL_TYPE_BLANK) {
				continue;
			}
			// The cell iterator visits only cells that exist, so an absent cell leaves its field
			// at the default set when Product Name is read.
			Iterator<Cell> cellListPerRow = row.cellIterator();
			MenuItem menuItem = null;
			while (cellListPerRow.hasNext()) {
				Cell cell1 = cellListPerRow.next();
				// Both values are reset for every cell. Formula, boolean and blank cells leave
				// both at their defaults, which is "" and 0.
				String cellValueString = "";
				double cellValueNumeric = 0;
				switch (cell1.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						cellValueNumeric = cell1.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						cellValueString = cell1.getStringCellValue();
						break;
					default:
						break;
				}

				// The header is found by the data cell's column index; a column with no header
				// cell is ignored.
				XSSFCell headerCell = xssfSheetMenuItem.getRow(0).getCell(cell1.getColumnIndex());
				if (headerCell == null) {
					continue;
				}
				String menuname = headerCell.getStringCellValue();
				// Header texts are compared case-insensitively in this .xlsx path.
				if (menuname.equalsIgnoreCase("Product Category")) {
					if (StringUtils.isNotBlank(cellValueString)) {
						// A category is looked up by the full cell text; if it is absent, a new
						// visible one is saved with the name cut to 120 characters.
						maincategory = MenuCategoryDAO.getInstance().findCategoriesByName(cellValueString);
						if (maincategory == null) {
							maincategory = new MenuCategory();
							maincategory.setName(truncate(cellValueString, 120));
							maincategory.setVisible(true);
							MenuCategoryDAO.getInstance().save(maincategory);
						}
					}
				} else if (menuname.equalsIgnoreCase("Product Group")) {
					// A group is resolved only once some category is known. A blank cell keeps the
					// previous row's group.
					if (StringUtils.isNotBlank(cellValueString) && maincategory != null) {
						mainmenuGroup = MenuGroupDAO.getInstance().findMenuGroupByName(cellValueString);
						if (mainmenuGroup == null) {
							mainmenuGroup = new MenuGroup();
							mainmenuGroup.setName(truncate(cellValueString, 120));
							mainmenuGroup.setVisible(true);
							// The new group gets the category id before it is saved. It is then
							// added to the initialized category's group list, and the category is
							// updated so that it holds the link.
							maincategory = MenuCategoryDAO.getInstance().initialize(maincategory);
							mainmenuGroup.setMenuCategoryId(maincategory.getId());
							MenuGroupDAO.getInstance().saveOrUpdate(mainmenuGroup);
							maincategory.addTomenuGroups(mainmenuGroup);
							MenuCategoryDAO.getInstance().update(maincategory);
						}
					}
				} else if (menuname.equalsIgnoreCase("Product Name")) {
					// Each Product Name cell starts a fresh item with empty or zero defaults. The
					// Description, Price, SKU and similar branches below write to this item, so
					// those columns need to come after Product Name in the row.
					menuItem = new MenuItem();
					menuItem.setName(truncate(cellValueString, 255));
					if (maincategory != null) {
						menuItem.setMenuCategoryId(maincategory.getId());
						menuItem.setMenuCategoryName(maincategory.getName());
					}
					if (mainmenuGroup != null) {
						menuItem.setMenuGroupId(mainmenuGroup.getId());
						menuItem.setMenuGroupName(mainmenuGroup.getName());
					}
					menuItem.setDescription("");
					menuItem.setPrice(0.00);
					menuItem.setCost(0.00);
					menuItem.setSku("");
					menuItem.setBarcode("");
				} else if (menuname.equalsIgnoreCase("Product Description")) {
					menuItem.setDescription(truncate(cellValueString, 512));
				} else if (menuname.equalsIgnoreCase("Price")) {
					// A text cell is parsed as a number. For a numeric cell the empty string fails
					// to parse, so its value is used: "12.50" gives 12.5, a numeric 3 gives 3.0,
					// and "abc" gives 0.
					menuItem.setPrice(parseDoubleOrDefault(cellValueString, cellValueNumeric));
				} else if (menuname.equalsIgnoreCase("Cost")) {
					menuItem.setCost(parseDoubleOrDefault(cellValueString, cellValueNumeric));
				} else if (menuname.equalsIgnoreCase("SKU")) {
					if (StringUtils.isNotBlank(cellValueString)) {
						menuItem.setSku(cellValueString);
					}
					else {
						// A numeric SKU is cast to int, so 1234.0 becomes "1234". Zero or negative
						// values leave the SKU as "".
						if (cellValueNumeric > 0) {
							menuItem.setSku(String.valueOf((int) cellValueNumeric));
						}
					}
				} else if (menuname.equalsIgnoreCase("Unit Code")) {
					if (StringUtils.isNotBlank(cellValueString)) {
						// The unit is looked up by the trimmed code; a new unit uses the cell text
						// as both its code and its name.
						String unitCode = cellValueString.trim();
						InventoryUnitDAO dao = InventoryUnitDAO.getInstance();
						InventoryUnit inventoryUnit = dao.findByCode(unitCode);
						if (inventoryUnit == null) {
							inventoryUnit = new InventoryUnit();
							inventoryUnit.setCode(cellValueString);
							inventoryUnit.setName(cellValueString);
							dao.save(inventoryUnit);
						}
						menuItem.setUnit(inventoryUnit);
					}
				} else if (menuname.equalsIgnoreCase("Barcode")) {
					if (StringUtils.isNotBlank(cellValueString)) {
						menuItem.setBarcode(cellValueString);
					}
					else {
						// A barcode cell that is blank or of another type gives "0", because the
						// numeric value defaults to 0. Numeric barcodes are cast to long, so any
						// fraction is dropped.
						menuItem.setBarcode(String.valueOf((long) cellValueNumeric));
					}
				} else if (menuname.equalsIgnoreCase("Active")) {
					// The Active and flag columns below are true only for the text "yes" in any
					// case.
					menuItem.setVisible(parseYes(cellValueString));
				} else if (menuname.equalsIgnoreCase("Fractional Unit")) {
					menuItem.setFractionalUnit(parseYes(cellValueString));
				} else if (menuname.equalsIgnoreCase("Inventory Item")) {
					menuItem.setInventoryItem(parseYes(cellValueString));
				} else if (menuname.equalsIgnoreCase("Allow Price Override")) {
					menuItem.setEditablePrice(parseYes(cellValueString));
				}
			}
			// A row with no Product Name cell yields no item, and an item whose name is blank is
			// dropped.
			if (menuItem == null) {
				continue;
			}
			if (StringUtils.isNotBlank(menuItem.getName())) {
				exportableList.add(menuItem);
			}
		}
	}

	/**
	 * Returns null unchanged; a 130-character input with maxLength 120 comes back as its first 120
	 * characters.
	 */
	private String truncate(String input, int maxLength) {
		// truncate string
		if (input != null && input.length() > maxLength) {
			return input.substring(0, maxLength);
		}
		return input;
	}

	/**
	 * The group parameter is a starting value that carries over rows, like the category in the
	 * item importer. Groups are cached by cell text for the length of this call, so repeated names
	 * in later rows reuse the same object and need no new lookup.
	 */
	public void doImportMenuModifierFromXLSX(List<Object> exportableList, ModifierGroup modifierGroup, XSSFSheet xssfSheetModifierItem) throws Exception {
		Iterator<Row> modifierItemIterator = xssfSheetModifierItem.rowIterator();
		Map<String, ModifierGroup> modifierGroupMap = new HashMap<>();
		while (modifierItemIterator.hasNext()) {
			XSSFRow row = (XSSFRow) modifierItemIterator.next();
			if (row.getRowNum() == 0) {
				continue;
			}
			if (row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			Iterator<Cell> cellListPerRow = row.cellIterator();
			MenuModifier modifier = null;
			while (cellListPerRow.hasNext()) {
				Cell cell2 = cellListPerRow.next();
				String cellValueString = "";
				double cellValueNumeric = 0;
				switch (cell2.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						cellValueNumeric = cell2.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						cellValueString = cell2.getStringCellValue();
						break;
					default:
						break;
				}

				XSSFCell headCell = xssfSheetModifierItem.getRow(0).getCell(cell2.getColumnIndex());
				if (headCell == null) {
					continue;
				}
				String menuname = headCell.getStringCellValue();
				if (menuname.equalsIgnoreCase("Modifier Group")) {
					// The cache is keyed by the raw cell text. A group found in neither the cache
					// nor the database is created with a maximum quantity of 1 and is not saved
					// here.
					modifierGroup = modifierGroupMap.get(cellValueString);
					if (modifierGroup == null) {
						modifierGroup = ModifierGroupDAO.getInstance().findModifierGroupByName(cellValueString);
						if (modifierGroup == null) {
							modifierGroup = new ModifierGroup();
							modifierGroup.setName(truncate(cellValueString, 120));
							modifierGroup.setMaxQuantity(1);
							modifierGroupMap.put(cellValueString, modifierGroup);
						} else {
							modifierGroupMap.put(cellValueString, modifierGroup);
						}
					}
				} else if (menuname.equalsIgnoreCase("Modifiers Name")) {
					// An existing modifier is undeleted and its price reset to 0, then added to
					// the current group unless the group's list already contains it. A new
					// modifier is always added to the group.
					modifier = MenuModifierDAO.getInstance().findName(cellValueString);
					if (modifier == null) {
						modifier = new MenuModifier();
						modifier.setName(truncate(cellValueString, 120));
						modifierGroup.addTomodifiers(modifier);
					} else {
						modifier.setDeleted(false);
						modifier.setPrice(0.00);
						List<MenuModifier> modifiers = modifierGroup.getModifiers();
						if (modifiers == null) {
							modifierGroup.addTomodifiers(modifier);
						}
						else if (modifiers != null && !modifiers.contains(modifier)) {
							modifierGroup.addTomodifiers(modifier);
						}
					}
					modifier.setModifierGroup(modifierGroup);
				} else if (menuname.equals("Price")) {
					modifier.setPrice(parseDoubleOrDefault(cellValueString, cellValueNumeric));
				} else if (menuname.equals("Active")) {
					modifier.setEnable(parseYes(cellValueString));
				} else if (menuname.equals("Pizza Modifier")) {
					modifier.setPizzaModifier(parseYes(cellValueString));
				}
			}
			// A modifier is appended for each row that names one. The group is appended only once,
			// because contains stops a second copy, and it is appended even on rows with no
			// modifier.
			if (modifier != null && StringUtils.isNotBlank(modifier.getName())) {
				exportableList.add(modifier);
			}
			if (modifierGroup != null) {
				if (StringUtils.isNotBlank(modifierGroup.getName())) {
					if (!exportableList.contains(modifierGroup)) {
						exportableList.add(modifierGroup);
					}
				}
			}
		}
	}

	/**
	 * Follows the same flow as the .xlsx item import, with these differences: exact header
	 * matching, no check for an absent header cell, Price and Cost read only numeric cells, the
	 * SKU is always set, there is no Unit Code column, and a new group is not saved by its own DAO
	 * call; it is added to the category, which is then updated.
	 */
	public void doImportMenuItemFromXLS(List<Object> exportableList, MenuCategory maincategory, MenuGroup mainmenuGroup, HSSFSheet xssfSheetMenuItem) throws Exception {
		Iterator<Row> menuItemIterator = xssfSheetMenuItem.rowIterator();
		while (menuItemIterator.hasNext()) {
			HSSFRow row = (HSSFRow) menuItemIterator.next();

			if (row.getRowNum() == 0) {
				continue;
			}
			if (row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			Cell cellSKU = row.getCell(2);
			if (cellSKU == null || cellSKU.getCellType() == Cell.CELL_TYPE_BLANK) {
				continue;
			}
			Iterator<Cell> cellListPerRow = row.cellIterator();
			MenuItem menuItem = null;
			while (cellListPerRow.hasNext()) {
				Cell cell1 = cellListPerRow.next();
				String cellValueString = "";
				double cellValueNumeric = 0;
				switch (cell1.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						cellValueNumeric = cell1.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						cellValueString = cell1.getStringCellValue();
						break;
					default:
						break;
				}

				// Every column that holds a data cell is expected to have a header cell in row 0.
				String menuname = xssfSheetMenuItem.getRow(0).getCell(cell1.getColumnIndex()).getStringCellValue();
				if (menuname.equals("Product Category")) {
					if (StringUtils.isNotBlank(cellValueString)) {
						maincategory = MenuCategoryDAO.getInstance().findCategoriesByName(cellValueString);
						if (maincategory == null) {
							maincategory = new MenuCategory();
							maincategory.setName(truncate(cellValueString, 120));
							maincategory.setVisible(true);
							MenuCategoryDAO.getInstance().save(maincategory);
						}
					}
				} else if (menuname.equals("Product Group")) {
					if (StringUtils.isNotBlank(cellValueString) && maincategory != null) {
						mainmenuGroup = MenuGroupDAO.getInstance().findMenuGroupByName(cellValueString);
						if (mainmenuGroup == null) {
							mainmenuGroup = new MenuGroup();
							mainmenuGroup.setName(truncate(cellValueString, 120));
							mainmenuGroup.setVisible(true);
							maincategory = MenuCategoryDAO.getInstance().initialize(maincategory);
							mainmenuGroup.setMenuCategoryId(maincategory.getId());
							maincategory.addTomenuGroups(mainmenuGroup);
							MenuCategoryDAO.getInstance().update(maincategory);
						}
					}
				} else if (menuname.equals("Product Name")) {
					menuItem = new MenuItem();
					menuItem.setName(truncate(cellValueString, 255));
					if (maincategory != null) {
						menuItem.setMenuCategoryId(maincategory.getId());
						menuItem.setMenuCategoryName(maincategory.getName());
					}
					if (mainmenuGroup != null) {
						menuItem.setMenuGroupId(mainmenuGroup.getId());
						menuItem.setMenuGroupName(mainmenuGroup.getName());
					}

					menuItem.setDescription("");
					menuItem.setPrice(0.00);
					menuItem.setCost(0.00);
					menuItem.setSku("");
					menuItem.setBarcode("");
				} else if (menuname.equals("Product Description")) {
					menuItem.setDescription(truncate(cellValueString, 512));
				} else if (menuname.equals("Price")) {
					// Only a numeric cell sets the price; a text cell such as "9.99" gives 0.
					menuItem.setPrice(cellValueNumeric);
				} else if (menuname.equals("Cost")) {
					menuItem.setCost(cellValueNumeric);
				} else if (menuname.equals("SKU")) {
					if (StringUtils.isNotBlank(cellValueString)) {
						menuItem.setSku(cellValueString);
					}
					else {
						// A blank or non-numeric SKU cell gives "0", and 1234.0 gives "1234".
						menuItem.setSku(String.valueOf((int) cellValueNumeric));
					}
				} else if (menuname.equals("Barcode")) {
					if (StringUtils.isNotBlank(cellValueString)) {
						menuItem.setBarcode(cellValueString);
					}
					else {
						menuItem.setBarcode(String.valueOf((long) cellValueNumeric));
					}
				} else if (menuname.equals("Active")) {
					menuItem.setVisible(parseYes(cellValueString));
				} else if (menuname.equals("Fractional Unit")) {
					menuItem.setFractionalUnit(parseYes(cellValueString));
				} else if (menuname.equals("Inventory Item")) {
					menuItem.setInventoryItem(parseYes(cellValueString));
				} else if (menuname.equals("Allow Price Override")) {
					menuItem.setEditablePrice(parseYes(cellValueString));
				}
			}
			if (menuItem == null) {
				continue;
			}
			if (StringUtils.isNotBlank(menuItem.getName())) {
				exportableList.add(menuItem);
			}
		}
	}

	/**
	 * Each Modifier Group cell looks the group up in the database and saves a new one at once;
	 * nothing is cached. An existing modifier only has its price reset, and groups are not added
	 * to the returned list.
	 */
	public void doImportMenuModifierFromXLS(List<Object> exportableList, ModifierGroup modifierGroup, HSSFSheet xssfSheetModifierItem) throws Exception {
		Iterator<Row> modifierItemIterator = xssfSheetModifierItem.rowIterator();
		while (modifierItemIterator.hasNext()) {
			HSSFRow row = (HSSFRow) modifierItemIterator.next();
			if (row.getRowNum() == 0) {
				continue;
			}
			if (row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			Iterator<Cell> cellListPerRow = row.cellIterator();
			MenuModifier modifier = null;
			while (cellListPerRow.hasNext()) {
				Cell cell2 = cellListPerRow.next();
				String cellValueString = "";
				double cellValueNumeric = 0;
				switch (cell2.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						cellValueNumeric = cell2.getNumericCellValue();
						break;
					case Cell.CELL_TYPE_STRING:
						cellValueString = cell2.getStringCellValue();
						break;
					default:
						break;
				}

				String menuname = xssfSheetModifierItem.getRow(0).getCell(cell2.getColumnIndex()).getStringCellValue();
				if (menuname.equals("Modifier Group")) {
					modifierGroup = ModifierGroupDAO.getInstance().findModifierGroupByName(cellValueString);
					if (modifierGroup == null) {
						modifierGroup = new ModifierGroup();
						modifierGroup.setName(truncate(cellValueString, 120));
						ModifierGroupDAO.getInstance().saveOrUpdate(modifierGroup);
					}
				} else if (menuname.equals("Modifiers Name")) {
					modifier = MenuModifierDAO.getInstance().findName(cellValueString);
					if (modifier == null) {
						modifier = new MenuModifier();
						modifier.setName(truncate(cellValueString, 120));
						modifierGroup.addTomodifiers(modifier);
					} else {
						modifier.setPrice(0.00);
					}
				} else if (menuname.equals("Price")) {
					modifier.setPrice(parseDoubleOrDefault(cellValueString, cellValueNumeric));
				} else if (menuname.equals("Active")) {
					modifier.setEnable(parseYes(cellValueString));
				} else if (menuname.equals("Pizza Modifier")) {
					modifier.setPizzaModifier(parseYes(cellValueString));
				}
			}
			// A row without a Modifiers Name cell adds nothing; a blank name is dropped.
			if (modifier == null) {
				continue;
			}
			if (StringUtils.isNotBlank(modifier.getName())) {
				exportableList.add(modifier);
			}
		}
	}

	/**
	 * Any parse failure, including a null or empty string, returns the default: ("7.5", 2) gives
	 * 7.5 and ("", 2) gives 2.
	 */
	private double parseDoubleOrDefault(String value, double defaultValue) {
		double d = 0.00;
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {
			d = defaultValue;
		}
		return d;
	}

	/**
	 * Only "yes" in any case is true; "Y", "true" and "1" are all false.
	 */
	private boolean parseYes(String text) {
		if (StringUtils.isEmpty(text)) {
			return false;
		}
		if (text.equalsIgnoreCase("yes")) {
			return true;
		}
		return false;
	}

	/**
	 * getLastCellNum is one past the last cell, so cells 0 to 2 give the range 0 up to 3. A row
	 * with no cells reports -1 for both bounds, the loop does not run, and the row counts as
	 * empty.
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
	 * Returns true on the first barcode or SKU already known to the database, or when two imported
	 * items share a barcode or an SKU. Empty ones are not compared with each other.
	 */
	public boolean checkImporteMenuItemIsDublicate(List<MenuItem> menuItems) {
		// A null list counts as having no duplicates.
		if (menuItems == null) {
			return false;
		}
		MenuItem menuItem = null;
		List<String> barcodes = new ArrayList<>();
		List<String> skus = new ArrayList<>();
		//Here's whats its looping menus items and checking against database to see if sku and barcode already exists if does it returns true
		for (int i = 0; i < menuItems.size(); i++) {
			menuItem = menuItems.get(i);
			if (StringUtils.isNotEmpty(menuItem.getBarcode())) {
				barcodes.add(menuItem.getBarcode());
			}
			if (StringUtils.isNotEmpty(menuItem.getSku())) {
				skus.add(menuItem.getSku());
			}
			// The database check runs for every item, even when its barcode or SKU is empty, and
			// the first match ends the method, so later items are not checked.
			if (MenuItemDAO.getInstance().hasByBarcodeOrSKUOrMenuItemName(menuItem.getBarcode(), menuItem.getSku())) {
				return true;
			}
		}
		//Its checking if new list has sam entries which would in case showcase duplicates.
		Set<String> uniqueElements = new HashSet<>(barcodes);
		if (uniqueElements.size() < barcodes.size()) {
			return true;
		}
		uniqueElements = new HashSet<>(skus);
		if (uniqueElements.size() < skus.size()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first stored item that the DAO finds for an imported item's barcode and SKU,
	 * checked in list order, or null when there is none or the list is null.
	 */
	public MenuItem checkImporteMenuItemIsDublicate2(List<MenuItem> menuItems) {
		if (menuItems == null) {
			return null;
		}
		MenuItem menuItem = null;
		List<String> barcodes = new ArrayList<>();
		List<String> skus = new ArrayList<>();
		for (int i = 0; i < menuItems.size(); i++) {
			menuItem = menuItems.get(i);
			barcodes.add(menuItem.getBarcode());
			skus.add(menuItem.getSku());
			MenuItem menuItemByBarcodeAndSKU = MenuItemDAO.getInstance().getMenuItemByBarcodeAndSKU(menuItem.getBarcode(), menuItem.getSku());
			if (menuItemByBarcodeAndSKU != null) {
				return menuItemByBarcodeAndSKU;
			}
		}
		return null;
	}

	/**
	 * Returns null after showing an error dialog when any step fails, for example a missing file
	 * or a workbook with fewer than two sheets, so callers must check for null.
	 */
	public List<Object> readXLSXFile(String fileLocation) throws Exception {
		XSSFWorkbook xssfWorkBook = null;
		// List to hold Pojo Objects
		List<Object> exportableList = new ArrayList<>();
		// Single-element holders whose entries are still null when passed, so the importers start
		// with no category, group or modifier group.
		final MenuCategory[] maincategory = new MenuCategory[1];
		final MenuGroup[] mainmenuGroup = new MenuGroup[1];
		final ModifierGroup[] modifierGroup = new ModifierGroup[1];
		InputStream inputStream = null;
		try {
			// Read the Excel file from File System
			inputStream = new FileInputStream(fileLocation);
			// Create an Excel Work Book instance
			xssfWorkBook = new XSSFWorkbook(inputStream);
			// Get the excel file first sheet
			XSSFSheet xssfSheetMenuItem = xssfWorkBook.getSheetAt(0);
			getInstance().doImportMenuItemFromXLSX(exportableList, maincategory[0], mainmenuGroup[0], xssfSheetMenuItem);

			// Get the excel file second sheet
			XSSFSheet xssfSheetModifierItem = xssfWorkBook.getSheetAt(1);
			getInstance().doImportMenuModifierFromXLSX(exportableList, modifierGroup[0], xssfSheetModifierItem);
		} catch (Exception e) {
			// The dialog shows the exception's message, which may be null.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return null;
		} finally {
			// Closing runs on both success and failure; the workbook is closed before the stream
			// it was read from.
			if (xssfWorkBook != null) {
				// Close the excel file after reading
				xssfWorkBook.close();
			}
			// Close the input file stream
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return exportableList;
	}

	/**
	 * Follows the same steps as the .xlsx reader through the HSSF classes, with the same
	 * null-on-failure return; here the stream is closed before the workbook.
	 */
	public List<Object> readXLSFile(String fileLocation) throws Exception {
		HSSFWorkbook workBook = null;
		List<Object> exportableList = new ArrayList<>();
		MenuCategory maincategory = null;
		MenuGroup mainmenuGroup = null;
		ModifierGroup modifierGroup = null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(fileLocation);
			workBook = new HSSFWorkbook(inputStream);
			HSSFSheet sheet = workBook.getSheetAt(0);
			getInstance().doImportMenuItemFromXLS(exportableList, maincategory, mainmenuGroup, sheet);
			sheet = workBook.getSheetAt(1);
			getInstance().doImportMenuModifierFromXLS(exportableList, modifierGroup, sheet);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return null;
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (workBook != null) {
				workBook.close();
			}
		}
		return exportableList;
	}
}
