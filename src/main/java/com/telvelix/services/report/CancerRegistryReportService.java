/*
 * Reads non-deleted chemotherapy records through Hibernate Criteria queries and turns them into
 * registry rows and summary counts. getCancerRegistryReport filters by date range, outlet, stage
 * and ECOG status and builds one CancerRegistryData per record. It looks up the patient and doctor
 * through their DAOs and derives the diagnosis text, completed-cycle count and comorbidity list.
 * getCancerRegistryStatistics shares createFilteredCriteria with countByProperty, so the patient
 * total and all three breakdowns use the same deleted, date and outlet filters, without stage or
 * ECOG filters. Each public method opens its own session and closes it in a finally block.
 */
package com.telvelix.services.report;

import com.telvelix.model.ChemoCycle;
import com.telvelix.model.Chemotherapy;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.Outlet;
import com.telvelix.model.PrescriptionItem;
import com.telvelix.model.dao.ChemotherapyDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.CancerRegistryData;
import com.pelbeno.medlogics.chemo.ChemotherapyStatusCalculator;
import com.pelbeno.medlogics.chemo.Comorbidity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Service for Cancer Registry compliance report generation
 */
public class CancerRegistryReportService {

    /**
     * Get cancer registry report data
     * @param fromDate Start date filter
     * @param toDate End date filter
     * @param outlet Outlet filter (null for all outlets)
     * @param filterStage Cancer stage filter (null for all stages)
     * @param filterEcogStatus ECOG performance status filter (null for all statuses)
     * @return List of cancer registry data
     */
    public static List<CancerRegistryData> getCancerRegistryReport(Date fromDate, Date toDate, Outlet outlet, String filterStage, Integer filterEcogStatus) {
        // A new DAO per call, used only to open the session this method owns and closes.
        GenericDAO dao = new GenericDAO();
        Session session = null;
        List<CancerRegistryData> results = new ArrayList<>();
        
        try {
            session = dao.createNewSession();
            // Read-only by default, so Hibernate skips dirty-checking the loaded chemotherapy
            // entities and never flushes changes to them.
            session.setDefaultReadOnly(true);

            // Query chemotherapy records that are not deleted
            Criteria criteria = session.createCriteria(Chemotherapy.class, "chemo");

            // Apply filters
            if (fromDate != null) {
                // startOfDay and endOfDay make both bounds whole days: passing the same date as
                // from and to covers that entire day.
                criteria.add(Restrictions.ge("createdDate", DateUtil.startOfDay(fromDate)));
            }
            if (toDate != null) {
                criteria.add(Restrictions.le("createdDate", DateUtil.endOfDay(toDate)));
            }
            if (outlet != null) {
                criteria.add(Restrictions.eq("outletId", outlet.getId()));
            }
            // An empty stage string is treated like null and adds no filter.
            if (filterStage != null && !filterStage.isEmpty()) {
                criteria.add(Restrictions.eq("cancerStage", filterStage));
            }
            if (filterEcogStatus != null) {
                criteria.add(Restrictions.eq("ecogPerformanceStatus", filterEcogStatus));
            }

            criteria.add(Restrictions.eq("deleted", false));
            // Newest records come first, and the result list keeps this order.
            criteria.addOrder(Order.desc("createdDate"));

            @SuppressWarnings("unchecked")
            List<Chemotherapy> therapies = criteria.list();

            for (Chemotherapy therapy : therapies) {
                CancerRegistryData data = new CancerRegistryData();

                // Patient information
                String patientId = therapy.getPatientId();
                data.setPatientId(patientId);
                if (patientId != null) {
                    // One separate lookup per record; if the patient is not found, only patientId
                    // is set and name, gender, age, phone and address stay unset.
                    Customer patient = CustomerDAO.getInstance().get(patientId);
                    if (patient != null) {
                        data.setPatientName(patient.getName());
                        data.setGender(patient.getGender());
                        data.setAge(DateUtil.calculateAge(patient.getDateOfBirth()));
                        data.setPhone(patient.getMobileNo());
                        data.setAddress(patient.getPatientAddressLine());
                    }
                }

                // Cancer diagnosis information
                data.setCancerStage(therapy.getCancerStage());
                data.setTnmClassification(therapy.getFullTnmClassification());
                // The creation date fills the diagnosis date here and the treatment start date
                // further down.
                data.setDiagnosisDate(therapy.getCreatedDate());
                // Cancer type takes the chemotherapy name, the same value later stored as
                // chemotherapyName.
                data.setCancerType(therapy.getChemotherapyName());

                // Diagnosis: names from the diagnosis prescription items
                String diagnosis = "";
                // Names that are null or only whitespace are skipped: items "A", " " and a null
                // name give "A". A null or empty list leaves the diagnosis as "".
                List<PrescriptionItem> diagnosisList = therapy.getDiagnosisList();
                if (diagnosisList != null && !diagnosisList.isEmpty()) {
                    List<String> diagnosisNames = new java.util.ArrayList<>();
                    for (PrescriptionItem item : diagnosisList) {
                        if (item.getName() != null && !item.getName().trim().isEmpty()) {
                            diagnosisNames.add(item.getName());
                        }
                    }
                    diagnosis = String.join(", ", diagnosisNames);
                }
                data.setDiagnosis(diagnosis);

                // Treatment information
                data.setChemotherapyId(therapy.getId());
                data.setChemotherapyName(therapy.getChemotherapyName());
                data.setProtocolName(therapy.getProtocolName());
                data.setRegimenName(therapy.getRegimenName());
                data.setTotalCycles(therapy.getNumberOfCycles());

                // Treatment status - use ChemotherapyStatusCalculator for actual status
                String treatmentStatus = ChemotherapyStatusCalculator.getStatusDisplayStringFromCycles(therapy);
                data.setTreatmentStatus(treatmentStatus);

                // Calculate completed cycles
                int completedCycles = 0;
                // A null cycle list counts as zero completed cycles.
                if (therapy.getChemoCycles() != null) {
                    for (ChemoCycle cycle : therapy.getChemoCycles()) {
                        // Compares the status enum's name, so only COMPLETED counts: three cycles
                        // with two completed give 2.
                        if ("COMPLETED".equals(cycle.getChemoCycleStatus().name())) {
                            completedCycles++;
                        }
                    }
                }
                data.setCompletedCycles(completedCycles);

                // Quality of life metrics
                data.setEcogStatus(therapy.getEcogPerformanceStatus());
                data.setTreatmentTolerability(therapy.getTreatmentTolerability());
                data.setQualityOfLifeScore(therapy.getQualityOfLifeScore());

                // Comorbidities
                List<Comorbidity> comorbidities = therapy.getComorbidities();
                // With no comorbidities the field stays unset, unlike diagnosis, which is set to
                // "". Conditions X and Y give "X, Y".
                if (comorbidities != null && !comorbidities.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < comorbidities.size(); i++) {
                        if (i > 0) sb.append(", ");
                        sb.append(comorbidities.get(i).getCondition());
                    }
                    data.setComorbidities(sb.toString());
                }

                // Doctor information
                String doctorId = therapy.getDoctorId();
                data.setDoctorId(doctorId);
                if (doctorId != null) {
                    // A missing doctor leaves only doctorId set.
                    Doctor doctor = DoctorDAO.getInstance().get(doctorId);
                    if (doctor != null) {
                        data.setDoctorName(doctor.getName());
                    }
                }

                // Treatment dates
                data.setTreatmentStartDate(therapy.getCreatedDate());
                // The last update time of the chemotherapy record stands as the last follow-up
                // date.
                data.setLastFollowUpDate(therapy.getLastUpdateTime());

                results.add(data);
            }

            // Returning inside the try still runs the finally, so the session closes on success
            // and on failure.
            return results;
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Get cancer registry report summary statistics
     * @param fromDate Start date filter
     * @param toDate End date filter
     * @param outlet Outlet filter (null for all outlets)
     * @return Map with summary statistics
     */
    public static Map<String, Object> getCancerRegistryStatistics(Date fromDate, Date toDate, Outlet outlet) {
        GenericDAO dao = new GenericDAO();
        Session session = null;
        Map<String, Object> stats = new HashMap<>();
        
        try {
            session = dao.createNewSession();
            session.setDefaultReadOnly(true);

            // Total patients with chemotherapy (count distinct patient IDs)
            Criteria baseCriteria = createFilteredCriteria(session, fromDate, toDate, outlet);

            // Distinct patient IDs, so one patient with two matching records counts once.
            Long totalPatients = (Long) baseCriteria.setProjection(Projections.countDistinct("patientId")).uniqueResult();
            stats.put("totalPatients", totalPatients);

            // Stage breakdown (same filters as the patient total)
            Map<String, Long> stageBreakdown = new HashMap<>();
            // countByProperty builds a fresh Criteria each time, since baseCriteria now carries
            // the count projection. Keys become strings through String.valueOf.
            for (Map.Entry<Object, Long> entry : countByProperty(session, fromDate, toDate, outlet, "cancerStage").entrySet()) {
                stageBreakdown.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            stats.put("stageBreakdown", stageBreakdown);

            // ECOG status statistics (same filters as the patient total)
            Map<Integer, Long> ecogStats = new HashMap<>();
            for (Map.Entry<Object, Long> entry : countByProperty(session, fromDate, toDate, outlet, "ecogPerformanceStatus").entrySet()) {
                // ECOG keys come back as some Number type and are turned into int keys.
                ecogStats.put(((Number) entry.getKey()).intValue(), entry.getValue());
            }
            stats.put("ecogStatistics", ecogStats);

            // Treatment tolerability statistics (same filters as the patient total)
            Map<String, Long> tolerabilityStats = new HashMap<>();
            for (Map.Entry<Object, Long> entry : countByProperty(session, fromDate, toDate, outlet, "treatmentTolerability").entrySet()) {
                tolerabilityStats.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            stats.put("tolerabilityStatistics", tolerabilityStats);

            // The map holds four keys: totalPatients, stageBreakdown, ecogStatistics and
            // tolerabilityStatistics.
            return stats;
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /** Non-deleted chemotherapy records created in the date range, at the outlet when one is given. */
    private static Criteria createFilteredCriteria(Session session, Date fromDate, Date toDate, Outlet outlet) {
        Criteria criteria = session.createCriteria(Chemotherapy.class);
        // The deleted filter is always applied; the date and outlet filters only when their
        // argument is non-null.
        criteria.add(Restrictions.eq("deleted", false));

        if (fromDate != null) {
            criteria.add(Restrictions.ge("createdDate", DateUtil.startOfDay(fromDate)));
        }
        if (toDate != null) {
            criteria.add(Restrictions.le("createdDate", DateUtil.endOfDay(toDate)));
        }
        if (outlet != null) {
            criteria.add(Restrictions.eq("outletId", outlet.getId()));
        }
        return criteria;
    }

    /**
     * Groups the filtered records by one property and counts rows per value. A group whose value
     * is null is dropped, so a breakdown can add up to less than the number of records: stages
     * "II", "II" and null give {"II"=2}.
     */
    private static Map<Object, Long> countByProperty(Session session, Date fromDate, Date toDate, Outlet outlet, String property) {
        Criteria criteria = createFilteredCriteria(session, fromDate, toDate, outlet);
        criteria.setProjection(Projections.projectionList()
                .add(Projections.groupProperty(property))
                .add(Projections.rowCount()));
        Map<Object, Long> counts = new HashMap<>();
        for (Object row : criteria.list()) {
            // Each row is an Object[] of {group value, row count}, in the order the projections
            // were added.
            Object[] values = (Object[]) row;
            if (values[0] != null) {
                counts.put(values[0], ((Number) values[1]).longValue());
            }
        }
        return counts;
    }
}
