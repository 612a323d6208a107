package com.telvelix.model;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BaseOutlet;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.util.POSUtil;

/**
 * Every outlet setting below lives in one JSON text (getProperties). Each getter parses it afresh,
 * and each setter rewrites it whole.
 */
public class Outlet extends BaseOutlet implements TimedModel {
	private static final long serialVersionUID = 1L;

	public Outlet() {
	}

	/**
	 * Constructor for primary key
	 */
	public Outlet(java.lang.String id) {
		super(id);
	}

	/**
	 * The value stored under the key in this outlet's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		// When there are no properties at all, every key reads as having no value.
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	/**
	 * Stores the value under the key in this outlet's properties (a JSON object).
	 */
	public void addProperty(String key, String value) {
		// Other keys are kept. With org.json, a null value removes the key instead of storing
		// null.
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// A missing or blank value gives the default. Any text other than "true" (case ignored)
		// reads as false, so "yes" is false.
		return StringUtils.isBlank(value) ? defaultValue : Boolean.parseBoolean(value);
	}

	private int getIntProperty(String key) {
		return POSUtil.parseInteger(getProperty(key));
	}

	/**
	 * Paper of the lab and order receipts; 80 mm roll paper unless set.
	 */
	public PaperSize getReceiptPaperSize() {
		// When fromName gives null, for example because the key is unset, the paper falls back to
		// 80 mm.
		PaperSize size = PaperSize.fromName(getProperty("receipt.paper_size")); //$NON-NLS-1$
		return size == null ? PaperSize.EIGHTY : size;
	}

	/**
	 * Paper of the pharmacy receipts; 80 mm roll paper unless set.
	 */
	public PaperSize getPharmacyReceiptPaperSize() {
		PaperSize size = PaperSize.fromName(getProperty("pharmacy.receipt.paper_size")); //$NON-NLS-1$
		return size == null ? PaperSize.EIGHTY : size;
	}

	/**
	 * Space left blank above a receipt (for preprinted pad paper), in points.
	 */
	public int getReceiptReportHeaderMargin() {
		return getIntProperty("receipt.header_margin"); //$NON-NLS-1$
	}

	public int getReceiptReportFooterMargin() {
		return getIntProperty("receipt.footer_margin"); //$NON-NLS-1$
	}

	public boolean isShowReceiptPrintHeader() {
		return getBooleanProperty("receipt.show_header", true); //$NON-NLS-1$
	}

	public boolean isShowGroupLabTestByCategory() {
		return getBooleanProperty("receipt.group_lab_test_by_category", false); //$NON-NLS-1$
	}

	public boolean isShowPathologyTestRoomNo() {
		return getBooleanProperty("receipt.show_pathology_room_no", false); //$NON-NLS-1$
	}

	public boolean isShowCategoryTotal() {
		return getBooleanProperty("receipt.show_category_total", false); //$NON-NLS-1$
	}

	/**
	 * Whether the outlet's item prices are entered with their tax included (as the store's).
	 */
	public boolean isItemPriceIncludesTax() {
		return getBooleanProperty("tax.included_in_price", false); //$NON-NLS-1$
	}

	public void setItemPriceIncludesTax(boolean included) {
		addProperty("tax.included_in_price", String.valueOf(included)); //$NON-NLS-1$
	}

	public String getAddressLine1() {
		return getProperty("address_line1"); //$NON-NLS-1$
	}

	public String getAddressLine2() {
		return getProperty("address_line2"); //$NON-NLS-1$
	}

	public String getAddressLine3() {
		return getProperty("address_line3"); //$NON-NLS-1$
	}

	public String getCity() {
		return getProperty("city"); //$NON-NLS-1$
	}

	public String getState() {
		return getProperty("state"); //$NON-NLS-1$
	}

	public String getCountry() {
		return getProperty("country"); //$NON-NLS-1$
	}

	/**
	 * The outlet's address in one line: its address lines, city, state and country, the blank ones
	 * left out.
	 */
	public String buildOutletFullAddress() {
		StringBuilder address = new StringBuilder();
		// The parts go in this fixed order, and blank parts are skipped, so no separator is
		// doubled: "12 Road", "", "Dhaka" gives "12 Road, Dhaka". Zip code and street are not
		// included.
		for (String part : new String[] { getAddressLine1(), getAddressLine2(), getAddressLine3(), getCity(), getState(), getCountry() }) {
			if (StringUtils.isNotBlank(part)) {
				if (address.length() > 0) {
					address.append(", "); //$NON-NLS-1$
				}
				address.append(part.trim());
			}
		}
		return address.toString();
	}

