/*
 * When the dialog is built, it loads the gratuities of every ticket in the store's current session
 * whose paid flag is null or false, lists each with its ticket id and amount, and keeps their sum
 * in total. On OK a positive total is paid out as one pay-out transaction for the dialog's user,
 * then each listed gratuity is flagged paid and all are saved in one batch; a zero or negative
 * total just closes the dialog. Any failure during the payout shows its message and leaves the
 * dialog open.
 */
package com.telvelix.ui.dialog;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.Messages;
import com.telvelix.model.Gratuity;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.PayOutTransactionDAO;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.StoreUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Tips management: the gratuities not yet paid of the tickets of the store's open session with
 * their total; Pay pays the total out of the user's cash drawer as one pay-out and marks them paid.
 */
public class GratuityDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final User user;
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { Messages.getString("GratuityDialog.0"), //$NON-NLS-1$
			Messages.getString("GratuityDialog.1") }, 0); //$NON-NLS-1$
	private final JLabel lblTotal = new JLabel();
	/**
	 * Filled once by loadGratuities and reused by doOk, so the rows marked paid are exactly the
	 * rows that were shown.
	 */
	private final List<Gratuity> gratuities = new ArrayList<>();
	private double total;

	public GratuityDialog(Window owner, User user) {
		super(owner, Messages.getString("TipsManagement")); //$NON-NLS-1$
		this.user = user;
		getContentPanel().setLayout(new MigLayout("fill, wrap 1", "[grow,fill]", "[grow][]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		getContentPanel().add(new JScrollPane(new JTable(tableModel)), "grow"); //$NON-NLS-1$
		lblTotal.setName("total"); //$NON-NLS-1$
		getContentPanel().add(lblTotal);
		loadGratuities();
	}

	@SuppressWarnings("unchecked")
	private void loadGratuities() {
		StoreSession storeSession = StoreUtil.getCurrentStoreSession();
		// With no current store session nothing is queried, so the list stays empty and the total
		// shows zero.
		if (storeSession != null) {
			try (Session session = GratuityDAO.getInstance().createNewSession()) {
				Criteria ticketCriteria = session.createCriteria(Ticket.class);
				ticketCriteria.add(Restrictions.eq(Ticket.PROP_STORE_SESSION_ID, storeSession.getId()));
				List<String> ticketIds = new ArrayList<>();
				for (Object ticket : ticketCriteria.list()) {
					ticketIds.add(((Ticket) ticket).getId());
				}
				// The IN query is built only when the session has tickets; with none, no
				// gratuities are fetched.
				if (!ticketIds.isEmpty()) {
					Criteria criteria = session.createCriteria(Gratuity.class);
					criteria.add(Restrictions.in(Gratuity.PROP_TICKET_ID, ticketIds));
					criteria.add(Restrictions.or(Restrictions.isNull(Gratuity.PROP_PAID), Restrictions.eq(Gratuity.PROP_PAID, Boolean.FALSE)));
					gratuities.addAll(criteria.list());
				}
			}
		}
		total = 0;
		for (Gratuity gratuity : gratuities) {
			// A null amount counts as zero, e.g. amounts 5, null and 2.5 give a total of 7.5.
			double amount = gratuity.getAmount() == null ? 0 : gratuity.getAmount();
			total += amount;
			tableModel.addRow(new Object[] { gratuity.getTicketId(), NumberUtil.formatNumber(amount) });
		}
		lblTotal.setText(Messages.getString("GratuityDialog.2") + " " + NumberUtil.formatNumber(total)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void doOk() {
		if (total <= 0) {
			dispose();
			return;
		}
		try {
			// The pay-out comes before the paid flags, so if it throws, no gratuity is marked
			// paid.
			PayOutTransactionDAO.getInstance().createPayoutTransaction(null, null, Messages.getString("TipsManagement"), total, user, null); //$NON-NLS-1$
			for (Gratuity gratuity : gratuities) {
				gratuity.setPaid(true);
			}
			GratuityDAO.getInstance().performBatchSave(gratuities.toArray());
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
			return;
		}
		setCanceled(false);
		dispose();
	}
}
