/*
 * Drives the recipe preparation form and its table. The first test needs a display: it stores an
 * inventory item and a recipe, puts a copy with a cooking yield into the form's explorer, presses
 * OK on the Swing event thread, closes the dialog that then appears and reads back the stock. The
 * second test opens no database and no window, and checks that an edit made in a sorted table
 * reaches the recipe shown in that row.
 */
package com.pelbeno.inventory.ui.recepie.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.ui.SwingTestSupport;

/**
 * The recipe preparation form (a licensed tool, started here behind the check): preparing a recipe of yield 10 that
 * was cooked to 15, with a portion of 10, takes 1.5 times its 2 kg of sugar out of stock.
 */
class RecipePreparationEntryFormTest {

	@Test
	void preparingARecipeTakesItsScaledIngredientsOutOfStock() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the form is a dialog (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuItem sugar = new MenuItem();
		sugar.setName("Sugar J12"); //$NON-NLS-1$
		sugar.setInventoryItem(true);
		sugar.setUnitOnHand(20.0);
		MenuItemDAO.getInstance().save(sugar);
		Recepie syrup = new Recepie();
		syrup.setName("Syrup J12"); //$NON-NLS-1$
		syrup.setYield(10.0);
		syrup.setPortion(10.0);
		RecepieItem item = new RecepieItem();
		item.setInventoryItem(sugar);
		item.setQuantity(2.0);
		item.setRecepie(syrup);
		syrup.getRecepieItems().add(item);
		RecepieDAO.getInstance().saveOrUpdate(syrup);

		RecipePreparationEntryForm form = new RecipePreparationEntryForm();
		// The cooking yield is set only on this copy read back from the database, and only the
		// copy goes into the explorer's rows.
		Recepie cooked = RecepieDAO.getInstance().get(syrup.getId());
		cooked.setCookingYield(15.0);
		form.explorer.getRows().add(cooked);
		// doOk runs later on the event thread, which leaves this thread free to look for the
		// dialog that follows instead of blocking on it.
		SwingUtilities.invokeLater(form::doOk);
		// Polls for any showing dialog other than the form itself; its appearance marks that doOk
		// has done its work.
		JDialog done = SwingTestSupport.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window != form && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(done::dispose);

		// Yield 10 cooked to 15 scales by 15 / 10 = 1.5, so 2 × 1.5 = 3 of sugar is taken and 20 −
		// 3 = 17 is left on hand.
		assertEquals(17.0, MenuItemDAO.getInstance().get(sugar.getId()).getUnitOnHand(), 1e-9);
	}

	@Test
	void aCookingYieldEditedInTheSortedTableGoesToTheRecipeShown() {
		Recepie zeta = new Recepie();
		zeta.setName("Zeta J12"); //$NON-NLS-1$
		zeta.setCookingYield(1.0);
		Recepie alpha = new Recepie();
		alpha.setName("Alpha J12"); //$NON-NLS-1$
		alpha.setCookingYield(1.0);
		RecipePreparationTable table = new RecipePreparationTable();
		table.getTableModel().addRows(List.of(zeta, alpha));
		// Sorting on column 1 puts Alpha in view row 0, while the model still holds Zeta first, so
		// the edit below must be mapped from view row to model row.
		table.toggleSortOrder(1);

		// Column 2 holds the cooking yield; Zeta keeping 1.0 shows the edit did not land on model
		// row 0.
		table.setValueAt(4.0, 0, 2);

		assertEquals(4.0, alpha.getCookingYield());
		assertEquals(1.0, zeta.getCookingYield());
	}
}
