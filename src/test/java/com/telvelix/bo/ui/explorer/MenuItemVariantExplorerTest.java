/*
 * Exercises the variant explorer, which builds one variant item for each combination of attributes
 * from the groups it is given, and the item tree's table model. The tests store items and groups
 * through the DAOs, give the explorer a parent item and a list of groups, then read the variants
 * back. They check what the delete check allows, what is saved with a new item, what deleting a
 * row removes and what a typed button colour stores. The group helper saves a group and its
 * attributes, then reads the group back with its attributes loaded.
 */
package com.telvelix.bo.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.AttributeGroupDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.ui.SwingTestSupport;

/**
 * Item variants from attribute groups: two sizes and three colours make six
 * variants of the parent, one per pair, ordered by the groups' sort order; a variant a combo offers
 * may not be deleted, another may.
 */
class MenuItemVariantExplorerTest {

	@Test
	void variantsAreBuiltFromEachPairOfAttributes() {
		TestDatabase.open();
		MenuItem tee = new MenuItem();
		tee.setName("J58 tee"); //$NON-NLS-1$
		GenericDAO.getInstance().saveOrUpdate(tee);
		// Colour sorts after size (2 against 1), though it is passed first below.
		AttributeGroup color = group("J58 colour", 2, "Red", "Blue", "Green"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		AttributeGroup size = group("J58 size", 1, "S", "M"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		MenuItemVariantExplorer explorer = new MenuItemVariantExplorer(false);
		explorer.setParentMenuItem(tee);
		explorer.itemSelected(List.of(color, size));

		List<MenuItem> variants = explorer.getVariants();
		// 2 sizes × 3 colours = 6; names put size before colour, so by the groups' sort order the
		// first pair is S Red and the last M Green.
		assertEquals(6, variants.size());
		assertEquals("S Red", names(variants.get(0))); //$NON-NLS-1$
		assertEquals("M Green", names(variants.get(5))); //$NON-NLS-1$
		assertEquals(tee.getId(), variants.get(0).getParentMenuItemId());

		MenuItem smallRed = variants.get(0);
		MenuItem mediumGreen = variants.get(5);
		// Both variants are stored so the combo group below can refer to one of them.
		GenericDAO.getInstance().saveOrUpdate(smallRed);
		GenericDAO.getInstance().saveOrUpdate(mediumGreen);
		MenuItem combo = new MenuItem();
		combo.setName("J58 combo"); //$NON-NLS-1$
		combo.setComboItem(true);
		ComboGroup shirts = new ComboGroup();
		shirts.setName("J58 shirts"); //$NON-NLS-1$
		shirts.setItems(new java.util.ArrayList<>(List.of(smallRed)));
		combo.getComboGroups().add(shirts);
		GenericDAO.getInstance().saveOrUpdate(combo);
		// Small red is offered by the combo, so the delete check throws; medium green, offered by
		// none, passes the same check.
		assertThrows(PosException.class, () -> MenuItemDAO.getInstance().checkIfItemCanbeDeleted(smallRed));
		MenuItemDAO.getInstance().checkIfItemCanbeDeleted(mediumGreen);
	}

	/** A group typed in the variants dialog (not yet stored) is stored with the item. */
	@Test
	void newItemIsStoredWithVariantsOfANewGroup() {
		TestDatabase.open();
		MenuItem shirt = new MenuItem();
		shirt.setName("J25 shirt"); //$NON-NLS-1$
		shirt.setPrice(10.0);
		// The group and its attributes are built in memory only and are not saved before the item.
		AttributeGroup color = new AttributeGroup();
		color.setName("J25 color"); //$NON-NLS-1$
		color.setSortOrder(1);
		color.setAttributes(new java.util.ArrayList<>());
		for (String name : List.of("Red", "Blue")) { //$NON-NLS-1$ //$NON-NLS-2$
			Attribute attribute = new Attribute();
			attribute.setName(name);
			attribute.setGroup(color);
			// Sort orders 1 and 2 follow the order of adding.
			attribute.setSortOrder(color.getAttributes().size() + 1);
			color.getAttributes().add(attribute);
		}
		MenuItemVariantExplorer explorer = new MenuItemVariantExplorer(false);
		explorer.setParentMenuItem(shirt);
		explorer.itemSelected(List.of(color));
		shirt.setVariants(new java.util.ArrayList<>(explorer.getVariants()));
		// The explorer's groups are passed along with the item, so the unsaved group is stored
		// with it.
		MenuItemDAO.getInstance().saveOrUpdate(shirt, explorer.getAttributeGroups());

		// The item and each variant go through initialize before their variants and attributes are
		// read.
		MenuItem stored = MenuItemDAO.getInstance().initialize(MenuItemDAO.getInstance().get(shirt.getId()));
		assertEquals(List.of("Red", "Blue"), //$NON-NLS-1$ //$NON-NLS-2$
				stored.getVariants().stream().map(v -> names(MenuItemDAO.getInstance().initialize(v))).sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList()));
	}

	/** In the service form (its simplified variants): deleting a new variant removes its row. */
	@Test
	void simplifiedExplorerDeletesANewVariant() {
		TestDatabase.open();
		MenuItem massage = new MenuItem();
		massage.setName("J25 massage"); //$NON-NLS-1$
		// true selects the simplified explorer.
		MenuItemVariantExplorer explorer = new MenuItemVariantExplorer(true);
		explorer.setParentMenuItem(massage);
		explorer.itemSelected(List.of(group("J25 length", 1, "30 min", "60 min"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Selects view row 0 so the delete action has a variant to remove; that variant was never
		// saved.
		SwingTestSupport.find(explorer, JTable.class).get(0).setRowSelectionInterval(0, 0);
		explorer.actionPerformed(new ActionEvent(explorer, ActionEvent.ACTION_PERFORMED, POSConstants.DELETE));

		// Two lengths give two variants; one is deleted, leaving 1.
		assertEquals(1, explorer.getVariants().size());
	}

	/** A colour typed in the items tree's button colour column is stored as the item's button colour. */
	@Test
	void buttonColourColumnStoresTheTypedColour() {
		TestDatabase.open();
		MenuItem tee = new MenuItem();
		tee.setName("J58 coloured tee"); //$NON-NLS-1$
		tee.setSortOrder(5);
		GenericDAO.getInstance().saveOrUpdate(tee);
		DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode();
		DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(tee);
		root.add(node);
		// The model wraps a root whose only child holds the stored item.
		MenuItemTreeTableModel model = new MenuItemTreeTableModel(root, new JXTreeTable());

		// Column 11 is the button colour column; #00FF00 parses to pure green.
		model.setValueAt("#00FF00", node, 11); //$NON-NLS-1$

		MenuItem stored = MenuItemDAO.getInstance().get(tee.getId());
		assertEquals(Color.GREEN, stored.getButtonColor());
		// The sort order is still 5, so storing the colour kept the item's other fields.
		assertEquals(5, stored.getSortOrder());
	}

	/**
	 * Joins a variant's attribute names with spaces, for example "S Red".
	 */
	private static String names(MenuItem variant) {
		return variant.getAttributes().stream().map(Attribute::getName).collect(Collectors.joining(" ")); //$NON-NLS-1$
	}

	/**
	 * Saves the group first so each attribute can refer to it, then the attributes with sort
	 * orders 0, 1, 2 and on, and reads the group back with its attributes loaded.
	 */
	private static AttributeGroup group(String name, int sortOrder, String... attributeNames) {
		AttributeGroup group = new AttributeGroup();
		group.setName(name);
		group.setSortOrder(sortOrder);
		GenericDAO.getInstance().saveOrUpdate(group);
		int i = 0;
		for (String attributeName : attributeNames) {
			Attribute attribute = new Attribute();
			attribute.setName(attributeName);
			attribute.setGroup(group);
			attribute.setSortOrder(i++);
			GenericDAO.getInstance().saveOrUpdate(attribute);
		}
		return AttributeGroupDAO.getInstance().initialize(AttributeGroupDAO.getInstance().get(group.getId()));
	}
}
