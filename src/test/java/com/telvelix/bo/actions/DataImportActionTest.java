package com.telvelix.bo.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.MenuPageItem;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuPageDAO;

/**
 * The menu pages the migration and the setup's menu page make: a group's visible items laid out
 * row by row, 16 a page, and a group that has pages left as it is.
 */
class DataImportActionTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void groupsItemsAreLaidOutOnPagesOnce() {
		MenuGroup group = new MenuGroup();
		group.setName("Drinks"); //$NON-NLS-1$
		group.setVisible(true);
		MenuGroupDAO.getInstance().save(group);
		// 18 items: 16 fill the first page and 2 go on a second.
		for (int i = 0; i < 18; i++) {
			MenuItem item = new MenuItem();
			item.setName(String.format("Drink %02d", i)); //$NON-NLS-1$
			item.setVisible(true);
			item.setParent(group);
			MenuItemDAO.getInstance().save(item);
		}

		DataImportAction.generateAutoMenuPages();
		// Run twice: a group that already has pages is left alone, so there are still two pages.
		DataImportAction.generateAutoMenuPages();

		List<MenuPage> pages = MenuPageDAO.getInstance().findByGroup(group);
		assertEquals(2, pages.size());
		assertEquals("Drinks 1", pages.get(0).getName()); //$NON-NLS-1$
		assertEquals(16, pages.get(0).getPageItems().size());
		assertEquals(2, pages.get(1).getPageItems().size());
		// Zero-padded names keep creation order. Rows hold four items, so item 4 lands at row 4 /
		// 4 = 1, column 4 % 4 = 0.
		MenuPageItem fifth = pages.get(0).getPageItems().stream().filter(p -> "Drink 04".equals(p.getMenuItem().getName())).findFirst().get(); //$NON-NLS-1$
		assertEquals(0, fifth.getCol().intValue());
		assertEquals(1, fifth.getRow().intValue());
	}
}
