/*
 * Chooses the business type as one of four radio buttons tied to order types: dine-in, take-out,
 * retail and bar tab. initialize sorts existing order types into one slot per kind and selects the
 * matching button. onNext saves a new order type for the selected kind only when its slot is still
 * empty. getSelectedOrderType then exposes the chosen type to callers such as the menu page, which
 * receives this page object.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class BusinessTypeConfigPage extends PosWizardPage {
	private JLabel label;
	private JRadioButton dineInButton;
	private JRadioButton takeOutButton;
	private JRadioButton retailButton;
	private JRadioButton barTabButton;

	private OrderType dineInOrderType;
	private OrderType takeOutOrderType;
	private OrderType retailOrderType;
	private OrderType barTabOrderType;

	public BusinessTypeConfigPage() {
		super(Messages.getString("BusinessTypeConfigPage.0"), Messages.getString("BusinessTypeConfigPage.1")); //$NON-NLS-1$  //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		label = new JLabel(Messages.getString("BusinessTypeConfigPage.2")); //$NON-NLS-1$
		ButtonGroup group = new ButtonGroup();

		dineInButton = new JRadioButton(POSConstants.DINE_IN_BUTTON_TEXT);
		takeOutButton = new JRadioButton(POSConstants.TAKE_OUT_BUTTON_TEXT);
		retailButton = new JRadioButton(POSConstants.RETAIL_BUTTON_TEXT);
		barTabButton = new JRadioButton(Messages.getString("BusinessTypeConfigPage.3")); //$NON-NLS-1$

		group.add(dineInButton);
		group.add(takeOutButton);
		group.add(retailButton);
		group.add(barTabButton);

		setLayout(new MigLayout());

		add(label);

		add(dineInButton, "newline"); //$NON-NLS-1$
		add(takeOutButton, "newline"); //$NON-NLS-1$
		add(retailButton, "newline"); //$NON-NLS-1$
		add(barTabButton, "newline"); //$NON-NLS-1$

		List<OrderType> orderTypes = OrderTypeDAO.getInstance().findAll();
		// With no order types yet, take-out is the default, and it is created on Next.
		if (orderTypes.isEmpty()) {
			takeOutOrderType = null;
			takeOutButton.setSelected(true);
		}
		else {
			// Flags are tested in the order dine-in, take-out, retail, bar tab. A type with none
			// of them counts as dine-in if it shows table selection, else as take-out. Every type
			// selects a button, and the last one in the list decides which button stays selected:
			// for example, [dine-in, take-out] leaves take-out selected. A later type of the same
			// kind overwrites the slot.
			for (OrderType orderType : orderTypes) {
				if (orderType.isDineIn()) {
					dineInOrderType = orderType;
					dineInButton.setSelected(true);
					continue;
				}
				else if (orderType.isTakeOut()) {
					takeOutOrderType = orderType;
					takeOutButton.setSelected(true);
					continue;
				}
				else if (orderType.isRetailOrder()) {
					retailOrderType = orderType;
					retailButton.setSelected(true);
					continue;
				}
				else if (orderType.isBarTab()) {
					barTabOrderType = orderType;
					barTabButton.setSelected(true);
					continue;
				}
				else {
					if (orderType.isShowTableSelection()) {
						dineInOrderType = orderType;
						dineInButton.setSelected(true);
					}
					else {
						takeOutOrderType = orderType;
						takeOutButton.setSelected(true);
					}
				}
			}
		}
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		// The ButtonGroup allows only one selection, and initialize always makes one, so exactly
		// one of these calls runs.
		if (dineInButton.isSelected()) {
			dineInOrderType = getOrCreateOrderType(dineInOrderType, Messages.getString("BusinessTypeConfigPage.8"), true, false, false, false); //$NON-NLS-1$
		}

		if (takeOutButton.isSelected()) {
			takeOutOrderType = getOrCreateOrderType(takeOutOrderType, Messages.getString("BusinessTypeConfigPage.9"), false, true, false, false); //$NON-NLS-1$
		}

		if (barTabButton.isSelected()) {
			barTabOrderType = getOrCreateOrderType(barTabOrderType, Messages.getString("BusinessTypeConfigPage.11"), false, false, true, false); //$NON-NLS-1$
		}

		if (retailButton.isSelected()) {
			retailOrderType = getOrCreateOrderType(retailOrderType, Messages.getString("BusinessTypeConfigPage.10"), false, false, false, true); //$NON-NLS-1$
		}

		return true;
	}

	private OrderType getOrCreateOrderType(OrderType orderType, String typeText, boolean dineIn, boolean takeout, boolean barTab, boolean retail) {
		// An existing type is returned untouched; only a missing one is built and saved. New types
		// are enabled, shown on the login screen and closed when paid, and a dine-in type also
		// gets table selection.
		if (orderType == null) {

			orderType = new OrderType();
			orderType.setName(typeText);
			orderType.setEnabled(true);
			orderType.setShowInLoginScreen(true);
			orderType.setBarTab(barTab);
			orderType.setCloseOnPaid(true);
			orderType.setRetailOrder(retail);

			if (dineIn) {
				orderType.setDineIn(true);
				orderType.setShowTableSelection(true);
			}
			else if (takeout) {
				orderType.setTakeOut(true);
				orderType.setCloseOnPaid(true);
			}
			else if (barTab) {
				orderType.setBarTab(true);
			}
			else if (retail) {
				orderType.setRetailOrder(true);
				orderType.setCloseOnPaid(true);
			}

			OrderTypeDAO.getInstance().save(orderType);
		}

		return orderType;
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * Returns the slot for the selected button. That slot stays null until onNext has created a
	 * type for a kind that had none.
	 */
	public OrderType getSelectedOrderType() {
		if (dineInButton.isSelected()) {
			return dineInOrderType;
		}
		else if (takeOutButton.isSelected()) {
			return takeOutOrderType;
		}
		else if (barTabButton.isSelected()) {
			return barTabOrderType;
		}
		else if (retailButton.isSelected()) {
			return retailOrderType;
		}
		return null;
	}
}
