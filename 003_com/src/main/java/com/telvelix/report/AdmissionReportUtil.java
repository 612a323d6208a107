/*
 * Builds the key/value map that an HTML admission form is rendered from, using the current
 * outlet's settings, a ticket, its customer and a booking. The outlet's Bangla flag picks each
 * label and chooses how dates, ages and gender are written; Bangla output has its digits rewritten
 * by convertToBanglaFormat. An optional preview map is copied in last, so its entries and margins
 * override the outlet's. Helpers also choose the page size, with the preview taking priority, and
 * load a default template from the classpath.
 */
package com.telvelix.report;

import com.telvelix.PosLog;
import com.telvelix.model.Bed;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.ImageResource;
import com.telvelix.model.Outlet;
import com.telvelix.model.Room;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.POSUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.castor.core.util.Base64Encoder;

public class AdmissionReportUtil {
	/**
	 * Outlet property keys read by createAdmissionInfoHtmlPrintMap. The two margin keys are passed
	 * through as raw strings, while the pixel margins come from the outlet's numeric getters.
	 */
	public static final String PROP_PRINT_HEADER = "admission_form.print_header";
	public static final String PROP_RECEIPT_REPORT_FOOTER_MARGIN = "admission_form.receipt_report_footer_margin";
	public static final String PROP_RECEIPT_REPORT_HEADER_MARGIN = "admission_form.receipt_report_header_margin";
	public static final String PROP_PRINT_RECEIPT_STORE_LOGO = "admission_form.print_receipt_store_logo";
	public static final String PROP_TERMS_AND_CONDITIONS = "admission_form.terms_and_conditions";

