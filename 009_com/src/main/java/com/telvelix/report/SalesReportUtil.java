/*
 * Computes point-of-sale report figures by running Hibernate Criteria sum queries over ticket
 * items, tickets and payment transactions. Callers set the filter state (date range, user, store
 * session, shift, order types, category, online-only flag, all-role flag and outlet) through
 * constructors and setters, then call calculate methods with an open Hibernate Session. Three
 * private builders turn that shared state into base criteria for items, tickets and transactions,
 * and each calculate method adds its own restriction and a sum projection. Composite figures such
 * as total sales call several of these methods, so each one runs several separate queries. The
 * category breakout merges five grouped item queries into one row per category, sorted by name.
 */
package com.telvelix.report;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CategoryBreakOut;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.DebitCardTransaction;
import com.telvelix.model.GiftCertificateTransaction;
import com.telvelix.model.Gratuity;
import com.telvelix.model.Outlet;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Shift;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketSource;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.model.ext.CardTypeEnum;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.transform.Transformers;

public class SalesReportUtil {

	/**
	 * Half-open reporting range: item and ticket queries keep rows created at or after fromDate
	 * and strictly before toDate, while transaction queries apply the same bounds to transaction
	 * time. A null bound adds no restriction on that side.
	 */
	private Date fromDate;
	private Date toDate;
	/**
	 * Handed with isIncludeAllRole to _RootDAO.addUserWithAllRoleCriteria, which adds the owner or
	 * user-id restriction to each query built here.
	 */
	private User user;
	/**
	 * Read only by the ticket-item builder; POSConstants.NONE, compared ignoring case, selects
	 * items whose category name is null.
	 */
	private String categoryName;
	private StoreSession storeSession;
	/**
	 * Read only by the ticket-item builder; a shift with a blank id selects tickets that have no
	 * shift id.
	 */
	private Shift shift;
	/**
	 * Read only by the ticket-item builder; null or empty means no order-type restriction.
	 */
	private List<String> orderTypeIds;
	/**
	 * When true, item, ticket and gratuity queries keep only tickets whose source is
	 * TicketSource.Online; transaction queries ignore it.
	 */
	private boolean isShowOnlineTicket = Boolean.FALSE;
	/**
	 * Passed on every owner or user restriction to _RootDAO.addUserWithAllRoleCriteria; it starts
	 * as true.
	 */
	private boolean isIncludeAllRole = Boolean.TRUE;
	/**
	 * Every query path reads outlet.getId(), so it has to be set through setOutlet before any
	 * calculate method runs.
	 */
	private Outlet outlet;

