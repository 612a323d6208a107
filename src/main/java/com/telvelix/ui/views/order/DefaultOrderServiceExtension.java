/*
 * An OrderServiceExtension that takes its identity from its runtime class and leaves every other
 * operation empty, returning null, true or false. A subclass gets its own id, name and description
 * without overriding these.
 */
package com.telvelix.ui.views.order;

import java.util.List;

import javax.swing.JMenu;

import com.telvelix.customer.CustomerSelector;
import com.telvelix.extension.AbstractFloreantPlugin;
import com.telvelix.extension.OrderServiceExtension;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.ui.views.IView;
import com.telvelix.util.TicketAlreadyExistsException;

/**
 * The order service where no add-on gives one: it has no customer, delivery or driver screens, so
 * each of these does nothing. An add-on extends it and gives what it has.
 */
public class DefaultOrderServiceExtension extends AbstractFloreantPlugin implements OrderServiceExtension {

	@Override
	public String getId() {
		// getClass() gives the runtime class, so each subclass reports its own fully qualified
		// name.
		return getClass().getName();
	}

	@Override
	public String getProductName() {
		return getClass().getSimpleName();
	}

	@Override
	public String getDescription() {
		return getProductName();
	}

	@Override
	public void createNewTicket(OrderType orderType, List<ShopTable> selectedTables, Customer selectedCustomer) throws TicketAlreadyExistsException {
	}

	@Override
	public void setCustomerToTicket(String orderId) {
	}

	@Override
	public void setDeliveryDate(String orderId) {
	}

	@Override
	public boolean showDeliveryInfo(Ticket ticket, OrderType orderType, Customer customer) {
		// This answers true without looking at the ticket, the order type or the customer.
		return true;
	}

	@Override
	public CustomerSelector createNewCustomerSelector() {
		// No selector is built, so callers get null from both selector factories.
		return null;
	}

	@Override
	public CustomerSelector createCustomerSelectorView() {
		return null;
	}

	@Override
	public IView getDeliveryDispatchView(OrderType orderType) {
		return null;
	}

	@Override
	public void openDeliveryDispatchDialog(OrderType orderType) {
	}

	@Override
	public IView getDriverView() {
		return null;
	}

	@Override
	public void assignDriver(String orderId) {
	}

	@Override
	public boolean finishOrder(String orderId) {
		// This always reports the order as not finished.
		return false;
	}

	@Override
	public void createCustomerMenu(JMenu customerMenu) {
	}
}
