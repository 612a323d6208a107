/*
 * Brings a database up to schema level 101: the Liquibase changelog is applied over its own JDBC
 * connection, and then data is rewritten through Hibernate and TerminalDAO. Fixed SQL copies menu
 * item display fields onto menu page items and user types onto ticket owners, and each menu group
 * is linked to its category. Rows of the child tables for taxes, discounts, cooking instructions
 * and table numbers are folded into serialized property columns on ticket_item,
 * ticket_item_modifier and ticket. Each folding step runs only if its source table exists. It
 * reads that table in pages of batchSize, groups rows by owner id and issues one UPDATE per owner.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemCookingInstruction;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemTax;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.POSUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.DatabaseException;
import liquibase.exception.LiquibaseException;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.jdbc.Work;

public class UpdateDBTo101 {
	/**
	 * Page size for every paged read in this class; offsets advance by this amount and the
	 * remaining-row count shrinks by it once per page.
	 */
	private long batchSize = 1000;

	private SessionFactory sessionFactory;
	/**
	 * The URL and credentials are used only to open the separate JDBC connection that Liquibase
	 * runs on; every other step goes through sessionFactory or the DAOs.
	 */
	private String jdbcUrl;
	private String userName;
	private String password;

	public UpdateDBTo101(String jdbcUrl, String userName, String password, SessionFactory sessionFactory) {
		this.jdbcUrl = jdbcUrl;
		this.userName = userName;
		this.password = password;
		this.sessionFactory = sessionFactory;
	}

	/**
	 * The steps run in a fixed order: first the changelog from db-changelog.xml, then the fixed
	 * SQL, menu group categories, ticket item properties, modifier taxes, and last the
	 * ticket-level discounts and table numbers.
	 */
	public void update() throws Exception {
		runLiquibaseChangelog();
		runDataMigrationQueries();
		assignMenuGroupCategories();
		migrateTicketItemTables();
		migrateTicketItemModifierTaxes();
		migrateTicketDiscountsAndTableNums();
	}

	/**
	 * For each category, the groups that findByParent returns for it get that category set and are
	 * saved one at a time; no enclosing transaction is opened here.
	 */
	private void assignMenuGroupCategories() {
		List<MenuCategory> menuCategories = MenuCategoryDAO.getInstance().findAll();
		for (MenuCategory category : menuCategories) {
			List<MenuGroup> groups = MenuGroupDAO.getInstance().findByParent(category);
			for (MenuGroup menuGroup : groups) {
				menuGroup.setMenuCategory(category);
				MenuGroupDAO.getInstance().update(menuGroup);
			}
		}
	}

	private void runLiquibaseChangelog() throws SQLException, DatabaseException, LiquibaseException {
		Connection c = DriverManager.getConnection(jdbcUrl, userName, password);

		// Liquibase picks its dialect from the live connection, and it loads db-changelog.xml from
		// the classpath.
		Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(c));
		Liquibase liquibase = new Liquibase("db-changelog.xml", new ClassLoaderResourceAccessor(), database);
		liquibase.update(new Contexts(), new LabelExpression());
	}

	/**
	 * Six fixed statements: five fill menu_page_item columns from the matching menu_item row
	 * through correlated subqueries, and one fills ticket.owner_type_id from the owner's users
	 * row.
	 */
	private void runDataMigrationQueries() {
		String queries[] = {
				"update menu_page_item set menu_item_name=(select m.name from menu_item as m where m.id=menu_item_id)",
				"update menu_page_item set btn_color=(select m.btn_color from menu_item as m where m.id=menu_item_id)",
				"update menu_page_item set TEXT_COLOR=(select m.TEXT_COLOR from menu_item as m where m.id=menu_item_id)",
				"update menu_page_item set IMAGE_ID=(select m.IMAGE_ID from menu_item as m where m.id=menu_item_id)",
				"update menu_page_item set SHOW_IMAGE_ONLY=(select m.SHOW_IMAGE_ONLY from menu_item as m where m.id=menu_item_id)",
				"UPDATE ticket SET owner_type_id=(select n_user_type from users where users.id=ticket.owner_id)"
		};
		Session session = sessionFactory.openSession();
		Transaction transaction = session.beginTransaction();
		// Each statement has its own try block, so a failing one is logged and the loop goes on to
		// the next; the whole batch is committed once, after the loop.
		for (int i = 0; i < queries.length; i++) {
			try {
				session.createSQLQuery(queries[i]).executeUpdate();
			}
			catch (Exception ex) {
				PosLog.error(DatabaseUtil.class, ex);
			}
		}
		transaction.commit();
		session.close();
	}

	/**
	 * The session's connection is used only to read database metadata, and each legacy table is
	 * migrated only when it is present, so the step does nothing on a database that lacks those
	 * tables.
	 */
	private void migrateTicketItemTables() {
		Session session = sessionFactory.openSession();
		session.doWork(new Work() {
			@Override
			public void execute(Connection connection) throws SQLException {
				DatabaseMetaData metaData = connection.getMetaData();
				if (tableExists(metaData, "ticket_item_tax")) {
					migrateTicketItemTaxesProperty();
				}
				if (tableExists(metaData, "ticket_item_discount")) {
					migrateTicketItemDiscountsProperty();
				}
				if (tableExists(metaData, "ticket_item_cooking_instruction")) {
					migrateTicketItemCookingInstructions();
				}
			}
		});
	}

	/**
	 * Runs as its own pass over ticket_item_tax after migrateTicketItemTables; this pass keys the
	 * rows by ticket_item_modifier_id and not by ticket_itemid.
	 */
	private void migrateTicketItemModifierTaxes() {
		Session session = sessionFactory.openSession();
		session.doWork(new Work() {
			@Override
			public void execute(Connection connection) throws SQLException {
				DatabaseMetaData metaData = connection.getMetaData();
				if (tableExists(metaData, "ticket_item_tax")) {
					migrateModifierTaxesProperty();
				}
			}
		});
	}

	/**
	 * Last step: each of the two ticket-level tables is migrated only if the metadata lists it.
	 */
	private void migrateTicketDiscountsAndTableNums() {
		Session session = sessionFactory.openSession();
		session.doWork(new Work() {
			@Override
			public void execute(Connection connection) throws SQLException {
				DatabaseMetaData metaData = connection.getMetaData();
				if (tableExists(metaData, "ticket_discount")) {
					migrateTicketDiscountsProperty();
				}
				if (tableExists(metaData, "ticket_table_num")) {
					migrateTicketTableNums();
				}
			}
		});
	}

	/**
	 * Builds ticket_item.taxes_property from ticket_item_tax rows, paged by id. Paging stops when
	 * the counted rows are used up or a page comes back empty. For example, with 2500 rows the
	 * pages start at offsets 0, 1000 and 2000, and dataCount goes 2500, 1500, 500, -500, so the
	 * loop ends after three pages.
	 */
	private void migrateTicketItemTaxesProperty() {
		long dataCount = countRows("ticket_item_tax");
		if (dataCount == 0)
			return;

		long offset = 0L;
		// Declared outside the page loop, so an item whose tax rows fall on two pages has all of
		// them by the later page, and its later UPDATE writes the full list over the earlier one.
		Map<String, List<TicketItemTax>> map = new HashMap<>();
		do {
			TerminalDAO terminalDAO = TerminalDAO.getInstance();
			List<Object[]> objects = terminalDAO.executeSqlQuery("select id,name,rate,tax_amount,ticket_itemid from ticket_item_tax order by id", offset, batchSize);

			if (objects == null || objects.size() <= 0) {
				return;
			}

			// Groups the taxes read so far by ticket item, so each item seen on this page gets a
			// single update per page.
			Set<String> pageKeys = new HashSet<>();
			for (Object[] rows : objects) {
				int counter = 0;
				TicketItemTax t = new TicketItemTax();

				t.setId(String.valueOf(rows[counter++]));
				t.setName(String.valueOf(rows[counter++]));
				// Rate and amount are parsed from each value's text form, so numeric types of any
				// kind returned by the driver are accepted.
				t.setRate(POSUtil.parseDouble("" + rows[counter++]));
				t.setTaxAmount(POSUtil.parseDouble("" + rows[counter++]));
				String ticketItemId = String.valueOf(rows[counter++]);

				// Rows with no ticket item id are skipped and do not become map keys.
				if (StringUtils.isEmpty(ticketItemId)) {
					continue;
				}

				List<TicketItemTax> list = map.get(ticketItemId);
				if (list == null) {
					list = new ArrayList<>();
					map.put(ticketItemId, list);
				}
				list.add(t);
				pageKeys.add(ticketItemId);
			}

			List<String> sqlString = new ArrayList<>();
			List<String> sqlQuery = new ArrayList<>();

			// Only items seen on the current page are written, but each one with every tax
			// gathered for it so far.
			for (String ticketItemId : pageKeys) {
				List<TicketItemTax> taxes = map.get(ticketItemId);

				TicketItem item = new TicketItem(ticketItemId);
				item.setTaxes(taxes);

				// A TicketItem is made only to serialize the tax list into its property string; it
				// is never saved as an entity.
				item.buildTaxes();
				String taxesProperty = item.getTaxesProperty();

				// quotes in the property value are doubled so they stay inside the SQL literal
				String sql = "Update ticket_item set taxes_property='" + String.valueOf(taxesProperty).replace("'", "''") + "' where id='" + ticketItemId + "'";
				sqlString.add(sql);

				PosLog.debug(UpdateDBTo101.class, sql);
			}

			terminalDAO.executeSqlQuery(sqlQuery);
			terminalDAO.executeSqlQuery(sqlString);

			// dataCount is reduced by the full page size even when the last page is shorter; this
			// ends the loop once the counted rows are covered.
			offset += batchSize;
			dataCount -= batchSize;

		} while (dataCount > 0);
	}

	/**
	 * Returns the row count of the table, or 0 when the query gives no rows; the first value is
	 * cast to Number, so any numeric type the driver returns works.
	 */
	private long countRows(String tableName) {
		PosLog.debug(UpdateDBTo101.class, "Searching table data from " + tableName);
		List<Object> data = TerminalDAO.getInstance().executeSqlQuery("select count(*) from " + tableName);
		long dataCount = 0L;
		if (data != null && data.size() > 0) {
			Number number = (Number) data.get(0);
			dataCount = number.longValue();
		}
		PosLog.debug(UpdateDBTo101.class, "Found row count " + dataCount + " from " + tableName);
		return dataCount;
	}

	/**
	 * Builds ticket_item.discounts_property from ticket_item_discount in the same paged way as the
	 * taxes step. The map again spans pages, so an item split across pages gets its full discount
	 * list by the later page.
	 */
	private void migrateTicketItemDiscountsProperty() {
		long dataCount = countRows("ticket_item_discount");
		if (dataCount == 0)
			return;

		long offset = 0L;
		Map<String, List<TicketItemDiscount>> map = new HashMap<>();
		do {
			TerminalDAO terminalDAO = TerminalDAO.getInstance();
			List<Object[]> objects = terminalDAO.executeSqlQuery(
					"select id,discount_id,name,type,auto_apply,coupon_quanity,minimum_amount,value,amount,ticket_itemid from ticket_item_discount order by id", offset, batchSize);
			if (objects == null || objects.size() <= 0) {
				return;
			}

			Set<String> pageKeys = new HashSet<>();
			for (Object[] rows : objects) {
				// Index 5 is coupon_quanity; a row whose text form of it is empty is skipped
				// before any field is read.
				String couponQty = String.valueOf(rows[5]);
				if (StringUtils.isEmpty(couponQty)) {
					continue;
				}

				int counter = 0;
				TicketItemDiscount d = new TicketItemDiscount();

				d.setId(String.valueOf(rows[counter++]));
				d.setDiscountId(String.valueOf(rows[counter++]));
				d.setName(String.valueOf(rows[counter++]));
				d.setType(POSUtil.parseInteger("" + rows[counter++]));
				// Boolean.valueOf is true only for the text true in any letter case; any other
				// value, null included, gives false.
				d.setAutoApply(Boolean.valueOf("" + rows[counter++]));
				d.setCouponQuantity(POSUtil.parseDouble("" + rows[counter++]));
				d.setMinimumAmount(POSUtil.parseDouble("" + rows[counter++]));
				d.setValue(POSUtil.parseDouble("" + rows[counter++]));
				d.setAmount(POSUtil.parseDouble("" + rows[counter++]));
				d.setTicketItemId(String.valueOf(rows[counter++]));

				List<TicketItemDiscount> list = map.get(d.getTicketItemId());
				if (list == null) {
					list = new ArrayList<>();
					map.put(d.getTicketItemId(), list);
				}
				list.add(d);
				pageKeys.add(d.getTicketItemId());
			}

			List<String> sqlQuery = new ArrayList<>();

			for (String ticketItemId : pageKeys) {
				List<TicketItemDiscount> discounts = map.get(ticketItemId);

				// A transient TicketItem is used only to serialize the discount list into
				// discounts_property.
				TicketItem item = new TicketItem();
				item.setId(ticketItemId);
				item.setDiscounts(discounts);

				item.buildDiscounts();
				String discountsProperty = item.getDiscountsProperty();

				String sql = "Update ticket_item set discounts_property='" + String.valueOf(discountsProperty).replace("'", "''") + "' where id='" + ticketItemId + "'";
				sqlQuery.add(sql);

				PosLog.debug(UpdateDBTo101.class, sql);
			}

			terminalDAO.executeSqlQuery(sqlQuery);

			offset += batchSize;
			dataCount -= batchSize;

		} while (dataCount > 0);
	}

	/**
	 * Builds ticket_item.cooking_instructions_property. The map is new for each page, and the
	 * query has no order by, so grouping holds only within one page.
	 */
	private void migrateTicketItemCookingInstructions() {
		long dataCount = countRows("ticket_item_cooking_instruction");
		if (dataCount == 0)
			return;

		long offset = 0L;
		do {
			TerminalDAO terminalDAO = TerminalDAO.getInstance();
			// sql1 reads the saved column as well; if it throws, sql2 reads the same rows without
			// that column.
			String sql1 = "select description,printedtokitchen,ticket_item_id,saved from ticket_item_cooking_instruction";
			String sql2 = "select description,printedtokitchen,ticket_item_id from ticket_item_cooking_instruction";

			List<Object[]> objects = null;
			try {
				objects = terminalDAO.executeSqlQuery(sql1, offset, batchSize);
			} catch (Exception e) {
				objects = terminalDAO.executeSqlQuery(sql2, offset, batchSize);
			}

			if (objects == null || objects.size() <= 0) {
				return;
			}

			Map<String, List<TicketItemCookingInstruction>> map = new HashMap<>();
			for (Object[] rows : objects) {
				TicketItemCookingInstruction i = new TicketItemCookingInstruction();

				int counter = 0;
				i.setDescription(String.valueOf(rows[counter++]));
				i.setPrintedToKitchen(Boolean.valueOf(("" + rows[counter++])));
				i.setTicketItemId(String.valueOf(rows[counter++]));
				// With the three-column query a row has no index 3, so this read throws; the
				// exception is swallowed and saved is left unset.
				try {
					i.setSaved(Boolean.valueOf(("" + rows[counter++])));
				} catch (Exception e) {
				}

				// Instructions without a ticket item id are dropped after they are parsed.
				if (StringUtils.isEmpty(i.getTicketItemId())) {
					continue;
				}

				List<TicketItemCookingInstruction> list = map.get(i.getTicketItemId());
				if (list == null) {
					list = new ArrayList<>();
					map.put(i.getTicketItemId(), list);
				}

				list.add(i);
			}

			List<String> sqlQuery = new ArrayList<>();

			Set<String> keySet = map.keySet();
			for (String ticketItemId : keySet) {
				List<TicketItemCookingInstruction> instructions = map.get(ticketItemId);

				TicketItem item = new TicketItem();
				item.setId(ticketItemId);
				item.setCookingInstructions(instructions);

				// The transient item only turns the gathered instructions into the property string
				// written below.
				item.buildCoookingInstructions();
				String cookingInstructionsProperty = item.getCookingInstructionsProperty();

				String sql = "Update ticket_item set cooking_instructions_property='" + String.valueOf(cookingInstructionsProperty).replace("'", "''") + "' where id='" + ticketItemId + "'";
				sqlQuery.add(sql);

				PosLog.debug(UpdateDBTo101.class, sql);

			}

			terminalDAO.executeSqlQuery(sqlQuery);

			offset += batchSize;
			dataCount -= batchSize;
		} while (dataCount > 0);
	}

	/**
	 * Collapses ticket_table_num rows into a comma-separated ticket.table_num. For example, table
	 * ids 3 and 7 for one ticket give '3,7'.
	 */
	private void migrateTicketTableNums() {
		long dataCount = countRows("ticket_table_num");
		if (dataCount == 0)
			return;

		long offset = 0L;
		// Spans pages, so a ticket whose rows cross a page boundary gets its full list of numbers
		// on the later page's update.
		Map<String, List<Integer>> map = new HashMap<>();
		do {
			TerminalDAO terminalDAO = TerminalDAO.getInstance();
			// Sorting by ticket and then by table keeps each ticket's rows together and gives its
			// numbers in ascending order.
			List<Object[]> objects = terminalDAO.executeSqlQuery("select table_id,ticket_id from ticket_table_num order by ticket_id,table_id", offset, batchSize);

			if (objects == null || objects.size() <= 0) {
				return;
			}

			Set<String> pageKeys = new HashSet<>();
			for (Object[] rows : objects) {
				int counter = 0;

				Integer tableNum = POSUtil.parseInteger("" + rows[counter++]);
				String ticketId = String.valueOf(rows[counter++]);

				List<Integer> list = map.get(ticketId);
				if (list == null) {
					list = new ArrayList<>();
					map.put(ticketId, list);
				}

				list.add(tableNum);
				pageKeys.add(ticketId);
			}

			List<String> sqlQuery = new ArrayList<>();

			for (String ticketId : pageKeys) {
				// An empty list leaves the value as an empty string; a comma goes between numbers,
				// never after the last one.
				String tableNums = "";
				List<Integer> list = map.get(ticketId);
				if (list != null && list.size() > 0) {
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						Integer num = (Integer) iterator.next();

						tableNums += num;
						if (iterator.hasNext()) {
							tableNums += ",";
						}
					}
				}

				String sql = "Update ticket set table_num='" + tableNums + "' where id='" + ticketId + "'";
				sqlQuery.add(sql);

				PosLog.debug(UpdateDBTo101.class, sql);
			}

			terminalDAO.executeSqlQuery(sqlQuery);

			offset += batchSize;
			dataCount -= batchSize;
		} while (dataCount > 0);
	}

	/**
	 * Builds ticket.discounts_property from ticket_discount. The map is new for each page and the
	 * query has no order by, so discounts are grouped only within one page.
	 */
	private void migrateTicketDiscountsProperty() {
		long dataCount = countRows("ticket_discount");
		if (dataCount == 0)
			return;

		long offset = 0L;
		do {
			TerminalDAO terminalDAO = TerminalDAO.getInstance();
			// Here the columns are minimum_tamount and total_amount, read into minimumAmount and
			// totalDiscountAmount; index 5 is again coupon_quanity.
			List<Object[]> objects = terminalDAO.executeSqlQuery("select id,discount_id,name,type,auto_apply,coupon_quanity,minimum_tamount,value,total_amount,ticket_id from ticket_discount", offset, batchSize);
			if (objects == null || objects.size() <= 0) {
				return;
			}

			Map<String, List<TicketDiscount>> map = new HashMap<>();
			for (Object[] rows : objects) {
				// Rows whose coupon quantity text is empty are skipped entirely.
				String couponQty = String.valueOf(rows[5]);
				if (StringUtils.isEmpty(couponQty)) {
					continue;
				}

				int counter = 0;
				TicketDiscount d = new TicketDiscount();

				d.setId(String.valueOf(rows[counter++]));
				d.setDiscountId(String.valueOf(rows[counter++]));
				d.setName(String.valueOf(rows[counter++]));
				d.setType(POSUtil.parseInteger("" + rows[counter++]));
				d.setAutoApply(Boolean.valueOf(("" + rows[counter++])));
				d.setCouponQuantity(POSUtil.parseDouble("" + rows[counter++]));
				d.setMinimumAmount(POSUtil.parseDouble("" + rows[counter++]));
				d.setValue(POSUtil.parseDouble("" + rows[counter++]));
				d.setTotalDiscountAmount(POSUtil.parseDouble("" + rows[counter++]));
				d.setTicketId(String.valueOf(rows[counter++]));

				List<TicketDiscount> list = map.get(d.getTicketId());
				if (list == null) {
					list = new ArrayList<>();
					map.put(d.getTicketId(), list);
				}
				list.add(d);
			}

			List<String> sqlQuery = new ArrayList<>();

			Set<String> keySet = map.keySet();
			for (String ticketId : keySet) {
				List<TicketDiscount> discounts = map.get(ticketId);

				// A transient Ticket is built only so buildDiscounts can serialize the list into
				// its discountsProperty.
				Ticket ticket = new Ticket(ticketId);
				ticket.setDiscounts(discounts);

				ticket.buildDiscounts();
				String discountsProperty = ticket.getDiscountsProperty();

				String sql = "Update ticket set discounts_property='" + String.valueOf(discountsProperty).replace("'", "''") + "' where id='" + ticketId + "'";
				sqlQuery.add(sql);

				PosLog.debug(UpdateDBTo101.class, sql);
			}

			terminalDAO.executeSqlQuery(sqlQuery);
			offset += batchSize;
						dataCount -= batchSize;

		} while (dataCount > 0);
	}

	/**
	 * Writes taxes_property on ticket_item_modifier from the ticket_item_tax rows that carry a
	 * modifier id. A new map is made for each page, so grouping holds within a page only.
	 */
	private void migrateModifierTaxesProperty() {
		long dataCount = countRows("ticket_item_tax");
		if (dataCount == 0)
			return;

		long offset = 0L;
		do {
			TerminalDAO terminalDAO = TerminalDAO.getInstance();
			// The last column is ticket_item_modifier_id, so the map keys below are modifier ids,
			// even though the local name says ticketItemId.
			List<Object[]> objects = terminalDAO.executeSqlQuery("select id,name,rate,tax_amount,ticket_item_modifier_id from ticket_item_tax", offset, batchSize);

			if (objects == null || objects.size() <= 0) {
				return;
			}

			Map<String, List<TicketItemTax>> map = new HashMap<>();
			for (Object[] rows : objects) {
				int counter = 0;
				TicketItemTax t = new TicketItemTax();

				t.setId(String.valueOf(rows[counter++]));
				t.setName(String.valueOf(rows[counter++]));
				t.setRate(POSUtil.parseDouble("" + rows[counter++]));
				t.setTaxAmount(POSUtil.parseDouble("" + rows[counter++]));
				String ticketItemId = String.valueOf(rows[counter++]);

				if (StringUtils.isEmpty(ticketItemId)) {
					continue;
				}

				List<TicketItemTax> list = map.get(ticketItemId);
				if (list == null) {
					list = new ArrayList<>();
					map.put(ticketItemId, list);
				}
				list.add(t);
			}

			List<String> sqlQuery = new ArrayList<>();

			Set<String> keySet = map.keySet();
			for (String modifierId : keySet) {
				List<TicketItemTax> taxes = map.get(modifierId);

				// TicketItem is reused only as a serializer, so modifier taxes are stored in the
				// same property format as item taxes.
				TicketItem item = new TicketItem(modifierId);
				item.setTaxes(taxes);

				item.buildTaxes();
				String taxesProperty = item.getTaxesProperty();

				String sql = "Update ticket_item_modifier set taxes_property='" + String.valueOf(taxesProperty).replace("'", "''") + "' where id='" + modifierId + "'";
				sqlQuery.add(sql);

				PosLog.debug(UpdateDBTo101.class, sql);
			}

			terminalDAO.executeSqlQuery(sqlQuery);

			offset += batchSize;
						dataCount -= batchSize;

		} while (dataCount > 0);
	}

	/**
	 * Lists every table of type TABLE in all catalogs and schemas, and compares names in lower
	 * case, so the match works however the database folds the case of identifiers.
	 */
	private boolean tableExists(DatabaseMetaData metaData, String tableName) throws SQLException {
		ResultSet tables = null;
		try {
			tables = metaData.getTables(null, null, null, new String[] { "TABLE" });
			List<String> names = new ArrayList<>();
			while (tables.next()) {
				names.add(tables.getString("TABLE_NAME").toLowerCase());
			}
			if (names.contains(tableName.toLowerCase()))
				return true;
		}
		finally {
			// The result set is closed in finally, on a match and on a miss alike.
			if (tables != null) {
				tables.close();
			}
		}
		return false;
	}
}
