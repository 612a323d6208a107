package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.PriceTable;
import com.telvelix.model.PriceTableItem;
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
				items.forEach(XMLTransientUtil::makeXMLTransient);
			}
			return items;
		}
	}
}
