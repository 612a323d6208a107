/*
 * Shows seven checkboxes for display and behaviour switches, each tied to one store property key.
 * The constructor only builds the widgets. initialize loads each checkbox from the store and marks
 * the view initialized as its last step. save writes each checkbox back as a "true"/"false" string
 * and does nothing before initialize has run, so the key strings used by save and by initialize
 * must stay in step.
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

public class StoreMiscellaneousConfigurationView extends ConfigurationView {

	private Store store;

	private JCheckBox chkTicketViewDisplaySide;
	private JCheckBox chkHideMiscButtonInOrder;
	private JCheckBox chkHideServerSummaryButtonInUserView;
	private JCheckBox chkShowTaxExemptButtonOnSettlementScreen;
	private JCheckBox chkShowCategoryBreakOut;
	private JCheckBox chkHidePrintButtonInOrderInfoView;
	private JCheckBox chkAdditionalPrintRequiresManagerApproval;

	public StoreMiscellaneousConfigurationView(Store store) {
		this.store = store;
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// Three columns, and every checkbox skips the first one, so all of them sit in the middle,
		// growing column. "hidemode 3" means hidden components take up no space.
		JPanel contentPanel = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow][]", ""));

		chkTicketViewDisplaySide = new JCheckBox(Messages.getString("OrderViewDisplayConfigurationView.0"));

		contentPanel.add(chkTicketViewDisplaySide, "skip 1, wrap");

		chkHideMiscButtonInOrder = new JCheckBox(Messages.getString("OrderViewDisplayConfigurationView.1"));
		contentPanel.add(chkHideMiscButtonInOrder, "skip 1, wrap");

		chkHideServerSummaryButtonInUserView = new JCheckBox(Messages.getString("UXConfigurationView.0"));
		contentPanel.add(chkHideServerSummaryButtonInUserView, "skip 1, wrap");

		chkShowTaxExemptButtonOnSettlementScreen = new JCheckBox(Messages.getString("StoreUXConfigurationView.1"));
		contentPanel.add(chkShowTaxExemptButtonOnSettlementScreen, "skip 1, wrap");

		chkShowCategoryBreakOut = new JCheckBox(Messages.getString("StoreUXConfigurationView.3"));
		contentPanel.add(chkShowCategoryBreakOut, "skip 1, wrap");

		chkHidePrintButtonInOrderInfoView = new JCheckBox(Messages.getString("StoreUXConfigurationView.2"));
		contentPanel.add(chkHidePrintButtonInOrderInfoView, "skip 1, wrap");

		chkAdditionalPrintRequiresManagerApproval = new JCheckBox(Messages.getString("StoreUXConfigurationView.4"));
		contentPanel.add(chkAdditionalPrintRequiresManagerApproval, "skip 1, wrap");

		JScrollPane scrollPane = new JScrollPane(contentPanel);
		// Removing the border keeps the scroll pane from drawing a frame inside the tab.
		scrollPane.setBorder(null);
		this.add(scrollPane);
	}

	@Override
	public boolean save() throws Exception {
		if (!isInitialized()) {
			return true;
		}

		// Each key here must match the key read in initialize. Renaming one side only would leave
		// the checkbox showing a stale value after a reload.
		store.addProperty("order_view.ticket_on_right", String.valueOf(chkTicketViewDisplaySide.isSelected()));
		store.addProperty("hide_misc_button.in_order", String.valueOf(chkHideMiscButtonInOrder.isSelected()));
		store.addProperty("hide_server_summary_button.in_user_view", String.valueOf(chkHideServerSummaryButtonInUserView.isSelected()));
		store.addProperty("show_tax_exempt_button.in_settlement_screen", String.valueOf(chkShowTaxExemptButtonOnSettlementScreen.isSelected()));
		store.addProperty("show_category_breakout.in_server_Summary", String.valueOf(chkShowCategoryBreakOut.isSelected()));
		store.addProperty("hide_print_button.in_order_info_view", String.valueOf(chkHidePrintButtonInOrderInfoView.isSelected()));
		store.addProperty("additional_print_requires.manager_approval", String.valueOf(chkAdditionalPrintRequiresManagerApproval.isSelected()));

		return true;
	}

	@Override
	public void initialize() throws Exception {
		// The first three options read through getBooleanProperty with a default of false. The
		// last four pass the raw property string to POSUtil.getBoolean.
		chkTicketViewDisplaySide.setSelected(store.getBooleanProperty("order_view.ticket_on_right", false));
		chkHideMiscButtonInOrder.setSelected(store.getBooleanProperty("hide_misc_button.in_order", false));
		chkHideServerSummaryButtonInUserView.setSelected(store.getBooleanProperty("hide_server_summary_button.in_user_view", false));
		chkShowTaxExemptButtonOnSettlementScreen.setSelected(POSUtil.getBoolean(store.getProperty("show_tax_exempt_button.in_settlement_screen")));
		chkShowCategoryBreakOut.setSelected(POSUtil.getBoolean(store.getProperty("show_category_breakout.in_server_Summary")));
		chkHidePrintButtonInOrderInfoView.setSelected(POSUtil.getBoolean(store.getProperty("hide_print_button.in_order_info_view")));
		chkAdditionalPrintRequiresManagerApproval.setSelected(POSUtil.getBoolean(store.getProperty("additional_print_requires.manager_approval")));
		// This is set only after every checkbox has loaded. If a read throws, the view stays
		// uninitialized and save writes nothing.
		setInitialized(true);
	}

	@Override
	public String getName() {
		return POSConstants.CONFIG_TAB_UX;
	}
}
