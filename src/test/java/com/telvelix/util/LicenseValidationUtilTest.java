/*
 * Opens the PIN prompt on the event thread, waits for it, types a PIN the test treats as wrong and
 * presses OK. It then waits for the error dialog, compares its message with the bundle text and
 * closes it, and checks that the prompt is still open, marked cancelled and holding no PIN before
 * cancelling it.
 */
package com.telvelix.util;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.ui.dialog.PinNumberInputDialog;

/**
 * The demo licence's PIN prompt, which LicenseValidationUtil opens for a demo licence,
 * refuses a wrong PIN: it says so and stays open, not accepted.
 */
class LicenseValidationUtilTest {

	@Test
	void aWrongPinIsRefused() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		PinNumberInputDialog[] dialog = new PinNumberInputDialog[1];
		// Queued with invokeLater so the test thread does not wait on open and can poll for the
		// window instead.
		SwingUtilities.invokeLater(() -> {
			dialog[0] = new PinNumberInputDialog("48213", "holder@shop.test"); //$NON-NLS-1$ //$NON-NLS-2$
			dialog[0].open();
		});
		PinNumberInputDialog prompt = waitFor(() -> showing(PinNumberInputDialog.class));
		SwingUtilities.invokeAndWait(() -> find(prompt.getContentPane(), JPasswordField.class).get(0).setText("12345")); //$NON-NLS-1$
		// invokeLater again, since the click opens the error dialog and waiting for it would hold
		// the test thread.
		SwingUtilities.invokeLater(button(prompt.getContentPane(), POSConstants.OK)::doClick);

		// The error dialog is taken to be any other showing JDialog besides the prompt.
		JDialog error = waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w != prompt && w.isShowing())
				.map(w -> (JDialog) w).findFirst().orElse(null));
		JOptionPane pane = find(error.getContentPane(), JOptionPane.class).get(0);
		assertEquals(Messages.getString("PinNumberInputDialog.wrongPin"), pane.getMessage()); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(error::dispose);

		assertTrue(prompt.isShowing());
		// Cancelled while still showing, with no PIN kept: the refused entry is not accepted.
		assertTrue(prompt.isCanceled());
		assertNull(prompt.getPinNumber());
		// Cancel closes the prompt; the flag stays true.
		SwingUtilities.invokeAndWait(prompt::doCancel);
		assertTrue(prompt.isCanceled());
	}
}
