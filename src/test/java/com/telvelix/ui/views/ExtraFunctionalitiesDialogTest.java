/*
 * Opens the extra-functions dialog from the root view's button, checks the order of its function
 * buttons, then opens price check and scans a stored item's barcode to see its name and price. The
 * dialogs are found through polling helpers once shown, and each test ends by disposing of the
 * windows of these two types so later tests do not find them.
 */
package com.telvelix.ui.views;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.NumberUtil;

/** The home screen's extra functions: one button per function; price check shows a scanned item's price. */
class ExtraFunctionalitiesDialogTest {

	@AfterEach
	void closeWindows() throws Exception {
		// Disposal runs on the event thread, and only these two window types are closed, so the
		// root view and other windows stay open.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof PriceCheckView || window instanceof ExtraFunctionalitiesDialog) {
					window.dispose();
				}
			}
		});
	}

	@Test
	void priceCheckFindsTheItemByBarcode() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store row is made only when none exists, so refreshStore has one to load; the property
		// is then set on that loaded store before the dialog is built, and the first button
		// checked below is the kitchen display one.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		DataProvider.get().getStore().addProperty("kds.enabled", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		MenuItem soap = new MenuItem();
		soap.setName("J24 soap"); //$NON-NLS-1$
		soap.setBarcode("400124"); //$NON-NLS-1$
		soap.setPrice(2.75);
		// Saved so the barcode scanned later can be looked up in the database.
		MenuItemDAO.getInstance().saveOrUpdate(soap);

		// The button is picked by its component name, not its text, so a change of label wording
		// does not affect the lookup.
		AbstractButton extra = SwingTestSupport.find(RootView.getInstance(), AbstractButton.class).stream()
				.filter(b -> "extraFunctionsButton".equals(b.getName())).findFirst().get(); //$NON-NLS-1$
		SwingTestSupport.click(extra);
		// click is followed by a poll, as the dialog appears only after the click is handled on
		// the event thread.
		ExtraFunctionalitiesDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(ExtraFunctionalitiesDialog.class));
		String[] names = SwingTestSupport.find(dialog.getContentPanel(), AbstractButton.class).stream().map(AbstractButton::getText).toArray(String[]::new);
		// Only positions 0, 2 and 3 are checked; whatever sits at index 1 is not asserted.
		assertTrue(names[0].contains("Kitchen display") && names[2].contains("Gift card") && names[3].contains("Price check")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		AbstractButton priceCheck = SwingTestSupport.find(dialog.getContentPanel(), AbstractButton.class).stream()
				.filter(b -> b.getText().contains("Price check")).findFirst().get(); //$NON-NLS-1$
		SwingTestSupport.click(priceCheck);
		PriceCheckView view = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(PriceCheckView.class));

		// postActionEvent fires the field's action listeners as pressing Enter would, which starts
		// the barcode lookup.
		SwingUtilities.invokeAndWait(() -> {
			JTextField field = SwingTestSupport.find(view.getContentPane(), JTextField.class).get(0);
			field.setText("400124"); //$NON-NLS-1$
			field.postActionEvent();
		});
		// The labels are read after invokeAndWait returns; joining them with "|" means the item
		// name must be followed directly by a label holding its price in the current currency
		// format, such as 2.75 formatted by NumberUtil.
		String[] labels = SwingTestSupport.find(view.getContentPane(), JLabel.class).stream().map(JLabel::getText).toArray(String[]::new);
		assertTrue(String.join("|", labels).contains("J24 soap|" + NumberUtil.getCurrencyFormat(2.75))); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
