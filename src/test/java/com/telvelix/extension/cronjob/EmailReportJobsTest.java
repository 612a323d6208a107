/*
 * Runs the e-mail report plugins end to end against a local GreenMail SMTP server and a one-thread
 * Quartz scheduler, both started fresh before each test and stopped after it. cashSaleAndPayout
 * writes today's sale and pay-out, and balance reads today's figures. run stores a CronJob whose
 * JSON settings pass through the plugin's configuration pane, fires the converted job once and
 * waits for mail. attachments then pulls the PDFs out of the first received message, so file names
 * and extracted text can be checked.
 */
package com.telvelix.extension.cronjob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor;
import com.telvelix.TestDatabase;
import com.telvelix.config.AppConfig;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CronJob;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.service.SalesBalanceReportService;
import com.telvelix.services.notification.SmtpEmailSender;

/**
 * The e-mailed sales balance report and the e-mailed report bundle,
 * each configured with its plugin and run by Quartz on a ticket of 4 x 3.50 paid in cash and a
 * pay-out of 2.50 made today.
 */
class EmailReportJobsTest {
	private GreenMail smtp;
	private Scheduler scheduler;

	@BeforeEach
	void start() throws Exception {
		TestDatabase.open();
		// Port 0 lets the server take a free port, and the port actually bound is read back into
		// the SMTP_PORT setting below.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)); //$NON-NLS-1$
		smtp.start();
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_HOST, "127.0.0.1"); //$NON-NLS-1$
		AppConfig.getConfig().setProperty(SmtpEmailSender.SMTP_PORT, String.valueOf(smtp.getSmtp().getPort()));
		Properties quartz = new Properties();
		quartz.setProperty("org.quartz.scheduler.instanceName", "email-report-jobs-test"); //$NON-NLS-1$ //$NON-NLS-2$
		quartz.setProperty("org.quartz.threadPool.threadCount", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		scheduler = new StdSchedulerFactory(quartz).getScheduler();
		scheduler.start();
	}

	@AfterEach
	void stop() throws Exception {
		// Passing true waits for a running job to finish, so a late send still finds the SMTP
		// settings and the server in place.
		scheduler.shutdown(true);
		AppConfig.getConfig().remove(SmtpEmailSender.SMTP_HOST);
		AppConfig.getConfig().remove(SmtpEmailSender.SMTP_PORT);
		smtp.stop();
	}

	/**
	 * Writes one paid ticket of 4 items at 3.50 (total 14.0), a 14.0 cash credit set on it after
	 * the ticket is saved, and a 2.50 cash pay-out with the given note, all stamped now.
	 */
	private static Ticket cashSaleAndPayout(String note) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setVoided(false);
		ticket.setPaid(true);
		ticket.setSubtotalAmount(14.0);
		ticket.setTotalAmount(14.0);
		TicketItem item = new TicketItem();
		item.setName("Espresso"); //$NON-NLS-1$
		item.setCreateDate(new Date());
		item.setUnitPrice(3.5);
		item.setQuantity(4.0);
		item.setSubtotalAmount(14.0);
		item.setSubtotalAmountWithoutModifiers(14.0);
		item.setTotalAmountWithoutModifiers(14.0);
		item.setTaxIncluded(false);
		item.setVoided(false);
		item.setItemReturned(false);
		item.setTreatAsSeat(false);
		ticket.addTicketItem(item);
		CashTransaction cash = new CashTransaction();
		cash.setTransactionType("CREDIT"); //$NON-NLS-1$
		cash.setPaymentTypeString("CASH"); //$NON-NLS-1$
		cash.setAmount(14.0);
		cash.setVoided(false);
		cash.setTransactionTime(new Date());
		TicketDAO.getInstance().saveOrUpdate(ticket);
		cash.setTicket(ticket);
		GenericDAO.getInstance().saveOrUpdate(cash);

