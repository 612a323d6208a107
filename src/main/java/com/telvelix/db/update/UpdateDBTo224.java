/*
 * Deletes void records that no item of their ticket points to any more. update() asks
 * getVoidedTicketItemTickets for tickets created on or after a fixed cutoff that have a voided
 * item, and loads each one through loadFullTicket. It gathers the void ids held in the items'
 * voidId property and marks every void record of that ticket whose id is not among them.
 * removeDuplicateVoidItems then deletes the marked records in one transaction, and printLog writes
 * both id lists to the log.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.VoidItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.VoidItemDAO;
import com.telvelix.model.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class UpdateDBTo224 {
	public void update() throws Exception {

		List<String> duplicateVoidItemTicketItemIds = new ArrayList<String>();
		List<String> duplicateVoidItemIds = new ArrayList<String>();
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// Calendar counts months from zero. The cutoff is also passed through
			// DateUtil.startOfDay before the query uses it.
			calendar.set(Calendar.YEAR, 2019);
			calendar.set(Calendar.MONTH, 9);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			List<Ticket> tickets = getVoidedTicketItemTickets(DateUtil.startOfDay(calendar.getTime()));
			// With no matching tickets, nothing is deleted and nothing is logged.
			if (tickets == null || tickets.isEmpty()) {
				return;
			}

			Set<VoidItem> duplicateVoidItems = new HashSet<VoidItem>();
			for (Ticket ticket : tickets) {
				TicketDAO.getInstance().loadFullTicket(ticket);

				List<String> voidItemIds = new ArrayList<String>();
				for (TicketItem ticketItem : ticket.getTicketItems()) {
					String voidItemId = ticketItem.getProperty("voidId");
					if (StringUtils.isBlank(voidItemId)) {
						continue;
					}
					voidItemIds.add(voidItemId);
					duplicateVoidItemTicketItemIds.add(ticketItem.getId());
				}

				// A ticket whose items hold no voidId is skipped entirely, so none of its void
				// records are removed.
				if (voidItemIds.isEmpty()) {
					continue;
				}

				List<VoidItem> voidItems = VoidItemDAO.getInstance().getVoidItems(ticket.getId());
				if (voidItems != null && voidItems.size() > 0) {
					for (VoidItem voidItem : voidItems) {
						// Example: the items point to void ids A and B, and the ticket has void
						// records A, B and C; only C is marked for deletion.
						if (voidItemIds.contains(voidItem.getId())) {
							continue;
						}

						duplicateVoidItems.add(voidItem);
						duplicateVoidItemIds.add(voidItem.getId());
					}
				}
			}

			removeDuplicateVoidItems(duplicateVoidItems);

			printLog(duplicateVoidItemTicketItemIds, duplicateVoidItemIds);
		} catch (Exception e) {
			String errMsg = "Could not delete duplicate voided items..." + "\n" + "Void item id list: " + duplicateVoidItemIds;
			PosLog.error(getClass(), encode(errMsg));
		}
	}

	private List<Ticket> getVoidedTicketItemTickets(Date fromDate) {
		try (Session session = TicketDAO.getInstance().createNewSession();) {
			Criteria criteria = session.createCriteria(Ticket.class);
			criteria.createAlias("ticketItems", "items");

			criteria.add(Restrictions.eq("items." + TicketItem.PROP_VOIDED, true));
			criteria.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, fromDate));

			return criteria.list();
		}
	}

	/**
	 * Deletes all given void items in one transaction. On any error the whole batch is rolled back
	 * and the error is passed on to the caller.
	 */
	private void removeDuplicateVoidItems(Set<VoidItem> duplicateVoidItems) {
		Transaction transaction = null;
		try (Session session = VoidItemDAO.getInstance().createNewSession();) {
			transaction = session.beginTransaction();
			for (VoidItem voidItem : duplicateVoidItems) {
				VoidItemDAO.getInstance().delete(voidItem, session);
			}
			transaction.commit();
		} catch (Exception e) {
			if (transaction != null) {
				try {
					transaction.rollback();
				} catch (Exception ignored) {
				}
			}
			throw new RuntimeException(e);
		}
	}

	private void printLog(List<String> duplicateVoidItemTicketItemIds, List<String> duplicateVoidItemIds) throws UnsupportedEncodingException {
		PosLog.error(getClass(), encode(String.format("Removed %s duplicate void items: " + "\n" + "Void item id list: %s", duplicateVoidItemIds.size(), duplicateVoidItemIds.toString())));

		PosLog.error(getClass(), encode(String.format("Found %s resolved ticket items: " + "\n" + "Voided ticket item id list: %s", duplicateVoidItemTicketItemIds.size(), duplicateVoidItemTicketItemIds.toString())));
	}
	
	  /**
	   * Log lines are Base64 of the UTF-8 bytes, so they must be decoded before they can be read.
	   */
	  private String encode(String s) throws UnsupportedEncodingException {
		    return new String(Base64.getEncoder().encode(s.getBytes("utf-8")));
		  }

}
