/*
 * Runs a scheduled job that sends a heartbeat to the server, but only as often as two timestamps
 * kept in the preferences allow. The run is skipped if the last success is under twelve hours old
 * or the last attempt is under one hour old. Otherwise an AsyncTask sends the heartbeat off the
 * main thread. It stores the attempt time, the result and, on success, the success time, then
 * tells the scheduler the job is done.
 */
package com.cynedor.wowradio.system;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;

import app.ads.HttpTask;
import app.prefs.ConfigPrefs;
import app.util.ApiResult;
import app.util.AppUtils;

public class WowJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {

        Context at = getApplicationContext();

        long now = AppUtils.currentMillis();
        long lastCheckTime = ConfigPrefs.getLastHeartbeatCheckTime(at);
        long lastSuccessTime = ConfigPrefs.getLastHeartbeatSuccessTime(at);

        ConfigPrefs.getLastHeartbeatCheckResult(at);
        // Example: a last success 5 hours ago returns false, and so does a last success 13 hours
        // ago with a last check 30 minutes ago. If both are older than their windows, or were
        // never set (0), the job goes on. The windows are 43,200,000 and 3,600,000 ms, which fit
        // in an int.
        if(lastSuccessTime > 0 && 60 * 60 * 1000 * 12 > (now - lastSuccessTime)) // 12시간
            return false;
        else if( lastCheckTime > 0 && 60 * 60 * 1000 > (now - lastCheckTime) ) // 1시간
            return false;
        new SyncTask(params).execute();
        // Returning true tells JobScheduler that the work goes on in the background until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks JobScheduler not to reschedule the job if it is stopped early.
        return false;
    }

    class SyncTask extends AsyncTask<Void, Void, Void> {

        public SyncTask(JobParameters params) {
            this.params = params;
        }

        JobParameters params;
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                String responser = HttpTask.sendHeartbeat(getApplicationContext());
                ApiResult ret = ApiResult.parse(responser);

                long now = AppUtils.currentMillis();
                // The check time is recorded before the result is judged, so a failed heartbeat
                // still holds off the next attempt for an hour. If sendHeartbeat or parse throws,
                // nothing is recorded.
                ConfigPrefs.setLastHeartbeatCheckTime(getApplicationContext(), now);

                // Only result code 0 counts as success.
                if (ret != null && ret.resultCode == 0) {
                    ConfigPrefs.setLastHeartbeatCheckResult(getApplicationContext(), true);
                    ConfigPrefs.setLastHeartbeatSuccessTime(getApplicationContext(), now);
                } else
                    ConfigPrefs.setLastHeartbeatCheckResult(getApplicationContext(), false);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Passing false means the scheduler is not asked to retry, whatever the outcome.
            jobFinished(params, false);
        }
    }
}
