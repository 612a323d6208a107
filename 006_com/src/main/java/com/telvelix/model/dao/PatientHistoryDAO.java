/*
 * Keeps one PatientHistory record per clinical source (admission booking, doctor visit, nurse
 * visit, prescription), keyed by the ref type name plus the source id, and reads a patient's
 * timeline back. Each save method looks the record up by that pair. If none is found it builds a
 * new one with create date, ref id, type and a fixed summary. It then overwrites vitals, problems,
 * diagnoses, medications and notes from the source, and saves or updates depending on whether the
 * record already has an id. Overloads without a session pass null, which routes lookup and
 * persistence through this DAO's own session-opening methods.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Customer;
import com.telvelix.model.DoctorVisit;
import com.telvelix.model.DoctorVisitDiagnosisItem;
import com.telvelix.model.DoctorVisitMedicineItem;
import com.telvelix.model.NurseVisit;
import com.telvelix.model.Patient;
import com.telvelix.model.PatientAllergy;
import com.telvelix.model.PatientBookingStatus;
import com.telvelix.model.PatientHistory;
import com.telvelix.model.PatientHistory.HistoryRefType;
import com.telvelix.model.Prescription;
import com.telvelix.model.PrescriptionItem;
import com.telvelix.model.ProductType;
import com.telvelix.model.Severity;
import com.telvelix.model.Symptom;
import com.telvelix.model.User;
import com.telvelix.model.base.BasePatientHistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class PatientHistoryDAO extends BasePatientHistoryDAO {

	/**
	 * The save, update and saveOrUpdate overrides each call updateTime on the entity before
	 * delegating to the base DAO.
	 */
	@Override
	protected Serializable save(Object entity, Session session) {
		updateTime(entity);
		return super.save(entity, session);
	}

	@Override
	protected void update(Object entity, Session session) {
		updateTime(entity);
		super.update(entity, session);
	}

	protected void saveOrUpdate(Object entity, Session session) {
		updateTime(entity);
		super.saveOrUpdate(entity, session);
	}

	// Soft delete: the history is only flagged as deleted.
	protected void delete(Object entity, Session session) {
		// Entities that are not PatientHistory are ignored, so nothing is flagged or written for
		// them.
		if (entity instanceof PatientHistory) {
			PatientHistory patientHistory = (PatientHistory) entity;
			patientHistory.setDeleted(Boolean.TRUE);
			super.update(patientHistory, session);
		}
	}
	
	public PatientHistory getPatientHistory(HistoryRefType historyRefType, String refId) {
		// The session is closed on return, so the returned history is detached from it.
		try (Session session = createNewSession()) {
			return getPatientHistory(historyRefType, refId, session);
		}
	}
	public PatientHistory getPatientHistory(HistoryRefType historyRefType, String refId, Session session) {
		// A null type or blank ref id returns null without querying, which makes the save methods
		// build a new history.
		if (historyRefType == null || StringUtils.isBlank(refId)) return null;
		Criteria criteria = session.createCriteria(PatientHistory.class);
		criteria.add(Restrictions.eq(PatientHistory.PROP_HISTORY_REF_TYPE, historyRefType.name()));
		criteria.add(Restrictions.eq(PatientHistory.PROP_REF_ID, refId));
		// Limiting to one row keeps uniqueResult from throwing when duplicates exist; with no
		// ordering, which duplicate comes back is not fixed.
		criteria.setMaxResults(1);
		return (PatientHistory) criteria.uniqueResult();
	}

	public void saveAdmissionHistory(BookingInfo booking) {
		saveAdmissionHistory(booking, null);
	}

	public void saveAdmissionHistory(BookingInfo booking, Session session) {
		PatientHistory patientHistory = session == null ? getPatientHistory(HistoryRefType.BOOKING_INFO, booking.getId())
				: getPatientHistory(HistoryRefType.BOOKING_INFO, booking.getId(), session);
		// The holder lets the lambdas below reach the history even though the variable is
		// reassigned when a new one is created.
		AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
		if (historyAtomic.get() == null) {
			PatientHistory history = new PatientHistory();
			history.setCreateDate(booking.getCreatedDate());
			history.setRefId(booking.getId());
			history.setHistoryRefType(HistoryRefType.BOOKING_INFO.name());
			history.setSummary("Admission info");
			historyAtomic.set(history);
		}
		// Patient, doctor and vitals are rewritten on every call, so re-saving an edited booking
		// refreshes an existing history.
		historyAtomic.get().setPatientId(booking.getCustomerId());
		historyAtomic.get().setDoctorId(booking.getDoctorId());
		historyAtomic.get().putDoctorName(booking.getDoctorName());
		// The release date is only put for a DISCHARGED booking; for other statuses this call
		// leaves whatever the history already carries.
		if (PatientBookingStatus.DISCHARGED.name().equals(booking.getStatus())) {
			historyAtomic.get().putBookingReleaseDate(booking.getToDate());
		}
		// The booking must have a customer, since its approximate age is read without a null
		// check.
		Customer patient = booking.getCustomer();
		historyAtomic.get().putPatientVital(historyAtomic.get().new PatientVital(patient.getApproxAge(), 
				booking.getPatientHeightInCm(), 
				booking.getPatientWeight(), 
				booking.getPatientPressureUp(), 
				booking.getPatientPressureDown(), 
				booking.getPatientTemperature(), 
				booking.getPatientBpm()));
		List<Symptom> symptoms = booking.getSymptoms();
		if (symptoms != null && !symptoms.isEmpty()) {
			// Only symptom names are kept; an empty or null list skips the put, so an existing
			// history keeps its earlier problems.
			historyAtomic.get().putProblems(symptoms.stream().map(t->t.getName()).collect(Collectors.toList()));
		}
		List<PatientAllergy> patientAllergies = booking.getPatientAllergies();
		if (patientAllergies != null && !patientAllergies.isEmpty()) {
			// Each allergy's stored severity string is converted through Severity.fromString to
			// its display text.
			historyAtomic.get().putAllergies(patientAllergies.stream().map(t->
					historyAtomic.get().new PatientAllergy(t.getAllergyName(), Severity.fromString(t.getSeverity()).getDisplayString()))
					.collect(Collectors.toList()));
		}
		historyAtomic.get().setNote(booking.getNote());
		// A non-blank id means the history came from the database and needs an update; otherwise
		// it is new and is saved. With a session, the session's own update or save is used instead
		// of this DAO's overrides.
		if (StringUtils.isNotBlank(historyAtomic.get().getId())) {
			if (session == null) update(historyAtomic.get());
			else session.update(historyAtomic.get());
		} else {
			if (session == null) save(historyAtomic.get());
			else session.save(historyAtomic.get());
		}
	}

	public void saveDoctorVisitHistory(DoctorVisit doctorVisit) {
		saveDoctorVisitHistory(doctorVisit, null);
	}

	public void saveDoctorVisitHistory(DoctorVisit doctorVisit, Session session) {
		PatientHistory patientHistory = session == null ? getPatientHistory(HistoryRefType.DOCTOR_VISIT, doctorVisit.getId())
				: getPatientHistory(HistoryRefType.DOCTOR_VISIT, doctorVisit.getId(), session);
		AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
		if (historyAtomic.get() == null) {
			PatientHistory history = new PatientHistory();
			history.setCreateDate(doctorVisit.getCreatedDate());
			history.setRefId(doctorVisit.getId());
			history.setHistoryRefType(HistoryRefType.DOCTOR_VISIT.name());
			// Unlike the admission case, the patient id is only set when the history is first
			// created.
			history.setPatientId(doctorVisit.getPatientId());
			history.setSummary("Doctor visited");
			historyAtomic.set(history);
		}
		historyAtomic.get().setDoctorId(doctorVisit.getDoctorId());
		historyAtomic.get().putDoctorName(doctorVisit.getDoctorName());		
		// Problems are put even when null or empty, unlike diagnoses, medications and
		// instructions, which are skipped when empty.
		historyAtomic.get().putProblems(doctorVisit.getProblems());
		List<DoctorVisitDiagnosisItem> diagnosisItems = doctorVisit.getDiagnosisItems();
		if (diagnosisItems != null && !diagnosisItems.isEmpty()) {
			historyAtomic.get().putPatientDiagnoses(diagnosisItems.stream()
					.map(t->historyAtomic.get().new PatientDiagnosis(t.getName()))
					.collect(Collectors.toList()));
		}
		List<DoctorVisitMedicineItem> medicineItems = doctorVisit.getMedicineItems();
		if (medicineItems != null && !medicineItems.isEmpty()) {
			historyAtomic.get().putPatientMedications(medicineItems.stream()
					.map(t->historyAtomic.get().new PatientMedication(t.getItemNameAsString(), t.getInstructionDisplay(false, false)))
					.collect(Collectors.toList()));
		}
		List<String> instructions = doctorVisit.getInstructions();
		if (instructions != null && !instructions.isEmpty()) {
			historyAtomic.get().putInstructions(instructions);
		}
		historyAtomic.get().setNote(doctorVisit.getNotes());
		if (StringUtils.isNotBlank(historyAtomic.get().getId())) {
			if (session == null) update(historyAtomic.get());
			else session.update(historyAtomic.get());
		} else {
			if (session == null) save(historyAtomic.get());
			else session.save(historyAtomic.get());
		}
	}

	public void saveNurseVisitHistory(NurseVisit nurseVisit) {
		saveNurseVisitHistory(nurseVisit, null);
	}

	public void saveNurseVisitHistory(NurseVisit nurseVisit, Session session) {
		PatientHistory patientHistory = session == null?getPatientHistory(HistoryRefType.NURSE_VISIT, nurseVisit.getId())
				: getPatientHistory(HistoryRefType.NURSE_VISIT, nurseVisit.getId(), session);
		AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
		// No lambdas use the history here, so a plain local variable carries it after the holder.
		PatientHistory history = historyAtomic.get();
		if (history == null) {
			history = new PatientHistory();
			history.setCreateDate(nurseVisit.getCreatedDate());
			history.setRefId(nurseVisit.getId());
			history.setHistoryRefType(HistoryRefType.NURSE_VISIT.name());
			history.setPatientId(nurseVisit.getPatientId());
			history.setSummary("Nurse visited");
		}
		User nurse = nurseVisit.getNurse();
		// A visit without a nurse leaves the nurse name untouched.
		if (nurse != null) {
			history.putNurseName(nurse.getFullName());
		}
		// The visit must have a patient, whose approximate age feeds the vitals.
		Patient patient = nurseVisit.getPatient();
		history.putPatientVital(history.new PatientVital(patient.getApproxAge(), nurseVisit.getPatientHeightInCm(), nurseVisit.getPatientWeight(),
				nurseVisit.getPressureUp(), nurseVisit.getPressureDown(), nurseVisit.getTemparature(), nurseVisit.getHeartBitPerMinute()));
		history.putProblems(nurseVisit.getProblems());
		history.setNote(nurseVisit.getNotes());
		if (StringUtils.isNotBlank(history.getId())) {
			if (session == null) update(history);
			else session.update(history);
		} else {
			if (session == null) save(history);
			else session.save(history);
		}
	}

	public void savePrescriptionHistory(Prescription prescription) {
		savePrescriptionHistory(prescription, null);
	}
	
	public void savePrescriptionHistory(Prescription prescription, Session session) {
		// The lookup always uses its own new session, even when a session is passed; only the
		// final save or update uses the passed session.
		AtomicReference<PatientHistory> historyAtomic = new AtomicReference<PatientHistory>(
				getPatientHistory(HistoryRefType.PRESCRIPTION, prescription.getId()));
		// Doctor id and name are set only when the history is created, so later calls do not
		// change them.
		if (historyAtomic.get() == null) {
			PatientHistory history = new PatientHistory();
			history.setCreateDate(prescription.getCreatedDate());
			history.setRefId(prescription.getId());
			history.setDoctorId(prescription.getDoctorId());
			history.putDoctorName(prescription.getDoctorName());
			history.setHistoryRefType(HistoryRefType.PRESCRIPTION.name());
			history.setSummary("Prescription");
			historyAtomic.set(history);
		}
		historyAtomic.get().setPatientId(prescription.getPatientId());
		Customer patient = prescription.getPatient();
		historyAtomic.get().putPatientVital(
				historyAtomic.get().new PatientVital(patient.getApproxAge(), prescription.getHeightInCM(), prescription.getWeightInKG(),
				prescription.getBpUp(), prescription.getBpDown(), prescription.getTemparature(), prescription.getBpm()));
		historyAtomic.get().putProblems(prescription.getProblems());
		// partitioningBy always yields both keys, so pathology items become diagnoses and all
		// others become medications. For example, items [pathology X, medicine Y] give diagnoses
		// [X] and medications [Y]. The item list itself must be non-null.
		Map<Boolean, List<PrescriptionItem>> partitioned = prescription.getItems().stream()
				.collect(Collectors.partitioningBy(t -> ProductType.PATHOLOGY.name().equals(t.getProductType())));
		List<PrescriptionItem> diagnosisItems = partitioned.get(true);
		List<PrescriptionItem> medicineItems = partitioned.get(false);
		if (diagnosisItems != null && !diagnosisItems.isEmpty()) {
			historyAtomic.get().putPatientDiagnoses(
					diagnosisItems.stream().map(t -> historyAtomic.get().new PatientDiagnosis(t.getName())).collect(Collectors.toList()));
		}
		if (medicineItems != null && !medicineItems.isEmpty()) {
			historyAtomic.get()
					.putPatientMedications(medicineItems.stream().map(t -> historyAtomic.get().new PatientMedication(
							t.getMenuItem().getDisplayName(), t.getInstructionDisplay(false, false))).collect(Collectors.toList()));
		}
		historyAtomic.get().setNote(prescription.getNotes());
		if (StringUtils.isNotBlank(historyAtomic.get().getId())) {
			if (session == null) update(historyAtomic.get());
			else session.update(historyAtomic.get());
		} else {
			if (session == null) save(historyAtomic.get());
			else session.save(historyAtomic.get());
		}
	}

	public List<PatientHistory> findHistories(String patientId, Date fromDate, Date toDate) {
		return findHistories(patientId, fromDate, toDate, false);
	}

	public List<PatientHistory> findHistories(String patientId, Date fromDate, Date toDate, boolean skipNurseVisits) {
		// A patient id is mandatory here, unlike findLatestHistoriesByPatientId, which returns an
		// empty list for a blank id.
		if (StringUtils.isBlank(patientId)) throw new PosException("Patient ID is required");
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PatientHistory.class);
			criteria.add(Restrictions.eq(PatientHistory.PROP_PATIENT_ID, patientId));
			// The date range applies only when both ends are given; SQL BETWEEN includes both
			// ends.
			if (fromDate != null && toDate != null) {
				criteria.add(Restrictions.between(PatientHistory.PROP_CREATE_DATE, fromDate, toDate));
			}
			if (skipNurseVisits) {
				criteria.add(Restrictions.ne(PatientHistory.PROP_HISTORY_REF_TYPE, HistoryRefType.NURSE_VISIT.name()));
			}
			criteria.addOrder(Order.desc(PatientHistory.PROP_CREATE_DATE));
			return criteria.list();
		}
	}

	public List<PatientHistory> findLatestHistoriesByPatientId(String patientId) {
		List<PatientHistory> list = new ArrayList<>();
		if (StringUtils.isBlank(patientId)) return list;
		try (Session session = createNewSession()) {
			// One query per ref type keeps only the newest record of each type, so the result
			// holds at most one entry per type.
			for (HistoryRefType historyRefType : HistoryRefType.values()) {
				PatientHistory patientHistory = getPatientHistory(session, patientId, historyRefType);
				if (patientHistory != null) {
					list.add(patientHistory);
				}
			}
		}
		if (!list.isEmpty()) {
			// The merged list is ordered newest first; if a record has a null create date, the
			// comparator fails.
			list.sort(Comparator.comparing(BasePatientHistory::getCreateDate).reversed());
		}
		return list;
	}

	private PatientHistory getPatientHistory(Session session, String patientId, HistoryRefType refType) {
		Criteria criteria = session.createCriteria(PatientHistory.class);
		criteria.add(Restrictions.eq(PatientHistory.PROP_PATIENT_ID, patientId));
		criteria.add(Restrictions.eq(PatientHistory.PROP_HISTORY_REF_TYPE, refType.name()));
		criteria.setMaxResults(1);
		// Descending create-date order combined with a single-row limit returns the newest record
		// for that patient and type.
		criteria.addOrder(Order.desc(PatientHistory.PROP_CREATE_DATE));
		return (PatientHistory) criteria.uniqueResult();
	}
}
