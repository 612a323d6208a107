/*
 * Shows a dialog in which the user picks one inventory menu item from a paged, searchable table
 * and enters a percentage and an inventory-deduction flag. The nested view builds the table, the
 * search form and the paging footer. Each search action resets the model's row index and calls
 * searchItem. searchItem asks MenuItemDAO for the row count and the current page, then
 * updatePagingState refreshes the label, the buttons and the row selection. Only the view's save
 * writes the outer fields selectedItem, percentage and inventoryDeductable, so callers read the
 * getters after the dialog commits.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.IconFactory;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class InventoryItemSelector extends BeanEditorDialog {
	private JLabel percentageLabel = new JLabel(InvMessages.getString("IVIS.0")); //$NON-NLS-1$

	private BeanTableModel<MenuItem> itemTableModel;
	private JXTable itemTable;

	/**
	 * Filled in by the user or by setPercentage; its text reaches the percentage field only when
	 * save runs.
	 */
	DoubleTextField percentageField = new DoubleTextField(5);

	/**
	 * Stays null until save succeeds with a row selected.
	 */
	MenuItem selectedItem;
	double percentage;
	JCheckBox inventoryDeductableBox = new JCheckBox(InvMessages.getString("IVIS.1")); //$NON-NLS-1$

	boolean inventoryDeductable = true;

	/**
	 * Set after the first query, so later calls to loadData do nothing; searchItem ignores this
	 * flag and always queries again.
	 */
	boolean dataLoaded;
	private JLabel nameLabel;
	private JTextField searchField;
	private JButton searchButton;
	private JPanel searchPanel;
	private JLabel resultCountLabel = new JLabel();
	/**
	 * Declared as Component, so the view casts both to AbstractButton to set icons and listeners.
	 */
	private Component previousButton;
	private Component nextButton;


	public InventoryItemSelector() {
		super();
		// The view's constructor creates itemTableModel, itemTable, the search widgets and both
		// paging buttons, so every other method depends on this call having run first.
		setBeanEditor(new InventoryItemSelectorView());
	}

	public MenuItem getSelectedItem() {
		return selectedItem;
	}

	public double getPercentage() {
		return percentage;
	}

	public boolean isInventoryDeductable() {
		return inventoryDeductable;
	}

	public void loadData() {
		if (dataLoaded) {
			return;
		}

		// The total row count is set before the page is loaded, so the model holds the total when
		// updatePagingState works out the label and the button states.
		itemTableModel.setNumRows(MenuItemDAO.getInstance().getRowCount(searchField.getText()));
		MenuItemDAO.getInstance().loadInventoryItems(searchField.getText(),itemTableModel);
		updatePagingState();
		dataLoaded = true;
	}

	/* (non-Javadoc)
	 * @see com.telvelix.ui.dialog.BeanEditorDialog#dispose()
	 */
	@Override
	public void dispose() {
		// The editor is captured before the superclass disposes and is set back afterwards, so the
		// dialog keeps the same view, table and field values once disposed.
		BeanEditor beanEditor = getBeanEditor();
		super.dispose();
		setBeanEditor(beanEditor);
	}

	private void nextPage() {

		// Moves the model's starting row, then runs the search again with the current text so the
		// new page is fetched.
		itemTableModel.setCurrentRowIndex(itemTableModel.getNextRowIndex());
		 searchItem();
	}

	private void previousPage() {
		itemTableModel.setCurrentRowIndex(itemTableModel.getPreviousRowIndex());
		 searchItem();

	}
	
	public JPanel buildSearchForm() {
		searchPanel = new JPanel(new MigLayout("fillx", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$

		nameLabel = new JLabel(POSConstants.NAME);
		searchField = new JTextField();
		searchButton = new JButton(POSConstants.SEARCH_ITEM_BUTTON_TEXT);
		searchPanel.add(nameLabel);
		searchPanel.add(searchField, "grow"); //$NON-NLS-1$

		JButton addItemButton = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$
		addItemButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Goes back to the first page and searches, exactly as the search button and Enter
				// in the field do.
				itemTableModel.setCurrentRowIndex(0);
				searchItem();
			}
		});
		searchPanel.add(addItemButton,"wrap"); //$NON-NLS-1$


		searchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				itemTableModel.setCurrentRowIndex(0);
				searchItem();
			}
		 
		});
		searchField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				itemTableModel.setCurrentRowIndex(0);
				searchItem();
			}

		});
		return searchPanel;
	}
	public void searchItem() {
		itemTableModel.setNumRows(MenuItemDAO.getInstance().getRowCount(searchField.getText()));
		MenuItemDAO.getInstance().loadInventoryItems(searchField.getText(),itemTableModel);
		updatePagingState();
		itemTable.repaint();
	}

	private void updatePagingState() {
		// The label shows a one-based start and an end capped at the total. For example, if the
		// current index is 10, getNextRowIndex returns 20 and numRows is 23, it reads "Showing 11
		// to 20 of 23". On the next page, a next index of 30 is capped to 23. With no results it
		// reads "Showing 1 to 0 of 0".
		int offset = itemTableModel.getCurrentRowIndex() + 1;
		int pageSize = itemTableModel.getNextRowIndex();
		int numRows = itemTableModel.getNumRows();
		if (pageSize > numRows) {
			pageSize = numRows;
		}

		resultCountLabel.setText(String.format("Showing %s to %s of %s", offset, pageSize, numRows)); //$NON-NLS-1$
		previousButton.setEnabled(itemTableModel.hasPrevious());
		nextButton.setEnabled(itemTableModel.hasNext());
		// Selecting the first row lets save succeed without a click; on an empty result no row is
		// selected and save returns false.
		if (itemTableModel.getRowCount() > 0) {
			itemTable.setRowSelectionInterval(0, 0);
		}
	}
	
	/**
	 * Changes only the text field; getPercentage keeps its old value until save reads the field.
	 */
	public void setPercentage(double val) {
		percentageField.setText(String.valueOf(val));
	}

	/**
	 * Changes only the checkbox; isInventoryDeductable is updated by save.
	 */
	public void setInventoryDeductable(boolean inventoryDeductable) {
		inventoryDeductableBox.setSelected(inventoryDeductable);
	}

	class InventoryItemSelectorView extends BeanEditor<MenuItem> {
		public InventoryItemSelectorView() {
			setLayout(new BorderLayout(5, 5));

			// Must exist before buildSearchForm and the table are created, since both use it.
			itemTableModel = new BeanTableModel<MenuItem>(MenuItem.class);
			itemTableModel.addColumn(InvMessages.getString("IVIS.2"), "name"); //$NON-NLS-1$ //$NON-NLS-2$
			itemTableModel.addColumn(InvMessages.getString("IVIS.4"), "cost", 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$ //$NON-NLS-2$
			// Ten rows per page drive the row indices used by nextPage, previousPage and the
			// result label.
			itemTableModel.setPageSize(10);

			itemTable = new JXTable(itemTableModel);
			itemTable.setRowHeight(PosUIManager.getSize(40));

			JPanel itemTablePanel = new JPanel(new BorderLayout());
			itemTablePanel.setBorder(new EmptyBorder(10, 5, 10, 5));
			JScrollPane jScrollPane = new JScrollPane(itemTable);
			jScrollPane.setPreferredSize(PosUIManager.getSize(500, 250));
			itemTablePanel.add(jScrollPane);
			itemTablePanel.add(buildSearchForm(), BorderLayout.NORTH);
			add(itemTablePanel);

			JPanel footer = new JPanel(new MigLayout("fillx", "[][grow][]")); //$NON-NLS-1$ //$NON-NLS-2$

			previousButton = new PosButton();
			((AbstractButton) previousButton).setIcon(IconFactory.getIcon("/ui_icons/", "previous.png")); //$NON-NLS-1$ //$NON-NLS-2$

			PosButton dotButton = new PosButton();
			dotButton.setBorder(null);
			dotButton.setOpaque(false);
			dotButton.setContentAreaFilled(false);

			dotButton.setIcon(IconFactory.getIcon("/ui_icons/", "dot.png")); //$NON-NLS-1$ //$NON-NLS-2$

			nextButton = new PosButton();
			((AbstractButton) nextButton).setIcon(IconFactory.getIcon("/ui_icons/", "next.png")); //$NON-NLS-1$ //$NON-NLS-2$

			footer.add(resultCountLabel, "right"); //$NON-NLS-1$
			footer.add(previousButton, "right,split 2"); //$NON-NLS-1$
			footer.add(nextButton, ""); //$NON-NLS-1$
			itemTablePanel.add(footer, BorderLayout.SOUTH);

			// Errors from paging, such as a failing DAO query inside searchItem, are shown in an
			// error dialog on the back-office window instead of being thrown on the event thread.
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Object source = e.getSource();
						if (source == previousButton) {
							previousPage();
						}
						else if (source == nextButton) {
							nextPage();
						}
					} catch (Exception x) {
						POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), x.getMessage(), x);
					}
				}
			};

			((AbstractButton) previousButton).addActionListener(listener);
			((AbstractButton) nextButton).addActionListener(listener);
			// Both stay disabled until a load or a search calls updatePagingState.
			nextButton.setEnabled(false);
			previousButton.setEnabled(false);

			JPanel formPanel = new JPanel(new MigLayout());
			formPanel.add(itemTablePanel, "wrap,grow"); //$NON-NLS-1$
			formPanel.add(percentageLabel, "gap left 8,split 3"); //$NON-NLS-1$
			formPanel.add(percentageField, "grow"); //$NON-NLS-1$
			formPanel.add(inventoryDeductableBox);

			add(formPanel);

			// Defaults to 100 percent with deduction on, unless setPercentage or
			// setInventoryDeductable changes them before display.
			percentageField.setText("100"); //$NON-NLS-1$
			inventoryDeductableBox.setSelected(true);
		}

		/* (non-Javadoc)
		 * @see com.telvelix.ui.BeanEditor#save()
		 */
		@Override
		public boolean save() {
			// Returns false and leaves the stored selection, percentage and flag unchanged when no
			// row is selected.
			int selectedRow = itemTable.getSelectedRow();
			if (selectedRow < 0) {
				return false;
			}
			// The view index is converted because JXTable can sort or filter, so view rows and
			// model rows may differ.
			selectedItem = itemTableModel.getRow(itemTable.convertRowIndexToModel(selectedRow));
			percentage = (float) percentageField.getDouble();
			inventoryDeductable = inventoryDeductableBox.isSelected();
			return true;
		}

		/* (non-Javadoc)
		 * @see com.telvelix.ui.BeanEditor#updateView()
		 */
		@Override
		protected void updateView() {
		}

		/**
		 * Copies nothing; save captures the selection and inputs.
		 */
		@Override
		protected boolean updateModel() throws IllegalModelStateException {
			return true;
		}

		/* (non-Javadoc)
		 * @see com.telvelix.ui.BeanEditor#getDisplayText()
		 */
		@Override
		public String getDisplayText() {
			// Supplies the localized title text for the dialog.
			return InvMessages.getString("IVIS.18"); //$NON-NLS-1$
		}
	}

}
