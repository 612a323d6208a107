package com.telvelix.ui.model;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceTable;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Starts a new price list (a price table of the given, still empty rule): its name, unique among the
 * tables, and description. The table is stored with its rule and prices from the price list form.
 */
public class NewPriceListForm extends BeanEditor<PriceRule> {
	private static final long serialVersionUID = 1L;

	private final JTextField tfName = new JTextField(20);
	private final JTextField tfDescription = new JTextField(20);
	/**
	 * Null until updateModel succeeds; each accepted call makes a fresh table.
	 */
	private PriceTable priceTable;

	public NewPriceListForm(PriceRule priceRule) {
		setLayout(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		add(new JLabel(POSConstants.NAME));
		add(tfName, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("PriceTableForm.6"))); //$NON-NLS-1$
		add(tfDescription, "growx, wrap"); //$NON-NLS-1$
		setBean(priceRule);
	}

	/**
	 * Nothing is read from the rule; the form always starts empty.
	 */
	@Override
	protected void updateView() {
	}

	@Override
	protected boolean updateModel() {
		// The name is trimmed for the check and for storing; the description is stored as typed.
		String name = tfName.getText();
		if (StringUtils.isBlank(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PriceTableForm.28")); //$NON-NLS-1$
			return false;
		}
		// A null id checks the name against every price table; a clash throws
		// DuplicateDataException, which save catches.
		GenericDAO.getInstance().checkIdOrNameExists(null, name.trim(), PriceTable.class);
		priceTable = new PriceTable();
		priceTable.setName(name.trim());
		priceTable.setDescription(tfDescription.getText());
		return true;
	}

	@Override
	public boolean save() {
		try {
			// Nothing is stored here; the caller takes the table from getPriceTable.
			return updateModel();
		} catch (DuplicateDataException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		}
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("PriceTableForm.30"); //$NON-NLS-1$
	}

	public PriceTable getPriceTable() {
		return priceTable;
	}
}
