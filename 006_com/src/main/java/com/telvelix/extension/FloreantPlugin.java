package com.telvelix.extension;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import com.pelbeno.common.util.ProductInfo;
import com.pelbeno.licensemanager.OroLicense;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.PosWindow;

import net.xeoh.plugins.base.Plugin;

/**
 * Plugin contract combining the plugin framework's marker with product metadata from ProductInfo.
 */
public interface FloreantPlugin extends Plugin, ProductInfo {

	String getProductName();

	String getId();

	Integer getProductNumericVersion();

	/**
	 * Called once the POS window is up.
	 */
	void initUI(PosWindow posWindow);

	/**
	 * Called when a back office opens; the plugin adds its menus.
	 */
	void initBackoffice(BackOfficeWindow backOfficeWindow);

	void initConfigurationView(JDialog dialog);

	List<AbstractAction> getSpecialFunctionActions();

	void restartPOS(boolean confirm);

	Component getParent();

	boolean isEmbedded();

	boolean requireLicense();

	OroLicense getLicense();

	void setLicense(OroLicense license);

	boolean hasValidLicense();

	String getUpdateServerURL();

	int getMinParentNumericVersion();

	String getMinParentVersion();
}
