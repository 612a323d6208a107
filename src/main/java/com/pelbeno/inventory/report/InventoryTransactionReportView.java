/*
 * Builds an inventory transaction report screen: a filter row (search text, transaction types,
 * category, group, date range, a grouping checkbox) above a panel that shows the filled Jasper
 * report. The constructor builds the controls through initComponents and wires the Go button;
 * pressing Enter in the search field also runs generateReport. generateReport widens the picked
 * dates to whole days, turns the combo selections into DAO arguments and report header text, and
 * loads the template through ReportParser. It then fills the template from an
 * InventoryTransactionReportModel and swaps a JRViewer into reportPanel. The category combo's
 * listener rebuilds the group combo, so the group choices always follow the selected category.
 */
package com.pelbeno.inventory.report;

import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReportUtil;
import com.telvelix.swing.MultiSelectComboBox;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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

public class InventoryTransactionReportView extends TransparentPanel {
	private JButton goButton;
	private JXDatePicker startDatePicker;
	private JXDatePicker endDatePicker;
	private JPanel reportPanel;
	private JPanel rootPanel;
	private JComboBox groupComboBox;
	private JComboBox categoryComboBox;
	/**
	 * Every menu group, loaded once in initComponents and reused to refill the group combo when
	 * the category goes back to its placeholder entry.
	 */
	private List<MenuGroup> allGroups;
	private JTextField searchField;
	private JCheckBox groupCheckBox;
	private MultiSelectComboBox<InventoryTransactionType> transactionTypeComboBox;

