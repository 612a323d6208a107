package com.telvelix.bo.ui.menudesigner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JOptionPane;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.MenuPageItem;
import com.telvelix.model.dao.MenuPageDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.MenuItemSelectionView;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The menu page designer's page area: a button per page of the group (a click shows that page and
 * tells the listener), and the shown page's grid of cells. A click on an empty cell puts a menu
 * item there (picked in MenuItemSelectionDialog); a click on a filled cell takes its item off.
 * Changes stay on the page until Save stores it (Cancel reads it again); Detach all empties it.
 */
public class MenuPageDesignView extends TransparentPanel {

	/** Told when a page button is clicked, and when the pages are to be shown again. */
	public interface PageButtonListener {
		void doClicked(MenuPage menuPage);

		void doRenderMenuPages(MenuPage menuPage);
	}

	private PageButtonListener pageButtonListener;
	private MenuPage menuPage;
	private MenuCategory menuCategory;
	private MenuGroup menuGroup;
	private final List<MenuPageItem> highlightedItems = new ArrayList<>();

	private final JPanel pageButtonsPanel = new TransparentPanel(new MigLayout("ins 2")); //$NON-NLS-1$
	private ButtonGroup pageButtonGroup = new ButtonGroup();
	private final JPanel gridPanel = new JPanel();
	private final JPanel extraFunction = new TransparentPanel(new MigLayout("ins 0")); //$NON-NLS-1$
	private final JButton saveButton = new JButton(POSConstants.SAVE);
	private final JButton cancelButton = new JButton(POSConstants.CANCEL);
	private final JButton detachAllButton = new JButton(Messages.getString("MenuPageDesignView.0")); //$NON-NLS-1$

	public MenuPageDesignView() {
		setLayout(new BorderLayout(5, 5));
		add(pageButtonsPanel, BorderLayout.NORTH);
		add(gridPanel, BorderLayout.CENTER);
		extraFunction.add(detachAllButton);
		extraFunction.add(saveButton);
		extraFunction.add(cancelButton);
		saveButton.addActionListener(e -> {
			try {
				save();
			} catch (Exception ex) {
				// If the save throws, the error is shown and Save and Cancel stay enabled, so the
				// changes can be saved again.
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
			}
		});
		cancelButton.addActionListener(e -> resetPage());
		detachAllButton.addActionListener(e -> detachAll());
		// Starts disabled; getDetachAllButton lets the owner enable it.
		detachAllButton.setEnabled(false);
		setEnabledSaveAndCancel(false);
	}

	public void setPageButtonListener(PageButtonListener pageButtonListener) {
		this.pageButtonListener = pageButtonListener;
	}

	/** The designer's own buttons (detach all, save, cancel), placed by the owner. */
	public JPanel getExtraFunction() {
		return extraFunction;
	}

	public JButton getDetachAllButton() {
		return detachAllButton;
	}

	public boolean isEnabledSaveButton() {
		return saveButton.isEnabled();
	}

