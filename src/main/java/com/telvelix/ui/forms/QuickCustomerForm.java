package com.telvelix.ui.forms;

import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * A short form for a new customer: first and last name, phone and email, with an on-screen
 * keyboard when asked. Saving stores the customer (a first name or phone is needed).
 */
public class QuickCustomerForm extends BeanEditor<Customer> {
	private static final long serialVersionUID = 1L;
	private final POSTextField tfFirstName = new POSTextField(20);
	private final POSTextField tfLastName = new POSTextField(20);
	private final POSTextField tfPhone = new POSTextField(20);
	private final POSTextField tfEmail = new POSTextField(20);

	public QuickCustomerForm(boolean showKeyPad) {
		// The layout has no wrap setting, so each field's constraint carries "wrap" to end its
		// row.
		setLayout(new MigLayout("fillx", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(new JLabel(Messages.getString("QuickCustomerForm.0"))); //$NON-NLS-1$
		add(tfFirstName, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("QuickCustomerForm.1"))); //$NON-NLS-1$
		add(tfLastName, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("QuickCustomerForm.2"))); //$NON-NLS-1$
		add(tfPhone, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("QuickCustomerForm.3"))); //$NON-NLS-1$
		add(tfEmail, "growx, wrap"); //$NON-NLS-1$
		if (showKeyPad) {
			// The keypad spans both columns below the fields.
			add(new QwertyKeyPad(), "span 2, grow"); //$NON-NLS-1$
		}
		// The form always edits a new customer; nothing here loads a stored one.
		setBean(new Customer(), false);
	}

	/** Fills the phone field (a caller's number) before a new customer is typed. */
	public void setPhoneNo(String phoneNo) {
		// Only the field is set; the customer gets the number through updateModel when saved.
		tfPhone.setText(phoneNo);
	}

	public void enableCustomerFields(boolean enable) {
		tfFirstName.setEnabled(enable);
		tfLastName.setEnabled(enable);
		tfPhone.setEnabled(enable);
		tfEmail.setEnabled(enable);
	}

	@Override
	public boolean save() {
		if (!updateModel()) {
			return false;
		}
		// Errors from the DAO are not caught here and reach the caller.
		CustomerDAO.getInstance().saveOrUpdate(getBean());
		return true;
	}

	@Override
	protected void updateView() {
		Customer customer = getBean();
		tfFirstName.setText(customer.getFirstName());
		tfLastName.setText(customer.getLastName());
		tfPhone.setText(customer.getMobileNo());
		tfEmail.setText(customer.getEmail());
	}

	@Override
	protected boolean updateModel() {
		// Either a first name or a phone number is required; with both blank the error shows and
		// the bean is left unchanged.
		if (StringUtils.isBlank(tfFirstName.getText()) && StringUtils.isBlank(tfPhone.getText())) {
			POSMessageDialog.showError(this, Messages.getString("QuickCustomerForm.4")); //$NON-NLS-1$
			return false;
		}
		Customer customer = getBean();
		customer.setFirstName(tfFirstName.getText().trim());
		customer.setLastName(tfLastName.getText().trim());
		customer.setMobileNo(tfPhone.getText().trim());
		customer.setEmail(tfEmail.getText().trim());
		// Every customer saved through this form is made active. Unlike CustomerForm, no display
		// name is built here.
		customer.setActive(Boolean.TRUE);
		return true;
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("QuickCustomerForm.5"); //$NON-NLS-1$
	}
}
