package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BaseCustomer;
import com.telvelix.util.POSUtil;

public class Customer extends BaseCustomer implements TimedModel {
	private static final long serialVersionUID = 1L;

	public Customer() {
	}

	/**
	 * Constructor for primary key
	 */
	public Customer(java.lang.String id) {
		super(id);
	}

	/**
	 * The value stored under the key in this customer's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		// Every call parses the whole JSON text again; blank text means no properties at all.
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	/**
	 * Stores the value under the key in this customer's properties (a JSON object).
	 */
	public void addProperty(String key, String value) {
		// The whole object is parsed, changed and written back as text, so other keys are kept.
		// org.json's put with a null value removes the key.
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}

	/**
	 * What the member owes on his account (the part of the balance below zero), kept in his
	 * properties.
	 */
	public double getCreditSpent() {
		return POSUtil.parseDouble(getProperty("credit_spent")); //$NON-NLS-1$
	}

	public void setCreditSpent(double creditSpent) {
		addProperty("credit_spent", String.valueOf(creditSpent)); //$NON-NLS-1$
	}

	/**
	 * The member must pay by cash or card, not on his account (his property "require_cash_or_credit").
	 */
	public boolean isRequireCashOrCredit() {
		return POSUtil.getBoolean(getProperty("require_cash_or_credit")); //$NON-NLS-1$
	}

	public void removeProperty(String key) {
		if (StringUtils.isBlank(getProperties())) {
			return;
		}
		JSONObject properties = new JSONObject(getProperties());
		properties.remove(key);
		setProperties(properties.toString());
	}

	/** The customer's membership: bought as a service item (MembershipService), checked for expiry. */
	private Boolean member;
	private Boolean lifeTimeMember;
	private String membershipType;
	private java.util.Date membershipStartDate;
	private java.util.Date membershipRenewDate;

	public boolean isMember() {
		// Unset (null) reads as not a member.
		return Boolean.TRUE.equals(member);
	}

	public void setMember(boolean member) {
		this.member = member;
	}

	/** Unset (null) when a CSV import names no membership. */
	public void setMember(Boolean member) {
		this.member = member;
	}

	public boolean isLifeTimeMember() {
		return Boolean.TRUE.equals(lifeTimeMember);
	}

	public void setLifeTimeMember(boolean lifeTimeMember) {
		this.lifeTimeMember = lifeTimeMember;
	}

	public void setLifeTimeMember(Boolean lifeTimeMember) {
		this.lifeTimeMember = lifeTimeMember;
	}

	public String getMembershipType() {
		return membershipType;
	}

	public void setMembershipType(String membershipType) {
		this.membershipType = membershipType;
	}

	public java.util.Date getMembershipStartDate() {
		return membershipStartDate;
	}

	public void setMembershipStartDate(java.util.Date membershipStartDate) {
		this.membershipStartDate = membershipStartDate;
	}

	public java.util.Date getMembershipRenewDate() {
		return membershipRenewDate;
	}

	public void setMembershipRenewDate(java.util.Date membershipRenewDate) {
		this.membershipRenewDate = membershipRenewDate;
	}

	public boolean isMembershipActive() {
		// A null flag reads as inactive.
		return Boolean.TRUE.equals(getMembershipActive());
	}

	/**
	 * Age from the date of birth, e.g. "34Y"; empty when it is not known.
	 */
	public String getApproxAge() {
		// Empty rather than null when there is no date of birth, so the result can be printed as
		// is.
		return getDateOfBirth() == null ? "" : com.telvelix.model.util.DateUtil.calculateAge(getDateOfBirth()); //$NON-NLS-1$
	}

	public String getPatientAddressLine() {
		return getAddress();
	}

	public String getAddress() {
		return getProperty("address"); //$NON-NLS-1$
	}

	public String getCountry() {
		return getProperty("country"); //$NON-NLS-1$
	}

	public String getDepartmentName() {
		return getProperty("departmentName"); //$NON-NLS-1$
	}

	/**
	 * Transient, so neither flag is serialized. After Java deserialization both read false, since
	 * field initializers are not run then.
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

	public String getBloodGroup() {
		return getProperty("bloodGroup"); //$NON-NLS-1$
	}

	/**
	 * How the referrer's commission on a report is given (a ReferralCommissionType name).
	 */
	public void putRfOnReportType(String commissionType) {
		addProperty("rf_on_report_type", commissionType); //$NON-NLS-1$
	}

