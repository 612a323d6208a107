/*
 * Shows booking requests from a JSON REST service in a table and lets the user refresh them or
 * edit one. getBookingReq does a GET for the list, then calls markUpdateInfoRead, which reads the
 * service's update-info record, clears it and posts it back, so each load also marks updates as
 * read. The fetched list is kept in bookingRequests and handed to the table model. After an edit,
 * uploadTableBooking posts that whole list back. Each service call builds its own Jersey Client
 * against serviceUrl.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.BookingInfo;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.booking.BookingRequestUpdateForm;
import com.pelbeno.tablebooking.model.BookingRequest;
import com.pelbeno.tablebooking.model.UpdateInfo;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.MediaType;

import net.miginfocom.swing.MigLayout;

public class OnlineTableBookingBrowser extends TransparentPanel {

	private JTable table;
	private OnlineTableBookingModel tableModel;
	/**
	 * Base URL; each request appends an endpoint name such as getBookingRequests or
	 * updateBookingRequest.
	 */
	private String serviceUrl = "http://localhost:8080/service/data/";
	/**
	 * Last fetched list, replaced on each refresh; editSelectedBooking posts all of it, not just
	 * the edited row.
	 */
	private List<BookingRequest> bookingRequests;

	public OnlineTableBookingBrowser() {
		initUi();
	}

	private void initUi() {

		setLayout(new BorderLayout(5, 5));
		tableModel = new OnlineTableBookingModel();
		table = new JTable(tableModel);
		table.setDefaultRenderer(Object.class, new CustomCellRenderer());
		add(new JScrollPane(table));
		
		try {
			// A failed fetch shows an error, the table stays empty and the button
			// bar is still built below.
			bookingRequests = getBookingReq();
			// An empty result leaves the model's rows as they were.
			if (!bookingRequests.isEmpty()) {
				tableModel.setRows(bookingRequests);
			}

		} catch (Exception e) {
			e.printStackTrace();
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
		
		MigLayout layout = new MigLayout("filly,align center","","");
		JPanel buttonPanel = new JPanel(layout);
		JButton refresh = new JButton(Messages.getString("OnlineTableBookingBrowser.4")); //$NON-NLS-1$
		JButton edit = new JButton(Messages.getString("OnlineTableBookingBrowser.5")); //$NON-NLS-1$
		refresh.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				try {
					// Rows are cleared before the fetch, so after a failed refresh the table shows
					// nothing.
					tableModel.removeAll();
					 bookingRequests = getBookingReq();
					if (!bookingRequests.isEmpty()) {
						tableModel.setRows(bookingRequests);
	
					}
	
				} catch (Exception ex) {
					ex.printStackTrace();
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
				}
			}
		});
		
		edit.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
		
					editSelectedBooking();
				
			}
		});
		
		buttonPanel.add(refresh);
		buttonPanel.add(edit);
		
		add(buttonPanel, BorderLayout.SOUTH);
		

	}
	private void doNothing(){
		}
		
		/**
		 * Gets the current update info, sets updateAvailable to false and count to 0, and posts it
		 * to updateBookingRequestsUpdateInfo. Failures of the post are printed and swallowed, but
		 * an exception from fetchUpdateInfo reaches the caller of getBookingReq.
		 */
		private void markUpdateInfoRead() {
			Client client = Client.create();
			client.getProperties();
			UpdateInfo updateInfo = fetchUpdateInfo();
			updateInfo.setUpdateAvailable(false);
			updateInfo.setCount(0);
					WebResource webResource = client.resource(serviceUrl
							+ "updateBookingRequestsUpdateInfo");
					GenericEntity<UpdateInfo> entity = new GenericEntity<UpdateInfo>(
							updateInfo) {
					};
					try {
						ClientResponse response = webResource.accept(
								MediaType.APPLICATION_JSON).post(
								ClientResponse.class, entity);
						if (response.getStatus() == 200) {
							System.out.println("updateInfo UPdated");
						}
					} catch (Exception e) {
						e.printStackTrace();
				}
		}
		/**
		 * Does a GET on getBookingRequestsUpdateInfo and reads the JSON body as an UpdateInfo. The
		 * response status is not checked before reading.
		 */
		private UpdateInfo fetchUpdateInfo() {

			Client client = Client.create();
			client.getProperties();
			UpdateInfo updateInfo = null;

			WebResource webResource = client.resource(serviceUrl
					+ "getBookingRequestsUpdateInfo");
			ClientResponse response = webResource.accept(
					MediaType.APPLICATION_JSON).get(ClientResponse.class);
			GenericType<UpdateInfo> genericType = new GenericType<UpdateInfo>() {
			};
			return updateInfo = response.getEntity(genericType);

		}

	/**
	 * Fetches the booking list, then marks the update info as read. Any exception goes to the
	 * caller; both callers in this class show it in an error dialog.
	 */
	public List<BookingRequest> getBookingReq() throws Exception {

		Client client = Client.create();
		client.getProperties();
		List<BookingRequest> bookingRequestsTemp = null;

		WebResource webResource = client.resource(serviceUrl
				+ "getBookingRequests");
		ClientResponse response = webResource.accept(MediaType.APPLICATION_JSON)
				.get(ClientResponse.class);
		// The empty anonymous subclass keeps the List<BookingRequest> type argument at runtime, so
		// Jersey can turn each JSON element into a BookingRequest.
		GenericType<List<BookingRequest>> genericType = new GenericType<List<BookingRequest>>() {
		};
		 bookingRequestsTemp = response.getEntity(genericType);
		markUpdateInfoRead();
		
		 return bookingRequestsTemp;

	}
	
	private void editSelectedBooking() {
		try {
			// getSelectedRow gives -1 when nothing is selected. The view index is then mapped to a
			// model index, so the right object is picked even if the view is sorted.
			int index = table.getSelectedRow();
			if (index < 0) {
				return;
			}
			int row = table.convertRowIndexToModel(index);

			BookingRequest mod = (BookingRequest) tableModel.getRowData(row);
			BookingRequestUpdateForm bookingRequestUpdateForm = new BookingRequestUpdateForm(mod);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), bookingRequestUpdateForm);
			dialog.open();

			// A cancelled dialog skips the upload and both messages.
			if (dialog.isCanceled())
				return;

			table.repaint();
			
			// True only when the POST returns status 200.
			boolean uplinfoLoad = uploadTableBooking(bookingRequests);
			
			if(uplinfoLoad){
				
				POSMessageDialog.showMessage(this, Messages.getString("OnlineTableBookingBrowser.11")); //$NON-NLS-1$
			}
			else{
				POSMessageDialog.showError(Messages.getString("OnlineTableBookingBrowser.12")); //$NON-NLS-1$
			}

			// The form exposes a BookingInfo only in some cases; when it does, its booking id is
			// shown.
			if(bookingRequestUpdateForm.getBookingInfo() != null) {
				BookingInfo bookingInfo = bookingRequestUpdateForm.getBookingInfo();
				POSMessageDialog.showMessage(this, Messages.getString("OnlineTableBookingBrowser.13") + bookingInfo.getBookingId()); //$NON-NLS-1$
			}
			
		} catch (Throwable e) {
			// Catches Throwable, so any failure in the edit, dialog or upload ends up in this one
			// error dialog.
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}

	}
	
	/**
	 * Posts the list as JSON to updateBookingRequest. Returns true on status 200 and false on any
	 * other status. Transport exceptions are wrapped and rethrown.
	 */
	public boolean uploadTableBooking(List<BookingRequest> bookingReqs) throws Exception {

		Client client = Client.create();
		client.getProperties();
		WebResource webResource = client.resource(serviceUrl
				+ "updateBookingRequest");
		// The anonymous subclass keeps the element type, so the list is serialized as
		// BookingRequest objects.
		GenericEntity<List<BookingRequest>> entity = new GenericEntity<List<BookingRequest>>(
				bookingReqs) {
		};
		try {
			ClientResponse response = webResource.accept(
					MediaType.APPLICATION_JSON).post(ClientResponse.class,
					entity);
			if (response.getStatus() == 200) {
				return true;
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return false;

	}

	private class OnlineTableBookingModel extends ListTableModel{
		
		public OnlineTableBookingModel() {
			super(new String[] { Messages.getString("OnlineTableBookingBrowser.0"), Messages.getString("OnlineTableBookingBrowser.1"), Messages.getString("OnlineTableBookingBrowser.2"), Messages.getString("OnlineTableBookingBrowser.3"), Messages.getString("OnlineTableBookingBrowser.6"), Messages.getString("OnlineTableBookingBrowser.7") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}

		/**
		 * Column 0 is always blank. Column 2 formats the date as abbreviated month, two-digit day
		 * and four-digit year. Column 3 returns the raw Date, column 4 the processed flag and
		 * column 5 the status.
		 */
		public Object getValueAt(int row, int column) {
			BookingRequest booking = (BookingRequest)getRows().get(row);
			switch (column) {
			case 0:
				return null;
			case 1:
				return booking.getNumberOfGuest();
				
				case 2:
				Date date = booking.getDate();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
				return dateFormat.format(date);
			
			case 3:
					return booking.getDate();
		
			case 4:
				return booking.isIsProcessed();
			case 5:
				return booking.getStatus();
			default:
				return null;
			}
		}
		/**
		 * Appends the row and fires an insert event for its one index; with 3 rows already
		 * present, the new row is index 3.
		 */
		public void addModifier(BookingRequest modifier) {
			int index = getRows().size();
			getRows().add(modifier);
			fireTableRowsInserted(index, index);
		}

		/**
		 * Removes by object identity or equality, but fires the event for the given index, so the
		 * caller must pass the index the object had.
		 */
		public void deleteModifier(BookingRequest modifier, int index) {
			getRows().remove(modifier);
			fireTableRowsDeleted(index, index);
		}

		public void removeAll() {
			rows.clear();
			this.fireTableDataChanged();
		}
		
		/**
		 * A null list is ignored. Each row fires its own insert event, then one full data-changed
		 * event follows.
		 */
		public void addRows(List<BookingRequest> rows) {
			if (rows == null)
				return;

			for (BookingRequest modifier : rows) {
				addModifier(modifier);
			}
			fireTableDataChanged();
		}
	}

}
