/*
 * Edits one modifier group on three tabs: general fields, its modifiers in a
 * ModifierGroupInlineDesigner, and its button pages in a ModifierGroupPageDesigner. Both designers
 * are rebuilt from the bean each time updateView runs, and the modifier designer is also rebuilt
 * when the pizza box changes. updateModel reports bad input by throwing PosException rather than
 * returning false. save catches that and shows the message. Otherwise it writes the group and the
 * selected modifiers in one session and transaction, giving each modifier the group and its pizza
 * flag.
 */
package com.telvelix.ui.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.modifierdesigner.ModifierGroupPageDesigner;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import ixnolio.ModifierGroupInlineDesigner;
import net.miginfocom.swing.MigLayout;

/**
 * Edits and stores a modifier group: its name (unique), kind (pizza or plain, while new), quantities,
 * instruction and flags; its modifiers (ModifierGroupInlineDesigner, a typed name makes a new one);
 * and its button pages (ModifierGroupPageDesigner). All is stored in one transaction.
 */
public class ModifierGroupForm extends BeanEditor<ModifierGroup> {
	private final FixedLengthTextField nameField = new FixedLengthTextField(60);
	private final JCheckBox pizzaCheckBox = new JCheckBox(Messages.getString("ModifierGroupForm.5")); //$NON-NLS-1$
	private final IntegerTextField minQuantityField = new IntegerTextField(10);
	private final IntegerTextField maxQuantityField = new IntegerTextField(10);
	private final FixedLengthTextArea instructionArea = new FixedLengthTextArea(220);
	private final JCheckBox enableCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.1")); //$NON-NLS-1$
	private final JCheckBox jumpGroupCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.3")); //$NON-NLS-1$
	private final JCheckBox autoShowCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.2")); //$NON-NLS-1$
	private ModifierGroupInlineDesigner modifierDesigner;
	private ModifierGroupPageDesigner pageDesigner;

