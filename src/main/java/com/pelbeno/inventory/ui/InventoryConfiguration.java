/*
 * A panel that edits the store's inventory settings and the current terminal's inventory in and
 * out locations. The constructor builds the controls with defaults, and loadSettings then
 * overwrites them from the application's Store and the current Terminal. The save button runs
 * saveSettings, which writes each control back as a string store property and sets the terminal's
 * location ids. It then persists store and terminal together through TerminalDAO.performBatchSave.
 * The store field is re-read from the application in both loadSettings and saveSettings.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.main.Application;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PosGuiUtil;
import com.jidesoft.swing.TitledSeparator;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

public class InventoryConfiguration extends TransparentPanel {

	private static final long serialVersionUID = 1L;
	private Store store;
	private JCheckBox updateOnHandForSaleCheck;
	private JCheckBox updateAvlForSaleCheck;
	private JCheckBox allowNegOnHandCheck;
	private JCheckBox allowMemberPoiCheck;
	private JRadioButton avlForPoCreatedRadio;
	private JRadioButton onHandForPoReceivedRadio;
	private JRadioButton lastPurchasePricingRadio;
	private JRadioButton avgPricingRadio;
	/**
	 * Both combos hold InventoryLocation items after a leading null entry, which stands for no
	 * location.
	 */
	private JComboBox<InventoryLocation> inLocationCombo = new JComboBox<>();
	private JComboBox<InventoryLocation> outLocationCombo = new JComboBox<>();

	public InventoryConfiguration() {
		// buildUi must run first, because loadSettings sets the selection of controls that buildUi
		// creates; in the reverse order those fields would still be null.
		buildUi();
		loadSettings();
	}

	private void buildUi() {
		setLayout(new BorderLayout());
		updateOnHandForSaleCheck = new JCheckBox(InvMessages.getString("IVC.0")); //$NON-NLS-1$
		updateAvlForSaleCheck = new JCheckBox(InvMessages.getString("IVC.1")); //$NON-NLS-1$
		allowNegOnHandCheck = new JCheckBox(InvMessages.getString("IVC.2")); //$NON-NLS-1$
		allowMemberPoiCheck = new JCheckBox(InvMessages.getString("IVC.3")); //$NON-NLS-1$
		// These defaults last only until loadSettings, which sets both sale checks from the store
		// unconditionally.
		updateOnHandForSaleCheck.setSelected(true);
		updateAvlForSaleCheck.setSelected(true);
		avlForPoCreatedRadio = new JRadioButton(InvMessages.getString("IVC.4")); //$NON-NLS-1$
		onHandForPoReceivedRadio = new JRadioButton(InvMessages.getString("IVC.5")); //$NON-NLS-1$
		// The group makes the two purchase-order options exclusive, so saveSettings stores true
		// for at most one of them.
		ButtonGroup group = new ButtonGroup();
		group.add(avlForPoCreatedRadio);
		group.add(onHandForPoReceivedRadio);
		onHandForPoReceivedRadio.setSelected(true);

		JLabel label = new JLabel(InvMessages.getString("IVC.6")); //$NON-NLS-1$

		lastPurchasePricingRadio = new JRadioButton(InvMessages.getString("IVC.7")); //$NON-NLS-1$
		lastPurchasePricingRadio.setSelected(true);
		avgPricingRadio = new JRadioButton(InvMessages.getString("IVC.8")); //$NON-NLS-1$
		ButtonGroup pricingGroup = new ButtonGroup();
		pricingGroup.add(avgPricingRadio);
		pricingGroup.add(lastPurchasePricingRadio);

		JPanel panel = new JPanel(new MigLayout("")); //$NON-NLS-1$
		panel.setBorder(new TitledBorder(null, InvMessages.getString("IVC.10"), TitledBorder.CENTER, TitledBorder.TOP, null, null)); //$NON-NLS-1$
		panel.add(updateOnHandForSaleCheck, "grow, wrap"); //$NON-NLS-1$
		panel.add(updateAvlForSaleCheck, "grow, wrap"); //$NON-NLS-1$
		panel.add(allowNegOnHandCheck, "grow, wrap"); //$NON-NLS-1$
		panel.add(allowMemberPoiCheck, "grow, wrap"); //$NON-NLS-1$
		panel.add(new JSeparator(), "grow, wrap"); //$NON-NLS-1$
		panel.add(avlForPoCreatedRadio, "grow, wrap"); //$NON-NLS-1$
		panel.add(onHandForPoReceivedRadio, "grow, wrap"); //$NON-NLS-1$

		panel.add(new TitledSeparator(label, SwingConstants.LEADING), "grow, wrap"); //$NON-NLS-1$
		panel.add(lastPurchasePricingRadio, "grow, wrap"); //$NON-NLS-1$
		panel.add(avgPricingRadio, "grow, wrap"); //$NON-NLS-1$

		panel.add(new TitledSeparator(InvMessages.getString("IVC.21")), "growx"); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(new JLabel(InvMessages.getString("IVC.23")), "newline, split 2, alignx trailing"); //$NON-NLS-1$
		panel.add(inLocationCombo, "growx"); //$NON-NLS-1$
		panel.add(new JLabel(InvMessages.getString("IVC.9")), "newline, split 2, alignx trailing"); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(outLocationCombo, "growx"); //$NON-NLS-1$

		JPanel buttonPanel = new JPanel(new MigLayout("center")); //$NON-NLS-1$
		PosButton btnNewButton = new PosButton(InvMessages.getString("IVC.30")); //$NON-NLS-1$
		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// saveSettings returns true on every path, so the batch save and the confirmation
				// follow each time the button is pressed, unless an exception escapes.
				if(saveSettings()) {
					Terminal terminal = DataProvider.get().getCurrentTerminal();
					// saveSettings changes the store properties and terminal ids only in memory;
					// this call is what persists both.
					TerminalDAO.getInstance().performBatchSave(store, terminal);
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVC.31")); //$NON-NLS-1$
				}
			}
		});

		buttonPanel.add(btnNewButton);

		add(panel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void loadSettings() {
		store = Application.getInstance().getStore();
		// The two sale flags, checked by default in buildUi, are shown as stored, off included;
		// each other flag only turns its control on.
		if (store.isAllwMemberbasedPOI()) {
			allowMemberPoiCheck.setSelected(store.isAllwMemberbasedPOI());
		}
		updateOnHandForSaleCheck.setSelected(store.isUpdateOnHandBlncForSale());
		updateAvlForSaleCheck.setSelected(store.isUpdateAvlBlncForSale());
		// The two purchase-order radios share a group. If both stored flags are true, the later
		// onHand selection wins. If neither is true, the onHand default from buildUi stays
		// selected.
		if (store.isUpdateAvlBlncForPOCreated()) {
			avlForPoCreatedRadio.setSelected(store.isUpdateAvlBlncForPOCreated());
		}
		if (store.isUpdateOnHandBlncForPORec()) {
			onHandForPoReceivedRadio.setSelected(store.isUpdateOnHandBlncForPORec());
		}
		if (store.isAllwNegOnHandBlnce()) {
			allowNegOnHandCheck.setSelected(store.isAllwNegOnHandBlnce());
		}

		// Any store not using the average method shows last-purchase pricing, matching the two
		// values saveSettings writes.
		if (store.isInventoryAvgPricingMethod()) {
			avgPricingRadio.setSelected(true);
		}
		else {
			lastPurchasePricingRadio.setSelected(true);
		}

		List<InventoryLocation> inventoryLocations = InventoryLocationDAO.getInstance().findAll();

		// The null added first lets the user pick no location; saveSettings then stores a null id
		// for it.
		List list = new ArrayList();
		list.add(null);
		list.addAll(inventoryLocations);

		List list2 = new ArrayList();
		list2.add(null);
		list2.addAll(inventoryLocations);

		inLocationCombo.setModel(new ListComboBoxModel(list));
		outLocationCombo.setModel(new ListComboBoxModel(list));

		Terminal terminal = DataProvider.get().getCurrentTerminal();

		// The current terminal's stored in and out location ids decide the initial selection of
		// each combo.
		PosGuiUtil.selectComboItemById(inLocationCombo, terminal.getInventoryInLocationId());
		PosGuiUtil.selectComboItemById(outLocationCombo, terminal.getInventoryOutLocationId());
	}

	private boolean saveSettings() {
		store = Application.getInstance().getStore();
		// Each check and radio state is written as the string "true" or "false" through
		// String.valueOf, under the inventory.* property keys.
		boolean updateAvlBlnceForSale = updateAvlForSaleCheck.isSelected();
		boolean updateOnHandBlnceForSale = updateOnHandForSaleCheck.isSelected();
		boolean updateAvailBalanceForPurchaseOrderCreated = avlForPoCreatedRadio.isSelected();
		boolean updateOnHandBalanceForPurchaseOrderReceived = onHandForPoReceivedRadio.isSelected();
		boolean allowNegetiveOnHandBalance = allowNegOnHandCheck.isSelected();
		boolean allowMemberPOI = allowMemberPoiCheck.isSelected();

		store.addProperty("inventory.updateAvlBlnceForSale", String.valueOf(updateAvlBlnceForSale)); //$NON-NLS-1$
		store.addProperty("inventory.updateOnHandBlnceForSale", String.valueOf(updateOnHandBlnceForSale)); //$NON-NLS-1$
		store.addProperty("inventory.updateAvailBalanceForPurchaseOrderCreated", String.valueOf(updateAvailBalanceForPurchaseOrderCreated)); //$NON-NLS-1$
		store.addProperty("inventory.updateOnHandBalanceForPurchaseOrderReceived", String.valueOf(updateOnHandBalanceForPurchaseOrderReceived)); //$NON-NLS-1$
		store.addProperty("inventory.allowNegetiveOnHandBalance", String.valueOf(allowNegetiveOnHandBalance)); //$NON-NLS-1$
		store.addProperty("inventory.allowMemberPOI", String.valueOf(allowMemberPOI)); //$NON-NLS-1$

		// Pricing is stored as either "last_purchase" or "avg". loadSettings reads it back through
		// isInventoryAvgPricingMethod.
		if (lastPurchasePricingRadio.isSelected()) {
			store.addProperty("inventory.pricing.method", "last_purchase"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			store.addProperty("inventory.pricing.method", "avg"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		InventoryLocation inLocation = (InventoryLocation) inLocationCombo.getSelectedItem();
		InventoryLocation outLocation = (InventoryLocation) outLocationCombo.getSelectedItem();

		Terminal terminal = DataProvider.get().getCurrentTerminal();

		// Choosing the leading null entry clears the terminal's location id instead of keeping the
		// old one.
		terminal.setInventoryInLocationId(inLocation == null ? null : inLocation.getId());
		terminal.setInventoryOutLocationId(outLocation == null ? null : outLocation.getId());
		
		return true;
	}
}
