/*
 * Swing panel where the user picks a category, a group and a month, then presses Go to see an
 * inventory average-unit-cost report. Go loads that month's transactions for the chosen group.
 * showReport then stamps each transaction with the opening quantity, unit cost and total found for
 * its item over the previous month. The report template is filled with store details, header
 * totals and an InventoryAverageCostUnitReportModel as its data source, and the viewer replaces
 * whatever the report panel held. Choosing a category refills the group list with that category's
 * groups.
 */
package com.pelbeno.inventory.report;

import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportUtil;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JRViewer;

import org.jdesktop.swingx.JXDatePicker;

public class InventoryAverageUnitCostReportView extends TransparentPanel {
	private JButton goButton;
	private JXDatePicker monthPicker;
	private JXDatePicker endDatePicker;
	private JPanel reportPanel;
	private JPanel filterPanel;
	private JComboBox spareComboBox;
	private JComboBox groupComboBox;
	private JComboBox categoryComboBox;
	private List<MenuGroup> allGroups;

	public InventoryAverageUnitCostReportView() {
		initComponents();

		List terminalList = new TerminalDAO().findAll();
		terminalList.add(0, POSConstants.ALL);
		setLayout(new BorderLayout());
		// Only the filter panel is added here; the report panel sits inside it, below the filter
		// controls.
		add(filterPanel);

		goButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InventoryTransactionDAO dao = new InventoryTransactionDAO();

				// The first combo entry is a message string rather than a MenuCategory, so
				// selecting it leaves the category null, which means all categories.
				Object selectedCategory = categoryComboBox.getSelectedItem();
				MenuCategory category = null;
				if (selectedCategory instanceof MenuCategory) {
					category = (MenuCategory) selectedCategory;
				}

				Object selectedGroup = groupComboBox.getSelectedItem();
				MenuGroup group = null;
				if (selectedGroup instanceof MenuGroup) {
					group = (MenuGroup) selectedGroup;
				}

				// Only the group and the month bound the query, and the category is used just in
				// the report title; the month runs from its start to its end.
				List<InventoryTransaction> results = dao.findTransactionsForAvgCosting(group, DateUtil.startOfMonth(monthPicker.getDate()), DateUtil.endOfMonth(monthPicker
						.getDate()));

				String categoryName = "All";
				String groupName = "All";
				if (category != null) {
					categoryName = category.getName();
				}
				if (group != null) {
					groupName = group.getName();
				}

				// The second argument becomes the report's group parameter, for example "
				// Category: All; Group: Drinks;".
				showReport(results, " Category: " + categoryName + "; Group: " + groupName + ";");
			}
		});
	}

	private void showReport(List<InventoryTransaction> results, String groupName) {
		// Collects the distinct menu items so that each item's opening balance is looked up once.
		try{ Set<MenuItem> MenuItems = new HashSet<MenuItem>();
		for (InventoryTransaction transaction : results) {
			MenuItems.add(transaction.getMenuItem());
		}
		
		Date date1 = monthPicker.getDate();
		Calendar cal=Calendar.getInstance();
		cal.setTime(date1);
		// Opening balances cover the whole month before the selected one: for a date in March, the
		// range is all of February.
		cal.add(Calendar.MONTH, -1);
		Date date2 = cal.getTime();
		Date openingStartDate = DateUtil.startOfMonth(date2);
		Date openingEndDate = DateUtil.endOfMonth(date2);
			for (MenuItem MenuItem : MenuItems) {
				InventoryTransaction openingBalanceTxn= InventoryTransactionDAO.getInstance().findOpeningBalance(MenuItem, openingStartDate, openingEndDate);
				for (InventoryTransaction transaction : results) {
					// Matches by reference, so only transactions holding the same MenuItem object
					// as the set entry receive the values; findOpeningBalance must return a
					// transaction for every item, since its fields are read without a null check.
					if(transaction.getMenuItem() == MenuItem){
						transaction.setOpeningCost(openingBalanceTxn.getUnitCost());
						transaction.setOpeningQty(openingBalanceTxn.getQuantity());
						transaction.setOpeningTotalCost(openingBalanceTxn.getTotal());
					}
				}
			}
			
			// The template file name is chosen for the configured paper size.
			JasperReport report = ReportParser.getReport("/reports/" + PaperSize.getReportNameAccording2Size("inventoryAverageUnitCost") + ".jasper");

			HashMap parameterMap = new HashMap();
			ReportUtil.populateRestaurantProperties(parameterMap);

			parameterMap.put("DateRange", InvMessages.getString("IVCRV.7") + DateUtil.getOnlyFormattedDate(new Date()));
			parameterMap.put("group", groupName);

			Store store = Application.getInstance().getStore();
			parameterMap.put("companyName", store.getName());
			parameterMap.put("address", store.getAddressLine1());
			parameterMap.put("city", store.getAddressLine2());
			parameterMap.put("address3", store.getAddressLine3());
			parameterMap.put("phone", store.getTelephone());

			InventoryAverageCostUnitReportModel model = new InventoryAverageCostUnitReportModel();

			// An empty result clears the report panel and shows a message instead of an empty
			// report.
			if (results != null && results.size() > 0) {
				// setItems and setQuantity compute the totals as they set the rows, so they have to
				// come first.
				model.setItems(results);
				model.setQuantity(results);
				// The totals go into the report parameters as strings.
				parameterMap.put("totalExpenses", String.valueOf(model.getTotalAmount()));
				parameterMap.put("totalQuantity", String.valueOf(model.getTotalQuantity()));

				JasperPrint print = JasperFillManager.fillReport(report, parameterMap, new JRTableModelDataSource(model));

				JRViewer viewer = new JRViewer(print);

				// Removing the old content and revalidating makes the new viewer lay out and
				// appear in the panel.
				reportPanel.removeAll();
				reportPanel.add(viewer);
				reportPanel.revalidate();
			} else {
				reportPanel.removeAll();
				POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVCRV.13"));
			}
		} catch (JRException e) {
			e.printStackTrace();
		}
	}

	private void initComponents() {
		filterPanel = new JPanel();
		// hidemode 3 gives hidden components no space, and the growing third row holds the report
		// panel.
		filterPanel.setLayout(new MigLayout("fill,hidemode 3", "", "[][][grow]"));

		JLabel lblMonth = new JLabel(POSConstants.MONTH + ":");
		// The picker starts on the current month; only its month matters, because Go takes that
		// month's start and end.
		monthPicker = UiUtil.getCurrentMonthStart();

		goButton = new JButton();
		goButton.setPreferredSize(PosUIManager.getSize(100, 0));
		goButton.setText(POSConstants.GO);

		JLabel categorylbl = new JLabel(InvMessages.getString("IVCRV.20"));

		categoryComboBox = new JComboBox();
		categoryComboBox.addItem(InvMessages.getString("IVCRV.21"));

		List<MenuCategory> categories = MenuCategoryDAO.getInstance().findAll();
		for (MenuCategory category : categories) {
			categoryComboBox.addItem(category);
		}
		
		// Fires on both deselection and selection, rebuilding the group list each time; a category
		// shows only its own groups with no all entry, while the all entry restores the full list
		// loaded at startup.
		categoryComboBox.addItemListener(new ItemListener() {	
			@Override
			public void itemStateChanged(ItemEvent e) {
				Object object = categoryComboBox.getSelectedItem();
				if(object instanceof MenuCategory){
					MenuCategory cat = (MenuCategory) object;
					List<MenuGroup> groups = MenuGroupDAO.getInstance().findByParent(cat);
					groupComboBox.removeAllItems();
					for (MenuGroup category : groups) {
						groupComboBox.addItem(category);
					}
				}else{
					groupComboBox.removeAllItems();
					groupComboBox.addItem(InvMessages.getString("IVCRV.21"));
					for (MenuGroup group : allGroups) {
						groupComboBox.addItem(group);
					}
				}
			}
		});

		JLabel grpLbl = new JLabel(InvMessages.getString("IVCRV.23"));

		groupComboBox = new JComboBox();
		groupComboBox.addItem(InvMessages.getString("IVCRV.21"));

		allGroups = MenuGroupDAO.getInstance().findAll();
		for (MenuGroup group : allGroups) {
			groupComboBox.addItem(group);
		}

		JSeparator separator1 = new JSeparator();

		reportPanel = new JPanel();
		reportPanel.setLayout(new BorderLayout(0, 0));

		// split 9 lays the filter controls side by side in one cell, and newline then starts the
		// separator row and the report row.
		filterPanel.add(categorylbl, "split 9");
		filterPanel.add(categoryComboBox, "gapright 20");

		filterPanel.add(grpLbl);
		filterPanel.add(groupComboBox, "gapright 20");

		filterPanel.add(lblMonth);
		filterPanel.add(monthPicker, "gapright 20");

		filterPanel.add(goButton);
		filterPanel.add(separator1, "newline,growx");
		filterPanel.add(reportPanel, "newline,grow,span");
	}

	/**
	 * Returns the filter panel, which contains every other component of this view.
	 */
	public JComponent $$$getRootComponent$$$() {
		return filterPanel;
	}
}
