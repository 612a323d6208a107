/*
 * Works out appointment slots within a doctor's shift. A shift's start and end are "hh:mm a"
 * strings; they are parsed and moved onto the selected date, and the end is pushed to the next day
 * when the shift runs from PM into AM. Slots then step by the consultation time, or by 15 minutes
 * when that is zero or less. getNextTimeSlot and getAppointmentId walk these slots against
 * timeline maps of booked appointments loaded through AppointmentDAO and keyed by formatted time.
 * updateSchedules, hasSchedule and doCheckshedulesValidation decide which shifts fit a date and
 * report the offered weekdays when none does.
 */
package com.telvelix.model.util;

import com.telvelix.PosException;
import com.telvelix.model.Appointment;
import com.telvelix.model.DayOfWeek;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorTimeSchedule;
import com.telvelix.model.base.BaseAppointment;
import com.telvelix.model.dao.AppointmentDAO;
import com.telvelix.model.dao.StoreDAO;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.commons.lang3.tuple.Pair;

public class AppointmentUtil {

	/**
	 * The format is shared by all callers and safe to use from several threads at once; times are
	 * 12-hour text such as "09:30 AM".
	 */
	public static final FastDateFormat simpleDateFormat = FastDateFormat.getInstance("hh:mm a");

	/**
	 * Each key is the doctor id, an underscore and the time of day only, such as "<id>_09:30 AM".
	 * Across a multi-day range, two appointments at the same clock time share a key, and the later
	 * one in the DAO's list replaces the earlier. A null or empty result gives an empty map.
	 */
	public static Map<String, Appointment> getAppointmentTimelineMap(Date fromDate, Date toDate, Doctor doctor) {
		List<Appointment> appointments = AppointmentDAO.getInstance().getAppointments(fromDate, toDate, doctor, false, false);
		Map<String, Appointment> timeMap = new HashMap<>();
		if (appointments != null && appointments.size() > 0) {
			for (Appointment appointment : appointments) {
				String timeValue = simpleDateFormat.format(appointment.getFromDate());
				timeMap.put(appointment.getDoctorId() + "_" + timeValue, appointment);
			}
		}
		return timeMap;
	}

