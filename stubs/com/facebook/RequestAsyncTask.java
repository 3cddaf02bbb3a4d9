/*
 * Stand-in for the Facebook Android SDK 3.x RequestAsyncTask: runs its requests against the stand-in Graph
 * and delivers each callback on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.callback.onCompleted(request.execute());
				}
			}
		});
		return this;
	}
}
