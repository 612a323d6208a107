package com.telvelix.ui.views;

import java.util.Date;

import com.telvelix.model.SalesArea;
import com.telvelix.model.User;

/**
 * What a reservation search filters on (ReservationDAO.findReservations): the delivery day, a part of
 * the member id, closed or open tickets, the sales area and the owner; null leaves a filter out.
 */
public class ReservationSearchCriteria {
	private final Date date;
	private final String memberId;
	/**
	 * A primitive: this filter is never left out, unlike the nullable ones.
	 */
	private final boolean showCloseTickets;
	private final SalesArea selectedSalesArea;
	private final User user;

	/** The fifth argument (false from ReservationDAO) is not read by the search. */
	public ReservationSearchCriteria(Date date, String memberId, boolean showCloseTickets, SalesArea selectedSalesArea, boolean unused,
			User user) {
		// The fifth argument is dropped; only these five values are kept.
		this.date = date;
		this.memberId = memberId;
		this.showCloseTickets = showCloseTickets;
		this.selectedSalesArea = selectedSalesArea;
		this.user = user;
	}

	public Date getDate() {
		return date;
	}

	public String getMemberId() {
		return memberId;
	}

	public boolean isShowCloseTickets() {
		return showCloseTickets;
	}

	public SalesArea getSelectedSalesArea() {
		return selectedSalesArea;
	}

	public User getUser() {
		return user;
	}
}
