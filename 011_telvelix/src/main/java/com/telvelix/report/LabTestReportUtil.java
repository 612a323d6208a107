/*
 * Builds a filled JasperReports print of one lab test ticket item's results. createJasperPrint
 * turns the item's test items into table rows through createModels, gathers header, patient, staff
 * and display-flag parameters through populateReportParameter, lets preview values override the
 * store margins, picks a layout by report type, and fills it. populateTestItemParameter separately
 * renders the test items as an HTML table string into a caller's map. Global config flags and DAO
 * lookups are read again on every call, and the class keeps no state between calls.
 */
package com.telvelix.report;

import com.telvelix.model.BloodGroupType;
import com.telvelix.model.Customer;
import com.telvelix.model.Department;
import com.telvelix.model.Doctor;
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
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.dao.SpecimenDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.POSUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import org.apache.commons.lang3.StringUtils;

public class LabTestReportUtil {

	/**
	 * Fills the report with no preview overrides, so the store's header and footer margins apply.
	 */
	public static JasperPrint createJasperPrint(TicketItem ticketItem) throws JRException {
		return createJasperPrint(ticketItem, null);
	}

	/**
	 * Entries in mapForPreview are copied in after populateReportParameter has run, so they
	 * replace any parameter with the same key. Its "headerMarginValue" and "footerMarginValue"
	 * strings are parsed and replace the store margins.
	 */
	public static JasperPrint createJasperPrint(TicketItem ticketItem, Map<String,Object> mapForPreview) throws JRException {
		LabTestResultReportModel testResultReportModel = createModels(ticketItem);
		HashMap<String, Object> map = new HashMap<>();
		Outlet outlet = DataProvider.get().getOutlet();
		ReportUtil.populateMedlogicsProperties(map, outlet);
		map.put("reportTitle", "Lab test result report");
	
		JasperReport header = ReportUtil.getReport("medlogics_report_customer_header");
		map.put("head", header);
		populateReportParameter(map, ticketItem);

		Store store = DataProvider.get().getStore();
		int reportHeaderMargin = store.getReportHeaderMargin();
		int reportFooterMargin = store.getReportFooterMargin();
		// Preview entries go in last so that they take priority over the computed parameters.
		if (mapForPreview != null) {
			map.putAll(mapForPreview);
			reportHeaderMargin = POSUtil.parseInteger((String) mapForPreview.get("headerMarginValue"));
			reportFooterMargin = POSUtil.parseInteger((String) mapForPreview.get("footerMarginValue"));
		}

		JasperReport masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-report", reportFooterMargin, reportHeaderMargin);
		// The menu item's report type, when it has one, takes precedence over the ticket item's
		// own, which is tabular when unset.
		String reportType = ticketItem.getReportType();
		MenuItem menuItem = ticketItem.getMenuItem();
		if (menuItem != null && menuItem.getReportType() != null) {
			reportType = menuItem.getReportType();
		}

		// A tabular type keeps the default layout, and any other type starts from the plain
		// layout. POSITIVE_NEGATIVE and PLAIN_REPORT_SIDE_BY_SIDE then swap in their own layouts,
		// so PLAIN_REPORT ends on the plain layout while POSITIVE_NEGATIVE loads the plain layout
		// first and then replaces it.
		if (!reportType.equals(ReportType.TABULAR_REPORT.name())) {
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-plain-report", reportFooterMargin, reportHeaderMargin);
		}

		if (reportType.equals(ReportType.POSITIVE_NEGATIVE.name())) {
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-positive-negative-report", reportFooterMargin, reportHeaderMargin);
		}

		if (reportType.equals(ReportType.PLAIN_REPORT_SIDE_BY_SIDE.name())) {
			masterReport = ReportUtil.adjustReportHeaderAndFooter("lab-test-result-plain-side-by-side-report", reportFooterMargin, reportHeaderMargin);
		}

		JRGroup[] groups = masterReport.getGroups();

		// When config hides the technician, each band of a footer stacked at the bottom has its
		// "lab_incharge" element moved to x = 0, so the incharge block takes the left-hand
		// position the technician would use.
		for (JRGroup group : groups) {
			if (group.getFooterPositionValue() == FooterPositionEnum.STACK_AT_BOTTOM) {
				JRSection section = group.getGroupFooterSection();
				JRBand[] bands = section.getBands();

				for (JRBand band : bands) {
					// The config value is read once per band, and true is the fallback passed in
					// when the property is unset.
					boolean visibleLabTechnician = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("print_lab_test_technician_in_report"), true);
					if (!visibleLabTechnician && band != null) {
						JRElement inchargeFrame = band.getElementByKey("lab_incharge");
						if (inchargeFrame != null) {
							inchargeFrame.setX(0);
						}
					}
				}
			}
		}
		// Rows come from the model's table through JRTableModelDataSource, and all other values
		// reach the template as parameters in map.
		JasperPrint jasperPrint = JasperFillManager.fillReport(masterReport, map, new JRTableModelDataSource(testResultReportModel));
		return jasperPrint;
	}

	/**
	 * Each test item yields a bold name row followed by a result row, unless the menu item's
	 * report type is PLAIN_REPORT, in which case only the result row is written. For example, two
	 * items on a non-plain menu item produce four rows.
	 */
	public static void populateTestItemParameter(Map<String, Object> contextMap, final TicketItem ticketItem) {
		List<TestItem> testItems = ticketItem.getTestItems();
		StringBuilder items = new StringBuilder("");
		final MenuItem menuItem = ticketItem.getMenuItem();

		if (testItems != null && testItems.size() > 0) {

			testItems.forEach(item -> {
				StringBuilder itemRow = new StringBuilder("<tr>");

				//@formatter:off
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
				//@formatter:on

				items.append(itemRow.toString());
			});
		}

		// Always stored, even when there are no items. A null or empty list gives a table with no
		// rows.
		contextMap.put("testItemsValue", "<table style = 'width: 100%'>" + items.toString() + "</table>");
	}

	/**
	 * Display flags default to true when their config property is unset. Most optional values fall
	 * back to empty strings, but dateReceived, age and note are only put when a value exists, so
	 * the template sees those keys as absent otherwise.
	 */
	public static void populateReportParameter(Map<String, Object> map, TicketItem ticketItem) {
		Ticket ticket = ticketItem.getTicket();
		Customer patient = ticket.getCustomer();
		Store store = DataProvider.get().getStore();
		String method = ticketItem.getProperty("method");
		// A group name of "Hematology" gives "Hematology report", and a blank group name gives
		// "Laboratory Report".
		String billName = StringUtils.isBlank(ticketItem.getGroupName()) ? "Laboratory Report" : ticketItem.getGroupName() + " report";

		Boolean visibleReportHeader = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("print_report_header"), true);
		map.put("visibleReportHeader", visibleReportHeader);

		Boolean visibleGroupInReport = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("print_group_in_report"), true);
		map.put("visibleGroupInReport", visibleGroupInReport);

		Boolean visibleLabTestFooterInReport = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("print_lab_test_footer_in_report"), true);
		map.put("visibleLabTestFooterInReport", visibleLabTestFooterInReport);

		Boolean visibleLabTechnician = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("print_lab_test_technician_in_report"), true);
		map.put("visibleLabTechnician", visibleLabTechnician);

		Boolean visibleLabIncharge = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("print_lab_test_incharge_in_report"), true);
		map.put("visibleLabIncharge", visibleLabIncharge);

		Boolean visibleLabDoctor = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getProperty("print_lab_doctor_in_report"), true);
		map.put("visibleLabDoctor", visibleLabDoctor);

		
		// The ticket id serves as both the barcode value and the bill number.
		map.put("barcode", ticket.getId());
		map.put("billNo", ticket.getId());
		map.put("instrumentUsed", "Instrument Used: " + (method == null ? "" : method));
		map.put("bill", billName);
		map.put("methodName", method == null ? "" : method);
		// Dates are shifted from server time to browser time before formatting, so printed times
		// match the viewer's clock.
		map.put("date", DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(ticketItem.getCreateDate())));
		Date deliveryDate = ticketItem.getDeliveryDate();
		if (deliveryDate != null) {
			map.put("dateReceived", DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(deliveryDate)));
		}
		
		map.put("labId", store.getUuid());
		map.put("patientId", patient.getId());

		String patientName = patient.getName();
		if (patientName != null) {
			patientName = patientName.trim();
		}
		map.put("ptName", patientName);

		map.put("phone", patient.getMobileNo());
		map.put("sex", patient.getPatientGender());

		Date dateOfBirth = patient.getDateOfBirth();
		if (dateOfBirth != null) {
			map.put("age", String.valueOf(DateUtil.calculatePatientAge(DateUtil.convertDateToLocalDate(dateOfBirth))));
		}
		String doctorName = ticket.getDoctorName();
		if (doctorName != null) {
			doctorName = doctorName.trim();
		}
		map.put("consultant", doctorName);
		
		map.put("testName", ticketItem.getName());
		map.put("sampleId", ticketItem.getLabTestId());
		
		// A non-blank value is mapped to its display string, and an unrecognized name becomes
		// empty. A blank value passes through unchanged, whether null or whitespace.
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
		if(owner != null) {
			serverName = owner.getFullName();
		}
		// With no owner this produces "Printed: <time> by " with nothing after "by".
		map.put("colPrintedBy", "Printed: "+ DateUtil.formatDateWithTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp())) + " by "+serverName);
		String note = ticketItem.getReportDescription();
		map.put("colNote", "Comment:");
		if(StringUtils.isNotBlank(note)) {
			map.put("note", note);
		}
		String departmentName = "";				
		String doctorId = ticket.getDoctorId();
		// A doctor id with no matching doctor leaves the department empty.
		Doctor doctor = StringUtils.isNotBlank(doctorId) ? DoctorDAO.getInstance().get(doctorId) : null;
		if (doctor != null) {
			String departmentId = doctor.getDoctorDepartmentId();
			Department department = DataProvider.get().getDepartmentById(departmentId);
			if (department != null) {
				// A null department name stays null, and any other name is trimmed.
				departmentName = department.getName() != null ? department.getName().trim() : department.getName();
			}
		}
		map.put("department", departmentName);
		
		String specimenName = "";
		String specimenId = ticketItem.getSpecimenId();
		if (StringUtils.isNotBlank(specimenId)) {
			Specimen specimen = SpecimenDAO.getInstance().get(specimenId);
			if (specimen != null) {
				specimenName = specimen.getName() != null ? specimen.getName().trim() : specimen.getName();
			}
		}
		map.put("sampleType", specimenName);
		
		// A lab doctor whose designation is null has its name cleared too, so name and designation
		// print together or not at all. The incharge and technician lookups below follow the same
		// rule.
		String labDoctorId = ticketItem.getLabDoctorId();
		String labDoctorName = "";
		String doctorDesignation = "";
		if (StringUtils.isNotBlank(labDoctorId)) {
			Doctor labDoctor = DoctorDAO.getInstance().get(labDoctorId);
			if(labDoctor != null) {
				labDoctorName = labDoctor.getName();
				doctorDesignation = labDoctor.getDoctorDesignation();
				
				if (doctorDesignation != null) {
					doctorDesignation = doctorDesignation.trim();
				}
				else {
					labDoctorName = "";
					doctorDesignation = "";
				}				
			}
		}
	
		map.put("colLabDoctorName", labDoctorName);
		map.put("colLabDoctorDesignation", POSUtil.simplifySentence(doctorDesignation, 1));
		
		String labInchargeId = ticketItem.getLabInchargeId();
		String labInchargeName = "";
		String inchargeDesignation = "";
		if (StringUtils.isNotBlank(labInchargeId)) {
			// The user lookup is scoped to the current outlet id.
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
			}
		}

		map.put("colLabInchargeName", labInchargeName);
		map.put("colLabInchargeDesignation", POSUtil.simplifySentence(inchargeDesignation, 1));
		
		String labTechnicianId = ticketItem.getLabTechnicianId();
		String technicianName = "";
		String technicianDesignation = "";
		if(StringUtils.isNotBlank(labTechnicianId))
		{
			User labTechnicianUser = UserDAO.getInstance().get(labTechnicianId, DataProvider.get().getCurrentOutletId());
			if (labTechnicianUser != null) {
				technicianName = labTechnicianUser.getFullName();
				technicianDesignation = labTechnicianUser.getDesignation();

				if(technicianDesignation != null) {
					technicianDesignation = technicianDesignation.trim();
				}
				else {
					technicianName = "";
					technicianDesignation = "";
				}
			}
		}
		
		map.put("colLabTechnician", technicianName);
		map.put("colLabTechnicianDesignation", POSUtil.simplifySentence(technicianDesignation, 1));
		// Put unconditionally, unlike "note" above, which is only set when the description is
		// non-blank.
		map.put("reportDescription", ticketItem.getReportDescription());
	}

	/**
	 * Copies the test items into a new list, so the model's rows are separate from the ticket
	 * item's list. A null list gives an empty row list.
	 */
	public static LabTestResultReportModel createModels(TicketItem ticketItem) {
		
		List<TestItem> testItems = new ArrayList<>();
		LabTestResultReportModel testResultReportModel = new LabTestResultReportModel(ticketItem);
		
		List<TestItem> tItems = ticketItem.getTestItems();
		if (tItems != null) {
			for (TestItem item : tItems) {
				testItems.add(item);
			}
		}

		testResultReportModel.setRows(testItems);
		return testResultReportModel;
	}
}
