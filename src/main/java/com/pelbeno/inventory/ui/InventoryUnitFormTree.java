/*
 * Edits one inventory unit: its code, name, conversion rate with a division or multiplication
 * rule, unit group and base-unit flag. The constructor loads all groups into the group box, binds
 * the bean, and turns the stored rate into the form the chosen rule expects. Typing a rate or
 * changing the group or rule rebuilds a preview that states one of this unit in terms of the
 * group's base unit. save runs updateModel to check and copy the fields, clears the base flag on
 * the group's other units when needed, turns the rate back into division form and batch-saves
 * every unit of the group.
 */
package com.pelbeno.inventory.ui;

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
import com.pelbeno.inventory.InvMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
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
	 * Joins words in the preview text and in the duplicate-code error message.
	 */
	private static final String SEPARATOR = " ";
	private FixedLengthTextField nameField;
	private FixedLengthTextField codeField;
	private DoubleTextField conversionRateField;
	/**
	 * Built here rather than in the constructor because the constructor sets its model only after
	 * layoutComponents has already added it.
	 */
	private JComboBox<InventoryUnitConversionRule> conversionRuleBox = new JComboBox<InventoryUnitConversionRule>();
	private JComboBox<InventoryUnitGroup> unitGroupBox;
	/**
	 * Shared by the group box model and the add-group action, which appends new groups here and
	 * then rebuilds the model from it.
	 */
	private List<InventoryUnitGroup> unitGroups;

	private JButton addGroupButton;
	private JCheckBox baseUnitCheckBox;
	private JLabel previewLabel;

	public InventoryUnitFormTree() {
		// A blank unit has no id, so the code field stays editable and the constructor builds no
		// preview.
		this(new InventoryUnit());
	}

	public InventoryUnitFormTree(InventoryUnit inventoryUnit) {
		nameField = new FixedLengthTextField(30);
		codeField = new FixedLengthTextField(10);
		conversionRateField = new DoubleTextField(10);
		unitGroupBox = new JComboBox<InventoryUnitGroup>();

		// layoutComponents creates previewLabel, the add-group button and the base-unit check box,
		// so it must run before any code below that uses them.
		layoutComponents();

		unitGroups = InventoryUnitGroupDAO.getInstance().findAll();
		// If findAll returns null, the box keeps its empty default model.
		if (unitGroups != null) {
			unitGroupBox.setModel(new ComboBoxModel<InventoryUnitGroup>(unitGroups));
		}

		setBean(inventoryUnit);
		// A saved unit keeps its code read-only; createNew enables the field again.
		if (inventoryUnit.getId() != null)
			codeField.setEnabled(false);

		// The rule is kept as the "conversion.rule" property, and DIVISION is used when that
		// property is absent.
		String ruleName = inventoryUnit.getProperty("conversion.rule", InventoryUnitConversionRule.DIVISION.getName());
		conversionRuleBox.setModel(new ComboBoxModel<InventoryUnitConversionRule>(Arrays.asList(InventoryUnitConversionRule.values())));
		InventoryUnitConversionRule conversionRule = InventoryUnitConversionRule.fromName(ruleName);
		conversionRuleBox.setSelectedItem(conversionRule);
		if (conversionRule == InventoryUnitConversionRule.DIVISION) {
			conversionRateField.setText(String.valueOf(inventoryUnit.getConversionRate()));
		}
		else if (conversionRule == InventoryUnitConversionRule.MULTIPLICATION) {
			// For example, a stored rate of 0.001 is shown as 1000.0.
			conversionRateField.setText(String.valueOf(1 / inventoryUnit.getConversionRate()));
		}
		// The preview is built only for saved units, because a new unit's empty code would make
		// updatePreview show an error dialog.
		if (inventoryUnit.getId() != null) {
			updatePreview();
		}
	}

	private void layoutComponents() {
		setLayout(new MigLayout("fillx"));

		add(new JLabel(InvMessages.getString("IVUFT.1")));
		add(codeField, "grow, wrap");

		add(new JLabel(InvMessages.getString("IVUFT.3")));
		add(nameField, "grow, wrap");
		
		add(new JLabel(InvMessages.getString("IVUFT.5")));
		add(conversionRateField, "split 2");
		add(new JLabel(InvMessages.getString("InventoryUnitFormTree.0")), "newline");
		add(conversionRuleBox, "gapright 20, split 2");
		previewLabel = new JLabel();
		add(previewLabel, "wrap");

		add(new JLabel(InvMessages.getString("IVUFT.7")));
		add(unitGroupBox, "split 2");

		addGroupButton = new JButton(InvMessages.getString("IVUFT.9"));
		add(addGroupButton, "wrap");
		baseUnitCheckBox = new JCheckBox(InvMessages.getString("IVUFT.16"));
		// "skip 1" leaves the label column empty so the check box lines up under the input fields.
		add(baseUnitCheckBox, "skip 1,wrap");

		addGroupButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String groupName = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVUFT.10"));

					// showInputDialog returns null when the user cancels.
					if (groupName == null) {
						return;
					}
					if (groupName.length() > 30) {
						BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUFT.13"));
						return;
					}

					InventoryUnitGroup group = new InventoryUnitGroup();
					// If this throws a PosException for a name already in use, the group is never
					// saved and the catch below shows the message.
					GenericDAO.getInstance().checkIdOrNameExists(group.getId(), groupName, InventoryUnitGroup.class);

					group.setName(groupName);
					InventoryUnitGroupDAO.getInstance().saveOrUpdate(group);
					// The group box model is rebuilt from the shared list; selecting the new group
					// fires the item listener, which refreshes the preview.
					unitGroups.add(group);
					unitGroupBox.setModel(new ComboBoxModel<InventoryUnitGroup>(unitGroups));
					unitGroupBox.setSelectedItem(group);
				} catch (PosException e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage());
				}
			}
		});
		conversionRateField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Runs on key release, so the field text already includes the character just
				// typed.
				updatePreview();
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		// Swing fires an item event for both the deselected and the selected entry, so the preview
		// is rebuilt twice for each change.
		unitGroupBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updatePreview();
			}
		});
		conversionRuleBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updatePreview();
			}
		});

	}

	/**
	 * Needs a code and a name first; without either it shows an error and empties the rate field.
	 * An empty or zero rate, or no group, clears the preview. It then uses the group's first base
	 * unit. With rule DIVISION, a base rate of 1 and a typed 1000, the label reads "(1 <name> =
	 * 0.001 <base name>)".
	 */
	private void updatePreview() {
		if (StringUtils.isEmpty(codeField.getText())) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.23"));
			conversionRateField.setText(null);
			return;
		}
		if (StringUtils.isEmpty(nameField.getText())) {
			POSMessageDialog.showError(InvMessages.getString("InventoryUnitFormTree.1"));
			conversionRateField.setText(null);
			return;
		}
		String coefStr = conversionRateField.getText();
		if (StringUtils.isEmpty(coefStr)) {
			previewLabel.setText(null);
			return;
		}

		Double koef = Double.parseDouble(coefStr);
		// Stops before a zero rate reaches the division below.
		if (koef == 0) {
			previewLabel.setText(null);
			return;
		}
		InventoryUnitGroup group = (InventoryUnitGroup) unitGroupBox.getSelectedItem();
		if (group == null) {
			previewLabel.setText(null);
			return;
		}
		InventoryUnitConversionRule rule = (InventoryUnitConversionRule) conversionRuleBox.getSelectedItem();
		InventoryUnit baseUnit = null;

		List<InventoryUnit> units = group.getUnits();
		// A group with no units may return null here, which then follows the no-base-unit path.
		if (units != null) {
			for (InventoryUnit unit : units) {
				if (unit.isBaseUnit()) {
					baseUnit = unit;
					break;
				}
			}
		}
		// With no base unit in the group there is nothing to convert against, so the label shows a
		// message naming the group.
		if (baseUnit == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(InvMessages.getString("InventoryUnitFormTree.2"));
			sb.append(SEPARATOR);
			sb.append(group.getName());
			sb.append(".");
			sb.append(")");
			previewLabel.setText(sb.toString());
			return;
		}

		// Units are matched by code: when this unit is itself the base unit, no preview is shown.
		if (baseUnit.getCode().equals(codeField.getText())) {
			previewLabel.setText(null);
			return;
		}
		Double koef1 = 0.0;
		if (rule == InventoryUnitConversionRule.DIVISION) {
			koef1 = baseUnit.getConversionRate() / koef;
		}
		else if (rule == InventoryUnitConversionRule.MULTIPLICATION) {
			koef1 = baseUnit.getConversionRate() * koef;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append("1");
		sb.append(SEPARATOR);
		sb.append(nameField.getText());
		sb.append(" = ");
		// Rounded to 8 decimal places to keep the label short.
		sb.append(NumberUtil.round(koef1, 8));
		sb.append(SEPARATOR);
		sb.append(baseUnit.getName());
		sb.append(")");
		previewLabel.setText(sb.toString());
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}
			InventoryUnit inventoryUnit = getBean();

			String id = inventoryUnit.getId();
			// Duplicate codes are checked only for new units; if findByCode throws, the code is
			// treated as unused.
			if (StringUtils.isEmpty(id)) {
				IUnit unit = null;
				try {
					unit = InventoryUnitDAO.getInstance().findByCode(inventoryUnit.getCode());
				} catch (Exception x) {
					//suppressed
				}
				if (unit != null) {
					POSMessageDialog.showError(InvMessages.getString("InventoryUnitFormTree.6") + inventoryUnit.getCode() + InvMessages.getString("InventoryUnitFormTree.7") + SEPARATOR + unit.getName() + SEPARATOR
							+ InvMessages.getString("InventoryUnitFormTree.8"));
					return false;
				}
			}
			boolean isBaseUnit = inventoryUnit.isBaseUnit();
			// Uses the group id that updateModel has just copied from the group box.
			InventoryUnitGroup group = InventoryUnitGroupDAO.getInstance().get(inventoryUnit.getUnitGroupId());
			if (isBaseUnit) {
				//IMPORTANT THERE CAN BE ONLY ONE BASE UNIT FOR GROUP
				List<InventoryUnit> units = group.getUnits();
				if (units != null) {
					for (InventoryUnit possibleBaseUnit : units) {
						// When this unit is already in the list its flag is cleared here too,
						// which is why it is set again below; the other units with cleared flags
						// are written by the batch save.
						possibleBaseUnit.setBaseUnit(false);
					}
				}
				inventoryUnit.setBaseUnit(true);
			}

			InventoryUnitConversionRule rule = (InventoryUnitConversionRule) conversionRuleBox.getSelectedItem();
			// Stored so that the constructor and updateView can restore the rule box and show the
			// rate in the same form.
			inventoryUnit.addProperty("conversion.rule", rule.getName());

			if (rule == InventoryUnitConversionRule.MULTIPLICATION) {
				// The field holds the reciprocal under MULTIPLICATION, so typing 1000 stores
				// 0.001, keeping the stored rate in division form.
				inventoryUnit.setConversionRate(1 / inventoryUnit.getConversionRate());
			}
			else {
				inventoryUnit.setConversionRate(inventoryUnit.getConversionRate());
			}

			List<InventoryUnit> listUnits = new ArrayList<InventoryUnit>();
			List<InventoryUnit> units = group.getUnits();
			if (units != null) {
				// When the group already holds this unit, the list is rebuilt with the edited
				// instance in place of the entry with the same id, so the batch save writes the
				// edited values.
				if (units.contains(inventoryUnit)) {
					for (InventoryUnit unit : units) {
						if (unit.getId().equals(inventoryUnit.getId())) {
							unit = inventoryUnit;
						}
						listUnits.add(unit);
					}
					group.setUnits(listUnits);
				}
				else {
					group.addTounits(inventoryUnit);
				}
			}
			else {
				group.addTounits(inventoryUnit);
			}
			// Saves every unit of the group in a single call: the edited unit and any others whose
			// base flag was cleared.
			TerminalDAO.getInstance().performBatchSave(group.getUnits().toArray());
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
		// clearFields leaves the rule, group and base-unit controls as they were; only the text
		// fields are emptied.
		setBean(new InventoryUnit());
		clearFields();
		codeField.setEnabled(true);
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		nameField.setEnabled(enable);
		conversionRateField.setEnabled(enable);
		unitGroupBox.setEnabled(enable);
		addGroupButton.setEnabled(enable);
		baseUnitCheckBox.setEnabled(enable);
	}

	@Override
	public void clearFields() {
		nameField.setText("");
		codeField.setText("");
		conversionRateField.setText("");
	}

	@Override
	protected void updateView() {
		InventoryUnit inventoryUnit = getBean();
		if (inventoryUnit == null) {
			return;
		}
		nameField.setText(inventoryUnit.getName());
		codeField.setText(inventoryUnit.getCode());
		// The stored rate is in division form; under MULTIPLICATION its reciprocal is shown.
		InventoryUnitConversionRule conversionRule = InventoryUnitConversionRule
				.fromName(inventoryUnit.getProperty("conversion.rule", InventoryUnitConversionRule.DIVISION.getName()));
		if (conversionRule == InventoryUnitConversionRule.MULTIPLICATION) {
			conversionRateField.setText(String.valueOf(1 / inventoryUnit.getConversionRate()));
		}
		else {
			conversionRateField.setText(inventoryUnit.getConversionRate() + "");
		}
		// The rule box is set again only for saved units; a new unit keeps whatever rule is
		// currently selected.
		if (inventoryUnit.getId() != null) {
			conversionRuleBox.setSelectedItem(conversionRule);
		}
		String unitGroupId = inventoryUnit.getUnitGroupId();
		if (!StringUtils.isEmpty(unitGroupId)) {
			ComboBoxModel model = (ComboBoxModel) unitGroupBox.getModel();
			if (model.getSize() > 0) {
				List<InventoryUnitGroup> unitGroups = model.getDataList();
				// The search has no break, so if several groups share the id, the last one is
				// selected.
				for (InventoryUnitGroup iterable_element : unitGroups) {
					if (iterable_element.getId().equals(unitGroupId)) {
						unitGroupBox.setSelectedItem(iterable_element);
					}
				}
			}
		}
		baseUnitCheckBox.setSelected(inventoryUnit.isBaseUnit());
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		InventoryUnit inventoryUnit = getBean();
		String code = codeField.getText();
		String name = nameField.getText();
		double conversionRate = conversionRateField.getDouble();
		InventoryUnitGroup unitGroup = (InventoryUnitGroup) unitGroupBox.getSelectedItem();

		if (StringUtils.isEmpty(code)) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.23"));
			return false;
		}
		inventoryUnit.setCode(code);

		// Rejects NaN, zero and negative rates.
		if (Double.isNaN(conversionRate) || conversionRate <= 0) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.25"));
			return false;
		}

		if (unitGroup == null) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.26"));
			return false;
		}
		inventoryUnit.setName(name);
		if (StringUtils.isEmpty(inventoryUnit.getCode())) {
			inventoryUnit.setCode(code.replaceAll("[^\\p{Alnum}]", "_"));
		}
		// Passing the unit's own id lets a saved unit keep its current name; any exception thrown
		// here goes up to save.
		GenericDAO.getInstance().checkIdOrNameExists(inventoryUnit.getId(), name, InventoryUnit.class);

		inventoryUnit.setConversionRate(conversionRate);
		inventoryUnit.setUnitGroupId(unitGroup.getId());
		inventoryUnit.setBaseUnit(baseUnitCheckBox.isSelected());
		return true;
	}

	@Override
	public boolean delete() {
		try {
			InventoryUnit unit = getBean();
			if (unit == null) {
				return false;
			}
			// Nothing is deleted unless the user answers yes; any failure is shown in an error
			// dialog and returns false.
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVUFT.29"), InvMessages.getString("IVUFT.30"));
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			InventoryUnitDAO.getInstance().delete(unit);
			clearFields();
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
			return false;
		}
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVUFT.31");
	}
}
