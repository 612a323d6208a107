package com.telvelix.model;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseUser;
import com.telvelix.util.AESencrp;

public class User extends BaseUser implements TimedModel {
	private static final long serialVersionUID = 1L;

	public User() {
	}

	public User(String id) {
		super(id);
	}

	public boolean hasPermission(UserPermission permission) {
		UserType userType = getType();
		// A user with no type has no permissions.
		return userType != null && userType.hasPermission(permission);
	}

	public boolean isAdministrator() {
		// Administrator and manager are separate permissions; neither one implies the other.
		return hasPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK);
	}

	public boolean isManager() {
		return hasPermission(UserPermission.PERFORM_MANAGER_TASK);
	}

	/**
	 * The secret key the user logs in with (stored encrypted).
	 */
	public String getPasswordAsPlainText() {
		return decrypt(getPassword());
	}

	/**
	 * The password the user logs in with on the web (stored encrypted), beside the PIN.
	 */
	public String getLongPasswordAsPlainText() {
		return decrypt(getLongPassword());
	}

	private static String decrypt(String password) {
		// A null or empty value is returned as it is.
		if (StringUtils.isEmpty(password)) {
			return password;
		}
		try {
			return AESencrp.decrypt(password);
		} catch (Exception e) {
			// A value that fails to decrypt is returned as stored, with no error raised.
			return password;
		}
	}

	/**
	 * Sets the secret key the user logs in with; it is stored encrypted.
	 */
	public void setEncryptedPassword(String secretKey) {
		// The argument is the plain key; it is encrypted here before it is stored.
		setPassword(AESencrp.getEncrypedString(secretKey));
	}

	public String getFullName() {
		// A missing name counts as empty, and the trim removes the joining space. A first name
		// "Ann" with no last name gives "Ann"; no names at all gives "".
		return StringUtils.trimToEmpty(StringUtils.defaultString(getFirstName()) + " " + StringUtils.defaultString(getLastName())); //$NON-NLS-1$
	}

	public String getProperty(String key) {
		// With no property map, every key reads as null.
		return getProperties() == null ? null : getProperties().get(key);
	}

	public boolean hasProperty(String key) {
		// A key stored with a null value counts as absent.
		return getProperty(key) != null;
	}

	public void addProperty(String key, String value) {
		addToproperties(key, value);
	}

	/**
	 * Whether the user closes a drawer without being shown the amount it should hold (property
	 * "blind_accountable_amount").
	 */
	public boolean isBlindAccountableAmount() {
		// Only "true" in any case reads as true; a missing property reads as false.
		return Boolean.parseBoolean(getProperty("blind_accountable_amount")); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getFullName();
	}

	/**
	 * The drawer assigned to the user that is still open (not yet reported), or null.
	 */
	public CashDrawer getCurrentCashDrawer() {
		// The session is closed on return, so the drawer comes back detached from it.
		try (org.hibernate.Session session = com.telvelix.model.dao.CashDrawerDAO.getInstance().createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(CashDrawer.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(CashDrawer.PROP_ASSIGNED_USER_ID, getId()));
			criteria.add(org.hibernate.criterion.Restrictions.isNull(CashDrawer.PROP_REPORT_TIME));
			// Capping at one result keeps uniqueResult from throwing when several open drawers
			// exist. Which drawer is returned in that case is not defined.
			criteria.setMaxResults(1);
			return (CashDrawer) criteria.uniqueResult();
		}
	}

	public String getDesignation() {
		return getProperty("designation"); //$NON-NLS-1$
	}

	/**
	 * Whether the user's stored signature image (getSignatureImageId) is printed on reports.
	 */
	public boolean isAllowDigitalSignature() {
		return Boolean.parseBoolean(getProperty("allow_digital_signature")); //$NON-NLS-1$
	}

	public String getSignatureImageId() {
		return getProperty("signature_image_id"); //$NON-NLS-1$
	}

	/**
	 * The ids of all the roles of this person: the root user and the users linked to it (whose
	 * parent user it is).
	 */
	public java.util.List<String> getRoleIds() {
		// A linked user resolves to its parent, so every role of one person yields the same list,
		// with the root id first.
		User rootUser = getParentUser() == null ? this : getParentUser();
		java.util.List<String> ids = new java.util.ArrayList<>();
		ids.add(rootUser.getId());
		// A root user that was never saved has no links to look up, and the list holds only its
		// null id.
		if (rootUser.getId() == null) {
			return ids;
		}
		try (org.hibernate.Session session = com.telvelix.model.dao.UserDAO.getInstance().createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(User.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(PROP_PARENT_USER + ".id", rootUser.getId())); //$NON-NLS-1$
			criteria.setProjection(org.hibernate.criterion.Projections.id());
			for (Object id : criteria.list()) {
				if (!ids.contains(id)) {
					ids.add((String) id);
				}
			}
		}
		return ids;
	}

	/**
	 * The users linked to this one (the users whose parent user it is).
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<User> getLinkedUser() {
		// A user with no id cannot be anyone's parent, so the query is skipped.
		if (getId() == null) {
			return new java.util.ArrayList<>();
		}
		try (org.hibernate.Session session = com.telvelix.model.dao.UserDAO.getInstance().createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(User.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(PROP_PARENT_USER + ".id", getId())); //$NON-NLS-1$
			return criteria.list();
		}
	}

	/**
	 * These fields are transient. A deserialized user gets false for both flags, not true for
	 * updateLastUpdateTime.
	 */
	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	public boolean isCanLoginInCloud() {
		return Boolean.parseBoolean(getProperty("canLoginInCloud")); //$NON-NLS-1$
	}

	public void setCanLoginInCloud(boolean canLoginInCloud) {
		// Boolean settings are kept as the strings "true" and "false" in the property map.
		addProperty("canLoginInCloud", String.valueOf(canLoginInCloud)); //$NON-NLS-1$
	}

	public boolean isPosliveEnable() {
		return Boolean.parseBoolean(getProperty("posliveEnable")); //$NON-NLS-1$
	}

	public void setPosliveEnable(boolean posliveEnable) {
		addProperty("posliveEnable", String.valueOf(posliveEnable)); //$NON-NLS-1$
	}

	/** The cash an accounts manager holds (kept in the user's properties). */
	public double getAccountsManagerAmount() {
		String amount = getProperty("accounts_manager_amount"); //$NON-NLS-1$
		// A blank value reads as 0. A value that is not a number throws NumberFormatException.
		return StringUtils.isBlank(amount) ? 0 : Double.parseDouble(amount);
	}

	public void setAccountsManagerAmount(double amount) {
		addProperty("accounts_manager_amount", String.valueOf(amount)); //$NON-NLS-1$
	}

	/** The employee's monthly salary (kept in the user's properties). */
	public double getMonthlySalaryAmount() {
		String amount = getProperty("monthly_salary_amount"); //$NON-NLS-1$
		return StringUtils.isBlank(amount) ? 0 : Double.parseDouble(amount);
	}

	/** What the employee has been advanced of the salary and not yet returned. */
	public double getSalaryAdvanced() {
		String amount = getProperty("salary_advanced"); //$NON-NLS-1$
		return StringUtils.isBlank(amount) ? 0 : Double.parseDouble(amount);
	}

	public void setSalaryAdvanced(double amount) {
		addProperty("salary_advanced", String.valueOf(amount)); //$NON-NLS-1$
	}

	/** The id of the user this user is a role of; null for a root user. */
	public String getParentUserId() {
		return getParentUser() == null ? null : getParentUser().getId();
	}

	public String getPhoneNo() {
		return getProperty("phone_no"); //$NON-NLS-1$
	}

	public void setPhoneNo(String phoneNo) {
		addProperty("phone_no", phoneNo); //$NON-NLS-1$
	}

	/** A driver back in the store and ready to take orders out (driver in), not out on a delivery. */
	public boolean isAvailableForDelivery() {
		return Boolean.parseBoolean(getProperty("available_for_delivery")); //$NON-NLS-1$
	}

	public void setAvailableForDelivery(boolean availableForDelivery) {
		addProperty("available_for_delivery", String.valueOf(availableForDelivery)); //$NON-NLS-1$
	}

	/** Where a driver stands: available, clocked in (out on a delivery) or clocked out. */
	public String getStatus() {
		if (isAvailableForDelivery()) {
			return com.telvelix.Messages.getString("User.available"); //$NON-NLS-1$
		}
		// Being available for delivery takes priority over the clock state. A null clocked-in
		// value counts as clocked out.
		return Boolean.TRUE.equals(isClockedIn()) ? com.telvelix.Messages.getString("User.clockedIn") : com.telvelix.Messages.getString("User.clockedOut"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setSignatureImageId(String imageId) {
		addProperty("signature_image_id", imageId); //$NON-NLS-1$
	}

	public String getImageId() {
		return getProperty("image_id"); //$NON-NLS-1$
	}

	public void setImageId(String imageId) {
		addProperty("image_id", imageId); //$NON-NLS-1$
	}

	public String getSsn() {
		return getProperty("ssn"); //$NON-NLS-1$
	}

	public void setSsn(String ssn) {
		addProperty("ssn", ssn); //$NON-NLS-1$
	}

	/** The pay of an hour's regular work (kept in the user's properties). */
	public double getCostPerHourRate() {
		return getDoubleProperty("cost_per_hour"); //$NON-NLS-1$
	}

	public void setCostPerHour(double costPerHour) {
		addProperty("cost_per_hour", String.valueOf(costPerHour)); //$NON-NLS-1$
	}

	public double getOvertimePerHourRate() {
		return getDoubleProperty("overtime_rate_per_hour"); //$NON-NLS-1$
	}

	public void setOvertimeRatePerHour(double overtimeRate) {
		addProperty("overtime_rate_per_hour", String.valueOf(overtimeRate)); //$NON-NLS-1$
	}

	/** The whole hours of a regular working day. */
	@javax.xml.bind.annotation.XmlTransient
	public int getRegularWorkHour() {
		// The cast truncates, so "7.5" stored gives 7.
		return (int) getDoubleProperty("regular_work_hour"); //$NON-NLS-1$
	}

	/**
	 * The setter stores the full double even though the getter returns whole hours.
	 */
	public void setRegularWorkHour(double regularWorkHour) {
		addProperty("regular_work_hour", String.valueOf(regularWorkHour)); //$NON-NLS-1$
	}

	public boolean isAllowReceiveTips() {
		return Boolean.parseBoolean(getProperty("allow_receive_tips")); //$NON-NLS-1$
	}

	public void setAllowReceiveTips(boolean allowReceiveTips) {
		addProperty("allow_receive_tips", String.valueOf(allowReceiveTips)); //$NON-NLS-1$
	}

	/** Whether the user works from a staff bank (own cash) instead of a drawer. */
	public boolean isStaffBank() {
		return Boolean.parseBoolean(getProperty("staff_bank")); //$NON-NLS-1$
	}

	public void setStaffBank(boolean staffBank) {
		addProperty("staff_bank", String.valueOf(staffBank)); //$NON-NLS-1$
	}

	public boolean isAutoStartStaffBank() {
		return Boolean.parseBoolean(getProperty("auto_start_staff_bank")); //$NON-NLS-1$
	}

	public void setAutoStartStaffBank(boolean autoStartStaffBank) {
		addProperty("auto_start_staff_bank", String.valueOf(autoStartStaffBank)); //$NON-NLS-1$
	}

	public void setBlindAccountableAmount(boolean blindAccountableAmount) {
		addProperty("blind_accountable_amount", String.valueOf(blindAccountableAmount)); //$NON-NLS-1$
	}

	private double getDoubleProperty(String key) {
		String value = getProperty(key);
		return StringUtils.isBlank(value) ? 0 : Double.parseDouble(value);
	}

	/** Makes the user a role of this (root) user. */
	public void addTolinkedUser(User user) {
		// This only sets the other user's parent. Nothing is saved, and no list on this user
		// changes.
		user.setParentUser(this);
	}

	/**
	 * The cash drawer this user works with: the open drawer assigned to the user (a staff bank or
	 * a terminal drawer), else the drawer assigned to this terminal; null when there is none.
	 */
	public CashDrawer getActiveCashDrawer() {
		// The user's own open drawer takes priority over the terminal's drawer.
		CashDrawer cashDrawer = getCurrentCashDrawer();
		if (cashDrawer != null) {
			return cashDrawer;
		}
		Terminal terminal = com.telvelix.model.util.DataProvider.get().getCurrentTerminal();
		return terminal == null ? null : terminal.getCurrentCashDrawer();
	}

	/** Whether the user carries an open staff bank. */
	public boolean isStaffBankStarted() {
		CashDrawer cashDrawer = getCurrentCashDrawer();
		return cashDrawer != null && cashDrawer.getDrawerType() == DrawerType.STAFF_BANK;
	}

	/** The user's stored picture (imageId), or null. */
	public javax.swing.ImageIcon getImage() {
		String imageId = getImageId();
		if (org.apache.commons.lang3.StringUtils.isEmpty(imageId)) {
			return null;
		}
		ImageResource imageResource = com.telvelix.model.dao.ImageResourceDAO.getInstance().findById(imageId);
		// A missing resource or a resource without image data gives null.
		return imageResource == null || imageResource.getImage() == null ? null : new javax.swing.ImageIcon(imageResource.getImage());
	}

	public boolean hasLinkedUser() {
		// This runs a database query on every call.
		return !getLinkedUser().isEmpty();
	}

	/** The roles this person can work as: this user and the users linked to it. */
	public java.util.List<User> getRoles() {
		java.util.List<User> roles = new java.util.ArrayList<>();
		// This user comes first. Unlike getRoleIds, it does not go up to a parent user.
		roles.add(this);
		roles.addAll(getLinkedUser());
		return roles;
	}

	/**
	 * Clocks the user in on the terminal for the shift at the given time, with a new attendance
	 * history row; user and row are stored together.
	 */
	public void doClockIn(Terminal terminal, Shift shift, java.util.Calendar clockInTime) {
		setClockedIn(true);
		setCurrentShift(shift);
		setLastClockInTime(clockInTime.getTime());
		// Clocking in also marks the user as available for delivery.
		setAvailableForDelivery(true);

		AttendenceHistory attendenceHistory = new AttendenceHistory();
		attendenceHistory.setClockInTime(clockInTime.getTime());
		// The hour is taken from HOUR_OF_DAY (0 to 23) in the given calendar's time zone.
		attendenceHistory.setClockInHour((short) clockInTime.get(java.util.Calendar.HOUR_OF_DAY));
		attendenceHistory.setClockedOut(false);
		attendenceHistory.setUser(this);
		attendenceHistory.setTerminal(terminal);
		attendenceHistory.setTerminalId(terminal == null ? null : terminal.getId());
		attendenceHistory.setShift(shift);
		com.telvelix.model.dao.UserDAO.getInstance().performBatchSave(this, attendenceHistory);
	}

	/**
	 * Clocks the user out at the given time, closing the attendance history row; user and row are
	 * stored together.
	 */
	public void doClockOut(AttendenceHistory attendenceHistory, Shift shift, java.util.Calendar clockOutTime) {
		setClockedIn(false);
		// The user's current shift is cleared, while the shift passed in is recorded on the
		// history row.
		setCurrentShift(null);
		setLastClockOutTime(clockOutTime.getTime());
		setAvailableForDelivery(false);

		// attendenceHistory must not be null; it is the row opened at clock-in.
		attendenceHistory.setClockOutTime(clockOutTime.getTime());
		attendenceHistory.setClockOutHour((short) clockOutTime.get(java.util.Calendar.HOUR_OF_DAY));
		attendenceHistory.setClockedOut(true);
		attendenceHistory.setShift(shift);
		com.telvelix.model.dao.UserDAO.getInstance().performBatchSave(this, attendenceHistory);
	}
}
