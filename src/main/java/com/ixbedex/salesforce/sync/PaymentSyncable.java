/*
 * Uploads POS sales records (ticket items, gratuities, payment transactions and refunds) to a
 * remote service through SFUtil in batches, then stores on each record whether its upload
 * succeeded. doSync drives the run: doUploadItems posts sale items and gratuities as
 * "updateTickets" batches and groups voided items per ticket, then doUploadTransactions posts
 * payments as "memberPayments" batches and sends the per-ticket refund groups as "memberRefunds".
 * After every post verifySFResponse sets the shared hasSyncError and currentErrorMessage fields,
 * which the doUpdate methods copy into the error lists and errorMap that logResult finally writes
 * out. The count field is shared by progress reporting and the ticket_line values, and syncView
 * must be set before doSync runs.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.model.Gratuity;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.SFSyncErrorLog;
import com.telvelix.model.Shift;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemTax;
import com.telvelix.model.User;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.SFSyncDAO;
import com.telvelix.model.dao.SFSyncErrorLogDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.VoidItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.model.RevenueSplit;
import com.telvelix.util.NumberUtil;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentSyncable implements SalesForceSyncable {
	/**
	 * Receives progress and message updates; doSync does nothing without it, and the upload and
	 * JSON-building methods call it without a null check.
	 */
	private SyncView syncView;
	/**
	 * Running total reported as progress; reset by doSync, advanced after each post by a batch
	 * size and by one for each gratuity or refund JSON built, and read as the ticket_line value of
	 * item lines.
	 */
	private int count;
	/**
	 * Set to true by verifySFResponse whenever a post fails and cleared only at the start of
	 * doSync, so it tells whether any batch of the run failed; logResult saves error logs only
	 * when it is true.
	 */
	public boolean hasSyncError;
	/**
	 * Error text of the most recent failed post; the doUpdate methods store it in errorMap for
	 * every record of that batch.
	 */
	private String currentErrorMessage;
	private List<Object> objects;
	/**
	 * Maps the id of each failed ticket item, gratuity or transaction to the error text of the
	 * batch it was sent in; when a post failed, logResult turns each entry into an SFSyncErrorLog.
	 */
	private Map<String, String> errorMap = new HashMap<String, String>();
	/**
	 * Records from failed item, gratuity and transaction batches, kept apart so logResult can
	 * report each kind in its own block.
	 */
	private List<TicketItem> errornuousItemList = new ArrayList<TicketItem>();
	private List<Gratuity> errornuousGratuityList = new ArrayList<Gratuity>();
	private List<PosTransaction> errornuousTransList = new ArrayList<PosTransaction>();
	/**
	 * Used for line_update_date values; the second pattern, without separators, is concatenated
	 * into splitUniqueId for revenue splits.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private SimpleDateFormat revenueSplitDateFormat = new SimpleDateFormat("MMddyyyy");
	/**
	 * Null until logResult runs in a sync where some post failed.
	 */
	private ArrayList<Object> errorItems;
	private boolean isCanceled = false;
	/**
	 * Number of records per post for items and transactions, and number of tickets per refund
	 * post; 20 unless a constructor changes it.
	 */
	private int uploadSize = 20;
	
	/**
	 * Uploads in batches of 20.
	 */
	public PaymentSyncable(List<Object> objects) {
		this(objects, false);
	}

	/**
	 * <p>If isUploadSeperately is true, the items are uploaded one at a time.</p>
	 *  
	 * @param objects
	 * @param isUploadSeperately
	 */
	public PaymentSyncable(List<Object> objects, boolean isUploadSeperately) {
		this.objects = objects;
		if (isUploadSeperately) {
			uploadSize = 1;
		}
	}

	/**
	 * The Boolean has three cases: null applies the given uploadSize, true forces one record per
	 * post, and false keeps the default 20 and ignores uploadSize. For example (list, null, 50)
	 * posts 50 at a time while (list, false, 50) posts 20.
	 */
	public PaymentSyncable(List<Object> objects, Boolean uploadSepeately, int uploadSize) {
		super();
		this.objects = objects;
		if(uploadSepeately == null) {
			this.uploadSize = uploadSize;
		}else if(uploadSepeately) {
			this.uploadSize = 1;
		}
	}

	public SyncView getSyncView() {
		return syncView;
	}

	public void setSyncView(SyncView progressMonitor) {
		this.syncView = progressMonitor;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixbedex.salesforce.sync.SalesForceSyncable#doSync()
	 */
	@Override
	public void doSync() throws Exception {
		// The error lists are cleared first, even when the sync then returns early for lack of a
		// view.
		errornuousItemList.clear();
		errornuousGratuityList.clear();
		errornuousTransList.clear();
		
		// Without a view nothing is uploaded and no exception is raised.
		if(syncView == null) {
			return;
		}
		
		hasSyncError = false;
		currentErrorMessage = "";
		errorMap.clear();

		// An empty or null list is treated as an error rather than a no-op.
		if(objects == null || objects.isEmpty()) {
			throw new PosException(Messages.getString("PaymentSyncable.2")); //$NON-NLS-1$
		}
		int recordToUpdate = objects.size();
		
		// Every object must be a TicketItem, Gratuity or PosTransaction with a ticket, since
		// getTicket returns null for anything else and getId would then throw.
		Map<String, Ticket> ticketMap = new HashMap<String, Ticket>();
		for (Object object : objects) {
			Ticket ticket = getTicket(object);
			ticketMap.put(ticket.getId(), ticket);
		}
		
		// Progress restarts at zero; its maximum is the number of records passed in.
		count = 0;
		syncView.setSyncMessage(Messages.getString("PaymentSyncable.3") + recordToUpdate) ; //$NON-NLS-1$
		syncView.setProgressMaximum(recordToUpdate);
		
		// Items, gratuities, refunds and transactions are all posted from here; a post with no
		// response or a canceled debug dialog throws out of doSync, skipping the logging and
		// sync-time steps below.
		doUploadItems();
		
		if (isCanceled) {
			return;
		}
		
		// Errors are logged before the store's sync time is stamped, and the time is stamped
		// whether or not any batch failed.
		logResult();
		doUpdateSyncedTime();
		
		// The list is emptied after a full run, so calling doSync again without new objects throws
		// the empty-list exception.
		objects.clear();
		if(syncView != null) {
			syncView.dispose();
		}
	}

	/**
	 * Splits the objects into plain payment transactions and RefundTransactions. Refunds join the
	 * per-ticket groups passed in from doUploadItems, which may already hold that ticket's voided
	 * items, so a ticket's refunded items and refund payments go out in one memberRefunds entry.
	 * The group map is flushed when it holds uploadSize tickets, not uploadSize records; plain
	 * transactions are flushed every uploadSize records. For example, with uploadSize 20 and 45
	 * payments, posts of 20, 20 and a final 5 are made.
	 */
	private void doUploadTransactions(HashMap<String, RefundedTicket> refundItemsAndTransactions) throws Exception, SFException, IOException {
		List<PosTransaction> transactions = new ArrayList<PosTransaction>();
		
		for (Object object : objects) {
			if (object instanceof PosTransaction) {
				PosTransaction trans = (PosTransaction) object;
				if (trans instanceof RefundTransaction) {
					String ticketId = trans.getTicketId();
					RefundedTicket refundedTicket = refundItemsAndTransactions.get(ticketId);
					if(refundedTicket == null) {
						refundedTicket = new RefundedTicket();
						refundedTicket.ticket = trans.getTicket();
						refundItemsAndTransactions.put(ticketId, refundedTicket);
					}
					refundedTicket.refundedTrans.add(trans);
				}
				else {
					transactions.add(trans);
				}
			}
			
			// Checks run after every object, even ones of other types; since each step adds at
			// most one entry, equality is enough to catch the threshold.
			if (transactions.size() == uploadSize) {
				uploadTransactions(transactions);
				transactions.clear();
			}
			if (refundItemsAndTransactions.size() == uploadSize) {
				uploadRefundItemsAndTransactions(refundItemsAndTransactions);
				refundItemsAndTransactions.clear();
			}
		}
		
		// Leftovers smaller than a full batch are posted after the loop.
		if (transactions.size() > 0) {
			uploadTransactions(transactions);
		}
		if (refundItemsAndTransactions.size() > 0) {
			uploadRefundItemsAndTransactions(refundItemsAndTransactions);
		}
	}
	
	/**
	 * Sorts ticket items and gratuities: a voided item goes into its ticket's RefundedTicket
	 * group, other items and unrefunded gratuities into the sale batch, and refunded gratuities
	 * are dropped. Sale batches post through uploadTicketItems at uploadSize records; refund
	 * groups post at uploadSize tickets. Transactions are passed over here and left to
	 * doUploadTransactions.
	 */
	private void doUploadItems() throws SFException, IOException, Exception {
		List<Object> transObj = new ArrayList<Object>();
		HashMap<String, RefundedTicket> refundItemsAndTrans = new HashMap<String, RefundedTicket>();
		
		for (Object object : objects) {
			boolean toSkip = false;
			if (object instanceof TicketItem) {
				TicketItem ticketItem = (TicketItem) object;
				if (ticketItem.isVoided()) {
					String ticketId = ticketItem.getTicket().getId();
					RefundedTicket refundedTicket = refundItemsAndTrans.get(ticketId);
					if(refundedTicket == null) {
						refundedTicket = new RefundedTicket();
						refundedTicket.ticket = ticketItem.getTicket();
						refundItemsAndTrans.put(ticketId, refundedTicket);
					}
					refundedTicket.refundedItems.add((TicketItem) object);
				}
				else {
					transObj.add(object);
				}
			} else if (object instanceof Gratuity) {
				Gratuity gratuity = (Gratuity) object;
				// Refunded gratuities are neither uploaded nor marked; the continue also skips the
				// flush checks, which costs nothing because nothing was added.
				toSkip = gratuity.isRefunded();
				if(toSkip) {
					continue;
				}
				transObj.add(object);
			}
			
			if (transObj.size() == uploadSize) {
				uploadTicketItems(transObj);
				transObj.clear();
			}
			if (refundItemsAndTrans.size() == uploadSize) {
				uploadRefundItemsAndTransactions(refundItemsAndTrans);
				refundItemsAndTrans.clear();
			}
		}
		
		if (transObj.size() > 0) {
			uploadTicketItems(transObj);
		}
		// The refund groups are handed over unposted so refund transactions of the same tickets
		// can join them before the final post.
		doUploadTransactions(refundItemsAndTrans);
	}

	/**
	 * Stores the current time, in SFDateUtil's format, as the store's salesforce.paymentSyncTime
	 * property. The store is refreshed before the change so the latest copy is edited, and again
	 * after saving so the cached copy shows the new value. Any exception is swallowed, so failing
	 * to record the time never fails the sync.
	 */
	private void doUpdateSyncedTime() {
		try {
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();
			store.addProperty("salesforce.paymentSyncTime", SFDateUtil.formatDateAsSFFormat(new Date())); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
			
			DataProvider.get().refreshStore();
		} catch (Exception e1) {
		}
	}

	/**
	 * Builds one memberRefunds array with an entry per ticket group and posts it to the
	 * memberRefund service. A null response throws and stops the sync; a rejected response does
	 * not throw but marks every group's items and transactions as failed. Failures on this path
	 * only set record flags and are not added to the error lists or errorMap.
	 */
	private void uploadRefundItemsAndTransactions(HashMap<String, RefundedTicket> refundItemsAndTrans) throws Exception, SFException, IOException {
		Collection<RefundedTicket> values = refundItemsAndTrans.values();
		JSONArray contentArray = new JSONArray();
		
		for (RefundedTicket refundedTicket : values) {
			JSONObject refundJson = getRefundJson(refundedTicket);
			contentArray.put(refundJson);
		}
		JSONObject itemJSONObj = new JSONObject();
		itemJSONObj.put("memberRefunds", contentArray); //$NON-NLS-1$
		PosLog.debug(getClass(), itemJSONObj.toString());
		String jsonStr = itemJSONObj.toString();

		// In debug mode the JSON is pretty-printed with an indent of 5 and shown in a dialog where
		// it can be edited before posting, or the sync canceled.
		boolean isDebugMode = AppConfig.getBoolean("salesforce.debug.enabled", false); //$NON-NLS-1$
		if (isDebugMode) {
			jsonStr = doCustomizeJsonString(itemJSONObj.toString(5));
		}

		HttpResponse response = SFUtil.postSfService(jsonStr, "memberRefund"); //$NON-NLS-1$
		
		if (response == null) {
			throw new PosException(Messages.getString("PaymentSyncable.6")); //$NON-NLS-1$
		}
		boolean isSfError = !verifySFResponse(response);
		
		doUpdateRefundItemsAndTx(values, isSfError);

		// Progress here advances by the size of the whole object list, not by the number of
		// groups.
		syncView.setProgressValue(count += objects.size());
		// take a breath, only if its not debug mode
		if (!isDebugMode) {
			Thread.sleep(5000);
		}
	}

	/**
	 * For each group, sets the error and synced flags on the in-memory objects and, for items, on
	 * a copy reloaded by id, and saves them. refundedItems also holds the items added while the
	 * refund JSON was built, so those get marked too.
	 */
	private void doUpdateRefundItemsAndTx(Collection<RefundedTicket> values, boolean isSfError) {
		for (RefundedTicket refundTirckets : values) {
			List<TicketItem> refundedItems = refundTirckets.refundedItems;
			List<PosTransaction> refundedTransactions = refundTirckets.refundedTrans;
			
			if (!refundedItems.isEmpty()) {
				for (TicketItem ticketItem : refundedItems) {
					ticketItem.setHasSyncError(isSfError);
					ticketItem.setCloudSynced(!isSfError);
					
					TicketItem fullTicketItem = TicketItemDAO.getInstance().get(ticketItem.getId());
					fullTicketItem.setHasSyncError(isSfError);
					fullTicketItem.setCloudSynced(!isSfError);
					
					TicketItemDAO.getInstance().update(fullTicketItem);
				}
			}
			if (!refundedTransactions.isEmpty()) {
				for (PosTransaction posTransaction : refundedTransactions) {
					// A transaction without id is not stored, so it is skipped.
					if (posTransaction.getId() == null) {
						continue;
					}
					posTransaction.setHasSyncError(isSfError);
					posTransaction.setCloudSynced(!isSfError);
					PosTransactionDAO.getInstance().update(posTransaction);
				}
			}
		}
	}
	
	/**
	 * Builds one updateTickets array from a batch of ticket items and gratuities, posts it as an
	 * ITEM request and records the result through doUpdateItems. A ticket's guest count is meant
	 * to go out once: the first record of a ticket whose stored ticket lacks the guest-count mark
	 * carries it, and excludedTicketId keeps the following records of that ticket from carrying it
	 * again. Only the last flagged ticket id is remembered. The mark itself is saved on the ticket
	 * only after a successful post.
	 */
	public void uploadTicketItems(List<Object> transList) throws Exception, SFException, IOException {
		JSONArray contentArray = new JSONArray();
		
		String excludedTicketId = "";
		boolean isSfGuestCountSent = Boolean.FALSE;
		
		for (Object object : transList) {
			Ticket ticket = null;
			
			if (object instanceof TicketItem) {
				TicketItem ticketItem = (TicketItem) object;
				// The ticket is reloaded by id so a guest-count mark saved by an earlier batch is
				// seen.
				ticket = TicketDAO.getInstance().get(ticketItem.getTicket().getId());
				
				if (!ticket.isSfGuestCountSent() && !ticket.getId().equals(excludedTicketId)) {
					excludedTicketId = ticket.getId();
					ticketItem.putSfGuestCountSent(Boolean.TRUE);
					isSfGuestCountSent = Boolean.TRUE;
				}
				else {
					ticketItem.putSfGuestCountSent(Boolean.FALSE);
				}
				
				// An item with revenue splits becomes one JSON per split and skips the single-item
				// JSON below.
				if (ticketItem.isHasRevenueSplits()) {
					List<JSONObject> splitItemsJsonList = createSplitItemJson(ticketItem, ticket, ticketItem.getMenuItem());
					for (JSONObject itemJson : splitItemsJsonList) {
						contentArray.put(itemJson);
					}
					continue;
				}
				
				JSONObject itemJSONObj = getItemJson((TicketItem) object);
				// getItemJson returns null for items with no menu item id or already synced; they
				// are left out of the payload but stay in transList, so doUpdateItems still marks
				// them with this batch's result.
				if (itemJSONObj != null) {
					contentArray.put(itemJSONObj);
				}
			}
			else if (object instanceof Gratuity) {
				Gratuity gratuity = (Gratuity) object;
				ticket = TicketDAO.getInstance().get(gratuity.getTicket().getId());
				
				if (!ticket.isSfGuestCountSent() && !ticket.getId().equals(excludedTicketId)) {
					excludedTicketId = ticket.getId();
					isSfGuestCountSent = Boolean.TRUE;
				}
				else {
					isSfGuestCountSent = Boolean.FALSE;
				}
				
				// For gratuities the guest-count decision is handed to getGratuityJson directly
				// rather than stored on the record.
				JSONObject itemJSONObj = getGratuityJson((Gratuity) object, isSfGuestCountSent);
				if (itemJSONObj != null) {
					contentArray.put(itemJSONObj);
				}
			}
		}
		
		JSONObject itemJSONObj = new JSONObject();
		itemJSONObj.put("updateTickets", contentArray); //$NON-NLS-1$
		PosLog.debug(getClass(), itemJSONObj.toString());
		
		String jsonStr = itemJSONObj.toString();
		boolean isDebugMode = AppConfig.getBoolean("salesforce.debug.enabled", false); //$NON-NLS-1$
		if (isDebugMode) {
			jsonStr = doCustomizeJsonString(itemJSONObj.toString(5));
		}

		HttpResponse response = SFUtil.postSfService(jsonStr, SFUtil.POST_SERVICE_TYPE.ITEM);
		if (response == null) {
			throw new PosException(Messages.getString("PaymentSyncable.8")); //$NON-NLS-1$
		}
		// A rejected post returns false here rather than throwing, so the batch is still marked,
		// as failed.
		boolean isSfError = !verifySFResponse(response);
		
		doUpdateItems(transList, isSfError);
		
		// Progress advances by every record in the batch, including any left out of the payload.
		syncView.setProgressValue(count += transList.size());

		// take a breath, only if its not debug mode
		if (!isDebugMode) {
			Thread.sleep(5000);
		}
	}

	/**
	 * Marks each record of a posted batch as synced or failed. On failure the record goes into its
	 * error list and into errorMap with currentErrorMessage. Flags are set on the in-memory object
	 * and on a copy reloaded by id, and the reloaded copy is saved.
	 */
	private void doUpdateItems(List<Object> transList, boolean isSfError) {
		for (Object object : transList) {
			if (object instanceof TicketItem) {
				TicketItem ticketItem = (TicketItem) object;
				
				if (isSfError) {
					errornuousItemList.add(ticketItem);
					errorMap.put(ticketItem.getId(), currentErrorMessage);
				}
				ticketItem.setHasSyncError(isSfError);
				ticketItem.setCloudSynced(!isSfError);
				
				TicketItem fullTicketItem = TicketItemDAO.getInstance().get(ticketItem.getId());
				
				// An item that can no longer be loaded keeps only its in-memory flags and is not
				// saved.
				if (fullTicketItem != null) {
					// The guest-count flag was chosen while the JSON was built; copying it onto
					// the reloaded item keeps it on the saved row.
					fullTicketItem.putSfGuestCountSent(ticketItem.isSfGuestCountSent());
					
					fullTicketItem.setHasSyncError(isSfError);
					fullTicketItem.setCloudSynced(!isSfError);
					
					TicketItemDAO.getInstance().update(fullTicketItem);
					
					Ticket ticket = fullTicketItem.getTicket();
					
					// The guest-count mark is saved on the ticket only after the upload result is
					// known, so a later batch does not send the count again. It is not saved when
					// the upload failed.
					if (!isSfError && fullTicketItem.isSfGuestCountSent()) {
						saveGuestCountSentInfo(ticket);
					}
				}
			}
			else if (object instanceof Gratuity) {
				Gratuity gratuity = (Gratuity) object;
				if (isSfError) {
					errornuousGratuityList.add(gratuity);
					errorMap.put(gratuity.getId(), currentErrorMessage);
				}
				
				gratuity.setCloudSynced(!isSfError);
				gratuity.setHasSyncError(isSfError);
				
				Gratuity fullGratuity = GratuityDAO.getInstance().get(gratuity.getId());
				fullGratuity.setCloudSynced(!isSfError);
				fullGratuity.setHasSyncError(isSfError);
				
				GratuityDAO.getInstance().update(fullGratuity);
				
				Ticket ticket = gratuity.getTicket();
				// A gratuity marks its ticket even when the count was not sent with it, but not when
				// the upload failed; the check uses the in-memory ticket, not the freshly loaded one.
				if (!isSfError && !ticket.isSfGuestCountSent()) {
					saveGuestCountSentInfo(ticket);
				}
			}
		}
	}

	/**
	 * Reloads the ticket through loadFullTicket and saves the guest-count mark on that copy, so
	 * later batches see the count as already sent.
	 */
	private void saveGuestCountSentInfo(Ticket ticket) {
		Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		fullTicket.putSfGuestCountSent(true);
		TicketDAO.getInstance().saveOrUpdate(fullTicket);
	}

	/**
	 * Shows the JSON in a dialog and returns its text, edited or not. Cancel marks the view
	 * canceled and throws SyncCanceledException, which is unchecked and so passes up through
	 * doSync without being declared.
	 */
	private String doCustomizeJsonString(String jsonStr) {
		SFJsonInfoDisplayDialog jsonInfoDisplayDialog = new SFJsonInfoDisplayDialog(jsonStr);
		jsonInfoDisplayDialog.open();
		if(jsonInfoDisplayDialog.isCanceled()) {
			syncView.setCanceled(true);
			throw new SyncCanceledException(Messages.getString("PaymentSyncable.9")); //$NON-NLS-1$
		}
		jsonStr = jsonInfoDisplayDialog.getJsonString();
		return jsonStr;
	}

	/**
	 * Builds one memberPayments array from a batch of payment transactions and posts it as a
	 * TRANSACTION request. getTransJson returns null for voided or already synced transactions;
	 * they are left out of the payload but still marked by doUpdateTransactions.
	 */
	public void uploadTransactions(List<PosTransaction> transList) throws Exception, SFException, IOException {
		JSONArray contentArray = new JSONArray();
		for (PosTransaction transaction : transList) {
			JSONObject itemJSONObj = getTransJson(transaction);
			if (itemJSONObj != null) {
				contentArray.put(itemJSONObj);
			}
		}

		JSONObject itemJSONObj = new JSONObject();
		itemJSONObj.put("memberPayments", contentArray); //$NON-NLS-1$
		PosLog.debug(getClass(), itemJSONObj.toString());

		String jsonStr = itemJSONObj.toString();

		boolean isDebugMode = AppConfig.getBoolean("salesforce.debug.enabled", false); //$NON-NLS-1$
		if (isDebugMode) {
			jsonStr = doCustomizeJsonString(itemJSONObj.toString(5));
		}

		HttpResponse response = SFUtil.postSfService(jsonStr, SFUtil.POST_SERVICE_TYPE.TRANSACTION);
		
		if (response == null) {
			throw new PosException(Messages.getString("PaymentSyncable.11")); //$NON-NLS-1$
		}
		
		boolean isSfError = !verifySFResponse(response);
		doUpdateTransactions(transList, isSfError);
		
		syncView.setProgressValue(count += transList.size());

		// take a breath, only if its not debug mode
		if (!isDebugMode) {
			Thread.sleep(5000);
		}
	}

	/**
	 * Sets the synced and error flags for each transaction of a posted batch, on the in-memory
	 * object and on a copy reloaded by id, and saves the copy. Only the failure branch adds
	 * records to errornuousTransList and errorMap.
	 */
	private void doUpdateTransactions(List<PosTransaction> transList, boolean isSfError) {
		if (isSfError) {
			for (PosTransaction transaction : transList) {
				// A transaction without id is not stored; its item_id property names the ticket
				// item whose flags are updated instead, and that item is not added to the error
				// lists.
				if (transaction.getId() == null) {
					String itemId = transaction.getProperty("item_id"); //$NON-NLS-1$
					TicketItem ticketItem = TicketItemDAO.getInstance().get(itemId);
					ticketItem.setCloudSynced(!isSfError);
					ticketItem.setHasSyncError(isSfError);
					TicketItemDAO.getInstance().update(ticketItem);
					continue;
				}
				
				errornuousTransList.add(transaction);
				errorMap.put(transaction.getId(), currentErrorMessage);
				transaction.setCloudSynced(!isSfError);
				transaction.setHasSyncError(isSfError);
				
				PosTransaction fullTransaction = PosTransactionDAO.getInstance().get(transaction.getId());
				
				fullTransaction.setCloudSynced(!isSfError);
				fullTransaction.setHasSyncError(isSfError);
				
				PosTransactionDAO.getInstance().update(fullTransaction);
			}
		}
		else {
			for (PosTransaction transaction : transList) {
				if (transaction.getId() == null) {
					String itemId = transaction.getProperty("item_id"); //$NON-NLS-1$
					TicketItem ticketItem = TicketItemDAO.getInstance().get(itemId);
					ticketItem.setCloudSynced(true);
					ticketItem.setHasSyncError(false);
					TicketItemDAO.getInstance().update(ticketItem);
					continue;
				}
				transaction.setCloudSynced(true);
				transaction.setHasSyncError(false);
				
				PosTransaction fullTicket = PosTransactionDAO.getInstance().get(transaction.getId());
				
				fullTicket.setCloudSynced(true);
				fullTicket.setHasSyncError(false);
				
				PosTransactionDAO.getInstance().update(fullTicket);
			}
		}
	}

	/**
	 * Null unless the last doSync ran logResult after a failed post.
	 */
	public List<Object> getErrorItems() {
		return errorItems;
	}
	
	/**
	 * Returns null for objects that are not items, gratuities or transactions.
	 */
	private Ticket getTicket(Object object) {
		Ticket ticket = null;
		if (object instanceof TicketItem) {
			ticket = ((TicketItem) object).getTicket();
		}
		else if (object instanceof Gratuity) {
			ticket = ((Gratuity) object).getTicket();
		}
		if (object instanceof PosTransaction) {
			ticket = ((PosTransaction) object).getTicket();
		}
		return ticket;
	}

	/**
	 * Returns null for unsyncable items; otherwise the common item fields plus the array of taxes
	 * and service charges, built without any revenue split.
	 */
	private JSONObject getItemJson(TicketItem ticketItem) throws Exception, SFException, IOException {
		if (!isSyncable(ticketItem)) {
			return null;
		}
		
		Ticket ticket = ticketItem.getTicket();
		MenuItem menuItem = ticketItem.getMenuItem();
		JSONObject ticketItemObj = null;
		ticketItemObj = createItemJson(ticketItem, ticket, menuItem);		
		JSONArray itemTaxOrSC = createTaxOrServiceChargesObject(ticketItem, ticket.isTaxExempt());
		ticketItemObj.put("TaxOrServiceCharges", itemTaxOrSC); //$NON-NLS-1$
		
		return ticketItemObj;
	}

	/**
	 * Produces one JSON per revenue split of the item. Each starts from createItemJson, which
	 * leaves out net_total, tax and the type fields for split items, then gets this split's taxes,
	 * service charge, ids and amounts. splitUniqueId joins the ticket id, the item's creation date
	 * and the menu item id, so it is the same for every split of the item; splitAdjustmentUniqueId
	 * joins the item id and the split id, so it differs per split.
	 */
	private List<JSONObject> createSplitItemJson(TicketItem ticketItem, Ticket ticket, MenuItem menuItem) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		boolean isGuestCountAddToJson = false;
		
		List<RevenueSplit> revenueSplitItems = ticketItem.getRevenueSplitItems();
		for (RevenueSplit revenueSplit : revenueSplitItems) {
			JSONObject revenueSplitObj = createItemJson(ticketItem, ticket, menuItem);
			
			JSONArray itemTaxOrSC = createTaxOrServiceChargesObject(ticketItem, ticket.isTaxExempt(), revenueSplit, revenueSplitObj);
			revenueSplitObj.put("TaxOrServiceCharges", itemTaxOrSC); //$NON-NLS-1$
			
			String ticketItemCreateDate = revenueSplitDateFormat.format(ticketItem.getCreateDate());
			String revenueSplitId = revenueSplit.getId();
			String splitUniqueId = ticket.getId() + ticketItemCreateDate + menuItem.getId();
			String splitAdjustmentUniqueId = ticketItem.getId() + revenueSplitId;
			
			if (StringUtils.isNotBlank(revenueSplitId)) {
				revenueSplitObj.put("revenueSplitId", revenueSplitId);
			}
			if (StringUtils.isNotBlank(splitUniqueId)) {
				revenueSplitObj.put("splitUniqueId", splitUniqueId);
			}
			if (StringUtils.isNotBlank(splitAdjustmentUniqueId)) {
				revenueSplitObj.put("splitAdjustmentUniqueId", splitAdjustmentUniqueId);
			}
			Double amount = revenueSplit.getAmount();
			// For example a split amount of 4.5 with quantity 2 gives "9.0"; a null amount gives 0
			// without multiplying.
			double netTotalAmount = (amount == null) ? 0D : amount.doubleValue() * ticketItem.getQuantity();
			revenueSplitObj.put("net_total", String.valueOf(netTotalAmount));
			
			revenueSplitObj.put("type", revenueSplit.getType() == null ? "" : revenueSplit.getType());
			revenueSplitObj.put("subType", revenueSplit.getSubType() == null ? "" : revenueSplit.getSubType());
			
			// Only the first split carries the guest count; with three splits and 4 guests the
			// values are "4", "", "".
			if (ticketItem.isSfGuestCountSent() && !isGuestCountAddToJson) {
				revenueSplitObj.put("guestCount", String.valueOf(ticket.getNumberOfGuests()));
				ticketItem.putSfGuestCountSent(true);
				isGuestCountAddToJson = true;
			}
			else {
				revenueSplitObj.put("guestCount", "");
			}
			
			list.add(revenueSplitObj);
		}
		
		return list;
	}
	
	/**
	 * Builds the fields shared by plain and split item JSON. ticket_line reads count without
	 * advancing it. net_total, tax, service_charge, type, subType and guestCount are written here
	 * only for items without revenue splits; split items get them from createSplitItemJson.
	 */
	private JSONObject createItemJson(TicketItem ticketItem, Ticket ticket, MenuItem menuItem) {
		JSONObject ticketItemObj = new JSONObject();
		ticketItemObj.put("ticket_no", ticket.getId()); //$NON-NLS-1$
		
		Shift shift = ticket.getShift();
		if (shift != null) {
			ticketItemObj.put("shift_name", shift.getName());
		}
		
		ticketItemObj.put("ticket_line", String.valueOf(count)); //$NON-NLS-1$
		ticketItemObj.put("ticket_item_id", ticketItem.getId()); //$NON-NLS-1$
		// Variant menu items are reported under their parent menu item id.
		if (menuItem != null && menuItem.isVariant()) {
			ticketItemObj.put("item_id", menuItem.getParentMenuItemId()); //$NON-NLS-1$
		}
		else {
			ticketItemObj.put("item_id", ticketItem.getMenuItemId()); //$NON-NLS-1$
		}
		
		ticketItemObj.put("line_update_date", dateFormat.format(ticket.getCreateDate())); //$NON-NLS-1$
		ticketItemObj.put("pos_terminal", String.valueOf(ticket.getTerminalId())); //$NON-NLS-1$
		ticketItemObj.put("is_open", String.valueOf(!ticket.isClosed())); //$NON-NLS-1$
		ticketItemObj.put("ticket_owner", getTicketOwnerSfId(ticket)); //$NON-NLS-1$
		ticketItemObj.put("quantity", String.valueOf(ticketItem.getQuantity())); //$NON-NLS-1$
		
		if (!ticketItem.isHasRevenueSplits()) {
			// For example a subtotal of 12.0 with a discount of 2.0 gives "10.0".
			ticketItemObj.put("net_total", String.valueOf(ticketItem.getSubtotalAmount() - ticketItem.getDiscountAmount())); //$NON-NLS-1$
			ticketItemObj.put("tax", String.valueOf(ticketItem.getTaxAmount())); //$NON-NLS-1$
			ticketItemObj.put("service_charge", String.valueOf(ticketItem.getServiceCharge())); //$NON-NLS-1$

			ticketItemObj.put("type", ticketItem.getCmsTypeName() == null ? "" : ticketItem.getCmsTypeName()); //$NON-NLS-1$ 
			ticketItemObj.put("subType", ticketItem.getCmsSubTypeName() == null ? "" : ticketItem.getCmsSubTypeName()); //$NON-NLS-1$ 
			
			if (ticketItem.isSfGuestCountSent()) {
				ticketItemObj.put("guestCount", String.valueOf(ticket.getNumberOfGuests())); //$NON-NLS-1$
			}
			else {
				ticketItemObj.put("guestCount", "");
			}
		}
		
		ticketItemObj.put("cost", String.valueOf(ticketItem.getUnitCost())); //$NON-NLS-1$
		
		if (ticket.getSalesArea() != null) {
			ticketItemObj.put("Sales_Area", ticket.getSalesArea().getName()); //$NON-NLS-1$
		}
		if (StringUtils.isNotEmpty(ticket.getCustomerId())) {
			ticketItemObj.put("member_id", ticket.getCustomerId()); //$NON-NLS-1$
		}
		if (ticket.getNote() != null) {
			ticketItemObj.put("guestNotes", ticket.getNote()); //$NON-NLS-1$
		}
		
		String note = ticket.getProperty("reciprocal_member.note"); //$NON-NLS-1$
		if (StringUtils.isBlank(note)) {
			note = "";
		}
		ticketItemObj.put("reciprocalMemberNotes", note); //$NON-NLS-1$
		
		Double amountDiscounted = ticketItem.getDiscountAmount();
		// Discount names are joined with "; " in list order; with no discounts the name is empty.
		String discountName = ""; //$NON-NLS-1$
		List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
		if (discounts != null) {
			for (Iterator iterator = discounts.iterator(); iterator.hasNext();) {
				TicketItemDiscount ticketItemDiscount = (TicketItemDiscount) iterator.next();
				discountName += ticketItemDiscount.getName();
				if (iterator.hasNext()) {
					discountName += "; "; //$NON-NLS-1$
				}
			}
		}
		ticketItemObj.put("amountDiscounted", String.valueOf(amountDiscounted)); //$NON-NLS-1$
		ticketItemObj.put("discountName", discountName); //$NON-NLS-1$
		return ticketItemObj;
	}
	
	private JSONArray createTaxOrServiceChargesObject(TicketItem ticketItem, boolean taxExempted) {
		return createTaxOrServiceChargesObject(ticketItem, taxExempted, null, null);
	}
	
	/**
	 * Builds the array of tax entries and at most one service-charge entry, since every
	 * service-charge call fills the same itemSCObj. Without a revenue split every tax is listed
	 * and the service charge comes from the item. With a split, only taxes tagged with that
	 * split's id are listed and summed, and taxes tagged with other splits are dropped. When
	 * revenueSplitObj is given, the split totals are also written onto it.
	 */
	private JSONArray createTaxOrServiceChargesObject(TicketItem ticketItem, boolean taxExempted, RevenueSplit revenueSplit, JSONObject revenueSplitObj) {
		JSONArray itemTaxOrSC = new JSONArray();
		JSONObject itemSCObj = new JSONObject();
		List<TicketItemTax> taxes = ticketItem.getTaxes();
		double revenueSplitTaxAmount = 0;
		double revenueSplitServiceCharge = 0;
		for (TicketItemTax ticketItemTax : taxes) {
			if(ticketItemTax == null) {
				continue;
			}
			
			// Taxes without a split id fall through to the plain path below even when a split is
			// given.
			if (StringUtils.isNotBlank(ticketItemTax.getRevenueSplitId()) && revenueSplit != null && StringUtils.isNotBlank(revenueSplit.getId())) {
				if (ticketItemTax.getRevenueSplitId().equals(revenueSplit.getId())) {
					revenueSplitTaxAmount += ticketItemTax.getTaxAmount();
					
					JSONObject itemTaxObject = createTaxJason(taxExempted, ticketItemTax);
					itemTaxOrSC.put(itemTaxObject);
					
					double serviceChargeRate = ticketItemTax.getServiceChargeRate();
					Set<String> processedRevenueSplitId = new HashSet();
					if (!processedRevenueSplitId.contains(ticketItemTax.getRevenueSplitId())) {
						processedRevenueSplitId.add(ticketItemTax.getRevenueSplitId());
						
						if (ticketItem.getTicket().isServiceChargeApplicable() && ticketItem.isServiceChargeApplicable()) {
							// For example a split amount of 10.0, quantity 2 and a rate of 5 give
							// 1.0. The value is assigned, not added, so the last matching tax
							// decides it.
							revenueSplitServiceCharge = ticketItemTax.getRevenueSplitAmount() * Math.abs(ticketItem.getQuantity()) * serviceChargeRate / 100D;
						}
						
						// Returned items report a negative service charge.
						if (ticketItem.isItemReturned()) {
							revenueSplitServiceCharge *= -1;
						}
						
						// Skips the service-charge entry when the charge is zero and the item has
						// no service charge name.
						if (!(Math.abs(revenueSplitServiceCharge) > 0) && !(Math.abs(revenueSplitServiceCharge) == 0 && StringUtils.isNotBlank(ticketItem.getServiceChargeName()))) {
							continue;
						}
						
						createServiceChargesJson(ticketItem, itemSCObj, revenueSplitServiceCharge, ticketItemTax);
					}
				}
				continue;
			}
			
			JSONObject itemTaxObject = createTaxJason(taxExempted, ticketItemTax);
			itemTaxOrSC.put(itemTaxObject);
			
			createServiceChargesJson(ticketItem, itemSCObj);
		}
		// An item with no taxes still gets its service charge checked, but only outside the split
		// path.
		if (taxes.isEmpty() && revenueSplit == null) {
			createServiceChargesJson(ticketItem, itemSCObj);
		}
		if(itemSCObj.length() > 0) {
			itemTaxOrSC.put(itemSCObj);
		}
		
		if (revenueSplitObj != null) {
			// For a returned split item one negative total is written instead of tax and service
			// charge: a split of 10.0 with quantity 1, tax 0.8 and charge 0.5 gives -11.3. When no
			// split is given the sums stay zero, so tax and service_charge are written as
			// formatted zeros.
			if (revenueSplit != null && ticketItem.isItemReturned()) {
				double amount = (((revenueSplit.getAmount() * Math.abs(ticketItem.getQuantity())) + (Math.abs(revenueSplitTaxAmount)))
										+ Math.abs(revenueSplitServiceCharge)) * -1;
				revenueSplitObj.put("amount", NumberUtil.formatAmount(amount));
			}
			else {
				revenueSplitObj.put("tax", NumberUtil.formatAmount(revenueSplitTaxAmount));
				revenueSplitObj.put("service_charge", NumberUtil.formatAmount(revenueSplitServiceCharge));
			}
		}
		
		return itemTaxOrSC;
	}

	private void createServiceChargesJson(TicketItem ticketItem, JSONObject itemSCObj) {
		createServiceChargesJson(ticketItem, itemSCObj, 0.0D, null);
	}
	
	/**
	 * In the split path the given charge and the tax's service charge name are used. Otherwise the
	 * item's own charge is written, with its sign, when it is non-zero, or zero but named. Without
	 * a stored name, a fresh ticket item is converted from the menu item only to read its service
	 * charge name, and taxScId is left out if that is blank too.
	 */
	private void createServiceChargesJson(TicketItem ticketItem, JSONObject itemSCObj, double revenueSplitServiceCharge, TicketItemTax ticketItemTax) {
		if (ticketItem.isHasRevenueSplits() && ticketItemTax != null) {
			itemSCObj.put("amount", NumberUtil.formatAmount(revenueSplitServiceCharge));
			itemSCObj.put("type", "Service Charges");
			itemSCObj.put("taxScId", ticketItemTax.getServiceChargeName());
		}
		else {
			Double serviceCharge = Math.abs(ticketItem.getServiceCharge());
			if (serviceCharge > 0 || (serviceCharge == 0 && StringUtils.isNotBlank(ticketItem.getServiceChargeName()))) {
				itemSCObj.put("amount", String.valueOf(ticketItem.getServiceCharge())); //$NON-NLS-1$
				itemSCObj.put("type", "Service Charges"); //$NON-NLS-1$ //$NON-NLS-2$
				
				String serviceChargeName = ticketItem.getServiceChargeName();
				if(StringUtils.isNotBlank(serviceChargeName)) {
					itemSCObj.put("taxScId", serviceChargeName); //$NON-NLS-1$
				}
				else {
					Ticket ticket = ticketItem.getTicket();
					MenuItem menuItem = ticketItem.getMenuItem();
					TicketItem freshTicketItem = menuItem.convertToTicketItem(ticket, ticketItem.getQuantity());
					serviceChargeName = freshTicketItem.getServiceChargeName();
					
					if(StringUtils.isNotBlank(serviceChargeName)) {
						itemSCObj.put("taxScId", serviceChargeName); //$NON-NLS-1$
					}
				}
			}
		}
	}
	
	/**
	 * Tax-exempt tickets report an amount of 0.0 but keep the tax's name, preferring the SF name
	 * over the plain name.
	 */
	private JSONObject createTaxJason(boolean taxExempted, TicketItemTax ticketItemTax) {
		JSONObject itemTaxObject = new JSONObject();
		Double taxAmount = null;
		taxAmount = ticketItemTax.getTaxAmount();
		
		if(taxExempted) {
			taxAmount = 0.0;
		}
		
		itemTaxObject.put("amount", String.valueOf(taxAmount)); //$NON-NLS-1$
		itemTaxObject.put("type", "Taxes"); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (StringUtils.isNotBlank(ticketItemTax.getSfName())) {
			itemTaxObject.put("taxScId", ticketItemTax.getSfName()); //$NON-NLS-1$
		}
		else {
			itemTaxObject.put("taxScId", ticketItemTax.getName()); //$NON-NLS-1$
		}
		return itemTaxObject;
	}

	/**
	 * Returns null for a missing, zero or negative, or already synced gratuity. Gratuities are
	 * sent as a line of the menu item named "Gratuity", whose id and types are used; if no such
	 * item exists, the gratuity is marked as failed, saved and left out. Tax, cost and service
	 * charge are fixed at zero and quantity at one, with a single zero tax entry.
	 */
	private JSONObject getGratuityJson(Gratuity gratuity, boolean isSfGuestCountSent) throws Exception {
		if (gratuity == null || gratuity.getAmount() <= 0) {
			return null;
		}
		if (gratuity.isCloudSynced()) {
			return null;
		}

		MenuItem gratuityItem = MenuItemDAO.getInstance().findByName("Gratuity"); //$NON-NLS-1$
		if (gratuityItem == null) {
			PosLog.error(getClass(), Messages.getString("PaymentSyncable.39")); //$NON-NLS-1$
			gratuity.setCloudSynced(false);
			gratuity.setHasSyncError(true);
			GratuityDAO.getInstance().update(gratuity);
			return null;
		}

		JSONObject ticketItemObj = new JSONObject();
		Ticket ticket = gratuity.getTicket();
		ticketItemObj.put("ticket_no", ticket.getId()); //$NON-NLS-1$
		if (ticket.getNote() != null) {
			ticketItemObj.put("guestNotes", ticket.getNote()); //$NON-NLS-1$
		}
		
		String note = ticket.getProperty("reciprocal_member.note"); //$NON-NLS-1$
		if (StringUtils.isBlank(note)) {
			note = "";
		}
		ticketItemObj.put("reciprocalMemberNotes", note); //$NON-NLS-1$
		
		// Unlike item lines, each gratuity advances count.
		ticketItemObj.put("ticket_line", String.valueOf(count++)); //$NON-NLS-1$
		ticketItemObj.put("ticket_item_id", gratuity.getId()); //$NON-NLS-1$
		ticketItemObj.put("item_id", gratuityItem.getId()); //$NON-NLS-1$
		// net_total is the ticket's gratuity amount, not this gratuity object's amount.
		ticketItemObj.put("net_total", String.valueOf(ticket.getGratuityAmount())); //$NON-NLS-1$
		ticketItemObj.put("line_update_date", dateFormat.format(ticket.getCreateDate())); //$NON-NLS-1$
		ticketItemObj.put("pos_terminal", String.valueOf(ticket.getTerminalId())); //$NON-NLS-1$
		ticketItemObj.put("is_open", String.valueOf(!ticket.isClosed())); //$NON-NLS-1$
		ticketItemObj.put("ticket_owner", getTicketOwnerSfId(ticket)); //$NON-NLS-1$
		ticketItemObj.put("tax", String.valueOf(0)); //$NON-NLS-1$
		ticketItemObj.put("type", gratuityItem.getCmsTypeName() == null ? "" : gratuityItem.getCmsTypeName()); //$NON-NLS-1$
		ticketItemObj.put("subType", gratuityItem.getCmsSubTypeName() == null ? "" : gratuityItem.getCmsSubTypeName()); //$NON-NLS-1$
		
		if (ticket.getSalesArea() != null) {
			ticketItemObj.put("Sales_Area", ticket.getSalesArea().getName()); //$NON-NLS-1$
		}

		ticketItemObj.put("cost", String.valueOf(0)); //$NON-NLS-1$
		ticketItemObj.put("service_charge", String.valueOf(0)); //$NON-NLS-1$
		ticketItemObj.put("quantity", String.valueOf(1)); //$NON-NLS-1$
		
		if (StringUtils.isNotEmpty(ticket.getCustomerId())) {
			ticketItemObj.put("member_id", ticket.getCustomerId()); //$NON-NLS-1$
		}
		
		JSONArray itemTaxOrSC = new JSONArray();
		JSONObject itemTaxObj = new JSONObject();
		itemTaxObj.put("amount", String.valueOf(0)); //$NON-NLS-1$
		itemTaxObj.put("type", "Taxes"); //$NON-NLS-1$ //$NON-NLS-2$
		itemTaxOrSC.put(itemTaxObj);
		
		if(isSfGuestCountSent) {
			ticketItemObj.put("guestCount", String.valueOf(ticket.getNumberOfGuests())); //$NON-NLS-1$
		}
		else {
			ticketItemObj.put("guestCount", ""); //$NON-NLS-1$
		}
		
		ticketItemObj.put("TaxOrServiceCharges", itemTaxOrSC); //$NON-NLS-1$

		return ticketItemObj;
	}

	/**
	 * Builds one memberRefunds entry for a ticket. The return item ids of all its refund
	 * transactions are passed with the ticket id to SFSyncDAO.findRefundItems, and the item array
	 * lists the items it returns, one entry per item or per revenue split. net_total is an array
	 * with one entry per refund transaction. The refund reason is threaded through the item calls
	 * so the first reason found is used for every later item.
	 */
	private JSONObject getRefundJson(RefundedTicket refundedTicket) throws Exception, SFException, IOException {
		String refundReason = null;
		
		Ticket ticket = refundedTicket.ticket;
		JSONObject ticketItemObj = new JSONObject();
		
		if (StringUtils.isNotEmpty(ticket.getCustomerId())) {
			ticketItemObj.put("member_id", ticket.getCustomerId()); //$NON-NLS-1$
		}
		ticketItemObj.put("line_update_date", dateFormat.format(ticket.getCreateDate())); //$NON-NLS-1$
		ticketItemObj.put("is_open", String.valueOf(!ticket.isClosed())); //$NON-NLS-1$
		
		if (ticket.getNote() != null) {
			ticketItemObj.put("guestNotes", ticket.getNote()); //$NON-NLS-1$
		}
		
		String note = ticket.getProperty("reciprocal_member.note"); //$NON-NLS-1$
		if (StringUtils.isBlank(note)) {
			note = "";
		}
		ticketItemObj.put("reciprocalMemberNotes", note); //$NON-NLS-1$
		
		List<String> transactionIds = new ArrayList<String>();
		List<PosTransaction> trans = refundedTicket.refundedTrans;
		for (PosTransaction tran : trans) {
			List<String> returnTicketItemIds = tran.getReturnTicketItemIds();
			transactionIds.addAll(returnTicketItemIds);
		}
		List<TicketItem> items = SFSyncDAO.getInstance().findRefundItems(ticket.getId(), transactionIds);
		
		JSONArray itemArray = new JSONArray();
		for (TicketItem ticketItem : items) {
			if (!ticketItem.isHasRevenueSplits()) {
				refundReason = createRefundTicketItemJson(refundedTicket, ticket, refundReason, itemArray, ticketItem);
			}
			else {
				refundReason = createRefundTicketItemSplitJson(refundedTicket, ticket, refundReason, itemArray, ticketItem);
			}
		}
		
		ticketItemObj.put("item_id", itemArray); //$NON-NLS-1$
		JSONArray netTotalArray = new JSONArray();
		Shift shift = ticket.getShift();
		for (PosTransaction posTransaction : refundedTicket.refundedTrans) {
			// Each transaction overwrites line_update_date, so the last transaction's time
			// replaces the ticket date set above.
			ticketItemObj.put("line_update_date", dateFormat.format(posTransaction.getTransactionTime())); //$NON-NLS-1$
			JSONObject netTotalObj = new JSONObject();
			
			// The amount is negated; zero is kept as is so it is not written as -0.0.
			double amount = posTransaction.getAmount() == 0 ? 0 : (posTransaction.getAmount() * -1);
			
			netTotalObj.put("amount", String.valueOf(amount)); //$NON-NLS-1$
			
			if (posTransaction.getPaymentType() != null) {
				// paymentReferenceId is reset to empty for each transaction and filled only for
				// card payments, so the last transaction decides it.
				ticketItemObj.put("paymentReferenceId", ""); //$NON-NLS-1$
				// The display string is lowercased and capitalized before matching, so "MEMBER
				// ACCOUNT" becomes "Member account" and is then mapped to "Member Payment". Types
				// not listed keep the capitalized display string.
				String paymentType = StringUtils.capitalize(posTransaction.getPaymentType().getDisplayString().toLowerCase());
				
				if ("Member account".equals(paymentType)) {
					paymentType = "Member Payment";
				}
				else if ("Credit book".equals(paymentType)) {
					paymentType = "Credit Book";
				}
				else if ("Gift certificate".equals(paymentType)) {
					paymentType = "Gift Card";
					netTotalObj.put("giftCardNumber", posTransaction.getGiftCertNumber());
				}
				else if ("Credit card".equalsIgnoreCase(paymentType) || "Debit card".equalsIgnoreCase(paymentType)) {
					paymentType = "Credit Card";
					if (StringUtils.isNotBlank(posTransaction.getCardTransactionId())) {
						ticketItemObj.put("paymentReferenceId", posTransaction.getCardTransactionId());
					}
				}
				
				if(amount == 0) {
					paymentType = "Member account"; // a zero amount is reported as Member account
				}
				
				netTotalObj.put("payment_type", paymentType); //$NON-NLS-1$
				netTotalObj.put("refundUniqueId", posTransaction.getId());
				
				
				// A Credit Book transaction always sets credit_book_type; others set it only when
				// absent, and getCreditBookType gives them "". So a credit book's value replaces
				// an earlier empty one and is not cleared by later transactions.
				if (paymentType.equals("Credit Book")) {
					ticketItemObj.put("credit_book_type", getCreditBookType(posTransaction));
				}
				else if(!ticketItemObj.has("credit_book_type")) {
					ticketItemObj.put("credit_book_type", getCreditBookType(posTransaction));
				}
			}
			netTotalArray.put(netTotalObj);
		}
		ticketItemObj.put("net_total", netTotalArray); //$NON-NLS-1$
		
		ticketItemObj.put("ticket_no", ticket.getId()); //$NON-NLS-1$
		
		if (shift != null) {
			ticketItemObj.put("shift_name", shift.getName());
		}
		ticketItemObj.put("return_reason", refundReason); //$NON-NLS-1$
		ticketItemObj.put("ticket_owner", getTicketOwnerSfId(ticket)); //$NON-NLS-1$
		ticketItemObj.put("pos_terminal", String.valueOf(ticket.getTerminalId())); //$NON-NLS-1$
		ticketItemObj.put("ticket_line", String.valueOf(count++)); //$NON-NLS-1$
		if (ticket.getSalesArea() != null) {
			ticketItemObj.put("Sales_Area", ticket.getSalesArea().getName()); //$NON-NLS-1$
		}
		else {
			ticketItemObj.put("Sales_Area", ""); //$NON-NLS-1$
		}

		// The loop stops after the first item, so amountDiscounted and discountName come from the
		// first refund item and its first discount only; with no items both keys are left out.
		Double amountDiscounted = 0D;
		String discountName = ""; //$NON-NLS-1$
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			TicketItem ticketItem = (TicketItem) iterator.next();
			amountDiscounted += ticketItem.getDiscountAmount();
			List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
			if (discounts != null) {
				for (Iterator iterator2 = discounts.iterator(); iterator2.hasNext();) {
					TicketItemDiscount ticketItemDiscount = (TicketItemDiscount) iterator2.next();
					discountName += ticketItemDiscount.getName();
					break;
				}
			}
			ticketItemObj.put("amountDiscounted", String.valueOf(amountDiscounted)); //$NON-NLS-1$
			ticketItemObj.put("discountName", discountName); //$NON-NLS-1$
			break;
		}
		return ticketItemObj;
	}
	
	/**
	 * Writes one refund entry per revenue split of the item, passing the refund reason along.
	 */
	private String createRefundTicketItemSplitJson(RefundedTicket refundedTicket, Ticket ticket, String refundReason, JSONArray itemArray, TicketItem ticketItem) {
		List<RevenueSplit> revenueSplitItems = ticketItem.getRevenueSplitItems();
		for (RevenueSplit revenueSplit : revenueSplitItems) {
			refundReason = createRefundTicketItemJson(refundedTicket, ticket, refundReason, itemArray, ticketItem, revenueSplit);
		}
		return refundReason;
	}

	private String createRefundTicketItemJson(RefundedTicket refundedTicket, Ticket ticket, String refundReason, JSONArray itemArray, TicketItem ticketItem) {
		return createRefundTicketItemJson(refundedTicket, ticket, refundReason, itemArray, ticketItem, null);
	}
	
	/**
	 * Adds the item to the group's refundedItems if absent, so doUpdateRefundItemsAndTx marks it
	 * after the post. Quantity is negated, e.g. 2 becomes "-2". The item is marked synced in
	 * memory once its JSON is built; the flags saved after the post come from the post result.
	 */
	private String createRefundTicketItemJson(RefundedTicket refundedTicket, Ticket ticket, String refundReason, JSONArray itemArray, TicketItem ticketItem, RevenueSplit revenueSplit) {
		if (!refundedTicket.refundedItems.contains(ticketItem)) {
			refundedTicket.refundedItems.add(ticketItem);
		}
		
		JSONObject itemObj = new JSONObject();
		itemObj.put("quantity", String.valueOf(ticketItem.getQuantity() * -1)); //$NON-NLS-1$
		itemObj.put("ticket_item_id", ticketItem.getId()); //$NON-NLS-1$
		itemObj.put("item_id", ticketItem.getMenuItemId()); //$NON-NLS-1$
		if (!ticketItem.isHasRevenueSplits()) {
			// Price is the absolute sum of unit price and modifiers unit price; split items get
			// the split amount instead, further down.
			itemObj.put("price", NumberUtil.formatAmount(Math.abs(ticketItem.getUnitPrice() + ticketItem.getModifiersUnitPrice()))); //$NON-NLS-1$
		}
		itemObj.put("amount", String.valueOf(ticketItem.getTotalAmount())); //$NON-NLS-1$
		itemObj.put("cost", String.valueOf(ticketItem.getUnitCost())); //$NON-NLS-1$
		List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
		if (discounts != null && !discounts.isEmpty()) {
			// Each discount overwrites the previous one, so the last discount's name and amount
			// win; a discount with type value 2 reports 0.
			for (Iterator iterator = discounts.iterator(); iterator.hasNext();) {
				TicketItemDiscount ticketItemDiscount = (TicketItemDiscount) iterator.next();
				if(ticketItemDiscount.getType().intValue() == 2) {
					itemObj.put("amountDiscounted", String.valueOf(0D)); //$NON-NLS-1$
				}
				else {
					itemObj.put("amountDiscounted", String.valueOf(ticketItem.getDiscountAmount())); //$NON-NLS-1$
				}
				itemObj.put("discountName", ticketItemDiscount.getName()); //$NON-NLS-1$
			}
		}
		else {
			itemObj.put("amountDiscounted", String.valueOf(0D)); //$NON-NLS-1$
			itemObj.put("discountName", ""); //$NON-NLS-1$
		}
		
		if (!ticketItem.isHasRevenueSplits()) {
			itemObj.put("type", ticketItem.getCmsTypeName() == null ? "" : ticketItem.getCmsTypeName()); //$NON-NLS-1$
			itemObj.put("subType", ticketItem.getCmsSubTypeName() == null ? "" : ticketItem.getCmsSubTypeName()); //$NON-NLS-1$
		}
		
		// The first reason found is kept; otherwise the item's void reason is used, falling back
		// to the reason VoidItemDAO gives for the ticket.
		if (refundReason == null) {
			refundReason = ticketItem.getVoidReason();
			if (StringUtils.isEmpty(refundReason)) {
				refundReason = VoidItemDAO.getInstance().getVoidReason(ticketItem.getTicket().getId());
			}
		}
		
		itemObj.put("return_reason", refundReason); //$NON-NLS-1$
		
		if (revenueSplit != null) {
			String revenueSplitId = revenueSplit.getId();
			String splitAdjustmentUniqueId = "";
			
			// splitAdjustmentUniqueId uses the voided item id rather than this item's id, and is
			// left out when there is no voided item id.
			if (StringUtils.isNotBlank(ticketItem.getVoidedItemId())) {
				splitAdjustmentUniqueId = ticketItem.getVoidedItemId() + revenueSplitId;
			}
			
			if (StringUtils.isNotBlank(revenueSplitId)) {
				itemObj.put("revenueSplitId", revenueSplitId);
			}
			if (StringUtils.isNotBlank(splitAdjustmentUniqueId)) {
				itemObj.put("splitAdjustmentUniqueId", splitAdjustmentUniqueId);
			}
			
			Double amount = revenueSplit.getAmount();
			itemObj.put("price", NumberUtil.formatAmount(Math.abs(amount)));
			
			itemObj.put("type", revenueSplit.getType() == null ? "" : revenueSplit.getType());
			itemObj.put("subType", revenueSplit.getSubType() == null ? "" : revenueSplit.getSubType());
		}
		
		// Passing itemObj lets the tax builder write amount, or tax and service_charge, onto this
		// entry.
		JSONArray itemTaxOrSC = createTaxOrServiceChargesObject(ticketItem, ticket.isTaxExempt(), revenueSplit, itemObj);
		itemObj.put("TaxOrServiceCharges", itemTaxOrSC); //$NON-NLS-1$
		
		itemArray.put(itemObj);
		ticketItem.setCloudSynced(true);
		return refundReason;
	}
	
	/**
	 * Groups a ticket's voided items and refund transactions so they are posted as one refund
	 * entry.
	 */
	class RefundedTicket {
		Ticket ticket;
		final List<TicketItem> refundedItems = new ArrayList<TicketItem>();
		List<PosTransaction> refundedTrans = new ArrayList<PosTransaction>();
	}

	/**
	 * Returns false and stores the body as the error when the HTTP status is not 200. For a 200
	 * status the body is parsed as JSON: a JSON null statusCode or "200" means success, any other
	 * code is a failure whose message becomes currentErrorMessage. For example
	 * {"statusCode":"500","message":"X"} returns false with "X". Reading the entity consumes it.
	 */
	private boolean verifySFResponse(HttpResponse response) throws SFException, ParseException, IOException {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			hasSyncError = true;
			currentErrorMessage = sfdcError;
			return false;	
		}
		
		byte[] bytes = EntityUtils.toByteArray(response.getEntity());

		JSONObject responseJson = new JSONObject(new String(bytes));
		// org.json's get throws when the key is absent, so a body without statusCode throws
		// instead of returning.
		Object object = responseJson.get("statusCode"); //$NON-NLS-1$
		
		if (JSONObject.NULL.equals(object)) {
			return true;
		}
				
		String code = (String) object;
		
		if (!"200".equals(code)) { //$NON-NLS-1$
			Object msgObj = responseJson.get("message"); //$NON-NLS-1$
			if (msgObj != null) {
				String msg = msgObj.toString();
				currentErrorMessage = msg;
			}
			hasSyncError = true;
			return false;
		}
			
		return true;
	}
	
	/**
	 * Returns null for voided or already synced transactions. Card, cash, credit book, gift
	 * certificate, promotion, member account and custom "Check" payments get a payment method, and
	 * most get a note; other custom payments get an empty method. syncView.checkCancelStatus is
	 * called before each transaction is built.
	 */
	private JSONObject getTransJson(PosTransaction trans) throws Exception, IOException, SFException {
		syncView.checkCancelStatus();
		
		Ticket ticket = trans.getTicket();
		if (trans.isVoided() || trans.isCloudSynced()) {
			return null;
		}
		Shift shift = ticket.getShift();
		String paymentMethod = ""; //$NON-NLS-1$
		String note = ""; //$NON-NLS-1$
		PaymentType paymentType = trans.getPaymentType();

		JSONObject txObj = new JSONObject();
		txObj.put("ticket_no", trans.getTicketId()); //$NON-NLS-1$

		if (shift != null) {
			txObj.put("shift_name", shift.getName());
		}

		if (ticket.getNote() != null) {
			txObj.put("guestNotes", ticket.getNote()); //$NON-NLS-1$
		}
		txObj.put("ticket_item_id", trans.getId()); //$NON-NLS-1$
		
		String reciprocalMemberNote = ticket.getProperty("reciprocal_member.note"); //$NON-NLS-1$
		if (StringUtils.isBlank(reciprocalMemberNote)) {
			reciprocalMemberNote = "";
		}
		txObj.put("reciprocalMemberNotes", reciprocalMemberNote); //$NON-NLS-1$
		
		txObj.put("pos_terminal", String.valueOf(trans.getTerminalId())); //$NON-NLS-1$
		txObj.put("is_open", String.valueOf(!ticket.isClosed())); //$NON-NLS-1$
		txObj.put("ticket_owner", getTicketOwnerSfId(ticket)); //$NON-NLS-1$
		// note is written empty here and replaced below for non-refund transactions; cost carries
		// the transaction amount.
		txObj.put("note", note); //$NON-NLS-1$
		txObj.put("cost", String.valueOf(trans.getAmount())); //$NON-NLS-1$
		txObj.put("line_update_date", dateFormat.format(trans.getTicket().getCreateDate())); //$NON-NLS-1$

		if (ticket.getSalesArea() != null) {
			txObj.put("Sales_Area", ticket.getSalesArea().getName()); //$NON-NLS-1$
		}
		if (StringUtils.isNotEmpty(ticket.getCustomerId())) {
			txObj.put("member_id", ticket.getCustomerId()); //$NON-NLS-1$
		}
		if (paymentType == PaymentType.CREDIT_BOOK) {
			paymentMethod = "Credit"; //$NON-NLS-1$
			note = "Credit payment"; //$NON-NLS-1$

			String creditBookTypeId = getCreditBookType(trans);
			txObj.put("creditbook_type", creditBookTypeId); //$NON-NLS-1$
		}
		else if (paymentType == PaymentType.CASH) {
			paymentMethod = "Cash"; //$NON-NLS-1$
			note = "Cash payment"; //$NON-NLS-1$
		}
		else if (paymentType == PaymentType.GIFT_CERTIFICATE) {
			paymentMethod = "Gift Card";
			note = "Gift card payment";
			txObj.put("giftCardNumber", trans.getGiftCertNumber());
		}
		else if (paymentType == PaymentType.PROMOTION) {
			paymentMethod = "Promotion";
			txObj.put("promotion_name", trans.getCustomPaymentName());
			txObj.put("debitFinancialAccountId", trans.getFinancialAccountSFId());
		}
		else if (paymentType.isCreditCard() || paymentType == PaymentType.DEBIT_CARD) {
			paymentMethod = "Credit Card"; //$NON-NLS-1$
			note = "Card payment"; //$NON-NLS-1$
		}
		else if(paymentType == PaymentType.MEMBER_ACCOUNT){
			paymentMethod = "Member account"; //$NON-NLS-1$
			note = "Member account payment"; //$NON-NLS-1$
		}
		else if(paymentType == PaymentType.CUSTOM_PAYMENT){
			String customPaymentName = trans.getCustomPaymentName();
			if(StringUtils.isNotBlank(customPaymentName) && customPaymentName.equalsIgnoreCase("Check")) {
				paymentMethod = "Check"; //$NON-NLS-1$
			}
		}

		// Refunds keep the amount's sign under refund_method; payments are negated, e.g. 25.0
		// becomes "-25.0", under payment_method.
		if (trans instanceof RefundTransaction) {
			txObj.put("net_total", String.valueOf(trans.getAmount())); //$NON-NLS-1$
			txObj.put("refund_method", paymentMethod); //$NON-NLS-1$
		}
		else {
			txObj.put("net_total", String.valueOf(-1 * trans.getAmount())); //$NON-NLS-1$
			txObj.put("payment_method", paymentMethod); //$NON-NLS-1$
			txObj.put("note", note); //$NON-NLS-1$
		}
		// Only credit card types with a card transaction id get a reference; everything else gets
		// an empty string.
		if (paymentType.isCreditCard() && StringUtils.isNotBlank(trans.getCardTransactionId())) {
			txObj.put("paymentReferenceId", trans.getCardTransactionId());
		}
		else {
			txObj.put("paymentReferenceId", "");
		}
		
		return txObj;
	}
	
	/**
	 * A root user's own id is used; otherwise the parent user id if set, else the user's own id.
	 */
	private String getTicketOwnerSfId(Ticket ticket) {
		User owner = ticket.getOwner();
		
		if (owner.isRoot()) {
			return owner.getId();
		}
		
		if (StringUtils.isNotBlank(owner.getParentUserId())) {
			return owner.getParentUserId();
		}
		
		return owner.getId();
	}
	
	/**
	 * Non-credit-book transactions get "", credit book ones their custom payment reference.
	 */
	private String getCreditBookType(PosTransaction trans) {
		if (trans.getPaymentType() != PaymentType.CREDIT_BOOK) {
			return "";
		}
		return trans.getCustomPaymentRef();
	}
	
	/**
	 * Items without a menu item id or already synced are not sent.
	 */
	private boolean isSyncable(TicketItem sfTicketItem) {
		if (StringUtils.isEmpty(sfTicketItem.getMenuItemId())) {
			return false;
		}

		if (sfTicketItem.isCloudSynced()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Writes one error log listing each failed item, tip and transaction with its reason from
	 * errorMap. When any post failed, errorItems is rebuilt from the three lists and each errorMap
	 * entry is saved as an SFSyncErrorLog with the reason cut to 255 characters, e.g. a
	 * 300-character message keeps its first 255; a null reason is saved as "".
	 */
	private void logResult() {
		StringBuffer buffer = new StringBuffer();

		if (errornuousItemList.size() > 0) {
			buffer.append("Error syncing the following items:\n"); //$NON-NLS-1$
			for (TicketItem item : errornuousItemList) {
				buffer.append(String.format(
						"ticket id: %s, item id: %s, item name: %s, amount %s, error reason: %s",  //$NON-NLS-1$
						item.getTicket().getId(), item.getId(), item.getName(),
						item.getSubtotalAmount(), errorMap.get(item.getId())));
				buffer.append("\n"); //$NON-NLS-1$
			}
		}

		if (errornuousGratuityList.size() > 0) {
			buffer.append("Error syncing the following tips:\n"); //$NON-NLS-1$
			for (Gratuity gratuity : errornuousGratuityList) {
				buffer.append(String.format("ticket id: %s, gratuity id: %s, amount %s, error reason: %s", //$NON-NLS-1$
						gratuity.getTicketId(), gratuity.getId(), gratuity.getAmount(), errorMap.get(gratuity.getId())));
				buffer.append("\n"); //$NON-NLS-1$
			}
		}

		if (errornuousTransList.size() > 0) {
			buffer.append("Error syncing the following transactions:\n"); //$NON-NLS-1$
			for (PosTransaction transaction : errornuousTransList) {
				buffer.append(String.format("ticket id: %s, transaction id: %s, amount %s, error reason: %s", //$NON-NLS-1$
						transaction.getTicketId(), transaction.getId(), transaction.getAmount(), errorMap.get(transaction.getId())));
				buffer.append("\n"); //$NON-NLS-1$
			}
		}

		String errorLogString = buffer.toString();
		if (StringUtils.isNotEmpty(errorLogString)) {
			PosLog.error(getClass(), "Sync error------------------------\n" + errorLogString); //$NON-NLS-1$
		}

		// hasSyncError can be true with empty lists when only a refund post failed, and the saved
		// list is then empty.
		if (hasSyncError) {
			errorItems = new ArrayList<Object>();
			errorItems.addAll(errornuousItemList);
			errorItems.addAll(errornuousGratuityList);
			errorItems.addAll(errornuousTransList);
			List<SFSyncErrorLog> logs = new ArrayList<>();
			for (Map.Entry<String, String> entry : errorMap.entrySet()) { 
				SFSyncErrorLog log = new SFSyncErrorLog();
				log.setId(entry.getKey());
				String reason = entry.getValue() != null? entry.getValue().substring(0,Math.min(entry.getValue().length(), 255)) : "";
				log.setErrorReason(reason);
				logs.add(log);
			}
			SFSyncErrorLogDAO.getInstance().saveAll(logs);
		}
	}
	
	/**
	 * Returns the live map, which doSync clears when it runs with a view.
	 */
	public Map<String, String> getErrorMap() {
		return errorMap;
	}
	
	/**
	 * Swing action that posts the text of input as a REFUND request and writes the outcome to
	 * output. On failure it adds failedItems to the item error list, records the message for
	 * ticketItem and flags ticketItem and transaction as failed; on success it flags them synced.
	 * Either way whichever of the two is set is saved, and any exception's message is appended to
	 * output.
	 */
	class TempAction extends AbstractAction {
		JTextArea input;
		JTextArea output;
		TicketItem ticketItem;
		PosTransaction transaction = null;
		List<TicketItem> failedItems = new ArrayList<TicketItem>();

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				HttpResponse response = SFUtil.postSfService(input.getText(), SFUtil.POST_SERVICE_TYPE.REFUND);

				if (response == null) {
					output.append("\nNo response found...");
				}

				boolean isSfError = !verifySFResponse(response);

				if (isSfError) {
					errornuousItemList.addAll(failedItems);
					if (ticketItem != null) {
						errorMap.put(ticketItem.getId(), currentErrorMessage);
						ticketItem.setHasSyncError(true);
						ticketItem.setCloudSynced(false);
					}
					if (transaction != null) {
						transaction.setHasSyncError(true);
						transaction.setCloudSynced(false);
					}
					output.append("\nResponse:");
					output.append("\n" + currentErrorMessage);
				}
				else {
					if (ticketItem != null) {
						ticketItem.setCloudSynced(true);
						ticketItem.setHasSyncError(false);
					}
					if (transaction != null) {
						transaction.setHasSyncError(false);
						transaction.setCloudSynced(true);
					}
					output.append("\nUpload successful");
				}

				if (ticketItem != null) {
					TicketItemDAO.getInstance().update(ticketItem);
				}

				if (transaction != null) {
					PosTransactionDAO.getInstance().update(transaction);
				}

			} catch (Exception be) {
				output.append(be.getMessage());
			}
		}
	}
}
