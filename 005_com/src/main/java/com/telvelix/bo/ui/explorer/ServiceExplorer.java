/*
 * Shows service menu items in a paged tree table, with each item's non-deleted variants as child
 * rows, and provides search, add, edit and delete for them. The constructor builds the widgets,
 * loads the first page and fixes the column widths. Each search or paging action sets the model's
 * current row offset in showPage and then calls loadRows. loadRows reads the filter widgets, asks
 * MenuItemDAO to fill the shared ServiceTreeTableModel, rebuilds the tree nodes and refreshes the
 * page label and paging buttons. The add, edit and delete actions open dialogs or call the DAO,
 * and add and delete then reload from the first page.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.ActiveStatus;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.OverflowCombobox;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.ServiceForm;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Used as an ExplorerView: the host calls initData when the view is shown, and the first call runs
 * the first reload.
 */
public class ServiceExplorer extends TransparentPanel implements ExplorerView {
	/**
	 * Created by the first loadRows call and kept for the panel's lifetime. It holds the current
	 * row offset, page size and total row count that the paging buttons read.
	 */
	private ServiceTreeTableModel treeModel;
	private JXTreeTable itemTable;
	private JComboBox cbCategory;
	private JTextField tfItemName;
	private JButton btnFirstPage;
	private JButton btnLast;
	private JButton btnPrevious;
	private JButton btnNext;
	private JLabel lbPageNumber;
	private JComboBox cbGroups;
	private JComboBox<ActiveStatus> cbActiveStatus;
	private JPanel southPanel;
	private JPanel northPanel;
	protected JButton btnDelete;

	private JButton btnEdit;
	/**
	 * Set by the first initData call so that later calls reload the categories but do not reload
	 * the rows.
	 */
	private boolean initialized;
	/**
	 * initComponents must run first because loadRows reads the search combos and paging widgets it
	 * creates. Turning off auto-created columns keeps the widths set by resizeColumnWidth when the
	 * model changes.
	 */
	public ServiceExplorer() {
		initComponents();
		loadRows(0);
		itemTable.setAutoCreateColumnsFromModel(false);
		resizeColumnWidth(itemTable);
	}

