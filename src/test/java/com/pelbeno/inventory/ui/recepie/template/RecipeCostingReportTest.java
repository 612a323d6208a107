/*
 * Checks that recipe costing scales by the cooked yield. It stores a unit, an item measured in it
 * at a cost of 1.5, and a recipe of 2 of that item with yield 10 and cooking yield 15. It then
 * builds the costing report for the freshly loaded recipe and refreshes it. The filled report is
 * taken from the viewer's private print field by reflection, and the full text of every text
 * element on every page is collected. The texts must hold the item, the unit code, the scaled
 * quantity, the unit cost, the line cost, and texts starting with the recipe name and with
 * Summary.
 */
package com.pelbeno.inventory.ui.recepie.template;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.RecepieDAO;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The recipe costing report (a licensed tool, started here behind the check): the costing of a recipe cooked to 15
 * where its yield is 10 scales each ingredient by 1.5: 2 kg of flour at 1.50 become 3 kg, 4.50.
 */
class RecipeCostingReportTest {

	@Test
	void ingredientsAreScaledByTheCookedYield() throws Exception {
		TestDatabase.open();
		InventoryUnit kg = new InventoryUnit();
		kg.setName("Kilogram J13"); //$NON-NLS-1$
		kg.setCode("KGJ13"); //$NON-NLS-1$
		// The unit is stored through the item DAO's batch save before the item refers to it.
		MenuItemDAO.getInstance().performBatchSave(kg);
		MenuItem flour = new MenuItem();
		flour.setName("Flour J13"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		flour.setCost(1.5);
		flour.setUnit(kg);
		MenuItemDAO.getInstance().save(flour);

		Recepie batter = new Recepie();
		batter.setName("Batter J13"); //$NON-NLS-1$
		batter.setYield(10.0);
		batter.setCookingYield(15.0);
		RecepieItem item = new RecepieItem();
		item.setInventoryItem(flour);
		item.setQuantity(2.0);
		item.setRecepie(batter);
		batter.getRecepieItems().add(item);
		RecepieDAO.getInstance().saveOrUpdate(batter);

		RecipeCostingReport report = new RecipeCostingReport();
		// Loaded again from the DAO so the report works on the stored recipe and its items.
		report.setRecepies(List.of(RecepieDAO.getInstance().get(batter.getId())));
		report.refresh();

		// jasperPrint is a private field of JRViewer, so reflection is used to reach the filled
		// pages.
		Field field = JRViewer.class.getDeclaredField("jasperPrint"); //$NON-NLS-1$
		field.setAccessible(true);
		List<String> texts = new ArrayList<>();
		for (var page : ((JasperPrint) field.get(report.getViewer())).getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					texts.add(((JRPrintText) element).getFullText());
				}
			}
		}
		// Each value must equal a whole text element: 2 × 15 / 10 = 3, and 3 × 1.50 = 4.50.
		assertTrue(texts.containsAll(List.of("Flour J13", "KGJ13", "3", "1.50", "4.50")), texts.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Only the start is matched for the recipe name and Summary, so any text after them does
		// not matter.
		assertTrue(texts.stream().anyMatch(text -> text.startsWith("Batter J13")), texts.toString()); //$NON-NLS-1$
		assertTrue(texts.stream().anyMatch(text -> text.startsWith("Summary")), texts.toString()); //$NON-NLS-1$
	}
}
