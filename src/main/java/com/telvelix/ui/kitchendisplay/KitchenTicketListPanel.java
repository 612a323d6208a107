/*
 * Shows one page of kitchen tickets as a grid of ticket views, with a bottom bar of action, paging
 * and status controls. A reload reads the tickets-per-page setting, has KitchenTicketDAO fill the
 * shared PaginatedListModel, and then renders one grid cell per page slot. Bumping a ticket
 * persists it, pushes it onto an undo stack and blanks its slot in place; unbump pops the stack
 * and puts the ticket back at the slot index it was rendered in. Dispatch mode switches the bulk
 * button and the ticket query to dispatching. MQTT messages either reload the panel or make the
 * refresh button blink, depending on a terminal setting.
 */
package com.telvelix.ui.kitchendisplay;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.actions.LogoutAction;
import com.telvelix.actions.ShowOrderStatusAction;
import com.telvelix.config.TerminalProperties;
import com.telvelix.main.Application;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.OrderType;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosBlinkButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.KitchenTicketUtill;
import com.telvelix.util.OrgJsonUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PosGuiUtil;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.rest.service.mqtt.OroMqttDataListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jiconfont.icons.FontAwesome;
import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.hibernate.StaleStateException;
import org.json.JSONObject;

/**
 * Also acts as the callback target for each KitchenTicketView (bump, dispatch, pushToStacK), as an
 * MQTT data listener, as a RefreshableView whose refresh() reloads, and as an ActionListener whose
 * actionPerformed only repaints the grid.
 */
public class KitchenTicketListPanel extends JPanel implements RefreshableView, KitchenTicketActionListener, OroMqttDataListener, ActionListener {

	private static final int defaultIndex = 0;
	private static final int defaultOffset = 0;

	private PaginatedListModel paginatedModel;
	private JPanel ticketsPanel;

	private TitledBorder titledBorder;

	private KitchenActionButton logoutButton;
	private KitchenActionButton orderStatusButton;
	private KitchenActionButton filterButton;
	private KitchenActionButton dispatchButton;
	private KitchenActionButton closeButton;

	private KitchenActionButton nextPageButton;
	private KitchenActionButton pageButton;
	private KitchenActionButton previousPageButton;

	private KitchenActionButton bumpAllButton;
	private JLabel mqttIconLabel;

	/**
	 * Set on every reload to the rounded half of the tickets-per-page setting, e.g. 7 per page
	 * gives round(3.5) = 4.
	 */
	private int halfPageSize = 4;
	/**
	 * Null until the filter dialog is confirmed; orderTypes is passed straight to
	 * KitchenTicketDAO.loadItems on each reload.
	 */
	private List<VirtualPrinter> printers;
	private List<OrderType> orderTypes;

	private PosBlinkButton refreshButton;

	private KitchenActionButton undoButton;
	/**
	 * Bumped tickets, newest on top, so undo restores the last bump first. It is cleared on every
	 * reload and page change, because each entry's sortOrder is a slot index that is valid only
	 * for the page it was bumped from.
	 */
	private Stack<KitchenTicket> undoStack = new Stack<KitchenTicket>();

	private static final Color whiteColor = Color.white;
	private static final Color blackColor = Color.black;

	private KitchenActionButton optionsButton;

	/**
	 * Written only by setDispatchMode, which also sets the dispatch button's selected state to the
	 * same value.
	 */
	private boolean dispatchMode;

