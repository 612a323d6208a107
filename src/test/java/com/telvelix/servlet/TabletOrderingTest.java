/*
 * Drives the tablet ordering servlets over HTTP against an embedded Tomcat started once on a free
 * port. Each test checks both the JSON a servlet answers and the rows it leaves in the test
 * database. Setup saves a clocked-in waiter, a Food category with one visible group holding a
 * visible item and a hidden one, and two modifier groups with three modifiers linked to the
 * visible item. Tests share these static fixtures, and each one uses its own table numbers so open
 * tickets do not collide. send posts a urlencoded form and fails unless the status is 200; post
 * parses the reply as JSON.
 */
package com.telvelix.servlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcat;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierGroup;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.Shift;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuItemModifierGroupDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.model.dao.ShiftDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.util.AESencrp;

/**
 * The tablet ordering jobs, each through its servlet in the data service (embedded Tomcat with the
 * program's web.xml) over HTTP, on the test database.
 */
class TabletOrderingTest {
	/**
	 * Fixed bytes stored as every item's image. The icon test expects exactly these bytes back,
	 * unchanged.
	 */
	private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	/**
	 * One client reused for every request of the class.
	 */
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	private static EmbeddedTomcat server;
	private static int port;
	private static User waiter;
	private static MenuGroup burgers;
	private static MenuItem burger;

	@BeforeAll
	static void start() throws Exception {
		TestDatabase.open();
		// This waiter owns every ticket made by newTicket and is clocked in from the start. The
		// helper stores the encrypted form of the secret key that LoginServlet receives as
		// secretKey.
		waiter = user("Ana", "Lopez", "t-7001", true);
		MenuCategory food = new MenuCategory();
		food.setName("Food");
		MenuCategoryDAO.getInstance().save(food);
		burgers = group("Burgers", true, food);
		burger = item("Cheeseburger", 8.5, true, burgers);
		// A hidden item in the same group, so the group's item list is expected to hold only the
		// visible one.
		item("Old burger", 7.0, false, burgers);
		// The modifiers are given as name and price pairs: Extras holds Bacon at 1.5 and Egg at
		// 1.0, and Sauce holds Mayo at 0.5, three in all.
		addModifierGroup(burger, modifierGroup("Extras", "Bacon", 1.5, "Egg", 1.0));
		addModifierGroup(burger, modifierGroup("Sauce", "Mayo", 0.5));
		// Port 0 lets the system pick a free port, which is released again so Tomcat can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = EmbeddedTomcatFactory.getEmbeddedTomcat();
		// The server is started once for all tests and stopped in stop.
		server.startServer(true, port);
	}

	@AfterAll
	static void stop() {
		server.stopServer();
	}

	@Test
	void loginClocksInToTheRunningShiftOnly() throws Exception {
		// Saves a user who is not clocked in. Before any shift is saved in this test, that user's
		// login is expected to be refused with status false.
		user("Bo", "Berg", "t-7002", false);
		JsonObject refused = post("LoginServlet", "secretKey", "t-7002").getAsJsonObject();
		assertFalse(refused.get("status").getAsBoolean());

		Shift shift = new Shift();
		// The shift runs from an hour before now to an hour after, so it is running at login. The
		// login is then expected to clock the user in to this shift and answer status true with
		// the user's first and last names.
		shift.setStartTime(new Date(System.currentTimeMillis() - 3600_000));
		shift.setEndTime(new Date(System.currentTimeMillis() + 3600_000));
		ShiftDAO.getInstance().save(shift);
		JsonObject login = post("LoginServlet", "secretKey", "t-7002").getAsJsonObject();
		assertTrue(login.get("status").getAsBoolean());
		assertEquals("Bo Berg", login.get("message").getAsString());
		User user = UserDAO.getInstance().get(login.get("userId").getAsString());
		assertTrue(user.isClockedIn());
		assertEquals(shift.getId(), user.getCurrentShift().getId());

		// A secret key that belongs to no user is refused.
		assertFalse(post("LoginServlet", "secretKey", "nobody").getAsJsonObject().get("status").getAsBoolean());
	}

