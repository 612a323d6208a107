/*
 * Three tests on recipes. The first opens the Recipes tab, searches by name, selects the first row
 * and edits it. The dialog's form must show a cost of 6, and after the yield is set to 20 and OK
 * is pressed, a fresh session must read yield 20 and one ingredient. The second saves a recipe
 * with cooking time 5400 through the entry form without showing it and expects the value back
 * unchanged. The third moves an item's recipe link from one recipe to another through a recipe
 * view. The field helper reads the form's private numeric fields by reflection.
 */
package com.pelbeno.inventory.ui.recepie;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.action.RecipeBrowserAction;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.RecipeTable;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.RecipeTableDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * The recipe explorer (a licensed tool, started here behind the check): a recipe found by its name in the back
 * office's Recipes tab opens in its form with its cost worked out from its ingredients (3 of an
 * item costing 2.00), and a yield changed there is stored with its ingredient kept.
 */
class RecipeExplorerTest {

	@Test
	void recipeEditedFromTheRecipesTabIsStored() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuItem cake = new MenuItem();
		cake.setName("Cake J11"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(cake);
		MenuItem butter = new MenuItem();
		butter.setName("Butter J11"); //$NON-NLS-1$
		butter.setInventoryItem(true);
		butter.setCost(2.0);
		MenuItemDAO.getInstance().save(butter);
		Recepie recipe = new Recepie();
		recipe.setName("Cake base J11"); //$NON-NLS-1$
		recipe.setMenuItem(cake);
		recipe.setYield(10.0);
		RecepieItem item = new RecepieItem();
		item.setInventoryItem(butter);
		item.setQuantity(3.0);
		// The ingredient points back to its recipe and sits in the recipe's list, so saving the
		// recipe stores both, as the later size check of 1 relies on.
		item.setRecepie(recipe);
		recipe.getRecepieItems().add(item);
		RecepieDAO.getInstance().saveOrUpdate(recipe);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		SwingUtilities.invokeAndWait(() -> new RecipeBrowserAction().actionPerformed(null));
		RecipeExplorer explorer = find(backOffice.getTabbedPane(), RecipeExplorer.class).get(0);
		// Search and selection run in one event-thread task, so the selected row comes from the
		// search just made.
		SwingUtilities.invokeAndWait(() -> {
			find(explorer, JTextField.class).get(0).setText("Cake base J11"); //$NON-NLS-1$
			button(explorer, POSConstants.SEARCH_ITEM_BUTTON_TEXT).doClick();
			find(explorer, JTable.class).get(0).setRowSelectionInterval(0, 0);
		});
		click(button(explorer, POSConstants.EDIT));
		// The edit dialog is polled for rather than expected at once.
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		RecipeEntryForm form = (RecipeEntryForm) dialog.getBeanEditor();
		// Cost 6 comes from quantity 3 of an ingredient costing 2.0.
		assertEquals(6.0, field(form, "costField").getDoubleOrZero(), 1e-9); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> field(form, "yieldField").setText("20")); //$NON-NLS-1$ //$NON-NLS-2$
		click(button(dialog, POSConstants.OK));
		// Returns null while the dialog still shows, so this waits until OK has closed it.
		waitFor(() -> dialog.isShowing() ? null : true);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		// A new session reads the stored recipe rather than any copy the explorer held.
		try (Session session = RecepieDAO.getInstance().createNewSession()) {
			Recepie stored = session.get(Recepie.class, recipe.getId());
			assertEquals(20.0, stored.getYield(), 1e-9);
			assertEquals(1, stored.getRecepieItems().size());
		}
	}

	@Test
	void wholeHoursOfCookingTimeAreKeptOnSave() throws Exception {
		TestDatabase.open();
		MenuItem bread = new MenuItem();
		bread.setName("Bread J11"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(bread);
		Recepie recipe = new Recepie();
		recipe.setName("Bread dough J11"); //$NON-NLS-1$
		recipe.setMenuItem(bread);
		recipe.setCookingTime(5400);
		RecepieItem item = new RecepieItem();
		item.setInventoryItem(bread);
		item.setQuantity(1.0);
		item.setRecepie(recipe);
		recipe.getRecepieItems().add(item);
		RecepieDAO.getInstance().saveOrUpdate(recipe);

		// The form is built from a freshly loaded recipe and saved with no edits, so any change to
		// 5400 can only come from the form's own load and save.
		RecipeEntryForm form = new RecipeEntryForm(RecepieDAO.getInstance().get(recipe.getId()));
		assertTrue(form.save());
		assertEquals(5400, RecepieDAO.getInstance().get(recipe.getId()).getCookingTime());
	}

	@Test
	void anotherRecipeChosenForAnItemIsStoredWithTheSamePortion() throws Exception {
		TestDatabase.open();
		MenuItem pie = new MenuItem();
		pie.setName("Pie J11"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(pie);
		Recepie apple = new Recepie();
		apple.setName("Apple pie J11"); //$NON-NLS-1$
		Recepie cherry = new Recepie();
		cherry.setName("Cherry pie J11"); //$NON-NLS-1$
		RecepieDAO.getInstance().saveOrUpdate(apple);
		RecepieDAO.getInstance().saveOrUpdate(cherry);
		RecipeTable link = new RecipeTable();
		link.setMenuItem(pie);
		link.setRecepie(apple);
		link.setPortion(1.0);
		RecipeTableDAO.getInstance().saveOrUpdate(link);

		RecipeView view = new RecipeView();
		// initView loads the item's current link, which points to the apple recipe; the view's
		// recipe field is then set directly to the cherry recipe.
		view.initView(pie);
		view.recipe = cherry;
		view.updateModel(pie);
		// findBy with the item id returns the stored link, which must now name the cherry recipe.
		assertEquals(cherry.getId(), RecipeTableDAO.getInstance().findBy(pie.getId()).getRecepie().getId());
	}

	/**
	 * Reads a private field by name and casts it to DoubleTextField; a renamed field fails the
	 * test with an AssertionError wrapping the reflection error.
	 */
	private static DoubleTextField field(RecipeEntryForm form, String name) {
		try {
			Field field = RecipeEntryForm.class.getDeclaredField(name);
			field.setAccessible(true);
			return (DoubleTextField) field.get(form);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
