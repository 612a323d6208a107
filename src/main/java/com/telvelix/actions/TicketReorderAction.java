/*
 * Starts a new ticket that repeats the items of an existing one and opens it in the order view.
 * execute checks the user's permission, picks the source ticket (the selection when a listener is
 * set, else the ticket field) and rejects deleted or canceled tickets. It then fills the pending
 * ticket from DataProvider, or reloads the full original and asks for an order type unless retail.
 * reorderTicket may ask for tables, warns about out-of-stock items, clones the eligible items with
 * current prices, discounts, taxes and modifier prices, settles customer and delivery details, and
 * shows the new ticket; any step can end the flow early.
 */
package com.telvelix.actions;

import com.telvelix.PosException;
import com.telvelix.TicketDeletedException;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.model.Customer;
import com.telvelix.model.Discount;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuItemSize;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.Multiplier;
import com.telvelix.model.OrderType;
import com.telvelix.model.PizzaPrice;
import com.telvelix.model.SalesArea;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.DiscountDAO;
import com.telvelix.model.dao.MenuItemModifierSpecDAO;
import com.telvelix.model.dao.MenuItemSizeDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.ext.ReorderType;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.tableselection.TableSelector;
import com.telvelix.ui.tableselection.TableSelectorDialog;
import com.telvelix.ui.tableselection.TableSelectorFactory;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderTypeSelectionDialog;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.ui.views.order.actions.DataChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

public class TicketReorderAction extends PosAction {
    /**
     * Source ticket; replaced by the selected object in execute when a listener is set and the
     * selection is a Ticket.
     */
    private Ticket ticket;
    /**
     * Set by execute once reorderTicket returns without throwing, including its early returns when
     * the user cancels a prompt.
     */
    private boolean reordered;

    public TicketReorderAction() {
        super(com.telvelix.POSConstants.REORDER_TICKET_BUTTON_TEXT);
        // The no-argument and listener constructors require CREATE_TICKET; the ticket constructor
        // takes the permission from its caller.
        setRequiredPermission(UserPermission.CREATE_TICKET);
    }

    public TicketReorderAction(Ticket ticket, UserPermission requiredPermission) {
        super(com.telvelix.POSConstants.REORDER_TICKET_BUTTON_TEXT, requiredPermission);
        this.ticket = ticket;
    }

