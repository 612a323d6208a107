/*
 * Shows a modal dialog with a three-column plugin table (name, version, and an activate button or
 * "Activated" label) and, beside it, a detail panel for the selected row. Selecting a row rebuilds
 * the detail panel from that plugin's licence. Clicking the Activate cell, or the button in the
 * detail panel, leads to validateLicense. validateLicense may pre-fill the activation dialog from
 * an expired licence, opens it, and stores a valid result on the plugin before refreshing the
 * table and the details. The continue button only closes the dialog. The "do not show" checkbox is
 * read directly by isDoNotPromptAgain, and callers can preset it with setDoNotPromtCheckBoxValue.
 */
package com.pelbeno.licensemanager.ui;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.actions.PosAction;
import com.telvelix.extension.AbstractFloreantPlugin;
import com.telvelix.licensing.ProductLicenseInfo;
import com.telvelix.main.Application;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.OroCommonMessages;
import com.pelbeno.common.about.dialog.OroCommonLicenceActivationDialog;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.LicenseExpiredException;
import com.pelbeno.licensemanager.LicenseMode;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;

public class PluginsDialog extends POSDialog {
	private Component owner;
	private boolean canceled = true;
	private boolean doNotPromptAgain;

	private JXTable pluginTable;
	private PluginTableModel tableModel;
	private JPanel detailPanel;
	private PosButton cancelButton;
	private JLabel captionLabel;
	/**
	 * Set only when owner is a JFrame; the same image is passed to every activation dialog opened
	 * from here, and it stays null otherwise.
	 */
	private Image iconImage;
	private JCheckBox doNotShowCheckBox;

