package com.telvelix.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds windows and components of screens opened the way a user opens them, and clicks their
 * buttons on the event thread.
 */
public final class SwingTestSupport {
	private SwingTestSupport() {
	}

	/**
	 * Waits up to 10 seconds: 100 tries, 100 ms apart.
	 */
	public static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
		return waitFor(condition, 100);
	}

	/**
	 * Polls until the supplier returns non-null, so null means "not yet". A count of zero or less
	 * fails at once without a single try.
	 */
	public static <T> T waitFor(Supplier<T> condition, int tenthsOfSeconds) throws InterruptedException {
		for (int i = 0; i < tenthsOfSeconds; i++) {
			T value = condition.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out"); //$NON-NLS-1$
	}

	/**
	 * Returns the first showing window of the type, or null so it can serve as a waitFor
	 * condition.
	 */
	public static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/** The option pane of the message or question dialog that is showing, if any. */
	public static JOptionPane showingOptionPane() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
				return find(window, JOptionPane.class).get(0);
			}
		}
		return null;
	}

	/** Clicks later, so a modal dialog the click opens does not block the test. */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	public static void clickMenu(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			// JMenu.getItem returns null for separators, hence the null check.
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
				click(menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + text); //$NON-NLS-1$
	}

	public static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + text)); //$NON-NLS-1$
	}

	/**
	 * Searches depth first through all descendants, not the container itself. A match that is also
	 * a container is searched too.
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}
}
