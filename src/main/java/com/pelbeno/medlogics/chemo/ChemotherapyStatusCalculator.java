package com.pelbeno.medlogics.chemo;

import com.telvelix.model.ChemoCycle;
import com.telvelix.model.Chemotherapy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for calculating chemotherapy status based on patient cycle statuses.
 * 
 * Business Logic:
 * 1. Get all active cycles (excluding soft-deleted ones)
 * 2. Sort cycles by start_date
 * 3. Find the first cycle that is NOT completed, skipped, or delayed
 * 4. That cycle's status becomes the chemo status
 * 5. If all cycles are completed/skipped/delayed, chemo is completed
 */
public class ChemotherapyStatusCalculator {

	/**
	 * Calculate chemotherapy status based on cycle statuses.
	 * Returns ONGOING, PLANNED, or COMPLETED.
	 * 
	 * This method:
	 * 1. Handles null/empty cycles → returns PLANNED
	 * 2. Finds first active cycle (not completed, skipped, or delayed)
	 * 3. Returns status based on that cycle:
	 *    - If in_progress → ONGOING
	 *    - If scheduled → PLANNED
	 *    - If all cycles completed/skipped/delayed → COMPLETED
	 * 
	 * @param chemotherapy The chemotherapy plan to calculate status for
	 * @return ChemotherapyStatus enum (ONGOING, PLANNED, or COMPLETED)
	 */
	public static ChemotherapyStatus calculateStatus(Chemotherapy chemotherapy) {
		if (chemotherapy == null) {
			return ChemotherapyStatus.PLANNED; // Default to PLANNED if null
		}

		// If chemo doesn't exist in DB yet, it's PLANNED (waiting for first save)
		if (StringUtils.isBlank(chemotherapy.getId())) {
			return ChemotherapyStatus.PLANNED;
		}

		// Get all cycles
		List<ChemoCycle> cycles = chemotherapy.getChemoCycles();
		if (cycles == null || cycles.isEmpty()) {
			return ChemotherapyStatus.PLANNED; // No cycles = PLANNED
		}

		// Filter out soft-deleted cycles and create new list
		List<ChemoCycle> activeCycles = new ArrayList<>();
		for (ChemoCycle cycle : cycles) {
			// Skip soft-deleted cycles
			if (cycle.getDeleted() != null && cycle.getDeleted()) {
				continue;
			}
			activeCycles.add(cycle);
		}

		if (activeCycles.isEmpty()) {
			return ChemotherapyStatus.PLANNED; // No active cycles = PLANNED
		}

		// Sort cycles by start_date
		activeCycles.sort((c1, c2) -> {
			Date date1 = c1.getStartDate();
			Date date2 = c2.getStartDate();
			if (date1 == null && date2 == null) {
				return 0;
			}
			if (date1 == null) {
				return 1;
			}
			if (date2 == null) {
				return -1;
			}
			return date1.compareTo(date2);
		});

		// Check if all cycles are finished (completed, skipped, or delayed)
		int totalCycles = activeCycles.size();
		// Finished means COMPLETED, SKIPPED or DELAYED. A finished cycle never becomes
		// firstActiveCycle, even if it sorts before an open one.
		int finishedCycles = 0;
		ChemoCycle firstActiveCycle = null;

		// Example: with cycles [COMPLETED, IN_PROGRESS, SCHEDULED], finishedCycles ends at 1 and
		// firstActiveCycle is the IN_PROGRESS cycle, giving ONGOING. With [SKIPPED, DELAYED],
		// finishedCycles is 2 of 2, giving COMPLETED.
		for (ChemoCycle cycle : activeCycles) {
			String statusStr = cycle.getStatus();
			// Blank and unparseable statuses never count as finished, so one such cycle keeps the
			// plan from reaching COMPLETED.
			if (StringUtils.isBlank(statusStr)) {
				// Blank status - treat as scheduled (active)
				if (firstActiveCycle == null) {
					firstActiveCycle = cycle;
				}
				continue;
			}

			ChemoCycleStatus cycleStatus = ChemoCycleStatus.fromString(statusStr);
			if (cycleStatus == null) {
				// Invalid status - treat as scheduled (active)
				if (firstActiveCycle == null) {
					firstActiveCycle = cycle;
				}
				continue;
			}

			// Check if cycle is finished
			if (cycleStatus == ChemoCycleStatus.COMPLETED || cycleStatus == ChemoCycleStatus.SKIPPED
					|| cycleStatus == ChemoCycleStatus.DELAYED) {
				finishedCycles++;
			} else {
				// Found active cycle (scheduled or in_progress)
				if (firstActiveCycle == null) {
					firstActiveCycle = cycle;
				}
			}
		}

		// If all cycles are finished, chemo is COMPLETED
		if (finishedCycles == totalCycles && totalCycles > 0) {
			return ChemotherapyStatus.COMPLETED;
		}

		// If no active cycle found, chemo is PLANNED
		if (firstActiveCycle == null) {
			return ChemotherapyStatus.PLANNED;
		}

		// Return status based on first active cycle
		String statusStr = firstActiveCycle.getStatus();
		// These repeat the loop's checks because a blank or unparseable status can also be the one
		// chosen as first active. Both map to PLANNED.
		if (StringUtils.isBlank(statusStr)) {
			return ChemotherapyStatus.PLANNED;
		}

		ChemoCycleStatus cycleStatus = ChemoCycleStatus.fromString(statusStr);
		if (cycleStatus == null) {
			return ChemotherapyStatus.PLANNED;
		}

		// Map cycle status to chemo status
		switch (cycleStatus) {
			case IN_PROGRESS:
				return ChemotherapyStatus.ONGOING;
			case SCHEDULED:
				return ChemotherapyStatus.PLANNED;
			// Only IN_PROGRESS yields ONGOING. Every other status that gets here yields PLANNED.
			default:
				return ChemotherapyStatus.PLANNED;
		}
	}

