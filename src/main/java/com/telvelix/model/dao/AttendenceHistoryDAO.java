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
		// The session closes when this method returns. Any lazy association of the returned row
		// that was not loaded before then cannot be loaded afterwards.
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.AttendenceHistory.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.AttendenceHistory.PROP_USER, user));
			// A null clockedOut counts as still clocked in, just like false.
			criteria.add(org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull(com.telvelix.model.AttendenceHistory.PROP_CLOCKED_OUT),
					org.hibernate.criterion.Restrictions.eq(com.telvelix.model.AttendenceHistory.PROP_CLOCKED_OUT, Boolean.FALSE)));
			criteria.addOrder(org.hibernate.criterion.Order.desc(com.telvelix.model.AttendenceHistory.PROP_CLOCK_IN_TIME));
			// With one result at most, uniqueResult does not throw when several open rows exist;
			// the one with the latest clock-in wins.
			criteria.setMaxResults(1);
			return (com.telvelix.model.AttendenceHistory) criteria.uniqueResult();
		}
	}

	/** A new (not stored) attendance row for the user, clocked in at the user's last clock-in time. */
	public static com.telvelix.model.AttendenceHistory createNewHistory(com.telvelix.model.User user, com.telvelix.model.Terminal terminal, com.telvelix.model.Shift shift) {
		com.telvelix.model.AttendenceHistory attendenceHistory = new com.telvelix.model.AttendenceHistory();
		// A user with no last clock-in time is clocked in at the current moment.
		java.util.Date clockInTime = user.getLastClockInTime() == null ? new java.util.Date() : user.getLastClockInTime();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(clockInTime);
		attendenceHistory.setClockInTime(clockInTime);
		// The hour comes from the JVM's default time zone and lies between 0 and 23.
		attendenceHistory.setClockInHour((short) calendar.get(java.util.Calendar.HOUR_OF_DAY));
		attendenceHistory.setUser(user);
		attendenceHistory.setTerminal(terminal);
		attendenceHistory.setTerminalId(terminal == null ? null : terminal.getId());
		attendenceHistory.setShift(shift);
		return attendenceHistory;
	}

	/**
	 * The payroll of the period: one row per employee and role (the attendance rows' user), from
	 * the rows clocked in within the period and clocked out. A day's hours (by clock-in day) beyond
	 * the role's regular work hours are overtime (a role without regular work hours has none);
	 * regular hours are paid at the role's hourly rate, overtime at its overtime rate. Declared
	 * tips: what the role declared in the period; other tips: the gratuities of the role's tickets
	 * made in the period, not voided. With a user, the rows of all of that person's roles.
	 * filterType is taken as the report passes it; no file names what its values select.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<com.telvelix.report.WeeklyPayrollReportData> findWeeklyPayroll(java.util.Date startDate, java.util.Date endDate,
			com.telvelix.model.User user, int filterType) {
		java.util.List<com.telvelix.report.WeeklyPayrollReportData> rows = new java.util.ArrayList<>();
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.AttendenceHistory.class);
			// between is inclusive at both ends and tests only the clock-in time. A shift that
			// starts within the period but ends after endDate counts in full.
			criteria.add(org.hibernate.criterion.Restrictions.between(com.telvelix.model.AttendenceHistory.PROP_CLOCK_IN_TIME, startDate, endDate));
			// Rows still open are left out, so the hours computation below never reads a null
			// clock-out time.
			criteria.add(org.hibernate.criterion.Restrictions.isNotNull("clockOutTime")); //$NON-NLS-1$
			addUserWithAllRoleCriteria(criteria, user, com.telvelix.model.AttendenceHistory.PROP_USER + ".id", true); //$NON-NLS-1$
			// Ascending clock-in order, together with the LinkedHashMaps, lists roles and days in
			// the order of their first clock-in.
			criteria.addOrder(org.hibernate.criterion.Order.asc(com.telvelix.model.AttendenceHistory.PROP_CLOCK_IN_TIME));

			java.util.Map<String, com.telvelix.model.User> roles = new java.util.LinkedHashMap<>();
			java.util.Map<String, java.util.Map<String, Double>> hoursOfDays = new java.util.LinkedHashMap<>();
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			for (com.telvelix.model.AttendenceHistory history : (java.util.List<com.telvelix.model.AttendenceHistory>) criteria.list()) {
				com.telvelix.model.User role = history.getUser();
				// A row without a user is skipped and adds no hours to any role.
				if (role == null) {
					continue;
				}
				roles.put(role.getId(), role);
				calendar.setTime(history.getClockInTime());
				// The day is keyed by year and day of year in the default time zone. A shift that
				// clocks in late in the evening books all its hours on that day, even past
				// midnight.
				String day = calendar.get(java.util.Calendar.YEAR) + "/" + calendar.get(java.util.Calendar.DAY_OF_YEAR); //$NON-NLS-1$
				// Milliseconds to hours: 9,000,000 ms / 3,600,000 = 2.5 hours.
				double hours = (history.getClockOutTime().getTime() - history.getClockInTime().getTime()) / 3600000.0;
				// Shifts on the same day add up, so 3 h and 5 h in one day give 8 h. Overtime is
				// judged on that daily total.
				hoursOfDays.computeIfAbsent(role.getId(), id -> new java.util.LinkedHashMap<>()).merge(day, hours, Double::sum);
			}
			for (com.telvelix.model.User role : roles.values()) {
				com.telvelix.report.WeeklyPayrollReportData data = new com.telvelix.report.WeeklyPayrollReportData();
				// The row names the person, that is the parent user when there is one, but the
				// hours and rates all come from this role.
				com.telvelix.model.User employee = role.getParentUser() == null ? role : role.getParentUser();
				data.setUserId(employee.getId());
				data.setUserName(employee.getFullName());
				data.setRole(role.getType() == null ? "" : role.getType().getName()); //$NON-NLS-1$
				// Every role in roles received a day map in the same loop iteration, so this get
				// never returns null.
				for (double hours : hoursOfDays.get(role.getId()).values()) {
					// With 8 regular hours, a 10 h day gives 8 regular and 2 overtime. If the
					// regular hours are 0 or less, all 10 count as regular.
					double regularHours = role.getRegularWorkHour() > 0 ? Math.min(hours, role.getRegularWorkHour()) : hours;
					data.setRegularHour(data.getRegularHour() + regularHours);
					data.setOvertimeHour(data.getOvertimeHour() + hours - regularHours);
				}
				// Rounding is applied once, to the period's total: 37.5 h at a rate of 12.0 gives
				// 450.0.
				data.setRegularPay(com.telvelix.util.NumberUtil.round(data.getRegularHour() * role.getCostPerHourRate()));
				data.setOvertimePay(com.telvelix.util.NumberUtil.round(data.getOvertimeHour() * role.getOvertimePerHourRate()));

				// Both tip queries run per role inside the same open session, so N roles cost 2N
				// more queries.
				org.hibernate.Criteria tipsCriteria = session.createCriteria(com.telvelix.model.DeclaredTips.class);
				tipsCriteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.DeclaredTips.PROP_OWNER, role));
				tipsCriteria.add(org.hibernate.criterion.Restrictions.between(com.telvelix.model.DeclaredTips.PROP_DECLARED_TIME, startDate, endDate));
				// SUM over no matching rows returns null, hence the fallback to 0 below.
				tipsCriteria.setProjection(org.hibernate.criterion.Projections.sum("amount")); //$NON-NLS-1$
				Number declaredTips = (Number) tipsCriteria.uniqueResult();
				data.setDeclaredTips(declaredTips == null ? 0 : declaredTips.doubleValue());

				org.hibernate.Criteria gratuityCriteria = session.createCriteria(com.telvelix.model.Ticket.class);
				// createAlias uses an inner join by default, so tickets without a gratuity are not
				// counted.
				gratuityCriteria.createAlias(com.telvelix.model.Ticket.PROP_GRATUITY, "gratuity"); //$NON-NLS-1$
				gratuityCriteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.Ticket.PROP_OWNER_ID, role.getId()));
				gratuityCriteria.add(org.hibernate.criterion.Restrictions.between(com.telvelix.model.Ticket.PROP_CREATE_DATE, startDate, endDate));
				// Only tickets stored with voided false are counted; eq never matches a null
				// column.
				gratuityCriteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.Ticket.PROP_VOIDED, Boolean.FALSE));
				gratuityCriteria.setProjection(org.hibernate.criterion.Projections.sum("gratuity.amount")); //$NON-NLS-1$
				Number otherTips = (Number) gratuityCriteria.uniqueResult();
				data.setOtherTips(otherTips == null ? 0 : otherTips.doubleValue());
				rows.add(data);
			}
		}
		return rows;
	}
}
