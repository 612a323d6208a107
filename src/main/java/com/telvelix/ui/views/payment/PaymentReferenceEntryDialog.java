/*
 * Builds a two-column form for one custom payment kind: its reference field first, then one
 * labelled field for each of the kind's input prompts, in list order. doOk closes as not canceled
 * unless the kind requires a reference and the reference is blank; the prompt answers themselves
 * are never checked. After the dialog closes, getPaymentRef joins the reference and every prompt
 * answer into one string.
 */
package com.telvelix.ui.views.payment;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.model.CustomPayment;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Asks for the reference of a custom payment (named by its reference field) and for the payment
 * kind's extra entries; the reference is the entries joined.
 */
public class PaymentReferenceEntryDialog extends OkCancelOptionDialog {
	private final CustomPayment customPayment;
	private final JTextField tfRef = new JTextField(20);
	private final List<JTextField> promptFields = new ArrayList<>();

	public PaymentReferenceEntryDialog(CustomPayment customPayment) {
		super(POSUtil.getFocusedWindow(), customPayment.getName());
		this.customPayment = customPayment;
		getContentPanel().setLayout(new GridLayout(0, 2, 5, 5));
		// A kind with no reference field name gets an empty label, but its reference field is
		// still shown.
		getContentPanel().add(new JLabel(customPayment.getRefNumberFieldName() == null ? "" : customPayment.getRefNumberFieldName())); //$NON-NLS-1$
		getContentPanel().add(tfRef);
		for (String prompt : customPayment.getInputPromptList()) {
			JTextField field = new JTextField(20);
			// The prompt text is stored as the field's name, so getPaymentRef can label each
			// answer without keeping a separate list.
			field.setName(prompt);
			promptFields.add(field);
			getContentPanel().add(new JLabel(prompt));
			getContentPanel().add(field);
		}
	}

	@Override
	public void doOk() {
		if (Boolean.TRUE.equals(customPayment.isRequiredRefNumber()) && StringUtils.isBlank(tfRef.getText())) {
			POSMessageDialog.showError(this, Messages.getString("CustomPaymentSelectionDialog.refRequired")); //$NON-NLS-1$
			return;
		}
		setCanceled(false);
		dispose();
	}

	public String getPaymentRef() {
		// For example, reference "123" with prompts Bank and Branch answered "X" and "" gives
		// "123, Bank: X, Branch: ". Empty answers are kept, and a blank reference still leaves the
		// string starting with ", ".
		StringBuilder ref = new StringBuilder(tfRef.getText());
		for (JTextField field : promptFields) {
			ref.append(", ").append(field.getName()).append(": ").append(field.getText()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ref.toString();
	}
}
