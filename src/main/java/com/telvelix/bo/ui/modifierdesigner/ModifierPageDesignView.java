/*
 * Shows one modifier page as a grid of buttons in the back office, one button per cell, and lets
 * the user fill, replace, edit, detach or move modifiers. setMenuItemModifierPage reads the page's
 * grid size and sizing mode, builds the layout, and calls renderItems, which makes a button for
 * every cell and puts stored items into their cells. A click on a button runs handleClick, which
 * changes the cell's item and reports to the PageSelectionListener. A drag is a swap: the target's
 * importData takes the dragged item and parks its own old item in draggedItem, and the source's
 * exportDone then takes that parked item. The pages list, filled by selectModifier, lets the view
 * refuse a modifier that is already used.
 */
package com.telvelix.bo.ui.modifierdesigner;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.explorer.PageSelectionListener;
import com.telvelix.config.TerminalConfig;
import com.telvelix.main.Application;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.dao.MenuItemModifierPageItemDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.MenuModifierForm;
import com.telvelix.ui.model.PizzaModifierForm;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class ModifierPageDesignView extends TransparentPanel {
	public static final String VIEW_NAME = "ITEM_VIEW";

	private static final int horizontalGap = 5;
	private static final int verticalGap = 5;

	/**
	 * Items drawn by renderItems and searched by findItemAt; a null list is replaced by an empty
	 * one before drawing.
	 */
	private List<MenuItemModifierPageItem> items;
	/**
	 * Null until selectModifier copies the spec's modifier pages here; isModifierAlreadyUsed scans
	 * only this list.
	 */
	private List<MenuItemModifierPage> pages;
	private final Dimension buttonSize;
	private MenuItemModifierPage menuPage;

	/**
	 * Starts as a 4-column grid; setMenuItemModifierPage replaces the layout with one sized to the
	 * page.
	 */
	private final JPanel buttonPanel = new JPanel(new MigLayout("center,wrap 4"));
	private PageSelectionListener pageListener;
	/**
	 * Set only by setMenuItemModifierPage; renderItems unboxes them inside its try block, so a
	 * page must be set before items are drawn.
	 */
	private Integer cols;
	private Integer rows;

	private boolean pizzaItem;
	/**
	 * Shared by the handlers of two buttons: the drop target's importData stores its own old item
	 * here, and the drag source's exportDone takes it and then clears it.
	 */
	private MenuItemModifierPageItem draggedItem = null;

	public ModifierPageDesignView() {
		// Every ModifierButton uses this as its preferred size. Fixed-size pages override it with
		// per-cell w/h constraints.
		buttonSize = new Dimension(TerminalConfig.getMenuItemButtonWidth(), TerminalConfig.getMenuItemButtonHeight());
		BorderLayout borderLayout = new BorderLayout(horizontalGap, verticalGap);
		setLayout(borderLayout);
		add(buttonPanel);
	}

	public void setPageListener(PageSelectionListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setPizzaItem(boolean pizzaItem) {
		this.pizzaItem = pizzaItem;
	}

	public MenuItemModifierPage getMenuPage() {
		return menuPage;
	}

	public void setMenuItemModifierPage(MenuItemModifierPage parent) {
		this.menuPage = parent;
		// The panel is cleared first, so a null page leaves an empty grid and returns before any
		// layout work.
		reset();

		try {
			if (menuPage == null) {
				return;
			}
			cols = menuPage.getCols();
			// A count of zero or less falls back to 4; a page with cols 0 and rows 3 gives a 4x3
			// grid of 12 cells.
			if (cols <= 0)
				cols = 4;

			rows = menuPage.getRows();
			if (rows <= 0)
				rows = 4;

			MigLayout layout = new MigLayout("center,wrap " + cols);
			// With flexible sizing the columns and rows grow to fill the panel. Otherwise
			// renderItems gives each cell a fixed width and height.
			if (menuPage.isFlixibleButtonSize()) {
				layout.setLayoutConstraints("fill");
				layout.setColumnConstraints("fill,grow");
				layout.setRowConstraints("fill,grow");
			}
			buttonPanel.setLayout(layout);
			this.items = menuPage.getPageItems();

			renderItems();
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Redraws with the current page, rows and cols; only the item list changes.
	 */
	public void setMenuItems(List<MenuItemModifierPageItem> items) {
		this.items = items;
		try {
			renderItems();
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Each cell gets a button. A cell with no stored item gets a new empty placeholder item, so
	 * every cell can be clicked or used as a drop target.
	 */
	protected void renderItems() {
		this.reset();
		if (items == null) {
			items = new ArrayList<MenuItemModifierPageItem>();
		}
		try {
			Map<String, ModifierButton> map = new HashMap<String, ModifierButton>();
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					// The key is the column digits followed by the row digits, e.g. col 2, row 3
					// gives "23". The second loop below looks buttons up by the same key.
					String key = String.valueOf(col) + String.valueOf(row);

					ModifierButton itemButton = (ModifierButton) createItemButton(findItemAt(row, col, items));

					// If the spec uses the modifier group's settings, the buttons are disabled,
					// and the mouse handlers then ignore clicks and drags.
					if (menuPage.getModifierSpec() != null) {
						itemButton.setEnabled(!menuPage.getModifierSpec().isUseModifierGroupSettings());
					}
					map.put(key, itemButton);
					String layoutConstraint = String.format("cell %s %s", col, row);
					if (!menuPage.isFlixibleButtonSize()) {
						// In MigLayout the trailing "!" sets minimum, preferred and maximum to the
						// same value, so the button keeps the page's size.
						layoutConstraint += String.format(", w %s!, h %s!", menuPage.getButtonWidth(), menuPage.getButtonHeight());
					}

					buttonPanel.add(itemButton, layoutConstraint);
				}
			}
			// A second pass sets each stored item's modifier on the button for its cell, which
			// also sets the item's parent page and refreshes the button. Items whose cell is
			// outside the grid have no button and are skipped.
			for (MenuItemModifierPageItem item : items) {
				ModifierButton button = map.get(String.valueOf(item.getCol()) + String.valueOf(item.getRow()));
				if (button == null)
					continue;
				button.setMenuModifier(item.getMenuModifier());
			}
		} catch (Exception e) {
		}
		// Needed after removeAll and add so Swing lays out and repaints the new buttons.
		revalidate();
		repaint();
	}

	/**
	 * Returns the first stored item at the cell. If there is none, returns a new item parented to
	 * the page but not added to the page's list; handleClick or fillSelectedPageItems adds it
	 * later.
	 */
	private MenuItemModifierPageItem findItemAt(int row, int col, List<MenuItemModifierPageItem> menuItems) {
		for (MenuItemModifierPageItem i : menuItems) {
			if (i.getCol() != col || i.getRow() != row) {
				continue;
			}
			return i;
		}
		MenuItemModifierPageItem item = new MenuItemModifierPageItem(Integer.valueOf(col), Integer.valueOf(row));
		item.setParentPage(menuPage);

		return item;
	}

	public void reset() {
		buttonPanel.removeAll();
	}

	/**
	 * Buttons were added row by row, so this fills empty cells in reading order. With three
	 * modifiers and empty cells at component indices 0, 2, 5 and 6, cells 0, 2 and 5 are filled.
	 * Modifiers beyond the number of empty cells are dropped. The size check runs only after a
	 * fill, so the list is expected to be non-empty.
	 */
	public void fillSelectedPageItems(List<MenuItemModifierPageItem> pageItems) {

		int currentIndex = 0;
		for (int i = 0; i < buttonPanel.getComponents().length; i++) {
			ModifierButton btn = (ModifierButton) buttonPanel.getComponent(i);
			if (btn.isEmptyItem()) {
				MenuModifier modifier = pageItems.get(currentIndex).getMenuModifier();
				btn.setMenuModifier(modifier);
				// Adds the filled item to the page's own list so the page holds the new placement.
				menuPage.addTopageItems(btn.getMenuItemModifierPageItem());
				currentIndex++;
			}
			if (currentIndex == pageItems.size()) {
				break;
			}
		}
	}

	protected AbstractButton createItemButton(Object value) {
		MenuItemModifierPageItem pageItem = (MenuItemModifierPageItem) value;
		return new ModifierButton(pageItem);
	}

	/**
	 * One instance per button, so each button is both a drag source and a drop target for the same
	 * handler.
	 */
	public class DragAndDropTransferHandler extends TransferHandler {

		private ModifierButton button = null;

		public DragAndDropTransferHandler(ModifierButton button) {
			this.button = button;
		}

		@Override
		public int getSourceActions(JComponent c) {
			return TransferHandler.MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			// The button is its own Transferable, and the data it hands over is its current
			// pageItem.
			return button;
		}

		@Override
		public boolean canImport(TransferSupport support) {
			// Each button makes its own DataFlavor object. They compare equal because they are
			// built from the same class and name, so any ModifierButton's item is accepted.
			if (!support.isDataFlavorSupported(button.itemFlavor)) {
				return false;
			}

			return true;
		}

		/**
		 * Runs on the source button after the drop. When the target's importData has parked its
		 * old item in draggedItem, the source takes that item, which finishes the swap. A drop
		 * outside any button leaves draggedItem null, so nothing changes.
		 */
		@Override
		protected void exportDone(JComponent c, Transferable t, int action) {
			try {
				super.exportDone(c, t, action);
				if (c == null || !(c instanceof ModifierButton))
					return;

				if (draggedItem != null) {
					button.setMenuItemModifierPageItem(draggedItem);

					MenuItemModifierPage parentPage = getMenuPage();
					List<MenuItemModifierPageItem> pageItems = parentPage == null ? null : parentPage.getPageItems();

					if (pageItems != null) {
						for (MenuItemModifierPageItem pageItem : pageItems) {
							if (pageItem == null)
								continue;
							// Items are matched by random id, so the page's stored entry moves to
							// the cell of the button that now holds it.
							if (pageItem.getRandomId().equals(draggedItem.getRandomId())) {
								pageItem.setRow(button.getRow());
								pageItem.setCol(button.getCol());
								break;
							}
						}
					}
					draggedItem = null;

					button.updateAppearance();
					pageListener.uiUpdate();
					// The mouse release happened inside the drag, so the button's pressed state is
					// cleared by hand.
					button.getModel().setPressed(false);
				}
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DragDropError"), e);
			}
		}

		/**
		 * Example: dragging item A at (0,0) onto a button holding B at (1,2). A takes row 2, col 1
		 * and the target holds it, the page entry for A is moved there, and B gets (0,0).
		 * exportDone on the source then gives B to the source button.
		 */
		@Override
		public boolean importData(TransferSupport support) {
			MenuItemModifierPageItem pageItem = null;

			boolean result = false;
			if (!canImport(support)) {
				return false;
			}

			try {
				Transferable t = support.getTransferable();
				pageItem = (MenuItemModifierPageItem) t.getTransferData(button.itemFlavor);
				// Must be read before setMenuItemModifierPage below replaces the target's item.
				draggedItem = button.pageItem;
				if (pageItem != null) {
					// The dragged item's old cell is saved before it is overwritten, so it can be
					// handed to the displaced item.
					int row = pageItem.getRow();
					int col = pageItem.getCol();

					pageItem.setRow(button.getRow());
					pageItem.setCol(button.getCol());

					button.setMenuItemModifierPageItem(pageItem);

					List<MenuItemModifierPageItem> pageItems = getMenuPage().getPageItems();

					if (pageItems == null) {
						return false;
					}
					for (MenuItemModifierPageItem pi : pageItems) {
						if (pi == null)
							continue;
						if (pi.getRandomId().equals(pageItem.getRandomId())) {
							pi.setRow(button.getRow());
							pi.setCol(button.getCol());
							break;
						}
					}
					// The displaced item takes the dragged item's old cell, ready for the source
					// button in exportDone.
					draggedItem.setRow(row);
					draggedItem.setCol(col);
				}
				button.updateAppearance();
				pageListener.uiUpdate();

				result = true;
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DragDropError"), e);
			}
			return result;
		}

	}

	/**
	 * One grid cell. It holds the cell's item, is the drag data for its own handler, and listens
	 * for the clicks and drags that start editing or moving.
	 */
	public class ModifierButton extends PosButton implements Transferable, MouseListener, MouseMotionListener {
		/**
		 * Package-private so the transfer handler can read the target's current item directly.
		 */
		MenuItemModifierPageItem pageItem;
		private DataFlavor itemFlavor = new DataFlavor(MenuItemModifierPageItem.class, "menuItemModifierPageItem"); //$NON-NLS-1$
		private final DataFlavor[] flavors = { itemFlavor };
		private DragAndDropTransferHandler handler;

		ModifierButton(MenuItemModifierPageItem pageItem) {
			this.pageItem = pageItem;
			setFocusable(false);
			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);
			setIconTextGap(0);
			setText(Messages.getString("ModifierPageDesignView.10")); //$NON-NLS-1$
			setPreferredSize(buttonSize);
			updateAppearance();
			handler = new DragAndDropTransferHandler(this);
			setTransferHandler(handler);
			addMouseMotionListener(this);
			addMouseListener(this);
		}

		/**
		 * Row and column come from the held item, so after a swap the button reports the new
		 * item's cell.
		 */
		int getRow() {
			return pageItem.getRow();
		}

		int getCol() {
			return pageItem.getCol();
		}

		public void setMenuItemModifierPageItem(MenuItemModifierPageItem menuPageItem) {
			pageItem = menuPageItem;
		}

		public MenuItemModifierPageItem getMenuItemModifierPageItem() {
			return pageItem;
		}

		public void setMenuModifier(MenuModifier modifier) {
			pageItem.setMenuModifier(modifier);
			pageItem.setParentPage(menuPage);

			updateAppearance();
		}

		/**
		 * Tests the modifier object. updateAppearance tests the modifier id instead.
		 */
		public boolean isEmptyItem() {
			return pageItem.getMenuModifier() == null;
		}

		/**
		 * With no modifier id the button shows the white placeholder label. An item set to image
		 * only shows just its icon. Otherwise the name is wrapped in HTML so it is centred and
		 * long names wrap, and the item's colours are used.
		 */
		private void updateAppearance() {
			if (StringUtils.isEmpty(pageItem.getMenuModifierId())) {
				setBackground(Color.WHITE);
				setForeground(Color.BLACK);

				setText(Messages.getString("ModifierPageDesignView.11")); //$NON-NLS-1$
			}
			else {
				ImageIcon disabledImage = pageItem.getImage();
				if (disabledImage != null) {
					if (pageItem.isShowImageOnly()) {
						setText(""); //$NON-NLS-1$
						setIcon(disabledImage);
					}
					else {
						setIcon(disabledImage);
						setText("<html><body>" + "<center>" + pageItem.getMenuModifierName() + "</center></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
				else {
					setText("<html><body>" + "<center>" + pageItem.getMenuModifierName() + "</center></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				setBackground(pageItem.getButtonColor());
				setForeground(pageItem.getTextColor());
			}
		}

		/**
		 * An empty cell opens modifier selection directly. A filled cell first asks for Replace,
		 * Edit or Detach. Cancel at any step leaves the item as it was.
		 */
		private void handleClick() {
			try {
				MenuModifier modifier = pageItem.getMenuModifier();

				List<MenuModifier> menuModifiers = new ArrayList<MenuModifier>();
				if (modifier != null) {
					menuModifiers.add(modifier);
				}

				if (modifier == null) {
					modifier = selectModifier();
					if (modifier == null) {
						return;
					}
					// Refused if any item on the spec's pages already uses this modifier,
					// including the cell's own modifier when replacing it.
					if (isModifierAlreadyUsed(modifier)) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ModifierAlreadyExist")); //$NON-NLS-1$
						return;
					}
				}
				else {
					ModifierActionSelectorDialog modifierActionSelectorDialog = new ModifierActionSelectorDialog(pageItem);
					modifierActionSelectorDialog.setSize(PosUIManager.getSize(500, 350));
					modifierActionSelectorDialog.open();
					if (modifierActionSelectorDialog.isCanceled()) {
						return;
					}

					String actionCommand = modifierActionSelectorDialog.getActionCommand();
					if (actionCommand.equals("Replace")) { //$NON-NLS-1$
						modifier = selectModifier();
						if (modifier == null) {
							return;
						}
						if (isModifierAlreadyUsed(modifier)) {
							POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ModifierAlreadyExist")); //$NON-NLS-1$
							return;
						}
					}
					else if (actionCommand.equals("Edit")) { //$NON-NLS-1$
						if (modifier.isPizzaModifier()) {
							PizzaModifierForm pizzaModifierForm = new PizzaModifierForm(modifier);
							BeanEditorDialog pizzaModifierDialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), pizzaModifierForm);
							pizzaModifierDialog.open();

							if (pizzaModifierDialog.isCanceled()) {
								return;
							}
						}
						else {
							// The modifier is initialised through its DAO before the form is built
							// on it.
							MenuModifierDAO.getInstance().initialize(modifier);

							MenuModifierForm modifierForm = new MenuModifierForm(modifier);
							BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), modifierForm);
							dialog.setSize(PosUIManager.getSize(800, 600));
							dialog.open();

							if (dialog.isCanceled()) {
								return;
							}
						}
						// After an edit, copies the version and colours from the saved copy of
						// this item onto the item in memory.
						if (StringUtils.isNotEmpty(pageItem.getId())) {
							MenuItemModifierPageItem mmpi = MenuItemModifierPageItemDAO.getInstance().get(pageItem.getId());
							if (mmpi != null) {
								pageItem.setVersion(mmpi.getVersion());
								pageItem.setButtonColor(mmpi.getButtonColor());
								pageItem.setTextColor(mmpi.getTextColor());
							}
						}
					}
					else if (actionCommand.equals("Detach")) { //$NON-NLS-1$
						// Removes the first page entry at this cell with this id. The redraw then
						// shows the cell as an empty placeholder and deselects it in the listener.
						List<MenuItemModifierPageItem> pageItems = getMenuPage().getPageItems();
						for (Iterator<MenuItemModifierPageItem> iter = pageItems.iterator(); iter.hasNext();) {
							MenuItemModifierPageItem item = iter.next();
							if (item.getRow() == pageItem.getRow() && item.getCol() == pageItem.getCol() && item.getId() == pageItem.getId()) {
								iter.remove();
								break;
							}
						}
						renderItems();
						if (pageListener == null) {
							return;
						}
						pageListener.itemSelected(null);
						return;
					}
				}
				// Shared by the assign, Replace and Edit paths.
				pageItem.setMenuModifier(modifier);
				pageItem.setParentPage(menuPage);

				updateAppearance();

				// With no listener the item is changed but not added to the page's list.
				if (pageListener == null) {
					return;
				}

				// Any equal entry is removed before adding, so the page list holds the item only
				// once.
				if (menuPage.getPageItems() != null) {
					if (menuPage.getPageItems().contains(pageItem)) {
						menuPage.getPageItems().remove(pageItem);
					}
				}
				menuPage.addTopageItems(pageItem);
				pageListener.itemSelected(pageItem);
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}

		/**
		 * Scans every item on every page in pages and is true if any item's modifier id equals the
		 * given modifier's id. The break ends only the inner loop, but result stays true once set.
		 */
		private boolean isModifierAlreadyUsed(MenuModifier modifier) {
			boolean result = false;
			List<MenuItemModifierPage> modifierPages = getPages();
			if (modifierPages != null) {
				Iterator<MenuItemModifierPage> modifierPageIter = modifierPages.iterator();
				while (modifierPageIter.hasNext()) {
					MenuItemModifierPage itemModifierPage = modifierPageIter.next();
					List<MenuItemModifierPageItem> pageItems = itemModifierPage.getPageItems();
					if (pageItems == null || pageItems.size() == 0) {
						continue;
					}
					for (MenuItemModifierPageItem menuItemModifierPageItem : pageItems) {
						String menuModifierId = menuItemModifierPageItem.getMenuModifierId();
						if (menuModifierId == null || !menuModifierId.equals(modifier.getId())) {
							continue;
						}
						result = true;
						break;
					}
				}
			}
			return result;
		}

		/**
		 * Offers the spec's modifiers and refreshes pages from the spec. With no spec the list is
		 * empty and pages keeps its old value. Returns null on cancel.
		 */
		private MenuModifier selectModifier() {
			List<MenuModifier> allModifiers;
			MenuItemModifierSpec modifierSpec = menuPage.getModifierSpec();
			if (modifierSpec == null) {
				allModifiers = new ArrayList<MenuModifier>();
			}
			else {
				allModifiers = new ArrayList<MenuModifier>(modifierSpec.getModifiers());
				setPages(new ArrayList<MenuItemModifierPage>(modifierSpec.getModifierPages()));
			}
			ModifierSelectionDialog dialog = new ModifierSelectionDialog(allModifiers, pizzaItem);
			dialog.setSingleSelectionEnable(Boolean.TRUE);
			dialog.setSize(PosUIManager.getSize(600, 500));
			dialog.open();
			if (dialog.isCanceled()) {
				return null;
			}
			return dialog.getSelectedRowData();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// Disabled buttons cannot start a drag, which keeps the group-settings lock from being
			// bypassed by moving items.
			if (!isEnabled()) {
				return;
			}
			try {
				ModifierButton b = (ModifierButton) e.getSource();
				TransferHandler handler = b.getTransferHandler();
				// Starts a Swing move drag, which calls createTransferable and, after the drop,
				// exportDone on this button's handler.
				handler.exportAsDrag(b, e, TransferHandler.MOVE);
			} catch (Exception e1) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage());
			}
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (!isEnabled()) {
				return;
			}
			handleClick();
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
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		/**
		 * True only for the one item flavor; any other flavor makes getTransferData throw.
		 */
		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			for (int i = 0; i < flavors.length; i++) {
				if (flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (flavor.equals(itemFlavor)) {
				return pageItem;
			}
			else {
				throw new UnsupportedFlavorException(flavor);
			}
		}

	}

	public List<MenuItemModifierPageItem> getItems() {
		return items;
	}

	public List<MenuItemModifierPage> getPages() {
		return pages;
	}

	public void setPages(List<MenuItemModifierPage> pages) {
		this.pages = pages;
	}
}
