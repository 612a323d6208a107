package com.telvelix.main;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.formdev.flatlaf.FlatLightLaf;
import com.telvelix.PosLog;

/**
 * The start of the program.
 */
public class Main {

	public static void main(String[] args) {
		// The look and feel must be set before any window exists; a failure is logged, and the
		// start goes on with the default.
		try {
			UIManager.setLookAndFeel(new FlatLightLaf());
			// The screens' icons come from these icon fonts.
			jiconfont.swing.IconFontSwing.register(jiconfont.icons.GoogleMaterialDesignIcons.getIconFont());
			jiconfont.swing.IconFontSwing.register(jiconfont.icons.FontAwesome.getIconFont());
		} catch (Exception e) {
			PosLog.error(Main.class, e);
		}
		// Start runs on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> Application.getInstance().start());
	}

	/**
	 * Starts the program anew in this process: every window still open closes (a disposed one is not
	 * disposed again), the database is released, and the start runs again with the settings as they
	 * are now.
	 */
	public static void restart() {
		Runnable restart = () -> {
			// The application disposes its window first, so the loop below skips it because it is
			// no longer displayable.
			Application.getInstance().dispose();
			for (Window window : Window.getWindows()) {
				if (window.isDisplayable()) {
					window.dispose();
				}
			}
			Application.getInstance().start();
		};
		// Queued on the event thread, so the event that asked for the restart, such as the button
		// click, finishes first.
		SwingUtilities.invokeLater(restart);
	}
}
