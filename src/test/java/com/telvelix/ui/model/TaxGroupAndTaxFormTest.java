/*
 * Drives the quick tax form twice against the test database. The first run types a new group name
 * into the combo box, and that must create the group holding the one new tax. The second run
 * passes the stored group to the constructor, and that must add a second tax to the same group.
 * Form fields are located by type through a depth-first walk of the component tree, and the group
 * is read back through the DAO rather than from the form.
 */
package com.telvelix.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;

import validation.ValidationCombobox;

/**
 * The quick tax entry (quick menu item entry): a new tax is saved with a group typed by name, or
 * added to a group picked from the list, both in one transaction.
 */
class TaxGroupAndTaxFormTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
		// A store row is inserted only when none exists. The data provider is refreshed afterwards
		// so that code reading the store through it sees the row just saved.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Quick tax store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
	}

	@Test
	void taxIsSavedInATypedNewGroupThenAddedToThatGroup() {
		TaxGroupAndTaxForm form = new TaxGroupAndTaxForm();
		// A string that is not in the list stands for a group typed by name. The first
		// ValidationCombobox found in depth-first order is the one that gets set.
		field(form, ValidationCombobox.class).setSelectedItem("Drinks quick"); //$NON-NLS-1$
		field(form, FixedLengthTextField.class).setText("Drinks VAT"); //$NON-NLS-1$
		// The rate is typed as the text "7.5" and later checked as the double 7.5, within 1e-9.
		field(form, DoubleTextField.class).setText("7.5"); //$NON-NLS-1$
		assertTrue(form.save());

		TaxGroup group = groupNamed("Drinks quick"); //$NON-NLS-1$
		assertEquals(1, group.getTaxes().size());
		assertEquals("Drinks VAT", group.getTaxes().get(0).getName()); //$NON-NLS-1$
		assertEquals(7.5, group.getTaxes().get(0).getRate(), 1e-9);

		// Only the name and rate are typed here. The group count going from 1 to 2 shows the tax
		// joined the stored group rather than a new one.
		TaxGroupAndTaxForm second = new TaxGroupAndTaxForm(group);
		field(second, FixedLengthTextField.class).setText("Drinks levy"); //$NON-NLS-1$
		field(second, DoubleTextField.class).setText("1"); //$NON-NLS-1$
		assertTrue(second.save());
		assertEquals(2, groupNamed("Drinks quick").getTaxes().size()); //$NON-NLS-1$
	}

	/**
	 * Loads every group and returns the first one whose name equals the given name. It throws
	 * NoSuchElementException when none matches.
	 */
	private static TaxGroup groupNamed(String name) {
		List<TaxGroup> groups = TaxGroupDAO.getInstance().findAll();
		return groups.stream().filter(g -> name.equals(g.getName())).findFirst().orElseThrow();
	}

	/**
	 * Each child is tested against the type before its own children are searched, so the first
	 * match in that order wins. Returns null when no component matches.
	 */
	private static <T> T field(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = field((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
