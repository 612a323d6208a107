/*
 * Specializes PosCacheManager for lookups that go straight to the database or create records on
 * demand. Unknown inventory location ids become saved placeholder locations, and menu item prices
 * come from price rules unless the item's price is editable. Tax groups are not preloaded:
 * findTaxGroup queries TaxGroupDAO on every call. The menu item and revenue split variants only
 * assemble the three lookup keys before delegating to it.
 */
package com.telvelix.model.dao.util;

import com.telvelix.PosLog;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.Department;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.SalesArea;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.PriceRuleDAO;
import com.telvelix.model.dao.TaxGroupDAO;

import org.apache.commons.lang.StringUtils;

public class IxbedexCacheManager extends PosCacheManager {

    @Override
    public InventoryLocation getInventoryLocationById(String inventoryLocationId) {
        if (StringUtils.isBlank(inventoryLocationId))
            return null;

        InventoryLocation inventoryLocation = super.getInventoryLocationById(inventoryLocationId);

        // A missing location is created with the id as both id and name, flagged deleted and root,
        // and saved through InventoryLocationDAO before it is returned, so the caller gets a
        // location rather than null.
        if (inventoryLocation == null) {
            InventoryLocation il = new InventoryLocation();
            il.setId(inventoryLocationId);
            il.setName(inventoryLocationId);
            il.setDeleted(true);
            il.setRoot(true);

            InventoryLocationDAO.getInstance().save(il);
            return il;
        }

        return inventoryLocation;
    }

    @Override
    public double getPriceFromPriceRule(MenuItem menuItem, OrderType orderType, Department department, SalesArea salesArea, CustomerGroup customerGroup) {
        // Editable-price items skip price rules entirely. Otherwise a null rule price falls back
        // to the item price: an item priced 5.0 with no matching rule returns 5.0.
        if (menuItem.isEditablePrice()) {
            return menuItem.getPrice();
        }

        Double price = PriceRuleDAO.getInstance().getPrice(menuItem, orderType, department, salesArea, customerGroup);
        if (price == null) {
            price = menuItem.getPrice();
        }
        return price;
    }

    /**
     * Left empty so that no tax groups are loaded into the cache.
     */
    @Override
    protected void loadTaxGroups() {
    }
    
    /**
     * Blank keys become IS NULL conditions in TaxGroupDAO.findTaxGroup, so the match is exact on
     * type, subtype and billing record type.
     */
    public TaxGroup findTaxGroup(String type, String subType, String billingRecordType) {
        PosLog.debug(getClass(), String.format("Search tax group for type: %s, sub type: %s, member type: %s", type, subType, billingRecordType));
        
        TaxGroup taxGroup = TaxGroupDAO.getInstance().findTaxGroup(type, subType, billingRecordType);
        if (taxGroup == null) {
            PosLog.debug(getClass(), "No matching tax group found");
            return null;
        }
        
        PosLog.debug(getClass(), "Matched tax group: " + taxGroup);
        return taxGroup;
    }
    
    public TaxGroup findTaxGroup(MenuItem menuItem, Customer customer) {
        if (menuItem == null) {
            return null;
        }
        
        String type = menuItem.getCmsTypeName();
        String subType = menuItem.getCmsSubTypeName();
        // The customer's member type name serves as the billing record type. Without a customer,
        // or with an empty name, it stays null and matches only groups whose billing record type
        // is null.
        String billingRecordType = null;
        if (customer != null && StringUtils.isNotEmpty(customer.getMemberTypeName())) {
            billingRecordType = customer.getMemberTypeName();
        }
        
        return findTaxGroup(type, subType, billingRecordType);
    }
    
    public TaxGroup findRevenueSplitTaxGroup(String type, String subType, Customer customer) {
        String billingRecordType = null;
        if (customer != null && StringUtils.isNotEmpty(customer.getMemberTypeName())) {
            billingRecordType = customer.getMemberTypeName();
        }
        
        return findTaxGroup(type, subType, billingRecordType);
    }
    
    private void logResult(String searchKey, String searchKeyWithoutMember, TaxGroup taxGroup) {
        String message;
        if (taxGroup != null) {
            message = "Search key: " + searchKey + ", Tax Group: " + taxGroup;
            PosLog.debug(getClass(), message);
        }
        else {
            message = "No tax group found for Search key: " + searchKey;
            PosLog.debug(getClass(), message);
        }
    }


}
