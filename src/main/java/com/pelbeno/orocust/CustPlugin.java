/*
 * Adds customer and delivery handling to the point-of-sale order flow, plus back-office menus and
 * plugin product and licence details. createNewTicket is the main path. It may ask for a guest
 * count, then a customer, then delivery details, and stops quietly if any dialog is cancelled.
 * Only after all of that does it build the ticket and hand it to the order view. The other methods
 * supply the customer selector and dispatch views, a password-gated driver view, driver
 * assignment, order closing once nothing is owed, and the update and version data the plugin host
 * reads.
 */
package com.pelbeno.orocust;

import com.telvelix.PosLog;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.config.TerminalConfig;
import com.telvelix.customer.CustomerSelector;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.main.Application;
import com.telvelix.main.Main;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.PasswordEntryDialog;
import com.telvelix.ui.views.IView;
import com.telvelix.ui.views.order.DefaultOrderServiceExtension;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.DrawerUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PosGuiUtil;
import com.telvelix.util.TicketAlreadyExistsException;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.about.AboutPluginAction;
import com.pelbeno.common.util.ProductInfo;
import com.pelbeno.orocust.actions.CustomerExplorerAction;
import com.pelbeno.orocust.actions.DeliveryDispatchViewAction;
import com.pelbeno.orocust.actions.OrocustConfigurationViewAction;
import com.pelbeno.orocust.actions.ShowCustomerGroupBrowseAction;
import com.pelbeno.orocust.ui.dialog.AssignDriverDialog;
import com.pelbeno.orocust.ui.dialog.DeliveryDispatchDialog;
import com.pelbeno.orocust.ui.dialog.DeliverySelectionDialog;
import com.pelbeno.orocust.ui.view.CustomerListView;
import com.pelbeno.orocust.ui.view.DeliveryDispatchView;
import com.pelbeno.orocust.ui.view.DriverView;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

import net.xeoh.plugins.base.annotations.PluginImplementation;

/**
 * Marks the class so the JSPF plugin framework discovers and loads it as an implementation.
 */
@PluginImplementation
public class CustPlugin extends DefaultOrderServiceExtension implements ProductInfo {

    public CustPlugin() {
    }

    @Override
    public boolean isEmbedded() {
        return true;
    }

    @Override
    public String getDescription() {
        return OroCustMessages.getString("OrderWithCustomerService.0");
    }

    @Override
    public void setCustomerToTicket(String orderId) {
    }

    @Override
    public void setDeliveryDate(String orderId) {
    }

