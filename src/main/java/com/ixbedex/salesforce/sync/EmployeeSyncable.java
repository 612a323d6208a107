/*
 * Pulls the employee list from the remote service and writes each entry as a local user, reporting
 * progress to a SyncView that can also cancel the run. doSync fetches the array and sizes the
 * progress bar. saveUsers then upserts every user in one database transaction and hands each
 * record to MemberSyncable. The sync time is written to the store only after that transaction
 * commits. A SyncView must be set before doSync runs, or it returns without doing anything.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.POSUtil;

import java.util.Date;
import java.util.Iterator;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class EmployeeSyncable implements SalesForceSyncable {
	private SyncView syncView;
	/**
	 * Number of employees processed so far; doSync resets it to zero and saveUsers uses it as the
	 * progress value.
	 */
	private int count;

	@Override
	public void doSync() throws Exception {
		if (syncView == null) {
			return;
		}

		// Taken before the fetch, so the stored sync time is no later than the moment the data was
		// requested.
		Date syncDate = new Date();
		JsonArray usersArray = SFUtil.getUsers();

		if (usersArray == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "No data to sync.");
			syncView.setCanceled(true);
			syncView.dispose();
			return;
		}

		int maxSize = usersArray.size();

		syncView.setProgressMaximum(maxSize);
		count = 0;

		saveUsers(usersArray, syncDate);
		
	}

	/**
	 * All users are saved or updated through one session, so one failing record rolls back the
	 * whole batch and no sync time is written.
	 */
	public void saveUsers(JsonArray readArray, Date syncDate) throws Exception {

		Session session = null;
		Transaction transaction = null;
		
		try {
			session = UserDAO.getInstance().createNewSession();
			transaction = session.beginTransaction();

			Iterator<JsonValue> iterator = readArray.iterator();
			while (iterator.hasNext()) {
				syncView.checkCancelStatus();

				JsonObject employeeObject = (JsonObject) iterator.next();

				String id = JsonUtil.getStringValue(employeeObject.get("Id"));
				String firstName = JsonUtil.getStringValue(employeeObject.get("firstName"));
				String lastName = JsonUtil.getStringValue(employeeObject.get("lastName"));
				String status = JsonUtil.getStringValue(employeeObject.get("status"));

				User user = UserDAO.getInstance().get(id);
				boolean newItem = false;

				// New users take the remote Id as their key and are marked root; existing users
				// keep whatever root flag they already have.
				if (user == null) {
					user = new User();
					user.setId(id);
					newItem = true;
					user.setRoot(true);
				}

				user.setFirstName(firstName);
				user.setLastName(lastName);
				// Every user present in the remote list is undeleted on each sync.
				user.setDeleted(false);

				boolean active = false;
				// Only the exact, case-sensitive value "Active" activates a user; "active", null
				// or empty leave the user inactive.
				if (StringUtils.isNotEmpty(status)) {
					active = status.equals("Active");
				}
				user.setActive(active);

				if (newItem) {
					UserDAO.getInstance().save(user, session);
				}
				else {
					UserDAO.getInstance().update(user, session);
				}

				//save members
				MemberSyncable.extractAndSaveMember(employeeObject);

				syncView.setProgressValue(++count);
			}
			transaction.commit();
			
			doUpdateSyncTime(syncDate);
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		}
		finally {
			if(session != null && session.isOpen()) {
				session.close();
			}
		}
	}
	
	private void doUpdateSyncTime(Date syncDate) {
		try {
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();
			store.addProperty("salesforce.employeeSyncTime", SFDateUtil.formatDateAsSFFormat(syncDate));
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
		} catch (Exception e) {}
	}

	public SyncView getSyncView() {
		return syncView;
	}

	public void setSyncView(SyncView syncView) {
		this.syncView = syncView;
	}

}
