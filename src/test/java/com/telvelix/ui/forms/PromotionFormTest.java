/*
 * Fills a new promotion form through its widgets, saves it, reloads the promotion by the id the
 * save assigned and opens it in a second form to check that the name and the checked order types
 * come back. The order type is saved before the form is built so the form's check box list has it
 * to offer.
 */
package com.telvelix.ui.forms;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.OrderType;
import com.telvelix.model.Promotion;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PromotionDAO;
import com.telvelix.swing.CheckBoxList;
import com.telvelix.swing.FixedLengthTextField;

/**
 * A promotion entered in the form is saved with its kind and its order types, and shows
 * again when edited.
 */
class PromotionFormTest {

	@Test
	@SuppressWarnings("unchecked")
	void aPromotionIsSavedWithItsOrderTypes() {
		TestDatabase.open();
		OrderType dineIn = new OrderType();
		dineIn.setName("Promo dine in"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(dineIn);

		PromotionForm form = new PromotionForm();
		find(form, FixedLengthTextField.class).get(0).setText("Member week"); //$NON-NLS-1$
		// The assertions after the save expect the second radio button to make the promotion
		// percentage based and the first check box to make it active.
		find(form, JRadioButton.class).get(1).setSelected(true);
		find(form, JCheckBox.class).get(0).setSelected(true);
		CheckBoxList<OrderType> orderTypes = find(form, CheckBoxList.class).get(0);
		// Column 1 holds the order type and column 0 its tick, so only the row equal to the saved
		// type is checked and every other row stays unticked.
		for (int row = 0; row < orderTypes.getRowCount(); row++) {
			if (dineIn.equals(orderTypes.getValueAt(row, 1))) {
				orderTypes.setValueAt(Boolean.TRUE, row, 0);
			}
		}
		assertTrue(form.save());

		Promotion saved = PromotionDAO.getInstance().get(form.getBean().getId());
		assertTrue(saved.isPercentageBased());
		assertTrue(saved.isActive());
		PromotionForm editor = new PromotionForm(saved);
		assertEquals("Member week", find(editor, FixedLengthTextField.class).get(0).getText()); //$NON-NLS-1$
		// List.of(dineIn) requires exactly one checked value, so an extra ticked type or a lost
		// one fails here.
		assertEquals(List.of(dineIn), find(editor, CheckBoxList.class).get(0).getCheckedValues());
	}
}