	public ModifierGroupForm(ModifierGroup modifierGroup) {
		if (modifierGroup.getId() != null) {
			// A stored group is reloaded and initialized by id, so the form edits that copy and
			// not the caller's instance.
			modifierGroup = ModifierGroupDAO.getInstance().initialize(ModifierGroupDAO.getInstance().get(modifierGroup.getId()));
		}
		setLayout(new MigLayout("fill,ins 0", "[grow]", "[grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JPanel generalPanel = new JPanel(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(new JLabel(POSConstants.NAME));
		generalPanel.add(nameField, "growx,wrap"); //$NON-NLS-1$
		generalPanel.add(pizzaCheckBox, "skip 1,wrap"); //$NON-NLS-1$
		generalPanel.add(new JLabel(Messages.getString("MenuItemModifierGroupForm.6"))); //$NON-NLS-1$
		generalPanel.add(minQuantityField, "wrap"); //$NON-NLS-1$
		generalPanel.add(new JLabel(Messages.getString("MenuItemModifierGroupForm.7"))); //$NON-NLS-1$
		generalPanel.add(maxQuantityField, "wrap"); //$NON-NLS-1$
		instructionArea.setRows(3);
		instructionArea.setLineWrap(true);
		generalPanel.add(new JLabel(Messages.getString("MenuItemModifierSpecForm.10")), "aligny top"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(new JScrollPane(instructionArea), "growx,wrap"); //$NON-NLS-1$
		generalPanel.add(enableCheckBox, "skip 1,wrap"); //$NON-NLS-1$
		generalPanel.add(jumpGroupCheckBox, "skip 1,wrap"); //$NON-NLS-1$
		generalPanel.add(autoShowCheckBox, "skip 1,wrap"); //$NON-NLS-1$
		// Toggling the kind writes it to the bean at once and rebuilds the modifiers tab for it,
		// dropping edits made in the previous designer.
		pizzaCheckBox.addActionListener(e -> {
			getBean().setPizzaModifierGroup(pizzaCheckBox.isSelected());
			showModifierDesigner();
		});

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(Messages.getString("ModifierGroupForm.9"), generalPanel); //$NON-NLS-1$
		// The modifiers and pages tabs start as empty panels at index 1 and 2, which
		// showModifierDesigner and updateView fill.
		tabbedPane.addTab(POSConstants.MODIFIERS, new JPanel(new MigLayout("fill,ins 0"))); //$NON-NLS-1$
		tabbedPane.addTab(Messages.getString("ModifierGroupForm.6"), new JPanel(new MigLayout("fill,ins 0"))); //$NON-NLS-1$ //$NON-NLS-2$
		add(tabbedPane, "grow"); //$NON-NLS-1$
		// Must be assigned before setBean, whose updateView reads the tabs.
		this.tabbedPane = tabbedPane;
		setBean(modifierGroup);
	}

	private final JTabbedPane tabbedPane;

	private void showModifierDesigner() {
		// A fresh designer replaces the old one, so rows entered in the old designer are lost.
		modifierDesigner = new ModifierGroupInlineDesigner(getBean());
		JPanel panel = (JPanel) tabbedPane.getComponentAt(1);
		panel.removeAll();
		panel.add(new JScrollPane(modifierDesigner), "grow"); //$NON-NLS-1$
		panel.revalidate();
	}

	public ModifierGroupInlineDesigner getModifierDesigner() {
		return modifierDesigner;
	}

	public ModifierGroupPageDesigner getPageDesigner() {
		return pageDesigner;
	}

	@Override
	protected void updateView() {
		ModifierGroup group = getBean();
		nameField.setText(group.getName());
		pizzaCheckBox.setSelected(group.isPizzaModifierGroup());
		// The kind can only be changed while the group is new.
		pizzaCheckBox.setEnabled(group.getId() == null);
		minQuantityField.setText(String.valueOf(group.getMinQuantity()));
		// A null maximum shows as 1.
		maxQuantityField.setText(String.valueOf(group.getMaxQuantity() == null ? 1 : group.getMaxQuantity()));
		instructionArea.setText(group.getInstruction());
		enableCheckBox.setSelected(group.isEnable());
		jumpGroupCheckBox.setSelected(group.isJumpGroup());
		autoShowCheckBox.setSelected(group.isAutoShow());
		showModifierDesigner();
		pageDesigner = new ModifierGroupPageDesigner(group);
		JPanel panel = (JPanel) tabbedPane.getComponentAt(2);
		panel.removeAll();
		panel.add(pageDesigner, "grow"); //$NON-NLS-1$
	}

	/**
	 * A group needs a name no other group has (case ignored), a maximum of at least one and no
	 * less than the minimum, and its modifier rows without errors.
	 */
	@Override
	protected boolean updateModel() {
		ModifierGroup group = getBean();
		String name = nameField.getText().trim();
		if (StringUtils.isBlank(name)) {
			throw new PosException(Messages.getString("ModifierGroupForm.1")); //$NON-NLS-1$
		}
		// Every stored group is loaded for the name check; for a new group any case-insensitive
		// match is a duplicate.
		for (ModifierGroup other : ModifierGroupDAO.getInstance().findAll()) {
			if (name.equalsIgnoreCase(other.getName()) && !other.getId().equals(group.getId())) {
				throw new PosException(Messages.getString("ModifierGroupForm.2")); //$NON-NLS-1$
			}
		}
		// The maximum must be at least 1 and not below the minimum, e.g. min 2 and max 1 are
		// refused, as is max 0.
		if (maxQuantityField.getInteger() < 1 || minQuantityField.getInteger() > maxQuantityField.getInteger()) {
			throw new PosException(Messages.getString("ModifierGroupForm.3")); //$NON-NLS-1$
		}
		modifierDesigner.isValidModifier();
		group.setName(name);
		group.setPizzaModifierGroup(pizzaCheckBox.isSelected());
		group.setMinQuantity(minQuantityField.getInteger());
		group.setMaxQuantity(maxQuantityField.getInteger());
		// A blank instruction is stored as null, any other text trimmed.
		group.setInstruction(StringUtils.isBlank(instructionArea.getText()) ? null : instructionArea.getText().trim());
		group.setEnable(enableCheckBox.isSelected());
		group.setJumpGroup(jumpGroupCheckBox.isSelected());
		group.setAutoShow(autoShowCheckBox.isSelected());
		// The designer writes its edits to its pages first, so the list below reflects them.
		pageDesigner.updateModel();
		List<MenuItemModifierPage> pages = new ArrayList<>(pageDesigner.getAllGroupModifierPages());
		// Pages the designer no longer holds are dropped from the group, and pages left with no
		// items are removed as well.
		group.getModifierPages().retainAll(pages);
		for (MenuItemModifierPage page : pages) {
			if (!page.getPageItems().isEmpty()) {
				group.addTomodifierPages(page);
			}
			else {
				group.getModifierPages().remove(page);
			}
		}
		return true;
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}
			ModifierGroup group = getBean();
			List<MenuModifier> modifiers = modifierDesigner.getAllSelectedModifiers();
			// The session is closed when the block ends; only PosException is caught, so any other
			// failure leaves save by an exception.
			try (Session session = GenericDAO.getInstance().createNewSession()) {
				Transaction tx = session.beginTransaction();
				GenericDAO.getInstance().saveOrUpdate(group, session);
				for (MenuModifier modifier : modifiers) {
					modifier.setModifierGroup(group);
					modifier.setPizzaModifier(group.isPizzaModifierGroup());
					GenericDAO.getInstance().saveOrUpdate(modifier, session);
				}
				tx.commit();
			}
			// The bean's modifier list is replaced only after the commit succeeds.
			group.setModifiers(modifiers);
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		}
	}

	@Override
	public String getDisplayText() {
		// A new group (null id) gets the first title, a stored one the second.
		return getBean().getId() == null ? Messages.getString("ModifierGroupForm.7") : Messages.getString("ModifierGroupForm.8"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
