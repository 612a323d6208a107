/*
 * Looks up one menu item from the text in its field and shows that item's display name and
 * currency-formatted price in two labels, which each lookup overwrites. Pressing Enter in the
 * field and pressing the check button both run doCheckPrice, which first searches by barcode and
 * SKU and then, if nothing matches, by name. The close button is added only when the constructor
 * flag is true.
 */
package com.telvelix.ui.views;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.NumberUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Price check: the item of a scanned or typed barcode, SKU or name, with its price.
 */
public class PriceCheckView extends POSDialog {
	private final JTextField itemField = new JTextField(20);
	private final JLabel nameLabel = new JLabel();
	private final JLabel priceLabel = new JLabel();

	/**
	 * isVissibleButton shows the close button.
	 */
	public PriceCheckView(Window parent, boolean isVissibleButton) {
		super(parent, true);
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("PRICE_CHECK")); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new MigLayout("fillx, wrap 2", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		itemField.setName("itemField"); //$NON-NLS-1$
		// A text field fires its action event on Enter, so a typed or scanned code is looked up
		// without pressing the button.
		itemField.addActionListener(e -> doCheckPrice());
		centerPanel.add(new JLabel(Messages.getString("PriceCheckView.item"))); //$NON-NLS-1$
		centerPanel.add(itemField, "growx"); //$NON-NLS-1$
		nameLabel.setName("nameLabel"); //$NON-NLS-1$
		priceLabel.setName("priceLabel"); //$NON-NLS-1$
		// The price is enlarged to 24 points so it stands out from the item name above it.
		priceLabel.setFont(priceLabel.getFont().deriveFont(24f));
		centerPanel.add(nameLabel, "span 2"); //$NON-NLS-1$
		centerPanel.add(priceLabel, "span 2"); //$NON-NLS-1$
		add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new MigLayout("al center", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PosButton btnCheck = new PosButton(Messages.getString("PRICE_CHECK")); //$NON-NLS-1$
		btnCheck.addActionListener(e -> doCheckPrice());
		buttonPanel.add(btnCheck);
		if (isVissibleButton) {
			buttonPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("Close")))); //$NON-NLS-1$
		}
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public void doCheckPrice() {
		// Trimming keeps stray spaces out of the lookup. Blank input returns early, so the
		// previous result stays on screen.
		String text = itemField.getText().trim();
		if (StringUtils.isEmpty(text)) {
			return;
		}
		// The same text is passed as both the barcode and the SKU argument. Only when that finds
		// nothing is the text tried as a name.
		MenuItem menuItem = MenuItemDAO.getInstance().getMenuItemByBarcodeAndSKU(text, text);
		if (menuItem == null) {
			menuItem = MenuItemDAO.getInstance().findByName(text);
		}
		if (menuItem == null) {
			nameLabel.setText(Messages.getString("PriceCheckView.notFound")); //$NON-NLS-1$
			// The price is cleared so the last item's price is not left beside the not-found
			// message.
			priceLabel.setText(""); //$NON-NLS-1$
			return;
		}
		nameLabel.setText(menuItem.getDisplayName());
		priceLabel.setText(NumberUtil.getCurrencyFormat(menuItem.getPrice()));
	}
}
