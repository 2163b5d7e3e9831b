/*
 * Keeps a list of task jobs on a Quartz scheduler, gives each job a trigger for its frequency, and
 * links jobs that share a chainable frequency so that only the first of them gets its own trigger.
 * The constructor copies the given jobs, or the default set when none are given. It then works out
 * which frequencies already have a timed job, builds the chain map and registers the job listener
 * that receives that map. No triggers exist in Quartz until rescheduleAll or a frequency change
 * schedules them, and start2 puts a task context into the scheduler before starting it. Frequency
 * changes, manual triggering and direct execution through runMatchingJobs all work on the same
 * live job list.
 */
package com.lorlator.core.scheduling;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.context.app.AppContext;
import com.lorlator.config.system.DefaultJobs;
import com.lorlator.core.ContextManager;
import com.lorlator.core.maintenance.JobException;
import com.lorlator.R.TaskExecutor;
import com.lorlator.messaging.Message;
import com.lorlator.messaging.MessageHandler;
import com.lorlator.messaging.MessageKind;
import com.lorlator.messaging.NotifyMode;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.JobState;
import com.lorlator.schedule.LogData;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskDetail;
import com.lorlator.schedule.TaskLogger;
import com.lorlator.schedule.TaskType;
import com.lorlator.schedule.Triggers;
import com.lorlator.schedule.Triggers.RandomHourlyTrigger;
import com.lorlator.schedule.listener.JobListener;
import com.lorlator.schedule.listener.TaskJobListener;
import com.lorlator.util.Pair;
import com.lorlator.util.context.thread.ContextType;
import com.lorlator.util.context.thread.ThreadContext;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.SchedulerRepository;

/**
 * Receives scheduler messages as a MessageHandler. The job list, activeFrequencies and the
 * listener's chain map are shared by loading, rescheduling and frequency changes, and no method
 * here synchronizes access to them.
 */
public class TaskScheduler implements MessageHandler {

	/**
	 * Job copies in load order; order matters because rebuildChains links jobs of one frequency in
	 * list order and triggerFirstJob fires the job at index 0.
	 */
	private LinkedList<TaskJob> jobs = Lists.newLinkedList();
	/**
	 * Assigned once at the end of the static initializer, after the string tables it is decoded
	 * from exist.
	 */
	private static final String jobDataKey;
	/**
	 * Registered with Quartz in the constructor; rebuildChains replaces its chain map, which maps
	 * each job key to the key of the job that follows it.
	 */
	private final JobListener jobListener = new TaskJobListener(decodeString(-32079, -28286));
	protected final Scheduler quartzScheduler;
	/**
	 * Read once at construction and formatted into the daily, weekly and monthly cron expressions,
	 * so later configuration changes need a new instance.
	 */
	private final int hour;
	/**
	 * Used only in the weekly cron expression, together with hour.
	 */
	private final int weekday;
	/**
	 * Frequencies that currently have a job with a real Quartz trigger (not NO_TIME); chainJob
	 * checks it to decide whether a job moving to a frequency becomes a trigger-less follower.
	 * Empty until the first load, then recomputed after each load or frequency change.
	 */
	private Set<Frequency> activeFrequencies = Collections.emptySet();
    private final ContextManager app;
    /**
     * Encoded string table built by the static initializer; decodeString reads one slot per id.
     */
    private static final String[] encryptedStrings;
    /**
     * Decoded strings filled in lazily, slot for slot with encryptedStrings, so each string is
     * decoded at most once by a single thread.
     */
    private static final String[] decryptedCache;
    
	/**
	 * Passes an empty list, which makes the main constructor fall back to DefaultJobs.
	 */
	public TaskScheduler(AppContext appContext, ContextManager app, Scheduler quartzScheduler) {
        this(appContext, app, quartzScheduler, new ArrayList<TaskJob>());
    }

    /**
     * Fields are set before loadJobs, and jobListener is already built by its initializer, so
     * rebuildChains can hand it the chain map. Nothing is scheduled in Quartz here; if the
     * listener cannot be registered, construction fails with a JobException.
     */
    public TaskScheduler(AppContext appContext, ContextManager app, Scheduler quartzScheduler, Collection<TaskJob> jobs) {
        this.quartzScheduler = quartzScheduler;
        this.app = app;
		this.hour = appContext.getScheduleHour();
		this.weekday = appContext.getScheduleWeekday();
		// CollectionUtils.isNotEmpty treats null like an empty collection, so both fall back to
		// the default jobs. Each job is passed through clone() and only the clones are kept.
		loadJobs(CollectionUtils.isNotEmpty(jobs) ? jobs : DefaultJobs.getInstance().getJobs());
		try {
			quartzScheduler.getListenerManager().addJobListener(jobListener);
		} catch (SchedulerException e) {
			throw new JobException(decodeString(-32075, -18145), e);
		}
	}

