/*
 * Gives callers three one-line entry points for a single doctor or referrer payment slip, each
 * delegating to PaymentReportUtil: build the template data map, turn rendered HTML into a PDF
 * stream, and name the file. The header constants are titles meant for reportHeader.
 */
package com.telvelix.report;

import com.telvelix.model.PosTransaction;

import java.io.InputStream;
import java.util.Map;

public class PaymentInfoPrintAction {

	public static final String TEMPLATE_DOCTOR_RF_PAYMENT = "templates/doctor-and-rf-payment-info.html";
	public static final String HEADER_DOCTOR_PAYMENT = "Doctor payment";
	public static final String HEADER_REFERRER_PAYMENT = "Referrer payment";
	public static final String HEADER_DUE_DOCTOR_PAYMENT = "Doctor due payment";
	public static final String HEADER_DUE_REFERRER_PAYMENT = "Referrer due payment";

	public static InputStream generatePaymentInfoPdf(String htmlContent) {
		// The stream is null when conversion throws.
		return PaymentReportUtil.convertHtmlToPdf(htmlContent);
	}

	public static Map<String, Object> preparePaymentDataMap(PosTransaction transaction, String outletId, String reportHeader) {
		return PaymentReportUtil.preparePaymentInfoDataMapWithDepartment(transaction, outletId, reportHeader);
	}

	/**
	 * Names follow payment_info_yyyyMMdd_HHmmss.pdf, taken from the current time.
	 */
	public static String generateFilename() {
		return PaymentReportUtil.generateReportFilename("payment_info");
	}
}
