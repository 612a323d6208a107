package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.swing.PaginatedListModel;

public class KitchenTicketDAO extends BaseKitchenTicketDAO {

	public KitchenTicketDAO() {
	}

	public void delete(KitchenTicket ticket) {
		super.delete(ticket);
	}

	/**
	 * One page of the kitchen display: waiting tickets, or the bumped ones that wait for dispatch,
	 * of the given order types (all when none are given), from the model's current row, oldest or
	 * newest first.
	 */
	public void loadItems(Terminal terminal, boolean dispatched, PaginatedListModel model, boolean oldestFirst, List<OrderType> orderTypes) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(KitchenTicket.class);
			if (dispatched) {
				criteria.add(Restrictions.eq(KitchenTicket.PROP_STATUS, KitchenStatus.BUMP.name()));
			}
			else {
				criteria.add(Restrictions.or(Restrictions.isNull(KitchenTicket.PROP_STATUS),
						Restrictions.eq(KitchenTicket.PROP_STATUS, KitchenStatus.WAITING.name())));
			}
			if (orderTypes != null && !orderTypes.isEmpty()) {
				criteria.add(Restrictions.in(KitchenTicket.PROP_ORDER_TYPE_ID, orderTypes.stream().map(OrderType::getId).collect(Collectors.toList())));
			}
			model.setNumRows(rowCount(criteria));
			criteria.addOrder(oldestFirst ? Order.asc(KitchenTicket.PROP_CREATE_DATE) : Order.desc(KitchenTicket.PROP_CREATE_DATE));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setData(criteria.list());
		}
	}

	public void bumpOrUnbump(KitchenTicket kitchenTicket, KitchenStatus status, KitchenStatus itemStatus, boolean updateTicketItems) {
		Ticket ticket = updateTicketItems ? TicketDAO.getInstance().loadFullTicket(kitchenTicket.getTicketId()) : null;
		bumpOrUnbump(kitchenTicket, ticket, status, itemStatus, updateTicketItems);
	}

	/**
	 * Sets the kitchen ticket's status and its items' status; with updateTicketItems the ticket's
	 * own items that the kitchen ticket holds get the item status too.
	 */
	public void bumpOrUnbump(KitchenTicket kitchenTicket, Ticket ticket, KitchenStatus status, KitchenStatus itemStatus,
			boolean updateTicketItems) {
		kitchenTicket.setStatus(status.name());
		for (KitchenTicketItem item : kitchenTicket.getTicketItems()) {
			item.setKitchenStatus(itemStatus.name());
		}
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.saveOrUpdate(kitchenTicket);
			if (updateTicketItems && ticket != null) {
				for (KitchenTicketItem item : kitchenTicket.getTicketItems()) {
					TicketItem ticketItem = item.getTicketItemId() == null ? null : session.get(TicketItem.class, item.getTicketItemId());
					if (ticketItem != null) {
						ticketItem.setKitchenStatus(itemStatus.name());
					}
				}
			}
			tx.commit();
		}
	}

	/**
	 * Dispatches every bumped ticket, which takes it off the display for good.
	 */
	public void dispatchAll() {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			Criteria criteria = session.createCriteria(KitchenTicket.class);
			criteria.add(Restrictions.eq(KitchenTicket.PROP_STATUS, KitchenStatus.BUMP.name()));
			for (KitchenTicket kitchenTicket : (List<KitchenTicket>) criteria.list()) {
				session.delete(kitchenTicket);
			}
			tx.commit();
		}
	}

	/**
	 * The kitchen tickets made for the ticket of that id.
	 */
	public List<KitchenTicket> findByParentId(String ticketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(KitchenTicket.class);
			criteria.add(Restrictions.eq(KitchenTicket.PROP_TICKET_ID, ticketId));
			return criteria.list();
		}
	}

	/**
	 * The newest kitchen ticket's creation time, null when there is none.
	 */
	public Date getLastUpdateDate() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(KitchenTicket.class);
			criteria.setProjection(Projections.max(KitchenTicket.PROP_CREATE_DATE));
			return (Date) criteria.uniqueResult();
		}
	}
}
