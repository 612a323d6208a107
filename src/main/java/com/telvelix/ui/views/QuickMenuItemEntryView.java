/*
 * Lets the user enter many menu items at once as rows and save them together, starting each row
 * blank or from a spreadsheet import. Each row is a QuickMenuItem panel in itemsPanel, and the
 * first row added to an empty itemsPanel is a header that shows column labels with its inputs
 * hidden, so loops over rows start at index 1. Every row shares the view's categories and
 * taxGroups lists and its entryCount and skuCounter fields. When a row creates a category or tax
 * group, it adds that to the shared lists so rows built later can offer it. save calls
 * getAllMenuItem, which calls updateMenuItem on each visible row; that may create categories and
 * groups through the DAOs before MenuItemDAO.saveQuickMenuItems runs.
 */
package com.telvelix.ui.views;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.MessageDialog;
import com.telvelix.swing.OverflowCombobox;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.ImageGalleryDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.QuickModifierEntryDialog;
import com.telvelix.ui.export_import.service.ExcelImporterService;
import com.telvelix.ui.model.TaxGroupAndTaxForm;
import com.telvelix.ui.views.payment.BusyDialog;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.jgoodies.validation.ValidationResult;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileSystemView;

import liquibase.util.file.FilenameUtils;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

import validation.TextFieldValidationComponant;
import validation.ValidationCombobox;

public class QuickMenuItemEntryView extends TransparentPanel implements RefreshableView {
	private TransparentPanel containerPanel;
	private TransparentPanel itemsPanel;

	/**
	 * Number of QuickMenuItem rows built and not yet removed, header included. buildComponents
	 * makes the row built while this is 0 the header, then increments it; doClearLayout decrements
	 * it.
	 */
	private int entryCount = 0;
	/**
	 * Zero means no SKU number has been taken yet. The first data row seeds it from the DAO, and
	 * each later row moves it forward.
	 */
	private int skuCounter = 0;

	/**
	 * Shared by every row. Rows append newly created categories here, and editTaxGroup swaps tax
	 * groups in taxGroups, so only rows built afterwards see those changes in their combos.
	 */
	private List<MenuCategory> categories;
	private List<TaxGroup> taxGroups;
	private RefreshableView parentView;
	
	/**
	 * Set by doSelectExcel before importFromExcel starts. The background worker reads it.
	 */
	private String excelFilePath = null;
	/**
	 * Written on the worker thread in doInBackground and read in done on the event thread.
	 */
	private List<Object> importedRows;
	private BusyDialog busyDialog;

	/**
	 * Categories and tax groups are loaded before initComponents so that every row built later can
	 * fill its combos from them.
	 */
	public QuickMenuItemEntryView(RefreshableView parentView) {
		this.parentView = parentView;
		setLayout(new MigLayout("hidemode 3,fillx, insets 0", "[grow]", ""));

		containerPanel = new TransparentPanel();
		containerPanel.setLayout(new MigLayout("hidemode 3,fillx, insets 0", "[grow]", ""));
		add(containerPanel);

		categories = MenuCategoryDAO.getInstance().findAll();
		taxGroups = TaxGroupDAO.getInstance().findAll();

		initComponents();
	}

