package com.telvelix.model.util;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Currency;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;

/**
 * The program's view of the data every screen and service shares: the store and the terminal it
 * runs on (kept once read), the current outlet and the main currency (read from the database).
 */
public class DataProvider {
	private static final DataProvider instance = new DataProvider();

	private Store store;
	private Terminal currentTerminal;

	private DataProvider() {
	}

	public static DataProvider get() {
		return instance;
	}

	/**
	 * The outlet this program works for: the first outlet stored (null before one is).
	 */
	public Outlet getOutlet() {
		List<Outlet> outlets = OutletDAO.getInstance().findAll();
		return outlets.isEmpty() ? null : outlets.get(0);
	}

	/**
	 * The currency marked main, in which amounts are kept and charged; null without one.
	 */
	public Currency getMainCurrency() {
		try (Session session = OutletDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(Currency.class);
			criteria.add(Restrictions.eq(Currency.PROP_MAIN, Boolean.TRUE));
			criteria.setMaxResults(1);
			return (Currency) criteria.uniqueResult();
		}
	}

	public synchronized Store getStore() {
		if (store == null) {
			store = StoreDAO.getRestaurant();
		}
		return store;
	}

	public Terminal getCurrentTerminal() {
		return currentTerminal;
	}

	public void setCurrentTerminal(Terminal terminal) {
		this.currentTerminal = terminal;
	}

	/**
	 * The id this program goes by on the MQTT broker: its terminal's key (null before a terminal
	 * is set).
	 */
	public String getMqttDeviceId() {
		return currentTerminal == null ? null : currentTerminal.getTerminalKey();
	}

	/**
	 * Whether objects of this class are kept here once read, so that other programs must be told
	 * to read them again when one changes.
	 */
	public boolean isCaching(Class<?> beanClass) {
		return Store.class.equals(beanClass) || Terminal.class.equals(beanClass);
	}
}
