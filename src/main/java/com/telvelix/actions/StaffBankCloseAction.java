/*
 * Closes a staff bank (a cash drawer) after the user reconciles the cash in it. execute asks for
 * confirmation, then performCloseStaffBank fills the drawer report, takes a reconcile amount from
 * one of three prompts chosen by store and terminal settings, stores it as cash to deposit, resets
 * the staff bank through TerminalDAO, refreshes the current user and prints the drawer pull
 * report. performForceCloseStaffBank runs the same steps with no prompt and a deposit of zero. A
 * cancel in any prompt stops before the deposit is set or the bank is reset.
 */
package com.telvelix.actions;

import javax.swing.JOptionPane;

import com.telvelix.Messages;
import com.telvelix.PrinterIsNotConfiguredException;
import com.telvelix.main.Application;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.print.PosPrintService;
import com.telvelix.services.report.CashDrawerReportService;
import com.telvelix.ui.dialog.CashReconciliationDialog;
import com.telvelix.ui.dialog.MultiCurrencyAmountSelectionDialog;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

public class StaffBankCloseAction extends PosAction {
	public static final double FORCE_CLOSE_RECONCILE_AMOUNT = 0.0;
	private CashDrawer staffBank;
	private User closedByUser;

	public StaffBankCloseAction(CashDrawer cashDrawer, User closedByUser) {
		this(cashDrawer, closedByUser, Boolean.FALSE);
	}

	/**
	 * When isApproveRequired is true, the action requires APPROVE_STAFF_BANK_CLOSING as a
	 * mandatory permission; otherwise no permission is set here.
	 */
	public StaffBankCloseAction(CashDrawer cashDrawer, User closedByUser, boolean isApproveRequired) {
		super(Messages.getString("CloseStaffBank")); //$NON-NLS-1$
		this.staffBank = cashDrawer;
		this.closedByUser = closedByUser;
		if (isApproveRequired) {
			setMandatoryPermission(Boolean.TRUE);
			setRequiredPermission(UserPermission.APPROVE_STAFF_BANK_CLOSING);
		}
		updateActionText();
	}

	public void updateActionText() {
	}

	@Override
	public void execute() {

		try {
			int option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), Messages.getString("StaffBankCloseAction.1"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			performCloseStaffBank();

		} catch (PrinterIsNotConfiguredException p) {
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	public void performCloseStaffBank() throws Exception {
		// The report is filled before any prompt appears and before the deposit is set and the
		// bank reset.
		CashDrawerReportService reportService = new CashDrawerReportService(staffBank);
		reportService.populateReport();

		Double reconcileAmount = 0.0;
		
		DataProvider dataProvider = DataProvider.get();
		// Detailed reconciliation takes precedence over multi-currency entry; the plain number
		// prompt is used only when both are off.
		if (dataProvider.getStore().isUseDetailedReconciliation()) {
			CashReconciliationDialog dialog = new CashReconciliationDialog(staffBank);
			dialog.pack();
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			reconcileAmount = dialog.getTotalReconcilieAmount();

		} else if (dataProvider.getCurrentTerminal().isEnableMultiCurrency()) {
			MultiCurrencyAmountSelectionDialog multiCurrencyDialog = new MultiCurrencyAmountSelectionDialog(staffBank, staffBank.getDrawerAccountable(),
					CurrencyUtil.getAllCurrency());
			multiCurrencyDialog.setTitle(Messages.getString("StaffBankCloseAction.3")); //$NON-NLS-1$		
			multiCurrencyDialog.setCaption(Messages.getString("StaffBankCloseAction.4")); //$NON-NLS-1$
			multiCurrencyDialog.setReconcile(true);

			multiCurrencyDialog.pack();
			multiCurrencyDialog.open();

			if (multiCurrencyDialog.isCanceled()) {
				return;
			}

			reconcileAmount = multiCurrencyDialog.getTotalAmount();
		} else {
			reconcileAmount = getReconcileAmount(staffBank);
			// getReconcileAmount returns NaN when the number prompt is canceled, which ends the
			// close here.
			if (reconcileAmount.isNaN()) {
				return;
			}
		}

		// The amount is set on the drawer before resetStaffBank receives it.
		staffBank.setCashToDeposit(reconcileAmount);
		TerminalDAO dao = new TerminalDAO();
		dao.resetStaffBank(closedByUser, staffBank);

		Application.getInstance().refreshCurrentUser();
		updateActionText();

		// Printing comes last, after the reset, so a print failure leaves the bank closed; nothing
		// here undoes the reset.
		PosPrintService.printDrawerPullReport(staffBank);
	}

	public void performForceCloseStaffBank(User closedByUser) throws Exception {

		try {
			CashDrawerReportService reportService = new CashDrawerReportService(staffBank);
			reportService.populateReport();
			// A forced close deposits zero without asking the user.
			staffBank.setCashToDeposit(0.0);
			TerminalDAO dao = new TerminalDAO();
			dao.resetStaffBank(closedByUser, staffBank);

			Application.getInstance().refreshCurrentUser();
			updateActionText();

			PosPrintService.printDrawerPullReport(staffBank);
		} catch (PrinterIsNotConfiguredException p) {
			// A missing printer is reported with its message appended, and the close already done
			// stays in place; any other exception is rethrown to the caller.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("StaffBankCloseAction.5") + p.getMessage()); //$NON-NLS-1$
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Asks for the counted cash and returns it, or returns NaN when the prompt is canceled.
	 */
	private Double getReconcileAmount(CashDrawer staffBank) {
		String title = Messages.getString("StaffBankCloseAction.6"); //$NON-NLS-1$
		String dialogTitle = Messages.getString("StaffBankCloseAction.7"); //$NON-NLS-1$
		// Users with blind accountable amounts start from 0.0 instead of the expected figure;
		// others start from the accountable amount rounded to two digits, e.g. 125.456 becomes
		// 125.46.
		double initialAmount = closedByUser.isBlindAccountableAmount() ? 0.0 : NumberUtil.roundToTwoDigit(staffBank.getDrawerAccountable());
		Double reconcileAmount = NumberSelectionDialog2.takeDoubleInput(
			title,
			dialogTitle,
			initialAmount);

		if (Double.isNaN(reconcileAmount)) {
			return Double.NaN;
		}

		// An entry below the accountable amount needs confirmation, and answering no prompts again
		// through recursion. The comparison uses the unrounded amount: with 100.004 accountable,
		// accepting the prefilled 100.00 still asks for confirmation.
		if (reconcileAmount < staffBank.getDrawerAccountable()) {
			String message = Messages.getString("StaffBankCloseAction.8"); //$NON-NLS-1$
			String confirmTitle = Messages.getString("CONFIRM"); //$NON-NLS-1$
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), message, confirmTitle);
			if (option == JOptionPane.YES_OPTION) {
				return reconcileAmount;
			}
			else {
				return getReconcileAmount(staffBank);
			}
		}
		return reconcileAmount;
	}

	@Override
	protected User getCurrentUser() {
		return closedByUser;
	}
}
