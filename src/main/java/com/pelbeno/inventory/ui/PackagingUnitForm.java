/*
 * Editor for a PackagingUnit's code and name, flagged as a recipe unit or not. updateModel
 * validates the name against existing units, fills an empty code from the name and stamps the
 * recipe flag, and save then persists through PackagingUnitDAO. The code is locked once the unit
 * has an id.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.PackagingUnitDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class PackagingUnitForm extends BeanEditor<PackagingUnit> {
	private FixedLengthTextField nameField = new FixedLengthTextField(30);
	private FixedLengthTextField codeField = new FixedLengthTextField(10);
	private boolean recipeUnit;

	public PackagingUnitForm() {
		this(false);
	}

	public PackagingUnitForm(boolean recipeUnit) {
		this(new PackagingUnit(), recipeUnit);
	}

	public PackagingUnitForm(PackagingUnit bean) {
		this(bean, false);
	}

	public PackagingUnitForm(PackagingUnit bean, boolean recipeUnit) {
		this.recipeUnit = recipeUnit;
		buildLayout();
		setBean(bean);

		// A saved unit keeps its code; only new units may set it.
		if (bean.getId() != null) {
			codeField.setEnabled(false);
		}
	}

	private void buildLayout() {
		setLayout(new MigLayout("fillx")); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVPUF.1"))); //$NON-NLS-1$
		add(codeField, "grow, wrap"); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVPUF.0"))); //$NON-NLS-1$
		add(nameField, "grow, wrap"); //$NON-NLS-1$

	}

	@Override
	public boolean save() {
		try {
			if (updateModel()) {
				PackagingUnitDAO.getInstance().saveOrUpdate(getBean());
				return true;
			}
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
		return false;
	}

	@Override
	public void createNew() {
		setBean(new PackagingUnit());
		clearFields();
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		nameField.setEnabled(enable);
		// The code field follows the enable flag only while there is no bean or the bean has no
		// id.
		if (getBean() == null || getBean().getId() == null) {
			codeField.setEnabled(enable);
		}
	}

	@Override
	public void setEnabledFalse() {
		nameField.setEnabled(true);
		codeField.setEnabled(false);
	}

	@Override
	public void clearFields() {
		nameField.setText(""); //$NON-NLS-1$
		codeField.setText(""); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		PackagingUnit bean = getBean();
		if (bean == null) {
			return;
		}

		nameField.setText(bean.getName());
		codeField.setText(bean.getCode());
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		PackagingUnit bean = getBean();
		if (bean == null) {
			return false;
		}

		String name = nameField.getText();
		String code = codeField.getText();
		// Runs before any field is written to the bean, so an exception it raises leaves the bean
		// unchanged.
		GenericDAO.getInstance().checkIdOrNameExists(bean.getId(), name, PackagingUnit.class);

		bean.setName(name);
		bean.setCode(code);

		// an empty code is derived from the name
		if (StringUtils.isEmpty(bean.getCode())) {
			// Each non-alphanumeric character becomes an underscore, e.g. "Box 12 pcs." becomes
			// "Box_12_pcs_".
			bean.setCode(name.replaceAll("[^\\p{Alnum}]", "_")); //$NON-NLS-1$//$NON-NLS-2$
		}
		// The flag comes from the form, not from the user's input.
		bean.setRecipeUnit(recipeUnit);

		return true;
	}

	@Override
	public boolean delete() {
		try {
			PackagingUnit item = getBean();
			if (item == null) {
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVPUF.11"), InvMessages.getString("IVPUF.12")); //$NON-NLS-1$ //$NON-NLS-2$

			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			PackagingUnitDAO.getInstance().delete(item);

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
			return InvMessages.getString("IVPUF.13"); //$NON-NLS-1$
		}
		return InvMessages.getString("IVPUF.14"); //$NON-NLS-1$
	}

}
