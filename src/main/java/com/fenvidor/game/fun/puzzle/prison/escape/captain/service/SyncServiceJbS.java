/*
 * Schedules an hourly periodic job, and each run posts the reminder check through
 * SyncService.postReminderCheck.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * The background check from API 26: an hourly job, each run posts one reminder check.
 */
public class SyncServiceJbS extends JobService {

    /**
     * Scheduling again with this id replaces the pending job instead of adding a second one.
     */
    public static final int JOB_ID = 211;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, SyncServiceJbS.class))
                .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SyncService.postReminderCheck();
        // false means the work is already done, so the job ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks for no retry of a stopped run; the periodic schedule goes on.
        return false;
    }
}
