/*
 * Lets the user choose one store's cash rounding rule from a combo box listing every
 * CashRoundingRule value. The initialize method loads the store's current rule into the combo and
 * marks the view initialized. The save method writes the selection back through StoreUtil only
 * after that has happened.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.model.Store;
import com.telvelix.swing.OverflowCombobox;
import com.telvelix.util.CashRoundingRule;
import com.telvelix.util.StoreUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class CashConfigurationView extends ConfigurationView {

	private Store store;
	private OverflowCombobox cashRoundingCombo;

	public CashConfigurationView(Store store) {
		this.store = store;

		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// The label sits in the first column and the combo in the growing second column, so the
		// combo stretches with the panel width.
		JPanel contentPanel = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow][]", ""));

		JLabel cashRoundingRuleLabel = new JLabel(Messages.getString("CashConfigurationView.0")); //$NON-NLS-1$
		cashRoundingCombo = new OverflowCombobox(CashRoundingRule.values());
		contentPanel.add(cashRoundingRuleLabel);
		contentPanel.add(cashRoundingCombo,"growx,wrap");

		JScrollPane scrollPane = new JScrollPane(contentPanel);
		scrollPane.setBorder(null);
		add(scrollPane);
	}

	@Override
	public boolean save() throws Exception {
		// An uninitialized view still holds the combo's default selection, so writing it would
		// overwrite the store's real rule; success is reported either way.
		if (!isInitialized()) {
			return true;
		}

		// The cast holds because the combo was built only from CashRoundingRule values.
		CashRoundingRule cashRoundingRule = (CashRoundingRule) cashRoundingCombo.getSelectedItem();
		StoreUtil.setCashRoundRule(store, cashRoundingRule);
		return true;
	}

	@Override
	public void initialize() throws Exception {
		cashRoundingCombo.setSelectedItem(StoreUtil.getCashRounding(store));
		// The flag is set after the combo reflects the store, which is what lets save trust the
		// selection.
		setInitialized(true);
	}

	@Override
	public String getName() {
		return Messages.getString("CashConfigurationView.1"); //$NON-NLS-1$
	}
}
