/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog. Facebook's dialog page is not loaded: show() completes
 * the dialog at once. With an open session the listener gets values holding the request's id and its
 * recipients ("to"), which are logged; without one it gets a FacebookException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(this);
		}
	}

	private static int requestCount = 0;
	private final Builder builder;

	private WebDialog(Builder builder) {
		super(builder.context);
		this.builder = builder;
	}

	@Override
	public void show() {
		super.show();
		dismiss();
		if (builder.session == null || !builder.session.isOpened()) {
			builder.listener.onComplete(null, new FacebookException("the session is not open"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("request", String.valueOf(++requestCount));
		values.putString("to", builder.parameters.getString("to"));
		Log.i("WebDialog", builder.action + " completed: request=" + values.getString("request") + " to=" + values.getString("to"));
		builder.listener.onComplete(values, null);
	}
}
