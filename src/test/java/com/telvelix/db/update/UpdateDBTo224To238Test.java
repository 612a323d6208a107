/*
 * Sets up a database that looks older than the first of these updates, runs
 * DatabaseUtil.updateDatabase, and checks what several of the steps left behind. The setup marks
 * the store version 223, saves a voided ticket item with two identical void records, and creates
 * old-style discount link tables through plain JDBC. Afterwards it checks several things: the
 * duplicate void record is gone, the kept record's details are on the item, the link rows are
 * MenuDiscountRelation rows, GIFT_CARD has CARD_NUMBER, and the 238 changeset is logged once.
 */
package com.telvelix.db.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuDiscountRelation;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.VoidItem;
import com.telvelix.model.dao.MenuDiscountRelationDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.VoidItemDAO;
import com.telvelix.util.DatabaseUtil;

/** A database marked older than 224 goes through updates 224, 225, 227, 232 and 238. */
class UpdateDBTo224To238Test {
	/**
	 * The plain JDBC connections and updateDatabase both use this URL. With create=true, Derby
	 * attaches to the in-memory database if it exists or creates it otherwise.
	 */
	private static final String URL = "jdbc:derby:memory:posTest;create=true"; //$NON-NLS-1$

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void duplicateVoidRecordsGoVoidDetailsReachTheItemAndChangelogsApply() throws Exception {
		// Tests share one in-memory database, so an existing store row is reused. Only a freshly
		// made store needs a name.
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Club"); //$NON-NLS-1$
		}
		// Marked 223, which is one below the first update the test expects to run.
		store.addProperty(DatabaseUtil.DATABASE_VERSION_KEY, "223"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);

		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		TicketItem soup = new TicketItem();
		soup.setName("Soup"); //$NON-NLS-1$
		// The item id matches both the void records' menu item id and the inserted
		// MENUITEM_DISCOUNT row.
		soup.setItemId("menu-soup"); //$NON-NLS-1$
		soup.setVoided(true);
		ticket.addTicketItem(soup);
		TicketDAO.getInstance().saveOrUpdate(ticket);

		// Two records with identical content for the same ticket. The only thing that tells them
		// apart is that the item's voidId property points at the first one.
		VoidItem kept = voidItem(ticket.getId(), "Spilled", true); //$NON-NLS-1$
		VoidItem duplicate = voidItem(ticket.getId(), "Spilled", true); //$NON-NLS-1$
		soup.addProperty("voidId", kept.getId()); //$NON-NLS-1$
		// Saved a second time because kept only has an id after voidItem returns, and the voidId
		// property must reach the database.
		TicketDAO.getInstance().saveOrUpdate(ticket);

		// The old link tables are created outside Hibernate, as raw tables with just a discount id
		// and the linked id.
		try (Connection connection = DriverManager.getConnection(URL, "app", "app"); Statement sql = connection.createStatement()) { //$NON-NLS-1$ //$NON-NLS-2$
			sql.execute("CREATE TABLE MENUITEM_DISCOUNT (DISCOUNT_ID VARCHAR(128), MENUITEM_ID VARCHAR(128))"); //$NON-NLS-1$
			sql.execute("CREATE TABLE MENUGROUP_DISCOUNT (DISCOUNT_ID VARCHAR(128), MENUGROUP_ID VARCHAR(128))"); //$NON-NLS-1$
			sql.execute("CREATE TABLE MENUCATEGORY_DISCOUNT (DISCOUNT_ID VARCHAR(128), MENUCATEGORY_ID VARCHAR(128))"); //$NON-NLS-1$
			sql.execute("CREATE TABLE OT_DISCOUNT (DISCOUNT_ID VARCHAR(128), OT_ID VARCHAR(128))"); //$NON-NLS-1$
			sql.execute("INSERT INTO MENUITEM_DISCOUNT VALUES ('happy-hour', 'menu-soup')"); //$NON-NLS-1$
			// This row links the discount to an order type rather than to a menu item. It must
			// become a relation with that order type and a null menu item.
			sql.execute("INSERT INTO OT_DISCOUNT VALUES ('happy-hour', 'dine-in')"); //$NON-NLS-1$
		}

		assertTrue(DatabaseUtil.updateDatabase(URL, "org.hibernate.dialect.DerbyTenSevenDialect", "org.apache.derby.jdbc.EmbeddedDriver", "app", "app")); //$NON-NLS-1$

		assertNotNull(VoidItemDAO.getInstance().get(kept.getId()));
		assertNull(VoidItemDAO.getInstance().get(duplicate.getId()));
		TicketItem updated = TicketDAO.getInstance().get(ticket.getId()).getTicketItems().get(0);
		// Reason, wasted flag and user all come from the kept void record. The wasted flag lands
		// as the string property "true".
		assertEquals("Spilled", updated.getVoidReason()); //$NON-NLS-1$
		assertEquals("true", updated.getProperty("wasted")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("waiter-7", updated.getProperty("voidedByUserId")); //$NON-NLS-1$ //$NON-NLS-2$

		List<MenuDiscountRelation> relations = MenuDiscountRelationDAO.getInstance().findAll();
		// Two relations come from two inserted rows. The empty MENUGROUP_DISCOUNT and
		// MENUCATEGORY_DISCOUNT tables add none.
		assertEquals(2, relations.size());
		assertTrue(relations.stream().anyMatch(r -> "happy-hour".equals(r.getDiscountId()) && "menu-soup".equals(r.getMenuitemId()))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(relations.stream().anyMatch(r -> "dine-in".equals(r.getOrderTypeId()) && r.getMenuitemId() == null)); //$NON-NLS-1$

		try (Connection connection = DriverManager.getConnection(URL, "app", "app")) { //$NON-NLS-1$ //$NON-NLS-2$
			// The names are uppercase because Derby stores unquoted identifiers in uppercase, and
			// the metadata lookup matches them exactly.
			try (ResultSet columns = connection.getMetaData().getColumns(null, null, "GIFT_CARD", "CARD_NUMBER")) { //$NON-NLS-1$ //$NON-NLS-2$
				assertTrue(columns.next());
			}
			// A count of exactly 1 shows the changeset with ids starting 238- was recorded once.
			try (ResultSet run = connection.createStatement().executeQuery("SELECT COUNT(*) FROM DATABASECHANGELOG WHERE ID LIKE '238-%'")) { //$NON-NLS-1$
				assertTrue(run.next());
				assertEquals(1, run.getInt(1));
			}
		}
	}

	/**
	 * Every record made here has the same menu item and user. The two calls above differ only in
	 * their generated ids.
	 */
	private static VoidItem voidItem(String ticketId, String reason, boolean wasted) {
		VoidItem voidItem = new VoidItem();
		voidItem.setTicketId(ticketId);
		voidItem.setMenuItemId("menu-soup"); //$NON-NLS-1$
		voidItem.setVoidReason(reason);
		voidItem.setItemWasted(wasted);
		voidItem.setVoidByUserId("waiter-7"); //$NON-NLS-1$
		VoidItemDAO.getInstance().saveOrUpdate(voidItem);
		return voidItem;
	}
}
