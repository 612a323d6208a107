/*
 * Edits the name and phone of a User bean. updateView fills the three fields, updateModel checks
 * them and copies them back, and save stores the bean through UserDAO only when updateModel
 * succeeds. editMode only chooses the title that getDisplayText returns, and usedByUser is a flag
 * the form keeps for callers to read. usingByUser returns the form, so it can be chained after the
 * constructor.
 */
package com.telvelix.ui.forms;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Messages;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * A user's own details: first and last name and phone.
 */
public class UserForm extends BeanEditor<User> {
	private static final long serialVersionUID = 1L;

	private final JTextField tfFirstName = new JTextField(20);
	private final JTextField tfLastName = new JTextField(20);
	private final JTextField tfPhone = new JTextField(20);
	private boolean editMode;
	private boolean usedByUser;

	public UserForm() {
		setLayout(new MigLayout("wrap 2", "[][grow,fill]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		tfFirstName.setName("firstName"); //$NON-NLS-1$
		tfLastName.setName("lastName"); //$NON-NLS-1$
		tfPhone.setName("phone"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("UserForm.0"))); //$NON-NLS-1$
		add(tfFirstName);
		add(new JLabel(Messages.getString("UserForm.1"))); //$NON-NLS-1$
		add(tfLastName);
		add(new JLabel(Messages.getString("UserForm.2"))); //$NON-NLS-1$
		add(tfPhone);
	}

	/** The form as the user edits his own details from the dashboard. */
	public UserForm usingByUser() {
		usedByUser = true;
		return this;
	}

	public boolean isUsedByUser() {
		return usedByUser;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public boolean save() {
		if (!updateModel()) {
			return false;
		}
		// There is no catch here, so an exception from the DAO reaches the caller instead of
		// becoming false.
		UserDAO.getInstance().saveOrUpdate(getBean());
		return true;
	}

	@Override
	protected void updateView() {
		User user = getBean();
		// With no bean set, the fields keep whatever they already show.
		if (user == null) {
			return;
		}
		tfFirstName.setText(user.getFirstName());
		tfLastName.setText(user.getLastName());
		tfPhone.setText(user.getPhoneNo());
	}

	@Override
	protected boolean updateModel() {
		// Only the first name is required. A blank last name or phone is stored as an empty string
		// after the trim.
		if (StringUtils.isBlank(tfFirstName.getText())) {
			POSMessageDialog.showError(this, Messages.getString("UserForm.firstNameRequired")); //$NON-NLS-1$
			return false;
		}
		User user = getBean();
		user.setFirstName(tfFirstName.getText().trim());
		user.setLastName(tfLastName.getText().trim());
		user.setPhoneNo(tfPhone.getText().trim());
		return true;
	}

	@Override
	public String getDisplayText() {
		// editMode true gives the UserForm.4 text, and false gives UserForm.5.
		return editMode ? Messages.getString("UserForm.4") : Messages.getString("UserForm.5"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
