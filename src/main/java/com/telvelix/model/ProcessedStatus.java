package com.telvelix.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.ext.LabWorkStatus;
import com.telvelix.model.util.DateUtil;

/**
 * One round of a lab test's work, from the sample's collection on: the statuses it went through,
 * with when and by whom. Kept as JSON in the ticket item's property "processed.status".
 */
public class ProcessedStatus {
	private String processedKey;
	private List<ProcessedStatusResult> statusResults = new ArrayList<>();

	/**
	 * A new round, keyed by the time the sample was collected (so the latest round sorts last),
	 * with the collection as its first status.
	 */
	public static ProcessedStatus createSampleCollectedStatus(TicketItem ticketItem) {
		ProcessedStatus processedStatus = new ProcessedStatus();
		// The key comes from the server's clock, not this terminal's.
		processedStatus.processedKey = DateUtil.formatDateWithDefaultTimeAndSec(StoreDAO.getServerTimestamp());
		processedStatus.statusResults.add(ProcessedStatusResult.createProcessedStatusResult(ticketItem, LabWorkStatus.SAMPLE_COLLECTED));
		return processedStatus;
	}

	public String getProcessedKey() {
		return processedKey;
	}

	/**
	 * This is the live list; adding to it changes this round.
	 */
	public List<ProcessedStatusResult> getStatusResults() {
		return statusResults;
	}

	/**
	 * A status the work reached, when (as DateUtil.formatDateWithTime writes it) and by whom.
	 */
	public static class ProcessedStatusResult {
		private String status;
		private String processedTime;
		private String processedBy;

		public static ProcessedStatusResult createProcessedStatusResult(TicketItem ticketItem, LabWorkStatus labWorkStatus) {
			ProcessedStatusResult result = new ProcessedStatusResult();
			// Stored by enum name, so renaming a LabWorkStatus constant leaves statuses already
			// stored unmatched.
			result.status = labWorkStatus.name();
			Date now = StoreDAO.getServerTimestamp();
			// Takes the server's time, like the round's key.
			result.processedTime = DateUtil.formatDateWithTime(now);
			User user = com.telvelix.model.util.DataProvider.get().getCurrentUser();
			// With no current user, the status is recorded without who did it.
			result.processedBy = user == null ? null : user.getId();
			return result;
		}

		public String getStatus() {
			return status;
		}

		public String getProcessedTime() {
			return processedTime;
		}
	}
}
