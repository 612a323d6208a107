/*
 * Shows price tables in a list on the left and a PriceTableForm editor on the right, with its own
 * New and Delete buttons in place of the inherited toolbar buttons. The form stays editable
 * because the constructor, refreshTable, updateActionButtons and doCancelEditing all call
 * enterEditMode. New price lists come from a dialog that edits a PriceRule and produces a
 * PriceTable, which is appended and selected. delete marks the selected table and its price rule
 * as deleted in one transaction and then drops the row.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceTable;
import com.telvelix.model.dao.PriceRuleDAO;
import com.telvelix.model.dao.PriceTableDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.NewPriceListForm;
import com.telvelix.ui.model.PriceTableForm;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.StaleStateException;
import org.hibernate.Transaction;

public class PriceListBrowser extends ModelBrowser<PriceTable> {

	private BeanTableModel<PriceTable> tableModel;
	private JButton newButton;
	private JButton deleteButton;

	/**
	 * Initializes the browser with the price table form.
	 */
	public PriceListBrowser() {
		super(new PriceTableForm(), "fill,grow", "", "grow");

		initLayout();
		enterEditMode();
	}

	private void initLayout() {
		// The list has two columns, name and last update time, and shows 20 rows per page.
		tableModel = new BeanTableModel<PriceTable>(PriceTable.class);
		tableModel.addColumn(POSConstants.NAME, PriceTable.PROP_NAME);
		tableModel.addColumn(Messages.getString("LastUpdateTime"), PriceTable.PROP_LAST_UPDATE_TIME);
		tableModel.setPageSize(20);

		JPanel formContainer = new JPanel(new BorderLayout());
		formContainer.add(createButtonPanel(), BorderLayout.SOUTH);

		JPanel viewContainer = new JPanel(new BorderLayout());
		
		// init builds the inherited table and panels from the model. The inherited button panel is
		// then emptied, so only the New and Delete panel below the list remains.
		init(tableModel);
		buttonPanel.removeAll();

		TitledBorder border = BorderFactory.createTitledBorder(Messages.getString("PRICE_LISTS"));
		EmptyBorder empty = new EmptyBorder(5, 5, 5, 5);
		
		CompoundBorder compoundBorder = new CompoundBorder(border, empty);

		browserPanel.add(new JScrollPane(browserTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		beanPanel.setBorder(BorderFactory.createTitledBorder("Price details"));
		browserPanel.setBorder(compoundBorder);
		formContainer.add(browserPanel, BorderLayout.CENTER);
		
		viewContainer.add(beanPanel, BorderLayout.CENTER);

		setLayout(new MigLayout("fill"));
		// The list column has a fixed width taken from PosUIManager.getSize(350), and the editor
		// fills the remaining space.
		add(formContainer, String.format("grow,w %s!", PosUIManager.getSize(350)));
		add(viewContainer, "grow,span,push");

		// Rows are loaded last, after the table and panels exist.
		reloadFirstPage();

	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout("", "[][]", "[][]"));

		newButton = new JButton(Messages.getString("PriceListBrowser.0"));
		newButton.addActionListener(e -> openNewPriceListDialog());
		deleteButton = new JButton(Messages.getString("PriceListBrowser.1"));
		deleteButton.addActionListener(e -> delete());
		
		panel.add(newButton);
		panel.add(deleteButton);
		
		return panel;
	}

	private void openNewPriceListDialog() {
		// The dialog edits a new PriceRule, and the form then supplies the PriceTable it built.
		// This method itself only adds that table to the list and the editor.
		NewPriceListForm newPriceListForm = new NewPriceListForm(new PriceRule());
		BeanEditorDialog newPriceListDialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), newPriceListForm);
		newPriceListDialog.open();

		if (newPriceListDialog.isCanceled()) {
			return;
		}

		PriceTable newPriceTable = newPriceListForm.getPriceTable();

		// The selection is cleared first; then the new last row is selected and loaded into the
		// editor.
		browserTable.clearSelection();

		tableModel.addRow(newPriceTable);
		browserTable.getSelectionModel().setSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
		getBeanEditor().setBean(newPriceTable);

		browserTable.revalidate();
		browserTable.repaint();

	}

	@Override
	public void doCancelEditing() {
		enterEditMode();
		browserTable.clearSelection();
		browserTable.setEnabled(true);
		beanEditor.cancel();
	}

	private void reloadFirstPage() {
		loadPriceTables(0);
	}

	@SuppressWarnings("unchecked")
	private void loadPriceTables(int rowIndex) {
		try {
			// The row index is only recorded on the model, and the query fetches every price table
			// whatever the index.
			tableModel.setCurrentRowIndex(rowIndex);
			List<PriceTable> priceTables = PriceTableDAO.getInstance().findAll();
			tableModel.setRows(priceTables);
		} catch (PosException x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
		}
	}

	@Override
	public void dataUpdated(PriceTable bean) {
		// A bean not yet in the list (checked with indexOf, so with equals) is appended and
		// selected, while a bean already listed stays in place. The saved message shows in both
		// cases.
		if (tableModel.getRowCount() == 0 || tableModel.getRows().indexOf(bean) == -1) {
			tableModel.addRow(bean);
			browserTable.addRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
		}
		POSMessageDialog.showMessage(Messages.getString("BeanEditorDialog.0")); //$NON-NLS-1$
	}

	@Override
	public void updateActionButtons() {
		enterEditMode();
	}

	private void enterEditMode() {
		// Save and Cancel stay enabled and the fields stay editable, while the inherited New, Edit
		// and Delete buttons are hidden.
		btnSave.setEnabled(true);
		btnCancel.setEnabled(true);
		beanEditor.setFieldsEnable(true);
		btnEdit.setEnabled(false);

		btnNew.setVisible(false);
		btnEdit.setVisible(false);
		btnDelete.setVisible(false);
	}

	@Override
	public void refreshTable() {
		enterEditMode();
	}

	public void delete() {
		Session session = null;
		Transaction transaction = null;
		try {
			int selectedRow = browserTable.getSelectedRow();
			if (selectedRow < 0) {
				// With no selection this throws PosException, which is caught below and shown as a
				// message; no transaction exists yet, so nothing is rolled back.
				throw new PosException(Messages.getString("SelectToDelete")); //$NON-NLS-1$
			}

			// The view index is converted to a model index so that the right row is deleted when
			// the table is sorted or filtered.
			selectedRow = browserTable.convertRowIndexToModel(selectedRow);
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			PriceTable data = tableModel.getRow(selectedRow);
			// Deletion sets the table's deleted flag and saves it; the database row is not
			// removed.
			data.setDeleted(true);

			// The linked price rule is looked up before the new session opens. The table and the
			// rule are then saved in that single session and transaction, so both flags commit
			// together.
			PriceRule priceRule = PriceRuleDAO.getInstance().getPriceRulesByPriceTable(data.getId());
			session = PriceRuleDAO.getInstance().createNewSession();
			transaction = session.beginTransaction();
			PriceTableDAO.getInstance().saveOrUpdate(data, session);

			if (priceRule != null) {
				priceRule.setDeleted(true);
				PriceRuleDAO.getInstance().saveOrUpdate(priceRule, session);
			}

			transaction.commit();
			// The row leaves the model only after the commit succeeds.
			tableModel.removeRow(selectedRow);

			browserTable.clearSelection();
			beanEditor.clearFields();

		} catch (PosException x) {
			// Each failure rolls back if a transaction was started. A PosException with details
			// opens a details dialog; otherwise a plain error message is shown.
			if (transaction != null) {
				transaction.rollback();
			}
			if (StringUtils.isBlank(x.getDetails()))
				POSMessageDialog.showError(x.getMessage());
			else
				new DetailsInfoDialog(x.getMessage(), x.getDetails()).open();
		}
		catch (StaleStateException e) {
			if (transaction != null) {
				transaction.rollback();
			}
		} catch (Exception e) {
			if (transaction != null) {
				transaction.rollback();
			}
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		} finally {
			// The session opened for the delete is closed on every path.
			if (session != null) {
				session.close();
			}
		}
	}
}