	/**
	 * Update chemo status based on cycle statuses.
	 * 
	 * @param chemotherapy The chemotherapy plan to update
	 */
	public static void updateChemotherapyStatus(Chemotherapy chemotherapy) {
		if (chemotherapy == null) {
			return;
		}

		ChemotherapyStatus calculatedStatus = calculateStatus(chemotherapy);
		// The enum name is stored, not the display string. getStatusDisplayString reads it back
		// through ChemotherapyStatus.fromString.
		chemotherapy.setStatus(calculatedStatus.name());
	}

	/**
	 * Get status display string for UI.
	 * Uses the status stored on the chemotherapy.
	 * 
	 * @param chemotherapy The chemotherapy plan
	 * @return Display string, the raw stored status if it is unknown, or empty
	 */
	public static String getStatusDisplayString(Chemotherapy chemotherapy) {
		if (chemotherapy == null || StringUtils.isBlank(chemotherapy.getStatus())) {
			return "";
		}

		// Get status from chemo's status field (which should be updated by this
		// calculator)
		ChemotherapyStatus status = ChemotherapyStatus.fromString(chemotherapy.getStatus());
		// An unknown stored value is shown as it is instead of being hidden.
		return status != null ? status.getDisplayString() : chemotherapy.getStatus();
	}

	/**
	 * Get status display string from cycles (recalculates instead of using stored status).
	 * 
	 * @param chemotherapy The chemotherapy plan
	 * @return Display string of the calculated status
	 */
	public static String getStatusDisplayStringFromCycles(Chemotherapy chemotherapy) {
		if (chemotherapy == null) {
			return "";
		}

		// This recalculates and does not change the stored status. It can differ from
		// getStatusDisplayString until updateChemotherapyStatus runs.
		ChemotherapyStatus status = calculateStatus(chemotherapy);
		return status != null ? status.getDisplayString() : "";
	}
}
