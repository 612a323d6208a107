/*
 * Shows one button per phone call in a paged selection list, fed by a caller-id device through the
 * CallListener methods. Each device event is re-run on the Swing event thread, where callArrived
 * either revives a listed button for the same normalized caller id or starts a background customer
 * lookup that later adds a new button. Two maps share that state: one keyed by normalized caller
 * id, and one by the line whose call the button currently shows, which callEnd drops. Clicking a
 * button notifies the click listener and removes the button. Each redraw lists the newest call
 * first and hides the view when nothing is listed.
 */
package com.pelbeno.orocust.callerid;

import static com.pelbeno.orocust.callerid.LineStatus.CALL_ENDED;
import static com.pelbeno.orocust.callerid.LineStatus.CALL_IN_PROGRESS;
import static com.pelbeno.orocust.callerid.LineStatus.MISSED_CALL;
import static com.pelbeno.orocust.callerid.LineStatus.RING_ON;
import static org.apache.commons.lang.StringUtils.deleteWhitespace;

import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.forms.QuickCustomerForm;
import com.telvelix.ui.views.order.SelectionView;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.callerid.ad101.AD101DeviceHandler;
import com.pelbeno.orocust.callerid.whozz.WhozzCallReceiver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class CallInformationView extends SelectionView implements CallListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys are caller ids with whitespace and dashes removed, the same form that PhoneCallButton
	 * stores.
	 */
	HashMap<String, PhoneCallButton> buttonsByCallerId = new HashMap<>();
	/**
	 * Holds only lines with a call still under way; callEnd removes the entry, so later events on
	 * that line are ignored until the next arrival.
	 */
	HashMap<Integer, PhoneCallButton> buttonsByLine = new HashMap<>();

	private CallButtonClickListener callButtonClickListener;
	private AD101DeviceHandler deviceHandler;
	private ActionListener buttonActionListener;
	private PosButton clearButton;

	public CallInformationView(CallButtonClickListener callButtonClickListener) {
		super(OroCustMessages.getString("CallInformationView.0"),
				new MigLayout("inset 5 2 0 2,alignx center, aligny top,wrap 1,fillx", "sg, fill", ""),
				PosUIManager.getSize(160),
				PosUIManager.getSize(110));

		this.callButtonClickListener = callButtonClickListener;
		
		// One shared listener instance, so createItemButton and removeButton can detach exactly
		// this listener from a button again.
		buttonActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PhoneCallButton button = (PhoneCallButton) e.getSource();
				button.buttonClicked();
			}
		};

		PaginatedListModel model = new PaginatedListModel(100);
		this.setDataModel(model);

		setPreferredSize(new Dimension(PosUIManager.getSize(180, 130)));

		btnPrev.setText(OroCustMessages.getString("CallInformationView.4"));
		btnNext.setText(OroCustMessages.getString("CallInformationView.5"));

		clearButton = new PosButton(OroCustMessages.getString("CallInformationView.6"));
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no list yet there is nothing to clear; otherwise the maps and the list are
				// emptied together so no stale button can be found by line or caller id.
				if (CallInformationView.this.dataModel.getDataList() == null) {
					return;
				}
				buttonsByLine.clear();
				buttonsByCallerId.clear();
				CallInformationView.this.dataModel.setData(new ArrayList<PhoneCallButton>());
				renderItems();
			}
		});
		actionButtonPanel.add(clearButton, "newline,split 2,growx,gapbottom 5");

		// Any exception while choosing or starting the device is only logged; the view then works
		// without receiving calls.
		try {
			String deviceName = Application.getInstance().getStore().getProperty("callerId.device");
			
			PosLog.info(getClass(), "Caller id device: " + deviceName);
			if (deviceName.equals("Whozz calling")) {
				WhozzCallReceiver receiver = new WhozzCallReceiver(this);
				receiver.start();
			}
			else if (deviceName.equals("AD101")) {
				deviceHandler = new AD101DeviceHandler(this);
			}
		} catch (Exception e) {
			PosLog.error(getClass(), "Could not register device.");
		}
	}

	@Override
	protected void renderItems() {
		boolean visible = true;

		// An empty or missing list hides both the view and the clear button.
		if (dataModel.getDataList() == null || dataModel.getDataList().isEmpty()) {
			visible = false;
		}
		else {
			// newest calls first
			Collections.sort(dataModel.getDataList(), new Comparator<PhoneCallButton>() {
				@Override
				public int compare(PhoneCallButton o1, PhoneCallButton o2) {
					// Larger sort keys come first: with keys 500 and 300, compare(500, 300) gives
					// 300 - 500 = -200, so the 500 button is drawn first.
					return o2.getSortOrder() - o1.getSortOrder();
				}
			});
		}

		super.renderItems();
		this.setVisible(visible);

		// This covers any call made before the constructor assigns clearButton.
		if (clearButton != null) {
			clearButton.setVisible(visible);
		}
	}

	/**
	 * Only resets the list; the maps are not cleared and nothing is redrawn.
	 */
	public void initialize() {
		this.dataModel.setData(new ArrayList<PhoneCallButton>());
	}

	@Override
	protected AbstractButton createItemButton(Object obj) {
		// The list items are the buttons themselves, so the same instance is handed back after its
		// listener is reset.
		PhoneCallButton button = (PhoneCallButton) obj;
		if (button != null) {
			// The button is rendered again on every change; it keeps one listener.
			button.removeActionListener(buttonActionListener);
			button.addActionListener(buttonActionListener);
		}
		return button;
	}

	public void setCallButtonClickListener(CallButtonClickListener callButtonClickListener) {
		this.callButtonClickListener = callButtonClickListener;
	}

	/**
	 * contains uses PhoneCallButton.equals, which compares caller ids only, so at most one button
	 * per normalized caller id enters the list.
	 */
	protected void updateView(PhoneCallButton button, boolean addButton) {

		List<PhoneCallButton> buttons = dataModel.getDataList();
		if (buttons == null) {
			buttons = new ArrayList<>();
		}
		
		if(!buttons.contains(button)) {
			buttons.add(button);
		}

		dataModel.setData(buttons);
		renderItems();
	}

	/**
	 * Unlinks the button from both maps and from the shared listener before dropping it from the
	 * list, which is changed in place.
	 */
	private void removeButton(PhoneCallButton button) {
		List<PhoneCallButton> buttons = dataModel.getDataList();
		if (buttons == null) {
			return;
		}
		
		buttonsByLine.remove(button.line);
		buttonsByCallerId.remove(button.callerId);

		button.removeActionListener(buttonActionListener);
		buttons.remove(button);

		renderItems();
	}

	public void cleanup() {
		
	}
	
	/**
	 * The customer lookup runs on a new thread so the event thread is not held; the button is then
	 * built and stored on the event thread, where the maps are kept.
	 */
	private void addCallButton(final int line, final String callerId, final String callerName, final String callTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Customer> customerList = CustomerDAO.getInstance().findByMobileNumber(callerId);

				Customer customer = null;
				if (customerList != null && customerList.size() > 0) {
					customer = customerList.get(0);
				}
				final Customer foundCustomer = customer;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						PhoneCallButton button = new PhoneCallButton(line, callerId, callerName, callTime);
						button.setCustomer(foundCustomer);
						button.setStatus(RING_ON);
						// The current time, cut to an int, becomes the key that renderItems sorts
						// by, newest first.
						button.setSortOrder((int) System.currentTimeMillis());
						updateView(button, true);

						// Stored in the same normalized form that callArrived looks up, e.g. "555
						// 12-34" becomes "5551234".
						buttonsByCallerId.put(deleteWhitespace(callerId).replaceAll("-", ""), button);
						buttonsByLine.put(line, button);
					}
				});
			}
		}).start();
		
	}

	/**
	 * Device events arrive on the device's thread. They are run again on the event thread, and the
	 * device waits for them, so the maps, the list and the buttons are only touched there.
	 */
	private boolean movedToEventThread(Runnable event) {
		// Returns false on the event thread so the caller goes on; otherwise it runs the event
		// there, waits, and returns true so the caller stops. An exception from the event is
		// logged and true is still returned.
		if (SwingUtilities.isEventDispatchThread()) {
			return false;
		}
		try {
			SwingUtilities.invokeAndWait(event);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return true;
	}

	@Override
	public void callArrived(int line, String callerId, String callerName, String callTime) {
		if (movedToEventThread(() -> callArrived(line, callerId, callerName, callTime))) {
			return;
		}
		PhoneCallButton button = buttonsByCallerId.get(deleteWhitespace(callerId).replaceAll("-", ""));
		
		if (button == null) {
			addCallButton(line, callerId, callerName, callTime);
			return;
		}
	
		// A finished or missed call from a known number reuses its button: it rings again, moves
		// to the top and is bound to the new line.
		if (button.getStatus() == MISSED_CALL || button.getStatus() == CALL_ENDED) {
			button.setStatus(RING_ON);
			button.setSortOrder((int) System.currentTimeMillis());
			buttonsByLine.put(line, button);
			updateView(button, false);
		}
		else {
			// A number that is still ringing or talking gets a fresh lookup and a new button.
			addCallButton(line, callerId, callerName, callTime);
		}
	}
	
	@Override
	public void callReceived(int line) {
		if (movedToEventThread(() -> callReceived(line))) {
			return;
		}
		PhoneCallButton button = buttonsByLine.get(line);
		if(button == null) {
			return;
		}
		
		button.setStatus(CALL_IN_PROGRESS);
		updateView(button, false);
	}

	@Override
	public void callMissed(int line) {
		if (movedToEventThread(() -> callMissed(line))) {
			return;
		}
		PhoneCallButton button = buttonsByLine.get(line);
		if(button == null) {
			return;
		}
		
		button.setStatus(MISSED_CALL);
		updateView(button, false);
	}

	@Override
	public void callEnd(int line) {
		if (movedToEventThread(() -> callEnd(line))) {
			return;
		}
		PhoneCallButton button = buttonsByLine.get(line);
		if(button == null) {
			return;
		}
		
		// Only an answered call counts as ended; a call that ends while still ringing is marked
		// missed, which raises its missed count through setStatus.
		if(button.getStatus().equals(CALL_IN_PROGRESS)) {
			button.setStatus(CALL_ENDED);
		} else {
			button.setStatus(MISSED_CALL);
		}
		
		buttonsByLine.remove(line);

		// The button stays listed after the line mapping is dropped, so the call can still be
		// clicked.
		updateView(button, false);
	}

	/**
	 * A list item for one caller, holding the call details, its status and how often it was
	 * missed; its text is rebuilt whenever setStatus changes the status.
	 */
	class PhoneCallButton extends PosButton {
		Customer customer;
		private int line;
		private String callerId = "";
		private String callerName = "";
		private String callTime = "";
		private int missedCallCount;
		private LineStatus status;
		private int sortOrder;

		public PhoneCallButton() {
			super();
		}

		public PhoneCallButton(int line, String callerId, String callerName, String callTime) {
			this.line = line;
			// The caller id is normalized here; setCallerId stores its argument as given.
			this.callerId = deleteWhitespace(callerId).replaceAll("-", "");
			this.callerName = callerName;
			this.callTime = callTime;
		}

		public void update() {
			String buttonText = "<html><b>LINE- " + line + "</b><br>";

			if (customer != null) {
				if (customer.getMobileNo() != null) {
					buttonText += customer.getMobileNo() + "<br>";
				}
			}
			else {
				buttonText += callerId + "<br>";
			}
			buttonText += status.toString();
			if (status == MISSED_CALL) {
				buttonText += " (" + missedCallCount + ")";
			}

			buttonText += "<br>";
			
			setText(buttonText + "</html>");
		}

		@Override
		public boolean equals(Object obj) {
			// Two buttons are equal when their caller ids match, whatever their line or status.
			if(!(obj instanceof PhoneCallButton)) {
				return false;
			}
			
			PhoneCallButton other = (PhoneCallButton) obj;
			return StringUtils.equals(callerId, other.callerId);
		}

		/**
		 * The listener is told first, then the button leaves the list and both maps.
		 */
		public void buttonClicked() {
			if (callButtonClickListener != null) {
				callButtonClickListener.callButtonClicked(line, callerId, callerName);
			}
			removeButton(this);
		}

		public LineStatus getStatus() {
			return status;
		}

		public void setStatus(LineStatus status) {
			// Setting the same status again does nothing, so each change into MISSED_CALL counts
			// once: RING_ON, MISSED_CALL, RING_ON, MISSED_CALL gives a count of 2.
			if (this.status == status) {
				return;
			}
			this.status = status;
			if (this.status == MISSED_CALL) {
				missedCallCount++;
			}
			update();
		}

		protected void doCreateNewCustomer(String phoneNo) {
			QuickCustomerForm customerForm = new QuickCustomerForm(true);
			customerForm.setPhoneNo(phoneNo);
			customerForm.enableCustomerFields(true);
			BeanEditorDialog dialog = new BeanEditorDialog(customerForm);
			dialog.setResizable(false);
			dialog.open();

			// A cancelled dialog leaves the current customer unchanged.
			if (dialog.isCanceled()) {
				return;
			}

			customer = customerForm.getBean();
		}

		public Customer getCustomer() {
			return customer;
		}

		public void setCustomer(Customer customer) {
			this.customer = customer;
		}

		public int getLine() {
			return line;
		}

		public void setLine(int line) {
			this.line = line;
		}

		public String getCallerId() {
			return callerId;
		}

		public void setCallerId(String callerId) {
			this.callerId = callerId;
		}

		public String getCallerName() {
			return callerName;
		}

		public void setCallerName(String callerName) {
			this.callerName = callerName;
		}

		public String getCallTime() {
			return callTime;
		}

		public void setCallTime(String callTime) {
			this.callTime = callTime;
		}

		public LineStatus getLineStatus() {
			return status;
		}

		/**
		 * Unlike setStatus, this neither counts a miss nor redraws the text.
		 */
		public void setLineStatus(LineStatus status) {
			this.status = status;
		}

		public int getMissedCallCount() {
			return missedCallCount;
		}

		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}

		public int getSortOrder() {
			return sortOrder;
		}
	}
}
