/*
 * Turns one prescription into a filled JasperReports print. It gathers header parameters into a
 * single map: outlet and store details, patient details, the date, the portal link for the QR code
 * and the doctor's name, designation and signature. Vitals, problems, allergies and prescribed
 * items become HTML fragments that are packed into a one-row table model and handed to the
 * "prescription" report. The two shorter overloads pass null for the doctor and the preview map
 * and delegate to the four-argument version. That version loads the patient and doctor from their
 * DAOs when they are not supplied, lets preview entries override computed parameters, and picks
 * header margins from either the doctor or the outlet.
 */
package com.telvelix.services.report;

import com.telvelix.model.Address;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.ImageResource;
import com.telvelix.model.Outlet;
import com.telvelix.model.PatientAllergy;
import com.telvelix.model.Prescription;
import com.telvelix.model.PrescriptionItem;
import com.telvelix.model.ProductType;
import com.telvelix.model.Store;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.PatientDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportUtil;
import com.telvelix.swing.ListTableModel;
import com.telvelix.util.ImageUtil;
import com.telvelix.util.POSUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.commons.lang3.StringUtils;

public class PrescriptionService {
	
	/**
	 * With a null doctor, the doctor is loaded by the prescription's doctor id when that id is not
	 * blank.
	 */
	public JasperPrint getPrescriptionAsJasperPrint(Prescription prescription, String patientPortalLink) throws Exception {
		return getPrescriptionAsJasperPrint(prescription,null,patientPortalLink);
	}
	
	/**
	 * With a null preview map, the final visiblePrescriptionPadHeader value comes from the doctor
	 * or outlet setting rather than from a caller.
	 */
	public JasperPrint getPrescriptionAsJasperPrint(Prescription prescription, Doctor doctor, String  patientPortalLink) throws Exception {
		return getPrescriptionAsJasperPrint(prescription,doctor,null,patientPortalLink);
	}

	/**
	 * The outlet is dereferenced before its null check and on later lines, so a non-null outlet is
	 * required. The prescription's problem and allergy lists are also required to be non-null,
	 * because isEmpty is called on them directly.
	 */
	public JasperPrint getPrescriptionAsJasperPrint(Prescription prescription, Doctor doctor, Map<String, Object> mapForPreview, String  patientPortalLink) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		Outlet outlet = DataProvider.get().getOutlet();
		JasperReport topHeader = outlet.isShowPrintPrescriptionStoreLogo() ? ReportUtil.getReport("top_header_for_prescription_with_logo") : ReportUtil.getReport("top_header_for_prescription");
		map.put("topHead", topHeader);
		Store store = StoreDAO.getRestaurant();
		if (store != null) {
			map.put("labName", store.getName());
			String labInfo = "";
			if (outlet != null) {
				labInfo += outlet.getAddressLine1() + "<br>";
				if (StringUtils.isNotBlank(outlet.getAddressLine2())) {
					labInfo += outlet.getAddressLine2() + "<br>";
				}
				if (StringUtils.isNotBlank(outlet.getAddressLine3())) {
					labInfo += outlet.getAddressLine3() + "<br>";
				}
				StringBuilder hotlineOrWebAddressBuilder = new StringBuilder();
				Address address = outlet.getAddress();
				if (address != null) {
					String telephone = address.getTelephone();
					if (StringUtils.isNotBlank(telephone)) {
						hotlineOrWebAddressBuilder.append("Hotline: " + telephone + "<br>");
					}
				}
				String websiteAddress = outlet.getWebsiteAddress();
				if (StringUtils.isNotBlank(websiteAddress)) {
					hotlineOrWebAddressBuilder.append("Web: <a style='color: black' href='" + websiteAddress + "'>" + websiteAddress + "</a>");
				}
				labInfo += hotlineOrWebAddressBuilder.toString();
			}
			map.put("labInfo", labInfo);
		}

		JasperReport header = ReportUtil.getReport("patient_header_for_prescription");
		map.put("head", header);
		map.put("prescriptionId", prescription.getId());
		map.put("barcode", prescription.getId());
		
