package com.telvelix.model;

/**
 * Kind of a stored document (DocumentMeta keeps its name).
 */
public enum DocumentType {
	/**
	 * Kept by name, so renaming a constant leaves stored names unmatched.
	 */
	PRESCRIPTION, LAB_REPORT, MEDICAL_RECORD, DISCHARGE_SUMMARY, INVOICE, IDENTITY, CONSENT_FORM, IMAGE, OTHER;
}
