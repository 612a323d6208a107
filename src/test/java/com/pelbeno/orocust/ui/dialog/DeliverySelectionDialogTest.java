/*
 * Opens the delivery dialog for a new ticket and checks the charge it proposes and what OK writes
 * back. Charging by zip code is switched on, and two charges and a customer are saved so that one
 * charge matches the customer's zip. A date, a time and an address are then filled in, and the
 * test checks the ticket and the customer's stored addresses. A throwaway terminal is set as
 * current, and both the store property and the previous terminal are restored in the finally
 * block.
 */
package com.pelbeno.orocust.ui.dialog;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.Customer;
import com.telvelix.model.DeliveryAddress;
import com.telvelix.model.DeliveryCharge;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DeliveryChargeDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.TimeSelector;

/**
 * The delivery details of a new delivery order (the customer plugin's order service,
 * started here behind its check): with charges by zip code the customer's zip picks the charge;
 * OK stores the typed address with the customer and puts date, address and charge on the ticket.
 */
class DeliverySelectionDialogTest {

	@Test
	void zipCodePicksTheChargeAndOkFillsTheTicket() throws Exception {
		// The dialog is a real window, so the test is skipped when no display exists.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		// The dialog takes Application.getPosWindow() as its parent. When none exists, a PosWindow
		// is built on the event thread and written into the private field by reflection.
		Field posWindow = Application.class.getDeclaredField("posWindow"); //$NON-NLS-1$
		posWindow.setAccessible(true);
		if (Application.getPosWindow() == null) {
			SwingUtilities.invokeAndWait(() -> {
				try {
					posWindow.set(Application.getInstance(), new PosWindow());
				} catch (IllegalAccessException e) {
					// Field.set throws a checked exception that the Runnable cannot declare, so it
					// is rethrown unchecked.
					throw new IllegalStateException(e);
				}
			});
		}
		// Kept so the finally block can put back whatever terminal was current before.
		Terminal previous = DataProvider.get().getCurrentTerminal();
		Terminal terminal = new Terminal(31);
		terminal.setLocation("1 Quay Street"); //$NON-NLS-1$
		DataProvider.get().setCurrentTerminal(terminal);
		Store store = DataProvider.get().getStore();
		// Switches charges to be chosen by zip code. The finally block removes the property again,
		// since the store object is shared with other tests.
		store.addProperty("deliveryConfig.zipcode", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Only the first charge's zip, 4711, matches the customer, so 3.5 and not 9.0 is
			// expected.
			DeliveryCharge near = charge("Near J31", "4711", 3.5); //$NON-NLS-1$ //$NON-NLS-2$
			charge("Far J31", "4799", 9.0); //$NON-NLS-1$ //$NON-NLS-2$
			Customer customer = new Customer();
			customer.setName("Ines Vidal"); //$NON-NLS-1$
			customer.setMobileNo("5553131"); //$NON-NLS-1$
			customer.setZipCode("4711"); //$NON-NLS-1$
			CustomerDAO.getInstance().saveOrUpdate(customer);
			OrderType delivery = new OrderType();
			delivery.setDelivery(true);
			Ticket ticket = new Ticket();

			DeliverySelectionDialog dialog = new DeliverySelectionDialog(Application.getPosWindow(), ticket, delivery, customer);
			// The first DoubleTextField in the dialog holds the proposed charge.
			assertEquals(near.getChargeAmount(), find(dialog.getContentPane(), DoubleTextField.class).get(0).getDouble());

			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			find(dialog.getContentPane(), org.jdesktop.swingx.JXDatePicker.class).get(0).setDate(tomorrow.getTime());
			TimeSelector time = find(dialog.getContentPane(), TimeSelector.class).get(0);
			// 7:30 with PM selected is expected back as 19 hours and 30 minutes on the ticket.
			time.setSelectedHour(7);
			time.setSelectedMin(30);
			time.setAmPm(Calendar.PM);
			find(dialog.getContentPane(), javax.swing.JTextArea.class).get(0).setText("7 Mill Lane, 4711"); //$NON-NLS-1$
			// finish returns true when the entered details are accepted and written to the ticket.
			assertTrue(dialog.finish());

			assertEquals(3.5, ticket.getDeliveryCharge());
			assertEquals("7 Mill Lane, 4711", ticket.getDeliveryAddress()); //$NON-NLS-1$
			Calendar delivered = Calendar.getInstance();
			delivered.setTime(ticket.getDeliveryDate());
			assertEquals(19, delivered.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, delivered.get(Calendar.MINUTE));
			assertEquals(customer.getId(), ticket.getCustomerId());
			Customer stored = CustomerDAO.getInstance().get(customer.getId());
			// Loads the customer's related data before the delivery addresses are read from the
			// fetched copy.
			CustomerDAO.getInstance().initialize(stored);
			assertTrue(stored.getDeliveryAddresses().stream().map(DeliveryAddress::getAddress).anyMatch("7 Mill Lane, 4711"::equals)); //$NON-NLS-1$
		} finally {
			store.getProperties().remove("deliveryConfig.zipcode"); //$NON-NLS-1$
			DataProvider.get().setCurrentTerminal(previous);
		}
	}

	/**
	 * Saves a charge for one zip code and returns it, so the caller can compare against its
	 * amount.
	 */
	private static DeliveryCharge charge(String name, String zip, double amount) {
		DeliveryCharge charge = new DeliveryCharge();
		charge.setName(name);
		charge.setZipCode(zip);
		charge.setChargeAmount(amount);
		DeliveryChargeDAO.getInstance().saveOrUpdate(charge);
		return charge;
	}
}
