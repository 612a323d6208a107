/*
 * Saves tickets sent by clients, replacing any stored copy. For each ticket, its items and payment
 * transactions are rebuilt as new rows in one Hibernate transaction, and the cash drawers those
 * payments name are created or looked up. After each ticket, every closed drawer it has seen gets
 * its report recomputed. The tickets that were saved are then published over MQTT on a background
 * thread, under a tenant-prefixed topic when a schema name is given.
 */
package com.pelbeno.rest.service.server;

import com.telvelix.PosLog;
import com.telvelix.jdbc.SchemaResolver;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TransactionType;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.services.report.CashDrawerReportService;
import com.telvelix.util.StoreUtil;
import com.pelbeno.rest.service.PosResponse;
import com.pelbeno.rest.service.ServiceUtils;
import com.pelbeno.rest.service.mqtt.NotificationServiceUtils;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.rest.service.mqtt.Topics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Path;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.hibernate.Session;
import org.hibernate.Transaction;

@Path("data")
public class RestDataService {

	public RestDataService() {
	}

	public PosResponse saveOrUpdateTickets(List<Ticket> tickets) {
		return saveOrUpdateTickets(tickets, null);
	}

	/**
	 * An empty or null list returns code 0 without publishing. Otherwise the code is 1 even if
	 * some tickets failed. Failed tickets are left out of both the ID list and the published list.
	 */
	public PosResponse saveOrUpdateTickets(List<Ticket> tickets, String schemaName) {
		PosResponse response = new PosResponse();

		if (tickets == null || tickets.isEmpty()) {
			response.setResponseCode(0);
			response.setMsg("empty data");
			return response;
		}

		List<String> ticketIds = new ArrayList<>();
		List<Ticket> ticketList = new ArrayList<>();
		//id->drawer
		Map<String,CashDrawer> map= new HashMap<>();
		for (Ticket ticket : tickets) {
			Ticket returnedTicket = saveOrUpdateTicket(map, ticket);
			if (returnedTicket != null) {
				ticketIds.add(ticket.getId());
				ticketList.add(returnedTicket);
			}
			// This runs after every ticket, not once per batch. A closed drawer seen on the first
			// of three tickets is therefore reported and saved three times.
			if(map != null && map.size() > 0){
				Collection<CashDrawer> values = map.values();
				for (CashDrawer d : values) {
					if (d.isOpen())
						continue;
					//closed drawer
					new CashDrawerReportService(d).populateReport();
					CashDrawerDAO.getInstance().saveOrUpdate(d);
				}
			}
		}

		response.setResponseCode(1);
		response.setMsg("saved");
		// The data is the list's toString form, for example "[t1, t2]".
		response.setData(ticketIds.toString());
		
		publishUpdatedTickets(ticketList, schemaName);
		return response;
	}