	public PluginsDialog(List<AbstractFloreantPlugin> plugins, Component owner, String terminalKey) throws HeadlessException {
		super(POSUtil.getFocusedWindow());

		setLayout(new BorderLayout());
		setModal(true);
		setTitle(VersionInfo.getAppName());
		if (owner instanceof JFrame) {
			iconImage = ((JFrame) owner).getIconImage();
			setIconImage(iconImage);
		}

		JPanel jPanelCaption = new JPanel(new MigLayout("fillx,hidemode 3", "[670]", "[][grow]"));
		captionLabel = new JLabel("Available plugins");
		captionLabel.setFont(captionLabel.getFont().deriveFont(Font.BOLD));
		captionLabel.setOpaque(true);

		jPanelCaption.add(captionLabel, "h 40!,growx,center,wrap");
		jPanelCaption.add(new JSeparator(), "growx,span");

		JPanel content = new JPanel(new MigLayout("fillx,hidemode 3,inset 10", "", ""));
		content.add(new JLabel("Copyright \u00a9 Example Corp"), "wrap");
		JTextField terminalKeyText = new JTextField();
		terminalKeyText.setText(terminalKey);
		terminalKeyText.setEditable(false);
		terminalKeyText.setBackground(Color.WHITE);
		content.add(new JLabel("Terminal key:"), "gaptop 20, split 2");
		content.add(terminalKeyText, "gaptop 20, grow, wrap");

		doNotShowCheckBox = new JCheckBox(Messages.getString("DoNotShowOnStartUp")); //$NON-NLS-1$

		JPanel jPanelBottom = new JPanel(new MigLayout("fillx,hidemode 3,ins 0 5 5 5,right"));

		cancelButton = new PosButton(Messages.getString("ContinueButtonText")); //$NON-NLS-1$

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				canceled = true;
				doNotPromptAgain = doNotShowCheckBox.isSelected();
				PluginsDialog.this.dispose();
			}
		});

		jPanelBottom.add(new JSeparator(), "grow,gaptop 0px,span");
		jPanelBottom.add(doNotShowCheckBox);
		jPanelBottom.add(cancelButton, "right");

		tableModel = new PluginTableModel();
		// Rows are added in list order, so a table row index is the position of the plugin in the
		// given list.
		for (AbstractFloreantPlugin plugin : plugins) {
			tableModel.addItem(plugin);
		}
		pluginTable = new JXTable(tableModel);
		// With sorting off, view row indices equal model row indices, which
		// getRowData(pluginTable.getSelectedRow()) and the button column's row number both depend
		// on.
		pluginTable.setSortable(false);
		pluginTable.setRowHeight(PosUIManager.getSize(40));
		pluginTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events during a drag are ignored, so the detail panel is rebuilt
				// once per final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}

				AbstractFloreantPlugin plugin = tableModel.getRowData(pluginTable.getSelectedRow());
				showPluginDetails(plugin);
			}
		});

		PosAction buttonAction = new PosAction() {

			// Starts at -1 so that execute does nothing until a button click has recorded a row.
			int selectedRow = -1;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// the button column passes the row index as the action command
				selectedRow = Integer.parseInt(e.getActionCommand());
				
				// The row is stored first because execute takes no arguments and reads it from
				// this field.
				super.actionPerformed(e);
			}

			@Override
			public void execute() {
				if(selectedRow == -1)
					return;
				
				AbstractFloreantPlugin plugin = tableModel.getRowData(selectedRow);

				if (plugin == null)
					return;

				doActivateWithLicense(plugin);
			}
		};
		// Puts the button renderer and editor on column 2; clicks there run buttonAction.
		ButtonColumn licenseColumn = new ButtonColumn(pluginTable, buttonAction, 2) {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				PosButton button = (PosButton) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				AbstractFloreantPlugin rowData = tableModel.getRowData(row);

				// A plugin counts as activated only when it has a licence, that licence is valid,
				// and the plugin reports itself activated; the same three-part test is used in the
				// editor, in getValueAt and in the detail panel.
				if (rowData.getLicense() != null && rowData.getLicense().isValid() && rowData.isActivated()) {
					JLabel label = new JLabel(Messages.getString("Activated"));
					label.setOpaque(true);

					if (isSelected) {
						label.setBackground(table.getSelectionBackground());
						label.setForeground(table.getSelectionForeground());
					}
					else {
						label.setBackground(table.getBackground());
						label.setForeground(table.getForeground());
					}

					label.setHorizontalAlignment(SwingConstants.CENTER);

					return label;
				}

				button.setText(Messages.getString("Activate"));

				button.setHorizontalAlignment(SwingConstants.CENTER);
				// Copies row 0's height to this row so button rows keep a uniform height.
				table.setRowHeight(row, table.getRowHeight(0));
				return button;
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				AbstractFloreantPlugin rowData = tableModel.getRowData(row);

				// An activated row also gets a plain label as its editor, so clicking it does not
				// trigger activation.
				if (rowData.getLicense() != null && rowData.getLicense().isValid() && rowData.isActivated()) {
					JLabel label = new JLabel(Messages.getString("Activated"));
					label.setOpaque(true);

					if (isSelected) {
						label.setBackground(table.getSelectionBackground());
						label.setForeground(table.getSelectionForeground());
					}
					else {
						label.setBackground(table.getBackground());
						label.setForeground(table.getForeground());
					}

					label.setHorizontalAlignment(SwingConstants.CENTER);

					return label;
				}
				// Selection is passed as false, so the editing button is drawn as unselected.
				return super.getTableCellEditorComponent(table, value, false, row, column);
			}

		};

		// Both borders are 2-pixel frames in the table background colour, wrapped around the
		// continue button's own border, so selected and unselected buttons look the same.
		MatteBorder unselectedBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, pluginTable.getBackground());
		MatteBorder focusBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, pluginTable.getBackground());

		CompoundBorder unselectedCompound = new CompoundBorder(unselectedBorder, cancelButton.getBorder());
		CompoundBorder focusCompound = new CompoundBorder(focusBorder, cancelButton.getBorder());
		licenseColumn.setUnselectedBorder(unselectedCompound);
		licenseColumn.setFocusBorder(focusCompound);

		// Whole single rows are selected, matching the single-plugin detail panel.
		pluginTable.setCellSelectionEnabled(false);
		pluginTable.setRowSelectionAllowed(true);
		pluginTable.setFocusable(true);
		pluginTable.getColumnModel().getColumn(0).setMinWidth(PosUIManager.getSize(150));
		pluginTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		detailPanel = new JPanel();
		detailPanel.setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(PosUIManager.getSize(850, 550));
		final int border = PosUIManager.getSize(10);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
		mainPanel.add(jPanelCaption, BorderLayout.NORTH);
		// The table and the detail panel share the width in the stated proportions, and the detail
		// panel is aligned to the top.
		final JPanel tablePanel = new JPanel(new MigLayout("fill", "[60%][50%]"));
		JScrollPane scrollPane = new JScrollPane(pluginTable);
		tablePanel.add(scrollPane, "grow");
		tablePanel.add(detailPanel, "top,grow");
		mainPanel.add(tablePanel);
		mainPanel.add(jPanelBottom, BorderLayout.SOUTH);

		this.add(mainPanel);

		// Selecting row 0 fires the selection listener, which fills the detail panel before the
		// dialog is first shown.
		pluginTable.getSelectionModel().addSelectionInterval(0, 0);
	}

	/**
	 * Lets callers relabel the continue button after construction.
	 */
	public void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	public void setCaption(String text) {
		captionLabel.setText(text);
	}

	/**
	 * Discards the previous contents and rebuilds the panel from scratch each time, so it always
	 * reflects the plugin's current licence object.
	 */
	private void showPluginDetails(AbstractFloreantPlugin plugin) {
		detailPanel.removeAll();

		JPanel pluginInfoPanel = new JPanel(new MigLayout("inset 0 10 0 0,fillx", "[]", "[]"));
		
		JLabel jLabel = new JLabel(Messages.getString("PluginInfo")); //$NON-NLS-1$
		Font boldFont = jLabel.getFont().deriveFont(Font.BOLD, PosUIManager.getSize(16));
		Font normalFont = jLabel.getFont();

		jLabel.setFont(boldFont);
		pluginInfoPanel.add(jLabel, "wrap");
		pluginInfoPanel.add(new JSeparator(), "growx,span,wrap");

		JLabel productLabel = new JLabel(plugin.getProductName());
		productLabel.setFont(normalFont);
		pluginInfoPanel.add(productLabel, "wrap");
		
		JLabel versionLabel = new JLabel(Messages.getString("VersionText") + plugin.getProductVersion());
		versionLabel.setFont(normalFont);
		pluginInfoPanel.add(versionLabel, "gapbottom 20!,wrap"); //$NON-NLS-1$

		OroLicense pluginLicense = plugin.getLicense();
		if (pluginLicense != null) {
			// A non-blank licence display name replaces the product name, matching column 0 of the
			// table.
			if(StringUtils.isNotBlank(pluginLicense.getDisplayName())) {
				productLabel.setText(pluginLicense.getDisplayName());
			}
			// An uninitialized licence shows only a single large bold message; holder, order and
			// date rows appear only for other modes.
			if (pluginLicense.getLicenseMode() == LicenseMode.UNINILIZED) {
				JLabel versionL = new JLabel(OroCommonMessages.getString("PluginAboutDialog.4")); //$NON-NLS-1$
				versionL.setFont(versionL.getFont().deriveFont(Font.BOLD, PosUIManager.getSize(26)));
				pluginInfoPanel.add(versionL, "span, wrap, gaptop 30px"); //$NON-NLS-1$
			}
			else {
				if(StringUtils.isNotBlank(pluginLicense.getIssuer())) {
					JLabel licensedToLabel = new JLabel(OroCommonMessages.getString("PluginAboutDialog.5")); //$NON-NLS-1$
					JLabel licensedToValueLabel = new JLabel(pluginLicense.getIssuer());
					pluginInfoPanel.add(licensedToLabel);
					pluginInfoPanel.add(licensedToValueLabel, "wrap"); //$NON-NLS-1$
				}
				if(StringUtils.isNotBlank(pluginLicense.getHolderName())) {
					JLabel holderNameLabel = new JLabel(OroCommonMessages.getString("PluginAboutDialog.6")); //$NON-NLS-1$
					JLabel holderNameValueLabel = new JLabel(pluginLicense.getHolderName());
					pluginInfoPanel.add(holderNameLabel);
					pluginInfoPanel.add(holderNameValueLabel, "wrap"); //$NON-NLS-1$
				}
				if(StringUtils.isNotBlank(pluginLicense.getHolderEmail())) {
					JLabel holderEmailLabel = new JLabel(OroCommonMessages.getString("PluginAboutDialog.7")); //$NON-NLS-1$
					JLabel holderEmailValueLabel = new JLabel(pluginLicense.getHolderEmail());
					holderEmailValueLabel.setForeground(Color.blue);
					pluginInfoPanel.add(holderEmailLabel);
					pluginInfoPanel.add(holderEmailValueLabel, "wrap"); //$NON-NLS-1$
				}
				// The order number comes from the licence feature list, not from a dedicated
				// field.
				String orderId = getOrderId(pluginLicense);
				if(StringUtils.isNotBlank(orderId)) {
					JLabel orderNoLabel = new JLabel("Order No");
					JLabel orderNoValueLabel = new JLabel(orderId); 
					orderNoValueLabel.setForeground(Color.blue);
					pluginInfoPanel.add(orderNoLabel);
					pluginInfoPanel.add(orderNoValueLabel, "wrap"); //$NON-NLS-1$
				}
				
				// The label is created either way but added only when an issue date exists, so no
				// half-filled row appears.
				JLabel activatedOnLabel = new JLabel(OroCommonMessages.getString("PluginAboutDialog.8")); //$NON-NLS-1$
				if(pluginLicense.getIssueDate() != null) {
					JLabel activatedOnValueLabel = new JLabel(new SimpleDateFormat("dd MMM yyyy hh:mm a").format(pluginLicense.getIssueDate()));
					pluginInfoPanel.add(activatedOnLabel);
					pluginInfoPanel.add(activatedOnValueLabel, "wrap"); //$NON-NLS-1$
				}
				if (pluginLicense.getExpiryDate() != null) {
					JLabel licenseExpiresLabel = new JLabel(OroCommonMessages.getString("PluginAboutDialog.9")); //$NON-NLS-1$
					// The millisecond difference is divided as a double and then rounded: an
					// expiry 36 hours ahead gives 1.5, which rounds to 2; one 12 hours past gives
					// -0.5, which Math.round turns into 0.
					long days = Math.round((double) (pluginLicense.getExpiryDate().getTime() - new Date().getTime()) / (24 * 60 * 60 * 1000));
					// Message key 10 is used when the absolute day count is above 1; counts of -1,
					// 0 and 1 use key 11.
					JLabel rightPane = new JLabel(new SimpleDateFormat("dd MMM yyyy hh:mm a").format(pluginLicense.getExpiryDate()) + " (" + days + ((Math.abs(days) > 1) ? OroCommonMessages.getString("PluginAboutDialog.10") + ")" : OroCommonMessages.getString("PluginAboutDialog.11") + ")"));
					
					pluginInfoPanel.add(licenseExpiresLabel);
					pluginInfoPanel.add(rightPane, "wrap");

					// Expiry is decided by ProductLicenseInfo, independently of the rounded day
					// count shown above.
					if (new ProductLicenseInfo(pluginLicense).isExpired()) {
						JLabel labelE = new JLabel("License Expired");
						labelE.setFont(boldFont);
						labelE.setForeground(Color.RED);
						
						// The skip places the label in the value column, under the dates.
						pluginInfoPanel.add(labelE, "skip 1");
					}
				}
			}
		}
		
		// Shown only for plugins that already count as activated, and it runs the same activation
		// flow as the table button.
		if (pluginLicense != null && pluginLicense.isValid() && plugin.isActivated()) {
			JButton button = new JButton(OroCommonMessages.getString("PluginAboutDialog.13")); //$NON-NLS-1$
			button.addActionListener(e -> activatePlugin(plugin));

			pluginInfoPanel.add(button, "skip 1"); //$NON-NLS-1$
		}
		
		detailPanel.add(pluginInfoPanel);
		
		// The container changed after being shown, so layout and painting must be redone
		// explicitly.
		detailPanel.revalidate();
		detailPanel.repaint();

	}

	private void activatePlugin(AbstractFloreantPlugin plugin) {
		doActivateWithLicense(plugin);
	}
	
