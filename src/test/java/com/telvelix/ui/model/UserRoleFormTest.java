/*
 * Tests the form that gives a person a user role. The first test drives the back office. It picks
 * a root user in the chooser that the Admin menu's user role item opens, fills the role form
 * inside the bean editor dialog and presses OK. It then checks the root user's linked users. The
 * second test builds the form directly on a root user's own record, picks a new type, calls save
 * and checks that the stored user keeps its password, its root flag and its lack of a parent.
 */
package com.telvelix.ui.model;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.UserTypeDAO;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * A role given to a person from the back office's Admin menu is stored as a user of that
 * role linked to the person's root user, with the person's name and the role's pay rate.
 */
class UserRoleFormTest {

	@Test
	void roleIsStoredLinkedToRootUser() throws Exception {
		// Without a display the test is skipped rather than failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The new role's full name is built from this person's first and last names: "J65" and
		// "Person" give "J65 Person".
		UserType waiter = new UserType();
		waiter.setName("J65 waiter"); //$NON-NLS-1$
		UserTypeDAO.getInstance().saveOrUpdate(waiter);
		User person = new User();
		person.setFirstName("J65"); //$NON-NLS-1$
		person.setLastName("Person"); //$NON-NLS-1$
		person.setRoot(true);
		UserDAO.getInstance().saveOrUpdate(person);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		// The menu item is found by its localized text, so changing that message string breaks the
		// lookup.
		clickMenu(backOffice.getAdminMenu(), Messages.getString("BackOfficeWindow.userRole")); //$NON-NLS-1$
		// The chooser is found as any showing JDialog that holds a JOptionPane, because it has no
		// class of its own to search for.
		JDialog chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		// The stored user object itself is selected, so the combo's items must equal it.
		SwingUtilities.invokeAndWait(() -> find(chooser, JComboBox.class).get(0).setSelectedItem(person));
		click(button(chooser, "OK")); //$NON-NLS-1$
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			// In the form, the first combo is the user type. Of the text fields, the second one
			// gets 12.5, which the test later reads back as the hourly cost rate.
			UserRoleForm form = find(dialog.getContentPane(), UserRoleForm.class).get(0);
			find(form, JComboBox.class).get(0).setSelectedItem(waiter);
			List<JTextField> fields = find(form, JTextField.class);
			fields.get(0).setText("8"); //$NON-NLS-1$
			fields.get(1).setText("12.5"); //$NON-NLS-1$
		});
		click(button(dialog, POSConstants.OK));
		// The wait ends when the dialog has closed, which the test takes as the save having
		// finished.
		waitFor(() -> dialog.isShowing() ? null : dialog);
		// The back office window is closed so that a later test gets a fresh instance.
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		// The root user is reloaded, and its roles are its linked users. Since the person is new,
		// exactly one role is expected.
		List<User> roles = UserDAO.getInstance().get(person.getId()).getLinkedUser();
		assertEquals(1, roles.size());
		assertEquals("J65 waiter", roles.get(0).getType().getName()); //$NON-NLS-1$
		assertEquals("J65 Person", roles.get(0).getFullName()); //$NON-NLS-1$
		assertEquals(12.5, roles.get(0).getCostPerHourRate());
	}

	/** The form given the root user's own record stores its new type and leaves it a root. */
	@Test
	void rootUserKeepsItsKeyAndStaysRoot() throws Exception {
		// Unlike the first test, this one shows no window, so it runs without a display.
		TestDatabase.open();
		UserType cashier = new UserType();
		cashier.setName("J65 cashier"); //$NON-NLS-1$
		UserTypeDAO.getInstance().saveOrUpdate(cashier);
		User person = new User();
		person.setFirstName("J65 root"); //$NON-NLS-1$
		person.setEncryptedPassword("4321"); //$NON-NLS-1$
		person.setRoot(true);
		UserDAO.getInstance().saveOrUpdate(person);
		// The password is read after the save, so the test compares against the stored value
		// rather than the "4321" that was set.
		String key = person.getPassword();

		// The form is built from a freshly loaded copy of the user and saved on the event thread.
		// save returns true when it stored the change.
		SwingUtilities.invokeAndWait(() -> {
			UserRoleForm form = new UserRoleForm(UserDAO.getInstance().get(person.getId()));
			find(form, JComboBox.class).get(0).setSelectedItem(cashier);
			assertTrue(form.save());
		});

		User stored = UserDAO.getInstance().get(person.getId());
		assertEquals("J65 cashier", stored.getType().getName()); //$NON-NLS-1$
		assertEquals(key, stored.getPassword());
		assertTrue(stored.isRoot());
		// A missing parent shows the user was not linked under another root.
		assertNull(stored.getParentUser());
	}
}
