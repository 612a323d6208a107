/*
 * Shows a modal dialog for picking the items that fill a combo ticket item's groups, with group
 * tabs at the top, the menu-item buttons of the current group in the centre and the chosen items
 * listed on the left. The constructor divides child quantities down to one combo unit, snapshots
 * them, builds the widgets and then loads the existing children and the groups. Item buttons,
 * quantity buttons and the modifier button edit the shared table model, checking each group's
 * maximum against the summed quantities of its rows. On OK the group rows replace the old group
 * children and the unit cost is recomputed; on cancel the snapshot is restored, and both paths
 * multiply quantities back up.
 */
package com.telvelix.ui.dialog;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.main.Application;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.ComboTicketItem;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.MenuItem;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.HorizontalSimpleScrollPane;
import com.telvelix.swing.HorizontalTouchScrollPanel;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.ticket.MultiLineTableCellRenderer;
import com.telvelix.ui.views.order.MenuItemView;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.modifier.ModifierSelectionDialog;
import com.telvelix.ui.views.order.modifier.ModifierSelectionModel;
import com.telvelix.ui.views.order.multipart.PizzaModifierSelectionDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

public class ComboTicketItemSelectionDialog extends OkCancelOptionDialog {

	private JPanel itemsContainer;
	private JPanel itemButtonsPanel;
	private JPanel groupButtonsPanel;

	/**
	 * Cache of each group's menu items keyed by group id, filled in loadComboItems and read by
	 * showGroupMenuItems when a tab is shown.
	 */
	private Map<String, List<MenuItem>> menuItemsByGroup = new HashMap<String, List<MenuItem>>();

	/**
	 * The combo's menu item; loadComboItems replaces a variant with its parent, so the caption set
	 * earlier still names the variant while later group lookups use the parent.
	 */
	private MenuItem menuItem;

	private ComboTicketItem comboTicketItem;

	/**
	 * Group whose buttons are on screen; the add, capacity and max checks all count against this
	 * group.
	 */
	private ComboGroup selectedGroup;
	private JTable itemTable;
	private PosButton quantityButton;
	private PosButton deleteButton;
	private PosButton plusButton;
	private PosButton minusButton;
	private PosButton modifyButton;

	/**
	 * Border around the item buttons whose title shows the current group's name with its minimum
	 * and maximum quantity.
	 */
	private TitledBorder groupBorder = BorderFactory.createTitledBorder("");
	/**
	 * Image size that showGroupMenuItems sets before it builds MenuItemButtons, because their
	 * constructors read it.
	 */
	private int menuItemImageSize;

	/**
	 * Snapshots taken at open so that doCancel can undo edits, including quantity changes and
	 * modifiers. They are keyed by object identity, so each instance keeps its own entry whatever
	 * TicketItem's equals does.
	 */
	private Map<TicketItem, Double> originalQuantities = new IdentityHashMap<TicketItem, Double>();
	private Map<TicketItem, Double> originalUnitPrices = new IdentityHashMap<TicketItem, Double>();
	private Map<TicketItem, TicketItemModifier> originalSizeModifiers = new IdentityHashMap<TicketItem, TicketItemModifier>();
	private Map<TicketItem, List<TicketItemModifier>> originalModifiers = new IdentityHashMap<TicketItem, List<TicketItemModifier>>();

	/**
	 * The order here matters: quantities are normalized before the snapshot, so the snapshot and
	 * all editing work on one combo unit, and the table must exist before loadComboItems adds rows
	 * to it.
	 */
	public ComboTicketItemSelectionDialog(MenuItem menuItem, TicketItem comboTicketItem) {
		super(Application.getPosWindow(), true);
		this.comboTicketItem = (ComboTicketItem) comboTicketItem;
		normalizeComboItemsQuantity();
		saveComboItemsState();
		this.menuItem = menuItem;
		buildLayout();
		loadComboItems();
	}

