/*
 * Saves the units of one group through InventoryUnitFormTree and checks the stored rate, the
 * conversion.rule property, the base-unit flag, and how InventoryUnitsExplorer shows them. The
 * first test saves a base kilogram, then a tonne at 0.001 marked as multiplication, then a gram
 * that is also marked base, and expects the kilogram to lose its base flag. The second test builds
 * one form on the litre, swaps the stored kilolitre into it with setBean, and saves; the rate must
 * stay 0.001. rowOf and find locate a tree-table row by a cell value and the first component of a
 * type.
 */
package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;

/**
 * The inventory plugin's units explorer and unit editor (a licensed tool, started here behind the
 * check): a rate entered as a multiplication is stored in division form, the group keeps one base
 * unit, and the explorer shows each group's units with the rate as entered.
 */
class InventoryUnitFormTreeTest {

	/**
	 * The helper only builds the bean. Each test persists it through the form's save.
	 */
	private static InventoryUnit unit(String name, String code, double rate, InventoryUnitGroup group, boolean base) {
		InventoryUnit unit = new InventoryUnit();
		unit.setName(name);
		unit.setCode(code);
		unit.setConversionRate(rate);
		unit.setUnitGroup(group);
		unit.setBaseUnit(base);
		return unit;
	}

	@Test
	void multiplicationRateIsStoredAsDivisionAndTheGroupKeepsOneBaseUnit() {
		TestDatabase.open();
		InventoryUnitGroup mass = new InventoryUnitGroup();
		mass.setName("Mass-t"); //$NON-NLS-1$
		InventoryUnitGroupDAO.getInstance().saveOrUpdate(mass);

		InventoryUnit kilo = unit("kilogram-t", "kgt", 1.0, mass, true); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new InventoryUnitFormTree(kilo).save());

		// Shown as "1 tonne = 1000 kilogram" (multiplication): the form shows 1000, stores 0.001.
		InventoryUnit tonne = unit("tonne-t", "tt", 0.001, mass, false); //$NON-NLS-1$ //$NON-NLS-2$
		// The rule is added before the form is built, so the form sees the unit as a
		// multiplication unit when it loads it.
		tonne.addProperty("conversion.rule", "multiplication"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new InventoryUnitFormTree(tonne).save());
		InventoryUnit storedTonne = InventoryUnitDAO.getInstance().get(tonne.getId());
		// The stored rate is still 0.001 after the form round trip. The tolerance is tight because
		// the value is small.
		assertEquals(0.001, storedTonne.getConversionRate(), 1e-12);
		assertEquals("multiplication", storedTonne.getProperty("conversion.rule", null)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(mass, storedTonne.getUnitGroup());

		InventoryUnit gram = unit("gram-t", "gt", 1000.0, mass, true); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new InventoryUnitFormTree(gram).save());
		// Saving gram with the base flag takes the flag from kilogram, so the group keeps a single
		// base unit.
		assertTrue(InventoryUnitDAO.getInstance().get(gram.getId()).isBaseUnit());
		assertFalse(InventoryUnitDAO.getInstance().get(kilo.getId()).isBaseUnit());
		// The group holds kilogram, tonne and gram.
		assertEquals(3, InventoryUnitGroupDAO.getInstance().get(mass.getId()).getUnits().size());

		JXTreeTable tree = find(new InventoryUnitsExplorer(), JXTreeTable.class);
		int groupRow = rowOf(tree, 0, "Mass-t"); //$NON-NLS-1$
		// Column 0 holds group names and column 2 unit names. The tonne's row comes after its
		// group's row.
		int tonneRow = rowOf(tree, 2, "tonne-t"); //$NON-NLS-1$
		assertTrue(tonneRow > groupRow);
		// Column 3 shows the rate as entered, "1000" (the inverse of the stored 0.001), and column
		// 4 shows the rule.
		assertEquals("1000", tree.getValueAt(tonneRow, 3)); //$NON-NLS-1$
		assertEquals("multiplication", tree.getValueAt(tonneRow, 4)); //$NON-NLS-1$
	}

	@Test
	void aMultiplicationUnitSetIntoAnOpenEditorKeepsItsStoredRate() {
		TestDatabase.open();
		InventoryUnitGroup volume = new InventoryUnitGroup();
		volume.setName("Volume-t"); //$NON-NLS-1$
		InventoryUnitGroupDAO.getInstance().saveOrUpdate(volume);
		InventoryUnit litre = unit("litre-t", "lt", 1.0, volume, true); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new InventoryUnitFormTree(litre).save());
		InventoryUnit kilolitre = unit("kilolitre-t", "klt", 0.001, volume, false); //$NON-NLS-1$ //$NON-NLS-2$
		kilolitre.addProperty("conversion.rule", "multiplication"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new InventoryUnitFormTree(kilolitre).save());

		// The form is built on a freshly loaded litre, and its bean is then replaced with a
		// freshly loaded kilolitre.
		InventoryUnitFormTree form = new InventoryUnitFormTree(InventoryUnitDAO.getInstance().get(litre.getId()));
		form.setBean(InventoryUnitDAO.getInstance().get(kilolitre.getId()));
		assertTrue(form.save());
		InventoryUnit stored = InventoryUnitDAO.getInstance().get(kilolitre.getId());
		// Saving through the swapped-in bean must store 0.001 again, not the 1000 the form shows.
		assertEquals(0.001, stored.getConversionRate(), 1e-12);
		assertEquals("multiplication", stored.getProperty("conversion.rule", null)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static int rowOf(JXTreeTable tree, int column, String value) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (value.equals(tree.getValueAt(row, column))) {
				return row;
			}
		}
		// A missing value fails the test at once, with the value as the message, instead of
		// returning -1.
		throw new AssertionError(value);
	}

	/**
	 * This is a depth-first search over child containers that returns the first match, or null if
	 * none is found.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
