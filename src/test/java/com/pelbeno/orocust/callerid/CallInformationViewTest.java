package com.pelbeno.orocust.callerid;

import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.pelbeno.orocust.callerid.whozz.WhozzCallReceiver;
import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.Store;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The caller-ID panel of the delivery dispatch screen on the "Whozz calling" device
 * (its stand-in): a ringing call shows as a button with the known customer's number, answered
 * and ended it shows so, and a click hands the caller on and takes the call off the panel.
 */
class CallInformationViewTest {

	@Test
	void callsOfTheDeviceShowAndAreHandedOnWhenClicked() throws Exception {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		Customer customer = new Customer();
		customer.setName("Mira Holt"); //$NON-NLS-1$
		customer.setMobileNo("5550101"); //$NON-NLS-1$
		CustomerDAO.getInstance().saveOrUpdate(customer);
		// The view picks its device from this store property when it is built. The property is
		// removed in finally so other tests do not see it.
		DataProvider.get().getStore().addProperty("callerId.device", "Whozz calling"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> clicked = new ArrayList<>();
		CallInformationView view;
		try {
			view = new CallInformationView((line, phone, name) -> clicked.add(line + " " + phone + " " + name)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			DataProvider.get().getStore().getProperties().remove("callerId.device"); //$NON-NLS-1$
		}
		// The receiver started by the view above.
		WhozzCallReceiver device = WhozzCallReceiver.getRunning();

		// The device sends "555-0101" and "HOLT M". The button shows the customer's stored
		// "5550101", and that number is also what a click hands on, with the device's name.
		device.ring(2, "555-0101", "HOLT M"); //$NON-NLS-1$ //$NON-NLS-2$
		// The ring arrives off the event thread, so the line's button is waited for rather than
		// read at once.
		AbstractButton call = waitFor(() -> view.buttonsByLine.get(2));
		assertTrue(call.getText().contains("LINE- 2") && call.getText().contains("5550101") && call.getText().contains(LineStatus.RING_ON.toString()), call.getText()); //$NON-NLS-1$ //$NON-NLS-2$
		device.pickUp(2);
		device.hangUp(2);
		assertTrue(call.getText().contains(LineStatus.CALL_ENDED.toString()), call.getText());

		SwingUtilities.invokeAndWait(call::doClick);
		assertEquals(List.of("2 5550101 HOLT M"), clicked); //$NON-NLS-1$
		// After the click, no button with "LINE-" in its text is left on the panel.
		assertEquals(null, callButton(view));
	}

	private static AbstractButton callButton(CallInformationView view) {
		return find(view, AbstractButton.class).stream().filter(b -> b.getText() != null && b.getText().contains("LINE-")).findFirst().orElse(null); //$NON-NLS-1$
	}
}
