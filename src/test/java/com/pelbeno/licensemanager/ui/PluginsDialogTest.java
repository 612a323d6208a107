/*
 * Checks that a refused licence file leaves a plugin unactivated. First, without a display, an
 * empty temporary file given to the plugin's licence handler must throw InvalidLicenseException
 * and leave it unactivated. With a display, the plugins dialog is opened for that plugin and
 * column 2 must read Activate. Pressing that cell's button opens the activation dialog, where the
 * have-a-licence option is picked and a further button opens a file chooser that approves the same
 * file. The error dialog that follows is closed, another button dismisses the activation dialog,
 * and the plugin must still be unactivated with Activate still shown.
 */
package com.pelbeno.licensemanager.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.common.OroCommonMessages;
import com.pelbeno.common.about.dialog.OroCommonLicenceActivationDialog;
import com.pelbeno.licensemanager.InvalidLicenseException;
import com.telvelix.Messages;
import com.telvelix.extension.AbstractFloreantPlugin;

/**
 * The plugin licence list: a plugin without a licence offers activation, and a licence file the
 * licence manager refuses is reported and leaves the plugin unactivated.
 */
class PluginsDialogTest {

	/**
	 * A minimal plugin that supplies only a product name and an id and inherits everything else.
	 */
	static class ReportsPlugin extends AbstractFloreantPlugin {
		@Override
		public String getProductName() {
			return "Advanced reports"; //$NON-NLS-1$
		}

		@Override
		public String getId() {
			return "advanced-reports"; //$NON-NLS-1$
		}
	}

	@Test
	void refusedLicenceFileLeavesThePluginUnactivated() throws Exception {
		ReportsPlugin plugin = new ReportsPlugin();
		File licence = Files.createTempFile("reports", ".lic").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		licence.deleteOnExit();
		// The new temporary file is empty, and the licence manager must refuse it by throwing.
		assertThrows(InvalidLicenseException.class, () -> plugin.licenseFileSelected(licence));
		assertFalse(plugin.isActivated());

		// The assumption comes after the checks that need no display, so those still run headless.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		// open is posted with invokeLater so a modal dialog cannot block the test thread; the
		// dialog is then polled for.
		SwingUtilities.invokeLater(() -> new PluginsDialog(List.of(plugin), null, "TERMINAL-1").open()); //$NON-NLS-1$
		PluginsDialog dialog = waitFor(() -> showing(PluginsDialog.class));
		JTable table = find(dialog, JTable.class).get(0);
		assertEquals(Messages.getString("Activate"), table.getValueAt(0, 2)); //$NON-NLS-1$

		// Editing column 2 yields its button editor, and clicking it starts activation.
		SwingUtilities.invokeLater(() -> {
			table.editCellAt(0, 2);
			((AbstractButton) table.getEditorComponent()).doClick();
		});
		OroCommonLicenceActivationDialog activation = waitFor(() -> showing(OroCommonLicenceActivationDialog.class));
		// The radio button is found by its localized caption; orElseThrow fails the test if it is
		// missing.
		JRadioButton haveLicence = find(activation, JRadioButton.class).stream()
				.filter(radio -> OroCommonMessages.getString("OroCommonLicenceActivationDialog.38").equals(radio.getText())).findFirst().orElseThrow(); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> haveLicence.setSelected(true));
		click(button(activation, OroCommonMessages.getString("OroCommonLicenceActivationDialog.23"))); //$NON-NLS-1$

		// The chooser sits inside a showing dialog, so each showing dialog is searched, and null
		// keeps the wait going.
		JFileChooser chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && !find(window, JFileChooser.class).isEmpty()) {
					return find(window, JFileChooser.class).get(0);
				}
			}
			return null;
		});
		// approveSelection ends the chooser as its approve button would, with the temporary file
		// selected.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(licence);
			chooser.approveSelection();
		});
		JOptionPane refusal = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && !find(window, JOptionPane.class).isEmpty()) {
					return find(window, JOptionPane.class).get(0);
				}
			}
			return null;
		});
		// The refusal must be shown as an error message.
		assertEquals(JOptionPane.ERROR_MESSAGE, refusal.getMessageType());
		// The dialog holding the option pane is disposed directly instead of clicking its button.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refusal).dispose());

		click(button(activation, OroCommonMessages.getString("OroCommonLicenceActivationDialog.24"))); //$NON-NLS-1$
		waitFor(() -> activation.isShowing() ? null : true);
		assertFalse(plugin.isActivated());
		assertEquals(Messages.getString("Activate"), table.getValueAt(0, 2)); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/**
	 * Returns the first showing window of the type, or null, which the waitFor calls treat as not
	 * there yet.
	 */
	private static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/**
	 * invokeLater keeps a click that opens a modal dialog from blocking the caller.
	 */
	private static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Only showing buttons match, so a button with the same caption in a hidden window is skipped;
	 * no match throws.
	 */
	private static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(button -> text.equals(button.getText()) && button.isShowing()).findFirst().orElseThrow();
	}
}
