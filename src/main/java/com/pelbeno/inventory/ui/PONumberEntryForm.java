/*
 * Modal OK/Cancel dialog with one number field. On OK it opens the purchase report for the given
 * menu items in the back-office tabbed pane, or switches to it if already open, and then closes.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.model.MenuItem;
import com.telvelix.report.PurchaseReportView;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class PONumberEntryForm extends OkCancelOptionDialog {

	private POSTextField numberField;
	List<MenuItem> menuItems = new ArrayList<MenuItem>();

	public PONumberEntryForm(List<MenuItem> menuItems) {
		// Replaces the empty list the field was initialised with.
		this.menuItems = menuItems;
		buildLayout();
	}

	private void buildLayout() {
		setTitle(InvMessages.getString("IVPNEF.0")); //$NON-NLS-1$
		setTitle(InvMessages.getString("IVPNEF.1")); //$NON-NLS-1$

		JPanel contentPanel = getContentPanel();
		contentPanel.setLayout(new MigLayout("", "[][grow]", "[][]")); //$NON-NLS-1$ //$NON-NLS-2$

		contentPanel.add(new JLabel(InvMessages.getString("IVPNEF.5")), "cell 0 0,alignx trailing"); //$NON-NLS-1$ //$NON-NLS-2$

		numberField = new POSTextField();
		contentPanel.add(numberField, "cell 1 0,growx"); //$NON-NLS-1$
	}

	@Override
	public void doOk() {
		JTabbedPane tabbedPane = POSUtil.getBackOfficeWindow().getTabbedPane();
		PurchaseReportView purchaseReportView = null;
		// The tab is found by its title. Only the first OK creates a PurchaseReportView with these
		// menuItems; later calls select the existing view unchanged.
		int indexOfTab = tabbedPane.indexOfTab(InvMessages.getString("IVPNEF.8")); //$NON-NLS-1$
		if (indexOfTab == -1) {
			purchaseReportView = new PurchaseReportView(menuItems);
			tabbedPane.addTab(InvMessages.getString("IVPNEF.8"), purchaseReportView); //$NON-NLS-1$
		}
		else {
			purchaseReportView = (PurchaseReportView) tabbedPane.getComponentAt(indexOfTab);
		}

		tabbedPane.setSelectedComponent(purchaseReportView);

		// Closes the dialog only after the report tab has been selected.
		dispose();
	}

}
