/*
 * Builds a filled JasperReports print of one lab test result for a ticket item. createJasperPrint
 * gets table rows from createModels and a parameter map from the outlet settings and
 * populateReportParameter. It then picks a layout from the item's report type, adjusts one footer
 * element and fills the report. populateReportParameter reads the ticket, patient, doctors, lab
 * staff and outlet, and writes text, visibility flags, Base64 signature and logo images and a Code
 * 128 barcode into the map. createModels rewrites each test item's normal value in place, so the
 * items keep those edits after the report is built.
 */
package com.telvelix.report;

import com.telvelix.PosLog;
import com.telvelix.model.BloodGroupType;
import com.telvelix.model.Customer;
import com.telvelix.model.Department;
import com.telvelix.model.Doctor;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.ReportType;
import com.telvelix.model.Specimen;
import com.telvelix.model.Store;
import com.telvelix.model.TestItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.SpecimenDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.ImageUtil;
import com.telvelix.util.POSUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRSection;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.type.FooterPositionEnum;
import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;

import org.apache.commons.lang3.StringUtils;
import org.castor.core.util.Base64Encoder;

public class LabTestReportUtil {

	/**
	 * Passes no preview map, so the outlet's stored header and footer margins are used.
	 */
	public static JasperPrint createJasperPrint(TicketItem ticketItem) throws JRException {
		return createJasperPrint(ticketItem, null);
	}

	/**
	 * The preview map is copied in after populateReportParameter has run, so any key it holds
	 * overrides the value computed for the report. Its headerMarginValue and footerMarginValue
	 * entries replace the outlet margins.
	 */
	public static JasperPrint createJasperPrint(TicketItem ticketItem, Map<String, Object> mapForPreview) throws JRException {
		LabTestResultReportModel testResultReportModel = createModels(ticketItem);

		HashMap<String, Object> map = new HashMap<String, Object>();

		Outlet outlet = DataProvider.get().getOutlet();

		ReportUtil.populateMedlogicsProperties(map, outlet);
		map.put("reportTitle", "Lab test result report");

		JasperReport header = ReportUtil.getReport("medlogics_report_customer_header");
		map.put("head", header);

		// Wrapping the single item in a list makes isSingleItem true, and testName and sampleId
		// each hold one value.
		populateReportParameter(map, Arrays.asList(ticketItem));

		int reportHeaderMargin = outlet.getReportHeaderMargin();
		int reportFooterMargin = outlet.getReportFooterMargin();

		if (mapForPreview != null) {
			map.putAll(mapForPreview);
			// The margin entries are cast to String, so a preview map holding a number there
			// throws ClassCastException.
			reportHeaderMargin = POSUtil.parseInteger((String) mapForPreview.get("headerMarginValue"));
			reportFooterMargin = POSUtil.parseInteger((String) mapForPreview.get("footerMarginValue"));

		}
		// The layout starts as the tabular one, and every call reloads and adjusts a report, with
		// the last one winning. Any other type switches to the plain layout, and the two checks
		// below can override that. For POSITIVE_NEGATIVE, the layout goes tabular, then plain,
		// then positive-negative. For PLAIN_REPORT it stays plain. A null report type throws at
		// the first comparison.
		JasperReport masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-report", reportFooterMargin, reportHeaderMargin);

		String reportType = ticketItem.getReportType();

		if (!reportType.equals(ReportType.TABULAR_REPORT.name())) {
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-plain-report", reportFooterMargin, reportHeaderMargin);
		}

		if (reportType.equals(ReportType.POSITIVE_NEGATIVE.name())) {
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-positive-negative-report", reportFooterMargin, reportHeaderMargin);
		}

		if (reportType.equals(ReportType.PLAIN_REPORT_SIDE_BY_SIDE.name())) {
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-plain-side-by-side-report", reportFooterMargin, reportHeaderMargin);
		}

		// Only groups whose footer is stacked at the bottom are inspected. When the outlet hides
		// the technician, the element keyed lab_incharge in each non-null footer band is moved to
		// x = 0. This changes the loaded report object before it is filled.
		JRGroup[] groups = masterReport.getGroups();
		for (JRGroup group : groups) {
			if (group.getFooterPositionValue() == FooterPositionEnum.STACK_AT_BOTTOM) {
				JRSection section = group.getGroupFooterSection();
				JRBand[] bands = section.getBands();

				for (JRBand band : bands) {

					if (!outlet.isShowLabTestTechnicianInReport() && band != null) {
						JRElement inchargeFrame = band.getElementByKey("lab_incharge");
						if (inchargeFrame != null) {
							inchargeFrame.setX(0);
						}
					}
				}
			}
		}

		// Rows come from the model through a table-model data source. All parameters come from the
		// map built above.
		JasperPrint jasperPrint = JasperFillManager.fillReport(masterReport, map, new JRTableModelDataSource(testResultReportModel));

		return jasperPrint;
	}

