/*
 * Shows one shop floor as a Swing panel: a background image or colour, with one button per table
 * placed on a layered pane inside a scroll pane. Clicks on a table are routed through a chain of
 * mode checks. The modes are read from the table layout view and the table selection view.
 * Depending on the mode, a click selects tables for a new ticket, opens a booking dialog, or runs
 * a ticket action such as settle, split, reorder, send to kitchen or release. Selected table ids
 * are kept in a shared set that most actions clear through clearSelection. When the rearrange flag
 * is set, clicks are ignored and mouse drags move tables or resize the background image, saving
 * each change at once.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.POSConstants;
import com.telvelix.actions.ReorderTicketAction;
import com.telvelix.actions.SettleTicketAction;
import com.telvelix.actions.SplitTicketAction;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.main.Application;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.Store;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.ShopTableStatusDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ImageComponent;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ShopTableButton;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.OrderInfoDialog;
import com.telvelix.ui.views.OrderInfoView;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.ui.views.payment.SplitedTicketSelectionDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.TicketAlreadyExistsException;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.StaleStateException;

/**
 * The panel registers itself as mouse and motion listener on every table button and on the
 * background image, so all drag and cursor handling for the floor happens in the methods at the
 * bottom of this class.
 */
public class FloorView extends JPanel implements RefreshableView, MouseListener, MouseMotionListener {
	
	private JLayeredPane floorPanel;
	/**
	 * Buttons are keyed by table id and kept across renders, so a re-render reuses each button and
	 * its listeners instead of adding new ones.
	 */
	private Map<Integer, ShopTableButton> tableButtons;
	/**
	 * Ids of the tables picked for a new ticket or group, shown with a green background;
	 * getSelectedTables turns these ids back into tables through the button map.
	 */
	public Set<Integer> addedTableListModel;
	/**
	 * Ids handed to ShopTableDAO.updateTableStatus when tables are freed; the list grows until
	 * clearSelection empties it.
	 */
	public List<Integer> removeTableListModel = new ArrayList<Integer>();

	private MapTableSelectionView tableSelectionView;
	private TableLayoutView tableLayoutView;
	private ShopFloor floor;
	
	private PosScrollPane scrollPane;
	
	/**
	 * Press position relative to the pressed component, used by mouseDragged as the anchor for
	 * table moves.
	 */
	private int dragStartX;
	private int dragStartY;
	/**
	 * Last mouse position, updated on move, press and drag, from which image resizing takes its
	 * per-event delta.
	 */
	private Point lastMousePoint;
	/**
	 * When true, table clicks run no action and drags move tables or resize the image; both
	 * handlers read the flag at event time.
	 */
	private boolean rearrange;

	/**
	 * Only builds empty collections and the scroll layout; nothing is drawn until renderFloor or
	 * refresh is called.
	 */
	public FloorView(MapTableSelectionView tableSelectionView, TableLayoutView tableLayoutView, ShopFloor floor) {
		this.addedTableListModel = new HashSet<>();
		this.tableButtons = new HashMap<Integer, ShopTableButton>();
		this.floorPanel = new JLayeredPane();

		this.tableSelectionView = tableSelectionView;
		this.tableLayoutView = tableLayoutView;
		this.floor = floor;

		setLayout(new BorderLayout(10, 10));
		initLayout();
	}