	/**
	 * itemsPanel stays empty until the first add. It sits above the button bar, so new rows appear
	 * above the buttons.
	 */
	protected void initComponents() {

		TransparentPanel buttonPanel = new TransparentPanel();
		itemsPanel = new TransparentPanel();
		itemsPanel.setLayout(new MigLayout("hidemode 3,fillx, insets 0", "[grow]", ""));

		PosButton addButton = new PosButton(Messages.getString("QuickMenuItemEntryView.0"));
		PosButton loadFromExcel = new PosButton(Messages.getString("QuickMenuItemEntryView.1"));
		buttonPanel.add(addButton);
		buttonPanel.add(loadFromExcel);

		addButton.addActionListener(e -> addBlankItem());
		loadFromExcel.addActionListener(e -> doSelectExcel());
		addButton.setMnemonic(KeyEvent.VK_A);

		containerPanel.add(itemsPanel);
		containerPanel.add(buttonPanel, "newline,gapbottom 25px");
	}
	
	
	/**
	 * Opens a file chooser at the home directory and starts the import only when the user approves
	 * a file. Errors raised while choosing the file or starting the import appear here as an error
	 * dialog. Errors raised while reading the file are reported by the worker's done method.
	 */
	public void doSelectExcel() {
		try {
			JFileChooser fileChooser = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
			fileChooser.setDialogTitle(POSConstants.TITLE_OROPOS.toUpperCase());

			int showSaveDialog = fileChooser.showOpenDialog(POSUtil.getFocusedWindow());
			if (showSaveDialog == JFileChooser.APPROVE_OPTION) {
				excelFilePath = fileChooser.getSelectedFile().getAbsolutePath();
				importFromExcel();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Reads the spreadsheet on a SwingWorker thread while a BusyDialog is shown. done then runs on
	 * the event thread and adds one row for each MenuItem in the result; any other kind of object
	 * in the list is skipped.
	 */
	private void importFromExcel() throws Exception {
		SwingWorker<List<Object>, Void> worker = new SwingWorker<List<Object>, Void>() {

			@Override
			protected List<Object> doInBackground() throws Exception {
				// The comparison is exact, so only lower-case "xlsx" or "xls" is accepted. Any
				// other extension, such as "XLSX" or "csv", throws PosException, which done shows
				// as a plain message.
				String extension = FilenameUtils.getExtension(excelFilePath);
				if (extension.equals("xlsx")) {
					importedRows = ExcelImporterService.getInstance().readXLSXFile(excelFilePath);
					return importedRows;
				} else if (extension.equals("xls")) {
					importedRows = ExcelImporterService.getInstance().readXLSFile(excelFilePath);
					return importedRows;
				} else {
					throw new PosException(Messages.getString("SelectAnExcelFile"));
				}
			}

			@Override
			protected void done() {
				try {
					// get rethrows a failure from doInBackground wrapped in an ExecutionException,
					// so the catch below unwraps getCause to find a PosException. A cancelled
					// worker throws CancellationException directly.
					List<Object> imported = get();
					if (imported == null)
						return;
					
					if (importedRows != null) {
						
						// The category list is reloaded before the rows are built, so imported
						// rows fill their category combos from the database as it is now.
						categories = MenuCategoryDAO.getInstance().findAll();

						for (Object row : importedRows) {
							if (row instanceof MenuItem) {
								// fromPrevious is false, so the imported item keeps its own SKU,
								// category, group and tax instead of copying them from the
								// previous row. skuCounter still advances once for each imported
								// row.
								addQuickMenuItem((MenuItem) row, false);
							}
						}
					}

				} catch (Exception e) {
					busyDialog.dispose();
					// The worker's exception arrives wrapped, so its cause carries the message. A
					// PosException shows only that message, without the stack trace.
					Throwable cause = e.getCause();
					if (cause instanceof PosException) {
						POSMessageDialog.showError(cause.getMessage());
						return;
					}
					if (e instanceof CancellationException)
						return;
					POSMessageDialog.showError(cause.getMessage(), cause);
				} finally {
					busyDialog.dispose();
				}
			}
		};

		// The worker is started before the dialog is shown, and done disposes the dialog in its
		// finally block.
		busyDialog = new BusyDialog(worker);
		worker.execute();
		busyDialog.setVisible(true);
	}

	/**
	 * fromPrevious is true, so the new row takes the next SKU and the category, group and tax of
	 * the last row.
	 */
	private void addBlankItem() {
		addQuickMenuItem(null, true);
	}

	/**
	 * Adds one row, inserting the header first when the panel is empty. Example with no rows:
	 * itemsCounter is 0, so the header is added and the method calls itself. Now itemsCounter is
	 * 1, and skuCounter is seeded from the DAO, say 101. A new item gets SKU "101", the default
	 * category and group, and the tax group if only one exists. The next blank add sees
	 * itemsCounter 2, reads "101" from the last row, and uses SKU "102".
	 */
	private void addQuickMenuItem(MenuItem menuItem, boolean fromPrevious) {
		int itemsCounter = itemsPanel.getComponentCount();

		if (itemsCounter == 0) {
			// the first row only holds the column headers
			QuickMenuItem quickMenuItem = new QuickMenuItem(null, categories, taxGroups);
			itemsPanel.add(quickMenuItem, "wrap");

			quickMenuItem.nameFieldFocus();
			
			addQuickMenuItem(menuItem, fromPrevious);
			return;
		}

		// Seeds the counter from the database the first time only. After that it is kept in memory
		// and is not queried again.
		if (skuCounter == 0) {
			skuCounter = MenuItemDAO.getInstance().getNextSkuNumber();
		}
		else {
			skuCounter++;
		}

		// Only a new blank item gets the counter as its SKU. An imported item keeps its own SKU
		// unless fromPrevious overrides it.
		if(menuItem == null) {
			menuItem = new MenuItem();
			menuItem.setSku(String.valueOf(skuCounter));
		}
		
		if (fromPrevious) {
			String sku = null;

			// More than one component means at least one data row exists. The last component is
			// the most recently added row.
			if (itemsCounter > 1) {
				QuickMenuItem lastItem = (QuickMenuItem) itemsPanel.getComponent(itemsCounter - 1);

				if (lastItem != null) {
					
					String skuValue = lastItem.skuField.getText();

					try {
						// Example: the last row's SKU text is "102", so the new SKU is "103" and
						// skuCounter becomes 102. If the text is "A7", parsing fails, skuCounter
						// is incremented and its value is used instead.
						int number = Integer.parseInt(skuValue);
						sku = (number + 1) + "";//$NON-NLS-1$
						skuCounter = number;
					}
					catch (Exception e) {
						skuCounter++;
						sku = String.valueOf(skuCounter);
					}
					
					menuItem.setSku(sku);
					
					// When the last row's category or group combo holds typed text rather than an
					// entity, these calls find or create that record in the database. The new row
					// then copies its id and name.
					MenuCategory menuCategory = lastItem.createOrGetMenuCategory();
					if(menuCategory != null) {
						menuItem.setMenuCategoryId(menuCategory.getId());
						menuItem.setMenuCategoryName(menuCategory.getName());
					}

					MenuGroup menuGroup = lastItem.createOrGetMenuGroup(menuCategory);
					if(menuGroup != null) {
						menuItem.setMenuGroupId(menuGroup.getId());
						menuItem.setMenuGroupName(menuGroup.getName());
					}
					
					// The tax group is copied even when the last row has none selected.
					TaxGroup tax = (TaxGroup) lastItem.taxCombo.getSelectedItem();
					menuItem.setTaxGroup(tax);
				}
			}
			else {
				// This branch runs when only the header exists. Both records are read by those
				// fixed ids and used without a null check, so they are expected to exist.
				if (itemsCounter == 1) {
					MenuCategory menuCategory = MenuCategoryDAO.getInstance().get("default_category");
					MenuGroup menuGroup = MenuGroupDAO.getInstance().get("default_group");
					
					menuItem.setMenuCategoryId(menuCategory.getId());
					menuItem.setMenuCategoryName(menuCategory.getName());
					menuItem.setMenuGroupId(menuGroup.getId());
					menuItem.setMenuGroupName(menuGroup.getName());
				}

				// A tax group is preselected only when exactly one exists. With several, the user
				// must choose.
				if (taxGroups != null && taxGroups.size() == 1) {
					menuItem.setTaxGroup(taxGroups.get(0));
				}
			}
		}
		QuickMenuItem quickMenuItem = new QuickMenuItem(menuItem, categories, taxGroups);
		itemsPanel.add(quickMenuItem, "wrap");

		quickMenuItem.nameFieldFocus();
		// The panel is revalidated so the new row is laid out, and then the parent view is asked
		// to refresh.
		itemsPanel.revalidate();

		if (parentView != null) {
			parentView.refresh();
		}
	}

	/**
	 * Returns true only when at least one row was collected and saved. It returns false with no
	 * dialog when there are no rows. It also returns false after a dialog when a
	 * StaleStateException occurs (offering a reload through this view's refresh), on a
	 * PosException such as a blank name, or on any other error.
	 */
	public boolean save() {
		try {
			List<MenuItem> items = getAllMenuItem();

			if (items.isEmpty()) {
				return false;
			}

			MenuItemDAO.getInstance().saveQuickMenuItems(items);

			return true;
		} catch (StaleStateException ste) {
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);

			return false;
		} catch (PosException pe) {
			POSMessageDialog.showError(this, pe.getMessage());
		} catch (Exception x) {
			POSMessageDialog.showError(this, x.getMessage(), x);
		}

		return false;
	}

	/**
	 * Writes each visible data row back into its MenuItem and numbers the rows in screen order.
	 * Example: rows at indices 1, 2 and 3 with row 2 hidden get sort orders 1 and 2. A blank name
	 * stops the whole collection with a PosException naming the panel index, where the first data
	 * row is 1. Categories or groups created by earlier rows stay created.
	 */
	public List<MenuItem> getAllMenuItem() {
		int sortOrder = 1;

		List<MenuItem> menuItems = new ArrayList<>();

		for (int i = 0; i < itemsPanel.getComponentCount(); i++) {
			if (i == 0)
				continue;
			QuickMenuItem quickMenuItem = (QuickMenuItem) itemsPanel.getComponent(i);
			if (!quickMenuItem.isVisible()) {
				continue;
			}

			MenuItem menuItem = quickMenuItem.updateMenuItem();
			if (StringUtils.isBlank(menuItem.getName())) {
				throw new PosException(Messages.getString("MenuItemDAO.13") + i + ". " + POSConstants.NAME_IS_EMPTY);//$NON-NLS-1$ //$NON-NLS-2$
			}
			menuItem.setSortOrder(sortOrder++);
			menuItems.add(menuItem);
		}
		return menuItems;
	}

	/**
	 * One entry row. Being an inner class, it reads and changes the outer view's itemsPanel,
	 * entryCount, categories and taxGroups. When built while entryCount is 0 it becomes the header
	 * row: labels are shown and every input is hidden.
	 */
	public class QuickMenuItem extends TransparentPanel {
		private TextFieldValidationComponant nameValidation;
		private FixedLengthTextField nameField;
		private FixedLengthTextField descriptionField;

		private TextFieldValidationComponant skuValidation;
		private FixedLengthTextField skuField;

		private ValidationCombobox categoryCombo;
		private ValidationCombobox groupCombo;

		private DoubleTextField priceField;
		private JComboBox taxCombo;
		private JButton editTaxButton;

		private JButton modifiersButton;
		private JButton removeButton;
		private JLabel imageLabel;

		/**
		 * The row edits this object in place, and updateMenuItem returns this same instance.
		 */
		public MenuItem menuItem;
		private ImageResource imageResource;
		private boolean headerRow = false;

		public MenuItem getMenuItem() {
			return menuItem;
		}

		/**
		 * Builds the controls and fills the combos for every row. For the header, whose item is
		 * null, it stops there. For a data row, values are loaded before the combo listeners are
		 * attached, so selections made while loading do not fire onCategoryChanged or
		 * onGroupChanged; loadFromMenuItem calls onCategoryChanged itself. Name and SKU are
		 * validated at once, so duplicates show as soon as the row appears.
		 */
		public QuickMenuItem(MenuItem menuItem, List<MenuCategory> categories, List<TaxGroup> taxGroups) {
			this.menuItem = menuItem;

			buildComponents();

			populateComboBoxes(categories, taxGroups);

			if (menuItem == null) {
				return;
			}

			loadFromMenuItem();

			updateModifierButton();

			// Only a click matters: it opens the image gallery for this row.
			imageLabel.addMouseListener(new MouseListener() {

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					doSelectImageFile();
				}
			});

			editTaxButton.addActionListener(e -> editTaxGroup());
			modifiersButton.addActionListener(e -> editModifiers());
			removeButton.addActionListener(e -> doClearLayout());
			categoryCombo.addActionListener(e -> onCategoryChanged());
			groupCombo.addActionListener(e -> onGroupChanged());

			// Name and SKU are checked again each time their field loses focus.
			nameField.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					nameFieldvalidate();
				}

				@Override
				public void focusGained(FocusEvent e) {
				}
			});