    @Override
    public void createNewTicket(OrderType orderType, List<ShopTable> selectedTables, Customer selectedCustomer) throws TicketAlreadyExistsException {
        // Stays 0 when the order type does not ask for guests, and the ticket is given that 0.
        int guestCount = 0;
        if (orderType.isShowGuestSelection()) {
            guestCount = PosGuiUtil.captureGuestNumber();
        }

        if (TerminalConfig.isActiveCustomerDisplay()) {
            DrawerUtil.setCustomerDisplayMessage(TerminalConfig.getCustomerDisplayPort(), OroCustMessages.getString("OrderWithCustomerService.1"));
        }

        // The ticket lives only in memory until the end of the method, so any early return leaves
        // nothing shown in the order view.
        Ticket ticket = new Ticket(true);

        Customer customer = selectedCustomer;
        Date deliveryDate = null;
        String deliveryAddress = null;
        String extraDeliveryInfo = null;
        String phoneExtension = null;
        String managerInstruction = null;
        // These defaults are what a non-delivery order gets: no date or address and a charge of
        // 0.0.
        Double deliveryCharge = 0.0;
        boolean customerWillPickup = false;
        // The customer dialog opens only when the type needs customer data and the caller passed
        // no customer. Cancelling, or closing with no one chosen, ends the method without a
        // ticket, although the customer-display message set above stays.
        if (orderType.isRequiredCustomerData()) {
            if (customer == null) {
                CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(orderType);
                dialog.setCreateNewTicket(false);
                dialog.updateView(true);
                dialog.openUndecoratedFullScreen();

                if (dialog.isCanceled()) {
                    ticket = null;
                    return;
                }

                customer = dialog.getSelectedCustomer();

                if (customer == null) {
                    return;
                }
            }
        }

        // For delivery types the dialog is prefilled with the customer's name and address when a
        // customer is known; cancelling aborts like the customer step.
        if (orderType.isDelivery()) {
            DeliverySelectionDialog deliverySelectionDialog = new DeliverySelectionDialog(Application.getPosWindow(), ticket, orderType, customer);
            deliverySelectionDialog.setLocationRelativeTo(Application.getPosWindow());
            if (customer != null) { //customer selected
                deliverySelectionDialog.setRecipientName(customer.getName());
                deliverySelectionDialog.setDeliveryAddress(customer.getAddress());
            }

            deliverySelectionDialog.openUndecoratedFullScreen();

            if (deliverySelectionDialog.isCanceled()) {
                return;
            }

            deliveryDate = deliverySelectionDialog.getDeliveryDate();
            deliveryAddress = deliverySelectionDialog.getDeliveryAddress();
            extraDeliveryInfo = deliverySelectionDialog.getExtraDeliveryInfo();
            phoneExtension = deliverySelectionDialog.getPhoneExtension();
            managerInstruction = deliverySelectionDialog.getManagerInstruction();
            customerWillPickup = deliverySelectionDialog.willCustomerPickup();
            deliveryCharge = deliverySelectionDialog.getDeliveryCharge();
        }

        ticket.setOrderType(orderType);
        ticket.setNumberOfGuests(guestCount);
        
        // A pickup order leaves every delivery field unset. Otherwise the values are copied; for a
        // non-delivery type customerWillPickup is false, so the ticket gets a null date and
        // address, null properties and a charge of 0.0.
        if(customerWillPickup) {
            ticket.setCustomerWillPickup(true);
        } else {
            ticket.setDeliveryDate(deliveryDate);
            ticket.setDeliveryAddress(deliveryAddress);
            ticket.setExtraDeliveryInfo(extraDeliveryInfo);
            ticket.addProperty("PHONE_EXTENSION", phoneExtension);
            ticket.addProperty("MANAGER_INSTRUCTION", managerInstruction);
            ticket.setDeliveryCharge(deliveryCharge);
            ticket.setCustomerWillPickup(false);
        }

        // When a type does not require customer data and none was passed in, the ticket is left
        // without a customer.
        if(customer != null) {
            ticket.setCustomer(customer);
        }
        
        // Each selected table is marked Seat and its number added to the ticket; a null list adds
        // no tables.
        if (selectedTables != null) {
            for (ShopTable shopTable : selectedTables) {
                shopTable.setTableStatus(TableStatus.Seat);
                ticket.addTable(shopTable.getTableNumber());
            }
        }

        // The ticket must be set before the view switch so that ORDER_VIEW opens on this ticket.
        OrderView.getInstance().setCurrentTicket(ticket);
        RootView.getInstance().showView("ORDER_VIEW");
    }

    @Override
    public CustomerSelector createNewCustomerSelector() {
        // A new selector is built on every call; createCustomerSelectorView does the same.
        return new CustomerListView();
    }

    @Override
    public IView getDeliveryDispatchView(OrderType orderType) {
        return DeliveryDispatchView.getInstance(orderType);
    }

    @Override
    public IView getDriverView() {
        // A null user from the password prompt ends the call with no view.
        User user = PasswordEntryDialog.getUser(Application.getPosWindow(), OroCustMessages.getString("OrderWithCustomerService.2"), OroCustMessages.getString("OrderWithCustomerService.3"));
        if (user == null) {
            return null;
        }

        if (!user.isDriver() && (!user.isAdministrator() || !user.isManager())) {
            POSMessageDialog.showMessage(OroCustMessages.getString("OrderWithCustomerService.4"));
            return null;
        }
        // The driver becomes the application's current user before the view for that user is
        // returned.
        Application.getInstance().initCurrentUser(user);
        return DriverView.getInstance(user);
    }

    @Override
    public CustomerSelector createCustomerSelectorView() {
        return new CustomerListView();
    }

    @Override
    public void assignDriver(String orderId) {
        // With a null or empty driver list, an error is shown and no dialog opens. Otherwise the
        // ticket is loaded by id and passed with the drivers to a fixed-size dialog.
        List opendrivers = UserDAO.getInstance().findDrivers();
        if (opendrivers != null && opendrivers.size() != 0) {
            Ticket ticket = TicketDAO.getInstance().get(orderId);
            AssignDriverDialog dialog = new AssignDriverDialog(Application.getPosWindow());
            dialog.setData(ticket, opendrivers);
            dialog.setSize(550, 450);
            dialog.setLocationRelativeTo(Application.getPosWindow());
            dialog.setVisible(true);
        } else {
            POSMessageDialog.showError(Application.getPosWindow(), OroCustMessages.getString("OrderWithCustomerService.5"));
        }
    }

