/*
 * Provides Hibernate Criteria data access for OnlineStore records: lookups by store and outlet ids
 * or by friendly url, a count-based check on the searchable flag, friendly url generation with a
 * numeric suffix, and a filtered, paged listing. The save, update and saveOrUpdate overrides call
 * updateTime on the entity before the base class persists it. Each public query opens its own
 * session in try-with-resources and closes it. The two-argument generateFriendlyUrl instead runs
 * on the caller's session and leaves it open. loadData reuses one criteria object, first as a row
 * count and then as the page query.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OnlineStore;
import com.telvelix.model.Pagination;
import com.telvelix.util.POSUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class OnlineStoreDAO extends BaseOnlineStoreDAO {

	/**
	 * The cast throws ClassCastException for anything other than an OnlineStore, and whatever
	 * updateTime sets is in place before the base class writes the row.
	 */
	@Override
	protected Serializable save(Object obj, Session s) {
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

	/**
	 * setMaxResults(1) lets uniqueResult return one row instead of failing when several rows share
	 * the pair, but without an order the chosen row is unspecified; it returns null when nothing
	 * matches.
	 */
	public OnlineStore findBy(String storeId, String outletId) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(OnlineStore.PROP_STORE_ID, storeId));
			criteria.add(Restrictions.eq(OnlineStore.PROP_OUTLET_ID, outletId));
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

	/**
	 * Counts the store's rows whose searchable flag is true and returns true when there is at
	 * least one, false for zero or a null count.
	 */
	public Boolean isStoreOnLiveMode(String storeId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			criteria.add(Restrictions.eq(OnlineStore.PROP_STORE_ID, storeId));
			criteria.add(Restrictions.eq(OnlineStore.PROP_SEARCHABLE, true));
			Number number = (Number) criteria.uniqueResult();
			return number != null && number.intValue() > 0;
		}
	}

	public String generateFriendlyUrl(OnlineStore onlineStore) {
		try (Session session = createNewSession()) {
			return generateFriendlyUrl(onlineStore, session);
		}
	}

	/**
	 * Builds the store's friendly url and appends a numeric suffix one above the
	 * highest suffix already used by other stores sharing the same prefix.
	 */
	public String generateFriendlyUrl(OnlineStore onlineStore, Session session) {
		String friendlyUrl = onlineStore.buildFriendlyUrl();
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.setProjection(Projections.property(OnlineStore.PROP_FRIENDLY_URL));
		criteria.add(Restrictions.like(OnlineStore.PROP_FRIENDLY_URL, friendlyUrl, MatchMode.START));
		// Leaving out the store's own row keeps its current url from raising the suffix when an
		// already saved store is renumbered.
		if (StringUtils.isNotBlank(onlineStore.getId()))
			criteria.add(Restrictions.ne(OnlineStore.PROP_ID, onlineStore.getId()));
		// For a built url "abc" with existing "abc-2", "abc-7" and "abcd", the entry "abcd" has no
		// dash and is skipped, the maximum is 7, and the result is "abc-8"; with no matches the
		// result is "abc-1".
		int randomId = 1;
		List list = criteria.list();
		if (list != null && !list.isEmpty()) {
			List<Integer> randomIds = new ArrayList<>();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				String existingFriendlyUrl = (String) iterator.next();
				int lastIndexOf = existingFriendlyUrl.lastIndexOf("-");
				if (lastIndexOf == -1)
					continue;
				String lastNumberString = existingFriendlyUrl.substring(lastIndexOf + 1);
				// Only suffixes above zero count, so entries whose text after the last dash does
				// not parse to a positive number leave the suffix unchanged.
				int lastNumberAsInt = POSUtil.parseInteger(lastNumberString);
				if (lastNumberAsInt > 0)
					randomIds.add(lastNumberAsInt);
			}
			if (!randomIds.isEmpty() && Collections.max(randomIds) > 0)
				randomId = Collections.max(randomIds) + 1;
			return friendlyUrl + "-" + randomId;
		} else {
			return friendlyUrl + "-" + randomId;
		}
	}

	public OnlineStore findByFriendlyUrl(String friendlyUrl) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(OnlineStore.PROP_FRIENDLY_URL, friendlyUrl));
			// The deleted filter is applied to both this lookup and the fallback, so the fallback
			// never reaches a row the first query filtered out.
			addDeletedFilter(criteria);
			criteria.setMaxResults(1);
			OnlineStore onlineStore = (OnlineStore) criteria.uniqueResult();
			if (onlineStore != null) {
				return onlineStore;
			} else {
				// fall back to a "storeId___outletId" style key
				String[] split = friendlyUrl.split("___");
				// Splitting "s1___o2" gives store "s1" and outlet "o2"; text without the separator
				// returns null, and any segments after the second are ignored.
				if (split.length < 2)
					return null;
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

	/**
	 * Null Boolean filters and blank text are skipped; the keyword matches anywhere in the
	 * friendly url, and the store name matches case-insensitively.
	 */
	public void loadData(String searchKeyword, String storeName, Pagination<OnlineStore> pagination, Boolean isEnable, Boolean isLive, Boolean isFeatured, Boolean isSticky, boolean isShowTestData) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			if (StringUtils.isNotBlank(searchKeyword)) {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.like(OnlineStore.PROP_FRIENDLY_URL, searchKeyword, MatchMode.ANYWHERE));
				criteria.add(disjunction);
			}

			if (StringUtils.isNotBlank(storeName)) {
				criteria.add(Restrictions.like(OnlineStore.PROP_STORE_NAME, storeName, MatchMode.ANYWHERE).ignoreCase());
			}

			if (isEnable != null) {
				criteria.add(Restrictions.eq(OnlineStore.PROP_ENABLE, isEnable));
			}

			if (isLive != null) {
				criteria.add(Restrictions.eq(OnlineStore.PROP_LIVE, isLive));
			}

			if (isFeatured != null) {
				criteria.add(Restrictions.eq(OnlineStore.PROP_FEATURED, isFeatured));
			}

			if (isSticky != null) {
				criteria.add(Restrictions.eq(OnlineStore.PROP_STICKY, isSticky));
			}

			// When test data is requested only test stores are listed; otherwise rows whose test
			// flag is null or false are included.
			if (isShowTestData) {
				criteria.add(Restrictions.eq(OnlineStore.PROP_TEST_STORE, isShowTestData));
			} else {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.isNull(OnlineStore.PROP_TEST_STORE));
				disjunction.add(Restrictions.eq(OnlineStore.PROP_TEST_STORE, isShowTestData));
				criteria.add(disjunction);
			}
			criteria.setProjection(Projections.rowCount());

			Number uniqueResult = (Number) criteria.uniqueResult();
			int rowCount = uniqueResult != null ? uniqueResult.intValue() : 0;

			pagination.setNumRows(rowCount);

			// A zero count sets empty data and skips the page query.
			if (rowCount == 0) {
				pagination.setData(new ArrayList<>());
				return;
			}

			// Clearing the projection turns the same filtered criteria back into an entity query,
			// newest update first, limited to the pagination window.
			criteria.setProjection(null);
			criteria.addOrder(Order.desc(OnlineStore.PROP_LAST_UPDATE_TIME));
			criteria.setFirstResult(pagination.getCurrentRowIndex());
			criteria.setMaxResults(pagination.getPageSize());

			pagination.setData(criteria.list());
		}
	}

}
