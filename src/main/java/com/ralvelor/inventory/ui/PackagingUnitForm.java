/*
 * Edits a single packaging unit, a name plus a short code, and saves or deletes it through
 * PackagingUnitDAO. Every constructor funnels into the two-argument one, which stores the
 * recipe-unit flag, builds the two fields and loads the bean. The code field is locked once the
 * unit has an id. save runs updateModel to copy and check the fields, then persists the unit, and
 * turns database constraint violations into messages that name the clashing name or code.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.PackagingUnitDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.exception.ConstraintViolationException;

public class PackagingUnitForm extends BeanEditor<PackagingUnit> {
	private FixedLengthTextField tfName = new FixedLengthTextField(30);
	private FixedLengthTextField tfShortName = new FixedLengthTextField(10);
	private boolean recipeUnit;

	public PackagingUnitForm() {
		this(false);
	}

	public PackagingUnitForm(boolean recipeUnit) {
		this(new PackagingUnit(), recipeUnit);
	}
	
	public PackagingUnitForm(PackagingUnit pu) {
		this(pu, false);
	}

	public PackagingUnitForm(PackagingUnit pu, boolean recipeUnit) {
		this.recipeUnit = recipeUnit;
		
		createUI();
		
		setBean(pu);
		
		// Only an unsaved unit (null id) can have its code edited.
		if(pu.getId() != null)
			tfShortName.setEnabled(false);
	}

	private void createUI() {
		setLayout(new MigLayout("fillx"));
		
		add(new JLabel(InvMessages.getString("IVPUF.1")));		//$NON-NLS-1$
		add(tfShortName, "grow, wrap"); //$NON-NLS-1$

		add(new JLabel(InvMessages.getString("IVPUF.0")));	//$NON-NLS-1$
		add(tfName, "grow, wrap"); //$NON-NLS-1$
	}

	/**
	 * If operation is successful then it should return true
	 */
	@Override
	public boolean save() {
		// oldId is captured before saveOrUpdate so that, if the database rejects the row, the
		// bean's id can be reset to its prior value. Returns true only once saveOrUpdate
		// completes; each handled failure shows a dialog and falls through to false.
		String oldId = null;
		try {
			if (!updateModel())
				return false;

			PackagingUnit packagingUnit = getBean();
			oldId = packagingUnit.getId();
			PackagingUnitDAO.getInstance().saveOrUpdate(packagingUnit);
			return true;

		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (ConstraintViolationException e) {
			PackagingUnit packagingUnit = getBean();
			packagingUnit.setId(oldId);

			Exception cause = (Exception) e.getCause();

			String message = e.getMessage();
			// The cause's message is searched for the unit's name first, then its code, to choose
			// a specific message; if neither appears, the exception's own message is shown.
			if (cause.getMessage().contains(packagingUnit.getName())) {
				message = String.format(InvMessages.getString("PackagingUnitForm.0"), packagingUnit.getName()); //$NON-NLS-1$
			} else if (cause.getMessage().contains(packagingUnit.getCode())) {
				message = String.format(InvMessages.getString("PackagingUnitForm.1"), packagingUnit.getCode()); //$NON-NLS-1$
			}
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), message);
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

	public void setFieldsEnable(boolean enable) {
		tfName.setEnabled(enable);
		// A saved unit's code stays disabled whatever enable is, matching the lock set in the
		// constructor.
		if(getBean() == null || getBean().getId() == null)
			tfShortName.setEnabled(enable);
	}
	
	/**
	 * Despite its name, this enables the name field and disables only the code field.
	 */
	public void setEnabledFalse() {
		tfName.setEnabled(true);
		tfShortName.setEnabled(false);
	}

	public void clearFields() {
		tfName.setText(""); //$NON-NLS-1$
		tfShortName.setText(""); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		PackagingUnit packagingUnit = getBean();
		if (packagingUnit == null)
			return;

		tfName.setText(packagingUnit.getName());
		tfShortName.setText(packagingUnit.getCode());
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		PackagingUnit packagingUnit = getBean();
		if (packagingUnit == null)
			return false;

		String name = tfName.getText().trim();
		String code = tfShortName.getText().trim();

		// Any IllegalModelStateException from this check is thrown before the bean is changed, and
		// save catches it and shows its message.
		GenericDAO.getInstance().checkIdOrNameExists(packagingUnit.getId(), name, PackagingUnit.class);
		
		packagingUnit.setName(name);
		packagingUnit.setCode(code);

		// without a short name, derive the code from the name
		if (StringUtils.isEmpty(packagingUnit.getCode())) {
			// Each non-alphanumeric character becomes an underscore, so the name "Box (12)" gets
			// the code "Box__12_".
			packagingUnit.setCode(name.replaceAll("[^\\p{Alnum}]", "_")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The recipe flag given at construction overwrites whatever the bean held, on every save.
		packagingUnit.setRecipeUnit(this.recipeUnit);
		
		return true;
	}

	@Override
	public boolean delete() {
		try {
			PackagingUnit packagingUnit = getBean();
			if (packagingUnit == null) {
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVPUF.11"), InvMessages.getString("IVPUF.12")); //$NON-NLS-1$ //$NON-NLS-2$
			// Only an explicit Yes proceeds; any other answer returns false without touching the
			// database.
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			PackagingUnitDAO.getInstance().delete(packagingUnit);
			clearFields();
			return true;

		} catch (PosException e) {
			// A PosException is shown with its details in a details dialog, and any other
			// exception goes to a plain error dialog; both paths return false.
			DetailsInfoDialog detailsInfoDialog = new DetailsInfoDialog(e.getMessage(), e.getDetails());
			detailsInfoDialog.open();
			return Boolean.FALSE;
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
		}

		return false;
	}

	@Override
	public String getDisplayText() {
		// The title comes from one of two message keys, chosen by the recipe flag, so the same
		// form serves both kinds of unit.
		if (this.recipeUnit) {
			return InvMessages.getString("IVPUF.13"); //$NON-NLS-1$
		}

		return InvMessages.getString("IVPUF.14"); //$NON-NLS-1$
	}
}
