/*
 * Shows a summary receipt for one user within a store session and lets the user print it or open a
 * transaction-detail report. Changing the selected user, the start-time radio choice or the
 * specific date calls doSearch, which stores the chosen user in currentUser and rebuilds the
 * summary through createServerSummaryReport. Both reports take their start time from getReportTime
 * and read the shared currentUser and storeSession fields. The constructor wires the controls but
 * builds no report, so the view stays empty until refreshServerSummeryReport or a filter change
 * runs.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.config.AppProperties;
import com.telvelix.config.ui.MultiroleUserComboRenderer;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.AttendenceHistoryDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.print.PosPrintService;
import com.telvelix.report.CashDrawerTransactionReportModel;
import com.telvelix.report.ReportUtil;
import com.telvelix.services.report.ServerSummaryReportService;
import com.telvelix.swing.ListComboBoxModel;
import com.telvelix.swing.OverflowCombobox;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.ui.views.TicketReceiptView;
import com.telvelix.util.DateTimePicker;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class ServerSummaryReportDialog extends POSDialog {

	private TitlePanel titlePanel;
	private User currentUser;
	/**
	 * Latest summary model from ServerSummaryReportService, converted into
	 * serverSummaryjasperPrint on each refresh.
	 */
	private CashDrawer serverSummaryReport;
	private StoreSession storeSession;
	private PosButton btnServerSummaryDetails;
	private JPanel buttonPanel;
	private PosButton btnFinish;
	private PosButton btnPrint;
	private JComboBox userCombo;
	private JPanel serverTopActionPanel;
	private JPanel reportViewPanel;
	/**
	 * The detail print is refilled each time Details is pressed; the summary print below is
	 * refilled on each refresh and is what Print sends to the printer.
	 */
	private JasperPrint serverSummaryDetailjasperPrint;
	private JasperPrint serverSummaryjasperPrint;

	private JRadioButton chkLastClockIn;
	private JRadioButton chkStoreOpenTtime;
	private JRadioButton chkSpecificTime;
	private DateTimePicker fromDatePicker;

	/**
	 * The user and session are stored before initComponents, because it preselects currentUser in
	 * the combo and checks that user's role.
	 */
	public ServerSummaryReportDialog(User currentUser, StoreSession storeSession) {
		super(POSUtil.getFocusedWindow());
		setModal(true);
		this.currentUser = currentUser;
		this.storeSession = storeSession;

		initComponents();
		setSize(PosUIManager.getSize(800, 670));
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		titlePanel = new TitlePanel();
		reportViewPanel = new JPanel(new BorderLayout());

		buttonPanel = new JPanel(new MigLayout("fill,hidemode 3,ins 5 5 5 5,wrap 4", "[grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		btnPrint = new PosButton(Messages.getString("DrawerPullReportDialog.8")); //$NON-NLS-1$
		btnFinish = new PosButton(POSConstants.SAVE_BUTTON_TEXT);
		buttonPanel.add(new JSeparator(), "grow,span,wrap"); //$NON-NLS-1$

		btnServerSummaryDetails = new PosButton(POSConstants.DETAILS);
		buttonPanel.add(btnPrint, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnServerSummaryDetails, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnFinish, "grow"); //$NON-NLS-1$
		
		serverTopActionPanel = new JPanel(new MigLayout("fill,hidemode 3,center,ins 5 5 5 5,wrap 5", "[grow]","")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		serverTopActionPanel.setVisible(false);
		
		
		// The passed-in user is preselected before the action listener is attached, so this
		// selection does not start a search.
		List<User> users = UserDAO.getInstance().findUsersForServerSummeryReport();
		JLabel userLabel = new JLabel(POSConstants.SELECT_USER + " :"); //$NON-NLS-1$
		userCombo = new OverflowCombobox(new ListComboBoxModel(users));
		userCombo.setRenderer(new MultiroleUserComboRenderer());
		userCombo.setSelectedItem(currentUser);
		userCombo.addActionListener(ea -> {
			doSearch();
		});
		
		// Only administrators and managers see the user and start-time controls; with hidemode 3
		// the hidden panel takes no space, and other users keep the passed-in user and the
		// last-clock-in start.
		if (currentUser.isAdministrator() || currentUser.isManager()) {
			serverTopActionPanel.setVisible(true);
		}
		
		ButtonGroup fromTimeButtonGroup = new ButtonGroup();
		chkLastClockIn = new JRadioButton(Messages.getString("ServerSummaryReportDialog.0")); //$NON-NLS-1$
		chkStoreOpenTtime = new JRadioButton(Messages.getString("ServerSummaryReportDialog.1")); //$NON-NLS-1$
		chkSpecificTime = new JRadioButton(Messages.getString("ServerSummaryReportDialog.2")); //$NON-NLS-1$
		// The picker stays hidden until the specific-time choice is selected; doVisibleDatePicker
		// toggles it.
		fromDatePicker = UiUtil.createCurrentMonthAndTimeStart(Boolean.TRUE);
		fromDatePicker.setVisible(false);
		fromDatePicker.setDate(DateUtil.createDate(8, 0));

		fromTimeButtonGroup.add(chkLastClockIn);
		fromTimeButtonGroup.add(chkStoreOpenTtime);
		fromTimeButtonGroup.add(chkSpecificTime);
		// This is selected before any radio listener exists, so construction triggers no search.
		chkLastClockIn.setSelected(true);

		chkLastClockIn.addActionListener(e -> doVisibleDatePicker());
		chkStoreOpenTtime.addActionListener(e -> doVisibleDatePicker());
		chkSpecificTime.addActionListener(e -> doVisibleDatePicker());
		// Both a picker action and the closing of its popup rerun the search, so a date typed in
		// or chosen from the popup refreshes the summary.
		fromDatePicker.addActionListener(e -> doSearch());
		fromDatePicker.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				doSearch();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});

		JPanel userComboPannel = new JPanel();
		userComboPannel.add(userLabel);
		userComboPannel.add(userCombo);

		serverTopActionPanel.add(userComboPannel, "center"); //$NON-NLS-1$

		JPanel fromTimePanel = new JPanel(new WrapLayout());
		fromTimePanel.setBorder(BorderFactory.createTitledBorder(null, Messages.getString("ServerSummaryReportDialog.3"), TitledBorder.LEFT, TitledBorder.TOP)); //$NON-NLS-1$
		fromTimePanel.add(chkLastClockIn);
		fromTimePanel.add(chkStoreOpenTtime);
		fromTimePanel.add(chkSpecificTime);
		fromTimePanel.add(fromDatePicker);
		serverTopActionPanel.add(fromTimePanel, "center,grow"); //$NON-NLS-1$

		JPanel centerPanel = new JPanel(new MigLayout("fill, hidemode 3, ins 0 0 0 0")); //$NON-NLS-1$
		centerPanel.add(serverTopActionPanel, "grow,wrap"); //$NON-NLS-1$
		centerPanel.add(new PosScrollPane(reportViewPanel), "grow"); //$NON-NLS-1$

		add(titlePanel, BorderLayout.NORTH);
		add(centerPanel);
		add(buttonPanel, BorderLayout.SOUTH);

		btnServerSummaryDetails.addActionListener(e -> {
			doShowServerDetailsReport();
		});

		btnFinish.addActionListener(e -> {
			doCloseDialog();
		});

		btnPrint.addActionListener(e -> {
			doPrintReport();
		});
	}

	/**
	 * The combo's selection becomes currentUser, which getReportTime, the detail report and the
	 * summary service all read. Any failure is shown in an error dialog instead of leaving the
	 * Swing listener.
	 */
	private void doSearch() {
		try {
			currentUser = (User) userCombo.getSelectedItem();
			refreshServerSummeryReport();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * The picker is shown only for the specific-time choice, then the summary is refreshed because
	 * the start time has changed.
	 */
	private void doVisibleDatePicker() {
		fromDatePicker.setVisible(chkSpecificTime.isSelected());
		doSearch();
	}

	private void doShowServerDetailsReport() {
		try {
			buildServerDetailTransationReport();

			DetailReportDialog dialog = new DetailReportDialog(serverSummaryDetailjasperPrint);
			dialog.setTitle(Messages.getString("ServerSummaryReportDialog.13")); //$NON-NLS-1$
			dialog.updateView();
			dialog.open();
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}

	/**
	 * Loads the session's transactions for currentUser from the chosen start time up to the server
	 * timestamp, wraps them in a table model and fills server_details_report with store header,
	 * server name, date range and status parameters.
	 */
	private void buildServerDetailTransationReport() throws JRException {
		List<PosTransaction> allTransactionsList = new ArrayList<PosTransaction>();
		Date reportTime = getReportTime();

		List<PosTransaction> transactions = PosTransactionDAO.getInstance().findTransactionsForServer(storeSession.getId(), currentUser.getId(), reportTime,
				StoreDAO.getServerTimestamp());

		allTransactionsList.addAll(transactions);

		CashDrawerTransactionReportModel reportModel = new CashDrawerTransactionReportModel();
		reportModel.setItems(allTransactionsList);

		HashMap map = new HashMap();

		Store store = DataProvider.get().getStore();
		map.put("headerLine1", store.getName()); //$NON-NLS-1$
		map.put("headerLine2", store.getAddressLine1()); //$NON-NLS-1$
		map.put("receiptType", Messages.getString("ServerSummaryReportDialog.13")); //$NON-NLS-1$
		if (currentUser != null) {
			String userInfo = currentUser.getFullName();
			map.put("serverName", Messages.getString("ServerSummaryReportDialog.16") + userInfo); //$NON-NLS-1$
		}

		// The end of the printed range is the session close time, or the current time when there
		// is no session or it has no close time. For example, an open session with a null close
		// time prints "From <start> To <now>".
		Date storeCloseTime = (storeSession != null ? storeSession.getCloseTime() : new Date());
		String strDate = "<b>" + Messages.getString("FROM") + "</b> " + DateUtil.formatFullDateAndTimeAsString(reportTime) + " <b>" + Messages.getString("TO") + "</b> ";
		strDate += DateUtil.formatFullDateAndTimeAsString((storeCloseTime != null ? storeCloseTime : new Date()));
		map.put("startDate", strDate); //$NON-NLS-1$

		// The status is null when transactions exist; otherwise the no-transaction message is
		// passed to the report.
		map.put("status", (allTransactionsList != null && !allTransactionsList.isEmpty() ? null : Messages.getString("NoTransactionFound"))); //$NON-NLS-1$ 

		JasperReport masterReport = ReportUtil.getReport("server_details_report"); //$NON-NLS-1$
		serverSummaryDetailjasperPrint = JasperFillManager.fillReport(masterReport, map, new JRTableModelDataSource(reportModel));
	}

	/**
	 * The start time follows the radio choice: the user's last clock-in, falling back to the
	 * clock-in of the last attendance history; the session open time; or the picker date. It
	 * returns null when last clock-in is chosen and neither source has a time.
	 */
	private Date getReportTime() {
		Date reportTime = null;
		if (chkLastClockIn.isSelected()) {
			if (currentUser.getLastClockInTime() != null) {
				reportTime = currentUser.getLastClockInTime();
			}
			else {
				AttendenceHistory attendanceHistory = AttendenceHistoryDAO.getInstance().findLastAttendanceHistory(currentUser);
				if (attendanceHistory != null) {
					reportTime = attendanceHistory.getClockInTime();
				}
			}
		}
		else if (chkStoreOpenTtime.isSelected()) {
			reportTime = storeSession.getOpenTime();
		}
		else if (chkSpecificTime.isSelected()) {
			reportTime = fromDatePicker.getDate();
		}

		return reportTime;
	}

	private void doCloseDialog() {
		dispose();
	}

	private void doPrintReport() {
		try {
			PosPrintService.printReportByJasperPrint(serverSummaryjasperPrint);
		} catch (Exception ex) {
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + ex.getMessage()); //$NON-NLS-1$
			PosLog.error(getClass(), ex);
		}
	}

	public void refreshServerSummeryReport() throws Exception {
		createServerSummaryReport();
	}

	/**
	 * The given text goes to the title panel, while the window's own title is always the
	 * application name.
	 */
	public void setTitle(String title) {
		titlePanel.setTitle(title);

		super.setTitle(AppProperties.getAppName());
	}

	/**
	 * The panel is cleared first so each refresh replaces the previous receipt; a null start time
	 * is replaced by the current time. revalidate and repaint follow because the children change
	 * while the dialog may already be showing.
	 */
	public void createServerSummaryReport() throws Exception {

		reportViewPanel.removeAll();

		Date reportTime = getReportTime();

		ServerSummaryReportService reportService = new ServerSummaryReportService(currentUser, storeSession, reportTime == null ? new Date() : reportTime);
		serverSummaryReport = reportService.populateServerSummaryReport();
		serverSummaryjasperPrint = PosPrintService.populateServerSummaryReportParameters(serverSummaryReport);

		TicketReceiptView receiptView = new TicketReceiptView(serverSummaryjasperPrint);
		receiptView.setZoom(1.25f);
		reportViewPanel.add(receiptView.getReportPanel());
		reportViewPanel.revalidate();
		reportViewPanel.repaint();

	}
}
