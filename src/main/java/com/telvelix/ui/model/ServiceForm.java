/*
 * Edits a service-type menu item in a tabbed Swing form with a general tab of fields, a variant
 * tab and a style tab. The constructor builds the widgets, loads the group, service type, payment
 * type and tax group choices, then hands the item to setBean. Changing the service type shows or
 * hides price, payment type and customer-required, and removes or rebuilds the variant tab. save
 * runs updateModel to copy widgets, updatable tabs and variants back into the item, asks before
 * keeping a duplicate name, then stores the item with the variant explorer's attribute groups.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.explorer.MenuItemVariantExplorer;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.util.ServiceType;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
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
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PosGuiUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

public class ServiceForm extends BeanEditor<MenuItem> implements RefreshableView, ActionListener, ChangeListener {
	/**
	 * The item given to the constructor. The variant explorer's parent, the name focus listener
	 * and refresh use this field, while updateView and updateModel work on getBean().
	 */
	private MenuItem menuItem;

	private JComboBox serviceTypeBox = new JComboBox<>();
	private JComboBox paymentTypeBox = new JComboBox<>();
	private JComboBox taxGroupBox = new JComboBox<>();

	private JCheckBox customerRequiredBox = new JCheckBox();
	private JCheckBox activeBox = new JCheckBox();

	private JLabel nameLabel = new JLabel();
	private JLabel priceLabel = new JLabel();
	private JLabel paymentTypeLabel = new JLabel();
	private JLabel taxGroupLabel = new JLabel();

	private JPanel generalPanel = new JPanel();

	private JTabbedPane tabbedPane = new JTabbedPane();

	private FixedLengthTextField nameField = new FixedLengthTextField(20, 255);
	private FixedLengthTextField translatedNameField = new FixedLengthTextField(20, 255);

	private DoubleTextField priceField = new DoubleTextField(10);

	private JTextArea descriptionArea = new FixedLengthTextArea(512);

	private JLabel barcodeLabel = new JLabel(Messages.getString("MenuItemForm.lblBarcode.text"));
	private FixedLengthTextField barcodeField = new FixedLengthTextField(21, 128);
	private JButton addMenuGroupButton = new JButton("+");

	private MenuItemVariantExplorer variantExplorer;

	private JComboBox<MenuGroup> menuGroupBox = new JComboBox<MenuGroup>();

	private ButtonStylePanel buttonStylePanel;

	/**
	 * Only updateView sets this; updateModel reads the price field's text instead, so this value
	 * is never written back.
	 */
	private Double price;
	private JLabel imageLabel;
	/**
	 * The image chosen for the item. Null means no image, and updateModel then stores a null image
	 * id.
	 */
	private ImageResource imageResource;

	/**
	 * Widgets must exist before initData sets their models, and both must be ready before setBean
	 * hands over the item whose values get selected in those boxes.
	 */
	public ServiceForm(MenuItem menuItem) throws Exception {
		this.menuItem = menuItem;

		initComponents();
		initData();

		setBean(menuItem);
	}

	public void initData() {
		MenuGroupDAO menuGroupDAO = new MenuGroupDAO();

		List<MenuGroup> menuGroups = new ArrayList<MenuGroup>();
		// A leading null entry lets the group box show "no group"; updateModel then stores a null
		// group.
		menuGroups.add(null);

		List<MenuGroup> groups = menuGroupDAO.findAll();
		// When findAll gives null or an empty list, only the blank entry remains.
		if (groups != null && groups.size() > 0)
			menuGroups.addAll(groups);

		menuGroupBox.setModel(new ComboBoxModel<MenuGroup>(menuGroups));
		// Service type has no blank entry; updateView selects GENERIC when the item has no stored
		// type.
		serviceTypeBox.setModel(new ComboBoxModel<>(Arrays.asList(ServiceType.values())));
		{
			ComboBoxModel paymentTypeModel = new ComboBoxModel();
			// A null payment type means none; updateModel rejects it only for the MEMBERSHIP
			// service type.
			paymentTypeModel.addElement(null);
			for (ServicePaymentType aPaymentType : Arrays.asList(ServicePaymentType.values())) {
				paymentTypeModel.addElement(aPaymentType);
			}
			paymentTypeBox.setModel(paymentTypeModel);
		}
		{
			ComboBoxModel taxGroupModel = new ComboBoxModel();
			// The null entry lets an item have no tax group.
			taxGroupModel.addElement(null);
			for (TaxGroup aTaxGroup : TaxGroupDAO.getInstance().findAll()) {
				taxGroupModel.addElement(aTaxGroup);
			}
			taxGroupBox.setModel(taxGroupModel);
		}
	}

	/**
	 * doShowPriceAndVariantTab(true) hides price and payment type, drops the variant tab and
	 * checks and locks customer-required. The lines below show price again and hide and uncheck
	 * customer-required. A generic service therefore keeps a price but has no payment type,
	 * variant tab or customer requirement.
	 */
	protected void doRendererForGeneric() {
		doShowPriceAndVariantTab(true);
		priceLabel.setVisible(true);
		priceField.setVisible(true);
		customerRequiredBox.setVisible(false);
		customerRequiredBox.setSelected(false);
	}

	/**
	 * When true, payment type and price are hidden and the variant tab is dropped. When false,
	 * they are shown, the variant tab is rebuilt, and it and the same style tab are re-added in that
	 * order at the end. Either way the customer-required box ends up checked and locked.
	 */
	protected void doShowPriceAndVariantTab(boolean b) {

		if (b) {
			paymentTypeLabel.setVisible(false);
			paymentTypeBox.setVisible(false);
			priceLabel.setVisible(false);
			priceField.setVisible(false);
			tabbedPane.remove(variantExplorer);
		}
		else {
			paymentTypeLabel.setVisible(true);
			paymentTypeBox.setVisible(true);
			priceLabel.setVisible(true);
			priceField.setVisible(true);
			tabbedPane.remove(variantExplorer);
			// initVariantTab makes a new explorer and appends its tab at the end. Edits made in
			// the previous explorer are dropped.
			initVariantTab();
			// Removing and re-adding the style panel keeps Style as the last tab, after the
			// rebuilt variant tab.
			tabbedPane.remove(buttonStylePanel);
			tabbedPane.addTab("Style", buttonStylePanel);
		}
		customerRequiredBox.setSelected(true);
		customerRequiredBox.setEnabled(false);
		customerRequiredBox.setVisible(true);
	}

	/**
	 * Tab order is General, variants, Style. The change listener is added last, so building the
	 * tabs does not call stateChanged.
	 */
	private void initComponents() {
		setLayout(new BorderLayout());
		initGeneralTab();
		initVariantTab();
		initBtnstyleTab();
		tabbedPane.addChangeListener(this);
	}

	/**
	 * Creates a fresh explorer on every call. updateModel and save read variants and attribute
	 * groups from whichever explorer this field holds at that moment.
	 */
	private void initVariantTab() {
		variantExplorer = new MenuItemVariantExplorer(true);
		variantExplorer.setVisibleResetCostButton(false);

		variantExplorer.setParentMenuItem(menuItem);

		tabbedPane.addTab(Messages.getString("ServiceVariants"), variantExplorer);
	}

	/**
	 * Gives column i the i-th width from columnWidths, which holds 200, 50 and 50. It expects a
	 * table of at most three columns.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();

		for (int column = 0; column < table.getColumnCount(); column++) {
			columnModel.getColumn(column).setPreferredWidth((Integer) columnWidths().get(column));
		}
	}

	private List columnWidths() {
		List<Integer> columnWidths = new ArrayList<Integer>();
		columnWidths.add(200);
		columnWidths.add(50);
		columnWidths.add(50);
		return columnWidths;
	}

	@Override
	public boolean save() {
		try {
			// On a failed validation updateModel has already shown an error, so save just returns
			// false.
			if (!updateModel()) {
				return false;
			}
			MenuItem menuItem = getBean();
			MenuItemDAO dao = MenuItemDAO.getInstance();

			// A name already in use does not block saving. It asks, and only the YES choice
			// continues to saveOrUpdate.
			if (dao.isNameExist(menuItem.getId(), menuItem.getName())) {
				String header = Messages.getString("MenuItemForm.0"); //$NON-NLS-1$
				String message = Messages.getString("MenuItemForm.1"); //$NON-NLS-1$
				String action1 = Messages.getString("MenuItemForm.3"); //$NON-NLS-1$
				String action2 = Messages.getString("MenuItemForm.5"); //$NON-NLS-1$
				int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), header, message, action1, action2);
				if (option != JOptionPane.YES_OPTION) {
					return false;
				}
			}

			dao.saveOrUpdate(menuItem, variantExplorer.getAttributeGroups());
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

		nameField.setText(menuItem.getName());
		descriptionArea.setText(menuItem.getDescription());
		translatedNameField.setText(menuItem.getTranslatedName());
		barcodeField.setText(menuItem.getBarcode());

		this.price = menuItem.getPrice();
		priceField.setText(NumberUtil.formatAmount(price));
		activeBox.setSelected(menuItem.isVisible());

		// When no image is found for the id, the image shown earlier and imageResource stay as
		// they were.
		ImageResource imageResource = ImageResourceDAO.getInstance().findById(menuItem.getImageId());
		if (imageResource != null) {
			setImageResource(imageResource);
		}
		taxGroupBox.setSelectedItem(menuItem.getTaxGroup());

		// Without a group id, the group box keeps its current selection.
		if (menuItem.getMenuGroupId() != null) {
			PosGuiUtil.selectComboItemById(menuGroupBox, menuItem.getMenuGroupId());
		}

		String serviceType = getBean().getServiceType();

		if (StringUtils.isNotBlank(serviceType)) {
			// valueOf throws IllegalArgumentException for a stored name that is not a ServiceType
			// constant. Changing the selection fires the type listener, which may check and lock
			// customer-required.
			serviceTypeBox.setSelectedItem(ServiceType.valueOf(serviceType));
		}
		else {
			serviceTypeBox.setSelectedItem(ServiceType.GENERIC);
		}
		ServicePaymentType paymentType = getBean().getPaymentType();
		paymentTypeBox.setSelectedItem(paymentType);

		buttonStylePanel.setShowTextWithImage(menuItem.isShowImageOnly());
		Color buttonColor = menuItem.getButtonColor();
		if (buttonColor != null) {
			buttonStylePanel.setButtonColor(buttonColor);
			buttonStylePanel.setTextColor(buttonColor);
		}
		if (menuItem.getTextColor() != null)
			buttonStylePanel.setTextForegroundColor(menuItem.getTextColor());
		// This overwrites whatever the type listener set with the stored value. For GENERIC,
		// doRendererForGeneric then unchecks it again, so a generic item saves customerRequired as
		// false.
		customerRequiredBox.setSelected(menuItem.isCustomerRequired());
		if (serviceTypeBox.getSelectedItem() == ServiceType.GENERIC) {
			doRendererForGeneric();
		}

		// Points the explorer at the freshly loaded item.
		variantExplorer.setParentMenuItem(menuItem);
	}

	@Override
	public boolean updateModel() {
		// Validation checks name, then payment type for MEMBERSHIP, then price. The first failure
		// shows an error and returns before the item is touched.
		String name = nameField.getText();

		if (POSUtil.isBlankOrNull(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.NAME_REQUIRED);
			return false;
		}

		ServicePaymentType paymentType = (ServicePaymentType) paymentTypeBox.getSelectedItem();
		ServiceType serviceType = (ServiceType) serviceTypeBox.getSelectedItem();

		if (paymentType == null && serviceType == ServiceType.MEMBERSHIP) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PaymentTypeIsRequired"));
			return false;
		}

		// An empty price field counts as 0, so a blank price saves as 0.
		double price = priceField.getDoubleOrZero();

		if (price < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.12")); //$NON-NLS-1$
			return false;
		}

		MenuItem menuItem = getBean();

		menuItem.setName(name);

		// A blank description clears the stored one.
		if (StringUtils.isNotBlank(descriptionArea.getText())) {
			menuItem.setDescription(descriptionArea.getText().trim());
		}
		else {
			menuItem.setDescription(null);
		}
		// Service items are always stored as services with mandatory modifiers, service charge and
		// tax on service charge turned off.
		menuItem.setService(true);

		menuItem.setBarcode(barcodeField.getText());
		menuItem.setPrice(price);
		menuItem.setTaxGroup((TaxGroup) taxGroupBox.getSelectedItem());
		menuItem.setVisible(activeBox.isSelected());
		menuItem.setShowImageOnly(buttonStylePanel.isShowTextWithImage());
		menuItem.setTranslatedName(translatedNameField.getText());
		menuItem.setButtonColorCode(buttonStylePanel.getButtonColorCode());
		menuItem.setTextColorCode(buttonStylePanel.getTextColorCode());
		menuItem.setHasMandatoryModifiers(false);

		menuItem.setServiceChargeApplicable(false);
		menuItem.setServiceChargeRefundable(false);
		menuItem.setTaxOnServiceCharge(false);

		// let each updatable tab write its values into the item
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			// Tabs are read by container position. The General tab is a scroll pane, so only tabs
			// that implement IUpdatebleView take part. A false return leaves the item with the
			// general fields already written.
			Component tab = tabbedPane.getComponent(i);
			if (tab instanceof IUpdatebleView) {
				IUpdatebleView updatableView = (IUpdatebleView) tab;
				if (!updatableView.updateModel(menuItem)) {
					return false;
				}
			}
		}

		MenuGroup menuGroup = (MenuGroup) menuGroupBox.getSelectedItem();
		menuItem.setMenuGroup(menuGroup);

		menuItem.setComboItem(false);
		menuItem.setServiceType(((ServiceType) serviceTypeBox.getSelectedItem()).name());
		menuItem.setPaymentType(paymentType);
		menuItem.setCustomerRequired(customerRequiredBox.isSelected());

		// When the item has no variant list, a new one is used, but it is stored only if the
		// explorer holds variants.
		List<MenuItem> existingVariants = menuItem.getVariants();

		if (existingVariants == null) {
			existingVariants = new ArrayList<MenuItem>();
		}

		List<MenuItem> variants = variantExplorer.getVariants();

		// With no variants in the explorer, the existing list is left as it is and nothing is
		// marked deleted.
		if (variants != null && variants.size() > 0) {

			for (MenuItem variant : variants) {
				// Each variant takes its name from the parent name, plus the parent's group,
				// payment and service type, customer flag and active state, and is set to skip
				// inventory and kitchen printing.
				variant.setName(variant.createVariantName(name));
				variant.setLastUpdateTime(StoreDAO.getServerTimestamp());
				variant.setInventoryItem(false);
				variant.setParentMenuItem(menuItem);
				variant.setMenuGroup(menuGroup);
				variant.setService(true);
				variant.setPaymentType(menuItem.getPaymentType());
				variant.setServiceType(menuItem.getServiceType());
				variant.setCustomerRequired(menuItem.isCustomerRequired());
				variant.setShouldPrintToKitchen(false);
				variant.setVisible(activeBox.isSelected());

				// contains depends on MenuItem equality, so a variant already in the list is not
				// added twice.
				if (!existingVariants.contains(variant)) {
					existingVariants.add(variant);
				}
			}
			// Existing variants no longer in the explorer are flagged deleted, not removed, so
			// they stay in the list passed to setVariants.
			for (MenuItem existingVariant : existingVariants) {
				if (!variants.contains(existingVariant)) {
					existingVariant.setDeleted(true);
				}
			}
			menuItem.setVariants(existingVariants);
		}

		// getImageResourceId returns an empty string when there is no image, so a missing image is
		// stored as a null id.
		String imageResourceId = getImageResourceId();
		if (StringUtils.isNotBlank(imageResourceId)) {
			menuItem.setImageId(imageResourceId);
		}
		else {
			menuItem.setImageId(null);
		}
		// Computed after the variants are set, so it reflects the list just built.
		menuItem.setHasVariant(menuItem.getActiveVariants() != null && menuItem.getActiveVariants().size() > 0);
		return true;
	}

	@Override
	public String getDisplayText() {
		MenuItem bean = getBean();
		// An item without an id gets the new-service title; others get the edit title followed by
		// the name.
		if (bean.getId() == null) {
			return Messages.getString("NewService");
		}
		return Messages.getString("EditService") + " " + bean.getName();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Component selectedComponent = tabbedPane.getSelectedComponent();
		if (!(selectedComponent instanceof IUpdatebleView)) {
			return;
		}

		((IUpdatebleView) selectedComponent).initView(getBean());
	}

	private void addMenuGroup() {
		MenuGroupForm menuGroupForm = new MenuGroupForm();
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), menuGroupForm);
		dialog.openWithScale(450, 350);

		// On cancel nothing changes. Otherwise the new group is appended to the box and selected,
		// and updateModel stores it on the item.
		if (dialog.isCanceled())
			return;

		MenuGroup newMenuGroup = menuGroupForm.getBean();
		ComboBoxModel model = (ComboBoxModel) menuGroupBox.getModel();
		model.addElement(newMenuGroup);
		model.setSelectedItem(newMenuGroup);
	}

	public void initGeneralTab() {
		int width200 = PosUIManager.getSize(200);
		JLabel imageFileLabel = new JLabel(Messages.getString("MenuItemForm.28"));
		imageLabel = new JLabel("");
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		imageLabel.setPreferredSize(PosUIManager.getSize(100, 100));
		JButton btnClear = new JButton(Messages.getString("MenuItemForm.34"));
		JButton btnSelectImageFile = new JButton("...");

		nameLabel.setText(Messages.getString("Service.Name"));
		nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setText(Messages.getString("Service.Price") + " (" + CurrencyUtil.getCurrencySymbol() + ")");

		taxGroupLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		taxGroupLabel.setText(Messages.getString("MenuItemForm.81")); //$NON-NLS-1$

		priceField.setHorizontalAlignment(SwingConstants.RIGHT);
		// With "hidemode 3", MigLayout gives hidden components no space, so hidden price and
		// payment rows collapse.
		JPanel leftPanel = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow]", ""));
		JPanel rightPanel = new JPanel(new MigLayout("hidemode 3, fillx", "[][grow]", ""));
		// JComboBox fires a deselect and a select event for one change, and getSelectedItem
		// already returns the new type for both. A switch to a type in the final branch therefore
		// rebuilds the variant tab twice.
		serviceTypeBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				ServiceType serviceType = (ServiceType) serviceTypeBox.getSelectedItem();
				if (serviceType == ServiceType.ADD_CUSTOMER_BALANCE) {
					doShowPriceAndVariantTab(true);
				}
				else if (serviceType == ServiceType.GENERIC) {
					doRendererForGeneric();
				}

				else {
					doShowPriceAndVariantTab(false);
				}
			}
		});
		paymentTypeLabel.setText(Messages.getString("Service.PaymentType"));
		Dimension preferredSize = PosUIManager.getSize(280, 450);
		leftPanel.setPreferredSize(preferredSize);
		rightPanel.setPreferredSize(preferredSize);

		// One row, two equal columns: leftPanel holds image, name, group, type, payment, barcode,
		// price and flags; rightPanel holds tax group and description.
		generalPanel.setLayout(new GridLayout(1, 2, 40, 5));
		leftPanel.add(imageFileLabel, "right");
		int width100 = PosUIManager.getSize(100);
		// "split 3" puts the image, clear and select buttons in one cell, and "!" fixes the image
		// at width100 square.
		leftPanel.add(imageLabel, "split 3,h " + width100 + "!,w " + width100 + "!");
		leftPanel.add(btnClear, "");

		leftPanel.add(btnSelectImageFile, "wrap");

		leftPanel.add(nameLabel, "right");
		leftPanel.add(nameField, "grow, wrap");
		leftPanel.add(new JLabel(Messages.getString("Service.Group")), "right");
		leftPanel.add(menuGroupBox, "split 2, w " + width200);
		leftPanel.add(addMenuGroupButton, "wrap");
		leftPanel.add(new JLabel(Messages.getString("Service.Type")), "right");
		leftPanel.add(serviceTypeBox, "wrap,w " + width200);
		leftPanel.add(paymentTypeLabel, "right");
		leftPanel.add(paymentTypeBox, "wrap,w " + width200);
		leftPanel.add(barcodeLabel, "right");
		leftPanel.add(barcodeField, "wrap, w " + width200);
		leftPanel.add(priceLabel, "right");
		leftPanel.add(priceField, "wrap");
		leftPanel.add(customerRequiredBox, "skip 1,wrap");
		leftPanel.add(activeBox, "skip 1,wrap");
		activeBox.setText(POSConstants.ACTIVE);

		activeBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		activeBox.setMargin(new Insets(0, 0, 0, 0));

		customerRequiredBox.setText(Messages.getString("CustomerRequired"));
		customerRequiredBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		customerRequiredBox.setMargin(new Insets(0, 0, 0, 0));

		rightPanel.add(taxGroupLabel, "right");
		rightPanel.add(taxGroupBox, "wrap, w " + width200 + "!");

		JLabel descriptionLabel = new JLabel(Messages.getString("MenuItemForm.104")); //$NON-NLS-1$
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		descriptionLabel.setHorizontalAlignment(SwingConstants.TRAILING);

		descriptionArea.setLineWrap(true);
		JScrollPane descriptionPane = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		rightPanel.add(descriptionLabel, "align right, grow");
		rightPanel.add(descriptionPane, "h 25%,grow,wrap");

		generalPanel.add(leftPanel, "grow,wrap");
		generalPanel.add(rightPanel, "grow,wrap");
		JScrollPane scrollPane = new JScrollPane(generalPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(null);
		tabbedPane.addTab(POSConstants.GENERAL, scrollPane);
		Dimension dimension = PosUIManager.getSize(700, 470);
		tabbedPane.setPreferredSize(dimension);
		add(tabbedPane);

		addMenuGroupButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMenuGroup();
			}
		});

		nameField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Writes the name into the constructor's item as soon as the field loses focus,
				// before any save.
				menuItem.setName(nameField.getText());
			}

			@Override
			public void focusGained(FocusEvent arg0) {

			}
		});

		btnSelectImageFile.addActionListener(e -> {
			doSelectImageFile();
		});

		btnClear.addActionListener(e -> {
			doClearImage();
		});
	}

	protected void doSelectImageFile() {

		ImageGalleryDialog imageDialog = ImageGalleryDialog.getInstance();
		imageDialog.setTitle(VersionInfo.getAppName());
		imageDialog.setResizable(true);
		imageDialog.setSelectBtnVisible(true);
		imageDialog.openFullScreen();
		if (imageDialog.isCanceled())
			return;
		// A non-cancelled pick that returns null sets imageResource to null but leaves the old
		// icon on the label.
		imageResource = imageDialog.getImageResource();
		if (imageResource != null) {
			setImageResource(imageResource);
		}
	}

	protected void doClearImage() {
		// After clearing, updateModel writes a null image id.
		imageLabel.setIcon(null);
		imageResource = null;
	}

	public String getImageResourceId() {
		if (imageResource != null) {
			return imageResource.getId();
		}
		return "";
	}

	public void setImageResource(ImageResource image) {
		this.imageResource = image;
		// A null image clears imageResource but leaves the current icon in place.
		if (image != null) {
			imageLabel.setIcon(image.getButtonImage(100, 100));
		}
	}

	public void initBtnstyleTab() {
		buttonStylePanel = new ButtonStylePanel();
		tabbedPane.addTab("Style", buttonStylePanel);
	}

	@Override
	public void refresh() {
		// Reloads by the id of the constructor's item and passes the fresh copy to setBean. The
		// menuItem field itself is not replaced.
		MenuItem menuItemDb = MenuItemDAO.getInstance().getInitialized(menuItem.getId());
		setBean(menuItemDb, false);
	}
}
