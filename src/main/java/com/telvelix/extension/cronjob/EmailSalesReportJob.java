/*
 * Scheduled job that emails the itemwise sales report as one PDF attachment. The report runs from
 * the day start given by DateUtil.startOfDay up to the moment the job runs. It reads the recipient
 * from the stored job's JSON properties, found by the Quartz job key name, and passes the whole
 * value as one address. Errors are logged and not rethrown.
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
import com.telvelix.report.service.ItemwiseSalesReportService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class EmailSalesReportJob extends CronJob {
	/**
	 * Key for the recipient in the job properties; EmailSalesBalanceReportJob and its plugin read
	 * and write the same key.
	 */
	public static final String PROP_EMAIL = "EMAIL";

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		PosLog.info(getClass(), "Initializing email to send report...");
		Date startDate = null;
		Date endData = new Date();
		startDate = DateUtil.startOfDay(endData);
		DateFormat format = new SimpleDateFormat("dd-MMM-yy");
		
		try {
			CronJob job = CronJobDAO.getInstance().get(context.getJobDetail().getKey().getName());
			ObjectMapper mapper = new ObjectMapper();
			Map<String, String> map = mapper.readValue(job.getProperties(), new TypeReference<Map<String, String>>() {
			});

			String email = map.get(PROP_EMAIL);

			String subject = Messages.getString("EmailSalesReportJob.4");
			String body = " ";
			// The name includes both the start and end dates, which fall on the same day because
			// the start is derived from the end.
			String attachmentFileName = "sales_report_" + format.format(startDate) + "_to_" + format.format(endData) + ".pdf";
			byte[] pdfBytes = JasperExportManager.exportReportToPdf(new ItemwiseSalesReportService(startDate, endData, null, null, null, false, true).createJasperPrint());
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
