/*
 * Builds a tabbed editor for one menu item and stores it. The general tab holds the item's own
 * fields. For a variant, that tab holds a VariantGeneralPanel instead. A parent of variants gets a
 * variants tab; every other item gets an inventory tab, plus the plugin's stock unit tab when the
 * plugin is usable. Each non-variant gets a modifiers tab. setBean fills the form through
 * updateView, and updateModel copies it back: first through every IUpdatebleView tab, then the
 * fields. The shared imageResource field carries the chosen image from the image buttons to
 * updateModel. save runs updateModel, asks about a duplicate name, then stores the item, its
 * vendor items and its modifiers in that order.
 */
package com.telvelix.ui.model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.explorer.MenuItemVariantExplorer;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.InventoryPlugin;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IUpdatebleView;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.ImageGalleryDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.menuitem.ButtonStylePanel;
import com.telvelix.ui.menuitem.InventoryPanel;
import com.telvelix.ui.menuitem.VariantGeneralPanel;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PosGuiUtil;
import com.telvelix.versioning.VersionInfo;

import ixnolio.IxnoLioView;
import net.miginfocom.swing.MigLayout;

/**
 * Adds or edits a menu item (a single item, or the parent of variants): name, group, price, tax
 * group, barcode, description, image, kitchen printing and whether the order screen shows it; the
 * button style in its own tab. Tabs that show part of the item (IUpdatebleView) are filled when
 * shown and write their part back on save. save stores the item with MenuItemDAO.
 */
public class MenuItemForm extends BeanEditor<MenuItem> implements RefreshableView {
	/**
	 * Tab 0 starts as the general tab and tab 1 as the button style tab; the constructor may
	 * replace tab 0 and insert the variants tab at index 1, so tab indexes are only fixed for the
	 * general tab.
	 */
	private final JTabbedPane tabbedPane = new JTabbedPane();

	private final FixedLengthTextField nameField = new FixedLengthTextField(20, 255);
	private final FixedLengthTextField translatedNameField = new FixedLengthTextField(20, 255);
	private final JComboBox<MenuGroup> menuGroupBox = new JComboBox<>();
	private final DoubleTextField priceField = new DoubleTextField(10);
	private final JComboBox<TaxGroup> taxGroupBox = new JComboBox<>();
	private final FixedLengthTextField barcodeField = new FixedLengthTextField(21, 128);
	private final FixedLengthTextField skuField = new FixedLengthTextField(21, 128);
	private final FixedLengthTextArea descriptionArea = new FixedLengthTextArea(512);
	private final JCheckBox visibleCheckBox = new JCheckBox(POSConstants.VISIBLE);
	private final JCheckBox editablePriceCheckBox = new JCheckBox(Messages.getString("MenuItemForm.91")); //$NON-NLS-1$
	private final JCheckBox printToKitchenCheckBox = new JCheckBox(Messages.getString("MenuItemForm.89")); //$NON-NLS-1$
	private final JCheckBox inventoryItemCheckBox = new JCheckBox(Messages.getString("MenuItemForm.inventoryItem")); //$NON-NLS-1$
	private final JLabel imageLabel = new JLabel(""); //$NON-NLS-1$
	/**
	 * The image picked in this form; only setImageResource changes it, and updateModel stores its
	 * id, so null saves the item with no image.
	 */
	private ImageResource imageResource;
	private final ButtonStylePanel buttonStylePanel = new ButtonStylePanel();
	/**
	 * The next four are null unless the constructor made their tab, and save, updateModel and
	 * updateView test them for null to know which kind of item is being edited.
	 */
	private MenuItemVariantExplorer variantExplorer;
	private VariantGeneralPanel variantPanel;
	private InventoryPanel inventoryPanel;
	private IxnoLioView modifierView;