	@Test
	void logoutAnswersEmpty() throws Exception {
		// Compared as raw text through send rather than post, because the servlet is expected to
		// answer an empty body.
		assertEquals("", send("LogoutServlet"));
	}

	@Test
	void clockOutOnlyOnce() throws Exception {
		User user = user("Cy", "Dahl", "t-7003", true);
		// ClockOutServlet answers true for a clocked-in user and clears the flag. A second call
		// for the same user answers false.
		assertTrue(post("ClockOutServlet", "userId", user.getId()).getAsBoolean());
		assertFalse(UserDAO.getInstance().get(user.getId()).isClockedIn());
		assertFalse(post("ClockOutServlet", "userId", user.getId()).getAsBoolean());
	}

	@Test
	void openTicketsLeaveOutCancelledOnes() throws Exception {
		String open = newTicket(101);
		String cancelled = newTicket(102);
		// The cancelled ticket must not appear in the open list. Both ids are checked by searching
		// the JSON text of the reply.
		post("CancelTicketServlet", "ticketId", cancelled, "reason", "left", "userId", waiter.getId());
		String ids = post("FetchOpenTicketsServlet").toString();
		assertTrue(ids.contains(open));
		assertFalse(ids.contains(cancelled));
	}

	@Test
	void tableIsTakenByItsOpenTicket() throws Exception {
		// A JSON null answer means the table is free; table -1 is also expected free. Once a
		// ticket exists at the table, the answer is that ticket, with its owner's full name.
		assertTrue(post("TableAvailabilityServlet", "tableNo", "103").isJsonNull());
		String ticketId = newTicket(103);
		JsonObject taken = post("TableAvailabilityServlet", "tableNo", "103").getAsJsonObject();
		assertEquals(ticketId, taken.get("id").getAsString());
		assertEquals("Ana Lopez", taken.get("ownerName").getAsString());
		assertTrue(post("TableAvailabilityServlet", "tableNo", "-1").isJsonNull());
	}

	@Test
	void createTicketAtTable() throws Exception {
		JsonObject ticket = post("CreateTicketServlet", "tableNo", "104", "userId", waiter.getId()).getAsJsonObject();
		assertEquals(104, ticket.get("tableNumber").getAsInt());
		assertEquals(waiter.getId(), ticket.get("ownerId").getAsString());
		// Reloading the ticket shows the table number was saved, not only sent back in the reply.
		assertEquals(104, TicketDAO.getInstance().get(ticket.get("id").getAsString()).getTableNumber());
	}

	@Test
	void addMenuItemToTicket() throws Exception {
		String ticketId = newTicket(105);
		JsonObject item = addBurger(ticketId);
		assertEquals("Cheeseburger", item.get("name").getAsString());
		assertEquals("Burgers", item.get("groupName").getAsString());
		assertEquals("Food", item.get("categoryName").getAsString());
		assertEquals(ticketId, item.get("ticketId").getAsString());
		// The reply carries the group and category names taken from the menu. One burger at 8.5
		// makes the stored ticket total 8.5.
		assertEquals(8.5, TicketDAO.getInstance().get(ticketId).getTotalAmount());
	}

	@Test
	void increaseItemPricesTheTicketAgain() throws Exception {
		String ticketId = newTicket(106);
		String itemId = addBurger(ticketId).get("id").getAsString();
		JsonObject ticket = post("IncreaseItemToTicketServlet", "ticketId", ticketId, "ticketItemId", itemId, "userId", waiter.getId()).getAsJsonObject();
		// After the increase the item count is 2 and the total is 2 × 8.5 = 17.0. An unknown
		// ticket item id answers JSON null.
		assertEquals(2, ticket.getAsJsonArray("ticketItems").get(0).getAsJsonObject().get("itemCount").getAsInt());
		assertEquals(17.0, ticket.get("totalAmount").getAsDouble());
		assertTrue(post("IncreaseItemToTicketServlet", "ticketId", ticketId, "ticketItemId", "none", "userId", waiter.getId()).isJsonNull());
	}

