package com.telvelix.util;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.apache.commons.lang3.StringUtils;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.Messages;
import com.telvelix.StoreAlreadyCloseException;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.StoreSessionDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.time.TimeComboBox;

/**
 * The store's settings kept in its properties (the first day of the week, the opening hours of
 * each day, the daily auto close) and its open session ("09:00 AM-05:00 PM"; no entry: closed).
 */
public class StoreUtil {
	public static final String START_DAY_OF_WEEK = "start_day_of_week"; //$NON-NLS-1$
	public static final String WORKING_HOURS_PREFIX = "working_hours."; //$NON-NLS-1$
	public static final String CASH_ROUNDING_RULE = "cash_rounding_rule"; //$NON-NLS-1$
	public static final String AUTO_CLOSE_STORE = "auto_close_store"; //$NON-NLS-1$
	public static final String AUTO_CLOSE_STORE_TIME = "auto_close_store_time"; //$NON-NLS-1$
	public static final String AUTO_OPEN_STORE = "auto_open_store"; //$NON-NLS-1$
	public static final String AUTO_OPEN_CLOSE_STORE_BY = "auto_open_close_store_by"; //$NON-NLS-1$

	/**
	 * The first day of the store's week, as a java.util.Calendar day (Sunday = 1); Sunday when not
	 * set.
	 */
	public static int getStartDayOfWeek(Store store) {
		String value = store.getProperty(START_DAY_OF_WEEK);
		try {
			// A value that doesn't parse as a number falls back to Sunday as well; any number is
			// returned as stored.
			return StringUtils.isBlank(value) ? Calendar.SUNDAY : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return Calendar.SUNDAY;
		}
	}

	/**
	 * Whether the store closes itself each day at its auto close time.
	 */
	public static boolean isAutoCloseStore(Store store) {
		return store.getBooleanProperty(AUTO_CLOSE_STORE, false);
	}

	/**
	 * The time of day ("H:M", 24 hours) the store closes itself at; blank when not set.
	 */
	public static String getAutoCloseStoreTime(Store store) {
		return store.getProperty(AUTO_CLOSE_STORE_TIME);
	}

	/**
	 * The store's open session (opened and not closed yet); null when the store is closed.
	 */
	public static StoreSession getCurrentStoreSession() {
		// The Hibernate session is closed on return, so the session returned is detached from it.
		try (Session session = StoreSessionDAO.getInstance().createNewSession()) {
			return findOpenSession(session);
		}
	}

	/**
	 * Closes the store's open session in the given session (the caller commits), by the user (null
	 * for the auto close).
	 */
	public static void closeStore(Session session, User closedBy) {
		// Closing with no open session throws, so a second close fails instead of moving the close
		// time.
		StoreSession storeSession = findOpenSession(session);
		if (storeSession == null) {
			throw new StoreAlreadyCloseException(Messages.getString("StoreUtil.storeAlreadyClosed")); //$NON-NLS-1$
		}
		// The close time comes from this machine's clock.
		storeSession.setCloseTime(new Date());
		storeSession.setClosedBy(closedBy);
		session.saveOrUpdate(storeSession);
	}

