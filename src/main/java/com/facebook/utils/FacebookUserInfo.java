package com.facebook.utils;

/**
 * A Facebook user as handed to the native callbacks: id and name only.
 */
public class FacebookUserInfo {
	public String fb_id;
	public String fb_name;
}
