package com.ixbedex.salesforce.sync;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.model.dao.SFSyncDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Resets the Salesforce upload from a date: the ticket items, gratuities and payments since then
 * lose their synced and error flags, so the upload screen lists them again.
 */
public class SFResetAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final Date fromDate;

	public SFResetAction(Date fromDate) {
		this.fromDate = fromDate;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Transaction tx = null;
		try (Session session = SFSyncDAO.getInstance().createNewSession()) {
			tx = session.beginTransaction();
			int count = 0;
			// Each pair is an entity and the date compared with fromDate. For example, a payment
			// is reset by its transaction time and a gratuity by its last update.
			String[][] updates = { { "TicketItem", "createDate" }, { "Gratuity", "lastUpdateTime" }, { "PosTransaction", "transactionTime" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			for (String[] update : updates) {
				// Adds the rows of all three updates: 12 items, 3 gratuities and 5 payments show
				// 20.
				count += session.createQuery("update " + update[0] + " set cloudSynced = false, hasSyncError = false where " + update[1] + " >= :from") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						.setParameter("from", fromDate).executeUpdate(); //$NON-NLS-1$
			}
			// One transaction for all three updates, so a failure resets none of them.
			tx.commit();
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("SFResetAction.0") + " " + count); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception ex) {
			// tx stays null when the session or the transaction couldn't start.
			if (tx != null) {
				tx.rollback();
			}
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}
}
