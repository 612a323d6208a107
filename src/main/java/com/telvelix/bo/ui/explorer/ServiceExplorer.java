/*
 * Shows menu items in a paged, two-level tree table and lets the back office search, add, edit and
 * delete them. loadTree reads the search-panel filters, asks MenuItemDAO to fill the shared
 * treeModel with one page of rows, and hangs each row's non-deleted variants under it. The search
 * controls, the pagination buttons and add, edit and delete all end in loadPage, which rebuilds
 * the tree. treeModel holds the paging state (current row offset, page size, total rows) between
 * calls. initComponents must build the widgets that loadTree reads before any page is loaded.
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
import com.telvelix.swing.FixedLengthTextField;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public class ServiceExplorer extends TransparentPanel implements ExplorerView {
    /**
     * Created on the first loadTree call and reused after that, so the key binding, editors and
     * column setup are applied once; later calls only replace its root.
     */
    private ServiceTreeTableModel treeModel;
	private JXTreeTable treeTable;

	private JComboBox categoryCombo;
	private FixedLengthTextField searchField;
	private JButton firstPageButton;
	private JButton lastPageButton;
	private JButton previousPageButton;
	private JButton nextPageButton;
	private JLabel pageInfoLabel;
	private JComboBox groupCombo;

	private JComboBox<ActiveStatus> statusCombo;
	private JPanel buttonPanel;
	private JPanel searchPanel;
	protected JButton btnDelete;
	private JButton editButton;

	/**
	 * Makes initData load the first page only once, however often the view is shown.
	 */
	private boolean dataLoaded;

	public ServiceExplorer() {
		initComponents();
	}

    /**
     * pageIndex is a row offset, not a page number: first-page passes 0 and last-page passes a
     * multiple of the page size. A new hidden root is built on every call, so rows from the
     * previous page never carry over.
     */
    private void loadTree(int pageIndex) {
		MenuItem root = new MenuItem();
		root.setId("0");
		root.setName("Root");

        DefaultMutableTreeTableNode rootNode = new DefaultMutableTreeTableNode(root);
		rootNode.setUserObject(root);
        // Later calls go through the else branch and keep every setting made here.
        if (treeModel == null) {
            treeModel = new ServiceTreeTableModel(rootNode, treeTable);
            treeTable.setTreeTableModel(treeModel);
            // Lets the space key start editing the selected cell, the same as the click-to-edit
            // behaviour in changeSelection.
            treeTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");
            treeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            IntegerTextField integerField = new IntegerTextField();
            integerField.setHorizontalAlignment(JTextField.RIGHT);
            new DefaultCellEditor(integerField).setClickCountToStart(1);

            DoubleTextField doubleField = new DoubleTextField();
            doubleField.setHorizontalAlignment(JTextField.RIGHT);
            DefaultCellEditor doubleEditor = new DefaultCellEditor(doubleField);
            doubleEditor.setClickCountToStart(1);

            // The editor is registered for the class of column 5, so it applies to every column
            // that reports that class. Turning off auto-creation keeps later setRoot calls from
            // rebuilding the columns and losing their widths.
            treeTable.setDefaultEditor(treeTable.getColumnClass(5), doubleEditor);
            treeTable.setAutoCreateColumnsFromModel(false);
        }
        else {
            treeModel.setRoot(rootNode);
        }

        // The offset is stored before the DAO call, which receives treeModel and fills it for this
        // page.
        treeModel.setCurrentRowIndex(pageIndex);

		Object selectedCategory = categoryCombo.getSelectedItem();
		Object selectedGroup = groupCombo.getSelectedItem();
		ActiveStatus selectedStatus = (ActiveStatus) statusCombo.getSelectedItem();
		MenuItemType selectedType = null;

		String nameFilter = searchField.getText();
		Boolean includeDeleted = false;

		MenuGroup group = null;
		MenuCategory category = null;
		Boolean availableFilter = null;
		Boolean comboFilter = null;
		Boolean variantFilter = false;
     
		// The "all" placeholder at index 0 is a String and fails these instanceof checks, so its
		// filter stays null.
		if (selectedGroup instanceof MenuGroup) {
			group = (MenuGroup) selectedGroup;
		}

		if (selectedCategory instanceof MenuCategory) {
			category = (MenuCategory) selectedCategory;
		}

		// Active maps to true and Inactive to false. Any other status leaves availableFilter null.
		if (selectedStatus == ActiveStatus.Active) {
			availableFilter = true;
		}

		else if (selectedStatus == ActiveStatus.Inactive) {
			availableFilter = false;
		}

		if (selectedType == MenuItemType.Combo) {
			comboFilter = true;
		}
		else if (selectedType == MenuItemType.Variant) {
			variantFilter = true;
		}

		MenuItemDAO.getInstance().loadMenuItemsTree(treeModel, includeDeleted, group, nameFilter, category, variantFilter, false,
				availableFilter, comboFilter, MenuItem.PROP_NAME, true);

		// The DAO call above has filled these rows. They become the top-level nodes.
		List<MenuItem> rows = treeModel.getRows();

		for (MenuItem treeRow : rows) {
			DefaultMutableTreeTableNode itemNode = new DefaultMutableTreeTableNode(treeRow);
			// Initialized before getVariants so that the variant list can be read here.
			MenuItemDAO.getInstance().initialize(treeRow);

			List<MenuItem> variants = treeRow.getVariants();
			for (MenuItem variant : variants) {
				// Deleted variants are left out, so an item whose variants are all deleted shows
				// as a leaf.
				if (variant.isDeleted()) {
					continue;
				}

				itemNode.add(new DefaultMutableTreeTableNode(variant));
			}

			rootNode.add(itemNode);
		}

		pageInfoLabel.setText(String.format(treeModel.getPaginationDisplayInfo()));
		// hasPrevious gates the first and previous buttons, and hasNext gates the next and last
		// buttons.
		previousPageButton.setEnabled(treeModel.hasPrevious());
		nextPageButton.setEnabled(treeModel.hasNext());
		lastPageButton.setEnabled(treeModel.hasNext());
		firstPageButton.setEnabled(treeModel.hasPrevious());

		resizeColumnWidth(treeTable);
	}

    /**
     * The pagination buttons and pageInfoLabel must exist before createButtonPanel adds them.
     * createSearchPanel creates the combos and searchField that loadTree later reads.
     */
    private void initComponents() {
    	treeTable = new JXTreeTable() {
			@Override
			public void changeSelection(int row, int column, boolean toggle, boolean extend) {
				// When an editable cell is selected, editing starts at once with its text
				// selected, so typing replaces the value. The cast assumes the cell editor is a
				// DefaultCellEditor wrapping a JTextField.
				super.changeSelection(row, column, toggle, extend);

				if (isCellEditable(row, column)) {
					editCellAt(row, column);

					JTextField textField = (JTextField) ((DefaultCellEditor) getCellEditor(row, column)).getComponent();
					textField.requestFocus();
					textField.selectAll();
				}
			}
					
			
		};
		treeTable.setRootVisible(false);
		treeTable.setShowGrid(true, true);
		treeTable.setRowHeight(PosUIManager.getSize(45));
        treeTable.setLeafIcon(null);  
        treeTable.setOpenIcon(null);  
        treeTable.setClosedIcon(null);   
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Re-evaluates edit and delete for each new selection.
				updateButtonStates();
			}
		});

		treeTable.setDefaultRenderer(Object.class, new PosTableRenderer());

		int comboBoxIconSize = PosUIManager.getSize(16);

		firstPageButton = new JButton();
		firstPageButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_PREVIOUS, comboBoxIconSize));

		previousPageButton = new JButton();
		previousPageButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_BEFORE, comboBoxIconSize));

		nextPageButton = new JButton();
		nextPageButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_NEXT, comboBoxIconSize));

		lastPageButton = new JButton();
		lastPageButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_NEXT, comboBoxIconSize));

		pageInfoLabel = new JLabel();
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click does the same as the edit button.
				if (e.getClickCount() == 2) {
					editSelectedService();
				}
			}
		});

		previousPageButton.addActionListener(e -> loadPage(treeModel.getPreviousRowIndex()));

		nextPageButton.addActionListener(e -> loadPage(treeModel.getNextRowIndex()));

		firstPageButton.addActionListener(e -> loadPage(0));

		// Offset of the last page: for 45 rows and page size 20, ceil(2.25) = 3, minus 1 is 2,
		// times 20 gives offset 40. For exactly 40 rows, ceil(2) - 1 = 1 gives offset 20.
		lastPageButton
				.addActionListener(e -> loadPage((int) ((Math.ceil(treeModel.getNumRows() / (double) treeModel.getPageSize()) - 1) * treeModel.getPageSize())));

		setLayout(new BorderLayout(5, 5));

		add(new JScrollPane(treeTable));

		buttonPanel = createButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);

		searchPanel = createSearchPanel();
		add(searchPanel, BorderLayout.NORTH);

	}

	/**
	 * With no selection it returns early and leaves both buttons as they were. Delete is disabled
	 * for any variant row, and edit only for rows that are both a service and a variant.
	 */
	private void updateButtonStates() {
		int selectedRow = treeTable.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }

		TreePath path = treeTable.getPathForRow(selectedRow);
		DefaultMutableTreeTableNode selectedNode = (DefaultMutableTreeTableNode) path.getLastPathComponent();
        MenuItem menuItem = (MenuItem) selectedNode.getUserObject();

		btnDelete.setEnabled(!menuItem.isVariant());

		if (menuItem.isService()&&menuItem.isVariant()) {
			editButton.setEnabled(false);
		}
		else {
			if (!editButton.isEnabled()) {
				editButton.setEnabled(true);
			}
		}
	}

	/**
	 * The combos and search field are created here. If anything throws, the error is shown and the
	 * partly built panel is still returned.
	 */
	private JPanel createSearchPanel() {
		JPanel panel = new JPanel();

		try {
			panel.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 0));

			JLabel categoryLabel = new JLabel(Messages.getString("MenuItemExplorer.4")); //$NON-NLS-1$

			categoryCombo = new OverflowCombobox();
			categoryCombo.setPreferredSize(PosUIManager.getSize(150, 22));
			// Changing the category rebuilds the group list, limited to that category.
			categoryCombo.addActionListener(e -> reloadGroups());

			JLabel nameLabel = new JLabel(Messages.getString("MenuItemExplorer.0")); //$NON-NLS-1$
			JLabel groupLabel = new JLabel(Messages.getString("MenuItemExplorer.1")); //$NON-NLS-1$

			groupCombo = new OverflowCombobox();
			groupCombo.setPreferredSize(PosUIManager.getSize(150, 22));

			JLabel statusLabel = new JLabel(Messages.getString("MenuItemExplorer.35")); //$NON-NLS-1$
			statusCombo = new JComboBox<>(ActiveStatus.values());
			
			searchField = new FixedLengthTextField(15);
			searchField.addKeyListener(createSearchKeyListener());

			JButton searchButton = new JButton(Messages.getString("Search")); //$NON-NLS-1$
			JButton resetButton = new JButton(Messages.getString("RESET"));
			resetButton.addActionListener(e -> resetSearch());
			
			JPanel namePanel = new JPanel();
			namePanel.add(nameLabel);
			namePanel.add(searchField);

			JPanel categoryPanel = new JPanel();
			categoryPanel.add(categoryLabel);
			categoryPanel.add(categoryCombo);

			JPanel groupPanel = new JPanel();
			groupPanel.add(groupLabel);
			groupPanel.add(groupCombo);
			
			JPanel statusPanel = new JPanel();
			statusPanel.add(statusLabel);
			statusPanel.add(statusCombo);

			panel.add(namePanel);
			panel.add(categoryPanel);
			panel.add(groupPanel);
			panel.add(statusPanel);
			panel.add(searchButton);
			panel.add(resetButton);

			TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Messages.getString("Search")); //$NON-NLS-1$
			border.setTitleJustification(TitledBorder.LEFT);
			panel.setBorder(border);

			searchButton.addActionListener(e -> refresh());
		}
		catch (Throwable x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}

		return panel;
	}

	/**
	 * Index 0 is the "all" placeholder for category and group, and the first ActiveStatus value
	 * for status. The reload then starts again from the first page.
	 */
	private void resetSearch() {
		searchField.setText("");
		categoryCombo.setSelectedIndex(0);
			groupCombo.setSelectedIndex(0);
		statusCombo.setSelectedIndex(0);
		refresh();
	}

	private KeyListener createSearchKeyListener() {
		return new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Typing reloads only once the text is longer than two characters, e.g. on the
				// third character. Shorter text waits for Enter or the search button.
				if (searchField.getText().length() > 2) {
					refresh();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter reloads whatever the text length. With three or more characters,
				// keyReleased reloads again right after this.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					refresh();
				}
			}
		};
	}

	/**
	 * Every search, reset or save returns to offset 0, the first page.
	 */
	private void refresh() {
		loadPage(0);
	}

	private void loadPage(int i) {
		// expandAll followed by collapseAll leaves every item collapsed, with its variants hidden
		// until the user opens it.
		loadTree(i);
		treeTable.expandAll();
		treeTable.collapseAll();
	}

	private JPanel createButtonPanel() {
		// Edit and delete come from ExplorerButtonPanel and are kept in fields so
		// updateButtonStates can toggle them.
		ExplorerButtonPanel explorerButtonPanel = new ExplorerButtonPanel();
		editButton = explorerButtonPanel.getEditButton();
		btnDelete = explorerButtonPanel.getDeleteButton();

		JButton btnAddNew = new JButton(Messages.getString("NewService"));
		editButton.setText(Messages.getString("EditService"));
		btnDelete.setText(Messages.getString("DeleteService"));

		editButton.addActionListener(e -> editSelectedService());
		btnDelete.addActionListener(e -> deleteSelectedService());
		btnAddNew.addActionListener(e -> addService());

		JPanel buttonPanel = new JPanel(new MigLayout("fillx", "[][fill]")); 
		TransparentPanel leftButtonPanel = new TransparentPanel();
		leftButtonPanel.add(btnAddNew);
		leftButtonPanel.add(editButton);
		leftButtonPanel.add(btnDelete);

		buttonPanel.add(leftButtonPanel, ""); 

		JPanel paginationPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		paginationPanel.add(pageInfoLabel);
		paginationPanel.add(firstPageButton);
		paginationPanel.add(previousPageButton);
		paginationPanel.add(nextPageButton);
		paginationPanel.add(lastPageButton);

		buttonPanel.add(paginationPanel, "grow"); 

		return buttonPanel;
	}

	/**
	 * Sets preferred widths for the first six columns. Under AUTO_RESIZE_ALL_COLUMNS the table
	 * still resizes every column to fill the viewport, starting from these widths.
	 */
	public void resizeColumnWidth(JXTreeTable table) {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		List<Integer> colWidths = new ArrayList<>();
		colWidths.add(PosUIManager.getSize(250));
		colWidths.add(PosUIManager.getSize(200));
		colWidths.add(PosUIManager.getSize(150));
		colWidths.add(PosUIManager.getSize(100));
		colWidths.add(PosUIManager.getSize(100));
		colWidths.add(PosUIManager.getSize(120));

		for (int columnIndex = 0; columnIndex < colWidths.size(); columnIndex++) {
			TableColumnExt tableColumnExt = table.getColumnExt(columnIndex);
			tableColumnExt.setPreferredWidth((colWidths.get(columnIndex)));
		}
	}

	/**
	 * Resolves the selected row's tree path to its MenuItem and reloads that item by id before
	 * opening the form. PosException messages are shown without the stack trace, and any other
	 * failure is shown with it.
	 */
	private void editSelectedService() {
		try {
			int index = treeTable.getSelectedRow();

			if (index < 0) {
				POSMessageDialog.showError(this, Messages.getString("SelectToEdit"));
				return;
			}

			TreePath path = treeTable.getPathForRow(index);
			DefaultMutableTreeTableNode selectedNode = (DefaultMutableTreeTableNode) path.getLastPathComponent();
            MenuItem menuItem = (MenuItem) selectedNode.getUserObject();

			// The form edits this freshly loaded instance, not the object held by the tree node.
			menuItem = MenuItemDAO.getInstance().getInitialized(menuItem.getId());

			openServiceForm(menuItem, false);

		}
		catch (PosException x) {
			BOMessageDialog.showError(this, x.getMessage());
		}
		catch (Throwable x) {
			BOMessageDialog.showError(this, x.getMessage(), x);
		}
	}

	private void addService() {
		// Defaults for a new service: it has variants, is not a combo or inventory item, and does
		// not print to the kitchen.
		MenuItem menuItem = new MenuItem();
		menuItem.setService(true);
		menuItem.setHasVariant(true);
		menuItem.setComboItem(false);
		menuItem.setShouldPrintToKitchen(false);
		menuItem.setInventoryItem(false);
		menuItem.addProperty("ToolTipText", "ToolTipText");
		
		Object item = categoryCombo.getSelectedItem();

		// An OrderType selected in this combo becomes the item's only order type. Any other
		// selection leaves the order types unset.
		if (item instanceof OrderType) {
			List<OrderType> orderTypes = new ArrayList<>();
			orderTypes.add((OrderType) item);

			menuItem.setOrderTypeList(orderTypes);
		}

		openServiceForm(menuItem, true);
	}

	/**
	 * Variant rows return without opening anything. Once the dialog returns, a cancel changes
	 * nothing, a new item reloads the first page, and an edited item replaces the selected row's
	 * value in place.
	 */
	private void openServiceForm(MenuItem menuItem, boolean newItem) {
		try {
			if (menuItem.isVariant()) {
				return;
			}
			ServiceForm serviceForm = new ServiceForm(menuItem);

			BeanEditorDialog editorDialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), serviceForm, true);
			editorDialog.openWithScale(1000, 700);

            if (editorDialog.isCanceled()) {
				return;
			}

			if (newItem) {
				refresh();
			} else {
                treeModel.valueForPathChanged(treeTable.getPathForRow(treeTable.getSelectedRow()), menuItem);
            }
		}
		catch (Throwable x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}
	}

	private void deleteSelectedService() {
		try {
			// An empty table and a missing selection each get their own message before anything is
			// loaded.
			if (treeTable.getRowCount() == 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("MenuItemExplorer.22")); //$NON-NLS-1$
				return;
			}

			int selectedRow = treeTable.getSelectedRow();
			if (selectedRow < 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("SelectToDelete")); //$NON-NLS-1$
				return;
			}

			selectedRow = treeTable.convertRowIndexToModel(selectedRow);

			TreePath path = treeTable.getPathForRow(selectedRow);
			DefaultMutableTreeTableNode selectedNode = (DefaultMutableTreeTableNode) path.getLastPathComponent();
			MenuItem menuItem = (MenuItem) selectedNode.getUserObject();

			MenuItemDAO dao = MenuItemDAO.getInstance();

			// Initialized so that getVariants below can be read.
			dao.initialize(menuItem);

			if (menuItem.isHasVariant()) {

				List<MenuItem> variants = menuItem.getVariants();

					if (variants != null) {
					// Each variant is checked before the user is asked to confirm. A PosException
					// thrown here skips the question and is shown with its details.
					for (MenuItem variant : variants) {
						dao.checkIfItemCanbeDeleted(variant);
							}
						}
				}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			// The table reloads from the first page only after a successful delete. A constraint
			// violation from the database shows its own message instead.
			dao.delete(menuItem);

			refresh();
		}
		catch (ConstraintViolationException x) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("MenuItemExplorer.57"));
		}
		catch (PosException x) {
			new DetailsInfoDialog(x.getMessage(), x.getDetails()).open();
		}
		catch (Throwable x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}
	}

	@Override
	public void initData() {
		if (!dataLoaded) {
			refresh();
			dataLoaded = true;
		}

		reloadCategories();
	}

	/**
	 * Puts the "all" placeholder at index 0, then every category. It selects index 0 and rebuilds
	 * the groups to match.
	 */
	private void reloadCategories() {
		categoryCombo.removeAllItems();
		categoryCombo.addItem(Messages.getString("MenuItemExplorer.5")); //$NON-NLS-1$

		List<MenuCategory> allMenuCategories = MenuCategoryDAO.getInstance().findAll();
		for (MenuCategory menuCategory : allMenuCategories) {
			categoryCombo.addItem(menuCategory);
		}

		categoryCombo.setSelectedIndex(0);
		reloadGroups();
	}

	/**
	 * With a category selected, only that category's groups are listed, otherwise all groups. Each
	 * rebuild starts with the same "all" placeholder at index 0.
	 */
	private void reloadGroups() {
		try {
			Object selectedItem = categoryCombo.getSelectedItem();

			groupCombo.removeAllItems();
			groupCombo.addItem(Messages.getString("MenuItemExplorer.5")); //$NON-NLS-1$

			List<MenuGroup> allMenuGroups = null;

			if (selectedItem instanceof MenuCategory) {
				MenuCategory category = (MenuCategory) selectedItem;
				allMenuGroups = MenuGroupDAO.getInstance().findByParent(category);
			} else {
				allMenuGroups = MenuGroupDAO.getInstance().findAll();
			}

			for (MenuGroup menuGroup : allMenuGroups) {
				groupCombo.addItem(menuGroup);
			}

		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Item-type choices whose labels come from Messages. toString returns the label, so a combo
	 * shows the localized text.
	 */
	enum MenuItemType {
		All(Messages.getString("MenuItemExplorer.24")), //$NON-NLS-1$
		Combo(Messages.getString("MenuItemExplorer.28")), //$NON-NLS-1$
		Variant(Messages.getString("MenuItemExplorer.30")); //$NON-NLS-1$

		String label;

		MenuItemType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
				}
			}
}
