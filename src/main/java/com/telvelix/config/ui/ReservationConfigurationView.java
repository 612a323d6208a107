/*
 * Shows a settings panel where the user picks a default owner, order type and sales area for
 * reservations, plus two on/off options, all kept as properties of the given store. The
 * constructor builds the widgets and then fills each combo box from its DAO list, which starts
 * with a null entry so "none" can be picked. initialize reads the stored ids and selects the
 * matching entries, then marks the view initialized. save writes the chosen ids back, or null for
 * the empty entry, and stores the two flags as "true"/"false" strings. save writes nothing until
 * initialize has run.
 */
package com.telvelix.config.ui;

import com.telvelix.model.OrderType;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.SalesAreaDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.swing.ComboBoxModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ReservationConfigurationView extends ConfigurationView {
	
	private Store store;
	private JComboBox cbDefaultOwner;
	private JComboBox cbDefaultOrderType;
	private JComboBox cbDefaultSalesArea;
	private JCheckBox chkMergeReservation;
	private JCheckBox chkSetLoggedInUser;
	
	/**
	 * Each list starts with null, and initialize searches these same lists by id to choose what
	 * the combo boxes show.
	 */
	List<User> userList = new ArrayList<User>();
	List<OrderType> orderTypeList = new ArrayList<OrderType>();
	List<SalesArea> salesAreaList = new ArrayList<SalesArea>();
	
	public ReservationConfigurationView(Store store) {
		this.store = store;
		initComponents();
		// initData must run after initComponents, because it sets models on combo boxes that
		// initComponents creates.
		initData();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		
		// Two columns: labels on the left and combo boxes on the right.
		JPanel contentPanel = new JPanel(new MigLayout("","[][]",""));
		
		JLabel lblDefaultOwner = new JLabel("Default Owner");
		JLabel lblDefaultOrderType = new JLabel("Default Order Type");
		JLabel lblDefaultSalesArea = new JLabel("Default Sales Area");
		
		cbDefaultOwner = new JComboBox();
		cbDefaultOrderType = new JComboBox();
		cbDefaultSalesArea = new JComboBox();
		
		contentPanel.add(lblDefaultOwner,"alignx trailing");
		contentPanel.add(cbDefaultOwner, "grow, wrap");
		contentPanel.add(lblDefaultOrderType,"alignx trailing");
		contentPanel.add(cbDefaultOrderType, "grow, wrap");
		contentPanel.add(lblDefaultSalesArea,"alignx trailing");
		contentPanel.add(cbDefaultSalesArea, "grow, wrap");
	
		chkMergeReservation = new JCheckBox("Merge reservation if same date and member");
		// "skip 1" leaves the label column empty, so the checkbox lines up under the combo boxes.
		contentPanel.add(chkMergeReservation, "skip 1, wrap");
		
		
		chkSetLoggedInUser = new JCheckBox("Set Logged in user as server/owner");
		contentPanel.add(chkSetLoggedInUser, "skip 1,wrap");
		
		JScrollPane scrollPane = new JScrollPane(contentPanel);		
		this.add(scrollPane);
	}

	@Override
	public boolean save() throws Exception {
		// Nothing is written before initialize has run, and true is returned as in the other
		// views.
		if(!isInitialized()){
			return true;
		}
		
		// Each cast yields null when the leading null entry is selected; the branches below then
		// store null for that key.
		User selectedUser = (User) cbDefaultOwner.getSelectedItem();
		OrderType selectedOrderType = (OrderType) cbDefaultOrderType.getSelectedItem();
		SalesArea selectedSalesAres = (SalesArea) cbDefaultSalesArea.getSelectedItem();
		
		if(selectedUser != null) {
			store.addProperty("Reservation.owner", selectedUser.getId());
		} else {
			store.addProperty("Reservation.owner", null);
		}
		
		if(selectedOrderType != null) {
			store.addProperty("Reservation.ordertype", selectedOrderType.getId());
		} else {
			store.addProperty("Reservation.ordertype", null);
		}
		
		if(selectedSalesAres != null) {
			store.addProperty("Reservation.Default_Sales_Area", selectedSalesAres.getId());
		} else {
			store.addProperty("Reservation.Default_Sales_Area", null);
		}
		
		// String.valueOf gives "true" or "false", the form that initialize reads back with
		// Boolean.valueOf.
		store.addProperty("Reservation.Merge_If_Same_Member", String.valueOf(chkMergeReservation.isSelected()));
		
		store.addProperty("Reservation.Logged_In_User_As_Owner", String.valueOf(chkSetLoggedInUser.isSelected()));
		
		return true;
	}

	@Override
	public String getName() {
		return "Reservation";
	}
	
	private void initData() {
		// The null entry goes first so it is the top choice and stands for "no default".
		userList.add(null);
		orderTypeList.add(null);
		salesAreaList.add(null);
		
		userList.addAll(UserDAO.getInstance().findAllActive());
		orderTypeList.addAll(OrderTypeDAO.getInstance().findAll());
		salesAreaList.addAll(SalesAreaDAO.getInstance().findAll());

		cbDefaultOwner.setModel(new ComboBoxModel<>(userList));
		cbDefaultOrderType.setModel(new ComboBoxModel<>(orderTypeList));
		cbDefaultSalesArea.setModel(new ComboBoxModel<>(salesAreaList));

	}
	
	@Override
	public void initialize() throws Exception {
		// The view is marked before the selections load, so save writes the panel's values from
		// this point on.
		setInitialized(true);
		
		String userId = store.getProperty("Reservation.owner");
		String orderTypeId = store.getProperty("Reservation.ordertype");
		String salesID = store.getProperty("Reservation.Default_Sales_Area");
		// With the default "true", both checkboxes start checked when a property has never been
		// saved.
		String merge = store.getProperty("Reservation.Merge_If_Same_Member", "true");
		String loggedIn = store.getProperty("Reservation.Logged_In_User_As_Owner", "true");
		
		// instanceof skips the leading null. A stored id that is null or matches no entry selects
		// nothing here, and the combo box keeps its current selection.
		for (Object ordertypeObj : orderTypeList) {
			if(ordertypeObj instanceof OrderType) {
				OrderType orderType = (OrderType) ordertypeObj;
				if(orderType.getId().equals(orderTypeId)) {
					cbDefaultOrderType.setSelectedItem(orderType);
				}
			}
		}
		
		for (Object userObj : userList) {
			if(userObj instanceof User) {
				User user = (User) userObj;
				if(user.getId().equals(userId)) {
					cbDefaultOwner.setSelectedItem(user);
				}
			}
		}
		for (Object salesAreaObj : salesAreaList) {
			if(salesAreaObj instanceof SalesArea) {
				SalesArea salesArea = (SalesArea) salesAreaObj;
				if(salesArea.getId().equals(salesID)) {
					cbDefaultSalesArea.setSelectedItem(salesArea);
				}
			}
		}
		// Boolean.valueOf is true only for "true" in any letter case, so a value such as "yes" or
		// a blank one unchecks the box.
		if(Boolean.valueOf(merge)) {
			chkMergeReservation.setSelected(true);
		} else {
			chkMergeReservation.setSelected(false);
		}
		if(Boolean.valueOf(loggedIn)) {
			chkSetLoggedInUser.setSelected(true);
		} else {
			chkSetLoggedInUser.setSelected(false);
		}
		
	}

}
