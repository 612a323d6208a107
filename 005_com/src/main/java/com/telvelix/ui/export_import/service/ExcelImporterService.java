/*
 * Reads a menu workbook in XLSX or XLS form: the first sheet becomes menu items and the second
 * becomes modifiers, with every cell routed to a field by the header text in row 0 of its column.
 * Both sheet readers append to one shared List<Object>, so the list holds items first, then
 * modifiers and, for XLSX, modifier groups. Categories, groups and inventory units named in the
 * item sheet are looked up by name and, when missing, created and saved at once during reading,
 * while items and modifiers are only collected for the caller. The duplicate checks compare a list
 * of items against the database by barcode and SKU, and the boolean check also compares the list
 * against itself.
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

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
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
	 * The only field is this instance, so the shared service carries no state from one import to
	 * the next.
	 */
	private static final ExcelImporterService instance = new ExcelImporterService();
	
	public static ExcelImporterService getInstance() {
		return instance;
	}
	
	/**
	 * The menuCategory and menuGroup parameters are reassigned as rows are read and are never
	 * reset, so a row whose category or group cell is blank or numeric inherits the values from
	 * the last row that set them.
	 */
	public void doImportMenuItemFromXLSX(List<Object> itemList, MenuCategory menuCategory, MenuGroup menuGroup, XSSFSheet menuSheet) throws Exception  {
		
		int rowNumber = 0;
		Iterator<Row> rowIterator = menuSheet.rowIterator();
		
		while (rowIterator.hasNext()) {
			XSSFRow row = (XSSFRow) rowIterator.next();
			
			if (row.getRowNum() == 0) { //skip header row
				continue;
			}
			
			// Only row 1 is tested; if it is empty the whole sheet is abandoned, while empty rows
			// further down are just iterated and yield no item.
			if (row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			
			//Rows with a blank third column are skipped.
			Cell menuItemCell = row.getCell(2);
			if(menuItemCell == null || (menuItemCell != null && menuItemCell.getCellType() == XSSFCell.CELL_TYPE_BLANK)) {
				continue;
			}
			
			Iterator<Cell> cellIterator = row.cellIterator();
			MenuItem menuItem = null;
			
			while (cellIterator.hasNext()) {
				XSSFCell cell = (XSSFCell) cellIterator.next();

				String stringCellValue = "";
				double numericValue = 0;
				
				// Only numeric and string cells are read; any other cell type leaves both values
				// at their defaults of "" and 0.
				switch (cell.getCellType()) {
					case XSSFCell.CELL_TYPE_NUMERIC:
						numericValue = cell.getNumericCellValue();
						break;
					case XSSFCell.CELL_TYPE_STRING:
						stringCellValue = cell.getStringCellValue();
						break;				
				}

				// rowNumber is never changed, so this always reads row 0 and each cell is named by
				// the header text in its own column.
				XSSFRow xSSFRow = menuSheet.getRow(rowNumber);				
				XSSFCell headerCell  =  xSSFRow.getCell(cell.getColumnIndex());

				if (headerCell == null)
					continue;
						 
				String headerColumnName = headerCell.getStringCellValue();
			
				// Header names are matched ignoring case here, so "product category" also works in
				// XLSX files.
				if (headerColumnName.equalsIgnoreCase("Product Category")) {
					if(StringUtils.isNotBlank(stringCellValue)) {
						menuCategory = MenuCategoryDAO.getInstance().findCategoriesByName(stringCellValue);
						
						if (menuCategory == null) {
							menuCategory = new MenuCategory();
							menuCategory.setName(stringCellValue);
							menuCategory.setVisible(true);
							MenuCategoryDAO.getInstance().save(menuCategory);
						}
					}
				}
				else if (headerColumnName.equalsIgnoreCase("Product Group")) {
					if(StringUtils.isNotBlank(stringCellValue)) {
						// A group is resolved only once some category is known, from this row or
						// an earlier one; otherwise the group cell is ignored and menuGroup keeps
						// its previous value.
						if (menuCategory != null) {
							// The lookup is by name alone, so an existing group with this name is
							// used whatever category it belongs to.
							menuGroup = MenuGroupDAO.getInstance().findMenuGroupByName(stringCellValue);
							
							if (menuGroup == null) {
								menuGroup = new MenuGroup();
								menuGroup.setName(stringCellValue);
								menuGroup.setVisible(true);
						
								// The category is passed through MenuCategoryDAO.initialize and
								// replaced by its result before its id is copied and the new group
								// is added to it.
								menuCategory = MenuCategoryDAO.getInstance().initialize(menuCategory);
								menuGroup.setMenuCategoryId(menuCategory.getId());
								MenuGroupDAO.getInstance().saveOrUpdate(menuGroup);
								menuCategory.addTomenuGroups(menuGroup);
								MenuCategoryDAO.getInstance().update(menuCategory);
							}
						}
							
					}
						
				}
				else if (headerColumnName.equalsIgnoreCase("Product Name")) {
					// Cells arrive in column order, and each later item column writes to the item
					// created here, so the Product Name column must sit to the left of
					// Description, Price, Cost, SKU, Unit Code, Barcode and the yes/no columns.
					menuItem = new MenuItem();
					menuItem.setName(stringCellValue);
				
					if(menuCategory != null) {
						menuItem.setMenuCategoryId(menuCategory.getId());
						menuItem.setMenuCategoryName(menuCategory.getName());
					}
					if(menuGroup != null) {
						menuItem.setMenuGroupId(menuGroup.getId());
						menuItem.setMenuGroupName(menuGroup.getName());
					}
					menuItem.setDescription("");
					menuItem.setPrice(0.0);															
					menuItem.setCost(0.0);
					menuItem.setSku("");
					menuItem.setBarcode("");
				}
				else if (headerColumnName.equalsIgnoreCase("Product Description")) {
					menuItem.setDescription(stringCellValue);
				}
				else if (headerColumnName.equalsIgnoreCase("Price")) {
					// parsePrice tries the text first and falls back to the number: a numeric cell
					// 4.5 gives "" as text, parsing fails, and 4.5 is used; a text cell "3.25"
					// gives 3.25; the text "abc" falls back to 0.
					menuItem.setPrice(parsePrice(stringCellValue, numericValue));
				}
				else if (headerColumnName.equalsIgnoreCase("Cost")) {
					menuItem.setCost(parsePrice(stringCellValue, numericValue));
				}
				else if (headerColumnName.equalsIgnoreCase("SKU")) {
					menuItem.setSku(stringCellValue);
				}
				else if (headerColumnName.equalsIgnoreCase("Unit Code")) {
					if(StringUtils.isNotBlank(stringCellValue)) {
						String stringCellVale = stringCellValue.trim();
						InventoryUnitDAO inventoryUnitDAO = InventoryUnitDAO.getInstance();
						// The unit is looked up by the trimmed code; when none is found a new unit
						// is created and saved immediately, before the item itself is stored
						// anywhere.
						InventoryUnit inventoryUnit = inventoryUnitDAO.findInventoryUnitByCode(stringCellVale);
						
						if (inventoryUnit == null) {
							inventoryUnit = new InventoryUnit();
							inventoryUnit.setCode(stringCellValue);
							inventoryUnit.setName(stringCellValue);
							inventoryUnitDAO.save(inventoryUnit);
						}
						menuItem.setUnit(inventoryUnit);
					}
				}
				else if (headerColumnName.equalsIgnoreCase("Barcode")) {
					menuItem.setBarcode(stringCellValue);
				}
				else if (headerColumnName.equalsIgnoreCase("Active")) {
					// Only a text cell reading "yes" in any case sets the flag; "Y", "true", a
					// numeric 1 or a blank cell all give false.
					boolean value = parseYesNo(stringCellValue);
					menuItem.setVisible(value);
				}
				else if (headerColumnName.equalsIgnoreCase("Fractional Unit")) {
					boolean value = parseYesNo(stringCellValue);
					menuItem.setFractionalUnit(value);
				}
				else if (headerColumnName.equalsIgnoreCase("Inventory Item")) {
					boolean value = parseYesNo(stringCellValue);
					menuItem.setInventoryItem(value);
				}
				else if (headerColumnName.equalsIgnoreCase("Allow Price Override")) {
					boolean value = parseYesNo(stringCellValue);
					menuItem.setEditablePrice(value);
				}
			}
			
			// An item is kept only if the row had a Product Name cell with non-blank text; a
			// numeric name yields "" and drops the row.
			if (menuItem != null && StringUtils.isNotBlank(menuItem.getName())) {
				itemList.add(menuItem);
			}
		}
	}
	
	/**
	 * Unlike the item reader, no column is required to be filled, and modifierGroup carries over
	 * from row to row like the category in the item reader.
	 */
	public void doImportMenuModifierFromXLSX(List<Object> itemList, ModifierGroup modifierGroup, XSSFSheet modifierSheet) throws Exception {
		int rowNumber;
		MenuModifier menuModifier;
		// Caches groups by name for this call only, so repeated names in the sheet resolve to one
		// ModifierGroup object; groups created here are not saved, only returned through itemList.
		Map<String, ModifierGroup> modifierGroupMap = new HashMap<String, ModifierGroup>();
		
		Iterator<Row> modifierRowIterator= modifierSheet.rowIterator();
		
		while (modifierRowIterator.hasNext()) {
			XSSFRow row = (XSSFRow) modifierRowIterator.next();
			rowNumber = 0;
			
			if(row.getRowNum() == 0) //skip header row
				continue;
			
			if(row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			
			Iterator<Cell> cellIterator = row.cellIterator();
			menuModifier = null;
				
			while (cellIterator.hasNext()) {
				XSSFCell cell = (XSSFCell) cellIterator.next();

				String stringCellValue = "";
				double numericValue = 0;
				
				switch (cell.getCellType()) {
					case XSSFCell.CELL_TYPE_NUMERIC:
						numericValue = cell.getNumericCellValue();
						break;
					case XSSFCell.CELL_TYPE_STRING:
						stringCellValue = cell.getStringCellValue();
						break;				
				}
				
				XSSFRow xSSFRow = modifierSheet.getRow(rowNumber);				
				XSSFCell headerCell  =  xSSFRow .getCell(cell.getColumnIndex());

				if (headerCell == null)
					continue;
						 
				String headerColumnName = headerCell.getStringCellValue();
			
				if(headerColumnName.equalsIgnoreCase("Modifier Group")) {					
					// Resolution order is this call's cache, then the database by name, then a new
					// unsaved group; the result is cached whichever way it was found.
					modifierGroup = modifierGroupMap.get(stringCellValue);
					
					if(modifierGroup == null) {
						modifierGroup = ModifierGroupDAO.getInstance().findModifierGroupByName(stringCellValue);
						
						if(modifierGroup == null) {							
							modifierGroup = new ModifierGroup();
							modifierGroup.setName(stringCellValue);
							modifierGroupMap.put(stringCellValue, modifierGroup);
						}
						else {
							modifierGroupMap.put(stringCellValue, modifierGroup);
						}
					}
				}
				else if(headerColumnName.equalsIgnoreCase("Modifiers Name")) {
					// A modifier found by name is marked not deleted and its price reset to 0, so
					// a Price cell to its right overwrites that 0; it joins the current group only
					// if the group does not already contain it.
					menuModifier = MenuModifierDAO.getInstance().findName(stringCellValue);
					if(menuModifier == null) {
						menuModifier = new MenuModifier();
						menuModifier.setName(stringCellValue);
						// A modifier group must already be resolved here, from this row or an
						// earlier one, so the Modifier Group column has to precede Modifiers Name.
						modifierGroup.addTomodifiers(menuModifier);
					}
					else {
						menuModifier.setDeleted(false);
						menuModifier.setPrice(0.0);
						
						List<MenuModifier> modifiers = modifierGroup.getModifiers();
						if(modifiers == null) {
							modifierGroup.addTomodifiers(menuModifier);
						}
						else if(modifiers != null && !modifiers.contains(menuModifier)) {
							modifierGroup.addTomodifiers(menuModifier);
						}
					}
				}
				else if(headerColumnName.equals("Price")) {
					double price = parsePrice(stringCellValue, numericValue);
					menuModifier.setPrice(price);
				}
				else if(headerColumnName.equals("Active")) {
					boolean value = parseYesNo(stringCellValue);
					menuModifier.setEnable(value);
				}
				else if(headerColumnName.equals("Pizza Modifier")) {
					boolean value = parseYesNo(stringCellValue);
					menuModifier.setPizzaModifier(value);
				}
			}
			if(menuModifier != null && StringUtils.isNotBlank(menuModifier.getName())) {
					itemList.add(menuModifier);
			}
			
			// The group is listed once, using the list's contains check, so rows sharing a group
			// add it a single time.
			if(modifierGroup != null && StringUtils.isNotBlank(modifierGroup.getName())) {
				if(!itemList.contains(modifierGroup)) {
					itemList.add(modifierGroup);
				}
			}
		}
	}
	
	/**
	 * Same flow as the XLSX item reader, except that header names are matched case-sensitively and
	 * there is no Unit Code column.
	 */
	public void doImportMenuItemFromXLS(List<Object> itemList, MenuCategory menuCategory, MenuGroup menuGroup, HSSFSheet menuSheet) throws Exception  {
		
		int rowNumber = 0;
		Iterator<Row> rowIterator = menuSheet.rowIterator();
		
		while (rowIterator.hasNext()) {
			HSSFRow row = (HSSFRow) rowIterator.next();
			
			if (row.getRowNum() == 0) { //skip header row
				continue;
			}
			
			if (row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			
			//Rows with a blank third column are skipped.
			Cell menuItemCell = row.getCell(2);
			if(menuItemCell == null || (menuItemCell != null && menuItemCell.getCellType() == HSSFCell.CELL_TYPE_BLANK)) {
				continue;
			}
			
			Iterator<Cell> cellIterator = row.cellIterator();
			MenuItem menuItem = null;
			
			while (cellIterator.hasNext()) {
				HSSFCell cell = (HSSFCell) cellIterator.next();


					String stringCellValue = "";
					double numericValue = 0;
					
					switch (cell.getCellType()) {
						case HSSFCell.CELL_TYPE_NUMERIC:
							numericValue = cell.getNumericCellValue();
							break;
						case HSSFCell.CELL_TYPE_STRING:
							stringCellValue = cell.getStringCellValue();
							break;				
					}

					HSSFRow xSSFRow = menuSheet.getRow(rowNumber);				
					HSSFCell headerCell  =  xSSFRow.getCell(cell.getColumnIndex());
					
					if (headerCell == null)
						continue;
					
					String headerColumnName = headerCell.getStringCellValue();
				
					if (headerColumnName.equals("Product Category")) {
						if(StringUtils.isNotBlank(stringCellValue)) {
							menuCategory = MenuCategoryDAO.getInstance().findCategoriesByName(stringCellValue);
							
							if (menuCategory == null) {
								menuCategory = new MenuCategory();
								menuCategory.setName(stringCellValue);
								menuCategory.setVisible(true);
								MenuCategoryDAO.getInstance().save(menuCategory);
							}
						}
					}
					else if (headerColumnName.equals("Product Group")) {
						if(StringUtils.isNotBlank(stringCellValue)) {
							if (menuCategory != null) {
								menuGroup = MenuGroupDAO.getInstance().findMenuGroupByName(stringCellValue);
								
								if (menuGroup == null) {
									menuGroup = new MenuGroup();
									menuGroup.setName(stringCellValue);
									menuGroup.setVisible(true);
							
									// Unlike the XLSX path, the new group is not saved through
									// MenuGroupDAO; it is attached to the category, and only the
									// category is updated.
									menuCategory = MenuCategoryDAO.getInstance().initialize(menuCategory);
									menuGroup.setMenuCategoryId(menuCategory.getId());
									menuCategory.addTomenuGroups(menuGroup);
									MenuCategoryDAO.getInstance().update(menuCategory);
								}
							}
								
						}
							
					}
					else if (headerColumnName.equals("Product Name")) {
						menuItem = new MenuItem();
						menuItem.setName(stringCellValue);
					
						if(menuCategory != null) {
							menuItem.setMenuCategoryId(menuCategory.getId());
							menuItem.setMenuCategoryName(menuCategory.getName());
						}
						if(menuGroup != null) {
							menuItem.setMenuGroupId(menuGroup.getId());
							menuItem.setMenuGroupName(menuGroup.getName());
						}
						menuItem.setDescription("");
						menuItem.setPrice(0.0);															
						menuItem.setCost(0.0);
						menuItem.setSku("");
						menuItem.setBarcode("");
					}
					else if (headerColumnName.equals("Product Description")) {
						menuItem.setDescription(stringCellValue);
					}
					else if (headerColumnName.equals("Price")) {
						// Price and Cost take only the numeric value here, so a price typed as
						// text such as "3.25" becomes 0.
						menuItem.setPrice(numericValue);
					}
					else if (headerColumnName.equals("Cost")) {
						menuItem.setCost(numericValue);
					}
					else if (headerColumnName.equals("SKU")) {
						menuItem.setSku(stringCellValue);
					}
					else if (headerColumnName.equals("Barcode")) {
						menuItem.setBarcode(stringCellValue);
					}
					else if (headerColumnName.equals("Active")) {
						boolean value = parseYesNo(stringCellValue);
						menuItem.setVisible(value);
					}
					else if (headerColumnName.equals("Fractional Unit")) {
						boolean value = parseYesNo(stringCellValue);
						menuItem.setFractionalUnit(value);
					}
					else if (headerColumnName.equals("Inventory Item")) {
						boolean value = parseYesNo(stringCellValue);
						menuItem.setInventoryItem(value);
					}
					else if (headerColumnName.equals("Allow Price Override")) {
						boolean value = parseYesNo(stringCellValue);
						menuItem.setEditablePrice(value);
					}
				}	
			
			
			if (menuItem != null && StringUtils.isNotBlank(menuItem.getName())) {
				itemList.add(menuItem);
			}
		}
		
	}
	
	/**
	 * Unlike the XLSX reader there is no per-call cache: the group is looked up in the database on
	 * each Modifier Group cell, a missing one is saved at once, and groups are never added to
	 * itemList.
	 */
	public void doImportMenuModifierFromXLS(List<Object> itemList, ModifierGroup modifierGroup, HSSFSheet modifierSheet) throws Exception {
		int rowNumber;
		MenuModifier menuModifier;
		
		Iterator<Row> modifierRowIterator= modifierSheet.rowIterator();
		
		while (modifierRowIterator.hasNext()) {
			HSSFRow row = (HSSFRow) modifierRowIterator.next();
			rowNumber = 0;
			
			if(row.getRowNum() == 0) //skip header row
				continue;
			
			if(row.getRowNum() == 1 && isRowEmpty(row)) {
				break;
			}
			
			Iterator<Cell> cellIterator = row.cellIterator();
			menuModifier = null;
				
			while (cellIterator.hasNext()) {
				HSSFCell cell = (HSSFCell) cellIterator.next();

				String stringCellValue = "";
				double numericValue = 0;
				
				switch (cell.getCellType()) {
					case HSSFCell.CELL_TYPE_NUMERIC:
						numericValue = cell.getNumericCellValue();
						break;
					case HSSFCell.CELL_TYPE_STRING:
						stringCellValue = cell.getStringCellValue();
						break;				
				}
				
				HSSFRow xSSFRow = modifierSheet.getRow(rowNumber);				
				HSSFCell headerCell  =  xSSFRow .getCell(cell.getColumnIndex());
				
				if (headerCell == null)
					continue;
				
				String headerColumnName = headerCell.getStringCellValue();
			
				if(headerColumnName.equals("Modifier Group")) {
						modifierGroup = ModifierGroupDAO.getInstance().findModifierGroupByName(stringCellValue);
							
						if(modifierGroup == null) {
							modifierGroup = new ModifierGroup();
							modifierGroup.setName(stringCellValue);
							
							ModifierGroupDAO.getInstance().saveOrUpdate(modifierGroup);
						}
				}
				else if(headerColumnName.equals("Modifiers Name")) {
					menuModifier = MenuModifierDAO.getInstance().findName(stringCellValue);
					if(menuModifier == null) {
						menuModifier = new MenuModifier();
						menuModifier.setName(stringCellValue);
						modifierGroup.addTomodifiers(menuModifier);
					}
					else {
						menuModifier.setDeleted(false);
						menuModifier.setPrice(0.0);
						List<MenuModifier> modifiers = modifierGroup.getModifiers();
						if(modifiers == null || !modifiers.contains(menuModifier)) {
							modifierGroup.addTomodifiers(menuModifier);
						}
					}
				}
				else if(headerColumnName.equals("Price")) {
					double price = parsePrice(stringCellValue, numericValue);
					menuModifier.setPrice(price);
				}
				else if(headerColumnName.equals("Active")) {
					boolean value = parseYesNo(stringCellValue);
					menuModifier.setEnable(value);
				}
				else if(headerColumnName.equals("Pizza Modifier")) {
					boolean value = parseYesNo(stringCellValue);
					menuModifier.setPizzaModifier(value);
				}
			}
			if(menuModifier != null && StringUtils.isNotBlank(menuModifier.getName())) {
					itemList.add(menuModifier);
			}
		}
	}
	
	/**
	 * Any parse failure, a null string included, is caught and the fallback returned, so this
	 * never throws.
	 */
	private double parsePrice(String priceString, double defaultValue) {
		double price = 0;
		
		try{
			price = Double.parseDouble(priceString);
		}catch (Exception e) {
			price = defaultValue;
		}
		
		return price;
	}
	
	/**
	 * Case-insensitive: "YES" and "Yes" both give true; everything else, null and "" included,
	 * gives false.
	 */
	private boolean parseYesNo(String value) {
		if(StringUtils.isEmpty(value)) {
			return false;
		}
		
		if(value.equalsIgnoreCase("yes")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only cells between the first and last defined indexes are checked; a row with no cells has
	 * both indexes at -1, the loop does not run and the row counts as empty, while a cell holding
	 * text, even an empty string, makes the row non-empty.
	 */
	public boolean isRowEmpty(Row row) {
		Cell cell = null;
	    for (int c = row.getFirstCellNum(); c < row.getLastCellNum(); c++) {
	        cell = row.getCell(c);
	        
	        if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK){
	        	return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * True if any item already matches the database by barcode or SKU, or if two listed items
	 * share a barcode or a SKU. Empty values are not compared, so two items both left with ""
	 * barcodes are no duplicates.
	 */
	public boolean checkImporteMenuItemIsDublicate(List<MenuItem> items) {
		if(items == null) {
			return false;
		}
		List<String> barcode = new ArrayList<String>() ;
		List<String> sku = new ArrayList<String>();

		for (MenuItem menuItem : items) {
			if(StringUtils.isNotEmpty(menuItem.getBarcode())) {
				barcode.add(menuItem.getBarcode());
			}
			if(StringUtils.isNotEmpty(menuItem.getSku())) {
				sku.add(menuItem.getSku());
			}
			
			// The database is asked per item with the raw values, and the first hit returns true
			// before the in-list checks run.
			if(MenuItemDAO.getInstance().hasByBarcodeOrSKUOrMenuItemName(menuItem.getBarcode(), menuItem.getSku())) {
				return true;
			}

		}
		// A set drops repeats, so a smaller set means a repeat: barcodes A, B, A give a set of 2
		// against a list of 3, so true.
		if(new HashSet<String>(barcode).size() < barcode.size()) {
			return true;
		}
		if(new HashSet<String>(sku).size() < sku.size()) {
			return true;
		}
		return false;
	}
	/**
	 * Returns the first database item matched through getMenuItemByBarcodeAndSKU, trying the items
	 * in list order, or null when nothing matches or the list is null; values are passed as they
	 * are, empty ones included.
	 */
	public MenuItem checkImporteMenuItemIsDublicate2(List<MenuItem> items) {
		if(items == null) {
			return null;
		}
		List<String> barcode = new ArrayList<String>() ;
		List<String> sku = new ArrayList<String>();

		for (MenuItem menuItem : items) {
			barcode.add(menuItem.getBarcode());
			sku.add(menuItem.getSku());
			
			MenuItem menuItemFromDB = MenuItemDAO.getInstance().getMenuItemByBarcodeAndSKU(menuItem.getBarcode(), menuItem.getSku());
			if(menuItemFromDB != null) {
				return menuItemFromDB;
			}

		}
		return null;
	}

	/**
	 * Sheet 0 must hold items and sheet 1 modifiers; a workbook with a single sheet fails on
	 * getSheetAt(1) and ends up in the catch below.
	 */
	public List<Object> readXLSXFile(String filePath) throws Exception {

		InputStream fileInputStream = null;
		XSSFWorkbook workbook = null;
		
		List<Object> itemList = new ArrayList<>();
		MenuCategory menuCategory = null;
		MenuGroup menuGroup = null;
		ModifierGroup modifierGroup = null;
		
		try {
			fileInputStream = new FileInputStream(filePath);
			workbook = new XSSFWorkbook(fileInputStream);
			
			// Category, group and modifier group start as null, so the first data rows carry no
			// inherited values.
			getInstance().doImportMenuItemFromXLSX(itemList, menuCategory, menuGroup, (XSSFSheet) workbook.getSheetAt(0));
			getInstance().doImportMenuModifierFromXLSX(itemList, modifierGroup, (XSSFSheet) workbook.getSheetAt(1));
		} catch (Exception e) {
			// Any failure is shown to the user with its message and reported to the caller as
			// null; database writes made by the sheet readers before the failure are not undone
			// here.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return null;
		}
		finally {
			if(workbook != null) {
				workbook.close();
			}
			if(fileInputStream != null) {
				fileInputStream.close();
			}
		}
		return itemList;
	}
	/**
	 * Mirrors readXLSXFile for the older binary format, using the HSSF readers for both sheets.
	 */
	public List<Object> readXLSFile(String filePath) throws Exception {
		
		InputStream fileInputStream = null;
		HSSFWorkbook workbook = null;
		
		List<Object> itemList = new ArrayList<>();
		MenuCategory menuCategory = null;
		MenuGroup menuGroup = null;
		ModifierGroup modifierGroup = null;
		
		try {
				fileInputStream = new FileInputStream(filePath);
				workbook = new HSSFWorkbook(fileInputStream);
	
				getInstance().doImportMenuItemFromXLS(itemList, menuCategory, menuGroup, (HSSFSheet) workbook.getSheetAt(0));
				getInstance().doImportMenuModifierFromXLS(itemList, modifierGroup, (HSSFSheet) workbook.getSheetAt(1));
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return null;
		}
		finally {
			// Closing happens in finally on success and failure alike, and a failing close is the
			// only way this method itself throws.
			if(fileInputStream != null) {
				fileInputStream.close();
			}
			if(workbook != null) {
				workbook.close();
			}
		}
		return itemList;
	}
}
