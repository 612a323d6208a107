/*
 * Modal report dialog for a whole store session, showing its summary with buttons to print, open a
 * transaction detail report and close. refreshReport must run first: it builds the cash drawer
 * summary for the session and renders it, and both printing and the details report read the drawer
 * it stores.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PrinterIsNotConfiguredException;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.StoreSession;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.print.PosPrintService;
import com.telvelix.report.service.DetailsReportService;
import com.telvelix.services.report.StoreSessionSummaryReportService;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperPrint;

public class StoreSessionSummaryReportDialog extends POSDialog {
	private TitlePanel titlePanel;
	/**
	 * Null until refreshReport runs; the details button does nothing while it is null.
	 */
	private CashDrawer cashDrawer;
	private PosButton detailsButton;
	private JPanel buttonPanel;
	private PosButton closeButton;
	private PosButton printButton;
	private StoreSession storeSession;
	private JPanel reportPanel;
	private JasperPrint detailReport;
	private JasperPrint summaryReport;

	public StoreSessionSummaryReportDialog(StoreSession storeSession) {
		super(POSUtil.getFocusedWindow());
		setModal(true);
		this.storeSession = storeSession;
		buildLayout();
		// Height is the monitor height minus 50; the width is scaled from 800.
		setSize(PosUIManager.getSize(800, POSUtil.getMonitorScreenSize().height - 50));
	}

	private void buildLayout() {
		setLayout(new BorderLayout(5, 5));

		titlePanel = new TitlePanel();
		add(titlePanel, BorderLayout.NORTH);

		reportPanel = new JPanel(new MigLayout("wrap 1, ax 50%", "", ""));
		PosScrollPane posScrollPane = new PosScrollPane(reportPanel);
		add(posScrollPane);

		buttonPanel = new JPanel(new MigLayout("fill,hidemode 3,ins 5 5 5 5,wrap 4", "[grow]", "")); //$NON-NLS-1$
		printButton = new PosButton(Messages.getString("DrawerPullReportDialog.8")); //$NON-NLS-1$
		// Labelled as save, but the listener only disposes the dialog.
		closeButton = new PosButton(POSConstants.SAVE_BUTTON_TEXT);

		buttonPanel.add(new JSeparator(), "grow,span,wrap");

		detailsButton = new PosButton(POSConstants.DETAILS);

		buttonPanel.add(printButton, "grow"); //$NON-NLS-1$
		buttonPanel.add(detailsButton, "grow"); //$NON-NLS-1$
		buttonPanel.add(closeButton, "grow"); //$NON-NLS-1$

		add(buttonPanel, BorderLayout.SOUTH);
		detailsButton.addActionListener(e -> showDetailsReport());

		closeButton.addActionListener(e -> closeDialog());

		printButton.addActionListener(e -> printReport());
	}

	private void showDetailsReport() {

		try {
			// Without a summary from refreshReport there is no drawer to report on, so the click
			// is ignored silently.
			if (cashDrawer == null) {
				return;
			}
			// Takes every transaction in the session, with no filter by user.
			List<PosTransaction> transactions = PosTransactionDAO.getInstance().findTransactionsForSession(storeSession.getId());

			detailReport = DetailsReportService.buildStoreSessionDetailsTransationReport(storeSession, cashDrawer, transactions);

			DetailReportDialog dialog = new DetailReportDialog(detailReport);
			dialog.setTitle(Messages.getString("StoreSessionSummaryReportDialog.4"));
			dialog.updateView();
			dialog.openFullScreen();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

	}

	private void closeDialog() {
		dispose();
	}

	@Override
	public void setTitle(String title) {
		titlePanel.setTitle(title);
		super.setTitle(VersionInfo.getAppName());
	}

	private void printReport() {
		try {
			PosPrintService.printStoreSessionSummaryReport(cashDrawer);
		} catch (PrinterIsNotConfiguredException e1) {
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + e1.getMessage()); //$NON-NLS-1$
		} catch (Exception e1) {
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + e1.getMessage(), e1); //$NON-NLS-1$
		}

	}

	public void refreshReport() throws Exception {
		// The service result is kept so printing and the details report use the same summary that
		// is shown.
		cashDrawer = StoreSessionSummaryReportService.createSessionSummaryReport(storeSession);
		PosPrintService.showStoreSessionSummaryReport(cashDrawer, reportPanel);
	}

}
