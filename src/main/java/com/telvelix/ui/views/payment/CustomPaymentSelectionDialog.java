/*
 * Lets the cashier pick one custom payment kind from all that the DAO finds, type a reference for
 * it, and hand the pick back through getters. The constructor loads the kinds into a
 * single-selection list and relabels the reference field whenever the selection changes. doOk
 * first checks that a row is chosen and, for kinds that require it, that the reference is not
 * blank; only then does it store the pick and close as not canceled. The id, name and field-name
 * getters read that stored pick, while getPaymentRef reads the text field itself.
 */
package com.telvelix.ui.views.payment;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.User;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Picks one of the store's custom payment kinds, with its reference (required where the kind says
 * so).
 */
public class CustomPaymentSelectionDialog extends OkCancelOptionDialog {
	private final User user;
	private final JList<CustomPayment> paymentList;
	private final JTextField tfRef = new JTextField(20);
	private CustomPayment selectedPayment;

	@SuppressWarnings("unchecked")
	public CustomPaymentSelectionDialog(User user) {
		super(POSUtil.getFocusedWindow());
		this.user = user;
		// The list is filled once, here, from findAll; nothing in this dialog reloads it.
		List<CustomPayment> payments = CustomPaymentDAO.getInstance().findAll();
		paymentList = new JList<>(payments.toArray(new CustomPayment[0]));
		paymentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel refPanel = new JPanel(new BorderLayout(5, 5));
		JLabel lblRef = new JLabel(Messages.getString("CustomPaymentSelectionDialog.ref")); //$NON-NLS-1$
		paymentList.addListSelectionListener(e -> {
			CustomPayment payment = paymentList.getSelectedValue();
			// Before any selection the label keeps its generic text; after a change it shows the
			// chosen kind's reference field name, or nothing when the selection is cleared or the
			// kind names no field.
			lblRef.setText(payment == null || payment.getRefNumberFieldName() == null ? "" : payment.getRefNumberFieldName()); //$NON-NLS-1$
		});
		refPanel.add(lblRef, BorderLayout.WEST);
		refPanel.add(tfRef, BorderLayout.CENTER);
		getContentPanel().setLayout(new BorderLayout(5, 5));
		getContentPanel().add(new JScrollPane(paymentList), BorderLayout.CENTER);
		getContentPanel().add(refPanel, BorderLayout.SOUTH);
	}

	public User getUser() {
		return user;
	}

	@Override
	public void doOk() {
		CustomPayment payment = paymentList.getSelectedValue();
		if (payment == null) {
			POSMessageDialog.showError(this, Messages.getString("SELECT_A_ROW")); //$NON-NLS-1$
			return;
		}
		// Boolean.TRUE.equals treats a null flag as not required, and StringUtils.isBlank counts
		// whitespace-only text as missing.
		if (Boolean.TRUE.equals(payment.isRequiredRefNumber()) && StringUtils.isBlank(tfRef.getText())) {
			POSMessageDialog.showError(this, Messages.getString("CustomPaymentSelectionDialog.refRequired")); //$NON-NLS-1$
			return;
		}
		// selectedPayment is set only here, so the three getters below return null after Cancel or
		// a failed check.
		selectedPayment = payment;
		setCanceled(false);
		dispose();
	}

	public String getCustomPaymentId() {
		return selectedPayment == null ? null : selectedPayment.getId();
	}

	public String getPaymentName() {
		return selectedPayment == null ? null : selectedPayment.getName();
	}

	public String getPaymentFieldName() {
		return selectedPayment == null ? null : selectedPayment.getRefNumberFieldName();
	}

	/**
	 * Read straight from the text field, so it returns whatever was typed even when the dialog was
	 * canceled.
	 */
	public String getPaymentRef() {
		return tfRef.getText();
	}
}
