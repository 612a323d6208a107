/*
 * Runs Hibernate Criteria queries over appointments for scheduling. They count a doctor's bookings
 * on a day or shift, find the latest start time or last appointment, number the next appointment,
 * list appointments by range and status, and check for upcoming bookings. Each public query opens
 * its own session from createNewSession in try-with-resources, so the session is closed by the
 * time results reach the caller. rowCount, hasFutureAppointment and getMaxAppointmentTime all
 * build their shared filters through the private updateCriteria overloads: doctor, the cancelled
 * and deleted filters, an excluded id, and the day bounds.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Appointment;
import com.telvelix.model.AppointmentStatus;
import com.telvelix.model.DayOfWeek;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorTimeSchedule;
import com.telvelix.model.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class AppointmentDAO extends BaseAppointmentDAO {

	/**
	 * Defaults filterCanceled to true, so cancelled appointments are left out of the count.
	 */
	public int rowCount(String appointmentId, Doctor doctor, Date date) {
		return rowCount(appointmentId, doctor, date, true);
	}
	
	public int rowCount(String appointmentId, Doctor doctor, Date date, boolean filterCanceled) {
		return rowCount(appointmentId, null, doctor, date, filterCanceled);
	}

	/**
	 * A blank shiftId adds no shift restriction, so the count then covers every shift of the
	 * doctor on that day; a null count is reported as 0.
	 */
	public int rowCount(String appointmentId, String shiftId, Doctor doctor, Date date, boolean filterCanceled) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			updateCriteria(appointmentId, doctor, date, filterCanceled, criteria);
			if(StringUtils.isNotBlank(shiftId)) {
				criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, shiftId));
			}

			Number count = (Number) criteria.uniqueResult();
			return (count == null) ? 0 : count.intValue();
		}
	}
	
	/**
	 * Passes toDate as null, so only the lower bound from the start of date applies and every
	 * later day is included; the shift restriction is always added.
	 */
	public boolean hasFutureAppointment(Doctor doctor, String shiftId, Date date) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			updateCriteria(null, doctor, date, null, true, criteria);
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, shiftId));
			criteria.setMaxResults(1);
			Number count = (Number) criteria.uniqueResult();
			return count == null ? false : count.intValue() > 0;
		}
	}
	
	/**
	 * Sorting descending by fromDate and keeping one row yields the latest start time on that day,
	 * skipping appointmentId so an appointment being edited does not count against itself; returns
	 * null when nothing matches.
	 */
	public Date getMaxAppointmentTime(String appointmentId, Doctor doctor, Date date) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(Appointment.PROP_FROM_DATE));
			updateCriteria(appointmentId, doctor, date, true, criteria);
			criteria.setMaxResults(1);
			criteria.addOrder(Order.desc(Appointment.PROP_FROM_DATE));
			
			return (Date) criteria.uniqueResult();
		}
	}
	
	/**
	 * Uses the same date for both bounds, which limits the query to that single day.
	 */
	private void updateCriteria(String appointmentId, Doctor doctor, Date date, boolean filterCanceled, Criteria criteria) {
		updateCriteria(appointmentId, doctor, date, date, filterCanceled, criteria);
	}
	
	/**
	 * doctor must be non-null, since its id is read unconditionally; when filterCanceled is false,
	 * neither addDeletedFilter nor the cancelled-status restriction is applied.
	 */
	private void updateCriteria(String appointmentId, Doctor doctor, Date fromDate, Date toDate, 
			boolean filterCanceled, Criteria criteria) {
		criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
		if (filterCanceled) {
			addDeletedFilter(criteria);
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));
		}
		if (StringUtils.isNotBlank(appointmentId)) {
			criteria.add(Restrictions.ne(Appointment.PROP_ID, appointmentId));
		}
		criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, DateUtil.startOfDay(fromDate)));
		// A null toDate leaves the range open-ended, which is how hasFutureAppointment asks for
		// everything from fromDate onward.
		if (toDate != null)
			criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, DateUtil.endOfDay(toDate)));
	}

	/**
	 * Counts every appointment of the doctor and shift on that day, with no deleted or cancelled
	 * filter, and adds one; for example, 3 existing rows give "4".
	 */
	public String getNextAppointmentNumber(Doctor doctor, Date date, DoctorTimeSchedule schedule) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			
			criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, schedule.getId()));
			criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, DateUtil.startOfDay(date)));
			criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, DateUtil.endOfDay(date)));
			
			Number count = (Number) criteria.uniqueResult();
			return String.valueOf(count.intValue() + 1);
		}		
	}

	/**
	 * Defaults to completed appointments only and excludes cancelled ones.
	 */
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor) {
		return getAppointments(startTime, endTime, doctor, true);
	}
	
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed) {
		return getAppointments(startTime, endTime, doctor, completed, true);
	}
	
	/**
	 * A null doctor drops the doctor filter, giving appointments of all doctors, and the date
	 * range applies only when both bounds are non-null.
	 */
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed, boolean excludeCancelled) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			
			if(doctor != null) {
				criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
			}
			
			if (completed) {
				criteria.add(Restrictions.eq(Appointment.PROP_STATUS, AppointmentStatus.COMPLETED.name()));
			}
			
			if(excludeCancelled) {
				criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));
			}
			
			if (startTime != null && endTime != null) {
				criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, DateUtil.startOfDay(startTime)));
				criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, DateUtil.endOfDay(endTime)));
			}
			
			return criteria.list();
		}
	}

	// By shift and exact time, as the built copy of this class (shipped in 006_com) has them (AppointmentUtil calls them).
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed, boolean excludeCancelled, String shiftId) {
		return getAppointments(startTime, endTime, doctor, completed, excludeCancelled, shiftId, false);
	}
	
	/**
	 * Unlike the five-argument overload, this one always restricts to rows whose closed flag is
	 * false.
	 */
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed, boolean excludeCancelled, String shiftId, boolean filterByExactTime) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			if (doctor != null) {
				criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
			}
			
			if (completed) {
				criteria.add(Restrictions.eq(Appointment.PROP_STATUS, AppointmentStatus.COMPLETED.name()));
			}
			
			if (excludeCancelled) {				
				criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));
			}
			
			if(StringUtils.isNotBlank(shiftId)) {
				criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, shiftId));
			}
			criteria.add(Restrictions.eq(Appointment.PROP_CLOSED, Boolean.FALSE));
			if (startTime != null && endTime != null) {
				// With filterByExactTime the given instants are the bounds; otherwise they widen
				// to whole days. For example, 10:00 to 12:00 on one date becomes that entire day.
				criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, filterByExactTime ? startTime : DateUtil.startOfDay(startTime)));
				criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, filterByExactTime ? endTime : DateUtil.endOfDay(endTime)));
			}
			return criteria.list();
		}
	}

	/**
	 * Any null argument returns false before a session is opened; here fromDate is compared as an
	 * exact instant, not widened to the start of its day.
	 */
	public boolean hasUpcomingAppointmentOnDay(DayOfWeek dayOfWeek, String doctorId, Date fromDate) {
		if (dayOfWeek == null || doctorId == null || fromDate == null) {
			return false;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Appointment.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));
			criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, fromDate));
			criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctorId));
			// Raw SQL naming the from_date column: the database's TO_CHAR with the 'Day' pattern
			// returns a day name that may be blank-padded, and distinct keeps one row per weekday.
			criteria.setProjection(Projections.distinct(Projections.sqlProjection("TO_CHAR(from_date, 'Day') as days", new String[] { "days" }, new Type[] { new StringType() })));
			
			List<String> list = criteria.list();

			// Trimming and comparing without case is what lets the padded database day name match
			// dayOfWeek.name().
			return list.stream().filter(day -> dayOfWeek.name().equalsIgnoreCase(day.toString().trim()))
					.findFirst().isPresent(); 
		}
	}

	/**
	 * A blank doctorId or scheduleId returns false without querying.
	 */
	public boolean hasUpcomingAppointments(String scheduleId, String doctorId, Date fromDate) {
		if (StringUtils.isBlank(doctorId) || StringUtils.isBlank(scheduleId)) {
			return false;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Appointment.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, scheduleId));
			criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, fromDate));
			criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctorId));
			criteria.setProjection(Projections.rowCount());

			Number count = (Number) criteria.uniqueResult();

			return count.longValue() > 0l;
		}
	}
	
	/**
	 * Returns the appointment with the latest fromDate for this doctor and shift on that day,
	 * cancelled ones included, or null when there is none.
	 */
	public Appointment getLastAppointment(Doctor doctor, Date date, DoctorTimeSchedule schedule) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Appointment.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, schedule.getId()));
			criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, DateUtil.startOfDay(date)));
			criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, DateUtil.endOfDay(date)));
			criteria.addOrder(Order.desc(Appointment.PROP_FROM_DATE));
			criteria.setMaxResults(1);
			
			return (Appointment) criteria.uniqueResult();
		}
	}
}
