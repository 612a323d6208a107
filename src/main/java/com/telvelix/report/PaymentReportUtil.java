package com.telvelix.report;

import com.telvelix.PosLog;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.itextpdf.html2pdf.HtmlConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for payment report operations
 * 
 */
public class PaymentReportUtil {

	/**
	 * Add common report data that appears in all payment reports
	 */
	public static void addCommonReportData(Map<String, Object> dataMap) {
		// Print time is the server clock shifted to browser time, not the local machine clock.
		dataMap.put("colPrintedBy", "Printed: " + DateUtil
						.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd/MM/yy hh:mm a"));
		dataMap.put("DateUtil", DateUtil.class);
		dataMap.put("StringUtils", StringUtils.class);
		dataMap.put("NumberUtil", NumberUtil.class);
	}

	/**
	 * Add currency information to data map
	 */
	public static void addCurrencyInfo(Map<String, Object> dataMap, String outletId) {
		Currency mainCurrency = CurrencyDAO.getInstance().getMainCurrencyByOutletId(outletId);
		if (mainCurrency != null) {
			dataMap.put("currency", mainCurrency.getSymbol());
		} else {
			dataMap.put("currency", "");
		}
	}

	/**
	 * Add currency information with bold tag to data map
	 */
	public static void addCurrencyInfoWithBoldTag(Map<String, Object> dataMap, String outletId) {
		Currency mainCurrency = CurrencyDAO.getInstance().getMainCurrencyByOutletId(outletId);
		if (mainCurrency != null) {
			dataMap.put("currency", ReportUtil.reportLabelWithBoldTag(mainCurrency.getSymbol()));
		} else {
			dataMap.put("currency", "");
		}
	}

	/**
	 * Add amount and amount in words to data map
	 */
	public static void addAmountWithWords(Map<String, Object> dataMap, double amount, String amountKey, String inWordKey) {
		// Words are built from the formatted text, so rounding by formatAmount also applies to the
		// words.
		String formatAmount = NumberUtil.formatAmount(Double.valueOf(amount));
		// A null key falls back to "amount" or "inWord".
		dataMap.put(amountKey != null ? amountKey : "amount", formatAmount);
		dataMap.put(inWordKey != null ? inWordKey : "inWord", CurrencyUtil.getMoneyIntoWords(formatAmount));
	}

	/**
	 * Calculate total amount from payment list
	 */
	public static double calculateTotalAmount(java.util.List<? extends PosTransaction> transactions) {
		double totalAmount = 0.0;
		if (transactions != null) {
			for (PosTransaction transaction : transactions) {
				// Null amounts are skipped; an empty or null list totals 0.0.
				if (transaction.getAmount() != null) {
					totalAmount += transaction.getAmount();
				}
			}
		}
		return totalAmount;
	}

	/**
	 * Add date range information to data map
	 */
	public static void addDateRangeInfo(Map<String, Object> dataMap, Date fromDate, Date toDate) {
		if (fromDate != null) {
			dataMap.put("fromDate", DateUtil.formatReportDateWithStoreTimeZone(fromDate));
		} else {
			dataMap.put("fromDate", "");
		}

		if (toDate != null) {
			dataMap.put("toDate", DateUtil.formatReportDateWithStoreTimeZone(toDate));
		} else {
			dataMap.put("toDate", "");
		}
	}

	/**
	 * Convert HTML content to PDF input stream
	 */
	public static InputStream convertHtmlToPdf(String htmlContent) {
		// Any failure is logged and turned into a null stream rather than thrown.
		try {
			try (ByteArrayOutputStream pdfBuffer = new ByteArrayOutputStream()) {
				HtmlConverter.convertToPdf(htmlContent, pdfBuffer);
				// The buffer is copied out before the try-with-resources closes it.
				return new ByteArrayInputStream(pdfBuffer.toByteArray());
			}
		} catch (Exception e) {
			PosLog.error(PaymentReportUtil.class, e);
			return null;
		}
	}

	/**
	 * Generate filename with timestamp
	 */
	public static String generateReportFilename(String prefix) {
		return prefix + "_" + DateUtil.simplifyDateAndTime(new Date(), "yyyyMMdd_HHmmss") + ".pdf";
	}

	/**
	 * Add single transaction data to data map for payment info reports
	 */
	public static void addSingleTransactionData(Map<String, Object> dataMap, PosTransaction transaction, Outlet outlet) {
		// A null transaction adds no date, payee or amount keys.
		if (transaction == null) {
			return;
		}

		// Add transaction details
		dataMap.put("date", DateUtil.formatReportDateWithStoreTimeZone(transaction.getTransactionTime()));
		dataMap.put("paidTo", transaction.getRecepientCustomerName());

		// Add amount and amount in words
		String formatAmount = NumberUtil.formatAmount(transaction.getAmount());
		dataMap.put("amount", formatAmount);
		dataMap.put("inWord", CurrencyUtil.getMoneyIntoWords(formatAmount));
	}

	/**
	 * Prepare complete data map for payment info report (single transaction)
	 */
	public static Map<String, Object> preparePaymentInfoDataMap(PosTransaction transaction, Outlet outlet, String reportHeader) {
		HashMap<String, Object> dataMap = new HashMap<>();

		// Store information
		StoreInfoReportUtil.addStoreInfo(outlet, dataMap, reportHeader);

		// Common report data
		addCommonReportData(dataMap);

		// Transaction data
		addSingleTransactionData(dataMap, transaction, outlet);

		// Currency information
		if (outlet != null) {
			addCurrencyInfoWithBoldTag(dataMap, outlet.getId());
		}

		return dataMap;
	}

	/**
	 * Prepare complete data map for payment details report (multiple transactions)
	 */
	public static Map<String, Object> preparePaymentDetailsDataMap(List<? extends PosTransaction> transactions, Outlet outlet, String reportHeader, Date fromDate, Date toDate) {
		HashMap<String, Object> dataMap = new HashMap<>();

		// Store information
		StoreInfoReportUtil.addStoreInfo(outlet, dataMap, reportHeader);

		// Common report data
		addCommonReportData(dataMap);

		// Date range
		addDateRangeInfo(dataMap, fromDate, toDate);

		// Payment list
		dataMap.put("payments", transactions);

		// Total amount calculation and amount in words
		double totalAmount = calculateTotalAmount(transactions);
		addAmountWithWords(dataMap, totalAmount, "totalAmount", "totalInWords");

		// Currency information
		if (outlet != null) {
			addCurrencyInfo(dataMap, outlet.getId());
		}

		return dataMap;
	}

	/**
	 * Prepare complete data map for payment info report (single transaction) with department support
	 */
	public static Map<String, Object> preparePaymentInfoDataMapWithDepartment(PosTransaction transaction, String outletId, String reportHeader) {
		Map<String, Object> dataMap = new HashMap<>();

		// Always the current outlet, whatever outletId says.
		Outlet outlet = DataProvider.get().getOutlet();

		// Store information
		StoreInfoReportUtil.addStoreInfo(outlet, dataMap, reportHeader);

		// Common report data
		addCommonReportData(dataMap);

		// Transaction data
		if (transaction != null) {
			dataMap.put("date", DateUtil.formatReportDateWithStoreTimeZone(transaction.getTransactionTime()));
			dataMap.put("paidTo", transaction.getRecepientCustomerName());

			// Add department information if available
			Customer customer = DataProvider.get().getCustomer(transaction.getRecepientId());
			if (customer != null) {
				dataMap.put("department", StringUtils.isNotBlank(customer.getDepartmentName()) ? customer.getDepartmentName() : "");
			} else {
				dataMap.put("department", "");
			}

			String formatAmount = NumberUtil.formatAmount(transaction.getAmount());
			dataMap.put("amount", formatAmount);

			dataMap.put("inWord", CurrencyUtil.getMoneyIntoWords(formatAmount));
		}

		// Purpose is left empty
		dataMap.put("purpose", "");

		// Currency information
		if (StringUtils.isNotBlank(outletId)) {
			addCurrencyInfoWithBoldTag(dataMap, outletId);
		}

		return dataMap;
	}
}
