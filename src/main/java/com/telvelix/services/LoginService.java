package com.telvelix.services;

import java.util.Calendar;
import java.util.Date;

import com.telvelix.Messages;
import com.telvelix.model.Shift;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.util.ShiftException;
import com.telvelix.util.ShiftUtil;
import com.telvelix.util.UserNotFoundException;

/**
 * Staff login by secret key, with clock-in to the running shift, and clock-out.
 */
public class LoginService {

	/**
	 * The user with the secret key; one who is not clocked in is clocked in to the shift running
	 * now.
	 */
	public User doLogin(String secretKey) throws UserNotFoundException, ShiftException {
		User user = UserDAO.getInstance().findUserBySecretKey(secretKey);
		if (user == null) {
			throw new UserNotFoundException(Messages.getString("LoginService.0")); //$NON-NLS-1$
		}
		// A user already clocked in is returned unchanged, with no shift check.
		if (!user.isClockedIn()) {
			Shift currentShift = ShiftUtil.getCurrentShift();
			// If no shift is running, the login fails before anything about the user is changed.
			if (currentShift == null) {
				throw new ShiftException(Messages.getString("LoginService.1")); //$NON-NLS-1$
			}
			user.setClockedIn(true);
			user.setCurrentShift(currentShift);
			user.setLastClockInTime(new Date());
			UserDAO.getInstance().update(user);
		}
		return user;
	}

	public static User findUser(String userId) {
		return UserDAO.getInstance().get(userId);
	}

	/**
	 * Clocks the user out of the shift at the given time; false when the user is not clocked in.
	 */
	public boolean clockOut(Calendar clockOutTime, User user, Shift shift) {
		// For a null user, or one not clocked in, it returns false and writes nothing.
		if (user == null || !user.isClockedIn()) {
			return false;
		}
		user.setClockedIn(false);
		// Clearing the shift lets the next login attach whichever shift is running then.
		user.setCurrentShift(null);
		user.setLastClockOutTime(clockOutTime.getTime());
		UserDAO.getInstance().update(user);
		return true;
	}
}
