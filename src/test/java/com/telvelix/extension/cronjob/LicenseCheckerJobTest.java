package com.telvelix.extension.cronjob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import com.telvelix.main.Application;

/**
 * The cron manager runs the licence expiry check every hour. The licence manager (a
 * stand-in that refuses) hands out no licence, and the job, which reads the licence's expiry date,
 * stops on the missing licence.
 */
class LicenseCheckerJobTest {

	@Test
	void theLicenceCheckRunsHourlyAndStopsWithNoLicence() throws Exception {
		// The default factory's scheduler is expected to be the one the cron manager schedules
		// into.
		Scheduler scheduler = new StdSchedulerFactory().getScheduler();
		LicenseCheckerJob job = new LicenseCheckerJob();
		// The trigger is named by the job's id, within a group named by its job id.
		TriggerKey key = TriggerKey.triggerKey(job.getId(), job.getJobId());

		OroCronJobManager.getInstance().startLicenseCheckerJob();
		// Quartz fields: second 0, minute 0, every hour from hour 0. The trigger is removed at
		// once so the check never fires during tests.
		assertEquals("0 0 0/1 * * ?", ((CronTrigger) scheduler.getTrigger(key)).getCronExpression()); //$NON-NLS-1$
		scheduler.unscheduleJob(key);

		Application.getInstance().initLicense("terminal-1"); //$NON-NLS-1$
		assertThrows(NullPointerException.class, () -> job.execute(null));
	}
}
