/*
 * Carries playback events inside the app as broadcasts limited to this app's package, using three
 * actions: a state change, a title change and a closed YouTube player. The static senders put a
 * sequence number and values specific to each action into the intent. A subclass registers one
 * instance for all three actions, and onReceive unpacks the extras and calls the matching abstract
 * callback. register and unregister must use the same context.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class PlayStateReceiver extends BroadcastReceiver {

	/**
	 * The error argument travels under the "TYPE" key, and onReceive reads it back as the error.
	 */
	public static void sendStateChanged(Context context, int seq, int state, int error) {

		Intent intent = new Intent("com.cynedor.wowradio.STATE_CHANGED");
		intent.putExtra("SEQ", seq);
		intent.putExtra("STATE", state);
		intent.putExtra("TYPE", error);
		intent.setPackage(context.getPackageName());

		context.sendBroadcast(intent);
	}

	public static void sendTitleChanged(Context context, int seq, String title, int error) {

		Intent intent = new Intent("com.cynedor.wowradio.TITLE_CHANGED");
		intent.putExtra("SEQ", seq);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", error);
		intent.setPackage(context.getPackageName());

		context.sendBroadcast(intent);
	}

	public static void sendYoutubeClosed(Context context, int seq) {

		Intent intent = new Intent("com.cynedor.wowradio.YOUTUBE_CLOSED");
		intent.putExtra("SEQ", seq);
		intent.setPackage(context.getPackageName());

		context.sendBroadcast(intent);
	}

	/**
	 * The same receiver is registered three times, once per filter, and the single
	 * unregisterReceiver call in unregister removes all three registrations.
	 */
	public void register(Context context) {

		IntentFilter filter = new IntentFilter("com.cynedor.wowradio.STATE_CHANGED");
		// On API 33 and later each registration is marked not exported, so broadcasts from other
		// apps cannot reach it.
		if (Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(this, filter);

		filter = new IntentFilter("com.cynedor.wowradio.TITLE_CHANGED");
		if (Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(this, filter);

		filter = new IntentFilter("com.cynedor.wowradio.YOUTUBE_CLOSED");
		if (Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {

		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("com.cynedor.wowradio.STATE_CHANGED")) {

			// Missing extras fall back to seq 0, state 1 and error 0, so a sender that leaves out
			// STATE produces state 1.
			int seq = intent.getIntExtra("SEQ", 0);
			int state = intent.getIntExtra("STATE", 1);
			int error = intent.getIntExtra("TYPE", 0);
			onStateChanged(seq, state, error);
		} else if (action.equals("com.cynedor.wowradio.TITLE_CHANGED")) {

			int seq = intent.getIntExtra("SEQ", 0);
			// The title is null if the sender put none.
			String title = intent.getStringExtra("TITLE");
			int error = intent.getIntExtra("TYPE", 0);
			onTitleChanged(seq, title, error);
		} else if (action.equals("com.cynedor.wowradio.YOUTUBE_CLOSED")) {

			int seq = intent.getIntExtra("SEQ", 0);
			onYoutubeClosed(seq);
		}
	}

	/**
	 * Called from onReceive, which runs on the main thread for these registrations, with the
	 * values unpacked from a STATE_CHANGED broadcast.
	 */
	public abstract void onStateChanged(int seq, int state, int error);

	/**
	 * Receives the values unpacked from a TITLE_CHANGED broadcast; the title may be null.
	 */
	public abstract void onTitleChanged(int seq, String title, int error);

	/**
	 * Receives the sequence number from a YOUTUBE_CLOSED broadcast, or 0 if it was missing.
	 */
	public abstract void onYoutubeClosed(int seq);
}
