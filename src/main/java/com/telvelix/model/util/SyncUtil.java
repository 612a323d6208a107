/*
 * Defines string keys for persisted model types and builds the lists that describe them for data
 * sync. getSyncModelClasses pairs each model class with its key in a DataSyncInfo, handing the
 * caller's outlet id to some of those entries. getOutletRelatedModelClasses returns only keys,
 * naming types treated as outlet dependent. fixTicketReferencesToChildren works on a single Ticket
 * and strips null entries from its item list in place. None of the methods keeps state between
 * calls, and each list method builds a new list every time it runs.
 */
package com.telvelix.model.util;

import com.telvelix.model.ActionHistory;
import com.telvelix.model.Address;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CookingInstruction;
import com.telvelix.model.CronJob;
import com.telvelix.model.Currency;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.DataSyncInfo;
import com.telvelix.model.DeclaredTips;
import com.telvelix.model.DeliveryAddress;
import com.telvelix.model.DeliveryCharge;
import com.telvelix.model.DeliveryInstruction;
import com.telvelix.model.Department;
import com.telvelix.model.Discount;
import com.telvelix.model.GiftCard;
import com.telvelix.model.Gratuity;
import com.telvelix.model.GratuityPaymentHistory;
import com.telvelix.model.ImageResource;
import com.telvelix.model.InventoryClosingBalance;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemSize;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.Multiplier;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceTable;
import com.telvelix.model.PrinterGroup;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.Recepie;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Shift;
import com.telvelix.model.SlideShowImage;
import com.telvelix.model.StockCount;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.VoidItem;
import com.telvelix.model.VoidReason;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static members, so every caller shares the same constants and no instance is needed.
 * Each constant's value is the same text as its field name, except Recipe, whose value "Recepie"
 * matches the spelling of the model class it is paired with in getSyncModelClasses. Because many
 * constants share a name with an imported model class, the word Address inside this class means
 * the String field when used as a value and the model type when followed by .class.
 */
public class SyncUtil {

    public static final String Address = "Address";

    public static final String AttendenceHistory = "AttendenceHistory";

    public static final String AttributeGroup = "AttributeGroup";

    public static final String Attribute = "Attribute";

    public static final String BookingInfo = "BookingInfo";

    public static final String CashDrawer = "CashDrawer";

    public static final String CookingInstruction = "CookingInstruction";

    public static final String CustomerGroup = "CustomerGroup";

    public static final String Customer = "Customer";

    public static final String BalanceUpdateTransaction = "BalanceUpdateTransaction";

    public static final String CustomPayment = "CustomPayment";

    public static final String Currency = "Currency";

    public static final String Course = "Course";

    public static final String DeclaredTips = "DeclaredTips";

    public static final String DeliveryAddress = "DeliveryAddress";

    public static final String DeliveryCharge = "DeliveryCharge";

    public static final String DeliveryInstruction = "DeliveryInstruction";

    public static final String Department = "Department";

    public static final String Discount = "Discount";

    public static final String GiftCard = "GiftCard";

    public static final String GratuityPaymentHistory = "GratuityPaymentHistory";

    public static final String ImageResource = "ImageResource";

    public static final String InventoryClosingBalance = "InventoryClosingBalance";

    public static final String InventoryTransaction = "InventoryTransaction";

    public static final String InventoryLocation = "InventoryLocation";

    public static final String InventoryStock = "InventoryStock";

    public static final String InventoryUnitGroup = "InventoryUnitGroup";

    public static final String InventoryVendorItems = "InventoryVendorItems";

    public static final String InventoryVendor = "InventoryVendor";

    public static final String InventoryUnit = "InventoryUnit";

    public static final String MenuCategory = "MenuCategory";

    public static final String MenuGroup = "MenuGroup";

    public static final String MenuItemModifierPage = "MenuItemModifierPage";

    public static final String MenuItemModifierSpec = "MenuItemModifierSpec";

    public static final String MenuItem = "MenuItem";

    public static final String MenuItemSize = "MenuItemSize";

    public static final String MenuPage = "MenuPage";

    public static final String ModifierGroup = "ModifierGroup";

