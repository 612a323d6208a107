/*
 * Swing editor that attaches a modifier group to a menu item as a MenuItemModifierSpec, either
 * inheriting the group's settings or using custom quantities, flags and (for non-pizza items)
 * quantity-range pricing rules. The constructor builds the widgets, loads the groups that match
 * the item type and selects the spec's group and settings mode with listeners detached. After
 * that, every change of group or settings mode goes through actionPerformed to updateView, which
 * refills the fields from the group or from the spec and locks or unlocks them. save runs
 * updateModel, which validates the fields and writes them, the pricing rules (as a JSON array) and
 * copied modifier pages back into the bean. Rule edits, whether typed in the table or entered in
 * the rule dialog, are checked by isValidQtyRange.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosSmallButton;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jidesoft.range.IntegerRange;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;

/**
 * Acts as its own ActionListener for the group combo box and both settings radio buttons, so any
 * of those events rebuilds the view.
 */
public class MenuItemModifierSpecForm extends BeanEditor implements ActionListener
{
	private JLabel minQuantityLabel;
	private JLabel maxQuantityLabel;
	private JLabel sortOrderLabel;
	private IntegerTextField sortOrderField = new IntegerTextField();
	private FixedLengthTextField nameField = new FixedLengthTextField(60);
	private JTextArea instructionArea = new FixedLengthTextArea(220);
	private IntegerTextField maxQuantityField = new IntegerTextField();
	private IntegerTextField minQuantityField = new IntegerTextField();
	private JCheckBox enableCheckBox;
	private JComboBox modifierGroupComboBox;
	private JCheckBox autoShowCheckBox;
	private JCheckBox jumpGroupCheckBox;
	private PosSmallButton autoBuildButton;
	/**
	 * Set only by the auto-build button after a successful save; callers read it through
	 * isAutoBuildSelected once the dialog closes.
	 */
	private boolean autoBuildSelected;
	/**
	 * Its pizza flag decides which groups are offered and whether the pricing-rule table, model
	 * and buttons are created at all; for pizza items those fields stay null, so every use of them
	 * is guarded by isPizzaType.
	 */
	private MenuItem menuItem;
	/**
	 * The same object is passed to setBean in the constructor, so writes through this field and
	 * through getBean reach one spec unless getBean has had to create a new one.
	 */
	private MenuItemModifierSpec modifierSpec;
	/**
	 * When true the group combo box is disabled and isDuplicateGroup accepts the spec's current
	 * group name.
	 */
	private boolean editing;
	private JPanel pricingRulesPanel;
	private JXTable pricingRulesTable;
	private BeanTableModel<ModifierPricingRule> pricingRulesModel;
	private JCheckBox enableGroupPricingCheckBox;
	/**
	 * Single panel, with the three fields below, reused as the content of every add or edit rule
	 * dialog.
	 */
	private JPanel pricingRuleEditPanel;
	private IntegerTextField fromQtyField;
	private IntegerTextField toQtyField;
	private DoubleTextField priceField;
	private JRadioButton useGroupSettingsRadio;
	private JRadioButton useCustomSettingsRadio;
	private JButton addRuleButton;
	private JButton editRuleButton;
	private JButton deleteRuleButton;

	/**
	 * Order matters: initComponents must run first because the following calls use the radios and
	 * combo box it creates, and loadSpec must follow loadModifierGroups so the spec's group is
	 * already in the combo model when it is selected.
	 */
	public MenuItemModifierSpecForm(MenuItemModifierSpec modifierSpec, MenuItem menuItem, boolean editing)
	{
		this.menuItem = menuItem;
		this.modifierSpec = modifierSpec;
		this.editing = editing;
		initComponents();
		bindRadioListeners();
		loadModifierGroups();
		loadSpec(modifierSpec);
		setBean(modifierSpec);
	}

	/**
	 * These listeners are registered once here; loadSpec removes and re-adds them, so each radio
	 * ends with exactly one registration of this form.
	 */
	private void bindRadioListeners()
	{
		useGroupSettingsRadio.addActionListener(this);
		useCustomSettingsRadio.addActionListener(this);
	}

	/**
	 * Pizza items are offered only pizza modifier groups and other items only normal groups, as
	 * returned by the DAO.
	 */
	@SuppressWarnings("unchecked")
	private void loadModifierGroups()
	{
		List<ModifierGroup> list = null;
		if (menuItem.isPizzaType()) {
			list = ModifierGroupDAO.getInstance().findPizzaModifierGroups();
		}
		else {
			list = ModifierGroupDAO.getInstance().findNormalModifierGroups();
		}
		ComboBoxModel modifierGroupModel = new ComboBoxModel(list);
		modifierGroupComboBox.setModel(modifierGroupModel);
	}

