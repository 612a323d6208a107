/*
 * Searches customers by name inside the generic SearchPanel. The search button sends the field's
 * text to CustomerDAO.findByName and gives the resulting list to the inherited modelBrowser to
 * show.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.model.Customer;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.ui.SearchPanel;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class CustomerSearchPanel extends SearchPanel<Customer> {

	public JLabel lblName;
	public JTextField tfName;
	public JButton btnSearch;

	public CustomerSearchPanel() {
		// Five columns with 30-pixel gaps between the pairs and a 20-pixel row gap are declared;
		// the label, field and button fill only the first three columns.
		setLayout(new MigLayout("", "[][]30[][]30[]", "[]20[]"));

		lblName = new JLabel(OroCustMessages.getString("CustomerSearchPanel.0"));
		tfName = new JTextField(15);
		btnSearch = new JButton(OroCustMessages.getString("CustomerSearchPanel.1"));

		add(lblName, "align label");
		add(tfName);
		add(btnSearch);

		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				OroCustMessages.getString("CustomerSearchPanel.2"));
		border.setTitleJustification(TitledBorder.LEFT);
		setBorder(border);

		btnSearch.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The text is passed exactly as typed, so empty input reaches findByName
				// unchanged.
				String key = tfName.getText();
				List<Customer> customers = CustomerDAO.getInstance().findByName(key);
				modelBrowser.setModels(customers);
			}
		});

	}
}
