/*
 * Shows the sellable items of one menu group, one menu category, an order type's quick menu, a
 * parent item's variants or an item's units, and reports chosen items to registered
 * ItemSelectionListeners. A group first gets its designed MenuPages one per page from MenuPageDAO;
 * when it has none, or when a category is shown, pages of 4 by 3 cells are built on the fly from
 * the item list, with pageItemModel holding the raw items. dataModel, itemPaging, menuGroup and
 * menuCategory are shared by the loaders, scrollUp/scrollDown, goToPage and the page toggle
 * buttons, which keep a sliding window of page numbers in actionButtonPanel. In 86 mode a click on
 * an item button switches the item's enabled flag and saves it instead of selecting it.
 */
package com.telvelix.ui.views.order;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.config.TerminalConfig;
import com.telvelix.main.Application;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.IUnit;
import com.telvelix.model.ImageResource;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.MenuPageItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuPageDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.InventoryUnitConvertionUtil;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.VerticalSimpleScrollPane;
import com.telvelix.swing.VerticalTouchScrollPanel;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.actions.ItemSelectionListener;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.exception.JDBCConnectionException;

public class MenuItemView extends SelectionView implements ActionListener {

	public static final String VIEW_NAME = "ITEM_VIEW"; //$NON-NLS-1$
	/**
	 * Listeners run in the order they were added, each time an item button is pressed outside 86
	 * mode.
	 */
	private Vector<ItemSelectionListener> itemSelectionListeners = new Vector<ItemSelectionListener>();

	private MenuGroup menuGroup;
	private boolean quickMenuMode;

	/**
	 * Holds the raw MenuItems of the current built page when itemPaging is true; its row index is
	 * an item offset, not a page number.
	 */
	private PaginatedListModel pageItemModel;
	/**
	 * True when pages are built from the item list by loadMenuPages rather than read as designed
	 * MenuPages; scrolling and goToPage branch on it.
	 */
	private boolean itemPaging;
	private MenuCategory menuCategory;
	/**
	 * Vertical space in pixels kept free for the name text when an item image is sized; set by
	 * updateButtonHeight.
	 */
	private int buttonHeight;

	public MenuItemView() {
		// Item button width and height come from the terminal settings, scaled by PosUIManager.
		super(POSConstants.ITEMS, new FlowLayout(),
				PosUIManager.getSize(TerminalConfig.getMenuItemButtonWidth()),
				PosUIManager.getSize(TerminalConfig.getMenuItemButtonHeight()));
		// A fresh PaginatedListModel is set because every loader here resets its page size and row
		// index.
		dataModel = new PaginatedListModel();

		btnPrev.setText("<< " + Messages.getString("MenuItemView.1"));
		btnNext.setText(Messages.getString("MenuItemView.2") + ">>");
		updateButtonHeight();
	}

	public MenuGroup getMenuGroup() {
		return menuGroup;
	}