	@Test
	void reduceItemDownToRemoval() throws Exception {
		String ticketId = newTicket(107);
		String itemId = addBurger(ticketId).get("id").getAsString();
		post("IncreaseItemToTicketServlet", "ticketId", ticketId, "ticketItemId", itemId, "userId", waiter.getId());
		// Raised to two first, so the first reduce leaves a count of 1. The second reduce removes
		// the item entirely, leaving no items and a total of 0.0.
		JsonObject once = post("ReduceItemFromTicketServlet", "ticketId", ticketId, "ticketItemId", itemId, "userId", waiter.getId()).getAsJsonObject();
		assertEquals(1, once.getAsJsonArray("ticketItems").get(0).getAsJsonObject().get("itemCount").getAsInt());
		JsonObject twice = post("ReduceItemFromTicketServlet", "ticketId", ticketId, "ticketItemId", itemId, "userId", waiter.getId()).getAsJsonObject();
		assertEquals(0, twice.getAsJsonArray("ticketItems").size());
		assertEquals(0.0, twice.get("totalAmount").getAsDouble());
	}

	@Test
	void removeItemFromTicket() throws Exception {
		String ticketId = newTicket(108);
		String itemId = addBurger(ticketId).get("id").getAsString();
		// Removing answers true once. A second remove of the same id answers false, since the item
		// is gone.
		assertTrue(post("RemoveItemFromTicketServlet", "ticketId", ticketId, "ticketItemId", itemId, "userId", waiter.getId()).getAsBoolean());
		assertTrue(TicketDAO.getInstance().get(ticketId).getTicketItems().isEmpty());
		assertFalse(post("RemoveItemFromTicketServlet", "ticketId", ticketId, "ticketItemId", itemId, "userId", waiter.getId()).getAsBoolean());
	}

	@Test
	void addModifierToItem() throws Exception {
		String ticketId = newTicket(109);
		String itemId = addBurger(ticketId).get("id").getAsString();
		String bacon = modifierId("Bacon");
		// Adding an unknown modifier id answers false. The ticket is then read back through
		// TableAvailabilityServlet, which returns it together with its item modifiers.
		assertTrue(post("AddModifierToTicketItemServlet", "ticketItemId", itemId, "modifierId", bacon, "userId", waiter.getId()).getAsBoolean());
		assertFalse(post("AddModifierToTicketItemServlet", "ticketItemId", itemId, "modifierId", "none", "userId", waiter.getId()).getAsBoolean());
		JsonObject ticket = post("TableAvailabilityServlet", "tableNo", "109").getAsJsonObject();
		JsonObject modifier = ticket.getAsJsonArray("ticketItems").get(0).getAsJsonObject().getAsJsonArray("ticketItemModifiers").get(0).getAsJsonObject();
		assertEquals("Bacon", modifier.get("name").getAsString());
		assertEquals(bacon, modifier.get("itemId").getAsString());
		// The 8.5 burger plus 1.5 for Bacon gives 10.0. Raising the item to two doubles this to
		// 20.0, so the modifier is priced per unit.
		assertEquals(10.0, ticket.get("totalAmount").getAsDouble());
		JsonObject two = post("IncreaseItemToTicketServlet", "ticketId", ticketId, "ticketItemId", itemId, "userId", waiter.getId()).getAsJsonObject();
		assertEquals(20.0, two.get("totalAmount").getAsDouble());
	}

	@Test
	void cookingInstructionOnlyBeforeKitchen() throws Exception {
		String ticketId = newTicket(110);
		String itemId = addBurger(ticketId).get("id").getAsString();
		// An instruction is accepted while the item is not yet sent. After ConfirmTicketServlet
		// sends the ticket to the kitchen, a new instruction for the same item is refused.
		assertTrue(post("AddCookingInstructionToTicketItemServlet", "ticketId", ticketId, "ticketItemId", itemId, "instruction", "no onions", "userId", waiter.getId()).getAsBoolean());
		assertEquals("no onions", TicketDAO.getInstance().get(ticketId).getTicketItems().get(0).getCookingInstructions().get(0).getDescription());
		post("ConfirmTicketServlet", "ticketId", ticketId);
		assertFalse(post("AddCookingInstructionToTicketItemServlet", "ticketId", ticketId, "ticketItemId", itemId, "instruction", "rare", "userId", waiter.getId()).getAsBoolean());
	}

