package com.telvelix.services.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.report.DiscountData;
import com.telvelix.report.DiscountReportDataModel;
import com.telvelix.util.POSUtil;

import com.telvelix.model.util.DateUtil;

/**
 * What the reports share in printing their dates, and the rows of the discount report.
 */
public class ReportService {

	/**
	 * The date with its weekday and time, as a report's "Report on" line shows it.
	 */
	public static String formatFullDate(Date date) {
		return DateUtil.formatFullDateAndTimeAsString(date);
	}

	/**
	 * The date (day, month, year) as the store's reports print it.
	 */
	public static String storeFarmatDate(Date date) {
		return DateUtil.formatDateAsString(date);
	}

	/**
	 * One row per ticket of the period (not voided) that carries discounts: its subtotal, the
	 * discounts as the ticket stores them, its tax and referrer.
	 */
	public DiscountReportDataModel createTicketDiscountDataList(Date fromDate, Date toDate) {
		List<DiscountData> rows = new ArrayList<DiscountData>();
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(Ticket.class);
			// Between includes both ends, so a ticket created exactly at toDate is counted.
			criteria.add(Restrictions.between(Ticket.PROP_CREATE_DATE, fromDate, toDate));
			// Eq false does not match null, so tickets whose voided flag is null are left out as
			// well.
			criteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
			// Tickets with no discounts text are filtered in the query. Those storing an empty
			// list are skipped below.
			criteria.add(Restrictions.isNotNull(Ticket.PROP_DISCOUNTS_PROPERTY));
			criteria.addOrder(Order.asc(Ticket.PROP_CREATE_DATE));
			for (Object object : criteria.list()) {
				Ticket ticket = (Ticket) object;
				// A stored empty list still passes the not-null test. The trim lets an empty list
				// with surrounding whitespace be skipped too.
				if ("[]".equals(ticket.getDiscountsProperty().trim())) { //$NON-NLS-1$
					continue;
				}
				DiscountData data = new DiscountData();
				// This marks a whole-ticket discount row. Item rows built below never set it.
				data.setTicketDiscount(true);
				data.setTicketId(ticket.getId());
				data.setDate(ticket.getCreateDate());
				data.setSubTotal(POSUtil.getDoubleAmount(ticket.getSubtotalAmount()));
				data.setProperties(ticket.getDiscountsProperty());
				data.setTaxAmount(POSUtil.getDoubleAmount(ticket.getTaxAmount()));
				data.setReferrerId(ticket.getReferrerId());
				rows.add(data);
			}
		}
		DiscountReportDataModel model = new DiscountReportDataModel();
		model.addDiscountDataList(rows);
		return model;
	}

	/**
	 * One row per ticket item of the period (neither it nor its ticket voided) with a discount: its
	 * subtotal, discount amount and the discounts as the item stores them.
	 */
	public DiscountReportDataModel createItemDiscountDataList(Date fromDate, Date toDate) {
		List<DiscountData> rows = new ArrayList<DiscountData>();
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// The alias joins the item's ticket so that its voided flag can be tested in the same
			// query.
			Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t"); //$NON-NLS-1$
			criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, fromDate, toDate));
			criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE)); //$NON-NLS-1$
			// Ne 0.0 does not match null, so items with a null discount amount are left out too.
			criteria.add(Restrictions.ne(TicketItem.PROP_DISCOUNT_AMOUNT, 0.0));
			criteria.addOrder(Order.asc(TicketItem.PROP_CREATE_DATE));
			for (Object object : criteria.list()) {
				TicketItem item = (TicketItem) object;
				DiscountData data = new DiscountData();
				data.setItemName(item.getName());
				data.setTicketId(item.getTicket() == null ? null : item.getTicket().getId());
				data.setDate(item.getCreateDate());
				data.setSubTotal(POSUtil.getDoubleAmount(item.getSubtotalAmount()));
				data.setTotalItemDiscount(POSUtil.getDoubleAmount(item.getDiscountAmount()));
				data.setProperties(item.getDiscountsProperty());
				// The returned flag may be null; only TRUE marks a returned item.
				data.setReturnedItem(Boolean.TRUE.equals(item.isItemReturned()));
				// The tax shown is the item's adjusted tax, not its tax amount.
				data.setTaxAmount(POSUtil.getDoubleAmount(item.getAdjustedTax()));
				rows.add(data);
			}
		}
		DiscountReportDataModel model = new DiscountReportDataModel();
		model.addDiscountDataList(rows);
		return model;
	}
}
