/*
 * Builds JasperReports invoice printouts for a ticket by filling a parameter map and a table of
 * ticket items, then handing both to a compiled report template. createJasperPrint takes the paper
 * size from the outlet or a preview map, adds common outlet properties, a header subreport and the
 * fields from populateReportParameter, and picks a master template by ticket type, paper size and
 * copy label. The item rows come from createModels, which renames and reorders the ticket's items.
 * For patient copies, combo child lines can be hidden for one fill and are switched back on
 * afterwards. createJasperPrintFromImages reuses the same parameters but fills an A4 result report
 * whose rows are page images.
 */
package com.telvelix.report;

import com.telvelix.POSConstants;
import com.telvelix.model.BloodGroupType;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.Department;
import com.telvelix.model.Doctor;
import com.telvelix.model.ImageResource;
import com.telvelix.model.OutdoorTicket;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ProductType;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import com.telvelix.model.User;
import com.telvelix.model.base.BasePosTransaction;
import com.telvelix.model.base.BaseTicketItem;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.OutdoorTicketDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.ImageUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods, and each call reads the current outlet and store from DataProvider,
 * so settings changed between prints take effect on the next call.
 */
public class LabTestInvoiceUtil {

	/**
	 * A null preview map means the outlet's paper size and margins are used. A null copy label
	 * gives a plain bill title and leaves combo items untouched.
	 */
	public static JasperPrint createJasperPrint(Ticket ticket) throws JRException {
		return createJasperPrint(ticket, null, null);
	}
	
	public static JasperPrint createJasperPrint(Ticket ticket, String copyFor) throws JRException {
		return createJasperPrint(ticket, null, copyFor);
	}
	
	public static JasperPrint createJasperPrint(Ticket ticket, Map<String, Object> mapForPreview) throws JRException {
		return createJasperPrint(ticket, mapForPreview, null);
	}

