/*
 * Builds a Swing panel for the on-hand inventory report: a filter bar (SKU text, location, menu
 * group, sort order, as-of date and an optional grouping checkbox) sits above a panel that shows a
 * filled JasperReports viewer. Pressing Enter in the SKU field or clicking Go runs generateReport.
 * That method reads the filters, fetches rows from ReportDAO, sorts and prunes them, and wraps
 * them in an InventoryOnHandReportModel for showReport. The combo boxes must be created by
 * initComponents before loadComboData fills them, and the constructor's call order ensures this.
 */
package com.pelbeno.inventory.report;

import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.report.dao.ReportDAO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JRViewer;

import org.jdesktop.swingx.JXDatePicker;

public class InventoryOnHandReportView extends TransparentPanel {
	private JTextField searchField;
	private JComboBox<Object> groupComboBox;
	private JComboBox<Object> sortComboBox;
	private JComboBox<Object> locationComboBox;
	private JXDatePicker datePicker = new JXDatePicker();
	private JCheckBox groupCheckBox;
	private JPanel reportPanel;
	/**
	 * Fixed at construction; it decides both whether the grouping checkbox is laid out and which
	 * report template showReport loads.
	 */
	private boolean showGroupOption;

	public InventoryOnHandReportView() {
		this(true);
	}

