/*
 * Swing editor for one inventory unit: code, name, conversion factor with a division or
 * multiplication rule, unit group and base-unit flag. The stored conversion rate is kept in
 * division form, so under MULTIPLICATION the constructor and updateView show its reciprocal, and
 * save turns the typed factor back into one (typed 4 is stored as 0.25 and shown again as 4).
 * Listeners on the factor field and both combos call processConversionStatusMessage, which fills a
 * label comparing one of this unit to the group's base unit. save runs updateModel, enforces one
 * base unit per group, then batch-saves every unit of the group.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.model.util.InventoryUnitConversionRule;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class InventoryUnitFormTree extends BeanEditor<InventoryUnit> {

	/**
	 * Used as the separator between message pieces in the status label and in the duplicate-code
	 * error.
	 */
	private static final String EMPTY_SPACE = " "; //$NON-NLS-1$
	private FixedLengthTextField tfName = new FixedLengthTextField(30);
	private FixedLengthTextField tfCode = new FixedLengthTextField(10);
	private DoubleTextField tfFactor = new DoubleTextField(10);
	private JComboBox<InventoryUnitConversionRule> cbConversionRule = new JComboBox<InventoryUnitConversionRule>();
	private JComboBox<InventoryUnitGroup> cbUnitGroups = new JComboBox<InventoryUnitGroup>();

	/**
	 * Loaded once in the constructor and shared with the Add New button, which appends new groups
	 * to it and rebuilds the combo model from it.
	 */
	private List<InventoryUnitGroup> groups;
	private JButton btnAddNew;
	private JCheckBox chkBaseUnit;
	private JLabel lblConversionStatus;

	public InventoryUnitFormTree() {
		this(new InventoryUnit());
	}

	/**
	 * createUI must run first because the status label, checkbox and Add New button are only
	 * created there, and the listeners it installs need them.
	 */
	public InventoryUnitFormTree(InventoryUnit unit) {
		createUI();
		groups = InventoryUnitGroupDAO.getInstance().findAll();
		if (groups != null) {
			cbUnitGroups.setModel(new ComboBoxModel<>(groups));
		}
		setBean(unit);
		// A saved unit keeps its code; only createNew enables the field again.
		if (unit.getId() != null) {
			tfCode.setEnabled(false);
		}
		// A unit without the property is treated as DIVISION.
		String conversionRule = unit.getProperty("conversion.rule", InventoryUnitConversionRule.DIVISION.getName()); //$NON-NLS-1$
		cbConversionRule.setModel(new ComboBoxModel<>(Arrays.asList(InventoryUnitConversionRule.values())));

		InventoryUnitConversionRule selectedRule = InventoryUnitConversionRule.fromName(conversionRule);
		cbConversionRule.setSelectedItem(selectedRule);

		if (selectedRule == InventoryUnitConversionRule.DIVISION) {
			tfFactor.setText(String.valueOf(unit.getConversionRate()));
		} else if (selectedRule == InventoryUnitConversionRule.MULTIPLICATION) {
			tfFactor.setText(String.valueOf(1 / unit.getConversionRate()));
		}

		// Only saved units get a status on open; a new unit has an empty name, and
		// processConversionStatusMessage would then pop an error dialog.
		if (unit.getId() != null) {
			processConversionStatusMessage();
		}
	}

	private void createUI() {
		setLayout(new MigLayout("fillx")); //$NON-NLS-1$
		add(new JLabel(InvMessages.getString("IVUFT.1"))); //$NON-NLS-1$
		add(tfCode, "grow, wrap"); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVUFT.3"))); //$NON-NLS-1$
		add(tfName, "grow, wrap"); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVUFT.5"))); //$NON-NLS-1$
		add(tfFactor, "split 2"); //$NON-NLS-1$
		add(new JLabel(InvMessages.getString("InventoryUnitFormTree.0")), "newline"); //$NON-NLS-1$ //$NON-NLS-2$
		add(cbConversionRule, "gapright 20, split 2"); //$NON-NLS-1$
		lblConversionStatus = new JLabel();
		add(lblConversionStatus, "wrap"); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVUFT.7"))); //$NON-NLS-1$
		add(cbUnitGroups, "split 2"); //$NON-NLS-1$

		btnAddNew = new JButton(InvMessages.getString("IVUFT.9")); //$NON-NLS-1$
		add(btnAddNew, "wrap"); //$NON-NLS-1$

		chkBaseUnit = new JCheckBox(InvMessages.getString("IVUFT.16")); //$NON-NLS-1$
		add(chkBaseUnit, "skip 1,wrap"); //$NON-NLS-1$
		// A cancelled prompt returns null and does nothing; names over 30 characters are refused.
		// A PosException from the name check or the save is shown in a dialog, and the group is
		// then not added to the list.
		btnAddNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String groupName = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVUFT.10")); //$NON-NLS-1$
					if (groupName == null) {
						return;
					}
					if (groupName.length() > 30) {
						BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUFT.13")); //$NON-NLS-1$
						return;
					}
					InventoryUnitGroup group = new InventoryUnitGroup();
					GenericDAO.getInstance().checkIdOrNameExists(group.getId(), groupName, InventoryUnitGroup.class);
					group.setName(groupName);
					InventoryUnitGroupDAO.getInstance().saveOrUpdate(group);
					// The new group joins the shared list and the model is rebuilt so the combo
					// offers it; selecting it fires the group listener, which refreshes the status
					// label.
					groups.add(group);
					cbUnitGroups.setModel(new ComboBoxModel<>(groups));
					cbUnitGroups.setSelectedItem(group);
				} catch (PosException exception) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), exception.getMessage());
				}
			}
		});
		// keyReleased is used so the field text already includes the typed character when the
		// status is recomputed.
		tfFactor.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				processConversionStatusMessage();
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		cbUnitGroups.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				processConversionStatusMessage();
			}
		});
		cbConversionRule.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				processConversionStatusMessage();
			}
		});
	}

	/**
	 * Checks run in order: empty name shows an error and blanks the factor; empty or zero factor,
	 * or no group, clears the label; no base unit in the group shows a notice naming the group;
	 * the base unit itself clears the label. Otherwise the label shows the ratio to the base unit.
	 */
	private void processConversionStatusMessage() {
		if (StringUtils.isEmpty(tfName.getText())) {
			POSMessageDialog.showError(InvMessages.getString("InventoryUnitFormTree.1")); //$NON-NLS-1$
			tfFactor.setText(null);
			return;
		}
		String conversionRateText = tfFactor.getText();
		if (StringUtils.isEmpty(conversionRateText)) {
			lblConversionStatus.setText(null);
			return;
		}

		Double conversionRate = Double.parseDouble(conversionRateText);
		if (conversionRate == 0) {
			lblConversionStatus.setText(null);
			return;
		}
		InventoryUnitGroup group = (InventoryUnitGroup) cbUnitGroups.getSelectedItem();
		if (group == null) {
			lblConversionStatus.setText(null);
			return;
		}
		InventoryUnitConversionRule rule = (InventoryUnitConversionRule) cbConversionRule.getSelectedItem();
		InventoryUnit baseUnit = null;

		// The first unit in the group flagged as base is taken.
		List<InventoryUnit> units = group.getUnits();
		if (units != null) {
			for (InventoryUnit unit : units) {
				if (unit.isBaseUnit()) {
					baseUnit = unit;
					break;
				}
			}
		}

		if (baseUnit == null) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("("); //$NON-NLS-1$
			stringBuilder.append(InvMessages.getString("InventoryUnitFormTree.2")); //$NON-NLS-1$
			stringBuilder.append(EMPTY_SPACE);
			stringBuilder.append(group.getName());
			stringBuilder.append("."); //$NON-NLS-1$
			stringBuilder.append(")"); //$NON-NLS-1$
			lblConversionStatus.setText(stringBuilder.toString());
			return;
		}

		// When the unit being edited is the base unit, no comparison is shown.
		if (baseUnit.getCode().equals(tfCode.getText())) {
			lblConversionStatus.setText(null);
			return;
		}

		// With a base rate of 1 and a factor of 4, DIVISION gives 1 / 4 = 0.25 and MULTIPLICATION
		// gives 1 * 4 = 4; the result goes through NumberUtil.round with 8 before display.
		Double ratio = 0.0;
		if (rule == InventoryUnitConversionRule.DIVISION) {
			ratio = baseUnit.getConversionRate() / conversionRate;
		} else if (rule == InventoryUnitConversionRule.MULTIPLICATION) {
			ratio = baseUnit.getConversionRate() * conversionRate;
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("("); //$NON-NLS-1$
		stringBuilder.append("1 "); //$NON-NLS-1$
		stringBuilder.append(tfName.getText());
		stringBuilder.append(" = "); //$NON-NLS-1$
		stringBuilder.append(NumberUtil.round(ratio, 8));
		stringBuilder.append(" "); //$NON-NLS-1$
		stringBuilder.append(baseUnit.getName());
		stringBuilder.append(")"); //$NON-NLS-1$
		lblConversionStatus.setText(stringBuilder.toString());
	}

	@Override
	public boolean save() {
		try {
			if (updateModel() == false) {
				return false;
			}
			InventoryUnit selectedUnit = getBean();

			// The code-clash check applies only to units without an id; an exception from the
			// lookup is ignored and treated as no match.
			if (StringUtils.isEmpty(selectedUnit.getId())) {
				IUnit findByCode = null;
				try {
					findByCode = InventoryUnitDAO.getInstance().findByCode(selectedUnit.getCode());
				} catch (Exception e) {
				}
				if (findByCode != null) {
					String message = InvMessages.getString("InventoryUnitFormTree.6") + selectedUnit.getCode() + InvMessages.getString("InventoryUnitFormTree.7") + EMPTY_SPACE + findByCode.getName() + EMPTY_SPACE + InvMessages.getString("InventoryUnitFormTree.8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					POSMessageDialog.showError(message);
					return false;
				}
			}
			boolean baseUnit = selectedUnit.isBaseUnit();
			// The group is loaded fresh by id, so its unit list reflects what is stored, not the
			// combo's copy.
			InventoryUnitGroup unitGroup = InventoryUnitGroupDAO.getInstance().get(selectedUnit.getUnitGroupId());

			// Keeps one base unit per group: every other unit is unflagged, and the batch save
			// below persists those changes too.
			if (baseUnit) {
				if (unitGroup.getUnits() != null) {
					for (InventoryUnit unit : unitGroup.getUnits()) {
						unit.setBaseUnit(false);
					}
				}

				selectedUnit.setBaseUnit(true);
			}

			InventoryUnitConversionRule selectedRule = (InventoryUnitConversionRule) cbConversionRule.getSelectedItem();
			selectedUnit.addProperty("conversion.rule", selectedRule.getName()); //$NON-NLS-1$
			// Turns the typed multiplication factor into division form, matching the reciprocal
			// shown by the constructor and updateView.
			if (selectedRule == InventoryUnitConversionRule.MULTIPLICATION) {
				selectedUnit.setConversionRate(1 / selectedUnit.getConversionRate());
			} else {
				selectedUnit.setConversionRate(selectedUnit.getConversionRate());
			}
			// An existing entry is swapped for the edited instance by id so the batch save writes
			// the new values; a unit not in the list is appended.
			List<InventoryUnit> newUnits = new ArrayList<InventoryUnit>();
			List<InventoryUnit> units = unitGroup.getUnits();
			if (units != null) {
				if (units.contains(selectedUnit)) {
					for (InventoryUnit inventoryUnit : units) {
						if (inventoryUnit.getId().equals(selectedUnit.getId())) {
							inventoryUnit = selectedUnit;
						}
						newUnits.add(inventoryUnit);
					}
					unitGroup.setUnits(newUnits);
				} else {
					unitGroup.addTounits(selectedUnit);
				}
			} else {

				unitGroup.addTounits(selectedUnit);
			}
			// Saves the group's whole unit list in one call, covering both the edited unit and any
			// base flags cleared above.
			TerminalDAO.getInstance().performBatchSave(unitGroup.getUnits().toArray());

			return true;
		} catch (PosException exception) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), exception.getMessage());
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
		return false;
	}

	@Override
	public void createNew() {
		setBean(new InventoryUnit());
		clearFields();
		tfCode.setEnabled(true);
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		tfName.setEnabled(enable);
		tfFactor.setEnabled(enable);
		cbUnitGroups.setEnabled(enable);
		btnAddNew.setEnabled(enable);
		chkBaseUnit.setEnabled(enable);
	}

	@Override
	public void clearFields() {
		// Only the text fields are reset; the combos and the base-unit checkbox keep their
		// selection.
		tfName.setText(""); //$NON-NLS-1$
		tfCode.setText(""); //$NON-NLS-1$
		tfFactor.setText(""); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		InventoryUnit inventoryUnit = getBean();
		if (inventoryUnit == null) {
			return;
		}

		tfName.setText(inventoryUnit.getName());
		tfCode.setText(inventoryUnit.getCode());
		// The stored rate is in division form; under MULTIPLICATION its reciprocal is shown.
		InventoryUnitConversionRule selectedRule = InventoryUnitConversionRule
				.fromName(inventoryUnit.getProperty("conversion.rule", InventoryUnitConversionRule.DIVISION.getName())); //$NON-NLS-1$
		if (selectedRule == InventoryUnitConversionRule.MULTIPLICATION) {
			tfFactor.setText(String.valueOf(1 / inventoryUnit.getConversionRate()));
		} else {
			tfFactor.setText(inventoryUnit.getConversionRate() + ""); //$NON-NLS-1$
		}
		if (inventoryUnit.getId() != null) {
			cbConversionRule.setSelectedItem(selectedRule);
		}

		// The group is matched by id against the combo model, so the model must already be filled
		// for the selection to take.
		String groupId = inventoryUnit.getUnitGroupId();
		if (StringUtils.isNotEmpty(groupId)) {
			ComboBoxModel<?> model = (ComboBoxModel<?>) cbUnitGroups.getModel();
			if (model.getSize() > 0) {
				for (Iterator<?> iterator = model.getDataList().iterator(); iterator.hasNext();) {
					InventoryUnitGroup group = (InventoryUnitGroup) iterator.next();
					if (group.getId().equals(groupId)) {
						cbUnitGroups.setSelectedItem(group);
					}
				}
			}
		}

		chkBaseUnit.setSelected(inventoryUnit.isBaseUnit());

	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		InventoryUnit inventoryUnit = getBean();
		String code = tfCode.getText();
		String name = tfName.getText();
		double conversionRate = tfFactor.getDouble();
		InventoryUnitGroup group = (InventoryUnitGroup) cbUnitGroups.getSelectedItem();

		if (StringUtils.isEmpty(code)) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.23")); //$NON-NLS-1$
			return false;
		}
		inventoryUnit.setCode(code);

		if (Double.isNaN(conversionRate) || conversionRate <= 0) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.25")); //$NON-NLS-1$
			return false;
		}

		if (group == null) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.26")); //$NON-NLS-1$
			return false;
		}

		inventoryUnit.setName(name);

		if (StringUtils.isEmpty(inventoryUnit.getCode())) {
			inventoryUnit.setCode(code.replaceAll("[^\\p{Alnum}]", "_")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Checks the name against other inventory units before the rate, group and base flag are
		// copied in.
		GenericDAO.getInstance().checkIdOrNameExists(inventoryUnit.getId(), name, InventoryUnit.class);

		// Stored as typed here; save converts it to division form when the rule is MULTIPLICATION.
		inventoryUnit.setConversionRate(conversionRate);

		inventoryUnit.setUnitGroupId(group.getId());

		inventoryUnit.setBaseUnit(chkBaseUnit.isSelected());

		return true;
	}

	@Override
	public boolean delete() {
		try {
			InventoryUnit inventoryUnit = getBean();
			if (inventoryUnit == null) {
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.29"), InvMessages.getString("IVUFT.30")); //$NON-NLS-1$ //$NON-NLS-2$

			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			InventoryUnitDAO.getInstance().delete(inventoryUnit);
			clearFields();
			return true;

		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
		}
		return false;
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVUFT.31"); //$NON-NLS-1$
	}
}
