/*
 * Keeps one Quartz scheduler for the application and turns CronJob records into Quartz jobs and
 * cron triggers. Both keys use the job's id as name and its jobId as group, so scheduling,
 * rescheduling, pausing and deleting can find the same entries again. Each public scheduling
 * method starts the scheduler when it is not running, and startScheduler also re-registers every
 * active stored job through its matching plugin. Most methods log and swallow exceptions; the
 * boolean methods then return false.
 */
package com.telvelix.extension.cronjob;

import com.telvelix.PosLog;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.model.CronJob;
import com.telvelix.model.ReportFrequency;
import com.telvelix.model.Store;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.StoreUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

public class OroCronJobManager {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static OroCronJobManager instance;


	private Scheduler scheduler;

	private OroCronJobManager() {
		try {
			SchedulerFactory schedFact = new StdSchedulerFactory();
			scheduler = schedFact.getScheduler();
		} catch (Exception e) {
			// If creation fails, the error is only logged and scheduler stays null.
			PosLog.error(getClass(), e);
		}
	}

	public static OroCronJobManager getInstance() {
		if (instance == null) {
			instance = new OroCronJobManager();
		}
		return instance;
	}
	
	/**
	 * The trigger schedule comes from executionTime in "hour:minute" form. For example, "14:30"
	 * with a daily frequency fires every day at 14:30. A weekly job fires on the store's start day
	 * of the week, and a monthly job fires on day 1. An existing builder can be passed in so that
	 * a reschedule keeps its identity.
	 */
	public CronTrigger getCronTriggerFromCronJob(CronJob job, TriggerBuilder trigger) {
		if(trigger == null) {
			trigger = TriggerBuilder.newTrigger()
					.withIdentity(job.getId(), job.getJobId());
		}
		
		if (job.getFrequency().equalsIgnoreCase(ReportFrequency.DAILY.getKey()) || 
				job.getFrequency().equalsIgnoreCase(ReportFrequency.DAILY_PREVIOUS_DAY_REPORT.getKey())) {
			trigger = trigger.withSchedule(
					CronScheduleBuilder.dailyAtHourAndMinute(Integer.parseInt(job.getExecutionTime().split(":")[0]), Integer.parseInt(job.getExecutionTime().split(":")[1])));
			
		} else if (job.getFrequency().equalsIgnoreCase(ReportFrequency.WEEKLY.getKey())) {
			trigger = trigger.withSchedule(
					CronScheduleBuilder.weeklyOnDayAndHourAndMinute(StoreUtil.getStartDayOfWeek(DataProvider.get().getStore()), Integer.parseInt(job.getExecutionTime().split(":")[0]), Integer.parseInt(job.getExecutionTime().split(":")[1])));
			
		} else if (job.getFrequency().equalsIgnoreCase(ReportFrequency.MONTHLY.getKey())) {
			trigger = trigger.withSchedule(
					CronScheduleBuilder.monthlyOnDayAndHourAndMinute(1, Integer.parseInt(job.getExecutionTime().split(":")[0]), Integer.parseInt(job.getExecutionTime().split(":")[1])));
			
		} else if (job.getFrequency().equalsIgnoreCase(ReportFrequency.EVERY.getKey())) {
			// For EVERY, -1 in one half marks the other half as the interval. "-1:15" gives "0
			// 0/15 * * * ?", every 15 minutes, and "3:-1" gives "0 0 0/3 * * ?", every 3 hours on
			// the hour.
			if (Integer.parseInt(job.getExecutionTime().split(":")[0]) == -1) { //if we have hour set to -1, this means Every minute
				trigger = trigger.withSchedule(CronScheduleBuilder.cronSchedule("0 0/"+ Integer.parseInt(job.getExecutionTime().split(":")[1]) +" * * * ?"));
				
			} else if (Integer.parseInt(job.getExecutionTime().split(":")[1]) == -1) {// if we have minute set to -1, this means Every Hour
				trigger = trigger.withSchedule(CronScheduleBuilder.cronSchedule("0 0 0/"+ Integer.parseInt(job.getExecutionTime().split(":")[0]) +" * * ?"));	
			}
		}
		return (CronTrigger) trigger.build();
		
	}

