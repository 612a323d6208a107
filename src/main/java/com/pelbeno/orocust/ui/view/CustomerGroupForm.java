/*
 * Edits a customer group's name, code and description together with the customers that belong to
 * it, inside the BeanEditor framework. updateView fills the fields and a list model from the
 * group. When the group's customer collection is not yet loaded, updateView first loads it through
 * a short-lived Hibernate session. The add and remove buttons change only the list model and the
 * removedCustomers list, and nothing reaches the database until save. save calls updateModel,
 * which validates the name, stores a new group, detaches removed customers and points every listed
 * customer at the group id; save then saves or updates the group itself.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.PosLog;
import com.telvelix.bo.ui.modifierdesigner.CustomerSelectionDialog;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.Session;

public class CustomerGroupForm extends BeanEditor<CustomerGroup> {
	private JLabel nameLabel;
	private FixedLengthTextField nameField;
	private JLabel codeLabel;
	private FixedLengthTextField codeField;
	private JLabel descriptionLabel;
	private JTextArea descriptionArea;
	private JList customerList;

	/**
	 * Backs the customer JList; updateView replaces it with a fresh model built from the group's
	 * customers each time it runs.
	 */
	private ComboBoxModel customerModel;
	/**
	 * Customers taken out of the list since the last updateModel, kept so that updateModel can
	 * clear their group id; it is emptied there after use.
	 */
	private List<Customer> removedCustomers = new ArrayList<>();

	public CustomerGroupForm(CustomerGroup customerGroup) {
		setLayout(new BorderLayout());
		buildLayout();
		setBean(customerGroup);
	}

	private void buildLayout() {
		setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
				.setBorder(null);
		add(panel, BorderLayout.NORTH);

		panel.setLayout(new MigLayout("fill", "[][grow][]", ""));

		nameLabel = new JLabel(OroCustMessages.getString("CustomerGroupForm.3"));
		panel.add(nameLabel);

		nameField = new FixedLengthTextField();
		panel.add(nameField, "growx,wrap");
		nameField.setLength(30);

		codeLabel = new JLabel(OroCustMessages.getString("CustomerGroupForm.0"));
		panel.add(codeLabel, "");

		codeField = new FixedLengthTextField();
		codeField.setLength(6);
		panel.add(codeField, "growx,wrap");

		descriptionLabel = new JLabel(OroCustMessages.getString("CustomerGroupForm.8"));
		panel.add(descriptionLabel);

		descriptionArea = new JTextArea(4, 4);
		descriptionArea.setLineWrap(true);
		// The '!' constraint fixes the description's scroll pane at 90 pixels high while it still
		// grows in width.
		panel.add(new JScrollPane(descriptionArea), "growx,h 90!,wrap");

		JPanel contentPanel = new JPanel(new MigLayout("fill"));

		JPanel customerPanel = new JPanel(new BorderLayout());
		JPanel listButtonPanel = new JPanel(new MigLayout(""));

		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				OroCustMessages.getString("CustomerGroupForm.12"));
		border.setTitleJustification(TitledBorder.LEFT);

		JButton addBtn = new JButton(OroCustMessages.getString("CustomerGroupForm.13"));
		addBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addCustomersFromDialog();
			}
		});

		JButton removeBtn = new JButton(OroCustMessages.getString("CustomerGroupForm.14"));
		removeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Removing a customer drops it from the list model and remembers it, so that save
				// clears its stored group id.
				Customer customer = (Customer) customerList.getSelectedValue();
				if (customer == null) {
					return;
				}
				customerModel.removeElement(customer);
				removedCustomers.add(customer);
			}
		});

		customerList = new JList();
		JScrollPane scrollListPane = new JScrollPane(customerList);

		customerPanel.setBorder(border);
		customerPanel.add(scrollListPane);

		listButtonPanel.add(addBtn);
		listButtonPanel.add(removeBtn);

		contentPanel.add(customerPanel, "grow, span");

		// The buttons sit at the bottom and the titled list panel in the centre, so the list takes
		// the space left between the fields at the top and the buttons.
		add(listButtonPanel, BorderLayout.SOUTH);
		add(contentPanel, BorderLayout.CENTER);
	}

	@Override
	public boolean save() {
		try {
			// updateModel has already written the customers, and a new group, by this point;
			// saveOrUpdate then stores the group's final fields and customer list.
			if (!updateModel()) {
				return false;
			}
			CustomerGroup customerGroup = getBean();
			CustomerGroupDAO.getInstance().saveOrUpdate(customerGroup);
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
			return false;
		}
	}

	@Override
	public void updateView() {
		CustomerGroup model = getBean();
		// Only a stored group, with a non-null id, can carry an uninitialized lazy collection.
		// merge attaches it to a new session so that initialize can load the customers, and the
		// merged copy, not the bean, fills the list.
		if (model.getId() != null && !Hibernate.isInitialized(model.getCustomers())) {
			Session session = new CustomerDAO().getSession();
			model = (CustomerGroup) session.merge(model);
			Hibernate.initialize(model.getCustomers());

			session.close();
		}

		customerModel = new ComboBoxModel();
		// A null customer collection becomes an empty list, so the model and updateModel always
		// work on a list.
		if (model.getCustomers() != null) {
			customerModel.setDataList(model.getCustomers());
		} else {
			customerModel.setDataList(new ArrayList<>());
		}

		customerList.setModel(customerModel);
		try {
			// The text fields are filled from the bean itself, not the merged copy. Errors here
			// are only logged, so the form still opens.
			CustomerGroup customerGroup = getBean();
			if (customerGroup == null) {
				return;
			}

			nameField.setText(customerGroup.getName());
			codeField.setText(customerGroup.getCode());
			descriptionArea.setText(customerGroup.getDescription());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	@Override
	public boolean updateModel() {
		CustomerGroup customerGroup = getBean();

		String itemName = nameField.getText();
		// An empty name stops the update with an error before any setter runs, leaving the bean
		// and the database unchanged.
		if (StringUtils.isEmpty(itemName)) {
			POSMessageDialog.showError(OroCustMessages.getString("CustomerGroupForm.16"));
			return false;
		}

		customerGroup.setName(itemName);
		customerGroup.setCode(codeField.getText());
		customerGroup.setDescription(descriptionArea.getText());

		List<Customer> customers = customerModel.getDataList();
		// Each listed customer is updated right away, before the group itself is saved; a new
		// group is stored first, so that its members get its id.
		if (customerGroup.getId() == null) {
			CustomerGroupDAO.getInstance().save(customerGroup);
		}
		for (Customer removed : removedCustomers) {
			// A customer removed and later added back through the dialog is still in the list, so,
			// as Customer equality decides, it is skipped here and the loop below keeps it in the
			// group.
			if (!customers.contains(removed)) {
				removed.setCustomerGroupId(null);
				CustomerDAO.getInstance().update(removed);
			}
		}
		// Cleared so that a second call does not detach the same customers again.
		removedCustomers.clear();
		for (Customer customer : customers) {
			customer.setCustomerGroupId(customerGroup.getId());
			CustomerDAO.getInstance().update(customer);
		}
		// The group's collection becomes the model's list, which save then stores with the group.
		customerGroup.setCustomers(customers);
		return true;
	}

	@Override
	public String getDisplayText() {
		// A group without an id has not been stored yet, so the title differs between creating and
		// editing.
		if (getBean().getId() == null)
			return OroCustMessages.getString("CustomerGroupForm.17");
		return OroCustMessages.getString("CustomerGroupForm.18");
	}

	private void addCustomersFromDialog() {
		// The current members go to the dialog, and the list it returns replaces the model's
		// contents entirely.
		CustomerSelectionDialog dialog = new CustomerSelectionDialog(getEditorDialog(), customerModel.getDataList());
		dialog.setSize(800, 600);
		dialog.open();

		// Cancelling leaves both the members and removedCustomers unchanged.
		if (dialog.isCanceled()) {
			return;
		}
		List<Customer> customers = dialog.getSelectedCustomerList();
		// Members left out of the new list leave the group on save, as removed ones do.
		removedCustomers.addAll(customerModel.getDataList());
		customerModel.removeAllElements();
		for (Customer customer : customers) {
			customerModel.addElement(customer);
		}
	}
}