		//patient info
		Customer patient = prescription.getPatient();
		// The patient object may be absent while the id is set; in that case it is loaded from the
		// DAO by id.
		if (patient == null && StringUtils.isNotBlank(prescription.getPatientId())) {
			patient = PatientDAO.getInstance().get(prescription.getPatientId());
		}
		if (patient != null) {
			map.put("patientId", patient.getId());
			String patientName = patient.getName();
			if (patientName != null) {
				patientName = patientName.trim();
			}
			map.put("ptName", patientName);
			map.put("address", StringUtils.isNotBlank(patient.getPatientAddressLine()) ? patient.getPatientAddressLine().trim() : "");
			map.put("phone", patient.getMobileNo() == null ? "" : patient.getMobileNo());
			map.put("sex", patient.getPatientGender());
			Date dateOfBirth = patient.getDateOfBirth();
			// The age key is set only when a date of birth exists; a patient without one leaves
			// "age" absent, not empty.
			if (dateOfBirth != null) {
				map.put("age", patient.getApproxAge());
			}
		}
		else {
			// With no patient, every patient key is set to an empty string so the header prints
			// blanks instead of missing values.
			map.put("patientId", "");
			map.put("ptName", "");
			map.put("address", "");
			map.put("phone", "");
			map.put("sex", "");
			map.put("age", "");
		}

