/*
 * Persists and queries appointments through Hibernate Criteria, with each public query opening its
 * own session that closes when the method returns. The save, update and saveOrUpdate overrides
 * stamp the object's time through updateTime and then delegate. Delete is soft: it flags the row
 * as deleted, saves it and writes an action-history entry. Most doctor-scoped reads go through the
 * private updateCriteria overloads, which pin the doctor, can drop deleted, cancelled and closed
 * rows, can exclude one appointment id, and bound the from-date by whole days. The two multi-write
 * operations run their writes in one session and one transaction, so the writes commit together.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Appointment;
import com.telvelix.model.AppointmentStatus;
import com.telvelix.model.DayOfWeek;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorTimeSchedule;
import com.telvelix.model.OutdoorTicket;
import com.telvelix.model.Patient;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class AppointmentDAO extends BaseAppointmentDAO {

	@Override
	protected Serializable save(Object obj, Session s) {
		// The time stamp is set before delegating, so it is part of the state that gets persisted.
		updateTime(obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj, s);
	}

	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

	@Override
	protected void delete(Object obj, Session session) {
		// The cast comes before the null check, so a null argument reaches the check and raises
		// PosException.
		Appointment appointment = (Appointment) obj;
		
		if (appointment == null) {
			throw new PosException("Appointment not found");
		}
		
		// The row is kept and flagged rather than removed, and it goes through saveOrUpdate, so
		// its time is stamped again.
		appointment.setDeleted(Boolean.TRUE);
		saveOrUpdate(appointment, session);
		
		// The history entry is recorded only after the flag has been handed to saveOrUpdate.
		ActionHistoryDAO.saveHistory("Appointment deleted", "Appointment Patient name: " + appointment.getPatientNameByProperty() + ", appointment id: " + appointment.getId() + ", phone: " + appointment.getPatientPhoneNo());
	}

	
	/**
	 * The overloads chain toward the six-argument form, defaulting filterCanceled to true and
	 * shiftId and patientId to null; a blank id adds no restriction.
	 */
	public int rowCount(String appointmentId, Doctor doctor, Date date) {
		return rowCount(appointmentId, doctor, date, true);
	}

	public int rowCount(String appointmentId, Doctor doctor, Date date, boolean filterCanceled) {
		return rowCount(appointmentId, null, doctor, date, filterCanceled);
	}
	
	public int rowCount(String appointmentId, String shiftId, Doctor doctor, Date date, boolean filterCanceled) {
		return rowCount(appointmentId, shiftId, doctor, date, filterCanceled, null);
	}

	public int rowCount(String appointmentId, String shiftId, Doctor doctor, Date date, boolean filterCanceled, String patientId) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			
			// This overload passes the date as both bounds, so the count covers only that calendar
			// day, for example 00:00 to the end of 10 March for any time on 10 March.
			updateCriteria(appointmentId, doctor, date, filterCanceled, criteria);
			
			if(StringUtils.isNotBlank(patientId)) {
				criteria.add(Restrictions.eq(Appointment.PROP_PATIENT_ID, patientId));
			}
			
			if(StringUtils.isNotBlank(shiftId)) {
				criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, shiftId));
			}
			
			Number uniqueResult = (Number) criteria.uniqueResult();
			// A missing projection result is reported as zero rather than dereferenced.
			return uniqueResult == null ? 0 : uniqueResult.intValue();
		}
	}
	
	/**
	 * uniqueResult expects at most one match, so callers must narrow the query enough, typically
	 * through the shift id, for a single appointment to remain.
	 */
	public Appointment getAppointment(String appointmentId, String shiftId, Doctor doctor, Date date, boolean filterCanceled) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			updateCriteria(appointmentId, doctor, date, filterCanceled, criteria);
			
			if(StringUtils.isNotBlank(shiftId)) {
				criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, shiftId));
			}
			
			return (Appointment) criteria.uniqueResult();
		}
	}
	
	public List<Appointment> getFutureAppointments(Doctor doctor, String shiftId, Date date){
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			// A null toDate leaves only the lower bound, so this matches everything from the start
			// of that day onward, with deleted, cancelled and closed rows filtered.
			updateCriteria(null, doctor, date, null, true, criteria);
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, shiftId));
			// Completed appointments are left out, so only ones still to be held count as future.
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.COMPLETED.name()));
			
			return criteria.list();
		}
	}
	
	public boolean hasFutureAppointment(Doctor doctor, String shiftId, Date date) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			
			updateCriteria(null, doctor, date, null, true, criteria);
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, shiftId));
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.COMPLETED.name()));
			criteria.setMaxResults(1);
			
			Number uniqueResult = (Number) criteria.uniqueResult();
			// True as soon as at least one non-completed, non-cancelled appointment of that doctor
			// and shift exists from that day on.
			return uniqueResult == null ? false : uniqueResult.intValue() > 0;
		}
	}

	public Date getMaxAppointmentTime(String appointmentId, Doctor doctor, Date date) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(Appointment.PROP_FROM_DATE));
			
			updateCriteria(appointmentId, doctor, date, true, criteria);
			
			criteria.setMaxResults(1);
			// The descending order combined with a single result yields the latest from-date of
			// the day, ignoring appointmentId, or null when none exists.
			criteria.addOrder(Order.desc(Appointment.PROP_FROM_DATE));
			
			return (Date) criteria.uniqueResult();
		}
	}

	private void updateCriteria(String appointmentId, Doctor doctor, Date date, boolean filterCanceled, Criteria criteria) {
		updateCriteria(appointmentId, doctor, date, date, filterCanceled, criteria);
	}

	private void updateCriteria(String appointmentId, Doctor doctor, Date fromDate, Date toDate, boolean filterCanceled, Criteria criteria) {
		// The doctor argument must be non-null, because its id is read without a check.
		criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
		if (filterCanceled) {
			addDeletedFilter(criteria);
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));
			criteria.add(Restrictions.eq(Appointment.PROP_CLOSED, Boolean.FALSE));
		}
		
		if (StringUtils.isNotBlank(appointmentId)) {
			criteria.add(Restrictions.ne(Appointment.PROP_ID, appointmentId));
		}
		
		// The dates are widened to whole days: a fromDate of 10 March 15:30 becomes 10 March 00:00
		// as the lower bound.
		criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, DateUtil.startOfDay(fromDate)));

		if (toDate != null) {
			criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, DateUtil.endOfDay(toDate)));
		}
	}

	/**
	 * The next number is the count of every appointment for this doctor, shift and day plus one,
	 * including deleted, cancelled and closed rows. For example, four existing rows give "5".
	 */
	public String getNextAppointmentNumber(Doctor doctor, Date date, DoctorTimeSchedule schedule) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());

			criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, schedule.getId()));
			criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, DateUtil.startOfDay(date)));
			criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, DateUtil.endOfDay(date)));

			Number uniqueResult = (Number) criteria.uniqueResult();
			return String.valueOf(uniqueResult.intValue() + 1);
		}
	}

	/**
	 * These overloads default completed to true, excludeCancelled to true, shiftId to null and
	 * filterByExactTime to false.
	 */
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor) {
		return getAppointments(startTime, endTime, doctor, true);
	}
	
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed) {
		return getAppointments(startTime, endTime, doctor, completed, true);
	}

	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed, boolean excludeCancelled) {
		return getAppointments(startTime, endTime, doctor, completed, excludeCancelled, null);
	}
	
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed, boolean excludeCancelled, String shiftId) {
		return getAppointments(startTime, endTime, doctor, completed, excludeCancelled, shiftId, false);
	}
	
	public List<Appointment> getAppointments(Date startTime, Date endTime, Doctor doctor, boolean completed, boolean excludeCancelled, String shiftId, boolean filterByExactTime) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// Deleted and closed rows are always excluded here, whatever the flags say.
			addDeletedFilter(criteria);
			if (doctor != null) {
				criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctor.getId()));
			}
			
			// When completed is true, only COMPLETED rows pass, which already rules out cancelled
			// ones.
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
			// Both bounds must be given, otherwise no date filter is applied at all.
			if (startTime != null && endTime != null) {
				// With filterByExactTime the instants are used as given; otherwise, for example,
				// 09:00 to 11:00 is widened to the full start and end days.
				criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, filterByExactTime ? startTime : DateUtil.startOfDay(startTime)));
				criteria.add(Restrictions.le(Appointment.PROP_FROM_DATE, filterByExactTime ? endTime : DateUtil.endOfDay(endTime)));
			}
			return criteria.list();
		}
	}
	
	public boolean hasUpcomingAppointmentOnDay(DayOfWeek dayOfWeek, String doctorId, Date fromDate) {
			// Any null argument short-circuits to false without opening a session.
			if(dayOfWeek == null || doctorId == null || fromDate == null) return false;

		
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Appointment.class);	
			addDeletedFilter(criteria);
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));		
			// The lower bound is the exact instant given, not the start of its day.
			criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, fromDate));
			criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctorId));
			// distinct weekday names of the matching appointment dates
			criteria.setProjection(Projections.distinct(Projections.sqlProjection("TO_CHAR(from_date, 'Day') as days", new String[] {"days"} , new Type[] {new StringType()})));
			List<String> list = criteria.list();
			// TO_CHAR's 'Day' format pads the name with blanks, so each value is trimmed and then
			// compared case-insensitively with the enum constant's name.
			return list.stream()
					.filter(day -> dayOfWeek.name().equalsIgnoreCase(day.toString().trim()))
					.findFirst().isPresent();
		}
	}

	public boolean hasUpcomingAppointments(String scheduleId, String doctorId, Date fromDate) {
		// A blank doctor or schedule id returns false; fromDate is not checked here.
		if (StringUtils.isBlank(doctorId) || StringUtils.isBlank(scheduleId))
			return false;
			
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Appointment.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.ne(Appointment.PROP_STATUS, AppointmentStatus.CANCELLED.name()));
			criteria.add(Restrictions.eq(Appointment.PROP_SHIFT_ID, scheduleId));
			criteria.add(Restrictions.ge(Appointment.PROP_FROM_DATE, fromDate));
			criteria.add(Restrictions.eq(Appointment.PROP_DOCTOR_ID, doctorId));
			criteria.setProjection(Projections.rowCount());
			Number uniqueResult = (Number) criteria.uniqueResult();
			// True when any non-deleted, non-cancelled appointment of that shift and doctor starts
			// at or after fromDate.
			return uniqueResult.longValue() > 0;
		}
	}

	public Appointment getLastAppointment(Doctor doctor, Date date, DoctorTimeSchedule schedule){
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Appointment.class);
			// Only deleted rows are excluded, so cancelled and closed appointments can still be
			// returned as the last one of the day.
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
	
	/**
	 * Records a created or edited entry describing the appointment; a null from-date is written as
	 * an empty string.
	 */
	public void createJournal(Appointment appointment, boolean isNewAppointment) {
		try {
			ActionHistoryDAO.saveHistory((isNewAppointment ? "Appointment created" : "Appointment edited"), String.format("Appointment Id: %s, Appointment number: %s, Patient Id: %s, Doctor Id: %s, Appointment time: %s, Status: %s", appointment.getId(), appointment.getAppoinmentId(), appointment.getPatientId(), appointment.getDoctorId(), appointment.getFromDate() == null? "" : DateUtil.formatFullDateAndTimeAsString(appointment.getFromDate()), appointment.getStatus()));
			
		} catch(Exception e) {
			// Failures are logged and swallowed, so a journaling error never reaches the caller.
			PosLog.error(getClass(), e);
		}
		
	}

	/**
	 * The new appointment carries the selected patient, and the old one is closed instead of
	 * deleted, which hides it from queries that require closed to be false.
	 */
	public void changeAppoinmentPatient(Appointment oldAppointment, Appointment newAppointment, Patient selectedPatient) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			
			newAppointment.setPatient(selectedPatient);
			save(newAppointment, session);
			
			oldAppointment.setClosed(true);
			update(oldAppointment, session);
			
			// Both writes become visible together only at commit; an exception before this point
			// leaves the transaction uncommitted when the session closes.
			tx.commit();
		}
	}

	/**
	 * Deletion is refused when the linked outdoor ticket's source ticket has any paid amount;
	 * otherwise the appointment is soft-deleted.
	 */
	public void deleteAppointment(Appointment appointment) {
		OutdoorTicket outdoorTicket = null;
		if (StringUtils.isNotBlank(appointment.getOutdoorTicketId())) {
			OutdoorTicketDAO outdoorTicketDAO = OutdoorTicketDAO.getInstance();
			outdoorTicket = outdoorTicketDAO.getOutdoorTicket(appointment.getOutdoorTicketId(), appointment.getOutletId());
			if (outdoorTicket != null) {
				Ticket outdoorSourceTicket = TicketDAO.getInstance().getOutdoorTicket(outdoorTicket.getId());
				if (outdoorSourceTicket != null && outdoorSourceTicket.getPaidAmount() > 0.0) {
					throw new PosException("Paid appointment cannot be deleted.");
				}
			}
		}

		appointment.setDeleted(true);
		getInstance().saveOrUpdate(appointment);
	}

	public void doCancelAppointmentAndVoidOutdoorTicket(Appointment appointment, OutdoorTicket outdoorTicket, Ticket ticket) throws Exception {
		
		// The appointment's current status becomes the void reason, so the caller must set the
		// cancel status before calling.
		ticket.setVoidReason(appointment.getStatus());
		ticket.setShouldUpdateStock(true);
		ticket.setDiscounts(null);
		
		List<TicketItem> returnedTicketItems = new ArrayList<>();
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			// Only live items are reversed; null, already voided or already returned items are
			// skipped, so a repeated call adds no second reversal for them.
			if (ticketItem != null && !ticketItem.isVoided() && !ticketItem.isReturned()) {
				TicketItem returnedItemToAdd = ticketItem.cloneAsNew();

				returnedItemToAdd.markVoided(ticket.getVoidReason(), false, ticketItem.getQuantity(), true);
				returnedItemToAdd.setVoidedItemId(ticketItem.getId());
				// The lab doctor fee is negated for the reversing item, for example 150.0 becomes
				// -150.0.
				returnedItemToAdd.setLabDoctorFee(NumberUtil.round(-1.0 * ticketItem.getLabDoctorFee()));
				// The unit price excludes tax and service charge: a total of 230 with tax 20,
				// service charge 10 and quantity 2 gives (230 - 20 - 10) / 2 = 100.
				returnedItemToAdd.putUnitPriceWithoutModifierAfterDiscount((ticketItem.getAdjustedTotalWithoutModifiers() - ticketItem.getTaxAmount() - ticketItem.getServiceCharge()) / ticketItem.getQuantity());
				returnedTicketItems.add(returnedItemToAdd);
				// The original item is marked as the source of a return, linked to the clone
				// through setVoidedItemId.
				ticketItem.setReturnedSource(true);
			}
		}
		
		// The clones are attached only after the first loop, because adding them while iterating
		// getTicketItems would modify the collection being iterated.
		for (TicketItem ticketItem : returnedTicketItems) {
			ticketItem.setTicket(ticket);
			ticket.addToticketItems(ticketItem);
		}
		
		// Prices are recalculated after the reversing items are added, so the totals include them.
		ticket.calculatePrice();
		
		try (Session session = createNewSession()) {
			// The appointment, the outdoor ticket and the ticket are written in one transaction,
			// so they commit together.
			Transaction tx = session.beginTransaction();
			
			saveOrUpdate(appointment, session);
			OutdoorTicketDAO.getInstance().saveOrUpdate(outdoorTicket, session);
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
			
			tx.commit();
		}
		
	}
}
