/*
 * Collects a quantity, a reason and a wasted flag, then either voids a ticket item or, in return
 * mode, records a return of it. Construction builds the layout, then fills it from the item and
 * the stored void reasons, and the return-mode flag picks the titles and labels. On OK,
 * updateModel checks the quantity, then either calls Ticket.voidItem or builds a separate returned
 * item through returnItem and hands it to the TicketView if one was set. Only a successful update
 * closes the dialog.
 */
package com.telvelix.ui.views.voidticket;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.VoidReason;
import com.telvelix.model.dao.VoidReasonDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosOverflowCombobox;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.NotesDialog;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.NumberSelectionView;
import com.telvelix.ui.views.order.TicketView;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class VoidTicketItemDialog extends OkCancelOptionDialog {
	private TicketItem ticketItem;
	private PosOverflowCombobox cbVoidItemReason;
	private POSToggleButton tbItemWasted;
	private VoidReason voidReason;
	private ComboBoxModel<VoidReason> comboBoxModel;
	private NumberSelectionView numberSelectionView;
	private Ticket ticket;
	private double voidQuantity;
	private boolean itemReturned;
	private TicketView ticketView;

	public VoidTicketItemDialog(Ticket ticket, TicketItem ticketItem) {
		this(ticket, ticketItem, false);
	}

	public VoidTicketItemDialog(Ticket ticket, TicketItem ticketItem, boolean itemReturned) {
		super(POSUtil.getFocusedWindow(), Messages.getString("VoidTicketItemDialog.0")); //$NON-NLS-1$
		this.ticket = ticket;
		this.ticketItem = ticketItem;
		this.itemReturned = itemReturned;
		inItComponents();
		updateView();
		if (itemReturned) {
			setTitle(Messages.getString("VoidTicketItemDialog.1")); //$NON-NLS-1$
		}
		else {
			setTitle(Messages.getString("VoidTicketItemDialog.2")); //$NON-NLS-1$
		}
	}

	public void inItComponents() {
		TitlePanel titlePanel = new TitlePanel();
		if (itemReturned) {
			titlePanel.setTitle("Return " + ticketItem.getName()); //$NON-NLS-1$
		}
		else {
			titlePanel.setTitle(Messages.getString("VOID_TICKET_BUTTON_TEXT") + " " + ticketItem.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		add(titlePanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new MigLayout("fill", "[]", "[][][grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		numberSelectionView = new NumberSelectionView();
		// Decimal input is allowed only when the item is sold in fractional units.
		numberSelectionView.setDecimalAllowed(ticketItem.isFractionalUnit());
		numberSelectionView.setBorder(null);
		numberSelectionView.setVisibleControlsButton(true);

		JLabel lblReason = new JLabel(Messages.getString("VoidItemViewerTableModel.1")); //$NON-NLS-1$
		if (itemReturned) {
			lblReason.setText("Return reason"); //$NON-NLS-1$
		}

		comboBoxModel = new ComboBoxModel<VoidReason>();
		cbVoidItemReason = new PosOverflowCombobox();
		cbVoidItemReason.setModel(comboBoxModel);
		cbVoidItemReason.setFocusable(false);

		PosButton addReasonBtn = new PosButton("+"); //$NON-NLS-1$
		addReasonBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doAddNewVoidReason();
			}
		});

		int comboWidth = PosUIManager.getSize(232);

		tbItemWasted = new POSToggleButton(Messages.getString("VoidTicketItemDialog.3")); //$NON-NLS-1$
		centerPanel.add(lblReason, "wrap"); //$NON-NLS-1$
		centerPanel.add(cbVoidItemReason, "h 50!,w " + comboWidth + "!,growx,split 3"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		centerPanel.add(addReasonBtn, "h 50!,growx"); //$NON-NLS-1$
		centerPanel.add(tbItemWasted, "h 50!,growx"); //$NON-NLS-1$
		add(centerPanel, BorderLayout.CENTER);

		centerPanel.add(numberSelectionView, "newline,span,grow,center,gaptop 5"); //$NON-NLS-1$

	}

	private void updateView() {
		comboBoxModel.setDataList(VoidReasonDAO.getInstance().findAll());
		// Caps the drop-down at five visible rows; a smaller limit already in place is kept.
		if (cbVoidItemReason.getMaximumRowCount() > 5) {
			cbVoidItemReason.setMaximumRowCount(5);
		}
		// The absolute value is shown, so an item quantity of -2 starts the entry at 2.
		numberSelectionView.setValue(Math.abs(ticketItem.getQuantity().doubleValue()));

		if (comboBoxModel.getSize() > 0) {
			cbVoidItemReason.setSelectedIndex(0);
		}
		// For an item already marked returned, the number view's control buttons are disabled.
		if (ticketItem.isReturned()) {
			numberSelectionView.setEnableControlsButton(false);
		}
	}

	private boolean updateModel() {
		try {
			// Blank, zero and negative entries are each rejected with their own message and return
			// false, which keeps the dialog open. Only a positive value reaches the update below.
			if (StringUtils.isBlank(numberSelectionView.getText())) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("VoidTicketItemDialog.9")); //$NON-NLS-1$
				return false;
			}
			else if (numberSelectionView.getValue() == 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("VoidTicketItemDialog.10")); //$NON-NLS-1$
				return false;
			}
			else if (numberSelectionView.getValue() < 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("VoidTicketItemDialog.11")); //$NON-NLS-1$
				return false;
			}

			voidQuantity = Math.abs(numberSelectionView.getValue());

			// With no reason selected, a null reason text is passed on.
			String voidReasonText = null;
			voidReason = (VoidReason) cbVoidItemReason.getSelectedItem();
			if (voidReason != null) {
				voidReasonText = voidReason.getReasonText();
			}

			boolean itemWasted = tbItemWasted.isSelected();

			if (itemReturned) {
				TicketItem returnedItem = returnItem(ticket, ticketItem, voidQuantity, voidReasonText, itemWasted);
				// returnItem does not attach the new item to the ticket itself; here it is handed
				// on only when a TicketView has been set.
				if (ticketView != null) {
					ticketView.addTicketItem(returnedItem);
				}
			}
			else {
				ticket.voidItem(ticketItem, voidReasonText, itemWasted, voidQuantity);
			}

			// The original item's price is recalculated after either path.
			ticketItem.calculatePrice();

		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
			return false;
		}
		return true;
	}

	/**
	 * Builds a new item that stands for the returned quantity, and throws PosException when the
	 * ticket reports the item not returnable for that quantity. The copy drops its cooking
	 * instructions and is marked voided with the given reason, wasted flag and quantity. It also
	 * records the original's id as its voided item id.
	 */
	public static TicketItem returnItem(Ticket ticket, TicketItem ticketItem, Double returnQuantity, String voidReasonText, boolean itemWasted) {
		if (!ticket.isItemReturnable(ticketItem, returnQuantity)) {
			throw new PosException(ticketItem.getNameDisplay() + Messages.getString("VoidTicketItemDialog.12")); //$NON-NLS-1$
		}

		TicketItem returnedItem = ticketItem.cloneAsNew();
		returnedItem.setCookingInstructionsProperty(null);
		returnedItem.markVoided(voidReasonText, itemWasted, returnQuantity, true);
		returnedItem.setVoidedItemId(ticketItem.getId());
		return returnedItem;
	}

	@Override
	public void doOk() {
		// An invalid entry or a failed update leaves the dialog open.
		if (!updateModel()) {
			return;
		}
		setCanceled(false);
		dispose();
	}

	private void doAddNewVoidReason() {
		try {
			NotesDialog noteDialogue = new NotesDialog();
			noteDialogue.setTitle(Messages.getString("VoidTicketItemDialog.7")); //$NON-NLS-1$
			noteDialogue.open();
			if (noteDialogue.isCanceled()) {
				return;
			}
			String note = noteDialogue.getNote();
			// Notes longer than 120 characters are rejected.
			if (StringUtils.isNotBlank(note) && note.length() > 120) {
				POSMessageDialog.showError(this, Messages.getString("VoidReasonDialog.2")); //$NON-NLS-1$
				return;
			}

			// A note matching an existing reason, ignoring case, selects that reason instead of
			// saving a new one. For example, entering "broken" when "Broken" exists selects
			// "Broken".
			for (VoidReason voidReason : comboBoxModel.getDataList()) {
				if (voidReason.getReasonText().equalsIgnoreCase(note)) {
					comboBoxModel.setSelectedItem(voidReason);
					return;
				}
			}

			// The new reason is saved before it is added and selected, so a failed save reaches
			// the catch and leaves the combo box unchanged.
			voidReason = new VoidReason();
			voidReason.setReasonText(note);
			VoidReasonDAO.getInstance().saveOrUpdate(voidReason);

			comboBoxModel.addElement(voidReason);
			comboBoxModel.setSelectedItem(voidReason);
		} catch (Exception e) {
			POSMessageDialog.showError(this, Messages.getString("VoidTicketItemDialog.8"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Holds the entered quantity once updateModel has succeeded, and zero before that.
	 */
	public double getVoidQuantity() {
		return voidQuantity;
	}

	public TicketView getTicketView() {
		return ticketView;
	}

	public void setTicketView(TicketView ticketView) {
		this.ticketView = ticketView;
	}
}
