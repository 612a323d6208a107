/*
 * Rebuilds the menu item inventory status table from inventory stock. It first deletes every
 * status row in its own committed transaction, then groups stock by menu item, outlet and unit and
 * sums the on-hand quantity. Each sum is converted to the item's base unit and added into a map
 * keyed by status objects, so groups that resolve to an equal key are merged. After the session
 * closes, each merged total is saved as both on-hand and available units.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemInventoryStatus;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuItemInventoryStatusDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.InventoryUnitConvertionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

public class UpdateDBTo301 {

	public void update() throws Exception {
		Session session = InventoryStockDAO.getInstance().createNewSession();
		Transaction transaction = session.beginTransaction();
		// The delete is committed on its own, before any stock is read, so the table is empty
		// while the rebuild runs.
		Query query = session.createQuery("delete from " + MenuItemInventoryStatus.REF); //$NON-NLS-1$
		int updateCount = query.executeUpdate();
		transaction.commit();
		
		PosLog.info(getClass(), "Deleted " + updateCount + " row from " + "menu item inventory status.");

		// Totals accumulate under MenuItemInventoryStatus keys, so merging depends on how that
		// class compares item, outlet and unit code.
		Map<MenuItemInventoryStatus, Double> outletWiseOnhandQuantity = new HashMap<MenuItemInventoryStatus, Double>();

		Criteria criteria = session.createCriteria(InventoryStock.class);
		ProjectionList projectionList = Projections.projectionList();
		
		projectionList.add(Projections.groupProperty(InventoryStock.PROP_MENU_ITEM_ID));
		projectionList.add(Projections.groupProperty(InventoryStock.PROP_OUTLET_ID));
		projectionList.add(Projections.groupProperty(InventoryStock.PROP_UNIT));
		projectionList.add(Projections.sum(InventoryStock.PROP_QUANTITY_IN_HAND));
		
		criteria.setProjection(projectionList);

		// Each row holds menu item id, outlet id, unit name and the summed quantity, in the order
		// the projections were added.
		List<Object[]> rows = criteria.list();
		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
			Object[] row = (Object[]) iterator.next();
			
			if(row[0] == null) {
				continue;
			}
			
			String menuItemId = (String) row[0];
			
			String outletId = (String) row[1];
			// Blank outlets fall back to the store's default outlet, so stock without an outlet
			// merges with stock recorded for that default outlet.
			if(StringUtils.isBlank(outletId)) {
				outletId = DataProvider.get().getStore().getDefaultOutletId();
			}
			
			String currrnetUnitName = (String) row[2];
			if(StringUtils.isBlank(currrnetUnitName)) {
				currrnetUnitName = "ea";
			}
			
			// A null sum is treated as zero.
			double onHandQuantity = row[3] != null ? ((Number) row[3]).doubleValue() : 0;

			MenuItem menuItem = MenuItemDAO.getInstance().get(menuItemId, session);
			// Stock rows whose menu item no longer exists cannot be converted, so they are dropped.
			if(menuItem == null) {
				continue;
			}
			
			MenuItemInventoryStatus inventoryStatus = new MenuItemInventoryStatus();
			inventoryStatus.setMenuItemId(menuItemId);
			inventoryStatus.setOutletId(outletId);
			// The key uses the item's own unit, not the stock row's unit, because the quantity
			// below is converted into that unit.
			inventoryStatus.setUnitCode(menuItem.getUnit() == null ? "ea" : menuItem.getUnit().getId());
			
			// For example, if getBaseUnitQuantity returns 12 for the row's unit and the summed
			// quantity is 3, this row contributes 36.
			double totalBaseUnit = onHandQuantity * InventoryUnitConvertionUtil.getBaseUnitQuantity(currrnetUnitName, menuItem);
			
			Double oldValue = outletWiseOnhandQuantity.get(inventoryStatus);
			if(oldValue != null) {
				totalBaseUnit += oldValue.doubleValue();
			}
			
			outletWiseOnhandQuantity.put(inventoryStatus, totalBaseUnit);
		}
		
		session.close();
		
		// With no usable stock rows, nothing is saved and the table stays empty after the delete.
		if(outletWiseOnhandQuantity.isEmpty()) {
			return;
		}
		
		Set<MenuItemInventoryStatus> keySet = outletWiseOnhandQuantity.keySet();
		for (Iterator<MenuItemInventoryStatus> iterator = keySet.iterator(); iterator.hasNext();) {
			MenuItemInventoryStatus inventoryStatus = iterator.next();
			Double onHandUnit = outletWiseOnhandQuantity.get(inventoryStatus);
			// On-hand and available units both start at the same converted total.
			inventoryStatus.setUnitOnHand(onHandUnit);
			inventoryStatus.setAvailableUnit(onHandUnit);
			
			PosLog.info(getClass(), String.format("Inventory status, item: %s, outlet: %s, unit: %s, on hand: %s", 
					inventoryStatus.getMenuItemId(),
					inventoryStatus.getOutletId(),
					inventoryStatus.getUnitCode(),
					inventoryStatus.getUnitOnHand()));
			
			MenuItemInventoryStatusDAO.getInstance().save(inventoryStatus);
		}
	}
}
