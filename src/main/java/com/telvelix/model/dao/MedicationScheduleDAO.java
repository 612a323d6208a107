/*
 * Saves, soft-deletes and queries medication schedules through Hibernate sessions. Each write path
 * stamps the schedule with updateTime before handing it to the base class, and delete becomes an
 * update that sets the deleted flag. Every query opens its own session, applies addDeletedFilter
 * and sorts by medication time. The batch save flags doctor-visit medicine items as scheduled and
 * saves the new schedules in one transaction. The paginated loader adds optional filters, counts
 * the matches, then fetches a single page into the list model.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DoctorVisitMedicineItem;
import com.telvelix.model.MedicationSchedule;
import com.telvelix.model.MedicationStatus;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PatientBookingStatus;
import com.telvelix.swing.PaginatedListModel;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class MedicationScheduleDAO extends BaseMedicationScheduleDAO {

	@Override
	public String save(MedicationSchedule obj, Session session) throws HibernateException {
		// The stamp is set before delegating, so it goes out in the same write; save, update and
		// saveOrUpdate all follow this pattern.
		updateTime(obj);
		return super.save(obj, session);
	}

	@Override
	public void update(MedicationSchedule obj, Session session) throws HibernateException {
		updateTime(obj);
		super.update(obj, session);
	}

	@Override
	public void saveOrUpdate(MedicationSchedule obj, Session session) throws HibernateException {
		updateTime(obj);
		super.saveOrUpdate(obj, session);
	}

	/**
	 * Soft delete: marks the schedule as deleted instead of removing the row.
	 */
	@Override
	public void delete(MedicationSchedule medicationSchedule, Session session) throws HibernateException {
		medicationSchedule.setDeleted(true);
		// This calls super.update, not this class's update, so updateTime is not called when a
		// schedule is deleted.
		super.update(medicationSchedule, session);
	}

	@Override
	public List<MedicationSchedule> findAll() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MedicationSchedule.class);
			addDeletedFilter(criteria);
			criteria.addOrder(Order.asc(MedicationSchedule.PROP_MEDICATION_TIME));
			return criteria.list();
		}
	}

	public void saveMedicineItemMedicationSchedules(List<DoctorVisitMedicineItem> dvMedicineItems,
			List<MedicationSchedule> newMedicationSchedules) {
		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();
			for (DoctorVisitMedicineItem dvMedicineItem : dvMedicineItems) {
				// Items that are already flagged are skipped, so only newly scheduled items are
				// flagged and saved.
				if (dvMedicineItem.isMedicationScheduled())
					continue;

				dvMedicineItem.putMedicationScheduled(true);
				DoctorVisitMedicineItemDAO.getInstance().saveOrUpdate(dvMedicineItem, session);
			}

			for (MedicationSchedule medicationSchedule : newMedicationSchedules) {
				// This goes through this class's saveOrUpdate, so each schedule is stamped, and it
				// shares the session and transaction with the item updates above.
				saveOrUpdate(medicationSchedule, session);
			}
			// The commit is reached only if every save succeeds. If one throws, nothing is
			// committed here and try-with-resources still closes the session.
			tx.commit();
		}
	}

	public List<MedicationSchedule> getOtherPendingMedicationSchedulesBy(String admissionId, String patientId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MedicationSchedule.class);
			addDeletedFilter(criteria);

			// A blank id adds no restriction. If both ids are blank, the result is every pending
			// schedule that passes the deleted filter.
			if (StringUtils.isNotBlank(admissionId)) {
				criteria.add(Restrictions.eq(MedicationSchedule.PROP_ADMISSION_ID, admissionId));
			}
			if (StringUtils.isNotBlank(patientId)) {
				criteria.add(Restrictions.eq(MedicationSchedule.PROP_PATIENT_ID, patientId));
			}
			criteria.add(Restrictions.eq(MedicationSchedule.PROP_STATUS, MedicationStatus.PENDING.name()));
			criteria.addOrder(Order.asc(MedicationSchedule.PROP_MEDICATION_TIME));
			return criteria.list();
		}
	}

	public void loadMedicationSchedules(PaginatedListModel<MedicationSchedule> dataModel, Date fromDate,
			Date toDate, String patientId, String outletId) {
		// The other filters get null or false here, so fromDate and toDate form the full time
		// window.
		loadMedicationSchedules(dataModel, fromDate, toDate, patientId, null, false, null, null, null, null, outletId,
				null);
	}

	public void loadMedicationSchedules(PaginatedListModel<MedicationSchedule> dataModel, Date fromDate,
			Date toDate, String patientId, String medicineName, boolean isFromPatientDialog, String roomId,
			String bedId, MedicationStatus medicationStatus, String nurseId, String outletId,
			PatientBookingStatus patientBookingStatus) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MedicationSchedule.class);
			addDeletedFilter(criteria);
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(MedicationSchedule.PROP_OUTLET_ID, outletId));
			}
			// Room, bed and booking-status filtering is delegated to DoctorVisitDAO, which is
			// given the admission-id property to link these schedules to it.
			DoctorVisitDAO.createRoomAndBedCriteria(roomId, bedId, criteria, MedicationSchedule.PROP_ADMISSION_ID,
					patientBookingStatus);
			if (StringUtils.isNotBlank(nurseId)) {
				criteria.add(Restrictions.eq(MedicationSchedule.PROP_NURSE_ID, nurseId));
			}
			// From the patient dialog, fromDate is ignored. For example, a toDate of Friday
			// returns every schedule up to Friday, including earlier overdue ones.
			if (isFromPatientDialog) {
				criteria.add(Restrictions.le(MedicationSchedule.PROP_MEDICATION_TIME, toDate));
			} else {
				if (fromDate != null)
					criteria.add(Restrictions.ge(MedicationSchedule.PROP_MEDICATION_TIME, fromDate));
				if (toDate != null)
					criteria.add(Restrictions.le(MedicationSchedule.PROP_MEDICATION_TIME, toDate));
			}
			if (medicationStatus != null) {
				criteria.add(Restrictions.eq(MedicationSchedule.PROP_STATUS, medicationStatus.name()));
			}
			if (StringUtils.isNotBlank(medicineName)) {
				// match schedules whose item has this barcode or SKU, or a name containing the text
				DetachedCriteria menuItemNameSubCriteria = DetachedCriteria.forClass(MenuItem.class);
				menuItemNameSubCriteria.setProjection(Property.forName(MenuItem.PROP_ID));

				Disjunction disjunction = Restrictions.disjunction();
				// For the text "PARA", this matches items whose barcode or SKU equals "PARA"
				// exactly, or whose name contains it in any case, such as "Paracetamol".
				disjunction.add(Restrictions.eq(MenuItem.PROP_BARCODE, medicineName));
				disjunction.add(Restrictions.eq(MenuItem.PROP_SKU, medicineName));
				disjunction.add(Restrictions.ilike(MenuItem.PROP_NAME, medicineName, MatchMode.ANYWHERE));
				menuItemNameSubCriteria.add(disjunction);

				// The subquery returns only menu item ids, so a schedule matches when its item id
				// is one of them.
				criteria.add(Property.forName(MedicationSchedule.PROP_ITEM_ID).in(menuItemNameSubCriteria));
			}

			if (StringUtils.isNotBlank(patientId)) {
				criteria.add(Restrictions.eq(MedicationSchedule.PROP_PATIENT_ID, patientId));
			}

			// The count is taken before ordering and paging are added, so it covers every match.
			// With 45 matches, a page size of 20 and a current row index of 20, this fetches rows
			// 21 to 40.
			dataModel.setNumRows(rowCount(criteria));
			criteria.addOrder(Order.asc(MedicationSchedule.PROP_MEDICATION_TIME));
			criteria.setFirstResult(dataModel.getCurrentRowIndex());
			criteria.setMaxResults(dataModel.getPageSize());
			dataModel.setData(criteria.list());
		}
	}
}
