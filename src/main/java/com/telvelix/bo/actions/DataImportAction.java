package com.telvelix.bo.actions;

import java.util.List;

import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.MenuPageItem;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuPageDAO;

/**
 * Menu data brought in from outside (sample menus, migrated or quickly entered items): lays the
 * items of each menu group out on menu pages, so that the order screen shows them.
 */
public class DataImportAction {
	public static final int PAGE_COLS = 4;
	public static final int PAGE_ROWS = 4;

	/**
	 * Gives every menu group that has items but no menu page yet its pages, filled with its items.
	 */
	public static void generateAutoMenuPages() {
		for (MenuGroup group : MenuGroupDAO.getInstance().findAll()) {
			List<MenuItem> items = MenuItemDAO.getInstance().findByParent(group, false);
			// Groups without items, or with any page already, are skipped, so running this again
			// adds no pages.
			if (items.isEmpty() || !MenuPageDAO.getInstance().findByGroup(group).isEmpty()) {
				continue;
			}
			// The first page starts at item 0 and is numbered 1.
			genenatePage(group, items, 0, 1);
		}
	}

	/**
	 * Stores the group's page number pageNumber holding the items from index startIndex on, row by
	 * row, and as many further pages as the remaining items need.
	 */
	public static void genenatePage(MenuGroup group, List<MenuItem> items, int startIndex, int pageNumber) {
		// 16 items per page: 4 columns by 4 rows.
		int pageSize = PAGE_COLS * PAGE_ROWS;
		for (int start = startIndex, number = pageNumber; start < items.size(); start += pageSize, number++) {
			MenuPage page = new MenuPage();
			// Name and sort order follow the page number: items 16 to 31 of a group named Drinks
			// form page 2, "Drinks 2".
			page.setName(group.getName() + " " + number); //$NON-NLS-1$
			page.setMenuGroupId(group.getId());
			page.setSortOrder(number);
			page.setCols(PAGE_COLS);
			page.setRows(PAGE_ROWS);
			// The last page may be partly filled: 20 items give pages of 16 and 4.
			int end = Math.min(start + pageSize, items.size());
			for (int index = start; index < end; index++) {
				int cell = index - start;
				// Filled row by row: cell 5 goes to column 1, row 1, and cell 15 to column 3, row
				// 3.
				page.addTopageItems(new MenuPageItem(cell % PAGE_COLS, cell / PAGE_COLS, items.get(index), page));
			}
			MenuPageDAO.getInstance().saveOrUpdate(page);
		}
	}
}
