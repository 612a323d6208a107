package com.telvelix.config.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The back office's fonts page: the terminal's custom menu item font is stored with the terminal
 * and becomes the order screen's menu font; a font left disabled gives none.
 */
class FontsConfigurationViewTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void menuItemFontIsStoredForTheTerminal() throws Exception {
		Terminal terminal = new Terminal(9101);
		terminal.setName("fonts"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);

		FontsConfigurationView view = new FontsConfigurationView();
		view.initialize();
		List<JCheckBox> boxes = find(view, JCheckBox.class);
		List<JComboBox> combos = find(view, JComboBox.class);
		boxes.get(0).setSelected(true); // custom menu item font
		boxes.get(1).setSelected(true); // bold
		String fontName = (String) combos.get(0).getItemAt(0);
		combos.get(0).setSelectedItem(fontName);
		combos.get(1).setSelectedItem(20);
		assertTrue(view.save());

		DataProvider.get().setCurrentTerminal(new Terminal(9101));
		FontsConfigurationView reloaded = new FontsConfigurationView();
		reloaded.initialize();
		assertTrue(find(reloaded, JCheckBox.class).get(0).isSelected());
		assertEquals(20, find(reloaded, JComboBox.class).get(1).getSelectedItem());

		Font menuFont = DataProvider.get().getMenuFont();
		assertEquals(fontName, menuFont.getName());
		assertEquals(20, menuFont.getSize());
		assertTrue(menuFont.isBold());
		assertNull(DataProvider.get().getCategoryOrGroupViewFont());
	}

	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			else if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}
}
