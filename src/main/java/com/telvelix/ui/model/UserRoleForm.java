/*
 * Swing form that edits one role record of a user (role type, pay rates, regular hours and several
 * flags), checks the input and writes it back onto the User bean. The constructor builds the
 * components, loads every UserType into the combo box and then hands the user to setBean. save
 * runs updateModel first and stops if it returns false, then persists the user through UserDAO and
 * writes an action-history entry whose wording depends on newUser, a flag that updateModel sets. A
 * record is either a root user or linked to one: updateModel copies personal details from the root
 * and attaches non-root records to the root's linked list.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.UserTypeDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.ConfirmDeleteDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UserRoleForm extends BeanEditor {
	private JComboBox userTypeComboBox;
	private DoubleTextField costPerHourField;
	private DoubleTextField overtimeRateField;
	private IntegerTextField regularWorkHourField;
	private JCheckBox allowTipsCheckBox;
	private JCheckBox driverCheckBox;
	private JCheckBox staffBankCheckBox;
	private JCheckBox autoStartStaffBankCheckBox;
	private JCheckBox blindAccountableAmountCheckBox;
	private JCheckBox activeCheckBox;

	/**
	 * Becomes true only inside updateModel, when the bean had no id. saveUserHistory reads it, so
	 * it has to run after updateModel in the same save. Nothing resets it, so it stays true for
	 * the rest of this form's life.
	 */
	private boolean newUser = false;

	public UserRoleForm(User user) {
		initComponents();
		List<UserType> userTypes = new UserTypeDAO().findAll();
		// The combo box lists every stored UserType. updateView later selects the user's own type
		// in it.
		userTypeComboBox.setModel(new DefaultComboBoxModel(userTypes.toArray()));

		setBean(user);
	}

	private void initComponents() {
		JPanel panel = new JPanel(new MigLayout());

		costPerHourField = new DoubleTextField(10);
		overtimeRateField = new DoubleTextField(10);
		regularWorkHourField = new IntegerTextField(10, 2);

		userTypeComboBox = new JComboBox();

		panel.add(new JLabel(Messages.getString("UserRoleForm.0")));//$NON-NLS-1$
		panel.add(userTypeComboBox, "wrap,grow"); //$NON-NLS-1$
		userTypeComboBox.setSelectedItem(null);

		panel.add(new JLabel(Messages.getString("UserRoleForm.5")));//$NON-NLS-1$
		panel.add(regularWorkHourField, "wrap"); //$NON-NLS-1$

		panel.add(new JLabel(Messages.getString("UserRoleForm.2")));//$NON-NLS-1$
		panel.add(costPerHourField, "wrap"); //$NON-NLS-1$

		panel.add(new JLabel(Messages.getString("UserForm.3"))); //$NON-NLS-1$
		panel.add(overtimeRateField, "wrap"); //$NON-NLS-1$

		allowTipsCheckBox = new JCheckBox(Messages.getString("UserRoleForm.4")); //$NON-NLS-1$
		panel.add(allowTipsCheckBox, "skip 1,newline,grow"); //$NON-NLS-1$

		driverCheckBox = new JCheckBox(Messages.getString("UserRoleForm.6")); //$NON-NLS-1$
		panel.add(driverCheckBox, "skip 1,newline,grow"); //$NON-NLS-1$

		staffBankCheckBox = new JCheckBox("Staff Bank"); //$NON-NLS-1$
		panel.add(staffBankCheckBox, "skip 1,newline,grow"); //$NON-NLS-1$

		autoStartStaffBankCheckBox = new JCheckBox("Auto start staff bank"); //$NON-NLS-1$
		panel.add(autoStartStaffBankCheckBox, "skip 1,newline,grow"); //$NON-NLS-1$

		blindAccountableAmountCheckBox = new JCheckBox("Blind Accountable Amount"); //$NON-NLS-1$
		panel.add(blindAccountableAmountCheckBox, "skip 1,newline,grow"); //$NON-NLS-1$

		activeCheckBox = new JCheckBox(Messages.getString("ACTIVE")); //$NON-NLS-1$
		panel.add(activeCheckBox, "skip 1,newline,grow"); //$NON-NLS-1$

		// Keeps the two dependent boxes enabled only while staff bank is ticked. Calling
		// setSelected from code fires no ActionEvent, so updateView applies the same rule itself.
		staffBankCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				autoStartStaffBankCheckBox.setEnabled(staffBankCheckBox.isSelected());
				blindAccountableAmountCheckBox.setEnabled(staffBankCheckBox.isSelected());
			}
		});
		add(panel);
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}

			User user = (User) getBean();
			UserDAO dao = new UserDAO();

			dao.saveOrUpdate(user);
			saveUserHistory(user);
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * The id is always set here, because updateModel generates one for a user that has none.
	 */
	private void saveUserHistory(User user) {
		if (newUser) {
			ActionHistoryDAO.saveHistory("user created", String.format("User %s created.", user.getId())); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			ActionHistoryDAO.saveHistory("user modified", String.format("User %s updated.", user.getId())); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	protected void updateView() {
		User user = (User) getBean();

		costPerHourField.setText(NumberUtil.formatAmount(user.getCostPerHourRate()));
		overtimeRateField.setText(NumberUtil.formatAmount(user.getOvertimePerHourRate()));
		regularWorkHourField.setText(String.valueOf(user.getRegularWorkHour()));

		allowTipsCheckBox.setSelected(user.isAllowReceiveTips());
		userTypeComboBox.setSelectedItem(user.getType());

		staffBankCheckBox.setSelected(user.isStaffBank());
		autoStartStaffBankCheckBox.setSelected(user.isAutoStartStaffBank());
		blindAccountableAmountCheckBox.setSelected(user.isBlindAccountableAmount());
		driverCheckBox.setSelected(user.isDriver());

		autoStartStaffBankCheckBox.setEnabled(staffBankCheckBox.isSelected());
		blindAccountableAmountCheckBox.setEnabled(staffBankCheckBox.isSelected());

		activeCheckBox.setSelected(user.isActive());
	}

	@Override
	protected boolean updateModel() {
		User user = (User) getBean();
		UserType userType = (UserType) userTypeComboBox.getSelectedItem();

		if (userType == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("UserRoleForm.1")); //$NON-NLS-1$
			return false;
		}

		// A clocked-in user has to be confirmed through the dialog. Confirming clocks them out
		// with the current time, and any other answer aborts the update.
		if (user.isClockedIn()) {
			String message = user.getFullName() + Messages.getString("UserExplorer.5"); //$NON-NLS-1$
			int option = ConfirmDeleteDialog.showMessage(POSUtil.getFocusedWindow(), message, POSConstants.DEACTIVE);

			if (option != JOptionPane.YES_OPTION) {
				return false;
			}

			user.setClockedIn(false);
			user.setLastClockOutTime(new Date());
		}

		// A non-root record takes its parent as root, so the check below covers the root and every
		// record linked to it.
		User rootUser = user.isRoot() ? user : user.getParentUser();

		List<User> linkedUser = rootUser.getLinkedUser();
		linkedUser.add(rootUser);
		if (linkedUser != null) {

			// Deleted entries are skipped. If the user's current type has the same id as the
			// chosen one, the loop ends at the first non-deleted entry, so keeping a role
			// unchanged passes. Otherwise any non-deleted entry whose type name matches blocks the
			// save. Example: the root is "Manager" and a linked record changes from "Cashier" to
			// "Manager", so message 13 is shown and false is returned.
			for (User anotherUser : linkedUser) {
				if (anotherUser.isDeleted()) {
					continue;
				}
				if (user.getType() != null) {
					if (user.getType().getId().equals(userType.getId())) {
						break;
					}
				}
				if (anotherUser.getType() != null) {
					if (anotherUser.getType().getName().equals(userType.getName())) {
						POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("UserRoleForm.13"));
						return false;
					}
				}
			}
		}

		// Negative rates are rejected, while zero is accepted.
		double value = costPerHourField.getDoubleOrZero();
		if (value < 0.0D) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("UserRoleForm.3")); //$NON-NLS-1$
			return false;
		}

		double overtime = overtimeRateField.getDoubleOrZero();
		if (overtime < 0.0D) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("UserRoleForm.7")); //$NON-NLS-1$
			return false;
		}

		// The integer is widened to double, and values from 0 to 24 inclusive pass. For example,
		// 24 is accepted and 25 shows message 9.
		double regularWorkHour = regularWorkHourField.getInteger();
		if (regularWorkHour < 0.0D) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("UserRoleForm.8")); //$NON-NLS-1$
			return false;
		}

		if (regularWorkHour > 24) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("UserRoleForm.9")); //$NON-NLS-1$
			return false;
		}

		// A globally unique id is assigned only when the bean has none, which is what marks the
		// save as a creation.
		if (user.getId() == null) {
			newUser = true;
			user.setId(GlobalIdGenerator.generateGlobalId().toString());
		}

		user.setCostPerHour(value);
		user.setOvertimeRatePerHour(overtime);
		user.setRegularWorkHour(regularWorkHour);
		user.setAllowReceiveTips(allowTipsCheckBox.isSelected());
		user.setType(userType);

		user.setStaffBank(staffBankCheckBox.isSelected());
		user.setActive(activeCheckBox.isSelected());
		// With staff bank off, both dependent flags are forced to false whatever the disabled
		// boxes show.
		if (staffBankCheckBox.isSelected()) {
			user.setAutoStartStaffBank(autoStartStaffBankCheckBox.isSelected());
			user.setBlindAccountableAmount(blindAccountableAmountCheckBox.isSelected());
		}
		else {
			user.setAutoStartStaffBank(false);
			user.setBlindAccountableAmount(false);
		}
		user.setDriver(driverCheckBox.isSelected());



		// Personal details always come from the root, so every record of one person keeps the same
		// name, phone, image and SSN. When the root is edited itself, this copies the values onto
		// themselves.
		user.setFirstName(rootUser.getFirstName());
		user.setLastName(rootUser.getLastName());
		user.setPhoneNo(rootUser.getPhoneNo());
		user.setAvailableForDelivery(rootUser.isAvailableForDelivery());
		user.setImageId(rootUser.getImageId());
		user.setSsn(rootUser.getSsn());
		// The root's own record keeps its password, links and root flag.
		if (user == rootUser) {
			return true;
		}
		// A linked record keeps no password, links or root flag of its own and is then registered
		// in the root's linked list.
		user.setPassword(null);
		user.setLinkedUser(null);
		user.setRoot(false);

		rootUser.addTolinkedUser(user);

		return true;
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("UserRoleForm.14"); //$NON-NLS-1$
	}
}
