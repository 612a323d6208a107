/*
 * Lists stock counts matching a reference-text search, a date range and a verified checkbox, and
 * lets the user add, edit, delete, verify and report on them. The table is filled only by
 * reloadStockCounts, which runs when the search button is pressed, Enter is hit in the search
 * field, the checkbox is toggled or updateView is called; the constructor loads nothing. Column 6
 * holds a button that stamps a count with a chosen verification date and the current user and
 * saves it. Verified counts show a label there instead, and both the verify action and the edit
 * button refuse them. Add and edit go through StockCountForm in a full-screen BeanEditorDialog.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.config.AppProperties;
import com.telvelix.main.Application;
import com.telvelix.model.StockCount;
import com.telvelix.model.dao.StockCountDAO;
import com.telvelix.model.util.DateUtil;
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
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;

public class StockCountExplorer extends TransparentPanel {

	private JXTable table;

	/**
	 * Only column 6 accepts edits, so the ButtonColumn editor can receive clicks there while every
	 * other cell stays read-only.
	 */
	private BeanTableModel<StockCount> countModel = new BeanTableModel<StockCount>(StockCount.class) {

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// only the verification button column is editable
			if (columnIndex == 6) {
				return true;
			}
			return false;
		}
	};

	private JButton editButton;

	private JButton deleteButton;

	private JTextField searchField;

	private JCheckBox verifiedCheckBox;

	private JXDatePicker startDatePicker;

	private JXDatePicker endDatePicker;

	public StockCountExplorer() {

		// The order of these columns fixes index 6 as the verification column, which
		// isCellEditable, the ButtonColumn and configureColumns all refer to by number.
		countModel.addColumn("SL NO", StockCount.PROP_REF_NUMBER);
		countModel.addColumn("Count Date", StockCount.PROP_CREATED_DATE);
		countModel.addColumn("Count By", StockCount.PROP_USER);
		countModel.addColumn("Verify Date", StockCount.PROP_VARIFICATION_DATE);
		countModel.addColumn("Verified By", StockCount.PROP_VERIFIED_BY);
		countModel.addColumn("Last Modified Date", StockCount.PROP_LAST_MODIFIED_DATE);
		countModel.addColumn("--", "checkVerification");
		table = new PosTable(countModel);
		// With sorting off, view rows match model rows, and printStockCountReport passes the
		// selected view row straight to countModel.getRow.
		table.setSortable(false);
		AbstractAction showActions = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {

					// The action command carries the clicked row number as text; a negative value
					// means no row.
					int salesRow = Integer.parseInt(e.getActionCommand());
					if (salesRow < 0) {
						return;
					}
					StockCount sOrder = countModel.getRow(salesRow);
					// An already verified count is left unchanged, so each count is verified at
					// most once.
					if (sOrder.getVerifiedBy() != null) {
						return;
					}

					DateSelectionDialog d = new DateSelectionDialog();
					d.setTitle(AppProperties.getAppName());
					d.setCaption(InvMessages.getString("IVSCE.8"));
					d.setSize(PosUIManager.getSize(350, 250));
					d.open();
					if (d.isCanceled()) {
						return;
					}
					// Verification records the date picked in the dialog, the current user and the
					// current time as last modified, then saves the count through StockCountDAO.
					sOrder.setVarificationDate(d.getSelectedDate());
					sOrder.setVerifiedBy(Application.getCurrentUser());
					sOrder.setLastModifiedDate(new Date());
					StockCountDAO.getInstance().saveOrUpdate(sOrder, true);

				} catch (Exception e2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		};
		// Rows already verified render a plain label instead of a button; the editor below still
		// builds a button, but the action ignores a click on a verified row.
		ButtonColumn buttonColumn = new ButtonColumn(table, showActions, 6) {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

				StockCount order = countModel.getRow(row);
				if (order.getVerifiedBy() != null) {
					return new JLabel(InvMessages.getString("IVSCE.9"));
				}

				// Selection highlighting is suppressed by passing false, so an unverified row
				// always shows a plain button.
				return super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				// The editor also ignores selection, matching how the renderer draws the button.
				return super.getTableCellEditorComponent(table, value, false, row, column);
			}
		};

		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table));

		JButton addButton = new JButton(InvMessages.getString("IVSCE.10"));
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addStockCount();
			}
		});

		editButton = new JButton(POSConstants.EDIT);
		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					int selectedRow = table.getSelectedRow();
					if (selectedRow < 0) {
						return;
					}
					int modelRow = table.convertRowIndexToModel(selectedRow);
					StockCount stockCount = countModel.getRow(modelRow);
					// Verified counts cannot be edited; the user gets an error message instead of
					// the form.
					if (stockCount.getVerifiedBy() != null) {
						POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVSCE.11"));
						return;
					}
					StockCountForm recipeForm = new StockCountForm(stockCount);
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), recipeForm);
					dialog.openFullScreen();
					if (dialog.isCanceled()) {
						return;
					}
					// After a saved edit the table is only repainted; the list is not reloaded
					// from the database.
					table.repaint();
				} catch (Throwable t) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
				}
			}
		});

		deleteButton = new JButton(POSConstants.DELETE);
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					int selectedRow = table.getSelectedRow();
					if (selectedRow < 0) {
						return;
					}

					int modelRow = table.convertRowIndexToModel(selectedRow);
					StockCount stockCount = countModel.getRow(modelRow);
					int option = ConfirmDeleteDialog.showMessage(StockCountExplorer.this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
					// Any choice but Yes leaves the count untouched.
					if (option != JOptionPane.YES_OPTION) {
						return;
					}
					// The database delete runs before the row is removed from the model, so if it
					// throws, the row stays and the error is shown.
					StockCountDAO.getInstance().delete(stockCount);
					countModel.removeRow(modelRow);

				} catch (Exception e2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		});

		// Both button-cell borders wrap the edit button's border in a matte frame, 2 pixels top
		// and bottom and 10 left and right, in the table background color.
		MatteBorder mb = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
		MatteBorder selectionBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
		CompoundBorder border = new CompoundBorder(mb, editButton.getBorder());
		CompoundBorder selectionCompoundBorder = new CompoundBorder(selectionBorder, editButton.getBorder());
		buttonColumn.setUnselectedBorder(border);
		buttonColumn.setFocusBorder(selectionCompoundBorder);

		JButton reportButton = new JButton(InvMessages.getString("IVSCE.12"));
		reportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printStockCountReport();

			}
		});

		JPanel southPanel = new TransparentPanel();

		southPanel.add(addButton);
		southPanel.add(editButton);
		southPanel.add(deleteButton);
		southPanel.add(reportButton);

		add(createFilterPanel(), BorderLayout.NORTH);
		add(southPanel, BorderLayout.SOUTH);

		configureColumns();

	}

	/**
	 * Columns 0, 1 and 3 to 6 get fixed widths scaled by PosUIManager; column 2 has no fixed
	 * width, so it takes the space left under AUTO_RESIZE_ALL_COLUMNS.
	 */
	private void configureColumns() {
		int size;

		table.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);
		size = PosUIManager.getSize(100);
		setColumnWidth(0, size);

		size = PosUIManager.getSize(100);
		setColumnWidth(1, size);

		size = PosUIManager.getSize(100);
		setColumnWidth(3, size);

		size = PosUIManager.getSize(100);
		setColumnWidth(4, size);

		size = PosUIManager.getSize(120);
		setColumnWidth(5, size);

		size = PosUIManager.getSize(120);
		setColumnWidth(6, size);

	}

	/**
	 * Setting preferred, minimum and maximum width to the same value pins the column to that
	 * width.
	 */
	private void setColumnWidth(int i, int size) {
		TableColumn column = table.getColumnModel().getColumn(i);
		column.setPreferredWidth(size);
		column.setMaxWidth(size);
		column.setMinWidth(size);
	}

	private JPanel createFilterPanel() {
		JPanel panel = new JPanel(new MigLayout("fillx", "", ""));

		JLabel invoiceNoLabel = new JLabel(InvMessages.getString("IVSCE.16")); //$NON-NLS-1$
		searchField = new JTextField(15);

		startDatePicker = UiUtil.getCurrentMonthStart();
		endDatePicker = UiUtil.getCurrentMonthEnd();
		verifiedCheckBox = new JCheckBox(InvMessages.getString("IVSCE.17"));

		// Toggling the checkbox reloads right away, while the text field reloads only on Enter.
		verifiedCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadStockCounts();
			}
		});

		try {
			JButton searchButton = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			// split 7 keeps the label, search field, both date labels, both pickers and the search
			// button in one cell; the checkbox is placed separately to the right.
			panel.add(invoiceNoLabel, "align label,split 7");

			panel.add(searchField);
			panel.add(new JLabel(InvMessages.getString("IVSCE.20")));
			panel.add(startDatePicker);
			panel.add(new JLabel(InvMessages.getString("IVSCE.21")));
			panel.add(endDatePicker);
			panel.add(searchButton);
			panel.add(verifiedCheckBox, "right");

			TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			titledBorder.setTitleJustification(TitledBorder.LEFT);
			panel.setBorder(titledBorder);

			searchButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					reloadStockCounts();
				}
			});

			searchField.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					reloadStockCounts();
				}
			});

		} catch (Throwable e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}

		return panel;

	}

	/**
	 * Queries counts with the search text, the date range and the checkbox state, then replaces
	 * every row in the model. The start date is moved to the start of its day and the end date to
	 * the end of its day. So choosing the same day in both pickers covers that whole day.
	 */
	private void reloadStockCounts() {
		String ordIdLikeTo = searchField.getText();
		Boolean orderIncludingTipsNotSet = verifiedCheckBox.isSelected();
		Boolean refunded = null;

		Date startDate = DateUtil.startOfDay(startDatePicker.getDate());
		Date endDate = DateUtil.endOfDay(endDatePicker.getDate());

		List<StockCount> orders = StockCountDAO.getInstance().findBy(ordIdLikeTo, startDate, endDate, orderIncludingTipsNotSet);
		countModel.setRows(orders);
	}

	private void printStockCountReport() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		// Uses the view row as a model row, which holds because sorting is disabled in the
		// constructor.
		StockCount stockCount = countModel.getRow(selectedRow);

		StockCountReport report = new StockCountReport(stockCount);
		try {
			report.showReport();
		} catch (Exception e) {
			e.printStackTrace();
		}

		table.repaint();
	}

	private void addStockCount() {
		try {
			StockCountForm recipeForm = new StockCountForm();
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), recipeForm);
			// The dialog's first button is relabeled for a new count; this cast assumes that
			// component is a PosButton.
			PosButton button = (PosButton) dialog.getButtonPanel().getComponent(0);
			button.setText(InvMessages.getString("IVSCE.24"));
			dialog.openFullScreen();
			if (dialog.isCanceled()) {
				return;
			}
			StockCount stockTransfer = recipeForm.getBean();
			// A saved new count is appended to the model directly, without reloading, so it
			// appears even if it does not match the current filters.
			countModel.addRow(stockTransfer);
			onStockCountAdded(stockTransfer);
		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	private void onStockCountAdded(StockCount stockCount) throws Exception {
	}

	/**
	 * Public entry point for refreshing the table with the current filter values.
	 */
	public void updateView() {
		reloadStockCounts();
	}

}
