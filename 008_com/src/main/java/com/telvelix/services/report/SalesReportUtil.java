/*
 * Sums sales, tax, discount, return, service charge, gratuity, delivery charge, tip and payment
 * totals for a report using Hibernate Criteria queries. The filters are held in fields, set
 * through a constructor or the setters before any calculate method runs. Each calculate call
 * builds a new Criteria from one of three builders (ticket item, ticket or transaction), adds a
 * sum projection and turns the unique result into a double with POSUtil.getDoubleAmount. Shift,
 * order type and category filters reach only the ticket-item builder. calculateCategoryBreakout
 * runs five grouped ticket-item queries and merges them by category key into CategoryBreakOut rows
 * sorted by name.
 */
package com.telvelix.services.report;

import com.telvelix.Messages;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CategoryBreakOut;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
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

public class SalesReportUtil {

	/**
	 * Inclusive lower bound on create date or transaction time; null leaves the range open at the
	 * start.
	 */
	private Date fromDate;
	/**
	 * Exclusive upper bound (lt, not le), so a report for one day passes midnight of the next day
	 * here.
	 */
	private Date toDate;
	/**
	 * Handed to _RootDAO.addUserWithAllRoleCriteria against the ticket owner id or the transaction
	 * user id, depending on the builder.
	 */
	private User user;
	/**
	 * Matched exactly against the item's category name, except that "None" in any letter case
	 * selects items whose category name is null.
	 */
	private String categoryName;
	/**
	 * Compared by id only, against the store session id of the ticket or transaction.
	 */
	private StoreSession storeSession;
	/**
	 * A shift whose id is blank selects tickets with no shift id; a null shift adds no shift
	 * filter at all.
	 */
	private Shift shift;
	/**
	 * Null or empty means every order type; otherwise the ticket's order type id must be in this
	 * list.
	 */
	private List<String> orderTypeIds;
	
