/*
 * Holds one scheduled doctor round on top of its base record. It adds lazy lookups of the linked
 * doctor, patient, booking and visit from their stored ids, a JSON property bag for cached display
 * values such as names, and a JSON status history. Setters for linked objects update the stored id
 * together with the cached object. For doctor and patient they also update the cached name, so the
 * name getters can answer without a lookup. addStatusChange appends to the history and refreshes
 * the performer fields.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseDoctorRoundSchedule;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.StringUtils;

/**
 * Jackson skips the lookup caches and the parsed property object when writing JSON, and ignores
 * unknown fields when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {"propertiesContainer", "doctor", "patient", "booking", "doctorVisit"})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class DoctorRoundSchedule extends BaseDoctorRoundSchedule implements PropertyContainer2, TimedModel {

	private static final long serialVersionUID = 1L;

	// Cached linked objects, filled by their setter or by the first getter call; being transient,
	// Java serialization and field-based JAXB binding leave them out.
	private transient Doctor doctor;
	private transient Patient patient;
	private transient BookingInfo booking;
	private transient DoctorVisit doctorVisit;

	// Parsed form of the properties string; it stays null until first read, so a record whose
	// properties are never touched never parses JSON.
	private transient JsonObject propertiesContainer;
	// Values returned through the TimedModel methods: last-update time on, sync time off by
	// default.
	private transient boolean updateLastUpdateTime = true;
	private transient boolean updateSyncTime = false;

	// Property constants
	public static final String PROP_DOCTOR_NAME = "doctorName";
	public static final String PROP_PATIENT_NAME = "patientName";
	public static final String PROP_ROOM_NAME = "roomName";
	public static final String PROP_BED_NUMBER = "bedNumber";
	// Key for the cached performer name; it is read only through getStatusPerformerName.
	private static final String STATUS_PERFORMER_NAME = "statusPerformerName";

	public DoctorRoundSchedule() {
	}

	public DoctorRoundSchedule(String id) {
		super(id);
	}

	@Override
	@XmlTransient
	@JsonIgnore
	public JsonObject getPropertyStore() {
		// Parses the stored string once; later calls return the same JsonObject, so changes made
		// to it are seen by every reader of this instance. A blank or null string gives an empty
		// object, never null.
		if (propertiesContainer == null) {
			String props = super.getProperties();
			if (StringUtils.isBlank(props)) {
				propertiesContainer = new JsonObject();
			}
			else {
				Gson gson = new Gson();
				propertiesContainer = gson.fromJson(props, JsonObject.class);
			}
		}
		return propertiesContainer;
	}

	@Override
	public void setProperties(String props) {
		// Reparses at once so the cached object always matches the string just stored; a blank
		// value resets it to an empty object.
		super.setProperties(props);
		if (StringUtils.isBlank(props)) {
			propertiesContainer = new JsonObject();
		}
		else {
			Gson gson = new Gson();
			propertiesContainer = gson.fromJson(props, JsonObject.class);
		}
	}

	@XmlTransient
	@JsonIgnore
	public Doctor getDoctor() {
		// A held doctor is returned without checking it against doctorId, so keep the two in step
		// through setDoctor.
		if (doctor != null) {
			return doctor;
		}

		String doctorId = getDoctorId();
		// With a blank id no lookup is made and null is returned; a lookup that yields null is
		// tried again on the next call, since the cache stays empty.
		if (StringUtils.isNotBlank(doctorId)) {
			doctor = DataProvider.get().getObjectOf(Doctor.class, doctorId);
		}
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
		// A null doctor clears both the id and the name property, so getDoctorName cannot report
		// an old name.
		super.setDoctorId(doctor == null ? null : doctor.getId());
		if (doctor == null) {
			removeProperty(PROP_DOCTOR_NAME);
		}
		else {
			addProperty(PROP_DOCTOR_NAME, doctor.getName());
		}
	}

	@XmlTransient
	@JsonIgnore
	public String getDoctorName() {
		// A blank id means no doctor, even if a name property was left behind.
		if (StringUtils.isBlank(super.getDoctorId())) {
			return "";
		}

		// The stored name avoids a DataProvider lookup; the doctor is loaded only when the name is
		// blank.
		String doctorName = getProperty(PROP_DOCTOR_NAME);
		if (StringUtils.isNotBlank(doctorName)) {
			return doctorName;
		}

		Doctor d = getDoctor();
		if (d != null) {
			return d.getName();
		}
		return "";
	}

	@XmlTransient
	@JsonIgnore
	public Patient getPatient() {
		// Same caching and lookup rules as getDoctor, keyed by patientId.
		if (patient != null) {
			return patient;
		}

		String patientId = getPatientId();
		if (StringUtils.isNotBlank(patientId)) {
			patient = DataProvider.get().getObjectOf(Patient.class, patientId);
		}
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
		// A null patient clears both the id and the patient name property.
		super.setPatientId(patient == null ? null : patient.getId());
		if (patient == null) {
			removeProperty(PROP_PATIENT_NAME);
		}
		else {
			addProperty(PROP_PATIENT_NAME, patient.getName());
		}
	}

	@XmlTransient
	@JsonIgnore
	public String getPatientName() {
		// Same three steps as getDoctorName: blank id, stored name, then lookup.
		if (StringUtils.isBlank(super.getPatientId())) {
			return "";
		}

		String patientName = getProperty(PROP_PATIENT_NAME);
		if (StringUtils.isNotBlank(patientName)) {
			return patientName;
		}

		Patient p = getPatient();
		if (p != null) {
			return p.getName();
		}
		return "";
	}

	@XmlTransient
	@JsonIgnore
	public BookingInfo getBooking() {
		if (booking != null) {
			return booking;
		}

		// The booking is looked up by admissionId, the same id setBooking fills from the booking's
		// getBookingId.
		String admissionId = getAdmissionId();
		if (StringUtils.isNotBlank(admissionId)) {
			booking = DataProvider.get().getObjectOf(BookingInfo.class, admissionId);
		}
		return booking;
	}

	public void setBooking(BookingInfo booking) {
		this.booking = booking;
		// Unlike setDoctor, no name property is written for bookings.
		super.setAdmissionId(booking == null ? null : booking.getBookingId());
	}

	@XmlTransient
	@JsonIgnore
	public DoctorVisit getDoctorVisit() {
		if (doctorVisit != null) {
			return doctorVisit;
		}

		String doctorVisitId = getDoctorVisitId();
		if (StringUtils.isNotBlank(doctorVisitId)) {
			doctorVisit = DataProvider.get().getObjectOf(DoctorVisit.class, doctorVisitId);
		}
		return doctorVisit;
	}

	public void setDoctorVisit(DoctorVisit doctorVisit) {
		this.doctorVisit = doctorVisit;
		super.setDoctorVisitId(doctorVisit == null ? null : doctorVisit.getId());
	}

	@XmlTransient
	@JsonIgnore
	public String getRoomName() {
		// Room name comes only from the property bag, with no lookup fallback; a missing or blank
		// value reads as "".
		String roomName = getProperty(PROP_ROOM_NAME);
		if (StringUtils.isNotBlank(roomName)) {
			return roomName;
		}

		return "";
	}

	@XmlTransient
	@JsonIgnore
	public String getBedNumber() {
		// Bed number has the same property-only rule as getRoomName.
		String bedNumber = getProperty(PROP_BED_NUMBER);
		if (StringUtils.isNotBlank(bedNumber)) {
			return bedNumber;
		}

		return "";
	}

	@XmlTransient
	@JsonIgnore
	public boolean isPending() {
		String status = getStatus();
		// Compares against the enum name "SCHEDULED", not the display text "Scheduled"; a null
		// status gives false.
		return RoundScheduleStatus.SCHEDULED.name()
				.equals(status);
	}

	/**
	 * Checks if a visit can be created from this round schedule
	 * @return true if the schedule is pending and no doctorVisitId exists
	 */
	@XmlTransient
	@JsonIgnore
	public boolean canCreateVisit() {
		// A visit id that is already set blocks creation even while the status is still SCHEDULED.
		return isPending() && StringUtils.isBlank(getDoctorVisitId());
	}

	@XmlTransient
	@JsonIgnore
	public RoundScheduleStatus getStatusEnum() {
		// Any unmatched value, null included, maps to SCHEDULED. A status of "Scheduled" gives
		// SCHEDULED here but false from isPending.
		return RoundScheduleStatus.fromNameString(getStatus());
	}

	public void setStatusEnum(RoundScheduleStatus status) {
		// Stores the enum name, the form that isPending and getStatusEnum match against; null
		// clears the status.
		setStatus(status != null ? status.name() : null);
	}

	@XmlTransient
	@JsonIgnore
	public String getScheduledDateDisplay() {
		return DateUtil.formatReportDateWithBrowserTimeOffset(getScheduledDate());
	}

	/**
	 * @see com.telvelix.model.TimedModel#isUpdateSyncTime()
	 */
	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	/**
	 * @see com.telvelix.model.TimedModel#setUpdateSyncTime(boolean)
	 */
	@Override
	public void setUpdateSyncTime(boolean updateSyncTime) {
		this.updateSyncTime = updateSyncTime;
	}

	/**
	 * @see com.telvelix.model.TimedModel#isUpdateLastUpdateTime()
	 */
	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	/**
	 * @see com.telvelix.model.TimedModel#setUpdateLastUpdateTime(boolean)
	 */
	@Override
	public void setUpdateLastUpdateTime(boolean updateLastUpdateTime) {
		this.updateLastUpdateTime = updateLastUpdateTime;
	}

	/**
	 * Adds a status change entry to the history JSON
	 * @param performer The user who changed the status
	 * @param fromStatus Previous status
	 * @param toStatus New status
	 * @param note Optional note/reason
	 */
	public void addStatusChange(User performer, String fromStatus, String toStatus, String note) {
		// Only records the change; the status field itself is not set here. One timestamp serves
		// both the performer time and the history entry, so the two match exactly.
		Date now = new Date();
		String performerId = performer != null ? performer.getId() : null;
		// Without a performer the id is null and the name empty, so getStatusPerformerName then
		// reports "System".
		String performerName = performer != null ? performer.getFullName() : "";

		// Update cached fields
		super.setStatusPerformerId(performerId);
		addProperty(STATUS_PERFORMER_NAME, performerName);
		super.setStatusPerformerTime(now);

		// Create history entry
		StatusChangeEntry entry = new StatusChangeEntry(performerId, performerName, fromStatus, toStatus, now, note);

		// Add to JSON array
		List<StatusChangeEntry> history = getStatusChangeHistoryList();
		// Appends to a freshly parsed copy and writes the whole list back as JSON. If the stored
		// history could not be parsed, this write replaces it with a single entry.
		history.add(entry);

		Gson gson = new Gson();
		super.setStatusChangeHistory(gson.toJson(history));
	}

	/**
	 * Gets the status change history as a list of StatusChangeEntry objects
	 * @return List of status change entries (empty list if none)
	 */
	@XmlTransient
	@JsonIgnore
	public List<StatusChangeEntry> getStatusChangeHistoryList() {
		String historyJson = super.getStatusChangeHistory();
		if (StringUtils.isBlank(historyJson)) {
			// Each call builds a new list, so edits to it are not kept unless written back, as
			// addStatusChange does.
			return new ArrayList<StatusChangeEntry>();
		}

		try {
			Gson gson = new Gson();
			// The TypeToken carries the generic element type, so Gson builds StatusChangeEntry
			// objects rather than generic maps.
			Type listType = new TypeToken<List<StatusChangeEntry>>() {
			}.getType();
			List<StatusChangeEntry> history = gson.fromJson(historyJson, listType);
			return history != null ? history : new ArrayList<StatusChangeEntry>();
		} catch (Exception e) {
			// Any parse failure yields an empty list instead of an exception.
			return new ArrayList<StatusChangeEntry>();
		}
	}

	/**
	 * Gets the name of who performed the last status change
	 * @return Performer name, "Unknown User" if only the performer id is known, or "System" if no performer
	 */
	@XmlTransient
	@JsonIgnore
	public String getStatusPerformerName() {
		// Order of preference: the stored name, then "Unknown User" when only an id exists, else
		// "System".
		String name = getProperty(STATUS_PERFORMER_NAME);
		if (StringUtils.isNotBlank(name)) {
			return name;
		}
		if (StringUtils.isNotBlank(super.getStatusPerformerId())) {
			return "Unknown User";
		}
		return "System";
	}

	@Override
	public String toString() {
		// Uses only stored fields, so printing never triggers a DataProvider lookup.
		return "DoctorRoundSchedule{" + "id='" + getId() + '\'' + ", roundName='" + getRoundName() + '\'' + ", scheduledDate=" + getScheduledDate()
				+ ", scheduledTime='" + getScheduledTime() + '\'' + ", status='" + getStatus() + '\'' + '}';
	}
}
