package com.telvelix.report;

import java.util.Date;

/**
 * The rows of the daily details report: expenditures (payouts of the day) and incomes (sales and
 * admission charges with their doctor, hospital and referrer shares).
 */
public class DailyDetailsReportData {

	/**
	 * One payout: when, to whom, how paid, how much, why. Filled by name from report queries.
	 */
	public static class Expenditure {
		/**
		 * Rows are filled by property name, so these names must match the query's column names.
		 */
		private Date date;
		private String item;
		private String paymentType;
		/**
		 * Boxed, so a missing price stays null instead of reading as zero.
		 */
		private Double totalPrice;
		/**
		 * Holds the reason's id, not its text.
		 */
		private String reasonId;
		private String remarks;

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			this.item = item;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public void setPaymentType(String paymentType) {
			this.paymentType = paymentType;
		}

		public Double getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(Double totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getReasonId() {
			return reasonId;
		}

		public void setReasonId(String reasonId) {
			this.reasonId = reasonId;
		}

		public String getRemarks() {
			return remarks;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}
	}

	/**
	 * One income line: its total and the doctor's, hospital's and referrer's (RF) shares.
	 */
	public static class Income {
		private String item;
		/**
		 * Boxed and null when unset. Nothing checks that the shares add up to the total.
		 */
		private Double totalAmount;
		private Double doctorAmount;
		private Double hospitalAmount;
		private Double rfAmount;

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			this.item = item;
		}

		public Double getTotalAmount() {
			return totalAmount;
		}

		public void setTotalAmount(Double totalAmount) {
			this.totalAmount = totalAmount;
		}

		public Double getDoctorAmount() {
			return doctorAmount;
		}

		public void setDoctorAmount(Double doctorAmount) {
			this.doctorAmount = doctorAmount;
		}

		public Double getHospitalAmount() {
			return hospitalAmount;
		}

		public void setHospitalAmount(Double hospitalAmount) {
			this.hospitalAmount = hospitalAmount;
		}

		public Double getRfAmount() {
			return rfAmount;
		}

		public void setRfAmount(Double rfAmount) {
			this.rfAmount = rfAmount;
		}
	}
}