	/**
	 * Each test item of each ticket item becomes a result row. The row is preceded by a bold name
	 * row unless the ticket item's menu item has report type PLAIN_REPORT. For example, two test
	 * items on a non-plain item give four rows, and on a plain item two rows. With no test items,
	 * the value is an empty table.
	 */
	public static void populateTestItemParameter(Map<String, Object> contextMap, List<TicketItem> ticketItems) {
		StringBuilder items = new StringBuilder("");

		for (TicketItem ticketItem : ticketItems) {
			List<TestItem> testItems = ticketItem.getTestItems();
			MenuItem menuItem = ticketItem.getMenuItem();

			if (testItems != null && testItems.size() > 0) {

				testItems.forEach(item -> {
					StringBuilder itemRow = new StringBuilder("<tr>");

					if (!ReportType.PLAIN_REPORT.name().equals(menuItem.getReportType())) {
						itemRow.append("<td style = \"padding-bottom: 5px\" ><b>");
						itemRow.append(item.getName());
						itemRow.append("</b></td>");
						itemRow.append("</tr>");
						itemRow.append("<tr>");
					}

					itemRow.append("<td>");
					itemRow.append(item.getResult());
					itemRow.append("</td>");
					itemRow.append("</tr>");
					items.append(itemRow.toString());

				});
			}
		}

		contextMap.put("testItemsValue", "<table style = 'width: 100%'>" + items.toString() + "</table>");
	}

