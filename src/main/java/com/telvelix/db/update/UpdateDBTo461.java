/*
 * Backfills the parent ticket columns of ticket_item rows in one schema with two native SQL
 * updates. Each update runs in its own session and commits on its own, so the first stays
 * committed even if the second fails. Plain items point at their own ticket and outlet, and combo
 * children copy those values from their parent item.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.util.DataProvider;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

public class UpdateDBTo461 {
	private SessionFactory sessionFactory;
	private String schemaName;

	public UpdateDBTo461(SessionFactory sessionFactory, String schemaName) {
		this.sessionFactory = sessionFactory;
		this.schemaName = schemaName;
	}
	
	public void update() {
		DataProvider.get().initialize();
		PosLog.info(getClass(), "Updating " + schemaName + " schema."); 
		
		updateTicketItems();
		updateComboTicketItems();
	}
	
	public void updateTicketItems() {
		try(Session session  = sessionFactory.openSession()){
			Transaction transaction = session.beginTransaction();
			
			// Rows whose combo_child is null match neither this filter nor the combo update, so
			// they are left unchanged.
			String hqlString = "update " + this.schemaName + ".ticket_item set parent_ticket_id = ticket_id, parent_ticket_outlet_id = outlet_id where combo_child = false";
			SQLQuery sqlQuery = session.createSQLQuery(hqlString);
			
			PosLog.info(getClass(), "updated query: " + sqlQuery + "");
			
			// The affected row count is only logged.
			int updated = sqlQuery.executeUpdate();
			
			PosLog.info(getClass(), "updated " + updated + " ticket item");
			
			transaction.commit();
		}
	}
	
	public void updateComboTicketItems() {
		try(Session session  = sessionFactory.openSession()){
			Transaction transaction = session.beginTransaction();
			
			// The from-clause table is also prefixed with the schema, so parent rows are read
			// from this.schemaName and not the connection's search path.
			String hqlString = "update " + this.schemaName + ".ticket_item as child set parent_ticket_id = parent.ticket_id, parent_ticket_outlet_id = parent.outlet_id "
					+ "from " + this.schemaName + ".ticket_item as parent where child.combo_child = true and child.parent_ticket_item_id = parent.id";
			// This is an inner join, so a child whose parent_ticket_item_id matches no row keeps
			// its old values.
			SQLQuery sqlQuery = session.createSQLQuery(hqlString);
			
			PosLog.info(getClass(), "updated query: " + sqlQuery + "");
			
			int updated = sqlQuery.executeUpdate();
			
			PosLog.info(getClass(), "updated " + updated + " combo ticket item");
			
			transaction.commit();
		}
	}
}