	@SuppressWarnings("unused")
	private void loadRows(int pageNumber) {
		MenuItem item = new MenuItem();
		item.setId("0"); //$NON-NLS-1$
		item.setName("Root"); //$NON-NLS-1$

		DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode(item);
		root.setUserObject(item);

		// The model, key binding, selection mode and editors are set up only on the first call.
		// Later calls just swap in the new root.
		if (treeModel == null) {
			treeModel = new ServiceTreeTableModel(root, itemTable);
			itemTable.setTreeTableModel(treeModel);
			// Space starts cell editing through the table's standard "startEditing" action.
			itemTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing"); //$NON-NLS-1$
			itemTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			IntegerTextField integerTextField = new IntegerTextField();
			integerTextField.setHorizontalAlignment(SwingConstants.RIGHT);
			DefaultCellEditor cellEditor = new DefaultCellEditor(integerTextField);
			cellEditor.setClickCountToStart(1);

			DoubleTextField tfPrice = new DoubleTextField();
			tfPrice.setHorizontalAlignment(SwingConstants.RIGHT);
			DefaultCellEditor priceEditor = new DefaultCellEditor(tfPrice);
			priceEditor.setClickCountToStart(1);

			// The price editor is installed for whatever class column 5 reports, so it covers
			// every column of that class.
			itemTable.setDefaultEditor(itemTable.getColumnClass(5), priceEditor);
		}
		else {
			treeModel.setRoot(root);
		}

		Object selectedItem = cbCategory.getSelectedItem();
		Object selectedGroup = cbGroups.getSelectedItem();
		ActiveStatus activeStatus = (ActiveStatus) cbActiveStatus.getSelectedItem();
		MenuItemType serviceType = null;
		String partialId = tfItemName.getText();
		Boolean loadPortionItems = false;
		MenuGroup selectedGroupItem = null;
		MenuCategory selectedCategory = null;
		Boolean active = null;
		Boolean service = null;
		Boolean variant = false;

		// A non-MenuGroup selection, such as the placeholder string, leaves the filter null,
		// meaning no group filter. The same applies to categories below.
		if (selectedGroup instanceof MenuGroup) {
			selectedGroupItem = (MenuGroup) selectedGroup;
		}
		if (selectedItem instanceof MenuCategory) {
			selectedCategory = (MenuCategory) selectedItem;
		}
		// Any other status selection leaves active as null, so no active filter is applied.
		if (activeStatus == ActiveStatus.Active) {
			active = true;
		}
		else if (activeStatus == ActiveStatus.Inactive) {
			active = false;
		}

		if (serviceType == MenuItemType.Combo) {
			service = true;
		}

		if (serviceType == MenuItemType.Variant) {
			variant = true;
		}
		// Passes the gathered filters with name ordering. The rows it leaves in treeModel are read
		// back right after.
		MenuItemDAO.getInstance().loadMenuItemsTree(treeModel, loadPortionItems, selectedGroupItem, partialId, selectedCategory, variant, false, active, service, MenuItem.PROP_NAME, true);

		List<MenuItem> rows = treeModel.getRows();
		// Each returned row becomes a top-level node, and its variants become child nodes.
		// Variants flagged deleted are skipped. The DAO initializes each row before its variants
		// are read.
		for (MenuItem groupItem : rows) {
			DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(groupItem);
			MenuItemDAO.getInstance().initialize(groupItem);
			List<MenuItem> variants = groupItem.getVariants();
			for (MenuItem menuItem : variants) {
				if (menuItem.isDeleted()) {
					continue;
				}
				DefaultMutableTreeTableNode childNode = new DefaultMutableTreeTableNode(menuItem);
				node.add(childNode);
			}
			root.add(node);
		}

		// For example, with offset 0, a next offset of 20 and 45 rows, the label gets 1 and 20 of
		// 45. On a page without a next page, the start stays at the raw offset.
		int startIndex = treeModel.getCurrentRowIndex();
		if (treeModel.hasNext()) {
			startIndex++;
		}
		int endIndex = treeModel.getNextRowIndex();

		int numRows = treeModel.getNumRows();

		// Clamps the end of the range, so a next offset of 60 with 45 rows shows 45.
		if (endIndex > numRows) {
			endIndex = numRows;
		}

		lbPageNumber.setText(String.format(Messages.getString("UserExplorer.17"), startIndex, endIndex, numRows)); //$NON-NLS-1$
		// First and Previous follow hasPrevious, while Next and Last follow hasNext.
		btnPrevious.setEnabled(treeModel.hasPrevious());
		btnNext.setEnabled(treeModel.hasNext());
		btnLast.setEnabled(treeModel.hasNext());
		btnFirstPage.setEnabled(treeModel.hasPrevious());
	}

	private void initComponents() {
		itemTable = new JXTreeTable() {

			@Override
			public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				if (isCellEditable(rowIndex, columnIndex)) {
					editCellAt(rowIndex, columnIndex);

					DefaultCellEditor editor = (DefaultCellEditor) getCellEditor(rowIndex, columnIndex);
					JTextField tf = (JTextField) editor.getComponent();

					tf.requestFocus();
					tf.selectAll();
				}
			}

		};
		itemTable.setRootVisible(false);
		itemTable.setShowGrid(true, true);
		itemTable.setRowHeight(PosUIManager.getSize(45));
		itemTable.setLeafIcon(null);
		itemTable.setOpenIcon(null);
		itemTable.setClosedIcon(null);

		itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each selection change re-evaluates which of the edit and delete buttons apply to the
		// selected row.
		itemTable.getSelectionModel().addListSelectionListener(e -> {
			updateEditButtons();;
		});

		itemTable.setDefaultRenderer(Object.class, new PosTableRenderer());