	/**
	 * Leaves user, store session and all other filters null, so only the date range limits the
	 * queries.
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
	 * With no dates set, queries are limited by the store session id and not by time.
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
	 * Sums item quantity, not money, over non-returned items only, so returned items do not lower
	 * the count.
	 */
	public double calculateItemCount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.setProjection(Projections.sum(TicketItem.PROP_QUANTITY));
		double totalGrossSales = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return totalGrossSales;
	}
	
	/**
	 * Runs two separate queries and subtracts, e.g. subtotals of 110 that carry 10 of included tax
	 * give 100.
	 */
	public double calculateGrossSalesWithOutIncludedTax(Session session) {
		return calculateGrossSales(session) - calculateIncludedTax(session);
	}

	private double calculateGrossSales(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT));
		double grossSales = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return grossSales;
	}

	/**
	 * Only items flagged tax-included count here, because their tax is already inside the subtotal
	 * summed by calculateGrossSales.
	 */
	private double calculateIncludedTax(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));
		double includedTax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return includedTax;
	}
	
	/**
	 * Passes no return flag, so discounts on returned and non-returned items are summed together.
	 */
	public double calculateDiscountAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT));
		double discountSales = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return discountSales;
	}
	
	/**
	 * The return subtotal is made positive with Math.abs, but the included tax is added with its
	 * stored sign: a subtotal sum of -55 and a tax sum of -5 give 55 + (-5) = 50.
	 */
	public double calculateReturnAmountWithOutIncludedTax(Session session) {
		return calculateReturnAmount(session) + calculateIncludedTaxForReturn(session);
	}

	private double calculateReturnAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT));
		// Math.abs makes this total positive whatever sign the returned items store.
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
	 * Item-level service charge over both returned and non-returned items;
	 * calculateTicketServiceChargeAmount reads the ticket-level field instead.
	 */
	private double calculateItemServiceChargeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SERVICE_CHARGE));
		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}
	
	/**
	 * Uses the ticket builder, so shift, order type and category filters do not affect this total.
	 */
	public double calculateTicketServiceChargeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicket(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_SERVICE_CHARGE));
		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}
	
	public double calculateSalesTaxAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));
		double tax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return tax;
	}
	
	/**
	 * A null return flag adds no itemReturned restriction, so both returned and non-returned items
	 * match.
	 */
	public Criteria buildCriteriaForTicketItem(Session session) {
		return buildCriteriaForTicketItem(session, null);
	}
	
	public Criteria buildCriteriaForTicketItem(Session session, Boolean itemReturned) {
		// The ticket is joined under the alias "t", and every ticket-level property below must
		// carry the "t." prefix to resolve.
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t");
		
		// The date range applies to the item's own create date, not to the ticket's, so an item
		// added later to an older ticket falls in the later period.
		if (fromDate != null) {
			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
		}
		// Voided items, items treated as seats and items on voided tickets are always excluded;
		// all restrictions are ANDed, so their order does not matter.
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.add(Restrictions.eq(TicketItem.PROP_TREAT_AS_SEAT, Boolean.FALSE));
		if(itemReturned != null) {
			criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, itemReturned));
		}
		criteria.add(Restrictions.eq("t."+Ticket.PROP_VOIDED, Boolean.FALSE));
		if (storeSession != null) {
			criteria.add(Restrictions.eq("t."+Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		if (shift != null) {
			// A shift object with a blank id stands for "no shift" and matches tickets whose shift
			// id is null.
			if (StringUtils.isBlank(shift.getId())) {
				criteria.add(Restrictions.isNull("t." + Ticket.PROP_SHIFT_ID));
			}
			else {
				criteria.add(Restrictions.eq("t." + Ticket.PROP_SHIFT_ID, shift.getId()));
			}
		}
		if (orderTypeIds != null && orderTypeIds.size() > 0) {
			criteria.add(Restrictions.in("t."+Ticket.PROP_ORDER_TYPE_ID, orderTypeIds));
		}
		
		// A blank or null category name adds no category filter.
		if (!POSUtil.isBlankOrNull(categoryName)) {
			if (categoryName.equalsIgnoreCase("None")) {
				criteria.add(Restrictions.isNull(TicketItem.PROP_CATEGORY_NAME));
			}
			else {
				criteria.add(Restrictions.eq(TicketItem.PROP_CATEGORY_NAME, categoryName));
			}
		}
		
		// The user filter is applied to the owner of the joined ticket, not to the item.
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, "t."+Ticket.PROP_OWNER_ID);
		
		return criteria;
	}
	
	/**
	 * createAlias makes an inner join, so only tickets that have a gratuity contribute, and a
	 * ticket's gratuity amount is summed once per joined row.
	 */
	public double calculateGratuity(Session session) {
		Criteria ticketCriteria = session.createCriteria(Ticket.class, "t").createAlias(Ticket.PROP_GRATUITY, "g");

		ticketCriteria.add(Restrictions.eq("t."+Ticket.PROP_VOIDED, Boolean.FALSE));
		if (fromDate != null) {
			ticketCriteria.add(Restrictions.ge("t."+Ticket.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			ticketCriteria.add(Restrictions.lt("t."+Ticket.PROP_CREATE_DATE, toDate));
		}
		if (storeSession != null) {
			ticketCriteria.add(Restrictions.eq("t."+Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		// The property has no "t." prefix, but it resolves to the same root ticket because "t" is
		// the root alias.
		_RootDAO.addUserWithAllRoleCriteria(ticketCriteria, user, Ticket.PROP_OWNER_ID);
		ticketCriteria.setProjection(Projections.sum("g."+Gratuity.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(ticketCriteria.uniqueResult());
	}
	
	@Deprecated
	public double calculateGratuityOld(Session session) {
		// Selects the ids of matching tickets as a subquery; the gratuity sum then keeps only
		// gratuities whose ticket id is in that set.
		DetachedCriteria ticketCriteria = DetachedCriteria.forClass(Ticket.class);
		ticketCriteria.setProjection(Property.forName(Ticket.PROP_ID));
		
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
		// Here a null user adds no owner filter, while a set user limits tickets to owner ids in
		// user.getRoleIds().
		if (user != null) {
			ticketCriteria.add(Restrictions.in(Ticket.PROP_OWNER_ID, user.getRoleIds()));
		}
		
		Criteria criteria2 = session.createCriteria(Gratuity.class);
		criteria2.add(Property.forName(Gratuity.PROP_TICKET_ID).in(ticketCriteria));
		criteria2.setProjection(Projections.sum(Gratuity.PROP_AMOUNT));
		double gratuity = POSUtil.getDoubleAmount(criteria2.uniqueResult());
		return gratuity;
	}
	
	/**
	 * Ticket-level delivery charge over non-voided tickets in the date range, store session and
	 * user filters.
	 */
	public double calculateDeliveryCharge(Session session) {
		Criteria criteria = buildCriteriaForTicket(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_DELIVERY_CHARGE));
		double deliveryCharge = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return deliveryCharge;
	}
	
	/**
	 * Takes dates, user and store session as parameters instead of reading the fields; every
	 * caller in this class passes the fields.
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
		if (storeSession != null) {
			criteria.add(Restrictions.eq(Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID);
		return criteria;
	}
	
	/**
	 * Querying PosTransaction covers all its mapped subclasses, but the builder keeps only CREDIT
	 * transactions, so refunds and payouts add no tips.
	 */
	public double calculateTotalTips(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateCashTips(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		// Limits the sum to CashTransaction rows whose payment type string is CASH.
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateChargedTips(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		// In SQL a not-equal test is never true for NULL, so transactions with a null payment type
		// string fall out of this sum.
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateCashReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Every CREDIT transaction linked to a ticket, whatever its payment type.
	 */
	public double calculateTotalReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateCreditReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CreditCardTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateDebitReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, DebitCardTransaction.class);
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateMemberPayment(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomerAccountTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Promotion payments are stored as custom payments; this total leaves them out and
	 * calculatePromotionPayment sums only them.
	 */
	public double calculateCustomPaymentWithoutPromotion(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomPaymentTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.PROMOTION.name()));
		criteria.setProjection(Projections.sum(CustomPaymentTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	public double calculatePromotionPayment(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomPaymentTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.PROMOTION.name()));
		criteria.setProjection(Projections.sum(CustomPaymentTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	
	public double calculateGiftCertReceipts(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, GiftCertificateTransaction.class);
		criteria.setProjection(Projections.sum(GiftCertificateTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * RefundTransaction makes the builder require DEBIT instead of CREDIT.
	 */
	public double calculateRefundAmount(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class);
		criteria.setProjection(Projections.sum(RefundTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Sums the tolerance field, not the amount, over cash transactions.
	 */
	public double calculateToleranceAmount(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TOLERANCE_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Dates and user come from the parameters, replacing the fields for this query, while the
	 * store session still comes from the field. The caller's class decides whether credit or debit
	 * transactions are searched; the card type must equal the VISA name, ignoring case.
	 */
	public double calculateVisaCreditCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.VISA.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Card-type matching is delegated to PosTransactionDAO.createMasterCardSearchCriteria, so what
	 * counts as a Master card is decided there.
	 */
	public double calculateMasterCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createMasterCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Matching is delegated to PosTransactionDAO.createAmexOrAmericanExpCardSearchCriteria.
	 */
	public double calculateAmexSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createAmexOrAmericanExpCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateDiscoverySummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.DISCOVER.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Same query as calculateVisaCreditCardSummery; only the transaction class the caller passes
	 * makes it a debit total.
	 */
	public double calculateVisaDebitCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.VISA.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	/**
	 * Same query as calculateMasterCardSummery, told apart only by the transaction class the
	 * caller passes.
	 */
	public double calculateMasterDebitCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createMasterCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	private Criteria buildCriteriaForTransaction(Session session, Date fromDate, Date toDate, User user, StoreSession storeSession, Class<? extends PosTransaction> transactionClass) {
		Criteria criteria = session.createCriteria(transactionClass);
		
		// The test is exact class equality, so only RefundTransaction and PayOutTransaction
		// themselves get DEBIT; every other class, including PosTransaction, gets CREDIT.
		if(transactionClass.equals(RefundTransaction.class)  || transactionClass.equals(PayOutTransaction.class)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.DEBIT.name()));
		}
		else {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
		}
		
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, PosTransaction.PROP_USER_ID);
		if (storeSession != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		// Voided transactions are always excluded; the dates are tested against the transaction
		// time, not a create date.
		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));
		if (fromDate != null) {
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
		}
		// Transactions not tied to any ticket are left out of every transaction total.
		criteria.add(Restrictions.isNotNull(PosTransaction.PROP_TICKET));
		return criteria;
	}
	/**
	 * Loads full TicketItem entities with every current filter and no return flag, so returned
	 * items are included.
	 */
	public List<TicketItem> getTicketItemList(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		return criteria.list();
	}
	public Date getFromDate() {
		return fromDate;
	}
	/**
	 * Fields are read each time a query is built, so a setter changes only queries built after it
	 * runs.
	 */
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
	
	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryGrossSales(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "grossSales");
		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		List<CategoryBreakOut> list3 = criteria.list();
		return list3;
	}
	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryIncludedTax(Session session, Boolean isReturn) {
		Criteria criteria = buildCriteriaForTicketItem(session,isReturn);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TAX), "taxIncludedAmount");
		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		List<CategoryBreakOut> list3 = criteria.list();
		return list3;
	}
	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryDiscountAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session,null);
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT), "discountAmount");
		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		List<CategoryBreakOut> list3 = criteria.list();
		return list3;
	}
	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryReturnAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session,Boolean.TRUE);
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "returnAmount");
		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));
		List<CategoryBreakOut> list3 = criteria.list();
		return list3;
	}
	/**
	 * The gross-sales rows seed a map keyed by generateMapKey; the later passes fill the tax,
	 * discount and return fields of matching rows. A row with a zero value in its own query is
	 * skipped in that pass.
	 */
	public List<CategoryBreakOut> calculateCategoryBreakout(Session session) {
		
		Map<String, CategoryBreakOut> categoryBreakOutMap = new HashMap<String, CategoryBreakOut>();
		List<CategoryBreakOut> calculateCategoryGrossSales = calculateCategoryGrossSales(session);
		List<CategoryBreakOut> calculateCategoryIncludedTax = calculateCategoryIncludedTax(session,Boolean.FALSE);
		List<CategoryBreakOut> calculateCategoryDiscountAmount = calculateCategoryDiscountAmount(session);
		List<CategoryBreakOut> calculateCategoryReturnAmount =  calculateCategoryReturnAmount(session);
		List<CategoryBreakOut> calculateCategoryReturnIncludedTax =  calculateCategoryIncludedTax(session,Boolean.TRUE);
		
		for (CategoryBreakOut categoryGrossSalesBreakOut : calculateCategoryGrossSales) {
			if(NumberUtil.isZero(categoryGrossSalesBreakOut.getGrossSales())) {
				continue;
			}
			String categoryId = categoryGrossSalesBreakOut.getCategoryId();
			String categoryName = categoryGrossSalesBreakOut.getCategoryName();
			// The key is taken before the name is replaced below, so renaming does not move the
			// row to another key.
			String key = generateMapKey(categoryId, categoryName);
			if (StringUtils.isNotBlank(categoryId)) {
				// Rows with an id get the current category name from MenuCategoryDAO, one lookup
				// per category.
				String nameById = MenuCategoryDAO.getInstance().getNameById(categoryId);
				categoryGrossSalesBreakOut.setCategoryName(nameById);
			}
			else if (StringUtils.isNotBlank(categoryName)) {
				if (categoryName.equals(Messages.getString("MISC"))) {
					categoryGrossSalesBreakOut.setCategoryName(Messages.getString("MISC"));
				}
			}
			else {
				// A row with neither id nor name is labelled "None", matching the "_None" key.
				categoryGrossSalesBreakOut.setCategoryName("None");
			}
			// If two grouped rows share a key, e.g. one id stored under two names, the later row
			// replaces the earlier one.
			categoryBreakOutMap.put(key, categoryGrossSalesBreakOut);
		}
		for (CategoryBreakOut categoryIncludedTaxBreakOut : calculateCategoryIncludedTax) {
			if(NumberUtil.isZero(categoryIncludedTaxBreakOut.getTaxIncludedAmount())) {
				continue;
			}
			String categoryId = categoryIncludedTaxBreakOut.getCategoryId();
			String categoryName = categoryIncludedTaxBreakOut.getCategoryName();
			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			// A category with included tax but no gross-sales row becomes a new entry holding only
			// the tax; its name is not looked up.
			if(categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryIncludedTaxBreakOut);
			}
			else {
				// The value is set, not added, so a second row with the same key overwrites the
				// first.
				categoryBreakOut.setTaxIncludedAmount(categoryIncludedTaxBreakOut.getTaxIncludedAmount());
			}
		}
		
		for (CategoryBreakOut categoryDiscountBreakOut : calculateCategoryDiscountAmount) {
			if(NumberUtil.isZero(categoryDiscountBreakOut.getDiscountAmount())) {
				continue;
			}
			String categoryId = categoryDiscountBreakOut.getCategoryId();
			String categoryName = categoryDiscountBreakOut.getCategoryName();; 
			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			// A category that only has discounts is added as its own entry.
			if(categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryDiscountBreakOut);
			}
			else {
				categoryBreakOut.setDiscountAmount(categoryDiscountBreakOut.getDiscountAmount());
			}
		}
		for (CategoryBreakOut categoryReturnAmountBreakOut : calculateCategoryReturnAmount) {
			if(NumberUtil.isZero(categoryReturnAmountBreakOut.getReturnAmount())) {
				continue;
			}
			String categoryId = categoryReturnAmountBreakOut.getCategoryId();
			String categoryName = categoryReturnAmountBreakOut.getCategoryName();; 
			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			// A category seen only in returns becomes its own entry, with a return amount and no
			// gross sales.
			if(categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryReturnAmountBreakOut);
			}
			else {
				categoryBreakOut.setReturnAmount(categoryReturnAmountBreakOut.getReturnAmount());
			}
		}
		for (CategoryBreakOut categoryReturnIncludedTaxBreakOut : calculateCategoryReturnIncludedTax) {
			if(NumberUtil.isZero(categoryReturnIncludedTaxBreakOut.getTaxIncludedAmount())) {
				continue;
			}
			String categoryId = categoryReturnIncludedTaxBreakOut.getCategoryId();
			String categoryName = categoryReturnIncludedTaxBreakOut.getCategoryName();; 
			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);
			// Unlike the earlier passes, included tax on returns never creates an entry; it is
			// dropped if the category has no row yet.
			if(categoryBreakOut == null) {
				continue;
			}
			else {
				// Adds to the return amount already set, e.g. a return amount of 20 and included
				// tax of 2 give 22.
				categoryBreakOut.setReturnAmount(categoryBreakOut.getReturnAmount() + categoryReturnIncludedTaxBreakOut.getTaxIncludedAmount());
			}
		}
		
		ArrayList<CategoryBreakOut> categoryBreakOutList = new ArrayList<CategoryBreakOut>(categoryBreakOutMap.values());
		for (CategoryBreakOut categoryReturnIncludedTaxBreakOut : categoryBreakOutList) {
			// calculateBreakoutAmount runs once per row after all five passes, so it sees the
			// merged values.
			categoryReturnIncludedTaxBreakOut.calculateBreakoutAmount();
		}
		// Sorts by category name ignoring case; rows added in later passes can still have a null
		// name and go last.
		Comparator<CategoryBreakOut> comparator = Comparator.comparing(CategoryBreakOut::getCategoryName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
		categoryBreakOutList.sort(comparator);
		return categoryBreakOutList;
	}
	/**
	 * A non-blank id is the key as it is, e.g. "12" gives "12". Without an id, the name is
	 * prefixed: "Drinks" gives "_NAME_Drinks", the MISC message text gives "_MISC", and a blank or
	 * whitespace name gives "_None".
	 */
	private String generateMapKey(String categoryId, String categoryName) {
		if (StringUtils.isNotBlank(categoryId)) {
			return categoryId;
		}
		
		String key = StringUtils.EMPTY;
		if (StringUtils.isBlank(categoryName)) {
			key = key + "_None";
		}
		else if (categoryName.equals(Messages.getString("MISC"))) {
			key = key + "_MISC";
		}
		else {
			key = key + "_NAME_" + categoryName;
		}
		return key;
	}
	
}
