/*
 * Swing editor for an inventory unit group, showing a name field and a visible checkbox.
 * updateModel checks the typed name against other groups and copies it into the bean; save then
 * persists the bean through the group DAO, and delete removes it after a yes/no confirmation.
 * Failures in save and delete are shown in message dialogs and reported as a false result.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InventoryUnitGroupEntryForm extends BeanEditor<InventoryUnitGroup> {
	private JCheckBox chkVisible;
	private POSTextField tfName;
	

	/**
	 * The panel is built before setBean so the name field exists when the group is bound.
	 */
	public InventoryUnitGroupEntryForm(InventoryUnitGroup inventoryGroup) {
		createUI();
		setBean(inventoryGroup);
	}

	/**
	 * Create the panel.
	 */

	private void createUI() {
		setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		add(panel);
		panel.setLayout(new MigLayout("", "[][grow]", "[][]")); //$NON-NLS-1$ //$NON-NLS-2$

		JLabel lblName = new JLabel(InvMessages.getString("IVUGEF.3")); //$NON-NLS-1$
		panel.add(lblName, "cell 0 0,alignx trailing"); //$NON-NLS-1$

		tfName = new POSTextField();
		panel.add(tfName, "cell 1 0,growx"); //$NON-NLS-1$

		// Checked when the panel is built; clearFields unchecks it.
		chkVisible = new JCheckBox(InvMessages.getString("IVUGEF.6"), true); //$NON-NLS-1$
		panel.add(chkVisible, "cell 1 1"); //$NON-NLS-1$
	}

	@Override
	public void createNew() {
		// Binds a fresh, unsaved group and empties the fields for entry.
		setBean(new InventoryUnitGroup());
		clearFields();
	}

	@Override
	public void clearFields() {
		tfName.setText(""); //$NON-NLS-1$
		chkVisible.setSelected(false);
	}
	
	@Override
	public void setFieldsEnable(boolean enable) {
		tfName.setEnabled(enable);
		chkVisible.setEnabled(enable);
	}

	@Override
	public void updateView() {
		// A null bean empties the fields instead of showing stale values.
		InventoryUnitGroup inventoryGroup = getBean();
		if (inventoryGroup == null) {
			clearFields();
			return;
		}
		tfName.setText(inventoryGroup.getName());
	}

	@Override
	public boolean updateModel() {
		InventoryUnitGroup inventoryUnitGroup = getBean();
		if (inventoryUnitGroup == null) {
			inventoryUnitGroup = new InventoryUnitGroup();
		}
		String nameString = tfName.getText();
		// Checks the name against other groups; the bean's id is passed along with it.
		GenericDAO.getInstance().checkIdOrNameExists(inventoryUnitGroup.getId(), nameString, InventoryUnitGroup.class);
		inventoryUnitGroup.setName(nameString);
		return true;
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVUGEF.10");  //$NON-NLS-1$
	}

	@Override
	public boolean save() {
		try {
			if (updateModel() == false) {
				return false;
			}
			InventoryUnitGroup model = getBean();
			InventoryUnitGroupDAO.getInstance().saveOrUpdate(model);
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
		 catch (Exception e) {
			 POSMessageDialog.showError(e.getMessage());
		}
		return false;
	}

	@Override
	public boolean delete() {
		try {
			InventoryUnitGroup inventoryGroup = getBean();
			if (inventoryGroup == null) {
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUGEF.11"), InvMessages.getString("IVUGEF.12")); //$NON-NLS-1$ //$NON-NLS-2$

			if (option != JOptionPane.YES_OPTION) {
				return false;
			}
			InventoryUnitGroupDAO.getInstance().delete(inventoryGroup);
			clearFields();
			return true;

		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
		}
		return false;
	}
}
