/*
 * Edits one modifier-group assignment for a menu item: a group combo box, a grid of modifier
 * panels, quantity limits, instruction text, flags and a table of quantity-range pricing rules.
 * The constructor builds the widgets, then refreshSelectedGroup fills them either from the spec's
 * own values or from the selected group. Only after that does it attach the combo listener, so the
 * selections made while loading never reach itemStateChanged. Picking or typing a group goes
 * through itemStateChanged and popupMenuHide to verifyModifierGroup, which checks the name and
 * looks for duplicates in sibling forms held by the shared specListView. Callers read results back
 * through the getters, isValidForm and saveToModifierGroup; the override checkbox decides whether
 * the fields are editable and whose pricing rules are shown.
 */
package ixnolio;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.modifierdesigner.ModifierGroupUtil;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.ModifierPricingRule;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jidesoft.range.IntegerRange;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;

import validation.ComboBoxValidationComponant;
import validation.ValidationCombobox;

/**
 * Acts as the ModifierViewContainer for its ModifierPanel children, which call back to fetch
 * modifiers and to close or add panels. As the combo box's PopupMenuListener it also revalidates
 * every form when the group dropdown closes.
 */
public class MenuItemModifierSpecificationForm extends TransparentPanel implements ModifierViewContainer, ValidationCombobox.PopupMenuListener {
	/**
	 * Owning list view; supplies the group list, modifiers and the lower-case group name map,
	 * holds the container of sibling forms, and is revalidated after layout changes.
	 */
	private MenuItemModifierSpecListView specListView;
	private MenuItem menuItem;
	/**
	 * Never null after construction; a blank spec stands in when the caller passes null.
	 */
	private MenuItemModifierSpec modifierSpec;

	private ComboBoxValidationComponant groupValidationComponent;
	private ValidationCombobox groupComboBox;
	private JTextArea instructionArea;
	private JLabel minQuantityLabel;
	private IntegerTextField minQuantityField;
	private JLabel maxQuantityLabel;
	private IntegerTextField maxQuantityField;

	private JCheckBox enableCheckBox;
	private JCheckBox autoShowCheckBox;
	private JCheckBox jumpGroupCheckBox;
	private JCheckBox groupPricingCheckBox;
	/**
	 * When visible, its state alone decides whether the group-derived controls are editable (see
	 * updateAddButton and loadModifierGroup).
	 */
	private JCheckBox overrideGroupCheckBox;
	private TransparentPanel modifierLayoutPanel;
	/**
	 * Kept as the last component of modifierLayoutPanel; code that adds panels removes and re-adds
	 * it so new panels land before it.
	 */
	private JButton addModifierButton;

	private JPanel pricingRulesPanel;
	private JXTable pricingRulesTable;
	/**
	 * Rows are ModifierPricingRule objects; column 0 is from-quantity, 1 is to-quantity and 2 is
	 * price, and setValueAt below relies on that order.
	 */
	private BeanTableModel<ModifierPricingRule> pricingRulesModel;
	/**
	 * Shared by every add/edit rule dialog and built only for non-pizza items, as are the three
	 * quantity/price fields below.
	 */
	private JPanel pricingRuleEditPanel;
	private IntegerTextField fromQtyField;
	private IntegerTextField toQtyField;
	/**
	 * This field backs the rule dialog; createPricingRulesPanel declares a local of the same name
	 * for the table's price cell editor.
	 */
	private DoubleTextField priceField;

	private JButton addRuleButton;
	private JButton editRuleButton;
	private JButton deleteRuleButton;

	/**
	 * The steps must run in this order: widgets first, then loading the selected group, then the
	 * combo listener.
	 */
	public MenuItemModifierSpecificationForm(MenuItemModifierSpecListView specListView, MenuItem menuItem, MenuItemModifierSpec modifierSpec) {
		this.specListView = specListView;
		this.menuItem = menuItem;
		if (modifierSpec == null) {
			this.modifierSpec = new MenuItemModifierSpec();
		}
		else {
			this.modifierSpec = modifierSpec;
		}
		initComponents();
		refreshSelectedGroup();
		// Added last so the setSelectedItem calls in refreshSelectedGroup do not trigger
		// onGroupSelected and overwrite the spec values just loaded.
		groupComboBox.addActionListener(ae -> itemStateChanged(groupComboBox.getSelectedItem()));
	}

	/**
	 * Fills the form for the initial spec, choosing between the spec's own overriding values and
	 * the group's values, and applies the visibility and enablement rules that depend on them.
	 */
	private void refreshSelectedGroup() {
		ModifierGroup itemModifierGroup = modifierSpec.getModifierGroup();

		if (itemModifierGroup != null) {
			groupComboBox.setSelectedItem(itemModifierGroup);

			// A spec with an id is already stored, so its group is locked; only new assignments
			// may pick a group.
			if (modifierSpec.getId() != null) {
				groupComboBox.setEnabled(false);
			}
		}

		if (groupComboBox.getSelectedItem() == null) {
			groupComboBox.requestFocus();
		}

		// Spec values win when the spec does not follow the group; otherwise the group's values
		// load. A null group with group settings leaves resetDefaults' values in place.
		if (!modifierSpec.isUseModifierGroupSettings()) {
			loadSpec(modifierSpec);
			updateAddButton();
		}
		else if (itemModifierGroup != null) {
			loadModifierGroup(itemModifierGroup);
			updateAddButton();
		}
		// The override option only makes sense for a stored group (non-null id); a newly typed
		// group has nothing to override.
		Object selectedItem = groupComboBox.getSelectedItem();
		if (selectedItem instanceof ModifierGroup) {
			ModifierGroup selectedGroup = (ModifierGroup) selectedItem;
			overrideGroupCheckBox.setVisible(selectedGroup.getId() != null);
		}
		else {
			overrideGroupCheckBox.setVisible(false);
		}

		setPricingRulesVisible(groupPricingCheckBox.isSelected());

		// Combo items are read-only here: every editing control is disabled and the instruction
		// area is hidden.
		if (menuItem.isComboItem()) {
			overrideGroupCheckBox.setEnabled(false);
			setControlsEnabled(false);
			instructionArea.setVisible(false);
		}
	}

