/*
 * Callbacks reporting a chosen member, or cancellation, from member selection.
 */
package com.telvelix.customer.clubmember;

import com.telvelix.model.Customer;

public interface ClubMemberSelectionListener {
	public void clubMemberSelected(Customer clubMember);

	public void memberSelectionCanceled();
}
