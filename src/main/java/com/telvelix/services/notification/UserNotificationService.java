/*
 * Builds and sends account emails for a user: created, activated, deactivated, deleted, and PIN or
 * password changed. Each send method gets the current store from DataProvider and starts from a
 * map of store values plus the user's full name. It then adds keys for its event, renders one
 * template through the context's IEmailSender and sends the message with a logo built from the
 * context's input stream. detectAndSendNotification compares the context's previous and current
 * flags to pick one of three of these senders. Each send method catches and logs any exception it
 * meets instead of passing it on.
 */
package com.telvelix.services.notification;

import com.telvelix.PosLog;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserNotificationService extends AbstractNotificationService {
	
	/**
	 * Template paths handed to prepareEmailBody; each send method renders exactly one of them.
	 */
	private static final String TEMPLATE_USER_CREATED = "templates/user-created-email.vm";
	private static final String TEMPLATE_USER_ACTIVATED = "templates/user-activated-email.vm";
	private static final String TEMPLATE_USER_DEACTIVATED = "templates/user-deactivated-email.vm";
	private static final String TEMPLATE_USER_DELETED = "templates/user-deleted-email.vm";
	private static final String TEMPLATE_USER_CREDENTIALS_CHANGED = "templates/user-credentials-changed-email.html";

	/**
	 * Shared instance holding no per-call state; every send takes all its data from the context
	 * passed in.
	 */
	private static UserNotificationService instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static UserNotificationService get() {
		if (instance == null) {
			instance = new UserNotificationService();
		}
		return instance;
	}
	
	/**
	 * Each send method adds its own keys to the map returned here, so a later put with a key the
	 * store map already holds replaces the store's value.
	 */
	private Map<String, Object> buildBaseContextMap(User user, Store store) {
		Map<String, Object> contextMap = buildStoreContextMap(store);
		contextMap.put("userName", user.getFullName());
		return contextMap;
	}
	
	/**
	 * Main entry point for user notification - detects change type and sends appropriate email
	 */
	public void detectAndSendNotification(UserNotificationContext context) {
		// Read outside the try, so a failure while getting the user or its email reaches the
		// caller instead of the log.
		User user = context.getUser();
		
		// Skip if no email or invalid email
		if (StringUtils.isBlank(user.getEmail()) || !isValidEmail(user.getEmail())) {
			// Returns without logging, so no email and no trace are produced for such users.
			return;
		}
		
		// Branch order decides the result: not being in edit mode or having been deleted wins
		// first, then activation, then deactivation. For example, editMode=true, wasDeleted=false,
		// wasActive=false, isActive=true sends the activated email. An edit that leaves the active
		// flag unchanged sends nothing.
		try {
			// Determine what type of notification to send based on context
			if (!context.isEditMode() || context.wasDeleted()) {
				// New user created
				sendUserCreatedEmail(context);
			} else if (!context.wasActive() && context.isActive()) {
				// User activated
				sendUserActivatedEmail(context);
			} else if (context.wasActive() && !context.isActive()) {
				// User deactivated
				sendUserDeactivatedEmail(context);
			}
		} catch (Exception e) {
			// Each sender already catches its own exceptions, so this mostly sees failures from
			// the context flag getters.
			PosLog.error(getClass(), "Failed to send user notification email", e);
		}
	}
	
	/**
	 * Send user created email with credentials
	 */
	public void sendUserCreatedEmail(UserNotificationContext context) {
		try {
			User user = context.getUser();
			Store store = DataProvider.get().getStore();
			IEmailSender emailSender = context.getEmailSender();
			
			Map<String, Object> contextMap = buildBaseContextMap(user, store);
			contextMap.put("userEmail", user.getEmail());
			// Carries the full name again under a second key, alongside userName from the base
			// map.
			contextMap.put("username", user.getFullName());
			// The template receives the password value as returned by the user object, so the
			// rendered body contains it.
			contextMap.put("password", user.getLongPasswordAsPlainText());
			// Login link is the app URL, "/store/", then the store's friendly uid, e.g. app URL
			// "A" and uid "b" give "A/store/b".
			contextMap.put("loginUrl", context.getAppUrl() + "/store/" + store.getFriendlyUid());
			contextMap.put("systemName", "Medlogics hospital and diagnostics management system");
			contextMap.put("headerTitle", "Welcome to Medlogics");
			contextMap.put("headerGradient", "linear-gradient(135deg, #667eea 0%, #764ba2 100%)");
			
			String emailBody = emailSender.prepareEmailBody(TEMPLATE_USER_CREATED, contextMap);
			String subject = "Welcome to " + store.getName();
			// Sender address keeps a fixed local part; only the host comes from the context.
			String senderEmail = "noreply@" + context.getEmailFromAddrHost();
			
			emailSender.sendMail(user.getEmail(), subject, emailBody, senderEmail, true, true, createLogoDataSource(context.getLogoInputStream()));
			
			// Logged only when sendMail returns without throwing; a failure goes to the catch
			// below instead.
			PosLog.info(getClass(), "User creation email sent to: " + user.getEmail());
		} catch (Exception e) {
			PosLog.error(getClass(), "Failed to send user created email", e);
		}
	}
	
	/**
	 * Send user activated email
	 */
	public void sendUserActivatedEmail(UserNotificationContext context) {
		try {
			User user = context.getUser();
			Store store = DataProvider.get().getStore();
			IEmailSender emailSender = context.getEmailSender();
			
			Map<String, Object> contextMap = buildBaseContextMap(user, store);
			contextMap.put("userEmail", user.getEmail());
			contextMap.put("loginUrl", context.getAppUrl() + "/store/" + store.getFriendlyUid());
			contextMap.put("systemName", "Medlogics hospital and diagnostics management system");
			contextMap.put("headerTitle", "Account Activated");
			contextMap.put("headerGradient", "linear-gradient(135deg, #28a745 0%, #20c997 100%)");
			// The date is the moment of sending, formatted with the browser time offset, not a
			// value stored on the user.
			contextMap.put("activationDate", DateUtil.formatReportShortDateWithBrowserTimeOffset(new Date()));
			
			// The key is added only for a non-null, non-empty value, so the template must render
			// when activatedBy is absent.
			if (context.getActivatedBy() != null && !context.getActivatedBy().isEmpty()) {
				contextMap.put("activatedBy", context.getActivatedBy());
			}
			
			String emailBody = emailSender.prepareEmailBody(TEMPLATE_USER_ACTIVATED, contextMap);
			String subject = "Your Account Has Been Activated - " + store.getName();
			String senderEmail = "noreply@" + context.getEmailFromAddrHost();
			
			emailSender.sendMail(user.getEmail(), subject, emailBody, senderEmail, true, true, createLogoDataSource(context.getLogoInputStream()));
			
			PosLog.info(getClass(), "User activation email sent to: " + user.getEmail());
		} catch (Exception e) {
			PosLog.error(getClass(), "Failed to send user activated email", e);
		}
	}
	
	/**
	 * Send user deactivated email
	 */
	public void sendUserDeactivatedEmail(UserNotificationContext context) {
		try {
			User user = context.getUser();
			Store store = DataProvider.get().getStore();
			IEmailSender emailSender = context.getEmailSender();
			
			Map<String, Object> contextMap = buildBaseContextMap(user, store);
			contextMap.put("userEmail", user.getEmail());
			contextMap.put("headerTitle", "Account Deactivated");
			contextMap.put("headerGradient", "linear-gradient(135deg, #ffc107 0%, #ff9800 100%)");
			contextMap.put("deactivationDate", DateUtil.formatReportShortDateWithBrowserTimeOffset(new Date()));
			
			if (context.getActivatedBy() != null && !context.getActivatedBy().isEmpty()) {
				// The context has a single acting-person field, getActivatedBy, which fills
				// deactivatedBy here and deletedBy and changedBy in the other senders.
				contextMap.put("deactivatedBy", context.getActivatedBy());
			}
			
			String emailBody = emailSender.prepareEmailBody(TEMPLATE_USER_DEACTIVATED, contextMap);
			String subject = "Your Account Has Been Deactivated - " + store.getName();
			String senderEmail = "noreply@" + context.getEmailFromAddrHost();
			
			emailSender.sendMail(user.getEmail(), subject, emailBody, senderEmail, true, true, createLogoDataSource(context.getLogoInputStream()));
			
			PosLog.info(getClass(), "User deactivation email sent to: " + user.getEmail());
		} catch (Exception e) {
			PosLog.error(getClass(), "Failed to send user deactivated email", e);
		}
	}
	
	/**
	 * Send user deleted email
	 */
	public void sendUserDeletedEmail(UserNotificationContext context) {
		try {
			User user = context.getUser();
			Store store = DataProvider.get().getStore();
			IEmailSender emailSender = context.getEmailSender();
			
			Map<String, Object> contextMap = buildBaseContextMap(user, store);
			contextMap.put("userEmail", user.getEmail());
			contextMap.put("headerTitle", "Account Deleted");
			contextMap.put("headerGradient", "linear-gradient(135deg, #dc3545 0%, #c82333 100%)");
			contextMap.put("deletionDate", DateUtil.formatReportShortDateWithBrowserTimeOffset(new Date()));
			
			if (context.getActivatedBy() != null && !context.getActivatedBy().isEmpty()) {
				contextMap.put("deletedBy", context.getActivatedBy());
			}
			
			String emailBody = emailSender.prepareEmailBody(TEMPLATE_USER_DELETED, contextMap);
			String subject = "Your Account Has Been Deleted - " + store.getName();
			String senderEmail = "noreply@" + context.getEmailFromAddrHost();
			
			emailSender.sendMail(user.getEmail(), subject, emailBody, senderEmail, true, true, createLogoDataSource(context.getLogoInputStream()));
			
			PosLog.info(getClass(), "User deletion email sent to: " + user.getEmail());
		} catch (Exception e) {
			PosLog.error(getClass(), "Failed to send user deleted email", e);
		}
	}
	
	/**
	 * Send PIN or password changed email
	 * @param context UserNotificationContext containing user and email sender information
	 * @param credentialType "PIN" or "Password"
	 */
	public void sendPinOrPasswordChangedEmail(UserNotificationContext context, String credentialType) {
		// credentialType is used verbatim: "PIN" gives the header "PIN Changed" and the subject
		// "Your PIN Has Been Changed - " followed by the store name.
		try {
			User user = context.getUser();
			Store store = DataProvider.get().getStore();
			IEmailSender emailSender = context.getEmailSender();
			
			Map<String, Object> contextMap = buildBaseContextMap(user, store);
			contextMap.put("userEmail", user.getEmail());
			contextMap.put("credentialType", credentialType);
			contextMap.put("headerTitle", credentialType + " Changed");
			contextMap.put("headerGradient", "linear-gradient(135deg, #17a2b8 0%, #138496 100%)");
			contextMap.put("systemName", "Medlogics hospital and diagnostics management system");
			contextMap.put("changeDate", DateUtil.formatReportShortDateWithBrowserTimeOffset(new Date()));
			
			if (context.getActivatedBy() != null && !context.getActivatedBy().isEmpty()) {
				contextMap.put("changedBy", context.getActivatedBy());
			}
			
			// Include PIN if it's a PIN change
			if ("PIN".equalsIgnoreCase(credentialType) && user.getLongPasswordAsPlainText() != null) {
				// Only added when credentialType equals "PIN" ignoring case, so "pin" also
				// matches; "Password" changes never carry a value here.
				contextMap.put("newPin", user.getPasswordAsPlainText());
			}
			
			// Unlike the other four templates, this one is an .html file.
			String emailBody = emailSender.prepareEmailBody(TEMPLATE_USER_CREDENTIALS_CHANGED, contextMap);
			String subject = "Your " + credentialType + " Has Been Changed - " + store.getName();
			String senderEmail = "noreply@" + context.getEmailFromAddrHost();
			
			emailSender.sendMail(user.getEmail(), subject, emailBody, senderEmail, true, true, createLogoDataSource(context.getLogoInputStream()));
			
			PosLog.info(getClass(), "Credentials changed email sent to: " + user.getEmail());
		} catch (Exception e) {
			PosLog.error(getClass(), "Failed to send credentials changed email", e);
		}
	}
	
	/**
	 * Only checks for non-blank text containing an "@" and a "." anywhere: "a.b@c" passes,
	 * "user@host" fails.
	 */
	@Override
	protected boolean isValidEmail(String email) {
		return StringUtils.isNotBlank(email) && email.contains("@") && email.contains(".");
	}
}
