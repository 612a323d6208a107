/*
 * Persists doctor visits for hospital admissions and queries them for paged lists and latest-visit
 * lookups. Every save, update and saveOrUpdate stamps the time, checks the visit reason length,
 * writes through the base DAO and then records patient history in the same session. Delete is a
 * soft delete routed through update. saveOrUpdateWithTicket wraps the visit save, a consultant fee
 * line on the booking's ticket and an optional round-schedule completion in one transaction. The
 * list queries share createRoomAndBedCriteria, which narrows visits to bookings by room, bed or
 * booking status through subqueries.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Bed;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorRoundSchedule;
import com.telvelix.model.DoctorVisit;
import com.telvelix.model.PatientBookingStatus;
import com.telvelix.model.ProductType;
import com.telvelix.model.RoundScheduleStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.ServiceChargeType;
import com.telvelix.model.util.ServiceType;
import com.telvelix.swing.PaginatedListModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.sql.JoinType;
import org.hibernate.transform.Transformers;

public class DoctorVisitDAO extends BaseDoctorVisitDAO {

	public DoctorVisitDAO() {
	}

	/**
	 * Validation runs before the base save, so a visit reason that is too long throws PosException
	 * and nothing is written. Patient history is then written in the same session as the visit.
	 */
	@Override
	protected Serializable save(Object data, Session s) {
		updateTime(data);
		doCheckValidation(data);
		Serializable save = super.save(data, s);
		performPostSaveOperations((DoctorVisit) data, s);
		return save;
	}

	/**
	 * Same order as save: time stamp, validation, write, then patient history in the caller's
	 * session.
	 */
	@Override
	protected void update(Object data, Session s) {
		updateTime(data);
		doCheckValidation(data);
		super.update(data, s);
		performPostSaveOperations((DoctorVisit) data, s);
	}

	/**
	 * Soft delete: the visit is only flagged and passed to update, so the row stays in the table,
	 * the flag still goes through validation and a patient history entry is written for it.
	 */
	@Override
	protected void delete(Object object, Session s) {
		DoctorVisit doctorVisit = ((DoctorVisit) object);
		doctorVisit.setDeleted(true);
		update(doctorVisit, s);
	}

	@Override
	protected void saveOrUpdate(Object data, Session s) {
		updateTime(data);
		doCheckValidation(data);
		super.saveOrUpdate(data, s);
		performPostSaveOperations((DoctorVisit) data, s);
	}

	/**
	 * A blank reason passes. A reason of 256 characters throws PosException with the localized
	 * value_too_long message, naming the property and the 255 limit. Exactly 255 characters is
	 * allowed.
	 */
	public static void doCheckValidation(Object data) {
		DoctorVisit doctorVisit = (DoctorVisit) data;
		String visitReason = doctorVisit.getVisitReason();
		if (StringUtils.isNotBlank(visitReason) && visitReason.length() > 255) {
			throw new PosException(String.format(Messages.getString("value_too_long"), DoctorVisit.PROP_VISIT_REASON, 255)); //$NON-NLS-1$
		}

	}

	/**
	 * Uses the caller's session, so the history entry is committed or lost together with the visit
	 * write.
	 */
	public void performPostSaveOperations(DoctorVisit doctorVisit, Session session) {
		PatientHistoryDAO.getInstance().saveDoctorVisitHistory(doctorVisit, session);
	}
	
	/**
	 * Passing a null schedule id means no round schedule is touched.
	 */
	public void saveOrUpdateWithTicket(DoctorVisit doctorVisit) throws Exception {
		saveOrUpdateWithTicket(doctorVisit, null);
	}

	/**
	 * Saves the doctor visit and, for a new visit, adds a consultant fee ticket item to the booking's ticket.
	 * The ticket item's fee information is taken from the visited doctor.
	 *
	 * @param doctorVisit the doctor visit to save
	 * @param scheduleId  the round schedule to mark as completed, may be blank
	 * @throws Exception
	 */

	public void saveOrUpdateWithTicket(DoctorVisit doctorVisit, String scheduleId) throws Exception {
		// Checked before any session is opened, so a missing doctor id fails without database
		// work.
		if (StringUtils.isBlank(doctorVisit.getDoctorId())) {
			throw new PosException("The visited doctor field cannot be empty!");
		}
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The doctor is loaded in the same session because its hospital round fee prices the
			// fee line below.
			Doctor doctor = DoctorDAO.getInstance().get(doctorVisit.getDoctorId(), session);
			if (doctor == null) {
				throw new PosException("Doctor not found by id: " + doctorVisit.getDoctorId());
			}
			// A blank id marks a new visit. It decides between save and saveOrUpdate and whether
			// the fee line is added to the ticket.
			boolean isNewDoctorVisit = StringUtils.isBlank(doctorVisit.getId());
			if (isNewDoctorVisit) {
				save(doctorVisit, session);
			}
			else {
				saveOrUpdate(doctorVisit, session);
			}
			BookingInfo bookingInfo = doctorVisit.getBooking();
			Ticket bookingTicket = bookingInfo.getTicket();
			// The booking must already have a ticket. It is reloaded in full in this session so
			// that its existing items are present when the new line is appended and the totals are
			// recalculated.
			bookingTicket = TicketDAO.getInstance().loadFullTicket(bookingTicket.getId(), bookingTicket.getOutletId(), session); // load
																																	// full
																																	// ticket
			TicketItem dvTicketItem = new TicketItem();
			// Example: a doctor with a hospital round fee of 500 gives one service line at
			// quantity 1, unit price 500 and a fixed doctor fee of 500, tagged with the doctor's
			// id and name and the visit id. The visit id is read after save has assigned it.
			dvTicketItem.setProductType(ProductType.SERVICES.name());
			dvTicketItem.setServiceType(ServiceType.CONSULTATION_FEE.name());
			dvTicketItem.setService(true);
			dvTicketItem.setTicketDiscountApplicable(false);
			dvTicketItem.setName("Consultant fee");
			dvTicketItem.putDoctorVisitItem(true);
			dvTicketItem.putShowInAdmissionItemsGrid(true);
			dvTicketItem.setQuantity(1.0);
			dvTicketItem.setUnitPrice(doctor.getHospitalRoundFee());
			dvTicketItem.setLabDoctorRequired(true);
			dvTicketItem.setLabDoctorId(doctor.getId());
			dvTicketItem.putDoctorFeeRate(doctor.getHospitalRoundFee());
			dvTicketItem.putDoctorFeeType(ServiceChargeType.FIXEDAMOUNT.name());
			dvTicketItem.setAllowDrFeeBeforeLabwork(true);
			dvTicketItem.putVisitedDoctorId(doctor.getId());
			dvTicketItem.putVisitedDoctorName(doctor.getName());
			dvTicketItem.putDoctorVisitId(doctorVisit.getId());
			// Only a new visit gets the fee line. For an existing visit the line built above is
			// not attached, and the ticket is only recalculated and saved.
			if (isNewDoctorVisit) {
				bookingTicket.addToticketItems(dvTicketItem);
			}
			// Must run before the save so the stored ticket totals include the added line.
			bookingTicket.calculatePrice(); // to recalculate the amounts.
			TicketDAO.getInstance().saveOrUpdate(bookingTicket, session);
			// Runs inside the same transaction before commit. A failure there is rethrown, so
			// commit is never reached.
			if (StringUtils.isNotBlank(scheduleId)) {
				updateRoundScheduleStatus(doctorVisit, scheduleId, session);
			}

			tx.commit();
		}
	}

	/**
	 * Updates the round schedule status from SCHEDULED to COMPLETED for a saved doctor visit.
	 *
	 * @param doctorVisit the saved doctor visit
	 * @param scheduleId  the id of the round schedule
	 * @param session     the hibernate session
	 */
	private void updateRoundScheduleStatus(DoctorVisit doctorVisit, String scheduleId, Session session) {

		// Any failure, including from the status-change or history calls, is rethrown as a
		// RuntimeException that aborts the caller's commit.
		try {
			if (StringUtils.isBlank(scheduleId) || StringUtils.isBlank(doctorVisit.getId())) {
				return;
			}
			// Load the round schedule by id
			DoctorRoundSchedule schedule = DoctorRoundScheduleDAO.getInstance().get(scheduleId, session);

			// Only a SCHEDULED schedule moves to COMPLETED. A missing schedule or any other status
			// is left as is, so repeating the call for the same schedule changes nothing.
			if (schedule != null && RoundScheduleStatus.SCHEDULED.name().equals(schedule.getStatus())) {
				// The current user from DataProvider is recorded both in the schedule's status
				// change and in the action history entry.
				User currentUser = DataProvider.get().getCurrentUser();
				String oldStatus = schedule.getStatus();
				String newStatus = RoundScheduleStatus.COMPLETED.name();
				String reason = "Doctor visit completed";

				schedule.addStatusChange(currentUser, oldStatus, newStatus, reason);
				schedule.setDoctorVisitId(doctorVisit.getId());
				schedule.setStatus(newStatus);
				schedule.setActualVisitTime(new Date());
				schedule.setLastUpdateTime(new Date());
				DoctorRoundScheduleDAO.getInstance().saveOrUpdate(schedule, session);
				// Create action history entry
				ActionHistoryDAO.getInstance().createStatusChangeActionHistory(schedule, oldStatus, newStatus, reason, currentUser, session);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Failed to update round schedule", e);
		}
	}

	/**
	 * Each blank filter is skipped. The result is a page of visits, newest created first.
	 */
	public void loadDoctorVisit(PaginatedListModel<DoctorVisit> dataModel, final String patientId, final String roomId, final String bedId, String doctorId, final String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(DoctorVisit.class);
			addDeletedFilter(criteria);
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(DoctorVisit.PROP_OUTLET_ID, outletId));
			}
			if (StringUtils.isNotBlank(patientId)) {
				criteria.add(Restrictions.eq(DoctorVisit.PROP_PATIENT_ID, patientId));
			}
			// Passing ACTIVE always limits the list to visits whose admission is an active
			// booking, even when no room or bed is given.
			createRoomAndBedCriteria(roomId, bedId, criteria, DoctorVisit.PROP_ADMISSION_ID, PatientBookingStatus.ACTIVE);
			if (StringUtils.isNotBlank(doctorId)) {
				criteria.add(Restrictions.eq(DoctorVisit.PROP_DOCTOR_ID, doctorId));
			}
			// Counted before the projection and paging are applied, so numRows is the total number
			// of matches, not the page size.
			dataModel.setNumRows(rowCount(criteria));
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(DoctorVisit.PROP_ID), DoctorVisit.PROP_ID);
			projectionList.add(Projections.property(DoctorVisit.PROP_ADMISSION_ID), DoctorVisit.PROP_ADMISSION_ID);
			projectionList.add(Projections.property(DoctorVisit.PROP_PATIENT_ID), DoctorVisit.PROP_PATIENT_ID);
			projectionList.add(Projections.property(DoctorVisit.PROP_DOCTOR_ID), DoctorVisit.PROP_DOCTOR_ID);
			projectionList.add(Projections.property(DoctorVisit.PROP_CREATED_DATE), DoctorVisit.PROP_CREATED_DATE);
			projectionList.add(Projections.property(DoctorVisit.PROP_NEXT_FOLLOW_UP_DATE), DoctorVisit.PROP_NEXT_FOLLOW_UP_DATE);
			projectionList.add(Projections.property(DoctorVisit.PROP_VISIT_DATE), DoctorVisit.PROP_VISIT_DATE);
			projectionList.add(Projections.property(DoctorVisit.PROP_VISIT_NO), DoctorVisit.PROP_VISIT_NO);
			projectionList.add(Projections.property(DoctorVisit.PROP_PROPERTIES), DoctorVisit.PROP_PROPERTIES);
			criteria.setProjection(projectionList);
			criteria.addOrder(Order.desc(DoctorVisit.PROP_CREATED_DATE));
			criteria.setFirstResult(dataModel.getCurrentRowIndex());
			criteria.setMaxResults(dataModel.getPageSize());
			// aliasToBean fills DoctorVisit objects with only the nine projected properties; every
			// other field is left unset.
			criteria.setResultTransformer(Transformers.aliasToBean(DoctorVisit.class));
			dataModel.setData(criteria.list());
		}

	}

	/**
	 * Lists, per patient and admission, the visit with the latest visit date, paged and newest
	 * created first.
	 */
	public void loadLastDoctorVisits(PaginatedListModel<DoctorVisit> dataModel, final String patientId, final String roomId, final String bedId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(DoctorVisit.class, "doctorVisitMain");
			addDeletedFilter(criteria);
			if (StringUtils.isNotBlank(patientId)) {
				criteria.add(Restrictions.eq("doctorVisitMain." + DoctorVisit.PROP_PATIENT_ID, patientId));
			}
			// No booking status is passed, so without a room or bed every booking qualifies.
			createRoomAndBedCriteria(roomId, bedId, criteria, DoctorVisit.PROP_ADMISSION_ID);

			// The subquery takes the maximum visit date for each patient and admission among
			// visits that are not deleted. Example: patient P in admission A with visits on day 1
			// and day 3 keeps only the day 3 row. Two visits sharing that latest date are both
			// kept.
			DetachedCriteria subquery = DetachedCriteria.forClass(DoctorVisit.class, "sub").setProjection(Projections.projectionList().add(Projections.max("sub." + DoctorVisit.PROP_VISIT_DATE)).add(Projections.groupProperty("sub." + DoctorVisit.PROP_PATIENT_ID)).add(Projections.groupProperty("sub." + DoctorVisit.PROP_ADMISSION_ID)));
			subquery.add(Restrictions.or(Restrictions.isNull("sub.deleted"), Restrictions.eq("sub.deleted", Boolean.FALSE)));
			criteria.add(Subqueries.propertiesIn(new String[] { "doctorVisitMain." + DoctorVisit.PROP_VISIT_DATE, "doctorVisitMain." + DoctorVisit.PROP_PATIENT_ID, "doctorVisitMain." + DoctorVisit.PROP_ADMISSION_ID }, subquery));
			// Counted before paging so the model sees the full number of matches.
			dataModel.setNumRows(rowCount(criteria));
			criteria.addOrder(Order.desc("doctorVisitMain." + DoctorVisit.PROP_CREATED_DATE));
			criteria.setFirstResult(dataModel.getCurrentRowIndex());
			criteria.setMaxResults(dataModel.getPageSize());
			dataModel.setData(criteria.list());
		}

	}

	public static void createRoomAndBedCriteria(final String roomId, final String bedId, Criteria criteria, String propertyName) {
		createRoomAndBedCriteria(roomId, bedId, criteria, propertyName, null);
	}

	/**
	 * When room, bed and status are all blank, no restriction is added. Otherwise propertyName
	 * must be in a subquery of booking ids.
	 */
	public static void createRoomAndBedCriteria(final String roomId, final String bedId, Criteria criteria, String propertyName, PatientBookingStatus status) {
		if (StringUtils.isNotBlank(roomId) || StringUtils.isNotBlank(bedId) || status != null) {
			DetachedCriteria criteriaBoooking = DetachedCriteria.forClass(BookingInfo.class, "b_info");
			// A left outer join keeps bookings that have no beds, which the NO_BED case below
			// needs.
			criteriaBoooking.createAlias("b_info.beds", "beds", JoinType.LEFT_OUTER_JOIN);
			criteriaBoooking.setProjection(Projections.property(BookingInfo.PROP_BOOKING_ID));
			if (status != null) {
				criteriaBoooking.add(Restrictions.eq(BookingInfo.PROP_STATUS, status.name()));
			}
			// A bed id of NO_BED, in any case, selects only bookings with zero beds and ignores
			// the room id.
			if (StringUtils.isNotBlank(bedId) && bedId.equalsIgnoreCase("NO_BED")) {
				criteriaBoooking.add(Restrictions.sizeEq("beds", 0));
			} else if (StringUtils.isNotBlank(roomId) || StringUtils.isNotBlank(bedId)) {
				// Example: room R1 with a blank bed selects bookings that have any bed in room R1.
				// Giving both room and bed requires the bed to be that id and to lie in that room.
				DetachedCriteria bedDetachedCriteria = DetachedCriteria.forClass(Bed.class);
				bedDetachedCriteria.setProjection(Projections.property(Bed.PROP_ID));
				if (StringUtils.isNotBlank(roomId)) {
					bedDetachedCriteria.add(Restrictions.eq(Bed.PROP_ROOM_ID, roomId));
				}
				if (StringUtils.isNotBlank(bedId)) {
					bedDetachedCriteria.add(Restrictions.eq(Bed.PROP_ID, bedId));
				}
				criteriaBoooking.add(Property.forName("beds.id").in(bedDetachedCriteria));
			}
			criteria.add(Property.forName(propertyName).in(criteriaBoooking));
		}
	}

	/**
	 * Returns null for a blank booking id or when the admission has no visits that pass
	 * addDeletedFilter. Otherwise it returns the one with the newest created date.
	 */
	public DoctorVisit getLastDoctorVisit(String bookingId) {
		if (StringUtils.isBlank(bookingId)) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(DoctorVisit.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(DoctorVisit.PROP_ADMISSION_ID, bookingId));
			criteria.addOrder(Order.desc(DoctorVisit.PROP_CREATED_DATE));
			criteria.setMaxResults(1);
			return (DoctorVisit) criteria.uniqueResult();
		}
	}

	/**
	 * Returns null, not an empty list, for a blank booking id. Otherwise it returns up to
	 * maxResult visits of the admission, newest created first.
	 */
	public List<DoctorVisit> getLatestDoctorVisits(String bookingId, int maxResult) {
		if (StringUtils.isBlank(bookingId)) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(DoctorVisit.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(DoctorVisit.PROP_ADMISSION_ID, bookingId));
			criteria.setMaxResults(maxResult);
			criteria.addOrder(Order.desc(DoctorVisit.PROP_CREATED_DATE));
			return criteria.list();
		}
	}

}