	@Test
	void confirmSendsNewItemsToKitchenOnce() throws Exception {
		String ticketId = newTicket(111);
		addBurger(ticketId);
		// Confirm answers true and marks the item, which the fixture made printable to the
		// kitchen, as printed. A second confirm finds no new items and answers false.
		assertTrue(post("ConfirmTicketServlet", "ticketId", ticketId).getAsBoolean());
		assertTrue(TicketDAO.getInstance().get(ticketId).getTicketItems().get(0).isPrintedToKitchen());
		assertFalse(post("ConfirmTicketServlet", "ticketId", ticketId).getAsBoolean());
	}

	@Test
	void cancelTicketWithReason() throws Exception {
		String ticketId = newTicket(112);
		assertTrue(post("CancelTicketServlet", "ticketId", ticketId, "reason", "guest left", "userId", waiter.getId()).getAsBoolean());
		Ticket ticket = TicketDAO.getInstance().get(ticketId);
		// Cancelling is expected to leave the ticket both voided and closed, with the reason given
		// and the posting user recorded as voidedBy.
		assertTrue(ticket.isVoided() && ticket.isClosed());
		assertEquals("guest left", ticket.getVoidReason());
		assertEquals(waiter.getId(), ticket.getVoidedBy().getId());
	}

	@Test
	void moveTicketOnlyToAFreeTable() throws Exception {
		String ticketId = newTicket(113);
		newTicket(114);
		// Table 114 already holds an open ticket, so the move there is refused. Table 115 is free
		// and the move is accepted, after which table 113 reads as free.
		assertFalse(post("MoveTableServlet", "ticketId", ticketId, "tableNo", "114", "userId", waiter.getId()).getAsBoolean());
		assertTrue(post("MoveTableServlet", "ticketId", ticketId, "tableNo", "115", "userId", waiter.getId()).getAsBoolean());
		assertEquals(115, TicketDAO.getInstance().get(ticketId).getTableNumber());
		assertTrue(post("TableAvailabilityServlet", "tableNo", "113").isJsonNull());
	}

	@Test
	void visibleItemsOfAGroup() throws Exception {
		JsonArray items = post("MenuItemsServlet", "groupId", burgers.getId()).getAsJsonArray();
		// The hidden item is left out. hasModifier is true because two modifier groups are linked
		// to the burger.
		assertEquals(1, items.size());
		assertEquals("Cheeseburger", items.get(0).getAsJsonObject().get("name").getAsString());
		assertTrue(items.get(0).getAsJsonObject().get("hasModifier").getAsBoolean());
	}

	@Test
	void oneMenuItem() throws Exception {
		JsonObject item = post("MenuItemServlet", "menuItemId", burger.getId()).getAsJsonObject();
		assertEquals("Cheeseburger", item.get("name").getAsString());
		assertEquals(8.5, item.get("price").getAsDouble());
		// buyPrice is 3.0 because the item helper gives every item that buy price.
		assertEquals(3.0, item.get("buyPrice").getAsDouble());
	}

	@Test
	void modifiersOfAllGroupsOfAnItem() throws Exception {
		JsonArray modifiers = post("MenuItemModifiersServlet", "menuItemId", burger.getId()).getAsJsonArray();
		// Three modifiers are expected, gathered from both linked groups.
		assertEquals(3, modifiers.size());
		assertTrue(modifiers.toString().contains("Mayo"));
	}

