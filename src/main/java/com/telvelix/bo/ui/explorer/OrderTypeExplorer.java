/*
 * Lists order types by name and enabled flag, and carries out the base view's new, edit and delete
 * through OrderTypeForm and OrderTypeDAO. Edit and delete first call refresh on the row and pass
 * its deleted flag to checkDataValidation. When the flag is set, that check throws a PosException,
 * which the base view shows as an error.
 */
package com.telvelix.bo.ui.explorer;

import java.util.List;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.ui.model.OrderTypeForm;

/**
 * The order types: new, edit (in OrderTypeForm) and delete.
 */
public class OrderTypeExplorer extends BeanTableExplorerView<OrderType> {
	private static final long serialVersionUID = 1L;

	public OrderTypeExplorer() {
		super(OrderType.class);
	}

	@Override
	public void initTableModel(BeanTableModel<OrderType> tableModel) {
		tableModel.addColumn(POSConstants.NAME, OrderType.PROP_NAME);
		tableModel.addColumn(Messages.getString("OrderTypeForm.enabled"), OrderType.PROP_ENABLED); //$NON-NLS-1$
	}

	@Override
	public void initData() {
		List<OrderType> orderTypes = OrderTypeDAO.getInstance().findAll();
		setRows(orderTypes);
	}

	@Override
	public OrderType createNew() {
		// A new, empty OrderType goes into the form; the base view adds it as a row only when the
		// dialog was not canceled.
		return openNewForm(new OrderTypeForm(new OrderType()));
	}

	@Override
	public OrderType editSelectedRow(OrderType orderType) {
		OrderTypeDAO.getInstance().refresh(orderType);
		checkDataValidation(orderType.isDeleted(), orderType.getName());
		return openEditForm(new OrderTypeForm(orderType));
	}

	@Override
	public boolean delete(OrderType orderType) {
		OrderTypeDAO.getInstance().refresh(orderType);
		checkDataValidation(orderType.isDeleted(), orderType.getName());
		OrderTypeDAO.getInstance().delete(orderType);
		// Returning true lets the base view remove the row; a delete that throws leaves the row in
		// place.
		return true;
	}
}
