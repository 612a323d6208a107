/*
 * Saves two chemotherapy records and checks how CancerRegistryReportService filters by cancer
 * stage and ECOG status and how it formats a row. The TNM stages are expected to be joined as "T2
 * N1 M0": the N value "N1" already carries its letter and is not doubled. The comorbidity JSON
 * list is expected to become its condition names joined by ", ".
 */
package com.telvelix.services.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Chemotherapy;
import com.telvelix.model.dao.ChemotherapyDAO;
import com.telvelix.report.CancerRegistryData;

/**
 * The cancer registry report of the chemotherapy registry, filtered by stage and ECOG.
 */
class CancerRegistryReportServiceTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * Gives every record the same TNM values, the current date and deleted set to false. Only the
	 * name, stage, ECOG value and comorbidity JSON vary between records.
	 */
	private static void therapy(String name, String stage, int ecog, String comorbiditiesJson) {
		Chemotherapy therapy = new Chemotherapy();
		therapy.setChemotherapyName(name);
		therapy.setCancerStage(stage);
		therapy.setEcogPerformanceStatus(ecog);
		therapy.setTnmTStage("2"); //$NON-NLS-1$
		therapy.setTnmNStage("N1"); //$NON-NLS-1$
		therapy.setTnmMStage("0"); //$NON-NLS-1$
		therapy.setComorbiditiesJson(comorbiditiesJson);
		therapy.setCreatedDate(new Date());
		therapy.setDeleted(false);
		ChemotherapyDAO.getInstance().save(therapy);
	}

	@Test
	void theReportListsTheTherapiesOfTheStageAndEcogAsked() {
		therapy("Breast carcinoma", "II", 1, "[{\"condition\":\"Diabetes\"},{\"condition\":\"Hypertension\"}]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		therapy("Lung carcinoma", "III", 2, null); //$NON-NLS-1$ //$NON-NLS-2$

		// Passes null for the first three arguments. With stage "II" and ECOG 1, only the first
		// record is expected to match.
		List<CancerRegistryData> rows = CancerRegistryReportService.getCancerRegistryReport(null, null, null, "II", 1); //$NON-NLS-1$

		assertEquals(1, rows.size());
		assertEquals("Breast carcinoma", rows.get(0).getCancerType()); //$NON-NLS-1$
		assertEquals("T2 N1 M0", rows.get(0).getTnmClassification()); //$NON-NLS-1$
		assertEquals("Diabetes, Hypertension", rows.get(0).getComorbidities()); //$NON-NLS-1$
		// With a null stage and ECOG 2, one row is expected: the second record, whose comorbidity
		// JSON is null.
		assertEquals(1, CancerRegistryReportService.getCancerRegistryReport(null, null, null, null, 2).size());
	}
}
