/*
 * Saves a tax through the editor, finds it by name, reopens it to check that both fields show the
 * stored values, then checks that a second tax whose name differs only in case is refused by
 * updateModel with DuplicateDataException. The helpers fill the fields by type among the form's
 * direct children.
 */
package com.telvelix.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.DuplicateDataException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.Tax;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;

/**
 * The back office's tax editor: a tax is saved with its name and rate, shown again for editing,
 * and a name another tax has is refused.
 */
class TaxFormTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
		// A store is saved only when none exists, and refreshStore runs in either case.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Tax store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
	}

	@Test
	void taxIsSavedShownAndItsNameMustBeUnique() {
		TaxForm form = new TaxForm();
		enter(form, "City tax", "8.25"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(form.save());
		Tax saved = ((java.util.List<Tax>) TaxDAO.getInstance().findAll()).stream().filter(tax -> "City tax".equals(tax.getName())).findFirst() //$NON-NLS-1$
				.orElseThrow();
		// The rate typed as "8.25" must be stored as the double 8.25.
		assertEquals(8.25, saved.getRate());

		TaxForm edit = new TaxForm(saved);
		assertEquals("8.25", field(edit, DoubleTextField.class).getText()); //$NON-NLS-1$
		assertEquals("City tax", field(edit, FixedLengthTextField.class).getText()); //$NON-NLS-1$

		TaxForm other = new TaxForm();
		enter(other, "CITY TAX", "5"); //$NON-NLS-1$ //$NON-NLS-2$
		// CITY TAX differs from the saved name only in case, so the refusal shows that the name
		// check ignores case.
		assertThrows(DuplicateDataException.class, other::updateModel);
	}

	private static void enter(TaxForm form, String name, String rate) {
		field(form, FixedLengthTextField.class).setText(name);
		field(form, DoubleTextField.class).setText(rate);
	}

	/**
	 * Returns the first direct child of the form of the given type and does not search nested
	 * containers; if none is found it throws an AssertionError naming the type.
	 */
	private static <T extends Component> T field(TaxForm form, Class<T> type) {
		for (Component component : form.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
		}
		throw new AssertionError(type.getSimpleName());
	}
}
