/*
 * Builds the menu group picker and the customer picker directly, without a display check, against
 * the test database. Each test stores its rows, sets the filter on the view, and reads the view's
 * model rows. Names starting with "Picker" keep these rows apart from others in the shared
 * database. category() and group() store each entity with saveOrUpdate before returning it.
 */
package com.telvelix.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.model.MultipleCustomerSelectionView;

/**
 * Menu group picker: the groups offered are the chosen category's whose name holds the
 * search text, a page at a time, and the groups handed in stay selected. Customer picker: the
 * customers offered are the chosen group's.
 */
class MenuGroupSelectionViewTest {

	@Test
	void theCategorysGroupsMatchingTheSearchAreOffered() {
		// There are no lifecycle hooks, so each test opens the database itself.
		TestDatabase.open();
		MenuCategory drinks = category("Picker drinks"); //$NON-NLS-1$
		MenuCategory food = category("Picker food"); //$NON-NLS-1$
		MenuGroup cola = group("Picker cola", drinks); //$NON-NLS-1$
		group("Picker coffee", drinks); //$NON-NLS-1$
		// "Picker tea" is in the chosen category but does not contain the search text "Picker co".
		group("Picker tea", drinks); //$NON-NLS-1$
		// "Picker cocoa cake" contains the search text but belongs to the food category, so it
		// checks the category filter.
		group("Picker cocoa cake", food); //$NON-NLS-1$
		List<MenuGroup> chosen = new ArrayList<>();
		chosen.add(cola);

		MenuGroupSelectionView view = new MenuGroupSelectionView(chosen);
		// The search text is set before the category is chosen, so choosing the category must load
		// rows using the text already in the field.
		SwingTestSupport.find(view, FixedLengthTextField.class).get(0).setText("Picker co"); //$NON-NLS-1$
		view.setSelectedCategory(drinks);

		// The names are sorted because the test does not depend on row order.
		List<String> offered = view.getModel().getRows().stream().map(MenuGroup::getName).sorted().collect(Collectors.toList());
		assertEquals(List.of("Picker coffee", "Picker cola"), offered); //$NON-NLS-1$ //$NON-NLS-2$
		// The selection is compared by id, so it does not matter whether the view returns the same
		// instances.
		assertEquals(List.of(cola.getId()), view.getSelectedMenuGroupList().stream().map(MenuGroup::getId).collect(Collectors.toList()));
	}

	@Test
	void theChosenCustomerGroupsCustomersAreOffered() {
		TestDatabase.open();
		CustomerGroup regulars = new CustomerGroup();
		regulars.setName("Picker regulars"); //$NON-NLS-1$
		CustomerGroupDAO.getInstance().save(regulars);
		Customer ann = new Customer();
		ann.setName("Picker Ann"); //$NON-NLS-1$
		ann.setCustomerGroupId(regulars.getId());
		CustomerDAO.getInstance().save(ann);
		Customer bob = new Customer();
		bob.setName("Picker Bob"); //$NON-NLS-1$
		// Bob is saved without a group, so a group filter must exclude him.
		CustomerDAO.getInstance().save(bob);

		// The icon font is registered before the view is built because the view draws icons from
		// it.
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.GoogleMaterialDesignIcons.getIconFont()); // as the start does
		MultipleCustomerSelectionView view = new MultipleCustomerSelectionView(null);
		view.setSelectedGroup(regulars);

		// Only Ann, the one customer in the chosen group, may be offered.
		assertEquals(List.of(ann.getId()), view.getModel().getRows().stream().map(Customer::getId).collect(Collectors.toList()));
	}

	private static MenuCategory category(String name) {
		MenuCategory category = new MenuCategory();
		category.setName(name);
		MenuCategoryDAO.getInstance().saveOrUpdate(category);
		return category;
	}

	private static MenuGroup group(String name, MenuCategory category) {
		MenuGroup group = new MenuGroup();
		group.setName(name);
		group.setMenuCategory(category);
		MenuGroupDAO.getInstance().saveOrUpdate(group);
		return group;
	}
}
