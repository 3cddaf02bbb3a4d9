/*
 * Wraps the Facebook Android SDK session to log in, fetch the user's profile and friends, show
 * invite dialogs, post to the feed and log out. One shared instance holds a static activity that
 * FacebookRequests.prepare sets, and the operations act on the SDK's active session. Login runs as
 * a chain: the session status callback, or an already open session, calls loadSelfInfo, whose
 * success reports login to native code and then starts loadFriends. Invite dialogs report success
 * through onSentRequestComplete, which picks the callback from FacebookRequests.mSendRequestType.
 * Feed posts first ask for the publish permission when it is missing.
 */
package com.facebook.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FacebookInterfaces {
	
	/**
	 * Created on the first shareInterface call and reused afterwards; nothing resets it.
	 */
	private static FacebookInterfaces mInstance = null;
	/**
	 * Static, so one activity serves all dialogs, session opens and permission requests; it stays
	 * null until setActivity runs.
	 */
	private static Activity      mActiveActivity = null;
	/**
	 * The publish permission that both authPublish and postFeed look for among the session's
	 * granted permissions.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * One callback object is reused for every session open, so each login attempt ends in
	 * SessionStatusCallback.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	public static FacebookInterfaces shareInterface()
	{
		if(mInstance== null)
		{
			mInstance = new FacebookInterfaces();
		}
		return mInstance;
	}	
	
	public void setActivity(Activity activity)
	{
		mActiveActivity = activity;
	}
	/**
	 * The SDK's login and permission screens return their results here, so the host activity must
	 * pass them through for the session to finish opening or updating.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(mActiveActivity, requestCode, resultCode, data);
	    }
	}
	public void login(){
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened())
		{
			Session.openActiveSession(mActiveActivity, true, statusCallback);
		}else
		{	
			if (!session.isOpened()){
				session.openForRead(new Session.OpenRequest(mActiveActivity).setCallback(statusCallback));
			}else
			{
				// An open session needs no new login, so the profile is loaded at once, which
				// reports success and then loads friends.
				loadSelfInfo();
			}
			
		}
		Log.i("Facebook","login start");
	}
	
	/**
	 * Only a login that ends failed is reported, with no user info; the opening state and a close
	 * by logout report nothing.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {	
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			if( exception != null)
			{
				Log.i("FaceBook","FaceBook login exception : "+exception.getMessage());
			}
			// Any open state leads into loadSelfInfo; closed states other than a failed login are
			// ignored here.
			if (session.isOpened())
			{		
				Log.i("FaceBook","FaceBook session is opened");
				loadSelfInfo();
			}else if (state == SessionState.CLOSED_LOGIN_FAILED)
			{	
				FacebookCallbacks.loginFBCallback(false,FacebookRequests.mLoginType,null);
				Log.i("FaceBook","FaceBook session is not opened");
			}
		}
	}
	
	public void loadSelfInfo()
	{
		Log.i("Facebook","load selfinfo");
		// Uses the active session at call time; the success callback echoes
		// FacebookRequests.mLoginType, the tag set by loginFacebook.
		Request meRequest = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback(){
			public void onCompleted(GraphUser user,Response response){
				
				FacebookRequestError error = response.getError();
				// A failed profile request is only logged, so native code gets no login callback
				// for it.
				if(error!= null)
				{
					Log.i("Facebook","load selfinfo failed :"+error.getErrorMessage());
				}else
				{
					Log.i("Facebook","load selfinfo success");
					FacebookUserInfo userinfo = new FacebookUserInfo();
					userinfo.fb_id = user.getId();
					userinfo.fb_name = user.getName();
					FacebookCallbacks.loginFBCallback(true,FacebookRequests.mLoginType,userinfo);
					// Friends are requested only after a successful profile load, chained here
					// rather than by the caller.
					loadFriends();
				}
			}
		});
				
		
		Request.executeBatchAsync(meRequest);
	}
	public void loadFriends(){
		Log.i("Facebook","load friends");
		Request   friendsRequest = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback(){

			public void onCompleted(List<GraphUser>  users, Response response){
				FacebookRequestError error = response.getError();
				
				// On error only a log is written and loadFBFriendsCallback is not called.
				if(error == null)
				{
					Log.i("Facebook","friends num = "+users.size());
					List<FacebookUserInfo> userList = new ArrayList<FacebookUserInfo>();
					Iterator<GraphUser> iter = users.iterator();
					// Only id and name are copied from each GraphUser; an empty friend list still
					// yields a callback with an empty list.
					while(iter.hasNext())
					{
						GraphUser user = iter.next();
						FacebookUserInfo userinfo = new FacebookUserInfo();
						userinfo.fb_id = user.getId();
						userinfo.fb_name = user.getName();
						userList.add(userinfo);
					}
					Log.i("Facebook","friends num = "+userList.size());
					FacebookCallbacks.loadFBFriendsCallback(userList);
				}else
				{
					Log.i("Facebook","load friends failed : "+error.getErrorMessage() );
				}
			}
		});
		
		Request.executeBatchAsync(friendsRequest);
	}
	
	public void sendInviteRequest()
	{
		// Without an active session no dialog is shown and no callback fires.
		if (Session.getActiveSession() != null) {
		    Bundle params = new Bundle();
		    params.putString("message", "I was playing the Video Poker, Come play with me!");
		    showDialogWithoutNotificationBar("apprequests", params);
		    Log.i("Facebook","send request");
		}

	}
	
	public void sendInviteRequestWithParams(String fb_ids)
	{
		// Ids arrive '&'-separated and are joined with commas for the dialog's to field, e.g.
		// "111&222" becomes "111,222"; fb_ids must not be null, since it is split before the
		// session check.
		final String[] fb_users = fb_ids.split("&");
		if (Session.getActiveSession() != null) {
			Bundle params = new Bundle();
		    params.putString("to", TextUtils.join(",", fb_users));
		    params.putString("message", "I was playing the Video Poker, Come play with me!");
		    showDialogWithoutNotificationBar("apprequests", params);
		    Log.i("Facebook","send request with params");
		}
	}
	
	public void postFeedWithParams(String feed_params)
	{
		
		// Expects at least five '&'-separated fields in the order link, picture, name, caption,
		// description, e.g. "L&P&N&C&D"; fewer fields throw ArrayIndexOutOfBoundsException, extra
		// ones are ignored, and a field containing '&' shifts the rest.
		final String[] feedParams = feed_params.split("&");
		if (Session.getActiveSession() != null) {
			Bundle postParams = new Bundle();
			postParams.putString("link", feedParams[0]);
			postParams.putString("picture", feedParams[1]);
			postParams.putString("name", feedParams[2]);
			postParams.putString("caption", feedParams[3]);
			postParams.putString("description",feedParams[4]);
			
			postFeed(postParams);
		}
	}
	
	public void logout()
	{
		Session session = Session.getActiveSession();
		// Also clears the stored token, so the next login cannot reuse it.
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
		// Reported even when no session was open, so native code sees a logout for every call.
		FacebookCallbacks.logoutFBCallback();
		Log.i("Facebook","logout");
	}
	
	private void showDialogWithoutNotificationBar(String action ,Bundle params) {
	    WebDialog dialog = 
				new WebDialog.Builder(mActiveActivity, Session.getActiveSession(), action, params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener(){

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {

						// Only an error-free completion counts as sent; any error reports nothing.
						if (error == null) {
							onSentRequestComplete();
						}

					}
					  
				  }).build();
	    // The fullscreen flag is set on the built dialog's window before show, so the status bar
	    // stays hidden while the dialog is displayed.
	    Window dialog_window = dialog.getWindow();
	    dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}
	
	/**
	 * Returns true for an empty subset; each element is checked with contains on the superset.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
	public void authPublish(){
		
		  Session session = Session.getActiveSession();
	      if (session != null) {

	            // Check for publish permissions    
	            List<String> permissions = session.getPermissions();
	            // Asks only when the permission is missing and sets no callback, so the outcome is
	            // not reported back.
	            if (!isSubsetOf(PERMISSIONS, permissions)) {
	                Session.NewPermissionsRequest newPermissionsRequest = new Session
	                        .NewPermissionsRequest(mActiveActivity, PERMISSIONS);
	                session.requestNewPublishPermissions(newPermissionsRequest);
	                
	            }
	         
	            
	         } 
	}
	private void postFeed(final Bundle postParams){
		  Session session = Session.getActiveSession();
	      if (session != null) {

	            // Check for publish permissions    
	            List<String> permissions = session.getPermissions();
	            // When the permission is missing, the feed is sent from the request's status
	            // callback once the session lists it; if it is still absent, the post is dropped
	            // without notice.
	            if (!isSubsetOf(PERMISSIONS, permissions)) {
	                Session.NewPermissionsRequest newPermissionsRequest = new Session
	                        .NewPermissionsRequest(mActiveActivity, PERMISSIONS);
	                newPermissionsRequest.setCallback(new Session.StatusCallback(){

						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							Log.v("PUBLIS_ACTIONS", "auth feed grant");
					         if(session != null){
					             List<String> permissions = session.getPermissions();
					             if(isSubsetOf(PERMISSIONS , permissions)){
					            	
					            	 Log.v("PUBLIS_ACTIONS", "auth feed grant send");
					            	 SendFeed(postParams,session);
					             }
					           
					         }
							
						}
	                	
	                });
	                session.requestNewPublishPermissions(newPermissionsRequest);
	            }else
	            {
	            	// Permission already granted, so the post goes out at once.
	            	SendFeed(postParams,session);
	            }
	            
	         } 
		
		
	}
	
	/**
	 * Posts the bundle to the user's feed with the given session; success and failure are only
	 * logged.
	 */
	private void SendFeed(Bundle postParams,Session session){
		  Request.Callback callback= new Request.Callback() {
		        public void onCompleted(Response response) {
		        	FacebookRequestError error = response.getError();
		        	if(error != null)
		        	{
		        		Log.i("facebook","post feed error ..");
		        	}else
		        	{
		        		Log.i("facebook","post feed success ..");
		        	}
		            
		        }
		    };

		    Request request = new Request(session, "me/feed", postParams, 
		                          HttpMethod.POST, callback);

		    // RequestAsyncTask runs the request off the calling thread and then delivers the
		    // callback.
		    RequestAsyncTask task = new RequestAsyncTask(request);
		    task.execute();

	}
	
	/**
	 * Reads the type that FacebookRequests set when the invite was queued; any other value reports
	 * nothing.
	 */
	private void onSentRequestComplete() {
		// 1: plain invite, 2: invite with selected friends
		if(FacebookRequests.mSendRequestType == 1 )
		{
			FacebookCallbacks.sendFBInviteSuccessCallback();
		}

		if(FacebookRequests.mSendRequestType == 2)
		{
			FacebookCallbacks.sendFBInviteWithParamsSuccessCallback();
		}
	}
}