	/**
	 * Steps run in a fixed order: item model, paper size, base properties, header, parameters,
	 * margins, preview overrides, template choice, fill, then restoring combo children.
	 */
	public static JasperPrint createJasperPrint(Ticket ticket, Map<String, Object> mapForPreview, String copyFor) throws JRException {
		boolean isPharma = ticket.getTicketType() == TicketType.PHARMA;
		boolean isOutdoor = ticket.getTicketType() == TicketType.OUTDOOR;

		LabTestReportModel reportModel = createModels(ticket);
		HashMap<String, Object> map = new HashMap<String, Object>();

		Outlet outlet = DataProvider.get().getOutlet();

		// A preview map whose paperSize entry is missing leaves this null, so a pharmacy ticket
		// then falls through to the 58mm template and other tickets take the non-A5 branches.
		PaperSize paperSize = null;
		if (mapForPreview == null) {
			if(ticket.getTicketType() == TicketType.PHARMA) {
				paperSize = outlet.getPharmacyReceiptPaperSize();
            } 
			else {
                paperSize = outlet.getReceiptPaperSize();
            }
		} 
		else {
			paperSize = (PaperSize) mapForPreview.get("paperSize"); //$NON-NLS-1$
		}

		ReportUtil.populateMedlogicsProperties(map, outlet, paperSize, isOutdoor);

		// Outdoor tickets use the A5 outdoor header at every paper size. Other tickets choose
		// between the A5 and the default customer header.
		JasperReport header = null;
		if (paperSize == PaperSize.A5) {
			header = ReportUtil.getReport(isOutdoor ? "medlogics_report_outdoor_order_header_info_A5" : "medlogics_report_customer_header_order_info_A5"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			header = ReportUtil.getReport(isOutdoor ? "medlogics_report_outdoor_order_header_info_A5" : "medlogics_report_customer_header_order_info"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		map.put("head", header);

		map.put("reportTitle", "Lab test report"); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("isVisibleLabID", !isPharma);
		
		populateReportParameter(map, ticket, copyFor);

		// Pharmacy tickets take their margins from the pharmacy receipt settings and all others
		// from the general receipt settings.
		int receiptReportHeaderMargin = isPharma ? outlet.getPharmacyReceiptHeaderMargin() : outlet.getReceiptReportHeaderMargin();
		int receiptReportFooterMargin = isPharma ? outlet.getPharmacyReceiptFooterMargin() : outlet.getReceiptReportFooterMargin();

		// The copy comes after populateReportParameter, so any key in the preview map replaces the
		// computed value. The preview margins are stored as strings and replace the outlet's
		// margins.
		if (mapForPreview != null) {
			map.putAll(mapForPreview);
			receiptReportHeaderMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptHeaderMarginValue")); //$NON-NLS-1$
			receiptReportFooterMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptFooterMarginValue")); //$NON-NLS-1$
		}

		// Example: a PHARMA ticket on A4 gets pharmacy_receipt with adjusted margins, while 80mm
		// and 72mm use fixed reports whose margins are not adjusted.
		JasperReport masterReport = null;
		if (isOutdoor)
			masterReport = ReportUtil.adjustReportHeaderAndFooter("patient-outdoorTicket-invoice_A5", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
		else if (isPharma) {
			if (paperSize == PaperSize.A4) {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("pharmacy_receipt", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
			} else if (paperSize == PaperSize.A5) {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("pharmacy_receipt_A5", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
			} else if (paperSize == PaperSize.EIGHTY) {
				masterReport = ReportUtil.getReport("pharmacy-recipt-80mm"); //$NON-NLS-1$
			} else if (paperSize == PaperSize.SEVENTY_TWO) {
				masterReport = ReportUtil.getReport("pharmacy-recipt-72mm"); //$NON-NLS-1$
			} else {
				masterReport = ReportUtil.getReport("pharmacy-recipt-58mm"); //$NON-NLS-1$
			}
		} else if (paperSize == PaperSize.A5) {
			// On A5, OT tickets under the patient-copy setting hide combo children before the
			// fill. Other non-IPD tickets switch to the lab-copy template only when sample IDs are
			// enabled and the label is exactly "Lab copy", which is case-sensitive, unlike the
			// patient-copy check.
			if(ticket.getTicketType() == TicketType.IPD) {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("ipd_invoice_receipt_A5", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
			} else if(outlet.isPrintPatientCopy() && ticket.getTicketType() == TicketType.OT) {
				setComboItemPrintOrNot(ticket, false, copyFor);
				masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report_A5", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
			} else {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report_A5", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
				if(outlet.isShowInvoiceSampleId() && "Lab copy".equals(copyFor)) { //$NON-NLS-1$
					masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-labcopy-report_A5", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
				} 
			}
			
		} else {
			// This branch mirrors the A5 branch with the full-size templates and covers every
			// other paper size, null included.
			if(ticket.getTicketType() == TicketType.IPD) {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("ipd_invoice_receipt", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
			} else if(outlet.isPrintPatientCopy() && ticket.getTicketType() == TicketType.OT) {
				setComboItemPrintOrNot(ticket, false, copyFor);
				masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
			} else {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
				if(outlet.isShowInvoiceSampleId() && "Lab copy".equals(copyFor)) { //$NON-NLS-1$
					masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-labcopy-report", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
				} 
			}
			
		}

		// Each row of the table data source is one ticket item, in the order createModels
		// produced.
		JasperPrint jasperPrint = JasperFillManager.fillReport(masterReport, map, new JRTableModelDataSource(reportModel));
		// The ticket items are shared objects, so hiding combo children for OT patient copies must
		// be undone after the fill. Otherwise later prints of the same ticket would also omit
		// them.
		setComboItemPrintOrNot(ticket, true, copyFor);

		return jasperPrint;
	}

	/**
	 * This does something only for the "Patient copy" label, compared without case. A null or
	 * other label returns at once, and non-combo items are never touched.
	 */
	public static void setComboItemPrintOrNot(Ticket ticket, boolean isShow, String copyFor) {
		if (!"Patient copy".equalsIgnoreCase(copyFor)) { //$NON-NLS-1$
			return;
		}
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			if (ticketItem.isComboItem()) {
				ticketItem.setPrintComboChildItem(isShow);
			}
		}
	}

	/**
	 * Builds an A4 lab result print in which each row is one already-rendered page image.
	 */
	public static JasperPrint createJasperPrintFromImages(Ticket ticket, List<BufferedImage> pageImages, Map<String, Object> mapForPreview, String copyFor) throws JRException {
		HtmlToImageReportModel reportModel = new HtmlToImageReportModel();

		// A null or empty list leaves the model's rows as constructed.
		if (pageImages != null && pageImages.size() > 0) {
			reportModel.setRows(pageImages);
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		Outlet outlet = DataProvider.get().getOutlet();

		PaperSize paperSize = PaperSize.A4;

		ReportUtil.populateMedlogicsProperties(map, outlet, paperSize, ticket.getTicketType() == TicketType.OUTDOOR);
		
		populateReportParameter(map, ticket, copyFor);
		// The per-item lab test parameters are added after the invoice parameters, so any key both
		// methods set takes the lab test value.
		LabTestReportUtil.populateReportParameter(map, ticket.getTicketItems());

		// These always use the general receipt margins, even for pharmacy tickets, unless the
		// preview map supplies margins.
		int receiptReportHeaderMargin = outlet.getReceiptReportHeaderMargin();
		int receiptReportFooterMargin = outlet.getReceiptReportFooterMargin();

		if (mapForPreview != null) {
			map.putAll(mapForPreview);
			receiptReportHeaderMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptHeaderMarginValue")); //$NON-NLS-1$
			receiptReportFooterMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptFooterMarginValue")); //$NON-NLS-1$
		}

		JasperReport masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-html-report", receiptReportFooterMargin, receiptReportHeaderMargin); //$NON-NLS-1$
		return JasperFillManager.fillReport(masterReport, map, new JRTableModelDataSource(reportModel));
	}

	/**
	 * Writes every header, patient, billing, payment and footer key the invoice templates read.
	 * Doctor, referrer, currency and transaction data are loaded from the DAOs on each call.
	 */
	private static void populateReportParameter(HashMap<String, Object> map, Ticket ticket, String copyFor) {

		Customer patient = ticket.getCustomer();
		Store store = DataProvider.get().getStore();
		String departmentName = "";
		String doctorId = ticket.getDoctorId();
		Doctor doctor = StringUtils.isNotBlank(doctorId) ? DoctorDAO.getInstance().get(doctorId) : null;
		if (doctor != null) {
			// A doctor id with no stored doctor, or a department lookup that returns null, leaves
			// the name empty.
			String departmentId = doctor.getDoctorDepartmentId();
			Department department = DataProvider.get().getDepartmentById(departmentId);
			if (department != null) {
				departmentName = department.getName();
			}
		}
		
		String refName = "";
		String referrerId = ticket.getReferrerId();
		if(StringUtils.isNotBlank(referrerId)) {
			// The referrer is looked up as a customer record, and its name appears later as "Ref
			// by: " only when it is non-blank.
			Customer referrer = CustomerDAO.getInstance().get(referrerId);
			if (referrer != null) {
				refName = referrer.getName();
			}
		}
		boolean isPharma = ticket.getTicketType() == TicketType.PHARMA;

		Outlet outlet = DataProvider.get().getOutlet();
		map.put("visibleReportHeader", isPharma ? outlet.isShowPharmacyReceiptPrintHeader() : outlet.isShowReceiptPrintHeader()); //$NON-NLS-1$
		map.put("visibleLabTestByCategory", outlet.isShowGroupLabTestByCategory()); //$NON-NLS-1$
		map.put("visibleLabTestPathologyRoomNo", outlet.isShowPathologyTestRoomNo()); //$NON-NLS-1$
		
		boolean isOT = TicketType.OT == ticket.getTicketType();
		boolean isOutdoor = ticket.getTicketType()==TicketType.OUTDOOR;
		
		String outdoorTicketId = ticket.getOutdoorTicketId();			
		// The serial number key is written only for tickets linked to an outdoor ticket.
		if(StringUtils.isNotBlank(outdoorTicketId)) {
			OutdoorTicket outdoorTicket = OutdoorTicketDAO.getInstance().getOutdoorTicket(outdoorTicketId, ticket.getOutletId());			
			map.put("serialNo", "Serial No: " + outdoorTicket.getTokenNo().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		String billText = isOT ? "OT Bill" : isOutdoor ? "Outdoor bill" : "Bill";
			
		// Example: a voided OT ticket with copyFor " Patient copy " gives "Voided OT Bill (Patient
		// copy)". A blank label gives just "Voided OT Bill".
		if(StringUtils.isNoneBlank(copyFor)) {
			map.put("billCopyName",
					ticket.isVoided() ? "Voided " + billText + " " + "(" + copyFor.trim() + ")" : "" + billText + " " + "(" + copyFor.trim() + ")");//$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			map.put("billCopyName", ticket.isVoided() ? "Voided " + billText : billText);//$NON-NLS-1$ //$NON-NLS-2$
		}
		
		map.put("visibleOTDate", isOT);
		// The OT date is formatted whenever it is set, but visibleOTDate lets it show only on OT
		// tickets.
		if (ticket.getOtDate() != null) {
			map.put("otDate", DateUtil.simplifyDateAndTime(ticket.getOtDate(), "dd MMM yy hh:mm a"));
		}
		
		map.put("barcode", ticket.getId());
		map.put("billNo", ticket.getTicketIdDisplay());
		// The creation time is converted from server time to browser time before formatting. The
		// printed stamps below follow the same pattern.
		map.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(ticket.getCreateDate()), "dd MMM yy hh:mm a"));
		map.put("labId", store.getUuid());
		
		boolean isQrCodeVisible = false;
		
		if (patient != null) {
			// The patient is reloaded from the customer store unless its id is blank or equals
			// that fixed id. Those cases keep the fields of the in-memory customer.
			if (StringUtils.isNotBlank(patient.getId()) && !patient.getId().equals("123456")) {
				patient = CustomerDAO.getInstance().get(patient.getId());
			}
			map.put("patientId", patient.getId());
			map.put("ptName", patient.getName());
			map.put("phone", patient.getMobileNo());
			map.put("sex", patient.getGender());
			map.put("patientAddress", patient.getPatientAddressLine());
			Date dateOfBirth = patient.getDateOfBirth();
			if(dateOfBirth != null) {
				map.put("age", DateUtil.calculateAge(dateOfBirth));
			}
			// A stored name is shown in its display form, and an unrecognised name becomes empty.
			// A blank value is passed through unchanged.
			String bloodGroup = patient.getBloodGroup();
			if(StringUtils.isNotBlank(bloodGroup)) {
				BloodGroupType bloodGroupType = BloodGroupType.fromNameString(bloodGroup);
				if(bloodGroupType != null) 
				bloodGroup = bloodGroupType.getDisplayString();
				else bloodGroup = "";
			}
			map.put("bloodGroup", bloodGroup);
			isQrCodeVisible = true;
			
			Double balance = patient.getBalance();
			// The balance label and value are always written, but visibleCustomerBalance is true
			// only for a positive balance.
			map.put("colCustomerBalance", ReportUtil.createSpan("Customer balance:", "color: #097969;", false)); //$NON-NLS-1$ //$NON-NLS-2$
			map.put("customerBalance", ReportUtil.createSpan(NumberUtil.getCurrencyFormat(balance), "color: #097969;", false)); //$NON-NLS-1$ //$NON-NLS-2$
			map.put("visibleCustomerBalance", balance > 0);
		}

		String customerLoginURL = store.getCustomerLoginURL();
		if (StringUtils.isNotEmpty(customerLoginURL)) {
			// When a base link is set and the login URL does not start with it, the URL is rebuilt
			// from the base link's protocol, host and port plus the login URL's path, so any query
			// is dropped. A URL that cannot be parsed is kept as it was.
			if (StringUtils.isNotBlank(store.getStoreBaseLink()) && !customerLoginURL.startsWith(store.getStoreBaseLink())) {
				try {
					URL url = new URL(customerLoginURL);
					URL baseUrl = new URL(store.getStoreBaseLink());
					customerLoginURL = new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), url.getPath()).toExternalForm();
				} catch (Exception e) {
					// ignore
				}
			}
			// The QR payload is the login URL, a slash, then the ticket's customer id.
			map.put("qrCode", customerLoginURL + "/" + ticket.getCustomerId()); //$NON-NLS-1$
			map.put("qrCodeBottomMsg", "Scan the QR code to access the report");
		} else {
			isQrCodeVisible = false;
		}
		
		// The flag finally printed depends only on whether the ticket has a lab item.
		isQrCodeVisible = ticket.hasAnyLabItem();
		map.put("isQrCodeVisible", isQrCodeVisible);
		
		// With a designation the output is the bolded name followed by ", designation". Otherwise
		// it is only the bolded name.
		if (doctor != null) {
			String doctorName = doctor.getName();
			String designation = doctor.getDoctorDesignation();
			if (StringUtils.isNotBlank(designation)) {
				doctorName = ReportUtil.reportLabelWithBoldTag(doctorName) + ", " + designation; //$NON-NLS-1$
				map.put("consultant", doctorName);
			} else {
				map.put("consultant", ReportUtil.reportLabelWithBoldTag(doctorName));
			}	
		}
		
		map.put("department", departmentName);
	
		if (StringUtils.isNotBlank(refName)) {
			map.put("refBy", "Ref by: " + refName);
		}
		
		Currency mainCurrency = CurrencyDAO.getInstance().getMainCurrencyByOutletId(ticket.getOutletId());
		map.put("colNameOfTest", "<b>Item</b>");
		map.put("colQty", "<b>Quantity</b>");

		// The symbol is wrapped in a span with a fixed font, and the same string is reused in
		// every payment line.
		String currencySymbol = "<span style='font-family: Nirmala UI;'>" + mainCurrency.getSymbol() + "</span>";
		map.put("colAmount", "Amount (" + currencySymbol + ")");
		map.put("grandTotal", "Grand total");
		map.put("colBillAmount", "Bill amount:");
		map.put("orderDiscount", "Discount on order:");
		map.put("orderDiscountAmount", NumberUtil.getCurrencyFormat(ticket.getTicketDiscountAmount()));

		map.put("billAmount", NumberUtil.getCurrencyFormat(ticket.getSubtotalAmountWithoutItemDiscount()));
		map.put("colTax", "Tax:");
		map.put("tax", NumberUtil.getCurrencyFormat(ticket.getTaxAmount()));
		map.put("colSpecialDiscount", "Discount:");
		map.put("specialDiscount", NumberUtil.getCurrencyFormat(ticket.getDiscountAmount()));
		map.put("colTotalAmount", "Total Amount:");
		map.put("totalAmount", NumberUtil.getCurrencyFormat(ticket.getTotalAmount()));
		map.put("colAdvanceAmount", "Advance Amount:");
		map.put("advanceAmount", NumberUtil.getCurrencyFormat(ticket.getAdvanceAmount()));
		if (StringUtils.isNotBlank(ticket.getAgentName())) {
			map.put("reffer", "Ref by " + ticket.getAgentName());
		}
		Double dueAmount = ticket.getDueAmount();
		// Both the due label and the due value pass createSpan a flag that is true whenever the
		// due amount is non-zero.
		map.put("colDueAmount", ReportUtil.createSpan("Due Amount:", dueAmount != 0));
		map.put("dueAmount", ReportUtil.createSpan(NumberUtil.getCurrencyFormat(dueAmount), dueAmount != 0));

		addAdvanceDepositAmount(map, ticket);

		String serverName = "";
		// Without an owner object, the name is built from the ticket's stored first and last name.
		// If both are absent the result is a single space, which counts as blank, so the "Server:"
		// line is left out.
		User owner = ticket.getOwner();
		if (owner != null) {
			serverName = owner.getFullName();
		} else {
			serverName += ticket.getProperty("owner.firstname", "") + " " + ticket.getProperty("owner.lastname", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		map.put("colBillBy", "Printed: " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd MMM yy hh:mm a") + " by " + serverName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		String payModeDtl = null;
		Set<PosTransaction> transactionList = ticket.getTransactions();
		if (transactionList != null) {
			List<PosTransaction> transactions = new ArrayList<>(transactionList);
			// Transactions are listed newest first, and those with no transaction time go last.
			Comparator<PosTransaction> comparator = Comparator.comparing(BasePosTransaction::getTransactionTime, Comparator.nullsLast(Comparator.reverseOrder()));
			transactions.sort(comparator);

			if (transactions != null && !transactions.isEmpty()) {
				payModeDtl = "<div style='text-align: right;'>";
				for (PosTransaction posTransaction : transactions) {
					StringBuilder sb = new StringBuilder();
					String transactionString = "";
					Double amount = posTransaction.getAmount();
					String nameDisplay = posTransaction.buildPaymentTypeDisplayName();
					// Voided transactions are dated by their void date when one is recorded, and
					// "(VOIDED)" is appended to the date.
					String simplifyDateAndTime = DateUtil.simplifyDateAndTime(
							DateUtil.convertServerTimeToBrowserTime(posTransaction.isVoided() && posTransaction.getVoidDate() != null ? posTransaction.getVoidDate() : posTransaction.getTransactionTime()),
							"dd MMM yy");
					if (posTransaction.isVoided()) {
						simplifyDateAndTime = simplifyDateAndTime + " (VOIDED)"; //$NON-NLS-1$
					}
					// Refunds are shown as negative amounts and get the refund label after the
					// payment type.
					if (posTransaction instanceof RefundTransaction) {
						amount = -1.0 * amount;
						nameDisplay = nameDisplay + " " + POSConstants.REFUND_BUTTON_TEXT;
					}
					User user = DataProvider.get().getUserById(posTransaction.getUserId(), posTransaction.getOutletId());
					sb.append(simplifyDateAndTime);
					sb.append(" ");
					sb.append(nameDisplay);
					// The name in parentheses is the voiding user for voided transactions and the
					// recording user's first name otherwise. It is omitted when that user is not
					// found.
					if (user != null) {
						sb.append(" (");
						sb.append(posTransaction.isVoided() ? posTransaction.getVoidedByUser() : user.getFirstName().trim());
						sb.append("): ");
					}
					// The sign is written before the currency symbol and the absolute value is
					// formatted without a symbol. A refund of 50, for example, reads minus,
					// symbol, then 50 formatted.
					sb.append(amount < 0.0 ? "-" : "");
					sb.append(currencySymbol);
					sb.append(NumberUtil.getCurrencyFormatWithoutCurrencySymbol(amount < 0.0 ? amount * -1 : amount));
					sb.append("<br>");
					transactionString += sb.toString();
					// Voided and refund lines are wrapped through createSpan with the flag set.
					if (posTransaction.isVoided() || posTransaction instanceof RefundTransaction) {
						transactionString = ReportUtil.createSpan(transactionString, true);
					}
					payModeDtl += transactionString;
				}
				payModeDtl += "</div>";
			}
		}
		map.put("colPayModeDtl", payModeDtl);
		
		StringBuilder paymentInfo = new StringBuilder();
		
		// The combined payment and remarks block is written only when at least one of the two
		// parts has content.
		if(StringUtils.isNotBlank(payModeDtl)) {
			paymentInfo.append("Payments ----------------- ");
			paymentInfo.append(payModeDtl);
		}
		
		String remarks = ticket.getNote();
		boolean hasRemarks = StringUtils.isNotBlank(remarks);
		if (hasRemarks) {
			String remarksData = "<div style='margin-top: 10px;'>";
			remarksData += "<div>Remarks ----------------- </div>";
			remarksData += remarks;
			remarksData += "</div>";
			map.put("colRemarksData", remarksData);
			paymentInfo.append(remarksData);
		}
		if (StringUtils.isNotBlank(payModeDtl) || hasRemarks) {
			map.put("additionalPaymentProperties", paymentInfo.toString());
		}
		map.put("colPrint", "Print: " + DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp())));

		boolean isNegative = false;
		Double totalAmount = ticket.getTotalAmount();

		// Example: a total of -120.0 is marked negative and becomes 120.0. Because it has no
		// fraction it is passed as "120", and the words get a leading minus. A total of 120.5 is
		// passed as "120.5".
		if (totalAmount < 0) {
			isNegative = true;
			totalAmount = Math.abs(totalAmount);
		}

		String pAmount = totalAmount.toString();

		if (!NumberUtil.isFractional(totalAmount)) {
			pAmount = String.valueOf(totalAmount.intValue());
		}

		String words = CurrencyUtil.getMoneyIntoWords(pAmount);
		if (isNegative) {
			words = "-" + words;
		}
		map.put("colInWord", "In word: " + words);

		// A voided ticket always prints VOIDED. Otherwise DUE is printed only when the rounded due
		// amount is above zero, and PAID in every other case.
		if (ticket.isVoided()) {
			map.put("paidMsg", "VOIDED");
		} 
		else if(NumberUtil.round(dueAmount) > 0.0) {
			map.put("paidMsg", "DUE");
		}
		else {
			map.put("paidMsg", "PAID");
		}
		map.put("roomNo", "Room No");
		
		map.put("colPaidAmount", "Paid amount:");
		map.put("paidAmount", NumberUtil.getCurrencyFormat(ticket.getPaidAmountAfterRefund()));
		map.put("visibleCategoryTotal", outlet.isShowCategoryTotal());
		
		map.put("colUnit", "Unit");
		map.put("colSampleId", "Sample ID");
		
		StringBuilder extraOrderInfo = new StringBuilder();
		// Holds the invoice id, the patient and server lines when they are known, and the print
		// time, separated by HTML line breaks.
		extraOrderInfo.append("Invoice No: " + ticket.getId());
		extraOrderInfo.append("<br>");
		if (patient != null) {
			extraOrderInfo.append("Patient: " + patient.getName()); //$NON-NLS-1$
			extraOrderInfo.append("<br>");
		}
		if (StringUtils.isNotBlank(serverName)) {
			extraOrderInfo.append("Server: " + serverName);
			extraOrderInfo.append("<br>");
		}
		extraOrderInfo.append("Printed: " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd MMM yy hh:mm a")); //$NON-NLS-1$ //$NON-NLS-2$
		
		map.put("additionalOrderInfo", extraOrderInfo.toString());
			
		map.put("ticketHeader", "Invoice");
		map.put("footerMessage", "Powerd by Medlogics");
		map.put("headerLine1", store != null ? store.getName() : "");
	
		map.put("discount", "Discount");
		
		// The pad image key is set only when the setting for this ticket's kind is on. Both
		// branches read the outlet's preview pharmacy image id, and a missing image resource
		// stores null.
		if(outlet.isShowPadImageInReceipt() && !isPharma) {
			String imageId = outlet.getPreviewPharmacyImageId();
			if (StringUtils.isNotBlank(imageId)) {
				ImageResource imageResource = ImageResourceDAO.getInstance().get(imageId);
				map.put("imagePath", imageResource == null ? null : imageResource.getImage());
			}
		}
		if (outlet.isShowPadImageInPharmacy() && isPharma) {
			String imageId = outlet.getPreviewPharmacyImageId();
			if (imageId != null) {
				ImageResource imageResource = ImageResourceDAO.getInstance().get(imageId);
				map.put("imagePath", imageResource == null ? null : imageResource.getImage());
			}
		}
		
		// The store logo comes last, so returning early here skips only the logo.
		ImageIcon storeLogo = outlet.getStoreLogo();
		if (storeLogo == null) {
			return;
		}
		// The logo is converted to JPEG first, and each ticket kind shows it only when its own
		// logo setting is on.
		ImageIcon imageIcon = ImageUtil.pngToJpg(storeLogo);
		if (imageIcon != null) {
			if (!isPharma && outlet.isShowPrintReceiptStoreLogo()) {
				map.put("storeLogo", imageIcon.getImage());
			} 
			else if(isPharma && outlet.isShowPharmacyReceiptStoreLogo()){
				map.put("storeLogo", imageIcon.getImage());
			}
		}
	}

	/**
	 * Lists the ticket's advance transactions, one per line, only when its advance amount is
	 * positive and at least one advance transaction is found.
	 */
	public static void addAdvanceDepositAmount(HashMap<String, Object> map, Ticket ticket) {

		if (ticket.getAdvanceAmount() > 0) {
			List<PosTransaction> transactionList = PosTransactionDAO.getInstance().findAdvanceTransactions(ticket.getId());
			if (transactionList != null && !transactionList.isEmpty()) {
				StringBuilder amountInfoBuilder = new StringBuilder();
				for (PosTransaction transaction : transactionList) {
					double amount = transaction.getAmount();
					// Refunds are negated and get the refund label, so a refund of 30 lists as
					// "Advance (type) REFUND_BUTTON_TEXT" followed by -30 formatted.
					if (transaction instanceof RefundTransaction) {
						amount = -amount;
					}
					
					String displayName = String.format("Advance (%s)", transaction.buildPaymentTypeDisplayName());
					if(transaction instanceof RefundTransaction) {
						displayName += " " + POSConstants.REFUND_BUTTON_TEXT;
					}

					String formattedAmount = NumberUtil.getCurrencyFormat(amount);
					amountInfoBuilder.append(displayName).append(" ").append(formattedAmount).append("\n");
				}

				PaperSize paperSize = ticket.getOutlet().getPharmacyReceiptPaperSize();

				// This uses the outlet's pharmacy paper size for every ticket type. The block is
				// written whenever that size is not A4, so on A4 it is written only for a pharmacy
				// ticket.
				if ((ticket.getTicketType() == TicketType.PHARMA && paperSize != PaperSize.A5) || paperSize != PaperSize.A4) {
					StringBuilder amountInfo = new StringBuilder();
					amountInfo.append("Advance payments -----------------<br>").append(amountInfoBuilder);
					map.put("advancePayments", amountInfo.toString());
				}

				// The per-line text is separated by newlines and trimmed, while advancePayments
				// uses an HTML break after its heading.
				map.put("advancePayment", amountInfoBuilder.toString().trim());
				map.put("colAdvancePayment", "Advance payments -----------------");
				map.put("visibleDepositAmount", true);
			}
		}
	}

	private static LabTestReportModel createModels(Ticket ticket) {
		LabTestReportModel reportModel = new LabTestReportModel();

		// The quantity is shown with the item name only for pharmacy tickets when the pharmacy
		// paper size is 80mm.
		boolean showQuantityWithItemName = ticket.getTicketType()==TicketType.PHARMA && DataProvider.get().getOutlet().getPharmacyReceiptPaperSize() == PaperSize.EIGHTY;
		reportModel.setShowQuantityWithItemName(showQuantityWithItemName);
		
		List<TicketItem> ticketItems = new ArrayList<>(ticket.getTicketItems());
		
		// This renames categories on the ticket's own item objects, because the list copy shares
		// them. Goods lose their category and services are grouped under "Consumable services".
		for (TicketItem item : ticketItems) {
			if (ProductType.match(item.getProductType(), ProductType.GOODS)) {
				item.setCategoryName(null);
			} 
			else if (ProductType.match(item.getProductType(), ProductType.SERVICES)) {
				item.setCategoryName("Consumable services");
			}
		}
		
		Comparator<TicketItem> productTypeComparator = Comparator.comparing(BaseTicketItem::getProductType, Comparator.nullsLast(Comparator.reverseOrder()));
		Comparator<TicketItem> comparator = Comparator.comparing(BaseTicketItem::getCategoryName, Comparator.nullsFirst(Comparator.naturalOrder()));
		Comparator<TicketItem> otFirstComparator = Comparator.comparing(item -> !ProductType.match(item.getProductType(), ProductType.OT));
		// OT items sort first because false orders before true. Then items order by product type,
		// reversed with nulls last, then by category name with nulls first.
		ticketItems.sort(otFirstComparator.thenComparing(productTypeComparator).thenComparing(comparator));
				
		// services and goods are moved to the end, in that order
		List<TicketItem> services = ticketItems.stream().filter(item -> ProductType.match(item.getProductType(), ProductType.SERVICES)).collect(Collectors.toList());
		List<TicketItem> goods = ticketItems.stream().filter(item -> ProductType.match(item.getProductType(), ProductType.GOODS)).collect(Collectors.toList());		
		
		// Example: sorted items OT c, LAB b, SERVICES d, GOODS a end up as c, b, d, a. Removal
		// relies on TicketItem equality.
		ticketItems.removeAll(services);
		ticketItems.removeAll(goods);
		
		ticketItems.addAll(services);
		ticketItems.addAll(goods); 
		
		reportModel.setRows(ticketItems);
		return reportModel;
	}
}