	public void setEnabledSaveAndCancel(boolean enabled) {
		saveButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	public MenuPage getMenuPage() {
		return menuPage;
	}

	public void setMenuCategoryAndGroup(MenuCategory menuCategory, MenuGroup menuGroup) {
		this.menuCategory = menuCategory;
		this.menuGroup = menuGroup;
	}

	public MenuCategory getMenuCategory() {
		return menuCategory;
	}

	public MenuGroup getMenuGroup() {
		return menuGroup;
	}

	/** Shows the page (read again with its cells when stored), or nothing for null. */
	public void setMenuPage(MenuPage page) {
		// A stored page is read again by id, which replaces the held object and drops its unsaved
		// cell changes. A page with no id is kept as it is.
		this.menuPage = page == null || page.getId() == null ? page : MenuPageDAO.getInstance().get(page.getId());
		renderGrid();
	}

	/** Shows no page. */
	public void reset() {
		menuPage = null;
		highlightedItems.clear();
		setEnabledSaveAndCancel(false);
		renderGrid();
	}

	/** Drops the changes not saved: the page is read again. */
	public void resetPage() {
		// Works by re-reading by id. A page never stored has no id, so its changes stay.
		setMenuPage(menuPage);
		setEnabledSaveAndCancel(false);
	}

	public void refresh() {
		// The page is read again before the listener redraws the pages, so the listener gets the
		// fresh object.
		resetPage();
		if (pageButtonListener != null) {
			pageButtonListener.doRenderMenuPages(menuPage);
		}
	}

	/** Stores the shown page with its cells. */
	public void save() {
		if (menuPage == null) {
			return;
		}
		MenuPageDAO.getInstance().saveOrUpdate(menuPage);
		setEnabledSaveAndCancel(false);
		// Read again after storing, so the grid holds the stored cells with their ids.
		setMenuPage(menuPage);
	}

	public void resetPageButtons() {
		pageButtonsPanel.removeAll();
		// A new group, since the old one would still hold the removed buttons.
		pageButtonGroup = new ButtonGroup();
		pageButtonsPanel.revalidate();
		pageButtonsPanel.repaint();
	}

	/**
	 * A button per page (a hidden page's name in brackets); the given page, else the first, is
	 * shown and the listener told.
	 */
	public void doGeneratePageButton(List<MenuPage> pages, MenuPage selectedPage) {
		resetPageButtons();
		if (pages == null || pages.isEmpty()) {
			reset();
			return;
		}
		MenuPage toShow = pages.get(0);
		for (MenuPage page : pages) {
			JToggleButton button = new JToggleButton(page.isVisible() ? page.getName() : "(" + page.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			// Each button keeps its own page for the click.
			button.addActionListener(e -> showPage(page));
			pageButtonGroup.add(button);
			pageButtonsPanel.add(button);
			// Matched by id because the given page may be a different object. A page without an id
			// never matches.
			if (selectedPage != null && page.getId() != null && page.getId().equals(selectedPage.getId())) {
				toShow = page;
				button.setSelected(true);
			}
		}
		// No match: the first button is selected, which belongs to pages.get(0), the page already
		// chosen.
		if (pageButtonGroup.getSelection() == null) {
			((JToggleButton) pageButtonsPanel.getComponent(0)).setSelected(true);
		}
		showPage(toShow);
	}

	private void showPage(MenuPage page) {
		setMenuPage(page);
		// A newly shown page has no pending changes.
		setEnabledSaveAndCancel(false);
		if (pageButtonListener != null) {
			// The listener gets the page as read again, not the one passed in.
			pageButtonListener.doClicked(menuPage);
		}
	}

	/** Marks the cells of these items (e.g. those a search found). */
	public void doHighlightSelectedPageItems(List<MenuPageItem> pageItems) {
		highlightedItems.clear();
		// Null clears all marks.
		highlightedItems.addAll(pageItems == null ? Collections.emptyList() : pageItems);
		renderGrid();
	}

	private void detachAll() {
		if (menuPage == null || menuPage.getPageItems() == null || menuPage.getPageItems().isEmpty()) {
			return;
		}
		// Any answer but Yes keeps the cells.
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("MenuPageDesignView.1"), Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// Emptied only in memory. Save stores it, and Cancel reads it back.
		menuPage.getPageItems().clear();
		setEnabledSaveAndCancel(true);
		renderGrid();
	}

	private void renderGrid() {
		gridPanel.removeAll();
		if (menuPage != null) {
			// A missing or below-1 size falls back to 4. E.g. rows null and cols 3 gives a 4 x 3
			// grid of 12 cells.
			int rows = menuPage.getRows() == null || menuPage.getRows() < 1 ? 4 : menuPage.getRows();
			int cols = menuPage.getCols() == null || menuPage.getCols() < 1 ? 4 : menuPage.getCols();
			gridPanel.setLayout(new GridLayout(rows, cols, 5, 5));
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					// Added row by row, which is the order GridLayout fills, so each button lands
					// at its (col, row).
					gridPanel.add(createCell(col, row));
				}
			}
		}
		gridPanel.revalidate();
		gridPanel.repaint();
	}

	private PosButton createCell(int col, int row) {
		// Only reached from renderGrid with a page shown.
		MenuPageItem item = menuPage.getItemForCell(col, row);
		PosButton cell = new PosButton(item == null ? "" : item.getDisplayName()); //$NON-NLS-1$
		if (item != null && isHighlighted(item)) {
			cell.setBorder(BorderFactory.createLineBorder(Color.RED, 3));
		}
		cell.addActionListener(e -> {
			// The item was looked up when the grid was drawn. Every change redraws the grid, so it
			// stays current.
			if (item == null) {
				putItem(col, row);
			}
			else {
				// Taken off in memory only, like the other cell changes, until Save.
				menuPage.getPageItems().remove(item);
				setEnabledSaveAndCancel(true);
				renderGrid();
			}
		});
		return cell;
	}

	private boolean isHighlighted(MenuPageItem item) {
		for (MenuPageItem highlighted : highlightedItems) {
			// Matched by object or by id. An item not yet stored only matches itself.
			if (highlighted == item || (highlighted.getId() != null && highlighted.getId().equals(item.getId()))) {
				return true;
			}
		}
		return false;
	}

	private void putItem(int col, int row) {
		MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<>());
		// Several items may be picked, but only the first goes into the cell.
		dialog.setSelectionMode(MenuItemSelectionView.MULTIPLE_SELECTION);
		dialog.open();
		if (dialog.isCanceled()) {
			return;
		}
		List<MenuItem> items = dialog.getSelectedItems();
		if (items == null || items.isEmpty()) {
			return;
		}
		addItem(items.get(0), col, row);
	}

	/** Puts the item in the cell of the shown page (a change to save). */
	public void addItem(MenuItem menuItem, int col, int row) {
		// The new cell belongs to the shown page, so a page must be shown. It stays unsaved until
		// Save.
		MenuPageItem pageItem = new MenuPageItem(col, row, menuItem, menuPage);
		menuPage.addTopageItems(pageItem);
		setEnabledSaveAndCancel(true);
		renderGrid();
	}
}
