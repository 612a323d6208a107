/*
 * A Swing editor for one InventoryUnit. The constructor builds the fields, loads every
 * InventoryUnitGroup into the group box and shows the unit. Listeners on the rate field, rule box,
 * group box and base-unit checkbox keep a label up to date that expresses this unit in its group's
 * base unit. updateView copies the bean into the fields, and updateModel checks the fields and
 * copies them back. save runs updateModel, applies the conversion rule and batch-saves the group's
 * whole unit list. The rate is shown as typed, but under MULTIPLICATION the stored value is the
 * reciprocal of the shown one.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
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
import com.telvelix.swing.FixedLengthDocument;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class InventoryUnitFormTree extends BeanEditor<InventoryUnit> {

	private static final String SPACE = " ";
	private FixedLengthTextField nameField;
	private JTextField displayNameField;
	private JComboBox<InventoryUnitConversionRule> conversionRuleBox;
	private FixedLengthTextField codeField;
	private DoubleTextField conversionRateField;
	private JComboBox<InventoryUnitGroup> unitGroupBox;
	private JCheckBox baseUnitCheckBox;
	private JCheckBox hideFromSalesCheckBox;
	private JButton addGroupButton;
	private JLabel conversionLabel;
	/**
	 * Shared list behind the group box model. The add-group action appends to it and rebuilds the
	 * model from it, so new groups stay in the box.
	 */
	private List<InventoryUnitGroup> unitGroups;
	private JCheckBox stockCountableCheckBox;

	public InventoryUnitFormTree() {
		this(new InventoryUnit());
	}

	public InventoryUnitFormTree(InventoryUnit unit) {
		nameField = new FixedLengthTextField(30);
		displayNameField = new JTextField();
		codeField = new FixedLengthTextField(3);
		conversionRateField = new DoubleTextField(10);
		conversionRuleBox = new JComboBox<>();
		unitGroupBox = new JComboBox<InventoryUnitGroup>();

		buildLayout();

		// The groups are loaded before setBean so that the bean's group id can be matched against
		// the box contents.
		unitGroups = InventoryUnitGroupDAO.getInstance().findAll();
		if (unitGroups != null) {
			unitGroupBox.setModel(new ComboBoxModel<InventoryUnitGroup>(unitGroups));
		}
		setBean(unit);

		// This listener is registered after setBean, so selection changes made while the bean
		// loads do not reach updateConversionLabel.
		unitGroupBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;

				updateConversionLabel();
			}
		});

		// A saved unit's code cannot be edited. createNew turns the field back on.
		if (unit.getId() != null) {
			codeField.setEnabled(false);
		}

		// The rule is kept as a string property on the unit and defaults to DIVISION when the
		// property is absent.
		String property = unit.getProperty("conversion.rule", InventoryUnitConversionRule.DIVISION.getName());
		conversionRuleBox.setModel(new ComboBoxModel<InventoryUnitConversionRule>(Arrays.asList(InventoryUnitConversionRule.values())));
		InventoryUnitConversionRule conversionRule = InventoryUnitConversionRule.fromName(property);
		conversionRuleBox.setSelectedItem(conversionRule);

		// The stored rate is shown unchanged for DIVISION and inverted for MULTIPLICATION. For
		// example, a stored 0.25 shows as 4, which is the value the user originally typed.
		if (conversionRule == InventoryUnitConversionRule.DIVISION) {
			conversionRateField.setText(NumberUtil.format6DigitNumber(unit.getConversionRate()));
		}
		else if (conversionRule == InventoryUnitConversionRule.MULTIPLICATION) {
			conversionRateField.setText(NumberUtil.format6DigitNumber(1.00 / unit.getConversionRate()));
		}

		// Only saved units get an initial conversion label.
		if (unit.getId() != null) {
			updateConversionLabel();
		}
	}

	private void buildLayout() {
		// The display name is capped at 30 characters through its document, matching the name
		// field's fixed length.
		displayNameField.setDocument(new FixedLengthDocument(30));

		setLayout(new MigLayout("fillx"));

		add(new JLabel(Messages.getString("IVUFT.1"))); //$NON-NLS-1$
		add(codeField, "grow, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("IVUFT.3"))); //$NON-NLS-1$
		add(nameField, "grow, wrap"); //$NON-NLS-1$

		add(new JLabel(Messages.getString("InventoryUnitFormTree.4"))); //$NON-NLS-1$
		add(displayNameField, "grow, wrap"); //$NON-NLS-1$

		add(new JLabel(Messages.getString("IVUFT.5"))); //$NON-NLS-1$
		add(conversionRateField, "split 2"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("InventoryUnitFormTree.0")), "newline"); //$NON-NLS-1$ //$NON-NLS-2$
		add(conversionRuleBox, "gapright 20, split 2"); //$NON-NLS-1$
		conversionLabel = new JLabel();
		add(conversionLabel, "wrap"); //$NON-NLS-1$

		add(new JLabel(Messages.getString("IVUFT.7"))); //$NON-NLS-1$
		add(unitGroupBox, "split 2"); //$NON-NLS-1$
		addGroupButton = new JButton(Messages.getString("IVUFT.9")); //$NON-NLS-1$
		add(addGroupButton, "wrap"); //$NON-NLS-1$

		baseUnitCheckBox = new JCheckBox(Messages.getString("IVUFT.16")); //$NON-NLS-1$
		// Any toggle of the base-unit box, including one made by updateView, relocks or unlocks
		// the rate, rule and stock fields.
		baseUnitCheckBox.addItemListener(e -> updateBaseUnitState());
		add(baseUnitCheckBox, "skip 1,wrap"); //$NON-NLS-1$

		hideFromSalesCheckBox = new JCheckBox(Messages.getString("HideFromSalesScreen"));
		add(hideFromSalesCheckBox, "skip 1,wrap"); //$NON-NLS-1$

		stockCountableCheckBox = new JCheckBox(Messages.getString("StockCountable")); //$NON-NLS-1$
		stockCountableCheckBox.setSelected(true);
		add(stockCountableCheckBox, "skip 1,wrap"); //$NON-NLS-1$

		addGroupButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Prompts for a group name, rejects names over 30 characters, checks the name is
				// not taken, saves the group, then adds it to the box and selects it. Errors from
				// the check or the save are shown and nothing is added.
				try {
					String input = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), Messages.getString("IVUFT.10")); //$NON-NLS-1$
					// A null input means the dialog was cancelled.
					if (input == null) {
						return;
					}
					if (input.length() > 30) {
						BOMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("IVUFT.13")); //$NON-NLS-1$
						return;
					}
					InventoryUnitGroup unitGroup = new InventoryUnitGroup();
					GenericDAO.getInstance().checkIdOrNameExists(unitGroup.getId(), input, InventoryUnitGroup.class);
					unitGroup.setName(input);
					InventoryUnitGroupDAO.getInstance().saveOrUpdate(unitGroup);
					// The group is added to the list only after the save succeeds, so the box
					// never lists an unsaved group.
					unitGroups.add(unitGroup);
					unitGroupBox.setModel(new ComboBoxModel<>(unitGroups));
					unitGroupBox.setSelectedItem(unitGroup);
				} catch (PosException error) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), error.getMessage());
				}
			}
		});

		// keyReleased is used because the field text already holds the new character when it
		// fires, so the label follows each keystroke.
		conversionRateField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				updateConversionLabel();
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		conversionRuleBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;

				updateConversionLabel();
			}
		});
	}

	/**
	 * A base unit always has a rate of 1, with no conversion text, and is always stock-countable.
	 * Its rate, rule and stock controls are locked until the box is cleared.
	 */
	private void updateBaseUnitState() {
		boolean isBaseUnit = baseUnitCheckBox.isSelected();

		if (isBaseUnit) {
			conversionRateField.setText("1"); //$NON-NLS-1$
			conversionLabel.setText(""); //$NON-NLS-1$
		}
		else {
			// Unchecking restores the label from the current rate and rule.
			updateConversionLabel();
		}

		conversionRateField.setEnabled(!isBaseUnit);
		conversionRuleBox.setEnabled(!isBaseUnit);

		if (isBaseUnit) {
			stockCountableCheckBox.setSelected(true);
		}

		stockCountableCheckBox.setEnabled(!isBaseUnit);
	}

	/**
	 * Rebuilds the label as "(1 name = X baseName)". X is the group base unit's stored rate
	 * divided by the typed rate under DIVISION, or multiplied by it under MULTIPLICATION.
	 */
	private void updateConversionLabel() {
		try {
			String unitName = nameField.getText();
			// The label needs the unit name. Without one, the rate is cleared and focus moves to
			// the name field, so no rate can be typed before a name.
			if (StringUtils.isEmpty(unitName)) {
				POSMessageDialog.showError(Messages.getString("InventoryUnitFormTree.1")); //$NON-NLS-1$
				conversionRateField.setText(null);
				nameField.requestFocus();
				return;
			}

			String rateText = conversionRateField.getText();
			if (StringUtils.isEmpty(rateText)) {
				conversionLabel.setText(null);
				return;
			}

			Double rate = NumberUtil.parseDouble(rateText);

			// A zero rate clears the label and also prevents a division by zero under DIVISION.
			if (rate == 0) {
				conversionLabel.setText(null);
				return;
			}

			InventoryUnitGroup selectedGroup = (InventoryUnitGroup) unitGroupBox.getSelectedItem();
			InventoryUnitConversionRule conversionRule = (InventoryUnitConversionRule) conversionRuleBox.getSelectedItem();

			// The base unit is the first unit in the selected group whose base flag is set.
			InventoryUnit baseUnit = null;
			List<InventoryUnit> units = selectedGroup.getUnits();
			if (units != null) {
				for (InventoryUnit unit : units) {
					if (unit.isBaseUnit()) {
						baseUnit = unit;
						break;
					}
				}
			}

			// If the group has no base unit, the label names the group instead of showing a ratio.
			if (baseUnit == null) {
				StringBuilder sb = new StringBuilder();
				sb.append("("); //$NON-NLS-1$
				sb.append(Messages.getString("InventoryUnitFormTree.2")); //$NON-NLS-1$
				sb.append(SPACE).append(selectedGroup.getName()).append("."); //$NON-NLS-1$
				sb.append(")"); //$NON-NLS-1$
				conversionLabel.setText(sb.toString());
				return;
			}

			String selectedUnitCode = codeField.getText();
			// When the unit being edited is the base unit itself, no ratio is shown.
			if (baseUnit.getCode().equals(selectedUnitCode)) {
				conversionLabel.setText(null);
				return;
			}

			// For example, with a base unit stored at 1 and a typed 12, DIVISION gives 1/12 and
			// MULTIPLICATION gives 12.
			Double tmpRate = 0.0;
			if (conversionRule == InventoryUnitConversionRule.DIVISION) {
				tmpRate = baseUnit.getConversionRate() / rate;
			}
			else if (conversionRule == InventoryUnitConversionRule.MULTIPLICATION) {
				tmpRate = baseUnit.getConversionRate() * rate;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("("); //$NON-NLS-1$
			sb.append("1").append(SPACE).append(nameField.getText()).append(" = "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			sb.append(NumberUtil.format6DigitNumber(tmpRate)).append(SPACE).append(baseUnit.getName());
			sb.append(")"); //$NON-NLS-1$

			conversionLabel.setText(sb.toString());
		} catch (Exception x) {
		}
	}

	/**
	 * Returns false if validation or saving fails. On success the unit has been stored together
	 * with every unit in its group.
	 */
	@Override
	public boolean save() {
		try {
			// updateModel stores the rate as typed, so the rule conversion below must run after
			// it.
			if (!updateModel()) {
				return false;
			}
			InventoryUnit unit = getBean();

			boolean baseUnit = unit.isBaseUnit();
			InventoryUnitGroup selectedGroup = InventoryUnitGroupDAO.getInstance().get(unit.getUnitGroupId());

			// Only one unit per group may be the base unit, so every other unit in the group loses
			// the flag before this one is set.
			if (baseUnit) {
				if (selectedGroup.getUnits() != null) {
					List<InventoryUnit> units = selectedGroup.getUnits();
					for (InventoryUnit unit2 : units) {
						unit2.setBaseUnit(false);
					}
				}
				unit.setBaseUnit(true);
			}
			InventoryUnitConversionRule conversionRule = (InventoryUnitConversionRule) conversionRuleBox.getSelectedItem();
			unit.addProperty("conversion.rule", conversionRule.getName()); //$NON-NLS-1$
			// Under MULTIPLICATION the typed rate is stored as its reciprocal. For example, a
			// typed 12 becomes 1/12, which updateView turns back into 12.
			if (conversionRule == InventoryUnitConversionRule.MULTIPLICATION) {
				unit.setConversionRate(1.0 / unit.getConversionRate());
			}
			else {
				unit.setConversionRate(unit.getConversionRate());
			}

			// The group's copy of the unit is replaced by the edited bean by matching ids. The
			// group's other units, whose base flags may have just changed, are kept in order.
			List<InventoryUnit> newUnits = new ArrayList<InventoryUnit>();
			List<InventoryUnit> units = selectedGroup.getUnits();
			if (units != null) {
				if (units.contains(unit)) {
					for (InventoryUnit u : units) {
						if (u.getId().equals(unit.getId())) {
							u = unit;
						}
						newUnits.add(u);
					}
					selectedGroup.setUnits(newUnits);
				}
				else {
					selectedGroup.addTounits(unit);
				}
			}
			else {
				selectedGroup.addTounits(unit);
			}
			// The whole group list is saved in one batch, so the base-flag changes on the other
			// units persist together with this unit.
			TerminalDAO.getInstance().performBatchSave(selectedGroup.getUnits().toArray());
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Starts a fresh unsaved unit and unlocks the code field, which the constructor locks for
	 * saved units.
	 */
	@Override
	public void createNew() {
		setBean(new InventoryUnit());
		clearFields();
		codeField.setEnabled(true);
	}

	/**
	 * Leaves the code, display name, rule box and the hide-from-sales and stock checkboxes as they
	 * are.
	 */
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
		nameField.setText(""); //$NON-NLS-1$
		displayNameField.setText(""); //$NON-NLS-1$
		codeField.setText(""); //$NON-NLS-1$
		conversionRateField.setText(""); //$NON-NLS-1$
	}

	/**
	 * Copies the bean into the fields. A null bean leaves the fields unchanged.
	 */
	@Override
	protected void updateView() {
		InventoryUnit unit = getBean();
		if (unit == null) {
			return;
		}
		nameField.setText(unit.getName());
		displayNameField.setText(unit.getDisplayName());
		String code = unit.getCode();
		// Widens the fixed-length code field for codes longer than 3 characters, so a 5-character
		// code gets length 5 before its text is set.
		if (StringUtils.isNotBlank(code) && code.length() > 3) {
			codeField.setLength(code.length());
		}
		codeField.setText(code);
		InventoryUnitConversionRule conversionRule = InventoryUnitConversionRule
				.fromName(unit.getProperty("conversion.rule", InventoryUnitConversionRule.DIVISION.getName())); //$NON-NLS-1$
		if (conversionRule == InventoryUnitConversionRule.MULTIPLICATION) {
			conversionRateField.setText(NumberUtil.format6DigitNumber(1.00 / unit.getConversionRate()));
		}
		else {
			conversionRateField.setText(NumberUtil.format6DigitNumber(unit.getConversionRate()));
		}
		// The rule box is set from the bean only for saved units.
		if (unit.getId() != null) {
			conversionRuleBox.setSelectedItem(conversionRule);
		}
		String unitGroupId = unit.getUnitGroupId();

		// The group is selected by matching ids against the box model's data list. If nothing
		// matches, the current selection stays.
		if (StringUtils.isNotEmpty(unitGroupId)) {
			ComboBoxModel model = (ComboBoxModel) unitGroupBox.getModel();

			if (model.getSize() > 0) {

				for (InventoryUnitGroup group : (List<InventoryUnitGroup>) model.getDataList()) {
					if (group.getId().equals(unitGroupId)) {
						unitGroupBox.setSelectedItem(group);
					}
				}
			}
		}
		// Setting this checkbox fires updateBaseUnitState, which can force stock-countable on. The
		// next line then sets it again from the bean.
		baseUnitCheckBox.setSelected(unit.isBaseUnit());
		hideFromSalesCheckBox.setSelected(unit.hideFromSalesScreen());
		stockCountableCheckBox.setSelected(unit.isStockCountable());
	}

	/**
	 * Checks the fields in order and stops at the first failure: code present, rate not zero, not
	 * NaN and not negative, at most 1999999 whole units under DIVISION, at most 6 decimals, a
	 * group selected, and a base-unit rate of no more than 1. Only then are the remaining fields
	 * copied into the bean.
	 */
	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		InventoryUnit unit = getBean();

		String code = codeField.getText().trim();
		String name = nameField.getText().trim();
		String displayName = displayNameField.getText();
		double rate = conversionRateField.getDouble();
		String rateText = conversionRateField.getText();
		InventoryUnitGroup selectedGroup = (InventoryUnitGroup) unitGroupBox.getSelectedItem();

		if (StringUtils.isEmpty(code)) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("IVUFT.23")); //$NON-NLS-1$
			return false;
		}
		// The code is written to the bean before the other checks, so a later failure still leaves
		// the new code on the bean.
		unit.setCode(code);

		if (rate == 0) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("IVUF.23")); //$NON-NLS-1$
			return false;
		}
		if (Double.isNaN(rate) || rate < 0) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("IVUFT.25")); //$NON-NLS-1$
			return false;
		}

		// The separator is escaped for the regex split. For example, "2.1234567" splits into "2"
		// and "1234567", whose 7 decimals fail the check below.
		String value[] = rateText.split("\\" + NumberUtil.getDecimalSeparator());//$NON-NLS-1$
		InventoryUnitConversionRule selectedItem = (InventoryUnitConversionRule) conversionRuleBox.getSelectedItem();
		if (selectedItem == InventoryUnitConversionRule.DIVISION) {
			if (Math.floor(rate) > 1999999) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("InventoryUnitFormTree.12")); //$NON-NLS-1$
				return false;
			}
		}
		if (value.length >= 2 && value[1].length() > 6) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("InventoryUnitFormTree.13")); //$NON-NLS-1$
			return false;
		}
		if (selectedGroup == null) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("IVUFT.26")); //$NON-NLS-1$
			return false;
		}
		// A base unit's rate cannot exceed 1, which agrees with updateBaseUnitState forcing "1".
		if (baseUnitCheckBox.isSelected() && rate > 1) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("InventoryUnitFormTree.3")); //$NON-NLS-1$
			return false;
		}

		unit.setName(name);
		unit.setDisplayName(displayName);
		if (StringUtils.isEmpty(unit.getCode())) {
			code = code.replaceAll("[^\\p{Alnum}]", "_"); //$NON-NLS-1$ //$NON-NLS-2$
			unit.setCode(code);
		}
		// Checks that no other InventoryUnit already uses this name. Anything it throws goes to
		// the caller.
		GenericDAO.getInstance().checkIdOrNameExists(unit.getId(), name, InventoryUnit.class);
		// A base unit is always stock-countable, whatever the checkbox shows.
		if (baseUnitCheckBox.isSelected()) {
			unit.setStockCountable(true);
		}
		else {
			unit.setStockCountable(stockCountableCheckBox.isSelected());
		}
		// The rate is stored as typed here. save applies the MULTIPLICATION inversion afterwards.
		unit.setConversionRate(rate);
		unit.setUnitGroupId(selectedGroup.getId());
		unit.setBaseUnit(baseUnitCheckBox.isSelected());
		unit.setHideFromSalesScreen(hideFromSalesCheckBox.isSelected());
		return true;
	}

	/**
	 * Deletes the current unit only after a yes answer. Any exception is shown and reported as
	 * false.
	 */
	@Override
	public boolean delete() {
		try {
			InventoryUnit unit = getBean();
			if (unit == null) {
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("IVUFT.29"), Messages.getString("IVUFT.30")); //$NON-NLS-1$ //$NON-NLS-2$

			if (option != JOptionPane.YES_OPTION)
				return false;

			InventoryUnitDAO.getInstance().delete(unit);
			clearFields();
			return true;
		} catch (Exception x) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), x.getMessage(), x);
		}
		return false;
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("IVUFT.31"); //$NON-NLS-1$
	}
}
