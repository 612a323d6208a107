/*
 * Shows a member's credit book types as one toggle button each and closes as soon as one is
 * picked, so a single tap both selects and confirms. Each button carries its CreditBookType as a
 * client property keyed by the type's value. The shared action handler reads that property back,
 * stores the type and runs doOk, which marks the dialog not canceled and disposes it. Callers read
 * the choice through getSelectedCreditBooktype after the dialog closes.
 */
package com.telvelix.ui.views.payment.creditbook;

import com.telvelix.Messages;
import com.telvelix.config.AppProperties;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.Customer;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.ScrollableFlowPanel;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JScrollPane;

public class CBTBtnwiseSelectionDialog extends OkCancelOptionDialog implements ActionListener {

	private Customer member;
	private List<CreditBookType> creditBookTypes;
	private CreditBookType creditBookType;

	public CBTBtnwiseSelectionDialog(Customer member, List<CreditBookType> creditBookTypes) {
		super(POSUtil.getFocusedWindow());
		this.member = member;
		this.creditBookTypes = creditBookTypes;
		setTitle(AppProperties.getAppName());

		initComponents();
	}

	private void initComponents() {
		getContentPanel().setLayout(new BorderLayout(5, 5));
		setCaption(Messages.getString("MEMBER") + ": " + member.getName()); //$NON-NLS-1$

		ScrollableFlowPanel buttonPanel = new ScrollableFlowPanel();

		ButtonGroup btnGroup = new ButtonGroup();

		// The ButtonGroup keeps at most one button selected. The key stored on each button must
		// equal that button's action command, or the lookup in actionPerformed finds nothing.
		for (CreditBookType creditBookType : creditBookTypes) {
			POSToggleButton cBookTypeBtn = new POSToggleButton(creditBookType.getValue());
			cBookTypeBtn.putClientProperty(creditBookType.getValue(), creditBookType);
			cBookTypeBtn.addActionListener(this);
			btnGroup.add(cBookTypeBtn);
			buttonPanel.add(cBookTypeBtn);
		}

		getContentPanel().add(new JScrollPane(buttonPanel));
		// The OK button is hidden because picking a button already confirms.
		setOkButtonVisible(false);

	}

	@Override
	public void doOk() {
		setCanceled(false);
		dispose();
	}

	public CreditBookType getSelectedCreditBooktype() {
		return creditBookType;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		POSToggleButton tglButton = (POSToggleButton) e.getSource();
		CreditBookType creditBookType = (CreditBookType) tglButton.getClientProperty(tglButton.getActionCommand());
		if (creditBookType == null)
			return;

		if (tglButton.isSelected()) {
			this.creditBookType = creditBookType;
			doOk();
		}
	}
}
