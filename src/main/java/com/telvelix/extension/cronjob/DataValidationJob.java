/*
 * Runs periodic housekeeping off the Quartz thread through AsyncAction. It deactivates memberships
 * and gift cards whose expiry has passed, checks the POS license and plugin licenses for expiry,
 * and sends a heartbeat to the web service. Each deactivation uses its own Hibernate session and
 * transaction. Each compares expiry dates with the server timestamp converted to UTC, so the local
 * clock plays no part.
 */
package com.telvelix.extension.cronjob;

import com.telvelix.PosLog;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.licensing.ProductLicenseInfo;
import com.telvelix.main.Application;
import com.telvelix.model.CronJob;
import com.telvelix.model.Customer;
import com.telvelix.model.GiftCard;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.webservice.PosWebService;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.rest.service.mqtt.AsyncAction;

import java.util.Date;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DataValidationJob extends CronJob {
	private static final long serialVersionUID = 1L;

	public DataValidationJob() {
		setId("data-validation-job");
		setJobName("Data validation job");
		setFrequency("Every");
		setExecutionTime("1:-1");
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// The four steps run in this order inside one task, so an exception in one step skips the
		// steps after it.
		AsyncAction.execute(() -> {
			PosLog.debug(getClass(), "Starting data validation job");
			
			updateMembershipStatus();
			updateGiftCardStatus();
			checkLicenses();
			sendHeartBeat();
			
			PosLog.debug(getClass(), "Data validation job end");
		});
	}

	private void sendHeartBeat() {
		PosWebService.get().doSendHeartBeat();
	}

	private void updateMembershipStatus() {
		PosLog.debug(getClass(), "Updating membership status");
		
		// The cutoff is the server's timestamp, which is converted to UTC before it is bound to
		// the query.
		Date now = StoreDAO.getServerTimestamp();
		try(Session session = CustomerDAO.getInstance().createNewSession()){
			
			// deactivate memberships that are already expired
			Transaction transaction = session.beginTransaction();
			// The bulk HQL update touches only active memberships that expire strictly before the
			// cutoff, so a membership expiring exactly at the cutoff stays active, and inactive
			// rows are not counted.
			String query = "update "+ Customer.REF
					+" set "+Customer.PROP_MEMBERSHIP_ACTIVE +"=false where "+Customer.PROP_MEMBERSHIP_ACTIVE +"=true and "+Customer.PROP_MEMBERSHIP_EXPIRY_DATE +" < :fromDate";
			
			Query q = session.createQuery(query);
			
			q.setTimestamp("fromDate", DateUtil.toUTC(now));
			int updateCount = q.executeUpdate();
			
			PosLog.debug(getClass(), "updated " + updateCount + " customers");
			// If executeUpdate throws, commit is never reached, and try-with-resources still
			// closes the session.
			transaction.commit();
		}
	}

	private void updateGiftCardStatus() {
		PosLog.debug(getClass(), "Updating GiftCard status");
		
		Date now = StoreDAO.getServerTimestamp();
		try(Session session = GiftCardDAO.getInstance().createNewSession()){
			
			// deactivate gift cards that are already expired
			Transaction transaction = session.beginTransaction();
			// This uses the same cutoff as memberships, and each deactivated card gets that cutoff
			// as its deactivation date, so every card switched off in one run shares one
			// timestamp.
			String query = "update "+ GiftCard.REF
					+" set "+GiftCard.PROP_ACTIVE +"=false " + " , "+GiftCard.PROP_DE_ACTIVATION_DATE + "=:deActivationDate" +" where "+GiftCard.PROP_ACTIVE +"=true and "+GiftCard.PROP_EXPIRY_DATE +" < :expiryDate";
			
			Query q = session.createQuery(query);
			q.setTimestamp("deActivationDate", DateUtil.toUTC(now));
			q.setTimestamp("expiryDate", DateUtil.toUTC(now));
			int updateCount = q.executeUpdate();
			
			PosLog.debug(getClass(), "updated " + updateCount + " giftcards");
			transaction.commit();
		}
	}

	private void checkLicenses() {
		Application app = Application.getInstance();
		OroLicense posLicense = app.getLicense();
		
		checkLicenseExpiry(posLicense);
		for (FloreantPlugin plugin : ExtensionManager.getPlugins()) {
			// Plugins that need no license, or whose license is not currently valid, are skipped,
			// as are plugins that return no license object.
			if (!plugin.requireLicense() || !plugin.hasValidLicense()) {
				continue;
			}

			OroLicense license = plugin.getLicense();
			if (license == null) {
				continue;
			}
			checkLicenseExpiry(license);
		}
		
		Application.getPosWindow().updateVisibilityOfLicenceInfo(false);
		
	}
	
	/**
	 * Shows the license notice when the license expires within seven days or has already expired;
	 * this method itself never hides the notice.
	 */
	private void checkLicenseExpiry(OroLicense posLicense) {
		ProductLicenseInfo productLicenseInfo = new ProductLicenseInfo(posLicense);
		if (productLicenseInfo.willExpireInSevenDays() || productLicenseInfo.isExpired()) {
			Application.getPosWindow().updateVisibilityOfLicenceInfo(true);
		}
	}
	
}
