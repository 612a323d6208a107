/*
 * The first test builds an unsaved membership service, gives the form's variant explorer an
 * attribute group of two attributes as if it had been picked, saves, then reopens the stored item
 * with getInitialized and checks that both variants are listed and that a new price is stored. The
 * second test stores a consultation fee with a description and the image-only flag, reopens it,
 * empties the description and checks that the flag is kept and the description is stored as null.
 */
package com.telvelix.ui.model;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.explorer.MenuItemVariantExplorer;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.ServiceType;
import com.telvelix.swing.DoubleTextField;

/**
 * A stored membership with variants, opened in its form as the service explorer loads it,
 * lists its variants and stores a new price.
 */
class ServiceFormTest {

	@Test
	void storedServiceWithVariantsOpensAndSaves() throws Exception {
		TestDatabase.open();
		MenuItem club = new MenuItem();
		club.setName("J35 Club"); //$NON-NLS-1$
		club.setService(true);
		club.setHasVariant(true);
		club.setServiceType(ServiceType.MEMBERSHIP.name());
		club.setPaymentType(ServicePaymentType.ANUALLY);
		club.setPrice(30.0);
		AttributeGroup plan = new AttributeGroup();
		plan.setName("J35 Plan"); //$NON-NLS-1$
		// A fresh ArrayList gives the group a mutable list for the adds below.
		plan.setAttributes(new ArrayList<>());
		for (String name : List.of("Gold", "Silver")) { //$NON-NLS-1$ //$NON-NLS-2$
			Attribute attribute = new Attribute();
			attribute.setName(name);
			// Each attribute points back to its group as well as being added to the group's list.
			attribute.setGroup(plan);
			plan.getAttributes().add(attribute);
		}
		ServiceForm form = new ServiceForm(club);
		// Hands the group to the explorer as a pick would; the assertion after reopening expects
		// one variant row named after each attribute.
		find(form, MenuItemVariantExplorer.class).get(0).itemSelected(List.of(plan));
		assertTrue(form.save());

		// The item is reloaded rather than reusing club, so the form shows what was stored.
		form = new ServiceForm(MenuItemDAO.getInstance().getInitialized(club.getId()));
		JTable variants = find(form, JTable.class).get(0);
		// The first two rows are compared as a set, so their order does not matter.
		assertEquals(Set.of("Gold", "Silver"), Set.of(variants.getValueAt(0, 0), variants.getValueAt(1, 0))); //$NON-NLS-1$ //$NON-NLS-2$
		find(form, DoubleTextField.class).get(0).setText("35"); //$NON-NLS-1$
		assertTrue(form.save());
		assertEquals(35.0, MenuItemDAO.getInstance().get(club.getId()).getPrice());
	}

	@Test
	void reopenedServiceKeepsItsStyleAndClearsItsDescription() throws Exception {
		TestDatabase.open();
		MenuItem fee = new MenuItem();
		fee.setName("J35 Fee"); //$NON-NLS-1$
		fee.setService(true);
		fee.setServiceType(ServiceType.CONSULTATION_FEE.name());
		fee.setPrice(20.0);
		fee.setDescription("Old"); //$NON-NLS-1$
		fee.setShowImageOnly(true);
		MenuItemDAO.getInstance().saveOrUpdate(fee);

		ServiceForm form = new ServiceForm(MenuItemDAO.getInstance().getInitialized(fee.getId()));
		// The description area is found by its text, not its position; get throws if no area shows
		// "Old".
		find(form, JTextArea.class).stream().filter(a -> "Old".equals(a.getText())).findFirst().get().setText(""); //$NON-NLS-1$
		assertTrue(form.save());
		MenuItem stored = MenuItemDAO.getInstance().get(fee.getId());
		assertTrue(stored.isShowImageOnly());
		// An emptied description is stored as null, not as an empty string.
		assertNull(stored.getDescription());
	}
}
