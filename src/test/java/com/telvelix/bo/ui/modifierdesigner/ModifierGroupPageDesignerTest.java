/*
 * Checks the modifier group form's page generation and pricing rules against what is stored.
 * Eighteen modifiers are saved in reverse, so their save order is the opposite of their sort
 * order. The designer's generate call is queued on the event thread, and the selection dialog it
 * opens is confirmed with all 18 preselected. After the two pages appear, one pricing rule is
 * refused and another accepted. The form is then saved and the group reloaded with its pages and
 * rules.
 */
package com.telvelix.bo.ui.modifierdesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.model.ModifierGroupForm;
import com.telvelix.ui.model.ModifierPricingRule;

/**
 * Modifier group page designer (in the modifier group form): generating pages from 18
 * modifiers makes a 4x4 page of 16 and a page of 2, in sort order; the group's pricing rules are
 * stored with it, and a rule beyond the group's maximum is refused.
 */
class ModifierGroupPageDesignerTest {

	@Test
	void generatedPagesAndPriceRulesAreStoredWithTheGroup() throws Exception {
		TestDatabase.open();
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.FontAwesome.getIconFont()); // as the start does
		ModifierGroup dips = new ModifierGroup();
		dips.setName("J59 dips"); //$NON-NLS-1$
		dips.setMaxQuantity(3);
		GenericDAO.getInstance().saveOrUpdate(dips);
		// Saved from 18 down to 1, so insertion order can't be mistaken for sort order. Names
		// carry a two-digit number, so 5 becomes dip 05.
		for (int i = 18; i >= 1; i--) {
			MenuModifier modifier = new MenuModifier();
			modifier.setName(String.format("J59 dip %02d", i)); //$NON-NLS-1$
			modifier.setSortOrder(i);
			modifier.setModifierGroup(dips);
			GenericDAO.getInstance().saveOrUpdate(modifier);
		}

		ModifierGroupForm form = new ModifierGroupForm(dips);
		ModifierGroupPageDesigner designer = form.getPageDesigner();
		// Queued with invokeLater because the call shows a dialog the test must answer next;
		// waiting for the call would block the test thread.
		SwingUtilities.invokeLater(designer::doGenenateMenuItemModifierPageItems);
		ModifierSelectionDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(ModifierSelectionDialog.class));
		assertEquals(18, dialog.getSelectedMenuModifierList().size());
		SwingTestSupport.click(SwingTestSupport.button(dialog.getContentPane(), POSConstants.OK));
		SwingTestSupport.waitFor(() -> designer.getAllGroupModifierPages().size() == 2 ? true : null);

		ModifierGroupUtil util = new ModifierGroupUtil();
		// Both calls pass 3 as the group's maximum. The rule reaching 5 goes beyond it and throws,
		// while the rule reaching 3 stays within it and is kept for the save.
		assertThrows(PosException.class, () -> util.updatePricingRuleProperties(form.getBean(), List.of(new ModifierPricingRule(1, 5, 1.0)), 3));
		util.updatePricingRuleProperties(form.getBean(), List.of(new ModifierPricingRule(1, 3, 2.5)), 3);
		SwingUtilities.invokeAndWait(() -> assertEquals(true, form.save()));

		ModifierGroup stored = ModifierGroupDAO.getInstance().initialize(ModifierGroupDAO.getInstance().get(dips.getId()));
		List<MenuItemModifierPage> pages = new ArrayList<>(stored.getModifierPages());
		pages.sort(Comparator.comparing(MenuItemModifierPage::getSortOrder));
		assertEquals(2, pages.size());
		assertEquals(16, pages.get(0).getPageItems().size());
		assertEquals(2, pages.get(1).getPageItems().size());
		// On a four-by-four page, row 1 column 0 is the fifth cell, so it holds the modifier with
		// sort order 5 rather than the fifth one saved.
		MenuItemModifierPageItem fifth = pages.get(0).getPageItems().stream().filter(item -> item.getRow() == 1 && item.getCol() == 0).findFirst().get();
		assertEquals("J59 dip 05", fifth.getMenuModifierName()); //$NON-NLS-1$
		assertEquals(2.5, stored.getPriceRules().get(0).getPrice());
	}
}
