/*
 * Both public entry points differ only in the localized title and in whether a user is passed.
 * They share one builder that sets the header parameters, sums the amounts and fills the template
 * with the transactions as bean rows.
 */
package com.telvelix.report.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telvelix.Messages;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.report.ReportUtil;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * The details behind a summary report: each transaction (time, ticket, payment type, amount) from
 * the transaction_details_report template, with their total.
 */
public class DetailsReportService {

	public static JasperPrint buildStoreSessionDetailsTransationReport(StoreSession storeSession, CashDrawer cashDrawer, List<PosTransaction> transactions)
			throws JRException {
		// No user is passed, so the report's user line comes out empty.
		return buildReport(Messages.getString("StoreSessionSummaryReportDialog.4"), null, transactions); //$NON-NLS-1$
	}

	public static JasperPrint buildServerSummaryDetailTransationReport(StoreSession storeSession, User user, List<PosTransaction> transactions) throws JRException {
		return buildReport(Messages.getString("ServerSummaryReportDialog.13"), user, transactions); //$NON-NLS-1$
	}

	private static JasperPrint buildReport(String title, User user, List<PosTransaction> transactions) throws JRException {
		Map<String, Object> map = new HashMap<>();
		ReportUtil.populateRestaurantProperties(map);
		map.put("reportTitle", title); //$NON-NLS-1$
		// A null user becomes an empty string, so the template's user parameter is never null.
		map.put("user", user == null ? "" : user.getFullName()); //$NON-NLS-1$ //$NON-NLS-2$
		double total = 0;
		for (PosTransaction transaction : transactions) {
			// A transaction with no amount counts as 0; for example, amounts 5.0, null and 2.5
			// give a total of 7.5.
			total += transaction.getAmount() == null ? 0 : transaction.getAmount();
		}
		map.put("totalAmount", total); //$NON-NLS-1$
		// The total is computed here, not by the template, and reaches it as the totalAmount
		// parameter.
		return JasperFillManager.fillReport(ReportUtil.getReport("transaction_details_report"), map, new JRBeanCollectionDataSource(transactions)); //$NON-NLS-1$
	}
}
