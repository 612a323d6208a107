/*
 * Prices rental ticket items by scaling a menu item's base price (a price for a base count of
 * duration units) to the duration the ticket selects, and counts elapsed rental units between
 * dates. Both calculatePrice overloads and reCalculateRentalPriceIfNeeded funnel into
 * calculateRentalPrice and store its result as the ticket item's unit price.
 * reCalculateRentalPriceIfNeeded first derives the elapsed unit count with
 * calculateRentalDuration, and only raises the stored duration, never lowers it. Instances hold no
 * fields, so get simply returns a fresh one.
 */
package com.telvelix.model.util;

import com.telvelix.PosLog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.RentalDurationType;
import com.telvelix.model.RentalStatus;
import com.telvelix.model.TicketItem;
import com.telvelix.util.NumberUtil;

import java.util.Calendar;
import java.util.Date;

public class RentalPriceCalculator {

	private static double roundUpToNearestPackage(double basePrice, double durationCount) {
		// Returns durationCount times basePrice with the count left as passed, including any
		// fraction.
		double fullPackages = (durationCount);
		return fullPackages * basePrice;
	}

	public static double convertDuration(RentalDurationType fromType, RentalDurationType toType, double fromValue) {
		// Goes through hours, e.g. 2 days at 24 hours per unit gives 48 hours, then 48 / 168 for
		// weeks.
		double totalHours = fromType.getHoursPerUnit() * fromValue;
		return totalHours / toType.getHoursPerUnit();
	}

	public static double calculateDurationBetween(Date start, Date end, RentalDurationType type) {
		boolean hourly = type == RentalDurationType.HOUR;
		// For non-hourly types both dates are moved to the start of their day, so Mon 10:00 to Tue
		// 09:00 counts as exactly 24 hours, one day.
		Date startDate = hourly ? start : DateUtil.startOfDay(start);
		Date endDate = hourly ? end : DateUtil.startOfDay(end);

		long diffMillis = endDate.getTime() - startDate.getTime();
		double diffHours = diffMillis / (1000.0 * 60 * 60);
		double duration = diffHours / type.getHoursPerUnit();
		return ceil(duration);
	}

	public static double ceil(double duration) {
		// Zero or negative durations are billed as one unit rather than none.
		if (duration <= 0) {
			return 1;
		}
		return Math.ceil(duration);
	}

	public void calculatePrice(TicketItem ticketItem) {

		MenuItem menuItem = ticketItem.getMenuItem();

		// Base price, unit type and unit count come from the menu item; the selected type and
		// count come from the ticket item.
		calculatePrice(menuItem.getPrice(), RentalDurationType.valueOf(menuItem.getRentalDurationType()), menuItem.getRentalDuration(),
				ticketItem);
	}

	public void calculatePrice(Double unitPrice, RentalDurationType baseType, Integer baseDuration, TicketItem ticketItem) {
		double totalPrice = calculateRentalPrice(
				unitPrice, baseType, baseDuration, RentalDurationType.valueOf(ticketItem.getRentalDurationType()), ticketItem.getRentalDuration());

		ticketItem.setUnitPrice(totalPrice);
	}

	/**
	 * 
	 * @param basePricePerUnit - price per unit (for example rs.100 for an hour)
	 * @param baseType - unit type (hour, day...)
	 * @param baseDuration - unit count (4 hours)
	 * @param selectedType - user selected unit type (hour, day...)
	 * @param selectedDuration - user selected unit count (2 day)
	 * 
	 * @return total price for rental item
	 */
	public double calculateRentalPrice(double basePricePerUnit, RentalDurationType baseType, Integer baseDuration, RentalDurationType selectedType,
			int selectedDuration) {
		double baseHours = baseType.getHoursPerUnit() * baseDuration;
		double selectedHours = selectedType.getHoursPerUnit() * selectedDuration;
		// Example: base 100 per 4 hours, selected 2 days gives 48 / 4 = 12 units, so 1200.
		double unitCount = selectedHours / baseHours;

		return roundUpToNearestPackage(basePricePerUnit, unitCount);
	}

