/*
 * A surgery record that keeps its core fields in the inherited base entity and many extra fields
 * as keys in a JSON property store, which is parsed lazily and cached in a transient object.
 * Related entities (patient, doctors, menu and surgery items, room, bed) are stored by id. Each is
 * loaded through DataProvider on request, and most are cached until the stored id changes. Their
 * names are also written into properties, so display getters work without loading the entity.
 * Diagnosis, medicine and equipment lists are held as JSON arrays. Each add reads the whole list,
 * appends the item and writes the list back.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.PosLog;
import com.telvelix.model.base.BaseSurgeryInfo;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.GsonUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.XMLTransientUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelbeno.rest.service.ServiceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true,value= {})
@XmlRootElement
public class SurgeryInfo extends BaseSurgeryInfo implements PropertyContainer2, TimedModel {

	private static final long serialVersionUID = 1L;
	// Parsed form of the properties string, built on first use by getPropertyStore. It is
	// transient, so it is rebuilt from the string after deserialization.
	private transient JsonObject propertiesContainer;
	// Flags reported through TimedModel; by default the last-update time is refreshed and the sync
	// time is not.
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	// Lookup caches filled by the getters below; they are transient and are not carried through
	// Java serialization.
	private transient Patient patient;
	private transient Doctor approveByDoctor;
	
	private transient MenuItem surgeryItem;
	
	private transient Room otRoom;
	private transient Bed otBed;

	public SurgeryInfo() {}

	public SurgeryInfo(String id) {
		super(id);
	}
	
	// Clears the old id, cached patient and copied name fields first, so a null argument leaves no
	// patient at all. A Customer is accepted, so the cached Patient field stays empty until
	// getPatient loads it by id.
	public void setPatient(Customer patient) {
		removePatient();
		
		if (patient == null)
			return;
		this.setPatientId(patient.getId());
		this.addProperty("patient.first_name", patient.getFirstName());
		this.addProperty("patient.last_name", patient.getLastName());
		this.addProperty("patient.name", patient.getName());
		this.addProperty("patient.mobile_no", patient.getMobileNo());
	}

	@XmlTransient
	@JsonIgnore
	public Patient getPatient() {
		// Once loaded, the cached patient is returned without rechecking the id; removePatient is
		// what resets it.
		if(patient!=null) {
			return patient;
		}
		String patientId = getPatientId();
		if(StringUtils.isEmpty(patientId)){
			return null;
		}
		patient = DataProvider.get().getObjectOf(Patient.class, patientId);
		return patient;
	}
	
	public void setAnesthesiologist(Doctor anesthesiologist) {
		if (anesthesiologist != null) {
			setAnesthesiologistId(anesthesiologist.getId());
			setAnesthesiologistName(anesthesiologist.getName());
		}else {
			setAnesthesiologistId(null);
			setAnesthesiologistName(null);
		}
	}

	// No caching here: each call with a non-blank id performs a fresh DataProvider lookup.
	@XmlTransient
	@JsonIgnore
	public Doctor getAnesthesiologist() {
		String anesthesiologistId = getAnesthesiologistId();
		if (StringUtils.isBlank(anesthesiologistId)) {
			return null;
		}
		return DataProvider.get().getObjectOf(Doctor.class, anesthesiologistId);
	}
	
	public void setMenuItem(MenuItem menuItem) {
		if (menuItem != null) {
			this.putMenuItemId(menuItem.getId());
		}
		else {
			this.putMenuItemId(null);
		}
	}
	
	@XmlTransient
	@JsonIgnore
	public MenuItem getMenuItem() {
		// The menu item id lives in the property store under "menuItem_id", not in a base column;
		// getMenuItemId turns a blank value into null.
		String menuItemId = this.getMenuItemId();
		if (StringUtils.isBlank(menuItemId)) {
			return null;
		}
		return DataProvider.get().getObjectOf(MenuItem.class, menuItemId);
	}

	public void removePatient() {
		this.setPatientId(null);
		patient = null;
		this.removeProperty("patient.first_name");
		this.removeProperty("patient.last_name");
		this.removeProperty("patient.name");
		this.removeProperty("patient.mobile_no");
	}
	
	@XmlTransient
	public String getPatientName() {
		// Prefers the loaded patient; otherwise falls back to the name copied into properties by
		// setPatient, or "" if none was stored.
		if(patient!=null) return patient.getName();
		return this.getProperty("patient.name", "");
	}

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
	
	@Override
	public JsonObject getPropertyStore() {
		// Parses at most once per instance; an empty properties string yields a fresh empty object
		// rather than a parse.
		if(propertiesContainer!=null) {
			return propertiesContainer;
		}
		String jsonProperties = super.getProperties();
		if(StringUtils.isEmpty(jsonProperties)) {
			propertiesContainer = new JsonObject();
		}
		else {
			propertiesContainer = new Gson().fromJson(jsonProperties, JsonObject.class);
		}
		return propertiesContainer;
	}
	
	public String getQuantityDisplay() {
		// For example, a quantity of 2 gives "2 Bag".
		Integer qty = getQuantity();
		return qty + " Bag";
	}
	
	public String getVolumeDisplay() {
		String volumeDisplay = "";
		Double volume = getVolume();
		// A zero or negative volume shows no number, so the result is only the unit with a leading
		// space, e.g. " ml".
		if(volume>0) {
			volumeDisplay = NumberUtil.formatNumberIfNeeded(volume);
		}
		
		String unit = getUnit();
		// A blank unit defaults to "ml"; for example, volume 250 with unit "L" gives the formatted
		// number followed by " L".
		if(StringUtils.isNotBlank(unit)) {
			volumeDisplay += " " + unit; 
		}
		else {
			volumeDisplay += " ml"; 
		}
		
		return volumeDisplay;
	}
	
	public void putSurgeryInfoDiagnosisItems(List<SurgeryDiagnosisItem> surgeryDiagnosisItems) {
		String json = GsonUtil.createGson().toJson(surgeryDiagnosisItems);
		setSurgeryDiagnosisItems(json);
	}

	public void addTodiagnosisItems(SurgeryDiagnosisItem surgeryDiagnosisItem) {
		// Parses without a try/catch, so malformed stored JSON makes this add throw instead of
		// silently starting a new list.
		String surgeryDiagnosisItemsString = getSurgeryDiagnosisItems();
		List<SurgeryDiagnosisItem> surgeryInfoDiagnosisItems = new ArrayList<SurgeryDiagnosisItem>();
		if (StringUtils.isNotEmpty(surgeryDiagnosisItemsString)) {
			surgeryInfoDiagnosisItems = GsonUtil.createGson().fromJson(surgeryDiagnosisItemsString, new TypeToken<ArrayList<SurgeryDiagnosisItem>>() {
			}.getType());
		}
		surgeryInfoDiagnosisItems.add(surgeryDiagnosisItem);
		putSurgeryInfoDiagnosisItems(surgeryInfoDiagnosisItems);
	}

	public List<SurgeryDiagnosisItem> getSurgeryInfoDiagnosisItems() {
		List<SurgeryDiagnosisItem> surgeryDiagnosisItems	= new ArrayList<SurgeryDiagnosisItem>();
		try {
			String surgeryDiagnosisItemsString = getSurgeryDiagnosisItems();
			// An empty string, or a parse failure (logged), yields an empty list rather than null.
			if (StringUtils.isEmpty(surgeryDiagnosisItemsString))
				return surgeryDiagnosisItems;

			surgeryDiagnosisItems = GsonUtil.createGson().fromJson(surgeryDiagnosisItemsString, new TypeToken<ArrayList<SurgeryDiagnosisItem>>() {
			}.getType());
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return surgeryDiagnosisItems ;
		
	}
	
	public void putSurgeryInfoMedicineItems(List<SurgeryMedicineItem> surgeryMedicineItems) {
		String json = GsonUtil.createGson().toJson(surgeryMedicineItems);
		setSurgeryMedicineItems(json);
	}

	public void addTomedicineItems(SurgeryMedicineItem surgeryMedicineItem) {
		// Reads through the tolerant getter, so if the stored JSON cannot be parsed the list
		// restarts empty. The stored value is then replaced by a list holding only the new item.
		List<SurgeryMedicineItem> surgeryInfoMedicineItems = getSurgeryInfoMedicineItems();
		surgeryInfoMedicineItems.add(surgeryMedicineItem);
		putSurgeryInfoMedicineItems(surgeryInfoMedicineItems);
	}
	
	public List<SurgeryMedicineItem> getSurgeryInfoMedicineItems() {
		List<SurgeryMedicineItem> surgeryMedicineItems	= new ArrayList<SurgeryMedicineItem>();
		try {
			String surgeryMedicineItemsString = getSurgeryMedicineItems();
			if (StringUtils.isEmpty(surgeryMedicineItemsString))
				return surgeryMedicineItems;

			surgeryMedicineItems = GsonUtil.createGson().fromJson(surgeryMedicineItemsString, new TypeToken<ArrayList<SurgeryMedicineItem>>() {
			}.getType());
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return surgeryMedicineItems ;
		
	}
	
	public void putSurgeryInfoEquipmentItems(List<SurgeryEquipmentItem> equipmentItems) {
		String json = GsonUtil.createGson().toJson(equipmentItems);
		// Equipment items are kept in the property store under "equipmentItems", not in a
		// dedicated base field; reading defaults to "[]".
		addProperty("equipmentItems", json);
	}
	
	public void addToequipmentItems(SurgeryEquipmentItem surgeryEquipmentItem) {
		List<SurgeryEquipmentItem> equipmentItems = getEquipmentItems();
		equipmentItems.add(surgeryEquipmentItem);
		putSurgeryInfoEquipmentItems(equipmentItems);
	}
	
	public List<SurgeryEquipmentItem> getEquipmentItems() {
		return GsonUtil.convertJSONToList(getProperty("equipmentItems", "[]"), SurgeryEquipmentItem.class);
	}
	
	public void setSurgeryItem(MenuItem surgeryItem) {
		// Caches the item and also stores its id and display name, so getSurgeryName works even
		// after the cache is lost.
		this.surgeryItem = surgeryItem;
		if(surgeryItem != null) {
			this.setSurgeryItemId(surgeryItem.getId());
			this.putSurgeryName(surgeryItem.getDisplayName());
		}
		else {
			this.setSurgeryItemId(null);
			this.putSurgeryName(null);
		}
	}
	
	private void putSurgeryName(String displayName) {
		addProperty("surgery_name", displayName);
	}

	@XmlTransient
	@JsonIgnore
	public MenuItem getSurgeryItem() {
		String surgeryItemId = getSurgeryItemId();
		if (StringUtils.isBlank(surgeryItemId)) {
			return null;
		}
		// The cache is used only while its id matches the stored id; after setSurgeryItemId
		// changes, the next call reloads.
		if(surgeryItem != null && surgeryItemId.equals(surgeryItem.getId())) {
			return surgeryItem;
		}
		this.surgeryItem = DataProvider.get().getObjectOf(MenuItem.class, surgeryItemId);
		return this.surgeryItem;
	}

	@XmlTransient
	public String getSurgeryName() {
		// A cached item's current display name wins over the name copied into properties at set
		// time.
		if(surgeryItem != null) {
			return surgeryItem.getDisplayName();
		}
		return this.getProperty("surgery_name", "");
	}
	
	public String getRequestedDateDisplay() {
		Date requestedDate = getRequestedDate();
		if (requestedDate == null) {
			return "";
		}
		return DateUtil.formatReportShortDateWithBrowserTimeOffset(requestedDate);
	}
	
	public String getRequestedTimeDisplay() {
		String requestedTime = getRequestedTime();
		if (StringUtils.isNotBlank(requestedTime)) {
			return requestedTime;
		}
		return "";
	}
	
	public String getRequestedDateAndTimeDisplay() {
		Date requestedDate = getRequestedDate();
		if (requestedDate == null) {
			return "";
		}
		String requestedTime = getRequestedTime();
		
		// The separate time string is merged into the date before formatting, so both appear in
		// one value.
		return DateUtil.formatReportDateWithBrowserTimeOffset(DateUtil.mergeDateAndTime(requestedDate, requestedTime));
	}
	
	public String getApprovedDateDisplay() {
		Date approvedDate = getApprovedDate();
		if (approvedDate == null) {
			return "";
		}
		return DateUtil.formatReportShortDateWithBrowserTimeOffset(approvedDate);
	}
	
	public String getApprovedTimeDisplay() {
		String approvedTime = getApprovedTime();
		if (StringUtils.isNotBlank(approvedTime)) {
			return approvedTime;
		}
		return "";
	}
	
	public String getUrgencyLevelDisplay() {
		String urgencyLevel = getUrgencyLevel();
		if (StringUtils.isNotBlank(urgencyLevel)) {
			UrgencyLevel urgencyLevelValue = UrgencyLevel.valueOf(urgencyLevel);
			if(urgencyLevelValue != null) {
				return urgencyLevelValue.toString();
			}
		}
		return "";
	}
	
	public String getSurgeryStatusDisplay() {
		// Unlike the procedure status below, there is no blank check here; the status string is
		// passed straight to OTStatus.fromNameString.
		return OTStatus.fromNameString(getSurgeryStatus()).getDisplayString();
	}
	
	public String getSurgeryProcedureStatusDisplay() {
		String surgeryProcedureStatus = getSurgeryProcedureStatus();
		if(StringUtils.isNotBlank(surgeryProcedureStatus)) {
			return OTProcedureStatus.fromNameString(surgeryProcedureStatus).getDisplayString();
		}
		return "";
	}
	
	public Doctor getApprovedByDoctor() {
		String approvedByDoctorId = this.getApprovedById();
		if (StringUtils.isBlank(approvedByDoctorId)) {
			return null;
		}

		// Same id-checked cache pattern as getSurgeryItem; a changed approver id forces a reload.
		if (approveByDoctor != null && approvedByDoctorId.equals(approveByDoctor.getId())) {
			return approveByDoctor;
		}
		approveByDoctor = DataProvider.get().getObjectOf(Doctor.class, approvedByDoctorId);
		return approveByDoctor;
	}

	@XmlTransient
	@JsonIgnore
	public void setApprovedByDoctor(Doctor approveByDoctor) {
		this.approveByDoctor = approveByDoctor;
		if (approveByDoctor != null) {
			this.setApprovedById(approveByDoctor.getId());
			this.putApprovedByName(approveByDoctor.getName());
		}
		else {
			this.setApprovedById(null);
			this.putApprovedByName(null);
		}
	}

	public void putApprovedByName(String surgeonName) {
		// The approver's name is stored under "approved_by.surgeon_name" whatever kind of doctor
		// approved.
		addProperty("approved_by.surgeon_name", surgeonName);
	}

	@XmlTransient
	public String getApprovedByName() {
		return getProperty("approved_by.surgeon_name", "");
	}
	
	public String getSurgeonName() {
		String doctorName = "";
		List<Customer> surgeons = this.getSurgeons();
		if(surgeons != null && !surgeons.isEmpty()) {
			// Names are joined in list order with ", ", e.g. two surgeons give "Name1, Name2"; no
			// surgeons gives "".
			doctorName = surgeons.stream()
					.map(d->d.getName())
					.collect(Collectors.joining(", "));
		}
		return doctorName;
	}
	
	public String getNurseName() {
		String nurseName = "";
		List<User> nurse = this.getScrubNurses();
		if(nurse != null && !nurse.isEmpty()) {
			nurseName = nurse.stream()
				.map(d->d.getFullName())
				.collect(Collectors.joining(", "));
		}
		return nurseName;
	}
	
	public Room getOTRoom() {
		String roomId = this.getOtRoomId();
		if (StringUtils.isBlank(roomId)) {
			return null;
		}

		if (otRoom != null && roomId.equals(otRoom.getId())) {
			return otRoom;
		}
		otRoom = DataProvider.get().getObjectOf(Room.class, roomId);
		return otRoom;
	}

	@XmlTransient
	@JsonIgnore
	public void setOTRoom(Room otRoom) {
		this.otRoom = otRoom;
		if (otRoom != null) {
			this.setOtRoomId(otRoom.getId());
			this.putOtRoomName(otRoom.getName());
		}
		else {
			this.setOtRoomId(null);
			this.putOtRoomName(null);
		}
	}
	
	private void putOtRoomName(String otRoomName) {
		addProperty("ot_room_name", otRoomName);
	}
	
	@XmlTransient
	public String getOtRoomName() {
		return getProperty("ot_room_name", "");
	}
	
	public Bed getOTBed() {
		String bedId = this.getOtBedId();
		if (StringUtils.isBlank(bedId)) {
			return null;
		}

		if (otBed != null && bedId.equals(otBed.getId())) {
			return otBed;
		}
		otBed = DataProvider.get().getObjectOf(Bed.class, bedId);
		return otBed;
	}

	@XmlTransient
	@JsonIgnore
	public void setOTBed(Bed otBed) {
		// Setting a bed also sets the room from the bed's room when it has one. Clearing the bed
		// leaves the room unchanged.
		this.otBed = otBed;
		if (otBed != null) {
			this.setOtBedId(otBed.getId());
			this.putOtBedName(otBed.getNameDisplay());
			Room room = otBed.getRoom();
			if(room != null) {
				this.setOTRoom(room);
			}
		}
		else {
			this.setOtBedId(null);
			this.putOtBedName(null);
		}
	}
	
	private void putOtBedName(String otRoomName) {
		addProperty("ot_bed_name", otRoomName);
	}
	
	@XmlTransient
	public String getOtBedName() {
		return getProperty("ot_bed_name", "");
	}
	
	public String getOTNote() {
		return getProperty("ot_note","");
	}
	
	public void putOTNote(String otNote) {
		addProperty("ot_note", otNote);
	}
	
	public String getIntraoperativeComplications() {
		return getProperty("complications.intraoperative","");
	}
	
	public void putIntraoperativeComplications(String otNote) {
		addProperty("complications.intraoperative", otNote);
	}
	
	public String getPostoperativeComplications() {
		return getProperty("complications.postoperative","");
	}
	
	public void putPostoperativeComplications(String otNote) {
		addProperty("complications.postoperative", otNote);
	}
	
	public String getSeverityComplicationDisplay() {
		String severityComplication = getSeverityComplication();
		if (StringUtils.isNotBlank(severityComplication)) {
			return OTComplicationSeverity.fromNameString(severityComplication).toString();
		}
		return "";
	}
	
	public String getSeverityComplication() {
		return getProperty("complications.severity","");
	}
	
	public void putSeverityComplication(String severityComplication) {
		addProperty("complications.severity", severityComplication);
	}
	
	public String getTemparature() {
		return getProperty("temparature");
	}
	
	public void putTemparature(String temparature) {
		addProperty("temparature", temparature);
	}

	public String getBloodPressureDisplay() {
		// Only the diastolic key is checked; for example, up 120 and down 80 give "120/80".
		if(hasProperty("pressure.down")) {
			return getPressureUp() + "/" + getPressureDown();
		}
		return "";
	}
	
	public Integer getPressureUp() {
		return getIntProperty("pressure.up");
	}
	
	public void putPressureUp(int pressureUp) {
		addIntProperty("pressure.up", pressureUp);
	}
	
	public Integer getPressureDown() {
		return getIntProperty("pressure.down");
	}
	
	public void putPressureDown(int pressureDown) {
		addIntProperty("pressure.down", pressureDown);
	}
	
	public Integer getHeartBitPerMinute() {
		return getIntProperty("heartBitPerMinute");
	}
	
	public void putHeartBitPerMinute(int heartBitPerMinutes) {
		addIntProperty("heartBitPerMinute", heartBitPerMinutes);
	}
	
	// Stored as a string by putOxygenSaturation but read back as a double through
	// getDoubleProperty.
	public double getOxygenSaturation() {
		return getDoubleProperty("oxygenSaturation");
	}
	
	public void putOxygenSaturation(String oxygenSaturation) {
		addProperty("oxygenSaturation", oxygenSaturation);
	}
	
	// Records who changed the surgery status as id plus full name; null clears both by storing
	// nulls.
	public void putSurgeryStatusPerformedBy(User compliteBy) {
		if (compliteBy != null) {
			this.putSurgeryStatusPerformedUserId(compliteBy.getId());
			this.putSurgeryStatusPerformedUserName(compliteBy.getFullName());
		}
		else {
			this.putSurgeryStatusPerformedUserId(null);
			this.putSurgeryStatusPerformedUserName(null);
		}
	}
	
	public String getSurgeryStatusPerformedUserId() {
		return getProperty("surgery_status.performed_user_id","");
	}
	
	public void putSurgeryStatusPerformedUserId(String userId) {
		addProperty("surgery_status.performed_user_id", userId);
	}
	
	public String getSurgeryStatusPerformedUserName() {
		return getProperty("surgery_status.performed_user_name","");
	}
	
	public void putSurgeryStatusPerformedUserName(String userName) {
		addProperty("surgery_status.performed_user_name", userName);
	}
	
	public Date getSurgeryStatusTime() {
		return getDateProperty("surgery.status_time");
	}
	
	public void putSurgeryStatusTime(Date surgeryStatusTime) {
		addDateProperty("surgery.status_time", surgeryStatusTime);
	}
	
	public Integer getBloodLossVolume() {
		return getIntProperty("surgery.blood_loss");
	}
	
	public void putBloodLossVolume(int bloodVolume) {
		addIntProperty("surgery.blood_loss", bloodVolume);
	}
	
	public Integer getBloodAdministered() {
		return getIntProperty("surgery.blood_administered");
	}
	
	public void putBloodAdministered(int bagQty) {
		addIntProperty("surgery.blood_administered", bagQty);
	}
	
	public String getAnatomicalLocation() {
		return getProperty("surgery.anatomical_location");
	}
	
	public void putAnatomicalLocation(String anatomicalLocation) {
		addProperty("surgery.anatomical_location", anatomicalLocation);
	}
	
	public String getTypeOfSpecimen() {
		return getProperty("surgery.type_of_specimen");
	}
	
	public void putTypeOfSpecimen(String typeOfSpecimen) {
		addProperty("surgery.type_of_specimen", typeOfSpecimen);
	}
	
	public String getSizeOrDimensions() {
		return getProperty("surgery.size_or_dimensions","");
	}
	
	public void putSizeOrDimensions(String sizeOrDimensions) {
		addProperty("surgery.size_or_dimensions", sizeOrDimensions);
	}
	
	public String getSpecimenDestination() {
		return getProperty("surgery.specimen_destination","");
	}
	
	public void putSpecimenDestination(String specimenDestination) {
		addProperty("surgery.specimen_destination", specimenDestination);
	}
	
	public Ticket getTicket() {
		// A missing or blank property, or a failed conversion (logged), returns null.
		String ticketProperty = this.getProperty("ticket");
		if (StringUtils.isBlank(ticketProperty)) {
			return null;
		}
		try {
			return ServiceUtils.convertJsonToTicket(ticketProperty);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return null;
	}
	
	public void putTicket(Ticket ticket) throws Exception {
		// The ticket is prepared with XMLTransientUtil before conversion. Conversion errors
		// propagate to the caller instead of being logged.
		XMLTransientUtil.makeXMLTransient(ticket);
		String ticketJson = ServiceUtils.convertTicketToJson(ticket);
		addProperty("ticket", ticketJson);
	}
	
	public void putCancelReason(String cancelReason) {
		addProperty("cancelReason", cancelReason);
	}
	public String getCancelReason() {
		return getProperty("cancelReason");
	}
	
	public String getMenuItemId() {
		String property = this.getProperty("menuItem_id");
		if (StringUtils.isBlank(property)) {
			return null;
		}
		return property;
	}
	public void putMenuItemId(String menuItemId) {
		addProperty("menuItem_id", menuItemId);
	}
	
	@Override
	public void addTosurgeons(Customer customer) {
		// Besides adding to the base list, the single surgeon_id/surgeon_name properties are
		// overwritten. After adding A then B, they hold B.
		super.addTosurgeons(customer);
		setSurgeon(customer);
	}
	
	public void setSurgeon(Customer surgeon) {
		if(surgeon != null) {
			this.putSurgeonId(surgeon.getId());
			this.putSurgeonNameToProperty(surgeon.getName());
		}
		else {
			// Null removes the keys rather than storing null values.
			removeProperty("surgeon_name");
			removeProperty("surgeon_id");
		}
	}

	public void putSurgeonId(String surgeonId) {
		addProperty("surgeon_id", surgeonId);
	}
	
	public String getSurgeonId() {
		return getProperty("surgeon_id");
	}
	
	public void putSurgeonNameToProperty(String surgeonName) {
		addProperty("surgeon_name", surgeonName);
	}
	
	public String getSurgeonNameFromProperty() {
		return getProperty("surgeon_name");
	}
	
}
