/*
 * Copies values kept in each entity's property map into dedicated fields during a schema upgrade,
 * one entity type after another, and saves the changed rows through their DAOs. update runs
 * thirteen steps in a fixed sequence. Most steps first count rows with rowCount in a short
 * session. They then walk the table in fixed-size pages, and each page is read by findData or
 * findPosTransactions and written and committed in its own session and transaction. The balance
 * update transaction and admission steps instead load every row into one session and commit once,
 * and all steps share only the injected session factory and the schema name.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Challan;
import com.telvelix.model.Customer;
import com.telvelix.model.Doctor;
import com.telvelix.model.ImageResource;
import com.telvelix.model.OnlineStore;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.SiiopaCustomer;
import com.telvelix.model.TestItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.ChallanDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.OnlineStoreDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.SiiopaCustomerDAO;
import com.telvelix.model.dao.TestItemDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.util.POSUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

/**
 * Each public step can also be called on its own, since none of them reads state left behind by
 * another step.
 */
public class UpdateDBTo418 {

	/**
	 * Source of every session: each count, each page and each single-pass step opens and closes
	 * its own session from this factory.
	 */
	private SessionFactory sessionFactory;
	/**
	 * Used only in log messages; no query here is qualified with it.
	 */
	private String schemaName;
	
	public UpdateDBTo418(SessionFactory sessionFactory, String schemaName) {
		this.sessionFactory = sessionFactory;
		this.schemaName = schemaName;
	}

	/**
	 * Runs the steps in the order written. An exception from any step propagates out and skips
	 * every later step, while pages already committed by earlier steps stay committed. The
	 * customer, ticket item, transaction and ticket steps page by the 1000 passed here, and the
	 * other paged steps use a fixed 100.
	 */
	public void update() {
		PosLog.info(getClass(), "Updating " + schemaName + " schema.");
		
		//Challan
		updateChallanFields();

		//Customer
		updateCustomerFields(1000);
		
		//ImageResource
		updateImageResourceFields();
		
		//OnlineStore
		updateOnlineStoreFields();
		
		//SiiopaCustomer
		updateSiiopaCustomerFields();
		
		//Outlet
		updateOutletFields();
		
		//TestItem
		updateTestItemFields();
		
		//updateTicketItemFields
		updateTicketItemFields(1000);
		
		//User
		updateUserFields();
		
		//PosTransaction
		updateTransactionFields(1000);
		
		//updateBalanceUpdateTransactionFields
		updateBalanceUpdateTransactionFields();

		//updateAdmissions
		updateAdmissions();
		
		//updateTicketFields
		updateTicketFields(1000);
		
		PosLog.info(getClass(), schemaName + " update completed successfully");
	}

	/**
	 * Copies the customer.id property into the customer id field; only challans with a non-blank
	 * value are saved, and the rest are read but left untouched.
	 */
	public void updateChallanFields() {
		int total = rowCount(Challan.class);
		PosLog.info(UpdateDBTo418.class, "Found total challan: " + total);
		
		// i is the row offset of the next page and bundle is the page size, so each pass reads
		// rows i up to i + bundle in findData's order.
		int i = 0;
		int bundle = 100;

		// With total 250 and bundle 100, pages start at 0, 100 and 200, and i then reaches 300 and
		// the loop stops; with total 0 the body never runs. The total is counted once up front, so
		// rows added during the walk beyond that count are not visited.
		while (i < total) {
			// A fresh session per page bounds both the entities loaded into a session and the work
			// of each transaction to a single page.
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<Challan> pagination = new Pagination<Challan>(i, bundle);
				// Within this class the row count on the pagination feeds only the "out of" figure
				// in findData's log line.
				pagination.setNumRows(total);
				findData(pagination, session, Challan.class, Challan.PROP_CREATE_DATE);
				
				List<Challan> data = pagination.getDataList();
				for (Challan ch : data) {
					String customerId = ch.getProperty("customer.id");
					if (StringUtils.isNotBlank(customerId)) {
						ch.setCustomerId(customerId);
						PosLog.info(getClass(), "Challan " + ch.getId() + " is updating 'customer.id' from property to field. customerID: " + customerId);
						ChallanDAO.getInstance().saveOrUpdate(ch, session);
					}
				}
				// Committing per page means a failure on a later page leaves the earlier pages
				// already written.
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "Challan update completed successfully");
	}

