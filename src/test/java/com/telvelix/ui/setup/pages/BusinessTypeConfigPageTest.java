/*
 * Clears every order type, then lets the business type page store a dine-in choice. It checks that
 * exactly one order type with the dine-in flags is stored. A second page must show dine-in
 * selected and must reuse that row instead of adding another.
 */
package com.telvelix.ui.setup.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.OrderTypeDAO;

/**
 * The setup wizard's business type page: the chosen kind is stored as an order type once, and
 * the page shows it chosen when it opens again.
 */
class BusinessTypeConfigPageTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void dineInIsStoredOnceAndShownChosenAgain() throws Exception {
		// With no order types stored, the page starts with take out selected.
		for (OrderType orderType : OrderTypeDAO.getInstance().findAll()) {
			OrderTypeDAO.getInstance().delete(orderType);
		}
		BusinessTypeConfigPage page = new BusinessTypeConfigPage();
		page.initialize();
		assertTrue(button(page, POSConstants.TAKE_OUT_BUTTON_TEXT).isSelected());
		button(page, POSConstants.DINE_IN_BUTTON_TEXT).setSelected(true);
		assertTrue(page.onNext(null));

		List<OrderType> orderTypes = OrderTypeDAO.getInstance().findAll();
		assertEquals(1, orderTypes.size());
		OrderType dineIn = orderTypes.get(0);
		// Dine in must come with table selection shown, enabled, and closed once paid.
		assertTrue(dineIn.isDineIn() && dineIn.isShowTableSelection() && dineIn.isEnabled() && dineIn.isCloseOnPaid());

		BusinessTypeConfigPage again = new BusinessTypeConfigPage();
		again.initialize();
		assertTrue(button(again, POSConstants.DINE_IN_BUTTON_TEXT).isSelected());
		// Running Next again leaves the count at 1, and the selected order type keeps the first
		// row's id.
		assertTrue(again.onNext(null));
		assertEquals(1, OrderTypeDAO.getInstance().findAll().size());
		assertEquals(dineIn.getId(), again.getSelectedOrderType().getId());
	}

	/**
	 * Searches only the page's direct children for a radio button with the exact text. Throws
	 * AssertionError naming the text when none is found.
	 */
	private static JRadioButton button(BusinessTypeConfigPage page, String text) {
		for (Component component : page.getComponents()) {
			if (component instanceof JRadioButton && text.equals(((JRadioButton) component).getText())) {
				return (JRadioButton) component;
			}
		}
		throw new AssertionError(text);
	}
}