// features of the form "orderId:<value>" carry the order number
private static String getOrderId(OroLicense pluginLicense) {
	List<String> featureList = pluginLicense.getFeatureList();
	if(featureList == null || featureList.isEmpty())
		return null;
	
	for (String featureName : featureList) {
		if(featureName == null) {
			continue;
		}
		if(featureName.startsWith("orderId:")) {
			String[] split = featureName.split(":");
			if(split.length > 1) {
				return split[1].trim();
			}
		}
	}
	return null;
}
	
	/**
	 * Supplies the plugin's id, name and version to validateLicense; subclasses can override this
	 * to change what an activation click does.
	 */
	protected void doActivateWithLicense(AbstractFloreantPlugin plugin) {
		validateLicense(plugin, owner, plugin.getId(), plugin.getProductName(), plugin.getProductVersion());
	}

	public class PluginTableModel extends ListTableModel<AbstractFloreantPlugin> {
		public PluginTableModel() {
			// The third column has an empty header because it holds only the activation button or
			// label.
			super(new String[] { "Plugin", "Version", "" });
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the button column is editable, which is what lets the ButtonColumn editor
			// receive clicks.
			if (columnIndex == 2)
				return true;
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AbstractFloreantPlugin plugin = rows.get(rowIndex);
			switch (columnIndex) {
				case 0:
					if(plugin.getLicense() != null && StringUtils.isNotBlank(plugin.getLicense().getDisplayName())) {
						return plugin.getLicense().getDisplayName();
					}
					return plugin.getProductName();
				case 1:
					return plugin.getProductVersion();
				case 2:
					if (plugin.getLicense() != null && plugin.getLicense().isValid() && plugin.isActivated())
						return Messages.getString("Activated");
					else
						return Messages.getString("Activate");
			}

			// Reached only for a column index outside 0 to 2.
			return null;
		}
	}

	/**
	 * Builds the activation dialog first, then, for a plugin not yet activated, tries to load and
	 * validate a stored licence so that an expired one can pre-fill the dialog; the dialog is then
	 * opened in every case.
	 */
	private void validateLicense(AbstractFloreantPlugin activatedPlugin, Component owner, String productId, String productName, String productVersion) {
		String title = "Plugin activation";

		// The holder email defaults to the application licence's email, or to an empty string when
		// the application has no licence.
		String holderEmail = Application.getInstance().getLicense() == null ? "" : Application.getInstance().getLicense().getHolderEmail();
		
		OroCommonLicenceActivationDialog dialog = new OroCommonLicenceActivationDialog(iconImage, activatedPlugin, title, productName, productVersion,
				holderEmail);
		
		// Any other failure is only logged, and the dialog still opens without pre-filled data.
		if(activatedPlugin.getLicense() == null || !activatedPlugin.getLicense().isValid() || !activatedPlugin.isActivated()) {
			try {
				LicenseUtil.loadAndValidate(productId, productName, productVersion, TerminalUtil.getSystemUID());
			}
			catch (LicenseExpiredException e) {
				if(e.getLicense() != null) {
					// Pre-fills from the expired licence carried by the exception, using the same
					// feature-list parsing for the order number.
					dialog.setHolderEmailAndOrderNo(e.getLicense().getHolderEmail(), getOrderId(e.getLicense()));
				}
			}
			catch (Exception e) {
				PosLog.error(getClass(), e.getMessage());
			}
		}
		
		dialog.open();

		OroLicense license = dialog.getLicense();
		// A null or invalid result leaves the plugin's current licence unchanged.
		if(license != null && license.isValid()) {
			activatedPlugin.setLicense(license);
		}
		
		// The table is repainted so column 2 re-runs the activated test, and the details are
		// rebuilt for the plugin just handled.
		pluginTable.repaint();
		showPluginDetails(activatedPlugin);
	}

	@Override
	public void setVisible(boolean b) {
		// Packs before positioning so the final size is known; a null component for
		// setLocationRelativeTo centres the dialog on the screen.
		pack();
		setLocationRelativeTo((JFrame) owner);
		super.setVisible(b);
	}

	/**
	 * Reads the checkbox live, so the answer matches its current state whether or not the continue
	 * button was used.
	 */
	public boolean isDoNotPromptAgain() {
		return doNotShowCheckBox.isSelected();
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Presets the checkbox, typically from a stored preference, before the dialog is shown.
	 */
	public void setDoNotPromtCheckBoxValue(boolean b) {
		doNotShowCheckBox.setSelected(b);
	}
}