	/**
	 * The referrer's commission rate on a report, as formatted by NumberUtil.formatAmount.
	 */
	public void putRfRateOnReport(String rate) {
		addProperty("rf_rate_on_report", rate); //$NON-NLS-1$
	}

	/**
	 * The points a reseller has earned on the orders it brought.
	 */
	public Integer getResellerPoints() {
		return POSUtil.parseInteger(getProperty("reseller.points")); //$NON-NLS-1$
	}

	public String getImageId() {
		// The field, when set, wins over the stored "image_id" property.
		return imageId != null ? imageId : getProperty("image_id"); //$NON-NLS-1$
	}

	/** The club member's details, as the Salesforce member sync keeps them. */
	private String memberId;
	private String salutation;
	private String dob;
	private String workPhoneNo;
	private String homePhoneNo;
	private String memberShipTypeName;
	private java.util.Date lastUpdateDate;
	private Boolean restrictedFromPOS;
	private Boolean blueFlag;
	private Boolean greenFlag;
	private Boolean orangeFlag;
	private Boolean purpleFlag;
	private Boolean redFlag;
	private Boolean yellowFlag;
	private String imageId;
	/** The member type's name (MemberType). */
	private String memberType;

	public static String PROP_MEMBER_ID = "memberId"; //$NON-NLS-1$

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setWorkPhoneNo(String workPhoneNo) {
		this.workPhoneNo = workPhoneNo;
	}

	public void setHomePhoneNo(String homePhoneNo) {
		this.homePhoneNo = homePhoneNo;
	}

	public void setMemberShipTypeName(String memberShipTypeName) {
		this.memberShipTypeName = memberShipTypeName;
	}