	private void initLayout() {
		
		floorPanel.setOpaque(true);
		floorPanel.setBackground(Color.white);
		floorPanel.setAutoscrolls(true);

		scrollPane = new PosScrollPane(floorPanel);
		scrollPane.setBorder(null);
		
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(50, 0));
		scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 50));
		
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Empties the pane, then reloads the floor in a new session and draws background and tables
	 * inside that session; the finally block closes the session even if drawing throws, and a null
	 * floor leaves the pane empty.
	 */
	public void renderFloor() {
		floorPanel.removeAll();
		if(floor == null) {
			return;
		}
		
		Session session = null;
		
		try {
			session = ShopFloorDAO.getInstance().createNewSession();
			// The field is replaced by the freshly loaded entity, so every later method works on
			// this copy rather than the one passed to the constructor.
			floor = ShopFloorDAO.getInstance().get(floor.getId(), session);
			
			renderBackground();
			renderTables(session);
			
			revalidate();
			repaint();
		} finally {
			ShopFloorDAO.getInstance().closeSession(session);
		}
	}
	
	/**
	 * Sizes the pane from the floor size so the scroll pane knows how far to scroll, adds the
	 * image as a component covering that whole area, and falls back to white when the floor has no
	 * colour.
	 */
	private void renderBackground() {
		if (floor == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FloorView.8")); //$NON-NLS-1$
			return;
		}

		ImageIcon image = floor.getImage();
		ImageComponent imageComponent = null;
		
		Dimension size = floor.getFloorSize();
		floorPanel.setPreferredSize(size);

		floorPanel.setOpaque(true);
		
		if (image != null) {
			imageComponent = new ImageComponent();
			imageComponent.setImage(image.getImage());
			imageComponent.setBounds(0, 0, (int) size.getWidth(), (int) size.getHeight());
			// The image gets the same listeners as the buttons so that in rearrange mode its right
			// or bottom edge can be dragged to resize the floor.
			imageComponent.addMouseListener(this);
			imageComponent.addMouseMotionListener(this);
			floorPanel.add(imageComponent);
			
			if (hasBackgroundColor()) {
				floorPanel.setBackground(floor.getBackgroundColor());
			} else {
				floorPanel.setBackground(Color.WHITE);
			}
		}
		else {
			if (hasBackgroundColor()) {
				floorPanel.setBackground(floor.getBackgroundColor());
			} else {
				floorPanel.setBackground(Color.WHITE);
			}
		}
	}

	private boolean hasBackgroundColor() {
		return floor.getBackgroundColor() != null;
	}
	
	/**
	 * Removes every component except images, then adds a button for each table, refreshes its
	 * status and colours from the store, and highlights tables already in the selection when not
	 * in transfer mode; it ends by clearing the selection and pushing images behind the buttons.
	 */
	public void renderTables(Session session) {
		
		Component[] components = floorPanel.getComponents();
		
		for (Component component : components) {
			if(component instanceof ImageComponent) {
				continue;
			}
			floorPanel.remove(component);
		}
		
		Set<ShopTable> shopTables = floor.getTables();
		
		if(shopTables == null || shopTables.isEmpty()) {
			return;
		}
		
		Store store = DataProvider.get().getStore();
		
		for (ShopTable shopTable : shopTables) {
			// A table with no ticket id is shown as Available, whatever status it held before.
			if (StringUtils.isEmpty(shopTable.getTicketId())) {
				shopTable.setTableStatus(TableStatus.Available);
			}
			
			ShopTableButton tableButton = tableButtons.get(shopTable.getId());
			
			// The status is fetched per table, one DAO call each, and attached to the table before
			// the button reads it in update.
			ShopTableStatus shopTableStatus = ShopTableStatusDAO.getInstance().get(shopTable.getId());
			shopTable.setShopTableStatus(shopTableStatus);
			
			if (tableButton == null) {
				tableButton = new ShopTableButton(shopTable);
				// The listener is attached only when the button is created, and it checks the
				// rearrange flag on each click, so switching modes needs no new listener.
				tableButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if(!rearrange) {
							onTableButtonClicked(e);
						}
					}
				});
				tableButton.addMouseListener(this);
				tableButton.addMouseMotionListener(this);
				tableButtons.put(shopTable.getId(), tableButton);
			} else {
				// A reused button is handed the table object loaded in this render, so it no
				// longer points at the stale entity.
				tableButton.setShopTable(shopTable);
			}
			
			floorPanel.add(tableButton);
			tableButton.update(store);
			
			if(!tableLayoutView.isTicketTransferMode()) {
				if (addedTableListModel.contains(shopTable.getId())) {
					tableButton.setBackground(Color.GREEN);
				}
			}
		}
		
		clearSelection();
		sendImagesToBack();
	}
	
	/**
	 * Repaints the existing buttons from the tables they already hold, with no database reload;
	 * tables that have no button yet are skipped.
	 */
	public void updateTables() {
		clearSelection();
		
		Set<ShopTable> shopTables = floor.getTables();
		
		if (shopTables == null || shopTables.isEmpty()) {
			return;
		}
		
		for (ShopTable shopTable : shopTables) {
			ShopTableButton tableButton = tableButtons.get(shopTable.getId());
			
			if (tableButton == null)
				continue;
			
			tableButton.update();
			tableButton.repaint();
			floorPanel.repaint();
			
			sendImagesToBack();
		}
	}
	
	/**
	 * Reapplies the green highlight to every selected id that has a button; buttons no longer
	 * selected keep whatever colour they already have.
	 */
	public void fireAddedTableListChanged() {
		
		if(addedTableListModel == null || addedTableListModel.isEmpty()) return;
		
		for (Integer id : addedTableListModel) {
			ShopTableButton tableButton = tableButtons.get(id);
			
			if(tableButton == null) continue;
			
			tableButton.setBackground(Color.GREEN);
			tableButton.setForeground(Color.BLACK);
			
		}
	}

	/**
	 * In a JLayeredPane, moveToBack puts the image below the other components of its layer, so
	 * buttons paint over it and receive the clicks.
	 */
	private void sendImagesToBack() {
		Component[] components = getFloorPanel().getComponents();
		
		for (Component component : components) {
			if(component instanceof ImageComponent) {
				floorPanel.moveToBack(component);
			}
		}
	}

	/**
	 * Checks run in a fixed order. Booked tables are rejected in transfer mode, and stale status
	 * versions are rejected. The table is then reloaded, and booked tables open their booking
	 * unless releasing. After that, group mode, multi-ticket tables and then the first active
	 * action mode are handled, falling back to seat, complete or plain selection.
	 */
	private void onTableButtonClicked(ActionEvent evt) {
		ShopTableButton button = (ShopTableButton) evt.getSource();
		
		if(tableSelectionView.isTicketTransferMode() && button.getShopTable().getTableStatus().equals(TableStatus.Booked)){
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FloorView.12")); //$NON-NLS-1$
			return;
		}
		
		ShopTable shopTable_old = button.getShopTable();

		ShopTableStatus tableStatus_old = shopTable_old.getShopTableStatus();

		// The status version held by the button is compared with the stored one; if another
		// terminal changed it, the click stops with a message and needs a re-render to proceed.
		if (!TerminalDAO.getInstance().isVersionEqual(ShopTableStatus.class, tableStatus_old.getId(), tableStatus_old.getVersion())) {
			POSMessageDialog.showMessage(Messages.getString("FloorView.14")); //$NON-NLS-1$
			return;
		}

		// The button id is passed to getByNumber, so this lookup depends on the button id matching
		// the table number.
		int tableNumber = button.getId();
		
		ShopTable shopTable = ShopTableDAO.getInstance().getByNumber(tableNumber);
		if (shopTable == null) {
			POSMessageDialog.showMessage(Messages.getString("FloorView.14")); //$NON-NLS-1$
			return;
		}
		
		ShopTableStatus tableStatus = shopTable.getShopTableStatus();
				
		// A missing status is treated as Available so the equals calls below never run on null.
		if(shopTable.getTableStatus() == null) {
			shopTable.setTableStatus(TableStatus.Available);
		}
		
		// Outside release mode, a booked table opens the status dialog for its booking instead of
		// any ticket action; a missing booking id or booking record only shows a message.
		if(!tableLayoutView.shouldRelease() && shopTable.getTableStatus().equals(TableStatus.Booked)) {
			
			if(shopTable.getCurrentBookingId() == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("FloorView.17")); //$NON-NLS-1$
				return;
			}
			
			BookingInfo bookingInfo = BookingInfoDAO.getInstance().findById(shopTable.getCurrentBookingId());
			if(bookingInfo == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("FloorView.21")); //$NON-NLS-1$
				return;
			}
			else {
				StatusManagementDialog statusDialog = new StatusManagementDialog(bookingInfo, this.tableSelectionView);
				statusDialog.open();
				return;
			}
		}
		
		// The button is rebound to the reloaded table and its user and ticket reloaded before any
		// branch below reads button.getTicket or hasUserAccess.
		button.setShopTable(shopTable);
		button.initializeUser();
		button.initializeTicket();
		
		// The rearrange flag is copied from the table object the button held before, and a table
		// marked for rearranging ends the click here.
		shopTable.setReArrange(shopTable_old.isReArrange());

		if(shopTable.isReArrange())
			return;
		
		// Group mode. In transfer mode a second click on a selected table removes it, drops the
		// button's ticket and restores the store colour for its status, while a first click
		// selects it. Outside transfer mode, serving tables cannot be added, and clicks only add.
		if(tableLayoutView.shouldGroup()) {
			
			if(tableLayoutView.isTicketTransferMode()) {
				if(addedTableListModel.contains(button.getId())){
					addedTableListModel.remove(button.getId());
					Store store = DataProvider.get().getStore();
					button.setTicket(null);
					if(shopTable.getTableStatus().equals(TableStatus.Booked)) {	
						button.setBackground(store.getTableBookBGColor());
						button.setForeground(store.getTableBookForeColor());
					}
					else if(shopTable.getTableStatus().equals(TableStatus.Seat)) {	
						button.setBackground(store.getTableSeatBGColor());
						button.setForeground(store.getTableSeatForeColor());
					}
					else if(shopTable.getTableStatus().equals(TableStatus.Serving)) {	
						button.setBackground(store.getTableServingBGColor());
						button.setForeground(store.getTableServingForeColor());
					}
					else {		
						button.setBackground(store.getTableFreeBGColor());
						button.setForeground(store.getTableFreeForeColor());
					}
					
					this.floorPanel.repaint();
					this.floorPanel.revalidate();
					
				}
				else {
					markTableAdded(button);
				}
				return;
			}
			
			if(button.getShopTable().getTableStatus().equals(TableStatus.Serving)) {
				return;
			}
			
			markTableAdded(button);
			return;
		}
		
		// A table carrying several tickets lets the user pick one in the split selection dialog,
		// except in transfer mode, where the click does nothing.
		if(tableStatus.hasMultipleTickets() && !tableLayoutView.shouldRelease()) {
			
			if(tableLayoutView.isTicketTransferMode()) {
				return;
			}
			showSplitTicketSelection(tableStatus);
			return;
		}
		// Only the first true mode among hold-fire, guest check, split, settle, release and
		// reorder runs; each helper acts only on a Serving table and otherwise shows a message.
		if(tableLayoutView.shouldHoldFire()) {
			sendToKitchenForTable(button, shopTable);
			return;
		}
		if(tableLayoutView.shouldGuestCheck()) {
			showOrderInfoForTable(button, shopTable);
			return;
		}
		if(tableLayoutView.shouldSplitCheck()) {
			splitTicketForTable(button, shopTable);
			return;
		}
		if(tableLayoutView.shouldSettle()) {
			viewTicketForTable(button, shopTable);
			return;
		}
		if(tableLayoutView.shouldRelease()) {
			releaseTable(button, shopTable);
			return;
		}
		if(tableLayoutView.shouldReorder()) {
			reorderTicketForTable(button, shopTable);
			return;
		}
		// In normal mode a serving table whose user has access opens its ticket in the order view
		// when the selection view is creating a new ticket.
		if(!tableLayoutView.isComplete() && shopTable.getTableStatus().equals(TableStatus.Serving)) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			if(tableSelectionView.isCreateNewTicket()) {
				openTicketInOrderView(button.getTicket());
				closeParentDialog(false);
			}
		}
		if(!tableLayoutView.isComplete() && shopTable.getTableStatus().equals(TableStatus.Serving) && !tableLayoutView.shouldGroup()) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			if(tableSelectionView.isCreateNewTicket()) {
				openTicketInOrderView(button.getTicket());
				closeParentDialog(false);
			}
			return;
		}
		// Seat mode adds the table to the selection; repeated clicks and serving tables are
		// ignored.
		if(tableLayoutView.isSeat() && !tableLayoutView.shouldGroup()) {
			if(addedTableListModel.contains(button.getId())){
				return;
			}
			if(button.getShopTable().getTableStatus().equals(TableStatus.Serving)) {
				return;
			}
			button.setBackground(Color.green);
			button.setForeground(Color.black);
			addedTableListModel.add(button.getId());
			return;
		}
		if(tableLayoutView.isComplete() && !tableLayoutView.shouldGroup()) {		
			viewTicketForTable(button, shopTable);
			return;
		}
		// The default path replaces the selection with just this table, for example {3, 5} becomes
		// {7} on a click of table 7, then creates a ticket if asked and closes the dialog.
		if(!tableLayoutView.shouldGroup()) {
			
			addedTableListModel.clear();
			if(!addedTableListModel.contains(button.getId())){
				addedTableListModel.add(button.getId());
			}
			
			if (tableSelectionView.isCreateNewTicket()){
				doCreateNewTicket();
			}
			closeParentDialog(false);
		}
		return;
	}

	/**
	 * Highlights the button and records its id; a second call for the same id leaves the set
	 * unchanged.
	 */
	private void markTableAdded(ShopTableButton button) {
		button.setBackground(Color.GREEN);
		button.setForeground(Color.BLACK);
		if(!addedTableListModel.contains(button.getId())){
			addedTableListModel.add(button.getId());
		}
	}

	/**
	 * The dialog action follows the first active mode, defaulting to EDIT, for which a null entry
	 * is placed before the loaded tickets. With no selection, the clicked table is found through
	 * the status id in the button map. Unless cancelled, each selected table's status is refreshed
	 * from the database and its button redrawn.
	 */
	private void showSplitTicketSelection(ShopTableStatus tableStatus) {
		
		List<Ticket> tickets = new ArrayList<Ticket>();
		String selectedAction = ""; //$NON-NLS-1$

		if(tableLayoutView.shouldHoldFire()) {
			selectedAction = POSConstants.SEND_TO_KITCHEN;
		}
		else if(tableLayoutView.shouldGuestCheck()) {
			selectedAction = POSConstants.ORDER_INFO;
		}
		else if(tableLayoutView.shouldSettle()) {
			selectedAction = POSConstants.SETTLE;
		}
		else if(tableLayoutView.shouldSplitCheck()) {
			selectedAction = POSConstants.SPLIT_TICKET;
		}
		else if(tableLayoutView.shouldReorder()) {
			selectedAction = POSConstants.REORDER_TICKET_BUTTON_TEXT;
		}
		else {
			selectedAction = POSConstants.EDIT;
			tickets.add(null);
		}
		List<String> listOfTickets = tableStatus.getListOfTicketNumbers();
		
		for (String ticketId : listOfTickets) {
			tickets.add(TicketDAO.getInstance().loadFullTicket(ticketId));
		}
		
		SplitedTicketSelectionDialog dialog = new SplitedTicketSelectionDialog(tickets);

		List<ShopTable> selectedTables = getSelectedTables();
		
		if(selectedTables.isEmpty()) {
			selectedTables.add(tableButtons.get(tableStatus.getId()).getShopTable());
		}
		
		dialog.setSelectedTables(selectedTables);
		dialog.setOrderType(tableSelectionView.getOrderType());
		dialog.setSelectedAction(selectedAction);
		dialog.setSize(PosUIManager.getSize(800, 600));
		dialog.open();
		
		// The selection is cleared only after selectedTables was built, so the refresh loop below
		// still has the tables.
		clearSelection();
		
		if(!dialog.isCanceled()) {
			for (ShopTable table : selectedTables) {
				ShopTableButton button = tableButtons.get(table.getId());
				
				ShopTableStatus tableStatus2 = button.getShopTable().getShopTableStatus();
				ShopTableStatusDAO.getInstance().refresh(tableStatus2);
				
				button.update();
			}
		}
		
		// For EDIT the parent dialog is closed whether or not the selection dialog was cancelled.
		if(selectedAction.equals(POSConstants.EDIT))
		closeParentDialog(false);
	}
	
	/**
	 * Adds the table numbers of the selection view's ticket to the release list, then passes the
	 * whole list to updateTableStatus with null, null and false, the same call freeTable makes.
	 */
	private void updateRemovedTableStatus() {
		Ticket ticket = tableSelectionView.getTicket();
		if (ticket != null) {
			List<Integer> tableNumbers = ticket.getTableNumbers();
			if (tableNumbers != null && !tableNumbers.isEmpty()) {
				removeTableListModel.addAll(tableNumbers);
			}
		}
		ShopTableDAO.getInstance().updateTableStatus(removeTableListModel, null, null, false);
	}
	
	/**
	 * Returns false on a null ticket. Otherwise it closes the dialog, fully loads the ticket in
	 * place, makes it the current ticket of the order view and switches the root view to it.
	 */
	private boolean openTicketInOrderView(Ticket ticket){
		
		if(ticket == null)
			return false;
		
		closeParentDialog(false);
		TicketDAO.getInstance().loadFullTicket(ticket);
		OrderView.getInstance().setCurrentTicket(ticket);
		RootView.getInstance().showView("ORDER_VIEW"); //$NON-NLS-1$
				
		return true;
	}
	
	/**
	 * Settles the ticket of a serving table whose user has access; other statuses only get a
	 * message, and a user without access returns silently without clearing the selection.
	 */
	private void viewTicketForTable(ShopTableButton button, ShopTable table) {
		
		if(table.getTableStatus().equals(TableStatus.Serving)) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			settleTicket(button.getTicket());
			closeParentDialog(false);
			clearSelection();
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("FloorView.23")); //$NON-NLS-1$
			clearSelection();
		}
	}
	
	/**
	 * A serving table is freed after a yes answer. A seated or booked table also needs a yes, and
	 * its current booking, if found, is marked closed before the table is freed. Any other status
	 * only shows a message.
	 */
	private void releaseTable(ShopTableButton button, ShopTable table) {
		
		if(table.getTableStatus().equals(TableStatus.Serving)) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("FloorView.28"), Messages.getString("FloorView.29")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				clearSelection();
				return;
			}
			freeTable(table);
		}
		else if(table.getTableStatus().equals(TableStatus.Seat) || table.getTableStatus().equals(TableStatus.Booked)){
			
			if(!button.hasUserAccess()) {
				return;
			}
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("FloorView.30"), Messages.getString("FloorView.29")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				clearSelection();
				return;
			}
			
			String resId = table.getCurrentBookingId();
			if(StringUtils.isNotEmpty(resId)) {
				BookingInfo bookingInfo = BookingInfoDAO.getInstance().findById(resId);
				if(bookingInfo != null) {
					bookingInfo.setStatus("close"); //$NON-NLS-1$
					bookingInfo.setClosed(true);
					BookingInfoDAO.getInstance().update(bookingInfo);
				}
			}
			freeTable(table);
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("FloorView.23")); //$NON-NLS-1$
			clearSelection();
		}
	}

	/**
	 * Marks the table Available and drops its RES_NO property. The id goes onto the release list,
	 * and the whole list is sent to updateTableStatus before the table is saved. The dialog is
	 * then closed, the selection cleared and the floor redrawn from the database.
	 */
	private void freeTable(ShopTable table) {
		
		table.setTableStatus(TableStatus.Available);
		table.removeProperty("RES_NO"); //$NON-NLS-1$
	
		removeTableListModel.add(table.getId());
		ShopTableDAO.getInstance().updateTableStatus(removeTableListModel, null, null, false);
		ShopTableDAO.getInstance().saveOrUpdate(table);
		
		closeParentDialog(false);
		clearSelection();
		renderFloor();
	}
	
	/**
	 * Same guard pattern as the other per-table helpers: act only on a serving table whose user
	 * has access, then close the dialog and clear the selection.
	 */
	private void reorderTicketForTable(ShopTableButton button, ShopTable table) {
		if(table.getTableStatus().equals(TableStatus.Serving)) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			reorderTicket(button.getTicket());
			closeParentDialog(false);
			clearSelection();	
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("FloorView.23")); //$NON-NLS-1$
			clearSelection();
		}
	}
	
	private void splitTicketForTable(ShopTableButton button, ShopTable table) {
		if(table.getTableStatus().equals(TableStatus.Serving)) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			splitTicket(button.getTicket());
			closeParentDialog(false);
			clearSelection();
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("FloorView.23")); //$NON-NLS-1$
			clearSelection();
		}
	}

	private void showOrderInfoForTable(ShopTableButton button, ShopTable table) {
		if(table.getTableStatus().equals(TableStatus.Serving)) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			showOrderInfo(button.getTicket());
			closeParentDialog(false);
			clearSelection();
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("FloorView.23")); //$NON-NLS-1$
			clearSelection();
		}
	}
	
	private void sendToKitchenForTable(ShopTableButton button, ShopTable table) {
		if(table.getTableStatus().equals(TableStatus.Serving)) {
			
			if(!button.hasUserAccess()) {
				return;
			}
			sendToKitchen(button.getTicket());
			closeParentDialog(false);
			clearSelection();
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("FloorView.23")); //$NON-NLS-1$
			clearSelection();
		}
	}
	
	/**
	 * Resets both the layout view's selection and the two id collections, so nothing selected for
	 * one click carries over into the next.
	 */
	public void clearSelection() {
		tableLayoutView.clearSelection();
		addedTableListModel.clear();
		removeTableListModel.clear();
	}
	
	/**
	 * Runs the settle action with the dialog already closed, then re-renders the floor so the
	 * table colours show the outcome; returns false only for a null ticket.
	 */
	private boolean settleTicket(Ticket ticket) {
		if (ticket == null) {
			return false;
		}
		
		closeParentDialog(false);
		
		SettleTicketAction settleAction = new SettleTicketAction(ticket);
		settleAction.execute();
		
		renderFloor();
		
		return true;
	}
	
	private boolean reorderTicket(Ticket ticket) {
		if (ticket == null) {
			return false;
		}
		
		closeParentDialog(false);
		
		ReorderTicketAction action = new ReorderTicketAction(ticket);
		action.execute();
		
		renderFloor();
		
		return true;
	}
	
	/**
	 * Unlike settle and reorder, the split action is not followed by renderFloor, so the floor
	 * keeps its old colours until the next render.
	 */
	private boolean splitTicket(Ticket ticket) {
		if (ticket == null) {
			return false;
		}
		
		closeParentDialog(false);

		SplitTicketAction action = new SplitTicketAction(ticket);
		action.execute();
		
		return true;
	}
	
	/**
	 * Reloads the ticket by id and shows it in a 400 by 600 order info dialog; any exception is
	 * only printed, and the method still returns true.
	 */
	private boolean showOrderInfo(Ticket ticket) {
		if (ticket == null) {
			return false;
		}
		closeParentDialog(false);
		
		Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		
		List<Ticket> tickets = new ArrayList<Ticket>();
		tickets.add(fullTicket);
		
		try {
			OrderInfoView infoView = new OrderInfoView(tickets);
			OrderInfoDialog dialog = new OrderInfoDialog(infoView);
			dialog.setSize(PosUIManager.getSize(400), PosUIManager.getSize(600));
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setLocationRelativeTo(Application.getPosWindow());
			dialog.setVisible(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The full ticket becomes the order view's current ticket before sendTicketToKitchen runs.
	 * needsKitchenPrint is read after the send to choose which of the two messages to show.
	 */
	private boolean sendToKitchen(Ticket ticket) {
		if (ticket == null) {
			return false;
		}
		
		closeParentDialog(false);
		
		Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		
		OrderView.getInstance().setCurrentTicket(fullTicket);
		OrderView.getInstance().getTicketView().sendTicketToKitchen();
		
		if (!fullTicket.needsKitchenPrint()) {
			POSMessageDialog.showMessage(Messages.getString("FloorView.38")); //$NON-NLS-1$
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("FloorView.37")); //$NON-NLS-1$
		}
		
		return true;
	}

	/**
	 * Closes only when the window holding this panel is a POSDialog, recording the cancelled flag
	 * first; inside any other window this does nothing.
	 */
	private void closeParentDialog(boolean canceled) {
		Window parent = SwingUtilities.getWindowAncestor(this);
		if(parent instanceof POSDialog) {
			((POSDialog)parent).setCanceled(canceled);
			parent.dispose();
		}
	}

	/**
	 * Needs at least one selected table, otherwise shows an error and returns false; on success
	 * the ticket is created if requested and the dialog is closed.
	 */
	public boolean doGroupAction() {
		
		if(addedTableListModel == null || addedTableListModel.isEmpty()) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FloorView.39")); //$NON-NLS-1$
			return false;
		}
		
		if (tableSelectionView.isCreateNewTicket()){
			doCreateNewTicket();
		}
		closeParentDialog(false);
		return true;
		
	}
	
	/**
	 * An empty selection just clears; otherwise the order service creates a ticket for the
	 * selected tables with the selection view's order type. If TicketAlreadyExistsException is
	 * thrown, the selection is not cleared.
	 */
	public void doCreateNewTicket(){
		try {
			List<ShopTable> selectedTables = getSelectedTables();
			if(selectedTables.isEmpty()) {
				clearSelection();
				return;
			}
			
			OrderServiceFactory.getOrderService().createNewTicket(tableSelectionView.getOrderType(), selectedTables, null);
			clearSelection();
			
		} catch (TicketAlreadyExistsException ex) {
			// ignored: a ticket already exists for the selected tables
		}
	}
	
	public JLayeredPane getFloorPanel() {
		return floorPanel;
	}
	
	/**
	 * Ids with no button are skipped; the order follows HashSet iteration, not the order in which
	 * tables were clicked.
	 */
	public List<ShopTable> getSelectedTables() {
		List<ShopTable> tables = new ArrayList<ShopTable>();
		Iterator<Integer> iterator = addedTableListModel.iterator();
		
		while (iterator.hasNext()) {
			Integer tableNumber = iterator.next();
			
			ShopTableButton button = tableButtons.get(tableNumber);
			
			if(button == null)
				continue;
			
			tables.add(button.getShopTable());
		}
		
		return tables;
	}

	public ShopFloor getFloor() {
		return floor;
	}

	/**
	 * Runs only in rearrange mode. On a table button it moves the table within the pane and saves
	 * the table on every drag event. On the image it resizes width or height according to the
	 * cursor chosen in mouseMoved and saves the floor.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		try {
			if (!this.rearrange)
				return;
			
			Object obj = e.getSource();
			
			if (obj instanceof ShopTableButton) {
				ShopTableButton button = (ShopTableButton) e.getSource();

				// Event coordinates are relative to the button, which moves each step, so the
				// button's location plus the offset from the press point gives the new spot; a
				// button at (100, 80) pressed at (10, 10) and dragged to (25, 12) goes to (115,
				// 82).
				int x = e.getX() - dragStartX + button.getLocation().x;
				int y = e.getY() - dragStartY + button.getLocation().y;
				
				// Positions outside 0 to size minus 40 are dropped, not clamped; on an 800 pixel
				// wide pane x may reach 760.
				int mapWidth = floorPanel.getBounds().width - 40;
				int mapHeight = floorPanel.getBounds().height - 40;
				
				if(x < 0 || x > (mapWidth)) {
					return;
				}
				if(y < 0 || y > (mapHeight)) {
					return;
				}
				
				button.getShopTable().setX(x);
				button.getShopTable().setY(y);
				
				ShopTableDAO.getInstance().saveOrUpdate(button.getShopTable());
				button.setLocation(x, y);
				repaint();
			}
			else if (obj instanceof ImageComponent) {
				ImageComponent imageComponent = (ImageComponent) obj;
				
				floorPanel.moveToBack(imageComponent);
				
				Dimension size = imageComponent.getSize();
				
				// The cursor of this panel, set in mouseMoved, picks the edge; the last point must
				// be within the panel width minus 5, so with a 600 pixel panel a last x of 595
				// resizes and 596 does not.
				if (getCursor().getType() == Cursor.E_RESIZE_CURSOR && lastMousePoint.getX() <= getWidth() - 5) {
					// Width grows by the horizontal move since the last event: 500 plus (320 minus
					// 300) gives 520.
					int newWidth = (int) (size.getWidth() + (e.getPoint().getX() - lastMousePoint.getX()));
					
					imageComponent.setSize(newWidth, (int) size.getHeight());
					floor.setWidth(newWidth);
				} else if (getCursor().getType() == Cursor.S_RESIZE_CURSOR && lastMousePoint.getY() <= getHeight() - 5) {
					int newHeight = (int) (size.getHeight() + (e.getPoint().getY() - lastMousePoint.getY()));
					
					imageComponent.setSize((int) size.getWidth(), newHeight);
					floor.setHeight(newHeight);
				}
				
				// The floor is saved even when neither branch changed its size.
				ShopFloorDAO.getInstance().saveOrUpdate(floor);
				
				lastMousePoint = e.getPoint();

				imageComponent.revalidate();
				imageComponent.repaint();
			}
		} catch(StaleStateException x) {
			POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), this);
		} catch (Exception x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FloorView.24"), x); //$NON-NLS-1$
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Object source = e.getSource();

		lastMousePoint = e.getPoint();
		
		if (!this.rearrange) {
			this.setCursor(Cursor.getDefaultCursor());
			return;
		}
		
		if (source instanceof ImageComponent) {
			ImageComponent imageComponent = (ImageComponent) source;
			
			Point point = e.getPoint();
			
			Dimension size = imageComponent.getSize();
			
			if (point.x >= size.width - 10 && point.x <= size.width - 2) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			} else if (point.y >= size.height - 10 && point.y <= size.height - 2) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			} else {
				this.setCursor(Cursor.getDefaultCursor());
			}
		}
		else {
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Coordinates are relative to the pressed component, matching how mouseDragged reads the
		// drag events.
		dragStartX = e.getX();
		dragStartY = e.getY();

		lastMousePoint = e.getPoint();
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
	
	public boolean isRearrange() {
		return rearrange;
	}

	/**
	 * Only flips the flag; no re-render is needed because the click listener and mouse handlers
	 * read it on each event.
	 */
	public void setRearrange(boolean rearrange) {
		this.rearrange = rearrange;
	}

	/**
	 * Skips a floor with no id, otherwise loads the floor and its tables and re-renders; any
	 * exception is shown as a message box with its message.
	 */
	@Override
	public void refresh() {
		try {
			if (floor == null || floor.getId() == null) {
				return;
			}

			floor = ShopFloorDAO.getInstance().get(floor.getId());
			ShopFloorDAO.getInstance().initializeTables(floor);
			
			renderFloor();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}
}
