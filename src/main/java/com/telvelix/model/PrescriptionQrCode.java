/*
 * Immutable bundle of the service URL, app URL and ids that identify one customer's prescription
 * at a store. A static helper builds a patient portal link to a prescription from the portal base
 * URL, the store id and the prescription id.
 */
package com.telvelix.model;

public class PrescriptionQrCode {
	private final String serviceUrl;
	private final String appUrl;
	private final String storeId;
	private final String customerId;
	private final String prescriptionId;

	public PrescriptionQrCode(String serviceUrl, String appUrl, String storeId, String customerId, String prescriptionId) {
		this.serviceUrl = serviceUrl;
		this.appUrl = appUrl;
		this.storeId = storeId;
		this.customerId = customerId;
		this.prescriptionId = prescriptionId;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getPrescriptionId() {
		return prescriptionId;
	}

	public static String getPatientPortalPrescriptionLink(String patientPortalAppUrl, String storeId, String prescriptionId) {
		// Values are inserted exactly as given, with no encoding or trimming; for example,
		// ("base", "s1", "p9") yields "base/s/s1/prescriptions?id=p9".
		return String.format("%s/s/%s/prescriptions?id=%s", patientPortalAppUrl, storeId, prescriptionId);
	}
}
