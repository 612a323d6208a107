/*
 * Shows the users given to setUsers in a single-selection list inside the OK/Cancel dialog. OK
 * closes it only when a user is picked, and getSelectedUser then reads the pick straight from the
 * list. A caller fills the list, opens the dialog, checks for cancel and then asks for the user.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.telvelix.model.User;
import com.telvelix.util.POSUtil;

/**
 * Picks one user from a list.
 */
public class UserListDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final DefaultListModel<User> model = new DefaultListModel<>();
	private final JList<User> list = new JList<>(model);

	public UserListDialog() {
		super(POSUtil.getFocusedWindow());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(350, 400));
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(scrollPane);
	}

	/**
	 * Clears first, so a second call replaces the list rather than adding to it; a null list
	 * leaves the dialog empty.
	 */
	public void setUsers(List<User> users) {
		model.clear();
		if (users != null) {
			for (User user : users) {
				model.addElement(user);
			}
		}
	}

	@Override
	public void doOk() {
		// OK with nothing picked does nothing, and the dialog stays open.
		if (list.getSelectedValue() == null) {
			return;
		}
		setCanceled(false);
		dispose();
	}

	public User getSelectedUser() {
		return list.getSelectedValue();
	}
}
