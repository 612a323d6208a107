/*
 * Shows one floor as a layered pane of toggle buttons placed at each table's stored coordinates
 * over the floor's background image or colour, and tracks which of this floor's tables are
 * checked. renderFloor reloads the tables from ShopTableDAO and rebuilds the buttons, then
 * updateView checks tables already on the dialog's list and disables ones booked for the dialog's
 * date range. Clicking a button updates this view's selected and released lists, the dialog's
 * shared list and its running seat count. The dialog reads getSelectedTables and
 * getTableTotalCapacity, and clearSelection resets all of it.
 */
package com.pelbeno.floorplan.ui.booking;

import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Store;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ImageComponent;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.telvelix.floorplan.dao.FloorplanDAO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class BookingTableSelectionFloorView extends JPanel {
	private BookingTableSelectionDialog dialog;
	private ShopFloor floor;

	private JLayeredPane floorPane;

	/**
	 * Tables checked on this floor; emptied by placeTableButtons, refilled by updateView and
	 * clicks, and read by the dialog's doOk.
	 */
	private List<ShopTable> selectedTables = new ArrayList<ShopTable>();

	/**
	 * Tables unchecked since the last clearSelection; updateView keeps these enabled even when
	 * booked in the range.
	 */
	private List<ShopTable> releasedTables = new ArrayList<ShopTable>();

	/**
	 * Tables loaded by the last placeTableButtons; null until renderFloor runs.
	 */
	private List<ShopTable> floorTables;

	private int tableTotalCapacity;

	private Store store;

	public BookingTableSelectionFloorView(BookingTableSelectionDialog dialog, ShopFloor floor) {
		this.dialog = dialog;
		this.floor = floor;
		store = DataProvider.get().getStore();
		setLayout(new BorderLayout(10, 10));
		initFloorPane();
		configureBackground();
	}

	private void initFloorPane() {
		floorPane = new JLayeredPane();
		floorPane.setOpaque(true);
		floorPane.setBackground(Color.white);
		floorPane.setAutoscrolls(true);
		add(floorPane, BorderLayout.CENTER);
	}

	/**
	 * The image sits on JLayeredPane.FRAME_CONTENT_LAYER, below the default layer the buttons use,
	 * sized to the floor. The background colour falls back to white when the floor has none, with
	 * or without an image.
	 */
	private void configureBackground() {
		ImageIcon backgroundImage = floor.getImage();
		ImageComponent imageComponent = null;

		Dimension floorSize = floor.getFloorSize();
		floorPane.setPreferredSize(floorSize);
		floorPane.setOpaque(true);

		if (backgroundImage != null) {
			imageComponent = new ImageComponent();
			imageComponent.setImage(backgroundImage.getImage());
			imageComponent.setBounds(0, 0, (int) floorSize.getWidth(), (int) floorSize.getHeight());
			floorPane.add(imageComponent, JLayeredPane.FRAME_CONTENT_LAYER);
			if (hasBackgroundColor()) {
				floorPane.setBackground(floor.getBackgroundColor());
			}
			else {
				floorPane.setBackground(Color.WHITE);
			}
		}
		else if (hasBackgroundColor()) {
			floorPane.setBackground(floor.getBackgroundColor());
		}
		else {
			floorPane.setBackground(Color.WHITE);
		}
	}

	private boolean hasBackgroundColor() {
		return floor.getBackgroundColor() != null;
	}

	public void renderFloor() {
		if (floor == null)
			return;

		placeTableButtons();
		updateView();
	}

	private void placeTableButtons() {
		// removeAll also drops the background image, so configureBackground runs again to re-add
		// it. selectedTables is emptied here and refilled by updateView from the dialog's list.
		floorPane.removeAll();
		configureBackground();
		selectedTables.clear();
		floorTables = ShopTableDAO.getInstance().getByFloor(floor);

		if (floorTables == null || floorTables.isEmpty())
			return;

		// Height and width come from store settings scaled by PosUIManager; setBounds takes width
		// first, hence size2 then size. JLayeredPane has no layout manager by default, so these
		// bounds, not the preferred size set in TableButton, fix each button's place.
		int size = PosUIManager.getSize(store.getTableBtnHeight());
		int size2 = PosUIManager.getSize(store.getTableBtnWidth());
		// Sorted in place so buttons are added, and later visited by updateView, in id order.
		sortTablesById(floorTables);

		for (ShopTable table : floorTables) {
			TableButton tableButton = new TableButton(table);
			tableButton.setBounds(table.getX(), table.getY(), size2, size);
			floorPane.add(tableButton);
		}

		floorPane.revalidate();
		floorPane.repaint();
		this.revalidate();
		this.repaint();
	}

	private void sortTablesById(List<ShopTable> floorTables) {
		Collections.sort(floorTables, new Comparator<ShopTable>() {
			@Override
			public int compare(ShopTable o1, ShopTable o2) {
				return o1.getId().compareTo(o2.getId());
			}
		});
	}

	/**
	 * Toggle button for one table; its label is HTML so the number, status and capacity sit on
	 * separate lines with their own font sizes.
	 */
	private class TableButton extends POSToggleButton implements ActionListener {
		private ShopTable table;

		TableButton(ShopTable table) {
			this.table = table;
			setBorder(null);

			setFont(getFont().deriveFont(Font.BOLD, PosUIManager.getFontSize(16)));

			int size = PosUIManager.getSize(store.getTablePrimaryFontSize());
			String tableNumber = "<div style='font-size:" + size + "px;'>" + table.getTableNumber() + "</div>";

			this.setText("<html><body><center>" + tableNumber + "Cap:" + table.getCapacity() + "</center></body></html>");

			this.setPreferredSize(PosUIManager.getSize(157, 138));
			addActionListener(this);
		}

		public ShopTable getTable() {
			return table;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				Store store = DataProvider.get().getStore();
				Color free_fg = store.getTableFreeForeColor();
				Color free_bg = store.getTableFreeBGColor();

				String string;

				int size = PosUIManager.getSize(store.getTablePrimaryFontSize());
				int size2 = PosUIManager.getSize(store.getTableSecondaryFontSize());
				String tableNumber = "<div style='font-size:" + size + "px;'>" + table.getTableNumber() + "</div>";

				// Checking paints the button green and adds the table and its seats; example:
				// selectedCapacity 6 and a 4-seat table give 10. Unchecking reverses the count
				// (back to 6), restores the store's free colours, removes the table from this
				// floor and from the dialog's list, and records it as released.
				if (isSelected()) {
					this.setBackground(Color.GREEN);
					this.setForeground(Color.black);

					string = tableNumber + "<div style='font-size:" + size2
							+ "px; color:black;'>" + table.getShopTableStatus().getTableStatus().name() + "</div>";

					selectedTables.add(table);

					dialog.selectedCapacity += table.getCapacity();
					dialog.selectedTableCapacity.setText(dialog.selectedCapacity + "");

				}
				else {
					this.setBackground(free_bg);
					this.setForeground(free_fg);

					string = tableNumber + "<div style='font-size:" + size2
							+ "px; color:red;'>" + table.getShopTableStatus().getTableStatus().name() + "</div>";
					selectedTables.remove(table);
					List<ShopTable> prevTables = dialog.getSelectedTables();
					if (prevTables != null) {
						prevTables.remove(table);
					}
					releasedTables.add(table);

					dialog.selectedCapacity -= table.getCapacity();
					dialog.selectedTableCapacity.setText(dialog.selectedCapacity + "");
				}

				this.setText("<html><body><center>" + string + Messages.getString("BookingTableSelectionFloorView.27") + table.getCapacity()
						+ "</center></body></html>");
			} catch (Exception exception) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), exception.getMessage(), exception);
			}
		}
	}

	public List<ShopTable> getSelectedTables() {
		return selectedTables;
	}

	/**
	 * Queries the bookings for the dialog's date range once per call, then for each button checks
	 * it if the dialog's list holds its table, repaints its colours and label, and disables it
	 * when the table is booked in the range but neither checked nor released on this floor.
	 */
	public void updateView() {
		List<ShopTable> bookedTables = FloorplanDAO.getInstance().getAllBookedTablesByDate(dialog.getStartDate(), dialog.getEndDate());
		Component[] components = floorPane.getComponents();
		List<ShopTable> prevTables = dialog.getSelectedTables();

		Color free_fg = store.getTableFreeForeColor();
		Color free_bg = store.getTableFreeBGColor();

		for (Component component : components) {
			if (!(component instanceof TableButton)) {
				continue;
			}

			TableButton tableButton = (TableButton) component;
			ShopTable shopTable = tableButton.getTable();
			// Buttons are only ever checked here, never unchecked, so a table missing from the
			// dialog's list keeps its current state.
			if (prevTables != null && prevTables.contains(shopTable)) {
				if (!selectedTables.contains(shopTable)) {
					selectedTables.add(shopTable);
				}
				tableButton.setSelected(true);
			}
			int size = PosUIManager.getSize(store.getTablePrimaryFontSize());
			int size2 = PosUIManager.getSize(store.getTableSecondaryFontSize());
			String tableNumber = "<div style='font-size:" + size + "px;'>" + shopTable.getTableNumber() + "</div>";

			String string;

			if (tableButton.isSelected()) {
				tableButton.setBackground(Color.GREEN);
				tableButton.setForeground(Color.black);
				string = tableNumber + "<div style='font-size:" + size2
						+ "px; color:black;'>" + shopTable.getShopTableStatus().getTableStatus()
								.name() + "</div>";
			}
			else {
				tableButton.setBackground(free_bg);
				tableButton.setForeground(free_fg);
				string = tableNumber + "<div style='font-size:" + size2
						+ "px; color:red;'>" + shopTable.getShopTableStatus().getTableStatus().name() + "</div>";
			}
			// Example: T3 booked in the range, not checked and not released, shows Booked and is
			// disabled; T1 booked but on the dialog's list is checked above, so it stays enabled.
			if (bookedTables.contains(shopTable) && !selectedTables.contains(shopTable) && !releasedTables.contains(shopTable)) {
				tableButton.setText("<html><body><center>" + string + Messages.getString("BookingTableSelectionFloorView.27") + shopTable.getCapacity() + "<br/>Booked" + "</center></body></html>");
				tableButton.setEnabled(false);
			}
			else {
				tableButton.setText("<html><body><center>" + string + Messages.getString("BookingTableSelectionFloorView.27") + shopTable.getCapacity() + "</center></body></html>");
				tableButton.setEnabled(true);
			}

		}
	}

	/**
	 * setSelected fires no action event, so the seat count is zeroed directly here and both lists
	 * are emptied by hand.
	 */
	public void clearSelection() {
		dialog.selectedCapacity = 0;
		selectedTables.clear();
		releasedTables.clear();
		Component[] components = floorPane.getComponents();
		for (Component component : components) {
			if (!(component instanceof TableButton)) {
				continue;
			}
			TableButton tableButton = (TableButton) component;
			tableButton.setSelected(false);
		}
	}

	public List<ShopTable> getReleasedListModel() {
		return releasedTables;
	}

	/**
	 * The given list replaces this view's own, so later unchecks add to the caller's list.
	 */
	public void setReleasedListModel(List<ShopTable> releasedTables) {
		this.releasedTables = releasedTables;
	}

	/**
	 * Total seats on this floor minus seats of this floor's tables booked in the range, clamped to
	 * 0. Example: floor 20, booked on this floor 8, gives 12.
	 */
	public int getTableTotalCapacity() {
		// The field is reset on each call; before renderFloor has loaded floorTables the result is
		// 0. Booked tables are matched with List.contains, so the result depends on ShopTable
		// equality.
		tableTotalCapacity = 0;
		if (floorTables == null || floorTables.isEmpty())
			return 0;
		for (ShopTable table : floorTables) {
			tableTotalCapacity += table.getCapacity();
		}
		List<ShopTable> bookedTables = FloorplanDAO.getInstance().getAllBookedTablesByDate(dialog.getStartDate(), dialog.getEndDate());
		if (bookedTables != null && !bookedTables.isEmpty()) {
			for (ShopTable table : bookedTables) {
				if (floorTables.contains(table)) {
					tableTotalCapacity -= table.getCapacity();
				}
			}
		}
		if (tableTotalCapacity < 0) {
			tableTotalCapacity = 0;
		}
		return tableTotalCapacity;
	}

}
