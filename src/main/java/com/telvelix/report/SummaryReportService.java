/*
 * Computes summary report figures for a point-of-sale and ticketing system by running Hibernate
 * Criteria aggregate queries over balance update transactions, POS transactions, tickets, advance
 * transactions and ticket items. Each method that queries opens its own session from a DAO and
 * builds its criteria, often through one of two shared helpers that apply the date window, outlet
 * and non-voided filters. It then sets a sum or SQL projection and turns the single result into a
 * double or an Income object. The session is closed in finally, so no state carries between calls
 * and they can run in any order. The income methods split a sales total into doctor, referrer and
 * hospital shares and return zeroed objects if anything fails.
 */
package com.telvelix.report;

import com.telvelix.PosLog;
import com.telvelix.model.AdvanceTransaction;
import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BalanceType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ProductType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TransactionReason;
import com.telvelix.model.TransactionType;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.util.ServiceType;
import com.telvelix.util.POSUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

/**
 * Has no fields, so each result depends only on the arguments and on the database rows at query
 * time.
 */
public class SummaryReportService {

	/**
	 * Returns the accounts manager (petty cash) balance before fromDate
	 */
	public double findPettyCashBalance(Date fromDate, Outlet outlet) {
		Session session = null;
		try {
			// The session is assigned inside try so the null check in finally still works if
			// creating the session throws.
			session = BalanceUpdateTransactionDAO.getInstance().createNewSession();
			// The three-argument helper keeps only rows with transaction time strictly before
			// fromDate, so the sum is the balance carried into the period rather than activity
			// within it.
			Criteria criteria = commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate);

			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_BALANCE_TYPE_STRING, BalanceType.ACCOUNTS_MANAGER_BALANCE.name()));

			criteria.setProjection(Projections.sum(BalanceUpdateTransaction.PROP_AMOUNT));
			// With no matching rows a SQL SUM yields null; whatever comes back is handed to
			// POSUtil.getDoubleAmount for conversion.
			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Returns the absolute transfer-out amount of the accounts manager balance
	 */
	public double getTransferOutAmount(Date fromDate, Date toDate, Outlet outlet) {
		Session session = null;
		try {
			session = BalanceUpdateTransactionDAO.getInstance().createNewSession();
			// Between is inclusive at both ends, so transactions stamped exactly at fromDate or
			// toDate are counted.
			Criteria criteria = commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate, toDate);

			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_BALANCE_TYPE_STRING, BalanceType.ACCOUNTS_MANAGER_BALANCE.name()));
			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_TRANSACTION_SUB_TYPE, BalanceSubType.TRANSFER_OUT.name()));

			criteria.setProjection(Projections.sum(BalanceUpdateTransaction.PROP_AMOUNT));
			double doubleAmount = POSUtil.getDoubleAmount(criteria.uniqueResult());
			// Only the magnitude is reported: a summed transfer-out of -250 is returned as 250,
			// while a positive sum is returned unchanged.
			if (doubleAmount < 0) {
				doubleAmount = doubleAmount * -1;
			}
			return doubleAmount;
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Common criteria for balance update trans before fromDate
	 */
	private Criteria commonCriteriaOfBalanceUpdateTrans(Session session, Outlet outlet, Date fromDate) {
		return commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate, null);
	}

	private Criteria commonCriteriaOfBalanceUpdateTrans(Session session, Outlet outlet, Date fromDate, Date toDate) {
		// A null toDate here means the caller wants the before-fromDate form.
		PosLog.debug(getClass(), "BalanceUpdateTransaction: startTime: " + fromDate + ", endTime: " + toDate);

		Criteria criteria = session.createCriteria(BalanceUpdateTransaction.class);

		// The null toDate selects between the two query shapes: strictly before fromDate for an
		// opening balance, or an inclusive window otherwise.
		if (toDate == null) {
			criteria.add(Restrictions.lt(BalanceUpdateTransaction.PROP_TRANSACTION_TIME, fromDate));
		} else {
			criteria.add(Restrictions.between(BalanceUpdateTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
		}

		if (outlet != null) {
			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_OUTLET_ID, outlet.getId()));
		}
		// Voided balance updates are dropped from every query built here; callers add their own
		// balance type and sub type filters afterwards.
		criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_VOIDED, Boolean.FALSE));

		return criteria;
	}

	/**
	 * Returns the amount added or transferred in to the accounts manager balance
	 */
	public double getPettyCashReceiveAmount(Date fromDate, Date toDate, Outlet outlet) {
		Session session = null;
		try {
			session = BalanceUpdateTransactionDAO.getInstance().createNewSession();
			Criteria criteria = commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate, toDate);

			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_BALANCE_TYPE_STRING, BalanceType.ACCOUNTS_MANAGER_BALANCE.name()));
			// ADD_BALANCE and TRANSFER_IN are ORed into one sum. Unlike the transfer-out and
			// expense totals, no sign correction is applied afterwards.
			criteria.add(Restrictions.or(Restrictions.eq(BalanceUpdateTransaction.PROP_TRANSACTION_SUB_TYPE, BalanceSubType.ADD_BALANCE.name()),
					Restrictions.eq(BalanceUpdateTransaction.PROP_TRANSACTION_SUB_TYPE, BalanceSubType.TRANSFER_IN.name())));

			criteria.setProjection(Projections.sum(BalanceUpdateTransaction.PROP_AMOUNT));
			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Returns the absolute expense amount paid from accounts manager or store balance, including reverted expenses
	 */
	public double getPettyExpenseAmount(Outlet outlet, Date fromDate, Date toDate) {
		Session session = null;
		try {
			session = BalanceUpdateTransactionDAO.getInstance().createNewSession();
			Criteria criteria = commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate, toDate);

			// Both the accounts manager and store balances count as sources of expense.
			criteria.add(Restrictions.in(BalanceUpdateTransaction.PROP_BALANCE_TYPE_STRING,
					Arrays.asList(BalanceType.ACCOUNTS_MANAGER_BALANCE.name(), BalanceType.STORE_BALANCE.name())));
			// Reverts go into the same sum as expenses, so their stored amounts offset or add to
			// expenses according to their sign.
			criteria.add(Restrictions.in(BalanceUpdateTransaction.PROP_TRANSACTION_SUB_TYPE,
					Arrays.asList(BalanceSubType.EXPENSE.name(), BalanceSubType.EXPENSE_REVERT.name())));

			criteria.setProjection(Projections.sum(BalanceUpdateTransaction.PROP_AMOUNT));

			double doubleAmount = POSUtil.getDoubleAmount(criteria.uniqueResult());

			// The net is made positive after summing: expenses of -500 and a revert of +100 give
			// -400, reported as 400.
			if (doubleAmount < 0) {
				doubleAmount = doubleAmount * -1;
			}

			return doubleAmount;
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Returns the transactions of the given class as expenditure rows, ordered by transaction time
	 */
	public List<DailyDetailsReportData.Expenditure> findExpenditureTransactions(Outlet outlet, Date fromDate, Date toDate, Class type) {
		Session session = null;
		try {
			session = PosTransactionDAO.getInstance().createNewSession();
			Criteria criteria = commonCriteriaOfPosTransaction(outlet, fromDate, toDate, session);

			// The "class" pseudo-property restricts rows to the given mapped subclass of
			// PosTransaction, so the caller's type picks which kind of transaction is listed.
			criteria.add(Restrictions.eq("class", type));

			// Each alias must match a property name on DailyDetailsReportData.Expenditure, because
			// aliasToBean sets bean properties by alias; renaming either side breaks the mapping.
			ProjectionList pList = Projections.projectionList();
			pList.add(Projections.property(PosTransaction.PROP_TRANSACTION_TIME), "date");
			pList.add(Projections.property(PosTransaction.PROP_RECEPIENT_ID), "item");
			pList.add(Projections.property(PosTransaction.PROP_PAYMENT_TYPE_STRING), "paymentType");
			pList.add(Projections.property(PosTransaction.PROP_AMOUNT), "totalPrice");
			pList.add(Projections.property(PosTransaction.PROP_REASON_ID), "reasonId");
			pList.add(Projections.property(PosTransaction.PROP_NOTE), "remarks");

			criteria.setProjection(pList);
			criteria.setResultTransformer(Transformers.aliasToBean(DailyDetailsReportData.Expenditure.class));
			criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

			// Rows come back as Expenditure beans in ascending time order, and the list is
			// unchecked.
			return criteria.list();
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Returns the RF pay/un pay amount of ticket according to is unpaid
	 */
	public double findRfPaymentTransactions(Outlet outlet, Date fromDate, Date toDate, boolean isUnpaid) {
		// When isUnpaid is true, the result is the outstanding referrer fee left on tickets;
		// otherwise it is the amount actually paid through POS transactions with the RF_PAY
		// reason.
		return findPaymentTransactionsByType(outlet, fromDate, toDate, isUnpaid, TransactionReason.RF_PAY);
	}

	public double findDoctorPaymentTransactions(Outlet outlet, Date fromDate, Date toDate, boolean isUnpaid) {
		// Same split as the referrer method, using the LDF_PAY reason and the lab doctor fee
		// columns.
		return findPaymentTransactionsByType(outlet, fromDate, toDate, isUnpaid, TransactionReason.LDF_PAY);
	}

	private double findPaymentTransactionsByType(Outlet outlet, Date fromDate, Date toDate, boolean isUnpaid, TransactionReason type) {
		Session session = null;
		try {
			session = PosTransactionDAO.getInstance().createNewSession();
			// The two branches read different tables: unpaid amounts come from Ticket fee columns,
			// and paid amounts come from PosTransaction rows.
			if (isUnpaid) {

				Criteria criteria = session.createCriteria(Ticket.class);

				criteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
				// Only RF_PAY and LDF_PAY add a fee-paid flag filter here, and only they set a
				// projection below.
				if (type == TransactionReason.RF_PAY) {
					criteria.add(Restrictions.eq(Ticket.PROP_REFERRER_FEE_PAID, Boolean.FALSE));
				} else if (type == TransactionReason.LDF_PAY) {
					criteria.add(Restrictions.eq(Ticket.PROP_LAB_DOCTOR_FEE_PAID, Boolean.FALSE));
				}
				// Window rules: with both dates the range is inclusive; with only fromDate it is
				// ">="; with only toDate it is a strict "<". So toDate is inclusive only when
				// fromDate is also given.
				if (fromDate != null && toDate != null) {
					criteria.add(Restrictions.between(Ticket.PROP_CREATE_DATE, fromDate, toDate));
				} else if (fromDate != null) {
					criteria.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, fromDate));
				} else if (toDate != null) {
					criteria.add(Restrictions.lt(Ticket.PROP_CREATE_DATE, toDate));
				}

				if (outlet != null) {
					// The outlet property is named by a plain string here rather than a Ticket
					// constant.
					criteria.add(Restrictions.eq("outletId", outlet.getId()));
				}

				Projection projection = null;
				if (type == TransactionReason.RF_PAY) {
					// The SQL projection uses raw column names, not mapped properties, so it
					// depends on the table layout. A ticket with a fee of 300 and 100 paid adds
					// 200 to the sum.
					projection = Projections.sqlProjection("SUM(total_referrer_fee - referrer_fee_paid_amount) as unpaidAmount", new String[] { "unpaidAmount" },
							new Type[] { DoubleType.INSTANCE });
				} else if (type == TransactionReason.LDF_PAY) {
					projection = Projections.sqlProjection("SUM(lab_doctor_fee - lab_doctor_fee_paid_amount) as unpaidAmount",
							new String[] { "unpaidAmount" }, new Type[] { DoubleType.INSTANCE });
				}

				criteria.setProjection(projection);

				return POSUtil.getDoubleAmount(criteria.uniqueResult());
			} else {
				// The paid branch reuses the shared POS criteria, which already hold the window,
				// outlet and non-voided filters.
				Criteria criteria = commonCriteriaOfPosTransaction(outlet, fromDate, toDate, session);

				// A null reason leaves all transaction reasons in the sum.
				if (type != null) {
					criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_REASON, type.name()));
				}

				// DEBIT and OUT rows are negated, so the sum is net inflow. An IN of 500 and an
				// OUT of 200 give 300.
				Projection amountProjection = Projections.sqlProjection(
						"SUM(CASE WHEN transaction_type in ('DEBIT', 'OUT') THEN (-1) * amount ELSE amount END) as amount",
						new String[] { PosTransaction.PROP_AMOUNT }, new Type[] { DoubleType.INSTANCE });

				criteria.setProjection(amountProjection);

				double amount = POSUtil.getDoubleAmount(criteria.uniqueResult());

				// The net is reported as a magnitude, so a net of -300 becomes 300.
				if (amount < 0) {
					amount = amount * -1;
				}

				return amount;
			}

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * This helper uses the same window rules as the ticket queries and filters neither by
	 * transaction type nor by reason; callers add those.
	 */
	private Criteria commonCriteriaOfPosTransaction(Outlet outlet, Date fromDate, Date toDate, Session session) {
		Criteria criteria = session.createCriteria(PosTransaction.class);

		if (fromDate != null && toDate != null) {
			criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
		} else if (fromDate != null) {
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
		} else if (toDate != null) {
			criteria.add(Restrictions.lt(PosTransaction.PROP_TRANSACTION_TIME, toDate));
		}

		if (outlet != null) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_OUTLET_ID, outlet.getId()));
		}
		criteria.add(Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE));

		return criteria;
	}

	/**
	 * Totals CREDIT and IN amounts only. Outflows are not subtracted, so this is gross income for
	 * the window.
	 */
	public double getTotalIncome(Date fromDate, Date toDate, Outlet outlet) {
		Session session = null;
		try {
			session = PosTransactionDAO.getInstance().createNewSession();
			Criteria commonCriteriaOfPosTransaction = commonCriteriaOfPosTransaction(outlet, fromDate, toDate, session);

			// Type names are compared as strings against the stored transaction type.
			commonCriteriaOfPosTransaction.add(Restrictions.in(PosTransaction.PROP_TRANSACTION_TYPE, Arrays.asList(TransactionType.CREDIT.name(), TransactionType.IN.name())));
			commonCriteriaOfPosTransaction.setProjection(Projections.sum(PosTransaction.PROP_AMOUNT));

			return POSUtil.getDoubleAmount(commonCriteriaOfPosTransaction.uniqueResult());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Outstanding lab doctor fees on unpaid, non-voided tickets created strictly before fromDate.
	 * A null fromDate includes all earlier tickets, and a null outlet includes all outlets.
	 */
	public double findDoctorOpeningBalance(Outlet outlet, Date fromDate) {
		Session session = null;
		try {
			session = PosTransactionDAO.getInstance().createNewSession();
			Criteria criteria = session.createCriteria(Ticket.class);

			criteria.add(Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq(Ticket.PROP_LAB_DOCTOR_FEE_PAID, Boolean.FALSE));

			if (fromDate != null) {
				criteria.add(Restrictions.lt(Ticket.PROP_CREATE_DATE, fromDate));
			}

			if (outlet != null) {
				criteria.add(Restrictions.eq("outletId", outlet.getId()));
			}

			// The formula matches the unpaid LDF branch above, so this opening figure and the
			// in-period unpaid figure can be added together.
			Projection projection = Projections.sqlProjection("SUM(lab_doctor_fee - lab_doctor_fee_paid_amount) as unpaidAmount",
					new String[] { "unpaidAmount" }, new Type[] { DoubleType.INSTANCE });

			criteria.setProjection(projection);

			return POSUtil.getDoubleAmount(criteria.uniqueResult());

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * The session comes from the balance update DAO, but the query targets AdvanceTransaction.
	 */
	public double findCashAdvanceBalance(Outlet outlet, Date fromDate, Date toDate) {
		Session session = null;
		try {
			session = BalanceUpdateTransactionDAO.getInstance().createNewSession();

			Criteria criteria = session.createCriteria(AdvanceTransaction.class);

			if (fromDate != null && toDate != null) {
				criteria.add(Restrictions.between(AdvanceTransaction.PROP_TRANSACTION_TIME, fromDate, toDate));
			} else if (fromDate != null) {
				criteria.add(Restrictions.ge(AdvanceTransaction.PROP_TRANSACTION_TIME, fromDate));
			} else if (toDate != null) {
				criteria.add(Restrictions.lt(AdvanceTransaction.PROP_TRANSACTION_TIME, toDate));
			}

			if (outlet != null) {
				criteria.add(Restrictions.eq(AdvanceTransaction.PROP_OUTLET_ID, outlet.getId()));
			}

			criteria.add(Restrictions.eq(AdvanceTransaction.PROP_VOIDED, Boolean.FALSE));

			// Raw amounts are summed with no sign handling, so the result keeps whatever sign the
			// stored amounts net to.
			criteria.setProjection(Projections.sum(AdvanceTransaction.PROP_AMOUNT));
			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		} finally {
			if (session != null)
				session.close();
		}
	}

	public DailyDetailsReportData.Income getSalesIncomeData(Date fromDate, Date toDate, List<ProductType> productTypes, Outlet outlet, List<ServiceType> serviceTypes,
			String itemName) {
		// Passing false means that, with no service types given, items of every service type are
		// kept.
		return getSalesIncomeData(fromDate, toDate, productTypes, outlet, serviceTypes, itemName, false);
	}

	public DailyDetailsReportData.Income getSalesIncomeData(Date fromDate, Date toDate, List<ProductType> productTypes, Outlet outlet,
			List<ServiceType> serviceTypes, String itemName, boolean isExcludeServiceType) {
		// The outer try catches any exception, including one from opening the session, and turns
		// it into a zeroed Income. The inner finally closes the session first.
		try {
			Session session = TicketItemDAO.getInstance().createNewSession();
			try {
				Criteria criteria = session.createCriteria(TicketItem.class);

				if (outlet != null) {
					criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outlet.getId()));
				}
				if (fromDate != null && toDate != null) {
					criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, fromDate, toDate));
				} else if (fromDate != null) {
					criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
				} else if (toDate != null) {
					criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, toDate));
				}
				criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));

				// Filter by product types
				if (productTypes != null && !productTypes.isEmpty()) {
					Disjunction productTypeDisjunction = Restrictions.disjunction();
					for (ProductType productType : productTypes) {
						productTypeDisjunction.add(Restrictions.eq(TicketItem.PROP_PRODUCT_TYPE, productType.name()));
					}
					criteria.add(productTypeDisjunction);
				}

				// Filter by service types (including NULL)
				if (serviceTypes != null && !serviceTypes.isEmpty()) {
					Disjunction serviceTypeDisjunction = Restrictions.disjunction();
					for (ServiceType serviceType : serviceTypes) {
						if (serviceType != null) {
							serviceTypeDisjunction.add(Restrictions.eq(TicketItem.PROP_SERVICE_TYPE, serviceType.name()));
						} else {
							// Handle NULL service type
							serviceTypeDisjunction.add(Restrictions.isNull(TicketItem.PROP_SERVICE_TYPE));
						}
					}
					criteria.add(serviceTypeDisjunction);
				} else if (isExcludeServiceType){
					criteria.add(Restrictions.isNull(TicketItem.PROP_SERVICE_TYPE));
				}

				// sum doctor fee, adjusted total and referrer fees
				ProjectionList projectionList = Projections.projectionList();
				// The order of these sums fixes their positions in the result array: 0 doctor fee,
				// 1 adjusted total, 2 referrer fee on report, 3 referrer fee on net sales.
				projectionList.add(Projections.sum(TicketItem.PROP_LAB_DOCTOR_FEE));
				projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TOTAL));
				projectionList.add(Projections.sum(TicketItem.PROP_REFERRER_FEE_ON_REPORT));
				projectionList.add(Projections.sum(TicketItem.PROP_REFERRER_FEE_ON_NET_SALES));

				criteria.setProjection(projectionList);

				// Sum projections without grouping yield a single row. Each element may be null
				// when no items match, which the checks below treat as 0.
				Object[] result = (Object[]) criteria.uniqueResult();

				DailyDetailsReportData.Income income = new DailyDetailsReportData.Income();
				// A blank or null item name falls back to the "Sales" label.
				income.setItem(StringUtils.isNotBlank(itemName) ? itemName : "Sales");

				if (result != null) {
					double doctorAmount = result[0] != null ? ((Number) result[0]).doubleValue() : 0;
					double adjustedTotalAmount = result[1] != null ? ((Number) result[1]).doubleValue() : 0;
					double rfOnReport = result[2] != null ? ((Number) result[2]).doubleValue() : 0;
					double rfOnNetSales = result[3] != null ? ((Number) result[3]).doubleValue() : 0;

					// Hospital share is what remains after doctor and referrer fees. With an
					// adjusted total of 1000, a doctor fee of 200 and referrer fees of 50 and 30,
					// the hospital gets 720 and the referrer amount is 80.
					double hospitalAmount = adjustedTotalAmount - doctorAmount - (rfOnReport + rfOnNetSales);

					income.setTotalAmount(adjustedTotalAmount);
					income.setDoctorAmount(doctorAmount);
					income.setHospitalAmount(hospitalAmount);
					income.setRfAmount(rfOnReport + rfOnNetSales);
				} else {
					income.setTotalAmount(0.0);
					income.setDoctorAmount(0.0);
					income.setHospitalAmount(0.0);
					income.setRfAmount(0.0);
				}

				return income;
			} finally {
				if (session != null)
					session.close();
			}
		} catch (Exception e) {
			// The error is logged and a zeroed Income with the same label is returned, so a failed
			// query shows up in reports as zero income rather than as an exception.
			PosLog.error(getClass(), e);
			DailyDetailsReportData.Income income = new DailyDetailsReportData.Income();
			income.setItem(StringUtils.isNotBlank(itemName) ? itemName : "Sales");
			income.setTotalAmount(0.0);
			income.setDoctorAmount(0.0);
			income.setHospitalAmount(0.0);
			income.setRfAmount(0.0);
			return income;
		}
	}

	public DailyDetailsReportData.Income getAdmissionIncomeData(Date startDate, Date endDate, Outlet outlet) {
		try {
			Session session = TicketItemDAO.getInstance().createNewSession();
			try {
				Criteria criteria = session.createCriteria(TicketItem.class);

				if (outlet != null) {
					criteria.add(Restrictions.eq(TicketItem.PROP_PARENT_TICKET_OUTLET_ID, outlet.getId()));
				}
				if (startDate != null && endDate != null) {
					criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, startDate, endDate));
				} else if (startDate != null) {
					criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, startDate));
				} else if (endDate != null) {
					criteria.add(Restrictions.lt(TicketItem.PROP_CREATE_DATE, endDate));
				}
				criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.FALSE));

				// Filter specifically for admission charge
				criteria.add(Restrictions.eq(TicketItem.PROP_NAME, "Admission charge"));

				// sum adjusted total and referrer fees
				ProjectionList projectionList = Projections.projectionList();
				// There is no doctor fee sum here, so the indices shift: 0 adjusted total, 1
				// referrer fee on report, 2 referrer fee on net sales.
				projectionList.add(Projections.sum(TicketItem.PROP_ADJUSTED_TOTAL));
				projectionList.add(Projections.sum(TicketItem.PROP_REFERRER_FEE_ON_REPORT));
				projectionList.add(Projections.sum(TicketItem.PROP_REFERRER_FEE_ON_NET_SALES));

				criteria.setProjection(projectionList);

				Object[] result = (Object[]) criteria.uniqueResult();

				DailyDetailsReportData.Income income = new DailyDetailsReportData.Income();
				income.setItem("Admission charge");

				if (result != null) {
					double adjustedTotalAmount = result[0] != null ? ((Number) result[0]).doubleValue() : 0;
					double rfOnReport = result[1] != null ? ((Number) result[1]).doubleValue() : 0;
					double rfOnNetSales = result[2] != null ? ((Number) result[2]).doubleValue() : 0;

					// With an adjusted total of 500 and referrer fees of 20 and 10, the hospital
					// share is 470 and the referrer amount is 30.
					double hospitalAmount = adjustedTotalAmount - (rfOnReport + rfOnNetSales);

					income.setTotalAmount(adjustedTotalAmount);
					income.setDoctorAmount(0.0); // Admission charges don't have doctor amount
					income.setHospitalAmount(hospitalAmount);
					income.setRfAmount(rfOnReport + rfOnNetSales);
				} else {
					income.setTotalAmount(0.0);
					income.setDoctorAmount(0.0);
					income.setHospitalAmount(0.0);
					income.setRfAmount(0.0);
				}

				return income;
			} finally {
				if (session != null)
					session.close();
			}
		} catch (Exception e) {
			// The failure path mirrors the sales method and returns a zeroed Income labelled with
			// the admission item name.
			PosLog.error(getClass(), e);
			DailyDetailsReportData.Income income = new DailyDetailsReportData.Income();
			income.setItem("Admission charge");
			income.setTotalAmount(0.0);
			income.setHospitalAmount(0.0);
			income.setDoctorAmount(0.0);
			income.setRfAmount(0.0);
			return income;
		}
	}

	/**
	 * Method to return the total amount of balance update transactions filtered by balance type, balance sub types and transaction type
	 * within the given date range, or before fromDate when isBankOpeningBalance is set.
	 * A DEBIT or OUT transaction type matches both DEBIT and OUT; a CREDIT or IN transaction type matches both CREDIT and IN.
	 */
	public double getBankAccountBalanceAccordingType(Date fromDate, Date toDate, Outlet outlet, BalanceType balanceType, TransactionType transactionType, List<BalanceSubType> balanceSubTypes, boolean isBankOpeningBalance) {
		PosLog.debug(getClass(), "getBankAccountBalanceAccordingType -> balanceType: " + balanceType + ", transactionType: " + transactionType + ", startTime: " + fromDate + ", endTime: " + toDate);

		Session session = null;
		try {
			session = BalanceUpdateTransactionDAO.getInstance().createNewSession();
			Criteria criteria = null;
			// For an opening balance toDate is ignored and only rows strictly before fromDate are
			// summed.
			if(isBankOpeningBalance){
				criteria = commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate);
			} else{
				criteria = commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate, toDate);
			}
			// A null balance type leaves every balance type in the sum.
			if (balanceType != null) {
				criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_BALANCE_TYPE_STRING, balanceType.name()));
			}
			
			// Sub types are ORed together. A null or empty list adds no sub type filter.
			if(balanceSubTypes != null && !balanceSubTypes.isEmpty()) {
				Disjunction balanceSubTypeDisjunction = Restrictions.disjunction();
				for (BalanceSubType balanceSubType : balanceSubTypes) {
					balanceSubTypeDisjunction.add(Restrictions.eq(BalanceUpdateTransaction.PROP_TRANSACTION_SUB_TYPE, balanceSubType.name()));
				}
				criteria.add(balanceSubTypeDisjunction);
			}
			
			// DEBIT and OUT are treated as one group, and CREDIT and IN as another. So passing OUT
			// also sums DEBIT rows. A type in neither group adds no filter.
			if (transactionType != null) {
				List<String> debitOrOut = Arrays.asList(TransactionType.DEBIT.name(), TransactionType.OUT.name());
				List<String> creditOrIn = Arrays.asList(TransactionType.CREDIT.name(), TransactionType.IN.name());
				
				if (debitOrOut.contains(transactionType.name())) {
					criteria.add(Restrictions.in(BalanceUpdateTransaction.PROP_TRANSACTION_TYPE, debitOrOut));
				} else if (creditOrIn.contains(transactionType.name())) {
					criteria.add(Restrictions.in(BalanceUpdateTransaction.PROP_TRANSACTION_TYPE, creditOrIn));
				}
				
			}
			// Amounts are summed as stored, with no sign flip, so mixing debit and credit groups
			// by passing a null type yields the stored net.
			criteria.setProjection(Projections.sum(BalanceUpdateTransaction.PROP_AMOUNT));
			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Method to return the total amount of the outlet (store) balance before fromDate
	 */
	public double getOutletBalance(Date fromDate, Outlet outlet) {
		PosLog.debug(getClass(), "getOutletBalance -> startTime: " + fromDate);

		Session session = null;
		try {
			session = BalanceUpdateTransactionDAO.getInstance().createNewSession();
			// This uses the same before-fromDate shape as the petty cash balance, but for
			// STORE_BALANCE rows.
			Criteria criteria = commonCriteriaOfBalanceUpdateTrans(session, outlet, fromDate);
			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_BALANCE_TYPE_STRING, BalanceType.STORE_BALANCE.name()));
			criteria.setProjection(Projections.sum(BalanceUpdateTransaction.PROP_AMOUNT));
			return POSUtil.getDoubleAmount(criteria.uniqueResult());
		} finally {
			if (session != null)
				session.close();
		}
	}
}
