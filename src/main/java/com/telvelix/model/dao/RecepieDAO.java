package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.TicketItem;
import com.telvelix.swing.BeanTableModel;

public class RecepieDAO extends BaseRecepieDAO {

	public RecepieDAO() {
	}

	/**
	 * Takes the ingredients of the recipes out of stock for the quantity sold: each item's
	 * quantity per yield times the quantity, one stock movement an ingredient, in the session.
	 */
	public void adjustRecipeItemsFromInventory(double quantity, List<Recepie> recepies, Session session, TicketItem ticketItem) {
		for (Recepie recepie : recepies) {
			// Recipes without items move no stock.
			if (recepie == null || recepie.getRecepieItems() == null) {
				continue;
			}
			for (RecepieItem recepieItem : recepie.getRecepieItems()) {
				// Items not linked to an inventory item are skipped.
				if (recepieItem.getInventoryItem() == null) {
					continue;
				}
				InventoryTransaction transaction = new InventoryTransaction();
				transaction.setMenuItem(recepieItem.getInventoryItem());
				transaction.setTransactionType(InventoryTransactionType.OUT);
				transaction.setReason("SALE"); //$NON-NLS-1$
				transaction.setTransactionDate(new Date());
				// Example: item quantity 2, yield 4, 10 sold gives 2 * 10 / 4 = 5 taken out.
				transaction.setQuantity(recepieItem.getQuantity() * quantity / recepie.getYield());
				// The cost recorded is the item's cost at the time of the sale.
				transaction.setUnitCost(recepieItem.getInventoryItem().getCost());
				// Stock moved outside a ticket, as adjustInventory does, carries no ticket id.
				if (ticketItem != null && ticketItem.getTicket() != null) {
					transaction.setTicketId(ticketItem.getTicket().getId());
				}
				// The total comes from quantity and unit cost, so both are set before this.
				transaction.calculateTotal();
				// Runs in the caller's session; the caller owns the transaction and the commit.
				InventoryTransactionDAO.getInstance().adjustInventoryStock(transaction, session);
			}
		}
	}

	/**
	 * Stores the Recepie rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateRecipes(java.util.List<com.telvelix.model.Recepie> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		// downloaded items come without their link to the recipe (not written)
		for (com.telvelix.model.Recepie recepie : list) {
			if (recepie.getRecepieItems() != null) {
				recepie.getRecepieItems().forEach(item -> item.setRecepie(recepie));
			}
		}
		// Every item points at its recipe before the list is stored.
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Takes the ingredients of prepared recipes out of stock: each recipe's portion (in its yield's
	 * measure) times the quantity, in one transaction.
	 */
	public void adjustInventory(double quantity, List<Recepie> recepies) {
		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();
			for (Recepie recepie : recepies) {
				// Example: quantity 3, portion 0.5 gives 1.5; an item of quantity 2 and yield 4
				// then takes 2 * 1.5 / 4 = 0.75.
				adjustRecipeItemsFromInventory(quantity * recepie.getPortion(), java.util.Collections.singletonList(recepie), session, null);
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		}
	}

	/**
	 * Shared by rowCount and loadRecepies so the count and the page use the same filter.
	 */
	private Criteria createSearchCriteria(Session session, String searchText, boolean batchOnly) {
		Criteria criteria = session.createCriteria(getReferenceClass());
		// Blank text matches every name; otherwise a case-insensitive match anywhere in the name.
		if (org.apache.commons.lang.StringUtils.isNotBlank(searchText)) {
			criteria.add(Restrictions.ilike(Recepie.PROP_NAME, searchText, MatchMode.ANYWHERE));
		}
		if (batchOnly) {
			criteria.add(Restrictions.eq(Recepie.PROP_BATCH_PROCESS, Boolean.TRUE));
		}
		return criteria;
	}

	/**
	 * The number of recipes whose name holds the search text (only batch-prepared ones, used inside
	 * other recipes, when asked).
	 */
	public int rowCount(String searchText, boolean subRecipeOnly) {
		try (Session session = createNewSession()) {
			Criteria criteria = createSearchCriteria(session, searchText, subRecipeOnly);
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			// No result counts as zero.
			return count == null ? 0 : count.intValue();
		}
	}

	/**
	 * Fills the model with one page (from its current row index) of those recipes, by name.
	 */
	@SuppressWarnings("unchecked")
	public void loadRecepies(BeanTableModel<Recepie> model, String searchText, boolean subRecipeOnly) {
		// The total is counted first so the model can page; the page is read in a second session.
		model.setNumRows(rowCount(searchText, subRecipeOnly));
		try (Session session = createNewSession()) {
			Criteria criteria = createSearchCriteria(session, searchText, subRecipeOnly);
			// Name order keeps the pages in a fixed order between calls.
			criteria.addOrder(Order.asc(Recepie.PROP_NAME));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}
}
