/*
 * Message codes that FacebookRequests puts in Message.what and its handler switches on to choose a
 * FacebookInterfaces call.
 */
package com.facebook.utils;

public class FacebookRequestType {
	public final static int LOGIN = 0;
	public final static int LOAD_FRIENDS = 1;
	public final static int SEND_INVITED = 2;
	public final static int SEND_REQUEST_WITH_PARAMS = 3;
	public final static int LOGOUT = 4;
	public final static int POST_FEED = 5;
	public final static int AUTH_PUBLISH = 6;
}