	/**
	 * An item that has variants gets a variants tab, where they are built from attribute groups; a
	 * variant is edited in the variant's own general tab (its price is the extra over its parent's).
	 */
	public MenuItemForm(MenuItem menuItem) {
		// Must run before the lines below, which replace tab 0 and insert at index 1 of the tabs
		// it creates.
		initComponents();
		if (menuItem.isVariant()) {
			variantPanel = new VariantGeneralPanel(menuItem);
			// The general fields stay in the form but unused, since updateView and updateModel
			// take the variant branch whenever variantPanel is set.
			tabbedPane.setComponentAt(0, new JScrollPane(variantPanel));
		}
		// isHasVariant returns a Boolean, so null is checked first and counts as having no
		// variants.
		if (menuItem.isHasVariant() != null && menuItem.isHasVariant()) {
			variantExplorer = new MenuItemVariantExplorer();
			variantExplorer.setParentMenuItem(menuItem);
			tabbedPane.insertTab(Messages.getString("MenuItemForm.variants"), null, variantExplorer, null, 1); //$NON-NLS-1$
		}
		else {
			// Any item whose hasVariant flag is not true, variant or not, gets the inventory tab
			// and with it the vendor items and stock levels written on save.
			inventoryPanel = new InventoryPanel(menuItem);
			inventoryPanel.setSkuInvisible();
			tabbedPane.addTab(Messages.getString("MenuItemForm.inventory"), inventoryPanel); //$NON-NLS-1$
			// the inventory plugin's stock (packaging) unit tab, when it is licensed
			InventoryPlugin inventoryPlugin = (InventoryPlugin) ExtensionManager.getPlugin(InventoryPlugin.class);
			// The stock unit tab is added only when the plugin is present and either needs no
			// license or holds a valid one.
			if (inventoryPlugin != null && (!inventoryPlugin.requireLicense() || inventoryPlugin.hasValidLicense())) {
				inventoryPlugin.addStockUnitView(tabbedPane, menuItem);
			}
		}
		// A variant gets no modifiers tab, so modifierView stays null and save skips storing
		// modifiers for it.
		if (!menuItem.isVariant()) {
			modifierView = new IxnoLioView(menuItem);
			tabbedPane.addTab(POSConstants.MODIFIERS, modifierView);
		}
		// The combo models are loaded before setBean so that updateView can select the item's
		// group and tax group in them.
		initData();
		setBean(menuItem);
	}