	/**
	 * An open session is one with no close time. With an outlet set, sessions with no outlet count
	 * as this outlet's too. At most one row is read, so with several open only one of them is
	 * seen.
	 */
	private static StoreSession findOpenSession(Session session) {
		Criteria criteria = session.createCriteria(StoreSession.class);
		criteria.add(Restrictions.isNull(StoreSession.PROP_CLOSE_TIME));
		String outletId = DataProvider.get().getCurrentOutletId();
		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.or(Restrictions.isNull(StoreSession.PROP_OUTLET_ID), Restrictions.eq(StoreSession.PROP_OUTLET_ID, outletId)));
		}
		criteria.setMaxResults(1);
		return (StoreSession) criteria.uniqueResult();
	}

	public static void setStartDayOfWeek(Store store, int calendarDay) {
		store.addProperty(START_DAY_OF_WEEK, String.valueOf(calendarDay));
	}

	/**
	 * Shows the opening hours of the check box's day: ticked with its times when the store opens
	 * that day, else not ticked.
	 */
	public static void updateHourFromStoreProperty(Store store, JCheckBox dayCheckBox, JComboBox<Date> openTimeBox, JComboBox<Date> closeTimeBox) {
		// The key is the check box's text in lower case, so the label and the stored property must
		// match, e.g. "working_hours.monday" for a box labelled Monday.
		String hours = store.getProperty(WORKING_HOURS_PREFIX + dayCheckBox.getText().toLowerCase());
		dayCheckBox.setSelected(StringUtils.isNotBlank(hours));
		if (StringUtils.isBlank(hours)) {
			return;
		}
		// Stored as open-close (see addWorkingHoursToStoreProperty); with no "-" only the open
		// time is set and the close box keeps its item.
		String[] times = hours.split("-"); //$NON-NLS-1$
		openTimeBox.setSelectedItem(TimeComboBox.parseTime(times[0]));
		if (times.length > 1) {
			closeTimeBox.setSelectedItem(TimeComboBox.parseTime(times[1]));
		}
	}

	/**
	 * Stores the opening hours of the check box's day; an unticked day is closed.
	 */
	public static void addWorkingHoursToStoreProperty(Store store, JCheckBox dayCheckBox, JComboBox<Date> openTimeBox, JComboBox<Date> closeTimeBox) {
		String key = WORKING_HOURS_PREFIX + dayCheckBox.getText().toLowerCase();
		if (!dayCheckBox.isSelected()) {
			store.removeProperty(key);
			return;
		}
		// Written as open, "-", close, the form updateHourFromStoreProperty splits back apart.
		store.addProperty(key, TimeComboBox.formatTime((Date) openTimeBox.getSelectedItem()) + "-" //$NON-NLS-1$
				+ TimeComboBox.formatTime((Date) closeTimeBox.getSelectedItem()));
	}

	/**
	 * The address the embedded data service is reached at: this machine's network address.
	 */
	public static String getEmbdedServerHostAddress(com.telvelix.model.Store store) {
		return com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory.getEmbeddedTomcat().getHostAddress();
	}

	/**
	 * The store's cash rounding rule; none when not set (or set to a name no rule has).
	 */
	public static CashRoundingRule getCashRounding(Store store) {
		String name = store.getProperty(CASH_ROUNDING_RULE);
		for (CashRoundingRule rule : CashRoundingRule.values()) {
			// Names compare case-sensitively; a null or blank property matches no rule.
			if (rule.name().equals(name)) {
				return rule;
			}
		}
		return CashRoundingRule.NONE;
	}

	public static void setCashRoundRule(Store store, CashRoundingRule rule) {
		// A null rule is stored as NONE, so the property always names a rule.
		store.addProperty(CASH_ROUNDING_RULE, (rule == null ? CashRoundingRule.NONE : rule).name());
	}

	/** Whether the store opens itself when a user clocks in (no open store button). */
	public static boolean isAutoOpenStore(Store store) {
		return store.getBooleanProperty(AUTO_OPEN_STORE, false);
	}

	/** The id of the user the store is opened and closed by when it does so itself. */
	public static String getAutoOpenCloseStoreBy(Store store) {
		return store.getProperty(AUTO_OPEN_CLOSE_STORE_BY);
	}

	public static boolean isStoreOpen() {
		return getCurrentStoreSession() != null;
	}

	/**
	 * Opens a new store session by the user; refused when a session is open.
	 */
	public static StoreSession openStore(User openedBy) {
		try (Session session = StoreSessionDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// The check and the insert run in one transaction, so a second open is refused. On the
			// throw nothing is committed.
			if (findOpenSession(session) != null) {
				throw new com.telvelix.StoreAlreadyOpenException(Messages.getString("StoreUtil.storeAlreadyOpen")); //$NON-NLS-1$
			}
			StoreSession storeSession = new StoreSession();
			storeSession.setOpenTime(new Date());
			storeSession.setOpenedBy(openedBy);
			// The session is tagged with this outlet, possibly blank, which findOpenSession then
			// matches.
			storeSession.setOutletId(DataProvider.get().getCurrentOutletId());
			session.save(storeSession);
			tx.commit();
			return storeSession;
		}
	}

	/** Closes the store's open session by the user, in a transaction of its own. */
	public static void closeStore(User closedBy) {
		try (Session session = StoreSessionDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// The inner closeStore only saves; this commit stores the close, and a throw leaves it
			// uncommitted.
			closeStore(session, closedBy);
			tx.commit();
		}
	}

	/** The store's name as shown to users. */
	public String getName(Store store) {
		return store.getName();
	}
}
