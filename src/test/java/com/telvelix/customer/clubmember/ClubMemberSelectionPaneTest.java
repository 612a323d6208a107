/*
 * Sets the store's hide-restricted-members flag, saves it and refreshes DataProvider. It then
 * saves two members who share a last name, one active and one not. A name search in
 * ClubMemberSelectionPane must then list only the active member.
 */
package com.telvelix.customer.clubmember;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;


import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.main.IxbedexConstants;
import com.telvelix.model.Customer;
import com.telvelix.model.Store;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The member picker lists the club's members from the database, inactive ones hidden
 * when the store says so.
 */
class ClubMemberSelectionPaneTest {

	@BeforeAll
	static void members() {
		TestDatabase.open();
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
		}
		// The flag is saved and refreshed into DataProvider before the pane is built, so the pane
		// can read it.
		store.addProperty(IxbedexConstants.HIDE_RESTRICTED_MEMBERS, "true"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		// Both share the last name searched below; only this one is active.
		member("Zelda", "Quill", "ZQ-1", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		member("Zack", "Quill", "ZQ-2", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void member(String firstName, String lastName, String memberId, boolean active) {
		Customer member = new Customer();
		member.setFirstName(firstName);
		member.setLastName(lastName);
		member.setMemberId(memberId);
		member.setActive(active);
		CustomerDAO.getInstance().save(member);
	}

	@Test
	void theSearchListsTheActiveMembersThatMatch() {
		ClubMemberSelectionPane pane = new ClubMemberSelectionPane(null);
		JTable table = find(pane, JTable.class).get(0);
		javax.swing.JTextField search = find(pane, com.telvelix.swing.POSTextField.class).get(0);
		// Lowercase "quill" must match the stored "Quill", so the search ignores case.
		search.setText("quill"); //$NON-NLS-1$
		pane.doSearchMember();

		// One row means the inactive member is hidden. Column 1 holds the member id and column 4
		// the first name.
		assertEquals(1, table.getModel().getRowCount());
		assertEquals("ZQ-1", table.getModel().getValueAt(0, 1)); //$NON-NLS-1$
		assertEquals("Zelda", table.getModel().getValueAt(0, 4)); //$NON-NLS-1$
	}
}
