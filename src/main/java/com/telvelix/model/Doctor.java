package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;

import com.telvelix.model.base.BaseDoctor;
import com.telvelix.model.dao.OutdoorDoctorProfileDAO;
import com.telvelix.model.util.DataProvider;

/**
 * A doctor of the clinic or lab (consultant or lab doctor of a report).
 */
public class Doctor extends BaseDoctor {
	private static final long serialVersionUID = 1L;

	public Doctor() {
	}

	public Doctor(String id) {
		super(id);
	}

	/**
	 * The doctor's properties (a JSON object); null when none are stored.
	 */
	public JSONObject getPropertiesContainer() {
		return StringUtils.isBlank(getProperties()) ? null : new JSONObject(getProperties());
	}

	public String getProperty(String key) {
		JSONObject properties = getPropertiesContainer();
		// A key holding JSON null reads as null. Numbers and booleans come back as their text
		// through toString.
		return properties == null || !properties.has(key) || properties.isNull(key) ? null : properties.get(key).toString();
	}

	/**
	 * Whether the doctor's stored signature image (getSignatureImageId) is printed on reports.
	 */
	public boolean isAllowDigitalSignature() {
		return Boolean.parseBoolean(getProperty("allow_digital_signature")); //$NON-NLS-1$
	}

	public String getSignatureImageId() {
		return getProperty("signature_image_id"); //$NON-NLS-1$
	}

	/**
	 * The consultation schedules of the doctor's outdoor profile at this program's outlet.
	 */
	public List<DoctorTimeSchedule> getSchedules() {
		// The outlet is the one DataProvider reports as current.
		return getSchedules(DataProvider.get().getCurrentOutletId());
	}

	/**
	 * The consultation schedules of the doctor's active outdoor profile at the outlet (any outlet
	 * for a blank id); an empty list without one.
	 */
	public List<DoctorTimeSchedule> getSchedules(String outletId) {
		// Opens its own session and closes it on return. The schedules are copied inside the try,
		// so a lazily loaded collection is read while the session is still open.
		try (Session session = OutdoorDoctorProfileDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(OutdoorDoctorProfile.class);
			criteria.add(Restrictions.eq(OutdoorDoctorProfile.PROP_ACTIVE, Boolean.TRUE));
			criteria.add(Restrictions.eq(OutdoorDoctorProfile.PROP_DOCTOR_ID, getId()));
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(OutdoorDoctorProfile.PROP_OUTLET_ID, outletId));
			}
			// Limits the result to one row, so uniqueResult does not fail when several active
			// profiles match. Which one comes back is not ordered.
			criteria.setMaxResults(1);
			OutdoorDoctorProfile profile = (OutdoorDoctorProfile) criteria.uniqueResult();
			// A new list every time, so callers may change it without touching the profile.
			return profile == null || profile.getSchedules() == null ? new ArrayList<>() : new ArrayList<>(profile.getSchedules());
		}
	}

	/**
	 * The doctor's name (kept whole in the name; a last name, where given, in the properties).
	 */
	public String getFirstName() {
		// The whole name is stored in the name field; there is no separate first-name field.
		return getName();
	}

	public String getLastName() {
		return getPropertyValue("last_name"); //$NON-NLS-1$
	}

	private String getPropertyValue(String key) {
		JSONObject properties = getPropertiesContainer();
		// Unlike getProperty, this does not check for JSON null; the value goes through optString.
		return properties == null || !properties.has(key) ? null : properties.optString(key);
	}

	public String getDoctorDepartmentId() {
		return getProperty("doctor_department_id"); //$NON-NLS-1$
	}

	public void setFirstName(String firstName) {
		setName(firstName);
	}

	/**
	 * The agent (referrer account) through which the doctor's referral commissions are paid.
	 */
	public void setDoctorAgentId(String agentId) {
		// The properties are parsed again, and the other keys are kept. org.json's put with a null
		// id removes the key.
		JSONObject properties = getPropertiesContainer() == null ? new JSONObject() : getPropertiesContainer();
		properties.put("doctor_agent_id", agentId); //$NON-NLS-1$
		setProperties(properties.toString());
	}

	/**
	 * The doctor's fee for a round visit of an admitted patient (doctor settings); 0 when not set.
	 */
	public Double getHospitalRoundFee() {
		String fee = getProperty("hospital_round_fee"); //$NON-NLS-1$
		// Missing or empty gives 0.0. Any other text that is not a number, spaces included, throws
		// NumberFormatException.
		return fee == null || fee.isEmpty() ? 0.0 : Double.valueOf(fee);
	}
}