	/**
	 * Copies the spec's overriding values and modifier layout into the widgets. It does nothing if
	 * the combo currently shows a different group than the spec belongs to, so another group's
	 * selection is never overwritten with this spec's data.
	 */
	private void loadSpec(MenuItemModifierSpec spec) {
		if (spec == null || spec.getModifierGroup() == null) {
			loadModifierGroup(null);
			return;
		}
		Object selectedItem = groupComboBox.getSelectedItem();
		if (selectedItem != null && selectedItem instanceof ModifierGroup && !((ModifierGroup) selectedItem).getId().equals(spec.getModifierGroupId())) {
			return;
		}
		ModifierGroup selectedGroup = spec.getModifierGroup();
		if (selectedGroup != null) {

			// force to load a proxy object.
			ModifierGroupDAO.getInstance().initialize(selectedGroup);
		}

		// Quantity, instruction, flag and pricing values all come from the spec, not from the
		// group.
		minQuantityField.setText(String.valueOf(spec.getMinQuantity()));
		maxQuantityField.setText(String.valueOf(spec.getMaxQuantity()));
		instructionArea.setText(spec.getInstruction());
		enableCheckBox.setSelected(spec.isEnable());
		jumpGroupCheckBox.setSelected(spec.isJumpGroup());
		autoShowCheckBox.setSelected(spec.isAutoShow());
		groupPricingCheckBox.setSelected(spec.isEnableGroupPricing());
		// loadPricingRules reads the override checkbox, so the spec's own rules appear only when
		// override is selected.
		loadPricingRules();

		// removeAll also drops addModifierButton; the callers follow loadSpec with
		// updateAddButton, which puts it back.
		modifierLayoutPanel.removeAll();

		// Saved modifier pages take precedence over the group's flat modifier list.
		Set modifierPages = spec.getModifierPages();
		if (modifierPages != null && !modifierPages.isEmpty()) {
			addModifierPages(modifierPages);
		}
		else {
			// selectedGroup cannot be null here, because the guard at the top returns when the
			// spec has no group.
			List modifiers = selectedGroup.getModifiers();
			PosLog.debug(getClass(), "Modifiers of selected group = " + modifiers);
			addModifiers(modifiers);
		}
	}

	/**
	 * Builds every widget and lays them out. For pizza items the group pricing checkbox and
	 * pricing panel are left out of the layout, and the rule dialog panel is never created.
	 */
	private void initComponents() {
		setLayout(new MigLayout("fill,inset 0"));

		JPanel contentPane = new JPanel();
		// In MigLayout, hidemode 3 makes hidden components take no space, so toggling the override
		// box or the pricing panel collapses its row.
		contentPane.setLayout(new MigLayout("fillx,inset 0,hidemode 3", "[][grow]", ""));
		groupComboBox = new ValidationCombobox(this);
		// Editable so the user can type a new group name; typed text reaches the code as a String
		// selection rather than a ModifierGroup.
		groupComboBox.setEditable(true);
		groupValidationComponent = new ComboBoxValidationComponant("", groupComboBox, "100dlu");
		JButton deleteButton = new JButton("X"); //$NON-NLS-1$
		deleteButton.setFont(deleteButton.getFont().deriveFont(Font.BOLD));
		deleteButton.setToolTipText(Messages.getString("MenuItemModifierSpecForm2.0")); //$NON-NLS-1$
		// Removing the form is delegated to the list view, which owns the collection of forms.
		deleteButton.addActionListener(event -> specListView.deleteActionPerformed(MenuItemModifierSpecificationForm.this));

		instructionArea = new FixedLengthTextArea(220);
		minQuantityLabel = new JLabel(Messages.getString("MenuItemModifierGroupForm.6")); //$NON-NLS-1$
		minQuantityField = new IntegerTextField();
		maxQuantityLabel = new JLabel(Messages.getString("MenuItemModifierGroupForm.7")); //$NON-NLS-1$
		maxQuantityField = new IntegerTextField();

		autoShowCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.2")); //$NON-NLS-1$
		enableCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.1")); //$NON-NLS-1$
		jumpGroupCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.3")); //$NON-NLS-1$
		groupPricingCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.4")); //$NON-NLS-1$
		overrideGroupCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm2.1")); //$NON-NLS-1$
		// Checking override reloads the spec's own values. Unchecking re-reads a stored group from
		// the DAO by id, so edits made while overriding are replaced by the group's stored values.
		// With no group selected, loadModifierGroup(null) falls back to the combo, which is empty
		// here, and resets the form.
		overrideGroupCheckBox.addActionListener(event -> {
			try {
				if (overrideGroupCheckBox.isSelected()) {
					loadSpec(modifierSpec);
				}
				else {
					Object selectedItem = groupComboBox.getSelectedItem();
					if (selectedItem instanceof ModifierGroup) {
						ModifierGroup existingGroup = (ModifierGroup) selectedItem;
						if (existingGroup != null && StringUtils.isNotBlank(existingGroup.getId())) {
							existingGroup = ModifierGroupDAO.getInstance().get(existingGroup.getId());
						}
						loadModifierGroup(existingGroup);
					}
					else {
						loadModifierGroup(null);
					}
				}
				// loadSpec and loadModifierGroup may have cleared the layout panel, so the add
				// button is re-added and enablement recomputed.
				updateAddButton();
				specListView.revalidate();
			} catch (PosException e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			}
		});

		minQuantityField.setColumns(20);
		maxQuantityField.setColumns(20);

		instructionArea.setLineWrap(true);
		instructionArea.setRows(3);

		modifierLayoutPanel = new TransparentPanel();
		// wrap 4 places four modifier panels per row.
		modifierLayoutPanel.setLayout(new MigLayout("fill,wrap 4,ins 5 0", "[]10[]")); //$NON-NLS-1$

		// Needs modifierLayoutPanel to exist because the button is added to it immediately.
		createAddButton();

		contentPane.add(new JLabel(Messages.getString("MenuItemModifierSpecForm.8")));
		contentPane.add(groupValidationComponent, "split 2");
		contentPane.add(deleteButton, "wrap");

		contentPane.add(overrideGroupCheckBox, ("skip 1, newline, wrap"));
		contentPane.add(new JLabel(Messages.getString("MenuItemModifierSpecForm2.2")), "top,gaptop 8");
		contentPane.add(modifierLayoutPanel, "wrap");

		contentPane.add(new JLabel(Messages.getString("MenuItemModifierSpecForm.10")), "newline,aligny top");
		contentPane.add(new JScrollPane(instructionArea), String.format("w %s!", PosUIManager.getSize(280)));

		contentPane.add(minQuantityLabel, "newline");
		contentPane.add(minQuantityField);

		contentPane.add(maxQuantityLabel, "newline");
		contentPane.add(maxQuantityField);

		contentPane.add(jumpGroupCheckBox, ("skip 1,newline"));
		contentPane.add(autoShowCheckBox, ("skip 1,newline"));
		if (!menuItem.isPizzaType()) {
			contentPane.add(groupPricingCheckBox, ("skip 1,newline"));
		}
		contentPane.add(enableCheckBox, ("skip 1,newline"));

		// Always built, because this call also wires the group pricing checkbox and creates the
		// table and rule buttons that setControlsEnabled touches; only adding it to the layout
		// depends on the item type.
		JPanel pricingRulesPanel = createPricingRulesPanel();

		if (!menuItem.isPizzaType()) {
			contentPane.add(pricingRulesPanel, "newline,span,growx");
			createRuleEditPanel();
		}

		add(contentPane, "grow"); //$NON-NLS-1$

		// resetDefaults must come last: it reads modifierSpec and, for non-pizza items, hides the
		// pricing panel, which must already exist.
		loadGroupList();
		resetDefaults();
	}