	public static void populateReportParameter(Map<String, Object> map, List<TicketItem> ticketItems) {

		// Only the first ticket item supplies the patient, doctors, dates, notes, staff and
		// specimen. Every item adds only to testName and sampleId. An empty list throws
		// IndexOutOfBoundsException here.
		TicketItem ticketItem = ticketItems.get(0);
		Ticket ticket = ticketItem.getTicket();
		Customer patient = ticket.getCustomer();
		Store store = DataProvider.get().getStore();
		Outlet outlet = DataProvider.get().getOutlet();

		String method = ticketItem.getProperty("method");

		// A group name "Hematology" gives "Hematology report", and a blank group name gives
		// "Laboratory Report".
		String billName = StringUtils.isBlank(ticketItem.getGroupName()) ? "Laboratory Report" : ticketItem.getGroupName() + " report";

		map.put("visibleReportHeader", outlet.isShowReportPrintHeader());
		map.put("visibleGroupInReport", outlet.isShowGroupInReport());
		map.put("visibleLabTestFooterInReport", outlet.isShowLabTestFooterInReport());
		map.put("visibleLabTechnician", outlet.isShowLabTestTechnicianInReport());
		map.put("visibleLabIncharge", outlet.isShowLabTestInchargeInReport());
		map.put("visibleLabDoctor", outlet.isShowLabDoctorInReport());

		// The barcode starts as the plain ticket id. The block near the end replaces it with a
		// Base64 PNG, and it stays the id only if that block fails.
		map.put("barcode", ticket.getId());
		map.put("billNo", ticket.getId());
		map.put("instrumentUsed", "Instrument Used: " + method);

		map.put("bill", billName);
		// A null method becomes an empty methodName, while instrumentUsed above concatenates it
		// directly.
		map.put("methodName", method == null ? "" : method);
		// The creation time is converted to browser time before formatting as day/month/two-digit
		// year with a 12-hour clock.
		map.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(ticketItem.getCreateDate()), "dd/MM/yy hh:mm a"));

		Date deliveryDate = ticketItem.getDeliveryDate();
		// With no delivery date, dateReceived is not put at all, so the report sees the key as
		// absent rather than empty.
		if (deliveryDate != null) {
			map.put("dateReceived", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(deliveryDate), "dd/MM/yy"));
		}

		map.put("labId", store.getUuid());
		map.put("patientId", patient.getId());
		String patientName = patient.getName();
		if (patientName != null) {
			patientName = patientName.trim();
		}
		map.put("ptName", patientName);
		map.put("phone", patient.getMobileNo());
		map.put("sex", patient.getGender());

		Date dateOfBirth = patient.getDateOfBirth();
		// Age is only put when a date of birth exists. Otherwise the key is absent.
		if (dateOfBirth != null) {
			map.put("age", DateUtil.calculateAge(dateOfBirth));
		}
		String doctorId = ticket.getDoctorId();
		// A doctor id with no matching doctor leaves the consultant unset and the department
		// empty, like the lab doctor lookup below, which checks for null.
		Doctor doctor = StringUtils.isNotBlank(doctorId) ? DoctorDAO.getInstance().get(doctorId) : null;
		if (doctor != null) {
			String doctorName = doctor.getName();
			String designation = doctor.getDoctorDesignation();

			// The designation follows the name after a comma, in a span that overrides bold. A
			// blank designation leaves only the name.
			if (StringUtils.isNotBlank(designation)) {
				doctorName += ", <span style = 'font-weight: normal;'>" + designation + "</span>";
			}

			map.put("consultant", doctorName);
		}

		// Department stays empty when there is no doctor or no department matches the doctor's
		// department id.
		String departmentName = "";
		if (doctor != null) {
			String departmentId = doctor.getDoctorDepartmentId();
			Department department = DataProvider.get().getDepartmentById(departmentId);
			if (department != null) {
				departmentName = department.getName();
			}
		}
		map.put("department", departmentName);

		boolean isSingleItem = ticketItems.size() == 1;
		map.put("isSingleItem", isSingleItem);

		String testName = "";
		String sampleId = "";

		// The iterator's hasNext check places separators only between items. Items "CBC" (lab id
		// L1) and "ESR" (lab id L2) give testName "CBC, ESR" and sampleId "L1, L2".
		for (Iterator<TicketItem> iterator = ticketItems.iterator(); iterator.hasNext();) {
			TicketItem item = iterator.next();
			testName += item.getName();
			sampleId += item.getLabTestId();

			if (iterator.hasNext()) {
				testName += ", ";
				sampleId += ", ";
			}
		}

		map.put("testName", testName);
		map.put("sampleId", sampleId);

		// A recognised name is replaced by its display string and an unrecognised one by "". A
		// blank value is passed through unchanged, including null.
		String bloodGroup = patient.getBloodGroup();

		if (StringUtils.isNotBlank(bloodGroup)) {
			BloodGroupType bloodGroupType = BloodGroupType.fromNameString(bloodGroup);

			if (bloodGroupType != null) {
				bloodGroup = bloodGroupType.getDisplayString();
			}
			else {
				bloodGroup = "";
			}
		}

		map.put("bloodGroup", bloodGroup);

		map.put("colCategoryName", ticketItem.getCategoryName());
		map.put("colNameOfTest", "<b>Name of test</b>");
		map.put("colResult", "<b>Result</b>");
		map.put("colReferenceValue", "<b>Reference value</b>");
		map.put("colApproveResultNote", "<b>Comment</b>");
		map.put("colUnit", "Unit");

		User owner = ticket.getOwner();
		String serverName = "";
		// Without an owner object, the stored first and last name properties are joined by a
		// space. With both missing this gives a single space.
		if (owner != null) {
			serverName = owner.getFullName();
		}
		else {
			serverName += ticket.getProperty("owner.firstname", "") + " " + ticket.getProperty("owner.lastname", "");
		}

		// The print time comes from the server timestamp, converted to browser time, not from the
		// local clock.
		map.put("colPrintedBy", "Printed: " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd/MM/yy hh:mm a") + " by " + serverName);
		String note = ticketItem.getReportDescription();
		map.put("colNote", "Comment:");
		// note is set only for a non-blank description and goes through the font filter.
		// reportDescription below gets the raw text.
		if (StringUtils.isNotBlank(note)) {
			map.put("note", skipInlineFont(outlet, note));
		}
		String headerNote = ticketItem.getHeaderNote();
		map.put("headerNote", headerNote == null ? "" : skipInlineFont(outlet, headerNote));

		String specimenName = "";
		String specimenId = ticketItem.getSpecimenId();
		if (StringUtils.isNotBlank(specimenId)) {
			Specimen specimen = SpecimenDAO.getInstance().get(specimenId);
			if (specimen != null) {
				// The specimen name is trimmed, and a null name stays null.
				specimenName = specimen.getName() != null ? specimen.getName().trim() : specimen.getName();
			}
		}
		map.put("sampleType", specimenName);

		boolean hasSignature = false;

		// When the lab doctor has no designation, both name and designation are cleared, but the
		// signature is still fetched. Such a doctor can appear as a signature with no name.
		String labDoctorId = ticketItem.getLabDoctorId();
		String labDoctorName = "";
		String doctorDesignation = "";
		String doctorSignature = null;
		if (StringUtils.isNotBlank(labDoctorId)) {
			Doctor labDoctor = DoctorDAO.getInstance().get(labDoctorId);
			if (labDoctor != null) {
				labDoctorName = labDoctor.getName();
				doctorDesignation = labDoctor.getDoctorDesignation();

				if (doctorDesignation != null) {
					doctorDesignation = doctorDesignation.trim();
				}
				else {
					labDoctorName = "";
					doctorDesignation = "";
				}

				doctorSignature = getDoctorSignature(labDoctor);
			}
		}

		// hasSignature ends true if any of the lab doctor, incharge or technician signatures was
		// found.
		if (doctorSignature != null) {
			hasSignature = true;
			map.put("labDoctorSignature", doctorSignature);
		}

		// This flag uses isNotBlank, while labDoctorSignature and hasSignature test only for null.
		// A signature image with zero bytes encodes to "". That sets both of those but leaves this
		// flag false.
		map.put("hasLabDoctorSignature", StringUtils.isNotBlank(doctorSignature));
		map.put("colLabDoctorName", labDoctorName);
		map.put("colLabDoctorDesignation", doctorDesignation);

		String labInchargeId = ticketItem.getLabInchargeId();
		String labInchargeName = "";
		String inchargeDesignation = "";

		String inchargeSignature = null;
		if (StringUtils.isNotBlank(labInchargeId)) {
			// The incharge and the technician are looked up as users of the current outlet, unlike
			// the lab doctor, who comes from the doctor table.
			User labInchargeUser = UserDAO.getInstance().get(labInchargeId, DataProvider.get().getCurrentOutletId());
			if (labInchargeUser != null) {
				labInchargeName = labInchargeUser.getFullName();
				inchargeDesignation = labInchargeUser.getDesignation();

				if (inchargeDesignation != null) {
					inchargeDesignation = inchargeDesignation.trim();
				}
				else {
					labInchargeName = "";
					inchargeDesignation = "";
				}

				inchargeSignature = getSignature(labInchargeUser);
			}
		}

		if (inchargeSignature != null) {
			hasSignature = true;
			map.put("labInchargeSignature", inchargeSignature);
		}

		map.put("hasLabInchargeSignature", StringUtils.isNotBlank(inchargeSignature));
		map.put("colLabInchargeName", labInchargeName);
		map.put("colLabInchargeDesignation", inchargeDesignation);

		String labTechnicianId = ticketItem.getLabTechnicianId();
		String technicianName = "";
		String technicianDesignation = "";

		String technicianSignature = null;
		// This follows the incharge steps: a missing designation clears the name, and the
		// signature is still fetched.
		if (StringUtils.isNotBlank(labTechnicianId)) {
			User labTechnicianUser = UserDAO.getInstance().get(labTechnicianId, DataProvider.get().getCurrentOutletId());
			if (labTechnicianUser != null) {
				technicianName = labTechnicianUser.getFullName();
				technicianDesignation = labTechnicianUser.getDesignation();

				if (technicianDesignation != null) {
					technicianDesignation = technicianDesignation.trim();
				}
				else {
					technicianName = "";
					technicianDesignation = "";
				}

				technicianSignature = getSignature(labTechnicianUser);
			}
		}

		if (technicianSignature != null) {
			hasSignature = true;
			map.put("labTechnicianSignature", technicianSignature);
		}

		map.put("hasLabTechnicianSignature", StringUtils.isNotBlank(technicianSignature));
		map.put("colLabTechnician", technicianName);
		map.put("colLabTechnicianDesignation", technicianDesignation);
		map.put("hasSignature", hasSignature);
		map.put("reportDescription", ticketItem.getReportDescription());
		map.put("isVerifiedLabDoctorSignature", ticketItem.isLabDoctorSignatureVerified());
		map.put("isVerifiedLabTechnicianSignature", ticketItem.isLabTechnicianSignatureVerified());
		map.put("isVerifiedLabInchargeSignature", ticketItem.isLabInchargeSignatureVerified());

		// Both logos are loaded only when the outlet enables the store logo. storeLogo is
		// converted to JPG and passed as an AWT image. logo is passed as Base64 text of the image
		// resource bytes.
		if (outlet.isShowPrintReportStoreLogo()) {
			ImageIcon storeLogo = outlet.getStoreLogo();
			if (storeLogo != null) {

				ImageIcon imageIcon = ImageUtil.pngToJpg(storeLogo);

				if (imageIcon != null) {
					map.put("storeLogo", imageIcon.getImage());
				}

			}

			ImageResource logoImage = outlet.getLogoImageResource();

			if (logoImage != null) {
				map.put("logo", new String(Base64Encoder.encode(logoImage.getImageBytes())));
			}

		}

		try {

			// The ticket id is encoded as Code 128 and rendered to PNG bytes in memory. Any
			// exception is logged, and the barcode key keeps the plain id.
			Barcode barcode = BarcodeFactory.createCode128(ticket.getId());

			BufferedImage bufferedImage = BarcodeImageHandler.getImage(barcode);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			ImageIO.write(bufferedImage, "PNG", bos);
			byte[] data = bos.toByteArray();

			map.put("barcode", new String(Base64Encoder.encode(data)));
		} catch (Exception e) {
			PosLog.error(LabTestReportUtil.class, e);
		}

		// The pad image is fetched by the outlet's preview image id and passed as Base64 text.
		if (outlet.isShowPadImageInReport()) {
			String imageId = outlet.getPreviewImageId();

			if (StringUtils.isNotBlank(imageId)) {
				map.put("imagePath", new String(Base64Encoder.encode(DataProvider.get().getImageResource(imageId).getImageBytes())));
			}
		}
	}

	/**
	 * With the Bengali font option set, this replaces &nbsp; with spaces and renames "font-family"
	 * to "family", so inline font declarations no longer apply. The result is wrapped in a div.
	 * Otherwise the input is returned as is. A null htmlString throws only when the option is on.
	 */
	public static String skipInlineFont(Outlet outlet, String htmlString) {
		if (outlet.isBengaliFontOnLabReport()) {
			return "<div>" + htmlString.replaceAll("&nbsp;", " ").replaceAll("font-family", "family") + "</div>";
		}
		return htmlString;
	}

	/**
	 * Returns the user's signature image as Base64 only if digital signature is allowed, the image
	 * id is non-blank and the resource is found. Otherwise it returns null. Exceptions are logged
	 * and also give null.
	 */
	private static String getSignature(User labTechnicianUser) {
		try {
			if (!labTechnicianUser.isAllowDigitalSignature()) {
				return null;
			}

			String signatureImageId = labTechnicianUser.getSignatureImageId();
			if (!StringUtils.isNotBlank(signatureImageId)) {
				return null;
			}

			ImageResource imageResource = ImageResourceDAO.getInstance().findById(signatureImageId);
			if (imageResource == null) {
				return null;
			}

			Base64.Encoder encoder = Base64.getEncoder();
			String signature = encoder.encodeToString(imageResource.getImageBytes());

			return signature;
		} catch (Exception e) {
			PosLog.error(LabTestReportUtil.class, e);
		}
		return null;
	}

	/**
	 * Same steps as getSignature, applied to a Doctor's signature settings and image id.
	 */
	private static String getDoctorSignature(Doctor doctor) {
		try {
			if (!doctor.isAllowDigitalSignature()) {
				return null;
			}

			String signatureImageId = doctor.getSignatureImageId();
			if (!StringUtils.isNotBlank(signatureImageId)) {
				return null;
			}

			ImageResource imageResource = ImageResourceDAO.getInstance().findById(signatureImageId);
			if (imageResource == null) {
				return null;
			}

			Base64.Encoder encoder = Base64.getEncoder();
			String signature = encoder.encodeToString(imageResource.getImageBytes());

			return signature;
		} catch (Exception e) {
			PosLog.error(LabTestReportUtil.class, e);
		}
		return null;
	}

	/**
	 * Uses the single item with isThreeColumn false, so every test item is included whatever its
	 * show flag.
	 */
	public static LabTestResultReportModel createModels(TicketItem ticketItem) {
		return createModels(Arrays.asList(ticketItem), false);
	}

	/**
	 * The model is built on the first ticket item, and rows follow the ticket items and their test
	 * items in list order. Ticket items with a null test list add nothing. With isThreeColumn,
	 * test items whose show flag is off are left out.
	 */
	public static LabTestResultReportModel createModels(List<TicketItem> ticketItems, boolean isThreeColumn) {

		List<TestItem> testItems = new ArrayList<TestItem>();

		LabTestResultReportModel testResultReportModel = new LabTestResultReportModel(ticketItems.get(0));

		for (TicketItem ticketItem : ticketItems) {

			List<TestItem> tItems = ticketItem.getTestItems();
			if (tItems != null) {
				for (TestItem testItem : tItems) {

					if (isThreeColumn && !testItem.isShowTestItem()) {
						continue;
					}

					String normalValue = testItem.getNormalValue();
					// This changes the TestItem itself: newlines become <br/> and every µ gets a
					// trailing &nbsp;. Building the model twice from the same items adds &nbsp;
					// again on each pass.
					if (normalValue != null) {
						// For example, "4.5-11\nµL" becomes "4.5-11<br/>µ &nbsp;L".
						normalValue = normalValue.replaceAll("\n", "<br/>");
						normalValue = normalValue.replaceAll("µ", "µ &nbsp;");

						testItem.setNormalValue(normalValue);
					}

					testItems.add(testItem);
				}
			}
		}
		// Rows are set once, after all ticket items are processed, so the model holds the combined
		// list.
		testResultReportModel.setRows(testItems);

		return testResultReportModel;
	}
}
