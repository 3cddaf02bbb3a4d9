/* Stand-in for the Facebook Android SDK 3.x Response: what the stand-in Graph answered, or its error. */
package com.facebook;

public class Response {
	final Object answer;
	private final FacebookRequestError error;

	Response(Object answer, FacebookRequestError error) {
		this.answer = answer;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
