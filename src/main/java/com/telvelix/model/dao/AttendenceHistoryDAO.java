package com.telvelix.model.dao;

public class AttendenceHistoryDAO extends BaseAttendenceHistoryDAO {

	public AttendenceHistoryDAO() {
	}

	/**
	 * Stores the AttendenceHistory rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateAttendenceHistoryList(java.util.List<com.telvelix.model.AttendenceHistory> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/** The user's latest attendance row not clocked out yet, or null. */
	public com.telvelix.model.AttendenceHistory findByLastClockInTime(com.telvelix.model.User user) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.AttendenceHistory.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.AttendenceHistory.PROP_USER, user));
			criteria.add(org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull(com.telvelix.model.AttendenceHistory.PROP_CLOCKED_OUT),
					org.hibernate.criterion.Restrictions.eq(com.telvelix.model.AttendenceHistory.PROP_CLOCKED_OUT, Boolean.FALSE)));
			criteria.addOrder(org.hibernate.criterion.Order.desc(com.telvelix.model.AttendenceHistory.PROP_CLOCK_IN_TIME));
			criteria.setMaxResults(1);
			return (com.telvelix.model.AttendenceHistory) criteria.uniqueResult();
		}
	}

	/** A new (not stored) attendance row for the user, clocked in at the user's last clock-in time. */
	public static com.telvelix.model.AttendenceHistory createNewHistory(com.telvelix.model.User user, com.telvelix.model.Terminal terminal, com.telvelix.model.Shift shift) {
		com.telvelix.model.AttendenceHistory attendenceHistory = new com.telvelix.model.AttendenceHistory();
		java.util.Date clockInTime = user.getLastClockInTime() == null ? new java.util.Date() : user.getLastClockInTime();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(clockInTime);
		attendenceHistory.setClockInTime(clockInTime);
		attendenceHistory.setClockInHour((short) calendar.get(java.util.Calendar.HOUR_OF_DAY));
		attendenceHistory.setUser(user);
		attendenceHistory.setTerminal(terminal);
		attendenceHistory.setTerminalId(terminal == null ? null : terminal.getId());
		attendenceHistory.setShift(shift);
		return attendenceHistory;
	}
}