		int iconSize = PosUIManager.getSize(16);
		btnFirstPage = new JButton();
		btnFirstPage.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_PREVIOUS, iconSize));

		btnPrevious = new JButton();
		btnPrevious.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_BEFORE, iconSize));

		btnNext = new JButton();
		btnNext.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_NEXT, iconSize));

		btnLast = new JButton();
		btnLast.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_NEXT, iconSize));

		lbPageNumber = new JLabel();

		// A double-click opens the editor for the selected row, the same as the Edit button.
		itemTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					editSelected();
				}
			}
		});

		// The paging buttons pass row offsets, not page numbers, to showPage.
		btnPrevious.addActionListener(e -> showPage(treeModel.getPreviousRowIndex()));

		btnNext.addActionListener(e -> showPage(treeModel.getNextRowIndex()));

		btnFirstPage.addActionListener(e -> showPage(0));

		btnLast.addActionListener(e -> {
			int numRows = treeModel.getNumRows();
			// Finds the offset of the last page. For example, 45 rows with a page size of 20 gives
			// ceil(2.25) = 3, so the offset is (3 - 1) * 20 = 40. With exactly 40 rows it gives
			// 20.
			double d = (double) numRows / treeModel.getPageSize();
			double ceil = Math.ceil(d);
			showPage((int) (ceil - 1) * treeModel.getPageSize());
		});
		setLayout(new BorderLayout(5, 5));

		add(new JScrollPane(itemTable));

		// The button panel is built after the paging buttons and label exist, because it adds them
		// to its right side.
		southPanel = createButtonPanel();
		add(southPanel, BorderLayout.SOUTH);

		northPanel = createSearchPanel();
		add(northPanel, BorderLayout.NORTH);
	}

	/**
	 * Does nothing when no row is selected, so the buttons keep their previous state. Variant rows
	 * cannot be deleted, and rows that are both service and variant cannot be edited.
	 */
	private void updateEditButtons() {
		int selectedRow = itemTable.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		// Maps the view row to its tree node. The node's user object is the MenuItem placed there
		// by loadRows.
		DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) itemTable.getPathForRow(selectedRow).getLastPathComponent();
		MenuItem menuItem = (MenuItem) node.getUserObject();
		btnDelete.setEnabled(!menuItem.isVariant());
		if (menuItem.isService() && menuItem.isVariant()) {
			btnEdit.setEnabled(false);
		}
		else if (!btnEdit.isEnabled()) {
			btnEdit.setEnabled(true);
		}

	}
	/**
	 * Any Throwable while building the panel is shown as an error, and the panel built so far is
	 * still returned.
	 */
	private JPanel createSearchPanel() {
		JPanel panel = new JPanel();
		try {
			panel.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 0));

			JLabel lblCategory = new JLabel(Messages.getString("MenuItemExplorer.4")); //$NON-NLS-1$
			cbCategory = new OverflowCombobox();
			// Each category change rebuilds the group list so the group choices match the
			// category.
			cbCategory.addItemListener(e -> onCategoryChanged(e));

			JLabel lblItemName = new JLabel(Messages.getString("MenuItemExplorer.0")); //$NON-NLS-1$
			JLabel lblGroup = new JLabel(Messages.getString("MenuItemExplorer.1")); //$NON-NLS-1$
			cbGroups = new OverflowCombobox();
			JLabel lblActiveStatus = new JLabel(Messages.getString("MenuItemExplorer.35")); //$NON-NLS-1$
			cbActiveStatus = new JComboBox<ActiveStatus>(ActiveStatus.values());

			tfItemName = new JTextField(15);

			JButton btnSearch = new JButton(Messages.getString("Search")); //$NON-NLS-1$
			JButton btnClear = new JButton(Messages.getString("MenuItemExplorer.36")); //$NON-NLS-1$
			btnClear.addActionListener(e -> resetSearch());

			JPanel lblAndTxtPanel = new JPanel();
			lblAndTxtPanel.add(lblItemName);
			lblAndTxtPanel.add(tfItemName);

			JPanel lblAndCombPanel = new JPanel();
			lblAndCombPanel.add(lblCategory);
			lblAndCombPanel.add(cbCategory);

			JPanel lblAndGropPanel = new JPanel();
			lblAndGropPanel.add(lblGroup);
			lblAndGropPanel.add(cbGroups);

			JPanel lblAndActPanel = new JPanel();
			lblAndActPanel.add(lblActiveStatus);
			lblAndActPanel.add(cbActiveStatus);

			panel.add(lblAndTxtPanel);
			panel.add(lblAndCombPanel);
			panel.add(lblAndGropPanel);
			panel.add(lblAndActPanel);

			panel.add(btnSearch);
			panel.add(btnClear);

			TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Messages.getString("Search")); //$NON-NLS-1$
			titledBorder.setTitleJustification(TitledBorder.LEFT);

			panel.setBorder(titledBorder);

			btnSearch.addActionListener(e -> reload());
			// Releasing any key reloads once the name holds more than two characters. Pressing
			// Enter reloads whatever the length.
			KeyListener searchAction = new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {

				}

				@Override
				public void keyReleased(KeyEvent e) {
					if (tfItemName.getText().length() > 2) {
						reload();
					}
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						reload();
					}
				}
			};
			tfItemName.addKeyListener(searchAction);
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}

		return panel;
	}

	/**
	 * Index 0 is the "all" placeholder in the category and group combos, and the first
	 * ActiveStatus value in the status combo. The search then restarts at the first page.
	 */
	private void resetSearch() {
		tfItemName.setText(""); //$NON-NLS-1$
		cbCategory.setSelectedIndex(0);
		cbGroups.setSelectedIndex(0);
		cbActiveStatus.setSelectedIndex(0);
		reload();
	}

	private void reload() {
		showPage(0);
	}

	/**
	 * The offset must be set on the model before loadRows because the DAO load reads it. Expanding
	 * and then collapsing leaves every item closed, with its variants hidden until opened.
	 */
	private void showPage(int pageIndex) {
		treeModel.setCurrentRowIndex(pageIndex);
		loadRows(pageIndex);
		itemTable.expandAll();
		itemTable.collapseAll();
	}

	/**
	 * Edit and delete come from ExplorerButtonPanel and are relabeled for services. Add is created
	 * here. Page navigation sits on the right.
	 */
	private JPanel createButtonPanel() {
		ExplorerButtonPanel buttonPanel = new ExplorerButtonPanel();
		btnEdit = buttonPanel.getEditButton();

		btnDelete = buttonPanel.getDeleteButton();
		JButton btnAdd = new JButton(Messages.getString("NewService")); //$NON-NLS-1$
		btnEdit.setText(Messages.getString("EditService")); //$NON-NLS-1$
		btnDelete.setText(Messages.getString("DeleteService")); //$NON-NLS-1$

		btnEdit.addActionListener(e -> editSelected());
		btnDelete.addActionListener(e -> deleteSelected());

		btnAdd.addActionListener(e -> addNewService());

		JPanel panel = new JPanel(new MigLayout("fillx", "[][fill]")); //$NON-NLS-1$ //$NON-NLS-2$

		TransparentPanel leftButtonPanel = new TransparentPanel();
		leftButtonPanel.add(btnAdd);
		leftButtonPanel.add(btnEdit);
		leftButtonPanel.add(btnDelete);
		panel.add(leftButtonPanel, "");

		JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		rightButtonPanel.add(lbPageNumber);
		rightButtonPanel.add(btnFirstPage);
		rightButtonPanel.add(btnPrevious);
		rightButtonPanel.add(btnNext);
		rightButtonPanel.add(btnLast);

		panel.add(rightButtonPanel, "grow"); //$NON-NLS-1$

		return panel;
	}

	/**
	 * Auto-resize is off so the preferred widths hold. The six scaled widths apply to columns 0
	 * through 5 in order.
	 */
	public void resizeColumnWidth(JXTreeTable table) {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		List<Integer> widths = new ArrayList<>();
		widths.add(PosUIManager.getSize(250));
		widths.add(PosUIManager.getSize(200));
		widths.add(PosUIManager.getSize(150));
		widths.add(PosUIManager.getSize(100));
		widths.add(PosUIManager.getSize(100));
		widths.add(PosUIManager.getSize(120));

		for (int i = 0; i < widths.size(); i++) {
			int width = widths.get(i);
			TableColumn column;
			column = table.getColumnExt(i);
			column.setPreferredWidth(width);
		}
	}

	/**
	 * Refetches the selected item fully by id before editing. It opens the editor without a
	 * reload, then writes the refetched item back into the selected tree path.
	 */
	private void editSelected() {
		try {
			int selectedRow = itemTable.getSelectedRow();
			if (selectedRow < 0) {
				POSMessageDialog.showError(this, Messages.getString("SelectToEdit")); //$NON-NLS-1$
				return;
			}

			TreePath pathForRow = itemTable.getPathForRow(selectedRow);
			Object lastPathComponent = pathForRow.getLastPathComponent();
			DefaultMutableTreeTableNode childNode = (DefaultMutableTreeTableNode) lastPathComponent;
			MenuItem item = (MenuItem) childNode.getUserObject();
			item = MenuItemDAO.getInstance().getInitialized(item.getId());

			openServiceEditor(item, false);
			// replace all updated value by total retrieved one...
			treeModel.valueForPathChanged(pathForRow, item);

		} catch (PosException e) {
			BOMessageDialog.showError(this, e.getMessage());
		} catch (Throwable t) {
			BOMessageDialog.showError(this, t.getMessage(), t);
		}
	}

	/**
	 * A new service starts flagged as having variants and as not a combo, not printed to the
	 * kitchen and not an inventory item. It is saved through the editor, which reloads the list
	 * afterwards.
	 */
	private void addNewService() {
		MenuItem item = new MenuItem();
		item.setService(true);
		item.setHasVariant(true);
		item.setComboItem(false);
		item.setShouldPrintToKitchen(false);
		item.setInventoryItem(false);
		item.addProperty("ToolTipText", "ToolTipText"); //$NON-NLS-1$
		
		Object selectedItem = cbCategory.getSelectedItem();
		if (selectedItem instanceof OrderType) {
			List<OrderType> orderTypeList = new ArrayList<OrderType>();
			orderTypeList.add((OrderType) selectedItem);
			item.setOrderTypeList(orderTypeList);
		}

		openServiceEditor(item, true);
	}

	/**
	 * Variant items return silently without a dialog. Cancelling returns without reloading. Any
	 * failure, including one from the dialog, is shown as an error.
	 */
	private void openServiceEditor(MenuItem item, boolean reLoadData) {
		try {
			// variants are not edited here
			if (item.isVariant()) {
				return;
			}
			ServiceForm model = new ServiceForm(item);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), model, true);
			dialog.openWithScale(1000, 700);
			if (dialog.isCanceled()) {
				return;
			}
			if (reLoadData) {
				reload();
			}
		}
		catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	/**
	 * Stops early with a message when the table is empty or nothing is selected. For an item with
	 * variants, each variant is checked before the confirmation, and an exception from that check
	 * prevents the deletion.
	 */
	private void deleteSelected() {
		try {
			int rowCount = itemTable.getRowCount();
			if (rowCount == 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("MenuItemExplorer.22")); //$NON-NLS-1$
				return;
			}

			int selectedRow = itemTable.getSelectedRow();
			if (selectedRow < 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("SelectToDelete")); //$NON-NLS-1$
				return;
			}
			int rowAtPoint = itemTable.convertRowIndexToModel(selectedRow);

			DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) itemTable.getPathForRow(rowAtPoint).getLastPathComponent();
			MenuItem item = (MenuItem) node.getUserObject();

			MenuItemDAO dao = MenuItemDAO.getInstance();
			dao.initialize(item);
			if (item.isHasVariant()) {
				List<MenuItem> subItems = item.getVariants();
				if (subItems != null) {
					for (MenuItem menuItem : subItems) {
						dao.checkIfItemCanbeDeleted(menuItem);
					}
				}
			}
			// Only a Yes answer deletes. The item is then deleted through the DAO and the list
			// reloads from the first page.
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);

			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			dao.delete(item);

			reload();
		} catch (ConstraintViolationException e) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("MenuItemExplorer.57")); //$NON-NLS-1$
		} catch (PosException e) {
			new DetailsInfoDialog(e.getMessage(), e.getDetails()).open();
		} catch (Throwable e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	@Override
	public void initData() {
		if (!initialized) {
			reload();
			initialized = true;
		}
		loadCategories();
	}

	/**
	 * The leading placeholder string means no category filter, because loadRows ignores any
	 * selection that is not a MenuCategory.
	 */
	private void loadCategories() {
		cbCategory.removeAllItems();
		cbCategory.addItem(Messages.getString("MenuItemExplorer.5")); //$NON-NLS-1$

		List<MenuCategory> categories = MenuCategoryDAO.getInstance().findAll();

		for (MenuCategory category : categories) {
			cbCategory.addItem(category);
		}

		cbCategory.setSelectedIndex(0);
	}

	/**
	 * Rebuilds the groups for every item event, using the event's item. A MenuCategory lists only
	 * its own groups, and any other item lists all groups. The placeholder always comes first.
	 */
	private void onCategoryChanged(ItemEvent itemEvent) {
		try {
			Object selectedItem = itemEvent.getItem();
			cbGroups.removeAllItems();
			cbGroups.addItem(Messages.getString("MenuItemExplorer.5")); //$NON-NLS-1$
			if (selectedItem instanceof MenuCategory) {
				MenuCategory category = (MenuCategory) selectedItem;
				List<MenuGroup> groups = MenuGroupDAO.getInstance().findByParent(category);
				for (MenuGroup group : groups) {
					cbGroups.addItem(group);
				}
			}
			else {
				List<MenuGroup> groups = MenuGroupDAO.getInstance().findAll();
				for (MenuGroup group : groups) {
					cbGroups.addItem(group);
				}
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Each constant takes its label from Messages, and toString returns that label for display.
	 */
	enum MenuItemType {
		All(Messages.getString("MenuItemExplorer.24")), //$NON-NLS-1$
		Combo(Messages.getString("MenuItemExplorer.28")), //$NON-NLS-1$
		Variant(Messages.getString("MenuItemExplorer.30")); //$NON-NLS-1$

		String label;

		private MenuItemType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
