/*
 * Logs phone call activity. It first logs every extra of the received intent. A phone-state change
 * then logs whether the state is idle, off-hook or ringing, with the incoming number when ringing.
 * A new outgoing call logs the dialed number. No state is kept and nothing is passed on to other
 * code.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneOutgoingReceiver extends BroadcastReceiver {

	String tag;

	public PhoneOutgoingReceiver() {

		tag = getClass().getSimpleName();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String strAction = intent.getAction();
		BaseBundle extras = intent.getExtras();
		
		Log.d(tag, "PhoneOutgoingReceiver : act=" + strAction);
		// Every extra key and value is logged first, whatever the action.
		for (String key : extras.keySet()) {
			Log.d(tag, "key:" + key + ", value:" + extras.get(key));
		}

		if( strAction.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) ) {

			String state = extras.getString(TelephonyManager.EXTRA_STATE);
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

				Log.d(tag, "EXTRA_STATE_IDLE (통화종료)");
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

				Log.d(tag, "EXTRA_STATE_OFFHOOK (통화종료)");
			} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

				// Only the ringing state reads the incoming number.
				String incoming_number = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
				Log.d(tag, "통화벨이 울림 : " + incoming_number);
			}
		} else if (strAction.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

			String phoneNumber = extras.getString(Intent.EXTRA_PHONE_NUMBER);
			// A missing number is logged as an empty string.
			if( phoneNumber == null)
				phoneNumber = "";
			Log.d(tag, "전화걸때 OUTGOING CALL : " + phoneNumber);

		}
	}

}
