/*
 * Lets the user pick a month and year and closes inventory stock for that month. The constructor
 * fills the year list and preselects today's month and year. doOk turns the choice into a start
 * date and an end date one month later. It passes both to InventoryClosingBalanceDAO.closeStock
 * and then reports success or the error.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.model.dao.InventoryClosingBalanceDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InventoryClosingBalanceDialog extends OkCancelOptionDialog {

	private JComboBox<String> monthCombo;
	private JComboBox<Integer> yearCombo = new JComboBox();
	/**
	 * Listed in Calendar.MONTH order (0 is January), so a combo index and a Calendar month value
	 * can stand for each other directly, as in the constructor and doOk.
	 */
	private String[] monthNames = new String[] { "Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec" }; //$NON-NLS-1$

	public InventoryClosingBalanceDialog() {
		setCaption(InvMessages.getString("IVCBA.0")); //$NON-NLS-1$

		monthCombo = new JComboBox(monthNames);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		// Years must be in the list before one is selected, because a non-editable JComboBox
		// ignores setSelectedItem for an item it does not hold.
		addYearItems(calendar);
		monthCombo.setSelectedItem(monthNames[calendar.get(Calendar.MONTH)]);
		yearCombo.setSelectedItem(calendar.get(Calendar.YEAR));

		JPanel panel = new JPanel(new MigLayout("wrap 3,fillx", "[][grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		panel.add(new JLabel(InvMessages.getString("IVCBD.16"))); //$NON-NLS-1$
		panel.add(monthCombo, "growx"); //$NON-NLS-1$

		panel.add(yearCombo, ""); //$NON-NLS-1$
		getContentPanel().add(panel);
	}

	/**
	 * Lists every year from the first inventory transaction's year up to the current year. When no
	 * transaction exists, today is used, so only the current year appears. If the first
	 * transaction fell two years back, three years are listed.
	 */
	private void addYearItems(Calendar calendar) {
		Date firstInventoryTransactionDate = InventoryClosingBalanceDAO.getInstance().getFirstInventoryTransactionDate();
		if (firstInventoryTransactionDate == null) {
			firstInventoryTransactionDate = new Date();
		}

		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(firstInventoryTransactionDate);

		int firstYear = calendar2.get(Calendar.YEAR);
		int currentYear = calendar.get(Calendar.YEAR);
		for (int i = firstYear; i < (currentYear + 1); i++) {
			yearCombo.addItem(i);
		}
		int currentMonth = calendar.get(Calendar.MONTH);
		// In December the following year is offered as well.
		if (currentMonth == Calendar.DECEMBER) {
			yearCombo.addItem(currentYear + 1);
		}
	}

	@Override
	public void doOk() {
		try {
			int selectedIndex = monthCombo.getSelectedIndex();
			Calendar calendar = Calendar.getInstance();
			// start from the first day so that changing the month never rolls over into the next one
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, selectedIndex);
			calendar.set(Calendar.YEAR, (int) yearCombo.getSelectedItem());

			Date startDate = DateUtil.startOfMonth(calendar.getTime());

			// For December, index 11 becomes 12. The lenient Calendar rolls that to January of the
			// next year, so endDate lands in the following month.
			calendar.set(Calendar.MONTH, selectedIndex + 1);

			Date endDate = DateUtil.startOfMonth(calendar.getTime());

			InventoryClosingBalanceDAO inventoryClosingBalanceDAO = new InventoryClosingBalanceDAO();
			inventoryClosingBalanceDAO.closeStock(startDate, endDate);
			// The dialog is disposed before the confirmation, so the message is parented to
			// whichever window then has focus.
			this.dispose();
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVCBD.19") + new SimpleDateFormat("MMM, yyyy").format(startDate.getTime()) + InvMessages.getString("IVCBD.21")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (PosException ps) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), ps.getMessage());
		} catch (Exception x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
		}
	}
}
