/*
 * Declares cash tips for a user in a store session. The constructor fills a read-only-looking
 * table with the tips already declared, showing time and amount, and adds a field for the new
 * amount. On OK a valid amount is saved as a new declaration stamped with the current time and the
 * session's id, and the dialog closes as accepted.
 */
package com.telvelix.ui.dialog;

import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.DeclaredTips;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.DeclaredTipsDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The cash tips a user declares in the store session: the ones declared so far, and a new amount
 * stored on OK.
 */
public class TipsDeclarationDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final User user;
	private final StoreSession storeSession;
	private final JTextField tfAmount = new JTextField(10);

	/**
	 * declaredTips is a raw list whose elements are cast to DeclaredTips; a null list just leaves
	 * the table empty.
	 */
	public TipsDeclarationDialog(User user, StoreSession storeSession, List declaredTips) {
		super(POSUtil.getFocusedWindow(), POSConstants.DECLARE_TIPS);
		this.user = user;
		this.storeSession = storeSession;
		setCaption(POSConstants.DECLARE_TIPS);
		// Created with zero rows, so the table starts empty and holds only the rows added below.
		DefaultTableModel tableModel = new DefaultTableModel(new Object[] { Messages.getString("TipsDeclarationDialog.0"), //$NON-NLS-1$
				Messages.getString("TipsDeclarationDialog.1") }, 0); //$NON-NLS-1$
		if (declaredTips != null) {
			for (Object row : declaredTips) {
				DeclaredTips tips = (DeclaredTips) row;
				tableModel.addRow(new Object[] { tips.getDeclaredTime() == null ? "" : DateUtil.formatDateWithTime(tips.getDeclaredTime()), //$NON-NLS-1$
						NumberUtil.formatNumber(tips.getAmount()) });
			}
		}
		tfAmount.setName("amount"); //$NON-NLS-1$
		// "fill" with a growing first row gives the extra height to the table, while the amount
		// row keeps its natural height.
		getContentPanel().setLayout(new MigLayout("fill, wrap 2", "[][grow,fill]", "[grow][]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The table spans both columns, so the label and the field after it make up the next row.
		getContentPanel().add(new JScrollPane(new JTable(tableModel)), "span 2, grow"); //$NON-NLS-1$
		getContentPanel().add(new JLabel(Messages.getString("TipsDeclarationDialog.1"))); //$NON-NLS-1$
		getContentPanel().add(tfAmount);
	}

	@Override
	public void doOk() {
		double amount;
		try {
			// Text that is not a number becomes -1 so it falls into the same refusal as a negative
			// amount.
			amount = Double.parseDouble(tfAmount.getText().trim());
		} catch (NumberFormatException e) {
			amount = -1;
		}
		// Zero passes this check: "0" is stored as a declaration of 0, "-2" and "x" are refused
		// and the dialog stays open.
		if (amount < 0) {
			POSMessageDialog.showError(this, Messages.getString("NumberSelectionDialog2.invalid")); //$NON-NLS-1$
			return;
		}
		DeclaredTips declaredTips = new DeclaredTips();
		declaredTips.setOwner(user);
		// Without a session, the declaration is saved with a null session id.
		declaredTips.setSessionId(storeSession == null ? null : storeSession.getId());
		declaredTips.setAmount(amount);
		declaredTips.setDeclaredTime(new Date());
		DeclaredTipsDAO.getInstance().saveOrUpdate(declaredTips);
		setCanceled(false);
		dispose();
	}
}
