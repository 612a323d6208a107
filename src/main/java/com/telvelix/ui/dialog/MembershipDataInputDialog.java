package com.telvelix.ui.dialog;

import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXDatePicker;

import com.telvelix.Messages;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DateUtil;

/**
 * The dates of a membership sold to the ticket's customer: it starts today by default and ends one
 * period of the item's payment type later; a new start moves the end along.
 */
public class MembershipDataInputDialog extends OkCancelOptionDialog {
	private final MenuItem menuItem;
	private final JXDatePicker startDatePicker = new JXDatePicker();
	private final JXDatePicker endDatePicker = new JXDatePicker();

	public MembershipDataInputDialog(Ticket ticket, MenuItem menuItem) {
		// The caption adds the customer's first name when the ticket has a customer; the window
		// title is set to the item's name below.
		super(Messages.getString("MembershipDataInputDialog.0") + (ticket.getCustomer() == null ? "" : ": " + ticket.getCustomer().getFirstName())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.menuItem = menuItem;
		setTitle(menuItem.getName());
		getContentPanel().setLayout(new GridLayout(0, 2, 10, 5));
		getContentPanel().add(new JLabel(Messages.getString("MembershipDataInputDialog.1"))); //$NON-NLS-1$
		getContentPanel().add(startDatePicker);
		getContentPanel().add(new JLabel(Messages.getString("MembershipDataInputDialog.2"))); //$NON-NLS-1$
		getContentPanel().add(endDatePicker);
		// The default start is midnight today, so the period counts from the whole day.
		startDatePicker.setDate(DateUtil.startOfDay(new Date()));
		endDatePicker.setDate(menuItem.getPaymentType().calculateEndDate(startDatePicker.getDate()));
		// Only a change of start recomputes the end, so an end picked by hand stays until the
		// start changes again. A cleared start leaves the end as it was.
		startDatePicker.addActionListener(e -> {
			if (startDatePicker.getDate() != null) {
				endDatePicker.setDate(this.menuItem.getPaymentType().calculateEndDate(startDatePicker.getDate()));
			}
		});
	}

	@Override
	public void doOk() {
		setCanceled(false);
		dispose();
	}

	public Date getServiceStartTime() {
		return startDatePicker.getDate();
	}

	public Date getServiceEndTime() {
		return endDatePicker.getDate();
	}
}
