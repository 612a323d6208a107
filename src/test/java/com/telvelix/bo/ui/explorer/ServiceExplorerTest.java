/*
 * Drives the service explorer end to end. It opens the new-service editor from the explorer's
 * button, fills in a name and a price, and confirms. It then checks both the explorer's tree table
 * row and the stored menu item. The database and icon font are prepared once for the class before
 * any explorer is built. The test skips itself on a headless machine because the editor is a modal
 * dialog.
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * The back office's service explorer: a service added through its form is stored as a generic
 * service and listed with its price.
 */
class ServiceExplorerTest {

	@BeforeAll
	static void openDatabase() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the editors are modal dialogs: they need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// Registered before any explorer is created, so the font is in place when the explorer
		// builds its components.
		IconFontSwing.register(GoogleMaterialDesignIcons.getIconFont()); // as the start does
	}

	@Test
	void newServiceIsStoredAndListed() throws Exception {
		ServiceExplorer explorer = new ServiceExplorer();
		explorer.initData();
		click(button(explorer, Messages.getString("NewService"))); //$NON-NLS-1$
		BeanEditorDialog editor = waitFor(() -> showing(BeanEditorDialog.class));
		// Runs on the event thread. The first FixedLengthTextField is taken as the name and the
		// first DoubleTextField as the price, so reordering the form's fields would break these
		// lookups.
		SwingUtilities.invokeAndWait(() -> {
			find(editor, FixedLengthTextField.class).get(0).setText("Car wash"); //$NON-NLS-1$
			find(editor, DoubleTextField.class).get(0).setText("12"); //$NON-NLS-1$
			find(editor, PosButton.class).stream().filter(b -> POSConstants.OK.equals(b.getText())).findFirst().get().doClick();
		});
		// The lambda returns null while the editor is showing, so the wait ends only once the
		// dialog has closed after saving.
		waitFor(() -> editor.isShowing() ? null : editor);

		JXTreeTable table = find(explorer, JXTreeTable.class).get(0);
		// Polls the table for the new row, because the explorer's list may refresh after the save.
		// Column 0 holds the name and column 5 the price.
		int row = waitFor(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				if ("Car wash".equals(table.getValueAt(i, 0))) { //$NON-NLS-1$
					return i;
				}
			}
			return null;
		});
		assertEquals(12.0, table.getValueAt(row, 5));
		MenuItem stored = MenuItemDAO.getInstance().findByName("Car wash"); //$NON-NLS-1$
		assertTrue(stored.isService());
		assertEquals("GENERIC", stored.getServiceType()); //$NON-NLS-1$
	}
}
