/*
 * Queries and imports reservation and banquet tickets through Hibernate. findReservations and
 * findEvents each build a Criteria on Ticket filtered by ticket type, store the match count in the
 * paginated table model, then fetch one page ordered by newest create date. findEvents loads only
 * a fixed set of projected columns. addFromJSON reads a JSON array of orders and adds any missing
 * customers and sales areas. For each order it either appends items to an existing ticket for the
 * same customer and delivery date, or builds and saves a new reservation ticket. The one-argument
 * form wraps this in its own transaction; the session form leaves commit to the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.ui.views.ReservationSearchCriteria;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.ShiftUtil;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class ReservationDAO {
	/**
	 * Shared instance handed out by getInstance.
	 */
	private static final ReservationDAO instance = new ReservationDAO();
	
	/**
	 * Supplies sessions, row counts and session closing to the query methods.
	 */
	private TicketDAO ticketDAO = TicketDAO.getInstance();

	/**
	 * Packs the start date, customer id, closed flag and sales area into a
	 * ReservationSearchCriteria and delegates to the criteria-based search.
	 */
	public void findReservations(PaginatedTableModel<?> tableModel, Date start, Date end, String customerId, SalesArea salesArea, boolean isClosed) {
		ReservationSearchCriteria reservationSearchCriteria = new ReservationSearchCriteria(start, customerId, isClosed, salesArea, false, null);
		findReservations(tableModel, reservationSearchCriteria);
	}

	/**
	 * The session is closed by try-with-resources once the page has been handed to the table
	 * model.
	 */
	public void findReservations(PaginationSupport tableModel, ReservationSearchCriteria reservationSearchCriteria) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Ticket.class);
			criteria.add(Restrictions.eq(Ticket.PROP_TYPE, TicketType.RESERVATION.getTypeNo()));
			
			if (reservationSearchCriteria != null) {
				// The closed flag is matched exactly, so showing closed tickets returns only
				// closed ones, not open and closed together.
				criteria.add(Restrictions.eq(Ticket.PROP_CLOSED, reservationSearchCriteria.isShowCloseTickets()));
				if (reservationSearchCriteria.getDate() != null) {
					// Both bounds come from the same date, so a date on the 5th matches deliveries
					// from the start through the end of the 5th only.
					criteria.add(Restrictions.ge(Ticket.PROP_DELIVERY_DATE, DateUtil.startOfDay(reservationSearchCriteria.getDate())));
				}
				if (reservationSearchCriteria.getDate() != null) {
					criteria.add(Restrictions.le(Ticket.PROP_DELIVERY_DATE, DateUtil.endOfDay(reservationSearchCriteria.getDate())));
				}
				
				// Matches customers whose member id contains the text, ignoring case, through a
				// subquery on customer ids; for example "12" matches member "A123".
				if (StringUtils.isNotEmpty(reservationSearchCriteria.getMemberId())) {
					DetachedCriteria detachedCriteria = DetachedCriteria.forClass(Customer.class);
					detachedCriteria.add(Restrictions.ilike(Customer.PROP_MEMBER_ID, reservationSearchCriteria.getMemberId(), MatchMode.ANYWHERE));
					detachedCriteria.setProjection(Projections.property(Customer.PROP_ID));
					criteria.add(Property.forName(Ticket.PROP_CUSTOMER_ID).in(detachedCriteria));
				}
				
				if (reservationSearchCriteria.getSelectedSalesArea() != null) {
					criteria.add(Restrictions.eq(Ticket.PROP_SALES_AREA_ID, reservationSearchCriteria.getSelectedSalesArea().getId()));
				}
				
				if(reservationSearchCriteria.getUser() != null) {
					criteria.add(Restrictions.eq(Ticket.PROP_OWNER_ID, reservationSearchCriteria.getUser().getId()));
				}
			}
			else {
				// With no criteria, only open reservations are listed.
				criteria.add(Restrictions.eq(Ticket.PROP_CLOSED, false));
			}
			
			
			// The count is taken before order and paging are added, so the criteria passed to
			// rowCount has no first or max result set.
			tableModel.setNumRows(ticketDAO.rowCount(criteria));
			
			criteria.addOrder(Order.desc(Ticket.PROP_CREATE_DATE));
			// The page starts at the model's current row index and holds at most one page size of
			// rows.
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
	
			List<Ticket> tickets = criteria.list();
			tableModel.setRows(tickets);
		}
	}

	/**
	 * Lists banquet tickets whose closed flag equals isClosed, optionally limited to one delivery
	 * day, a name and a status.
	 */
	public void findEvents(PaginatedTableModel<?> tableModel, String accountBillOrEventName, String status, Date start, boolean isClosed) {
		Session session = null;
		Criteria criteria = null;

		try {
			session = ticketDAO.createNewSession();
			criteria = session.createCriteria(Ticket.class);
			criteria.add(Restrictions.eq(Ticket.PROP_CLOSED, isClosed));
			criteria.add(Restrictions.eq(Ticket.PROP_TYPE, TicketType.BANQUETS.getTypeNo()));

			if (start != null) {
				// between includes both ends, covering the whole day of start.
				criteria.add(Restrictions.between(Ticket.PROP_DELIVERY_DATE, DateUtil.startOfDay(start), DateUtil.endOfDay(start)));
			}

			// The trimmed text is wrapped as a JSON key and value, so " Smith " becomes
			// "CUSTOMER_LAST_NAME":"Smith" matched anywhere in the extra properties, ignoring
			// case. Because the closing quote is part of the pattern, "Smi" does not match
			// "Smith", and stored JSON with a space after the colon would not match either.
			if (StringUtils.isNotBlank(accountBillOrEventName)) {
				Disjunction or = Restrictions.disjunction();
				or.add(Restrictions.ilike(Ticket.PROP_EXTRA_PROPERTIES,"\"CUSTOMER_NAME\":\""+accountBillOrEventName.trim()+"\"", MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(Ticket.PROP_EXTRA_PROPERTIES, "\"CUSTOMER_LAST_NAME\":\""+accountBillOrEventName.trim()+"\"", MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(Ticket.PROP_EXTRA_PROPERTIES, "\"banquet_name\":\""+accountBillOrEventName.trim()+"\"", MatchMode.ANYWHERE));
				
				criteria.add(or);
			}
			

			if (StringUtils.isNotBlank(status)) {
				// Unlike the name, the status text is not trimmed before it is embedded in the
				// pattern.
				criteria.add(Restrictions.ilike(Ticket.PROP_EXTRA_PROPERTIES, "\"banquet_Status\":\""+status+"\"", MatchMode.ANYWHERE));
			}

			// Counted before projections are set, so the count runs on the plain filtered
			// criteria.
			tableModel.setNumRows(ticketDAO.rowCount(criteria));

			criteria.addOrder(Order.desc(Ticket.PROP_CREATE_DATE));
			// Each alias equals its property name, so aliasToBean fills only these fields on the
			// returned Ticket objects; other fields stay unset.
			setTicketProjections(criteria);

			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());

			List<Ticket> tickets = criteria.list();
			tableModel.setRows(tickets);

		} finally {
			// Runs on success and on failure, so the session is released either way.
			ticketDAO.closeSession(session);
		}
	}

	/**
	 * Runs the import in one transaction; any failure rolls back every order in the batch and
	 * rethrows.
	 */
	public int addFromJSON(String jsonString) throws Exception {
		Session session = null;
		Transaction tx = null;

		int count = 0;

		try {
			session = createNewSession();
			tx = session.beginTransaction();

			count = addFromJSON(jsonString, session);

			tx.commit();

		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			TicketDAO.getInstance().closeSession(session);
		}

		return count;
	}

	/**
	 * Returns -1 for a null or empty string, as opposed to 0 for an empty array; otherwise returns
	 * the number of orders merged or created.
	 */
	public int addFromJSON(String jsonString, Session session) throws Exception {
		if (StringUtils.isEmpty(jsonString)) {
			return -1;
		}

		JsonReader reader = Json.createReader(new StringReader(jsonString));
		// The top-level JSON value must be an array, and each element is cast to an object.
		JsonArray jsonArray = reader.readArray();
		int count = 0;

		Store store = StoreDAO.getRestaurant();

		for (Iterator iterator = jsonArray.iterator(); iterator.hasNext();) {
			JsonObject orderObject = (JsonObject) iterator.next();

			String orderId = JsonUtil.getString(orderObject, "id");
			
			// An order whose id already belongs to a reservation ticket is skipped, so it is not
			// counted; orders without an id are never checked.
			if (StringUtils.isNotEmpty(orderId)) {
				if (TicketDAO.getInstance().hasTicketByReservationId(orderId)) {
					continue;
				}
			}

			// The "member" object and its "id" and "sfId" strings are required; getString throws
			// when a key is missing.
			JsonObject customerObject = (JsonObject) orderObject.get("member");

			String customerId = customerObject.getString("id");
			String memberId = customerObject.getString("sfId");

			Customer customer = CustomerDAO.getInstance().findById(customerId);

			if (customer == null) {
				String customerName = customerObject.getString("name");

				customer = new Customer();

				// The name is split on single spaces: "Ann Marie Lee" gives first name "Ann" and
				// last name "Lee", while a one-word name fills both fields with that word.
				String[] customerFullName = customerName.split(" ");

				customer.setId(customerId);
				customer.setMemberId(memberId);
				customer.setFirstName(customerFullName[0].trim());
				customer.setLastName(customerFullName[customerFullName.length - 1].trim());
				customer.setName(customerName);

				CustomerDAO.getInstance().save(customer, session);
			}

			String deliveryDateStr = JsonUtil.getStringValue(orderObject.get("reservationDate"));
			// The Z pattern expects a numeric offset such as +0600. A text ending in a literal Z
			// fails that parse, so the fallback drops the Z and reads the time as UTC. A text with
			// no zone is read in the default local zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			Date deliveryDate = null;
			try {
				deliveryDate = formatter.parse(deliveryDateStr);
			} catch (Exception e) {
				formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				if (deliveryDateStr.endsWith("Z")) {
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				}
				deliveryDate = formatter.parse(deliveryDateStr.replaceAll("Z$", ""));
			}
			
			Ticket ticket = TicketDAO.getInstance().findByCustomerAndDeliveryDate(customerId, deliveryDate);
			// Merging is on unless the store sets this property to something other than "true".
			String mergeOption = store.getProperty("Reservation.Merge_If_Same_Member", Boolean.TRUE.toString());
			
			if (Boolean.valueOf(mergeOption) && ticket != null) {
				// The ticket is fully loaded before the JSON items are appended to it. The merged
				// ticket keeps its own id rather than taking the order id.
				TicketDAO.getInstance().loadFullTicket(ticket);
				
				setTicketItemsFromJson(orderObject, ticket, session);
			}
			else {
				// A new ticket takes the order id as its id and is typed as a reservation.
				ticket = new Ticket(true);
				ticket.setId(orderId);
				ticket.setTaxIncluded(Application.getInstance().isPriceIncludesTax());
				ticket.setTerminal(DataProvider.get().getCurrentTerminal());
				ticket.setShift(ShiftUtil.getCurrentShift());
				ticket.setTicketType(TicketType.RESERVATION);
				ticket.setCreateDate(new Date());
				ticket.setPaid(false);
				
				String loggedInUser = store.getProperty("Reservation.Logged_In_User_As_Owner", Boolean.TRUE.toString());
				String defaultOwnerId = store.getProperty("Reservation.owner");
				String defaultOrderType = store.getProperty("Reservation.ordertype");
				String defaultSalesArea = store.getProperty("Reservation.Default_Sales_Area");
				
				// Owner order: the logged-in user when that option is on (the default) and a user
				// is logged in, else the configured owner id, else a random user.
				if(Boolean.valueOf(loggedInUser) && Application.getCurrentUser() != null) {
					ticket.setOwner(Application.getCurrentUser());
				} else if(StringUtils.isNotEmpty(defaultOwnerId)) {
					User user = UserDAO.getInstance().get(defaultOwnerId);
					ticket.setOwner(user);
				} else {
					User user = UserDAO.getInstance().getRandomUser();
					ticket.setOwner(user);
				}
				
				if(StringUtils.isNotEmpty(defaultOrderType)) {
					OrderType orderType = OrderTypeDAO.getInstance().get(defaultOrderType);
					ticket.setOrderType(orderType);
				} else {
					// Without a configured order type, the first application order type is used.
					ticket.setOrderType(Application.getInstance().getOrderTypes().get(0));
				}

				if(StringUtils.isNotEmpty(defaultSalesArea)) {
					ticket.setSalesAreaId(defaultSalesArea);
				}
				else {
					// A configured sales area id takes priority over the one in the JSON.
					setSalesArea(orderObject, ticket, session);
				}
				ticket.setCustomer(customer);
				ticket.setDeliveryDate(deliveryDate);
				
				// Saved before its items are added; the items and the recalculated price are
				// written by the update after this branch.
				TicketDAO.getInstance().save(ticket, session);
	
				setTicketItemsFromJson(orderObject, ticket, session);
			}
			
			// Recalculated on both paths, so merged tickets include the newly appended items.
			ticket.calculatePrice();
			
			TicketDAO.getInstance().update(ticket, session);

			count++;
		}
		return count;
	}

	/**
	 * An order without a "salesArea" key leaves the ticket's sales area unchanged. An unknown id
	 * creates and saves a new sales area named from the JSON.
	 */
	private void setSalesArea(JsonObject orderObject, Ticket ticket, Session session) {
		if (!orderObject.containsKey("salesArea"))
			return;

		JsonObject salesAreaObject = (JsonObject) orderObject.get("salesArea");

		String salesAreaId = salesAreaObject.getString("id");
		SalesArea salesArea = SalesAreaDAO.getInstance().findById(salesAreaId);

		if (salesArea == null) {
			salesArea = new SalesArea();
			salesArea.setId(salesAreaId);

			salesArea.setName(salesAreaObject.getString("name"));

			SalesAreaDAO.getInstance().save(salesArea, session);
		}

		ticket.setSalesArea(salesArea);
	}

	/**
	 * The "items" array is required. A known menu item is converted with the JSON quantity, and
	 * the JSON name and unit price are not used for it. An unknown id yields a plain item carrying
	 * the JSON id, name, quantity and unit price.
	 */
	private void setTicketItemsFromJson(JsonObject orderObject, Ticket ticket, Session session) {
		JsonArray ticketItemArray = (JsonArray) orderObject.get("items");

		for (Iterator iterator2 = ticketItemArray.iterator(); iterator2.hasNext();) {
			JsonObject ticketItemObject = (JsonObject) iterator2.next();

			String menuItemId = ticketItemObject.getString("id");
			MenuItem menuItem = MenuItemDAO.getInstance().get(menuItemId);

			String ticketItemName = ticketItemObject.getString("name");
			double ticketItemUnitPrice = JsonUtil.getDoubleValue(ticketItemObject.get("unitPrice"));
			double ticketItemQuantity = JsonUtil.getDoubleValue(ticketItemObject.get("quantity"));

			if (menuItem != null) {
				TicketItem ticketItem = menuItem.convertToTicketItem(ticket, ticketItemQuantity);
				ticketItem.setTicket(ticket);
				ticket.addToticketItems(ticketItem);
			} else {
				TicketItem ticketItem = new TicketItem();
				ticketItem.setMenuItemId(menuItemId);
				ticketItem.setName(ticketItemName);
				ticketItem.setQuantity(ticketItemQuantity);
				ticketItem.setUnitPrice(ticketItemUnitPrice);

				ticketItem.setTicket(ticket);
				ticket.addToticketItems(ticketItem);
			}
		}
	}

	private void setTicketProjections(Criteria criteria) {
		ProjectionList projectionList = Projections.projectionList();
		
		projectionList.add(Projections.property(Ticket.PROP_ID), Ticket.PROP_ID);
		projectionList.add(Projections.property(Ticket.PROP_CLOSED), Ticket.PROP_CLOSED);
		projectionList.add(Projections.property(Ticket.PROP_TYPE), Ticket.PROP_TYPE);
		projectionList.add(Projections.property(Ticket.PROP_ORDER_TYPE_ID), Ticket.PROP_ORDER_TYPE_ID);
		projectionList.add(Projections.property(Ticket.PROP_CREATE_DATE), Ticket.PROP_CREATE_DATE);
		projectionList.add(Projections.property(Ticket.PROP_DELIVERY_DATE), Ticket.PROP_DELIVERY_DATE);
		projectionList.add(Projections.property(Ticket.PROP_CUSTOMER_ID), Ticket.PROP_CUSTOMER_ID);
		projectionList.add(Projections.property(Ticket.PROP_SALES_AREA_ID), Ticket.PROP_SALES_AREA_ID);
		projectionList.add(Projections.property(Ticket.PROP_SUBTOTAL_AMOUNT), Ticket.PROP_SUBTOTAL_AMOUNT);
		projectionList.add(Projections.property(Ticket.PROP_TAX_AMOUNT), Ticket.PROP_TAX_AMOUNT);
		projectionList.add(Projections.property(Ticket.PROP_TOTAL_AMOUNT), Ticket.PROP_TOTAL_AMOUNT);
		projectionList.add(Projections.property(Ticket.PROP_EXTRA_PROPERTIES), Ticket.PROP_EXTRA_PROPERTIES);

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(Ticket.class));
	}

	private Session createNewSession() {
		return ticketDAO.createNewSession();
	}

	public static ReservationDAO getInstance() {
		return instance;
	}

}
