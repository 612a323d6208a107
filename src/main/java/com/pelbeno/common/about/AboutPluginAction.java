/*
 * Menu action that, on click, either shows the current licence or runs the activation. A plugin
 * that implements LicenseSelectionListener is passed as the listener to both dialogs, and only
 * then is the about dialog's update button shown. The action holds the licence it was built with,
 * replaces it and the plugin's after an activation that returns a valid licence, and getLicense
 * returns the current one.
 */
package com.pelbeno.common.about;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import com.pelbeno.common.OroCommonMessages;
import com.pelbeno.common.about.dialog.OroCommonLicenceActivationDialog;
import com.pelbeno.common.util.ProductInfo;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.ui.LicenseAboutDialog;
import com.pelbeno.licensemanager.ui.LicenseSelectionListener;
import com.telvelix.extension.FloreantPlugin;

/**
 * The "About" entry of a plugin's menu. A plugin that holds a valid licence shows that licence;
 * one that holds none (or whose licence is being replaced) opens the licence activation, and a
 * licence the activation accepts becomes the plugin's.
 */
public class AboutPluginAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final ProductInfo productInfo;
	private final Component parent;
	private final FloreantPlugin plugin;
	private OroLicense license;
	private Boolean licenseUpdateMode = Boolean.FALSE;

	public AboutPluginAction(ProductInfo productInfo, OroLicense license, Component parent, FloreantPlugin plugin) {
		super(OroCommonMessages.getString("PluginAboutDialog.0") + " " + productInfo.getProductName()); //$NON-NLS-1$ //$NON-NLS-2$
		this.productInfo = productInfo;
		this.license = license;
		this.parent = parent;
		this.plugin = plugin;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LicenseSelectionListener listener = plugin instanceof LicenseSelectionListener ? (LicenseSelectionListener) plugin : null;
		// Update mode forces the activation path even with a valid licence, and it stays on until
		// setLicenseUpdateMode changes it, since nothing here clears it.
		if (license != null && license.isValid() && !Boolean.TRUE.equals(licenseUpdateMode)) {
			LicenseAboutDialog aboutDialog = new LicenseAboutDialog(listener, license);
			aboutDialog.setUpdateBtnvisibility(listener != null);
			aboutDialog.pack();
			aboutDialog.setLocationRelativeTo(parent);
			aboutDialog.setVisible(true);
			return;
		}
		Component window = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		// The dialog's icon comes from the parent when it is a Frame, else from the parent's
		// window when that is a Frame; otherwise the dialog gets no icon.
		Frame frame = parent instanceof Frame ? (Frame) parent : window instanceof Frame ? (Frame) window : null;
		// The title is the action's name: the about text followed by the product name.
		String title = getValue(NAME).toString();
		OroCommonLicenceActivationDialog dialog = new OroCommonLicenceActivationDialog(frame == null ? null : frame.getIconImage(), listener, title,
				productInfo.getProductName(), productInfo.getProductVersion(), ""); //$NON-NLS-1$
		dialog.open();
		OroLicense activated = dialog.getLicense();
		// A canceled or invalid activation leaves both this action's licence and the plugin's
		// unchanged.
		if (activated != null && activated.isValid()) {
			license = activated;
			plugin.setLicense(activated);
		}
	}

	public OroLicense getLicense() {
		return license;
	}

	public void setLicenseUpdateMode(Boolean licenseUpdateMode) {
		this.licenseUpdateMode = licenseUpdateMode;
	}
}
