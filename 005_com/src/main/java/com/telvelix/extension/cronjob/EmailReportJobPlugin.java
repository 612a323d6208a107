/*
 * Provides the settings screen for the multi-report email cron job. getConfigurationPane builds an
 * address field and one check box per report, initializeConfigurationPaneByProperties fills them
 * from the job's JSON properties, and updatePropertiesFromConfigurationPane writes them back after
 * validateRequireFields has checked them. The check boxes are tracked in reportRows, keyed by
 * report id as text; ReportRow fills that map when it is built and every other method reads it.
 * The text field and rows only exist after getConfigurationPane, so that method must run before
 * loading, saving or validating. convertToActualCronJob then copies the stored job into an
 * EmailReportJob, whose execute reads the same two property keys.
 */
package com.telvelix.extension.cronjob;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.CronJob;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import net.xeoh.plugins.base.annotations.PluginImplementation;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

@PluginImplementation
public class EmailReportJobPlugin extends CronJobPlugin {

    private JTextField emailField;
    private JLabel emailLabel;
    /**
     * Maps each report id string, such as "1" for the first ReportName, to its row. Entries are
     * added by the ReportRow constructor, so rebuilding the pane replaces the earlier rows under
     * the same keys.
     */
    private HashMap<String, ReportRow> reportRows = new HashMap<String, ReportRow>();
    private JPanel reportPanel;


    @Override
    public String getProductName() {
        return Messages.getString("EmailReportJobPlugin.0");
    }

    @Override
    public String getId() {
        return "email-report";
    }

    @Override
    public void initializeConfigurationPaneByProperties() {
        try {
            // A missing job or empty properties means there is nothing to load, so the pane keeps
            // its defaults of an empty address and no reports checked.
            if (getCronJob() == null || StringUtils.isEmpty(getCronJob().getProperties()))
                return;

            ObjectMapper mapper = new ObjectMapper();
            // Properties are a flat JSON object of string to string, in the form written by
            // updatePropertiesFromConfigurationPane.
            Map<String, String> map = mapper.readValue(getCronJob().getProperties(), new TypeReference<Map<String, String>>() {
            });

            emailField.setText(map.get(EmailReportJob.PROP_EMAIL));
            selectReports(map.get(EmailReportJob.PROP_EMAIL_REPORTS));

        } catch (Exception e) {
            // Any parse or UI failure reaches the caller as an Error wrapping the cause, not as a
            // checked exception.
            throw new ExceptionInInitializerError(e);
        }
    }
    
    /**
     * Checks exactly the rows whose key appears in the comma-separated id list and clears all
     * others. For "1,4", rows "1" and "4" end up selected, and a null list clears every row.
     * Matching is exact, so an id written with a space, such as " 4", selects nothing.
     */
    private void selectReports(String reportIds) {
        List<String> reportids = reportIds == null ? null : Arrays.asList(reportIds.split(","));
        Set<String> reportRowSet = reportRows.keySet();

        for (Iterator iterator = reportRowSet.iterator(); iterator.hasNext(); ) {
            String reportRowKey = (String) iterator.next();
            ReportRow reportRow = reportRows.get(reportRowKey);
            reportRow.checkBox.setSelected(reportIds == null ? false : reportids.contains(reportRowKey));
        }

    }

    @Override
    public void updatePropertiesFromConfigurationPane() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            StringBuilder reportIds = new StringBuilder();
            List<ReportRow> reportRowList = new ArrayList<ReportRow>();

            // Selected rows are collected in the HashMap's iteration order, so the saved id order
            // need not match the order shown in the panel.
            for (Iterator iterator = reportRows.values().iterator(); iterator.hasNext(); ) {
                ReportRow report = (ReportRow) iterator.next();
                if (!report.checkBox.isSelected()) {
                    continue;
                }
                reportRowList.add(report);
            }

            // Joins the check box names, which are the report ids, with a comma between each pair
            // and none after the last. Selected rows "2" and "5" give "2,5", and no selection
            // gives an empty string.
            for (Iterator iterator = reportRowList.iterator(); iterator.hasNext(); ) {
                ReportRow report = (ReportRow) iterator.next();
                reportIds.append(report.checkBox.getName());
                if (iterator.hasNext()) {
                    reportIds.append(",");
                }
            }
            map.put(EmailReportJob.PROP_EMAIL, emailField.getText());
            // EmailReportJob.execute splits this value on commas and switches on each id.
            map.put(EmailReportJob.PROP_EMAIL_REPORTS, reportIds.toString());