	/**
	 * Defaults for a form with no group: min 0, max 1, visible, no instruction or jump/auto-show.
	 * The override box mirrors whether the spec ignores group settings.
	 */
	private void resetDefaults() {
		minQuantityField.setText("0");
		maxQuantityField.setText("1");
		instructionArea.setText("");
		enableCheckBox.setSelected(true);
		jumpGroupCheckBox.setSelected(false);
		autoShowCheckBox.setSelected(false);

		if (!menuItem.isPizzaType()) {
			groupPricingCheckBox.setSelected(false);
			setPricingRulesVisible(false);
		}

		overrideGroupCheckBox.setSelected(!modifierSpec.isUseModifierGroupSettings());
	}

	public void requestInstructionFocus() {
		instructionArea.requestFocus();
	}

	/**
	 * Passes save as false so choosing an existing group does not copy the current widget values
	 * into it. A typed name still goes through addNewItem, which creates and fills a new group.
	 */
	private void onGroupSelected() {
		ModifierGroup selectedGroup = getModifierGroup(Boolean.FALSE.booleanValue());
		showModifierGroup(selectedGroup);
	}

	/**
	 * Null means no group: the override option is hidden and the form is reset before loading. The
	 * group is then validated so any stale duplicate or length error is refreshed.
	 */
	private void showModifierGroup(ModifierGroup existingGroup) {
		if (existingGroup != null)
			overrideGroupCheckBox.setVisible(existingGroup.getId() != null);
		else {
			overrideGroupCheckBox.setVisible(false);
			resetDefaults();
		}

		loadModifierGroup(existingGroup);
		updateAddButton();
		revalidate();
		specListView.revalidate();
		verifyModifierGroup(groupComboBox, existingGroup);
	}

	/**
	 * Validates a group choice and shows the outcome on this form's combo. A null value means "use
	 * whatever is typed in the editor"; empty text stays null and passes. Any PosException becomes
	 * a single error, and an empty result clears a previous error.
	 */
	public void verifyModifierGroup(ValidationCombobox cb, Object value) {
		ValidationResult errorValidationResult = new ValidationResult();
		try {

			if (value == null) {
				String text = ((JTextField) cb.getEditor().getEditorComponent()).getText();
				if (value != null && text.equals((String) cb.getSelectedItem())) {
					value = (String) cb.getSelectedItem();
				}
				else {
					value = !text.isEmpty() ? text : null;
				}

			}

			// A String is a typed name: blank clears the selection and fails, over 60 characters
			// fails, and otherwise addNewItem resolves it to an existing or new group. A
			// ModifierGroup gets the same 60-character check and its name written back into the
			// editor.
			if (value != null) {
				if (value instanceof String) {
					String newItem = (String) value;
					if (StringUtils.isBlank(newItem.trim())) {
						groupComboBox.setSelectedItem(null);
						throw new PosException(Messages.getString("MenuItemModifierSpecificationForm.0")); //$NON-NLS-1$
					}
					else if (newItem.length() > 60) {
						throw new PosException(Messages.getString("MenuItemModifierSpecForm2.3")); //$NON-NLS-1$
					}
					value = addNewItem(newItem);
				}
				else if (value instanceof ModifierGroup) {
					ModifierGroup selectedGroup = (ModifierGroup) value;
					if (selectedGroup.getName().length() > 60) {
						throw new PosException(Messages.getString("MenuItemModifierSpecForm2.3"));
					}
					((JTextField) groupComboBox.getEditor().getEditorComponent()).setText(selectedGroup.getName());
				}
				// Duplicate check across all forms in the list view. If form A already shows group
				// "Sauces" and form B selects "Sauces", B gets the duplicate error; A's own combo
				// is skipped because its combobox equals cb.
				TransparentPanel panel = specListView.getSpecsViewContainer();
				for (int i = 0; i < panel.getComponentCount(); i++) {
					Component component = panel.getComponent(i);
					if (component instanceof MenuItemModifierSpecificationForm) {
						MenuItemModifierSpecificationForm specificationForm = (MenuItemModifierSpecificationForm) component;
						ValidationCombobox modifierGroupCombobox = specificationForm.getCbMenuModifierGroup();
						Object otherItem = modifierGroupCombobox.getSelectedItem();
						if (otherItem != null) {
							if (!cb.equals(modifierGroupCombobox) && value.equals(otherItem)) {
								throw new PosException(Messages.getString("MenuItemModifierSpecForm2.5"));
							}
						}
					}
				}

			}
		} catch (PosException ex) {
			// A generated global id serves as the error's key, so each failure gets a distinct
			// key.
			errorValidationResult.addError(ex.getMessage(), GlobalIdGenerator.generateGlobalId());
		}

		ValidationResultModel model = groupValidationComponent.getValidationResultModel();

		// Storing the result in the model and then pushing it to the component updates both the
		// stored state and the visible error marker.
		model.setResult(errorValidationResult);

		groupValidationComponent.updateValidationResult(errorValidationResult, model);

		specListView.revalidate();
		revalidateUi();
	}

	/**
	 * Appends the add button as the last panel component; Swing's add first removes a component
	 * from its current parent. Controls follow the override box only when it is visible, and
	 * otherwise stay editable.
	 */
	private void updateAddButton() {
		modifierLayoutPanel.add(addModifierButton);
		setControlsEnabled(overrideGroupCheckBox.isVisible() ? overrideGroupCheckBox.isSelected() : true);
	}

	private void createAddButton() {
		this.addModifierButton = new JButton(Messages.getString("MenuItemModifierSpecForm2.6")); //$NON-NLS-1$
		addModifierButton.addActionListener(event -> generateNewLayout());
		modifierLayoutPanel.add(this.addModifierButton);
	}

	/**
	 * The leading null entry lets the combo show "no group" as a selectable choice.
	 */
	private void loadGroupList() {
		List<ModifierGroup> list = new ArrayList<ModifierGroup>();
		list.add(null);
		list.addAll(specListView.getAllModifierGroup());
		groupComboBox.setDataModel(list);
	}

	@Override
	public List<MenuModifier> getAllModifiers() {
		return specListView.getAllModifier();
	}

	@Override
	public MenuModifier getExistingModifier(String name) {
		// The list view is queried with the lower-cased name.
		String nameLowerCase = name.toLowerCase();
		return specListView.getExistingModifier(nameLowerCase);
	}

	@Override
	public void addNewModifier(MenuModifier modifier) {
		specListView.addNewModifier(modifier);
	}

