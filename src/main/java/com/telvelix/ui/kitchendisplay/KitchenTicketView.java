package com.telvelix.ui.kitchendisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.swing.PosButton;

/**
 * One kitchen ticket on the kitchen display: its number, the time since it came in (kept up to
 * date by a timer), its items, and a button that bumps it, or dispatches it in dispatch mode. The
 * number key of its slot (the "key" client property) selects it for the keyboard.
 */
public class KitchenTicketView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final KitchenTicket ticket;
	private final KitchenTicketActionListener listener;
	private final JLabel timeLabel = new JLabel();
	private final JList<String> itemList;
	private final JScrollPane itemScrollPane;
	private final Timer timer;
	private boolean keySelected;

	public KitchenTicketView(KitchenTicket ticket, KitchenTicketActionListener listener) {
		super(new BorderLayout(2, 2));
		this.ticket = ticket;
		this.listener = listener;
		setBorder(BorderFactory.createLineBorder(Color.gray, 2));

		JPanel header = new JPanel(new BorderLayout());
		// Header reads "#12 - 3", or "#12" when there is no sequence number.
		String number = ticket.getSequenceNumber() == null ? "" : " - " + ticket.getSequenceNumber(); //$NON-NLS-1$ //$NON-NLS-2$
		header.add(new JLabel("#" + ticket.getTicketId() + number), BorderLayout.WEST); //$NON-NLS-1$
		header.add(timeLabel, BorderLayout.EAST);
		add(header, BorderLayout.NORTH);

		DefaultListModel<String> items = new DefaultListModel<>();
		for (KitchenTicketItem item : ticket.getTicketItems()) {
			// Modifiers and cooking instructions are indented three spaces under their item.
			String indent = item.isModifierItem() || item.isCookingInstruction() ? "   " : ""; //$NON-NLS-1$ //$NON-NLS-2$
			// With no quantity, only the name is shown.
			String quantity = item.getQuantity() == null ? "" : item.getQuantity() + " x "; //$NON-NLS-1$ //$NON-NLS-2$
			items.addElement(indent + quantity + item.getName());
		}
		itemList = new JList<>(items);
		itemScrollPane = new JScrollPane(itemList);
		add(itemScrollPane);

		PosButton actionButton = new PosButton(
				listener.isDispatchMode() ? Messages.getString("KitchenTicketListPanel.2") : POSConstants.BUMP); //$NON-NLS-1$
		actionButton.addActionListener(e -> fireBumpSelected());
		add(actionButton, BorderLayout.SOUTH);

		// Filled once at once so the label is not blank for the first second.
		updateTime();
		// The Swing timer fires on the event thread every 1000 ms until stopTimer. The owner must
		// call stopTimer when the view is removed, or the timer keeps running.
		timer = new Timer(1000, e -> updateTime());
		timer.start();
	}

	private void updateTime() {
		if (ticket.getCreateDate() == null) {
			return;
		}
		// A create date in the future is clamped to 00:00. Minutes do not roll into hours: 125 s
		// shows "02:05", and 3725 s shows "62:05".
		long seconds = Math.max(0, (System.currentTimeMillis() - ticket.getCreateDate().getTime()) / 1000);
		timeLabel.setText(String.format("%02d:%02d", seconds / 60, seconds % 60)); //$NON-NLS-1$
	}

	public KitchenTicket getTicket() {
		return ticket;
	}

	public void stopTimer() {
		timer.stop();
	}

	public boolean isKeySelected() {
		return keySelected;
	}

	/**
	 * The view is selected when the key is its slot's number, on the main keys or the keypad.
	 */
	public void keySelected(int keyCode) {
		Object key = getClientProperty("key"); //$NON-NLS-1$
		// Digit key codes are consecutive, so key 3 matches VK_0 + 3 (VK_3) or VK_NUMPAD3. Any
		// other key clears the selection. A missing or non-Integer "key" never selects.
		keySelected = key instanceof Integer && (keyCode == KeyEvent.VK_0 + (Integer) key || keyCode == KeyEvent.VK_NUMPAD0 + (Integer) key);
		setBorder(BorderFactory.createLineBorder(keySelected ? Color.blue : Color.gray, 2));
	}

	/**
	 * Moves the item list by the given number of rows.
	 */
	public void scrollKitchenTicket(int x, int y) {
		Rectangle visible = itemList.getVisibleRect();
		// With no fixed cell height, the row height is the font size plus 4: a 12 pt font gives 16
		// px, so y = 2 scrolls 32 px.
		int rowHeight = itemList.getFixedCellHeight() > 0 ? itemList.getFixedCellHeight() : itemList.getFont().getSize() + 4;
		// x is in pixels; y is in rows.
		visible.translate(x, y * rowHeight);
		itemList.scrollRectToVisible(visible);
	}

	public void fireBumpSelected() {
		if (listener.isDispatchMode()) {
			listener.dispatch(this);
		}
		else {
			listener.bump(this);
		}
	}
}
