package com.pelbeno.tablebooking.model;

/**
 * Whether the booking service holds requests the shop has not fetched yet, and how many.
 */
public class UpdateInfo {
	/**
	 * Both stay false and 0 until set; count is the number of requests waiting.
	 */
	private boolean updateAvailable;
	private int count;

	public boolean isUpdateAvailable() {
		return updateAvailable;
	}

	public void setUpdateAvailable(boolean updateAvailable) {
		this.updateAvailable = updateAvailable;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
