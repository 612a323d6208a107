/*
 * Edits a unit group's name. updateModel checks that no other group uses the name and copies it
 * into the bean. save calls updateModel and then persists the group through saveOrUpdate, and
 * delete removes it after a yes/no confirmation. The default check box is laid out and cleared,
 * but updateView and updateModel neither read it nor copy it to the bean.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InventoryUnitGroupEntryForm extends BeanEditor<InventoryUnitGroup> {
	private JCheckBox defaultCheckBox;
	private POSTextField nameField;

	public InventoryUnitGroupEntryForm(InventoryUnitGroup unitGroup) {
		layoutComponents();
		setBean(unitGroup);
	}

	private void layoutComponents() {
		setLayout(new BorderLayout(0, 0));

		JPanel fieldsPanel = new JPanel();
		add(fieldsPanel);
		fieldsPanel.setLayout(new MigLayout("", "[][grow]", "[][]"));

		JLabel nameLabel = new JLabel(InvMessages.getString("IVUGEF.3")); //$NON-NLS-1$
		fieldsPanel.add(nameLabel, "cell 0 0,alignx trailing");

		nameField = new POSTextField();
		fieldsPanel.add(nameField, "cell 1 0,growx");

		defaultCheckBox = new JCheckBox(InvMessages.getString("IVUGEF.6"), true); //$NON-NLS-1$
		fieldsPanel.add(defaultCheckBox, "cell 1 1");
	}

	@Override
	public void createNew() {
		setBean(new InventoryUnitGroup());
		clearFields();
	}

	@Override
	public void clearFields() {
		nameField.setText(""); //$NON-NLS-1$
		defaultCheckBox.setSelected(false);
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		nameField.setEnabled(enable);
		defaultCheckBox.setEnabled(enable);
	}

	@Override
	public void updateView() {
		InventoryUnitGroup unitGroup = getBean();
		// With no bean bound, the fields are emptied instead of showing stale values.
		if (unitGroup == null) {
			clearFields();
			return;
		}
		nameField.setText(unitGroup.getName());
	}

	@Override
	public boolean updateModel() {
		InventoryUnitGroup unitGroup = getBean();
		if (unitGroup == null) {
			unitGroup = new InventoryUnitGroup();
		}
		String text = nameField.getText();
		// The group's own id is passed so that a saved group can keep its current name; any
		// exception goes up to save's handlers.
		GenericDAO.getInstance().checkIdOrNameExists(unitGroup.getId(), text, InventoryUnitGroup.class);
		unitGroup.setName(text);
		return true;
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVUGEF.10"); //$NON-NLS-1$
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}
			InventoryUnitGroup unitGroup = getBean();
			InventoryUnitGroupDAO.getInstance().saveOrUpdate(unitGroup);
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
		}
		return false;
	}

	@Override
	public boolean delete() {
		try {
			InventoryUnitGroup unitGroup = getBean();
			if (unitGroup == null) {
				return false;
			}
			// The group is deleted only when the user answers yes; a failed delete is shown in an
			// error dialog and returns false.
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUGEF.11"), InvMessages.getString("IVUGEF.12")); //$NON-NLS-1$
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			InventoryUnitGroupDAO.getInstance().delete(unitGroup);
			clearFields();
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
			return false;
		}
	}

}
