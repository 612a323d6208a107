package com.ralvelor.inventory.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StockCountDAO;
import com.telvelix.util.DateTimePicker;

/**
 * 008-J54: picking the count date reads each row's on-hand stock as of that day (10 bought three
 * days ago count, 4 bought today do not); the count is saved with that date and its variance.
 */
class StockCountFormByDateTest {
	private static final long DAY = 24L * 3600 * 1000;

	private static void buy(MenuItem item, InventoryLocation location, double quantity, Date date) {
		InventoryTransaction bought = new InventoryTransaction();
		bought.setMenuItem(item);
		bought.setTransactionType(InventoryTransactionType.IN);
		bought.setReason("PURCHASE"); //$NON-NLS-1$
		bought.setQuantity(quantity);
		bought.setTransactionDate(date);
		bought.setToInventoryLocation(location);
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			InventoryTransactionDAO.getInstance().adjustInventoryStock(bought, session);
			session.getTransaction().commit();
		}
	}

	private static DateTimePicker picker(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof DateTimePicker) {
				return (DateTimePicker) component;
			}
			if (component instanceof Container) {
				DateTimePicker picker = picker((Container) component);
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}

	@Test
	void countDateSetsOnHandAndIsSaved() throws Exception {
		TestDatabase.open();
		MenuItem flour = new MenuItem();
		flour.setName("Flour J54"); //$NON-NLS-1$
		flour.setSku("J54-FLOUR"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		flour.setCost(2.0);
		MenuItemDAO.getInstance().save(flour);
		InventoryLocation pantry = new InventoryLocation();
		pantry.setName("Pantry J54"); //$NON-NLS-1$
		InventoryTransactionDAO.getInstance().performBatchSave(pantry);
		Date now = new Date();
		buy(flour, pantry, 10, new Date(now.getTime() - 3 * DAY));
		buy(flour, pantry, 4, now);

		StockCount count = new StockCount();
		StockCountItem line = new StockCountItem();
		line.setMenuItem(flour);
		line.setItemId(flour.getId());
		line.setSku(flour.getSku());
		line.setName(flour.getName());
		line.setInventoryLocation(pantry);
		line.setCost(flour.getCost());
		count.addTocountItems(line);
		int reference = StockCountDAO.getInstance().getNextStockCountSequenceNumber();
		StockCountForm form = new StockCountForm(count);

		DateTimePicker countDate = picker(form);
		Date yesterday = new Date(now.getTime() - DAY);
		countDate.setDate(yesterday);
		countDate.commitEdit();
		assertEquals(10.0, line.getUnitOnHand(), 1e-9);
		line.setActualUnit(8.0);
		assertTrue(form.save());

		StockCount stored = StockCountDAO.getInstance().findBy(String.valueOf(reference), null, null, false).get(0);
		assertEquals(-2.0, stored.getCountItems().get(0).getCountVariance(), 1e-9);
		assertTrue(DateUtils.isSameDay(yesterday, stored.getCreatedDate()));
	}
}