	public void setLastUpdateDate(java.util.Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public void setRestrictedFromPOS(Boolean restrictedFromPOS) {
		this.restrictedFromPOS = restrictedFromPOS;
	}

	public void setBlueFlag(boolean blueFlag) {
		this.blueFlag = blueFlag;
	}

	public void setGreenFlag(boolean greenFlag) {
		this.greenFlag = greenFlag;
	}

	public void setOrangeFlag(boolean orangeFlag) {
		this.orangeFlag = orangeFlag;
	}

	public void setPurpleFlag(boolean purpleFlag) {
		this.purpleFlag = purpleFlag;
	}

	public void setRedFlag(boolean redFlag) {
		this.redFlag = redFlag;
	}

	public void setYellowFlag(boolean yellowFlag) {
		this.yellowFlag = yellowFlag;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setMemberType(MemberType memberType) {
		// Holds the constant's name, not the enum; getMemberTypeName returns it.
		this.memberType = memberType == null ? null : memberType.name();
	}

	public boolean hasProperty(String key) {
		// True whenever the key is present, whatever its value.
		return !org.apache.commons.lang.StringUtils.isBlank(getProperties()) && new org.json.JSONObject(getProperties()).has(key);
	}

	public static String PROP_MEMBER_TYPE_NAME = "memberTypeName"; //$NON-NLS-1$
	public static String PROP_RESTRICTED_FROM_P_O_S = "restrictedFromPOS"; //$NON-NLS-1$

	/** The member type's name (MemberType), as the member sync stores it. */
	public String getMemberTypeName() {
		return memberType;
	}

	public String getMemberShipTypeName() {
		return memberShipTypeName;
	}

	public boolean isActive() {
		return Boolean.TRUE.equals(getActive());
	}

	public boolean isRestrictedFromPOS() {
		return Boolean.TRUE.equals(restrictedFromPOS);
	}

	public Boolean getRestrictedFromPOS() {
		return restrictedFromPOS;
	}

	/** The colours of the member's flags that are set, in blue, green, orange, purple, red, yellow order. */
	public java.util.List<java.awt.Color> getColorPrefs() {
		java.util.List<java.awt.Color> colors = new java.util.ArrayList<>();
		// The two arrays must stay in the same order: the flag at index i shows the colour at
		// index i.
		Boolean[] flags = { blueFlag, greenFlag, orangeFlag, purpleFlag, redFlag, yellowFlag };
		// AWT has no purple constant, so purple is built from RGB (128, 0, 128).
		java.awt.Color[] flagColors = { java.awt.Color.BLUE, java.awt.Color.GREEN, java.awt.Color.ORANGE, new java.awt.Color(128, 0, 128), java.awt.Color.RED,
				java.awt.Color.YELLOW };
		for (int i = 0; i < flags.length; i++) {
			// Unset (null) flags are skipped like false ones.
			if (Boolean.TRUE.equals(flags[i])) {
				colors.add(flagColors[i]);
			}
		}
		return colors;
	}

	public static String PROP_SALUTATION = "salutation"; //$NON-NLS-1$
	public static String PROP_DOB = "dob"; //$NON-NLS-1$
	public static String PROP_SSN = "ssn"; //$NON-NLS-1$
	public static String PROP_ADDRESS = "address"; //$NON-NLS-1$
	public static String PROP_CITY = "city"; //$NON-NLS-1$
	public static String PROP_STATE = "state"; //$NON-NLS-1$
	public static String PROP_COUNTRY = "country"; //$NON-NLS-1$
	public static String PROP_VIP = "vip"; //$NON-NLS-1$
	public static String PROP_CREDIT_LIMIT = "creditLimit"; //$NON-NLS-1$

	public String getSalutation() {
		return salutation;
	}

	public String getDob() {
		return dob;
	}

	/** Address lines, SSN, VIP flag and credit limit are kept in the customer's properties. */
	public String getSsn() {
		return getProperty(PROP_SSN);
	}

	public void setSsn(String ssn) {
		putOrRemove(PROP_SSN, ssn);
	}

	public void setAddress(String address) {
		putOrRemove(PROP_ADDRESS, address);
	}

	public String getCity() {
		return getProperty(PROP_CITY);
	}

	public void setCity(String city) {
		putOrRemove(PROP_CITY, city);
	}

	public String getState() {
		return getProperty(PROP_STATE);
	}

	public void setState(String state) {
		putOrRemove(PROP_STATE, state);
	}

	public void setCountry(String country) {
		putOrRemove(PROP_COUNTRY, country);
	}

	public Boolean isVip() {
		// Boolean.valueOf gives FALSE for a missing property, so this never returns null.
		return Boolean.valueOf(getProperty(PROP_VIP));
	}

	public Boolean getVip() {
		return isVip();
	}

	public void setVip(Boolean vip) {
		putOrRemove(PROP_VIP, vip == null ? null : vip.toString());
	}

	public Double getCreditLimit() {
		String value = getProperty(PROP_CREDIT_LIMIT);
		// Blank gives null (no limit stored). Text that is not a number throws
		// NumberFormatException.
		return StringUtils.isBlank(value) ? null : Double.valueOf(value);
	}

	public void setCreditLimit(Double creditLimit) {
		putOrRemove(PROP_CREDIT_LIMIT, creditLimit == null ? null : creditLimit.toString());
	}

	/**
	 * Null removes the key so no stale value stays behind. An empty string is stored as it is.
	 */
	private void putOrRemove(String key, String value) {
		if (value == null) {
			removeProperty(key);
		}
		else {
			addProperty(key, value);
		}
	}

	/** The group the customer belongs to (by its stored group id), or null. */
	@javax.xml.bind.annotation.XmlTransient
	public CustomerGroup getCustomerGroup() {
		String groupId = getCustomerGroupId();
		// Looks the group up through the DAO on every call. XmlTransient keeps it out of XML
		// binding.
		return StringUtils.isBlank(groupId) ? null : com.telvelix.model.dao.CustomerGroupDAO.getInstance().get(groupId);
	}

	public void setCustomerGroup(CustomerGroup customerGroup) {
		setCustomerGroupId(customerGroup == null ? null : customerGroup.getId());
	}

	/** The name of the membership attribute whose id is the customer's membership type. */
	@javax.xml.bind.annotation.XmlTransient
	public String getMembershipTypeDisplayString() {
		if (StringUtils.isBlank(membershipType)) {
			return null;
		}
		Attribute attribute = com.telvelix.model.dao.AttributeDAO.getInstance().get(membershipType);
		// Falls back to the raw id when no attribute has that id.
		return attribute == null ? membershipType : attribute.getName();
	}

	private transient boolean selected;

	@javax.xml.bind.annotation.XmlTransient
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSignatureImageId(String imageId) {
		addProperty("signature_image_id", imageId); //$NON-NLS-1$
	}

	/** The customer's number as the store gives it (printed on receipts). */
	public void putCustomerNo(String customerNo) {
		addProperty("customer_no", customerNo); //$NON-NLS-1$
	}
}
