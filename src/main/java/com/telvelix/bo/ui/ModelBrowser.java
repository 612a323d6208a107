package com.telvelix.bo.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import com.telvelix.POSConstants;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.SearchPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A back office browser: a table of model objects beside the bean editor of the selected one, with
 * new, save and delete buttons. Subclasses give the table model to init and fill it in refreshTable.
 */
public abstract class ModelBrowser<E> extends JPanel {
	private static final long serialVersionUID = 1L;

	protected final BeanEditor<E> beanEditor;
	protected JTable browserTable;
	protected final JPanel browserPanel = new JPanel(new BorderLayout());
	protected final JPanel beanPanel = new JPanel(new BorderLayout());
	/**
	 * Set only by init, so setModels before init fails.
	 */
	private BeanTableModel<E> tableModel;
	protected JPanel buttonPanel;
	protected JButton btnNew;
	protected JButton btnSave;
	protected JButton btnDelete;
	/** Edit and Cancel are made for a subclass that shows them; the browser's panel holds New, Save and Delete. */
	protected JButton btnEdit;
	protected JButton btnCancel;

	protected ModelBrowser(BeanEditor<E> beanEditor) {
		this(beanEditor, new BorderLayout());
	}

	protected ModelBrowser(BeanEditor<E> beanEditor, java.awt.LayoutManager layout) {
		super(layout);
		this.beanEditor = beanEditor;
	}

	/**
	 * Laid out by a MigLayout of these column, layout and row constraints.
	 */
	protected ModelBrowser(BeanEditor<E> beanEditor, String columnConstraints, String layoutConstraints, String rowConstraints) {
		// MigLayout takes layout, column and row constraints, so the arguments are reordered here.
		this(beanEditor, new MigLayout(layoutConstraints, columnConstraints, rowConstraints));
	}

	/**
	 * Builds the table on this model, lays out table and editor, and fills the table.
	 */
	protected void init(BeanTableModel<E> tableModel) {
		this.tableModel = tableModel;
		browserTable = new JTable(tableModel);
		browserTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		browserTable.getSelectionModel().addListSelectionListener(e -> {
			int row = browserTable.getSelectedRow();
			// Adjusting events and a cleared selection (row -1, as after New) leave the editor
			// alone.
			if (!e.getValueIsAdjusting() && row != -1) {
				// The row index is converted so the right bean is edited even when the table is
				// sorted.
				beanEditor.setBean(tableModel.getRow(browserTable.convertRowIndexToModel(row)));
				updateActionButtons();
			}
		});
		browserPanel.add(new JScrollPane(browserTable));

		btnNew = new JButton(POSConstants.NEW);
		btnNew.addActionListener(e -> {
			// The selection is cleared first; the listener ignores -1, so the new bean is not
			// replaced by a row's bean.
			browserTable.clearSelection();
			beanEditor.createNew();
		});
		btnSave = new JButton(POSConstants.SAVE);
		btnSave.addActionListener(e -> {
			if (beanEditor.save()) {
				// dataUpdated runs before the table is refilled.
				dataUpdated(beanEditor.getBean());
				refreshTable();
			}
		});
		btnDelete = new JButton(POSConstants.DELETE);
		btnDelete.addActionListener(e -> {
			// The table is refilled only when the editor reports the delete done.
			if (beanEditor.delete()) {
				refreshTable();
			}
		});
		btnEdit = new JButton(POSConstants.EDIT);
		btnEdit.addActionListener(e -> beanEditor.edit());
		btnCancel = new JButton(POSConstants.CANCEL);
		btnCancel.addActionListener(e -> doCancelEditing());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(btnNew);
		buttonPanel.add(btnSave);
		buttonPanel.add(btnDelete);
		beanPanel.add(beanEditor, BorderLayout.CENTER);
		beanPanel.add(buttonPanel, BorderLayout.SOUTH);

		// Under MigLayout both panels take "grow"; otherwise the table sits west and the editor
		// fills the centre.
		boolean migLayout = getLayout() instanceof MigLayout;
		add(browserPanel, migLayout ? "grow" : BorderLayout.WEST); //$NON-NLS-1$
		add(beanPanel, migLayout ? "grow" : BorderLayout.CENTER); //$NON-NLS-1$
		// refreshTable runs from init, so anything a subclass's refreshTable uses must be set
		// before init is called.
		refreshTable();
	}

	public abstract void refreshTable();

	public BeanEditor<E> getBeanEditor() {
		return beanEditor;
	}

	/**
	 * Called once the editor has saved this bean; a subclass may show it in the table.
	 */
	public void dataUpdated(E bean) {
	}

	/**
	 * Called when a row is selected; a subclass may enable or hide its buttons.
	 */
	public void updateActionButtons() {
	}

	/**
	 * Cancel: the editor drops its changes.
	 */
	public void doCancelEditing() {
		beanEditor.cancel();
	}

	/**
	 * Shows these models in the table.
	 */
	public void setModels(List<E> models) {
		tableModel.setRows(models);
	}

	/**
	 * Puts the search fields above the table; their searches fill it.
	 */
	public void setSearchPanel(SearchPanel<E> searchPanel) {
		// The panel is told of this browser before it is shown, so its searches can fill this
		// table.
		searchPanel.setModelBrowser(this);
		browserPanel.add(searchPanel, BorderLayout.NORTH);
	}
}
