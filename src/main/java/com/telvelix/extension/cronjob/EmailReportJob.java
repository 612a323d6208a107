/*
 * Scheduled job that emails one or more PDF reports covering a period chosen by the job's
 * frequency. execute reloads the stored job by its scheduler key and takes the start from
 * getInitialDate and the end as the current time. It reads the address list and report ids from
 * the JSON properties written by EmailReportJobPlugin and renders one attachment per recognized
 * id. It then sends the full set of attachments to each address separately. Any failure along the
 * way is logged and ends the run without rethrowing.
 */
package com.telvelix.extension.cronjob;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.mailservices.MailAttachment;
import com.telvelix.mailservices.MailService;
import com.telvelix.model.CronJob;
import com.telvelix.model.ReportFrequency;
import com.telvelix.model.Store;
import com.telvelix.model.WorkingHours;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.service.EndOfDayReportService;
import com.telvelix.report.service.ItemwiseSalesReportService;
import com.telvelix.report.service.PayoutReportService;
import com.telvelix.report.service.SalesBalanceReportService;
import com.telvelix.report.service.SalesReportService;
import com.telvelix.util.POSUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;

import org.apache.commons.lang3.StringUtils;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class EmailReportJob extends CronJob {

    /**
     * Property key for the comma-separated recipient list; it has the same text as
     * EmailSalesReportJob.PROP_EMAIL.
     */
    public static final String PROP_EMAIL = "EMAIL";
    /**
     * Property key for the comma-separated report ids, which match the ids in
     * EmailReportJobPlugin.ReportName.
     */
    public static final String PROP_EMAIL_REPORTS = "EMAIL_REPORTS_LIST";

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        PosLog.info(getClass(), "Initializing email to send report...");
        Date startDate = null;
        Date endData = new Date();
        // This start-of-day value is overwritten by getInitialDate below.
        startDate = DateUtil.startOfDay(endData);
        // Dates in attachment names use a two-digit day, the abbreviated month name and a
        // two-digit year.
        DateFormat format = new SimpleDateFormat("dd-MMM-yy");
        
        try {

            // Looks up the stored cron job by the Quartz job key's name, and takes frequency and
            // properties from that record rather than from this instance.
            CronJob job = CronJobDAO.getInstance().get(context.getJobDetail().getKey().getName());
            startDate = getInitialDate(job);
            
            PosLog.debug(getClass(), String.format("Report time- , start: %s end: %s", startDate, endData));

            if (startDate == null)
                return;
            
            ObjectMapper mapper = new ObjectMapper();
            Map<String, String> map = mapper.readValue(job.getProperties(), new TypeReference<Map<String, String>>() {
            });
            String email = map.get(PROP_EMAIL);

            String subject = Messages.getString("EmailReportJob.0");
            String body = " ";

            List<MailAttachment> mailAttachments = new ArrayList<MailAttachment>();
            String reportIds = map.get(EmailReportJob.PROP_EMAIL_REPORTS);
            // Splitting does no trimming. Each piece is parsed as an integer, and pieces that
            // match no case add no attachment. If the report list property is absent, this line
            // throws and the catch below logs it.
            List<String> reportids = Arrays.asList(reportIds.split(","));

            for (String rids : reportids) {
                // Ids map to reports as follows: 1 payout, 2 sales balance, 3 itemwise sales, 4
                // end of day, 5 daily sales.
                switch (POSUtil.parseInteger(rids)) {
                    case 1:

                        String payoutReportName = "payout_report_" + format.format(startDate) + "_to_" + format.format(endData) + ".pdf";
                        byte[] payoutPdfBytes = JasperExportManager.exportReportToPdf(new PayoutReportService().createJasperPrint(startDate, endData));
                        mailAttachments.add(new MailAttachment(payoutReportName, payoutPdfBytes));
                        break;
                    case 3:

                        String salesBalanceReportName = "itemwise_sales_report_" + format.format(startDate) + "_to_" + format.format(endData) + ".pdf";
                        byte[] salesPdfBytes = JasperExportManager.exportReportToPdf(new ItemwiseSalesReportService(startDate, endData, null, null, null, false, true).createJasperPrint());
                        mailAttachments.add(new MailAttachment(salesBalanceReportName, salesPdfBytes));

                        break;
                    case 2:

                        // Cases 2, 4 and 5 name the file with the start date only. Cases 1 and 3
                        // also include the end date.
                        String sales_balance_report = "sales_balance_report_" + format.format(startDate) + ".pdf";
                        byte[] salesBalanceBytes = JasperExportManager.exportReportToPdf(SalesBalanceReportService.createSalesBalanceReport(startDate,endData,null));
                        mailAttachments.add(new MailAttachment(sales_balance_report, salesBalanceBytes));

                        break;
                    case 4:

                        String eod_report = "eod_report_" + format.format(startDate) + ".pdf";
                        byte[] eod_report_bytes = JasperExportManager.exportReportToPdf(EndOfDayReportService.createEndOfDayReport(startDate,endData, null));
                        mailAttachments.add(new MailAttachment(eod_report, eod_report_bytes));

                        break;
                    case 5:

                        String sales_report = "daily_sales_report_" + format.format(startDate) + ".pdf";
                        byte[] daily_sales_bytes = JasperExportManager.exportReportToPdf(new SalesReportService(startDate,endData,0,false).createSalesReportJasperPrint());
                        mailAttachments.add(new MailAttachment(sales_report, daily_sales_bytes));

                        break;
                    default :
                        break;
                }
            }
            
            // Each address gets its own message carrying every attachment built above. A blank
            // list sends nothing, and a failed send is logged without stopping the remaining
            // addresses.
            if (StringUtils.isNotBlank(email)) {
                String[] emailArr = email.split(",");
                for (int i = 0; i < emailArr.length; i++) {
                    if (MailService.sendMailWithAttchments(emailArr[i], subject, body,
                            mailAttachments))
                        PosLog.info(getClass(), "Successfully send email to " + emailArr[i] + " ...");
                    else
                        PosLog.error(getClass(), "Unable to send email to " + emailArr[i] + " ...");
                }
            }
        } catch (Exception e) {
            PosLog.error(getClass(), "Runtime error occured in sending email...", e);
        }
    }

    /**
     * Chooses the report start from the job frequency. DAILY returns today at 00:00:00, with
     * milliseconds left unchanged. The previous-day, weekly and monthly cases move the calendar
     * back one day, seven days or one month, and any other frequency keeps today. The result is
     * the store's opening time on that day. For example, a weekly run on a Wednesday moves to the
     * previous Wednesday and returns that Wednesday's opening hour.
     */
    public Date getInitialDate(CronJob job) {
		int daysDiff = 0;
		ReportFrequency frequency = ReportFrequency.fromKey(job.getFrequency());
		
		Store restaurant = StoreDAO.getRestaurant();
		Calendar cal = Calendar.getInstance();

		if (frequency.equals(ReportFrequency.DAILY)) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			return cal.getTime();
		} 
		else if (frequency.equals(ReportFrequency.DAILY_PREVIOUS_DAY_REPORT)) {
			daysDiff = -1;
			cal.add(Calendar.DATE, daysDiff);
		} 
		else if (frequency.equals(ReportFrequency.WEEKLY)) {
			daysDiff = -7;
			cal.add(Calendar.DATE, daysDiff);
		}

		else if (frequency.equals(ReportFrequency.MONTHLY)) {
			daysDiff = -1;
			cal.add(Calendar.MONTH, daysDiff);
		}

		// Working hours are looked up by the day of the week of the shifted date.
		WorkingHours workingHours = restaurant.getWorkingHours(cal.get(Calendar.DAY_OF_WEEK));
		
		if (workingHours.isNull())
			workingHours = new WorkingHours(cal.get(Calendar.DAY_OF_WEEK), "00:00 AM", "11:59 PM");

		Calendar calStart = workingHours.getOpenHour();
		// Only the date fields are copied from the shifted calendar, so the time of day stays at
		// the opening hour.
		calStart.set(Calendar.DATE, cal.get(Calendar.DATE));
		calStart.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		calStart.set(Calendar.YEAR, cal.get(Calendar.YEAR));

		return calStart.getTime();
    }
}
