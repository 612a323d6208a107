/*
 * Bridges MQTT messages and the local database in both directions. notificationReceived dispatches
 * an incoming JSON message on its "request" value: ticket messages are saved through
 * RestDataService, and cash-drawer messages are saved through the DAOs, which also update the
 * drawer's terminal. The publish methods go the other way, wrapping drawers, tickets or a
 * data-changed message in a PosResponse that carries this system's UID and sending it on the
 * mobile notification topic. Every method is static, and most of them catch and log their own
 * exceptions.
 */
package com.pelbeno.rest.service.mqtt;

import com.telvelix.PosLog;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.MenuShift;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.util.StoreUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.rest.service.JsonBeanFieldExcluder;
import com.pelbeno.rest.service.PosResponse;
import com.pelbeno.rest.service.ServiceUtils;
import com.pelbeno.rest.service.server.RestDataService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationServiceUtils {
	
	/**
	 * These strings are matched against the incoming "request" value and also set as the request
	 * of outgoing responses, so senders and receivers must use the exact text.
	 */
	public static final String DATA_UPDATE_NOTIFICATION = "Data Update Notification";
	public static final String TICKET_NOTIFICATION = "Ticket Notification";
	public static final String RECEIPT_PRINT_NOTIFICATION = "Receipt Print Notification";
	public static final String KITCHEN_PRINT_NOTIFICATION = "Kitchen Print Notification";
	public static final String RECEIPT_AND_KITCHEN_PRINT_NOTIFICATION = "Receipt & Kitchen Print Notification";
	public static final String TABLE_NOTIFICATION = "Table Notification";
	public static final String CASH_DRAWER_NOTIFICATION = "Cash Drawer Notification";
	
	/**
	 * A message without a "request" key is ignored. Only the five cases below do anything, so a
	 * data-update or table request is dropped without an error. All four ticket variants end in
	 * the same save.
	 */
	public static void notificationReceived(JSONObject jsonObject) {
		if(!jsonObject.has("request")) return;
		
		String request = jsonObject.getString("request");
		switch (request) {
		case TICKET_NOTIFICATION:
			convertAndSaveAsTicket(jsonObject);
			break;
		case RECEIPT_PRINT_NOTIFICATION:
			convertAndSaveAsTicket(jsonObject, true, false);
			break;
		case KITCHEN_PRINT_NOTIFICATION:
			convertAndSaveAsTicket(jsonObject, false, true);
			break;
		case RECEIPT_AND_KITCHEN_PRINT_NOTIFICATION:
			convertAndSaveAsTicket(jsonObject, true, true);
			break;
		case CASH_DRAWER_NOTIFICATION:
			convertAndSaveCashDrawers(jsonObject);
			break;
		}
	}

	/**
	 * Tells the mobiles that the store's data changed, so they load it again.
	 */
	public static void publishUpdatedData() throws Exception {
		PosResponse response = new PosResponse();
		response.setResponseCode(1);
		response.setRequest(DATA_UPDATE_NOTIFICATION);
		response.setMsg("Data has been updated.");
		response.setDeviceId(TerminalUtil.getSystemUID());
		// The device ID lets receivers tell which system sent the update.
		OroMqttClient.getInstance().publishData(Topics.MOBILE_NOTIFICATION, ServiceUtils.getAsJsonString(response));
	}

	/**
	 * This method and publishDrawerOpened do the same thing: each wraps the one drawer in a list
	 * and publishes the whole drawer state, so the receiver has to read open or closed from the
	 * drawer itself.
	 */
	public static void publishDrawerClosed(final CashDrawer drawer) {
		List<CashDrawer> drawers = new ArrayList<CashDrawer>();
		drawers.add(drawer);
		pulishDrawers(drawers);
	}

	public static void publishDrawerOpened(final CashDrawer drawer) {
		List<CashDrawer> drawers = new ArrayList<CashDrawer>();
		drawers.add(drawer);
		pulishDrawers(drawers);
	}
	
	/**
	 * Does nothing for a null or empty list. Any failure during serialization or publishing is
	 * logged, not thrown.
	 */
	public static void pulishDrawers(final List<CashDrawer> drawers) {
		try {
			List<Object> ids = new ArrayList<>();
			if (drawers != null && drawers.size() > 0) {
				for (CashDrawer drawer : drawers) {
					// This clears the transactions on the caller's drawer objects themselves, so
					// they are not serialized into the message.
					drawer.setTransactions(null);
					ids.add(drawer.getId());
				}
				String data = convertCashDrawersToJson(drawers);
				OroMqttClient.getInstance().publishOnThread(Topics.MOBILE_NOTIFICATION, data);
			}
		} catch (Exception e) {
			PosLog.error(NotificationServiceUtils.class, e);
		}
	}
	
	
	public static void pulishTicket(final String ticketId) {
		if (StringUtils.isEmpty(ticketId))
			return;
		// The full ticket is loaded on a new thread, so the caller does not wait for the database
		// or the broker.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				List<Ticket> tickets = new ArrayList<Ticket>();
				Ticket ticket = TicketDAO.getInstance().loadFullTicket(ticketId);
				tickets.add(ticket);
				pulishTickets(tickets);
			}
		});
		t.start();
	}

	@SuppressWarnings("deprecation")
	public static void pulishTickets(final List<Ticket> tickets) {
		try {
			if (tickets != null && tickets.size() > 0) {
				for (Ticket ticket : tickets) {
					// Discounts are cleared on the caller's ticket objects before they are
					// serialized.
					ticket.setDiscounts(null);
				}
				String data = ServiceUtils.createPosResponseAsString(tickets);
				OroMqttClient.getInstance().publishData(Topics.MOBILE_NOTIFICATION, data);
			}
		} catch (Exception e) {
			PosLog.error(NotificationServiceUtils.class, e);
		}
	}

	public static void convertAndSaveAsTicket(JSONObject jsonObject){
		convertAndSaveAsTicket(jsonObject, false, false);
	}
	
	/**
	 * Throws nothing: a missing "tickets" array, a conversion error or a save failure is only
	 * logged.
	 */
	public static void convertAndSaveAsTicket(JSONObject jsonObject, boolean printReceipt, boolean printKitchen){
		try{
			JSONArray jsonArray = jsonObject.getJSONArray("tickets");
			
			List<Ticket> tickets = ServiceUtils.convertJsonToTicketList(jsonArray.toString());
			
			RestDataService restDataService = new RestDataService();
			restDataService.saveOrUpdateTickets(tickets);
			
		}catch(Exception e){
			PosLog.error(ServiceUtils.class, e);
		}
	}
	private static void convertAndSaveCashDrawers(JSONObject jsonObject) {
		try {
			// Drawers arrive under "data", unlike tickets, which arrive under "tickets".
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject j = jsonArray.getJSONObject(i);
					// A new Gson is built for each element and set up with the MenuShift field
					// excluder before it parses the drawer.
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setExclusionStrategies(new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class) });
					Gson gson = gsonBuilder.create();
					CashDrawer drawer = gson.fromJson(j.toString(), CashDrawer.class);
					if (drawer != null) {
						drawer.setStoreOperationData(StoreUtil.getCurrentStoreSession());
						CashDrawer d = CashDrawerDAO.getInstance().get(drawer.getId());
						// A drawer not yet in the database is saved and becomes its terminal's
						// current drawer, together with its assigned user. d then points to the
						// new drawer so the closed branch can use it.
						if (d == null) {
							CashDrawerDAO.getInstance().save(drawer);
							updateTerminal(drawer.getTerminalId(), drawer.getAssignedUser(), drawer);
							d = drawer;
						}
						// A closed drawer is persisted and its terminal's user and drawer are
						// cleared. A new drawer that arrives already closed is therefore assigned
						// and then detached within the same call.
						if (drawer.isClosed()) {
							d.setClosedBy(drawer.getClosedBy());
							d.setReportTime(drawer.getReportTime());
							CashDrawerDAO.getInstance().update(drawer);
							updateTerminal(drawer.getTerminalId(), null, null);
						}
					}
				}
			}
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
		}
	}
	/**
	 * If the terminal ID is unknown, nothing happens. Otherwise the terminal is marked active in
	 * both cases, even when its user and drawer are cleared to null.
	 */
	private static void updateTerminal(Integer terminalId, User user, CashDrawer drawer) {
		Terminal terminal = TerminalDAO.getInstance().get(terminalId);
		if (terminal != null) {
			terminal.setAssignedUser(user);
			terminal.setCurrentCashDrawer(drawer);
			terminal.setActive(true);
			TerminalDAO.getInstance().saveOrUpdate(terminal);
		}
	}
	
	public static String convertCashDrawersToJson(List<CashDrawer> drawers) throws Exception {
		PosResponse response = new PosResponse();
		response.setResponseCode(1);
		response.setRequest(CASH_DRAWER_NOTIFICATION);
		StringBuilder sb = new StringBuilder();
		// For example, one drawer gives "1 cash drawer has been updated." and three give "3 cash
		// drawers has been updated."
		sb.append((drawers.size() == 1 ? "1 cash drawer" : drawers.size() + " cash drawers") + " has been updated.");
		response.setMsg(sb.toString());
		response.setDeviceId(TerminalUtil.getSystemUID());

		response.setData(drawers);

		return ServiceUtils.getAsJsonString(response);
	}
}
