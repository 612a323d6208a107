/*
 * Shows each shop floor loaded from ShopFloorDAO as a tab, with a right-hand column of action
 * buttons for working with the tables on the selected floor. The mode toggle buttons share one
 * ButtonGroup, and other code reads the chosen mode through the should* methods. Button visibility
 * moves between several layouts: normal, grouping with Save/Cancel, edit-layout, bar tab and
 * ticket transfer. The methods setButtonsVisible, updateRearrangeButtons, setVisibleBarTabBtn and
 * showTicketTransferButtons each overwrite parts of it. The shared field selectedFloorView is
 * reset on tab changes and button actions. Cache changes to ShopTable entries, timer ticks and
 * MQTT payloads "1" or "2" make the Refresh button blink, and doRefresh stops the blinking and
 * re-renders the view.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.POSConstants;
import com.telvelix.PosCacheEventListener;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.actions.GroupSettleTicketAction;
import com.telvelix.actions.MergeTicketsAction;
import com.telvelix.actions.NewBarTabAction;
import com.telvelix.actions.ShowTransactionsAuthorizationsAction;
import com.telvelix.actions.TransferTicketItemsAction;
import com.telvelix.main.Application;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosBlinkButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.GuestCheckTktFirstOpenDialog;
import com.telvelix.ui.dialog.GuestChkBillDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.tableselection.BarTabSelectionView;
import com.telvelix.ui.tableselection.TableSelector;
import com.telvelix.ui.views.order.actions.DataChangeListener;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;
import net.sf.ehcache.Element;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TableLayoutView extends JPanel implements DataChangeListener, ActionListener, ChangeListener, IMqttMessageListener {
	private POSToggleButton btnGroup;
	private PosButton btnSave;
	private PosButton btnCancel;
	private PosBlinkButton btnRefresh;
	private PosButton btnAuthorizations;
	private POSToggleButton btnHoldFire;
	private POSToggleButton btnGuestCheck;
	private POSToggleButton btnSplitCheck;
	private POSToggleButton btnSettle;
	public POSToggleButton btnReorder;
	public POSToggleButton btnRelease;
	public PosButton btnCloseDialog;
	private ButtonGroup buttonGroup;
	public JTabbedPane floorTab;
	/**
	 * Floor whose tables the actions work on; it is re-read from the selected tab in several
	 * handlers and is null when no floors were loaded.
	 */
	private FloorView selectedFloorView;
	private boolean seat;
	private boolean complete;
	private MapTableSelectionView tableSelectionView;
	/**
	 * Each tick goes to actionPerformed, which turns on Refresh blinking; doRefresh stops the
	 * timer.
	 */
	private Timer blinkTimer = new Timer(5000, this);
	private PosButton btnEditLayout;
	/**
	 * True while edit-layout mode is on; it decides whether updateRearrangeButtons shows the
	 * layout tools or the normal actions.
	 */
	private boolean rearrangeMode;
	private PosButton btnFirstOpenCheck;
	private PosButton btnGuestBill;
	public PosButton btnTimeLog;
	public PosButton btnStatus;
	public PosButton btnNewBarTab;
	private PosButton btnMerge;
	private PosButton btnTransferItems;
	private POSToggleButton btnRearrange;
	private PosButton btnGroupSettle;

	public TableLayoutView(MapTableSelectionView terminalLayoutView) {
		setLayout(new BorderLayout(5, 10));

		this.tableSelectionView = terminalLayoutView;

		// createButtons must run before createFloorTabs: adding the first tab selects it through
		// the custom model, which reads btnGroup and would fail if it were still null.
		floorTab = new JTabbedPane(1, JTabbedPane.SCROLL_TAB_LAYOUT);
		floorTab.setModel(createTabSelectionModel());

		createButtons();

		createFloorTabs();
		// With no floors this is null, and the methods that guard on selectedFloorView then do
		// nothing.
		selectedFloorView = (FloorView) floorTab.getSelectedComponent();
		floorTab.addChangeListener(this);

		PosCacheEventListener.getInstance().addDataChangeListener(this);

		subscribeToMqtt();
	}

	private DefaultSingleSelectionModel createTabSelectionModel() {
		return new DefaultSingleSelectionModel() {
			@Override
			public void setSelectedIndex(int index) {
				// While Group is selected, switching to a different floor asks for confirmation;
				// answering anything but yes leaves the current tab selected. Reselecting the
				// current tab skips the question.
				Component tab = floorTab.getComponent(index);

				if (btnGroup.isSelected()) {
					if (tab != selectedFloorView) {
						int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
																			Messages.getString("TableLayoutView.0"), //$NON-NLS-1$
																			Messages.getString("TableLayoutView.1")); //$NON-NLS-1$
						if (option != JOptionPane.YES_OPTION) {
							return;
						}
					}
				}

				super.setSelectedIndex(index);
			}
		};
	}

	private void subscribeToMqtt() {
		// The subscription runs on its own thread so the constructor returns without waiting for
		// it; a failure is only logged and the view then gets no MQTT refresh hints.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OroMqttClient.getInstance().subscribeToStore("MQTT-COMMAND", 0, TableLayoutView.this); //$NON-NLS-1$
				} catch (Exception e) {
					PosLog.error(getClass(), e.getMessage());
				}
			}
		}).start();
	}

	private void createFloorTabs() {
		try {
			List<ShopFloor> floors = ShopFloorDAO.getInstance().findAll();
			for (ShopFloor floor : floors) {
				FloorView floorView = new FloorView(tableSelectionView, this, floor);
				floorTab.addTab(floor.getName(), floorView);
			}

			// The tab pane is added only when loading succeeds; if the DAO throws, an error dialog
			// is shown and the centre of the panel stays empty.
			add(floorTab, BorderLayout.CENTER);

		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Re-renders whichever kind of view the selected tab holds, then sets the bar-tab button
	 * layout to match and rebuilds the booking info panel.
	 */
	public void rendererTables() {
		if (floorTab.getSelectedComponent() instanceof FloorView) {
			((FloorView) floorTab.getSelectedComponent()).renderFloor();
		}
		else if (floorTab.getSelectedComponent() instanceof BarTabSelectionView) {
			((BarTabSelectionView) floorTab.getSelectedComponent()).updateView(tableSelectionView.getOrderType());
		}

		setVisibleBarTabBtn(floorTab.getSelectedComponent() instanceof BarTabSelectionView);
		tableSelectionView.createCustomerBookingInfoPanel();
	}

	private void createButtons() {
		TitledBorder border = BorderFactory.createTitledBorder(null, "", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION); //$NON-NLS-1$

		JPanel rightPanel = new JPanel(new BorderLayout(20, 20));
		rightPanel.setPreferredSize(PosUIManager.getSize(130, 0));
		rightPanel.setBorder(new CompoundBorder(border, new EmptyBorder(2, 2, 2, 2)));

		// hidemode 3 makes hidden buttons take no space, so the many setVisible calls close up the
		// single wrapped column; sg gives every button the same width.
		JPanel buttonPanel = new JPanel(new MigLayout("hidemode 3,wrap 1", "grow,sg,fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		buttonGroup = new ButtonGroup();

		btnGroup = new POSToggleButton(POSConstants.GROUP);
		btnSave = new PosButton(POSConstants.SAVE_BUTTON_TEXT);
		btnCancel = new PosButton(POSConstants.CANCEL);

		btnHoldFire = new POSToggleButton(Messages.getString("TableLayoutView.2")); //$NON-NLS-1$
		btnGuestCheck = new POSToggleButton(Messages.getString("TableLayoutView.3")); //$NON-NLS-1$
		btnSplitCheck = new POSToggleButton(Messages.getString("TableLayoutView.4")); //$NON-NLS-1$
		btnSettle = new POSToggleButton(Messages.getString("TableLayoutView.5")); //$NON-NLS-1$
		btnGroupSettle = new PosButton(Messages.getString("TableLayoutView.6")); //$NON-NLS-1$

		btnAuthorizations = new PosButton(Messages.getString("TableLayoutView.7"));//$NON-NLS-1$
		btnReorder = new POSToggleButton(Messages.getString("TableLayoutView.8")); //$NON-NLS-1$
		btnRelease = new POSToggleButton(Messages.getString("TableLayoutView.9")); //$NON-NLS-1$

		// Only Group, Save and Cancel go through this class's actionPerformed; every other button
		// has its own listener below.
		btnGroup.addActionListener(this);
		btnSave.addActionListener(this);
		btnCancel.addActionListener(this);

		btnSave.setVisible(false);
		btnCancel.setVisible(false);

		// At most one of these seven toggles can be selected at once, so at most one should*
		// method returns true; clearSelection deselects them all.
		buttonGroup.add(btnGroup);
		buttonGroup.add(btnHoldFire);
		buttonGroup.add(btnGuestCheck);
		buttonGroup.add(btnSplitCheck);
		buttonGroup.add(btnSettle);
		buttonGroup.add(btnReorder);
		buttonGroup.add(btnRelease);

		btnNewBarTab = new PosButton(Messages.getString("TableLayoutView.10"));//$NON-NLS-1$
		btnNewBarTab.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<ShopTable> selectedTables = getSelectedTables();
				// The bar tab is created from the tables currently selected on the floor view and
				// the selector's order type.
				new NewBarTabAction(tableSelectionView.getOrderType(), selectedTables, Application.getPosWindow()).actionPerformed(e);
			}
		});

		btnNewBarTab.setVisible(false);

		btnMerge = new PosButton(Messages.getString("TableLayoutView.11")); //$NON-NLS-1$
		btnMerge.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mergeTickets();
			}
		});
		
		btnTransferItems = new PosButton("<html><body><center>TRANSFER<br/>ITEMS</center></body></html>"); //$NON-NLS-1$
		btnTransferItems.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				transferTicketItems();
			}
		});

		buttonPanel.add(btnGroup, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnNewBarTab, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnSave, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnCancel, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnHoldFire, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnGuestCheck, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnSplitCheck, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnMerge, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnTransferItems, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnSettle, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnGroupSettle, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnReorder, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnAuthorizations, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnRelease, "grow"); //$NON-NLS-1$

		btnFirstOpenCheck = new PosButton(Messages.getString("TableLayoutView.13")); //$NON-NLS-1$
		btnFirstOpenCheck.setVisible(false);

		btnGuestBill = new PosButton(Messages.getString("TableLayoutView.14")); //$NON-NLS-1$
		btnGuestBill.setVisible(false);

		btnTimeLog = new PosButton(Messages.getString("TableLayoutView.15")); //$NON-NLS-1$
		btnTimeLog.setVisible(false);

		btnStatus = new PosButton(Messages.getString("TableLayoutView.16")); //$NON-NLS-1$
		btnStatus.setVisible(false);

		btnRearrange = new POSToggleButton(Messages.getString("TableLayoutView.17")); //$NON-NLS-1$
		btnRearrange.setVisible(false);

		btnRearrange.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRearrange();
			}
		});

		btnTimeLog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses the current edit-layout flag, so the table times are filled in only while
				// edit-layout mode is on; the false argument keeps the table status display off.
				updateTableStatus(rearrangeMode, false);
			}
		});

		btnStatus.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateTableStatus(rearrangeMode, true);
			}
		});

		btnFirstOpenCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openGuestCheckDialog();
			}
		});

		btnGuestBill.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openGuestBillDialog();
			}
		});

		buttonPanel.add(btnTimeLog, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnStatus, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnFirstOpenCheck, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnGuestBill, "grow"); //$NON-NLS-1$
		buttonPanel.add(btnRearrange, "grow"); //$NON-NLS-1$

		rightPanel.add(buttonPanel, BorderLayout.CENTER);

		rearrangeMode = false;
		btnEditLayout = new PosButton(Messages.getString("TableLayoutView.23")); //$NON-NLS-1$
		btnEditLayout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				toggleRearrange();
			}
		});
		buttonPanel.add(btnEditLayout, "grow"); //$NON-NLS-1$

		btnRefresh = new PosBlinkButton(POSConstants.REFRESH);
		btnRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doRefresh();
			}
		});
		buttonPanel.add(btnRefresh, "grow"); //$NON-NLS-1$

		btnAuthorizations.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ShowTransactionsAuthorizationsAction().execute();
			}
		});

		btnGroupSettle.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The action is called with a null event and the floor is then refreshed so
				// settled tickets show up.
				new GroupSettleTicketAction(Application.getCurrentUser()).actionPerformed(null);
				doRefresh();
			}
		});

		btnCloseDialog = new PosButton(Messages.getString("TableLayoutView.26")); //$NON-NLS-1$
		btnCloseDialog.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog(true);
			}
		});
		buttonPanel.add(btnCloseDialog, "grow"); //$NON-NLS-1$

		add(rightPanel, BorderLayout.EAST);
	}

	private void closeDialog(boolean canceled) {
		// Nothing happens unless this panel sits inside a POSDialog. The canceled flag is set
		// before dispose so the code that opened the dialog can read it afterwards.
		Window floorEditorDialog = SwingUtilities.getWindowAncestor(this);

		if (floorEditorDialog instanceof POSDialog) {
			((POSDialog) floorEditorDialog).setCanceled(canceled);

			floorEditorDialog.dispose();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every event, including timer ticks, is ignored while a bar-tab view or no view is
		// selected.
		if (!(floorTab.getSelectedComponent() instanceof FloorView)) {
			return;
		}
		Object source = e.getSource();
		selectedFloorView = (FloorView) floorTab.getSelectedComponent();

		if (source == btnGroup) {
			// Group hides the other actions and shows Save/Cancel. When a new ticket is being
			// created, the floor's added-table list starts empty.
			setButtonsVisible(false);
			if (tableSelectionView.isCreateNewTicket()) {
				selectedFloorView.addedTableListModel.clear();
			}
			btnSave.setVisible(true);
			btnCancel.setVisible(true);
		}
		else if (source == btnSave) {
			// Save acts only while Group is still selected. If doGroupAction returns false, the
			// grouping buttons stay up so the choice can be corrected.
			if (btnGroup.isSelected()) {
				if (selectedFloorView.doGroupAction()) {
					setButtonsVisible(true);
					if (tableSelectionView.isCreateNewTicket()) {
						clearFloorView();
					}
					clearSelection();
				}

			}
		}
		else if (source == btnCancel) {
			// Cancel restores the buttons and clears the floor selection. It then re-adds the
			// current ticket's tables so the floor again shows that ticket's table set.
			setButtonsVisible(true);
			clearFloorView();
			clearSelection();
			selectedFloorView.renderFloor();
			setTicket(tableSelectionView.getCurrentTicket());
			if (tableSelectionView.isCreateNewTicket()) {
				rendererTables();
			}
		}
		else if (source == blinkTimer) {
			btnRefresh.setBlinking(true);
		}
	}

	private void setButtonsVisible(boolean visible) {
		// In ticket transfer mode the argument is ignored and the transfer layout is applied
		// instead.
		if (isTicketTransferMode()) {
			showTicketTransferButtons(true);
		}
		else {
			btnTimeLog.setVisible(visible);
			btnStatus.setVisible(visible);
			btnRearrange.setVisible(visible);
			btnHoldFire.setVisible(visible);
			btnGuestCheck.setVisible(visible);
			btnSplitCheck.setVisible(visible);
			btnSettle.setVisible(visible);
			btnGroupSettle.setVisible(visible);
			btnRelease.setVisible(visible);
			btnAuthorizations.setVisible(visible);
			btnRefresh.setVisible(visible);
			btnMerge.setVisible(visible);
			btnTransferItems.setVisible(visible);
			btnEditLayout.setVisible(visible);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JTabbedPane) {
			// Any tab change leaves edit-layout mode. The rearrange buttons and the previous
			// floor's dragging are reset here, before the new floor is selected.
			if (rearrangeMode) {
				rearrangeMode = false;
				updateRearrangeButtons(rearrangeMode);
			}
			onTabSelected((JTabbedPane) e.getSource());
		}
	}

	public void clearFloorView() {
		// Re-reads the selected tab first, so clearing always hits the visible floor and not a
		// floor left over from earlier.
		selectedFloorView = (FloorView) floorTab.getSelectedComponent();
		selectedFloorView.clearSelection();
	}

	public void clearSelection() {
		buttonGroup.clearSelection();
		// In ticket transfer mode only the toggle selection is cleared, and the transfer button
		// layout stays untouched.
		if (!isTicketTransferMode()) {
			btnGroup.setVisible(true);
			btnSave.setVisible(false);
			btnCancel.setVisible(false);
			// Reapplies the visibility for the current edit-layout mode, because the lines above
			// may have shown buttons that this mode hides.
			updateRearrangeButtons(rearrangeMode);
		}
	}

	public boolean shouldGroup() {
		return btnGroup.isSelected();
	}

	public boolean shouldHoldFire() {
		return btnHoldFire.isSelected();
	}

	public boolean shouldGuestCheck() {
		return btnGuestCheck.isSelected();
	}

	public boolean shouldSplitCheck() {
		return btnSplitCheck.isSelected();
	}

	public boolean shouldSettle() {
		return btnSettle.isSelected();
	}

	public boolean shouldReorder() {
		return btnReorder.isSelected();
	}

	public boolean shouldRelease() {
		return btnRelease.isSelected();
	}

	public boolean isSeat() {
		return seat;
	}

	public void setSeat(boolean status) {
		this.seat = status;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Unlike the Save button, the selection is reset here whatever doGroupAction returns.
	 */
	public void setOk() {
		FloorView floorView = selectedFloorView;
		floorView.doGroupAction();
		clearFloorView();
		clearSelection();
	}

	public void setCancel() {
		clearFloorView();
		clearSelection();
		rendererTables();
	}

	public List<ShopTable> getSelectedTables() {
		return selectedFloorView.getSelectedTables();
	}

	/**
	 * A null ticket is a no-op. Otherwise the ticket's table numbers are appended to the floor's
	 * added-table list and listeners are told it changed.
	 */
	public void setTicket(Ticket ticket) {
		if (ticket == null) {
			return;
		}
		List<Integer> tables = ticket.getTableNumbers();
		selectedFloorView.addedTableListModel.addAll(tables);

		selectedFloorView.fireAddedTableListChanged();
	}

	private void toggleRearrange() {
		// On entering edit-layout mode the Rearrange toggle is cleared and updateRearrange is
		// called, so table dragging starts off until that toggle is pressed.
		if (!rearrangeMode) {
			btnEditLayout.setText(Messages.getString("TableLayoutView.28")); //$NON-NLS-1$
			rearrangeMode = true;
			updateRearrangeButtons(rearrangeMode);
			btnRearrange.setSelected(false);
			updateRearrange();
		}
		else {
			// On leaving, updateTableStatus runs with false first so every table's create time and
			// status display are cleared; updateRearrangeButtons then restores the label and turns
			// dragging off.
			rearrangeMode = false;
			updateTableStatus(rearrangeMode, false);
			updateRearrangeButtons(rearrangeMode);
		}
	}

	private void mergeTickets() {
		new MergeTicketsAction().actionPerformed(null);
		doRefresh();
	}
	
	private void transferTicketItems() {
		new TransferTicketItemsAction().actionPerformed(null);
		doRefresh();
	}

	/**
	 * When update is true the layout tools are shown and the normal actions hidden; false does the
	 * reverse, restores the Edit Layout label and turns off dragging on the floor. btnEditLayout's
	 * own visibility is not changed here.
	 */
	private void updateRearrangeButtons(boolean update) {
		if (selectedFloorView == null) {
			return;
		}
		if (!update) {
			btnEditLayout.setText(Messages.getString("TableLayoutView.29")); //$NON-NLS-1$
			selectedFloorView.setRearrange(false);
		}
		btnFirstOpenCheck.setVisible(update);
		btnGuestBill.setVisible(update);
		btnTimeLog.setVisible(update);
		btnStatus.setVisible(update);
		btnRearrange.setVisible(update);

		btnGroup.setVisible(!update);
		btnHoldFire.setVisible(!update);
		btnGuestCheck.setVisible(!update);
		btnSplitCheck.setVisible(!update);
		btnSettle.setVisible(!update);
		btnGroupSettle.setVisible(!update);
		btnRelease.setVisible(!update);
		btnAuthorizations.setVisible(!update);
		btnRefresh.setVisible(!update);
		btnMerge.setVisible(!update);
		btnTransferItems.setVisible(!update);
	}

	/**
	 * The rearrangeMode parameter shadows the field. When it is false, each table just loses its
	 * create time and status display.
	 */
	private void updateTableStatus(boolean rearrangeMode, boolean status) {
		try {
			if (selectedFloorView == null) {
				return;
			}

			Set<ShopTable> tables = selectedFloorView.getFloor().getTables();
			if (tables == null) {
				return;
			}
			List<Ticket> tickets = new ArrayList<Ticket>();

			for (ShopTable shopTable : tables) {
				if (rearrangeMode) {
					// Each table's ticket ids are looked up one by one. The create time comes from
					// the last ticket found in list order, and an id with no ticket resets it to
					// null.
					List<String> ticketIds = shopTable.getShopTableStatus().getListOfTicketNumbers();
					if (ticketIds != null && ticketIds.size() > 0) {
						int guestSum = 0;

						for (String ticketId : ticketIds) {
							Ticket ticket = TicketDAO.getInstance().get(ticketId);
							if (ticket != null) {
								shopTable.setTicketCreateTime(ticket.getCreateDate());
								tickets.add(ticket);
								int guests = ticket.getNumberOfGuests();
								// Guests are summed over the found tickets: tickets with 3 and 2
								// guests give 5, and a negative total is raised to 0 below.
								guestSum = guestSum + guests;
							}
							else {
								shopTable.setTicketCreateTime(null);
							}
						}
						if (guestSum < 0) {
							guestSum = 0;
						}
						shopTable.setGuestNumber(guestSum);
						shopTable.setShowStatus(status);
					}
					else {
						shopTable.setTicketCreateTime(null);
						shopTable.setShowStatus(false);
					}

				}
				else {
					shopTable.setTicketCreateTime(null);
					shopTable.setShowStatus(false);
				}

			}
			// The floor view repaints once after all tables are updated. Any exception is printed
			// and shown in an error dialog, and tables already changed keep their new values.
			selectedFloorView.updateTables();

		} catch (Exception e) {
			e.printStackTrace();
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE + e);
		}
	}

	private void openGuestCheckDialog() {
		GuestCheckTktFirstOpenDialog dialog = new GuestCheckTktFirstOpenDialog();
		// The dialog gets the floor's tickets as collected by getFloorTickets.
		dialog.setData(getFloorTickets());
		dialog.setSize(PosUIManager.getSize(700, 500));
		dialog.open();
	}

	private void openGuestBillDialog() {
		GuestChkBillDialog dialog = new GuestChkBillDialog();
		dialog.setSize(PosUIManager.getSize(700, 500));
		dialog.open();
	}

	/**
	 * Collects only the first ticket id of each occupied table, skipping ids with no stored
	 * ticket. It returns an empty list when no floor view exists, and after an error it returns
	 * what was gathered so far.
	 */
	private ArrayList<Ticket> getFloorTickets() {
		ArrayList<Ticket> tickets = new ArrayList<Ticket>();

		try {
			if (selectedFloorView == null) {
				return tickets;
			}
			Set<ShopTable> tables = selectedFloorView.getFloor().getTables();
			if (tables == null) {
				return tickets;
			}
			for (ShopTable shopTable : tables) {
				List<String> ticketIds = shopTable.getShopTableStatus().getListOfTicketNumbers();
				if (ticketIds != null && ticketIds.size() > 0) {
					String ticketId = ticketIds.get(0);
					Ticket ticket = TicketDAO.getInstance().get(ticketId);
					if (ticket != null) {
						tickets.add(ticket);
					}
				}
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE + e);
		}

		return tickets;
	}

	/**
	 * Blinking and the timer are stopped before the view is rebuilt. clearSelection deselects the
	 * mode toggles before the tables are re-rendered.
	 */
	public void doRefresh() {
		btnRefresh.setBlinking(false);
		blinkTimer.stop();
		tableSelectionView.createCustomerBookingInfoPanel();
		clearSelection();
		rendererTables();
	}

	/**
	 * A bar-tab view shows New Bar Tab and hides the floor-only actions; Group, Merge, Transfer
	 * Items and Refresh are left as they are.
	 */
	public void setVisibleBarTabBtn(boolean visible) {
		btnNewBarTab.setVisible(visible);
		btnHoldFire.setVisible(!visible);
		btnGuestCheck.setVisible(!visible);
		btnSplitCheck.setVisible(!visible);
		btnSettle.setVisible(!visible);
		btnGroupSettle.setVisible(!visible);
		btnAuthorizations.setVisible(!visible);
		btnRelease.setVisible(!visible);
		btnEditLayout.setVisible(!visible);
	}

	/**
	 * Table dragging on the floor simply follows the Rearrange toggle; errors are printed and
	 * shown in a dialog.
	 */
	private void updateRearrange() {
		try {
			if (selectedFloorView == null) {
				return;
			}
			if (btnRearrange.isSelected()) {
				selectedFloorView.setRearrange(true);
			}
			else {
				selectedFloorView.setRearrange(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE + e);
		}
	}

	@Override
	public void dataAdded(Object dataSource) {
	}

	@Override
	public void dataChanged(Object dataSource) {
		// dataSource is cast to an ehcache Element, and any key whose text contains ShopTable
		// makes Refresh blink instead of reloading at once.
		if (((Element) dataSource).getObjectKey().toString().contains("ShopTable")) { //$NON-NLS-1$
			btnRefresh.setBlinking(true);
		}
	}

	@Override
	public void dataRemoved(Object dataSource) {
	}

	@Override
	public Object getSelectedData() {
		return null;
	}

	@Override
	public void dataSetUpdated() {
	}

	@Override
	public void dataChangeCanceled(Object source) {
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// Runs on the MQTT client's callback thread. The payload is decoded with the platform
		// default charset, and only an exact match with "1" or "2" starts the blinking.
		String msg = new String(message.getPayload());
		if ("1".equals(msg) || "2".equals(msg)) { //$NON-NLS-1$ //$NON-NLS-2$
			btnRefresh.setBlinking(true);
		}
	}

	public TableSelector getTableSelector() {
		return tableSelectionView;
	}

	public boolean isTicketTransferMode() {
		return tableSelectionView.isTicketTransferMode();
	}

	public void setTicketTransferMode(boolean ticketTransferMode) {
		if (ticketTransferMode) {
			showTicketTransferButtons(ticketTransferMode);
		}
	}

	/**
	 * The Group button is relabelled for transfer and the relabel stays even when show is false.
	 * With show true, Group and Close are the only buttons in the panel left visible.
	 */
	public void showTicketTransferButtons(boolean show) {
		btnGroup.setText(Messages.getString("TableLayoutView.31")); //$NON-NLS-1$
		btnGroup.setVisible(show);
		btnSave.setVisible(!show);
		btnCancel.setVisible(!show);
		btnCloseDialog.setVisible(show);
		btnTimeLog.setVisible(!show);
		btnStatus.setVisible(!show);
		btnRearrange.setVisible(!show);

		btnHoldFire.setVisible(!show);
		btnGuestCheck.setVisible(!show);
		btnSplitCheck.setVisible(!show);
		btnSettle.setVisible(!show);
		btnGroupSettle.setVisible(!show);
		btnRelease.setVisible(!show);
		btnAuthorizations.setVisible(!show);
		btnRefresh.setVisible(!show);
		btnMerge.setVisible(!show);
		btnTransferItems.setVisible(!show);
		btnEditLayout.setVisible(!show);
		btnNewBarTab.setVisible(!show);
	}

	private void onTabSelected(JTabbedPane source) {
		Component selectedTabView = source.getSelectedComponent();
		if (selectedTabView instanceof FloorView) {
			// In transfer mode the newly selected floor is marked with the current ticket's
			// tables, and the transfer buttons are reapplied after rendering.
			selectedFloorView = (FloorView) selectedTabView;
			selectedFloorView.renderFloor();
			if (isTicketTransferMode()) {
				setTicket(tableSelectionView.getCurrentTicket());
				showTicketTransferButtons(true);
			}
		}
		else if (selectedTabView instanceof BarTabSelectionView) {
			((BarTabSelectionView) selectedTabView).updateView(tableSelectionView.getOrderType());
		}

		//If we are in ticket transfer mode then buttons shall not be shown/hidden according bartab selection
		if (!isTicketTransferMode()) {
			setVisibleBarTabBtn(selectedTabView instanceof BarTabSelectionView);
		}
	}

}
