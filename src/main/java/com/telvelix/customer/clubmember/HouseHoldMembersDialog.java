/*
 * Modal dialog listing the members of one household account, fetched through SFUtil by account id,
 * one contact per row. Selecting a row resolves it to the stored customer, overlaid with the
 * contact's names and member number. SELECT saves that customer and closes as not canceled, DETAIL
 * opens a detail view of it, and CLOSE cancels. The no-argument constructor loads no rows.
 */
package com.telvelix.customer.clubmember;

import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.ixbedex.salesforce.sync.SFConnectionException;
import com.ixbedex.salesforce.sync.SFException;
import com.ixbedex.salesforce.sync.SFUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.json.JSONArray;
import org.json.JSONObject;

public class HouseHoldMembersDialog extends POSDialog {

	private static Log logger = LogFactory.getLog(HouseHoldMembersDialog.class);

	private JXTable table;
	private HouseHoldListTableModel tableModel;
	private Customer selectedMember;
	
	public HouseHoldMembersDialog() {
		super(Application.getPosWindow(), true);
		setTitle("Member");
		initComponents();
	}

	/**
	 * Calls the parent's no-argument constructor rather than passing the POS window and modal
	 * flag. The components must be built first, because setMembers writes into the table model
	 * that initComponents creates.
	 */
	public HouseHoldMembersDialog(String accountId) {
		setTitle("Member ");
		initComponents();
		setMembers(accountId);
	}

	protected void initComponents() {
		// One growing column. The table fills row 1 and the buttons fill row 2; the other row
		// slots only take up spare height.
		setLayout(new MigLayout("ins 30 30 0 30", "[549px,grow]", "[grow][][shrink 0,fill][grow][grow]"));

		tableModel = new HouseHoldListTableModel();
		table = new JXTable();
		table.setModel(tableModel);
		table.setFocusable(false);
		table.setRowHeight(60);
		table.setColumnControlVisible(true);
		table.setDefaultRenderer(Object.class, new PosTableRenderer());
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				// Converts the view row to a model row so the right record is picked after the
				// JXTable sorts or filters. A cleared selection (row -1) resets the member to
				// null. A contact with no stored customer also yields null, so a highlighted row
				// can still leave nothing selected.
				selectedMember = row < 0 ? null : toMember(tableModel.getRowData(table.convertRowIndexToModel(row)));
			}
		});

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(60, 60));
		scrollPane.setFocusable(false);
		scrollPane.setViewportView(table);
		JPanel centerPanel = new JPanel(new BorderLayout(0, 0));
		centerPanel.add(scrollPane, BorderLayout.CENTER);

		getContentPane().add(centerPanel, "cell 0 1,grow, gapright 2px");

		JPanel footerPanel = new JPanel(new MigLayout("al center center,insets 0", "sg,fill", ""));
		PosButton btnSelect = new PosButton("SELECT");
		PosButton btnDetail = new PosButton("DETAIL");
		PosButton btnClose = new PosButton("CLOSE");
		btnSelect.setPreferredSize(new Dimension(100, 0));

		footerPanel.add(btnSelect, "grow");
		footerPanel.add(btnDetail, "grow");
		footerPanel.add(btnClose, "grow");

		btnSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!checkSelectedMember()) {
					return;
				}
				// Saves the names and member number that toMember overlaid, which until now
				// existed only on the in-memory customer.
				CustomerDAO.getInstance().saveOrUpdate(selectedMember);
				setCanceled(false);
				dispose();
			}
		});
		btnDetail.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!checkSelectedMember()) {
					return;
				}
				// The detail view gets the whole POS window's size and opens without closing this
				// dialog.
				MemberDetailView dialog = new MemberDetailView(selectedMember);
				dialog.setSize(Application.getPosWindow().getSize());
				dialog.open();
			}
		});
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setCanceled(true);
				dispose();
			}
		});
		getContentPane().add(footerPanel, "cell 0 2,grow, gapright 2px");
	}

	/**
	 * The stored (synced) member of the contact, its names and member number as the contact has
	 * them; null for a contact not synced yet.
	 */
	private Customer toMember(JSONObject contact) {
		// getString throws if the contact has no "Id". The optString calls below return null for
		// absent keys, so a missing name or member number clears that field on the customer.
		Customer member = CustomerDAO.getInstance().get(contact.getString("Id")); //$NON-NLS-1$
		if (member == null) {
			return null;
		}
		member.setFirstName(contact.optString("FirstName", null)); //$NON-NLS-1$
		member.setLastName(contact.optString("LastName", null)); //$NON-NLS-1$
		member.setMemberId(contact.optString("Customer_Id__c", null)); //$NON-NLS-1$
		return member;
	}

	private boolean checkSelectedMember() {
		if (selectedMember == null) {
			POSMessageDialog.showMessage("Please select a member first");
			return false;
		}
		return true;
	}

	private void setMembers(String accountId) {
		List memberRecords = new ArrayList();
		try {
			// A null result is treated like an empty list. Connection and other fetch errors are
			// only logged.
			JSONArray houseHoldMembers = SFUtil.getHouseHoldMember(accountId, 1);
			if(houseHoldMembers!=null) {
				for (int i = 0; i < houseHoldMembers.length(); i++) {
					JSONObject obj = (JSONObject)houseHoldMembers.get(i);
					memberRecords.add(obj);
				}
			}
		} catch (SFConnectionException e) {
			logger.error(e);
		} catch (SFException e) {
			logger.error(e);
		}
		
		// Runs even after a failed fetch, so the table is always replaced and shows no rows when
		// fetching failed.
		tableModel.setRows(memberRecords);
	}
}
