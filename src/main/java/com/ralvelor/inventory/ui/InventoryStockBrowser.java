/*
 * Shows inventory stock rows in a table and lets the user convert a selected row's quantity from
 * one unit to another. Rows come from InventoryStockDAO, filtered by the name text field and the
 * location combo; the constructor builds the search form before the first search because
 * searchItem reads both controls. Conversion follows this path: doConvertion picks the selected
 * row, loads its menu item, asks for a quantity through getConvertQuantity, then calls
 * InventoryTransactionDAO in a new Hibernate session and reloads the table through refresh when
 * the conversion reports success.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.WeightSelectionDialog;
import com.telvelix.ui.inv.InventoryTransactionEntryForm;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.hibernate.Session;
import org.jdesktop.swingx.JXTable;

public class InventoryStockBrowser extends TransparentPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Rows shown here are InventoryStock beans held in tableModel; a view index from this table
	 * goes through convertRowIndexToModel before reading the model in doConvertion and
	 * editSelectedRow.
	 */
	private JXTable table;
	private BeanTableModel<InventoryStock> tableModel;
	private JTextField tfName;
	/**
	 * Typed as Object because its first entry is a caption string and the rest are
	 * InventoryLocation instances; whichever is selected is passed to the DAO unchanged.
	 */
	private JComboBox<Object> cbLocation;
	
	

	public InventoryStockBrowser() {
		tableModel = new BeanTableModel<InventoryStock>(InventoryStock.class);

		tableModel.addColumn(POSConstants.SKU.toUpperCase(), InventoryStock.PROP_SKU);
		tableModel.addColumn(POSConstants.ITEM.toUpperCase(), InventoryStock.PROP_ITEM_NAME);
		tableModel.addColumn(InvMessages.getString("InventoryStockBrowser.0"), "inventoryLocation"); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("InventoryStockBrowser.1"), "quantityInHand", 11, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(InvMessages.getString("InventoryStockBrowser.2"), "unitName"); //$NON-NLS-1$

		table = new PosTable(tableModel);

		
		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table));
		add(createButtonPanel(), BorderLayout.SOUTH);
		// Must run before searchItem, which dereferences tfName and cbLocation that this call
		// creates.
		add(buildSearchForm(), BorderLayout.NORTH);
		
		searchItem();
	}
	

	private Component createButtonPanel() {
		JPanel panel = new JPanel();
		addInventoryButtonActions(panel);

		return panel;

	}
	/**
	 * Creates the in, out, transfer and convert buttons and attaches their listeners, but only the
	 * convert button is placed on the panel.
	 */
	private void addInventoryButtonActions(JPanel panel) {

		JButton inTransactionButton = new JButton(InvMessages.getString("IVISB.12")); //$NON-NLS-1$
		JButton outTransactionButton = new JButton(InvMessages.getString("IVISB.11")); //$NON-NLS-1$
		JButton transferTransactionButton = new JButton(InvMessages.getString("IVISB.10")); //$NON-NLS-1$
		JButton btnConvert = new JButton(InvMessages.getString("IVISB.9")); //$NON-NLS-1$
		btnConvert.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e){
				try {
					doConvertion();

				}
				catch(Exception x){
					// Any runtime failure from the conversion, including one rethrown from the DAO
					// call, ends up in this error dialog.
					POSMessageDialog.showError(InventoryStockBrowser.this, x.getMessage(), x);
				}
					
			}
		});
		inTransactionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				if (index < 0) {
					return;
				}
				InventoryStock stock = tableModel.getRow(index);
				// The row only holds the item id, so the full menu item is loaded before it is
				// attached to the new transaction.
				MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());
				InventoryTransaction inventoryTransaction = new InventoryTransaction();
				inventoryTransaction.setType(InventoryTransactionType.IN.getType());
				inventoryTransaction.setMenuItem(menuItem);
				// An IN transaction fills the destination location from the row, while OUT at the
				// matching step fills the source location.
				inventoryTransaction.setToInventoryLocation(stock.getInventoryLocation());
				InventoryTransactionEntryForm inventoryTransactionEntryForm = new InventoryTransactionEntryForm(inventoryTransaction);

				BeanEditorDialog dialog = new BeanEditorDialog(inventoryTransactionEntryForm);
				dialog.setPreferredSize(PosUIManager.getSize(500, 500));
				dialog.open();
				if (dialog.isCanceled())
					return;

			}
		});

		outTransactionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				if (index < 0) {
					return;
				}
				InventoryStock stock = tableModel.getRow(index);
				MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());
				InventoryTransaction inventoryTransaction = new InventoryTransaction();
				inventoryTransaction.setType(InventoryTransactionType.OUT.getType());
				inventoryTransaction.setMenuItem(menuItem);
				inventoryTransaction.setFromInventoryLocation(stock.getInventoryLocation());
				InventoryTransactionEntryForm inventoryTransactionEntryForm = new InventoryTransactionEntryForm(inventoryTransaction);

				BeanEditorDialog dialog = new BeanEditorDialog(inventoryTransactionEntryForm);
				dialog.setPreferredSize(PosUIManager.getSize(500, 500));
				dialog.open();
				if (dialog.isCanceled()) {
					return;
				}

			}
		});

		transferTransactionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int index = table.getSelectedRow();
				if (index < 0) {
					return;
				}

				InventoryStock stock = tableModel.getRow(index);
				MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());

				InventoryTransaction inventoryTransaction = new InventoryTransaction();
				// A transfer is marked only by this reason string and no type or location is
				// preset, leaving both for the entry form.
				inventoryTransaction.setReason("TRANSFER"); //$NON-NLS-1$
				inventoryTransaction.setMenuItem(menuItem);

				InventoryTransactionEntryForm transferForm = new InventoryTransactionEntryForm(inventoryTransaction);
				BeanEditorDialog dialog = new BeanEditorDialog(transferForm);
				dialog.setPreferredSize(PosUIManager.getSize(500, 500));
				dialog.open();
				if (dialog.isCanceled()) {
					return;
				}

			}
		});
		panel.add(btnConvert);
	}
	/**
	 * Keeps reopening the dialog through recursion until the user cancels, which returns null, or
	 * enters a nonzero amount no larger than the quantity on hand. With 5 on hand, entering 7
	 * shows a message and reopens, entering 0 shows an error and reopens, and entering 3 returns
	 * 3.
	 */
	private Double getConvertQuantity(InventoryStock stock, InventoryUnit inventoryUnit,MenuItem menuItem) {
		WeightSelectionDialog dialog = new WeightSelectionDialog(inventoryUnit,stock.getUnit(), menuItem);
		dialog.setTitle(InvMessages.getString("IVISB.8")); //$NON-NLS-1$
		dialog.setFloatingPoint(true);
		// Starts the dialog at the full quantity on hand, so accepting it unchanged converts all
		// of it.
		dialog.setValue(stock.getQuantityInHand());
		dialog.pack();
		dialog.open();
		if (dialog.isCanceled()) 
			return null;
		Double inputQuantity = dialog.getValue();

		if (inputQuantity > stock.getQuantityInHand() ) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVISB.7")); //$NON-NLS-1$
			return getConvertQuantity(stock,inventoryUnit,menuItem);
		}
		if (inputQuantity.doubleValue()==0 ) {
			POSMessageDialog.showError(InvMessages.getString("IVISB.6")); //$NON-NLS-1$
			return getConvertQuantity(stock,inventoryUnit,menuItem);
		}
		return inputQuantity;
	}
	/**
	 * Same quantity prompt using a back-office parent window instead of unit and item context; its
	 * recursive calls' results are not returned, so the first entered value is what comes back.
	 */
	private Double getConvertQuantity(InventoryStock stock) {
		WeightSelectionDialog dialog = new WeightSelectionDialog(POSUtil.getBackOfficeWindow());
		dialog.setTitle(InvMessages.getString("IVISB.8")); //$NON-NLS-1$
		dialog.setFloatingPoint(true);
		dialog.setValue(stock.getQuantityInHand());
		dialog.pack();
		dialog.open();
		if (dialog.isCanceled()) {
			return null;
		}
		Double inputQuantity = dialog.getValue();

		if (inputQuantity > stock.getQuantityInHand()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVISB.7")); //$NON-NLS-1$
			getConvertQuantity(stock);
		}
		if (inputQuantity.doubleValue()==0 ) {
			POSMessageDialog.showError(InvMessages.getString("IVISB.6")); //$NON-NLS-1$
			getConvertQuantity(stock);
		}
		return inputQuantity;
	}
	
	private JPanel buildSearchForm() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", "[][]15[][]15[][]15[]", "[]5[]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JLabel lblName = new JLabel(InvMessages.getString("IVISB.0")); //$NON-NLS-1$
		JLabel lblGroup = new JLabel(InvMessages.getString("IVISB.5")); //$NON-NLS-1$
		tfName = new JTextField(15);
		try {
			// The combo is created before the location lookup, so if findAll throws, searchItem
			// still finds a non-null combo holding no entries.
			cbLocation = new JComboBox<Object>();
			List<InventoryLocation> inventoryLocationList = InventoryLocationDAO.getInstance().findAll();
			// This caption entry sits at index 0 and is the default selection, so the first search
			// runs with it selected.
			cbLocation.addItem(InvMessages.getString("IVCRV.21")); //$NON-NLS-1$
			for (InventoryLocation location : inventoryLocationList)
				cbLocation.addItem(location);

			JButton searchBttn = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$

			panel.add(lblName, "align label"); //$NON-NLS-1$
			panel.add(tfName);
			panel.add(lblGroup);
			panel.add(cbLocation);
			panel.add(searchBttn);

			Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			TitledBorder title = BorderFactory.createTitledBorder(loweredetched, InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			title.setTitleJustification(TitledBorder.LEFT);
			panel.setBorder(title);
			searchBttn.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {  
					searchItem();
				}
			});

			// Pressing Enter in the name field searches the same way as the search button.
			tfName.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					searchItem();
				}
			});
		} catch (Throwable x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}

		return panel;
	}

	private void searchItem() {
		String txName = tfName.getText();
		Object selectedGroup = cbLocation.getSelectedItem();
		// The whole table content is replaced with this result; removeAll happens only after the
		// query returns, so a failing query leaves the old rows in place.
		List<InventoryStock> similarItem = InventoryStockDAO.getInstance().getInventoryStock(txName, selectedGroup);
		tableModel.removeAll();
		tableModel.addRows(similarItem);
		
	}
		/**
		 * Reloads the selected stock through the DAO and puts the initialized bean back at the
		 * same model index, then repaints so the row shows the new values.
		 */
		private void editSelectedRow() {
		try {
			int index = table.getSelectedRow();
			if (index < 0)
				return;

			index = table.convertRowIndexToModel(index);
			InventoryStock inventoryStock = tableModel.getRow(index);
			inventoryStock = InventoryStockDAO.getInstance().initialize(inventoryStock);
			tableModel.setRow(index, inventoryStock);

			table.repaint();
		} catch (Throwable x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}
	}

	private void refresh() {
		searchItem();
	}
	private void doConvertion() {		
		int index = table.getSelectedRow();
		if (index < 0) return;
		
		index = table.convertRowIndexToModel(index);
		InventoryStock stock = tableModel.getRow(index);
		
		// A row with nothing on hand is rejected up front, since the quantity prompt would only
		// accept values between zero and zero.
		if (stock.getQuantityInHand().doubleValue() == 0) {
			POSMessageDialog.showError(this, Messages.getString("InventoryStockBrowser.4")); //$NON-NLS-1$
			return;
		}
		MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(stock.getMenuItemId());
		if (menuItem == null) 
			return;
			if (menuItem.getUnit() == null) {
				POSMessageDialog.showError(this, InvMessages.getString("HasNoUnit")); //$NON-NLS-1$
				return;
			}
		// The stock stores its unit as a code, so the source unit is looked up by that code.
		InventoryUnit sourceInventoryUnit = InventoryUnitDAO.getInstance().findByCode(stock.getUnit());
		// A fresh, empty unit is given to the quantity dialog together with the stock's unit code
		// and the item, and the same object is then used as the conversion target.
		InventoryUnit destinationInventoryUnit = new InventoryUnit();
		
		Double convertValue =  getConvertQuantity(stock,destinationInventoryUnit,menuItem);
			if(convertValue == null) {
				return;
			}
		// Computed only for the success message, for example a factor of 1000 times an entered 2
		// gives 2000; the DAO receives the unconverted convertValue.
		double convertedQuantity =menuItem.getUnitQuantity(sourceInventoryUnit, destinationInventoryUnit)*convertValue;
		
		
			
			// Try-with-resources closes the session after the conversion call whether it succeeds
			// or throws.
			try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
				Boolean isConverted = InventoryTransactionDAO.getInstance().convertInventoryUnit(session,menuItem,stock,sourceInventoryUnit, destinationInventoryUnit, convertValue);
				
				if(isConverted) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(),InvMessages.getString("InventoryStockBrowser.3")+convertValue+" "+sourceInventoryUnit.getName()+InvMessages.getString("InventoryStockBrowser.5")+convertedQuantity+" "+destinationInventoryUnit.getName() );
				// Runs a new search with the current filters so the table shows the updated stock.
				refresh();
				}
				
				
			}catch(Exception ex) {
				throw ex;
			}
	
	}
	

}
