/*
 * Builds a modal dialog with a read-only table of card transactions loaded by a Hibernate criteria
 * query, plus an authorize button that captures the selected one through its gateway.
 * loadTransactions fills the transactions list and the table rows in the same order, and
 * authorizeSelected uses the selected row number as an index into that list. After a successful
 * capture the transaction is flagged captured and saved, and the reload drops it from the table.
 */
package com.telvelix.ui.views.payment;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.CardConfig;
import com.telvelix.extension.PaymentGatewayPlugin;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.User;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;

/**
 * The card payments only authorized so far (not captured, not voided); Authorize captures the
 * selected one through its gateway.
 */
public class AuthorizableTicketBrowser extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final User user;
	private final JTable table;
	/**
	 * Three columns with message-key headers. Overriding isCellEditable makes every cell
	 * read-only.
	 */
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { Messages.getString("AuthorizableTicketBrowser.0"), //$NON-NLS-1$
			Messages.getString("AuthorizableTicketBrowser.1"), Messages.getString("AuthorizableTicketBrowser.2") }, 0) { //$NON-NLS-1$ //$NON-NLS-2$
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	/**
	 * Replaced on each load; table row i shows element i.
	 */
	private List<PosTransaction> transactions;

	public AuthorizableTicketBrowser(Window owner, User user, String title) {
		// A null title falls back to the same message string used on the authorize button.
		super(owner, title == null ? Messages.getString("ClockInOutDialog3.0") : title, true); //$NON-NLS-1$
		this.user = user;
		setLayout(new BorderLayout(5, 5));
		table = new JTable(tableModel);
		table.setName("authorizableTable"); //$NON-NLS-1$
		// With no constraint, BorderLayout puts the table's scroll pane in the centre.
		add(new JScrollPane(table));
		JPanel buttonPanel = new JPanel();
		JButton authorizeButton = new JButton(Messages.getString("ClockInOutDialog3.0")); //$NON-NLS-1$
		authorizeButton.addActionListener(e -> authorizeSelected());
		JButton closeButton = new JButton(POSConstants.CANCEL);
		closeButton.addActionListener(e -> dispose());
		buttonPanel.add(authorizeButton);
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// Loaded here so the dialog opens already filled.
		loadTransactions();
	}

	@SuppressWarnings("unchecked")
	private void loadTransactions() {
		// The session closes when the block ends; the list is used afterwards.
		try (Session session = PosTransactionDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_AUTHORIZABLE, Boolean.TRUE));
			// A null captured flag counts as not captured, and the same test follows for voided. A
			// row shows only if it is authorizable, not captured and not voided.
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_CAPTURED), Restrictions.eq(PosTransaction.PROP_CAPTURED, Boolean.FALSE)));
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE)));
			transactions = criteria.list();
		}
		// Old rows are cleared first so that a reload does not add them twice.
		tableModel.setRowCount(0);
		for (PosTransaction transaction : transactions) {
			tableModel.addRow(new Object[] { transaction.getTicketId(), transaction.getCardMerchantGateway(), NumberUtil.formatNumber(transaction.getAmount()) });
		}
	}

	private void authorizeSelected() {
		int row = table.getSelectedRow();
		// No selection (-1) does nothing.
		if (row < 0) {
			return;
		}
		PosTransaction transaction = transactions.get(row);
		// The gateway is found by the name stored on the transaction. If it or its processor is
		// missing, an error is shown and nothing changes.
		PaymentGatewayPlugin gateway = CardConfig.getPaymentGatewayByName(transaction.getCardMerchantGateway());
		if (gateway == null || gateway.getProcessor() == null) {
			POSMessageDialog.showError(this, Messages.getString("AuthorizableTicketBrowser.3")); //$NON-NLS-1$
			return;
		}
		try {
			// The captured flag is set and saved only after the capture returns. Any exception,
			// from the gateway or from the save, is shown and the list is not reloaded.
			gateway.getProcessor().captureAuthAmount(transaction);
			transaction.setCaptured(true);
			PosTransactionDAO.getInstance().saveOrUpdate(transaction);
			loadTransactions();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
}
