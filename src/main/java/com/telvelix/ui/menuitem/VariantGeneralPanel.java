/*
 * Edits the general fields of a menu-item variant: image, read-only name, translated name, extra
 * price, cost, tax group, description and recipe, plus a unit selection. The constructor lays out
 * the widgets, then populateModels fills the unit, recipe and tax-group combos from the parent
 * item's unit group and the DAOs. The recipe add and edit buttons are placed only when an
 * InventoryPlugin is registered, and both delegate to it. Callers push stored values in through
 * the setters and read edits back through the getters. The chosen image is kept in imageResource,
 * alongside the icon shown in imageLabel.
 */
package com.telvelix.ui.menuitem;

import com.telvelix.Messages;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.InventoryPlugin;
import com.telvelix.model.ImageResource;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.ImageGalleryDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PosGuiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class VariantGeneralPanel extends TransparentPanel {

	/**
	 * Looked up once per panel while the fields are initialised, before the constructor body runs,
	 * so initLayout can already test it; when it is null, the layout and both recipe actions skip
	 * plugin features.
	 */
	private InventoryPlugin inventoryPlugin = (InventoryPlugin) ExtensionManager.getPlugin(InventoryPlugin.class);

	private JLabel imageLabel;
	private ImageResource imageResource;

	private JComboBox unitComboBox;
	private JLabel unitLabel;

	private JLabel nameLabel;
	private JTextField nameField;

	private JLabel translatedNameLabel;
	private JTextField translatedNameField;

	private JLabel extraPriceLabel;
	private DoubleTextField extraPriceField;

	/**
	 * These fields are initialised at declaration, so they exist before initLayout configures and
	 * places them.
	 */
	private DoubleTextField costField = new DoubleTextField(10);
	private JComboBox taxGroupComboBox = new JComboBox();
	private MenuItem menuItem;
	private JTextArea descriptionArea = new FixedLengthTextArea(512);
	private JComboBox<Recepie> recipeComboBox = new JComboBox<>();
	private JButton addRecipeButton = new JButton();
	private JButton editRecipeButton = new JButton();

	/**
	 * populateModels calls menuItem.getParentMenuItem().getUnit(), so both menuItem and its parent
	 * must be non-null here.
	 */
	public VariantGeneralPanel(MenuItem menuItem) {
		this.menuItem = menuItem;
		initLayout();
		populateModels();
	}

	private void initLayout() {
		// "hidemode 3" lets hidden components take no space, and the second column grows with the
		// panel width.
		setLayout(new MigLayout("hidemode 3,insets 20", "[][grow]", ""));

		JLabel lblImage = new JLabel(Messages.getString("MenuItemForm.28")); //$NON-NLS-1$
		lblImage.setHorizontalAlignment(SwingConstants.TRAILING);

		imageLabel = new JLabel("");
		JButton btnClear = new JButton(Messages.getString("MenuItemForm.34")); //$NON-NLS-1$
		JButton btnSelectImage = new JButton("..."); //$NON-NLS-1$

		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		imageLabel.setPreferredSize(PosUIManager.getSize(100, 100));
		// Scaled through PosUIManager and used as the fixed width of the tax-group and recipe
		// combos.
		int controlWidth = PosUIManager.getSize(200);

		//========================== unit ========================
		unitLabel = new JLabel(Messages.getString("MenuItemForm.66") + ":");
		unitComboBox = new JComboBox();

		//================ name ================
		nameLabel = new JLabel(Messages.getString("NAME")); //$NON-NLS-1$
		nameField = new FixedLengthTextField(255);
		nameField.setEditable(false);

		//================ translated name  ================
		translatedNameLabel = new JLabel(Messages.getString("MenuItemForm.lblTranslatedName.text")); //$NON-NLS-1$
		translatedNameField = new FixedLengthTextField(255);

		//======================= extra price ========================
		extraPriceLabel = new JLabel(Messages.getString("ExtraPrice") + " (" + CurrencyUtil.getCurrencySymbol() + ")");
		extraPriceField = new DoubleTextField();
		extraPriceField.setHorizontalAlignment(SwingConstants.TRAILING);
		// A JTextField fires its action on Enter, so pressing Enter in the extra-price field moves
		// focus to the cost field.
		extraPriceField.addActionListener(e -> costField.requestFocus());

		costField.setHorizontalAlignment(SwingConstants.TRAILING);
		JLabel lblTaxGroup = new JLabel();
		lblTaxGroup.setHorizontalAlignment(SwingConstants.TRAILING);
		lblTaxGroup.setText(Messages.getString("MenuItemForm.81")); //$NON-NLS-1$
		
		add(lblImage, "cell 0 1,right");
		int imageWidth = PosUIManager.getSize(100);
		// The trailing "!" fixes the preview at imageWidth by imageWidth; the clear and select
		// buttons share the same cell.
		add(imageLabel, "cell 1 1, h "+imageWidth +"!,w "+imageWidth+"!");
		add(btnClear, "cell  1 1");
		add(btnSelectImage, "cell 1 1, wrap");
		
		add(nameLabel, "alignx right");
		add(nameField, "w 500!,wrap");
		
		add(translatedNameLabel, "alignx right");
		add(translatedNameField, "w 500!,wrap");
		
		add(extraPriceLabel, "alignx right");
		add(extraPriceField, "w 150!,wrap");
		
		add(new JLabel(Messages.getString("MenuItemForm.53") + " (" + CurrencyUtil.getCurrencySymbol() + ")"), "alignx right");
		add(costField, "w 150!,wrap");
		
		add(lblTaxGroup, "alignx right");
		add(taxGroupComboBox, "wrap, w "+ controlWidth+"!"); //$NON-NLS-1$

		JLabel descriptionLabel = new JLabel(Messages.getString("MenuItemForm.104")); //$NON-NLS-1$
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		descriptionLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		descriptionArea.setLineWrap(true);

		JScrollPane srcDescriptionArea = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JLabel recipeLabel = new JLabel(Messages.getString("MenuItemForm.56")); //$NON-NLS-1$
		add(descriptionLabel, "alignx right");//$NON-NLS-1$
		add(srcDescriptionArea, "h 25%,w 500!,wrap");//$NON-NLS-1$
		add(recipeLabel, "alignx right");

		// With a plugin, the combo splits its cell with the add and edit buttons. Without one,
		// only the combo is placed and the buttons never appear.
		if (inventoryPlugin != null) {
			addRecipeButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.ADD, 16f));
			editRecipeButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.EDIT, 16f));
			add(recipeComboBox, "w "+ controlWidth+"!,split 3"); //$NON-NLS-1$
			add(addRecipeButton);
			add(editRecipeButton, "wrap");
		}
		else {
			add(recipeComboBox, "wrap, w "+ controlWidth+"!"); //$NON-NLS-1$
		}

		btnSelectImage.addActionListener(e -> {
			doSelectImageFile();
		});
		btnClear.addActionListener(e -> {
			doClearImage();
		});

		// Exceptions raised inside the recipe actions are shown as an error dialog carrying the
		// exception's message instead of reaching the Swing event thread.
		addRecipeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					addRecipe();
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
				}
			}
		});
		editRecipeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					doEditRecipe();
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
				}
			}
		});
	}

	/**
	 * The plugin returns the edited recipe, or null to leave the selection as it is; revalidate
	 * and repaint make the combo redraw the returned object.
	 */
	protected void doEditRecipe() {
		if (inventoryPlugin == null) {
			return;
		}
		Recepie recepie = (Recepie) recipeComboBox.getSelectedItem();
		if (recepie == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.113")); //$NON-NLS-1$
			return;
		}
		recepie = inventoryPlugin.editRecipe(recepie);
		if (recepie == null) {
			return;
		}
		recipeComboBox.setSelectedItem(recepie);
		recipeComboBox.revalidate();
		recipeComboBox.repaint();
	}

	/**
	 * A recipe can be created only for an item that has a name and an id; otherwise an error is
	 * shown and the plugin dialog never opens.
	 */
	private void addRecipe() {
		if (inventoryPlugin == null) {
			return;
		}

		String menuItemName = menuItem.getName();
		if (StringUtils.isEmpty(menuItemName)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.114")); //$NON-NLS-1$
			return;
		}
		if (menuItem.getId() == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.116")); //$NON-NLS-1$
			return;
		}
		Recepie recepie = inventoryPlugin.showRecipeDialog(menuItem);
		if (recepie == null) {
			return;
		}
		((ComboBoxModel) recipeComboBox.getModel()).addElement(recepie);
		recipeComboBox.setSelectedItem(recepie);
	}

	/**
	 * Every combo starts with a null entry, so "nothing selected" can be chosen and is returned as
	 * null by the getters.
	 */
	private void populateModels() {
		ComboBoxModel unitModel = new ComboBoxModel();
		unitModel.addElement(null);

		MenuItem parentMenuItem = menuItem.getParentMenuItem();
		// Units come only from the parent item's unit group; if the parent has no unit or group,
		// the unit combo holds just the null entry.
		InventoryUnit parentUnit = parentMenuItem.getUnit();
		if (parentUnit != null && parentUnit.getUnitGroup() != null) {
			unitModel.setDataList(parentUnit.getUnitGroup().getUnits());
		}
		unitComboBox.setModel(unitModel);

		ComboBoxModel model = new ComboBoxModel();
		model.addElement(null);
		List<Recepie> recepies = RecepieDAO.getInstance().findAll();
		for (Recepie recepie : recepies) {
			model.addElement(recepie);
		}
		recipeComboBox.setModel(model);
		// Clears the selection so a new variant starts with no recipe until setRecipe picks one by
		// id.
		recipeComboBox.setSelectedItem(null);

		ComboBoxModel taxComboModel = new ComboBoxModel<>();
		taxComboModel.addElement(null);
		List<TaxGroup> groups = TaxGroupDAO.getInstance().findAll();
		for (TaxGroup taxGroup : groups) {
			taxComboModel.addElement(taxGroup);
		}
		taxGroupComboBox.setModel(taxComboModel);
	}

	protected void doSelectImageFile() {
		// The gallery dialog comes from getInstance, so its title and select-button settings are
		// set again before each use.
		ImageGalleryDialog imageDialog = ImageGalleryDialog.getInstance();
		imageDialog.setTitle(Messages.getString("ButtonStylePanel.8")); //$NON-NLS-1$
		imageDialog.setResizable(true);
		imageDialog.setSelectBtnVisible(true);
		imageDialog.openFullScreen();

		// A canceled dialog leaves the current image and icon unchanged.
		if (imageDialog.isCanceled()) {
			return;
		}

		imageResource = imageDialog.getImageResource();
		if (imageResource != null) {
			setImageResource(imageResource);
		}
	}

	protected void doClearImage() {
		imageLabel.setIcon(null);
		imageResource = null;
	}

	/**
	 * Returns an empty string rather than null when no image is set.
	 */
	public String getImageResourceId() {
		if (imageResource != null) {
			return imageResource.getId();
		}
		return "";
	}

	public ImageResource getImageResource() {
		return imageResource;
	}

	/**
	 * Passing null clears the stored resource but leaves the current icon; doClearImage clears
	 * both.
	 */
	public void setImageResource(ImageResource imageResource) {
		this.imageResource = imageResource;
		if (imageResource != null) {
			imageLabel.setIcon(imageResource.getButtonImage(100, 100));
		}
	}

	/**
	 * A null unit falls back to the parent item's unit, so a variant without its own unit shows
	 * the parent's.
	 */
	public void setUnit(InventoryUnit unit) {
		if (unit == null && menuItem.getParentMenuItem() != null) {
			unitComboBox.setSelectedItem(menuItem.getParentMenuItem().getUnit());
		}
		else {
			unitComboBox.setSelectedItem(unit);
		}
	}

	/**
	 * Overrides Component's name property, so anything calling setName or getName on this panel
	 * reads or writes the name field's text.
	 */
	@Override
	public void setName(String name) {
		nameField.setText(name);
	}

	@Override
	public String getName() {
		return nameField.getText();
	}

	public void setTranslatedName(String name) {
		translatedNameField.setText(name);
	}

	public String getTranslatedName() {
		return translatedNameField.getText();
	}

	/**
	 * The extra price is formatted through NumberUtil.formatAmount, while cost below is shown
	 * through String.valueOf.
	 */
	public void setExtraPrice(Double extraPrice) {
		extraPriceField.setText(NumberUtil.formatAmount(extraPrice));
	}

	public Double getExtraPrice() {
		return extraPriceField.getDouble();
	}

	public void setCost(Double cost) {
		costField.setText(String.valueOf(cost));
	}

	public Double getCost() {
		return costField.getDoubleOrZero();
	}

	public InventoryUnit getUnit() {
		if (unitComboBox.getSelectedItem() == null) {
			return null;
		}
		return (InventoryUnit) unitComboBox.getSelectedItem();
	}

	public void setDescription(String description) {
		descriptionArea.setText(description);
	}

	public String getDescription() {
		return descriptionArea.getText();
	}

	/**
	 * A null id is ignored, so the current selection stays; otherwise the recipe whose id matches
	 * is selected through PosGuiUtil.
	 */
	public void setRecipe(String recipeId) {
		if (recipeId != null) {
			PosGuiUtil.selectComboItemById(recipeComboBox, recipeId);
		}
	}

	public Recepie getRecipe() {
		if (recipeComboBox.getSelectedItem() == null) {
			return null;
		}
		return (Recepie) recipeComboBox.getSelectedItem();
	}

	/**
	 * A null argument selects the leading null entry added in populateModels.
	 */
	public void setTaxGroup(TaxGroup taxGroup) {
		taxGroupComboBox.setSelectedItem(taxGroup);
	}

	public TaxGroup getTaxGroup() {
		if (taxGroupComboBox.getSelectedItem() == null) {
			return null;
		}
		return (TaxGroup) taxGroupComboBox.getSelectedItem();
	}
	
}
