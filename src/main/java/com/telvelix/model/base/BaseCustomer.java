/*
 * Holds a customer record with fields for patient, member, doctor and agent roles: names, contact
 * data, outlet and group, loyalty and membership data, doctor links, balance and commission, a
 * text value of properties, and sets of delivery addresses, delivery instructions and allergies,
 * plus sync and version stamps. Identity follows the id only: equals, hashCode and compareTo
 * derive from it, and setId clears the cached hash so the next hashCode recomputes it. The add-to
 * methods create a sorted set on first use. Most Boolean getters read a stored null as FALSE, but
 * getActive and getMembershipActive return what is stored, and getBalance turns null into 0.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the Customer table.
 */
public abstract class BaseCustomer implements Comparable, Serializable {

	/**
	 * Property names as strings, spelled like the fields they name.
	 */
	public static String PROP_CLOUD_SYNCED = "cloudSynced"; //$NON-NLS-1$
	public static String PROP_HAS_SYNC_ERROR = "hasSyncError"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_ZIP_CODE = "zipCode"; //$NON-NLS-1$
	public static String PROP_NOTE = "note"; //$NON-NLS-1$
	public static String PROP_LOYALTY_POINT = "loyaltyPoint"; //$NON-NLS-1$
	public static String PROP_SECRET_CODE = "secretCode"; //$NON-NLS-1$
	public static String PROP_PIN = "pin"; //$NON-NLS-1$
	public static String PROP_PATIENT_SOURCE_ID = "patientSourceId"; //$NON-NLS-1$
	public static String PROP_PATIENT_SOURCE_ASSIGNED_DATE = "patientSourceAssignedDate"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_LOYALTY_NO = "loyaltyNo"; //$NON-NLS-1$
	public static String PROP_MEMBERSHIP_ACTIVE = "membershipActive"; //$NON-NLS-1$
	public static String PROP_MEMBERSHIP_EXPIRY_DATE = "membershipExpiryDate"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR_FEE = "labDoctorFee"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_GROUP_ID = "customerGroupId"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_COMMISSION = "commission"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "Customer"; //$NON-NLS-1$
	public static String PROP_DATE_OF_BIRTH = "dateOfBirth"; //$NON-NLS-1$
	public static String PROP_FIRST_NAME = "firstName"; //$NON-NLS-1$
	public static String PROP_LAST_NAME = "lastName"; //$NON-NLS-1$
	public static String PROP_MOBILE_NO = "mobileNo"; //$NON-NLS-1$
	public static String PROP_TAX_EXEMPT = "taxExempt"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_GENDER = "gender"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_EMAIL = "email"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_DELIVERY_ADDRESSES = "deliveryAddresses"; //$NON-NLS-1$
	public static String PROP_PATIENT_ALLERGIES = "patientAllergies"; //$NON-NLS-1$

	// constructors
	public BaseCustomer() {
		// The id constructor runs this hook after setId, so an override already sees the id.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseCustomer(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty in the base; subclasses may override it to set defaults.
	 */
	protected void initialize() {
	}

	public static String PROP_AGENT_TYPE = "agentType"; //$NON-NLS-1$
	public static String PROP_INDOR_DOCTOR = "indorDoctor"; //$NON-NLS-1$
	public static String PROP_BALANCE = "balance"; //$NON-NLS-1$
	// the patient, member and doctor fields of a customer (names the REST excluders skip)
	public static String PROP_DOCTOR_AGENT_ID = "doctorAgentId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_DEPARTMENT_ID = "doctorDepartmentId"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR = "labDoctor"; //$NON-NLS-1$
	public static String PROP_SURGEON = "surgeon"; //$NON-NLS-1$
	public static String PROP_ANESTHESIOLOGIST = "anesthesiologist"; //$NON-NLS-1$
	public static String PROP_ASSISTANT_SURGEON = "assistantSurgeon"; //$NON-NLS-1$
	public static String PROP_RESELLER = "reseller"; //$NON-NLS-1$
	public static String PROP_MEMBER = "member"; //$NON-NLS-1$
	public static String PROP_LIFE_TIME_MEMBER = "lifeTimeMember"; //$NON-NLS-1$
	public static String PROP_MEMBERSHIP_RENEW_DATE = "membershipRenewDate"; //$NON-NLS-1$
	public static String PROP_MEMBERSHIP_START_DATE = "membershipStartDate"; //$NON-NLS-1$
	public static String PROP_HAS_SCHEDULE = "hasSchedule"; //$NON-NLS-1$
	public static String PROP_RETAILER_ID = "retailerId"; //$NON-NLS-1$
	public static String PROP_STRIPE_ID = "stripeId"; //$NON-NLS-1$
	public static String PROP_SPECIALIZED_IN = "specializedIn"; //$NON-NLS-1$
	public static String PROP_APPOINTMENT_SCHEDULE = "appointmentSchedule"; //$NON-NLS-1$

	/** Whether the customer, as a referring doctor, works indoor (IPD) rather than outdoor. */
	private java.lang.Boolean indorDoctor;
	/** The customer's advance balance. */
	private java.lang.Double balance;

	/**
	 * A stored null reads FALSE, so callers can unbox the result without a null check.
	 */
	public java.lang.Boolean getIndorDoctor() {
		return indorDoctor == null ? Boolean.FALSE : indorDoctor;
	}

	public void setIndorDoctor(java.lang.Boolean indorDoctor) {
		this.indorDoctor = indorDoctor;
	}

	/**
	 * Unboxes to a primitive, so a balance that was never set reads 0; for example,
	 * setBalance(12.5) stores a boxed 12.5 that reads back as 12.5.
	 */
	public double getBalance() {
		return balance == null ? 0 : balance;
	}

	/**
	 * Takes a primitive, so once called the field is never null again.
	 */
	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not yet computed, and setId puts that mark back.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private java.lang.String agentType;

	// primary key
	private java.lang.String id;
	private java.lang.String outletId;
	private java.lang.String gender;

	// fields
	private java.lang.String name;
	private java.lang.String email;
	private java.lang.String properties;

	// collections
	private java.util.Set<com.telvelix.model.DeliveryAddress> deliveryAddresses;
	/**
	 * Not created by the constructors; stays null until it is set or until the first
	 * addTodeliveryInstructions call.
	 */
	private java.util.Set<com.telvelix.model.DeliveryInstruction> deliveryInstructions;

	public java.util.Set<com.telvelix.model.DeliveryInstruction> getDeliveryInstructions() {
		return deliveryInstructions;
	}

	public void setDeliveryInstructions(java.util.Set<com.telvelix.model.DeliveryInstruction> deliveryInstructions) {
		this.deliveryInstructions = deliveryInstructions;
	}
	/**
	 * Returned as stored and null until setPatientAllergies is called.
	 */
	private java.util.Set<com.telvelix.model.PatientAllergy> patientAllergies;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		// Clearing the cache makes the next hashCode use the new id; without it, a changed id
		// would keep the old hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getEmail() {
		return email;
	}

