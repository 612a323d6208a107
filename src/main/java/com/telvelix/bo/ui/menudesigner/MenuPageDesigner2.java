/*
 * Back-office panel for laying out menu pages. A category strip and a group strip pick a menu
 * group, and that group's pages load into a design view. A tree on the left lists categories and
 * groups, or, after a search, the pages that hold matching items. The selectedCategory,
 * selectedGroup and selectedPage fields hold the shared selection: strip listeners, tree clicks
 * and design-view callbacks update them, then call refreshPages, which reloads the group's pages
 * and rebuilds the page buttons. Toolbar actions create, edit, hide, delete or bulk-generate pages
 * through the page DAO, then refresh; category and group buttons can be dragged to reorder and
 * persist their order.
 */
package com.telvelix.bo.ui.menudesigner;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.main.Application;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.MenuPageItem;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuPageDAO;
import com.telvelix.model.dao.MenuPageItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.MessageDialog;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.swing.VerticalTouchScrollPanel;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.MenuCategoryForm;
import com.telvelix.ui.model.MenuGroupForm;
import com.telvelix.ui.model.MenuItemSelectionView;
import com.telvelix.ui.model.MenuPageForm;
import com.telvelix.ui.views.order.CategoryView;
import com.telvelix.ui.views.order.CategoryView.CategoryButton;
import com.telvelix.ui.views.order.GroupView;
import com.telvelix.ui.views.order.GroupView.GroupButton;
import com.telvelix.ui.views.order.actions.CategorySelectionListener;
import com.telvelix.ui.views.order.actions.GroupSelectionListener;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.StaleStateException;

/**
 * Acts as the design view's page-button listener, as the selection listener for both strips, and
 * as the RefreshableView that the stale-data dialogs call back to reload the design view.
 */
public class MenuPageDesigner2 extends TransparentPanel implements MenuPageDesignView.PageButtonListener, RefreshableView, CategorySelectionListener, GroupSelectionListener {

	private CategoryView categoryView = new CategoryView();
	private GroupView groupView = new GroupView();
	private MenuPageDesignView pageDesignView;
	private JButton generatePagesButton;
	private JButton visibilityButton;
	private JButton newPageButton;
	private JButton editPageButton;
	private JButton deleteAllPagesButton;
	private JButton deletePageButton;

	/**
	 * Cleared while deletePage and deleteAllPages run, so confirmSaveChanges returns without
	 * prompting during those operations; each method restores it in a finally block.
	 */
	private boolean saveConfirmEnabled = true;

	private MenuCategory selectedCategory;
	private MenuGroup selectedGroup;
	private MenuPage selectedPage;
	/**
	 * Pages of the selected group as last returned by findByGroup in refreshPages; it starts as an
	 * empty list. deletePage also removes from it by index to pick the neighbouring page.
	 */
	private List<MenuPage> pages = Collections.emptyList();
	private JTree pageTree;

	/**
	 * Lowest list index changed by the last category drop. importData sets it on the drop target's
	 * handler and exportDone reads it on the source's handler, so it lives on the outer panel; -1
	 * until a drop has happened.
	 */
	private int categoryDragIndex = -1;
	private int groupDragIndex = -1;

	/**
	 * Layout runs first because it creates pageDesignView and the toolbar buttons, which the page
	 * refresh path reached from initData reads and enables.
	 */
	public MenuPageDesigner2() {
		buildLayout();
		initData(true);
	}

