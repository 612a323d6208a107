/*
 * Reads and changes ticket items (the lines of a ticket) with Hibernate Criteria and HQL. It
 * serves sales listings, lab test work lists, lab doctor fee reports, collection and end-of-day
 * reports, inventory adjustment for a sold item and a store sync flag. Most public methods open
 * their own session with createNewSession and close it through try-with-resources, while the
 * variants that take a Session leave opening, transactions and closing to the caller. Overload
 * chains fill missing arguments with null or blank values before reaching one full method, and
 * private builders hold the filters that several queries share. Paged lab queries count every
 * match first, then read one page into the PaginationSupport model.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TicketSource;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.TicketItemModifierGroup;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.Patient;
import com.telvelix.model.ProductType;
import com.telvelix.model.Recepie;
import com.telvelix.model.SharedCalcItemModel;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketType;
import com.telvelix.model.User;
import com.telvelix.model.ext.LabWorkStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.model.util.ServiceType;
import com.telvelix.report.GrandTotalCollectionReportData;
import com.telvelix.report.ItemwiseRfReportData;
import com.telvelix.report.LabDoctorFeeReportData;
import com.telvelix.report.ReportUtil;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.medlogics.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * The unqualified helpers used below (createNewSession, get, delete, rowCount, addDeletedFilter,
 * getDefaultOrder, getReferenceClass) are not defined here and come from BaseTicketItemDAO.
 */
public class TicketItemDAO extends BaseTicketItemDAO {

	/**
	 * Removes every ticket item whose menu item id equals itemID, clearing each item's ticket
	 * reference before handing it to the inherited delete with the same session. Returns false
	 * when nothing matches, and true once the loop has run over at least one item.
	 */
	public boolean deleteTicketItemWithTicket(Integer itemID) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			criteria.add(Restrictions.eq(TicketItem.PROP_MENU_ITEM_ID, itemID));

			List<TicketItem> result = criteria.list();

