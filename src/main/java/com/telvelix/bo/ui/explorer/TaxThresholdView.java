/*
 * Holds one editable tax threshold row: a tax type choice, a threshold amount and the tax group to
 * apply. Its delete button asks the owning explorer to remove this row. Both choice lists are
 * filled from all tax groups found at construction. A name-to-id map built at the same time lets
 * the explorer turn the chosen group name into an id when saving.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.OverflowCombobox;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.util.NumberUtil;

import java.awt.Font;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class TaxThresholdView extends TransparentPanel {
	private OverflowCombobox cbTaxType;
	private OverflowCombobox cbSalesTax;
	private DoubleTextField tfThresholdAmount;
	private TaxThresholdExplorer taxThresholdExplorer;
	/**
	 * Keyed by tax group name and filled only in initData.
	 */
	private Map<String, String> taxGroupIdMap = new HashMap<String, String>();

	public TaxThresholdView(TaxThresholdExplorer taxThresholds) {
		taxThresholdExplorer = taxThresholds;
		initComponents();
		initData();
	}

	private void initComponents() {
		setLayout(new MigLayout("insets 0"));
		JPanel thresholdPanel = new JPanel(new MigLayout("hidemode 3,insets 0"));

		JLabel lblType = new JLabel(Messages.getString("TaxThresholdView.2")); //$NON-NLS-1$
		cbTaxType = new OverflowCombobox();

		JLabel lblTaxAs = new JLabel(Messages.getString("TaxThresholdView.3")); //$NON-NLS-1$
		cbSalesTax = new OverflowCombobox();

		JLabel lblThresholdAmount = new JLabel(Messages.getString("TaxThresholdView.4")); //$NON-NLS-1$
		tfThresholdAmount = new DoubleTextField(10);
		JButton btnDelete = new JButton("X"); //$NON-NLS-1$
		btnDelete.setFont(btnDelete.getFont().deriveFont(Font.BOLD));
		btnDelete.addActionListener(e -> taxThresholdExplorer.doDeleteTaxThreshold(this));

		thresholdPanel.add(lblType);
		thresholdPanel.add(cbTaxType);
		thresholdPanel.add(lblThresholdAmount);
		thresholdPanel.add(tfThresholdAmount);
		thresholdPanel.add(lblTaxAs);
		thresholdPanel.add(cbSalesTax);
		thresholdPanel.add(btnDelete, "wrap"); //$NON-NLS-1$

		add(thresholdPanel);
	}

	private void initData() {
		// Each construction queries all tax groups, so a row shows the groups that existed when it
		// was created.
		List<TaxGroup> taxeGroups = TaxGroupDAO.getInstance().findAll();
		// A set removes repeated types, so a type shared by several groups appears once, in the
		// set's iteration order rather than query order.
		Set<String> taxTypeSet = new HashSet<String>();
		for (TaxGroup taxGroup : taxeGroups) {
			String taxType = taxGroup.getType();
			taxTypeSet.add(taxType);
			String groupName = taxGroup.getName();
			// Groups with blank names are left out of both the list and the map. If two groups
			// share a name, the list shows it twice and the map keeps the later group's id.
			if (StringUtils.isNotBlank(groupName)) {
				cbSalesTax.addItem(groupName);
				taxGroupIdMap.put(groupName, taxGroup.getId());
			}
		}
		for (String taxType : taxTypeSet) {
			cbTaxType.addItem(taxType);
		}
	}

	public String getThresholdTaxType() {
		return (String) cbTaxType.getSelectedItem();
	}

	public void setThresholdTaxType(String salesTaxType) {
		cbTaxType.setSelectedItem(salesTaxType);
	}

	public double getThresholdAmount() {
		return tfThresholdAmount.getDoubleOrZero();
	}

	public void setThresholdAmount(double thresholdAmount) {
		tfThresholdAmount.setText(NumberUtil.formatAmount(thresholdAmount));
	}

	public String getThresholdTaxName() {
		return (String) cbSalesTax.getSelectedItem();
	}

	public void setThresholdTaxName(String salesTaxName) {
		cbSalesTax.setSelectedItem(salesTaxName);
	}

	public String getTaxGroupId(String taxGroupName) {
		return taxGroupIdMap.get(taxGroupName);
	}
}
