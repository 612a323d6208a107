/*
 * Loads the clocked-in users from UserDAO into a read-only two-column table and keeps the same
 * list in users, so a table row index is also a list index. The clock-out button checks for a
 * selection and the caller's permissions, finds or creates the user's attendance record, clocks
 * the user out at the current time and reloads the table. isDataUpdated then tells the caller
 * something changed; OK only closes as accepted, and Cancel is hidden.
 */
package com.telvelix.ui.dialog;

import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.AttendenceHistoryDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.POSUtil;

/**
 * The users on the clock now, with their clock-in time; a manager or administrator may clock the
 * selected one out.
 */
public class ClockedInUserListDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final User user;
	private final JTable table;
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { Messages.getString("ClockedInUserListDialog.0"), //$NON-NLS-1$
			Messages.getString("ClockedInUserListDialog.1") }, 0) { //$NON-NLS-1$
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private List<User> users;
	private boolean dataUpdated;

	public ClockedInUserListDialog(User user) {
		super(POSUtil.getFocusedWindow(), Messages.getString("ClockedInUserListDialog.2")); //$NON-NLS-1$
		this.user = user;
		setCaption(Messages.getString("ClockedInUserListDialog.2")); //$NON-NLS-1$
		table = new JTable(tableModel);
		table.setName("clockedInUsersTable"); //$NON-NLS-1$
		getContentPanel().setLayout(new java.awt.BorderLayout());
		getContentPanel().add(new JScrollPane(table));
		JButton clockOutButton = new JButton(Messages.getString("ClockInOutAction.6")); //$NON-NLS-1$
		clockOutButton.setName("clockOutButton"); //$NON-NLS-1$
		clockOutButton.addActionListener(e -> doClockOutSelectedUser());
		getButtonPanel().add(clockOutButton, 0);
		setCancelButtonVisible(false);
		loadUsers();
	}

	private void loadUsers() {
		users = UserDAO.getInstance().findClockedInUsers();
		// Clears the old rows first, so a reload after a clock-out does not append duplicates.
		tableModel.setRowCount(0);
		for (User clockedInUser : users) {
			tableModel.addRow(new Object[] { clockedInUser.getFullName(),
					clockedInUser.getLastClockInTime() == null ? "" : DateUtil.formatDateWithTimeAndSec(clockedInUser.getLastClockInTime()) }); //$NON-NLS-1$
		}
	}

	private void doClockOutSelectedUser() {
		// The table has no row sorter, so the view row equals the model row and indexes users
		// directly; with no selection nothing happens.
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		// Either administrative or manager permission is enough; a user with neither sees an error
		// and nobody is clocked out.
		if (!user.hasPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK) && !user.hasPermission(UserPermission.PERFORM_MANAGER_TASK)) {
			POSMessageDialog.showError(this, Messages.getString("PosAction.0")); //$NON-NLS-1$
			return;
		}
		User selectedUser = users.get(row);
		AttendenceHistory attendenceHistory = AttendenceHistoryDAO.getInstance().findByLastClockInTime(selectedUser);
		// When no history is found for the last clock-in, a new one is made for this terminal and
		// the user's current shift, so doClockOut still gets a record.
		if (attendenceHistory == null) {
			attendenceHistory = AttendenceHistoryDAO.createNewHistory(selectedUser, Application.getInstance().getTerminal(), selectedUser.getCurrentShift());
		}
		selectedUser.doClockOut(attendenceHistory, selectedUser.getCurrentShift(), Calendar.getInstance());
		dataUpdated = true;
		loadUsers();
	}

	public boolean isDataUpdated() {
		return dataUpdated;
	}

	@Override
	public void doOk() {
		setCanceled(false);
		dispose();
	}
}
