package com.telvelix.report.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.PayOutTransactionDAO;
import com.telvelix.report.ReportUtil;
import com.telvelix.services.report.SalesReportUtil;
import com.telvelix.util.NumberUtil;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The sales balance of a period (of one user's tickets, or of all with none given): what was sold
 * (gross sales less discounts and returns, plus service charge, tax, delivery charge, gratuity and
 * fees) against what was received by each kind of payment, the pay-outs, and the cash that stays in
 * the drawer. One line per figure (fields name and amount) in the template sales_balance_report.
 */
public class SalesBalanceReportService {

	public static JasperPrint createSalesBalanceReport(Date fromDate, Date toDate, User user) throws JRException {
		Map<String, Object> parameters = new HashMap<String, Object>();
		ReportUtil.populateRestaurantProperties(parameters);
		ReportUtil.populateReportHeader(parameters, null, fromDate, toDate, user);
		parameters.put("reportTitle", "Sales balance report"); //$NON-NLS-1$ //$NON-NLS-2$
		// The lines are copied into a list of Map<String, ?>, because the data source takes that
		// type and a List<Map<String, Object>> is not assignable to it.
		return JasperFillManager.fillReport(ReportUtil.getReport("sales_balance_report"), parameters, //$NON-NLS-1$
				new JRMapCollectionDataSource(new ArrayList<Map<String, ?>>(createLines(fromDate, toDate, user))));
	}

	/**
	 * The report's lines in order, each a map of name and amount.
	 */
	public static List<Map<String, Object>> createLines(Date fromDate, Date toDate, User user) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		SalesReportUtil util = new SalesReportUtil(fromDate, toDate, user);
		// Every figure is read through this one session, which closes when the lines are done.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			double grossSales = util.calculateGrossSalesWithOutIncludedTax(session);
			double discount = util.calculateDiscountAmount(session);
			double returns = util.calculateReturnAmountWithOutIncludedTax(session);
			// For example, 1000 gross with 50 discount and 20 returns gives 930.
			double netSales = grossSales - discount - returns;
			double serviceCharge = util.calculateTotalServiceChargeAmount(session);
			double tax = util.calculateSalesTaxAmount(session);
			double deliveryCharge = util.calculateDeliveryCharge(session);
			double gratuity = util.calculateGratuity(session);
			double fee = util.calculateFeeAmount(session);
			double totalRevenue = netSales + serviceCharge + tax + deliveryCharge + gratuity + fee;
			addLine(lines, "Gross sales", grossSales); //$NON-NLS-1$
			// Deductions are printed negative so the lines above "Net sales" add up to it.
			addLine(lines, "Discount", -discount); //$NON-NLS-1$
			addLine(lines, "Returns", -returns); //$NON-NLS-1$
			addLine(lines, "Net sales", netSales); //$NON-NLS-1$
			addLine(lines, "Service charge", serviceCharge); //$NON-NLS-1$
			addLine(lines, "Sales tax", tax); //$NON-NLS-1$
			addLine(lines, "Delivery charge", deliveryCharge); //$NON-NLS-1$
			addLine(lines, "Gratuity", gratuity); //$NON-NLS-1$
			addLine(lines, "Fees", fee); //$NON-NLS-1$
			addLine(lines, "Total revenue", totalRevenue); //$NON-NLS-1$

			double cash = util.calculateCashReceipt(session);
			double credit = util.calculateCreditReceipt(session);
			double debit = util.calculateDebitReceipt(session);
			double member = util.calculateMemberPayment(session);
			double custom = util.calculateCustomPaymentWithoutPromotion(session);
			double promotion = util.calculatePromotionPayment(session);
			double giftCertificates = util.calculateGiftCertReceipts(session);
			double refunds = util.calculateRefundAmount(session);
			// Refunds are subtracted: 900 received with 30 refunded gives 870.
			double receipts = cash + credit + debit + member + custom + promotion + giftCertificates - refunds;
			addLine(lines, "Cash receipts", cash); //$NON-NLS-1$
			addLine(lines, "Credit card receipts", credit); //$NON-NLS-1$
			addLine(lines, "Debit card receipts", debit); //$NON-NLS-1$
			addLine(lines, "Member payments", member); //$NON-NLS-1$
			addLine(lines, "Custom payments", custom); //$NON-NLS-1$
			addLine(lines, "Promotions", promotion); //$NON-NLS-1$
			addLine(lines, "Gift certificates", giftCertificates); //$NON-NLS-1$
			addLine(lines, "Refunds", -refunds); //$NON-NLS-1$
			addLine(lines, "Total receipts", receipts); //$NON-NLS-1$
			// Revenue minus receipts. A positive figure means more was sold than received.
			addLine(lines, "Receipt differential", totalRevenue - receipts); //$NON-NLS-1$

			double payouts = 0;
			// Pay-outs are limited to the same user when one is given, and cover all users
			// otherwise.
			for (PayOutTransaction payout : PayOutTransactionDAO.getInstance().findPayoutReport(fromDate, toDate, null, null, null,
					user == null ? null : user.getId(), null)) {
				payouts += payout.getAmount() == null ? 0 : payout.getAmount();
			}
			addLine(lines, "Pay-outs", -payouts); //$NON-NLS-1$
			// Only cash receipts less pay-outs; refunds are not taken out here. For example, 500
			// cash and 40 paid out leave 460.
			addLine(lines, "Cash in drawer", cash - payouts); //$NON-NLS-1$
		}
		return lines;
	}

	private static void addLine(List<Map<String, Object>> lines, String name, double amount) {
		Map<String, Object> line = new HashMap<String, Object>();
		line.put("name", name); //$NON-NLS-1$
		// Each line is rounded on its own, but the totals were computed from unrounded figures. A
		// printed total can therefore differ from the sum of the printed lines by a rounding step.
		line.put("amount", NumberUtil.round(amount)); //$NON-NLS-1$
		lines.add(line);
	}
}
