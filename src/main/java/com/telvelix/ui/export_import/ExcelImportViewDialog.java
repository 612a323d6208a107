/*
 * Shows the menu items and modifiers read from an Excel workbook in two tables, lets the user
 * delete rows, and saves the rows that are still new to the database. The constructor builds the
 * layout and then reads the file on a SwingWorker while a BusyDialog is shown. The worker's done()
 * fills both tables from loadedItems, drops duplicates within the file and collects ModifierGroup
 * objects into modifierGroups. Save gathers the rows of both tabs, skips those the DAOs report as
 * already stored, saves the rest one at a time, then saves each group with only the modifiers that
 * have an id. After a partial failure the tables are refilled with only the failed objects so the
 * user can save again.
 */
package com.telvelix.ui.export_import;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.export_import.service.ExcelImporterService;
import com.telvelix.ui.views.payment.BusyDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumnModel;

import liquibase.util.file.FilenameUtils;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.exception.ConstraintViolationException;

/**
 * The table models, not loadedItems, are the source for saving, so doSave sees the rows as they
 * stand after any deletes or edits.
 */
public class ExcelImportViewDialog extends POSDialog {
	private static final String SPACE = " ";
	private TitlePanel titlePanel;
	private JPanel buttonPanel;
	/**
	 * Only the extension of this path decides which reader loadFile uses.
	 */
	private String filePath;
	private JTabbedPane tabbedPane;
	private ItemContainer menuItemContainer;
	private ItemContainer modifierContainer;
	/**
	 * Holds a mix of MenuItem, MenuModifier and ModifierGroup objects, assigned on the worker
	 * thread; after a save with failures it is replaced by only the failed objects before
	 * fillTables runs again.
	 */
	private List<Object> loadedItems;
	/**
	 * Built around the worker in loadFile and disposed in the worker's done().
	 */
	private BusyDialog busyDialog;
	/**
	 * Filled by fillTables, pruned by deleteSelectedRows and saved by doSave; no shown code clears
	 * it.
	 */
	private List<ModifierGroup> modifierGroups = new ArrayList<ModifierGroup>();

	/**
	 * initLayout must run before loadFile because done() fills the table models and sets the title
	 * panel that initLayout creates; read failures surface as error messages in done().
	 */
	public ExcelImportViewDialog(String filePath) throws Exception {
		this.filePath = filePath;
		initLayout();
		loadFile();
	}

