package com.telvelix.extension;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import com.pelbeno.common.util.ProductInfo;
import com.pelbeno.licensemanager.OroLicense;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.PosWindow;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import net.xeoh.plugins.base.Plugin;

/**
 * Plugin contract combining the plugin framework's marker with product metadata from ProductInfo.
 * What a plugin leaves out does nothing: it adds no screens and holds no licence.
 */
public interface FloreantPlugin extends Plugin, ProductInfo {

	String getProductName();

	String getId();

	default Integer getProductNumericVersion() {
		return VersionInfo.getNumericVersion();
	}

	/**
	 * Called once the POS window is up.
	 */
	default void initUI(PosWindow posWindow) {
	}

	/**
	 * Called when a back office opens; the plugin adds its menus.
	 */
	default void initBackoffice(BackOfficeWindow backOfficeWindow) {
	}

	default void initConfigurationView(JDialog dialog) {
	}

	default List<AbstractAction> getSpecialFunctionActions() {
		return null;
	}

	default void restartPOS(boolean confirm) {
	}

	default Component getParent() {
		return POSUtil.getFocusedWindow();
	}

	default boolean isEmbedded() {
		return false;
	}

	default boolean requireLicense() {
		return false;
	}

	default OroLicense getLicense() {
		return null;
	}

	default void setLicense(OroLicense license) {
	}

	default boolean hasValidLicense() {
		OroLicense license = getLicense();
		return license != null && license.isValid();
	}

	default String getUpdateServerURL() {
		return null;
	}

	default int getMinParentNumericVersion() {
		return 0;
	}

	default String getMinParentVersion() {
		return null;
	}
}
