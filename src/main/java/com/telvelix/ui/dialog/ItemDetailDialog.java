/*
 * Shows a dialog for one menu item before it goes on a ticket: an image, a description tab and a
 * recipe tab on the left, a quantity panel with an optional editable price and unit buttons on the
 * right, and an up-sell strip at the bottom. The four-argument constructor picks a visible
 * starting unit, builds the UI, then fills the up-sell strip. selectUnit prices the item for the
 * chosen unit and feeds both the price label and the editable price field. On OK, doOk checks the
 * quantity and, for editable-price items, the price, then adds each chosen up-sell item to the
 * ticket view; callers then read getWeightOrQuantity, getPrice and getSelectedUnit. The inner
 * InputPanel and UnitButton read and write the dialog's own fields, so the order in which buildUi
 * creates them matters.
 */
package com.telvelix.ui.dialog;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.IUnit;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.NumericKeypad;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.views.order.TicketView;
import com.telvelix.ui.views.order.UpSellMenuItemView;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class ItemDetailDialog extends OkCancelOptionDialog {
	private Ticket ticket;
	private MenuItem menuItem;
	/**
	 * Unit list taken from the menu item; it may be null, in which case addUnitButtons adds no
	 * buttons.
	 */
	private List<IUnit> units;
	private JLabel imageLabel;
	private JLabel priceLabel = new JLabel();
	private JLabel descriptionLabel = new JLabel();
	private JLabel recipeLabel;

	private POSToggleButton quantityToggle;
	private POSToggleButton priceToggle;

	/**
	 * Unit the caller asked for, replaced by the first unit not hidden from the sales screen when
	 * it is hidden, and cleared by addUnitButtons if it still names a hidden unit.
	 */
	private IUnit initialUnit;
	/**
	 * Set only by selectUnit; null means the item is priced by its price rule instead of by a
	 * unit.
	 */
	private IUnit selectedUnit;

	InputPanel inputPanel;
	private Double unitPrice;
	/**
	 * Price for the selected unit, as shown in the price label and copied into the editable price
	 * field.
	 */
	private double price;

	private JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Set after the first recipe lookup so that later switches to the recipe tab don't query
	 * again, even when no recipe was found.
	 */
	private boolean recipeLoaded;
	private Map<MenuItem, JToggleButton> menuItemButtons;
	private TicketView ticketView;
	private UpSellMenuItemView upSellView;
	private JPanel bottomPanel;
	private JPanel upSellPanel;

	public ItemDetailDialog() {
		super(POSUtil.getFocusedWindow());
		if (menuItem != null) {
			buildUi();
		}
	}

	public ItemDetailDialog(Ticket ticket, MenuItem menuItem, IUnit initialUnit) {
		this(ticket, menuItem, initialUnit, null);
	}

	/**
	 * When the requested unit is hidden, the first visible unit in the list replaces it; if every
	 * unit is hidden, the hidden one is kept here. buildUi must run before
	 * updateUpSellMenuItemList, because it creates upSellView and upSellPanel.
	 */
	public ItemDetailDialog(Ticket ticket, MenuItem menuItem, IUnit initialUnit, TicketView ticketView) {
		super(POSUtil.getFocusedWindow());
		this.ticket = ticket;
		this.menuItem = menuItem;
		this.units = this.menuItem.getUnits();
		this.initialUnit = initialUnit;
		if (this.initialUnit != null && initialUnit.hideFromSalesScreen()) {
			for (IUnit unit : this.units) {
				if (!unit.hideFromSalesScreen()) {
					this.initialUnit = unit;
					break;
				}
			}
		}
		this.ticketView = ticketView;
		buildUi();
		updateUpSellMenuItemList();
	}

	/**
	 * Builds every component and then prices the item through selectUnit; the image is loaded
	 * later on the event thread.
	 */
	private void buildUi() {
		setResizable(false);

		setTitle(VersionInfo.getAppName());
		setCaption(menuItem.getDisplayName());

		JPanel contentPanel = getContentPanel();
		contentPanel.setLayout(new BorderLayout());

		JPanel leftPanel = new JPanel(new BorderLayout(0, 5));
		Dimension size = PosUIManager.getSize(300, 200);
		imageLabel = new JLabel(""); //$NON-NLS-1$
		imageLabel.setVerticalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		imageLabel.setPreferredSize(size);

		leftPanel.add(imageLabel, BorderLayout.NORTH);

		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);

		String description = menuItem.getDescription();
		// A variant with a blank description falls back to its parent's description.
		if (StringUtils.isBlank(description) && menuItem.isVariant()) {
			description = menuItem.getParentMenuItem().getDescription();
		}
		if (StringUtils.isNotBlank(description)) {
			// The label renders HTML, where plain newlines would collapse, so they become line
			// breaks.
			description = description.replaceAll("\n", "<br/>");
			descriptionLabel.setText("<html><p style='width:250px; text-align: justify;'>" + description + "</p></html>");
		}
		else {
			descriptionLabel.setText(Messages.getString("ItemDetailDialog.4")); //$NON-NLS-1$
		}
		
		JScrollPane descTab=new JScrollPane(descriptionLabel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		descTab.setPreferredSize(PosUIManager.getSize(342, 200));
		descTab.setBorder(new EmptyBorder(0,0,0,0));

		recipeLabel = new JLabel();
		recipeLabel.setVerticalAlignment(SwingConstants.TOP);
		recipeLabel.setPreferredSize(PosUIManager.getSize(300, 200));
		
		JPanel panel = new JPanel(new MigLayout("hidemode 3,inset 0")); //$NON-NLS-1$
		panel.add(recipeLabel);
		tabbedPane.addTab(POSConstants.DESCRIPTION, descTab);
		tabbedPane.addTab(Messages.getString("ItemDetailDialog.3"), panel); //$NON-NLS-1$
		// Index 1 is the recipe tab, added second above; the recipe is loaded on first selection
		// only, and loadRecipeDescription returns at once on later selections.
		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
				int index = sourceTabbedPane.getSelectedIndex();
				if (index == 1) {
					loadRecipeDescription();
				}
			}
		});
		leftPanel.add(tabbedPane, BorderLayout.CENTER);

		priceLabel.setVerticalAlignment(SwingConstants.TOP);
		priceLabel.setHorizontalAlignment(SwingConstants.CENTER);
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(priceLabel, BorderLayout.WEST);
		priceLabel.setBorder(new EmptyBorder(0, 50, 10, 0));
		upSellView = new UpSellMenuItemView(ticket);
		TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), com.telvelix.Messages.getString("ItemDetailDialog.0")); //$NON-NLS-1$
		tb.setTitleJustification(TitledBorder.CENTER);
		upSellPanel = new JPanel(new MigLayout("align center,hidemode 3")); //$NON-NLS-1$
		upSellPanel.add(upSellView, "height 95!"); //$NON-NLS-1$
		upSellPanel.setBorder(tb);
		bottomPanel.add(upSellPanel, BorderLayout.SOUTH);
		JPanel rightPanel = new JPanel(new MigLayout("hidemode 3,inset 0")); //$NON-NLS-1$

		contentPanel.add(leftPanel, BorderLayout.WEST);

		// A fractional-unit item gets a decimal quantity field and any other item an integer
		// field; building InputPanel also creates quantityToggle and priceToggle, which getPrice
		// and selectUnit read.
		inputPanel = new InputPanel(Messages.getString("ItemDetailDialog.1"), menuItem.isFractionalUnit()); //$NON-NLS-1$		
		// The quantity starts at 1, so when selectUnit runs below in price mode it multiplies by
		// 1.
		inputPanel.setQty(1);
		rightPanel.add(inputPanel, "gapleft 30, span 2"); //$NON-NLS-1$
		inputPanel.setControlsVisible(menuItem.isEditablePrice());

		contentPanel.add(rightPanel, BorderLayout.EAST);
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);

		// Must follow InputPanel creation: addUnitButtons may have cleared initialUnit to null,
		// which makes selectUnit fall back to price-rule pricing, and selectUnit writes into
		// inputPanel's price field.
		selectUnit(initialUnit);

		// An editable-price item shows its price in the input field, so the fixed label is hidden.
		if (menuItem.isEditablePrice()) {
			priceLabel.setVisible(false);
		}

		// Runs after the current event finishes; an item with no image resource gets a placeholder
		// icon, and focus then goes to the quantity field.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				ImageResource imageResource = DataProvider.get().getImageResource(menuItem.getImageId());
				if (imageResource != null) {
					imageLabel.setIcon(imageResource.getImageOfHeight(PosUIManager.getSize(200)));
				}
				else {
					ImageIcon imageIcon = IconFactory.getIcon("image-placeholder.jpg");
					imageLabel.setIcon(imageIcon);
				}
				inputPanel.qtyField.requestFocus();
			}
		});
	}

	/**
	 * Gives each unit not hidden from the sales screen one toggle button, grouped so that only one
	 * can be selected at a time.
	 */
	private void addUnitButtons(JPanel panel) {
		if (units == null)
			return;

		ButtonGroup buttonGroup = new ButtonGroup();
		for (IUnit unit : units) {
			if (unit.hideFromSalesScreen()) {
				// A hidden initial unit gets no button, so it is cleared here; UnitButton then
				// preselects nothing and selectUnit later receives null.
				if (initialUnit != null && initialUnit.equals(unit))
					initialUnit = null;

				continue;
			}

			UnitButton button = new UnitButton(unit);
			buttonGroup.add(button);
			panel.add(button);
		}
	}

	public IUnit getSelectedUnit() {
		return selectedUnit;
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	public void setDialogTitle(String title) {
		super.setTitle(title);
	}

	/**
	 * Empty or non-numeric text gives 0, which doOk rejects as an invalid quantity.
	 */
	public double getWeightOrQuantity() {
		String text = inputPanel.qtyField.getText();
		if (StringUtils.isEmpty(text) || !NumberUtil.isValidDouble(text)) {
			return 0;
		}
		return NumberUtil.parseDouble(text);
	}

	/**
	 * In quantity mode the field holds a per-unit price and is multiplied by the quantity, so a
	 * field of 4.50 with quantity 3 returns 13.5; in price mode the field is the total and is
	 * returned as entered. Invalid text gives 0.
	 */
	public double getPrice() {
		String text = inputPanel.priceField.getText();
		if (StringUtils.isEmpty(text) || !NumberUtil.isValidDouble(text)) {
			return 0;
		}
		double value = NumberUtil.parseDouble(text);
		if (quantityToggle.isSelected()) {
			value = value * getWeightOrQuantity();
		}
		return value;
	}

	/**
	 * Converts the entered quantity through getUnitQuantity, using initialUnit when no unit was
	 * selected, and reports whether the result has a fractional part: 1.5 × 1 = 1.5, which
	 * truncates to 1, so the answer is true. The text must parse, or Double.parseDouble throws
	 * NumberFormatException.
	 */
	private Boolean hasFractionalQuantity() {
		double qty = 0.0;
		if (menuItem == null) {
			return false;
		}
		Double unitQuantity = menuItem.getUnitQuantity(selectedUnit == null ? initialUnit : selectedUnit, menuItem.getUnit());
		qty = Double.parseDouble(inputPanel.qtyField.getText()) * unitQuantity;
		double r = (int) qty;
		if (r < qty) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Checks quantity first and price second; each failed check shows an error and returns,
	 * leaving the dialog open.
	 */
	@Override
	public void doOk() {
		if (!NumberUtil.isValidDouble(inputPanel.qtyField.getText()) || getWeightOrQuantity() <= 0) {
			POSMessageDialog.showError(this, Messages.getString("PosMessage.312")); //$NON-NLS-1$
			return;
		}

		if (menuItem.isEditablePrice()) {
			if (!NumberUtil.isValidDouble(inputPanel.priceField.getText())) {
				POSMessageDialog.showError(this, Messages.getString("PosMessage.280")); //$NON-NLS-1$
				return;
			}
			else {
				// This value may already be multiplied by the quantity in quantity mode, so the
				// sign check covers the total.
				double price = getPrice();
				if (price < 0) {
					POSMessageDialog.showError(this, com.telvelix.POSConstants.NEGATIVE_AMOUNT_NOT_ALLOWED);
					return;
				}
			}
		}
		// Up-sell items are added only when the dialog was given a ticket view.
		if (ticketView != null) {
			for (MenuItem menu : upSellView.getSelectedMenuitemList()) {
				// A combo selection is added as the combo ticket item built by the up-sell view,
				// not converted here.
				if (menu.isComboItem()) {
					TicketItem comboItem = upSellView.getComboTicketItem();
					if (comboItem != null) {
						comboItem.setTicket(ticket);
						ticketView.addTicketItem(comboItem);
					}
				}
				else {
					// A variant gets its parent item loaded and attached; any other item is
					// replaced by a fully loaded copy from the DAO before conversion.
					if (menu.isVariant()) {
						MenuItem parentItem = MenuItemDAO.getInstance().loadInitialized(menu.getParentMenuItemId());
						menu.setParentMenuItem(parentItem);
					}
					else {
						menu = MenuItemDAO.getInstance().loadInitialized(menu.getId());
					}
					// Each up-sell item is added with quantity 1 in the item's own unit.
					TicketItem ticketItem = menu.convertToTicketItem(ticket, 1, menu.getUnit());
					ticketItem.setTicket(ticket);
					ticketView.addTicketItem(ticketItem);
				}
			}
		}
		// Clearing the canceled flag before dispose is how callers tell OK from Cancel.
		setCanceled(false);
		dispose();
	}

	/**
	 * Lays out rows in a MigLayout: an optional mode toggle row, a price row, a quantity row, a
	 * keypad and an optional unit panel. The selected toggle decides whether the price field holds
	 * a per-unit price or a total.
	 */
	class InputPanel extends JPanel {
		JLabel modeLabel = new JLabel();
		PosButton pricePlusButtonMinus = new PosButton("-"); //$NON-NLS-1$
		PosButton pricePlusButton = new PosButton("+"); //$NON-NLS-1$
		JTextField priceField;

		JLabel qtyLabel = new JLabel();
		PosButton qtyMinusButton = new PosButton("-"); //$NON-NLS-1$
		PosButton qtyPlusButton = new PosButton("+"); //$NON-NLS-1$
		JTextField qtyField;

		boolean fractionalAllowed;

		public InputPanel(String qtyLabelText, boolean fractionalAllowed) {
			this.fractionalAllowed = fractionalAllowed;
			setLayout(new MigLayout("fill, ins 0, hidemode 3")); //$NON-NLS-1$

			quantityToggle = new POSToggleButton(Messages.getString("POSConstants.17")); //$NON-NLS-1$
			priceToggle = new POSToggleButton(Messages.getString("ItemDetailDialog.8")); //$NON-NLS-1$

			quantityToggle.addActionListener(e -> updateModeLabel());
			priceToggle.addActionListener(e -> updateModeLabel());

			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(quantityToggle);
			buttonGroup.add(priceToggle);
			// Quantity mode is the default; for items without an editable price the toggles are
			// never shown, so this mode stays selected.
			quantityToggle.setSelected(true);
			modeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			pricePlusButtonMinus = new PosButton("-"); //$NON-NLS-1$
			pricePlusButtonMinus.setFont(new Font("Arial", Font.PLAIN, PosUIManager.getSize(30))); //$NON-NLS-1$
			pricePlusButtonMinus.setFocusable(false);
			pricePlusButtonMinus.setPreferredSize(PosUIManager.getSize(60, 60));
			pricePlusButton = new PosButton("+"); //$NON-NLS-1$
			pricePlusButton.setPreferredSize(PosUIManager.getSize(60, 60));
			pricePlusButton.setFont(new Font("Arial", Font.BOLD, PosUIManager.getSize(30))); //$NON-NLS-1$
			pricePlusButton.setFocusable(false);
			priceField = new DoubleTextField(10, 16, 6);
			priceField.setHorizontalAlignment(SwingConstants.TRAILING);
			priceField.setFont(priceField.getFont().deriveFont(Font.BOLD, PosUIManager.getNumberFieldFontSize()));
			priceField.setFocusable(true);
			priceField.requestFocus();
			priceField.setBackground(Color.WHITE);

			if (menuItem.isEditablePrice()) {
				JPanel togglePanel = new JPanel(new GridLayout(1, 2, 5, 5));
				TitledBorder border = BorderFactory.createTitledBorder(Messages.getString("ItemDetailDialog.9")); //$NON-NLS-1$
				border.setTitleJustification(TitledBorder.CENTER);
				EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);
				border.setBorder(emptyBorder);
				togglePanel.setBorder(border);
				togglePanel.add(quantityToggle);
				togglePanel.add(priceToggle);
				// Skipping two cells places the toggles over the minus-button and field columns of
				// the price row.
				add(togglePanel, "skip 2, grow, wrap"); //$NON-NLS-1$
			}

			add(modeLabel, "grow"); //$NON-NLS-1$
			add(pricePlusButtonMinus, "grow"); //$NON-NLS-1$
			add(priceField, "grow"); //$NON-NLS-1$
			add(pricePlusButton, "wrap"); //$NON-NLS-1$

			qtyLabel.setText("<html><p style='font-size: 20pt; font-weight: bold; text-align: right;'>" + Messages.getString("ItemDetailDialog.1") + "</p></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			qtyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			qtyMinusButton = new PosButton("-"); //$NON-NLS-1$
			qtyMinusButton.setFont(new Font("Arial", Font.PLAIN, PosUIManager.getSize(30))); //$NON-NLS-1$
			qtyMinusButton.setFocusable(false);
			qtyMinusButton.setPreferredSize(PosUIManager.getSize(60, 60));
			qtyPlusButton = new PosButton("+"); //$NON-NLS-1$
			qtyPlusButton.setPreferredSize(PosUIManager.getSize(60, 60));
			qtyPlusButton.setFont(new Font("Arial", Font.BOLD, PosUIManager.getSize(30))); //$NON-NLS-1$
			qtyPlusButton.setFocusable(false);
			if (fractionalAllowed) {
				qtyField = new DoubleTextField(10, 16, 6);
			}
			else {
				qtyField = new IntegerTextField(10);
			}

			qtyField.setHorizontalAlignment(SwingConstants.TRAILING);
			qtyField.setFont(priceField.getFont().deriveFont(Font.BOLD, PosUIManager.getNumberFieldFontSize()));
			qtyField.setFocusable(true);
			qtyField.requestFocus();
			qtyField.setBackground(Color.WHITE);

			add(qtyLabel, "grow"); //$NON-NLS-1$
			add(qtyMinusButton, "grow"); //$NON-NLS-1$
			add(qtyField, "grow"); //$NON-NLS-1$
			add(qtyPlusButton, ""); //$NON-NLS-1$

			NumericKeypad keypad = new NumericKeypad();
			keypad.setPreferredSize(PosUIManager.getSize(200, 300));

			// Placed on a new row below the minus-button and field columns, spanning both.
			add(keypad, "newline, skip 1, span 2, grow"); //$NON-NLS-1$

			// Unit buttons are built only for items that allow unit selection; otherwise
			// initialUnit is left as the constructor set it.
			if (menuItem.isAllowUnitSelection()) {
				JPanel panel = new JPanel(new WrapLayout(FlowLayout.LEADING));
				panel.setPreferredSize(PosUIManager.getSize(200, 100));
				TitledBorder titledBorder = null;
				titledBorder = BorderFactory.createTitledBorder(null, Messages.getString("SelectUnit"), TitledBorder.CENTER, 0); //$NON-NLS-1$
				EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);
				CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);
				panel.setBorder(compoundBorder);
				addUnitButtons(panel);
				add(panel, "grow, span 2"); //$NON-NLS-1$
			}

			addButtonListeners();

			// Sets the first label text, since the toggle listeners only fire on clicks.
			updateModeLabel();
		}

		/**
		 * Called on each toggle click so the price row's label names the current mode.
		 */
		private void updateModeLabel() {
			if (priceToggle.isSelected()) {
				modeLabel.setText("<html><p style='font-size: 20pt; font-weight: bold; text-align: right;'>" + Messages.getString("ItemDetailDialog.8") + "</p></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else {
				modeLabel.setText("<html><p style='font-size: 20pt; font-weight: bold; text-align: right;'>" + Messages.getString("POSConstants.17") + "</p></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		public void addButtonListeners() {
			pricePlusButton.addActionListener(e -> incrementPrice());
			pricePlusButtonMinus.addActionListener(e -> decrementPrice());
			qtyPlusButton.addActionListener(e -> incrementQty());
			qtyMinusButton.addActionListener(e -> decrementQty());
		}

		/**
		 * Zero is shown as "0" and selected, so the next keystroke replaces it.
		 */
		public void setPrice(double price) {
			if (price == 0) {
				priceField.setText("0"); //$NON-NLS-1$
				priceField.selectAll();
			}
			else {
				priceField.setText(NumberUtil.formatNumber(price));
			}
			priceField.selectAll();
		}

		/**
		 * For zero a fractional field shows "0" and an integer field shows empty text; a nonzero
		 * value in an integer field is truncated, so 2.7 shows as "2". The text is selected so
		 * typing replaces it.
		 */
		public void setQty(double qty) {
			if (qty == 0) {
				if (fractionalAllowed) {
					qtyField.setText("0"); //$NON-NLS-1$
					qtyField.selectAll();
				}
				else {
					qtyField.setText(""); //$NON-NLS-1$
				}
			}
			else {
				if (fractionalAllowed) {
					qtyField.setText(NumberUtil.formatNumber(qty));
				}
				else {
					qtyField.setText(String.valueOf((int) qty));
				}
			}
			qtyField.selectAll();
		}

		/**
		 * Hides only the price row; the quantity row always stays visible.
		 */
		void setControlsVisible(boolean visible) {
			modeLabel.setVisible(visible);
			priceField.setVisible(visible);
			pricePlusButtonMinus.setVisible(visible);
			pricePlusButton.setVisible(visible);

		}

		/**
		 * Adds one whole unit and keeps any fraction, so 4.5 becomes 5.5; empty or invalid text
		 * only beeps. Focus is requested first because the plus and minus buttons are not
		 * focusable.
		 */
		private void incrementPrice() {
			priceField.requestFocus();
			String text = priceField.getText();
			if (StringUtils.isNotEmpty(text) && NumberUtil.isValidDouble(text)) {
				double tempPrice = NumberUtil.parseDouble(text);
				if (tempPrice == Math.floor(tempPrice) || !Double.isInfinite(tempPrice)) {
					tempPrice++;
					priceField.setText("" + NumberUtil.trimDecilamIfNotNeeded(tempPrice)); //$NON-NLS-1$
				}
			}
			else {
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * Subtracts one unit but leaves the field unchanged if the result would be negative, so
		 * 0.5 stays 0.5.
		 */
		private void decrementPrice() {
			priceField.requestFocus();
			String text = priceField.getText();
			if (StringUtils.isNotEmpty(text) && NumberUtil.isValidDouble(text)) {
				double tempPrice = NumberUtil.parseDouble(text);
				if (tempPrice == Math.floor(tempPrice) || !Double.isInfinite(tempPrice)) {
					tempPrice--;
					if (tempPrice >= 0) {
						priceField.setText("" + NumberUtil.trimDecilamIfNotNeeded(tempPrice)); //$NON-NLS-1$
					}
				}
			}
			else {
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * Same stepping as incrementPrice, applied to the quantity field.
		 */
		private void incrementQty() {
			qtyField.requestFocus();
			String text = qtyField.getText();
			if (StringUtils.isNotEmpty(text) && NumberUtil.isValidDouble(text)) {
				double tempPrice = NumberUtil.parseDouble(text);
				if (tempPrice == Math.floor(tempPrice) || !Double.isInfinite(tempPrice)) {
					tempPrice++;
					qtyField.setText("" + NumberUtil.trimDecilamIfNotNeeded(tempPrice)); //$NON-NLS-1$
				}
			}
			else {
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * Can step down to 0; doOk then rejects a zero quantity.
		 */
		private void decrementQty() {
			qtyField.requestFocus();
			String text = qtyField.getText();
			if (StringUtils.isNotEmpty(text) && NumberUtil.isValidDouble(text)) {
				double tempPrice = NumberUtil.parseDouble(text);
				if (tempPrice == Math.floor(tempPrice) || !Double.isInfinite(tempPrice)) {
					tempPrice--;
					if (tempPrice >= 0) {
						qtyField.setText("" + NumberUtil.trimDecilamIfNotNeeded(tempPrice)); //$NON-NLS-1$
					}
				}
			}
			else {
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * Sets the price field to quantity times the unit price, for example 2 × 4.50 = 9, and
		 * only when the price is editable and its field is visible.
		 */
		private void recalculatePrice() {
			if (menuItem.isEditablePrice() && priceField.isVisible()) {
				double quantity = getWeightOrQuantity();
				double tempPrice = quantity * price;
				setPrice(tempPrice);
			}
		}
	}

	/**
	 * Shows a placeholder message first, which stays if no recipe id or recipe is found; a variant
	 * with a blank recipe id uses its parent's.
	 */
	private void loadRecipeDescription() {
		if (recipeLoaded) {
			return;
		}

		recipeLabel.setText(Messages.getString("ItemDetailDialog.5")); //$NON-NLS-1$

		String recipeId = menuItem.getDefaultRecipeId();
		if (StringUtils.isBlank(recipeId) && menuItem.isVariant()) {
			recipeId = menuItem.getParentMenuItem().getDefaultRecipeId();
		}
		if (StringUtils.isNotEmpty(recipeId)) {
			RecepieDAO dao = RecepieDAO.getInstance();
			Recepie recepie = dao.get(recipeId);
			if (recepie != null) {
				recipeLabel.setText("<html><p style='width:250px; text-align: justify;'>" + recepie.getDescription() + "</p></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		recipeLoaded = true;
	}

	/**
	 * Toggle for one unit, labeled with its display name or, if that is blank, its name; it starts
	 * selected when it matches initialUnit.
	 */
	class UnitButton extends POSToggleButton implements ActionListener {
		private IUnit unit;

		public UnitButton(IUnit unit) {
			this.unit = unit;

			String displayName = unit.getDisplayName();
			if (StringUtils.isBlank(displayName)) {
				displayName = unit.getName();
			}

			setText(displayName);
			addActionListener(this);

			if (unit.equals(initialUnit)) {
				setSelected(true);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JToggleButton button = (JToggleButton) e.getSource();
			// Acts only when the click leaves the button selected, repricing the item for that
			// unit.
			if (button.isSelected()) {
				selectUnit(unit);
			}
		}
	}

	/**
	 * Builds the HTML price label: the price caption, then the currency symbol followed by the
	 * formatted price.
	 */
	private StringBuilder buildPriceText() {
		StringBuilder priceText = new StringBuilder();
		priceText.append("<html><p style='font-size: 26pt;'><b>"); //$NON-NLS-1$
		priceText.append(com.telvelix.POSConstants.PRICE);
		priceText.append(": "); //$NON-NLS-1$
		priceText.append(CurrencyUtil.getCurrencySymbol() + NumberUtil.formatNumber(price));
		priceText.append("</b></p></html>"); //$NON-NLS-1$
		return priceText;
	}

	private void selectUnit(IUnit unit) {
		selectedUnit = unit;

		// The conversion quantity between the item's base unit and the selected unit, as given by
		// getUnitQuantity, passed into the unit price lookup.
		double quantity = menuItem.getUnitQuantity(menuItem.getUnit(), selectedUnit);
		if (selectedUnit != null) {
			unitPrice = menuItem.getDestinationUnitPrice(ticket, menuItem, selectedUnit, quantity);
		}
		else {
			unitPrice = menuItem.getPriceFromPriceRule(ticket);
		}
		price = unitPrice;
		StringBuilder priceText = buildPriceText();
		priceLabel.setText(priceText.toString());
		if (menuItem.isEditablePrice()) {
			// In quantity mode the editable price field holds the unit price, which getPrice
			// multiplies by the quantity; in price mode it holds unit price times the current
			// quantity. For example, a unit price of 4.50 and a quantity of 2 gives 4.50 and 9.
			inputPanel.setPrice(quantityToggle.isSelected() ? price : price * getWeightOrQuantity());
		}
	}

	/**
	 * Fills the up-sell view with buttons for this item; it needs the upSellView and upSellPanel
	 * that buildUi creates.
	 */
	public void updateUpSellMenuItemList() {
		upSellView.createUpSellMenuItemButton(menuItem, this, upSellPanel);
	}
	
	public void setIsShowUpSellPanel(boolean isShow) {
		upSellPanel.setVisible(isShow);
	}

}