            ObjectMapper mapper = new ObjectMapper();
            getCronJob().setProperties(mapper.writeValueAsString(map));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public JPanel getConfigurationPane() throws Exception {
        JPanel configPane = new JPanel(new MigLayout("", "[][grow]", ""));
        configPane.setBorder(BorderFactory.createTitledBorder(""));

        emailLabel = new JLabel(Messages.getString("EmailSalesReportJobPlugin.8"));
        emailField = new JTextField(28);
        configPane.add(emailLabel);
        configPane.add(emailField, "growx,wrap");

        reportPanel = new JPanel(new MigLayout("", "[][grow]", ""));


        // values() returns a fresh array, so reordering this list leaves the enum itself
        // untouched. Arrays.asList gives a fixed-size list, but swap is allowed on it.
        List<ReportName> reports = Arrays.asList(ReportName.values());
        // Swaps the first and fifth constants, so the daily sales report (id 5) is listed first
        // and the payout report (id 1) last. This needs at least five constants.
        Collections.swap(reports, 0, 4);

        for (Iterator iterator = reports.iterator(); iterator.hasNext(); ) {
            ReportName report = (ReportName) iterator.next();
            // The constructor registers the row in reportRows under the id text, so no separate
            // put is needed here. Rows start unchecked until
            // initializeConfigurationPaneByProperties selects them.
            ReportRow reportRow = new ReportRow(String.valueOf(report.getId()), (report.getName()), false);
            reportPanel.add(reportRow.checkBox, "wrap");
        }

        JScrollPane scroll = new JScrollPane(reportPanel);
        scroll.setBorder(BorderFactory.createTitledBorder("Report"));
        // "skip 1" leaves the label column empty, so the report list lines up under the address
        // field.
        configPane.add(scroll, "skip 1,grow");

        return configPane;
    }


    @Override
    public String toString() {
        return getProductName();
    }

    @Override
    public CronJob convertToActualCronJob() {
        // Copies every stored field of the generic job onto an EmailReportJob, so the scheduler
        // runs its execute with the same id, timing and properties.
        EmailReportJob emailReportJob = new EmailReportJob();
        emailReportJob.setExecutionTime(getCronJob().getExecutionTime());
        emailReportJob.setFrequency(getCronJob().getFrequency());
        emailReportJob.setId(getCronJob().getId());
        emailReportJob.setJobId(getCronJob().getJobId());
        emailReportJob.setJobName(getCronJob().getJobName());
        emailReportJob.setLastSyncTime(getCronJob().getLastSyncTime());
        emailReportJob.setLastUpdateTime(getCronJob().getLastUpdateTime());
        emailReportJob.setProperties(getCronJob().getProperties());
        emailReportJob.setVersion(getCronJob().getVersion());
        emailReportJob.setActive(getCronJob().isActive());

        return emailReportJob;
    }

    @Override
    public void validateRequireFields() throws PosException {
        String emailStr = emailField.getText();
        
        if (StringUtils.isBlank(emailStr))
            throw new PosException(Messages.getString("EmailSalesBalanceReportJobPlugin.1"));
        // Several addresses may be entered, separated by commas. Each piece is checked exactly as
        // it stands, with no trimming, and the first invalid piece is named in the error message.
        String emailArr[] = emailStr.split(",");
        for (int i = 0; i < emailArr.length; i++) {
            if (!EmailValidator.getInstance().isValid(emailArr[i]))
                throw new PosException(Messages.getString("EmailReportJobPlugin.7") + emailArr[i] + Messages.getString("EmailReportJobPlugin.8"));
        }

        // At least one report must be checked, or the save is rejected.
        if (reportRows != null) {
            List<ReportRow> reportRowList = new ArrayList<ReportRow>();
            for (Iterator iterator = reportRows.values().iterator(); iterator.hasNext(); ) {
                ReportRow report = (ReportRow) iterator.next();
                if (!report.checkBox.isSelected()) {
                    continue;
                }
                reportRowList.add(report);
            }
            if (reportRowList.size() == 0)
                throw new PosException(Messages.getString("EmailReportJobPlugin.1"));
        }


    }


    /**
     * Ties a check box to reportRows: the box's name holds the report id and its label holds the
     * report's display name.
     */
    class ReportRow implements ItemListener {

        public ReportRow(String name, String text, boolean check) {
            checkBox = new JCheckBox(text, check);
            checkBox.setName(name);
            reportRows.put(name, this);
            checkBox.addItemListener(this);
        }

        JCheckBox checkBox;

        public boolean isSelected() {
            return checkBox.isSelected();
        }


        @Override
        public void itemStateChanged(ItemEvent e) {
            JCheckBox source = ((JCheckBox) e.getSource());
            // Stores this row again under the box's name whenever its state changes; the key and
            // row are the same ones the constructor put.
            reportRows.put(source.getName(), this);
        }

    }

    /**
     * Lists the reports offered by the pane. Each id is the number EmailReportJob switches on: 1
     * payout, 2 sales balance, 3 itemwise sales, 4 end of day, 5 daily sales. Each name is a
     * localized label read from Messages when the enum initializes.
     */
    enum ReportName {
        Email_payout_report(1, Messages.getString("EmailReportJobPlugin.2")),
        Email_sales_balance_report(2, Messages.getString("EmailReportJobPlugin.5")),
        Email_sales_report(3, Messages.getString("EmailReportJobPlugin.4")),
        Email_EOD_sales_report(4, Messages.getString("EmailReportJobPlugin.6")),
        Email_daily_sales_report(5, Messages.getString("EmailReportJobPlugin.9"));

        private int id;
        private String name;

        private ReportName(int id, String name) {
            this.setId(id);
            this.setName(name);
        }

        /**
         * Searches the constants in order and returns null when none has the given id.
         */
        public static ReportName getReportName(int id) {
            for (ReportName value : ReportName.values()) {
                if (value.getId() == id)
                    return value;
            }
            return null;
        }

        /**
         * Returns an empty string instead of null for an unknown id, so id 9 gives "".
         */
        public static String getReportNameById(int id) {
            return getReportName(id) == null ? "" : getReportName(id).getName();
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
