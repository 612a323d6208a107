/*
 * Edits a RecipeTable: the user picks a menu item through a selection dialog and a recipe from a
 * combo box, and the recipe's items are shown in a read-only table with their summed cost.
 * Selecting a recipe, or creating one with the new-recipe button, refills the item table and
 * recomputes the cost through updateCost. updateView fills the menu item name and portion from the
 * bean. updateModel writes back only the menu item and the portion, and save then persists the
 * bean through RecipeTableDAO.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.RecipeTable;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.RecipeTableDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.MenuItemSelectionView;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.jidesoft.swing.TitledSeparator;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class RecipeTableEntryForm extends BeanEditor<RecipeTable> {

	private JComboBox recepieCombo;
	private FixedLengthTextField menuItemNameField;
	
	/**
	 * Holds the menu item chosen in the dialog or read from the bean; updateModel copies it onto
	 * the bean.
	 */
	private MenuItem menuItem;
	private RecipeItemTable itemTable;
	private DoubleTextField costField;
	private DoubleTextField portionField;
	private JLabel unitLabel;

	public RecipeTableEntryForm(RecipeTable recipeTable) {
		
		recepieCombo = new JComboBox();
		menuItemNameField = new FixedLengthTextField();
		costField = new DoubleTextField(8);
		portionField = new DoubleTextField(8);
		unitLabel = new JLabel();
		
		// initLayout runs after the fields are created because it lays them out and wires
		// listeners to them.
		initLayout();
		List<Recepie> recepies = new ArrayList<>();
		// The leading null lets the combo show no recipe; choosing it clears the item table.
		recepies.add(null);
		recepies.addAll(RecepieDAO.getInstance().findAll());
		recepieCombo.setModel(new ComboBoxModel<>(recepies));
		
		setBean(recipeTable);
	}

	private void initLayout() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		
		JLabel menuItemNameLabel = new JLabel(InvMessages.getString("IVRTEF.0"));
		menuItemNameField.setLength(128);
		// Not editable, so the menu item dialog or updateView is the only way to fill it, and
		// updateModel treats an empty field as no menu item chosen.
		menuItemNameField.setEditable(false);
		
		JPanel tableInfoPanel = new JPanel(new MigLayout("fillx,wrap 3", "[][grow][sg,fill]", ""));
		
		tableInfoPanel.add(menuItemNameLabel, "");
		tableInfoPanel.add(menuItemNameField, "growx");
		
		JButton menuItemButton = new JButton(InvMessages.getString("IVRTEF.6"));
		menuItemButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<>());
				
				dialog.setSelectionMode(MenuItemSelectionView.SINGLE_SELECTION);
				dialog.setSize(PosUIManager.getSize(600, 515));
				dialog.open();
				
				if (dialog.isCanceled()) {
					return;
				}
				
				menuItem = dialog.getSelectedRowData();
				menuItemNameField.setText(menuItem.getName());
				
			}
		});
		tableInfoPanel.add(menuItemButton, "");
		
		JLabel recepieNameLabel = new JLabel(InvMessages.getString("IVRTEF.8"));
		tableInfoPanel.add(recepieNameLabel, "");
		
		tableInfoPanel.add(recepieCombo, "growx");
		recepieCombo.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent event) {
				Recepie recepie = (Recepie) recepieCombo.getSelectedItem();
				
				// Item events arrive for both the old and the new selection, and both read the
				// current item, so the same load runs twice. Choosing null returns before
				// updateCost, so the cost field keeps its last total.
				if (recepie == null) {
					itemTable.setItems(null);
					return;
				}
				
				itemTable.setItems(recepie.getRecepieItems());
				updateCost();
			}
		});
		
		JButton newRecepieButton = new JButton(InvMessages.getString("IVRTEF.11"));
		newRecepieButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				try {
					Recepie recepie = new Recepie();

					RecipeEntryForm recepieEntryForm = new RecipeEntryForm(recepie);
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), recepieEntryForm);
					dialog.openWithScale(700, 650);
					if (dialog.isCanceled())
						return;

					Recepie savedRecepie = recepieEntryForm.getBean();
					((ComboBoxModel) recepieCombo.getModel()).addElement(savedRecepie);
					recepieCombo.setSelectedItem(savedRecepie);
					
					updateCost();
				} catch (Exception t) {
					BOMessageDialog.showError(com.telvelix.POSConstants.ERROR_MESSAGE, t);
				}
			}
		});
		tableInfoPanel.add(newRecepieButton, "");
		tableInfoPanel.add(new JLabel(InvMessages.getString("IVRTEF.13")), "");
		tableInfoPanel.add(portionField, "grow,split 2");
		tableInfoPanel.add(unitLabel);
		
		add(tableInfoPanel, BorderLayout.NORTH);
		
		itemTable = new RecipeItemTable(new ArrayList<>());
		// Disabled so the recipe's items are shown but not edited here.
		itemTable.setEnabled(false);
		
		JLabel itemsLabel = new JLabel(InvMessages.getString("IVRTEF.16"));	
		final Color CHART_TITLE_COLOR = new Color(49, 106, 196);
		itemsLabel.setForeground(CHART_TITLE_COLOR);
		
		JLabel lblNewLabel1 = new JLabel(InvMessages.getString("IVRTEF.17"));
		lblNewLabel1.setForeground(CHART_TITLE_COLOR);

		TitledSeparator categorySeparator = new TitledSeparator(itemsLabel, 0);
		
		JPanel bottomPanel = new JPanel(new MigLayout("fill,wrap 1"));
		bottomPanel.add(categorySeparator, "span,grow");
		bottomPanel.add(new JScrollPane(itemTable), "span,grow");
		
		bottomPanel.add(new JLabel(InvMessages.getString("IVRTEF.21")), "right,split 2");
		bottomPanel.add(costField);
		costField.setEditable(false);
		costField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		add(bottomPanel);
	}
	
	@Override
	public boolean save() {
		try {
			// A false from updateModel means a check failed and its message was already shown, so
			// nothing is saved.
			boolean updateModel = updateModel();
			
			if (!updateModel) {
				return false;
			}
			RecipeTable recipeTable = getBean();
			RecipeTableDAO.getInstance().saveOrUpdate(recipeTable);
		} catch (Exception x) {
			// Any failure is shown as a message and reported as false instead of propagating.
			POSMessageDialog.showError(x.getMessage());
			return false;
		}
		return true;
	}
	
	@Override
	protected void updateView() {
		RecipeTable recipeTable = getBean();
		menuItem = recipeTable.getMenuItem();
		if (menuItem != null) {
			menuItemNameField.setText(menuItem.getName());
		}
		
		// A stored portion of zero is shown as 1; any other value is shown as it is, so 2.5 stays
		// 2.5 while 0.0 becomes 1.
		portionField.setText(String.valueOf(recipeTable.getPortion().doubleValue() == 0 ? 1 : recipeTable.getPortion()));
		updateCost();
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		RecipeTable recipeTable = getBean();
		
		// The check is on the name field, which only gets text when a menu item was chosen or
		// loaded.
		if (StringUtils.isEmpty(menuItemNameField.getText())) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRTEF.23"));
			return false;
		}
		
		recipeTable.setMenuItem(menuItem);
		
		double savedPortion = portionField.getDoubleOrZero();
		// Zero or negative portions are saved as 1, which matches updateView showing zero as 1;
		// for example -3 is stored as 1, while 0.5 stays 0.5.
		recipeTable.setPortion(savedPortion <= 0 ? 1 : savedPortion);
		
		return true;
	}
	
	@Override
	public String getDisplayText() {
		// One text for a table without an id, another for one that has an id.
		return getBean().getId() == null ? InvMessages.getString("IVRTEF.24") : InvMessages.getString("IVRTEF.25");
	}
	
	private void updateCost() {
		// Null or empty rows leave the total at 0. Example: two items costing 1.5 and 2.25 give
		// 3.75, which NumberUtil then formats.
		double cost = 0;
		
		Collection rows = itemTable.getRows();
		if (rows != null) {
			Iterator iterator = rows.iterator();
			for(;iterator.hasNext();) {
				RecepieItem item = (RecepieItem) iterator.next();

				// Each item's inventory item is initialised through MenuItemDAO before
				// calculatePercentage and getCost use it.
				MenuItemDAO.getInstance().initialize(item.getInventoryItem());
				item.calculatePercentage();
				cost += item.getCost();
			}
		}
		
		costField.setText(NumberUtil.formatNumber(Double.valueOf(cost)));
	}

}
