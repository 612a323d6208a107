/*
 * Computes report figures by building Hibernate Criteria, plus one native SQL query, and reading
 * back a single sum or row count. The figures include item counts, gross and net sales, tax,
 * discounts, receipts by payment type, refunds, tips, purchase order totals, and admission,
 * discharge and surgery counts. Constructors and setters fill the filter fields, and the builders
 * read them, so the filters must be set before any calculate method runs. Composite figures call
 * several single-figure methods, and each runs its own query in the caller's session. Ticket,
 * transaction and challan builders read outlet.getId() unchecked, so those queries need an outlet.
 */
package com.telvelix.report;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.model.AdvanceAdjustmentTransaction;
import com.telvelix.model.AdvanceRefundTransaction;
import com.telvelix.model.AdvanceTransaction;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CategoryBreakOut;
import com.telvelix.model.Challan;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.DebitCardTransaction;
import com.telvelix.model.DischargeRecord;
import com.telvelix.model.GiftCertificateTransaction;
import com.telvelix.model.Gratuity;
import com.telvelix.model.OTStatus;
import com.telvelix.model.Outlet;
import com.telvelix.model.PatientBookingStatus;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Shift;
import com.telvelix.model.ShipmentStatus;
import com.telvelix.model.StoreSession;
import com.telvelix.model.SurgeryInfo;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketSource;
import com.telvelix.model.TicketType;
import com.telvelix.model.TransactionReason;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.DischargeRecordDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.SurgeryInfoDAO;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.model.ext.CardTypeEnum;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.medlogics.Module;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.criterion.Subqueries;
import org.hibernate.sql.JoinType;
import org.hibernate.transform.Transformers;

public class SalesReportUtil {

	/**
	 * Either date may be null, which leaves that side of the range open. Most builders treat
	 * fromDate as inclusive and toDate as exclusive. The ticket-item builder includes toDate when
	 * both dates are set, and the purchase order builder always includes it.
	 */
	private Date fromDate;
	private Date toDate;
	/**
	 * Applied through _RootDAO.addUserWithAllRoleCriteria together with isIncludeAllRole. Ticket
	 * and item queries apply it to the ticket owner, and transaction queries apply it to the
	 * transaction's user.
	 */
	private User user;
	/**
	 * Matched against each item's stored category name. The NONE label instead selects items whose
	 * name is null.
	 */
	private String categoryName;
	private StoreSession storeSession;
	private Shift shift;
	/**
	 * A null or empty list adds no order type filter, so it selects every order type rather than
	 * none.
	 */
	private List<String> orderTypeIds;
	/**
	 * The boxed constants unbox into primitives. By default, tickets from every source are
	 * included, and the user filter covers all of the user's roles.
	 */
	private boolean isShowOnlineTicket = Boolean.FALSE;
	private boolean isIncludeAllRole = Boolean.TRUE;
	/**
	 * Has a setter but no getter. Admission, surgery, rounding, purchase order, RF and LDF
	 * transaction, and combo child LDF queries treat it as optional. Ticket, transaction, challan
	 * and old gratuity queries read it without a null check.
	 */
	private Outlet outlet;
	private String projectId;
	private TicketType ticketType;
	/**
	 * Chooses the department filter that buildDepartmentCriteria and buildDepartmentCriteriaForSQL
	 * add. When it is null, neither adds anything.
	 */
	private Module module;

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
	 * Leaves both dates null, so queries are bounded by the store session instead of by time
	 * unless setFromDate or setToDate is called later.
	 */
	public SalesReportUtil(StoreSession storesession) {
		this.storeSession = storesession;
	}

	@Deprecated
	public SalesReportUtil(User user, StoreSession storesession) {
		this.user = user;
		this.storeSession = storesession;
	}

