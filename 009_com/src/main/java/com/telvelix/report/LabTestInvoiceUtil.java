/*
 * Builds a JasperReports print of a ticket, either as a lab test invoice or as a pharmacy receipt.
 * createJasperPrint sorts the ticket items into a table model and picks the paper size from the
 * outlet or from a preview map. It then chooses header and master templates by size and mode,
 * fills a parameter map and hands everything to JasperFillManager. populateReportParameter puts
 * patient, doctor, referrer, money totals, payment history and status labels into that map, and
 * addStoreInfo adds the address and contact line. The shorter overloads pass null for the preview
 * map or the copy label, and false for pharmacy mode when it is not given.
 */
package com.telvelix.report;

import com.telvelix.POSConstants;
import com.telvelix.model.Address;
import com.telvelix.model.BloodGroupType;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.Department;
import com.telvelix.model.Doctor;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ProductType;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.base.BasePosTransaction;
import com.telvelix.model.base.BaseTicketItem;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang3.StringUtils;

import pl.allegro.finance.tradukisto.MoneyConverters;

public class LabTestInvoiceUtil {

	public static JasperPrint createJasperPrint(Ticket ticket, boolean printIsPharma) throws JRException {
		return createJasperPrint(ticket, null, null, printIsPharma);
	}

	public static JasperPrint createJasperPrint(Ticket ticket, String copyFor) throws JRException {
		return createJasperPrint(ticket, null, copyFor);
	}

	public static JasperPrint createJasperPrint(Ticket ticket, Map<String, Object> mapForPreview) throws JRException {
		return createJasperPrint(ticket, mapForPreview, null);
	}

	public static JasperPrint createJasperPrint(Ticket ticket, Map<String, Object> mapForPreview, String copyFor) throws JRException {
		return createJasperPrint(ticket, mapForPreview, copyFor, false);
	}

	/**
	 * A non-null mapForPreview marks a preview: it supplies the paper size and margins, and its
	 * entries override any parameter of the same key.
	 */
	public static JasperPrint createJasperPrint(Ticket ticket, Map<String, Object> mapForPreview, String copyFor, boolean printIsPharma) throws JRException {
		LabTestReportModel reportModel = createModels(ticket);
		HashMap<String, Object> reportParameters = new HashMap<String, Object>();
		PaperSize reportSize = null;
		Outlet outlet = DataProvider.get().getOutlet();
		if (mapForPreview == null) {
			reportSize = printIsPharma ? outlet.getPharmacyReceiptPaperSize() : outlet.getReceiptPaperSize();
		} else {
			// The preview map must hold a PaperSize under "paperSize". If it is missing,
			// reportSize stays null and falls through to the default header and to the 80mm
			// pharmacy or standard lab template.
			reportSize = (PaperSize) mapForPreview.get("paperSize");
		}
		ReportUtil.populateMedlogicsProperties(reportParameters, outlet, reportSize);
		JasperReport head = null;
		// Only A5 gets the A5 header, and every other size, including null, uses the standard
		// header.
		if (reportSize == PaperSize.A5) {
			head = ReportUtil.getReport("medlogics_report_customer_header_order_info_A5");
		} else {
			head = ReportUtil.getReport("medlogics_report_customer_header_order_info");
		}
		reportParameters.put("head", head);
		reportParameters.put("reportTitle", "Lab test report");
		reportParameters.put("isVisibleLabID", !printIsPharma);
		// Parameters are filled before the preview map is merged, so preview entries replace
		// values set here.
		LabTestInvoiceUtil.populateReportParameter(reportParameters, ticket, copyFor, printIsPharma);
		int topMargin = outlet.getReceiptReportHeaderMargin();
		int bottomMargin = outlet.getReceiptReportFooterMargin();
		if (mapForPreview != null) {
			reportParameters.putAll(mapForPreview);
			// Preview margins arrive as strings under these keys and replace the outlet's header
			// and footer margins.
			topMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptHeaderMarginValue"));
			bottomMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptFooterMarginValue"));
		}
		JasperReport masterReport;
		// Pharmacy mode picks an A4, A5 or 80mm template, and lab mode picks an A5 or standard
		// template.
		if (printIsPharma) {
			if (reportSize == PaperSize.A4) {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("pharmacy_receipt", bottomMargin, topMargin);
			} else if (reportSize == PaperSize.A5) {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("pharmacy_receipt_A5", bottomMargin, topMargin);
			} else {
				// The 80mm template is loaded as is, so the header and footer margins are not
				// applied to it.
				masterReport = ReportUtil.getReport("pharmacy-recipt-80mm");
			}
		} else {
			if (reportSize == PaperSize.A5) {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report_A5", bottomMargin, topMargin);
			} else {
				masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report", bottomMargin, topMargin);
			}
		}

		// The report rows come from the sorted ticket items, wrapped as a table-model data source.
		JasperPrint jasperPrint = JasperFillManager.fillReport(masterReport, reportParameters, new JRTableModelDataSource(reportModel));
		return jasperPrint;
	}