    @Override
    public boolean finishOrder(String orderId) {

        // The ticket is reread from storage, so the check uses the stored due amount rather than
        // any copy on screen.
        Ticket ticket = TicketDAO.getInstance().get(orderId);
        // The order may be closed only when the due amount is zero to the cent.
        if (!NumberUtil.isZero(ticket.getDueAmount())) {
            POSMessageDialog.showError(Application.getPosWindow(), OroCustMessages.getString("OrderWithCustomerService.6"));
            return false;
        }

        // The ticket id is placed between two message parts to form the confirmation text.
        String msg = OroCustMessages.getString("OrderWithCustomerService.7") + ticket.getId() + OroCustMessages.getString("OrderWithCustomerService.8");
        int input = JOptionPane.showOptionDialog(Application.getPosWindow(), msg, OroCustMessages.getString("OrderWithCustomerService.9"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
        // Any answer other than OK, including closing the dialog, returns false and leaves the
        // order open.
        if (input != JOptionPane.OK_OPTION) {
            return false;
        }
        OrderController.closeOrder(ticket);
        return true;

    }

    @Override
    public void createCustomerMenu(JMenu customerMenu) {
        customerMenu.add(new CustomerExplorerAction());

    }

    @Override
    public void initBackoffice(BackOfficeWindow backOfficeWindow) {

        JMenuBar backOfficeMenuBar = backOfficeWindow.getBackOfficeMenuBar();
        JMenu ordersMenu = new JMenu(OroCustMessages.getString("OrderWithCustomerService.10"));
        ordersMenu.add(new JMenuItem(new CustomerExplorerAction()));
        ordersMenu.add(new JMenuItem(new ShowCustomerGroupBrowseAction()));
        ordersMenu.add(new JMenuItem(new OrocustConfigurationViewAction()));
        // The about entry receives this plugin both as its product info and as the source of its
        // licence.
        ordersMenu.add(new JMenuItem(new AboutPluginAction(this, getLicense(), POSUtil.getBackOfficeWindow(), this)));
        backOfficeMenuBar.add(ordersMenu);

    }

    @Override
    public void initConfigurationView(JDialog dialog) {
    }

    @Override
    public void openDeliveryDispatchDialog(OrderType orderType) {
        new DeliveryDispatchDialog(orderType).openUndecoratedFullScreen();
    }

    @Override
    public List<AbstractAction> getSpecialFunctionActions() {
        List<AbstractAction> actions = new ArrayList<>();
        actions.add(new DeliveryDispatchViewAction());
        return actions;
    }

    @Override
    public void restartPOS(boolean update) {
        // Restarting happens only for an update; a failed restart is logged and not rethrown, so
        // the caller carries on.
        if (update) {
            try {
                Main.restart();
            }
            catch (Exception e) {
                PosLog.error(getClass(), e);
            }
        }
    }

    @Override
    public boolean hasValidLicense() {
        // A plugin with no licence issued holds an uninitialised one, which is not valid.
        return getLicense() != null && getLicense().isValid();
    }

    @Override
    public boolean requireLicense() {
        return true;
    }

    @Override
    public boolean showDeliveryInfo(Ticket currentTicket, OrderType type, Customer customer) {
        // Edits the given ticket through the dialog. It is saved only if it already has an id, so
        // a ticket never stored keeps the new values in memory only.
        DeliverySelectionDialog deliverySelectionDialog = new DeliverySelectionDialog(Application.getPosWindow(), currentTicket, type, customer);

        deliverySelectionDialog.setLocationRelativeTo(Application.getPosWindow());
        deliverySelectionDialog.openUndecoratedFullScreen();
        if (deliverySelectionDialog.isCanceled()) {
            return false;
        }

        if (currentTicket.getId() != null) {
            OrderController.saveOrder(currentTicket);
        }
        return true;
    }

    @Override
    public String getId() {
        // Same text as the product name below.
        return "OroCust";
    }

    @Override
    public String getProductName() {
        return "OroCust";
    }

    @Override
    public String getProductVersion() {
        // Both version values come from VersionInfo rather than from a constant in this class.
        return VersionInfo.getVersion();
    }

    @Override
    public Integer getProductNumericVersion() {
        return VersionInfo.getNumericVersion();
    }

    @Override
    public Component getParent() {
        // Resolved at each call, so the parent is whichever window has focus at that moment.
        return POSUtil.getFocusedWindow();
    }

    public URL getChangeLogURL() {
        // Looked up at the classpath root; getResource returns null when the file is absent.
        return getClass().getResource("/change.log.xml");
    }

    @Override
    public String getUpdateServerURL() {
        // A null or empty per-plugin setting falls back to the default URL below.
        String s = TerminalConfig.getPluginUpdateServerURL("orocust");
        if (StringUtils.isEmpty(s)) {
            s = "https://updates.example/update/plugin";
        }
        return s;
    }

    @Override
    public String getMinParentVersion() {
        // The minimum host version is given in two forms, this string and the number in
        // getMinParentNumericVersion.
        return "1.4.136.1";
    }

    @Override
    public int getMinParentNumericVersion() {
        return 1106;
    }

}
