/*
 * Stand-in for the Facebook Android SDK 3.x Session. Facebook's sign-in is not reached: the session signs in
 * the account that this machine gives in the system property "facebook.user" as "id:name" (its friends:
 * "facebook.friends", as "id:name,id:name"). Without an account the log-in fails. Each state change, from
 * OPENING on, reaches the callbacks that the session was opened with. A publish permission is asked of the user
 * by a dialog whose answer comes back through onActivityResult: RESULT_OK grants it to an open session.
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
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private NewPermissionsRequest pendingPermissions;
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
		callbacks.add(callback);
		setState(SessionState.OPENING, null);
		List<GraphUser> account = accounts("facebook.user");
		user = account.isEmpty() ? null : account.get(0);
		setState(user == null ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED,
				user == null ? new FacebookException("no Facebook account is set") : null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : callbacks) {
			callback.call(this, state, exception);
		}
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

	/** The user's answer to the pending permission dialog. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		NewPermissionsRequest request = pendingPermissions;
		pendingPermissions = null;
		if (request == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && isOpened()) {
			permissions.addAll(request.permissions);
		}
		if (request.callback != null) {
			request.callback.call(this, state, null);
		}
		return true;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		user = null;
		setState(SessionState.CLOSED, null);
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/** Shows the permission dialog; onActivityResult brings the answer. */
	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		pendingPermissions = newPermissionsRequest;
	}
}
