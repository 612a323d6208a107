/*
 * Opens the back office's Taxes screen through the Explorer menu and checks both of its tabs
 * against a tax and a tax group saved beforehand. The first tab's table must list the tax by name
 * in column 0. Switching the inner tabbed pane to its second tab exposes a tree whose root has one
 * child per group, each with its taxes as children. The window is closed on the event thread at
 * the end.
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Store;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The back office's Taxes screen lists the taxes, and its tax group tab shows each group
 * with its taxes under it.
 */
class TaxTabTest {

	@Test
	void theTaxScreenListsTaxesAndGroupsWithTheirTaxes() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The store row is made only when none exists, then reloaded into DataProvider before the
		// window is opened.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		Tax cityTax = new Tax();
		cityTax.setName("City tax 7"); //$NON-NLS-1$
		cityTax.setRate(7.0);
		TaxDAO.getInstance().save(cityTax);
		TaxGroup group = new TaxGroup();
		group.setName("Dining group 7"); //$NON-NLS-1$
		group.addTotaxes(cityTax);
		TaxGroupDAO.getInstance().save(group);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		JMenu explorerMenu = backOffice.getExplorerMenu();
		// Clicks the item whose text matches the localized Taxes label. The click runs
		// synchronously on the event thread, so the Taxes tab is already selected when the cast
		// below reads it.
		for (int i = 0; i < explorerMenu.getItemCount(); i++) {
			if (Messages.getString("BackOfficeWindow.taxes").equals(explorerMenu.getItem(i).getText())) { //$NON-NLS-1$
				SwingUtilities.invokeAndWait(explorerMenu.getItem(i)::doClick);
			}
		}
		TaxTab taxTab = (TaxTab) backOffice.getTabbedPane().getSelectedComponent();
		JTable taxes = find(taxTab, JTable.class).get(0);
		boolean listed = false;
		for (int row = 0; row < taxes.getRowCount(); row++) {
			// The |= keeps the flag true once any row matches, so other rows saved by earlier
			// tests don't affect the result.
			listed |= "City tax 7".equals(taxes.getValueAt(row, 0)); //$NON-NLS-1$
		}
		assertTrue(listed);

		// Index 1 is the group tab. Its tree is read only after the switch has run on the event
		// thread.
		SwingUtilities.invokeAndWait(() -> find(taxTab, JTabbedPane.class).get(0).setSelectedIndex(1));
		TreeNode root = (TreeNode) find(taxTab, JTree.class).get(0).getModel().getRoot();
		TreeNode groupNode = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			if ("Dining group 7".equals(root.getChildAt(i).toString())) { //$NON-NLS-1$
				groupNode = root.getChildAt(i);
			}
		}
		assertEquals(1, groupNode.getChildCount());
		// The leaf label is the tax name followed by its rate in brackets with a percent sign, so
		// a rate of 7.0 shows as (7.0%).
		assertEquals("City tax 7 (7.0%)", groupNode.getChildAt(0).toString()); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}
}
