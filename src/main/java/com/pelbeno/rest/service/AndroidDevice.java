package com.pelbeno.rest.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.telvelix.PosLog;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;

/**
 * A mobile device of the store as the service manager lists it: a terminal of the store other than
 * this machine, known by its terminal key, with the app it connected with. A device's request is a
 * JSON object with "terminalKey", "deviceName", "appName" and "appVersion".
 */
public class AndroidDevice {
	private Integer terminalId;
	private String terminalKey;
	private String name;
	private String status;
	private String connectionStatus;
	private String appName;
	private String appVersion;
	private boolean hasValidLicense;

	private AndroidDevice(Terminal terminal) {
		terminalId = terminal.getId();
		terminalKey = terminal.getTerminalKey();
		name = terminal.getName();
		// A null active flag counts as inactive.
		status = Boolean.TRUE.equals(terminal.isActive()) ? "Active" : "Inactive"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The store's terminals but this machine's.
	 */
	public static List<AndroidDevice> buildList() {
		List<AndroidDevice> devices = new ArrayList<>();
		for (Terminal terminal : TerminalDAO.getInstance().findAll()) {
			// This machine appears in the terminal table with its system UID as terminal key, so
			// it is the entry left out.
			if (!StringUtils.equals(TerminalUtil.getSystemUID(), terminal.getTerminalKey())) {
				devices.add(new AndroidDevice(terminal));
			}
		}
		return devices;
	}

	/**
	 * The device that sent the request; a device not known yet is stored as a new, inactive
	 * terminal under the next free id.
	 */
	public static AndroidDevice build(String request) {
		JSONObject json = new JSONObject(request);
		// A request without terminalKey throws here.
		String key = json.getString("terminalKey"); //$NON-NLS-1$
		Terminal terminal = TerminalDAO.getInstance().getByTerminalKey(key);
		if (terminal == null) {
			// The next id is one above the highest stored, and at least 1. Stored ids 1, 2 and 7
			// give 8.
			int id = 1;
			for (Terminal t : TerminalDAO.getInstance().findAll()) {
				id = Math.max(id, t.getId() + 1);
			}
			terminal = new Terminal(id);
			terminal.setTerminalKey(key);
			// The device name, or the key when the request names no device.
			terminal.setName(json.optString("deviceName", key)); //$NON-NLS-1$
			// Stays inactive until doRegister finds a valid licence.
			terminal.setActive(false);
			TerminalDAO.getInstance().save(terminal);
		}
		AndroidDevice device = new AndroidDevice(terminal);
		// Left null when the request does not name them.
		device.appName = json.optString("appName", null); //$NON-NLS-1$
		device.appVersion = json.optString("appVersion", null); //$NON-NLS-1$
		device.hasValidLicense = device.hasAccessPermission();
		return device;
	}

	/**
	 * Whether the licence manager holds a valid licence of the device's app for its terminal key.
	 */
	public boolean hasAccessPermission() {
		try {
			// The licence is looked up under appName_terminalKey, e.g. "pos_k1" for app "pos" and
			// key "k1". Any failure counts as no licence.
			OroLicense license = LicenseUtil.loadAndValidate(appName + "_" + terminalKey, appName, appVersion, terminalKey); //$NON-NLS-1$
			return license != null && license.isValid();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Asks for the device's licence (OroMobileLicenseActivationDialog); with one, the terminal is
	 * made active. Response code 1 when registered, 0 otherwise.
	 */
	public PosResponse doRegister() {
		PosResponse response = new PosResponse();
		OroLicense license = OroMobileLicenseActivationDialog.showDialog(appName, appVersion, terminalKey);
		if (license == null || !license.isValid()) {
			response.setResponseCode(0);
			response.setMsg("Not registered"); //$NON-NLS-1$
			return response;
		}
		setTerminalActive(true);
		response.setResponseCode(1);
		response.setMsg("Registered"); //$NON-NLS-1$
		return response;
	}

	public void doUnregister() {
		setTerminalActive(false);
	}

	private void setTerminalActive(boolean active) {
		// The terminal is fetched again by key, not taken from the id held, so a terminal removed
		// since is only logged.
		Terminal terminal = TerminalDAO.getInstance().getByTerminalKey(terminalKey);
		if (terminal == null) {
			PosLog.info(getClass(), "No terminal for " + terminalKey); //$NON-NLS-1$
			return;
		}
		terminal.setActive(active);
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		// Kept in step with the stored flag, so the listing shows the new state.
		status = active ? "Active" : "Inactive"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Integer getTerminalId() {
		return terminalId;
	}

	public String getTerminalKey() {
		return terminalKey;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(String connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setHasValidLicense(boolean hasValidLicense) {
		this.hasValidLicense = hasValidLicense;
	}
}