			if (result == null || result.isEmpty()) {
				return false;
			}
			for (TicketItem ticketItem : result) {
				ticketItem.setTicket(null);
				super.delete(ticketItem, session);
			}
		}
		return true;
	}

	/**
	 * Both bounds are widened to whole UTC days: from the start of startDate's day up to, but not
	 * including, the end of endDate's day. Passing the same date twice therefore gives that one
	 * full day. An item is left out when it is voided or when its ticket is voided; without a
	 * terminal, items of all terminals come back.
	 */
	public List<TicketItem> getSalesItems(Date startDate, Date endDate, Terminal terminal) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			criteria.createAlias(TicketItem.PROP_TICKET, "t");
			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, DateUtil.getUTCStartOfDay(startDate)));
			criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, DateUtil.getUTCEndOfDay(endDate)));
			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));
			if (terminal != null) {
				criteria.add(Restrictions.eq("t." + Ticket.PROP_TERMINAL_ID, terminal.getId()));
			}

			return criteria.list();
		}
	}

	/**
	 * Sums the quantity of items whose ticket was created in a window that ends now and starts
	 * hourDuration hours back, or 24 hours back when hourDuration is null. Both ends are then
	 * widened to whole UTC days, so a 3-hour window asked for at 01:00 starts at 22:00 the day
	 * before and ends up covering that whole previous day and today. Any exception is logged and,
	 * like an empty result whose sum is null, gives 0.
	 */
	public Double getItemsCountWithinHour(Session session, String outletId, Integer hourDuration) {
		try {
			Calendar calendar = Calendar.getInstance();
			Date toDate = calendar.getTime();
			calendar.add(Calendar.HOUR, -(hourDuration == null ? 24 : hourDuration));
			Date fromDate = calendar.getTime();

			Criteria criteria = session.createCriteria(TicketItem.class) //
					.createAlias(TicketItem.PROP_TICKET, "ticket");

			criteria.add(Restrictions.between("ticket." + Ticket.PROP_CREATE_DATE, DateUtil.getUTCStartOfDay(fromDate), DateUtil.getUTCEndOfDay(toDate)));

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq("ticket.outletId", outletId));
			}
			// eqOrIsNull counts an item whose voided flag was never set as not voided.
			criteria.add(Restrictions.eqOrIsNull(TicketItem.PROP_VOIDED, false));
			ProjectionList projectionList = Projections.projectionList();

			Projection sum = Projections.sum(TicketItem.PROP_QUANTITY);
			projectionList.add(sum);

			criteria.setProjection(projectionList);

			Number number = (Number) criteria.uniqueResult();
			if (number != null) {
				return number.doubleValue();
			}
		} catch (Exception e) {
			PosLog.error(getReferenceClass(), e);
		}

		return 0d;
	}

	/**
	 * This overload and the next three only add defaults and pass them on: no outlet, online
	 * tickets not restricted, no users, a blank order id, then no product type.
	 */
	public List<TicketItem> findTicketItemWithinDate(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventoryItem) {
		return findTicketItemWithinDate(startDate, endDate, terminal, groups, isInventoryItem, null, Boolean.FALSE);
	}

	public List<TicketItem> findTicketItemWithinDate(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventoryItem, Outlet outlet, Boolean isShowOnlineTicket) {
		return findTicketItemWithinDate(startDate, endDate, terminal, groups, isInventoryItem, outlet, isShowOnlineTicket, null);
	}

	public List<TicketItem> findTicketItemWithinDate(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventoryItem, Outlet outlet, Boolean isShowOnlineTicket,
			List<User> users) {
		return findTicketItemWithinDate(startDate, endDate, terminal, groups, isInventoryItem, outlet, isShowOnlineTicket, users, "", null);
	}

	public List<TicketItem> findTicketItemWithinDate(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventoryItem, Outlet outlet, Boolean isShowOnlineTicket,
			List<User> users, String orderId, ProductType productType) {
		// One product type becomes a one-element list, and null stays null, so that no product
		// type filter is added.
		return findTicketItemsWithProductTypeList(startDate, endDate, terminal, groups, isInventoryItem, outlet, isShowOnlineTicket, users, orderId, productType == null ? null : Arrays.asList(productType));
	}

	/**
	 * The items of tickets that are not voided, sold in the period, for the item sales report: of the
	 * terminal, groups, outlet and customer where given, of paid or unpaid tickets where paidStatus
	 * is set, of online tickets where asked, and whose name holds the keyword where one is given.
	 */
	public List<TicketItem> findTicketItemWithinDate(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean paidStatus, Outlet outlet,
			boolean isShowOnlineTicket, String filterKeyword, Customer customer) {
		// Both date bounds are optional; when given, the start is inclusive and the end exclusive.
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			criteria.createAlias(TicketItem.PROP_TICKET, "ticket"); //$NON-NLS-1$
			criteria.add(Restrictions.eq("ticket." + Ticket.PROP_VOIDED, Boolean.FALSE)); //$NON-NLS-1$
			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
			if (startDate != null) {
				criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
			}
			if (endDate != null) {
				criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, endDate));
			}
			if (terminal != null) {
				criteria.add(Restrictions.eq("ticket." + Ticket.PROP_TERMINAL_ID, terminal.getId())); //$NON-NLS-1$
			}
			// Group ids are matched against the item's own group id, so items that changed group
			// after sale follow their stored value.
			List<String> groupIdList = POSUtil.getStringIds(groups, MenuGroup.class);
			if (!groupIdList.isEmpty()) {
				criteria.add(Restrictions.in(TicketItem.PROP_GROUP_ID, groupIdList));
			}
			if (paidStatus != null) {
				criteria.add(Restrictions.eq("ticket." + Ticket.PROP_PAID, paidStatus)); //$NON-NLS-1$
			}
			if (outlet != null) {
				criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outlet.getId()));
			}
			if (isShowOnlineTicket) {
				criteria.add(Restrictions.eq("ticket." + Ticket.PROP_SOURCE, TicketSource.Online.name())); //$NON-NLS-1$
			}
			if (StringUtils.isNotBlank(filterKeyword)) {
				// The keyword is trimmed and matched case-insensitively anywhere in the item name,
				// so "cbc" matches "Blood CBC Test".
				criteria.add(Restrictions.ilike(TicketItem.PROP_NAME, filterKeyword.trim(), MatchMode.ANYWHERE));
			}
			if (customer != null) {
				criteria.add(Restrictions.eq("ticket." + Ticket.PROP_CUSTOMER_ID, customer.getId())); //$NON-NLS-1$
			}
			criteria.addOrder(Order.asc(TicketItem.PROP_NAME));
			return criteria.list();
		}
	}

	public List<TicketItem> findTicketItemsWithProductTypeList(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventoryItem, Outlet outlet, Boolean isShowOnlineTicket,
			List<User> users, String orderId, List<ProductType> productTypes) {
		return findTicketItemsWithProductTypeList(startDate, endDate, terminal, groups, isInventoryItem, outlet, isShowOnlineTicket, users, orderId, productTypes, null);
	}

	/**
	 * Consumable mode is chosen only when productTypes holds all three of SURGICAL_EQUIPMENT,
	 * GENERAL_EQUIPMENT and GOODS (other types may be added). For example, [GOODS,
	 * GENERAL_EQUIPMENT] is not consumable because SURGICAL_EQUIPMENT is missing. In that mode the
	 * ticket is not joined, so the ticket voided, outlet, owner and department filters are all
	 * dropped. A non-blank orderId replaces the date, group, inventory and user filters in both
	 * modes.
	 */
	public List<TicketItem> findTicketItemsWithProductTypeList(Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventoryItem, Outlet outlet, Boolean isShowOnlineTicket,
			List<User> users, String orderId, List<ProductType> productTypes, Module module) {
		try (Session session = createNewSession()) {
			boolean isConsumableItem = false;
			if (productTypes != null && !productTypes.isEmpty()) {
				List<ProductType> consumable = Arrays.asList(ProductType.SURGICAL_EQUIPMENT, ProductType.GENERAL_EQUIPMENT, ProductType.GOODS);
				isConsumableItem = productTypes.containsAll(consumable);
			}
			List<String> groupIdList = POSUtil.getStringIds(groups, MenuGroup.class);
			Criteria criteria = session.createCriteria(TicketItem.class);
			// The "ticket" alias exists only outside consumable mode, and every "ticket."
			// restriction below is guarded the same way so it never refers to a missing alias.
			if (!isConsumableItem) {
				criteria.createAlias(TicketItem.PROP_TICKET, "ticket");
				criteria.add(Restrictions.eq("ticket." + Ticket.PROP_VOIDED, Boolean.FALSE));
			}

			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
			if (outlet != null && !isConsumableItem) {
				criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outlet.getId()));
			}
			if (StringUtils.isNotBlank(orderId)) {
				// In consumable mode, without an outlet the order id is matched only against the
				// parent ticket id. With an outlet, an item also matches when its ticket equals a
				// Ticket built from orderId and the outlet id.
				if (isConsumableItem) {
					if (outlet == null) {
						criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_ID, orderId));
					} else {
						criteria.add(Restrictions.or(Restrictions.eq(TicketItem.PROP_TICKET, new Ticket(orderId, outlet.getId())), Restrictions.eq(TicketItem.PROP_PARENT_TICKET_ID, orderId)));
					}
				} else
					criteria.add(Restrictions.eq("ticket.id", orderId));
			} else {
				if (startDate != null) {
					criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
				}
				if (endDate != null) {
					criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, endDate));
				}
				if (!groupIdList.isEmpty()) {
					criteria.add(Restrictions.in(TicketItem.PROP_GROUP_ID, groupIdList));
				}
				if (isInventoryItem != null) {
					criteria.add(Restrictions.eq(TicketItem.PROP_INVENTORY_ITEM, isInventoryItem));
				}
				// The role ids of all given users are pooled, and a ticket matches when its owner
				// id is any of them. Consumable mode skips this filter even though the ids are
				// collected.
				if (users != null) {
					List<String> allUserIds = new ArrayList<>();
					for (User user : users) {
						allUserIds.addAll(user.getRoleIds());
					}
					if (!isConsumableItem) {
						criteria.add(Restrictions.in("ticket." + Ticket.PROP_OWNER_ID, allUserIds));
					}
				}
			}

			// The product type names go into one IN restriction held in a disjunction, so an item
			// matches when its product type is any of the listed names.
			if (productTypes != null && !productTypes.isEmpty()) {
				Disjunction productTypeDisjunction = Restrictions.disjunction();
				List<String> pTypeNames = productTypes.stream().map(t -> t.name()).collect(Collectors.toList());
				productTypeDisjunction.add(Restrictions.in(TicketItem.PROP_PRODUCT_TYPE, pTypeNames));
				criteria.add(productTypeDisjunction);
			}

			if (!isConsumableItem) {
				// The module filter is applied only when the ticket is joined, through the
				// "ticket." alias prefix.
				buildDepartmentCriteria(criteria, "ticket.", module);
			}

			criteria.addOrder(Order.asc(TicketItem.PROP_NAME));

			return criteria.list();
		}
	}

	/**
	 * Returns modifiers of items on tickets created between startDate and endDate, with both ends
	 * included. Each row is projected into a new TicketItemModifier by aliasToBean, so only the
	 * listed fields are filled; the parent item's quantity is carried in the ticketItemQuantity
	 * property. Groups and the inventory flag filter on the parent item, and results are ordered
	 * by modifier name.
	 */
	public List<TicketItemModifier> findTicketItemModifierWithinDate(String outletId, Date startDate, Date endDate, Terminal terminal, List<MenuGroup> groups, Boolean isInventoryItem) {
		try (Session session = createNewSession()) {
			List<String> groupIdList = new ArrayList<>();
			if (groups != null) {
				for (MenuGroup menuGroup : groups) {
					groupIdList.add(menuGroup.getId());
				}
			}
			Criteria criteria = session.createCriteria(TicketItemModifier.class) //
					.createAlias(TicketItemModifier.PROP_TICKET_ITEM, "ticketItem") //
					.createAlias("ticketItem." + TicketItem.PROP_TICKET, "ticket");
			criteria.add(Restrictions.between("ticket." + Ticket.PROP_CREATE_DATE, startDate, endDate));
			if (isInventoryItem != null) {
				criteria.add(Restrictions.eq("ticketItem." + TicketItem.PROP_INVENTORY_ITEM, isInventoryItem));
			}

			if (!groupIdList.isEmpty()) {
				criteria.add(Restrictions.in("ticketItem." + TicketItem.PROP_GROUP_ID, groupIdList));
			}
			ProjectionList pList = Projections.projectionList();
			pList.add(Projections.property(TicketItemModifier.PROP_ITEM_ID), TicketItemModifier.PROP_ITEM_ID);
			pList.add(Projections.property(TicketItemModifier.PROP_NAME), TicketItemModifier.PROP_NAME);
			pList.add(Projections.property(TicketItemModifier.PROP_MODIFIER_TYPE), TicketItemModifier.PROP_MODIFIER_TYPE);
			pList.add(Projections.property(TicketItemModifier.PROP_UNIT_PRICE), TicketItemModifier.PROP_UNIT_PRICE);
			pList.add(Projections.property(TicketItemModifier.PROP_ITEM_QUANTITY), TicketItemModifier.PROP_ITEM_QUANTITY);
			pList.add(Projections.property(TicketItemModifier.PROP_SERVICE_CHARGE), TicketItemModifier.PROP_SERVICE_CHARGE);
			pList.add(Projections.property(TicketItemModifier.PROP_ADJUSTED_UNIT_PRICE), TicketItemModifier.PROP_ADJUSTED_UNIT_PRICE);
			pList.add(Projections.property(TicketItemModifier.PROP_ADJUSTED_DISCOUNT), TicketItemModifier.PROP_ADJUSTED_DISCOUNT);
			pList.add(Projections.property(TicketItemModifier.PROP_ADJUSTED_SUBTOTAL), TicketItemModifier.PROP_ADJUSTED_SUBTOTAL);
			pList.add(Projections.property(TicketItemModifier.PROP_ADJUSTED_TOTAL), TicketItemModifier.PROP_ADJUSTED_TOTAL);
			pList.add(Projections.property(TicketItemModifier.PROP_ADJUSTED_TAX), TicketItemModifier.PROP_ADJUSTED_TAX);
			pList.add(Projections.property(TicketItemModifier.PROP_TAX_INCLUDED), TicketItemModifier.PROP_TAX_INCLUDED);
			pList.add(Projections.property("ticketItem." + TicketItem.PROP_QUANTITY), "ticketItemQuantity");
			criteria.setProjection(pList);
			criteria.setResultTransformer(Transformers.aliasToBean(TicketItemModifier.class));
			criteria.addOrder(Order.asc(TicketItemModifier.PROP_NAME));
			return criteria.list();
		}
	}

	/**
	 * Fills tableModel with one patient's approved lab tests that are not voided and are on
	 * tickets that are not voided. Rows are newest first, with ticket id breaking ties. The total
	 * is set from rowCount before first result and page size are applied, so it counts every match
	 * rather than one page.
	 */
	public void findLabTestHistoryItems(String patientId, PaginationSupport tableModel) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			criteria.createAlias(TicketItem.PROP_TICKET, "ticket");
			criteria.add(Property.forName("ticket." + Ticket.PROP_CUSTOMER_ID).eq(patientId));
			addLabTestCriteria(criteria);
			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq("ticket." + Ticket.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.APPROVED.name()));
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.setResultTransformer(Transformers.aliasToBean(TicketItem.class));
			// This transformer replaces the aliasToBean one set just above, so the rows stay
			// TicketItem entities with repeated roots collapsed.
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			criteria.addOrder(Order.desc(TicketItem.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc("ticket.id"));
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Treats an item as a lab test when its product type is PATHOLOGY or RADIOLOGY, compared
	 * case-insensitively, or when it has no product type at all.
	 */
	private void addLabTestCriteria(Criteria criteria) {
		Disjunction disjunction = Restrictions.disjunction();
		disjunction.add(Restrictions.isNull(TicketItem.PROP_PRODUCT_TYPE));
		disjunction.add(Restrictions.eq(TicketItem.PROP_PRODUCT_TYPE, ProductType.PATHOLOGY.name()).ignoreCase());
		disjunction.add(Restrictions.eq(TicketItem.PROP_PRODUCT_TYPE, ProductType.RADIOLOGY.name()).ignoreCase());
		criteria.add(disjunction);
	}

	/**
	 * Reads one row per matching item, not per menu item, with only name and quantity filled in
	 * the returned TicketItem beans. The item create date must fall within the whole UTC days from
	 * startDate to endDate, and a null voided flag counts as not voided. At most numberOfItems
	 * rows come back, 20 when null. Rows are ordered by quantity only when sortAsc is set. The
	 * caller owns the session.
	 */
	public List<TicketItem> findTicketItemWithinDateForDashboard(String outletId, Date startDate, Date endDate, Integer numberOfItems, Boolean sortAsc, Session session) {
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "ticket");
		criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, DateUtil.getUTCStartOfDay(startDate), DateUtil.getUTCEndOfDay(endDate)));
		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq("ticket.outletId", outletId));
		}
		criteria.add(Restrictions.or(Restrictions.isNull(TicketItem.PROP_VOIDED), Restrictions.eq(TicketItem.PROP_VOIDED, false)));
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.property(TicketItem.PROP_NAME), TicketItem.PROP_NAME);
		projectionList.add(Projections.property(TicketItem.PROP_QUANTITY), TicketItem.PROP_QUANTITY);
		criteria.setProjection(projectionList);
		criteria.setMaxResults(numberOfItems == null ? 20 : numberOfItems);
		criteria.setResultTransformer(Transformers.aliasToBean(TicketItem.class));
		if (sortAsc != null) {
			if (sortAsc) {
				criteria.addOrder(Order.asc(TicketItem.PROP_QUANTITY));
			} else {
				criteria.addOrder(Order.desc(TicketItem.PROP_QUANTITY));
			}
		}
		return criteria.list();
	}

	/**
	 * The patient id moves to the fifth argument of the next overload, and patient name is passed
	 * as null.
	 */
	public void findLabTestItems(String orderId, String patientId, String sampleID, String itemName, LabWorkStatus labWorkStatus, PaginationSupport tableModel) {
		findLabTestItems(orderId, null, sampleID, itemName, patientId, labWorkStatus, tableModel);
	}

	/**
	 * Adds a null outlet, which means tickets of every outlet.
	 */
	public void findLabTestItems(String orderId, String patientName, String sampleID, String itemName, String patientId, LabWorkStatus labWorkStatus, PaginationSupport tableModel) {
		findLabTestItems(orderId, patientName, sampleID, itemName, patientId, labWorkStatus, null, tableModel);
	}

	/**
	 * The shared lab filters come from createCriteriaForFindLabTestItems, with no referrer, lab
	 * doctor or consultant. The work status, sample id and item name are then added, and the table
	 * model is filled with the count first and then one page.
	 */
	public void findLabTestItems(String orderId, String patientName, String sampleID, String itemName, String patientId, LabWorkStatus labWorkStatus, String outletId, PaginationSupport tableModel) {
		try (Session session = createNewSession()) {
			Criteria criteria = createCriteriaForFindLabTestItems(orderId, patientName, patientId, null, null, null, outletId, session);
			if (labWorkStatus != null) {
				// PENDING_SAMPLE is kept as no status at all: a test still waiting for its sample
				// has a null kitchen status. Every other status is matched by its name.
				if (labWorkStatus == LabWorkStatus.PENDING_SAMPLE) {
					criteria.add(Restrictions.isNull(TicketItem.PROP_KITCHEN_STATUS));
				} else {
					criteria.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, labWorkStatus.name()));
				}
			}
			if (StringUtils.isNotBlank(sampleID)) {
				criteria.add(Restrictions.eq(TicketItem.PROP_LAB_TEST_ID, sampleID));
			}
			// Unlike the sample id, which must match exactly, the item name is matched
			// case-insensitively anywhere and is not trimmed.
			if (StringUtils.isNotBlank(itemName)) {
				criteria.add(Restrictions.ilike(TicketItem.PROP_NAME, itemName, MatchMode.ANYWHERE));
			}
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			criteria.addOrder(Order.desc(TicketItem.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc("ticket.id"));
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Builds the lab test filters that both work-list searches share. A non-blank patientId takes
	 * precedence; otherwise patientNameOrPhone is searched through a subquery of Patient ids whose
	 * name or mobile number contains it, ignoring case. The order id is a case-insensitive suffix
	 * match, so "123" finds a ticket id ending in "0123". Returned-source items, returned items
	 * and voided items are left out.
	 */
	private Criteria createCriteriaForFindLabTestItems(String orderId, String patientNameOrPhone, String patientId, Customer referrer, Doctor labDoctor, Doctor consultant, String outletId, Session session) {
		Criteria criteria = session.createCriteria(TicketItem.class);
		criteria.createAlias(TicketItem.PROP_TICKET, "ticket");

		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq("ticket.outletId", outletId));
		}

		if (StringUtils.isNotBlank(patientId)) {
			criteria.add(Restrictions.eq("ticket." + Ticket.PROP_CUSTOMER_ID, patientId));
		} else if (StringUtils.isNotBlank(patientNameOrPhone)) {
			DetachedCriteria patientCriteria = DetachedCriteria.forClass(Patient.class);
			patientCriteria.setProjection(Property.forName(Patient.PROP_ID));
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, patientNameOrPhone, MatchMode.ANYWHERE), Restrictions.ilike(Customer.PROP_MOBILE_NO, patientNameOrPhone, MatchMode.ANYWHERE)));
			patientCriteria.add(disjunction);

			criteria.add(Property.forName("ticket." + Ticket.PROP_CUSTOMER_ID).in(patientCriteria));
		}
		addLabTestCriteria(criteria);
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		if (StringUtils.isNotBlank(orderId)) {
			criteria.add(Restrictions.ilike("ticket.id", orderId, MatchMode.END));
		}
		if (referrer != null) {
			criteria.add(Restrictions.eq("ticket." + Ticket.PROP_REFERRER_ID, referrer.getId()));
		}
		if (labDoctor != null) {
			criteria.add(Restrictions.eq(TicketItem.PROP_LAB_DOCTOR_ID, labDoctor.getId()));
		}
		if (consultant != null) {
			criteria.add(Restrictions.eq("ticket." + Ticket.PROP_DOCTOR_ID, consultant.getId()));
		}
		// The returned-source flag is kept when it is null or false, hence the explicit isNull
		// branch.
		criteria.add(Restrictions.or(Restrictions.isNull(TicketItem.PROP_RETURNED_SOURCE), Restrictions.eq(TicketItem.PROP_RETURNED_SOURCE, Boolean.FALSE)));
		// A not-equal test is false in SQL for a null column, so rows whose returned flag is null
		// are also left out here.
		criteria.add(Restrictions.ne(TicketItem.PROP_ITEM_RETURNED, Boolean.TRUE));
		criteria.add(Restrictions.ne(TicketItem.PROP_VOIDED, Boolean.TRUE));
		return criteria;
	}

	/**
	 * The next two overloads pass on null for the referrer, then for the lab doctor and
	 * consultant, and finally for the outlet.
	 */
	public void findLabTestItemsForReportDelivery(String orderId, String patientNameOrPhone, String patientId, LabWorkStatus labWorkStatus, PaginationSupport tableModel) {
		findLabTestItemsForReportDelivery(orderId, patientNameOrPhone, patientId, labWorkStatus, tableModel, null);
	}

	public void findLabTestItemsForReportDelivery(String orderId, String patientNameOrPhone, String patientId, LabWorkStatus labWorkStatus, PaginationSupport tableModel, Customer referrer) {
		findLabTestItemsForReportDelivery(orderId, patientNameOrPhone, patientId, labWorkStatus, tableModel, referrer, null, null);
	}

	public void findLabTestItemsForReportDelivery(String orderId, String patientNameOrPhone, String patientId, LabWorkStatus labWorkStatus, PaginationSupport tableModel, Customer referrer, Doctor labDoctor,
			Doctor consultant) {
		findLabTestItemsForReportDelivery(orderId, patientNameOrPhone, patientId, labWorkStatus, tableModel, referrer, labDoctor, consultant, null);
	}

	/**
	 * The delivery list maps the asked status to these conditions. ONGOINING means no status yet,
	 * or PENDING_SAMPLE, SAMPLE_COLLECTED, RUN_TEST or RESULT_RECORDED. READY means APPROVED and
	 * not yet delivered. DELIVERED means the delivered flag is true, whatever the work status.
	 * APPROVED means exactly that status. Any other status, or null, adds no status filter.
	 */
	public void findLabTestItemsForReportDelivery(String orderId, String patientNameOrPhone, String patientId, LabWorkStatus labWorkStatus, PaginationSupport tableModel, Customer referrer, Doctor labDoctor,
			Doctor consultant, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = createCriteriaForFindLabTestItems(orderId, patientNameOrPhone, patientId, referrer, labDoctor, consultant, outletId, session);

			if (labWorkStatus != null) {
				if (labWorkStatus == LabWorkStatus.ONGOINING) {
					Disjunction disjunction = Restrictions.disjunction();
					disjunction.add(Restrictions.isNull(TicketItem.PROP_KITCHEN_STATUS));
					disjunction.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.PENDING_SAMPLE.name()));
					disjunction.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.SAMPLE_COLLECTED.name()));
					disjunction.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.RUN_TEST.name()));
					disjunction.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.RESULT_RECORDED.name()));
					criteria.add(disjunction);
				} else if (labWorkStatus == LabWorkStatus.READY) {
					criteria.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.APPROVED.name()));
					// As a not-equal test, this also drops approved items whose delivered flag is
					// null.
					criteria.add(Restrictions.ne(TicketItem.PROP_REPORT_DELIVERED, true));
				} else if (labWorkStatus == LabWorkStatus.DELIVERED) {
					criteria.add(Restrictions.eq(TicketItem.PROP_REPORT_DELIVERED, true));
				} else if (labWorkStatus == LabWorkStatus.APPROVED) {
					criteria.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, labWorkStatus.name()));
				}
			}
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			criteria.addOrder(Order.desc(TicketItem.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc("ticket.id"));
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Finds items voided or returned, by their void date from startDate inclusive to endDate
	 * exclusive. They are listed newest void first, then by name, and optionally only for one
	 * outlet.
	 */
	public List<TicketItem> findVoidedOrReturnTicketItems(Date startDate, Date endDate, Outlet outlet) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "ticket");
			criteria.add(Restrictions.ge(TicketItem.PROP_VOID_DATE, startDate));
			criteria.add(Restrictions.lt(TicketItem.PROP_VOID_DATE, endDate));
			criteria.add(Restrictions.or(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.TRUE), Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, Boolean.TRUE)));
			if (outlet != null) {
				criteria.add(Restrictions.eq("ticket.outletId", outlet.getId()));
			}
			criteria.addOrder(Order.desc(TicketItem.PROP_VOID_DATE));
			criteria.addOrder(Order.asc(TicketItem.PROP_NAME));
			return criteria.list();
		}
	}

	/**
	 * Finds items created from startDate inclusive to endDate exclusive. voided and returned each
	 * filter only when non-null, so passing null for both gives every item in the range. With a
	 * user, a ticket matches when its owner id is among the ids from user.getRoleIds().
	 */
	public List<TicketItem> findTicketItems(Date startDate, Date endDate, Boolean voided, Boolean returned, Outlet outlet, User user) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "ticket");
			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
			criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, endDate));
			if (voided != null) {
				criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, voided));
			}
			if (returned != null) {
				criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, returned));
			}
			if (outlet != null) {
				criteria.add(Restrictions.eq("ticket.outletId", outlet.getId()));
			}
			if (user != null) {
				criteria.add(Restrictions.in("ticket." + Ticket.PROP_OWNER_ID, user.getRoleIds()));
			}
			criteria.addOrder(Order.asc(TicketItem.PROP_NAME));
			return criteria.list();
		}
	}

	/**
	 * Ranks pathology and radiology items of all outlets over one calendar month back from now.
	 * Calendar clamps the day, so on 31 March the start is the last day of February. The full
	 * overload then widens both ends to whole UTC days.
	 */
	public List<TicketItem> findTopItems(int itemSize) {
		try (Session session = createNewSession();) {
			Calendar calendar = Calendar.getInstance();
			Date endDate = calendar.getTime();
			calendar.add(Calendar.MONTH, -1);
			Date startDate = calendar.getTime();

			return findTopItems(session, null, startDate, endDate, itemSize, Arrays.asList(ProductType.PATHOLOGY, ProductType.RADIOLOGY));
		}
	}

	/**
	 * This overload and the next rank by summed quantity, the first with no product type filter.
	 */
	public List<TicketItem> findTopItems(Session session, String outletId, Date startDate, Date endDate, int itemCount) {
		return findTopItems(session, outletId, startDate, endDate, itemCount, TicketItem.PROP_QUANTITY, null);
	}

	public List<TicketItem> findTopItems(Session session, String outletId, Date startDate, Date endDate, int itemCount, List<ProductType> productType) {
		return findTopItems(session, outletId, startDate, endDate, itemCount, TicketItem.PROP_QUANTITY, productType);
	}

	/**
	 * Groups matching items by name and menu item id, sums the given property (quantity by
	 * default), and returns at most itemCount groups ordered by that sum descending and then by
	 * name. Each returned TicketItem bean holds the name, the menu item id and the sum under the
	 * property's own name. For example, two "CBC" rows for the same menu item with quantities 2
	 * and 3 give one bean with quantity 5. Items voided or with a null voided flag count as not
	 * voided, but the ticket must not be voided.
	 */
	@SuppressWarnings("unchecked")
	public List<TicketItem> findTopItems(Session session, String outletId, Date startDate, Date endDate, int itemCount, String property, List<ProductType> productTypes) {
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "ticket");
		criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, DateUtil.getUTCStartOfDay(startDate), DateUtil.getUTCEndOfDay(endDate)));
		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq("ticket.outletId", outletId));
		}
		criteria.add(Restrictions.or(Restrictions.isNull(TicketItem.PROP_VOIDED), Restrictions.eq(TicketItem.PROP_VOIDED, false)));
		criteria.add(Restrictions.eq("ticket." + Ticket.PROP_VOIDED, Boolean.FALSE));
		if (productTypes != null) {
			Disjunction disjunction = Restrictions.disjunction();
			for (ProductType productType : productTypes) {
				disjunction.add(Restrictions.eq(TicketItem.PROP_PRODUCT_TYPE, productType.name()));
			}
			criteria.add(disjunction);
		}
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.property(TicketItem.PROP_NAME), TicketItem.PROP_NAME);
		projectionList.add(Projections.property(TicketItem.PROP_MENU_ITEM_ID), TicketItem.PROP_MENU_ITEM_ID);
		projectionList.add(Projections.sum(property), property);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_NAME));
		projectionList.add(Projections.groupProperty(TicketItem.PROP_MENU_ITEM_ID));
		criteria.setProjection(projectionList);
		criteria.setMaxResults(itemCount);
		criteria.setResultTransformer(Transformers.aliasToBean(TicketItem.class));
		criteria.addOrder(Order.desc(property));
		criteria.addOrder(Order.asc(TicketItem.PROP_NAME));
		return criteria.list();
	}

	/**
	 * Opens a session only for the lookup and closes it before returning the item.
	 */
	public TicketItem findByLabTest(String labTestId) {
		try (Session session = createNewSession()) {
			return findByLabTest(labTestId, session);
		}
	}

	/**
	 * The lab test id is trimmed, so it must not be null. At most one row is read, so the result
	 * is the first matching item or null.
	 */
	public TicketItem findByLabTest(String labTestId, Session session) {
		Criteria criteria = session.createCriteria(TicketItem.class);
		criteria.add(Restrictions.eq(TicketItem.PROP_LAB_TEST_ID, labTestId.trim()));
		criteria.setMaxResults(1);
		return (TicketItem) criteria.uniqueResult();
	}

	/**
	 * True when some item other than ticketItemId already carries this lab test id, which lets an
	 * edited item keep its own id without counting as a duplicate.
	 */
	public boolean hasDifferentLabTestByTestId(String ticketItemId, String labTestId) {
		try (Session session = createNewSession()) {
			return hasLabTestById(ticketItemId, labTestId, session);
		}
	}

	public boolean hasLabTestById(String labTestId) {
		try (Session session = createNewSession()) {
			return hasLabTestById(labTestId, session);
		}
	}

	public boolean hasLabTestById(String labTestId, Session session) {
		return hasLabTestById(null, labTestId, session);
	}

	/**
	 * With an empty or null ticketItemId no item is excluded, so any item with this trimmed lab
	 * test id makes the result true.
	 */
	public boolean hasLabTestById(String ticketItemId, String labTestId, Session session) {
		Criteria criteria = session.createCriteria(TicketItem.class);
		criteria.add(Restrictions.eq(TicketItem.PROP_LAB_TEST_ID, labTestId.trim()));
		if (StringUtils.isNotEmpty(ticketItemId)) {
			criteria.add(Restrictions.ne(TicketItem.PROP_ID, ticketItemId));
		}
		return rowCount(criteria) > 0;
	}

	// ==================== Lab Doctor Fee Report Methods ====================

	/**
	 * Builds lab doctor fee report data from the items returned by findLabDoctorFeeOrders().
	 *
	 * @param outletId
	 *            the outlet ID
	 * @param beginDate
	 *            start date
	 * @param toDate
	 *            end date
	 * @param labDoctor
	 *            optional doctor filter (null for all doctors)
	 * @param orderId
	 *            optional order ID filter (returns only this order)
	 * @return list of LabDoctorFeeReportData ready for report generation
	 */
	public List<LabDoctorFeeReportData> buildDoctorFeeReportData(String outletId, Date beginDate, Date toDate, Doctor labDoctor, String orderId) {
		return buildDoctorFeeReportData(outletId, beginDate, toDate, labDoctor, orderId, null);
	}

	/**
	 * Builds lab doctor fee report data from the items returned by findLabDoctorFeeOrders().
	 *
	 * @param outletId
	 *            the outlet ID
	 * @param beginDate
	 *            start date
	 * @param toDate
	 *            end date
	 * @param labDoctor
	 *            optional doctor filter (null for all doctors)
	 * @param orderId
	 *            optional order ID filter (returns only this order)
	 * @param productTypes
	 *            optional product type filter (null for all)
	 * @return list of LabDoctorFeeReportData ready for report generation
	 */
	public List<LabDoctorFeeReportData> buildDoctorFeeReportData(String outletId, Date beginDate, Date toDate, Doctor labDoctor, String orderId, List<ProductType> productTypes) {
		// Bulk query: fetch all orders with doctor fees (filtered at DB level)
		List<TicketItem> orderItems = findLabDoctorFeeOrders(outletId, beginDate, toDate, labDoctor, orderId, productTypes);

		// Cache parent tickets to avoid repeated lookups
		Map<Pair<String, String>, Ticket> ticketMap = new HashMap<>();
		// One report row is made per fee item, in the newest-first order of the query, each paired
		// with its parent ticket.
		List<LabDoctorFeeReportData> reportDataList = new ArrayList<>();

		for (TicketItem ticketItem : orderItems) {
			// Look up parent ticket using composite key (ID + outlet ID)
			Pair<String, String> pair = Pair.of(ticketItem.getParentTicketId(), ticketItem.getParentTicketOutletId());
			// Items of the same ticket share one lookup. For example, five items spread over two
			// tickets cause two TicketDAO.get calls.
			Ticket ticket = ticketMap.computeIfAbsent(pair, key -> TicketDAO.getInstance().get(ticketItem.getParentTicketId(), ticketItem.getParentTicketOutletId()));
			PosLog.debug(TicketItemDAO.class, String.format("Ticket: %s, item: %s, Doctor: %s, Fee: %s, Fee paid: %s", ticket.getId(), ticketItem.getId(), ticketItem.getLabDoctorId(), ticketItem.getLabDoctorFee(),
					ticketItem.getLabDoctorFeePaidAmount()));
			reportDataList.add(new LabDoctorFeeReportData(ticket, ticketItem));
		}

		return reportDataList;
	}

	/**
	 * Finds all orders with lab doctor fee assigned within date range.
	 *
	 * @param outletId
	 *            the outlet ID
	 * @param beginDate
	 *            start date
	 * @param toDate
	 *            end date
	 * @param labDoctor
	 *            optional doctor filter (null for all doctors)
	 * @return list of TicketItem with lab doctor fee details
	 */
	public List<TicketItem> findLabDoctorFeeOrders(String outletId, Date beginDate, Date toDate, Doctor labDoctor) {
		return findLabDoctorFeeOrders(outletId, beginDate, toDate, labDoctor, null);
	}

	/**
	 * Finds all orders with lab doctor fee assigned within date range with optional order ID filter. If orderId is specified, returns only that specific
	 * order (single-order query).
	 *
	 * @param outletId
	 *            the outlet ID
	 * @param beginDate
	 *            start date
	 * @param toDate
	 *            end date
	 * @param labDoctor
	 *            optional doctor filter (null for all doctors)
	 * @param orderId
	 *            optional order ID (returns only this order if specified)
	 * @return list of TicketItem with lab doctor fee details
	 */
	public List<TicketItem> findLabDoctorFeeOrders(String outletId, Date beginDate, Date toDate, Doctor labDoctor, String orderId) {
		return findLabDoctorFeeOrders(outletId, beginDate, toDate, labDoctor, orderId, null);
	}

	/**
	 * Finds all orders with lab doctor fee assigned within date range with optional filters. If orderId is specified, returns only that specific order.
	 * Applies database-level filtering.
	 *
	 * @param outletId
	 *            the outlet ID
	 * @param beginDate
	 *            start date
	 * @param toDate
	 *            end date
	 * @param labDoctor
	 *            optional doctor filter (null for all doctors)
	 * @param orderId
	 *            optional order ID (returns only this order if specified)
	 * @param productTypes
	 *            optional product type filter (null for all)
	 * @return list of TicketItem with lab doctor fee details
	 */
	public List<TicketItem> findLabDoctorFeeOrders(String outletId, Date beginDate, Date toDate, Doctor labDoctor, String orderId, List<ProductType> productTypes) {
		// Passes false for filterPaidOrders, so paid and unpaid fee items both come back, newest
		// first.
		try (Session session = createNewSession()) {
			Criteria criteria = createLabDoctorFeeSearchCriteria(outletId, beginDate, toDate, labDoctor, false, orderId, productTypes, session);
			criteria.addOrder(Order.desc(TicketItem.PROP_CREATE_DATE));
			return criteria.list();
		}
	}

	/**
	 * A blank order id leaves the order filter out, so the doctor, date and status filters apply.
	 */
	public double getUnpaidLabDoctorFee(String outletId, Date beginDate, Date toDate, Customer labDoctor) {
		return getUnpaidLabDoctorFee(outletId, beginDate, toDate, labDoctor, "");
	}

	/**
	 * Sums fee and paid amount over the unpaid fee items and returns their rounded difference. For
	 * example, fees of 1500 with 400 already paid return 1100. When no item matches, the fee sum
	 * is null and 0 is returned. A Doctor is accepted here because the Doctor passed at the search
	 * above compiles against this Customer parameter.
	 */
	public double getUnpaidLabDoctorFee(String outletId, Date beginDate, Date toDate, Customer labDoctor, String orderId) {
		try (Session session = createNewSession()) {
			Criteria criteria = createLabDoctorFeeSearchCriteria(outletId, beginDate, toDate, labDoctor, true, orderId, session);

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE));
			projectionList.add(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE_PAID_AMOUNT));

			criteria.setProjection(projectionList);

			Object[] objects = (Object[]) criteria.uniqueResult();
			if (objects[0] == null) {
				return 0;
			}
			double payableLabDoctorFee = objects[0] != null ? ((Number) objects[0]).doubleValue() : 0;
			double paidLabDoctorFee = objects[1] != null ? ((Number) objects[1]).doubleValue() : 0;

			return NumberUtil.round(payableLabDoctorFee - paidLabDoctorFee);
		}
	}

	public List<TicketItem> getLabDoctorFeeUnpaidTicketItems(String outletId, Date beginDate, Date toDate, Customer labDoctor) {
		return getLabDoctorFeeUnpaidTicketItems(outletId, beginDate, toDate, labDoctor, "");
	}

	/**
	 * Lists the unpaid fee items oldest first, with the same filters as the unpaid fee sum.
	 */
	public List<TicketItem> getLabDoctorFeeUnpaidTicketItems(String outletId, Date beginDate, Date toDate, Customer labDoctor, String orderId) {
		try (Session session = createNewSession()) {
			Criteria criteria = createLabDoctorFeeSearchCriteria(outletId, beginDate, toDate, labDoctor, true, orderId, session);
			criteria.addOrder(Order.asc(TicketItem.PROP_CREATE_DATE));
			return criteria.list();
		}
	}

	private Criteria createLabDoctorFeeSearchCriteria(String outletId, Date beginDate, Date toDate, Customer labDoctor, boolean filterPaidOrders, String orderId, Session session) {
		return createLabDoctorFeeSearchCriteria(outletId, beginDate, toDate, labDoctor, filterPaidOrders, orderId, null, session);
	}

	/**
	 * Builds the fee search shared by the report and unpaid queries. A non-blank orderId replaces
	 * the doctor, unpaid, work status and date filters. Otherwise an item qualifies when its
	 * status is APPROVED or DISPATCHED, or when the fee is allowed before lab work. Dates are
	 * inclusive at both ends when both are given, and the end is exclusive when only it is given.
	 * The product type, returned, voided and assigned-doctor filters hold in every case. The built
	 * query is logged at debug level.
	 */
	private Criteria createLabDoctorFeeSearchCriteria(String outletId, Date beginDate, Date toDate, Customer labDoctor, boolean filterPaidOrders, String orderId, List<ProductType> productTypes,
			Session session) {
		Criteria criteria = session.createCriteria(TicketItem.class);
		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outletId));
		}
		if (StringUtils.isNotBlank(orderId)) {
			criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_ID, orderId));
		} else {
			if (labDoctor != null) {
				criteria.add(Restrictions.eq(TicketItem.PROP_LAB_DOCTOR_ID, labDoctor.getId()));
			}
			if (filterPaidOrders) {
				criteria.add(Restrictions.eq(TicketItem.PROP_LAB_DOCTOR_FEE_PAID, false));
			}
			Disjunction disjunction = Restrictions.disjunction();
			disjunction.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.APPROVED.name()));
			disjunction.add(Restrictions.eq(TicketItem.PROP_KITCHEN_STATUS, LabWorkStatus.DISPATCHED.name()));
			disjunction.add(Restrictions.eq(TicketItem.PROP_ALLOW_DR_FEE_BEFORE_LABWORK, true));
			criteria.add(disjunction);
			if (beginDate != null && toDate != null) {
				criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, beginDate, toDate));
			} else if (beginDate != null) {
				criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, beginDate));
			} else if (toDate != null) {
				criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
			}
		}

		// Filter by product types if specified
		if (productTypes != null && !productTypes.isEmpty()) {
			Disjunction disjunction = Restrictions.disjunction();
			for (ProductType productType : productTypes) {
				disjunction.add(Restrictions.eq(TicketItem.PROP_PRODUCT_TYPE, productType.name()));
			}
			criteria.add(disjunction);
		}

		criteria.add(Restrictions.or(Restrictions.isNull(TicketItem.PROP_RETURNED_SOURCE), Restrictions.eq(TicketItem.PROP_RETURNED_SOURCE, Boolean.FALSE)));
		criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, Boolean.FALSE));
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.add(Restrictions.isNotNull(TicketItem.PROP_LAB_DOCTOR_ID));
		PosLog.debug(getClass(), "Lab doctor fee search criteria query: " + criteria.toString());
		return criteria;
	}

	/**
	 * Opens its own session and transaction, runs the adjustment below, then saves the ticket item
	 * in the same transaction before committing.
	 */
	public void adjustInventory(TicketItem ticketItem, InventoryTransactionType transactionType, String reason, InventoryLocation location) throws Exception {
		Transaction tx = null;
		try (Session session = createNewSession();) {
			tx = session.beginTransaction();

			adjustInventory(ticketItem, transactionType, reason, location, session);

			session.saveOrUpdate(ticketItem);

			tx.commit();
		}
	}

	/**
	 * Records stock movement for one sold or returned item; the caller owns the session and its
	 * transaction. When the menu item is not found, nothing happens. An inventory item gets one
	 * InventoryTransaction for the item's quantity, applied through the store's two balance flags.
	 * A menu item with a default recipe then has its recipe ingredients adjusted by the same
	 * quantity, whether or not it is itself an inventory item. The item must have a ticket, whose
	 * id and owner are written into the transaction.
	 */
	public void adjustInventory(TicketItem ticketItem, InventoryTransactionType transactionType, String reason, InventoryLocation location, Session session) throws Exception {
		Store store = DataProvider.get().getStore();

		boolean isUpdateOnHandBlncForSale = store.isUpdateOnHandBlncForSale();
		boolean isUpdateAvailBlncForSale = store.isUpdateAvlBlncForSale();

		Ticket ticket = ticketItem.getTicket();

		Double unitQuantity = ticketItem.getQuantity();

		MenuItem menuItem = MenuItemDAO.getInstance().getMenuItemWithFields(session, ticketItem.getMenuItemId(), MenuItem.PROP_NAME, MenuItem.PROP_PRICE, MenuItem.PROP_SKU, MenuItem.PROP_BARCODE,
				MenuItem.PROP_UNIT_ID, MenuItem.PROP_COST, MenuItem.PROP_AVERAGE_UNIT_PURCHASE_PRICE, MenuItem.PROP_AVG_COST, MenuItem.PROP_DEFAULT_RECIPE_ID, MenuItem.PROP_INVENTORY_ITEM);

		if (menuItem == null) {
			return;
		}

		if (menuItem.isInventoryItem()) {
			InventoryTransaction invTrans = new InventoryTransaction();

			// A returned item adjusted with reason "VOID" is recorded as "RETURN" instead.
			if (ticketItem.isItemReturned() && "VOID".equals(reason)) {
				reason = "RETURN";
			}

			// IN adds stock to the given location; any other type takes it from there.
			if (transactionType == InventoryTransactionType.IN) {
				invTrans.setToInventoryLocation(location);
			}
			else {
				invTrans.setFromInventoryLocation(location);
			}

			invTrans.setReason(reason);
			invTrans.setTransactionDate(new Date());
			invTrans.setMenuItem(menuItem);
			invTrans.setType(transactionType.getType());
			invTrans.setTicketId(ticket.getId());
			invTrans.setUser(ticket.getOwner());

			// The transaction unit is looked up from the unit name stored on the ticket item.
			IUnit transactionUnit = DataProvider.get().getInventoryUnitById(ticketItem.getUnitName());
			// For a packaging unit, the menu item is reloaded from the database and its stock
			// units collection is initialized, so setDisplayUnit, which receives the menu item,
			// has those units loaded in this session.
			if (transactionUnit instanceof PackagingUnit) {
				session.refresh(menuItem);
				if (!Hibernate.isInitialized(menuItem.getStockUnits())) {
					Hibernate.initialize(menuItem.getStockUnits());
				}
			}

			invTrans.setDisplayUnit(transactionUnit, unitQuantity, menuItem);

			if (ticketItem != null) {
				invTrans.setUnitPrice(ticketItem.getAdjustedUnitPrice());
			}

			invTrans.setQuantity(unitQuantity);
			invTrans.setUnit(ticketItem.getUnitName());
			invTrans.setUnitType(ticketItem.getUnitType());
			// Price comes from the ticket item's adjusted unit price, while cost comes from the
			// menu item, so the total carries both sale and cost values.
			invTrans.setUnitCost(menuItem.getCost());

			invTrans.calculateTotal();

			InventoryTransactionDAO.getInstance().adjustInventoryStock(invTrans, session, isUpdateAvailBlncForSale, isUpdateOnHandBlncForSale, false);

			ActionHistoryDAO.logJournalForInventoryTrans(invTrans);
		}

		if (StringUtils.isNotEmpty(menuItem.getDefaultRecipeId())) {
			Recepie recepie = RecepieDAO.getInstance().get(menuItem.getDefaultRecipeId(), session);
			RecepieDAO.getInstance().adjustRecipeItemsFromInventory(unitQuantity, Arrays.asList(recepie), session, ticketItem);
		}
	}

	public List<ItemwiseRfReportData> findItemWiseRFReportOrders(String outletId, Date beginDate, Date currentDate, String orderId) {
		return findItemWiseRFReportOrders(outletId, beginDate, currentDate, orderId, null);
	}

	/**
	 * Builds item-wise report rows ordered by ticket id. Each ticket gives its included items, the
	 * first of them carrying the order id, followed by a Total row. A Grand Total row always
	 * closes the list, even when nothing matched. An item is included when RF calculation applies
	 * to it or when it is GOODS. For example, ticket A with one RF item and one non-RF service,
	 * and ticket B with only non-RF services, give: A's RF item, Total, Grand Total.
	 */
	public List<ItemwiseRfReportData> findItemWiseRFReportOrders(String outletId, Date beginDate, Date currentDate, String orderId, Module module) {
		List<ItemwiseRfReportData> datas = new ArrayList<>();
		try (Session session = createNewSession();) {
			Criteria criteria = buildItemCommonCriteria(session, orderId, beginDate, currentDate, outletId, null);

			if (StringUtils.isBlank(orderId)) {
			}
			buildDepartmentCriteria(criteria, "t.", module);
			criteria.addOrder(Order.asc("t.id"));
			criteria.addOrder(getDefaultOrder());
			List<TicketItem> list = criteria.list();
			double totalItemPrice = 0;
			double totalItemDiscount = 0;
			double totalItemTax = 0;
			double totalRFAmount = 0;
			double totalRFOnNetSalesAmount = 0;
			double totalNonRFAmount = 0;
			double totalLDFee = 0;
			double totalNetSales = 0;
			double grandTotalItemPrice = 0;
			double grandTotalItemDiscount = 0;
			double grandTotalItemTax = 0;
			double grandTotalRFAmount = 0;
			double grandTotalRFOnNetSalesAmount = 0;
			double grandTotalNonRFAmount = 0;
			double grandTotalLDFee = 0;
			double grandTotalNetSales = 0;
			String previousTicketId = "";
			boolean firstItem = true;
			boolean hasRfItemInTicket = false;
			if (list != null && list.size() > 0) {
				for (TicketItem ticketItem : list) {
					if (ticketItem == null) {
						continue;
					}

					Ticket ticket = ticketItem.getTicket();
					String ticketId = ticket.getId();

					// A ticket change is seen only because the query orders by ticket id, so all
					// items of one ticket arrive together.
					if (!previousTicketId.equals(ticketId)) {
						// The previous ticket's Total row is written only when at least one of its
						// items was included; the running totals are then reset for the new
						// ticket.
						if (StringUtils.isNotBlank(previousTicketId) && hasRfItemInTicket) {
							datas.add(addTotalRow(totalItemPrice, totalItemDiscount, totalItemTax, totalRFAmount, totalRFOnNetSalesAmount, totalNonRFAmount, totalLDFee, totalNetSales));
						}

						totalItemPrice = 0;
						totalItemDiscount = 0;
						totalItemTax = 0;
						totalRFAmount = 0;
						totalRFOnNetSalesAmount = 0;
						totalNonRFAmount = 0;
						totalLDFee = 0;
						totalNetSales = 0;

						// The order id goes on the first included item, not the first item read,
						// because firstItem is cleared only after an item passes the filter.
						firstItem = true;
						hasRfItemInTicket = false;

						previousTicketId = ticketId;
					}

					PosLog.debug(getClass(), "Processing ticket: " + ticketId + ", item Id: " + ticketItem.getId());

					if (!ticketItem.isRFCalculationApplicable()) {
						if (!ProductType.match(ticketItem.getProductType(), ProductType.GOODS)) {
							continue;
						}
					}

					ItemwiseRfReportData ticketItemData = new ItemwiseRfReportData();
					ticketItemData.populateTicketItemData(ticketItem);

					if (firstItem) {
						ticketItemData.setOrderId(ticket.getId());
						firstItem = false;
					}

					datas.add(ticketItemData);

					totalItemPrice += ticketItemData.getItemPrice();
					totalItemDiscount += ticketItemData.getItemDiscount();
					totalItemTax += ticketItemData.getItemTax();
					totalRFAmount += ticketItemData.getRf();
					totalRFOnNetSalesAmount += ticketItemData.getRfOnNetSales();
					totalNonRFAmount += ticketItemData.getNonRf();
					totalLDFee += ticketItemData.getLabDoctorFee();
					totalNetSales += ticketItemData.getNet();

					grandTotalItemPrice += ticketItemData.getItemPrice();
					grandTotalItemDiscount += ticketItemData.getItemDiscount();
					grandTotalItemTax += ticketItemData.getItemTax();
					grandTotalRFAmount += ticketItemData.getRf();
					grandTotalRFOnNetSalesAmount += ticketItemData.getRfOnNetSales();
					grandTotalNonRFAmount += ticketItemData.getNonRf();
					grandTotalLDFee += ticketItemData.getLabDoctorFee();
					grandTotalNetSales += ticketItemData.getNet();

					hasRfItemInTicket = true;
				}

				// The last ticket has no following ticket to trigger its Total row, so it is
				// written here after the loop.
				if (hasRfItemInTicket) {
					datas.add(addTotalRow(totalItemPrice, totalItemDiscount, totalItemTax, totalRFAmount, totalRFOnNetSalesAmount, totalNonRFAmount, totalLDFee, totalNetSales));
				}
			}

			// RF, RF on net sales, non-RF and net are rounded, while price, discount, tax and lab
			// doctor fee are written unrounded.
			ItemwiseRfReportData grandTotalData = new ItemwiseRfReportData();
			grandTotalData.setItemName(ReportUtil.getBoldText(POSConstants.GRAND_TOTAL));
			grandTotalData.setItemPrice(grandTotalItemPrice);
			grandTotalData.setItemDiscount(grandTotalItemDiscount);
			grandTotalData.setItemTax(grandTotalItemTax);
			grandTotalData.setRf(NumberUtil.round(grandTotalRFAmount));
			grandTotalData.setRfOnNetSales(NumberUtil.round(grandTotalRFOnNetSalesAmount));
			grandTotalData.setNonRf(NumberUtil.round(grandTotalNonRFAmount));
			grandTotalData.setNet(NumberUtil.round(grandTotalNetSales));
			grandTotalData.setLabDoctorFee(grandTotalLDFee);

			datas.add(grandTotalData);

		}
		return datas;
	}

	/**
	 * Makes a ticket's Total row, with the same rounding rule as the grand total row.
	 */
	private ItemwiseRfReportData addTotalRow(double totalItemPrice, double totalItemDiscount, double totalItemTax, double totalRFAmount, double totalRFOnNetSalesAmount, double totalNonRFAmount,
			double totalLDFee, double totalNetSales) {
		ItemwiseRfReportData ticketData = new ItemwiseRfReportData();
		ticketData.setItemName(ReportUtil.getBoldText(POSConstants.TOTAL));

		ticketData.setItemPrice(totalItemPrice);
		ticketData.setItemDiscount(totalItemDiscount);
		ticketData.setItemTax(totalItemTax);
		ticketData.setRf(NumberUtil.round(totalRFAmount));
		ticketData.setRfOnNetSales(NumberUtil.round(totalRFOnNetSalesAmount));
		ticketData.setNonRf(NumberUtil.round(totalNonRFAmount));
		ticketData.setNet(NumberUtil.round(totalNetSales));
		ticketData.setLabDoctorFee(totalLDFee);

		return ticketData;
	}

	/**
	 * Joins the ticket under the alias "t", so callers adding their own conditions must use the
	 * "t." prefix. Items and tickets must both be not voided. A non-blank orderId selects that
	 * ticket alone and skips the date, outlet and returned filters.
	 */
	public Criteria buildItemCommonCriteria(Session session, String orderId, Date fromDate, Date toDate, String outletId, Boolean itemReturned) {
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t");

		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));
		if (StringUtils.isNotBlank(orderId)) {
			criteria.add(Restrictions.eq("t.id", orderId));
		} else {
			if (fromDate != null) {
				criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
			}
			if (toDate != null) {
				criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
			}
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq("t.outletId", outletId));
			}

			if (itemReturned != null) {
				criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, itemReturned));
			}
		}
		return criteria;
	}

	/**
	 * Counts items with this serial number after the inherited deleted filter, and a null count
	 * reads as false.
	 */
	public boolean hasTicketItemBySerialNo(String serialNo) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(TicketItem.PROP_SERIAL_NO, serialNo));
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount == null) {
				return false;
			}
			return rowCount.intValue() > 0;
		}
	}

	/**
	 * Returns one collection row per service type, menu item id and name, plus category id and
	 * name when groupByCategory is set. Each row holds sums of quantity, subtotal, discount, lab
	 * doctor fee, tax and total. The aliases, including "qunatity", must match property names of
	 * GrandTotalCollectionReportData, since aliasToBean fills by alias. Dates run from startDate
	 * inclusive to endDate exclusive.
	 */
	public List<GrandTotalCollectionReportData> getSalesItemsForDailyReport(Date startDate, Date endDate, List<ProductType> productTypes, String outletId, List<ServiceType> serviceTypes,
			boolean groupByCategory) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outletId));
			}

			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
			criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, endDate));
			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.groupProperty(TicketItem.PROP_SERVICE_TYPE), "serviceType");
			projectionList.add(Projections.groupProperty(TicketItem.PROP_MENU_ITEM_ID), "particularId");
			projectionList.add(Projections.groupProperty(TicketItem.PROP_NAME), "particularName");
			if (groupByCategory) {
				projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), "categoryId");
				projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), "categoryName");
			}
			projectionList.add(Projections.sum(TicketItem.PROP_QUANTITY), "qunatity");
			projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "subTotalAmount");
			projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT), "discountAmount");
			projectionList.add(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE), "doctorCharge");
			projectionList.add(Projections.sum(TicketItem.PROP_TAX_AMOUNT), "taxAmount");
			projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TOTAL), "totalAmount");
			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(GrandTotalCollectionReportData.class));

			if (productTypes != null && !productTypes.isEmpty()) {
				Disjunction productTypeDisjunction = Restrictions.disjunction();
				for (ProductType productType : productTypes) {
					productTypeDisjunction.add(Restrictions.eq(TicketItem.PROP_PRODUCT_TYPE, productType.name()));
				}
				criteria.add(productTypeDisjunction);
			}

			// A null entry in serviceTypes stands for items with no service type. For example,
			// [null, BED] matches items whose service type is null or BED.
			if (serviceTypes != null && !serviceTypes.isEmpty()) {
				Disjunction serviceTypeDisjunction = Restrictions.disjunction();
				for (ServiceType serviceType : serviceTypes) {
					if (serviceType != null) {
						serviceTypeDisjunction.add(Restrictions.eq(TicketItem.PROP_SERVICE_TYPE, serviceType.name()));
					} else {
						serviceTypeDisjunction.add(Restrictions.isNull(TicketItem.PROP_SERVICE_TYPE));
					}
				}
				criteria.add(serviceTypeDisjunction);
			}

			return criteria.list();
		}
	}

	/**
	 * Groups items by report group id, menu item id and name, summing the same amounts as the
	 * daily report. When excludeDoctorCharge is true, items with service type SURGERY,
	 * SURGERY_ASSIT, ADMISSION or BED are left out; when false, only items with a report group id
	 * are kept. excludeDoctorCharge is unboxed, so it must not be null.
	 */
	public List<GrandTotalCollectionReportData> getSalesReportData(Date startDate, Date endDate, String outletId, Boolean excludeDoctorCharge) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outletId));
			}

			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
			if (startDate != null && endDate != null) {
				criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, startDate, endDate));
			} else if (startDate != null) {
				criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
			} else if (endDate != null) {
				criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, endDate));
			}

			if (excludeDoctorCharge) {
				// NOT IN is unknown in SQL for a null service type, so the isNull branch keeps
				// items that have none.
				criteria.add(Restrictions.or(
						Restrictions.not(Restrictions.in(TicketItem.PROP_SERVICE_TYPE, new Object[] {ServiceType.SURGERY.name(), ServiceType.SURGERY_ASSIT.name(), ServiceType.ADMISSION.name(), ServiceType.BED.name() })),
						Restrictions.isNull(TicketItem.PROP_SERVICE_TYPE)));
			} else {
				criteria.add(Restrictions.not(Restrictions.isNull(TicketItem.PROP_REPORT_GROUP_ID)));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.groupProperty(TicketItem.PROP_REPORT_GROUP_ID), "reportGroupId");
			projectionList.add(Projections.groupProperty(TicketItem.PROP_MENU_ITEM_ID), "particularId");
			projectionList.add(Projections.groupProperty(TicketItem.PROP_NAME), "particularName");
			projectionList.add(Projections.sum(TicketItem.PROP_QUANTITY), "qunatity");
			projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "subTotalAmount");
			projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT), "discountAmount");
			projectionList.add(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE), "doctorCharge");
			projectionList.add(Projections.sum(TicketItem.PROP_TAX_AMOUNT), "taxAmount");
			projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TOTAL), "totalAmount");
			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(GrandTotalCollectionReportData.class));

			return criteria.list();
		}
	}

	/**
	 * Groups shared items that are not voided by menu item id: usedQuantity counts the item rows
	 * and quantity sums their inventory adjust quantity. For example, three rows of one menu item
	 * with adjust quantities 2, 2 and 1 give usedQuantity 3 and quantity 5.
	 */
	@SuppressWarnings("unchecked")
	public List<SharedCalcItemModel> findSharedItems(String outletId, Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(TicketItem.PROP_SHARED_ITEM, Boolean.TRUE));
			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outletId));
			}

			if (startDate != null) {
				criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
			}

			if (endDate != null) {
				criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, endDate));
			}

			ProjectionList pList = Projections.projectionList();
			pList.add(Projections.count(TicketItem.PROP_MENU_ITEM_ID).as("usedQuantity"));
			pList.add(Projections.groupProperty(TicketItem.PROP_MENU_ITEM_ID).as("menuItemId"));
			pList.add(Projections.sum(TicketItem.PROP_INVENTORY_ADJUST_QTY).as("quantity"));
			criteria.setProjection(pList);

			criteria.setResultTransformer(Transformers.aliasToBean(SharedCalcItemModel.class));

			return criteria.list();
		}
	}

	/**
	 * Reads the non-voided items of one menu item in the caller's session. Here the end date is
	 * inclusive (le), while most range queries in this class exclude it.
	 */
	public List<TicketItem> findTicketItemsByMenuItemId(String outletId, Date startDate, Date endDate, String menuItemId, Session session) {
		Criteria criteria = session.createCriteria(TicketItem.class);
		addDeletedFilter(criteria);
		criteria.add(Restrictions.eq(TicketItem.PROP_MENU_ITEM_ID, menuItemId));
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));

		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outletId));
		}

		if (startDate != null) {
			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
		}

		if (endDate != null) {
			criteria.add(Restrictions.le(TicketItem.PROP_CREATE_DATE, endDate));
		}

		return criteria.list();

	}

	/**
	 * Bulk updates the reportGroupId for all TicketItem records whose menuItemId
	 * matches the given one, only when the reportGroupId has actually changed.
	 *
	 * <p>This keeps TicketItems in sync when a MenuItem's reportGroupId is modified.</p>
	 *
	 * @param session       active Hibernate session
	 * @param menuItemId    ID of the MenuItem being modified
	 * @param oldReportGroupId previous ReportGroupId value (can be null)
	 * @param newReportGroupId new ReportGroupId value (can be null)
	 */
	public void updateReportGroupId(Session session, String menuItemId, String oldReportGroupId, String newReportGroupId) {
		if (StringUtils.isBlank(menuItemId)) return;

		// Skip update if both old and new values are equal
		if (Objects.equals(oldReportGroupId, newReportGroupId)) {
			return;
		}

		// A bulk HQL update writes straight to the database, so TicketItem objects already loaded
		// in this session keep their old value. Every item of the menu item gets the new group,
		// whatever its current group is; oldReportGroupId only decides whether to run.
		Query query = session.createQuery(
			"UPDATE " + TicketItem.REF + " t " +
			"SET t." + TicketItem.PROP_REPORT_GROUP_ID + " = :groupId " +
			"WHERE t." + TicketItem.PROP_MENU_ITEM_ID + " = :menuItemId"
		);

		query.setParameter("groupId", newReportGroupId);
		query.setParameter("menuItemId", menuItemId);

		int row = query.executeUpdate();

		PosLog.debug(TicketItemDAO.class,
			"ReportGroupId updated for MenuItem ID: " + menuItemId +
			", new value: " + newReportGroupId +
			" (rows affected: " + row + ")");
	}

	/**
	 * Removes (nullifies) the reportGroupId from all TicketItem records
	 * that currently reference the specified report group ID.
	 *
	 * @param session       active Hibernate session
	 * @param reportGroupId ID of the ReportGroup being removed
	 */
	public void removeReportGroupId(Session session, String reportGroupId) {
		if (StringUtils.isBlank(reportGroupId)) return;

		// This is also a bulk update, so loaded TicketItem objects are not changed in memory.
		Query query = session.createQuery(
			"UPDATE " + TicketItem.REF + " t " +
			"SET t." + TicketItem.PROP_REPORT_GROUP_ID + " = null " +
			"WHERE t." + TicketItem.PROP_REPORT_GROUP_ID + " = :reportGroupId"
		);

		// Bind the parameter
		query.setParameter("reportGroupId", reportGroupId);

		// Execute the bulk update
		int rows = query.executeUpdate();

		PosLog.debug(TicketItemDAO.class,
			"Cleared ReportGroupId '" + reportGroupId + "' from " + rows + " TicketItem(s).");
	}

	/**
	 * Adds the department filter for a module; alias is the ticket alias including its dot, such
	 * as "ticket." or "t.". A null module adds nothing. IPD needs an admission id and a ticket
	 * type other than PHARMA. PHARMACY needs ticket type PHARMA. Any other module needs no
	 * admission id and a type other than PHARMA.
	 */
	public void buildDepartmentCriteria(Criteria criteria, String alias, Module module) {
		if (module == null) {
			return;
		}

		String admissionField = alias + Ticket.PROP_ADMISSION_ID;
		String ticketTypeField = alias + Ticket.PROP_TYPE;

		int pharmaType = TicketType.PHARMA.getTypeNo();

		switch (module) {
			case IPD:
				criteria.add(Restrictions.isNotNull(admissionField));
				criteria.add(Restrictions.ne(ticketTypeField, pharmaType));
				break;

			case PHARMACY:
				criteria.add(Restrictions.eq(ticketTypeField, pharmaType));
				break;

			default:
				criteria.add(Restrictions.isNull(admissionField));
				criteria.add(Restrictions.ne(ticketTypeField, pharmaType));
				break;
		}
	}

	/**
	 * The outlet filter is always added. Only one of these applies, in this order of precedence:
	 * the order id, then the doctor, then the date range with both ends included. So when a doctor
	 * is given, fromDate and toDate are not used. The status, returned, voided and assigned-doctor
	 * conditions match those of createLabDoctorFeeSearchCriteria.
	 */
	private Criteria createLabDoctorFeeCriteriaV2(Session session, String outletId, Date fromDate, Date toDate, Doctor doctor, String orderId) {
		Criteria criteria = session.createCriteria(TicketItem.class);

		criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outletId));

		if (StringUtils.isNotBlank(orderId)) {
			criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_ID, orderId));
		} else if (doctor != null) {
			criteria.add(Restrictions.eq(TicketItem.PROP_LAB_DOCTOR_ID, doctor.getId()));
		} else {
			criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, fromDate, toDate));
		}

		criteria.add(Restrictions.or(Restrictions.in(TicketItem.PROP_KITCHEN_STATUS, new String[] { LabWorkStatus.APPROVED.name(), LabWorkStatus.DISPATCHED.name() }),
				Restrictions.eq(TicketItem.PROP_ALLOW_DR_FEE_BEFORE_LABWORK, Boolean.TRUE)));

		criteria.add(Restrictions.or(Restrictions.isNull(TicketItem.PROP_RETURNED_SOURCE), Restrictions.eq(TicketItem.PROP_RETURNED_SOURCE, Boolean.FALSE)));

		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, Boolean.FALSE));

		criteria.add(Restrictions.isNotNull(TicketItem.PROP_LAB_DOCTOR_ID));

		return criteria;
	}

	/**
	 * Gives one summary row per lab doctor: the total fee, the paid amount, and their difference
	 * as due. For example, fees of 500 and 300 with 500 paid give fee 800, paid 500 and due 300.
	 * Doctors are read once each through a cache seeded with the given doctor. An unknown doctor
	 * id gets empty name, department and phone. Rows are sorted by doctor name with nulls last.
	 */
	public List<LabDoctorFeeReportData> getLabDoctorFeeSummaryV2(String outletId, Date fromDate, Date toDate, Doctor doctor, String orderId) {
		try (Session session = createNewSession()) {
			Criteria criteria = createLabDoctorFeeCriteriaV2(session, outletId, fromDate, toDate, doctor, orderId);

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.groupProperty(TicketItem.PROP_LAB_DOCTOR_ID));
			projectionList.add(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE));
			projectionList.add(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE_PAID_AMOUNT));
			criteria.setProjection(projectionList);

			List<Object[]> rawResults = criteria.list();

			Map<String, Doctor> doctorCache = new HashMap<>();
			if (doctor != null) {
				doctorCache.put(doctor.getId(), doctor);
			}

			List<LabDoctorFeeReportData> results = new ArrayList<>();
			for (Object[] row : rawResults) {
				// The row layout follows the projection order: doctor id, summed fee, summed paid
				// amount. A null sum reads as 0.
				String labDoctorId = (String) row[0];

				Doctor doc = doctorCache.get(labDoctorId);
				if (doc == null) {
					doc = DoctorDAO.getInstance().get(labDoctorId);
					if (doc != null) {
						doctorCache.put(labDoctorId, doc);
					}
				}

				double totalFee = row[1] != null ? ((Number) row[1]).doubleValue() : 0.0;
				double paidAmount = row[2] != null ? ((Number) row[2]).doubleValue() : 0.0;
				double dueAmount = totalFee - paidAmount;

				LabDoctorFeeReportData data = new LabDoctorFeeReportData();
				data.setLabDoctorId(labDoctorId);
				data.setLabDoctorName(doc != null ? doc.getName() : "");
				data.setLabDoctorDepartment(doc != null ? doc.getDepartmentName() : "");
				data.setLabDoctorPhone(doc != null ? doc.getMobileNo() : "");
				data.setLabDoctorFee(totalFee);
				data.setLabDoctorFeePaidAmount(paidAmount);
				data.setLabDoctorFeeDueAmount(dueAmount);

				results.add(data);
			}

			results.sort(Comparator.comparing(LabDoctorFeeReportData::getLabDoctorName, Comparator.nullsLast(Comparator.naturalOrder())));

			PosLog.debug(TicketItemDAO.class, String.format("Loaded %d lab doctor fee summaries in optimized Criteria query (V2)", results.size()));

			return results;
		}
	}

	/**
	 * Gives one row per fee item, projected into TicketItem beans, with the parent ticket and
	 * doctor each fetched once through caches. The order date is the ticket's create date, or the
	 * item's when the ticket is not found. The database order by item date is replaced by the
	 * final in-memory sort: newest order date first, then order id, then doctor name, with nulls
	 * last at each step.
	 */
	public List<LabDoctorFeeReportData> getLabDoctorFeeDetailsV2(String outletId, Date fromDate, Date toDate, Doctor doctor, String orderId) {
		try (Session session = createNewSession()) {
			Criteria criteria = createLabDoctorFeeCriteriaV2(session, outletId, fromDate, toDate, doctor, orderId);

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(TicketItem.PROP_PARENT_TICKET_ID), "parentTicketId");
			projectionList.add(Projections.property(TicketItem.PROP_PARENT_TICKET_OUTLET_ID), "parentTicketOutletId");
			projectionList.add(Projections.property(TicketItem.PROP_LAB_DOCTOR_ID), "labDoctorId");
			projectionList.add(Projections.property(TicketItem.PROP_NAME), "name");
			projectionList.add(Projections.property(TicketItem.PROP_LAB_DOCTOR_FEE), "labDoctorFee");
			projectionList.add(Projections.property(TicketItem.PROP_LAB_DOCTOR_FEE_PAID_AMOUNT), "labDoctorFeePaidAmount");
			projectionList.add(Projections.property(TicketItem.PROP_CREATE_DATE), "createDate");
			projectionList.add(Projections.property(TicketItem.PROP_SERVICE_TYPE), "serviceType");
			projectionList.add(Projections.property(TicketItem.PROP_PRODUCT_TYPE), "productType");
			projectionList.add(Projections.property(TicketItem.PROP_MENU_ITEM_ID), "menuItemId");
			projectionList.add(Projections.property(TicketItem.PROP_ADJUSTED_TOTAL), TicketItem.PROP_ADJUSTED_TOTAL);

			criteria.setProjection(projectionList);
			criteria.addOrder(Order.desc("createDate"));

			criteria.setResultTransformer(Transformers.aliasToBean(TicketItem.class));
			List<TicketItem> ticketItems = criteria.list();

			Map<Pair<String, String>, Ticket> ticketCache = new HashMap<>();
			Map<String, Doctor> doctorCache = new HashMap<>();
			if (doctor != null) {
				doctorCache.put(doctor.getId(), doctor);
			}

			List<LabDoctorFeeReportData> results = new ArrayList<>();
			for (TicketItem ticketItem : ticketItems) {

				Pair<String, String> ticketKey = Pair.of(ticketItem.getParentTicketId(), ticketItem.getParentTicketOutletId());
				Ticket ticket = ticketCache.get(ticketKey);
				if (ticket == null) {
					ticket = TicketDAO.getInstance().get(ticketItem.getParentTicketId(), ticketItem.getParentTicketOutletId());
					if (ticket != null) {
						ticketCache.put(ticketKey, ticket);
					}
				}

				String labDoctorId = ticketItem.getLabDoctorId();
				Doctor doc = doctorCache.get(labDoctorId);
				if (doc == null) {
					doc = DoctorDAO.getInstance().get(labDoctorId);
					if (doc != null) {
						doctorCache.put(labDoctorId, doc);
					}
				}

				LabDoctorFeeReportData data = new LabDoctorFeeReportData();

				data.setOrderId(ticketItem.getParentTicketId());
				data.setOrderDate(ticket != null ? ticket.getCreateDate() : ticketItem.getCreateDate());

				data.setLabDoctorId(labDoctorId);
				data.setLabDoctorName(doc != null ? doc.getName() : "");
				data.setLabDoctorDepartment(doc != null ? doc.getDepartmentName() : "");
				data.setLabDoctorPhone(doc != null ? doc.getMobileNo() : "");

				data.setTestName(ticketItem.getName());
				data.setServiceType(ticketItem.getServiceType());
				data.setProductType(ticketItem.getProductType());
				data.setMenuItemId(ticketItem.getMenuItemId());

				// Patient id and name stay unset when the ticket or its customer is missing.
				if (ticket != null && ticket.getCustomer() != null) {
					data.setPatientId(ticket.getCustomer().getId());
					data.setPatientName(ticket.getCustomer().getName());
				}

				// A null fee or paid amount counts as 0, so due is the fee minus what was paid, as
				// in the summary.
				double labDoctorFee = ticketItem.getLabDoctorFee() != null ? ticketItem.getLabDoctorFee().doubleValue() : 0.0;
				double paidAmount = ticketItem.getLabDoctorFeePaidAmount() != null ? ticketItem.getLabDoctorFeePaidAmount().doubleValue() : 0.0;

				data.setLabDoctorFee(labDoctorFee);
				data.setLabDoctorFeePaidAmount(paidAmount);
				data.setLabDoctorFeeDueAmount(labDoctorFee - paidAmount);

				results.add(data);
			}

			Comparator<LabDoctorFeeReportData> comparator = Comparator.comparing(LabDoctorFeeReportData::getOrderDate, Comparator.nullsLast(Comparator.reverseOrder()));

			Comparator<LabDoctorFeeReportData> comparator2 = Comparator.comparing(LabDoctorFeeReportData::getOrderId, Comparator.nullsLast(Comparator.naturalOrder()));

			Comparator<LabDoctorFeeReportData> comparator3 = Comparator.comparing(LabDoctorFeeReportData::getLabDoctorName, Comparator.nullsLast(Comparator.naturalOrder()));

			results.sort(comparator.thenComparing(comparator2).thenComparing(comparator3));

			return results;
		}
	}

	/**
	 * Sums admission and bed charges grouped by service type, filtered by the ticket's create date
	 * rather than the item's. The end date is inclusive whether or not a start is given. Each row
	 * gets a fixed display name by its service type. Any exception is logged and returns an empty
	 * list, as does a null result.
	 */
	public List<GrandTotalCollectionReportData> getAdmissionAndBedCharges(Date startDate, Date endDate, String outletId) {
		try {
			try (Session session = createNewSession()) {
				Criteria criteria = session.createCriteria(TicketItem.class);
				addDeletedFilter(criteria);

				criteria.createAlias(TicketItem.PROP_TICKET, "t");
				criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));

				if (startDate != null && endDate != null) {
					criteria.add(Restrictions.between("t." + Ticket.PROP_CREATE_DATE, startDate, endDate));
				} else if (startDate != null) {
					criteria.add(Restrictions.ge("t." + Ticket.PROP_CREATE_DATE, startDate));
				} else if (endDate != null) {
					criteria.add(Restrictions.le("t." + Ticket.PROP_CREATE_DATE, endDate));
				}

				if (StringUtils.isNotBlank(outletId)) {
					criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outletId));
				}

				criteria.add(Restrictions.in(TicketItem.PROP_SERVICE_TYPE, new String[] { ServiceType.ADMISSION.name(), ServiceType.BED.name() }));

				ProjectionList projectionList = Projections.projectionList();
				projectionList.add(Projections.groupProperty(TicketItem.PROP_SERVICE_TYPE), "serviceType");
				projectionList.add(Projections.sum(TicketItem.PROP_QUANTITY), "qunatity");
				projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TOTAL), "totalAmount");
				criteria.setProjection(projectionList);
				criteria.setResultTransformer(Transformers.aliasToBean(GrandTotalCollectionReportData.class));

				List<GrandTotalCollectionReportData> results = criteria.list();

				if (results != null && !results.isEmpty()) {
					for (GrandTotalCollectionReportData data : results) {
						if (ServiceType.ADMISSION.name().equals(data.getServiceType())) {
							data.setParticularName("Admission Charge");
						} else if (ServiceType.BED.name().equals(data.getServiceType())) {
							data.setParticularName("Bed Charge");
						}
					}
				}

				return results != null ? results : new ArrayList<>();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			return new ArrayList<>();
		}
	}

	/**
	 * Adds one of the menu modifier to the ticket item, in the item's group for the modifier's
	 * group, and prices the ticket again. False when the item or the modifier is not found.
	 */
	public boolean addModifierToTicketItem(String ticketItemId, String modifierId, String userId) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			TicketItem ticketItem = get(ticketItemId, session);
			MenuModifier menuModifier = MenuModifierDAO.getInstance().get(modifierId, session);
			if (ticketItem == null || menuModifier == null) {
				return false;
			}
			// A modifier without a group uses a null group id, so it is looked up in, or creates,
			// the item's group with no id.
			String groupId = menuModifier.getModifierGroup() == null ? null : menuModifier.getModifierGroup().getId();
			TicketItemModifierGroup group = ticketItem.findTicketItemModifierGroup(groupId);
			if (group == null) {
				group = new TicketItemModifierGroup();
				group.setModifierGroupId(groupId);
				ticketItem.addTicketItemModifierGroup(group);
			}
			TicketItemModifier modifier = group.findTicketItemModifier(modifierId);
			if (modifier == null) {
				modifier = new TicketItemModifier();
				modifier.setItemId(modifierId);
				modifier.setGroupId(groupId);
				modifier.setName(menuModifier.getName());
				modifier.setUnitPrice(menuModifier.getPrice());
				modifier.setModifierType(TicketItemModifier.NORMAL_MODIFIER);
				modifier.setShouldPrintToKitchen(ticketItem.isShouldPrintToKitchen());
				group.addTicketItemModifier(modifier);
			}
			// Adding a modifier that is already present raises its count instead of adding another
			// line, so two adds of a new modifier give one modifier whose count is two more than
			// its starting value.
			modifier.setItemCount(modifier.getItemCount() + 1);
			ticketItem.setHasModifiers(true);
			ticketItem.setModifiedTime(new Date());
			// The ticket's price is recalculated so the new modifier counts in its totals, and the
			// ticket is saved before commit.
			Ticket ticket = ticketItem.getTicket();
			ticket.calculatePrice();
			ticket.setModifiedTime(new Date());
			session.saveOrUpdate(ticket);
			tx.commit();
			return true;
		}
	}

	/**
	 * YellowDog sync: the items of closed tickets that name a YellowDog store and are not yet
	 * reported to it.
	 */
	private Criteria createYellowDogActiveCriteria(Session session) {
		Criteria criteria = session.createCriteria(TicketItem.class);
		criteria.createAlias(TicketItem.PROP_TICKET, "t"); //$NON-NLS-1$
		// A null synced flag counts as not yet synced, as does false.
		criteria.add(Restrictions.eq("t." + Ticket.PROP_CLOSED, Boolean.TRUE)); //$NON-NLS-1$
		criteria.add(Restrictions.isNotNull(TicketItem.PROP_YELLOW_DOG_STORE_ID));
		criteria.add(Restrictions.or(Restrictions.isNull(TicketItem.PROP_YELLOW_DOG_SYNCED), Restrictions.eq(TicketItem.PROP_YELLOW_DOG_SYNCED, Boolean.FALSE)));
		return criteria;
	}

	/**
	 * Counts the same items that the paged list below reads, so both use one filter.
	 */
	public int rowCountYellowDogActiveTicketItems() {
		try (Session session = createNewSession()) {
			Criteria criteria = createYellowDogActiveCriteria(session);
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			return rowCount == null ? 0 : rowCount.intValue();
		}
	}

	/**
	 * Ordering by id keeps pages stable, so that successive pages neither repeat nor skip items.
	 */
	@SuppressWarnings("unchecked")
	public void findYellowDogActiveTicketItems(com.telvelix.swing.PaginatedListModel<TicketItem> dataModel) {
		try (Session session = createNewSession()) {
			Criteria criteria = createYellowDogActiveCriteria(session);
			criteria.addOrder(Order.asc(TicketItem.PROP_ID));
			criteria.setFirstResult(dataModel.getCurrentRowIndex());
			criteria.setMaxResults(dataModel.getPageSize());
			dataModel.setData(criteria.list());
		}
	}

	/**
	 * Each item is loaded again by id in this session and its flag is set; ids not found are
	 * skipped, and the passed objects themselves are not changed. A runtime failure rolls back all
	 * flag changes and is rethrown, so the batch is saved entirely or not at all.
	 */
	public void updateYellowDogSyncItem(List<TicketItem> ticketItems, Boolean synced) {
		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();
			for (TicketItem ticketItem : ticketItems) {
				TicketItem item = session.get(TicketItem.class, ticketItem.getId());
				if (item != null) {
					item.setYellowDogSynced(synced);
				}
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		}
	}
	/**
	 * The end-of-day summary's lines: one per ticket made in the period and not voided (of the
	 * given order types; of all with none given), oldest first, each with its amounts and what was
	 * received for it by cash, card, member account and other payments, refunds apart.
	 */
	public List<com.telvelix.report.EndOfDayReportData> findEndOfDayReportData(Date startDate, Date endDate, List<com.telvelix.model.OrderType> orderTypes) {
		List<com.telvelix.report.EndOfDayReportData> rows = new ArrayList<>();
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Ticket.class);
			// The period includes both startDate and endDate, and order types are matched by id.
			criteria.add(Restrictions.between(Ticket.PROP_CREATE_DATE, startDate, endDate));
			criteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
			if (orderTypes != null && !orderTypes.isEmpty()) {
				criteria.add(Restrictions.in(Ticket.PROP_ORDER_TYPE_ID, orderTypes.stream().map(com.telvelix.model.OrderType::getId).collect(Collectors.toList())));
			}
			criteria.addOrder(Order.asc(Ticket.PROP_CREATE_DATE));
			for (Object object : criteria.list()) {
				Ticket ticket = (Ticket) object;
				com.telvelix.report.EndOfDayReportData data = new com.telvelix.report.EndOfDayReportData();
				com.telvelix.model.OrderType orderType = ticket.getOrderType();
				data.setOrderTypeName(orderType == null ? "" : orderType.getName()); //$NON-NLS-1$
				User owner = ticket.getOwner();
				// The employee shows as full name followed by the id in brackets. The customer
				// likewise shows its name then its id, and a missing name leaves only " (id)".
				data.setEmployeeNameWithParentId(owner == null ? "" : owner.getFullName() + " (" + owner.getId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				data.setEmployeeRole(owner == null || owner.getType() == null ? "" : owner.getType().getName()); //$NON-NLS-1$
				data.setCustomerNameWithId(ticket.getCustomerId() == null ? "" : StringUtils.defaultString(ticket.getCustomerName()) + " (" + ticket.getCustomerId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				data.setTicketId(ticket.getId());
				data.setTicketCreateDateAsString(DateUtil.formatDateWithTime(ticket.getCreateDate()));
				data.setGuestCount(ticket.getNumberOfGuests());
				// Ticket amounts are rounded here, while the payment buckets below add unrounded
				// transaction amounts.
				data.setNetAmount(NumberUtil.round(POSUtil.getDoubleAmount(ticket.getSubtotalAmount())));
				data.setDiscount(NumberUtil.round(POSUtil.getDoubleAmount(ticket.getDiscountAmount())));
				data.setServiceCharge(NumberUtil.round(POSUtil.getDoubleAmount(ticket.getServiceCharge())));
				data.setGratuityAmount(NumberUtil.round(ticket.getGratuityAmount()));
				data.setTaxAmount(NumberUtil.round(POSUtil.getDoubleAmount(ticket.getTaxAmount())));
				data.setTotalAmount(NumberUtil.round(POSUtil.getDoubleAmount(ticket.getTotalAmount())));
				if (ticket.getTransactions() != null) {
					for (com.telvelix.model.PosTransaction transaction : ticket.getTransactions()) {
						// Voided transactions and transactions with no amount are skipped.
						if (Boolean.TRUE.equals(transaction.isVoided()) || transaction.getAmount() == null) {
							continue;
						}
						double amount = transaction.getAmount();
						com.telvelix.model.PaymentType paymentType = transaction.getPaymentType();
						// Refund transactions and DEBIT transactions go to the refund bucket
						// before the payment type is looked at, so a cash refund is not counted as
						// cash. For example, cash 50, credit card 30 and a refund of 10 give cash
						// 50, card 30 and refund 10.
						if (transaction instanceof com.telvelix.model.RefundTransaction
								|| com.telvelix.model.TransactionType.DEBIT.name().equals(transaction.getTransactionType())) {
							data.setRefundPaymentCredit(data.getRefundPaymentCredit() + amount);
						}
						else if (paymentType == com.telvelix.model.PaymentType.CASH) {
							data.setCashPayment(data.getCashPayment() + amount);
						}
						else if (paymentType == com.telvelix.model.PaymentType.CARD || paymentType == com.telvelix.model.PaymentType.CREDIT_CARD
								|| paymentType == com.telvelix.model.PaymentType.DEBIT_CARD) {
							data.setCreditCardPaymentCredit(data.getCreditCardPaymentCredit() + amount);
						}
						else if (paymentType == com.telvelix.model.PaymentType.MEMBER_ACCOUNT) {
							data.setMemberCharge(data.getMemberCharge() + amount);
						}
						else {
							data.setOthersPayment(data.getOthersPayment() + amount);
						}
					}
				}
				rows.add(data);
			}
		}
		return rows;
	}
}
