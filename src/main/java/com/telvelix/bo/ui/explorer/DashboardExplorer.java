/*
 * Builds a back-office dashboard panel that shows today's sales figures in five summary tiles and
 * four charts, each chart driven by its own duration combo box. The constructor checks whether any
 * ticket exists off the event thread, then builds the whole layout on the event thread. The
 * resulting noTickets flag decides everywhere whether real database figures or random sample data
 * from DummyRecordService are shown. Each combo box carries a client-property ID. Choosing a
 * duration goes through onDurationChanged to updateChart, which switches on that ID, opens a new
 * Hibernate session and replaces the dataset of the matching chart. refresh re-checks the ticket
 * state, rewrites the tiles and reselects the default durations, which reloads every chart.
 */
package com.telvelix.bo.ui.explorer;

import com.pelbeno.rest.service.mqtt.AsyncAction;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.chart.ChartDuration;
import com.telvelix.report.chart.DummyRecordService;
import com.telvelix.services.report.SalesReportUtil;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.DashboardUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.hibernate.Session;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.RingPlot;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.TimeSeriesCollection;

public class DashboardExplorer extends JPanel implements ComponentListener {
	private JFreeChart topItemsChart;
	private JFreeChart topPaymentTypeChart;
	private JFreeChart topEmployeesChart;
	private JFreeChart salesReportChart;

	private TransparentPanel topItemsPanel;
	private TransparentPanel topEmployeesPanel;
	private TransparentPanel topPaymentTypePanel;
	private TransparentPanel salesReportPanel;
	private JButton refreshButton;
	/**
	 * Created in buildLayout and passed to every chart section; it builds the four charts and
	 * supplies their real datasets in updateChart.
	 */
	private DashboardUtil dashboardUtil;

	/**
	 * Value labels of the summary tiles; each is assigned by its create...Layout method, so they
	 * stay null until buildLayout has run those methods.
	 */
	private JLabel totalSalesLabel;
	private JLabel cashSalesLabel;
	private JLabel creditCardSalesLabel;
	private JLabel otherSalesLabel;
	private JLabel totalItemsLabel;

	/**
	 * Each box stores its chart's ID as the client property "ID", which updateChart switches on to
	 * pick the chart to reload.
	 */
	private JComboBox<ChartDuration> topItemsDurationBox;
	private JComboBox<ChartDuration> topPaymentTypeDurationBox;
	private JComboBox<ChartDuration> topEmployeesDurationBox;
	private JComboBox<ChartDuration> salesReportDurationBox;

	/**
	 * True when TicketDAO reports no ticket at all; set in the constructor's background task and
	 * again in refresh, and read by updateSummaryLabels and updateChart to switch to sample data.
	 */
	private boolean noTickets;
	private JLabel noTicketsLabel;

	public DashboardExplorer() {
		// The ticket check runs off the event thread and the layout is built only afterwards, so
		// the panel stays empty until then, and noTickets is already set when buildLayout and its
		// first refresh read it.
		AsyncAction.execute(() -> {
			noTickets = !TicketDAO.getInstance().hasAnyTicket();
			SwingUtilities.invokeLater(() -> {
				buildLayout();
				// Registered only after buildLayout, so componentResized cannot call resizeCharts
				// before the chart panels exist.
				addComponentListener(this);
				// The panel is already shown in its tab, so it is laid out again for what was added.
				revalidate();
			});
		});
	}