	/**
	 * The amount is parsed with new BigDecimal, so a non-numeric string throws
	 * NumberFormatException. The converted words are then capitalized word by word.
	 */
	public static String getMoneyIntoWords(String pAmount) {
		MoneyConverters converter = MoneyConverters.ENGLISH_BANKING_MONEY_VALUE;
		return WordUtils.capitalize(converter.asWords(new BigDecimal(pAmount)));
	}

	/**
	 * Writes every label and value the invoice templates read into reportParameters. Many of the
	 * values are small HTML fragments.
	 */
	private static void populateReportParameter(HashMap<String, Object> reportParameters, Ticket ticket, String copyFor, boolean printIsPharma) {

		Customer patient = ticket.getCustomer();
		Store store = DataProvider.get().getStore();
		String department = "";
		String consultant = ticket.getDoctorId();
		// The department stays empty when no doctor is set or found, or the doctor's department is
		// not found.
		Doctor doctor = StringUtils.isNotBlank(consultant) ? DoctorDAO.getInstance().get(consultant) : null;
		if (doctor != null) {
			String doctorDepartment = doctor.getDoctorDepartmentId();
			Department deptFromDataProvider = DataProvider.get().getDepartmentById(doctorDepartment);
			if (deptFromDataProvider != null) {
				department = deptFromDataProvider.getName();
			}
		}
		String referrerName = "";
		String referrerId = ticket.getReferrerId();
		// The referrer name stays empty unless the referrer id resolves to a customer, and "refBy"
		// is only set when a name was found.
		if (StringUtils.isNotBlank(referrerId)) {
			Customer referrerCustomer = CustomerDAO.getInstance().get(referrerId);
			if (referrerCustomer != null) {
				referrerName = referrerCustomer.getName();
			}
		}
		Outlet outlet = DataProvider.get().getOutlet();
		boolean printHeader = outlet.isShowReceiptPrintHeader();
		reportParameters.put("visibleReportHeader", printHeader);
		boolean isVisibleCategory = outlet.isShowGroupLabTestByCategory();
		reportParameters.put("visibleLabTestByCategory", isVisibleCategory);
		boolean visibleLabTestPathologyRoomNo = outlet.isShowPathologyTestRoomNo();
		reportParameters.put("visibleLabTestPathologyRoomNo", visibleLabTestPathologyRoomNo);
		// For example, a copyFor of " Lab " on a voided ticket gives "Voided Bill (Lab)", and a
		// blank copyFor gives "Bill" or "Voided Bill".
		if (StringUtils.isNoneBlank(copyFor)) {
			String copyForStr = ticket.isVoided() ? "Voided Bill (" + copyFor.trim() + ")" : "Bill (" + copyFor.trim() + ")";
			reportParameters.put("bill", copyForStr);
		} else {
			String copyForStr = ticket.isVoided() ? "Voided Bill" : "Bill";
			reportParameters.put("bill", copyForStr);
		}

		reportParameters.put("barcode", ticket.getId());
		reportParameters.put("billNo", ticket.getId());
		reportParameters.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(ticket.getCreateDate()), "dd MMM yy hh:mm a"));
		reportParameters.put("labId", store.getUuid());
		boolean isQrCodeVisible = false;
		// Patient fields, and the initial QR visibility, are set only when the ticket has a
		// customer. Otherwise these keys are absent from the map.
		if (patient != null) {
			reportParameters.put("patientId", patient.getId());
			reportParameters.put("ptName", patient.getName());
			reportParameters.put("phone", patient.getMobileNo());
			reportParameters.put("sex", patient.getPatientGender());
			Date dob = patient.getDateOfBirth();
			if (dob != null) {
				reportParameters.put("age", DateUtil.calculateAge(dob));
			}
			String bloodGroup = patient.getBloodGroup();
			// A non-blank blood group that BloodGroupType does not recognise is printed as empty,
			// while a blank value is passed through unchanged.
			if (StringUtils.isNotBlank(bloodGroup)) {
				BloodGroupType bloodType = BloodGroupType.fromNameString(bloodGroup);
				if (bloodType != null) {
					bloodGroup = bloodType.getDisplayString();
				} else {
					bloodGroup = "";
				}
			}
			reportParameters.put("bloodGroup", bloodGroup);
			isQrCodeVisible = true;
		}

		String loginURL = store.getCustomerLoginURL();
		// The QR code is shown only when there is both a patient and a login URL. A URL without a
		// patient still sets "qrCode", but visibility stays false.
		if (StringUtils.isNotEmpty(loginURL)) {
			// Move the login path onto the store's base link when it points elsewhere
			if (StringUtils.isNotBlank(store.getStoreBaseLink()) && !loginURL.startsWith(store.getStoreBaseLink())) {
				// Only the path of the login URL is kept and placed on the base link's protocol,
				// host and port, so any query is dropped. If either URL fails to parse, the
				// original login URL is used.
				try {
					URL url = new URL(loginURL);
					URL baseUrl = new URL(store.getStoreBaseLink());
					URL updatedUrl = new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), url.getPath());
					loginURL = updatedUrl.toExternalForm();
				} catch (Exception ex) {
				}
			}
			// The customer id is appended as the final path segment of the link encoded in the QR
			// code.
			loginURL = loginURL + "/" + ticket.getCustomerId();
			reportParameters.put("qrCode", loginURL);
			reportParameters.put("qrCodeBottomMsg", "Scan the QR code to access the report");
		} else {
			isQrCodeVisible = false;
		}

		reportParameters.put("isQrCodeVisible", isQrCodeVisible);
		// The consultant line is set only for a found doctor, and the designation is appended
		// after a space when it is present.
		if (doctor != null) {
			String doctorName = doctor.getName();
			String designation = doctor.getDoctorDesignation();
			if (StringUtils.isNotBlank(designation)) {
				doctorName = doctorName + " " + designation;
			}
			reportParameters.put("consultant", doctorName);
		}
		reportParameters.put("department", department);

		if (StringUtils.isNotBlank(referrerName)) {
			reportParameters.put("refBy", "Ref by: " + referrerName);
		}

		// The outlet must have a main currency, since its symbol is read directly. The symbol is
		// wrapped in a span so a font that can render it is used.
		Currency mainCurrency = CurrencyDAO.getInstance().getMainCurrencyByOutletId(ticket.getOutletId());
		reportParameters.put("colNameOfTest", "<b>Item</b>");
		reportParameters.put("colQty", "<b>Quantity</b>");
		String currencySymbol = "<span style='font-family: Nirmala UI;'>" + mainCurrency.getSymbol() + "</span>";
		reportParameters.put("colAmount", "Amount (" + currencySymbol + ")");
		reportParameters.put("grandTotal", "Grand total");
		reportParameters.put("colBillAmount", "Bill amount:");
		reportParameters.put("orderDiscount", "Discount on order");
		double ticketDiscountAmount = 0.0;
		List<TicketDiscount> discounts = ticket.getDiscounts();
		if (discounts != null && !discounts.isEmpty()) {
			// The order discount is the sum of the ticket discounts' totals. Its absolute value is
			// printed after a minus sign, so a sum of -8 or 8 both show as minus 8.
			ticketDiscountAmount = discounts.stream().mapToDouble(value -> value.getTotalDiscountAmount()).sum();
			reportParameters.put("orderDiscountAmount", "-" + currencySymbol + "" + NumberUtil.formatAmount(ticketDiscountAmount < 0.0 ? (ticketDiscountAmount * -1) : ticketDiscountAmount));
		} else {
			reportParameters.put("orderDiscountAmount", currencySymbol + "" + NumberUtil.formatAmount(ticketDiscountAmount));
		}

		// Bill amount is the subtotal less the ticket discount plus the order-discount sum. For
		// example, 100 - 15 + 10 gives 95.
		reportParameters.put("billAmount", currencySymbol + "" + NumberUtil.formatAmount(ticket.getSubtotalAmount() - ticket.getDiscountAmount() + ticketDiscountAmount));

		reportParameters.put("colTax", "Tax:");
		reportParameters.put("tax", currencySymbol + "" + NumberUtil.formatAmount(ticket.getTaxAmount()));
		reportParameters.put("colSpecialDiscount", "Discount:");
		reportParameters.put("specialDiscount", currencySymbol + "" + NumberUtil.formatAmount(ticket.getDiscountAmount()));

		reportParameters.put("colTotalAmount", "Total Amount:");
		reportParameters.put("totalAmount", currencySymbol + "" + NumberUtil.formatAmount(ticket.getTotalAmount()));
		reportParameters.put("colDueAmount", "Due Amount:");
		reportParameters.put("dueAmount", currencySymbol + "" + NumberUtil.formatAmount(ticket.getDueAmount()));

		String userName = "";
		// Without an owner, the name is built from ticket properties. If neither property is set,
		// the result is a single space, which the later isNotBlank checks treat as no user.
		User owner = ticket.getOwner();
		if (owner != null) {
			userName = owner.getFullName();
		} else {
			userName = userName + ticket.getProperty("owner.firstname", "") + " " + ticket.getProperty("owner.lastname", "");
		}

		reportParameters.put("colBillBy", "Printed: " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd MMM yy hh:mm a") + " by " + userName);

		String payModeDtl = null;
		Set<PosTransaction> transactionList = ticket.getTransactions();
		if (transactionList != null) {
			// Voided transactions are dropped, and the rest are sorted newest first by transaction
			// time, with missing times last.
			List<PosTransaction> transactions = new ArrayList(transactionList.stream().filter(t -> !t.isVoided()).collect(Collectors.toList()));
			Comparator<PosTransaction> comparator = Comparator.comparing(BasePosTransaction::getTransactionTime, Comparator.nullsLast(Comparator.reverseOrder()));
			transactions.sort(comparator);
			if (transactions != null && !transactions.isEmpty()) {
				payModeDtl = "<div style='text-align: right;'>";
				for (PosTransaction posTransaction : transactions) {
					Double amount = posTransaction.getAmount();
					String nameDisplay = posTransaction.buildPaymentTypeDisplayName();
					String simplifyDateAndTime = DateUtil.simplifyDateAndTime(posTransaction.getTransactionTime(), "dd MMM yy");
					// Refund amounts are negated and the refund label is appended. A negative
					// amount prints as a minus sign, then the symbol, then the absolute value.
					if (posTransaction instanceof RefundTransaction) {
						amount = (-1.0) * amount;
						nameDisplay = nameDisplay + " " + POSConstants.REFUND_BUTTON_TEXT;
					}
					User receiver = DataProvider.get().getUserById(posTransaction.getUserId(), posTransaction.getOutletId());
					// Pharmacy receipts omit the receiving user's name, while lab invoices add the
					// receiver's first name in brackets.
					if (printIsPharma) {
						payModeDtl = payModeDtl + simplifyDateAndTime + " " + nameDisplay + ": " + (amount < 0 ? "-" : "") + currencySymbol + NumberUtil.getCurrencyFormatWithoutCurrencySymbol(amount < 0 ? amount * -1 : amount) + "<br>";
					} else {
						payModeDtl = payModeDtl + simplifyDateAndTime + " " + nameDisplay + " (" + (receiver != null ? receiver.getFirstName().trim() : "") + "): " + (amount < 0 ? "-" : "") + currencySymbol + NumberUtil.getCurrencyFormatWithoutCurrencySymbol(amount < 0 ? amount * -1 : amount) + "<br>";
					}
				}
				payModeDtl = payModeDtl + "</div>";
			}
		}

		// This stays null when the ticket has no transaction set or every transaction is voided.
		reportParameters.put("colPayModeDtl", payModeDtl);

		StringBuilder paymentInfo = new StringBuilder();
		if (StringUtils.isNotBlank(userName)) {
			paymentInfo.append("Payments ----------------- ");
		}
		paymentInfo.append(payModeDtl);
		// The payment block, with its heading when a user name exists, is set only when there is
		// payment detail.
		if (StringUtils.isNotBlank(payModeDtl)) {
			reportParameters.put("additionalPaymentProperties", paymentInfo.toString());
		}
		reportParameters.put("colPrint", "Print: " + DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp())));
		// Whole totals are passed without a fraction, so 250.0 becomes "250" before conversion to
		// words, while 250.5 stays "250.5".
		Double totalAmount = (Double) ticket.getTotalAmount();
		String pAmount = totalAmount.toString();
		if (!NumberUtil.isFractional(totalAmount)) {
			pAmount = String.valueOf(totalAmount.intValue());
		}
		String words = LabTestInvoiceUtil.getMoneyIntoWords(pAmount);
		reportParameters.put("colInWord", "In word: " + words);
		// A voided status takes precedence over due. The ticket counts as due only when the
		// rounded due amount is above zero, and is otherwise marked paid.
		if (ticket.isVoided()) {
			reportParameters.put("paidMsg", "VOIDED");
		} else if (NumberUtil.round(ticket.getDueAmount()) > 0.0) {
			reportParameters.put("paidMsg", "DUE");
		} else {
			reportParameters.put("paidMsg", "PAID");
		}

		reportParameters.put("roomNo", "Room No");
		reportParameters.put("colPaidAmount", "Paid amount:");
		reportParameters.put("paidAmount", currencySymbol + "" + NumberUtil.formatAmount(ticket.getPaidAmountAfterRefund()));
		boolean visibleCategoryTotal = outlet.isShowCategoryTotal();
		reportParameters.put("visibleCategoryTotal", visibleCategoryTotal);
		reportParameters.put("colUnit", "Unit");

		// The order info block holds the invoice number, the server line only when a user name
		// exists, and the print time, each separated by <br>.
		StringBuilder extraOrderInfo = new StringBuilder();
		extraOrderInfo.append("Invoice No: " + ticket.getId());
		extraOrderInfo.append("<br>");
		if (StringUtils.isNotBlank(userName)) {
			extraOrderInfo.append("Server: " + userName);
			extraOrderInfo.append("<br>");
		}
		extraOrderInfo.append("Printed: " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd MMM yy hh:mm a"));
		reportParameters.put("additionalOrderInfo", extraOrderInfo.toString());

		reportParameters.put("ticketHeader", "Invoice");

		reportParameters.put("footerMessage", "Powerd by Medlogics");

		reportParameters.put("headerLine1", store != null ? store.getName() : "");
		addStoreInfo(reportParameters, store, outlet);

		reportParameters.put("discount", "Discount");
	}

	/**
	 * Builds headerLine2 from two optional lines. The address line appears only when the outlet
	 * has a second address line. The hotline and web line appears when there is an address or a
	 * website, with an empty telephone if the address is missing.
	 */
	public static void addStoreInfo(HashMap<String, Object> reportParameters, Store store, Outlet outlet) {
		StringBuilder storeHeader = new StringBuilder();
		if (outlet != null && outlet.getAddressLine2() != null) {
			storeHeader.append(outlet.getAddressLine1() + ", " + outlet.getAddressLine2());
			storeHeader.append("<br>");
		}
		Address storeAddress = outlet.getAddress();
		String websiteAddressWithPrefix = outlet.getWebsiteAddress();
		if (storeAddress != null || StringUtils.isNotBlank(websiteAddressWithPrefix)) {
			storeHeader.append("Hotline: " + (storeAddress != null ? storeAddress.getTelephone() : "") + ", Web: <a style='color: black' href='" + websiteAddressWithPrefix + "'>" + websiteAddressWithPrefix + "</a>");
			storeHeader.append("<br>");
		}
		reportParameters.put("headerLine2", storeHeader.toString());
		store.getStoreLogo();
	}

	/**
	 * Sorts by product type in descending order with missing types last, then by category name
	 * with missing names first. Services and then goods are moved to the end, keeping that sorted
	 * order within each group.
	 */
	private static LabTestReportModel createModels(Ticket ticket) {
		LabTestReportModel reportModel = new LabTestReportModel();
		List<TicketItem> ticketItems = new ArrayList(ticket.getTicketItems());
		Comparator<TicketItem> productTypeComparator = Comparator.comparing(BaseTicketItem::getProductType, Comparator.nullsLast(Comparator.reverseOrder()));
		Comparator<TicketItem> comparator = Comparator.comparing(BaseTicketItem::getCategoryName, Comparator.nullsFirst(Comparator.naturalOrder()));
		ticketItems.sort(productTypeComparator.thenComparing(comparator));

		// Other product types stay first, followed by services and then goods
		List<TicketItem> services = (List<TicketItem>) ticketItems.stream().filter(item -> ProductType.match(item.getProductType(), new ProductType[] { ProductType.SERVICES })).collect(Collectors.toList());
		List<TicketItem> goods = (List<TicketItem>) ticketItems.stream().filter(item -> ProductType.match(item.getProductType(), new ProductType[] { ProductType.GOODS })).collect(Collectors.toList());
		// For example, [other A, goods B, services C] becomes [other A, services C, goods B].
		ticketItems.removeAll(services);
		ticketItems.removeAll(goods);
		ticketItems.addAll(services);
		ticketItems.addAll(goods);

		reportModel.setRows(ticketItems);
		return reportModel;
	}
}
