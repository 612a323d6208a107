/*
 * Edits one InventoryUnit through the BeanEditor lifecycle: the constructor builds the fields,
 * loads all unit groups into the combo and then hands the bean to setBean. save first runs
 * updateModel, which checks the fields and copies them into the bean only when all checks pass,
 * and then persists the bean through InventoryUnitDAO. A button next to the group combo saves a
 * new group right away and appends it to the shared groups list, which both feeds the combo and is
 * used for the duplicate-name check.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class InventoryUnitForm extends BeanEditor<InventoryUnit>  {
	private FixedLengthTextField tfName = new FixedLengthTextField(30);
	private FixedLengthTextField tfCode = new FixedLengthTextField(10);
	private DoubleTextField tfFactor = new DoubleTextField(10);
	private JComboBox cbUnitGroups = new JComboBox();
	/**
	 * Shared list backing the combo; adding a group appends here and rebuilds the combo model from
	 * it.
	 */
	private List<InventoryUnitGroup> groups;
	private JButton btnAddNew;
	private JCheckBox chkBaseUnit;

	public InventoryUnitForm(){
		this(new InventoryUnit());
	}

	public InventoryUnitForm(InventoryUnit unit) {
		createUI();

		// Groups are loaded after createUI so the combo exists when its model is replaced.
		groups = InventoryUnitGroupDAO.getInstance().findAll();
		if (groups != null) {
			cbUnitGroups.setModel(new DefaultComboBoxModel(groups.toArray()));
		}
		setBean(unit);
	}

	private void createUI() {
		setLayout(new MigLayout("fillx")); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVUF.1"))); //$NON-NLS-1$
		add(tfCode, "grow, wrap"); //$NON-NLS-1$
		add(new JLabel(InvMessages.getString("IVUF.3"))); //$NON-NLS-1$
		add(tfName, "grow, wrap"); //$NON-NLS-1$
		add(new JLabel(InvMessages.getString("IVUF.5"))); //$NON-NLS-1$
		add(tfFactor, "wrap"); //$NON-NLS-1$
		add(new JLabel(InvMessages.getString("IVUF.7"))); //$NON-NLS-1$
		add(cbUnitGroups, "split 2"); //$NON-NLS-1$

		btnAddNew = new JButton(InvMessages.getString("IVUF.9")); //$NON-NLS-1$
		btnAddNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				String groupName = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.10")); //$NON-NLS-1$

				// A null result means the input dialog was cancelled or closed, which is reported
				// as an error rather than ignored.
				if (groupName == null) {
					BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.11")); //$NON-NLS-1$
					return;
				}
				if (groupName.length() > 30) {
					BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.12")); //$NON-NLS-1$
					return;
				}
				// The duplicate check compares exact, case-sensitive names against the groups
				// loaded or added in this form.
				for (InventoryUnitGroup group : groups) {
					if (group.getName().equals(groupName)) {
						BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.13")); //$NON-NLS-1$
						return;
					}
				}

				InventoryUnitGroup group = new InventoryUnitGroup();
				group.setName(groupName);

				// The group is saved immediately, independent of whether the unit itself is ever
				// saved.
				InventoryUnitGroupDAO.getInstance().saveOrUpdate(group);
				groups.add(group);

				cbUnitGroups.setModel(new DefaultComboBoxModel(groups.toArray()));
				cbUnitGroups.setSelectedItem(group);
			}
		});

		add(btnAddNew, "wrap"); //$NON-NLS-1$
		
		chkBaseUnit = new JCheckBox(InvMessages.getString("IVUF.15")); //$NON-NLS-1$
		add(chkBaseUnit, "skip 1,wrap"); //$NON-NLS-1$
	}

	@Override
	public boolean save() {
		try {
			if(!updateModel()){
				return false;
			}

			InventoryUnitDAO.getInstance().saveOrUpdate(getBean());
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		}
	}

	@Override
	public void createNew() {
		setBean(new InventoryUnit());
		clearFields();
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		tfName.setEnabled(enable);
		tfCode.setEnabled(enable);
		tfFactor.setEnabled(enable);
		cbUnitGroups.setEnabled(enable);
		btnAddNew.setEnabled(enable);
		chkBaseUnit.setEnabled(enable);
	}

	@Override
	public void clearFields() {
		tfName.setText(""); //$NON-NLS-1$
		tfCode.setText(""); //$NON-NLS-1$
		tfFactor.setText(""); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		InventoryUnit inventoryUnit = getBean();
		if (inventoryUnit == null) return;

		tfName.setText(inventoryUnit.getName());
		tfCode.setText(inventoryUnit.getCode());
		// String concatenation turns the rate into text.
		tfFactor.setText(inventoryUnit.getConversionRate()+""); //$NON-NLS-1$
		// The combo holds loaded group objects, so this id-only instance is selected only if a
		// list entry compares equal to it.
		cbUnitGroups.setSelectedItem(inventoryUnit.getUnitGroupId() == null ? null : new InventoryUnitGroup(inventoryUnit.getUnitGroupId()));
		
		chkBaseUnit.setSelected(inventoryUnit.isBaseUnit());
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {

		
			InventoryUnit inventoryUnit = getBean();
			if (inventoryUnit == null) return false;

			String code = tfCode.getText();
			String name = tfName.getText();
			double conversionRate = tfFactor.getDouble();

			InventoryUnitGroup group = (InventoryUnitGroup) cbUnitGroups.getSelectedItem();
			if (StringUtils.isEmpty(code)) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.21")); //$NON-NLS-1$
				return false;
			}

			if (Double.isNaN(conversionRate) || conversionRate <= 0) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.23")); //$NON-NLS-1$
				return false;
			}

			if (group == null) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.24")); //$NON-NLS-1$
				return false;
			}

			inventoryUnit.setName(name);
			inventoryUnit.setConversionRate(conversionRate);
			inventoryUnit.setUnitGroupId(group.getId());
			inventoryUnit.setBaseUnit(chkBaseUnit.isSelected());

			// The code is written only when the bean has none, so editing an existing unit never
			// changes its code; each non-alphanumeric character becomes an underscore, turning
			// "kg.1" into "kg_1".
			if (StringUtils.isEmpty(inventoryUnit.getCode())) {
				inventoryUnit.setCode(code.replaceAll("[^\\p{Alnum}]", "_")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return true;
		
	}

	@Override
	public boolean delete() {
		try {
			InventoryUnit inventoryUnit = getBean();
			if (inventoryUnit == null) return false;

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.27"), InvMessages.getString("IVUF.28")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) return false;

			InventoryUnitDAO.getInstance().delete(inventoryUnit);
			clearFields();
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
			return false;
		}
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVUF.29"); //$NON-NLS-1$
	}

}
