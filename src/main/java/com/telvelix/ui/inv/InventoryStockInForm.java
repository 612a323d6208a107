/*
 * Binds an InventoryTransaction to an item label and four inputs. The constructor fills the
 * location box from every stored location and then sets the bean. updateView shows the bean, falls
 * back to the default stock-in location, and disables location and quantity once the transaction
 * has an id. updateModel checks the item, location and quantity, then writes type IN, the
 * location, quantity and cost, their product as the total, the reference and, if unset, the
 * current date. save runs updateModel and then, in one session and transaction, either adjusts
 * stock for a new transaction or just saves a stored one.
 */
package com.telvelix.ui.inv;

import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.POSConstants;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

/**
 * Stock-in (purchase) of an item: the quantity and unit cost received into a location. Saving a new
 * one stores the transaction and adds its quantity to the location's stock; a stored one keeps its
 * quantity and location, and only its cost and reference are edited.
 */
public class InventoryStockInForm extends BeanEditor<InventoryTransaction> {
	private static final long serialVersionUID = 1L;
	private final JLabel lblItem = new JLabel();
	private final JComboBox<InventoryLocation> cbLocation = new JComboBox<>();
	private final DoubleTextField tfQuantity = new DoubleTextField(10);
	private final DoubleTextField tfUnitCost = new DoubleTextField(10);
	private final JTextField tfReferenceNo = new JTextField(15);

	public InventoryStockInForm(InventoryTransaction transaction) {
		setLayout(new MigLayout("fillx", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		add(new JLabel(POSConstants.ITEM));
		add(lblItem, "wrap"); //$NON-NLS-1$
		add(new JLabel("Location")); //$NON-NLS-1$
		add(cbLocation, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel("Quantity")); //$NON-NLS-1$
		add(tfQuantity, "wrap"); //$NON-NLS-1$
		add(new JLabel("Unit cost")); //$NON-NLS-1$
		add(tfUnitCost, "wrap"); //$NON-NLS-1$
		add(new JLabel("Reference no")); //$NON-NLS-1$
		add(tfReferenceNo, "wrap"); //$NON-NLS-1$
		for (InventoryLocation location : InventoryLocationDAO.getInstance().findAll()) {
			cbLocation.addItem(location);
		}
		setBean(transaction);
	}

	@Override
	protected void updateView() {
		InventoryTransaction transaction = getBean();
		// A transaction without an item shows an empty label, and updateModel later refuses it.
		lblItem.setText(transaction.getMenuItem() == null ? "" : transaction.getMenuItem().getName()); //$NON-NLS-1$
		InventoryLocation location = transaction.getToInventoryLocation();
		if (location == null) {
			location = InventoryLocationDAO.getInstance().getDefaultInInventoryLocation();
		}
		// In a non-editable combo box, a location that is not among the loaded ones leaves the
		// selection unchanged.
		cbLocation.setSelectedItem(location);
		// Null values show as empty text rather than "null".
		tfQuantity.setText(transaction.getQuantity() == null ? "" : String.valueOf(transaction.getQuantity())); //$NON-NLS-1$
		tfUnitCost.setText(transaction.getUnitCost() == null ? "" : String.valueOf(transaction.getUnitCost())); //$NON-NLS-1$
		tfReferenceNo.setText(transaction.getReferenceNo());
		// Only new transactions can change location and quantity, because save adjusts stock only
		// for new ones; a stored transaction keeps the amounts already booked.
		boolean isNew = transaction.getId() == null;
		cbLocation.setEnabled(isNew);
		tfQuantity.setEnabled(isNew);
	}

	@Override
	protected boolean updateModel() {
		InventoryTransaction transaction = getBean();
		if (transaction.getMenuItem() == null) {
			POSMessageDialog.showError(this, "Select an item."); //$NON-NLS-1$
			return false;
		}
		InventoryLocation location = (InventoryLocation) cbLocation.getSelectedItem();
		// A quantity of zero or below is refused, as is a missing location; the unit cost has no
		// such check.
		double quantity = tfQuantity.getDoubleOrZero();
		if (location == null || quantity <= 0) {
			POSMessageDialog.showError(this, "Enter a location and a quantity above zero."); //$NON-NLS-1$
			return false;
		}
		double unitCost = tfUnitCost.getDoubleOrZero();
		transaction.setTransactionType(InventoryTransactionType.IN);
		transaction.setToInventoryLocation(location);
		transaction.setQuantity(quantity);
		transaction.setUnitCost(unitCost);
		// The total is quantity times unit cost: 12 at 2.5 gives 30.0.
		transaction.setTotal(quantity * unitCost);
		transaction.setReferenceNo(tfReferenceNo.getText());
		// The date is set only when empty, so editing a stored transaction keeps its original
		// date.
		if (transaction.getTransactionDate() == null) {
			transaction.setTransactionDate(new Date());
		}
		return true;
	}

	@Override
	public boolean save() {
		// isNew is read before updateModel runs; updateModel does not set the id, and isNew
		// decides between the stock adjustment and a plain save.
		boolean isNew = getBean().getId() == null;
		if (!updateModel()) {
			return false;
		}
		InventoryTransactionDAO dao = InventoryTransactionDAO.getInstance();
		try (Session session = dao.createNewSession()) {
			Transaction tx = session.beginTransaction();
			if (isNew) {
				// Only new transactions go through adjustInventoryStock, so a stock-in changes the
				// location's stock once, when it is first saved; later edits take the plain save
				// below.
				dao.adjustInventoryStock(getBean(), session, true, true, true);
			}
			else {
				dao.saveOrUpdate(getBean(), session);
			}
			// There is no catch, so an exception before the commit closes the session uncommitted
			// and reaches the caller.
			tx.commit();
		}
		return true;
	}

	@Override
	public String getDisplayText() {
		return "Stock in"; //$NON-NLS-1$
	}
}
