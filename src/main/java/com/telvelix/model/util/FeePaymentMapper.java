/*
 * Carries one fee payment between callers as plain fields and computes nothing itself. The two
 * full constructors set the payment details at once, and the shorter one passes no bank account.
 * The doctor flag and the unpaid amount, tickets and ticket items are left out of both
 * constructors and stay false, 0 and null until their setters run. Ticket ids, amount, cash drawer
 * and ticket type number have getters but no setters, so they keep whatever the constructor was
 * given.
 */
package com.telvelix.model.util;

import java.util.List;

import com.telvelix.model.BankAccount;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Customer;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;

/**
 * One payment of referrer fees (RF) or lab-doctor fees (LDF): what is tendered, how, and for which
 * unpaid tickets (RF) or ticket items (LDF). After the payment it also carries the ticket ids paid
 * and the amount applied, from which the pay transaction is made.
 */
public class FeePaymentMapper {
	/**
	 * Only a constructor sets this; after the no-argument constructor it stays null for good, as
	 * no setter exists.
	 */
	private String ticketIds;
	private Customer referrer;
	/**
	 * Has no setter, so only a constructor gives it a value; otherwise it reads 0.
	 */
	private double amount;
	private double tenderAmount;
	private CustomPayment customPayment;
	private String customPaymnetRef;
	private BankAccount bankAccount;
	private User user;
	private Terminal terminal;
	private CashDrawer cashDrawer;
	/**
	 * A boxed Integer, so it may be null, unlike the double and boolean fields, which default to 0
	 * and false.
	 */
	private Integer ticketTypeNo;
	private boolean refundPayment;
	/**
	 * Neither constructor sets this; it is false until setDoctorPayment is called.
	 */
	private boolean doctorPayment;
	private double unpaidAmount;
	/**
	 * The setter keeps the list it is given, not a copy, and the getter hands back that same list,
	 * so changes made through either show up here.
	 */
	private List<Ticket> unpaidTickets;
	private List<TicketItem> unpaidTicketItems;

	/**
	 * Leaves every field at its default (null, 0 or false); the values can then be set one by one,
	 * except those without setters.
	 */
	public FeePaymentMapper() {
	}

	public FeePaymentMapper(String ticketIds, Customer referrer, double amount, double tenderAmount, CustomPayment customPayment, String customPaymnetRef,
			User user, Terminal terminal, CashDrawer cashDrawer, Integer ticketTypeNo, boolean refundPayment) {
		// Delegates to the full constructor with a null bank account and keeps the other arguments
		// in the same order.
		this(ticketIds, referrer, amount, tenderAmount, customPayment, customPaymnetRef, null, user, terminal, cashDrawer, ticketTypeNo, refundPayment);
	}

	public FeePaymentMapper(String ticketIds, Customer referrer, double amount, double tenderAmount, CustomPayment customPayment, String customPaymnetRef,
			BankAccount bankAccount, User user, Terminal terminal, CashDrawer cashDrawer, Integer ticketTypeNo, boolean refundPayment) {
		this.ticketIds = ticketIds;
		this.referrer = referrer;
		this.amount = amount;
		this.tenderAmount = tenderAmount;
		this.customPayment = customPayment;
		this.customPaymnetRef = customPaymnetRef;
		this.bankAccount = bankAccount;
		this.user = user;
		this.terminal = terminal;
		this.cashDrawer = cashDrawer;
		this.ticketTypeNo = ticketTypeNo;
		this.refundPayment = refundPayment;
	}

	public String getTicketIds() {
		return ticketIds;
	}

	public Customer getReferrer() {
		return referrer;
	}

	public void setReferrer(Customer referrer) {
		this.referrer = referrer;
	}

	public double getAmount() {
		return amount;
	}

	public double getTenderAmount() {
		return tenderAmount;
	}

	public void setTenderAmount(double tenderAmount) {
		this.tenderAmount = tenderAmount;
	}

	public CustomPayment getCustomPayment() {
		return customPayment;
	}

	public void setCustomPayment(CustomPayment customPayment) {
		this.customPayment = customPayment;
	}

	public String getCustomPaymnetRef() {
		return customPaymnetRef;
	}

	public void setCustomPaymnetRef(String customPaymnetRef) {
		this.customPaymnetRef = customPaymnetRef;
	}

	public BankAccount getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(BankAccount bankAccount) {
		this.bankAccount = bankAccount;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Terminal getTerminal() {
		return terminal;
	}

	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}

	public CashDrawer getCashDrawer() {
		return cashDrawer;
	}

	public Integer getTicketTypeNo() {
		return ticketTypeNo;
	}

	public boolean isRefundPayment() {
		return refundPayment;
	}

	public void setRefundPayment(boolean refundPayment) {
		this.refundPayment = refundPayment;
	}

	public boolean isDoctorPayment() {
		return doctorPayment;
	}

	public void setDoctorPayment(boolean doctorPayment) {
		this.doctorPayment = doctorPayment;
	}

	public double getUnpaidAmount() {
		return unpaidAmount;
	}

	public void setUnpaidAmount(double unpaidAmount) {
		this.unpaidAmount = unpaidAmount;
	}

	public List<Ticket> getUnpaidTickets() {
		return unpaidTickets;
	}

	public void setUnpaidTickets(List<Ticket> unpaidTickets) {
		this.unpaidTickets = unpaidTickets;
	}

	public List<TicketItem> getUnpaidTicketItems() {
		return unpaidTicketItems;
	}

	public void setUnpaidTicketItems(List<TicketItem> unpaidTicketItems) {
		this.unpaidTicketItems = unpaidTicketItems;
	}
}
