package com.pelbeno.floorplan.ui.booking;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.customer.CustomerTable;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.POSTextField;

/**
 * The booking's customer picker: a name or a phone typed in its own field finds the
 * customer (the search handed them to the DAO in the wrong places, so a name was looked up among
 * phone numbers), and the picked row is the booking's customer.
 */
class BookingCustomerSelectionViewTest {

	@Test
	void customerIsFoundByNameOrPhoneAndPicked() {
		TestDatabase.open();
		Customer ingrid = new Customer();
		ingrid.setName("Ingrid Lundqvist"); //$NON-NLS-1$
		ingrid.setMobileNo("5557788"); //$NON-NLS-1$
		ingrid.setActive(true);
		CustomerDAO.getInstance().save(ingrid);

		BookingCustomerSelectionView view = new BookingCustomerSelectionView();
		List<POSTextField> fields = find(view, POSTextField.class); // name, email, phone
		CustomerTable table = find(view, CustomerTable.class).get(0);

		// Only part of the name is typed, so one match shows the search works on part of a name.
		fields.get(0).setText("Lundqvist"); //$NON-NLS-1$
		fields.get(0).postActionEvent();
		assertEquals(1, table.getRowCount());

		// The name field is emptied so only the phone counts in this search; "557788" is the tail
		// of her number.
		fields.get(0).setText(""); //$NON-NLS-1$
		fields.get(2).setText("557788"); //$NON-NLS-1$
		fields.get(2).postActionEvent();
		assertEquals(1, table.getRowCount());
		table.setRowSelectionInterval(0, 0);
		assertEquals(ingrid.getId(), view.getCustomer().getId());
	}
}
