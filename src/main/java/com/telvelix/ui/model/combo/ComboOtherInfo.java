/*
 * Wizard page for the general details of a combo menu item: name, translated name, description,
 * image, barcode, tax, category, group, printer and report groups, and the visible and kitchen
 * printing flags. initialize builds the layout and loads the combo lists once, then restores the
 * item's category and group on every visit. The page's state lives in its Swing widgets and the
 * imageResource field until onNext calls updateModel, which copies them into the shared menuItem.
 * Category and group combos are editable, so a typed name is turned into a new category or group
 * through the DAOs during that save.
 */
package com.telvelix.ui.model.combo;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PrinterGroup;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.PrinterGroupDAO;
import com.telvelix.model.dao.ReportGroupDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.FixedLengthTextArea;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.ImageGalleryDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.ReportGroupForm;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.MenuItemUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.github.cjwizard.WizardSettings;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import validation.ValidationCombobox;

public class ComboOtherInfo extends PosWizardPage {

	private JLabel imageLabel;
	/**
	 * The image picked in the gallery, or null; updateModel turns it into the item's image id
	 * through getImageResourceId.
	 */
	private ImageResource imageResource;
	private JLabel nameLabel = new JLabel();
	private FixedLengthTextField nameField = new FixedLengthTextField(20, 255);
	private JLabel translatedNameLabel = new JLabel(Messages.getString("MenuItemForm.lblTranslatedName.text")); //$NON-NLS-1$
	private FixedLengthTextField translatedNameField = new FixedLengthTextField(20, 255);
	private JTextArea descriptionArea = new FixedLengthTextArea(512);
	private JLabel priceLabel = new JLabel();

	private JCheckBox visibleCheckBox = new JCheckBox();
	private JComboBox reportGroupCombo = new JComboBox();
	private JComboBox taxGroupCombo = new JComboBox();
	private JLabel taxGroupLabel = new JLabel();

	private JPanel containerPanel = new JPanel();

	private JLabel printerGroupLabel = new JLabel(Messages.getString("MenuItemForm.27")); //$NON-NLS-1$
	private JComboBox<PrinterGroup> printerGroupCombo = new JComboBox<PrinterGroup>();
	private JLabel barcodeLabel = new JLabel(Messages.getString("MenuItemForm.lblBarcode.text")); //$NON-NLS-1$
	private FixedLengthTextField barcodeField = new FixedLengthTextField(25, 128);

	private JLabel modifierSpecsLabel = new JLabel(Messages.getString("MenuItemForm.23")); //$NON-NLS-1$
	private JLabel reportGroupLabel = new JLabel();
	private JButton reportGroupAddButton = new JButton();
	private JButton categoryAddButton = new JButton("+"); //$NON-NLS-1$
	private JButton groupAddButton = new JButton("+"); //$NON-NLS-1$

	/**
	 * Both are made editable in initData, so the selected item is either a model element or the
	 * String the user typed; updateModel handles each case.
	 */
	private ValidationCombobox categoryCombo, groupCombo;
	private JCheckBox printToKitchenCheckBox;
	private JCheckBox printKitchenStickerCheckBox;

	/**
	 * Edited in place: updateModel writes every field back into this object, and restoreSelections
	 * reads its category and group ids.
	 */
	private MenuItem menuItem;

	/**
	 * Set at the end of createLayout; it stops initialize from rebuilding the layout and reloading
	 * the lists on a later visit.
	 */
	private boolean initialized;

	public ComboOtherInfo(MenuItem menuItem) {
		super("Page 1", Messages.getString("ComboOthersInfoPage5.0")); //$NON-NLS-1$ //$NON-NLS-2$
		this.menuItem = menuItem;
	}

	@Override
	public void initialize() throws Exception {
		// Layout and lists are built only on the first call, while the category and group
		// selections are restored on every call.
		if (!initialized) {
			createLayout();
			initData();
		}
		restoreSelections();
	}

