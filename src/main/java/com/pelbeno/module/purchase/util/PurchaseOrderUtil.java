/*
 * Emails a purchase order to one or more addresses as a PDF attachment, with a body rendered from
 * a Velocity template. doSendMail builds the printed order and hands it to doEmail without
 * prompting. doEmail picks the addresses from the order's stored list, then the vendor, then an
 * input dialog. It exports the print to PDF bytes once and passes them to sendOrderEmail for each
 * address. sendOrderEmail checks each address against the regex, picks a template and sends the
 * mail. doEmail then records the addresses on the order and saves it.
 */
package com.pelbeno.module.purchase.util;

import com.telvelix.PosLog;
import com.telvelix.mailservices.MailService;
import com.telvelix.main.Application;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.ui.dialog.GlobalInputDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;
import net.sf.jasperreports.web.util.VelocityUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class PurchaseOrderUtil {

	/**
	 * Always shows the input dialog, prefilled with an empty string.
	 */
	public static void doEmail(JasperPrint jasperPrint, PurchaseOrder purchaseOrder) throws Exception {
		doEmail(jasperPrint, purchaseOrder, true);
	}

	public static void doEmail(JasperPrint jasperPrint, PurchaseOrder purchaseOrder, boolean showEmailDialogue) throws Exception {
		String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		String email = "";

		Set<String> emailList = purchaseOrder.getEmailList();
		if (!showEmailDialogue) {
			if (!emailList.isEmpty()) {
				Iterator<String> it = emailList.iterator();
				while (it.hasNext()) {
					email += it.next();
					if (it.hasNext()) {
						email += ",";
					}
				}

			}
			else {
				if (purchaseOrder.getVendor() != null) {
					email = purchaseOrder.getVendor().getEmail();
				}
			}
		}

		if (showEmailDialogue || StringUtils.isBlank(email)) {
			email = GlobalInputDialog.showInputDialog(VersionInfo.getAppName(), "Enter Email Address", email, null, 20);
			if (email == null) {
				return;
			}
		}

		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		// The PDF is exported once, so every recipient gets the same bytes. An export failure is
		// only logged, and sending goes on with whatever was written.
		JRPdfExporter exporter = new JRPdfExporter();
		exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRPdfExporterParameter.OUTPUT_STREAM, byteArrayOutputStream);
		try {
			exporter.exportReport();
		}
		catch (JRException e) {
			PosLog.error(PurchaseOrderUtil.class, e);
		}
		final byte[] bytes = byteArrayOutputStream.toByteArray();

		// Each comma-separated piece is trimmed and sent with the multiple flag set. This
		// suppresses the per-address dialogs and shows one success message after the loop.
		if (email.contains(",")) {
			String[] mails = email.split(",");
			for (int i = 0; i < mails.length; i++) {
				String mail = mails[i];
				if (StringUtils.isNotBlank(mail)) {
					mail = mail.trim();
				}
				sendOrderEmail(jasperPrint, purchaseOrder, regex, mail, bytes, true);
				purchaseOrder.addToEmailList(mail);
			}
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Purchase order successfully sent to vendor email.");
		}
		else {
			// For a single address, sendOrderEmail reports success or error itself.
			String finalMail = email.trim();
			sendOrderEmail(jasperPrint, purchaseOrder, regex, finalMail, bytes, false);
			purchaseOrder.addToEmailList(finalMail);
		}

		// Saves the order together with the addresses just added to its list.
		PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder);
	}

	/**
	 * An address failing the regex is skipped silently in multiple mode. In single mode an error
	 * is shown and the user is prompted again through the dialog form of doEmail.
	 */
	private static void sendOrderEmail(JasperPrint jasperPrint, PurchaseOrder purchaseOrder, String regex, String mail, byte[] bytes, boolean multipleEmailAddresses) throws Exception {
		if (Pattern.compile(regex).matcher(mail).matches()) {
			// For order id 17 this gives attachment "PurchaseOrder_17.pdf" and, further down,
			// subject "Purchase Order 17".
			String attachmentName = "PurchaseOrder_" + purchaseOrder.getOrderId() + ".pdf";

			Map<String, Object> params = new HashMap<String, Object>();

			StringWriter writer = new StringWriter();
			VelocityEngine velocityEngine = VelocityUtil.getVelocityEngine();
			String companyName = DataProvider.get().getStore().getName();

			InventoryVendor vendor = purchaseOrder.getVendor();
			String supplierName = "";
			if (vendor != null) {
				supplierName = vendor.getName();
			}

			params.put("supplierName", supplierName);
			params.put("storeName", companyName);
			params.put("orderNo", purchaseOrder.getOrderId());
			params.put("currency", CurrencyUtil.getCurrencySymbol());
			params.put("orderItems", purchaseOrder.getOrderItems());
			params.put("subtotal", purchaseOrder.getSubtotalAmount());
			params.put("totalAmount", purchaseOrder.getTotalAmount());
			Date expectedDate = purchaseOrder.getExpectedDate();
			if (expectedDate == null) {
				// With no expected date set, the template shows today's date.
				expectedDate = new Date();
			}
			params.put("expectedDate", DateUtil.formatDate(expectedDate));
			params.put("posUserName", Application.getCurrentUser().getFullName());
			params.put("companyName", companyName);

			// Orders whose due amount is zero get the paid template instead.
			String templateName = "email/purchase-order-template.vm";
			if (NumberUtil.isZero(purchaseOrder.getDueAmount())) {
				templateName = "email/paid-purchase-order-template.vm";
			}

			Template template = velocityEngine.getTemplate(templateName);

			VelocityContext context = new VelocityContext(params);
			// Puts the StringUtils class in the context so templates can call its static helpers.
			context.put("StringUtils", StringUtils.class);

			template.merge(context, writer);

			MailService.sendMail(mail, "Purchase Order " + purchaseOrder.getOrderId(), writer.toString(), attachmentName, attachmentName, bytes);

			if (!multipleEmailAddresses) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Purchase order successfully sent to vendor email");
			}
		}
		else {
			if (!multipleEmailAddresses) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), "Invalid email! Please enter valid email.");
				doEmail(jasperPrint, purchaseOrder);
			}
		}
	}

	/**
	 * Any exception from building the print or emailing ends in a generic failure dialog, so
	 * nothing is thrown to the caller.
	 */
	public static void doSendMail(PurchaseOrder purchaseOrder) {
		try {
			JasperPrint jasperPrint = ReceiptPrintService.createPurchaseOrderPrint(purchaseOrder);

			jasperPrint.setName("PURCHASE_ORDER_" + purchaseOrder.getOrderId());

			doEmail(jasperPrint, purchaseOrder, false);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), "Sending failed.");
		}
	}
}
