/*
 * Edits a price table together with the single price rule that decides when it applies, and the
 * menu items it prices. The top panel holds the name, description and active flag, and five
 * condition combos (department, sales area, order type, customer group, price shift) plus a member
 * checkbox. The center holds a PriceTableItemSelectionView bound to the same bean. updateView
 * fills the combos and restores the stored rule, updateModel validates and copies the fields into
 * the bean, and save then writes table, rule and item list in one DAO call. createNew adds items,
 * and those items are written to the database right away rather than waiting for save.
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
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class PriceTableForm extends BeanEditor<PriceTable> implements MenuSearcher {

	/**
	 * Created in initComponents, so it is null while anything runs before that.
	 */
	private PriceTableItemSelectionView itemSelectionView;
	private FixedLengthTextField nameField = new FixedLengthTextField();

	private FixedLengthTextField descriptionField = new FixedLengthTextField();
	private JComboBox departmentCombo = new JComboBox();
	private JComboBox salesAreaCombo = new JComboBox();
	private JComboBox orderTypeCombo = new JComboBox();
	private JComboBox customerGroupCombo = new JComboBox();
	private JComboBox priceShiftCombo = new JComboBox();
	private JCheckBox activeCheckBox = new JCheckBox(Messages.getString("ACTIVE"));
	private JCheckBox customerMemberCheckBox = new JCheckBox("Customer is member");

	/**
	 * Last rule loaded in updateView or save for the current table's id, or a new rule when none
	 * exists; save overwrites it on every call.
	 */
	private PriceRule priceRule;

	public PriceTableForm() {
		initComponents();
	}

	/**
	 * setBean runs before initComponents here, so any view update it triggers sees a null
	 * itemSelectionView; updateView guards against that.
	 */
	public PriceTableForm(PriceTable bean) {
		setBean(bean);
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel addItemPanel = new JPanel();
		addItemPanel.setLayout(new MigLayout("", "[][grow]", "[][]"));

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("ins 0", "[][]", "[][]"));

		nameField.setLength(30);
		addItemPanel.add(new JLabel(Messages.getString("NAME")));
		addItemPanel.add(nameField, "growx,wrap");

		descriptionField.setLength(255);
		addItemPanel.add(new JLabel(Messages.getString("PriceTableForm.6")), "growx,aligny top");
		addItemPanel.add(descriptionField, "growx,wrap");
		addItemPanel.add(activeCheckBox, "skip 1,wrap");

		// Lets the user create a price shift inline without leaving this form.
		JButton btnNewButton = new JButton("...");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createPriceShift();
			}
		});

		JPanel applyRulePanel = new JPanel(new MigLayout("fillx"));
		TitledBorder createTitledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Apply when");
		createTitledBorder.setTitleJustification(TitledBorder.LEFT);
		applyRulePanel.setBorder(createTitledBorder);
		applyRulePanel.add(new JLabel(Messages.getString("PriceRuleForm.13")), "right");
		applyRulePanel.add(departmentCombo, " growx,spanx,pushx,wrap");
		applyRulePanel.add(new JLabel(Messages.getString("PriceRuleForm.15")), "right");
		applyRulePanel.add(salesAreaCombo, "grow,wrap");
		applyRulePanel.add(new JLabel(Messages.getString("PriceRuleForm.17")), "right");
		applyRulePanel.add(orderTypeCombo, "grow,wrap");
		applyRulePanel.add(new JLabel(Messages.getString("PriceRuleForm.19")), "right");
		applyRulePanel.add(customerGroupCombo, "grow,wrap");
		applyRulePanel.add(new JLabel(Messages.getString("PriceRuleForm.21")), "right");
		applyRulePanel.add(priceShiftCombo, "grow,split 2");
		applyRulePanel.add(btnNewButton, "wrap");
		applyRulePanel.add(customerMemberCheckBox, "skip 1");

		topPanel.add(addItemPanel, "grow");
		topPanel.add(applyRulePanel, "growx,spanx,pushx");
		add(topPanel, BorderLayout.NORTH);

		itemSelectionView = new PriceTableItemSelectionView(this);
		// Binds the item view to the current bean, which may still be null when the no-argument
		// constructor was used.
		syncItemViewWithBean();

		itemSelectionView.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("PriceTableForm.0"), TitledBorder.LEFT, TitledBorder.TOP));

		add(itemSelectionView, BorderLayout.CENTER);

		// setFieldsEnable is called with false here and with true only at the end of updateView
		// for a table that already has an id.
		setFieldsEnable(false);
	}

	private void syncItemViewWithBean() {
		PriceTable bean = getBean();
		itemSelectionView.setPriceTable(bean);
	}

	/**
	 * Opens a PriceShiftForm in a modal editor dialog; on confirm, the form's bean is appended to
	 * the combo and selected so the rule picks it up on the next save. Cancel leaves the combo
	 * untouched, and any exception is shown as an error dialog.
	 */
	private void createPriceShift() {
		try {
			PriceShiftForm priceShiftForm = new PriceShiftForm();
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), priceShiftForm);
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}

			PriceShift beanObject = priceShiftForm.getBean();
			priceShiftCombo.addItem(beanObject);
			priceShiftCombo.setSelectedItem(beanObject);

		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Runs updateModel first, so no rule is built from an invalid form. It then reuses the stored
	 * rule for a table that has an id, or creates a new one. It copies the checkbox and combo
	 * values into the rule and passes table, rule and the item view's selected menu items to one
	 * saveOrUpdate call. Errors from the listed exception types are shown to the user, and the
	 * method returns false.
	 */
	@Override
	public boolean save() {
		try {
			if (!updateModel())
				return false;

			final PriceTable priceTable = getBean();
			
			if (StringUtils.isNotBlank(priceTable.getId())) {
				priceRule = PriceRuleDAO.getInstance().getPriceRulesByPriceTable(priceTable.getId());
			}
			else {
				priceRule = null;
			}

			if (priceRule == null) {
				priceRule = new PriceRule();
			}
			
			priceRule.setOutlet(DataProvider.get().getOutlet());
			
			priceRule.setActive(activeCheckBox.isSelected());
			
			// The member flag is stored as true or null, never false, so an unchecked box means
			// the condition is absent rather than "must not be a member".
			boolean customerIsMember = customerMemberCheckBox.isSelected();
			if (customerIsMember) {
				priceRule.setCustomerIsMember(customerIsMember);
			}
			else {
				priceRule.setCustomerIsMember(null);
			}
			
			// Any placeholder string in a combo becomes null on the rule, meaning that condition
			// is not used.
			priceRule.setDepartment((Department) nullIfPlaceholder(departmentCombo.getSelectedItem()));
			priceRule.setSalesArea((SalesArea) nullIfPlaceholder(salesAreaCombo.getSelectedItem()));
			priceRule.setCustomerGroup((CustomerGroup) nullIfPlaceholder(customerGroupCombo.getSelectedItem()));
			priceRule.setPriceShift((PriceShift) nullIfPlaceholder(priceShiftCombo.getSelectedItem()));
			priceRule.setOrderType((OrderType) nullIfPlaceholder(orderTypeCombo.getSelectedItem()));

			List<MenuItem> menuItems = itemSelectionView.getSelectedMenuItemList();

			PriceRuleDAO.getInstance().saveOrUpdate(priceTable,priceRule,menuItems);

			POSMessageDialog.showMessage(Messages.getString("BeanEditorDialog.0"));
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
		PriceTable priceTable = getBean();
		nameField.setText(priceTable.getName());
		descriptionField.setText(priceTable.getDescription());
		
		loadComboModels();
		
		// A table without an id gets defaults: active on, member off, and a fresh item list. It
		// returns before the rule lookup, so the fields are not enabled here.
		if (priceTable.getId() == null) {

			activeCheckBox.setSelected(true);
			customerMemberCheckBox.setSelected(false);

			if (itemSelectionView != null) {
				itemSelectionView.initData();
			}
			return;
		}

		priceRule = PriceRuleDAO.getInstance().getPriceRulesByPriceTable(priceTable.getId());

		// A stored condition that is null is shown by selecting the placeholder string; otherwise
		// the entity itself is selected in its combo.
		if (priceRule != null) {
			final String placeHolder = Messages.getString("PriceRuleForm.28");
			departmentCombo.setSelectedItem(priceRule.getDepartment() == null ? placeHolder : priceRule.getDepartment());
			salesAreaCombo.setSelectedItem(priceRule.getSalesArea() == null ? placeHolder : priceRule.getSalesArea());
			orderTypeCombo.setSelectedItem(priceRule.getOrderType() == null ? placeHolder : priceRule.getOrderType());
			customerGroupCombo.setSelectedItem(priceRule.getCustomerGroup() == null ? placeHolder : priceRule.getCustomerGroup());
			priceShiftCombo.setSelectedItem(priceRule.getPriceShift() == null ? placeHolder : priceRule.getPriceShift());

			activeCheckBox.setSelected(priceRule.isActive());
			// A null member flag displays as unchecked, matching how save stores an unchecked box.
			customerMemberCheckBox.setSelected(priceRule.isCustomerIsMember() == null ? false : priceRule.isCustomerIsMember());
		}
		syncItemViewWithBean();
		setFieldsEnable(true);
	}
	
	private void loadComboModels() {
		departmentCombo.setModel(createComboBoxModel(DepartmentDAO.getInstance().findAll()));
		salesAreaCombo.setModel(createComboBoxModel(SalesAreaDAO.getInstance().findAll()));
		orderTypeCombo.setModel(createComboBoxModel(OrderTypeDAO.getInstance().findAll()));
		customerGroupCombo.setModel(createComboBoxModel(CustomerGroupDAO.getInstance().findAll()));
		priceShiftCombo.setModel(createComboBoxModel(PriceShiftDAO.getInstance().findAll()));
	}

	/**
	 * Puts a placeholder string in front of the DAO results. For example, three departments give a
	 * model of four entries with the string at index 0, which nullIfPlaceholder later maps back to
	 * null.
	 */
	private ComboBoxModel createComboBoxModel(List itemList) {
		List comboItemsList = new ArrayList<>();
		comboItemsList.add(Messages.getString("PriceRuleForm.1"));
		comboItemsList.addAll(itemList);
		return new ComboBoxModel(comboItemsList);
	}
	
	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		PriceTable priceTable = getBean();
		String text = nameField.getText();
		
		if (StringUtils.isBlank(text)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PriceTableForm.28"));
			return false;
		}
		
		text = text.trim();

		GenericDAO.getInstance().checkIdOrNameExists(priceTable.getId(), text, PriceTable.class);
		
		boolean rule = false;

		if ((Department) nullIfPlaceholder(departmentCombo.getSelectedItem()) != null || (SalesArea) nullIfPlaceholder(salesAreaCombo.getSelectedItem()) != null) {

			rule = true;

		}
		else if ((CustomerGroup) nullIfPlaceholder(customerGroupCombo.getSelectedItem()) != null) {
			rule = true;
		}
		else if ((PriceShift) nullIfPlaceholder(priceShiftCombo.getSelectedItem()) != null) {
			rule = true;
		}
		else if ((OrderType) nullIfPlaceholder(orderTypeCombo.getSelectedItem()) != null) {
			rule = true;
		}
		else if (customerMemberCheckBox.isSelected()) {
			rule = true;
		}

		if (!rule) {

			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NewPriceRuleForm.3"));

			return false;
		}
		

		priceTable.setName(text);
		priceTable.setDescription(descriptionField.getText());
		priceTable.setLastUpdateTime(new Date());
		priceTable.setLastUpdatedBy(Application.getCurrentUser().getId());
		priceTable.setOutletId(DataProvider.get().getCurrentOutletId());
		
		return true;
	}

	/**
	 * Combos hold entities plus a placeholder string, so any String selection means "nothing
	 * chosen".
	 */
	private Object nullIfPlaceholder(Object selectedItem) {
		if (selectedItem instanceof String) {
			return null;
		}
		return selectedItem;
	}

	@Override
	public String getDisplayText() {
		// A table without an id is treated as new, giving a different title than when editing.
		if (getBean().getId() == null) {
			return Messages.getString("PriceTableForm.30");
		}
		return Messages.getString("PriceTableForm.31");
	}

	public void setEditable(boolean b) {
		descriptionField.setEditable(b);
		nameField.setEditable(b);
	}

	@Override
	public void createNew() {
		try {
			PriceTable selectedTable = getBean();

			MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(this);
			dialog.setSelectionMode(1);
			dialog.setShowVariantParent(true);
			dialog.setShowVariant(false);
			dialog.setShowComboItem(true);
			dialog.setIncludePizzaItem(true);
			dialog.setSize(PosUIManager.getSize(600, 515));
			dialog.open();
			
			if (dialog.isCanceled()) {
				return;
			}

			List<PriceTableItem> tableItems = convertToPriceTableItem(dialog.getSelectedItems());
			PriceTableItemSelectionView.PriceTableItemTableModel tableModel = itemSelectionView.getTableModel();

			PriceTableItemDAO.getInstance().saveOrUpdateItems(selectedTable, tableItems);

			List<PriceTableItem> items = new ArrayList<PriceTableItem>();
			items.clear();
			items.addAll(tableModel.getRows());
			items.addAll(tableItems);
			tableModel.setRows(items);
			tableModel.fireTableDataChanged();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
	

	/**
	 * Converts the selected menu items to price table items. An item that
	 * allows unit selection gets one price table item per inventory unit;
	 * any other item gets one price table item for its own unit.
	 * 
	 * @param selectedItems
	 * @return price table items
	 */
	public List<PriceTableItem> convertToPriceTableItem(List<MenuItem> selectedItems) {
		List<PriceTableItem> priceTableItems = new ArrayList<PriceTableItem>();

		for (MenuItem item : selectedItems) {

			// Items that allow unit selection get their units, and a variant's parent units,
			// loaded first, because item.getUnits is read right after.
			if (item.isAllowUnitSelection() || item.isAllowUnitWiseSelection()) {
				MenuItemDAO.getInstance().initializeUnits(item);
				// init parent units
				if (item.isVariant() && item.getParentMenuItem() != null) {
					MenuItemDAO.getInstance().initializeUnits(item.getParentMenuItem());
				}
				List<IUnit> units = item.getUnits();

				// one price table item per inventory unit
				if (units != null && units.size() > 0) {

					for (IUnit unit : units) {
						if (unit instanceof InventoryUnit == false)
							continue;

						priceTableItems.add(createPriceTableItem(item, (InventoryUnit) unit));
					}

					continue;
				}
			}

			priceTableItems.add(createPriceTableItem(item, item.getUnit() == null ? null : item.getUnit()));
		}
		return priceTableItems;
	}

	/**
	 * Copies the item's id, name and barcode and stores the unit by its code, or null when there
	 * is no unit.
	 */
	private PriceTableItem createPriceTableItem(MenuItem item, InventoryUnit unit) {
		PriceTableItem priceTableItem;

		priceTableItem = new PriceTableItem();
		priceTableItem.setMenuItem(item);
		priceTableItem.setMenuItemId(item.getId());
		priceTableItem.setItemName(item.getName());
		priceTableItem.setItemBarcode(item.getBarcode());
		priceTableItem.setUnit(unit == null ? null : unit.getCode());

		Double basePrice = item.getVariantPrice();

		double price = 0D;
		// Unit-selectable items take the variant price converted to the target unit, using the
		// quantity of the target unit measured in the item's own unit. Other items go through
		// InventoryUnitConvertionUtil.
		if (item.isAllowUnitSelection() || item.isAllowUnitWiseSelection())
			price = item.getDestinationUnitPrice(item, unit, basePrice, item.getUnitQuantity(item.getUnit(), unit));
		else
			price = InventoryUnitConvertionUtil.calculatePrice(basePrice, item.getUnit(),unit,item);

		priceTableItem.setRegularPrice(price);
		// Variants keep their own price as the editable price, while the regular price is always
		// the converted base price.
		priceTableItem.setPrice(item.isVariant()?item.getPrice():price);
		return priceTableItem;
	}

	@Override
	public boolean delete() {
		try {
			if (!itemSelectionView.delete()) {
				return false;
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
			return false;
		}
		return true;
	}

	@Override
	public void cancel() {
		updateView();
	}

	@Override
	public void clearFields() {

		final String placeHolder = Messages.getString("PriceRuleForm.28");

		departmentCombo.setSelectedItem(placeHolder);
		salesAreaCombo.setSelectedItem(placeHolder);
		orderTypeCombo.setSelectedItem(placeHolder);
		customerGroupCombo.setSelectedItem(placeHolder);
		priceShiftCombo.setSelectedItem(placeHolder);

		activeCheckBox.setSelected(false);
		customerMemberCheckBox.setSelected(false);

		nameField.setText("");
		descriptionField.setText("");

		// Detaches the item view from any table so that old rows do not remain after clearing.
		itemSelectionView.setPriceTable(null);

	}

	@Override
	public void search(MenuItemSelectionView.MenuItemTableModel tableModel, MenuSearchCriteria searchCriteria) {
		searchCriteria.setShowVariant(false);
		searchCriteria.setIncludeVariantParent(true);
		MenuItemDAO.getInstance().loadMenuItems(getBean(), tableModel, searchCriteria);
	}
}