	/**
	 * The job is saved even when it is inactive or its time is invalid; only the Quartz
	 * registration is skipped. Any failure, including a failed save, returns false.
	 */
	public boolean scheduleJob(CronJob job) {
		boolean successful = false;
		try {
			if (!scheduler.isStarted()) {
				startScheduler();
			}
			
			if(job.isActive() && job.isExecutionTimeValid()) {
				JobDetail jobDetail = createJobDetail(job);
				scheduler.scheduleJob(jobDetail, getCronTriggerFromCronJob(job, null));
			}
			
			CronJobDAO.getInstance().saveOrUpdate(job);
			
			successful = true;

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return successful;
	}


	/**
	 * Quartz creates a new instance of the job's own class for each firing, so that class must be
	 * a runnable CronJob subclass. The key matches the trigger key built in
	 * getCronTriggerFromCronJob.
	 */
	public static JobDetail createJobDetail(CronJob job) {
		JobBuilder jobBuilder = JobBuilder.newJob(job.getClass()).withIdentity(job.getId(), job.getJobId());
		
		return jobBuilder.build();
	}

	public boolean reScheduleJob(CronJob job) {
		boolean successful = false;
		try {

			if (!scheduler.isStarted()) {
				startScheduler();
			}
			
			TriggerKey triggerKey = TriggerKey.triggerKey(job.getId(), job.getJobId());
			
			if (job.isActive()) {
				// With no trigger under this key, the job is registered fresh. Otherwise the
				// existing trigger's builder is reused with the same identity and given the new
				// schedule.
				if(scheduler.getTrigger(triggerKey) == null) {
					scheduler.scheduleJob(createJobDetail(job), getCronTriggerFromCronJob(job, null));
				}
				else {
					scheduler.rescheduleJob(triggerKey, getCronTriggerFromCronJob(job, scheduler.getTrigger(triggerKey).getTriggerBuilder().withIdentity(job.getId(), job.getJobId())));
				}
			} else if(scheduler.getTrigger(triggerKey) != null) {
	            // Deleting the job also removes its triggers, so an inactive job stops firing but
	            // stays in the database.
	            scheduler.deleteJob(JobKey.jobKey(job.getId(), job.getJobId()));
			}
			
			CronJobDAO.getInstance().saveOrUpdate(job);
			
			successful = true;

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return successful;
	}

	public boolean deleteJob(CronJob job) {
		boolean successful = false;
		try {

			if (!scheduler.isStarted()) {
				startScheduler();
			}

            // The Quartz entry is removed first, then the stored record; if the Quartz call
            // throws, the record is kept.
            scheduler.deleteJob(JobKey.jobKey(job.getId(), job.getJobId()));
            CronJobDAO.getInstance().delete(job.getId());

			successful = true;

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return successful;
	}

	private void scheduleActiveJobs() {
		try {
			List<CronJob> cronJobs = CronJobDAO.getInstance().findAllActive();
			List<FloreantPlugin> plugins = ExtensionManager.getPlugins(CronJobPlugin.class);
			
			if(cronJobs!=null && cronJobs.size() > 0) {
				cronJobs.forEach(job -> {
					plugins.forEach(plugin -> {
						// Jobs are matched to plugins by trimmed id. The plugin's shared cronJob
						// is overwritten for each match before conversion, so conversion must
						// follow setCronJob at once.
						if (job.getJobId().trim().equals(((CronJobPlugin) plugin).getId().trim())) {
							try {
								((CronJobPlugin) plugin).setCronJob(job);
								CronJob actualCronJob = ((CronJobPlugin) plugin).convertToActualCronJob();
								
								if(actualCronJob.isActive() && actualCronJob.isExecutionTimeValid()) {
									// Replaces the job scheduled before, so a changed time applies.
									scheduler.scheduleJob(createJobDetail(actualCronJob), java.util.Set.of(getCronTriggerFromCronJob(actualCronJob, null)), true);
								}
								
							} catch (Exception e) {
								// One failing job is logged and the loop goes on with the
								// remaining jobs and plugins.
								PosLog.error(getClass(), e);
							}
						}
					});
				});
				
				PosLog.info(OroCronJobManager.class, "All jobs are started successfully.");
			}
			else {
				PosLog.info(OroCronJobManager.class, "There have no scheduled job to start.");
			}

		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

	}

	/**
	 * Runs when the scheduler is already started too, so every call re-registers the stored active
	 * jobs.
	 */
	public void startScheduler() {
		try {
			if(!scheduler.isStarted())
				this.scheduler.start();
			PosLog.info(OroCronJobManager.class, "Cron Job Manager Started Successfully.");
			scheduleActiveJobs();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public void shutdownScheduler() {
		try {
			if(this.scheduler.isStarted())
				this.scheduler.shutdown();
			PosLog.info(OroCronJobManager.class, "Cron Job Manager Shutted Down Successfully.");
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	public void startDataValidationJob() {
		try {
			// The job detail gets a generated unique key, and unscheduling the earlier trigger
			// with the same key avoids a duplicate trigger on repeated starts.
			JobBuilder jobBuilder = JobBuilder.newJob(DataValidationJob.class);
			CronTrigger cronTrigger = getCronTriggerFromCronJob(new DataValidationJob(), null);
			
			scheduler.unscheduleJob(cronTrigger.getKey()); // scheduled by an earlier start
			scheduler.scheduleJob(jobBuilder.build(), cronTrigger);
			
			if(!scheduler.isStarted())
				scheduler.start();
			
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		
	}
	
	/** Checks hourly whether the program's or a plugin's licence expires within seven days. */
	public void startLicenseCheckerJob() {
		try {
			// Unlike the other start methods, this one does not start the scheduler, so the job
			// fires only once something else starts it.
			CronTrigger cronTrigger = getCronTriggerFromCronJob(new LicenseCheckerJob(), null);
			scheduler.unscheduleJob(cronTrigger.getKey()); // scheduled by an earlier start
			scheduler.scheduleJob(JobBuilder.newJob(LicenseCheckerJob.class).build(), cronTrigger);
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public void startDeliveryKitchenSendingJob() {
		try {
			JobBuilder jobBuilder = JobBuilder.newJob(DeliveryOrderKitchenSendingJob.class);
			CronTrigger cronTrigger = getCronTriggerFromCronJob(new DeliveryOrderKitchenSendingJob(), null);
			
			scheduler.unscheduleJob(cronTrigger.getKey()); // scheduled by an earlier start
			scheduler.scheduleJob(jobBuilder.build(), cronTrigger);
			
			if(!scheduler.isStarted())
				scheduler.start();
			
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		
	}
	
	public void startStoreCloseJob () {
		try {
			// Only the master terminal registers the auto-close job, and only when the freshly
			// loaded store has auto-close enabled and a non-blank closing time.
			if(!DataProvider.get().getCurrentTerminal().isMasterTerminal()) {
				return;
			}
			Store store = DataProvider.get().getStore();
			StoreDAO.getInstance().refresh(store);
			boolean isAutoCloseStore = StoreUtil.isAutoCloseStore(store);

			if (!isAutoCloseStore) {
				return;
			}

			String storeClosingTime = StoreUtil.getAutoCloseStoreTime(store);
			if (StringUtils.isBlank(storeClosingTime)) {
				return;
			}
			
			JobBuilder jobBuilder = JobBuilder.newJob(StoreCloseJob.class);
			CronTrigger cronTrigger = getCronTriggerFromCronJob(new StoreCloseJob(storeClosingTime), null);
			
			scheduler.unscheduleJob(cronTrigger.getKey()); // scheduled by an earlier start
			scheduler.scheduleJob(jobBuilder.build(), cronTrigger);
			
			if(!scheduler.isStarted())
				scheduler.start();
			
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		
	}
	
	/**
	 * The trigger is built only to obtain its key from the job's id and jobId; pausing is skipped
	 * when no such trigger exists.
	 */
	public static void pauseScheduleJob(CronJob job) throws SchedulerException {
        Scheduler quartzScheduler = OroCronJobManager.getInstance().scheduler;
        CronTrigger cronTrigger = OroCronJobManager.getInstance().getCronTriggerFromCronJob(job, null);
        if (quartzScheduler.checkExists(cronTrigger.getKey())) {
            quartzScheduler.pauseTrigger(cronTrigger.getKey());
        }
    }
	
	/**
	 * An existing trigger gets the newly computed schedule. Otherwise a fresh job detail with a
	 * generated key is scheduled, and the scheduler is started if needed.
	 */
	public static void rescheduleJob(CronJob job) throws SchedulerException {

        CronTrigger cronTrigger = OroCronJobManager.getInstance().getCronTriggerFromCronJob(job, null);
        Scheduler quartzScheduler = OroCronJobManager.getInstance().scheduler;
        if (quartzScheduler.checkExists(cronTrigger.getKey())) {
        	quartzScheduler.rescheduleJob(cronTrigger.getKey(), cronTrigger);
        }
        else {
        	JobDetail jobDetail = JobBuilder.newJob(job.getClass()).build();
        	quartzScheduler.scheduleJob(jobDetail, cronTrigger);
        }
        
        
        if (!quartzScheduler.isStarted()) {
        	quartzScheduler.start();
        }

    }

}
