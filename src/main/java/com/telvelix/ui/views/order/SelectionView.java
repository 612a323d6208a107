package com.telvelix.ui.views.order;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import com.telvelix.POSConstants;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosButton;

/**
 * An order screen panel of buttons, one per entry of a paged list (categories, groups, items),
 * under a title, with previous and next buttons below that page through the list.
 */
public abstract class SelectionView extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays empty until setDataModel gives the list to show.
	 */
	protected PaginatedListModel dataModel = new PaginatedListModel();
	protected JPanel selectionButtonsPanel;
	protected JPanel actionButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	protected PosButton btnPrev = new PosButton("<< " + POSConstants.CAPITAL_PREV); //$NON-NLS-1$
	protected PosButton btnNext = new PosButton(POSConstants.CAPITAL_NEXT + " >>"); //$NON-NLS-1$

	private final TitledBorder titledBorder;
	private final Dimension buttonSize;

	public SelectionView(String title, LayoutManager buttonsLayout, int buttonWidth, int buttonHeight) {
		super(new BorderLayout(5, 5));
		titledBorder = BorderFactory.createTitledBorder(title);
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		setBorder(titledBorder);
		buttonSize = new Dimension(buttonWidth, buttonHeight);

		// The buttons sit straight in the centre with no scroll pane.
		selectionButtonsPanel = new JPanel(buttonsLayout);
		add(selectionButtonsPanel, BorderLayout.CENTER);

		btnPrev.addActionListener(e -> scrollUp());
		btnNext.addActionListener(e -> scrollDown());
		actionButtonPanel.add(btnPrev);
		actionButtonPanel.add(btnNext);
		add(actionButtonPanel, BorderLayout.SOUTH);
	}

	/**
	 * As above, with the buttons in {@link #createButtonPanel()} inside {@link #createScrollContainer()};
	 * an untitled view has no border of its own (it sits in a titled panel).
	 */
	public SelectionView(String title, LayoutManager buttonsLayout, int buttonWidth, int buttonHeight, boolean titled) {
		super(new BorderLayout(5, 5));
		titledBorder = BorderFactory.createTitledBorder(title);
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		if (titled) {
			setBorder(titledBorder);
		}
		buttonSize = new Dimension(buttonWidth, buttonHeight);

		// The layout is set after the panel is made, so a subclass's panel still gets the layout
		// given here.
		selectionButtonsPanel = createButtonPanel();
		selectionButtonsPanel.setLayout(buttonsLayout);
		JScrollPane scrollContainer = createScrollContainer();
		scrollContainer.setViewportView(selectionButtonsPanel);
		add(scrollContainer, BorderLayout.CENTER);

		btnPrev.addActionListener(e -> scrollUp());
		btnNext.addActionListener(e -> scrollDown());
		actionButtonPanel.add(btnPrev);
		actionButtonPanel.add(btnNext);
		add(actionButtonPanel, BorderLayout.SOUTH);
	}

	/** The panel the buttons are put in. */
	protected JPanel createButtonPanel() {
		return new JPanel();
	}

	/** The scroll pane around the buttons' panel. */
	protected JScrollPane createScrollContainer() {
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		return scrollPane;
	}

	/** How many buttons fit in the buttons' panel as it is now sized. */
	protected int getFitableButtonCount() {
		Dimension size = selectionButtonsPanel.getSize();
		// A 500 by 300 panel with 100 by 80 buttons fits 5 across and 3 down, 15 in all. Before
		// the panel is laid out its size is 0, which gives 1.
		return getButtonCount(size.width, buttonSize.width) * getButtonCount(size.height, buttonSize.height);
	}

	/** How many buttons of the size fit in the length (at least one). */
	protected int getButtonCount(int length, int buttonLength) {
		// Never less than one, so a page is never asked for zero buttons; a non-positive button
		// length counts as one.
		return buttonLength <= 0 ? 1 : Math.max(1, length / buttonLength);
	}

	public void setTitle(String title) {
		titledBorder.setTitle(title);
		repaint();
	}

	public PaginatedListModel getDataModel() {
		return dataModel;
	}

	/**
	 * Shows the list's current page.
	 */
	public void setDataModel(PaginatedListModel dataModel) {
		this.dataModel = dataModel;
		renderItems();
	}

	/**
	 * Removes the buttons shown.
	 */
	public void reset() {
		selectionButtonsPanel.removeAll();
		revalidate();
		repaint();
	}

	/** The panel holding the entries' buttons. */
	public JPanel getButtonsPanel() {
		return selectionButtonsPanel;
	}

	public Dimension getButtonSize() {
		return buttonSize;
	}

	/**
	 * A button per entry of the current page, in order; previous and next are enabled where the
	 * list goes on.
	 */
	protected void renderItems() {
		// The previous page's buttons go first, or they would stay next to the new ones.
		reset();
		for (int i = 0; i < dataModel.getSize(); i++) {
			AbstractButton button = createItemButton(dataModel.getElementAt(i));
			// A subclass can leave an entry out by returning null for it.
			if (button != null) {
				selectionButtonsPanel.add(button);
			}
		}
		// Previous and next follow the model after each page change, so neither can move past an
		// end of the list.
		btnPrev.setEnabled(dataModel.hasPrevious());
		btnNext.setEnabled(dataModel.hasNext());
		revalidate();
		repaint();
	}

	/**
	 * The button for an entry of the list (null for none).
	 */
	protected abstract AbstractButton createItemButton(Object item);

	protected void scrollDown() {
		dataModel.setCurrentRowIndex(dataModel.getNextRowIndex());
		renderItems();
	}

	protected void scrollUp() {
		dataModel.setCurrentRowIndex(dataModel.getPreviousRowIndex());
		renderItems();
	}

	/**
	 * Puts the previous and next buttons (back) on the action bar.
	 */
	protected void addPreviousNextBtn() {
		// Swing moves a component that is added again, so this puts both buttons at the end of the
		// bar rather than doubling them.
		actionButtonPanel.add(btnPrev);
		actionButtonPanel.add(btnNext);
	}

	/**
	 * The order type of the ticket on the order screen, or null without one.
	 */
	public com.telvelix.model.OrderType getOrderType() {
		com.telvelix.model.Ticket ticket = OrderView.getInstance().getCurrentTicket();
		return ticket == null ? null : ticket.getOrderType();
	}

	/**
	 * The first entry's button shown, or null.
	 */
	public AbstractButton getFirstItemButton() {
		// Components that aren't buttons are skipped.
		for (Component component : selectionButtonsPanel.getComponents()) {
			if (component instanceof AbstractButton) {
				return (AbstractButton) component;
			}
		}
		return null;
	}
}
