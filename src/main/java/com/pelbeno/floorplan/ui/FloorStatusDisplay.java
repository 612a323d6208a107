/*
 * Shows a status window for the shop floors: a list of floors, a table of open tickets paired with
 * their tables, and the plan of the selected floor with one button per table. Selecting a floor in
 * the list redraws the plan. Clicking a table button opens a status dialog for that table. A Swing
 * timer repeats the floor reload and the ticket load every 30 seconds, but only while the frame is
 * shown; setVisible and dispose start and stop it. Reloading floors selects an index again, so
 * each refresh also redraws the current floor through the list's selection listener.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.actions.ActionCommand;
import com.telvelix.main.Application;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.ImageComponent;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.ShopTableButton;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class FloorStatusDisplay extends JFrame {

	private DefaultListModel<ShopFloor> floorListModel = new DefaultListModel();
	private JList<ShopFloor> floorList = new JList(floorListModel);
	private JLayeredPane floorLayeredPane = new JLayeredPane();
	private JPanel mainPanel;
	private TicketAndTablesTableModel ticketTableModel = new TicketAndTablesTableModel();

	/**
	 * Every table button gets this fixed size in pixels; only its position comes from the table.
	 */
	private static int tableWidth = 44;
	private static int tableHeight = 44;
	/**
	 * Created in the constructor but not started there; setVisible(true) starts it, and
	 * setVisible(false) or dispose stops it.
	 */
	Timer refreshTimer;

	public FloorStatusDisplay() {
		setLayout(new BorderLayout());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle(Messages.getString("FloorStatusDisplay.0")); //$NON-NLS-1$
		mainPanel = new JPanel(new BorderLayout(10, 10));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		createFloorListPanel();
		createFloorPanel();
		mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
		add(mainPanel, BorderLayout.CENTER);
		addCloseButton();

		// Fills both views once, so the frame has data before the timer first fires, 30 seconds
		// after it starts.
		reloadFloors();
		loadOpenTickets();

		// javax.swing.Timer runs its listener on the event dispatch thread, so the reloads can
		// touch the Swing models directly. The delay is in milliseconds: 30000 is 30 seconds.
		refreshTimer = new Timer(30000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reloadFloors();
				loadOpenTickets();
			}
		});

		// The POS window's size becomes the frame's normal bounds, which are used when the frame
		// is restored from the maximized state set next.
		setSize(Application.getPosWindow().getSize());
		setExtendedState(JFrame.MAXIMIZED_BOTH);
	}

	/**
	 * Rebuilds the ticket model from scratch: it clears the rows, then adds one row for each table
	 * of each open ticket. A ticket on tables 4 and 7 gives two rows; a ticket whose table list is
	 * null gives none.
	 */
	private void loadOpenTickets() {
		List<Ticket> openTickets = TicketDAO.getInstance().findOpenTickets();
		// The row list is cleared only when getRows returns a list; with null there is nothing to
		// clear.
		if (ticketTableModel.getRows() != null) {
			ticketTableModel.getRows().clear();
		}
		for (Ticket ticket : openTickets) {
			List<ShopTable> tables = ShopTableDAO.getInstance().getTables(ticket);
			if (tables == null) {
				continue;
			}
			for (ShopTable table : tables) {
				ticketTableModel.addItem(new TicketAndTable(ticket, table));
			}

		}
	}

	/**
	 * Puts a centered close button, fixed at 80 pixels wide, below the main panel. Clicking it
	 * disposes the frame, and dispose also stops the refresh timer.
	 */
	private void addCloseButton() {
		JPanel p = new JPanel(new MigLayout("align 50% 50%"));
		PosButton button = new PosButton(ActionCommand.CLOSE.name());
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FloorStatusDisplay.this.dispose();
			}
		});
		p.add(button, "w 80!");
		add(p, BorderLayout.SOUTH);
	}

	/**
	 * Reloads all floors into the list. Any exception is printed and swallowed, so the list keeps
	 * whatever it held when the exception struck.
	 */
	private void reloadFloors() {
		try {
			// Read before clearing, because removing the elements also drops the list's selection.
			int selectedIndex = floorList.getSelectedIndex();
			floorListModel.clear();

			List<ShopFloor> floors = ShopFloorDAO.getInstance().findAll();
			for (ShopFloor floor : floors) {
				floorListModel.addElement(floor);
			}

			// Selecting an index fires the selection listener, which redraws that floor. The
			// floor selected before the refresh stays selected while its index is still in range.
			if (floorListModel.getSize() > 0) {
				floorList.setSelectedIndex(
						selectedIndex >= 0 && selectedIndex < floorListModel.getSize() ? selectedIndex : 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the west column: the floor list sits in a titled box fixed at 200 pixels high, above
	 * the open-ticket table, which takes the remaining height. The container asks for 250 pixels
	 * of width and zero height, so BorderLayout decides its height.
	 */
	private void createFloorListPanel() {
		JPanel container = new JPanel(new MigLayout("fill, ins 0"));

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("FloorStatusDisplay.4"))); //$NON-NLS-1$
		JScrollPane scrollPane = new JScrollPane(floorList);
		scrollPane.setPreferredSize(new Dimension(120, 240));
		panel.add(scrollPane);

		// Forces each floor cell to 60 by 40 pixels, so rows are 40 pixels high whatever the font.
		DefaultListCellRenderer floorListCellRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int row, boolean selected,
					boolean focused) {
				Component component = super.getListCellRendererComponent(list, value, row, selected, focused);
				component.setPreferredSize(new Dimension(60, 40));
				return component;
			}
		};
		floorList.setCellRenderer(floorListCellRenderer);

		// The only path to showFloor. A null selection is skipped, and drawing errors are printed
		// instead of being thrown into Swing.
		floorList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				ShopFloor selectedFloor = floorList.getSelectedValue();

				if (selectedFloor == null) {
					return;
				}
				try {
					showFloor(selectedFloor);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});

		JPanel ticketPanel = new JPanel(new BorderLayout(5, 5));
		ticketPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("FloorStatusDisplay.5"))); //$NON-NLS-1$
		JXTable ticketTable = new JXTable(ticketTableModel);
		// Column 1 is the SERVER column.
		ticketTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		ticketTable.setRowHeight(40);
		ticketPanel.add(new JScrollPane(ticketTable));

		container.add(panel, "grow, h 200!");
		container.add(ticketPanel, "newline, grow");
		container.setPreferredSize(new Dimension(250, 0));

		mainPanel.add(container, BorderLayout.WEST);
	}

	/**
	 * The layered pane sits inside a plain panel, so the scroll pane follows the preferred size
	 * that showFloor sets for each floor. Both scroll bars are widened to 50 pixels.
	 */
	private void createFloorPanel() {
		floorLayeredPane.setOpaque(true);

		JPanel p = new JPanel();
		p.add(floorLayeredPane);
		p.setAutoscrolls(true);
		p.setBackground(Color.white);

		PosScrollPane scrollPane = new PosScrollPane(p);
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(50, 0));
		scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 50));
		scrollPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("FloorStatusDisplay.8"))); //$NON-NLS-1$
		mainPanel.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Clears the plan first, so a null floor leaves it empty. With an image, the pane takes the
	 * image's size and the image is placed at the origin; without one, the floor's stored size is
	 * used. JLayeredPane has no layout manager by default, so every child keeps the bounds set
	 * here.
	 */
	private void showFloor(ShopFloor floor) throws Exception {
		floorLayeredPane.removeAll();

		if (floor == null) {
			return;
		}
		ImageIcon imageIcon = floor.getImage();
		ImageComponent imageComponent = null;
		if (imageIcon != null) {
			imageComponent = new ImageComponent(imageIcon.getImage());
			imageComponent.setBounds(0, 0, imageComponent.getImageWidth(), imageComponent.getImageHeight());
			floorLayeredPane.setPreferredSize(
					new Dimension(imageComponent.getImageWidth(), imageComponent.getImageHeight()));
			floorLayeredPane.add(imageComponent);
		}
		else {
			floorLayeredPane.setPreferredSize(floor.getFloorSize());
		}

		addTableButtons(floor);
		if (imageComponent != null) {
			// Within one layer, JLayeredPane puts a component added without an index below the
			// earlier ones, so the image, added first, would cover the buttons. Moving it to the
			// back puts it beneath all of them.
			floorLayeredPane.moveToBack(imageComponent);
		}
		// Children were replaced without a layout pass, so revalidate passes the new preferred
		// size to the scroll pane and repaint draws the new buttons.
		floorLayeredPane.revalidate();
		floorLayeredPane.repaint();
	}

	/**
	 * Places one ShopTableButton per table at the table's stored x and y, each 44 by 44 pixels. A
	 * floor whose table set is null gets no buttons.
	 */
	private void addTableButtons(ShopFloor floor) {

		Set<ShopTable> tables = floor.getTables();
		if (tables == null) {
			return;
		}

		for (final ShopTable table : tables) {

			final ShopTableButton button = new ShopTableButton(table);
			button.setBounds(table.getX(), table.getY(), tableWidth, tableHeight);

			// Each click opens a new 350 by 300 status dialog for this table, centered on the POS
			// window and disposed when closed.
			button.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					TableStatusDialog dialog = new TableStatusDialog(table, button);
					dialog.setSize(350, 300);
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setLocationRelativeTo(Application.getPosWindow());
					dialog.setVisible(true);
				}
			});

			floorLayeredPane.add(button);
		}
	}

	/**
	 * Ties the refresh timer to visibility, so the DAOs are queried only while the frame is on
	 * screen.
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			refreshTimer.start();
		} else {
			refreshTimer.stop();
		}
	}

	@Override
	public void dispose() {
		// Stops the timer before releasing the frame; a running timer would keep reloading a
		// disposed window.
		refreshTimer.stop();
		super.dispose();
	}

	/**
	 * Fills three columns from the row's pair: the ticket id, the first name of the ticket owner
	 * and the table number. Any other column index gives null.
	 */
	class TicketAndTablesTableModel extends ListTableModel<TicketAndTable> {
		TicketAndTablesTableModel() {
			super(new String[] { "TICKET", "SERVER", "TABLE" });
		}

		TicketAndTablesTableModel(List<TicketAndTable> rows) {
			super(new String[] { "TICKET", "SERVER", "TABLE" }, rows);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			TicketAndTable status = getRowData(rowIndex);

			switch (columnIndex) {
			case 0:
				return status.ticket.getId();
			case 1:
				return status.ticket.getOwner().getFirstName();
			case 2:
				return status.table.getTableNumber();
			}
			return null;
		}

	}

	/**
	 * One row of the ticket table: a ticket and one of its tables, so a ticket on several tables
	 * appears once per table.
	 */
	class TicketAndTable {
		Ticket ticket;
		ShopTable table;

		public TicketAndTable(Ticket ticket2, ShopTable table2) {
			this.ticket = ticket2;
			this.table = table2;
		}

	}

}
