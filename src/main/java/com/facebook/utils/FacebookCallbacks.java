/*
 * Declares native static methods, implemented outside Java, through which login, friend-list,
 * logout and invite results are handed back.
 */
package com.facebook.utils;

import java.util.List;

public class FacebookCallbacks {
	public native static void loginFBCallback(boolean isSuccess,int loginType,FacebookUserInfo userinfo);
	public native static void loadFBFriendsCallback(List<FacebookUserInfo> users);
	public native static void logoutFBCallback();
	public native static void sendFBInviteSuccessCallback();
	public native static void sendFBInviteWithParamsSuccessCallback();

}
