/*
 * Checks which credit book types a member may pay with and the balance shown for each. Three types
 * are saved, two of them active, and six credit books are spread over them and two members.
 * getSFCreditBookTypesForMember sums a member's usable books per active type, the explorer lists
 * that result in a table, and an order type can narrow the types further.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CreditBook;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.OrderType;
import com.telvelix.ui.views.payment.creditbook.CreditBookExplorer;

/** The credit book types a member can pay with, each with the member's balance in it, as the explorer lists them. */
class CreditBookTypeDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void memberTypesSumLiveBooksAndFollowTheOrderType() {
		CreditBookType dining = type("a0X-dining", "Dining", true); //$NON-NLS-1$ //$NON-NLS-2$
		CreditBookType golf = type("a0X-golf", "Golf", true); //$NON-NLS-1$ //$NON-NLS-2$
		type("a0X-old", "Old", false); //$NON-NLS-1$ //$NON-NLS-2$
		book("cb-1", "003M7", "a0X-dining", 40.0, null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		book("cb-2", "003M7", "a0X-dining", 15.5, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Member 003M7 holds dining 40 with no expired flag, dining 15.5 not expired, dining 99
		// expired, golf 20 past its expiry date and 10 on the inactive type; the 30 golf book
		// belongs to another member.
		book("cb-3", "003M7", "a0X-dining", 99.0, true, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// 86_400_000 ms is one day, so this expiry date is yesterday.
		book("cb-4", "003M7", "a0X-golf", 20.0, false, new Date(System.currentTimeMillis() - 86_400_000L)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		book("cb-5", "003M7", "a0X-old", 10.0, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		book("cb-6", "003M8", "a0X-golf", 30.0, false, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		List<CreditBookType> types = CreditBookTypeDAO.getInstance().getSFCreditBookTypesForMember("003M7", null); //$NON-NLS-1$
		assertEquals(1, types.size());
		assertEquals("Dining", types.get(0).getLabel()); //$NON-NLS-1$
		// Only dining remains, 40 + 15.5 = 55.5 with the expired 99 left out; golf has no usable
		// book for this member and Old is inactive.
		assertEquals(55.5, types.get(0).getMemberBalance(), 0.001);

		CreditBookExplorer explorer = new CreditBookExplorer();
		explorer.setMemberId("003M7"); //$NON-NLS-1$
		// The table is reached as the view of the scroll pane that is the explorer's first
		// component.
		JTable table = (JTable) ((JScrollPane) explorer.getComponent(0)).getViewport().getView();
		assertEquals(1, table.getRowCount());
		assertEquals("Dining", table.getValueAt(0, 0)); //$NON-NLS-1$
		// Column 0 holds the type label and column 2 the member balance.
		assertEquals(55.5, (Double) table.getValueAt(0, 2), 0.001);

		OrderType golfOnly = new OrderType();
		golfOnly.setCreditBookTypes(Arrays.asList(golf));
		// An order type allowing only golf leaves nothing, as golf already had no usable book.
		assertEquals(0, CreditBookTypeDAO.getInstance().getSFCreditBookTypesForMember("003M7", golfOnly).size()); //$NON-NLS-1$
		golfOnly.setCreditBookTypes(Arrays.asList(golf, dining));
		// Allowing golf and dining brings back dining alone.
		assertEquals(1, CreditBookTypeDAO.getInstance().getSFCreditBookTypesForMember("003M7", golfOnly).size()); //$NON-NLS-1$
	}

	/**
	 * Saves an active or inactive type whose value is its own id.
	 */
	private static CreditBookType type(String id, String label, boolean active) {
		CreditBookType type = new CreditBookType(id);
		type.setLabel(label);
		type.setValue(id);
		type.setActive(active);
		CreditBookTypeDAO.getInstance().save(type);
		return type;
	}

	/**
	 * Saves a book whose amount equals its balance; the expired flag and the expiry date may each
	 * be null.
	 */
	private static void book(String id, String memberId, String typeId, double balance, Boolean expired, Date expiryDate) {
		CreditBook book = new CreditBook(id);
		book.setCustomerId(memberId);
		book.setCreditBookTypeId(typeId);
		book.setAmount(balance);
		book.setBalance(balance);
		book.setExpired(expired);
		book.setExpiryDate(expiryDate);
		CreditBookDAO.getInstance().save(book);
	}
}
