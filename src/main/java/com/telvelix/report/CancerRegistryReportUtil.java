package com.telvelix.report;

import com.telvelix.model.Outlet;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.services.report.CancerRegistryReportService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for preparing Cancer Registry Report data.
 * 
 * Prepares HashMap with all data and labels for the report template.
 * 
 */
public class CancerRegistryReportUtil {

	/**
	 * Creates a complete report context for Cancer Registry Report.
	 * 
	 * This method:
	 * - Populates all required properties (store info, dates)
	 * - Fetches report data
	 * - Adds statistics (total patients, breakdowns)
	 * - Includes all labels
	 * 
	 * 
	 * @param fromDate       Start date for filtering
	 * @param toDate         End date for filtering
	 * @param outlet         Outlet information for store details
	 * @param filterStage    Optional cancer stage filter
	 * @param filterEcogStatus Optional ECOG status filter
	 * @return HashMap with complete report context
	 */
	public static HashMap<String, Object> createCancerRegistryReportContext(
			Date fromDate, 
			Date toDate, 
			Outlet outlet,
			String filterStage,
			Integer filterEcogStatus) {
		
		// Every key a template reads is put here; boolean has* flags are always set so a template
		// can test them without a null check.
		HashMap<String, Object> contextMap = new HashMap<>();

		// Add utility classes for templates
		contextMap.put("StringUtils", StringUtils.class);
		contextMap.put("DateUtil", DateUtil.class);

		// ===== 1. Populate common report properties =====
		if (outlet == null) {
			// Falls back to the current outlet, so the service calls below also get this outlet
			// rather than null.
			outlet = DataProvider.get().getOutlet();
		}

		// Runs after the fallback so store details never come from a null outlet.
		ReportUtil.populateMedlogicsProperties(contextMap, outlet);

		// ===== 2. Add report metadata =====
		contextMap.put("reportTitle", "Cancer Registry Report");
		contextMap.put("reportSubtitle", "Comprehensive Chemotherapy & Cancer Staging Data");

		// ===== 3. Add date range for display =====
		if (fromDate != null) {
			contextMap.put("fromDate", DateUtil.formatReportShortDateWithBrowserTimeOffset(fromDate));
		} else {
			// An empty string, not a missing key, so the template prints nothing for an open-ended
			// range.
			contextMap.put("fromDate", "");
		}

		if (toDate != null) {
			contextMap.put("toDate", DateUtil.formatReportShortDateWithBrowserTimeOffset(toDate));
		} else {
			contextMap.put("toDate", "");
		}

		// ===== 4. Add generated date/time =====
		contextMap.put("generatedDate", 
				DateUtil.formatReportDateAsString(new java.util.Date()));

		// ===== 5. Add filter information (if filters were applied) =====
		if (StringUtils.isNotBlank(filterStage)) {
			contextMap.put("filterStage", filterStage);
			contextMap.put("hasStageFilter", true);
		} else {
			contextMap.put("hasStageFilter", false);
		}

		// ECOG 0 is a real filter value, so only null means "not filtered".
		if (filterEcogStatus != null) {
			contextMap.put("filterEcogStatus", filterEcogStatus);
			contextMap.put("hasEcogFilter", true);
		} else {
			contextMap.put("hasEcogFilter", false);
		}

		// ===== 6. Fetch main report data =====
		List<CancerRegistryData> reportData = 
				CancerRegistryReportService.getCancerRegistryReport(
						fromDate, 
						toDate, 
						outlet, 
						filterStage, 
						filterEcogStatus);

		contextMap.put("reportData", reportData);
		// Assumes the service returns a list, not null; a null result would throw here.
		contextMap.put("totalRecords", reportData.size());

		// ===== 7. Add statistics (if data is available) =====
		Map<String, Object> stats = CancerRegistryReportService.getCancerRegistryStatistics(
				fromDate, 
				toDate, 
				outlet);

		// When stats is null no totals or breakdown keys or has* breakdown flags are set at all,
		// so templates must tolerate their absence.
		if (stats != null) {
			// Total patients count
			contextMap.put("totalPatients", stats.get("totalPatients"));

			// Stage breakdown
			@SuppressWarnings("unchecked")
			Map<String, Long> stageBreakdown = (Map<String, Long>) stats.get("stageBreakdown");
			// An empty breakdown is treated like a missing one so the template hides that section.
			if (stageBreakdown != null && !stageBreakdown.isEmpty()) {
				contextMap.put("stageBreakdown", stageBreakdown);
				contextMap.put("hasStageBreakdown", true);
			} else {
				contextMap.put("hasStageBreakdown", false);
			}

			// ECOG status breakdown
			@SuppressWarnings("unchecked")
			Map<Integer, Long> ecogStats = (Map<Integer, Long>) stats.get("ecogStatistics");
			if (ecogStats != null && !ecogStats.isEmpty()) {
				contextMap.put("ecogStatistics", ecogStats);
				contextMap.put("hasEcogStatistics", true);
			} else {
				contextMap.put("hasEcogStatistics", false);
			}

			// Treatment tolerability breakdown
			@SuppressWarnings("unchecked")
			Map<String, Long> tolerabilityStats = (Map<String, Long>) stats.get("tolerabilityStatistics");
			if (tolerabilityStats != null && !tolerabilityStats.isEmpty()) {
				contextMap.put("tolerabilityStatistics", tolerabilityStats);
				contextMap.put("hasTolerabilityStatistics", true);
			} else {
				contextMap.put("hasTolerabilityStatistics", false);
			}
		}

		// ===== 8. Add labels for the template =====
		
		// Column headers
		contextMap.put("headerPatientId", "Patient ID");
		contextMap.put("headerPatient", "Patient");
		contextMap.put("headerAge", "Age");
		contextMap.put("headerGender", "Gender");
		contextMap.put("headerCancerType", "Cancer Type");
		contextMap.put("headerStage", "Stage");
		contextMap.put("headerTNM", "TNM");
		contextMap.put("headerDiagnosis", "Diagnosis");
		contextMap.put("headerStatus", "Treatment Status");
		contextMap.put("headerECOG", "ECOG");
		contextMap.put("headerTolerability", "Tolerability");
		contextMap.put("headerCycles", "Cycles");
		contextMap.put("headerDoctor", "Doctor");
		contextMap.put("headerLastFollowUp", "Last Follow-up");
		contextMap.put("headerComorbidities", "Comorbidities");
		contextMap.put("headerQoL", "QoL Score");

		// Section headers
		contextMap.put("headerSummary", "Summary");
		contextMap.put("headerFilters", "Applied Filters");
		contextMap.put("headerTotalRecords", "Total Records");
		contextMap.put("headerTotalPatients", "Total Patients");
		contextMap.put("headerStageDistribution", "Stage Distribution");

		return contextMap;
	}
}
