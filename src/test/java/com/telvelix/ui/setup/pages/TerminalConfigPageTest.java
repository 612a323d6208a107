/*
 * Checks that the terminal setup page edits the terminal it was built with and that Next writes
 * the typed name and location back to that stored row. The test stores an inactive terminal, makes
 * it the shared current terminal only while the page is constructed, then types into the page's
 * text fields and reads the row again by its id.
 */
package com.telvelix.ui.setup.pages;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The setup page's terminal form edits this terminal, and Next saves it.
 */
class TerminalConfigPageTest {

	@Test
	void nextSavesTheTerminal() throws Exception {
		TestDatabase.open();
		Terminal terminal = new Terminal();
		terminal.setId(4803);
		terminal.setName("till"); //$NON-NLS-1$
		terminal.setTerminalKey("setup-till-2"); //$NON-NLS-1$
		terminal.setActive(false);
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		// The current terminal is swapped in just around the constructor and put back right after,
		// so the page picks up the test terminal when built while the shared provider is left as
		// it was for later tests.
		Terminal current = DataProvider.get().getCurrentTerminal();
		DataProvider.get().setCurrentTerminal(terminal);
		TerminalConfigPage page = new TerminalConfigPage();
		DataProvider.get().setCurrentTerminal(current);
		page.initialize();
		// The fields come back in component order; the asserts below show index 0 is the name and
		// index 1 the location.
		JTextField[] fields = find(page, JTextField.class).toArray(new JTextField[0]);
		fields[0].setText("Front till"); //$NON-NLS-1$
		fields[1].setText("Counter"); //$NON-NLS-1$
		assertTrue(page.onNext(null));

		Terminal saved = TerminalDAO.getInstance().get(4803);
		assertEquals("Front till", saved.getName()); //$NON-NLS-1$
		assertEquals("Counter", saved.getLocation()); //$NON-NLS-1$
		// The terminal was saved inactive, so a true flag here shows that Next itself marks the
		// terminal active.
		assertTrue(saved.isActive());
	}
}
