/*
 * Shows a modal dialog with a store session's summary report, and from it a printout and a
 * detailed transaction report. The constructor only builds the widgets. refreshReport must run
 * before the view, Print or Details has anything to work on, because it fills reportData and
 * jasperPrint. The Details button re-reads the session's transactions each time it is pressed,
 * fills a separate Jasper report from them, and opens it in its own dialog. Print sends the
 * summary print that refreshReport last filled.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PrinterIsNotConfiguredException;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.print.PosPrintService;
import com.telvelix.report.CashDrawerTransactionReportModel;
import com.telvelix.report.ReportUtil;
import com.telvelix.services.report.StoreSessionSummaryReportService;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.views.TicketReceiptView;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class StoreSessionSummaryReportDialog extends POSDialog {
	private TitlePanel titlePanel;
	
	/**
	 * Summary data from the report service; it stays null until refreshReport runs, and the
	 * details report relies on it for its start time.
	 */
	private CashDrawer reportData;
	private PosButton btnStoreSessionSummaryDetails; 
	private JPanel buttonPanel;
	private PosButton btnFinish;
    private PosButton btnPrint;
	private StoreSession storeSession;
	private JPanel reportViewPanel;
	/**
	 * Detailed transaction report, rebuilt on every Details press; it is kept apart from
	 * jasperPrint, which holds the summary shown here.
	 */
	private JasperPrint storeSessionSummaryDetailJasperPrint;
	private JasperPrint jasperPrint;
	
	public StoreSessionSummaryReportDialog(StoreSession storeSession) {
		super(POSUtil.getFocusedWindow());
		setModal(true);
		this.storeSession = storeSession;
		initComponents();
		// The 800x670 size goes through PosUIManager so it follows the UI scaling.
		setSize(PosUIManager.getSize(800, 670));
	}
	
	private void initComponents() {
		setLayout(new BorderLayout(5,5));
		
		titlePanel = new TitlePanel();
		add(titlePanel, BorderLayout.NORTH);
		
		reportViewPanel = new JPanel(new BorderLayout());
		
		add(new PosScrollPane(reportViewPanel));
		
		// Four columns wrap, but only three buttons follow the separator, which spans the whole
		// first row.
		buttonPanel = new JPanel(new MigLayout("fill,hidemode 3,ins 5 5 5 5,wrap 4", "[grow]", ""));
		
		btnPrint = new PosButton(Messages.getString("DrawerPullReportDialog.8")); //$NON-NLS-1$

		btnFinish = new PosButton(POSConstants.SAVE_BUTTON_TEXT);
		
		buttonPanel.add(new JSeparator(), "grow,span,wrap");
		
		btnStoreSessionSummaryDetails = new PosButton(POSConstants.DETAILS);
		
		buttonPanel.add(btnPrint, "grow");
		
		buttonPanel.add(btnStoreSessionSummaryDetails, "grow");
		buttonPanel.add(btnFinish, "grow");
		
		add(buttonPanel, BorderLayout.SOUTH);
		
		btnStoreSessionSummaryDetails.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doShowStoreSessionSummaryDetailsReport();
			}
		});
		
		btnFinish.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doCloseDialog();
			}
		});

		btnPrint.addActionListener(new ActionListener() {
			@Override
	    	public void actionPerformed(ActionEvent e) {
				doPrintReport();
			}
		});
	}
	
	/**
	 * Any failure while filling or opening the details report, such as a JRException, is shown in
	 * an error dialog instead of being thrown to the Swing listener.
	 */
	private void doShowStoreSessionSummaryDetailsReport() {
		try {
			buildStoreSessionDetailsTransationReport();
			DetailReportDialog dialog = new DetailReportDialog(storeSessionSummaryDetailJasperPrint);
			dialog.setTitle(Messages.getString("StoreSessionSummaryReportDialog.4")); //$NON-NLS-1$
			dialog.updateView();
			dialog.open();
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void buildStoreSessionDetailsTransationReport() throws JRException {
		List<PosTransaction> allTransactionsList = new ArrayList<>(); 
		
		// Returns early when refreshReport has not yet set reportData, so the details print keeps
		// whatever value it had before.
		if(reportData == null) {
			return;
		}
		// The transactions are fetched fresh by session id on every call, so a report opened later
		// includes transactions recorded since.
		List<PosTransaction> transactions = PosTransactionDAO.getInstance().findTransactionsForSession(storeSession.getId());
		
		allTransactionsList.addAll(transactions);
		
		CashDrawerTransactionReportModel reportModel = new CashDrawerTransactionReportModel();
		reportModel.setItems(allTransactionsList);
		
		HashMap map = new HashMap();
		Store store = DataProvider.get().getStore();
		map.put("headerLine1", store.getName()); //$NON-NLS-1$
		map.put("headerLine2", store.getAddressLine1()); //$NON-NLS-1$
		map.put("receiptType", Messages.getString("StoreSessionSummaryReportDialog.4")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// An open session has no close time yet, so the range ends at the current time, for
		// example "From 09:00 To" the moment Details was pressed.
		Date storeCloseTime = storeSession != null ? storeSession.getCloseTime() : new Date ();
		
		// Builds the period line with HTML bold tags around the From and To labels; the start
		// comes from the drawer summary's start time, not from the session.
		String strDate = "<b>" + Messages.getString("FROM") + "</b> " + DateUtil.formatFullDateAndTimeAsString(reportData.getStartTime()) + " <b>" + Messages.getString("TO") + "</b> " + DateUtil.formatFullDateAndTimeAsString(storeCloseTime != null ? storeCloseTime : new Date()); //$NON-NLS-1$
		map.put("startDate", strDate); //$NON-NLS-1$
		
		// The report gets a null status when there are transactions, and the "no transaction
		// found" text when the list is empty.
		map.put("status", allTransactionsList != null && !allTransactionsList.isEmpty() ? null : Messages.getString("NoTransactionFound")); //$NON-NLS-1$ //$NON-NLS-2$
		
		JasperReport masterReport = ReportUtil.getReport("server_details_report"); //$NON-NLS-1$
		storeSessionSummaryDetailJasperPrint = JasperFillManager.fillReport(masterReport, map, new JRTableModelDataSource(reportModel));
	}
	
	private void doCloseDialog() {
		this.dispose();
	}
    
	/**
	 * Only the title panel shows the given text; the window title bar always shows the application
	 * name.
	 */
	public void setTitle(String title) {
		titlePanel.setTitle(title);
		super.setTitle(VersionInfo.getAppName());
	}
	
	/**
	 * A missing printer configuration and any other failure both show the same error prefix
	 * followed by the exception message.
	 */
	private void doPrintReport() {
		try {
			PosPrintService.printReportByJasperPrint(jasperPrint);
		} catch (PrinterIsNotConfiguredException e) {
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + e.getMessage()); //$NON-NLS-1$
		} catch (Exception ex) {
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + ex.getMessage(), ex); //$NON-NLS-1$
		}
	}
	
	public void refreshReport() throws Exception {
		// Clears the old view first so that repeated refreshes replace the receipt instead of
		// stacking a second one.
		reportViewPanel.removeAll();
		
		StoreSessionSummaryReportService reportService = new StoreSessionSummaryReportService(storeSession);
		reportData = reportService.populateStoreSessionSummaryReport();
		jasperPrint = PosPrintService.populateStoreSessionSummaryReportParameters(reportData);
		
		TicketReceiptView receiptView = new TicketReceiptView(jasperPrint);
		// The receipt is zoomed to 125% for on-screen reading; this does not affect what
		// doPrintReport prints.
		receiptView.setZoom(1.25f);
		reportViewPanel.add(receiptView.getReportPanel());
		// Revalidate and repaint are needed because components were swapped after the panel was
		// already shown.
		reportViewPanel.revalidate();
		reportViewPanel.repaint();
	}
	
}
