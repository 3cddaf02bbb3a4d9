/*
 * Stand-in for the Facebook Android SDK 3.x Request. Facebook's Graph is not reached: "me" answers the signed-in
 * user of the stand-in Session, "me/friends" the friends that the system property "facebook.friends" gives, and
 * a POST to "me/feed" is kept and answered with its id. A session that is not open, or a post without
 * publish_actions, gets an error.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private static final List<Bundle> feed = new ArrayList<Bundle>();
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.answer, response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@SuppressWarnings("unchecked")
			public void onCompleted(Response response) {
				callback.onCompleted((List<GraphUser>) response.answer, response);
			}
		});
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		return new RequestAsyncTask(requests).execute();
	}

	/** Answers the request from the stand-in account. */
	Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("the session is not open"));
		}
		String request = httpMethod + " " + graphPath;
		if (request.equals("GET me")) {
			return new Response(session.user, null);
		}
		if (request.equals("GET me/friends")) {
			return new Response(Session.accounts("facebook.friends"), null);
		}
		if (!request.equals("POST me/feed")) {
			return new Response(null, new FacebookRequestError("unknown request " + request));
		}
		if (!session.getPermissions().contains("publish_actions")) {
			return new Response(null, new FacebookRequestError("publish_actions is not granted"));
		}
		feed.add(parameters);
		return new Response(session.user.getId() + "_" + feed.size(), null);
	}
}
