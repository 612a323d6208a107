/*
 * Carries what is needed to mail about a change to a user. The user and its flags from before the
 * change are fixed at construction, while the link, sender values, acting user and logo are set
 * afterwards and stay null until then.
 */
package com.telvelix.services.notification;

import java.io.InputStream;

import com.telvelix.model.User;

/**
 * What a user change is and how to mail about it: the user as saved, its state before the
 * change, who made the change, the sender and the links the mail carries.
 */
public class UserNotificationContext {
	private final User user;
	private final boolean editMode;
	private final boolean wasActive;
	private final boolean wasDeleted;
	private final IEmailSender emailSender;
	private String appUrl;
	private String emailFromAddrHost;
	private String activatedBy;
	/**
	 * Only held here, not read or closed; createLogoDataSource closes the stream it is given, so
	 * one stream serves one mail.
	 */
	private InputStream logoInputStream;

	public UserNotificationContext(User user, boolean editMode, boolean wasActive, boolean wasDeleted, IEmailSender emailSender) {
		this.user = user;
		this.editMode = editMode;
		this.wasActive = wasActive;
		this.wasDeleted = wasDeleted;
		this.emailSender = emailSender;
	}

	public User getUser() {
		return user;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public boolean wasActive() {
		return wasActive;
	}

	public boolean wasDeleted() {
		return wasDeleted;
	}

	/**
	 * Reads the user's current flag, unlike wasActive, which holds the value from before the
	 * change; a null flag counts as inactive.
	 */
	public boolean isActive() {
		return Boolean.TRUE.equals(user.isActive());
	}

	public IEmailSender getEmailSender() {
		return emailSender;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getEmailFromAddrHost() {
		return emailFromAddrHost;
	}

	public void setEmailFromAddrHost(String emailFromAddrHost) {
		this.emailFromAddrHost = emailFromAddrHost;
	}

	public String getActivatedBy() {
		return activatedBy;
	}

	public void setActivatedBy(String activatedBy) {
		this.activatedBy = activatedBy;
	}

	public InputStream getLogoInputStream() {
		return logoInputStream;
	}

	public void setLogoInputStream(InputStream logoInputStream) {
		this.logoInputStream = logoInputStream;
	}
}