	private Ticket saveOrUpdateTicket(Map<String,CashDrawer> map,Ticket ticket) {
		ticket.getDiscounts();
		
		// The stored copy is loaded outside the session opened below. If it is null, the incoming
		// ticket is saved as a new one.
		Ticket ticketToSave = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		
		Session session = null;
		Transaction tx = null;
		try {
			session = TicketDAO.getInstance().createNewSession();
			tx = session.beginTransaction();
			boolean closed = ticket.isClosed();

			if (ticketToSave == null) {
				ticketToSave = ticket;
			}
			else {
				// The old items and transactions are deleted in the same session, so the deletes
				// commit or roll back together with the new save.
				clearExistingTicket(ticketToSave, session);
				
				//copy all properties to existing ticket and save it
				long oldVersion = ticketToSave.getVersion();
				int oldTokenNo = ticketToSave.getTokenNo();
				try {
					// This copies every bean property from the incoming ticket, including its
					// version and token number, which the next two lines put back to the stored
					// values.
					PropertyUtils.copyProperties(ticketToSave,ticket);
				} catch (Exception e) {
				}
				//keep the existing version and token number
				ticketToSave.setVersion(oldVersion);
				ticketToSave.setTokenNo(oldTokenNo);
			}
			for (TicketItem ticketItem : ticketToSave.getTicketItems()) {
				// IDs are nulled so that each item and modifier is inserted as a new row instead
				// of matching the rows just deleted. The back-references tie them to the ticket
				// being saved.
				ticketItem.setId(null);
				ticketItem.getDiscounts();
				ticketItem.getTaxes();
				if (ticketItem.getTicketItemModifiers() != null) {
					for (TicketItemModifier modifier : ticketItem.getTicketItemModifiers()) {
						modifier.setId(null);
						modifier.setTicketItem(ticketItem);
					}
				}
				ticketItem.setTicket(ticketToSave);
			}

			if(ticket.getCustomer() != null){
				// The customer is saved only when no customer with that ID exists.
				if(CustomerDAO.getInstance().get(ticket.getCustomerId()) == null){
					//save new customer
					session.save(ticket.getCustomer());
				}
			}
			
			Set<PosTransaction> ticketTransactions = ticket.getTransactions();
			Set<PosTransaction> ticketTransactionsToSave = new HashSet<>();
			
			if (ticketTransactions != null && ticketTransactions.size() > 0) {
				for (PosTransaction transaction : ticketTransactions) {
					PosTransaction t = null;
					
					PaymentType paymentType = transaction.getPaymentType();
					String paymentTypeString = transaction.getPaymentTypeString(); 
					// The payment type string only decides which class is created: null or the
					// cash display string gives CashTransaction, and the credit-card string gives
					// CreditCardTransaction. The next setPaymentType then replaces the type with
					// the incoming transaction's own value.
					if(paymentTypeString == null || paymentTypeString.equals(PaymentType.CASH.getDisplayString())){
						t = new CashTransaction();
						t.setPaymentType(PaymentType.CASH);
					}else if(paymentTypeString.equals(PaymentType.CREDIT_CARD.getDisplayString())){
						t = new CreditCardTransaction();
						t.setPaymentType(PaymentType.CREDIT_CARD);
					}else {
						t = paymentType.createTransaction();
					}
					t.setPaymentType(paymentType);
					t.setId(null);
					t.setTicket(ticketToSave);
					t.setTerminalId(transaction.getTerminalId());
					t.setUserId(transaction.getUserId());
					// Every rebuilt transaction is recorded as CREDIT, whatever the incoming type
					// was.
					t.setTransactionType(TransactionType.CREDIT.name());

					String cashDrawerId = transaction.getCashDrawerId();
					// The drawer is looked for first in the batch map, then in this session. If
					// neither has it, it is created from the drawer object attached to the
					// transaction.
					if (StringUtils.isNotEmpty(cashDrawerId)) {
						CashDrawer drawer = map.get(cashDrawerId);
						if(drawer == null){
							drawer = CashDrawerDAO.getInstance().get(cashDrawerId, session);
							if(drawer != null){
								map.put(drawer.getId(), drawer);
							}
						}
						if(drawer == null)
							createNewCashDrawer(session, transaction.getCashDrawer(), t);
					}
					t.setCashDrawerId(cashDrawerId);
					
					// The time is the server's current time, not the time sent by the client.
					t.setTransactionTime(new Date());
					
					t.setCardExpMonth(transaction.getCardExpMonth());
					t.setCardHolderName(transaction.getCardHolderName());
					t.setCardAuthCode(transaction.getCardAuthCode());
					t.setCardMerchantGateway(transaction.getCardMerchantGateway());
					t.setCardNumber(transaction.getCardNumber());
					t.setCardTrack(transaction.getCardTrack());
					t.setCardTransactionId(transaction.getCardTransactionId());
					t.setCardReader(transaction.getCardReader());
					t.setCardType(transaction.getCardType());
					
					t.setAmount(transaction.getAmount());
					t.setTenderAmount(transaction.getTenderAmount());
					t.setStoreSessionId(StoreUtil.getCurrentStoreSession().getId());
					ticketTransactionsToSave.add(t);
				}
				ticketToSave.setTransactions(ticketTransactionsToSave);
			}
			else {
				// A ticket that arrives with no transactions ends up with none, even if the stored
				// copy had some.
				ticketToSave.setTransactions(null);
			}

			// The closed flag read before the rebuild is set again, and the price is recalculated
			// from the rebuilt items before the save.
			ticketToSave.setClosed(closed);
			ticketToSave.calculatePrice();
			TicketDAO.getInstance().saveOrUpdate(ticketToSave, session);
			
			tx.commit();
			return ticketToSave;
		}
		catch (Exception e) {
			try {
				tx.rollback();
			} catch (Exception err) {
			}
			PosLog.error(getClass(), e);
		}
		finally {
			// The session is closed on both success and failure. A failed ticket returns null to
			// the batch loop.
			TicketDAO.getInstance().closeSession(session);
		}

		return null;

	}
	
	/**
	 * Runs on its own thread. When a schema is given, the tenant is set up first, and the message
	 * goes to "<schema>/mobile_notification" with QoS 0 and no retain flag. For example, "tenant1"
	 * gives "tenant1/mobile_notification".
	 */
	private void publishUpdatedTickets(final List<Ticket> tickets, String schemaName) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (StringUtils.isNotEmpty(schemaName))
						SchemaResolver.initTenant(schemaName);

					if (tickets != null && tickets.size() > 0) {
						for (Ticket ticket : tickets) {
							ticket.setDiscounts(null);
						}
						String data = ServiceUtils.createPosResponseAsString(tickets);
						if (StringUtils.isEmpty(schemaName))
							OroMqttClient.getInstance().publishData(Topics.MOBILE_NOTIFICATION, data);
						else {
							MqttMessage mm = new MqttMessage();
							mm.setPayload(data.getBytes());
							OroMqttClient.getInstance().getMqttClient()
									.publish(schemaName + "/" + Topics.MOBILE_NOTIFICATION, data.getBytes(), 0, false);
						}

					}
				} catch (Exception e) {
					PosLog.error(NotificationServiceUtils.class, e);
				}

			}

		}).start();
	}

	/**
	 * If the transaction carries no drawer object, nothing is saved and the terminal is left
	 * unchanged. Otherwise the drawer is saved under the current store session, and the terminal
	 * takes this drawer and its assigned user, all in the caller's session.
	 */
	private void createNewCashDrawer(Session session, CashDrawer drawer, PosTransaction posTransaction) {
		if (drawer != null) {
			drawer.setStoreOperationData(StoreUtil.getCurrentStoreSession());
			session.save(drawer);
		}
		//update terminal
		Integer terminalId = posTransaction.getTerminalId();
		Terminal terminal = TerminalDAO.getInstance().get(terminalId, session);
		if (terminal != null && drawer != null) {
			terminal.setAssignedUser(drawer.getAssignedUser());
			terminal.setCurrentCashDrawer(drawer);
			session.saveOrUpdate(terminal);
		}
	}

	/**
	 * The items and transactions are deleted in the caller's session, so nothing is removed unless
	 * the replacement save commits.
	 */
	private void clearExistingTicket(Ticket ticket, Session session) {

		for (TicketItem ticketItem : ticket.getTicketItems()) {
			session.delete(ticketItem);
		}

		if (ticket.getTransactions() != null) {
			for (PosTransaction transaction : ticket.getTransactions()) {
				session.delete(transaction);
			}
		}
	}

	

}