	/**
	 * Lays out group tabs north and item buttons centre inside centerPanel, the chosen-item list
	 * with its quantity row on the west, and a modify button placed first in the button panel.
	 */
	private void buildLayout() {
		setOkButtonText(POSConstants.DONE);

		setCaption(menuItem + Messages.getString("ComboTicketItemSelectionDialog.0")); //$NON-NLS-1$
		getContentPanel().setBorder(new EmptyBorder(0, 10, 0, 10));

		JPanel centerPanel = new JPanel(new BorderLayout());

		itemsContainer = new JPanel(new MigLayout("fill")); //$NON-NLS-1$
		itemButtonsPanel = new JPanel(new WrapLayout(FlowLayout.CENTER));

		JScrollPane itemButtonsScroll = new PosScrollPane(itemButtonsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		itemButtonsScroll.getVerticalScrollBar().setPreferredSize(PosUIManager.getSize(25, 0));
		itemButtonsScroll.setBorder(null);

		groupBorder.setTitleJustification(TitledBorder.CENTER);
		itemsContainer.setBorder(groupBorder);
		itemsContainer.add(itemButtonsScroll, "grow,span"); //$NON-NLS-1$

		centerPanel.add(itemsContainer, BorderLayout.CENTER);

		getContentPanel().add(centerPanel, BorderLayout.CENTER);

		itemTable = new JTable();
		itemTable.setRowHeight(PosUIManager.getSize(30));
		itemTable.setModel(new ComboTicketItemTableModel());
		itemTable.setTableHeader(null);
		itemTable.setDefaultRenderer(Object.class, new MultiLineTableCellRenderer());

		// On each selection change, enables the quantity and delete controls only for rows chosen
		// from a group, enables modify only when the menu item has modifiers, and shows the
		// quantity. With no selection it stops after resetting the text to "...".
		itemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				TicketItem selectedTicketItem = getSelectedTicketItem();
				boolean isGroupItem = isGroupItem(selectedTicketItem);

				quantityButton.setEnabled(isGroupItem);
				plusButton.setEnabled(isGroupItem);
				minusButton.setEnabled(isGroupItem);

				quantityButton.setText("..."); //$NON-NLS-1$

				quantityButton.setEnabled(isGroupItem);
				deleteButton.setEnabled(isGroupItem);
				if (selectedTicketItem == null) {
					return;
				}

				modifyButton.setEnabled(selectedTicketItem.getMenuItem().isHasModifiers());

				double quantity = selectedTicketItem.getQuantity();
				updateQuantity(quantity);
			}
		});

		JScrollPane scrollPane = new JScrollPane(itemTable);

		scrollPane.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(5, 0, 2, 3), scrollPane.getBorder()));
		scrollPane.setPreferredSize(PosUIManager.getSize(250, 0));
		JPanel itemListPanel = new JPanel(new BorderLayout());
		TitledBorder itemBorder = new TitledBorder(Messages.getString("ComboTicketItemSelectionDialog.4")); //$NON-NLS-1$
		itemBorder.setTitleJustification(TitledBorder.CENTER);
		itemListPanel.setBorder(itemBorder);
		itemListPanel.add(scrollPane);
		getContentPanel().add(itemListPanel, BorderLayout.WEST);

		int buttonSize = PosUIManager.getSize(30);
		JPanel quantityPanel = new JPanel();
		// Three columns: fixed-width minus, a growing quantity button and fixed-width plus; the
		// delete button added fourth wraps into the next cell.
		quantityPanel.setLayout(new MigLayout("fillx,ins 2 0 2 0", "[" + buttonSize + "px][grow][" + buttonSize + "px]", "[" + buttonSize + "]"));

		plusButton = new PosButton();
		plusButton.addActionListener(e -> increaseQuantity());

		quantityButton = new PosButton("..."); //$NON-NLS-1$
		quantityButton.addActionListener(e -> editQuantity());

		minusButton = new PosButton();
		minusButton.addActionListener(e -> decreaseQuantity());

		deleteButton = new PosButton();
		deleteButton.addActionListener(e -> deleteSelectedItem());

		Dimension size = PosUIManager.getSize(20, 20);
		quantityButton.setFont(new Font(quantityButton.getFont().getName(), Font.BOLD, PosUIManager.getSize(20)));
		deleteButton.setIcon(IconFactory.getIcon("/ui_icons/", "delete.png", size)); //$NON-NLS-1$ //$NON-NLS-2$
		plusButton.setIcon(IconFactory.getIcon("/ui_icons/", "plus_32.png", size)); //$NON-NLS-1$ //$NON-NLS-2$
		minusButton.setIcon(IconFactory.getIcon("/ui_icons/", "minus_32.png", size)); //$NON-NLS-1$ //$NON-NLS-2$

		quantityPanel.add(minusButton);
		quantityPanel.add(quantityButton, "grow"); //$NON-NLS-1$
		quantityPanel.add(plusButton);
		quantityPanel.add(deleteButton);

		itemListPanel.add(quantityPanel, BorderLayout.SOUTH);

		groupButtonsPanel = new HorizontalTouchScrollPanel(new MigLayout("fill, ins 0", "fill, grow", "")); //$NON-NLS-1$ //$NON-NLS-2$
		JPanel groupPanel = new JPanel(new MigLayout("fill")); //$NON-NLS-1$
		TitledBorder groupTitledBorder = new TitledBorder(Messages.getString("ComboTicketItemSelectionDialog.15")); //$NON-NLS-1$
		groupTitledBorder.setTitleJustification(TitledBorder.CENTER);
		groupPanel.setBorder(groupTitledBorder);
		groupPanel.add(new HorizontalSimpleScrollPane(groupButtonsPanel), "grow"); //$NON-NLS-1$
		centerPanel.add(groupPanel, BorderLayout.NORTH);

		modifyButton = new PosButton(Messages.getString("ComboTicketItemSelectionDialog.17")); //$NON-NLS-1$
		modifyButton.setEnabled(false);
		modifyButton.addActionListener(e -> openModifiers());
		getButtonPanel().add(modifyButton, 0);
	}

	/**
	 * Removes the selected row only when it came from a group, so fixed combo items stay in the
	 * list; the view row is converted to a model index before deleting.
	 */
	private void deleteSelectedItem() {
		try {
			TicketItem ticketItem = getSelectedTicketItem();
			if (ticketItem == null) {
				return;
			}

			if (!isGroupItem(ticketItem)) {
				return;
			}

			int selectedRow = itemTable.getSelectedRow();
			if (selectedRow == -1) {
				return;
			}

			int row = itemTable.convertRowIndexToModel(selectedRow);
			ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();
			model.deleteItem(row);

			quantityButton.setText("..."); //$NON-NLS-1$
			itemTable.repaint();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}

	}

	/**
	 * A row is a group item when it carries a group id, which addComboItem sets on every item
	 * chosen here; fixed combo items have none. A null item also counts as true, so callers that
	 * need a real item check null first.
	 */
	private boolean isGroupItem(TicketItem ticketItem) {
		if (ticketItem == null || ticketItem.getGroupId() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Expects the caller to have already set the new quantity. Switches the display to the item's
	 * group, then sums that group's quantities; above the maximum it puts previousQuantity back
	 * and reports false. For example, with max 3 and rows of 2 and 1, raising the 1 to 2 gives a
	 * sum of 4, so the quantity reverts to 1.
	 */
	private boolean validateGroupQuantity(TicketItem selectedTicketItem, double previousQuantity) {
		if (selectedTicketItem.getGroupId() == null) {
			return false;
		}

		// If no group matches the item's id, selectedGroup stays as it was and the count below
		// uses that group.
		if (menuItem.getComboGroups() != null) {
			for (ComboGroup group : menuItem.getComboGroups()) {
				if (group.getId().equals(selectedTicketItem.getGroupId())) {
					selectGroup(group);
					break;
				}
			}
		}

		ComboTicketItemTableModel tableModel = (ComboTicketItemTableModel) itemTable.getModel();
		int itemCountOfGroup = tableModel.getItemCountOfGroup(selectedGroup);

		if (itemCountOfGroup > selectedGroup.getMaxQuantity()) {
			selectedTicketItem.setQuantity(previousQuantity);

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ComboTicketItemSelectionDialog.18") + selectedGroup.getMaxQuantity()); //$NON-NLS-1$
			return false;
		}

		return true;
	}

	protected void updateQuantity(double quantity) {
		quantityButton.setText(NumberUtil.trimDecilamIfNotNeeded(quantity));
		itemTable.repaint();
	}

	/**
	 * Rows hold either ticket items or modifiers; a modifier row resolves to the ticket item that
	 * owns it, so the quantity and modify actions act on the parent item.
	 */
	private TicketItem getSelectedTicketItem() {
		int selectedRow = itemTable.getSelectedRow();
		if (selectedRow == -1) {
			return null;
		}
		int row = itemTable.convertRowIndexToModel(selectedRow);
		ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();
		Object rowData = model.getRowData(row);
		TicketItem selectedTicketItem = null;
		if (rowData instanceof TicketItem) {
			selectedTicketItem = (TicketItem) rowData;
		}
		else if (rowData instanceof TicketItemModifier) {
			TicketItemModifier modifier = (TicketItemModifier) rowData;
			selectedTicketItem = modifier.getTicketItem();
		}
		return selectedTicketItem;
	}

	/**
	 * Edits a clone so that cancelling either modifier dialog leaves the real item untouched. On
	 * accept, a pizza also takes the clone's size modifier, quantity and unit price, and every
	 * item gets its modifier list contents replaced by the clone's, each one re-parented to the
	 * real item.
	 */
	public void openModifierDialog(TicketItem ticketItem) {
		try {
			Ticket ticket = ticketItem.getTicket();
			MenuItem menuItem = ticketItem.getMenuItem();
			// Loads the menu item's lazy data before the dialogs read it; a variant also needs its
			// parent and variant data loaded.
			MenuItemDAO.getInstance().initialize(menuItem);
			List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
			if (ticketItemModifiers == null) {
				ticketItemModifiers = new ArrayList<>();
			}
			if (menuItem.isVariant()) {
				MenuItemDAO.getInstance().initialize(menuItem.getParentMenuItem());
				OrderController.loadVariantData(menuItem);
			}

			TicketItem temp = ticketItem.clone();
			if (ticketItem.isPizzaType()) {
				PizzaModifierSelectionDialog dialog = new PizzaModifierSelectionDialog(ticket, temp, menuItem, true);
				dialog.openFullScreen();
				if (dialog.isCanceled()) {
					return;
				}

				// The size modifier was created against the clone, so it is pointed back at the
				// real item before being attached.
				TicketItemModifier oldSizeModifier = temp.getSizeModifier();
				oldSizeModifier.setTicketItem(ticketItem);
				ticketItem.setSizeModifier(oldSizeModifier);
				ticketItem.setQuantity(temp.getQuantity());
				ticketItem.setUnitPrice(temp.getUnitPrice());
			}
			else {
				ModifierSelectionDialog dialog = new ModifierSelectionDialog(new ModifierSelectionModel(ticket, temp, menuItem));

				dialog.open();
				if (dialog.isCanceled()) {
					return;
				}
			}

			List<TicketItemModifier> ticketItemModifiersCopy = temp.getTicketItemModifiers();
			if (ticketItemModifiersCopy == null) {
				ticketItemModifiersCopy = new ArrayList<>();
			}

			// The list captured before the dialog opened is emptied in place and refilled through
			// addToticketItemModifiers, so the real item ends up with exactly the clone's
			// modifiers.
			ticketItemModifiers.clear();

			for (TicketItemModifier tim : ticketItemModifiersCopy) {
				tim.setTicketItem(ticketItem);

				ticketItem.addToticketItemModifiers(tim);
			}

		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Adds existing children as rows first, then builds one toggle button per group of the
	 * non-variant menu item. The first button is selected and its group shown, and the table is
	 * refreshed at the end.
	 */
	private void loadComboItems() {
		try {
			List<TicketItem> comboItems = comboTicketItem.getComboItems();

			ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();

			if (comboItems != null) {
				for (TicketItem item : comboItems) {
					model.addItem(item);
				}
			}

			if (menuItem.isVariant()) {
				menuItem = menuItem.getParentMenuItem();
				MenuItemDAO.getInstance().initialize(menuItem);
			}

			List<ComboGroup> comboGroups = menuItem.getComboGroups();

			if (comboGroups != null) {

				Dimension buttonSize = PosUIManager.getSize(115, 35);
				ButtonGroup buttonGroup = new ButtonGroup();
				boolean selected = true;

				for (ComboGroup group : comboGroups) {

					ComboGroupButton tabButton = new ComboGroupButton(group);
					tabButton.setSelected(selected);
					tabButton.setPreferredSize(buttonSize);
					groupButtonsPanel.add(tabButton);
					// Each tab button is stored as a client property under its group id so that
					// selectGroup can find it and select it later.
					groupButtonsPanel.putClientProperty(group.getId(), tabButton);

					List<MenuItem> items = group.getItems();
					if (items != null) {
						menuItemsByGroup.put(group.getId(), items);
					}
					// The ButtonGroup makes the tabs mutually exclusive, so selecting one tab in
					// selectGroup deselects the others.
					buttonGroup.add(tabButton);
					selected = false;
				}

				if (comboGroups != null && comboGroups.size() > 0) {
					ComboGroup firstGroup = comboGroups.get(0);
					selectedGroup = firstGroup;
					showGroupMenuItems(firstGroup);

					String groupBorderTitle = firstGroup.getName() + Messages.getString("ComboTicketItemSelectionDialog.19") + firstGroup.getMinQuantity() //$NON-NLS-1$
							+ Messages.getString("ComboTicketItemSelectionDialog.20") + firstGroup.getMaxQuantity(); //$NON-NLS-1$
					groupBorder.setTitle(groupBorderTitle);
				}
				else {
					groupBorder.setTitle(""); //$NON-NLS-1$
				}
			}

			model.fireTableDataChanged();
		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
	}

	/**
	 * Group tab; clicking it updates the border title, shows the group's item buttons and makes it
	 * the selected group.
	 */
	private class ComboGroupButton extends POSToggleButton implements ActionListener {
		ComboGroup group;

		ComboGroupButton(ComboGroup group) {
			this.group = group;
			setText("<html><body><center>" + group.getName() + "</center></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String groupBorderTitle = group.getName() + Messages.getString("ComboTicketItemSelectionDialog.25") + group.getMinQuantity() //$NON-NLS-1$
					+ Messages.getString("ComboTicketItemSelectionDialog.26") + group.getMaxQuantity(); //$NON-NLS-1$
			groupBorder.setTitle(groupBorderTitle);
			showGroupMenuItems(group);
			selectedGroup = group;
		}

	}

	/**
	 * Sets the image size to twice the menu font's line height, falling back to the button font,
	 * then rebuilds the item buttons for the group. Deleted items are skipped and invisible items
	 * are shown disabled. A null group leaves the panel empty, and the finally block relayouts in
	 * every case.
	 */
	private void showGroupMenuItems(ComboGroup group) {
		try {
			int imageSize = -1;
			Font font = DataProvider.get().getMenuFont();
			if (font == null) {
				font = UIManager.getFont("Button.font"); //$NON-NLS-1$
			}
			FontMetrics fontMetrics = getFontMetrics(font);
			imageSize = fontMetrics.getHeight() * 2;
			menuItemImageSize = imageSize;

			itemButtonsPanel.removeAll();

			if (group == null) {
				return;
			}

			List<MenuItem> groupMenuItems = menuItemsByGroup.get(group.getId());

			if (groupMenuItems != null) {
				for (MenuItem menuItem : groupMenuItems) {
					if (menuItem.isDeleted()) {
						continue;
					}
					MenuItemButton menuItemButton = new MenuItemButton(menuItem);
					menuItemButton.setPreferredSize(PosUIManager.getSize(150, 120));
					menuItemButton.setEnabled(menuItem.isVisible());
					itemButtonsPanel.add(menuItemButton);
				}
			}
		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getLocalizedMessage(), e);
		} finally {
			itemsContainer.revalidate();
			itemsContainer.repaint();
		}
	}

	/**
	 * Every call multiplies child quantities back by the combo quantity, undoing the division from
	 * the constructor; doOk and doCancel both pass through here.
	 */
	@Override
	public void setCanceled(boolean canceled) {
		restoreComboItemsQuantity();
		super.setCanceled(canceled);
	}

	/**
	 * Checks minimums, then drops all previous group children from the combo while summing the
	 * fixed children's unit costs, without multiplying by quantity. Each table row not still in
	 * the list is then attached as a child and adds unitCost times quantity. Example: a fixed
	 * child costing 1.5 and a group row costing 2 with quantity 3 give a unit cost of 7.5.
	 */
	@Override
	public void doOk() {

		if (!validateMinQuantities()) {
			return;
		}

		List<TicketItem> originalComboItems = comboTicketItem.getComboItems();
		double price = 0;

		if (originalComboItems != null) {
			Iterator<TicketItem> iterator = originalComboItems.iterator();
			while (iterator.hasNext()) {
				TicketItem item = iterator.next();
				if (item.getGroupId() != null) {
					iterator.remove();
				}
				else {
					price += item.getUnitCost();
				}
			}
		}

		ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();
		List<ITicketItem> allRows = model.getRows();

		// With no rows at all the dialog stays open with a message.
		if (allRows == null || allRows.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ComboTicketItemSelectionDialog.1")); //$NON-NLS-1$
			return;
		}

		for (ITicketItem row : allRows) {
			if (row instanceof TicketItemModifier) {
				continue;
			}

			TicketItem rowData = (TicketItem) row;
			// Fixed children are still in the list and are skipped; group rows were removed above
			// and are re-added here, so they are not duplicated.
			if (originalComboItems != null && originalComboItems.contains(rowData)) {
				continue;
			}

			rowData.setComboChild(Boolean.TRUE);
			rowData.setParentTicketItem(comboTicketItem);

			// Children are detached from the ticket so they live only under the combo parent.
			rowData.setTicket(null);
			price += rowData.getUnitCost() * rowData.getQuantity();
			comboTicketItem.addTocomboItems(rowData);
		}
		comboTicketItem.setUnitCost(price);
		// New children are added before this call, so their quantities are multiplied along with
		// the rest.
		setCanceled(false);
		dispose();
	}

	/**
	 * Reverses normalizeComboItemsQuantity. Example: a combo quantity of 2 turns a child shown as
	 * 2 back into 4. Nothing changes when the combo quantity is 1 or less.
	 */
	public void restoreComboItemsQuantity() {
		if (comboTicketItem.getQuantity() > 1) {
			if (comboTicketItem.getComboItems() != null && comboTicketItem.getComboItems().size() > 0) {
				for (TicketItem ticketItem : comboTicketItem.getComboItems()) {
					ticketItem.setQuantity(ticketItem.getQuantity() * comboTicketItem.getQuantity());
				}
			}
		}
	}

	/**
	 * Divides each child quantity by the combo quantity so the dialog edits one combo's worth.
	 * Example: combo quantity 2 and child quantity 4 shows 2.
	 */
	private void normalizeComboItemsQuantity() {
		if (comboTicketItem.getQuantity() > 1) {
			if (comboTicketItem.getComboItems() != null && comboTicketItem.getComboItems().size() > 0) {
				for (TicketItem ticketItem : comboTicketItem.getComboItems()) {
					ticketItem.setQuantity(ticketItem.getQuantity() / comboTicketItem.getQuantity());
				}
			}
		}
	}

	/**
	 * Modifier lists are copied because restoreComboItemsState clears the live list before
	 * re-adding from the snapshot.
	 */
	private void saveComboItemsState() {
		List<TicketItem> comboItems = comboTicketItem.getComboItems();
		if (comboItems == null) {
			return;
		}
		for (TicketItem item : comboItems) {
			originalQuantities.put(item, item.getQuantity());
			originalUnitPrices.put(item, item.getUnitPrice());
			originalSizeModifiers.put(item, item.getSizeModifier());
			List<TicketItemModifier> modifiers = item.getTicketItemModifiers();
			originalModifiers.put(item, modifiers == null ? null : new ArrayList<TicketItemModifier>(modifiers));
		}
	}

	/**
	 * Covers only the children present at open. The unit price and size modifier are restored only
	 * for pizza items, since only the pizza path in openModifierDialog changes them.
	 */
	private void restoreComboItemsState() {
		for (Map.Entry<TicketItem, Double> entry : originalQuantities.entrySet()) {
			TicketItem item = entry.getKey();
			item.setQuantity(entry.getValue());
			if (item.isPizzaType()) {
				item.setUnitPrice(originalUnitPrices.get(item));
				item.setSizeModifier(originalSizeModifiers.get(item));
			}
			List<TicketItemModifier> modifiers = item.getTicketItemModifiers();
			if (modifiers != null) {
				modifiers.clear();
			}
			List<TicketItemModifier> saved = originalModifiers.get(item);
			if (saved != null) {
				for (TicketItemModifier modifier : saved) {
					item.addToticketItemModifiers(modifier);
				}
			}
		}
	}

	/**
	 * Returns a new list of the table's ticket-item rows, leaving out modifier rows.
	 */
	public List<TicketItem> addedItems() {
		ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();
		return model.getTicketItems();
	}

	/**
	 * Stops at the first group whose summed quantity is below its minimum, shows a message and
	 * switches to that group. With no groups the check passes.
	 */
	private boolean validateMinQuantities() {
		List<ComboGroup> comboGroups = menuItem.getComboGroups();
		if (comboGroups == null)
			return true;

		ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();

		for (ComboGroup g : comboGroups) {
			int itemCountOfGroup = model.getItemCountOfGroup(g);

			if (itemCountOfGroup < g.getMinQuantity()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ComboTicketItemSelectionDialog.22") + g.getMinQuantity() //$NON-NLS-1$
						+ Messages.getString("ComboTicketItemSelectionDialog.23") + g.getName()); //$NON-NLS-1$
				selectGroup(g);
				return false;
			}
		}

		return true;

	}

	/**
	 * Selects the stored tab button if present, then makes the group current and rebuilds its item
	 * buttons; the border title is left as it is.
	 */
	private void selectGroup(ComboGroup g) {
		Object object = groupButtonsPanel.getClientProperty(g.getId());
		if (object instanceof ComboGroupButton) {
			ComboGroupButton comboGroupButton = (ComboGroupButton) object;
			comboGroupButton.setSelected(true);
			groupButtonsPanel.revalidate();
			groupButtonsPanel.repaint();
		}
		selectedGroup = g;
		showGroupMenuItems(g);
	}

	/**
	 * Restores the opening snapshot first; setCanceled then scales quantities back to the full
	 * combo quantity.
	 */
	@Override
	public void doCancel() {
		restoreComboItemsState();
		setCanceled(true);
		dispose();
	}

	public Collection<TicketItem> getSelectedMenuItems() {
		ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();
		return model.getTicketItems();
	}

	/**
	 * Menu-item tile sized 150 by 120 in scaled units, with an optional price label, a name label
	 * and an image, using the item's colours when they are set.
	 */
	private class MenuItemButton extends PosButton implements ActionListener {

		MenuItem menuItem;

		private int buttonHeight = PosUIManager.getSize(120);
		private int buttonWidth = PosUIManager.getSize(150);

		MenuItemButton(MenuItem menuItem) {
			this.menuItem = menuItem;
			setFocusable(false);

			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);

			setSize(buttonWidth, buttonHeight);

			setLayout(new BorderLayout());

			Font font = DataProvider.get().getMenuFont();

			// When the store enables prices on buttons, a variant shows its variant price instead
			// of the base price.
			if (DataProvider.get().getStore().isEnablePriceOnMenuBtn()) {
				Double menuPrice = menuItem.getPrice();
				if (menuItem.isVariant()) {
					menuPrice = menuItem.getVariantPrice();
				}

				JLabel buttonTooltip = new JLabel(POSUtil.formatPriceDisplayWithHtmlBody(menuPrice));
				buttonTooltip.setEnabled(menuItem.isVisible());
				buttonTooltip.setHorizontalAlignment(SwingConstants.CENTER);
				buttonTooltip.setBorder(new EmptyBorder(5, 0, 5, 0));
				add(buttonTooltip, BorderLayout.SOUTH);
			}

			ImageIcon menuItemImage = menuItem.getImage() == null ? null : new ImageIcon(menuItem.getImage());

			// Image-only items get just the image; all others get a centred name label with the
			// image applied as well.
			if (menuItem.isShowImageOnly() && menuItemImage != null) {
				MenuItemView.setItemImage(this, null, menuItem, menuItemImageSize);
			}
			else {

				JPanel panel = new JPanel();
				panel.setEnabled(menuItem.isVisible());
				panel.setOpaque(false);
				panel.setLayout(new MigLayout("ins 0, fill")); //$NON-NLS-1$

				String buttonText = "<html><body><center>" + menuItem.getDisplayName() + "</center></body></html>"; //$NON-NLS-1$ //$NON-NLS-2$
				JLabel itemLabel = new JLabel(buttonText);
				itemLabel.setEnabled(menuItem.isVisible());

				if (font != null) {
					itemLabel.setFont(font);
				}

				panel.add(itemLabel, "align center"); //$NON-NLS-1$

				add(panel, BorderLayout.CENTER);
				MenuItemView.setItemImage(this, null, menuItem, menuItemImageSize);
			}

			Color btnBackground = menuItem.getButtonColor();
			if (btnBackground != null) {
				setBackground(btnBackground);
			}

			Color textColor = menuItem.getTextColor();
			if (textColor != null) {
				setForeground(textColor);
			}

			addActionListener(this);
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension preferredSize = super.getPreferredSize();
			if (preferredSize.width < buttonWidth) {
				preferredSize.width = buttonWidth;
			}
			if (preferredSize.height < buttonHeight) {
				preferredSize.height = buttonHeight;
			}
			return preferredSize;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			if (!canAddMoreItems()) {
				POSMessageDialog.showMessage(Messages.getString("ComboTicketItemSelectionDialog.24") + selectedGroup.getMaxQuantity()); //$NON-NLS-1$
				return;
			}

			try (Session session = MenuItemDAO.getInstance().createNewSession()) {
				session.refresh(menuItem);

				if (!addComboItem(menuItem))
					return;

			} catch (Exception ex) {
				POSMessageDialog.showError(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Returns false when stock is short, the quantity prompt is cancelled or over the limit, or a
	 * modifier dialog is cancelled; in each of these cases no row is added. Otherwise it either
	 * merges into the last row or appends a new group row.
	 */
	public boolean addComboItem(MenuItem menuItem) {
		if (menuItem.isVariant() && menuItem.getParentMenuItem() != null) {
			MenuItemDAO.getInstance().initialize(menuItem.getParentMenuItem());
		}

		if (!OrderView.getInstance().getOrderController().hasAvailableStock(menuItem, 1))
			return false;

		ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();

		double quantity = 1;

		// The quantity prompt is switched on by the combo's own menu item, not the tapped one.
		// Example: max 3, already 2, asking for 2 gives 4, which is more than 3, so the item is
		// refused.
		if (this.menuItem.isEnableComboQuantitySelection()) {
			quantity = askComboQuantity(menuItem);

			if (Double.isNaN(quantity)) {
				return false;
			}

			int count = model.getItemCountOfGroup(selectedGroup);
			if (quantity + count > selectedGroup.getMaxQuantity()) {
				POSMessageDialog.showMessage(Messages.getString("ComboTicketItemSelectionDialog.24") + selectedGroup.getMaxQuantity());
				return false;
			}
		}

		TicketItem lastTicketItem = model.getLastTicketItem();

		boolean groupItem = isGroupItem(lastTicketItem);

		// Merging is limited to plain items. If the last row is a group item for the same menu
		// item, its quantity is increased instead of adding a row: tapping a burger twice gives
		// one row with quantity 2.
		boolean merge = groupItem && !menuItem.isPizzaType() && !menuItem.hasModifiers();

		if (lastTicketItem != null && merge) {
			if (lastTicketItem.getMenuItem().getId().equals(menuItem.getId())) {
				lastTicketItem.setQuantity(lastTicketItem.getQuantity() + quantity);
				model.fireTableDataChanged();
				return true;
			}
		}

		Ticket ticket = OrderView.getInstance().getCurrentTicket();
		TicketItem ticketItem = menuItem.convertToTicketItem(ticket, quantity, false, menuItem.getUnit(), false);
		ticketItem.setMenuItem(menuItem);
		// The ticket stays attached so the modifier dialogs can work with it; doOk detaches the
		// item again when it becomes a child.
		ticketItem.setTicket(ticket);
		ticketItem.setMenuItemId(menuItem.getId());
		ticketItem.setGroupId(selectedGroup.getId());
		ticketItem.setName(menuItem.getName());
		if (StringUtils.isNotEmpty(menuItem.getTranslatedName())) {
			ticketItem.addProperty("translatedName", menuItem.getTranslatedName()); //$NON-NLS-1$
		}
		ticketItem.setQuantity(quantity);
		ticketItem.setComboChild(true);
		OrderController.loadVariantData(menuItem);
		if (menuItem.isPizzaType()) {
			// Pizza always opens its own dialog, with multi-part pizza turned off; other items
			// open the modifier dialog only when they have an auto-show modifier group.
			PizzaModifierSelectionDialog dialog = new PizzaModifierSelectionDialog(ticket, ticketItem, menuItem, false);
			dialog.setAllowCreateMultiPizza(false);
			dialog.openFullScreen();
			if (dialog.isCanceled()) {
				return false;
			}
		}
		else if (menuItem.hasAutoShowModifierGroup()) {
			ModifierSelectionDialog dialog = new ModifierSelectionDialog(new ModifierSelectionModel(ticket, ticketItem, menuItem));
			dialog.open();
			if (dialog.isCanceled()) {
				return false;
			}
		}

		model.addItem(ticketItem);
		return true;
	}

	/**
	 * A group is full once its summed quantity reaches the maximum; for example, max 2 with 2
	 * chosen blocks further taps.
	 */
	private boolean canAddMoreItems() {
		ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();
		int totalItemOfGroup = model.getItemCountOfGroup(selectedGroup);
		if (totalItemOfGroup >= selectedGroup.getMaxQuantity()) {
			return false;
		}
		return true;
	}

	/**
	 * Asks for a positive whole number, starting at 1. Cancelling returns NaN, and the value is
	 * truncated to an int.
	 */
	private double askComboQuantity(MenuItem menuItem) {

		NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
		dialog.setTitle(Messages.getString("ComboTicketItemSelectionDialog.12")); //$NON-NLS-1$
		dialog.setFloatingPoint(false);
		dialog.setValue(1);
		dialog.setAllowNegativeInput(false);
		dialog.setAllowZeroInput(false);
		dialog.pack();
		dialog.open();

		if (dialog.isCanceled()) {
			return Double.NaN;//cancel calculation
		}

		double quantity = (int) dialog.getValue();

		return quantity;
	}

	/**
	 * Stops at 1; a row is removed with the delete button instead. The group check still runs and
	 * switches the display to the item's group.
	 */
	private void decreaseQuantity() {
		try {
			TicketItem ticketItem = getSelectedTicketItem();
			if (ticketItem == null) {
				return;
			}

			if (!isGroupItem(ticketItem)) {
				return;
			}

			double previousQuantity = ticketItem.getQuantity();
			if (previousQuantity == 1) {
				return;
			}

			ticketItem.setQuantity(previousQuantity - 1);
			if (!validateGroupQuantity(ticketItem, previousQuantity)) {
				return;
			}
			updateQuantity(ticketItem.getQuantity());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Replaces the quantity with a whole number from the dialog; zero or negative entries are
	 * ignored, and going over the group maximum reverts it.
	 */
	private void editQuantity() {
		try {
			TicketItem ticketItem = getSelectedTicketItem();
			if (ticketItem == null) {
				return;
			}

			if (!isGroupItem(ticketItem)) {
				return;
			}

			NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
			dialog.setTitle(Messages.getString("ComboTicketItemSelectionDialog.12")); //$NON-NLS-1$
			dialog.setFloatingPoint(false);
			dialog.pack();
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}

			double quantity = (int) dialog.getValue();
			if (quantity <= 0) {
				return;
			}

			double previousQuantity = ticketItem.getQuantity();
			ticketItem.setQuantity(quantity);
			if (!validateGroupQuantity(ticketItem, previousQuantity)) {
				return;
			}
			updateQuantity(ticketItem.getQuantity());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Adds one and lets validateGroupQuantity revert the change when the group would go over its
	 * maximum.
	 */
	private void increaseQuantity() {
		try {
			TicketItem ticketItem = getSelectedTicketItem();
			if (ticketItem == null) {
				return;
			}

			if (!isGroupItem(ticketItem)) {
				return;
			}

			double previousQuantity = ticketItem.getQuantity();
			ticketItem.setQuantity(previousQuantity + 1);
			if (!validateGroupQuantity(ticketItem, previousQuantity)) {
				return;
			}
			updateQuantity(ticketItem.getQuantity());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Attaches the current ticket only for the modifier dialog, and only for modifiable or pizza
	 * items. The row at the selected index is then replaced and the table refreshed.
	 */
	private void openModifiers() {
		try {
			TicketItem ticketItem = getSelectedTicketItem();
			if (ticketItem == null) {
				return;
			}

			ComboTicketItemTableModel model = (ComboTicketItemTableModel) itemTable.getModel();
			ticketItem.setTicket(OrderView.getInstance().getCurrentTicket());
			if (ticketItem instanceof ModifiableTicketItem || ticketItem.isPizzaType()) {
				openModifierDialog(ticketItem);
				// detach again so the combo child is not added to the ticket directly
				ticketItem.setTicket(null);
				model.getRows().set(itemTable.getSelectedRow(), ticketItem);
				model.fireTableDataChanged();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Single-column list of the chosen items; rows may be ticket items or modifiers, and each
	 * shows its display name.
	 */
	public class ComboTicketItemTableModel extends ListTableModel<ITicketItem> {

		public ComboTicketItemTableModel() {
			super(new String[] { Messages.getString("ComboTicketItemSelectionDialog.27") }); //$NON-NLS-1$
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ITicketItem ticketItem = rows.get(rowIndex);

			switch (columnIndex) {
				case 0:
					return ticketItem.getNameDisplay();

				default:
					return null;
			}
		}

		@Override
		public void addItem(ITicketItem ticketItem) {
			super.addItem(ticketItem);
		}

		@Override
		public void deleteItem(int selectedRow) {
			super.deleteItem(selectedRow);
		}

		public List<TicketItem> getTicketItems() {
			List<TicketItem> items = new ArrayList<TicketItem>();
			for (ITicketItem item : getRows()) {
				if (item instanceof TicketItemModifier) {
					continue;
				}
				items.add((TicketItem) item);
			}
			return items;
		}

		/**
		 * Returns null when the table is empty or the last row is a modifier, which turns off
		 * merging in addComboItem.
		 */
		public TicketItem getLastTicketItem() {
			List<ITicketItem> rows = getRows();

			if (rows == null || rows.size() == 0) {
				return null;
			}

			ITicketItem ticketItem = rows.get(rows.size() - 1);
			if (ticketItem instanceof TicketItem) {
				return (TicketItem) ticketItem;
			}
			return null;
		}

		/**
		 * Sums the quantities of ticket-item rows whose group id equals the given group's;
		 * modifier rows and rows without a group id are skipped. The compound add truncates to int
		 * at each step, so a quantity of 1.5 counts as 1.
		 */
		public int getItemCountOfGroup(ComboGroup comboGroup) {
			int itemCount = 0;

			List<ITicketItem> rows = getRows();

			if (rows == null || rows.size() == 0) {
				return itemCount;
			}

			for (ITicketItem row : rows) {
				if (row instanceof TicketItemModifier) {
					continue;
				}

				TicketItem ticketItem = (TicketItem) row;

				String groupId = comboGroup.getId();
				String itemGroupId = ticketItem.getGroupId();

				if (groupId == null || itemGroupId == null) {
					continue;
				}

				if (!groupId.equals(itemGroupId)) {
					continue;
				}
				itemCount += ticketItem.getQuantity();
			}

			return itemCount;
		}
	}

}
