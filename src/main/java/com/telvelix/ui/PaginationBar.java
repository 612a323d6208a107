/*
 * Swing bar that pages a row list, with hidden page-size controls, first/previous/next/last
 * buttons, a one-based "page/pages" status label and a leftmost item-count label. It keeps the
 * total row count, page size, zero-based current page and page count, recomputing the page count
 * as ceil(total / pageSize) whenever the total or size changes. updateState turns these fields
 * into button states and status text. A button click moves the current page, refreshes the bar,
 * moves the model's row index when a model is set, and then calls the PagingListener with the new
 * page.
 */
package com.telvelix.ui;

import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

public class PaginationBar extends TransparentPanel implements ActionListener {

	private PagingListener listener;
	private PaginatedTableModel<?> model;

	private long totalItemSize;
	private int pageSize;
	private int currentPage;
	private int pages;

	private JButton first;
	private JButton last;
	private JButton next;
	private JButton previous;

	private final JLabel status = new JLabel();

	private JLabel lblPageSize;

	private JComboBox cbPageSize;

	private JLabel lblNumberOfItem;

	/**
	 * pageSize is still 0 here, so the first updateState shows "1/1" with every button disabled.
	 */
	public PaginationBar(PagingListener listener) {
		this.listener = listener;

		initButtons();
		updateState();
	}

	public PaginationBar(PagingListener listener, int listSize) {
		this(listener);

		this.listener = listener;

		this.pageSize = listSize;

		updateState();
	}

	/**
	 * A bar that pages the given model: a page request first moves the model to that page.
	 */
	public PaginationBar(PagingListener listener, PaginatedTableModel<?> model) {
		// The bar's page size comes from the model, and the model is stored only after the chained
		// constructors finish.
		this(listener, model.getPageSize());
		this.model = model;
	}

	public PaginationBar(PagingListener listener, int listSize, long totalListSize) {
		this(listener, listSize);

		this.listener = listener;

		this.pageSize = listSize;
		this.totalItemSize = totalListSize;
		// The page count rounds up: 250 rows at 100 per page gives ceil(2.5) = 3 pages.
		this.pages = (int) Math.ceil((totalListSize + 0.0) / (listSize + 0.0));

		updateState();
	}

	public void setRowCount(long rowCount) {
		this.totalItemSize = rowCount;
		// With the combo hidden, getPageSize returns the stored field, so this keeps the current
		// page size.
		this.pageSize = getPageSize();

		this.pages = (int) Math.ceil((totalItemSize + 0.0) / (pageSize + 0.0));

		updateState();
	}

	public long getRowCount() {
		return totalItemSize;
	}

