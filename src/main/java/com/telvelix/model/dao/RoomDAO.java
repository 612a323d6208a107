/*
 * Queries and persists Room entities through Hibernate Criteria. Each read opens its own session
 * in try-with-resources and applies addDeletedFilter. Deleting a room sets its deleted flag and
 * saves it rather than removing the row, and saveOrUpdateRoom writes a room with its beds in one
 * transaction.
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
	 * Fills one page of the model, adding each filter only for a non-blank string or a non-null
	 * floor or block; name and room type match in any letter case.
	 */
	public void loadData(PaginatedListModel<Room> tableModel, String name, Floor floor, Block block, String roomType,
			String outletId) {
		try (Session session = createNewSession()) {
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

			// The total is counted before paging limits are set, so it covers the whole filtered
			// result. With row index 40 and page size 20, the query then returns the 41st to 60th
			// matching rows.
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			tableModel.setData(criteria.list());
		}
	}

	/**
	 * Returns only ids, through a projection, of rooms whose type equals the CABIN enum name in
	 * any case; getWardIds does the same for WARD.
	 */
	public List<String> getCabinIds() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(Room.PROP_ID));

			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, RoomType.CABIN.name()).ignoreCase());

			return criteria.list();
		}
	}

	public List<String> getWardIds() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(Room.PROP_ID));

			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, RoomType.WARD.name()).ignoreCase());

			return criteria.list();
		}
	}

	public List<Room> findByFloor(String floorId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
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

	public void saveOrUpdateRoom(Room room, List<Bed> beds) {
		Transaction tx = null;
		try (Session session = getInstance().createNewSession();) {
			tx = session.beginTransaction();
			// The room is saved first in the same transaction, and its id is then copied onto each
			// bed below.
			saveOrUpdate(room,session);
			
			if (beds != null) {
				// One server timestamp is fetched and shared as the created date of every bed with
				// a blank id; beds that already have an id keep their date.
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
			// A failure rolls back the room and all its beds together; runtime exceptions are
			// rethrown unchanged and checked ones are wrapped.
			if(tx != null) {
				tx.rollback();
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * Matches the room type against bedType in any case and returns ids only.
	 */
	public List<String> getRoomIds(String bedType) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.property(Room.PROP_ID));

			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, bedType).ignoreCase());

			return criteria.list();
		}
	}

	public List<Room> findByIds(List<String> roomIds) {
		// Null or empty input returns a new empty list without opening a session.
		if (roomIds == null || roomIds.isEmpty()) {
			return new ArrayList<Room>();
		}

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);

			criteria.add(Restrictions.in(Room.PROP_ID, roomIds));
			return criteria.list();
		}
	}

	public List<Room> getRooms(String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(Room.PROP_OUTLET_ID, outletId));
			}
			addDeletedFilter(criteria);

			return criteria.list();
		}
	}

	/**
	 * Unlike the other type filters, this match is case-sensitive, and a blank roomType adds no
	 * type filter.
	 */
	public List<Room> findByRoomType(String roomType) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());

			if (StringUtils.isNotBlank(roomType)) {
				criteria.add(Restrictions.eq(Room.PROP_ROOM_TYPE, roomType));
			}
			addDeletedFilter(criteria);

			return criteria.list();
		}
	}
}
