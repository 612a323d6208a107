/*
 * Recomputes and saves the stored price of every ticket. Tickets are first counted with a
 * row-count projection. The projection is then cleared, and tickets are read in id order, 1000 at
 * a time. calculatePrice runs on each ticket and the ticket is updated, all inside one
 * transaction. The transaction is rolled back and the error rethrown on any failure.
 */
package com.telvelix.db.update;

import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

public class UpdateDBTo104 {
	public void update() throws Exception {
		TicketDAO dao = TicketDAO.getInstance();
		Session session = null;
		Transaction transaction = null;

		try {
			session = dao.createNewSession();
			transaction = session.beginTransaction();
			
			Criteria criteria = session.createCriteria(Ticket.class);
			
			criteria.setProjection(Projections.rowCount());
			Object rowCount = criteria.uniqueResult();
			
			int totalRows = 0;
			
			// If the count is not a Number, totalRows stays 0 and no page is read.
			if(rowCount instanceof Number) {
				totalRows = ((Number) rowCount).intValue();
			}
			
			int rowFetchLimit = 1000;
			// Clearing the projection makes the same criteria return Ticket entities again; the
			// order by id keeps the pages stable.
			criteria.setProjection(null);
			criteria.addOrder(Order.asc("id"));
			
			// For example, 2500 tickets are read with first results 0, 1000 and 2000.
			for(int currentRowCount = 0; currentRowCount < totalRows; currentRowCount += rowFetchLimit) {
				
				criteria.setFirstResult(currentRowCount);
				criteria.setMaxResults(rowFetchLimit);
				
				List<Ticket> ticketList = criteria.list();
				for(Ticket ticket : ticketList) {
					ticket.calculatePrice();
					session.update(ticket);
				}
			}
			
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}
}
