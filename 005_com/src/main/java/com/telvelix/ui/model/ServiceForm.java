/*
 * Edits a menu item as a service in a tabbed Swing form with a General tab, a variant tab and a
 * Style tab. The constructor must build the tabs before it loads the combo data, because loading
 * hands the item to the variant explorer that the tab setup creates. Choosing the customer-balance
 * service type hides the payment type and price rows and drops the variant tab, and any other type
 * shows them and rebuilds the explorer. On save, updateModel validates the input and copies every
 * widget, each updatable tab and the variant list into the bean, and the DAO then stores the item
 * with the explorer's attribute groups. The picked image is held in a field until updateModel
 * writes its id.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.explorer.MenuItemVariantExplorer;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.ServicePaymentType;
import com.telvelix.model.ServiceType;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthDocument;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

public class ServiceForm extends BeanEditor<MenuItem> implements RefreshableView, ActionListener, ChangeListener {
	private MenuItem menuItem;
	private JComboBox serviceTypeCombo = new JComboBox();
	private JComboBox paymentTypeCombo = new JComboBox();
	private JComboBox taxGroupCombo = new JComboBox();
	private JCheckBox customerRequiredCheckBox = new JCheckBox();
	private JCheckBox activeCheckBox = new JCheckBox();

	private JLabel nameLabel = new JLabel();
	private JLabel priceLabel = new JLabel();
	private JLabel paymentTypeLabel = new JLabel();
	private JLabel taxGroupLabel = new JLabel();

	private JPanel generalPanel = new JPanel();

	private JTabbedPane tabbedPane = new JTabbedPane();
	private FixedLengthTextField nameField = new FixedLengthTextField(20, 255);
	private FixedLengthTextField translatedNameField = new FixedLengthTextField(20, 255);
	private DoubleTextField priceField = new DoubleTextField(10);
	private JTextArea descriptionArea = new JTextArea(new FixedLengthDocument(512));

	private JLabel barcodeLabel = new JLabel(Messages.getString("MenuItemForm.lblBarcode.text")); //$NON-NLS-1$
	private FixedLengthTextField barcodeField = new FixedLengthTextField(21, 128);

	private JButton addMenuGroupButton = new JButton("+"); //$NON-NLS-1$

	private MenuItemVariantExplorer variantExplorer;
	private JComboBox<MenuGroup> menuGroupCombo = new JComboBox<MenuGroup>();
	private ButtonStylePanel buttonStylePanel;
	private Double price;
	private JLabel imageLabel;
	private ImageResource imageResource;

	public ServiceForm(MenuItem menuItem) throws Exception {
		this.menuItem = menuItem;
		initTabs();
		initData();
		setBean(menuItem);
	}

	/**
	 * The three combos that get a leading null entry let the user pick "none" for group, payment
	 * type and tax group; the service type combo has no null entry, so it always holds a value
	 * once filled.
	 */
	public void initData() {
		MenuGroupDAO menuGroupDAO = new MenuGroupDAO();
		List<MenuGroup> allgroups = new ArrayList<MenuGroup>();
		allgroups.add(null);

		List<MenuGroup> menuGroups = menuGroupDAO.findAll();

		if (menuGroups != null && menuGroups.size() > 0) {
			allgroups.addAll(menuGroups);
		}

		menuGroupCombo.setModel(new ComboBoxModel<MenuGroup>(allgroups));

		serviceTypeCombo.setModel(new ComboBoxModel(Arrays.asList(ServiceType.values())));

		ComboBoxModel comboBoxModel = new ComboBoxModel();
		comboBoxModel.addElement(null);
		List<ServicePaymentType> servicePaymentTypeValues = Arrays.asList(ServicePaymentType.values());
		for (ServicePaymentType servicePaymentType : servicePaymentTypeValues) {
			comboBoxModel.addElement(servicePaymentType);
		}
		paymentTypeCombo.setModel(comboBoxModel);

		ComboBoxModel comboBoxModel2 = new ComboBoxModel();
		comboBoxModel2.addElement(null);
		List<TaxGroup> taxGroups = TaxGroupDAO.getInstance().findAll();
		for (TaxGroup tax : taxGroups) {
			comboBoxModel2.addElement(tax);
		}
		taxGroupCombo.setModel(comboBoxModel2);

		// variantExplorer is created in initVariantTab, so this line needs initTabs to have run
		// first, as the constructor does.
		variantExplorer.setParentMenuItem(menuItem);
	}

	/**
	 * Runs on every service type change. Removing a tab that is already gone does nothing, so
	 * repeated switches never stack tabs. Showing recreates the variant explorer as a new
	 * instance; removing the same Style panel and adding it again keeps it after the variant tab.
	 */
	protected void doShowPriceAndVariantTab(boolean hide) {
		// The combo listener passes true only for ADD_CUSTOMER_BALANCE, which takes no price,
		// payment type or variants.
		if (hide) {
			paymentTypeLabel.setVisible(false);
			paymentTypeCombo.setVisible(false);
			priceLabel.setVisible(false);
			priceField.setVisible(false);
			tabbedPane.remove(variantExplorer);
		}
		else {
			paymentTypeLabel.setVisible(true);
			paymentTypeCombo.setVisible(true);
			priceLabel.setVisible(true);
			priceField.setVisible(true);
			tabbedPane.remove(variantExplorer);
			initVariantTab();
			tabbedPane.remove(buttonStylePanel);
			// buttonStylePanel is the same instance that initBtnstyleTab created, so its colour
			// and image settings survive the switch.
			tabbedPane.addTab("Style", buttonStylePanel);
		}
	}

	private void initTabs() {
		setLayout(new BorderLayout());
		initGeneralTab();
		initVariantTab();
		initBtnstyleTab();
		tabbedPane.addChangeListener(this);
	}

	private void initVariantTab() {
		variantExplorer = new MenuItemVariantExplorer(true);
		variantExplorer.setVisibleResetCostButton(false);
		tabbedPane.addTab(Messages.getString("ServiceVariants"), variantExplorer); //$NON-NLS-1$
	}

	/**
	 * Needs a table with at most three columns, since defaultColumnWidths holds three widths and a
	 * fourth column makes List.get throw IndexOutOfBoundsException.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			int width = defaultColumnWidths().get(column);
			columnModel.getColumn(column).setPreferredWidth(width);
		}
	}

	/**
	 * A new list is built on each call, so resizeColumnWidth allocates one per column.
	 */
	private List<Integer> defaultColumnWidths() {
		List<Integer> columns = new ArrayList<Integer>();
		columns.add(200);
		columns.add(50);
		columns.add(50);
		return columns;
	}

	/**
	 * updateModel runs first, so the bean already holds the form's values when the duplicate name
	 * check and the save read it.
	 */
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}

			MenuItem item = getBean();

			MenuItemDAO dao = MenuItemDAO.getInstance();

			// The item's own id is passed so that the item does not match its own stored name when
			// it is edited.
			if (dao.isNameExist(item.getId(), item.getName())) {
				String message = Messages.getString("MenuItemForm.0"); //$NON-NLS-1$

				int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), message, Messages.getString("MenuItemForm.1"), Messages.getString("MenuItemForm.3"), //$NON-NLS-1$ //$NON-NLS-2$
						Messages.getString("MenuItemForm.5")); //$NON-NLS-1$

				// Only an explicit Yes continues; No or closing the dialog leaves the item
				// unsaved.
				if (option != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			// The explorer's current attribute groups are stored together with the item in the
			// same call.
			dao.saveOrUpdate(item, variantExplorer.getAttributeGroups());
			
			return true;
		}
		catch (StaleStateException e) {
			// A concurrent change by another session shows a dialog that can call back into
			// refresh on this form.
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
			return false;
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
			return false;
		}
	}

	protected void updateView() {
		MenuItem menuItem = getBean();
		nameField.setText(menuItem.getName());
		descriptionArea.setText(menuItem.getDescription());
		translatedNameField.setText(menuItem.getTranslatedName());

		barcodeField.setText(menuItem.getBarcode());

		// The price is kept in a field as well as shown as a formatted amount.
		price = menuItem.getPrice();
		priceField.setText(NumberUtil.formatAmount(price));

		activeCheckBox.setSelected(menuItem.isVisible());

		// The local variable shadows the field; setImageResource stores it in the field. When no
		// resource is found, the image and icon already held by the form stay unchanged.
		ImageResource imageResource = ImageResourceDAO.getInstance().findById(menuItem.getImageId());
		if (imageResource != null) {
			setImageResource(imageResource);
		}

		taxGroupCombo.setSelectedItem(menuItem.getTaxGroup());

		if (menuItem.getMenuGroupId() != null) {
			PosGuiUtil.selectComboItemById(menuGroupCombo, menuItem.getMenuGroupId());
		}

		String serviceType = getBean().getServiceType();

		if (StringUtils.isNotBlank(serviceType)) {
			// ServiceType.valueOf throws IllegalArgumentException if the stored text matches no
			// constant. Selecting a different value fires the combo listener, which may hide or
			// rebuild the variant and Style tabs.
			serviceTypeCombo.setSelectedItem(ServiceType.valueOf(serviceType));
		}
		else {
			serviceTypeCombo.setSelectedIndex(0);
		}

		ServicePaymentType paymentType = getBean().getPaymentType();
		paymentTypeCombo.setSelectedItem(paymentType);

		// The bean's show-image-only flag feeds setShowTextWithImage, and updateModel writes
		// isShowTextWithImage back into setShowImageOnly, so the value round-trips unchanged.
		buttonStylePanel.setShowTextWithImage(menuItem.isShowImageOnly());

		// Colours are applied after the service type is selected, because that selection
		// re-adds the Style tab through the combo listener.
		Color btnBgColor = menuItem.getButtonColor();
		if (btnBgColor != null) {
			buttonStylePanel.setButtonColor(btnBgColor);
			buttonStylePanel.setTextColor(btnBgColor);
		}
		Color textColor = menuItem.getTextColor();
		if (textColor != null) {
			buttonStylePanel.setTextForegroundColor(textColor);
		}

		// Ticked and locked, so updateModel writes customerRequired as true for the service and
		// its new variants.
		customerRequiredCheckBox.setSelected(true);
		customerRequiredCheckBox.setEnabled(false);

		// The service type selection above may have replaced variantExplorer through the combo
		// listener, so the parent is set again on whichever explorer is current.
		variantExplorer.setParentMenuItem(menuItem);
	}

	/**
	 * Checks run in order: name, then payment type, then price, and the first failure shows an
	 * error and returns false before anything is written to the bean.
	 */
	public boolean updateModel() {
		String name = nameField.getText();

		if (POSUtil.isBlankOrNull(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.NAME_REQUIRED);
			return false;
		}

		ServicePaymentType paymentType = (ServicePaymentType) paymentTypeCombo.getSelectedItem();
		ServiceType selectedServiceType = (ServiceType) serviceTypeCombo.getSelectedItem();

		// The payment type may be empty only for ADD_CUSTOMER_BALANCE, the type whose payment row
		// is hidden.
		if (paymentType == null && selectedServiceType != ServiceType.ADD_CUSTOMER_BALANCE) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PaymentTypeIsRequired"));
			return false;
		}

		double priceValue = priceField.getDoubleOrZero();
		if (priceValue < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.12")); //$NON-NLS-1$
			return false;
		}

		MenuItem menuItem = getBean();

		menuItem.setName(name);

		// A blank description clears the bean's stored description, and a non-blank one
		// is trimmed.
		if (StringUtils.isNotBlank(descriptionArea.getText())) {
			menuItem.setDescription(descriptionArea.getText().trim());
		}
		else {
			menuItem.setDescription(null);
		}
		menuItem.setService(true);

		menuItem.setBarcode(barcodeField.getText());
		menuItem.setPrice(priceValue);
		menuItem.setTaxGroup((TaxGroup) taxGroupCombo.getSelectedItem());
		menuItem.setVisible(activeCheckBox.isSelected());
		menuItem.setShowImageOnly(buttonStylePanel.isShowTextWithImage());
		menuItem.setTranslatedName(translatedNameField.getText());
		menuItem.setButtonColorCode(buttonStylePanel.getButtonColorCode());
		menuItem.setTextColorCode(buttonStylePanel.getTextColorCode());
		menuItem.setHasMandatoryModifiers(false);
		menuItem.setServiceChargeApplicable(false);
		menuItem.setServiceChargeRefundable(false);
		menuItem.setTaxOnServiceCharge(false);

		// Each tab that implements IUpdatebleView may veto the save; a veto returns false after
		// the fields above have already been copied into the bean.
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			Component component = tabbedPane.getComponent(i);
			if (component instanceof IUpdatebleView) {
				if (!((IUpdatebleView) component).updateModel(menuItem)) {
					return false;
				}
			}
		}

		MenuGroup selectedMenuGroup = (MenuGroup) menuGroupCombo.getSelectedItem();
		menuItem.setMenuGroup(selectedMenuGroup);

		menuItem.setComboItem(false);

		ServiceType serviceType = (ServiceType) serviceTypeCombo.getSelectedItem();
		// The combo has no null entry, so the selection is never null once initData has filled it.
		menuItem.setServiceType(serviceType.name());
		// Must be set before the variant loop, which copies the parent's payment type, service
		// type and customer flag into every new variant.
		menuItem.setPaymentType(paymentType);
		menuItem.setCustomerRequired(customerRequiredCheckBox.isSelected());

		List<MenuItem> variants = menuItem.getVariants();
		if (variants == null)
			variants = new ArrayList<>();

		// Example: the bean has variants A and B and the explorer returns B and C. C is renamed
		// from the service name and added, A is marked deleted, and the bean keeps the list A, B,
		// C. An empty or null explorer list leaves the stored variants untouched.
		List<MenuItem> newVariants = variantExplorer.getVariants();

		if (newVariants != null && newVariants.size() > 0) {
			for (MenuItem newV : newVariants) {
				newV.setName(newV.createVariantName(name));
				newV.setLastUpdateTime(StoreDAO.getServerTimestamp());
				newV.setInventoryItem(false);
				newV.setParentMenuItem(menuItem);
				newV.setMenuGroup(selectedMenuGroup);
				newV.setService(true);
				newV.setPaymentType(menuItem.getPaymentType());
				newV.setServiceType(menuItem.getServiceType());
				newV.setCustomerRequired(menuItem.isCustomerRequired());
				newV.setShouldPrintToKitchen(false);
				newV.setVisible(activeCheckBox.isSelected());

				// contains relies on MenuItem equality, so a variant already in the bean's list is
				// updated in place and not added twice.
				if (!variants.contains(newV))
					variants.add(newV);
			}

			for (MenuItem variant : variants) {

				if (!newVariants.contains(variant)) {
					variant.setDeleted(true);
				}
			}
			menuItem.setVariants(variants);
		}

		// getImageResourceId returns an empty string when no image is held, so a cleared image
		// stores a null id and not an empty one.
		String newImageID = getImageResourceId();
		if (StringUtils.isNotBlank(newImageID)) {
			menuItem.setImageId(newImageID);
		}
		else {
			menuItem.setImageId(null);
		}
		List<MenuItem> activeVariants = menuItem.getActiveVariants();
		// hasVariant is true only when the item has at least one active variant after the changes
		// above.
		menuItem.setHasVariant(menuItem.getActiveVariants() != null && activeVariants.size() > 0);

		return true;
	}

	public String getDisplayText() {
		MenuItem menuItem = getBean();
		// An item with no id has not been stored yet, so the title reads as a new service.
		if (menuItem.getId() == null)
			return Messages.getString("NewService"); //$NON-NLS-1$

		return Messages.getString("EditService") + " " + menuItem.getName();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// On each tab switch the newly selected tab, if it is updatable, is refreshed from the
		// current bean so that it shows values edited on other tabs.
		Component selectedComponent = tabbedPane.getSelectedComponent();
		if (!(selectedComponent instanceof IUpdatebleView))
			return;

		((IUpdatebleView) selectedComponent).initView(getBean());
	}

	/**
	 * A cancelled dialog adds nothing; otherwise the created group is appended to the combo's
	 * model and selected.
	 */
	private void openNewMenuGroupDialog() {
		MenuGroupForm view = new MenuGroupForm();
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), view);
		dialog.openWithScale(450, 350);

		if (dialog.isCanceled())
			return;

		MenuGroup group = (MenuGroup) view.getBean();
		ComboBoxModel model = (ComboBoxModel) menuGroupCombo.getModel();
		model.addElement(group);
		model.setSelectedItem(group);
	}

	public void initGeneralTab() {
		int textFieldWidth = PosUIManager.getSize(200);
		JLabel imageLabelCap = new JLabel(Messages.getString("MenuItemForm.28")); //$NON-NLS-1$
		imageLabel = new JLabel("");
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		imageLabel.setPreferredSize(PosUIManager.getSize(100, 100));
		JButton clearImageButton = new JButton(Messages.getString("MenuItemForm.34")); //$NON-NLS-1$
		JButton browseImageButton = new JButton("..."); //$NON-NLS-1$

		nameLabel.setText(Messages.getString("Service.Name")); //$NON-NLS-1$
		nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);

		priceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setText(Messages.getString("Service.Price") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		taxGroupLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		taxGroupLabel.setText(Messages.getString("MenuItemForm.81")); //$NON-NLS-1$

		priceField.setHorizontalAlignment(SwingConstants.RIGHT);

		// hidemode 3 makes hidden components take no space, so hiding the payment type and price
		// rows collapses them.
		JPanel leftPanel = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow]", ""));
		JPanel rightPanel = new JPanel(new MigLayout("hidemode 3, fillx", "[][grow]", ""));
		// A JComboBox sends a deselect and a select event for each change, so this handler can run
		// twice per change; both runs read the current selection.
		serviceTypeCombo.addItemListener(e -> {
			ServiceType selectedServiceType = (ServiceType) serviceTypeCombo.getSelectedItem();
			if (selectedServiceType == ServiceType.ADD_CUSTOMER_BALANCE) {
				doShowPriceAndVariantTab(true);
			}
			else {
				doShowPriceAndVariantTab(false);
			}
		});

		paymentTypeLabel.setText(Messages.getString("Service.PaymentType"));
		Dimension d = PosUIManager.getSize(280, 450);
		leftPanel.setPreferredSize(d);
		rightPanel.setPreferredSize(d);

		generalPanel.setLayout(new GridLayout(1, 2, 40, 5));
		leftPanel.add(imageLabelCap, "right");
		int size = PosUIManager.getSize(100);
		// split 3 places the image, the clear button and the browse button in one cell, and the
		// image is fixed at a scaled 100 by 100 size.
		leftPanel.add(imageLabel, "split 3,h " + size + "!," + "w " + size + "!");
		leftPanel.add(clearImageButton, "");
		leftPanel.add(browseImageButton, "wrap");
		leftPanel.add(nameLabel, "right");
		leftPanel.add(nameField, "grow, wrap");


		leftPanel.add(new JLabel(Messages.getString("Service.Group")), "right");
		leftPanel.add(menuGroupCombo, "split 2, w " + textFieldWidth);

		leftPanel.add(addMenuGroupButton, "wrap");


		leftPanel.add(new JLabel(Messages.getString("Service.Type")), "right");
		leftPanel.add(serviceTypeCombo, "wrap," + "w " + textFieldWidth);

		leftPanel.add(paymentTypeLabel, "right");
		leftPanel.add(paymentTypeCombo,
				"wrap," + "w " + textFieldWidth);

		leftPanel.add(barcodeLabel, "right"); //$NON-NLS-1$
		leftPanel.add(barcodeField, "wrap, w " + textFieldWidth);


		leftPanel.add(priceLabel, "right"); //$NON-NLS-1$
		leftPanel.add(priceField, "wrap");
		// skip 1 leaves the label column empty so the check boxes line up under the fields.
		leftPanel.add(customerRequiredCheckBox, "skip 1,wrap");
		leftPanel.add(activeCheckBox, "skip 1,wrap");
		activeCheckBox.setText(POSConstants.ACTIVE);
		activeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		activeCheckBox.setMargin(new Insets(0, 0, 0, 0));

		customerRequiredCheckBox.setText(Messages.getString("CustomerRequired")); //$NON-NLS-1$
		customerRequiredCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		customerRequiredCheckBox.setMargin(new Insets(0, 0, 0, 0));


		rightPanel.add(taxGroupLabel, "right");
		rightPanel.add(taxGroupCombo, "wrap, w " + textFieldWidth + "!");

		JLabel descriptionLabel = new JLabel(Messages.getString("MenuItemForm.104")); //$NON-NLS-1$
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		descriptionLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		descriptionArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(descriptionArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		rightPanel.add(descriptionLabel, "align right, grow");
		rightPanel.add(scrollPane, "h 25%,grow,wrap");


		generalPanel.add(leftPanel, "grow,wrap");
		generalPanel.add(rightPanel, "grow,wrap");

		JScrollPane scrollPane2 = new JScrollPane(generalPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane2.setBorder(null);
		tabbedPane.addTab(POSConstants.GENERAL, scrollPane2);
		Dimension d2 = PosUIManager.getSize(700, 470);
		tabbedPane.setPreferredSize(d2);
		add(tabbedPane);

		addMenuGroupButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openNewMenuGroupDialog();
			}
		});

		nameField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e2) {
				// Copies the name into the item given to the constructor as soon as the field
				// loses focus, so tabs initialised on a later tab switch see the typed name.
				menuItem.setName(nameField.getText());
			}

			public void focusGained(FocusEvent e2) {
			}
		});

		browseImageButton.addActionListener(e -> doSelectImageFile());

		clearImageButton.addActionListener(e -> doClearImage());

	}

	/**
	 * A cancelled gallery leaves the current image unchanged.
	 */
	protected void doSelectImageFile() {
		ImageGalleryDialog dialog = ImageGalleryDialog.getInstance();
		dialog.setTitle(Messages.getString("ButtonStylePanel.8"));
		dialog.setResizable(true);
		dialog.setSelectBtnVisible(true);
		dialog.openFullScreen();

		if (dialog.isCanceled())
			return;

		imageResource = dialog.getImageResource();
		if (imageResource != null)
			setImageResource(imageResource);
	}

	/**
	 * Clears both the icon and the held resource, so the next updateModel stores a null image id.
	 */
	protected void doClearImage() {
		imageLabel.setIcon(null);
		imageResource = null;
	}

	public String getImageResourceId() {
		if (imageResource != null) {
			return imageResource.getId();
		}
		return "";
	}

	/**
	 * A null resource is stored but leaves the current icon in place.
	 */
	public void setImageResource(ImageResource imageResource) {
		this.imageResource = imageResource;
		if (imageResource != null) {
			ImageIcon icon = imageResource.getButtonImage(100, 100);
			imageLabel.setIcon(icon);
		}
	}


	/**
	 * Added last, so it stays the final tab; doShowPriceAndVariantTab removes it and adds it again
	 * to keep that order.
	 */
	public void initBtnstyleTab() {
		buttonStylePanel = new ButtonStylePanel();
		tabbedPane.addTab("Style", buttonStylePanel);
	}

	@Override
	public void refresh() {
		// Reloads the item by the id of the item given to the constructor and passes false as
		// setBean's second argument.
		setBean(MenuItemDAO.getInstance().getInitialized(menuItem.getId()), false);
	}
}
