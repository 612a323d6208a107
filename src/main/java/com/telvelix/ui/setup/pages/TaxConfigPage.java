/*
 * Sets the rate of one tax with a fixed id and makes a fixed-id tax group hold only that tax.
 * initialize fills the field from the stored tax. onNext validates the rate, saves or updates the
 * tax, rebuilds the group and asks DataProvider to refresh its tax group.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.github.cjwizard.WizardSettings;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class TaxConfigPage extends PosWizardPage{
	private DoubleTextField rateField;
	
	public TaxConfigPage() {
		super(Messages.getString("TaxConfigPage.0"),Messages.getString("TaxConfigPage.1"));
	}
	
	@Override
	public void initialize() throws Exception {
		rateField = new DoubleTextField(10);
		setLayout(new MigLayout());
		
		StringBuffer msg = new StringBuffer();
		msg.append("<html>");
		msg.append(Messages.getString("TaxConfigPage.3"));
		msg.append("</html>");
		
		add(new JLabel(msg.toString()),"span,growx");
		
		add(new JLabel(Messages.getString("TaxConfigPage.6")));
		add(rateField);
		
		// The field stays empty when no tax with this id exists yet.
		Tax tax = TaxDAO.getInstance().get("2718");
		if(tax != null){
			rateField.setText(NumberUtil.toString(tax.getRate().doubleValue()));
		}
	}
	
	@Override
	public boolean onNext(WizardSettings settings) {
		// A zero result passes the check below, so a zero rate is accepted.
		double taxRate = rateField.getDoubleOrZero();
		
		boolean newTax = false;
		Tax tax = TaxDAO.getInstance().get("2718");
		if( tax == null){
			tax = new Tax("2718");
			newTax = true;
		}
		
		tax.setName(Messages.getString("TaxConfigPage.2"));
		// Written as !(rate >= 0) so that NaN is rejected as well as negatives; for example, -5
		// shows an error and neither the tax nor the group is saved.
		if(!(taxRate >= 0)){
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NegativeValueNotAllowed"));
			return false;
		}
		
		// For example, entering 7.5 stores rate 7.5 on the tax.
		tax.setRate(taxRate);
		if(newTax){
			TaxDAO.getInstance().save(tax);
		}
		else{
			TaxDAO.getInstance().update(tax);
		}
		
		//create tax group
		TaxGroup group = TaxGroupDAO.getInstance().get("taxgroup1");
		
		boolean newTaxGroup = false;
		if(group == null ){
			newTaxGroup = true;
			group = new TaxGroup("taxgroup1");
		}
		
		group.setName(Messages.getString("TaxConfigPage.2"));
		// The group's existing taxes are cleared first, so the group ends up with exactly this one
		// tax, whatever it held before.
		if(group.getTaxes() != null ){
			group.getTaxes().clear();
		}
		group.addTotaxes(tax);
		
		if(newTaxGroup){
			TaxGroupDAO.getInstance().save(group);
		}
		else{
			TaxGroupDAO.getInstance().update(group);
		}
		
		// Makes DataProvider pick up the group just saved.
		DataProvider.get().refreshTaxGroup();
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

}
