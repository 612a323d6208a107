package com.telvelix.model.util;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.UserDAO;
import com.pelbeno.common.util.TerminalUtil;

/**
 * What the running program works with: the store, this machine's terminal and the user logged
 * in, read from the database on initialize and refreshed on demand.
 */
public class DataProvider {
	private static final DataProvider instance = new DataProvider();

	private Store store;
	private Terminal currentTerminal;
	private User currentUser;

	public static DataProvider get() {
		return instance;
	}

	/**
	 * Reads the store and this machine's terminal (found by its terminal key) from the database.
	 */
	public void initialize() {
		store = StoreDAO.getRestaurant();
		currentTerminal = TerminalDAO.getInstance().getByTerminalKey(TerminalUtil.getSystemUID());
	}

	/**
	 * This machine's id as the cloud and MQTT services know it.
	 */
	public String getMqttDeviceId() {
		return TerminalUtil.getSystemUID();
	}

	public Store getStore() {
		return store;
	}

	public void refreshStore() {
		store = StoreDAO.getRestaurant();
	}

	public Terminal getCurrentTerminal() {
		return currentTerminal;
	}

	public void setCurrentTerminal(Terminal terminal) {
		this.currentTerminal = terminal;
	}

	public void refreshCurrentTerminal() {
		if (currentTerminal != null) {
			currentTerminal = TerminalDAO.getInstance().get(currentTerminal.getId());
		}
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User user) {
		this.currentUser = user;
	}

	/**
	 * The outlet this terminal belongs to, else the store's default outlet.
	 */
	public String getCurrentOutletId() {
		if (currentTerminal != null && StringUtils.isNotEmpty(currentTerminal.getOutletId())) {
			return currentTerminal.getOutletId();
		}
		return store == null ? null : store.getDefaultOutletId();
	}

	public String getOutletId() {
		return getCurrentOutletId();
	}

	public User getUserById(String userId) {
		return getUserById(userId, getCurrentOutletId());
	}

	public User getUserById(String userId, String outletId) {
		return userId == null ? null : UserDAO.getInstance().get(userId, outletId);
	}

	public Terminal getTerminalById(Integer terminalId, String outletId) {
		return terminalId == null ? null : TerminalDAO.getInstance().get(terminalId);
	}

	public Date getServerTimestamp() {
		return StoreDAO.getServerTimestamp();
	}

	/**
	 * The program's folder: settings, the database folder and the derby server files are in it.
	 */
	public File getAppConfigFileLocation() {
		return new File(System.getProperty("user.dir")); //$NON-NLS-1$
	}
}
