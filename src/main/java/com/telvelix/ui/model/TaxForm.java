/*
 * Edits a tax's name and percentage rate. The constructor lays out the two fields and hands the
 * tax to setBean. updateView fills the fields, and updateModel validates them and writes them
 * back. save stores the tax through TaxDAO and then sends an MQTT update notification, while
 * delete asks for confirmation first.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.NumberBound;
import com.telvelix.model.Tax;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class TaxForm extends BeanEditor<Tax> {
	private FixedLengthTextField nameField = new FixedLengthTextField();
	private DoubleTextField rateField;

	public TaxForm() {
		this(new Tax());
	}

	public TaxForm(Tax tax) {
		buildLayout();
		setBean(tax);
	}

	private void buildLayout() {

		setLayout(new MigLayout("fillx"));

		add(new JLabel(POSConstants.NAME + ":"));
		add(nameField, "grow, wrap");

		// The rate field's decimal places follow the store's decimal-place setting.
		rateField = new DoubleTextField(10, 6, DataProvider.get().getStore().getDecimalPlace());
		add(new JLabel(POSConstants.RATE + ":"));
		rateField.setHorizontalAlignment(SwingConstants.RIGHT);
		add(rateField, "split 2,grow");
		add(new JLabel("%"), "wrap");
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}
			Tax tax = getBean();
			// The update notification goes out only after saveOrUpdate returns. PosException and
			// IllegalModelStateException become error dialogs and a false result.
			TaxDAO.getInstance().saveOrUpdate(tax);
			OroMqttClient.getInstance().sendUpdateNotification();
		} catch (PosException x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage());
			return false;
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void createNew() {
		setBean(new Tax());
		clearFields();
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		nameField.setEnabled(enable);
		rateField.setEnabled(enable);
	}

	@Override
	public void clearFields() {
		nameField.setText(""); //$NON-NLS-1$
		rateField.setText(""); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		Tax tax = getBean();
		if (tax == null) {
			return;
		}

		nameField.setText(tax.getName());
		// Expects a non-null rate on the tax.
		rateField.setText(NumberUtil.toString(tax.getRate().doubleValue()));
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		Tax tax = getBean();
		if (tax == null) {
			return false;
		}

		String name = nameField.getText();
		// A blank rate reads as 0. Negative values are rejected before the pattern check.
		Double d = rateField.getDoubleOrZero();

		if (d < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TaxForm.0")); //$NON-NLS-1$
			return false;
		}

		// The raw text, not the parsed number, must match the pattern built from NumberBound(6,
		// 4). A mismatch is reported as a rate that is too big.
		Pattern pattern = NumberUtil.getPattern(new NumberBound(6, 4));
		Matcher matcher = pattern.matcher(rateField.getText());

		if (!matcher.matches()) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TaxRateIsTooBig"));
			return false;
		}

		// Runs before any setter, so the tax is left unchanged if this check throws.
		GenericDAO.getInstance().checkIdOrNameExists(tax.getId(), name, Tax.class);

		tax.setName(name);
		tax.setRate(d);

		return true;
	}

	@Override
	public boolean delete() {
		try {
			Tax tax = getBean();
			if (tax == null) {
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("TaxForm.9"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			// Any failure from the delete, or from the confirmation dialog, is shown as an error
			// and gives false. The fields are cleared only after a successful delete; the bean
			// itself is not reset.
			TaxDAO.getInstance().delete(tax);

			clearFields();
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
		}
		return false;
	}

	@Override
	public String getDisplayText() {
		// A tax with a null id gets the new-rate title; any other gets the edit title.
		if (getBean().getId() == null) {
			return POSConstants.NEW_TAX_RATE;
		}
		return POSConstants.EDIT_TAX_RATE;
	}
}
