/*
 * Provides a Swing editor for a recipe that belongs to a menu item, covering code, name, yield and
 * portion units, batch or non-batch choice, cooking minutes, an ingredient table, labor cost, an
 * adjustment and a read-only total cost. The bean passed to setBean is shown through updateView
 * and written back by updateModel, which save runs before handing the recipe to RecepieDAO. The
 * menuItem field is the shared state: it fills both unit combos through loadUnits, must be set
 * before a recipe can be copied or saved, and cannot itself be added as an ingredient.
 * stateChanged recomputes the total whenever the table reports a change, a key is released in the
 * adjustment field, or rows are added, removed or loaded.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CopyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Implements ChangeListener so the form can register itself with the item table and receive its
 * value changes.
 */
public class RecipeEntryForm extends BeanEditor<Recepie> implements ChangeListener {

	/**
	 * Its rows are the single source both for the cost total and for the item list written into
	 * the recipe on save.
	 */
	private RecipeItemTable itemTable;

	private JButton addButton = new JButton(InvMessages.getString("IVREF.0")); //$NON-NLS-1$
	private JButton deleteButton = new JButton(InvMessages.getString("IVREF.1")); //$NON-NLS-1$
	private DoubleTextField costField;
	private FixedLengthTextField nameField = new FixedLengthTextField();
	private FixedLengthTextField codeField = new FixedLengthTextField();
	private DoubleTextField portionField = new DoubleTextField(6);
	private DoubleTextField cookingMinutesField = new DoubleTextField(4);
	private DoubleTextField yieldField = new DoubleTextField(6);
	private JTextArea descriptionArea = new JTextArea(4, 4);
	private JRadioButton batchRadio = new JRadioButton(InvMessages.getString("IVREF.2")); //$NON-NLS-1$
	private JRadioButton nonBatchRadio = new JRadioButton(InvMessages.getString("IVREF.3")); //$NON-NLS-1$

	private DoubleTextField adjustmentField = new DoubleTextField(8);
	private DoubleTextField laborCostField = new DoubleTextField(8);

	private JComboBox portionUnitCombo = new JComboBox();
	private JComboBox yieldUnitCombo = new JComboBox();
	private FixedLengthTextField menuItemNameField = new FixedLengthTextField();
	/**
	 * Null until a menu item is picked or a recipe with one is loaded; loadUnits does nothing
	 * while it is null, and updateModel refuses to save.
	 */
	private MenuItem menuItem;
	private JButton selectMenuItemButton;
	private JButton selectRecipeButton;