	/**
	 * Sums the quantity of sold, unreturned items that match every current filter. Returned
	 * quantities come from calculateReturnItemCount, and calculateItemCountWithoutRetunItem adds
	 * the two.
	 */
	public double calculateItemCount(Session session) {

		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_QUANTITY));

		PosLog.debug(getClass(), "Item sales count query: " + criteria.toString());
		double totalGrossSales = POSUtil.getDoubleAmount(criteria.uniqueResult());

		return totalGrossSales;
	}

	public double calculateTotalAdmissionCount(Session session) {
		// Counts bookings by their from-date, so an admission falls in the period in which it
		// started. The row count comes back as a number and is converted to double like the sums.
		Criteria criteria = session.createCriteria(BookingInfo.class);
		criteria.setProjection(Projections.rowCount());

		// The from bound is inclusive and the to bound is exclusive. The other count queries in
		// this class use the same rule.
		if (fromDate != null) {
			criteria.add(Restrictions.ge(BookingInfo.PROP_FROM_DATE, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt(BookingInfo.PROP_FROM_DATE, toDate));
		}
		if (outlet != null) {
			criteria.add(Restrictions.eq(BookingInfo.PROP_OUTLET_ID, outlet.getId()));
		}

		BookingInfoDAO.getInstance().addDeletedFilter(criteria);
		PosLog.debug(getClass(), "Admission count query: " + criteria.toString());
		double totalAdmissionCount = POSUtil.getDoubleAmount(criteria.uniqueResult());

		return totalAdmissionCount;
	}

	public double calculateTotalDischargeCount(Session session) {
		Criteria criteria = session.createCriteria(DischargeRecord.class);
		criteria.setProjection(Projections.rowCount());

		if (fromDate != null) {
			criteria.add(Restrictions.ge(DischargeRecord.PROP_DISCHARGE_DATE, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt(DischargeRecord.PROP_DISCHARGE_DATE, toDate));
		}
		// Discharge records carry no outlet, so the outlet is matched through the admission's
		// booking.
		if (outlet != null) {
			DetachedCriteria detachedAdmIdCriteriaForOutlet = DetachedCriteria.forClass(BookingInfo.class);
			detachedAdmIdCriteriaForOutlet.setProjection(Projections.property(BookingInfo.PROP_BOOKING_ID));
			detachedAdmIdCriteriaForOutlet.add(Restrictions.eq(BookingInfo.PROP_OUTLET_ID, outlet.getId()));

			// propertiesIn tests the discharge's admission id against the booking ids of the
			// chosen outlet. A discharge whose admission has no booking in that outlet drops out.
			criteria.add(Subqueries.propertiesIn(new String[] { DischargeRecord.PROP_ADMISSION_ID }, detachedAdmIdCriteriaForOutlet));
		}
		DischargeRecordDAO.getInstance().addDeletedFilter(criteria);
		// Only records with DISCHARGED status count, whatever other status a record inside the
		// date range holds.
		criteria.add(Restrictions.eq(DischargeRecord.PROP_STATUS, PatientBookingStatus.DISCHARGED.name()));
		PosLog.debug(getClass(), "Discharge count query: " + criteria.toString());
		double totalDischargeCount = POSUtil.getDoubleAmount(criteria.uniqueResult());

		return totalDischargeCount;
	}

	public double calculateOTCount(Session session) {
		Criteria criteria = session.createCriteria(SurgeryInfo.class);
		criteria.setProjection(Projections.rowCount());

		if (fromDate != null) {
			criteria.add(Restrictions.ge(SurgeryInfo.PROP_COMPLETED_DATE, fromDate));
		}
		if (toDate != null) {
			criteria.add(Restrictions.lt(SurgeryInfo.PROP_COMPLETED_DATE, toDate));
		}
		if (outlet != null) {
			criteria.add(Restrictions.eq(SurgeryInfo.PROP_OUTLET_ID, outlet.getId()));
		}
		SurgeryInfoDAO.getInstance().addDeletedFilter(criteria);
		// A surgery must fall inside the range by completion date and must also carry the
		// COMPLETED status to be counted.
		criteria.add(Restrictions.eq(SurgeryInfo.PROP_SURGERY_STATUS, OTStatus.COMPLETED.name()));
		PosLog.debug(getClass(), "OT count query: " + criteria.toString());
		double totalOTCount = POSUtil.getDoubleAmount(criteria.uniqueResult());

		return totalOTCount;
	}

	public double calculateReturnItemCount(Session session) {
		// TRUE keeps only returned items, so the sum is the returned quantity with whatever sign
		// it is stored with.
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_QUANTITY));

		PosLog.debug(getClass(), "Return item sales count query: " + criteria.toString());
		double totalReturnItemCount = POSUtil.getDoubleAmount(criteria.uniqueResult());

		return totalReturnItemCount;
	}

	public double calculateTotalCost(Session session) {
		// A null itemReturned sums the cost of sold and returned items together. Returns therefore
		// lower the total only when their cost is stored as a negative value.
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_TOTAL_COST));

		double totalCost = POSUtil.getDoubleAmount(criteria.uniqueResult());

		return totalCost;
	}

	/**
	 * Subtotals of 1000 that contain 100 of included tax give 900.
	 */
	public double calculateGrossSalesWithOutIncludedTax(Session session) {
		// Gross here is the subtotal of sold items minus the tax already included in their prices.
		return calculateGrossSales(session) - calculateIncludedTax(session);
	}

	/**
	 * With subtotals 1000, included tax 100, sales tax 150 and returns of 50, the result is 900 +
	 * 150 - 50 = 1000.
	 */
	public double calculateGrossSalesWithTax(Session session) {
		// Adds the sales tax on all items, sold and returned, then subtracts returns.
		return calculateGrossSalesWithOutIncludedTax(session) + calculateSalesTaxAmount(session) - calculateReturnAmountWithOutIncludedTax(session);
	}

	/**
	 * The discount and return are turned negative and added to gross without included tax. Service
	 * charge and sales tax are then added back. For example, 1000 - 50 - 30 + 20 + 60 gives 1000.
	 */
	public double calculateTotalSales(Session session) {
		double calculateDiscountAmount = calculateDiscountAmount(session);
		double calculateReturnAmount = calculateReturnAmountWithOutIncludedTax(session);

		// A value near zero is replaced by exactly 0, so the result never holds -0.0.
		calculateDiscountAmount = (NumberUtil.isZero(calculateDiscountAmount)) ? 0 : (-1.0 * calculateDiscountAmount);
		calculateReturnAmount = (NumberUtil.isZero(calculateReturnAmount)) ? 0 : (-1.0 * calculateReturnAmount);

		double netTotalAmount = calculateGrossSalesWithOutIncludedTax(session) + calculateDiscountAmount + calculateReturnAmount;
		return netTotalAmount + calculateTotalServiceChargeAmount(session) + calculateSalesTaxAmount(session);
	}

	/**
	 * Other receipts are everything that is not cash or credit-card. Both of those already include
	 * advance receipts of their type.
	 */
	public double calculateOthersSalesAmount(Session session) {
		return calculateTotalReceipt(session) - (calculateCashReceipt(session) + calculateCreditReceipt(session));
	}

	//withRefund
	public double calculateCashReceiptWithRefund(Session session) {
		// Cash refunds are subtracted from cash receipts, which already hold cash advances. For
		// example, 500 received with 40 refunded gives 460.
		return calculateCashReceipt(session) - calculatePaymentTypeRefund(session, PaymentType.CASH);
	}

	public double calculateCreditReceiptWithRefund(Session session) {
		return calculateCreditReceipt(session) - calculatePaymentTypeRefund(session, PaymentType.CREDIT_CARD);
	}

	public double calculateOthersSalesAmountWithRefund(Session session) {
		// The others figure still contains debit-card receipts. Debit refunds are therefore
		// subtracted alongside calculateOtherRefund, which covers every type except cash, credit
		// and debit.
		return calculateOthersSalesAmount(session) - calculateOtherRefund(session) - calculatePaymentTypeRefund(session, PaymentType.DEBIT_CARD);
	}

	/**
	 * Returned quantities are summed as stored and added to the sold quantities. The net count is
	 * right only if returned quantities are negative.
	 */
	public double calculateItemCountWithoutRetunItem(Session session) {
		return calculateItemCount(session) + calculateReturnItemCount(session);
	}

	private double calculateGrossSales(Session session) {
		// Sums the subtotals of sold items only. These subtotals still hold any tax included in
		// the price, which calculateGrossSalesWithOutIncludedTax then removes.
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT));

		PosLog.debug(getClass(), "Gross sale query: " + criteria.toString());
		double grossSales = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return grossSales;
	}

	/**
	 * Both discount and refund are negated before calculateNetSalesAmount. The discount sign has
	 * no effect there because of Math.abs.
	 */
	public double calculateNetSales(Session session) {

		double labDoctorFeeAmount = calculateLabDoctorFeeAmount(session);
		double agentFeeAmount = calculateTicketReferralCommissionAmount(session);
		double totalRfOnNetSales = calculateTotalRfOnNetSales(session);
		double grossSales = calculateGrossSalesWithOutIncludedTax(session);
		double discountAmount = calculateDiscountAmount(session); // item discount
		double refundAmount = calculateReturnAmountWithOutIncludedTax(session);//return amount

		discountAmount = (NumberUtil.isZero(discountAmount)) ? 0 : -1.0 * discountAmount;
		refundAmount = (NumberUtil.isZero(refundAmount)) ? 0 : -1.0 * refundAmount;

		// With gross 1000, discount 50 and return 30, the arguments become 1000, -50 and -30. The
		// result is 920, less LDF, agent fee and net-sales RF.
		return calculateNetSalesAmount(grossSales, labDoctorFeeAmount, agentFeeAmount, totalRfOnNetSales, discountAmount, refundAmount);

	}

	/**
	 * The discount is subtracted as an absolute value whatever its sign. refundAmount is added as
	 * given, and callers pass it already negated. For example, gross 1000, discount 50, refund
	 * -30, LDF 20, agent fee 10 and net-sales RF 5 give 885.
	 */
	public double calculateNetSalesAmount(double grossSales, double labDoctorFeeAmount, double agentFeeAmount, double totalRfOnNetSales, double discountAmount,
			double refundAmount) {

		return grossSales
				- Math.abs(discountAmount)// discount
				+ (refundAmount) - labDoctorFeeAmount - (agentFeeAmount + totalRfOnNetSales);
	}

	private double calculateIncludedTax(Session session) {
		// Only sold items flagged as tax-included count. The result is the part of the adjusted
		// tax that already sits inside their subtotals.
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));

		PosLog.debug(getClass(), "Included tax sale query: " + criteria.toString());

		double includedTax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return includedTax;
	}

	public double calculateDiscountAmount(Session session) {
		// The false is autoboxed, so only the adjusted discount of sold items is summed.
		Criteria criteria = buildCriteriaForTicketItem(session, false);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT));

		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * The return amount is taken as an absolute value, and the included tax on returns is added to
	 * it.
	 */
	public double calculateReturnAmountWithOutIncludedTax(Session session) {
		return calculateReturnAmount(session) + calculateIncludedTaxForReturn(session);
	}

	private double calculateReturnAmount(Session session) {

		// Returns are summed here by adjusted total, while calculateCategoryReturnAmount sums
		// their subtotal.
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TOTAL));

		// Return totals are stored with either sign; abs makes the result positive.
		double returnAmount = Math.abs(POSUtil.getDoubleAmount(criteria.uniqueResult()));
		return returnAmount;
	}

	private double calculateIncludedTaxForReturn(Session session) {
		// Sums the adjusted tax of returned, tax-included items. The sum keeps its stored sign,
		// while calculateReturnAmount takes an absolute value before the two are added.
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));

		double includedTax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return includedTax;
	}

	public double calculateTotalServiceChargeAmount(Session session) {
		// The item part uses the ticket-item filters. The ticket part uses buildCriteriaForTicket,
		// which needs an outlet and ignores the category, shift, order type and ticket type
		// filters.
		return calculateItemServiceChargeAmount(session) + calculateTicketServiceChargeAmount(session);
	}

	private double calculateItemServiceChargeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SERVICE_CHARGE));

		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}

	private double calculateTicketServiceChargeAmount(Session session) {
		// Sums the ticket-level service charge. The date, user and store-session arguments passed
		// here are the fields themselves.
		Criteria criteria = buildCriteriaForTicket(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_TICKET_SERVICE_CHARGE));

		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}

	public double calculateSalesTaxAmount(Session session) {
		// A null itemReturned sums the adjusted tax of sold and returned items together, including
		// tax already inside their prices.
		Criteria criteria = buildCriteriaForTicketItem(session, null);
		criteria.setProjection(Projections.sum(TicketItem.PROP_ADJUSTED_TAX));

		double tax = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return tax;
	}

	public Criteria buildCriteriaForTicketItem(Session session) {
		// Shorthand that leaves returned items in and adds no shipping filter.
		return buildCriteriaForTicketItem(session, null);
	}

	/**
	 * The remaining shipping amount is the item subtotal minus what shipped challans already
	 * cover. For example, 500 in items with 300 shipped leaves 200.
	 */
	public double calculateRequiredShippingItemsAmount(Session session) {
		// The third argument adds the required-shipping filter and the filter for tickets not yet
		// shipped to the usual ones. Only then is the shipped challan total subtracted.
		Criteria criteria = buildCriteriaForTicketItem(session, null, true);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT));
		double requiredShippingItemAmount = POSUtil.getDoubleAmount(criteria.uniqueResult()) - getTotalShippedAmountFromChallan(session);
		return requiredShippingItemAmount;
	}

	/**
	 * A null itemReturned includes both sold and returned items. TRUE selects only returns and
	 * FALSE selects only sales.
	 */
	public Criteria buildCriteriaForTicketItem(Session session, Boolean itemReturned) {
		return buildCriteriaForTicketItem(session, itemReturned, false);
	}

	/**
	 * All ticket-item figures share this filter set. Any filter added here must also be added to
	 * calculateComboChildLDF and getTotalShippedAmountFromChallan, or the combined totals stop
	 * matching.
	 */
	public Criteria buildCriteriaForTicketItem(Session session, Boolean itemReturned, boolean isItemRequiredShipping) {

		// Alias t joins each item's ticket, so the ticket fields below are filtered with the t.
		// prefix.
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t");

		// When both dates are set, BETWEEN includes toDate itself. When only toDate is set, the
		// bound is exclusive (lt).
		if (fromDate != null && toDate != null) {
			criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, fromDate, toDate));
		}
		else if (fromDate != null) {
			criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
		}
		else if (toDate != null) {
			criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
		}

		// Both the item and its ticket must be unvoided, so voided lines on a live ticket are
		// dropped as well.
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));

		if (itemReturned != null) {
			criteria.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, itemReturned));
		}
		criteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));
		// When the flag is set, only tickets whose source is Online are kept. When it is clear, no
		// source filter is added.
		if (isShowOnlineTicket) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}

		if (ticketType != null) {
			// Compares the ticket's numeric type column with the enum's type number, not its name.
			criteria.add(Restrictions.eq("t." + Ticket.PROP_TYPE, ticketType.getTypeNo()));
		}

		if (storeSession != null) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		// A shift with a blank id selects tickets that have no shift.
		if (shift != null) {
			if (StringUtils.isBlank(shift.getId())) {
				criteria.add(Restrictions.isNull("t." + Ticket.PROP_SHIFT_ID));
			}
			else {
				criteria.add(Restrictions.eq("t." + Ticket.PROP_SHIFT_ID, shift.getId()));
			}
		}
		if (orderTypeIds != null && orderTypeIds.size() > 0) {
			// An empty list adds no filter, so it means every order type.
			criteria.add(Restrictions.in("t." + Ticket.PROP_ORDER_TYPE_ID, orderTypeIds));
		}
		// The NONE label selects items with no category name, not items named NONE.
		if (!POSUtil.isBlankOrNull(categoryName)) {
			if (categoryName.equalsIgnoreCase(POSConstants.NONE))
				criteria.add(Restrictions.isNull(TicketItem.PROP_CATEGORY_NAME));
			else
				criteria.add(Restrictions.eq(TicketItem.PROP_CATEGORY_NAME, categoryName));
		}
		if (outlet != null) {
			criteria.add(Restrictions.eq("t.outletId", outlet.getId()));
		}
		if (StringUtils.isNotBlank(projectId)) {
			criteria.add(Restrictions.eq("t." + Ticket.PROP_PROJECT_ID, projectId));
		}

		// The shipping filter keeps required-shipping items on tickets whose shipment status is
		// not CHALLAN_SHIPPED. The isNull check is needed because ne does not match null in SQL.
		if (isItemRequiredShipping) {
			criteria.add(Restrictions.eq(TicketItem.PROP_REQUIRED_SHIPPING, true));
			criteria.add(Restrictions.or(Restrictions.ne("t." + Ticket.PROP_SHIPMENT_STATUS, ShipmentStatus.CHALLAN_SHIPPED.name()),
					Restrictions.isNull("t." + Ticket.PROP_SHIPMENT_STATUS)));
		}

		// The admission id and ticket type live on the ticket, hence the t. prefix.
		buildDepartmentCriteria(criteria, "t.");

		// Filters on the ticket owner, while the transaction builders filter on the transaction's
		// user.
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, "t." + Ticket.PROP_OWNER_ID, isIncludeAllRole);

		return criteria;
	}

	/**
	 * Sums the shipped challan amounts for the tickets that the shipping-item query selects. The
	 * caller subtracts this sum from the item subtotal. Unlike that query, outlet is required here
	 * and toDate is exclusive.
	 */
	private double getTotalShippedAmountFromChallan(Session session) {
		// This criteria never runs on its own. Its ticket id projection becomes the IN subquery of
		// the challan query below.
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t");

		if (fromDate != null) {
			detachedCriteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
		}
		if (toDate != null) {
			detachedCriteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
		}

		detachedCriteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));
		detachedCriteria.add(Restrictions.eq("t." + Ticket.PROP_VOIDED, Boolean.FALSE));

		if (isShowOnlineTicket) {
			detachedCriteria.add(Restrictions.eq("t." + Ticket.PROP_SOURCE, TicketSource.Online.name()));
		}
		if (ticketType != null) {
			detachedCriteria.add(Restrictions.eq("t." + Ticket.PROP_TYPE, ticketType.getTypeNo()));
		}
		if (storeSession != null) {
			detachedCriteria.add(Restrictions.eq("t." + Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
		}
		if (shift != null) {
			if (StringUtils.isBlank(shift.getId())) {
				detachedCriteria.add(Restrictions.isNull("t." + Ticket.PROP_SHIFT_ID));
			}
			else {
				detachedCriteria.add(Restrictions.eq("t." + Ticket.PROP_SHIFT_ID, shift.getId()));
			}
		}
		if (orderTypeIds != null && orderTypeIds.size() > 0) {
			detachedCriteria.add(Restrictions.in("t." + Ticket.PROP_ORDER_TYPE_ID, orderTypeIds));
		}
		if (!POSUtil.isBlankOrNull(categoryName)) {
			if (categoryName.equalsIgnoreCase(POSConstants.NONE))
				detachedCriteria.add(Restrictions.isNull(TicketItem.PROP_CATEGORY_NAME));
			else
				detachedCriteria.add(Restrictions.eq(TicketItem.PROP_CATEGORY_NAME, categoryName));
		}

		detachedCriteria.add(Restrictions.eq("t.outletId", outlet.getId()));

		if (StringUtils.isNotBlank(projectId)) {
			detachedCriteria.add(Restrictions.eq("t." + Ticket.PROP_PROJECT_ID, projectId));
		}

		detachedCriteria.add(Restrictions.eq(TicketItem.PROP_REQUIRED_SHIPPING, true));
		detachedCriteria.add(Restrictions.or(Restrictions.ne("t." + Ticket.PROP_SHIPMENT_STATUS, ShipmentStatus.CHALLAN_SHIPPED.name()),
				Restrictions.isNull("t." + Ticket.PROP_SHIPMENT_STATUS)));
		// Several items on one ticket give the same id more than once, and the IN test is
		// unaffected by the repeats.
		detachedCriteria.setProjection(Projections.property("t.id"));

		Criteria challanCriteria = session.createCriteria(Challan.class);
		challanCriteria.add(org.hibernate.criterion.Property.forName(Challan.PROP_TICKET_ID).in(detachedCriteria));
		// Only challans flagged as shipped are summed. Unshipped challans on the same tickets do
		// not lower the remainder.
		challanCriteria.add(Restrictions.eq(Challan.PROP_SHIPPED, true));
		challanCriteria.setProjection(Projections.sum(Challan.PROP_TOTAL_AMOUNT));

		return POSUtil.getDoubleAmount((Double) challanCriteria.uniqueResult());
	}

	@Deprecated
	public double calculateGratuityOld(Session session) {
		// Selects the ids of unvoided tickets in range, and gratuities are then summed for those
		// tickets. Each gratuity is therefore dated by its ticket's create date.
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
		if (user != null) {
			// Here the owner is matched directly against the user's role ids, without _RootDAO and
			// regardless of isIncludeAllRole.
			ticketCriteria.add(Restrictions.in(Ticket.PROP_OWNER_ID, user.getRoleIds()));
		}

		ticketCriteria.add(Restrictions.eq("outletId", outlet.getId()));
		Criteria gratuityCriteria = session.createCriteria(Gratuity.class);
		gratuityCriteria.add(org.hibernate.criterion.Property.forName(Gratuity.PROP_TICKET_ID).in(ticketCriteria));
		gratuityCriteria.setProjection(Projections.sum(Gratuity.PROP_AMOUNT));

		double gratuity = POSUtil.getDoubleAmount(gratuityCriteria.uniqueResult());
		return gratuity;
	}

	public double calculateDeliveryCharge(Session session) {
		// Delivery charge is a ticket field, so the ticket filters apply and item filters such as
		// category do not.
		Criteria criteria = buildCriteriaForTicket(session, fromDate, toDate, user, storeSession);
		criteria.setProjection(Projections.sum(Ticket.PROP_DELIVERY_CHARGE));
		double deliveryCharge = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return deliveryCharge;
	}

	/**
	 * The date, user and store-session arguments shadow the fields. Every caller passes in the
	 * fields. Outlet is required here.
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

		// No null check on outlet: tickets used in service charge and delivery charge always need
		// an outlet.
		criteria.add(Restrictions.eq("outletId", outlet.getId()));

		if (StringUtils.isNotBlank(projectId)) {
			criteria.add(Restrictions.eq(Ticket.PROP_PROJECT_ID, projectId));
		}

		buildDepartmentCriteria(criteria, "");

		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID, isIncludeAllRole);

		return criteria;
	}

	public double calculateFeeAmount(Session session) {
		// Sums the fees of credit-side transactions of every class, excluding those paid in cash.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_FEE_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateTotalTips(Session session) {
		// Sums the tips of all credit-side transactions, whatever the payment type.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateCashTips(Session session) {
		// A row must be of the cash transaction class and also carry the CASH payment type string.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateChargedTips(Session session) {
		// Sums tips taken through any non-cash payment. Together with calculateCashTips, these
		// cover every tip whose payment type string is set.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TIPS_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Cash advance receipts are added here, so callers must not add them again.
	 */
	public double calculateCashReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Cash sale query: " + criteria.toString());
		double cashReceipt = POSUtil.getDoubleAmount(criteria.uniqueResult());
		double cashAdvanceReceipt = calculateAdvanceReceipt(session, PaymentType.CASH);

		return cashReceipt + cashAdvanceReceipt;
	}

	public double calculateAdvanceRefundReceipt(Session session) {
		// The ticketless builder treats AdvanceRefundTransaction as DEBIT, so only debit-side
		// advance refunds are summed.
		Criteria criteria = buildCriteriaForTransactionWithoutTicket(session, fromDate, toDate, user, storeSession, AdvanceRefundTransaction.class);
		criteria.setProjection(Projections.sum(AdvanceRefundTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Cash advance refund query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateAdvanceReceipt(Session session) {
		return calculateAdvanceReceipt(session, null);
	}

	public double calculateAdvanceReceipt(Session session, PaymentType paymentType) {
		// A null type sums every advance receipt. calculateCashReceipt, calculateCreditReceipt and
		// calculateCustomPaymentWithoutPromotion each pass a type to fold the matching advances
		// into their own totals.
		Criteria criteria = buildCriteriaForTransactionWithoutTicket(session, fromDate, toDate, user, storeSession, AdvanceTransaction.class);
		if (paymentType != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, paymentType.name()));
		}

		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Cash advance query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateAdvanceAdjustmentReceipt(Session session) {
		// Adjustments go through the ticket-joined builder, so, unlike advances, they take the
		// store-session and department filters.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, AdvanceAdjustmentTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Cash advance adjustment query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateAdvanceAdjustmentRefund(Session session) {
		// Sums refunds whose payment type is ADVANCE_ADJUSTMENT. The RefundTransaction class makes
		// this a DEBIT query.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class);
		criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.ADVANCE_ADJUSTMENT.name()));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Other advance adjustment query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Due collection counts payments made within the period for tickets created before fromDate.
	 * fromDate must be non-null here.
	 */
	public double calculateDueCollection(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		// The left join gives a ticketless transaction a null create date, and lt fails on null,
		// so such transactions drop out.
		criteria.add(Restrictions.lt("t." + Ticket.PROP_CREATE_DATE, fromDate));
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Due collection query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	//For RF and LDF pay collection
	public double calculateRFAndLDFPayCollection(Session session, Class<? extends PosTransaction> transactionClass) {
		return calculateRFAndLDFPayCollection(session, transactionClass, false);
	}

	/**
	 * A false isDuePayCollection counts same-day collections. True counts collections for earlier
	 * orders.
	 */
	public double calculateRFAndLDFPayCollection(Session session, Class<? extends PosTransaction> transactionClass, boolean isDuePayCollection) {
		return calculateRFAndLDFPayCollection(session, transactionClass, isDuePayCollection, null);
	}

	/**
	 * The sum is built in memory rather than as a database SUM, because each transaction's single
	 * ticket order date has to be compared with the start of the transaction's day. A null
	 * isCashCollection means every payment type is included, true means cash only, and false means
	 * non-cash only.
	 */
	public double calculateRFAndLDFPayCollection(Session session, Class<? extends PosTransaction> transactionClass, boolean isDuePayCollection, Boolean isCashCollection) {
		Criteria criteria = buildCriteriaForRFAndLDFTransaction(session, fromDate, toDate, user, storeSession, transactionClass);

		if (isCashCollection != null) {
			if (isCashCollection) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
			}
			else {
				criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
			}
		}
		// Whole entities are loaded because each one needs its own ticket date lookup, so memory
		// use grows with the number of matches.
		List<PosTransaction> list = criteria.list();
		double totalTransactionAmount = 0;

		for (PosTransaction posTransaction : list) {
			// IN transactions are negated for the sum only; the loaded entity keeps its amount.
			String transactionType = posTransaction.getTransactionType();
			double amount = posTransaction.getAmount();
			// The constant is compared first, so a null transaction type counts as a positive
			// amount. An OUT of 300 and an IN of 100 sum to 200.
			if (TransactionType.IN.name().equals(transactionType)) {
				amount = -1.0 * amount;
			}
			String transTicketIds = posTransaction.getTransTicketIdsDisplay();

			// Payments with no ticket, or with a comma-separated list of tickets, are left out
			// because a single order date cannot be found for them.
			if (StringUtils.isBlank(transTicketIds) || transTicketIds.contains(",")) {//Excluding multiple ticket payment
				continue;
			}
			Date orderDate = DataProvider.get().getTransactionsTicketDate(transTicketIds, posTransaction.getOutletId());
			// Take a payment at 15:00 on some day. An order placed at 09:00 that day counts as
			// same-day, and an order from the day before counts as due.
			Date startOfDay = DateUtil.startOfDay(posTransaction.getTransactionTime());

			// Due collections count payments for orders dated before the payment's day. The other
			// mode counts orders dated after the start of that day. An order stamped exactly at
			// midnight falls in neither.
			if (isDuePayCollection) {
				if (orderDate.before(startOfDay)) {
					totalTransactionAmount += amount;
				}
			}
			else {
				if (orderDate.after(startOfDay)) {
					totalTransactionAmount += amount;
				}
			}
		}
		return POSUtil.getDoubleAmount(totalTransactionAmount);
	}

	public double calculateTotalReceipt(Session session) {
		// Covers every credit-side transaction class and payment type with no ticket date
		// condition. Payments toward older tickets therefore count here, unlike in
		// calculateNetReceipt.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Total received query: " + criteria.toString());
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	/**
	 * Net receipt counts only payments whose ticket was also created within the same period, so
	 * payments toward older tickets are left out.
	 */
	public double calculateNetReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, PosTransaction.class);
		// These ticket bounds come on top of the transaction-time bounds. Through the left join a
		// ticketless transaction has a null ticket date, so it drops out when either date is set.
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

	public double calculateCreditReceipt(Session session) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CreditCardTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

		PosLog.debug(getClass(), "Credit sale query: " + criteria.toString());
		// Credit-card advance receipts are included in this total.
		return POSUtil.getDoubleAmount(criteria.uniqueResult()) + calculateAdvanceReceipt(session, PaymentType.CREDIT_CARD);
	}

	public double calculateDebitReceipt(Session session) {
		// Debit-card receipts carry no advance part, unlike the cash, credit card and custom
		// payment totals.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, DebitCardTransaction.class);
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateMemberPayment(Session session) {
		// Sums payments charged to customer accounts, by transaction class alone.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomerAccountTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateCustomPaymentWithoutPromotion(Session session) {
		// Promotion-type custom payments are left out here and reported by
		// calculatePromotionPayment, so the two never overlap. Custom-payment advances are added
		// to this one.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CustomPaymentTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.PROMOTION.name()));
		criteria.setProjection(Projections.sum(CustomPaymentTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult()) + calculateAdvanceReceipt(session, PaymentType.CUSTOM_PAYMENT);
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

	public double calculateRefundAmount(Session session) {
		return calculateRefundAmount(session, null);
	}

	/**
	 * Only sales refunds and sales advance refunds are counted here. A null isCashRefund includes
	 * every payment type.
	 */
	public double calculateRefundAmount(Session session, Boolean isCashRefund) {
		// Passing two classes makes the builder match on the discriminator. Because both are
		// refund classes, the query uses the DEBIT transaction type.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class,
				AdvanceRefundTransaction.class);
		SimpleExpression salesRefund = Restrictions.eq(PosTransaction.PROP_TRANSACTION_REASON, TransactionReason.SALES_REFUND.name());
		SimpleExpression salesAdvanceRefund = Restrictions.eq(PosTransaction.PROP_TRANSACTION_REASON, TransactionReason.SALES_ADVANCE_REFUND.name());

		// Refunds with any reason other than the two sales reasons are left out.
		criteria.add(Restrictions.or(salesRefund, salesAdvanceRefund));
		if (isCashRefund != null) {
			if (isCashRefund) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
			}
			else {
				criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
			}
		}
		criteria.setProjection(Projections.sum(RefundTransaction.PROP_AMOUNT));
		double refundAmount = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return refundAmount;
	}

	public double calculatePaymentTypeRefund(Session session, PaymentType paymentType) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class);
		// CARD stands for both credit and debit card refunds. paymentType must be non-null.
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
	 * Covers refunds by any payment type other than cash, credit card or debit card.
	 */
	public double calculateOtherRefund(Session session) {
		// A refund with a null payment type string fails every ne test in SQL, so it is left out
		// here as well.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, RefundTransaction.class);
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CREDIT_CARD.name()));
		criteria.add(Restrictions.ne(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.DEBIT_CARD.name()));
		criteria.setProjection(Projections.sum(RefundTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateToleranceAmount(Session session) {
		// Tolerance is read only from cash transactions.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, CashTransaction.class);
		criteria.setProjection(Projections.sum(PosTransaction.PROP_TOLERANCE_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateVisaCreditCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		// The date and user arguments shadow the fields, but store session, outlet and project
		// still come from the fields. The other card summary methods follow the same pattern.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		// ignoreCase matches stored card types written in any letter case.
		criteria.add(Restrictions.eq(PosTransaction.PROP_CARD_TYPE, CardTypeEnum.VISA.name()).ignoreCase());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateMasterCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		criteria.add(PosTransactionDAO.createMasterCardSearchCriteria());
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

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

	public double calculateVisaDebitCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		// Uses the same filter as the Visa credit summary. Only the transactionClass passed in
		// tells credit from debit.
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

	public double calculateRoundingAmount(Session session) {
		// Built by hand rather than through buildCriteriaForTicket. The outlet is optional here,
		// and there is no project or online-source filter.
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

		if (outlet != null) {
			criteria.add(Restrictions.eq(Ticket.PROP_OUTLET_ID, outlet.getId()));
		}

		buildDepartmentCriteria(criteria, "");
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, Ticket.PROP_OWNER_ID, isIncludeAllRole);

		criteria.setProjection(Projections.sum(Ticket.PROP_ROUNDED_AMOUNT));
		double roundedAmount = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return roundedAmount;
	}

	@SuppressWarnings("unchecked")
	private Criteria buildCriteriaForTransaction(Session session, Date fromDate, Date toDate, User user, StoreSession storeSession, Class<? extends PosTransaction>... transactionClass) {
		Criteria criteria;
		// With one class, that entity is queried directly and its subclasses are included. With
		// several classes, the PosTransaction discriminator "class" must equal one of them
		// exactly.
		if (transactionClass.length == 1) {
			// The left outer join keeps transactions that have no ticket. With any module set, the
			// department filter fails on their null ticket fields, so they drop out.
			criteria = session.createCriteria(transactionClass[0]).createAlias(PosTransaction.PROP_TICKET, "t", JoinType.LEFT_OUTER_JOIN);

		}
		else {
			criteria = session.createCriteria(PosTransaction.class).createAlias(PosTransaction.PROP_TICKET, "t", JoinType.LEFT_OUTER_JOIN);
			Disjunction classDisjunction = Restrictions.disjunction();
			for (Class<? extends PosTransaction> clazz : transactionClass) {
				// Property class is the Hibernate discriminator, so a subclass of a listed class
				// matches only if it is listed itself.
				classDisjunction.add(org.hibernate.criterion.Property.forName("class").eq(clazz));
			}

			criteria.add(classDisjunction);
		}

		// Refund, advance refund and pay-out count as DEBIT. Everything else counts as CREDIT. If
		// any DEBIT class is in a mixed list, the whole query becomes DEBIT.
		boolean isDebitTransaction = false;
		for (Class<? extends PosTransaction> clazz : transactionClass) {
			if (clazz.equals(RefundTransaction.class) || clazz.equals(AdvanceRefundTransaction.class) || clazz.equals(PayOutTransaction.class)) {
				isDebitTransaction = true;
				break;
			}
		}
		if (isDebitTransaction) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.DEBIT.name()));
		}
		else {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
		}

		// The user filter goes on the transaction's user, not on the ticket owner as in the item
		// and ticket builders.
		_RootDAO.addUserWithAllRoleCriteria(criteria, user, PosTransaction.PROP_USER_ID, isIncludeAllRole);

		if (storeSession != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSession.getId()));
		}

		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

		if (fromDate != null) {
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
		}

		if (toDate != null) {
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
		}
		// There is no null check on outlet, so every caller of this builder needs it set.
		criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));

		if (StringUtils.isNotBlank(projectId)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_PROJECT_ID, projectId));
		}

		buildDepartmentCriteria(criteria, "t.");

		return criteria;
	}

	/**
	 * This works like buildCriteriaForTransaction but has no ticket alias, no store-session filter
	 * and no department filter. It is used for advance transactions, which may have no ticket.
	 */
	private Criteria buildCriteriaForTransactionWithoutTicket(Session session, Date fromDate, Date toDate, User user, StoreSession storeSession,
			Class<? extends PosTransaction> transactionClass) {
		Criteria criteria = session.createCriteria(transactionClass);

		// Uses the same DEBIT class list as buildCriteriaForTransaction, so a change to one list
		// belongs in the other.
		if (!(transactionClass.equals(RefundTransaction.class) || transactionClass.equals(AdvanceRefundTransaction.class) || transactionClass.equals(PayOutTransaction.class))) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.CREDIT.name()));
		}
		else {
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, TransactionType.DEBIT.name()));
		}

		_RootDAO.addUserWithAllRoleCriteria(criteria, user, PosTransaction.PROP_USER_ID, isIncludeAllRole);
		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

		if (fromDate != null) {
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
		}

		if (toDate != null) {
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
		}
		criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));

		if (StringUtils.isNotBlank(projectId)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_PROJECT_ID, projectId));
		}

		return criteria;
	}

	public List<TicketItem> getTicketItemList(Session session) {
		// Loads every matching item, sold and returned, as an entity rather than as a sum.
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

	public void setShowOnlineTickets(boolean isShowOnlineTicket) {
		this.isShowOnlineTicket = isShowOnlineTicket;
	}

	public void setOutlet(Outlet outlet) {
		this.outlet = outlet;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public boolean isIncludeAllRole() {
		return isIncludeAllRole;
	}

	public void setIncludeAllRole(boolean isIncludeAllRole) {
		this.isIncludeAllRole = isIncludeAllRole;
	}

	/********************************
	 ** For Category wise breakout
	 *******************************/

	@SuppressWarnings({ "unchecked" })
	private List<CategoryBreakOut> calculateCategoryGrossSales(Session session) {
		// Groups by category id and name together, so one id stored under two names gives two
		// rows. calculateCategoryBreakout then sees both under one key.
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.FALSE);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "grossSales");

		criteria.setProjection(projectionList);
		// aliasToBean fills CategoryBreakOut through setters named after each alias, so every
		// alias must match one of its properties.
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> categoryList = criteria.list();
		return categoryList;
	}

	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryIncludedTax(Session session, Boolean isReturn) {
		// isReturn selects sold items with FALSE or returned items with TRUE, and
		// calculateCategoryBreakout uses both.
		Criteria criteria = buildCriteriaForTicketItem(session, isReturn);
		criteria.add(Restrictions.eq(TicketItem.PROP_TAX_INCLUDED, Boolean.TRUE));

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TAX), "taxIncludedAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> categoryList = criteria.list();
		return categoryList;
	}

	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryDiscountAmount(Session session) {
		// A null value keeps returned items in, so their discount counts here, while
		// calculateDiscountAmount sums sold items only.
		Criteria criteria = buildCriteriaForTicketItem(session, null);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_DISCOUNT), "discountAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> categoryList = criteria.list();
		return categoryList;
	}

	@SuppressWarnings("unchecked")
	private List<CategoryBreakOut> calculateCategoryReturnAmount(Session session) {
		// Returns are summed here by subtotal, with their stored sign, while calculateReturnAmount
		// uses adjusted total and abs.
		Criteria criteria = buildCriteriaForTicketItem(session, Boolean.TRUE);

		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_ID), TicketItem.PROP_CATEGORY_ID);
		projectionList.add(Projections.groupProperty(TicketItem.PROP_CATEGORY_NAME), TicketItem.PROP_CATEGORY_NAME);
		projectionList.add(Projections.sum(TicketItem.PROP_SUBTOTAL_AMOUNT), "returnAmount");

		criteria.setProjection(projectionList);
		criteria.setResultTransformer(Transformers.aliasToBean(CategoryBreakOut.class));

		List<CategoryBreakOut> categoryList = criteria.list();
		return categoryList;
	}

	/**
	 * Builds per-category rows from five grouped queries: gross, included tax, discount, return,
	 * and return included tax. Rows are merged by generateMapKey.
	 */
	public List<CategoryBreakOut> calculateCategoryBreakout(Session session) {
		Map<String, CategoryBreakOut> categoryBreakOutMap = new HashMap<>();

		// All five queries run before any merging, and each uses the filters from
		// buildCriteriaForTicketItem.
		List<CategoryBreakOut> calculateCategoryGrossSales = calculateCategoryGrossSales(session);
		List<CategoryBreakOut> calculateCategoryIncludedTax = calculateCategoryIncludedTax(session, Boolean.FALSE);
		List<CategoryBreakOut> calculateCategoryDiscountAmount = calculateCategoryDiscountAmount(session);
		List<CategoryBreakOut> calculateCategoryReturnAmount = calculateCategoryReturnAmount(session);
		List<CategoryBreakOut> calculateCategoryReturnIncludedTax = calculateCategoryIncludedTax(session, Boolean.TRUE);
		
		// Categories whose gross sales sum to zero are skipped, so they never get a row from this
		// pass.
		for (CategoryBreakOut categoryGrossSalesBreakOut : calculateCategoryGrossSales) {
			if (NumberUtil.isZero(categoryGrossSalesBreakOut.getGrossSales())) {
				continue;
			}
			String categoryId = categoryGrossSalesBreakOut.getCategoryId();
			String categoryName = categoryGrossSalesBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);

			// When the category has an id, the stored item name is replaced by the current menu
			// category name. The map key stays the id, so a renamed category still groups under
			// one row.
			if (StringUtils.isNotBlank(categoryId)) {
				categoryGrossSalesBreakOut.setCategoryName(MenuCategoryDAO.getInstance().getNameById(categoryId));
			}
			else if (StringUtils.isNotBlank(categoryName)) {
				if (categoryName.equals(Messages.getString("MISC")))
					categoryGrossSalesBreakOut.setCategoryName(Messages.getString("MISC"));
			}
			else {
				// Items with neither id nor name are shown under NONE, matching the "_NONE" key
				// from generateMapKey.
				categoryGrossSalesBreakOut.setCategoryName(POSConstants.NONE);
			}
			categoryBreakOutMap.put(key, categoryGrossSalesBreakOut);
		}

		// Sales-side included tax is merged into the gross row for the same key. A category with
		// tax but no gross row gets the tax row itself, with gross left unset.
		for (CategoryBreakOut categoryIncludedTaxBreakOut : calculateCategoryIncludedTax) {
			if (NumberUtil.isZero(categoryIncludedTaxBreakOut.getTaxIncludedAmount())) {
				continue;
			}
			String categoryId = categoryIncludedTaxBreakOut.getCategoryId();
			String categoryName = categoryIncludedTaxBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);

			if (categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryIncludedTaxBreakOut);
				continue;
			}
			// The row's included tax is replaced by this value, not added to it.
			categoryBreakOut.setTaxIncludedAmount(categoryIncludedTaxBreakOut.getTaxIncludedAmount());
		}

		for (CategoryBreakOut categoryDiscountBreakOut : calculateCategoryDiscountAmount) {
			if (NumberUtil.isZero(categoryDiscountBreakOut.getDiscountAmount())) {
				continue;
			}
			String categoryId = categoryDiscountBreakOut.getCategoryId();
			String categoryName = categoryDiscountBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);

			if (categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryDiscountBreakOut);
				continue;
			}
			categoryBreakOut.setDiscountAmount(categoryDiscountBreakOut.getDiscountAmount());
		}

		for (CategoryBreakOut categoryReturnAmountBreakOut : calculateCategoryReturnAmount) {
			if (NumberUtil.isZero(categoryReturnAmountBreakOut.getReturnAmount())) {
				continue;
			}
			String categoryId = categoryReturnAmountBreakOut.getCategoryId();
			String categoryName = categoryReturnAmountBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);

			if (categoryBreakOut == null) {
				categoryBreakOutMap.put(key, categoryReturnAmountBreakOut);
				continue;
			}
			categoryBreakOut.setReturnAmount(categoryReturnAmountBreakOut.getReturnAmount());
		}

		// A return's included tax is added to that category's return amount, but only when the
		// category already has a row. Tax from a return with no matching row is dropped.
		for (CategoryBreakOut categoryReturnIncludedTaxBreakOut : calculateCategoryReturnIncludedTax) {
			if (NumberUtil.isZero(categoryReturnIncludedTaxBreakOut.getTaxIncludedAmount())) {
				continue;
			}
			String categoryId = categoryReturnIncludedTaxBreakOut.getCategoryId();
			String categoryName = categoryReturnIncludedTaxBreakOut.getCategoryName();

			String key = generateMapKey(categoryId, categoryName);
			CategoryBreakOut categoryBreakOut = categoryBreakOutMap.get(key);

			if (categoryBreakOut == null) {
				continue;
			}
			// A return of 20 with 3 included tax in the same category gives a return amount of 23.
			categoryBreakOut.setReturnAmount(categoryBreakOut.getReturnAmount() + categoryReturnIncludedTaxBreakOut.getTaxIncludedAmount());
		}

		// Each map value is one category row; calculateBreakoutAmount runs once per row, only
		// after all five passes have filled in gross, included tax, discount and return.
		ArrayList<CategoryBreakOut> categoryBreakOutList = new ArrayList<>(categoryBreakOutMap.values());
		for (CategoryBreakOut categoryReturnIncludedTaxBreakOut : categoryBreakOutList) {
			categoryReturnIncludedTaxBreakOut.calculateBreakoutAmount();
		}

		// Rows are sorted by display name, case-insensitive, with a null name placed last. For
		// example "bakery", "Drinks", null comes out in that order.
		Comparator<CategoryBreakOut> comparator = Comparator.comparing(CategoryBreakOut::getCategoryName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));

		categoryBreakOutList.sort(comparator);

		return categoryBreakOutList;
	}

	/**
	 * The key is the category id when there is one. Without an id, a blank name gives "_NONE" and
	 * the MISC label gives "_MISC". Any other name gives "_NAME_" plus the name, so each id-less
	 * category keeps its own row.
	 */
	private String generateMapKey(String categoryId, String categoryName) {
		if (StringUtils.isNotBlank(categoryId)) {
			return categoryId;
		}

		String key = "";
		if (StringUtils.isBlank(categoryName)) {
			key += "_" + POSConstants.NONE;
		}
		else if (categoryName.equals(Messages.getString("MISC"))) {
			key += "_MISC";
		}
		else {
			key += "_NAME_" + categoryName;
		}

		return key;

	}

	/**
	 * Runs the same query as calculateItemServiceChargeAmount. It gives only the item-level
	 * charge, without the ticket-level part that calculateTotalServiceChargeAmount adds.
	 */
	public double calculateServiceChargeAmount(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_SERVICE_CHARGE));

		double scFromItems = POSUtil.getDoubleAmount(criteria.uniqueResult());
		return scFromItems;
	}

	public double calculateLabDoctorFeeAmount(Session session) {
		// The total LDF is the LDF on regular items plus the LDF on combo children, taken over
		// both sold and returned items.
		return calculateLabDoctorFeeWithoutComboChildAmount(session) + calculateComboChildLDF(session, null);
	}

	public double calculateLabDoctorFeeWithoutComboChildAmount(Session session) {
		// Sums the LDF stored on items reached through their ticket alias, both sold and returned.
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateTicketReferralCommissionAmount(Session session) {
		// Sums the referral commission stored on each item over sold and returned items.
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_REFERRER_FEE_ON_REPORT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}
	
	public double calculateTotalRfOnNetSales(Session session) {
		Criteria criteria = buildCriteriaForTicketItem(session);
		criteria.setProjection(Projections.sum(TicketItem.PROP_REFERRER_FEE_ON_NET_SALES));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculateOthersCardSummery(Session session, Class transactionClass, Date fromDate, Date toDate, User user) {
		// PosTransactionDAO adds its card type restriction directly onto this criteria before the
		// projection is set.
		Criteria criteria = buildCriteriaForTransaction(session, fromDate, toDate, user, storeSession, transactionClass);
		PosTransactionDAO.createOthersCardSearchCriteria(criteria);
		criteria.setProjection(Projections.sum(CashTransaction.PROP_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	private Criteria buildCriteriaForRFAndLDFTransaction(Session session, Date fromDate, Date toDate, User user, StoreSession storeSession,
			Class<? extends PosTransaction> transactionClass) {

		// There is no transaction type filter, so both IN and OUT rows come back, and the caller
		// gives them their signs.
		Criteria criteria = session.createCriteria(transactionClass).createAlias(PosTransaction.PROP_TICKET, "t", JoinType.LEFT_OUTER_JOIN);

		_RootDAO.addUserWithAllRoleCriteria(criteria, user, PosTransaction.PROP_USER_ID, isIncludeAllRole);

		if (storeSession != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_STORE_SESSION_ID, storeSession.getId()));
		}

		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, false));

		if (fromDate != null) {
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
		}

		if (toDate != null) {
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
		}

		// Unlike the other transaction builders, this one leaves out the outlet filter when no
		// outlet is set.
		if (outlet != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
		}

		buildDepartmentCriteria(criteria, "t.");

		return criteria;
	}

	public double calculatePurchaseOrderAmount(Session session) {
		// Sums order totals under the purchase order filters. No ticket, user or department filter
		// applies.
		Criteria criteria = buildCommonPurchaseOrderCriteria(session);
		criteria.setProjection(Projections.sum(PurchaseOrder.PROP_TOTAL_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	public double calculatePurchaseOrderDueAmount(Session session) {
		Criteria criteria = buildCommonPurchaseOrderCriteria(session);
		criteria.setProjection(Projections.sum(PurchaseOrder.PROP_DUE_AMOUNT));
		return POSUtil.getDoubleAmount(criteria.uniqueResult());
	}

	private Criteria buildCommonPurchaseOrderCriteria(Session session) {
		Criteria criteria = session.createCriteria(PurchaseOrder.class);

		if (fromDate != null) {
			criteria.add(Restrictions.ge(PurchaseOrder.PROP_CREATED_DATE, fromDate));
		}
		if (toDate != null) {
			// For purchase orders, the toDate bound is inclusive (le).
			criteria.add(Restrictions.le(PurchaseOrder.PROP_CREATED_DATE, toDate));
		}

		if (outlet != null) {
			criteria.add(Restrictions.eq(PurchaseOrder.PROP_OUTLET_ID, outlet.getId()));
		}

		if (StringUtils.isNotBlank(projectId)) {
			criteria.add(Restrictions.eq(PurchaseOrder.PROP_PROJECT_ID, projectId));
		}

		// Purchase orders with a null deleted flag are counted as not deleted.
		criteria.add(Restrictions.or(Restrictions.isNull(PurchaseOrder.PROP_DELETED), Restrictions.eq(PurchaseOrder.PROP_DELETED, Boolean.FALSE)));

		return criteria;
	}

	/**
	 * LDF on combo child items, taken by native SQL over the child's parent ticket. This is needed
	 * because the ticket alias in the ticket-item criteria does not join combo children. COALESCE
	 * makes an empty match return 0.
	 */
	public double calculateComboChildLDF(Session session, Boolean itemReturned) {
		StringBuilder sb = new StringBuilder();
		// Only the LDF column name comes from a constant. Every other column and table name is
		// literal SQL and must match the schema.
		sb.append("SELECT COALESCE(SUM(child." + TicketItem.PROP_LAB_DOCTOR_FEE_COL_NAME + "), 0) ");
		sb.append("FROM ticket_item child ");
		sb.append("JOIN ticket t ON ");
		sb.append("  child.parent_ticket_id = t.id ");
		// A child is matched to its parent ticket by both id and outlet id.
		sb.append("  AND child.parent_ticket_outlet_id = t.outlet_id ");
		sb.append("WHERE child.combo_child = TRUE ");
		sb.append("  AND child.voided = FALSE ");
		sb.append("  AND t.voided = FALSE ");
		
		if (ticketType != null) {
			// Each clause with a named parameter has a twin below that binds it under the same
			// condition. A name left unbound makes the query fail.
			sb.append("  AND t.type = :ticketType ");
		}
		if (fromDate != null) {
			sb.append(" AND child.create_date >= :fromDate ");
		}

		if (toDate != null) {
			sb.append(" AND child.create_date < :toDate ");
		}

		if (outlet != null) {
			sb.append(" AND child.parent_ticket_outlet_id = :outletId ");
		}

		if (storeSession != null) {
			sb.append(" AND t.store_session_id = :storeSessionId ");
		}

		if (shift != null) {
			// A blank shift id adds IS NULL with no parameter, which is why the binding below also
			// checks for a non-blank id.
			if (StringUtils.isBlank(shift.getId())) {
				sb.append(" AND t.shift_id IS NULL ");
			}
			else {
				sb.append(" AND t.shift_id = :shiftId ");
			}
		}

		if (orderTypeIds != null && !orderTypeIds.isEmpty()) {
			// The empty check matters because an IN with an empty list is not valid SQL.
			sb.append(" AND t.order_type_id IN (:orderTypeIds) ");
		}

		if (StringUtils.isNotBlank(projectId)) {
			sb.append(" AND t.project_id = :projectId ");
		}

		// With isIncludeAllRole set, the owner must be one of the user's role ids. Otherwise the
		// owner must be the user's own id. The bound parameters below follow the same branches.
		if (user != null) {
			if (isIncludeAllRole) {
				sb.append(" AND t.owner_id IN (:ownerIds) ");
			}
			else {
				sb.append(" AND t.owner_id = :userId ");
			}
		}

		if (isShowOnlineTicket) {
			sb.append(" AND t.source = :source ");
		}

		if (itemReturned != null) {
			sb.append(" AND child.item_returned = :itemReturned ");
		}

		// The department clause is appended as literal SQL before the query is created, so no
		// parameter is bound for it.
		buildDepartmentCriteriaForSQL(sb, "t.");
		SQLQuery query = session.createSQLQuery(sb.toString());

		if (ticketType != null) {
			query.setParameter("ticketType", ticketType.getTypeNo());
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}

		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		if (outlet != null) {
			query.setParameter("outletId", outlet.getId());
		}

		if (storeSession != null) {
			query.setParameter("storeSessionId", storeSession.getId());
		}

		if (shift != null && StringUtils.isNotBlank(shift.getId())) {
			query.setParameter("shiftId", shift.getId());
		}

		if (orderTypeIds != null && !orderTypeIds.isEmpty()) {
			query.setParameterList("orderTypeIds", orderTypeIds);
		}

		if (StringUtils.isNotBlank(projectId)) {
			query.setParameter("projectId", projectId);
		}

		if (user != null) {
			if (isIncludeAllRole) {
				query.setParameterList("ownerIds", user.getRoleIds());
			}
			else {
				query.setParameter("userId", user.getId());
			}
		}

		if (isShowOnlineTicket) {
			query.setParameter("source", TicketSource.Online.name());
		}

		if (itemReturned != null) {
			query.setParameter("itemReturned", itemReturned);
		}

		PosLog.debug(getClass(), "LDF query: " + query.getQueryString() + "\n");
		// Cast to Number because the numeric type of the SUM depends on the database. COALESCE
		// keeps it non-null when no child matches.
		Number result = (Number) query.uniqueResult();
		return result != null ? result.doubleValue() : 0.0;
	}

	public TicketType getTicketType() {
		return ticketType;
	}

	public void setTicketType(TicketType ticketType) {
		this.ticketType = ticketType;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	/**
	 * With no module set, no department filter is added. IPD keeps admitted non-pharmacy tickets.
	 * PHARMACY keeps only pharmacy tickets. Every other module keeps non-admitted, non-pharmacy
	 * tickets.
	 */
	public void buildDepartmentCriteria(Criteria criteria, String alias) {
		if (module == null) {
			return;
		}

		// The prefix lets one method serve ticket criteria, with an empty prefix, and item or
		// transaction criteria, with t. as the prefix.
		String admissionField = alias + Ticket.PROP_ADMISSION_ID;
		String ticketTypeField = alias + Ticket.PROP_TYPE;
		int pharmaType = TicketType.PHARMA.getTypeNo();

		switch (module) {
			case IPD:
				criteria.add(Restrictions.isNotNull(admissionField));
				// ne also drops tickets whose type is null, because SQL comparisons with null
				// fail.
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
	 * @param sb The StringBuilder to append criteria to
	 * @param alias Table alias (e.g. "t." or "")
	 */
	private void buildDepartmentCriteriaForSQL(StringBuilder sb, String alias) {
		if (module == null) {
			return;
		}

		// Covers the same three cases as buildDepartmentCriteria, written as SQL text. The pharma
		// type number is appended as a literal, not bound as a parameter.
		boolean isIPD = module == Module.IPD;
		boolean isPharmacy = module == Module.PHARMACY;
		// These are SQL column names, not the entity property names that buildDepartmentCriteria
		// uses.
		String admissionColumn = alias + "ADMISSION_ID";
		String ticketTypeColumn = alias + "TYPE";
		int pharmaType = TicketType.PHARMA.getTypeNo();

		if (isIPD) {
			sb.append(" AND ").append(admissionColumn).append(" IS NOT NULL ");
			sb.append(" AND ").append(ticketTypeColumn).append(" != ").append(pharmaType).append(" ");
		}
		else if (isPharmacy) {
			sb.append(" AND ").append(ticketTypeColumn).append(" = ").append(pharmaType).append(" ");
		}
		else {
			sb.append(" AND ").append(admissionColumn).append(" IS NULL ");
			sb.append(" AND ").append(ticketTypeColumn).append(" <> ").append(pharmaType).append(" ");
		}
	}

}
