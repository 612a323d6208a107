/*
 * Builds a JasperReports print of a lab test invoice for one ticket. createModels orders the
 * ticket's items into a table model that becomes the report's data source. populateReportParameter
 * fills a parameter map with patient, doctor, referrer, amount and payment text. createJasperPrint
 * chooses the paper size, header subreport and margins, then fills the master report. A preview
 * map, when supplied, provides the paper size and margins and replaces any parameter with the same
 * key, because it is merged after the ticket values.
 */
package com.telvelix.report;

import com.telvelix.POSConstants;
import com.telvelix.model.BloodGroupType;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.Department;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ProductType;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.base.BasePosTransaction;
import com.telvelix.model.base.BaseTicketItem;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.math.BigDecimal;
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

	/**
	 * Without a preview map, the paper size comes from global config and the margins come from the
	 * store.
	 */
	public static JasperPrint createJasperPrint(Ticket ticket) throws JRException {
		return createJasperPrint(ticket, null);
	}

	public static JasperPrint createJasperPrint(Ticket ticket, Map<String, Object> mapForPreview) throws JRException {
		LabTestReportModel reportModel = createModels(ticket);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		Outlet outlet = DataProvider.get().getOutlet();
		PaperSize paperSize;
		// The config value falls back to the A4 name when unset; a preview map must hold a
		// PaperSize under "paperSize".
		if(mapForPreview == null) {
			String receiptPaperSize = GlobalConfigDAO.getInstance().getProperty("receipt.paper_size", PaperSize.A4.name());
			paperSize = PaperSize.fromString(receiptPaperSize);
		} else {
			paperSize = (PaperSize) mapForPreview.get("paperSize");
		}
		
		ReportUtil.populateMedlogicsProperties(map, outlet, paperSize);
		JasperReport header;
		// Only A5 gets the A5 header and master report; every other size uses the default layouts.
		if(paperSize == PaperSize.A5) {
			header = ReportUtil.getReport("medlogics_report_customer_header_order_info_A5");
		} else {
			header = ReportUtil.getReport("medlogics_report_customer_header_order_info");
		}
		map.put("head", header);
		map.put("reportTitle", "Lab test report");
		
		// Ticket parameters are added after the shared properties, so they replace any shared key
		// with the same name.
		populateReportParameter(map, ticket);

		Store store = DataProvider.get().getStore();
		
		int receiptReportHeaderMargin = store.getReceiptReportHeaderMargin();
		int receiptReportFooterMargin = store.getReceiptReportFooterMargin();
		
		if (mapForPreview != null) {
			map.putAll(mapForPreview);
			// Preview margins arrive as strings and replace the store's margins.
			receiptReportHeaderMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptHeaderMarginValue"));
			receiptReportFooterMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptFooterMarginValue"));
		}
		
		JasperReport masterReport;
		
		if(paperSize == PaperSize.A5) {
			// The footer margin is passed before the header margin.
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report_A5", receiptReportFooterMargin,
					receiptReportHeaderMargin);
		}
		else {
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-report", receiptReportFooterMargin,
					receiptReportHeaderMargin);
		}

		// Each row of the table model becomes one record for the report's detail band.
		JasperPrint jasperPrint = JasperFillManager.fillReport(masterReport, map, new JRTableModelDataSource(reportModel));
	
		return jasperPrint;
	}

	/**
	 * The input must parse as a BigDecimal. The converted words are then capitalized word by word.
	 */
	public static String getMoneyIntoWords(String input) {
		MoneyConverters converter = MoneyConverters.ENGLISH_BANKING_MONEY_VALUE;
		return WordUtils.capitalize(converter.asWords(new BigDecimal(input)));
	}
	
	private static void populateReportParameter(HashMap<String, Object> map, Ticket ticket) {
		Customer patient = ticket.getCustomer();
		Store store = DataProvider.get().getStore();
		// Stays empty when the ticket has no doctor, the doctor is not found or the department is not found.
		String departmentName = "";
		String doctorId = ticket.getDoctorId();
		Doctor doctor = StringUtils.isNotBlank(doctorId) ? DoctorDAO.getInstance().get(doctorId) : null;
		if(doctor != null) {
			String departmentId = doctor.getDoctorDepartmentId();
			Department department = DataProvider.get().getDepartmentById(departmentId);
			if(department != null) {
				departmentName = department.getName();
			}
		}
		// refName stays empty when the ticket has no referrer id or no customer matches it.
		String refName = "";
		String referrerId = ticket.getReferrerId();
		if(StringUtils.isNotBlank(referrerId)) {
			Customer referrer = CustomerDAO.getInstance().get(referrerId);
			if(referrer != null) {
				refName = referrer.getName();
			}
		}

		// true is given to POSUtil.getBoolean as the fallback for the "receipt.print_header"
		// setting.
		Boolean doVisibleReceipttHeader = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("receipt.print_header"), true);
		
		map.put("visibleReportHeader", doVisibleReceipttHeader);
		
		map.put("bill", "Bill");
		map.put("barcode", ticket.getId());
		map.put("billNo", ticket.getId());
		// The creation date is converted to browser time; the delivery date below is formatted
		// without that conversion.
		map.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(ticket.getCreateDate()), "dd MMM yy hh:mm a"));
		map.put("dateReceived", "Delivery date: " + DateUtil.simplifyDateAndTime(ticket.getDeliveryDate(), "dd MMM yy hh:mm a"));
		map.put("labId", store.getUuid());
		// Patient fields are set only when the ticket has a customer, and age only when a birth
		// date exists.
		if (patient != null) {
			map.put("patientId", patient.getId());
			map.put("ptName", patient.getName());
			map.put("phone", patient.getMobileNo());
			map.put("sex", patient.getPatientGender());
			Date dateOfBirth = patient.getDateOfBirth();
			if(dateOfBirth != null) {
				map.put("age", DateUtil.calculateAge(dateOfBirth));
			}
			String bloodGroup = patient.getBloodGroup();
			// A non-blank name that BloodGroupType does not recognise prints as empty rather than
			// raw; a blank value is kept as it is.
			if(StringUtils.isNotBlank(bloodGroup)) {
				BloodGroupType bloodGroupType = BloodGroupType.fromNameString(bloodGroup);
				if(bloodGroupType != null) {
					bloodGroup = bloodGroupType.getDisplayString();
				}
				else {
					bloodGroup = "";
				}
			}
			map.put("bloodGroup", bloodGroup);
		}
		map.put("consultant", ticket.getDoctorName());
		map.put("department", departmentName);
		map.put("refBy", refName);
		
		// The outlet's main currency symbol prefixes each amount below.
		Currency mainCurrency = CurrencyDAO.getInstance().getMainCurrencyByOutletId(ticket.getOutletId());
		
		map.put("colNameOfTest", "<b>Item</b>");
		map.put("colQty", "<b>Quantity</b>");
		map.put("colAmount", "<b>Amount</b> (" + mainCurrency.getSymbol() + ")");

		map.put("grandTotal", "Grand total");
		map.put("colBillAmount", "Bill amount:");
		map.put("billAmount", mainCurrency.getSymbol() + "" + NumberUtil.formatAmount(ticket.getSubtotalAmount()));
		map.put("colTax", "Tax:");
		map.put("tax", mainCurrency.getSymbol() + "" + NumberUtil.formatAmount(ticket.getTaxAmount()));
		map.put("colSpecialDiscount", "Discount:");
		map.put("specialDiscount", mainCurrency.getSymbol() + "" + NumberUtil.formatAmount(ticket.getDiscountAmount()));
		map.put("colTotalAmount", "Total Amount:");
		map.put("totalAmount", mainCurrency.getSymbol() + "" + NumberUtil.formatAmount(ticket.getTotalAmount()));
		map.put("colDueAmount", "Due Amount:");
		map.put("dueAmount", mainCurrency.getSymbol() + "" + NumberUtil.formatAmount(ticket.getDueAmount()));

		String serverName = ticket.getOwner().getFullName();
		if (StringUtils.isBlank(serverName)) {
			serverName = "";
		}
		map.put("colBillBy", "Printed: " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd MMM yy hh:mm a") + " by " + serverName);

		// payModeDtl stays null when there are no transactions or all of them are voided.
		String payModeDtl = null;
		Set<PosTransaction> transactionList = ticket.getTransactions();
		if (transactionList != null) {
			List<PosTransaction> transactions = new ArrayList<>(transactionList.stream().filter(t -> !t.isVoided()).collect(Collectors.toList()));
			// Non-voided transactions are ordered newest first, with those lacking a time placed
			// last.
			Comparator<PosTransaction> comparator = Comparator.comparing(BasePosTransaction::getTransactionTime, Comparator.nullsLast(Comparator.reverseOrder()));
			transactions.sort(comparator);
			if (transactions != null && !transactions.isEmpty()) {
				payModeDtl = "<div style='text-align: right;'>";
				for (PosTransaction posTransaction : transactions) {
					Double amount = posTransaction.getAmount();
					String nameDisplay = posTransaction.buildPaymentTypeDisplayName();
					// Refunds print with a negated amount and the refund label, so a refund of 20
					// shows as -20.
					if (posTransaction instanceof RefundTransaction) {
						amount = -1d * amount;
						nameDisplay += " " + POSConstants.REFUND_BUTTON_TEXT;
					}
					payModeDtl += nameDisplay + ": " + NumberUtil.getCurrencyFormat(amount) + "<br>";
				}
				payModeDtl += "</div>";
			}
		}
		map.put("colPayModeDtl", payModeDtl);
		map.put("colPrint", "Print: " + DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp())));

		Double totalAmount = ticket.getTotalAmount();
		String pAmount = totalAmount.toString();
		// A whole total such as 1500.0 is turned into "1500" so the words carry no zero fraction;
		// 12.5 stays "12.5".
		if (!NumberUtil.isFractional(totalAmount)) {
			pAmount = String.valueOf(totalAmount.intValue());
		}

		String words = getMoneyIntoWords(pAmount);
		map.put("colInWord", "In word: " + words);
		// The QR code text is the store's customer login URL followed by "/" and the ticket's
		// customer id.
		map.put("qrCode", store.getCustomerLoginURL() + "/" + ticket.getCustomerId());
		map.put("qrCodeBottomMsg", "Scan the QR code to access the report");
		
		Boolean paid = ticket.isPaid();
		// paidMsg is put only for paid tickets; otherwise the key is absent.
		if(paid) {
			map.put("paidMsg", "Paid");
		}
	}

	/**
	 * The rows come out as items of other product types, then services, then goods. Each group
	 * keeps the sort order applied first.
	 */
	private static LabTestReportModel createModels(Ticket ticket) {
		LabTestReportModel reportModel = new LabTestReportModel();
		List<TicketItem> ticketItems = new ArrayList<>(ticket.getTicketItems());
		
		// Product type is sorted descending with null types last, and ties are sorted by category
		// name ascending with null names first.
		Comparator<TicketItem> productTypeComparator = Comparator.comparing(BaseTicketItem::getProductType, Comparator.nullsLast(Comparator.reverseOrder()));
		Comparator<TicketItem> comparator = Comparator.comparing(BaseTicketItem::getCategoryName, Comparator.nullsFirst(Comparator.naturalOrder()));
		ticketItems.sort(productTypeComparator.thenComparing(comparator));

		List<TicketItem> services = ticketItems.stream().filter(item -> ProductType.match(item.getProductType(), ProductType.SERVICES)).collect(Collectors.toList());
		List<TicketItem> goods = ticketItems.stream().filter(item -> ProductType.match(item.getProductType(), ProductType.GOODS)).collect(Collectors.toList());
		
		// removeAll drops each listed item from the sorted list, and addAll re-appends the
		// services and then the goods at the end. For example, a sorted list of [service A, other
		// B, goods C] becomes [other B, service A, goods C].
		ticketItems.removeAll(services);
		ticketItems.removeAll(goods);
		
		ticketItems.addAll(services);
		ticketItems.addAll(goods);

		reportModel.setRows(ticketItems);

		return reportModel;
	}

}