	@Test
	void menuItemImage() throws Exception {
		// A GET with itemId in the query string, read as raw bytes instead of through send, since
		// the body is image data.
		HttpResponse<byte[]> response = HTTP.send(HttpRequest.newBuilder(URI.create(url("FetchMenuIcon") + "?itemId=" + burger.getId())).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("image/png", response.headers().firstValue("Content-Type").orElse(null));
		assertArrayEquals(IMAGE, response.body());
	}

	private static String newTicket(int table) throws Exception {
		// Creates a ticket for the shared waiter at the given table and returns only its id.
		return post("CreateTicketServlet", "tableNo", String.valueOf(table), "userId", waiter.getId()).getAsJsonObject().get("id").getAsString();
	}

	private static JsonObject addBurger(String ticketId) throws Exception {
		return post("AddMenuItemToTicketServlet", "ticketId", ticketId, "menuItemId", burger.getId(), "userId", waiter.getId()).getAsJsonObject();
	}

	private static String modifierId(String name) {
		// Takes the first modifier with that name across every saved modifier. get() throws if
		// there is none.
		return MenuModifierDAO.getInstance().findAll().stream().filter(m -> m.getName().equals(name)).findFirst().get().getId();
	}

	private static String url(String servlet) {
		return "http://localhost:" + port + "/" + servlet;
	}

	private static JsonElement post(String servlet, String... params) throws Exception {
		return JsonParser.parseString(send(servlet, params));
	}

	/**
	 * Takes params as name and value pairs, so an odd count throws at params[i + 1]. Only the
	 * values are urlencoded as UTF-8. A non-200 status fails the assertion, with the body as its
	 * message.
	 */
	private static String send(String servlet, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(url(servlet))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), response.body());
		return response.body();
	}

	/**
	 * Saves an active user whose password is AESencrp.getEncrypedString of the secret key, so
	 * LoginServlet can find the user by that key.
	 */
	private static User user(String firstName, String lastName, String secretKey, boolean clockedIn) {
		User user = new User();
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setPassword(AESencrp.getEncrypedString(secretKey));
		user.setActive(true);
		user.setClockedIn(clockedIn);
		UserDAO.getInstance().save(user);
		return user;
	}

	private static MenuGroup group(String name, boolean visible, MenuCategory category) {
		MenuGroup group = new MenuGroup();
		group.setName(name);
		group.setVisible(visible);
		group.setParent(category);
		MenuGroupDAO.getInstance().save(group);
		return group;
	}

	/**
	 * Every item gets buy price 3.0, the fixed image, and the flag to print to the kitchen that
	 * the confirm tests rely on.
	 */
	private static MenuItem item(String name, double price, boolean visible, MenuGroup group) {
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setPrice(price);
		item.setBuyPrice(3.0);
		item.setVisible(visible);
		item.setShouldPrintToKitchen(true);
		item.setImage(IMAGE);
		item.setParent(group);
		MenuItemDAO.getInstance().save(item);
		return item;
	}

	/**
	 * Reads modifiers as name and price pairs. Prices must be Double objects for the cast: 1.5
	 * autoboxes to Double, while an int literal would throw ClassCastException.
	 */
	private static ModifierGroup modifierGroup(String name, Object... modifiers) {
		ModifierGroup group = new ModifierGroup();
		group.setName(name);
		ModifierGroupDAO.getInstance().save(group);
		for (int i = 0; i < modifiers.length; i += 2) {
			MenuModifier modifier = new MenuModifier();
			modifier.setName((String) modifiers[i]);
			modifier.setPrice((Double) modifiers[i + 1]);
			modifier.setModifierGroup(group);
			MenuModifierDAO.getInstance().save(modifier);
		}
		return group;
	}

	/**
	 * Saves the join row that links a modifier group to a menu item, which is what gives the item
	 * its modifiers.
	 */
	private static void addModifierGroup(MenuItem item, ModifierGroup group) {
		MenuItemModifierGroup itemGroup = new MenuItemModifierGroup();
		itemGroup.setMenuItem(item);
		itemGroup.setModifierGroup(group);
		MenuItemModifierGroupDAO.getInstance().save(itemGroup);
	}
}