	@Override
	public void modifierClosed(ModifierPanel form, Object obj) {
		if (form != null && modifierLayoutPanel != null) {
			modifierLayoutPanel.remove(form);
		}

		revalidate();
	}

	/**
	 * Appends an empty ModifierPanel before the add button, but only if every existing panel has a
	 * non-null, non-blank selection, so at most one unfilled row exists at a time. The
	 * component-count guard holds whenever the add button is in the panel.
	 */
	@Override
	public void generateNewLayout() {
		if (modifierLayoutPanel != null && modifierLayoutPanel.getComponentCount() > 0) {
			boolean isGenerate = true;
			for (int i = 0; i < modifierLayoutPanel.getComponentCount(); i++) {
				if (modifierLayoutPanel.getComponent(i) instanceof ModifierPanel) {

					Object selectedItem = ((ModifierPanel) modifierLayoutPanel.getComponent(i)).getCombobox().getSelectedItem();
					if (selectedItem == null) {
						isGenerate = false;
						break;
					}
					else if (selectedItem instanceof String && StringUtils.isBlank((String) selectedItem)) {
						isGenerate = false;
						break;
					}
				}
			}
			if (isGenerate) {
				ModifierPanel modifierPanel = new ModifierPanel(this, null, true);
				modifierLayoutPanel.remove(addModifierButton);
				modifierLayoutPanel.add(modifierPanel);
				modifierLayoutPanel.add(addModifierButton);
				modifierPanel.focusModifier();
			}
		}
		revalidate();
		specListView.revalidate();
	}

	/**
	 * Makes sure at least one ModifierPanel exists, adding an empty one before the add button when
	 * the grid holds none. With an empty layout panel it does nothing.
	 */
	private void ensureModifierPanel() {
		if (modifierLayoutPanel != null && modifierLayoutPanel.getComponentCount() > 0) {
			boolean isGenerate = true;
			for (int i = 0; i < modifierLayoutPanel.getComponentCount(); i++) {
				if (modifierLayoutPanel.getComponent(i) instanceof ModifierPanel) {
					isGenerate = false;
					break;
				}
			}
			if (isGenerate) {
				ModifierPanel modifierPanel = new ModifierPanel(this, null, true);
				modifierLayoutPanel.remove(addModifierButton);
				modifierLayoutPanel.add(modifierPanel);
				modifierLayoutPanel.add(addModifierButton);
				modifierPanel.focusModifier();
			}
		}
		else {
			return;
		}
	}

	@Override
	public TransparentPanel getModifierlayout() {
		return modifierLayoutPanel;
	}

	/**
	 * Loads a group into the form. A null argument falls back to the combo's selection, which may
	 * throw PosException for a blank or overlong typed name. A stored group replaces the whole
	 * grid and all values. An unsaved group (no id) keeps the current panels and only guarantees
	 * one exists.
	 */
	private void loadModifierGroup(ModifierGroup existingGroup) {
		ModifierGroup selectedGroup = existingGroup == null ? getModifierGroup(false) : existingGroup;
		if (selectedGroup == null) {
			modifierLayoutPanel.removeAll();
			resetDefaults();
			return;
		}

		PosLog.debug(getClass(), "Selected modifier group = " + selectedGroup);

		if (selectedGroup != null && selectedGroup.getId() != null) {
			modifierLayoutPanel.removeAll();
			// Initializing through the DAO before reading pages and modifiers makes their data
			// available to the loops below.
			ModifierGroupDAO.getInstance().initialize(selectedGroup);
			Set modifierPages = selectedGroup.getModifierPages();
			if (modifierPages != null && !modifierPages.isEmpty()) {
				addModifierPages(modifierPages);
			}
			else {
				List modifiers = selectedGroup.getModifiers();
				PosLog.debug(getClass(), "Modifiers of selected group = " + modifiers);
				addModifiers(modifiers);
			}

			minQuantityField.setText(String.valueOf(selectedGroup.getMinQuantity()));
			maxQuantityField.setText(String.valueOf(selectedGroup.getMaxQuantity()));
			instructionArea.setText(selectedGroup.getInstruction());
			jumpGroupCheckBox.setSelected(selectedGroup.isJumpGroup());
			autoShowCheckBox.setSelected(selectedGroup.isAutoShow());
			enableCheckBox.setSelected(selectedGroup.isEnable());
			groupPricingCheckBox.setSelected(selectedGroup.isEnableGroupPricing());

			if (!menuItem.isPizzaType()) {
				loadPricingRules();
			}

			// A stored group's values stay read-only unless the override box is checked.
			setControlsEnabled(overrideGroupCheckBox.isSelected());
		}
		else {
			ensureModifierPanel();
		}
	}

	/**
	 * Adds one ModifierPanel per page item that has a modifier. A page with no items that points
	 * at this spec's group is expanded by recursing into that group's own pages.
	 */
	private void addModifierPages(Set<MenuItemModifierPage> pages) {
		if (pages == null) {
			return;
		}

		for (MenuItemModifierPage page : pages) {
			List<MenuItemModifierPageItem> pageItems = page.getPageItems();

			if (pageItems != null) {
				for (MenuItemModifierPageItem pageItem : pageItems) {
					MenuModifier menuModifier = pageItem.getMenuModifier();
					if (menuModifier != null) {
						ModifierPanel panel = new ModifierPanel(this, menuModifier, true);
						modifierLayoutPanel.add(panel);
					}
				}
			}

			if (pageItems == null || pageItems.size() == 0) {
				if (StringUtils.isNotBlank(page.getModifierSpecModifierGroupId())) {
					if (page.getModifierSpecModifierGroupId().equals(modifierSpec.getModifierGroupId())) {
						addModifierPages(modifierSpec.getModifierGroup().getModifierPages());
					}
				}
			}
		}
	}

	/**
	 * An empty or null list still yields one blank panel, so the user always has a row to fill in.
	 */
	private void addModifiers(List<MenuModifier> modifiers) {
		if (modifiers == null || modifiers.size() == 0) {
			ModifierPanel form = new ModifierPanel(this, null, true);
			modifierLayoutPanel.add(form);
		}
		else {
			for (MenuModifier menuModifier : modifiers) {
				ModifierPanel form = new ModifierPanel(this, menuModifier, true);
				modifierLayoutPanel.add(form);
			}
		}
	}

