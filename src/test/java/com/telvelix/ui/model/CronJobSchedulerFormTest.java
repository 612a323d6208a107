package com.telvelix.ui.model;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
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
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.cronjob.CronJobPlugin;
import com.telvelix.model.CronJob;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * A job entered in the job editor of the back office's Admin menu is stored active with
 * its plugin's id, settings, frequency and time; the plugin's required fields are checked first.
 */
class CronJobSchedulerFormTest {

	/** Opens the job editor from the back office's Admin menu with the job of this id and the address. */
	private static BeanEditorDialog editor(String jobId, String email) throws Exception {
		// The test is skipped without a display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		ExtensionManager.getPlugins(); // found once per run; the editor lists them
		// Opens the editor through the Admin menu, as a user would.
		clickMenu(BackOfficeWindow.getInstance().getAdminMenu(), Messages.getString("BackOfficeWindow.scheduleJob")); //$NON-NLS-1$
		BeanEditorDialog dialog = waitFor(() -> showing(BeanEditorDialog.class));
		CronJobSchedulerForm form = find(dialog.getContentPane(), CronJobSchedulerForm.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> jobs = find(form, JComboBox.class).get(0);
			// The combo items are CronJobPlugin instances. The one with the given id is selected;
			// if none matches, the default selection stays.
			for (int i = 0; i < jobs.getItemCount(); i++) {
				if (jobId.equals(((CronJobPlugin) jobs.getItemAt(i)).getId())) {
					jobs.setSelectedIndex(i);
				}
			}
			// The first text field is the address.
			find(form, JTextField.class).get(0).setText(email);
		});
		return dialog;
	}

	@Test
	void enteredJobIsStoredActive() throws Exception {
		BeanEditorDialog dialog = editor("email-sales-report", "owner@example.com"); //$NON-NLS-1$ //$NON-NLS-2$
		SwingUtilities.invokeAndWait(() -> {
			List<JComboBox> boxes = find(dialog.getContentPane(), JComboBox.class);
			// Box 1 is the frequency, 2 the hour and 3 the minute. Hours and minutes are Integer
			// items, so setSelectedItem(9) matches.
			boxes.get(1).setSelectedItem("Weekly"); //$NON-NLS-1$
			boxes.get(2).setSelectedItem(9);
			boxes.get(3).setSelectedItem(5);
		});
		click(button(dialog, POSConstants.OK));
		waitFor(() -> dialog.isShowing() ? null : dialog);
		// The back office is closed, so the next editor opens in a fresh window.
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		// Only active jobs are searched, so finding the job proves it was stored active.
		CronJob job = CronJobDAO.getInstance().findAllActive().stream().filter(j -> "email-sales-report".equals(j.getJobId())).findFirst().orElseThrow(); //$NON-NLS-1$
		assertEquals("Weekly", job.getFrequency()); //$NON-NLS-1$
		// The time is stored as hour and minute without padding: 9 and 5 give "9:5".
		assertEquals("9:5", job.getExecutionTime()); //$NON-NLS-1$
		// The address is kept in the job's properties text.
		assertTrue(job.getProperties().contains("owner@example.com")); //$NON-NLS-1$
	}

	/** The minute box offers 0 to 59, as the hour box offers 0 to 23: a job is stored at 7:00. */
	@Test
	void aJobIsStoredAtTheTopOfAnHour() throws Exception {
		BeanEditorDialog dialog = editor("email-sales-balance-report", "top@example.com"); //$NON-NLS-1$ //$NON-NLS-2$
		// An array, so the lambda on the event thread can hand the value back.
		Object[] lastMinute = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			List<JComboBox> boxes = find(dialog.getContentPane(), JComboBox.class);
			boxes.get(2).setSelectedItem(7);
			boxes.get(3).setSelectedItem(0);
			lastMinute[0] = boxes.get(3).getItemAt(boxes.get(3).getItemCount() - 1);
		});
		click(button(dialog, POSConstants.OK));
		waitFor(() -> dialog.isShowing() ? null : dialog);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		// Found by its address, which no other test uses.
		CronJob job = CronJobDAO.getInstance().findAllActive().stream().filter(j -> String.valueOf(j.getProperties()).contains("top@example.com")).findFirst().orElseThrow(); //$NON-NLS-1$
		// 7 and 0 give "7:0".
		assertEquals("7:0", job.getExecutionTime()); //$NON-NLS-1$
		assertEquals(59, lastMinute[0]);
	}

	/** The e-mailed reports job with a report ticked and no address stays in the editor, with the plugin's message. */
	@Test
	void anEmptyAddressIsRefusedWithThePluginsMessage() throws Exception {
		BeanEditorDialog dialog = editor("email-report", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Ticking a report makes the address required.
		SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JCheckBox.class).get(0).setSelected(true));
		click(button(dialog, POSConstants.OK));
		// The error is any other JDialog that is showing.
		JDialog error = waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w != dialog && w.isShowing())
				.map(w -> (JDialog) w).findFirst().orElse(null));
		assertEquals(Messages.getString("EmailSalesBalanceReportJobPlugin.1"), find(error.getContentPane(), JOptionPane.class).get(0).getMessage()); //$NON-NLS-1$
		SwingUtilities.invokeAndWait(error::dispose);
		// After the refusal the editor is still open.
		assertTrue(dialog.isShowing());
		// Cancelled, so nothing is stored and later tests see no partial job.
		SwingUtilities.invokeAndWait(dialog::doCancel);
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}
}
