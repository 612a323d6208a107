/*
 * Builds a Swing form where the user picks a cron job plugin, sees that plugin's own settings
 * pane, and chooses a frequency and an hour and minute. The constructor runs initUI, then
 * loadPlugins, then setBean. Selecting a job in jobCombo triggers the listener, which swaps the
 * plugin's pane into the shared configPanel. save delegates to updateModel, which copies the
 * selected plugin's id, product name and configuration string, plus the frequency and time, into
 * the CronJob bean.
 */
package com.telvelix.ui.model;

import com.telvelix.PosException;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.extension.cronjob.CronJobPlugin;
import com.telvelix.model.CronJob;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CronJobSchedulerForm extends BeanEditor<CronJob> {

	private JLabel jobLabel;
	private JLabel frequencyLabel;
	private JLabel timeLabel;
	
	private JComboBox jobCombo;
	private JComboBox frequencyCombo;
    private JComboBox hourCombo;
    private JComboBox minuteCombo;

    /**
     * Created with the field rather than in initUI, so it already exists when addConfigPanel lays
     * it out; the job listener later refills it on each selection.
     */
    private JPanel configPanel = new JPanel(new BorderLayout());

	public CronJobSchedulerForm() {
		this(new CronJob());
	}

	public CronJobSchedulerForm(CronJob cronJob) {

		// The order matters: loadPlugins needs jobCombo from initUI, and the selection it makes
		// can reach the listener, which fills configPanel.
		initUI();
		loadPlugins();
		setBean(cronJob);
	}

	protected void initUI() {
		setLayout(new BorderLayout());

		JPanel contentPane = new JPanel(new MigLayout("", "[][grow]", ""));
		JPanel buttonPane = new JPanel(new BorderLayout());

		jobLabel = new JLabel("Select a job:");
		jobCombo = new JComboBox();
		jobCombo.addActionListener(createJobSelectionListener());
		contentPane.add(jobLabel);
		contentPane.add(jobCombo, "growx");
		addConfigPanel(contentPane);

	
		// The chosen display string is stored as the frequency through toString in updateModel.
		String scheduleTime[] = { "Daily", "Weekly", "Monthly" };
		frequencyLabel = new JLabel("Frequency:");
		frequencyCombo = new JComboBox(scheduleTime);
		contentPane.add(frequencyLabel);
		contentPane.add(frequencyCombo, "wrap,growx");

		timeLabel = new JLabel("Time:");
		hourCombo = new JComboBox();
		populateHours();		
        hourCombo.setPreferredSize(PosUIManager.getSize(60, 0));	
		minuteCombo = new JComboBox();
		populateMinutes();
		minuteCombo.setPreferredSize(PosUIManager.getSize(60, 0));

		contentPane.add(timeLabel);
        // "split 2" places the hour and minute combos side by side in one cell.
        contentPane.add(hourCombo, "split 2");
        contentPane.add(minuteCombo);

		add(contentPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.SOUTH);
	}
    
    private void populateHours() {
        for (int i = 0; i <= 23; i++) {
            // Items are Integer values, so formatExecutionTime joins them without zero padding:
            // hour 7 and minute 5 give "7:5".
            hourCombo.addItem(i);
        }	    
    }
    
    private void populateMinutes() {
        for (int i = 0; i <= 59; i++) {
            minuteCombo.addItem(i);
        }       
    }

	private void loadPlugins() {		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		// The instanceof check still filters the returned list before each plugin is added to the
		// model.
		List<FloreantPlugin> plugins = ExtensionManager.getPlugins(CronJobPlugin.class);
		for (FloreantPlugin plugin : plugins) {
			if (plugin instanceof CronJobPlugin) {
				CronJobPlugin cronJobPlugin = (CronJobPlugin) plugin;
				model.addElement(cronJobPlugin);
			}
		}
		jobCombo.setModel(model);
		// DefaultComboBoxModel returns null for an out-of-range index, so with no plugins nothing
		// is selected and updateModel later returns false.
		jobCombo.setSelectedItem(model.getElementAt(0));
	}

	private void addConfigPanel(JPanel mainPane) {
		if (configPanel != null) {
			mainPane.add(configPanel, "newline,span,wrap,growx");
		}
	}

	private ActionListener createJobSelectionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					updateConfigPane();
				} catch (Exception ex) {
					// Failures from building a plugin's pane are shown in a dialog instead of
					// escaping the event handler.
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
				}
			}
		};
	}

	private void updateConfigPane() throws Exception {
		CronJobPlugin cronJobPlugin = (CronJobPlugin) jobCombo.getSelectedItem();
		// Clearing before the null check means a null selection leaves the panel empty.
		configPanel.removeAll();
		if (cronJobPlugin == null) {
			return;
		}
		JPanel configurationPane = cronJobPlugin.getConfigurationPane();
		// A job without settings has no pane.
		if (configurationPane != null) {
			configPanel.add(configurationPane);
		}
		// The children changed after layout, so the form must be laid out and painted again to
		// show the new pane.
		revalidate();
		repaint();
	}

	@Override
	public boolean save() {
		try {
			// A PosException only produces an error dialog, so save returns false both then and
			// when updateModel rejects the input.
			if (updateModel()) {
				return true;
			}
		} catch (PosException ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
			return false;
		}
		return false;
	}

	@Override
	protected void updateView() {
		CronJob cronJob = getBean();
		if (cronJob == null) {
			return;
		}
	}

	@Override
	protected boolean updateModel() {
		CronJob cronJob = getBean();
		// Without a bean there is nothing to fill, so the save is refused.
		if (cronJob == null) {
			return false;
		}

		CronJobPlugin selectedJob = (CronJobPlugin) jobCombo.getSelectedItem();

		if (selectedJob != null) {
			cronJob.setJobId(selectedJob.getId());
			cronJob.setJobName(selectedJob.getProductName());

			String configurations = selectedJob.getConfigurationString();
			cronJob.setProperties(configurations);
			cronJob.setFrequency(frequencyCombo.getSelectedItem().toString());
			cronJob.setExecutionTime(formatExecutionTime());
			return true;
		}
		return false;
	}
	
    private Object parseMinute(String time) {
        String[] temp = time.split(":");
        return temp[1];
    }

	private Object parseHour(String time) {
        String[] temp = time.split(":");
        return temp[0];
    }

    private String formatExecutionTime() {
	    return "" + hourCombo.getSelectedItem() + ":" + minuteCombo.getSelectedItem();    
	}

	@Override
	public String getDisplayText() {
		// A bean with a null id gets the create title, and any other bean gets the edit title.
		if(getBean().getId() == null) {
			return "Create Schedule";
		}
		return "Edit Schedule";
	}

}
