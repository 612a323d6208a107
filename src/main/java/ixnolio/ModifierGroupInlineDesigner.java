/*
 * Edits the modifiers of one modifier group as a grid of ModifierPanel rows, four per line, with
 * an add button kept as the last cell. The constructor loads either the pizza modifiers or the
 * regular ones, depending on the group, into a shared list headed by a null entry. It also indexes
 * them by lower-case name. Rows read that list for their combo boxes and register newly typed
 * names through addNewModifier. Rows come from the group's modifier pages when it has any,
 * otherwise from its plain modifier list. Callers then use isValidModifier and
 * getAllSelectedModifiers to check and collect the choices.
 */
package ixnolio;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.swing.TransparentPanel;
import com.jgoodies.validation.ValidationResult;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import validation.ValidationCombobox;

public class ModifierGroupInlineDesigner extends TransparentPanel implements ModifierViewContainer {

	/**
	 * Keys are lower-case, so lookup ignores case; a later modifier with the same name replaces an
	 * earlier one in this map.
	 */
	private Map<String, MenuModifier> modifiersByName = new HashMap<String, MenuModifier>();

	List<MenuModifier> allModifiers;
	private ModifierGroup modifierGroup;

	private TransparentPanel modifierLayout;

	private JButton addButton;

	public ModifierGroupInlineDesigner(ModifierGroup modifierGroup) {

		this.modifierGroup = modifierGroup;
		setLayout(new MigLayout("fillx,hidemode 3, insets 5"));
		setBorder(new TitledBorder(Messages.getString("ModifierGroupInlineDesigner.0")));

		allModifiers = new ArrayList<>();
		// The null entry comes first in the list that every row receives; the name index built
		// below skips it.
		allModifiers.add(null);

		if (modifierGroup.isPizzaModifierGroup()) {
			allModifiers.addAll(MenuModifierDAO.getInstance().getPizzaModifiers(null));
		} else {
			allModifiers.addAll(MenuModifierDAO.getInstance().getMenuModifiers(null));
		}
		for (MenuModifier m : allModifiers) {
			if (m == null) {
				continue;
			}
			modifiersByName.put(m.getName().toLowerCase(), m);
		}
		// initLayout must run first, because it creates modifierLayout, which
		// rebuildModifierPanels then clears and fills.
		initLayout();
		rebuildModifierPanels();

	}

	private void rebuildModifierPanels() {
		// Clearing also removes the add button that initLayout attached, which is why
		// attachAddButton runs again at the end.
		modifierLayout.removeAll();
		Set<MenuItemModifierPage> pages = modifierGroup.getModifierPages();
		// Pages take priority: when the group has pages, its plain modifier list is not shown.
		if (pages == null || pages.isEmpty()) {
			List<MenuModifier> modifiers = modifierGroup.getModifiers();
			PosLog.debug(getClass(), "Modifiers of selected group = " + modifiers);
			addModifierPanels(modifiers);
		} else {
			addPagePanels(pages);
		}
		attachAddButton();
	}

	private void initLayout() {
		modifierLayout = new TransparentPanel();
		modifierLayout.setLayout(new MigLayout("fill,wrap 4,ins 5 0"));
		initAddButton();
		add(modifierLayout, "wrap");

	}

	private void addModifierPanels(List<MenuModifier> modifiers) {
		// An empty group still gets one blank row so the user has somewhere to type.
		if (modifiers == null || modifiers.size() == 0) {
			ModifierPanel modifierPanel = new ModifierPanel(this, (MenuModifier) null, true);
			modifierLayout.add(modifierPanel);
		} else {
			for (MenuModifier modifier : modifiers) {
				ModifierPanel modifierPanel = new ModifierPanel(this, modifier, true);
				modifierLayout.add(modifierPanel);
			}
		}

	}

	private void addPagePanels(Set<MenuItemModifierPage> pages) {
		if (pages == null) {
			return;
		}
		for (MenuItemModifierPage page : pages) {
			List<MenuItemModifierPageItem> pageItems = page.getPageItems();
			if (pageItems == null) {
				continue;
			}
			for (MenuItemModifierPageItem pageItem : pageItems) {
				MenuModifier modifier = pageItem.getMenuModifier();
				// Page items without a modifier produce no row.
				if (modifier == null) {
					continue;
				}
				ModifierPanel modifierPanel = new ModifierPanel(this, modifier, true);
				modifierLayout.add(modifierPanel);
			}
		}
	}

	private void initAddButton() {
		addButton = new JButton(Messages.getString("MenuItemModifierSpecForm2.6")); //$NON-NLS-1$

		// A click adds a row only when every existing row has a choice; see generateNewLayout.
		addButton.addActionListener(e -> {
			generateNewLayout();
		});

		attachAddButton();
	}

	private void attachAddButton() {
		modifierLayout.add(addButton);
	}

