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
	private BeanTableModel<E> tableModel;

	protected ModelBrowser(BeanEditor<E> beanEditor) {
		this(beanEditor, new BorderLayout());
	}

	protected ModelBrowser(BeanEditor<E> beanEditor, java.awt.LayoutManager layout) {
		super(layout);
		this.beanEditor = beanEditor;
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
			if (!e.getValueIsAdjusting() && row != -1) {
				beanEditor.setBean(tableModel.getRow(browserTable.convertRowIndexToModel(row)));
			}
		});
		browserPanel.add(new JScrollPane(browserTable));

		JButton btnNew = new JButton(POSConstants.NEW);
		btnNew.addActionListener(e -> {
			browserTable.clearSelection();
			beanEditor.createNew();
		});
		JButton btnSave = new JButton(POSConstants.SAVE);
		btnSave.addActionListener(e -> {
			if (beanEditor.save()) {
				refreshTable();
			}
		});
		JButton btnDelete = new JButton(POSConstants.DELETE);
		btnDelete.addActionListener(e -> {
			if (beanEditor.delete()) {
				refreshTable();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(btnNew);
		buttonPanel.add(btnSave);
		buttonPanel.add(btnDelete);
		beanPanel.add(beanEditor, BorderLayout.CENTER);
		beanPanel.add(buttonPanel, BorderLayout.SOUTH);

		add(browserPanel, BorderLayout.WEST);
		add(beanPanel, BorderLayout.CENTER);
		refreshTable();
	}

	public abstract void refreshTable();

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
		searchPanel.setModelBrowser(this);
		browserPanel.add(searchPanel, BorderLayout.NORTH);
	}
}