	/**
	 * Builds the top panel (group choice and instruction), the settings panel on the west and, for
	 * non-pizza items only, the pricing-rule panel in the centre.
	 */
	private void initComponents()
	{
		setLayout(new BorderLayout());

		JPanel formPanel = new JPanel();
		formPanel.setLayout(new MigLayout("fillx,inset 5 0 0 0", "[][grow]", ""));

		ButtonGroup radioButtonGroup = new ButtonGroup();
		useGroupSettingsRadio = new JRadioButton(Messages.getString("MenuItemModifierSpecForm.5")); //$NON-NLS-1$
		useCustomSettingsRadio = new JRadioButton(Messages.getString("MenuItemModifierSpecForm.7")); //$NON-NLS-1$
		// Group settings is the default mode until loadSpec applies the spec's own flag.
		useGroupSettingsRadio.setSelected(true);
		radioButtonGroup.add(useGroupSettingsRadio);
		radioButtonGroup.add(useCustomSettingsRadio);

		minQuantityLabel = new JLabel(Messages.getString("MenuItemModifierGroupForm.6")); //$NON-NLS-1$
		maxQuantityLabel = new JLabel(Messages.getString("MenuItemModifierGroupForm.7")); //$NON-NLS-1$
		sortOrderLabel = new JLabel(Messages.getString("MenuItemModifierSpecForm.0")); //$NON-NLS-1$

		enableCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.1")); //$NON-NLS-1$
		autoShowCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.2")); //$NON-NLS-1$
		jumpGroupCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.3")); //$NON-NLS-1$
		enableGroupPricingCheckBox = new JCheckBox(Messages.getString("MenuItemModifierSpecForm.4")); //$NON-NLS-1$

		modifierGroupComboBox = new JComboBox();
		// An existing spec cannot switch to another group; only new specs may choose one.
		modifierGroupComboBox.setEnabled(!editing);

		nameField.setColumns(20);
		minQuantityField.setColumns(10);
		maxQuantityField.setColumns(10);

		sortOrderField.setColumns(10);
		instructionArea.setLineWrap(true);
		instructionArea.setRows(4);

		// Min and max start at 1, which satisfies updateModel's rule that max is at least 1 and
		// min is at most max.
		minQuantityField.setText("1"); //$NON-NLS-1$
		maxQuantityField.setText("1"); //$NON-NLS-1$
		enableCheckBox.setSelected(true);

		autoBuildButton = new PosSmallButton(Messages.getString("MenuItemModifierSpecForm.6")); //$NON-NLS-1$
		// The spec must pass validation and be saved before the auto-build flag is set and the
		// editor dialog is closed; a failed save leaves the dialog open and the flag false.
		autoBuildButton.addActionListener(e -> {
			if (!save()) {
				return;
			}
			autoBuildSelected = true;
			editorDialog.disposeWithNotCancelled();
		});

		// The "..." button creates a new modifier group and adds it to the combo box.
		JButton textButton = new JButton("..."); //$NON-NLS-1$
		textButton.addActionListener(e -> openModifierGroupForm());

		modifierGroupComboBox.addActionListener(this);

		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		JPanel topPanel = new JPanel(new MigLayout("fillx,inset 0", "[]22px[grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$

		topPanel.add(new JLabel(Messages.getString("MenuItemModifierSpecForm.8"))); //$NON-NLS-1$
		topPanel.add(modifierGroupComboBox, "grow");

		topPanel.add(new JLabel(Messages.getString("MenuItemModifierSpecForm.10")), "newline,aligny top"); //$NON-NLS-1$ //$NON-NLS-2$
		JScrollPane jscrollPane = new JScrollPane(instructionArea);
		topPanel.add(jscrollPane, "grow");

		formPanel.add(useGroupSettingsRadio, "span 2,newline");
		formPanel.add(useCustomSettingsRadio, "span 2,newline");

		formPanel.add(minQuantityLabel, "newline");
		formPanel.add(minQuantityField);

		formPanel.add(maxQuantityLabel, "newline");
		formPanel.add(maxQuantityField);

		formPanel.add(sortOrderLabel, "newline"); //$NON-NLS-1$
		formPanel.add(sortOrderField);

		formPanel.add(jumpGroupCheckBox, "skip 1,newline");
		formPanel.add(autoShowCheckBox, "skip 1,newline");
		// The group-pricing checkbox is shown only where the pricing-rule panel exists, although
		// the checkbox object is always created and still read by loadGroup and updateModel.
		if (!menuItem.isPizzaType()) {
			formPanel.add(enableGroupPricingCheckBox, "skip 1,newline");
		}
		formPanel.add(enableCheckBox, "skip 1,newline");

		add(topPanel, "North");

		if (!menuItem.isPizzaType()) {
			add(createPricingRulesPanel());
			createPricingRuleEditPanel();
		}

		add(formPanel, "West");
	}

	/**
	 * Fills the fields from the chosen group for group-settings mode and copies the group's
	 * modifier pages into the spec; a null group leaves the form unchanged, and any exception is
	 * shown in an error dialog.
	 */
	private void loadGroup(ModifierGroup modifierGroup)
	{
		try {
			if (modifierGroup == null) {
				return;
			}

			// The group is initialized through the DAO before its quantities, rules and pages are
			// read.
			ModifierGroupDAO.getInstance().initialize(modifierGroup);

			minQuantityField.setText(String.valueOf(modifierGroup.getMinQuantity()));
			Integer maxQuantity = modifierGroup.getMaxQuantity();
			// A stored max of 0 is shown as 1, so re-saving the group's settings passes the
			// max-at-least-1 check in updateModel.
			maxQuantityField.setText(String.valueOf(maxQuantity == 0 ? 1 : maxQuantity));
			sortOrderField.setText(String.valueOf(modifierGroup.getSortOrder()));
			enableCheckBox.setSelected(modifierGroup.isEnable());
			jumpGroupCheckBox.setSelected(modifierGroup.isJumpGroup());
			autoShowCheckBox.setSelected(modifierGroup.isAutoShow());
			enableGroupPricingCheckBox.setSelected(modifierGroup.isEnableGroupPricing());

			// A group without rules yields an empty list, so the table is cleared rather than
			// keeping the previous group's rows.
			List<ModifierPricingRule> pricingRules = modifierGroup.getPriceRules();
			if (pricingRules == null) {
				pricingRules = new ArrayList<>();
			}
			if (!menuItem.isPizzaType()) {
				pricingRulesModel.setRows(pricingRules);
				setPricingRulesVisible(enableGroupPricingCheckBox.isSelected());
			}

			// A spec with no id has its pages cleared so it receives a fresh copy of the group's
			// pages. A saved spec keeps its pages and skips any group page whose group id equals
			// this group's id, so those are not copied again.
			boolean isSameModifierGroup = false;
			if (modifierSpec.getId() == null) {
				if (modifierSpec.getModifierPages() != null)
					modifierSpec.getModifierPages().clear();
			}
			else
				isSameModifierGroup = true;

			Set<MenuItemModifierPage> modifierPages = modifierGroup.getModifierPages();
			if (modifierPages != null) {
				for (MenuItemModifierPage modifierPage : modifierPages) {
					if (isSameModifierGroup && modifierPage.getModifierGroupId().equals(modifierGroup.getId())) {
						continue;
					}

					// Each copied page is a deep clone detached from the group id and linked
					// through the spec-group id, so edits to the spec's pages do not touch the
					// group's own pages.
					MenuItemModifierPage menuItemModifierPage = modifierPage.deepClone();
					menuItemModifierPage.setModifierGroupId(null);
					menuItemModifierPage.setModifierSpecModifierGroupId(modifierGroup.getId());
					modifierSpec.addTomodifierPages(menuItemModifierPage);
				}
			}
		} catch (Exception ex) {
			BOMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	/**
	 * Creates the rules table with a model that validates each cell edit before storing it, a
	 * table that starts editing on selection, and add, edit and delete buttons.
	 */
	private JPanel createPricingRulesPanel()
	{
		// Toggling group pricing only shows or hides the rules panel; existing rules stay in the
		// model.
		enableGroupPricingCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				setPricingRulesVisible(enableGroupPricingCheckBox.isSelected());
			}
		});

		pricingRulesModel = new BeanTableModel<>(ModifierPricingRule.class) {
			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				// Column 2 is the price, shown through NumberUtil formatting instead of the raw
				// double.
				if (columnIndex == 2) {
					ModifierPricingRule modifierPrice = pricingRulesModel.getRow(rowIndex);
					return NumberUtil.formatNumber(modifierPrice.getPrice());
				}
				return super.getValueAt(rowIndex, columnIndex);
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex)
			{
				// A cleared cell is treated as 0.0 before any column-specific parsing.
				if (aValue == null) {
					aValue = 0.0;
				}
				// A new from value is checked against the selected row's current to value. The row
				// comes from the table selection converted to a model index, and a rejected value
				// is not stored; the selection is restored on the same row instead.
				if (columnIndex == 0) {
					int selectedIndex = pricingRulesTable.getSelectedRow();
					if (selectedIndex == -1) {
						return;
					}
					int modelIndex = pricingRulesTable.convertRowIndexToModel(selectedIndex);
					ModifierPricingRule rule = pricingRulesModel.getRow(modelIndex);

					if (!isValidQtyRange(rule, POSUtil.parseInteger(aValue.toString()), rule.getToQty())) {
						pricingRulesTable.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
						return;
					}
					aValue = POSUtil.parseInteger(aValue.toString());
				}
				else if (columnIndex == 1) {
					int selectedIndex = pricingRulesTable.getSelectedRow();
					if (selectedIndex == -1) {
						return;
					}
					int modelIndex = pricingRulesTable.convertRowIndexToModel(selectedIndex);
					ModifierPricingRule rule = pricingRulesModel.getRow(modelIndex);

					if (!isValidQtyRange(rule, rule.getFromQty(), POSUtil.parseInteger(aValue.toString()))) {
						pricingRulesTable.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
						return;
					}
					aValue = POSUtil.parseInteger(aValue.toString());
				}

				else if (columnIndex == 2) {
					Double amount = POSUtil.parseDouble(aValue.toString());
					if (amount < 0) {
						POSMessageDialog.showError(Messages.getString("NegativePriceNotAllowed"));
						return;
					}
					aValue = amount;
				}
				super.setValueAt(aValue, rowIndex, columnIndex);
			}
		};

		pricingRulesModel.addColumn(POSConstants.FROM, "fromQty", BeanTableModel.EditMode.EDITABLE);
		pricingRulesModel.addColumn(POSConstants.TO, "toQty", BeanTableModel.EditMode.EDITABLE);
		pricingRulesModel.addColumn(POSConstants.PRICE, "price", BeanTableModel.EditMode.EDITABLE, 4, BeanTableModel.DataType.MONEY);
		// Every selection change starts editing the cell and selects its text, so typing replaces
		// the value. The cast relies on the DefaultCellEditor wrapping a text field that is
		// installed on all three columns below.
		pricingRulesTable = new JXTable(pricingRulesModel) {

			@Override
			public void changeSelection(int row, int column, boolean toggle, boolean extend)
			{
				super.changeSelection(row, column, toggle, extend);
				editCellAt(row, column);
				JTextField cellEditor = (JTextField) ((DefaultCellEditor) getCellEditor(row, column)).getComponent();
				cellEditor.requestFocus();
				cellEditor.selectAll();
			}

		};

		// Right-aligned numeric editors, integer for the quantity columns and double for the
		// price.
		IntegerTextField textField = new IntegerTextField();
		IntegerTextField textField2 = new IntegerTextField();
		DoubleTextField textField3 = new DoubleTextField();

		textField.setHorizontalAlignment(SwingConstants.RIGHT);
		textField2.setHorizontalAlignment(SwingConstants.RIGHT);
		textField3.setHorizontalAlignment(SwingConstants.RIGHT);

		pricingRulesTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(textField));
		pricingRulesTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(textField2));
		pricingRulesTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(textField3));

		pricingRulesPanel = new JPanel(new MigLayout("fill,ins 0 5 0 0", "[grow]", "[grow][]"));
		JScrollPane scrollPane = new JScrollPane(pricingRulesTable);
		scrollPane.setBorder(BorderFactory.createTitledBorder(null, Messages.getString("ModifierGroupForm.0"), TitledBorder.CENTER, TitledBorder.TOP)); //$NON-NLS-1$

		addRuleButton = new JButton(Messages.getString("MenuItemForm.9")); //$NON-NLS-1$ 
		editRuleButton = new JButton(POSConstants.EDIT);
		deleteRuleButton = new JButton(POSConstants.DELETE);
		deleteRuleButton.setFocusable(true);

		addRuleButton.addActionListener(e -> {
			onAddRule();
		});

		editRuleButton.addActionListener(e -> {
			onEditRule();
		});

		deleteRuleButton.addActionListener(e -> {
			onDeleteRule();
		});

		pricingRulesPanel.add(scrollPane, "grow,span");
		pricingRulesPanel.add(addRuleButton, "newline,split 3,right");
		pricingRulesPanel.add(editRuleButton);
		pricingRulesPanel.add(deleteRuleButton);
		return pricingRulesPanel;
	}

	/**
	 * No-op for pizza items, whose rules panel is never created.
	 */
	private void setPricingRulesVisible(boolean selected)
	{
		if (menuItem.isPizzaType()) {
			return;
		}
		pricingRulesPanel.setVisible(selected);
	}

	/**
	 * Built once and added to each rule dialog's content panel by showRuleDialog.
	 */
	private void createPricingRuleEditPanel()
	{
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

	private void onAddRule()
	{
		ModifierPricingRule rule = new ModifierPricingRule();
		showRuleDialog(rule, false);
	}

	/**
	 * Shows nothing when no row is selected, because getSelectedRule has already shown a message.
	 */
	private void onEditRule()
	{
		ModifierPricingRule rule = getSelectedRule();
		if (rule == null) {
			return;
		}
		showRuleDialog(rule, true);
	}

	/**
	 * Deletion is ignored while a cell is being edited, so the row under edit cannot be removed
	 * mid-edit.
	 */
	private void onDeleteRule()
	{
		if (pricingRulesTable.isEditing()) {
			return;
		}
		ModifierPricingRule selectedObject = getSelectedRule();
		if (selectedObject == null) {
			return;
		}
		pricingRulesModel.removeRow(selectedObject);
	}

	/**
	 * For a new rule the fields are prefilled with the next free from quantity, a to quantity
	 * equal to the current max quantity and a price of 0. Example: with a rule 1..2 and max 5, the
	 * dialog opens with 3 to 5 at price 0.
	 */
	private void showRuleDialog(ModifierPricingRule rule, boolean edit)
	{
		if (!edit) {
			rule.setFromQty(getNextFromQty());
			rule.setToQty(POSUtil.parseInteger(maxQuantityField.getText()));
			rule.setPrice(getDefaultPrice());
		}

		fromQtyField.setText(String.valueOf(rule.getFromQty()));
		toQtyField.setText(String.valueOf(rule.getToQty()));
		priceField.setText(NumberUtil.formatAmount(rule.getPrice()));

		fromQtyField.requestFocus();
		fromQtyField.selectAll();

		OkCancelOptionDialog dialog = new OkCancelOptionDialog() {
			@Override
			public void doOk()
			{
				// Values are written into the rule only after both checks pass, so cancelling or a
				// failed check leaves an edited rule unchanged.
				double price = priceField.getDoubleOrZero();
				int fromQty = fromQtyField.getInteger();
				int toQty = toQtyField.getInteger();

				if (price < 0) {
					POSMessageDialog.showError(Messages.getString("NegativePriceNotAllowed"));
					return;
				}

				if (!isValidQtyRange(rule, fromQty, toQty)) {
					return;
				}

				rule.setFromQty(fromQty);
				rule.setToQty(toQty);
				rule.setPrice(price);
				// A new rule is added to the model; an edited rule is already in it, so a repaint
				// is enough to show the changes.
				if (!edit) {
					pricingRulesModel.addRow(rule);
				}
				else {
					pricingRulesTable.repaint();
				}
				super.doCancel();
			}
		};
		String title = edit ? Messages.getString("MenuItemModifierSpecForm.29") : Messages.getString("MenuItemModifierSpecForm.30"); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setTitle(title);
		dialog.setCaption(title);
		dialog.getContentPanel().add(pricingRuleEditPanel);
		dialog.pack();
		dialog.open();
	}

	private void showMaxQtyError()
	{
		POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.31")); //$NON-NLS-1$
		maxQuantityField.requestFocus();
		maxQuantityField.selectAll();
	}

	private Double getDefaultPrice()
	{
		return 0.0;
	}

	/**
	 * Starts after the highest to quantity among existing rules, or at 1 when the table is empty
	 * or that value would exceed the max quantity field. Example: rules 1..2 and 3..4 with max 10
	 * give 5; with max 4 they give 1.
	 */
	private Integer getNextFromQty()
	{
		if (pricingRulesModel.getRowCount() == 0) {
			return 1;
		}

		int maxToQty = 1;
		for (ModifierPricingRule rule : pricingRulesModel.getRows()) {
			if (rule.getToQty() > maxToQty) {
				maxToQty = rule.getToQty();
			}
		}

		if (maxToQty + 1 > POSUtil.parseDouble(maxQuantityField.getText())) {
			return 1;
		}

		return maxToQty + 1;
	}

	/**
	 * Checks the rule in this order: to not below from, both above zero, to not above the max
	 * quantity field, and no overlap with another rule. The first failure shows its own error and
	 * returns false, so callers only stop. Example: max 5 with 2..6 fails the max check.
	 */
	protected boolean isValidQtyRange(ModifierPricingRule rule, int fromQty, int toQty)
	{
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
		// The max field is parsed as a double here, so a blank or non-numeric field is compared
		// using whatever value POSUtil.parseDouble returns for it.
		if (toQty > POSUtil.parseDouble(maxQuantityField.getText())) {
			showMaxQtyError();
			toQtyField.requestFocus();
			toQtyField.selectAll();
			return false;
		}

		if (pricingRulesModel.getRowCount() > 0) {
			for (ModifierPricingRule r : pricingRulesModel.getRows()) {
				// The rule being edited is skipped by identity, so changing a rule's own range
				// does not count as overlapping itself.
				if (r == rule) {
					continue;
				}
				// Overlap tests whether either new end lies inside an existing range, or the new
				// range encloses it. Example: existing 2..3 and new 1..5 share quantities and 1..5
				// encloses 2..3, so it is rejected.
				IntegerRange range = new IntegerRange(r.getFromQty(), r.getToQty());
				if (range.contains(fromQty) || range.contains(toQty) || (fromQty <= r.getFromQty() && toQty >= r.getToQty())) {
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.35")); //$NON-NLS-1$
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * The view row is converted to a model index so the right rule is returned even when the table
	 * is sorted; with no selection a message is shown and null returned.
	 */
	private ModifierPricingRule getSelectedRule()
	{
		int selectedIndex = pricingRulesTable.getSelectedRow();
		if (selectedIndex == -1) {
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("MenuItemModifierSpecForm.36")); //$NON-NLS-1$
			return null;
		}
		int modelIndex = pricingRulesTable.convertRowIndexToModel(selectedIndex);
		return pricingRulesModel.getRow(modelIndex);
	}

	/**
	 * Opens a blank ModifierGroupForm. When the dialog is not cancelled, the resulting group is
	 * appended to the combo model and selected, which fires this form's listener and reloads the
	 * view for that group.
	 */
	@SuppressWarnings("unchecked")
	private void openModifierGroupForm()
	{
		try {
			ModifierGroup modifierGroup = new ModifierGroup();

			ModifierGroupForm form = new ModifierGroupForm(modifierGroup);
			BeanEditorDialog dialog = new BeanEditorDialog(form);
			dialog.openWithScale(800, 720);

			if (dialog.isCanceled()) {
				return;
			}

			ComboBoxModel modifierGroupModel = (ComboBoxModel) modifierGroupComboBox.getModel();
			modifierGroup = form.getBean();
			modifierGroupModel.addElement(modifierGroup);
			modifierGroupComboBox.setSelectedItem(modifierGroup);
		} catch (Exception e) {
			BOMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	public PosButton getAutoBuildButton()
	{
		return autoBuildButton;
	}

	@Override
	public boolean save()
	{
		return updateModel();
	}

	/**
	 * Group mode reloads everything from the selected group; custom mode loads from the spec,
	 * falling back to the group for a new spec. Afterwards every setting field is editable only in
	 * custom mode.
	 */
	@Override
	protected void updateView()
	{
		if (getBean() == null) {
			return;
		}
		ModifierGroup modifierGroup = (ModifierGroup) modifierGroupComboBox.getSelectedItem();
		if (useGroupSettingsRadio.isSelected()) {
			loadGroup(modifierGroup);
		}
		else {
			loadSpecFromGroup(modifierSpec, modifierGroup);
		}

		boolean selected = useGroupSettingsRadio.isSelected();
		minQuantityField.setEditable(!selected);
		maxQuantityField.setEditable(!selected);
		sortOrderField.setEditable(!selected);
		jumpGroupCheckBox.setEnabled(!selected);
		autoShowCheckBox.setEnabled(!selected);
		enableGroupPricingCheckBox.setEnabled(!selected);
		enableCheckBox.setEnabled(!selected);
		// The pricing-rule controls and the auto-build button are touched only for non-pizza
		// items, where they exist; auto-build is visible only in custom mode.
		if (!menuItem.isPizzaType()) {
			setPricingRulesVisible(enableGroupPricingCheckBox.isSelected());
			pricingRulesTable.setEditable(!selected);
			addRuleButton.setEnabled(!selected);
			editRuleButton.setEnabled(!selected);
			deleteRuleButton.setEnabled(!selected);
			autoBuildButton.setVisible(!selected);
		}
	}

	/**
	 * Validates in this order: a group is chosen, it is not already on the item, neither quantity
	 * is negative, max is at least 1, and min does not exceed max. Example: min 3 and max 2 fail
	 * the last check. Only after all checks pass are values written into the bean.
	 */
	@Override
	protected boolean updateModel()
	{
		MenuItemModifierSpec beanModel = getBean();

		ModifierGroup modifierGroup = (ModifierGroup) modifierGroupComboBox.getSelectedItem();
		if (modifierGroup == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.24")); //$NON-NLS-1$
			return false;
		}

		if (isDuplicateGroup(modifierGroup)) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("MenuItemModifierSpecForm.17")); //$NON-NLS-1$

			return false;
		}
		int maxQuantity = maxQuantityField.getInteger();
		int minQuantity = minQuantityField.getInteger();
		if (maxQuantity < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NegativeValueNotAllowed")); //$NON-NLS-1$
			maxQuantityField.requestFocus();
			return false;
		}
		if (minQuantity < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NegativeValueNotAllowed")); //$NON-NLS-1$
			minQuantityField.requestFocus();
			return false;
		}
		if (maxQuantity < 1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemModifierSpecForm.111")); //$NON-NLS-1$
			return false;
		}

		if (minQuantity > maxQuantity) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ComboGroupItemSelectionDialog.15"));
			return false;
		}
		if (!menuItem.isPizzaType()) {

			List<ModifierPricingRule> pricingRules = pricingRulesModel.getRows();
			// With no rules the priceRules property is removed; otherwise savePriceRules may still
			// reject the save.
			if (pricingRules == null || pricingRules.isEmpty()) {
				beanModel.removeProperty("priceRules");
			}
			else {
				if (!savePriceRules(beanModel, pricingRules)) {
					return false;
				}
			}
		}

		beanModel.setModifierGroup(modifierGroup);
		// The spec's name always follows the chosen group's name.
		beanModel.setName(modifierGroup.getName());
		beanModel.setMinQuantity(minQuantity);
		beanModel.setMaxQuantity(maxQuantity);
		beanModel.setSortOrder(sortOrderField.getInteger());
		beanModel.setEnable(enableCheckBox.isSelected());
		beanModel.setInstruction(instructionArea.getText());
		beanModel.setJumpGroup(jumpGroupCheckBox.isSelected());
		beanModel.setAutoShow(autoShowCheckBox.isSelected());
		beanModel.addProperty("enableGroupPricing", String.valueOf(enableGroupPricingCheckBox.isSelected()));

		if (!useGroupSettingsRadio.isSelected()) {
			POSMessageDialog.showMessage(Messages.getString("MenuItemModifierSpecForm.9"));
		}
		else {
			// In group mode the spec's pages are replaced by fresh clones of the group's pages,
			// linked through the spec-group id. This happens only when the spec's page set is not
			// null, and any exception aborts the save.
			try {
				if (beanModel.getModifierPages() != null) {
					beanModel.getModifierPages().clear();

					Set<MenuItemModifierPage> modifierPages = modifierGroup.getModifierPages();
					for (MenuItemModifierPage modifierPage : modifierPages) {
						MenuItemModifierPage menuItemModifierPage = modifierPage.deepClone();
						menuItemModifierPage.setModifierGroupId(null);
						menuItemModifierPage.setModifierSpecModifierGroupId(modifierGroup.getId());
						beanModel.addTomodifierPages(menuItemModifierPage);
					}
				}
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
				return false;
			}
		}

		beanModel.setUseModifierGroupSettings(useGroupSettingsRadio.isSelected());

		return true;
	}

	/**
	 * Serializes every rule as an object with fromQty, toQty and price. With group pricing on, a
	 * rule whose to quantity exceeds max quantity stops the save before the array is stored, so
	 * the bean keeps its previous rules. Example: max 4 and rule 3..6 are rejected.
	 */
	private boolean savePriceRules(MenuItemModifierSpec beanModel, List<ModifierPricingRule> pricingRules)
	{
		JsonArray priceRulesArray = new JsonArray();
		for (ModifierPricingRule rule : pricingRules) {
			JsonObject ruleObj = new JsonObject();
			ruleObj.addProperty("fromQty", rule.getFromQty());
			ruleObj.addProperty("toQty", rule.getToQty());
			ruleObj.addProperty("price", rule.getPrice());

			if (enableGroupPricingCheckBox.isSelected()) {
				if (maxQuantityField.getInteger() < rule.getToQty()) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ModifierGroupForm.4")); //$NON-NLS-1$
					maxQuantityField.requestFocus();
					maxQuantityField.selectAll();
					return false;
				}
			}

			priceRulesArray.add(ruleObj);
		}
		beanModel.addJsonArray("priceRules", priceRulesArray);
		return true;
	}

	/**
	 * Groups are compared by name. When editing, the spec's own group name is allowed; otherwise
	 * any spec already on the menu item with the same group name counts as a duplicate.
	 */
	private boolean isDuplicateGroup(ModifierGroup modifierGroup)
	{
		if (editing && modifierGroup.getName().equals(modifierSpec.getModifierGroup().getName())) {
			return false;
		}
		List<MenuItemModifierSpec> groups = menuItem.getMenuItemModiferSpecs();
		if (groups == null || groups.isEmpty()) {
			return false;
		}

		for (MenuItemModifierSpec spec : groups) {
			if (spec.getModifierGroup().getName().equals(modifierGroup.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The title is chosen by whether the bean has an id, which separates a new spec from a saved
	 * one.
	 */
	@Override
	public String getDisplayText()
	{
		if (getBean().getId() == null) {
			return Messages.getString("MenuItemModifierSpecForm.18"); //$NON-NLS-1$
		}

		return Messages.getString("MenuItemModifierSpecForm.19"); //$NON-NLS-1$
	}

	/**
	 * Never returns null: a missing bean is replaced by a new empty spec that is also registered
	 * as the form's bean.
	 */
	@Override
	public MenuItemModifierSpec getBean()
	{
		MenuItemModifierSpec bean = (MenuItemModifierSpec) super.getBean();
		if (bean == null) {
			bean = new MenuItemModifierSpec();
			setBean(bean);
		}

		return bean;
	}

	/**
	 * Preferred dialog size of 600 by 500.
	 */
	public Dimension getDefaultSize()
	{
		return new Dimension(600, 500);
	}

	public boolean isAutoBuildSelected()
	{
		return autoBuildSelected;
	}

	/**
	 * Custom-mode loader. A spec with a blank id is first attached to the group and given the
	 * group's properties, group-pricing flag and rules; a saved spec keeps its own values. The
	 * fields are then filled from the spec. Any exception is reported in an error dialog.
	 */
	private void loadSpecFromGroup(MenuItemModifierSpec modifierSpec, ModifierGroup modifierGroup)
	{
		try {
			if (modifierGroup == null) {
				return;
			}
			List<ModifierPricingRule> pricingRules = null;
			if (StringUtils.isBlank(modifierSpec.getId())) {
				modifierSpec.setModifierGroup(modifierGroup);
				modifierSpec.copyModifierGroupProperties();
				enableGroupPricingCheckBox.setSelected(modifierGroup.isEnableGroupPricing());
				pricingRules = modifierGroup.getPriceRules();
			}
			else {
				enableGroupPricingCheckBox.setSelected(modifierSpec.isEnableGroupPricing());
				pricingRules = modifierSpec.getPriceRules();
			}
			this.modifierSpec.setUseModifierGroupSettings(useGroupSettingsRadio.isSelected());
			minQuantityField.setText(String.valueOf(modifierSpec.getMinQuantity()));
			Integer maxQuantity = modifierSpec.getMaxQuantity();
			// As in loadGroup, a stored max of 0 is shown as 1.
			maxQuantityField.setText(String.valueOf(maxQuantity == 0 ? 1 : maxQuantity));
			sortOrderField.setText(String.valueOf(modifierSpec.getSortOrder()));
			enableCheckBox.setSelected(modifierSpec.isEnable());
			jumpGroupCheckBox.setSelected(modifierSpec.isJumpGroup());
			autoShowCheckBox.setSelected(modifierSpec.isAutoShow());

			if (pricingRules == null) {
				pricingRules = new ArrayList<>();
			}
			if (!menuItem.isPizzaType()) {
				pricingRulesModel.setRows(pricingRules);
				setPricingRulesVisible(enableGroupPricingCheckBox.isSelected());
			}

			// A new spec's pages are cleared, so the branch below always copies the group's pages
			// for it; a saved spec with pages keeps them.
			if (modifierSpec.getId() == null) {
				if (modifierSpec.getModifierPages() != null)
					modifierSpec.getModifierPages().clear();
			}
			Set<MenuItemModifierPage> modifierPages = modifierSpec.getModifierPages();
			if (modifierPages != null && !modifierPages.isEmpty()) {
				for (MenuItemModifierPage modifierPage : modifierPages) {
					modifierSpec.addTomodifierPages(modifierPage);
				}
			}
			else {
				// The group is initialized before its pages are cloned and linked to the spec the
				// same way loadGroup does.
				ModifierGroupDAO.getInstance().initialize(modifierGroup);
				for (MenuItemModifierPage modifierPage : modifierGroup.getModifierPages()) {
					MenuItemModifierPage menuItemModifierPage = modifierPage.deepClone();
					menuItemModifierPage.setModifierGroupId(null);
					menuItemModifierPage.setModifierSpecModifierGroupId(modifierGroup.getId());
					modifierSpec.addTomodifierPages(menuItemModifierPage);
				}
			}

		} catch (Exception ex) {
			BOMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	/**
	 * Listeners are detached while the spec's group and mode are selected, so these selections do
	 * not trigger updateView during construction; the finally block re-attaches them even if
	 * selection throws.
	 */
	private void loadSpec(MenuItemModifierSpec modifierSpec)
	{
		try {
			modifierGroupComboBox.removeActionListener(this);
			useGroupSettingsRadio.removeActionListener(this);
			useCustomSettingsRadio.removeActionListener(this);
			modifierGroupComboBox.setSelectedItem(modifierSpec.getModifierGroup());
			if (modifierSpec.isUseModifierGroupSettings())
				useGroupSettingsRadio.setSelected(true);
			else
				useCustomSettingsRadio.setSelected(true);

		} finally {
			modifierGroupComboBox.addActionListener(this);
			useGroupSettingsRadio.addActionListener(this);
			useCustomSettingsRadio.addActionListener(this);
		}
	}

	/**
	 * Every combo-box and radio-button event rebuilds the whole view from the current group and
	 * mode.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		updateView();
	}

}
