/*
 * Builds the dashboard's empty JFreeChart shells and, separately, the Hibernate queries that fill
 * their datasets, each counted from a given date. The datasets cover top items by quantity, net
 * payments by type, top ticket owners by sales, and daily sales lines. The chart methods only set
 * up renderers, legend label generators and the no-data text; the create…DataSet methods run on
 * the caller's session and return a fresh dataset for the caller to put into a chart. The queries
 * treat a null flag as false through notTrue, and each top list is capped at TOP.
 */
package com.telvelix.util;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.RingPlot;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.TimeSeriesCollection;

import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.report.chart.LineChartService;
import com.telvelix.report.chart.OroStandardCategorySeriesLabelGenerator;
import com.telvelix.report.chart.OroStandardXYSeriesLabelGenerator;

/**
 * The back-office dashboard's charts and their data: the best-selling items, the payment types
 * taken, the employees with the most sales (top ten each, since a date), and the daily sales lines.
 * Bar datasets use the name as both row and column key, one bar a series, as the legend labels
 * expect.
 */
public class DashboardUtil {
	/**
	 * Caps each top list: for items and employees the database applies it through setMaxResults,
	 * and for payment types the method trims the sorted dataset.
	 */
	private static final int TOP = 10;

	public JFreeChart getTopItemBarChart() {
		return createBarChart();
	}

	public JFreeChart getTopEmployeesBarChart() {
		// The same empty bar chart as the items chart; only the dataset later put into it differs.
		return createBarChart();
	}

	public JFreeChart getTopPaymentTypePieChart() {
		JFreeChart chart = ChartFactory.createRingChart(null, new DefaultPieDataset(), true, true, false);
		((RingPlot) chart.getPlot()).setNoDataMessage("-"); //$NON-NLS-1$
		return chart;
	}

	public JFreeChart getSalesReportLineChart() {
		JFreeChart chart = ChartFactory.createTimeSeriesChart(null, null, null, new TimeSeriesCollection(), true, true, false);
		XYItemRenderer renderer = chart.getXYPlot().getRenderer();
		renderer.setLegendItemLabelGenerator(new OroStandardXYSeriesLabelGenerator());
		return chart;
	}

	private JFreeChart createBarChart() {
		JFreeChart chart = ChartFactory.createBarChart(null, null, null, new DefaultCategoryDataset(), PlotOrientation.VERTICAL, true, true, false);
		AbstractCategoryItemRenderer renderer = (AbstractCategoryItemRenderer) chart.getCategoryPlot().getRenderer();
		renderer.setLegendItemLabelGenerator(new OroStandardCategorySeriesLabelGenerator());
		return chart;
	}

	/**
	 * Items sold since the date by quantity, most first; voided items, items of voided tickets and
	 * combo parts left out.
	 */
	public DefaultCategoryDataset createtopItemBarChartDataSet(Session session, Date fromDate) {
		// The alias lets the query test the parent ticket's voided flag.
		Criteria criteria = session.createCriteria(TicketItem.class).createAlias(TicketItem.PROP_TICKET, "t"); //$NON-NLS-1$
		criteria.add(Restrictions.ge(TicketItem.PROP_CREATE_DATE, fromDate));
		criteria.add(notTrue(TicketItem.PROP_VOIDED));
		criteria.add(notTrue("t." + Ticket.PROP_VOIDED)); //$NON-NLS-1$
		criteria.add(notTrue(TicketItem.PROP_COMBO_CHILD));
		criteria.setProjection(Projections.projectionList().add(Projections.groupProperty(TicketItem.PROP_NAME))
				.add(Projections.sum(TicketItem.PROP_QUANTITY), "total")); //$NON-NLS-1$
		// Ordering by the summed alias before setMaxResults makes the limit keep the ten largest
		// totals, not any ten rows.
		criteria.addOrder(Order.desc("total")); //$NON-NLS-1$
		criteria.setMaxResults(TOP);
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		for (Object row : criteria.list()) {
			Object[] values = (Object[]) row;
			String name = String.valueOf(values[0]);
			// The name is both row and column key, so each item is its own series and category;
			// for example, "Burger" with 42.0 becomes one bar with its own legend entry.
			dataSet.addValue(POSUtil.getDoubleAmount(values[1]), name, name);
		}
		return dataSet;
	}

