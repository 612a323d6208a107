/*
 * Lets the user put item coupons on ticket items, either by pressing a coupon's Apply button or by
 * entering its barcode, and changes the ticket's items directly as each coupon is applied. Coupons
 * come from DiscountDAO, one DiscountButton each. applyDiscount checks the chosen rows, or every
 * eligible row after a confirmation, then either raises the coupon quantity of a matching discount
 * row or adds a new one, and it prompts for a price or amount for fixed-price and modifiable
 * amount coupons. Each change is recorded in discountMappings, unitPrices and discountValues, and
 * discount rows deleted from the table are recorded as negative mappings through itemRemoved. Save
 * clears those records and keeps the changes, while Cancel replays them backwards through
 * revertDiscounts before the dialog closes.
 */
package com.telvelix.ui.dialog;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Discount;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.dao.DiscountDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.pricecalc.DataUtilCalcFactory;
import com.telvelix.model.util.pricecalc.TicketItemCalcFactory;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ScrollableFlowPanel;
import com.telvelix.ui.ticket.TicketViewerTable;
import com.telvelix.ui.views.order.actions.TicketEditListener;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class TicketItemDiscountSelectionDialog extends OkCancelOptionDialog implements TicketEditListener, ActionListener {

	private ScrollableFlowPanel discountPanel;
	/**
	 * Coupon panels keyed by discount id, refilled by reloadDiscountButtons; barcode lookup uses
	 * this map to find the panel to highlight and apply.
	 */
	private HashMap<String, DiscountButton> discountButtons = new HashMap<>();
	private JPanel searchPanel;
	private JTextField searchField;
	private TicketViewerTable ticketTable;
	private Ticket ticket;
	/**
	 * Net change per ticket item and discount row made while the dialog is open: a positive
	 * quantity counts coupon uses added here, and a negative one counts a row deleted from the
	 * table that Cancel must put back.
	 */
	private List<TicketItemDiscountMapping> discountMappings;
	/**
	 * The unit prices and the values of reused discount rows that fixed-price coupons replaced
	 * here, which Cancel restores.
	 */
	private HashMap<TicketItem, Double> unitPrices = new HashMap<>();
	private HashMap<TicketItemDiscount, Double> discountValues = new HashMap<>();

	public TicketItemDiscountSelectionDialog(Ticket ticket) {
		super(POSUtil.getFocusedWindow(), Messages.getString("DiscountSelectionDialog.0")); //$NON-NLS-1$
		this.ticket = ticket;
		this.discountMappings = new ArrayList<>();
		// buildContent runs after ticket is set because the table built there shows that ticket.
		buildContent();
	}

	private void buildContent() {
		setOkButtonText(POSConstants.SAVE);
		getContentPanel().setBorder(new EmptyBorder(5, 5, 0, 5));
		buildSearchPanel();
		getContentPanel().add(searchPanel, BorderLayout.NORTH);
		discountPanel = new ScrollableFlowPanel(SwingConstants.VERTICAL);
		TitledBorder buttonTitledBorder = BorderFactory.createTitledBorder(null, Messages.getString("TicketItemDiscountSelectionDialog.1"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION);
		JScrollPane scrollPane = new PosScrollPane(discountPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(new CompoundBorder(new EmptyBorder(5, 0, 0, 8), buttonTitledBorder));
		 
		ticketTable = new TicketViewerTable(ticket);
		// The dialog listens to the table so that deleting a discount row reaches itemRemoved and
		// is recorded for Cancel.
		ticketTable.addTicketUpdateListener(this);
		// Multiple selection lets one coupon be applied to several rows in a single press.
		ticketTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		ticketTable.setVisibleDeleteButton(0);
		
		JScrollPane ticketItemPane = new PosScrollPane(ticketTable);
		ticketItemPane.setPreferredSize(PosUIManager.getSize(350, 0));
		
		ticketItemPane.setBorder(new CompoundBorder(new EmptyBorder(12, 10, 2, 0), BorderFactory.createTitledBorder(StringUtils.EMPTY)));
		JPanel ticketItemPanel = new JPanel(new BorderLayout(10,10));
		ticketItemPanel.add(ticketItemPane, BorderLayout.WEST);
		ticketItemPanel.add(scrollPane, BorderLayout.CENTER);
		
		getContentPanel().add(ticketItemPanel, BorderLayout.CENTER);
		
		PosButton btnConsolidate = new PosButton(Messages.getString("TicketItemDiscountSelectionDialog.2")); //$NON-NLS-1$
		btnConsolidate.addActionListener(event -> consolidateItems());
		
		getButtonPanel().add(btnConsolidate, 0);

		// Coupon panels are loaded only after discountPanel has been created above.
		reloadDiscountButtons();
		setSize(PosUIManager.getSize(1024, 720));
	}
	
	private void buildSearchPanel() {
		searchPanel = new JPanel(new BorderLayout(5, 5));
		searchPanel.setBorder(new EmptyBorder(0, 10, 0, 10));

		PosButton searchButton = new PosButton(IconFactory.getIcon("/ui_icons/", "search.png")); //$NON-NLS-1$ //$NON-NLS-2$
		searchButton.setPreferredSize(new Dimension(60, 40));

		JLabel label = new JLabel(Messages.getString("DiscountSelectionDialog.4")); //$NON-NLS-1$
		searchField = new FixedLengthTextField(255);
		// Acts as a placeholder: on focus loss the field always shows the grey hint text,
		// replacing whatever was typed, and on focus gain the hint is stripped so only typed text
		// remains.
		searchField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				searchField.setText(Messages.getString("DiscountSelectionDialog.5")); //$NON-NLS-1$
				searchField.setForeground(Color.gray);
			}

			@Override
			public void focusGained(FocusEvent e) {
				searchField.setForeground(Color.black);
				String text = searchField.getText().replace(Messages.getString("DiscountSelectionDialog.5"), //$NON-NLS-1$
						""); //$NON-NLS-1$
				searchField.setText(text);
			}
		});

		// Enter in the field applies the coupon whose barcode was typed; blank text only shows a
		// prompt, an unknown barcode shows an error, and the field is emptied after any lookup
		// that did not throw.
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					if (StringUtils.isBlank(searchField.getText())) {
						POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("DiscountSelectionDialog.8")); //$NON-NLS-1$
						return;
					}

					boolean discountApplied = applyDiscountByBarcode(searchField.getText());
					if (!discountApplied) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DiscountSelectionDialog.11")); //$NON-NLS-1$
					}

					searchField.setText(""); //$NON-NLS-1$
				} catch (PosException ex) {
					POSMessageDialog.showError(ex.getMessage());
				} catch (Exception ex) {
					POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
				}
			}
		});

		// Asks for the code in an input dialog seeded with the field's current text; a blank
		// answer does nothing.
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String scanCode = GlobalInputDialog.showInputDialog(Messages.getString("DiscountSelectionDialog.10"), //$NON-NLS-1$
							Messages.getString("DiscountSelectionDialog.8"), searchField.getText(), Messages.getString("DiscountSelectionDialog.8")); //$NON-NLS-1$ //$NON-NLS-2$

					if (StringUtils.isBlank(scanCode))
						return;

					searchField.requestFocus();
					boolean discountApplied = applyDiscountByBarcode(scanCode);
					if (!discountApplied) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DiscountSelectionDialog.11")); //$NON-NLS-1$
					}

				} catch (PosException ex) {
					POSMessageDialog.showError(ex.getMessage());
				} catch (Exception ex) {
					POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
				}
			}
		});

		searchPanel.add(label, BorderLayout.WEST);
		searchPanel.add(searchField);
		searchPanel.add(searchButton, BorderLayout.EAST);
	}
	
	/**
	 * Merges duplicate item rows after a yes answer; tickets with seats are left alone without any
	 * message.
	 */
	private void consolidateItems() {
		if (ticket.hasSeat())
			return;

		int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("TicketItemDiscountSelectionDialog.0"));
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		ticket.consolidateTicketItems();
		ticketTable.updateView();
	}

	/**
	 * Returns false only when no discount has this barcode; otherwise the coupon's panel is shown
	 * as selected while applyDiscount runs and is reset afterwards, and true is returned even if
	 * applyDiscount left the ticket unchanged.
	 */
	private boolean applyDiscountByBarcode(String barcode) {
		Discount discountByBarcode = DiscountDAO.getInstance().getDiscountByBarcode(barcode, 0);
		if (discountByBarcode == null) {
			return false;
		}

		DiscountButton discountButton = discountButtons.get(discountByBarcode.getId());
		discountButton.setSelected(true);
		
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {}
		
		applyDiscount(discountButton);
		discountButton.setSelected(false);
		return true;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		reloadDiscountButtons();
	}
	
	private void reloadDiscountButtons() {
		// Both the map and the panel are cleared first, so a reload never keeps panels for coupons
		// that are no longer returned as valid.
		discountButtons.clear();
		discountPanel.getContentPane().removeAll();

		List<Discount> coupons = DiscountDAO.getInstance().getValidItemCoupons();
		for (Discount discount : coupons) {
			DiscountButton discountButton = new DiscountButton(discount);
			discountPanel.add(discountButton);
			discountButtons.put(discount.getId(), discountButton);
		}
		discountPanel.repaint();
		discountPanel.revalidate();
	}

	@Override
	public void doOk() {
		
		discountMappings.clear();
		unitPrices.clear();
		discountValues.clear();
		setCanceled(false);
		dispose();
	}
	
	@Override
	public void doCancel() {
		// Undoes every recorded coupon, price and deleted-row change before closing.
		revertDiscounts();
		discountButtons.clear();
		setCanceled(true);
		dispose();
	}
	
	/**
	 * One coupon's tile: its name in bold above an Apply button that applies the coupon to the
	 * table's selection, showing a PosException by its message and any other failure as a generic
	 * error.
	 */
	private class DiscountButton extends JPanel implements ActionListener {
		private Discount discount;
		private PosButton applyButton;

		DiscountButton(Discount discount) {
			this.discount = discount;
			setLayout(new MigLayout("hidemode 3, fill", "", "[grow][]"));
			JLabel name = new JLabel();
			name.setOpaque(false);
			name.setHorizontalAlignment(JLabel.CENTER);
			name.setMinimumSize(PosUIManager.getSize(120, 80));
			name.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			name.setText("<html><body><center><strong>" + discount.getName() + "</strong></center></body></html>"); //$NON-NLS-1$
			setBackground(Color.WHITE);
			setForeground(Color.BLACK);
			add(name, "grow,span,wrap,w 200!, h 160!");
			applyButton = new PosButton(POSConstants.APPLY);
			applyButton.addActionListener(this);
			add(applyButton, "center");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				applyDiscount(this);
			} catch (PosException ex) {
				POSMessageDialog.showError(ex.getMessage());
			} catch (Exception ex) {
				POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
			}
		}

		public Discount getDiscount() {
			return discount;
		}

		/**
		 * Toggles the Apply button between its normal look and a pink highlighted look with other
		 * text, which barcode lookup uses to show the coupon being applied.
		 */
		public void setSelected(Boolean selected) {
			this.applyButton.setSelected(selected);
			if (selected) {
				applyButton.setText(Messages.getString("TicketItemDiscountSelectionDialog.13")); //$NON-NLS-1$
				applyButton.setBackground(Color.PINK);
				
			} else {
				applyButton.setText(POSConstants.APPLY);
				applyButton.setBackground(UIManager.getColor("control"));
			}
		}
	}
	
	private void applyDiscount(DiscountButton discountButton) {
		// Validates the coupon for the ticket's customer first, letting a failure propagate, then
		// builds the list of items to discount: fixed-price coupons go to
		// applyCustomPriceDiscount, no selection means every eligible item after a yes answer, and
		// a selection must pass every check or nothing is applied.
		int[] selectedRows = this.ticketTable.getSelectedRows();
		Discount discount = discountButton.getDiscount();
		DiscountDAO.getInstance().validateCouponConditions(discount, ticket.getCustomerId());

		List<TicketItem> selectedItems = new ArrayList<>();
		List<String> exchangeLegs = new ArrayList<>();
		Store store = DataProvider.get().getStore();
		
		// A fixed price needs exactly one selected row and skips all the eligibility checks below.
		boolean fixedPrice = discountButton.getDiscount().getType() == TicketItemDiscount.TYPE_FIXED_PRICE;
		if (fixedPrice) {
			applyCustomPriceDiscount(discount);
			return;
		}
		
		if (selectedRows.length == 0) {
			String message = Messages.getString("TicketItemDiscountSelectionDialog.19");
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), message, POSConstants.CONFIRM);
			if (option != JOptionPane.YES_OPTION)
				return;
			
			// With nothing selected, ineligible items are skipped silently rather than reported.
			for (int row = 0; row < this.ticketTable.getRowCount(); row++) {
				ITicketItem item = this.ticketTable.get(row);
				if (item instanceof TicketItem) {
					TicketItem ticketItem = (TicketItem) item;
					// Each voidedItemId seen, even on an item skipped below, marks the item it
					// points to so that item is dropped after the scan.
					if (StringUtils.isNotBlank(ticketItem.getVoidedItemId())) {
						exchangeLegs.add(ticketItem.getVoidedItemId());
					}
					if (!ticketItem.isDiscountApplicable() || ticketItem.isTreatAsSeat() || ticketItem.isVoided() || ticketItem.isGiftCard()) {
						continue;
					}
					if (ticket.isItemReturned(ticketItem)) {
						continue;
					}
					
					if (ticketItem.getQuantity() < discount.getMinimumBuy()) {
						continue;
					}
					if (ticketItem.hasDiscount() && !store.isAllowMulDiscount()) {
						continue;
					}
					selectedItems.add((TicketItem) item);
				}
			}
			
		} else {
			// With a selection, one bad row aborts the whole application with a message, while
			// seat rows and non-item rows are passed over.
			for (int row : selectedRows) {
				ITicketItem ticketItem = this.ticketTable.get(row);

				if (ticketItem instanceof TicketItem) {
					TicketItem selectedTicketItem = (TicketItem) ticketItem;

					if (!selectedTicketItem.isTreatAsSeat()) {
						if (!selectedTicketItem.isDiscountApplicable()) {
							POSMessageDialog.showError(Messages.getString("TicketItemDiscountSelectionDialog.9")); //$NON-NLS-1$
							return;
						}
						if (selectedTicketItem.isVoided()) {
							POSMessageDialog.showError(Messages.getString("TicketItemDiscountSelectionDialog.3")); //$NON-NLS-1$
							return;
						}
						if (selectedTicketItem.isGiftCard()) {
							POSMessageDialog.showError(Messages.getString("TicketItemDiscountSelectionDialog.8")); //$NON-NLS-1$
							return;
						}
						if (selectedTicketItem.getQuantity() < discount.getMinimumBuy()) {
							POSMessageDialog.showError(Messages.getString("TicketItemDiscountSelectionDialog.4") + discount.getMinimumBuy().intValue()); //$NON-NLS-1$
							return;
						}

						if (selectedTicketItem.hasDiscount() && !store.isAllowMulDiscount()) {
							POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TicketItemDiscountSelectionDialog.20")); //$NON-NLS-1$
							return;
						}
						if (selectedTicketItem.getTicket().isItemReturned(selectedTicketItem)) {
							POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TicketItemDiscountSelectionDialog.10")); //$NON-NLS-1$
							return;
						}
						selectedItems.add(selectedTicketItem);
					}
				}
			}
		}

		// Drops items named by another item's voidedItemId; since exchangeLegs is filled only in
		// the all-items scan, a selection is never filtered here. An empty result leaves the
		// ticket and its prices untouched.
		List<TicketItem> collect = selectedItems.stream().filter(item -> !exchangeLegs.contains(item.getId())).collect(Collectors.toList());
		if(collect.size() == 0) {
			return;
		}
		else {
			selectedItems = collect;
		}
		
		// Counts items the coupon could not reach, either because it is limited to other menu
		// items or because its maximum uses on that item are reached; useHits tells the two
		// messages apart.
		int maxQuantityHit = 0;
		boolean useHits = false;
		for (TicketItem item : selectedItems) {
			
			List<TicketItemDiscount> discounts = item.getDiscounts();
			if (discounts == null) {
				discounts = new ArrayList<>();
			}

			boolean exists = false;
			// A coupon with a menu item list applies only to items that DiscountDAO reports as
			// applicable for it.
			if (discount.getMenuItems() != null && !discount.getMenuItems().isEmpty()) {
				boolean available = DiscountDAO.getInstance().isApplicable(item.getMenuItemId(), discount.getId());
				if (!available) {
					maxQuantityHit++;
					continue;
				}
			}
			
			for (TicketItemDiscount appliedDiscount : discounts) {
				
				// A maximumOff of 0 means no limit. Otherwise the limit is reached when one more
				// use would exceed it: with maximumOff 2 and a row of this coupon already at
				// coupon quantity 2, 3 > 2, so the item is counted and skipped.
				if (discount.getMaximumOff() != 0 && ((appliedDiscount.getCouponQuantity() + 1) > discount.getMaximumOff()) && appliedDiscount.getDiscountId().equals(discount.getId())) {
					exists = true;
					maxQuantityHit++;
					useHits = true;
					break;
				}
				
				// An existing row for the same coupon is reused, its coupon quantity raised by one
				// instead of a second row being added, and the mapping records one more use.
				if (appliedDiscount.getDiscountId().equals(discount.getId())) {
					appliedDiscount.setCouponQuantity(appliedDiscount.getCouponQuantity() + 1);
					exists = true;
					addMapping(item, appliedDiscount);
					break;
				}
			}
			
			if (!exists) {
				// A modifiable amount discount prompts for an amount for each item.
				boolean isAmountDiscount = (discount.getType() == TicketItemDiscount.TYPE_AMOUNT);
				if (isAmountDiscount && discount.isModifiable()) {
					applyAmountDiscount(discount, item);
					continue;
				}
				
				// Any other coupon gets a new discount row built from the coupon for this item,
				// mapped with quantity 1.
				TicketItemDiscount ticketItemDiscount = DataUtilCalcFactory.getCalc().convertToTicketItemDiscount(discount, item);
				item.addTodiscounts(ticketItemDiscount);
				addMapping(item, ticketItemDiscount);
			}
		}
		

		// The message is plural or singular by count; when both reasons occurred, useHits picks
		// the maximum-uses message with the combined count.
		if (maxQuantityHit != 0) {
			if(useHits) {
				POSMessageDialog.showMessage(
						POSUtil.getFocusedWindow(), maxQuantityHit > 1 ?
								Messages.getString("TicketItemDiscountSelectionDialog.22")
								: Messages.getString("TicketItemDiscountSelectionDialog.5")); //$NON-NLS-1$
			}
			else {
				POSMessageDialog.showMessage(
						POSUtil.getFocusedWindow(), maxQuantityHit > 1 ?
								Messages.getString("TicketItemDiscountSelectionDialog.23")
								: Messages.getString("TicketItemDiscountSelectionDialog.7")); //$NON-NLS-1$
			}
		}
		// Prices are recalculated once for all items after the loop rather than per item.
		ticket.calculatePrice();
		this.ticketTable.updateView();
	}
	
	/**
	 * Mappings are equal when dialog, item and discount row match regardless of quantity, so
	 * contains finds the record for this pair and its quantity grows by one; otherwise a new
	 * record with 1 is added. Errors are only logged.
	 */
	private void addMapping(TicketItem item, TicketItemDiscount appliedDiscount) {
		try {
			TicketItemDiscountMapping newMapping = new TicketItemDiscountMapping(item, appliedDiscount, 1.0d);
			if (discountMappings.contains(newMapping)) {
				for (TicketItemDiscountMapping mapping : discountMappings) {
					if (mapping.equals(newMapping)) {
						mapping.setQuantity(mapping.getQuantity() + 1);
						return;
					}
				}
				return;
			}
			discountMappings.add(newMapping);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	/**
	 * Records a deleted discount row by adding minus its coupon quantity. A row added here and
	 * applied twice (mapping 2, coupon quantity 2) nets to 0, so Cancel leaves it deleted; a row
	 * that existed before gets a new negative record, so Cancel restores it.
	 */
	private void removeMapping(TicketItem item, TicketItemDiscount appliedDiscount) {
		try {
			TicketItemDiscountMapping newMapping = new TicketItemDiscountMapping(item, appliedDiscount, -appliedDiscount.getCouponQuantity());
			if (discountMappings.contains(newMapping)) {
				for (TicketItemDiscountMapping mapping : discountMappings) {
					if (mapping.equals(newMapping)) {
						mapping.setQuantity(mapping.getQuantity() + newMapping.getQuantity());
						return;
					}
				}
				return;
			}
			discountMappings.add(newMapping);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	/**
	 * Returns at once when there is nothing to undo; otherwise each mapping is replayed backwards
	 * and removed, then recorded unit prices and discount values are put back and prices and the
	 * table are refreshed.
	 */
	private void revertDiscounts() {
		if (discountMappings.isEmpty() && unitPrices.isEmpty())
			return;
		
		for (Iterator<TicketItemDiscountMapping> iterator = discountMappings.iterator(); iterator.hasNext();) {
			TicketItemDiscountMapping mapping = iterator.next();
			while (mapping.getQuantity() != 0) {
				TicketItem ticketItem = mapping.getTicketItem();
				TicketItemDiscount ticketItemDiscount = mapping.getDiscount();

				// A positive record subtracts its uses from the item's row with the same name and
				// removes that row once its coupon quantity reaches 0; setting the record to 0
				// ends the while loop.
				if (mapping.getQuantity() > 0) {
					List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
					for (Iterator<TicketItemDiscount> it = discounts.iterator(); it.hasNext();) {
						TicketItemDiscount appliedDiscount = it.next();
						if (appliedDiscount.getName().equals(ticketItemDiscount.getName())) {
							appliedDiscount.setCouponQuantity(appliedDiscount.getCouponQuantity() - mapping.getQuantity());
							mapping.setQuantity(0d);
							if (appliedDiscount.getCouponQuantity() == 0) {
								it.remove();
							}
						}
					}
				}
				else {
					// A negative record re-adds the deleted row object with its coupon quantity
					// restored, so -2 gives coupon quantity 2.
					ticketItemDiscount.setCouponQuantity(-mapping.getQuantity());
					ticketItem.addTodiscounts(ticketItemDiscount);
					mapping.setQuantity(0d);
				}
			}
			iterator.remove();
		}
		// Unit prices and values go back before calculatePrice so the recalculated totals use the
		// original figures.
		unitPrices.forEach(TicketItem::setUnitPrice);
		unitPrices.clear();
		discountValues.forEach(TicketItemDiscount::setValue);
		discountValues.clear();
		ticket.calculatePrice();
		ticketTable.updateView();
	}
	
	/**
	 * The item's first unit price here, a reused row's first value and a new row's mapping are
	 * recorded, so Cancel resets the unit price and the discount set here.
	 */
	private void applyCustomPriceDiscount(Discount discount) {
		int[] selectedRows = this.ticketTable.getSelectedRows();
		// Exactly one selected row is needed; otherwise a message is shown and nothing changes.
		if (selectedRows.length != 1) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TicketItemDiscountSelectionDialog.16")); //$NON-NLS-1$
			return;
		}

		TicketItem selectedTicketItem = (TicketItem) this.ticketTable.get(selectedRows[0]);
		TicketItemDiscount appliedDiscount = null;
		List<TicketItemDiscount> discounts = selectedTicketItem.getDiscounts();
		if (discounts != null) {
			// An existing row from the same coupon is reused rather than adding another.
			for (TicketItemDiscount d : discounts) {
				if (d.getDiscountId().equals(discount.getId())) {
					appliedDiscount = d;
					break;
				}
			}
		}
		
		// The prompt's default is the item's subtotal less its current discount, so a subtotal of
		// 20 with 5 off proposes 15.
		double subtotal = selectedTicketItem.getSubtotalAmount() - TicketItemCalcFactory.getCalc(selectedTicketItem).calculateDiscount(selectedTicketItem, selectedTicketItem.getSubtotalAmount());
		double newPrice = NumberSelectionDialog2.takeDoubleInput(Messages.getString("TicketItemDiscountSelectionDialog.17"), subtotal, true); //$NON-NLS-1$
		// An answer of -1 is taken as the prompt being abandoned, leaving the item unchanged.
		if (newPrice == -1)
			return;
		
		unitPrices.putIfAbsent(selectedTicketItem, selectedTicketItem.getUnitPrice());
		selectedTicketItem.setUnitPrice(newPrice);
		selectedTicketItem.calculatePrice();

		if (appliedDiscount == null) {
			appliedDiscount = DataUtilCalcFactory.getCalc().convertToTicketItemDiscount(discount, selectedTicketItem);
			selectedTicketItem.addTodiscounts(appliedDiscount);
			addMapping(selectedTicketItem, appliedDiscount);
		}
		else {
			discountValues.putIfAbsent(appliedDiscount, appliedDiscount.getValue());
		}

		// The entered price becomes both the row's value and amount, then the item's discount is
		// recalculated on its subtotal at the new unit price.
		appliedDiscount.setValue(newPrice);
		appliedDiscount.setAmount(newPrice);
		TicketItemCalcFactory.getCalc(selectedTicketItem).calculateDiscount(selectedTicketItem, selectedTicketItem.getSubtotalAmount());
		ticketTable.updateView();

	}

	/**
	 * The item's subtotal is passed to the prompt; an answer of -1 leaves the item without a row,
	 * and otherwise a new row carries the amount as value and amount and is mapped for Cancel. The
	 * caller recalculates ticket prices afterwards.
	 */
	private void applyAmountDiscount(Discount discount, TicketItem ticketItem) {
		double amount = NumberSelectionDialog2.takeDoubleInput(Messages.getString("TicketItemDiscountSelectionDialog.6"), false, false, ticketItem.getSubtotalAmount()); //$NON-NLS-1$
		if (amount == -1) {
			return;
		}
		TicketItemDiscount appliedDiscount = DataUtilCalcFactory.getCalc().convertToTicketItemDiscount(discount, ticketItem);
		ticketItem.addTodiscounts(appliedDiscount);
		appliedDiscount.setValue(amount);
		appliedDiscount.setAmount(amount);
		addMapping(ticketItem, appliedDiscount);

	}
	@Override
	public void itemAdded(Ticket ticket, ITicketItem ticketItem) {
		
	}

	@Override
	public void itemRemoved(ITicketItem ticketItem) {
		if (ticketItem instanceof TicketItemDiscount) {
			TicketItemDiscount ticketItemDiscount = (TicketItemDiscount) ticketItem;
			removeMapping(ticketItemDiscount.getTicketItem(), ticketItemDiscount);
		}
		ticket.calculatePrice();
		ticketTable.updateView();
	}
	
	/**
	 * An undo record tying one discount row on one ticket item to its net use count.
	 */
	private class TicketItemDiscountMapping {
		private TicketItem ticketItem;
		private TicketItemDiscount discount;
		private Double quantity;
		
		public TicketItemDiscountMapping(TicketItem ticketItem, TicketItemDiscount discount, Double quantity) {
			this.ticketItem = ticketItem;
			this.discount = discount;
			this.quantity = quantity;
		}
		
		public Double getQuantity() {
			return quantity;
		}
		
		public void setQuantity(Double quantity) {
			this.quantity = quantity;
		}
		
		public TicketItem getTicketItem() {
			return ticketItem;
		}
		
		public TicketItemDiscount getDiscount() {
			return discount;
		}
		
		/**
		 * Quantity is left out of hashing and equality so a record can be found by item and
		 * discount row alone while its quantity changes.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((discount == null) ? 0 : discount.hashCode());
			result = prime * result + ((ticketItem == null) ? 0 : ticketItem.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TicketItemDiscountMapping other = (TicketItemDiscountMapping) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (discount == null) {
				if (other.discount != null)
					return false;
			}
			else if (!discount.equals(other.discount))
				return false;
			if (ticketItem == null) {
				if (other.ticketItem != null)
					return false;
			}
			else if (!ticketItem.equals(other.ticketItem))
				return false;
			return true;
		}

		private TicketItemDiscountSelectionDialog getOuterType() {
			return TicketItemDiscountSelectionDialog.this;
		}
	}
	/**
	 * Detaches from the table so later table edits no longer reach this closed dialog.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		super.windowClosed(e);
		
		ticketTable.removeTicketUpdateListener(this);
	}
}
