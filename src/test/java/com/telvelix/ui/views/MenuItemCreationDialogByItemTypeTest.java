/*
 * Drives the back office's item creation dialog and the combo wizard pages on a display. Items are
 * stored through the DAOs and then read back. The setup runs once, skips the class when no display
 * is present, opens the database and registers the icon font. Each creation test clicks one of the
 * dialog's buttons by position (0 for a single item, 1 for a combo, 2 for a variant item), fills
 * the editor on the event thread, and finishes it. It then waits until the editor stops showing
 * and reloads the item by the id that dialog.getMenuItem() holds. The remaining tests build
 * individual combo pages directly and call initialize() themselves.
 */
package com.telvelix.ui.views;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.github.cjwizard.WizardContainer;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.explorer.ComboGroupTreeExplorer;
import com.telvelix.bo.ui.explorer.MenuItemVariantExplorer;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PrinterGroup;
import com.telvelix.model.dao.AttributeGroupDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PrinterGroupDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.model.MenuItemForm;
import com.telvelix.ui.model.MenuItemSelectionView;
import com.telvelix.ui.model.combo.ComboItemWizard;
import com.telvelix.ui.model.combo.ComboItems;
import com.telvelix.ui.model.combo.ComboOtherInfo;

/**
 * The back office's "new item by type" dialog: a single item is made in the menu item form and a
 * combo item in the combo wizard, each stored when its editor finishes.
 */
class MenuItemCreationDialogByItemTypeTest {

