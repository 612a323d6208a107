/*
 * Looks up a gift card by the number the user types and opens a GiftCardInfo window for it, but
 * only when the card is active. The lookup goes through a GiftCardProcessor: callers either pass
 * their own, or the JFrame constructor builds one that queries GiftCardDAO. Both constructors set
 * the processor before initComponents runs, and the button built there calls doGenerate.
 */
package com.telvelix.ui.views;

import com.telvelix.Messages;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.model.GiftCard;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.swing.MessageDialog;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.GiftCardInfo;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.views.payment.GiftCardProcessor;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class GiftCardInfoDialog extends POSDialog {

	private JTextField cardNumberField;
	/**
	 * Holds the result of the latest lookup. Each doGenerate call overwrites it, even when that
	 * card is then refused.
	 */
	private GiftCard card;
	private GiftCardProcessor processor;

	public GiftCardInfoDialog(GiftCardProcessor processor) {
		this.processor = processor;
		initComponents();
	}

	public GiftCardInfoDialog(JFrame parent) {
		// The lambda supplies getCard, so lookups made through this constructor go straight to
		// GiftCardDAO with the text exactly as typed.
		this.processor = cardNumber -> GiftCardDAO.getInstance().findByCardNumber(cardNumber);
		initComponents();
	}

	private void initComponents() {

		TitlePanel panel = new TitlePanel();
		panel.setTitle("Card Info"); //$NON-NLS-1$
		add(panel, BorderLayout.NORTH);
		JPanel centerPanel = new JPanel(new MigLayout("fillx,aligny center", "[]20px[]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		JLabel cardNumberLabel = new JLabel(Messages.getString("CardNumber")); //$NON-NLS-1$
		cardNumberField = new JTextField(20);
		
		centerPanel.add(cardNumberLabel, "cell 0 0, alignx right"); //$NON-NLS-1$
		centerPanel.add(cardNumberField, "cell 1 0"); //$NON-NLS-1$
		
		add(centerPanel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new MigLayout("al center", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// This button only runs doGenerate, which looks up and shows an existing card. It creates
		// no card.
		PosButton btnGenerate = new PosButton(Messages.getString("GiftCardInfoDialog.9")); //$NON-NLS-1$
		buttonPanel.add(btnGenerate, "grow"); //$NON-NLS-1$
		btnGenerate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doGenerate();
			}
		});

		buttonPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("CANCEL")))); //$NON-NLS-1$
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Looks up the card before the empty-number check, so the processor also receives empty input.
	 * An unknown card is refused as an inactive one.
	 */
	public void doGenerate() {
		String cardNumber = cardNumberField.getText();
		card = processor.getCard(cardNumber);
		if (StringUtils.isEmpty(cardNumber)) {
			MessageDialog.showError(Messages.getString("EnterCardNumber")); //$NON-NLS-1$
			return;
		}
		
		// Details are shown only for active cards.
		if(card == null || !card.isActive()) {
			MessageDialog.showError(Messages.getString("GiftCardInfoDialog.13"));
			return;
		}
		GiftCardInfo infoDialog = new GiftCardInfo(card);
		// Each successful lookup opens a new info window. The window is disposed when closed,
		// sized through PosUIManager scaling and centered on the focused window.
		infoDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		infoDialog.setSize(PosUIManager.getSize(470, 400));
		infoDialog.setLocationRelativeTo(POSUtil.getFocusedWindow());
		infoDialog.setVisible(true);
	}

}