    /**
     * Builds a new TaskContext with a fresh TaskLogger on every call, so contexts do not share
     * loggers.
     */
    public TaskContext createContext(final ContextManager app, final Credentials credentials) {
        return new TaskContext(app, new TaskLogger(), credentials);
    }

    /**
     * The context is put into the scheduler context before start(), so it is already there when
     * the first job fires. Any failure in either step is rethrown as a JobException.
     */
    public final void start2() {
        try {
            getScheduler().getContext().put(decodeString(-32074, -18696), createContext(this.app, this.app.getCredentials()));
            getScheduler().start();
        } catch (Exception e) {
            throw new JobException(decodeString(-32066, 27620), e);
        }
    }
	
	/**
	 * Removing the name from SchedulerRepository, the Quartz registry of schedulers by name, lets
	 * a scheduler with the same name be created again in this JVM. A SchedulerException from
	 * either call is swallowed, so stop never throws it.
	 */
	public void stop() {
		try {
			getScheduler().shutdown();
			SchedulerRepository.getInstance().remove(getScheduler().getSchedulerName());
		} catch (SchedulerException e) {
		}
	}
	
	/**
	 * Lists only jobs that have a display frequency, and a null frequency or task type matches
	 * every job. Each listed job is returned as the live TaskJob object with its nextFireTime
	 * refreshed. If the trigger lookup fails, the previous nextFireTime stays in place.
	 */
	public List<TaskDetail> listTasks(Frequency frequency, TaskType taskType){
		List<TaskDetail> listDetails = Lists.newArrayList();
		for(TaskJob job : getJobs()){
			// Enum values are compared with equals, so the filter behaves the same as the ==
			// checks used elsewhere.
			if(job.getDisplayFrequency() != null && ((frequency == null || frequency.equals(job.getDisplayFrequency())) && (taskType == null || taskType.equals(job.getTaskType())))){
				try {
					job.nextFireTime = computeNextFireTime(job);
					job.getLogger();
				} catch (SchedulerException e) {
					// the task is still listed when its trigger can't be read
				}
				listDetails.add(job);
			}

		}
		return listDetails;
	}

    /**
     * An unknown task name gives an empty list rather than null. The job is looked up twice, once
     * to test it and once to read its logs.
     */
    public List<LogData> getLogs(String taskName){
        List<LogData> logs = new ArrayList<>();
        if(findJob(taskName) != null){
            logs.addAll(findJob(taskName).getLogger().listLogData());
        }
        return logs;
    }
    
    /**
     * A null or empty list does nothing. Each job is marked PENDING and the state change is
     * published before Quartz fires it. The TRIGGERED_MANUALLY entry travels in the trigger's data
     * map so that the listener can tell these runs apart.
     */
    public void triggerJobs(List<String> taskNames){
    	if(CollectionUtils.isEmpty(taskNames))
    		return;
    	try{
			for(String taskName : taskNames){
				TaskJob job = findJob(taskName);
				job.setJobState(JobState.PENDING);
    			TaskEvents.JOB_STATE_UPDATED.publish(app, taskName, null, job.getJobState(), null);
		        AppLogger.getLogger().info(decodeString(-32077, 20572) + taskName);
		        JobDataMap dataMap = new JobDataMap();
		        dataMap.put(TaskJobListener.TRIGGERED_MANUALLY, true);
		        getScheduler().triggerJob(job.getJobDetail().getKey(), dataMap);
			}
		}catch(Exception e){
			throw new JobException(decodeString(-32076, -24284), e);
		}
    }
    
    /**
     * Every job is marked PENDING and published, but only the first job in the list is fired. At
     * least one job must be loaded, because get(0) is called outside the try block.
     */
    public void triggerFirstJob(){
		for(TaskJob job : getJobs()){
			job.setJobState(JobState.PENDING);
			TaskEvents.JOB_STATE_UPDATED.publish(app, job.getTaskName(), null, job.getJobState(), null);
		}
		TaskJob job = getJobs().get(0);
        AppLogger.getLogger().info(decodeString(-32067, 8347) + job.getTaskName());
        try {
            getScheduler().triggerJob(job.getJobDetail().getKey());
        } catch (Exception e) {
            throw new JobException(decodeString(-32076, -24284), e);
        }
    }

