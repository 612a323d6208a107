package ixnolio;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JScrollPane;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.bo.ui.modifierdesigner.ModifierGroupUtil;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The modifier tab of a menu item (IxnoLioView): one MenuItemModifierSpecificationForm per
 * modifier group of the item, a button for another group, and the groups and modifiers the forms
 * offer, looked up by lower-case name. Saving stores the groups, their new modifiers and pages, and
 * the item's specs.
 */
public class MenuItemModifierSpecListView extends TransparentPanel {
	private final MenuItem menuItem;
	private final TransparentPanel specsViewContainer = new TransparentPanel(new MigLayout("fillx,wrap 1,ins 0", "[grow]")); //$NON-NLS-1$ //$NON-NLS-2$
	private final List<ModifierGroup> allModifierGroups = new ArrayList<>();
	private final List<MenuModifier> allModifiers = new ArrayList<>();
	/**
	 * Keys are lower-case, so lookups ignore case. Callers must lower-case the name themselves.
	 */
	private final Map<String, ModifierGroup> modifierGroupNameMap = new HashMap<>();
	private final Map<String, MenuModifier> modifiersByName = new HashMap<>();
	private final List<MenuItemModifierSpec> deletedSpecs = new ArrayList<>();

	public MenuItemModifierSpecListView(MenuItem menuItem) {
		this.menuItem = menuItem;
		setLayout(new MigLayout("fill,ins 0", "[grow]", "[grow][]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// A pizza item is offered only pizza groups, and any other item only normal groups.
		allModifierGroups.addAll(menuItem.isPizzaType() ? ModifierGroupDAO.getInstance().findPizzaModifierGroups()
				: ModifierGroupDAO.getInstance().findNormalModifierGroups());
		for (ModifierGroup group : allModifierGroups) {
			modifierGroupNameMap.put(group.getName().toLowerCase(), group);
		}
		// Index 0 is null so each modifier combo offers an empty choice.
		allModifiers.add(null);
		allModifiers.addAll(menuItem.isPizzaType() ? MenuModifierDAO.getInstance().getPizzaModifiers(null) : MenuModifierDAO.getInstance().getMenuModifiers(null));
		// The null entry is skipped. When two names differ only in case, the later modifier wins.
		for (MenuModifier modifier : allModifiers) {
			if (modifier != null) {
				modifiersByName.put(modifier.getName().toLowerCase(), modifier);
			}
		}

		List<MenuItemModifierSpec> specs = menuItem.getId() == null ? menuItem.getMenuItemModiferSpecs()
				: GenericDAO.getInstance().initialize(menuItem).getMenuItemModiferSpecs();
		// Null specs simply mean no forms.
		if (specs != null) {
			for (MenuItemModifierSpec spec : specs) {
				GenericDAO.getInstance().initialize(spec);
				specsViewContainer.add(new MenuItemModifierSpecificationForm(this, menuItem, spec), "growx"); //$NON-NLS-1$
			}
		}

		JButton addGroupButton = new JButton(Messages.getString("MenuItemModifierSpecListView.0")); //$NON-NLS-1$
		addGroupButton.addActionListener(e -> addSpecForm());

		JScrollPane scrollPane = new JScrollPane(specsViewContainer);
		scrollPane.setBorder(null);
		add(scrollPane, "grow,wrap"); //$NON-NLS-1$
		add(addGroupButton);
	}

	/** Adds a form for one more modifier group of the item. */
	public MenuItemModifierSpecificationForm addSpecForm() {
		// A null spec makes a form for a new group.
		MenuItemModifierSpecificationForm form = new MenuItemModifierSpecificationForm(this, menuItem, null);
		specsViewContainer.add(form, "growx"); //$NON-NLS-1$
		revalidate();
		repaint();
		return form;
	}

	public void deleteActionPerformed(MenuItemModifierSpecificationForm form) {
		MenuItemModifierSpec spec = form.getModifierSpec();
		// Only stored specs are queued. They are deleted when saving, so an unsaved one is just
		// dropped.
		if (spec.getId() != null) {
			deletedSpecs.add(spec);
		}
		specsViewContainer.remove(form);
		revalidate();
		repaint();
	}

	public TransparentPanel getSpecsViewContainer() {
		return specsViewContainer;
	}

	public List<ModifierGroup> getAllModifierGroup() {
		return allModifierGroups;
	}

	public List<MenuModifier> getAllModifier() {
		return allModifiers;
	}

	/**
	 * The name is looked up as given, so it is neither lower-cased nor trimmed here.
	 */
	public MenuModifier getExistingModifier(String nameLowerCase) {
		return modifiersByName.get(nameLowerCase);
	}

	/** A modifier typed in a form: offered to the other forms too, stored on save. */
	public void addNewModifier(MenuModifier modifier) {
		// The new modifier takes the item's pizza kind, so it turns up in the same list next time.
		modifier.setPizzaModifier(menuItem.isPizzaType());
		// It goes after the null entry, so combos built from this list see it as well.
		allModifiers.add(modifier);
		modifiersByName.put(modifier.getName().toLowerCase(), modifier);
	}

	public Map<String, ModifierGroup> getModifierGroupNameMap() {
		return modifierGroupNameMap;
	}

	/** A group typed in a form: offered to the other forms too, stored on save. */
	public void addToModifierGroupName(String name, ModifierGroup group) {
		group.setPizzaModifierGroup(menuItem.isPizzaType());
		// Group names typed in a form are trimmed before being lower-cased.
		modifierGroupNameMap.put(name.trim().toLowerCase(), group);
		allModifierGroups.add(group);
	}

	private List<MenuItemModifierSpecificationForm> getForms() {
		List<MenuItemModifierSpecificationForm> forms = new ArrayList<>();
		// The container holds only forms, but anything else found is skipped.
		for (Component component : specsViewContainer.getComponents()) {
			if (component instanceof MenuItemModifierSpecificationForm) {
				forms.add((MenuItemModifierSpecificationForm) component);
			}
		}
		return forms;
	}

	/** The item's specs, one per form, in the order shown. */
	public List<MenuItemModifierSpec> getSpecLists() {
		List<MenuItemModifierSpec> specs = new ArrayList<>();
		for (MenuItemModifierSpecificationForm form : getForms()) {
			specs.add(form.getModifierSpec());
		}
		return specs;
	}

	/**
	 * Checks every form (an error is shown and nothing is stored), then fills each spec from its
	 * form and, for a stored item, stores the groups with their modifiers and pages and the specs
	 * in one transaction. The specs are handed to the item either way.
	 */
	public boolean isValidAndSave() {
		List<MenuItemModifierSpecificationForm> forms = getForms();
		try {
			// Stops at the first invalid form, before any spec or group has been changed.
			for (MenuItemModifierSpecificationForm form : forms) {
				if (!form.isValidForm()) {
					return false;
				}
			}
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		}

		ModifierGroupUtil util = new ModifierGroupUtil();
		List<Object> groups = new ArrayList<>();
		List<Object> others = new ArrayList<>();
		// Sort order starts at 1 and follows the order of the forms on screen.
		int sortOrder = 1;
		for (MenuItemModifierSpecificationForm form : forms) {
			ModifierGroup group = form.getModifierGroup();
			List<MenuModifier> modifiers = form.getAllSelectedModifiers();
			for (MenuModifier modifier : modifiers) {
				// A modifier that already belongs to a group keeps it. Only new ones join this
				// form's group.
				if (modifier.getModifierGroup() == null) {
					modifier.setModifierGroup(group);
				}
				others.add(modifier);
			}
			MenuItemModifierSpec spec = form.getModifierSpec();
			spec.setModifierGroup(group);
			spec.setMenuItemId(menuItem.getId());
			spec.setSortOrder(sortOrder++);
			// The group settings are used exactly when the form does not override them.
			spec.setUseModifierGroupSettings(!form.isOverrideGroupSettings());
			spec.setMinQuantity(form.getMinQuantity());
			spec.setMaxQuantity(form.getMaxQuantity());
			spec.setInstruction(form.getInstruction());
			spec.setEnable(form.getVisible());
			spec.setJumpGroup(form.getJumpToNextGroup());
			spec.setAutoShow(form.getAutoShow());
			spec.setEnableGroupPricing(form.getEnableGroupWisePricing());
			if (form.isOverrideGroupSettings()) {
				// Copies are passed, so the util can change its list without touching the form's.
				util.updateModifierSpec(group, spec, new ArrayList<>(modifiers));
			}
			else {
				util.generatePage(group, new ArrayList<>(modifiers));
			}
			groups.add(group);
			others.add(spec);
		}
		// The specs are set before the early return, so an unsaved item carries them when it is
		// stored later.
		menuItem.setMenuItemModiferSpecs(getSpecLists());
		if (menuItem.getId() == null) {
			// For an unsaved item nothing is stored and the queued deletions are kept.
			return true;
		}
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// Groups are saved first, then the modifiers and specs that refer to them.
			for (Object obj : groups) {
				GenericDAO.getInstance().saveOrUpdate(obj, session);
			}
			for (Object obj : others) {
				GenericDAO.getInstance().saveOrUpdate(obj, session);
			}
			for (MenuItemModifierSpec spec : deletedSpecs) {
				// The spec is merged first because it may belong to another session.
				session.delete(session.merge(spec));
			}
			// If a save throws, nothing is committed and deletedSpecs stays filled, so a later
			// save tries the deletions again.
			tx.commit();
		}
		deletedSpecs.clear();
		return true;
	}
}