    public static final String MenuModifier = "MenuModifier";

    public static final String Multiplier = "Multiplier";

    public static final String Outlet = "Outlet";

    public static final String OrderType = "OrderType";

    public static final String PackagingUnit = "PackagingUnit";

    public static final String PizzaCrust = "PizzaCrust";

    public static final String PizzaPrice = "PizzaPrice";

    public static final String PriceTable = "PriceTable";

    public static final String PriceRule = "PriceRule";

    public static final String SalesArea = "SalesArea";

    public static final String Shift = "Shift";

    public static final String ShopFloor = "ShopFloor";

    public static final String ShopTable = "ShopTable";

    public static final String ShopTableStatus = "ShopTableStatus";

    public static final String StoreSessionControl = "StoreSessionControl";

    public static final String StoreSession = "StoreSession";

    public static final String Tax = "Tax";

    public static final String TaxGroup = "TaxGroup";

    public static final String Terminal = "Terminal";

    public static final String TerminalType = "TerminalType";

    public static final String Ticket = "Ticket";

    public static final String User = "User";

    public static final String UserType = "UserType";

    public static final String PrinterGroup = "PrinterGroup";

    public static final String VirtualPrinter = "VirtualPrinter";

    public static final String VoidReason = "VoidReason";

    public static final String ReportGroup = "ReportGroup";

    public static final String ShopTableType = "ShopTableType";

    public static final String ActionHistory = "ActionHistory";

    public static final String VoidItem = "VoidItem";

    /**
     * Field name and value differ here; code that looks an entry up by string must use the value
     * "Recepie", not the text "Recipe".
     */
    public static final String Recipe = "Recepie";

    public static final String PurchaseOrder = "PurchaseOrder";

    public static final String StockCount = "StockCount";

    public static final String ShopFloorTemplate = "ShopFloorTemplate";

    public static final String CronJob = "CronJob";

    public static final String Gratuity = "Gratuity";

    public static final String SlideShowImage = "SlideShowImage";
    /**
     * Keeps the same pattern as the keys above, a value equal to its own field name.
     */
    public static final String DeletedData = "DeletedData";

