/*
 * Edits an inventory unit's code, name, conversion rate, group and base-unit flag inside the
 * BeanEditor framework. The constructor builds the layout and loads every unit group into the
 * combo box before setBean, so the unit's group can be selected. updateView copies the bean into
 * the fields, and updateModel validates the fields and writes them back. save and delete call the
 * DAO after a successful update or after the user confirms. The add-group button creates and saves
 * a new group, then appends it to the same unitGroups list the combo box was built from.
 */
package com.pelbeno.inventory.ui;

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
import com.pelbeno.inventory.InvMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class InventoryUnitForm extends BeanEditor<InventoryUnit> {
	private FixedLengthTextField nameField;
	private FixedLengthTextField codeField;
	private DoubleTextField conversionRateField;
	private JComboBox unitGroupComboBox;
	private JButton addGroupButton;
	private JCheckBox baseUnitCheckBox;

	/**
	 * Holds the list the combo box model is built from; the add-group handler checks it for
	 * duplicate names and appends to it.
	 */
	private List<InventoryUnitGroup> unitGroups;

	public InventoryUnitForm() {
		this(new InventoryUnit());
	}

	public InventoryUnitForm(InventoryUnit model) {
		nameField = new FixedLengthTextField(30);
		codeField = new FixedLengthTextField(10);
		conversionRateField = new DoubleTextField(10);
		unitGroupComboBox = new JComboBox();

		buildLayout();

		// Groups are loaded before setBean, so that updateView can select the unit's group.
		unitGroups = InventoryUnitGroupDAO.getInstance().findAll();
		if (unitGroups != null) {
			unitGroupComboBox.setModel(new DefaultComboBoxModel(unitGroups.toArray()));
		}
		setBean(model);
	}

	private void buildLayout() {
		setLayout(new MigLayout("fillx"));

		add(new JLabel(InvMessages.getString("IVUF.1"))); //$NON-NLS-1$
		add(codeField, "grow, wrap"); //$NON-NLS-1$
		add(new JLabel(InvMessages.getString("IVUF.3"))); //$NON-NLS-1$
		add(nameField, "grow, wrap"); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVUF.5"))); //$NON-NLS-1$
		add(conversionRateField, "wrap"); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVUF.7"))); //$NON-NLS-1$
		add(unitGroupComboBox, "split 2"); //$NON-NLS-1$
		addGroupButton = new JButton(InvMessages.getString("IVUF.9")); //$NON-NLS-1$
		addGroupButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.10")); //$NON-NLS-1$

				// showInputDialog returns null when the user cancels, which is reported as an
				// error rather than ignored.
				if (name == null) {
					BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.11")); //$NON-NLS-1$
					return;
				}

				if (name.length() > 30) {
					BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.12")); //$NON-NLS-1$
					return;
				}

				// Names are compared with exact, case-sensitive equals, so "Kg" and "kg" count as
				// different groups.
				for (Iterator iterator = unitGroups.iterator(); iterator.hasNext();) {
					InventoryUnitGroup unitGroup = (InventoryUnitGroup) iterator.next();
					if (unitGroup.getName().equals(name)) {
						BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUF.13")); //$NON-NLS-1$
						return;
					}
				}

				InventoryUnitGroup group = new InventoryUnitGroup();
				group.setName(name);

				// The group is saved before it is added to the list, then the combo model is
				// rebuilt and set to select that same instance.
				InventoryUnitGroupDAO.getInstance().saveOrUpdate(group);

				unitGroups.add(group);
				unitGroupComboBox.setModel(new DefaultComboBoxModel(unitGroups.toArray()));
				unitGroupComboBox.setSelectedItem(group);

			}
		});

		add(addGroupButton, "wrap"); //$NON-NLS-1$

		baseUnitCheckBox = new JCheckBox(InvMessages.getString("IVUF.15")); //$NON-NLS-1$
		add(baseUnitCheckBox, "skip 1,wrap");
	}

	/**
	 * Returns false without saving when updateModel rejects the input. A PosException, which
	 * updateModel rethrows, or an IllegalModelStateException is shown in a dialog and also returns
	 * false.
	 */
	public boolean save() {
		try {
			boolean valid = updateModel();
			if (!valid)
				return false;

			InventoryUnitDAO dao = InventoryUnitDAO.getInstance();
			dao.saveOrUpdate(getBean());
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
		return false;
	}

	@Override
	public void createNew() {
		setBean(new InventoryUnit());
		// clearFields empties only the three text fields, so the group selection and the base-unit
		// box keep their previous values.
		clearFields();
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		nameField.setEnabled(enable);
		codeField.setEnabled(enable);
		conversionRateField.setEnabled(enable);
		unitGroupComboBox.setEnabled(enable);
		addGroupButton.setEnabled(enable);
		baseUnitCheckBox.setEnabled(enable);
	}

	@Override
	public void clearFields() {
		nameField.setText(""); //$NON-NLS-1$
		codeField.setText(""); //$NON-NLS-1$
		conversionRateField.setText(""); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		InventoryUnit model = getBean();
		if (model == null)
			return;

		nameField.setText(model.getName());
		codeField.setText(model.getCode());
		conversionRateField.setText(model.getConversionRate() + ""); //$NON-NLS-1$
		// Because the combo box is not editable, JComboBox selects the list entry that equals this
		// id-only group, and leaves the selection unchanged if no entry matches. A null group id
		// clears the selection.
		unitGroupComboBox.setSelectedItem(model.getUnitGroupId() == null ? null : new InventoryUnitGroup(model.getUnitGroupId()));
		baseUnitCheckBox.setSelected(model.isBaseUnit());

	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		try {
			InventoryUnit model = getBean();
			if (model == null)
				return false;
			String code = codeField.getText();
			String name = nameField.getText();
			double rate = conversionRateField.getDouble();

			InventoryUnitGroup group = (InventoryUnitGroup) unitGroupComboBox.getSelectedItem();

			// The code is required; the name is not checked.
			if (StringUtils.isEmpty(code)) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.21")); //$NON-NLS-1$
				return false;
			}
			// The NaN test also covers text that getDouble could not parse; values such as 0 or -2
			// are rejected.
			if (Double.isNaN(rate) || rate <= 0) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.23")); //$NON-NLS-1$
				return false;
			}
			if (group == null) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.24")); //$NON-NLS-1$
				return false;
			}

			model.setName(name);
			model.setConversionRate(rate);
			model.setUnitGroupId(group.getId());
			model.setBaseUnit(baseUnitCheckBox.isSelected());

			// The code is written only when the bean has none yet, with every non-alphanumeric
			// character replaced, so "kg/ml" becomes "kg_ml". For an existing unit, edits to the
			// code field are ignored.
			if (StringUtils.isEmpty(model.getCode())) {
				model.setCode(code.replaceAll("[^\\p{Alnum}]", "_")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return true;
		} catch (PosException e) {
			throw e;
		}
	}

	@Override
	public boolean delete() {
		try {
			InventoryUnit model = getBean();
			if (model == null)
				return false;

			// Nothing is deleted unless the user answers yes. After the DAO delete the fields are
			// cleared, and any exception is shown with its message and returns false.
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUF.27"), InvMessages.getString("IVUF.28")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}
			InventoryUnitDAO dao = InventoryUnitDAO.getInstance();
			dao.delete(model);
			clearFields();
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
		}
		return false;
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVUF.29"); //$NON-NLS-1$
	}
}
