/*
 * Pauses PlayService playback when a call rings or is answered, and restarts it when the line
 * returns to idle. Each action reads the PlayService singleton and does nothing while that
 * singleton is null. A restart happens only when the service reports a pending resume.
 */
package com.cynedor.wowradio.system;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.player.FileLogger;

public class CallStateListener extends PhoneStateListener {
	private static final String TAG = CallStateListener.class.getSimpleName();

	/**
	 * Kept so that PlayService commands can be sent later from the call callback.
	 */
	Context context;

	public CallStateListener(Context context) {
		this.context = context;
	}

	/**
	 * 음원 재생을 재시작하는 메소드
	 */
	void resumePlayback() {
		if (PlayService.getInstance() != null &&
				PlayService.getInstance().isResumePending()) {
			// The station seq and type come from the service itself, so the restart uses the
			// values the service already holds.
			final int radioSeq = PlayService.getInstance().getRadioSeq();
			final int radioType = PlayService.getInstance().getRadioType();
			PlayService.startPlay(context, 1, radioSeq, radioType);
		}
	}

	/**
	 * 재생 중이거나 재생 준비 중이면 재생을 정지하는 메소드
	 */
	void pausePlayback() {
		if (PlayService.getInstance() != null) {
			int playState = PlayService.getInstance().getPlayState();
			// Any other state, such as 1, sends no command.
			if (playState == 3
					|| playState == 2) {
				PlayService.startPlay(context, 3, 0, 0);
			}
		}
	}

	/**
	 * 전화 상태별 반응한다.
	 * state : 전화상태
	 *   IDLE    : 수신벨 울림이 멈추거나 전화가 종료되었을때, 즉 통화대기 상태
	 *   RINGING : 전화오는 중 (전화가 와서 수신벨이 울리거나 진동)
	 *   OFF_HOOK: 전화받음 (통화중)
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		Log.d(TAG, "onCallStateChanged() threadId=" + Thread.currentThread().getId());
		Log.d(TAG, "onCallStateChanged : state=" + state + ", incomingNumber=" + incomingNumber);

		switch (state)
		{
			case TelephonyManager.CALL_STATE_IDLE:
				FileLogger.logDebugConsole(TAG, "전화끊어짐 onCallStateChanged : state=IDLE");
				resumePlayback();
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				FileLogger.logDebugConsole(TAG, "수신벨 울림 onCallStateChanged : state=RINGING");
				pausePlayback();
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				FileLogger.logDebugConsole(TAG, "통화중, onCallStateChanged : state=OFFHOOK");
				if (PlayService.getInstance() != null) {
					// When a resume is already pending, answering the call sends no second stop
					// command.
					if (!PlayService.getInstance().isResumePending()) {
						pausePlayback();
					}
				}
				break;
		}
	}
}
