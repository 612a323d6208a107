package com.telvelix.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Store;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * A shop table on the floor plan: shows the table and its current status, and holds the ticket
 * served at it and the user working the floor.
 */
public class ShopTableButton extends PosButton {
	private static final long serialVersionUID = 1L;

	private ShopTable shopTable;
	private Ticket ticket;
	private User user;

	public ShopTableButton(ShopTable shopTable) {
		this.shopTable = shopTable;
		// Only the text is set here; size, place and colours come from update(Store).
		update();
	}

	/**
	 * The table's number.
	 */
	public Integer getId() {
		return shopTable.getId();
	}

	public ShopTable getShopTable() {
		return shopTable;
	}

	public void setShopTable(ShopTable shopTable) {
		this.shopTable = shopTable;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	/**
	 * The user working the floor: the one logged in.
	 */
	public void initializeUser() {
		// Read once, so a later change of the logged-in user is seen only after another call.
		user = Application.getCurrentUser();
	}

	/**
	 * Reads the ticket served at the table (its first one); none when the table has no ticket.
	 */
	public void initializeTicket() {
		String ticketId = shopTable.getTicketId();
		// No ticket id means no ticket, and no database read is made.
		ticket = ticketId == null ? null : TicketDAO.getInstance().loadFullTicket(ticketId);
	}

	/**
	 * Whether the user may work the table's ticket: a ticket of their own, or any with the right to
	 * edit other users' tickets. Else says so.
	 */
	public boolean hasUserAccess() {
		// Access is granted when there is no ticket, no owner, or no user (initializeUser not
		// called). It is also granted when the user equals the owner or holds the permission.
		if (ticket == null || ticket.getOwner() == null || user == null || user.equals(ticket.getOwner())
				|| user.hasPermission(UserPermission.EDIT_OTHER_USERS_TICKETS)) {
			return true;
		}
		// The error is shown here, so callers need only act on false.
		POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ShopTableButton.noAccess")); //$NON-NLS-1$
		return false;
	}

	/**
	 * Shows the table's name (its id where it has none) over its status, as they stand now; where
	 * the floor shows the tables' state, also the guests and the minutes since the ticket opened.
	 */
	public void update() {
		// The id is shown where the table has no name.
		String label = shopTable.getName() != null ? shopTable.getName() : String.valueOf(shopTable.getId());
		TableStatus status = shopTable.getTableStatus();
		StringBuilder text = new StringBuilder("<html><center>").append(label); //$NON-NLS-1$
		if (status != null) {
			text.append("<br>").append(status.name()); //$NON-NLS-1$
		}
		if (shopTable.isShowStatus()) {
			text.append("<br>").append(shopTable.getGuestNumber()); //$NON-NLS-1$
			Date opened = shopTable.getTicketCreateTime();
			if (opened != null) {
				// Whole minutes, truncated, so a ticket opened 90 seconds ago shows 1'. The figure
				// stays fixed until update runs again.
				text.append(" / ").append((System.currentTimeMillis() - opened.getTime()) / 60000).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		setText(text.append("</center></html>").toString()); //$NON-NLS-1$
		repaint();
	}

	/**
	 * Shows the table as the store sets tables out: its place and size (the store's button size where
	 * the table has none), the colours of its status and the primary font size.
	 */
	public void update(Store store) {
		// A null or non-positive width or height falls back to the store's button size.
		int width = shopTable.getWidth() == null || shopTable.getWidth() <= 0 ? store.getTableBtnWidth() : shopTable.getWidth();
		int height = shopTable.getHeight() == null || shopTable.getHeight() <= 0 ? store.getTableBtnHeight() : shopTable.getHeight();
		// A missing x or y places the table at 0 on the floor plan.
		setBounds(shopTable.getX() == null ? 0 : shopTable.getX(), shopTable.getY() == null ? 0 : shopTable.getY(), width, height);

		TableStatus status = shopTable.getTableStatus();
		Color background;
		Color foreground;
		if (status == TableStatus.Booked) {
			background = store.getTableBookBGColor();
			foreground = store.getTableBookForeColor();
		}
		else if (status == TableStatus.Seat) {
			background = store.getTableSeatBGColor();
			foreground = store.getTableSeatForeColor();
		}
		else if (status == TableStatus.Serving) {
			background = store.getTableServingBGColor();
			foreground = store.getTableServingForeColor();
		}
		else {
			background = store.getTableFreeBGColor();
			foreground = store.getTableFreeForeColor();
		}
		setBackground(background);
		setForeground(foreground);
		// Bold at the store's primary font size, keeping the current family.
		setFont(getFont().deriveFont(Font.BOLD, store.getTablePrimaryFontSize()));
		// The text is set last, so it shows with the new font and colours.
		update();
	}
}
