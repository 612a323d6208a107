package com.telvelix.bo.ui.explorer;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * A back-office explorer of stored beans: a table (columns from initTableModel, rows from
 * initData) with new, edit and delete buttons that hand on to the subclass.
 */
public abstract class BeanTableExplorerView<E> extends JPanel {
	private static final long serialVersionUID = 1L;

	private final BeanTableModel<E> tableModel;
	private final JTable table;
	private final JPanel buttonPanel = new JPanel();

	public BeanTableExplorerView(Class<E> beanClass) {
		super(new BorderLayout(5, 5));
		tableModel = new BeanTableModel<>(beanClass);
		// Runs inside the superclass constructor, so a subclass's own field initializers have not
		// run yet; only the passed model can be relied on.
		initTableModel(tableModel);
		table = new JTable(tableModel);
		// Single selection, so edit and delete always act on exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(Object.class, geTableCellRenderer());
		add(new JScrollPane(table), BorderLayout.CENTER);

		PosButton newButton = new PosButton(POSConstants.NEW);
		newButton.addActionListener(e -> doCreateNew());
		PosButton editButton = new PosButton(POSConstants.EDIT);
		editButton.addActionListener(e -> doEditSelected());
		PosButton deleteButton = new PosButton(POSConstants.DELETE);
		deleteButton.addActionListener(e -> doDeleteSelected());
		buttonPanel.add(newButton);
		buttonPanel.add(editButton);
		buttonPanel.add(deleteButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// Also runs before any subclass field initializers, so the same limit applies as for
		// initTableModel.
		initData();
	}

	/** The panel of the New, Edit and Delete buttons, where explorers add theirs. */
	public JPanel getBottomActionPanel() {
		return buttonPanel;
	}

	public abstract void initTableModel(BeanTableModel<E> tableModel);

	public abstract void initData();

	/** Makes a new bean (through its form); null when nothing was made. */
	public abstract E createNew();

	/** Edits the bean (through its form); null when the edit was canceled. */
	public abstract E editSelectedRow(E bean);

	public abstract boolean delete(E bean);

	/**
	 * Refuses to go on with a row that was deleted elsewhere (its refreshed deleted flag is set).
	 */
	protected void checkDataValidation(Boolean deleted, String name) {
		// A null flag counts as not deleted. The PosException is caught by doEditSelected or
		// doDeleteSelected and shown as an error.
		if (Boolean.TRUE.equals(deleted)) {
			throw new PosException(name + ": " + Messages.getString("BeanTableExplorerView.alreadyDeleted")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public DefaultTableCellRenderer geTableCellRenderer() {
		return new DefaultTableCellRenderer();
	}

	public void setRows(List<E> rows) {
		tableModel.setRows(rows);
	}

	public BeanTableModel<E> getTableModel() {
		return tableModel;
	}

	public E getSelectedRow() {
		int row = table.getSelectedRow();
		// Maps the view index to the model index, so the right bean is returned even if a sorter
		// or filter is set on the table.
		return row < 0 ? null : tableModel.getRow(table.convertRowIndexToModel(row));
	}

	/** Opens the form in an editor dialog; the bean it saved, else null. */
	protected E openNewForm(BeanEditor<E> form) {
		return openEditForm(form);
	}

	protected E openEditForm(BeanEditor<E> form) {
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), form);
		dialog.open();
		// A canceled dialog gives null, which the do... methods take as "leave the row as it is".
		return dialog.isCanceled() ? null : form.getBean();
	}

	/** As openNewForm(form), in a dialog of the given size. */
	protected E openNewForm(BeanEditor<E> form, int width, int height) {
		return openEditForm(form, width, height);
	}

	/** As openEditForm(form), in a dialog of the given size. */
	protected E openEditForm(BeanEditor<E> form, int width, int height) {
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), form);
		dialog.openWithScale(width, height);
		return dialog.isCanceled() ? null : form.getBean();
	}

	public void doCreateNew() {
		try {
			E bean = createNew();
			// Null means nothing was made, and the table stays unchanged.
			if (bean != null) {
				tableModel.addRow(bean);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	public void doEditSelected() {
		int row = table.getSelectedRow();
		if (row < 0) {
			POSMessageDialog.showMessage(this, Messages.getString("BeanTableExplorerView.selectRow")); //$NON-NLS-1$
			return;
		}
		try {
			// The model index is worked out before the edit, so setRow replaces the same row the
			// user picked.
			int index = table.convertRowIndexToModel(row);
			E bean = editSelectedRow(tableModel.getRow(index));
			if (bean != null) {
				tableModel.setRow(index, bean);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	public void doDeleteSelected() {
		int row = table.getSelectedRow();
		if (row < 0) {
			POSMessageDialog.showMessage(this, Messages.getString("BeanTableExplorerView.selectRow")); //$NON-NLS-1$
			return;
		}
		// Any answer but Yes, including closing the dialog, keeps the row.
		if (POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("BeanTableExplorerView.confirmDelete"), POSConstants.DELETE) != JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return;
		}
		try {
			int index = table.convertRowIndexToModel(row);
			// The row leaves the table only when delete returns true. An exception is shown and
			// the row stays.
			if (delete(tableModel.getRow(index))) {
				tableModel.removeRow(index);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
}
