package com.telvelix.model;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseTerminal;

public class Terminal extends BaseTerminal {
	private static final long serialVersionUID = 1L;

	/** The file (or folder) the daily database backup is written to. */
	public static final String AUTO_DB_BACKUP_PATH = "auto_db_backup_path"; //$NON-NLS-1$

	public Terminal() {
	}

	public Terminal(Integer id) {
		super(id);
	}

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}

	public void addProperty(String key, String value) {
		addToproperties(key, value);
	}

	public String getAutoDbBackupPath() {
		return getProperty(AUTO_DB_BACKUP_PATH);
	}

	@Override
	public String toString() {
		return getName();
	}
}
