package com.telvelix.ui.order;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import com.telvelix.model.Course;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.swing.PosUIManager;

/**
 * One course of the course organizer: its name over a table of the ticket's unsent items in that
 * course. Rows are dragged between the courses' tables.
 */
public class CourseOrganizeTableView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final Course course;
	private final CourseOrganizeTableModel model = new CourseOrganizeTableModel();
	private final JTable table = new JTable(model);
	private Ticket ticket;

	public CourseOrganizeTableView(Course course, List<ITicketItem> items) {
		super(new BorderLayout());
		this.course = course;
		// A null course gets an empty title, and updateModel then leaves the course of its items
		// untouched.
		setBorder(BorderFactory.createTitledBorder(course == null ? "" : course.getShortName())); //$NON-NLS-1$
		model.setItems(items);
		table.setRowHeight(PosUIManager.getSize(30));
		// Single selection, because the transfer handler moves only the selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setDataTransferHandler(TableDataTransferHandler handler) {
		table.setTransferHandler(handler);
		table.setDragEnabled(true);
		// INSERT_ROWS makes the drop location an index between rows, which moveRow uses as the
		// insert position.
		table.setDropMode(DropMode.INSERT_ROWS);
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public Course getCourse() {
		return course;
	}

	public CourseOrganizeTableModel getModel() {
		return model;
	}

	/**
	 * Puts every item in this table into this table's course.
	 */
	public void updateModel() {
		for (int row = 0; row < model.getRowCount(); row++) {
			ITicketItem item = model.getRowData(row);
			// Items that are not TicketItem keep their course id, as does every item in a table
			// with no course.
			if (item instanceof TicketItem && course != null) {
				((TicketItem) item).setCourseId(course.getId());
			}
		}
	}

	/**
	 * Clears the table (its items were sent to the kitchen).
	 */
	public void removeRows() {
		model.setItems(new ArrayList<ITicketItem>());
	}
}
