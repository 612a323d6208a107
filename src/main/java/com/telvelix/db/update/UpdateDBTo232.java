/*
 * Moves discount links from four old link tables into MenuDiscountRelation records: menu items,
 * menu groups, menu categories and order types. update() runs the four converters in a fixed order
 * on the metadata of one connection. Each converter checks that its table exists, counts its rows,
 * and reads the discount id and target id in pages. It appends one relation per row to the shared
 * discountRelations list. MenuDiscountRelationDAO then saves the list entry by entry.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.MenuDiscountRelation;
import com.telvelix.model.dao.MenuDiscountRelationDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.util.DatabaseUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateDBTo232 {
	private String dbConnectString;
	private String user;
	private String password;
	/**
	 * Page size for the link-table reads, and also the amount subtracted from the remaining row
	 * count after each page.
	 */
	private long INCREMENT = 10000;

	/**
	 * Shared by all four converters, which only append to it; update() saves its contents.
	 */
	private List<MenuDiscountRelation> discountRelations = new ArrayList<>();

	public UpdateDBTo232(String dbConnectString, String user, String password) {
		this.dbConnectString = dbConnectString;
		this.user = user;
		this.password = password;
	}

	public void update() throws Exception {
		// This connection only supplies metadata for the table and column lookups; the row data is
		// read through TerminalDAO.
		try (Connection connection = DriverManager.getConnection(dbConnectString, user, password);) {
			DatabaseMetaData metaData = connection.getMetaData();

			doConvertMenuItemDiscountToMenuDiscountRelation(metaData);
			doConvertMenuGroupDiscountToMenuDiscountRelation(metaData);
			doConvertMenuCategoryDiscountToMenuDiscountRelation(metaData);
			doConvertOrderTypeDiscountToMenuDiscountRelation(metaData);

			// Saving starts only after all four tables are read, so an error while reading saves
			// nothing. Any exception is logged and rethrown.
			if (!discountRelations.isEmpty()) {
				for (MenuDiscountRelation menuDiscountRelation : discountRelations) {
					MenuDiscountRelationDAO.getInstance().saveOrUpdate(menuDiscountRelation);
				}
			}

		} catch (Exception e) {
			PosLog.error(getClass(), e);
			throw e;
		}
	}

	private void doConvertMenuItemDiscountToMenuDiscountRelation(DatabaseMetaData metaData) throws SQLException {
		String table = DatabaseUtil.getActualTableName(metaData, "MENUITEM_DISCOUNT");
		String DISCOUNT_ID = DatabaseUtil.getActualColumnName(metaData, table, "DISCOUNT_ID");
		String MENUITEM_ID = DatabaseUtil.getActualColumnName(metaData, table, "MENUITEM_ID");
		// A missing table counts as zero rows, so the converter returns without querying it.
		long total = tableExists(metaData, table) ? getRowCount(table) : 0;
		if (total == 0) {
			return;
		}
		long offset = 0;
		do {
			TerminalDAO dao = TerminalDAO.getInstance();
			// Each page asks for at most INCREMENT rows, starting at offset. Example: with 25000
			// rows the pages start at 0, 10000 and 20000. total goes 25000, 15000, 5000, then
			// -5000, which ends the loop.
			List<?> list = dao.executeSqlQuery("select " + DISCOUNT_ID + "," + MENUITEM_ID + " from " + table, offset, INCREMENT);

			// An empty page ends the read, even if the count said more rows remained.
			if (list == null || list.size() <= 0) {
				return;
			}

			for (Object object : list) {
				Object values[] = (Object[]) object;

				int i = 0;
				MenuDiscountRelation e = new MenuDiscountRelation();

				// Columns come back in select order, discount id first. String.valueOf turns a
				// null column into the text "null".
				e.setDiscountId(String.valueOf(values[i++]));
				e.setMenuitemId(String.valueOf(values[i++]));
				discountRelations.add(e);
			}
			offset += INCREMENT;
			total -= INCREMENT;
		} while (total > 0);
	}

	private void doConvertMenuGroupDiscountToMenuDiscountRelation(DatabaseMetaData metaData) throws SQLException {
		String table = DatabaseUtil.getActualTableName(metaData, "MENUGROUP_DISCOUNT");
		String DISCOUNT_ID = DatabaseUtil.getActualColumnName(metaData, table, "DISCOUNT_ID");
		// Here the second column is the menu group id, stored as menugroupId. Paging works exactly
		// as in the menu item converter.
		String MENUITEM_ID = DatabaseUtil.getActualColumnName(metaData, table, "MENUGROUP_ID");
		long total = tableExists(metaData, table) ? getRowCount(table) : 0;
		if (total == 0) {
			return;
		}
		long offset = 0;
		do {
			TerminalDAO dao = TerminalDAO.getInstance();
			List<?> list = dao.executeSqlQuery("select " + DISCOUNT_ID + "," + MENUITEM_ID + " from " + table, offset, INCREMENT);

			if (list == null || list.size() <= 0) {
				return;
			}

			for (Object object : list) {
				Object values[] = (Object[]) object;

				int i = 0;
				MenuDiscountRelation e = new MenuDiscountRelation();

				e.setDiscountId(String.valueOf(values[i++]));
				e.setMenugroupId(String.valueOf(values[i++]));
				discountRelations.add(e);
			}
			offset += INCREMENT;
			total -= INCREMENT;
		} while (total > 0);
	}

	private void doConvertMenuCategoryDiscountToMenuDiscountRelation(DatabaseMetaData metaData) throws SQLException {
		String table = DatabaseUtil.getActualTableName(metaData, "MENUCATEGORY_DISCOUNT");
		String DISCOUNT_ID = DatabaseUtil.getActualColumnName(metaData, table, "DISCOUNT_ID");
		// Reads the menu category id as the second column, stored as menucategoryId.
		String MENUITEM_ID = DatabaseUtil.getActualColumnName(metaData, table, "MENUCATEGORY_ID");
		long total = tableExists(metaData, table) ? getRowCount(table) : 0;
		if (total == 0) {
			return;
		}
		long offset = 0;
		do {
			TerminalDAO dao = TerminalDAO.getInstance();
			List<?> list = dao.executeSqlQuery("select " + DISCOUNT_ID + "," + MENUITEM_ID + " from " + table, offset, INCREMENT);

			if (list == null || list.size() <= 0) {
				return;
			}

			for (Object object : list) {
				Object values[] = (Object[]) object;

				int i = 0;
				MenuDiscountRelation e = new MenuDiscountRelation();

				e.setDiscountId(String.valueOf(values[i++]));
				e.setMenucategoryId(String.valueOf(values[i++]));
				discountRelations.add(e);
			}
			offset += INCREMENT;
			total -= INCREMENT;
		} while (total > 0);
	}

	private void doConvertOrderTypeDiscountToMenuDiscountRelation(DatabaseMetaData metaData) throws SQLException {
		String table = DatabaseUtil.getActualTableName(metaData, "OT_DISCOUNT");
		String DISCOUNT_ID = DatabaseUtil.getActualColumnName(metaData, table, "DISCOUNT_ID");
		// Reads the order type id as the second column, stored as orderTypeId.
		String MENUITEM_ID = DatabaseUtil.getActualColumnName(metaData, table, "OT_ID");
		long total = tableExists(metaData, table) ? getRowCount(table) : 0;
		if (total == 0) {
			return;
		}
		long offset = 0;
		do {
			TerminalDAO dao = TerminalDAO.getInstance();
			List<?> list = dao.executeSqlQuery("select " + DISCOUNT_ID + "," + MENUITEM_ID + " from " + table, offset, INCREMENT);

			if (list == null || list.size() <= 0) {
				return;
			}

			for (Object object : list) {
				Object values[] = (Object[]) object;

				int i = 0;
				MenuDiscountRelation e = new MenuDiscountRelation();

				e.setDiscountId(String.valueOf(values[i++]));
				e.setOrderTypeId(String.valueOf(values[i++]));
				discountRelations.add(e);
			}
			offset += INCREMENT;
			total -= INCREMENT;
		} while (total > 0);
	}

	/**
	 * A database that never had the old link table has nothing to convert from it.
	 */
	private boolean tableExists(DatabaseMetaData metaData, String tableName) throws SQLException {
		// Matches only entries of type TABLE under the exact name passed, in any catalog or
		// schema.
		try (ResultSet tables = metaData.getTables(null, null, tableName, new String[] { "TABLE" })) {
			return tables.next();
		}
	}

	/**
	 * Returns the first value of a count(*) query as a long. It returns 0 when the query gives no
	 * rows, which makes the caller skip the table.
	 */
	private long getRowCount(String tableName) {
		TerminalDAO dao = TerminalDAO.getInstance();
		List<?> list = dao.executeSqlQuery("select count(*) from " + tableName);
		long count = 0;
		if (list != null && list.size() > 0) {
			count = ((Number) list.get(0)).longValue();
		}

		PosLog.debug(UpdateDBTo232.class, "Found row count " + count + " from " + tableName);
		return count;
	}
}
