package com.pelbeno.floorplan.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import com.pelbeno.floorplan.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.ShopTableButton;

/**
 * The floor plan's table status dialog (tickets and tables display, a licensed tool started here
 * behind the check): it shows the table's status and saves the one picked.
 */
class TableStatusDialogTest {

	@Test
	void pickedStatusIsSavedAndShownOnTheTableButton() {
		TestDatabase.open();
		ShopTable table = new ShopTable();
		table.setName("T7"); //$NON-NLS-1$
		ShopTableDAO.getInstance().saveOrUpdate(table);
		table.setTableStatus(TableStatus.Serving);
		ShopTableDAO.getInstance().saveOrUpdate(table);

		ShopTableButton button = new ShopTableButton(table);
		TableStatusDialog dialog = new TableStatusDialog(table, button);
		List<JRadioButton> statuses = find(dialog.getContentPane(), JRadioButton.class);
		// available, booked, dirty, serving, disable
		assertTrue(statuses.get(3).isSelected());

		// Index 2 is Dirty; the button with the TableStatusDialog.8 text saves the choice.
		statuses.get(2).setSelected(true);
		find(dialog.getContentPane(), PosButton.class).stream().filter(b -> Messages.getString("TableStatusDialog.8").equals(b.getText())) //$NON-NLS-1$
				.findFirst().orElseThrow().doClick();

		assertEquals(TableStatus.Dirty, ShopTableDAO.getInstance().get(table.getId()).getTableStatus());
		// The dialog also refreshes the table button passed to it, so the button's text names the
		// new status.
		assertTrue(button.getText().contains("Dirty"), button.getText()); //$NON-NLS-1$
	}
}
