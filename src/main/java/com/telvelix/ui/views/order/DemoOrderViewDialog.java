/*
 * A modal preview dialog that shows a supplied list of menu items as a category strip, a group bar
 * and a paginated grid of item buttons. setMenuItems triggers refreshCategories, which derives
 * categories and groups from the items' names through MenuItemAnalyser and hands them to
 * initializeForDemo. Selecting a category auto-selects its first group, and
 * setMenuGroupPerviewMode filters the items into menuItemView's data model one rows×columns page
 * at a time. selectedCategory and selectedGroup are shared state read by paging, the page buttons
 * and the demo-mode reload. When the demo-mode check box is ticked, categories, groups and page
 * counts are also fetched through the DAOs.
 */
package com.telvelix.ui.views.order;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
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
import com.telvelix.swing.HorizontalSimpleScrollPane;
import com.telvelix.swing.HorizontalTouchScrollPanel;
import com.telvelix.swing.MessageDialog;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.actions.CategorySelectionListener;
import com.telvelix.ui.views.order.actions.GroupSelectionListener;
import com.telvelix.ui.views.order.actions.ItemSelectionListener;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class DemoOrderViewDialog extends OkCancelOptionDialog
		implements CategorySelectionListener, GroupSelectionListener, ItemSelectionListener, ActionListener {
	/**
	 * columns and rows set the item grid; their product (16 by default) is the page size used both
	 * for filtering and for the page-count arithmetic.
	 */
	public int columns = 4;
	public int rows = 4;
	/**
	 * Source list supplied through setMenuItems; the filtering streams dereference it, so it must
	 * be non-null before any selection callback runs.
	 */
	private List<MenuItem> menuItems;
	private TransparentPanel itemsPanel = new TransparentPanel(new BorderLayout(5, 5));
	private CategoryView categoryView = new CategoryView();
	private GroupView groupView = new GroupView();

	private MenuItemView menuItemView = new MenuItemView();
	private MenuCategory selectedCategory;
	private MenuGroup selectedGroup;
	private HorizontalTouchScrollPanel pageButtonPanel = new HorizontalTouchScrollPanel(new GridLayout(1, 0, 5, 5));
	/**
	 * Sentinel id for the synthetic "no category" entry; setMenuCategoryDemoMode maps it back to a
	 * null selectedCategory so that the uncategorized items are shown.
	 */
	private final String noCategoryId = "NO_CATEGORY";
	private JCheckBox demoModeCheckBox;

	public DemoOrderViewDialog() {
		super(Application.getPosWindow(), true);
		initLayout();
	}

	private void initLayout() {
		setCancelButtonVisible(false);
		setCaption(Messages.getString("DemoOrderViewDialog.0")); //$NON-NLS-1$

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());

		contentPane.add(categoryView, BorderLayout.EAST);

		itemsPanel.setOpaque(false);
		itemsPanel.setBorder(null);
		itemsPanel.add(groupView, BorderLayout.NORTH);
		itemsPanel.add(menuItemView);

		contentPane.add(itemsPanel, BorderLayout.CENTER);
		categoryView.addCategorySelectionListener(this);
		groupView.addGroupSelectionListener(this);
		menuItemView.addItemSelectionListener(this);

		// The default next/previous listeners of MenuItemView are stripped so that paging goes
		// through this dialog's own row-index logic.
		for (ActionListener l : menuItemView.btnNext.getActionListeners()) {
			menuItemView.btnNext.removeActionListener(l);
		}

		for (ActionListener l : menuItemView.btnPrev.getActionListeners()) {
			menuItemView.btnPrev.removeActionListener(l);
		}

		menuItemView.btnNext.addActionListener((e) -> showNextPage());
		menuItemView.btnPrev.addActionListener((e) -> showPreviousPage());

		getContentPane().add(contentPane);

		demoModeCheckBox = new JCheckBox(Messages.getString("DemoOrderViewDialog.3")); //$NON-NLS-1$
		// Toggling demo mode rebuilds the category list, possibly with DAO data, and reloads the
		// current group's items from row 0.
		demoModeCheckBox.addActionListener((e) -> {
			refreshCategories();
			groupSelected(selectedGroup);
		});

		TransparentPanel buttonPanel = getButtonPanel();
		buttonPanel.removeAll();
		// Three columns: the check box on the left and the OK button centred; the cancel button is
		// hidden and is dropped by removeAll.
		buttonPanel.setLayout(new MigLayout("ins 5, fillx", "[20%][][20%]")); //$NON-NLS-1$ //$NON-NLS-2$

		buttonPanel.add(demoModeCheckBox, "left"); //$NON-NLS-1$

		buttonPanel.add(btnOk, "center, pushx"); //$NON-NLS-1$

		// Deferred so the first fill runs after the constructor returns; by then setMenuItems must
		// have supplied menuItems, because the uncategorized filter streams it.
		SwingUtilities.invokeLater(() -> {
			groupSelected(selectedGroup);
		});
	}

	private void showPreviousPage() {
		// Moves the row index back by one page through the data model, then re-filters with the
		// current category and group.
		menuItemView.dataModel.setCurrentRowIndex(menuItemView.dataModel.getPreviousRowIndex());
		setMenuGroupPerviewMode(selectedCategory, selectedGroup);
	}

	private void showNextPage() {
		menuItemView.dataModel.setCurrentRowIndex(menuItemView.dataModel.getNextRowIndex());
		setMenuGroupPerviewMode(selectedCategory, selectedGroup);
	}

	@Override
	public void doOk() {
		dispose();
	}

	@Override
	public void setTitle(String title) {
		// The window title always shows the application name; the requested text goes into the
		// dialog caption instead.
		super.setTitle(VersionInfo.getAppName());
		setCaption(title);
	}

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
		refreshCategories();
	}

	/**
	 * Builds the category strip from menuItems; with no items it hides all three views and the
	 * demo check box and shows a centred message label instead.
	 */
	private void refreshCategories() {
		List<MenuCategory> itemCategories = new ArrayList<MenuCategory>();
		if (menuItems != null && !menuItems.isEmpty()) {
			Set<String> uniqueCategoryNames = new HashSet<>();
			for (MenuItem menuItem : menuItems) {
				String menuCategoryName = menuItem.getMenuCategoryName();
				if (StringUtils.isNotBlank(menuCategoryName)) {
					uniqueCategoryNames.add(menuCategoryName);
				}
			}

			for (String categoryName : uniqueCategoryNames) {
				itemCategories.add(new MenuCategory(null, categoryName));
			}
		}

		if (menuItems != null && !menuItems.isEmpty()) {
			MenuItemAnalyser itemCategoryMapper = new MenuItemAnalyser(menuItems);
			itemCategoryMapper.dataAnalysis();

			Map<String, MenuCategory> mappedCategories = itemCategoryMapper.getCategoryMap();
			// Category order follows HashMap iteration, not the order of the items.
			itemCategories = new ArrayList<MenuCategory>(mappedCategories.values());
			initializeForDemo(itemCategories);
		}
		else {
			categoryView.setVisible(false);
			groupView.setVisible(false);
			menuItemView.setVisible(false);

			JLabel emptyDateLabel = new JLabel(Messages.getString("DemoOrderViewDialog.1")); //$NON-NLS-1$
			emptyDateLabel.setHorizontalAlignment(SwingConstants.CENTER);
			emptyDateLabel.setFont(emptyDateLabel.getFont().deriveFont(20.0f));
			itemsPanel.add(emptyDateLabel);
			demoModeCheckBox.setVisible(false);
		}
	}

	public void setMenuPageItem(MenuCategory category, PaginatedListModel dataModel) {
		setMenuPageItem(category, null, dataModel);
	}

	/**
	 * Rows are chosen by exact name match: both names when a group is given, only the category
	 * name otherwise, and with no category only items lacking both names. Example: 20 matches at
	 * row index 16 give numRows 20 and a page holding the last 4 items.
	 */
	public void setMenuPageItem(MenuCategory category, MenuGroup group, PaginatedListModel dataModel) {
		int max = columns * rows;
		dataModel.setPageSize(max);
		Stream<MenuItem> itemStream = null;
		Supplier<Stream<MenuItem>> streamSupplier = null;
		// A Supplier is used because a stream can be consumed only once; it is called twice, once
		// for the count and once for the page slice.
		if (category != null && group != null) {
			// both are not null
			streamSupplier = () -> menuItems.stream().filter(item -> category.getName().equals(item.getMenuCategoryName()) && group.getName().equals(item.getMenuGroupName()));
		}
		else if (category != null && group == null) {
			// items with category
			streamSupplier = () -> menuItems.stream().filter(item -> category.getName().equals(item.getMenuCategoryName()));
		}
		else {
			// items without category and group
			streamSupplier = () -> getUncategorizedItems();
		}

		// The total count sets numRows so the data model can compute the next and previous row
		// indexes.
		dataModel.setNumRows((int) streamSupplier.get().count());
		List<MenuPageItem> items = streamSupplier.get().skip(dataModel.getCurrentRowIndex()).limit(max).map(i -> {
			MenuPageItem pageItem = new MenuPageItem();
			pageItem.setMenuItem(i);
			return pageItem;
		}).collect(Collectors.toList());

		dataModel.setData(items);
	}

	/**
	 * Matches only items whose category and group names are both null; a blank but non-null name
	 * does not count.
	 */
	private Stream<MenuItem> getUncategorizedItems() {
		return menuItems.stream().filter(item -> {
			return item.getMenuCategoryName() == null && item.getMenuGroupName() == null;
		});
	}

	@Override
	public void itemSelected(MenuItem menuItem) {

	}

	@Override
	public void groupSelected(MenuGroup group) {
		// A newly selected group always starts at its first page.
		menuItemView.dataModel.setCurrentRowIndex(0);
		setMenuGroupPerviewMode(selectedCategory, group);
		buildPageButtons(menuItemView.dataModel);
	}

	@Override
	public void categorySelected(MenuCategory category) {
		setMenuCategoryDemoMode(category);
		buildPageButtons(menuItemView.dataModel);
	}

	/**
	 * Builds the category data model: an optional "no category" entry first, plus the DAO
	 * categories in demo mode, de-duplicated through a HashSet. The page size equals the total, so
	 * all categories fit on one page. The first category button is then selected.
	 */
	public void initializeForDemo(List itemCategories) {
		long count = getUncategorizedItems().count();
		if (count > 0) {
			// Added only when uncategorized items exist, so that the strip offers them as a
			// category.
			itemCategories.add(0, new MenuCategory(noCategoryId, Messages.getString("DemoOrderViewDialog.2"))); //$NON-NLS-1$
		}
		PaginatedListModel categoryDataModel = categoryView.dataModel;
		categoryDataModel.getDataList().clear();
		if (demoModeCheckBox.isSelected()) {
			MenuCategoryDAO dao = MenuCategoryDAO.getInstance();
			categoryDataModel.setCurrentRowIndex(0);
			// The DAO fills categoryDataModel's list in place; those entries are then appended to
			// the item-derived categories.
			dao.findCategoriesForCategoryView(categoryDataModel, null);
		}
		itemCategories.addAll(categoryDataModel.getDataList());
		categoryDataModel.setNumRows(itemCategories.size());
		categoryDataModel.setPageSize(categoryDataModel.getNumRows());
		// The HashSet removes duplicates according to MenuCategory.equals and loses the order, so
		// the sentinel is moved back to index 0 below.
		categoryDataModel.setData(new ArrayList<>(new HashSet<MenuCategory>(itemCategories)));

		Optional findFirst = categoryDataModel.getDataList().stream().filter((e) -> noCategoryId.equals(((MenuCategory) e).getId())).findFirst();
		if (findFirst.isPresent()) {
			MenuCategory category = (MenuCategory) findFirst.get();
			categoryDataModel.getDataList().remove(category);
			categoryDataModel.getDataList().add(0, category);
		}
		categoryView.setDataModel(categoryDataModel);
		// With no categories at all, a null selection shows the uncategorized items.
		if (categoryDataModel.getSize() == 0) {
			MenuCategory category = null;
			setMenuCategoryDemoMode(category);
			return;
		}
		CategoryView.CategoryButton firstItemButton = (CategoryView.CategoryButton) categoryView.getFirstItemButton();
		if (firstItemButton != null) {
			firstItemButton.setSelected(true);
			setMenuCategoryDemoMode(firstItemButton.menuCategory);
		}

		if (categoryView.dataModel.getSize() < 1)
			categoryView.setVisible(false);
		else
			categoryView.setVisible(true);
	}

	/**
	 * Resolves the category's groups: from MenuGroupDAO when demo mode is on and the category has
	 * an id, otherwise from the group list built by the analyser. The first group is
	 * auto-selected; without groups, items are filtered by category alone, or as uncategorized for
	 * null or the sentinel.
	 */
	public void setMenuCategoryDemoMode(MenuCategory category) {
		if (category == null || noCategoryId.equals(category.getId())) {
			selectedCategory = null;
		}
		else {
			selectedCategory = category;
		}
		groupView.reset();
		try {
			groupView.dataModel.setCurrentRowIndex(0);
			List list = null;
			if ((category != null) && (category.getId() != null) && (demoModeCheckBox.isSelected())) {
				if (demoModeCheckBox.isSelected()) {
					MenuGroupDAO dao = MenuGroupDAO.getInstance();
					list = dao.findByParent(category);
				}
			}
			else if (category != null) {
				list = category.getMenuGroups();
			}

			if ((list != null) && (list.size() > 0)) {
				groupView.dataModel.setNumRows(list.size());
				groupView.dataModel.setPageSize(groupView.dataModel.getNumRows());
				groupView.dataModel.setData(list);
				groupView.setVisible(true);
			}
			else {
				groupView.dataModel.setData(null);
				groupView.setVisible(false);
			}
			groupView.setDataModel(groupView.dataModel);

			if (groupView.dataModel.getSize() > 0) {
				MenuGroup firstGroup = (MenuGroup) groupView.dataModel.getElementAt(0);
				GroupView.GroupButton firstItemButton = (GroupView.GroupButton) groupView.getFirstItemButton();
				if (firstItemButton != null) {
					firstItemButton.setSelected(true);
					menuItemView.dataModel.setCurrentRowIndex(0);
					setMenuGroupPerviewMode(category, firstGroup);
				}
			}
			else {
				// Passes selectedCategory, which is null for the sentinel, so
				// getUncategorizedItems supplies the rows.
				setMenuGroupPerviewMode(selectedCategory, null);
			}

		} catch (Exception e) {
			// Any failure, including DAO errors, is reported in an error dialog, and the views
			// stay in whatever state they had reached.
			MessageDialog.showError(e);
		}

	}

	/**
	 * Records the selection as shared state, clears the grid, refills the data model at the
	 * current row index, then lays out the buttons.
	 */
	public void setMenuGroupPerviewMode(MenuCategory category, MenuGroup group) {
		selectedGroup = group;
		selectedCategory = category;
		menuItemView.reset();
		if (group != null) {
			setMenuPageItem(category, group, menuItemView.dataModel);
		}
		else {
			setMenuPageItem(category, menuItemView.dataModel);
		}
		layoutItemButtons(menuItemView.dataModel);
	}

	private void layoutItemButtons(PaginatedListModel dataModel) {
		// On an empty page only the title is reset and no buttons are added.
		if (menuItemView.dataModel.getSize() == 0) {

			setTitle(POSConstants.ITEMS);
			revalidate();
			repaint();
			return;
		}

		int r = rows;
		int c = columns;
		menuItemView.selectionButtonsPanel.setLayout(new GridLayout(r, c, 5, 5));
		menuItemView.selectionButtonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		List<MenuPageItem> dataList = menuItemView.dataModel.getDataList();

		// Fills all r×c cells row by row; cells past the page's items get empty labels so the grid
		// keeps its shape. Example: on a 4×4 grid with 5 items, 5 buttons and 11 labels are added.
		for (int j = 0, index = 0; j < r; j++) {
			for (int k = 0; k < c; k++) {
				if (index > dataList.size() - 1) {
					menuItemView.selectionButtonsPanel.add(new JLabel());
					continue;
				}

				MenuPageItem pageItem = dataList.get(index++);

				AbstractButton itemButton = menuItemView.createItemButton(pageItem);
				if (itemButton != null) {
					// Buttons are disabled for page items that are not visible.
					itemButton.setEnabled(pageItem.isVisible());
					bindItemButton(itemButton, pageItem.getMenuItem());

					menuItemView.selectionButtonsPanel.add(itemButton);
				}
			}
		}

		revalidate();
		repaint();

		// Next and previous are hidden; navigation goes through the page buttons built by
		// buildPageButtons.
		menuItemView.btnNext.setVisible(false);
		menuItemView.btnPrev.setVisible(false);
	}

	/**
	 * Builds the toggle buttons for paging: first the numbered pages of the filtered item list,
	 * then in demo mode the extra pages counted or loaded through the DAOs. Buttons are created
	 * only when the total exceeds 1.
	 */
	private void buildPageButtons(PaginatedListModel dataModel) {
		pageButtonPanel.removeAll();
		menuItemView.actionButtonPanel.removeAll();
		menuItemView.setTitle("Page 1"); //$NON-NLS-1$

		ButtonGroup buttonGroup = new ButtonGroup();

		// Example: 17 rows on a 4×4 grid give ceil(17/16) = 2 pages.
		int numberOfPage_AlacartPanel = (int) Math.ceil((menuItemView.dataModel.getNumRows() + 0.0) / (rows * columns));
		int numberOfPage_MenuPage = 0;

		String actionCommand = null;
		String buttonText = null;
		List pages = Collections.EMPTY_LIST;
		if (demoModeCheckBox.isSelected()) {
			if ((selectedGroup == null) && (selectedCategory != null) && (selectedCategory.getId() != "NO_CATEGORY")) {
				int rowCount = MenuItemDAO.getInstance().rowCount(selectedCategory, true);
				numberOfPage_MenuPage = (int) Math.ceil((rowCount + 0.0) / (rows * columns));
			}
			else if (selectedGroup != null) {
				pages = MenuPageDAO.getInstance().getMenuPagesByMenuGroup(selectedGroup);
				numberOfPage_MenuPage = pages.size();
			}
		}
		int counter = 0;
		if (numberOfPage_AlacartPanel + numberOfPage_MenuPage > 1) {
			for (int i = 1; i <= numberOfPage_AlacartPanel + numberOfPage_MenuPage; i++) {
				// True for the pages numbered past the filtered-item pages, that is, the
				// DAO-backed pages.
				boolean isAlacartPageItem = (i > numberOfPage_AlacartPanel);
				if (!isAlacartPageItem) {
					counter++;
				}
				buttonText = "";
				if (!isAlacartPageItem) {
					buttonText = Messages.getString("DemoOrderViewDialog.5") + String.valueOf(i); //$NON-NLS-1$
				}
				else if (pages.size() > 0) {
					// i - counter - 1 is the zero-based index into pages, since counter stops
					// growing after the filtered-item pages.
					MenuPage menuPage = (MenuPage) pages.get(i - counter - 1);
					buttonText = menuPage.getName();
				}
				else {
					buttonText = Messages.getString("DemoOrderViewDialog.6") + i; //$NON-NLS-1$
				}

				POSToggleButton pageButton = new POSToggleButton(buttonText);
				// Filtered-item pages get a negative command (-i) and DAO pages a positive 1-based
				// offset; actionPerformed branches on the sign. Example: 2 item pages plus 3 menu
				// pages give -1, -2, 1, 2, 3.
				actionCommand = isAlacartPageItem ? String.valueOf(i - counter) : String.valueOf(-i);
				pageButton.setActionCommand(actionCommand);
				buttonGroup.add(pageButton);
				pageButton.addActionListener(this);

				pageButtonPanel.add(pageButton);

				if (i == 1) {
					// Clicking the first button loads page one and sets the title through
					// actionPerformed.
					pageButton.doClick();
				}
			}
		}

		menuItemView.actionButtonPanel.add(new HorizontalSimpleScrollPane(pageButtonPanel));

		// When the filter produced nothing, loadPage(0) attempts the DAO-backed load instead.
		if (menuItemView.dataModel.getSize() == 0) {
			loadPage(0);
		}

		revalidate();
		repaint();
	}

	/**
	 * Old listeners are removed so that a reused button fires itemSelected only once, for this
	 * item.
	 */
	private void bindItemButton(AbstractButton itemButton, MenuItem menuItem) {
		ActionListener[] actionListeners = itemButton.getActionListeners();
		for (ActionListener l : actionListeners) {
			itemButton.removeActionListener(l);
		}

		itemButton.addActionListener((e) -> itemSelected(menuItem));
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source instanceof POSToggleButton) {
			// The sign selects the source: negative means a locally filtered page, positive means
			// a 1-based DAO page, hence the minus one.
			int page = Integer.parseInt(e.getActionCommand());
			if (page < 0) {
				showMenuPageByIndex(page);
			}
			else {
				loadPage(page - 1);
			}

			menuItemView.setTitle(((POSToggleButton) source).getText());
		}
	}

	private void showMenuPageByIndex(int selectedPage) {
		// Example: command -2 gives page index 1, and 1 × page size 16 gives row index 16.
		int actualPageIndex = Math.abs(selectedPage) - 1;
		int alacartPageCount = (int) Math.ceil((menuItemView.dataModel.getNumRows() + 0.0) / (rows * columns));
		int currentRowIndex = actualPageIndex * (menuItemView.dataModel.getPageSize());
		menuItemView.dataModel.setCurrentRowIndex(currentRowIndex);
		setMenuGroupPerviewMode(selectedCategory, selectedGroup);
	}

	/**
	 * With a group, MenuPageDAO loads the items into the data model; otherwise the row index
	 * becomes pageIndex × page size and the items are loaded by category.
	 */
	private void loadPage(int pageIndex) {
		menuItemView.dataModel.setCurrentRowIndex(pageIndex);
		if (selectedGroup != null) {
			MenuPageDAO.getInstance().loadItems(null, selectedGroup, null, false, menuItemView.dataModel);
		}
		else {
			menuItemView.dataModel.setCurrentRowIndex(pageIndex * menuItemView.dataModel.getPageSize());
			loadCategoryItems();
		}

		menuItemView.setDataModel(menuItemView.dataModel);
	}

	private void loadCategoryItems() {
		MenuCategory menuCategory = null;
		menuCategory = selectedCategory;

		createPages(menuCategory, null);
	}

	/**
	 * Builds a single MenuPage for the current row offset: it counts items through MenuItemDAO,
	 * loads them into the data model, copies at most rows×columns of them onto the page with grid
	 * positions, and replaces the data model contents with the page list.
	 */
	private void createPages(MenuCategory menuCategory, MenuGroup menuGroup) {
		MenuPage page = new MenuPage();
		page.setCols(columns);
		page.setRows(rows);
		page.setFlixibleButtonSize(true);
		page.setButtonHeight(100);
		page.setButtonWidth(100);

		int i = 0;
		int itemCount = 0;
		if (menuGroup != null) {
			itemCount = MenuItemDAO.getInstance().rowCount(menuGroup, true);
		}
		else {
			itemCount = MenuItemDAO.getInstance().rowCount(menuCategory, true);
		}
		int c = page.getCols();
		int r = page.getRows();
		// Example: 20 items on a 4×4 grid need 2 pages; zero items still yield 1.
		int numberOfPageNeeded = (int) Math.ceil((itemCount + 0.0) / (c * r));
		if (numberOfPageNeeded == 0) {
			numberOfPageNeeded = 1;
		}

		menuItemView.dataModel.setNumRows(numberOfPageNeeded);

		if (menuGroup != null) {
			MenuItemDAO.getInstance().loadItems(menuGroup, true, menuItemView.dataModel);
		}
		else {
			MenuItemDAO.getInstance().loadItems(menuCategory, true, menuItemView.dataModel);
		}

		List itemList = menuItemView.dataModel.getDataList();

		// If nothing was loaded, the data model keeps the DAO's empty result.
		if (itemList == null || itemList.isEmpty()) {
			return;
		}
		List newPages = new ArrayList<MenuPage>();
		List pageItems = new ArrayList<MenuPageItem>();
		int k = 0;
		int bi = 0;

		try {
			// Page number derived from the row offset: offset 16 on a 4×4 grid gives 1, so the
			// sort order is 2.
			int pageIndex = (int) Math.ceil((menuItemView.dataModel.getCurrentRowIndex() + 0.0) / (rows * columns));

			MenuPage menuPage = null;

			if (menuPage == null) {
				menuPage = new MenuPage();
				if (menuGroup != null) {
					menuPage.setMenuGroupId(menuGroup.getId());
				}

				menuPage.setRows(r);
				menuPage.setCols(c);
				menuPage.setSortOrder(pageIndex + 1);
				menuPage.setFlixibleButtonSize(page.isFlixibleButtonSize());
				menuPage.setButtonHeight(page.getButtonHeight());
				menuPage.setButtonWidth(page.getButtonWidth());
				newPages.add(menuPage);
			}

			int maxGridSize = c * r;
			if (itemList.size() < maxGridSize) {
				for (int j = 0; j < itemList.size(); j++) {
					MenuPageItem pageItem = new MenuPageItem();
					pageItem.setMenuPage(menuPage);
					pageItem.setMenuItem((MenuItem) itemList.get(j));
					pageItems.add(pageItem);
					menuPage.addTopageItems(pageItem);
				}
			}
			else {
				for (int j = 0; j < maxGridSize; j++) {
					MenuPageItem pageItem = new MenuPageItem();
					pageItem.setMenuPage(menuPage);
					pageItem.setMenuItem((MenuItem) itemList.get(bi++));
					pageItems.add(pageItem);
					menuPage.addTopageItems(pageItem);
				}
			}

			int remain = itemCount - maxGridSize;
			// Assigns grid positions in row-major order: the fifth item on a 4-column page gets
			// row 1, column 0.
			for (int j = 0; j < r; j++) {
				for (int j2 = 0; j2 < c; j2++) {
					if (k > pageItems.size() - 1) {
						break;
					}

					if (pageItems.get(k) == null) {
						break;
					}

					((MenuPageItem) pageItems.get(k)).setRow(j);
					((MenuPageItem) pageItems.get(k)).setCol(j2);

					k++;
				}

			}

		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
		}

		menuItemView.dataModel.setData(newPages);
	}

	/**
	 * Groups items by category name and then by group name, building MenuCategory objects whose
	 * group lists hold MenuGroups that are shared by name across categories. Call dataAnalysis
	 * before reading the maps; items with a blank category name are ignored.
	 */
	public static class MenuItemAnalyser {
		private List<MenuItem> menuItems;
		private Map<String, MenuCategory> categoryMap = new HashMap<>();
		private Map<String, MenuGroup> groupMap = new HashMap<>();

		public MenuItemAnalyser(List<MenuItem> menuItems) {
			this.menuItems = menuItems;
		}

		public void dataAnalysis() {
			if (menuItems == null || menuItems.isEmpty()) {
				return;
			}

			for (MenuItem menuItem : menuItems) {
				String menuCategoryName = menuItem.getMenuCategoryName();
				if (StringUtils.isNotBlank(menuCategoryName)) {
					MenuCategory menuCategory = categoryMap.get(menuCategoryName);
					if (menuCategory == null) {
						// A new category takes its id from the first item carrying that name.
						menuCategory = new MenuCategory(menuItem.getMenuCategoryId(), menuCategoryName);
						String menuGroupName = menuItem.getMenuGroupName();

						if (StringUtils.isNotBlank(menuGroupName)) {
							MenuGroup group = groupMap.get(menuGroupName);
							if (group == null) {
								// A group created together with its category's first item gets a
								// null id, while a group first seen on a later item takes that
								// item's group id.
								group = new MenuGroup(null, menuGroupName);
								groupMap.put(menuGroupName, group);
								List menuGroups = menuCategory.getMenuGroups();
								if (menuGroups == null) {
									menuGroups = new ArrayList<>();
								}
								menuGroups.add(group);
								menuCategory.setMenuGroups(menuGroups);
							}
							// Groups are keyed by name only, so one group name seen under two
							// categories is a single object, linked to the category it was most
							// recently attached to.
							group.setMenuCategory(menuCategory);
						}
						categoryMap.put(menuCategoryName, menuCategory);
					}
					else {
						String menuGroupName = menuItem.getMenuGroupName();
						MenuGroup group = groupMap.get(menuGroupName);
						if (group == null) {
							if (StringUtils.isNotBlank(menuGroupName)) {
								group = new MenuGroup(menuItem.getMenuGroupId(), menuGroupName);
								groupMap.put(menuGroupName, group);
							}
						}
						List menuGroups = menuCategory.getMenuGroups();
						if (menuGroups == null) {
							menuGroups = new ArrayList<>();
							menuCategory.setMenuGroups(menuGroups);
						}
						// contains keeps the same group from appearing twice in one category's
						// list.
						if (group != null && !menuGroups.contains(group)) {
							menuGroups.add(group);
							group.setMenuCategory(menuCategory);
						}

					}
				}
			}
		}

		public Map<String, MenuCategory> getCategoryMap() {
			return categoryMap;
		}

		public Map<String, MenuGroup> getGroupMap() {
			return groupMap;
		}

	}
}
