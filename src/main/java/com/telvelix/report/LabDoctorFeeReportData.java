/*
 * Builds one row of the lab doctor fee report either empty, for the caller to fill through the
 * setters, or from an order item and its optional ticket. The item constructor reads the order,
 * patient and test details, looks the lab doctor up by id through the doctor DAO, and works out
 * the due amount once from the fee and the paid amount.
 */
package com.telvelix.report;

import java.util.Date;

import com.telvelix.model.Doctor;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.DoctorDAO;

/**
 * One row of the lab doctor fee report: an order's test with its doctor's fee, paid and due (fee less paid),
 * or a doctor's sums.
 */
public class LabDoctorFeeReportData {
	private String orderId;
	private Date orderDate;
	private String patientId;
	private String patientName;
	private String testName;
	private String serviceType;
	private String productType;
	private String menuItemId;
	private String labDoctorId;
	private String labDoctorName;
	private String labDoctorDepartment;
	private String labDoctorPhone;
	private double labDoctorFee;
	private double labDoctorFeePaidAmount;
	private double labDoctorFeeDueAmount;

	/**
	 * Leaves text fields null and all three amounts at zero; the due amount is then whatever the
	 * caller sets.
	 */
	public LabDoctorFeeReportData() {
	}

	/**
	 * ticketItem must not be null; ticket may be, in which case the order id and date come from
	 * the item itself and the patient fields stay null.
	 */
	public LabDoctorFeeReportData(Ticket ticket, TicketItem ticketItem) {
		orderId = ticket == null ? ticketItem.getParentTicketId() : ticket.getId();
		orderDate = ticket == null ? ticketItem.getCreateDate() : ticket.getCreateDate();
		// Patient fields are filled only when the ticket has a customer.
		if (ticket != null && ticket.getCustomer() != null) {
			patientId = ticket.getCustomer().getId();
			patientName = ticket.getCustomer().getName();
		}
		testName = ticketItem.getName();
		serviceType = ticketItem.getServiceType();
		productType = ticketItem.getProductType();
		menuItemId = ticketItem.getMenuItemId();
		labDoctorId = ticketItem.getLabDoctorId();
		// The doctor is loaded only for a non-null id; if the lookup yields no doctor, name,
		// department and phone stay null while the id is kept.
		Doctor doctor = labDoctorId == null ? null : DoctorDAO.getInstance().get(labDoctorId);
		if (doctor != null) {
			labDoctorName = doctor.getName();
			labDoctorDepartment = doctor.getDepartmentName();
			labDoctorPhone = doctor.getMobileNo();
		}
		// Missing fee or paid amounts count as zero, so the subtraction below never unboxes a
		// null.
		labDoctorFee = ticketItem.getLabDoctorFee() == null ? 0 : ticketItem.getLabDoctorFee();
		labDoctorFeePaidAmount = ticketItem.getLabDoctorFeePaidAmount() == null ? 0 : ticketItem.getLabDoctorFeePaidAmount();
		// Due is fee less paid, e.g. fee 500 and paid 200 give 300; a paid amount above the fee
		// gives a negative due.
		labDoctorFeeDueAmount = labDoctorFee - labDoctorFeePaidAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getLabDoctorId() {
		return labDoctorId;
	}

	public void setLabDoctorId(String labDoctorId) {
		this.labDoctorId = labDoctorId;
	}

	public String getLabDoctorName() {
		return labDoctorName;
	}

	public void setLabDoctorName(String labDoctorName) {
		this.labDoctorName = labDoctorName;
	}

	public String getLabDoctorDepartment() {
		return labDoctorDepartment;
	}

	public void setLabDoctorDepartment(String labDoctorDepartment) {
		this.labDoctorDepartment = labDoctorDepartment;
	}

	public String getLabDoctorPhone() {
		return labDoctorPhone;
	}

	public void setLabDoctorPhone(String labDoctorPhone) {
		this.labDoctorPhone = labDoctorPhone;
	}

	public double getLabDoctorFee() {
		return labDoctorFee;
	}

	public void setLabDoctorFee(double labDoctorFee) {
		this.labDoctorFee = labDoctorFee;
	}

	public double getLabDoctorFeePaidAmount() {
		return labDoctorFeePaidAmount;
	}

	public void setLabDoctorFeePaidAmount(double labDoctorFeePaidAmount) {
		this.labDoctorFeePaidAmount = labDoctorFeePaidAmount;
	}

	public double getLabDoctorFeeDueAmount() {
		return labDoctorFeeDueAmount;
	}

	/**
	 * No setter recomputes anything; changing the fee or paid amount after construction leaves the
	 * due amount as it was.
	 */
	public void setLabDoctorFeeDueAmount(double labDoctorFeeDueAmount) {
		this.labDoctorFeeDueAmount = labDoctorFeeDueAmount;
	}
}