	/**
	 * ticket, its customer and bookingInfo are dereferenced without checks, so none may be null;
	 * mapForPreview may be null, and when present it must hold the margin strings read below.
	 */
	public static HashMap<String, Object> createAdmissionInfoHtmlPrintMap(Map<String, Object> mapForPreview, Ticket ticket, BookingInfo bookingInfo) {
		HashMap<String, Object> contextMap = new HashMap<>();
		contextMap.put("StringUtils", StringUtils.class);

		Outlet outlet = DataProvider.get().getOutlet();
		ReportUtil.populateMedlogicsProperties(contextMap, outlet);

		contextMap.put("termsAndConditions", outlet.getProperty(PROP_TERMS_AND_CONDITIONS));
		contextMap.put("showStoreLogo", outlet.getBooleanProperty(PROP_PRINT_RECEIPT_STORE_LOGO, false));
		contextMap.put("receiptHeaderMargin", outlet.getProperty(PROP_RECEIPT_REPORT_HEADER_MARGIN));
		contextMap.put("receiptFooterMargin", outlet.getProperty(PROP_RECEIPT_REPORT_FOOTER_MARGIN));
		contextMap.put("visibleReportHeader", outlet.getBooleanProperty(PROP_PRINT_HEADER, false));

		Customer customer = ticket.getCustomer();
		// A blank doctor id skips the lookup, and the null doctor later renders as an empty
		// string.
		Doctor doctor = StringUtils.isBlank(bookingInfo.getDoctorId()) ? null : DoctorDAO.getInstance().get(bookingInfo.getDoctorId());

		Boolean showReportsInBangla = outlet.isShowReportsInBangla();

		contextMap.put("tab", showReportsInBangla ? "ঃ" : ":");

		contextMap.put("patientNameTxt", showReportsInBangla ? "রোগীর নাম" : "Patient name");
		contextMap.put("bookingIdTxt", showReportsInBangla ? "রেজি নং" : "Reg. No");

		contextMap.put("patientAddressAndPhoneTxt", showReportsInBangla ? "রোগীর ঠিকানা এবং টেলিফোন নম্বর" : "Patient address and phone");
		contextMap.put("patientGurdianTxt", showReportsInBangla
				? "\u09b0\u09cb\u0997\u09c0\u09b0 \u09a6\u09be\u09af\u09bc\u09bf\u09a4\u09cd\u09ac \u0997\u09cd\u09b0\u09b9\u09a3\u0995\u09be\u09b0\u09c0 \u09ac\u09cd\u09af\u0995\u09cd\u09a4\u09bf/\u09b8\u0982\u09b8\u09cd\u09a5\u09be\u09b0 \u09a8\u09be\u09ae \u098f\u09ac\u0982 \u099f\u09c7\u09b2\u09bf\u09ab\u09cb\u09a8 \u09a8\u09ae\u09cd\u09ac\u09b0"
				: "Patient gurdian and phone");
		contextMap.put("doctorTxt", showReportsInBangla ? "বিশেষজ্ঞ ডাক্তার/অধ্যাপকের নাম" : "Doctor");
		contextMap.put("ageTxt", showReportsInBangla ? "\u09ac\u09af\u09bc\u09b8" : "Age");
		contextMap.put("sexTxt", showReportsInBangla ? "লিঙ্গ:" : "Sex:");
		contextMap.put("admissionDateTxt", showReportsInBangla ? "ভর্তির তারিখ" : "Admission date");
		contextMap.put("problemNameTxt", showReportsInBangla ? "রোগের নাম" : "Problem");

		contextMap.put("termsAndConditionsTxt", showReportsInBangla
				? "\u09ad\u09b0\u09cd\u09a4\u09bf \u09b8\u0982\u0995\u09cd\u09b0\u09be\u09a8\u09cd\u09a4 \u09a8\u09bf\u09af\u09bc\u09ae\u09be\u09ac\u09b2\u09c0"
				: "Terms And Conditions");
		contextMap.put("patientDetailsTxt", showReportsInBangla ? "ভর্তির ফরম এবং রোগীর তথ্য বিবরণী" : "ADMISSION FORM AND PATIENT DETAILS");

		contextMap.put("patientName", getValue(customer.getName()));
		contextMap.put("bookingId", getValue(bookingInfo.getBookingId()));
		contextMap.put("patientAddress", getValue(customer.getAddress()));
		contextMap.put("patientPhoneNo", getValue(customer.getMobileNo()));
		// The guardian text is the admitting person followed by ", phone" when a phone is set. For
		// example, "A" with "123" gives "A, 123", and "A" alone stays "A".
		StringBuilder guardianInfo = new StringBuilder();
		if (StringUtils.isNotBlank(bookingInfo.getAdmittedBy())) {
			guardianInfo.append(bookingInfo.getAdmittedBy());
		}
		if (StringUtils.isNotBlank(bookingInfo.getAdmittedByPhoneNumber())) {
			guardianInfo.append(", ");
			guardianInfo.append(bookingInfo.getAdmittedByPhoneNumber());
		}
		contextMap.put("patientGurdian", guardianInfo.toString());
		contextMap.put("doctor", doctor == null ? "" : doctor.getName());
		contextMap.put("bedTxt", showReportsInBangla ? "বেড" : "Bed");

		// Only the first bed's room names the ward. A null or empty bed list, or a bed with no
		// room, gives "".
		List<Bed> beds = bookingInfo.getBeds();
		if (beds == null || beds.isEmpty()) {
			contextMap.put("ward", "");
		}
		else {
			Room room = beds.get(0).getRoom();
			contextMap.put("ward", room != null ? room.getName() : "");
		}

		contextMap.put("bed", getValue(bookingInfo.getBedDisplay()));

		// admission date takes its time of day from the ticket creation time
		Date createDate = ticket.getCreateDate();
		Calendar c1 = Calendar.getInstance();
		c1.setTime(createDate);
		// A missing fromDate leaves the date blank. The ticket's createDate must not be null,
		// because Calendar.setTime was already called on it.
		if (bookingInfo.getFromDate() == null) {
			contextMap.put("admissionDate", "");
		}
		else {
			Calendar c2 = Calendar.getInstance();
			c2.setTime(bookingInfo.getFromDate());
			// For example, a fromDate at midnight and a ticket created at 14:30:10 give the same
			// day at 14:30:10, while milliseconds keep fromDate's value. Because the result is
			// shifted by the browser offset before formatting, this time of day can move the
			// displayed day.
			c2.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
			c2.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));
			c2.set(Calendar.SECOND, c1.get(Calendar.SECOND));
			contextMap.put("admissionDate", showReportsInBangla ? formatAdmissionDate(c2.getTime()): DateUtil.formatDateWithBrowserTimeOffset(c2.getTime(), new SimpleDateFormat("dd-MM-yyyy")));
		}

		String sex = getGenderDisplayString(bookingInfo, showReportsInBangla);
		contextMap.put("sex", sex);

		// A blank sex value also clears its label, so no bare label is printed.
		if (StringUtils.isBlank(sex)) {
			contextMap.put("sexTxt", "");
		}

		contextMap.put("problemName", bookingInfo.getAdmissionReason() == null ? "" : bookingInfo.getAdmissionReason());
		final String SPACE = " ";
		// Age comes from Period.between and today's date. For example, 24 years, 1 month and 24
		// days gives "24Y 1M 24D". Zero months or days are dropped, but years always show, so 5
		// years exactly gives "5Y ".
		if (customer.getDateOfBirth() != null) {
			LocalDate dob = DateUtil.convertDateToLocalDate(customer.getDateOfBirth());
			LocalDate currentDate = LocalDate.now();

			Period agePeriod = Period.between(dob, currentDate);
			int years = agePeriod.getYears();
			int months = agePeriod.getMonths();
			int days = agePeriod.getDays();

			String yearString = String.valueOf(years);
			String monthString = String.valueOf(months);
			String dayString = String.valueOf(days);

			if (showReportsInBangla) {
				// The Bangla age converts each number's digits and appends the unit word from
				// format, separated by spaces.
				contextMap.put("age", convertToBanglaFormat(yearString) + format("Y", showReportsInBangla) + SPACE + (months > 0 ? convertToBanglaFormat(monthString) + format("M", showReportsInBangla) + SPACE : "") + (days > 0 ? convertToBanglaFormat(dayString) + format("D", showReportsInBangla) : ""));
			}
			else {
				contextMap.put("age", yearString + "Y " + (months > 0 ? monthString + "M " : "") + (days > 0 ? dayString + "D" : ""));
			}
		}
		else {
			contextMap.put("age", "");
		}

		// Only the Bangla path sets fontSize and footerStyle; in English these keys are absent
		// unless the preview map supplies them.
		if (showReportsInBangla) {
			contextMap.put("fontSize", "10px");
			contextMap.put("footerStyle", "position:absolute;bottom:0;width:100%;top:0;font-size: 11px;font-family: SolaimanLipi, -apple-system, Arial, BlinkMacSystemFont, sans, Helvetica, sans-serif");
		}
		contextMap.put("showBottomBorder", showReportsInBangla);

		// REPORT HEADER AND FOOTER SPACE
		int receiptReportHeaderMargin = outlet.getReceiptReportHeaderMargin();
		int receiptReportFooterMargin = outlet.getReceiptReportFooterMargin();
		// putAll runs after every other entry except the margins, logo, printed-by line and
		// barcode, so a preview key overwrites the same key set earlier. Both pixel margins are
		// then re-parsed from the preview strings instead of the outlet.
		if (mapForPreview != null) {
			contextMap.putAll(mapForPreview);
			receiptReportHeaderMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptHeaderMarginValue"));
			receiptReportFooterMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptFooterMarginValue"));
		}
		// The footer margin is raised to at least 20px, while the header margin has no floor. For
		// example, a footer of 5 becomes "20px".
		if (receiptReportFooterMargin < 20) {
			receiptReportFooterMargin = 20;
		}
		contextMap.put("reportHeaderMargin", receiptReportHeaderMargin + "px");
		contextMap.put("reportFooterMargin", receiptReportFooterMargin + "px");

		// END REPORT HEADER AND FOOTER SPACE

		ImageResource logoImage = outlet.getLogoImageResource();
		if (logoImage != null) {
			// The logo bytes are Base64 encoded so they can be embedded; without a logo resource
			// the "logo" key is never set.
			contextMap.put("logo", new String(Base64Encoder.encode(logoImage.getImageBytes())));
		}

		User owner = ticket.getOwner();
		String serverName = "";
		// The printed-by name is the owner's full name. Without an owner it is built from the
		// ticket's stored first and last name properties joined by a space, giving " " when both
		// are missing.
		if (owner != null) {
			serverName = owner.getFullName();
		}
		else {
			serverName += ticket.getProperty("owner.firstname", "") + " " + ticket.getProperty("owner.lastname", "");
		}
		contextMap.put("colPrintedBy", "Printed: " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd/MM/yy hh:mm a") + SPACE + "by" + SPACE + serverName);

		// The booking id is encoded as a Code 128 barcode, written as PNG and then Base64 encoded.
		// Any failure is only logged, so the map is still returned without a "barcode" entry.
		if (StringUtils.isNotBlank(bookingInfo.getBookingId())) {
			try {
				Barcode barcode = BarcodeFactory.createCode128(bookingInfo.getBookingId());
				BufferedImage bufferedImage = BarcodeImageHandler.getImage(barcode);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, "PNG", bos);
				byte[] data = bos.toByteArray();
				contextMap.put("barcode", new String(Base64Encoder.encode(data)));
			}
			catch (Exception e) {
				PosLog.error(AdmissionReportUtil.class, e);
			}
		}

		return contextMap;
	}

	private static String getValue(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * A null date gives "". Otherwise the date is formatted as dd-MM-yyyy at the browser offset,
	 * and then its digits are converted.
	 */
	public static String formatAdmissionDate(Date admissionDate) {
		if (admissionDate == null) {
			return "";
		}
		return convertToBanglaFormat(DateUtil.formatDateWithBrowserTimeOffset(admissionDate, new SimpleDateFormat("dd-MM-yyyy")));
	}

	/**
	 * Each ASCII digit 0 to 9 is replaced with the matching Bangla digit, and the AM and PM
	 * markers with Bangla words. The replaceAll patterns contain no regex metacharacters, so they
	 * match literally.
	 */
	private static String convertToBanglaFormat(String admissionDate) {
		if (admissionDate == null) {
			return "";
		}

		return admissionDate.replaceAll("0", "০").replaceAll("1", "১").replaceAll("2", "২").replaceAll("3", "৩").replaceAll("4", "৪").replaceAll("5", "৫").replaceAll("6", "৬").replaceAll("7", "৭").replaceAll("8", "৮").replaceAll("9", "৯").replaceAll("AM", "সকাল").replaceAll("PM", "বিকাল");
	}

	/**
	 * In Bangla mode, Y, M and D map to unit words that each begin with a space. In any other
	 * case, including an unknown code, the code itself is returned.
	 */
	private static String format(String ageFormat, Boolean showReportsInBangla) {
		if (showReportsInBangla) {
			switch (ageFormat) {
				case "Y":
					return " বছর";
				case "M":
					return " মাস";
				case "D":
					return " দিন";
			}
		}
		return ageFormat;
	}

	/**
	 * In Bangla mode only "Male" and "Female", matched case-insensitively, are translated. Other
	 * values, and every value in English mode, are returned unchanged, and null gives "".
	 */
	public static String getGenderDisplayString(BookingInfo bookingInfo, boolean showReportsInBangla) {
		final String sex = bookingInfo.getPatientSex();
		if (sex == null) {
			return "";
		}
		if (showReportsInBangla) {
			if (sex.equalsIgnoreCase("Male")) {
				return "পুরুষ";
			}
			if (sex.equalsIgnoreCase("Female")) {
				return "নারী";
			}
		}
		return sex;
	}

	/**
	 * A preview map always decides, even when it has no "paperSize" entry and null is returned.
	 * Without one, isPharma picks the outlet's pharmacy or normal receipt paper size.
	 */
	public static PaperSize getPageSize(Map<String, Object> mapForPreview, boolean isPharma, Outlet outlet) {
		PaperSize paperSize;
		if (mapForPreview == null) {
			paperSize = isPharma ? outlet.getPharmacyReceiptPaperSize() : outlet.getReceiptPaperSize();
		}
		else {
			paperSize = (PaperSize) mapForPreview.get("paperSize");
		}
		return paperSize;
	}

	public static String getDefaultTamplete() {
		final String fileName = "AdmissionTemplate.txt";
		// The template is read as UTF-8 from the classpath root. An IOException is logged and the
		// method returns null.
		try (InputStream inputStream = AdmissionReportUtil.class.getResourceAsStream("/" + fileName)) {
			return IOUtils.toString(inputStream, "utf-8");
		}
		catch (IOException e) {
			PosLog.error(AdmissionReportUtil.class, e);
		}
		return null;
	}

}