			skuField.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					skuFieldvalidate();
				}

				@Override
				public void focusGained(FocusEvent e) {
				}
			});

			nameFieldvalidate();
			skuFieldvalidate();
		}

		/**
		 * Chooses the header or data layout from entryCount, then increments entryCount. Both
		 * layouts use the same width strings, so each header label lines up with its column.
		 */
		private void buildComponents() {
			setLayout(new MigLayout("hidemode 3,fillx, insets 0", "[grow]", ""));

			nameField = new FixedLengthTextField(10, 255);
			nameValidation = new TextFieldValidationComponant("", nameField, "110dlu", false); //$NON-NLS-1$

			descriptionField = new FixedLengthTextField(10, 512);

			skuField = new FixedLengthTextField(6, 128);
			skuValidation = new TextFieldValidationComponant(skuField);

			categoryCombo = new ValidationCombobox();

			groupCombo = new ValidationCombobox();

			priceField = new DoubleTextField();

			taxCombo = new OverflowCombobox<>();
			editTaxButton = new JButton("+"); //$NON-NLS-1$
			editTaxButton.setToolTipText(Messages.getString("QuickMenuItemEntryView.10"));

			modifiersButton = new JButton("Add modifier");
			removeButton = new JButton("X");
			imageLabel = new JLabel(Messages.getString("QuickMenuItemEntryView.11"));
			imageLabel.setHorizontalAlignment(JLabel.CENTER);
			imageLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			imageLabel.setPreferredSize(PosUIManager.getSize(70, 20));
			imageLabel.setToolTipText(Messages.getString("QuickMenuItemEntryView.13"));

			TransparentPanel panelForButtonAlignment = new TransparentPanel();
			panelForButtonAlignment.setLayout(new MigLayout("hidemode 3,fill, insets 0", "[][][][][][][][][][]", ""));

			// The "!" suffix gives MigLayout a fixed width, and the sizes are scaled through
			// PosUIManager.getSize.
			String width = "w " + PosUIManager.getSize(150) + "!";
			String width1 = "w " + PosUIManager.getSize(75) + "!";
			String width2 = "w " + PosUIManager.getSize(200) + "!";

			if (entryCount == 0) {
				headerRow = true;
				JLabel nameLabel = createLabel(POSConstants.NAME, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(nameLabel, nameValidation));

				JLabel descriptionLabel = createLabel(POSConstants.DESCRIPTION, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(descriptionLabel, descriptionField, width2));

				JLabel skuLabel = createLabel(POSConstants.SKU, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(skuLabel, skuValidation));

				JLabel categoryLabel = createLabel(POSConstants.CATEGORY, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(categoryLabel, categoryCombo, width));

				JLabel groupLabel = createLabel(POSConstants.GROUP, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(groupLabel, groupCombo,width));
				
				JLabel priceLabel = createLabel(POSConstants.PRICE, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(priceLabel, priceField));

				JLabel taxLabel = createLabel(POSConstants.TAX, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(taxLabel, taxCombo, width1));
				panelForButtonAlignment.add(addLabeledPanel(null, editTaxButton));

				JLabel modifierLabel = createLabel(POSConstants.MODIFIERS, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(modifierLabel, modifiersButton,width));

				JLabel imageLbl = createLabel(POSConstants.IMAGE, Font.BOLD, 10, SwingConstants.LEADING);
				panelForButtonAlignment.add(addLabeledPanel(imageLbl, imageLabel));
				
				panelForButtonAlignment.add(addLabeledPanel(null, removeButton));

				// The inputs are hidden, but addLabeledPanel gives header cells a layout without
				// hidemode 3. Hidden inputs therefore still take their width, which keeps the
				// header columns aligned with the data rows.
				nameValidation.setVisible(!headerRow);
				descriptionField.setVisible(!headerRow);
				skuValidation.setVisible(!headerRow);
				categoryCombo.setVisible(!headerRow);
				groupCombo.setVisible(!headerRow);
				
				priceField.setVisible(!headerRow);
				taxCombo.setVisible(!headerRow);
				editTaxButton.setVisible(!headerRow);
				modifiersButton.setVisible(!headerRow);
				imageLabel.setVisible(!headerRow);
				removeButton.setVisible(!headerRow);
			}
			else {
				panelForButtonAlignment.add(nameValidation);
				panelForButtonAlignment.add(descriptionField, width2);
				panelForButtonAlignment.add(skuValidation);
				panelForButtonAlignment.add(categoryCombo, width);
				panelForButtonAlignment.add(groupCombo, width);
				panelForButtonAlignment.add(priceField);
				panelForButtonAlignment.add(taxCombo, width1);
				panelForButtonAlignment.add(editTaxButton);
				panelForButtonAlignment.add(modifiersButton, width);
				panelForButtonAlignment.add(imageLabel);
				panelForButtonAlignment.add(removeButton);
			}
			add(panelForButtonAlignment);

			entryCount++;
		}

		/**
		 * Switches the button's text and tooltip depending on whether the item already has
		 * modifiers.
		 */
		private void updateModifierButton() {
			int size = PosUIManager.getSize(12);
			if (menuItem.hasModifiers()) {
				modifiersButton.setText(Messages.getString("QuickMenuItemEntryView.15"));
				modifiersButton.setToolTipText(Messages.getString("QuickMenuItemEntryView.2"));

			}
			else {
				modifiersButton.setText(Messages.getString("QuickMenuItemEntryView.16"));
				modifiersButton.setToolTipText(Messages.getString("QuickMenuItemEntryView.8"));
			}
		}

		/**
		 * Clearing the group is ignored. Choosing a group before a category shows an error and
		 * resets the group. A typed group name is resolved or created under the selected category,
		 * then added to the model if missing so it becomes a selectable entry.
		 */
		private void onGroupChanged() {
			if (groupCombo.getSelectedItem() == null) {
				return;
			}

			if (categoryCombo.getSelectedItem() == null) {
				POSMessageDialog.showError(Messages.getString("QuickMenuItemEntryView.3"));//$NON-NLS-1$
				groupCombo.setSelectedItem(null);
				return;
			}

			MenuCategory category = createOrGetMenuCategory();
			MenuGroup group = createOrGetMenuGroup(category);
			if (group != null) {
				ComboBoxModel<MenuGroup> groupModel = (ComboBoxModel<MenuGroup>) groupCombo.getModel();
				if (!groupModel.getDataList().contains(group)) {
					groupModel.addElement(group);
				}
			}
		}

		/**
		 * Edits modifiers on this row's item and does nothing on cancel. An existing spec list is
		 * cleared and refilled in place, so the item keeps the same list object; a new list is set
		 * only when the item had none. A null result keeps the old specs.
		 */
		private void editModifiers() {
			QuickModifierEntryDialog quickModifierEntryDialog = new QuickModifierEntryDialog(menuItem);
			quickModifierEntryDialog.setTitle(Messages.getString("QuickMenuItemEntryView.9"));
			quickModifierEntryDialog.setSize(PosUIManager.getSize(900, 600));
			quickModifierEntryDialog.open();

			if (quickModifierEntryDialog.isCanceled()) {
				return;
			}

			List modifiers = quickModifierEntryDialog.getMenuItemModifierSpecList();
			if (modifiers != null) {
				List oldList = menuItem.getMenuItemModiferSpecs();
				if (oldList != null) {
					oldList.clear();
					oldList.addAll(modifiers);
				}
				else {
					menuItem.setMenuItemModiferSpecs(modifiers);
				}
			}
			updateModifierButton();
		}

		/**
		 * Opens the tax group editor, seeded with the selected group; with nothing selected the
		 * group is null. After OK, the old group is removed from this combo and from the shared
		 * list, and the returned group is added and selected. Other rows' combo models are not
		 * changed.
		 */
		private void editTaxGroup() {
			try {
				TaxGroup selectedGroup = (TaxGroup) taxCombo.getSelectedItem();

				TaxGroupAndTaxForm model = new TaxGroupAndTaxForm(selectedGroup);
				BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), model);

				dialog.open();
				if (dialog.isCanceled())
					return;

				TaxGroup taxGroup = model.getTaxGroup();

				ComboBoxModel<TaxGroup> cbModel = (ComboBoxModel<TaxGroup>) taxCombo.getModel();
				if (selectedGroup != null) {
					cbModel.removeElement(selectedGroup);
					QuickMenuItemEntryView.this.taxGroups.remove(selectedGroup);
				}

				cbModel.addElement(taxGroup);
				taxCombo.setSelectedItem(taxGroup);
				QuickMenuItemEntryView.this.taxGroups.add(taxGroup);

			} catch (Exception e) {
				MessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			}
		}

		/**
		 * A leading null entry lets each combo show no selection. The group combo is filled later
		 * by onCategoryChanged.
		 */
		private void populateComboBoxes(List<MenuCategory> categories, List<TaxGroup> taxGroups) {
			ComboBoxModel<MenuCategory> comboBoxModel = new ComboBoxModel<>();
			comboBoxModel.addElement(null);

			for (MenuCategory category : categories) {
				comboBoxModel.addElement(category);
			}
			categoryCombo.setModel(comboBoxModel);

			ComboBoxModel<TaxGroup> taxComboBoxModel = new ComboBoxModel<>();
			taxComboBoxModel.addElement(null);

			for (TaxGroup group : taxGroups) {
				taxComboBoxModel.addElement(group);
			}
			taxCombo.setModel(taxComboBoxModel);
		}

		/**
		 * Rebuilds the group list: a null entry, followed by the selected category's groups from
		 * the database. When the selection is typed text, the category is found or created, added
		 * to the combo and shared list, and the group list stays holding only null. With a null
		 * selection, createOrGetMenuCategory returns null, which the model already contains, so
		 * nothing is added.
		 */
		private void onCategoryChanged() {
			List<MenuGroup> groupList = new ArrayList<>();
			groupList.add(null);

			Object selectedItem = categoryCombo.getSelectedItem();
			if (selectedItem instanceof MenuCategory) {
				MenuCategory category = (MenuCategory) selectedItem;
				List<MenuGroup> groups = MenuGroupDAO.getInstance().findByCategoryId(category.getId());
				if (groups != null && groups.size() > 0) {
					groupList.addAll(groups);
				}
			}
			else {
				MenuCategory category = createOrGetMenuCategory();
				ComboBoxModel<MenuCategory> categoryModel = (ComboBoxModel<MenuCategory>) categoryCombo.getModel();
				if (!categoryModel.getDataList().contains(category)) {
					categoryModel.addElement(category);

					categories.add(category);
				}
			}
			groupCombo.setDataModel(groupList);
		}

		/**
		 * Rows whose item has no id are left untouched. A saved item is reloaded from the database
		 * and its values overwrite whatever the row shows.
		 */
		public void refreshAndUpdateView() {
			if (StringUtils.isBlank(menuItem.getId()))
				return;

			// reload from database
			menuItem = MenuItemDAO.getInstance().getInitialized(menuItem.getId());
			loadFromMenuItem();
		}

		/**
		 * Copies the item into the controls. A blank name becomes a numbered default: the first
		 * data row, built after the header, sees entryCount 2 and gets suffix 1.
		 */
		private void loadFromMenuItem() {
			if (StringUtils.isBlank(menuItem.getName())) {
				nameField.setText(Messages.getString("QuickMenuItemEntryView.5") + (entryCount - 1));//$NON-NLS-1$
			}
			else {
				nameField.setText(menuItem.getName());
			}

			nameField.selectAll();

			descriptionField.setText(menuItem.getDescription());
			skuField.setText(menuItem.getSku());

			String menuCategoryId = menuItem.getMenuCategoryId();
			// The category must be selected and its groups loaded before the group id is matched,
			// because the group combo only holds the selected category's groups. If no entry
			// matches, the combo stays on null.
			if (StringUtils.isNotBlank(menuCategoryId)) {
				categoryCombo.setSelectedItem(null);
				for (int i = 0; i < categoryCombo.getItemCount(); i++) {
					Object item = categoryCombo.getItemAt(i);
					if (item == null || (!(item instanceof MenuCategory))) {
						continue;
					}

					MenuCategory menuCategory = (MenuCategory) item;

					if (StringUtils.isNotBlank(menuCategoryId) && menuCategoryId.equals(menuCategory.getId())) {
						categoryCombo.setSelectedIndex(i);
						onCategoryChanged();
						break;
					}
				}
			}

			String menuGroupId = menuItem.getMenuGroupId();
			if (StringUtils.isNotBlank(menuGroupId)) {
				groupCombo.setSelectedItem(null);
				for (int i = 0; i < groupCombo.getItemCount(); i++) {
					Object item = groupCombo.getItemAt(i);
					if (item == null || (!(item instanceof MenuGroup))) {
						continue;
					}

					MenuGroup menuGroup = (MenuGroup) item;

					if (StringUtils.isNotBlank(menuGroupId) && menuGroupId.equals(menuGroup.getId())) {
						groupCombo.setSelectedIndex(i);
						break;
					}
				}
			}
			
			priceField.setText(NumberUtil.formatAmount(menuItem.getVariantPrice()));
			
			// An id not found in the combo leaves the tax selection null. A blank id leaves the
			// current selection as it is.
			String taxGroupId = menuItem.getTaxGroupId();
			if (StringUtils.isNotBlank(taxGroupId)) {
				taxCombo.setSelectedItem(null);
				for (int i = 0; i < taxCombo.getItemCount(); i++) {
					Object item = taxCombo.getItemAt(i);
					if (item == null || (!(item instanceof TaxGroup))) {
						continue;
					}

					TaxGroup taxGroup = (TaxGroup) item;

					if (StringUtils.isNotBlank(taxGroupId) && taxGroupId.equals(taxGroup.getId())) {
						taxCombo.setSelectedIndex(i);
						break;
					}
				}
			}
			
			ImageResource image = ImageResourceDAO.getInstance().findById(menuItem.getImageId());
			setImageResource(image);

			updateModifierButton();
		}

		/**
		 * Shows a wait cursor while the gallery is open and restores it in finally, even on
		 * cancel. The label changes only when an image is returned.
		 */
		protected void doSelectImageFile() {
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				ImageGalleryDialog dialog = ImageGalleryDialog.getInstance();
				dialog.setTitle(VersionInfo.getAppName());
				dialog.setResizable(true);
				dialog.setSelectBtnVisible(true);
				dialog.openFullScreen();

				if (dialog.isCanceled()) {
					return;
				}

				imageResource = dialog.getImageResource();

				if (imageResource != null) {
					setImageResource(imageResource);
				}
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
		}

		/**
		 * Returns "" when no image is set, and updateMenuItem turns a blank id into a null image
		 * id.
		 */
		public String getImageResourceId() {
			if (imageResource != null) {
				return imageResource.getId();
			}
			return "";
		}

		/**
		 * When an image is set, the label's text is cleared and a 25 by 25 button image is shown.
		 */
		public void setImageResource(ImageResource resource) {
			this.imageResource = resource;

			if (resource != null) {
				imageLabel.setText("");
				imageLabel.setIcon(resource.getButtonImage(25, 25));
			}
			else {
				imageLabel.setIcon(null);
			}
		}

		/**
		 * Commits any text still being typed in an editable combo before reading it.
		 * JComboBox.actionPerformed copies the editor's item into the selection, so a half-typed
		 * category or group is not lost. Fields are then copied into the item, with the SKU also
		 * used as the barcode.
		 */
		protected MenuItem updateMenuItem() {
			ComboBoxEditor categoryEditor = categoryCombo.getEditor();
			if (categoryEditor.getEditorComponent().hasFocus()) {
				categoryCombo.actionPerformed(new ActionEvent(categoryEditor, 0, "", EventQueue.getMostRecentEventTime(), 0));
			}

			ComboBoxEditor groupEditor = groupCombo.getEditor();
			if (groupEditor.getEditorComponent().hasFocus()) {
				groupCombo.actionPerformed(new ActionEvent(groupEditor, 0, "", EventQueue.getMostRecentEventTime(), 0));
			}

			menuItem.setName(nameField.getText());
			menuItem.setDescription(descriptionField.getText());
			menuItem.setSku(skuField.getText());
			menuItem.setBarcode(skuField.getText());

			MenuCategory menuCategory = createOrGetMenuCategory();
			if (menuCategory != null) {
				menuItem.setMenuCategoryId(menuCategory.getId());
				menuItem.setMenuCategoryName(menuCategory.getName());
			}
			else {
				menuItem.setMenuCategoryId(null);
				menuItem.setMenuCategoryName(null);
			}

			Object selectedItem = groupCombo.getSelectedItem();
			MenuGroup menuGroup = null;
			if (selectedItem != null) {
				if (selectedItem instanceof MenuGroup) {
					menuGroup = (MenuGroup) selectedItem;
				}
				else {
					// A typed group with no category resolves to no group, so the group id and
					// name are cleared.
					if (menuCategory != null) {
						menuGroup = MenuGroupDAO.getInstance().findOrCreateGroupByName((String) selectedItem, menuCategory.getId(), menuCategory.getName());
					}
				}

				if (menuGroup != null) {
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
			
			menuItem.setPrice(priceField.getDoubleOrZero());
			
			// A null tax selection leaves the item's existing tax group unchanged.
			TaxGroup taxGroup = (TaxGroup) taxCombo.getSelectedItem();
			if (taxGroup != null) {
				menuItem.setTaxGroup(taxGroup);
			}
			
			String imageId = getImageResourceId();
			if (StringUtils.isNotBlank(imageId)) {
				menuItem.setImageId(imageId);
			}
			else {
				menuItem.setImageId(null);
			}

			return menuItem;
		}

		/**
		 * Returns null for no selection or the selected entity itself. Otherwise it treats the
		 * selection as typed text and finds or creates a category by that name, so calling it can
		 * write to the database.
		 */
		public MenuCategory createOrGetMenuCategory() {
			Object selectedItem = categoryCombo.getSelectedItem();
			if (selectedItem == null) {
				return null;
			}

			if (selectedItem instanceof MenuCategory) {
				return (MenuCategory) selectedItem;
			}

			return MenuCategoryDAO.getInstance().findOrCreateCategoryByName((String) selectedItem);
		}

		/**
		 * Same resolution as for categories. When the selection is text, category must be non-null
		 * because its id and name are read. onGroupChanged checks this before calling.
		 */
		public MenuGroup createOrGetMenuGroup(MenuCategory category) {
			Object selectedItem = groupCombo.getSelectedItem();
			if (selectedItem == null) {
				return null;
			}

			if (selectedItem instanceof MenuGroup) {
				return (MenuGroup) selectedItem;
			}

			return MenuGroupDAO.getInstance().findOrCreateGroupByName((String) selectedItem, category.getId(), category.getName());
		}

		/**
		 * Removes this row and decrements entryCount. When only the header remains, with
		 * entryCount at 1, the header is removed too and entryCount drops to 0, so the next add
		 * rebuilds it. Example: header plus one row gives 2, then 1, then 0.
		 */
		protected void doClearLayout() {
			nameField.setText("");
			itemsPanel.remove(this);
			entryCount--;
			if (entryCount == 1) {
				QuickMenuItem quickMenuItem = (QuickMenuItem) itemsPanel.getComponent(0);
				itemsPanel.remove(quickMenuItem);
				entryCount--;
			}
			nameFieldvalidate();
			skuFieldvalidate();

			itemsPanel.revalidate();
		}

		/**
		 * Derives the font at the given style and at a size scaled through PosUIManager.
		 */
		private JLabel createLabel(String title, int style, int size, int horizontalAlignment) {
			JLabel label = new JLabel(title);
			label.setFont(label.getFont().deriveFont(style, PosUIManager.getSize(size)));
			label.setHorizontalAlignment(horizontalAlignment);

			return label;
		}

		public TransparentPanel addLabeledPanel(JLabel label, JComponent component) {
			return addLabeledPanel(label, component, "");
		}

		/**
		 * Places the label above the control. Header cells use a layout without hidemode 3 and a
		 * zero-height second row, and "h 0!" fixes each control's height at 0. The hidden control
		 * still sets the cell's width but adds no height. With no label, a 10px top gap takes the
		 * label's place.
		 */
		public TransparentPanel addLabeledPanel(JLabel label, JComponent component, String constraints) {
			TransparentPanel panel = new TransparentPanel();
			MigLayout layout = new MigLayout("hidemode 3, fillx, insets 0", "[grow]", "[][]");
			if (headerRow) {
				layout = new MigLayout("fillx, insets 0", "[grow]", "[][0]");
			}
			panel.setLayout(layout);

			if (label == null) {
				if (StringUtils.isBlank(constraints)) {
					panel.add(component, "gaptop 10px, h 0!");
				}
				else {
					panel.add(component, constraints + ",gaptop 10px, h 0!");
				}
			}
			else {
				panel.add(label, "wrap");
				if (StringUtils.isBlank(constraints)) {
					panel.add(component, "h 0!");
				}
				else {
					panel.add(component, constraints + ",h 0!");
				}
			}
			return panel;
		}

		/**
		 * A blank SKU is allowed and clears the error. A SKU is rejected when it exactly matches
		 * another visible row's SKU or, after trimming, an existing MenuItem other than this one
		 * in the database. The header at index 0 passes through the loop, but its fields are
		 * empty, so it never matches.
		 */
		public void skuFieldvalidate() {
			try {
				String textToValidate = skuField.getText();
				if (StringUtils.isBlank(textToValidate)) {
					updateValidation("", skuValidation);
					return;
				}

				for (int i = 0; i < itemsPanel.getComponentCount(); i++) {
					if (headerRow) {
						continue;
					}

					QuickMenuItem quickMenuItem = (QuickMenuItem) itemsPanel.getComponent(i);
					if (!quickMenuItem.isVisible() || this == quickMenuItem) {
						continue;
					}

					String itemName = quickMenuItem.skuField.getText();
					if (StringUtils.isNotBlank(itemName) && textToValidate.equals(itemName)) {
						throw new DuplicateDataException();
					}
				}

				GenericDAO.getInstance().checkDifferentObjectExists(menuItem.getId(), textToValidate.trim(), MenuItem.class, MenuItem.PROP_SKU);

				updateValidation("", skuValidation);
			} catch (DuplicateDataException e) {
				updateValidation(Messages.getString("QuickMenuItemEntryView.6"), skuValidation);
			} catch (Exception e) {
				updateValidation(e.getMessage(), skuValidation);
			}
		}

		/**
		 * A blank name is marked as an error and reported through the generic catch. Duplicates
		 * are checked against other visible rows by exact text, then against the database using
		 * the trimmed name while ignoring this item's own id.
		 */
		public void nameFieldvalidate() {
			try {
				String textToValidate = nameField.getText();
				if (StringUtils.isBlank(textToValidate)) {
					nameValidation.setError(true);
					throw new PosException(POSConstants.NAME_IS_EMPTY);
				}

				nameValidation.setError(false);
				for (int i = 0; i < itemsPanel.getComponentCount(); i++) {
					if (headerRow) {
						continue;
					}

					QuickMenuItem quickMenuItem = (QuickMenuItem) itemsPanel.getComponent(i);
					if (!quickMenuItem.isVisible() || this == quickMenuItem) {
						continue;
					}

					String itemName = quickMenuItem.nameField.getText();
					if (StringUtils.isNotBlank(itemName) && textToValidate.equals(itemName)) {
						throw new DuplicateDataException();
					}
				}

				GenericDAO.getInstance().checkIdOrNameExists(menuItem.getId(), textToValidate.trim(), MenuItem.class);

				updateValidation("", nameValidation);
			} catch (DuplicateDataException e) {
				updateValidation(Messages.getString("QuickMenuItemEntryView.7"), nameValidation);//$NON-NLS-1$
			} catch (Exception e) {
				updateValidation(e.getMessage(), nameValidation);
			}
		}

		/**
		 * A blank message produces an empty result, which clears any shown error. Otherwise one
		 * error is added, keyed by a freshly generated global id.
		 */
		public void updateValidation(String validateMessage, TextFieldValidationComponant textField) {
			ValidationResult result = new ValidationResult();

			if (StringUtils.isNotBlank(validateMessage)) {
				result.addError(validateMessage, GlobalIdGenerator.generateGlobalId());
			}

			applyValidationResult(result, textField);
		}

		/**
		 * The result is stored in the component's model and then applied. After that, the whole
		 * items panel is revalidated.
		 */
		private void applyValidationResult(ValidationResult result, TextFieldValidationComponant textField) {
			textField.getValidationResultModel().setResult(result);
			textField.updateValidationResult(result, textField.getValidationResultModel());

			itemsPanel.revalidate();
		}

		/**
		 * The text is selected first, so typing replaces a default name.
		 */
		public void nameFieldFocus() {
			nameField.selectAll();
			nameField.requestFocus();
		}
	}

	/**
	 * Reloads each visible data row from the database, skipping the header at index 0. The
	 * stale-state reload dialog in save is given this view as its target.
	 */
	@Override
	public void refresh() {
		if (itemsPanel == null)
			return;

		for (int i = 0; i < itemsPanel.getComponentCount(); i++) {
			if (i == 0)
				continue;
			QuickMenuItem quickMenuItem = (QuickMenuItem) itemsPanel.getComponent(i);
			if (!quickMenuItem.isVisible()) {
				continue;
			}
			quickMenuItem.refreshAndUpdateView();
		}
	}

	/**
	 * Replaces the shared list with a fresh one. Existing rows keep their current combo models;
	 * only rows built afterwards use the new list.
	 */
	public void refreshTaxGroup() {
		this.taxGroups = TaxGroupDAO.getInstance().findAll();
	}
}
