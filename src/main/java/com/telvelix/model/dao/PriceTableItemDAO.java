package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.PriceTable;
import com.telvelix.model.PriceTableItem;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.util.XMLTransientUtil;

public class PriceTableItemDAO extends BasePriceTableItemDAO {

	public PriceTableItemDAO() {
	}

	/**
	 * The item prices of the price table, by item name; readied to be sent out when asked.
	 */
	@SuppressWarnings("unchecked")
	public List<PriceTableItem> getItemsByPriceTable(PriceTable priceTable, boolean makeXmlTransient) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(PriceTableItem.PROP_PRICE_TABLE_ID, priceTable.getId()));
			criteria.addOrder(Order.asc(PriceTableItem.PROP_ITEM_NAME));
			List<PriceTableItem> items = criteria.list();
			if (makeXmlTransient) {
				// Applied to each loaded item before the session closes.
				items.forEach(XMLTransientUtil::makeXMLTransient);
			}
			return items;
		}
	}

	/**
	 * Fills the model with its page of the price table's items, by item name.
	 */
	public void getItemsByPriceTable(PriceTable priceTable, PaginatedTableModel model) {
		getItemsByPriceTable(priceTable, model, null);
	}

	/**
	 * Fills the model with its page of the price table's items whose name or barcode holds the text
	 * (all, when the text is blank), by item name.
	 */
	public void getItemsByPriceTable(PriceTable priceTable, PaginatedTableModel model, String itemNameOrBarcode) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(PriceTableItem.PROP_PRICE_TABLE_ID, priceTable.getId()));
			if (org.apache.commons.lang.StringUtils.isNotBlank(itemNameOrBarcode)) {
				// The name matches anywhere, ignoring case, while the barcode must match in full;
				// both use the trimmed text.
				criteria.add(Restrictions.or(Restrictions.ilike(PriceTableItem.PROP_ITEM_NAME, itemNameOrBarcode.trim(), org.hibernate.criterion.MatchMode.ANYWHERE),
						Restrictions.eq("itemBarcode", itemNameOrBarcode.trim()))); //$NON-NLS-1$
			}
			// Counted first with the same filters, so the model knows the total before its page is
			// read.
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			model.setNumRows(((Number) criteria.uniqueResult()).intValue());
			// Clearing the projection leaves the projection transformer in place. It is reset so
			// the list returns PriceTableItem rows, not counts.
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			// The order is added only after the count, which needs none.
			criteria.addOrder(Order.asc(PriceTableItem.PROP_ITEM_NAME));
			// e.g. row index 40 and page size 20 read the 41st to 60th items by name.
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	/**
	 * Stores the items as prices of the price table, in one transaction. A table not stored yet
	 * keeps them, to take them when it is saved (PriceRuleDAO.saveOrUpdate).
	 */
	public void saveOrUpdateItems(PriceTable priceTable, List<PriceTableItem> items) {
		// The in-memory list is what PriceRuleDAO.saveOrUpdate later links to the new table's id.
		if (priceTable.getId() == null) {
			if (priceTable.getPriceTableItems() == null) {
				priceTable.setPriceTableItems(new java.util.ArrayList<>());
			}
			priceTable.getPriceTableItems().addAll(items);
		}
		try (Session session = createNewSession()) {
			org.hibernate.Transaction transaction = session.beginTransaction();
			for (PriceTableItem item : items) {
				// Null for a table not stored yet; the rows stay unlinked until the table is
				// saved.
				item.setPriceTableId(priceTable.getId());
				session.saveOrUpdate(item);
			}
			transaction.commit();
		}
	}

	public void update(PriceTableItem item) {
		// The cast picks the inherited Object overload. Without it, the call would recurse into
		// this method.
		update((Object) item);
	}

	public void delete(PriceTableItem item) {
		// The cast picks the inherited Object overload. Without it, the call would recurse into
		// this method.
		delete((Object) item);
	}
}
