/*
 * Pulls credit book types, members and credit books from the remote service and saves or updates
 * each one in the local database, reporting progress to a SyncView. doSync reads the last member
 * sync time from the store properties, fetches the three arrays, and sizes the progress bar to
 * their combined length. It then hands them to doSyncAll, which processes types first, then
 * members, then credit books, so the types and customers a credit book refers to are already
 * stored. The shared count field advances in every loop, so progress runs continuously across all
 * three phases. An exception from the type or member phase stops the run before the new sync time
 * is written, so the next run uses the earlier time.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.CreditBook;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.Customer;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MemberType;
import com.telvelix.model.Store;
import com.telvelix.model.dao.CreditBookDAO;
import com.telvelix.model.dao.CreditBookTypeDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.ImageUploaderDialog;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.NumberUtil;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class MemberSyncable implements SalesForceSyncable {

	/**
	 * Receives progress and cancel checks; while it is null, doSync returns without fetching
	 * anything.
	 */
	private SyncView syncView;
	/**
	 * Running number of records handled across all three phases; doSync resets it before each run.
	 */
	private int count;

	@Override
	public void doSync() throws Exception {
		if (syncView == null) {
			return;
		}

		// Only the member query is given the previous sync time; types and credit books are
		// fetched without it.
		String sfMemberSyncTime = getSFMemberSyncTime();

		JsonArray creditBookTypes = SFUtil.getCreditBookTypes();
		JsonArray members = SFUtil.getMembers(sfMemberSyncTime);
		JsonArray creditBooks = SFUtil.getCreditBooks();
		// Taken after the fetches and before any record is processed; this is the value stored as
		// the new sync time at the end.
		Date syncedTime = new Date();

		// A null array counts as zero, e.g. 3 types, a null member array and 5 books give a
		// maximum of 8.
		int maxSize = (creditBookTypes != null ? creditBookTypes.size() : 0) + (members != null ? members.size() : 0)
				+ (creditBooks != null ? creditBooks.size() : 0);
		if (maxSize == 0) {
			return;
		}

		syncView.setProgressMaximum(maxSize);
		count = 0;

		doSyncAll(creditBookTypes, members, creditBooks, syncedTime);
	}

	private void doSyncAll(JsonArray creditBookTypes, JsonArray members, JsonArray creditBooks, Date syncedTime)
			throws Exception {
		doSyncCreditBookTypes(creditBookTypes);
		// Without a member array, credit books are skipped and the sync time is not advanced, even
		// if types were processed.
		if (members == null) {
			syncView.setCanceled(false);
			return;
		}
		doSyncMembers(members);
		doSyncCreditBook(creditBooks);
		// Still reached when the credit book phase fails, because doSyncCreditBook logs its errors
		// instead of throwing.
		doUpdateSyncTime(syncedTime);
	}

	/**
	 * Refreshes the store before adding the property so the change lands on the current copy,
	 * saves it, then refreshes again so DataProvider holds the saved state. An exception here is
	 * caught and ignored, and the next run then reuses the earlier sync time.
	 */
	private void doUpdateSyncTime(Date syncDate) {
		try {
			DataProvider.get().refreshStore();

			Store store = DataProvider.get().getStore();
			store.addProperty("salesforce.memberSyncTime", SFDateUtil.formatDateAsSFFormat(syncDate));

			StoreDAO.getInstance().saveOrUpdate(store);

			DataProvider.get().refreshStore();
		} catch (Exception e) {
		}

	}

	private void doSyncMembers(JsonArray members) throws Exception {
		try {
			Iterator<JsonValue> iterator = members.iterator();
			while (iterator.hasNext()) {
				// Checked before each record, so a cancel takes effect between records rather than
				// in the middle of one.
				syncView.checkCancelStatus();
				JsonObject itemObject = (JsonObject) iterator.next();
				extractAndSaveMember(itemObject);
				syncView.setProgressValue(++count);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Maps one member JSON object onto a Customer keyed by the remote Id, creating it when none
	 * exists, and then saves or updates it. Static and independent of syncView, so calling it
	 * directly does not move the progress count.
	 */
	public static void extractAndSaveMember(JsonObject itemObject) throws Exception {
		String memberTypeName = JsonUtil.getStringValue(itemObject.get("recordTypeName"));

		MemberType memberType = MemberType.fromName(memberTypeName);

		// prospects are not stored
		if (memberType == MemberType.Prospect) {
			return;
		}

		String id = JsonUtil.getStringValue(itemObject.get("Id"));
		String memberId = JsonUtil.getStringValue(itemObject.get("customerId"));
		String firstName = JsonUtil.getStringValue(itemObject.get("firstName"));
		String lastName = JsonUtil.getStringValue(itemObject.get("lastName"));
		String salutation = JsonUtil.getStringValue(itemObject.get("salutation"));
		String birthdate = JsonUtil.getStringValue(itemObject.get("birthDate"));
		String phone = JsonUtil.getStringValue(itemObject.get("phone"));
		String homePhone = JsonUtil.getStringValue(itemObject.get("homePhone"));
		String email = JsonUtil.getStringValue(itemObject.get("email"));
		String balance = JsonUtil.getStringValue(itemObject.get("accountBalance"));
		String lastUpdateDate = JsonUtil.getStringValue(itemObject.get("lastModifiedDate"));
		String status = JsonUtil.getStringValue(itemObject.get("status"));
		// Any other status, including a missing one, makes the customer inactive; the comparison
		// ignores case.
		boolean active = "Active".equalsIgnoreCase(status);
		Boolean taxExempt = JsonUtil.getBoolean(itemObject, "taxExempt");
		String taxExemptNo = JsonUtil.getStringValue(itemObject.get("taxExemptNumber"));
		String ftPhotoUrl = JsonUtil.getStringValue(itemObject.get("ftPhotoUrl"));
		Boolean restrictFromPos = JsonUtil.getBoolean(itemObject, "restrictFromPos");
		String membershipType = JsonUtil.getStringValue(itemObject.get("mship"));

		boolean newItem = false;
		Customer member = CustomerDAO.getInstance().get(id);

		if (member == null) {
			member = new Customer();
			member.setId(id);
			newItem = true;
		}

		member.setMemberId(memberId);
		member.setFirstName(firstName);
		member.setLastName(lastName);
		member.setSalutation(salutation);
		member.setDob(birthdate);
		member.setWorkPhoneNo(phone);
		member.setHomePhoneNo(homePhone);
		member.setEmail(email);
		member.setMemberType(memberType);
		member.setMemberShipTypeName(memberTypeName);
		member.setLastUpdateDate(SFDateUtil.parseBySFDate(lastUpdateDate));
		member.setBalance(NumberUtil.parseOrGetZero(balance).doubleValue());
		member.setTaxExempt(taxExempt);
		member.setRestrictedFromPOS(restrictFromPos);
		member.setActive(active);
		// Replaces the record type name set a few lines above, so the stored membership type name
		// comes from the mship field.
		member.setMemberShipTypeName(membershipType);

		member.addProperty("taxExemptNo", taxExemptNo);

		member.addProperty("allergy", JsonUtil.getStringValue(itemObject.get("allergy")));
		member.addProperty("foodPref", JsonUtil.getStringValue(itemObject.get("foodPref")));
		member.addProperty("drinkPref", JsonUtil.getStringValue(itemObject.get("drinkPref")));
		member.addProperty("specialPref", JsonUtil.getStringValue(itemObject.get("specialPref")));

		member.setBlueFlag(JsonUtil.getBooleanNotNull(itemObject, "blueFlag"));
		member.setGreenFlag(JsonUtil.getBooleanNotNull(itemObject, "greenFlag"));
		member.setOrangeFlag(JsonUtil.getBooleanNotNull(itemObject, "orangeFlag"));
		member.setPurpleFlag(JsonUtil.getBooleanNotNull(itemObject, "purpleFlag"));
		member.setRedFlag(JsonUtil.getBooleanNotNull(itemObject, "redFlag"));
		member.setYellowFlag(JsonUtil.getBooleanNotNull(itemObject, "yellowFlag"));

		// With an empty URL the image step is skipped, and any image id already on the customer
		// stays as it was.
		if (StringUtils.isNotEmpty(ftPhotoUrl)) {
			setMemberImage(ftPhotoUrl, member);
		}

		if (newItem) {
			CustomerDAO.getInstance().save(member);
		}
		else {
			CustomerDAO.getInstance().update(member);
		}

		PosLog.debug(MemberSyncable.class, "ID: " + member.getId());
	}

	/**
	 * Downloads the photo, scales it down when it is over 1000 KB, stores the bytes in an
	 * ImageResource whose id is the URL, and links it to the customer. Errors are caught here, a
	 * malformed URL silently and all others with a log entry, so a bad photo never prevents the
	 * member from being saved.
	 */
	private static void setMemberImage(String ftPhotoUrl, Customer member) throws MalformedURLException, IOException {
		try {
			URL url = new URL(ftPhotoUrl);

			String protocol = url.getProtocol();
			// Only http and https are fetched; any other scheme leaves the customer's image
			// unchanged.
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				return;
			}

			url.openConnection();
			InputStream is = url.openStream();

			byte[] byteStrem = IOUtils.toByteArray(is);
			is.close();
			// Integer division: 1,024,000 bytes gives 1000 and is kept as is, while 1,025,024
			// bytes gives 1001 and triggers scaling.
			int kilobytes = byteStrem.length / 1024;

			// The image is decoded from a second read of the URL; the first download's bytes are
			// stored unless scaling replaces them.
			BufferedImage image = ImageIO.read(url);

			if (kilobytes > 1000) {
				image = ImageUploaderDialog.doScaleImageWithRatio(image, false, image.getWidth(), image.getHeight());

				byteStrem = ImageUploaderDialog.convertImageToByteArray(image);

				if (byteStrem != null) {
					kilobytes = byteStrem.length / 1024;
					if (kilobytes > 1000) {
						// Still over the limit after scaling: the catch below logs it, and the
						// member is saved without a new image.
						throw new PosException(Messages.getString("ImageUploaderDialog.0"));
					}
				}
			}

			// Keyed by the URL itself, so members with the same photo URL share one resource, and
			// a later sync overwrites its bytes.
			ImageResource imageResource = ImageResourceDAO.getInstance().get(ftPhotoUrl);

			if (imageResource == null) {
				imageResource = new ImageResource();
				imageResource.setId(ftPhotoUrl);

				ImageResourceDAO.getInstance().save(imageResource);
			}

			imageResource.setImageBytes(byteStrem);
			imageResource.setImageCategory(ImageResource.IMAGE_CATEGORY.PEOPLE);

			ImageResourceDAO.getInstance().update(imageResource);

			member.setImageId(imageResource.getId());
		} catch (MalformedURLException e) {
		} catch (Exception e) {
			PosLog.error(MemberSyncable.class, e);
		}
	}

	/**
	 * Saves or updates each credit book. The first exception ends the loop and is only logged, so
	 * the remaining books are skipped but the sync time is still written.
	 */
	private void doSyncCreditBook(JsonArray creditBooks) {
		try {
			Iterator<JsonValue> iterator = creditBooks.iterator();
			while (iterator.hasNext()) {
				syncView.checkCancelStatus();
				JsonObject itemObject = (JsonObject) iterator.next();

				String id = JsonUtil.getStringValue(itemObject.get("Id"));
				final String name = JsonUtil.getStringValue(itemObject.get("recordName"));
				String memberId = JsonUtil.getStringValue(itemObject.get("memberId"));
				String createdDate = JsonUtil.getStringValue(itemObject.get("createdDate"));
				String expiryDate = JsonUtil.getStringValue(itemObject.get("expiryDate"));
				String lastModifiedDate = JsonUtil.getStringValue(itemObject.get("lastModifiedDate"));
				double amount = JsonUtil.getDoubleValue(itemObject.get("amount"));
				double balance = JsonUtil.getDoubleValue(itemObject.get("balance"));
				String creditBookTypeId = JsonUtil.getStringValue(itemObject.get("creditBookType"));
				Boolean expired = JsonUtil.getBoolean(itemObject, "expired");

				// If the type list lacked this id, a placeholder type is created with the id as
				// both label and value so that the book's type reference resolves.
				if (StringUtils.isNotEmpty(creditBookTypeId)) {
					CreditBookType creditBookType = CreditBookTypeDAO.getInstance().get(creditBookTypeId);
					if (creditBookType == null) {
						creditBookType = new CreditBookType(creditBookTypeId);
						creditBookType.setLabel(creditBookTypeId);
						creditBookType.setValue(creditBookTypeId);
						creditBookType.setActive(true);
						CreditBookTypeDAO.getInstance().save(creditBookType);
					}
				}

				boolean newItem = false;
				CreditBook creditBook = CreditBookDAO.getInstance().get(id);

				if (creditBook == null) {
					creditBook = new CreditBook();
					creditBook.setId(id);
					newItem = true;
				}

				creditBook.setName(name);
				// The customer is linked only if it exists locally; otherwise a new book has no
				// customer and an existing book keeps its previous link.
				if (StringUtils.isNotBlank(memberId) && CustomerDAO.getInstance().get(memberId) != null) {
					creditBook.setCustomerId(memberId);
				}

				creditBook.setCreatedDate(SFDateUtil.parseBySFDate(createdDate));
				creditBook.setLastModifiedDate(SFDateUtil.parseBySFDate(lastModifiedDate));
				creditBook.setCreditBookTypeId(creditBookTypeId);
				creditBook.setExpired(expired);
				// Expiry dates are parsed with a different format from the created and modified
				// dates.
				creditBook.setExpiryDate(SFDateUtil.parseBySFFormat3Date(expiryDate));
				creditBook.setAmount(amount);
				creditBook.setBalance(balance);

				if (newItem) {
					CreditBookDAO.getInstance().save(creditBook);
				}
				else {
					CreditBookDAO.getInstance().update(creditBook);
				}

				syncView.setProgressValue(++count);
			}
		} catch (Exception e) {
			PosLog.error(MemberSyncable.class, e.getMessage());
		}
	}

	/**
	 * Saves or updates each type, using its value field as the id. Errors are logged and rethrown,
	 * which aborts the whole sync before members are touched.
	 */
	private void doSyncCreditBookTypes(JsonArray creditBookTypes) {
		if (creditBookTypes == null) {
			return;
		}
		try {
			Iterator<JsonValue> iterator = creditBookTypes.iterator();
			while (iterator.hasNext()) {
				syncView.checkCancelStatus();
				JsonObject itemObject = (JsonObject) iterator.next();

				Boolean active = JsonUtil.getBoolean(itemObject, "active");
				Boolean defaultValue = JsonUtil.getBoolean(itemObject, "defaultValue");
				String label = JsonUtil.getStringValue(itemObject.get("label"));
				String value = JsonUtil.getStringValue(itemObject.get("value"));

				CreditBookType creditBookType = CreditBookTypeDAO.getInstance().get(value);

				boolean newCB = false;

				if (creditBookType == null) {
					creditBookType = new CreditBookType(value);
					newCB = true;
				}

				creditBookType.setActive(active);
				creditBookType.setDefaultValue(defaultValue);
				creditBookType.setLabel(label);
				creditBookType.setValue(value);

				if (newCB) {
					CreditBookTypeDAO.getInstance().save(creditBookType);
				}
				else {
					CreditBookTypeDAO.getInstance().update(creditBookType);
				}

				syncView.setProgressValue(++count);
			}
		} catch (Exception e) {
			PosLog.error(MemberSyncable.class, e.getMessage());
			throw e;
		}
	}

	public SyncView getSyncView() {
		return syncView;
	}

	public void setSyncView(SyncView syncView) {
		this.syncView = syncView;
	}

	public String getSFMemberSyncTime() {
		Store store = DataProvider.get().getStore();
		return store.getProperty("salesforce.memberSyncTime");
	}

}
