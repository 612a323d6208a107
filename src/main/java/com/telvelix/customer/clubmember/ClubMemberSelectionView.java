/*
 * Panel view, known by VIEW_NAME, that hosts a member selection pane with its cancel button
 * hidden. A shared instance is created lazily and can be given an order type. When the pane
 * reports a member, the view hands it straight back to the same pane through setCustomer.
 * Cancellation does nothing.
 */
package com.telvelix.customer.clubmember;

import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.ui.views.order.ViewPanel;

import java.awt.BorderLayout;

public class ClubMemberSelectionView extends ViewPanel implements ClubMemberSelectionListener {

	public static final String VIEW_NAME = "MEMBER SELECTION";

	private static ClubMemberSelectionView instance;
	private OrderType orderType;
	private ClubMemberSelectionPane clubMemberSelectionPane;

	public ClubMemberSelectionView() {
		setLayout(new BorderLayout());
		clubMemberSelectionPane = new ClubMemberSelectionPane(this);
		clubMemberSelectionPane.setCancelButtonVisible(false);
		add(clubMemberSelectionPane);
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public static ClubMemberSelectionView getInstance() {
		if (instance == null) {
			instance = new ClubMemberSelectionView();
		}
		return instance;
	}

	/**
	 * Reuses the shared instance and overwrites its order type, so every holder of that instance
	 * sees the most recent value.
	 */
	public static ClubMemberSelectionView getInstance(OrderType orderType) {
		ClubMemberSelectionView instance = getInstance();
		instance.orderType = orderType;
		return instance;
	}

	@Override
	public String getViewName() {
		return VIEW_NAME;
	}

	@Override
	public void clubMemberSelected(Customer clubMember) {
		clubMemberSelectionPane.setCustomer(clubMember);
	}

	@Override
	public void memberSelectionCanceled() {
	}
}
