/*
 * Two tests of price tables. The first uses the back office: a table is made with New, its order
 * type is picked, and the stored rule is checked. The same table is then edited, a menu item is
 * picked into it, and the item is checked as stored with the menu item's price even though the
 * edit dialog is cancelled. The second test stays at the DAO level: items are saved for a table
 * that has not been stored yet, one price is changed, and the table is saved with its rule, which
 * must then carry the table's id.
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceTable;
import com.telvelix.model.PriceTableItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PriceRuleDAO;
import com.telvelix.model.dao.PriceTableDAO;
import com.telvelix.model.dao.PriceTableItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.model.PriceTableForm;

/**
 * A price table made from the back office's Explorers menu is stored with the
 * rule of when it applies (an order type); then an item is priced in it.
 */
class PriceTableExplorerTest {

	@Test
	void priceTableIsStoredWithItsRuleAndItemPrice() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		User manager = new User();
		manager.setFirstName("J29 manager"); //$NON-NLS-1$
		UserDAO.getInstance().saveOrUpdate(manager);
		// A current user is set for the run and cleared at the end of the test.
		DataProvider.get().setCurrentUser(manager);
		OrderType delivery = new OrderType();
		delivery.setName("J29 delivery"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().saveOrUpdate(delivery);
		MenuItem tea = new MenuItem();
		tea.setName("J29 tea"); //$NON-NLS-1$
		// The later check expects the priced item to carry this 2.0, so adding an item takes the
		// menu item's own price.
		tea.setPrice(2.0);
		MenuItemDAO.getInstance().saveOrUpdate(tea);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		clickMenu(backOffice.getExplorerMenu(), Messages.getString("BackOfficeWindow.priceTables")); //$NON-NLS-1$
		PriceTableExplorer explorer = waitFor(() -> find(backOffice.getTabbedPane(), PriceTableExplorer.class).stream().findFirst().orElse(null));
		click(button(explorer, POSConstants.NEW));
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		// New opens a BeanEditorDialog wrapping a PriceTableForm, and the fields are set inside
		// that form.
		PriceTableForm form = find(dialog.getContentPane(), PriceTableForm.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			find(form, JTextField.class).get(0).setText("J29 delivery prices"); //$NON-NLS-1$
			// The third combo box lists order types, and the stored delivery type is selected by
			// equals.
			JComboBox<?> orderTypes = find(form, JComboBox.class).get(2);
			for (int i = 0; i < orderTypes.getItemCount(); i++) {
				if (delivery.equals(orderTypes.getItemAt(i))) {
					orderTypes.setSelectedIndex(i);
				}
			}
		});
		click(button(dialog, POSConstants.OK));
		// The save message is checked and dismissed first, then the test waits for the editor to
		// hide.
		closeMessage();
		waitFor(() -> dialog.isShowing() ? null : dialog);

		@SuppressWarnings("unchecked")
		PriceTable table = ((List<PriceTable>) PriceTableDAO.getInstance().findAll()).stream().filter(t -> "J29 delivery prices".equals(t.getName())).findFirst().orElseThrow(); //$NON-NLS-1$
		PriceRule rule = PriceRuleDAO.getInstance().getPriceRulesByPriceTable(table.getId());
		assertEquals(delivery, rule.getOrderType());
		// Only the order type was chosen, so the rule carries no department.
		assertEquals(null, rule.getDepartment());

		JTable rows = find(explorer, JTable.class).get(0);
		// The model index is used as the view row, which holds only while the table shows its rows
		// unsorted.
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(explorer.getTableModel().getRows().indexOf(table), explorer.getTableModel().getRows().indexOf(table)));
		click(button(explorer, POSConstants.EDIT));
		BeanEditorDialog editDialog = waitFor(() -> showing(BeanEditorDialog.class));
		click(button(editDialog, Messages.getString("PriceTableItemSelectionView.0"))); //$NON-NLS-1$
		MenuItemSelectionDialog items = waitFor(() -> showing(MenuItemSelectionDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			// Typing the name and firing the field's action filters the list. The first row is
			// then selected and a single click at (5, 5) is dispatched on it.
			find(items.getContentPane(), JTextField.class).get(0).setText("J29 tea"); //$NON-NLS-1$
			find(items.getContentPane(), JTextField.class).get(0).postActionEvent();
			JTable itemTable = find(items.getContentPane(), JTable.class).get(0);
			itemTable.setRowSelectionInterval(0, 0);
			itemTable.dispatchEvent(new MouseEvent(itemTable, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		click(button(items, Messages.getString("MenuItemSelectionDialog.8"))); //$NON-NLS-1$
		waitFor(() -> items.isShowing() ? null : items);
		// The edit dialog is cancelled, yet one priced item is expected below, so picking an item
		// stores it immediately.
		click(button(editDialog, POSConstants.CANCEL));
		waitFor(() -> editDialog.isShowing() ? null : editDialog);

		List<PriceTableItem> prices = PriceTableItemDAO.getInstance().getItemsByPriceTable(table, false);
		assertEquals(1, prices.size());
		// Exactly one item, linked to the tea menu item's id and at its 2.0 price.
		assertEquals(tea.getId(), prices.get(0).getMenuItemId());
		assertEquals(2.0, prices.get(0).getPrice());
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
		DataProvider.get().setCurrentUser(null);
	}

	/**
	 * The items picked in a new table's form are stored at once, before the table; its
	 * save stores them under its id, with the price typed in between.
	 */
	@Test
	void itemsPickedBeforeANewTableIsSavedArePricedInIt() {
		// No window is used here, so this test runs without a display.
		TestDatabase.open();
		PriceTable happyHour = new PriceTable();
		happyHour.setName("J29 happy hour"); //$NON-NLS-1$
		List<PriceTableItem> items = new java.util.ArrayList<>();
		for (String name : List.of("J29 burger", "J29 fries")) { //$NON-NLS-1$ //$NON-NLS-2$
			PriceTableItem item = new PriceTableItem();
			item.setItemName(name);
			item.setPrice(6.0);
			items.add(item);
		}
		// The items are saved while happyHour has not been stored yet.
		PriceTableItemDAO.getInstance().saveOrUpdateItems(happyHour, items);
		items.get(0).setPrice(4.0);
		// The first item is repriced from 6.0 to 4.0 and stored on its own, as a price typed
		// before the table's save would be.
		PriceTableItemDAO.getInstance().update(items.get(0));
		PriceRule rule = new PriceRule();
		rule.setPriority(2);
		// Saving the table with its rule, priority 2 and an empty list, is expected to link the
		// items already stored to the table's id.
		PriceRuleDAO.getInstance().saveOrUpdate(happyHour, rule, new java.util.ArrayList<>());

		List<PriceTableItem> prices = PriceTableItemDAO.getInstance().getItemsByPriceTable(happyHour, false);
		assertEquals(2, prices.size());
		// Reading 4.0 from the first entry relies on the items coming back in the order they were
		// saved.
		assertEquals(4.0, prices.get(0).getPrice());
		assertEquals(happyHour.getId(), PriceRuleDAO.getInstance().getPriceRulesByPriceTable(happyHour.getId()).getPriceTableId());
	}

	/**
	 * The message is read before the dialog is disposed, and the assertion comes after disposal,
	 * so a wrong message leaves no dialog open.
	 */
	private static void closeMessage() throws Exception {
		JDialog message = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		Object shown = find(message, JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(message::dispose);
		assertEquals(Messages.getString("BeanEditorDialog.0"), shown); //$NON-NLS-1$
	}
}
