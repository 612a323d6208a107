/*
 * Edits an order type in a form with a name field and one check box per boolean property. Each
 * check box is paired, in the flags map, with the getter and setter of its property. updateView
 * reads the bean into the boxes, and updateModel writes them back through the same pairs. save
 * runs updateModel and stores the bean only when the input was accepted; a DuplicateDataException
 * from the name check is shown as an error.
 */
package com.telvelix.ui.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * An order type: its name, unique among the order types, and its flags (enabled, kind, what the
 * order screen asks and does); saving stores it.
 */
public class OrderTypeForm extends BeanEditor<OrderType> {
	private static final long serialVersionUID = 1L;

	private final JTextField tfName = new JTextField(20);
	/**
	 * Filled by addFlag in the constructor; updateView and updateModel iterate it to move each
	 * flag between its box and the bean.
	 */
	private final Map<JCheckBox, Flag> flags = new LinkedHashMap<>();

	/**
	 * Holds the getter and setter of one boolean property of OrderType as method references, so
	 * one loop can handle every flag.
	 */
	private static final class Flag {
		private final Function<OrderType, Boolean> getter;
		private final BiConsumer<OrderType, Boolean> setter;

		private Flag(Function<OrderType, Boolean> getter, BiConsumer<OrderType, Boolean> setter) {
			this.getter = getter;
			this.setter = setter;
		}
	}

	public OrderTypeForm(OrderType orderType) {
		setLayout(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		add(new JLabel(POSConstants.NAME));
		add(tfName, "growx, wrap"); //$NON-NLS-1$
		// Each addFlag call appends a labelled check box on its own row below the name.
		addFlag("enabled", OrderType::isEnabled, OrderType::setEnabled); //$NON-NLS-1$
		addFlag("showInLoginScreen", OrderType::isShowInLoginScreen, OrderType::setShowInLoginScreen); //$NON-NLS-1$
		addFlag("dineIn", OrderType::isDineIn, OrderType::setDineIn); //$NON-NLS-1$
		addFlag("takeOut", OrderType::isTakeOut, OrderType::setTakeOut); //$NON-NLS-1$
		addFlag("retailOrder", OrderType::isRetailOrder, OrderType::setRetailOrder); //$NON-NLS-1$
		addFlag("barTab", OrderType::isBarTab, OrderType::setBarTab); //$NON-NLS-1$
		addFlag("delivery", OrderType::isDelivery, OrderType::setDelivery); //$NON-NLS-1$
		addFlag("showTableSelection", OrderType::isShowTableSelection, OrderType::setShowTableSelection); //$NON-NLS-1$
		addFlag("showGuestSelection", OrderType::isShowGuestSelection, OrderType::setShowGuestSelection); //$NON-NLS-1$
		addFlag("requiredCustomerData", OrderType::isRequiredCustomerData, OrderType::setRequiredCustomerData); //$NON-NLS-1$
		addFlag("shouldPrintToKitchen", OrderType::isShouldPrintToKitchen, OrderType::setShouldPrintToKitchen); //$NON-NLS-1$
		addFlag("closeOnPaid", OrderType::isCloseOnPaid, OrderType::setCloseOnPaid); //$NON-NLS-1$
		setBean(orderType);
	}

	private void addFlag(String name, Function<OrderType, Boolean> getter, BiConsumer<OrderType, Boolean> setter) {
		// The label key is "OrderTypeForm." plus the flag name, e.g. OrderTypeForm.barTab for the
		// bar tab flag.
		JCheckBox checkBox = new JCheckBox(Messages.getString("OrderTypeForm." + name)); //$NON-NLS-1$
		flags.put(checkBox, new Flag(getter, setter));
		// skip 1 leaves the label column empty, so the box lines up under the name field.
		add(checkBox, "skip 1, wrap"); //$NON-NLS-1$
	}

	@Override
	protected void updateView() {
		OrderType orderType = getBean();
		tfName.setText(orderType.getName());
		// A getter that returns null leaves the box unchecked, since only Boolean.TRUE selects it.
		flags.forEach((checkBox, flag) -> checkBox.setSelected(Boolean.TRUE.equals(flag.getter.apply(orderType))));
	}

	@Override
	protected boolean updateModel() {
		String name = tfName.getText();
		// A blank or whitespace-only name is refused before any lookup, and the bean is left
		// unchanged.
		if (StringUtils.isBlank(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("OrderTypeForm.nameRequired")); //$NON-NLS-1$
			return false;
		}
		OrderType orderType = getBean();
		// The lookup runs before any setter, so a DuplicateDataException caught in save leaves the
		// bean with its old name and flags.
		GenericDAO.getInstance().checkIdOrNameExists(orderType.getId(), name.trim(), OrderType.class);
		orderType.setName(name.trim());
		// Every flag is written back, an unchecked box as false.
		flags.forEach((checkBox, flag) -> flag.setter.accept(orderType, checkBox.isSelected()));
		return true;
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}
			// Reached only when updateModel accepted the input.
			OrderTypeDAO.getInstance().saveOrUpdate(getBean());
			return true;
		} catch (DuplicateDataException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		}
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("OrderTypeForm.title"); //$NON-NLS-1$
	}
}
