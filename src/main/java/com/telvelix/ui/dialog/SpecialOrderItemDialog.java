/*
 * Lets the user set a special-order price, cost and note for a menu item. The constructor builds
 * the form and then fills it from the item; the price field is disabled when the item does not
 * allow price editing. Pressing Enter in either number field runs doOk, which clears the canceled
 * flag and closes only when both fields parse as numbers and neither is negative. Callers then
 * read getMenuItemPrice, getMenuItemCost and getNote.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuItem;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class SpecialOrderItemDialog extends OkCancelOptionDialog {

	private JTextField tfMenuItemPrice;
	private JTextField tfMenuItemCost;
	private JTextArea txtNote;

	public SpecialOrderItemDialog(MenuItem menuItem) {
		super(POSUtil.getFocusedWindow());
		init();
		initData(menuItem);
	}

	private void init() {
		super.setTitle(Messages.getString("SpecialOrderItemDialog.0")); //$NON-NLS-1$
		setResizable(false);
		JPanel contentPane = getContentPanel();
		contentPane.setLayout(new BorderLayout(3, 3));

		JPanel firstpanel = new JPanel(new MigLayout("fill")); //$NON-NLS-1$
		JLabel lblPrice = new JLabel(Messages.getString("SpecialOrderItemDialog.2")); //$NON-NLS-1$
		tfMenuItemPrice = new JTextField(8);
		JLabel lblCost = new JLabel(Messages.getString("SpecialOrderItemDialog.3")); //$NON-NLS-1$
		tfMenuItemCost = new JTextField(8);
		tfMenuItemPrice.setHorizontalAlignment(SwingConstants.TRAILING);
		tfMenuItemPrice.setFont(tfMenuItemPrice.getFont().deriveFont(Font.PLAIN, PosUIManager.getNumberFieldFontSize()));
		tfMenuItemPrice.setFocusable(true);
		tfMenuItemPrice.setBackground(Color.WHITE);

		tfMenuItemCost.setHorizontalAlignment(SwingConstants.TRAILING);
		tfMenuItemCost.setFont(tfMenuItemPrice.getFont().deriveFont(Font.PLAIN, PosUIManager.getNumberFieldFontSize()));
		tfMenuItemCost.setFocusable(true);
		tfMenuItemCost.setBackground(Color.WHITE);

		// Enter submits from the keyboard through the same checks as doOk.
		tfMenuItemPrice.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					doOk();
				}
			}
		});

		tfMenuItemCost.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					doOk();
				}
			}
		});

		JLabel lblNote = new JLabel(Messages.getString("SpecialOrderItemDialog.4")); //$NON-NLS-1$
		txtNote = new JTextArea();
		txtNote.setWrapStyleWord(true);
		txtNote.setLineWrap(true);
		txtNote.setBackground(Color.WHITE);
		JScrollPane NoteScrollPane = new JScrollPane(txtNote);
		firstpanel.add(lblPrice);
		firstpanel.add(tfMenuItemPrice, "growx,wrap"); //$NON-NLS-1$
		firstpanel.add(lblCost);
		firstpanel.add(tfMenuItemCost, "growx,gaptop 4,wrap"); //$NON-NLS-1$
		firstpanel.add(lblNote);
		firstpanel.add(NoteScrollPane, "gaptop 4,grow,push"); //$NON-NLS-1$

		contentPane.add(firstpanel, BorderLayout.CENTER);

		tfMenuItemPrice.requestFocus();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * The caption shows the item's display name, and both fields start with the item's amounts
	 * formatted by NumberUtil.formatAmount. A disabled price field is still parsed and checked in
	 * doOk.
	 */
	private void initData(MenuItem mi) {
		super.setCaption(mi.getDisplayName());
		tfMenuItemPrice.setEnabled(mi.isEditablePrice());

		tfMenuItemPrice.setText(NumberUtil.formatAmount(mi.getPrice()));
		tfMenuItemCost.setText(NumberUtil.formatAmount(mi.getCost()));
	}

	/**
	 * Both texts must parse as doubles first; if either fails, the invalid-number error is shown.
	 * Price, then cost, is checked for a negative value with the same message. For example, price
	 * "5.00" with cost "-1" parses but fails the cost check, so the dialog stays open; zero is
	 * accepted.
	 */
	public void doOk() {

		if (validate(tfMenuItemPrice.getText()) && validate(tfMenuItemCost.getText())) {
			if (getMenuItemPrice() < 0) {
				POSMessageDialog.showError(Messages.getString("GratuityDialog.30")); //$NON-NLS-1$
				return;
			}

			if (getMenuItemCost() < 0) {
				POSMessageDialog.showError(Messages.getString("GratuityDialog.30")); //$NON-NLS-1$
				return;
			}
		}
		else {
			POSMessageDialog.showError(this, POSConstants.INVALID_NUMBER);
			return;
		}
		setCanceled(false);
		dispose();
	}

	/**
	 * Returns true when Double.parseDouble accepts the text and false on any exception. For
	 * example, "12.5" gives true and "abc" gives false.
	 */
	private boolean validate(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (Exception x) {
			return false;
		}
	}

	public void setDialogTitle(String title) {
		super.setTitle(title);
	}

	/**
	 * The text is parsed on each call, and Double.valueOf throws NumberFormatException for
	 * non-numeric text, so these values hold only after doOk has accepted the fields.
	 */
	public double getMenuItemPrice() {
		return Double.valueOf(tfMenuItemPrice.getText());
	}

	public double getMenuItemCost() {
		return Double.valueOf(tfMenuItemCost.getText());
	}

	public String getNote() {
		return txtNote.getText();
	}
}
