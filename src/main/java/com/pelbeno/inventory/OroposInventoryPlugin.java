/*
 * Hooks the inventory module into the host POS as a plugin: it builds the back-office Inventory
 * menu, adds a packaging-unit tab to the menu-item editor, and opens modal editor dialogs for
 * inventory units and recipes. The menu contents depend on the license mode reported by
 * getLicense(). The remaining overrides supply product name, version, update-server and
 * minimum-host-version data, and restart the process after an update. Most UI text is resolved
 * through InvMessages, so a missing bundle key shows up as the key wrapped in exclamation marks
 * instead of failing.
 */
package com.pelbeno.inventory;

import com.telvelix.PosLog;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.config.TerminalConfig;
import com.telvelix.extension.InventoryPlugin;
import com.telvelix.main.PosWindow;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.about.AboutPluginAction;
import com.pelbeno.common.util.ProductInfo;
import com.pelbeno.inventory.action.InventoryAverageUnitCostReportAction;
import com.pelbeno.inventory.action.InventoryConfigurationAction;
import com.pelbeno.inventory.action.InventoryItemBrowserAction;
import com.pelbeno.inventory.action.InventoryLocationEntryAction;
import com.pelbeno.inventory.action.InventoryOnHandReportAction;
import com.pelbeno.inventory.action.InventoryOnHandReportNewAction;
import com.pelbeno.inventory.action.InventoryPrintLabelAction;
import com.pelbeno.inventory.action.InventoryStockEntryAction;
import com.pelbeno.inventory.action.InventoryTransactionEntryAction;
import com.pelbeno.inventory.action.InventoryTransactionReportAction;
import com.pelbeno.inventory.action.InventoryUnisExplorerAction;
import com.pelbeno.inventory.action.InventoryVendorEntryAction;
import com.pelbeno.inventory.action.PackagingUnitFormAction;
import com.pelbeno.inventory.action.PurchaseOrderExplorerAction;
import com.pelbeno.inventory.action.RecipeBrowserAction;
import com.pelbeno.inventory.action.ShoppingListAction;
import com.pelbeno.inventory.action.StockCountExplorerAction;
import com.pelbeno.inventory.ui.InventoryUnitForm;
import com.pelbeno.inventory.ui.MenuItemPackagingUnitBrowser;
import com.pelbeno.inventory.ui.recepie.RecipeEntryForm;
import com.pelbeno.licensemanager.LicenseMode;

import java.awt.Component;
import java.net.URL;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.StringUtils;

import net.xeoh.plugins.base.annotations.PluginImplementation;

@PluginImplementation
public class OroposInventoryPlugin extends InventoryPlugin implements ProductInfo {

	@Override
	public void initUI(PosWindow posWindow) {
		//nothing to do
	}
	
	@Override
	public void addRecepieView(JTabbedPane tabbedPane) {
	}
	
	@Override
	public void addStockUnitView(JTabbedPane tabbedPane, MenuItem menuItem) {
		// A new browser bound to the given menu item is added on every call; no check is made for
		// an existing tab with the same title.
		tabbedPane.addTab(InvMessages.getString("IVOIO.0"), new MenuItemPackagingUnitBrowser(menuItem)); //$NON-NLS-1$
	}
	
 	@Override
	public void showInventoryUnitEntryDialog(InventoryUnit menuItem) {
    	// Nothing is returned to the caller, whether the dialog is saved or canceled.
    	InventoryUnitForm inventoryUnitForm = new InventoryUnitForm(menuItem);
		BeanEditorDialog dialog = new BeanEditorDialog(inventoryUnitForm);
		dialog.open();
		if (dialog.isCanceled())
			return;
	}
 	
 	@Override
	public Recepie showRecipeDialog(MenuItem menuItem) {
 		try {
 			// Starts from an empty Recepie and links it to the menu item before the form is shown,
 			// so the form opens already tied to that item.
 			RecipeEntryForm recipieForm = new RecipeEntryForm(new Recepie());
 			recipieForm.setMenuItem(menuItem);
 			// The default recipe name is the menu item's toString() followed by the localized
 			// suffix.
 			recipieForm.setRecipeName(menuItem + InvMessages.getString("IVOIO.1")); //$NON-NLS-1$
 			recipieForm.setShowOptionalButtons(false);

 			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), recipieForm);
 			dialog.openWithScale(700, 650);