	public InventoryOnHandReportView(boolean showGroupOption) {
		this.showGroupOption = showGroupOption;
		initComponents();
		loadComboData();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		// Two auto-sized rows hold the filter bar and the separator, and a third, growing row
		// gives the report viewer the remaining height.
		topPanel.setLayout(new MigLayout("fill,hidemode 3", "", "[][][grow]"));

		this.add(topPanel);

		groupCheckBox = new JCheckBox(InvMessages.getString("IVOHRV.3"));
		JButton btnGo = new JButton();
		btnGo.setPreferredSize(PosUIManager.getSize(100, 0));
		btnGo.setText(POSConstants.GO);

		JLabel lblSku = new JLabel(InvMessages.getString("IVOHRV.4"));
		searchField = new JTextField();
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generateReport();
			}
		});
		
		JLabel lblLocation = new JLabel(InvMessages.getString("IVOHRV.5"));
		locationComboBox = new JComboBox<>();
		// Index 0 is a plain message string, not an InventoryLocation, so selecting it makes
		// generateReport pass a null location, meaning no location filter.
		locationComboBox.addItem(InvMessages.getString("IVCRV.21"));

		JLabel lblGroup = new JLabel(InvMessages.getString("IVCRV.23"));
		groupComboBox = new JComboBox<Object>();
		// As with locations, the string at index 0 makes generateReport pass a null group.
		groupComboBox.addItem(InvMessages.getString("IVCRV.21"));

		sortComboBox = new JComboBox<>();
		sortComboBox.addItem(POSConstants.NAME);
		// Index 1 is the SKU option; sortRows tests the selected index, not the label, so the
		// order of these two items matters.
		sortComboBox.addItem(MenuItem.PROP_SKU.toUpperCase());
		sortComboBox.setSelectedIndex(0);

		JSeparator separator = new JSeparator();

		reportPanel = new JPanel();
		reportPanel.setLayout(new BorderLayout(0, 0));

		// Defaults the as-of date to today; it is sent to ReportDAO and printed as the report's
		// date parameter.
		datePicker.setDate(new Date());

		btnGo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generateReport();
			}
		});

		topPanel.add(lblSku, "split ");
		topPanel.add(searchField, "grow, gapright 20, w 200!");
		
		topPanel.add(lblLocation, "");
		topPanel.add(locationComboBox, "gapright 20");

		topPanel.add(lblGroup);
		topPanel.add(groupComboBox, "gapright 20");

		topPanel.add(sortComboBox);		
		topPanel.add(new JLabel(InvMessages.getString("IVOHRV.14")));
		topPanel.add(datePicker, "gapright 20");

		// When the checkbox is not laid out it stays unchecked, so rows are never group-sorted and
		// each row's group name is cleared.
		if (showGroupOption)
			topPanel.add(groupCheckBox);
		topPanel.add(btnGo);
		topPanel.add(separator, "newline,growx, span");
		topPanel.add(reportPanel, "newline,grow,span");

		this.add(topPanel);
	}

	private void loadComboData() {
		// Runs only from the constructor, so locations or groups added later appear only in a
		// newly built view.
		List<InventoryLocation> locations = InventoryLocationDAO.getInstance().findAll();
		for (InventoryLocation location : locations) {
			locationComboBox.addItem(location);
		}

		List<MenuGroup> menuGrouplist = MenuGroupDAO.getInstance().findAll();
		for (MenuGroup menuGroup : menuGrouplist) {
			groupComboBox.addItem(menuGroup);
		}
	}

	private void generateReport() {
		try {
			// The text is passed as is, even when empty; how it filters is up to ReportDAO.
			String sku = searchField.getText();
			Object location = locationComboBox.getSelectedItem();
			InventoryLocation inventoryLocation = null;
			if (location instanceof InventoryLocation)
				inventoryLocation = (InventoryLocation) location;
			
			Object group = groupComboBox.getSelectedItem();
			MenuGroup menuGroup = null;
			if (group instanceof MenuGroup)
				menuGroup = (MenuGroup) group;

			// The grouping flag goes to the DAO and also drives the grouped sort and the
			// group-name clearing below.
			List<InventoryStockData> list = new ReportDAO().getInventoryOnHandReportData(sku, inventoryLocation, menuGroup,
					datePicker.getDate(), groupCheckBox.isSelected());
			if (list != null) {
				// Sorting runs before group names are cleared; with grouping off the group pass is
				// skipped, so clearing cannot change the order.
				sortRows(list);
				Iterator<InventoryStockData> itr = list.iterator();
				while (itr.hasNext()) {
					InventoryStockData data = itr.next();
					// With grouping off the group name is blanked, so the template receives no
					// group value for any row.
					if (!groupCheckBox.isSelected()) {
						data.setMenuGroup(null);
					}
					// Rows with exactly zero on hand are dropped through the iterator, which
					// avoids a ConcurrentModificationException; negative quantities stay in the
					// report.
					if (data.getQuantityInHand() == 0.0)
						itr.remove();
				}
			}

			InventoryOnHandReportModel model = new InventoryOnHandReportModel();
			// If the DAO returned null, the model receives null rows.
			model.setRows(list);
			showReport(model, datePicker.getDate());
		} catch (Exception ex) {
			// Any failure, including a JRException from filling the report, is shown in an error
			// dialog over the focused window.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	private void sortRows(List<InventoryStockData> list) {
		// Index 1 sorts by SKU, where getSku turns null into an empty string so those rows come
		// first; any other index sorts by item name.
		if (sortComboBox.getSelectedIndex() == 1) {
			Collections.sort(list, new Comparator<InventoryStockData>() {
				@Override
				public int compare(InventoryStockData o1, InventoryStockData o2) {
					return o1.getSku().compareTo(o2.getSku());
				}
			});
		} else {
			Collections.sort(list, new Comparator<InventoryStockData>() {
				@Override
				public int compare(InventoryStockData o1, InventoryStockData o2) {
					return o1.getMenuItemName().compareTo(o2.getMenuItemName());
				}
			});
		}
		
		// Collections.sort is stable, so this second pass orders rows by group while keeping the
		// name or SKU order inside each group. For example, rows Soda/Drinks, Ale/Drinks and
		// Bun/Bakery sorted by name give Ale, Bun, Soda, and the group pass then gives Bun
		// (Bakery), Ale, Soda (Drinks).
		if (groupCheckBox.isSelected()) {
			Collections.sort(list, new Comparator<InventoryStockData>() {
				@Override
				public int compare(InventoryStockData o1, InventoryStockData o2) {
					// Rows with a null group are placed after all grouped rows.
					if (o1.getMenuGroup() != null && o2.getMenuGroup() != null)
						return o1.getMenuGroup().compareTo(o2.getMenuGroup());
					if (o1.getMenuGroup() != null)
						return -1;
					if (o2.getMenuGroup() != null)
						return 1;
					
					// Two ungrouped rows compare equal, so they keep their earlier relative order.
					return 0;
				}
			});
		}
	}

	private void showReport(InventoryOnHandReportModel model, Date reportDate) throws JRException {
		// The no-argument constructor (group option shown) loads the "WithGroup" variant, while
		// hiding the option loads the plain "inventoryOnHandReport".
		String reportName = showGroupOption ? "inventoryOnHandReportWithGroup" : "inventoryOnHandReport";
		// PaperSize maps the base name to the template for the configured paper size, and the
		// compiled .jasper file is loaded from the /reports/ path.
		JasperReport report = ReportParser
				.getReport("/reports/" + PaperSize.getReportNameAccording2Size(reportName) + ".jasper");

		Map<String, Object> params = new HashMap<String, Object>();
		Store store = Application.getInstance().getStore();
		params.put("companyName", store.getName());
		params.put("address", store.getAddressLine1());
		params.put("city", store.getAddressLine2());
		params.put("address3", store.getAddressLine3());
		params.put("phone", store.getTelephone());
		params.put("fax", store.getZipCode());
		params.put("email", store.getAddressLine3());
		// Tells the template whether the rows carry group names.
		params.put("isGroup", groupCheckBox.isSelected());
		params.put("currencySymbol", CurrencyUtil.getCurrencySymbolWithBracket());
		// reportDate is the time the report is generated, while date is the as-of date chosen in
		// the picker.
		params.put("reportDate", DateUtil.formatDateWithTime(new Date()));
		params.put("date", DateUtil.formatDate(reportDate));

		// Each model row becomes one record, and fields are matched by the model's column names.
		JasperPrint print = JasperFillManager.fillReport(report, params, new JRTableModelDataSource(model));
		// Clears the previous viewer so repeated runs replace the report instead of stacking a
		// second one; revalidate then lays out the new viewer.
		reportPanel.removeAll();
		reportPanel.add(new JRViewer(print));
		reportPanel.revalidate();
	}
}