    /**
     * Uses the trigger of the first job that has the same display frequency and its own timed
     * trigger, so a chain follower reports the next fire time of its chain's head. For example,
     * with A (DAILY, timed) and B (DAILY, NO_TIME), asking for B returns A's next fire time. The
     * result is null when no timed job matches or Quartz has no such trigger.
     */
    protected Date computeNextFireTime(TaskDetail detail) throws SchedulerException {
		TaskJob result = null;
		for(TaskJob job : getJobs()){
			if(job.getDisplayFrequency() == detail.getDisplayFrequency() && job.getQuartzFrequency() != Frequency.NO_TIME){
				result = job;
				break;
			}
		}
		Trigger trigger = result == null ? null : getScheduler().getTrigger(Triggers.getKey(result));
		return trigger == null ? null : trigger.getNextFireTime();
	}

	protected Scheduler getScheduler() {
		return quartzScheduler;
	}

	@Override
	public void handleMessage(Message message) {
		// Messages of any other kind are ignored.
		if(message.getKind() == MessageKind.QUARTZ_TASK_SCHEDULER){
			TaskEvents.handle(message, this);
		}
	}
	
	/**
	 * Replaces the scheduler's jobs with copies of the given job templates.
	 * 
	 * @param jobs the job templates to copy
	 */
	public final void loadJobs(Collection<TaskJob> jobs){
		// The order matters: copyJobs decides which copies become followers, activeFrequencies is
		// then recomputed from those copies, and the chains are rebuilt last from the new list.
		// Jobs already scheduled in Quartz stay there until rescheduleAll clears them.
		LinkedList<TaskJob> schedJobs = copyJobs(jobs);
		setJobs(schedJobs);
		refreshActiveFrequencies();
		rebuildChains();
	}

	/**
	 * clear() removes every Quartz job and trigger first, so each job can be scheduled again under
	 * its existing key. A failure partway through leaves only the earlier jobs scheduled and is
	 * rethrown as a JobException.
	 */
	public final void rescheduleAll(){
		try {
			AppLogger.getLogger().info(decodeString(-32065, 1442));
			getScheduler().clear();
			for(TaskJob job : getJobs()){
				scheduleJob2(job);
			}
		} catch (Exception e) {
			throw new JobException(decodeString(-32068, -23786), e);
		}
	}

	/**
	 * Changes only INACTIVE jobs: a job with a display frequency becomes ACTIVE, and one without
	 * stays INACTIVE. Unlike scheduleJob2, no state event is published.
	 */
	public final void updateJobStates(){
		AppLogger.getLogger().info(decodeString(-32080, 10748));
		for(TaskJob job : getJobs()){
			if(job.getJobState() == JobState.INACTIVE)
				job.setJobState(job.getDisplayFrequency() == null ? JobState.INACTIVE : JobState.ACTIVE);
		}
	}
	
	/**
	 * Public entry point, which always publishes the frequency change.
	 */
	public void changeFrequency(String taskName, Frequency newFrequency) throws SchedulerException{
		applyFrequency(taskName, newFrequency, NotifyMode.YES);
	}
	
	/**
	 * An unknown task name is ignored, and asking for the current frequency, including null for
	 * null, changes nothing.
	 */
	void applyFrequency(String taskName, Frequency newFrequency, NotifyMode notify) throws SchedulerException{
		TaskJob job = findJob(taskName);
		
		if(job != null){
			if(job.getDisplayFrequency() == newFrequency)
				return;
			
			// The old Quartz job and its triggers are deleted first, because Quartz refuses to
			// schedule a job under a key that already exists.
			if(getScheduler().checkExists(job.getJobDetail().getKey()))
				getScheduler().deleteJob(job.getJobDetail().getKey());

			// Uses activeFrequencies from before this change. If the new frequency is chainable
			// and another job already has a timed trigger for it, this job becomes a NO_TIME
			// follower.
			chainJob(job, newFrequency, getActiveFrequencies()); // chain jobs into sequences as needed
			// Recomputed right after chainJob so that it reflects this job's new Quartz frequency
			// before the next change reads it.
			refreshActiveFrequencies();

			job.setDisplayFrequency(newFrequency);
			if (newFrequency != null) {
				// The frequency name goes into the job data map only when it is non-null. Moving
				// to null leaves the previous entry in place.
				job.getJobDetail().getJobDataMap().put(decodeString(-32072, -27001), newFrequency.name());
			}
			
			scheduleJob2(job);
			// Chains are rebuilt after scheduling, so the moved job is placed within its new
			// frequency group according to its position in the job list.
			rebuildChains();
			if (notify == NotifyMode.YES)
				notifyFrequencyChanged(taskName, newFrequency);
		}
	}
	
