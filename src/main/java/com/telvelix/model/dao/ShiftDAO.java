package com.telvelix.model.dao;

public class ShiftDAO extends BaseShiftDAO {

	public ShiftDAO() {
	}

	/**
	 * Stores the Shift rows received from the cloud (see _RootDAO.saveOrUpdateList). The cloud
	 * sends every shift as a plain Shift: one stored as a menu (or other) shift takes the received
	 * shift's fields and keeps its own class and fields.
	 */
	public void saveOrUpdateShifts(java.util.List<com.telvelix.model.Shift> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		// Only the properties mapped on Shift are read and written, so a subclass's own fields
		// stay as stored.
		org.hibernate.metadata.ClassMetadata metadata = getSessionFactory().getClassMetadata(com.telvelix.model.Shift.class);
		for (int i = 0; i < list.size(); i++) {
			com.telvelix.model.Shift stored = get(list.get(i).getId());
			if (stored != null && stored.getClass() != list.get(i).getClass()) {
				metadata.setPropertyValues(stored, metadata.getPropertyValues(list.get(i)));
				// The stored instance takes the place of the received one, so it is what gets
				// saved.
				list.set(i, stored);
			}
		}
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