	@Override
	public List<MenuModifier> getAllModifiers() {
		return allModifiers;
	}

	@Override
	public MenuModifier getExistingModifier(String text) {
		// The text must not be null; it is lower-cased to match the index keys, so "Cheese" finds
		// a modifier stored under "cheese".
		return modifiersByName.get(text.toLowerCase());
	}

	@Override
	public void addNewModifier(MenuModifier modifier) {
		// A new modifier inherits the group's pizza flag and joins both the shared list and the
		// name index. A second row typing the same name therefore reuses this object instead of
		// creating another.
		modifier.setPizzaModifier(modifierGroup.isPizzaModifierGroup());
		allModifiers.add(modifier);
		modifiersByName.put(modifier.getName().toLowerCase(), modifier);
	}

	@Override
	public void modifierClosed(ModifierPanel modifierPanel, Object selectedItem) {

		if (modifierPanel != null && modifierLayout != null) {
			modifierLayout.remove(modifierPanel);
		}
		revalidateUi();
	}

	@Override
	public void generateNewLayout() {
		// An empty layout, without even the add button, has nothing to extend, so only a repaint
		// is done.
		if (modifierLayout == null || modifierLayout.getComponentCount() <= 0) {
			revalidateUi();
			return;
		}

		// The flag stays true only if every row holds a non-null, non-blank selection. For
		// example, rows "Cheese" and "" block a new row.
		boolean flag = true;
		for (int i = 0; i < modifierLayout.getComponentCount(); i++) {

			if (!(modifierLayout.getComponent(i) instanceof ModifierPanel)) {
				continue;
			}

			Object object = ((ModifierPanel) modifierLayout.getComponent(i)).getCombobox().getSelectedItem();

			if (object == null) {
				flag = false;
				break;
			}

			if (object instanceof String && StringUtils.isBlank((String) object)) {
				flag = false;
				break;
			}

		}

		if (flag) {
			ModifierPanel modifierPanel = new ModifierPanel(this, (MenuModifier) null, true);

			// The button is removed and added back so that it stays the last cell after the new
			// row.
			modifierLayout.remove(addButton);
			modifierLayout.add(modifierPanel);
			modifierLayout.add(addButton);
			// Focus moves to the new row so the user can type straight away.
			modifierPanel.focusModifier();
		}
		revalidateUi();
	}

	@Override
	public TransparentPanel getModifierlayout() {
		return modifierLayout;
	}

	@Override
	public void revalidateUi() {
		revalidate();
		repaint();
	}

	public boolean isValidModifier() {
		if (modifierLayout.getComponentCount() == 0 || modifierLayout == null) {
			return false;
		}

		for (int i = 0; i < modifierLayout.getComponentCount(); i++) {
			Component c = modifierLayout.getComponent(i);
			if (c instanceof ModifierPanel) {
				ModifierPanel modifierPanel = (ModifierPanel) c;
				ValidationCombobox validationCombobox = modifierPanel.getCombobox();

				// A row with nothing selected whose editor still has focus gets a synthetic action
				// event. This processes typed text that was not yet committed before the row's
				// validation result is read.
				if (validationCombobox.getSelectedItem() == null) {
					ComboBoxEditor editor = validationCombobox.getEditor();
					if (editor.getEditorComponent().hasFocus()) {
						validationCombobox.actionPerformed(new ActionEvent(editor, 0, StringUtils.EMPTY, EventQueue.getMostRecentEventTime(), 0));
					}
				}

				// Any row's error ends the check with a PosException carrying the message text;
				// false is returned only for an empty layout.
				ValidationResult res = modifierPanel.getComboBoxValidationComponant().getValidationResultModel().getResult();
				if (!res.isEmpty()) {
					throw new PosException(res.getMessagesText());
				}
			}
		}

		return true;
	}

	public List<MenuModifier> getAllSelectedModifiers() {
		if (modifierLayout.getComponentCount() == 0 || modifierLayout == null) {
			return null;
		}
		List<MenuModifier> selectedModifiers = new ArrayList<>();
		for (int i = 0; i < modifierLayout.getComponentCount(); i++) {
			Component c = modifierLayout.getComponent(i);
			if (c instanceof ModifierPanel) {
				ModifierPanel modifierPanel = (ModifierPanel) c;
				ValidationCombobox validationCombobox = modifierPanel.getCombobox();

				Object obj = validationCombobox.getSelectedItem();
				// Text that never became a MenuModifier is skipped, and so are null selections.
				// The list therefore holds only modifiers, in row order, and is null only for an
				// empty layout.
				if (obj instanceof String) {
					continue;
				}
				MenuModifier menuModifier = (MenuModifier) obj;
				if (menuModifier != null) {
					selectedModifiers.add(menuModifier);
				}

			}
		}
		return selectedModifiers;
	}

}