    /**
     * Returns a freshly allocated ArrayList on each call, so a caller can reorder or trim its copy
     * without affecting later calls. Entries appear in exactly the order of the add calls below,
     * and a caller that walks the list sees that sequence. The outletId argument is not checked
     * here; whatever is passed, including null, is handed unchanged to every three-argument
     * DataSyncInfo constructor call.
     */
    public static List<DataSyncInfo> getSyncModelClasses(String outletId) {
        List<DataSyncInfo> beanClasses = new ArrayList<>();

        // In each call the first argument is a class literal, which always resolves to the
        // imported model type, while the bare second argument resolves to the String constant of
        // the same name, for example Address.class with "Address".
        beanClasses.add(new DataSyncInfo(Address.class, Address));
        beanClasses.add(new DataSyncInfo(Outlet.class, Outlet));
        // Entries built with a third argument receive the outlet id; two-argument entries such as
        // Address and Outlet are built without it.
        beanClasses.add(new DataSyncInfo(StoreSession.class, StoreSession, outletId));
        beanClasses.add(new DataSyncInfo(ImageResource.class, ImageResource));
        beanClasses.add(new DataSyncInfo(Currency.class, Currency, outletId));
        beanClasses.add(new DataSyncInfo(Shift.class, Shift, outletId));
        beanClasses.add(new DataSyncInfo(CashDrawer.class, CashDrawer, outletId));
        beanClasses.add(new DataSyncInfo(Terminal.class, Terminal, outletId));
        beanClasses.add(new DataSyncInfo(TaxGroup.class, TaxGroup, outletId));
        beanClasses.add(new DataSyncInfo(Tax.class, Tax, outletId));
        beanClasses.add(new DataSyncInfo(OrderType.class, OrderType, outletId));
        beanClasses.add(new DataSyncInfo(Department.class, Department));
        beanClasses.add(new DataSyncInfo(UserType.class, UserType));
        beanClasses.add(new DataSyncInfo(User.class, User, outletId));
        beanClasses.add(new DataSyncInfo(AttendenceHistory.class, AttendenceHistory, outletId));
        beanClasses.add(new DataSyncInfo(BalanceUpdateTransaction.class, BalanceUpdateTransaction));
        beanClasses.add(new DataSyncInfo(Customer.class, Customer));
        beanClasses.add(new DataSyncInfo(Multiplier.class, Multiplier));
        beanClasses.add(new DataSyncInfo(MenuItemSize.class, MenuItemSize));
        beanClasses.add(new DataSyncInfo(PriceTable.class, PriceTable, outletId));
        beanClasses.add(new DataSyncInfo(PriceRule.class, PriceRule, outletId));
        beanClasses.add(new DataSyncInfo(MenuModifier.class, MenuModifier));
        beanClasses.add(new DataSyncInfo(ModifierGroup.class, ModifierGroup));
        beanClasses.add(new DataSyncInfo(MenuCategory.class, MenuCategory));
        beanClasses.add(new DataSyncInfo(MenuGroup.class, MenuGroup));
        beanClasses.add(new DataSyncInfo(AttributeGroup.class, AttributeGroup));
        beanClasses.add(new DataSyncInfo(Attribute.class, Attribute));
        beanClasses.add(new DataSyncInfo(CookingInstruction.class, CookingInstruction));
        beanClasses.add(new DataSyncInfo(InventoryUnitGroup.class, InventoryUnitGroup));
        beanClasses.add(new DataSyncInfo(InventoryUnit.class, InventoryUnit));
        beanClasses.add(new DataSyncInfo(PackagingUnit.class, PackagingUnit));
        beanClasses.add(new DataSyncInfo(InventoryLocation.class, InventoryLocation));
        beanClasses.add(new DataSyncInfo(MenuItem.class, MenuItem));
        beanClasses.add(new DataSyncInfo(InventoryVendor.class, InventoryVendor));
        // InventoryVendor and InventoryVendorItems get no outlet id here, even though
        // getOutletRelatedModelClasses lists both by key; the two methods are maintained by hand
        // and do not read each other.
        beanClasses.add(new DataSyncInfo(InventoryVendorItems.class, InventoryVendorItems));

        // Add calls resume after a blank line; with no other separator, position in the list is
        // the only grouping these entries carry.
        beanClasses.add(new DataSyncInfo(InventoryClosingBalance.class, InventoryClosingBalance, outletId));
        beanClasses.add(new DataSyncInfo(BookingInfo.class, BookingInfo, outletId));
        beanClasses.add(new DataSyncInfo(Ticket.class, Ticket, outletId));
        beanClasses.add(new DataSyncInfo(CustomerGroup.class, CustomerGroup));
        beanClasses.add(new DataSyncInfo(CustomPayment.class, CustomPayment, outletId));
        beanClasses.add(new DataSyncInfo(DeclaredTips.class, DeclaredTips));
        beanClasses.add(new DataSyncInfo(DeliveryAddress.class, DeliveryAddress));
        beanClasses.add(new DataSyncInfo(DeliveryCharge.class, DeliveryCharge, outletId));
        beanClasses.add(new DataSyncInfo(DeliveryInstruction.class, DeliveryInstruction));
        beanClasses.add(new DataSyncInfo(Discount.class, Discount));
        beanClasses.add(new DataSyncInfo(GiftCard.class, GiftCard));
        beanClasses.add(new DataSyncInfo(SalesArea.class, SalesArea));
        beanClasses.add(new DataSyncInfo(TerminalType.class, TerminalType, outletId));
        beanClasses.add(new DataSyncInfo(InventoryTransaction.class, InventoryTransaction, outletId));
        beanClasses.add(new DataSyncInfo(PrinterGroup.class, PrinterGroup));
        beanClasses.add(new DataSyncInfo(VirtualPrinter.class, VirtualPrinter));
        beanClasses.add(new DataSyncInfo(VoidReason.class, VoidReason));
        beanClasses.add(new DataSyncInfo(ReportGroup.class, ReportGroup));
        beanClasses.add(new DataSyncInfo(ActionHistory.class, ActionHistory, outletId));
        beanClasses.add(new DataSyncInfo(VoidItem.class, VoidItem, outletId));
        // Pairs the class Recepie with the constant Recipe, whose value is "Recepie", so the class
        // name and the key text match.
        beanClasses.add(new DataSyncInfo(Recepie.class, Recipe));
        beanClasses.add(new DataSyncInfo(PurchaseOrder.class, PurchaseOrder, outletId));
        beanClasses.add(new DataSyncInfo(StockCount.class, StockCount, outletId));

        // CronJob is built with the two-argument constructor and so receives no outlet id.
        beanClasses.add(new DataSyncInfo(CronJob.class, CronJob));

        // Both gratuity entries take the outlet id; only Gratuity also appears in the
        // outlet-related key list below.
        beanClasses.add(new DataSyncInfo(Gratuity.class, Gratuity, outletId));
        beanClasses.add(new DataSyncInfo(GratuityPaymentHistory.class, GratuityPaymentHistory, outletId));
        // SlideShowImage is the last entry added, so it sits at the end of the list a caller
        // walks.
        beanClasses.add(new DataSyncInfo(SlideShowImage.class, SlideShowImage));

        return beanClasses;
    }

