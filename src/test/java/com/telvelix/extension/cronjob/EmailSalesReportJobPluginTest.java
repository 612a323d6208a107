/*
 * Builds an EmailSalesReportJobPlugin's cron job from JSON, saves it and lets a one-thread Quartz
 * scheduler run it once against a local GreenMail server, then checks the recipient and the
 * attachment name. Setup and teardown sit inside the test, and the finally block shuts down the
 * scheduler, clears the SMTP settings and stops the server even when an assertion fails.
 */
package com.telvelix.extension.cronjob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telvelix.TestDatabase;
import com.telvelix.config.AppConfig;
import com.telvelix.model.CronJob;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.services.notification.SmtpEmailSender;

/**
 * The e-mailed sales report job configured with its plugin (the address kept as JSON) and
 * run by Quartz mails today's item-wise sales report as a PDF to that address.
 */
class EmailSalesReportJobPluginTest {

	@Test
	void configuredJobMailsTheSalesReportPdf() throws Exception {
		TestDatabase.open();
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)); //$NON-NLS-1$
		smtp.start();
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_HOST, "127.0.0.1"); //$NON-NLS-1$
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_PORT, String.valueOf(smtp.getSmtp().getPort()));
		Properties quartz = new Properties();
		quartz.setProperty("org.quartz.scheduler.instanceName", "email-sales-report-test"); //$NON-NLS-1$ //$NON-NLS-2$
		quartz.setProperty("org.quartz.threadPool.threadCount", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		Scheduler scheduler = new StdSchedulerFactory(quartz).getScheduler();
		try {
			EmailSalesReportJobPlugin plugin = new EmailSalesReportJobPlugin();
			CronJob stored = new CronJob();
			stored.setJobId(plugin.getId());
			stored.setJobName("Daily sales mail"); //$NON-NLS-1$
			stored.setActive(true);
			plugin.setCronJob(stored);
			// The pane is made before the JSON is loaded into it. Required fields are then
			// checked, and the pane writes its settings back onto the stored job, which is saved
			// before it is converted.
			plugin.getConfigurationPane();
			stored.setProperties("{\"EMAIL\":\"owner@example.com\"}"); //$NON-NLS-1$
			plugin.initializeConfigurationPaneByProperties();
			plugin.validateRequireFields();
			plugin.updatePropertiesFromConfigurationPane();
			CronJobDAO.getInstance().saveOrUpdate(stored);

			CronJob job = plugin.convertToActualCronJob();
			// The scheduler starts only once the job exists, and the shutdown in finally waits for
			// a running job.
			scheduler.start();
			scheduler.scheduleJob(OroCronJobManager.createJobDetail(job), TriggerBuilder.newTrigger().startNow().build());
			assertTrue(smtp.waitForIncomingEmail(60000, 1));

			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("owner@example.com", mail.getAllRecipients()[0].toString()); //$NON-NLS-1$
			// The file name is taken from part 1 and must start with sales_report_ and end with
			// .pdf.
			String file = ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName();
			assertTrue(file.startsWith("sales_report_") && file.endsWith(".pdf"), file); //$NON-NLS-1$ //$NON-NLS-2$
		}
		finally {
			scheduler.shutdown(true);
			AppConfig.getConfig().remove(SmtpEmailSender.SMTP_HOST);
			AppConfig.getConfig().remove(SmtpEmailSender.SMTP_PORT);
			smtp.stop();
		}
	}
}
