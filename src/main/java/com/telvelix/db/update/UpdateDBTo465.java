/*
 * Moves each scheduled doctor's appointment times, stored as JSON in the doctor's properties, into
 * outdoor doctor profiles, one per outlet. Doctors that are not deleted and still marked as
 * scheduled are loaded first. For every outlet and every such doctor with at least one parsed
 * schedule, a profile is created unless an active one already exists for that pair. The scheduled
 * flag is then cleared on each loaded doctor, and everything commits in the single transaction
 * opened after the doctor query.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorTimeSchedule;
import com.telvelix.model.DurationType;
import com.telvelix.model.OutdoorDoctorProfile;
import com.telvelix.model.Outlet;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.OutdoorDoctorProfileDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.util.ServiceChargeType;
import com.telvelix.util.OrgJsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDBTo465 {
	private SessionFactory sessionFactory;
	private String schemaName;

	public UpdateDBTo465(SessionFactory sessionFactory, String schemaName) {
		this.sessionFactory = sessionFactory;
		this.schemaName = schemaName;
	}

	public void update() {
		updateDoctorSchedules();
	}

	private void updateDoctorSchedules() {
		PosLog.info(getClass(), "Updating " + schemaName + " schema.");

		try (Session session = sessionFactory.openSession()) {
			updateDoctorSchedules(session);
		}
		PosLog.info(getClass(), schemaName + " update completed successfully");
	}

	@SuppressWarnings("unchecked")
	private void updateDoctorSchedules(Session session) {
		List<Doctor> doctors = null;

		Criteria criteria = session.createCriteria(Doctor.class);
		criteria.add(Restrictions.eq(Doctor.PROP_DELETED, Boolean.valueOf(false)));
		criteria.add(Restrictions.eq(Doctor.PROP_HAS_SCHEDULE, Boolean.valueOf(true)));
		doctors = criteria.list();

		if (doctors == null) {
			doctors = new ArrayList<>();
		}
		PosLog.info(UpdateDBTo465.class, "Found total scheduled doctors: " + doctors.size());

		Transaction transaction = session.beginTransaction();

		List<Outlet> outlets = OutletDAO.getInstance().findAll(session);
		// With no outlets, nothing is created and the scheduled flags stay set, so those doctors
		// still match the query above.
		if (outlets != null && outlets.size() > 0) {
			for (Outlet outlet : outlets) {
				for (Doctor doctor : doctors) {
					// Parsed again for each outlet, so each new profile gets its own schedule
					// objects instead of sharing a list.
					List<DoctorTimeSchedule> oldSchedules = getOldSchedules(doctor);
					if (oldSchedules == null || oldSchedules.size() <= 0) {
						continue;
					}
					// An existing active profile for this doctor and outlet is left as it is,
					// which keeps reruns from adding duplicates.
					OutdoorDoctorProfile doctorProfile = getOutdoorProfile(doctor.getId(), outlet.getId(), session);
					if (doctorProfile == null) {
						doctorProfile = new OutdoorDoctorProfile();
						// Fees, revisit settings and charge settings come from the first parsed
						// schedule, which getOldSchedules marks as the default shift.
						DoctorTimeSchedule doctorTimeSchedule = oldSchedules.get(0);
						doctorProfile.setOutdoorFee(doctorTimeSchedule.getOutdoorFee());
						doctorProfile.setRevisitFee(doctorTimeSchedule.getRevisitFee());
						doctorProfile.setRevisitInterval(doctorTimeSchedule.getRevisitInterval());
						doctorProfile.setRevisitDurationType(doctorTimeSchedule.getRevisitDurationType());
						doctorProfile.setDoctorChargeRate(doctorTimeSchedule.getDoctorChargeRate());
						doctorProfile.setDoctorChargeType(doctorTimeSchedule.getDoctorChargeType());
						doctorProfile.setDoctorId(doctor.getId());
						doctorProfile.setDoctorName(doctor.getName());
						doctorProfile.setCreateDate(new Date());
						doctorProfile.setOutletId(outlet.getId());
						doctorProfile.setSchedules(oldSchedules);
						OutdoorDoctorProfileDAO.getInstance().save(doctorProfile, session);
					}
				}
			}

			// Runs for every loaded doctor, including those with no parsed schedules, so their
			// flag is cleared too.
			for (Doctor doctor : doctors) {
				doctor.setHasSchedule(false);
				DoctorDAO.getInstance().saveOrUpdate(doctor, session);
			}
		}
		transaction.commit();
	}

	/**
	 * Returns null for a blank doctor id, and a blank outlet id drops the outlet filter so any
	 * outlet matches. Only the first active match is fetched, so several active profiles for one
	 * pair do not make uniqueResult throw.
	 */
	private OutdoorDoctorProfile getOutdoorProfile(String doctorId, String outletId, Session session) {
		if (StringUtils.isBlank(doctorId)) {
			return null;
		}

		Criteria criteria = session.createCriteria(OutdoorDoctorProfile.class);
		criteria.add(Restrictions.eq(OutdoorDoctorProfile.PROP_ACTIVE, true));
		criteria.add(Restrictions.eq(OutdoorDoctorProfile.PROP_DOCTOR_ID, doctorId));
		if (StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq(OutdoorDoctorProfile.PROP_OUTLET_ID, outletId));
		}
		criteria.setMaxResults(1);
		return (OutdoorDoctorProfile) criteria.uniqueResult();
	}

	/**
	 * Builds one schedule per entry of the appointmentTimes JSON array and returns an empty list
	 * when the properties or that key are missing. Each entry uses its consultation fee as both
	 * outdoor and revisit fee, with a revisit every 7 days and a 100 percentage doctor charge;
	 * only index 0 is the default shift. For two entries with fee 500, both get fees of 500 and
	 * only the first is default. A missing days key yields an empty day list.
	 */
	private List<DoctorTimeSchedule> getOldSchedules(Doctor doctor) {
		List<DoctorTimeSchedule> dataList = new ArrayList<>();
		JSONObject jsonProperties = doctor.getPropertiesContainer();
		if (jsonProperties != null && jsonProperties.has("appointmentTimes")) {
			JSONArray jsonArray = jsonProperties.getJSONArray("appointmentTimes");
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws if an entry is not a JSON object, which aborts the
				// migration before commit.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				DoctorTimeSchedule data = new DoctorTimeSchedule();
				data.setShiftName(OrgJsonUtil.getString(jsonObject, DoctorTimeSchedule.PROP_SHIFT_NAME));
				data.setStartTime(OrgJsonUtil.getString(jsonObject, DoctorTimeSchedule.PROP_START_TIME));
				data.setEndTime(OrgJsonUtil.getString(jsonObject, DoctorTimeSchedule.PROP_END_TIME));
				data.setConsultationTime(OrgJsonUtil.getInt(jsonObject, DoctorTimeSchedule.PROP_CONSULTATION_TIME));
				Double consultationFee = OrgJsonUtil.getDouble(jsonObject, DoctorTimeSchedule.PROP_CONSULTATION_FEES);
				data.setConsultationFees(consultationFee);
				data.setOutdoorFee(consultationFee);
				data.setRevisitFee(consultationFee);
				data.setRevisitInterval(7);
				data.setRevisitDurationType(DurationType.DAY.name());
				data.setDoctorChargeRate(100.0);
				data.setDoctorChargeType(ServiceChargeType.PERCENTAGE.name());
				data.setDefaultShift(i == 0 ? true : false);
				data.setPatientCount(OrgJsonUtil.getInt(jsonObject, DoctorTimeSchedule.PROP_PATIENT_COUNT));
				data.setId(OrgJsonUtil.getString(jsonObject, DoctorTimeSchedule.PROP_ID));
				data.setDoctorId(doctor.getId());

				List<Integer> days = new ArrayList<>();
				JSONArray daysArray = jsonObject.has("days") ? jsonObject.getJSONArray("days") : null;

				if (daysArray != null) {
					for (int j = 0; j < daysArray.length(); j++) {
						days.add(daysArray.getInt(j));
					}
				}

				data.setDays(days);

				dataList.add(data);
			}

			return dataList;
		}

		return dataList;
	}
}
