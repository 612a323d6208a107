package com.telvelix.util;

import org.hibernate.criterion.Restrictions;
import com.telvelix.model.PayoutReason;
import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.versioning.VersionInfo;

/**
 * The first data of a new database: the store and its default outlet, the permissions, the user
 * types and the administrator (secret key 1111); sample data adds a manager and a cashier.
 */
public class DefaultDataInserter {
	public static final String DEFAULT_ADMIN_SECRET_KEY = "1111"; //$NON-NLS-1$

	/**
	 * Stores the first data unless the database already holds a store, then seeds the default
	 * chart of accounts.
	 */
	public void createDefaultData() {
		// A database that holds a store counts as set up. Nothing is added, and the chart of
		// accounts is not seeded either.
		if (StoreDAO.getRestaurant() != null) {
			return;
		}
		try (Session session = StoreDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			Outlet outlet = new Outlet();
			outlet.setName(VersionInfo.getAppName());
			// The outlet is saved first so its id can be the store's default outlet.
			session.save(outlet);

			Store store = new Store();
			store.setName(VersionInfo.getAppName());
			store.setDefaultOutletId(outlet.getId());
			store.addProperty(DatabaseUtil.SOFTWARE_VERSION_KEY, VersionInfo.getVersion());
			store.setSoftwareVersion(VersionInfo.getVersion());
			session.save(store);

			for (UserPermission permission : UserPermission.permissions) {
				session.saveOrUpdate(permission);
			}
			// The fixed category and group that new menu items are put under until one is chosen.
			com.telvelix.model.MenuCategory category = new com.telvelix.model.MenuCategory("default_category", "Default"); //$NON-NLS-1$ //$NON-NLS-2$
			category.setVisible(true);
			session.save(category);
			com.telvelix.model.MenuGroup group = new com.telvelix.model.MenuGroup("default_group", "Default"); //$NON-NLS-1$ //$NON-NLS-2$
			group.setVisible(true);
			group.setMenuCategory(category);
			session.save(group);

			UserType administrator = createUserType(session, "Administrator", UserPermission.permissions); //$NON-NLS-1$
			createUser(session, "Admin", "System", DEFAULT_ADMIN_SECRET_KEY, administrator, true); //$NON-NLS-1$ //$NON-NLS-2$
			// Everything above commits together; an exception before this point leaves nothing
			// committed.
			tx.commit();
		}
		new DefaultCOADataInserter().insert();
	}

	/**
	 * Sample data: the first data, and a manager (secret key 2222) and a cashier (secret key 3333).
	 */
	public void createSampleData(boolean showMessage) {
		// This returns at once on a set-up database, so the sample users are still added. A second
		// call adds a second manager and cashier.
		createDefaultData();
		try (Session session = StoreDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			UserType manager = createUserType(session, "Manager", new UserPermission[] { UserPermission.CREATE_TICKET, //$NON-NLS-1$
					UserPermission.EDIT_OTHER_USERS_TICKETS, UserPermission.AUTHORIZE_TICKETS, UserPermission.TABLE_BOOKING,
					UserPermission.OPEN_CLOSE_STORE, UserPermission.APPROVE_STAFF_BANK_CLOSING, UserPermission.PERFORM_MANAGER_TASK });
			UserType cashier = createUserType(session, "Cashier", new UserPermission[] { UserPermission.CREATE_TICKET, UserPermission.TABLE_BOOKING }); //$NON-NLS-1$
			createUser(session, "Manager", "Sample", "2222", manager, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			createUser(session, "Cashier", "Sample", "3333", cashier, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			tx.commit();
		}
	}

	private UserType createUserType(Session session, String name, UserPermission[] permissions) {
		UserType userType = new UserType();
		userType.setName(name);
		for (UserPermission permission : permissions) {
			userType.addTopermissions(permission);
		}
		session.save(userType);
		return userType;
	}

	private void createUser(Session session, String firstName, String lastName, String secretKey, UserType type, boolean root) {
		User user = new User();
		user.setFirstName(firstName);
		user.setLastName(lastName);
		// Stored encrypted, because PINs are found by comparing encrypted values.
		user.setPassword(AESencrp.getEncrypedString(secretKey));
		user.setType(type);
		user.setActive(true);
		user.setRoot(root);
		session.save(user);
	}

	/**
	 * The pay-out reason vendor payments (or, with refund, vendor refunds) are booked under; stored
	 * the first time it is asked for.
	 */
	public static PayoutReason addOrGetVendorPaymentReason(boolean refund) {
		return addOrGetPaymentReason(refund ? "Vendor refund" : "Vendor payment"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static PayoutReason addOrGetBloodDonorPaymentReason(boolean refund) {
		return addOrGetPaymentReason(refund ? "Blood donor refund" : "Blood donor payment"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static PayoutReason addOrGetPaymentReason(String reasonName) {
		try (Session session = StoreDAO.getInstance().createNewSession()) {
			// setMaxResults(1) keeps uniqueResult from failing when the same reason is stored more
			// than once.
			PayoutReason reason = (PayoutReason) session.createCriteria(PayoutReason.class).add(Restrictions.eq(PayoutReason.PROP_REASON, reasonName)).setMaxResults(1)
					.uniqueResult();
			// Created and committed on the first request; later calls find it by its text.
			if (reason == null) {
				Transaction tx = session.beginTransaction();
				reason = new PayoutReason();
				reason.setReason(reasonName);
				session.save(reason);
				tx.commit();
			}
			return reason;
		}
	}
}
