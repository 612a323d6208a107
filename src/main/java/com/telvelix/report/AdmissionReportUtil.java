/*
 * Builds the map an admission-form HTML template is rendered from, plus helpers for page size,
 * amounts in words and the default template text. createAdmissionInfoHtmlPrintMap reads outlet
 * settings, the ticket's customer and owner, and the booking's doctor, beds, dates and patient
 * data. It turns each into a display string, choosing English or Bangla labels, digits and age
 * units by the outlet's Bangla flag. An optional preview map is merged last and overrides outlet
 * margins. The logo and a booking-id barcode are embedded as Base64 text.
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
import java.math.BigDecimal;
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
import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang3.StringUtils;
import org.castor.core.util.Base64Encoder;

import pl.allegro.finance.tradukisto.MoneyConverters;

public class AdmissionReportUtil {
	
	/**
	 * Outlet property keys read when building the map; the two read as booleans default to false
	 * when unset.
	 */
	public static final String PROP_PRINT_HEADER = "admission_form.print_header";
	
	public static final String PROP_RECEIPT_REPORT_FOOTER_MARGIN = "admission_form.receipt_report_footer_margin";
	public static final String PROP_RECEIPT_REPORT_HEADER_MARGIN = "admission_form.receipt_report_header_margin";
	public static final String PROP_PRINT_RECEIPT_STORE_LOGO = "admission_form.print_receipt_store_logo";
	public static final String PROP_TERMS_AND_CONDITIONS = "admission_form.terms_and_conditions";
	
    /**
     * Returns a new map on each call. mapForPreview may be null, but ticket, its customer and
     * bookingInfo are dereferenced without checks.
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

		// A blank doctor id skips the lookup; the doctor key then holds an empty string, as it
		// also does when the lookup yields null.
		Doctor doctor = StringUtils.isBlank(bookingInfo.getDoctorId()) ? null
				: DoctorDAO.getInstance().get(bookingInfo.getDoctorId());

		Boolean showReportsInBangla = outlet.isShowReportsInBangla();

		// Every label below is picked by the same flag, so the language choice changes these
		// literals plus the digit, date and age formatting further down.
		contextMap.put("tab", showReportsInBangla ? "ঃ" : ":");

		contextMap.put("patientNameTxt", showReportsInBangla ? "রোগীর নাম" : "Patient name");
       	contextMap.put("bookingIdTxt", showReportsInBangla ? "রেজি নং" : "Reg. No");
        contextMap.put("patientAddressAndPhoneTxt",
        		showReportsInBangla ? "রোগীর ঠিকানা এবং টেলিফোন নম্বর" : "Patient address and phone");
        contextMap.put("patientGurdianTxt",
        		showReportsInBangla ? "রোগীর দায়িত্ব গ্রহণকারী ব্যক্তি/সংস্থার নাম এবং টেলিফোন নম্বর"
						: "Patient gurdian and phone");
        contextMap.put("doctorTxt", showReportsInBangla ? "বিশেষজ্ঞ ডাক্তার/অধ্যাপকের নাম" : "Doctor");
        contextMap.put("ageTxt", showReportsInBangla ? "বয়স" : "Age");
        contextMap.put("sexTxt", showReportsInBangla ? "লিঙ্গ:" : "Sex:");
        contextMap.put("admissionDateTxt", showReportsInBangla ? "ভর্তির তারিখ" : "Admission date");
        contextMap.put("problemNameTxt", showReportsInBangla ? "রোগের নাম" : "Problem");
        contextMap.put("termsAndConditionsTxt",
        		showReportsInBangla ? "ভর্তি সংক্রান্ত নিয়মাবলী" : "Terms And Conditions");
        contextMap.put("patientDetailsTxt",
        		showReportsInBangla ? "ভর্তির ফরম এবং রোগীর তথ্য বিবরণী" : "ADMISSION FORM AND PATIENT DETAILS");

		contextMap.put("patientName", getValue(customer.getName()));
		contextMap.put("bookingId", getValue(bookingInfo.getBookingId()));

		contextMap.put("patientAddress", getValue(customer.getAddress()));
		contextMap.put("patientPhoneNo", getValue(customer.getMobileNo()));
		// Joins guardian name and phone with a comma. A blank name with a phone present yields a
		// value starting with ", ", and both blank yield an empty string.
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

		List<Bed> beds = bookingInfo.getBeds();

		// The ward comes from the room of the first bed only; with no beds, or a first bed without
		// a room, it is empty.
		if (beds != null && !beds.isEmpty()) {
			Room room = beds.get(0).getRoom();
			contextMap.put("ward", room != null ? room.getName() : "");
		} else {
			contextMap.put("ward", "");
		}

		contextMap.put("bed", getValue(bookingInfo.getBedDisplay()));
		  
        if (bookingInfo.getFromDate() == null) {
			contextMap.put("admissionDate", "");
        } else {
        	// admission day with the time of day the ticket was created
        	Date createDate = ticket.getCreateDate();
        	Calendar c1 = Calendar.getInstance();
        	c1.setTime(createDate);

        	Calendar c2 = Calendar.getInstance();
        	c2.setTime(bookingInfo.getFromDate());
        	c2.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
        	c2.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));
        	c2.set(Calendar.SECOND, c1.get(Calendar.SECOND));

			// The Bangla branch formats the same dd-MM-yyyy browser-time text through
			// formatAdmissionDate, which then swaps its digits.
			contextMap.put("admissionDate",
					showReportsInBangla ? formatAdmissionDate(c2.getTime())
							: DateUtil.formatDateWithBrowserTimeOffset(c2.getTime(), new SimpleDateFormat("dd-MM-yyyy")));
        }

		String sex = getGenderDisplayString(bookingInfo, showReportsInBangla);
		contextMap.put("sex", sex);
		// When no sex is recorded the label is blanked too, so neither label nor value is shown.
		if (StringUtils.isBlank(sex)) {
			contextMap.put("sexTxt", "");
		}
        contextMap.put("problemName", bookingInfo.getAdmissionReason() == null ? "": bookingInfo.getAdmissionReason());
        String SPACE=" ";
        // Age is the calendar period from birth to today, and zero months or days are omitted. A
        // period of 34 years, 0 months, 5 days gives "34Y 5D", while 34 years, 2 months, 0 days
        // gives "34Y 2M " with a trailing space. Years always appear, even when zero.
        if (customer.getDateOfBirth() != null) {
        	LocalDate dob = DateUtil.convertDateToLocalDate(customer.getDateOfBirth());
            LocalDate currentDate = LocalDate.now();
            Period agePeriod = Period.between(dob, currentDate);
            int years = agePeriod.getYears();
            int months = agePeriod.getMonths();
            int days = agePeriod.getDays();
            String yearString=String.valueOf(years);
            String monthString=String.valueOf(months);
            String dayString=String.valueOf(days);
			// The Bangla form converts each number to Bangla digits and appends the Bangla unit
			// word from format, keeping the same omission rules.
			if (showReportsInBangla) {
				contextMap.put("age", convertToBanglaFormat(yearString) + format("Y", showReportsInBangla) + SPACE
						+ (months > 0 ? convertToBanglaFormat(monthString) + format("M", showReportsInBangla) + SPACE : "")
						+ (days > 0 ? (convertToBanglaFormat(dayString) + format("D", showReportsInBangla))
								: ""));
			} else {
				contextMap.put("age", yearString + "Y " + (months > 0 ? (monthString + "M ") : "")
						+ (days > 0 ? (dayString + "D") : ""));
			}
        } else {
			contextMap.put("age", "");
        }
		
        // Only Bangla output sets these style keys; otherwise they are absent unless the preview
        // map supplies them.
        if (showReportsInBangla) {
        	contextMap.put("fontSize","10px");
        	contextMap.put("footerStyle", "position:absolute;bottom:0;width:100%;top:0;font-size: 11px;font-family: SolaimanLipi, -apple-system, Arial, BlinkMacSystemFont, "
                    + "sans, Helvetica, sans-serif");
		}
		contextMap.put("showBottomBorder", showReportsInBangla);

        int receiptReportHeaderMargin = outlet.getReceiptReportHeaderMargin();
        int receiptReportFooterMargin = outlet.getReceiptReportFooterMargin();
        
        // The preview map is merged after everything above, so any key it shares replaces the
        // computed value. Its margin strings also replace the outlet's margins.
        if(mapForPreview != null) {
        	contextMap.putAll(mapForPreview);
            receiptReportHeaderMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptHeaderMarginValue"));
            receiptReportFooterMargin = POSUtil.parseInteger((String) mapForPreview.get("receiptFooterMarginValue"));
        }
        
        // The footer margin is raised to at least 20px, but the header margin has no floor, so a
        // value of 5 becomes 20 for the footer only.
        if(receiptReportFooterMargin < 20) {
        	receiptReportFooterMargin = 20;
        }
        contextMap.put("reportHeaderMargin", receiptReportHeaderMargin + "px");
        contextMap.put("reportFooterMargin", receiptReportFooterMargin + "px");
        ImageResource logoImage = outlet.getLogoImageResource();
        
        // The logo is added only when the outlet has one, as Base64 text of its image bytes.
        if (logoImage != null) {
            contextMap.put("logo", new String(Base64Encoder.encode(logoImage.getImageBytes())));
        }
        User owner=ticket.getOwner();
        String serverName = "";
        // Without an owner User, the name is rebuilt from stored first and last name properties,
        // each defaulting to empty, so it can end up as a single space.
        if(owner != null) {
        	serverName=owner.getFullName();
        }else {
        	serverName+=ticket.getProperty("owner.firstname","")+ SPACE + ticket.getProperty("owner.lastname","");
        }
        // The print time is the server timestamp shifted to browser time.
        contextMap.put("colPrintedBy","Printed: "+DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd/MM/yy hh:mm a")+SPACE+"by"+SPACE+serverName);
        
        // The booking id is drawn as a Code 128 barcode and embedded as Base64 PNG text. On any
        // failure the error is logged and the barcode key is left out.
        if(StringUtils.isNotBlank(bookingInfo.getBookingId())) {
	        try {
				Barcode barcode = BarcodeFactory.createCode128(bookingInfo.getBookingId());
				BufferedImage bufferedImage = BarcodeImageHandler.getImage(barcode);
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            ImageIO.write(bufferedImage, "PNG", bos);
	            byte[] data = bos.toByteArray();
	            contextMap.put("barcode", new String(Base64Encoder.encode(data)));
	        }catch (Exception e) {
	            PosLog.error(AdmissionReportUtil.class, e);
	        }
        }

		return contextMap;
    }
    
    /**
     * Maps null to an empty string so null fields reach the template as empty text.
     */
    private static String getValue(String value) {
    	if (value == null) {
    		return "";
    	}
    	return value;
    }
    
	/**
	 * Returns empty for null; otherwise it returns the dd-MM-yyyy browser-time text with its
	 * digits turned into Bangla numerals.
	 */
	public static String formatAdmissionDate(Date admissionDate) {

		if (admissionDate == null) {
			return "";
		}
		return convertToBanglaFormat(
				DateUtil.formatDateWithBrowserTimeOffset(admissionDate, new SimpleDateFormat("dd-MM-yyyy")));

	}
    
    /**
     * Replaces each ASCII digit with its Bangla numeral and AM/PM with Bangla words. None of the
     * patterns contain regex metacharacters, so each replaceAll acts as plain text substitution.
     * Null becomes empty.
     */
    private static String convertToBanglaFormat(String admissionDate) {

		if (admissionDate == null) {
			return "";
		}
		return admissionDate
				.replaceAll("0", "০")
				.replaceAll("1", "১")
				.replaceAll("2", "২")
				.replaceAll("3", "৩")
				.replaceAll("4", "৪")
				.replaceAll("5", "৫")
				.replaceAll("6", "৬")
				.replaceAll("7", "৭")
				.replaceAll("8", "৮")
				.replaceAll("9", "৯")
				.replaceAll("AM", "সকাল")
				.replaceAll("PM", "বিকাল");
    }
    
    /**
     * With Bangla on, Y, M and D map to Bangla unit words with a leading space; otherwise, or for
     * any other code, the code is returned unchanged.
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
	 * Only Male and Female, matched in any case, are translated for Bangla; other values pass
	 * through as stored, and a null sex gives an empty string.
	 */
	public static String getGenderDisplayString(BookingInfo bookingInfo, boolean showReportsInBangla) {

		String sex = bookingInfo.getPatientSex();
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
     * When a preview map is given, its paperSize entry decides the size and may be null; otherwise
     * isPharma picks the outlet's pharmacy or regular receipt size.
     */
    public static PaperSize getPageSize(Map<String, Object> mapForPreview, boolean isPharma, Outlet outlet) {
    	PaperSize paperSize; 
        if(mapForPreview == null) {
        	PaperSize receiptPaperSize;
        	if(isPharma) {
        		receiptPaperSize = outlet.getPharmacyReceiptPaperSize();
        	}else {
        		receiptPaperSize = outlet.getReceiptPaperSize();
        	}
        	paperSize = receiptPaperSize;
        }
		else {
        	paperSize = (PaperSize) mapForPreview.get("paperSize");
		}
		return paperSize;
    }
    
    /**
     * The input must parse as a BigDecimal, or the constructor throws NumberFormatException; the
     * English banking wording is then capitalized word by word.
     */
    public static String getMoneyIntoWords(String input) {
        MoneyConverters converter = MoneyConverters.ENGLISH_BANKING_MONEY_VALUE;
        return WordUtils.capitalize(converter.asWords(new BigDecimal(input)));
    }
	/**
	 * Reads AdmissionTemplate.txt from the classpath root as UTF-8; an IOException is logged and
	 * null is returned.
	 */
	public static String getDefaultTamplete() {
		String fileName = "AdmissionTemplate.txt";
		try (InputStream inputStream = AdmissionReportUtil.class.getResourceAsStream("/" + fileName)){
			return IOUtils.toString(inputStream, "utf-8");
		} catch (IOException e) {
			PosLog.error(AdmissionReportUtil.class, e);
		}
		return null;
	}
	
	

}
