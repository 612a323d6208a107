/*
 * Lets the user choose one sort order, a zero-count filter, the report columns and the POS
 * grouping for a stock count, then builds and shows that report. The constructor stores the stock
 * count, builds the widgets, and only then fills the read-only reference field. Listeners on the
 * six sort checkboxes keep them mutually exclusive. On OK, the state of all eighteen checkboxes is
 * written into sortingMap, which StockCountDynamicReport turns into a JasperPrint. That print is
 * then shown in a second, full-screen dialog.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.config.AppProperties;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.report.ReportUtil;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.TicketReceiptView;
import com.ralvelor.inventory.InvMessages;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

public class StockCountReportSortingDialog extends OkCancelOptionDialog {

	/**
	 * Shows the stock count's reference number only; it is neither editable nor enabled, so the
	 * user cannot change it.
	 */
	JTextField tfRefNumber;
	private JCheckBox chkColumnSku;
	private JCheckBox chkColumnItemName;
	private JCheckBox chkColumnLocation;
	private JCheckBox chkColumnUnit;
	private JCheckBox chkColumnOnHand;
	private JCheckBox chkColumnCounted;
	private JCheckBox chkColumnCountedVariance;
	private JCheckBox chkColumnCost;
	private JCheckBox chkColumnCostVariance;
	private JCheckBox chkSku;
	private JCheckBox chkItemName;
	private JCheckBox chkCountVarianceLow;
	private JCheckBox chkCountVarianceHigh;
	private JCheckBox chkCostVarianceLow;
	private JCheckBox chkCostVarianceHigh;
	private JCheckBox chkPosCategory;
	private JCheckBox chkPosGroup;
	private JCheckBox chkExcludeZeroCounts;
	private StockCount stockCount;

	/**
	 * Filled only in doOk and read by createStockCountReport. Keys are either string literals or
	 * StockCountItem property constants. A later OK click overwrites the same keys rather than
	 * adding new ones.
	 */
	Map<String, Boolean> sortingMap = new HashMap<String, Boolean>();

	/**
	 * initComponents must run before updateView, because updateView writes into tfRefNumber. A
	 * null stockCount fails in updateView when getRefNumber is called on it.
	 */
	public StockCountReportSortingDialog(StockCount stockCount) {
		this.stockCount = stockCount;
		initComponents();
		updateView();
	}

	private void initComponents() {

		setCaption(Messages.getString("StockCountReportSortingDialog.0"));
		JPanel mainPanel = new JPanel(new MigLayout("", "", ""));
		// Two columns: labels go in the first, checkbox rows in the second.
		JPanel sortingPanel = new JPanel(new MigLayout("", "[][]", ""));
		JLabel stockInfoLabel = new JLabel(Messages.getString("StockCountReportSortingDialog.1"));
		JLabel sortLabel = new JLabel(Messages.getString("StockCountReportSortingDialog.2"));
		chkSku = new JCheckBox(Messages.getString("StockCountReportSortingDialog.3"));
		chkSku.addActionListener(e -> doSortBySku());
		chkItemName = new JCheckBox(Messages.getString("StockCountReportSortingDialog.4"));
		chkItemName.addActionListener(e -> doSortByItemName());

		chkCountVarianceLow = new JCheckBox(Messages.getString("StockCountReportSortingDialog.5"));
		chkCountVarianceLow.addActionListener(e -> doSortByCountVarianceLow());
		chkCountVarianceHigh = new JCheckBox(Messages.getString("StockCountReportSortingDialog.6"));
		chkCountVarianceHigh.addActionListener(e -> doSortByCountVarianceHigh());
		chkCostVarianceLow = new JCheckBox(Messages.getString("StockCountReportSortingDialog.18"));
		chkCostVarianceLow.addActionListener(e -> doSortByCostVarianceLow());
		chkCostVarianceHigh = new JCheckBox(Messages.getString("StockCountReportSortingDialog.19"));
		chkCostVarianceHigh.addActionListener(e -> doSortByCostVarianceHigh());

		tfRefNumber = new JTextField(15);
		tfRefNumber.setEditable(false);
		tfRefNumber.setEnabled(false);

		sortingPanel.add(stockInfoLabel);
		sortingPanel.add(tfRefNumber, "left,wrap");
		sortingPanel.add(sortLabel, "right");
		// "split 3" packs SKU, item name and count-variance-low into one cell of the second
		// column, and "wrap" ends that row.
		sortingPanel.add(chkSku, "split 3");
		sortingPanel.add(chkItemName);
		sortingPanel.add(chkCountVarianceLow, "wrap");
		// "skip 1" leaves the label column empty, so this row lines up under the checkboxes above
		// it.
		sortingPanel.add(chkCountVarianceHigh, "skip 1,split 2");
		sortingPanel.add(chkCostVarianceHigh, "wrap");
		sortingPanel.add(chkCostVarianceLow, "skip 1");


		JPanel columnPanel = new JPanel(new MigLayout("", "[][]", ""));
		JLabel columnsLabel = new JLabel(Messages.getString("StockCountReportSortingDialog.7"));
		chkColumnSku = new JCheckBox(Messages.getString("StockCountReportSortingDialog.8"));
		chkColumnItemName = new JCheckBox(Messages.getString("StockCountReportSortingDialog.9"));
		chkColumnLocation = new JCheckBox(Messages.getString("StockCountReportSortingDialog.10"));
		chkColumnUnit = new JCheckBox(Messages.getString("StockCountReportSortingDialog.11"));
		chkColumnOnHand = new JCheckBox(Messages.getString("StockCountReportSortingDialog.12"));

		chkColumnCounted = new JCheckBox(Messages.getString("StockCountReportSortingDialog.13"));
		chkColumnCountedVariance = new JCheckBox(Messages.getString("StockCountReportSortingDialog.14"));
		chkColumnCost = new JCheckBox(Messages.getString("StockCountReportSortingDialog.15"));
		chkColumnCostVariance = new JCheckBox(Messages.getString("StockCountReportSortingDialog.16"));

		// Every column starts selected, so the full report is produced unless the user unticks
		// some.
		chkColumnSku.setSelected(true);
		chkColumnItemName.setSelected(true);
		chkColumnLocation.setSelected(true);
		chkColumnUnit.setSelected(true);
		chkColumnOnHand.setSelected(true);
		chkColumnCounted.setSelected(true);
		chkColumnCountedVariance.setSelected(true);
		chkColumnCost.setSelected(true);
		chkColumnCostVariance.setSelected(true);

		columnPanel.add(columnsLabel, " gapx 50,right");
		columnPanel.add(chkColumnSku, "split 5");
		columnPanel.add(chkColumnItemName);
		columnPanel.add(chkColumnLocation);
		columnPanel.add(chkColumnUnit);
		columnPanel.add(chkColumnOnHand, "wrap");
		// As in the sorting panel, the second row skips the label column and splits its cell four
		// ways.
		columnPanel.add(chkColumnCounted, "skip 1,split 4");
		columnPanel.add(chkColumnCountedVariance);
		columnPanel.add(chkColumnCost);
		columnPanel.add(chkColumnCostVariance);

		JPanel groupPanel = new JPanel(new MigLayout("", "[][]", ""));
		JLabel groupLabel = new JLabel(Messages.getString("StockCountReportSortingDialog.20")+":");
		chkPosCategory = new JCheckBox(Messages.getString("StockCountReportSortingDialog.21"));
		chkPosGroup = new JCheckBox(Messages.getString("StockCountReportSortingDialog.22"));
		
		JPanel filterPanel = new JPanel(new MigLayout("", "[][]", ""));
		JLabel filterLabel = new JLabel(Messages.getString("StockCountReportSortingDialog.23"));
		chkExcludeZeroCounts = new JCheckBox(Messages.getString("StockCountReportSortingDialog.24"));
		filterPanel.add(filterLabel, " gapx 50,right");
		filterPanel.add(chkExcludeZeroCounts);
		
		groupPanel.add(groupLabel, "gapx 48,right");
		groupPanel.add(chkPosCategory);
		groupPanel.add(chkPosGroup);
		
		// The panels stack top to bottom in this order: sorting, filter, columns, grouping.
		mainPanel.add(sortingPanel, "wrap");
		mainPanel.add(filterPanel, "wrap");
		mainPanel.add(columnPanel, "wrap");
		mainPanel.add(groupPanel);

		JPanel contentPanel = getContentPanel();
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.add(mainPanel);

	}



	/**
	 * Each sort handler acts only when its own box has just become selected, and then clears the
	 * other five. For example, ticking SKU and then cost-variance-high leaves only
	 * cost-variance-high set. Unticking a box clears nothing and selects nothing, so the dialog
	 * can end with no sort box selected.
	 */
	private void doSortByCostVarianceHigh() {
		if(chkCostVarianceHigh.isSelected()) {
			chkSku.setSelected(false);
			chkItemName.setSelected(false);
			chkCountVarianceLow.setSelected(false);
			chkCountVarianceHigh.setSelected(false);
			chkCostVarianceLow.setSelected(false);
		}
	}

	private void doSortByCostVarianceLow() {
		if(chkCostVarianceLow.isSelected()) {
			chkSku.setSelected(false);
			chkItemName.setSelected(false);
			chkCountVarianceLow.setSelected(false);
			chkCountVarianceHigh.setSelected(false);
			chkCostVarianceHigh.setSelected(false);
		}
	}

	private void doSortBySku() {
		if(chkSku.isSelected()) {
			chkItemName.setSelected(false);
			chkCountVarianceLow.setSelected(false);
			chkCountVarianceHigh.setSelected(false);
			chkCostVarianceHigh.setSelected(false);
			chkCostVarianceLow.setSelected(false);
		}
	}

	private void doSortByItemName() {
		if(chkItemName.isSelected()) {
			chkSku.setSelected(false);
			chkCountVarianceLow.setSelected(false);
			chkCountVarianceHigh.setSelected(false);
			chkCostVarianceHigh.setSelected(false);
			chkCostVarianceLow.setSelected(false);
		}
	}

	private void doSortByCountVarianceLow() {
		if(chkCountVarianceLow.isSelected()) {
			chkSku.setSelected(false);
			chkItemName.setSelected(false);
			chkCountVarianceHigh.setSelected(false);
			chkCostVarianceHigh.setSelected(false);
			chkCostVarianceLow.setSelected(false);
		}
	}

	private void doSortByCountVarianceHigh() {
		if(chkCountVarianceHigh.isSelected()) {
			chkSku.setSelected(false);
			chkItemName.setSelected(false);
			chkCountVarianceLow.setSelected(false);
			chkCostVarianceHigh.setSelected(false);
			chkCostVarianceLow.setSelected(false);
		}
	}

	/**
	 * Called once, from the constructor.
	 */
	private void updateView() {
		tfRefNumber.setText(stockCount.getRefNumber());
	}

	/**
	 * Records every option before validating. If validation fails or the report throws, the dialog
	 * stays open, and the next OK rewrites the map from the current checkbox states.
	 */
	@Override
	public void doOk() {
		try {
			sortingMap.put("sortSku", chkSku.isSelected()); //$NON-NLS-1$
			sortingMap.put("itemName", chkItemName.isSelected()); //$NON-NLS-1$
			sortingMap.put("countVarianceLow", chkCountVarianceLow.isSelected()); //$NON-NLS-1$
			sortingMap.put("countVarianceHigh", chkCountVarianceHigh.isSelected()); //$NON-NLS-1$		
			sortingMap.put("costVarianceHigh", chkCostVarianceHigh.isSelected()); //$NON-NLS-1$
			sortingMap.put("costVarianceLow", chkCostVarianceLow.isSelected()); //$NON-NLS-1$
			sortingMap.put("excludeZeroCount", chkExcludeZeroCounts.isSelected()); //$NON-NLS-1$
			
			//Columns to include in the dynamic jasper report.
			sortingMap.put(StockCountItem.PROP_SKU, chkColumnSku.isSelected());
			sortingMap.put(StockCountItem.PROP_NAME, chkColumnItemName.isSelected());
			sortingMap.put(StockCountItem.PROP_INVENTORY_LOCATION, chkColumnLocation.isSelected());
			sortingMap.put(StockCountItem.PROP_UNIT, chkColumnUnit.isSelected());
			sortingMap.put(StockCountItem.PROP_UNIT_ON_HAND, chkColumnOnHand.isSelected());
			sortingMap.put(StockCountItem.PROP_ACTUAL_UNIT, chkColumnCounted.isSelected());
			// The variance columns use literal keys rather than StockCountItem constants.
			sortingMap.put("countVariance", chkColumnCountedVariance.isSelected());
			sortingMap.put(StockCountItem.PROP_COST, chkColumnCost.isSelected());
			sortingMap.put("costVariance", chkColumnCostVariance.isSelected());
			sortingMap.put("posGroup", chkPosGroup.isSelected());
			sortingMap.put("posCategory", chkPosCategory.isSelected());
			
			// At least one of the SKU or item-name columns must be included. When both are
			// unticked, an error is shown and nothing is built or disposed.
			if(!chkColumnSku.isSelected() && !chkColumnItemName.isSelected()) {
				POSMessageDialog.showError(Messages.getString("StockCountReportSortingDialog.17"));
				return;
			}
			
			createStockCountReport();
			
			// Runs only after the report dialog has been opened without throwing.
			dispose();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			POSMessageDialog.showError(e.getMessage());
		}
	}

	/**
	 * Builds the report from stockCount and whatever sortingMap holds at the time of the call, so
	 * calling this before doOk passes an empty map. Exceptions are not handled here; they
	 * propagate to the caller.
	 */
	public void createStockCountReport() throws Exception {
		JPanel reportViewPanel = new JPanel(new BorderLayout());
		JasperPrint stockCountReportParameters = StockCountDynamicReport.populateStockCountReportParameters(stockCount,
				sortingMap);

		// The same JasperPrint backs two views: this viewer, and the TicketReceiptView below.
		JRViewer viewer = ReportUtil.getCustomJRViewer(stockCountReportParameters);

		TicketReceiptView receiptView = new TicketReceiptView(stockCountReportParameters);
		// Zoom factor 1.1 enlarges the receipt-style rendering slightly.
		receiptView.setZoom(1.1f);
		reportViewPanel.add(receiptView.getReportPanel());

		reportViewPanel.revalidate();
		reportViewPanel.repaint();

		// Acts only as a viewer. Its OK action does nothing, and its OK button is hidden below, so
		// it is left through cancel or close.
		OkCancelOptionDialog dialog = new OkCancelOptionDialog() {
			@Override
			public void doOk() {

			}
		};
		// Frees the viewer dialog's resources when it is closed.
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		dialog.setTitle(AppProperties.getAppName());
		dialog.setCaption(InvMessages.getString("StockCountReport.28"));

		// The JRViewer goes into the dialog's content pane, while the scrollable receipt panel
		// goes into the dialog's own content panel.
		dialog.getContentPane().add(viewer);

		dialog.getContentPanel().add(new JScrollPane(reportViewPanel));
		dialog.setOkButtonVisible(false);

		// Opened last, after both views and the caption are in place.
		dialog.openFullScreen();
	}
}