	public RecipeEntryForm(Recepie bean) {
		buildUi();
		// This model must be installed before setBean, because loadUnits and updateView cast
		// getModel() to this ComboBoxModel type, and the default Swing model would fail that cast.
		yieldUnitCombo.setModel(new ComboBoxModel<IUnit>());
		yieldUnitCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Runs on every selection change, including the deselect event, and always rereads
				// the current selection. A stock unit puts its conversion value into the portion
				// field, and any other unit puts "1".
				IUnit selectedItem = (IUnit) yieldUnitCombo.getSelectedItem();
				if (selectedItem != null) {
					if (selectedItem instanceof InventoryStockUnit) {
						InventoryStockUnit stockUnit = (InventoryStockUnit) selectedItem;
						portionField.setText(String.valueOf(stockUnit.getConversionValue()));
					}
					else {
						portionField.setText("1");
					}
				}
			}
		});
		// Installed before setBean for the same cast reason as the yield model.
		portionUnitCombo.setModel(new ComboBoxModel<IUnit>());
		setBean(bean);
	}

	/**
	 * The yield combo lists the menu item's base unit followed by its stock units, while the
	 * portion combo lists only the base unit.
	 */
	private void loadUnits() {
		if (menuItem == null) {
			return;
		}
		MenuItemDAO.getInstance().initialize(menuItem);
		List<IUnit> replacementUnits = new ArrayList<>();
		replacementUnits.add(menuItem.getUnit());

		List<IUnit> yieldUnitList = new ArrayList<>();
		yieldUnitList.add(menuItem.getUnit());
		if (menuItem.getStockUnits() != null) {
			yieldUnitList.addAll(menuItem.getStockUnits());
		}
		ComboBoxModel replacementUnitsComboModel = (ComboBoxModel) yieldUnitCombo.getModel();
		replacementUnitsComboModel.setDataList(yieldUnitList);

		ComboBoxModel portionUnitComboModel = (ComboBoxModel) portionUnitCombo.getModel();
		portionUnitComboModel.setDataList(replacementUnits);
		// Both lists hold at least the base-unit entry, so index 0 always exists. Selecting it on
		// the yield combo fires the listener above, which rewrites the portion field.
		portionUnitCombo.setSelectedIndex(0);
		yieldUnitCombo.setSelectedIndex(0);
	}

	/**
	 * Expects a non-null item, since its name is read at once. It also reloads the units, which
	 * resets both combos to their first entry.
	 */
	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
		menuItemNameField.setText(this.menuItem.getName());
		loadUnits();
	}

	private void buildUi() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		JPanel detailsComp = new JPanel(new MigLayout("fillx,wrap 2", "[][grow]", ""));

		JLabel labelMenuItem = new JLabel(InvMessages.getString("IVREF.8")); //$NON-NLS-1$

		menuItemNameField.setLength(128);
		menuItemNameField.setEditable(false);
		detailsComp.add(labelMenuItem, ""); //$NON-NLS-1$
		detailsComp.add(menuItemNameField, "growx,split 2"); //$NON-NLS-1$

		selectMenuItemButton = new JButton(InvMessages.getString("IVREF.11")); //$NON-NLS-1$
		addButton.setVisible(true);
		selectMenuItemButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Picks the recipe's own menu item with single selection; cancelling leaves the
				// current one untouched.
				MenuItemSelectionDialog menuItemSelectionDialog = new MenuItemSelectionDialog(new ArrayList<>());
				menuItemSelectionDialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				menuItemSelectionDialog.setSize(PosUIManager.getSize(600, 515));
				menuItemSelectionDialog.open();
				if (menuItemSelectionDialog.isCanceled()) {
					return;
				}

				MenuItem menuItem = menuItemSelectionDialog.getSelectedRowData();
				setMenuItem(menuItem);
			}
		});

		detailsComp.add(selectMenuItemButton, ""); //$NON-NLS-1$

		JLabel nameLabel = new JLabel(InvMessages.getString("IVREF.13")); //$NON-NLS-1$
		nameField.setLength(128);

		codeField.setLength(16);
		detailsComp.add(new JLabel(InvMessages.getString("IVREF.14")), ""); //$NON-NLS-1$
		detailsComp.add(codeField, "growx,wrap");
		detailsComp.add(nameLabel, ""); //$NON-NLS-1$
		detailsComp.add(nameField, "growx,split 2"); //$NON-NLS-1$

		selectRecipeButton = new JButton(InvMessages.getString("IVREF.19")); //$NON-NLS-1$
		selectRecipeButton.setVisible(true);
		selectRecipeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Copying requires a menu item, because the copy is reattached to the current one
				// rather than to the source recipe's.
				if (menuItem == null) {
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVREF.20")); //$NON-NLS-1$
					return;
				}

				List<Recepie> recepieList = new ArrayList<Recepie>();
				RecipeSelectionDialog menuItemSelectionDialog = new RecipeSelectionDialog(recepieList, false);
				menuItemSelectionDialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				menuItemSelectionDialog.setSize(PosUIManager.getSize(600, 515));
				menuItemSelectionDialog.open();
				if (menuItemSelectionDialog.isCanceled()) {
					return;
				}

				try {
					// The chosen recipe is deep-copied. Ids on the copy and on each of its items
					// are cleared, and the items are pointed at the copy, so the new record
					// carries none of the source's stored identities. Any failure shows its
					// message and leaves the form unchanged.
					Recepie copiedRecepie = (Recepie) CopyUtil.deepCopy(menuItemSelectionDialog.getSelectedRowData());
					copiedRecepie.setId(null);
					copiedRecepie.setMenuItem(menuItem);

					List<RecepieItem> recepieItems = copiedRecepie.getRecepieItems();
					if (recepieItems != null) {
						for (RecepieItem recepieItem : recepieItems) {
							recepieItem.setId(null);
							recepieItem.setRecepie(copiedRecepie);
						}
					}

					// The copy's portion always starts at 1, whatever the source recipe had.
					copiedRecepie.setPortion(1D);

					setBean(copiedRecepie);

				} catch (Exception se) {
					POSMessageDialog.showError(se.getMessage());
				}

			}
		});
		detailsComp.add(selectRecipeButton, "wrap");

		detailsComp.add(new JLabel(InvMessages.getString("IVREF.22")), "right");
		// Yield and portion are read-only. Portion text comes from the bean or from the yield-unit
		// listener, and yield text comes only from the bean.
		detailsComp.add(yieldField, "split 5");
		detailsComp.add(yieldUnitCombo);
		yieldField.setEditable(false);
		detailsComp.add(new JLabel(InvMessages.getString("IVREF.25"))); //$NON-NLS-1$
		portionField.setEditable(false);
		detailsComp.add(portionField);
		detailsComp.add(portionUnitCombo);

		detailsComp.add(new JLabel(InvMessages.getString("IVREF.26")), "right");
		detailsComp.add(new JScrollPane(descriptionArea), "growx");

		JPanel radioPanel = new JPanel(new MigLayout("left"));

		radioPanel.setBorder(new TitledBorder(InvMessages.getString("IVREF.30"))); //$NON-NLS-1$
		radioPanel.add(batchRadio, "split 2"); //$NON-NLS-1$
		radioPanel.add(nonBatchRadio);
		radioPanel.add(new JLabel(InvMessages.getString("IVREF.32")), "gapleft 20,split 3"); //$NON-NLS-1$
		radioPanel.add(cookingMinutesField);
		radioPanel.add(new JLabel(InvMessages.getString("IVREF.34"))); //$NON-NLS-1$

		detailsComp.add(radioPanel, "skip 1,growx");

		ButtonGroup btg = new ButtonGroup();
		btg.add(batchRadio);
		btg.add(nonBatchRadio);

		// The ButtonGroup keeps exactly one of the two radios selected, and batch is the default
		// until a bean says otherwise.
		batchRadio.setSelected(true);
		portionField.setHorizontalAlignment(SwingConstants.RIGHT);
		yieldField.setHorizontalAlignment(SwingConstants.RIGHT);
		descriptionArea.setLineWrap(true);

		add(detailsComp, BorderLayout.NORTH);

		itemTable = new RecipeItemTable(new ArrayList<RecepieItem>());
		// Table edits call back into stateChanged, so the total follows quantity changes without
		// any other wiring.
		itemTable.setValueChangeListener(this);

		JPanel itemsPanel = new JPanel(new BorderLayout());
		itemsPanel.add(new JScrollPane(itemTable));

		JPanel bottomPanel = new JPanel(new MigLayout("fillx,ins 5 5 5 0", "[][grow]", ""));
		bottomPanel.add(addButton, "split 2"); //$NON-NLS-1$
		bottomPanel.add(deleteButton);

		JLabel costLabel = new JLabel(InvMessages.getString("IVREF.40")); //$NON-NLS-1$
		costField = new DoubleTextField(8);
		costField.setEditable(false);
		costField.setHorizontalAlignment(SwingConstants.RIGHT);

		itemsPanel.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(new JLabel(InvMessages.getString("IVREF.41")), "split 2,span,right"); //$NON-NLS-1$
		bottomPanel.add(laborCostField, "wrap");

		bottomPanel.add(new JLabel(InvMessages.getString("IVREF.44")), "split 2,span,right"); //$NON-NLS-1$
		bottomPanel.add(adjustmentField, "wrap");

		laborCostField.setHorizontalAlignment(JLabel.RIGHT);
		adjustmentField.setHorizontalAlignment(JLabel.RIGHT);

		// Recomputes on each key release so the total includes the adjustment as it is being
		// typed.
		adjustmentField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent arg0) {
			}

			@Override
			public void keyReleased(KeyEvent arg0) {
				stateChanged(null);
			}

			@Override
			public void keyPressed(KeyEvent arg0) {
			}
		});

		bottomPanel.add(costLabel, "split 2,span,right"); //$NON-NLS-1$
		bottomPanel.add(costField);

		JPanel fillPanel = new JPanel(new MigLayout("fillx,wrap 1", "", "[grow]"));
		fillPanel.add(itemsPanel, "grow");
		add(fillPanel);

		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addInventoryItem();
			}
		});

		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Nothing happens when no row is selected or the user declines the
					// confirmation. Otherwise the row is removed and the total recomputed, and any
					// Throwable is shown in an error dialog.
					int selectedIndex = itemTable.getSelectedRow();
					if (selectedIndex < 0) {
						return;
					}
					int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
					if (option != JOptionPane.YES_OPTION) {
						return;
					}
					itemTable.removeItem(selectedIndex);
					stateChanged(null);
				} catch (Throwable t) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
				}
			}
		});
	}

	/**
	 * The map is keyed by inventory item id and seeded with the current rows, so existing rows
	 * keep their quantity and unit and a reselected item is not duplicated. For example, if the
	 * table holds A with quantity 3 and the dialog returns A and B, the table ends with A at 3 and
	 * a new B at 1. Because the table is rebuilt from HashMap values, the row order is not kept.
	 */
	protected void addInventoryItem() {
		Map<String, RecepieItem> items = new HashMap<>();
		List<MenuItem> alreadyAddedMenuItems = new ArrayList<>();

		Collection<RecepieItem> rows = itemTable.getRows();
		if (rows != null) {
			for (RecepieItem recepieItem: rows) {
				alreadyAddedMenuItems.add(recepieItem.getInventoryItem());
				items.put(recepieItem.getInventoryItem().getId(), recepieItem);
			}
		}

		MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(alreadyAddedMenuItems, true);
		dialog.setSize(600, 500);
		dialog.open();

		if (dialog.isCanceled()) {
			return;
		}

		List<MenuItem> newAddedItems = dialog.getSelectedItems();
		if (newAddedItems != null) {
			for (MenuItem menuItem2 : newAddedItems) {

				// Picking the recipe's own menu item aborts the whole add with an error, and items
				// already processed in this loop are dropped because the table is never updated.
				// When menuItem is null this comparison is simply false.
				if (menuItem2.equals(menuItem)) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVREF.52"));
					return;
				}

				RecepieItem item = items.get(menuItem2.getId());
				if (item == null) {
					MenuItemDAO.getInstance().initialize(menuItem2);

					// A new row starts at quantity 1 in the item's base unit, and the unit code is
					// copied only when that unit exists.
					item = new RecepieItem();
					item.setInventoryItem(menuItem2);
					item.setQuantity(1D);
					InventoryUnit unit = menuItem2.getUnit();
					item.setUnit(unit);
					if (unit != null) {
						item.setUnitCode(unit.getCode());
					}
					items.put(menuItem2.getId(), item);
				}
			}
		}

		itemTable.setItems(new ArrayList<>(items.values()));
		stateChanged(null);
	}

	@Override
	public boolean save() {
		try {
			boolean ok = updateModel();
			if (!ok) {
				return false;
			}

			Recepie recepie = getBean();
			RecepieDAO dao = RecepieDAO.getInstance();
			dao.saveOrUpdate(recepie);
			return true;
		} catch (Exception ex) {
			POSMessageDialog.showError(ex.getMessage());
			return false;
		}
	}

	@Override
	protected void updateView() {
		Recepie recepie = getBean();
		if (recepie == null) {
			portionField.setText("1.00"); //$NON-NLS-1$
			yieldField.setText("1.00"); //$NON-NLS-1$
			costField.setText("0.00"); //$NON-NLS-1$
			return;
		}

		List<RecepieItem> recepieItems = recepie.getRecepieItems();
		if (recepieItems != null) {
			for (RecepieItem recepieItem : recepieItems) {
				// Each ingredient's inventory item is initialized before the table displays it.
				MenuItemDAO.getInstance().initialize(recepieItem.getInventoryItem());
			}
		}

		// The menu-item field first shows the recipe name, and that is replaced by the menu item's
		// display name when one exists.
		menuItemNameField.setText(recepie.getName());
		codeField.setText(recepie.getCode());
		nameField.setText(recepie.getName());
		menuItem = recepie.getMenuItem();
		// Units must be loaded before the saved unit codes are matched below, since matching
		// searches the combo lists. A code with no match leaves the first entry selected.
		loadUnits();

		if (menuItem != null) {
			itemTable.setParentMenuItem(menuItem);
			menuItemNameField.setText(menuItem.getDisplayName());
		}
		portionField.setText(String.valueOf(recepie.getPortion()));
		yieldField.setText(String.valueOf(recepie.getYield()));
		descriptionArea.setText(recepie.getDescription());
		adjustmentField.setText(NumberUtil.formatNumber(recepie.getAdjustmentAmount()));
		laborCostField.setText(NumberUtil.formatNumber(recepie.getLaborCost()));
		nonBatchRadio.setSelected(!recepie.isBatchProcess());
		batchRadio.setSelected(recepie.isBatchProcess());

		String yieldUnit = recepie.getYieldUnit();
		if (StringUtils.isNotEmpty(yieldUnit)) {
			ComboBoxModel comboBoxModel = (ComboBoxModel) yieldUnitCombo.getModel();
			if (comboBoxModel.getSize() > 0) {
				List<IUnit> replacementUnits = comboBoxModel.getDataList();
				for (IUnit unit : replacementUnits) {
					if (unit == null) {
						continue;
					}
					if (unit.getUniqueCode().equals(yieldUnit)) {
						yieldUnitCombo.setSelectedItem(unit);
					}
				}
			}
		}

		String portionUnit = recepie.getPortionUnit();
		if (StringUtils.isNotEmpty(portionUnit)) {
			ComboBoxModel comboBoxModel = (ComboBoxModel) portionUnitCombo.getModel();
			if (comboBoxModel.getSize() > 0) {
				List<IUnit> replacementUnits = comboBoxModel.getDataList();
				for (IUnit unit : replacementUnits) {
					if (unit == null) {
						continue;
					}
					if (unit.getUniqueCode().equals(portionUnit)) {
						portionUnitCombo.setSelectedItem(unit);
					}
				}
			}
		}

		// Cooking time is stored in seconds. For example, 5400 is shown as 90 minutes.
		setTimeFieldsValue(recepie.getCookingTime());
		// The table is filled last, and the total is computed from its rows.
		itemTable.setItems(recepieItems);
		stateChanged(null);
	}

	/**
	 * The whole stored time is shown in minutes, including any whole hours.
	 */
	public void setTimeFieldsValue(int time) {
		// Integer division drops leftover seconds: 125 gives 2 minutes, and 59 gives 0.
		int minutes = time / 60;

		cookingMinutesField.setText(String.valueOf(minutes));
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		Recepie recepie = getBean();
		String name = nameField.getText();

		if (menuItem == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVREF.56")); //$NON-NLS-1$
			return false;
		}
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVREF.57")); //$NON-NLS-1$
			return false;
		}
		if (itemTable.getRowCount() <= 0) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVREF.58")); //$NON-NLS-1$
			return false;
		}
		
		recepie.setCode(codeField.getText());
		recepie.setName(name);
		recepie.setPortion(portionField.getDoubleOrZero());
		recepie.setYield(yieldField.getDoubleOrZero());
		recepie.setDescription(descriptionArea.getText());

		// A fresh list of the table rows is stored, and each row is pointed at this recipe so the
		// items belong to the saved parent.
		List<RecepieItem> modifiedList = new ArrayList<>(itemTable.getRows());
		for (RecepieItem recepieItem : modifiedList) {
			recepieItem.setRecepie(recepie);
		}

		// Minutes become whole seconds by truncation: 1.5 gives 90, and 0.01 gives 0.
		recepie.setCookingTime((int)(cookingMinutesField.getDoubleOrZero()*60));
		recepie.setRecepieItems(modifiedList);
		recepie.setBatchProcess(batchRadio.isSelected());
		recepie.setAdjustmentAmount(adjustmentField.getDoubleOrZero());
		recepie.setLaborCost(laborCostField.getDoubleOrZero());
		recepie.setMenuItem(menuItem);

		// Units are stored as their unique codes, which updateView matches back, and null is
		// stored when nothing is selected.
		IUnit yieldUnit = (IUnit) yieldUnitCombo.getSelectedItem();
		if (yieldUnit != null) {
			recepie.setYieldUnit(yieldUnit.getUniqueCode());
		}
		else {
			recepie.setYieldUnit(null);
		}

		IUnit portionUnit = (IUnit) portionUnitCombo.getSelectedItem();

		if (portionUnit != null) {
			recepie.setPortionUnit(portionUnit.getUniqueCode());
		}
		else {
			recepie.setPortionUnit(null);
		}

		return true;
	}

	@Override
	public String getDisplayText() {
		Recepie recepie = getBean();
		if (recepie.getId() == null) {
			return InvMessages.getString("IVREF.59"); //$NON-NLS-1$
		}
		return InvMessages.getString("IVREF.60"); //$NON-NLS-1$
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		String itemCost;
		double cost = 0;
		Collection<RecepieItem> rows = itemTable.getRows();
		if (rows != null) {
			for (RecepieItem recepieItem : rows) {
				recepieItem.calculatePercentage();
				cost = cost + recepieItem.getCost();
			}
		}
		cost = cost + adjustmentField.getDoubleOrZero();
		itemCost = NumberUtil.formatNumber(cost);
		costField.setText(itemCost);
	}

	public void setRecipeName(String name) {
		nameField.setText(name);
	}

	/**
	 * Hides or shows both the recipe-copy and menu-item picker buttons together.
	 */
	public void setShowOptionalButtons(boolean visible) {
		selectRecipeButton.setVisible(visible);
		selectMenuItemButton.setVisible(visible);
	}
}
