/*
 * Provides the Chemotherapy persistence layer on top of BaseChemotherapyDAO. Each save, update and
 * saveOrUpdate first passes the entity through updateTime, and delete becomes an update that sets
 * the deleted flag. Every query opens its own session with createNewSession, closes it through
 * try-with-resources, and applies addDeletedFilter or an explicit deleted = false test before its
 * own restrictions. Entity lists are sorted by created date, newest first. loadChemotherapies
 * fills a paginated table model with a total row count and one page of partly loaded entities, and
 * three HQL methods return per-value counts as maps.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.model.Chemotherapy;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PaginatedListModel;
import com.pelbeno.medlogics.chemo.ChemotherapyStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Concrete DAO for Chemotherapy entity.
 * Extends BaseChemotherapyDAO and adds custom business logic:
 * - Soft delete support
 * - Common query methods
 */
public class ChemotherapyDAO extends BaseChemotherapyDAO {

    /**
     * Runs updateTime before the parent persists the object, so the stamped time is part of the
     * insert; returns whatever identifier the parent save returns.
     */
    @Override
    protected Serializable save(Object obj, Session s) {
        updateTime(obj);
        return super.save(obj, s);
    }

    /**
     * Same stamping as save, applied before the parent update; delete below also goes through this
     * override.
     */
    @Override
    protected void update(Object obj, Session s) {
        updateTime(obj);
        super.update(obj, s);
    }

    /**
     * Stamps first so both the insert and the update branch of the parent call carry the new time.
     */
    @Override
    protected void saveOrUpdate(Object obj, Session s) {
        updateTime(obj);
        super.saveOrUpdate(obj, s);
    }

    /**
     * Soft delete: the row is kept and only its deleted flag is set, then written through this
     * class's update, so updateTime runs here too. A null argument gives a PosException, not a
     * NullPointerException; the cast itself passes null through, but an object of another class
     * fails with ClassCastException.
     */
    @Override
    protected void delete(Object obj, Session session) {
        Chemotherapy bean = (Chemotherapy) obj;
        if (bean == null)
            throw new PosException("Chemotherapy not found!");
        bean.setDeleted(Boolean.TRUE);
        update(bean, session);
    }