	public KitchenTicketListPanel() {

		paginatedModel = new PaginatedListModel();

		titledBorder = new TitledBorder("");
		titledBorder.setTitleJustification(TitledBorder.CENTER);

		setLayout(new BorderLayout(0, 0));
		setBorder(new CompoundBorder(titledBorder, new EmptyBorder(0, 0, 0, 0)));

		ticketsPanel = new JPanel(new MigLayout("fillx"));
		ticketsPanel.setOpaque(false);

		add(ticketsPanel);

		int ticketButtonWidth = 90;
		int ticketButtonHeight = 40;

		Dimension actionNavigationButtonSize = PosUIManager.getSize(ticketButtonWidth, ticketButtonHeight);

		Color purpleColor = Color.white;
		Color greenColor = Color.white;
		Color orangeColor = Color.white;

		logoutButton = new KitchenActionButton("", whiteColor, blackColor);
		orderStatusButton = new KitchenActionButton(Messages.getString("KitchenTicketListPanel.6"), whiteColor, blackColor); //$NON-NLS-1$
		closeButton = new KitchenActionButton(POSConstants.CLOSE, whiteColor, blackColor);
		dispatchButton = new KitchenActionButton(Messages.getString("KitchenTicketListPanel.2"), whiteColor, blackColor); //$NON-NLS-1$
		filterButton = new KitchenActionButton(POSConstants.FILTER, orangeColor);
		optionsButton = new KitchenActionButton(Messages.getString("OPTION"), greenColor);
		undoButton = new KitchenActionButton(Messages.getString("KitchenTicketListPanel.1"), purpleColor); //$NON-NLS-1$
		previousPageButton = new KitchenActionButton(POSConstants.CAPITAL_PREV, whiteColor, blackColor);
		nextPageButton = new KitchenActionButton(POSConstants.CAPITAL_NEXT, whiteColor, blackColor);
		pageButton = new KitchenActionButton(Messages.getString("KitchenTicketListPanel.3") + " 1", whiteColor, blackColor);
		bumpAllButton = new KitchenActionButton(Messages.getString("BUMP_ALL"), whiteColor, blackColor);
		mqttIconLabel = new JLabel();

		refreshButton = new PosBlinkButton() {
			@Override
			public Color getBackground() {
				if (refreshButton == null) { // this is called during super()
												// constructor call
					return Color.white;
				}

				return super.getBackground();
			}

			// Foreground is white only while the button blinks and black otherwise, whatever the
			// foreground set on it.
			@Override
			public Color getForeground() {
				if (refreshButton != null && refreshButton.isBlinking()) {
					return Color.white;
				}

				return Color.black;
			}
		};

		refreshButton.setFont(refreshButton.getFont().deriveFont(Font.BOLD));

		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeView();
			}
		});

		dispatchButton.setBtnToogle(true);
		dispatchButton.setCellButton(false);
		dispatchButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The new mode is the inverse of the button's current selected state;
				// setDispatchMode writes that value back into the button and reloads from page
				// one.
				setDispatchMode(!dispatchButton.isSelected());
			}
		});
		
		optionsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				KitchenDisplayConfigDialog dialog = new KitchenDisplayConfigDialog();
				dialog.pack();
				dialog.open();

				if (dialog.isCanceled())
					return;

				// Restarts at row 0 so the reload after the new settings begins on the first page.
				paginatedModel.setCurrentRowIndex(0);
				updateKDSView();
				KitchenDisplayView.getInstance().updateView();
			}
		});

		bumpAllButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				bumpOrDispatchAll();
			}
		});

		logoutButton.setAction(new LogoutAction(true, false));
		logoutButton.setText(POSConstants.LOGOUT);
		orderStatusButton.setAction(new ShowOrderStatusAction());

		undoButton.setEnabled(false);
		undoButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				unbump();
			}

		});

		refreshButton.setText(POSConstants.REFRESH);
		refreshButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				paginatedModel.setCurrentRowIndex(0);
				updateKDSView();
			}
		});
		refreshButton.setBorder(null);
		refreshButton.setOpaque(true);

		ScrollAction scrollAction = new ScrollAction();
		previousPageButton.addActionListener(scrollAction);
		nextPageButton.addActionListener(scrollAction);

		nextPageButton.setEnabled(false);
		previousPageButton.setEnabled(false);

		filterButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showFilterDialog();
			}
		});

		int iconSize = PosUIManager.getSize(16);
		previousPageButton.setIcon(IconFontSwing.buildIcon(FontAwesome.BACKWARD, iconSize));
		nextPageButton.setIcon(IconFontSwing.buildIcon(FontAwesome.FORWARD, iconSize));
		nextPageButton.setHorizontalTextPosition(SwingConstants.LEFT);

		refreshButton.setIcon(IconFontSwing.buildIcon(FontAwesome.REFRESH, iconSize));
		filterButton.setIcon(IconFontSwing.buildIcon(FontAwesome.FILTER, iconSize));
		undoButton.setIcon(IconFontSwing.buildIcon(FontAwesome.UNDO, iconSize));
		closeButton.setIcon(IconFontSwing.buildIcon(FontAwesome.WINDOW_CLOSE, iconSize));
		logoutButton.setIcon(IconFontSwing.buildIcon(FontAwesome.ARROW_CIRCLE_O_LEFT, iconSize));

		JPanel leftButtons = new JPanel(new MigLayout("ins 0,hidemode 3", "[]2px[]", ""));
		leftButtons.setOpaque(false);

		// MigLayout "w N!" fixes the width, here the scaled button width plus 7 pixels; for
		// example, a scaled width of 90 gives 97.
		String middleButtonConstraints = "w " + (actionNavigationButtonSize.width + 7) + "!, growy,gap 1";

		leftButtons.add(logoutButton);
		leftButtons.add(closeButton, middleButtonConstraints);
		leftButtons.add(orderStatusButton);

		JPanel bottomBar = new JPanel(new MigLayout("fill,hidemode 3, ins 0 2 3 2", "[][grow][]", "[]"));

		JSeparator hr = new JSeparator();
		hr.setBackground(Color.white);
		hr.setForeground(Color.white);
		hr.setPreferredSize(PosUIManager.getSize(0, 5));
		bottomBar.add(hr, "growx,span");

		bottomBar.add(leftButtons, "growy");

		JPanel centerButtons = new JPanel(new MigLayout("ins 0 2 3 2,hidemode 3", "[]1[]", ""));
		centerButtons.setOpaque(false);

		centerButtons.add(bumpAllButton, middleButtonConstraints);
		centerButtons.add(dispatchButton, middleButtonConstraints);
		centerButtons.add(filterButton, middleButtonConstraints);
		centerButtons.add(optionsButton, middleButtonConstraints);
		centerButtons.add(undoButton, middleButtonConstraints);
		centerButtons.add(refreshButton, middleButtonConstraints);

		bottomBar.add(centerButtons, "center");

		JPanel rightButtons = new JPanel();
		rightButtons.setOpaque(false);
		rightButtons.add(previousPageButton);
		rightButtons.add(pageButton);
		rightButtons.add(nextPageButton);
		rightButtons.add(mqttIconLabel);

		bottomBar.add(rightButtons, "right");

		add(bottomBar, BorderLayout.SOUTH);

		bottomBar.setBackground(Color.black);
	}

	/**
	 * Close and logout are never both visible: showing the back button hides logout, and hiding it
	 * shows logout.
	 */
	public void setBackButtonVisible(boolean b) {
		closeButton.setVisible(b);
		logoutButton.setVisible(!b);
	}

	/**
	 * A cancelled dialog keeps the current filters. Otherwise the chosen printers and order types
	 * replace the old ones and the list reloads from the first page.
	 */
	private void showFilterDialog() {
		KitchenFilterDialog filterDialog = new KitchenFilterDialog();
		filterDialog.open();

		if (filterDialog.isCanceled()) {
			return;
		}

		printers = filterDialog.getPrinter();
		orderTypes = filterDialog.getOrderType();

		resetToFirstPage();
	}

	/**
	 * Full reload of the current page. It clears the grid, sets the page size from the terminal
	 * setting, refills the model from the DAO and renders it. It then resets undo and updates the
	 * page label. Any failure shows an error dialog and leaves the grid empty, because reset()
	 * runs before the load.
	 */
	public void updateKDSView() {
		reset();

		try {
			Terminal terminal = Application.getInstance().getTerminal();

			int numberOfTicketsPerPage = TerminalProperties.getKDSTicketsPerPage(terminal);
			halfPageSize = (int) Math.round(numberOfTicketsPerPage / 2.0);
			paginatedModel.setPageSize(numberOfTicketsPerPage);
			
			// The second argument is true when either the dispatchMode field or the dispatch
			// button's selected state is true.
			KitchenTicketDAO.getInstance().loadItems(terminal, 
					dispatchMode ? true : dispatchButton.isSelected(), 
							this.paginatedModel,
									TerminalProperties.isKDSShowOldestTicketFirst(terminal), orderTypes);

			refreshButton.setBlinking(false);
			
			setDataModel(this.paginatedModel);

			// Reloaded tickets may sit in different slots, so undo entries whose sortOrder indexes
			// came from the old page are dropped.
			undoStack.clear();
			PosLog.info(getClass(), "Undo stack is cleared");
			refreshUndoRedo();
			updatePageLabel();
		}
		catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
		finally {
		}
	}

	/**
	 * Replacing the model always re-renders the grid from it.
	 */
	protected void setDataModel(PaginatedListModel model) {
		this.paginatedModel = model;
		renderItems();
	}

	/**
	 * Both paging buttons are shown as soon as there is a page in either direction, but each is
	 * enabled only for its own direction.
	 */
	protected void updateButton() {

		boolean hasNext = paginatedModel.hasNext();
		boolean hasPrevious = paginatedModel.hasPrevious();
		nextPageButton.setVisible(hasNext || hasPrevious);
		previousPageButton.setVisible(hasNext || hasPrevious);

		previousPageButton.setEnabled(hasPrevious);
		nextPageButton.setEnabled(hasNext);
	}

	public PaginatedListModel getDataModel() {
		return paginatedModel;
	}

	/**
	 * Stops each ticket view's timer before removing it, so the discarded views do not keep their
	 * timers running after they leave the panel.
	 */
	public void reset() {
		Component[] components = ticketsPanel.getComponents();
		for (Component c : components) {
			if (c instanceof KitchenTicketView) {
				KitchenTicketView ticketViewer = (KitchenTicketView) c;
				ticketViewer.stopTimer();
			}
		}
		ticketsPanel.removeAll();
		ticketsPanel.repaint();
		nextPageButton.setEnabled(false);
		previousPageButton.setEnabled(false);
	}

	/**
	 * Rebuilds the grid from the model's current contents without querying the DAO. For an empty
	 * model it only updates the paging buttons and adds no cells. Otherwise it always adds exactly
	 * tickets-per-page cells, so the grid keeps its shape.
	 */
	protected void renderItems() {
		try {

			reset();

			Terminal terminal = Application.getInstance().refreshAndGetTerminal();

			if (paginatedModel == null || paginatedModel.getSize() == 0) {
				nextPageButton.setEnabled(paginatedModel.hasNext());
				previousPageButton.setEnabled(paginatedModel.hasPrevious());
				return;
			}

			int numberOfTicketsPerPage = TerminalProperties.getKDSTicketsPerPage(terminal);

			// Up to 5 tickets go in one row. More are split over two rows of ceil(n/2) columns,
			// e.g. 7 gives 2 x 4 with one spare cell.
			if (numberOfTicketsPerPage <= 5) {
				ticketsPanel.setLayout(new GridLayout(1, numberOfTicketsPerPage, 5, 5));
			}
			else {
				int ticketsPerRow = (int) Math.ceil(numberOfTicketsPerPage / 2.0);
				ticketsPanel.setLayout(new GridLayout(2, ticketsPerRow, 5, 5));
			}
			ticketsPanel.setOpaque(false);

			// Loops over page slots rather than model size; slots past the end of the model get a
			// transparent filler panel so the remaining cells stay empty.
			for (int i = 0; i < numberOfTicketsPerPage; i++) {
				JPanel component;
				if (i >= paginatedModel.getSize()) {
					TransparentPanel ticketViewer = new TransparentPanel();
					component = ticketViewer;
					ticketsPanel.add(component);
				}
				else {
					Object object = paginatedModel.getElementAt(i);
					component = createKitchenTicket(object, i);
					if (component != null)
						ticketsPanel.add(component);
				}
			}

			nextPageButton.setEnabled(paginatedModel.hasNext());
			previousPageButton.setEnabled(paginatedModel.hasPrevious());

			refreshUndoRedo();
			revalidate();
			repaint();
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * A single listener serves both paging buttons and picks the direction from the event source;
	 * any error goes to an error dialog.
	 */
	private class ScrollAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				Object source = e.getSource();
				if (source == previousPageButton) {
					scrollUp();
				}
				else if (source == nextPageButton) {
					scrollDown();
				}
			}
			catch (Exception e2) {
				POSMessageDialog.showError(Application.getPosWindow(), e2.getMessage(), e2);
			}
		}
	}

	/**
	 * Does nothing on the last page. Otherwise it drops undo entries, moves the model to the next
	 * row index and reloads that page from the DAO.
	 */
	protected void scrollDown() {
		if (!paginatedModel.hasNext())
			return;

		undoStack.clear();
		PosLog.info(getClass(), "Undo stack is cleared");
		paginatedModel.setCurrentRowIndex(paginatedModel.getNextRowIndex());
		updateKDSView();
	}

	/**
	 * Page number is rowIndex / pageSize + 1 and the page count is rounded up. For example, row 8,
	 * page size 4 and 10 rows give page 3 of ceil(2.5) = 3.
	 */
	private void updatePageLabel() {
		String pageLabel = Messages.getString("KitchenTicketListPanel.3");
		String firstIndex = String.valueOf(((paginatedModel.getCurrentRowIndex() / paginatedModel.getPageSize()) + 1));
		int pages = (int) Math.ceil(paginatedModel.getNumRows() / (double) paginatedModel.getPageSize());

		pageButton.setText(pageLabel + " " + firstIndex + " of " + pages);

	}

	protected void scrollUp() {
		if (!paginatedModel.hasPrevious())
			return;

		undoStack.clear();
		PosLog.info(getClass(), "Undo stack is cleared");
		paginatedModel.setCurrentRowIndex(paginatedModel.getPreviousRowIndex());
		updateKDSView();
	}

	/**
	 * Stamps the ticket with its slot index as sortOrder; bump and unbump later use that value as
	 * the index into the model's data list. A ticket with no id, such as the blank left by bump,
	 * renders as an empty transparent panel. The "key" client property holds the 1-based slot
	 * number.
	 */
	protected JPanel createKitchenTicket(Object object, int i) {
		KitchenTicket ticket = (KitchenTicket) object;
		ticket.setSortOrder(i);

		if (ticket.getId() == null) {
			JPanel view = new JPanel();
			view.setOpaque(false);

			return view;
		}
		else {
			KitchenTicketView view = new KitchenTicketView(ticket, this);
			view.putClientProperty("key", i + 1);

			return view;
		}
	}

	/**
	 * Only the first key-selected ticket view scrolls, by one step per call: down for VK_DOWN, up
	 * for VK_UP. Any other key code is ignored.
	 */
	public void scrollKitchenTicket(int direction) {
		Component[] components = ticketsPanel.getComponents();
		if (components.length == 0)
			return;

		for (Component c : components) {
			if (c instanceof KitchenTicketView) {
				KitchenTicketView ticketViewer = (KitchenTicketView) c;
				if (ticketViewer.isKeySelected()) {
					if (direction == KeyEvent.VK_DOWN) {
						ticketViewer.scrollKitchenTicket(0, 1);
					}
					else if (direction == KeyEvent.VK_UP) {
						ticketViewer.scrollKitchenTicket(0, -1);
					}
					return;
				}
			}
		}
	}

	/**
	 * Keyboard handling, checked in order. Nothing happens while a modal dialog is open. Enter
	 * reloads, Q logs out, and U undoes only when the dispatch button is not selected; these three
	 * work even with an empty grid. N and P page only when the grid has components. B or Space
	 * bumps the selected ticket, and any other non-arrow key goes to every ticket view.
	 */
	public void setSelectedKey(int keyCode) {
		if (PosGuiUtil.isModalDialogShowing()) {
			return;
		}

		if (keyCode == KeyEvent.VK_ENTER) {
			updateKDSView();
			return;
		}

		if (keyCode == KeyEvent.VK_Q) {
			Application.getInstance().doLogout();
			return;
		}

		if (keyCode == KeyEvent.VK_U && !dispatchButton.isSelected()) {
			unbump();
			return;
		}

		Component[] ticketViewers = ticketsPanel.getComponents();
		if (ticketViewers.length == 0)
			return;

		if (keyCode == KeyEvent.VK_N) {
			scrollDown();
			return;
		}
		else if (keyCode == KeyEvent.VK_P) {
			scrollUp();
			return;
		}

		for (Component c : ticketViewers) {
			if (c instanceof KitchenTicketView) {
				KitchenTicketView ticketViewer = (KitchenTicketView) c;

				// Returns after the first selected view, so one key press bumps at most one
				// ticket.
				if (ticketViewer.isKeySelected() && (keyCode == KeyEvent.VK_B || keyCode == KeyEvent.VK_SPACE)) {
					ticketViewer.fireBumpSelected();
					return;
				}

				// Arrow keys are not passed to keySelected; vertical scrolling inside a ticket
				// goes through scrollKitchenTicket.
				if (keyCode != KeyEvent.VK_LEFT && keyCode != KeyEvent.VK_RIGHT && keyCode != KeyEvent.VK_DOWN
						&& keyCode != KeyEvent.VK_UP) {
					ticketViewer.keySelected(keyCode);
				}
			}
		}
	}

	public PaginatedListModel getModel() {
		return this.paginatedModel;
	}

	/**
	 * The undo button is enabled exactly when the stack holds at least one ticket.
	 */
	public void refreshUndoRedo() {
		PosLog.info(getClass(),"Refresh undo status: undo stack size: " + undoStack.size());

		undoButton.setEnabled(!undoStack.isEmpty());
	}

	/**
	 * Reads the button's selected state rather than the dispatchMode field, and is false if the
	 * button has not been created yet.
	 */
	@Override
	public boolean isDispatchMode() {
		if (dispatchButton != null) {
			return dispatchButton.isSelected();
		}
		return false;
	}

	/**
	 * Loads the full parent ticket before the kitchen ticket is marked DISPATCHED and deleted, so
	 * it is still available afterwards. The panel then reloads from the DAO. A StaleStateException
	 * gets its own message instead of the exception text.
	 */
	@Override
	public void dispatch(KitchenTicketView view) {
		try {
			KitchenTicket ticket = view.getTicket();
			Ticket ticketToPrint = TicketDAO.getInstance().loadFullTicket(ticket.getTicketId());

			KitchenTicketDAO kitchenTicketDAO = KitchenTicketDAO.getInstance();
			kitchenTicketDAO.bumpOrUnbump(ticket, KitchenStatus.DISPATCHED, KitchenStatus.DISPATCHED, false);
			kitchenTicketDAO.delete(ticket);

			updateKDSView();

			onTicketDispatched(ticket, ticketToPrint);
		}

		catch (StaleStateException se) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenTicketListPanel.0"), se); //$NON-NLS-1$
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Persists the bump, records the ticket for undo and swaps its slot for a blank KitchenTicket,
	 * so the grid re-renders without querying the DAO. For example, bumping the ticket in slot 2
	 * sets dataList[2] to a ticket with no id, which shows as an empty cell. Other terminals are
	 * then notified over two MQTT topics.
	 */
	@Override
	public void bump(KitchenTicketView view) {
		try {
			KitchenTicket ticket = view.getTicket();
			KitchenTicketUtill.bumpOrUnbumpKitchenTicket(ticket);

			PosLog.info(getClass(),"Pusing into undo stack");
			undoStack.push(ticket);
			PosLog.info(getClass(),"Undo stack size: " + undoStack.size());

			int ticketIndex = ticket.getSortOrder();
			// Uses the slot index stamped in createKitchenTicket; this works only while the model
			// still holds the page that ticket was rendered from.
			paginatedModel.getDataList().set(ticketIndex, new KitchenTicket());
			renderItems();
			publishKdsUpdate();
			OroMqttClient.getInstance().publishOnThread("MQTT-COMMAND", "REFRESH_DISPATCH_VIEW");
		}
		catch (StaleStateException se) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("KitchenTicketListPanel.0"), se); //$NON-NLS-1$
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * The message carries this terminal's UID with isKds true, so isKdsRefreshRequest on this same
	 * terminal rejects it and the sender does not reload itself. Publish errors are logged and
	 * never reach the caller.
	 */
	private void publishKdsUpdate() throws Exception {

		try {
			JSONObject obj = new JSONObject();
			obj.put("terminalKey", TerminalUtil.getSystemUID());
			obj.put("command", "3");
			obj.put("isKds", Boolean.TRUE);
			OroMqttClient.getInstance().publishData("MQTT-COMMAND-KIT-DIS-UPDATE", obj.toString());
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Prints once per element of the set. In bumpAll the set holds each loaded Ticket once, as
	 * judged by its equals and hashCode.
	 */
	private void printKitchenTickets(Set<Ticket> ticketsToPrint) throws Exception {
		for (Ticket ticket : ticketsToPrint) {
			KitchenTicketUtill.printKitchenTicketOnBump(ticket);
		}
	}

	private void onTicketDispatched(KitchenTicket ticket, Ticket ticketToPrint) throws Exception {
	}

	/**
	 * Bumps every real ticket on the current page after a yes/no confirmation; an empty page shows
	 * an error instead. Each ticket is re-read by id and bumped with BUMP status, and printing
	 * happens only after the loop finishes. These bumps are not pushed onto the undo stack. A
	 * StaleStateException opens a dialog with a reload button.
	 */
	public void bumpAll() {

		try {

			List<KitchenTicket> allSelectedModelList = paginatedModel.getDataList();

			if (allSelectedModelList.isEmpty()) {
				POSMessageDialog.showError(this, Messages.getString("KitchenTicketListPanel.4")); //$NON-NLS-1$
				return;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
					Messages.getString("KitchenTicketListPanel.5"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$

			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			Set<Ticket> ticketsToPrint = new HashSet<>();

			for (KitchenTicket kitchenTicket : allSelectedModelList) {
				// Skips blank slots left by single bumps, since they have no id to load.
				if (kitchenTicket.getId() == null) {
					continue;
				}

				// Re-fetches by id so the bump works on the stored row, not the copy shown on
				// screen.
				KitchenTicket worker = KitchenTicketDAO.getInstance().get(kitchenTicket.getId());

				Ticket ticket = TicketDAO.getInstance().loadFullTicket(worker.getTicketId());
				KitchenTicketDAO.getInstance().bumpOrUnbump(worker, ticket, KitchenStatus.BUMP, KitchenStatus.BUMP, true);

				onTicketDispatched(worker, ticket);

				if (ticket != null) {
					ticketsToPrint.add(ticket);
				}
			}

			printKitchenTickets(ticketsToPrint);

			this.paginatedModel.getDataList().clear();

			renderItems();
			this.paginatedModel.getDataList().clear();
			renderItems();
			refreshUndoRedo();

			publishKdsUpdate();
		}
		catch (StaleStateException se) {
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * In dispatch mode it confirms and then dispatches through the DAO; otherwise it delegates to
	 * bumpAll. Both paths reload the page and then publish a dispatch-view refresh command. A
	 * PosException shows only its message, without the stack trace.
	 */
	private void bumpOrDispatchAll() {
		try {
			if (dispatchButton.isSelected()) {
				int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
					Messages.getString("KitchenTicketListPanel.7"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$

				if (option != JOptionPane.YES_OPTION) {
					return;
				}
				KitchenTicketDAO.getInstance().dispatchAll();
				updateKDSView();
			}
			else {
				bumpAll();
				updateKDSView();
			}
			OroMqttClient.getInstance().publishOnThread("MQTT-COMMAND", "REFRESH_DISPATCH_VIEW");
		}
		catch (PosException pe) {
			POSMessageDialog.showError(this, pe.getMessage());
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Restores the most recently bumped ticket. It is refreshed from the database, set back to
	 * WAITING and put into its original slot. Because the stack is cleared on every reload and
	 * page change, that slot index refers to the page now shown.
	 */
	public void unbump() {
		PosLog.info(getClass(),"Unbump: Undo stack size: " + undoStack.size());
		if (undoStack.isEmpty())
			return;

		KitchenTicket ticket = undoStack.pop();

		try {
			KitchenTicketDAO.getInstance().refresh(ticket);

			KitchenTicketDAO.getInstance().bumpOrUnbump(ticket, KitchenStatus.WAITING, KitchenStatus.WAITING, false);

			int ticketIndex = ticket.getSortOrder();
			paginatedModel.getDataList().set(ticketIndex, ticket);
			renderItems();
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	public boolean isBlinkingRefreshButton() {
		return refreshButton.isBlinking();
	}

	/**
	 * Also brings the panel's window to the front so the pending refresh is noticed.
	 */
	public void setBlinkingRefreshButton(boolean blinkingRefreshButton) {
		refreshButton.setBlinking(blinkingRefreshButton);
		SwingUtilities.getWindowAncestor(this).toFront();
	}

	/**
	 * Disposes the enclosing window only when it is a JFrame; otherwise the root view switches
	 * back to its default view.
	 */
	private void closeView() {
		Window window = getAncestorWindow();
		if (window == null) {
			RootView.getInstance().showDefaultView();
		}
		else {
			window.dispose();
		}
	}

	/**
	 * Returns null for any ancestor that is not a JFrame, including dialogs, and when there is no
	 * ancestor.
	 */
	private Window getAncestorWindow() {
		Window ancestor = SwingUtilities.getWindowAncestor(this);
		if (ancestor instanceof JFrame) {
			return ancestor;
		}
		return null;
	}

	/**
	 * While a modal dialog is open nothing happens; otherwise it repaints the ticket grid. The
	 * later checks only return early when the refresh button is blinking or no last-update date
	 * exists.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (PosGuiUtil.isModalDialogShowing()) {
			return;
		}

		ticketsPanel.repaint();

		if (isBlinkingRefreshButton())
			return;

		Date lastModifiedTime = KitchenTicketDAO.getInstance().getLastUpdateDate();

		if (lastModifiedTime == null)
			return;
	}

	/**
	 * Registers for MQTT data and sets the status icon right away from the current connection
	 * state, since no connect or disconnect event may arrive before then.
	 */
	public void subscribeToNotificationService() {
		PosLog.info(getClass(), "subscribing to update notification");
		OroMqttClient.getInstance().addDataListener(this);

		if (OroMqttClient.getInstance().isConnectedToServer()) {
			mqttConnected();
		}
		else {
			mqttConnectionLost();
		}
	}

	public void unsubscribeFromNotificationService() {
		PosLog.info(getClass(), "unsubscribing from update notification");
		OroMqttClient.getInstance().removeDataListener(this);
	}

	/**
	 * Ignores messages that fail isKdsRefreshRequest. With auto-refresh on, it beeps and reloads
	 * from page one; otherwise it only makes the refresh button blink until the user refreshes.
	 */
	@Override
	public void refreshKDSRequestReceived(String topic, MqttMessage message) {
		if (!isKdsRefreshRequest(message)) {
			return;
		}

		if (TerminalProperties.isKDSAutoRefresh(Application.getInstance().getTerminal())) {
			Toolkit.getDefaultToolkit().beep();
			paginatedModel.setCurrentRowIndex(0);
			updateKDSView();
		}
		else {
			refreshButton.setBlinking(true);
		}
	}

	/**
	 * Accepts a message only when terminalKey and command are both non-empty. When isKds is true,
	 * a terminalKey equal to this system's UID is rejected as this terminal's own echo. Messages
	 * with isKds false are accepted even from this terminal.
	 */
	private boolean isKdsRefreshRequest(MqttMessage message) {
		// new String(byte[]) decodes the payload with the platform's default charset.
		String payload = new String(message.getPayload());

		JSONObject object = new JSONObject(payload);

		String terminalId = OrgJsonUtil.getString(object, "terminalKey");

		if (StringUtils.isEmpty(terminalId)) {
			return false;
		}

		if (StringUtils.isEmpty(OrgJsonUtil.getString(object, "command"))) {
			return false;
		}

		if (OrgJsonUtil.getBoolean(object, "isKds")) {
			if (terminalId.equals(TerminalUtil.getSystemUID())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reacts only while the dispatchMode field is true; in the else branch that field is always
	 * true, so the button is set to blink.
	 */
	@Override
	public void refreshDispatchView(String topic, MqttMessage message) {
		if (!dispatchMode) {
			return;
		}
		if (TerminalProperties.isKDSAutoRefresh(Application.getInstance().getTerminal())) {
			Toolkit.getDefaultToolkit().beep();
			resetToFirstPage();
		}
		else {
			refreshButton.setBlinking(dispatchMode);
		}
	}

	/**
	 * A null ticket is not pushed, but the undo button is still refreshed from the stack size.
	 */
	@Override
	public void pushToStacK(KitchenTicket ticket) {
		if (ticket != null) {
			PosLog.info(getClass(),"Pushing into undo stack");
			undoStack.push(ticket);
			PosLog.info(getClass(),"Undo stack size: " + undoStack.size());
		}
		refreshUndoRedo();
	}

	/**
	 * Keeps the field and the button in step, relabels the bulk button for dispatch or bump, and
	 * reloads from page one, which also clears undo.
	 */
	public void setDispatchMode(boolean bool) {
		dispatchMode = bool;
		dispatchButton.setSelected(bool);
		if (bool) {
			bumpAllButton.setText(Messages.getString("DISPATCH_ALL"));
		}
		else {
			bumpAllButton.setText(Messages.getString("BUMP_ALL"));

		}
		resetToFirstPage();
	}

	/**
	 * Moves the model to row 0 and reloads.
	 */
	private void resetToFirstPage() {
		getDataModel().setCurrentRowIndex(0);
		updateKDSView();
	}

	public void setDispatchButtonVisible(boolean b) {
		dispatchButton.setVisible(b);
	}

	public JLabel getLblMqttIcon() {
		return mqttIconLabel;
	}

	@Override
	public void mqttConnectionLost() {
		// Shows the notifications-off icon and tooltip while the MQTT connection is down.
		mqttIconLabel.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NOTIFICATIONS_OFF, PosUIManager.getSize(32), Color.white));
		mqttIconLabel.setToolTipText("Notification service off.");
	}

	@Override
	public void mqttConnected() {
		// Shows the notifications-active icon and tooltip once the MQTT client is connected.
		mqttIconLabel.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NOTIFICATIONS_ACTIVE, PosUIManager.getSize(32), Color.white));
		mqttIconLabel.setToolTipText("Notification service on.");
	}

	@Override
	public void refresh() {
		updateKDSView();		
	}
}
