/*
 * A back-office panel that lists purchase orders in a table, filters them by search text, vendor,
 * date range and a status checkbox, and lets the user create, edit, delete, inspect and print
 * orders and item labels. The constructor builds a nine-column table model. Its last column is a
 * button column: clicking it either verifies a pending order with a chosen date or opens the
 * receiving form for verified or partially received orders. The filter widgets are fields shared
 * between createFilterPanel and search, and search replaces every table row with the DAO result.
 * The table stays empty until updateView or a filter control triggers search. Row actions convert
 * the selected view index to a model index before reading the order.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.LabelItem;
import com.telvelix.model.Printer;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.ConfirmDeleteDialog;
import com.telvelix.ui.dialog.DateSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperPrint;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;

public class PurchaseOrderExplorer extends TransparentPanel {
	private static final long serialVersionUID = 1L;
	private JXTable table;

	/**
	 * Only column 8 reports editable, and every other cell is read-only. That index must match the
	 * index the ButtonColumn is installed on, which is also the ninth column added in the
	 * constructor.
	 */
	private BeanTableModel<PurchaseOrder> tableModel = new BeanTableModel<PurchaseOrder>(PurchaseOrder.class) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int rowIndex, int column) {
			if (column == 8) {
				return true;
			}
			return false;
		}

	};
	private JButton editButton;
	private JButton deleteButton;
	private JComboBox<Object> vendorComboBox;
	private JTextField searchField;
	private JCheckBox statusCheckBox;
	private JXDatePicker startDatePicker;
	private JXDatePicker endDatePicker;
	private JButton newButton;

	public PurchaseOrderExplorer() {
		// The order of these addColumn calls fixes the column indices that isCellEditable, the
		// ButtonColumn and configureColumnWidths refer to. Inserting or removing a column shifts
		// all of them.
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.0"), PurchaseOrder.PROP_ORDER_ID); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.1"), PurchaseOrder.PROP_CREATED_DATE); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.2"), PurchaseOrder.PROP_VENDOR); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.3"), PurchaseOrder.PROP_INVENTORY_LOCATION); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.4") + " (" + CurrencyUtil.getCurrencySymbol() + ")",
		    PurchaseOrder.PROP_TOTAL_AMOUNT, JLabel.TRAILING, BeanTableModel.DataType.MONEY); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.7"), "orderStatusDisplay"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.9"), PurchaseOrder.PROP_VARIFICATION_DATE); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.10"), PurchaseOrder.PROP_RECEIVING_DATE); //$NON-NLS-1$
		// This ninth column, at index 8, is the one the button column renders and edits.
		tableModel.addColumn("--", "statusDisplay"); //$NON-NLS-1$ //$NON-NLS-2$

		table = new PosTable(tableModel);
		// With sorting off, view and model row indices coincide. The button action and the
		// renderer below rely on this, because they read rows by the raw row index.
		table.setSortable(false);

		AbstractAction action = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The action command carries the clicked row index as text. A negative index
					// means no row, so nothing happens.
					int index = Integer.parseInt(e.getActionCommand());
					if (index < 0)
						return;

					PurchaseOrder purchaseOrder = tableModel.getRow(index);
					// A pending order becomes verified after the user picks a verification date;
					// cancelling the date dialog leaves the order untouched and unsaved.
					if (purchaseOrder.getStatus() == PurchaseOrder.ORDER_PENDING) {
						DateSelectionDialog dateSelectionDialog = new DateSelectionDialog();
						dateSelectionDialog.setTitle(VersionInfo.getAppName());
						dateSelectionDialog.setCaption(InvMessages.getString("PurchaseOrderExplorer.13")); //$NON-NLS-1$
						dateSelectionDialog.setSize(PosUIManager.getSize(350, 250));
						dateSelectionDialog.open();

						if (dateSelectionDialog.isCanceled())
							return;

						purchaseOrder.setVarificationDate(dateSelectionDialog.getSelectedDate());
						purchaseOrder.setStatus(PurchaseOrder.ORDER_VERIFIED);
						// The change is persisted at once. Repainting then redraws the status
						// columns from the same bean object without querying again.
						PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder);

						table.repaint();
						return;
					}
					else if (purchaseOrder.getStatus() == PurchaseOrder.ORDER_VERIFIED || purchaseOrder.getStatus() == PurchaseOrder.ORDER_PARTIALLY_RECEIVED) {
						PurchaseOrderForm purchaseOrderForm = new PurchaseOrderForm(purchaseOrder, true);
						BeanEditorDialog beanEditorDialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), purchaseOrderForm);
						beanEditorDialog.openWithScale(830, 630);
						if (beanEditorDialog.isCanceled())
							return;
					}

				} catch (Exception e2) {
					// Any failure, including a non-numeric action command or a failed save, is
					// reported in an error dialog instead of propagating into the event thread.
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		};

		ButtonColumn buttonColumn = new ButtonColumn(table, action, 8) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The order is looked up by the renderer's row index directly, which matches the
				// model only because sorting is disabled.
				PurchaseOrder rowData = tableModel.getRow(row);
				// This must match the statuses the action handles; other statuses get a
				// non-clickable label so the action is never reached for them.
				if (column == 8 && rowData.getStatus() != PurchaseOrder.ORDER_PENDING && rowData.getStatus() != PurchaseOrder.ORDER_VERIFIED && rowData.getStatus() != PurchaseOrder.ORDER_PARTIALLY_RECEIVED) {
					JLabel label = new JLabel(InvMessages.getString("PurchaseOrderExplorer.14"), JLabel.CENTER); //$NON-NLS-1$
					return label;
				}
				// Passing false for isSelected draws the button the same way whether or not its
				// row is selected.
				return super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				// The editor likewise ignores selection, so the clicked button keeps its
				// unselected look.
				return super.getTableCellEditorComponent(table, value, false, row, column);
			}
		};

		setLayout(new BorderLayout(5, 5));
		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane);

		JButton printLabelButton = new JButton(InvMessages.getString("PurchaseOrderExplorer.15")); //$NON-NLS-1$
		printLabelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				printLabels();
			}
		});

		newButton = new JButton(InvMessages.getString("PurchaseOrderExplorer.16")); //$NON-NLS-1$
		newButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				createOrder();
			}
		});

		editButton = new JButton(POSConstants.EDIT);
		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				editOrder();
			}
		});

		deleteButton = new JButton(POSConstants.DELETE);
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteOrder();
			}
		});

		// Both matte borders use identical 2/10/2/10 insets in the table's background colour,
		// wrapped around the edit button's own border. As a result, the focused and unfocused
		// button cells look the same.
		MatteBorder paddingBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
		MatteBorder lineBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
		CompoundBorder buttonBorder = new CompoundBorder(paddingBorder, editButton.getBorder());
		CompoundBorder selectedButtonBorder = new CompoundBorder(lineBorder, editButton.getBorder());
		buttonColumn.setUnselectedBorder(buttonBorder);
		buttonColumn.setFocusBorder(selectedButtonBorder);

		JButton orderInfoButton = new JButton(InvMessages.getString("PurchaseOrderExplorer.17")); //$NON-NLS-1$
		orderInfoButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showOrderInfo();
			}
		});

		TransparentPanel bottomPanel = new TransparentPanel();
		bottomPanel.add(printLabelButton);
		bottomPanel.add(newButton);
		bottomPanel.add(editButton);
		bottomPanel.add(deleteButton);
		bottomPanel.add(orderInfoButton);

		add(createFilterPanel(), BorderLayout.NORTH);
		add(bottomPanel, BorderLayout.SOUTH);

		configureColumnWidths();
	}

	/**
	 * A fresh JasperPrint is built from the same item list for each configured label printer, and
	 * each copy is sent to its printer by device name. With no label printers configured, an error
	 * is shown and nothing prints. Exceptions are caught and shown in a dialog, so callers do not
	 * receive them despite the throws clause.
	 */
	public void print(List<LabelItem> itemList) throws Exception {
		try {
			List<Printer> labelPrinters = DataProvider.get().getPrinters().getLabelPrinters();
			if (labelPrinters.size() == 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("PurchaseOrderExplorer.18")); //$NON-NLS-1$
				return;
			}
			for (Printer barcodePrinter : labelPrinters) {
				JasperPrint jasperPrint = ReceiptPrintService.createPurchaseOrderItemsBarcodePrint(itemList);
				jasperPrint.setName("BARCODE_REPORT");

				jasperPrint.setProperty("printerName", barcodePrinter.getDeviceName()); //$NON-NLS-1$

				ReceiptPrintService.printQuitely(jasperPrint);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

	}

	/**
	 * Column 2 (vendor) is the only column not pinned to a width. Under AUTO_RESIZE_ALL_COLUMNS it
	 * therefore absorbs all remaining horizontal space.
	 */
	private void configureColumnWidths() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setColumnWidth(0, PosUIManager.getSize(100));
		setColumnWidth(1, PosUIManager.getSize(100));
		setColumnWidth(3, PosUIManager.getSize(100));
		setColumnWidth(4, PosUIManager.getSize(100));
		setColumnWidth(5, PosUIManager.getSize(120));
		setColumnWidth(6, PosUIManager.getSize(120));
		setColumnWidth(7, PosUIManager.getSize(120));
		setColumnWidth(8, PosUIManager.getSize(100));
	}

	/**
	 * Setting the minimum, maximum and preferred width to the same scaled value pins the column,
	 * so neither the user nor auto-resize can change it.
	 */
	private void setColumnWidth(int columnIndex, int width) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
		column.setMinWidth(width);
	}

	private JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel(new MigLayout("fillx", "", "")); //$NON-NLS-1$

		JLabel vendorLabel = new JLabel(InvMessages.getString("PurchaseOrderExplorer.5")); //$NON-NLS-1$
		vendorComboBox = new JComboBox<Object>();
		// The first entry is a plain string placeholder. Because search only filters by vendor
		// when the selection is an InventoryVendor, this entry means no vendor filter.
		vendorComboBox.addItem(InvMessages.getString("PurchaseOrderExplorer.6")); //$NON-NLS-1$

		// The vendor list is loaded once when the panel is built. Vendors added later do not
		// appear until a new panel is created.
		List<InventoryVendor> vendors = InventoryVendorDAO.getInstance().findAll();
		for (InventoryVendor vendor : vendors) {
			vendorComboBox.addItem(vendor);
		}

		JLabel searchLabel = new JLabel(InvMessages.getString("PurchaseOrderExplorer.8")); //$NON-NLS-1$
		searchField = new JTextField(15);

		// The date range defaults to the start and end of the current month.
		startDatePicker = UiUtil.getCurrentMonthStart();
		endDatePicker = UiUtil.getCurrentMonthEnd();

		statusCheckBox = new JCheckBox(InvMessages.getString("PurchaseOrderExplorer.23"));
		// Toggling the checkbox reruns the search immediately. The other filters apply only on the
		// Search button or on Enter in the text field.
		statusCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});

		try {
			JButton searchButton = new JButton(InvMessages.getString("PurchaseOrderExplorer.11")); //$NON-NLS-1$

			// "split 9" packs the next nine components into one MigLayout cell: two labels with
			// their field and combo box, the date label, both pickers with the label between them,
			// and the Search button. The checkbox becomes the tenth component and sits
			// right-aligned in the following cell.
			filterPanel.add(searchLabel, "align label,split 9"); //$NON-NLS-1$
			filterPanel.add(searchField);

			filterPanel.add(vendorLabel);
			filterPanel.add(vendorComboBox);

			filterPanel.add(new JLabel(InvMessages.getString("PurchaseOrderExplorer.24"))); //$NON-NLS-1$

			filterPanel.add(startDatePicker);
			filterPanel.add(new JLabel(InvMessages.getString("PurchaseOrderExplorer.25"))); //$NON-NLS-1$
			filterPanel.add(endDatePicker);
			filterPanel.add(searchButton);
			filterPanel.add(statusCheckBox, "right");

			TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "");
			border.setTitleJustification(TitledBorder.LEFT);
			filterPanel.setBorder(border);

			searchButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					search();
				}
			});

			searchField.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					search();
				}
			});
		} catch (Throwable e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}

		return filterPanel;
	}

	private void search() {
		String searchKey = searchField.getText();
		Boolean statusKey = statusCheckBox.isSelected();
		InventoryVendor supplier = null;
		Object selectedItem = vendorComboBox.getSelectedItem();
		// The start is widened to the start of its day and the end to the end of its day. Picking
		// the same date in both pickers therefore covers that whole day.
		Date startDate = DateUtil.startOfDay(startDatePicker.getDate());
		Date endDate = DateUtil.endOfDay(endDatePicker.getDate());

		if (selectedItem instanceof InventoryVendor) {
			supplier = (InventoryVendor) selectedItem;
		}

		// The result replaces all rows rather than merging with them.
		List<PurchaseOrder> orders = PurchaseOrderDAO.getInstance().findBy(searchKey, supplier, startDate, endDate, statusKey);
		tableModel.setRows(orders);
	}

	private void showOrderInfo() {
		// The info dialog takes a list, so the single selected order is wrapped in one.
		List<PurchaseOrder> orderList = new ArrayList<PurchaseOrder>();
		int row = table.getSelectedRow();
		if (row < 0)
			return;

		row = table.convertRowIndexToModel(row);

		orderList.add(tableModel.getRow(row));

		PurchaseOrderInfoDialog infoDialog = new PurchaseOrderInfoDialog(orderList);
		infoDialog.setSize(PosUIManager.getSize(900, 650));
		infoDialog.setModal(true);
		infoDialog.open();

		if (infoDialog.isCanceled())
			return;

		table.repaint();
	}

	/**
	 * Opens an empty order form with one extra button placed first. That button validates the
	 * form, fills each item's quantity to receive as ordered minus already received (10 ordered
	 * and 0 received gives 10), and stamps the verification, created, receiving and closing dates
	 * with one shared timestamp. It then switches the form into receive mode, saves, and closes
	 * the dialog.
	 */
	private void createOrder() {
		try {

			PurchaseOrderForm form = new PurchaseOrderForm();
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), form);
			PosButton receiveButton = new PosButton("<html><center>" + InvMessages.getString("PurchaseOrderExplorer.12") + "&"
			    + InvMessages.getString("PurchaseOrderExplorer.20") + "</center></html>"); //$NON-NLS-1$
			receiveButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// If validation fails, the dialog stays open and nothing is stamped or saved.
					if (!form.updateModel())
						return;

					PurchaseOrder purchaseOrder = form.getBean();
					for (PurchaseOrderItem item : purchaseOrder.getOrderItems()) {
						double quantityToReceive = item.getItemQuantity() - item.getQuantityReceived();
						item.setQuantityToReceive(quantityToReceive);
					}
					Date createdDate = new Date();

					purchaseOrder.setVarificationDate(createdDate);
					purchaseOrder.setCreatedDate(createdDate);
					purchaseOrder.setReceivingDate(createdDate);
					purchaseOrder.setClosingDate(createdDate);

					form.setReceive(true, true);

					if (!form.save())
						return;

					dialog.disposeWithNotCancelled();
				}

			});

			// The dialog's existing first button must be a PosButton, or this cast throws. It is
			// read before the new button is inserted at index 0; reversing these steps would
			// relabel the new button instead.
			PosButton button = (PosButton) dialog.getButtonPanel().getComponent(0);
			button.setText(InvMessages.getString("PurchaseOrderExplorer.28")); //$NON-NLS-1$
			dialog.getButtonPanel().add(receiveButton, 0);

			dialog.openWithScale(1124, 630);
			if (dialog.isCanceled())
				return;

			// The new bean is appended without rerunning search, so it shows even if it falls
			// outside the current filters.
			PurchaseOrder purchaseOrder = form.getBean();

			tableModel.addRow(purchaseOrder);

			printOrder(purchaseOrder);

		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * The order prints only if the user confirms the prompt. The report is named after the order
	 * id and routed to the configured receipt printer. Any exception is rethrown, and createOrder
	 * then reports it in its error dialog.
	 */
	private void printOrder(PurchaseOrder purchaseOrder) throws Exception {
		try {
			if (POSMessageDialog.showMessageAndPromtToPrint(POSUtil.getBackOfficeWindow(),
			    InvMessages.getString("PurchaseOrderExplorer.29") + purchaseOrder.getOrderId() + InvMessages.getString("PurchaseOrderExplorer.30"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				JasperPrint jasperPrint = ReceiptPrintService.createPurchaseOrderPrint(purchaseOrder);
				jasperPrint.setName("PURCHASE_ORDER_" + purchaseOrder.getOrderId());

				jasperPrint.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter()); //$NON-NLS-1$

				ReceiptPrintService.printQuitely(jasperPrint);
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The public refresh entry point, which reruns the search with the current filter values.
	 */
	public void updateView() {
		search();
	}

	/**
	 * Builds one label entry per item of the selected order and opens the label dialog preloaded
	 * with them. Without a selection, the user only gets a message. Failures here are logged, not
	 * shown in a dialog.
	 */
	private void printLabels() {
		try {

			int row = table.getSelectedRow();
			if (row < 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("PurchaseOrderExplorer.32")); //$NON-NLS-1$
				return;
			}
			row = table.convertRowIndexToModel(row);

			PurchaseOrder purchaseOrder = tableModel.getRow(row);
			List<PurchaseOrderItem> list = purchaseOrder.getOrderItems();

			List<LabelItem> labelItemList = new ArrayList<LabelItem>();
			for (PurchaseOrderItem item : list) {
				LabelItem labelItem = new LabelItem();
				labelItem.setMenuItem(item.getMenuItem());
				// A partially received order prints labels for the quantity received, while other orders
				// print labels for the quantity ordered. Fractional quantities are truncated, so
				// 2.7 gives 2 labels.
				if (purchaseOrder.getStatus() == PurchaseOrder.ORDER_PARTIALLY_RECEIVED) {
					labelItem.setPrintQuantity((int) item.getQuantityReceived().doubleValue());
				}
				else {
					labelItem.setPrintQuantity((int) item.getItemQuantity().doubleValue());
				}
				labelItemList.add(labelItem);
			}

			PrintLabelDialog dialog = new PrintLabelDialog();
			dialog.setButtonVisibility(false);
			dialog.doAddLabelItems(labelItemList);
			dialog.setSize(PosUIManager.getSize(650, 600));
			dialog.open();

		} catch (Exception e) {
			PosLog.error(PurchaseOrderExplorer.class, e.getMessage(), e);
		}
	}

	/**
	 * The selected order bean is edited in place by the form. On confirmation, a repaint is enough
	 * to show the changes, and the row is not fetched again.
	 */
	private void editOrder() {
		try {
			int row = table.getSelectedRow();
			if (row < 0)
				return;

			row = table.convertRowIndexToModel(row);

			PurchaseOrder purchaseOrder = tableModel.getRow(row);

			PurchaseOrderForm form = new PurchaseOrderForm(purchaseOrder);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), form);
			dialog.openWithScale(1124, 630);
			if (dialog.isCanceled())
				return;

			table.repaint();
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	/**
	 * The row is removed from the model only after the confirmation and a successful DAO delete.
	 * If the delete throws, the row stays and the error is shown. removeRow uses the converted
	 * model index.
	 */
	private void deleteOrder() {
		try {
			int row = table.getSelectedRow();
			if (row < 0)
				return;

			row = table.convertRowIndexToModel(row);

			PurchaseOrder purchaseOrder = tableModel.getRow(row);
			if (ConfirmDeleteDialog.showMessage(this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE) != JOptionPane.OK_OPTION) {
				return;
			}

			PurchaseOrderDAO.getInstance().delete(purchaseOrder);
			tableModel.removeRow(row);
		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

}