	public boolean reCalculateRentalPriceIfNeeded(TicketItem ticketItem) {
		// Items with an end date already set keep their stored price.
		if (!ticketItem.isRentalItem() || ticketItem.getRentalEndDate() != null) {
			return false;
		}

		if (ticketItem.getRentalStatus() != null && RentalStatus.valueOf(ticketItem.getRentalStatus()) == RentalStatus.CLOSED) {
			return false;
		}

		String rentalDurationType = ticketItem.getRentalDurationType();
		boolean hourly = RentalDurationType.valueOf(rentalDurationType) == RentalDurationType.HOUR;
		Date startDate = hourly ? ticketItem.getRentalStartDate() : DateUtil.startOfDay(ticketItem.getRentalStartDate());
		// Counting from the start of the start day to the end of today makes a non-hourly rental
		// that began today already count as one unit.
		Date currentDate = hourly ? new Date() : DateUtil.endOfDay(new Date());

		int calculatedRentalDuration = calculateRentalDuration(startDate, currentDate, rentalDurationType);
		// The duration only grows; a stored duration equal to or above the elapsed count leaves
		// the price untouched.
		if (ticketItem.getRentalDuration() >= calculatedRentalDuration) {
			return false;
		}

		PosLog.debug(getClass(), "====Starting rental item recurring price update====");

		ticketItem.setRentalDuration(calculatedRentalDuration);

		MenuItem menuItem = ticketItem.getMenuItem();
		ticketItem.setUnitPrice(calculateRentalPrice(
				menuItem.getPrice(), RentalDurationType.valueOf(menuItem.getRentalDurationType()), menuItem.getRentalDuration(),
				RentalDurationType.valueOf(rentalDurationType), calculatedRentalDuration));

		PosLog.debug(getClass(), String.format("After auto calculation: Start date: %s, Duration: %s %s, Current date: %s, Price: %s",
			startDate, ticketItem.getRentalDuration(), rentalDurationType, currentDate, NumberUtil.format(ticketItem.getUnitPrice())));
		return true;
	}

	public static int calculateRentalDuration(Date startDate, Date endDate, String durationType) {
		if (startDate == null || endDate == null || durationType == null) {
			return 0;
		}

		long diffMillis = endDate.getTime() - startDate.getTime();

		// Because of this check units is always positive below, so ceil's one-unit floor is not
		// reached from here.
		if (diffMillis <= 0) {
			return 0;
		}

		double diffHours = diffMillis / (1000.0 * 60 * 60);
		double units = 0;

		switch (RentalDurationType.valueOf(durationType)) {
			case HOUR:
				units = diffHours;
				break;
			case DAY:
				// These fixed divisors (24, 168, 720) are used instead of getHoursPerUnit; e.g. 25
				// hours as DAY is 1.04, rounded up to 2.
				units = diffHours / 24.0;
				break;
			case WEEK:
				units = diffHours / 168.0;
				break;
			case MONTH:
				units = diffHours / 720.0;
				break;
			default:
				throw new IllegalArgumentException("Unknown duration type: " + durationType);
		}

		return (int) ceil(units);
	}

	public Date calculateRentalEndDate(Date startDate, int duration, String durationType) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);

		switch (RentalDurationType.valueOf(durationType)) {
			case HOUR:
				cal.add(Calendar.HOUR_OF_DAY, duration);
				break;
			case DAY:
				cal.add(Calendar.DAY_OF_MONTH, duration);
				break;
			case WEEK:
				cal.add(Calendar.WEEK_OF_YEAR, duration);
				break;
			case MONTH:
				// Calendar arithmetic adds real calendar months and weeks, not fixed 720 or 168
				// hour blocks.
				cal.add(Calendar.MONTH, duration);
				break;
			default:
				throw new IllegalArgumentException("Invalid rental duration type: " + durationType);
		}

		return cal.getTime();
	}

	public static RentalPriceCalculator get() {
		return new RentalPriceCalculator();
	}
}