	/**
	 * Builds the pricing rule table, its cell editors and its add/edit/delete buttons, and ties
	 * pricing panel visibility to the group pricing checkbox.
	 */
	private JPanel createPricingRulesPanel() {
		groupPricingCheckBox.addActionListener(e -> setPricingRulesVisible(groupPricingCheckBox.isSelected()));

		// Price cells are shown formatted. Edits to from and to are validated against the whole
		// rule set before they are stored.
		pricingRulesModel = new BeanTableModel<ModifierPricingRule>(ModifierPricingRule.class) {
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (columnIndex == 2) {
					return NumberUtil.formatNumber(pricingRulesModel.getRow(rowIndex).getPrice());
				} else {
					return super.getValueAt(rowIndex, columnIndex);
				}
			}

			@Override
			public void setValueAt(Object value, int row, int column) {

				// A cleared cell is treated as zero; for quantity columns that then fails the
				// positive-quantity check in isValidQtyRange.
				if (value == null) {
					value = 0.0;
				}

				if (column == 0) {
					// The rule is found from the table's selected row, converted to a model index,
					// rather than from the row argument. If nothing is selected, the edit is
					// dropped.
					int selectedRow = pricingRulesTable.getSelectedRow();
					if (selectedRow == -1) {
						return;
					}

					ModifierPricingRule rule = pricingRulesModel.getRow(pricingRulesTable.convertRowIndexToModel(selectedRow));
					// Tests the proposed from against the rule's current to. For example, with a
					// rule 2..5 and an edit of from to 6, toQty < fromQty fails and the old value
					// stays.
					if (!isValidQtyRange(rule, POSUtil.parseInteger(value.toString()), rule.getToQty())) {
						pricingRulesTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
						return;
					}
					value = POSUtil.parseInteger(value.toString());

				}
				else if (column == 1) {
					int selectedRow = pricingRulesTable.getSelectedRow();
					if (selectedRow == -1) {
						return;
					}

					ModifierPricingRule rule = pricingRulesModel.getRow(pricingRulesTable.convertRowIndexToModel(selectedRow));
					if (!isValidQtyRange(rule, rule.getFromQty(), POSUtil.parseInteger(value.toString()))) {
						pricingRulesTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
						return;
					}
					value = POSUtil.parseInteger(value.toString());
				}
				else if (column == 2) {
					Double price = POSUtil.parseDouble(value.toString());
					// Negative prices are refused and the cell keeps its old value.
					if (price < 0) {
						POSMessageDialog.showError(Messages.getString("NegativePriceNotAllowed")); //$NON-NLS-1$
						return;
					}
					value = price;
				}

				super.setValueAt(value, row, column);
			}

		};
		pricingRulesModel.addColumn(POSConstants.FROM, "fromQty", BeanTableModel.EditMode.EDITABLE);
		pricingRulesModel.addColumn(POSConstants.TO, "toQty", BeanTableModel.EditMode.EDITABLE);
		pricingRulesModel.addColumn(POSConstants.PRICE, "price", BeanTableModel.EditMode.EDITABLE, 4, BeanTableModel.DataType.MONEY);
		pricingRulesModel.setNumRows(5);

		// Selecting any cell starts editing it at once and selects the text, so typing replaces
		// the value. The cast requires every column to have a DefaultCellEditor, which the three
		// setCellEditor calls below supply.
		pricingRulesTable = new JXTable(pricingRulesModel) {
			@Override
			public void changeSelection(final int rowIndex, final int columnIndex, final boolean toggle, final boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
			    editCellAt(rowIndex, columnIndex);
	            JTextField text = ((JTextField)((DefaultCellEditor)getCellEditor(rowIndex, columnIndex)).getComponent());
	            text.requestFocus();
	            text.selectAll();										
			}
		};
		
