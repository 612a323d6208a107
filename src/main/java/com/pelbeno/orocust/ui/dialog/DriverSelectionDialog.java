/*
 * Modal dialog that lists drivers in a table and assigns the chosen driver to the tickets handed
 * over through setData. Saving updates every ticket in one Hibernate transaction, sets the driver
 * and the status Driving, commits, and then prints a customer copy and a driver copy of each
 * ticket. When there are no tickets, save only records the driver and closes. Callers call setData
 * before showing the dialog, then read isCanceled and getSelectedDriver once it closes.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.POSConstants;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jdesktop.swingx.JXTable;

public class DriverSelectionDialog extends JDialog {
	private List<Ticket> tickets;
	private JXTable table;
	private PosButton cancelButton;
	private PosButton saveButton;
	/**
	 * Starts true, so closing the window or pressing Cancel reports a cancel; only the save paths
	 * set it to false.
	 */
	protected boolean canceled = true;
	private User driver;

	public DriverSelectionDialog(Frame parent) {
		super(parent, OroCustMessages.getString("DriverSelectionDialog.0"), true);

		initComponents();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel centerPanel = new JPanel(new MigLayout("fill"));
		table = new JXTable();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(table);
		centerPanel.add(scrollPane, "grow");

		add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		cancelButton = new PosButton();
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				canceled = true;
				dispose();
			}
		});
		cancelButton.setText(POSConstants.CANCEL.toUpperCase());

		saveButton = new PosButton();
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no row selected, findSelectedDriver shows an error and returns null, and
				// the dialog stays open.
				driver = findSelectedDriver();
				if (driver == null) {
					return;
				}

				// A null or empty ticket list skips all database work and just closes with the
				// chosen driver.
				if (tickets == null || tickets.isEmpty()) {
					canceled = false;
					dispose();
					return;
				}

				saveTickets();
			}
		});
		saveButton.setText(POSConstants.SAVE_BUTTON_TEXT);
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		// The no-argument model has a null driver list and so shows zero rows until setData
		// replaces it.
		table.setModel(new DriverTableModel());
		table.setFocusable(false);
		table.setRowHeight(35);
		// Single selection ensures getSelectedRow names exactly one driver.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private User findSelectedDriver() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			POSMessageDialog.showError(OroCustMessages.getString("DriverSelectionDialog.3"));
			return null;
		}

		DriverTableModel model = (DriverTableModel) table.getModel();
		return model.getDriver(selectedRow);
	}

	protected void saveTickets() {
		// Each save opens its own session, and the finally block closes it on every path.
		Session s = TicketDAO.getInstance().createNewSession();
		Transaction txn = null;
		try {
			txn = s.beginTransaction();

			// All tickets are changed in one transaction, so a failure before the commit saves
			// none of them.
			for (Ticket ticket : tickets) {
				ticket.setAssignedDriver(driver);
				ticket.addProperty("OUT_AT", OroCustMessages.getString("DriverSelectionDialog.4")); //$NON-NLS-1$
				ticket.setStatus("Driving");
				s.saveOrUpdate(ticket);
			}

			// Printing happens only after the commit, so a failed save prints nothing. A print
			// failure after the commit lands in the catch below, which then skips the rollback
			// and closes the dialog as saved.
			txn.commit();
			txn = null;
			canceled = false;

			for (Ticket ticket : tickets) {
				ReceiptPrintService.printTicket(ticket, "Customer Copy");
				ReceiptPrintService.printTicket(ticket, "Driver Copy");
			}

			canceled = false;
			dispose();
		} catch (Exception e) {
			LogFactory.getLog(DeliverySelectionDialog.class).error(e);
			POSMessageDialog.showError(e.getMessage());
			// A failure before the commit rolls back and leaves canceled true, so the dialog stays
			// open for another try.
			if (txn != null) {
				txn.rollback();
			}
			if (!canceled) {
				dispose();
			}
		} finally {
			s.close();
		}
	}

	/**
	 * Replaces the table model, which clears any current row selection; call this before showing
	 * so that save has tickets to update.
	 */
	public void setData(List<Ticket> tickets, List<User> drivers) {
		this.tickets = tickets;
		table.setModel(new DriverTableModel(drivers));
	}

	public boolean isCanceled() {
		return canceled;
	}

	public User getSelectedDriver() {
		return driver;
	}

	public void setSelectedDriver(User driver) {
		this.driver = driver;
	}

	class DriverTableModel extends AbstractTableModel {
		/**
		 * Header texts for the three columns that getValueAt fills: full name, phone number and
		 * status.
		 */
		private final String[] columnNames = { OroCustMessages.getString("DriverSelectionDialog.5"), OroCustMessages.getString("DriverSelectionDialog.6"), OroCustMessages.getString("DriverSelectionDialog.7") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		private List<User> drivers;

		public DriverTableModel() {

		}

		public DriverTableModel(List<User> drivers) {
			this.drivers = drivers;
		}

		@Override
		public int getRowCount() {
			// A null driver list gives zero rows, so getValueAt is not asked for any row.
			if (drivers == null) {
				return 0;
			}
			return drivers.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (drivers == null) {
				return null;
			}

			User driver = drivers.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// The displayed name is the first and last names joined by one space.
				return driver.getFirstName() + " " + driver.getLastName();

			case 1:
				return driver.getPhoneNo();

			case 2:
				return driver.getStatus();

			}
			return null;
		}

		public List<User> getDrivers() {
			return drivers;
		}

		/**
		 * Out-of-range rows return null instead of throwing; with three drivers, row 3 or row -1
		 * gives null.
		 */
		public User getDriver(int row) {
			if (drivers == null) {
				return null;
			}

			if (row < 0 || row >= drivers.size()) {
				return null;
			}

			return drivers.get(row);
		}
	}

}