	private void createLayout() {
		containerPanel.setLayout(new GridLayout(1, 2, 40, 5));

		// Two columns: right-aligned labels, then a growing field column. hidemode 3 lets a hidden
		// component take no space, so the hidden sticker checkbox leaves no gap.
		JPanel topPanel = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$

		JLabel imageLabel1 = new JLabel(Messages.getString("MenuItemForm.28")); //$NON-NLS-1$

		imageLabel = new JLabel(""); //$NON-NLS-1$
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		imageLabel.setPreferredSize(PosUIManager.getSize(100, 100));

		JButton removeImageButton = new JButton(Messages.getString("MenuItemForm.34")); //$NON-NLS-1$
		JButton selectImageButton = new JButton("..."); //$NON-NLS-1$
		selectImageButton.addActionListener(e -> doSelectImageFile());
		removeImageButton.addActionListener(e -> doClearImage());

		nameLabel.setText(Messages.getString("NAME")); //$NON-NLS-1$
		nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setText(Messages.getString("MenuItemForm.78") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		visibleCheckBox.setText(POSConstants.VISIBLE);

		visibleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		visibleCheckBox.setMargin(new Insets(0, 0, 0, 0));
		visibleCheckBox.setSelected(true);

		topPanel.add(imageLabel1, "right"); //$NON-NLS-1$
		int imageSize = PosUIManager.getSize(100);
		// The image label and its two buttons share one cell; the ! makes the scaled 100 pixel
		// size fixed in both directions.
		topPanel.add(imageLabel, "split 3,h " + imageSize + "!,w " + imageSize + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		topPanel.add(removeImageButton, ""); //$NON-NLS-1$
		topPanel.add(selectImageButton, "wrap"); //$NON-NLS-1$

		topPanel.add(nameLabel, "right"); //$NON-NLS-1$
		topPanel.add(nameField, "grow, wrap"); //$NON-NLS-1$

		topPanel.add(translatedNameLabel, "right"); //$NON-NLS-1$
		topPanel.add(translatedNameField, "grow, wrap"); //$NON-NLS-1$

		JLabel descriptionLabel = new JLabel(Messages.getString("MenuItemForm.104")); //$NON-NLS-1$
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		descriptionLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		descriptionArea.setLineWrap(true);
		descriptionArea.setRows(3);
		JScrollPane scrollPane = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		topPanel.add(descriptionLabel, "align right, grow"); //$NON-NLS-1$
		topPanel.add(scrollPane, String.format("h %s!,grow,wrap", PosUIManager.getSize(70))); //$NON-NLS-1$

		categoryCombo = new ValidationCombobox();
		groupCombo = new ValidationCombobox();

		int width = PosUIManager.getSize(200);

		nameLabel.setText(Messages.getString("NAME")); //$NON-NLS-1$
		nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setText(Messages.getString("MenuItemForm.78") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		taxGroupLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		taxGroupLabel.setText(Messages.getString("MenuItemForm.81")); //$NON-NLS-1$

		reportGroupLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		reportGroupLabel.setText(Messages.getString("MenuItemForm.45")); //$NON-NLS-1$
		reportGroupAddButton.setText("+"); //$NON-NLS-1$

		modifierSpecsLabel.setText(Messages.getString("MenuItemForm.66")); //$NON-NLS-1$

		printToKitchenCheckBox = new JCheckBox(Messages.getString("MenuItemForm.89")); //$NON-NLS-1$
		printKitchenStickerCheckBox = new JCheckBox(Messages.getString("MenuItemForm.90")); //$NON-NLS-1$
		// The sticker box starts hidden and is shown only while print to kitchen is checked.
		printToKitchenCheckBox.addItemListener(e -> updateStickerOption());
		printKitchenStickerCheckBox.setVisible(false);

		visibleCheckBox.setText(POSConstants.VISIBLE);
		visibleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		visibleCheckBox.setMargin(new Insets(0, 0, 0, 0));
		visibleCheckBox.setSelected(true);

		topPanel.add(barcodeLabel, "right"); //$NON-NLS-1$
		topPanel.add(barcodeField, "wrap"); //$NON-NLS-1$

		topPanel.add(taxGroupLabel, "right"); //$NON-NLS-1$
		topPanel.add(taxGroupCombo, "w " + width + "!,wrap"); //$NON-NLS-1$ //$NON-NLS-2$

		topPanel.add(new JLabel(POSConstants.CATEGORY), "right"); //$NON-NLS-1$
		topPanel.add(categoryCombo, "split 2, w " + width + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		topPanel.add(categoryAddButton, "wrap"); //$NON-NLS-1$

		topPanel.add(new JLabel(Messages.getString("MenuItemForm.95")), "right"); //$NON-NLS-1$
		topPanel.add(groupCombo, "split 2, w " + width + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		topPanel.add(groupAddButton, "wrap"); //$NON-NLS-1$

		topPanel.add(printerGroupLabel, "right"); //$NON-NLS-1$
		topPanel.add(printerGroupCombo, "wrap, w " + width + "!"); //$NON-NLS-1$ //$NON-NLS-2$

		topPanel.add(reportGroupLabel, "right"); //$NON-NLS-1$
		topPanel.add(reportGroupCombo, "w " + width + "!,split 2"); //$NON-NLS-1$ //$NON-NLS-2$
		topPanel.add(reportGroupAddButton, "wrap"); //$NON-NLS-1$
		
		// skip 1 leaves the label column empty, so the checkboxes line up under the fields.
		topPanel.add(visibleCheckBox, "skip 1,wrap");
		topPanel.add(printToKitchenCheckBox, "skip 1,wrap");
		topPanel.add(printKitchenStickerCheckBox, "gapleft 20,skip 1,wrap");
		
		containerPanel.add(topPanel, "grow,wrap"); //$NON-NLS-1$

		JScrollPane scrollPane2 = new JScrollPane(containerPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane2.setBorder(null);
		// Scrolls 16 pixels per wheel notch or arrow click instead of the much smaller default
		// step.
		scrollPane2.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane2);
		categoryAddButton.addActionListener(e -> MenuItemUtil.doAddNewCategory(categoryCombo));
		groupAddButton.addActionListener(e -> MenuItemUtil.doCreateNewGroup(categoryCombo, groupCombo));
		reportGroupAddButton.addActionListener(e -> addReportGroup(e));

		initialized = true;
	}

	public void initData() {
		// A leading null entry gives a blank choice, so an item can have no category; printer,
		// report and tax lists below get the same blank first entry.
		List categories = new ArrayList();
		categories.add(null);

		List menuCategory = MenuCategoryDAO.getInstance().findAll();
		// A null or empty result from the DAO leaves only the blank entry.
		if (menuCategory != null && menuCategory.size() > 0) {
			categories.addAll(menuCategory);
		}
		categoryCombo.setDataModel(categories);
		// Editable combos let the user type a new category or group name; updateModel creates it
		// on Next.
		categoryCombo.setEditable(true);
		groupCombo.setEditable(true);

		PrinterGroupDAO printerGroupDAO = new PrinterGroupDAO();
		List<PrinterGroup> printerGroups = new ArrayList<PrinterGroup>();
		printerGroups.add(null);

		List<PrinterGroup> printers = printerGroupDAO.findAll();
		if (printers != null && printers.size() > 0) {
			printerGroups.addAll(printers);
		}

		ComboBoxModel printerGroupModel = new ComboBoxModel(printerGroups);
		printerGroupCombo.setModel(printerGroupModel);
		// Starts with the blank printer group selected.
		printerGroupCombo.setSelectedItem(null);

		List reportingGroups = ReportGroupDAO.getInstance().findAll();
		ComboBoxModel reportingGroupModel = new ComboBoxModel();
		reportingGroupModel.addElement(null);
		for (Iterator iterator = reportingGroups.iterator(); iterator.hasNext();) {
			ReportGroup reportGroup = (ReportGroup) iterator.next();
			reportingGroupModel.addElement(reportGroup);
		}
		reportGroupCombo.setModel(reportingGroupModel);

		ComboBoxModel taxModel = new ComboBoxModel();
		taxModel.addElement(null);
		for (TaxGroup taxGroup : TaxGroupDAO.getInstance().findAll()) {
			taxModel.addElement(taxGroup);
		}
		taxGroupCombo.setModel(taxModel);

		// Index 0 is the null entry, so index 1 is the first real tax group. This applies only to
		// an item with no id yet, and only when at least one tax group exists. It runs once, when
		// the lists are first loaded, so a later choice by the user is kept.
		if (taxModel.getDataList().size() > 1 && StringUtils.isBlank(menuItem.getId())) {
			taxGroupCombo.setSelectedIndex(1);
		}

		menuItem.getMenuItemModiferSpecs();
		// Added after the model is set, so loading the list does not fire it; afterwards each
		// category change refills the group combo for that category.
		categoryCombo.addActionListener(e -> {
			MenuItemUtil.populateGroup(categoryCombo, groupCombo);
		});

	}

	/**
	 * Selects the category and group whose ids the item holds, matching by id rather than by
	 * object. Selection is cleared first, so an id with no match leaves the blank entry instead of
	 * an earlier choice.
	 */
	private void restoreSelections() {
		String menuCategoryId = menuItem.getMenuCategoryId();
		if (StringUtils.isNotBlank(menuCategoryId)) {
			categoryCombo.setSelectedItem(null);
			for (int i = 0; i < categoryCombo.getItemCount(); i++) {
				Object object = categoryCombo.getItemAt(i);
				// Skips the blank entry and any typed String, which cannot carry an id.
				if (object == null || !(object instanceof MenuCategory)) {
					continue;
				}
				MenuCategory category = (MenuCategory) object;

				if (menuCategoryId != null && menuCategoryId.equals(category.getId())) {
					categoryCombo.setSelectedIndex(i);
					break;
				}
			}
		}

		// Refilled here, before the group id is matched, because the group entries depend on the
		// category just selected.
		MenuItemUtil.populateGroup(categoryCombo, groupCombo);

		String menuGroupId = menuItem.getMenuGroupId();
		if (StringUtils.isNotBlank(menuGroupId)) {
			groupCombo.setSelectedItem(null);
			for (int i = 0; i < groupCombo.getItemCount(); i++) {
				Object object = groupCombo.getItemAt(i);
				if (object == null || !(object instanceof MenuGroup)) {
					continue;
				}
				MenuGroup group = (MenuGroup) object;

				if (menuGroupId != null && menuGroupId.equals(group.getId())) {
					groupCombo.setSelectedIndex(i);
					break;
				}
			}
		}

	}

	/**
	 * Canceling the gallery keeps the current image; otherwise the chosen resource is stored, and
	 * shown when it is not null.
	 */
	protected void doSelectImageFile() {
		ImageGalleryDialog imageBrowser = ImageGalleryDialog.getInstance();
		imageBrowser.setTitle(VersionInfo.getAppName());
		imageBrowser.setResizable(true);
		imageBrowser.setSelectBtnVisible(true);
		imageBrowser.openFullScreen();

		if (imageBrowser.isCanceled()) {
			return;
		}

		imageResource = imageBrowser.getImageResource();
		if (imageResource != null) {
			setImageResource(imageResource);
		}
	}

	/**
	 * Clears both the shown icon and the stored resource, so the next save clears the item's image
	 * id.
	 */
	protected void doClearImage() {
		imageLabel.setIcon(null);
		imageResource = null;
	}

	/**
	 * Returns an empty string rather than null when no image is set; updateModel treats blank as
	 * no image.
	 */
	public String getImageResourceId() {
		if (imageResource != null) {
			return imageResource.getId();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Only a non-null resource changes the icon, drawn at 100 by 100; null stores no resource and
	 * leaves the icon as it was.
	 */
	public void setImageResource(ImageResource imageResource) {
		this.imageResource = imageResource;

		if (imageResource != null) {
			imageLabel.setIcon(imageResource.getButtonImage(100, 100));
		}
	}

	/**
	 * Unchecking print to kitchen also unchecks the hidden sticker box, so updateModel never saves
	 * a sticker flag without kitchen printing.
	 */
	private void updateStickerOption() {
		printKitchenStickerCheckBox.setVisible(printToKitchenCheckBox.isSelected());
		if (!printToKitchenCheckBox.isSelected()) {
			printKitchenStickerCheckBox.setSelected(false);
		}
	}

	/**
	 * Only a confirmed dialog changes the combo: the form's bean is appended to the model and
	 * selected.
	 */
	private void addReportGroup(ActionEvent e) {
		ReportGroupForm reportGroupForm = new ReportGroupForm();
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), reportGroupForm);
		dialog.open();
		if (!dialog.isCanceled()) {
			ReportGroup group = reportGroupForm.getBean();
			ComboBoxModel model = (ComboBoxModel) reportGroupCombo.getModel();
			model.addElement(group);
			model.setSelectedItem(group);
		}
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		return updateModel();
	}

	/**
	 * Copies the page into menuItem and returns false to keep the wizard on this page. The name is
	 * checked first, so a blank name stops before anything is written.
	 */
	public boolean updateModel() {
		String name = nameField.getText();
		if (POSUtil.isBlankOrNull(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.NAME_REQUIRED);
			return false;
		}

		menuItem.setName(name);
		// Non-blank text is stored trimmed; blank or whitespace-only text becomes an empty string.
		if (StringUtils.isNotBlank(descriptionArea.getText())) {
			menuItem.setDescription(descriptionArea.getText().trim());
		}
		else {
			menuItem.setDescription(""); //$NON-NLS-1$
		}
		menuItem.setTranslatedName(translatedNameField.getText());

		String imageResourceId = getImageResourceId();
		// The empty id from getImageResourceId is stored as null, clearing any earlier image.
		if (StringUtils.isNotBlank(imageResourceId)) {
			menuItem.setImageId(imageResourceId);
		}
		else {
			menuItem.setImageId(null);
		}

		menuItem.setBarcode(barcodeField.getText());

		//Commit text still being typed in the editable combo boxes.
		ComboBoxEditor categoryComboboxEditor = categoryCombo.getEditor();
		// JComboBox.actionPerformed copies the editor's item into the model only when the event
		// source is the editor, which is why the editor is passed; afterwards getSelectedItem may
		// be the typed String.
		if (categoryComboboxEditor.getEditorComponent().hasFocus()) {
			categoryCombo.actionPerformed(new ActionEvent(categoryComboboxEditor, 0, "", EventQueue.getMostRecentEventTime(), 0)); //$NON-NLS-1$
		}

		ComboBoxEditor groupComboboxEditor = groupCombo.getEditor();
		if (groupComboboxEditor.getEditorComponent().hasFocus()) {
			groupCombo.actionPerformed(new ActionEvent(groupComboboxEditor, 0, "", EventQueue.getMostRecentEventTime(), 0)); //$NON-NLS-1$
		}

		try {
			MenuCategory menuCategory = null;

			Object category = categoryCombo.getSelectedItem();
			if (category != null) {
				if (category instanceof MenuCategory) {
					menuCategory = (MenuCategory) category;
				}
				else {
					// Typed text becomes a new category through the DAO; if that returns null the
					// item's category is cleared.
					menuCategory = MenuCategoryDAO.getInstance().createMenuCategory((String) category);
				}
				if (menuCategory != null) {
					menuItem.setMenuCategoryId(menuCategory.getId());
					menuItem.setMenuCategoryName(menuCategory.getName());
				}
				else {
					menuItem.setMenuCategoryId(null);
					menuItem.setMenuCategoryName(null);
				}
			}
			else {
				menuItem.setMenuCategoryId(null);
				menuItem.setMenuCategoryName(null);
			}

			MenuGroup menuGroup = null;
			Object group = groupCombo.getSelectedItem();
			if (group != null) {
				if (group instanceof MenuGroup) {
					menuGroup = (MenuGroup) group;
				}
				else {
					// A typed group name needs a category to belong to; the error keeps the wizard
					// on this page.
					if (menuCategory == null && StringUtils.isNotBlank((String) group)) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuGroupForm.30")); //$NON-NLS-1$
						return false;
					}
					menuGroup = MenuGroupDAO.getInstance().createMenuGroup((String) group);
				}
				if (menuGroup != null) {
					// An existing or new group whose category differs from the chosen one is moved
					// to it and saved. Example: a group with category A while category B is
					// selected gets category B before its id is stored on the item.
					if (menuCategory != null && !menuCategory.getId().equals(menuGroup.getMenuCategoryId())) {
						if (menuCategory != null) {
							menuGroup.setMenuCategory(menuCategory);
						}
						MenuGroupDAO.getInstance().saveOrUpdate(menuGroup);
					}
					menuItem.setMenuGroupId(menuGroup.getId());
					menuItem.setMenuGroupName(menuGroup.getName());
				}
				else {
					menuItem.setMenuGroupId(null);
					menuItem.setMenuGroupName(null);
				}
			}
			else {
				menuItem.setMenuGroupId(null);
				menuItem.setMenuGroupName(null);
			}
		} catch (PosException e) {
			return false;
		}

		// These three combos are not editable, so each selection is a model element or the blank
		// null entry.
		menuItem.setTaxGroup((TaxGroup) taxGroupCombo.getSelectedItem());
		menuItem.setReportGroup((ReportGroup) reportGroupCombo.getSelectedItem());
		menuItem.setPrinterGroup((PrinterGroup) printerGroupCombo.getSelectedItem());
		menuItem.setVisible(visibleCheckBox.isSelected());
		menuItem.setShouldPrintToKitchen(printToKitchenCheckBox.isSelected());
		menuItem.setPrintKitchenSticker(printKitchenStickerCheckBox.isSelected());
		// Every item saved through this page gets the fixed unit each, abbreviated ea.
		menuItem.setUnitId("each");
		menuItem.setUnitName("ea");

		return true;
	}

	@Override
	public void finish() throws Exception {
	}
}
