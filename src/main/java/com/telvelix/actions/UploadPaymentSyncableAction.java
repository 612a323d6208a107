package com.telvelix.actions;

import java.util.List;

import com.ixbedex.salesforce.sync.PaymentSyncable;
import com.ixbedex.salesforce.sync.SyncDialog;
import com.ixbedex.salesforce.sync.SyncErrorDialog;
import com.telvelix.Messages;

/**
 * Uploads the given ticket items, gratuities and payments to Salesforce in the sync dialog: in
 * batches of 20, of the given size, or one by one. When some fail, the sync error dialog lists them.
 */
public class UploadPaymentSyncableAction extends PosAction {
	private final PaymentSyncable paymentSyncable;

	public UploadPaymentSyncableAction(List<Object> objects) {
		this(new PaymentSyncable(objects));
	}

	public UploadPaymentSyncableAction(List<Object> objects, int uploadSize) {
		this(new PaymentSyncable(objects, null, uploadSize));
	}

	public UploadPaymentSyncableAction(List<Object> objects, boolean uploadSeparately) {
		this(new PaymentSyncable(objects, uploadSeparately));
	}

	private UploadPaymentSyncableAction(PaymentSyncable paymentSyncable) {
		super(Messages.getString("UploadPaymentSyncableAction.0")); //$NON-NLS-1$
		this.paymentSyncable = paymentSyncable;
	}

	@Override
	public void execute() throws Exception {
		SyncDialog dialog = new SyncDialog(paymentSyncable, Messages.getString("UploadPaymentSyncableAction.0")); //$NON-NLS-1$
		// Set before open, so the syncable can report its progress to the dialog while it runs.
		paymentSyncable.setSyncView(dialog);
		dialog.pack();
		dialog.open();
		// A canceled sync, or one without errors, ends here.
		if (dialog.isCanceled() || !paymentSyncable.hasSyncError) {
			return;
		}
		// The error dialog is owned by the sync dialog.
		SyncErrorDialog errorDialog = new SyncErrorDialog(dialog);
		errorDialog.setErrorMessage(Messages.getString("UploadPaymentSyncableAction.1")); //$NON-NLS-1$
		errorDialog.setErrorItems(paymentSyncable.getErrorItems());
		errorDialog.open();
	}
}
