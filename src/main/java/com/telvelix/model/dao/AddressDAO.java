/*
 * Persists Address rows, running updateTime on every write. findAddressById looks up one address
 * in a short-lived session. saveOrUpdateAddressList merges an incoming batch in one transaction.
 * It inserts records that have no id or an unknown id, and overwrites known rows only when
 * shouldSave allows.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.Address;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class AddressDAO extends BaseAddressDAO {
	/**
	 * Default constructor
	 */
	public AddressDAO() {
	}

	protected Serializable save(final Object instance, Session session) {
		updateTime(instance);
		return super.save(instance, session);
	}

	protected void update(final Object instance, Session session) {
		updateTime(instance);
		super.update(instance, session);
	}

	protected void saveOrUpdate(final Object instance, Session session) {
		updateTime(instance);
		super.saveOrUpdate(instance, session);
	}

	/**
	 * Returns null when no row matches; Hibernate's uniqueResult throws if more than one row
	 * matches.
	 */
	public Address findAddressById(String id) {

		Session session = null;
		Address address = null;

		try {
			session = getSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Address.PROP_ID, id));

			Object object = criteria.uniqueResult();
			if (object != null) {
				address = (Address) object;
			}
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
		return address;
	}

	public void saveOrUpdateAddressList(List<Address> addressList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (addressList == null) {
			return;
		}

		Transaction transaction = null;
		Session session = null;

		try {
			session = createNewSession();
			transaction = session.beginTransaction();

			for (Address address : addressList) {
				// A record without an id is saved at once, skipping the lookup, the version reset
				// and the flag setup.
				if (address.getId() == null) {
					save(address, session);
					continue;
				}

				Address address_old = get(address.getId());

				if (address_old != null) {
					if (!BaseDataServiceDao.get().shouldSave(address.getLastUpdateTime(), address_old.getLastUpdateTime())) {
						PosLog.info(getClass(), address.getName() + " already updated");
						continue;
					}
					// The stored version is kept across copyProperties, which would otherwise
					// overwrite it with the incoming one.
					long version = address_old.getVersion();
					PropertyUtils.copyProperties(address_old, address);
					address_old.setVersion(version);
					address_old.setUpdateLastUpdateTime(updateLastUpdateTime);
					address_old.setUpdateSyncTime(updateSyncTime);

					update(address_old, session);

				}
				else {
					address.setVersion(0L);
					address.setUpdateLastUpdateTime(updateLastUpdateTime);
					address.setUpdateSyncTime(updateSyncTime);
					save(address, session);
				}
			}
			transaction.commit();
		} catch (Exception x) {
			// Any failure undoes the whole batch and is rethrown; the finally closes the session
			// in both outcomes.
			transaction.rollback();
			throw x;

		} finally {
			closeSession(session);
		}
	}
}
