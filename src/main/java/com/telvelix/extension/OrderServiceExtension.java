package com.telvelix.extension;

import java.util.List;

import javax.swing.JMenu;

import com.telvelix.customer.CustomerSelector;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.ui.views.IView;
import com.telvelix.util.TicketAlreadyExistsException;

/**
 * What the order screens ask of the order service: new orders with their customer and delivery
 * details, the customer pickers, delivery dispatch and the drivers.
 */
public interface OrderServiceExtension extends FloreantPlugin {

	String getDescription();

	void createNewTicket(OrderType orderType, List<ShopTable> selectedTables, Customer selectedCustomer) throws TicketAlreadyExistsException;

	void setCustomerToTicket(String orderId);

	void setDeliveryDate(String orderId);

	/** Shows the ticket's delivery details to be confirmed; false where the user cancels. */
	boolean showDeliveryInfo(Ticket ticket, OrderType orderType, Customer customer);

	CustomerSelector createNewCustomerSelector();

	CustomerSelector createCustomerSelectorView();

	IView getDeliveryDispatchView(OrderType orderType);

	void openDeliveryDispatchDialog(OrderType orderType);

	IView getDriverView();

	void assignDriver(String orderId);

	boolean finishOrder(String orderId);

	void createCustomerMenu(JMenu customerMenu);
}
