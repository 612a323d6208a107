package com.telvelix.ui.export_import.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;

/**
 * Menu import from an Excel workbook (items on the first sheet, modifiers on the second): a row
 * with a blank category keeps the one above, and new categories and groups are stored; items
 * left without a barcode or SKU are no duplicates of each other or of stored items.
 */
class ExcelImporterServiceTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void itemsAndModifiersAreReadAndCategoriesStored(@TempDir File dir) throws Exception {
		File file = new File(dir, "menu.xlsx"); //$NON-NLS-1$
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet items = workbook.createSheet();
			row(items, 0, "Product Category", "Product Group", "Product Name", "Price"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			row(items, 1, "Imported drinks", "Imported hot", "Tea", "2.5"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			row(items, 2, "", "", "Coffee", "3"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			XSSFSheet modifiers = workbook.createSheet();
			row(modifiers, 0, "Modifier Group", "Modifiers Name", "Price"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			row(modifiers, 1, "Imported milk", "Oat milk", "0.5"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			workbook.write(out);
		}

		List<Object> rows = ExcelImporterService.getInstance().readXLSXFile(file.getPath());

		MenuCategory category = MenuCategoryDAO.getInstance().findCategoriesByName("Imported drinks"); //$NON-NLS-1$
		assertNotNull(category);
		MenuGroup group = MenuGroupDAO.getInstance().findMenuGroupByName("Imported hot"); //$NON-NLS-1$
		assertEquals(category.getId(), group.getMenuCategoryId());
		MenuItem tea = (MenuItem) rows.get(0);
		MenuItem coffee = (MenuItem) rows.get(1);
		assertEquals(2.5, tea.getPrice());
		assertEquals("Imported drinks", coffee.getMenuCategoryName()); //$NON-NLS-1$
		assertEquals(group.getId(), coffee.getMenuGroupId());
		MenuModifier oat = (MenuModifier) rows.get(2);
		assertEquals("Imported milk", oat.getModifierGroup().getName()); //$NON-NLS-1$
		assertEquals(0.5, oat.getPrice());
	}

	@Test
	void newCategoryOfAnXlsWorkbookIsStored(@TempDir File dir) throws Exception {
		File file = new File(dir, "menu.xls"); //$NON-NLS-1$
		try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet items = workbook.createSheet();
			row(items, 0, "Product Category", "Product Name", "SKU"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			row(items, 1, "Imported bakery", "Scone", "S-1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			row(workbook.createSheet(), 0, "Modifier Group", "Modifiers Name"); //$NON-NLS-1$ //$NON-NLS-2$
			workbook.write(out);
		}

		List<Object> rows = ExcelImporterService.getInstance().readXLSFile(file.getPath());

		MenuCategory category = MenuCategoryDAO.getInstance().findCategoriesByName("Imported bakery"); //$NON-NLS-1$
		assertNotNull(category);
		assertEquals(category.getId(), ((MenuItem) rows.get(0)).getMenuCategoryId());
	}

	@Test
	void itemsWithoutBarcodeOrSkuAreNoDuplicates() {
		MenuItemDAO.getInstance().saveOrUpdate(item("Imported before", "IMP-B-7", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ExcelImporterService importer = ExcelImporterService.getInstance();

		assertFalse(importer.checkImporteMenuItemIsDublicate(List.of(item("Bun", "", ""), item("Roll", "", "")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(importer.checkImporteMenuItemIsDublicate(List.of(item("Bun", "IMP-B-7", "")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static MenuItem item(String name, String barcode, String sku) {
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setBarcode(barcode);
		item.setSku(sku);
		return item;
	}

	private static void row(Sheet sheet, int index, String... values) {
		Row row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
	}
}