	private void buildLayout() {
		setLayout(new BorderLayout(5, 5));

		JPanel menuGroupPanel = new JPanel(new GridLayout(0, 1));

		JPanel pageListPanel = new JPanel(new BorderLayout());

		PosButton addGroupButton = new PosButton(Messages.getString("MenuPageDesigner.12")); //$NON-NLS-1$
		PosButton addCategoryButton = new PosButton(Messages.getString("MenuPageDesigner.2")); //$NON-NLS-1$

		JPanel buttonsPanel = categoryView.getButtonsPanel();
		// Touch scrolling is switched off only when the category button panel is that scrolling
		// panel type.
		if (buttonsPanel instanceof VerticalTouchScrollPanel) {
			((VerticalTouchScrollPanel) buttonsPanel).setIgnoreTouchScroll(true);
		}
		categoryView.addCategorySelectionListener(this);
		groupView.addGroupSelectionListener(this);

		newPageButton = new JButton(Messages.getString("MenuPageDesigner.3")); //$NON-NLS-1$
		editPageButton = new JButton(Messages.getString("MenuPageDesigner.4")); //$NON-NLS-1$
		visibilityButton = new JButton(Messages.getString("MenuPageDesigner.5")); //$NON-NLS-1$
		deletePageButton = new JButton(Messages.getString("MenuPageDesigner.6")); //$NON-NLS-1$

		deletePageButton.addActionListener(e -> deletePage());
		deleteAllPagesButton = new JButton(Messages.getString("MenuPageDesigner.7")); //$NON-NLS-1$
		deleteAllPagesButton.addActionListener(e -> deleteAllPages());
		// Stays disabled until updatePageControls receives a non-null page.
		deleteAllPagesButton.setEnabled(false);

		visibilityButton.addActionListener(e -> togglePageVisibility());

		addCategoryButton.addActionListener(e -> addCategory());
		addGroupButton.addActionListener(e -> addGroup());
		newPageButton.addActionListener(e -> newPage());
		editPageButton.addActionListener(e -> editPage());

		generatePagesButton = new JButton(Messages.getString("MenuPageDesigner.10")); //$NON-NLS-1$
		generatePagesButton.addActionListener(e -> generatePages());
		// setMenuGroup enables it once a group is chosen, since generation needs the group's
		// items.
		generatePagesButton.setEnabled(false);

		JPanel pageSearchPanel = new JPanel(new BorderLayout(5, 5));

		POSTextField pageSearchField = new POSTextField();
		// Enter in the search field and the search button run the same filter; the clear button
		// empties the text and restores the full category tree.
		pageSearchField.addActionListener(e -> filterTree(pageSearchField.getText()));

		PosButton pageSearchButton = new PosButton(IconFactory.getIcon("/ui_icons/", "search.png"));
		pageSearchButton.setPreferredSize(PosUIManager.getSize(50, 40));
		pageSearchButton.addActionListener(e -> filterTree(pageSearchField.getText()));
		PosButton clearButton = new PosButton(IconFactory.getIcon("/ui_icons/", "clear.png"));
		clearButton.setPreferredSize(PosUIManager.getSize(50, 40));
		clearButton.addActionListener(e -> {
			pageSearchField.setText("");
			filterTree("");
		});

		JPanel searchToolPanel = new TransparentPanel(new MigLayout("ins 0"));
		searchToolPanel.add(clearButton);
		searchToolPanel.add(pageSearchButton);
		pageSearchPanel.add(pageSearchField);
		pageSearchPanel.add(searchToolPanel, "East");

		pageTree = new JTree();
		pageTree.setRowHeight(PosUIManager.getSize(40));
		// The tree stays without a model until filterTree installs one at the end of this method.
		pageTree.setModel(null);
		pageTree.setRootVisible(false);
		pageTree.setShowsRootHandles(true);
		pageTree.setEditable(false);
		pageTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		pageTree.setCellRenderer(new RemoveIconTreeCellRenderer());

		// Enter or focus loss here reloads the current group's pages, but only while a tree node
		// is selected.
		JTextField searchField = new JTextField();
		searchField.addActionListener(e -> refreshOnSelection());
		searchField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				refreshOnSelection();
			}
		});

		MenuPageContextMenu contextMenu = new MenuPageContextMenu();
		pageTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click also delivers a first event with count 1, so returning on later
				// counts keeps the selection logic from running twice.
				if (e.getClickCount() > 1) {
					return;
				}

				// The action reads the tree's current selection rather than the clicked row.
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
				if (selectedNode == null) {
					return;
				}

				Object selectedObject = selectedNode.getUserObject();

				// Right-click opens the page menu only when the row nearest the pointer is the
				// node that is already selected, so edit and delete act on the page the user sees
				// under the pointer; other right-clicks do nothing.
				if (SwingUtilities.isRightMouseButton(e) && selectedObject instanceof MenuPage) {
					int closestRowForLocation = pageTree.getClosestRowForLocation(e.getX(), e.getY());
					TreePath pathForRow = pageTree.getPathForRow(closestRowForLocation);
					if (pathForRow != null) {
						Object lastPathComponent = pathForRow.getLastPathComponent();
						if (lastPathComponent == selectedNode) {
							contextMenu.show(pageTree, e.getX(), e.getY());
						}
					}
					return;
				}

				try {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					if (selectedObject instanceof MenuPage) {
						selectTreePage(selectedNode, selectedObject);
					}
					else if (selectedObject instanceof MenuPageItem) {
						DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
						selectTreePage(parent, parent.getUserObject());
						MenuPageItem menuPageItem = (MenuPageItem) selectedObject;
						pageDesignView.doHighlightSelectedPageItems(Collections.singletonList(menuPageItem));
					}
					else if (selectedObject instanceof MenuGroup) {
						// A group node carries only its category id, so the category is fetched
						// and selected before the group.
						MenuGroup group = (MenuGroup) selectedObject;
						MenuCategory category1 = DataProvider.get().getObjectOf(MenuCategory.class, group.getMenuCategoryId());
						categoryView.doSelectMenuCategory(category1);
						groupView.doSelectMenuGroup(group);
					}
					else if (selectedObject instanceof MenuCategory) {
						MenuCategory category1 = (MenuCategory) selectedObject;
						categoryView.doSelectMenuCategory(category1);
					}
				} finally {
					// The wait cursor is reset in finally, so it does not stick if a selection
					// step throws.
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});

		pageDesignView = new MenuPageDesignView();
		pageDesignView.setPageButtonListener(this);

		JPanel treeWrapperPanel = new JPanel(new BorderLayout(10, 10));
		TitledBorder treeBorder = new TitledBorder(Messages.getString("MenuPageDesigner2.0"));
		treeWrapperPanel.setBorder(treeBorder);
		treeWrapperPanel.add(pageSearchPanel, BorderLayout.NORTH);
		treeWrapperPanel.add(new JScrollPane(pageTree));

		JButton youtubeButton = new JButton(Messages.getString("MenuPageDesigner2.4"));
		// Created disabled, so its browse action cannot run until something enables it.
		youtubeButton.setEnabled(false);
		youtubeButton.setToolTipText(youtubeButton.getText());
		youtubeButton.addActionListener(e -> {
			try {
				Desktop desktop = Desktop.getDesktop();
				desktop.browse(new URL("https://www.youtube.com").toURI());
			} catch (Exception e1) {
				PosLog.error(getClass(), e1);
			}
		});

		// With hidemode 3, hidden components take no space. The split on the next cell keeps every
		// following control on one row after the separator.
		JPanel rootPanel = new JPanel(new MigLayout("fill, hidemode 3"));
		rootPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "growx, span, wrap, gapbottom 10");
		rootPanel.add(youtubeButton, "growx, split 100");
		rootPanel.add(new JSeparator(SwingConstants.VERTICAL), "gapx 10 10,growy");
		rootPanel.add(pageDesignView.getExtraFunction(), "growx");
		rootPanel.add(new JSeparator(SwingConstants.VERTICAL), "gapx 10 10,growy");
		rootPanel.add(generatePagesButton, "growx");
		rootPanel.add(newPageButton, "growx");
		rootPanel.add(editPageButton, "growx");
		rootPanel.add(visibilityButton, "growx");
		rootPanel.add(deletePageButton, "growx");
		rootPanel.add(deleteAllPagesButton, "growx");

		add(rootPanel, BorderLayout.SOUTH);

		menuGroupPanel.add(treeWrapperPanel);
		pageListPanel.add(menuGroupPanel);

		pageListPanel.setPreferredSize(PosUIManager.getSize(320, 463));

		JPanel pageGridPanel = new JPanel(new BorderLayout());
		pageGridPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		pageGridPanel.add(pageDesignView);

		JPanel groupContainer = new JPanel(new MigLayout("ins 0"));
		groupContainer.add(groupView, "growx, pushx");

		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(groupContainer, BorderLayout.NORTH);
		centerPanel.add(pageGridPanel, BorderLayout.CENTER);

		JPanel categoryWrapper = new JPanel(new BorderLayout());
		categoryWrapper.add(categoryView);

		JPanel container = new JPanel(new BorderLayout());

		container.add(categoryWrapper, BorderLayout.EAST);
		container.add(centerPanel, BorderLayout.CENTER);

		add(pageListPanel, BorderLayout.WEST);
		add(container, BorderLayout.CENTER);

		// No page is selected yet, so page actions start disabled, and the empty filter fills the
		// tree with every category.
		setPageButtonsEnabled(false);
		filterTree("");
	}

	/**
	 * Blank text shows all categories and their groups; otherwise shows the pages
	 * whose items match the text, grouped by category and group.
	 */
	private void filterTree(String text) {
		// The search tree nests root, category, group, page, then item. For example, two matching
		// items on one page give a single category-group-page chain with two item leaves.
		DefaultMutableTreeNode menuPagesRoot = new DefaultMutableTreeNode();
		DefaultTreeModel treeModel = new DefaultTreeModel(menuPagesRoot); // menuPagesRoot is the root, in this case


		// Earlier highlights refer to items from the previous tree, so they are cleared before the
		// tree is rebuilt.
		pageDesignView.doHighlightSelectedPageItems(Collections.emptyList());

		if (StringUtils.isBlank(text)) {
			List<MenuCategory> allMenuCategories = MenuCategoryDAO.getInstance().findAll();
			if (allMenuCategories != null) {
				allMenuCategories.forEach((MenuCategory category) -> {
					// Each category is initialized through the DAO before its groups are read, and
					// its groups are added in ascending sortOrder.
					MenuCategoryDAO.getInstance().initialize(category);
					DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(category);
					menuPagesRoot.add(categoryNode);

					List<MenuGroup> menuGroups = category.getMenuGroups();
					if (menuGroups != null) {
						menuGroups.stream().sorted((g1, g2) -> {
							return (g1.getSortOrder().compareTo(g2.getSortOrder()));
						}).forEach((MenuGroup group) -> {
							categoryNode.add(new DefaultMutableTreeNode(group));
						});
					}
				});
			}
			pageTree.setModel(treeModel);
			return;
		}

		// Search mode looks items up by menu item name, then walks from each item's page up to its
		// group and category to place it.
		List<MenuPageItem> pageItems = MenuPageItemDAO.getInstance().getMenuPageItemsByMenuItemName(text);

		for (MenuPageItem item : pageItems) {
			String menuPageId = item.getMenuPageId();
			MenuPage menuPage = MenuPageDAO.getInstance().get(menuPageId);
			// Items whose page no longer loads are skipped rather than given an empty branch.
			if (menuPage == null) {
				continue;
			}
			String menuGroupId = menuPage.getMenuGroupId();
			MenuGroup menuGroup = MenuGroupDAO.getInstance().get(menuGroupId);
			MenuCategory category = DataProvider.get().getObjectOf(MenuCategory.class, menuGroup.getMenuCategoryId());

			DefaultMutableTreeNode categoryNode = null;
			// An existing category node is reused when its user object is equal, so each category
			// appears once; the group and page lookups below follow the same rule at their levels.
			Optional<TreeNode> nodeByMenuCategory = Collections.list(menuPagesRoot.children()).stream().filter((TreeNode node) -> {
				DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) node;
				return mutableTreeNode.getUserObject().equals(category);
			}).findFirst();

			if (nodeByMenuCategory.isPresent()) {
				categoryNode = (DefaultMutableTreeNode) nodeByMenuCategory.get();
			}
			else {
				categoryNode = new DefaultMutableTreeNode(category);
				menuPagesRoot.add(categoryNode);
			}

			DefaultMutableTreeNode groupNode = null;
			Optional<TreeNode> nodeByMenuGroup = Collections.list(categoryNode.children()).stream().filter((TreeNode node) -> {
				DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) node;
				return mutableTreeNode.getUserObject().equals(menuGroup);
			}).findFirst();

			if (nodeByMenuGroup.isPresent()) {
				groupNode = (DefaultMutableTreeNode) nodeByMenuGroup.get();
			}
			else {
				groupNode = new DefaultMutableTreeNode(menuGroup);
				categoryNode.add(groupNode);
			}

			DefaultMutableTreeNode menuPageNode = null;
			Optional<TreeNode> nodeByMenuPage = Collections.list(groupNode.children()).stream().filter((TreeNode node) -> {
				DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) node;
				return mutableTreeNode.getUserObject().equals(menuPage);
			}).findFirst();

			if (nodeByMenuPage.isPresent()) {
				menuPageNode = (DefaultMutableTreeNode) nodeByMenuPage.get();
			}
			else {
				menuPageNode = new DefaultMutableTreeNode(menuPage);
				groupNode.add(menuPageNode);
			}

			DefaultMutableTreeNode pageItemNode = new DefaultMutableTreeNode(item);
			menuPageNode.add(pageItemNode);
		}

		pageTree.setModel(treeModel);
		// Every row is expanded so all matching items are visible at once.
		expandRows(pageTree, 0, pageTree.getRowCount());
	}

	// Expanding rows adds new rows, so repeat until the row count stops growing.
	private void expandRows(JTree tree, int start, int end) {
		// Example with categories A and B, each holding one group, one page and one item. There
		// are 2 rows at the start. Expanding row 0 inserts gA, and the loop's row 1 is then gA,
		// whose expansion inserts pA. The count is now 4, not 2, so the recursion covers rows 2–3,
		// expanding pA and then the leaf iA. This continues until a pass adds no rows.
		for (int i = start; i < end; i++) {
			tree.expandRow(i);
		}
		if (tree.getRowCount() != end) {
			expandRows(tree, end, tree.getRowCount());
		}
	}

	/**
	 * Swing Action that forwards a click to a no-argument callback. setActionListener returns the
	 * action so it can be chained inside add(...); with no listener set, a click does nothing.
	 */
	private static class ActionFactory extends AbstractAction {
		private ActionListener listener;

		public ActionFactory(String label, Icon icon) {
			super(label, icon);
		}

		public ActionFactory setActionListener(ActionListener listener) {
			this.listener = listener;
			return this;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (listener != null) {
				listener.performed();
			}
		}

		public static interface ActionListener {
			void performed();
		}
	}

	/**
	 * Popup for page nodes. Pages appear only in the search tree, so this menu only ever opens
	 * there.
	 */
	private class MenuPageContextMenu extends JPopupMenu {

		public MenuPageContextMenu() {
			add(new ActionFactory(Messages.getString("MenuPageDesigner2.2"), null).setActionListener(() -> {
				// After the edit, the node is given the selectedPage object and reselected so the
				// row repaints with that page's current state.
				editPage();
				DefaultMutableTreeNode selectedMenuPageNode = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
				if (selectedMenuPageNode == null) {
					return;
				}
				if (selectedMenuPageNode.getUserObject() instanceof MenuPage) {
					selectedMenuPageNode.setUserObject(selectedPage);
					pageTree.setSelectionPath(new TreePath(selectedMenuPageNode.getPath()));
				}
			}));

			add(new ActionFactory(Messages.getString("MenuPageDesigner2.3"), null).setActionListener(() -> {
				// The node is removed only when deletePage reports true. When the page's parent
				// has no children left, the grandparent node is removed as well.
				boolean deleted = deletePage();
				if (deleted) {
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
					if (selectedNode == null) {
						return;
					}
					TreeNode parent = selectedNode.getParent();
					DefaultTreeModel treeModel = (DefaultTreeModel) pageTree.getModel();
					treeModel.removeNodeFromParent(selectedNode);

					if (parent.getChildCount() == 0) {
						DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
						treeModel.removeNodeFromParent(grandParent);
					}
				}

			}));
		}
	}

	/**
	 * Tree editor that renames a MenuPage in place. The edited node is captured when editing
	 * starts, and on commit the typed text becomes the page name.
	 */
	private class MenuPageCellEditor extends DefaultTreeCellEditor {

		private DefaultMutableTreeNode editedNode;

		public MenuPageCellEditor(JTree tree, JTextField textField) {
			super(tree, (DefaultTreeCellRenderer) tree.getCellRenderer(), new DefaultCellEditor(textField));
		}

		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			if (value instanceof DefaultMutableTreeNode) {
				editedNode = (DefaultMutableTreeNode) value;
			}
			return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		}

		@Override
		public boolean isCellEditable(EventObject event) {
			boolean editable = super.isCellEditable(event);
			if (!editable) {
				return false;
			}
			// lastPath is the path recorded by the superclass for the triggering event; only leaf
			// rows may be edited.
			if (!((TreeNode) lastPath.getLastPathComponent()).isLeaf()) {
				return false;
			}
			return editable;
		}

		@Override
		public Object getCellEditorValue() {
			String value = (String) super.getCellEditorValue();
			Object userObject = editedNode.getUserObject();
			if (userObject instanceof MenuPage) {
				MenuPage menuPage = (MenuPage) userObject;
				// The page is refreshed from the database before the new name is applied, so the
				// save writes the name onto its current stored state.
				MenuPageDAO.getInstance().refresh(userObject);
				menuPage.setName(value);
				MenuPageDAO.getInstance().saveOrUpdate(menuPage);
			}
			// Returning the user object rather than the text keeps the node holding the page
			// instead of a plain string.
			return userObject;
		}
	}

	/**
	 * Renderer that draws tree rows as text only: the default renderer sets up the label, then its
	 * icon is cleared.
	 */
	private static class RemoveIconTreeCellRenderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Remove icons

			this.setIcon(null);

			return this;
		}
	}

	@SuppressWarnings("unused")
	private void selectTreePage(DefaultMutableTreeNode selectedNode, Object selectedObject) {
		DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) selectedNode.getParent();
		DefaultMutableTreeNode categoryNode = (DefaultMutableTreeNode) groupNode.getParent();
		selectedCategory = (MenuCategory) categoryNode.getUserObject();
		categoryView.doSelectMenuCategory(selectedCategory);

		selectedGroup = (MenuGroup) groupNode.getUserObject();
		groupView.doSelectMenuGroup(selectedGroup);

		selectedPage = (MenuPage) selectedObject;
		setMenuGroup(selectedCategory, selectedGroup);
		updatePageControls(selectedPage);
	}

	/**
	 * Finds the sibling of the given node whose user object equals selectedObject and highlights
	 * all of its children, which must all hold MenuPageItem objects.
	 */
	private void highlightPageItems(DefaultMutableTreeNode selectedNode, Object selectedObject) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
		Optional<TreeNode> first = Collections.list(parent.children()).stream().filter((child) -> {
			return Objects.equals(((DefaultMutableTreeNode) child).getUserObject(), selectedObject);
		}).findFirst();

		if (first.isPresent()) {
			@SuppressWarnings("unchecked")
			List<MenuPageItem> pageItems = Collections.list(((DefaultMutableTreeNode) first.get()).children()).stream().map((node) -> {
				return (MenuPageItem) ((DefaultMutableTreeNode) node).getUserObject();
			}).collect(Collectors.toList());

			pageDesignView.doHighlightSelectedPageItems(pageItems);
		}
	}

	/**
	 * Runs before another page is opened. When the design view's save button is enabled, which
	 * marks unsaved changes, a Yes saves them and a No discards them through resetPage.
	 */
	private void confirmSaveChanges() {
		if (!saveConfirmEnabled) {
			return;
		}
		if (pageDesignView.isEnabledSaveButton()) {
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("MenuPageDesigner.31"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option == JOptionPane.YES_OPTION) {
				doSaveMenuPage();
			}
			else {
				pageDesignView.resetPage();
			}
		}
	}

	protected void doSaveMenuPage() {
		try {
			pageDesignView.save();
		} catch (StaleStateException e) {
			//force refresh
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
		} catch (Exception e) {
			BOMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Returns true when the page was removed, and also after an error has been shown; the tree
	 * popup uses this result to drop the node.
	 */
	private boolean deletePage() {
		try {
			saveConfirmEnabled = false;

			MenuPage currentMenuPage = pageDesignView.getMenuPage();
			if (currentMenuPage == null)
				return false;

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("MenuPageDesigner.33"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			// The index is taken before the delete so a neighbour can be chosen. For pages
			// [P1,P2,P3], deleting P2 (index 1) leaves [P1,P3] and selects P1; deleting P1 (index
			// 0) selects P2, which is now at index 0.
			int indexOf = pages.indexOf(currentMenuPage);
			MenuPageDAO.getInstance().delete(currentMenuPage);
			pages.remove(indexOf);

			if (indexOf >= 0 && !pages.isEmpty()) {
				selectedPage = pages.get(indexOf - (indexOf > 0 ? 1 : 0));
			}
			// After the design view is cleared, refreshPages rebuilds the buttons with the
			// neighbour chosen above.
			pageDesignView.reset();

			refreshPages();
			return true;
		} catch (StaleStateException e) {
			//force refresh
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
			return true;
		} finally {
			saveConfirmEnabled = true;
		}
	}

	private void deleteAllPages() {
		try {
			saveConfirmEnabled = false;

			// The local copy shadows the field for the rest of the method.
			List<MenuPage> pages = this.pages;
			if (pages == null || pages.isEmpty()) {
				return;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(),
					Messages.getString("MenuPageDesigner.35") + selectedGroup.getName() + Messages.getString("MenuPageDesigner.36"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			MenuPageDAO.getInstance().deleteAll(pages);
			deleteAllPagesButton.setEnabled(false);
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
		} finally {
			saveConfirmEnabled = true;
			// Because this cleanup sits in finally, the view is reset and the pages reloaded even
			// when the list was empty or the user declined.
			pageDesignView.reset();
			refreshPages();
		}
	}

	/**
	 * Reloads categories without changing the current category selection.
	 */
	public void initData() {
		initData(false);
	}

	public void initData(boolean selectFirstCategory) {
		List<MenuCategory> categories = MenuCategoryDAO.getInstance().findAll();
		PaginatedListModel model = categoryView.getDataModel();
		// The page size equals the row count, so every category fits on one strip page.
		model.setNumRows(categories.size());
		model.setPageSize(model.getNumRows());
		model.setData(categories);

		categoryView.setDataModel(model);

		if (selectFirstCategory && categories != null && !categories.isEmpty()) {
			categoryView.doSelectMenuCategory(categories.get(0));
		}

		// Drag handlers are attached to the buttons present after the model is set, so each reload
		// attaches them again to the rebuilt buttons.
		JPanel buttonsPanel = categoryView.getButtonsPanel();
		for (int i = 0; i < buttonsPanel.getComponentCount(); i++) {
			Component c = buttonsPanel.getComponent(i);
			if (c instanceof CategoryButton) {
				CategoryButton categoryButton = (CategoryButton) c;
				categoryButton.setDragDropTransferHandler(new DragAndDropMenuCategoryTransferHandler(categoryButton));
			}
		}
	}

	private void updatePageControls(MenuPage selectedPage) {
		try {
			if (selectedPage != null) {
				// The button label depends on the page's current visibility; the page buttons are
				// enabled only while a page is shown.
				visibilityButton.setText(selectedPage.isVisible() ? Messages.getString("MenuPageDesigner.38") : Messages.getString("MenuPageDesigner.39")); //$NON-NLS-1$ //$NON-NLS-2$
				deleteAllPagesButton.setEnabled(true);
				setPageButtonsEnabled(true);
			}
			else {
				setPageButtonsEnabled(false);
			}

			pageDesignView.setMenuPage(selectedPage);
			// A freshly loaded page has nothing to save, so save and cancel start disabled.
			pageDesignView.setEnabledSaveAndCancel(false);
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	private void setPageButtonsEnabled(boolean enabled) {
		editPageButton.setEnabled(enabled);
		visibilityButton.setEnabled(enabled);
		deletePageButton.setEnabled(enabled);
		deleteAllPagesButton.setEnabled(enabled);
		// The design view's detach-all button follows the same enabled state as the page actions.
		pageDesignView.getDetachAllButton().setEnabled(enabled);
	}

	/**
	 * After a confirmation, asks for a count and saves that many pages named "Page 1" to "Page n"
	 * in one call. Only the name is set on each page here. Any count below 1 stops the method, and
	 * save errors are logged rather than shown.
	 */
	public void doCreateNewPage() {
		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("MenuPageDesigner.40"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		int totalPage = (int) NumberSelectionDialog2.takeIntInput(Messages.getString("MenuPageDesigner.42")); //$NON-NLS-1$
		if (totalPage < 1) {
			return;
		}

		List<MenuPage> pages = new ArrayList<MenuPage>();
		for (int i = 0; i < totalPage; i++) {
			MenuPage page = new MenuPage();
			page.setName("Page " + (i + 1));
			pages.add(page);
		}

		try {
			MenuPageDAO.getInstance().saveOrUpdatePages(pages);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return;
	}

	/**
	 * Opens a multi-select item dialog and caps the selection at the selected page's cols × rows.
	 * For a 4×4 page, choosing 20 items shows the limit of 16 and reopens the dialog; this repeats
	 * until the selection fits or the dialog is cancelled, which returns null. The parameter is
	 * overwritten by each dialog result, and selectedPage must be non-null.
	 */
	protected List<MenuItem> getSelectedMenuItems(List<MenuItem> selectedMenuItems) {
		MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<>());
		dialog.setSelectionMode(MenuItemSelectionView.MULTIPLE_SELECTION);
		dialog.setSize(PosUIManager.getSize(750, 515));
		dialog.open();
		if (dialog.isCanceled()) {
			return null;
		}
		selectedMenuItems = dialog.getSelectedItems();

		MenuPage menuPage = selectedPage;
		int maxButton = menuPage.getCols() * menuPage.getRows();
		if (selectedMenuItems != null && selectedMenuItems.size() > maxButton) {
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("MenuPageDesigner.44") + maxButton); //$NON-NLS-1$
			return getSelectedMenuItems(selectedMenuItems);
		}
		return selectedMenuItems;
	}

	private void addCategory() {
		try {
			MenuCategoryForm editor = new MenuCategoryForm();
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
			dialog.open();
			if (dialog.isCanceled())
				return;

			// The form has saved the new category by the time the dialog closes, so reloading the
			// strip before selecting it makes the new button available.
			MenuCategory category = editor.getBean();
			initData();
			categoryView.doSelectMenuCategory(category);
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	private void addGroup() {
		try {
			MenuGroup group = new MenuGroup();
			if (selectedCategory != null) {
				group.setMenuCategoryId(selectedCategory.getId());
			}
			else {
				group.setMenuCategoryId(null);
			}
			MenuGroupForm groupForm;
			if (selectedCategory == null) {
				groupForm = new MenuGroupForm(group);
			}
			else {
				groupForm = new MenuGroupForm(group, selectedCategory);
			}
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), groupForm);
			dialog.openWithScale(450, 350);
			if (dialog.isCanceled()) {
				return;
			}

			group = groupForm.getBean();
			// The category is reloaded by the saved group's id, since the form may assign the
			// group to a different category than the one selected; selecting it reloads the group
			// strip.
			selectedCategory = MenuCategoryDAO.getInstance().get(group.getMenuCategoryId());
			categoryView.doSelectMenuCategory(selectedCategory);
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	private void generatePages() {
		if (selectedGroup == null) {
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("MenuPageDesigner.46")); //$NON-NLS-1$
			return;
		}

		// Only the selected group's items are laid out; with none, the user is told and nothing is
		// created.
		List<MenuItem> menuItems = MenuItemDAO.getInstance().findByParent(null, selectedGroup, true);
		if (menuItems == null || menuItems.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("MenuPageDesigner.47")); //$NON-NLS-1$
			return;
		}

		MenuPageForm editor = new MenuPageForm(new MenuPage(), true);
		editor.doSelectCategoryAndGroup(selectedCategory, selectedGroup);
		editor.setCategoryAndGroupEnable(false);
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
		dialog.open();
		if (dialog.isCanceled())
			return;

		// The dialog supplies only the grid size and button settings; each generated page copies
		// them.
		MenuPage menuPage = (MenuPage) editor.getBean();

		int cols = menuPage.getCols();
		int rows = menuPage.getRows();
		int numItems = menuItems.size();
		// Example: 10 items on a 3×3 grid gives ceil(10 / 9) = 2 pages. The first gets items 0–8
		// and the second gets item 9. numItems drops from 10 to 1 after the first page, which
		// sends the second page down the take-the-rest branch.
		int totalPages = (int) Math.ceil((double) numItems / (cols * rows));
		if (totalPages == 0)
			totalPages = 1;

		List<MenuPageItem> itemList = new ArrayList<MenuPageItem>();
		int start = 0;
		int pageItemIndex = 0;
		for (int pageIndex = 0; pageIndex < totalPages; pageIndex++) {
			try {
				MenuPage page = null;
				// refreshPages runs after each page is saved, so the list grows and each new name
				// number is one higher than the last. A group that already has 2 pages gets
				// generated pages numbered 3 and 4.
				int pageCount = pages.size();
				if (page == null) {
					page = new MenuPage();
					page.setMenuGroupId(selectedGroup.getId());
					page.setName(Messages.getString("MenuPageDesigner.48") + (pageCount + 1)); //$NON-NLS-1$
					page.setRows(rows);
					page.setCols(cols);
					page.setSortOrder(pageIndex);
					page.setFlixibleButtonSize(menuPage.isFlixibleButtonSize());
					page.setButtonHeight(menuPage.getButtonHeight());
					page.setButtonWidth(menuPage.getButtonWidth());
					MenuPageDAO.getInstance().saveOrUpdate(page);
					// The first generated page becomes selectedPage, so the refreshes mark it in
					// the button row.
					if (pageIndex == 0) {
						selectedPage = page;
					}
				}

				int totalItem = rows * cols;
				if (numItems < totalItem) {
					for (; start < menuItems.size(); start++) {
						MenuPageItem menuPageItem = new MenuPageItem();
						menuPageItem.setMenuPage(page);
						menuPageItem.setMenuItem(menuItems.get(start));
						itemList.add(menuPageItem);
						page.addTopageItems(menuPageItem);
					}
				}
				else {
					for (int i = 0; i < totalItem; i++, start++) {
						MenuPageItem menuPageItem = new MenuPageItem();
						menuPageItem.setMenuPage(page);
						menuPageItem.setMenuItem(menuItems.get(start));
						itemList.add(menuPageItem);
						page.addTopageItems(menuPageItem);
					}
				}

				numItems = numItems - totalItem;

				// itemList collects items across all pages while pageItemIndex carries on from the
				// previous page, so each pass assigns grid cells row by row to just this page's
				// new items. In the 10-item example, the second page's single item lands at row 0,
				// column 0.
				for (int row = 0; row < rows; row++) {
					for (int col = 0; col < cols; col++) {
						if (pageItemIndex > itemList.size() - 1) {
							break;
						}
						if (itemList.get(pageItemIndex) != null) {
							MenuPageItem menuPageItem = itemList.get(pageItemIndex++);
							menuPageItem.setRow(row);
							menuPageItem.setCol(col);
						}
					}
				}

				MenuPageDAO.getInstance().saveOrUpdate(page);
				refreshPages();
			} catch (Exception e) {
				POSMessageDialog.showError(e.getMessage());
			}
		}

		pageDesignView.repaint();
		pageDesignView.revalidate();
	}

	private void newPage() {
		// Pending design changes are settled before the page form opens.
		confirmSaveChanges();

		try {
			MenuGroup selectedGroup2 = selectedGroup;
			MenuPage newPage = new MenuPage();
			newPage.setCols(4);
			newPage.setRows(4);
			// New pages default to a 4×4 grid, and their sort order equals the suggested page
			// number.
			int pageIndex = nextPageNumber();
			newPage.setName("Page " + (pageIndex));
			newPage.setSortOrder(pageIndex);

			MenuPageForm editor = new MenuPageForm(newPage, false);
			editor.doSelectCategoryAndGroup(selectedCategory, selectedGroup);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
			dialog.open();
			if (dialog.isCanceled())
				return;

			MenuPage bean = (MenuPage) editor.getBean();
			MenuCategory category = editor.getSelectedCategory();
			MenuGroup group = editor.getSelectedGroup();

			// The chosen category and group are marked visible before the page is saved with them.
			category.setVisible(true);
			group.setVisible(true);

			MenuPageDAO.getInstance().saveOrUpdateMenuPage(bean, category, group);

			// This local shadows the field, so this.selectedGroup below is still the group
			// selected before the edit.
			MenuGroup selectedGroup = group;
			// The category strip is reloaded only when it lacks the chosen category or the page
			// went to a different group; then the new group and page are selected and the buttons
			// rebuilt.
			if (!categoryView.getDataModel().getDataList().contains(category) || this.selectedGroup == null || !selectedGroup.getId().equals(this.selectedGroup.getId())) {
				initData();
				categoryView.doSelectMenuCategory(category);
			}
			groupView.doSelectMenuGroup(selectedGroup);
			selectedPage = bean;
			refreshPages();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Suggests the next page number from the trailing number of the last page's name, but never
	 * less than the page count + 1. With 3 pages and the last named "Page 7" it returns 8; with
	 * the last named "Lunch" it returns 4; with no pages it returns 1. A number too large for int
	 * makes parseInt throw, which is ignored and leaves the count-based value.
	 */
	private int nextPageNumber() {
		String currentPage = "";

		if (pages.size() > 0) {
			MenuPage menuPage = pages.get(pages.size() - 1);
			currentPage = menuPage.getName();

		}
		Matcher matcher = Pattern.compile(".* ([0-9]+)").matcher(currentPage);
		int nextPage = pages.size() + 1;
		if (matcher.find()) {
			try {
				int i = Integer.parseInt(matcher.group(1));
				if (i + 1 > nextPage) {
					nextPage = i + 1;

				}
			} catch (Exception e) {
				//ignore this exception
			}
		}
		return nextPage;
	}

	private void editPage() {

		try {
			// Edits the page currently shown in the design view, after pending changes are
			// settled.
			confirmSaveChanges();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			MenuPage menuPage = pageDesignView.getMenuPage();
			if (menuPage == null)
				return;

			MenuPageForm editor = new MenuPageForm(menuPage, false);

			editor.doSelectCategoryAndGroup(selectedCategory, selectedGroup);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
			dialog.open();
			if (dialog.isCanceled())
				return;

			MenuPage bean = (MenuPage) editor.getBean();
			MenuCategory category = editor.getSelectedCategory();
			MenuGroup group = editor.getSelectedGroup();

			MenuPageDAO.getInstance().saveOrUpdateMenuPage(bean, category, group);

			// As in newPage, the category strip is reloaded when the edit moved the page to a
			// category not shown or to another group.
			if (!categoryView.getDataModel().getDataList().contains(category) || !group.getId().equals(selectedGroup.getId())) {
				initData();
				categoryView.doSelectMenuCategory(category);
			}

			refreshPages();
		} catch (StaleStateException e) {
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
		} finally {
			// The cursor is reset in finally, which covers the early returns on no page and on
			// cancel.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void refresh() {
		try {
			pageDesignView.refresh();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e);
		}
	}

	private void togglePageVisibility() throws HibernateException {
		try {
			MenuPage selectedPage = this.selectedPage;
			if (selectedPage == null) {
				return;
			}

			// The page is read again by id so the toggle flips its stored visibility rather than a
			// possibly outdated copy.
			MenuPage currentPage = MenuPageDAO.getInstance().get(selectedPage.getId());
			currentPage.setVisible(!currentPage.isVisible());
			MenuPageDAO.getInstance().saveOrUpdate(currentPage);
			refreshPages();
			updatePageControls(currentPage);
			visibilityButton.setText(currentPage.isVisible() ? Messages.getString("MenuPageDesigner.8") : Messages.getString("MenuPageDesigner.9")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (StaleStateException e) {
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e2);
		}
	}

	@Override
	public void groupSelected(MenuGroup group) {
		// Switching group or category drops the page selection, so the newly loaded pages open
		// with none marked.
		selectedPage = null;
		setMenuGroup(selectedCategory, group);
	}

	@Override
	public void categorySelected(MenuCategory menuCategory) {
		selectedPage = null;
		setMenuCategory(menuCategory);
	}

	/**
	 * Loads the category's groups into the strip with all of them on one page, attaches drag
	 * handlers to the new buttons, then marks the first group button and loads that group's pages.
	 * With no groups, the page list is cleared through setMenuGroup with null.
	 */
	public void setMenuCategory(MenuCategory category) {
		selectedCategory = category;
		groupView.reset();
		try {
			PaginatedListModel pageModel = groupView.getDataModel();
			// The model's row index goes back to 0 so the strip starts at its first group.
			groupView.getDataModel().setCurrentRowIndex(0);

			List<MenuGroup> groupList = MenuGroupDAO.getInstance().findByParent(category);
			if (groupList != null && groupList.size() > 0) {
				pageModel.setNumRows(groupList.size());
				pageModel.setPageSize(pageModel.getNumRows());
				pageModel.setData(groupList);
				setVisible(true);
			}
			else {
				pageModel.setData(null);
			}

			groupView.setDataModel(pageModel);

			JPanel buttonsPanel = groupView.getButtonsPanel();
			for (int i = 0; i < buttonsPanel.getComponentCount(); i++) {
				Component c = buttonsPanel.getComponent(i);
				if (c instanceof GroupButton) {
					GroupButton groupButton = (GroupButton) c;
					groupButton.setDragDropTransferHandler(new DragAndDropMenuGroupTransferHandler(groupButton));
				}
			}

			if (pageModel.getSize() > 0) {
				MenuGroup group = (MenuGroup) pageModel.getElementAt(0);
				GroupButton button = (GroupButton) groupView.getFirstItemButton();
				if (button != null) {
					button.setSelected(true);
					setMenuGroup(category, group);
				}
			}
			else {
				setMenuGroup(selectedCategory, null);
			}
		} catch (Exception e) {
			MessageDialog.showError(e);
		}
	}

	/**
	 * Any page in the design view is discarded; the generate button follows whether a group is
	 * set.
	 */
	public void setMenuGroup(MenuCategory category, MenuGroup group) {
		this.selectedGroup = group;
		this.selectedCategory = category;

		pageDesignView.reset();

		generatePagesButton.setEnabled(group != null);

		refreshPages();
	}

	private void refreshPages() {
		pageDesignView.setMenuCategoryAndGroup(selectedCategory, selectedGroup);

		pageDesignView.resetPageButtons();

		// Page actions are disabled here and come back only when a page reaches
		// updatePageControls, for example through doClicked.
		setPageButtonsEnabled(false);

		// Without a group there are no pages, so the list is emptied and the delete-all button is
		// disabled.
		if (selectedGroup == null) {
			pages.clear();
			deleteAllPagesButton.setEnabled(false);
			return;
		}

		pages = MenuPageDAO.getInstance().findByGroup(selectedGroup);
		// The buttons are rebuilt with selectedPage marked when it belongs to the reloaded pages.
		pageDesignView.doGeneratePageButton(pages, selectedPage);
	}

	@Override
	public void doClicked(MenuPage menuPage) {
		selectedPage = menuPage;
		updatePageControls(menuPage);
	}

	@Override
	public void doRenderMenuPages(MenuPage menuPage) {
		selectedPage = menuPage;
		refreshPages();
	}

	private void refreshOnSelection() {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
		if (selectedNode == null) {
			return;
		}

		refreshPages();
	}

	/**
	 * Lets category buttons be dragged onto one another to reorder them. The dragged button is
	 * itself the Transferable, only MOVE is offered, and drops are accepted only in the category
	 * button's data flavor.
	 */
	public class DragAndDropMenuCategoryTransferHandler extends TransferHandler {

		private CategoryButton categoryButton;

		public DragAndDropMenuCategoryTransferHandler(CategoryButton categoryButton) {
			super();
			this.categoryButton = categoryButton;
		}

		@Override
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent component) {
			return categoryButton;
		}

		@Override
		public boolean canImport(TransferSupport support) {
			return support.isDataFlavorSupported(categoryButton.getDataFlavor());
		}

		@Override
		protected void exportDone(JComponent source, Transferable data, int action) {
			super.exportDone(source, data, action);

			try {
				if (source instanceof CategoryButton) {
					// Starting at the lowest changed index, each button is rebound to the category
					// now at its position and unpressed; the selected category's button is then
					// marked again at its new position.
					if (categoryDragIndex > -1) {
						JPanel p = categoryView.getButtonsPanel();
						List dataList = categoryView.getDataModel().getDataList();
						for (int i = categoryDragIndex; i < p.getComponentCount(); i++) {
							Component c = p.getComponent(i);
							MenuCategory category = (MenuCategory) dataList.get(i);
							if (c instanceof CategoryButton) {
								CategoryButton categoryButton = (CategoryButton) c;
								categoryButton.setFoodCategory(category);
								categoryButton.updateView();
								ButtonModel model = categoryButton.getModel();
								model.setPressed(false);
							}
						}

						if (selectedCategory != null) {
							CategoryButton selectedButton = (CategoryButton) p.getComponent(dataList.indexOf(selectedCategory));
							selectedButton.setSelected(true);
						}
					}
				}
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DragDropError"), e); //$NON-NLS-1$
			}
		}

		@Override
		public boolean importData(TransferSupport support) {
			boolean moved = false;
			if (!canImport(support))
				return false;
			try {
				// The dropped category is moved to the target's position, then the whole list is
				// saved. For [A,B,C,D], dropping D on B removes index 3 and inserts at 1, giving
				// [A,D,B,C] with categoryDragIndex 1. Dropping A on C gives [B,C,A,D] with index
				// 0. Every category is refreshed from the database first, so the save works on
				// current rows.
				MenuCategory transferData = (MenuCategory) support.getTransferable().getTransferData(categoryButton.getDataFlavor());

				MenuCategory targetData = categoryButton.getFoodCategory();
				if (transferData != null) {

					List dataList = categoryView.getDataModel().getDataList();
					dataList.forEach((c) -> {
						MenuCategoryDAO.getInstance().refresh(c);
					});

					int index = dataList.indexOf(transferData);
					int targetIndex = dataList.indexOf(targetData);

					dataList.remove(index);
					dataList.add(targetIndex, transferData);
					categoryDragIndex = index > targetIndex ? targetIndex : index;

					MenuCategoryDAO.getInstance().saveOrUpdate(dataList);
				}
				// A drop whose transfer data is null still reports success, but changes nothing.
				moved = true;
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DragDropError"));//$NON-NLS-1$
			}
			return moved;
		}
	}

	/**
	 * Group counterpart of the category handler: it reorders group buttons with the same
	 * move-then-save steps and relabels them from groupDragIndex in exportDone.
	 */
	public class DragAndDropMenuGroupTransferHandler extends TransferHandler {

		private GroupButton groupButton;

		public DragAndDropMenuGroupTransferHandler(GroupButton groupButton) {
			super();
			this.groupButton = groupButton;
		}

		@Override
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent component) {
			return groupButton;
		}

		@Override
		public boolean canImport(TransferSupport support) {
			return support.isDataFlavorSupported(groupButton.getDataFlavor());
		}

		@Override
		protected void exportDone(JComponent source, Transferable data, int action) {
			super.exportDone(source, data, action);

			try {
				if (source instanceof GroupButton) {
					if (groupDragIndex > -1) {
						JPanel p = groupView.getButtonsPanel();
						List dataList = groupView.getDataModel().getDataList();
						for (int i = groupDragIndex; i < p.getComponentCount(); i++) {
							Component c = p.getComponent(i);
							MenuGroup group = (MenuGroup) dataList.get(i);
							if (c instanceof GroupButton) {
								GroupButton groupButton = (GroupButton) c;
								groupButton.setMenuGroup(group);
								groupButton.updateView();
								ButtonModel model = groupButton.getModel();
								model.setPressed(false);
							}
						}

						if (selectedGroup != null) {
							GroupButton selectedButton = (GroupButton) p.getComponent(dataList.indexOf(selectedGroup));
							selectedButton.setSelected(true);
						}
					}
				}
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DragDropError"), e); //$NON-NLS-1$
			}
		}

		@Override
		public boolean importData(TransferSupport support) {
			boolean moved = false;
			if (!canImport(support))
				return false;
			try {
				MenuGroup transferData = (MenuGroup) support.getTransferable().getTransferData(groupButton.getDataFlavor());

				MenuGroup targetData = groupButton.getMenuGroup();
				if (transferData != null) {

					List dataList = groupView.getDataModel().getDataList();
					dataList.forEach((c) -> {
						MenuGroupDAO.getInstance().refresh(c);
					});

					int index = dataList.indexOf(transferData);
					int targetIndex = dataList.indexOf(targetData);

					dataList.remove(index);
					dataList.add(targetIndex, transferData);

					// Example: for groups [G1,G2,G3], dropping G3 on G1 gives [G3,G1,G2] and
					// groupDragIndex 0, so exportDone relabels all three buttons.
					groupDragIndex = index > targetIndex ? targetIndex : index;
					MenuGroupDAO.getInstance().saveOrUpdate(dataList);
				}
				moved = true;
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DragDropError"));//$NON-NLS-1$
			}
			return moved;
		}
	}
}
