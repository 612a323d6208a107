/*
 * Edits one Customer bean. updateView copies the bean into six text fields, and updateModel checks
 * the fields and copies them back; save and delete build on updateModel and CustomerDAO. The
 * constructor lays out label and field pairs and starts on a fresh, active customer through
 * createNew. delete also ends on a fresh customer, so the form does not stay on a deleted record.
 * A failed check shows an error and returns false, which save passes on without touching the
 * database.
 */
package com.telvelix.ui.forms;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.POSConstants;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of a customer as the delivery screens use one: name, phone, email, address and zip code.
 */
public class CustomerForm extends BeanEditor<Customer> {
	private static final long serialVersionUID = 1L;

	private final POSTextField firstNameField = new POSTextField(20);
	private final POSTextField lastNameField = new POSTextField(20);
	private final POSTextField mobileField = new POSTextField(20);
	private final POSTextField emailField = new POSTextField(20);
	private final POSTextField addressField = new POSTextField(30);
	private final POSTextField zipCodeField = new POSTextField(10);

	public CustomerForm() {
		// "wrap 2" puts each label and its field on one row, and the second column grows with the
		// form.
		setLayout(new MigLayout("wrap 2", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(new JLabel(OroCustMessages.getString("CustomerForm.0"))); //$NON-NLS-1$
		add(firstNameField, "growx"); //$NON-NLS-1$
		add(new JLabel(OroCustMessages.getString("CustomerForm.1"))); //$NON-NLS-1$
		add(lastNameField, "growx"); //$NON-NLS-1$
		add(new JLabel(OroCustMessages.getString("CustomerForm.2"))); //$NON-NLS-1$
		add(mobileField, "growx"); //$NON-NLS-1$
		add(new JLabel(OroCustMessages.getString("CustomerForm.3"))); //$NON-NLS-1$
		add(emailField, "growx"); //$NON-NLS-1$
		add(new JLabel(OroCustMessages.getString("CustomerForm.4"))); //$NON-NLS-1$
		add(addressField, "growx"); //$NON-NLS-1$
		add(new JLabel(OroCustMessages.getString("CustomerForm.5"))); //$NON-NLS-1$
		add(zipCodeField, "growx"); //$NON-NLS-1$
		createNew();
	}

	/**
	 * A form for a new customer (createNew) or for one to be set.
	 */
	public CustomerForm(boolean createNew) {
		this();
		if (!createNew) {
			// Drops the new customer that this() created, so the caller must set a customer before
			// the form is saved, because updateModel writes into getBean().
			setBean(null, false);
		}
	}

	/**
	 * Delegates to setFieldsEnable, which switches all six fields together.
	 */
	public void enableCustomerFields(boolean enable) {
		setFieldsEnable(enable);
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		firstNameField.setEnabled(enable);
		lastNameField.setEnabled(enable);
		mobileField.setEnabled(enable);
		emailField.setEnabled(enable);
		addressField.setEnabled(enable);
		zipCodeField.setEnabled(enable);
	}

	@Override
	public void createNew() {
		Customer customer = new Customer();
		customer.setActive(true);
		setBean(customer);
	}

	@Override
	protected void updateView() {
		Customer customer = getBean();
		firstNameField.setText(customer.getFirstName());
		lastNameField.setText(customer.getLastName());
		mobileField.setText(customer.getMobileNo());
		emailField.setText(customer.getEmail());
		addressField.setText(customer.getAddress());
		zipCodeField.setText(customer.getZipCode());
	}

	/**
	 * A customer needs a first name or a phone number.
	 */
	@Override
	protected boolean updateModel() {
		// Either field is enough: a blank first name with phone "555" passes. When both are blank
		// or only whitespace, the error shows and the bean is left untouched.
		if (StringUtils.isBlank(firstNameField.getText()) && StringUtils.isBlank(mobileField.getText())) {
			POSMessageDialog.showError(this, OroCustMessages.getString("CustomerForm.6")); //$NON-NLS-1$
			return false;
		}
		Customer customer = getBean();
		customer.setFirstName(firstNameField.getText().trim());
		customer.setLastName(lastNameField.getText().trim());
		// The full name is the first and last name joined by a space and trimmed, so "Ann" with an
		// empty last name gives "Ann", not "Ann ".
		customer.setName(StringUtils.trim(customer.getFirstName() + " " + customer.getLastName())); //$NON-NLS-1$
		customer.setMobileNo(mobileField.getText().trim());
		customer.setEmail(emailField.getText().trim());
		// The address is stored as a property under "address", while the zip code uses its own
		// setter.
		customer.addProperty("address", addressField.getText().trim()); //$NON-NLS-1$
		customer.setZipCode(zipCodeField.getText().trim());
		return true;
	}

	@Override
	public boolean save() {
		if (!updateModel()) {
			return false;
		}
		// Any exception from the DAO is shown to the user and turned into false, so callers only
		// see the boolean.
		try {
			CustomerDAO.getInstance().saveOrUpdate(getBean());
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Marks the customer deleted (kept for the orders that name it).
	 */
	@Override
	public boolean delete() {
		Customer customer = getBean();
		// A customer that was never stored has no id and nothing to delete, so false comes back
		// without asking.
		if (customer == null || customer.getId() == null) {
			return false;
		}
		if (POSMessageDialog.showYesNoQuestionDialog(this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE) != JOptionPane.YES_OPTION) {
			return false;
		}
		// The row is updated, not removed. createNew then replaces the bean, so the deleted
		// customer no longer fills the form.
		customer.setDeleted(true);
		CustomerDAO.getInstance().saveOrUpdate(customer);
		createNew();
		return true;
	}

	@Override
	public String getDisplayText() {
		return OroCustMessages.getString("CustomerForm.7"); //$NON-NLS-1$
	}
}
