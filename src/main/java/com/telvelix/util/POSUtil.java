package com.telvelix.util;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang.time.DateUtils;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;

/**
 * Small helpers shared by the whole program.
 */
public class POSUtil {

	/**
	 * The window that has the focus, else the POS window.
	 */
	/** The value rounded to two decimals (0 for none). */
	public static double getRoundedDouble(Double value) {
		return value == null ? 0 : NumberUtil.round(value);
	}

	public static Window getFocusedWindow() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// getActiveWindow is null when no window of this program is active, e.g. while it is in
		// the background.
		return window != null ? window : Application.getPosWindow();
	}

	/**
	 * Whether an administrator approves: the user logged in is one, or one authorizes with his secret
	 * key.
	 */
	public static boolean addminApproved() {
		return com.telvelix.actions.PosAction.doCheckPermission(com.telvelix.model.UserPermission.PERFORM_ADMINISTRATIVE_TASK);
	}

	public static BackOfficeWindow getBackOfficeWindow() {
		return BackOfficeWindow.getInstance();
	}

	/**
	 * A text stored in parts of limited length: the property itself, then "&lt;key&gt;_1",
	 * "&lt;key&gt;_2" ... for as long as they are present, joined; null when the property is absent.
	 */
	public static String readLongProperty(Map<String, String> properties, String key) {
		if (properties == null || properties.get(key) == null) {
			return null;
		}
		StringBuilder text = new StringBuilder(properties.get(key));
		// Parts are read only while their numbers run on without a gap. A part after a missing
		// number is never read.
		for (int part = 1; properties.containsKey(key + "_" + part); part++) { //$NON-NLS-1$
			text.append(properties.get(key + "_" + part)); //$NON-NLS-1$
		}
		return text.toString();
	}

	/**
	 * Stores a text in parts of at most the given length, as readLongProperty reads it back: the
	 * property itself, then "&lt;key&gt;_1", "&lt;key&gt;_2" ...; parts left from a longer text are removed.
	 */
	public static void storeLongProperty(Map<String, String> properties, String key, String value, int length) {
		// Old parts are removed first, so a shorter new text leaves no parts of a longer old one
		// behind.
		for (int part = 1; properties.containsKey(key + "_" + part); part++) { //$NON-NLS-1$
			properties.remove(key + "_" + part); //$NON-NLS-1$
		}
		if (value == null) {
			properties.remove(key);
			return;
		}
		// length must be above zero, or the loop below never advances. For example, 25 characters
		// with length 10 store 0–9 under key, 10–19 under key_1 and 20–24 under key_2. An empty
		// text stores "" with no parts.
		properties.put(key, value.substring(0, Math.min(length, value.length())));
		for (int start = length, part = 1; start < value.length(); start += length, part++) {
			properties.put(key + "_" + part, value.substring(start, Math.min(start + length, value.length()))); //$NON-NLS-1$
		}
	}

	public static boolean isAbsolutePath(String path) {
		return path != null && new File(path).isAbsolute();
	}

	/**
	 * The number a text holds, or 0 where it is blank or no whole number.
	 */
	public static int parseInteger(String text) {
		if (text == null) {
			return 0;
		}
		try {
			// Text such as "12.5", or a value beyond the int range, gives 0.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The text, UTF-8 encoded and gzip compressed (as sent on the wire, e.g. an MQTT payload).
	 */
	public static byte[] compress(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the gzip stream writes its trailer, so the bytes are taken only after the try
		// block ends.
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/**
	 * The text of a gzip compressed, UTF-8 encoded payload (see compress).
	 */
	public static String decompress(byte[] bytes) throws IOException {
		try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
			// Bytes that are not gzip data throw an IOException (ZipException).
			return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The yes/no a text holds ("true" in any case), or the default where the text is blank.
	 */
	public static boolean getBoolean(String text, boolean defaultValue) {
		if (text == null || text.trim().isEmpty()) {
			return defaultValue;
		}
		// Text other than "true" in any case, e.g. "yes" or "1", gives false, not the default.
		return Boolean.parseBoolean(text.trim());
	}

	/**
	 * The number a text holds, or 0 where it is blank or no number.
	 */
	public static double parseDouble(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getBoolean(Boolean value) {
		return value != null && value;
	}

	public static boolean getBoolean(String text) {
		return getBoolean(text, false);
	}

	/** True when the text is null, blank, or the word "null" (as a stored value may read). */
	public static boolean isBlankOrNull(String text) {
		// trim is reached only after isBlank has ruled out null.
		return org.apache.commons.lang.StringUtils.isBlank(text) || "null".equalsIgnoreCase(text.trim()); //$NON-NLS-1$
	}

	/**
	 * The amount a value holds: the number itself, or the number a text holds; 0 otherwise.
	 */
	public static double getDoubleAmount(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		return value == null ? 0 : parseDouble(value.toString());
	}

	/**
	 * Each calendar day from the start's day to the end's day, both included, at midnight.
	 */
	public static List<Date> getDaysBetweenDates(Date startDate, Date endDate) {
		List<Date> days = new ArrayList<>();
		Calendar day = Calendar.getInstance();
		// The start is cut to midnight but the end is not, so the end's own day is always
		// included. An end before the start's day gives an empty list.
		day.setTime(DateUtils.truncate(startDate, Calendar.DAY_OF_MONTH));
		while (!day.getTime().after(endDate)) {
			days.add(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/**
	 * The size of the screen the program shows on.
	 */
	public static java.awt.Dimension getMonitorScreenSize() {
		return java.awt.Toolkit.getDefaultToolkit().getScreenSize();
	}

	/**
	 * The first day of each month from the start date's month to the end date's, in order.
	 */
	public static List<Date> getMonthBetweenDates(Date startDate, Date endDate) {
		List<Date> months = new ArrayList<>();
		Calendar month = Calendar.getInstance();
		// The start is cut to the first of its month, so the end's month is always included. An
		// end before the start's month gives an empty list.
		month.setTime(DateUtils.truncate(startDate, Calendar.MONTH));
		while (!month.getTime().after(endDate)) {
			months.add(month.getTime());
			month.add(Calendar.MONTH, 1);
		}
		return months;
	}

	/**
	 * The ids (getId()) of the objects of the list; an empty list for none.
	 */
	public static <T> List<String> getStringIds(List<T> objects, Class<T> type) {
		return getStringIds(objects, type, "getId"); //$NON-NLS-1$
	}

	/**
	 * The values the named getter gives for the objects of the list, as text.
	 */
	public static <T> List<String> getStringIds(List<?> objects, Class<T> type, String getterName) {
		List<String> ids = new ArrayList<>();
		if (objects == null) {
			return ids;
		}
		try {
			// getMethod finds only public methods, inherited ones included. A lookup or call
			// failure becomes an IllegalArgumentException. Null ids are skipped, so the result can
			// be shorter than the input.
			java.lang.reflect.Method getter = type.getMethod(getterName);
			for (Object object : objects) {
				Object id = getter.invoke(object);
				if (id != null) {
					ids.add(String.valueOf(id));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		return ids;
	}

	/**
	 * Whether a cash drawer is open for the logged-in user, at this terminal or assigned to him;
	 * else he is told so.
	 */
	public static boolean checkDrawerAssignment() {
		return checkDrawerAssignment(com.telvelix.model.util.DataProvider.get().getCurrentTerminal(), Application.getCurrentUser());
	}

	/**
	 * Whether the terminal has an open drawer or the user carries one; when neither, says so.
	 */
	public static boolean checkDrawerAssignment(com.telvelix.model.Terminal terminal, com.telvelix.model.User user) {
		// Either is enough: a drawer open at the terminal, or one the user carries. A null
		// terminal or user simply counts as having none.
		if ((terminal != null && terminal.getActiveCurrentCashDrawer() != null) || (user != null && user.getCurrentCashDrawer() != null)) {
			return true;
		}
		com.telvelix.ui.dialog.POSMessageDialog.showError(getFocusedWindow(), com.telvelix.Messages.getString("POSUtil.noDrawer")); //$NON-NLS-1$
		return false;
	}

	/**
	 * A new list holding the given list's elements; empty when the list is null.
	 */
	public static <T> List<T> copyList(List<T> list) {
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	/**
	 * A new set holding the given set's elements; empty when the set is null.
	 */
	public static <T> Set<T> copySet(Set<T> set) {
		// The copy is a HashSet, so any order of the given set is not kept.
		return set == null ? new HashSet<>() : new HashSet<>(set);
	}

	/**
	 * Empties the collection, if there is one.
	 */
	public static void clear(Collection<?> collection) {
		if (collection != null) {
			collection.clear();
		}
	}

	/**
	 * The element of the list that equals the object, null when none does.
	 */
	public static Object getFromList(Object object, List<?> list) {
		if (list == null) {
			return null;
		}
		int index = list.indexOf(object);
		// indexOf compares with equals, so the list's own instance is returned, which may differ
		// from the object given.
		return index < 0 ? null : list.get(index);
	}

	/** The amount with the currency symbol, as HTML for a button label. */
	public static String formatPriceDisplayWithHtmlBody(double price) {
		return "<html><body>" + CurrencyUtil.getCurrencySymbol() + NumberUtil.formatAmount(price) + "</body></html>"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The whole number the value holds (a number, or text of one); 0 for none.
	 */
	public static int getInteger(Object value) {
		if (value instanceof Number) {
			// intValue truncates, e.g. 2.9 gives 2. The text "2.9" gives 0, because parseInteger
			// takes whole numbers only.
			return ((Number) value).intValue();
		}
		return value == null ? 0 : parseInteger(value.toString());
	}

	/**
	 * The image in black and white (one bit a pixel), as receipt printers print it.
	 */
	public static java.awt.image.BufferedImage convertBlackAndWhiteImage(java.awt.Image image) {
		java.awt.image.BufferedImage blackAndWhite = new java.awt.image.BufferedImage(image.getWidth(null), image.getHeight(null),
				java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
		java.awt.Graphics2D g = blackAndWhite.createGraphics();
		// A new one-bit image starts all black, so the background is filled white first.
		// Transparent pixels then print white.
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, blackAndWhite.getWidth(), blackAndWhite.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return blackAndWhite;
	}

	/**
	 * The image scaled to the width and height, in the image type.
	 */
	public static java.awt.image.BufferedImage resizeImage(java.awt.image.BufferedImage image, int width, int height, int type) {
		java.awt.image.BufferedImage resized = new java.awt.image.BufferedImage(width, height, type);
		java.awt.Graphics2D g = resized.createGraphics();
		// Bilinear interpolation gives smoother scaling than the default nearest-neighbour.
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return resized;
	}

	/**
	 * The ids of the order types, comma separated, as a report's order type line shows them; all
	 * (POSConstants.ALL) for none.
	 */
	public static String createOrderTypeIdString(java.util.List<com.telvelix.model.OrderType> orderTypes) {
		if (orderTypes == null || orderTypes.isEmpty()) {
			return com.telvelix.POSConstants.ALL;
		}
		StringBuilder ids = new StringBuilder();
		for (com.telvelix.model.OrderType orderType : orderTypes) {
			if (ids.length() > 0) {
				ids.append(","); //$NON-NLS-1$
			}
			ids.append(orderType.getId());
		}
		return ids.toString();
	}

	/** The amount, 0 for none. */
	public static double getDouble(Double value) {
		return value == null ? 0 : value;
	}

	/**
	 * Whether items may be made on this store's terminals (store setting allowLocalItem, yes unless
	 * set otherwise).
	 */
	public static boolean isAllowLocalItem() {
		com.telvelix.model.Store store = com.telvelix.model.util.DataProvider.get().getStore();
		// With no store, or with the property unset, local items are allowed.
		return store == null || store.getBooleanProperty(com.telvelix.constants.AppConstants.ALLOW_LOCAL_ITEM, true);
	}

	/**
	 * Removes a text stored by storeLongProperty, with all its parts.
	 */
	public static void removeLongProperty(Map<String, String> properties, String key) {
		if (properties != null) {
			// A null value makes storeLongProperty remove the key and all its parts. The length is
			// not used on that path.
			storeLongProperty(properties, key, null, 1);
		}
	}

	/**
	 * The banner a screen shows while the program runs on a demo licence.
	 */
	public static javax.swing.JPanel doCreateDemoMessagePanel(String message) {
		javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout());
		javax.swing.JLabel label = new javax.swing.JLabel(message, javax.swing.SwingConstants.CENTER);
		label.setForeground(java.awt.Color.RED);
		panel.add(label);
		return panel;
	}
}
