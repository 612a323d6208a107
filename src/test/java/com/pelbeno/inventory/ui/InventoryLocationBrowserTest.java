package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.dao.InventoryLocationDAO;

/**
 * The location browser (a licensed tool, started here behind the check): a location entered in the form is saved
 * under its parent with its code and sort order, takes the default-in flag from the location that
 * held it, and the browser shows it under its parent.
 */
public class InventoryLocationBrowserTest {

	@Test
	void newLocationIsSavedUnderItsParentAndShownInTheTree() throws Exception {
		TestDatabase.open();
		InventoryLocationDAO dao = InventoryLocationDAO.getInstance();
		InventoryLocation kitchen = new InventoryLocation();
		kitchen.setName("Kitchen J21"); //$NON-NLS-1$
		kitchen.setRoot(true);
		// Kitchen holds the default-in flag before the freezer is saved.
		kitchen.setDefaultInLocation(true);
		dao.save(kitchen);

		InventoryLocation freezer = new InventoryLocation();
		freezer.setParentLocation(kitchen);
		// The form edits the given object. After save, freezer carries the id used to reload it.
		InventoryLocationEntryForm form = new InventoryLocationEntryForm(freezer);
		text(form, "nameField").setText("Freezer J21"); //$NON-NLS-1$ //$NON-NLS-2$
		text(form, "codeField").setText("FRZ"); //$NON-NLS-1$ //$NON-NLS-2$
		text(form, "sortOrderField").setText("3"); //$NON-NLS-1$ //$NON-NLS-2$
		((JCheckBox) field(form, "defaultInCheckBox")).setSelected(true); //$NON-NLS-1$
		// save returns true only when the form is accepted and stored.
		assertTrue(form.save());

		InventoryLocation saved = dao.get(freezer.getId());
		assertEquals("FRZ", saved.getCode()); //$NON-NLS-1$
		assertEquals(Integer.valueOf(3), saved.getSortOrder());
		assertEquals(kitchen, saved.getParentLocation());
		// A location with a parent is not saved as a root.
		assertFalse(saved.isRoot());
		assertTrue(saved.isDefaultInLocation());
		// After the save, only one location keeps the default-in flag.
		assertFalse(dao.get(kitchen.getId()).isDefaultInLocation());

		JXTreeTable tree = find(new InventoryLocationBrowser(), JXTreeTable.class);
		int kitchenRow = row(tree, "Kitchen J21"); //$NON-NLS-1$
		int freezerRow = row(tree, "Freezer J21"); //$NON-NLS-1$
		// Both rows must be present, and the child must be listed after its parent.
		assertTrue(kitchenRow >= 0 && freezerRow > kitchenRow);
		// Column 3 holds the parent's name.
		assertEquals("Kitchen J21", String.valueOf(tree.getValueAt(freezerRow, 3))); //$NON-NLS-1$
	}

	/**
	 * Compares the text in column 0 and returns -1 when no row has that name.
	 */
	private static int row(JXTreeTable tree, String name) {
		for (int i = 0; i < tree.getRowCount(); i++) {
			if (name.equals(String.valueOf(tree.getValueAt(i, 0)))) {
				return i;
			}
		}
		return -1;
	}

	private static JTextField text(Object owner, String name) throws Exception {
		return (JTextField) field(owner, name);
	}

	/**
	 * getDeclaredField sees only fields of the owner's own class, not inherited ones. A wrong name
	 * throws NoSuchFieldException.
	 */
	public static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Returns null when the container holds no component of the type.
	 */
	public static <T> T find(Container container, Class<T> type) {
		List<T> found = findAll(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The components of a type, in layout order. */
	public static <T> List<T> findAll(Container container, Class<T> type) {
		// Depth first. A component that matches is not searched further, so matches nested inside
		// it are not collected.
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			else if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		return found;
	}
}
