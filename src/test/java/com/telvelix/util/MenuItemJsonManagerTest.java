/*
 * Checks a JSON round trip for a general-equipment menu item. A unit group, unit, category, group,
 * tax, tax group, an ingredient item, the item and its one-line recipe are saved in one
 * transaction, and the export is read as UTF-8 text. Every one of those rows is then deleted, and
 * the import must bring them all back under their original ids. The assertions read each row in a
 * fresh session, so they see what the import stored rather than the objects still held in memory.
 */
package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.ProductType;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Store;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;

/** Items exported as JSON with their unit, group, tax group and recipe are rebuilt by the import. */
class MenuItemJsonManagerTest {

	@Test
	void exportedItemIsRebuiltWithItsRelatedRows() throws Exception {
		TestDatabase.open();
		// A store row is created when none exists, because the last assertion reads the store's
		// methods through StoreDAO.getRestaurant(), which would otherwise be null.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		InventoryUnitGroup weight = new InventoryUnitGroup();
		weight.setName("Json weight");
		InventoryUnit kg = new InventoryUnit();
		kg.setCode("jkg");
		kg.setName("Json kilogram");
		MenuCategory category = new MenuCategory();
		category.setName("Json bakery");
		MenuGroup group = new MenuGroup();
		group.setName("Json breads");
		Tax vat = new Tax();
		vat.setName("Json VAT");
		vat.setRate(5.0);
		TaxGroup taxGroup = new TaxGroup();
		taxGroup.setName("Json VAT group");
		MenuItem flour = new MenuItem();
		flour.setName("Json flour");
		MenuItem bread = new MenuItem();
		bread.setName("Json bread");
		bread.setProductType(ProductType.GENERAL_EQUIPMENT.name());
		// The final assertion expects this "method" property to reach the store's methods list
		// after the import.
		bread.addProperty("method", "Json ELISA");
		Recepie recipe = new Recepie();
		recipe.setName("Json bread recipe");
		RecepieItem flourLine = new RecepieItem();
		flourLine.setQuantity(0.5);
		// Saves run in dependency order inside one transaction. Each parent is saved before the
		// row that copies its id value (unit group before unit, category before item), because
		// that id is only assigned on save.
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			s.save(weight);
			kg.setUnitGroupId(weight.getId());
			s.save(kg);
			s.save(category);
			group.setParent(category);
			s.save(group);
			s.save(vat);
			taxGroup.addTotaxes(vat);
			s.save(taxGroup);
			flour.setUnit(kg);
			s.save(flour);
			bread.setUnit(kg);
			bread.setMenuGroup(group);
			bread.setMenuCategoryId(category.getId());
			bread.setTaxGroup(taxGroup);
			s.save(bread);
			recipe.setMenuItem(bread);
			s.save(recipe);
			flourLine.setRecepie(recipe);
			flourLine.setInventoryItem(flour);
			s.save(flourLine);
			// The default recipe id can only be set once the recipe's save has given it an id;
			// bread is already persistent in this session, so the change is written at commit.
			bread.setDefaultRecipeId(recipe.getId());
			tx.commit();
		}

		// The export returns bytes, which are decoded as UTF-8 so the item name can be found in
		// the text and the same text can be imported later.
		String json = new String(new MenuItemJsonManager().doExportAndGetFile(ProductType.GENERAL_EQUIPMENT, null), StandardCharsets.UTF_8);
		assertTrue(json.contains("Json bread"));

		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			// Rows are deleted children first (recipe line, recipe, items, group, category, unit,
			// unit group, tax group before its tax), so no remaining row points at a deleted one.
			// Merge attaches each detached object to this session before its delete.
			for (Object row : new Object[] { flourLine, recipe, bread, flour, group, category, kg, weight, taxGroup, vat }) {
				s.delete(s.merge(row));
			}
			tx.commit();
		}

		MenuItemJsonManager manager = new MenuItemJsonManager();
		assertTrue(manager.doImportAndSaveMenuItem(ProductType.GENERAL_EQUIPMENT, json, false));

		try (Session s = GenericDAO.getInstance().createNewSession()) {
			// The item is looked up by the id it had before deletion, so the import must keep the
			// exported ids rather than generate new ones.
			MenuItem rebuilt = s.get(MenuItem.class, bread.getId());
			assertNotNull(rebuilt);
			assertEquals(group.getId(), rebuilt.getMenuGroupId());
			assertEquals(kg.getId(), rebuilt.getUnit().getId());
			assertEquals(weight.getId(), s.get(InventoryUnit.class, kg.getId()).getUnitGroupId());
			assertNotNull(s.get(MenuCategory.class, category.getId()));
			assertEquals(recipe.getId(), rebuilt.getDefaultRecipeId());
			Recepie rebuiltRecipe = s.get(Recepie.class, recipe.getId());
			assertEquals(1, rebuiltRecipe.getRecepieItems().size());
			assertEquals(flour.getId(), rebuiltRecipe.getRecepieItems().get(0).getInventoryItem().getId());
			TaxGroup rebuiltTaxGroup = s.get(TaxGroup.class, taxGroup.getId());
			assertEquals(vat.getId(), rebuiltTaxGroup.getTaxes().get(0).getId());
			assertTrue(manager.getMenuItemIdsSet().contains(bread.getId()));
			assertTrue(StoreDAO.getRestaurant().getMethods().contains("Json ELISA"));
		}
	}
}