	private void initLayout() {
		setTitle(VersionInfo.getAppName());
		setLayout(new BorderLayout(5, 5));

		titlePanel = new TitlePanel();

		tabbedPane = new JTabbedPane();

		menuItemContainer = new ItemContainer(createMenuItemTableModel());
		modifierContainer = new ItemContainer(createModifierTableModel());

		// Tab order matters: getItemsList walks tabs by index, so menu items come before modifiers
		// when saving.
		tabbedPane.addTab(Messages.getString("ExcelImportViewDialog.0"), menuItemContainer);
		tabbedPane.addTab(Messages.getString("ExcelImportViewDialog.1"), modifierContainer);

		add(titlePanel, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);

		buttonPanel = createButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);

	}

	private BeanTableModel createModifierTableModel() {
		BeanTableModel model = new BeanTableModel(MenuModifier.class);

		model.addColumn(POSConstants.GROUP_NAME, "modifierGroupName");
		model.addColumn(POSConstants.NAME, MenuModifier.PROP_NAME);
		model.addColumn(POSConstants.PRICE + " (" + CurrencyUtil.getCurrencySymbol() + ")", MenuModifier.PROP_PRICE);
		model.addColumn(POSConstants.ACTIVE, MenuModifier.PROP_ENABLE);//$NON-NLS-1$
		model.addColumn(POSConstants.PIZZA_MODIFIER, MenuModifier.PROP_PIZZA_MODIFIER);

		return model;
	}

	private BeanTableModel createMenuItemTableModel() {
		// Only columns 6 and 7, SKU and the column bound to PROP_UNIT_NAME, can be edited; these
		// indices follow the addColumn order below and must move with it.
		BeanTableModel model = new BeanTableModel(MenuItem.class) {
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == 6 || columnIndex == 7) {
					return true;
				}
				return false;
			}
		};

		model.addColumn(POSConstants.CATEGORY, MenuItem.PROP_MENU_CATEGORY_NAME);
		model.addColumn(POSConstants.GROUP, MenuItem.PROP_MENU_GROUP_NAME);
		model.addColumn(POSConstants.NAME, MenuItem.PROP_NAME);
		model.addColumn(POSConstants.DESCRIPTION, MenuItem.PROP_DESCRIPTION);
		model.addColumn(POSConstants.PRICE + " (" + CurrencyUtil.getCurrencySymbol() + ")", MenuItem.PROP_PRICE);
		model.addColumn(POSConstants.COST, MenuItem.PROP_COST);
		model.addColumn(POSConstants.SKU, MenuItem.PROP_SKU);
		model.addColumn(Messages.getString("ExcelImportViewDialog.15"), MenuItem.PROP_UNIT_NAME);
		model.addColumn(POSConstants.BARCODE, MenuItem.PROP_BARCODE);
		model.addColumn(POSConstants.ACTIVE, MenuItem.PROP_VISIBLE);//$NON-NLS-1$
		model.addColumn(POSConstants.FRACTIONAL_UNIT, MenuItem.PROP_FRACTIONAL_UNIT);
		model.addColumn(POSConstants.INVENTORY_ITEM, MenuItem.PROP_INVENTORY_ITEM);
		model.addColumn(Messages.getString("ExcelImportViewDialog.16"), "availableUnit");
		model.addColumn(POSConstants.ALLOW_PRICE_OVERRIDE, MenuItem.PROP_EDITABLE_PRICE);

		return model;
	}

	/**
	 * Widths are applied by position: the menu item table uses all 14, the modifier table's 5
	 * columns take the first 5; a table with more columns than the list has entries would hit an
	 * IndexOutOfBoundsException.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			columnModel.getColumn(column).setPreferredWidth((int) getColumnWidths().get(column));
		}
	}

	/**
	 * One width per menu item column, in the same order as createMenuItemTableModel; a new list is
	 * built on every call.
	 */
	private List getColumnWidths() {
		List wList = new ArrayList();
		wList.add(Integer.valueOf(90));
		wList.add(Integer.valueOf(90));
		wList.add(Integer.valueOf(130));
		wList.add(Integer.valueOf(130));
		wList.add(Integer.valueOf(90));
		wList.add(Integer.valueOf(80));
		wList.add(Integer.valueOf(110));
		wList.add(Integer.valueOf(80));
		wList.add(Integer.valueOf(80));
		wList.add(Integer.valueOf(100));
		wList.add(Integer.valueOf(105));
		wList.add(Integer.valueOf(95));
		wList.add(Integer.valueOf(95));
		wList.add(Integer.valueOf(95));
		return wList;
	}

	private JPanel createButtonPanel() {
		JButton btnDelete = new JButton(POSConstants.DELETE);
		// The label given to the constructor is replaced by this message text.
		btnDelete.setText(Messages.getString("MenuItemExplorer.19"));
		btnDelete.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				try {
					deleteSelectedRows();
				} catch (Exception e) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
				}
			}
		});

		JButton btnSave = new JButton(POSConstants.SAVE);

		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The canceled flag is cleared before saving, even if the save then reports
					// failures.
					setCanceled(false);
					doSave();
				} catch (Exception e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
				}
			}
		});

		JButton btnCancel = new JButton(POSConstants.CANCEL);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					dispose();
				} catch (Exception e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
				}
			}
		});

		JPanel buttonPanel = new JPanel(new MigLayout("center", ""));
		buttonPanel.add(btnSave);
		buttonPanel.add(btnDelete);
		buttonPanel.add(btnCancel);

		return buttonPanel;
	}

	/**
	 * Rows that findNewItems finds in the database are skipped silently and count neither as added
	 * nor as failed; each save is tried on its own, so one failure does not stop the rest.
	 */
	protected void doSave() {
		try {
			List itemsList = getItemsList();
			// Empty means both tables have no rows, for example after the user deleted them all.
			if (itemsList == null || itemsList.isEmpty()) {
				POSMessageDialog.showError(Messages.getString("DataImortedFailed"));
				return;
			}

			//save items and modifiers
			long addedItem = 0;
			long addedModifier = 0;
			List<MenuItem> failedItems = new ArrayList<>();
			List<MenuModifier> failedModifiers = new ArrayList<>();

			// Menu items are saved first because getItemsList reads the menu item tab first.
			List<Object> newItems = findNewItems();
			for (Object object : newItems) {
				if (object instanceof MenuItem) {
					MenuItem item = (MenuItem) object;
					try {
						MenuItemDAO.getInstance().saveOrUpdate(item);
						addedItem++;
					} catch (Exception e) {
						failedItems.add(item);
					}
				}
				if (object instanceof MenuModifier) {
					MenuModifier modifier = (MenuModifier) object;
					try {
						MenuModifierDAO.getInstance().saveOrUpdate(modifier);
						addedModifier++;
					} catch (Exception e) {
						failedModifiers.add(modifier);
					}
				}
			}

			//save groups, keeping only modifiers that were persisted
			for (ModifierGroup group : modifierGroups) {
				List<MenuModifier> tmpModifiers = new ArrayList<>();
				List<MenuModifier> unsavedModifiers = new ArrayList<>();
				List<MenuModifier> modifiers = group.getModifiers();
				// A group without a modifier list is not saved at all; the others are saved even
				// when newItems turns out empty.
				if (modifiers == null) {
					continue;
				}
				for (MenuModifier modifier : modifiers) {
					// Only modifiers that got an id stay in the group. That means those saved
					// above, or ones that already carried an id. Skipped or failed modifiers are
					// left out of the saved group and kept in memory for a later save.
					if (modifier.getId() != null) {
						tmpModifiers.add(modifier);
					}
					else {
						unsavedModifiers.add(modifier);
					}
				}
				// Example: a group holding A (saved, has an id) and B (failed, no id) is stored
				// with A only and then holds A, B again, with the unsaved ones always placed after
				// the saved ones.
				group.getModifiers().clear();
				group.getModifiers().addAll(tmpModifiers);
				ModifierGroupDAO.getInstance().saveOrUpdate(group);
				group.getModifiers().addAll(unsavedModifiers);
			}

			//Finish
			if (newItems.size() == 0) {
				POSMessageDialog.showMessage(Messages.getString("ExcelImportViewDialog.6"));
				dispose();
				return;
			}
			if (failedItems.isEmpty() && failedModifiers.isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ImportedSuccessFully"));
				dispose();
			} else {
				// Rows that saved or were skipped as existing leave the view; since no
				// ModifierGroup goes back into loadedItems, fillTables adds no group to
				// modifierGroups a second time.
				loadedItems.clear();
				boolean hasItemsFailed = !failedItems.isEmpty();
				if (hasItemsFailed) {
					loadedItems.addAll(failedItems);
				}
				boolean hasModifiersFailed = !failedModifiers.isEmpty();
				if (hasModifiersFailed) {
					loadedItems.addAll(failedModifiers);
				}
				fillTables();
				// Example: 3 items and 1 modifier saved while only items failed gives the two
				// counts with their messages, followed by message 13.
				String failureMsg = addedItem + " " + Messages.getString("ExcelImportViewDialog.8") + " " + addedModifier + " "
						+ Messages.getString("ExcelImportViewDialog.9") + " ";
				if (hasItemsFailed && hasModifiersFailed) {
					failureMsg += Messages.getString("ExcelImportViewDialog.10");
				} else if (hasItemsFailed) {
					failureMsg += Messages.getString("ExcelImportViewDialog.13");
				} else if (hasModifiersFailed) {
					failureMsg += Messages.getString("ExcelImportViewDialog.14");
				}
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), failureMsg);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Acts only on the tab currently shown, and only after the user answers yes.
	 */
	private void deleteSelectedRows() {
		try {
			int selection = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
			if (selection != JOptionPane.YES_OPTION) {
				return;
			}

			int tabIndex = tabbedPane.getSelectedIndex();
			ItemContainer component = (ItemContainer) tabbedPane.getComponentAt(tabIndex);

			JTable table = component.table;
			BeanTableModel tableModel = component.model;
			// getSelectedRows returns indices in ascending order; no sorter is set on these
			// tables, so they match model indices.
			int[] rows = table.getSelectedRows();
			if (rows.length <= 0)
				return;

			for (int i = 0, rowIndex = 0; i < rows.length; i++) {
				// each removal shifts the following rows up by one
				rowIndex = rows[i] - i;
				Object rowObject = tableModel.getRow(rowIndex);
				// Modifiers are matched by name, so every modifier with this name leaves every
				// group, and the deleted modifier is no longer part of any group that doSave
				// saves.
				if (rowObject != null && rowObject instanceof MenuModifier) {
					MenuModifier modifier = (MenuModifier) rowObject;
					for (ModifierGroup group : modifierGroups) {
						List<MenuModifier> modifiers = group.getModifiers();
						if (modifiers != null) {
							Iterator<MenuModifier> iterator = modifiers.iterator();

							while (iterator.hasNext()) {
								MenuModifier tmpModifier = iterator.next();
								if (tmpModifier.getName().equals(modifier.getName())) {
									// Removal goes through the iterator so the loop can go on over
									// the same list.
									iterator.remove();
								}
							}
						}
					}
				}
				tableModel.removeRow(rowIndex);
			}

			// The title then shows the row count of the current tab only.
			updateTitle(tableModel.getRowCount());
		} catch (ConstraintViolationException e) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ExcelImportViewDialog.7"));
		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * The worker reads the file off the event thread; busyDialog is shown right after execute, and
	 * the finally block in done() disposes it on every path.
	 */
	private void loadFile() throws Exception {
		SwingWorker<List<Object>, Void> worker = new SwingWorker<List<Object>, Void>() {

			@Override
			protected List<Object> doInBackground() throws Exception {
				String fileExtension = FilenameUtils.getExtension(filePath);
				// The extension is compared exactly, so only lower-case xlsx and xls are read; any
				// other extension, or none, ends in a PosException.
				if (fileExtension.equals("xlsx")) {
					loadedItems = ExcelImporterService.getInstance().readXLSXFile(filePath);
					return loadedItems;
				} else if (fileExtension.equals("xls")) {
					loadedItems = ExcelImporterService.getInstance().readXLSFile(filePath);
					return loadedItems;
				}
				throw new PosException(Messages.getString("SelectAnExcelFile"));
			}

			@Override
			protected void done() {
				try {
					// get() rethrows a failure of doInBackground wrapped in an ExecutionException
					// whose cause is checked below; a cancelled worker throws
					// CancellationException, which has no cause.
					List<Object> list = get();
					if (list == null) {
						return;
					}
					fillTables();
					// The count is the size of loadedItems, which includes ModifierGroup objects
					// and rows that fillTables dropped as duplicates.
					updateTitle(loadedItems.size());
				} catch (Exception e) {
					busyDialog.dispose();
					Throwable cause = e.getCause();
					// A PosException, such as the wrong-extension case, shows only its message.
					if (cause instanceof PosException) {
						POSMessageDialog.showError(cause.getMessage());
						return;
					} else if (e instanceof CancellationException) {
						return;
					} else {
						POSMessageDialog.showError(cause.getMessage(), cause);
					}
				} finally {
					busyDialog.dispose();
				}
			}

		};

		busyDialog = new BusyDialog(worker);
		worker.execute();
		busyDialog.setVisible(true);
	}

	/**
	 * Runs one DAO lookup per row: a menu item is new only if nothing matches its barcode, SKU or
	 * name, and a modifier only if no modifier with its name exists.
	 */
	private List<Object> findNewItems() {
		List<Object> newItems = new ArrayList<>();
		List itemsList = getItemsList();
		for (Object object : itemsList) {
			if (object instanceof MenuItem) {
				MenuItem item = (MenuItem) object;
				if (!MenuItemDAO.getInstance().hasByBarcodeOrSKUOrMenuItemName(item.getBarcode(), item.getSku(), item.getName())) {
					newItems.add(item);
				}
			}
			if (object instanceof MenuModifier) {
				MenuModifier modifier = (MenuModifier) object;
				if (!MenuModifierDAO.getInstance().hasMenuModifierByName(modifier.getName())) {
					newItems.add(modifier);
				}
			}
		}
		return newItems;
	}

	/**
	 * Both models are cleared first so this can run again after a failed save; duplicate checks
	 * compare against rows already added in this pass, so the first occurrence in loadedItems
	 * wins.
	 */
	private void fillTables() {
		try {
			menuItemContainer.model.removeAll();
			modifierContainer.model.removeAll();
			for (Object object : loadedItems) {
				if (object instanceof MenuItem) {
					MenuItem item = (MenuItem) object;
					if (!isDuplicateMenuItem(item)) {
						menuItemContainer.model.addRow(item);
					}
				} else if (object instanceof MenuModifier) {
					MenuModifier modifier = (MenuModifier) object;
					if (!isDuplicateModifier(modifier)) {
						modifierContainer.model.addRow(modifier);
					}
				} else if (object instanceof ModifierGroup) {
					// Groups get no table of their own; they are kept only for doSave and
					// deleteSelectedRows.
					modifierGroups.add((ModifierGroup) object);
				}
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Two items clash on equal names, or on a shared non-empty SKU or barcode. Example: "Tea" with
	 * SKU A1 followed by "Coffee" with SKU A1, so Coffee is dropped.
	 */
	private boolean isDuplicateMenuItem(MenuItem item) {
		List rows = menuItemContainer.model.getRows();
		if (rows == null || rows.isEmpty()) {
			return false;
		}
		for (Object object : rows) {
			if (object instanceof MenuItem) {
				MenuItem existingItem = (MenuItem) object;
				if (item.getName().equals(existingItem.getName())) {
					return true;
				}
				if (StringUtils.isNotEmpty(item.getSku()) && item.getSku().equals(existingItem.getSku())) {
					return true;
				}
				if (StringUtils.isNotEmpty(item.getBarcode()) && item.getBarcode().equals(existingItem.getBarcode())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Modifiers clash only on equal names; price and the other columns are not compared.
	 */
	private boolean isDuplicateModifier(MenuModifier modifier) {
		List rows = modifierContainer.model.getRows();
		if (rows == null || rows.isEmpty()) {
			return false;
		}
		for (Object object : rows) {
			if (object instanceof MenuModifier) {
				MenuModifier existingModifier = (MenuModifier) object;
				if (modifier.getName().equals(existingModifier.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private void updateTitle(int rowCount) {
		titlePanel.setTitle(Messages.getString("ExcelImportViewDialog.11") + rowCount + Messages.getString("ExcelImportViewDialog.12"));
	}

	/**
	 * Collects the rows of every tab in tab order; each tab component must be an ItemContainer, or
	 * the cast fails.
	 */
	public List<Object> getItemsList() {
		List<Object> items = new ArrayList<>();
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			ItemContainer container = (ItemContainer) tabbedPane.getComponentAt(i);
			items.addAll(container.model.getRows());
		}
		return items;
	}

	/**
	 * Selects every row of the table in the tab currently shown.
	 */
	private void selectAllRows() {
		try {
			int tabIndex = tabbedPane.getSelectedIndex();
			ItemContainer component = (ItemContainer) tabbedPane.getComponentAt(tabIndex);
			JTable table = component.table;
			table.selectAll();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * An inner class so setupTable can call the outer resizeColumnWidth; the outer dialog reads
	 * its model and table fields directly.
	 */
	class ItemContainer extends JPanel {
		private BeanTableModel model;
		private JTable table;

		public ItemContainer(BeanTableModel model) {
			this.model = model;
			setupTable();
		}

		private void setupTable() {
			setLayout(new BorderLayout());
			table = new JTable(model);
			table.setDefaultRenderer(Object.class, new CustomCellRenderer());
			// Multiple interval selection lets deleteSelectedRows remove rows that are not next to
			// each other in one pass.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.setRowHeight(PosUIManager.getSize(50));
			// Widths are set once the table exists, since its column count comes from the model.
			resizeColumnWidth(table);
			add(new JScrollPane(table));
		}
	}

}