	/**
	 * Sets only the range; user, store session and the other filters stay null or at their
	 * defaults until set.
	 */
	public SalesReportUtil(Date fromDate, Date toDate) {
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public SalesReportUtil(Date fromDate, Date toDate, User user) {
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.user = user;
	}

	/**
	 * Dates stay null here, so every query is bounded by the store session id rather than by time.
	 */
	public SalesReportUtil(StoreSession storeSession) {
		this.storeSession = storeSession;
	}

	@Deprecated
	public SalesReportUtil(User user, StoreSession storeSession) {
		this.user = user;
		this.storeSession = storeSession;
	}

	/**
	 * Sums quantity over non-returned items that are not voided and not seats, inside the shared
	 * item filters.
	 */
	public double calculateItemCount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_QUANTITY));
		PosLog.debug(getClass(), "Item sales count query: " + criteria.toString());
		double totalGrossSales = POSUtil.getDoubleAmount(criteria.uniqueResult());

		return totalGrossSales;
	}

	/**
	 * Same query as calculateItemCount but restricted to returned items.
	 */
	public double calculateReturnItemCount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_QUANTITY));
		PosLog.debug(getClass(), "Return item sales count query: " + criteria.toString());
		double totalReturnItemCount = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return totalReturnItemCount;
	}

	/**
	 * Passes a null return flag, so both returned and non-returned items count toward the cost
	 * sum.
	 */
	public double calculateTotalCost(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_TOTAL_COST));
		double totalCost = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return totalCost;
	}

	/**
	 * Example: subtotals of 110 with 10 of tax already included in prices give 100.
	 */
	public double calculateGrossSalesWithOutIncludedTax(Session session) {
		return calculateGrossSales(session) - calculateIncludedTax(session);
	}

	/**
	 * Example: 100 without included tax plus 15 sales tax minus a return figure of 20 gives 95.
	 * The return figure comes from calculateReturnAmountWithOutIncludedTax.
	 */
	public double calculateGrossSalesWithTax(Session session) {
		return calculateGrossSalesWithOutIncludedTax(session) + calculateSalesTaxAmount(session) - calculateReturnAmountWithOutIncludedTax(session);
	}

	/**
	 * Net total = gross without included tax − discount − returns, then service charge and sales
	 * tax are added. Example: 100 − 5 − 20 = 75, plus 3 service charge and 12 tax gives 90.
	 */
	public double calculateTotalSales(Session session) {

		double netTotalAmount;

		double calculateDiscountAmount = calculateDiscountAmount(session);
		double calculateReturnAmount = calculateReturnAmountWithOutIncludedTax(session);

		// Discount and return sums come back as positive amounts and are turned into negatives
		// here so they can be added. A value that NumberUtil.isZero accepts is set to exactly 0.0
		// rather than negated.
		calculateDiscountAmount = NumberUtil.isZero(calculateDiscountAmount) ? 0.0 : -1.0 * calculateDiscountAmount;
		calculateReturnAmount = NumberUtil.isZero(calculateReturnAmount) ? 0.0 : -1.0 * calculateReturnAmount;

		netTotalAmount = calculateGrossSalesWithOutIncludedTax(session) + calculateDiscountAmount + calculateReturnAmount;

		return netTotalAmount + calculateTotalServiceChargeAmount(session) + calculateSalesTaxAmount(session);
	}

	/**
	 * Receipts that are neither cash-class nor credit-card-class transactions. Example: 500 total,
	 * 300 cash, 150 credit gives 50, which includes debit, gift certificate, customer account and
	 * custom payments.
	 */
	public double calculateOthersSalesAmount(Session session) {
		return calculateTotalReceipt(session) - (calculateCashReceipt(session) + calculateCreditReceipt(session));
	}

	/**
	 * Cash receipts less refunds whose payment type string is CASH.
	 */
	public double calculateCashReceiptWithRefund(Session session) {
		return calculateCashReceipt(session) - calculatePaymentTypeRefund(session, PaymentType.CASH);
	}

	public double calculateCreditReceiptWithRefund(Session session) {
		return calculateCreditReceipt(session) - calculatePaymentTypeRefund(session, PaymentType.CREDIT_CARD);
	}

	/**
	 * Debit refunds are subtracted here because debit payments fall into the others amount, which
	 * is all receipts less cash and credit. Cash and credit refunds stay with their own figures.
	 */
	public double calculateOthersSalesAmountWithRefund(Session session) {
		return calculateOthersSalesAmount(session) - calculateOtherRefund(session) - calculatePaymentTypeRefund(session, PaymentType.DEBIT_CARD);
	}

	/**
	 * Adds the quantity of non-returned items to the quantity of returned items.
	 */
	public double calculateItemCountWithoutRetunItem(Session session) {
		return calculateItemCount(session) + calculateReturnItemCount(session);
	}

	/**
	 * Sums subtotal over non-returned items, so included tax is still part of this figure.
	 */
	private double calculateGrossSales(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT));
		PosLog.debug(getClass(), "Gross sale query: " + criteria.toString());
		double grossSales = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return grossSales;
	}

	/**
	 * Gross here still contains any tax included in prices, and discount and tax are both sums
	 * over non-returned items.
	 */
	public double calculateNetSales(Session session) {
		double grossSales = calculateGrossSales(session);
		double discountAmount = calculateDiscountAmount(session);
		double taxAmount = calculateSalesTaxAmount(session);

		return grossSales - discountAmount + taxAmount;
	}

	/**
	 * Sums the adjusted tax of non-returned items flagged as tax-included. It is the amount taken
	 * out of gross by calculateGrossSalesWithOutIncludedTax.
	 */
	private double calculateIncludedTax(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));
		PosLog.debug(getClass(), "Included tax sale query: " + criteria.toString());
		double includedTax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return includedTax;
	}

	/**
	 * Sums adjusted discount over non-returned items only; the category breakout's discount query
	 * also counts returned items.
	 */
	public double calculateDiscountAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, false);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT));
		double discountSales = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return discountSales;
	}

	/**
	 * Adds the included tax of returned items to the absolute adjusted total of returned items.
	 * Example: an adjusted total of −30 and included tax of 2 give 32.
	 */
	public double calculateReturnAmountWithOutIncludedTax(Session session) {
		return calculateReturnAmount(session) + calculateIncludedTaxForReturn(session);
	}

	private double calculateReturnAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TOTAL));
		// Math.abs keeps the result non-negative whichever sign returned totals are stored with.
		double returnAmount = Math.abs(POSUtil.getDoubleAmount(criteria.uniqueResult()));
		return returnAmount;
	}

	private double calculateIncludedTaxForReturn(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));
		double includedTax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return includedTax;
	}

	/**
	 * Item-level charges use the item filters, while ticket-level charges use the ticket filters,
	 * which ignore shift, order type and category.
	 */
	public double calculateTotalServiceChargeAmount(Session session) {
		return calculateItemServiceChargeAmount(session) + calculateTicketServiceChargeAmount(session);
	}

	private double calculateItemServiceChargeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SERVICE_CHARGE));
		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}

	/**
	 * Goes through buildCriteriaForTicket, so shift, order type and category filters do not narrow
	 * this part.
	 */
	private double calculateTicketServiceChargeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicket(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_TICKET_SERVICE_CHARGE));
		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}

	/**
	 * Sums adjusted tax over non-returned items, including tax already inside prices.
	 */
	public double calculateSalesTaxAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, false);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));
		double tax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return tax;
	}

	/**
	 * A null return flag keeps returned and non-returned items alike.
	 */
	public Criteria buildCriteriaForTicketItem(Session session) {
		return buildCriteriaForTicketItem(session, null);
	}

	public Criteria buildCriteriaForTicketItem(Session session, Boolean itemReturned) {
		// The ticket is joined under alias "t" so that ticket-level filters below can be written
		// as "t." plus the property name.
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t");

		if (fromDate != null) {
			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
		}

		if (toDate != null) {
			criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
		}
		// Voided items and items treated as seats never enter any item-level figure.
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.add(Restrictions.eq(TicketItem.PROP_TREAT_AS_SEAT, Boolean.FALSE));
		// TRUE keeps only returned items, FALSE only non-returned ones, and null applies no return
		// filter.
		if (itemReturned != null) {
			criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, itemReturned));
		}

		// Items on voided tickets are dropped as well as voided items themselves.
		criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));
		if (isShowOnlineTicket) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}

		if (storeSession != null) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}

		if (shift != null) {
			// A blank shift id selects tickets with no shift rather than a ticket with an empty
			// id.
			if (StringUtils.isBlank(shift.getId())) {
				criteria.add(Restrictions.isNull("t." + Ticket.PROP_SHIFT_ID));
			}
			else {
				criteria.add(Restrictions.eq("t." + Ticket.PROP_SHIFT_ID, shift.getId()));
			}
		}

		if (orderTypeIds != null && orderTypeIds.size() > 0) {
			criteria.add(Restrictions.in("t." + Ticket.PROP_ORDER_TYPE_ID, orderTypeIds));
		}

		// Equality on the category name text, not the category id; the NONE value selects items
		// whose name is null.
		if (!POSUtil.isBlankOrNull(categoryName)) {
			if (categoryName.equalsIgnoreCase(POSConstants.NONE)) {
				criteria.add(Restrictions.isNull(TicketItem.PROP_CATEGORY_NAME));
			}
			else {
				criteria.add(Restrictions.eq(TicketItem.PROP_CATEGORY_NAME, categoryName));
			}
		}

		criteria.add(Restrictions.eq("t.outletId", outlet.getId()));

		// The owner restriction is put on the joined ticket's owner, not on the item.
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, "t." + Ticket.PROP_OWNER_ID, isIncludeAllRole);

		return criteria;
	}

	/**
	 * Sums gratuity amounts of non-voided tickets in range. The filters match
	 * buildCriteriaForTicket, so shift, order type and category do not apply.
	 */
	public double calculateGratuity(Session session) {
		// createAlias makes an inner join, so tickets without a gratuity add nothing to the sum.
		Criteria ticketCriteria = session.createCriteria(Ticket.class, "t").createAlias(Ticket.PROP_GRATUITY, "g");
		ticketCriteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));
		if (fromDate != null) {
			ticketCriteria.add(Restrictions.ge("t." + Ticket.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			ticketCriteria.add(Restrictions.lt("t." + Ticket.PROP_CREATE_DATE, toDate));
		}
		if (storeSession != null) {
			ticketCriteria.add(Restrictions.eq("t." + Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		if (isShowOnlineTicket) {
			ticketCriteria.add(Restrictions.eq("t." + Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}

		ticketCriteria.add(Restrictions.eq("t.outletId", outlet.getId()));

		_RootDAO.addUserWithAllRoleCriteria(ticketCriteria, user, Ticket.PROP_OWNER_ID, isIncludeAllRole);

		ticketCriteria.setProjection(Projections.sum("g." + Gratuity.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(ticketCriteria.uniqueResult());
	}

	/**
	 * Two-step form: a detached subquery selects matching ticket ids, and the gratuity query sums
	 * amounts whose ticket id is in that set.
	 */
	@Deprecated
	public double calculateGratuityOld(Session session) {
		DetachedCriteria ticketCriteria = DetachedCriteria.forClass(Ticket.class);
		ticketCriteria.setProjection(Property.forName("id"));
		if (isShowOnlineTicket) {
			ticketCriteria.add(Restrictions.eq(Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}
		if (fromDate != null) {
			ticketCriteria.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			ticketCriteria.add(Restrictions.lt(Ticket.PROP_CREATE_DATE, toDate));
		}
		ticketCriteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
		if (storeSession != null) {
			ticketCriteria.add(Restrictions.eq(Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		// Restricts the ticket owner id to the user's role ids instead of going through
		// _RootDAO.addUserWithAllRoleCriteria.
		if (user != null) {
			ticketCriteria.add(Restrictions.in(Ticket.PROP_OWNER_ID, user.getRoleIds()));
		}

		ticketCriteria.add(Restrictions.eq("outletId", outlet.getId()));

		Criteria gratuityCriteria = session.createCriteria(Gratuity.class);
		gratuityCriteria.add(Property.forName(Gratuity.PROP_TICKET_ID).in(ticketCriteria));
		gratuityCriteria.setProjection(Projections.sum(Gratuity.PROP_AMOUNT));

		double gratuity = POSUtil.getDoubleAmount(gratuityCriteria.uniqueResult());
		return gratuity;
	}

	/**
	 * Sums the ticket-level delivery charge under the ticket filters.
	 */
	public double calculateDeliveryCharge(Session session) {
		Criteria criteria = buildCriteriaForTicket(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_DELIVERY_CHARGE));
		double deliveryCharge = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return deliveryCharge;
	}

	/**
	 * Parameters shadow the fields of the same names, and every caller here passes the fields.
	 * Shift, order type and category filters are not applied to ticket queries.
	 */
	private Criteria buildCriteriaForTicket(Session session, Date fromDate, Date toDate, User user, StoreSession storeSession) {
		Criteria criteria = session.createCriteria(Ticket.class);

		if (fromDate != null) {
			criteria.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, fromDate));
		}

		if (toDate != null) {
			criteria.add(Restrictions.lt(Ticket.PROP_CREATE_DATE, toDate));
		}

		criteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
		if (isShowOnlineTicket) {
			criteria.add(Restrictions.eq(Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}

		if (storeSession != null) {
			criteria.add(Restrictions.eq(Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}

		criteria.add(Restrictions.eq("outletId", outlet.getId()));

		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID, isIncludeAllRole);

		return criteria;
	}

	/**
	 * Sums fees on non-cash payments. A row whose payment type string is null does not satisfy the
	 * not-equal test in SQL, so it is not counted.
	 */
	public double calculateFeeAmount(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);

		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));

		criteria.setProjection(Projections.sum(PosTransaction.PROP_FEE_AMOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Tips on every payment transaction type that reaches the transaction builder.
	 */
	public double calculateTotalTips(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Needs both the cash transaction class and the CASH payment type string.
	 */
	public double calculateCashTips(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));

		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Counts any transaction class whose payment type string is not CASH.
	 */
	public double calculateChargedTips(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));

		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Selecting CashTransaction.class limits rows to cash payments through the Hibernate mapping
	 * for that class.
	 */
	public double calculateCashReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		PosLog.debug(getClass(), "Cash sale query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * The builder bounds transaction time, and this also bounds the ticket's creation date, so
	 * only payments on tickets created in the same range count.
	 */
	public double calculateNetReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);

		if (fromDate != null) {
			criteria.add(Restrictions.ge("t." + Ticket.PROP_CREATE_DATE, fromDate));
		}

		if (toDate != null) {
			criteria.add(Restrictions.lt("t." + Ticket.PROP_CREATE_DATE, toDate));
		}
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		PosLog.debug(getClass(), "Net received query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * The builder still keeps transaction time inside the range, and the ticket's creation date
	 * must fall before fromDate.
	 */
	public double calculateDueCollection(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		// payments in the period for tickets created before it
		criteria.add(Restrictions.lt("t." + Ticket.PROP_CREATE_DATE, fromDate));

		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		PosLog.debug(getClass(), "Due collection query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Sum of all credit-type payment transactions in range with no payment-type filter.
	 * calculateOthersSalesAmount builds on it.
	 */
	public double calculateTotalReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		PosLog.debug(getClass(), "Total received query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Credit-card class payments only; refunds go through the RefundTransaction queries instead.
	 */
	public double calculateCreditReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CreditCardTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		PosLog.debug(getClass(), "Credit sale query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Debit-card class payments, summed on the amount property shared through PosTransaction.
	 */
	public double calculateDebitReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, DebitCardTransaction.class);
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Payments made against a customer account.
	 */
	public double calculateMemberPayment(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomerAccountTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Custom payments excluding those whose payment type string is PROMOTION;
	 * calculatePromotionPayment returns the excluded part.
	 */
	public double calculateCustomPaymentWithoutPromotion(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomPaymentTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.PROMOTION.name()));
		criteria.setProjection(Projections.sum(CustomPaymentTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Custom payments recorded under the PROMOTION payment type.
	 */
	public double calculatePromotionPayment(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomPaymentTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.PROMOTION.name()));
		criteria.setProjection(Projections.sum(CustomPaymentTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Payments made with gift certificates.
	 */
	public double calculateGiftCertReceipts(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, GiftCertificateTransaction.class);
		criteria.setProjection(Projections.sum(GiftCertificateTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * RefundTransaction makes the builder require the DEBIT transaction type, so this sums
	 * outgoing refund amounts across all payment types.
	 */
	public double calculateRefundAmount(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class);
		criteria.setProjection(Projections.sum(RefundTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculatePaymentTypeRefund(Session session, PaymentType paymentType) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class);

		// CARD is not matched as its own string; it selects refunds recorded as either credit card
		// or debit card.
		if (paymentType.equals(PaymentType.CARD)) {
			SimpleExpression cr = Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CREDIT_CARD.name());
			SimpleExpression de = Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.DEBIT_CARD.name());
			criteria.add(Restrictions.or(cr, de));
		}
		else {
			criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, paymentType.name()));
		}
		criteria.setProjection(Projections.sum(RefundTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Refunds on anything other than cash, credit or debit. Rows whose payment type string is null
	 * fail each not-equal test and are left out.
	 */
	public double calculateOtherRefund(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CREDIT_CARD.name()));
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.DEBIT_CARD.name()));
		criteria.setProjection(Projections.sum(RefundTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Sums tolerance amounts over cash transactions only.
	 */
	public double calculateToleranceAmount(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TOLERANCE_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * The credit or debit split comes only from the transactionClass the caller passes. Dates and
	 * user come from the arguments, but the store session is still the field.
	 */
	public double calculateVisaCreditCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.VISA.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateMasterCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		// The Mastercard match is built by PosTransactionDAO and added as one criterion.
		criteria.add(PosTransactionDAO.createMasterCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateAmexSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		// Matching of the Amex card names is done by PosTransactionDAO.
		criteria.add(PosTransactionDAO.createAmexOrAmericanExpCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateDiscoverySummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		// Card type is compared to the DISCOVER enum name ignoring case.
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.DISCOVER.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Same card test as the Visa credit summary; the debit meaning depends on the transaction
	 * class given.
	 */
	public double calculateVisaDebitCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.VISA.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateMasterDebitCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createMasterCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Filters on dates, store session, voided state, owner and outlet. The online-ticket flag is
	 * not applied.
	 */
	public double calculateRoundingAmount(Session session) {
		Criteria criteria = session.createCriteria(Ticket.class);
		criteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
		if (fromDate != null) {
			criteria.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt(Ticket.PROP_CREATE_DATE, toDate));
		}
		if (storeSession != null) {
			criteria.add(Restrictions.eq(Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}

		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID, isIncludeAllRole);
		criteria.add(Restrictions.eq(Ticket.PROP_OUTLET_ID, outlet.getId()));

		// Sums the rounded amount stored on each matching ticket.
		criteria.setProjection(Projections.sum(Ticket.PROP_ROUNDED_AMOUNT));

		double roundedAmount = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return roundedAmount;
	}

	/**
	 * Parameters shadow the fields. The card summary methods pass their own dates and user here,
	 * while storeSession is always the field.
	 */
	private Criteria buildCriteriaForTransaction(Session session, Date fromDate, Date toDate, User user, StoreSession storeSession, Class<? extends PosTransaction> transactionClass) {
		Criteria criteria = session.createCriteria(transactionClass).createAlias(PosTransaction.PROP_TICKET, "t");

		// Refunds and payouts are stored as DEBIT transactions and every other class as CREDIT.
		// Example: RefundTransaction.class keeps DEBIT rows and CashTransaction.class keeps CREDIT
		// rows.
		if (!transactionClass.equals(RefundTransaction.class) && !transactionClass.equals(PayOutTransaction.class)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
		}
		else {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.DEBIT.name()));
		}

		// Transactions are matched on the user who recorded them, not on the ticket owner used by
		// item and ticket queries.
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, PosTransaction.PROP_USER_ID, isIncludeAllRole);
		if (storeSession != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSession.getId()));
		}

		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

		// Transaction time, not ticket creation date, decides whether a payment falls in the
		// range.
		if (fromDate != null) {
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
		}

		if (toDate != null) {
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
		}

		// The outlet comes from the joined ticket.
		criteria.add(Restrictions.eq("t." + PosTransaction.PROP_OUTLET_ID, outlet.getId()));

		// Transactions without a ticket are dropped; the alias join on the ticket drops them as
		// well.
		criteria.add(Restrictions.isNotNull(PosTransaction.PROP_TICKET));

		return criteria;
	}

	@SuppressWarnings("unchecked")
	public List<TicketItem> getTicketItemList(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		return criteria.list();
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public StoreSession getStoreSession() {
		return storeSession;
	}

	public void setStoreSession(StoreSession storeSession) {
		this.storeSession = storeSession;
	}

	public Shift getShift() {
		return shift;
	}

	public void setShift(Shift shift) {
		this.shift = shift;
	}

	public List<String> getOrderTypeIds() {
		return orderTypeIds;
	}

	public void setOrderTypeIds(List<String> orderTypeIds) {
		this.orderTypeIds = orderTypeIds;
	}

	public boolean isShowOnlineTickets() {
		return isShowOnlineTicket;
	}

	/**
	 * Takes effect on the next query built; queries already run are not affected.
	 */
	public void setShowOnlineTickets(boolean isShowOnlineTicket) {
		this.isShowOnlineTicket = isShowOnlineTicket;
	}

	/**
	 * Required before any query.
	 */
	public void setOutlet(Outlet outlet) {
		this.outlet = outlet;
	}

	public boolean isIncludeAllRole() {
		return isIncludeAllRole;
	}

	/**
	 * Changes how _RootDAO.addUserWithAllRoleCriteria treats the user on every later query.
	 */
	public void setIncludeAllRole(boolean isIncludeAllRole) {
		this.isIncludeAllRole = isIncludeAllRole;
	}

	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryGrossSales(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		ProjectionList projectionList = Projections.projectionList();
		// Each alias must match a CategoryBreakOut property name so that aliasToBean can fill the
		// bean from the row.
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "grossSales");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> list = criteria.list();
		return list;
	}

	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryIncludedTax(Session session, Boolean isReturn) {
		Criteria criteria = buildCriteriaForTicketItem(session, isReturn);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TAX), "taxIncludedAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> list = criteria.list();
		return list;
	}

	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryDiscountAmount(Session session) {
		// A null return flag means returned items' discounts are counted together with those of
		// sold items.
		Criteria criteria = buildCriteriaForTicketItem(session, null);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT), "discountAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> list = criteria.list();
		return list;
	}

	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryReturnAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "returnAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> list = criteria.list();
		return list;
	}

	/**
	 * Runs five grouped queries and merges them by generateMapKey, then lets each entry compute
	 * its derived amounts and sorts by name. Example: category A with gross 50 and discount 5 ends
	 * as one entry holding both.
	 */
	public List<CategoryBreakOut> calculateCategoryBreakout(Session session) {
		Map<String, CategoryBreakOut> categoryBreakOutMap = new HashMap<String, CategoryBreakOut>();

		List<CategoryBreakOut> calculateCategoryGrossSales = calculateCategoryGrossSales(session);
		List<CategoryBreakOut> calculateCategoryIncludedTax = calculateCategoryIncludedTax(session, Boolean.FALSE);
		List<CategoryBreakOut> calculateCategoryDiscountAmount = calculateCategoryDiscountAmount(session);
		List<CategoryBreakOut> calculateCategoryReturnAmount = calculateCategoryReturnAmount(session);
		List<CategoryBreakOut> calculateCategoryReturnIncludedTax = calculateCategoryIncludedTax(session, Boolean.TRUE);

		for (CategoryBreakOut categoryGrossSalesBreakOut : calculateCategoryGrossSales) {
			// Rows whose amount NumberUtil.isZero accepts are skipped here and in each later merge
			// loop, so they never create or overwrite an entry.
			if (NumberUtil.isZero(categoryGrossSalesBreakOut.getGrossSales())) {
				continue;
			}
			String categoryId = categoryGrossSalesBreakOut.getCategoryId();
			String categoryName = categoryGrossSalesBreakOut.getCategoryName();

			// The key is taken before the name is replaced, so later loops, which key on the raw
			// query name, still find this entry.
			String key = generateMapKey(categoryId, categoryName);

			if (StringUtils.isNotBlank(categoryId)) {
				// With an id, the display name is looked up through MenuCategoryDAO rather than
				// taken from the item rows.
				categoryGrossSalesBreakOut.setCategoryName(MenuCategoryDAO.getInstance().getNameById(categoryId));
			}
			else {
				if (StringUtils.isNotBlank(categoryName)) {
					if (categoryName.equals(Messages.getString("MISC"))) {
						categoryGrossSalesBreakOut.setCategoryName(Messages.getString("MISC"));
					}
				}
				else {
					// Items with neither id nor name are shown under POSConstants.NONE.
					categoryGrossSalesBreakOut.setCategoryName(POSConstants.NONE);
				}
			}
			categoryBreakOutMap.put(key, categoryGrossSalesBreakOut);
		}

		for (CategoryBreakOut categoryIncludedTaxBreakOut : calculateCategoryIncludedTax) {
			if (NumberUtil.isZero(categoryIncludedTaxBreakOut.getTaxIncludedAmount())) {
				continue;
			}
			String categoryId = categoryIncludedTaxBreakOut.getCategoryId();
			String categoryName = categoryIncludedTaxBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);

			// A category with included tax but no gross-sales row gets its own entry holding only
			// this amount and the name from the query.
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			if (categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryIncludedTaxBreakOut);
			}
			else {
				// Sets the amount rather than adding, since each key appears in at most one
				// grouped row when ids are present.
				categoryBreakOut.setTaxIncludedAmount(categoryIncludedTaxBreakOut.getTaxIncludedAmount());
			}
		}

		for (CategoryBreakOut categoryDiscountBreakOut : calculateCategoryDiscountAmount) {
			if (NumberUtil.isZero(categoryDiscountBreakOut.getDiscountAmount())) {
				continue;
			}
			String categoryId = categoryDiscountBreakOut.getCategoryId();
			String categoryName = categoryDiscountBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);

			// Discount rows can create entries for categories that had only returned items,
			// because the discount query counts both kinds.
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			if (categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryDiscountBreakOut);
			}
			else {
				categoryBreakOut.setDiscountAmount(categoryDiscountBreakOut.getDiscountAmount());
			}
		}

		for (CategoryBreakOut categoryReturnAmountBreakOut : calculateCategoryReturnAmount) {
			if (NumberUtil.isZero(categoryReturnAmountBreakOut.getReturnAmount())) {
				continue;
			}
			String categoryId = categoryReturnAmountBreakOut.getCategoryId();
			String categoryName = categoryReturnAmountBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);

			// A category that only has returns gets its own entry here and keeps the raw name from
			// the query.
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			if (categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryReturnAmountBreakOut);
			}
			else {
				categoryBreakOut.setReturnAmount(categoryReturnAmountBreakOut.getReturnAmount());
			}
		}

		for (CategoryBreakOut categoryReturnIncludedTaxBreakOut : calculateCategoryReturnIncludedTax) {
			if (NumberUtil.isZero(categoryReturnIncludedTaxBreakOut.getTaxIncludedAmount())) {
				continue;
			}
			String categoryId = categoryReturnIncludedTaxBreakOut.getCategoryId();
			String categoryName = categoryReturnIncludedTaxBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);

			// Returned-item included tax is only added to an existing entry and never creates one.
			// Example: a return amount of 20 with 2 included tax becomes 22.
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			if (categoryBreakOut == null) {
				continue;
			}
			else {
				categoryBreakOut.setReturnAmount(categoryBreakOut.getReturnAmount() + categoryReturnIncludedTaxBreakOut.getTaxIncludedAmount());
			}
		}

		List<CategoryBreakOut> categoryBreakOutList = new ArrayList<CategoryBreakOut>(categoryBreakOutMap.values());
		// calculateBreakoutAmount runs after all five merges so that every input amount is in
		// place first.
		for (CategoryBreakOut categoryReturnIncludedTaxBreakOut : categoryBreakOutList) {
			categoryReturnIncludedTaxBreakOut.calculateBreakoutAmount();
		}

		// Names are compared ignoring case and null names sort last.
		Comparator<CategoryBreakOut> comparator = Comparator.comparing(CategoryBreakOut::getCategoryName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));

		categoryBreakOutList.sort(comparator);

		return categoryBreakOutList;
	}

	/**
	 * Returns the category id when there is one. Without an id, a blank name maps to "_" plus
	 * POSConstants.NONE and the MISC name maps to "_MISC". Every other id-less name maps to
	 * "_NAME_" plus the name, so each such category keeps its own map entry.
	 */
	private String generateMapKey(String categoryId, String categoryName) {
		if (StringUtils.isNotBlank(categoryId)) {
			return categoryId;
		}

		String key = "";

		// Both null and blank names fall into the NONE bucket, matching the NONE display name
		// given in the gross-sales loop.
		if (StringUtils.isBlank(categoryName)) {
			key = key + "_" + POSConstants.NONE;
		}
		else if (categoryName.equals(Messages.getString("MISC"))) {
			key = key + "_MISC";
		}
		else {
			// Example: an id-less category named Bakery gets the key _NAME_Bakery, separate from
			// any category that has an id.
			key = key + "_NAME_" + categoryName;
		}

		return key;
	}

	/**
	 * Item-level service charge only; calculateTotalServiceChargeAmount also adds the ticket-level
	 * charge.
	 */
	public double calculateServiceChargeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SERVICE_CHARGE));
		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}

	/**
	 * Sums the lab doctor fee stored on each item, with no return filter, so returned items count
	 * as well.
	 */
	public double calculateLabDoctorFeeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Ticket-level referrer fees under the ticket filters, which ignore shift, order type and
	 * category.
	 */
	public double calculateTicketReferralCommissionAmount(Session session) {
		Criteria criteria = buildCriteriaForTicket(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_TOTAL_REFERRER_FEE));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateOthersCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		// PosTransactionDAO adds its own card-type restriction straight onto the criteria rather
		// than returning a criterion.
		PosTransactionDAO.createOthersCardSearchCriteria(criteria);
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
}
