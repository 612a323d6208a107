/*
 * Builds a read-only dialog from an accepted licence: the product name heads it, and label/value
 * rows show the holder, the licence kind and, when the licence has an expiry date, that date and
 * the time left. The constructor does all the work, and each row goes through addRow. The OK
 * button only disposes the dialog, so it never changes the canceled flag it inherits.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.pelbeno.licensemanager.OroLicense;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.licensing.ProductLicenseInfo;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Shows a licence the licence manager accepted: product, holder, kind and when it expires.
 */
public class OroLicenseInfoDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	public OroLicenseInfoDialog(OroLicense license, Boolean modal) {
		// A null modal is taken as false, so the dialog opens modeless rather than failing on
		// unboxing.
		super(POSUtil.getFocusedWindow(), modal != null && modal);
		setTitle(Messages.getString("OroLicenseInfoDialog.title")); //$NON-NLS-1$
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(license.getProductName());

		// Two columns, label then value, with only the value column growing; "wrap 2" starts a new
		// row after every second component, which is what lets addRow add whole rows.
		JPanel infoPanel = new JPanel(new MigLayout("wrap 2", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addRow(infoPanel, Messages.getString("OroLicenseInfoDialog.holder"), license.getHolderEmail()); //$NON-NLS-1$
		// A demo licence shows the demo-licence text here; any other licence repeats its product
		// name as its kind.
		addRow(infoPanel, Messages.getString("OroLicenseInfoDialog.kind"), //$NON-NLS-1$
				license.isDemoLicense() ? Messages.getString("Application.demoLicence") : license.getProductName()); //$NON-NLS-1$
		// A licence with no expiry date gets neither expiry row, so nothing tries to format or
		// count down from a missing date.
		if (license.getExpiryDate() != null) {
			addRow(infoPanel, Messages.getString("OroLicenseInfoDialog.expiry"), DateFormat.getDateInstance().format(license.getExpiryDate())); //$NON-NLS-1$
			// The remaining-time text comes from a ProductLicenseInfo wrapped around this same
			// licence.
			addRow(infoPanel, Messages.getString("OroLicenseInfoDialog.expiresIn"), new ProductLicenseInfo(license).getExpiredIn()); //$NON-NLS-1$
		}

		PosButton closeButton = new PosButton(POSConstants.OK);
		closeButton.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(titlePanel, BorderLayout.NORTH);
		getContentPane().add(infoPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Each call adds exactly one label cell and one value cell, so the two-column grid stays
	 * aligned; a null value shows as an empty label instead of the text "null".
	 */
	private static void addRow(JPanel panel, String label, String value) {
		panel.add(new JLabel(label + ":")); //$NON-NLS-1$
		panel.add(new JLabel(value == null ? "" : value)); //$NON-NLS-1$
	}
}
