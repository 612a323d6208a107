/*
 * A Swing editor for a price table and the single price rule that decides when its prices apply.
 * updateView loads the table, fills each condition combo with a placeholder followed by all stored
 * records, and selects the values of the rule found for the table's id. The combo and checkbox
 * listeners, and focus-loss or Enter on the text fields, compare the screen with the loaded table
 * and rule and make the save button blink on any difference. save validates through updateModel,
 * copies the screen into the rule, and stores the table, rule and selected items together through
 * PriceRuleDAO.
 */
package com.telvelix.ui.model;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.main.Application;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.Department;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceShift;
import com.telvelix.model.PriceTable;
import com.telvelix.model.PriceTableItem;
import com.telvelix.model.SalesArea;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PriceRuleDAO;
import com.telvelix.model.dao.PriceShiftDAO;
import com.telvelix.model.dao.PriceTableItemDAO;
import com.telvelix.model.dao.SalesAreaDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.model.util.InventoryUnitConvertionUtil;
import com.telvelix.model.util.MenuSearchCriteria;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosBlinkButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class PriceTableForm extends BeanEditor<PriceTable> implements MenuSearcher, FocusListener {

	/**
	 * Item list for the table; it is created inside buildLayout, so it stays null until then,
	 * which is why updateView checks it before use.
	 */
	private PriceTableItemSelectionView itemSelectionView;
	private FixedLengthTextField nameField = new FixedLengthTextField();
	private FixedLengthTextField descriptionField = new FixedLengthTextField();
	private IntegerTextField priorityField = new IntegerTextField();

	private JComboBox departmentBox = new JComboBox();
	private JComboBox salesAreaBox = new JComboBox();
	private JComboBox orderTypeBox = new JComboBox();
	private JComboBox customerGroupBox = new JComboBox();
	private JComboBox priceShiftBox = new JComboBox();
	private JCheckBox activeCheckBox = new JCheckBox(Messages.getString("ACTIVE")); //$NON-NLS-1$
	private JCheckBox customerMemberCheckBox = new JCheckBox("Customer is member");

	/**
	 * Blinks while the screen differs from the stored data. Only updateView turns it off, and a
	 * successful save through this button does too.
	 */
	protected PosBlinkButton btnSave = new PosBlinkButton(Messages.getString("ModelBrowser.2")); //$NON-NLS-1$

	/**
	 * Rule loaded for the current table, or null for a table without an id. The change checks
	 * compare against it, and save reuses it when no stored rule is found.
	 */
	private PriceRule priceRule;
	/**
	 * Stays false while updateView is filling the combos, so that selection events fired during
	 * loading do not make the save button blink.
	 */
	private boolean dataLoaded;

	public PriceTableForm() {
		buildLayout();
	}

	/**
	 * The bean is set before the layout is built because buildLayout hands it to the item view;
	 * the fields show it once they are built.
	 */
	public PriceTableForm(PriceTable priceTable) {
		setBean(priceTable, false);
		buildLayout();
		updateView();
	}

	public PriceTableForm(PriceTable priceTable, boolean readOnly) {
		this(priceTable);
		// Read-only mode only stops editing of the name and description fields; the combos and
		// checkboxes keep their enabled state.
		setEditable(!readOnly);
	}

	private void buildLayout() {
		setLayout(new BorderLayout(5, 5));
		setBorder(new EmptyBorder(10, 10, 0, 10));

		JPanel priceTableDetailsPanel = new JPanel();
		priceTableDetailsPanel.setLayout(new MigLayout("", "[][grow]", "[][]"));

		JPanel applyWhenOuterPanel = new JPanel();
		applyWhenOuterPanel.setLayout(new MigLayout("ins 0", "[][]", "[][]"));

		nameField.setLength(30);
		priceTableDetailsPanel.add(new JLabel(Messages.getString("NAME")), "right");
		priceTableDetailsPanel.add(nameField, "growx,wrap");
		
		descriptionField.setLength(255);
		priceTableDetailsPanel.add(new JLabel(Messages.getString("PriceTableForm.6")), "growx,aligny top");
		priceTableDetailsPanel.add(descriptionField, "growx,wrap");

		priceTableDetailsPanel.add(new JLabel(Messages.getString("PriceShiftExplorer.1")), "right"); //$NON-NLS-1$
		priceTableDetailsPanel.add(priorityField, "grow,wrap"); //$NON-NLS-1$

		priceTableDetailsPanel.add(activeCheckBox, "skip 1,wrap"); //$NON-NLS-1$

		// A failed save leaves the button blinking, and a successful one stops it, so unsaved
		// changes stay signalled.
		btnSave.addActionListener(e -> {
			btnSave.setBlinking(!save());
		});
		priceTableDetailsPanel.add(btnSave, "span 2,right, bottom,push, gapbottom 0"); //$NON-NLS-1$

		JButton createPriceShiftButton = new JButton("...");
		// Opens an editor for a new price shift and selects the result in the shift combo, without
		// saving the rule.
		createPriceShiftButton.addActionListener(e -> {
			addPriceShift();
		});

		JPanel pricesToApplyWhenPanel = new JPanel(new MigLayout("fillx"));

		TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Apply when"); //$NON-NLS-1$
		titledBorder.setTitleJustification(TitledBorder.LEFT);
		pricesToApplyWhenPanel.setBorder(titledBorder);

		pricesToApplyWhenPanel.add(new JLabel(Messages.getString("PriceRuleForm.13")), "right"); //$NON-NLS-1$
		pricesToApplyWhenPanel.add(departmentBox, " growx,spanx,pushx,wrap"); //$NON-NLS-1$

		pricesToApplyWhenPanel.add(new JLabel(Messages.getString("PriceRuleForm.15")), "right"); //$NON-NLS-1$
		pricesToApplyWhenPanel.add(salesAreaBox, "grow,wrap"); //$NON-NLS-1$

		pricesToApplyWhenPanel.add(new JLabel(Messages.getString("PriceRuleForm.17")), "right"); //$NON-NLS-1$
		pricesToApplyWhenPanel.add(orderTypeBox, "grow,wrap"); //$NON-NLS-1$

		pricesToApplyWhenPanel.add(new JLabel(Messages.getString("PriceRuleForm.19")), "right"); //$NON-NLS-1$
		pricesToApplyWhenPanel.add(customerGroupBox, "grow,wrap"); //$NON-NLS-1$

		pricesToApplyWhenPanel.add(new JLabel(Messages.getString("PriceRuleForm.21")), "right"); //$NON-NLS-1$
		pricesToApplyWhenPanel.add(priceShiftBox, "grow,split 2"); //$NON-NLS-1$
		pricesToApplyWhenPanel.add(createPriceShiftButton, "wrap"); //$NON-NLS-1$

		pricesToApplyWhenPanel.add(customerMemberCheckBox, "skip 1"); //$NON-NLS-1$

		applyWhenOuterPanel.add(priceTableDetailsPanel, "grow");
		applyWhenOuterPanel.add(pricesToApplyWhenPanel, "growx,spanx,pushx");
		add(applyWhenOuterPanel, BorderLayout.NORTH);

		// All five condition combos and both checkboxes share one listener, which rechecks every
		// field against the rule on each event.
		departmentBox.addActionListener(changeListener);
		salesAreaBox.addActionListener(changeListener);
		orderTypeBox.addActionListener(changeListener);
		customerGroupBox.addActionListener(changeListener);
		priceShiftBox.addActionListener(changeListener);
		// Text fields are checked when they lose focus and on Enter, not on every keystroke.
		nameField.addFocusListener(this);
		descriptionField.addFocusListener(this);
		priorityField.addFocusListener(this);

		nameField.addKeyListener(keyListener);
		descriptionField.addKeyListener(keyListener);

		priorityField.addKeyListener(keyListener);

		activeCheckBox.addActionListener(changeListener);
		customerMemberCheckBox.addActionListener(changeListener);

		itemSelectionView = new PriceTableItemSelectionView(this);
		loadItemSelection();
		itemSelectionView.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("PriceTableForm.0"), TitledBorder.LEFT, //$NON-NLS-1$
				TitledBorder.CENTER));
		add(itemSelectionView, BorderLayout.CENTER);
		// Fields start disabled, and only updateView enables them once a table with an id is
		// loaded.
		setFieldsEnable(false);
	}

	/**
	 * Each check can only turn blinking on. A field that matches the rule again does not turn it
	 * off, so one change keeps the button blinking until the next updateView or save.
	 */
	ActionListener changeListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (dataLoaded && priceRule != null) {
				if (isSelectionChanged(departmentBox, priceRule.getDepartment())) {
					btnSave.setBlinking(true);
				}
				if (isSelectionChanged(salesAreaBox, priceRule.getSalesArea())) {
					btnSave.setBlinking(true);
				}
				if (isSelectionChanged(orderTypeBox, priceRule.getOrderType())) {
					btnSave.setBlinking(true);
				}
				if (isSelectionChanged(customerGroupBox, priceRule.getCustomerGroup())) {
					btnSave.setBlinking(true);
				}
				if (isSelectionChanged(priceShiftBox, priceRule.getPriceShift())) {
					btnSave.setBlinking(true);
				}
				if (activeCheckBox.isSelected() != priceRule.isActive()) {
					btnSave.setBlinking(true);
				}
				// The rule keeps an unchecked "customer is member" flag as null, so null counts as
				// false here. Without this, a rule saved unchecked would compare as changed.
				boolean customerIsAMember = Boolean.FALSE;

				if (priceRule.isCustomerIsMember() == null) {
					customerIsAMember = Boolean.FALSE;

				}
				else {
					customerIsAMember = priceRule.isCustomerIsMember();
				}
				if (customerMemberCheckBox.isSelected() != customerIsAMember) {
					btnSave.setBlinking(true);
				}
			}
		}

		// A rule value of null is shown as the placeholder at index 0. For example, a rule with no
		// department and the box on index 0 counts as unchanged, while picking the entry at index
		// 3 counts as changed. With a non-null value, any selection that is not equal to it counts
		// as a change.
		private boolean isSelectionChanged(JComboBox comboBox, Object currentValue) {
			boolean changeValue = false;
			boolean selectionChanged = !Objects.equals(comboBox.getSelectedItem(), currentValue);
			if (currentValue != null) {
				if (selectionChanged) {
					changeValue = true;
				}
			}
			else if (comboBox.getSelectedIndex() != 0) {
				if (selectionChanged) {
					changeValue = true;
				}
			}
			return changeValue;
		}

	};

	private void loadItemSelection() {
		PriceTable priceTable = getBean();
		itemSelectionView.setPriceTable(priceTable);
	}

	/**
	 * If the dialog is cancelled the combo is left as it was. Any failure while opening or reading
	 * the editor is shown as an error dialog and not passed on.
	 */
	private void addPriceShift() {
		try {
			PriceShiftForm editor = new PriceShiftForm();
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), editor);
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			PriceShift priceShift = editor.getBean();

			priceShiftBox.addItem(priceShift);
			priceShiftBox.setSelectedItem(priceShift);

		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	@Override
	public boolean save() {
		try {
			// Validation failures show their own message and return false here, before any rule is
			// looked up or changed.
			if (!updateModel())
				return false;
			PriceTable priceTable = getBean();

			// The rule is fetched again from storage for a table with an id, so the saved rule
			// reflects stored data rather than an older copy. If none is stored, the rule already
			// held in the field is kept, and if there is still none a new one is made.
			if (StringUtils.isNotBlank(priceTable.getId())) {
				priceRule = PriceRuleDAO.getInstance().getPriceRulesByPriceTable(priceTable.getId());
			}
			if (priceRule == null) {
				priceRule = new PriceRule();
			}
			priceRule.setOutlet(DataProvider.get().getOutlet());
			priceRule.setActive(activeCheckBox.isSelected());
			boolean isCustomerIsMember = customerMemberCheckBox.isSelected();
			// The flag is stored as true or null, never false, to match how the change listener
			// and updateView read it.
			if (isCustomerIsMember) {
				priceRule.setCustomerIsMember(isCustomerIsMember);
			}
			else {
				priceRule.setCustomerIsMember(null);
			}

			// The placeholder string becomes null, which the change check and updateView treat as
			// "any" for that condition.
			priceRule.setDepartment((Department) nullIfPlaceholder(departmentBox.getSelectedItem()));
			priceRule.setSalesArea((SalesArea) nullIfPlaceholder(salesAreaBox.getSelectedItem()));
			priceRule.setCustomerGroup((CustomerGroup) nullIfPlaceholder(customerGroupBox.getSelectedItem()));
			priceRule.setPriceShift((PriceShift) nullIfPlaceholder(priceShiftBox.getSelectedItem()));
			priceRule.setOrderType((OrderType) nullIfPlaceholder(orderTypeBox.getSelectedItem()));
			priceRule.setPriority((priorityField.getInteger()));

			List<PriceTableItem> selectedMenuItemList = itemSelectionView.getSelectedMenuItemList();

			// Table, rule and selected items are written in one call. Duplicate, POS and
			// model-state exceptions are shown as error dialogs, and save then returns false.
			PriceRuleDAO.getInstance().saveOrUpdate(priceTable, priceRule, selectedMenuItemList);

			POSMessageDialog.showMessage(Messages.getString("BeanEditorDialog.0")); //$NON-NLS-1$
			return true;
		} catch (DuplicateDataException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
		return false;
	}

	@Override
	protected void updateView() {
		dataLoaded = false;

		PriceTable priceTable = getBean();
		nameField.setText(priceTable.getName());
		descriptionField.setText(priceTable.getDescription());
		// The combo models are rebuilt on every load, so records added elsewhere show up.
		// Replacing the models can fire the combo listeners, which dataLoaded blocks here.
		loadComboModels();

		// A table without an id gets defaults and no rule yet (save makes its own), and returns
		// early, so fields stay disabled and change tracking stays off.
		if (priceTable.getId() == null) {
			priceRule = null;
			activeCheckBox.setSelected(true);
			customerMemberCheckBox.setSelected(false);
			if (itemSelectionView != null) {
				itemSelectionView.initData();
			}
			return;
		}
		priceRule = PriceRuleDAO.getInstance().getPriceRulesByPriceTable(priceTable.getId());
		// With no stored rule the combos keep the state left by the new models and the priority
		// field keeps its text, yet the fields are still enabled below.
		if (priceRule != null) {
			String anyLiteral = Messages.getString("PriceRuleForm.28");
			departmentBox.setSelectedItem(priceRule.getDepartment() == null ? anyLiteral : priceRule.getDepartment());
			salesAreaBox.setSelectedItem(priceRule.getSalesArea() == null ? anyLiteral : priceRule.getSalesArea());
			orderTypeBox.setSelectedItem(priceRule.getOrderType() == null ? anyLiteral : priceRule.getOrderType());

			customerGroupBox.setSelectedItem(priceRule.getCustomerGroup() == null ? anyLiteral : priceRule.getCustomerGroup());

			priceShiftBox.setSelectedItem(priceRule.getPriceShift() == null ? anyLiteral : priceRule.getPriceShift());
			priorityField.setText(String.valueOf(priceRule.getPriority()));
			activeCheckBox.setSelected(priceRule.isActive());
			customerMemberCheckBox.setSelected(priceRule.isCustomerIsMember() == null ? false : priceRule.isCustomerIsMember());
		}
		loadItemSelection();
		setFieldsEnable(true);
		// Change tracking starts only after all fields show the stored values, and blinking is
		// then reset so loading itself never counts as an edit.
		dataLoaded = true;
		btnSave.setBlinking(false);
	}

	private void loadComboModels() {

		// loading department
		List modelList = DepartmentDAO.getInstance().findAll();
		departmentBox.setModel(createComboModel(modelList));

		modelList = SalesAreaDAO.getInstance().findAll();
		salesAreaBox.setModel(createComboModel(modelList));

		modelList = OrderTypeDAO.getInstance().findAll();
		orderTypeBox.setModel(createComboModel(modelList));

		modelList = CustomerGroupDAO.getInstance().findAll();
		customerGroupBox.setModel(createComboModel(modelList));

		modelList = PriceShiftDAO.getInstance().findAll();
		priceShiftBox.setModel(createComboModel(modelList));

	}

	/**
	 * Every combo gets the same placeholder at index 0, followed by the records in the order the
	 * DAO returns them. Index 0 is what isSelectionChanged and nullIfPlaceholder rely on.
	 */
	private ComboBoxModel createComboModel(List modelList) {
		List newModels = new ArrayList();
		newModels.add(Messages.getString("PriceRuleForm.1")); //$NON-NLS-1$
		newModels.addAll(modelList);

		return new ComboBoxModel(newModels);
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {

		PriceTable priceTable = getBean();
		String name = nameField.getText();
		// A blank name stops the save with a message. Otherwise the name is trimmed before the
		// duplicate check and before it is stored, so "  Happy  " is saved as "Happy".
		if (StringUtils.isBlank(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PriceTableForm.28"));
			return false;
		}
		name = name.trim();

		GenericDAO dao = GenericDAO.getInstance();
		// Failures from this check propagate out of updateModel to the caller; save catches the
		// exception types it lists.
		dao.checkIdOrNameExists(priceTable.getId(), name, PriceTable.class);

		// At least one condition is required. The nested checks stop at the first combo with a
		// real selection, and a checked "customer is member" box also counts. A rule with every
		// combo on the placeholder and the box unchecked is rejected with a message.
		boolean select = false;
		Department department = (Department) nullIfPlaceholder(departmentBox.getSelectedItem());
		if (department != null) {
			select = true;
		}
		else {
			SalesArea salesArea = (SalesArea) nullIfPlaceholder(salesAreaBox.getSelectedItem());
			if (salesArea != null) {
				select = true;
			}
			else {
				CustomerGroup customerGroup = (CustomerGroup) nullIfPlaceholder(customerGroupBox.getSelectedItem());
				if (customerGroup != null) {
					select = true;
				}
				else {
					PriceShift priceShift = (PriceShift) nullIfPlaceholder(priceShiftBox.getSelectedItem());
					if (priceShift != null) {
						select = true;
					}
					else {
						OrderType orderType = (OrderType) nullIfPlaceholder(orderTypeBox.getSelectedItem());
						if (orderType != null) {
							select = true;
						}
					}
				}
			}
		}
		if (customerMemberCheckBox.isSelected()) {
			select = true;
		}

		if (!select) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NewPriceRuleForm.3"));
			return false;
		}
		// The table is only changed after all checks pass, so a rejected save leaves the bean as
		// it was.
		priceTable.setName(name);
		priceTable.setDescription(descriptionField.getText());
		priceTable.setLastUpdateTime(new Date());
		priceTable.setLastUpdatedBy(Application.getCurrentUser().getId());
		priceTable.setOutletId(DataProvider.get().getCurrentOutletId());

		return true;
	}

	/**
	 * Any String is treated as the placeholder, since the combo models hold only their placeholder
	 * text and model objects.
	 */
	private Object nullIfPlaceholder(Object value) {
		if (value instanceof String) {
			return null;
		}
		return value;
	}

	@Override
	public String getDisplayText() {
		PriceTable pricetable = getBean();
		// A table without an id is treated as new, and gets a different title from one that is
		// already stored.
		if (pricetable.getId() == null) {
			return Messages.getString("PriceTableForm.30"); //$NON-NLS-1$
		}
		return Messages.getString("PriceTableForm.31"); //$NON-NLS-1$
	}

	public void setEditable(boolean b) {
		descriptionField.setEditable(b);
		nameField.setEditable(b);
	}

	/**
	 * Chosen menu items are turned into price table items and saved at once through
	 * PriceTableItemDAO, apart from save. They are then added after the rows already shown. A
	 * cancelled dialog changes nothing, and any failure is shown as an error dialog.
	 */
	@Override
	public void createNew() {
		try {
			PriceTable priceTable = getBean();
			MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(this);
			dialog.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			dialog.setShowVariantParent(true);
			dialog.setShowVariant(false);
			dialog.setShowComboItem(true);
			dialog.setIncludePizzaItem(true);
			dialog.setSize(PosUIManager.getSize(600, 515));
			dialog.open();

			if (dialog.isCanceled())
				return;

			List<MenuItem> selectedItemList = dialog.getSelectedItems();
			List<PriceTableItem> items = convertToPriceTableItem(selectedItemList);

			PriceTableItemSelectionView.PriceTableItemTableModel tableModel = itemSelectionView.getTableModel();

			PriceTableItemDAO.getInstance().saveOrUpdateItems(priceTable, items);

			List<PriceTableItem> rowData = new ArrayList<>();
			rowData.clear();
			rowData.addAll(tableModel.getRows());
			rowData.addAll(items);

			tableModel.setRows(rowData);

			tableModel.fireTableDataChanged();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Builds one row per sellable unit. For example, an item that allows unit selection and has
	 * three units, two of them InventoryUnits, gives two rows, while the non-inventory unit is
	 * skipped. An item that allows unit selection but has no units, and any other item, gives one
	 * row with the item's own unit, or no unit.
	 */
	public List<PriceTableItem> convertToPriceTableItem(List<MenuItem> items) {
		List<PriceTableItem> list = new ArrayList<>();
		for (MenuItem menuItem : items) {

			if (menuItem.isAllowUnitSelection() || menuItem.isAllowUnitWiseSelection()) {
				MenuItemDAO itemDAO = MenuItemDAO.getInstance();
				// Units are loaded before getUnits is read. For a variant the parent's units are
				// loaded as well.
				itemDAO.initializeUnits(menuItem);

				if (menuItem.isVariant() && menuItem.getParentMenuItem() != null) {
					itemDAO.initializeUnits(menuItem.getParentMenuItem());
				}

				List<IUnit> units = menuItem.getUnits();

				if (units != null && units.size() > 0) {
					for (IUnit unit : units) {

						if (!(unit instanceof InventoryUnit)) {
							continue;
						}
						list.add(createPriceTableItem(menuItem, (InventoryUnit) unit));
					}
					// Skips the single-row fallback below once the unit rows have been added, so
					// an item is never listed both per unit and with its default unit.
					continue;
				}
			}
			list.add(createPriceTableItem(menuItem, menuItem.getUnit() == null ? null : menuItem.getUnit()));
		}

		return list;
	}

	/**
	 * The regular price is the item's variant price converted from the item's own unit to the
	 * given unit. Items with unit selection go through the item's own destination-unit pricing,
	 * and the others through InventoryUnitConvertionUtil.
	 */
	private PriceTableItem createPriceTableItem(MenuItem menuItem, InventoryUnit unit) {
		PriceTableItem item = new PriceTableItem();
		item.setMenuItem(menuItem);
		item.setMenuItemId(menuItem.getId());
		item.setItemName(menuItem.getName());
		item.setItemBarcode(menuItem.getBarcode());
		if (unit != null) {
			item.setUnitId(unit.getId());
			item.setUnitType(unit.getUnitType());
		}

		Double regularPrice = menuItem.getVariantPrice();
		double calculatePrice;
		if (menuItem.isAllowUnitSelection() || menuItem.isAllowUnitWiseSelection()) {
			calculatePrice = menuItem.getDestinationUnitPrice(menuItem, unit, regularPrice, menuItem.getUnitQuantity(menuItem.getUnit(), unit));
		}
		else {
			calculatePrice = InventoryUnitConvertionUtil.calculatePrice(regularPrice, menuItem.getUnit(), unit, menuItem);
		}

		item.setRegularPrice(calculatePrice);
		// A variant starts with its own price as the table price, and every other item starts with
		// the converted regular price.
		item.setPrice(menuItem.isVariant() ? menuItem.getPrice() : calculatePrice);
		return item;
	}

	@Override
	public boolean delete() {
		try {
			boolean confirm = itemSelectionView.delete();
			if (!confirm)
				return false;

			return true;
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void cancel() {
		// Reloads the screen from the bean and the stored rule, throwing away unsaved edits and
		// resetting the blinking.
		updateView();
	}

	/**
	 * Puts every combo on the localized "any" text and both checkboxes to unchecked, then detaches
	 * the item view from any table. It does not change the bean or the held rule.
	 */
	@Override
	public void clearFields() {
		String anyLiteral = Messages.getString("PriceRuleForm.28");
		departmentBox.setSelectedItem(anyLiteral);
		salesAreaBox.setSelectedItem(anyLiteral);
		orderTypeBox.setSelectedItem(anyLiteral);
		customerGroupBox.setSelectedItem(anyLiteral);

		priceShiftBox.setSelectedItem(anyLiteral);
		activeCheckBox.setSelected(false);
		customerMemberCheckBox.setSelected(false);

		nameField.setText(""); //$NON-NLS-1$
		descriptionField.setText(""); //$NON-NLS-1$
		itemSelectionView.setPriceTable(null);
	}

	@Override
	public void search(MenuItemSelectionView.MenuItemTableModel tableModel, MenuSearchCriteria criteria) {
		criteria.setShowVariant(false);
		criteria.setIncludeVariantParent(true);
		MenuItemDAO.getInstance().loadMenuItems(getBean(), tableModel, criteria);
	}

	/**
	 * Marks the save button when the name, description or priority text differs from the loaded
	 * table or rule. The priority is only compared when a rule is held.
	 */
	public void chkTextFiledValueUpatedOrNot() {
		PriceTable existingPriceTable = getBean();

		if (existingPriceTable != null) {

			if (!Objects.equals(nameField.getText(), existingPriceTable.getName())) {

				btnSave.setBlinking(true);

			}
			if (!Objects.equals(descriptionField.getText(), existingPriceTable.getDescription())) {
				btnSave.setBlinking(true);
			}
		}
		if (priceRule != null && !Objects.equals(priorityField.getText(), priceRule.getPriority().toString())) {
			btnSave.setBlinking(true);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		chkTextFiledValueUpatedOrNot();
	}

	KeyAdapter keyListener = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent event) {

			// Only Enter triggers the check. Other keys wait until focus is lost.
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.VK_ENTER) {
				chkTextFiledValueUpatedOrNot();
			}
		}
	};

}
