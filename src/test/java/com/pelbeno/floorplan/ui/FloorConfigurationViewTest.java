/*
 * Drives the floor designer through Swing events on a real display. With all floors deleted and
 * only Terrace created, the view selects Terrace. A click on the plan opens the table picker;
 * choosing table 906 and OK places it, and Save stores it. Dialogs are found by polling the open
 * windows. A click that opens a modal dialog is posted with invokeLater, so the test thread stays
 * free to find that dialog.
 */
package com.pelbeno.floorplan.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.floorplan.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Store;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.forms.ShopTableSelectionDialog;

/**
 * The floor designer (a licensed tool started here behind the check): a click on the plan
 * places a table that is on no floor there, and Save stores it on the floor at that spot.
 */
class FloorConfigurationViewTest {

	@Test
	void clickedTableIsPlacedOnTheFloorAndSaved() throws Exception {
		// Skipped, not failed, when there is no display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the designer's dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Floor store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
		// Deleting every floor first makes Terrace the only floor, so it is the list's selected
		// value.
		for (ShopFloor floor : ShopFloorDAO.getInstance().findAll()) {
			ShopFloorDAO.getInstance().deleteFloor(floor);
		}
		ShopFloor terrace = new ShopFloor();
		terrace.setName("Terrace"); //$NON-NLS-1$
		ShopFloorDAO.getInstance().saveOrUpdate(terrace);
		// Table 906 is saved with no floor, so the picker offers it as an unassigned table.
		ShopTable free = new ShopTable(906);
		free.setName("Corner"); //$NON-NLS-1$
		ShopTableDAO.getInstance().saveOrUpdate(free);

		FloorConfigurationView view = new FloorConfigurationView();
		view.initialize();
		assertEquals(terrace, find(view, JList.class).get(0).getSelectedValue());

		JLayeredPane plan = find(view, JLayeredPane.class).get(0);
		// The picker is modal, so the click is posted for later instead of dispatched here. The
		// stored position asserted below, (100, 70), is 20 less on each axis than this click point
		// (120, 90).
		SwingUtilities.invokeLater(() -> plan.dispatchEvent(new MouseEvent(plan, MouseEvent.MOUSE_CLICKED, 0, 0, 120, 90, 1, false)));
		ShopTableSelectionDialog picker = (ShopTableSelectionDialog) waitForDialog();
		// Picks the table and presses OK on the event thread, and waits until that is done.
		SwingUtilities.invokeAndWait(() -> {
			JList<?> tables = find(picker.getContentPane(), JList.class).get(0);
			tables.setSelectedValue(free, false);
			button(picker, POSConstants.OK).doClick();
		});

		AbstractButton save = button(view, Messages.getString("FloorConfigurationFloorView.18")); //$NON-NLS-1$
		SwingUtilities.invokeLater(save::doClick);
		// Save shows a dialog, which is closed so the test can go on to read the stored table.
		JDialog saved = waitForDialog();
		SwingUtilities.invokeAndWait(saved::dispose);

		ShopTable stored = ShopTableDAO.getInstance().get(906);
		assertEquals(terrace, stored.getFloor());
		assertEquals(Integer.valueOf(100), stored.getX());
		assertEquals(Integer.valueOf(70), stored.getY());
		assertFalse(ShopTableDAO.getInstance().getAllUnassigned().contains(stored));
	}

	/**
	 * Checks for a showing JDialog every 100 ms, up to 100 times (about 10 seconds), and returns
	 * the first one found; otherwise it fails with an AssertionError.
	 */
	private static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog shown"); //$NON-NLS-1$
	}

	/**
	 * Returns the first button in the container whose text equals the given text; orElseThrow
	 * fails when none matches.
	 */
	private static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}
}
