/*
 * Builds a printable JasperReports prescription. The main method collects outlet, store, patient,
 * vital-sign, item, allergy and doctor data into a parameter map. It joins the text blocks as HTML
 * strings into one PTableModel row, served through PrescriptionDataSource. It then fills the
 * "prescription" report, whose top margin comes from either the doctor's or the outlet's settings.
 * The two shorter overloads pass null for the missing doctor and preview map. Any preview map
 * entries are copied over the built map just before filling, so they override the computed values.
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
	 * Passes a null doctor, so the doctor is loaded later from the prescription's doctor id when
	 * one is set.
	 */
	public JasperPrint getPrescriptionAsJasperPrint(Prescription prescription, String patientPortalLink) throws Exception {
		return getPrescriptionAsJasperPrint(prescription, null, patientPortalLink);
	}

	/**
	 * Passes a null preview map, so the pad header visibility is decided by the doctor or outlet
	 * setting near the end of the main method.
	 */
	public JasperPrint getPrescriptionAsJasperPrint(Prescription prescription, Doctor doctor, String patientPortalLink) throws Exception {
		return getPrescriptionAsJasperPrint(prescription, doctor, null, patientPortalLink);
	}

	public JasperPrint getPrescriptionAsJasperPrint(Prescription prescription, Doctor doctor, Map<String,Object> mapForPreview, String patientPortalLink) throws Exception {
		HashMap<String, Object> map = new HashMap<>();

		Outlet outlet = DataProvider.get().getOutlet();
		// The header subreport is chosen by the same outlet flag that later decides whether the
		// "storeLogo" parameter is filled.
		JasperReport topHeader =  (outlet.isShowPrintPrescriptionStoreLogo()) ? 
				ReportUtil.getReport("top_header_for_prescription_with_logo") : 
					ReportUtil.getReport("top_header_for_prescription");

				map.put("topHead", topHeader);

				Store store = StoreDAO.getRestaurant();
				if (store != null) {
					map.put("labName", store.getName()); 

					String labInfo = ""; 

					if(outlet != null) { 
						labInfo += outlet.getAddressLine1() + "<br>";
						if (StringUtils.isNotBlank(outlet.getAddressLine2())) {
							labInfo += outlet.getAddressLine2() + "<br>";
						}
						if (StringUtils.isNotBlank(outlet.getAddressLine3())) {
							labInfo += outlet.getAddressLine3() + "<br>";
						}

						StringBuilder hotlineOrWebAddressBuilder = new StringBuilder();
						Address address = outlet.getAddress(); 
						if(address != null) {
							String telephone = address.getTelephone(); 
							if(StringUtils.isNotBlank(telephone)) {
								hotlineOrWebAddressBuilder.append("Hotline: " + telephone + "<br>");								
							}
						}

						String websiteAddress = outlet.getWebsiteAddress(); 
						if(StringUtils.isNotBlank(websiteAddress)) {
							hotlineOrWebAddressBuilder.append("Web: <a style='color: black' href='" + websiteAddress + "'>" + websiteAddress +"</a>"); 
						}

						labInfo += hotlineOrWebAddressBuilder.toString();
					} 

					map.put("labInfo", labInfo);
				}

				JasperReport header = ReportUtil.getReport("patient_header_for_prescription");
				map.put("head", header);

				// The same id is passed twice: once as plain text and once as the barcode value.
				map.put("prescriptionId", prescription.getId());
				map.put("barcode", prescription.getId());

				// A patient attached to the prescription is used first; only when there is none is
				// it loaded by the stored patient id.
				Customer patient = prescription.getPatient();
				if(patient == null && StringUtils.isNotBlank(prescription.getPatientId())) {
					patient = PatientDAO.getInstance().get(prescription.getPatientId());
				}

				// With no patient, every patient field is set to an empty string, so the template
				// receives a value for each one. With a patient but no birth date, "age" is left
				// out of the map entirely.
				if (patient != null) {
					map.put("patientId", patient.getId());

					String patientName = patient.getName(); 
					if(patientName != null) patientName = patientName.trim(); 
					map.put("ptName", patientName); 
					map.put("address", StringUtils.isNotBlank(patient.getPatientAddressLine()) ? patient.getPatientAddressLine().trim() : "");
					map.put("phone", (patient.getMobileNo() == null ? "" : patient.getMobileNo())); 
					map.put("sex", patient.getGender());

					Date dateOfBirth = patient.getDateOfBirth();
					if (dateOfBirth != null) {
						map.put("age", patient.getApproxAge());
					}
				}
				else {
					map.put("patientId", "");
					map.put("ptName", "");
					map.put("address", "");
					map.put("phone", "");
					map.put("sex", "");
					map.put("age", "");
				}


				
				// The date is converted from server to browser time and printed as dd/MM/yy.
				// Without a created date, the current server time is used instead.
				if(prescription.getCreatedDate() != null) {					
					map.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(prescription.getCreatedDate()),"dd/MM/yy"));
				}
				else {
					map.put("date", DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()),"dd/MM/yy"));
				}
				
				// The QR code is hidden, but the portal link is still passed in as its content.
				map.put("visibleQr", false);
				map.put("qrCode", patientPortalLink);
				map.put("qrCodeBottomText", "Scan for online view");

				// Each vital sign adds one HTML line only when its value is non-blank. For
				// example, a height of "170" adds "Height: 170 cm<br>".
				StringBuilder patientInfo = new StringBuilder();

				String heightInCM = prescription.getHeightInCM();
				if(StringUtils.isNotBlank(heightInCM)) {
					patientInfo.append("Height: ");
					patientInfo.append(String.format("%s cm<br>", heightInCM));
				}

				String weightInKG = prescription.getWeightInKG();
				if(StringUtils.isNotBlank(weightInKG)) {
					patientInfo.append("Weight: ");
					patientInfo.append(weightInKG + " KG <br>");
				}

				String temparature = prescription.getTemparature();
				if(StringUtils.isNotBlank(temparature)) {
					patientInfo.append("Body temparature: ");
					patientInfo.append(temparature + "<span>'F</span><br>");
				}

				String bpUp = prescription.getBpUp();
				String bpDown = prescription.getBpDown();
				// Only the upper reading decides whether the blood pressure line is added; the
				// lower reading is appended as it stands.
				if(StringUtils.isNotBlank(bpUp)) {
					patientInfo.append("Blood pressure: ");
					patientInfo.append(bpUp + "/" + bpDown + " mmHg <br>");
				}

				String bpm = prescription.getBpm();
				if(StringUtils.isNotBlank(bpm)) {
					patientInfo.append("Heart bit: ");
					patientInfo.append(bpm + "<br>");
				}

				// The notes property is printed only when the problem list is empty.
				List<String> problems = prescription.getProblems();
				if(!problems.isEmpty()) {
					for (String problem : problems) {
						patientInfo.append("<div> * " + problem + "</div>");
					}

					patientInfo.append("<br>");
				} else if(StringUtils.isNotBlank(prescription.getProperty("notes"))) {
					patientInfo.append("<br>");
					patientInfo.append(prescription.getProperty("notes") + "<br>");
				}

				Boolean showBanglaTextOnPrescription = outlet.isShowReportsInBangla();

				String testName = "";
				String medicines = "";
				if(prescription.getItems()!=null) {
					// medicines and services go to the right side, everything else is listed as a test
					List<String> medicineAndServiceType = Arrays.asList(ProductType.MEDICINE.name(), ProductType.SERVICES.name());

					// Items whose product type name is MEDICINE or SERVICES go into the right
					// column with their instructions and time notes. All other items, including
					// those with no type, go into the left column. With Bangla output each name is
					// wrapped in a div; otherwise it goes in an Arial span.
					for (Iterator<PrescriptionItem> iterator = prescription.getItems().iterator(); iterator.hasNext();) {
						PrescriptionItem presItem = iterator.next();
						if(presItem.getProductType()!=null && medicineAndServiceType.contains(presItem.getProductType())) {
							medicines += (outlet.isShowReportsInBangla()) ? "<div> * " + presItem.getName() + "</div>" : "<span style=\"font-family: 'Arial';\"> * " + presItem.getName() + "</span>";

							String instructions = presItem.getInstructionDisplay(false, showBanglaTextOnPrescription);
							if(StringUtils.isNotBlank(instructions)) {
								medicines += "<div>" + instructions + "</div>";
							}

							String notes = presItem.getProperty("medicine.time.notes");
							if(StringUtils.isNotBlank(notes)) {
								medicines += "<div>" + notes + "</div>";
							}

							// The empty paragraph adds spacing between one medicine entry and the
							// next.
							medicines += "<p></p>";
						}
						else {
							testName +=  (outlet.isShowReportsInBangla()) ?  
										"<div> * " + presItem.getName() + "</div>" :			
											"<span style=\"font-family: 'Arial';\"> * " + presItem.getName() + " <br></span>"; 
						}
					}
				}

				String comment = prescription.getComments();
				
				Date nextFollowUpDate = prescription.getNextFollowUpDate();
				String nextDate = nextFollowUpDate != null ? "Next follow up date: " + DateUtil.formatAsShortDate(nextFollowUpDate) : "";

				StringBuilder patientAllergy = new StringBuilder();
				List<PatientAllergy> patientAllergyList = prescription.getPatientAllergyList();
				if(!patientAllergyList.isEmpty()) {
					for (PatientAllergy allergy : patientAllergyList) {
						patientAllergy.append("<div> * " + allergy.getAllergyName() + "</div>");
					}

					patientAllergy.append("<br>");
				}

				// The allergy section is shown only when at least one allergy is listed.
				map.put("visibleAllergy", patientAllergyList.size() == 0 ? false : true);

				// The constructor's order is condition, allergy, left, right, comment and next
				// date, so the tests become the left side and the medicines the right side.
				PTableModel model = new PTableModel(patientInfo.toString(), patientAllergy.toString(), testName, medicines, comment, nextDate);
				PrescriptionDataSource source = new PrescriptionDataSource();

				source.setRows(Arrays.asList(model));

				JRDataSource dataSource = new JRTableModelDataSource(source);

				// These defaults stand unless the global config lets doctors change the
				// prescription pad.
				boolean visiblePrescriptionPadHeader = true;
				boolean isDoctorPrescriptionEditable = false;

				int topMargin = 0;
				String doctorId = prescription.getDoctorId();
				if(StringUtils.isNotBlank(doctorId) && doctor == null) {
					doctor = DoctorDAO.getInstance().get(doctorId);
				}
				if(StringUtils.isNotBlank(doctorId) && doctor != null) {
					
					// The doctor's header flag defaults to true when unset, and the top padding is
					// parsed as an integer.
					if(GlobalConfigDAO.getInstance().isDoctorsCanChangePrescriptionPad()) {
						isDoctorPrescriptionEditable = true;
						visiblePrescriptionPadHeader = POSUtil.getBoolean(doctor.getProperty("prescription.header"), true);
						topMargin = POSUtil.parseInteger(doctor.getProperty("prescription.top_padding"));
					}

					// When no preview map is given, this value is overwritten before filling. In
					// the editable case it is overwritten with the same value.
					map.put("visiblePrescriptionPadHeader", visiblePrescriptionPadHeader);
					
					map.put("drName", doctor.getName());

					String doctorDesignation = doctor.getDoctorDesignation();
					if(StringUtils.isNotBlank(doctorDesignation)) {
						// Newlines in the designation become HTML line breaks, so a multi-line
						// designation keeps its lines in the report.
						doctorDesignation = doctorDesignation.replaceAll("\n", "<br>");
						map.put("doctorDesignation", doctorDesignation);
					}

					// The signature image is added only when the doctor allows a digital signature
					// and has a signature image id, and only if that image resource is found.
					if (doctor.isAllowDigitalSignature() && StringUtils.isNotBlank(doctor.getSignatureImageId())) {
						ImageResource imageResource = ImageResourceDAO.getInstance().get(doctor.getSignatureImageId());
						if (imageResource != null)
							map.put("signature", imageResource.getImage());
					}
				}

				int lastPagefooterMargin = 0;
				int footerMargin = 0; 

				// A positive top padding gets 20 added. When the header is visible, the result is
				// then raised to at least 36. For example, padding 50 becomes 70, while padding 10
				// becomes 30 and then 36.
				if(topMargin > 0) {
					topMargin += 20; 
					lastPagefooterMargin += 20;
					footerMargin += 20; 
				}

				if(visiblePrescriptionPadHeader && topMargin < 36) {
					topMargin = 36; 
				}

				// The footer text stamps the current server time, converted to browser time, in
				// dd/MM/yy hh:mm a format.
				map.put("colPrintedBy", "Printed by ClinicSuite on " + DateUtil.simplifyDateAndTime(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()),"dd/MM/yy hh:mm a") + " ");

				// The store logo is converted from PNG to JPG before its image is handed to the
				// report.
				if (outlet.isShowPrintPrescriptionStoreLogo()) {
					ImageIcon storeLogo = outlet.getStoreLogo();
					if (storeLogo != null) {
						ImageIcon imageIcon = ImageUtil.pngToJpg(storeLogo);
						if (imageIcon != null && outlet.isShowPrintPrescriptionStoreLogo()) {
							map.put("storeLogo", imageIcon.getImage());
						}
					}
				}
				
				// When the pad image id is set but no resource is found, "imagePath" is put as
				// null.
				if(outlet.isShowPadImageInPrescription()) {
					String imageId = outlet.getPreviewPrescriptionImageId();
					if(StringUtils.isNotBlank(imageId)) {
						ImageResource imageResource = ImageResourceDAO.getInstance().get(imageId);
						map.put("imagePath", imageResource == null ? null : imageResource.getImage());
					}
				}
				
				// Preview entries replace any computed entries with the same key.
				if(mapForPreview != null) map.putAll(mapForPreview);
				
				if(mapForPreview == null) {
					// Without a preview map, header visibility follows the doctor's setting when
					// doctors may change the pad, and the outlet's print-header setting otherwise.
					map.put("visiblePrescriptionPadHeader", isDoctorPrescriptionEditable ? visiblePrescriptionPadHeader : outlet.isShowPrescriptionPrintHeader());
				}
				
				// The top margin is the doctor-derived value when doctors may edit the pad, and
				// the outlet's header margin otherwise. The outlet's footer margin is passed for
				// both footer arguments.
				JasperReport prescriptionJr = ReportUtil.adjustReportHeaderAndFooter(
						"prescription", 
						outlet.getPrescriptionFooterMargin(), 
						isDoctorPrescriptionEditable ? topMargin : outlet.getPrescriptionHeaderMargin(),
						outlet.getPrescriptionFooterMargin());

				JasperPrint jasperPrint = JasperFillManager.fillReport(prescriptionJr, map, dataSource);

				return jasperPrint;
	}

	/**
	 * Exposes the single PTableModel row as a six-column table whose column names are the field
	 * names the report reads.
	 */
	class PrescriptionDataSource extends ListTableModel<PTableModel> {

		public PrescriptionDataSource() {
			super(new String[] { "patient_condition", "left_side", "right_side", "comment", "next_date", "patient_allergy"});
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			PTableModel data = rows.get(rowIndex);

			// The column order here differs from PTableModel's constructor order: allergy is the
			// last column. Any index outside 0–5 yields null.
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
				return null;
			}
		}

	}

	/**
	 * Holds one report row of prebuilt HTML fragments, each read by PrescriptionDataSource through
	 * its getter.
	 */
	public class PTableModel {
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
