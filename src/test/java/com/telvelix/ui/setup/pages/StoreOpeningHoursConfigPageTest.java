/*
 * Opens the opening-hours page on a saved store that already has Tuesday hours. The test sets
 * Monday as the start of the week, opens Monday from 09:00 AM to 05:30 PM, and unticks Tuesday.
 * The stored properties must hold the Monday hours and start day and no Tuesday entry. A second
 * page built from the saved store must show those choices again. Components are read from a
 * flattened list, in which each day's check box is followed by its opening and closing time boxes.
 */
package com.telvelix.ui.setup.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.DayOfWeek;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.swing.time.TimeComboBox;

/**
 * The setup wizard's opening-hours page: the days ticked are stored with their times and the start
 * of the week; the page shows them again; an unticked day is closed.
 */
class StoreOpeningHoursConfigPageTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void openingHoursAreStoredAndShownAgain() throws Exception {
		Store store = new Store();
		store.setName("Opening hours store"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		// The property is set on the store object the page is given, so the page starts with
		// Tuesday open.
		store.addProperty("working_hours.tuesday", "08:00 AM-04:00 PM"); //$NON-NLS-1$ //$NON-NLS-2$

		StoreOpeningHoursConfigPage page = new StoreOpeningHoursConfigPage(store);
		page.initialize();
		List<Component> components = components(page);
		startDay(components).setSelectedItem(DayOfWeek.MONDAY);
		setDay(components, "Monday", true, "09:00 AM", "05:30 PM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		setDay(components, "Tuesday", false, null, null); //$NON-NLS-1$
		assertTrue(page.onNext(null));

		Store saved = StoreDAO.getInstance().get(store.getId());
		assertEquals("09:00 AM-05:30 PM", saved.getProperty("working_hours.monday")); //$NON-NLS-1$ //$NON-NLS-2$
		// An unticked day leaves no property at all, rather than an empty one.
		assertNull(saved.getProperty("working_hours.tuesday")); //$NON-NLS-1$
		// The start day Monday is stored as the string "2".
		assertEquals("2", saved.getProperty("start_day_of_week")); //$NON-NLS-1$ //$NON-NLS-2$

		StoreOpeningHoursConfigPage again = new StoreOpeningHoursConfigPage(saved);
		again.initialize();
		List<Component> shown = components(again);
		assertEquals(DayOfWeek.MONDAY, startDay(shown).getSelectedItem());
		int monday = indexOfDay(shown, "Monday"); //$NON-NLS-1$
		assertTrue(((JCheckBox) shown.get(monday)).isSelected());
		// monday + 2 is the closing time box. "05:30 PM" must come back through formatTime.
		assertEquals("05:30 PM", TimeComboBox.formatTime((java.util.Date) ((JComboBox<?>) shown.get(monday + 2)).getSelectedItem())); //$NON-NLS-1$
		assertFalse(((JCheckBox) shown.get(indexOfDay(shown, "Tuesday"))).isSelected()); //$NON-NLS-1$
	}

	/**
	 * Picks the first combo box whose first item is a DayOfWeek, which is the start-of-week box.
	 * Throws when there is none.
	 */
	private static JComboBox<?> startDay(List<Component> components) {
		return components.stream().filter(c -> c instanceof JComboBox && ((JComboBox<?>) c).getItemAt(0) instanceof DayOfWeek)
				.map(c -> (JComboBox<?>) c).findFirst().orElseThrow();
	}

	/** A day's row: its check box, then the opening and the closing time. */
	private static void setDay(List<Component> components, String day, boolean open, String from, String to) {
		// The opening and closing time boxes sit at index + 1 and index + 2. They are set only
		// when the day is open.
		int index = indexOfDay(components, day);
		((JCheckBox) components.get(index)).setSelected(open);
		if (open) {
			((JComboBox<?>) components.get(index + 1)).setSelectedItem(TimeComboBox.parseTime(from));
			((JComboBox<?>) components.get(index + 2)).setSelectedItem(TimeComboBox.parseTime(to));
		}
	}

	/**
	 * Finds a check box by its exact text and throws AssertionError naming the day when none is
	 * found.
	 */
	private static int indexOfDay(List<Component> components, String day) {
		for (int i = 0; i < components.size(); i++) {
			if (components.get(i) instanceof JCheckBox && day.equals(((JCheckBox) components.get(i)).getText())) {
				return i;
			}
		}
		throw new AssertionError(day);
	}

	/**
	 * Flattens the tree in pre-order. Each component is added before its children.
	 */
	private static List<Component> components(Container container) {
		List<Component> list = new ArrayList<>();
		for (Component component : container.getComponents()) {
			list.add(component);
			// Combo boxes are not descended into, so their inner parts never shift the index + 1
			// and index + 2 offsets used for a day's times.
			if (component instanceof Container && !(component instanceof JComboBox)) {
				list.addAll(components((Container) component));
			}
		}
		return list;
	}
}
