/*
 * Back-office table of customer groups showing name, code and description, loaded from all stored
 * groups. New and edit hand a CustomerGroupForm to the base view's form helpers. Delete works in
 * its own Hibernate session and transaction.
 */
package com.pelbeno.orocust.ui.view;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.bo.ui.explorer.BeanTableExplorerView;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.swing.BeanTableModel;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The customer groups of the back office: new and edit in CustomerGroupForm; a deleted group's
 * members are left in no group.
 */
public class CustomerGroupExplorer extends BeanTableExplorerView<CustomerGroup> {
	private static final long serialVersionUID = 1L;

	public CustomerGroupExplorer() {
		super(CustomerGroup.class);
	}

	@Override
	public void initTableModel(BeanTableModel<CustomerGroup> tableModel) {
		// Headers reuse the CustomerGroupForm message keys, and the second argument names the bean
		// property each column reads.
		tableModel.addColumn(OroCustMessages.getString("CustomerGroupForm.3"), CustomerGroup.PROP_NAME); //$NON-NLS-1$
		tableModel.addColumn(OroCustMessages.getString("CustomerGroupForm.0"), CustomerGroup.PROP_CODE); //$NON-NLS-1$
		tableModel.addColumn(OroCustMessages.getString("CustomerGroupForm.8"), CustomerGroup.PROP_DESCRIPTION); //$NON-NLS-1$
	}

	@Override
	public void initData() {
		// Every group is loaded at once, with no paging or filter.
		setRows(CustomerGroupDAO.getInstance().findAll());
	}

	@Override
	public CustomerGroup createNew() {
		// The form gets a fresh, unsaved group, and whatever openNewForm returns is the result.
		return openNewForm(new CustomerGroupForm(new CustomerGroup()));
	}

	@Override
	public CustomerGroup editSelectedRow(CustomerGroup group) {
		return openEditForm(new CustomerGroupForm(group));
	}

	@Override
	public boolean delete(CustomerGroup group) {
		try (Session session = CustomerGroupDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The group is reloaded by id in this session, so its customers and the delete act on
			// an instance this session manages rather than on the table's row object.
			CustomerGroup stored = session.get(CustomerGroup.class, group.getId());
			// If the group is already gone there is nothing to delete; the empty transaction still
			// commits.
			if (stored != null) {
				// Clearing the customers' group id and deleting the group happen in one
				// transaction and reach the database together on commit.
				stored.getCustomers().forEach(customer -> customer.setCustomerGroupId(null));
				session.delete(stored);
			}
			tx.commit();
		}
		// True is returned whenever no exception is thrown; a failure propagates before commit,
		// once the session is closed.
		return true;
	}
}
