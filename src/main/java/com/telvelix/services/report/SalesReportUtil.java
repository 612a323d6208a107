/*
 * Computes sales report figures (item counts, gross sales, tax, discounts, returns, service and
 * delivery charges, gratuity, tips, payment receipts by type and card brand, and a per-category
 * breakout) by building Hibernate Criteria queries that end in a sum projection. Filter values
 * live in the instance fields, set by a constructor and setters, and are read again on every call,
 * so a setter change affects all later queries. Ticket-item figures go through
 * buildCriteriaForTicketItem, ticket-level figures through createTicketCriteria or similar inline
 * criteria, and payment figures through createTransactionCriteria. Composite totals call several
 * of these and combine the sums. The caller supplies the open Session for each call.
 */
package com.telvelix.services.report;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CategoryBreakOut;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.DebitCardTransaction;
import com.telvelix.model.GiftCertificateTransaction;
import com.telvelix.model.Gratuity;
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
import org.hibernate.transform.Transformers;

/**
 * Instances hold only filter values and no session, so one instance can run many queries against
 * different sessions, each using the field values current at that moment.
 */
public class SalesReportUtil {

	/**
	 * Inclusive lower bound, compared with ge, on item or ticket create date, or on transaction
	 * time for payment queries; null drops the bound.
	 */
	private Date fromDate;

	/**
	 * Exclusive upper bound, compared with lt, so a range from one midnight to the next covers
	 * exactly one day; null drops the bound.
	 */
	private Date toDate;

	/**
	 * Passed to _RootDAO.addUserWithAllRoleCriteria together with includeAllRole; matched against
	 * the ticket owner for ticket and item queries and against the transaction user for payment
	 * queries.
	 */
	private User user;

	/**
	 * Only ticket-item queries read it: blank means no category filter, and a value equal to
	 * POSConstants.NONE, ignoring case, matches items whose category name is null.
	 */
	private String categoryName;

	/**
	 * When set, every query family limits rows to this store session's id.
	 */
	private StoreSession storeSession;

	/**
	 * Only ticket-item queries read it; a shift whose id is blank selects tickets that have no
	 * shift id at all.
	 */
	private Shift shift;

	/**
	 * Only ticket-item queries read it; null or an empty list means every order type is included.
	 */
	private List<String> orderTypeIds;

	/**
	 * When true, queries keep only tickets whose source is TicketSource.Online; false adds no
	 * source filter, so online tickets are still counted. Payment queries and
	 * calculateRoundingAmount ignore it.
	 */
	private boolean showOnlineTickets = Boolean.FALSE;

	/**
	 * Forwarded unchanged to every _RootDAO.addUserWithAllRoleCriteria call; calculateGratuityOld
	 * does not read it.
	 */
	private boolean includeAllRole = Boolean.TRUE;

	/**
	 * No user or store session is set, so only the date range and any filters given through
	 * setters narrow the queries.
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
	 * Dates stay null here, so the store session alone bounds the report unless setters add a
	 * range.
	 */
	public SalesReportUtil(StoreSession storeSession) {
		this.storeSession = storeSession;
	}

	/**
	 * Same as the StoreSession constructor plus a user filter; both dates stay null.
	 */
	@Deprecated
	public SalesReportUtil(User user, StoreSession storeSession) {
		this.user = user;
		this.storeSession = storeSession;
	}

