/*
 * Stand-in for the Facebook Android SDK 3.x Session. Facebook's sign-in is not reached: the session signs in
 * the account that this machine gives in the system property "facebook.user" as "id:name" (its friends:
 * "facebook.friends", as "id:name,id:name"). Without an account the log-in fails.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	GraphUser user;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session();
		activeSession.open(callback);
		return activeSession;
	}

	public void openForRead(OpenRequest openRequest) {
		open(openRequest.callback);
	}

	private void open(StatusCallback callback) {
		List<GraphUser> account = accounts("facebook.user");
		user = account.isEmpty() ? null : account.get(0);
		state = user == null ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED;
		callback.call(this, state, user == null ? new FacebookException("no Facebook account is set") : null);
	}

	/** Users given by a system property as "id:name,id:name". */
	static List<GraphUser> accounts(String property) {
		List<GraphUser> users = new ArrayList<GraphUser>();
		for (String entry : System.getProperty(property, "").split(",")) {
			String[] idAndName = entry.split(":", 2);
			if (idAndName.length == 2) {
				users.add(new GraphUser(idAndName[0].trim(), idAndName[1].trim()));
			}
		}
		return users;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		permissions.clear();
		user = null;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/** Grants the permissions asked for to an open session. */
	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (isOpened()) {
			permissions.addAll(newPermissionsRequest.permissions);
		}
		if (newPermissionsRequest.callback != null) {
			newPermissionsRequest.callback.call(this, state, null);
		}
	}
}
