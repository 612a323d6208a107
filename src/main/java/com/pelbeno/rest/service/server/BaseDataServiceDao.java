/*
 * Receives client sync payloads as JSON and writes the POS entities they carry through Hibernate
 * sessions. String entry points read the "data" array, build typed objects with Gson configured by
 * getGsonBuilder, and pass the resulting lists to list-based saveOrUpdate methods. Most of those
 * methods use one pattern: look up the stored row by id, save the object if the row is absent, and
 * otherwise copy the stored version onto the incoming object before it is updated. Child
 * collections are usually taken off the parent, written one by one in the same session, and then
 * put back. Tickets are handed to TicketDataServiceDao, and the class itself is a single lazily
 * created instance reached through get or getInstance.
 */
package com.pelbeno.rest.service.server;

import com.telvelix.PosLog;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.Attribute;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.ComboItem;
import com.telvelix.model.ComboTicketItem;
import com.telvelix.model.Discount;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.MenuShift;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.ModifierMultiplierPrice;
import com.telvelix.model.OrderType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.User;
import com.telvelix.model.VoidItem;
import com.telvelix.model.dao.AttendenceHistoryDAO;
import com.telvelix.model.dao.AttributeDAO;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.ComboGroupDAO;
import com.telvelix.model.dao.ComboItemDAO;
import com.telvelix.model.dao.DiscountDAO;
import com.telvelix.model.dao.InventoryStockUnitDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.model.dao.KitchenTicketItemDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuItemModifierPageDAO;
import com.telvelix.model.dao.MenuItemModifierPageItemDAO;
import com.telvelix.model.dao.MenuItemModifierSpecDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.model.dao.ModifierMultiplierPriceDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.VoidItemDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.POSUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelbeno.rest.service.JsonBeanFieldExcluder;
import com.pelbeno.rest.service.ServiceUtils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDataServiceDao {
	/**
	 * SimpleDateFormat pattern used by every Gson instance this class builds: abbreviated month,
	 * day, four-digit year, then 24-hour time with milliseconds and a numeric zone offset. Dates
	 * sent by clients must follow this layout or Gson fails to parse them.
	 */
	public static final String GSON_PARSING_DATE_FORMAT = "MMM dd, yyyy HH:mm:ss.SSSZ";

	/**
	 * Key of the array that holds the entities in every request body. getJSONArray throws when the
	 * key is missing, so each entry point that reads it rejects requests without it.
	 */
	public static final String DATA = "data";

	private static Logger LOGGER = LoggerFactory.getLogger(BaseDataServiceDao.class);

	/**
	 * Created on the first call to getInstance and returned by every later call.
	 */
	private static BaseDataServiceDao instance;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private BaseDataServiceDao() {
	}

	/**
	 * Publishes MQTT for every ticket and ignores the returned list.
	 */
	public void saveOrUpdateTickets(String request) throws Exception {
		saveOrUpdateTickets(request, true);
	}

	/**
	 * Each element of the "data" array becomes a Ticket through populateTickets. The root object
	 * is kept because the next overload also reads its optional "linkedData" array.
	 */
	public List<Ticket> saveOrUpdateTickets(String request, boolean shouldPublishMqtt) throws Exception {
		JSONObject rootElement = new JSONObject(request);
		JSONArray ticketsArray = rootElement.getJSONArray(DATA);

		debug("Request received: " + request);

		List<Ticket> tickets = populateTickets(ticketsArray.toString());

		return saveOrUpdateTickets(rootElement, tickets, shouldPublishMqtt);
	}

	/**
	 * Prepares the tickets, then writes in this order: distinct cash drawers, then tickets, then
	 * linked inventory transactions. Each step runs after the previous one has finished, so a
	 * failure in a later step leaves the earlier writes in place.
	 */
	public List<Ticket> saveOrUpdateTickets(JSONObject rootElement, List<Ticket> tickets, boolean shouldPublishMqtt) throws Exception {
		// Keyed by drawer id, so a drawer referenced by many transactions, even across tickets, is
		// written once. The first drawer object seen for an id is the one saved.
		Map<String, CashDrawer> cashDrawerMap = new HashMap<String, CashDrawer>();
		Terminal currentTerminal = DataProvider.get().getCurrentTerminal();

		// Server time with the milliseconds set to the minimum, which is 0. For example,
		// 12:00:05.678 becomes 12:00:05.000, and every ticket in the batch gets that same value.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(StoreDAO.getServerTimestamp());
		calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
		Date lastUpdateTime = calendar.getTime();

		for (Ticket ticket : tickets) {
			// The client's terminal id is kept unless it is 0. A 0 is filled in only when this
			// process has a current terminal.
			if (ticket.getTerminalId() == 0 && currentTerminal != null) {
				ticket.setTerminalId(currentTerminal.getId());
			}

			ticket.setLastUpdateTime(lastUpdateTime);
			ticket.setShouldPublishMqtt(shouldPublishMqtt);

			Set<PosTransaction> convertedTransactions = new HashSet<PosTransaction>();
			Set<PosTransaction> sourceTransactions = ticket.getTransactions();
			// The continue comes after the time and MQTT flag are set, so tickets without
			// transactions are still stamped and saved. Their transaction set is left as received.
			if (sourceTransactions == null || sourceTransactions.isEmpty()) {
				continue;
			}

			// Each transaction is converted on its own. If conversion throws, the error is logged
			// and that transaction is left out of the set that replaces the ticket's transactions
			// below.
			for (PosTransaction transaction : sourceTransactions) {
				try {
					PosTransaction convertedTransaction = ServiceUtils.convertPosTransactionUsingClassType(transaction);
					convertedTransactions.add(convertedTransaction);
					// Transactions without a drawer id stay in the converted set but contribute no
					// drawer.
					if (StringUtils.isEmpty(convertedTransaction.getCashDrawerId())) {
						continue;
					}
					CashDrawer requestedCashDrawer = cashDrawerMap.get(convertedTransaction.getCashDrawerId());
					if (requestedCashDrawer == null) {
						requestedCashDrawer = convertedTransaction.getCashDrawer();
						if (requestedCashDrawer == null) {
							continue;
						}
						// The map key is the drawer object's own id, while the lookup above uses
						// the transaction's drawer id.
						cashDrawerMap.put(requestedCashDrawer.getId(), requestedCashDrawer);
					}
				} catch (Exception e) {
					PosLog.error(getClass(), e);
				}
			}
			ticket.setTransactions(convertedTransactions);
		}
		// Drawers go through the one-argument overload, where updateCashDrawer is false. A new
		// drawer is inserted, while a stored drawer is not overwritten and only its terminal is
		// touched. Each drawer uses its own transaction.
		if (cashDrawerMap.size() > 0) {
			Iterator<CashDrawer> iterator = cashDrawerMap.values().iterator();
			while (iterator.hasNext()) {
				CashDrawer cashDrawer = iterator.next();
				BaseDataServiceDao.get().saveOrUpdateCashDrawer(cashDrawer);
			}
		}
		// The last-update time was set above, so the DAO is told not to update it but to update
		// the sync time.
		saveOrUpdateTickets(tickets, false, true);

		debug("Successfully saved ticket");

		// The optional "linkedData" array holds inventory transactions. They are saved in a
		// separate transaction after the tickets.
		if (rootElement.has("linkedData")) {
			saveOrUpdateInventoryTransactions(rootElement.getJSONArray("linkedData"));
		}
		return tickets;
	}

	/**
	 * The array is converted to a string and parsed again, giving a separate JSONArray for the
	 * private overload.
	 */
	public void saveOrUpdateInventoryTransactions(String request) throws Exception {
		JSONObject jsonObject = new JSONObject(request);
		JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray(DATA).toString());
		saveOrUpdateInventoryTransactions(jsonArray);
	}

	/**
	 * Nulls from Gson are skipped. The list overload only inserts transactions that are not stored
	 * yet, with updateLastUpdateTime false and updateSyncTime true. An empty array reaches that
	 * overload as an empty list and does nothing there.
	 */
	private void saveOrUpdateInventoryTransactions(JSONArray jsonArray) throws Exception {
		List<InventoryTransaction> inventoryTransactions = new ArrayList<InventoryTransaction>();
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				InventoryTransaction invTransaction = getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null))
						.create().fromJson(json.toString(), InventoryTransaction.class);
				if (invTransaction != null) {
					inventoryTransactions.add(invTransaction);
				}
			}
		}
		saveOrUpdateInventoryTransactions(inventoryTransactions, false, true);
	}

	/**
	 * Returns null, not an empty list, for null input and when any ticket fails to parse. The
	 * exception is logged, and the tickets built before the failure are discarded.
	 */
	public List<Ticket> populateTickets(String request) {
		try {
			if (request == null)
				return null;

			Map<String, OrderType> orderTypeMap = new HashMap<String, OrderType>();
			Map<String, User> userMap = new HashMap<String, User>();
			Map<Integer, Terminal> terminalMap = new HashMap<Integer, Terminal>();
			List<Ticket> tickets = new ArrayList<Ticket>();

			JSONArray jsonArray = new JSONArray(request);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);

				populateMap(json, "orderType", orderTypeMap, OrderType.class);
				populateMap(json, "terminal", terminalMap, Terminal.class);
				populateMap(json, "owner", userMap, User.class);

				// Both maps are created anew for each ticket, so item ids only need to be unique
				// within one ticket.
				Map<String, List<TicketItemModifier>> ticketItemModifierMap = new HashMap<String, List<TicketItemModifier>>();
				populateTicketItemModifiers(json, ticketItemModifierMap);

				Map<String, ComboTicketItem> comboTicketItemMap = new HashMap<String, ComboTicketItem>();
				populateComboTicketItemFromJson(json, comboTicketItemMap);

				// Gson builds the ticket from the whole JSON. The two maps built from the same
				// JSON then let items from that ticket be swapped for combo and modifiable
				// instances.
				Ticket ticket = getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null)).create()
						.fromJson(json.toString(), Ticket.class);

				ticket.convertDiscountPropertyToList();

				// Order matters. Combos are substituted first, so populateTicketItems sees
				// ComboTicketItem instances and also processes their child items.
				populateComboTicketItems(comboTicketItemMap, ticket);
				populateTicketItems(ticketItemModifierMap, ticket);

				tickets.add(ticket);
			}

			return tickets;
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
		}
		return null;
	}

	/**
	 * Does nothing when the key is absent. Otherwise the object is stored under the value of its
	 * "id" getter, read through bean introspection. A class without an "id" read method makes
	 * PropertyDescriptor throw, and the ticket parse fails.
	 */
	private void populateMap(JSONObject json, String objectName, Map dataMap, Class refClass) throws Exception {
		if (!json.has(objectName)) {
			return;
		}
		JSONObject jsonObject = json.getJSONObject(objectName);
		Object data = convertJson(jsonObject.toString(), refClass);
		if (data != null) {
			PropertyDescriptor descriptor = new PropertyDescriptor("id", data.getClass());
			dataMap.put(descriptor.getReadMethod().invoke(data), data);
		}
	}

	private Object convertJson(String json, Class refClass) throws Exception {
		return getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class)).create().fromJson(json, refClass);
	}

	/**
	 * Rebuilds the ticket's item list in its original order. Each item whose id has modifiers in
	 * the map is replaced by a ModifiableTicketItem. Child items of combos are handled the same
	 * way, and the combo receives the rebuilt child list.
	 */
	private void populateTicketItems(Map<String, List<TicketItemModifier>> ticketItemModifierMap, Ticket ticket) {
		List<TicketItem> ticketItems = new ArrayList<TicketItem>();
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			updateTicketItemModifiers(ticketItemModifierMap, ticketItems, ticketItem);
			if (ticketItem instanceof ComboTicketItem) {
				List<TicketItem> newComboChildItems = new ArrayList<TicketItem>();
				List<TicketItem> comboChildItems = ((ComboTicketItem) ticketItem).getComboItems();
				// A combo with a null child list ends up with an empty list.
				if (comboChildItems != null) {
					for (TicketItem comboChildItem : comboChildItems) {
						updateTicketItemModifiers(ticketItemModifierMap, newComboChildItems, comboChildItem);
					}
				}
				ticketItem.setComboItems(newComboChildItems);
			}
		}
		ticket.setTicketItems(ticketItems);
	}

	/**
	 * Appends exactly one entry to ticketItems: a ModifiableTicketItem carrying the modifiers when
	 * the map has a non-empty list for the item's id, otherwise the item itself.
	 */
	private void updateTicketItemModifiers(Map<String, List<TicketItemModifier>> ticketItemModifierMap, List<TicketItem> ticketItems,
			TicketItem ticketItem) {
		List<TicketItemModifier> ticketItemModifiers = ticketItemModifierMap.get(ticketItem.getId());

		if (ticketItemModifiers != null && ticketItemModifiers.size() > 0) {
			ModifiableTicketItem modifiableTicketItem = new ModifiableTicketItem(ticketItem.getId());
			try {
				// Exceptions from the property copy are ignored, so the copy may stop part way.
				// The id and modifiers are set explicitly afterwards, so at least those two always
				// hold.
				PropertyUtils.copyProperties(modifiableTicketItem, ticketItem);
			} catch (Exception e) {
			}
			modifiableTicketItem.setId(ticketItem.getId());
			modifiableTicketItem.setTicketItemModifiers(ticketItemModifiers);
			ticketItems.add(modifiableTicketItem);
		} else
			ticketItems.add(ticketItem);
	}

	/**
	 * Keeps the item order and replaces each item whose id is in the map with the ComboTicketItem
	 * built from the raw JSON. All other items stay as Gson produced them.
	 */
	private void populateComboTicketItems(Map<String, ComboTicketItem> comboTicketItemMap, Ticket ticket) {
		List<TicketItem> ticketItems = new ArrayList<TicketItem>();
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			ComboTicketItem comboTicketItem = comboTicketItemMap.get(ticketItem.getId());
			if (comboTicketItem != null) {
				ticketItems.add(comboTicketItem);
			} else {
				ticketItems.add(ticketItem);
			}
		}
		ticket.setTicketItems(ticketItems);
	}

	/**
	 * Accepts two layouts. If the ticket has a top-level "ticketItemModifiers" array, each
	 * modifier must name its ticket item itself, and the nested arrays are not read. Otherwise
	 * modifiers are read from each item and each combo child, and are keyed by the id of the
	 * enclosing object.
	 */
	private static void populateTicketItemModifiers(JSONObject json, Map<String, List<TicketItemModifier>> ticketItemModifierMap)
			throws NoSuchFieldException, ClassNotFoundException {
		if (json.has("ticketItemModifiers")) {
			populateTicketItemModifiersToMap(null, ticketItemModifierMap, json.getJSONArray("ticketItemModifiers"));
			return;
		} else if (!json.has("ticketItems")) {
			return;
		}

		JSONArray ticketItemArray = json.getJSONArray("ticketItems");
		for (int tm = 0; tm < ticketItemArray.length(); tm++) {

			JSONObject ticketItemJson = ticketItemArray.getJSONObject(tm);
			if (ticketItemJson.has("ticketItemModifiers")) {
				// getString throws when the item JSON has no id key while it does have modifiers.
				// That aborts the whole ticket parse.
				populateTicketItemModifiersToMap(ticketItemJson.getString(TicketItem.PROP_ID), ticketItemModifierMap,
						ticketItemJson.getJSONArray("ticketItemModifiers"));
			}
			if (ticketItemJson.has("comboItems")) {
				JSONArray comboTicketItemArray = ticketItemJson.getJSONArray("comboItems");
				for (int cti = 0; cti < comboTicketItemArray.length(); cti++) {
					JSONObject comboTicketObject = comboTicketItemArray.getJSONObject(cti);
					if (comboTicketObject.has("ticketItemModifiers")) {
						populateTicketItemModifiersToMap(comboTicketObject.getString(TicketItem.PROP_ID), ticketItemModifierMap,
								comboTicketObject.getJSONArray("ticketItemModifiers"));
					}
				}
			}
		}
	}

	/**
	 * Any ticket item JSON with a "comboItems" key is parsed a second time as a ComboTicketItem.
	 * Items with blank ids are ignored, and for a duplicate id the first parsed item is kept.
	 */
	private static void populateComboTicketItemFromJson(JSONObject json, Map<String, ComboTicketItem> comboTicketItemMap)
			throws NoSuchFieldException, ClassNotFoundException {
		if (json.has("ticketItems")) {
			JSONArray ticketItemArray = json.getJSONArray("ticketItems");
			for (int tm = 0; tm < ticketItemArray.length(); tm++) {
				JSONObject ticketItemJson = ticketItemArray.getJSONObject(tm);
				if (ticketItemJson.has("comboItems")) {
					ComboTicketItem convertedComboTicketItem = getGsonBuilder()
							.setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null)).create()
							.fromJson(ticketItemJson.toString(), ComboTicketItem.class);

					String comboTicketItemId = convertedComboTicketItem.getId();
					if (StringUtils.isNotBlank(comboTicketItemId)) {
						ComboTicketItem comboTicketItem = comboTicketItemMap.get(comboTicketItemId);
						if (comboTicketItem == null) {
							comboTicketItemMap.put(comboTicketItemId, convertedComboTicketItem);
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Groups modifiers by ticket item id in JSON order. The target id is the given ticketItemId,
	 * or, when that is null, the id of the modifier's own ticketItem. Modifiers with neither are
	 * dropped. For example, m1 and m2 for item A and m3 for item B give {A:[m1,m2], B:[m3]}.
	 */
	private static void populateTicketItemModifiersToMap(String ticketItemId,
			Map<String, List<TicketItemModifier>> ticketItemModifierMap, JSONArray ticketItemModifierJson) throws NoSuchFieldException,
			ClassNotFoundException {
		if (ticketItemModifierJson == null || ticketItemModifierJson.length() == 0) {
			return;
		}
		for (int tm = 0; tm < ticketItemModifierJson.length(); tm++) {
			JSONObject modifierJson = ticketItemModifierJson.getJSONObject(tm);
			TicketItemModifier ticketItemModifier = getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null))
					.create().fromJson(modifierJson.toString(), TicketItemModifier.class);
			String modifierTicketItemId = ticketItemId;
			if (modifierTicketItemId == null && ticketItemModifier.getTicketItem() != null) {
				modifierTicketItemId = ticketItemModifier.getTicketItem().getId();
			}
			if (modifierTicketItemId != null) {
				List<TicketItemModifier> ticketItemModifiers = ticketItemModifierMap.get(modifierTicketItemId);
				if (ticketItemModifiers == null) {
					ticketItemModifiers = new ArrayList<TicketItemModifier>();
					ticketItemModifierMap.put(modifierTicketItemId, ticketItemModifiers);
				}
				ticketItemModifiers.add(ticketItemModifier);
			}
		}
	}

	/**
	 * Tickets are passed one by one to TicketDataServiceDao. An exception from one ticket ends the
	 * loop, so the tickets after it are not attempted.
	 */
	public void saveOrUpdateTickets(List<Ticket> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		for (Ticket ticket : dataList) {
			debug("Start saving ticket id: " + ticket.getId());
			TicketDataServiceDao.get().saveOrUpdateTicket(ticket, updateLastUpdateTime, updateSyncTime);
		}
	}

	public void saveOrUpdateCashDrawers(String request) {
		saveOrUpdateCashDrawers(request, getOutletId(request));
	}

	/**
	 * Uses the outlet of the terminal that matches "deviceId". When deviceId is absent or empty,
	 * or no terminal matches it, the restaurant's default outlet is used instead.
	 */
	private String getOutletId(String request) {
		JSONObject rootElement = new JSONObject(request);
		// A missing key gives null, which is handled the same way as an empty string below.
		String terminalKey = rootElement.has("deviceId") ? rootElement.getString("deviceId") : null;
		if (StringUtils.isNotEmpty(terminalKey)) {
			Terminal terminal = TerminalDAO.getInstance().getByTerminalKey(terminalKey);
			if (terminal != null) {
				return terminal.getOutletId();
			}
		}
		return StoreDAO.getRestaurant().getDefaultOutletId();
	}

	/**
	 * Every drawer in the request is given the given outlet id, and existing drawers are
	 * overwritten. Any exception is logged and thrown on.
	 */
	public void saveOrUpdateCashDrawers(String request, String outletId) {
		try {
			JSONObject rootElement = new JSONObject(request);

			// getJSONArray throws when "data" is missing, so a request carrying only "linkedData"
			// fails. It is rethrown below as a RuntimeException.
			JSONArray data = rootElement.getJSONArray(DATA);
			if (data != null && data.length() > 0) {
				List<CashDrawer> cashDrawers = new ArrayList<CashDrawer>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObject = data.getJSONObject(i);
					Gson gson = getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class)).create();
					CashDrawer sourceCashDrawer = gson.fromJson(jsonObject.toString(), CashDrawer.class);
					if (sourceCashDrawer != null) {
						cashDrawers.add(sourceCashDrawer);
					}
				}
				// All drawers are parsed before any is written, so a malformed element stops the
				// call before anything is stored. Each write then commits on its own, so a later
				// failure leaves earlier drawers stored.
				for (CashDrawer cashDrawer : cashDrawers) {
					cashDrawer.setOutletId(outletId);
					// true makes an existing drawer be replaced by the incoming one, after the
					// stored version is copied onto it.
					saveOrUpdateCashDrawer(cashDrawer, true);
				}
			}

			// Here "linkedData" is a single terminal object, not an array. Only the assigned user
			// and current drawer are copied onto the stored terminal, which is found by the
			// incoming id and outlet. A terminal that is not stored is ignored.
			JSONObject terminalJson = rootElement.has("linkedData") ? rootElement.getJSONObject("linkedData") : null;
			if (terminalJson != null) {
				Gson gson = getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class)).create();
				Terminal sourceTerminal = gson.fromJson(terminalJson.toString(), Terminal.class);
				if (sourceTerminal != null) {
					Terminal existingTerminal = TerminalDAO.getInstance().get(sourceTerminal.getId(), sourceTerminal.getOutletId());
					if (existingTerminal != null) {
						existingTerminal.setAssignedUser(sourceTerminal.getAssignedUser());
						existingTerminal.setCurrentCashDrawer(sourceTerminal.getCurrentCashDrawer());
						TerminalDAO.getInstance().update(existingTerminal);
					}
				}
			}
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Inserts new drawers but never overwrites a stored one.
	 */
	private void saveOrUpdateCashDrawer(CashDrawer sourceCashDrawer) {
		saveOrUpdateCashDrawer(sourceCashDrawer, false);
	}

	/**
	 * New drawers are saved. For a stored drawer, the incoming data replaces it only when
	 * updateCashDrawer is true, and its terminal is handled in either case. On any exception the
	 * transaction is rolled back and the exception rethrown, and the session is closed in every
	 * case.
	 */
	private void saveOrUpdateCashDrawer(CashDrawer sourceCashDrawer, boolean updateCashDrawer) {
		Session session = null;
		Transaction tx = null;
		CashDrawerDAO dao = CashDrawerDAO.getInstance();
		try {
			session = dao.createNewSession();
			tx = session.beginTransaction();
			CashDrawer existingCashDrawer = CashDrawerDAO.getInstance().get(sourceCashDrawer.getId());
			if (existingCashDrawer == null) {
				dao.save(sourceCashDrawer);

				debug("New cash drawer " + sourceCashDrawer.getId() + ", asssignd user " + sourceCashDrawer.getAssignedUserId()
						+ " has been created.");
			} else {
				if (updateCashDrawer) {
					// The incoming object is not the stored instance, so it takes the stored
					// version before the update.
					sourceCashDrawer.setVersion(existingCashDrawer.getVersion());
					dao.update(sourceCashDrawer);
				}
				// Only runs for drawers that were already stored, so inserting a new drawer leaves
				// its terminal unchanged.
				updateTerminal(session, sourceCashDrawer.getTerminalId(), sourceCashDrawer.getOutletId(), sourceCashDrawer.getAssignedUser(),
						sourceCashDrawer);
			}
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * Loads the terminal by id and outlet in the caller's session. If it exists, the terminal is
	 * marked active and written in that same session, so it commits with the drawer. Nothing
	 * happens when no terminal matches.
	 */
	private static void updateTerminal(Session session, Integer terminalId, String outletId, User assignedUser, CashDrawer sourceCashDrawer) {
		TerminalDAO terminalDAO = new TerminalDAO();
		Terminal terminal = terminalDAO.get(terminalId, outletId, session);
		if (terminal != null) {
			CashDrawer existingTerminalCashDrawer = terminal.getActiveCurrentCashDrawer();
			if (sourceCashDrawer.isClosed() && existingTerminalCashDrawer != null
					&& existingTerminalCashDrawer.getId().equals(sourceCashDrawer.getId())) {
				assignedUser = null;
				sourceCashDrawer = null;
			}
			terminal.setActive(true);
			terminalDAO.saveOrUpdate(terminal, session);
		}
	}

	/**
	 * Same as getInstance.
	 */
	public static BaseDataServiceDao get() {
		return getInstance();
	}

	/**
	 * Menu items use the per-item path below. Groups and categories use the generic path, which
	 * writes a whole request in one transaction.
	 */
	public void saveOrUpdateMenuItems(String requestData) throws Exception {
		saveOrUpdateMenuItemDataList(requestData, MenuItem.class);
	}

	public void saveOrUpdateMenuGroups(String requestData) throws Exception {
		saveOrUpdateDataList(requestData, MenuGroup.class);
	}

	public void saveOrUpdateMenuCategories(String requestData) throws Exception {
		saveOrUpdateDataList(requestData, MenuCategory.class);
	}

	/**
	 * Returns quietly when the "data" array is empty. A stored terminal keeps all fields except
	 * name, active flag, department and cash-drawer flag, which are copied from the request.
	 * Unknown terminals are saved whole.
	 */
	public void saveOrUpdateTerminals(String requestData) throws Exception {
		List dataList = getDataListFromJson(requestData, Terminal.class);
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		Iterator iterator = dataList.iterator();
		while (iterator.hasNext()) {
			Terminal terminal = (Terminal) iterator.next();
			Terminal existingTerminal = TerminalDAO.getInstance().get(terminal);

			if (existingTerminal == null) {
				TerminalDAO.getInstance().save(terminal);
			} else {
				existingTerminal.setName(terminal.getName());
				existingTerminal.setActive(terminal.isActive());
				existingTerminal.setDepartmentId(terminal.getDepartmentId());
				existingTerminal.setHasCashDrawer(terminal.isHasCashDrawer());

				TerminalDAO.getInstance().update(existingTerminal);
			}
		}
	}

	/**
	 * Each item is passed alone in a one-element list, so the non-variant, variant and combo
	 * ordering of saveOrUpdateMenuItems applies only within that single item. The list of items
	 * that still failed after the retry is ignored.
	 */
	public void saveOrUpdateMenuItemDataList(String request, Class referenceClass) throws Exception {
		List dataList = getDataListFromJson(request, referenceClass);
		Iterator iterator = dataList.iterator();
		while (iterator.hasNext()) {
			MenuItem item = (MenuItem) iterator.next();
			saveOrUpdateMenuItems(Arrays.asList(item), false, false);
		}
	}

	/**
	 * Wraps the generic save in one transaction, with TerminalDAO used only to open and close the
	 * session. A failure on any item rolls back every item of the request.
	 */
	public List saveOrUpdateDataList(String request, Class referenceClass) throws Exception {
		TerminalDAO dao = new TerminalDAO();
		Session session = null;
		Transaction tx = null;
		try {
			session = dao.createNewSession();
			tx = session.beginTransaction();
			List dataList = saveOrUpdateDataList(request, referenceClass, session);
			tx.commit();
			return dataList;
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * Works for any class with "id" and "version" bean properties. Existence is checked in a
	 * separate session by getExistingData. A new object is saved in the given session. An existing
	 * one takes the stored version and is updated, and is not merged field by field.
	 */
	public List saveOrUpdateDataList(String request, Class referenceClass, Session session) throws Exception {
		List dataList = getDataListFromJson(request, referenceClass);

		Iterator iterator = dataList.iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			PropertyDescriptor propertyDescriptor = new PropertyDescriptor("id", item.getClass());
			Object id = propertyDescriptor.getReadMethod().invoke(item);

			Object existingItem = getExistingData(item.getClass(), id);
			if (existingItem == null) {
				session.save(item);
			} else {
				PropertyDescriptor propertyDescriptorVersion = new PropertyDescriptor("version", item.getClass());
				// The stored version is read as a Long and unboxed, so a stored row with a null
				// version throws here.
				long version = (Long) propertyDescriptorVersion.getReadMethod().invoke(existingItem);
				propertyDescriptorVersion.getWriteMethod().invoke(item, version);
				session.update(item);
			}
		}
		return dataList;
	}

	/**
	 * Opens its own short session, so the returned row is detached once the session closes.
	 * uniqueResult gives null when no row matches and throws when more than one does.
	 */
	private Object getExistingData(Class<? extends Object> clazz, Object id) {
		TerminalDAO dao = new TerminalDAO();
		Session session = null;
		try {
			session = dao.createNewSession();
			Criteria criteria = session.createCriteria(clazz);
			criteria.add(Restrictions.eq("id", id));
			return criteria.uniqueResult();
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * Returns null, not an empty list, when "data" is empty, so callers must check for null. A
	 * missing "data" key throws instead.
	 */
	public List getDataListFromJson(String request, Class referenceClass) throws Exception {
		JSONObject rootElement = new JSONObject(request);

		JSONArray data = rootElement.getJSONArray(DATA);
		if (data == null || data.length() == 0) {
			return null;
		}
		List dataList = new ArrayList();
		for (int i = 0; i < data.length(); i++) {
			JSONObject jsonObject = data.getJSONObject(i);
			dataList.add(toObject(jsonObject, referenceClass));
		}
		return dataList;
	}

	public Object toObject(JSONObject request, Class<?> type) throws Exception {
		Gson gson = getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class)).create();
		return gson.fromJson(request.toString(), type);
	}

	private void debug(String msg) {
		PosLog.debug(getClass(), msg);
	}

	/**
	 * Everything runs in one transaction, so any exception undoes the whole batch. Transactions
	 * with a stored id are skipped and never updated. Only new ones are saved and adjust stock, so
	 * resending a transaction does not adjust stock twice.
	 */
	public void saveOrUpdateInventoryTransactions(List<InventoryTransaction> dataList, boolean updateLastUpdateTime, boolean updateSyncTime)
			throws Exception {
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		InventoryTransactionDAO dao = new InventoryTransactionDAO();
		Transaction tx = null;
		Session session = null;
		// Caches menu items loaded in this session by id. The transaction that triggers a load
		// keeps its own reference. Later transactions naming the same id are given the cached
		// instance, so the item is loaded only once per batch.
		Map<String, MenuItem> itemMap = new HashMap<String, MenuItem>();
		try {
			session = dao.createNewSession();
			tx = session.beginTransaction();
			for (InventoryTransaction item : dataList) {
				MenuItem existingMenuItem = item.getMenuItem();
				if (existingMenuItem != null) {
					String itemId = existingMenuItem.getId();
					MenuItem mapItem = itemMap.get(itemId);
					if (mapItem != null) {
						item.setMenuItem(mapItem);
					} else {
						MenuItem menuItem = MenuItemDAO.getInstance().get(existingMenuItem.getId(), session);
						if (menuItem == null) {
							PosLog.info(getClass(), "No menu item found with Id " + existingMenuItem.getId() + " Name: "
									+ existingMenuItem.getName());
							// A transaction whose menu item is not stored is skipped entirely,
							// with no save and no stock change. The rest of the batch goes on.
							continue;
						}
						MenuItemDAO.getInstance().initialize(menuItem);
						itemMap.put(itemId, menuItem);
					}
				}

				InventoryTransaction existingItem = null;
				// An empty id is never looked up, so such a transaction is always treated as new.
				if (StringUtils.isNotEmpty(item.getId())) {
					existingItem = dao.get(item.getId(), session);
				}

				if (existingItem == null) {
					item.setUpdateLastUpdateTime(updateLastUpdateTime);
					item.setUpdateSyncTime(updateSyncTime);
					dao.save(item, session);
					dao.adjustInventoryStock(item, session);
				}
			}
			tx.commit();
			debug("Successfully inventory adjusted");
		} catch (Exception e) {
			tx.rollback();
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * Both extra flags are false, so every modifier is written whether it is stored or not.
	 */
	public void saveOrUpdateMenuModifiers(List<MenuModifier> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		saveOrUpdateMenuModifiers(dataList, updateLastUpdateTime, updateSyncTime, false, false);
	}

	/**
	 * Each modifier is handled in its own session and transaction. With saveNewDataOnly set and
	 * forceUpdate not set, only modifiers not yet stored are written; existing ones are only logged.
	 */
	public void saveOrUpdateMenuModifiers(List<MenuModifier> dataList, boolean updateLastUpdateTime, boolean updateSyncTime,
			boolean saveNewDataOnly, boolean forceUpdate) throws Exception {
		if (dataList == null || dataList.isEmpty()) {
			return;
		}

		final MenuModifierDAO modifierDAO = MenuModifierDAO.getInstance();
		for (MenuModifier menuModifier : dataList) {
			// The stored modifier is loaded outside the per-item session, along with the child
			// lists the helpers compare against.
			MenuModifier existingMenuModifier = modifierDAO.loadFullModifier(menuModifier.getId());
			if (existingMenuModifier == null || forceUpdate || !saveNewDataOnly) {
				// Each modifier commits on its own. An exception propagates, and
				// try-with-resources closes the session without a commit, so modifiers earlier in
				// the list stay stored.
				try (Session session = modifierDAO.createNewSession();) {
					Transaction tx = session.beginTransaction();

					// Children are taken off the modifier so that it is saved or versioned while
					// it has none. The children are then handled against the stored modifier's
					// lists and put back before the final saveOrUpdate.
					List<ModifierMultiplierPrice> multiplierPriceList = menuModifier.getMultiplierPriceList();
					List<ModifierGroup> modifierGroups = menuModifier.getModifierGroups();

					menuModifier.setUpdateLastUpdateTime(updateLastUpdateTime);
					menuModifier.setUpdateSyncTime(updateSyncTime);
					menuModifier.setMultiplierPriceList(null);
					menuModifier.setModifierGroups(null);

					saveOrUpdateVerMenuModifier(session, menuModifier, existingMenuModifier);
					saveOrUpdateModifierMultiplierPrice(session, menuModifier, existingMenuModifier, multiplierPriceList);
					saveOrUpdateModifierGroup(session, existingMenuModifier, modifierGroups, updateLastUpdateTime, updateSyncTime);

					menuModifier.setMultiplierPriceList(multiplierPriceList);
					menuModifier.setModifierGroups(modifierGroups);

					modifierDAO.saveOrUpdate(menuModifier, session);
					tx.commit();
				}
			} else
				PosLog.info(getClass(), menuModifier.getId() + " already exists");
		}
	}

	/**
	 * A null group list is skipped. The stored modifier's groups are compared only when the
	 * modifier already exists.
	 */
	private void saveOrUpdateModifierGroup(Session session, MenuModifier existingMenuModifier, List<ModifierGroup> modifierGroups,
			boolean updateLastUpdateTime, boolean updateSyncTime) {
		if (modifierGroups == null) {
			return;
		}
		List<ModifierGroup> existingModifierGroupList = null;
		if (existingMenuModifier != null) {
			existingModifierGroupList = existingMenuModifier.getModifierGroups();
		}

		for (ModifierGroup modifierGroup : modifierGroups) {
			saveOrUpdateModifierGroup(session, modifierGroup, existingModifierGroupList, updateLastUpdateTime, updateSyncTime);
		}
	}

	/**
	 * Stamps the flags on the group. A matched group only receives the stored version here, and a
	 * group that is not found is saved. With no stored list, the match is looked up in the
	 * session; otherwise it is found with the class's equals through indexOf.
	 */
	private void saveOrUpdateModifierGroup(Session session, ModifierGroup modifierGroup, List<ModifierGroup> existingModifierGroup,
			boolean updateLastUpdateTime, boolean updateSyncTime) {
		ModifierGroupDAO modifierGroupDAO = new ModifierGroupDAO();
		ModifierGroup existModifierGroup = null;
		modifierGroup.setUpdateLastUpdateTime(updateLastUpdateTime);
		modifierGroup.setUpdateSyncTime(updateSyncTime);

		if (existingModifierGroup == null || existingModifierGroup.isEmpty()) {
			saveOrSetVersionModifierGroup(session, modifierGroup, modifierGroupDAO);
		} else {
			int idx = existingModifierGroup.indexOf(modifierGroup);
			if (idx != -1) {
				existModifierGroup = existingModifierGroup.get(idx);
				if (existModifierGroup == null) {
					modifierGroupDAO.save(modifierGroup, session);
				} else {
					modifierGroup.setVersion(existModifierGroup.getVersion());
				}
			} else {
				saveOrSetVersionModifierGroup(session, modifierGroup, modifierGroupDAO);
			}
		}
	}

	/**
	 * Looks the group up by id in the given session. The group is saved if absent; otherwise it
	 * takes the session copy's version.
	 */
	private void saveOrSetVersionModifierGroup(Session session, ModifierGroup modifierGroup, ModifierGroupDAO modifierGroupDAO) {
		ModifierGroup modifierGroupInSession = modifierGroupDAO.get(modifierGroup.getId(), session);
		if (modifierGroupInSession == null) {
			modifierGroupDAO.save(modifierGroup, session);
		} else {
			modifierGroup.setVersion(modifierGroupInSession.getVersion());
		}
	}

	/**
	 * Each price is given the modifier's id before it is matched, so even prices sent without that
	 * link are attached to this modifier.
	 */
	private void saveOrUpdateModifierMultiplierPrice(Session session, MenuModifier menuModifier, MenuModifier existingMenuModifier,
			List<ModifierMultiplierPrice> multiplierPriceList) {
		if (multiplierPriceList == null) {
			return;
		}

		List<ModifierMultiplierPrice> existingModiMultiPrices = null;
		if (existingMenuModifier != null) {
			existingModiMultiPrices = existingMenuModifier.getMultiplierPriceList();
		}

		for (ModifierMultiplierPrice multiplierPrice : multiplierPriceList) {
			multiplierPrice.setModifierId(menuModifier.getId());
			saveOrUpdateModifierMultiplierPrice(session, multiplierPrice, existingModiMultiPrices);
		}

	}

	/**
	 * When the modifier has no stored prices, every incoming price gets version 0 and is saved
	 * without a lookup. Otherwise a price found with equals takes the stored version, and one that
	 * is not found is saved.
	 */
	private void saveOrUpdateModifierMultiplierPrice(Session session, ModifierMultiplierPrice multiplierPrice,
			List<ModifierMultiplierPrice> existingModiMultiPrices) {
		ModifierMultiplierPriceDAO multiplierPriceDAO = new ModifierMultiplierPriceDAO();
		ModifierMultiplierPrice existingModifierMultiplierPrice = null;
		if (existingModiMultiPrices == null || existingModiMultiPrices.isEmpty()) {
			multiplierPrice.setVersion(0L);
			multiplierPriceDAO.save(multiplierPrice, session);
		} else {
			int idx = existingModiMultiPrices.indexOf(multiplierPrice);
			if (idx != -1) {
				existingModifierMultiplierPrice = existingModiMultiPrices.get(idx);
				if (existingModifierMultiplierPrice == null) {
					multiplierPriceDAO.save(multiplierPrice, session);
				} else {
					multiplierPrice.setVersion(existingModifierMultiplierPrice.getVersion());
				}
			} else {
				multiplierPriceDAO.save(multiplierPrice, session);
			}
		}

	}

	/**
	 * Only a new modifier is saved here. An existing one takes the stored version and is written
	 * by the caller's saveOrUpdate.
	 */
	private void saveOrUpdateVerMenuModifier(Session session, MenuModifier menuModifier, MenuModifier existingMenuModifier) {
		if (existingMenuModifier == null) {
			MenuModifierDAO.getInstance().save(menuModifier, session);
		} else {
			menuModifier.setVersion(existingMenuModifier.getVersion());
		}
	}

	/**
	 * Root users are written in one transaction that commits before the transaction for all other
	 * users starts. An exception from the root batch stops the call before any non-root user is
	 * written.
	 */
	public void saveOrUpdateUsers(List<User> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {

		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		List<User> parentUser = new ArrayList<User>();
		List<User> childUser = new ArrayList<User>();
		UserDAO instance = UserDAO.getInstance();
		for (User user : dataList) {
			if (user.isRoot()) {
				parentUser.add(user);
			} else {
				childUser.add(user);
			}
		}
		saveUser(parentUser, updateLastUpdateTime, updateSyncTime, instance);
		saveUser(childUser, updateLastUpdateTime, updateSyncTime, instance);
	}

	/**
	 * One transaction per list. A user is skipped when its stored copy's last-update time is equal
	 * or later. For example, equal timestamps give shouldSave false, and only "already updated" is
	 * logged.
	 */
	private void saveUser(List<User> dataList, boolean updateLastUpdateTime, boolean updateSyncTime, UserDAO instance) {
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		Transaction tx = null;
		Session session = null;
		try {
			session = instance.createNewSession();
			tx = session.beginTransaction();
			for (User user : dataList) {
				User existingUser = instance.get(user.getId(), user.getOutletId());
				if (existingUser != null && !shouldSave(user.getLastUpdateTime(), existingUser.getLastUpdateTime())) {
					printAreadyUpdated(user.getFullName());
					continue;
				}
				// When the caller does not update last-update times, clock-in state is kept from
				// the stored user and not overwritten by the incoming copy.
				if (!updateLastUpdateTime && existingUser != null) {
					user.setLastClockInTime(existingUser.getLastClockInTime());
					user.setClockedIn(existingUser.isClockedIn());
				}
				saveOrSetVersionUsers(updateLastUpdateTime, updateSyncTime, session, user, existingUser, instance);
				instance.saveOrUpdate(user, session);
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		} finally {
			instance.closeSession(session);
		}
	}

	/**
	 * The parent link is removed while the user is saved or versioned and restored afterwards. For
	 * stored users, the email, cloud-login flag and PosliveEnable flag always come from the stored
	 * copy.
	 */
	private void saveOrSetVersionUsers(boolean updateLastUpdateTime, boolean updateSyncTime, Session session, User user, User existingUser,
			UserDAO instance) {
		User parentUser = user.getParentUser();
		user.setUpdateLastUpdateTime(updateLastUpdateTime);
		user.setUpdateSyncTime(updateSyncTime);
		user.setParentUser(null);

		if (existingUser != null) {
			user.setEmail(existingUser.getEmail());
			user.setCanLoginInCloud(existingUser.isCanLoginInCloud());
			user.setPosliveEnable(existingUser.isPosliveEnable());
		}
		saveOrSetVersionUsers(session, user, existingUser, instance);
		user.setParentUser(parentUser);

	}

	/**
	 * When no stored user was found outside the session, it is looked up again in the session. The
	 * user is saved only if both lookups miss; otherwise it takes the found version.
	 */
	private void saveOrSetVersionUsers(Session session, User user, User existingUser, UserDAO instance) {
		if (existingUser == null) {
			User existingUserInSession = instance.get(user.getId(), user.getOutletId(), session);
			if (existingUserInSession == null) {
				instance.save(user, session);
			} else {
				user.setVersion(existingUserInSession.getVersion());
			}
		} else {
			user.setVersion(existingUser.getVersion());
		}
	}

	public List<MenuItem> saveOrUpdateMenuItems(List<MenuItem> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		return saveOrUpdateMenuItems(dataList, updateLastUpdateTime, updateSyncTime, false, false);
	}

	/**
	 * Writes non-variant items first, then variants, then combos. Items that throw are collected
	 * and retried once at the end. Returns null only if nothing failed on the first pass. For
	 * example, one failure that succeeds on retry returns an empty list, and one that fails again
	 * returns a list holding that item.
	 */
	public List<MenuItem> saveOrUpdateMenuItems(List<MenuItem> dataList, boolean updateLastUpdateTime, boolean updateSyncTime,
			boolean saveNewDataOnly, boolean forceUpdate) throws Exception {

		if (dataList == null || dataList.isEmpty()) {
			return null;
		}
		List<MenuItem> nonVariantMenuItems = new ArrayList<>();
		List<MenuItem> variantMenuItems = new ArrayList<>();
		List<MenuItem> comboMenuItems = new ArrayList<>();
		List<MenuItem> savedErrorItems = new ArrayList<>();
		for (MenuItem menuItem : dataList) {
			if (menuItem.isComboItem()) {
				comboMenuItems.add(menuItem);
				continue;
			}
			if (menuItem.isVariant()) {
				// A variant with no parent id takes it from the "variantParentMenuItemId"
				// property, when that is not blank.
				if (StringUtils.isBlank(menuItem.getParentMenuItemId())) {
					String parentId = menuItem.getProperty("variantParentMenuItemId");
					if (StringUtils.isNotBlank(parentId)) {
						menuItem.setParentMenuItemId(parentId);
					}
				}
				variantMenuItems.add(menuItem);
			} else {
				nonVariantMenuItems.add(menuItem);
			}
		}

		for (MenuItem menuItem : nonVariantMenuItems) {
			try {
				saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime, saveNewDataOnly, forceUpdate);
			} catch (Exception e) {
				savedErrorItems.add(menuItem);
			}
		}
		for (MenuItem menuItem : variantMenuItems) {
			try {
				saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime, saveNewDataOnly, forceUpdate);
			} catch (Exception e) {
				savedErrorItems.add(menuItem);
			}
		}
		for (MenuItem menuItem : comboMenuItems) {
			try {
				saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime, saveNewDataOnly, forceUpdate);
			} catch (Exception e) {
				savedErrorItems.add(menuItem);
			}
		}

		if (savedErrorItems.size() == 0) {
			return null;
		}

		for (Iterator iterator = savedErrorItems.iterator(); iterator.hasNext();) {
			MenuItem menuItem = (MenuItem) iterator.next();
			try {
				saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime, saveNewDataOnly, forceUpdate);
				iterator.remove();
			} catch (Exception e) {
				PosLog.error(getClass(), "Failed to update menu item. Id: " + menuItem.getId() + ", name: " + menuItem.toString());
			}
		}
		return savedErrorItems;
	}

	/**
	 * Writes the item when it is new, when forceUpdate is set, or when saveNewDataOnly is not set
	 * and the client copy is newer. Each item gets its own session and transaction. The stored
	 * item is read outside that session.
	 */
	private void saveMenuItem(MenuItem menuItem, boolean updateLastUpdateTime, boolean updateSyncTime, boolean saveNewDataOnly, boolean forceUpdate)
			throws Exception {
		if (menuItem == null) {
			return;
		}
		MenuItemDAO menuItemDAO = MenuItemDAO.getInstance();
		MenuItem existingMenuItem = menuItemDAO.get(menuItem.getId());
		if (existingMenuItem == null || forceUpdate
				|| (!saveNewDataOnly && shouldSave(menuItem.getLastUpdateTime(), existingMenuItem.getLastUpdateTime()))) {
			try (final Session session = menuItemDAO.createNewSession();) {
				final Transaction tx = session.beginTransaction();
				saveOrSetVersionMenuItem(updateLastUpdateTime, updateSyncTime, session, menuItem, existingMenuItem);
				menuItemDAO.saveOrUpdate(menuItem, session, updateLastUpdateTime);
				tx.commit();
			}
		} else {
			printAreadyUpdated(menuItem.getDisplayName());
		}

	}

	/**
	 * initialize loads the stored item's collections, whose versions the helpers below read. Child
	 * lists are copied and then cleared on the item, so the item itself is saved or versioned with
	 * empty lists. Each child set is then processed in the same session, and the lists are
	 * refilled.
	 */
	private void saveOrSetVersionMenuItem(boolean updateLastUpdateTime, boolean updateSyncTime, Session session, MenuItem menuItem,
			MenuItem existingMenuItem) throws Exception {
		MenuItemDAO.getInstance().initialize(existingMenuItem);

		List<Discount> discounts = copyList(menuItem.getDiscounts());
		List<MenuItemModifierSpec> menuItemModiferSpecs = copyList(menuItem.getMenuItemModiferSpecs());
		List<ComboGroup> comboGroups = copyList(menuItem.getComboGroups());
		List<ComboItem> comboItems = copyList(menuItem.getComboItems());
		List<InventoryStockUnit> stockUnits = copyList(menuItem.getStockUnits());
		List<MenuItem> variants = copyList(menuItem.getVariants());

		menuItem.setUpdateLastUpdateTime(updateLastUpdateTime);
		menuItem.setUpdateSyncTime(updateSyncTime);

		clearList(menuItem.getDiscounts());
		clearList(menuItem.getMenuItemModiferSpecs());
		clearList(menuItem.getComboGroups());
		clearList(menuItem.getComboItems());
		clearList(menuItem.getStockUnits());
		clearList(menuItem.getVariants());

		// Attributes are not detached, and they are handled before the item itself is saved or
		// versioned.
		saveOrSetVersionAttributes(session, existingMenuItem, menuItem.getAttributes());
		saveOrSetVersionMenuItem(session, menuItem, existingMenuItem);
		saveOrSetVersionComboItems(session, menuItem, existingMenuItem, comboItems);
		saveOrSetVersionDiscounts(session, existingMenuItem, discounts);
		saveOrSetVersionMenuItemModifierSpecs(session, existingMenuItem, menuItemModiferSpecs, updateLastUpdateTime, updateSyncTime);
		saveOrSetVersionComboGroups(session, existingMenuItem, comboGroups);
		saveOrSetVersionInvStockUnits(session, existingMenuItem, stockUnits);
		saveOrSetVersionVariants(session, existingMenuItem, variants);

		// Refills the item's original list objects, so collection identity is kept. If a getter
		// returned null, nothing is restored for that list.
		copyList(menuItem.getDiscounts(), discounts);
		copyList(menuItem.getMenuItemModiferSpecs(), menuItemModiferSpecs);
		copyList(menuItem.getComboGroups(), comboGroups);
		copyList(menuItem.getComboItems(), comboItems);
		copyList(menuItem.getStockUnits(), stockUnits);
		copyList(menuItem.getVariants(), variants);

	}

	/**
	 * Never returns null: a null source gives an empty list.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList copyList(List sourceList) {
		if (sourceList == null)
			return new ArrayList<>();
		return new ArrayList<>(sourceList);
	}

	@SuppressWarnings("rawtypes")
	private void clearList(List sourceList) {
		if (sourceList != null)
			sourceList.clear();
	}

	@SuppressWarnings("unchecked")
	private void copyList(List destList, @SuppressWarnings("rawtypes") List sourceList) {
		if (destList != null)
			destList.addAll(sourceList);
	}

	/**
	 * Each variant is recursed into with both update flags false and shares the caller's session.
	 * It is processed only when it is not stored or its client copy is newer.
	 */
	private void saveOrSetVersionVariants(Session session, MenuItem existingVarient, List<MenuItem> variants) throws Exception {
		if (variants == null) {
			return;
		}
		info(variants.size(), " variants found");

		for (MenuItem varientMenuItem : variants) {
			MenuItem existingVarientMenuItem = MenuItemDAO.getInstance().get(varientMenuItem.getId());
			if (existingVarientMenuItem == null
					|| shouldSave(varientMenuItem.getLastUpdateTime(), existingVarientMenuItem.getLastUpdateTime())) {
				saveOrSetVersionMenuItem(false, false, session, varientMenuItem, existingVarientMenuItem);

			} else
				printAreadyUpdated(varientMenuItem.getDisplayName());
		}
	}

	/**
	 * With no stored list to match against, a unit is looked up in the session. The loaded copy is
	 * evicted so that the session does not hold two objects with the same id. Otherwise units are
	 * matched by equals: a match takes the stored version and others are saved.
	 */
	private void saveOrSetVersionInvStockUnits(Session session, MenuItem existingMenuItem, List<InventoryStockUnit> stockUnits) {

		if (stockUnits == null) {
			return;
		}
		info(stockUnits.size(), " stockUnits found");
		List<InventoryStockUnit> existingInventoryStockUnits = null;
		if (existingMenuItem != null) {
			existingInventoryStockUnits = existingMenuItem.getStockUnits();
		}

		for (InventoryStockUnit stockUnit : stockUnits) {
			InventoryStockUnitDAO stockUnitDAO = new InventoryStockUnitDAO();
			InventoryStockUnit existingInvStockUnit = null;
			if (existingInventoryStockUnits == null || existingInventoryStockUnits.isEmpty()) {
				existingInvStockUnit = stockUnitDAO.get(stockUnit.getId(), session);
				if (existingInvStockUnit == null) {
					stockUnitDAO.save(stockUnit, session);
				} else {
					session.evict(existingInvStockUnit);
					stockUnit.setVersion(existingInvStockUnit.getVersion());
				}
			} else {
				int idx = existingInventoryStockUnits.indexOf(stockUnit);
				if (idx != -1) {
					existingInvStockUnit = existingInventoryStockUnits.get(idx);
					if (existingInvStockUnit == null) {
						stockUnitDAO.save(stockUnit, session);
					} else {
						stockUnit.setVersion(existingInvStockUnit.getVersion());
					}
				} else
					stockUnitDAO.save(stockUnit, session);
			}

		}
	}

	private void saveOrSetVersionComboItems(Session session, MenuItem menuItem, MenuItem existingMenuItem, List<ComboItem> comboItems) {
		if (comboItems == null || comboItems.isEmpty()) {
			return;
		}

		info(comboItems.size(), " comboItems found");

		List<ComboItem> existingComboItems = null;
		if (existingMenuItem != null) {
			existingComboItems = existingMenuItem.getComboItems();
		}

		for (ComboItem comboItem : comboItems) {
			// Each combo item is linked to the parent before matching, so saved rows always point
			// at this menu item.
			comboItem.setMenuItemId(menuItem.getId());
			ComboItemDAO comboItemDAO = new ComboItemDAO();
			ComboItem existingComboItem = null;

			if (existingComboItems == null || existingComboItems.isEmpty()) {
				existingComboItem = comboItemDAO.get(comboItem.getId(), session);
				if (existingComboItem == null) {
					comboItemDAO.save(comboItem, session);
				} else {
					session.evict(existingComboItem);
					comboItem.setVersion(existingComboItem.getVersion());
				}
			} else {
				int idx = existingComboItems.indexOf(comboItem);
				if (idx != -1) {
					existingComboItem = existingComboItems.get(idx);
					if (existingComboItem == null) {
						comboItemDAO.save(comboItem, session);
					} else {
						comboItem.setVersion(existingComboItem.getVersion());
					}
				} else
					comboItemDAO.save(comboItem, session);
			}
		}
	}

	/**
	 * When the parent item is new, every group is saved. Otherwise POSUtil.getFromList looks for a
	 * stored group, and a match takes its version while any other group is saved.
	 */
	private void saveOrSetVersionComboGroups(Session session, MenuItem existingMenuItem, List<ComboGroup> comboGroups) throws Exception {
		if (comboGroups == null || comboGroups.isEmpty()) {
			return;
		}
		info(comboGroups.size(), " comboGroup found");

		for (ComboGroup comboGroup : comboGroups) {
			if (existingMenuItem == null) {
				ComboGroupDAO.getInstance().save(comboGroup, session);
			} else {
				List<ComboGroup> existingComboGroups = existingMenuItem.getComboGroups();
				ComboGroup existingComboGroup = (ComboGroup) POSUtil.getFromList(comboGroup, existingComboGroups);
				if (existingComboGroup != null) {
					comboGroup.setVersion(existingComboGroup.getVersion());
				} else {
					ComboGroupDAO.getInstance().save(comboGroup, session);
				}
			}
		}
	}

	/**
	 * Returns at once for null or empty lists. The parent's stored specs are used only when the
	 * parent already exists.
	 */
	private void saveOrSetVersionMenuItemModifierSpecs(Session session, MenuItem existingMenuItem,
			List<MenuItemModifierSpec> menuItemModiferSpecs, boolean updateLastUpdateTime, boolean updateSyncTime) {
		if (menuItemModiferSpecs == null || menuItemModiferSpecs.isEmpty()) {
			return;
		}
		info(menuItemModiferSpecs.size(), " menuItemModiferSpec found");
		List<MenuItemModifierSpec> existingMenuItemModifierSpecs = null;
		if (existingMenuItem != null) {
			existingMenuItemModifierSpecs = existingMenuItem.getMenuItemModiferSpecs();
		}

		for (MenuItemModifierSpec modifierSpec : menuItemModiferSpecs) {
			saveOrSetVersionMenuItemModifierSpecs(session, updateLastUpdateTime, updateSyncTime, existingMenuItemModifierSpecs, modifierSpec);
		}
	}

	/**
	 * Pages are taken off the spec while it is saved or versioned by id in the session. They are
	 * put back and each page is processed. After that, the spec is matched again against the
	 * parent's stored specs, by session lookup with eviction or by equals.
	 */
	public void saveOrSetVersionMenuItemModifierSpecs(Session session, boolean updateLastUpdateTime, boolean updateSyncTime,
			List<MenuItemModifierSpec> existingMenuItemModifierSpecs, MenuItemModifierSpec modifierSpec) {
		Set<MenuItemModifierPage> modifierPages = modifierSpec.getModifierPages();

		modifierSpec.setUpdateLastUpdateTime(updateLastUpdateTime);
		modifierSpec.setUpdateSyncTime(updateSyncTime);
		modifierSpec.setModifierPages(null);

		saveOrSetVersionMenuItemModifierSpec(session, modifierSpec);
		modifierSpec.setModifierPages(modifierPages);

		if (modifierPages != null && !modifierPages.isEmpty()) {
			for (MenuItemModifierPage menuItemModifierPage : modifierPages) {
				saveOrSetVersionMenuItemModiPage(session, menuItemModifierPage);
			}
		}

		MenuItemModifierSpecDAO modifierSpecDAO = new MenuItemModifierSpecDAO();
		MenuItemModifierSpec existingModifierSpec = null;
		if (existingMenuItemModifierSpecs == null || existingMenuItemModifierSpecs.isEmpty()) {
			existingModifierSpec = modifierSpecDAO.get(modifierSpec.getId(), session);
			if (existingModifierSpec == null) {
				modifierSpecDAO.save(modifierSpec, session);
			} else {
				session.evict(existingModifierSpec);
				modifierSpec.setVersion(existingModifierSpec.getVersion());
			}
		} else {
			int idx = existingMenuItemModifierSpecs.indexOf(modifierSpec);
			if (idx != -1) {
				existingModifierSpec = existingMenuItemModifierSpecs.get(idx);
				if (existingModifierSpec == null) {
					modifierSpecDAO.save(modifierSpec, session);
				} else {
					modifierSpec.setVersion(existingModifierSpec.getVersion());
				}
			} else {
				modifierSpecDAO.save(modifierSpec, session);
			}
		}
	}

	/**
	 * Page items are detached while the page itself is saved or versioned, then written against
	 * the page and put back.
	 */
	public void saveOrSetVersionMenuItemModiPage(Session session, MenuItemModifierPage menuItemModifierPage) {
		List<MenuItemModifierPageItem> pageItems = menuItemModifierPage.getPageItems();
		menuItemModifierPage.setPageItems(null);
		saveOrSetVersionMenuItemModifierPage(session, menuItemModifierPage);
		saveOrSetVersionMenuItemModifierPageItem(session, menuItemModifierPage, pageItems);
		menuItemModifierPage.setPageItems(pageItems);
	}

	/**
	 * Each item is linked to its page before being saved. A stored item is evicted from the
	 * session and its version copied onto the incoming item.
	 */
	private void saveOrSetVersionMenuItemModifierPageItem(Session session, MenuItemModifierPage menuItemModifierPage,
			List<MenuItemModifierPageItem> pageItems) {
		if (pageItems == null || pageItems.isEmpty()) {
			return;
		}
		info(pageItems.size(), " page items found");
		MenuItemModifierPageItemDAO instance = new MenuItemModifierPageItemDAO();
		MenuItemModifierPageItem existingModifierpageItem = null;
		for (MenuItemModifierPageItem menuItemModifierPageItem : pageItems) {
			existingModifierpageItem = instance.get(menuItemModifierPageItem.getId(), session);
			menuItemModifierPageItem.setParentPageId(menuItemModifierPage.getId());
			if (existingModifierpageItem == null) {
				instance.save(menuItemModifierPageItem, session);
			} else {
				session.evict(existingModifierpageItem);
				menuItemModifierPageItem.setVersion(existingModifierpageItem.getVersion());
			}
		}
	}

	/**
	 * Looks the spec up in the session. A stored copy is evicted so that the incoming spec with
	 * the same id can join the session later.
	 */
	private void saveOrSetVersionMenuItemModifierSpec(Session session, MenuItemModifierSpec modifierSpec) {
		MenuItemModifierSpecDAO instance = MenuItemModifierSpecDAO.getInstance();
		MenuItemModifierSpec existingItemModifierSpec = instance.get(modifierSpec.getId(), session);
		if (existingItemModifierSpec == null) {
			instance.save(modifierSpec, session);
		} else {
			session.evict(existingItemModifierSpec);
			modifierSpec.setVersion(existingItemModifierSpec.getVersion());
		}
	}

	private void saveOrSetVersionMenuItemModifierPage(Session session, MenuItemModifierPage menuItemModifierPage) {
		MenuItemModifierPageDAO instance = MenuItemModifierPageDAO.getInstance();
		MenuItemModifierPage existingMenuItemModiPageIn = instance.get(menuItemModifierPage.getId(), session);
		if (existingMenuItemModiPageIn == null) {
			instance.save(menuItemModifierPage, session);
		} else {
			session.evict(existingMenuItemModiPageIn);
			menuItemModifierPage.setVersion(existingMenuItemModiPageIn.getVersion());
		}
	}

	/**
	 * Same matching as stock units: with no stored list the discount is looked up in the session
	 * and evicted; otherwise it is found by equals, and a match takes the version while others are
	 * saved.
	 */
	private void saveOrSetVersionDiscounts(Session session, MenuItem existingMenuItem, List<Discount> discounts) {
		if (discounts == null || discounts.isEmpty()) {
			return;
		}
		info(discounts.size(), " discount found");
		List<Discount> existingDiscounts = null;
		if (existingMenuItem != null) {
			existingDiscounts = existingMenuItem.getDiscounts();
		}

		for (Discount discount : discounts) {
			DiscountDAO discountDAO = new DiscountDAO();
			Discount existingDiscount = null;
			if (existingDiscounts == null || existingDiscounts.isEmpty()) {
				existingDiscount = discountDAO.get(discount.getId(), session);
				if (existingDiscount == null) {
					discountDAO.save(discount, session);
				} else {
					session.evict(existingDiscount);
					discount.setVersion(existingDiscount.getVersion());
				}
			} else {
				int idx = existingDiscounts.indexOf(discount);
				if (idx != -1) {
					existingDiscount = existingDiscounts.get(idx);
					if (existingDiscount == null) {
						discountDAO.save(discount, session);
					} else {
						discount.setVersion(existingDiscount.getVersion());
					}
				} else
					discountDAO.save(discount, session);
			}
		}
	}

	/**
	 * Same matching as discounts, applied to the item's attributes.
	 */
	private void saveOrSetVersionAttributes(Session session, MenuItem existingMenuItem, List<Attribute> attributes) {
		if (attributes == null || attributes.isEmpty()) {
			return;
		}
		info(attributes.size(), " attribute found");

		List<Attribute> existingAttributes = null;
		if (existingMenuItem != null) {
			existingAttributes = existingMenuItem.getAttributes();
		}

		for (Attribute attribute : attributes) {
			AttributeDAO attributeDAO = new AttributeDAO();
			Attribute existingAttribute = null;
			if (existingAttributes == null || existingAttributes.isEmpty()) {
				existingAttribute = attributeDAO.get(attribute.getId(), session);
				if (existingAttribute == null) {
					attributeDAO.save(attribute, session);
				} else {
					session.evict(existingAttribute);
					attribute.setVersion(existingAttribute.getVersion());
				}
			} else {
				int idx = existingAttributes.indexOf(attribute);
				if (idx != -1) {
					existingAttribute = existingAttributes.get(idx);
					if (existingAttribute == null) {
						attributeDAO.save(attribute, session);
					} else {
						attribute.setVersion(existingAttribute.getVersion());
					}
				} else
					attributeDAO.save(attribute, session);
			}

		}
	}

	/**
	 * Logs nothing for zero. The separator is added before msg, so info(3, " discount found") logs
	 * "3  discount found".
	 */
	private void info(int size, String msg) {
		if (size == 0) {
			return;
		}
		LOGGER.info(size + " " + msg);
	}

	/**
	 * Null names are not logged, and other names are logged in lower case.
	 */
	private void printAreadyUpdated(String name) {
		if (name == null) {
			return;
		}
		LOGGER.info("  " + name.toLowerCase() + " already updated.");
	}

	/**
	 * Only a new item is saved here. An existing one only takes the stored version; the caller's
	 * saveOrUpdate does the actual write.
	 */
	@SuppressWarnings("deprecation")
	private void saveOrSetVersionMenuItem(Session session, MenuItem menuItem, MenuItem existingMenuItem) {
		if (existingMenuItem == null) {
			session.save(menuItem);
		} else {
			menuItem.setVersion(existingMenuItem.getVersion());
		}
	}

	/**
	 * True when either date is null or the client date is strictly later. Equal dates return
	 * false, so a repeat of the same data is not written again.
	 */
	public boolean shouldSave(Date clientDate, Date serverDate) {
		if (clientDate == null || serverDate == null)
			return true;

		if (clientDate.after(serverDate))
			return true;
		return false;
	}

	/**
	 * Creates the instance only when none exists yet.
	 */
	public static BaseDataServiceDao getInstance() {
		if (instance == null)
			instance = new BaseDataServiceDao();

		return instance;

	}

	/**
	 * Acts only when deviceId names a stored terminal that differs from this process's current
	 * terminal, and only on a master terminal. Elements that fail to parse are logged and skipped.
	 * Any other exception is logged and swallowed, so this method never throws.
	 */
	public void saveOrUpdateKitchenTickets(String request) {
		try {
			JSONObject rootElement = new JSONObject(request);
			JSONArray kitchentTicketsArray = rootElement.getJSONArray(DATA);

			debug("Request received: " + request);

			String terminalKey = rootElement.has("deviceId") ? rootElement.getString("deviceId") : null;
			if (StringUtils.isEmpty(terminalKey)) {
				return;
			}
			Terminal terminal = TerminalDAO.getInstance().getByTerminalKey(terminalKey);

			Terminal currentTerminal = DataProvider.get().getCurrentTerminal();

			// Requests that come from this terminal itself are ignored.
			if (terminal == null || currentTerminal == null || currentTerminal.getId().equals(terminal.getId()))
				return;

			if (currentTerminal.isMasterTerminal()) {
				List<KitchenTicket> kitchenTickets = new ArrayList<KitchenTicket>();
				if (kitchentTicketsArray != null && kitchentTicketsArray.length() > 0) {
					for (int i = 0; i < kitchentTicketsArray.length(); i++) {
						JSONObject json = kitchentTicketsArray.getJSONObject(i);
						try {
							KitchenTicket kitchenTicket = getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class))
									.create().fromJson(json.toString(), KitchenTicket.class);
							kitchenTickets.add(kitchenTicket);
						} catch (Exception e) {
							PosLog.error(getClass(), e);
						}
					}
				}
				saveOrUpdateKitTickets(kitchenTickets);
			}
			debug("Successfully saved kitchen tickets");
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * One transaction for the whole list. Null tickets and tickets with null ids are skipped,
	 * DISPATCHED tickets are deleted, and the rest are saved or updated. On failure the
	 * transaction is rolled back, the session closed, and the exception rethrown.
	 */
	public void saveOrUpdateKitTickets(List<KitchenTicket> kitchenTickets) {
		Session session = null;
		Transaction tx = null;
		try {
			KitchenTicketDAO kitchenTicketDAO = KitchenTicketDAO.getInstance();
			session = kitchenTicketDAO.createNewSession();
			tx = session.beginTransaction();
			for (KitchenTicket kitchenTicket : kitchenTickets) {
				if (kitchenTicket == null || kitchenTicket.getId() == null) {
					continue;
				}
				KitchenStatus kitchenStatusValue = kitchenTicket.getKitchenStatusValue();
				if (kitchenStatusValue != null && kitchenStatusValue.equals(KitchenStatus.DISPATCHED)) {
					doPerformDispatchKitchenTicket(session, kitchenTicketDAO, kitchenTicket);
					continue;
				}
				doSaveOrUpdateKitchenTicket(session, kitchenTicketDAO, kitchenTicket);
			}
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Finds the stored ticket by id and deletes it in the caller's session. A ticket that is not
	 * stored is ignored.
	 */
	private void doPerformDispatchKitchenTicket(Session session, KitchenTicketDAO kitchenTicketDAO, KitchenTicket kitchenTicket) {
		KitchenTicket existingKitchenTicket = kitchenTicketDAO.get(kitchenTicket.getId());
		if (existingKitchenTicket == null) {
			return;
		}
		kitchenTicketDAO.delete(existingKitchenTicket, session);
	}

	/**
	 * Items are detached while the ticket is saved or versioned. Each item is then saved, or given
	 * its stored version when matched by equals, and the items are reattached before the final
	 * saveOrUpdate writes the ticket.
	 */
	private void doSaveOrUpdateKitchenTicket(Session session, KitchenTicketDAO kitchenTicketDAO, KitchenTicket kitchenTicket) {
		List<KitchenTicketItem> kitchenTicketItems = kitchenTicket.getTicketItems();
		KitchenTicket existedKitchenTicket = kitchenTicketDAO.get(kitchenTicket.getId());
		kitchenTicket.setTicketItems(null);
		if (existedKitchenTicket == null) {
			kitchenTicketDAO.save(kitchenTicket, session);
		} else {
			kitchenTicket.setVersion(existedKitchenTicket.getVersion());
		}

		List<KitchenTicketItem> existingKitchenTicketItems = null;
		if (existedKitchenTicket != null) {
			existingKitchenTicketItems = existedKitchenTicket.getTicketItems();
		}
		KitchenTicketItem existingKitchenTicketItem = null;
		for (KitchenTicketItem kitchenTicketItem : kitchenTicketItems) {
			if (existingKitchenTicketItems == null || existingKitchenTicketItems.isEmpty()) {
				KitchenTicketItemDAO.getInstance().save(kitchenTicketItem, session);
			} else {
				int idx = existingKitchenTicketItems.indexOf(kitchenTicketItem);
				if (idx != -1) {
					existingKitchenTicketItem = existingKitchenTicketItems.get(idx);
					kitchenTicketItem.setVersion(existingKitchenTicketItem.getVersion());
				} else
					KitchenTicketItemDAO.getInstance().save(kitchenTicketItem, session);
			}
		}
		kitchenTicket.setTicketItems(kitchenTicketItems);
		kitchenTicketDAO.saveOrUpdate(kitchenTicket, session);
	}

	/**
	 * Every void item takes the caller's outlet id, whatever its JSON says, so the lookup in the
	 * list overload uses that outlet.
	 */
	public void saveOrUpdateVoidItems(String request, String clientOutletId) throws Exception {
		JSONObject rootElement = new JSONObject(request);
		JSONArray dataArray = rootElement.getJSONArray(DATA);

		List<VoidItem> voidItems = new ArrayList<VoidItem>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject json = dataArray.getJSONObject(i);
			VoidItem voidItem = getGsonBuilder().create().fromJson(json.toString(), VoidItem.class);
			if (voidItem != null) {
				voidItem.setOutletId(clientOutletId);
				voidItems.add(voidItem);
			}
		}
		saveOrUpdateVoidItems(voidItems);
	}

	/**
	 * One transaction for all items. A stored item, found by id and outlet, is updated with its
	 * stored version; a new one is saved. Each item is then passed to saveAndSentToKitchenIfNeeded
	 * in the same session.
	 */
	public void saveOrUpdateVoidItems(List<VoidItem> voidItems) {
		if (voidItems == null || voidItems.isEmpty()) {
			return;
		}
		Session session = null;
		Transaction tx = null;
		try {
			VoidItemDAO voidItemDao = VoidItemDAO.getInstance();
			session = voidItemDao.createNewSession();
			tx = session.beginTransaction();
			for (VoidItem voidItem : voidItems) {
				VoidItem existingVoidItem = voidItemDao.get(voidItem.getId(), voidItem.getOutletId());
				if (existingVoidItem == null) {
					voidItemDao.save(voidItem, session);
				} else {
					voidItem.setVersion(existingVoidItem.getVersion());
					voidItemDao.update(voidItem, session);
				}
				VoidItemDAO.getInstance().saveAndSentToKitchenIfNeeded(voidItem, session);
			}
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * One transaction. Stored histories are updated with the stored version and new ones are
	 * saved, and any exception rolls back the whole list.
	 */
	public void saveOrUpdateAttendanceHistory(List<AttendenceHistory> attendanceHistories) {
		if (attendanceHistories == null || attendanceHistories.isEmpty()) {
			return;
		}
		Session session = null;
		Transaction tx = null;
		try {
			AttendenceHistoryDAO attHistoryDao = AttendenceHistoryDAO.getInstance();
			session = attHistoryDao.createNewSession();
			tx = session.beginTransaction();
			for (AttendenceHistory att : attendanceHistories) {
				AttendenceHistory existingVoidItem = attHistoryDao.get(att.getId());
				if (existingVoidItem == null) {
					attHistoryDao.save(att, session);
				} else {
					att.setVersion(existingVoidItem.getVersion());
					attHistoryDao.update(att, session);
				}
			}
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Only users already stored are changed, and only their clocked-in flag and last clock-in and
	 * clock-out times. Unknown users are skipped. All users are parsed before the transaction
	 * begins.
	 */
	public void saveOrUpdateUsersClockInOutTime(String request) {
		JSONObject rootElement = new JSONObject(request);
		JSONArray dataArray = rootElement.getJSONArray(DATA);

		List<User> users = new ArrayList<User>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject json = dataArray.getJSONObject(i);
			User user = getGsonBuilder().create().fromJson(json.toString(), User.class);
			if (user != null) {
				users.add(user);
			}
		}
		Session session = null;
		Transaction tx = null;
		try {
			UserDAO userDao = UserDAO.getInstance();
			session = userDao.createNewSession();
			tx = session.beginTransaction();
			for (User user : users) {
				User existingUser = userDao.get(user.getId(), user.getOutletId());
				if (existingUser == null)
					continue;

				existingUser.setClockedIn(user.isClockedIn());
				existingUser.setLastClockInTime(user.getLastClockInTime());
				existingUser.setLastClockOutTime(user.getLastClockOutTime());

				userDao.update(existingUser);
			}
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Returns a new builder on every call, so exclusion strategies added by one caller never leak
	 * into another.
	 */
	public static GsonBuilder getGsonBuilder() {
		return new GsonBuilder().setDateFormat(GSON_PARSING_DATE_FORMAT);
	}

	/**
	 * Pages are detached while the group is saved or versioned against the stored group the caller
	 * passes in. They are then put back and each page is saved or versioned with its items.
	 */
	@SuppressWarnings("deprecation")
	public void saveOrSetVersionModifierGroup(Session session, boolean updateLastUpdateTime, boolean updateSyncTime,
			ModifierGroup modifierGroup, ModifierGroup existingModifierGroup) throws Exception {
		Set<MenuItemModifierPage> modifierPages = modifierGroup.getModifierPages();

		modifierGroup.setUpdateLastUpdateTime(updateLastUpdateTime);
		modifierGroup.setUpdateSyncTime(updateSyncTime);
		modifierGroup.setModifierPages(null);

		saveOrSetVersionModifierGroup(session, modifierGroup, existingModifierGroup);
		modifierGroup.setModifierPages(modifierPages);

		if (modifierPages != null && !modifierPages.isEmpty()) {
			for (MenuItemModifierPage menuItemModifierPage : modifierPages) {
				saveOrSetVersionMenuItemModiPage(session, menuItemModifierPage);
			}
		}

	}

	/**
	 * The caller supplies the stored group. It is evicted so that the incoming group with the same
	 * id can join the session, and its version is copied onto the incoming group.
	 */
	private void saveOrSetVersionModifierGroup(Session session, ModifierGroup modifierGroup, ModifierGroup existingModifierGroup) {
		ModifierGroupDAO instance = ModifierGroupDAO.getInstance();
		if (existingModifierGroup == null) {
			instance.save(modifierGroup, session);
		} else {
			session.evict(existingModifierGroup);
			modifierGroup.setVersion(existingModifierGroup.getVersion());
		}
	}

}
