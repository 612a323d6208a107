/*
 * Assigns tables to the ticket selected in an OrderView. execute acts only when the listener is an
 * OrderView whose selected data is a Ticket, and the order type's tableSelection.freeTextInput
 * property decides between typing a table name, stored as a ticket property, and picking tables in
 * a full-screen selector. After tables are picked, the ticket items' seats are remapped to seats
 * of those tables, and the ticket is either transferred through ShopTableDAO or given the table
 * ids directly. An MQTT command is then published and the view refreshed. The ticket field is set
 * by execute and read by the helpers, so they depend on execute running first.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.SalesArea;
import com.telvelix.model.ShopSeat;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemSeat;
import com.telvelix.model.dao.ShopSeatDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.dialog.GlobalInputDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.tableselection.TableSelectorDialog;
import com.telvelix.ui.tableselection.TableSelectorFactory;
import com.telvelix.ui.ticket.TicketViewerTable;
import com.telvelix.ui.ticket.TicketViewerTableModel;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.hibernate.StaleStateException;

public class TableSelectionAction extends PosAction {

	/**
	 * Set on each execute and shared with the helpers; createExtraSeat also adds extra seats to
	 * it.
	 */
	private Ticket ticket;

	public TableSelectionAction() {
		this(null);
	}

	public TableSelectionAction(OrderView currentView) {
		super(currentView);
	}

	@Override
	public void execute() {
		try {
			// The no-argument constructor passes a null view, so that form of the action does
			// nothing here.
			if (listener == null || !(listener instanceof OrderView))
				return;

			Object selectedData = listener.getSelectedData();
			if (!(selectedData instanceof Ticket))
				return;

			ticket = (Ticket) selectedData;

			if (ticket.getOrderType().isPropertyValueTrue("tableSelection.freeTextInput")) { //$NON-NLS-1$
				setFreeTextTableToTicket();
			}
			else {
				setTablesToTicket();
			}
		} catch (PosException e) {
			// A PosException shows only its message; any other exception is shown with its
			// details.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	private void setFreeTextTableToTicket() {
		if (ticket == null) {
			return;
		}

		OrderView orderView = (OrderView) listener;

		GlobalInputDialog dialog = new GlobalInputDialog();
		// Entry is limited to 40 characters and starts from the name already stored on the ticket.
		dialog.setInputLength(40);
		dialog.setInput(ticket.getProperty("freeTextTableName")); //$NON-NLS-1$
		dialog.setTitle(VersionInfo.getAppName());
		dialog.setCaption(Messages.getString("PosGuiUtil.1")); //$NON-NLS-1$
		dialog.open();

		if (dialog.isCanceled()) {
			return;
		}

		String tableNumber = dialog.getInput();
		ticket.addProperty("freeTextTableName", tableNumber); //$NON-NLS-1$

		orderView.updateView();
	}

	private void setTablesToTicket() {
		if (ticket == null)
			return;

		OrderView orderView = (OrderView) listener;
		TableSelectorDialog dialog = null;
		try {
			dialog = TableSelectorFactory.createTableSelectorDialog(ticket.getOrderType());
			dialog.setTitle(Messages.getString("TableSelectionAction.0"));
			// The selector runs in ticket transfer mode with new ticket creation off; the finally
			// block turns creation back on for this dialog whatever the outcome.
			dialog.getTableSelector().setTicketTransferMode(true);
			dialog.setCreateNewTicket(false);
			dialog.getTableSelector().setHomeViewMode(Boolean.FALSE);
			dialog.updateView(Boolean.TRUE);
			// This flag is set before the dialog opens, so it stays set even if the user cancels.
			ticket.setShouldUpdateTableStatus(true);

			if (ticket != null)
				dialog.setTicket(ticket);

			dialog.openUndecoratedFullScreen();
			if (dialog.isCanceled())
				return;

			List<ShopTable> tables = dialog.getSelectedTables();
			if (tables.isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableSelectionAction.1"));
				return;
			}

			// newTicket can be true only when the ticket has no id; a saved ticket, e.g. one with
			// id 42, gives false, which leads to the confirmation prompt and a transfer through
			// ShopTableDAO.
			boolean newTicket = (ticket.getId() == null) ? TicketDAO.getInstance().isNewTicket(ticket.getId()) : false;

			if (!newTicket) {
				String message = Messages.getString("TableSelectionAction.2");
				int option = POSMessageDialog.showYesNoQuestionDialog(orderView, message, Messages.getString("CONFIRM"));
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}

			List<Integer> tableNumbers = new ArrayList<Integer>();

			// Each table with a sales area overwrites the ticket's area, so the last one wins:
			// tables in areas A then B leave B. Table ids, not display numbers, are collected.
			for (ShopTable shopTable : tables) {
				SalesArea salesArea = shopTable.getSalesArea();

				if (salesArea != null) {
					ticket.setSalesArea(salesArea);
					ticket.setSalesAreaId(salesArea.getId());
				}
				tableNumbers.add(shopTable.getId());
			}

			// Seats are remapped before the tickets move or the table ids are set, while the old
			// seats can still be matched.
			updateTicketItemsSeat(tables);

			if (!newTicket) {
				ShopTableDAO.getInstance().transferTickets(ticket, tableNumbers);
			}
			else {
				ticket.setTableNumbers(tableNumbers);
			}

			// Publishes the value 1 on the MQTT-COMMAND topic through OroMqttClient once the
			// tables have changed.
			OroMqttClient.getInstance().publishOnThread("MQTT-COMMAND", "1");
			orderView.updateView();
		} catch (StaleStateException x) {
			// Hibernate raises StaleStateException when an update finds its row changed or gone;
			// the user is offered a reload of the order view.
			POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), orderView);
		} catch (PosException x) {
			POSMessageDialog.showError(x.getMessage());
		} catch (Exception x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, x);
		} finally {
			if (dialog != null) {
				dialog.setCreateNewTicket(true);
			}
		}
	}

	/**
	 * Walks the rows of the ticket viewer model. Each ticket item whose seat belongs to a table
	 * outside the chosen set is moved to the seat with the same number on the chosen tables, or to
	 * a new extra seat when none matches. Replacements are cached by old seat id, so items that
	 * share a seat get the same new seat.
	 */
	private void updateTicketItemsSeat(List<ShopTable> tables) {
		OrderView orderView = (OrderView) listener;
		if (tables == null || tables.isEmpty()) {
			return;
		}
		List<Integer> tableNumbers = new ArrayList<>();
		Map<Integer, ShopTable> shopTableMap = new HashMap<>();
		for (ShopTable shopTable : tables) {
			Integer tableId = shopTable.getId();

			shopTableMap.put(tableId, shopTable);
			tableNumbers.add(tableId);
		}

		// Seats of all chosen tables come back in one list, so when several tables share a seat
		// number the first match in list order wins.
		List<ShopSeat> parentTableSeats = ShopSeatDAO.getInstance().getShopSeatsByTableIds(tableNumbers);

		Map<String, ShopSeat> equivalentSeatMap = new HashMap<String, ShopSeat>();
		TicketViewerTable ticketViewerTable = orderView.getTicketView().getTicketViewerTable();
		TicketViewerTableModel ticketViewerTableModel = ticketViewerTable.getModel();
		int rowCount = ticketViewerTableModel.getRowCount();
		// Extra seats are numbered from 1 on each call; two unmatched seats become extra seats 1
		// and 2.
		int extraSeatsCount = 1;
		for (int i = 0; i < rowCount; i++) {
			Object e = ticketViewerTableModel.get(i);

			TicketItem ticketItem = null;
			if (e instanceof TicketItem) {
				ticketItem = (TicketItem) e;
			}
			if (ticketItem == null) {
				continue;
			}
			TicketItemSeat seat = ticketItem.getSeat();

			if (seat == null) {
				continue;
			}
			ShopSeat shopSeat = seat.getShopSeat();

			if (shopSeat == null) {
				continue;
			}
			ShopSeat equivalentSeat = equivalentSeatMap.get(shopSeat.getId());
			if (equivalentSeat == null) {

				ShopTable shopTable = shopSeat.getShopTable();
				if (shopTable == null) {
					continue;
				}
				Integer shopTableId = shopTable.getId();

				// Seats already on a chosen table are left as they are and skip the update below.
				if (shopTableMap.get(shopTableId) != null) {
					continue;
				}
				Integer seatNumber = seat.getSeatNumber();
				equivalentSeat = getEquivalentSeat(parentTableSeats, seatNumber);

				if (equivalentSeat == null) {
					equivalentSeat = createExtraSeat(extraSeatsCount);
					extraSeatsCount++;
				}

				if (equivalentSeat != null) {
					equivalentSeatMap.put(shopSeat.getId(), equivalentSeat);
				}
			}

			if (equivalentSeat == null) {
				if (ticketItem.isTreatAsSeat()) {
					ticketItem.setName(Messages.getString("TableSelectionAction.3")); //$NON-NLS-1$
				}
				ticketItem.setSeat(null);
			}
			else {
				// The new seat keeps the member of the old one, and items treated as seats are
				// renamed to the new seat number with its table name.
				TicketItemSeat ticketItemSeat = equivalentSeat.convertTicketItemSeat();

				ticketItemSeat.setMember(seat.getMember());

				if (ticketItem.isTreatAsSeat()) {
					ticketItem.setName(equivalentSeat.getSeatNumberWithTableName(ticketItem.getTicket()));
				}

				ticketItem.setSeat(ticketItemSeat);
			}
		}

		// The table view is refreshed once, after every row has been updated.
		ticketViewerTable.updateView();

	}

	/**
	 * Creates a seat with a global id and the given number, appends it to the ticket's extra seats
	 * (starting a list if there is none) and passes that whole list to addExtraSeats.
	 */
	private ShopSeat createExtraSeat(int seatNumber) {
		//Create extra seats
		ShopSeat shopSeat = new ShopSeat();
		shopSeat.setId(GlobalIdGenerator.generateGlobalId());
		shopSeat.setSeatNumber(seatNumber);

		//Add extra seats to ticket
		List<ShopSeat> extraSeats = ticket.getExtraSeats();
		if (extraSeats == null) {
			extraSeats = new ArrayList<ShopSeat>();

		}
		extraSeats.add(shopSeat);
		ticket.addExtraSeats(extraSeats);
		return shopSeat;
	}

	private ShopSeat getEquivalentSeat(List<ShopSeat> seats, Integer seatNumber) {
		if (seats == null || seats.isEmpty()) {
			return null;
		}
		// Returns the first seat in list order whose number matches, or null when the list is
		// empty or nothing matches.
		for (ShopSeat seat : seats) {
			if (seat.getSeatNumber() == seatNumber) {
				return seat;
			}
		}
		return null;
	}
}
