/*
 * Edits an InventoryStockUnit that ties a packaging unit to a menu item, so that one packaging
 * unit equals a conversion value of an inventory unit from the menu item's unit group. The
 * constructor lays out the row "packaging unit = value unit", loads the packaging units from
 * PackagingUnitDAO and loads the menu item's group units. The two add buttons open nested editors
 * and append the new entity to their combo. save only copies the form into the bean through
 * updateModel and persists nothing itself, while delete removes the bean through
 * InventoryStockUnitDAO after a yes/no question.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.dao.InventoryStockUnitDAO;
import com.telvelix.model.dao.PackagingUnitDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

public class MenuItemPackagingUnitForm extends BeanEditor<InventoryStockUnit> {
	private DoubleTextField conversionValueField = new DoubleTextField(10);
	private JComboBox packagingUnitCombo = new JComboBox();
	private JButton addPackagingUnitButton;
	private MenuItem menuItem;
	private JLabel unitLabel;
	private JComboBox unitCombo = new JComboBox();
	/**
	 * Chooses whether recipe or non-recipe packaging units are loaded. It also chooses the label
	 * and display text, and it is passed on to PackagingUnitForm when a unit is added.
	 */
	private boolean recipeUnit;

	public MenuItemPackagingUnitForm() {
		this(new InventoryStockUnit(), null);
	}

	public MenuItemPackagingUnitForm(InventoryStockUnit bean, MenuItem menuItem) {
		this(bean, menuItem, false);
	}

	/**
	 * buildLayout must run first because unitLabel is only created there, and the menu-item block
	 * below writes to it.
	 */
	public MenuItemPackagingUnitForm(InventoryStockUnit bean, MenuItem menuItem, boolean recipeUnit) {
		this.recipeUnit = recipeUnit;
		buildLayout();

		this.menuItem = menuItem;
		if (menuItem != null) {
			// A bean without an id is new, so the label shows the code of the menu item's unit. A
			// saved bean shows the name of its own unit.
			if (bean.getId() == null) {
				InventoryUnit unit = menuItem.getUnit();
				if (unit != null) {
					unitLabel.setText(unit.getCode());
				}
			}
			else {
				unitLabel.setText(bean.getUnit().getName());
			}

			// Only packaging units matching the recipeUnit flag are offered.
			List<PackagingUnit> list = PackagingUnitDAO.getInstance().findAll(recipeUnit);
			packagingUnitCombo.setModel(new ComboBoxModel<PackagingUnit>(list));
			packagingUnitCombo.setSelectedItem(bean.getPackagingUnit());

			// Only units of the menu item's unit group are offered. If the menu item has no unit,
			// the combo stays empty and updateModel reports that case.
			if (menuItem.getUnit() != null) {
				unitCombo.setModel(new ComboBoxModel<InventoryUnit>(menuItem.getUnit().getUnitGroup().getUnits()));
				unitCombo.setSelectedItem(menuItem.getUnit());
			}
		}

		setBean(bean);
	}

	private void buildLayout() {
		setLayout(new MigLayout("fillx"));
		// The label text depends on recipeUnit.
		add(new JLabel(recipeUnit ? InvMessages.getString("IVMIPUF.1") : InvMessages.getString("IVMIPUF.2")));
		add(packagingUnitCombo, "split 2,grow");

		addPackagingUnitButton = new JButton(InvMessages.getString("IVMIPUF.0"));
		addPackagingUnitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addPackagingUnit();
			}
		});
		add(addPackagingUnitButton, "wrap");

		add(new JLabel("="), "right");
		// The conversion value, the unit combo and its add button share the row after "=".
		add(conversionValueField, "split 3,grow");

		unitLabel = new JLabel();
		add(unitCombo, "grow");
		JButton button = new JButton(InvMessages.getString("IVMIPUF.0"));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addInventoryUnit();
			}
		});

		add(button);
	}

	/**
	 * On confirm, the new packaging unit is appended to the combo and selected. Cancel leaves the
	 * combo untouched, and any exception is shown as an error dialog instead of being thrown.
	 */
	private void addPackagingUnit() {
		try {
			PackagingUnitForm form = new PackagingUnitForm(recipeUnit);
			BeanEditorDialog dialog = new BeanEditorDialog(form);
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			PackagingUnit element = form.getBean();
			((ComboBoxModel) packagingUnitCombo.getModel()).addElement(element);
			packagingUnitCombo.setSelectedItem(element);
		} catch (Exception e1) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e1);
		}
	}

	/**
	 * Works like addPackagingUnit, but for a new InventoryUnit in the unit combo.
	 */
	private void addInventoryUnit() {
		try {
			InventoryUnitForm form = new InventoryUnitForm();
			BeanEditorDialog dialog = new BeanEditorDialog(form);
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}

			InventoryUnit item = form.getBean();
			((ComboBoxModel) unitCombo.getModel()).addElement(item);
			unitCombo.setSelectedItem(item);
		} catch (Exception e1) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e1);
		}
	}

	@Override
	public boolean save() {
		try {
			if (updateModel()) {
				return true;
			}
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
		return false;
	}

	@Override
	public void createNew() {
		setBean(new InventoryStockUnit());
		clearFields();
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		conversionValueField.setEnabled(enable);
		addPackagingUnitButton.setEnabled(enable);
	}

	@Override
	public void clearFields() {
		// Only the conversion value is cleared; both combos keep their selection.
		conversionValueField.setText(""); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		InventoryStockUnit bean = getBean();
		if (bean == null) {
			return;
		}

		packagingUnitCombo.setSelectedItem(bean.getPackagingUnit());
		conversionValueField.setText(bean.getConversionValue() + ""); //$NON-NLS-1$

		// Without a bean unit, the label and unit combo keep what the constructor set.
		InventoryUnit unit = bean.getUnit();
		if (unit != null) {
			unitLabel.setText(unit.getName());
			unitCombo.setSelectedItem(unit);
		}
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		InventoryStockUnit bean = getBean();

		double conversionValue = conversionValueField.getDouble();

		bean.setPackagingUnit((PackagingUnit) packagingUnitCombo.getSelectedItem());
		bean.setConversionValue(conversionValue);

		// Without a menu item unit there is no group to pick from, so the user is told and save
		// returns false.
		if (menuItem.getUnit() == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVMIPUF.13")); //$NON-NLS-1$
			return false;
		}

		bean.setUnit(menuItem.getUnit());
		bean.setMenuItemId(menuItem.getId());

		InventoryUnit unit = (InventoryUnit) unitCombo.getSelectedItem();
		bean.setUnit(unit);
		// Must come after the unit and conversion value are set, since it works from the bean's
		// current values.
		bean.calculateBaseUnitValue();

		return true;
	}

	@Override
	public boolean delete() {
		try {
			InventoryStockUnit item = getBean();
			if (item == null) {
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVMIPUF.14"), InvMessages.getString("IVMIPUF.15")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			InventoryStockUnitDAO.getInstance().delete(item);

			clearFields();
			return true;
		} catch (Exception y) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), y.getMessage(), y);
		}
		return false;
	}

	@Override
	public String getDisplayText() {
		if (recipeUnit) {
			return InvMessages.getString("IVMIPUF.16"); //$NON-NLS-1$
		}
		return InvMessages.getString("IVMIPUF.17"); //$NON-NLS-1$
	}

}