	private void initData() {
		List<MenuGroup> groups = new ArrayList<>();
		// The leading null entry is the "no group" choice; picking it makes updateModel set a null
		// group and leave the category id as it was.
		groups.add(null);
		groups.addAll(MenuGroupDAO.getInstance().findAll());
		menuGroupBox.setModel(new ComboBoxModel<>(groups));

		List<TaxGroup> taxGroups = new ArrayList<>();
		taxGroups.add(null);
		taxGroups.addAll(TaxGroupDAO.getInstance().findAll());
		taxGroupBox.setModel(new ComboBoxModel<>(taxGroups));
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		// hidemode 3 lets hidden components take no space; the four columns are label, growing
		// field, label, growing field.
		JPanel generalPanel = new JPanel(new MigLayout("fillx, hidemode 3", "[][grow][][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int width200 = PosUIManager.getSize(200);

		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		JButton clearImageButton = new JButton(Messages.getString("MenuItemForm.34")); //$NON-NLS-1$
		JButton selectImageButton = new JButton("..."); //$NON-NLS-1$
		// Clearing only empties the form's image; the item keeps its old image id until save runs
		// updateModel.
		clearImageButton.addActionListener(e -> setImageResource(null));
		selectImageButton.addActionListener(e -> doSelectImage());
		JButton addMenuGroupButton = new JButton("+"); //$NON-NLS-1$
		addMenuGroupButton.addActionListener(e -> doAddMenuGroup());
		priceField.setHorizontalAlignment(SwingConstants.RIGHT);

		generalPanel.add(new JLabel(POSConstants.NAME), "alignx right"); //$NON-NLS-1$
		generalPanel.add(nameField, "growx"); //$NON-NLS-1$
		generalPanel.add(new JLabel(Messages.getString("MenuItemForm.28")), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$
		int width100 = PosUIManager.getSize(100);
		// The image box is a fixed square of the scaled 100 pixels and shares its cell with the
		// two buttons that follow.
		generalPanel.add(imageLabel, "split 3, w " + width100 + "!, h " + width100 + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		generalPanel.add(clearImageButton);
		generalPanel.add(selectImageButton, "wrap"); //$NON-NLS-1$
		generalPanel.add(new JLabel(Messages.getString("MenuItemForm.lblTranslatedName.text")), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(translatedNameField, "growx, wrap"); //$NON-NLS-1$
		generalPanel.add(new JLabel(POSConstants.GROUP), "alignx right"); //$NON-NLS-1$
		generalPanel.add(menuGroupBox, "split 2, w " + width200); //$NON-NLS-1$
		generalPanel.add(addMenuGroupButton, "wrap"); //$NON-NLS-1$
		generalPanel.add(new JLabel(Messages.getString("MenuItemForm.78") + " (" + CurrencyUtil.getCurrencySymbol() + ")"), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		generalPanel.add(priceField, "w " + width200 + ", wrap"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(new JLabel(Messages.getString("MenuItemForm.81")), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(taxGroupBox, "w " + width200 + ", wrap"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(new JLabel(Messages.getString("MenuItemForm.lblBarcode.text")), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(barcodeField, "w " + width200 + ", wrap"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(new JLabel(Messages.getString("MenuItemForm.59")), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$
		generalPanel.add(skuField, "w " + width200 + ", wrap"); //$NON-NLS-1$ //$NON-NLS-2$
		JLabel descriptionLabel = new JLabel(Messages.getString("MenuItemForm.104")); //$NON-NLS-1$
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		descriptionArea.setLineWrap(true);
		generalPanel.add(descriptionLabel, "alignx right, aligny top"); //$NON-NLS-1$
		generalPanel.add(new JScrollPane(descriptionArea), "span 3, growx, h 80!, wrap"); //$NON-NLS-1$
		generalPanel.add(visibleCheckBox, "skip 1, wrap"); //$NON-NLS-1$
		generalPanel.add(editablePriceCheckBox, "skip 1, wrap"); //$NON-NLS-1$
		generalPanel.add(printToKitchenCheckBox, "skip 1, wrap"); //$NON-NLS-1$
		generalPanel.add(inventoryItemCheckBox, "skip 1, wrap"); //$NON-NLS-1$

		JScrollPane scrollPane = new JScrollPane(generalPanel);
		scrollPane.setBorder(null);
		tabbedPane.addTab(POSConstants.GENERAL, scrollPane);
		tabbedPane.addTab(Messages.getString("MenuItemForm.buttonStyle"), buttonStylePanel); //$NON-NLS-1$
		// Every tab change refills the newly shown tab from the current bean, so a tab sees edits
		// written to the bean, not unsaved field text.
		tabbedPane.addChangeListener(e -> initSelectedTab());
		tabbedPane.setPreferredSize(PosUIManager.getSize(700, 470));
		add(tabbedPane);
	}

	/**
	 * A tab that shows part of the item is filled from the current item when it is shown.
	 */
	@SuppressWarnings("unchecked")
	private void initSelectedTab() {
		Component tab = tabbedPane.getSelectedComponent();
		if (tab instanceof IUpdatebleView) {
			((IUpdatebleView<MenuItem>) tab).initView(getBean());
		}
		// The modifiers view also rebuilds its UI each time it is shown.
		if (tab == modifierView) {
			modifierView.initUI();
		}
	}

	/**
	 * A new group from the dialog is added to the combo and selected; the item takes it only when
	 * updateModel runs on save.
	 */
	private void doAddMenuGroup() {
		MenuGroupForm menuGroupForm = new MenuGroupForm();
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), menuGroupForm);
		dialog.openWithScale(450, 350);
		if (dialog.isCanceled()) {
			return;
		}
		MenuGroup newMenuGroup = menuGroupForm.getBean();
		// The cast holds because initData set this combo's model to a ComboBoxModel.
		ComboBoxModel<MenuGroup> model = (ComboBoxModel<MenuGroup>) menuGroupBox.getModel();
		model.addElement(newMenuGroup);
		model.setSelectedItem(newMenuGroup);
	}

	/**
	 * A cancelled dialog, or one returning no image, leaves the current image as it is.
	 */
	private void doSelectImage() {
		ImageGalleryDialog imageDialog = ImageGalleryDialog.getInstance();
		imageDialog.setTitle(VersionInfo.getAppName());
		imageDialog.setResizable(true);
		imageDialog.setSelectBtnVisible(true);
		imageDialog.openFullScreen();
		if (imageDialog.isCanceled()) {
			return;
		}
		if (imageDialog.getImageResource() != null) {
			setImageResource(imageDialog.getImageResource());
		}
	}

	private void setImageResource(ImageResource image) {
		this.imageResource = image;
		// The icon is asked for at a fixed 100 by 100, not the scaled size used for the label's
		// box.
		imageLabel.setIcon(image == null ? null : image.getButtonImage(100, 100));
	}

	@Override
	public boolean save() {
		// Steps run in order: read the form, confirm a duplicate name, store the item, then vendor
		// items, then modifiers; a false return at any step stops the rest.
		try {
			if (!updateModel()) {
				return false;
			}
			MenuItem menuItem = getBean();
			MenuItemDAO dao = MenuItemDAO.getInstance();
			// A duplicate name is allowed only when the user answers yes; any other answer returns
			// before anything is stored.
			if (dao.isNameExist(menuItem.getId(), menuItem.getName())) {
				int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.0"), //$NON-NLS-1$
						Messages.getString("MenuItemForm.1"), Messages.getString("MenuItemForm.3"), Messages.getString("MenuItemForm.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (option != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			// A parent of variants is stored together with the attribute groups from its variants
			// tab.
			if (variantExplorer != null) {
				dao.saveOrUpdate(menuItem, variantExplorer.getAttributeGroups());
			}
			else {
				dao.saveOrUpdate(menuItem);
			}
			// Only items with an inventory tab, that is without variants, store vendor items here,
			// after the item itself.
			if (inventoryPanel != null) {
				InventoryVendorItemsDAO.getInstance().saveItems(menuItem, inventoryPanel.getVendorItems());
			}
			// the modifier specs are stored with the item's id, so after the item
			if (modifierView != null && !modifierView.isValidAndSave()) {
				return false;
			}
			return true;
		} catch (StaleStateException e) {
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
			return false;
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
			return false;
		}
	}

	@Override
	protected void updateView() {
		MenuItem menuItem = getBean();
		if (menuItem == null) {
			return;
		}
		updateStyleView(menuItem);
		if (variantPanel != null) {
			variantPanel.setName(menuItem.getName());
			variantPanel.setTranslatedName(menuItem.getTranslatedName());
			variantPanel.setExtraPrice(menuItem.getPrice());
			variantPanel.setCost(menuItem.getCost());
			variantPanel.setTaxGroup(menuItem.getTaxGroup());
			variantPanel.setDescription(menuItem.getDescription());
			variantPanel.setUnit(menuItem.getUnit());
			variantPanel.setRecipe(menuItem.getDefaultRecipeId());
			// The image is fetched by id each time the view is filled; a null id shows no image.
			variantPanel.setImageResource(menuItem.getImageId() == null ? null : ImageResourceDAO.getInstance().findById(menuItem.getImageId()));
			return;
		}
		nameField.setText(menuItem.getName());
		translatedNameField.setText(menuItem.getTranslatedName());
		// The selection is cleared first, so an item without a group shows the empty entry instead
		// of the previous item's group.
		menuGroupBox.setSelectedItem(null);
		if (menuItem.getMenuGroupId() != null) {
			PosGuiUtil.selectComboItemById(menuGroupBox, menuItem.getMenuGroupId());
		}
		priceField.setText(NumberUtil.formatAmount(menuItem.getPrice()));
		taxGroupBox.setSelectedItem(null);
		if (menuItem.getTaxGroupId() != null) {
			PosGuiUtil.selectComboItemById(taxGroupBox, menuItem.getTaxGroupId());
		}
		barcodeField.setText(menuItem.getBarcode());
		skuField.setText(menuItem.getSku());
		descriptionArea.setText(menuItem.getDescription());
		// A null visible flag shows as checked; only an explicit false unchecks it.
		visibleCheckBox.setSelected(!Boolean.FALSE.equals(menuItem.isVisible()));
		editablePriceCheckBox.setSelected(menuItem.isEditablePrice());
		// Here, unlike visible, a null flag shows as unchecked.
		printToKitchenCheckBox.setSelected(Boolean.TRUE.equals(menuItem.isShouldPrintToKitchen()));
		inventoryItemCheckBox.setSelected(menuItem.isInventoryItem());
		setImageResource(menuItem.getImageId() == null ? null : ImageResourceDAO.getInstance().findById(menuItem.getImageId()));
	}

	private void updateStyleView(MenuItem menuItem) {
		buttonStylePanel.setShowTextWithImage(menuItem.isShowImageOnly());
		Color buttonColor = menuItem.getButtonColor();
		// A stored button color is given to both the button and text color setters; null colors
		// leave the panel's current values.
		if (buttonColor != null) {
			buttonStylePanel.setButtonColor(buttonColor);
			buttonStylePanel.setTextColor(buttonColor);
		}
		if (menuItem.getTextColor() != null) {
			buttonStylePanel.setTextForegroundColor(menuItem.getTextColor());
		}
	}

	@Override
	protected boolean updateModel() {
		if (variantPanel != null) {
			return updateVariantModel();
		}
		String name = nameField.getText().trim();
		if (StringUtils.isBlank(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.NAME_REQUIRED);
			return false;
		}
		// An empty price reads as 0, which passes; only a negative value such as -1.5 is refused.
		double price = priceField.getDoubleOrZero();
		if (price < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.12")); //$NON-NLS-1$
			return false;
		}
		MenuItem menuItem = getBean();
		// The tabs write to the item before its own fields; if one refuses, nothing below runs,
		// though tabs before it may already have written.
		if (!updateTabsAndStockLevels(menuItem)) {
			return false;
		}
		menuItem.setName(name);
		menuItem.setTranslatedName(translatedNameField.getText());
		MenuGroup menuGroup = (MenuGroup) menuGroupBox.getSelectedItem();
		menuItem.setMenuGroup(menuGroup);
		// The category id follows the chosen group; with no group the old category id stays.
		if (menuGroup != null) {
			menuItem.setMenuCategoryId(menuGroup.getMenuCategoryId());
		}
		menuItem.setPrice(price);
		menuItem.setTaxGroup((TaxGroup) taxGroupBox.getSelectedItem());
		// Blank barcode and SKU are stored as null, so "  " and "" both become null.
		menuItem.setBarcode(StringUtils.trimToNull(barcodeField.getText()));
		menuItem.setSku(StringUtils.trimToNull(skuField.getText()));
		menuItem.setDescription(descriptionArea.getText());
		menuItem.setVisible(visibleCheckBox.isSelected());
		menuItem.setEditablePrice(editablePriceCheckBox.isSelected());
		menuItem.setShouldPrintToKitchen(printToKitchenCheckBox.isSelected());
		menuItem.setInventoryItem(inventoryItemCheckBox.isSelected());
		menuItem.setImageId(imageResource == null ? null : imageResource.getId());
		menuItem.setShowImageOnly(buttonStylePanel.isShowTextWithImage());
		menuItem.setButtonColorCode(buttonStylePanel.getButtonColorCode());
		menuItem.setTextColorCode(buttonStylePanel.getTextColorCode());
		// Variants are synced last because updateVariants reads the name, category and inventory
		// flag just set on the parent.
		if (variantExplorer != null) {
			updateVariants(menuItem);
		}
		return true;
	}

	/** The tabs' own fields and the inventory tab's stock levels, for an item and a variant alike. */
	@SuppressWarnings("unchecked")
	private boolean updateTabsAndStockLevels(MenuItem menuItem) {
		// Every tab is asked, shown or not, in tab order, and the first refusal stops the loop.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component tab = tabbedPane.getComponentAt(i);
			if (tab instanceof IUpdatebleView && !((IUpdatebleView<MenuItem>) tab).updateModel(menuItem)) {
				return false;
			}
		}
		// Stock levels come from the inventory tab only when the item has one.
		if (inventoryPanel != null) {
			menuItem.setReorderLevel(inventoryPanel.getReOrderLevel());
			menuItem.setReplenishLevel(inventoryPanel.getReplenishLevel());
		}
		return true;
	}

	/**
	 * For a variant, the tabs write first, then the variant panel's values and the button style
	 * are copied onto the variant.
	 */
	private boolean updateVariantModel() {
		MenuItem variant = getBean();
		if (!updateTabsAndStockLevels(variant)) {
			return false;
		}
		variant.setTranslatedName(variantPanel.getTranslatedName());
		Double extraPrice = variantPanel.getExtraPrice();
		// An empty or unreadable extra price is stored as 0.0, e.g. a null from the panel gives a
		// variant priced at 0.0.
		variant.setPrice(extraPrice == null || extraPrice.isNaN() ? 0.0 : extraPrice);
		variant.setCost(variantPanel.getCost());
		variant.setTaxGroup(variantPanel.getTaxGroup());
		variant.setDescription(variantPanel.getDescription());
		variant.setUnit(variantPanel.getUnit());
		// The recipe and image are stored by id, and null when none is chosen.
		variant.setDefaultRecipeId(variantPanel.getRecipe() == null ? null : variantPanel.getRecipe().getId());
		variant.setImageId(variantPanel.getImageResource() == null ? null : variantPanel.getImageResource().getId());
		variant.setShowImageOnly(buttonStylePanel.isShowTextWithImage());
		variant.setButtonColorCode(buttonStylePanel.getButtonColorCode());
		variant.setTextColorCode(buttonStylePanel.getTextColorCode());
		return true;
	}

	/**
	 * The explorer's variants join the item's (named after it, in its group); stored ones the
	 * explorer no longer holds are marked deleted.
	 */
	private void updateVariants(MenuItem menuItem) {
		// A parent with no variant list yet starts from an empty list, which then holds both kept
		// and deleted variants.
		List<MenuItem> variants = menuItem.getVariants() == null ? new ArrayList<>() : menuItem.getVariants();
		List<MenuItem> explorerVariants = variantExplorer.getVariants();
		for (MenuItem variant : explorerVariants) {
			// Each variant's name is rebuilt from the parent's current name, so renaming the
			// parent renames its variants on save.
			variant.setName(variant.createVariantName(menuItem.getName()));
			variant.setParentMenuItem(menuItem);
			variant.setMenuGroup(menuItem.getParent());
			variant.setMenuCategoryId(menuItem.getMenuCategoryId());
			variant.setInventoryItem(menuItem.isInventoryItem());
			// contains uses the variants' equals, so a variant already in the parent's list is not
			// added twice.
			if (!variants.contains(variant)) {
				variants.add(variant);
			}
		}
		// Variants the explorer no longer lists stay in the list but are flagged deleted rather
		// than removed.
		for (MenuItem variant : variants) {
			if (!explorerVariants.contains(variant)) {
				variant.setDeleted(true);
			}
		}
		menuItem.setVariants(variants);
	}

	@Override
	public String getDisplayText() {
		MenuItem menuItem = getBean();
		// A new item (null id) gets the "new" title; a stored one gets the "edit" title followed
		// by its name.
		return menuItem.getId() == null ? Messages.getString("MenuItemForm.new") : Messages.getString("MenuItemForm.edit") + " " + menuItem.getName(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Shows the item as stored now (after another terminal changed it).
	 */
	@Override
	public void refresh() {
		// Replaces the bean with a freshly loaded copy by id, which through setBean refills the
		// form.
		setBean(MenuItemDAO.getInstance().getInitialized(getBean().getId()));
	}
}
