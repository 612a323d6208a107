/*
 * Lets users browse inventory vendors in a paged, name-filtered list beside an entry form for the
 * selected vendor. The constructor builds a one-column table model with twenty rows per page. It
 * then places the search panel, table and pagination bar on the west, and the inherited bean panel
 * in the centre. Every search path (typing, Enter, the search button) reloads from the first row,
 * while Previous and Next reload at the model's neighbouring row index. Each reload updates the
 * "Showing x to y of z" label and the enabled state of both buttons.
 */
package com.ralvelor.inventory.ui;

import com.pelbeno.inventory.ui.InventoryVendorEntryForm;

import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;
import com.ralvelor.inventory.dao.InventoryDAO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class InventoryVendorsBrowser extends ModelBrowser<InventoryVendor>{
	/**
	 * Filled by displayVendor through InventoryDAO.loadVendors, and read back afterwards for the
	 * paging label and button states.
	 */
	private BeanTableModel<InventoryVendor> tableModel = new BeanTableModel<InventoryVendor>(InventoryVendor.class);
	private JButton btnNext;
	private JLabel lblTextDisplay;
	private JButton btnPrev;
	private JTextField tfName;
	
	public InventoryVendorsBrowser() {
		// The entry form starts with a fresh, empty vendor.
		super(new InventoryVendorEntryForm(new InventoryVendor()), new BorderLayout(5,5));
		
		tableModel.addColumn(InvMessages.getString("IVVB.0"), InventoryVendor.PROP_NAME);
		tableModel.setPageSize(20);
		
		init(tableModel);

		JScrollPane pane = new JScrollPane(browserTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		browserPanel.add(pane);
		beanPanel.setBorder(BorderFactory.createTitledBorder(InvMessages.getString("IVVB.1")));
		
		JPanel vendorListPanel = new JPanel(new BorderLayout());
		vendorListPanel.setBorder(BorderFactory.createTitledBorder(InvMessages.getString("IVVB.2")));
		vendorListPanel.add(buildSearchPanel(),BorderLayout.NORTH);
		vendorListPanel.add(browserPanel,BorderLayout.CENTER);
		vendorListPanel.add(builPaginationPanel(),BorderLayout.SOUTH);
		
		add(vendorListPanel,BorderLayout.WEST);
		add(beanPanel);
		refreshTable();
		// displayVendor must run after buildSearchPanel and builPaginationPanel, because it reads
		// tfName and updates lblTextDisplay, btnPrev and btnNext, which only exist once those
		// builders have run.
		displayVendor();
	}
	
	/**
	 * Builds the bar under the list: a status label plus Previous/Next buttons that reload the
	 * page at the model's previous or next row index, with any failure shown in an error dialog.
	 */
	private JPanel builPaginationPanel() {
		JPanel panel = new JPanel();
		btnPrev = new JButton(InvMessages.getString("IVVB.3"));
		btnPrev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					displayVendor(tableModel.getPreviousRowIndex());
				} catch (Exception exception) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(),
							exception.getMessage());
				}
			}
		});
		btnNext = new JButton(InvMessages.getString("IVVB.4"));
		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					displayVendor(tableModel.getNextRowIndex());
				} catch (Exception exception) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(),
							exception.getMessage());
				}
			}
		});
		lblTextDisplay = new JLabel();
		panel.add(lblTextDisplay);
		panel.add(btnPrev);
		panel.add(btnNext);
		return panel;
	}

	private JPanel buildSearchPanel() {
		JLabel lblName = new JLabel(InvMessages.getString("IVVB.5"));
		tfName = new JTextField();
		
		// Search runs on key release, on Enter in the field and on the button; all three call
		// displayVendor() and so restart at row 0.
		tfName.addKeyListener(typeListener());
		// bind enter button to search action
		tfName.addActionListener(pressEnter());
		
		JButton searchButton = new JButton(InvMessages.getString("IVIS.22"));
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					displayVendor();
				} catch (Exception exception) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(),
							exception.getMessage());
				}
			}
		});
		
		JPanel searchPanel = new JPanel(new MigLayout("fill"));
		searchPanel.setBorder(BorderFactory.createTitledBorder(InvMessages.getString("IVVB.8")));

		searchPanel.add(lblName, "align label,split 3");
		searchPanel.add(tfName, "grow");
		searchPanel.add(searchButton);
		return searchPanel;
	}

	/* Search action for the enter key in the name field */
	private Action pressEnter() {
		Action action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					displayVendor();
				} catch (Exception exception) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(),
							exception.getMessage());
				}
			}
		};
		return action;
	}
	
	/* Performs search after typing in textfield automatically */
	private KeyAdapter typeListener() {
		return new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				String searchItem = tfName.getText();
				// Auto-search fires only when the text is longer than three characters, so typing
				// "abc" does nothing while "abcd" reloads; shorter filters still work through
				// Enter or the search button.
				if (StringUtils.isNotEmpty(searchItem) && searchItem.length() > 3) {
					try {
						displayVendor();
					} catch (Exception exception) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(),
								exception.getMessage());
					}
				}
			}
		};
	}

	/**
	 * Restarts the listing at row 0, so a new filter never keeps the page offset of the previous
	 * one.
	 */
	private void displayVendor() {
		displayVendor(0);
	}
	
	private void displayVendor(int rowIndex){
		// The row index is set before the load, and the label and buttons are read from the model
		// only after it.
		tableModel.setCurrentRowIndex(rowIndex);
		String txName = tfName.getText();
		InventoryDAO.getInstance().loadVendors(tableModel, txName);
		
		int startNumber = tableModel.getCurrentRowIndex() + 1;
		int endNumber = tableModel.getNextRowIndex();
		int totalNumber = tableModel.getNumRows();
		
		// With the current index at 0, a next index of 20 and 7 matching rows, endNumber is capped
		// from 20 to 7, so the label reads "Showing 1 to 7 of 7".
		if(endNumber > totalNumber)
			endNumber = totalNumber;
			
		String text = "<html><center>"+String.format("Showing %s to %s of %s", startNumber,endNumber, totalNumber+"</center></html>");
		lblTextDisplay.setText(text);
		btnPrev.setEnabled(tableModel.hasPrevious());
		btnNext.setEnabled(tableModel.hasNext());
	}
	
	/**
	 * Loads every vendor, without the name filter, into the table attached to browserTable, and
	 * sets the name column to the size PosUIManager gives for 300. All rows are removed first, so
	 * repeated calls never duplicate entries.
	 */
	@Override
	public void refreshTable() {
		List<InventoryVendor> vendors =  InventoryVendorDAO.getInstance().findAll();
		BeanTableModel<InventoryVendor> tableModel = (BeanTableModel<InventoryVendor>) browserTable.getModel();
		browserTable.getColumn(0).setPreferredWidth(PosUIManager.getSize(300));
		
		tableModel.removeAll();
		tableModel.addRows(vendors);
	}
}