	public InventoryTransactionReportView() {
		initComponents();

		TerminalDAO dao = new TerminalDAO();
		List terminals = dao.findAll();
		terminals.add(0, POSConstants.ALL);

		setLayout(new BorderLayout());
		add(rootPanel);

		goButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generateReport();
			}
		});
	}

	/**
	 * Reads all filters at the moment it is called, so Go and Enter in the search field produce
	 * the same report for the same inputs.
	 */
	private void generateReport() {
		Date start = startDatePicker.getDate();
		Date end = endDatePicker.getDate();

		if (start.after(end)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
			return;
		}

		// Widens the range to whole days: a start picked at 10:30 becomes 00:00:00 of that day,
		// and the end becomes 23:59:59 of its day. clear() first drops milliseconds and the time
		// zone offset fields left over from getInstance().
		Calendar cal = Calendar.getInstance();

		cal.clear();
		Calendar s = Calendar.getInstance();
		s.setTime(start);
		cal.set(Calendar.YEAR, s.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, s.get(Calendar.MONTH));
		cal.set(Calendar.DATE, s.get(Calendar.DATE));
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		start = cal.getTime();

		cal.clear();
		s.setTime(end);
		cal.set(Calendar.YEAR, s.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, s.get(Calendar.MONTH));
		cal.set(Calendar.DATE, s.get(Calendar.DATE));
		cal.set(Calendar.HOUR, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		end = cal.getTime();

		InventoryTransactionDAO dao = new InventoryTransactionDAO();

		List<InventoryTransactionType> selectedItems = transactionTypeComboBox.getSelectedItems();
		List<Integer> typeList = new ArrayList<>();
		// "All" is kept only when the combo returns null; a non-null list, even an empty one,
		// replaces it with the joined names, e.g. two selected types give "FIRST, SECOND".
		String transType = "All";

		if (selectedItems != null) {
			transType = "";
			Iterator<InventoryTransactionType> iterator = selectedItems.iterator();
			while (iterator.hasNext()) {
				InventoryTransactionType tr = iterator.next();
				typeList.add(tr.getType());
				transType += tr.name();
				if (iterator.hasNext()) {
					transType += ", ";
				}
			}
		}

		// The first entry of each combo is a placeholder String, so instanceof fails for it and
		// null is passed to the DAO and shown as "All" in the header.
		Object item = categoryComboBox.getSelectedItem();
		MenuCategory category = null;
		if (item instanceof MenuCategory) {
			category = (MenuCategory) item;
		}
		item = groupComboBox.getSelectedItem();
		MenuGroup group = null;
		if (item instanceof MenuGroup) {
			group = (MenuGroup) item;
		}

		List transactionList = dao.findTransactionsByType(searchField.getText(), typeList, group, category, start, end);

		String catgStr = "All";
		String groupStr = "All";
		if (category != null) {
			catgStr = category.getName();
		}
		if (group != null) {
			groupStr = group.getName();
		}
		// With no category or group chosen and two types selected this gives "Transaction type:
		// FIRST, SECOND; Category: All; Group: All;".
		String groupStrFormatted = "Transaction type: " + transType + "; Category: " + catgStr + "; Group: " + groupStr + ";";
		JasperReport jr;
		try {
			// The template name is picked by the configured paper size; ReportParser loads the
			// .jasper resource or, if it is absent, compiles the .jrxml of the same name.
			jr = ReportParser.getReport("/reports/" + PaperSize.getReportNameAccording2Size("inventoryTransactionReport") + ".jasper");
			Map parametersMap = new HashMap();
			ReportUtil.populateRestaurantProperties(parametersMap);

			String stringDate = InvMessages.getString("IVTRV.11") + DateUtil.getOnlyFormattedDate(start) + InvMessages.getString("IVTRV.12") + DateUtil.getOnlyFormattedDate(end);

			parametersMap.put("DateRange", stringDate);
			parametersMap.put("group", groupStrFormatted);

			Store store = Application.getInstance().getStore();
			parametersMap.put("companyName", store.getName());
			parametersMap.put("address", store.getAddressLine1());
			parametersMap.put("city", store.getAddressLine2());
			parametersMap.put("address3", store.getAddressLine3());
			parametersMap.put("phone", store.getTelephone());
			parametersMap.put("currencySymbol", CurrencyUtil.getCurrencySymbolWithBracket());
			// Passes the checkbox state to the template, which decides how to use it.
			parametersMap.put("isGroup", groupCheckBox.isSelected());

			InventoryTransactionReportModel reportModel = new InventoryTransactionReportModel();

			// When the query finds no rows, the previous report is removed from the panel and a
			// message is shown instead of filling an empty report.
			if (transactionList != null && transactionList.size() > 0) {
				reportModel.setItems(transactionList);
				reportModel.setQuantity(transactionList);
				// setItems and setQuantity compute the totals as they set the rows, so they have to
				// come first.
				parametersMap.put("totalExpenses", String.valueOf(reportModel.getTotalAmount()));
				parametersMap.put("totalQty", reportModel.getTotalQuantity());
				// The table model is the data source, so the template's fields must match the
				// model's column names.
				JRTableModelDataSource dataSource = new JRTableModelDataSource(reportModel);
				JasperPrint jasperPrint = JasperFillManager.fillReport(jr, parametersMap, dataSource);
				JRViewer jrv = new JRViewer(jasperPrint);
				reportPanel.removeAll();
				reportPanel.add(jrv);
				reportPanel.revalidate();
			} else {
				reportPanel.removeAll();
				POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVCRV.13"));
			}

		} catch (JRException e1) {
			// A failed load or fill is only printed; the panel keeps whatever it showed before.
			e1.printStackTrace();
		}

	}
	private void initComponents() {
		rootPanel = new JPanel();
		// The fourth row grows, so the report panel added last takes all the spare height.
		rootPanel.setLayout(new MigLayout("fillx,hidemode 3", "", "[][][][grow]"));

		JLabel transTypeLabel = new JLabel(InvMessages.getString("IVTRV.25"));
		transactionTypeComboBox = new MultiSelectComboBox<>();

		// Every enum constant is offered, in declaration order.
		InventoryTransactionType[] types = InventoryTransactionType.values();
		List<InventoryTransactionType> typesList = new ArrayList<>();

		for (int i = 0; i < types.length; i++) {
			InventoryTransactionType c = types[i];
			typesList.add(c);
		}
		transactionTypeComboBox.setItems(typesList);

		JLabel startDateLabel = new JLabel(POSConstants.FROM + ":");
		JLabel endDateLabel = new JLabel(POSConstants.TO + ":");
		startDatePicker = UiUtil.getCurrentMonthStart();
		endDatePicker = UiUtil.getCurrentMonthEnd();
		goButton = new JButton();

		goButton.setPreferredSize(PosUIManager.getSize(100, 0));

		goButton.setText(POSConstants.GO);

		JLabel categoryLabel = new JLabel(InvMessages.getString("IVCRV.20"));
		// The placeholder is added before the listener, so filling the combo fires no rebuild
		// while groupComboBox is still null.
		categoryComboBox = new JComboBox();
		categoryComboBox.addItem(InvMessages.getString("IVCRV.21"));
		List<MenuCategory> allCategories = MenuCategoryDAO.getInstance().findAll();
		for (MenuCategory category : allCategories) {
			categoryComboBox.addItem(category);
		}
		// The listener uses groupComboBox and allGroups, which are assigned further down; this
		// works because it only runs on later user changes.
		categoryComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				Object item = categoryComboBox.getSelectedItem();
				if (item instanceof MenuCategory) {
					MenuCategory selectedCategory = (MenuCategory) item;
					// A chosen category limits the group list to its child groups; the placeholder
					// restores the full cached list.
					List<MenuGroup> groups = MenuGroupDAO.getInstance().findByParent(selectedCategory);
					groupComboBox.removeAllItems();
					groupComboBox.addItem(InvMessages.getString("IVCRV.21"));
					for (MenuGroup group : groups) {
						groupComboBox.addItem(group);
					}
				} else {
					groupComboBox.removeAllItems();
					groupComboBox.addItem(InvMessages.getString("IVCRV.21"));
					for (MenuGroup group : allGroups) {
						groupComboBox.addItem(group);
					}
				}
			}
		});

		JLabel groupLabel = new JLabel(InvMessages.getString("IVCRV.23"));
		groupComboBox = new JComboBox();
		groupComboBox.addItem(InvMessages.getString("IVCRV.21"));
		allGroups = MenuGroupDAO.getInstance().findAll();
		for (MenuGroup group : allGroups) {
			groupComboBox.addItem(group);
		}

		JLabel searchLabel = new JLabel(InvMessages.getString("IVTRV.34"));
		searchField = new JTextField();
		// Enter in the search field runs the report directly, the same as pressing Go.
		searchField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				generateReport();
			}
		});
		groupCheckBox = new JCheckBox(InvMessages.getString("IVTRV.35"));

		JSeparator separator = new JSeparator();

		reportPanel = new JPanel();
		reportPanel.setLayout(new BorderLayout(0, 0));

		// "split 12" puts the first twelve components (search through end date) into one cell, and
		// "wrap" after the end date picker closes that row.
		rootPanel.add(searchLabel, "split 12");
		rootPanel.add(searchField, "growx, w 200!");

		rootPanel.add(transTypeLabel, "");
		rootPanel.add(this.transactionTypeComboBox);

		rootPanel.add(categoryLabel);
		rootPanel.add(categoryComboBox);
		rootPanel.add(groupLabel);
		rootPanel.add(groupComboBox);
		rootPanel.add(startDateLabel);
		rootPanel.add(startDatePicker);
		rootPanel.add(endDateLabel);
		rootPanel.add(endDatePicker, "wrap");
		// The checkbox and Go button share the second row; the separator and report panel then
		// take a full-width row each.
		rootPanel.add(groupCheckBox, "split 2");
		rootPanel.add(goButton);
		rootPanel.add(separator, "newline,growx,span");
		rootPanel.add(reportPanel, "newline,grow,span");
	}

	/**
	 * Returns the panel holding every control, the same one the constructor adds to this view.
	 */
	public JComponent $$$getRootComponent$$$() {
		return rootPanel;
	}
}
