package com.pelbeno.floorplan.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopTable;

import net.miginfocom.swing.MigLayout;

/**
 * One of today's bookings on the table map's side list: its id and customer, its time, guests and
 * tables. A click opens the booking's status management (seat, delay, cancel, close, edit).
 */
public class FloorBookingView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final BookingInfo bookingInfo;
	private final MapTableSelectionView mapView;

	public FloorBookingView(BookingInfo bookingInfo, MapTableSelectionView mapView) {
		// One column that fills the width; each label below takes its own row through wrap.
		super(new MigLayout("fillx, ins 5", "[grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$
		this.bookingInfo = bookingInfo;
		this.mapView = mapView;
		setBorder(BorderFactory.createEtchedBorder());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Only hour and minute are shown, since the list holds today's bookings only.
		SimpleDateFormat time = new SimpleDateFormat("HH:mm"); //$NON-NLS-1$
		add(new JLabel("<html><b>" + bookingInfo.getBookingId() + "</b> " + nullToEmpty(bookingInfo.getCustomerName()) + "</html>"), "wrap"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String from = bookingInfo.getFromDate() == null ? "" : time.format(bookingInfo.getFromDate()); //$NON-NLS-1$
		String to = bookingInfo.getToDate() == null ? "" : time.format(bookingInfo.getToDate()); //$NON-NLS-1$
		// A missing guest count shows as 0, e.g. "18:30 - 20:00  (0)"; a missing time leaves its
		// side empty.
		add(new JLabel(from + " - " + to + "  (" + (bookingInfo.getGuestCount() == null ? 0 : bookingInfo.getGuestCount()) + ")"), "wrap"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		List<String> tables = new ArrayList<String>();
		if (bookingInfo.getTables() != null) {
			for (ShopTable table : bookingInfo.getTables()) {
				// Tables are shown by id, comma-separated, e.g. "3, 7". No tables gives an empty
				// label.
				tables.add(String.valueOf(table.getId()));
			}
		}
		add(new JLabel(String.join(", ", tables))); //$NON-NLS-1$

		// A click on a label also reaches this panel, as the labels register no mouse listeners.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openStatusManagement();
			}
		});
	}

	private void openStatusManagement() {
		// A fresh dialog per click; it receives the map view along with the booking.
		new StatusManagementDialog(bookingInfo, mapView).open();
	}

	private static String nullToEmpty(String text) {
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