	/**
	 * Clears quick menu mode, then loads page 1 of the group's designed pages one page per row;
	 * when the group has none, it switches to built pages. A null group leaves the view reset and
	 * empty.
	 */
	public void setMenuGroup(MenuGroup menuGroup) {
		this.menuGroup = menuGroup;
		setQuickMenuMode(false);
		reset();

		if (menuGroup == null) {
			return;
		}

		updateButtonHeight();

		try {
			Terminal terminal = Application.getInstance().getTerminal();
			// A page size of 1 makes each row of dataModel one MenuPage, so the row count is the
			// page count and row index is the page number minus one.
			dataModel.setPageSize(1);
			dataModel.setCurrentRowIndex(0);
			MenuPageDAO.getInstance().loadItems(terminal, menuGroup, getOrderType(), null,
					dataModel);

			// No designed pages for this group and order type, so pages are built from its item
			// list instead.
			if (dataModel.getNumRows() == 0) {
				pageItemModel = new PaginatedListModel();
				pageItemModel.setCurrentRowIndex(0);
				loadGroupPages();
				itemPaging = true;
			}
			else {
				itemPaging = false;
			}

			setDataModel(dataModel);

			rebuildActionButtons();
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Rebuilds the bottom navigation row: the inherited previous/next buttons plus up to
	 * maxActionButtons page toggles. Quick menu mode leaves the row empty.
	 */
	private void rebuildActionButtons() {
		actionButtonPanel.removeAll();

		if (quickMenuMode)
			return;

		actionButtonPanel.setLayout(new GridLayout(1, 0, 3, 0));

		addPreviousNextBtn();

		// Page toggles appear only when there is more than one page; with 12 pages and
		// maxActionButtons 5, toggles for pages 1 to 5 are made and later relabelled as the user
		// moves.
		if (dataModel.getNumRows() > 1) {
			int size = dataModel.getNumRows();
			if (size > maxActionButtons)
				size = maxActionButtons;

			for (int i = 1; i <= size; i++) {
				POSToggleButton btn = new POSToggleButton(getPageTitle(i));
				btn.setActionCommand(String.valueOf(i));
				buttonGroup.add(btn);
				btn.addActionListener(this);
				// Inserted at index i so the toggles sit between the components added by
				// addPreviousNextBtn; the index arithmetic in refreshActionButtons and
				// selectActionButton depends on this order.
				actionButtonPanel.add(btn, i);
			}
			syncActionButtons(dataModel);
		}
	}

	/**
	 * Shows all items of a category that has no chosen group; categories have no designed pages,
	 * so paging is always built from the item list.
	 */
	public void setNoneMenuGroup(MenuCategory menuCategory) {
		setQuickMenuMode(false);
		reset();

		try {
			this.menuCategory = menuCategory;
			this.menuGroup = null;
			dataModel.setPageSize(1);
			dataModel.setCurrentRowIndex(0);
			// Cleared first so that a category with no items leaves dataModel empty and
			// renderMenuPages shows only the title.
			dataModel.getDataList().clear();

			pageItemModel = new PaginatedListModel();
			pageItemModel.setCurrentRowIndex(0);
			loadCategoryPages();
			itemPaging = true;
			setDataModel(dataModel);

			rebuildActionButtons();
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	@Override
	protected void renderItems() {
		reset();
		if (quickMenuMode) {
			renderQuickMenuItems();
		}
		else {
			renderMenuPages();
		}
	}

	/**
	 * Lays out every quick menu item in a two-column grid with a refresh button below that reloads
	 * the list for the current ticket.
	 */
	private void renderQuickMenuItems() {
		setTitle(Messages.getString("MenuItemView.0"));

		PosButton btnRefresh = new PosButton(Messages.getString("MenuItemView.3"));
		VerticalTouchScrollPanel panel = new VerticalTouchScrollPanel(new GridLayout(0, 2, 5, 5));
		List<MenuItem> items = dataModel.getDataList();
		for (MenuItem menuItem : items) {
			AbstractButton button = createItemButton(menuItem);
			if (button != null) {
				button.setPreferredSize(PosUIManager.getSize(80, 120));
				panel.add(button);
			}
		}
		VerticalSimpleScrollPane scrollPane = new VerticalSimpleScrollPane(panel);
		selectionButtonsPanel.setBorder(null);
		selectionButtonsPanel.setLayout(new BorderLayout(5, 5));
		selectionButtonsPanel.add(scrollPane);
		selectionButtonsPanel.add(btnRefresh, BorderLayout.SOUTH);

		btnRefresh.addActionListener(event -> reloadQuickMenus());

		revalidate();
		repaint();
	}

	/**
	 * Does nothing when there is no current ticket or it has no order type. The order type is
	 * refreshed from the database first so a changed quick menu list is picked up.
	 */
	private void reloadQuickMenus() {
		Ticket ticket = OrderView.getInstance().getCurrentTicket();
		if (ticket == null) {
			return;
		}

		OrderType orderType = ticket.getOrderType();
		if (orderType == null) {
			return;
		}

		OrderTypeDAO.getInstance().refresh(orderType);

		List<MenuItem> menuItems = MenuItemDAO.getInstance()
				.getMenuItemByIDs(orderType.getQuickMenuIds());

		setQuickMenus(menuItems);
	}

	/**
	 * Draws the first (and only) MenuPage in dataModel. Cells without an item get an empty label
	 * so later buttons keep their grid position; items marked invisible get no component.
	 */
	private void renderMenuPages() {
		if (dataModel.getSize() == 0) {
			setTitle(POSConstants.ITEMS);
			revalidate();
			repaint();
			return;
		}

		btnPrev.setText("<< " + POSConstants.CAPITAL_PREV);

		MenuPage _menuPage = (MenuPage) dataModel.getElementAt(0);
		setTitle(_menuPage.getName());
		int rows = _menuPage.getRows();
		int cols = _menuPage.getCols();
		// Cell shares in percent, e.g. 3 rows by 4 columns gives 33.3 and 25.0.
		double h = 100.0 / rows;
		double w = 100.0 / cols;
		VerticalTouchScrollPanel panel = new VerticalTouchScrollPanel();

		MigLayout layout = new MigLayout("hidemode 0, center," + "wrap " + cols);

		// Flexible pages use a GridLayout that stretches every button to an equal share of the
		// panel; other pages use MigLayout cells of fixed scaled size.
		if (_menuPage.isFlixibleButtonSize()) {
			layout.setLayoutConstraints("fill");
			layout.setColumnConstraints("fill,grow");
			layout.setRowConstraints("fill,grow");

			panel.setLayout(new GridLayout(rows, cols, 5, 5));
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					MenuPageItem menuPageItem = _menuPage.getItemForCell(col, row);
					if (menuPageItem == null) {
						panel.add(new JLabel());
					}
					else if (menuPageItem.isVisible()) {
						AbstractButton itemButton = createItemButton(menuPageItem);
						if (itemButton != null) {
							panel.add(itemButton);
						}
					}
				}
			}
			selectionButtonsPanel.setLayout(new BorderLayout());
			selectionButtonsPanel.add(panel);
		}
		else {
			panel.setLayout(layout);
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					String constrains = String.format("cell %s %s", col, row);
					if (_menuPage.isFlixibleButtonSize()) {
						constrains = constrains + String.format(", w %s" + ", h %s", h, w);
					}
					else {
						int width = PosUIManager.getSize(_menuPage.getButtonWidth());
						int height = PosUIManager.getSize(_menuPage.getButtonHeight());
						// The trailing "!" makes MigLayout treat width and height as fixed, e.g.
						// "cell 2 1, w 100!, h 100!".
						constrains = constrains + String.format(", w %s!, h %s!", width, height);
					}

					MenuPageItem menuPageItem = _menuPage.getItemForCell(col, row);
					if (menuPageItem == null) {
						panel.add(new JLabel(), constrains);
					}
					else if (menuPageItem.isVisible()) {
						AbstractButton itemButton = createItemButton(menuPageItem);
						if (itemButton != null) {
							panel.add(itemButton, constrains);
						}
					}
				}
			}
			selectionButtonsPanel.setLayout(new BorderLayout());
			selectionButtonsPanel.add(panel);
		}

		revalidate();
		repaint();

		// The navigation buttons appear only when there is a page on either side, and each is
		// enabled only if a page exists in its direction.
		btnNext.setVisible(dataModel.hasNext() || dataModel.hasPrevious());
		btnPrev.setVisible(dataModel.hasNext() || dataModel.hasPrevious());
		btnNext.setEnabled(dataModel.hasNext());
		btnPrev.setEnabled(dataModel.hasPrevious());
	}

	private void loadGroupPages() {
		loadMenuPages(null, menuGroup);
	}

	private void loadCategoryPages() {
		loadMenuPages(menuCategory, null);
	}