	/**
	 * Payments taken since the date by payment type (refunds subtracted), largest first.
	 */
	public DefaultPieDataset createtopPaymentTypePieChartDataSet(Session session, Date fromDate) {
		DefaultPieDataset dataSet = new DefaultPieDataset();
		// Two passes run over the same dataset: credits add, debits subtract.
		for (TransactionType type : new TransactionType[] { TransactionType.CREDIT, TransactionType.DEBIT }) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.ge(PosTransaction.PROP_TRANSACTION_TIME, fromDate));
			criteria.add(Restrictions.eq(PosTransaction.PROP_TRANSACTION_TYPE, type.name()));
			criteria.add(notTrue(PosTransaction.PROP_VOIDED));
			criteria.setProjection(Projections.projectionList().add(Projections.groupProperty(PosTransaction.PROP_PAYMENT_TYPE_STRING))
					.add(Projections.sum(PosTransaction.PROP_AMOUNT)));
			for (Object row : criteria.list()) {
				Object[] values = (Object[]) row;
				// An unknown or null type string falls back to the raw string, so a stray value
				// gets its own slice instead of failing the query.
				String key = paymentTypeName((String) values[0]);
				double amount = POSUtil.getDoubleAmount(values[1]) * (type == TransactionType.CREDIT ? 1 : -1);
				// The index is checked first because DefaultPieDataset.getValue throws for an
				// unknown key. Both passes are merged here; for example, a cash credit of 500 and
				// a cash debit of 20 leave 480.
				Number earlier = dataSet.getIndex(key) < 0 ? null : dataSet.getValue(key);
				dataSet.setValue(key, amount + (earlier == null ? 0 : earlier.doubleValue()));
			}
		}
		// Sorting comes after both passes, so the net totals decide the order; the loop then
		// removes entries from the end, the smallest, until TOP remain.
		dataSet.sortByValues(org.jfree.util.SortOrder.DESCENDING);
		while (dataSet.getItemCount() > TOP) {
			dataSet.remove(dataSet.getKey(dataSet.getItemCount() - 1));
		}
		return dataSet;
	}

	/**
	 * The ticket owners with the most sales since the date (voided tickets left out), most first.
	 */
	public DefaultCategoryDataset createtopEmployeesBarChartDataSet(Session session, Date fromDate) {
		Criteria criteria = session.createCriteria(Ticket.class);
		criteria.add(Restrictions.ge(Ticket.PROP_CREATE_DATE, fromDate));
		criteria.add(notTrue(Ticket.PROP_VOIDED));
		// Tickets without an owner are left out, so every group has an id to look up.
		criteria.add(Restrictions.isNotNull(Ticket.PROP_OWNER_ID));
		criteria.setProjection(Projections.projectionList().add(Projections.groupProperty(Ticket.PROP_OWNER_ID))
				.add(Projections.sum(Ticket.PROP_TOTAL_AMOUNT), "total")); //$NON-NLS-1$
		criteria.addOrder(Order.desc("total")); //$NON-NLS-1$
		criteria.setMaxResults(TOP);
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		List<?> rows = criteria.list();
		for (Object row : rows) {
			Object[] values = (Object[]) row;
			// One lookup per row on the same session; when no user is found, the raw id is shown
			// as the name.
			User user = UserDAO.getInstance().get((String) values[0], session);
			String name = user == null ? String.valueOf(values[0]) : user.getFullName();
			dataSet.addValue(POSUtil.getDoubleAmount(values[1]), name, name);
		}
		return dataSet;
	}

	/**
	 * Daily total, cash and card sales and item counts from the date to now.
	 */
	public TimeSeriesCollection createSalesReportLineChartDataSet(Session session, Date fromDate) {
		LineChartService lineChartService = new LineChartService();
		// The line service runs its own queries on the given session and keeps the resulting
		// series, which the next line returns.
		lineChartService.updateAllLineData(session, fromDate);
		return lineChartService.getLineDataCollection();
	}

	/** The flag is false or not set. */
	private static org.hibernate.criterion.Criterion notTrue(String property) {
		// Matches null as well as false, because a plain equality test would skip rows where the
		// flag was never set.
		return Restrictions.or(Restrictions.isNull(property), Restrictions.eq(property, Boolean.FALSE));
	}

	private static String paymentTypeName(String paymentTypeString) {
		try {
			return PaymentType.valueOf(paymentTypeString).getDisplayString();
		} catch (RuntimeException e) {
			return String.valueOf(paymentTypeString);
		}
	}
}
