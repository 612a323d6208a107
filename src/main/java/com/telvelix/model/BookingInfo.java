/*
 * Holds a booking or admission record and keeps readable copies of its linked customer, doctor,
 * referrer, beds, vitals and notes as named properties next to the stored ids. Setters for related
 * objects store the id and copy chosen fields into properties, or remove them on null. Name
 * getters prefer the cached object and fall back to the property, so display works without loading
 * relations. Customer and referrer are fetched through DataProvider when the cached object does
 * not match the id, and the ticket is found by a Hibernate query. The property store is parsed
 * from the inherited properties string once and then cached.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseBookingInfo;
import com.telvelix.model.util.DataProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Jackson skips unknown JSON keys and the listed relation-style properties; XML binding reads
 * fields directly, so the transient-marked relation fields stay out of XML.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = { "userName", "customer", "doctor", "referrer", "user", "ticket" })
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class BookingInfo extends BaseBookingInfo implements TimedModel, PropertyContainer2 {
	private static final long serialVersionUID = 1L;

	public static final String STATUS_CANCEL = "cancel";
	public static final String STATUS_CLOSE = "close";
	public static final String STATUS_NO_APR = "no appear";
	public static final String STATUS_SEAT = "seat"; 
	public static final String STATUS_DELAY = "delay";
	public static final String STATUS_OPEN = "open";
	public static final String STATUS_CONFIRM = "confirm";
	public static final String STATUS_EXPIRED = "expired";

	// Cached parse of the properties string; being transient, it is dropped by Java serialization
	// (including clone) and rebuilt on the next getPropertyStore call.
	private transient JsonObject propertiesContainer;
	@XmlTransient
	private Customer customer;
	@XmlTransient
	private Doctor doctor;
	@XmlTransient
	private Agent referrer;

	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public BookingInfo() {
	}

	public BookingInfo(String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean updateSyncTime) {
		this.updateSyncTime = updateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean updateLastUpdateTime) {
		this.updateLastUpdateTime = updateLastUpdateTime;
	}

	@Override
	public String toString() {
		return getId() == null ? "" : getId().toString(); //$NON-NLS-1$
	}

	public void setUser(User user) {
		setUserId(user == null ? null : user.getId());
	}

	// With a customer, the name property joins first and last name, e.g. "Ann" and "Lee" give "Ann
	// Lee", while a blank last name leaves just "Ann"; with null, the id and all six customer
	// properties are cleared.
	public void setCustomer(Customer customer) {
		this.customer = customer;
		if (customer == null) {
			setCustomerId(null);
			removeProperty("CUSTOMER_NAME");
			removeProperty("customer.firstName");
			removeProperty("CUSTOMER_LAST_NAME");
			removeProperty("CUSTOMER_MOBILE");
			removeProperty("customer.taxExempt");
			removeProperty("CUSTOMER_EMAIL");
		}
		else {
			this.setCustomerId(customer.getId());
			String name = customer.getFirstName();
			if (StringUtils.isNotBlank(customer.getLastName())) {
				name += " " + customer.getLastName(); //$NON-NLS-1$
			}
			addProperty("CUSTOMER_NAME", name);
			addProperty("customer.firstName", customer.getFirstName());
			addProperty("CUSTOMER_LAST_NAME", customer.getLastName());
			addProperty("CUSTOMER_MOBILE", customer.getMobileNo());
			addProperty("customer.taxExempt", customer.isTaxExempt().toString());
			addProperty("CUSTOMER_EMAIL", customer.getEmail());
		}
	}

	@XmlTransient
	public Customer getCustomer() {
		// The cached customer is returned only when its id still matches customerId; otherwise
		// each call asks DataProvider again and does not cache the result.
		String customerId = getCustomerId();
		if (customerId == null) {
			return null;
		}
		if (customer != null && customerId.equals(customer.getId())) {
			return customer;
		}

		return DataProvider.get().getCustomer(customerId);
	}

	@XmlTransient
	public String getCustomerName() {
		// Uses the stored CUSTOMER_NAME property when no customer object is attached, e.g. on a
		// record loaded without its relation.
		if (customer != null) {
			return customer.getName();
		}
		return getProperty("CUSTOMER_NAME");
	}

	

	// Deep-copies the argument, not this instance, through Java serialization; transient fields
	// such as the property cache and ticket come back null.
	public BookingInfo clone(BookingInfo source) {
		return (BookingInfo) SerializationUtils.clone(source);
	}
 
	//Getters of Patient
	@XmlTransient
	public String getPatientName() {
		return getCustomerName();
	}
 

	/**
	 * The customer's phone, as the reservations list shows it (same as getPatientPhoneNo).
	 */
	@XmlTransient
	public String getCustomerPhone() {
		return getPatientPhoneNo();
	}

	/**
	 * The numbers of the booked tables, e.g. "3, 7".
	 */
	@XmlTransient
	public String getBookedTableNumbers() {
		// Tables 3 and 7 give "3, 7"; null or no tables give an empty string.
		java.util.List<String> numbers = new java.util.ArrayList<String>();
		if (getTables() != null) {
			for (com.telvelix.model.ShopTable table : getTables()) {
				numbers.add(String.valueOf(table.getTableNumber()));
			}
		}
		return String.join(", ", numbers); //$NON-NLS-1$
	}

	@XmlTransient
	public String getPatientPhoneNo() {
		if (customer != null) {
			return customer.getMobileNo();
		}
		return getProperty("CUSTOMER_MOBILE");
	}
	
	//Getter & Setter of Doctor
	public void setDoctor(Doctor doctor) {
		// Mirrors setCustomer: stores the doctor id and copies name, designation, department,
		// phone and email into properties, or clears them all when null.
		this.doctor = doctor;
		if (doctor == null) {
			setDoctorId(null);
			removeProperty("doctorName");
			removeProperty("doctorDesignation");
			removeProperty("doctorDepartment");
			removeProperty("doctorPhone");
			removeProperty("docctorEmail");
		}
		else {
			this.setDoctorId(doctor.getId());
			addProperty("doctorName", doctor.getName());
			addProperty("doctorDesignation", doctor.getDoctorDesignation());
			addProperty("doctorDepartment", doctor.getDepartmentName());
			addProperty("doctorPhone", doctor.getMobileNo());
			addProperty("docctorEmail", doctor.getEmail());
		}
	}
	
	@XmlTransient
	public String getDoctorName() {
		if (doctor != null) {
			return doctor.getName();
		}
		return getProperty("doctorName");
	}

	//Getter & Setter of Symptoms
	@XmlTransient
	@JsonIgnore
	public List<Symptom> getSymptoms() {
		// Builds fresh Symptom objects from the "symptoms" JSON array on each call, so changing
		// the returned list changes nothing until setSymptoms is called; no array gives an empty
		// list.
		List<Symptom> symptoms = new ArrayList<>();
		if (!hasProperty("symptoms")) {
			return symptoms;
		}
		JsonArray jsonArray = getPropertyStore().getAsJsonArray("symptoms");
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
			Symptom symptom = new Symptom();
			symptom.setName(getString(jsonObject, Symptom.PROP_NAME));
			symptom.setId(getString(jsonObject, Symptom.PROP_ID));
			symptoms.add(symptom);
		}
		return symptoms;
	}
	
	private String getString(JsonObject jsonObject, String key) {
		// A missing key and an explicit JSON null both map to null instead of throwing.
		if (!jsonObject.has(key) || jsonObject.get(key).isJsonNull()) {
			return null;
		}
		return jsonObject.get(key).getAsString();
	}

	public void setSymptoms(List<Symptom> symptoms)  {
		// A null list stores an empty array, replacing any earlier symptoms.
		if (symptoms == null) {
			symptoms = new ArrayList<>();
		}
		JsonArray symptomsArray = new JsonArray();
		for (Symptom symptom : symptoms) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty(Symptom.PROP_ID, symptom.getId());
			jsonObject.addProperty(Symptom.PROP_NAME, symptom.getName());
			symptomsArray.add(jsonObject);
		}
		// getPropertyStore must run first: it ensures propertiesContainer is non-null before the
		// next line serializes it back into the properties string.
		getPropertyStore().add("symptoms", symptomsArray);
		setProperties(propertiesContainer.toString());
	}
	
	public void putAdmittedBy(String admittedBy) {
		addProperty("admittedBy", admittedBy);
	}

	public String getAdmittedBy() {
		return getProperty("admittedBy");
	}
	
	public void putAdmittedByPhoneNumber(String admittedByPhoneNumber) {
		addProperty("admittedByPhoneNumber", admittedByPhoneNumber);
	}

	public String getAdmittedByPhoneNumber() {
		return getProperty("admittedByPhoneNumber");
	}
	
	public void putAdmissionReason(String patientAdmissionReason) {
		addProperty("admissionReason", patientAdmissionReason);
	}

	public String getAdmissionReason() {
		return getProperty("admissionReason");
	}
	
	// returns the room names of the assigned beds, comma separated
	public String getRoomDisplay() {
		// Beds without a room are skipped; the separator depends on whether another bed follows,
		// e.g. rooms "A" and "B" give "A, B".
		StringBuilder bedStringBuilder = new StringBuilder();
		List<Bed> beds = getBeds();
		if (beds != null && beds.size() > 0) {
			for (Iterator iterator = beds.iterator(); iterator.hasNext();) {
				Bed bed = (Bed) iterator.next();
				if (bed.getRoom() == null) {
					continue;
				}
				bedStringBuilder.append(bed.getRoom().getName());

				if (iterator.hasNext()) {
					bedStringBuilder.append(", "); //$NON-NLS-1$
				}
			}
		}
		return bedStringBuilder.toString();
	}
	
	public String getBedDisplay() {
		// Lists every bed's number in list order, e.g. "12, 14"; null or empty beds give "".
		StringBuilder bedStringBuilder = new StringBuilder();
		List<Bed> beds = getBeds();
		if (beds != null && beds.size() > 0) {
			for (Iterator iterator = beds.iterator(); iterator.hasNext();) {
				Bed bed = (Bed) iterator.next();
				bedStringBuilder.append(bed.getNumber());

				if (iterator.hasNext()) {
					bedStringBuilder.append(", ");
				}
			}
		}
		return bedStringBuilder.toString();
	}
	
	
	public void putPatientTemperature(String temperature) {
		addProperty("Patient.temperature", temperature);
	}
	public String getPatientTemperature() {
		// The vital-sign and age getters below return "" rather than null when the property is
		// absent.
		return getProperty("Patient.temperature", "");
	}
	

	public void putPatientBpm(String bpm){
		addProperty("Patient.bpm", bpm);
	}
	public String getPatientBpm(){
		return getProperty("Patient.bpm", "");
	}

	public void putPatientSex(String sex){
		addProperty("Patient.sex", sex);
	}
	public String getPatientSex(){
		return getProperty("Patient.sex", "");
	}
	
	public void putPatientPressureUp(String pressureUp){
		addProperty("Patient.pressure.up", pressureUp);
	}
	public String getPatientPressureUp(){
		return getProperty("Patient.pressure.up","");
	}

	public void putPatientPressureDown(String pressureDown){
		addProperty("Patient.pressure.down", pressureDown);
	}
	public String getPatientPressureDown(){
		return getProperty("Patient.pressure.down","");
	}
	
	public void putPatientAgeYear(String ageYear){
		addProperty("Patient.age.year", ageYear);
	}
	public String getPatientAgeYear(){
		return getProperty("Patient.age.year","");
	}
	
	public void putPatientAgeMonth(String ageMonth){
		addProperty("Patient.age.month", ageMonth);
	}
	public String getPatientAgeMonth(){
		return getProperty("Patient.age.month", "");
	}
	
	
	public void putPatientAgeDay(String ageDay){
		addProperty("Patient.age.day", ageDay);
	}
	public String getPatientAgeDay(){
		return getProperty("Patient.age.day","");
	}
	
	public void putPatientAdmissionType(String admissionType){
		addProperty("Patient.admissionType", admissionType);
	}
	public String getPatientAdmissionType(){
		return getProperty("Patient.admissionType","");
	}
	
	public void putPatientWeight(String heightInCm){
		addProperty("PatientWeight", heightInCm);
	}
	public String getPatientWeight(){
		return getProperty("PatientWeight", "");
	}
	
	public void putPatientHeightInCm(String heightInCm){
		addProperty("PatientHeightInCm", heightInCm);
	}
	public String getPatientHeightInCm(){
		return getProperty("PatientHeightInCm", "");
	}
	
	
	public void putNote(String note){
		addProperty("note", note);
	}
	public String getNote(){
		return getProperty("note", "");
	}
 	
	
	 // Only the first bed's number and room name are copied into properties; a null or empty list
	 // removes both.
	 public void setBookingBeds(List<Bed> beds) {
		super.setBeds(beds);
		
		if(beds != null && !beds.isEmpty()){
			Bed bed = beds.get(0);
			String bedNumber = bed.getNumber();
			String roomName = bed.getRoom() == null ? null : bed.getRoom().getName();
			
			addProperty("bedNumber", bedNumber);
			addProperty("roomName", roomName);
		}
		else {
			removeProperty("bedNumber");
			removeProperty("roomName");
		}
	 }
	 
	 public String getBedNumber() {
		 return getProperty("bedNumber");
	 }
	 
	 public String getRoomName() {
		 return getProperty("roomName");
	 }
	
	@Override
	public JsonObject getPropertyStore() {
		// Parses once and caches; later changes to the inherited properties string are not re-read
		// while the cache exists. An empty or null string starts an empty object.
		if (propertiesContainer != null) {
			return propertiesContainer;
		}
		
		String jsonProperties = super.getProperties();
		if (StringUtils.isEmpty(jsonProperties)) {
			propertiesContainer = new JsonObject();
		}
		else {
			propertiesContainer = new Gson().fromJson(jsonProperties, JsonObject.class);
		}
		
		return propertiesContainer;
	}
	
	// Same pattern as setCustomer: stores the referrer id and copies name and phone, or clears all
	// three when null.
	public void putReferrer(Agent referrer) {
		this.referrer = referrer;
		if (referrer == null) {
			setReferrerId(null);
			removeProperty("referrerName");
			removeProperty("referrerPhone");
		}
		else {
			this.setReferrerId(referrer.getId());
			addProperty("referrerName", referrer.getName());
			addProperty("referrerPhone", referrer.getMobileNo());			
		}
	}

	@XmlTransient
	public String getReferrerName() {
		if (referrer != null) {
			return referrer.getName();
		}
		return getProperty("referrerName");
	}

	// A blank id, not only null, returns null here; a non-matching cache triggers a DataProvider
	// lookup whose result is cast to Agent.
	public Agent getReferrer() {
		String referrerId = getReferrerId();
		if(StringUtils.isBlank(referrerId)) {
			return null;
		}
		
		if (referrer != null && referrerId.equals(referrer.getId())) {
			return referrer;
		}

		return (Agent) DataProvider.get().getCustomer(referrerId);
	}
	
	

	/**
	 * The admitted patient's recorded allergies.
	 */
	public List<PatientAllergy> getPatientAllergies() {
		// Queries through the DAO on every call, keyed by the customer id, with nothing cached.
		return com.telvelix.model.dao.PatientAllergyDAO.getInstance().findByPatientId(getCustomerId());
	}

	// Lazily loaded ticket; transient, so it is not serialized and is looked up again after
	// deserialization.
	private transient Ticket ticket;

	/**
	 * The admission's ticket (the one whose admission id is this booking's), null when none.
	 */
	public Ticket getTicket() {
		// Queries only while nothing is cached and the booking has an id; a null result is not
		// cached, so the next call queries again. setMaxResults(1) caps the result at one row, and
		// the session closes after the query.
		if (ticket == null && getId() != null) {
			try (org.hibernate.Session session = com.telvelix.model.dao.TicketDAO.getInstance().createNewSession()) {
				org.hibernate.Criteria criteria = session.createCriteria(Ticket.class);
				criteria.add(org.hibernate.criterion.Restrictions.eq(Ticket.PROP_ADMISSION_ID, getId()));
				criteria.setMaxResults(1);
				ticket = (Ticket) criteria.uniqueResult();
			}
		}
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
		// Links the ticket to this booking by setting its admission id, but only when the booking
		// already has an id.
		if (ticket != null && getId() != null) {
			ticket.setAdmissionId(getId());
		}
	}
}
