/*
 * Stores and reads application settings as key/value rows of GlobalConfig through Hibernate, with
 * each key held in at most one row that is looked up by its key column. Writes go through
 * addProperty or addLongProperty, which load the row by key, create it when absent, set either the
 * short value or the long value, and save or update it. Reads project just the value column for a
 * key, and overloads fall back to a default when the stored text is blank. Typed accessors build
 * on these: booleans, enabled modules stored as JSON, and the last choices made per terminal, per
 * user or per payment key, which are resolved back into entities through DataProvider.
 */
package com.telvelix.model.dao;

import com.telvelix.model.BankAccount;
import com.telvelix.model.DepositMethod;
import com.telvelix.model.Doctor;
import com.telvelix.model.GlobalConfig;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.GsonUtil;
import com.telvelix.util.POSUtil;
import com.google.common.reflect.TypeToken;
import com.pelbeno.medlogics.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class GlobalConfigDAO extends BaseGlobalConfigDAO {

	/**
	 * Each of the three write hooks runs updateTime on the entity before handing it to the base
	 * class, so rows written through them get their time refreshed first.
	 */
	protected Serializable save(Object entity, Session s) {
		updateTime(entity);
		return super.save(entity, s);
	}

	protected void update(Object entity, Session s) {
		updateTime(entity);
		super.update(entity, s);
	}

	protected void saveOrUpdate(Object entity, Session s) {
		updateTime(entity);
		super.saveOrUpdate(entity, s);
	}

	/**
	 * Acts as an upsert. The lookup and the save use separate sessions, and only the short value
	 * column is set, so any long value already on the row stays as it was.
	 */
	public void addProperty(String key, String value) {
		GlobalConfig globalConfig = findByKey(key);
		if (globalConfig == null) {
			globalConfig = new GlobalConfig();
			globalConfig.setKey(key);
		}
		globalConfig.setValue(value);
		saveOrUpdate(globalConfig);
	}

	public String getProperty(String key) {
		try (Session session = createNewSession();) {
			// The try-with-resources closes the session after the single query, so the caller gets
			// a plain String and no open session.
			return getProperty(key, session);
		}
	}

	public String getProperty(String key, Session session) {
		// uniqueResult gives null when no row has the key. The result is only the value column,
		// not the entity, so nothing is loaded into the session.
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.setProjection(Projections.property(GlobalConfig.PROP_VALUE));
		criteria.add(Restrictions.eq(GlobalConfig.PROP_KEY, key));
		return (String) criteria.uniqueResult();
	}

	/**
	 * Blank counts as missing: a stored "" or "  " returns defaultValue just like an absent key.
	 */
	public String getProperty(String key, String defaultValue) {
		String propValue = getProperty(key);
		if (StringUtils.isBlank(propValue)) {
			return defaultValue;
		}
		return propValue;
	}

	public GlobalConfig findByKey(String key) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(GlobalConfig.PROP_KEY, key));
			// Limiting to one row keeps uniqueResult from failing if several rows share the key;
			// then an arbitrary one of them is returned.
			criteria.setMaxResults(1);
			return (GlobalConfig) criteria.uniqueResult();
		}
	}

	/**
	 * Static shortcut that goes through the shared instance and its own short-lived session; the
	 * text is converted by POSUtil.getBoolean with defaultValue as the fallback.
	 */
	public static boolean getBooleanProperty(String key, boolean defaultValue) {
		return POSUtil.getBoolean(getInstance().getProperty(key), defaultValue);
	}

	public static Boolean isShouldSentAppointmentSMS() {
		return getBooleanProperty("appointment.sent.sms", false);
	}

	public static void setSentAppointmentSMS(boolean sentSms) {
		getInstance().addProperty("appointment.sent.sms", String.valueOf(sentSms));
	}

	public void deleteByKey(String key) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(GlobalConfig.class);
			criteria.add(Restrictions.eq(GlobalConfig.PROP_KEY, key));
			criteria.setMaxResults(1);

			// An absent key returns early, before any transaction is opened, so deleting a missing
			// key does nothing.
			Object uniqueResult = criteria.uniqueResult();
			if (uniqueResult == null) {
				return;
			}

			// The transaction wraps only the delete. The session, and with it the transaction's
			// scope, closes when the try block ends.
			Transaction transaction = session.beginTransaction();
			session.delete(uniqueResult);
			transaction.commit();
		}
	}

	public boolean isDoctorsCanChangePrescriptionPad() {
		return getBooleanProperty("doctors_can_change_prescription_pad", false);
	}

	public void putDoctorsCanChangePrescriptionPad(boolean doctorsCanChangePrescriptionPad) {
		addProperty("doctors_can_change_prescription_pad", String.valueOf(doctorsCanChangePrescriptionPad));
	}

	public void putEnabledModules(List<Module> enableKeyList) {
		// The list is stored as JSON text in the short value column, so it reads back through
		// getEnabledModules.
		addProperty("module.enabled.list", GsonUtil.createGson().toJson(enableKeyList));
	}

	public List<Module> getEnabledModules() {
		// With no stored or a blank value, the default text holds the two enum names without
		// quotes, and Gson reads it into those two modules.
		String enableModulesNames = getProperty("module.enabled.list", "[" + Module.DIAGNOSTICS_LAB.name() + "," + Module.FRONT_DESK.name() + "]");
		// The anonymous TypeToken subclass carries the generic type List<Module> so that Gson
		// builds enum elements rather than plain strings.
		return GsonUtil.createGson().fromJson(enableModulesNames, new TypeToken<List<Module>>() {
		}.getType());
	}

	public static List<Module> getEnabledStandAloneModules() {
		// Reads the enabled list from DataProvider rather than from this DAO directly. Null
		// entries and modules that are not standalone are dropped before sorting.
		List<Module> enabledModules = DataProvider.get().getEnabledModules();
		List<Module> standAloneModules = new ArrayList<>();

		for (Module module : enabledModules) {
			if (module == null) {
				continue;
			}

			if (!module.isStandalone()) {
				continue;
			}

			standAloneModules.add(module);
		}

		// Sort modules by their string form, case-insensitively
		Comparator<Module> comparator = Comparator.comparing(Module::toString, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
		standAloneModules.sort(comparator);

		return standAloneModules;
	}

	public static boolean isEnabledInventoryPlugin() {
		return getInstance().isEnabledPlugin(Module.INVENTORY);
	}

	public static Boolean isEnabledRefSystemPlugin() {
		return getInstance().isEnabledPlugin(Module.REFERRAL);
	}

	public static boolean isEnabledFrontDeskPlugin() {
		return getInstance().isEnabledPlugin(Module.FRONT_DESK);
	}

	public static boolean isEnabledIPDPlugin() {
		return getInstance().isEnabledPlugin(Module.IPD);
	}

	public static boolean isEnabledDiagnosticsLabPlugin() {
		return getInstance().isEnabledPlugin(Module.DIAGNOSTICS_LAB);
	}

	public static boolean isEnabledPharmacyPlugin() {
		return getInstance().isEnabledPlugin(Module.PHARMACY);
	}

	public static boolean isEnabledAppointmentPlugin() {
		return getInstance().isEnabledPlugin(Module.OPD);
	}

	public static boolean isEnabledChamberServicePlugin() {
		return getInstance().isEnabledPlugin(Module.CHAMBER_SERVICE);
	}

	/**
	 * Every isEnabled...Plugin shortcut above ends here, so a module counts as enabled only when
	 * it appears in DataProvider's list.
	 */
	public boolean isEnabledPlugin(Module module) {
		return DataProvider.get().getEnabledModules().contains(module);
	}

	public void setLastSelectedModule(String terminalKey, Module selectedDepartment) {
		// The key is scoped per terminal. For example, terminal key "T1" stores the enum name
		// under "T1.selected_department".
		addProperty(terminalKey + ".selected_department", selectedDepartment.name());
	}

	public Module getLastSelectedModule(String terminalKey) {
		String selectedDepartment = getProperty(terminalKey + ".selected_department");
		try {
			if (StringUtils.isNotBlank(selectedDepartment)) {
				// valueOf throws for a name that is not a Module constant; the catch below turns
				// that, like a blank value, into a null result.
				return Module.valueOf(selectedDepartment);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public String getMachineIntegrationSecretKey() {
		return getProperty("machine_integration.secret_key", "");
	}

	public void putMachineIntegrationSecretKey(String secretKey) {
		addProperty("machine_integration.secret_key", secretKey);
	}

	public void setLastSelectedLabTechnician(String terminalKey, String lastSelectedLabTechnicianId) {
		addProperty("last_lab_technician_id", lastSelectedLabTechnicianId);
	}

	public User getLastSelectedLabTechnician(String terminalKey) {
		String selectedLabTechnicianId = getProperty("last_lab_technician_id");
		if (StringUtils.isNotBlank(selectedLabTechnicianId)) {
			// A stored id is resolved through UserDAO within the current outlet; a blank or
			// missing id gives null without a lookup.
			return UserDAO.getInstance().get(selectedLabTechnicianId, DataProvider.get().getCurrentOutletId());
		}
		return null;
	}

	public void setLastSelectedLabIncharge(String terminalKey, String lastSelectedLabInchargeId) {
		addProperty("last_lab_incharge_id", lastSelectedLabInchargeId);
	}

	public User getLastSelectedLabIncharge(String terminalKey) {
		String selectedLabInchargeId = getProperty("last_lab_incharge_id");
		if (StringUtils.isNotBlank(selectedLabInchargeId)) {
			return UserDAO.getInstance().get(selectedLabInchargeId, DataProvider.get().getCurrentOutletId());
		}
		return null;
	}

	public void setLastSelectedLabDoctor(String terminalKey, String lastSelectedLabDoctorId) {
		addProperty("last_lab_doctor_id", lastSelectedLabDoctorId);
	}

	public Doctor getLastSelectedLabDoctor(String terminalKey) {
		String selectedLabDocrtorId = getProperty("last_lab_doctor_id");
		if (StringUtils.isNotBlank(selectedLabDocrtorId)) {
			// The id is resolved to a Doctor through DataProvider's generic object lookup.
			return DataProvider.get().getObjectOf(Doctor.class, selectedLabDocrtorId);
		}
		return null;
	}

	public void setLastSelectedTestMethod(String lastSelectedTestMethod) {
		addProperty("last_test_method", lastSelectedTestMethod);
	}

	public String getLastSelectedTestMethod() {
		return getProperty("last_test_method");
	}

	public void setLastSelectedAccountManager(String lastSelectedAccountManagerId) {
		User currentUser = DataProvider.get().getCurrentUser();
		// The key is per user when someone is logged in. For example, user id "42" gives
		// "last_selected_account_manager_42"; with no user the shared base key is used.
		String key = "last_selected_account_manager";
		if (currentUser != null) {
			key += "_" + currentUser.getId();
		}
		addProperty(key, lastSelectedAccountManagerId);
	}

	public User getLastSelectedAccountManager() {
		User currentUser = DataProvider.get().getCurrentUser();
		String key = "last_selected_account_manager";
		if (currentUser != null) {
			key += "_" + currentUser.getId();
		}
		String accountManagerId = getProperty(key);
		// The id is passed on even when it is null, so the result for a missing setting depends on
		// DataProvider.getUserById.
		return DataProvider.get().getUserById(accountManagerId, DataProvider.get().getOutletId());
	}

	public void setLastSelectedExpenseFrom(String lastSelectedExpenseFromId) {
		User currentUser = DataProvider.get().getCurrentUser();
		String key = "last_selected_expense_from";
		if (currentUser != null) {
			key += "_" + currentUser.getId();
		}
		addProperty(key, lastSelectedExpenseFromId);
	}

	public Object getLastSelectedExpenseFrom() {
		User currentUser = DataProvider.get().getCurrentUser();
		String key = "last_selected_expense_from";
		if (currentUser != null) {
			key += "_" + currentUser.getId();
		}
		String value = getProperty(key);
		// The stored text "1" selects the store rather than a user; any other value is looked up
		// as a user id in the current outlet.
		if ("1".equals(value)) {
			return DataProvider.get().getStore();
		}

		return DataProvider.get().getUserById(value, DataProvider.get().getOutletId());
	}

	public void setLastSelectedDepositMethod(String lastSelectedDepositMethodName) {
		addProperty("last_selected_deposit_method", lastSelectedDepositMethodName);
	}

	public DepositMethod getLastSelectedDepositMethod() {
		String depositMethodName = getProperty("last_selected_deposit_method");
		if (StringUtils.isNotBlank(depositMethodName)) {
			// A blank value falls back to STORE. A non-blank name that is not a DepositMethod
			// constant makes valueOf throw, since nothing here catches it.
			return DepositMethod.valueOf(depositMethodName);
		}
		return DepositMethod.STORE;
	}

	public String getLongProperty(String key) {
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// Reads the separate long-value column, which is written only by addLongProperty, so
			// short and long values under the same key do not overwrite each other.
			criteria.setProjection(Projections.property(GlobalConfig.PROP_LONG_VALUE));
			criteria.add(Restrictions.eq(GlobalConfig.PROP_KEY, key));
			return (String) criteria.uniqueResult();
		}
	}

	public String getLongProperty(String key, String defaultValue) {
		String longPropValue = getLongProperty(key);
		if (StringUtils.isBlank(longPropValue)) {
			return defaultValue;
		}
		return longPropValue;
	}

	/**
	 * Same upsert as addProperty, but it sets only the long value and leaves the short value
	 * untouched.
	 */
	public void addLongProperty(String key, String longValue) {
		GlobalConfig globalConfig = findByKey(key);
		if (globalConfig == null) {
			globalConfig = new GlobalConfig();
			globalConfig.setKey(key);
		}
		globalConfig.setLongValue(longValue);
		saveOrUpdate(globalConfig);
	}

	public String getPayoutEntryState(boolean isExpense) {
		// Expense and payout entry states are kept under separate keys in the long-value column.
		String key = isExpense ? "expense_entry_state" : "payout_entry_state";
		String json = getLongProperty(key);
		// A missing or blank state is returned as "" so callers never get null.
		if (StringUtils.isBlank(json)) {
			return "";
		}
		return json;
	}

	public void putPayoutEntryState(String json, boolean isExpense) {
		String key = isExpense ? "expense_entry_state" : "payout_entry_state";
		addLongProperty(key, json);
	}

	public boolean isSampleIdMatchWithInvoice() {
		return getBooleanProperty("sampleid_match_with_invoice", false);
	}

	public boolean isSampleIdMatchWithInvoice(Session session) {
		// Reuses the caller's session instead of opening a new one, so the read can run inside a
		// transaction the caller already has open.
		return POSUtil.getBoolean(getProperty("sampleid_match_with_invoice", session), false);
	}

	public void putSampleIdMatchWithInvoice(boolean matchWithInvoice) {
		addProperty("sampleid_match_with_invoice", String.valueOf(matchWithInvoice));
	}

	public void setLastSelectedBankAccount(String customPaymentKey, String lastSelectedBankId) {
		// Scoped by payment key. For example, "card" stores the id under
		// "card.last_bank_account_id".
		addProperty(customPaymentKey + ".last_bank_account_id", lastSelectedBankId);
	}

	public BankAccount getLastSelectedBankAccount(String customPaymentKey) {
		String selectedBankAccountId = getProperty(customPaymentKey + ".last_bank_account_id");
		if (StringUtils.isNotBlank(selectedBankAccountId)) {
			return DataProvider.get().getObjectOf(BankAccount.class, selectedBankAccountId);
		}
		return null;
	}

	/**
	 * Alias of addProperty, so it gets the same upsert behaviour and sets only the short value.
	 */
	public void saveOrUpdate(String key, String value) {
		addProperty(key, value);
	}

	public String getValueByKey(String key) {
		return getProperty(key);
	}

	/** The port of the embedded data service (setting data_service.port), 8080 when unset. */
	public int getEmbdedServerPort() {
		String port = getProperty("data_service.port"); //$NON-NLS-1$
		// StringUtils.isNumeric is true for an empty string, so the isNotEmpty check keeps "" from
		// reaching parseInt. For example, "9090" gives 9090, while null, "" or "80a" give 8080.
		return StringUtils.isNumeric(port) && StringUtils.isNotEmpty(port) ? Integer.parseInt(port) : 8080;
	}
}
