/*
 * Turns sales data read through Hibernate into a JFreeChart TimeSeriesCollection of daily lines.
 * updateAllLineData uses three SQL-grouped query methods, one of them called twice, to get the net
 * transaction amount, the same amount for cash and for credit card, and the ticket item quantity.
 * It then zero-fills every day in the range and appends one series per map to the collection held
 * by the instance. The collection is never cleared, so each call adds up to four more series after
 * earlier ones, and getLineDataCollection returns that same object.
 */
package com.telvelix.report.chart;

import com.telvelix.Messages;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TransactionType;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class LineChartService {

	/**
	 * Created only in the constructor and shared by all updateAllLineData calls; it grows by up to
	 * four series per call.
	 */
	private TimeSeriesCollection lineDataCollection;

	public LineChartService() {
		lineDataCollection = new TimeSeriesCollection();
	}

	public void updateAllLineData(Date startdate) {
		// Opens a session from TerminalDAO, and try-with-resources closes it once all four queries
		// and the series building finish.
		try (Session session = TerminalDAO.getInstance().createNewSession()) {
			updateAllLineData(session, startdate);
		}
	}

	public void updateAllLineData(Session session, Date startdate) {
		// The range always ends now. The queries widen it to the start of startdate's day and the
		// end of the current day.
		Date enddate = Calendar.getInstance().getTime();
		String outletId = DataProvider.get().getCurrentOutletId();

		Map<Date, Double> totalSalesMap = findTransAmntGroupByDate(session, outletId, startdate, enddate);
		Map<Date, Double> cashAmountsMap = findAmountByPaymentTypes(session, outletId, startdate, enddate, PaymentType.CASH);
		Map<Date, Double> cardAmountsMap = findAmountByPaymentTypes(session, outletId, startdate, enddate, PaymentType.CREDIT_CARD);

		Map<Date, Double> itemCountsMap = findTicketItemCountGroupByDate(session, outletId, startdate, enddate);

		// days without data are filled with zero so the lines stay contiguous
		List<Date> daysBetweenDates = POSUtil.getDaysBetweenDates(startdate, enddate);
		for (Date date : daysBetweenDates) {

			if (totalSalesMap.get(date) == null) {
				totalSalesMap.put(date, 0.0);
			}
			if (cashAmountsMap.get(date) == null) {
				cashAmountsMap.put(date, 0.0);
			}
			if (cardAmountsMap.get(date) == null) {
				cardAmountsMap.put(date, 0.0);
			}

			if (itemCountsMap.get(date) == null) {
				itemCountsMap.put(date, 0.0);
			}
		}

		// Series are appended as total, cash, card, then item count, so their indexes in the
		// collection follow this order unless an empty map is skipped.
		addLineSeries(totalSalesMap, Messages.getString("LineChartService.0") + CurrencyUtil.getCurrencySymbolWithBracket()); //$NON-NLS-1$
		addLineSeries(cashAmountsMap, Messages.getString("LineChartService.1") + CurrencyUtil.getCurrencySymbolWithBracket()); //$NON-NLS-1$
		addLineSeries(cardAmountsMap, Messages.getString("LineChartService.2") + CurrencyUtil.getCurrencySymbolWithBracket()); //$NON-NLS-1$

		addLineSeries(itemCountsMap, Messages.getString("LineChartService.3")); //$NON-NLS-1$
	}

	/**
	 * After the zero fill, a map is empty only if the day list and the query result are both
	 * empty. JFreeChart's TimeSeries.add throws on a second value for the same Day, so the keys
	 * must be distinct days, as the SQL date() grouping gives.
	 */
	private void addLineSeries(Map<Date, Double> dataMap, String seriesTitle) {
		if (dataMap.isEmpty()) {
			return;
		}
		TimeSeries series = new TimeSeries(seriesTitle);

		for (Iterator<Date> iterator = dataMap.keySet().iterator(); iterator.hasNext();) {
			Date date = iterator.next();
			Double d = dataMap.get(date);
			series.add(new Day(date), d);
		}

		lineDataCollection.addSeries(series);
	}

	public TimeSeriesCollection getLineDataCollection() {
		return lineDataCollection;
	}

	/*
	 * Sums the non-voided credit transactions minus debit transactions per day over the given date range.
	 */
	public Map<Date, Double> findTransAmntGroupByDate(Session session, String outletId, Date startdate, Date enddate) {
		Map<Date, Double> result = new TreeMap<>(new Comparator<Date>() {
			@Override
			public int compare(Date o1, Date o2) {
				return o1.compareTo(o2);
			}
		});

		Criteria criteria = session.createCriteria(PosTransaction.class);

		ProjectionList projectionList = Projections.projectionList();
		// The raw SQL adds amount for rows of type CREDIT and subtracts it for any other type,
		// which, given the filter below, means DEBIT. For example, credits of 50 and 30 and a
		// debit of 20 on one day give 60. The aliases reuse the names transaction_time and amount,
		// typed as DATE and DOUBLE.
		Projection sqlGroupProjection = Projections.sqlGroupProjection("date(transaction_time) as transaction_time, " +
						" sum( case when transaction_type = 'CREDIT' then amount else (amount * -1) end) as amount",
				"date(transaction_time)", new String[] { "transaction_time", "amount" }, new Type[] { StandardBasicTypes.DATE, StandardBasicTypes.DOUBLE });

		projectionList.add(sqlGroupProjection);
		criteria.setProjection(projectionList);

		criteria.add(Restrictions.in(PosTransaction.PROP_TRANSACTION_TYPE, new Object[] { TransactionType.CREDIT.name(), TransactionType.DEBIT.name() }));
		criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, DateUtil.startOfDay(startdate), DateUtil.endOfDay(enddate)));
		// eqOrIsNull keeps transactions whose voided flag is false or null.
		criteria.add(Restrictions.eqOrIsNull(PosTransaction.PROP_VOIDED, false));

		List list = criteria.list();

		if (list != null) {
			for (Object object : list) {
				Object[] items = (Object[]) object;

				if (items == null) {
					continue;
				}

				// Rows with a missing date or sum are skipped. A date that appears twice has its
				// sums added together rather than replaced.
				if (items[0] == null || items[1] == null) {
					continue;
				}
				Date dateString = (Date) items[0];

				Double sales = result.get(dateString);
				if (sales == null) {
					sales = 0.0;
				}

				sales += (Double) items[1];
				result.put(dateString, sales);
			}
		}
		return result;
	}
	
	/**
	 * Builds the same net-amount query as findTransAmntGroupByDate, with an added payment type
	 * filter.
	 */
	public Map<Date, Double> findAmountByPaymentTypes(Session session, String outletId, Date startdate, Date enddate, PaymentType paymentType) {
		Map<Date, Double> result = new TreeMap<>(new Comparator<Date>() {
			@Override
			public int compare(Date o1, Date o2) {
				return o1.compareTo(o2);
			}
		});

		Criteria criteria = session.createCriteria(PosTransaction.class);

		ProjectionList projectionList = Projections.projectionList();
		Projection sqlGroupProjection = Projections.sqlGroupProjection("date(transaction_time) as transaction_time, " +
						" sum( case when transaction_type = 'CREDIT' then amount else (amount * -1) end) as amount",
				/* group */ "date(transaction_time)",
				/* alias */ new String[] { "transaction_time", "amount" },
				/* type */ new Type[] { StandardBasicTypes.DATE, StandardBasicTypes.DOUBLE });

		projectionList.add(sqlGroupProjection);
		criteria.setProjection(projectionList);

		criteria.add(Restrictions.in(PosTransaction.PROP_TRANSACTION_TYPE, new Object[] { TransactionType.CREDIT.name(), TransactionType.DEBIT.name() }));
		criteria.add(Restrictions.between(PosTransaction.PROP_TRANSACTION_TIME, DateUtil.startOfDay(startdate), DateUtil.endOfDay(enddate)));
		criteria.add(Restrictions.eqOrIsNull(PosTransaction.PROP_VOIDED, false));
		
		// Only CASH and CREDIT_CARD add a filter. Any other payment type leaves the query
		// unfiltered, so it returns the same totals as findTransAmntGroupByDate.
		if(paymentType.equals(PaymentType.CASH)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CASH.name()));
		}
		else if(paymentType.equals(PaymentType.CREDIT_CARD)) {
			criteria.add(Restrictions.eq(PosTransaction.PROP_PAYMENT_TYPE_STRING, PaymentType.CREDIT_CARD.name()));
		}

		List list = criteria.list();

		if (list != null) {
			for (Object object : list) {
				Object[] items = (Object[]) object;

				if (items == null) {
					continue;
				}

				if (items[0] == null || items[1] == null) {
					continue;
				}
				Date date = (Date) items[0];

				Double sales = result.get(date);
				if (sales == null) {
					sales = 0.0;
				}

				sales += (Double) items[1];
				result.put(date, sales);
			}
		}
		return result;
	}

	public Map<Date, Double> findTicketItemCountGroupByDate(Session session, String outletId, Date startdate, Date enddate) {
		Map<Date, Double> result = new TreeMap<>(new Comparator<Date>() {
			@Override
			public int compare(Date o1, Date o2) {
				return o1.compareTo(o2);
			}
		});

		Criteria criteria = session.createCriteria(TicketItem.class);
		// Items flagged as combo children are left out of the count.
		criteria.add(Restrictions.eq(TicketItem.PROP_COMBO_CHILD, false));

		ProjectionList projectionList = Projections.projectionList();
		// Sums quantity per calendar day of create_date. The sum is read as DOUBLE so that it fits
		// the same Map<Date, Double> shape as the amount series.
		Projection sqlGroupProjection = Projections.sqlGroupProjection("date(create_date) as create_date, sum( quantity) as quantity",
				/* group */ "date(create_date)",
				/* alias */ new String[] { "create_date", "quantity" },
				/* type */ new Type[] { StandardBasicTypes.DATE, StandardBasicTypes.DOUBLE });

		projectionList.add(sqlGroupProjection);
		criteria.setProjection(projectionList);

		criteria.add(Restrictions.between(TicketItem.PROP_CREATE_DATE, DateUtil.startOfDay(startdate), DateUtil.endOfDay(enddate)));
		// This uses eq rather than eqOrIsNull, so items whose voided flag is null are also left
		// out, unlike in the transaction queries.
		criteria.add(Restrictions.eq(TicketItem.PROP_VOIDED, false));

		List list = criteria.list();

		if (list != null) {
			for (Object object : list) {
				Object[] items = (Object[]) object;

				if (items == null) {
					continue;
				}

				if (items[0] == null || items[1] == null) {
					continue;
				}
				Date date = (Date) items[0];

				Double sales = result.get(date);
				if (sales == null) {
					sales = 0.0;
				}

				sales += (Double) items[1];
				result.put(date, sales);
			}
		}
		return result;
	}
	
}