		IntegerTextField fromField = new IntegerTextField();
		IntegerTextField toField = new IntegerTextField();
		DoubleTextField priceField = new DoubleTextField();
		fromField.setHorizontalAlignment(SwingConstants.RIGHT);
		toField.setHorizontalAlignment(SwingConstants.RIGHT);
		priceField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		pricingRulesTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(fromField));
		pricingRulesTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(toField));
		pricingRulesTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(priceField));
		
		pricingRulesPanel = new JPanel(new MigLayout("ins 0 5 0 0", "[]", "[grow][]"));//$NON-NLS-1$ //$NON-NLS-2$



		JScrollPane scrollPane = new JScrollPane(pricingRulesTable);
		scrollPane.setBorder(BorderFactory.createTitledBorder(null, Messages.getString("ModifierGroupForm.0"), TitledBorder.CENTER, TitledBorder.TOP));

		addRuleButton = new JButton(Messages.getString("MenuItemForm.9")); //$NON-NLS-1$
		editRuleButton = new JButton(POSConstants.EDIT);
		deleteRuleButton = new JButton(POSConstants.DELETE);
		
		deleteRuleButton.setFocusable(true);
		
		addRuleButton.addActionListener(e -> onAddRule());
		editRuleButton.addActionListener(e -> onEditRule());
		deleteRuleButton.addActionListener(e -> onDeleteRule());

		pricingRulesPanel.add(scrollPane, "grow, h 200!, w 450!");
		pricingRulesPanel.add(addRuleButton, "newline,split 3,right");
		pricingRulesPanel.add(editRuleButton);
		pricingRulesPanel.add(deleteRuleButton);

		return pricingRulesPanel;
	}

	/**
	 * Builds the from/to/price form embedded in the rule dialog. isValidQtyRange also moves focus
	 * to these fields.
	 */
	private void createRuleEditPanel() {
		pricingRuleEditPanel = new JPanel(new MigLayout("fill,wrap 2", "[][grow]", ""));

		fromQtyField = new IntegerTextField(5);
		toQtyField = new IntegerTextField(5);
		priceField = new DoubleTextField(5);


		pricingRuleEditPanel.add(new JLabel(POSConstants.FROM));
		pricingRuleEditPanel.add(fromQtyField, "growx");
		pricingRuleEditPanel.add(new JLabel(POSConstants.TO));
		pricingRuleEditPanel.add(toQtyField, "growx");
		pricingRuleEditPanel.add(new JLabel(POSConstants.PRICE));
		pricingRuleEditPanel.add(priceField, "growx");
	}

	private void onAddRule() {
		showPricingRuleDialog(new ModifierPricingRule(), false);
	}

	private void onEditRule() {
		ModifierPricingRule selectedRule = getSelectedPricingRule();
		if (selectedRule == null) {
			return;
		}
		showPricingRuleDialog(selectedRule, true);
	}

	/**
	 * Ignored while a cell is being edited, so the pending edit is not applied to a rule that was
	 * just removed.
	 */
	private void onDeleteRule() {
		if (pricingRulesTable.isEditing()) {
			return;
		}
		ModifierPricingRule ruleToDelete = getSelectedPricingRule();
		if (ruleToDelete == null) {
			return;
		}
		pricingRulesModel.removeRow(ruleToDelete);
	}

	/**
	 * Pizza items never add the pricing panel to the layout, so nothing is toggled for them.
	 */
	private void setPricingRulesVisible(boolean visible) {
		if (menuItem.isPizzaType()) {
			return;
		}
		pricingRulesPanel.setVisible(visible);
		revalidateUi();
	}

	/**
	 * Fills the shared edit panel from the rule and opens an OK/Cancel dialog. A new rule is
	 * prefilled with the next free from-quantity and the max quantity as its to; with rules 1..3
	 * and a max of 10, the prefill is 4..10. An edited rule is changed in place, so only a repaint
	 * is needed.
	 */
	private void showPricingRuleDialog(ModifierPricingRule rule, boolean isEditMode) {
		if (!isEditMode) {
			rule.setFromQty(nextFromQty());
			rule.setToQty(POSUtil.parseInteger(maxQuantityField.getText()));
		}

		fromQtyField.setText(String.valueOf(rule.getFromQty()));
		toQtyField.setText(String.valueOf(rule.getToQty()));
		priceField.setText(NumberUtil.formatAmount(rule.getPrice()));
		fromQtyField.requestFocus();
		fromQtyField.selectAll();
		
		OkCancelOptionDialog dialog = new OkCancelOptionDialog() {
			@Override
			public void doOk() {
				// Validation failures return without closing, leaving the dialog open for
				// correction. super.doCancel closes it after a successful add or edit.
				double price = priceField.getDoubleOrZero();
				int fromQty = fromQtyField.getInteger();
				int toQty = toQtyField.getInteger();

				if (price < 0) {
					POSMessageDialog.showError(Messages.getString("NegativePriceNotAllowed")); //$NON-NLS-1$
					return;
				}

				if (!isValidQtyRange(rule, fromQty, toQty)) {
					return;
				}

				rule.setFromQty(fromQty);
				rule.setToQty(toQty);
				rule.setPrice(price);
				if (!isEditMode) {
					pricingRulesModel.addRow(rule);
				}
				else {
					pricingRulesTable.repaint();
				}
				super.doCancel();
			}

		};

		String message = isEditMode ? Messages.getString("MenuItemModifierSpecForm.29") : Messages.getString("MenuItemModifierSpecForm.30"); //$NON-NLS-1$ //$NON-NLS-2$

		dialog.setTitle(message);
		dialog.setCaption(message);
		dialog.getContentPanel().add(pricingRuleEditPanel);
		dialog.pack();
		dialog.open();
	}

	/**
	 * Checks, in order: to not below from, both positive, to not above the max quantity field, and
	 * no overlap with another rule. Each failure shows its own error and moves focus to the
	 * offending dialog field.
	 */
	protected boolean isValidQtyRange(ModifierPricingRule modifierRule, int fromQty, int toQty) {
		if (toQty < fromQty) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.32")); //$NON-NLS-1$
			fromQtyField.requestFocus();
			fromQtyField.selectAll();
			return false;
		}

		if (fromQty <= 0) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.33")); //$NON-NLS-1$
			fromQtyField.requestFocus();
			fromQtyField.selectAll();
			return false;
		}

		if (toQty <= 0) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.33")); //$NON-NLS-1$
			toQtyField.requestFocus();
			toQtyField.selectAll();
			return false;
		}

		// The max is parsed from the live field text, so raising max quantity first allows larger
		// ranges.
		if (toQty > POSUtil.parseDouble(maxQuantityField.getText())) {
			showMaxQtyExceeded();
			toQtyField.requestFocus();
			toQtyField.selectAll();
			return false;
		}

		// Overlap check against every other rule. The rule being edited is skipped by identity, so
		// it can keep its own range. Only the new endpoints are tested against each existing
		// range, and each existing range is also tested for lying wholly inside the new one, so a
		// new 1..10 around an existing 3..5 is caught.
		if (pricingRulesModel.getRowCount() > 0) {
			List<ModifierPricingRule> rows = pricingRulesModel.getRows();
			for (ModifierPricingRule existingRule : rows) {
				// With an existing 3..5, a new 4..8 is rejected because 4 lies inside 3..5.
				if (existingRule == modifierRule)
					continue;
				IntegerRange r1 = new IntegerRange(existingRule.getFromQty(), existingRule.getToQty());
				if (r1.contains(fromQty) || r1.contains(toQty) || (fromQty <= existingRule.getFromQty() && toQty >= existingRule.getToQty())) {
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.35")); //$NON-NLS-1$
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * The view index is converted to a model index because the JXTable's displayed row order may
	 * differ from the model's.
	 */
	private ModifierPricingRule getSelectedPricingRule() {
		int selectionIndex = pricingRulesTable.getSelectedRow();
		if (selectionIndex == -1) {
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.36")); //$NON-NLS-1$
			return null;
		}

		return pricingRulesModel.getRow(pricingRulesTable.convertRowIndexToModel(selectionIndex));
	}

	public Collection getPricingRules() {
		return pricingRulesModel.getRows();
	}

	/**
	 * Returns one past the highest to-quantity, or 1 when the table is empty or that value would
	 * exceed max quantity. With rules 1..3 and 4..6 and a max of 10 this gives 7; with a 10..10
	 * rule and a max of 10, 11 exceeds the max, so it returns 1.
	 */
	private Integer nextFromQty() {
		if (pricingRulesModel.getRowCount() == 0) {
			return 1;
		}

		int maxValue = 1;
		List<ModifierPricingRule> rows = pricingRulesModel.getRows();
		for (ModifierPricingRule rule : rows) {
			if (rule.getToQty().intValue() > maxValue) {
				maxValue = rule.getToQty();
			}
		}

		if ((maxValue + 1) > POSUtil.parseDouble(maxQuantityField.getText())) {
			return 1;
		}

		return maxValue + 1;
	}

	private void showMaxQtyExceeded() {
		POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.31")); //$NON-NLS-1$

		maxQuantityField.requestFocus();
		maxQuantityField.selectAll();
	}

	/**
	 * Shows the group's rules, found either as the selected object or through a typed name in the
	 * list view's lower-case map, or an empty list. The spec's own rules replace them only when
	 * override is checked and the spec actually has rules.
	 */
	private void loadPricingRules() {
		List rules = null;
		ModifierGroup existingModifierGroup = null;
		Object selectedItem = groupComboBox.getSelectedItem();
		if (selectedItem instanceof ModifierGroup) {
			existingModifierGroup = (ModifierGroup) selectedItem;
		}
		else if (selectedItem instanceof String) {
			String modifierGroupName = ((String) selectedItem).trim();
			existingModifierGroup = specListView.getModifierGroupNameMap().get(modifierGroupName.toLowerCase());
		}
		rules = existingModifierGroup != null ? existingModifierGroup.getPriceRules() : new ArrayList();
		if (overrideGroupCheckBox.isSelected() && modifierSpec != null) {
			List specPriceRules = modifierSpec.getPriceRules();
			if (specPriceRules != null && !specPriceRules.isEmpty()) {
				rules = specPriceRules;
			}
		}
		pricingRulesModel.setRows(rules);

		setPricingRulesVisible(groupPricingCheckBox.isSelected());
	}

	/**
	 * Returns null for an empty grid. Selections still held as typed Strings are skipped, so only
	 * resolved modifiers are returned.
	 */
	public List<MenuModifier> getAllSelectedModifiers() {
		if (modifierLayoutPanel == null || modifierLayoutPanel.getComponentCount() == 0) {
			return null;
		}

		List<MenuModifier> allModifiers = new ArrayList<>();
		for (int i = 0; i < modifierLayoutPanel.getComponentCount(); i++) {
			Component component = modifierLayoutPanel.getComponent(i);
			if (component instanceof ModifierPanel) {
				ModifierPanel panel = (ModifierPanel) component;
				Object selectedItem = panel.getCombobox().getSelectedItem();
				if (!(selectedItem instanceof String)) {
					MenuModifier modifier = (MenuModifier) selectedItem;
					if (modifier != null) {
						allModifiers.add(modifier);
					}
				}
			}
		}
		return allModifiers;
	}

	public void updateModifierGroupPriceRuleProperties(ModifierGroup modifierGroup) {
		// Pizza modifier groups are left untouched; others get the table's rules plus the current
		// max quantity.
		if (modifierGroup.isPizzaModifierGroup())
			return;
		ModifierGroupUtil modifierGroupUtil = new ModifierGroupUtil();
		modifierGroupUtil.updatePricingRuleProperties(modifierGroup, getPricingRules(), maxQuantityField.getInteger());

	}

	public void updateModifierGroupPriceRuleProperties(MenuItemModifierSpec modifierSpec) {
		ModifierGroupUtil modifierGroupUtil = new ModifierGroupUtil();
		modifierGroupUtil.updatePricingRuleProperties(modifierSpec, getPricingRules(), maxQuantityField.getInteger());
	}

	public MenuItemModifierSpec getModifierSpec() {
		return modifierSpec;
	}

	public int getMinQuantity() {
		return minQuantityField.getInteger();
	}

	public int getMaxQuantity() {
		return maxQuantityField.getInteger();
	}

	public boolean getEnableGroupWisePricing() {
		return groupPricingCheckBox.isSelected();
	}

	public boolean getVisible() {
		return enableCheckBox.isSelected();
	}

	public boolean getJumpToNextGroup() {
		return jumpGroupCheckBox.isSelected();
	}

	public boolean getAutoShow() {
		return autoShowCheckBox.isSelected();
	}

	public String getInstruction() {
		String text = instructionArea.getText();
		if (text != null) {
			text = text.trim();
		}
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		return text;
	}

	public boolean isOverrideGroupSettings() {
		return overrideGroupCheckBox.isSelected();
	}

	public ModifierGroup getModifierGroup() {
		// Passing true copies the form's current values into a selected existing group as a side
		// effect.
		return getModifierGroup(Boolean.TRUE.booleanValue());
	}

	/**
	 * A typed String is checked (blank or over 60 characters throws PosException) and resolved
	 * through addNewItem. An existing group is returned, filled from the form first when save is
	 * true. Any other selection, including null, gives null.
	 */
	public ModifierGroup getModifierGroup(boolean save) {
		Object selectedItem = groupComboBox.getSelectedItem();
		if (selectedItem instanceof String) {
			String text = (String) selectedItem;
			if (StringUtils.isBlank(text)) {
				throw new PosException(Messages.getString("AttributeExplorer.10")); //$NON-NLS-1$
			}
			else if (text.length() > 60) {
				throw new PosException(Messages.getString("MenuItemModifierSpecForm2.8")); //$NON-NLS-1$
			}
			return addNewItem(text);
		}
		else if (selectedItem instanceof ModifierGroup) {
			ModifierGroup group = (ModifierGroup) selectedItem;
			if (save)
				saveToModifierGroup(group);

			return group;
		}
		return null;
	}

	/**
	 * Resolves a typed name to a group. The trimmed name is looked up in lower case; a match is
	 * selected and the editor shows the trimmed text. Otherwise the raw string is removed from the
	 * combo items, a new group named by the trimmed text (case kept) is filled from the form,
	 * added to the model, selected and registered with the list view. The form is then made fully
	 * editable with no override option.
	 */
	public ModifierGroup addNewItem(String text) {
		String nameLowerCase = text.trim();
		ModifierGroup newModifierGroup = specListView.getModifierGroupNameMap().get(nameLowerCase.toLowerCase());
		if (newModifierGroup != null) {
			groupComboBox.setSelectedItem(newModifierGroup);
			((JTextField) groupComboBox.getEditor().getEditorComponent()).setText(nameLowerCase);
			groupComboBox.revalidate();
			return newModifierGroup;
		}
		groupComboBox.removeItem(text);
		newModifierGroup = new ModifierGroup();
		newModifierGroup.setName(nameLowerCase);
		saveToModifierGroup(newModifierGroup);

		((ComboBoxModel) groupComboBox.getModel()).addElement(newModifierGroup);
		groupComboBox.setSelectedItem(newModifierGroup);
		specListView.addToModifierGroupName(text, newModifierGroup);
		overrideGroupCheckBox.setSelected(false);
		overrideGroupCheckBox.setVisible(false);
		setControlsEnabled(true);
		instructionArea.setVisible(true);

		setPricingRulesVisible(groupPricingCheckBox.isSelected());
		return newModifierGroup;
	}

	/**
	 * Copies every form value into the group. When group pricing is on, the rules go to the spec
	 * if override is checked and to the group otherwise.
	 */
	private void saveToModifierGroup(ModifierGroup newModifierGroup) {
		newModifierGroup.setModifiers(getAllSelectedModifiers());
		newModifierGroup.setInstruction(getInstruction());
		newModifierGroup.setMinQuantity(getMinQuantity());
		newModifierGroup.setMaxQuantity(getMaxQuantity());
		newModifierGroup.setJumpGroup(getJumpToNextGroup());
		newModifierGroup.setAutoShow(getAutoShow());
		newModifierGroup.setEnableGroupPricing(getEnableGroupWisePricing());
		newModifierGroup.setEnable(getVisible());
		if (groupPricingCheckBox.isSelected()) {
			if (overrideGroupCheckBox.isSelected()) {
				updateModifierGroupPriceRuleProperties(getModifierSpec());
			}
			else {
				updateModifierGroupPriceRuleProperties(newModifierGroup);
			}
		}
	}

	/**
	 * Checks, in order: a group is chosen, min and max quantities, each modifier panel, and at
	 * least one resolved modifier. Most failures throw PosException; false is returned only for an
	 * empty modifier grid. getModifierGroup() here also copies the form into an existing group.
	 */
	public boolean isValidForm() {
		if (getModifierGroup() == null) {
			throw new PosException(Messages.getString("MenuItemModifierSpecForm2.9")); //$NON-NLS-1$
		}
		checkValidMinQty();
		checkValidMaxQty();
		if (!isValidModifier())
			return false;
		List allSelectedModifiers = getAllSelectedModifiers();
		if (allSelectedModifiers == null || allSelectedModifiers.size() == 0) {
			throw new PosException(Messages.getString("MenuItemModifierSpecForm2.10")); //$NON-NLS-1$
		}
		return true;
	}

	/**
	 * Returns false for an empty grid and otherwise throws the first validation error found on any
	 * modifier panel. A panel with no selection whose editor has focus gets a synthetic action
	 * event, so its typed text is committed and validated before its result is read.
	 */
	public boolean isValidModifier() {
		if (modifierLayoutPanel == null || modifierLayoutPanel.getComponentCount() == 0) {
			return false;
		}

		for (int i = 0; i < modifierLayoutPanel.getComponentCount(); i++) {
			Component component = modifierLayoutPanel.getComponent(i);
			if (component instanceof ModifierPanel) {
				ModifierPanel modifierPanel = (ModifierPanel) component;
				ValidationCombobox comboBox = modifierPanel.getCombobox();
				if (comboBox.getSelectedItem() == null) {
					ComboBoxEditor editor = comboBox.getEditor();
					if (editor.getEditorComponent().hasFocus()) {
						comboBox.actionPerformed(new ActionEvent(editor, 0, "", EventQueue.getMostRecentEventTime(), 0));
					}
				}
				ValidationResultModel validationResultModel = modifierPanel.getComboBoxValidationComponant().getValidationResultModel();
				ValidationResult result = validationResultModel.getResult();
				if (!result.isEmpty()) {
					throw new PosException(result.getMessagesText());
				}
			}
		}
		return true;
	}

	public boolean checkValidMinQty() {
		// Eight characters caps the value at 99,999,999, which fits in an int.
		if (minQuantityField.getText().length() > 8) {
			minQuantityField.selectAll();
			minQuantityField.requestFocus();
			((JComponent) minQuantityField.getParent()).scrollRectToVisible(minQuantityField.getBounds());
			throw new PosException(Messages.getString("MenuItemModifierSpecForm2.11")); //$NON-NLS-1$
		}
		return true;
	}

	/**
	 * Rejects more than eight characters, a max of zero, and a min above the max. With min 3 and
	 * max 2, focus moves to the min field.
	 */
	public boolean checkValidMaxQty() {
		if (maxQuantityField.getText().length() > 8) {
			maxQuantityField.selectAll();
			maxQuantityField.requestFocus();
			((JComponent) maxQuantityField.getParent()).scrollRectToVisible(maxQuantityField.getBounds());
			throw new PosException(Messages.getString("MenuItemModifierSpecForm2.12")); //$NON-NLS-1$
		}
		if (maxQuantityField.getInteger() == 0) {
			maxQuantityField.selectAll();
			maxQuantityField.requestFocus();
			((JComponent) maxQuantityField.getParent()).scrollRectToVisible(maxQuantityField.getBounds());
			throw new PosException(Messages.getString("MenuItemModifierSpecForm2.13")); //$NON-NLS-1$
		}
		if (minQuantityField.getInteger() > maxQuantityField.getInteger()) {
			minQuantityField.selectAll();
			minQuantityField.requestFocus();
			((JComponent) minQuantityField.getParent()).scrollRectToVisible(minQuantityField.getBounds());
			throw new PosException(Messages.getString("MenuItemModifierSpecForm2.14")); //$NON-NLS-1$
		}
		return true;
	}

	/**
	 * Enables or disables the modifier panels, the add button, the quantity fields, the flags and,
	 * for non-pizza items, the pricing table and rule buttons. The instruction area and group
	 * combo are not affected.
	 */
	private void setControlsEnabled(boolean enable) {

		if (modifierLayoutPanel != null && modifierLayoutPanel.getComponentCount() > 0) {
			for (int i = 0; i < modifierLayoutPanel.getComponentCount(); i++) {
				if (modifierLayoutPanel.getComponent(i) instanceof ModifierPanel) {
					((ModifierPanel) modifierLayoutPanel.getComponent(i)).setEnabled(enable);
				}
				else if (modifierLayoutPanel.getComponent(i) instanceof JButton) {
					((JButton) modifierLayoutPanel.getComponent(i)).setEnabled(enable);
				}
			}
		}

		minQuantityField.setEnabled(enable);
		maxQuantityField.setEnabled(enable);
		enableCheckBox.setEnabled(enable);
		jumpGroupCheckBox.setEnabled(enable);
		autoShowCheckBox.setEnabled(enable);
		groupPricingCheckBox.setEnabled(enable);

		if (!menuItem.isPizzaType()) {
			pricingRulesTable.setEnabled(enable);
			addRuleButton.setEnabled(enable);
			editRuleButton.setEnabled(enable);
			deleteRuleButton.setEnabled(enable);
		}
	}

	/**
	 * Revalidates and repaints both this form and the list view, so size changes here reflow the
	 * whole list.
	 */
	@Override
	public void revalidateUi() {
		revalidate();
		repaint();
		specListView.revalidate();
		specListView.repaint();
	}

	public ValidationCombobox getCbMenuModifierGroup() {
		return groupComboBox;
	}

	public ComboBoxValidationComponant getComboBoxValidationComponant() {
		return groupValidationComponent;
	}

	/**
	 * Called from the combo's action listener. A typed String only clears the selection when
	 * blank; other text waits for popupMenuHide to validate it. A real selection clears the
	 * override box and loads the group.
	 */
	public void itemStateChanged(Object itemEvent) {
		Object item = itemEvent;
		if (item instanceof String) {
			String newItem = (String) item;
			if (StringUtils.isBlank(newItem)) {
				groupComboBox.setSelectedItem(null);
			}

			return;
		}
		try {
			overrideGroupCheckBox.setSelected(false);
			onGroupSelected();
		} catch (PosException ex) {
			throw ex;
		}
	}

	@Override
	public void popupMenuHide() {
		verifyModifierGroup(groupComboBox, null);
		verifyOtherForms(specListView.getSpecsViewContainer());
	}

	private void verifyOtherForms(TransparentPanel container) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component component = container.getComponent(i);
			if (component instanceof MenuItemModifierSpecificationForm) {
				MenuItemModifierSpecificationForm form = (MenuItemModifierSpecificationForm) component;
				ValidationCombobox cbMenuModifierGroup2 = form.getCbMenuModifierGroup();
				form.verifyModifierGroup(cbMenuModifierGroup2, cbMenuModifierGroup2.getSelectedItem());
			}
		}
	}
}
