package com.pelbeno.tablebooking.model;

import java.util.Date;

/**
 * A table booking asked for online (the booking service's record): guests and time, whether the
 * shop has processed it and its answer.
 */
public class BookingRequest {
	private String id;
	/**
	 * Boxed, so null until set.
	 */
	private Integer numberOfGuest;
	private Date date;
	/**
	 * The accessors keep the field name as it is (isIsProcessed, setIsProcessed). The flag is
	 * false until set.
	 */
	private boolean isProcessed;
	/**
	 * Null until set.
	 */
	private Status status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getNumberOfGuest() {
		return numberOfGuest;
	}

	public void setNumberOfGuest(Integer numberOfGuest) {
		this.numberOfGuest = numberOfGuest;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isIsProcessed() {
		return isProcessed;
	}

	public void setIsProcessed(boolean isProcessed) {
		this.isProcessed = isProcessed;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
