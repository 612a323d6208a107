/*
 * Collects a closing date and a ticket id for a special order. The date picker starts at the
 * current time and is shown as month-day-year. The ticket id is typed or filled by the + button
 * through a selection dialog built with the customer passed in, which is null from the no-argument
 * constructor. doOk accepts only an existing, non-voided ticket and clears the canceled flag
 * before closing, so callers can check that flag and then read getSelectedTicketId and
 * getSelectedDate.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.DateTimePicker;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.ui.SpecialOrderTicketSelectionDialog;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class SpecialOrderClosingDialog extends OkCancelOptionDialog {

	private Date date = new Date();
	private JLabel lblSelectDate;
	private DateTimePicker datePicker;
	private POSTextField tfTicketId;
	private Customer customer;

	public SpecialOrderClosingDialog() {
		this(null);
	}

	public SpecialOrderClosingDialog(Customer customer) {
		super(POSUtil.getFocusedWindow());
		this.customer = customer;
		initComponents();
	}

	private void initComponents() {
		JPanel panel = getContentPanel();
		panel.setLayout(new MigLayout("hidemode 3,center", "[][]"));
		lblSelectDate = new JLabel(Messages.getString("SpecialOrderClosingDialog.1"));
		panel.add(lblSelectDate);

		datePicker = new DateTimePicker();
		datePicker.setDate(date);
		datePicker.setFormats(new String[] { "MM-dd-yyyy" });
		panel.add(datePicker, "growx,push,span, wrap");

		tfTicketId = new POSTextField(13);
		tfTicketId.setPreferredSize(PosUIManager.getSize(40, 25));
		JButton btnAddTicketId = new JButton("+");
		JLabel lblTicketId = new JLabel(Messages.getString("SpecialOrderClosingDialog.3"));
		panel.add(lblTicketId, "right");
		panel.add(tfTicketId, "grow");
		panel.add(btnAddTicketId, "grow,wrap");
		btnAddTicketId.addActionListener(e -> {
			showTicketList();
		});
	}

	/**
	 * The field is left unchanged when the selection dialog is canceled or returns no ticket.
	 */
	private void showTicketList() {
		SpecialOrderTicketSelectionDialog specialOrderTicketSelectionDialog = new SpecialOrderTicketSelectionDialog(customer);
		specialOrderTicketSelectionDialog.openFullScreen();
		if (specialOrderTicketSelectionDialog.isCanceled())
			return;
		Ticket selectedTicket = specialOrderTicketSelectionDialog.getSelectedTicket();
		if (selectedTicket == null)
			return;
		tfTicketId.setText(selectedTicket.getId());
	}

	public String getSelectedTicketId() {
		return tfTicketId.getText();
	}

	public Date getSelectedDate() {
		return datePicker.getDate();
	}

	/**
	 * A blank id is rejected before any database lookup. The id is then loaded, and a missing or
	 * voided ticket is rejected. Each failure shows an error and keeps the dialog open with the
	 * canceled flag untouched.
	 */
	public void doOk() {
		String ticketId = tfTicketId.getText();
		if (StringUtils.isBlank(ticketId)) {
			POSMessageDialog.showError(Messages.getString("SpecialOrderClosingDialog.7"));
			return;
		}
		Ticket ticket = TicketDAO.getInstance().get(ticketId);
		if (ticket == null || ticket.isVoided()) {
			POSMessageDialog.showError(Messages.getString("SpecialOrderClosingDialog.0"));
			return;
		}
		setCanceled(false);
		dispose();
	}

}
