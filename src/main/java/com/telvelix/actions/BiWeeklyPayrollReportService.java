/*
 * Builds the filled Jasper print for the bi-weekly payroll report over a date range, a user and a
 * filter type. createJasper widens the range to whole days, loads payroll rows from
 * AttendenceHistoryDAO, sorts them by user id key, adds report parameters and column labels, and
 * fills the report through a table model data source. Any failure is shown to the user in a
 * dialog, and null is returned instead of a print.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.User;
import com.telvelix.model.dao.AttendenceHistoryDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.BiWeeklyPayrollReportModel;
import com.telvelix.report.ReportUtil;
import com.telvelix.report.WeeklyPayrollReportData;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class BiWeeklyPayrollReportService {

    /**
     * createJasper overwrites both dates with their whole-day bounds, so after the first call they
     * hold the normalized values.
     */
    private Date startDate;

    private Date endDate;

    private User user;

    /**
     * Passed unchanged to findWeeklyPayroll.
     */
    private int filterType;

    public BiWeeklyPayrollReportService() {

    }

    public BiWeeklyPayrollReportService(Date startDate, Date endDate, User user, int filterType) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.user = user;
        this.filterType = filterType;
    }

    public JasperPrint createJasper() {

        try {

            // Checked first, before any date arithmetic or query runs.
            DateUtil.validateDate(startDate, endDate);

            Calendar cal = Calendar.getInstance();
            // clear resets every field, milliseconds included, so only the fields set below define
            // the resulting instant.
            cal.clear();

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(startDate);
            cal.set(Calendar.YEAR, cal2.get(Calendar.YEAR));
            cal.set(Calendar.MONTH, cal2.get(Calendar.MONTH));
            cal.set(Calendar.DAY_OF_MONTH, cal2.get(Calendar.DAY_OF_MONTH));
            // Start becomes the first second of its day; for example 14:30 on some day becomes
            // 00:00:00 of that day, so the whole first day counts.
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            startDate = cal.getTime();
            cal.clear();

            cal2.setTime(endDate);
            cal.set(Calendar.YEAR, cal2.get(Calendar.YEAR));
            cal.set(Calendar.MONTH, cal2.get(Calendar.MONTH));
            cal.set(Calendar.DAY_OF_MONTH, cal2.get(Calendar.DAY_OF_MONTH));
            // With AM_PM cleared to AM, the lenient Calendar turns HOUR 23 into 11 PM, so the end
            // becomes 23:59:59 of its own day and the last day is included in full.
            cal.set(Calendar.HOUR, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            endDate = cal.getTime();

            BiWeeklyPayrollReportModel model = new BiWeeklyPayrollReportModel();
            // The query needs the widened dates, so the normalization above must come first.
            List<WeeklyPayrollReportData> attendenceDatas = AttendenceHistoryDAO.getInstance().findWeeklyPayroll(startDate, endDate, user, filterType);

            // The base template name is mapped through PaperSize, and that result names the
            // template that is loaded.
            JasperReport jasperReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("BiWeeklyPayrollReport"));
            HashMap<String, Object> parameters = new HashMap<String, Object>();

            parameters.put("reportTimeFormat", ReportUtil.TIME_FORMAT);
            ReportUtil.populateRestaurantProperties(parameters);
            // Receives the normalized bounds, not the dates as passed in.
            ReportUtil.populateReportTime(parameters, startDate, endDate);
            ReportUtil.populateReportFooter(parameters);
            populateLabels(parameters);

            // Rows sort ascending by user id key; rows whose key is null go to the end instead of
            // making the comparator throw.
            attendenceDatas.sort(Comparator.comparing(WeeklyPayrollReportData::getUserIdSortKey, Comparator.nullsLast(Comparator.naturalOrder())));

            model.setRows(attendenceDatas);

            // The report reads rows in the model's order, which is why the sort precedes setRows.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, new JRTableModelDataSource(model));

            return jasperPrint;

        } catch (PosException e) {

            // A PosException shows only its message; any other failure shows a generic error with
            // the exception attached.
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());

        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e);
        }

        // Reached only after an error dialog, so callers must expect a null print.
        return null;
    }

    /**
     * Stores the localized title and column header texts under the parameter names the report
     * template reads; a key renamed here must be renamed in the template too.
     */
    private void populateLabels(HashMap<String, Object> parameters) {

        parameters.put("RTitle", Messages.getString("BiWeeklyPayrollReportService.0"));
        parameters.put("colEID", Messages.getString("EmployeeId"));
        parameters.put("colEName", Messages.getString("EmployeeName"));
        parameters.put("colRole", Messages.getString("colRole"));

        // Two-part headers join their words with an HTML line break so each can be shown on two
        // lines.
        parameters.put("colRHW", Messages.getString("RegularH") + "<br/>" + Messages.getString("Worked"));
        parameters.put("colOHW", Messages.getString("OvertimeH") + "<br/>" + Messages.getString("Worked"));

        parameters.put("colRPay", Messages.getString("Regular") + "<br/>" + Messages.getString("PAYMENT"));
        parameters.put("colOTPay", Messages.getString("OvertimeTH") + "<br/>" + Messages.getString("PAYMENT"));
        parameters.put("colTHWork", Messages.getString("TotalH") + "<br/>" + Messages.getString("Worked"));
        // Total payment uses POSConstants.TOTAL instead of a message key.
        parameters.put("colTPay", POSConstants.TOTAL + "<br/>" + Messages.getString("PAYMENT"));

        parameters.put("colDTips", Messages.getString("declaredTips"));
        parameters.put("colNCTips", Messages.getString("OtherTips"));
        parameters.put("colTotal", POSConstants.TOTAL);
    }

}
