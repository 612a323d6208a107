/*
 * Shows tickets as selectable buttons, one page at a time, filtered by the member text field, and
 * lets the user pick one. The constructor builds the search form, the page buttons and the scroll
 * area, then loads the first page; search, clear, Enter and the first-page button all restart from
 * row 0. showTickets loads in a background action, uses tableModel as the shared paging state and
 * builds the buttons on the event thread. Pressing a ticket button toggles it and records its
 * ticket, doOk requires one, and the caller reads getSelectedTicket once the dialog closes
 * uncanceled.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.TicketInfoButton;
import com.pelbeno.rest.service.mqtt.AsyncAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

public class SpecialOrderTicketSelectionDialog extends OkCancelOptionDialog implements MouseListener {
	private JPanel buttonsPanel;
	private Ticket selectedTicket;

	public static Dimension tokenSize = PosUIManager.getSize(180, 160);
	private JButton btnFirst;
	private JButton btnLast;
	private JButton btnBack;
	private JButton btnForward;

	/**
	 * Carries the paging state: its current row index is set before each load, it is passed to
	 * TicketDAO.loadAllTickets, and afterwards its pagination text and previous/next flags drive
	 * the footer.
	 */
	private BeanTableModel<Ticket> tableModel = new BeanTableModel<Ticket>(Ticket.class, 50);
	private JLabel lblNumberOfItem;
	private JTextField tfMember;

	public SpecialOrderTicketSelectionDialog() {
		this(null);
	}

	/**
	 * A given customer's name becomes the initial member filter before the first load.
	 */
	public SpecialOrderTicketSelectionDialog(Customer customer) {
		super(Application.getPosWindow());

		initComponent();
		if (customer != null) {
			tfMember.setText(customer.getName());
		}
		showTickets();
	}

	private void initComponent() {
		setOkButtonText(Messages.getString("DONE")); //$NON-NLS-1$

		buttonsPanel = new JPanel(new WrapLayout(FlowLayout.LEADING));
		JScrollPane scrollPane = new PosScrollPane(buttonsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		getContentPanel().add(buildSearchForm(), BorderLayout.NORTH);

		int iconSize = PosUIManager.getSize(16);
		btnFirst = new JButton();
		btnFirst.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_PREVIOUS, iconSize));

		btnBack = new JButton();
		btnBack.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_BEFORE, iconSize));

		btnForward = new JButton();
		btnForward.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_NEXT, iconSize));

		btnLast = new JButton();
		btnLast.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_NEXT, iconSize));

		lblNumberOfItem = new JLabel();

		JPanel paginationPanel = new JPanel(new MigLayout());

		paginationPanel.add(lblNumberOfItem, "right");
		paginationPanel.add(btnFirst);
		paginationPanel.add(btnBack);
		paginationPanel.add(btnForward);
		paginationPanel.add(btnLast);

		getContentPanel().add(scrollPane, BorderLayout.CENTER);
		getSouthPanelPanel().add(paginationPanel, BorderLayout.EAST);

		setSize(1024, 600);

		// Forward and back take their start row from the model's own next and previous indexes.
		btnForward.addActionListener(e -> {
			showTickets(tableModel.getNextRowIndex());
		});

		btnBack.addActionListener(e -> {
			showTickets(tableModel.getPreviousRowIndex());
		});

		btnFirst.addActionListener(e -> {
			showTickets();
		});

		btnLast.addActionListener(e -> {
			// Integer division gives the start of the last page: 120 rows at a page size of 50
			// gives 2, so loading starts at row 100.
			int totalPage = tableModel.getNumRows() / tableModel.getPageSize();
			showTickets(totalPage * tableModel.getPageSize());
		});
	}

	/**
	 * Any failure while building the form is shown as an error, and the panel is still returned,
	 * possibly with some controls missing.
	 */
	private JPanel buildSearchForm() {
		JPanel panel = new JPanel();
		try {
			panel.setLayout(new MigLayout("ins 5", "[grow][]", ""));
			JLabel lblMember = new JLabel(Messages.getString("SpecialOrderTicketSelectionDialog.1"));

			tfMember = new JTextField(20);

			PosButton btnSearch = new PosButton(Messages.getString("Search"));
			PosButton btnClear = new PosButton(Messages.getString("MenuItemForm.34"));

			panel.add(lblMember, "align label,split 4");
			panel.add(tfMember, "growy");
			panel.add(btnSearch);
			panel.add(btnClear);

			btnClear.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					tfMember.setText("");
					showTickets();
				}
			});

			KeyListener keyListener = new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
					int key = e.getKeyCode();

					// Enter reloads from the first page with the current filter, just like the
					// Search button.
					if (key == KeyEvent.VK_ENTER) {
						showTickets();
					}
				}
			};

			tfMember.addKeyListener(keyListener);

			btnSearch.addActionListener(e -> {
				showTickets();
			});
		} catch (Throwable x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}
		return panel;
	}

	private void showTickets() {
		showTickets(0);
	}

	/**
	 * Every search, filter or page change reloads from the given row index. The panel is cleared
	 * first so that buttons from the previous page don't remain. Loads run one at a time, as they
	 * share the table model, and change the panel, label and buttons on the event thread, so two
	 * quick searches or page changes don't mix their buttons.
	 */
	private void showTickets(int currentRowIndex) {
		// The caption is set again on every load.
		setCaption(Messages.getString("SpecialOrderTicketSelectionDialog.3"));
		AsyncAction.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (tableModel) {
					try {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// Clearing is queued on the event thread before the query runs, so the old
						// buttons go away while the new page loads.
						SwingUtilities.invokeLater(() -> {
							buttonsPanel.removeAll();
							buttonsPanel.revalidate();
							buttonsPanel.repaint();
						});

						// The start row is set inside the lock, so another load cannot move it
						// before this query runs.
						tableModel.setCurrentRowIndex(currentRowIndex);

						List<Ticket> tickets = TicketDAO.getInstance().loadAllTickets(tableModel, tfMember.getText());
						// The paging text and flags are copied into locals inside the lock, so the
						// event-thread update shows this load's values even if a later load
						// changes the model first.
						String paginationInfo = tableModel.getPaginationDisplayInfo();
						boolean hasPrevious = tableModel.hasPrevious();
						boolean hasNext = tableModel.hasNext();
						SwingUtilities.invokeLater(() -> {
							createTicketInfoButton(tickets, false);
							buttonsPanel.revalidate();
							buttonsPanel.repaint();

							lblNumberOfItem.setText(paginationInfo);
							// Only back and forward follow the model's flags; first and last stay
							// enabled.
							btnBack.setEnabled(hasPrevious);
							btnForward.setEnabled(hasNext);
						});
					} catch (PosException e) {
						POSMessageDialog.showError(SpecialOrderTicketSelectionDialog.this, e.getLocalizedMessage(), e);
					} finally {
						// The wait cursor is restored whether the load succeeds or throws
						// PosException.
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		});
	}

	/**
	 * Adds one 180x170 button per ticket and registers the dialog for its mouse events, so
	 * pressing a button reaches mousePressed.
	 */
	private void createTicketInfoButton(List<Ticket> tickets, boolean isSelectedBtnMyTickets) {
		for (Ticket ticket : tickets) {
			TicketInfoButton btnTicket = new TicketInfoButton(ticket);
			btnTicket.addMouseListener(this);
			btnTicket.setPreferredSize(PosUIManager.getSize(180, 170));
			buttonsPanel.add(btnTicket);
		}
	}

	@Override
	public void doOk() {
		// OK is refused until a ticket has been chosen, while cancel sets the canceled flag and
		// closes without any check.
		if (selectedTicket == null) {
			POSMessageDialog.showMessage(Messages.getString("SpecialOrderTicketSelectionDialog.4"));
			return;
		}

		setCanceled(false);
		dispose();
	}

	@Override
	public void doCancel() {
		setCanceled(true);
		dispose();
	}

	public Ticket getSelectedTicket() {
		return selectedTicket;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	/**
	 * Selection happens on press rather than on click; the other mouse callbacks are empty.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		TicketInfoButton button = (TicketInfoButton) e.getSource();

		setSelectedSection(button);

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Unselects every other button and toggles the pressed one, so at most one button is shown as
	 * selected. The cast expects the panel to hold only ticket buttons, which is what
	 * createTicketInfoButton adds.
	 */
	public void setSelectedSection(TicketInfoButton btn) {
		for (Component c : buttonsPanel.getComponents()) {
			TicketInfoButton button = (TicketInfoButton) c;
			if (button == btn) {
				setColorOfBtn(button);
				continue;
			}
			button.setSelected(false);
		}
	}

	/**
	 * Pressing an unselected button selects it and records its ticket; pressing a selected button
	 * unselects it.
	 */
	private void setColorOfBtn(TicketInfoButton button) {
		if (button.isSelected()) {
			button.setSelected(false);
		}
		else {
			button.setSelected(true);
			selectedTicket = button.getTicket();
		}
	}

}
