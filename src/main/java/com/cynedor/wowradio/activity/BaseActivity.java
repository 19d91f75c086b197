/*
 * Manages the PlayService binding and screen transitions for the activities that extend it. The
 * ServiceConnection stores the service and refreshes it once connected; onPause drops the binding
 * and onResume binds again when bound is false, so playService is non-null only between connection
 * and pause. The static helpers start other screens with an enter-right transition, and
 * closeActivity finishes with an enter-left one.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cynedor.wowradio.system.PlayService;

import app.util.AppUtils;

/**
 * Shared base: binds PlayService on create and resume, unbinds on pause, locks small screens to portrait and
 * keeps at most one toast on screen.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onServiceConnected and cleared in onPause; subclasses must check it for null before
     * use.
     */
    protected PlayService playService = null;
    protected boolean bound = false;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            PlayService.LocalBinder binder = (PlayService.LocalBinder) service;
            playService = binder.getService();
            bound = true;
            // Runs once the binder is in hand, so refreshPlayService sees a non-null playService.
            refreshPlayService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bound = false;
        }

    };

    public static void launchActivity(Activity fromActivity, Intent startIntent) {
        fromActivity.startActivity(startIntent);
        AppUtils.applyEnterRightTransition(fromActivity);
    }

    public static <T> void openActivity(Activity fromActivity, Class<T> toClass) {
        launchActivity(fromActivity, new Intent(fromActivity, toClass));
    }

    /**
     * Returns false instead of throwing when starting fails, e.g. no activity matches the intent;
     * the transition is applied only on success.
     */
    public static boolean startForResult(Activity fromActivity, Intent intent, int requestCode) {
        try {
            fromActivity.startActivityForResult(intent, requestCode);
            AppUtils.applyEnterRightTransition(fromActivity);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isSmallScreen(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        bindPlayService();
    }

    protected void bindPlayService() {
        Intent intent = new Intent(this, PlayService.class);
        bindService(intent, serviceConnection, Context.BIND_IMPORTANT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bound is set only in onServiceConnected, so unbinding happens only after a completed
        // connection.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
            playService = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!bound) {
            bindPlayService();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    public void closeActivity() {
        finish();
        AppUtils.applyEnterLeftTransition(this);
    }

    private void refreshPlayService() {
        // Acts only while the service reports not ready: it asks for a refresh and republishes the
        // media state.
        if (playService != null && !playService.ready) {
            PlayService.requestRefresh(this);
            playService.publishMediaState();
        }
    }

    protected void showToast(int resId, int duration) {
        // Cancelling the previous toast first keeps a new message from waiting behind the old one.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, getString(resId), duration);
        toast.show();
    }

    protected void showToastMessage(String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, duration);
        toast.show();
    }
}
