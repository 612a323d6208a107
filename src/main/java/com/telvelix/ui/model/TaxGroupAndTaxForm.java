/*
 * Creates one tax with a name and a rate and adds it to a tax group, which is either picked from
 * the combo or created from the text typed into it. The constructor builds the layout first,
 * because loadTaxGroups fills the combo that the layout creates. On save, updateModel only
 * validates the fields, and saveTaxAndGroup then stores the tax and the group in one Hibernate
 * transaction. getTaxGroup returns the group used by the last save.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.NumberBound;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

import validation.ValidationCombobox;

public class TaxGroupAndTaxForm extends BeanEditor<TaxGroup> {

	private ValidationCombobox taxGroupCombo;
	private FixedLengthTextField nameField = new FixedLengthTextField();
	private DoubleTextField rateField;
	private TaxGroup taxGroup;

	public TaxGroupAndTaxForm() {
		this(new TaxGroup());
	}

	public TaxGroupAndTaxForm(TaxGroup taxGroup) {
		setTaxGroup(taxGroup);
		initLayout();
		loadTaxGroups();
		setBean(taxGroup);
		// Preselects the group that was passed in; a new TaxGroup object may match none of the
		// loaded entries.
		taxGroupCombo.setSelectedItem(taxGroup);
		nameField.requestFocus();
	}

	private void loadTaxGroups() {
		List<TaxGroup> taxGroups = TaxGroupDAO.getInstance().findAll();
		ComboBoxModel model = new ComboBoxModel();
		model.addElement(null);
		for (TaxGroup taxName : taxGroups) {
			model.addElement(taxName);
		}
		taxGroupCombo.setModel(model);
	}

	private void initLayout() {
		setLayout(new MigLayout("fillx"));

		add(new JLabel(Messages.getString("TaxGroupAndTaxForm.0") + ":"));
		taxGroupCombo = new ValidationCombobox();
		taxGroupCombo.setTextFieldLength(20);
		add(taxGroupCombo, "grow, wrap");

		add(new JLabel(POSConstants.NAME + ":"));
		add(nameField, "grow, wrap");

		rateField = new DoubleTextField(10, 6, DataProvider.get().getStore().getDecimalPlace());
		add(new JLabel(POSConstants.RATE + ":"));
		rateField.setHorizontalAlignment(SwingConstants.RIGHT);
		add(rateField, "split 2,grow");
		add(new JLabel("%"), "wrap");
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel())
				return false;
			// Runs only when validation passed; the tax and group are stored in their own session,
			// not through the bean.
			saveTaxAndGroup();
			return true;
		}
		catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		}
		catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		}
	}

	private void saveTaxAndGroup() {
		String taxName = nameField.getText();
		Double taxRate = rateField.getDoubleOrZero();
		Transaction tx = null;
		Session session = null;
		GenericDAO dao = GenericDAO.getInstance();
		try {
			session = dao.createNewSession();
			tx = session.beginTransaction();

			TaxGroup taxGroup;

			Tax tax = new Tax();
			// The tax is new, so this compares the typed name against existing taxes before
			// anything is written.
			GenericDAO.getInstance().checkIdOrNameExists(tax.getId(), taxName, Tax.class);
			tax.setName(taxName);
			tax.setRate(taxRate);

			dao.saveOrUpdate(tax, session);

			Object selectedItem = taxGroupCombo.getSelectedItem();
			// A group picked from the list is reused; otherwise the combo holds typed text, and a
			// new group is created with that text as its name.
			if (selectedItem instanceof TaxGroup) {
				taxGroup = (TaxGroup) selectedItem;
			}
			else {
				taxGroup = new TaxGroup();
				taxGroup.setName((String) selectedItem);
			}
			taxGroup.addTotaxes(tax);

			dao.saveOrUpdate(taxGroup, session);

			setTaxGroup(taxGroup);

			tx.commit();
		}
		catch (Exception e) {
			// Any failure rolls back both writes and is rethrown, and the finally block still
			// closes the session.
			tx.rollback();
			throw e;
		}
		finally {
			if (session != null) {
				session.close();
			}
		}

	}

	@Override
	public void clearFields() {
		nameField.setText("");
		rateField.setText("");
	}

	/**
	 * Showing a bean only empties the name and rate fields, so each use of the form starts a new
	 * tax.
	 */
	protected void updateView() {
		clearFields();
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		// The leading null entry counts as no group, so the user must pick or type one.
		if (taxGroupCombo.getSelectedItem() == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TaxGroupAndTaxForm.1"));
			return false;
		}
		if (StringUtils.isBlank(nameField.getText())) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TaxGroupAndTaxForm.2"));
			return false;
		}

		Double taxRateValue = rateField.getDoubleOrZero();

		if (taxRateValue < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TaxForm.0")); //$NON-NLS-1$
			return false;
		}
		java.util.regex.Pattern numberPattern = NumberUtil.getPattern(new NumberBound(6, 4));

		// The raw text must also match the pattern built from NumberBound(6, 4), checked after the
		// non-negative test.
		if (!numberPattern.matcher(rateField.getText()).matches()) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TaxRateIsTooBig"));
			return false;
		}
		return true;
	}

	@Override
	public String getDisplayText() {
		return POSConstants.NEW_TAX_RATE;
	}

	private void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
	}


}
