/*
 * Provides a table-selection screen built around a floor plan: a TableLayoutView fills the center,
 * and to its left is a collapsible booking pane. The pane lists today's open bookings and has
 * buttons to add a booking, open all reservations or collapse the pane. A narrow bar holds a '+'
 * button that expands the pane; the '+' and '-' toggle buttons keep each other's selected state in
 * step, so the bar and the pane swap places. rendererTables redraws the selected floor or bar-tab
 * view and adds or removes the bar-tab tab to match the current order type. Ticket transfer mode
 * hides the booking controls and the bar tab.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.tableselection.BarTabSelectionView;
import com.telvelix.ui.tableselection.TableSelector;
import com.telvelix.ui.views.order.actions.DataChangeListener;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.telvelix.floorplan.dao.FloorplanDAO;
import com.pelbeno.floorplan.ui.booking.AllReservationDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXCollapsiblePane;

public class MapTableSelectionView extends TableSelector implements DataChangeListener {

	private JPanel bookingPanel;
	private JPanel toolsPanel;
	private JScrollPane bookingScrollPane;
	private TableLayoutView tableLayoutView;
	private BarTabSelectionView barTabView;
	private JXCollapsiblePane bookingCollapsePane;
	/**
	 * Shared instance, created on first use by getInstance; the public constructor can still make
	 * separate instances.
	 */
	private static MapTableSelectionView instance;
	private POSToggleButton expandButton;
	private POSToggleButton collapseButton;
	private JXCollapsiblePane toggleCollapsePane;
	/**
	 * Stored by setTicket for getCurrentTicket, alongside the copy passed to the superclass.
	 */
	private Ticket currentTicket;

	public MapTableSelectionView() {
		init();
	}

	/**
	 * Puts the toggle bar at the west, the booking pane at the west of the main panel and the
	 * floor layout in its center. Each part's listeners read the other part's buttons only when
	 * clicked, by which time both exist.
	 */
	private void init() {
		setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		JPanel toggleButtons = createToggleBar();

		add(toggleButtons, BorderLayout.WEST);
		buildBookingPane(mainPanel);
		addTableLayout(mainPanel);
		add(mainPanel);
	}

	/**
	 * Builds the left bar: the '+' button sits inside a pane that starts expanded, so it shows
	 * while the booking pane is collapsed.
	 */
	private JPanel createToggleBar() {

		toggleCollapsePane = new JXCollapsiblePane(JXCollapsiblePane.Direction.LEFT);
		toggleCollapsePane.setCollapsed(false);
		toggleCollapsePane.setVisible(true);

		expandButton = new POSToggleButton("+");
		expandButton.setPreferredSize(PosUIManager.getSize(30, 60));
		// Clicking '+' marks '-' as selected and hides this bar, then expands the booking pane if
		// '+' is now selected. Any exception is shown in an error dialog.
		expandButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					collapseButton.setSelected(true);
					toggleCollapsePane.setCollapsed(true);
					toggleBookingPane(expandButton, e);
				} catch (Exception err) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), err.getMessage());
				}
			}
		});
		JPanel p = new JPanel(new BorderLayout());
		toggleCollapsePane.add(expandButton, BorderLayout.NORTH);
		p.add(toggleCollapsePane, BorderLayout.NORTH);
		return p;
	}

	/**
	 * Builds the booking pane, which starts collapsed. The local bookingPanel shadows the field:
	 * the local one holds the tools row above the scroll pane, while the field is the MigLayout
	 * list inside the scroll pane that createCustomerBookingInfoPanel fills.
	 */
	private void buildBookingPane(JPanel parent) {

		bookingCollapsePane = new JXCollapsiblePane(JXCollapsiblePane.Direction.LEFT);
		bookingCollapsePane.setCollapsed(true);

		toolsPanel = new JPanel(new BorderLayout(5, 5));
		toolsPanel.setVisible(true);

		JPanel bookingPanel = new JPanel(new BorderLayout());
		bookingPanel.setPreferredSize(PosUIManager.getSize(250, 0));
		bookingPanel.setBorder(new EmptyBorder(0, 2, 0, 0));

		String BOOK_BUTTON_TEXT = Messages.getString("MapTableSelectionView.1"); //$NON-NLS-1$
		PosButton bookButton = new PosButton(BOOK_BUTTON_TEXT);
		bookButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					openBookingEditor();
				} catch (Exception err) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), err.getMessage(), err);
				}
			}
		});
		collapseButton = new POSToggleButton("-");
		collapseButton.setPreferredSize(PosUIManager.getSize(50, 20));
		// Clicking '-' clears '+' and shows the left bar again. The '+' handler had selected '-',
		// so this click deselects it and the booking pane collapses.
		collapseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					expandButton.setSelected(false);
					toggleCollapsePane.setCollapsed(false);
					toggleBookingPane(collapseButton, e);
				} catch (Exception err) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), err.getMessage());
				}
			}
		});

		String RESERVATIONS_BUTTON_TEXT = Messages.getString("MapTableSelectionView.3"); //$NON-NLS-1$
		PosButton reservationsBtn = new PosButton(RESERVATIONS_BUTTON_TEXT);
		reservationsBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					openReservations();
				} catch (Exception err) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), err.getMessage());
				}
			}

		});

		toolsPanel.setPreferredSize(PosUIManager.getSize(0, 45));
		toolsPanel.add(bookButton, BorderLayout.WEST);
		toolsPanel.add(reservationsBtn);
		toolsPanel.add(collapseButton, BorderLayout.EAST);
		toolsPanel.setBorder(new EmptyBorder(5, 0, 5, 0));

		this.bookingPanel = new JPanel(new MigLayout("fillx"));
		this.bookingPanel.setVisible(true);
		bookingScrollPane = new JScrollPane(this.bookingPanel);
		bookingScrollPane.setBorder(BorderFactory.createTitledBorder(null, Messages.getString("MapTableSelectionView.5"), //$NON-NLS-1$
				TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		// Runs after the field is assigned; before that, the method returns without loading
		// anything.
		createCustomerBookingInfoPanel();

		bookingPanel.add(toolsPanel, BorderLayout.NORTH);
		bookingPanel.add(bookingScrollPane, BorderLayout.CENTER);

		bookingCollapsePane.add(bookingPanel);
		parent.add(bookingCollapsePane, BorderLayout.WEST);

	}

	private void openReservations() {
		new AllReservationDialog().open();
	}

	/**
	 * barTabView is created here, but only rendererTables adds it as a tab, and only when the
	 * order type is a bar tab.
	 */
	private void addTableLayout(JPanel parent) {
		tableLayoutView = new TableLayoutView(this);
		barTabView = new BarTabSelectionView();
		parent.add(tableLayoutView);
	}

	/**
	 * Rebuilds the booking list from today's bookings, queried with "open" and null. Each booking
	 * gets a FloorBookingView on its own full-width row, and the backgrounds cycle through the
	 * five colors, so the sixth booking reuses the first color. A null result leaves the list
	 * empty.
	 */
	public void createCustomerBookingInfoPanel() {
		if (bookingPanel == null)
			return;
		bookingPanel.removeAll();

		List<BookingInfo> tableBooking = FloorplanDAO.getInstance().getTodaysBooking("open", null); //$NON-NLS-1$
		final String[] colorList = { "#e6ff33", "#acff33", "#f7dc6f ", "#85c1e9", "#fadbd8" }; //$NON-NLS-1$ //$NON-NLS-2$
		if (tableBooking != null) {
			int temp = 0;
			for (BookingInfo currentBook : tableBooking) {
				FloorBookingView cut = new FloorBookingView(currentBook, this);
				{
					if (temp >= colorList.length) {
						temp = 0;
					}
					// trim is needed because Color.decode rejects the trailing space in the third
					// entry.
					cut.setBackground(Color.decode(colorList[temp].trim()));
					bookingPanel.add(cut, "growx,wrap"); //$NON-NLS-1$
					temp++;
				}
			}
		}
		// All children were replaced, so the panel is repainted and laid out again.
		bookingPanel.repaint();
		bookingPanel.revalidate();
	}

	/**
	 * Redraws whichever tab is selected: a FloorView through renderFloor, or the bar-tab view
	 * through updateView. With an order type set, it then shows the reorder button only if the
	 * type enables reorder. It also keeps the bar tab present exactly when the type is a bar tab:
	 * a missing tab is added and refreshed, an unwanted one removed.
	 */
	@Override
	public void rendererTables() {
		if (tableLayoutView.floorTab.getSelectedComponent() instanceof FloorView) {
			FloorView view = (FloorView) tableLayoutView.floorTab.getSelectedComponent();
			if (view == null) {

				return;
			}
			view.renderFloor();
		}

		if (tableLayoutView.floorTab.getSelectedComponent() instanceof BarTabSelectionView) {
			BarTabSelectionView view = (BarTabSelectionView) tableLayoutView.floorTab.getSelectedComponent();
			if (view == null) {
				return;
			}
			view.updateView(orderType);
		}

		if (getOrderType() == null) {
			return;
		}

		if (getOrderType().isEnableReorder()) {
			tableLayoutView.btnReorder.setVisible(true);
		} else {
			tableLayoutView.btnReorder.setVisible(false);
		}

		boolean barTabExist = false;
		// Scans every tab for a BarTabSelectionView, so the bar tab is never added twice.
		Component components[] = tableLayoutView.floorTab.getComponents();
		for (Component c : components) {
			if (c instanceof BarTabSelectionView) {
				barTabExist = true;
			}
		}

		if (!orderType.isBarTab()) {
			if (barTabExist) {
				tableLayoutView.floorTab.remove(barTabView);
			}
		} else {
			if (!barTabExist) {
				tableLayoutView.floorTab.addTab(Messages.getString("MapTableSelectionView.12"), barTabView); //$NON-NLS-1$
				barTabView.updateView(orderType);
			}
		}
	}

	@Override
	public List<ShopTable> getSelectedTables() {
		return tableLayoutView.getSelectedTables();
	}

	@Override
	public void setTicket(Ticket ticket) {
		this.currentTicket = ticket;
		super.setTicket(ticket);
		tableLayoutView.setTicket(ticket);
	}

	@Override
	public void updateView(boolean isEditable) {
		// Only the layout view's close-dialog button follows the editable flag.
		tableLayoutView.btnCloseDialog.setVisible(isEditable);
	}

	public static MapTableSelectionView getInstance() {
		if (null == instance) {
			instance = new MapTableSelectionView();
		}
		return instance;
	}

	/**
	 * The DataChangeListener callbacks are empty and getSelectedData returns null, so change
	 * notifications have no effect on this view.
	 */
	@Override
	public void dataAdded(Object data) {
	}

	@Override
	public void dataChanged(Object data) {
	}

	@Override
	public void dataRemoved(Object data) {
	}

	@Override
	public Object getSelectedData() {
		return null;
	}

	@Override
	public void dataSetUpdated() {
	}

	@Override
	public void dataChangeCanceled(Object data) {
	}

	/**
	 * Collapses or expands the booking pane from the selected state of the button that fired the
	 * event, read from the event source.
	 */
	private void toggleBookingPane(JToggleButton button, ActionEvent e) {
		boolean toggleOn = ((JToggleButton) (e.getSource())).isSelected();
		if (toggleOn) {
			bookingCollapsePane.setCollapsed(false);
		} else {
			bookingCollapsePane.setCollapsed(true);
		}
	}

	/**
	 * Edits a new, empty BookingInfo in a bean editor dialog. Unless the dialog is canceled, the
	 * booking list is then reloaded from the DAO, so the new entry can appear.
	 */
	private void openBookingEditor() {
		BookingInfo tableBooking = new BookingInfo();
		TableBookingForm editor = new TableBookingForm(tableBooking);
		BeanEditorDialog dialog = new BeanEditorDialog(editor);
		dialog.open();
		if (dialog.isCanceled())
			return;
		createCustomerBookingInfoPanel();
	}

	public void refresh() {
		tableLayoutView.doRefresh();
	}

	@Override
	public void setTicketTransferMode(boolean ticketTransferMode) {
		super.setTicketTransferMode(ticketTransferMode);

		tableLayoutView.setTicketTransferMode(ticketTransferMode);
		if (ticketTransferMode) {
			setBookingPanelsVisible(false);
			tableLayoutView.floorTab.remove(barTabView);
		} else {
			setBookingPanelsVisible(true);
			tableLayoutView.clearSelection();
		}
	}

	/**
	 * Sets the same visibility on every booking-related container, including the left '+' bar.
	 */
	private void setBookingPanelsVisible(boolean visible) {
		bookingPanel.setVisible(visible);
		toggleCollapsePane.setVisible(visible);
		bookingScrollPane.setVisible(visible);
		toolsPanel.setVisible(visible);
		bookingCollapsePane.setVisible(visible);
	}

	public Ticket getCurrentTicket() {
		return currentTicket;
	}

}