		PayOutTransaction payout = new PayOutTransaction(null, "DEBIT", "CASH"); //$NON-NLS-1$ //$NON-NLS-2$
		payout.setAmount(2.5);
		payout.setNote(note);
		payout.setVoided(false);
		payout.setDrawerResetted(false);
		payout.setTransactionTime(new Date());
		GenericDAO.getInstance().saveOrUpdate(payout);
		return ticket;
	}

	/**
	 * Maps each line name of today's sales balance, from the start of the day until now, to its
	 * amount; a repeated name keeps the last amount.
	 */
	private static Map<String, Double> balance() {
		Map<String, Double> figures = new HashMap<>();
		for (Map<String, Object> line : SalesBalanceReportService.createLines(DateUtil.startOfDay(new Date()), new Date(), null)) {
			figures.put((String) line.get("name"), (Double) line.get("amount")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return figures;
	}

	/**
	 * The cron job is set and the pane created before the JSON is put on the job and loaded into
	 * the pane. The pane's configuration string then replaces the JSON before saving. The trigger
	 * fires once, at once, and assertTrue fails if no mail arrives within 60000 ms.
	 */
	private void run(CronJobPlugin plugin, String properties, String frequency) throws Exception {
		CronJob stored = new CronJob();
		stored.setJobId(plugin.getId());
		stored.setJobName(plugin.getId());
		stored.setActive(true);
		stored.setFrequency(frequency);
		plugin.setCronJob(stored);
		plugin.getConfigurationPane();
		stored.setProperties(properties);
		plugin.initializeConfigurationPaneByProperties();
		stored.setProperties(plugin.getConfigurationString()); // as the job editor stores them
		CronJobDAO.getInstance().saveOrUpdate(stored);
		scheduler.scheduleJob(OroCronJobManager.createJobDetail(plugin.convertToActualCronJob()), TriggerBuilder.newTrigger().startNow().build());
		assertTrue(smtp.waitForIncomingEmail(60000, 1));
	}

	/** The file name and text of each PDF of the first mail received. */
	private List<String[]> attachments() throws Exception {
		// Only the first message is read; its first part is skipped, and each later part is read
		// as a PDF with a newline after each page's text.
		MimeMessage mail = smtp.getReceivedMessages()[0];
		MimeMultipart parts = (MimeMultipart) mail.getContent();
		List<String[]> files = new ArrayList<>();
		for (int i = 1; i < parts.getCount(); i++) {
			StringBuilder text = new StringBuilder();
			try (PdfDocument pdf = new PdfDocument(new PdfReader(parts.getBodyPart(i).getInputStream()))) {
				for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
					text.append(PdfTextExtractor.getTextFromPage(pdf.getPage(page))).append('\n');
				}
			}
			files.add(new String[] { parts.getBodyPart(i).getFileName(), text.toString() });
		}
		return files;
	}

	@Test
	void salesBalanceJobMailsTodaysBalance() throws Exception {
		// Figures taken before and after the writes cancel out data left by other tests: receipts
		// rise by 4 × 3.50 = 14.0 and the drawer by 14.0 − 2.50 = 11.5.
		Map<String, Double> before = balance();
		cashSaleAndPayout("Milk J50"); //$NON-NLS-1$
		Map<String, Double> after = balance();
		assertEquals(14.0, after.get("Cash receipts") - before.get("Cash receipts"), 1e-9); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(11.5, after.get("Cash in drawer") - before.get("Cash in drawer"), 1e-9); //$NON-NLS-1$ //$NON-NLS-2$

		run(new EmailSalesBalanceReportJobPlugin(), "{\"EMAIL\":\"owner@example.com\"}", "Daily"); //$NON-NLS-1$ //$NON-NLS-2$

		String[] pdf = attachments().get(0);
		assertTrue(pdf[0].startsWith("sales_balance_report_"), pdf[0]); //$NON-NLS-1$
		assertTrue(pdf[1].contains(String.format("Cash in drawer %.2f", after.get("Cash in drawer"))), pdf[1]); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void reportBundleJobMailsPayoutAndEndOfDayReports() throws Exception {
		Ticket ticket = cashSaleAndPayout("Ice J48"); //$NON-NLS-1$

		// "1,4" selects the pay-out report and the end-of-day report, which arrive in that order;
		// two addresses are given.
		run(new EmailReportJobPlugin(), "{\"EMAIL\":\"a@example.com,b@example.com\",\"EMAIL_REPORTS_LIST\":\"1,4\"}", //$NON-NLS-1$
				"Daily"); //$NON-NLS-1$
		// With two recipients the server is awaited until it holds two messages, and only the
		// first is inspected.
		assertTrue(smtp.waitForIncomingEmail(60000, 2));

		List<String[]> files = attachments();
		assertEquals(2, files.size());
		String[] payout = files.get(0);
		assertTrue(payout[0].startsWith("payout_report_"), payout[0]); //$NON-NLS-1$
		assertTrue(payout[1].contains("Ice J48 2.50"), payout[1]); //$NON-NLS-1$
		String[] endOfDay = files.get(1);
		assertTrue(endOfDay[0].startsWith("eod_report_"), endOfDay[0]); //$NON-NLS-1$
		// Line breaks become spaces, so the ticket id followed by a space matches whether or not
		// it ends a line.
		assertTrue(endOfDay[1].replace("\n", " ").contains(ticket.getId() + " "), endOfDay[1]); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The ticks "Sales balance report" (id 2) and "Sales report" (id 3) each mail the report they name. */
	@Test
	void salesBalanceAndSalesReportTicksMailTheReportsTheyName() throws Exception {
		run(new EmailReportJobPlugin(), "{\"EMAIL\":\"owner@example.com\",\"EMAIL_REPORTS_LIST\":\"2,3\"}", "Daily"); //$NON-NLS-1$ //$NON-NLS-2$

		List<String[]> files = attachments();
		// Attachments follow the list order, 2 then 3, each checked by file-name prefix and by a
		// heading in its text.
		assertTrue(files.get(0)[0].startsWith("sales_balance_report_") && files.get(0)[1].contains("Sales balance report"), files.get(0)[0]); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(files.get(1)[0].startsWith("itemwise_sales_report_") && files.get(1)[1].contains("Item sales report"), files.get(1)[0]); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