	/**
	 * Returns the first free slot of the shift on selectedDate that is not earlier than the server
	 * time converted to browser time. Returns null when any argument is null or when the shift
	 * does not cover that weekday.
	 */
	public static Date getNextTimeSlot(Date selectedDate, DoctorTimeSchedule doctorTimeSchedule, Doctor doctor) {
		if (selectedDate == null || doctorTimeSchedule == null || doctor == null) {
			return null;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);

		if (!doctorTimeSchedule.getDays().contains(c.get(Calendar.DAY_OF_WEEK))) {
			return null;
		}
		Map<String, Appointment> timeMap = AppointmentUtil.getAppointmentTimelineMap(selectedDate, selectedDate, doctor);

		Calendar start = Calendar.getInstance();
		try {
			start.setTime(simpleDateFormat.parse(doctorTimeSchedule.getStartTime()));
		} catch (ParseException e1) {
		}
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		start.set(Calendar.DATE, c.get(Calendar.DATE));
		start.set(Calendar.MONTH, c.get(Calendar.MONTH));
		start.set(Calendar.YEAR, c.get(Calendar.YEAR));

		Calendar end = Calendar.getInstance();
		try {
			end.setTime(simpleDateFormat.parse(doctorTimeSchedule.getEndTime()));
		} catch (ParseException e1) {
		}
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		end.set(Calendar.DATE, c.get(Calendar.DATE));
		end.set(Calendar.MONTH, c.get(Calendar.MONTH));
		end.set(Calendar.YEAR, c.get(Calendar.YEAR));
		// For an overnight shift such as 08:00 PM to 02:00 AM, the end moves to the next day so
		// that the loop below can pass midnight.
		if (start.get(Calendar.AM_PM) == Calendar.PM && end.get(Calendar.AM_PM) == Calendar.AM)
			end.add(Calendar.DATE, 1);

		Integer consultationTime = doctorTimeSchedule.getConsultationTime();
		if (consultationTime <= 0)
			consultationTime = 15;

		if (consultationTime <= 0)
			consultationTime = 15;

		// The do-while checks the start slot even when start is not before end. For 09:00 AM to
		// 10:00 AM in 15-minute steps it tests 09:00, 09:15, 09:30 and 09:45; the 10:00 slot is
		// never offered, because the loop stops once start reaches end.
		do {
			String key = doctor.getId() + "_" + simpleDateFormat.format(start.getTime());
			Appointment appointment = timeMap.get(key);

			if (appointment == null) {
				if (!start.getTime().before(DateUtil.convertServerTimeToBrowserTime(StoreDAO.getServerTimestamp()))) {
					return start.getTime();
				}
			}
			start.add(Calendar.MINUTE, consultationTime);
		} while (start.getTime().before(end.getTime()));

		// When every slot is booked or already past, the latest booked appointment decides the
		// result. If it belongs to this shift, the slot after it is returned even when that lies
		// past the shift end: a 09:45 AM booking with 15 minutes gives 10:00 AM.
		Appointment appointment = timeMap.values().stream().sorted(Comparator.comparing(BaseAppointment::getFromDate).reversed()).findFirst().orElse(null);

		if (appointment != null) {
			if (doctorTimeSchedule.getId().equals(appointment.getShiftId())) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(appointment.getFromDate());
				calendar.add(Calendar.MINUTE, consultationTime);
				return calendar.getTime();
			}
		}
		return null;
	}

	public static Date convertStringTimeToDate(String value) {
		return convertStringTimeToDate(null, value);
	}

	/**
	 * Parses an "hh:mm a" string onto today's date, not onto startDate's date; startDate only
	 * decides whether to move to the next day. A null value keeps the current time of day, and an
	 * unparseable value gives null.
	 */
	public static Date convertStringTimeToDate(Date startDate, String value) {
		try {
			LocalDate fromDate = LocalDate.now();
			Calendar calendar1 = Calendar.getInstance();
			if (value != null) {
				Date date = simpleDateFormat.parse(value);
				calendar1.setTime(date);
			}
			calendar1.set(Calendar.DATE, fromDate.getDayOfMonth());
			calendar1.set(Calendar.MONTH, fromDate.getMonthValue() - 1);
			calendar1.set(Calendar.YEAR, fromDate.getYear());

			if (startDate != null) {
				Calendar startC = Calendar.getInstance();
				startC.setTime(startDate);
				// a PM start with an AM time means the time falls on the next day
				int amPM = startC.get(Calendar.AM_PM);
				if (amPM == Calendar.PM) {
					int cAmPM = calendar1.get(Calendar.AM_PM);
					if (cAmPM == Calendar.AM)
						calendar1.add(Calendar.DATE, 1);
				}
			}
			return calendar1.getTime();
		} catch (ParseException e) {

		}
		return null;
	}

	/**
	 * Returns the doctor's outlet shifts that pass hasSchedule for selectedDate, sorted by start
	 * time, together with the weekdays of every outlet shift, matching or not. Both collections
	 * stay empty when doctor or selectedDate is null. appointment must not be null when doctor is
	 * set.
	 */
	public static Pair<List<DoctorTimeSchedule>, Set<Integer>> updateSchedules(Appointment appointment, Doctor doctor, Date selectedDate) {
		List<DoctorTimeSchedule> avaiableSchedules = new ArrayList<>();
		Set<Integer> availableDays = new HashSet<>();
		if (doctor != null) {
			List<DoctorTimeSchedule> appointmentTimes = doctor.getSchedules(appointment.getOutletId());
			if (appointmentTimes != null && !appointmentTimes.isEmpty()) {
				if (selectedDate != null) {
					for (DoctorTimeSchedule doctorTimeSchedule : appointmentTimes) {
						if (hasSchedule(appointment, doctorTimeSchedule, selectedDate, doctor)) {
							avaiableSchedules.add(doctorTimeSchedule);
						}
						availableDays.addAll(doctorTimeSchedule.getDays());
					}
				}
			}
		}
		if (avaiableSchedules.size() > 1) {
			// Start times that fail to parse compare as equal, so such shifts keep their relative
			// order, since List.sort is stable.
			avaiableSchedules.sort((o1, o2) -> {
				try {
					return simpleDateFormat.parse(o1.getStartTime()).compareTo(simpleDateFormat.parse(o2.getStartTime()));
				} catch (ParseException e) {
				}
				return 0;
			});
		}
		return Pair.of(avaiableSchedules, availableDays);
	}

	/**
	 * Meant to run on the result of updateSchedules. It throws only when a date is chosen and no
	 * shift fits it, listing the offered weekdays in numeric order, each cut to the first three
	 * letters of its DayOfWeek name and joined with ", ".
	 */
	public static void doCheckshedulesValidation(Doctor doctor, Date selectedDate, List<DoctorTimeSchedule> avaiableSchedules, Set<Integer> availableDays) {
		if (doctor == null)
			return;
		if (avaiableSchedules.isEmpty() && selectedDate != null) {
			String nameOfDays = availableDays.stream().sorted().map(day -> {
				return DayOfWeek.getDayOfWeek(day).name().substring(0, 3);
			}).collect(Collectors.joining(", "));
			throw new PosException("Available days: " + nameOfDays);
		}
	}

	/**
	 * An inactive shift only counts for an already saved appointment (non-blank id) whose shift id
	 * is this shift. Beyond that, the doctor must have at least one schedule, a date must be
	 * given, and that date's Calendar weekday must be in the shift's days.
	 */
	public static boolean hasSchedule(Appointment appointment, DoctorTimeSchedule schedule, Date selectedDate, Doctor doctor) {
		if (schedule != null && !schedule.getActive()) {
			if (StringUtils.isBlank(appointment.getId()))
				return false;

			if (appointment.getShiftId() == null)
				return false;

			if (!appointment.getShiftId().equals(schedule.getId())) {
				return false;
			}
		}

		if (doctor == null) {
			return false;
		}

		List<DoctorTimeSchedule> appointmentTimes = doctor.getSchedules();
		if (appointmentTimes == null || appointmentTimes.isEmpty()) {
			return false;
		}

		if (selectedDate == null) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		List<Integer> appointmentDays = schedule.getDays();

		return appointmentDays.contains(dayOfWeek);
	}

	/**
	 * Returns the time text to show for the chosen shift, or null when schedule is null or no slot
	 * is found.
	 */
	public static String scheduleSelected(Appointment appointment, DoctorTimeSchedule schedule, Date selectedFromDate, Doctor selectedDoctor) {

		if (schedule != null) {

			Calendar c = Calendar.getInstance();
			c.setTime(selectedFromDate);

			Calendar start = Calendar.getInstance();
			try {
				start.setTime(simpleDateFormat.parse(schedule.getStartTime()));
			} catch (ParseException e) {
			}
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			start.set(Calendar.DATE, c.get(Calendar.DATE));
			start.set(Calendar.MONTH, c.get(Calendar.MONTH));
			start.set(Calendar.YEAR, c.get(Calendar.YEAR));

			Calendar end = Calendar.getInstance();
			try {
				end.setTime(simpleDateFormat.parse(schedule.getEndTime()));
			} catch (ParseException e) {
			}
			end.set(Calendar.SECOND, 59);
			end.set(Calendar.MILLISECOND, 999);
			end.set(Calendar.DATE, c.get(Calendar.DATE));
			end.set(Calendar.MONTH, c.get(Calendar.MONTH));
			end.set(Calendar.YEAR, c.get(Calendar.YEAR));

			Integer consultationTime = schedule.getConsultationTime();
			if (consultationTime <= 0)
				consultationTime = 15;

			// The appointment keeps its own time only if it has an appointment id, a from date on
			// the same day as selectedFromDate, and this same shift. Any change of day or shift
			// asks getNextTimeSlot for a fresh slot.
			boolean regenarateAppointmentId = true;
			if (StringUtils.isNotBlank(appointment.getAppoinmentId())) {
				if (appointment.getFromDate() != null) {
					if (selectedFromDate != null) {
						if (DateUtils.isSameDay(appointment.getFromDate(), selectedFromDate)) {
							if (schedule != null) {
								if (schedule.getId().equals(appointment.getShiftId())) {
									regenarateAppointmentId = false;
								}
							}
						}
					}
				}
			}

			if (regenarateAppointmentId) {
				Date nextTimeSlot = getNextTimeSlot(selectedFromDate, schedule, selectedDoctor);
				if (nextTimeSlot != null) {
					return simpleDateFormat.format(nextTimeSlot);
				}
			} else {
				if (appointment.getFromDate() != null) {
					return simpleDateFormat.format(appointment.getFromDate());
				}
			}
		}
		return null;
	}

	/**
	 * Returns the 1-based position of selectedTimeSlot in the shift's slot sequence on
	 * selectedDate, and throws PosException when the shift does not cover that weekday. timeMap
	 * must be keyed by time only, as the four-argument getAppointmentTimelineMap builds it.
	 */
	public static int getAppointmentIdBySchedule(Appointment appointment, Map<String, Appointment> timeMap, String selectedTimeSlot, Date selectedDate,
			DoctorTimeSchedule doctorTimeSchedule) {
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);

		if (!doctorTimeSchedule.getDays().contains(c.get(Calendar.DAY_OF_WEEK))) {
			throw new PosException("Doctor has no appointment on selected day.");
		}

		Calendar start = Calendar.getInstance();
		try {
			start.setTime(simpleDateFormat.parse(doctorTimeSchedule.getStartTime()));
		} catch (ParseException e1) {
		}
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		start.set(Calendar.DATE, c.get(Calendar.DATE));
		start.set(Calendar.MONTH, c.get(Calendar.MONTH));
		start.set(Calendar.YEAR, c.get(Calendar.YEAR));

		Calendar end = Calendar.getInstance();
		try {
			end.setTime(simpleDateFormat.parse(doctorTimeSchedule.getEndTime()));
		} catch (ParseException e1) {
		}
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		end.set(Calendar.DATE, c.get(Calendar.DATE));
		end.set(Calendar.MONTH, c.get(Calendar.MONTH));
		end.set(Calendar.YEAR, c.get(Calendar.YEAR));

		boolean dayChanged = false;
		int amPM = start.get(Calendar.AM_PM);
		if (amPM == Calendar.PM) {
			int cAmPM = end.get(Calendar.AM_PM);
			if (cAmPM == Calendar.AM) {
				dayChanged = true;
			}
		}
		if (dayChanged)
			end.add(Calendar.DATE, 1);

		return getAppointmentId(timeMap, selectedTimeSlot, doctorTimeSchedule, start, end, null, appointment);

	}

	/**
	 * Counts slots from start until a key equals selectedTimeSlot, ignoring case. For a 09:00 AM
	 * start and 15 minutes, "09:30 AM" yields 3. If no slot matches, the count after the last slot
	 * is returned, which is 5 for 09:00 to 10:00 AM. The start Calendar passed in is advanced in
	 * place.
	 */
	private static int getAppointmentId(Map<String, Appointment> timeMap, String selectedTimeSlot, DoctorTimeSchedule doctorTimeSchedule, Calendar start, Calendar end,
			Integer previousCount, Appointment originalAppointment) {
		Integer consultationTime = doctorTimeSchedule.getConsultationTime();
		// As in slot search, only a zero or negative consultation time falls back to 15 minutes, so
		// numbering steps through the offered slots.
		if (consultationTime <= 0)
			consultationTime = 15;
		int count = previousCount != null ? previousCount.intValue() : 1;
		do {
			String key = simpleDateFormat.format(start.getTime());
			Appointment appointment = timeMap.get(key);

			// Reaching the selected slot ends the walk and returns its position.
			if (key.equalsIgnoreCase(selectedTimeSlot)) {
				if (appointment != null) {
					if (appointment.equals(originalAppointment)) {
						return count;
					}
					if (originalAppointment.getFromDate() != null) {
						Calendar appFromDate = Calendar.getInstance();
						appFromDate.setTime(originalAppointment.getFromDate());

						if (originalAppointment.getShiftId().equals(appointment.getShiftId())) {
							if (appFromDate.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)) {
								return count;
							}
						}
					}
				}
				return count;
			}
			count++;
			start.add(Calendar.MINUTE, consultationTime);

		} while (start.getTime().before(end.getTime()));

		return count;
	}

	/**
	 * Builds the same map as the three-argument form, but limited to this shift's appointments and
	 * keyed by time alone, such as "09:30 AM", so that getAppointmentId can compare keys with a
	 * selected time slot directly.
	 */
	public static Map<String, Appointment> getAppointmentTimelineMap(Date fromDate, Date toDate, Doctor doctor, DoctorTimeSchedule doctorTimeSchedule) {
		List<Appointment> appointments = AppointmentDAO.getInstance().getAppointments(fromDate, toDate, doctor, false, false, doctorTimeSchedule.getId());
		Map<String, Appointment> timeMap = new HashMap<>();
		if (appointments != null && appointments.size() > 0) {
			for (Appointment appointment : appointments) {
				String timeValue = simpleDateFormat.format(appointment.getFromDate());
				timeMap.put(timeValue, appointment);
			}
		}
		return timeMap;
	}

	/**
	 * Places selectedTime on selectedDate's calendar date, or on today when DateUtil gives no
	 * date, with no move to the next day for overnight times. A null time keeps the current time
	 * of day, and an unparseable one gives null.
	 */
	public static Date getSelectedFromDate(Date selectedDate, String selectedTime) {
		try {
			LocalDate fromDate = DateUtil.convertDateToLocalDate(selectedDate);
			if (fromDate == null)
				fromDate = LocalDate.now();
			Calendar calendar1 = Calendar.getInstance();
			if (selectedTime != null) {
				Date date = simpleDateFormat.parse(selectedTime);
				calendar1.setTime(date);
			}
			calendar1.set(Calendar.DATE, fromDate.getDayOfMonth());
			calendar1.set(Calendar.MONTH, fromDate.getMonthValue() - 1);
			calendar1.set(Calendar.YEAR, fromDate.getYear());

			return calendar1.getTime();
		} catch (ParseException e) {

		}
		return null;
	}
}
