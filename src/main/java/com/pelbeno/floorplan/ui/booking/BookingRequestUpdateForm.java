/*
 * An editor for a BookingRequest that offers only CONFIRM and REJECTED in a combo box. updateView
 * shows the request's current status, and updateModel marks the request processed and writes the
 * chosen status back. getDisplayText returns the add or the update title depending on whether the
 * bean has an id.
 */
package com.pelbeno.floorplan.ui.booking;

import com.telvelix.model.BookingInfo;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.ui.BeanEditor;
import com.pelbeno.tablebooking.model.BookingRequest;
import com.pelbeno.tablebooking.model.Status;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BookingRequestUpdateForm extends BeanEditor<BookingRequest> {

	private BookingRequest bookingRequest;

	private JComboBox statusCombo;
	private BookingInfo bookingInfo;

	public BookingRequestUpdateForm() {

		buildUi();
	}

	/**
	 * buildUi runs before setBean so statusCombo already exists when the bean is applied.
	 */
	public BookingRequestUpdateForm(BookingRequest bookingRequest) {
		this.bookingRequest = bookingRequest;

		buildUi();
		setBean(bookingRequest);
	}

	private void buildUi() {
		JPanel mainPanel = new JPanel(new MigLayout("fill"));

		statusCombo = new JComboBox();
		statusCombo.addItem(Status.CONFIRM);
		statusCombo.addItem(Status.REJECTED);

		mainPanel.add(statusCombo);
		add(mainPanel);
	}

	@Override
	public boolean save() {
		return false;
	}

	@Override
	protected void updateView() {
		BookingRequest bookingRequest = getBean();
		// A status that is not one of the two combo items does not change the selection of this
		// non-editable combo.
		statusCombo.setSelectedItem(bookingRequest.getStatus());
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		BookingRequest bean = getBean();
		bean.setIsProcessed(true);
		// The cast holds because only Status values are added to the combo.
		bean.setStatus((Status) statusCombo.getSelectedItem());

		return true;
	}

	@Override
	public String getDisplayText() {
		// A null id means the request has not been stored yet, so the add title is returned.
		if (getBean().getId() == null) {
			return "Booking Request Add";
		}
		return "Booking Request Update";
	}

	public BookingInfo getBookingInfo() {
		return bookingInfo;
	}

}