	private void initButtons() {
		setLayout(new FlowLayout());

		lblPageSize = new JLabel("Page size");
		cbPageSize = new JComboBox();

		addPageItem();
		setPageSizeComboVisible(false);

		int iconSize = PosUIManager.getSize(16);

		first = new JButton();
		first.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_PREVIOUS, iconSize));
		first.setFocusable(false);
		first.setFocusPainted(false);

		last = new JButton();
		last.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SKIP_NEXT, iconSize));
		last.setFocusable(false);
		last.setFocusPainted(false);

		next = new JButton();
		next.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_NEXT, iconSize));
		next.setFocusable(false);
		next.setFocusPainted(false);

		previous = new JButton();
		previous.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_BEFORE, iconSize));
		previous.setFocusable(false);
		previous.setFocusPainted(false);

		setFirstLastVisible(false);

		// The listener is attached after addPageItem has made the default selection, so setting up
		// the combo does not trigger a page request.
		cbPageSize.addActionListener(e -> doUpdateUiState());

		add(lblPageSize);
		add(cbPageSize);
		add(first);
		add(previous);
		add(status);
		add(next);
		add(last);

		lblNumberOfItem = new JLabel();
		// Index 0 puts the item-count label first in the flow, ahead of the controls that were
		// added before it.
		add(lblNumberOfItem, 0);

		first.addActionListener(this);
		last.addActionListener(this);
		next.addActionListener(this);
		previous.addActionListener(this);
	}

	/**
	 * Changing the page size recomputes the page count and returns to page 0, because the old page
	 * number no longer matches the new size.
	 */
	private void doUpdateUiState() {
		pageSize = getPageSize();
		pages = (int) Math.ceil((totalItemSize + 0.0) / (pageSize + 0.0));
		currentPage = 0;

		updateState();

		listener.pageRequested(currentPage);
	}

	public int getPageSize() {
		if (cbPageSize == null || !cbPageSize.isVisible()) {
			return pageSize;
		}

		// A String selection counts as size 0, which updateState shows as a single "1/1" page with
		// every button disabled.
		if (cbPageSize.getSelectedItem() instanceof String) {
			return 0;
		}

		return cbPageSize.getSelectedItem() == null ? pageSize : ((Integer) cbPageSize.getSelectedItem()).intValue();
	}

	private void setPageSizeComboVisible(boolean visible) {
		lblPageSize.setVisible(visible);
		cbPageSize.setVisible(visible);
	}

	public void setFirstLastVisible(boolean visible) {
		first.setVisible(visible);
		last.setVisible(visible);
	}

	private void addPageItem() {
		int itemCount = cbPageSize.getItemCount();
		if (itemCount == 0) {
			cbPageSize.addItem(20);
			cbPageSize.addItem(50);
			cbPageSize.addItem(100);
			cbPageSize.addItem(200);
			cbPageSize.addItem(500);
			cbPageSize.addItem(1000);
		}

		// The Integer 100 matches one of the items above, so the combo starts on 100.
		setDefaultPageSize(100);
	}

	public void setDefaultPageSize(int pageSize) {
		cbPageSize.setSelectedItem(pageSize);
	}

	public PagingListener getListener() {
		return listener;
	}

	public void setListener(PagingListener listener) {
		this.listener = listener;
	}

	public void updateState() {
		if (getPageSize() != 0) {
			// First/Previous Buttons
			boolean hasPrev = currentPage > 0;
			first.setEnabled(hasPrev);
			previous.setEnabled(hasPrev);

			// Next/Last Buttons
			boolean hasNext = currentPage < pages - 1;
			last.setEnabled(hasNext);
			next.setEnabled(hasNext);

			// The status is one-based: current page 0 of 3 shows "1/3".
			status.setText((currentPage + 1) + "/" + pages);
		}
		else {
			first.setEnabled(false);
			previous.setEnabled(false);
			last.setEnabled(false);
			next.setEnabled(false);
			status.setText("1/1");
		}

	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public JLabel getStatus() {
		return status;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Clicks are ignored while the panel shows the wait cursor.
		if (getCursor().getType() == Cursor.WAIT_CURSOR) {
			return;
		}

		JButton button = (JButton) e.getSource();
		if (button == first) {
			currentPage = 0;
		}
		else if (button == last) {
			// Pages are zero-based, so the last page is pages - 1.
			currentPage = pages - 1;
		}
		else if (button == next) {
			currentPage++;
		}
		else if (button == previous) {
			currentPage--;
		}

		updateState();

		if (model != null) {
			// The row index is computed from the model's own page size: page 2 at 50 rows per page
			// starts at row 100.
			model.setCurrentRowIndex(currentPage * model.getPageSize());
		}
		listener.pageRequested(currentPage);
	}

	public long getMaxSize() {
		return totalItemSize;
	}

	public void setMaxSize(long maxSize) {
		this.totalItemSize = maxSize;
		// Only the page count changes here; buttons and status keep their old state until
		// updateState is called.
		this.pages = (int) Math.ceil((maxSize + 0.0) / (pageSize + 0.0));
	}

	public void setLabelNumberOfItem(String numberOfItem) {
		lblNumberOfItem.setText(numberOfItem);
	}

	public void updateView(PaginationSupport paginator) {
		setRowCount(paginator.getNumRows());

		setLabelNumberOfItem(paginator.getPaginationDisplayInfo());
	}

	/**
	 * Shows the page count and rows of the model the bar pages.
	 */
	public void updateView() {
		// Setting the field first makes setRowCount, which reads getPageSize while the combo is
		// hidden, compute pages from the model's size.
		pageSize = model.getPageSize();
		updateView(model);
	}

	public interface PagingListener {

		void pageRequested(int pageNumber);
	}

}
