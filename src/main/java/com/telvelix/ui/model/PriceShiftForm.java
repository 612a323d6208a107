package com.telvelix.ui.model;

import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.PriceShift;
import com.telvelix.model.dao.PriceShiftDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.time.TimeComboBox;
import com.telvelix.ui.BeanEditor;

import net.miginfocom.swing.MigLayout;

/**
 * Enters a price shift (the hours a price table's rule may name): its name, start and end time;
 * saving stores it.
 */
public class PriceShiftForm extends BeanEditor<PriceShift> {
	private static final long serialVersionUID = 1L;

	private final JTextField tfName = new JTextField(20);
	private final JComboBox<Date> cbStartTime = new TimeComboBox().getDefaultTimeComboBox15();
	private final JComboBox<Date> cbEndTime = new TimeComboBox().getDefaultTimeComboBox15();

	public PriceShiftForm() {
		setLayout(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		add(new JLabel(POSConstants.NAME));
		add(tfName, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.START_TIME));
		add(cbStartTime, "wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.END_TIME));
		add(cbEndTime, "wrap"); //$NON-NLS-1$
		setBean(new PriceShift());
	}

	@Override
	protected void updateView() {
	}

	/**
	 * Puts the fields on the shift; one without a name, or ending before it starts, is refused.
	 */
	@Override
	protected boolean updateModel() {
		String name = tfName.getText().trim();
		Date startTime = (Date) cbStartTime.getSelectedItem();
		Date endTime = (Date) cbEndTime.getSelectedItem();
		// The check is shared with the menu shift form. On false nothing has been written to the
		// bean, so a refused form leaves the shift as it was.
		if (!MenuShiftForm.isNamedAndInOrder(this, name, startTime, endTime)) {
			return false;
		}
		PriceShift shift = getBean();
		shift.setName(name);
		shift.setStartTime(startTime);
		shift.setEndTime(endTime);
		// Set again on every save, so the shift belongs to whichever outlet is current when it is
		// saved.
		shift.setOutletId(DataProvider.get().getCurrentOutletId());
		return true;
	}

	@Override
	public boolean save() {
		// Saving goes through updateModel, so a refused form never reaches the DAO.
		if (!updateModel()) {
			return false;
		}
		PriceShiftDAO.getInstance().saveOrUpdate(getBean());
		return true;
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("PriceRuleForm.21"); //$NON-NLS-1$
	}
}
