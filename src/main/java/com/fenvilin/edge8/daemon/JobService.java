/*
 * Schedules a persisted periodic job with JobScheduler that points back at this JobService, and
 * answers the system's start and stop callbacks from one static flag. scheduleJob hands the
 * scheduling to a new thread; that thread clears the flag first, so later calls in the same
 * process skip scheduling, while a new process starts with it true again.
 */
package com.fenvilin.edge8.daemon;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@TargetApi(21)
public class JobService extends android.app.job.JobService {
    private static boolean scheduled = true;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true tells the system the job keeps running until jobFinished; once scheduled
        // is false the job counts as done right away.
        return scheduled;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true here asks the system to reschedule the stopped job.
        return scheduled;
    }

    public static void scheduleJob(final Context context) {
        if (scheduled) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            scheduled = false;
                            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context, JobService.class));
                            //设置JobService执行的间隔时间
                            builder.setPeriodic(5 * 1000L);// 每5秒启动JobService
                            //设置设备重启时，执行该任务
                            builder.setPersisted(true);
                            JobScheduler scheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                            //一切设置完成，开启任务。
                            scheduler.schedule(builder.build());
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }).start();
            } catch (Exception e) {
                Log.e(JobService.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }
}
