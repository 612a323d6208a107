/*
 * Shows a dialog listing the main license and each licensed plugin whose license expires within
 * seven days or has already expired. Each row wraps an OroLicense in a ProductLicenseInfo held by
 * a bean table model. A button in the third column opens either the main license info dialog or
 * the plugin's about action in license-update mode. When that action returns a valid license, it
 * is stored on both the plugin and the row, and the table is refreshed. OK clears the canceled
 * flag and closes the dialog.
 */
package com.telvelix.licensing;

import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.main.Application;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.OroLicenseInfoDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.common.about.AboutPluginAction;
import com.pelbeno.licensemanager.OroLicense;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

public class PluginListDialog extends OkCancelOptionDialog {
	/**
	 * Holds the displayed rows; the button action reads rows back from it by index.
	 */
	private BeanTableModel<ProductLicenseInfo> tableModel;

	public PluginListDialog() throws HeadlessException {
		buildContent();
	}

	public PluginListDialog(String title) throws HeadlessException {
		super(title);
		buildContent();
	}

	private void buildContent() {

		tableModel = new BeanTableModel<ProductLicenseInfo>(ProductLicenseInfo.class) {
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				// Only the details column at index 2 is editable, the same index the button column
				// is attached to below.
				if (colIndex == 2) {
					return true;
				}
				else {
					return false;
				}
			};

		};

		tableModel.addColumn("Product", "displayName"); //$NON-NLS-1$
		tableModel.addColumn("Expired in", "expiredIn");
		tableModel.addColumn("--", "details");

		final PosTable table = new PosTable(tableModel);

		OroLicense license = Application.getInstance().getLicense();
		final ProductLicenseInfo productLicenseInfo = new ProductLicenseInfo(license);

		// The main license is listed only when fewer than seven whole days remain or it has
		// already expired, so a license with 10 days left is left out.
		if (productLicenseInfo.willExpireInSevenDays() || productLicenseInfo.isExpired()) {
			tableModel.addRow(productLicenseInfo);
		}

		final List<FloreantPlugin> plugins = ExtensionManager.getPlugins();
		for (FloreantPlugin plugin : plugins) {

			if (!plugin.requireLicense()) {
				continue;
			}
			OroLicense pluginLicense = plugin.getLicense();

			// Plugins with no license or no expiry date are skipped before wrapping, since the
			// ProductLicenseInfo constructor reads the expiry date directly.
			if (pluginLicense == null || (pluginLicense.getExpiryDate() == null)) {
				continue;
			}
			PosLog.debug(getClass(), plugin.getProductName() + "_" + plugin.getProductVersion());

			ProductLicenseInfo info = new ProductLicenseInfo(pluginLicense);

			if (info.willExpireInSevenDays() || info.isExpired()) {
				tableModel.addRow(info);
			}
		}

		AbstractAction buttonAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					String cmd = e.getActionCommand();
					// The action command is parsed as the clicked table row index, and a negative
					// value is ignored.
					int row = Integer.parseInt(cmd);

					if (row < 0) {
						return;
					}

					ProductLicenseInfo pro = tableModel.getRow(row);

					// The main product is matched by name ignoring case and gets the license info
					// dialog instead of the plugin flow.
					if (pro.getProductName().equalsIgnoreCase("OROPOS")) {
						OroLicenseInfoDialog licenseInfoDialog = new OroLicenseInfoDialog(pro.getLicense(), Boolean.FALSE);
						licenseInfoDialog.setSize(PosUIManager.getSize(500, 500));
						licenseInfoDialog.setLocationRelativeTo(POSUtil.getFocusedWindow());
						licenseInfoDialog.setVisible(true);
						return;
					}

					// Plugins are matched by exact, case-sensitive product name; each match runs
					// the about action directly with a null event, then reads back the license it
					// holds.
					for (FloreantPlugin plugin : plugins) {
						if (plugin.getProductName().equals(pro.getProductName())) {
							AboutPluginAction action = new AboutPluginAction(plugin, pro.getLicense(), Application.getPosWindow(), plugin);
							action.setLicenseUpdateMode(Boolean.TRUE);
							action.actionPerformed(null);

							OroLicense license2 = action.getLicense();
							// Only a non-null, valid license replaces the old one on both the
							// plugin and the row; setLicense also resets the row's time snapshot,
							// so the expiry text is recomputed on refresh.
							if (license2 != null && license2.isValid()) {
								plugin.setLicense(license2);
								pro.setLicense(license2);
								tableModel.fireTableDataChanged();
							}
						}
					}
				}
				catch (Exception e1) {
					// Any failure, including a non-numeric command, is shown in an error dialog
					// instead of propagating out of the action.
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e1);
				}
			}
		};

		ButtonColumn buttonColumn = new ButtonColumn(table, buttonAction, 2);

		// Two equal matte borders in the table background colour give the focus and unselected
		// button states the same outer padding around a one-pixel black line.
		MatteBorder roundBorder = BorderFactory.createMatteBorder(2, 20, 2, 20, table.getBackground());
		MatteBorder roundBorder2 = BorderFactory.createMatteBorder(2, 20, 2, 20, table.getBackground());

		CompoundBorder focusBorder = new CompoundBorder(roundBorder2, BorderFactory.createLineBorder(Color.black, 1));
		CompoundBorder unselectedBorder = new CompoundBorder(roundBorder, BorderFactory.createLineBorder(Color.black, 1));

		buttonColumn.setUnselectedBorder(unselectedBorder);
		buttonColumn.setFocusBorder(focusBorder);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		PosScrollPane scrollPane = new PosScrollPane(table);
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10), scrollPane.getBorder()));
		add(scrollPane);
	}

	@Override
	public void doOk() {
		// No license change is applied here, because updates already happen inside the button
		// action.
		setCanceled(false);
		dispose();
	}

}
