/*
 * Gives the menu preview dialog two unsaved items in different categories and groups, checks that
 * one category button is made for each category, then clicks the Food button and checks that only
 * Food's item is shown. The dialog's component tree is searched with a local recursive collector,
 * and the class setup makes sure a store exists and is loaded before any dialog is built.
 */
package com.telvelix.ui.views.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.DefaultDataInserter;

/**
 * The menu preview: unsaved items are shown by category and group as on the order screen.
 */
class DemoOrderViewDialogTest {

	@BeforeAll
	static void openDatabase() {
		// Default data is created only when no store is found, so running after other tests that
		// already made one does not insert it twice.
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			new DefaultDataInserter().createDefaultData();
		}
		// Loads the stored store into the shared provider, which the dialog reads when built.
		DataProvider.get().refreshStore();
	}

	@Test
	void itemsAreShownUnderTheirCategory() {
		DemoOrderViewDialog dialog = new DemoOrderViewDialog();
		// The items are never saved; the dialog lays them out from their category and group names
		// alone.
		dialog.setMenuItems(Arrays.asList(item("Tea", "Drinks", "Hot"), item("Cake", "Food", "Sweet"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		List<CategoryView.CategoryButton> categories = new ArrayList<>();
		collect(dialog.getContentPane(), CategoryView.CategoryButton.class, categories);
		// Two distinct category names give exactly two buttons, one per category.
		assertEquals(2, categories.size());
		CategoryView.CategoryButton food = categories.stream().filter(b -> "Food".equals(b.getText())).findFirst().get(); //$NON-NLS-1$
		// Clicking Food switches the item area, so the label checks after this see only Food's
		// items.
		food.doClick();

		List<JLabel> labels = new ArrayList<>();
		collect(dialog.getContentPane(), JLabel.class, labels);
		// Labels may have null text, hence the null check before contains.
		assertTrue(labels.stream().anyMatch(l -> l.getText() != null && l.getText().contains("Cake"))); //$NON-NLS-1$
		assertFalse(labels.stream().anyMatch(l -> l.getText() != null && l.getText().contains("Tea"))); //$NON-NLS-1$
	}

	private static MenuItem item(String name, String category, String group) {
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setMenuCategoryName(category);
		item.setMenuGroupName(group);
		item.setVisible(true);
		return item;
	}

	/**
	 * Walks the tree depth first, adding a match before descending into it; every Swing component
	 * is a Container, so the whole subtree is visited and matches come back in tree order.
	 */
	private static <T> void collect(Container container, Class<T> type, List<T> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				collect((Container) component, type, found);
			}
		}
	}
}
