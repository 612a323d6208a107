/*
 * Checks the chemotherapy status derived from a plan's cycles. The plan helper builds cycles whose
 * start dates fall as the index rises, so the expected results only hold if cycles are read in
 * start-date order. It also covers empty plans, plans with no id and plans whose only cycle is
 * deleted.
 */
package com.pelbeno.medlogics.chemo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.telvelix.model.ChemoCycle;
import com.telvelix.model.Chemotherapy;

class ChemotherapyStatusCalculatorTest {

	/**
	 * Cycle i gets number i + 1 and start time 1,000,000 × (n − i) ms. For three statuses that is
	 * 3,000,000, 2,000,000 and 1,000,000, so the last status given is the earliest cycle.
	 */
	private static Chemotherapy plan(String... statuses) {
		Chemotherapy chemo = new Chemotherapy("chemo-1");
		for (int i = 0; i < statuses.length; i++) {
			ChemoCycle cycle = new ChemoCycle("c" + i);
			cycle.setCycleNumber(i + 1);
			cycle.setStartDate(new Date(1_000_000L * (statuses.length - i)));
			cycle.setStatus(statuses[i]);
			chemo.addToChemoCycles(cycle);
		}
		return chemo;
	}

	@Test
	void statusFollowsFirstOpenCycleByStartDate() {
		// cycles are given newest first; the calculator sorts them by start date
		Chemotherapy ongoing = plan("SCHEDULED", "in_progress", "COMPLETED");
		ChemotherapyStatusCalculator.updateChemotherapyStatus(ongoing);
		assertEquals("ONGOING", ongoing.getStatus());
		assertEquals("Ongoing", ChemotherapyStatusCalculator.getStatusDisplayString(ongoing));

		// Sorted by date these read SKIPPED, SCHEDULED, IN_PROGRESS, and PLANNED is expected. The
		// later in-progress cycle does not decide the status.
		assertEquals(ChemotherapyStatus.PLANNED, ChemotherapyStatusCalculator.calculateStatus(plan("IN_PROGRESS", "SCHEDULED", "SKIPPED")));
		assertEquals(ChemotherapyStatus.COMPLETED, ChemotherapyStatusCalculator.calculateStatus(plan("SKIPPED", "DELAYED", "COMPLETED")));
		// By date the unknown status comes first, ahead of the completed cycle, and the plan is
		// expected to stay PLANNED.
		assertEquals(ChemotherapyStatus.PLANNED, ChemotherapyStatusCalculator.calculateStatus(plan("COMPLETED", "bogus")));
	}

	@Test
	void planWithoutIdOrCyclesIsPlanned() {
		assertEquals(ChemotherapyStatus.PLANNED, ChemotherapyStatusCalculator.calculateStatus(plan()));
		Chemotherapy unsaved = plan("IN_PROGRESS");
		// Even with an in-progress cycle, a plan without an id is expected to read as planned.
		unsaved.setId(null);
		assertEquals(ChemotherapyStatus.PLANNED, ChemotherapyStatusCalculator.calculateStatus(unsaved));
		Chemotherapy deletedOnly = plan("IN_PROGRESS");
		// Marking the only cycle deleted leaves no cycle to count, so the display string falls
		// back to "Planned".
		deletedOnly.getChemoCycles().get(0).setDeleted(true);
		assertEquals("Planned", ChemotherapyStatusCalculator.getStatusDisplayStringFromCycles(deletedOnly));
	}
}
