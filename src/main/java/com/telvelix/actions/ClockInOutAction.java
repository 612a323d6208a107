package com.telvelix.actions;

import java.util.Date;

import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;

/**
 * Clocking staff in and out; a driver is "in" while back in the store, ready to take orders out,
 * and "out" while on a delivery.
 */
public class ClockInOutAction {

	/** The driver is back and available for deliveries again. */
	public void performDriverIn(User driver) {
		// Both fields are set before the single save, so they are written together.
		driver.setAvailableForDelivery(true);
		driver.setLastClockInTime(new Date());
		UserDAO.getInstance().saveOrUpdate(driver);
	}

	/** The driver leaves with orders: not available until driver in. */
	public void performDriverOut(User driver) {
		// Both fields are set before the single save, so they are written together.
		driver.setAvailableForDelivery(false);
		driver.setLastClockOutTime(new Date());
		UserDAO.getInstance().saveOrUpdate(driver);
	}
}
