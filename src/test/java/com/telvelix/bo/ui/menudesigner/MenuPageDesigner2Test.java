/*
 * Generates menu pages for a group through the back office's menu page designer and checks the
 * stored result. Setup saves a category, a group within it and three visible items, and makes sure
 * a store exists. The designer is opened from the Explorer menu and pointed at the category. Its
 * generate button opens a dialog whose four integer fields are filled in. The test then polls the
 * DAO until two pages are stored and checks which item landed in which cell.
 */
package com.telvelix.bo.ui.menudesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuPageDAO;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * Menu page designer (Back office → Explorers): generating the pages of a group of three items on a 2x1 grid
 * stores two pages, of two items and of one, each item in its own cell.
 */
class MenuPageDesigner2Test {

	@Test
	void generatedPagesHoldTheGroupsItems() throws Exception {
		org.junit.jupiter.api.Assumptions.assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (com.telvelix.model.dao.StoreDAO.getRestaurant() == null) {
			com.telvelix.model.dao.StoreDAO.getInstance().saveOrUpdate(new com.telvelix.model.Store());
		}
		com.telvelix.model.util.DataProvider.get().refreshStore();
		MenuCategory food = new MenuCategory();
		food.setName("J22 food"); //$NON-NLS-1$
		food.setVisible(true);
		// Each parent is saved before its children, so the group and the items refer to stored
		// rows.
		GenericDAO.getInstance().saveOrUpdate(food);
		MenuGroup burgers = new MenuGroup();
		burgers.setName("J22 burgers"); //$NON-NLS-1$
		burgers.setMenuCategory(food);
		burgers.setVisible(true);
		GenericDAO.getInstance().saveOrUpdate(burgers);
		// Three items on a grid of two cells must spill onto a second page that holds a single
		// item.
		for (String name : new String[] { "J22 beef", "J22 chicken", "J22 veggie" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			MenuItem item = new MenuItem();
			item.setName(name);
			item.setMenuGroup(burgers);
			item.setVisible(true);
			GenericDAO.getInstance().saveOrUpdate(item);
		}

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		javax.swing.JMenu explorerMenu = backOffice.getExplorerMenu();
		for (int i = 0; i < explorerMenu.getItemCount(); i++) {
			if (Messages.getString("BackOfficeWindow.menuPages").equals(explorerMenu.getItem(i).getText())) { //$NON-NLS-1$
				SwingUtilities.invokeAndWait(explorerMenu.getItem(i)::doClick);
			}
		}
		MenuPageDesigner2 designer = (MenuPageDesigner2) backOffice.getTabbedPane().getSelectedComponent();
		// The category is set on the event thread before the generate button is clicked, so the
		// generation works on this category's groups.
		SwingUtilities.invokeAndWait(() -> designer.setMenuCategory(food));
		SwingTestSupport.click(SwingTestSupport.button(designer, Messages.getString("MenuPageDesigner.10"))); //$NON-NLS-1$
		BeanEditorDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(BeanEditorDialog.class));
		List<IntegerTextField> fields = SwingTestSupport.find(dialog.getContentPane(), IntegerTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first two fields set the two-by-one grid, giving two cells per page. The last
			// two are both set to 100.
			fields.get(0).setText("2"); //$NON-NLS-1$
			fields.get(1).setText("1"); //$NON-NLS-1$
			fields.get(2).setText("100"); //$NON-NLS-1$
			fields.get(3).setText("100"); //$NON-NLS-1$
		});
		SwingTestSupport.click(SwingTestSupport.button(dialog.getContentPane(), POSConstants.OK));
		// Generation finishes after the OK click has been queued, so the DAO is polled. Returning
		// null keeps waiting until both pages exist and the second holds its one item.
		List<MenuPage> pages = SwingTestSupport.waitFor(() -> {
			List<MenuPage> stored = MenuPageDAO.getInstance().findByGroup(burgers);
			return stored.size() == 2 && stored.get(1).getPageItems().size() == 1 ? stored : null;
		});

		assertEquals(2, pages.get(0).getPageItems().size());
		// With three items in sequence, cell (1, 0) of the first page holds the second item and
		// cell (0, 0) of the second page holds the third.
		assertEquals("J22 chicken", pages.get(0).getItemForCell(1, 0).getMenuItem().getName()); //$NON-NLS-1$
		assertEquals("J22 veggie", pages.get(1).getItemForCell(0, 0).getMenuItem().getName()); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}
}
