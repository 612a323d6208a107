/*
 * Keeps one PatientHistory row for each source record (admission booking, doctor visit, nurse
 * visit, prescription or chemotherapy cycle), found by the pair of history ref type name and
 * source id. Each save method looks that row up, builds a new one with fixed fields (create date,
 * ref id, type, summary) when none exists, copies the record's current details onto it, then
 * updates it if it already has an id or saves it otherwise. Every save method has a one-argument
 * form that passes a null session, so lookup and write go through this DAO's own session handling;
 * passing a session keeps all the work inside the caller's session instead. Deletion only flags
 * the row, and the finders return a patient's rows newest first.
 */
package com.telvelix.model.dao;

import static com.telvelix.model.PatientHistory.HistoryRefType.BOOKING_INFO;
import static com.telvelix.model.PatientHistory.HistoryRefType.CHEMOTHERAPY;
import static com.telvelix.model.PatientHistory.HistoryRefType.DOCTOR_VISIT;
import static com.telvelix.model.PatientHistory.HistoryRefType.NURSE_VISIT;
import static com.telvelix.model.PatientHistory.HistoryRefType.PRESCRIPTION;

import com.telvelix.PosException;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ChemoCycle;
import com.telvelix.model.Chemotherapy;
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
    @Override
    protected Serializable save(Object obj, Session s) {
        // Runs the updateTime hook before the base save; the session-taking save methods below
        // call session.save directly and do not pass through this override.
        updateTime(obj);
        return super.save(obj, s);
    }

    @Override
    protected void update(Object obj, Session s) {
        updateTime(obj);
        super.update(obj, s);
    }

    @Override
    protected void saveOrUpdate(Object obj, Session s) {
        updateTime(obj);
        super.saveOrUpdate(obj, s);
    }

    @Override
    protected void delete(Object obj, Session s) {
        if (obj instanceof PatientHistory) {
            PatientHistory patientHistory = (PatientHistory) obj;
            patientHistory.setDeleted(Boolean.TRUE);
            // Written with the base update rather than this class's update, so updateTime is not
            // run for a delete.
            super.update(patientHistory, s);
        }
    }

    /**
     * Opens a private session for a single lookup and closes it in finally, even when the query
     * throws.
     */
    public PatientHistory getPatientHistory(HistoryRefType historyRefType, String refId) {
        Session session = createNewSession();
        try {
            return getPatientHistory(historyRefType, refId, session);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    public PatientHistory getPatientHistory(HistoryRefType historyRefType, String refId, Session session) {
        // A null type or blank ref id returns null without running a query, so callers then treat
        // the record as having no history yet.
        if (historyRefType == null || StringUtils.isBlank(refId)) {
            return null;
        }

        Criteria criteria = session.createCriteria(PatientHistory.class);
        // The type is stored and matched as the enum constant's name string, for example
        // DOCTOR_VISIT, not as its ordinal.
        criteria.add(Restrictions.eq(PatientHistory.PROP_HISTORY_REF_TYPE, historyRefType.name()));
        criteria.add(Restrictions.eq(PatientHistory.PROP_REF_ID, refId));
        // Limiting to one row keeps uniqueResult from throwing when duplicates exist; with no
        // order given, which duplicate comes back is not fixed.
        criteria.setMaxResults(1);
        return (PatientHistory) criteria.uniqueResult();
    }

    public void saveAdmissionHistory(BookingInfo booking) {
        saveAdmissionHistory(booking, null);
    }

    /**
     * The booking must have a customer, because its approximate age is read for the vitals without
     * a null check.
     */
    public void saveAdmissionHistory(BookingInfo booking, Session session) {
        PatientHistory patientHistory = session == null ? getPatientHistory(BOOKING_INFO, booking.getId())
                : getPatientHistory(BOOKING_INFO, booking.getId(), session);
        // The AtomicReference is a final holder that the allergy lambda below can read; a plain
        // local variable reassigned in the if block could not be captured.
        AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
        if (historyAtomic.get() == null) {
            PatientHistory history = new PatientHistory();
            // Create date, ref id, type and summary are set only when the row is first built;
            // later calls for the same booking keep them.
            history.setCreateDate(booking.getCreatedDate());
            history.setRefId(booking.getId());
            history.setHistoryRefType(BOOKING_INFO.name());
            history.setSummary("Admission info");
            historyAtomic.set(history);
        }

        // Patient, doctor and note are copied on every call, so editing the booking and saving
        // again overwrites them on the existing row.
        historyAtomic.get().setPatientId(booking.getCustomerId());
        historyAtomic.get().setDoctorId(booking.getDoctorId());
        historyAtomic.get().putDoctorName(booking.getDoctorName());

        // The release date is written only once the booking status equals DISCHARGED; on other
        // statuses any release date already on the row stays as it was.
        if (PatientBookingStatus.DISCHARGED.name().equals(booking.getStatus())) {
            historyAtomic.get().putBookingReleaseDate(booking.getToDate());
        }

        Customer patient = booking.getCustomer();
        historyAtomic.get().putPatientVital(
                historyAtomic.get().new PatientVital(patient.getApproxAge(), booking.getPatientHeightInCm(), booking.getPatientWeight(),
                        booking.getPatientPressureUp(), booking.getPatientPressureDown(), booking.getPatientTemperature(), booking.getPatientBpm()));
        List<Symptom> symptoms = booking.getSymptoms();
        // An empty or null symptom list leaves the problems already on the row untouched rather
        // than clearing them.
        if (symptoms != null && !symptoms.isEmpty()) {
            historyAtomic.get().putProblems(symptoms.stream().map(t -> t.getName()).collect(Collectors.toList()));
        }
        List<PatientAllergy> patientAllergies = booking.getPatientAllergies();
        if (patientAllergies != null && !patientAllergies.isEmpty()) {
            historyAtomic.get().putAllergies(patientAllergies.stream()
                    .map(t -> historyAtomic.get().new PatientAllergy(t.getAllergyName(), Severity.fromString(t.getSeverity()).getDisplayString()))
                    .collect(Collectors.toList()));
        }
        historyAtomic.get().setNote(booking.getNote());
        // A non-blank id means the row came from the lookup and already exists, so it is updated;
        // a freshly built row has no id and is inserted.
        if (StringUtils.isNotBlank(historyAtomic.get().getId())) {
            if (session == null) {
                update(historyAtomic.get());
            } else {
                session.update(historyAtomic.get());
            }
        } else {
            if (session == null) {
                save(historyAtomic.get());
            } else {
                session.save(historyAtomic.get());
            }
        }
    }

    public void saveDoctorVisitHistory(DoctorVisit doctorVisit) {
        saveDoctorVisitHistory(doctorVisit, null);
    }

    /**
     * Unlike the admission path, the patient id is set only when the row is created, while doctor,
     * problems and note are refreshed on every call.
     */
    public void saveDoctorVisitHistory(DoctorVisit doctorVisit, Session session) {
        PatientHistory patientHistory = session == null ? getPatientHistory(DOCTOR_VISIT, doctorVisit.getId())
                : getPatientHistory(DOCTOR_VISIT, doctorVisit.getId(), session);
        AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
        if (historyAtomic.get() == null) {
            PatientHistory history = new PatientHistory();
            history.setCreateDate(doctorVisit.getCreatedDate());
            history.setRefId(doctorVisit.getId());
            history.setHistoryRefType(DOCTOR_VISIT.name());
            history.setPatientId(doctorVisit.getPatientId());
            history.setSummary("Doctor visited");
            historyAtomic.set(history);
        }

        historyAtomic.get().setDoctorId(doctorVisit.getDoctorId());
        historyAtomic.get().putDoctorName(doctorVisit.getDoctorName());
        // Problems are replaced unconditionally, so a visit with no problems overwrites earlier
        // ones; diagnoses, medications and instructions below are replaced only when the new list
        // is non-empty.
        historyAtomic.get().putProblems(doctorVisit.getProblems());

        List<DoctorVisitDiagnosisItem> diagnosisItems = doctorVisit.getDiagnosisItems();
        if (diagnosisItems != null && !diagnosisItems.isEmpty()) {
            historyAtomic.get().putPatientDiagnoses(
                    diagnosisItems.stream().map(t -> historyAtomic.get().new PatientDiagnosis(t.getName())).collect(Collectors.toList()));
        }

        List<DoctorVisitMedicineItem> medicineItems = doctorVisit.getMedicineItems();
        if (medicineItems != null && !medicineItems.isEmpty()) {
            historyAtomic.get().putPatientMedications(medicineItems.stream()
                    .map(t -> historyAtomic.get().new PatientMedication(t.getItemNameAsString(), t.getInstructionDisplay(false, false)))
                    .collect(Collectors.toList()));
        }

        List<String> instructions = doctorVisit.getInstructions();
        if (instructions != null && !instructions.isEmpty()) {
            historyAtomic.get().putInstructions(instructions);
        }

        historyAtomic.get().setNote(doctorVisit.getNotes());
        if (StringUtils.isNotBlank(historyAtomic.get().getId())) {
            if (session == null) {
                update(historyAtomic.get());
            } else {
                session.update(historyAtomic.get());
            }
        } else {
            if (session == null) {
                save(historyAtomic.get());
            } else {
                session.save(historyAtomic.get());
            }
        }
    }

    public void saveNurseVisitHistory(NurseVisit nurseVisit) {
        saveNurseVisitHistory(nurseVisit, null);
    }

    public void saveNurseVisitHistory(NurseVisit nurseVisit, Session session) {
        PatientHistory patientHistory = session == null ? getPatientHistory(NURSE_VISIT, nurseVisit.getId())
                : getPatientHistory(NURSE_VISIT, nurseVisit.getId(), session);
        // This method works on the local history variable directly and uses no lambdas, so the
        // AtomicReference only carries the lookup result.
        AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
        PatientHistory history = historyAtomic.get();
        if (history == null) {
            history = new PatientHistory();
            history.setCreateDate(nurseVisit.getCreatedDate());
            history.setRefId(nurseVisit.getId());
            history.setHistoryRefType(NURSE_VISIT.name());
            history.setPatientId(nurseVisit.getPatientId());
            history.setSummary("Nurse visited");
        }

        User nurse = nurseVisit.getNurse();
        // A visit without a nurse leaves any nurse name already stored on the row in place.
        if (nurse != null) {
            history.putNurseName(nurse.getFullName());
        }
        // The visit must have a patient, whose approximate age is read for the vitals without a
        // null check.
        Patient patient = nurseVisit.getPatient();
        history.putPatientVital(history.new PatientVital(patient.getApproxAge(), nurseVisit.getPatientHeightInCm(), nurseVisit.getPatientWeight(),
                nurseVisit.getPressureUp(), nurseVisit.getPressureDown(), nurseVisit.getTemparature(), nurseVisit.getHeartBitPerMinute()));
        history.putProblems(nurseVisit.getProblems());
        history.setNote(nurseVisit.getNotes());
        if (StringUtils.isNotBlank(history.getId())) {
            if (session == null) {
                update(history);
            } else {
                session.update(history);
            }
        } else {
            if (session == null) {
                save(history);
            } else {
                session.save(history);
            }
        }
    }

    public void savePrescriptionHistory(Prescription prescription) {
        savePrescriptionHistory(prescription, null);
    }

    /**
     * Doctor id and doctor name are set only when the row is first built, so later changes to the
     * prescription's doctor are not copied onto an existing row.
     */
    public void savePrescriptionHistory(Prescription prescription, Session session) {
        PatientHistory patientHistory = session == null ? getPatientHistory(PRESCRIPTION, prescription.getId())
                : getPatientHistory(PRESCRIPTION, prescription.getId(), session);
        AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
        if (historyAtomic.get() == null) {
            PatientHistory history = new PatientHistory();
            history.setCreateDate(prescription.getCreatedDate());
            history.setRefId(prescription.getId());
            history.setDoctorId(prescription.getDoctorId());
            history.putDoctorName(prescription.getDoctorName());
            history.setHistoryRefType(PRESCRIPTION.name());
            history.setSummary("Prescription");
            historyAtomic.set(history);
        }

        historyAtomic.get().setPatientId(prescription.getPatientId());
        Customer patient = prescription.getPatient();
        historyAtomic.get().putPatientVital(
                historyAtomic.get().new PatientVital(patient.getApproxAge(), prescription.getHeightInCM(), prescription.getWeightInKG(),
                        prescription.getBpUp(), prescription.getBpDown(), prescription.getTemparature(), prescription.getBpm()));
        historyAtomic.get().putProblems(prescription.getProblems());

        // partitioningBy always yields both true and false keys, so both lists are present and the
        // null checks below never fire; getItems must not be null. Example: three items with one
        // of type PATHOLOGY give one diagnosis and two medications.
        Map<Boolean, List<PrescriptionItem>> partitioned = prescription.getItems().stream()
                .collect(Collectors.partitioningBy(t -> ProductType.PATHOLOGY.name().equals(t.getProductType())));
        List<PrescriptionItem> diagnosisItems = partitioned.get(true);
        List<PrescriptionItem> medicineItems = partitioned.get(false);

        if (diagnosisItems != null && !diagnosisItems.isEmpty()) {
            historyAtomic.get().putPatientDiagnoses(
                    diagnosisItems.stream().map(t -> historyAtomic.get().new PatientDiagnosis(t.getName())).collect(Collectors.toList()));
        }

        if (medicineItems != null && !medicineItems.isEmpty()) {
            historyAtomic.get().putPatientMedications(medicineItems.stream()
                    .map(t -> historyAtomic.get().new PatientMedication(t.getMenuItem().getDisplayName(), t.getInstructionDisplay(false, false)))
                    .collect(Collectors.toList()));
        }

        historyAtomic.get().setNote(prescription.getNotes());
        if (StringUtils.isNotBlank(historyAtomic.get().getId())) {
            if (session == null) {
                update(historyAtomic.get());
            } else {
                session.update(historyAtomic.get());
            }
        } else {
            if (session == null) {
                save(historyAtomic.get());
            } else {
                session.save(historyAtomic.get());
            }
        }
    }

    public void saveChemotherapyHistory(ChemoCycle chemoCycle) {
        saveChemotherapyHistory(chemoCycle, null);
    }

    /**
     * Returns silently with nothing written when the cycle is null, has no chemotherapy, or that
     * chemotherapy has a blank patient id.
     */
    public void saveChemotherapyHistory(ChemoCycle chemoCycle, Session session) {
        if (chemoCycle == null) {
            return;
        }

        Chemotherapy chemotherapy = chemoCycle.getChemotherapy();
        if (chemotherapy == null || StringUtils.isBlank(chemotherapy.getPatientId())) {
            return;
        }

        PatientHistory patientHistory = session == null ? getPatientHistory(CHEMOTHERAPY, chemoCycle.getId())
                : getPatientHistory(CHEMOTHERAPY, chemoCycle.getId(), session);
        AtomicReference<PatientHistory> historyAtomic = new AtomicReference<>(patientHistory);
        if (historyAtomic.get() == null) {
            PatientHistory history = new PatientHistory();
            history.setCreateDate(chemoCycle.getCreatedDate());
            history.setRefId(chemoCycle.getId());
            history.setHistoryRefType(CHEMOTHERAPY.name());
            history.setPatientId(chemotherapy.getPatientId());
            // The summary includes the cycle number, so cycle 3 gives "Chemotherapy Cycle #3"; it
            // is fixed at creation and not refreshed later.
            history.setSummary("Chemotherapy Cycle #" + chemoCycle.getCycleNumber());
            historyAtomic.set(history);
        }

        // Only the patient id is refreshed on an existing row; no clinical details are copied for
        // chemotherapy cycles.
        historyAtomic.get().setPatientId(chemotherapy.getPatientId());
        if (StringUtils.isNotBlank(historyAtomic.get().getId())) {
            if (session == null) {
                update(historyAtomic.get());
            } else {
                session.update(historyAtomic.get());
            }
        } else {
            if (session == null) {
                save(historyAtomic.get());
            } else {
                session.save(historyAtomic.get());
            }
        }
    }

    public List<PatientHistory> findHistories(String patientId, Date fromDate, Date toDate) {
        // Includes nurse visits and applies the date range only when both dates are given.
        return findHistories(patientId, fromDate, toDate, false);
    }

    public List<PatientHistory> findHistories(String patientId, Date fromDate, Date toDate, boolean skipNurseVisits) {
        // A blank patient id throws PosException here, whereas findLatestHistoriesByPatientId
        // returns an empty list for the same input.
        if (StringUtils.isBlank(patientId)) {
            throw new PosException("Patient ID is required");
        }
        Session session = createNewSession();
        try {
            Criteria criteria = session.createCriteria(PatientHistory.class);
            criteria.add(Restrictions.eq(PatientHistory.PROP_PATIENT_ID, patientId));
            // The range applies only when both ends are given; if either is null, all of the
            // patient's rows are returned regardless of date.
            if (fromDate != null && toDate != null) {
                // between is inclusive at both ends, so rows created exactly at fromDate or toDate
                // are included.
                criteria.add(Restrictions.between(PatientHistory.PROP_CREATE_DATE, fromDate, toDate));
            }
            if (skipNurseVisits) {
                // Excludes rows whose ref type is NURSE_VISIT; every other type is kept.
                criteria.add(Restrictions.ne(PatientHistory.PROP_HISTORY_REF_TYPE, NURSE_VISIT.name()));
            }
            criteria.addOrder(Order.desc(PatientHistory.PROP_CREATE_DATE));
            return criteria.list();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Returns at most one row per history ref type, the newest of each, by running one query per
     * enum constant inside a single session.
     */
    public List<PatientHistory> findLatestHistoriesByPatientId(String patientId) {
        List<PatientHistory> list = new ArrayList<>();
        if (StringUtils.isBlank(patientId)) {
            // A blank id returns an empty list without opening a session.
            return list;
        }
        Session session = createNewSession();
        try {
            for (HistoryRefType historyRefType : HistoryRefType.values()) {
                PatientHistory patientHistory = getPatientHistory(session, patientId, historyRefType);
                if (patientHistory != null) {
                    list.add(patientHistory);
                }
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
        if (!list.isEmpty()) {
            // Rows from the separate per-type queries are merged in memory and sorted newest
            // first; each returned row must have a non-null create date, since
            // Comparator.comparing throws on null keys.
            list.sort(Comparator.comparing(PatientHistory::getCreateDate).reversed());
        }
        return list;
    }

    /**
     * Private overload told apart from the public lookup by its parameter order; it matches
     * patient and type rather than source id.
     */
    private PatientHistory getPatientHistory(Session session, String patientId, HistoryRefType refType) {
        Criteria criteria = session.createCriteria(PatientHistory.class);
        criteria.add(Restrictions.eq(PatientHistory.PROP_PATIENT_ID, patientId));
        criteria.add(Restrictions.eq(PatientHistory.PROP_HISTORY_REF_TYPE, refType.name()));
        criteria.setMaxResults(1);
        // Ordering by create date descending together with the one-row limit makes the result that
        // type's most recent row for the patient.
        criteria.addOrder(Order.desc(PatientHistory.PROP_CREATE_DATE));
        return (PatientHistory) criteria.uniqueResult();
    }
}
