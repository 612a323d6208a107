/*
 * Builds an empty report panel with Print and Close buttons for one drawer; nothing appears in the
 * panel until refreshReport runs. refreshReport first has the report service work out the drawer's
 * totals, then lets the print service lay the drawer pull report into the panel, so a caller has
 * to call it before open. Printing creates its own print of the same drawer and does not read what
 * the panel shows.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PrinterIsNotConfiguredException;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.User;
import com.telvelix.print.PosPrintService;
import com.telvelix.services.report.CashDrawerReportService;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The drawer pull report of a cash drawer or staff bank, with its totals worked out from its
 * transactions now; it can be printed.
 */
public class CashDrawerReportDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final CashDrawer cashDrawer;
	/**
	 * "wrap 1" puts each report part on its own row and "ax 50%" centers the parts horizontally.
	 */
	private final JPanel reportPanel = new JPanel(new MigLayout("wrap 1, ax 50%", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public CashDrawerReportDialog(User user, CashDrawer cashDrawer) {
		this(user, cashDrawer, false);
	}

	public CashDrawerReportDialog(User user, CashDrawer cashDrawer, boolean second) {
		super(POSUtil.getFocusedWindow(), true);
		this.cashDrawer = cashDrawer;
		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(reportPanel));
		JPanel buttonPanel = new JPanel();
		JButton printButton = new JButton(Messages.getString("POSMessageDialog.print")); //$NON-NLS-1$
		printButton.addActionListener(e -> printReport());
		JButton closeButton = new JButton(POSConstants.CANCEL);
		closeButton.addActionListener(e -> dispose());
		buttonPanel.add(printButton);
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public CashDrawer getCashDrawer() {
		return cashDrawer;
	}

	public void refreshReport() throws Exception {
		new CashDrawerReportService(cashDrawer).populateReport();
		PosPrintService.showDrawerPullReport(cashDrawer, reportPanel);
	}

	private void printReport() {
		// A missing printer is reported with its message alone; any other exception is also handed
		// to the error dialog along with the text.
		try {
			PosPrintService.printReportByJasperPrint(PosPrintService.createCashDrawerReportPrint(cashDrawer, null));
		} catch (PrinterIsNotConfiguredException e) {
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + e.getMessage()); //$NON-NLS-1$
		} catch (Exception e) {
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + e.getMessage(), e); //$NON-NLS-1$
		}
	}
}
