/*
 * Holds one shared delivery-dispatch screen. It wraps a DeliveryDispatchTicketActivity for the
 * chosen order type and, when the store enables caller ID, adds a hidden call-information panel on
 * its west side. getInstance builds the view on first use; on later calls it refreshes the ticket
 * list and updates the order type. Call-button clicks from that panel start a new ticket for the
 * caller, either through the customer selector or by finding or creating a customer by mobile
 * number.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.ViewPanel;
import com.telvelix.util.TicketAlreadyExistsException;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.callerid.CallButtonClickListener;
import com.pelbeno.orocust.callerid.CallInformationView;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

public class DeliveryDispatchView extends ViewPanel implements CallButtonClickListener {
	private static final String VIEW_NAME = "DELIVERY_DISPATCH";
	private DeliveryDispatchTicketActivity ticketActivity;
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static DeliveryDispatchView instance;
	private OrderType orderType;
	private CallInformationView callInformationView;

	private DeliveryDispatchView(OrderType orderType) {
		// ticketActivity is still null here, so this only stores the type, which initComponents
		// then passes to the activity.
		setOrderType(orderType);
		setLayout(new BorderLayout());
		initComponents();
		applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
	}

	private void initComponents() {

		setLayout(new BorderLayout());
		JPanel ticketPanel = new JPanel(new BorderLayout(5, 5));

		// init ticket panel
		ticketActivity = new DeliveryDispatchTicketActivity(orderType);

		JPanel pnlTickerList = new JPanel(new BorderLayout(5, 5));
		pnlTickerList.add(ticketActivity, BorderLayout.CENTER);
		ticketPanel.add(pnlTickerList, BorderLayout.CENTER);

		add(ticketPanel, BorderLayout.CENTER);
		// Boolean.valueOf gives true only for the text "true", ignoring case; a missing property
		// leaves caller ID off.
		boolean callerIdEnable = Boolean.valueOf(Application.getInstance().getStore().getProperty("callerId.CallerIdEnable"));
		if (callerIdEnable) {
			callInformationView = new CallInformationView(this);
			callInformationView.setVisible(false);
			this.add(callInformationView, BorderLayout.WEST);
		}
	}

	public static DeliveryDispatchView getInstance(OrderType orderType) {
		if (instance == null) {
			instance = new DeliveryDispatchView(orderType);
		}
		else {
			// On reuse, the list refreshes before setOrderType below, so that refresh runs with
			// the previously set order type.
			instance.ticketActivity.updateTicketList();
		}
		instance.setOrderType(orderType);
		return instance;
	}

	@Override
	public String getViewName() {
		return VIEW_NAME;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
		if (this.ticketActivity != null) {
			this.ticketActivity.setOrderType(orderType);
		}
	}

	public OrderType getOrderType() {
		// Falls back to the home-delivery order type and caches it in the field.
		if (orderType == null) {
			orderType = OrderTypeDAO.getInstance().getHomeDeliveryOrderType();
		}
		return orderType;
	}

	@Override
	public void callButtonClicked(int fromAreaCode, String fromPhone, String customerName) {
		OrderType orderType = getOrderType();
		// When the type needs customer data, the selector opens preset with the caller's number
		// and set to create a ticket; cancelling stops here.
		if (orderType.isRequiredCustomerData()) {
			CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(orderType);
			dialog.setCreateNewTicket(true);
			dialog.setCallerId(fromPhone);
			dialog.updateView(true);
			dialog.openUndecoratedFullScreen();

			if (dialog.isCanceled()) {
				return;
			}
		}
		else {
			try {
				Customer customer = null;
				// Otherwise the first customer with that mobile number is used, or a new customer
				// is saved under the caller's name. A ticket is then created directly, and an
				// already existing ticket is reported as an error.
				List<Customer> findByMobileNumber = CustomerDAO.getInstance().findByMobileNumber(fromPhone);
				if (findByMobileNumber.size() > 0) {
					customer = findByMobileNumber.get(0);
				}
				else {
					customer = new Customer();
					customer.setMobileNo(fromPhone);
					customer.setFirstName(customerName);
					customer.setName(customerName);
					CustomerDAO.getInstance().save(customer);
				}
				OrderServiceFactory.getOrderService().createNewTicket(orderType, null, customer);

			} catch (TicketAlreadyExistsException e) {
				POSMessageDialog.showError(this, OroCustMessages.getString("DeliveryDispatchView.2"), e);
			}
		}
	}
}
