package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.TicketItem;

public class RecepieDAO extends BaseRecepieDAO {

	public RecepieDAO() {
	}

	/**
	 * Takes the ingredients of the recipes out of stock for the quantity sold: each item's
	 * quantity per yield times the quantity, one stock movement an ingredient, in the session.
	 */
	public void adjustRecipeItemsFromInventory(double quantity, List<Recepie> recepies, Session session, TicketItem ticketItem) {
		for (Recepie recepie : recepies) {
			if (recepie == null || recepie.getRecepieItems() == null) {
				continue;
			}
			for (RecepieItem recepieItem : recepie.getRecepieItems()) {
				if (recepieItem.getInventoryItem() == null) {
					continue;
				}
				InventoryTransaction transaction = new InventoryTransaction();
				transaction.setMenuItem(recepieItem.getInventoryItem());
				transaction.setTransactionType(InventoryTransactionType.OUT);
				transaction.setReason("SALE"); //$NON-NLS-1$
				transaction.setTransactionDate(new Date());
				transaction.setQuantity(recepieItem.getQuantity() * quantity / recepie.getYield());
				transaction.setUnitCost(recepieItem.getInventoryItem().getCost());
				if (ticketItem != null && ticketItem.getTicket() != null) {
					transaction.setTicketId(ticketItem.getTicket().getId());
				}
				transaction.calculateTotal();
				InventoryTransactionDAO.getInstance().adjustInventoryStock(transaction, session);
			}
		}
	}

	/**
	 * Stores the Recepie rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateRecipes(java.util.List<com.telvelix.model.Recepie> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