 			// Returns null on cancel, so callers must treat null as "no recipe created", the same
 			// result as when an exception is caught below.
 			if (dialog.isCanceled()) {
 				return null;
 			}
 			return recipieForm.getBean();
 		} catch (Exception x) {
 			// Errors are shown to the user with the exception attached and are not rethrown;
 			// execution falls through to return null.
 			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
 		}
 		return null;
	}
 	
 	@Override
 	public Recepie editRecipe(Recepie recepie) {
 		try {
 			// Unlike showRecipeDialog, the passed recipe is edited as is, with no menu item or
 			// name preset; the result is the form's bean, or null on cancel or error.
 			RecipeEntryForm recipieForm = new RecipeEntryForm(recepie);
 			recipieForm.setShowOptionalButtons(false);
 			
 			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), recipieForm);
 			dialog.openWithScale(700, 650);
 			
 			if (dialog.isCanceled()) {
 				return null;
 			}
 			return recipieForm.getBean();
 		} catch (Exception x) {
 			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
 		}
 		return null;
 	}

 	@Override
	public void initBackoffice(BackOfficeWindow backOfficeWindow) {
		JMenuBar menuBar = backOfficeWindow.getBackOfficeMenuBar();
		JMenu inventoryMenu = new JMenu(InvMessages.getString("IVOIO.2")); //$NON-NLS-1$

		// When the license mode is UNINILIZED, the menu holds only the About entry, so none of the
		// inventory screens can be reached from it.
		if(getLicense().getLicenseMode() == LicenseMode.UNINILIZED) {
			inventoryMenu.add(new AboutPluginAction(this, getLicense(), POSUtil.getBackOfficeWindow(), this));
		}
		else {
			inventoryMenu.add(new InventoryItemBrowserAction());
			inventoryMenu.add(new RecipeBrowserAction());
			inventoryMenu.add(new InventoryStockEntryAction());
			inventoryMenu.add(new InventoryTransactionEntryAction());
			inventoryMenu.add(new ShoppingListAction());
			inventoryMenu.add(new PurchaseOrderExplorerAction());
			inventoryMenu.add(new StockCountExplorerAction());
			inventoryMenu.add(new InventoryVendorEntryAction());
			inventoryMenu.add(new InventoryLocationEntryAction());
			inventoryMenu.add(new InventoryUnisExplorerAction());
			inventoryMenu.add(new PackagingUnitFormAction());
			inventoryMenu.add(new InventoryPrintLabelAction());
			inventoryMenu.add(new InventoryConfigurationAction());
			// Separators split the menu into three groups: entry screens, reports, and the About
			// entry at the end.
			inventoryMenu.add(new JSeparator());
			inventoryMenu.add(new InventoryOnHandReportAction());
			inventoryMenu.add(new InventoryTransactionReportAction());
			inventoryMenu.add(new InventoryAverageUnitCostReportAction());
			inventoryMenu.add(new InventoryOnHandReportNewAction());
			inventoryMenu.add(new JSeparator());
			inventoryMenu.add(new AboutPluginAction(this, getLicense(), POSUtil.getBackOfficeWindow(), this));
		}
		// The menu is appended after the host's own menus, so it appears at the end of the
		// back-office menu bar.
		menuBar.add(inventoryMenu);
	}

	@Override
	public String getId() {
		// The id is the hash code of the resolved bundle text, so it changes if that text changes;
		// for a missing key it is the hash of "!IVOIO.3!".
		return String.valueOf(InvMessages.getString("IVOIO.3").hashCode()); //$NON-NLS-1$
	}

	@Override
	public void initConfigurationView(JDialog dialog) {
		//skip settings
	}

	@Override
	public List<AbstractAction> getSpecialFunctionActions() {
		// No special function actions are supplied; callers receive null rather than an empty
		// list.
		return null;
	}
	
	@Override
	public void restartPOS(boolean updated) {
		// The restart runs only after an update; any failure is logged and swallowed, so the POS
		// keeps running.
		if (updated) {
			try {
				ProcessUtil.restart();
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
	}

	@Override
	public Component getParent() {
		// The window is looked up on each call, so the parent follows whichever window has focus
		// at that moment.
		return POSUtil.getFocusedWindow();
	}

	@Override
	public boolean requireLicense() {
		return true;
	}

	@Override
	public boolean isEmbedded() {
		return true;
	}

	@Override
	public String getProductName() {
		return "Inventory"; //$NON-NLS-1$
	}

	@Override
	public String getProductVersion() {
		return VersionInfo.getVersion();
	}

	@Override
	public Integer getProductNumericVersion() {
		return VersionInfo.getNumericVersion();
	}

	public URL getChangeLogURL() {
		// The leading slash resolves the path from the classpath root; Class.getResource returns
		// null when the file is not packaged.
		return getClass().getResource("/change.log.xml"); //$NON-NLS-1$
	}

	@Override
	public String getUpdateServerURL() {
		String serverURL = TerminalConfig.getPluginUpdateServerURL("inventory"); //$NON-NLS-1$
		// isEmpty treats both null and "" as unset, so either one falls back to the built-in
		// default URL.
		if(StringUtils.isEmpty(serverURL)) {
			serverURL = "https://update-server.example/update/inventory"; //$NON-NLS-1$
		}
		return serverURL;
	}

	@Override
	public int getMinParentNumericVersion() {
		return 1105;
	}

	@Override
	public String getMinParentVersion() {
		return "1.4.135.55"; //$NON-NLS-1$
	}
}
