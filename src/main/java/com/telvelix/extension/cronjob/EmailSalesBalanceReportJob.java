/*
 * Scheduled job that emails the sales balance report as one PDF attachment. The report runs from
 * the day start given by DateUtil.startOfDay up to the moment the job runs. The recipient comes
 * from the "EMAIL" property of the stored job, which is looked up by the Quartz job key name, and
 * the whole value is passed as a single address. Failures are logged, not rethrown.
 */
package com.telvelix.extension.cronjob;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.mailservices.MailService;
import com.telvelix.model.CronJob;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.service.SalesBalanceReportService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class EmailSalesBalanceReportJob extends CronJob {
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		Date currentDate = new Date();
		Date startDate = DateUtil.startOfDay(currentDate);
		Date endData = currentDate;
		DateFormat format = new SimpleDateFormat("dd-MMM-yy");
		try {
			CronJob job = CronJobDAO.getInstance().get(context.getJobDetail().getKey().getName());
			ObjectMapper mapper = new ObjectMapper();
			Map<String, String> map = mapper.readValue(job.getProperties(), new TypeReference<Map<String, String>>() {
			});

			String email = map.get(EmailSalesReportJob.PROP_EMAIL);

			String subject = Messages.getString("EmailSalesBalanceReportJob.0");
			String body = " ";
			// The file name carries only the start date.
			String attachmentFileName = "sales_balance_report_" + format.format(startDate) + ".pdf";
			byte[] pdfBytes = JasperExportManager.exportReportToPdf(SalesBalanceReportService.createSalesBalanceReport(startDate,
					endData, null));
			// The attachment name is passed twice, and the send result is only logged.
			if (MailService.sendMail(email, subject, body, attachmentFileName, attachmentFileName, pdfBytes))
				PosLog.info(getClass(), "Successfully send email to " + email + " ...");
			else
				PosLog.error(getClass(), "Unable to send email to " + email + " ...");

		}
		catch (Exception e) {
			PosLog.error(getClass(), "Runtime error occured in sending email...", e);
		}
	}
}