	private void buildLayout() {
		setLayout(new BorderLayout(15, 15));
		dashboardUtil = new DashboardUtil();

		TransparentPanel salesAndItemsPanel = new TransparentPanel();
		salesAndItemsPanel.setLayout(new MigLayout("fill,center"));

		TitledBorder titledBorder = new TitledBorder(Messages.getString("DashboardExplorer.0")); //$NON-NLS-1$
		titledBorder.setTitlePosition(TitledBorder.CENTER);
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		salesAndItemsPanel.setBorder(titledBorder);

		// These calls must come before refresh, since they assign the label fields that
		// updateSummaryLabels writes.
		TransparentPanel totalSalesLayout = createTotalSalesLayout();
		TransparentPanel totalCashSalesLayout = createTotalCashSalesLayout();
		TransparentPanel totalCreditCardSalesLayout = createTotalCreditCardSalesLayout();
		TransparentPanel totalOtherSalesLayout = createTotalOtherSalesLayout();
		TransparentPanel totalItemsLayout = createTotalItemsLayout();
		// One scaled height is fixed for every tile and for the refresh button so the first row
		// lines up.
		int HEIGHT = PosUIManager.getSize(45);

		salesAndItemsPanel.add(totalSalesLayout, "grow,h " + HEIGHT + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		salesAndItemsPanel.add(totalCashSalesLayout, "grow, h " + HEIGHT + "!"); //$NON-NLS-1$
		salesAndItemsPanel.add(totalCreditCardSalesLayout, "grow, h " + HEIGHT + "!");
		salesAndItemsPanel.add(totalOtherSalesLayout, "grow, h " + HEIGHT + "!");
		salesAndItemsPanel.add(totalItemsLayout, "grow, h " + HEIGHT + "!");

		refreshButton = new JButton(POSConstants.REFRESH);

		JPanel dashBoardPanel = new JPanel(new MigLayout("fillx,center", "", "[][]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// split 2 puts the summary tiles and the refresh button in one cell of the first row; wrap
		// on the button then ends that row.
		dashBoardPanel.add(salesAndItemsPanel, "split 2,growx"); //$NON-NLS-1$
		dashBoardPanel.add(refreshButton, "growy,align center,gaptop " + PosUIManager.getSize(13) + "!, h " + HEIGHT + "!,wrap"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The four sections create the container panels and combo boxes that the add calls below,
		// resizeCharts and refresh use, so they must run first.
		createTopItemsSection(dashboardUtil);
		createTopPaymentTypeSection(dashboardUtil);
		createTopEmployeesSection(dashboardUtil);
		createSalesReportSection(dashboardUtil);

		// The three smaller charts share the second row; the sales line chart gets the third row
		// to itself and is the one panel resizeCharts does not size.
		dashBoardPanel.add(topItemsPanel, "split 3, align center,grow"); //$NON-NLS-1$
		dashBoardPanel.add(topPaymentTypePanel, "grow"); //$NON-NLS-1$
		dashBoardPanel.add(topEmployeesPanel, "wrap,grow"); //$NON-NLS-1$
		dashBoardPanel.add(salesReportPanel, "grow"); //$NON-NLS-1$

		String noTicketsText = "<html>" //$NON-NLS-1$
				+ Messages.getString("DashboardExplorer.1") //$NON-NLS-1$
				+ "</html>"; //$NON-NLS-1$

		noTicketsLabel = new JLabel(noTicketsText, JLabel.CENTER);
		noTicketsLabel.setFont(noTicketsLabel.getFont().deriveFont(Font.BOLD, PosUIManager.getFontSize(22)));
		noTicketsLabel.setForeground(Color.red);
		// Uses the flag from the constructor's check; refresh recomputes it and sets the
		// visibility again.
		noTicketsLabel.setVisible(noTickets);
		add(noTicketsLabel, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane(dashBoardPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane, BorderLayout.CENTER);

		// Sets the first chart sizes directly, because the resize listener is only added after
		// buildLayout returns.
		resizeCharts();
		refreshButton.addActionListener(e -> refresh());
		// Fills the tiles and triggers the first load of every chart; building the headers loads
		// nothing because each box gets its default selection before its listener is added.
		refresh();
	}

	/**
	 * Runs on the event thread and queries the database synchronously, both for the ticket check
	 * and for the figures.
	 */
	private void refresh() {
		noTickets = !TicketDAO.getInstance().hasAnyTicket();
		noTicketsLabel.setVisible(noTickets);
		updateSummaryLabels();

		// JComboBox fires an action event on setSelectedItem even when the item is already
		// selected, so these lines reload every chart through onDurationChanged, not only the
		// changed ones. The sales chart is reset to MONTH although its header started it at WEEK.
		topItemsDurationBox.setSelectedItem(ChartDuration.WEEK);
		topPaymentTypeDurationBox.setSelectedItem(ChartDuration.WEEK);
		topEmployeesDurationBox.setSelectedItem(ChartDuration.WEEK);
		salesReportDurationBox.setSelectedItem(ChartDuration.MONTH);
	}

	private void updateSummaryLabels() {
		if (noTickets) {
			// Sample mode: each tile gets its own random value, so the tiles need not add up and
			// they change on every refresh.
			String currencySymbol = CurrencyUtil.getCurrencySymbol();
			totalSalesLabel.setText(currencySymbol + DummyRecordService.createRandomNumber());
			cashSalesLabel.setText(currencySymbol + DummyRecordService.createRandomNumber());
			creditCardSalesLabel.setText(currencySymbol + DummyRecordService.createRandomNumber());
			otherSalesLabel.setText(currencySymbol + DummyRecordService.createRandomNumber());
			totalItemsLabel.setText(DummyRecordService.createRandomInt() + ""); //$NON-NLS-1$
		} else {
			// Real mode covers today only, from the start of the current day up to now.
			Date currentDate = Calendar.getInstance().getTime();
			Date startDate = DateUtil.startOfDay(currentDate);
			SalesReportUtil salesReportUtil = new SalesReportUtil(startDate, currentDate);

			// One session serves all five queries and is closed by try-with-resources even if a
			// query throws.
			try (Session session = TerminalDAO.getInstance().createNewSession()) {
				String currencySymbol = CurrencyUtil.getCurrencySymbol();

				totalSalesLabel.setText(currencySymbol + NumberUtil.formatNumber(salesReportUtil.calculateTotalSales(session)));
				cashSalesLabel.setText(currencySymbol + NumberUtil.formatNumber(salesReportUtil.calculateCashReceipt(session)));
				creditCardSalesLabel.setText(currencySymbol + NumberUtil.formatNumber(salesReportUtil.calculateCreditReceipt(session)));
				otherSalesLabel.setText(currencySymbol + NumberUtil.formatNumber(salesReportUtil.calculateOthersSalesAmount(session)));

				double totalItems = salesReportUtil.calculateItemCountWithoutRetunItem(session);
				String totalItemsText;
				// Whole counts are shown without decimals: 12.0 gives "12", while a fractional
				// count such as 2.5 goes through formatNumber.
				if (NumberUtil.isFractional(totalItems)) {
					totalItemsText = NumberUtil.formatNumber(totalItems);
				} else {
					totalItemsText = String.valueOf((int) totalItems);
				}
				totalItemsLabel.setText(totalItemsText);
			}
		}
	}

	private void resizeCharts() {
		// The three top charts split the back-office window width minus 450. For a 1350-pixel
		// window that leaves 900, so each panel asks for 300, and integer division drops any
		// remainder (901 also gives 300).
		int width = POSUtil.getBackOfficeWindow().getWidth() - 450;
		int height = PosUIManager.getFontSize(330);

		int panelWidth = width / 3;

		// Only preferred sizes change here; revalidate makes the layout pick them up.
		topItemsPanel.setPreferredSize(PosUIManager.getSize(panelWidth, height));
		topItemsPanel.repaint();
		topItemsPanel.revalidate();

		topEmployeesPanel.setPreferredSize(PosUIManager.getSize(panelWidth, height));
		topEmployeesPanel.repaint();
		topEmployeesPanel.revalidate();

		topPaymentTypePanel.setPreferredSize(PosUIManager.getSize(panelWidth, height));
		topPaymentTypePanel.repaint();
		topPaymentTypePanel.revalidate();
	}

	@Override
	public void componentHidden(ComponentEvent e) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	/**
	 * Keeps the widths of the three top charts in step with the window each time this panel is
	 * resized.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		resizeCharts();
	}

	@Override
	public void componentShown(ComponentEvent e) {

	}

	/**
	 * hidemode 3 makes hidden children take no space; the opaque white background sets each tile
	 * apart from the transparent parent.
	 */
	private void stylePanel(TransparentPanel panel) {
		panel.setLayout(new MigLayout("hidemode 3, fill, insets 0", "[grow]", ""));
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);
	}

	/**
	 * Each tile builder replaces its label field, so if one is called again, updateSummaryLabels
	 * updates only the newest tile's label.
	 */
	public TransparentPanel createTotalSalesLayout() {
		TransparentPanel panel = new TransparentPanel();
		stylePanel(panel);
		JLabel titleLabel = new JLabel(Messages.getString("DashboardExplorer.2")); //$NON-NLS-1$
		totalSalesLabel = new JLabel();

		panel.add(titleLabel, "wrap,center"); //$NON-NLS-1$
		panel.add(totalSalesLabel, "center"); //$NON-NLS-1$
		return panel;
	}

	public TransparentPanel createTotalCashSalesLayout() {
		TransparentPanel panel = new TransparentPanel();
		stylePanel(panel);
		JLabel titleLabel = new JLabel(Messages.getString("DashboardExplorer.3")); //$NON-NLS-1$
		cashSalesLabel = new JLabel();

		panel.add(titleLabel, "wrap,center"); //$NON-NLS-1$
		panel.add(cashSalesLabel, "center"); //$NON-NLS-1$
		return panel;
	}

	public TransparentPanel createTotalCreditCardSalesLayout() {
		TransparentPanel panel = new TransparentPanel();
		stylePanel(panel);
		JLabel titleLabel = new JLabel(Messages.getString("DashboardExplorer.4")); //$NON-NLS-1$
		creditCardSalesLabel = new JLabel();

		panel.add(titleLabel, "wrap,center"); //$NON-NLS-1$
		panel.add(creditCardSalesLabel, "center"); //$NON-NLS-1$
		return panel;
	}

	public TransparentPanel createTotalOtherSalesLayout() {
		TransparentPanel panel = new TransparentPanel();
		stylePanel(panel);
		JLabel titleLabel = new JLabel(Messages.getString("DashboardExplorer.5")); //$NON-NLS-1$
		otherSalesLabel = new JLabel();

		panel.add(titleLabel, "wrap,center"); //$NON-NLS-1$
		panel.add(otherSalesLabel, "center"); //$NON-NLS-1$
		return panel;
	}

	public TransparentPanel createTotalItemsLayout() {
		TransparentPanel panel = new TransparentPanel();
		stylePanel(panel);
		JLabel titleLabel = new JLabel(Messages.getString("DashboardExplorer.6")); //$NON-NLS-1$
		totalItemsLabel = new JLabel();

		panel.add(titleLabel, "wrap,center"); //$NON-NLS-1$
		panel.add(totalItemsLabel, "center"); //$NON-NLS-1$

		return panel;
	}

	private void createTopItemsSection(DashboardUtil dashboardUtil) {
		topItemsPanel = createContainerPanel();
		// The chart object is kept in a field because updateChart later swaps its dataset instead
		// of building a new chart.
		topItemsChart = dashboardUtil.getTopItemBarChart();
		ChartPanel chartPanel = new ChartPanel(topItemsChart);
		topItemsDurationBox = new JComboBox<>();

		topItemsDurationBox.putClientProperty("ID", "TOP_ITEMS"); //$NON-NLS-1$ //$NON-NLS-2$
		TransparentPanel header = createChartHeader(topItemsDurationBox, Messages.getString("DashboardExplorer.7"), dashboardUtil); //$NON-NLS-1$
		topItemsPanel.add(header, BorderLayout.NORTH);
		topItemsPanel.add(chartPanel, BorderLayout.CENTER);
	}

	private void createTopPaymentTypeSection(DashboardUtil dashboardUtil) {
		topPaymentTypePanel = createContainerPanel();
		topPaymentTypeChart = dashboardUtil.getTopPaymentTypePieChart();
		ChartPanel chartPanel = new ChartPanel(topPaymentTypeChart);
		topPaymentTypeDurationBox = new JComboBox<>();

		topPaymentTypeDurationBox.putClientProperty("ID", "TOP_PAYMENT_TYPE"); //$NON-NLS-1$ //$NON-NLS-2$

		TransparentPanel header = createChartHeader(topPaymentTypeDurationBox, Messages.getString("DashboardExplorer.8"), dashboardUtil); //$NON-NLS-1$
		topPaymentTypePanel.add(header, BorderLayout.NORTH);
		topPaymentTypePanel.add(chartPanel, BorderLayout.CENTER);
	}

	private void createTopEmployeesSection(DashboardUtil dashboardUtil) {
		topEmployeesPanel = createContainerPanel();
		topEmployeesChart = dashboardUtil.getTopEmployeesBarChart();
		ChartPanel chartPanel = new ChartPanel(topEmployeesChart);
		topEmployeesDurationBox = new JComboBox<>();

		topEmployeesDurationBox.putClientProperty("ID", "TOP_EMPLOYEES"); //$NON-NLS-1$ //$NON-NLS-2$
		TransparentPanel header = createChartHeader(topEmployeesDurationBox, Messages.getString("DashboardExplorer.9"), dashboardUtil); //$NON-NLS-1$
		topEmployeesPanel.add(header, BorderLayout.NORTH);
		topEmployeesPanel.add(chartPanel, BorderLayout.CENTER);
	}

	private void createSalesReportSection(DashboardUtil dashboardUtil) {
		salesReportPanel = createContainerPanel();
		salesReportChart = dashboardUtil.getSalesReportLineChart();
		ChartPanel chartPanel = new ChartPanel(salesReportChart);
		// Raising the maximum draw width to the screen width lets ChartPanel draw the wide sales
		// chart at full size rather than scaling up a smaller image.
		chartPanel.setMaximumDrawWidth(Toolkit.getDefaultToolkit().getScreenSize().width);

		salesReportDurationBox = new JComboBox<>();
		salesReportDurationBox.putClientProperty("ID", "SALES_REPORT"); //$NON-NLS-1$ //$NON-NLS-2$
		// Passing true drops TODAY from this box's choices, so TODAY cannot be chosen for the
		// sales line chart.
		TransparentPanel header = createChartHeaderExcludingToday(salesReportDurationBox, Messages.getString("DashboardExplorer.10"), dashboardUtil, true); //$NON-NLS-1$
		salesReportPanel.add(header, BorderLayout.NORTH);
		salesReportPanel.add(chartPanel, BorderLayout.CENTER);
	}

	private TransparentPanel createContainerPanel() {
		TransparentPanel panel = new TransparentPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BorderLayout(5, 5));
		return panel;
	}

	/**
	 * The other three charts offer every ChartDuration value, TODAY included.
	 */
	private TransparentPanel createChartHeader(JComboBox<ChartDuration> durationBox, String title, DashboardUtil dashboardUtil) {
		return createChartHeaderExcludingToday(durationBox, title, dashboardUtil, false);
	}

	private TransparentPanel createChartHeaderExcludingToday(JComboBox<ChartDuration> durationBox, String title, DashboardUtil dashboardUtil, boolean excludeToday) {
		TransparentPanel header = new TransparentPanel();
		header.setLayout(new BorderLayout());
		header.setBorder(new EmptyBorder(0, 5, 0, 0));
		header.setOpaque(true);
		header.setBackground(Color.WHITE);

		JLabel titleLabel = new JLabel(title);

		JLabel durationLabel = new JLabel(Messages.getString("DashboardExplorer.11") + ": "); //$NON-NLS-1$ //$NON-NLS-2$

		// Copies the enum values into an ArrayList because the fixed-size list from Arrays.asList
		// does not support remove.
		List<ChartDuration> durationList = new ArrayList<>(Arrays.asList(ChartDuration.values()));
		if (excludeToday)
			durationList.remove(ChartDuration.TODAY);

		durationBox.setModel(new ComboBoxModel<>(durationList));
		// The default is selected before the listener is attached so that building the header runs
		// no query; refresh performs the first load.
		durationBox.setSelectedItem(ChartDuration.WEEK);
		durationBox.addActionListener(e -> onDurationChanged(durationBox, dashboardUtil));

		TransparentPanel rightPanel = new TransparentPanel();
		rightPanel.add(durationLabel);
		rightPanel.add(durationBox);

		header.add(titleLabel, BorderLayout.WEST);
		header.add(rightPanel, BorderLayout.EAST);
		return header;
	}

	/**
	 * The ID read here must match a case in updateChart. An unknown ID matches no case and nothing
	 * is reloaded, while a missing ID makes the string switch throw a NullPointerException.
	 */
	private void onDurationChanged(JComboBox durationBox, DashboardUtil dashboardUtil) {
		ChartDuration selectedItem = (ChartDuration) durationBox.getSelectedItem();
		updateChart((String) durationBox.getClientProperty("ID"), selectedItem, dashboardUtil); //$NON-NLS-1$
	}

	/**
	 * A session is opened on every call, even in sample mode where no case uses it. Every case
	 * follows one pattern: pick sample or real data by noTickets, put the dataset on the chart's
	 * existing plot, then call fireChartChanged so the ChartPanel redraws.
	 */
	private void updateChart(String chartId, ChartDuration duration, DashboardUtil dashboardUtil) {
		try (Session session = TerminalDAO.getInstance().createNewSession()) {
			switch (chartId) {
				case "TOP_ITEMS":
					DefaultCategoryDataset barDataset;
					if (noTickets) {
						barDataset = DummyRecordService.createtopItemBarChartDataSet();
					} else {
						// Real data is limited by the value that ChartDuration.getFromDateBehind
						// derives from the chosen duration.
						barDataset = dashboardUtil.createtopItemBarChartDataSet(session, ChartDuration.getFromDateBehind(duration));
					}
					topItemsChart.getCategoryPlot().setDataset(barDataset);
					topItemsChart.fireChartChanged();
					break;
				case "TOP_PAYMENT_TYPE":
					// The cast below assumes the payment chart from getTopPaymentTypePieChart uses
					// a RingPlot; any other plot type raises ClassCastException there.
					DefaultPieDataset ringDataset;
					if (noTickets) {
						ringDataset = DummyRecordService.createtopPaymentTypePieChartDataSet();
					} else {
						ringDataset = dashboardUtil.createtopPaymentTypePieChartDataSet(session, ChartDuration.getFromDateBehind(duration));
					}
					((RingPlot) topPaymentTypeChart.getPlot()).setDataset(ringDataset);
					topPaymentTypeChart.fireChartChanged();
					break;
				case "TOP_EMPLOYEES":
					DefaultCategoryDataset barDataset1;
					if (noTickets) {
						barDataset1 = DummyRecordService.createtopEmployeesBarChartDataSet();
					} else {
						barDataset1 = dashboardUtil.createtopEmployeesBarChartDataSet(session, ChartDuration.getFromDateBehind(duration));
					}
					topEmployeesChart.getCategoryPlot().setDataset(barDataset1);
					topEmployeesChart.fireChartChanged();
					break;
				case "SALES_REPORT":
					TimeSeriesCollection linDataset;
					if (noTickets) {
						// Unlike the other sample builders, which take no argument, the sample
						// sales series also receives the date derived from the chosen duration.
						linDataset = DummyRecordService.createSalesReportLineChartDataSet(ChartDuration.getFromDateBehind(duration));
					} else {
						linDataset = dashboardUtil.createSalesReportLineChartDataSet(session, ChartDuration.getFromDateBehind(duration));
					}
					salesReportChart.getXYPlot().setDataset(linDataset);
					salesReportChart.fireChartChanged();
					break;
			}
		}
	}
}
