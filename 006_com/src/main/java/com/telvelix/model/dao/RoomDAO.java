/*
 * Data access for rooms, built on Hibernate Criteria queries. Most reads open their own session,
 * skip soft-deleted rows through addDeletedFilter, and either return whole rooms or only their
 * ids. Deleting a room only flags it as deleted. Saving a room together with its beds runs in one
 * transaction, so either all of the rows are written or none are.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.model.Bed;
import com.telvelix.model.Block;
import com.telvelix.model.Floor;
import com.telvelix.model.Room;
import com.telvelix.model.RoomType;
import com.telvelix.swing.PaginatedListModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class RoomDAO extends BaseRoomDAO {

	/**
	 * Fills one page of the table model. Each non-blank or non-null argument adds an AND
	 * condition. Name and room type match regardless of case, and the floor and block match by id.
	 */
	public void loadData(PaginatedListModel<Room> tableModel, String name, Floor floor, Block block, String roomType, String outletId) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(Room.PROP_OUTLET_ID, outletId));
			}
			
			addDeletedFilter(criteria);

			if (StringUtils.isNotBlank(name)) {
				criteria.add(Restrictions.eq(Room.PROP_NAME, name).ignoreCase());
			}
			
			if (floor != null) {
				criteria.add(Restrictions.eq(Room.PROP_FLOOR_ID, floor.getId()));
			}
			
			if (block != null) {
				criteria.add(Restrictions.eq(Room.PROP_BLOCK_ID, block.getId()));
			}
			
			if (StringUtils.isNotBlank(roomType)) {
				criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, roomType).ignoreCase());
			}
			
			// The total is counted before the first-result and max-results limits are set on the
			// criteria. This lets the model know how many rows match in all, not just how many are
			// on this page.
			tableModel.setNumRows(rowCount(criteria));
			
			// The page window comes from the model's current row index and page size. For example,
			// index 40 with size 20 returns matching rows 40 to 59.
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			
			tableModel.setData(criteria.list());
		}		
	}

	public List<String> getCabinIds() {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			// The projection makes list() return only the room ids rather than Room entities.
			criteria.setProjection(Projections.property(Room.PROP_ID));
			
			addDeletedFilter(criteria);
			
			// The enum constant's name is compared to the stored room type without regard to case.
			criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, RoomType.CABIN.name()).ignoreCase());
			
			return criteria.list();
		}
	}
	
	public List<String> getWardIds() {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(Room.PROP_ID));
			
			addDeletedFilter(criteria);
			
			criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, RoomType.WARD.name()).ignoreCase());
			
			return criteria.list();
		}
	}	
	
	public List<Room> findByFloor(String floorId) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			addDeletedFilter(criteria);
			
			// Only the floor id is compared. Soft-deleted rooms on that floor are still left out.
			criteria.add(Restrictions.eq(Room.PROP_FLOOR_ID, floorId));
			return criteria.list();
		}
	}	
	
	@Override
	protected void delete(Object obj, Session session) {
		Room data = (Room) obj;
		
		if (data == null) {
			throw new PosException("Data not found.");
		}

		data.setDeleted(Boolean.TRUE);

		saveOrUpdate(data, session);
	}
	
	/**
	 * Writes the room and then its beds in one transaction. Any exception rolls everything back
	 * and is rethrown, with a checked exception wrapped in a RuntimeException.
	 */
	public void saveOrUpdateRoom(Room room, List<Bed> beds) {
		Transaction tx = null;
		try(Session session = getInstance().createNewSession()) {
			tx = session.beginTransaction();
			// The room is written first so that its id can be copied onto each bed in the loop
			// below.
			saveOrUpdate(room, session);

			if(beds != null) {
				// A single server timestamp is shared by every new bed in this call. Only beds
				// with a blank id get it, so beds that already exist keep their created date.
				Date createdDate = StoreDAO.getServerTimestamp();
				for (Bed bed : beds) {
					if (StringUtils.isBlank(bed.getId())) {
						bed.setCreatedDate(createdDate);
					}
					bed.setRoomId(room.getId());
					BedDAO.getInstance().saveOrUpdate(bed, session);
				} 
			}
			
			tx.commit();
		} catch (Exception e) {
			if(tx != null) {
				tx.rollback();
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}

	public List<String> getRoomIds(String bedType) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(Room.PROP_ID));
			
			addDeletedFilter(criteria);
			
			// The bedType argument is matched against the room type column, ignoring case.
			criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, bedType).ignoreCase());
			
			return criteria.list();
		}
	}

	public List<Room> findByIds(List<String> roomIds) {
		// A null or empty list returns an empty, modifiable list without opening a session or
		// running an IN query with no values.
		if (roomIds == null || roomIds.isEmpty()) {
			return new ArrayList<>();
		}
		
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			addDeletedFilter(criteria);
			
			criteria.add(Restrictions.in(Room.PROP_ID, roomIds));
			
			return criteria.list();
		}
	}

	public List<Room> getRooms(String outletId) {
		try (Session session = createNewSession()){
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			// A blank outletId applies no outlet filter, so non-deleted rooms from every outlet
			// are returned.
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(Room.PROP_OUTLET_ID, outletId));
			}
			
			addDeletedFilter(criteria);
			
			return criteria.list();
		}
	}
}
