package com.telvelix.model;

/**
 * A mail the program sends from a template the user edits (MailTemplateConfigurationView): its
 * subject and body are kept as store properties under these keys (read with
 * MailTemplateUtil.getTemplate).
 */
public enum MailTemplate {
	/**
	 * The keys name stored properties, so changing them loses templates users have saved. The
	 * display name only labels the choice.
	 */
	RECEIPT("Ticket Receipt", "mail.receipt.subject", "mail.receipt.body"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final String displayName;
	private final String subjectKey;
	private final String bodyKey;

	MailTemplate(String displayName, String subjectKey, String bodyKey) {
		this.displayName = displayName;
		this.subjectKey = subjectKey;
		this.bodyKey = bodyKey;
	}

	public String getSubjectKey() {
		return subjectKey;
	}

	public String getBodyKey() {
		return bodyKey;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
