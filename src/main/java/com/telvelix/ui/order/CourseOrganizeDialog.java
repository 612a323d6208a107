/*
 * Dialog that shows a ticket's unsent items in one table per course, so they can be moved between
 * courses, and can also send every new item to the kitchen. populateTables builds a map keyed by
 * course id in sort order, leaves out items already printed to the kitchen and puts items with an
 * empty or unknown course into the first course. Every course table view shares one transfer
 * handler and the ticket. OK and "send all" both call updateModel on every view. The ticket
 * version stored at opening lets Cancel report that the ticket changed, and refresh reloads the
 * ticket and rebuilds the tables.
 */
package com.telvelix.ui.order;

import com.telvelix.POSConstants;
import com.telvelix.actions.SendToKitchenAction;
import com.telvelix.model.Course;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

public class CourseOrganizeDialog extends OkCancelOptionDialog implements RefreshableView {

	private Ticket ticket;
	/**
	 * One handler instance is given to every course table view.
	 */
	private final TableDataTransferHandler dataTransferHandler = new TableDataTransferHandler();
	private JPanel tablePanel;
	/**
	 * Version of the ticket when the dialog opened, compared in doCancel.
	 */
	private long ticketVersion;

	public CourseOrganizeDialog(Ticket ticket) {
		ticketVersion = ticket.getVersion();
		this.ticket = ticket;
		this.ticketVersion = ticket.getVersion();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setCaption(POSConstants.ORGANIZE_COURSE);
		setOkButtonText(POSConstants.SAVE_BUTTON_TEXT);

		tablePanel = new JPanel();
		populateTables(ticket);

		JPanel contentPanel = getContentPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tablePanel);

		PosButton sendToKitchenAllButton = new PosButton(POSConstants.SEND_TO_KITCHEN + " " + POSConstants.ALL);
		sendToKitchenAllButton.addActionListener(e -> sendNewItemsToKitchen());

		getButtonPanel().add(sendToKitchenAllButton, 0);
	}

	private void populateTables(Ticket ticket) {
		Map<String, List<ITicketItem>> courseMenuItems = new LinkedHashMap<>();

		List<Course> courses = DataProvider.get().getCourses();
		int numberOfCourses = courses.size();

		if (courses != null && numberOfCourses > 0) {
			// Sorts the list returned by DataProvider in place, in ascending sortOrder. The
			// LinkedHashMap below keeps this order for the tables.
			Collections.sort(courses, new Comparator<Course>() {
				@Override
				public int compare(Course c1, Course c2) {
					return (c1.getSortOrder().compareTo(c2.getSortOrder()));
				}
			});

			for (Course course : courses) {
				courseMenuItems.put(course.getId(), new ArrayList<ITicketItem>());
			}

		}

		for (TicketItem ticketItem : ticket.getTicketItems()) {
			if (ticketItem.isPrintedToKitchen()) {
				continue;
			}
			String courseId = ticketItem.getCourseId();
			if (StringUtils.isEmpty(courseId)) {
				// An item with no course id goes to the first course in sort order.
				List<ITicketItem> list = courseMenuItems.get(courses.get(0).getId());
				list.add(ticketItem);
				continue;
			}
			List<ITicketItem> list = courseMenuItems.get(courseId);
			if (list != null) {
				list.add(ticketItem);
			}
			else {

				List<ITicketItem> firstCourse = courseMenuItems.get(courses.get(0).getId());
				firstCourse.add(ticketItem);
			}
		}

		// 5 or 6 courses give 3 columns and 7 or 8 give 4, while any other count gives 5. For
		// example, 6 courses make two rows of three tables.
		int columns = 5;
		if (numberOfCourses == 6 || numberOfCourses == 5) {
			columns = 3;
		}
		else if (numberOfCourses == 8 || numberOfCourses == 7) {
			columns = 4;
		}

		tablePanel.setLayout(new MigLayout("fill,wrap " + columns, "sg,fill", ""));
		// Clears the old views first so that refresh rebuilds the panel without duplicates.
		tablePanel.removeAll();
		for (String courseId : courseMenuItems.keySet()) {
			CourseOrganizeTableView tableview = new CourseOrganizeTableView(DataProvider.get().getCourse(courseId), courseMenuItems.get(courseId));
			tableview.setDataTransferHandler(dataTransferHandler);
			tableview.setTicket(ticket);
			tablePanel.add(tableview, "grow");
		}
		tablePanel.revalidate();
		tablePanel.repaint();
	}

	private void sendNewItemsToKitchen() {
		try {
			SendToKitchenAction sendToKitchenAction = new SendToKitchenAction();

			// If the action reports the ticket is not printable, the method returns without saving
			// anything.
			if (!sendToKitchenAction.isPrintableToKitchen(ticket)) {
				return;
			}

			// Casts every child of tablePanel, which holds because populateTables adds only table
			// views.
			for (Component comp : tablePanel.getComponents()) {
				CourseOrganizeTableView tableView = (CourseOrganizeTableView) comp;
				tableView.updateModel();
			}
			// The ticket is saved before the send. Afterwards removeRows empties each view, since
			// sent items are printed and populateTables would leave them out anyway.
			OrderController.saveOrder(ticket);
			sendToKitchenAction.doSendNewItemsToKitchen(ticket);
			for (Component comp : tablePanel.getComponents()) {
				CourseOrganizeTableView tableView = (CourseOrganizeTableView) comp;
				tableView.removeRows();
			}
		} catch (StaleStateException e2) {
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}

	@Override
	public void doOk() {
		for (Component comp : tablePanel.getComponents()) {
			CourseOrganizeTableView tableView = (CourseOrganizeTableView) comp;
			tableView.updateModel();
		}

		setCanceled(false);
		dispose();
	}

	@Override
	public void doCancel() {
		// A higher version means the ticket was saved while the dialog was open (for example by
		// "send all"), so Cancel still reports not cancelled.
		if (ticket.getVersion() > ticketVersion) {
			setCanceled(false);
		}
		else {
			setCanceled(true);
		}
		dispose();
	}

	/**
	 * An ImageIcon returns its own image. Any other icon is painted at 0,0 onto an image of the
	 * icon's size that is compatible with the default screen.
	 */
	static Image iconToImage(Icon icon) {
		if (icon instanceof ImageIcon) {
			return ((ImageIcon) icon).getImage();
		}
		else {
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice gd = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gd.getDefaultConfiguration();
			BufferedImage image = gc.createCompatibleImage(w, h);
			Graphics2D g = image.createGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();
			return image;
		}
	}

	public Ticket getTicket() {
		return ticket;
	}

	@Override
	public void refresh() {
		ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		populateTables(ticket);
	}

}
