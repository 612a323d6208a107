/*
 * A settings tab that lets a user switch five display options on or off, each kept as a boolean
 * property on a store. The constructor builds the checkboxes in one scrollable column.
 * initialize() loads each box from the store's properties and marks the view as initialized.
 * save() writes each box back to the store, but until initialize() has run it does nothing and
 * still reports success, so checkboxes that were never loaded cannot overwrite stored values.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Store;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class StoreUXConfigurationView extends ConfigurationView {
	private Store store;
	private JCheckBox ticketOnRightCheckBox;
	private JCheckBox hideMiscButtonCheckBox;
	private JCheckBox hideServerSummaryButtonCheckBox;
	private JCheckBox showTaxExemptButtonCheckBox;
	private JCheckBox showCategoryBreakoutCheckBox;

	/**
	 * Creates the UX configuration view for the given store
	 */
	public StoreUXConfigurationView(Store store) {
		this.store = store;
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		// Three columns with only the middle one growing; each checkbox uses "skip 1" to sit in
		// that middle column and "wrap" to end its row.
		JPanel panelContent = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow][]", ""));

		ticketOnRightCheckBox = new JCheckBox(Messages.getString("OrderViewDisplayConfigurationView.0")); //$NON-NLS-1$
		panelContent.add(ticketOnRightCheckBox, "skip 1, wrap"); //$NON-NLS-1$

		hideMiscButtonCheckBox = new JCheckBox(Messages.getString("OrderViewDisplayConfigurationView.1"));
		panelContent.add(hideMiscButtonCheckBox, "skip 1, wrap");

		hideServerSummaryButtonCheckBox = new JCheckBox(Messages.getString("UXConfigurationView.0"));
		panelContent.add(hideServerSummaryButtonCheckBox, "skip 1, wrap");

		showTaxExemptButtonCheckBox = new JCheckBox(Messages.getString("StoreUXConfigurationView.1"));
		panelContent.add(showTaxExemptButtonCheckBox, "skip 1, wrap");

		showCategoryBreakoutCheckBox = new JCheckBox(Messages.getString("StoreUXConfigurationView.3"));
		panelContent.add(showCategoryBreakoutCheckBox, "skip 1, wrap");

		JScrollPane sp = new JScrollPane(panelContent);
		sp.setBorder(null);
		add(sp);
	}

	@Override
	public boolean save() throws Exception {
		if (!isInitialized()) {
			return true;
		}

		// Each flag is written as the string "true" or "false", which initialize() reads back
		// under the same key.
		store.addProperty("order_view.ticket_on_right", String.valueOf(ticketOnRightCheckBox.isSelected()));
		store.addProperty("hide_misc_button.in_order", String.valueOf(hideMiscButtonCheckBox.isSelected()));
		store.addProperty("hide_server_summary_button.in_user_view", String.valueOf(hideServerSummaryButtonCheckBox.isSelected()));
		store.addProperty("show_tax_exempt_button.in_settlement_screen", String.valueOf(showTaxExemptButtonCheckBox.isSelected()));
		store.addProperty("show_category_breakout.in_server_Summary", String.valueOf(showCategoryBreakoutCheckBox.isSelected()));

		return true;

	}

	@Override
	public void initialize() throws Exception {
		// The first three flags fall back to false when the property is absent; the last two go
		// through POSUtil.getBoolean on the raw property value instead.
		ticketOnRightCheckBox.setSelected(store.getBooleanProperty("order_view.ticket_on_right", false));
		hideMiscButtonCheckBox.setSelected(store.getBooleanProperty("hide_misc_button.in_order", false));
		hideServerSummaryButtonCheckBox.setSelected(store.getBooleanProperty("hide_server_summary_button.in_user_view", false));
		showTaxExemptButtonCheckBox.setSelected(POSUtil.getBoolean(store.getProperty("show_tax_exempt_button.in_settlement_screen")));
		showCategoryBreakoutCheckBox.setSelected(POSUtil.getBoolean(store.getProperty("show_category_breakout.in_server_Summary")));
		// Set last so that save() only persists once every box reflects the stored values.
		setInitialized(true);
	}

	@Override
	public String getName() {
		return POSConstants.CONFIG_TAB_UX;
	}
}
