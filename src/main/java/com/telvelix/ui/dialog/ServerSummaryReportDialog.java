/*
 * Modal report dialog for one user's summary within a store session, with buttons to print it,
 * open a transaction detail report and close. The report panel is filled only by
 * refreshServerSummeryReport or createServerSummaryReport, which the constructor does not call, so
 * callers run one after construction. Administrators and managers also get a user picker; choosing
 * another user replaces the user field, and the report, details and printing all read that field.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.config.AppProperties;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.print.PosPrintService;
import com.telvelix.report.service.DetailsReportService;
import com.telvelix.swing.ListComboBoxModel;
import com.telvelix.swing.OverflowCombobox;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperPrint;

public class ServerSummaryReportDialog extends POSDialog {
	private TitlePanel titlePanel;
	/**
	 * Current report subject; the user combo box reassigns it, so later print and details calls
	 * follow the latest pick.
	 */
	private User user;
	private CashDrawer cashDrawer;
	private StoreSession storeSession;
	private PosButton detailsButton;
	private JPanel buttonPanel;
	private PosButton closeButton;
	private PosButton printButton;
	private OverflowCombobox userComboBox;
	private JPanel userSelectionPanel;
	private JPanel reportPanel;
	private JasperPrint detailReport;
	private JasperPrint summaryReport;

	public ServerSummaryReportDialog(User user, StoreSession storeSession) {
		super(POSUtil.getFocusedWindow());
		setModal(true);
		this.user = user;
		this.storeSession = storeSession;
		buildLayout();
		// Height is the monitor height minus 50 so the dialog fits on screen; the width is scaled
		// from 800.
		setSize(PosUIManager.getSize(800, POSUtil.getMonitorScreenSize().height - 50));
	}

	private void buildLayout() {
		setLayout(new BorderLayout(5, 5));

		titlePanel = new TitlePanel();

		reportPanel = new JPanel(new MigLayout("wrap 1, ax 50%", "", ""));
		// Four columns with three buttons; the separator spans a whole row above them.
		buttonPanel = new JPanel(new MigLayout("fill,hidemode 3,ins 5 5 5 5,wrap 4", "[grow]", "")); //$NON-NLS-1$
		printButton = new PosButton(Messages.getString("DrawerPullReportDialog.8")); //$NON-NLS-1$
		// Despite its save label this button only disposes the dialog.
		closeButton = new PosButton(POSConstants.SAVE_BUTTON_TEXT);

		buttonPanel.add(new JSeparator(), "grow,span,wrap");

		detailsButton = new PosButton(POSConstants.DETAILS);

		buttonPanel.add(printButton, "grow"); //$NON-NLS-1$
		buttonPanel.add(detailsButton, "grow"); //$NON-NLS-1$
		buttonPanel.add(closeButton, "grow"); //$NON-NLS-1$
		userSelectionPanel = new JPanel(new MigLayout("fill,hidemode 3,center,ins 5 5 5 5,wrap 5", "[grow]", "")); //$NON-NLS-1$

		userSelectionPanel.setVisible(false);

		List<User> userList = UserDAO.getInstance().findAllActive();

		JLabel userLabel = new JLabel(POSConstants.SELECT_USER + " :"); //$NON-NLS-1$
		userComboBox = new OverflowCombobox(new ListComboBoxModel(userList));
		// The selection is set before the listener is added, so the initial user does not trigger
		// a report refresh.
		userComboBox.setSelectedItem(user);
		userComboBox.addActionListener(e -> {
			try {
				user = (User) userComboBox.getSelectedItem();

				refreshServerSummeryReport();
			} catch (Exception e1) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage(), e1);
			}
		});
		// Other users never see the picker, so their report stays on the user passed in.
		if (user.isAdministrator() || user.isManager()) {
			userSelectionPanel.setVisible(true);
		}
		userSelectionPanel.add(userLabel, "right"); //$NON-NLS-1$
		userSelectionPanel.add(userComboBox, "w 170!");

		JPanel centerPanel = new JPanel(new MigLayout("fill, hidemode 3, ins 0 0 0 0"));
		centerPanel.add(userSelectionPanel, "grow,wrap");
		centerPanel.add(new PosScrollPane(reportPanel), "grow");
		add(titlePanel, BorderLayout.NORTH);
		add(centerPanel);
		add(buttonPanel, BorderLayout.SOUTH);

		detailsButton.addActionListener(e -> showDetailsReport());

		closeButton.addActionListener(e -> closeDialog());

		printButton.addActionListener(e -> printReport());
	}

	private void showDetailsReport() {

		try {
			// Transactions are filtered by both the session id and the current user's id.
			List<PosTransaction> transactions = PosTransactionDAO.getInstance().findTransactionsForServer(storeSession.getId(), user.getId());

			detailReport = DetailsReportService.buildServerSummaryDetailTransationReport(storeSession, user, transactions);

			DetailReportDialog dialog = new DetailReportDialog(detailReport);
			dialog.setTitle(Messages.getString("ServerSummaryReportDialog.13"));
			dialog.updateView();
			dialog.openFullScreen();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

	}

	private void closeDialog() {
		dispose();
	}

	private void printReport() {
		try {
			PosPrintService.printServerSummaryReport(user, storeSession);
		} catch (Exception e) {
			// The error is shown with a fixed prefix and logged with the full exception.
			POSMessageDialog.showError(this, Messages.getString("DrawerPullReportDialog.122") + e.getMessage()); //$NON-NLS-1$
			PosLog.error(getClass(), e);
		}

	}

	public void refreshServerSummeryReport() throws Exception {
		createServerSummaryReport();
	}

	/**
	 * The given title goes to the title panel while the window title stays the application name;
	 * titlePanel must already exist, so this works only after buildLayout.
	 */
	@Override
	public void setTitle(String title) {
		titlePanel.setTitle(title);
		super.setTitle(AppProperties.getAppName());
	}

	public void createServerSummaryReport() throws Exception {

		// Renders the summary for the current user and session directly into reportPanel.
		PosPrintService.showServerSummaryReport(user, storeSession, reportPanel);
	}

}
