/*
 * Each test marks the store's database version below an update and saves data in the old shape. It
 * then runs DatabaseUtil.updateDatabase on the same in-memory Derby database and checks the
 * migrated result. For 101, hand-created legacy tax, cooking instruction and discount rows must
 * come back as ticket and item properties. Update 101 must also copy a menu item's name and color
 * onto its page cell and the owner's type onto the ticket. For 191, a stored image blob must
 * appear as the image's bytes. The tests share one database, and markVersion rewrites the version
 * before each run.
 */
package com.telvelix.db.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.MenuPageItem;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.util.DatabaseUtil;

/** A database marked older than 101 or 191 goes through those updates. */
class UpdateDBTo101And191Test {
	/**
	 * Used for raw JDBC and for updateDatabase alike; create=true only creates the in-memory
	 * database when it is absent.
	 */
	private static final String URL = "jdbc:derby:memory:posTest;create=true"; //$NON-NLS-1$

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void update101MovesTheOldTicketRowsIntoTheirProperties() throws Exception {
		// A version of "100" makes update 101 run.
		markVersion("100"); //$NON-NLS-1$
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		TicketItem tea = new TicketItem();
		tea.setName("Tea 101"); //$NON-NLS-1$
		ticket.addTicketItem(tea);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		// Read after the save because the id exists only then; the legacy rows below point at it.
		String itemId = ticket.getTicketItems().get(0).getId();

		try (Connection connection = DriverManager.getConnection(URL, "app", "app"); Statement sql = connection.createStatement()) { //$NON-NLS-1$ //$NON-NLS-2$
			// Creates the legacy tables that update 101 reads from and fills each with one row.
			sql.execute("CREATE TABLE TICKET_ITEM_TAX (ID VARCHAR(128), NAME VARCHAR(60), RATE DOUBLE, TAX_AMOUNT DOUBLE, TICKET_ITEMID VARCHAR(128), TICKET_ITEM_MODIFIER_ID VARCHAR(128))"); //$NON-NLS-1$
			sql.execute("CREATE TABLE TICKET_ITEM_COOKING_INSTRUCTION (DESCRIPTION VARCHAR(60), PRINTEDTOKITCHEN BOOLEAN, TICKET_ITEM_ID VARCHAR(128), SAVED BOOLEAN)"); //$NON-NLS-1$
			sql.execute("CREATE TABLE TICKET_DISCOUNT (ID VARCHAR(128), DISCOUNT_ID VARCHAR(128), NAME VARCHAR(60), TYPE INT, AUTO_APPLY BOOLEAN, COUPON_QUANITY DOUBLE, MINIMUM_TAMOUNT DOUBLE, VALUE DOUBLE, TOTAL_AMOUNT DOUBLE, TICKET_ID VARCHAR(128))"); //$NON-NLS-1$
			// Rows are tied to the saved item and ticket by id. In 'Staff''s 10' the doubled quote
			// is SQL's escape for one apostrophe.
			sql.execute("INSERT INTO TICKET_ITEM_TAX VALUES ('tax-1', 'VAT', 5, 0.25, '" + itemId + "', NULL)"); //$NON-NLS-1$ //$NON-NLS-2$
			sql.execute("INSERT INTO TICKET_ITEM_COOKING_INSTRUCTION VALUES ('No sugar', true, '" + itemId + "', true)"); //$NON-NLS-1$ //$NON-NLS-2$
			sql.execute("INSERT INTO TICKET_DISCOUNT VALUES ('td-1', 'staff', 'Staff''s 10', 1, false, 1, 0, 10, 0.5, '" + ticket.getId() + "')"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Dialect and driver are those of embedded Derby; the call must return true.
		assertTrue(DatabaseUtil.updateDatabase(URL, "org.hibernate.dialect.DerbyTenSevenDialect", "org.apache.derby.jdbc.EmbeddedDriver", "app", "app")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		Ticket updated = TicketDAO.getInstance().get(ticket.getId());
		TicketItem item = updated.getTicketItems().get(0);
		assertEquals("VAT", item.getTaxes().get(0).getName()); //$NON-NLS-1$
		assertEquals(5.0, item.getTaxes().get(0).getRate(), 1e-9);
		assertEquals("No sugar", item.getCookingInstructions().get(0).getDescription()); //$NON-NLS-1$
		assertEquals("Staff's 10", updated.getDiscounts().get(0).getName()); //$NON-NLS-1$
		// The legacy TOTAL_AMOUNT column, 0.5, must become the discount's total amount.
		assertEquals(0.5, updated.getDiscounts().get(0).getTotalDiscountAmount(), 1e-9);
		try (Connection connection = DriverManager.getConnection(URL, "app", "app"); //$NON-NLS-1$ //$NON-NLS-2$
				ResultSet run = connection.createStatement().executeQuery("SELECT COUNT(*) FROM DATABASECHANGELOG WHERE ID LIKE '101-%'")) { //$NON-NLS-1$
			assertTrue(run.next());
			assertEquals(4, run.getInt(1));
		}
	}

	@Test
	void update101CopiesTheMenuItemOntoItsPageItemAndTheOwnersTypeOntoTheTicket() throws Exception {
		markVersion("100"); //$NON-NLS-1$
		MenuItem tea = new MenuItem();
		tea.setName("Tea 46"); //$NON-NLS-1$
		// As an int, 0xFFFF0000 is -65536; the column must return that value as an Integer for the
		// equality below to hold.
		tea.setButtonColorCode(0xFFFF0000);
		MenuPage page = new MenuPage();
		page.setName("Drinks 46"); //$NON-NLS-1$
		MenuPageItem cell = new MenuPageItem(0, 0, tea, page);
		page.addTopageItems(cell);
		UserType waiter = new UserType();
		waiter.setName("Waiter 46"); //$NON-NLS-1$
		User fay = new User();
		fay.setFirstName("Fay 46"); //$NON-NLS-1$
		fay.setType(waiter);
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setOwner(fay);
		// Saves all five objects in one call; referenced objects are listed before those that
		// refer to them.
		StoreDAO.getInstance().performBatchSave(tea, page, waiter, fay, ticket);

		assertTrue(DatabaseUtil.updateDatabase(URL, "org.hibernate.dialect.DerbyTenSevenDialect", "org.apache.derby.jdbc.EmbeddedDriver", "app", "app")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		try (Connection connection = DriverManager.getConnection(URL, "app", "app"); //$NON-NLS-1$ //$NON-NLS-2$
				PreparedStatement pageItem = connection.prepareStatement("SELECT MENU_ITEM_NAME, BTN_COLOR FROM MENU_PAGE_ITEM WHERE ID = ?"); //$NON-NLS-1$
				PreparedStatement owned = connection.prepareStatement("SELECT OWNER_TYPE_ID FROM TICKET WHERE ID = ?")) { //$NON-NLS-1$
			pageItem.setString(1, cell.getId());
			ResultSet item = pageItem.executeQuery();
			assertTrue(item.next());
			assertEquals("Tea 46", item.getString(1)); //$NON-NLS-1$
			// getObject returns a boxed value, so this compares against the autoboxed Integer.
			assertEquals(0xFFFF0000, item.getObject(2));
			owned.setString(1, ticket.getId());
			ResultSet type = owned.executeQuery();
			assertTrue(type.next());
			// The ticket's owner type must be the id of the type set on its owning user.
			assertEquals(waiter.getId(), type.getString(1));
		}
	}

	@Test
	void update191CopiesTheStoredImageBlobIntoItsBytes() throws Exception {
		// A version of "190" makes update 191 run.
		markVersion("190"); //$NON-NLS-1$
		byte[] picture = { 1, 2, 3, 4, 5 };
		ImageResource image = new ImageResource();
		image.setDescription("old logo 191"); //$NON-NLS-1$
		// The blob is built with the session's LobCreator and saved inside a transaction, so the
		// image holds only imageData before the update.
		try (Session session = ImageResourceDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			image.setImageData(Hibernate.getLobCreator(session).createBlob(picture));
			session.save(image);
			tx.commit();
		}

		assertTrue(DatabaseUtil.updateDatabase(URL, "org.hibernate.dialect.DerbyTenSevenDialect", "org.apache.derby.jdbc.EmbeddedDriver", "app", "app")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// After the update, getImageBytes must return the same five bytes.
		assertArrayEquals(picture, ImageResourceDAO.getInstance().get(image.getId()).getImageBytes());
	}

	/**
	 * Creates a named store when none exists. The version property is overwritten on every call,
	 * so each test's update runs again.
	 */
	private static void markVersion(String version) {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Tea house"); //$NON-NLS-1$
		}
		store.addProperty(DatabaseUtil.DATABASE_VERSION_KEY, version);
		StoreDAO.getInstance().saveOrUpdate(store);
	}
}
