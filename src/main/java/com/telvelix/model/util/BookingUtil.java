/*
 * Keeps the bed-rent and admission-charge items on a patient booking's ticket in step with the
 * beds chosen and the booked dates, then has the ticket reprice itself.
 * updateRentAndAdmissionCharge releases or removes the ticket's existing bed items, adds one
 * bed-charge item per selected bed and adds or reprices the admission-charge item. The
 * calculateBedPrice pair work out how many charge intervals each bed item covers, using the
 * outlet's admission and discharge hours. Server time from StoreDAO stands in for "now" whenever
 * an item has no release or end time, and outlet settings are read from the ticket's outlet or
 * through DataProvider.
 */
package com.telvelix.model.util;

import com.telvelix.model.Bed;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.ProductType;
import com.telvelix.model.Room;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.StoreDAO;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class BookingUtil {
	/**
	 * Moves the date back one day and passes that to DateUtil.endOfDay, in the default time zone;
	 * an end date on the 10th yields the end of the 9th.
	 */
	public static Date buildBookingEndTime(Date endDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endDate);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return DateUtil.endOfDay(calendar.getTime());
	}

	/**
	 * Same as the six-argument form with retainOldBed set to true, so existing bed items are
	 * neither released nor removed.
	 */
	public static void updateRentAndAdmissionCharge(BookingInfo booking, Ticket ticket, List<Bed> selectedBeds, Date admissionDate, Date dischargeDate) {
		updateRentAndAdmissionCharge(booking, ticket, selectedBeds, admissionDate, dischargeDate, true);
	}

	/**
	 * The booking must be non-null; a null ticket returns before anything changes. All edits
	 * happen on the ticket's own item list, and the method ends by calling ticket.calculatePrice,
	 * except in the retained-bed case, which returns early.
	 */
	public static void updateRentAndAdmissionCharge(BookingInfo booking, Ticket ticket, List<Bed> selectedBeds, Date admissionDate, Date dischargeDate, boolean retainOldBed) {
		if (ticket == null)
			return;
		booking.setTicket(ticket);

		// a selected bed that is still booked on the ticket (not yet released) is kept as is
		boolean existRetainedBed = false;
		if (selectedBeds != null && selectedBeds.size() > 0) {
			// The break only leaves the inner loop, so the remaining selected beds are still
			// checked, but the flag cannot go back to false.
			for (Bed bed : selectedBeds) {
				List<TicketItem> ticketItems = ticket.getTicketItems();
				for (TicketItem ticketItem : ticketItems) {
					if (ticketItem.isBedItem() && !StringUtils.isBlank(ticketItem.getBedId())) {
						if (bed.getId().equals(ticketItem.getBedId())) {
							if (ticketItem.getBookingReleaseDate() == null) {
								existRetainedBed = true;
								break;
							}
						}
					}
				}
			}
		}

		// Whole days are counted with truncation: 36 hours gives 1, and a same-day admission gives
		// 0, which is raised to 1 so at least one day is charged.
		double bookingDays = 1;
		if (admissionDate != null && dischargeDate != null) {
			bookingDays = ChronoUnit.DAYS.between(admissionDate.toInstant(), dischargeDate.toInstant());
			if (bookingDays == 0) {
				bookingDays = 1;
			}
		}

		boolean needToChangeAdmissionCharge = false;
		// A booking with a blank id has not been stored yet and is treated as a new admission.
		boolean isNewAdmission = StringUtils.isBlank(booking.getId());
		List<Bed> bookingBeds = booking.getBeds();
		if (!retainOldBed) {

			if (bookingBeds != null && bookingBeds.size() > 0) {
				// Only the first of the booking's current beds is checked for an id before the
				// ticket's bed items are released.
				String currentBedId = bookingBeds.get(0).getId();

				if (StringUtils.isNotBlank(currentBedId)) {
					List<TicketItem> ticketItems = ticket.getTicketItems();
					int bedCount = 0;
					for (TicketItem ticketItem : ticketItems) {
						if (ticketItem.isBedItem() && !StringUtils.isBlank(ticketItem.getBedId())) {
							// get(0) is reached only when existRetainedBed is true, which requires
							// a non-empty selection; only the first selected bed is matched here.
							if (existRetainedBed && ticketItem.getBedId().equals(selectedBeds.get(0).getId()))
								continue;

							// Only the first non-retained bed item decides this: it is true when
							// that bed was booked less than a day ago. Every such bed item not yet
							// released is released at server time.
							if (++bedCount == 1)
								needToChangeAdmissionCharge = ChronoUnit.DAYS.between(ticketItem.getBookingDate().toInstant(), StoreDAO.getServerTimestamp().toInstant()) < 1;
							if (ticketItem.getBookingReleaseDate() == null)
								ticketItem.putBookingReleaseDate(StoreDAO.getServerTimestamp());
						}
					}
				}
			}
		}

		// With a retained bed no charge items are added and the price is not recalculated; only
		// the booking's bed list changes.
		if (existRetainedBed) {
			booking.setBookingBeds(selectedBeds);
			return;
		}

		// A new admission clears all earlier bed and admission items, while an existing booking
		// that changes bed drops only recently booked bed items.
		if (isNewAdmission) {
			removeOldBookingBedAndAdmissionCharge(ticket.getTicketItems());
		}
		else {
			if (!retainOldBed) {
				removeCurrentBookingBedIfNeeded(booking, ticket);
			}
		}

		booking.setBookingBeds(selectedBeds);

		// The outlet is refreshed so its commission flags, copied onto the new items below, are
		// current.
		Outlet outlet = DataProvider.get().getOutletById(ticket.getOutletId());
		DataProvider.get().refreshOutlet(outlet);

		double admissionCharge = 0;
		List<String> addedBedIds = new ArrayList<String>();
		boolean hasBedSelected = selectedBeds != null && selectedBeds.size() > 0;
		if (hasBedSelected) {
			// Beds without a room are skipped and get no charge item and no id in addedBedIds.
			// admissionCharge is overwritten per bed, so the last bed with a room decides it:
			// rooms charging 500 then 800 give 800.
			for (Bed bed : selectedBeds) {

				Room room = bed.getRoom();
				if (room == null) {
					continue;
				}
				addedBedIds.add(bed.getId());

				MenuItem rentItem = new MenuItem();
				rentItem.setName("Bed charge" + " (" + bed.getNameDisplay() + ")");
				rentItem.setPrice(bed.getRoom().getRentPerBed());
				rentItem.setService(true);
				rentItem.setProductType(ProductType.SERVICES.name());
				rentItem.setServiceType(ServiceType.BED.name());

				// bookingDays is passed as the day count for the item; calculateBedPrice later
				// replaces the quantity with a count of charge intervals.
				TicketItem bedChargeTicketItem = rentItem.convertToTicketItem(ticket, bookingDays);
				bedChargeTicketItem.setBedId(bed.getId());
				bedChargeTicketItem.putBedName(bed.getNumber());
				bedChargeTicketItem.putRoomName(bed.getRoom() == null ? "" : bed.getRoom().getName());
				bedChargeTicketItem.putBedItem(true);
				bedChargeTicketItem.putRFCommissionOnBedCharge(outlet.isRFCommissionOnBedCharge());
				bedChargeTicketItem.putShowInAdmissionItemsGrid(true);
				bedChargeTicketItem.putBookingDate(admissionDate);
				bedChargeTicketItem.putBookingReleaseDate(dischargeDate);
				bedChargeTicketItem.putShowInAdmissionItemsGrid(true);
				bedChargeTicketItem.setSortOrder(1);

				ticket.addToticketItems(bedChargeTicketItem);
				admissionCharge = bed.getRoom().getAdmissionCharge();
			}
		}
		else {
			// booking.getTicket() is the ticket set at the top, so this is the ticket outlet's
			// default charge when no bed is chosen.
			admissionCharge = booking.getTicket().getOutlet().getDefaultAdmissionCharge();
		}

		TicketItem admissionChargeTicketItem = ticket.getAdmissionFeeTicketItem();
		if (admissionChargeTicketItem == null) {
			// With no existing admission item, one is created only for a bed selection or a new
			// admission; an existing booking with no beds selected gets none.
			if (hasBedSelected || isNewAdmission) {
				MenuItem admChargeItem = new MenuItem();
				admChargeItem.setName("Admission charge");
				admChargeItem.setPrice(admissionCharge);
				admChargeItem.setProductType(ProductType.SERVICES.name());

				admissionChargeTicketItem = admChargeItem.convertToTicketItem(ticket, bookingDays);
				admissionChargeTicketItem.putAdmissionChargeItem(Boolean.TRUE);
				admissionChargeTicketItem.putRFCommissionOnAdmission(outlet.isRFCommissionOnAdmission());
				admissionChargeTicketItem.putShowInAdmissionItemsGrid(true);
				ticket.addToticketItems(admissionChargeTicketItem);

			}
		}
		else {

			// bookingBeds was read before setBookingBeds, so it reflects the beds held before this
			// call. The price changes only when a bed is added to a bedless admission, or when the
			// first released bed was booked less than a day ago and a bed is now chosen.
			boolean wasAdmittedWithoutBed = (bookingBeds == null || bookingBeds.size() == 0);
			boolean nowHasBed = hasBedSelected;

			if ((wasAdmittedWithoutBed && nowHasBed) || (needToChangeAdmissionCharge && hasBedSelected)) {
				admissionChargeTicketItem.setUnitPrice(admissionCharge);
			}

		}

		ticket.calculatePrice();
	}

	/**
	 * For each bed the booking currently holds, removes its non-voided bed items booked fewer than
	 * the outlet's bed-change-interval hours before server time. With a 2-hour interval, an item
	 * booked 1 hour ago is removed and one booked 3 hours ago stays. Items that already have an id
	 * are also passed to addDeletedItems, and the iterator's remove keeps the list loop valid.
	 */
	private static void removeCurrentBookingBedIfNeeded(BookingInfo booking, Ticket ticket) {
		List<Bed> beds = booking.getBeds();
		if (beds != null && beds.size() > 0) {
			Date serverTimestamp = StoreDAO.getServerTimestamp();
			for (Bed bed : beds) {
				Iterator<TicketItem> iterator = ticket.getTicketItems().iterator();
				while (iterator.hasNext()) {
					TicketItem ticketItem = iterator.next();

					if (ticketItem.isVoided())
						continue;

					if (ticketItem.isAdmissionChargeItem()) {
						continue;
					}

					String bedId = ticketItem.getBedId();
					if (StringUtils.isBlank(bedId))
						continue;

					if (bed.getId().equals(bedId)) {
						Date bookingDate = ticketItem.getBookingDate();
						long bookingHour = ChronoUnit.HOURS.between(bookingDate.toInstant(), serverTimestamp.toInstant());
						int bedChangeTimeInterval = ticket.getOutlet().getBedChangeInterval();

						// bed booked within the change interval is dropped instead of being charged
						if (bookingHour < bedChangeTimeInterval) {
							if (StringUtils.isNotBlank(ticketItem.getId())) {
								ticket.addDeletedItems(ticketItem);
							}
							iterator.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * Removes every non-voided admission-charge item and every non-voided item carrying a bed id.
	 * Unlike removeCurrentBookingBedIfNeeded, nothing is passed to addDeletedItems.
	 */
	private static void removeOldBookingBedAndAdmissionCharge(List<TicketItem> ticketItems) {
		Iterator<TicketItem> iterator = ticketItems.iterator();
		while (iterator.hasNext()) {
			TicketItem ticketItem = iterator.next();

			if (ticketItem.isVoided()) {
				continue;
			}

			if (ticketItem.isAdmissionChargeItem()) {
				iterator.remove();
				continue;
			}

			String bed = ticketItem.getBedId();
			if (StringUtils.isBlank(bed)) {
				continue;
			}
			iterator.remove();
		}
	}

	/**
	 * Sets each active bed item's quantity to the number of charge intervals it covers. A
	 * non-positive outlet interval falls back to 24 hours. Returned items, items with no booking
	 * date and items ending before they start keep their quantity.
	 */
	public static void calculateBedPrice(Ticket ticket) {
		Outlet outlet = ticket.getOutlet();
		Calendar admissionTimeC = Calendar.getInstance();
		Calendar dischargeTimeC = Calendar.getInstance();
		admissionTimeC.setTime(outlet.parseAndGetAdmissionTime());
		dischargeTimeC.setTime(outlet.parseAndGetDischargeTime());

		int admissionHour = admissionTimeC.get(Calendar.HOUR_OF_DAY);
		int dischargeHour = dischargeTimeC.get(Calendar.HOUR_OF_DAY);
		int bedChargeInterval = outlet.getBedChargeInterval();
		if (bedChargeInterval <= 0) {
			bedChargeInterval = 24;
		}

		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			if (ticketItem.isBedItem() && !ticketItem.isReturnedSource() && !ticketItem.isItemReturned()) {
				Date bookingDate = ticketItem.getBookingDate();
				if (bookingDate == null)
					continue;

				// A bed still occupied is charged up to the current server time.
				Date bookingReleaseDate = ticketItem.getBedBookingEndTime();
				if (bookingReleaseDate == null) {
					bookingReleaseDate = StoreDAO.getServerTimestamp();
				}
				if (bookingReleaseDate.before(bookingDate))
					continue;
				if (bookingDate == null || bookingReleaseDate == null)
					continue;

				// Only the hour field moves, while minutes stay. For admission and discharge hours
				// of 12 and a 24-hour interval, a start of day 1 at 14:30 becomes 12:30 and an end
				// of day 3 at 10:15 becomes 12:15. That gives 47 whole hours, and ceil(47 / 24) is
				// 2.
				Calendar startTimeC = Calendar.getInstance();
				startTimeC.setTimeZone(TimeZone.getTimeZone(DateUtil.getBrowserTimeZoneId()));
				startTimeC.setTime(bookingDate);
				if (startTimeC.get(Calendar.HOUR_OF_DAY) > admissionHour) {
					startTimeC.set(Calendar.HOUR_OF_DAY, admissionHour);
				}

				Calendar endTimeC = Calendar.getInstance();
				endTimeC.setTimeZone(TimeZone.getTimeZone(DateUtil.getBrowserTimeZoneId()));
				endTimeC.setTime(bookingReleaseDate);
				if (endTimeC.get(Calendar.HOUR_OF_DAY) < dischargeHour) {
					endTimeC.set(Calendar.HOUR_OF_DAY, dischargeHour);
				}

				// every started charge interval counts as a full one
				long totalHours = ChronoUnit.HOURS.between(startTimeC.getTime().toInstant(), endTimeC.getTime().toInstant());
				double bookingDays = Math.ceil((double) totalHours / bedChargeInterval);
				// A zero-length stay gives 0 intervals and is charged as one.
				if (bookingDays <= 0) {
					bookingDays = 1;
				}
				ticketItem.setQuantity(bookingDays);
			}
		}
	}

	/**
	 * With a discharge hour of 12, an end of 11:59 or 12:00:00 gives false and 12:00:01 or 13:00
	 * gives true; milliseconds are not looked at.
	 */
	public static boolean isDischargeTimeOver(int dischargeHour, Calendar endTimeC) {
		int dischargeTime = endTimeC.get(Calendar.HOUR_OF_DAY);
		if (dischargeTime > dischargeHour) {
			return true;
		}
		else if (dischargeTime == dischargeHour) {
			if (endTimeC.get(Calendar.MINUTE) > 0 || endTimeC.get(Calendar.SECOND) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stamps every bed item with the booking's to-date, or server time when that is null, and
	 * leaves the quantities to ticket.calculatePrice.
	 */
	public static void calculateBedPrice(Ticket ticket, BookingInfo bookingInfo) {
		Date bookingReleaseDate = bookingInfo.getToDate();
		if (bookingReleaseDate == null) {
			bookingReleaseDate = StoreDAO.getServerTimestamp();
		}

		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			if (!ticketItem.isBedItem())
				continue;

			ticketItem.setBedBookingEndTime(bookingReleaseDate);
		}
		ticket.calculatePrice();
	}
}
