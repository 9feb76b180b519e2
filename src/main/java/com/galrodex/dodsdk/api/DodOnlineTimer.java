/*
 * Repeats a callback every interval milliseconds on a Handler until StopTimer; the Handler is
 * bound to the looper of the thread that creates the timer.
 */
package com.galrodex.dodsdk.api;

import android.os.Handler;

import com.galrodex.dodsdk.callback.DodOnlineCallBack;

public class DodOnlineTimer {
	private int TIME = 60000;
	Handler handler = new Handler();
	Runnable runnable = null;
	private boolean mStop = false;

	public DodOnlineTimer(int interval) {
		TIME = interval;
	}

	public void Begin(final DodOnlineCallBack eventCall, boolean now) {
		runnable = new Runnable() {
			@Override
			public void run() {
				// If onUpdate throws, the repost is skipped and the timer ends.
				try {
					if (eventCall != null)
						eventCall.onUpdate();
					if (mStop) {
						handler.removeCallbacks(this);
					} else {
						handler.postDelayed(this, TIME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if(now){
			handler.post(runnable);
		}else{
			handler.postDelayed(runnable, TIME);
		}

	}

	public void StopTimer() {
		// mStop is never cleared, so a later Begin runs the callback once and then stops.
		mStop = true;
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}

	}
}