	void notifyFrequencyChanged(String taskName, Frequency newFrequency) {
		TaskEvents.TASK_FREQUENCY_CHANGED.publish(app, taskName, null, null, newFrequency);
	}

	/**
	 * Example: a DAILY group of [A, B, C] in list order gives A→B and B→C, while a group with a
	 * single job adds no entry. Frequencies that are not chainable are never read from the groups.
	 * The listener receives a new map each time, replacing the old one.
	 */
	protected void rebuildChains() {
		final LinkedListMultimap<Frequency, TaskJob> frequencyGroups = groupByFrequency(getJobs());

		// For each "chainable" frequency, find the first job, and then set up  the
		// jobs to run after that job, in order.
		Map<JobKey, JobKey> chains = Maps.newHashMap();
		for (Frequency frequency : Frequency.valuesWithChainingApplicable()) {
			TaskJob prev = null;
			for (TaskJob job : frequencyGroups.get(frequency)) {
				if (prev == null) {
					prev = job;
					continue;
				}

				chains.put(prev.getJobDetail().getKey(), job.getJobDetail().getKey());
				prev = job;
			}
		}

		jobListener.setChains(chains);
	}

	/**
	 * Followers are chosen by list order: the first job with a chainable frequency keeps a real
	 * trigger, and later jobs with that frequency become NO_TIME. Example: for [A DAILY, B DAILY,
	 * C WEEKLY], A gets DAILY and adds DAILY to the set, B finds DAILY present and becomes
	 * NO_TIME, and C gets WEEKLY.
	 */
	protected LinkedList<TaskJob> copyJobs(Collection<TaskJob> jobs) {
		Set<Frequency> frequencies = Sets.newHashSet(); // accumulate active frequencies for chain building
		LinkedList<TaskJob> copies = Lists.newLinkedList();

		for(TaskJob job : jobs){
			Frequency displayFreq = job.getDisplayFrequency();
			TaskJob copy = job.clone();
			// The display frequency is read from the original job before cloning, and chainJob
			// writes it into both frequencies of the copy.
			chainJob(copy, displayFreq, frequencies);

			// Only copies that keep a real trigger add their frequency to the set, so followers
			// never make later jobs into followers on their own.
			if (copy.getQuartzFrequency() != null && copy.getQuartzFrequency() != Frequency.NO_TIME)
				frequencies.add(displayFreq);

			copies.add(copy);
			
		}
		return copies;
	}

	/**
	 * LinkedListMultimap keeps insertion order within each key and accepts a null key, so each
	 * group keeps list order and jobs without a frequency gather under null.
	 */
	protected LinkedListMultimap<Frequency, TaskJob> groupByFrequency(LinkedList<TaskJob> jobs) {
		final LinkedListMultimap<Frequency, TaskJob> frequencyGroups = LinkedListMultimap.create(); // group jobs by frequency

		for (TaskJob job : jobs) {
			frequencyGroups.put(job.getDisplayFrequency(), job);
		}
		return frequencyGroups;
	}
	