    public TicketReorderAction(DataChangeListener listener) {
        super(com.telvelix.POSConstants.REORDER_TICKET_BUTTON_TEXT, listener);
        setRequiredPermission(UserPermission.CREATE_TICKET);
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public Ticket getTicket() {
        return ticket;
    }

    @Override
    public void execute() {
        try {
            if (!getCurrentUser().hasPermission(requiredPermission)) {
                POSMessageDialog.showError(com.telvelix.Messages.getString("OrderTypeButton.1"));
                return;
            }
            // With a listener, a null selection ends the action; a non-Ticket selection leaves the
            // ticket field unchanged.
            if (listener != null) {
                Object selectedObject = getSelectedObject();
                if (selectedObject == null) {
                    return;
                }
                if (selectedObject instanceof Ticket) {
                    ticket = (Ticket) selectedObject;
                }
            }
            if (ticket == null) {
                return;
            }
            if (ticket.isDeleted()) {
                POSMessageDialog
                        .showError(com.telvelix.main.Application.getPosWindow(), com.telvelix.Messages.getString("TICKET_IS_DELETED"));
                notifyListener();
                return;
            }
            if (ticket.getTicketStatus() == com.pelbeno.common.util.TicketStatus.Canceled) {
                // Canceled tickets are refused here, before any new ticket is built.
                POSMessageDialog.showError(com.telvelix.Messages.getString("TicketReorderAction.4"));
                return;
            }
            // A ticket already being created wins: it keeps its own order type, takes the source
            // customer, and the source is used as loaded rather than reloaded.
            Ticket newTicket = DataProvider.get().getTicketToBeCreated();
            if (newTicket != null) {
                newTicket.setCustomer(ticket.getCustomer());
                reorderTicket(ticket, newTicket.getOrderType(), newTicket);
            } else {
                // Reloads the complete ticket so its items, modifiers and discounts are present
                // for cloning.
                ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
                OrderType orderType = ticket.getOrderType();
                // Retail orders keep the source order type; all others must pick one, and
                // cancelling the dialog ends the action.
                if (!orderType.isRetailOrder()) {
                    OrderTypeSelectionDialog dialog = new OrderTypeSelectionDialog();
                    dialog.open();
                    if (dialog.isCanceled()) {
                        return;
                    }
                    orderType = dialog.getSelectedOrderType();
                }
                reorderTicket(ticket, orderType, null);
            }
            this.reordered = true;
        } catch (TicketDeletedException e) {
            POSMessageDialog.showError(com.telvelix.main.Application.getPosWindow(), e.getMessage());
            notifyListener();
        } catch (PosException e) {
            POSMessageDialog.showError(com.telvelix.main.Application.getPosWindow(), e.getMessage());
        } catch (Exception e) {
            POSMessageDialog.showError(com.telvelix.main.Application.getPosWindow(), com.telvelix.POSConstants.ERROR_MESSAGE, e);
        }
    }

    /**
     * Builds the new ticket and shows it; returns without showing anything when a dialog is
     * cancelled or delivery details are not confirmed. Throws PosException when the source ticket
     * is null.
     */
    private void reorderTicket(Ticket originalTicket, OrderType orderType, Ticket newTicket) {
        if (originalTicket == null) {
            throw new PosException(com.telvelix.Messages.getString("TicketReorderAction.2"));
        }
        if (newTicket == null) {
            newTicket = new Ticket(true, false);
            newTicket.setOrderType(orderType);
        }
        if (orderType.isShowTableSelection()) {
            TableSelectorDialog dialog = TableSelectorFactory.createTableSelectorDialog(orderType);
            TableSelector tableSelector = dialog.getTableSelector();
            // The selector is put into ticket-reorder mode only while the dialog is open and is
            // switched back as soon as it returns.
            tableSelector.setHomeViewMode(Boolean.FALSE);
            tableSelector.setShouldReorder(Boolean.TRUE);
            tableSelector.setReorderType(ReorderType.TICKET_REORDER);
            dialog.setCreateNewTicket(false);
            dialog.updateView(true);
            dialog.openUndecoratedFullScreen();
            tableSelector.setReorderType(null);
            tableSelector.setShouldReorder(Boolean.FALSE);
            if (dialog.isCanceled()) {
                return;
            }
            // Every selected table id is stored; when several tables have a sales area, the last
            // one in the list sets the ticket's sales area.
            List<ShopTable> selectedTables = dialog.getSelectedTables();
            List tableNumbers = new ArrayList<>();
            for (ShopTable shopTable : selectedTables) {
                SalesArea salesArea = shopTable.getSalesArea();
                if (salesArea != null) {
                    newTicket.setSalesArea(salesArea);
                    newTicket.setSalesAreaId(salesArea.getId());
                }
                tableNumbers.add(shopTable.getId());
            }
            newTicket.setTableNumbers(tableNumbers);
        }
        String outOfStockItemList = getOutOfStockItemNames(originalTicket.getTicketItems(), orderType);
        if (StringUtils.isNotEmpty(outOfStockItemList)) {
            // Each name is followed by ",\n", so dropping the last two characters removes the
            // trailing separator: "Soup,\nTea,\n" becomes "Soup,\nTea".
            if (outOfStockItemList.length() > 2) {
                outOfStockItemList = outOfStockItemList.substring(0, outOfStockItemList.length() - 2);
            }
            String message = outOfStockItemList + com.telvelix.Messages.getString("OrderController.0");
            int option = POSMessageDialog
                    .showYesNoQuestionDialog(com.telvelix.main.Application.getPosWindow(), message, com.telvelix.Messages.getString("CONFIRM"),
                            com.telvelix.Messages.getString("TicketReorderAction.3"), com.telvelix.Messages.getString("OrderController.1"));
            // Any answer other than yes abandons the reorder before items are copied.
            if (option != JOptionPane.YES_OPTION) {
                return;
            }
        }
        List<TicketItem> newTicketItems = new ArrayList<>();
        Customer customer = originalTicket.getCustomer();
        // The customer is copied early only when active and not deleted; the checks after the item
        // loop decide the final customer.
        if (customer != null && customer.isActive() && !customer.isDeleted()) {
            newTicket.setCustomer(originalTicket.getCustomer());
        }
        for (TicketItem orderedItem : originalTicket.getTicketItems()) {
            // Voided, returned, gift card and seat-marker lines are never repeated.
            if (orderedItem.isVoided() || orderedItem.isItemReturned() || orderedItem.isGiftCard() || orderedItem.isTreatAsSeat()) {
                continue;
            }
            TicketItem newItem = orderedItem.cloneAsNew();
            com.telvelix.model.util.TicketItemUtil.validateTicketItem(newItem, originalTicket);
            // Items not sold in fractional units are rounded up, so a quantity of 1.5 becomes 2.0.
            if (newItem.getMenuItem() != null && !newItem.getMenuItem().isFractionalUnit()) {
                newItem.setQuantity(Math.ceil(newItem.getQuantity()));
            }
            newItem.setTicket(newTicket);
            List<TicketItemDiscount> discounts = newItem.getDiscounts();
            if (discounts != null) {
                Iterator<TicketItemDiscount> iterator = discounts.iterator();
                while (iterator.hasNext()) {
                    TicketItemDiscount discount = iterator.next();
                    // Each cloned discount is marked data version 2 and dropped when its discount
                    // is now disabled or expired.
                    discount.setDataVersion(2);
                    Discount discountObj = DiscountDAO.getInstance().get(discount.getDiscountId());
                    if (!discountObj.isEnabled() || discountObj.isExpired()) {
                        iterator.remove();
                    }
                }
            }
            MenuItem menuItem = newItem.getMenuItem();
            if (menuItem != null) {
                // Items whose menu item was deleted are skipped and never added to the new ticket.
                if (menuItem.isDeleted()) {
                    continue;
                }
                newItem.setName(menuItem.getDisplayName());
                newItem.setShouldPrintToKitchen(menuItem.isShouldPrintToKitchen());
                // When the order type has service charge, the outlet rate applies; otherwise only
                // the rate is zeroed and the cloned applicable flag is left as is.
                Boolean serviceRule = orderType.isServiceChargeApplicable();
                if (serviceRule) {
                    newItem.setServiceChargeApplicable(serviceRule);
                    newItem.setServiceChargeRate(newTicket.getOutletServiceChargeRate());
                } else {
                    newItem.setServiceChargeRate(0D);
                }
                // Fixed-price items take the current unit price and cost; editable-price items
                // keep the price from the source.
                if (!menuItem.isEditablePrice()) {
                    menuItem.setTicketItemUnitPriceAndCost(newItem, menuItem,
                            DataProvider.get().getUnitById(newItem.getUnitName(), newItem.getUnitType()), newTicket);
                }
                if (newItem.isComboItem()) {
                    com.telvelix.model.util.pricecalc.TicketItemCalcFactory.getCalc(newItem).doCalculateComboItemPrice(newItem, true);
                }

                // Tax group is taken for the source customer even when that customer was not
                // copied to the new ticket.
                MenuItem.setItemTaxes(newItem, menuItem.getTaxGroup(customer), newTicket.getOrderType());
            }
            // Lines without a menu item are added unchanged, with no price, tax or stock update.
            newTicketItems.add(newItem);
            if (newItem.isShowItemCountdown()) {
                // Reserves stock on the new ticket: with 10 on hand and a quantity of 3, the
                // recorded count becomes 7.
                double onHandCount = newTicket.getItemOnHandCount(menuItem);
                onHandCount -= newItem.getQuantity();
                newTicket.putItemOnHandCount(menuItem.getId(), onHandCount);
            }
            List<TicketItemModifier> ticketItemModifiers = newItem.getTicketItemModifiers();
            if (ticketItemModifiers != null) {
                // Each modifier is reloaded by item id so its price and taxes reflect current menu
                // data; a blank id leaves the modifier as cloned.
                ticketItemModifiers.forEach(im -> {
                    String modifierId = im.getItemId();
                    MenuModifier menuModifier = null;
                    if (!StringUtils.isBlank(modifierId)) {
                        menuModifier = com.telvelix.model.dao.MenuModifierDAO.getInstance().loadFullModifier(modifierId);
                    }
                    if (menuModifier != null) {
                        if (!menuModifier.isEnable()) {
                            // A disabled modifier aborts the whole reorder; execute catches this
                            // PosException and shows its message.
                            throw new PosException(menuModifier.getName() + com.telvelix.Messages.getString("TicketReorderAction.6"));
                        }
                        if (newItem.isPizzaType()) {
                            updatePizzaModifierPrice(newItem, im, menuModifier);
                        } else {
                            MenuItemModifierSpec modifierSpec = MenuItemModifierSpecDAO.getInstance().get(im.getGroupId());
                            if (modifierSpec != null && modifierSpec.hasPriceRules()) {
                                // Price rules of the modifier group reprice the item's modifiers
                                // through the item rather than per modifier.
                                newItem.updateModifiersUnitPriceByGroup(modifierSpec);
                                im.setName(menuModifier.getDisplayName());
                            } else if (StringUtils.isNotEmpty(im.getMultiplierName())) {
                                List<Multiplier> multiplierList = DataProvider.get().getMultiplierList();
                                for (Multiplier multiplier : multiplierList) {
                                    // Multiplier names on the ticket are matched against each
                                    // multiplier's ticket prefix; the first match sets the price
                                    // and an unmatched name keeps the cloned price.
                                    if (im.getMultiplierName().equals(multiplier.getTicketPrefix())) {
                                        im.setUnitPrice(menuModifier.getPriceForMultiplier(multiplier));
                                        break;
                                    }
                                }
                            } else {
                                im.setUnitPrice(menuModifier.getPrice());
                            }
                        }
                        List taxes = menuModifier.getTaxByOrderType(orderType, newItem);
                        if (taxes != null) {
                            // Taxes are replaced only when the order type yields a list; a null
                            // result keeps the cloned taxes.
                            im.getTaxes().clear();
                            im.getTaxes().addAll(taxes);
                        }
                    }
                });
            }
        }
        removeInfoOnlyModifiers(newTicketItems);
        // Info-only pizza modifiers are trimmed before the items are attached to the new ticket.
        newTicket.getTicketItems().addAll(newTicketItems);
        if (customer != null) {
            // An inactive customer is cleared and the ticket is shown at once, skipping the
            // delivery checks and the reorder event.
            if (!customer.isActive()) {
                POSMessageDialog.showError(com.telvelix.util.POSUtil.getFocusedWindow(), com.telvelix.Messages.getString("TicketReorderAction.5"));
                newTicket.setCustomer(null);
                OrderView.getInstance().setCurrentTicket(newTicket);
                RootView.getInstance().showView("ORDER_VIEW");
                return;
            }
            if (!customer.isDeleted()) {
                newTicket.setCustomer(originalTicket.getCustomer());
                // Delivery orders need confirmed delivery details and a non-blank address;
                // otherwise the ticket is not shown.
                if (orderType.isDelivery()) {
                    copyDeliveryInfo(originalTicket, newTicket);
                    boolean showDeliveryInfo = OrderServiceFactory.getOrderService().showDeliveryInfo(newTicket, orderType, customer);
                    if (!showDeliveryInfo) {
                        return;
                    }
                    if (StringUtils.isBlank(newTicket.getDeliveryAddress())) {
                        return;
                    }
                }
            } else {
                // A deleted customer is treated like no customer, so the customer selection and
                // delivery checks run.
                if (!checkCustomerAndDelivery(orderType, originalTicket, newTicket)) {
                    return;
                }
            }
        } else {
            if (!checkCustomerAndDelivery(orderType, originalTicket, newTicket)) {
                return;
            }
        }
        // The event records the source ticket id so the new ticket can be traced back to it.
        newTicket.addEvent("Reordered ticket", "Main ticket id: " + originalTicket.getId());
        OrderView.getInstance().setCurrentTicket(newTicket);
        RootView.getInstance().showView("ORDER_VIEW");
    }

    /**
     * Copies only non-blank contact and delivery fields; the address is always overwritten, built
     * as the source address plus ", " and the zip code, e.g. "12 Main St" and "10001" give "12
     * Main St, 10001".
     */
    private void copyDeliveryInfo(Ticket originalTicket, Ticket newTicket) {
        if (StringUtils.isNotBlank(originalTicket.getCustomerName())) {
            newTicket.setCustomerName(originalTicket.getCustomerName());
        }
        if (StringUtils.isNotBlank(originalTicket.getCustomerMobileNo())) {
            newTicket.setCustomerMobileNo(originalTicket.getCustomerMobileNo());
        }
        String address = "";
        if (StringUtils.isNotBlank(originalTicket.getDeliveryAddress())) {
            address = originalTicket.getDeliveryAddress();
        }
        String deliveryZipCode = originalTicket.getDeliveryZipCode();
        if (StringUtils.isNotBlank(deliveryZipCode)) {
            address += ", " + deliveryZipCode;
        }
        newTicket.setDeliveryAddress(address);
        if (StringUtils.isNotBlank(originalTicket.getExtraDeliveryInfo())) {
            newTicket.setExtraDeliveryInfo(originalTicket.getExtraDeliveryInfo());
        }
        if (StringUtils.isNotBlank(originalTicket.getDeliveryFlatNo())) {
            newTicket.setDeliveryFlatNo(originalTicket.getDeliveryFlatNo());
        }
        if (originalTicket.getDeliveryCharge() != null) {
            newTicket.setDeliveryCharge(originalTicket.getDeliveryCharge());
        }
    }

    /**
     * Collects the display names, each followed by ",\n", of menu items, and of combo items'
     * parts, for which the order controller reports no stock for one unit under this order type.
     */
    private String getOutOfStockItemNames(List<TicketItem> ticketItems, OrderType orderType) {
        OrderController orderController = OrderView.getInstance().getOrderController();

        String itemNames = "";

        for (TicketItem ticketItem : ticketItems) {
            MenuItem menuItem = ticketItem.getMenuItem();
            if (menuItem == null || menuItem.isDeleted()) {
                continue;
            }
            if (!orderController.hasAvailableStock(menuItem, 1, true, orderType)) {
                itemNames += menuItem.getDisplayName() + ",\n";
            }
            if (ticketItem.isComboItem()) {
                List<TicketItem> comboItems = ticketItem.getComboItems();
                if (comboItems == null || comboItems.isEmpty()) {
                    break;
                }
                for (TicketItem ticketComboItem : comboItems) {
                    MenuItem comboMenuItem = ticketComboItem.getMenuItem();
                    if (comboMenuItem == null) {
                        continue;
                    }
                    if (!orderController.hasAvailableStock(comboMenuItem, 1, true, orderType)) {
                        itemNames += comboMenuItem.getDisplayName() + ",\n";
                    }
                }
            }
        }
        return itemNames;
    }

    /**
     * Returns false when the user cancels or gives no customer or delivery details, which makes
     * reorderTicket return without showing the ticket. Customer selection runs only when the order
     * type requires customer data and none is set yet.
     */
    private boolean checkCustomerAndDelivery(OrderType orderType, Ticket originalTicket, Ticket newTicket) {
        if (orderType.isRequiredCustomerData() && newTicket.getCustomer() == null) {
            CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(orderType);
            dialog.setCreateNewTicket(false);
            dialog.updateView(true);
            dialog.openFullScreen();
            if (dialog.isCanceled()) {
                return false;
            }

            Customer selectedCustomer = dialog.getSelectedCustomer();
            if (selectedCustomer == null) {
                return false;
            }

            // The selected customer is set through the two-argument setter; delivery details are
            // then taken from the source ticket.
            newTicket.setCustomer(dialog.getSelectedCustomer(), true);

            if (orderType.isDelivery()) {
                copyDeliveryInfo(originalTicket, newTicket);
                boolean deliveryInfoShown = OrderServiceFactory.getOrderService().showDeliveryInfo(newTicket, orderType, newTicket.getCustomer());
                if (!deliveryInfoShown) {
                    return false;
                }
            }

        } else if (orderType.isDelivery()) {
            copyDeliveryInfo(originalTicket, newTicket);
            boolean showDeliveryInfo = OrderServiceFactory.getOrderService().showDeliveryInfo(newTicket, orderType, newTicket.getCustomer());
            if (!showDeliveryInfo) {
                return false;
            }
        }
        return true;
    }

    // Drops the last modifier of a pizza item when it is info-only.
    private void removeInfoOnlyModifiers(List<TicketItem> items) {
        for (TicketItem ti : items) {
            List<TicketItemModifier> modifiers = ti.getTicketItemModifiers();
            if (modifiers == null) {
                continue;
            }

            for (Iterator<TicketItemModifier> iterator = modifiers.iterator(); iterator.hasNext();) {
                TicketItemModifier tim = iterator.next();
                // A false hasNext means the current modifier is the last one, so at most one is
                // removed per item: [cheese, note] loses the info-only note, while [note, cheese]
                // is kept.
                if (ti.isPizzaType() && tim.isInfoOnly() && !iterator.hasNext()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reprices a pizza modifier from current menu data, applying in order the multiplier, the
     * item's default sell portion and the section fraction.
     */
    private void updatePizzaModifierPrice(TicketItem newItem, TicketItemModifier modifier, MenuModifier menuModifier) {
        String multiplierId = modifier.getMultiplierName();
        List<Multiplier> multiplierList = DataProvider.get().getMultiplierList();
        Multiplier multiplier = null;
        for (Multiplier m : multiplierList) {
            // The multiplier is matched by id against the stored multiplier name; with no break,
            // the last match wins, and no match leaves it null.
            if (m.getId().equals(multiplierId)) {
                multiplier = m;
            }
        }

        String sectionName = modifier.getSectionName() == null ? "" : modifier.getSectionName();
        TicketItemModifier sizeModifier = newItem.getSizeModifier();
        MenuItemSize size = null;
        if (sizeModifier != null) {
            String modifierName = sizeModifier.getName().trim();
            String matchedSize = "";
            List<MenuItemSize> sizeList = MenuItemSizeDAO.getInstance().findAll();
            if (sizeList != null) {
                for (MenuItemSize itemSize : sizeList) {
                    // The longest size name contained in the size modifier's name wins: for "Extra
                    // Large" both "Large" and "Extra Large" match and "Extra Large" is chosen.
                    if (modifierName.contains(itemSize.getName())) {
                        if (itemSize.getName().length() > matchedSize.length()) {
                            matchedSize = itemSize.getName();
                        }
                    }
                }
            }
            List<PizzaPrice> pizzaPriceList = newItem.getMenuItem().getPizzaPriceList();
            if (pizzaPriceList != null) {
                for (PizzaPrice price : pizzaPriceList) {
                    // The size is kept only when a pizza price entry exists for it, compared
                    // ignoring case; otherwise it stays null.
                    if (price.getSize().getName().equalsIgnoreCase(matchedSize)) {
                        size = price.getSize();
                        break;
                    }
                }
            }
        }

        MenuModifierDAO.getInstance().initialize(menuModifier);
        modifier.setTaxIncluded(com.telvelix.main.Application.getInstance().isPriceIncludesTax());
        MenuItemModifierSpec modifierSpec = menuModifier.getMenuItemModifierSpec();
        if (modifierSpec != null) {
            modifier.setGroupId(modifierSpec.getId());
        }
        double unitPrice = menuModifier.getPriceForSizeAndMultiplier(size, false, multiplier);
        double unitCost = menuModifier.getCost();
        if (multiplier != null) {
            // Cost scales by the multiplier rate as a percentage: cost 2.00 at rate 150 gives
            // 3.00.
            unitCost = unitCost * (multiplier.getRate() / 100D);
        }
        modifier.setUnitPrice(unitPrice);
        modifier.setUnitCost(unitCost);
        if (!modifier.isInfoOnly()) {
            double modifierDefaultPortion = newItem.getMenuItem().getDefaultSellPortion();
            unitPrice = modifier.getUnitPrice();
            // Priced modifiers are scaled by the item's default sell portion as a percentage: 4.00
            // at 50 gives 2.00.
            unitPrice = (unitPrice * modifierDefaultPortion) / 100D;
            modifier.setUnitPrice(unitPrice);
        }
        modifier.setShouldSectionWisePrice(menuModifier.isShouldSectionWisePrice());
        if (modifier.isShouldSectionWisePrice()) {
            unitPrice = modifier.getUnitPrice();
            modifier.setUnitPrice(getSectionPrice(sectionName, unitPrice));
        }
    }

    /**
     * Quarters cost a quarter and halves a half of the whole price: 8.00 for "Quarter 2" gives
     * 2.00. Any other name, including the empty default used for a missing section name, returns
     * null.
     */
    private Double getSectionPrice(String selectedSection, double unitPrice) {
        switch (selectedSection) {
            case "WHOLE":
                unitPrice = unitPrice * 1;
                break;
            case "Quarter 1":
                unitPrice = unitPrice * 0.25;
                break;
            case "Quarter 2":
                unitPrice = unitPrice * 0.25;
                break;
            case "Quarter 3":
                unitPrice = unitPrice * 0.25;
                break;
            case "Quarter 4":
                unitPrice = unitPrice * 0.25;
                break;
            case "Half 1":
                unitPrice = unitPrice * 0.5;
                break;
            case "Half 2":
                unitPrice = unitPrice * 0.5;
                break;
            default:
                return null;
        }
        return unitPrice;
    }

    /**
     * True once execute has gone through reorderTicket without an exception.
     */
    public boolean isReorder() {
        return reordered;
    }

    /**
     * Asks the listener to refresh its data so the deleted ticket is no longer shown.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.dataSetUpdated();
        }
    }
}
