package com.telvelix.report.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.dao.PayOutTransactionDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportUtil;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The pay-outs of a period (neither voided nor from a reset drawer), newest first: one row each with
 * time, user, reason, recipient, note and amount, and their total (parameter totalAmount), in the
 * template payout_report.
 */
public class PayoutReportService {

	public JasperPrint createJasperPrint(Date fromDate, Date toDate) throws JRException {
		List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
		double total = 0;
		// Only the dates are given; every other filter argument is null.
		for (PayOutTransaction payout : PayOutTransactionDAO.getInstance().findPayoutReport(fromDate, toDate, null, null, null, null, null)) {
			// A null amount counts as 0 in both the row and the total, so the total equals the sum
			// of the printed rows.
			double amount = payout.getAmount() == null ? 0 : payout.getAmount();
			Map<String, Object> row = new HashMap<String, Object>();
			// The time is passed as preformatted text, not as a Date.
			row.put("time", DateUtil.formatDateWithTime(payout.getTransactionTime())); //$NON-NLS-1$
			row.put("user", payout.getUserName()); //$NON-NLS-1$
			row.put("reason", payout.getReasonDisplay()); //$NON-NLS-1$
			row.put("recipient", payout.getRecepientDisplay()); //$NON-NLS-1$
			row.put("note", payout.getNote()); //$NON-NLS-1$
			row.put("amount", amount); //$NON-NLS-1$
			rows.add(row);
			total += amount;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		ReportUtil.populateRestaurantProperties(parameters);
		// No user is passed, so the header names none.
		ReportUtil.populateReportHeader(parameters, null, fromDate, toDate, null);
		parameters.put("reportTitle", "Pay-out report"); //$NON-NLS-1$ //$NON-NLS-2$
		parameters.put("totalAmount", total); //$NON-NLS-1$
		return JasperFillManager.fillReport(ReportUtil.getReport("payout_report"), parameters, new JRMapCollectionDataSource(rows)); //$NON-NLS-1$
	}
}
