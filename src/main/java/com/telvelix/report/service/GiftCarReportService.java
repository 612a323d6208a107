/*
 * Turns a list of gift card balance transactions into a filled Jasper transaction report. The
 * three reportCreation overloads all end in the five-argument one, with defaults of not-sales-only
 * and no date range. That method rejects an empty list, builds one parameter map, and fills the
 * size-specific template with a table-model source over the transactions. populateGiftCardParams
 * adds the card details, column labels and a single-pass sales total and transaction count to that
 * map.
 */
package com.telvelix.report.service;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.BalanceForwardTransaction;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.GiftCard;
import com.telvelix.model.TransactionSubType;
import com.telvelix.model.TransactionType;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.model.GiftCardTransactionsReportModel;
import com.telvelix.services.report.ReportService;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class GiftCarReportService {

	public GiftCarReportService() {

	}

	/**
	 * Boolean.FALSE is auto-unboxed to false for the boolean parameter.
	 */
	public JasperPrint reportCreation(List<BalanceUpdateTransaction> transactions, GiftCard card) {
		return reportCreation(transactions, card, Boolean.FALSE);
	}

	/**
	 * Passing null for both dates means the fromDate and toDate parameters are never added to the
	 * map.
	 */
	public JasperPrint reportCreation(List<BalanceUpdateTransaction> transactions, GiftCard card, boolean isSalesOnly) {
		return reportCreation(transactions, card, isSalesOnly, null, null);
	}

	/**
	 * Returns null in two cases: when the list is null or empty, after showing a message dialog,
	 * and when any exception occurs, which is logged at info level. Otherwise it returns the
	 * filled print.
	 */
	public JasperPrint reportCreation(List<BalanceUpdateTransaction> transactions, GiftCard card, boolean isSalesOnly, Date fromDate, Date toDate) {

		JasperPrint jp = null;
		try {

			if (transactions == null || transactions.isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("GiftCardTransactionInfoView.10"));
				return null;
			}

			Map<String, Object> parameterMap = new HashMap<String, Object>();
			ReportUtil.populateRestaurantProperties(parameterMap, true); // restaurant properties (name address etc)
			// The cast works because parameterMap was created as a HashMap just above.
			ReportUtil.populateReportFooter((HashMap) parameterMap); // footer text

			populateGiftCardParams(parameterMap, card, transactions);
			parameterMap.put("isSalesOnly", isSalesOnly);

			// Each date bound is added only when given, so either one can appear without the
			// other.
			if (fromDate != null) {
				parameterMap.put("fromDate", ReportUtil.reportLabelWithBoldTag(POSConstants.FROM_DATE) + ReportService.storeFarmatDate(fromDate));
			}
			if (toDate != null) {
				parameterMap.put("toDate", ReportUtil.reportLabelWithBoldTag(POSConstants.TO_DATE) + ReportService.storeFarmatDate(toDate));
			}

			JasperReport report = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("gift_card_transaction_report"));

			JRDataSource jrDataSource = new JRTableModelDataSource(new GiftCardTransactionsReportModel(transactions));

			jp = JasperFillManager.fillReport(report, parameterMap, jrDataSource);

		} catch (Exception e) {
			// jp is still null when the failure happened before or during fillReport, so callers
			// receive null.
			PosLog.info(getClass(), "" + e.getMessage());
		}

		return jp;
	}

	private void populateGiftCardParams(Map<String, Object> parameterMap, GiftCard card, List<BalanceUpdateTransaction> transactions) {

		// With a null card the four card-detail parameters are left out, but totals and labels are
		// still added.
		if (card != null) {
			String cardNumber = card.getCardNumber() != null ? card.getCardNumber() : "";
			String date = DateUtil.formatDateWithTime(card.getActivationDate());
			String cardOwner = card.getOwnerName() != null ? card.getOwnerName() : "";
			// The balance is shown as the currency symbol plus the formatted number; a null
			// balance gives an empty string.
			String balance = card.getBalance() != null ? CurrencyUtil.getCurrencySymbol() + NumberUtil.formatNumber(card.getBalance()) : "";

			parameterMap.put("cardNo", ReportUtil.reportLabelWithBoldTag(Messages.getString("GiftCardExplorer.42") + ": ") + cardNumber);
			parameterMap.put("activeDate", ReportUtil.reportLabelWithBoldTag(Messages.getString("GiftCardSummaryReportView.2") + ": ") + date);
			parameterMap.put("cardOwner", ReportUtil.reportLabelWithBoldTag(Messages.getString("CardOwner") + " ") + cardOwner);
			parameterMap.put("endBalance", ReportUtil.reportLabelWithBoldTag(Messages.getString("EndBalance") + " ") + balance);
		}

		Double totalSalesAmount = 0.0;
		int noOfTransactions = 0;

		for (BalanceUpdateTransaction transaction : transactions) {
			// Transactions with data version 2 count toward sales only for the SALES or
			// VOIDED_SALES subtypes. Their amount is negated, so an amount of -25.0 adds 25.0 to
			// the total.
			if (transaction.getDataVersion() != null && transaction.getDataVersion().intValue() == 2) {
				TransactionSubType transactionSubType = TransactionSubType.getSubType(transaction.getTransactionSubType());
				if (transactionSubType != null && (transactionSubType == TransactionSubType.SALES || transactionSubType == TransactionSubType.VOIDED_SALES)) {
					totalSalesAmount += -1 * transaction.getAmount();
				}
			}
			else if (!(transaction instanceof BalanceForwardTransaction)) {
				// Other transactions, except balance-forward ones, add their amount unchanged when
				// the type string equals CREDIT's name; for example, a CREDIT of 10.0 adds 10.0.
				if (transaction.getTransactionType().equals(TransactionType.CREDIT.name())) {
					totalSalesAmount += transaction.getAmount();
				}
			}

			// Balance-forward entries are never counted, whatever their version, so a list of
			// three with one balance-forward gives a count of 2.
			if (!(transaction instanceof BalanceForwardTransaction)) {
				noOfTransactions++;
			}
		}

		parameterMap.put("reportTitle", Messages.getString("GiftCardTransactionsReport"));
		// The report time is the moment of generation, not the requested date range.
		parameterMap.put("reportTime", ReportUtil.reportLabelWithBoldTag(POSConstants.REPORT_TIME) + DateUtil.formatDateWithTime(new Date()));

		parameterMap.put("titleAmount", POSConstants.AMOUNT + CurrencyUtil.getCurrencySymbolWithBracket());
		parameterMap.put("colTicketN", Messages.getString("TicketNo"));
		parameterMap.put("colTransT", Messages.getString("TRANSACTION_TIME"));
		parameterMap.put("colDes", Messages.getString("MenuItemSizeForm.4"));

		// Both summary lines are built from the count and total computed in the loop above.
		parameterMap.put("totalTransactions", ReportUtil.reportLabelWithBoldTag(Messages.getString("GiftCardTransactionReportView.0") + ": ") + noOfTransactions);
		parameterMap.put("totalSalesAmount", ReportUtil.reportLabelWithBoldTag(Messages.getString("GiftCardTransactionReportView.3") + ": ") + CurrencyUtil.getCurrencySymbol()
				+ NumberUtil.formatNumber(totalSalesAmount));
		parameterMap.put("lblGiftCardNumber", ReportUtil.reportLabelWithBoldTag(Messages.getString("GiftCardTransactionReportView.4") + ": "));
		parameterMap.put("colGroupTotal", ReportUtil.reportLabelWithBoldTag(Messages.getString("EndBalance")));

	}

}