	@BeforeAll
	static void openDatabase() {
		// The assumption is in a BeforeAll method, so a headless run skips every test in the
		// class.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the editors are modal dialogs: they need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// as Main does at start: with the inventory plugin found, the variant panel draws icons of this font
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.GoogleMaterialDesignIcons.getIconFont());
	}

	@Test
	void singleItemIsStoredFromTheMenuItemForm() throws Exception {
		MenuItemCreationDialogByItemType dialog = new MenuItemCreationDialogByItemType();
		// Button 0 opens the single item editor in a BeanEditorDialog.
		click(find(dialog.getContentPanel(), PosButton.class).get(0));
		BeanEditorDialog editor = waitFor(() -> showing(BeanEditorDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			// The first fixed-length field is taken as the name and the first double field as the
			// price.
			find(editor, FixedLengthTextField.class).get(0).setText("Lemonade"); //$NON-NLS-1$
			find(editor, DoubleTextField.class).get(0).setText("2.5"); //$NON-NLS-1$
			// The OK button is found by its text, POSConstants.OK.
			find(editor, PosButton.class).stream().filter(b -> POSConstants.OK.equals(b.getText())).findFirst().get().doClick();
		});
		// waitFor stops only on a non-null result. The lambda returns null while the editor is
		// showing, so the test waits until the editor has closed after saving.
		waitFor(() -> editor.isShowing() ? null : editor);

		MenuItem stored = MenuItemDAO.getInstance().get(dialog.getMenuItem().getId());
		assertEquals("Lemonade", stored.getName()); //$NON-NLS-1$
		assertEquals(2.5, stored.getPrice());
		assertFalse(stored.isComboItem());
	}

	@Test
	void comboItemIsStoredWithItsGroupsFromTheWizard() throws Exception {
		MenuItem fries = new MenuItem();
		fries.setName("Fries"); //$NON-NLS-1$
		fries.setPrice(3.0);
		MenuItem salad = new MenuItem();
		salad.setName("Salad"); //$NON-NLS-1$
		salad.setPrice(4.0);
		// Both items are saved first, so they have the ids that addItemPrice and the stored group
		// rely on.
		MenuItemDAO.getInstance().saveOrUpdate(fries);
		MenuItemDAO.getInstance().saveOrUpdate(salad);

		MenuItemCreationDialogByItemType dialog = new MenuItemCreationDialogByItemType();
		click(find(dialog.getContentPanel(), PosButton.class).get(1));
		ComboItemWizard wizard = waitFor(() -> showing(ComboItemWizard.class));
		// The whole wizard is driven inside one invokeAndWait, so every page change happens on the
		// event thread.
		SwingUtilities.invokeAndWait(() -> {
			WizardContainer container = find(wizard, WizardContainer.class).get(0);
			find(wizard, FixedLengthTextField.class).get(0).setText("Lunch Box"); //$NON-NLS-1$
			// Two next() calls step past the pages before the one that holds the
			// ComboGroupTreeExplorer.
			container.next();
			container.next();
			ComboGroup side = new ComboGroup();
			side.setName("Side"); //$NON-NLS-1$
			side.setMinQuantity(1);
			side.setMaxQuantity(1);
			side.setItems(new ArrayList<>(Arrays.asList(fries, salad)));
			// The salad's price in the group is the text "10%". It is read back unchanged through
			// getItemPriceDisplay.
			side.addItemPrice(salad.getId(), "10%"); //$NON-NLS-1$
			// The group list is set on the explorer directly instead of through the explorer's own
			// editing dialogs.
			find(wizard, ComboGroupTreeExplorer.class).get(0).setComboGroups(new ArrayList<>(List.of(side)));
			container.next();
			// On the last page, the first double field takes the combo price of 9.
			find(wizard, DoubleTextField.class).get(0).setText("9"); //$NON-NLS-1$
			container.finish();
		});
		waitFor(() -> wizard.isShowing() ? null : wizard);

		// getInitialized is used here, rather than get, because the groups and their items are
		// read below.
		MenuItem combo = MenuItemDAO.getInstance().getInitialized(dialog.getMenuItem().getId());
		assertTrue(combo.isComboItem());
		assertEquals("Lunch Box", combo.getName()); //$NON-NLS-1$
		assertEquals(9.0, combo.getPrice());
		// The price entered in the wizard must be stored as the combo's base price.
		assertTrue(combo.isBasePriceForComboItem());
		ComboGroup group = combo.getComboGroups().get(0);
		assertEquals("Side", group.getName()); //$NON-NLS-1$
		// The items must come back in the order they were given: Fries, then Salad.
		assertEquals(Arrays.asList("Fries", "Salad"), group.getItems().stream().map(MenuItem::getName).toList()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("10%", group.getItemPriceDisplay(salad.getId())); //$NON-NLS-1$
	}

	@Test
	void comboItemsPageOffersNoPizzaItem() throws Exception {
		MenuItem pizza = new MenuItem();
		pizza.setName("Margherita"); //$NON-NLS-1$
		// Both stored names contain "Margherita", so the search matches both. Only the item
		// without the pizza flag may be offered.
		pizza.setPizzaType(true);
		MenuItem salad = new MenuItem();
		salad.setName("Margherita Salad"); //$NON-NLS-1$
		MenuItemDAO.getInstance().saveOrUpdate(pizza);
		MenuItemDAO.getInstance().saveOrUpdate(salad);

		ComboItems page = new ComboItems(new MenuItem());
		page.initialize();
		// The button is found by its text from the message bundle, so the test follows whatever
		// that key holds.
		click(button(page, Messages.getString("MenuItemForm.9"))); //$NON-NLS-1$
		MenuItemSelectionDialog dialog = waitFor(() -> showing(MenuItemSelectionDialog.class));
		MenuItemSelectionView view = find(dialog.getContentPane(), MenuItemSelectionView.class).get(0);
		SwingUtilities.invokeAndWait(() -> view.searchItem("Margherita")); //$NON-NLS-1$
		List<String> offered = view.getModel().getRows().stream().map(MenuItem::getName).toList();
		// The dialog is disposed before the assertion, so a failing check leaves no window open.
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertEquals(List.of("Margherita Salad"), offered); //$NON-NLS-1$
	}

	@Test
	void comboItemKeepsThePrinterGroupChosenOnItsFirstPage() throws Exception {
		PrinterGroup grill = new PrinterGroup();
		new PrinterGroupDAO().saveOrUpdate(grill);

		MenuItem combo = new MenuItem();
		combo.setComboItem(true);
		ComboOtherInfo page = new ComboOtherInfo(combo);
		page.initialize();
		find(page, FixedLengthTextField.class).get(0).setText("Grill Box"); //$NON-NLS-1$
		// Every combo box on the page is scanned, and the one that holds the grill group selects
		// it. The test therefore does not depend on which box lists printer groups.
		for (JComboBox<?> box : find(page, JComboBox.class)) {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (grill.equals(box.getItemAt(i))) {
					box.setSelectedIndex(i);
				}
			}
		}
		// updateModel must report success, which is how the page's values reach the combo item.
		assertTrue(page.updateModel());
		MenuItemDAO.getInstance().saveOrUpdate(combo);

		MenuItem stored = MenuItemDAO.getInstance().get(combo.getId());
		// The printer group is checked through a ticket item made with quantity 1, so it must
		// carry over from the stored item into a ticket.
		assertEquals(grill.getId(), stored.convertToTicketItem(null, 1).getPrinterGroupId());
	}

	@Test
	void variantItemIsStoredWithTheVariantsOfItsAttributes() throws Exception {
		AttributeGroup color = new AttributeGroup();
		color.setName("Color"); //$NON-NLS-1$
		List<Attribute> colors = new ArrayList<>();
		for (String name : List.of("Red", "Blue")) { //$NON-NLS-1$ //$NON-NLS-2$
			Attribute attribute = new Attribute();
			attribute.setName(name);
			attribute.setGroup(color);
			colors.add(attribute);
		}
		color.setAttributes(colors);
		AttributeGroupDAO.getInstance().saveOrUpdate(color);
		// Each attribute is saved separately after its group.
		colors.forEach(attribute -> GenericDAO.getInstance().saveOrUpdate(attribute));

		MenuItemCreationDialogByItemType dialog = new MenuItemCreationDialogByItemType();
		// Button 2 opens the variant item editor.
		click(find(dialog.getContentPanel(), PosButton.class).get(2));
		BeanEditorDialog editor = waitFor(() -> showing(BeanEditorDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			find(editor, FixedLengthTextField.class).get(0).setText("Shirt"); //$NON-NLS-1$
			// itemSelected is given the color group as if it had been picked, and the save must
			// then make one variant per attribute, two here.
			find(editor, MenuItemVariantExplorer.class).get(0).itemSelected(List.of(color));
			find(editor, PosButton.class).stream().filter(b -> POSConstants.OK.equals(b.getText())).findFirst().get().doClick();
		});
		waitFor(() -> editor.isShowing() ? null : editor);

		MenuItem shirt = MenuItemDAO.getInstance().getInitialized(dialog.getMenuItem().getId());
		// Each variant is named with the parent's name, a dash, and the attribute's name. The
		// names are sorted because their order is not fixed.
		assertEquals(List.of("Shirt - Blue", "Shirt - Red"), //$NON-NLS-1$ //$NON-NLS-2$
				shirt.getVariants().stream().map(MenuItem::getName).sorted().toList());
		assertTrue(shirt.getVariants().stream().allMatch(v -> v.isVariant() && shirt.getId().equals(v.getParentMenuItemId())));

		MenuItem red = shirt.getVariants().stream().filter(v -> v.getName().endsWith("Red")).findFirst().get(); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(() -> {
			// The variant is opened in a plain MenuItemForm. After the save, its price must change
			// to 1.5 while its name stays "Shirt - Red".
			MenuItemForm form = new MenuItemForm(red);
			find(form, DoubleTextField.class).get(0).setText("1.5"); //$NON-NLS-1$
			assertTrue(form.save());
		});
		assertEquals(1.5, MenuItemDAO.getInstance().get(red.getId()).getPrice());
		assertEquals("Shirt - Red", MenuItemDAO.getInstance().get(red.getId()).getName()); //$NON-NLS-1$
	}
}