	/**
	 * Sums quantity of non-returned items only; returned quantities come from
	 * calculateReturnItemCount.
	 */
	public double calculateItemCount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, false);
		criteria.setProjection(Projections.sum(TicketItem.PROP_QUANTITY));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateTotalCost(Session session) {
		return calculateTotalCost(session, null);
	}

	/**
	 * Passes itemReturned as null, so cost of returned and non-returned items is summed together,
	 * optionally limited to one customer's tickets.
	 */
	public double calculateTotalCost(Session session, Customer customer) {
		Criteria criteria = buildCriteriaForTicketItem(session, null, customer);
		criteria.setProjection(Projections.sum(TicketItem.PROP_TOTAL_COST));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateGrossSalesWithOutIncludedTax(Session session) {
		return calculateGrossSalesWithOutIncludedTax(session, null);
	}

	/**
	 * Subtotal of non-returned items minus the tax already included in those subtotals; a subtotal
	 * sum of 110 holding 10 of included tax gives 100.
	 */
	public double calculateGrossSalesWithOutIncludedTax(Session session, Customer customer) {
		double grossAmount = sumSubtotalAmount(session, customer);
		double taxExcludedAmount = sumIncludedTax(session, customer);
		return grossAmount - taxExcludedAmount;
	}

	private double sumSubtotalAmount(Session session, Customer customer) {
		Criteria criteria = buildCriteriaForTicketItem(session, false, customer);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Only items flagged tax-included contribute, so this is exactly the tax share inside the
	 * subtotals summed by sumSubtotalAmount.
	 */
	private double sumIncludedTax(Session session, Customer customer) {
		Criteria criteria = buildCriteriaForTicketItem(session, false, customer);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateDiscountAmount(Session session) {
		return calculateDiscountAmount(session, null);
	}

	/**
	 * Discounts on returned and non-returned items are counted alike, since itemReturned is null.
	 */
	public double calculateDiscountAmount(Session session, Customer customer) {
		Criteria criteria = buildCriteriaForTicketItem(session, null, customer);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateReturnAmountWithOutIncludedTax(Session session) {
		return calculateReturnAmountWithOutIncludedTax(session, null);
	}

	/**
	 * Adds the included tax to the absolute returned subtotal; with a stored returned subtotal of
	 * -110 and an included tax sum of -10 the result is 110 + (-10) = 100, while a positive tax
	 * sum would raise the amount.
	 */
	public double calculateReturnAmountWithOutIncludedTax(Session session, Customer customer) {
		double returnAmount = sumReturnSubtotalAmount(session, customer);
		double taxExcludedAmount = sumReturnIncludedTax(session, customer);
		return returnAmount + taxExcludedAmount;
	}

	/**
	 * Sums quantity of returned items and logs the built criteria at debug level before running
	 * it.
	 */
	public double calculateReturnItemCount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, true);
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_QUANTITY));
		PosLog.debug(getClass(), "Return item sales count query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Math.abs makes this sum non-negative whatever sign the stored subtotals carry; the tax sum
	 * in sumReturnIncludedTax is not passed through abs.
	 */
	private double sumReturnSubtotalAmount(Session session, Customer customer) {
		Criteria criteria = buildCriteriaForTicketItem(session, true, customer);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT));
		return Math.abs(POSUtil.getDoubleAmount(criteria.uniqueResult()));
	}

	private double sumReturnIncludedTax(Session session, Customer customer) {
		Criteria criteria = buildCriteriaForTicketItem(session, true, customer);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateTotalServiceChargeAmount(Session session) {
		return calculateTotalServiceChargeAmount(session, null);
	}

	/**
	 * Item-level service charges of returned and non-returned items plus the ticket-level service
	 * charge; the ticket part uses createTicketCriteria, which applies no shift, order type or
	 * category filter.
	 */
	public double calculateTotalServiceChargeAmount(Session session, Customer customer) {
		double serviceChargeAmount = sumServiceCharge(session, customer);
		double ticketCharge = sumTicketServiceCharge(session, customer);
		return serviceChargeAmount + ticketCharge;
	}

	private double sumServiceCharge(Session session, Customer customer) {
		Criteria criteria = buildCriteriaForTicketItem(session, null, customer);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SERVICE_CHARGE));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	private double sumTicketServiceCharge(Session session, Customer customer) {
		Criteria criteria = createTicketCriteria(session, fromDate, toDate, user, storeSession, customer);
		criteria.setProjection(Projections.sum(Ticket.PROP_TICKET_SERVICE_CHARGE));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateSalesTaxAmount(Session session) {
		return calculateSalesTaxAmount(session, null);
	}

	public double calculateSalesTaxAmount(Session session, Customer customer) {
		// Adjusted tax of every item, returned or not, including tax that is already part of a
		// subtotal.
		Criteria criteria = buildCriteriaForTicketItem(session, null, customer);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Both short overloads pass null for the missing arguments, so no returned-item filter and no
	 * customer filter is added.
	 */
	public Criteria buildCriteriaForTicketItem(Session session) {
		return buildCriteriaForTicketItem(session, null);
	}

	public Criteria buildCriteriaForTicketItem(Session session, Boolean itemReturned) {
		return buildCriteriaForTicketItem(session, itemReturned, null);
	}

	/**
	 * Builds the shared ticket-item query without a projection, so callers add their own sum,
	 * grouping or list call. The ticket is joined under the alias "t", which every ticket-level
	 * restriction, here and in callers such as getTicketItemList, must use as a prefix.
	 */
	public Criteria buildCriteriaForTicketItem(Session session, Boolean itemReturned, Customer customer) {
		// createAlias uses an inner join, so items without a ticket never match.
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t");

		if (fromDate != null) {
			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
		}
		// Voided items and seat rows are left out whatever the caller asks for.
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.add(Restrictions.eq(TicketItem.PROP_TREAT_AS_SEAT, Boolean.FALSE));

		// Null selects returned and non-returned items together; true or false selects one kind.
		if (itemReturned != null) {
			criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, itemReturned));
		}
		// Items on voided tickets are dropped even when the item itself is not voided.
		criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));

		if (showOnlineTickets == true) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}

		if (storeSession != null) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}

		if (shift != null) {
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
		// The NONE check runs before the equality match, so choosing NONE finds uncategorized
		// items rather than items whose name is literally NONE.
		if (!POSUtil.isBlankOrNull(categoryName)) {
			if (categoryName.equalsIgnoreCase(POSConstants.NONE)) {
				criteria.add(Restrictions.isNull(TicketItem.PROP_CATEGORY_NAME));
			}
			else {
				criteria.add(Restrictions.eq(TicketItem.PROP_CATEGORY_NAME, categoryName));
			}
		}

		if (customer != null) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_CUSTOMER_ID, customer.getId()));
		}

		// The user filter is applied to the ticket owner through the "t" alias, not to any column
		// of the item.
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, "t." + Ticket.PROP_OWNER_ID, includeAllRole);

		return criteria;
	}

	/**
	 * Sums gratuity amounts over non-voided tickets in range. The inner join to "g" drops tickets
	 * without a gratuity, and shift, order type, category and customer filters do not apply here.
	 */
	public double calculateGratuity(Session session) {
		Criteria criteria = session.createCriteria(Ticket.class, "t").createAlias(Ticket.PROP_GRATUITY, "g");
		criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));

		if (fromDate != null) {
			criteria.add(Restrictions.ge("t." + Ticket.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt("t." + Ticket.PROP_CREATE_DATE, toDate));
		}
		if (storeSession != null) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		if (showOnlineTickets == true) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}

		// The owner property has no "t." prefix, so Hibernate resolves it against the root Ticket
		// entity.
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID, includeAllRole);

		criteria.setProjection(Projections.sum("g" + "." + Gratuity.PROP_AMOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	@Deprecated
	public double calculateGratuityOld(Session session) {

		DetachedCriteria subQuery = DetachedCriteria.forClass(Ticket.class);
		subQuery.setProjection(Property.forName(Ticket.PROP_ID));
		if (showOnlineTickets == true) {
			subQuery.add(Restrictions.eq(Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}
		if (fromDate != null) {
			subQuery.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			subQuery.add(Restrictions.lt(Ticket.PROP_CREATE_DATE, toDate));
		}
		subQuery.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
		if (storeSession != null) {
			subQuery.add(Restrictions.eq(Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		if (user != null) {
			subQuery.add(Restrictions.in(Ticket.PROP_OWNER_ID, user.getRoleIds()));
		}

		Criteria subCriteria = session.createCriteria(Gratuity.class);
		subCriteria.add(Property.forName(Gratuity.PROP_TICKET_ID).in(subQuery));
		subCriteria.setProjection(Projections.sum(Gratuity.PROP_AMOUNT));

		return POSUtil.getDoubleAmount(subCriteria.uniqueResult());
	}

	/**
	 * Ticket-level delivery charges with no customer filter, and, as with every
	 * createTicketCriteria query, no shift, order type or category filter.
	 */
	public double calculateDeliveryCharge(Session session) {
		Criteria criteria = createTicketCriteria(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_DELIVERY_CHARGE));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	private Criteria createTicketCriteria(Session session, Date from, Date to, User user, StoreSession storeSession) {
		return createTicketCriteria(session, from, to, user, storeSession, (Customer) null);
	}

	/**
	 * Shared ticket query: the date arguments bound the ticket create date, from inclusive and to
	 * exclusive, and voided tickets are always excluded. Callers pass the instance fields, so the
	 * arguments match the object's own state.
	 */
	private Criteria createTicketCriteria(Session session, Date from, Date to, User user, StoreSession storeSession, Customer customer) {
		Criteria criteria = session.createCriteria(Ticket.class);
		if (from != null) {
			criteria.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, from));
		}
		if (to != null) {
			criteria.add(Restrictions.lt(Ticket.PROP_CREATE_DATE, to));
		}
		criteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
		if (showOnlineTickets == true) {
			criteria.add(Restrictions.eq(Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}
		if (storeSession != null) {
			criteria.add(Restrictions.eq(Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		if (customer != null) {
			criteria.add(Restrictions.eq(Ticket.PROP_CUSTOMER_ID, customer.getId()));
		}

		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID, includeAllRole);
		return criteria;
	}

	/**
	 * Fees on every non-cash credit transaction, decided by the payment type string rather than by
	 * the transaction class.
	 */
	public double calculateFeeAmount(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_FEE_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Tips across all credit transaction classes, whatever the payment type.
	 */
	public double calculateTotalTips(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Requires both the CashTransaction class and the CASH payment type string.
	 */
	public double calculateCashTips(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Same non-cash rule as calculateFeeAmount, applied to tips.
	 */
	public double calculateChargedTips(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Cash, credit card and total receipts are combined by calculateOthersSalesAmount.
	 */
	public double calculateCashReceipt(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateTotalReceipt(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateCreditReceipt(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, CreditCardTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * The amount constant is read through CashTransaction, but the rows are limited to
	 * DebitCardTransaction by the class passed to createTransactionCriteria.
	 */
	public double calculateDebitReceipt(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, DebitCardTransaction.class);
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateMemberPayment(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, CustomerAccountTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Custom payments except the PROMOTION payment type; calculatePromotionPayment sums the
	 * PROMOTION rows with otherwise identical filters.
	 */
	public double calculateCustomPaymentWithoutPromotion(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, CustomPaymentTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.PROMOTION.name()));
		criteria.setProjection(Projections.sum(CustomPaymentTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculatePromotionPayment(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, CustomPaymentTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.PROMOTION.name()));
		criteria.setProjection(Projections.sum(CustomPaymentTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateGiftCertReceipts(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, GiftCertificateTransaction.class);
		criteria.setProjection(Projections.sum(GiftCertificateTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Refund rows are matched as DEBIT transactions by createTransactionCriteria.
	 */
	public double calculateRefundAmount(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, RefundTransaction.class);
		criteria.setProjection(Projections.sum(RefundTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Tolerance amounts of cash transactions only.
	 */
	public double calculateToleranceAmount(Session session) {
		Criteria criteria = createTransactionCriteria(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TOLERANCE_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * The card-brand methods take their own transaction class, dates and user instead of the
	 * fields, but still read the storeSession field. The Visa match compares the card type with
	 * the enum name, ignoring case.
	 */
	public double calculateVisaCreditCardSummery(Session session, Class transactionClass, Date from, Date to, User user) {
		Criteria criteria = createTransactionCriteria(session, from, to, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.VISA.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Master card matching is built by PosTransactionDAO.createMasterCardSearchCriteria and added
	 * as one criterion.
	 */
	public double calculateMasterCardSummery(Session session, Class transactionClass, Date from, Date to, User user) {
		Criteria criteria = createTransactionCriteria(session, from, to, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createMasterCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Here the DAO helper receives the criteria itself and adds its restrictions to it, unlike the
	 * Master and Amex variants, which add a returned criterion.
	 */
	public double calculateOthersCardSummery(Session session, Class transactionClass, Date from, Date to, User user) {
		Criteria criteria = createTransactionCriteria(session, from, to, user, storeSession, transactionClass);
		PosTransactionDAO.createOthersCardSearchCriteria(criteria);
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateAmexSummery(Session session, Class transactionClass, Date from, Date to, User user) {
		Criteria criteria = createTransactionCriteria(session, from, to, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createAmexOrAmericanExpCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateDiscoverySummery(Session session, Class transactionClass, Date from, Date to, User user) {
		Criteria criteria = createTransactionCriteria(session, from, to, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.DISCOVER.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Same query as calculateVisaCreditCardSummery; only the transactionClass argument tells
	 * credit from debit.
	 */
	public double calculateVisaDebitCardSummery(Session session, Class transactionClass, Date from, Date to, User user) {
		Criteria criteria = createTransactionCriteria(session, from, to, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.VISA.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateMasterDebitCardSummery(Session session, Class transactionClass, Date from, Date to, User user) {
		Criteria criteria = createTransactionCriteria(session, from, to, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createMasterCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Ticket-level rounding amounts with date, store session and user filters only; the
	 * online-source flag is not applied.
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
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID, includeAllRole);
		criteria.setProjection(Projections.sum(Ticket.PROP_ROUNDED_AMOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Shared payment query. Refund and pay-out classes are matched as DEBIT and every other class
	 * as CREDIT, so passing PosTransaction.class leaves out every DEBIT row. Dates bound the
	 * transaction time, not the ticket create date, and the user filter uses the transaction's
	 * user id.
	 */
	private Criteria createTransactionCriteria(Session session, Date from, Date to, User user, StoreSession storeSession, Class<? extends PosTransaction> transactionClass) {
		Criteria criteria = session.createCriteria(transactionClass);
		if (transactionClass.equals(RefundTransaction.class) || transactionClass.equals(PayOutTransaction.class)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.DEBIT.name()));
		}
		else {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
		}
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, PosTransaction.PROP_USER_ID, includeAllRole);

		if (storeSession != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
		if (from != null) {
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, from));
		}
		if (to != null) {
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, to));
		}
		// Transactions not attached to a ticket are left out of every payment figure.
		criteria.add(Restrictions.isNotNull(PosTransaction.PROP_TICKET));

		return criteria;
	}

	/**
	 * Loads full TicketItem entities, returned and non-returned, leaving out items on tax-exempt
	 * tickets.
	 */
	public List<TicketItem> getTicketItemList(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.add(Restrictions.eq("t." + Ticket.PROP_TAX_EXEMPT, Boolean.FALSE));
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

	public void setStoreSession(StoreSession session) {
		this.storeSession = session;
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
		return showOnlineTickets;
	}

	public void setShowOnlineTickets(boolean showOnlineTickets) {
		this.showOnlineTickets = showOnlineTickets;
	}

	public boolean isIncludeAllRole() {
		return includeAllRole;
	}

	public void setIncludeAllRole(boolean includeAllRole) {
		this.includeAllRole = includeAllRole;
	}

	/**
	 * The projection aliases must match CategoryBreakOut property names, because aliasToBean fills
	 * the bean through them. Rows are grouped by both category id and stored category name.
	 */
	private List<CategoryBreakOut> listCategoryGrossSales(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, false);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "grossSales");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		return criteria.list();
	}

	/**
	 * Called once with false for sales and once with true for returns; both results fill
	 * taxIncludedAmount.
	 */
	private List<CategoryBreakOut> listCategoryIncludedTax(Session session, Boolean itemReturned) {
		Criteria criteria = buildCriteriaForTicketItem(session, itemReturned);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TAX), "taxIncludedAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		return criteria.list();
	}

	/**
	 * Discounts of returned and non-returned items, grouped the same way as the other lists.
	 */
	private List<CategoryBreakOut> listCategoryDiscounts(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, null);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT), "discountAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		return criteria.list();
	}

	/**
	 * Returned-item subtotal per category, without abs, so its sign is that of the stored
	 * subtotals.
	 */
	private List<CategoryBreakOut> listCategoryReturns(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, true);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "returnAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		return criteria.list();
	}

	/**
	 * Runs five grouped queries and merges them through buildCategoryKey. Gross-sales rows seed
	 * the map; the tax, discount and return lists update a matching entry or add their own row
	 * when none exists, while return included tax is only added to an existing entry. Rows whose
	 * relevant sum is zero are skipped in every pass.
	 */
	public List<CategoryBreakOut> calculateCategoryBreakout(Session session) {
		Map<String, CategoryBreakOut> map = new HashMap<String, CategoryBreakOut>();

		List<CategoryBreakOut> grossList = listCategoryGrossSales(session);
		List<CategoryBreakOut> taxIncludedList = listCategoryIncludedTax(session, false);

		List<CategoryBreakOut> discountList = listCategoryDiscounts(session);

		List<CategoryBreakOut> returnList = listCategoryReturns(session);
		List<CategoryBreakOut> returnIncludedTaxList = listCategoryIncludedTax(session, true);

		for (CategoryBreakOut bo : grossList) {

			if (NumberUtil.isZero(bo.getGrossSales())) {
				continue;
			}
			String catergoryId = bo.getCategoryId();
			String name = bo.getCategoryName();
			// The key is built from the stored name before the display name is replaced below, so
			// later lists, which keep stored names, still find this entry.
			String key = buildCategoryKey(catergoryId, name);

			if (StringUtils.isNotBlank(catergoryId)) {
				// With an id, the display name is read again from MenuCategoryDAO and replaces the
				// name stored on the items.
				bo.setCategoryName(MenuCategoryDAO.getInstance().getNameById(catergoryId));
			}
			else if (StringUtils.isNotBlank(name)) {
				// Either branch leaves a non-blank name with no id unchanged.
				if (name.equals(Messages.getString("MISC"))) {
					bo.setCategoryName(Messages.getString("MISC"));
				}
			}
			else {
				// set category name explicitly
				bo.setCategoryName(POSConstants.NONE);
			}
			map.put(key, bo);
		}

		for (CategoryBreakOut bo : taxIncludedList) {

			if (NumberUtil.isZero(bo.getTaxIncludedAmount())) {
				continue;
			}
			String key = buildCategoryKey(bo.getCategoryId(), bo.getCategoryName());
			CategoryBreakOut breakOut = map.get(key);
			// A category with included tax but no gross row enters the map as its own row, keeping
			// the stored name rather than a name from MenuCategoryDAO.
			if (breakOut == null) {
				map.put(key, bo);
			}
			else {
				breakOut.setTaxIncludedAmount(bo.getTaxIncludedAmount());
			}
		}

		for (CategoryBreakOut bo : discountList) {

			if (NumberUtil.isZero(bo.getDiscountAmount())) {
				continue;
			}
			String key = buildCategoryKey(bo.getCategoryId(), bo.getCategoryName());
			CategoryBreakOut breakOut = map.get(key);
			if (breakOut == null) {
				map.put(key, bo);
			}
			else {
				breakOut.setDiscountAmount(bo.getDiscountAmount());
			}
		}

		for (CategoryBreakOut bo : returnList) {

			if (NumberUtil.isZero(bo.getReturnAmount())) {
				continue;
			}
			String key = buildCategoryKey(bo.getCategoryId(), bo.getCategoryName());
			CategoryBreakOut breakOut = map.get(key);
			if (breakOut == null) {
				map.put(key, bo);
			}
			else {
				breakOut.setReturnAmount(bo.getReturnAmount());
			}
		}

		for (CategoryBreakOut bo : returnIncludedTaxList) {

			if (NumberUtil.isZero(bo.getTaxIncludedAmount())) {
				continue;
			}
			String key = buildCategoryKey(bo.getCategoryId(), bo.getCategoryName());
			CategoryBreakOut breakOut = map.get(key);
			// Return included tax is merged only into categories already in the map, so one with
			// no other figure is dropped. A return amount of 50 and a tax sum of 5 give 55.
			if (breakOut != null) {

				breakOut.setReturnAmount(breakOut.getReturnAmount() + bo.getTaxIncludedAmount());

			}

		}

		// calculateBreakoutAmount runs on each merged entry only after all five passes have set
		// their fields.
		ArrayList<CategoryBreakOut> list = new ArrayList<CategoryBreakOut>(map.values());

		for (CategoryBreakOut bo : list) {
			bo.calculateBreakoutAmount();
		}
		// Sorts by category name ignoring case, with null names placed last.
		list.sort(Comparator.comparing(CategoryBreakOut::getCategoryName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
		return list;
	}

	/*Calculate key for grouping properly by category*/
	private String buildCategoryKey(String categoryId, String categoryName) {

		// Without an id, blank names map to "_" plus NONE and the MISC name maps to "_MISC". Any
		// other name with no id maps to "_NAME_" plus the name, so each keeps its own entry.
		if (StringUtils.isNotBlank(categoryId)) {
			// With a non-blank id the name is ignored, so rows grouped under the same id but
			// different stored names share one key.
			return categoryId;
		}
		String key = "";
		if (StringUtils.isBlank(categoryName)) {
			key += "_" + POSConstants.NONE;
		}
		else if (categoryName.equals(Messages.getString("MISC"))) {
			key += "_" + "MISC";
		}
		else {
			key += "_NAME_" + categoryName;
		}
		return key;
	}

	/**
	 * Gross sales without included tax, plus tax on all items, minus the return amount; for
	 * example 100 + 15 - 20 = 95.
	 */
	public double calculateGrossSalesWithTax(Session session) {
		return calculateGrossSalesWithOutIncludedTax(session) + calculateSalesTaxAmount(session) - calculateReturnAmountWithOutIncludedTax(session);
	}

	public double calculateTotalSales(Session session) {

		double grossSales = calculateGrossSalesWithOutIncludedTax(session);
		double discountAmount = calculateDiscountAmount(session);
		double returnAmount = calculateReturnAmountWithOutIncludedTax(session);
		double serviceChargeAmount = calculateTotalServiceChargeAmount(session);

		// A zero discount or return becomes 0 before negation; gross 100, discount 5, return 10
		// and service charge 3 give 100 - 5 - 10 + 3 = 88.
		return grossSales + (NumberUtil.isZero(discountAmount) ? 0 : (-1 * discountAmount)) + (NumberUtil.isZero(returnAmount) ? 0 : (-1 * returnAmount)) + serviceChargeAmount;
	}

	public double calculateOthersSalesAmount(Session session) {
		double cashSales = calculateCashReceipt(session);
		double totalSales = calculateTotalReceipt(session);
		double creditCardSales = calculateCreditReceipt(session);
		// Whatever total receipts hold beyond cash and credit card, such as debit, gift
		// certificate or custom payments; receipts of 500 with 200 cash and 250 credit give 500 -
		// (200 + 250) = 50.
		double otherSales = totalSales - (cashSales + creditCardSales);
		return otherSales;
	}

	public double calculateItemCountWithoutRetunItem(Session session) {
		double totalItem = calculateItemCount(session);
		double returnItem = calculateReturnItemCount(session);
		// Adds the returned-item quantity sum to the non-returned sum; 12 sold and a return sum of
		// -2 give 10.
		return totalItem + returnItem;
	}
}
