/*
 * Provides a panel with a single-selection table of a member's credit book types, showing label,
 * active flag and member balance as money. setMemberId fills the table from CreditBookTypeDAO, and
 * the selection accessors and removeRow then work on whatever rows were loaded last. Rows are
 * reached through view-to-model index conversion, so they stay correct if the table view is sorted
 * or filtered.
 */
package com.telvelix.ui.views.payment.creditbook;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.dao.CreditBookTypeDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosTable;
import com.telvelix.ui.TitlePanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang.StringUtils;

public class CreditBookExplorer extends JPanel {

  private BeanTableModel<CreditBookType> creditBookTableModel;
  private PosTable creditBookTable;

  public CreditBookExplorer() {
    initComponents();
  }

  private void initComponents() {
    setLayout(new BorderLayout(5, 5));

    creditBookTableModel = new BeanTableModel<CreditBookType>(CreditBookType.class);
    creditBookTableModel.addColumn(Messages.getString("CreditBookExplorer.0"), CreditBookType.PROP_LABEL); //$NON-NLS-1$
    creditBookTableModel.addColumn(POSConstants.ACTIVE, CreditBookType.PROP_ACTIVE);
    creditBookTableModel.addColumn(Messages.getString("CreditBookExplorer.6"), "memberBalance", 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$ //$NON-NLS-2$

    creditBookTable = new PosTable(creditBookTableModel);
    creditBookTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    creditBookTable.setRowHeight(30);

    TitlePanel titlePanel = new TitlePanel();
    titlePanel.setTitle(Messages.getString("CreditBookExplorer.7")); //$NON-NLS-1$
    add(new JScrollPane(creditBookTable), BorderLayout.CENTER);
  }

  public void setMemberId(String memberId) {
    // An empty or null id, a null result or any exception leaves the previously loaded rows in
    // place.
    if (StringUtils.isEmpty(memberId)) {
      return;
    }
    try {
      List<CreditBookType> creditBookTypes = CreditBookTypeDAO.getInstance().getSFCreditBookTypesForMember(memberId, null);
      if (creditBookTypes == null) {
        return;
      }
      creditBookTableModel.setRows(creditBookTypes);
    }
    catch (Exception e) {

    }
  }

  public CreditBookType getSelectedCreditBook() {
    int index = creditBookTable.getSelectedRow();
    if (index < 0)
      return null;
    // The selected index is in view order. Converting it to the model index returns the bean
    // actually shown, and null is returned when nothing is selected.
    index = creditBookTable.convertRowIndexToModel(index);
    return creditBookTableModel.getRow(index);
  }

  /**
   * Only redraws the table; no model event is fired, so the row count and columns are untouched.
   */
  public void repaintTable() {
    creditBookTable.repaint();
  }

  public void removeRow() {
    int index = creditBookTable.getSelectedRow();
    if (index < 0) {
      return;
    }
    index = creditBookTable.convertRowIndexToModel(index);
    creditBookTableModel.removeRow(index);
  }

}
