package com.telvelix.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.DuplicateDataException;
import com.telvelix.TestDatabase;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.dao.ReportGroupDAO;
import com.telvelix.swing.FixedLengthTextField;

/**
 * The back office's report group editor: a group is saved with its name and description; a name
 * another group has is refused, the group's own name is not.
 */
class ReportGroupFormTest {

	/**
	 * The database is opened once for the class.
	 */
	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void groupIsSavedAndItsNameMustBeUnique() {
		ReportGroupForm form = new ReportGroupForm();
		enter(form, "Beverages", "Hot and cold drinks"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(form.save());

		ReportGroup saved = find("Beverages"); //$NON-NLS-1$
		assertEquals("Hot and cold drinks", saved.getDescription()); //$NON-NLS-1$

		ReportGroupForm other = new ReportGroupForm();
		// The name differs only in case and is still refused.
		enter(other, "BEVERAGES", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// A duplicate name makes updateModel throw rather than return false.
		assertThrows(DuplicateDataException.class, other::updateModel);

		// Editing the saved group keeps its own name without a duplicate error.
		ReportGroupForm edit = new ReportGroupForm(saved);
		enter(edit, "Beverages", "Drinks"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(edit.save());
		assertEquals("Drinks", find("Beverages").getDescription()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static ReportGroup find(String name) {
		List<ReportGroup> groups = ReportGroupDAO.getInstance().findAll();
		// Throws when no group has exactly this name.
		return groups.stream().filter(group -> name.equals(group.getName())).findFirst().orElseThrow();
	}

	/** The name field holds 60 characters, the description field 128. */
	private static void enter(ReportGroupForm form, String name, String description) {
		for (Component component : form.getComponents()) {
			if (component instanceof FixedLengthTextField) {
				FixedLengthTextField field = (FixedLengthTextField) component;
				// The fields are told apart by their length: the 60-character one gets the name,
				// the other the description.
				field.setText(field.getLength() == 60 ? name : description);
			}
		}
	}
}