	public boolean isShowPrintPrescriptionStoreLogo() {
		return getBooleanProperty("prescription.print_store_logo", false); //$NON-NLS-1$
	}

	public boolean isShowPrescriptionPrintHeader() {
		return getBooleanProperty("prescription.show_header", true); //$NON-NLS-1$
	}

	/**
	 * Whether the prescription is printed over the outlet's pad image (getPreviewPrescriptionImageId).
	 */
	public boolean isShowPadImageInPrescription() {
		return getBooleanProperty("prescription.show_pad_image", false); //$NON-NLS-1$
	}

	public String getPreviewPrescriptionImageId() {
		return getProperty("prescription.pad_image_id"); //$NON-NLS-1$
	}

	/**
	 * Space left blank above a prescription (for preprinted pad paper), in points.
	 */
	public int getPrescriptionHeaderMargin() {
		return getIntProperty("prescription.header_margin"); //$NON-NLS-1$
	}

	public int getPrescriptionFooterMargin() {
		return getIntProperty("prescription.footer_margin"); //$NON-NLS-1$
	}

	public ImageIcon getStoreLogo() {
		ImageResource logo = getLogoImageResource();
		// Returns null both when there is no logo and when the logo has no image bytes.
		return logo == null || logo.getImageBytes() == null ? null : new ImageIcon(logo.getImageBytes());
	}

	public String getWebsiteAddress() {
		return getProperty("website"); //$NON-NLS-1$
	}

	/**
	 * The outlet's contact address, or null when no telephone is set.
	 */
	public Address getAddress() {
		String telephone = getProperty("telephone"); //$NON-NLS-1$
		// Only the telephone goes into the Address; the other address keys are not used here.
		return StringUtils.isBlank(telephone) ? null : new Address(telephone);
	}

	/**
	 * The outlet's logo (property "logo_image_id"); null without one.
	 */
	public ImageResource getLogoImageResource() {
		String imageId = getProperty("logo_image_id"); //$NON-NLS-1$
		// This looks the logo up through DataProvider on every call; nothing is cached on the
		// outlet.
		return imageId == null ? null : com.telvelix.model.util.DataProvider.get().getObjectOf(ImageResource.class, imageId);
	}

	/**
	 * Whether the outlet's printed forms are in Bangla.
	 */
	public Boolean isShowReportsInBangla() {
		// The result is boxed but never null, because getBooleanProperty returns a primitive.
		return getBooleanProperty("reports.show_in_bangla", false); //$NON-NLS-1$
	}

	public int getReportHeaderMargin() {
		return getIntProperty("report.header_margin"); //$NON-NLS-1$
	}

	public int getReportFooterMargin() {
		return getIntProperty("report.footer_margin"); //$NON-NLS-1$
	}

	public boolean isShowReportPrintHeader() {
		return getBooleanProperty("report.show_header", true); //$NON-NLS-1$
	}

	public boolean isShowGroupInReport() {
		return getBooleanProperty("report.show_group", true); //$NON-NLS-1$
	}

	public boolean isShowLabTestFooterInReport() {
		return getBooleanProperty("report.show_lab_test_footer", true); //$NON-NLS-1$
	}

	public boolean isShowLabTestTechnicianInReport() {
		return getBooleanProperty("report.show_lab_technician", true); //$NON-NLS-1$
	}

	public boolean isShowLabTestInchargeInReport() {
		return getBooleanProperty("report.show_lab_incharge", true); //$NON-NLS-1$
	}

	public boolean isShowLabDoctorInReport() {
		return getBooleanProperty("report.show_lab_doctor", true); //$NON-NLS-1$
	}

	public boolean isShowPrintReportStoreLogo() {
		return getBooleanProperty("report.print_store_logo", false); //$NON-NLS-1$
	}

	/**
	 * Whether the lab report is printed over the outlet's pad image (getPreviewImageId).
	 */
	public boolean isShowPadImageInReport() {
		return getBooleanProperty("report.show_pad_image", false); //$NON-NLS-1$
	}

	public String getPreviewImageId() {
		return getProperty("report.pad_image_id"); //$NON-NLS-1$
	}

	public boolean isBengaliFontOnLabReport() {
		return getBooleanProperty("report.bengali_font", false); //$NON-NLS-1$
	}

	public boolean isShowInvoiceSampleId() {
		return getBooleanProperty("receipt.show_sample_id", false); //$NON-NLS-1$
	}

	public boolean isPrintPatientCopy() {
		return getBooleanProperty("receipt.print_patient_copy", false); //$NON-NLS-1$
	}

	public boolean isShowPrintReceiptStoreLogo() {
		return getBooleanProperty("receipt.print_store_logo", false); //$NON-NLS-1$
	}