    /**
     * Returns a new list of keys on each call, not DataSyncInfo objects, so callers compare by
     * string. Membership is decided only by the add calls here: it includes keys with no entry in
     * getSyncModelClasses, such as ShopFloor and ShopTable, and it leaves out some types that do
     * receive the outlet id there, such as Currency and Tax.
     */
    public static List<String> getOutletRelatedModelClasses() {
        List<String> beanClasses = new ArrayList<>();

        //outlet dependent classes
        beanClasses.add(ActionHistory);
        // Keys are added in alphabetical order of their names, which keeps a new entry easy to
        // place and duplicates easy to spot.
        beanClasses.add(AttendenceHistory);
        beanClasses.add(BookingInfo);
        beanClasses.add(CashDrawer);
        beanClasses.add(Gratuity);
        beanClasses.add(InventoryClosingBalance);
        beanClasses.add(InventoryLocation);
        beanClasses.add(InventoryTransaction);
        beanClasses.add(InventoryVendor);
        beanClasses.add(InventoryVendorItems);
        // Uses a constant held on PosTransaction instead of one declared in this class; its value
        // comes from that class, and it is placed in the alphabetical run by its type name.
        beanClasses.add(PosTransaction.REF);
        beanClasses.add(PriceRule);
        beanClasses.add(PriceTable);
        beanClasses.add(PurchaseOrder);
        // ShopFloor and ShopTable are declared as keys above but have no model class paired with
        // them in getSyncModelClasses.
        beanClasses.add(ShopFloor);
        beanClasses.add(ShopTable);
        beanClasses.add(StockCount);
        beanClasses.add(StoreSession);
        beanClasses.add(Terminal);
        beanClasses.add(Ticket);
        // User is the last key added, closing the alphabetical run.
        beanClasses.add(User);

        return beanClasses;
    }

    /**
     * Changes the ticket's own item list in place and returns nothing, so every holder of that
     * list sees the result. The ticket argument must be non-null, since its getter is called right
     * away. A null item list is left as is. Only null entries are removed and no item object is
     * touched. For example, items [a, null, b, null] become [a, b], with the remaining order kept.
     */
    public static void fixTicketReferencesToChildren(Ticket ticket) {
        List<TicketItem> ticketItems = ticket.getTicketItems();
        // Guards only the list reference; a ticket without an item list passes through unchanged.
        if (ticketItems != null) {
            // Walking with an explicit Iterator lets entries be removed during the loop; calling
            // remove on the list inside a for-each loop would make the next step throw
            // ConcurrentModificationException. The list must support removal, so an unmodifiable
            // list would throw UnsupportedOperationException on the first null found.
            for (Iterator<TicketItem> iterator = ticketItems.iterator(); iterator.hasNext(); ) {
                TicketItem ticketItem = iterator.next();
                if (ticketItem == null) { //drop null entries from the item list
                    // Removes the element most recently returned by next(), so each null entry is
                    // dropped exactly once and the walk continues with the following item.
                    iterator.remove();
                }
            }
        }
    }
}