	/**
	 * Builds one flexible 4 by 3 MenuPage for the page at dataModel's row index from the items of
	 * either the group or the category. dataModel gets the page count as its row count and this
	 * single page as its data.
	 */
	private void loadMenuPages(MenuCategory category, MenuGroup group) {
		MenuPage menuPage = new MenuPage();
		menuPage.setCols(4);
		menuPage.setRows(3);
		menuPage.setFlixibleButtonSize(true);
		menuPage.setButtonHeight(100);
		menuPage.setButtonWidth(100);

		int totalItems = 0;
		if (group != null) {
			totalItems = MenuItemDAO.getInstance().rowCount(group, true);
		}
		else {
			totalItems = MenuItemDAO.getInstance().rowCount(category, true);
		}

		int col = menuPage.getCols();
		int row = menuPage.getRows();
		int totalCells = col * row;
		// Example: 30 items over 12 cells gives ceil(2.5) = 3 pages; 0 items still counts as 1
		// page.
		int totalPages = (int) Math.ceil((double) totalItems / totalCells);
		int pageNeeded = totalPages == 0 ? 1 : totalPages;
		dataModel.setNumRows(pageNeeded);

		// pageItemModel then loads at most 12 items starting at its current row index, which the
		// callers set to the first item of the wanted page.
		pageItemModel.setPageSize(totalCells);

		if (group != null) {
			MenuItemDAO.getInstance().loadItems(group, true, pageItemModel);
		}
		else {
			MenuItemDAO.getInstance().loadItems(category, true, pageItemModel);
		}
		List<MenuItem> items = pageItemModel.getDataList();
		// With no items the method returns before setData, so dataModel keeps whatever data it
		// held before.
		if (items == null || items.isEmpty()) {
			return;
		}

		List<MenuPage> menuPages = new ArrayList<>();
		List<MenuPageItem> menuPageItems = new ArrayList<>();


		int count = 0;
		int totalPageItems = 0;
		try {
			int pageIndex = dataModel.getCurrentRowIndex();
			MenuPage newMenuPage = null;
			if (newMenuPage == null) {
				newMenuPage = new MenuPage();
				if (group != null) {
					newMenuPage.setMenuGroupId(group.getId());
				}
				// The page title is the localized prefix plus the 1-based page number.
				newMenuPage.setName(Messages.getString("MenuPageDesigner.48") + (pageIndex + 1)); //$NON-NLS-1$
				newMenuPage.setRows(row);
				newMenuPage.setCols(col);
				newMenuPage.setSortOrder(pageIndex + 1);
				newMenuPage.setFlixibleButtonSize(menuPage.isFlixibleButtonSize());
				newMenuPage.setButtonHeight(menuPage.getButtonHeight());
				newMenuPage.setButtonWidth(menuPage.getButtonWidth());

				menuPages.add(newMenuPage);
			}
			int maxItemPage = col * row;
			// A partly filled last page takes all its items; a full page takes exactly 12.
			if (items.size() < (maxItemPage)) {
				while (count < items.size()) {
					MenuPageItem menuItem = new MenuPageItem();
					menuItem.setMenuPage(newMenuPage);
					menuItem.setMenuItem(items.get(count));
					menuPageItems.add(menuItem);
					newMenuPage.addTopageItems(menuItem);
					count += 1;
				}
			}
			else {
				int i = 0;
				while (i < maxItemPage) {
					MenuPageItem menuItem = new MenuPageItem();
					menuItem.setMenuPage(newMenuPage);
					menuItem.setMenuItem(items.get(count));
					menuPageItems.add(menuItem);
					newMenuPage.addTopageItems(menuItem);
					i++;
					count++;
				}
			}
			totalItems -= maxItemPage;

			// Assigns cells row by row: with 7 items, items 0-3 fill row 0 columns 0-3 and items
			// 4-6 fill row 1 columns 0-2.
			for (int i = 0; i < row; i++) {
				int j = 0;
				while (j < col && totalPageItems <= menuPageItems.size() - 1) {
					if (menuPageItems.get(totalPageItems) != null) {
						menuPageItems.get(totalPageItems).setRow(i);
						menuPageItems.get(totalPageItems).setCol(j);
						totalPageItems += 1;
					}
					else {
						break;
					}
					j += 1;
				}
			}
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());

		}
		dataModel.setData(menuPages);
	}

	/**
	 * Starts variant selection for a parent item: hides page toggles, forgets earlier attribute
	 * choices and shows the first level.
	 */
	public void rendererVariants(MenuItem parentItem) {
		setActionButtonsVisible(false);
		selectedAttributes.clear();
		MenuItemDAO.getInstance().initialize(parentItem);
		rendererVariants(parentItem, 0);
	}

	private List<Attribute> selectedAttributes = new ArrayList<>();

	@SuppressWarnings("serial")
	public void rendererVariants(MenuItem parentItem, int childIndex) {
		List<MenuItem> variants = parentItem.getVariants();
		List<MenuItem> filteredVariants = new ArrayList<>();

		if (variants != null) {
			filteredVariants = variants.stream().filter(item -> !item.isDeleted())
					.collect(Collectors.toList());
		}

		Dimension d = PosUIManager.getSize(120, 120);
		// Measured before reset() so the new buttons take the size of those currently shown; falls
		// back to 120 by 120 scaled.
		Dimension bsd = findItemButtonSize();

		if (bsd != null) {
			d = bsd;
		}

		reset();

		JPanel itemContainer = new JPanel(new WrapLayout());
		selectionButtonsPanel.setLayout(new BorderLayout());

		if (!DataProvider.get().getStore().isShowVariantInHierarchyFormat()) {

			for (MenuItem menuItem : filteredVariants) {
				AbstractButton itemButton = createItemButton(menuItem);
				if (itemButton != null) {
					itemButton.setPreferredSize(d);
					itemContainer.add(itemButton);
				}
			}

			setTitle(parentItem.getName());

		}
		else {

			List<AttributeGroup> attributeGroups = new ArrayList<>();

			if (!filteredVariants.isEmpty()) {
				// Attribute groups are taken, in order, from the first variant's attributes, so
				// every level follows that variant's attribute order.
				attributeGroups.addAll(filteredVariants.get(0).getAttributes().stream()
						.map(attribute -> attribute.getGroup()).collect(Collectors.toList()));
			}

			if (childIndex < attributeGroups.size()) {
				AttributeGroup attributeGroup = attributeGroups.get(childIndex);
				List<Attribute> attributes = attributeGroup.getAttributes();
				for (Attribute attribute : attributes) {
					if (attribute.isDeleted()) {
						continue;
					}
					AbstractButton button = null;
					// Last level: the variant whose attribute set equals the earlier choices plus
					// this attribute gets the button, labelled with this attribute's name. If no
					// variant matches, that attribute shows no button.
					if (childIndex + 1 == attributeGroups.size()) {
						Set<Attribute> selectedAtt = new HashSet<>(selectedAttributes);
						selectedAtt.add(attribute);
						Predicate<MenuItem> getFinalItemPredicate = item -> {
							Set<Attribute> itemAtt = new HashSet<>(item.getAttributes());
							return selectedAtt.equals(itemAtt);
						};
						Optional<MenuItem> filteredItem = filteredVariants.stream()
								.filter(getFinalItemPredicate).findFirst();

						if (filteredItem.isPresent()) {
							MenuItem menuItem = filteredItem.get();
							menuItem.setName(attribute.getName());
							menuItem.setTranslatedName(attribute.getName());
							button = createItemButton(menuItem);
						}
					}
					else {
						button = new AttributeButton(attribute, parentItem, childIndex + 1);
					}
					if (button != null) {
						button.setPreferredSize(d);
						itemContainer.add(button);
					}
				}

				// Pairs each chosen attribute with the group at the same level, e.g. "Size: Large,
				// Color: Red", using the attribute's string form.
				String selectedAttributesText = "";
				if (!selectedAttributes.isEmpty()) {
					for (int i = 0; i < selectedAttributes.size(); i++) {
						if (StringUtils.isNotBlank(selectedAttributesText)) {
							selectedAttributesText = selectedAttributesText + ", ";
						}
						selectedAttributesText = selectedAttributesText
								+ attributeGroups.get(i).getName() + ": "
								+ selectedAttributes.get(i);
					}
				}

				setTitle("Select " + parentItem.getName() + " " + attributeGroup.getName()
						+ (selectedAttributes.isEmpty() ? ""
								: " (" + selectedAttributesText + ")"));
			}
		}

		PosScrollPane scrollPane = new PosScrollPane(itemContainer);
		scrollPane.setBorder(null);

		selectionButtonsPanel.add(scrollPane);

		revalidate();
		repaint();

		btnNext.setVisible(false);
		// The previous button now works as a back button; scrollUp recognises this by its text.
		btnPrev.setVisible(true);
		btnPrev.setEnabled(true);

		btnPrev.setText(Messages.getString("MenuItemView.10")); //$NON-NLS-1$
	}

	/**
	 * Finds the size of the first item or attribute button inside the scroll pane's view of
	 * selectionButtonsPanel, or null when none is shown.
	 */
	private Dimension findItemButtonSize() {

		for (int x = 0; x < selectionButtonsPanel.getComponentCount(); x++) {

			Component component = selectionButtonsPanel.getComponent(x);

			if (!(component instanceof JScrollPane)) {
				continue;
			}

			JScrollPane scrollPane = (JScrollPane) component;
			int numScrollChild = scrollPane.getComponentCount();

			for (int i = 0; i < numScrollChild; i++) {

				Component scrollChild = scrollPane.getComponent(i);

				if (scrollChild instanceof JViewport) {

					JViewport viewPort = (JViewport) scrollChild;
					int numViewportChild = viewPort.getComponentCount();

					for (int j = 0; j < numViewportChild; j++) {

						Component viewPortChild = viewPort.getComponent(j);

						if (viewPortChild instanceof VerticalTouchScrollPanel) {

							VerticalTouchScrollPanel container = (VerticalTouchScrollPanel) viewPortChild;
							int conChildCount = container.getComponentCount();

							for (int k = 0; k < conChildCount; k++) {

								Component itemButton = container.getComponent(k);

								if (itemButton instanceof PageItemButton
										|| itemButton instanceof ItemButton
										|| itemButton instanceof AttributeButton) {
									return itemButton.getSize();
								}
							}
						}
						else if (viewPortChild instanceof JPanel) {

							JPanel container = (JPanel) viewPortChild;
							int conChildCount = container.getComponentCount();

							for (int k = 0; k < conChildCount; k++) {

								Component itemButton = container.getComponent(k);

								if (itemButton instanceof PageItemButton
										|| itemButton instanceof ItemButton
										|| itemButton instanceof AttributeButton) {
									return itemButton.getSize();
								}
							}
						}
					}
				}
			}
		}

		return null;
	}

	@Override
	protected AbstractButton createItemButton(Object command) {
		if (command instanceof MenuPageItem) {
			MenuPageItem menuItem = (MenuPageItem) command;
			return new PageItemButton(menuItem);
		}
		else if (command instanceof MenuItem) {
			MenuItem menuItem = (MenuItem) command;
			// The current group is stored on the item, so in category mode the item's group is set
			// to null.
			menuItem.setMenuGroup(menuGroup);
			return new ItemButton(menuItem);
		}
		return null;
	}

	public void addItemSelectionListener(ItemSelectionListener l) {
		itemSelectionListeners.add(l);
	}

	public void removeItemSelectionListener(ItemSelectionListener l) {
		itemSelectionListeners.remove(l);
	}

	private void fireItemSelected(MenuItem menuItem) {
		for (ItemSelectionListener l : itemSelectionListeners) {
			l.itemSelected(menuItem);
		}
	}

	@Override
	protected void scrollDown() {
		dataModel.setCurrentRowIndex(dataModel.getNextRowIndex());

		OrderType orderType = OrderView.getInstance().getCurrentTicket().getOrderType();
		if (!itemPaging) {
			MenuPageDAO.getInstance().loadItems(Application.getInstance().getTerminal(), menuGroup,
					orderType, false, dataModel);
		}
		else {
			pageItemModel.setCurrentRowIndex(pageItemModel.getNextRowIndex());
			if (menuGroup == null) {
				loadCategoryPages();
			}
			else {
				loadGroupPages();
			}
		}
		setDataModel(dataModel);
		syncActionButtons(dataModel);
	}

	@Override
	protected void scrollUp() {
		setActionButtonsVisible(true);

		// the previous button acts as a back button while variants or units are shown
		if (btnPrev.getText().equals(Messages.getString("MenuItemView.10"))) { //$NON-NLS-1$
			renderItems();
			return;
		}

		dataModel.setCurrentRowIndex(dataModel.getPreviousRowIndex());

		OrderType orderType = OrderView.getInstance().getCurrentTicket().getOrderType();
		if (!itemPaging) {
			MenuPageDAO.getInstance().loadItems(Application.getInstance().getTerminal(), menuGroup,
					orderType, false, dataModel);
		}
		else {
			pageItemModel.setCurrentRowIndex(pageItemModel.getPreviousRowIndex());
			if (menuGroup == null) {
				loadCategoryPages();
			}
			else {
				loadGroupPages();
			}
		}
		setDataModel(dataModel);
		syncActionButtons(dataModel);
	}

	/**
	 * Button for a plain MenuItem: name, optional price and an image added once the button has a
	 * size.
	 */
	private class ItemButton extends PosButton implements ActionListener, MouseListener {
		MenuItem menuItem;
		private JLabel priceLabel;
		private JPanel labelPanel;

		ItemButton(MenuItem menuItem) {
			this.menuItem = menuItem;

			if (menuItem == null) {
				setVisible(false);
				return;
			}

			setLayout(new BorderLayout());
			setBorder(new FlatLineBorder(new Insets(0, 0, 5, 0), Color.LIGHT_GRAY));

			Font menuFont = DataProvider.get().getMenuFont();

			if (DataProvider.get().getStore().isEnablePriceOnMenuBtn()) {
				// Unit-wise items show the price converted to their unit instead of the variant
				// price.
				Double priceToDisplay = menuItem.getVariantPrice();
				if (menuItem.isUnitWiseItem()) {
					priceToDisplay = InventoryUnitConvertionUtil
							.calculateUnitBaseItemPrice(menuItem, menuItem.getUnit(), false);
				}

				priceLabel = new JLabel(
						POSUtil.formatPriceDisplayWithHtmlBody(priceToDisplay.doubleValue()));
				priceLabel.setEnabled(menuItem.isEnable());
				priceLabel.setHorizontalAlignment(JLabel.CENTER);
				add(priceLabel, BorderLayout.SOUTH);
			}

			if (!menuItem.isShowImageOnly()) {
				String formattedName = menuItem.getDisplayName();
				formattedName = "<html><body><center>" + formattedName + "</center></body></html>";
				JLabel label = new JLabel(formattedName);
				label.setEnabled(menuItem.isEnable());
				if (menuFont != null) {
					// The menu font is applied to every order type except retail orders.
					if (!OrderView.getInstance().getCurrentTicket().getOrderType().isRetailOrder()) {
						label.setFont(menuFont);
					}
				}

				labelPanel = new JPanel();
				labelPanel.setEnabled(menuItem.isEnable());
				labelPanel.setOpaque(false);
				labelPanel.setLayout(new MigLayout("ins 0, fill"));
				labelPanel.add(label, "align center");
				add(labelPanel, BorderLayout.CENTER);
			}

			Color btnColor = menuItem.getButtonColor();
			if (btnColor != null) {
				setBackground(btnColor);
			}

			Color textColor = menuItem.getTextColor();
			if (textColor != null) {
				setForeground(textColor);
			}

			setEnabled(menuItem.isEnable());
			addActionListener(this);
			addMouseListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// In 86 mode clicks only toggle availability in mouseClicked, so no item is selected.
			if (OrderView.getInstance().is_86Mode())
				return;

			try {
				fireItemSelected(menuItem);
			} catch (JDBCConnectionException dbError) {
				POSMessageDialog.showError(Messages.getString("MenuItemView.12")); //$NON-NLS-1$
			}
		}

		@Override
		public void mouseClicked(MouseEvent evt) {
			if (evt.isConsumed())
				return;

			try {
				if (menuItem.isUnitWiseItem())
					return;

				if (!OrderView.getInstance().is_86Mode())
					return;

				menuItem.setEnable(!menuItem.isEnable());
				setEnabled(menuItem.isEnable());
				MenuItemDAO.getInstance().update(menuItem);

				ItemButton itemButton = this;

				// Children and grandchildren are enabled or disabled too so price and name labels
				// grey out with the button.
				for (int i = 0; i < itemButton.getComponentCount(); i++) {
					Component component = itemButton.getComponent(i);
					if (component instanceof JPanel) {
						JPanel panel = (JPanel) component;
						for (int j = 0; j < panel.getComponentCount(); j++) {
							panel.getComponent(j).setEnabled(menuItem.isEnable());
						}
					}
					component.setEnabled(menuItem.isEnable());
				}
			} catch (PosException ee) {
				POSMessageDialog.showError(ee.getMessage());
			} catch (Exception ex) {
				POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			Rectangle currentBounds = super.getBounds();
			if (currentBounds.x == x && currentBounds.y == y && currentBounds.width == width
					&& currentBounds.height == height) {
				return;
			}

			super.setBounds(x, y, width, height);

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setItemImage(ItemButton.this, null, menuItem, buttonHeight);
				}
			});
		}

	}

	/**
	 * Button for a cell of a MenuPage; colours, name and image come from the page item, while
	 * price, enable state and stock count come from its MenuItem.
	 */
	private class PageItemButton extends PosButton implements ActionListener, MouseListener {
		MenuItem menuItem;
		MenuPageItem pageItem;

		private JPanel innerPanel;
		private JLabel priceLabel;
		private JPanel backgroundPanel;
		private JLabel nameLabel;
		private JLabel countLabel;

		PageItemButton(MenuPageItem pageItem) {
			this.pageItem = pageItem;
			if (pageItem == null) {
				setVisible(false);
				return;
			}

			setPreferredSize(getButtonSize());
			setLayout(new BorderLayout(0, 0));
			setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

			Font menuFont = DataProvider.get().getMenuFont();

			menuItem = this.pageItem.getMenuItem();
			// Items with variants show no price, since the price depends on the variant picked.
			if (DataProvider.get().getStore().isEnablePriceOnMenuBtn() && !menuItem.isHasVariant()) {
				priceLabel = new JLabel(
						POSUtil.formatPriceDisplayWithHtmlBody(menuItem.getVariantPrice()));
				priceLabel.setEnabled(menuItem.isEnable());
				priceLabel.setHorizontalAlignment(JLabel.CENTER);
				add(priceLabel, BorderLayout.SOUTH);
			}

			String formattedName = pageItem.getDisplayName();
			formattedName = "<html><body><center>" + formattedName + "</center></body></html>";

			nameLabel = new JLabel(formattedName);
			nameLabel.setEnabled(menuItem.isEnable());
			if (menuFont != null) {
				nameLabel.setFont(menuFont);
			}

			backgroundPanel = new JPanel(new BorderLayout());
			innerPanel = new JPanel();
			if (!pageItem.isShowImageOnly()) {
				innerPanel.setEnabled(menuItem.isEnable());
				innerPanel.setOpaque(false);
				innerPanel.setLayout(new MigLayout("ins 0, fill"));
				innerPanel.add(nameLabel, "align center");
			}

			Color btnColor = pageItem.getButtonColor();
			if (btnColor != null) {
				setBackground(btnColor);
				backgroundPanel.setBackground(btnColor);
				innerPanel.setBackground(btnColor);
			}

			Color textColor = pageItem.getTextColor();
			if (textColor != null) {
				setForeground(textColor);
			}

			addActionListener(this);
			addMouseListener(this);

			setEnabled(menuItem.isEnable());

			backgroundPanel.add(innerPanel, BorderLayout.CENTER);
			if (menuItem.isShowItemCountdown()) {
				showItemCount(OrderView.getInstance().getCurrentTicket().getItemOnHandCount(menuItem));
			}

			add(backgroundPanel);
		}

		/**
		 * Negative on-hand counts are shown as 0.
		 */
		private void showItemCount(double qtyOnHand) {
			if (qtyOnHand < 0)
				qtyOnHand = 0;

			countLabel = new JLabel(Messages.getString("MenuItemView.8") + NumberUtil.formatNumber(qtyOnHand));
			countLabel.setForeground(pageItem.getTextColor());
			countLabel.setHorizontalAlignment(JLabel.CENTER);
			backgroundPanel.add(countLabel, BorderLayout.SOUTH);
		}

		/**
		 * Replaces the count label so the SOUTH slot of backgroundPanel never holds two labels.
		 */
		private void updateItemCount(double qtyOnHand) {
			backgroundPanel.remove(countLabel);
			showItemCount(qtyOnHand);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (OrderView.getInstance().is_86Mode())
				return;

			try {
				if (menuItem == null) {
					menuItem = new MenuItem(pageItem.getMenuItemId());
				}
				fireItemSelected(menuItem);
			} catch (JDBCConnectionException dbError) {
				POSMessageDialog.showError(Messages.getString("MenuItemView.12")); //$NON-NLS-1$
			}
		}

		@Override
		public void mouseClicked(MouseEvent evt) {
			if (OrderView.getInstance().is_86Mode()) {

				MenuItem item = pageItem.getMenuItem();

				item.setEnable(!item.isEnable());
				setEnabled(item.isEnable());
				MenuItemDAO.getInstance().update(item);

				PageItemButton itemButton = this;

				for (int i = 0; i < itemButton.getComponentCount(); i++) {
					Component component = itemButton.getComponent(i);
					if (component instanceof JPanel) {
						JPanel panel = (JPanel) component;
						for (int j = 0; j < panel.getComponentCount(); j++) {
							panel.getComponent(j).setEnabled(item.isEnable());
						}
					}
					component.setEnabled(item.isEnable());
				}

				if (item.isEnable()) {
					ActionHistoryDAO.saveHistory("Enable menuItem",
							"MenuItem name: " + item.getName() + " ,MenuItem id: " + item.getId());
				}
				else {
					ActionHistoryDAO.saveHistory("Disable menuItem",
							"MenuItem name: " + item.getName() + " ,MenuItem id: " + item.getId());
				}

				return;
			}

			if (pageItem.getMenuItem().isShowItemCountdown()) {
				Ticket ticket = OrderView.getInstance().getCurrentTicket();
				updateItemCount(ticket.getItemOnHandCount(menuItem));
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			setBackground(Color.LIGHT_GRAY);
			backgroundPanel.setBackground(Color.LIGHT_GRAY);
			innerPanel.setBackground(Color.LIGHT_GRAY);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			setBackground(pageItem.getButtonColor());
			backgroundPanel.setBackground(pageItem.getButtonColor());
			innerPanel.setBackground(pageItem.getButtonColor());
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			Rectangle currentBounds = super.getBounds();
			if (currentBounds.x == x && currentBounds.y == y && currentBounds.width == width
					&& currentBounds.height == height) {
				return;
			}

			super.setBounds(x, y, width, height);

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setItemImage(PageItemButton.this, pageItem, menuItem, buttonHeight, innerPanel, nameLabel);
				}
			});
		}
	}

	/**
	 * Upper limit on page toggles shown at once.
	 */
	private int maxActionButtons = 5;
	/**
	 * Keeps at most one page toggle selected.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Variant used by ItemButton, which has no separate inner panel and name label.
	 */
	public static void setItemImage(PosButton posButton, MenuPageItem pageItem, MenuItem menuItem, int height) {
		setItemImage(posButton, pageItem, menuItem, height, null, null);
	}

	/**
	 * Sizes and places the item image from the button's current size. height is the space kept for
	 * text, normally buttonHeight. Nothing happens before layout gives the button a positive size,
	 * or when the item has no image resource.
	 */
	public static void setItemImage(PosButton posButton, MenuPageItem pageItem, MenuItem menuItem, int height,
			JPanel innerPanel, JLabel nameLabel) {
		Dimension mySize = posButton.getSize();
		if (mySize.width <= 0 || mySize.height <= 0) {
			return;
		}

		// Page item settings take precedence over the menu item's when a page item is given.
		boolean showImageOnly = pageItem != null ? pageItem.isShowImageOnly() : menuItem.isShowImageOnly();
		boolean enable = menuItem.isEnable();
		String imageId = pageItem != null ? pageItem.getImageId() : menuItem.getImageId();

		ImageResource imageResource = DataProvider.get().getImageResource(imageId);
		if (imageResource != null) {
			int buttonHeight = mySize.height;

			int imageHeight = 0;

			// Example: a 100 pixel tall button with text, prices on and height 32 gives 100 - 32 -
			// 30 = 38 pixels of image.
			if (!showImageOnly) {
				if (DataProvider.get().getStore().isEnablePriceOnMenuBtn()) {
					imageHeight = buttonHeight - height - 30;
				}
				else {
					imageHeight = buttonHeight - height - 10;
				}
			}
			else {
				if (DataProvider.get().getStore().isEnablePriceOnMenuBtn()) {
					imageHeight = buttonHeight - 20;
				}
				else {
					imageHeight = buttonHeight - 10;
				}
			}

			// Keeps the image no taller than the button is wide: an image-only, priceless button
			// 150 tall and 100 wide gets 140, capped to 90.
			if (imageHeight > mySize.width) {
				imageHeight = mySize.width - 10;
			}

			ImageIcon imageIcon = imageResource.getImageOfHeight(imageHeight);
			JLabel iconLabel = new JLabel(imageIcon);
			iconLabel.setBorder(null);
			iconLabel.setEnabled(enable);

			if (innerPanel != null && nameLabel != null) {
				// Rebuilding the inner panel puts the icon above the name and avoids stacking
				// icons on repeated resizes.
				innerPanel.removeAll();
				innerPanel.add(iconLabel, "newline,align center,gaptop 2,wrap");

				if (!showImageOnly) {
					innerPanel.add(nameLabel, "align center");
				}
			}
			else {
				// For ItemButton the previous icon label in the same slot is removed first, so
				// each resize replaces the image rather than adding another.
				if (posButton.getLayout() instanceof BorderLayout) {
					Component oldIcon = ((BorderLayout) posButton.getLayout())
							.getLayoutComponent(showImageOnly ? BorderLayout.CENTER : BorderLayout.NORTH);
					if (oldIcon instanceof JLabel) {
						posButton.remove(oldIcon);
					}
				}
				if (showImageOnly) {
					posButton.add(iconLabel, BorderLayout.CENTER);
				} else {
					posButton.add(iconLabel, BorderLayout.NORTH);
				}
			}
			posButton.revalidate();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source instanceof POSToggleButton) {
			int pageIndex = Integer.parseInt(e.getActionCommand());
			goToPage(pageIndex - 1);
			refreshActionButtons(dataModel, true);
		}
		else {
			if (source instanceof PosButton) {
				String command = e.getActionCommand();
				handleNavCommand(command);
			}
		}
	}

	/**
	 * Relabels the toggles for pages 1 upward and reloads the page at the current row index.
	 */
	private void handleNavCommand(String command) {
		int rowIndex = dataModel.getCurrentRowIndex();

		int maxPageButton = actionButtonPanel.getComponentCount() - 2;

		for (int i = 1; i <= maxPageButton; i++) {
			Component c = actionButtonPanel.getComponent(i + 1);

			if (!(c instanceof POSToggleButton))
				continue;

			POSToggleButton b = (POSToggleButton) c;
			b.setText(getPageTitle(i));
			b.setActionCommand(String.valueOf(i));
		}

		selectActionButton(rowIndex, maxPageButton);
		goToPage(rowIndex);
	}

	/**
	 * Shows the page with 0-based index pageIndex. For built pages the item offset is page size
	 * times index, e.g. page index 2 with 12 cells starts at item 24.
	 */
	private void goToPage(int pageIndex) {
		dataModel.setCurrentRowIndex(pageIndex);

		OrderType orderType = OrderView.getInstance().getCurrentTicket().getOrderType();
		if (!itemPaging) {
			MenuPageDAO.getInstance().loadItems(Application.getInstance().getTerminal(), menuGroup,
					orderType, false, dataModel);
		}
		else {
			pageItemModel.setCurrentRowIndex(pageItemModel.getPageSize() * pageIndex);
			loadMenuPages(menuCategory, menuGroup);
		}
		setDataModel(dataModel);
	}

	/**
	 * Returns the page number of the selected toggle, or 1 when none is selected.
	 */
	private int getSelectedPage(int max) {
		int selectedPage = 1;
		for (int i = 1; i <= max; i++) {
			Component c = actionButtonPanel.getComponent(i + 1);
			if (!(c instanceof POSToggleButton))
				continue;

			POSToggleButton b = (POSToggleButton) c;
			if (b.isSelected()) {
				return Integer.parseInt(b.getActionCommand());
			}
		}
		return selectedPage;
	}

	private void syncActionButtons(PaginatedListModel dataModel) {
		refreshActionButtons(dataModel, false);
	}

	/**
	 * Keeps the toggle window around the current page. Labels are recomputed when navOnly is set
	 * or when the current page has moved close to the window edge; the toggle for the current page
	 * is then selected.
	 */
	private void refreshActionButtons(PaginatedListModel dataModel, boolean navOnly) {
		int rowIndex = dataModel.getCurrentRowIndex();

		// The component count minus two is taken as the number of page toggles.
		int maxPageButton = actionButtonPanel.getComponentCount() - 2;
		if (maxPageButton < 1 && !dataModel.hasNext())
			return;

		int size = maxPageButton;

		POSToggleButton firstNavButton = (POSToggleButton) actionButtonPanel.getComponent(1);
		POSToggleButton lastNavButton = (POSToggleButton) actionButtonPanel
				.getComponent(maxPageButton);

		int firstButtonIndex = Integer.parseInt(firstNavButton.getActionCommand());
		int lastButtonIndex = Integer.parseInt(lastNavButton.getActionCommand());
		int selectedNavButtonIndex = getSelectedPage(size);
		boolean visualStateToRight = (rowIndex + 1) < selectedNavButtonIndex;
		boolean visualStateToLeft = (rowIndex + 1) > selectedNavButtonIndex;

		if ((((rowIndex + 1) < (firstButtonIndex + (size / 2)) && visualStateToRight) || ((rowIndex + 1) > (lastButtonIndex - (size / 2)) && visualStateToLeft))
				|| navOnly) {
			for (int i = 1; i <= size; i++) {
				Component c = actionButtonPanel.getComponent(i);
				if (!(c instanceof POSToggleButton))
					continue;

				POSToggleButton b = (POSToggleButton) c;
				// Centres the current page: with 5 toggles and row index 6, toggles show pages 5
				// to 9.
				int pageIndex = rowIndex - (size / 2) + i;
				// Near the end the window is shifted back: with 8 pages and row index 6, pages 5
				// to 9 become 4 to 8.
				boolean isLast = (rowIndex + 1 + (size / 2)) >= dataModel.getNumRows();
				if (isLast && !navOnly)
					pageIndex -= (rowIndex + 1 + (size / 2) - dataModel.getNumRows());
				else if (isLast && navOnly)
					pageIndex = dataModel.getNumRows() - size + i;

				// Near the start this clamp makes the window begin at page 1, e.g. row index 0
				// gives pages 1 to 5.
				if (pageIndex < i)
					pageIndex = i;

				b.setText(getPageTitle(pageIndex));
				b.setActionCommand(String.valueOf(pageIndex));
			}
		}
		selectActionButton(rowIndex, size);
	}

	private void selectActionButton(int rowIndex, int count) {
		for (int i = 1; i <= count; i++) {
			Component c = actionButtonPanel.getComponent(i);
			if (!(c instanceof POSToggleButton))
				continue;

			POSToggleButton b = (POSToggleButton) c;
			// Action commands are 1-based page numbers, so row index 6 selects the toggle with
			// command "7".
			if (b.getActionCommand().equals(String.valueOf(rowIndex + 1))) {
				b.setSelected(true);
				break;
			}
		}

		updatePageButtons();
	}

	/**
	 * Only acts when the row holds more than maxActionButtons + 2 components; the outer buttons
	 * are then disabled when the window already reaches page 1 or the last page.
	 */
	private void updatePageButtons() {
		int compCount = actionButtonPanel.getComponentCount();

		if (compCount > maxActionButtons + 2) {
			PosButton firstPageBtn = (PosButton) actionButtonPanel.getComponent(1);
			PosButton lastPageBtn = (PosButton) actionButtonPanel.getComponent(compCount - 1 - 1);

			int currentFirstPage = Integer.parseInt(
					((POSToggleButton) actionButtonPanel.getComponent(2)).getActionCommand());
			int currentLastPage = Integer.parseInt(
					((POSToggleButton) actionButtonPanel.getComponent(compCount - 1 - 2))
							.getActionCommand());

			firstPageBtn.setEnabled(currentFirstPage != 1);
			lastPageBtn.setEnabled(currentLastPage != dataModel.getNumRows());
		}
	}

	/**
	 * Component 0 of the action row keeps its visibility.
	 */
	private void setActionButtonsVisible(boolean b) {
		for (int i = 1; i < actionButtonPanel.getComponentCount(); i++) {
			actionButtonPanel.getComponent(i).setVisible(b);
		}
	}

	/**
	 * Updates the on-hand count on the page button of a ticket item whose item uses a countdown.
	 * Seats, other item types and items without ticket or menu item are ignored.
	 */
	public void updateButtonStatus(ITicketItem item) {
		if (!(item instanceof TicketItem)) {
			return;
		}

		TicketItem ti = (TicketItem) item;

		if (!ti.isShowItemCountdown()) {
			return;
		}

		if (ti.isTreatAsSeat()) {
			return;
		}

		Ticket ticket = ti.getTicket();
		MenuItem menuItem = ti.getMenuItem();

		if (ticket == null || menuItem == null) {
			return;
		}

		// Refreshed from the database so the count reflects stock saved elsewhere.
		MenuItemDAO.getInstance().refresh(menuItem);

		Component[] buttonsPanels = selectionButtonsPanel.getComponents();

		for (Component buttonsPanel : buttonsPanels) {

			if (!(buttonsPanel instanceof VerticalTouchScrollPanel)) {
				continue;
			}

			VerticalTouchScrollPanel pp = (VerticalTouchScrollPanel) buttonsPanel;
			Component[] button = pp.getComponents();

			for (Component component : button) {

				if (!(component instanceof PageItemButton)) {
					continue;
				}

				PageItemButton btn = (PageItemButton) component;

				// Only the first button for the item is updated.
				if (btn.pageItem.getMenuItem().equals(menuItem)) {
					btn.updateItemCount(ticket.getItemOnHandCount(menuItem));
					break;
				}
			}
		}
	}

	/**
	 * Category mode and built pages use the localized prefix plus the number; a group with
	 * designed pages uses that page's name. Each call runs one query for a single page.
	 */
	private String getPageTitle(int i) {
		if (menuGroup == null) {
			return Messages.getString("MenuItemView.15") + i; //$NON-NLS-1$
		}
		PaginatedListModel dataModel = new PaginatedListModel(1);
		dataModel.setCurrentRowIndex(i - 1);
		MenuPageDAO.getInstance().loadItems(Application.getInstance().getTerminal(), menuGroup,
				getOrderType(), null, dataModel);

		List<MenuPage> dataList = dataModel.getDataList();
		if (dataList.isEmpty())
			return Messages.getString("MenuItemView.15") + i; //$NON-NLS-1$

		MenuPage selectedMenuPage = dataList.get(0);
		return selectedMenuPage.getName();
	}

	/**
	 * Button for one attribute in hierarchy variant selection; depth is the next attribute level
	 * to show.
	 */
	private class AttributeButton extends PosButton implements ActionListener {

		Attribute attribute;
		MenuItem menuItem;
		final int depth;

		AttributeButton(Attribute attribute, MenuItem parentItem, int childIndex) {
			this.attribute = attribute;
			this.menuItem = parentItem;
			this.depth = childIndex;

			if (attribute == null) {
				setVisible(false);
				return;
			}

			setLayout(new BorderLayout());

			Font menuFont = DataProvider.get().getMenuFont();
			String formattedName = attribute.getName();
			formattedName = "<html><body><center>" + formattedName + "</center></body></html>";
			JLabel label = new JLabel(formattedName);
			if (menuFont != null) {
				if (!OrderView.getInstance().getCurrentTicket().getOrderType().isRetailOrder()) {
					label.setFont(menuFont);
				}
			}

			JPanel labelPanel = new JPanel();
			labelPanel.setOpaque(false);
			labelPanel.setLayout(new MigLayout("ins 0, fill"));
			labelPanel.add(label, "align center");

			add(labelPanel, BorderLayout.CENTER);

			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Records the choice before redrawing, since the next level and the title read
			// selectedAttributes.
			selectedAttributes.add(attribute);
			rendererVariants(menuItem, depth);
		}
	}

	/**
	 * Puts all quick menu items on a single page by using their count as the page size; the action
	 * row is emptied because quick menu mode is set first.
	 */
	public void setQuickMenus(List<MenuItem> menuItems) {
		dataModel.setData(menuItems);
		dataModel.setCurrentRowIndex(0);
		dataModel.setPageSize(menuItems.size());
		setQuickMenuMode(true);
		rebuildActionButtons();
		renderItems();
	}

	public boolean isQuickMenuMode() {
		return quickMenuMode;
	}

	/**
	 * Also recalculates buttonHeight, in case the menu font changed.
	 */
	public void setQuickMenuMode(boolean quickMenuMode) {
		this.quickMenuMode = quickMenuMode;
		updateButtonHeight();
	}

	private void updateButtonHeight() {
		JLabel tempLabel = new JLabel("TEXT");
		Font menuFont = DataProvider.get().getMenuFont();
		if (menuFont != null) {
			tempLabel.setFont(menuFont);
		}

		// Two lines of text in the menu font: a label 16 pixels tall gives a reserve of 32.
		buttonHeight = (tempLabel.getPreferredSize().height) * 2;
	}

	/**
	 * Lists one button per unit of the item. Each button carries an in-memory MenuItem copy with
	 * the original id, price and properties plus the unit, marked unit-wise so prices are
	 * converted and 86 toggling is skipped.
	 */
	public void renderUnitWiseItem(MenuItem menuItem) {
		Optional<List<IUnit>> optionalUnits = Optional
				.ofNullable(menuItem.getUnits(false, false));
		List<MenuItem> items = new ArrayList<>();

		if (optionalUnits.isPresent()) {
			items = optionalUnits.get().stream().map(unit -> {
				// Hidden units map to null; createItemButton returns null for them, so they get no
				// button.
				if (unit.hideFromSalesScreen())
					return null;

				MenuItem mItem = new MenuItem();
				mItem.setId(menuItem.getId());
				String displayName = unit.getDisplayName();
				mItem.setName(StringUtils.isNotBlank(displayName) ? displayName : unit.getName());
				mItem.setShowChildUnits(false);
				mItem.setUnitWiseSelection(false);
				mItem.setUnit((InventoryUnit) unit);
				mItem.setUnitWiseItem(true);
				mItem.setPropertiesJson(menuItem.getPropertiesJson());
				mItem.setPrice(menuItem.getPrice());
				mItem.setVariant(menuItem.isVariant());
				mItem.setParentMenuItemId(menuItem.getParentMenuItemId());

				return mItem;
			}).collect(Collectors.toList());
		}

		reset();
		setActionButtonsVisible(false);

		Dimension buttonDimension = PosUIManager.getSize(120, 120);

		JPanel itemContainer = new JPanel(new WrapLayout());
		selectionButtonsPanel.setLayout(new BorderLayout());

		for (MenuItem mItem : items) {
			AbstractButton itemButton = createItemButton(mItem);
			if (itemButton != null) {
				itemButton.setPreferredSize(buttonDimension);
				itemContainer.add(itemButton);
			}
		}

		PosScrollPane scrollPane = new PosScrollPane(itemContainer);
		scrollPane.setBorder(null);

		selectionButtonsPanel.add(scrollPane);

		// In quick menu mode there is no navigation row, so a separate back button reloads the
		// quick menu; otherwise the previous button is turned into the back button.
		if (isQuickMenuMode()) {
			PosButton backButton = new PosButton(Messages.getString("MenuItemView.10"));

			backButton.addActionListener(e -> {
				reloadQuickMenus();
			});

			selectionButtonsPanel.add(backButton, BorderLayout.SOUTH);
		}
		else {
			btnNext.setVisible(false);
			btnPrev.setVisible(true);
			btnPrev.setEnabled(true);

			btnPrev.setText(Messages.getString("MenuItemView.10")); //$NON-NLS-1$
		}

		setTitle(menuItem.getName());

		revalidate();
		repaint();
	}
}