		// Uses the creation date, or the current server time when that is unset, shifted to
		// browser time and shown as dd/MM/yy.
		if (prescription.getCreatedDate() != null) {
			map.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(prescription.getCreatedDate()), "dd/MM/yy"));
		}
		else {
			map.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd/MM/yy"));
		}

		map.put("qrCode", patientPortalLink);
		map.put("qrCodeBottomText", "Scan for online view");
		// Collects vitals as HTML lines and skips blank values. For example, height "170" and
		// weight "65" give "Height: 170 cm<br>Weight: 65 KG <br>".
		StringBuilder patientInfo = new StringBuilder();
		String heightInCM = prescription.getHeightInCM();
		if (StringUtils.isNotBlank(heightInCM)) {
			patientInfo.append("Height: ");
			patientInfo.append(String.format("%s cm<br>", heightInCM));
		}
		String weightInKG = prescription.getWeightInKG();
		if (StringUtils.isNotBlank(weightInKG)) {
			patientInfo.append("Weight: ");
			patientInfo.append(weightInKG + " KG <br>");
		}

		String temparature = prescription.getTemparature();
		if (StringUtils.isNotBlank(temparature)) {
			patientInfo.append("Body temparature: ");
			patientInfo.append(temparature + "<span>'F</span><br>" );
		}

		String bpUp = prescription.getBpUp();
		String bpDown = prescription.getBpDown();
		// Only the upper value decides whether the blood pressure line appears; the lower value is
		// appended as it stands.
		if (StringUtils.isNotBlank(bpUp)) {
			patientInfo.append("Blood pressure: ");
			patientInfo.append(bpUp + "/" + bpDown + " mmHg <br>");
		}

		String bpm = prescription.getBpm();
		if (StringUtils.isNotBlank(bpm)) {
			patientInfo.append("Heart bit: ");
			patientInfo.append(bpm + "<br>");
		}

		List<String> problems = prescription.getProblems();
		// Problems are listed as bullet divs. The "notes" property is used only when there are no
		// problems.
		if (!problems.isEmpty()) {
			for (String problem : problems) {
				patientInfo.append("<div> * " + problem + "</div>");
			}
			patientInfo.append("<br>");
		}
		else if (StringUtils.isNotBlank(prescription.getProperty("notes"))) {
			patientInfo.append("<br>");
			patientInfo.append(prescription.getProperty("notes") + "<br>");
		}

		Boolean showBanglaTextOnPrescription = outlet.isShowReportsInBangla();
		
		String testName = "";
		String medicines = "";
		// Items of type MEDICINE or SERVICES go to the medicines fragment. Every other item,
		// including one with a null type, goes to the test list.
		if(prescription.getItems() != null) {
			List<String> medicineAndServiceType = Arrays.asList(ProductType.MEDICINE.name(), ProductType.SERVICES.name());
			Iterator<PrescriptionItem> iterator = prescription.getItems().iterator();
			while (iterator.hasNext()) {
				PrescriptionItem presItem = iterator.next();
				if(presItem.getProductType() != null &&  medicineAndServiceType.contains(presItem.getProductType())) {
					// Each medicine block holds the name, an optional instruction line, optional
					// time notes, and an empty paragraph as a separator. The Bangla flag switches
					// the name between a div and a SansSerif span.
					medicines += outlet.isShowReportsInBangla() ? "<div> * " + presItem.getName() + "</div>" : "<span style=\"font-family: 'SansSerif';\"> * " + presItem.getName() + "</span>";
					String instructions  = presItem.getInstructionDisplay(false, showBanglaTextOnPrescription);
					if(StringUtils.isNotBlank(instructions)) {
						medicines += "<div>" + instructions + "</div>";
					}
					String notes = presItem.getProperty("medicine.time.notes");
					if(StringUtils.isNotBlank(notes)) {
						medicines += "<div>" + notes + "</div>";
					}
					medicines += "<p></p>";
					 
				}else {
					testName += outlet.isShowReportsInBangla() ? "<div> * " + presItem.getName() + "</div>" : "<span style=\"font-family: 'SansSerif';\"> * " + presItem.getName() + " <br></span>" ;
				}
			}
		}
		String comment = prescription.getComments();
		Date nextFollowUpDate = prescription.getNextFollowUpDate();
		// With no follow-up date this is an empty string, so the report prints nothing.
		String nextDate = nextFollowUpDate != null ? "Next follow up date: " + DateUtil.formatAsShortDate(nextFollowUpDate) : "";
		
		
		StringBuilder patientAllergy  = new StringBuilder();
		List<PatientAllergy> patientAllergyList = prescription.getPatientAllergyList();
		if (!patientAllergyList.isEmpty()) {
			for (PatientAllergy allergy : patientAllergyList) {
				patientAllergy.append("<div> * " + allergy.getAllergyName() + "</div>");
			}
			patientAllergy.append("<br>");
		}
		
		// The allergy section is hidden when the list is empty.
		map.put("visibleAllergy", patientAllergyList.size() == 0 ? false : true);
		// The argument order sends the test list to left_side and the medicines to right_side of
		// the report row.
		PTableModel model = new PTableModel(patientInfo.toString(),  patientAllergy.toString(), testName , medicines, comment, nextDate);
		PrescriptionDataSource source = new PrescriptionDataSource();
		source.setRows(Arrays.asList(model));
		JRDataSource dataSource = new JRTableModelDataSource(source);
		// These defaults apply when no doctor loads or doctors may not change the pad: header
		// shown and no extra top padding.
		boolean visiblePrescriptionPadHeader = true;
		boolean isDoctorPrescriptionEditable = false;
		int topMargin = 0;
		
		String doctorId = prescription.getDoctorId();
		// Doctor details are added only when the prescription names a doctor; a doctor id that
		// loads nothing adds no doctor details.
		if (StringUtils.isNotBlank(doctorId)) {
			
			if (doctor == null) {
				doctor = DoctorDAO.getInstance().get(doctorId);
			}
			if (doctor != null) {
	
			// Doctor properties are read only when the global setting allows doctors to change the
			// pad. A missing header property counts as true.
			if (GlobalConfigDAO.getInstance().isDoctorsCanChangePrescriptionPad()) {
				isDoctorPrescriptionEditable = true;
				visiblePrescriptionPadHeader = POSUtil.getBoolean(doctor.getProperty("prescription.header"), true);
				topMargin = POSUtil.parseInteger(doctor.getProperty("prescription.top_padding"));
			}
	
			map.put("visiblePrescriptionPadHeader", visiblePrescriptionPadHeader);
			map.put("drName", doctor.getName());
			String doctorDesignation = doctor.getDoctorDesignation();
			if (StringUtils.isNotBlank(doctorDesignation)) {
				doctorDesignation = doctorDesignation.replaceAll("\n", "<br>");
				map.put("doctorDesignation", doctorDesignation);
			}
			if (doctor.isAllowDigitalSignature() && StringUtils.isNotBlank(doctor.getSignatureImageId())) {
				ImageResource imageResource = ImageResourceDAO.getInstance().get(doctor.getSignatureImageId());
				if (imageResource != null) {
					map.put("signature", imageResource.getImage());
				}
				
			}
			}
		}
		
		int lastPagefooterMargin = 0;
		int footerMargin = 0;
		
		// A positive top padding gains 20, so padding 10 becomes 30. The next step then raises it
		// to 36 while the header is visible. Padding 0 with a visible header also ends at 36.
		if(topMargin > 0) {
			topMargin += 20;
			lastPagefooterMargin += 20;
			footerMargin += 20;
		}
		
		if(visiblePrescriptionPadHeader && topMargin < 36 ) {
			topMargin = 36;
		}
		
		map.put("colPrintedBy", "Printed by HealthDesk on " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()), "dd/MM/yy hh:mm a") + " ");
		 
		// The logo is converted from PNG to JPG, and only a successful conversion is passed as
		// storeLogo.
		if (outlet.isShowPrintPrescriptionStoreLogo()) {
			ImageIcon storeLogo = outlet.getStoreLogo();
			if (storeLogo != null) {
				ImageIcon imageIcon = ImageUtil.pngToJpg(storeLogo);
				if (imageIcon != null && outlet.isShowPrintPrescriptionStoreLogo()) {
					map.put("storeLogo", imageIcon.getImage());
				}
			}
		}
		if (outlet.isShowPadImageInPrescription()) {
			String imageId = outlet.getPreviewPrescriptionImageId();
			if (StringUtils.isNotBlank(imageId)) {
				ImageResource imageResource = ImageResourceDAO.getInstance().get(imageId);
				// An image id that loads no resource puts null under imagePath.
				map.put("imagePath", imageResource == null ? null : imageResource.getImage());
			}
		}
		
		if (mapForPreview != null) {
			// Preview entries replace any computed parameter with the same key.
			map.putAll(mapForPreview);
		}
		
		// prescription header/footer setting is only effected when prescription print configuration is not editable by doctor
		if (mapForPreview == null) {
			// This overwrites the flag set inside the doctor block. The doctor's choice is used
			// when the pad is editable; otherwise the outlet's header setting is used.
			map.put("visiblePrescriptionPadHeader", isDoctorPrescriptionEditable ? (boolean) visiblePrescriptionPadHeader : (boolean) outlet.isShowPrescriptionPrintHeader());
		}
		
		// The header margin is the doctor-derived top margin when editable, else the outlet's
		// header margin. The outlet footer margin is passed in both footer positions.
		JasperReport prescriptionJr = ReportUtil.adjustReportHeaderAndFooter("prescription", outlet.getPrescriptionFooterMargin(), isDoctorPrescriptionEditable ? topMargin : outlet.getPrescriptionHeaderMargin(), outlet.getPrescriptionFooterMargin());

		JasperPrint jasperPrint = JasperFillManager.fillReport(prescriptionJr, map, dataSource);

		return jasperPrint;
	}
	
	/**
	 * Serves the single PTableModel row to the report, mapping column indices 0–5 to the six
	 * column names in order; any other index yields null.
	 */
	class PrescriptionDataSource extends ListTableModel<PTableModel> {

		public PrescriptionDataSource() {
			super(new String[] { "patient_condition", "left_side", "right_side", "comment", "next_date", "patient_allergy" });
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			PTableModel data = rows.get(rowIndex);

			switch (columnIndex) {
				case 0:
					return data.getPatientCondition();

				case 1:
					return data.getLeftSide();

				case 2:
					return data.getRightSide();

				case 3:
					return data.getComment();

				case 4:
					return data.getNextDate();

				case 5:
					return data.getPatientAllergy();

				default:
					break;
			}
			return null;
		}
	}

	/**
	 * Holds the HTML fragments for the one report row. The constructor takes the allergy fragment
	 * second, while the data source serves it as column 5.
	 */
	public class PTableModel{
		private String patientCondition;
		private String patientAllergy;
		private String leftSide;
		private String rightSide;
		private String comment;
		private String nextDate;
		
		public PTableModel(String patientCondition, String patientAllergy, String leftSide, String rightSide, String comment, String nextDate) {
			this.patientCondition = patientCondition;
			this.patientAllergy = patientAllergy;	
			this.leftSide = leftSide;
			this.rightSide = rightSide;
			this.comment = comment;
			this.nextDate = nextDate;
		}

		public String getPatientCondition() {
			return patientCondition;
		}

		public String getPatientAllergy() {
			return patientAllergy;
		}

		public String getLeftSide() {
			return leftSide;
		}

		public String getRightSide() {
			return rightSide;
		}

		public String getComment() {
			return comment;
		}

		public String getNextDate() {
			return nextDate;
		}
		
		
	}	
}
