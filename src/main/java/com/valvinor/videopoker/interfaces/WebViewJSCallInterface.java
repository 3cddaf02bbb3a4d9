/*
 * Requests a web page screen can make of its host: close, purchase by ID, or open pages.
 */
package com.valvinor.videopoker.interfaces;

public interface WebViewJSCallInterface {
	
	public void pageCall(Object obj);
	public void closeWebPage();
	public void callGoogleIAP(String ID,String extraData);
	public void openActivityPage(String url);
	public void openActivityCharge();
}