	public void setEmail(java.lang.String email) {
		this.email = email;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.util.Set<com.telvelix.model.DeliveryAddress> getDeliveryAddresses() {
		return deliveryAddresses;
	}

	public void setDeliveryAddresses(java.util.Set<com.telvelix.model.DeliveryAddress> deliveryAddresses) {
		this.deliveryAddresses = deliveryAddresses;
	}

	public void addTodeliveryInstructions(com.telvelix.model.DeliveryInstruction deliveryInstruction) {
		// Creates a TreeSet on first use; a TreeSet orders by natural ordering, so each
		// instruction must be comparable with the others, and one that compares equal to an
		// element already held is not added.
		if (null == getDeliveryInstructions()) setDeliveryInstructions(new java.util.TreeSet<com.telvelix.model.DeliveryInstruction>());
		getDeliveryInstructions().add(deliveryInstruction);
	}

	public void addTodeliveryAddresses(com.telvelix.model.DeliveryAddress deliveryAddress) {
		// Same lazy TreeSet as for instructions; a set passed earlier to setDeliveryAddresses is
		// used as is, whatever its type.
		if (null == getDeliveryAddresses()) setDeliveryAddresses(new java.util.TreeSet<com.telvelix.model.DeliveryAddress>());
		getDeliveryAddresses().add(deliveryAddress);
	}

	/**
	 * The patient's allergies (rows of PatientAllergy with this customer's id as patient id).
	 */
	public java.util.Set<com.telvelix.model.PatientAllergy> getPatientAllergies() {
		return patientAllergies;
	}

	public void setPatientAllergies(java.util.Set<com.telvelix.model.PatientAllergy> patientAllergies) {
		this.patientAllergies = patientAllergies;
	}

	public java.lang.String getAgentType() {
		return agentType;
	}

	public void setAgentType(java.lang.String agentType) {
		this.agentType = agentType;
	}

	private java.lang.String firstName;
	private java.lang.String lastName;
	private java.lang.String mobileNo;
	private java.lang.Boolean taxExempt;
	private java.lang.String customerId;

	public java.lang.String getFirstName() {
		return firstName;
	}

	public void setFirstName(java.lang.String firstName) {
		this.firstName = firstName;
	}

	public java.lang.String getLastName() {
		return lastName;
	}

	public void setLastName(java.lang.String lastName) {
		this.lastName = lastName;
	}

	public java.lang.String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(java.lang.String mobileNo) {
		this.mobileNo = mobileNo;
	}

	/**
	 * isTaxExempt and getTaxExempt return the same value, and null reads FALSE.
	 */
	public java.lang.Boolean isTaxExempt() {
		return taxExempt == null ? Boolean.FALSE : taxExempt;
	}

	public java.lang.Boolean getTaxExempt() {
		return taxExempt == null ? Boolean.FALSE : taxExempt;
	}

	public void setTaxExempt(java.lang.Boolean taxExempt) {
		this.taxExempt = taxExempt;
	}

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	private java.util.Date dateOfBirth;
	private java.lang.Boolean deleted;

	/**
	 * Soft-delete flag: a null field reads FALSE from both accessors, while setDeleted stores null
	 * unchanged.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.util.Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(java.util.Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public java.lang.String getGender() {
		return gender;
	}

	public void setGender(java.lang.String gender) {
		this.gender = gender;
	}

	// as a doctor: the agent paying its referral commission, its department, and whether it is a lab doctor
	private java.lang.String doctorAgentId;
	private java.lang.String doctorDepartmentId;
	/**
	 * Read through isLabDoctor, which maps null to FALSE.
	 */
	private java.lang.Boolean labDoctor;

	public java.lang.String getDoctorAgentId() {
		return doctorAgentId;
	}

	public void setDoctorAgentId(java.lang.String doctorAgentId) {
		this.doctorAgentId = doctorAgentId;
	}

	public java.lang.String getDoctorDepartmentId() {
		return doctorDepartmentId;
	}

	public void setDoctorDepartmentId(java.lang.String doctorDepartmentId) {
		this.doctorDepartmentId = doctorDepartmentId;
	}

	public java.lang.Boolean isLabDoctor() {
		return labDoctor == null ? Boolean.FALSE : labDoctor;
	}

	public void setLabDoctor(java.lang.Boolean labDoctor) {
		this.labDoctor = labDoctor;
	}

	@Override
	public boolean equals(Object obj) {
		// A null or non-Customer argument is never equal.
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.Customer))
			return false;
		else {
			com.telvelix.model.Customer customer = (com.telvelix.model.Customer) obj;
			// If either id is null, only the same instance counts as equal, so two new customers
			// without ids stay distinct in sets.
			if (null == this.getId() || null == customer.getId())
				return (this == obj);
			else
				return (this.getId().equals(customer.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// No id yet: fall back to the identity hash without caching, so the value changes once
			// setId gives an id.
			if (null == this.getId())
				return super.hashCode();
			else {
				// Example: for id "A", "A".hashCode() is 65, so the cached hash is that of the
				// runtime class name followed by ":65", and it therefore depends on the subclass
				// too.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Sorts by hash code, larger first: an argument with a larger hash returns 1, and
		// different ids whose hashes match compare as 0.
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		// Keeps Object's default text of class name and identity hash.
		return super.toString();
	}

	/**
	 * Boxed, so null is a valid value here; getVersion returns it without a default.
	 */
	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private Boolean active;

	/**
	 * Returns the stored Boolean as is, so it may be null, and callers that unbox it need a check.
	 */
	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	private Double commission;

	/**
	 * Returns null when unset; no default is applied, unlike getBalance.
	 */
	public Double getCommission() {
		return commission;
	}

	public void setCommission(Double commission) {
		this.commission = commission;
	}

	private java.util.Date createDate;

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	private String customerGroupId;

	public String getCustomerGroupId() {
		return customerGroupId;
	}

	public void setCustomerGroupId(String customerGroupId) {
		this.customerGroupId = customerGroupId;
	}

	private Double labDoctorFee;

	/**
	 * May be null; no default of zero is applied.
	 */
	public Double getLabDoctorFee() {
		return labDoctorFee;
	}

	public void setLabDoctorFee(Double labDoctorFee) {
		this.labDoctorFee = labDoctorFee;
	}

	private String loyaltyNo;
	/**
	 * Set on its own; nothing in this class derives it from membershipExpiryDate.
	 */
	private Boolean membershipActive;
	private java.util.Date membershipExpiryDate;

	/**
	 * May be null, unlike the flags read through is- accessors.
	 */
	public Boolean getMembershipActive() {
		return membershipActive;
	}

	public void setMembershipActive(Boolean membershipActive) {
		this.membershipActive = membershipActive;
	}

	public java.util.Date getMembershipExpiryDate() {
		return membershipExpiryDate;
	}

	public void setMembershipExpiryDate(java.util.Date membershipExpiryDate) {
		this.membershipExpiryDate = membershipExpiryDate;
	}

	public String getLoyaltyNo() {
		return loyaltyNo;
	}

	public void setLoyaltyNo(String loyaltyNo) {
		this.loyaltyNo = loyaltyNo;
	}

	private java.util.Date patientSourceAssignedDate;

	public java.util.Date getPatientSourceAssignedDate() {
		return patientSourceAssignedDate;
	}

	public void setPatientSourceAssignedDate(java.util.Date patientSourceAssignedDate) {
		this.patientSourceAssignedDate = patientSourceAssignedDate;
	}

	private String patientSourceId;

	public String getPatientSourceId() {
		return patientSourceId;
	}

	public void setPatientSourceId(String patientSourceId) {
		this.patientSourceId = patientSourceId;
	}

	private String pin;

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	private String secretCode;

	public String getSecretCode() {
		return secretCode;
	}

	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}

	private Integer loyaltyPoint;

	/**
	 * Boxed and returned as stored, so an unset point count is null, not 0.
	 */
	public Integer getLoyaltyPoint() {
		return loyaltyPoint;
	}

	public void setLoyaltyPoint(Integer loyaltyPoint) {
		this.loyaltyPoint = loyaltyPoint;
	}

	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	private String zipCode;

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	private java.util.Date lastUpdateTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	private java.util.Date lastSyncTime;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
}
