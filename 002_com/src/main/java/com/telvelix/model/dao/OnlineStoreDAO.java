/*
 * Stores and looks up OnlineStore records through Hibernate Criteria queries, with each public
 * lookup opening its own session and closing it through try-with-resources. The three write
 * overrides pass the store to updateTime before handing it to the base class. generateFriendlyUrl
 * makes a slug unique by adding a numeric suffix one past the highest suffix already stored under
 * the same prefix. findByFriendlyUrl turns a slug back into a store, and falls back to a
 * storeId___outletId form when no slug matches.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OnlineStore;
import com.telvelix.util.POSUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class OnlineStoreDAO extends BaseOnlineStoreDAO {

	@Override
	protected Serializable save(Object obj, Session s) {
		// The cast means a non-OnlineStore argument throws ClassCastException before anything is
		// saved.
		updateTime((OnlineStore) obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime((OnlineStore) obj);
		super.update(obj, s);
	}
	
	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime((OnlineStore) obj);
		super.saveOrUpdate(obj, s);
	}

	public OnlineStore findBy(String storeId, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(OnlineStore.PROP_STORE_ID, storeId));
			criteria.add(Restrictions.eq(OnlineStore.PROP_OUTLET_ID, outletId));
			// Limiting the query to one row keeps uniqueResult from throwing when several rows
			// share the same store and outlet pair.
			criteria.setMaxResults(1);
			return (OnlineStore) criteria.uniqueResult();
		}
	}

	public List<OnlineStore> findBy(String storeId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(OnlineStore.PROP_STORE_ID, storeId));
			return criteria.list();
		}
	}

	public Boolean isStoreOnLiveMode(String storeId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());

			criteria.setProjection(Projections.rowCount());
			criteria.add(Restrictions.eq(OnlineStore.PROP_STORE_ID, storeId));
			criteria.add(Restrictions.eq(OnlineStore.PROP_SEARCHABLE, true));

			// A rowCount projection gives the number of searchable rows for the store, so any
			// count above zero means live.
			Number uniqueResult = (Number) criteria.uniqueResult();

			return uniqueResult != null && uniqueResult.intValue() > 0;
		}
	}
	
	public String generateFriendlyUrl(OnlineStore onlineStore) {
		try (Session session = createNewSession()) {
			return generateFriendlyUrl(onlineStore, session);
		}
	}
	
	/**
	 * The caller owns the session, which lets this run inside an existing transaction.
	 */
	public String generateFriendlyUrl(OnlineStore onlineStore, Session session) {
		String aFrieldeName = onlineStore.buildFriendlyUrl();
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.setProjection(Projections.property(OnlineStore.PROP_FRIENDLY_URL));
		// This is a prefix match, so for a slug base "cafe" the rows "cafe-1", "cafe-3" and
		// "cafeteria-2" all come back.
		criteria.add(Restrictions.like(OnlineStore.PROP_FRIENDLY_URL, aFrieldeName, MatchMode.START));
		if (StringUtils.isNotBlank(onlineStore.getId())) {
			// Leaving out the store's own row keeps an update from counting its current slug
			// against itself.
			criteria.add(Restrictions.ne(OnlineStore.PROP_ID, onlineStore.getId()));
		}

		List list = criteria.list();
		if (list != null && !list.isEmpty()) {
			List<Integer> randomIds = new ArrayList<>();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				String friendlyUrl = (String) iterator.next();
				int lastIndexOf = friendlyUrl.lastIndexOf("-");
				if (lastIndexOf != -1) {
					String lastNumberString = friendlyUrl.substring(lastIndexOf + 1);
					int lastNumberAsInt = POSUtil.parseInteger(lastNumberString);
					// Only suffixes that parse to a positive number are kept, so "cafe-x" adds
					// nothing.
					if (lastNumberAsInt > 0) {
						randomIds.add(lastNumberAsInt);
					}
				}
			}

			int randomId = 1;
			if (!randomIds.isEmpty() && Collections.max(randomIds) > 0) {
				// With suffixes [1, 3, 2], the maximum is 3, so the result becomes "cafe-4". If no
				// suffix qualified, the result stays "cafe-1".
				randomId = Collections.max(randomIds) + 1;
			}
			return aFrieldeName + "-" + randomId;
		}
		else {
			return aFrieldeName + "-" + 1;
		}
	}

	public OnlineStore findByFriendlyUrl(String friendlyUrl) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(OnlineStore.PROP_FRIENDLY_URL, friendlyUrl));
			addDeletedFilter(criteria);
			criteria.setMaxResults(1);
			OnlineStore onlineStore = (OnlineStore) criteria.uniqueResult();

			if (onlineStore != null) {
				return onlineStore;
			}

			// Fallback: the url may have the form storeId___outletId
			String[] split = friendlyUrl.split("___");
			// Only the first two pieces are used: "s1___o2___x" looks up store s1 and outlet o2.
			if (split.length < 2) {
				return null;
			}
			String storeId = split[0];
			String outletId = split[1];

			criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(OnlineStore.PROP_STORE_ID, storeId));
			criteria.add(Restrictions.eq(OnlineStore.PROP_OUTLET_ID, outletId));
			addDeletedFilter(criteria);
			criteria.setMaxResults(1);
			return (OnlineStore) criteria.uniqueResult();
		}
	}
}
