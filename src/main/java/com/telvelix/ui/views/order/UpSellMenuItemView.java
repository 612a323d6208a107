/*
 * Shows a horizontal strip of toggle buttons for menu items often bought together with a chosen
 * item, and records which ones the user toggles on. createUpSellMenuItemButton finds tickets from
 * the last six months that contain the chosen item and groups their ticket items per ticket. It
 * mines frequent item sets from them with MenuItemFPTree, then loads the other items in those
 * sets, sorted by how often they occur with it. Toggling a button adds its item to, or removes it
 * from, a list shared by all buttons; combo items also build a combo ticket item through the order
 * controller. Callers read the results through getSelectedMenuitemList and getComboTicketItem.
 */
package com.telvelix.ui.views.order;

import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.HorizontalSimpleScrollPane;
import com.telvelix.swing.HorizontalTouchScrollPanel;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.ItemDetailDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.pelbeno.rest.service.mqtt.AsyncAction;
import com.telvelix.util.NumberUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class UpSellMenuItemView extends SelectionView {

	/**
	 * Items whose buttons are toggled on, appended in selection order; getSelectedMenuitemList
	 * hands out this same list object.
	 */
	private List<MenuItem> selectedMenuItems = new ArrayList<MenuItem>();
	/**
	 * Set only when a combo item is selected and its parts are added successfully; deselecting a
	 * button does not reset it.
	 */
	private TicketItem comboTicketItem;
	private Ticket ticket;
	/**
	 * Menu item ids per ticket id, rebuilt by each groupTicketItemsByTicket call and passed to
	 * frequentItemsets; being static, every instance shares it.
	 */
	private static HashMap<String, List<String>> menuItemIdsByTicketId;

	public UpSellMenuItemView(Ticket ticket) {
		super("", new MigLayout("fillx,ins 0,align center"), PosUIManager.getSize(50), PosUIManager.getSize(100), false);
		// Starts at four items per page; createUpSellMenuItemButton later sets the page size to
		// the full result count.
		dataModel = new PaginatedListModel<MenuItem>(4);
		this.ticket = ticket;
		// The default action button panel is dropped, and the paging buttons go on either side of
		// the strip instead.
		remove(actionButtonPanel);
		btnPrev.setText("<<");
		btnNext.setText(">>");

		add(btnPrev, BorderLayout.WEST);
		add(btnNext, BorderLayout.EAST);
	}

	@Override
	protected void renderItems() {
		super.renderItems();
	}

	@Override
	protected int getFitableButtonCount() {
		// Only widths matter, because the buttons sit in a single horizontal row.
		Dimension size = selectionButtonsPanel.getSize();
		Dimension buttonSize = getButtonSize();
		return getButtonCount(size.width, buttonSize.width);
	}

	@Override
	protected AbstractButton createItemButton(Object item) {
		MenuItem menuItem = (MenuItem) item;
		return new MenuItemButton(menuItem);
	}

	public class MenuItemButton extends POSToggleButton implements ActionListener, MouseMotionListener {
		MenuItem menuItem;

		MenuItemButton(MenuItem menuItem) {
			this.menuItem = menuItem;
			setPreferredSize(new Dimension(110, 90));
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

			String text = "<html>" + "<body>" + "<center>"
					+ menuItem.getDisplayName() //$NON-NLS-1$
					+ "</center>" + "</body>" //$NON-NLS-2$ //$NON-NLS-3$
					+ "</html>"; //$NON-NLS-1$

			JLabel label = new JLabel();
			label.setText(text);

			JPanel labelWrapper = new JPanel();
			labelWrapper.setEnabled(menuItem.isEnable());
			labelWrapper.setOpaque(false);
			labelWrapper.setLayout(new MigLayout("ins 0, fill"));
			labelWrapper.add(label, "align center");

			JPanel menuItemButtonPricePanel = new JPanel();
			menuItemButtonPricePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			menuItemButtonPricePanel.setBackground(Color.WHITE);

			JLabel priceLabel = new JLabel(NumberUtil.formatAmount(menuItem.getPrice()));
			priceLabel.setOpaque(true);
			priceLabel.setBackground(new Color(0, 128, 0));
			priceLabel.setForeground(Color.WHITE);
			priceLabel.setFont(new Font("Arial", Font.BOLD, 12));
			priceLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

			add(labelWrapper, BorderLayout.CENTER);
			add(menuItemButtonPricePanel, BorderLayout.SOUTH);

			// Selecting appends the item to selectedMenuItems and deselecting removes one
			// occurrence of it, so the list follows the toggle state.
			addItemListener(e -> {
				if (isSelected()) {
					labelWrapper.setBackground(Color.lightGray);
					menuItemButtonPricePanel.setBackground(Color.lightGray);
					selectedMenuItems.add(menuItem);
					if (menuItem.isComboItem()) {
						// A combo item is reloaded by id and converted to a ticket item of
						// quantity 1 in the button's unit, so that the order controller can attach
						// the combo's parts to it.
						MenuItem menuitem = MenuItemDAO.getInstance().loadInitialized(menuItem.getId());
						TicketItem ticketItem = menuitem.convertToTicketItem(ticket, 1.0, menuItem.getUnit());
						if (ticketItem.isComboItem()) {
							boolean success = OrderView.getInstance().getOrderController().addComboItemsToTicketItem(menuitem, ticketItem);
							if (success) {
								comboTicketItem = ticketItem;
							} else {
								// Adding the combo parts failed, so the item is taken back out of
								// the selection list and the highlight is reset.
								menuItemButtonPricePanel.setBackground(Color.WHITE);
								labelWrapper.setBackground(Color.WHITE);
								priceLabel.setForeground(Color.WHITE);
								selectedMenuItems.remove(menuItem);
								labelWrapper.setOpaque(true);
							}
						}
					}
				} else {
					menuItemButtonPricePanel.setBackground(Color.WHITE);
					priceLabel.setForeground(Color.WHITE);
					selectedMenuItems.remove(menuItem);
				}
				menuItemButtonPricePanel.repaint();
			});
			menuItemButtonPricePanel.add(priceLabel);
			addActionListener(this);
		}

		public MenuItem getMenuItem() {
			return menuItem;
		}

		public void setMenuItem(MenuItem menuItem) {
			this.menuItem = menuItem;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

		}

		@Override
		public void mouseDragged(MouseEvent e) {

		}

		@Override
		public void mouseMoved(MouseEvent e) {

		}

	}

	@Override
	protected JPanel createButtonPanel() {
		return new HorizontalTouchScrollPanel();
	}

	@Override
	protected JScrollPane createScrollContainer() {
		return new HorizontalSimpleScrollPane();
	}

	private class NoneSelectedButtonGroup extends ButtonGroup {

		@Override
		public void setSelected(ButtonModel model, boolean selected) {
			if (selected) {
				super.setSelected(model, selected);
			}
			else {
				clearSelection();
			}
		}
	}

	public List<MenuItem> getSelectedMenuitemList() {
		return selectedMenuItems;
	}

	public TicketItem getComboTicketItem() {
		return comboTicketItem;
	}

	public TicketItem setComboTicketItem(TicketItem comboTicketItem) {
		this.comboTicketItem = comboTicketItem;
		return this.comboTicketItem;
	}

	public void createUpSellMenuItemButton(MenuItem selectedMenuitem, ItemDetailDialog dialog, JPanel upSellPanel) {
		// The lookup runs through AsyncAction; the finally block restores the cursor whether the
		// lookup finishes, returns early or throws.
		AsyncAction.execute(() -> {

			upSellPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// Tickets of the last six months that contain the selected item
				Date endDate = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(endDate);
				cal.add(Calendar.MONTH, -6);
				// The window runs from the start of the day six months ago to the end of today.
				Date startDate = DateUtil.startOfDay(cal.getTime());
				endDate = DateUtil.endOfDay(endDate);
				List<Ticket> ticketList = TicketDAO.getInstance().findTicketsForUpSell(startDate, endDate, selectedMenuitem.getId());

				if (ticketList.isEmpty()) {
					// With no past tickets there is nothing to suggest, so the dialog is told to
					// hide its up-sell panel.
					dialog.setIsShowUpSellPanel(false);
					return;
				}
				Object object = null;

				if (!ticketList.isEmpty()) {

					ArrayList<List<TicketItem>> ticketItemsByTicket = groupTicketItemsByTicket(ticketList);

					MenuItemFPTree fptreeClass = new MenuItemFPTree(ticketItemsByTicket);
					// Keys are sets of menu item ids; each maps to an integer count.
					Map<Set<String>, Integer> frequentItems = fptreeClass.frequentItemsets(ticketItemsByTicket, menuItemIdsByTicketId);
					List<Map.Entry<Set<String>, Integer>> filteredItems = new ArrayList<>();
					// Only sets holding the chosen item S are kept, with S removed. For example,
					// {S,A}=5, {S,A,B}=2 and {A}=7 become {A}=5 and {A,B}=2, while {A} is skipped
					// and a set of S alone is dropped once it is empty.
					for (Map.Entry<Set<String>, Integer> entry : frequentItems.entrySet()) {
						if (entry.getKey().contains(selectedMenuitem.getId())) {
							Set<String> newSet = new HashSet<>(entry.getKey());
							newSet.remove(selectedMenuitem.getId());
							if (!newSet.isEmpty()) {
								filteredItems.add(new AbstractMap.SimpleEntry<>(newSet, entry.getValue()));
							}
						}
					}

					Set<String> uniqueItems = new HashSet<>();
					for (Map.Entry<Set<String>, Integer> entry : filteredItems) {
						uniqueItems.addAll(entry.getKey());
					}

					ArrayList<String> itemList = new ArrayList<>(uniqueItems);
					List<MenuItem> menuItemByIDs = MenuItemDAO.getInstance().getMenuItemByIDs(itemList);

					// Sums the counts of every kept set an id appears in; in the example, A=5+2=7
					// and B=2.
					Map<String, Integer> supportMap = new HashMap<>();
					for (Map.Entry<Set<String>, Integer> entry : filteredItems) {
						for (String itemId : entry.getKey()) {
							supportMap.put(itemId, supportMap.getOrDefault(itemId, 0) + entry.getValue());
						}
					}

					// Highest support first, then by name
					Collections.sort(menuItemByIDs, (item1, item2) -> {
						int support1 = supportMap.getOrDefault(item1.getId(), 0);
						int support2 = supportMap.getOrDefault(item2.getId(), 0);
						int result = Integer.compare(support2, support1);
						if (result == 0) {
							// Ties in count fall back to name order, so equal-count items keep a
							// stable order.
							return item1.getName().compareTo(item2.getName());
						}
						return result;
					});

					PaginatedListModel dataModel = getDataModel();
					dataModel.setNumRows(menuItemByIDs.size());
					// The page size equals the row count, so every suggestion fits on one page and
					// the strip scrolls instead of paging.
					dataModel.setPageSize(dataModel.getNumRows());
					dataModel.setData(menuItemByIDs);
					setDataModel(dataModel);
				}
			} catch (Exception e) {
				// Any failure during the lookup is shown to the user, and the data model is left
				// as it was.
				POSMessageDialog.showError(e.getMessage(), e);
				return;
			} finally {
				upSellPanel.setCursor(Cursor.getDefaultCursor());
			}
		});

	}

	/**
	 * Loads each ticket in full and groups its ticket items by ticket id, filling
	 * menuItemIdsByTicketId in parallel with the matching menu item ids.
	 */
	private static ArrayList<List<TicketItem>> groupTicketItemsByTicket(List<Ticket> ticketList) {
		Map<String, List<TicketItem>> ticketItemsByTicket = new HashMap<>();
		menuItemIdsByTicketId = new HashMap<>();

		for (Ticket ticket : ticketList) {
			String ticketId = ticket.getId();
			TicketDAO.getInstance().loadFullTicket(ticket);
			for (TicketItem ticketItem : ticket.getTicketItems()) {
				String menuItemId = ticketItem.getMenuItemId();
				// Entries are created when a ticket's first item is seen, so a ticket with no
				// items appears in neither map.
				if (!ticketItemsByTicket.containsKey(ticketId)) {
					ticketItemsByTicket.put(ticketId, new ArrayList<>());
					menuItemIdsByTicketId.put(ticketId, new ArrayList<>());
				}
				ticketItemsByTicket.get(ticketId).add(ticketItem);
				menuItemIdsByTicketId.get(ticketId).add(menuItemId);
			}
		}

		// The groups come out in HashMap iteration order, not in the order of ticketList.
		return new ArrayList<>(ticketItemsByTicket.values());
	}
}
