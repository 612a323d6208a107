/*
 * Receives JSON request bodies, each with a "data" array and sometimes "deviceId" or "linkedData",
 * turns their elements into model objects with Gson and stores them through Hibernate sessions and
 * the DAO classes. Tickets are parsed in two passes. The first pass collects modifiers, combo
 * children and size modifiers keyed by ticket item id, and the second swaps the plain items of the
 * Gson-built Ticket for ModifiableTicketItem or ComboTicketItem objects before
 * TicketDataServiceDao saves them. Menu items, modifiers, users and kitchen tickets use a
 * save-or-version pattern: child collections are detached, each row is inserted when absent or
 * given the stored version when present, then children are reattached before the parent's
 * saveOrUpdate. Most write paths open their own session and transaction and roll back when the
 * work throws. A single instance is created on first use and shared through get() and
 * getInstance().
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
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.PizzaModifierPrice;
import com.telvelix.model.PizzaPrice;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.StoreSession;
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
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PackagingUnitDAO;
import com.telvelix.model.dao.PizzaModifierPriceDAO;
import com.telvelix.model.dao.PizzaPriceDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.VoidItemDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.POSUtil;
import com.telvelix.util.StoreUtil;
import com.telvelix.webservice.PosWebService;
import com.google.gson.ExclusionStrategy;
import com.google.gson.GsonBuilder;
import com.pelbeno.rest.service.JsonBeanFieldExcluder;
import com.pelbeno.rest.service.ServiceUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.BeanUtils;

public class BaseDataServiceDao {
	/**
	 * Date pattern set on every builder returned by getGsonBuilder, so date strings in incoming
	 * JSON must match it: month name, day, year, 24-hour time with milliseconds and a zone offset.
	 */
	public static final String GSON_PARSING_DATE_FORMAT = "MMM dd, yyyy HH:mm:ss.SSSZ";
	/**
	 * Key of the JSON array that holds the records in each request body handled here.
	 */
	public static final String DATA = "data";
	private static Logger LOGGER = Logger.getLogger(BaseDataServiceDao.class);
	/**
	 * Filled by getInstance on its first call and returned from then on.
	 */
	private static BaseDataServiceDao instance = null;

	/**
	 * Private, so the only instance is the one handed out by get() or getInstance().
	 */
	private BaseDataServiceDao() {
	}

	/**
	 * Discards the returned list and passes true, which later becomes each ticket's MQTT publish
	 * flag.
	 */
	public void saveOrUpdateTickets(String tickets) throws Exception {
		saveOrUpdateTickets(tickets, true);
	}

	/**
	 * Takes the "data" array from the body, builds Ticket objects through populateTickets and
	 * hands them to the JSONObject overload. The cloudTicket flag becomes paymentFromWebOrder
	 * there and is stored on every ticket.
	 */
	public List<Ticket> saveOrUpdateTickets(String request, boolean cloudTicket) throws Exception {
		// The JSONObject constructor throws on malformed text, and getJSONArray throws when "data"
		// is missing or is not an array.
		JSONObject requestJson = new JSONObject(request);
		JSONArray ticketsArray = requestJson.getJSONArray(DATA);
		debug("Request received: " + request);
		// The array is serialised back to text because populateTickets parses its input from a
		// string.
		List<Ticket> tickets = populateTickets(ticketsArray.toString());
		tickets = saveOrUpdateTickets(requestJson, tickets, cloudTicket);

		return tickets;
	}

	/**
	 * Gives each ticket a terminal and the server time, converts its payment transactions, saves
	 * the cash drawers those transactions reference, then saves the tickets. Last, it saves any
	 * inventory transactions sent under "linkedData".
	 */
	public List<Ticket> saveOrUpdateTickets(JSONObject requestJson, List<Ticket> tickets, boolean paymentFromWebOrder)
			throws Exception {
		// Keyed by cash drawer id, so a drawer referenced by several transactions in the batch is
		// saved only once.
		Map<String, CashDrawer> cashDrawerMap = new HashMap<String, CashDrawer>();

		Terminal terminal = DataProvider.get().getCurrentTerminal();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(StoreDAO.getServerTimestamp());
		// Milliseconds are zeroed, so every ticket in this batch gets the same second-precision
		// timestamp; for example 10:15:30.742 becomes 10:15:30.000.
		calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
		Date storeDate = calendar.getTime();

		for (Ticket ticket : tickets) {
			// A terminal id of 0 is replaced with this server's current terminal when one is
			// known. The id is unboxed with intValue, so a null terminal id throws here.
			if (ticket.getTerminalId().intValue() == 0 && terminal != null) {
				ticket.setTerminalId(terminal.getId());
			}

			ticket.setLastUpdateTime(storeDate);
			ticket.setShouldPublishMqtt(paymentFromWebOrder);

			// The rebuilt set replaces the ticket's transactions with the objects returned by
			// ServiceUtils.convertPosTransactionUsingClassType.
			Set<PosTransaction> newPosTransactions = new HashSet<PosTransaction>();
			Set<PosTransaction> posTransactions = ticket.getTransactions();
			if (posTransactions != null && !posTransactions.isEmpty()) {
				for (PosTransaction posTransaction : posTransactions) {
					try {
						posTransaction = ServiceUtils.convertPosTransactionUsingClassType(posTransaction);
						newPosTransactions.add(posTransaction);

						// A lookup happens only for a non-empty drawer id not yet in the map. When
						// the transaction carries no drawer object, continue skips only the map
						// put; the converted transaction is already in the new set.
						if (StringUtils.isNotEmpty(posTransaction.getCashDrawerId())
								&& cashDrawerMap.get(posTransaction.getCashDrawerId()) == null) {
							CashDrawer cashDrawer = posTransaction.getCashDrawer();
							if (cashDrawer == null)
								continue;
							cashDrawerMap.put(cashDrawer.getId(), cashDrawer);
						}
					} catch (Exception e) {
						PosLog.error(getClass(), e);
					}
				}
				// Runs only when the ticket had transactions, so null or empty sets are left
				// untouched.
				ticket.setTransactions(newPosTransactions);
			}
		}

		// Drawers are stored before the tickets, each in its own transaction through the
		// non-updating overload. An existing drawer row is not overwritten, but its terminal link
		// is still refreshed.
		if (cashDrawerMap.size() > 0) {
			for (CashDrawer cashDrawer : cashDrawerMap.values()) {
				BaseDataServiceDao.get().saveOrUpdateCashDrawer(cashDrawer);
			}
		}
		// Both the publish and the sync flag are true for this save. The web-order flag has
		// already been set on each ticket above.
		saveOrUpdateTickets(tickets, true, true);

		debug("Successfully saved ticket");

		// Inventory transactions under "linkedData" are saved only after every ticket has been
		// handed to the ticket DAO.
		if (requestJson.has("linkedData")) {
			JSONArray linkedDataArray = requestJson.getJSONArray("linkedData");
			saveOrUpdateInventoryTransactions(linkedDataArray);
		}

		return tickets;
	}
	
	/**
	 * Entry point for a body whose "data" array holds inventory transactions.
	 */
	public void saveOrUpdateInventoryTransactions(String inventorytransactions) throws Exception {
		JSONObject requestJson = new JSONObject(inventorytransactions);
		JSONArray requestJsonArray = new JSONArray(requestJson.getJSONArray(DATA).toString());
		saveOrUpdateInventoryTransactions(requestJsonArray);
	}

	/**
	 * Builds InventoryTransaction objects with Gson and saves them with last-update-time stamping
	 * off and sync-time stamping on.
	 */
	private void saveOrUpdateInventoryTransactions(JSONArray requestJsonArray) throws Exception {
		List<InventoryTransaction> inevntoryTransactions = new ArrayList<InventoryTransaction>();
		if (requestJsonArray.length() > 0) {
			for (int i = 0; i < requestJsonArray.length(); i++) {

				JSONObject json = requestJsonArray.getJSONObject(i);
				InventoryTransaction iTransaction = null;
				// Each element gets a fresh Gson instance that carries the MenuShift field
				// excluder.
				iTransaction = getGsonBuilder().setExclusionStrategies(
						new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) })
						.create().fromJson(json.toString(), InventoryTransaction.class);
				if (iTransaction != null) {
					inevntoryTransactions.add(iTransaction);
				}
			}
		}

		// An empty array still reaches this call; the list overload returns at once when the list
		// is empty.
		saveOrUpdateInventoryTransactions(inevntoryTransactions, false, true);
	}
	/**
	 * Parses tickets like populateTickets, with three differences: combo items are deserialised
	 * straight from their JSON as ComboTicketItem, no size modifiers are attached, and referenced
	 * order types, terminals and owners are not stored. Returns null for null input, or after
	 * logging when any step throws.
	 */
	public List<Ticket> populateCloudTickets(String request) {
		try {
			if (request == null) {
				return null;
			}

			Map<String, OrderType> orderTypeMap = new HashMap<String, OrderType>();
			Map<String, User> ownerMap = new HashMap<String, User>();
			Map<String, Terminal> terminalMap = new HashMap<String, Terminal>();
			List<Ticket> tickets = new ArrayList<Ticket>();

			JSONArray ticketsArray = new JSONArray(request);
			for (int i = 0; i < ticketsArray.length(); i++) {
				JSONObject json = ticketsArray.getJSONObject(i);
				populateMap(json, "orderType", orderTypeMap, OrderType.class);
				populateMap(json, "terminal", terminalMap, Terminal.class);
				populateMap(json, "owner", ownerMap, User.class);

				// Filled from each item's "ticketItemModifiers" array before the Ticket itself is
				// deserialised.
				Map<String, List<TicketItemModifier>> ticketItemModifiersMap = new HashMap<String, List<TicketItemModifier>>();
				populateTicketItemModifiers(json, ticketItemModifiersMap);

				Map<String, ComboTicketItem> comboTicketItemsMap = new HashMap<String, ComboTicketItem>();
				populateCloudComboTicketItemFromJson(json, comboTicketItemsMap);

				// The whole ticket JSON is deserialised again into Ticket. The maps built above
				// then supply the subclass objects that replace its plain items.
				Ticket ticket = (Ticket) getGsonBuilder().setExclusionStrategies(
						new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) })
						.create().fromJson(json.toString(), Ticket.class);
				
				// explicitly set discount in ticket
				ticket.convertDiscountPropertyToList();
				// The ticket is tied to the store session open on this server. With no open
				// session, the value from the JSON stays.
				StoreSession currentSession = StoreUtil.getCurrentStoreSession();
				if(currentSession != null) {
					ticket.setStoreSessionId(currentSession.getId());
				}
				// Combo replacement runs before populateTicketItems, so that method walks the list
				// that already holds the ComboTicketItem objects.
				populateCloudComboTicketItems(comboTicketItemsMap, ticket);

				populateTicketItems(ticketItemModifiersMap, ticket);
				tickets.add(ticket);
			}
			return tickets;
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
			return null;
		}
	}

	/**
	 * Each item JSON that has "comboItems" is deserialised whole into a ComboTicketItem and keyed
	 * by its id. Items with blank ids are skipped, and for a repeated id the first object is kept.
	 */
	private static void populateCloudComboTicketItemFromJson(JSONObject ticketJson,
			Map<String, ComboTicketItem> comboTicketItemsMap) throws NoSuchFieldException, ClassNotFoundException {
		if (!ticketJson.has("ticketItems"))
			return;

		JSONArray itemsJArray = ticketJson.getJSONArray("ticketItems");

		for (int i = 0; i < itemsJArray.length(); i++) {
			JSONObject itemJson = itemsJArray.getJSONObject(i);
			if (!itemJson.has("comboItems"))
				continue;
			ComboTicketItem combeTicketItem = (ComboTicketItem) getGsonBuilder().setExclusionStrategies(new ExclusionStrategy[] { 
					new JsonBeanFieldExcluder(MenuShift.class, null)}).create().fromJson(itemJson.toString(),
							ComboTicketItem.class);
			String ticketItemId = combeTicketItem.getId();
			if (StringUtils.isNotBlank(ticketItemId) && comboTicketItemsMap.get(ticketItemId) == null) {
				comboTicketItemsMap.put(ticketItemId, combeTicketItem);
			}
		}
	}

	/**
	 * Keeps item order and puts in the ComboTicketItem built from JSON wherever the map holds one
	 * for that item's id.
	 */
	private void populateCloudComboTicketItems(Map<String, ComboTicketItem> comboTicketItemsMap, Ticket ticket) {

		List<TicketItem> ticketItems = new ArrayList<TicketItem>();

		for (TicketItem ticketItem : ticket.getTicketItems()) {

			ComboTicketItem comboTicketItem = comboTicketItemsMap.get(ticketItem.getId());
			if (comboTicketItem != null) {
				ticketItems.add(comboTicketItem);
			} else {
				ticketItems.add(ticketItem);
			}
		}

		ticket.setTicketItems(ticketItems);
	}
	/**
	 * Parses a JSON array of tickets and rebuilds their items with modifiers, combo children and
	 * size modifiers, then stores any order types, terminals and owners not yet known here.
	 * Returns null for null input, or after logging when any step throws.
	 */
	private List<Ticket> populateTickets(String request) {
		try {
			if (request == null) {
				return null;
			}

			// These maps are keyed by id across all tickets in the array, so an order type,
			// terminal or owner shared by many tickets is checked once.
			Map<String, OrderType> orderTypeMap = new HashMap<String, OrderType>();
			Map<String, User> ownerMap = new HashMap<String, User>();
			Map<String, Terminal> terminalMap = new HashMap<String, Terminal>();
			List<Ticket> tickets = new ArrayList<Ticket>();

			JSONArray ticketsArray = new JSONArray(request);
			for (int i = 0; i < ticketsArray.length(); i++) {
				JSONObject json = ticketsArray.getJSONObject(i);
				populateMap(json, "orderType", orderTypeMap, OrderType.class);
				populateMap(json, "terminal", terminalMap, Terminal.class);
				populateMap(json, "owner", ownerMap, User.class);

				Map<String, List<TicketItemModifier>> ticketItemModifiersMap = new HashMap<String, List<TicketItemModifier>>();
				populateTicketItemModifiers(json, ticketItemModifiersMap);

				Map<String, List<TicketItem>> comboTicketItemsMap = new HashMap<String, List<TicketItem>>();
				populateComboTicketItems(json, comboTicketItemsMap);

				// Maps a ticket item id to the single object under its "sizeModifier" key.
				Map<String, TicketItemModifier> pizzaTicketItemModifiersMap = new HashMap<String, TicketItemModifier>();
				populatePizzaTicketItemModifiers(json, pizzaTicketItemModifiersMap);

				Ticket ticket = (Ticket) getGsonBuilder().setExclusionStrategies(
						new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) })
						.create().fromJson(json.toString(), Ticket.class);
				// explicitly set discount in ticket
				ticket.convertDiscountPropertyToList();

				StoreSession currentSession = StoreUtil.getCurrentStoreSession();
				if(currentSession != null) {
					ticket.setStoreSessionId(currentSession.getId());
				}
				// The order matters. populateTicketItems leaves combo items alone, so
				// populateComboTicketItems can still rebuild them with both children and
				// modifiers. Size modifiers are set last, on the final item objects.
				populateTicketItems(ticketItemModifiersMap, ticket);
				populateComboTicketItems(comboTicketItemsMap, ticketItemModifiersMap, ticket);
				populatePizzaSizeModifier(pizzaTicketItemModifiersMap, ticket);
				tickets.add(ticket);
			}
			// These are saved only after every ticket has parsed. A failure earlier in the loop
			// returns null before any of them is written.
			saveOrderTypesIfNotExists(new ArrayList<OrderType>(orderTypeMap.values()));
			saveTerminalsIfNotExists(new ArrayList<Terminal>(terminalMap.values()));
			saveUserIfNotExists(new ArrayList<User>(ownerMap.values()));
			return tickets;
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
			return null;
		}
	}

	/**
	 * Saves each order type whose id DataProvider cannot resolve, one DAO call per type.
	 */
	private void saveOrderTypesIfNotExists(List<OrderType> orderTypes) {
		if (orderTypes == null || orderTypes.isEmpty())
			return;

		for (OrderType orderType : orderTypes) {
			if (DataProvider.get().getOrderType(orderType.getId()) != null) {
				continue;
			}

			OrderTypeDAO.getInstance().save(orderType);
			debug("New order type " + orderType.getId() + " " + orderType.getName() + " has been created.");
		}
	}

	private void saveTerminalsIfNotExists(List<Terminal> terminals) {
		if (terminals == null || terminals.isEmpty())
			return;

		for (Terminal terminal : terminals) {
			// Terminals are matched by terminal key, not by id.
			if (TerminalDAO.getInstance().getByTerminalKey(terminal.getTerminalKey()) != null) {
				continue;
			}

			// The drawer link is cleared before saving, so a newly created terminal starts without
			// a current drawer.
			terminal.setCurrentCashDrawer(null);
			TerminalDAO.getInstance().save(terminal);
			debug("New terminal " + terminal.getId() + " " + terminal.getName() + " has been created.");
		}
	}

	private void saveUserIfNotExists(List<User> owners) {
		if (owners == null || owners.isEmpty())
			return;

		for (User owner : owners) {
			// Owners are matched by id through DataProvider and saved one at a time.
			if (DataProvider.get().getUserById(owner.getId()) != null) {
				continue;
			}

			UserDAO.getInstance().save(owner);
			debug("New user " + owner.getId() + " " + owner.getFirstName() + " has been created.");
		}
	}

	/**
	 * Deserialises the sub-object named field into clazz and stores it under the value its getId
	 * returns, read through a JavaBeans property descriptor. A later object with the same id
	 * replaces the earlier one in the map.
	 */
	private void populateMap(JSONObject ticketJson, String field, Map map, Class clazz) throws Exception {
		if (!ticketJson.has((String) field)) {
			return;
		}

		JSONObject jsonObject = ticketJson.getJSONObject((String) field);

		Object converted = convertJson(jsonObject.toString(), clazz);
		if (converted != null) {
			// The PropertyDescriptor constructor throws IntrospectionException unless the class
			// has both a getter and a setter for "id", and that exception ends the caller's parse.
			PropertyDescriptor descriptor = new PropertyDescriptor("id", converted.getClass());
			Method method = descriptor.getReadMethod();
			map.put(method.invoke(converted), converted);
		}
	}

	/**
	 * This builder's excluder is built from MenuShift.class alone, without the null second
	 * argument most other calls pass.
	 */
	private Object convertJson(String json, Class clazz) throws Exception {
		Object convert = getGsonBuilder().setExclusionStrategies(
				new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class) })
				.create().fromJson(json, clazz);
		return convert;

	}

	/**
	 * A non-combo item becomes a ModifiableTicketItem copy when it is a pizza or has an entry in
	 * the modifier map; every other item passes through unchanged. For example, item A with two
	 * parsed modifiers becomes a copy holding both, and a pizza item with no entry gets a null
	 * list.
	 */
	private void populateTicketItems(Map<String, List<TicketItemModifier>> ticketItemModifiersMap, Ticket ticket) {

		List<TicketItem> ticketItems = new ArrayList<TicketItem>();

		for (TicketItem ticketItem : ticket.getTicketItems()) {
			// Runs for every item, combo ones included, before any copy, so copyProperties carries
			// the converted value across.
			ticketItem.convertCookingInstructionPropertyToList();
			if (ticketItem.isComboItem()) {
				ticketItems.add(ticketItem);
				continue;
			}

			List<TicketItemModifier> ticketItemModifiers = ticketItemModifiersMap.get(ticketItem.getId());
			if (!ticketItem.isPizzaType() && ticketItemModifiers == null) {
				ticketItems.add(ticketItem);
				continue;
			}

			ModifiableTicketItem modifiableTicketItem = new ModifiableTicketItem(ticketItem.getId());
			// Spring's BeanUtils copies matching bean properties except menuItem. The id is set
			// again explicitly on the next line.
			BeanUtils.copyProperties(ticketItem, modifiableTicketItem, new String[] { "menuItem" });
			modifiableTicketItem.setId(ticketItem.getId());
			modifiableTicketItem.setTicketItemModifiers(ticketItemModifiers);

			ticketItems.add(modifiableTicketItem);
		}

		ticket.setTicketItems(ticketItems);
	}

	/**
	 * Replaces each combo item with a ComboTicketItem holding the children and modifiers keyed by
	 * its id. Each of those lists is set to null when it is missing or empty.
	 */
	private void populateComboTicketItems(Map<String, List<TicketItem>> comboTicketItemsMap,
			Map<String, List<TicketItemModifier>> ticketItemModifiersMap, Ticket ticket) {
		List<TicketItem> ticketItems = new ArrayList<TicketItem>();

		for (TicketItem ticketItem : ticket.getTicketItems()) {
			if (ticketItem.isComboItem()) {
				// Replace TicketItem of combo item with ComboTicketItem
				ComboTicketItem comboTicketItem = new ComboTicketItem(ticketItem.getId());
				BeanUtils.copyProperties(ticketItem, comboTicketItem, new String[] { "menuItem" });

				List<TicketItem> childTicketItems = comboTicketItemsMap.get(ticketItem.getId());
				if (childTicketItems != null && childTicketItems.size() > 0) {
					comboTicketItem.setComboItems(childTicketItems);
				} else {
					comboTicketItem.setComboItems(null);
				}

				List<TicketItemModifier> ticketItemModifiers = ticketItemModifiersMap.get(ticketItem.getId());
				if (ticketItemModifiers != null && !ticketItemModifiers.isEmpty()) {
					comboTicketItem.setTicketItemModifiers(ticketItemModifiers);
				} else {
					comboTicketItem.setTicketItemModifiers(null);
				}

				ticketItems.add(comboTicketItem);
			} else {
				ticketItems.add(ticketItem);
			}
			ticket.setTicketItems(ticketItems);
		}
	}

	/**
	 * Sets the size modifier on every item whose id has one in the map. Other items keep whatever
	 * Gson gave them.
	 */
	private void populatePizzaSizeModifier(Map<String, TicketItemModifier> pizzaTicketItemModifiersMap, Ticket ticket) {
		for (TicketItem sizeModifier : ticket.getTicketItems()) {
			TicketItemModifier pizzaSizeModifier = pizzaTicketItemModifiersMap.get(sizeModifier.getId());
			if (pizzaSizeModifier != null) {
				sizeModifier.setSizeModifier(pizzaSizeModifier);
			}
		}
	}

	/**
	 * Walks "ticketItems" and, for each item with a "ticketItemModifiers" array, adds the parsed
	 * modifiers under the item's TicketItem.PROP_ID value. getString throws if such an item lacks
	 * that key.
	 */
	public static void populateTicketItemModifiers(JSONObject ticketJson,
			Map<String, List<TicketItemModifier>> ticketItemModifiersMap) throws NoSuchFieldException, ClassNotFoundException {
		if (!ticketJson.has("ticketItems")) {
			return;
		}

		JSONArray itemsJArray = ticketJson.getJSONArray("ticketItems");

		for (int i = 0; i < itemsJArray.length(); i++) {
			JSONObject itemJson = itemsJArray.getJSONObject(i);
			if (!itemJson.has("ticketItemModifiers"))
				continue;

			populateTicketItemModifiersToMap(itemJson.getString(TicketItem.PROP_ID), ticketItemModifiersMap,
					itemJson.getJSONArray("ticketItemModifiers"));
		}
	}

	/**
	 * Same walk for "sizeModifier" objects, collecting at most one per item id.
	 */
	public static void populatePizzaTicketItemModifiers(JSONObject ticketJson,
			Map<String, TicketItemModifier> pizzaTicketItemModifiersMap) throws NoSuchFieldException, ClassNotFoundException {
		if (!ticketJson.has("ticketItems")) {
			return;
		}

		JSONArray itemsJArray = ticketJson.getJSONArray("ticketItems");

		for (int i = 0; i < itemsJArray.length(); i++) {
			JSONObject itemJson = itemsJArray.getJSONObject(i);
			if (!itemJson.has("sizeModifier"))
				continue;

			populateSizeModifierToMap(itemJson.getString(TicketItem.PROP_ID), pizzaTicketItemModifiersMap,
					itemJson.getJSONObject("sizeModifier"));
		}
	}

	/**
	 * Same walk for "comboItems" arrays, collecting the child items under the combo item's id.
	 */
	public static void populateComboTicketItems(JSONObject ticketJson, 
			Map<String, List<TicketItem>> comboTicketItemsMap)
			throws NoSuchFieldException, ClassNotFoundException {
		if (!ticketJson.has("ticketItems"))
			return;

		JSONArray itemsJArray = ticketJson.getJSONArray("ticketItems");
		for (int i = 0; i < itemsJArray.length(); i++) {
			JSONObject itemJson = itemsJArray.getJSONObject(i);
			if (!itemJson.has("comboItems"))
				continue;

			populateComboTicketItemToMap(itemJson.getString(TicketItem.PROP_ID), comboTicketItemsMap,
					itemJson.getJSONArray("comboItems"));
		}
	}

	/**
	 * Appends parsed modifiers to the list for ticketItemId, creating the list if it is missing. A
	 * null or empty array still registers an empty list, so populateTicketItems will wrap that
	 * item as a ModifiableTicketItem.
	 */
	private static void populateTicketItemModifiersToMap(String ticketItemId,
			Map<String, List<TicketItemModifier>> ticketItemModifiersMap, JSONArray modifiersArray) throws NoSuchFieldException, ClassNotFoundException {

		if (modifiersArray == null || modifiersArray.length() == 0) {
			List<TicketItemModifier> existingModifiers = ticketItemModifiersMap.get(ticketItemId);
			if (existingModifiers == null) {
				existingModifiers = new ArrayList<TicketItemModifier>();
				ticketItemModifiersMap.put(ticketItemId, existingModifiers);
			}
			return;
		}

		for (int i = 0; i < modifiersArray.length(); i++) {
			JSONObject modifierJson = modifiersArray.getJSONObject(i);
			TicketItemModifier ticketItemModifier = (TicketItemModifier) getGsonBuilder().setExclusionStrategies(
					new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) })
					.create().fromJson(modifierJson.toString(), TicketItemModifier.class);

			// With no id passed in, the first modifier that names its ticket item supplies the id,
			// and that id is kept for the rest of the array.
			if (ticketItemId == null && ticketItemModifier.getTicketItem() != null) {
				ticketItemId = ticketItemModifier.getTicketItem().getId();
			}

			// A modifier with no id from either source is parsed and then dropped.
			if (ticketItemId == null)
				continue;

			List<TicketItemModifier> existingModifiers = ticketItemModifiersMap.get(ticketItemId);
			if (existingModifiers == null) {
				existingModifiers = new ArrayList<TicketItemModifier>();
				ticketItemModifiersMap.put(ticketItemId, existingModifiers);
			}
			existingModifiers.add(ticketItemModifier);
		}
	}

	/**
	 * Parses each child of a combo item and appends it under the combo's id. A child with
	 * "ticketItemModifiers" becomes a ModifiableTicketItem; any other child becomes a plain
	 * TicketItem. An empty array adds nothing, which later leaves the combo with null children.
	 */
	private static void populateComboTicketItemToMap(String ticketItemId,
			Map<String, List<TicketItem>> comboTicketItemsMap, JSONArray comboItemsArray)
			throws NoSuchFieldException, ClassNotFoundException {

		if (comboItemsArray == null || comboItemsArray.length() == 0) {
			return;
		}

		TicketItem ticketItem = null;
		for (int i = 0; i < comboItemsArray.length(); i++) {
			JSONObject comboItemJson = comboItemsArray.getJSONObject(i);
			if (comboItemJson.has("ticketItemModifiers")) {
				ticketItem = (ModifiableTicketItem) getGsonBuilder().setExclusionStrategies(
						new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) })
						.create().fromJson(comboItemJson.toString(), ModifiableTicketItem.class);
			} else {
				ticketItem = (TicketItem) getGsonBuilder().setExclusionStrategies(
				new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) })
						.create().fromJson(comboItemJson.toString(), TicketItem.class);
			}

			// With a null id the child is still parsed, but it is not stored.
			if (ticketItemId == null) {
				continue;
			}

			List<TicketItem> existingComboTicketItems = comboTicketItemsMap.get(ticketItemId);
			if (existingComboTicketItems == null) {
				existingComboTicketItems = new ArrayList<TicketItem>();
				comboTicketItemsMap.put(ticketItemId, existingComboTicketItems);
			}
			existingComboTicketItems.add(ticketItem);
		}
	}

	/**
	 * Stores the parsed size modifier only when the id has none yet, so the first one wins. Null
	 * or empty objects are ignored.
	 */
	private static void populateSizeModifierToMap(String ticketItemId, Map<String, TicketItemModifier> ticketItemModifiersMap,
			JSONObject sizeModifierJson) throws NoSuchFieldException, ClassNotFoundException {

		if (sizeModifierJson == null || sizeModifierJson.length() == 0) {
			return;
		}

		TicketItemModifier sizeModifier = (TicketItemModifier) getGsonBuilder().setExclusionStrategies(
				new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) })
				.create().fromJson(sizeModifierJson.toString(), TicketItemModifier.class);

		if (ticketItemId == null) {
			return;
		}

		TicketItemModifier existingModifiers = ticketItemModifiersMap.get(ticketItemId);
		if (existingModifiers == null) {
			ticketItemModifiersMap.put(ticketItemId, sizeModifier);
		}
	}

	/**
	 * Hands each ticket to TicketDataServiceDao one at a time. A null list does nothing, and an
	 * exception stops the remaining tickets.
	 */
	public void saveOrUpdateTickets(List<Ticket> tickets, boolean shouldPublishMqtt, boolean syncData) throws Exception {
		if (tickets == null)
			return;

		for (Ticket ticket : tickets) {
			TicketDataServiceDao.get().saveOrUpdateTicket(ticket, shouldPublishMqtt, syncData);
		}
	}

	/**
	 * Picks the outlet from the body's "deviceId" and saves every drawer in it under that outlet.
	 */
	public void saveOrUpdateCashDrawers(String cashDrawers) {
		String outletId = getOutletId(cashDrawers);
		saveOrUpdateCashDrawers(cashDrawers, outletId);
	}

	/**
	 * With no deviceId, or no terminal with that key, the restaurant's default outlet is used;
	 * otherwise the matching terminal's outlet.
	 */
	private String getOutletId(String cashDrawers) {
		JSONObject jsonObject = new JSONObject(cashDrawers);
		String deviceId = jsonObject.has("deviceId") ? jsonObject.getString("deviceId") : null;
		if (StringUtils.isEmpty(deviceId)) {
			return StoreDAO.getRestaurant().getDefaultOutletId();
		}

		Terminal terminal = TerminalDAO.getInstance().getByTerminalKey(deviceId);
		if (terminal == null) {
			return StoreDAO.getRestaurant().getDefaultOutletId();
		}
		return terminal.getOutletId();
	}

	/**
	 * Saves each drawer in "data" with update on and its outlet forced to outletId. Then, if
	 * "linkedData" holds a terminal, copies its assigned user and current drawer onto the stored
	 * terminal. Any failure is logged and rethrown as a RuntimeException.
	 */
	public void saveOrUpdateCashDrawers(String cashDrawers, String outletId) {
		try {
			JSONObject data = new JSONObject(cashDrawers);
			JSONArray cashDrawersArray = data.getJSONArray("data");
			if (cashDrawersArray != null && cashDrawersArray.length() > 0) {
				List<CashDrawer> allCashDrawerList = new ArrayList<CashDrawer>();
				for (int i = 0; i < cashDrawersArray.length(); i++) {
					JSONObject json = cashDrawersArray.getJSONObject(i);
					CashDrawer drawer = (CashDrawer) getGsonBuilder().setExclusionStrategies(
							new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class) })
							.create().fromJson(json.toString(), CashDrawer.class);
					if (drawer != null) {
						allCashDrawerList.add(drawer);
					}
				}

				// All elements are parsed before the first save, so a malformed element aborts
				// before anything is written.
				for (CashDrawer drawer : allCashDrawerList) {
					drawer.setOutletId(outletId);
					saveOrUpdateCashDrawer(drawer, true);
				}
			}

			JSONObject linkedData = data.has("linkedData") ? data.getJSONObject("linkedData") : null;
			if (linkedData != null) {
				Terminal terminal = (Terminal) getGsonBuilder().setExclusionStrategies(
						new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class) })
						.create()
						.fromJson(linkedData.toString(), Terminal.class);
				// Only those two fields move onto the stored terminal; a terminal not found in the
				// database is ignored.
				if (terminal != null) {
					Terminal savedTerminal = TerminalDAO.getInstance().get(terminal.getId());
					if (savedTerminal != null) {
						savedTerminal.setAssignedUser(terminal.getAssignedUser());
						savedTerminal.setCurrentCashDrawer(terminal.getCurrentCashDrawer());
						TerminalDAO.getInstance().update(savedTerminal);
					}
				}
			}
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Used for drawers found on ticket transactions; with update false, an existing drawer row
	 * keeps its stored values.
	 */
	private void saveOrUpdateCashDrawer(CashDrawer cashDrawer) {
		saveOrUpdateCashDrawer(cashDrawer, false);
	}

	/**
	 * Inserts a new drawer. For an existing one, it overwrites the row only when update is true,
	 * and it always refreshes the terminal link in the same transaction. The current store session
	 * is attached first on every path.
	 */
	private void saveOrUpdateCashDrawer(CashDrawer cashDrawer, boolean update) {
		Session session = null;
		Transaction transaction = null;
		CashDrawerDAO dao = CashDrawerDAO.getInstance();
		try {
			session = dao.createNewSession();
			transaction = session.beginTransaction();
			cashDrawer.setStoreSession(StoreUtil.getCurrentStoreSession());
			CashDrawer dbDrawer = CashDrawerDAO.getInstance().get(cashDrawer.getId());
			if (dbDrawer == null) {
				dao.save(cashDrawer);
				debug("New cash drawer " + cashDrawer.getId() + ", asssignd user " + cashDrawer.getAssignedUserId()
						+ " has been created.");
			} else {
				if(update){
					// The stored version is copied so the update matches the row's current
					// version.
					cashDrawer.setVersion(dbDrawer.getVersion());
					dao.update(cashDrawer);
				}
				
				// Runs only for drawers already stored; a newly inserted drawer does not touch its
				// terminal here.
				updateTerminal(session, cashDrawer.getTerminalId(), cashDrawer.getAssignedUser(), cashDrawer);
				
			}
			transaction.commit();
		} catch (Exception e) {
			if (transaction != null) {
				transaction.rollback();
			}
			// Rethrown after rollback; the finally block closes the session either way.
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * Links the terminal to the drawer and its user and marks the terminal active. When the
	 * incoming drawer is closed and is the terminal's current drawer, both links are cleared
	 * instead. For example, closing drawer D on terminal T whose current drawer is D leaves T with
	 * no user and no drawer. A missing terminal is skipped.
	 */
	private static void updateTerminal(Session session, Integer terminalId, User assignedUser, CashDrawer cashdrawer) {
		TerminalDAO terminalDAO = new TerminalDAO();
		Terminal terminal = terminalDAO.get(terminalId, session);
		if (terminal != null) {
			CashDrawer existingCashDrawer = terminal.getCurrentCashDrawer();
			// Drawers are compared by id, so a different object with the same id counts as the
			// current drawer.
			if (cashdrawer.isClosed() && existingCashDrawer != null && existingCashDrawer.getId().equals(cashdrawer.getId())) {
				assignedUser = null;
				cashdrawer = null;
			}
			terminal.setAssignedUser(assignedUser);
			terminal.setCurrentCashDrawer(cashdrawer);
			terminal.setActive(true);
			terminalDAO.saveOrUpdate(terminal, session);
		}
	}

	/**
	 * Same instance as getInstance.
	 */
	public static BaseDataServiceDao get() {
		return getInstance();
	}

	/**
	 * Menu items take the child-aware menu-item path; groups and categories below use the generic
	 * reflective path.
	 */
	public void saveOrUpdateMenuItems(String menuItems) throws Exception {
		saveOrUpdateMenuItemDataList(menuItems, MenuItem.class);
	}

	public void saveOrUpdateMenuGroups(String menuGroups) throws Exception {
		saveOrUpdateDataList(menuGroups, MenuGroup.class);
	}

	public void saveOrUpdateMenuCategories(String menuCategories) throws Exception {
		saveOrUpdateDataList(menuCategories, MenuCategory.class);
	}

	/**
	 * For a terminal already stored, only name, active flag, department and cash-drawer flag are
	 * updated and its other fields stay; an unknown terminal is saved whole.
	 */
	public void saveOrUpdateTerminals(String terminalTxt) throws Exception {
		List<Terminal> terminals = (List<Terminal>) getDataListFromJson(terminalTxt, Terminal.class);

		if (terminals == null || terminals.size() <= 0)
			return;

		for (Terminal terminal : terminals) {
			Terminal dbTerminal = TerminalDAO.getInstance().get(terminal.getId());

			if (dbTerminal != null) {
				dbTerminal.setName(terminal.getName());
				dbTerminal.setActive(terminal.isActive());
				dbTerminal.setDepartmentId(terminal.getDepartmentId());
				dbTerminal.setHasCashDrawer(terminal.isHasCashDrawer());
				TerminalDAO.getInstance().update(dbTerminal);
			} else {
				TerminalDAO.getInstance().save(terminal);
			}
		}
	}

	/**
	 * Each item is saved in its own transaction with both stamping flags off. A failing item stops
	 * the later ones, while earlier ones stay committed.
	 */
	public void saveOrUpdateMenuItemDataList(String json, Class clazz) throws Exception {
		List dataList = getDataListFromJson(json, clazz);
		if (dataList == null)
			return;
		for (Object object : dataList) {
			MenuItem mi = (MenuItem) object;
			saveOrUpdateMenuItems(Arrays.asList(mi), false, false);
		}
	}

	/**
	 * Runs the session overload inside one transaction. TerminalDAO only supplies and closes the
	 * session, so clazz can be any mapped class. Returns null when "data" is empty.
	 */
	public List saveOrUpdateDataList(String json, Class clazz) throws Exception {
		TerminalDAO terminalDAO = new TerminalDAO();
		Session session = null;
		Transaction transaction = null;
		try {
			session = terminalDAO.createNewSession();
			transaction = session.beginTransaction();

			List list = saveOrUpdateDataList(json, clazz, session);

			transaction.commit();

			return list;
		} catch (Exception e) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw e;
		} finally {
			terminalDAO.closeSession(session);
		}
	}

	/**
	 * For each object, reads its id by reflection, inserts the object when no row exists,
	 * otherwise copies the stored version onto it and updates. The class needs an id property and
	 * a version property whose getter returns a long.
	 */
	public List saveOrUpdateDataList(String json, Class clazz, Session session) throws Exception {
		List dataList = getDataListFromJson(json, clazz);
		if (dataList == null)
			return null;
		for (Object object : dataList) {
			PropertyDescriptor pd = new PropertyDescriptor("id", object.getClass());
			Method m1 = pd.getReadMethod();
			Object id = m1.invoke(object);

			// Existence is checked in a separate short-lived session, not in the session passed
			// in.
			Object data = getExistingData(object.getClass(), id);
			if (data == null) {
				session.save(object);
			} else {
				pd = new PropertyDescriptor("version", object.getClass());

				Method readMethod = pd.getReadMethod();
				// The cast unboxes the version, so a null stored version throws here.
				long version = (long) readMethod.invoke(data);

				Method writeMethod = pd.getWriteMethod();
				writeMethod.invoke(object, version);

				session.update(object);
			}
		}

		return dataList;
	}

	/**
	 * Loads by id with a Criteria query; Hibernate's uniqueResult throws when more than one row
	 * matches.
	 */
	private Object getExistingData(Class<? extends Object> clazz, Object id) {
		TerminalDAO terminalDAO = new TerminalDAO();
		Session session = null;

		try {
			session = terminalDAO.createNewSession();

			Criteria criteria = session.createCriteria(clazz);
			criteria.add(Restrictions.eq("id", id));
			Object data = criteria.uniqueResult();

			return data;

		} finally {
			terminalDAO.closeSession(session);
		}
	}

	/**
	 * Returns null, not an empty list, when "data" is empty, and throws when it is missing.
	 * Elements are converted in order, and null results are kept in the list.
	 */
	public List getDataListFromJson(String json, Class clazz) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray(DATA);

		if (jsonArray == null || jsonArray.length() == 0)
			return null;

		List dataList = new ArrayList();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = jsonArray.getJSONObject(i);
			Object object = toObject(o, clazz);
			dataList.add(object);
		}

		return dataList;
	}

	/**
	 * Applies the same builder and MenuShift excluder that the list helpers use.
	 */
	public Object toObject(JSONObject jsonObject, Class<?> clazz) throws Exception {
		return getGsonBuilder().setExclusionStrategies(
				new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class) })
				.create().fromJson(jsonObject.toString(), clazz);
	}

	private void debug(String msg) {
		PosLog.debug(getClass(), msg);
	}

	/**
	 * First makes sure each referenced menu item exists locally, fetching missing ones from
	 * PosWebService and saving them. Then, in one transaction, it inserts each inventory
	 * transaction not already stored and adjusts stock for it. Transactions already stored are
	 * left unchanged.
	 */
	public void saveOrUpdateInventoryTransactions(List<InventoryTransaction> inventoryTransactions,
			boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (inventoryTransactions == null || inventoryTransactions.isEmpty())
			return;

		for (InventoryTransaction iTransaction : inventoryTransactions) {
			String id = iTransaction.getMenuItem().getId();
			MenuItem menuItem = MenuItemDAO.getInstance().get(id);
			if (menuItem == null) {
				List<MenuItem> menuItems = PosWebService.get().getMenuItemsById(id);
				saveOrUpdateMenuItems(menuItems, updateLastUpdateTime, updateSyncTime);
			}
		}

		InventoryTransactionDAO dao = new InventoryTransactionDAO();
		Session session = null;
		Transaction transaction = null;
		// Holds one menu item object per id for this batch, so several transactions for the same
		// item share the first object seen.
		Map<String, MenuItem> menuItemMap = new HashMap<String, MenuItem>();
		try {
			session = dao.createNewSession();
			transaction = session.beginTransaction();
			for (InventoryTransaction inventoryTransaction : inventoryTransactions) {
				PosLog.debug(getClass(), "Saving inventory transaction " + inventoryTransaction.getId());
				// Reuse the cached menu item instance for a menu item id seen before;
				// otherwise verify the menu item exists in db and cache this instance.
				MenuItem menuItem = inventoryTransaction.getMenuItem();
				if (menuItem != null) {
					String menuItemId = menuItem.getId();
					MenuItem cachedMenuItem = menuItemMap.get(menuItemId);
					if (cachedMenuItem != null) {
						inventoryTransaction.setMenuItem(cachedMenuItem);
					} else if (StringUtils.isNotBlank(menuItemId)) {
						// The database is checked again after the fetch above; a transaction whose
						// item is still not stored is skipped with a debug line, not failed.
						if (MenuItemDAO.getInstance().get(menuItemId) == null) {
							PosLog.debug(getClass(), "Saving inventory transaction " + inventoryTransaction.getId()
									+ " faild due to menuitem does not exist in db for id " + menuItemId);
							continue;
						} else {
							// The incoming item object is initialized and cached, not the one read
							// from the database.
							MenuItemDAO.getInstance().initialize(menuItem);
							menuItemMap.put(menuItemId, menuItem);
						}
					}
				}

				InventoryTransaction existing = null;
				// An empty id skips the lookup and the transaction is treated as new.
				if (StringUtils.isNotEmpty(inventoryTransaction.getId()))
					existing = dao.get(inventoryTransaction.getId(), session);
				// Stock is adjusted only for new transactions, so sending the same transaction
				// twice does not count it twice.
				if (existing == null) {
					inventoryTransaction.setUpdateLastUpdateTime(updateLastUpdateTime);
					inventoryTransaction.setUpdateSyncTime(updateSyncTime);
					dao.save(inventoryTransaction, session);
					dao.adjustInventoryStock(inventoryTransaction, session);
				}
			}
			transaction.commit();
			debug("Successfully inventory adjusted");
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * Each modifier gets its own session and transaction. Its pizza prices, multiplier prices and
	 * groups are detached, the modifier row is saved or versioned, then each child list is saved
	 * or versioned against the stored copy and reattached before saveOrUpdate. For example, a
	 * multiplier price already in the stored list takes its version, and one not found there is
	 * inserted.
	 */
	public void saveOrUpdateMenuModifiers(List<MenuModifier> modifiers, boolean updateLastUpdateTime,
			boolean updateSyncTime) throws Exception {
		if (modifiers == null || modifiers.isEmpty())
			return;

		MenuModifierDAO modifierDao = MenuModifierDAO.getInstance();
		for (MenuModifier modifier : modifiers) {
			// The stored copy is fully loaded before the session opens, so its child lists are
			// available for matching.
			MenuModifier exist = modifierDao.loadFullModifier(modifier.getId());

			try (Session session = modifierDao.createNewSession();) {
				Transaction transaction = session.beginTransaction();

				List<PizzaModifierPrice> savePizzaModifierPriceList = modifier.getPizzaModifierPriceList();
				List<ModifierMultiplierPrice> saveMultiplierPriceList = modifier.getMultiplierPriceList();
				List<ModifierGroup> saveModifierGroups = modifier.getModifierGroups();

				modifier.setUpdateLastUpdateTime(updateLastUpdateTime);
				modifier.setUpdateSyncTime(updateSyncTime);

				// The children are detached so the save-or-version step below deals only with the
				// modifier row.
				modifier.setPizzaModifierPriceList(null);
				modifier.setMultiplierPriceList(null);
				modifier.setModifierGroups(null);

				saveOrUpdateVerMenuModifier(session, modifier, exist);

				saveOrUpdatePizzaModifierPrice(session, exist, savePizzaModifierPriceList);

				saveOrUpdateModifierMultiplierPrice(session, modifier, exist, saveMultiplierPriceList);

				saveOrUpdateModifierGroup(session, exist, saveModifierGroups, updateLastUpdateTime, updateSyncTime);

				modifier.setPizzaModifierPriceList(savePizzaModifierPriceList);
				modifier.setMultiplierPriceList(saveMultiplierPriceList);
				modifier.setModifierGroups(saveModifierGroups);

				modifierDao.saveOrUpdate(modifier, session);

				transaction.commit();
			}
		}
	}

	/**
	 * Passes every incoming group on with the stored modifier's groups. With no stored modifier
	 * that list is null, and each group is then checked against the database.
	 */
	private void saveOrUpdateModifierGroup(Session session, MenuModifier modifier, List<ModifierGroup> modifierGroups,
			boolean updateLastUpdateTime, boolean updateSyncTime) {
		if (modifierGroups == null)
			return;

		List<ModifierGroup> exisingModifierGroups = null;
		if (modifier != null) {
			exisingModifierGroups = modifier.getModifierGroups();
		}

		for (ModifierGroup modifierGroup : modifierGroups) {
			saveOrUpdateModifierGroup(session, modifierGroup, exisingModifierGroups, updateLastUpdateTime,
					updateSyncTime);
		}
	}

	/**
	 * Finds the group in the stored list by equals. A match gives its version; no match, or an
	 * empty list, falls back to a database lookup by id. A null element at the matched index is
	 * treated as new and saved.
	 */
	private void saveOrUpdateModifierGroup(Session session, ModifierGroup modifierGroup,
			List<ModifierGroup> existingModifierGroups, boolean updateLastUpdateTime, boolean updateSyncTime) {
		ModifierGroupDAO modifierGroupDao = new ModifierGroupDAO();
		ModifierGroup existingModifierGroup = null;
		modifierGroup.setUpdateLastUpdateTime(updateLastUpdateTime);
		modifierGroup.setUpdateSyncTime(updateSyncTime);

		if (existingModifierGroups == null || existingModifierGroups.isEmpty()) {
			saveOrSetVersionModifierGroup(session, modifierGroup, modifierGroupDao);
		} else {
			int index = existingModifierGroups.indexOf(modifierGroup);
			if (index != -1) {
				existingModifierGroup = existingModifierGroups.get(index);
				if (existingModifierGroup == null) {
					modifierGroupDao.save(modifierGroup, session);
				} else {
					modifierGroup.setVersion(existingModifierGroup.getVersion());
				}
			} else {
				saveOrSetVersionModifierGroup(session, modifierGroup, modifierGroupDao);
			}
		}
	}

	/**
	 * Inserts the group when no row has its id, otherwise copies the stored version.
	 */
	private void saveOrSetVersionModifierGroup(Session session, ModifierGroup modifierGroup,
			ModifierGroupDAO modifierGroupDao) {
		ModifierGroup dbModifierGroup = modifierGroupDao.get(modifierGroup.getId(), session);
		if (dbModifierGroup == null) {
			modifierGroupDao.save(modifierGroup, session);
		} else {
			modifierGroup.setVersion(dbModifierGroup.getVersion());
		}
	}

	private void saveOrUpdatePizzaModifierPriceList(Session session, MenuModifier menuModifier,
			List<PizzaModifierPrice> pizzaModifierPriceList) {
		if (pizzaModifierPriceList == null) {
			return;
		}

		for (PizzaModifierPrice modifierPrice : pizzaModifierPriceList) {
			PizzaModifierPrice existing = PizzaModifierPriceDAO.getInstance().get(modifierPrice.getId(), session);
			List<ModifierMultiplierPrice> multiplierPriceList = modifierPrice.getMultiplierPriceList();
			modifierPrice.setMultiplierPriceList(null);
			saveOrUpdateVerPizzaModifierPrice(session, modifierPrice, existing);
			if (multiplierPriceList != null) {
				saveOrUpdateModifierMultiplierPrice(session, modifierPrice, existing, multiplierPriceList);
				modifierPrice.setMultiplierPriceList(multiplierPriceList);
			}
		}
	}

	/**
	 * A price with no stored copy is inserted; otherwise it only takes the stored version.
	 */
	private void saveOrUpdateVerPizzaModifierPrice(Session session, PizzaModifierPrice modifierPrice,
			PizzaModifierPrice existing) {
		if (existing == null) {
			PizzaModifierPriceDAO.getInstance().save(modifierPrice, session);
		} else {
			modifierPrice.setVersion(existing.getVersion());
		}
	}

	/**
	 * Links each multiplier price to the pizza price's id, then saves or versions it against the
	 * stored pizza price's multiplier list.
	 */
	private void saveOrUpdateModifierMultiplierPrice(Session session, PizzaModifierPrice existingModifierPrice,
			PizzaModifierPrice mPizzaModifierPrice, List<ModifierMultiplierPrice> saveMultiplierPriceList) {
		List<ModifierMultiplierPrice> existingMultiplierPriceList = null;
		if (mPizzaModifierPrice != null) {
			existingMultiplierPriceList = mPizzaModifierPrice.getMultiplierPriceList();
		}

		for (ModifierMultiplierPrice modifierMultiplierPrice : saveMultiplierPriceList) {
			modifierMultiplierPrice.setPizzaModifierPriceId(existingModifierPrice.getId());
			saveOrUpdateModifierMultiplierPrice(session, modifierMultiplierPrice, existingMultiplierPriceList);
		}
	}

	/**
	 * Links each multiplier price to the modifier's id, then saves or versions it against the
	 * stored modifier's multiplier list.
	 */
	private void saveOrUpdateModifierMultiplierPrice(Session session, MenuModifier menuModifier,
			MenuModifier mMenuModifier, List<ModifierMultiplierPrice> saveModifierMultiplierPriceList) {
		if (saveModifierMultiplierPriceList == null)
			return;

		List<ModifierMultiplierPrice> existingModifierMultiplierPriceList = null;
		if (mMenuModifier != null) {
			existingModifierMultiplierPriceList = mMenuModifier.getMultiplierPriceList();
		}

		for (ModifierMultiplierPrice modifierMultiplierPrice : saveModifierMultiplierPriceList) {
			modifierMultiplierPrice.setModifierId(menuModifier.getId());
			saveOrUpdateModifierMultiplierPrice(session, modifierMultiplierPrice, existingModifierMultiplierPriceList);
		}
	}

	/**
	 * For each pizza price, looks up the stored copy, detaches its multiplier list, saves or
	 * versions the price, then handles the multipliers and reattaches them.
	 */
	private void saveOrUpdatePizzaModifierPrice(Session session, MenuModifier menuModifier,
			List<PizzaModifierPrice> saveModifier) {

		if (saveModifier == null)
			return;

		for (PizzaModifierPrice modifierPrice : saveModifier) {
			PizzaModifierPrice existing = PizzaModifierPriceDAO.getInstance().get(modifierPrice.getId());

			List<ModifierMultiplierPrice> multiplierPriceList = modifierPrice.getMultiplierPriceList();
			modifierPrice.setMultiplierPriceList(null);

			saveOrUpdateVerPizzaModifierPrice(session, modifierPrice, existing);
			if (multiplierPriceList != null) {
				saveOrUpdateModifierMultiplierPrice(session, modifierPrice, existing, multiplierPriceList);
				modifierPrice.setMultiplierPriceList(multiplierPriceList);
			}
		}
	}

	/**
	 * Saves or versions one multiplier price. With no stored list it is inserted at version 0;
	 * otherwise an equals match gives the stored version and no match inserts it. Unlike groups,
	 * there is no per-row database lookup.
	 */
	private void saveOrUpdateModifierMultiplierPrice(Session session, ModifierMultiplierPrice modifierMultiplierPrice,
			List<ModifierMultiplierPrice> existingModifierMultiplierPriceList) {
		ModifierMultiplierPriceDAO multiplierPriceDao = new ModifierMultiplierPriceDAO();
		ModifierMultiplierPrice existingMuliplierPrice = null;

		if (existingModifierMultiplierPriceList == null || existingModifierMultiplierPriceList.isEmpty()) {
			// Reset so the inserted row starts at version 0 whatever version the JSON carried.
			modifierMultiplierPrice.setVersion(0L);
			multiplierPriceDao.save(modifierMultiplierPrice, session);
		} else {
			int index = existingModifierMultiplierPriceList.indexOf(modifierMultiplierPrice);
			if (index != -1) {
				existingMuliplierPrice = existingModifierMultiplierPriceList.get(index);
				if (existingMuliplierPrice == null) {
					multiplierPriceDao.save(modifierMultiplierPrice, session);
				} else {
					modifierMultiplierPrice.setVersion(existingMuliplierPrice.getVersion());
				}
			} else {
				multiplierPriceDao.save(modifierMultiplierPrice, session);
			}
		}
	}

	/**
	 * Inserts a modifier with no stored copy; otherwise copies the stored version so the later
	 * saveOrUpdate updates that row.
	 */
	private void saveOrUpdateVerMenuModifier(Session session, MenuModifier menuModifier, MenuModifier mMenuModifier) {
		if (mMenuModifier == null) {
			MenuModifierDAO.getInstance().save(menuModifier, session);
		} else {
			menuModifier.setVersion(mMenuModifier.getVersion());
		}
	}

	/**
	 * Splits the users into root and non-root users and saves the roots first, in their own
	 * committed transaction, before the rest.
	 */
	public void saveOrUpdateUsers(List<User> users, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (users == null || users.isEmpty())
			return;

		List<User> rootList = new ArrayList<User>();
		List<User> userList = new ArrayList<User>();
		UserDAO dao = UserDAO.getInstance();
		for (User user : users) {
			if (user.isRoot()) {
				rootList.add(user);
			} else {
				userList.add(user);
			}
		}

		saveUser(rootList, updateLastUpdateTime, updateSyncTime, dao);
		saveUser(userList, updateLastUpdateTime, updateSyncTime, dao);
	}

	/**
	 * In one transaction, skips each user whose stored copy is not older, keeps the stored
	 * clock-in state when last-update stamping is off, then saves or versions the user and calls
	 * saveOrUpdate.
	 */
	private void saveUser(List<User> users, boolean updateLastUpdateTime, boolean updateSyncTime, UserDAO dao) {
		if (users == null || users.isEmpty())
			return;

		Transaction transaction = null;
		Session session = null;
		try {
			session = dao.createNewSession();
			transaction = session.beginTransaction();
			for (User user : users) {
				User dbUser = dao.get(user.getId());
				// For example, incoming 10:00 against stored 10:05 is skipped, while 10:10 is
				// saved; a missing date on either side always saves.
				if (dbUser != null && !shouldSave(user.getLastUpdateTime(), dbUser.getLastUpdateTime())) {
					printAreadyUpdated(user.getFullName());
					continue;
				}

				// With last-update stamping off, the stored clock-in time and clocked-in flag
				// replace the incoming values.
				if (!updateLastUpdateTime && dbUser != null) {
					user.setLastClockInTime(dbUser.getLastClockInTime());
					user.setClockedIn(dbUser.getClockedIn());
				}

				saveOrSetVersionUsers(updateLastUpdateTime, updateSyncTime, session, user, dbUser, dao);
				dao.saveOrUpdate(user, session);
			}
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * The parent user is detached for the save-or-version step and put back afterwards, so the
	 * saveOrUpdate that follows still carries it.
	 */
	private void saveOrSetVersionUsers(boolean updateLastUpdateTime, boolean updateSyncTime, Session session, User user,
			User dbUser, UserDAO dao) {
		User parentUser = user.getParentUser();
		user.setUpdateLastUpdateTime(updateLastUpdateTime);
		user.setUpdateSyncTime(updateSyncTime);
		user.setParentUser(null);
		saveOrSetVersionUsers(session, user, dbUser, dao);
		user.setParentUser(parentUser);
	}

	/**
	 * The caller's lookup ran outside this session. When it found nothing, a second lookup inside
	 * the session decides between insert and version.
	 */
	private void saveOrSetVersionUsers(Session session, User user, User dbUser, UserDAO dao) {
		if (dbUser == null) {
			dbUser = dao.get(user.getId(), session);
			if (dbUser == null) {
				dao.save(user, session);
			} else {
				user.setVersion(dbUser.getVersion());
			}
		} else {
			user.setVersion(dbUser.getVersion());
		}
	}

	/**
	 * Saves regular items, then variants, then combo items, each through saveMenuItem with its own
	 * session and transaction. Returns null for a null or empty list.
	 */
	public List<MenuItem> saveOrUpdateMenuItems(List<MenuItem> menuItems, boolean updateLastUpdateTime,
			boolean updateSyncTime) throws Exception {

		if (menuItems == null || menuItems.isEmpty())
			return null;

		List<MenuItem> regularList = new ArrayList<MenuItem>();
		List<MenuItem> variants = new ArrayList<MenuItem>();
		List<MenuItem> comboItems = new ArrayList<MenuItem>();
		List<MenuItem> pizzaItems = new ArrayList<MenuItem>();

		for (MenuItem menuItem : menuItems) {
			// The combo check comes first, so an item that is both a combo and a variant is saved
			// with the combos.
			if (menuItem.isComboItem()) {
				comboItems.add(menuItem);
			} else if (!menuItem.isVariant()) {
				regularList.add(menuItem);
			} else {
				variants.add(menuItem);
			}
		}

		for (MenuItem menuItem : regularList) {
			saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime);
		}

		for (MenuItem menuItem : variants) {
			saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime);
		}

		for (MenuItem menuItem : comboItems) {
			saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime);
		}

		if (pizzaItems.size() == 0)
			return null;
		for (Iterator<MenuItem> iterator = pizzaItems.iterator(); iterator.hasNext();) {
			MenuItem menuItem = (MenuItem) iterator.next();

			saveMenuItem(menuItem, updateLastUpdateTime, updateSyncTime);

			iterator.remove();
		}

		return pizzaItems;
	}

	/**
	 * Skips an item whose stored copy is not older. Otherwise it saves or versions the item and
	 * its children, then calls saveOrUpdate and commits, one item per transaction.
	 * Try-with-resources closes the session even when an exception propagates.
	 */
	private void saveMenuItem(MenuItem menuItem, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (menuItem == null)
			return;

		MenuItemDAO dao = MenuItemDAO.getInstance();
		MenuItem dbMenuItem = dao.get(menuItem.getId());
		if (dbMenuItem != null && !shouldSave(menuItem.getLastUpdateTime(), dbMenuItem.getLastUpdateTime())) {
			printAreadyUpdated(menuItem.getName());
			return;
		}

		try (Session session = dao.createNewSession();) {

			Transaction transaction = session.beginTransaction();

			saveOrSetVersionMenuItem(updateLastUpdateTime, updateSyncTime, session, menuItem, dbMenuItem);

			dao.saveOrUpdate(menuItem, session);

			transaction.commit();

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Snapshots seven child collections, empties them on the item, saves or versions the item and
	 * each child group against the stored item, then appends the snapshots back. Attributes are
	 * not detached; they are handled in place first.
	 */
	private void saveOrSetVersionMenuItem(boolean updateLastUpdateTime, boolean updateSyncTime, Session session,
			MenuItem menuItem, MenuItem dbMenuItem) throws Exception {
		// Loads the stored item's collections so the existing-list comparisons below can read
		// them; for a new item dbMenuItem is null.
		MenuItemDAO.getInstance().initialize(dbMenuItem);

		// copyList returns an empty list for null, so the save loops never receive null from these
		// snapshots.
		List<Discount> menuDiscountList = copyList(menuItem.getDiscounts());
		List<MenuItemModifierSpec> menuItemModiferSpecList = copyList(menuItem.getMenuItemModiferSpecs());
		List<ComboGroup> comboGroupList = copyList(menuItem.getComboGroups());
		List<ComboItem> comboItemList = copyList(menuItem.getComboItems());
		List<PackagingUnit> stockUnitList = copyList(menuItem.getStockUnits());
		List<PizzaPrice> pizzaPriceList = copyList(menuItem.getPizzaPriceList());
		List<MenuItem> variantList = copyList(menuItem.getVariants());

		menuItem.setUpdateLastUpdateTime(updateLastUpdateTime);
		menuItem.setUpdateSyncTime(updateSyncTime);

		// Clearing empties the item's own lists. A null list stays null, and copyList(dest,
		// source) skips null destinations, so nothing is restored into it.
		clearList(menuItem.getDiscounts());
		clearList(menuItem.getMenuItemModiferSpecs());
		clearList(menuItem.getComboGroups());
		clearList(menuItem.getComboItems());
		clearList(menuItem.getStockUnits());
		clearList(menuItem.getPizzaPriceList());
		clearList(menuItem.getVariants());

		saveOrSetVersionAttributes(session, dbMenuItem, menuItem.getAttributes());
		// The item row is saved or versioned before its combo items, which take its id.
		saveOrSetVersionMenuItem(session, menuItem, dbMenuItem);
		// Combo items are matched against dbMenuItem, while menuItem supplies the id each combo
		// item is linked to.
		saveOrSetVersionComboItems(session, menuItem, dbMenuItem, comboItemList);
		saveOrSetVersionDiscounts(session, dbMenuItem, menuDiscountList);
		saveOrSetVersionMenuItemModifierSpecs(session, dbMenuItem, menuItemModiferSpecList, updateLastUpdateTime,
				updateSyncTime);
		saveOrSetVersionComboGroups(session, dbMenuItem, comboGroupList);
		saveOrSetVersionInvStockUnits(session, dbMenuItem, stockUnitList);
		saveOrSetVersionPizzaPrices(session, dbMenuItem, pizzaPriceList);
		// Variants reuse this method with both stamping flags off, inside this item's session and
		// transaction.
		saveOrSetVersionVariants(session, dbMenuItem, variantList);

		// Appends each snapshot back onto the list it was taken from, after all child rows have
		// been handled.
		copyList(menuItem.getDiscounts(), menuDiscountList);
		copyList(menuItem.getMenuItemModiferSpecs(), menuItemModiferSpecList);
		copyList(menuItem.getComboGroups(), comboGroupList);
		copyList(menuItem.getComboItems(), comboItemList);
		copyList(menuItem.getStockUnits(), stockUnitList);
		copyList(menuItem.getPizzaPriceList(), pizzaPriceList);
		copyList(menuItem.getVariants(), variantList);
	}

	/**
	 * Shallow copy that turns null into an empty list.
	 */
	private ArrayList copyList(List source) {
		if (source == null)
			return new ArrayList();

		return new ArrayList(source);
	}

	private void clearList(List source) {
		if (source == null)
			return;

		source.clear();
	}

	/**
	 * Appends source into dest; a null dest is left as it is.
	 */
	private void copyList(List dest, List source) {
		if (dest == null)
			return;

		dest.addAll(source);

	}

	/**
	 * Each variant is skipped when its stored copy is not older; otherwise it goes through the
	 * same detach, save-or-version and restore steps in the parent's session. A variant is
	 * inserted when new, but saveOrUpdate is not called on it here.
	 */
	private void saveOrSetVersionVariants(Session session, MenuItem menuItem, List<MenuItem> variantList)
			throws Exception {
		if (variantList == null)
			return;

		info(variantList.size(), " variants found");
		for (MenuItem menuItem2 : variantList) {
			MenuItem dbMenuItem = MenuItemDAO.getInstance().get(menuItem2.getId());
			if (dbMenuItem != null) {
				if (!shouldSave(menuItem2.getLastUpdateTime(), dbMenuItem.getLastUpdateTime())) {
					printAreadyUpdated(menuItem2.getName());
					continue;
				}
			}

			saveOrSetVersionMenuItem(false, false, session, menuItem2, dbMenuItem);
		}
	}

	/**
	 * When the stored item has no pizza prices, each price is looked up in this session and
	 * evicted if found. Otherwise the lookup is made without the session, and a price found there
	 * only takes the stored version.
	 */
	private void saveOrSetVersionPizzaPrices(Session session, MenuItem menuItem, List<PizzaPrice> pizzaPriceList) {
		if (pizzaPriceList == null)
			return;

		info(pizzaPriceList.size(), " PizzaPrices found");
		List<PizzaPrice> existing = null;
		if (menuItem != null) {
			existing = menuItem.getPizzaPriceList();
		}

		for (PizzaPrice pizzaPrice : pizzaPriceList) {
			PizzaPriceDAO pizzaPriceDao = new PizzaPriceDAO();
			PizzaPrice dbPizzaPrice = null;
			if (existing == null || existing.isEmpty()) {
				dbPizzaPrice = pizzaPriceDao.get(pizzaPrice.getId(), session);

				if (dbPizzaPrice == null) {
					pizzaPriceDao.save(pizzaPrice, session);
				} else {
					// The loaded copy is evicted so the session does not end up with two objects
					// sharing one id when the incoming price is saved later.
					session.evict(dbPizzaPrice);
					pizzaPrice.setVersion(dbPizzaPrice.getVersion());
				}
			} else {
				dbPizzaPrice = pizzaPriceDao.get(pizzaPrice.getId());

				if (dbPizzaPrice != null) {
					pizzaPrice.setVersion(dbPizzaPrice.getVersion());
				} else {
					pizzaPriceDao.save(pizzaPrice, session);
				}
			}
		}
	}

	/**
	 * Stock units follow the same pattern, but a non-empty stored list is matched by equals
	 * instead of being looked up in the database.
	 */
	private void saveOrSetVersionInvStockUnits(Session session, MenuItem menuItem, List<PackagingUnit> stockUnits) {
		if (stockUnits == null)
			return;

		info(stockUnits.size(), " stockUnits found");
		List<PackagingUnit> existing = null;
		if (menuItem != null) {
			existing = menuItem.getStockUnits();
		}

		for (PackagingUnit packagingUnit : stockUnits) {
			PackagingUnitDAO packagingUnitDao = new PackagingUnitDAO();
			PackagingUnit dbPackagingUnit = null;
			if (existing == null || existing.isEmpty()) {
				dbPackagingUnit = packagingUnitDao.get(packagingUnit.getId(), session);

				if (dbPackagingUnit == null) {
					packagingUnitDao.save(packagingUnit, session);
				} else {
					session.evict(dbPackagingUnit);
					packagingUnit.setVersion(dbPackagingUnit.getVersion());
				}
			} else {
				int index = existing.indexOf(packagingUnit);
				if (index != -1) {
					dbPackagingUnit = (PackagingUnit) existing.get(index);
					if (dbPackagingUnit == null) {
						packagingUnitDao.save(packagingUnit, session);

					} else {
						packagingUnit.setVersion(dbPackagingUnit.getVersion());
					}
				} else {
					packagingUnitDao.save(packagingUnit, session);
				}
			}
		}
	}

	/**
	 * Each combo item first gets the parent item's id, then is matched against the stored item's
	 * combo items, with a session lookup and eviction when that list is empty.
	 */
	private void saveOrSetVersionComboItems(Session session, MenuItem menuItem, MenuItem dbMenuItem,
			List<ComboItem> comboItemList) {
		if (comboItemList == null || comboItemList.isEmpty())
			return;

		info(comboItemList.size(), " comboItems found");
		List<ComboItem> existing = null;
		if (dbMenuItem != null) {
			existing = dbMenuItem.getComboItems();
		}

		for (ComboItem comboItem : comboItemList) {
			comboItem.setMenuItemId(menuItem.getId());
			ComboItemDAO comboItemDao = new ComboItemDAO();
			ComboItem dbComboItem = null;
			if (existing == null || existing.isEmpty()) {
				dbComboItem = comboItemDao.get(comboItem.getId(), session);

				if (dbComboItem == null) {
					comboItemDao.save(comboItem, session);
				} else {
					session.evict(dbComboItem);
					comboItem.setVersion(dbComboItem.getVersion());
				}
			} else {
				int index = existing.indexOf(comboItem);
				if (index != -1) {
					dbComboItem = existing.get(index);
					if (dbComboItem == null) {
						comboItemDao.save(comboItem, session);

					} else {
						comboItem.setVersion(dbComboItem.getVersion());
					}
				} else {
					comboItemDao.save(comboItem, session);
				}
			}
		}

	}

	/**
	 * Combo groups of a new item are all inserted. For a stored item, each group is matched
	 * through POSUtil.getFromList, taking the stored version or being inserted.
	 */
	private void saveOrSetVersionComboGroups(Session session, MenuItem dbMenuItem, List<ComboGroup> comboGroupList)
			throws Exception {
		if (comboGroupList == null || comboGroupList.isEmpty())
			return;

		info(comboGroupList.size(), " comboGroup found");
		for (ComboGroup comboGroup : comboGroupList) {
			if (dbMenuItem == null) {
				ComboGroupDAO.getInstance().save(comboGroup, session);
			} else {
				ComboGroup dbComboGroup = (ComboGroup) POSUtil.getFromList(comboGroup, dbMenuItem.getComboGroups());
				if (dbComboGroup != null) {
					comboGroup.setVersion(dbComboGroup.getVersion());
				} else {
					ComboGroupDAO.getInstance().save(comboGroup, session);
				}
			}
		}
	}

	/**
	 * Passes each spec to the public overload together with the stored item's specs, which are
	 * null for a new item.
	 */
	private void saveOrSetVersionMenuItemModifierSpecs(Session session, MenuItem dbMenuItem,
			List<MenuItemModifierSpec> menuItemModiferSpecList, boolean updateLastUpdateTime, boolean updateSyncTime) {
		if (menuItemModiferSpecList == null || menuItemModiferSpecList.isEmpty())
			return;

		info(menuItemModiferSpecList.size(), " menuItemModiferSpec found");
		List<MenuItemModifierSpec> existing = null;
		if (dbMenuItem != null) {
			existing = dbMenuItem.getMenuItemModiferSpecs();
		}

		for (MenuItemModifierSpec menuItemModifierSpec : menuItemModiferSpecList) {
			saveOrSetVersionMenuItemModifierSpecs(session, updateLastUpdateTime, updateSyncTime, existing,
					menuItemModifierSpec);
		}
	}

	/**
	 * Detaches the modifier pages into an ordered set, saves or versions the spec, restores the
	 * pages, and saves or versions each page with its items. Then it matches the spec against the
	 * existing list the same way other children are matched.
	 */
	public void saveOrSetVersionMenuItemModifierSpecs(Session session, boolean updateLastUpdateTime,
			boolean updateSyncTime, List<MenuItemModifierSpec> existing, MenuItemModifierSpec spec) {
		Set<MenuItemModifierPage> modifierPages = new LinkedHashSet<MenuItemModifierPage>();

		if (spec.getModifierPages() != null) {
			modifierPages.addAll(spec.getModifierPages());
			spec.getModifierPages().clear();
		}
		MenuItemModifierSpecDAO specDao = new MenuItemModifierSpecDAO();
		MenuItemModifierSpec dbMenuItemModifierSpec = null;

		spec.setUpdateLastUpdateTime(updateLastUpdateTime);
		spec.setUpdateSyncTime(updateSyncTime);

		// The spec is checked against the database here, before its pages, and is looked up again
		// in the existing-list step further down.
		saveOrSetVersionMenuItemModifierSpec(session, spec);

		if (spec.getModifierPages() != null)
			spec.getModifierPages().addAll(modifierPages);

		if (!(modifierPages == null || modifierPages.isEmpty())) {
			for (MenuItemModifierPage page : modifierPages) {
				saveOrSetVersionMenuItemModiPage(session, page);
			}
		}

		if (existing == null || existing.isEmpty()) {
			dbMenuItemModifierSpec = specDao.get(spec.getId(), session);
			if (dbMenuItemModifierSpec == null) {
				specDao.save(spec, session);
			} else {
				session.evict(dbMenuItemModifierSpec);
				spec.setVersion(dbMenuItemModifierSpec.getVersion());
			}
		} else {
			int index = existing.indexOf(spec);
			if (index != -1) {
				dbMenuItemModifierSpec = existing.get(index);
				if (dbMenuItemModifierSpec == null) {
					specDao.save(spec, session);
				} else {
					spec.setVersion(dbMenuItemModifierSpec.getVersion());
				}
			} else {
				specDao.save(spec, session);
			}
		}
	}

	/**
	 * Detaches the page items, saves or versions the page, saves or versions each item with the
	 * page's id as parent, then appends the items back.
	 */
	public void saveOrSetVersionMenuItemModiPage(Session session, MenuItemModifierPage page) {
		List<MenuItemModifierPageItem> pageItems = copyList(page.getPageItems());

		clearList(page.getPageItems());

		saveOrSetVersionMenuItemModifierPage(session, page);
		saveOrSetVersionMenuItemModifierPageItem(session, page, pageItems);

		copyList(page.getPageItems(), pageItems);
	}

	/**
	 * Each item is looked up in the session; a stored copy is evicted before its version is
	 * copied, and an unknown item is inserted.
	 */
	private void saveOrSetVersionMenuItemModifierPageItem(Session session, MenuItemModifierPage modifierPage,
			List<MenuItemModifierPageItem> menuItemModifierPageItemList) {
		if (menuItemModifierPageItemList == null || menuItemModifierPageItemList.isEmpty())
			return;

		info(menuItemModifierPageItemList.size(), " page items found");
		MenuItemModifierPageItemDAO modifierPageItemDao = new MenuItemModifierPageItemDAO();

		for (MenuItemModifierPageItem menuItemModifierPageItem : menuItemModifierPageItemList) {
			MenuItemModifierPageItem dbMenuItemModifierPageItem = modifierPageItemDao
					.get(menuItemModifierPageItem.getId(), session);
			// The parent page id is set before any save, so a newly inserted item already points
			// at its page.
			menuItemModifierPageItem.setParentPageId(modifierPage.getId());

			if (dbMenuItemModifierPageItem == null) {
				modifierPageItemDao.save(menuItemModifierPageItem, session);
			} else {
				session.evict(dbMenuItemModifierPageItem);
				menuItemModifierPageItem.setVersion(dbMenuItemModifierPageItem.getVersion());
			}
		}
	}

	/**
	 * Inserts the spec, or evicts the stored copy and takes its version.
	 */
	private void saveOrSetVersionMenuItemModifierSpec(Session session, MenuItemModifierSpec modifierSpec) {
		MenuItemModifierSpecDAO specDao = MenuItemModifierSpecDAO.getInstance();

		MenuItemModifierSpec dbMenuItemModifierSpec = specDao.get(modifierSpec.getId(), session);
		if (dbMenuItemModifierSpec == null) {
			specDao.save(modifierSpec, session);
		} else {
			session.evict(dbMenuItemModifierSpec);
			modifierSpec.setVersion(dbMenuItemModifierSpec.getVersion());
		}
	}

	/**
	 * Inserts the page, or evicts the stored copy and takes its version.
	 */
	private void saveOrSetVersionMenuItemModifierPage(Session session, MenuItemModifierPage modifierPage) {
		MenuItemModifierPageDAO modifierPageDao = MenuItemModifierPageDAO.getInstance();
		MenuItemModifierPage dbMenuItemModifierPage = modifierPageDao.get(modifierPage.getId(), session);

		if (dbMenuItemModifierPage == null) {
			modifierPageDao.save(modifierPage, session);
		} else {
			session.evict(dbMenuItemModifierPage);
			modifierPage.setVersion(dbMenuItemModifierPage.getVersion());
		}
	}

	/**
	 * Discounts use the same pattern as stock units: a session lookup when the stored list is
	 * empty, otherwise an equals match against that list, and an insert when nothing matches.
	 */
	private void saveOrSetVersionDiscounts(Session session, MenuItem dbMenuItem, List<Discount> discounts) {
		if (discounts == null || discounts.isEmpty())
			return;

		info(discounts.size(), " discount found");
		List<Discount> existing = null;
		if (dbMenuItem != null) {
			existing = dbMenuItem.getDiscounts();
		}

		for (Discount discount : discounts) {
			DiscountDAO discountDao = new DiscountDAO();
			Discount dbDiscount = null;
			if (existing == null || existing.isEmpty()) {
				dbDiscount = discountDao.get(discount.getId(), session);

				if (dbDiscount == null) {
					discountDao.save(discount, session);
				} else {
					session.evict(dbDiscount);
					discount.setVersion(dbDiscount.getVersion());
				}
			} else {
				int index = existing.indexOf(discount);
				if (index != -1) {
					dbDiscount = existing.get(index);
					if (dbDiscount == null) {
						discountDao.save(discount, session);

					} else {
						discount.setVersion(dbDiscount.getVersion());
					}
				} else {
					discountDao.save(discount, session);
				}
			}
		}
	}

	/**
	 * Attributes are matched against the stored item's list. An attribute not in that list, or any
	 * attribute when the list is empty, is checked in the database by checkAttributeInDb instead
	 * of being inserted outright.
	 */
	private void saveOrSetVersionAttributes(Session session, MenuItem dbMenuItem, List<Attribute> attributes) {
		if (attributes == null || attributes.isEmpty())
			return;

		info(attributes.size(), " attribute found");
		List<Attribute> existing = null;
		if (dbMenuItem != null) {
			existing = dbMenuItem.getAttributes();
		}

		for (Attribute attribute : attributes) {
			AttributeDAO attributeDao = new AttributeDAO();
			Attribute dbAttribute = null;
			if (existing == null || existing.isEmpty()) {
				checkAttributeInDb(session, attribute, attributeDao);
			} else {
				int index = existing.indexOf(attribute);
				if (index != -1) {
					dbAttribute = existing.get(index);
					if (dbAttribute == null) {
						attributeDao.save(attribute, session);

					} else {
						attribute.setVersion(dbAttribute.getVersion());
					}
				} else {
					checkAttributeInDb(session, attribute, attributeDao);
				}
			}
		}

	}

	/**
	 * Inserts the attribute when no row has its id; otherwise evicts the stored copy and takes its
	 * version.
	 */
	private void checkAttributeInDb(Session session, Attribute attribute, AttributeDAO attributeDao) {
		Attribute dbAttribute;
		dbAttribute = attributeDao.get(attribute.getId(), session);

		if (dbAttribute == null) {
			attributeDao.save(attribute, session);
		} else {
			session.evict(dbAttribute);
			attribute.setVersion(dbAttribute.getVersion());
		}
	}

	/**
	 * Logs the count and label at info level and stays silent when the count is zero.
	 */
	private void info(int size, String string) {
		if (size == 0)
			return;
		LOGGER.info(size + " " + string);
	}

	/**
	 * Logs the lowercased name of a record skipped as not newer; a null name logs nothing.
	 */
	private void printAreadyUpdated(String name) {
		if (name == null)
			return;

		LOGGER.info("  " + name.toLowerCase() + " already updated.");
	}

	/**
	 * Only a new item is saved here; a stored item just takes the stored version ahead of the
	 * caller's saveOrUpdate.
	 */
	private void saveOrSetVersionMenuItem(Session session, MenuItem menuItem, MenuItem dbMenuItem) {
		if (dbMenuItem == null) {
			session.save(menuItem);
		} else {
			menuItem.setVersion(dbMenuItem.getVersion());
		}
	}

	/**
	 * True when either date is missing or the new date is strictly later. Equal timestamps return
	 * false, so a record sent again unchanged is skipped.
	 */
	public boolean shouldSave(Date newDate, Date existingDate) {
		if (newDate == null || existingDate == null)
			return true;

		if (newDate.after(existingDate))
			return true;

		return false;
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static BaseDataServiceDao getInstance() {
		if (instance == null) {
			instance = new BaseDataServiceDao();
		}
		return instance;
	}

	/**
	 * Stores kitchen tickets sent by another terminal, and only when this server's terminal is the
	 * master. Returns silently when deviceId is empty, when the sender or the current terminal is
	 * unknown, or when the sender is this terminal. Any exception is logged, not rethrown.
	 */
	public void saveOrUpdateKitchenTickets(String body) {
		try {
			JSONObject requestJson = new JSONObject(body);
			JSONArray kitchenTicketArray = requestJson.getJSONArray(DATA);
			debug("Request received: " + body);

			String deviceId = requestJson.has("deviceId") ? requestJson.getString("deviceId") : null;

			if (StringUtils.isEmpty(deviceId))
				return;

			Terminal terminal = TerminalDAO.getInstance().getByTerminalKey(deviceId);
			Terminal currentTerminal = DataProvider.get().getCurrentTerminal();

			if (terminal == null || currentTerminal == null)
				return;

			// A request whose device resolves to this terminal is ignored.
			if (currentTerminal.getId().equals(terminal.getId()))
				return; 

			if (currentTerminal.isMasterTerminal()) {
				List<KitchenTicket> kitchenTickets = new ArrayList<KitchenTicket>();
				if (kitchenTicketArray != null && kitchenTicketArray.length() > 0) {
					for (int i = 0; i < kitchenTicketArray.length(); i++) {
						JSONObject json = kitchenTicketArray.getJSONObject(i);
						KitchenTicket kitchenTicket;
						// An element that fails to parse is logged and skipped; the others are
						// still saved.
						try {
							kitchenTicket = (KitchenTicket) getGsonBuilder().setExclusionStrategies(
									new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class) })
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
	 * Handles every kitchen ticket in one transaction. Dispatched tickets are deleted, and all
	 * others are saved or versioned along with their items. Null tickets and tickets without an id
	 * are skipped. On failure it rolls back and rethrows.
	 */
	public void saveOrUpdateKitTickets(List<KitchenTicket> kitchenTickets) {
		Session session = null;
		Transaction transaction = null;

		try {
			KitchenTicketDAO dao = KitchenTicketDAO.getInstance();
			session = dao.createNewSession();
			transaction = session.beginTransaction();

			for (KitchenTicket kitchenTicket : kitchenTickets) {
				if (kitchenTicket == null || kitchenTicket.getId() == null)
					continue;

				KitchenStatus status = kitchenTicket.getKitchenStatusValue();
				if (status != null && status.equals(KitchenStatus.DISPATCHED)) {
					doPerformDispatchKitchenTicket(session, dao, kitchenTicket);
				} else {
					doSaveOrUpdateKitchenTicket(session, dao, kitchenTicket);
				}
			}

			transaction.commit();
		} catch (Exception e) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw e;

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Deletes the stored copy of a dispatched ticket; a ticket with no stored copy is ignored.
	 */
	private void doPerformDispatchKitchenTicket(Session session, KitchenTicketDAO dao, KitchenTicket kitchenTicket) {
		KitchenTicket kt = dao.get(kitchenTicket.getId());

		if (kt == null)
			return;

		dao.delete(kt, session);
	}

	/**
	 * Detaches the items while the ticket row is saved or versioned. Each item is then inserted
	 * unless it equals a stored item, in which case it takes that item's version. Finally the
	 * items are reattached and the ticket goes through saveOrUpdate.
	 */
	private void doSaveOrUpdateKitchenTicket(Session session, KitchenTicketDAO dao, KitchenTicket kitchenTicket) {
		List<KitchenTicketItem> ticketItems = kitchenTicket.getTicketItems();
		KitchenTicket existingKitchenTicket = dao.get(kitchenTicket.getId());
		kitchenTicket.setTicketItems(null);

		if (existingKitchenTicket == null) {
			dao.save(kitchenTicket, session);
		} else {
			kitchenTicket.setVersion(existingKitchenTicket.getVersion());
		}

		List<KitchenTicketItem> existingItems = null;
		if (existingKitchenTicket != null) {
			existingItems = existingKitchenTicket.getTicketItems();
		}

		for (KitchenTicketItem ticketItem : ticketItems) {
			if (existingItems == null || existingItems.isEmpty()) {
				KitchenTicketItemDAO.getInstance().save(ticketItem, session);
			} else {
				int index = existingItems.indexOf(ticketItem);
				if (index != -1) {
					KitchenTicketItem existing = existingItems.get(index);
					ticketItem.setVersion(existing.getVersion());
				} else {
					KitchenTicketItemDAO.getInstance().save(ticketItem, session);
				}
			}
		}

		kitchenTicket.setTicketItems(ticketItems);
		dao.saveOrUpdate(kitchenTicket, session);
	}

	/**
	 * Void items are parsed with the plain builder, without the MenuShift excluder, then saved as
	 * a list.
	 */
	public void saveOrUpdateVoidItems(String json) throws Exception {
		JSONObject requestJson = new JSONObject(json);
		JSONArray voidArray = requestJson.getJSONArray(DATA);

		List<VoidItem> voidItems = new ArrayList<VoidItem>();

		for (int i = 0; i < voidArray.length(); i++) {
			JSONObject voidJson = voidArray.getJSONObject(i);
			VoidItem voidItem = getGsonBuilder().create().fromJson(voidJson.toString(), VoidItem.class);
			if (voidItem != null) {
				voidItems.add(voidItem);
			}
		}

		saveOrUpdateVoidItems(voidItems);
	}

	/**
	 * In one transaction, inserts each void item or updates it under the stored version, then
	 * passes it to saveAndSentToKitchenIfNeeded in the same session.
	 */
	public void saveOrUpdateVoidItems(List<VoidItem> voidItems) {
		if (voidItems == null || voidItems.isEmpty())
			return;

		Session session = null;
		Transaction transaction = null;

		try {
			VoidItemDAO dao = VoidItemDAO.getInstance();
			session = dao.createNewSession();
			transaction = session.beginTransaction();

			for (VoidItem voidItem : voidItems) {
				VoidItem dbVoidItem = dao.get(voidItem.getId());
				if (dbVoidItem == null) {
					dao.save(voidItem, session);
				} else {
					voidItem.setVersion(dbVoidItem.getVersion());
					dao.update(voidItem, session);
				}

				VoidItemDAO.getInstance().saveAndSentToKitchenIfNeeded(voidItem, session);
			}

			transaction.commit();
		} catch (Exception e) {
			if (transaction != null)
				transaction.rollback();

			throw e;

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Attendance records are parsed with the plain builder and saved as a list.
	 */
	public void saveOrUpdateAttendanceHistory(String json) throws Exception {
		JSONObject requestJson = new JSONObject(json);
		JSONArray attendenceHistoryArray = requestJson.getJSONArray(DATA);

		List<AttendenceHistory> attendenceHistories = new ArrayList<AttendenceHistory>();

		for (int i = 0; i < attendenceHistoryArray.length(); i++) {
			JSONObject attendenceHistoryJson = attendenceHistoryArray.getJSONObject(i);
			AttendenceHistory attendenceHistory = (AttendenceHistory) getGsonBuilder().create().fromJson(attendenceHistoryJson.toString(),
					AttendenceHistory.class);
			if (attendenceHistory != null) {
				attendenceHistories.add(attendenceHistory);
			}
		}

		saveOrUpdateAttendanceHistory(attendenceHistories);
	}

	/**
	 * In one transaction, inserts each record or updates it under the stored version; a failure
	 * rolls back all of them and is rethrown.
	 */
	public void saveOrUpdateAttendanceHistory(List<AttendenceHistory> attendenceHistories) {
		if (attendenceHistories == null || attendenceHistories.isEmpty())
			return;

		Session session = null;
		Transaction transaction = null;

		try {
			AttendenceHistoryDAO dao = AttendenceHistoryDAO.getInstance();
			session = dao.createNewSession();
			transaction = session.beginTransaction();

			for (AttendenceHistory attendenceHistory : attendenceHistories) {
				AttendenceHistory dbAttendenceHistory = dao.get(attendenceHistory.getId());
				if (dbAttendenceHistory == null) {
					dao.save(attendenceHistory, session);
				} else {
					attendenceHistory.setVersion(dbAttendenceHistory.getVersion());
					dao.update(attendenceHistory, session);
				}
			}

			transaction.commit();
		} catch (Exception e) {
			if (transaction != null)
				transaction.rollback();

			throw e;

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * Copies only the clock-in flag and the clock-in and clock-out times onto users already
	 * stored; users that are not found are skipped. Other user fields in the request are ignored.
	 */
	public void saveOrUpdateUsersClockInOutTime(String json) {
		JSONObject requestJson = new JSONObject(json);
		JSONArray userArray = requestJson.getJSONArray(DATA);

		List<User> users = new ArrayList<>();

		for (int i = 0; i < userArray.length(); i++) {
			JSONObject userJson = userArray.getJSONObject(i);
			User user = getGsonBuilder().create().fromJson(userJson.toString(), User.class);
			if (user != null) {
				users.add(user);
			}
		}

		Session session = null;
		Transaction transaction = null;

		try {
			UserDAO userDAO = UserDAO.getInstance();
			session = userDAO.createNewSession();
			transaction = session.beginTransaction();

			for (User user : users) {
				User dbUser = userDAO.get(user.getId());
				if(dbUser == null) {
					continue;
				}
				
				dbUser.setClockedIn(user.isClockedIn());
				dbUser.setLastClockInTime(user.getLastClockInTime());
				dbUser.setLastClockOutTime(user.getLastClockOutTime());
				
				userDAO.update(dbUser);
			}

			transaction.commit();
		} catch (Exception e) {
			if (transaction != null)
				transaction.rollback();

			throw e;

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Builds a new builder on every call with the date format set; callers add exclusion
	 * strategies to it when they need them.
	 */
	public static GsonBuilder getGsonBuilder() {
		return new GsonBuilder().setDateFormat(GSON_PARSING_DATE_FORMAT);
	}

	/**
	 * Detaches the group's modifier pages, saves or versions the group against the existing group
	 * passed in, restores the pages and then saves or versions each page with its items.
	 */
	public void saveOrSetVersionModifierGroup(Session session, boolean updateLastUpdateTime, boolean updateSyncTime,
			ModifierGroup modifierGroup, ModifierGroup existingModifierGroup) throws Exception {
		Set<MenuItemModifierPage> modifierPages = modifierGroup.getModifierPages();
		modifierGroup.setUpdateLastUpdateTime(updateLastUpdateTime);
		modifierGroup.setUpdateSyncTime(updateSyncTime);
		modifierGroup.setModifierPages(null);
		saveOrSetVersionModifierGroup(session, modifierGroup, existingModifierGroup);
		modifierGroup.setModifierPages(modifierPages);
		if (!(modifierPages == null || modifierPages.isEmpty())) {
			for (MenuItemModifierPage page : modifierPages) {
				saveOrSetVersionMenuItemModiPage(session, page);
			}
		}
	}

	/**
	 * A group with no existing copy is inserted; otherwise the existing copy is evicted and its
	 * version copied onto the incoming group.
	 */
	private void saveOrSetVersionModifierGroup(Session session, ModifierGroup modifierGroup,
			ModifierGroup existingModifierGroup) {
		ModifierGroupDAO modifierGroupDao = ModifierGroupDAO.getInstance();
		if (existingModifierGroup == null) {
			modifierGroupDao.save(modifierGroup, session);
		} else {
			session.evict(existingModifierGroup);
			modifierGroup.setVersion(existingModifierGroup.getVersion());
		}
	}

	private boolean isModifiable(JSONObject ticketItemJson) {
		if (ticketItemJson.has("ticketItemModifiers"))
			return true;
		return false;
	}
}