	/**
	 * The job is marked INACTIVE first, and a job with no display or Quartz frequency returns in
	 * that state without publishing an event. Each trigger is named after the task, with the
	 * frequency name as its group. The ignore-misfire policy makes Quartz run missed fire times as
	 * soon as it can instead of skipping them.
	 */
	protected void scheduleJob2(TaskJob job) throws SchedulerException {
		job.setJobState(JobState.INACTIVE);
		
		if (job.getDisplayFrequency() == null)
			return;

		if (job.getQuartzFrequency() == null)
			return;

		switch (job.getQuartzFrequency()){
		case HOURLY:
			getScheduler().scheduleJob(
					job.getJobDetail(),
					TriggerBuilder.newTrigger()
							.withIdentity(job.getTaskName(), Frequency.HOURLY.toString())
							.withSchedule(CronScheduleBuilder.cronSchedule(decodeString(-32073, -22362)).withMisfireHandlingInstructionIgnoreMisfires())
							.build()
			);
			break;
		case DAILY:
			getScheduler().scheduleJob(
					job.getJobDetail(),
					TriggerBuilder.newTrigger()
							.withIdentity(job.getTaskName(), Frequency.DAILY.toString())
							.withSchedule(CronScheduleBuilder.cronSchedule(String.format(decodeString(-32082, -25882), hour)).withMisfireHandlingInstructionIgnoreMisfires())
							.build()
			);
			break;
		case WEEKLY:
			getScheduler().scheduleJob(
					job.getJobDetail(),
					TriggerBuilder.newTrigger()
							.withIdentity(job.getTaskName(), Frequency.WEEKLY.toString())
							.withSchedule(CronScheduleBuilder.cronSchedule(String.format(decodeString(-32071, 19781), hour, weekday)).withMisfireHandlingInstructionIgnoreMisfires())
							.build()
			);
			break;
		case MONTHLY:
			getScheduler().scheduleJob(
					job.getJobDetail(),
					TriggerBuilder.newTrigger()
							.withIdentity(job.getTaskName(), Frequency.MONTHLY.toString())
							.withSchedule(CronScheduleBuilder.cronSchedule(String.format(decodeString(-32078, 21649), hour)).withMisfireHandlingInstructionIgnoreMisfires())
							.build()
			);
			break;
		case NO_TIME:
			// A follower is stored with replace set to true and has no trigger of its own, so
			// Quartz runs it only when it is fired by its key.
			getScheduler().addJob(job.getJobDetail(), true);
			break;
		case RANDOM_HOURLY:
			RandomHourlyTrigger trigger = new RandomHourlyTrigger();
			// The trigger key uses the same task-name-and-frequency-group form as the cron
			// triggers above.
			trigger.setKey(new TriggerKey(job.getTaskName(), Frequency.RANDOM_HOURLY.toString()));
			getScheduler().scheduleJob(job.getJobDetail(), trigger);
			break;
		}
		
		// Reached after every switch branch, and also for a Quartz frequency that no case handles,
		// in which case no Quartz call was made.
		job.setJobState(JobState.ACTIVE);
		TaskEvents.JOB_STATE_UPDATED.publish(app, job.getTaskName(), null, job.getJobState(), null);
	}

	/**
	 * Linear scan that returns the first job whose name is equal; null is returned when nothing
	 * matches, including for a null name.
	 */
	public TaskJob findJob(String taskName) {
		for(TaskJob job : getJobs()){
			if(job.getTaskName().equals(taskName))
				return job;
		}
		return null;
	}
	
	/**
	 * Collects Quartz frequencies, not display frequencies, and skips NO_TIME. Example: A (DAILY,
	 * timed) and B (DAILY, follower) give {DAILY}, which is exactly the set of frequencies that
	 * already have a timed head.
	 */
	Set<Frequency> collectFrequencies(LinkedList<TaskJob> jobs) {
		Set<Frequency> frequencies = Sets.newHashSet(); // accumulate active frequencies for chain building

		for (TaskJob job : jobs) {
			if (job.getDisplayFrequency() == null)
				continue;

			if (job.getQuartzFrequency() == null)
				continue;

			if (job.getQuartzFrequency() == Frequency.NO_TIME)
				continue;

			frequencies.add(job.getQuartzFrequency());
		}
		return frequencies;
	}
	
