package com.telvelix.ui.dialog;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CompletableFuture;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * An update notice from another terminal shows its title and message with the 30 second
 * bar and only Hide; hidden, the answer is "canceled", and it stays hidden when the 30 seconds are
 * over.
 */
class UpdateNotificationDialogTest {

	@Test
	void theNoticeShowsItsMessageAndHideCancelsIt() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the notice needs a display (Xvfb)"); //$NON-NLS-1$
		CompletableFuture<Boolean> answer = new CompletableFuture<>();
		// The answer completes when showMessage returns. With false, the Update Now button is
		// expected hidden.
		SwingUtilities.invokeLater(() -> answer.complete(UpdateNotificationDialog.showMessage("Software update", "Terminal 2 is updating", false))); //$NON-NLS-1$ //$NON-NLS-2$
		UpdateNotificationDialog dialog = waitFor(() -> showing(UpdateNotificationDialog.class));
		assertTrue(find(dialog.getContentPane(), JLabel.class).stream().anyMatch(l -> "Terminal 2 is updating".equals(l.getText()))); //$NON-NLS-1$
		assertFalse(button(dialog.getContentPane(), "Update Now").isVisible()); //$NON-NLS-1$
		click(button(dialog.getContentPane(), "Hide")); //$NON-NLS-1$
		// Hide answers true, meaning "canceled".
		assertTrue(answer.get(10, java.util.concurrent.TimeUnit.SECONDS));
		// Hide stops the 30 seconds: at their end the notice does not come back
		Thread.sleep(32000);
		assertNull(showing(UpdateNotificationDialog.class));
	}
}