	/**
	 * limit is both the page size and the offset step. Every customer on a page is saved, whether
	 * or not any property was found. Text properties are copied only when non-blank, and the two
	 * doctor flags are copied whenever their key exists, with false passed as the fallback to
	 * POSUtil.getBoolean.
	 */
	public void updateCustomerFields(int limit) {
		
		int total = rowCount(Customer.class);
		PosLog.info(UpdateDBTo418.class, "Found total customer: " + total);
		
		int i = 0;

		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<Customer> pagination = new Pagination<Customer>(i, limit);
				pagination.setNumRows(total);
				findData(pagination, session, Customer.class, Customer.PROP_CREATE_DATE);
				
				List<Customer> data = pagination.getDataList();
				for (Customer customer : data) {
					
					String agentType = customer.getProperty("agent.type");
					if (StringUtils.isNotBlank(agentType)) {
						customer.setAgentType(agentType);
					}
					
					String doctorAgentId = customer.getProperty("doctor.agent.id");
					if (StringUtils.isNotBlank(doctorAgentId)) {
						customer.setDoctorAgentId(doctorAgentId);
					}
					
					String doctorDepartmentId = customer.getProperty("doctor.department.id");
					if (StringUtils.isNotBlank(doctorDepartmentId)) {
						customer.setDoctorDepartmentId(doctorDepartmentId);
					}
					
					// Tested with hasProperty rather than a blank check: a present key always
					// overwrites the flag, and an absent key leaves the field as loaded.
					if (customer.hasProperty("doctor.indor")) {
						boolean indorDoctor = POSUtil.getBoolean(customer.getProperty("doctor.indor"), false);
						customer.setIndorDoctor(indorDoctor);
					}
					
					if (customer.hasProperty("doctor.lab")) {
						boolean labDoctor = POSUtil.getBoolean(customer.getProperty("doctor.lab"), false);
						customer.setLabDoctor(labDoctor);
					}
					CustomerDAO.getInstance().saveOrUpdate(customer, session);
				}
				transaction.commit();
				i = i + limit;

			}

		}
		PosLog.info(getClass(), "Customer update completed successfully");
	}
	
	/**
	 * Same paged walk as the challan step, ordered by id; only resources with a non-blank
	 * image_file_name property are changed and saved.
	 */
	public void updateImageResourceFields() {
		int total = rowCount(ImageResource.class);
		PosLog.info(UpdateDBTo418.class, "Found total ImageResource: " + total);
		
		int i = 0;
		int bundle = 100;

		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<ImageResource> pagination = new Pagination<ImageResource>(i, bundle);
				pagination.setNumRows(total);
				findData(pagination, session, ImageResource.class, ImageResource.PROP_ID);
				
				List<ImageResource> data = pagination.getDataList();
				for (ImageResource imgResource : data) {
					String imageFileName = imgResource.getProperty("image_file_name");
					if (StringUtils.isNotBlank(imageFileName)) {
						imgResource.setImageFileName(imageFileName);
						PosLog.info(getClass(), "ImageResource " + imgResource.getId() + " is updating 'image_file_name' from property to field. ImageFileName: " + imageFileName);
						ImageResourceDAO.getInstance().saveOrUpdate(imgResource, session);
					}
				}
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "ImageResource update completed successfully");
	}
	
	/**
	 * Copies the quoted test-data property into its boolean field for online stores that carry the
	 * key; stores without it are not saved.
	 */
	public void updateOnlineStoreFields() {
		
		int total = rowCount(OnlineStore.class);
		PosLog.info(UpdateDBTo418.class, "Found total OnlineStore: " + total);
		
		int i = 0;
		int bundle = 100;
		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<OnlineStore> pagination = new Pagination<OnlineStore>(i, bundle);
				pagination.setNumRows(total);
				findData(pagination, session, OnlineStore.class, OnlineStore.PROP_ID);
				
				List<OnlineStore> data = pagination.getDataList();
				for (OnlineStore onlineStore : data) {
					
					// The single quotes are part of the key string itself, so only a property
					// stored under that exact quoted name matches.
					if (onlineStore.hasProperty("'MARKED_AS_TEST_DATA'")) {
						boolean MARKED_AS_TEST_DATA = POSUtil.getBoolean(onlineStore.getProperty("'MARKED_AS_TEST_DATA'"), false);
						onlineStore.setTestStore(MARKED_AS_TEST_DATA);
						
						PosLog.info(getClass(), "OnlineStore " + onlineStore.getId() + " is updating \"'MARKED_AS_TEST_DATA'\" from property to field. markTestData: " + MARKED_AS_TEST_DATA);
						OnlineStoreDAO.getInstance().saveOrUpdate(onlineStore, session);
					}
				}
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "OnlineStore update completed successfully");
	}
	
	/**
	 * Same migration as the online store step, applied to SiiopaCustomer rows with the same quoted
	 * key.
	 */
	public void updateSiiopaCustomerFields() {
		
		int total = rowCount(SiiopaCustomer.class);
		PosLog.info(UpdateDBTo418.class, "Found total SiiopaCustomer: " + total);
		
		int i = 0;
		int bundle = 100;
		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<SiiopaCustomer> pagination = new Pagination<SiiopaCustomer>(i, bundle);
				pagination.setNumRows(total);
				findData(pagination, session, SiiopaCustomer.class, SiiopaCustomer.PROP_ID);
				
				List<SiiopaCustomer> data = pagination.getDataList();
				for (SiiopaCustomer siiopaCustomer : data) {
					
					if (siiopaCustomer.hasProperty("'MARKED_AS_TEST_DATA'")) {
						boolean markTestData = POSUtil.getBoolean(siiopaCustomer.getProperty("'MARKED_AS_TEST_DATA'"), false);
						siiopaCustomer.setTestStore(markTestData);
						
						PosLog.info(getClass(), "SiiopaCustomer " + siiopaCustomer.getId() + " is updating \"'MARKED_AS_TEST_DATA'\" from property to field. markTestData: " + markTestData);
						SiiopaCustomerDAO.getInstance().saveOrUpdate(siiopaCustomer, session);
					}
				}
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "SiiopaCustomer update completed successfully");
	}

	/**
	 * Copies three preview image ids and a logo image id from properties; every outlet on the page
	 * is saved, even if nothing was copied.
	 */
	public void updateOutletFields() {
		
		int total = rowCount(Outlet.class);
		PosLog.info(UpdateDBTo418.class, "Found total Outlets: " + total);
		
		int i = 0;
		int bundle = 100;
		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<Outlet> pagination = new Pagination<Outlet>(i, bundle);
				pagination.setNumRows(total);
				findData(pagination, session, Outlet.class, Outlet.PROP_ID);
				
				List<Outlet> outlets = pagination.getDataList();
				for (Outlet outlet : outlets) {
					
					String previewImageId = outlet.getProperty("report.image_preview");
					if (StringUtils.isNotBlank(previewImageId)) {
						outlet.setPreviewImageId(previewImageId);
					}
					
					String previewReceiptImageId = outlet.getProperty("receipt.image_preview");
					if (StringUtils.isNotBlank(previewReceiptImageId)) {
						outlet.setPreviewReceiptImageId(previewReceiptImageId);
					}
					
					String previewPharmacyImageId = outlet.getProperty("pharmacy.image_preview");
					if (StringUtils.isNotBlank(previewPharmacyImageId)) {
						outlet.setPreviewPharmacyImageId(previewPharmacyImageId);
					}
					
					// The logo id prefers logo.imageid and falls back to
					// ticket.header.logo.imageid only when the first is blank; with both blank the
					// field keeps its loaded value. Example: logo.imageid blank and
					// ticket.header.logo.imageid "img7" sets the field to "img7".
					String imageid = outlet.getProperty("logo.imageid");
					if (StringUtils.isBlank(imageid)) {
						imageid = outlet.getProperty("ticket.header.logo.imageid");
					}
					if (StringUtils.isNotBlank(imageid)) {
						outlet.setLogoImageId(imageid);
					}
					
					OutletDAO.getInstance().saveOrUpdate(outlet, session);
				}
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "Outlet update completed successfully");
	}
	
	public void updateTestItemFields() {
		int total = rowCount(TestItem.class);
		PosLog.info(UpdateDBTo418.class, "Found total TestItem: " + total);
		
		int i = 0;
		int bundle = 100;
		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<TestItem> pagination = new Pagination<TestItem>(i, bundle);
				pagination.setNumRows(total);
				findData(pagination, session, TestItem.class, TestItem.PROP_ID);
				
				List<TestItem> data = pagination.getDataList();
				for (TestItem test : data) {
					
					// The fallback passed here is true, unlike the false used by every other flag
					// copy in this class.
					if (test.hasProperty("visible")) {
						boolean visible = POSUtil.getBoolean(test.getProperty("visible"), true);
						
						test.setVisible(visible);
						TestItemDAO.getInstance().saveOrUpdate(test, session);	
					}
				}
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "TestItem update completed successfully");
	}
	
	/**
	 * Resolves the lab doctor relation and sets two report flags; every ticket item on the page is
	 * saved.
	 */
	public void updateTicketItemFields(int limit) {
		
		int total = rowCount(TicketItem.class);
		PosLog.info(UpdateDBTo418.class, "Found total TicketItem: " + total);
		
		int i = 0;

		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<TicketItem> pagination = new Pagination<TicketItem>(i, limit);
				pagination.setNumRows(total);
				findData(pagination, session, TicketItem.class, TicketItem.PROP_CREATE_DATE);
				
				List<TicketItem> data = pagination.getDataList();
				for (TicketItem ticketItem : data) {
					
					String labDoctorId = ticketItem.getLabDoctorId();
					if (StringUtils.isNotBlank(labDoctorId)) {
						// Loads the Doctor for the stored id and attaches it as the relation; a
						// blank id leaves the relation as loaded.
						Doctor doctor = DoctorDAO.getInstance().get(labDoctorId);
						ticketItem.setLabDoctor(doctor);
					}
					
					// Unlike the hasProperty checks elsewhere, these two flags are written for
					// every item, whether or not the key exists.
					boolean reportDelivered = POSUtil.getBoolean(ticketItem.getProperty("report.delivered"), false);
					ticketItem.setReportDelivered(reportDelivered);
					
					boolean value = POSUtil.getBoolean(ticketItem.getProperty("allow.dr.fee.before.labwork"), false);
					ticketItem.setAllowDrFeeBeforeLabwork(value);
					
					TicketItemDAO.getInstance().saveOrUpdate(ticketItem, session);
				}
				transaction.commit();
				i = i + limit;

			}

		}
		PosLog.info(getClass(), "TicketItem update completed successfully");
	}
	
	/**
	 * Copies four role flags from properties. The builder serves both as the log text and as the
	 * marker that something changed.
	 */
	public void updateUserFields() {
		
		int total = rowCount(User.class);
		PosLog.info(UpdateDBTo418.class, "Found total User: " + total);
		
		int i = 0;
		int bundle = 100;
		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();
				
				Pagination<User> pagination = new Pagination<User>(i, bundle);
				pagination.setNumRows(total);
				findData(pagination, session, User.class, "id");
				
				List<User> data = pagination.getDataList();
				for (User user : data) {
					
					StringBuilder builder = new StringBuilder();
					
					if (user.hasProperty("user.lab_stuff")) {
						boolean lab_stuff = POSUtil.getBoolean(user.getProperty("user.lab_stuff"), false);
						user.setLabStuff(lab_stuff);
						builder.append("LabStuff: " + lab_stuff);
						builder.append(", ");
					}
					
					if (user.hasProperty("user.accounts_manager")) {
						boolean accounts_manager = POSUtil.getBoolean(user.getProperty("user.accounts_manager"), false);
						user.setAccountsManager(accounts_manager);
						builder.append("AccountsManager: " + accounts_manager);
						builder.append(".");
					}
					
					if (user.hasProperty("user.expense_officer")) {
						boolean expenseOfficer = POSUtil.getBoolean(user.getProperty("user.expense_officer"), false);
						user.setExpenseOfficer(expenseOfficer);
						builder.append("ExpenseOfficer: " + expenseOfficer);
						builder.append(".");
					}
					
					if (user.hasProperty("user.accounts_owner")) {
						boolean accountsOwner = POSUtil.getBoolean(user.getProperty("user.accounts_owner"), false);
						user.setAccountsOwner(accountsOwner);
						builder.append("AccountsOwner: " + accountsOwner);
						builder.append(".");
					}
					
					// The message is non-empty only when at least one of the four keys existed, so
					// users with none of them are neither logged nor saved.
					String message = builder.toString();
					if (StringUtils.isNotBlank(message)) {
						PosLog.info(getClass(), "User " + user.getFullName() + " is updating from property to field: " + message);
						UserDAO.getInstance().saveOrUpdate(user, session);
					}
				}
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "User update completed successfully");
	}
	
	/**
	 * limit is both the page size and the offset step. Every transaction on the page is saved,
	 * because several fields below are set unconditionally.
	 */
	public void updateTransactionFields(int limit) {
		
		int total = rowCount(PosTransaction.class);
		PosLog.info(UpdateDBTo418.class, "Found total transactions: " + total);
		
		int i = 0;
		int bundle = limit;
		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();

				Pagination<PosTransaction> pagination = new Pagination<PosTransaction>(i, bundle);
				pagination.setNumRows(total);
				// Uses findPosTransactions rather than findData, so pages follow transaction time
				// instead of create date.
				findPosTransactions(pagination, session);
				
				List<PosTransaction> posTransactionList = pagination.getDataList();
				for (PosTransaction posTransaction : posTransactionList) {
					
					//AM-ID
					String amId = posTransaction.getProperty("user.AMId");
					if (StringUtils.isNotBlank(amId)) {
						posTransaction.setAccountManagerId(amId);
						
						// Example: amId "1" gives source type STORE and "42" gives
						// ACCOUNT_MANAGER; a blank amId leaves both the account manager id and the
						// source type untouched.
						if ("1".equals(amId)) {
							posTransaction.setSourceType("STORE");
						}
						else {
							posTransaction.setSourceType("ACCOUNT_MANAGER");
						}
					}
					
					// Bank account, vendor and ticket id fields are set from their properties even
					// when those properties are absent or blank.
					posTransaction.setBankAccountId(posTransaction.getProperty("bank_account_id"));
					
					posTransaction.setVendorId(posTransaction.getProperty("vendor_id"));
					
					// The source_id property value is handed to putBalanceUpdateTransId, and the
					// sourceId field is then set to null.
					posTransaction.putBalanceUpdateTransId(posTransaction.getProperty("source_id"));
					posTransaction.setSourceId(null);
					
					//trans.ticket_ids
					posTransaction.setTransTicketIds(posTransaction.getProperty("trans.ticket_ids"));
					
					//confirm.payment
					String confirmedPayment = posTransaction.getProperty("confirm.payment");
					// The confirm.payment text is parsed with false as the fallback and always
					// written.
					posTransaction.setConfirmPayment(POSUtil.getBoolean(confirmedPayment, false));

					PosTransactionDAO.getInstance().saveOrUpdate(posTransaction, session);
				}
				transaction.commit();
				i = i + bundle;

			}

		}
		PosLog.info(getClass(), "PosTransaction update completed successfully");
	}
	
	/**
	 * Same offset paging as findData, ordered by transaction time with id as the tie-breaker so
	 * that rows sharing a time fall on exactly one page.
	 */
	private void findPosTransactions(Pagination<PosTransaction> pagination, Session session) {
		Criteria criteria = createCriteria(session, PosTransaction.class);
		criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));
		criteria.addOrder(Order.asc("id"));
		criteria.setFirstResult(pagination.getCurrentRowIndex());
		criteria.setMaxResults(pagination.getPageSize());
		PosLog.info(getClass(), String.format("Searching from: %s to %s", pagination.getCurrentRowIndex(), pagination.getCurrentRowIndex() + pagination.getPageSize()));
		pagination.setRows(criteria.list());
	}
	
	/**
	 * Reads every balance update transaction in one query and writes them all in one transaction
	 * begun after the read, with no paging. A row is saved when either memo_no or bank_account_id
	 * is non-blank, and both fields are then set together. For example, memo "M1" with a blank
	 * bank account also writes that blank value into the bank account field.
	 */
	public void updateBalanceUpdateTransactionFields() {
		PosLog.info(getClass(), "Updating " + schemaName + " schema.");
		try (Session session = sessionFactory.openSession()) {
			Criteria criteria = session.createCriteria(BalanceUpdateTransaction.class);
			criteria.setProjection(Projections.rowCount());
			// The count caps the following query, so it returns at most as many rows as were
			// counted just before.
			int count = ((Long) criteria.uniqueResult()).intValue();
			PosLog.info(UpdateDBTo418.class, "Found total balance update transactions: " + count);
			
			criteria = session.createCriteria(BalanceUpdateTransaction.class);
			criteria.setMaxResults(count);
			List<BalanceUpdateTransaction> posTransactionList = criteria.list();
			Transaction transaction = session.beginTransaction();
			for (BalanceUpdateTransaction parent : posTransactionList) {
				String memoNo = parent.getProperty("memo_no");
				String bankAccountId = parent.getProperty("bank_account_id");
				
				if (StringUtils.isNotBlank(memoNo) || StringUtils.isNotBlank(bankAccountId)) {
					parent.setMemoNo(memoNo);
					parent.setBankAccountId(bankAccountId);
					BalanceUpdateTransactionDAO.getInstance().saveOrUpdate(parent, session);
					
					PosLog.info(getClass(), "Updated balance update transaction " + parent.getId());
				}
			}
			transaction.commit();
			

		}
		PosLog.info(getClass(), "BalanceUpdateTransaction update completed successfully");
	}
	
	/**
	 * Loads every BookingInfo row in one query and saves each one in a single transaction. The
	 * doctor relation is resolved only when doctorId is not null.
	 */
	public void updateAdmissions() {
		try (Session session = sessionFactory.openSession()) {
			Criteria criteria = session.createCriteria(BookingInfo.class);
			criteria.setProjection(Projections.rowCount());
			int count = ((Long) criteria.uniqueResult()).intValue();
			PosLog.info(getClass(), "Found total admissions: " + count);
			
			criteria = session.createCriteria(BookingInfo.class);
			criteria.setMaxResults(count);
			List<BookingInfo> admissionList = criteria.list();
			Transaction transaction = session.beginTransaction();
			for (BookingInfo admission : admissionList) {
			
				admission.setCustomer(admission.getCustomer());
				
				if (admission.getDoctorId() != null) {
					admission.setDoctor(DoctorDAO.getInstance().get(admission.getDoctorId()));
				}
				
				BookingInfoDAO.getInstance().saveOrUpdate(admission, session);
			}
			transaction.commit();
			

		}
		PosLog.info(getClass(), "Admissions update completed successfully");
	}
	
	/**
	 * Copies a non-blank shipmentStatus property into its field; tickets without a value are read
	 * but not saved.
	 */
	public void updateTicketFields(int limit) {
		
		int total = rowCount(Ticket.class);
		PosLog.info(UpdateDBTo418.class, "Found total Ticket: " + total);
		
		int i = 0;

		while (i < total) {
			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();

				Pagination<Ticket> pagination = new Pagination<Ticket>(i, limit);
				pagination.setNumRows(total);
				findData(pagination, session, Ticket.class, Ticket.PROP_CREATE_DATE);
				
				List<Ticket> data = pagination.getDataList();
				for (Ticket ticket : data) {
					String shipmentStatus = ticket.getProperty("shipmentStatus");
					if (StringUtils.isNotBlank(shipmentStatus)) {
						ticket.setShipmentStatus(shipmentStatus);
						PosLog.info(getClass(), "Ticket " + ticket.getId() + " is updating 'shipmentStatus' from property to field. shipmentStatus: " + shipmentStatus);
						TicketDAO.getInstance().saveOrUpdate(ticket, session);
					}
				}
				transaction.commit();
				i = i + limit;

			}

		}
		PosLog.info(getClass(), "Ticket update completed successfully");
	}
	
	/**
	 * Raw Pagination and Class types let one helper serve every paged entity. Rows are ordered by
	 * orderBy and then by id, which breaks ties so that offset pages follow a stable order;
	 * without it, rows sharing a create date could appear on two pages or on none. The fetched
	 * list is stored on the pagination, where callers read it back with getDataList.
	 */
	private void findData(Pagination pagination, Session session, Class clazz, String orderBy) {
		Criteria criteria = createCriteria(session, clazz);
		criteria.addOrder(Order.asc(orderBy));
		criteria.addOrder(Order.asc("id"));
		criteria.setFirstResult(pagination.getCurrentRowIndex());
		criteria.setMaxResults(pagination.getPageSize());
		PosLog.info(getClass(), String.format("Searching " + clazz.getSimpleName() + " from: %s to %s out of %s", pagination.getCurrentRowIndex(), pagination.getCurrentRowIndex() + pagination.getPageSize(), pagination.getNumRows()));
		pagination.setRows(criteria.list());
	}

	/**
	 * Counts in its own short-lived session using a row-count projection, and the Long result is
	 * narrowed to int with intValue.
	 */
	public int rowCount(Class clazz) {
		try (Session session = sessionFactory.openSession()) {
			Criteria criteria = createCriteria(session, clazz);
			criteria.setProjection(Projections.rowCount());
			return ((Long) criteria.uniqueResult()).intValue();

		}
	}

	/**
	 * Shared by the paged steps and rowCount; the balance update and admission steps call
	 * session.createCriteria directly instead.
	 */
	private Criteria createCriteria(Session session, Class clazz) {
		return session.createCriteria(clazz);
	}
}