	/**
	 * Sets both frequencies to the requested one. The Quartz frequency becomes NO_TIME only when
	 * the frequency is chainable and already has a timed job in the given set. A null frequency
	 * leaves both null, so scheduleJob2 later skips the job.
	 */
	void chainJob(TaskJob job, Frequency frequency, Set<Frequency> activeFrequencies) {
			job.setDisplayFrequency(frequency);
			job.setQuartzFrequency(frequency);
			if (frequency == null)
				return;

			if (!frequency.isChainingApplicable())
				return;

			if (activeFrequencies.contains(frequency)) {
				job.setQuartzFrequency(Frequency.NO_TIME);
			}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see and can change the scheduler's jobs.
	 */
	public LinkedList<TaskJob> getJobs(){
		return jobs;
	}

	protected void setJobs(LinkedList<TaskJob> jobs){
		this.jobs = jobs;
	}

    protected void refreshActiveFrequencies() {
        this.activeFrequencies = collectFrequencies(getJobs());
    }

    private Set<Frequency> getActiveFrequencies() {
        return this.activeFrequencies;
    }

	/**
	 * Runs jobs on the calling thread, one after another, without going through Quartz. Frequency
	 * and task type are matched with ==, so a null argument matches only jobs whose value is null.
	 * Only jobs whose data map holds the decoded key are run, and that entry's string value is
	 * passed to the executor.
	 */
	public void runMatchingJobs(TaskContext context, Frequency frequency, TaskType taskType, String uid, String connectTimeout){
		for(TaskJob job : getJobs()){
			if(job.getDisplayFrequency() == frequency 
					&& job.getTaskType() == taskType){
				if(job.getJobDetail().getJobDataMap().containsKey(decodeString(-32081, 6512)))
					executeJob(job.getJobDetail(), context, job.getTaskType(), job.getDisplayFrequency(), uid, connectTimeout);
				
			}
		}
	}

    /**
     * The task name comes from the JobDetail description. Exceptions are logged and not rethrown,
     * so one failing job does not stop runMatchingJobs from running the rest.
     */
    private void executeJob(final JobDetail detail, final TaskContext ctx, final TaskType taskType, final Frequency frequency, final String uid, final String connectTimeout) {
		final String taskName = detail.getDescription();
		AppLogger.getLogger().debug(decodeString(-32083, 29232) + taskName);
        try {
            // Set before execution and cleared in finally, so a reused thread does not carry this
            // context into later work.
            ThreadContext.set(Pair.of(ContextType.OPML, StringUtils.substringBefore(uid, "")));

            TaskExecutor executor = new TaskExecutor();
            executor.execute(ctx, taskType, frequency, uid, connectTimeout, detail.getJobDataMap().getString(decodeString(-32081, 6512)));
            AppLogger.getLogger().debug(decodeString(-32069, -726) + taskName);

        } catch (Exception e) {
            AppLogger.getLogger().log(LogLevel.ERROR, decodeString(-32084, -11552) + taskName, e);
        }
        finally{
            ThreadContext.clear();
        }
    }

    /**
     * Turns the id into a table slot by XOR with a constant and keeping the low 16 bits. The seed
     * only takes effect on the first call for a slot; later calls return the cached string no
     * matter which seed they pass.
     */
    private static String decodeString(final int id, final int seed) {
        final int index = (id ^ 0xFFFF82BE) & 0xFFFF;
        if (decryptedCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int offset;
            // The first encoded character selects an offset from a fixed 256-entry table, and that
            // offset shifts both byte keys below.
            switch (chars[0] & 0xFF) {
                case 0: offset = 99; break;
                case 1: offset = 69; break;
                case 2: offset = 150; break;
                case 3: offset = 220; break;
                case 4: offset = 174; break;
                case 5: offset = 239; break;
                case 6: offset = 124; break;
                case 7: offset = 241; break;
                case 8: offset = 238; break;
                case 9: offset = 126; break;
                case 10: offset = 40; break;
                case 11: offset = 246; break;
                case 12: offset = 227; break;
                case 13: offset = 160; break;
                case 14: offset = 112; break;
                case 15: offset = 125; break;
                case 16: offset = 25; break;
                case 17: offset = 250; break;
                case 18: offset = 0; break;
                case 19: offset = 35; break;
                case 20: offset = 121; break;
                case 21: offset = 3; break;
                case 22: offset = 2; break;
                case 23: offset = 169; break;
                case 24: offset = 177; break;
                case 25: offset = 172; break;
                case 26: offset = 107; break;
                case 27: offset = 146; break;
                case 28: offset = 72; break;
                case 29: offset = 105; break;
                case 30: offset = 53; break;
                case 31: offset = 212; break;
                case 32: offset = 253; break;
                case 33: offset = 34; break;
                case 34: offset = 65; break;
                case 35: offset = 198; break;
                case 36: offset = 236; break;
                case 37: offset = 95; break;
                case 38: offset = 20; break;
                case 39: offset = 143; break;
                case 40: offset = 120; break;
                case 41: offset = 176; break;
                case 42: offset = 231; break;
                case 43: offset = 117; break;
                case 44: offset = 42; break;
                case 45: offset = 190; break;
                case 46: offset = 36; break;
                case 47: offset = 166; break;
                case 48: offset = 224; break;
                case 49: offset = 200; break;
                case 50: offset = 15; break;
                case 51: offset = 60; break;
                case 52: offset = 226; break;
                case 53: offset = 184; break;
                case 54: offset = 29; break;
                case 55: offset = 77; break;
                case 56: offset = 130; break;
                case 57: offset = 179; break;
                case 58: offset = 24; break;
                case 59: offset = 43; break;
                case 60: offset = 167; break;
                case 61: offset = 76; break;
                case 62: offset = 225; break;
                case 63: offset = 168; break;
                case 64: offset = 16; break;
                case 65: offset = 27; break;
                case 66: offset = 18; break;
                case 67: offset = 84; break;
                case 68: offset = 210; break;
                case 69: offset = 135; break;
                case 70: offset = 163; break;
                case 71: offset = 206; break;
                case 72: offset = 88; break;
                case 73: offset = 152; break;
                case 74: offset = 165; break;
                case 75: offset = 11; break;
                case 76: offset = 228; break;
                case 77: offset = 47; break;
                case 78: offset = 148; break;
                case 79: offset = 153; break;
                case 80: offset = 216; break;
                case 81: offset = 59; break;
                case 82: offset = 1; break;
                case 83: offset = 233; break;
                case 84: offset = 96; break;
                case 85: offset = 58; break;
                case 86: offset = 46; break;
                case 87: offset = 33; break;
                case 88: offset = 144; break;
                case 89: offset = 108; break;
                case 90: offset = 83; break;
                case 91: offset = 101; break;
                case 92: offset = 91; break;
                case 93: offset = 75; break;
                case 94: offset = 232; break;
                case 95: offset = 219; break;
                case 96: offset = 209; break;
                case 97: offset = 170; break;
                case 98: offset = 48; break;
                case 99: offset = 193; break;
                case 100: offset = 128; break;
                case 101: offset = 249; break;
                case 102: offset = 255; break;
                case 103: offset = 116; break;
                case 104: offset = 156; break;
                case 105: offset = 97; break;
                case 106: offset = 188; break;
                case 107: offset = 235; break;
                case 108: offset = 86; break;
                case 109: offset = 26; break;
                case 110: offset = 39; break;
                case 111: offset = 134; break;
                case 112: offset = 132; break;
                case 113: offset = 81; break;
                case 114: offset = 240; break;
                case 115: offset = 100; break;
                case 116: offset = 21; break;
                case 117: offset = 141; break;
                case 118: offset = 12; break;
                case 119: offset = 19; break;
                case 120: offset = 207; break;
                case 121: offset = 245; break;
                case 122: offset = 203; break;
                case 123: offset = 243; break;
                case 124: offset = 248; break;
                case 125: offset = 147; break;
                case 126: offset = 164; break;
                case 127: offset = 202; break;
                case 128: offset = 90; break;
                case 129: offset = 185; break;
                case 130: offset = 61; break;
                case 131: offset = 155; break;
                case 132: offset = 92; break;
                case 133: offset = 157; break;
                case 134: offset = 138; break;
                case 135: offset = 13; break;
                case 136: offset = 131; break;
                case 137: offset = 211; break;
                case 138: offset = 4; break;
                case 139: offset = 161; break;
                case 140: offset = 195; break;
                case 141: offset = 82; break;
                case 142: offset = 68; break;
                case 143: offset = 182; break;
                case 144: offset = 87; break;
                case 145: offset = 189; break;
                case 146: offset = 140; break;
                case 147: offset = 113; break;
                case 148: offset = 94; break;
                case 149: offset = 111; break;
                case 150: offset = 64; break;
                case 151: offset = 151; break;
                case 152: offset = 221; break;
                case 153: offset = 122; break;
                case 154: offset = 73; break;
                case 155: offset = 55; break;
                case 156: offset = 230; break;
                case 157: offset = 234; break;
                case 158: offset = 54; break;
                case 159: offset = 28; break;
                case 160: offset = 171; break;
                case 161: offset = 57; break;
                case 162: offset = 93; break;
                case 163: offset = 44; break;
                case 164: offset = 115; break;
                case 165: offset = 56; break;
                case 166: offset = 127; break;
                case 167: offset = 158; break;
                case 168: offset = 199; break;
                case 169: offset = 80; break;
                case 170: offset = 214; break;
                case 171: offset = 37; break;
                case 172: offset = 17; break;
                case 173: offset = 201; break;
                case 174: offset = 118; break;
                case 175: offset = 123; break;
                case 176: offset = 102; break;
                case 177: offset = 32; break;
                case 178: offset = 110; break;
                case 179: offset = 204; break;
                case 180: offset = 62; break;
                case 181: offset = 181; break;
                case 182: offset = 183; break;
                case 183: offset = 67; break;
                case 184: offset = 109; break;
                case 185: offset = 229; break;
                case 186: offset = 242; break;
                case 187: offset = 30; break;
                case 188: offset = 173; break;
                case 189: offset = 252; break;
                case 190: offset = 154; break;
                case 191: offset = 10; break;
                case 192: offset = 137; break;
                case 193: offset = 194; break;
                case 194: offset = 23; break;
                case 195: offset = 31; break;
                case 196: offset = 142; break;
                case 197: offset = 159; break;
                case 198: offset = 133; break;
                case 199: offset = 187; break;
                case 200: offset = 8; break;
                case 201: offset = 180; break;
                case 202: offset = 89; break;
                case 203: offset = 244; break;
                case 204: offset = 205; break;
                case 205: offset = 85; break;
                case 206: offset = 51; break;
                case 207: offset = 251; break;
                case 208: offset = 63; break;
                case 209: offset = 218; break;
                case 210: offset = 41; break;
                case 211: offset = 5; break;
                case 212: offset = 78; break;
                case 213: offset = 45; break;
                case 214: offset = 162; break;
                case 215: offset = 223; break;
                case 216: offset = 222; break;
                case 217: offset = 237; break;
                case 218: offset = 186; break;
                case 219: offset = 7; break;
                case 220: offset = 247; break;
                case 221: offset = 196; break;
                case 222: offset = 50; break;
                case 223: offset = 74; break;
                case 224: offset = 66; break;
                case 225: offset = 9; break;
                case 226: offset = 70; break;
                case 227: offset = 139; break;
                case 228: offset = 215; break;
                case 229: offset = 103; break;
                case 230: offset = 6; break;
                case 231: offset = 98; break;
                case 232: offset = 104; break;
                case 233: offset = 114; break;
                case 234: offset = 71; break;
                case 235: offset = 254; break;
                case 236: offset = 149; break;
                case 237: offset = 129; break;
                case 238: offset = 178; break;
                case 239: offset = 145; break;
                case 240: offset = 79; break;
                case 241: offset = 52; break;
                case 242: offset = 106; break;
                case 243: offset = 136; break;
                case 244: offset = 49; break;
                case 245: offset = 175; break;
                case 246: offset = 217; break;
                case 247: offset = 208; break;
                case 248: offset = 192; break;
                case 249: offset = 191; break;
                case 250: offset = 119; break;
                case 251: offset = 22; break;
                case 252: offset = 197; break;
                case 253: offset = 38; break;
                case 254: offset = 14; break;
                default: offset = 213; break;
            }
            // Subtraction wraps into the range 0–255. For example, a low seed byte of 16 with an
            // offset of 40 gives 16 − 40 = −24, which becomes 232.
            int evenKey = (seed & 0xFF) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key comes from the seed's second byte in the same way as the even
            // key.
            int oddKey = ((seed & 0xFFFF) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions are decoded with separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // The key is rotated right by three bits within eight bits and then mixed with
                    // the decoded character, so every character depends on all earlier characters
                    // at the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interned and cached, so repeated lookups return the same String instance.
            decryptedCache[index] = new String(chars).intern();
        }
        return decryptedCache[index];
    }

    static {
        // Builds the 20-slot encoded table from two packed blocks. In each block, a length
        // character comes before each chunk, and every chunk character is XORed with the block key
        // combined with one of seven masks chosen by position.
        String[] strings = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        // Starts at −1 because the pre-increment at the top of the loop moves past the previous
        // length character; for the first chunk it lands on index 0.
        int position = -1;
        int key = 238;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 58; break;
                    case 1: mask = 208; break;
                    case 2: mask = 254; break;
                    case 3: mask = 20; break;
                    case 4: mask = 245; break;
                    case 5: mask = 187; break;
                    default: mask = 5; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // Leaves position on the next chunk's length character, which is read and then skipped
            // by the next pre-increment.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the second block of strings is decoded with its own key
            data = "";
            dataLength = "".length();
            // The second block's first chunk length is fixed here instead of being read from data.
            chunkLength = '\u0014';
            position = -1;
            key = 220;
            secondBlock = true;
        }
        encryptedStrings = strings;
        decryptedCache = new String[20];
        // Decoded last, because decodeString needs both arrays to be assigned first.
        jobDataKey = decodeString(-32070, 29915);
    }
}
