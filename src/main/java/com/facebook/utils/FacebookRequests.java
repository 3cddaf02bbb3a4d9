/*
 * Queues Facebook operations from any caller onto a Handler and runs them through the shared
 * FacebookInterfaces instance. The constructor stores the activity, and prepare passes it on and
 * builds the handler, so prepare must run before any static request method, which otherwise fails
 * on a null handler. Each static method fills a Message with a FacebookRequestType code and, for
 * invites and feeds, the raw '&'-separated string. The handler's switch maps each code to one
 * call. Login and invite types live in static fields that FacebookInterfaces reads back in its
 * callbacks.
 */
package com.facebook.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class FacebookRequests {

	private static Handler mHandler = null;
	private static Activity mActivity = null;
	/**
	 * Tag echoed back in every loginFBCallback; loginFacebook overwrites it before queueing.
	 */
	public static int mLoginType = 1;
	// 1: plain invite, 2: invite with selected friends
	public static int mSendRequestType = 1;
	
	public FacebookRequests(Activity activity)
	{
		mActivity = activity;
	}
	public void prepare()
	{
		FacebookInterfaces.shareInterface().setActivity(mActivity);
		// The no-argument Handler binds to the Looper of the thread running prepare, so queued
		// calls run there whichever thread sends them.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Codes without a case are ignored.
				switch(msg.what)
				{
				case FacebookRequestType.LOGIN:
					FacebookInterfaces.shareInterface().login();
					break;
				case FacebookRequestType.LOAD_FRIENDS:
					FacebookInterfaces.shareInterface().loadFriends();
					break;
				case FacebookRequestType.SEND_INVITED:
					FacebookInterfaces.shareInterface().sendInviteRequest();
					break;
				case FacebookRequestType.SEND_REQUEST_WITH_PARAMS:
					FacebookInterfaces.shareInterface().sendInviteRequestWithParams((String)msg.obj);
					break;
				case FacebookRequestType.LOGOUT:
					FacebookInterfaces.shareInterface().logout();
					break;
				case FacebookRequestType.POST_FEED:
					FacebookInterfaces.shareInterface().postFeedWithParams((String)msg.obj);
					break;
				case FacebookRequestType.AUTH_PUBLISH:
					FacebookInterfaces.shareInterface().authPublish();
					break;
				}
			}
		};
	}
	
	public static void loginFacebook(int tag)
	{
		Message  msg = new Message();
		msg.what = FacebookRequestType.LOGIN;
		// Set before sending, so the handler and the later login callback see this tag; a newer
		// call overwrites it before an earlier login reports.
		mLoginType = tag;
		mHandler.sendMessage(msg);
	}
	
	public static void loadFriends()
	{
		Message msg = new Message();
		msg.what = FacebookRequestType.LOAD_FRIENDS;
		mHandler.sendMessage(msg);
	}
	
	public static void sendInviteRequest(){

		// Set here rather than in the handler, so onSentRequestComplete picks
		// sendFBInviteSuccessCallback when this dialog completes.
		mSendRequestType = 1;
		Message msg = new Message();
		msg.what = FacebookRequestType.SEND_INVITED;
		mHandler.sendMessage(msg);
	}
	
	public static void sendInviteRequestWithParams(String fb_ids)
	{
		mSendRequestType = 2;
		Message msg = new Message();
		msg.what = FacebookRequestType.SEND_REQUEST_WITH_PARAMS;
		msg.obj = fb_ids;
		mHandler.sendMessage(msg);
	}
	
	public static void postFeedWigthParams( String feedParams)
	{
		Message msg = new Message();
		msg.what = FacebookRequestType.POST_FEED;
		msg.obj = feedParams;
		mHandler.sendMessage(msg);
	}
	public static void authPublishPermission(){
		Message msg = new Message();
		msg.what = FacebookRequestType.AUTH_PUBLISH;
		mHandler.sendMessage(msg);
	}
	
	public static void logout(){
		Message msg = new Message();
		msg.what = FacebookRequestType.LOGOUT;
		mHandler.sendMessage(msg);

	}
}
