/*
 * Loads the drawers of the current store session once, in the constructor, optionally keeps only
 * the staff banks, and fills one table row per drawer from the same list, so a row index also
 * indexes drawers. Each drawer goes through the report service before its accountable amount is
 * read. Report opens a new report dialog for the selected drawer, which runs the service again; OK
 * just closes as accepted, and Cancel is hidden.
 */
package com.telvelix.ui.dialog;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.telvelix.Messages;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.DrawerType;
import com.telvelix.model.User;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.services.report.CashDrawerReportService;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.StoreUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The cash drawers and staff banks open in the store's session (only the staff banks when asked),
 * each with what it must hold; Report shows the selected one's drawer pull report.
 */
public class DrawerAndStaffBankReportDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final User user;
	private final JLabel lblInfo = new JLabel();
	private final JTable table;
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { Messages.getString("DrawerAndStaffBankReportDialog.0"), //$NON-NLS-1$
			Messages.getString("DrawerAndStaffBankReportDialog.1"), Messages.getString("DrawerAndStaffBankReportDialog.2"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("DrawerAndStaffBankReportDialog.3") }, 0) { //$NON-NLS-1$
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private List<CashDrawer> drawers;

	public DrawerAndStaffBankReportDialog(User user) {
		this(user, false);
	}

	public DrawerAndStaffBankReportDialog(User user, boolean staffBankOnly) {
		super(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog3.19")); //$NON-NLS-1$
		this.user = user;
		table = new JTable(tableModel);
		table.setName("drawersTable"); //$NON-NLS-1$
		getContentPanel().setLayout(new MigLayout("fill, wrap 1", "[grow,fill]", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		getContentPanel().add(lblInfo);
		getContentPanel().add(new JScrollPane(table), "grow"); //$NON-NLS-1$
		JButton reportButton = new JButton(Messages.getString("DrawerAndStaffBankReportDialog.4")); //$NON-NLS-1$
		reportButton.addActionListener(e -> showSelectedReport());
		getButtonPanel().add(reportButton, 0);
		setCancelButtonVisible(false);

		drawers = CashDrawerDAO.getInstance().findByStoreOperationData(StoreUtil.getCurrentStoreSession(), Boolean.TRUE);
		if (staffBankOnly) {
			// Anything whose type is not STAFF_BANK is dropped, plain cash drawers included.
			drawers.removeIf(drawer -> drawer.getDrawerType() != DrawerType.STAFF_BANK);
		}
		for (CashDrawer drawer : drawers) {
			// Runs before the row is built, so getDrawerAccountable is read after the service has
			// worked on this drawer.
			new CashDrawerReportService(drawer).populateReport();
			User assignedUser = drawer.getAssignedUser();
			// A missing assigned user or start time becomes an empty cell; the type column only
			// tells a staff bank from any other type.
			tableModel.addRow(new Object[] {
					drawer.getDrawerType() == DrawerType.STAFF_BANK ? Messages.getString("CashDrawerType.1") : Messages.getString("CashDrawerType.0"), //$NON-NLS-1$ //$NON-NLS-2$
					assignedUser == null ? "" : assignedUser.getFullName(), //$NON-NLS-1$
					drawer.getStartTime() == null ? "" : DateUtil.formatDateWithTime(drawer.getStartTime()), //$NON-NLS-1$
					NumberUtil.formatNumber(drawer.getDrawerAccountable()) });
		}
		// A fixed pixel size, not scaled through PosUIManager.
		setSize(700, 450);
	}

	public void setInfo(String info) {
		lblInfo.setText(info);
	}

	private void showSelectedReport() {
		// The table has no row sorter, so the selected row indexes drawers directly; with no
		// selection nothing happens.
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		try {
			CashDrawerReportDialog dialog = new CashDrawerReportDialog(user, drawers.get(row));
			// refreshReport fills the report panel before open, and any failure there or while
			// opening is shown in an error dialog.
			dialog.refreshReport();
			dialog.setSize(800, 600);
			dialog.open();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	@Override
	public void doOk() {
		setCanceled(false);
		dispose();
	}
}