    /**
     * Find all non-deleted chemotherapies, sorted by created date descending.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findAll() {
        // The session is closed when the try block ends, so the returned list is detached from it.
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Find all non-deleted chemotherapies for a specific patient.
     * @param patient The patient (Customer entity)
     * @return List of chemotherapies for the patient
     */
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findByPatient(Customer patient) {
        // Both a null patient and one without an id are rejected before any session is opened.
        if (patient == null || patient.getId() == null) {
            throw new IllegalArgumentException("Patient must not be null and must have an ID");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            // Matches on the patient id property, so only the id of the passed Customer matters.
            criteria.add(Restrictions.eq(Chemotherapy.PROP_PATIENT_ID, patient.getId()));
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Find all non-deleted chemotherapies for a specific patient by patient ID.
     * @param patientId The patient ID string
     * @return List of chemotherapies for the patient
     */
    public List<Chemotherapy> findByPatientId(String patientId) {
        // Only null is rejected here; an empty or blank id still goes to the lookup and ends in
        // the PosException below.
        if (patientId == null) {
            throw new IllegalArgumentException("Patient ID must not be null");
        }
        // Load the patient first
        Customer patient = CustomerDAO.getInstance().get(patientId);
        if (patient == null) {
            throw new PosException("Patient not found with ID: " + patientId);
        }
        // Delegates, so the deleted filter and newest-first order are the same as findByPatient.
        return findByPatient(patient);
    }

    /**
     * Find all non-deleted chemotherapies by status.
     * @param status The chemotherapy status to filter by
     * @return List of chemotherapies with the given status
     */
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findByStatus(ChemotherapyStatus status) {
        if (status == null) {
            throw new IllegalArgumentException("Status must not be null");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            // The status is compared by its enum constant name, so ONGOING matches the stored
            // string "ONGOING".
            criteria.add(Restrictions.eq(Chemotherapy.PROP_STATUS, status.name()));
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Find all ongoing chemotherapies for a patient.
     * @param patient The patient (Customer entity)
     * @return List of ongoing chemotherapies for the patient
     */
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findOngoingByPatient(Customer patient) {
        if (patient == null || patient.getId() == null) {
            throw new IllegalArgumentException("Patient must not be null and must have an ID");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            criteria.add(Restrictions.eq(Chemotherapy.PROP_PATIENT_ID, patient.getId()));
            // Same query as findByPatient narrowed to the ONGOING status name, with both
            // restrictions joined by AND.
            criteria.add(Restrictions.eq(Chemotherapy.PROP_STATUS, ChemotherapyStatus.ONGOING.name()));
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Find all non-deleted chemotherapies for a specific outlet.
     * @param outletId The outlet ID
     * @return List of chemotherapies for the outlet
     */
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findByOutlet(String outletId) {
        // A null outlet is rejected, but an empty string is passed on and simply matches rows with
        // that value.
        if (outletId == null) {
            throw new IllegalArgumentException("Outlet ID must not be null");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            criteria.add(Restrictions.eq(Chemotherapy.PROP_OUTLET_ID, outletId));
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Count the non-deleted chemotherapies of a patient.
     * @param patient The patient (Customer entity)
     * @return The number of chemotherapies for the patient
     */
    public Long countByPatient(Customer patient) {
        if (patient == null || patient.getId() == null) {
            throw new IllegalArgumentException("Patient must not be null and must have an ID");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            criteria.add(Restrictions.eq(Chemotherapy.PROP_PATIENT_ID, patient.getId()));
            // rowCount replaces the entity result with a single count, so no ordering is added.
            criteria.setProjection(Projections.rowCount());
            // The cast relies on rowCount yielding a Long, as Hibernate's row count projection
            // does.
            return (Long) criteria.uniqueResult();
        }
    }

	/**
	 * Filters are optional: blank strings and null dates or doctor are skipped, so with none given
	 * the count and page cover every non-deleted row. The count is set on the model first, then
	 * one page is loaded starting at the model's current row index.
	 */
	public void loadChemotherapies(PaginatedListModel<Chemotherapy> tableModel, String chemotherapyId, Doctor doctor,
			String patientId, String selectedOutletId, Date fDate, Date tDate) {
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            // isNotBlank skips null, "" and whitespace-only ids alike, so "  " adds no
            // restriction.
            if (StringUtils.isNotBlank(chemotherapyId)) {
                criteria.add(Restrictions.eq(Chemotherapy.PROP_ID, chemotherapyId));
            }
            if (StringUtils.isNotBlank(selectedOutletId)) {
                criteria.add(Restrictions.eq(Chemotherapy.PROP_OUTLET_ID, selectedOutletId));
            }
            // Both bounds are widened to whole days and are inclusive: with fDate and tDate on the
            // same day, every row created on that day is matched.
            if (fDate != null) {
                criteria.add(Restrictions.ge(Chemotherapy.PROP_CREATED_DATE, DateUtil.startOfDay(fDate)));
            }
            if (tDate != null) {
                criteria.add(Restrictions.le(Chemotherapy.PROP_CREATED_DATE, DateUtil.endOfDay(tDate)));
            }
            if (StringUtils.isNotBlank(patientId)) {
                criteria.add(Restrictions.eq(Chemotherapy.PROP_PATIENT_ID, patientId));
            }
            // Filters on the doctor's id only; a Doctor whose id is null is still passed to the
            // restriction.
            if (doctor != null) {
                criteria.add(Restrictions.eq(Chemotherapy.PROP_DOCTOR_ID, doctor.getId()));
            }
            // The count uses its own Criteria so its rowCount projection does not replace the
            // column projection of the page query. Its filters must stay identical to the ones
            // above, or the reported row total and the pages shown will disagree.
            Criteria countCriteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(countCriteria);
            if (StringUtils.isNotBlank(chemotherapyId)) {
                countCriteria.add(Restrictions.eq(Chemotherapy.PROP_ID, chemotherapyId));
            }
            if (StringUtils.isNotBlank(selectedOutletId)) {
                countCriteria.add(Restrictions.eq(Chemotherapy.PROP_OUTLET_ID, selectedOutletId));
            }
            
            if (fDate != null) {
                countCriteria.add(Restrictions.ge(Chemotherapy.PROP_CREATED_DATE, DateUtil.startOfDay(fDate)));
            }
            if (tDate != null) {
                countCriteria.add(Restrictions.le(Chemotherapy.PROP_CREATED_DATE, DateUtil.endOfDay(tDate)));
            }
            if (StringUtils.isNotBlank(patientId)) {
                countCriteria.add(Restrictions.eq(Chemotherapy.PROP_PATIENT_ID, patientId));
            }
            if (doctor != null) {
                countCriteria.add(Restrictions.eq(Chemotherapy.PROP_DOCTOR_ID, doctor.getId()));
            }
            countCriteria.setProjection(org.hibernate.criterion.Projections.rowCount());
            Long count = (Long) countCriteria.uniqueResult();
            // A null count becomes 0 rows; the intValue conversion assumes the total fits in an
            // int.
            tableModel.setNumRows(count != null ? count.intValue() : 0);

            // Each projected property is aliased to its own property name, which is what lets
            // aliasToBean below map every column back onto the matching Chemotherapy property.
            org.hibernate.criterion.ProjectionList projectionList = org.hibernate.criterion.Projections.projectionList();
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_ID),
					Chemotherapy.PROP_ID);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_PATIENT_ID),
					Chemotherapy.PROP_PATIENT_ID);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_DOCTOR_ID),
					Chemotherapy.PROP_DOCTOR_ID);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_CREATED_DATE),
					Chemotherapy.PROP_CREATED_DATE);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_OUTLET_ID),
					Chemotherapy.PROP_OUTLET_ID);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_STATUS),
					Chemotherapy.PROP_STATUS);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_CHEMOTHERAPY_NAME),
					Chemotherapy.PROP_CHEMOTHERAPY_NAME);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_PROPERTIES),
					Chemotherapy.PROP_PROPERTIES);
			projectionList.add(org.hibernate.criterion.Projections.property(Chemotherapy.PROP_NUMBER_OF_CYCLES),
					Chemotherapy.PROP_NUMBER_OF_CYCLES);
			projectionList.add(
					org.hibernate.criterion.Projections.property(Chemotherapy.PROP_NUMBER_OF_INITIAL_CYCLES),
					Chemotherapy.PROP_NUMBER_OF_INITIAL_CYCLES);
			// From here the criteria returns only these ten columns instead of whole entities.
			criteria.setProjection(projectionList);
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            // Paging example: with current row index 40 and page size 20, rows 41 to 60 of the
            // newest-first order are fetched.
            criteria.setFirstResult(tableModel.getCurrentRowIndex());
            criteria.setMaxResults(tableModel.getPageSize());
            // Each row becomes a new Chemotherapy holding only the ten projected properties; every
            // other property keeps its default value, so these objects are suited to listing
            // rather than to being saved back.
            criteria.setResultTransformer(org.hibernate.transform.Transformers.aliasToBean(Chemotherapy.class));  
            
            // Replaces the model's data with this page only; the total set above stays the row
            // total.
            tableModel.setData(criteria.list());
        }
	}

    /**
     * Find all non-deleted chemotherapies by cancer stage.
     * @param cancerStage The cancer stage
     * @return List of chemotherapies with the given cancer stage
     */
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findByCancerStage(String cancerStage) {
        // isEmpty rejects null and "" but lets a whitespace-only stage through to the query.
        if (StringUtils.isEmpty(cancerStage)) {
            throw new IllegalArgumentException("Cancer stage must not be null or empty");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            criteria.add(Restrictions.eq(Chemotherapy.PROP_CANCER_STAGE, cancerStage));
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Find all non-deleted chemotherapies by ECOG performance status.
     * @param ecogStatus The ECOG status (0-5)
     * @return List of chemotherapies with the given ECOG status
     */
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findByEcogStatus(Integer ecogStatus) {
        if (ecogStatus == null) {
            throw new IllegalArgumentException("ECOG status must not be null");
        }
        // Accepts 0 to 5 inclusive; for example 6 or -1 throws before a session is opened.
        if (ecogStatus < 0 || ecogStatus > 5) {
            throw new IllegalArgumentException("ECOG status must be between 0 and 5");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            criteria.add(Restrictions.eq(Chemotherapy.PROP_ECOG_PERFORMANCE_STATUS, ecogStatus));
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Find all non-deleted chemotherapies by treatment tolerability.
     * @param treatmentTolerability The treatment tolerability
     * @return List of chemotherapies with the given treatment tolerability
     */
    @SuppressWarnings("unchecked")
    public List<Chemotherapy> findByTreatmentTolerability(String treatmentTolerability) {
        if (StringUtils.isEmpty(treatmentTolerability)) {
            throw new IllegalArgumentException("Treatment tolerability must not be null or empty");
        }
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            criteria.add(Restrictions.eq(Chemotherapy.PROP_TREATMENT_TOLERABILITY, treatmentTolerability));
            criteria.addOrder(Order.desc(Chemotherapy.PROP_CREATED_DATE));
            return criteria.list();
        }
    }

    /**
     * Get statistics about cancer stages distribution.
     * @return Map with cancer stage as key and count as value
     */
    @SuppressWarnings("unchecked")
    public Map<String, Long> getCancerStageStatistics() {
        try (Session session = createNewSession()) {
            // The deleted test is written into the HQL here rather than added through
            // addDeletedFilter, and rows with no stage are left out, so they never appear as a
            // null key.
            String hql = "SELECT c.cancerStage, COUNT(c) FROM Chemotherapy c " +
                        "WHERE c.deleted = false AND c.cancerStage IS NOT NULL " +
                        "GROUP BY c.cancerStage";
            org.hibernate.Query query = session.createQuery(hql);
            // Each row is an Object array of the grouped stage and its count.
            List<Object[]> results = query.list();
            
            Map<String, Long> statistics = new HashMap<>();
            for (Object[] row : results) {
                // One entry per distinct stage, for example a stage with four rows maps to 4; the
                // HashMap keeps no order, and no rows give an empty map.
                statistics.put((String) row[0], (Long) row[1]);
            }
            return statistics;
        }
    }

    /**
     * Get statistics about ECOG performance status distribution.
     * @return Map with ECOG status as key and count as value
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, Long> getEcogStatusStatistics() {
        try (Session session = createNewSession()) {
            // Same pattern as the stage statistics, grouped on the ECOG field; rows without a
            // value are excluded.
            String hql = "SELECT c.ecogPerformanceStatus, COUNT(c) FROM Chemotherapy c " +
                        "WHERE c.deleted = false AND c.ecogPerformanceStatus IS NOT NULL " +
                        "GROUP BY c.ecogPerformanceStatus";
            org.hibernate.Query query = session.createQuery(hql);
            List<Object[]> results = query.list();
            
            Map<Integer, Long> statistics = new HashMap<>();
            for (Object[] row : results) {
                // The key cast assumes the ECOG field is mapped as an Integer, matching the type
                // used by findByEcogStatus.
                statistics.put((Integer) row[0], (Long) row[1]);
            }
            return statistics;
        }
    }

    /**
     * Get statistics about treatment tolerability distribution.
     * @return Map with treatment tolerability as key and count as value
     */
    @SuppressWarnings("unchecked")
    public Map<String, Long> getTreatmentTolerabilityStatistics() {
        try (Session session = createNewSession()) {
            // Same pattern again for tolerability, skipping null values and deleted rows.
            String hql = "SELECT c.treatmentTolerability, COUNT(c) FROM Chemotherapy c " +
                        "WHERE c.deleted = false AND c.treatmentTolerability IS NOT NULL " +
                        "GROUP BY c.treatmentTolerability";
            org.hibernate.Query query = session.createQuery(hql);
            List<Object[]> results = query.list();
            
            Map<String, Long> statistics = new HashMap<>();
            for (Object[] row : results) {
                // One entry per distinct tolerability value with its row count; the map is
                // unordered.
                statistics.put((String) row[0], (Long) row[1]);
            }
            return statistics;
        }
    }

}
