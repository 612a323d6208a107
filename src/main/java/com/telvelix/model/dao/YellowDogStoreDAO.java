/*
 * Reads YellowDogStore records with Hibernate criteria, and both queries pass through
 * addDeletedFilter.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.YellowDogStore;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class YellowDogStoreDAO extends BaseYellowDogStoreDAO {

    @Override
    public List<YellowDogStore> findAll() {
        try (Session session = createNewSession()) {
            Criteria criteria = session.createCriteria(getReferenceClass());
            addDeletedFilter(criteria);
            return criteria.list();
        }
    }

    /**
     * Looks up at most one store by exact revenue center. setMaxResults(1) stops uniqueResult from
     * throwing on duplicates, no match gives null, and any exception is logged and also returns
     * null.
     */
    public YellowDogStore findYellowDogStoreByRevenueCenter(String revenueCenter) {
        Session session = null;

        try {
            // The session comes from getSession rather than createNewSession and is closed in the
            // finally block, so the returned store is detached.
            session = getSession();

            Criteria criteria = session.createCriteria(YellowDogStore.class);
            criteria.add(Restrictions.eq(YellowDogStore.PROP_REVENUE_CENTER, revenueCenter));
            addDeletedFilter(criteria);
            criteria.setMaxResults(1);
            return (YellowDogStore) criteria.uniqueResult();
        } catch (Exception e) {
            PosLog.error(SalesAreaDAO.class, e);
            return null;
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
