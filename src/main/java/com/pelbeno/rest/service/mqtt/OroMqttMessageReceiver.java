/*
 * Routes incoming MQTT messages by topic suffix and runs each on a background action. Command
 * topics fan out to the registered OroMqttDataListener callbacks. Compressed JSON on "public" or
 * "data" topics is filtered and, for online-order ticket notifications, loaded, acted on by ticket
 * status and passed to listeners. A topic equal to the system UID carries a license that is
 * validated, installed and shown. Handling holds the monitor of dataListeners, the same monitor
 * Vector's own methods use, so adding or removing a listener waits until the message in progress
 * is done.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.actions.SendToKitchenAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.extension.cronjob.CloudAutoSyncJob;
import com.telvelix.mailservices.MailService;
import com.telvelix.main.Application;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.AboutDialog;
import com.telvelix.ui.dialog.OroLicenceActivationDialog;
import com.telvelix.ui.dialog.OroLicenseInfoDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.KitchenTicketUtill;
import com.telvelix.util.LicenseFileUtil;
import com.telvelix.util.OrgJsonUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.about.dialog.OroCommonLicenceActivationDialog;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.common.util.TicketStatus;
import com.pelbeno.licensemanager.LicenseNotFoundException;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.ui.LicenseAboutDialog;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.swing.JDialog;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OroMqttMessageReceiver implements IMqttMessageListener {

	/**
	 * Holds the callback targets and also serves as the lock that orders message handling against
	 * listener changes.
	 */
	private final Vector<OroMqttDataListener> dataListeners = new Vector<OroMqttDataListener>();

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {

		// Handling runs off the MQTT callback thread. Any exception, including one thrown by a
		// listener, is logged here instead of reaching the client.
		AsyncAction.execute(() -> {
			try {
				// Only one message is handled at a time, so listener callbacks for two messages
				// never overlap.
				synchronized (dataListeners) {
					handleMessage(topic, message);
				}

			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		});
	}

	private void handleMessage(String topic, MqttMessage message) throws Exception {

		if (topic.endsWith("MQTT-COMMAND")) {
			// The whole payload is read as the command code.
			String commandType = new String(message.getPayload());
			switch (commandType) {
			case "1":
				for (OroMqttDataListener listener : dataListeners) {
					listener.refreshTablesRequestReceived(topic, message);
				}
				break;
			case "2":
				for (OroMqttDataListener listener : dataListeners) {
					listener.refreshBookingRequestReceived(topic, message);
				}
				break;
			case "3":
				for (OroMqttDataListener listener : dataListeners) {
					listener.refreshKDSRequestReceived(topic, message);
				}
				break;
			case "4":
					String currentTerminalOutletId = Application.getInstance().getCurrentTerminalOutletId();
					// The second slash-separated segment is taken as the outlet. For a topic like
					// "x/outlet42/MQTT-COMMAND", the segment "outlet42" is processed only if this
					// terminal's outlet is outlet42. A topic like "x/MQTT-COMMAND" gives the
					// segment "MQTT-COMMAND" and reaches every outlet.
					String outletIdFromTopic = topic.split("/")[1];
					
					if (StringUtils.isBlank(outletIdFromTopic)
							|| (!outletIdFromTopic.equals("MQTT-COMMAND")
									&& !outletIdFromTopic.equals(currentTerminalOutletId))) {
						return;
					}
					
				for (OroMqttDataListener listener : dataListeners) {
					listener.cloudDataUpdateRequestReceived();
				}
				break;
			case "REFRESH_DISPATCH_VIEW":
				for (OroMqttDataListener listener : dataListeners) {
					listener.refreshDispatchView(topic, message);
				}
				break;
			default:
				for (OroMqttDataListener listener : dataListeners) {
					listener.mqttCommandReceived(topic, message);
				}
				break;
			}
		}
		else if (topic.endsWith("auto-update-service")) {
			for (OroMqttDataListener listener : dataListeners) {
				listener.autoUpdateRequestReceived(topic, message);
			}
		}
		else if (topic.endsWith("MQTT-COMMAND-KIT-DIS-UPDATE")) {
			for (OroMqttDataListener listener : dataListeners) {
				listener.refreshKDSRequestReceived(topic, message);
			}
		}
		else if (topic.endsWith("public") || topic.endsWith("data")) {
			// These payloads arrive compressed. An empty result is dropped silently.
			String payload = POSUtil.decompress(message.getPayload());

			if (StringUtils.isEmpty(payload)) {
				return;
			}
			debug("Notification received: ");

			JSONObject jsonObject = new JSONObject(payload);
			if (!isValidMessage(jsonObject)) {
				return;
			}
			messageReceived(jsonObject);
			
		}  
		else if (topic.endsWith("MQTT-COMMAND-REFRESH-CACHE")) {
			for (OroMqttDataListener listener : dataListeners) {
				listener.cacheRefreshRequestReceived(topic, message);
			}
		}
		else if (topic.endsWith("MQTT-COMMAND-STORE-CLOSED")) {
			for (OroMqttDataListener listener : dataListeners) {
				listener.storeCloseRequestReceived(topic, message);
			}
		} 
		else if (topic.equalsIgnoreCase(TerminalUtil.getSystemUID())){
			doUpdateLicense(message);
		} 
	}
	
	/**
	 * Any failure, including an empty payload or bad JSON, is logged and swallowed, so a broken
	 * license message does not stop the handling thread.
	 */
	private void doUpdateLicense (MqttMessage message) throws IOException, Exception {
		try {
		String payload = POSUtil.decompress(message.getPayload());
		
		if (StringUtils.isEmpty(payload))
			throw new Exception(Messages.getString("OroLicenceActivationDialog.25")); //$NON-NLS-1$
		
		
		JsonReader jsonReader = Json.createReader(new StringReader(payload));
		JsonObject jsonObject = jsonReader.readObject();
		
		
		doSetLicense(jsonObject);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		} 
	}

	/**
	 * The existing license is only logged. A new license replaces it even when the current one is
	 * still valid.
	 */
	private void doSetLicense(JsonObject jsonObject) throws Exception {
		String terminalKey = TerminalUtil.getSystemUID();
		String productName = jsonObject.getString("product");

		OroLicense currentLicense = getExistingLicense(productName, terminalKey);

		if (currentLicense != null && currentLicense.isValid() && !currentLicense.isDemoLicense()) {
			PosLog.info(getClass(), "Existing license is valid and will expiry " + currentLicense.getExpiryDate());
		}

		PosLog.info(getClass(), "Start loading new license");

		File licenseFile = LicenseFileUtil.convertJsonObjectToFile(jsonObject);

		// The file is checked against the product name and this terminal's key. Nothing is copied
		// or shown unless the result is valid.
		OroLicense newLicense = LicenseUtil.loadAndValidate(licenseFile, productName, null, terminalKey);

		if (newLicense == null || !newLicense.isValid()) {
			PosLog.error(getClass(), Messages.getString("OroLicenceActivationDialog.17")); //$NON-NLS-1$
			return;
		}

		LicenseUtil.copyLicenseFile(licenseFile, productName);

		PosLog.info(getClass(), "New license copied. Expiry date: " + newLicense.getExpiryDate());

		showLicenseInfoDialog(newLicense);

		// The application re-reads its license only when the product is the main app. Plugin
		// licenses are installed but not reloaded here.
		if (productName.equalsIgnoreCase(VersionInfo.getAppName())) {
			Application application = Application.getInstance();
			application.initLicense(terminalKey);
		}
	}

	/**
	 * Returns null when no license file exists, when no plugin matches the product name, or on any
	 * other error, which is logged.
	 */
	private OroLicense getExistingLicense(String productName, String terminalKey) {
		try {
			if (productName.equalsIgnoreCase(VersionInfo.getAppName())) {
				Application application = Application.getInstance();
				return LicenseUtil.loadAndValidate(VersionInfo.getProductid(), application.getProductName(),
						application.getProductVersion(), terminalKey);
			}
			else {
				List<FloreantPlugin> plugins = ExtensionManager.getPlugins();
				if (plugins != null && plugins.size() > 0) {
					for (FloreantPlugin floreantPlugin : plugins) {
						if (floreantPlugin.getProductName().equalsIgnoreCase(productName)) {
							return floreantPlugin.getLicense();
						}
					}

				}
			}
		} catch (LicenseNotFoundException e) {
			return null;
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return null;
	}
	
	
	
	private void showLicenseInfoDialog(OroLicense license) {
		boolean isPosLogin = Application.getCurrentUser() == null;
		boolean isFloreantProduct = license.getProductName().equalsIgnoreCase(VersionInfo.getAppName());
		// The restart button is skipped only when nobody is logged in and the license is for the
		// main app. In every other case the POS window status bar offers a restart.
		boolean licenseDialogPreferred = isPosLogin && isFloreantProduct;
		
		if(!licenseDialogPreferred) {
			Application.getPosWindow().getStatusBar().setVisibleRestartButton(true);
		}
		
		Window[] windows = Window.getWindows();
		for (Window window : windows) {
			// Only the first showing back office window gets the restart button.
			if(window.isShowing() && window instanceof BackOfficeWindow) {
				BackOfficeWindow backOfficeWindow = (BackOfficeWindow)window;
				backOfficeWindow.getStatusBar().setVisibleRestartButton(true);
				break;
			}
		}
		
		// Open license or about dialogs are closed first, so the info dialog below does not sit
		// behind a stale one.
		closePopupLicenseWindows(windows, license);
		
		OroLicenseInfoDialog licenseInfoDialog = new OroLicenseInfoDialog(license, Boolean.FALSE);
		licenseInfoDialog.setSize(PosUIManager.getSize(500, 500));
		licenseInfoDialog.setLocationRelativeTo(null);
		licenseInfoDialog.setVisible(true);
	}

	private void closePopupLicenseWindows(Window[] windows, OroLicense license) {
		try {
			for (Window window : windows) {
				if(window.isShowing() && (window instanceof OroCommonLicenceActivationDialog
						|| window instanceof OroLicenceActivationDialog 
						|| window instanceof LicenseAboutDialog
						|| window instanceof AboutDialog
						|| window instanceof OroLicenseInfoDialog
						)) {
					// Activation dialogs receive the new license and are marked not canceled
					// before disposal, so whoever waits on them sees a successful activation.
					if(window instanceof OroLicenceActivationDialog) {
						OroLicenceActivationDialog licensePopUp = (OroLicenceActivationDialog)window;
						licensePopUp.setLicense(license);
						licensePopUp.setCanceled(false);
						licensePopUp.dispose();
					}
					else if(window instanceof OroCommonLicenceActivationDialog) {
						OroCommonLicenceActivationDialog licensePopUp = (OroCommonLicenceActivationDialog)window;
						licensePopUp.setLicense(license);
						licensePopUp.setCanceled(false);
						licensePopUp.dispose();
					} 
					else if (window instanceof POSDialog) {						
						POSDialog licensePopUp = (POSDialog)window;
						licensePopUp.setCanceled(false);
						licensePopUp.dispose();
					}
					else {
						JDialog dialog = (JDialog)window;
						dialog.dispose();
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void messageReceived(JSONObject jsonObject) throws Exception {
		// Log file requests are served before the sender check, so they need no "source" field.
		if (isPosLogFileRequest(jsonObject)) {
			MailService.doSendEmailPosLogFile(jsonObject.toString());
			return;
		}
		if (!isValidMqttSender(jsonObject))
			return;
		
		String payload = jsonObject.toString();
		
		String requestType = jsonObject.getString("request");
		
		// Only "Ticket Notification" is acted on. Other request types pass through unchanged.
		switch (requestType) {
		
		case "Ticket Notification":
			// Syncs before loading the tickets, so the loads below read what the sync brought in.
			new CloudAutoSyncJob().sync();
			JSONArray ticketsIds = new JSONObject(payload).getJSONArray("data");
			JSONArray orderIdJsonArray = new JSONArray(ticketsIds.toString());
			List<Ticket> tickets = new ArrayList<Ticket>();
			
			for (int i = 0; i < orderIdJsonArray.length(); i++) {
				// Each entry in "data" is an object whose Ticket.PROP_ID value is a String id.
				String ticketId = (String) orderIdJsonArray.getJSONObject(i).get(Ticket.PROP_ID);
				Ticket ticket = TicketDAO.getInstance().loadFullTicket(ticketId);
				tickets.add(ticket);
				
				if(ticket.getTicketStatus() == TicketStatus.Confirmed) {
					Store store = DataProvider.get().getStore();
					// Confirmed tickets go to the kitchen only when auto-send is on and the
					// send-before time is 0. A Preparing ticket is always sent.
					if(store.isAutoSendOrdersToKitchen() && store.getSendOrderBeforeTime() == 0) {
						SendToKitchenAction.doSendNewItemsToKitchen(ticket, false);
					}
				}
				else if(ticket.getTicketStatus() == TicketStatus.Preparing) {
					SendToKitchenAction.doSendNewItemsToKitchen(ticket, false);
				}
				else if(ticket.getTicketStatus() == TicketStatus.Ready) {
					doBumpTicketFromKitchen(ticket);
				}
				else if(ticket.getTicketStatus() == TicketStatus.Pending) {
					Store store = DataProvider.get().getStore();
					if(store != null && store.isAutomaticConfirmOrder()) {
						// Auto-confirmation also flags a stock update and a new-order notification
						// before saving. It then applies the same kitchen rule as a Confirmed
						// ticket.
						ticket.setTicketStatus(TicketStatus.Confirmed);
						ticket.setShouldUpdateStock(true);
						ticket.setShowNewOrderNotification(true);
						TicketDAO.getInstance().saveOrUpdate(ticket);
						
						if(store.isAutoSendOrdersToKitchen() && store.getSendOrderBeforeTime() == 0) {
							SendToKitchenAction.doSendNewItemsToKitchen(ticket, false);
						}
					}
				}
				// Every loaded ticket gets a history entry, whatever its status.
				ActionHistoryDAO.saveHistory(ticket, "Mqtt ticket save", "Ticket found via mqtt. Id: "+ ticket.getId());
			}
			// Listeners get the whole batch once, after all tickets are processed.
			fireTicketReceived(tickets);
			break;

		}
	}
	
	/**
	 * Toggles the bump state of each kitchen ticket of the order. One KDS update is published per
	 * kitchen ticket, so three kitchen tickets give three messages.
	 */
	private void doBumpTicketFromKitchen(Ticket ticket) throws Exception {
		List<KitchenTicket> kitTickets = KitchenTicketDAO.getInstance().findByParentId(ticket.getId());
		if(kitTickets != null) {
			for (KitchenTicket kitchenTicket : kitTickets) {
				KitchenTicketUtill.bumpOrUnbumpKitchenTicket(kitchenTicket);
				sendUpdateNotificationToKitchen();
			}
		}
	}
	
	/**
	 * Publishes command "3" on the KIT-DIS-UPDATE topic, which handleMessage routes to
	 * refreshKDSRequestReceived on receiving terminals. Errors are logged rather than thrown, so
	 * bumping goes on.
	 */
	private static void sendUpdateNotificationToKitchen() {
		try {
			JSONObject json = new JSONObject();
			json.put("terminalKey", TerminalUtil.getSystemUID());	
			json.put("command", "3");
			json.put("isKds", Boolean.FALSE);
			OroMqttClient.getInstance().publishData("MQTT-COMMAND-KIT-DIS-UPDATE", json.toString());
		} catch (Exception e) {
			PosLog.error(OroMqttMessageReceiver.class, e);
		}
	}

	private boolean isValidMqttSender(JSONObject jsonObject) {
		String source = OrgJsonUtil.getString(jsonObject, "source");
		// A source name that is not an MqttSender constant makes valueOf throw. This ends
		// handling, and messageArrived logs it.
		return StringUtils.isNotBlank(source)
				&& MqttSender.valueOf(source) == MqttSender.ONLINE_ORDER;
	}

	private boolean isPosLogFileRequest(JSONObject jsonObject) {
		return jsonObject.getString("request").equals("Log File Request");
	}

	/**
	 * Rejects the terminal's own echoes (same deviceId), messages without "request", and terminals
	 * with no terminal record or no outlet. Of the rest, only master terminals pass, and only if
	 * they are not the positive blockTerminalId.
	 */
	private boolean isValidMessage(JSONObject jsonObject) {
		String deviceId = jsonObject.getString("deviceId");
		if (deviceId != null && deviceId.equals(Application.getInstance().getMqttDeviceId())) {
			return false;
		}
		if(!jsonObject.has("request")) {
			debug("Empty request");
			return false;
		}
		Terminal terminal = Application.getInstance().getTerminal();
		if (terminal == null)
			return false;

		boolean isMasterTerminal = terminal.isMasterTerminal();
		if (!isMasterTerminal) {
			// This only logs. The final return still rejects non-master terminals, after the
			// outlet check.
			debug("Notification skipped. This is not master terminal.");
		}

		if (StringUtils.isEmpty(Application.getInstance().getCurrentTerminalOutletId())) {
			debug("Notification skipped. No outlet is defined for this terminal.");
			return false;
		}

		if (isMasterTerminal) {
			Integer blockedTerminalId = null;
			if(jsonObject.has("blockTerminalId")) blockedTerminalId = jsonObject.getInt("blockTerminalId");
			if (blockedTerminalId != null && blockedTerminalId > 0 && terminal.getId() == blockedTerminalId) {
				return false;
			}
		}
		return isMasterTerminal;
	}
	
	private void debug(String message) {
		// Logs under OroMqttClient so receiver and client debug output share one logger.
		PosLog.debug(OroMqttClient.class, message);
	}

	public void addDataListener(OroMqttDataListener listener) {
		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// event.
		if (listener != null && !dataListeners.contains(listener)) {
			dataListeners.add(listener);
		}
	}
	
	public void removeDataListener(OroMqttDataListener listener) {
		// Removal runs in the background, so the caller does not block while a message holds the
		// list's lock. Until it runs, the listener may still get callbacks.
		AsyncAction.execute(() -> dataListeners.remove(listener));
	}
	
	private void fireTicketReceived(List<Ticket> tickets) {
		for (OroMqttDataListener listener : dataListeners) {
			listener.ticketReceived(tickets);
		}
	}
	
	/**
	 * Called from outside the message path. It does not take the handling lock.
	 */
	public void fireConnectionLostEvent() {
		for (OroMqttDataListener listener : dataListeners) {
			listener.mqttConnectionLost();
		}
	}
	
	public void fireMqttConnected() {
		for (OroMqttDataListener listener : dataListeners) {
			listener.mqttConnected();
		}
	}
}