	public boolean isShowPadImageInReceipt() {
		return getBooleanProperty("receipt.show_pad_image", false); //$NON-NLS-1$
	}

	public boolean isShowPharmacyReceiptStoreLogo() {
		return getBooleanProperty("pharmacy.receipt.print_store_logo", false); //$NON-NLS-1$
	}

	public boolean isShowPharmacyReceiptPrintHeader() {
		return getBooleanProperty("pharmacy.receipt.show_header", true); //$NON-NLS-1$
	}

	public boolean isShowPadImageInPharmacy() {
		return getBooleanProperty("pharmacy.receipt.show_pad_image", false); //$NON-NLS-1$
	}

	public String getPreviewPharmacyImageId() {
		return getProperty("pharmacy.receipt.pad_image_id"); //$NON-NLS-1$
	}

	public int getPharmacyReceiptHeaderMargin() {
		return getIntProperty("pharmacy.receipt.header_margin"); //$NON-NLS-1$
	}

	public int getPharmacyReceiptFooterMargin() {
		return getIntProperty("pharmacy.receipt.footer_margin"); //$NON-NLS-1$
	}

	/* The outlet's departments (not stored here). */
	private transient java.util.List<Department> departments;

	/**
	 * The list is transient, so it is not part of the stored properties or the serialized state.
	 * It is null until set.
	 */
	public java.util.List<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(java.util.List<Department> departments) {
		this.departments = departments;
	}

	/**
	 * Hours after which an admitted patient's bed is charged another day (admission settings;
	 * 24 when not set).
	 */
	public int getBedChargeInterval() {
		int interval = getIntProperty("bed_charge_interval"); //$NON-NLS-1$
		// Zero or negative counts as not set, so a stored 0 charges every 24 hours.
		return interval <= 0 ? 24 : interval;
	}

	/**
	 * Hours within which a bed changed to another is not charged (admission settings).
	 */
	public int getBedChangeInterval() {
		return getIntProperty("bed_change_interval"); //$NON-NLS-1$
	}

	/**
	 * The admission charge of an admission without a bed (admission settings); 0 when not set.
	 */
	public double getDefaultAdmissionCharge() {
		String charge = getProperty("default_admission_charge"); //$NON-NLS-1$
		// An unset or empty value gives 0. Any other text must be a number, or Double.parseDouble
		// throws NumberFormatException.
		return charge == null || charge.isEmpty() ? 0 : Double.parseDouble(charge);
	}

	public boolean isRFCommissionOnAdmission() {
		return getBooleanProperty("rf_commission_on_admission", false); //$NON-NLS-1$
	}

	public boolean isRFCommissionOnBedCharge() {
		return getBooleanProperty("rf_commission_on_bed_charge", false); //$NON-NLS-1$
	}

	/**
	 * The day's admission time ("HH:mm", 12:00 when not set) as a time of today.
	 */
	public java.util.Date parseAndGetAdmissionTime() {
		return parseTime(getProperty("admission_time"), "12:00"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The day's discharge time ("HH:mm", 12:00 when not set) as a time of today.
	 */
	public java.util.Date parseAndGetDischargeTime() {
		return parseTime(getProperty("discharge_time"), "12:00"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static java.util.Date parseTime(String time, String defaultTime) {
		// A blank time falls back to the default. "9:30" gives today at 09:30:00.000 and "9" gives
		// 09:00; a non-numeric part throws NumberFormatException.
		String[] parts = (time == null || time.trim().isEmpty() ? defaultTime : time.trim()).split(":"); //$NON-NLS-1$
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Calendar is lenient by default, so an hour of 25 rolls over to 01:00 of the next day.
		calendar.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		calendar.set(java.util.Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
		// Seconds and milliseconds are cleared so that two calls on the same day return equal
		// dates.
		calendar.set(java.util.Calendar.SECOND, 0);
		calendar.set(java.util.Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Both flags are transient, so a serialized outlet carries neither of them.
	 */
	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	/**
	 * The XmlTransient annotation keeps the flag out of JAXB XML output.
	 */
	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/** The report pad image, kept where getPreviewImageId reads it. */
	public void setPreviewImageId(String previewImageId) {
		// Passing null removes the key, after which getPreviewImageId returns null.
		addProperty("report.pad_image_id", previewImageId); //$NON-NLS-1$
	}

	public String getZipCode() {
		return getProperty("zip_code"); //$NON-NLS-1$
	}

	public String getTelephone() {
		return getProperty("telephone"); //$NON-NLS-1$
	}

	public String getStreet() {
		return getProperty("street"); //$NON-NLS-1$
	}
}
