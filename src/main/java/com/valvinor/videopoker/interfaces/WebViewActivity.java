/*
 * Shows a full-screen WebView for the URL passed in the intent extra "URL". A TexasWebClient
 * controls navigation and toggles a progress bar during loads. Page script reaches this object
 * under the name "Client". Its close and purchase requests end the screen: callGoogleIAB hands the
 * purchase to the registered SDK implementation, then clears the WebView and finishes.
 */
package com.valvinor.videopoker.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvinor.videopoker.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WebViewActivity extends Cocos2dxActivity implements WebViewJSCallInterface {

	private WebView webView;
	private Activity context;
	private View progressBar;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.webview);
		context = this;
		webView = findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.addJavascriptInterface(this, "Client");
		
		this.progressBar = findViewById(R.id.show_request_progress_bar);
		
		// The extras must hold a "URL" string; TexasWebClient reads the same extra to compare
		// hosts.
		Bundle bundle = this.getIntent().getExtras();
		webView.loadUrl(bundle.getString("URL"));
		
		TexasWebClient webClient = new TexasWebClient(this);
		// context must be set before any page callback, because the client calls closeWebPage on
		// it without a null check.
		webClient.context = this;
		webView.setWebViewClient(webClient);
		
	}

	public void showProgress() {
		// Posting to the UI thread lets client and page callbacks call this from any thread;
		// INVISIBLE keeps the bar's layout space.
		this.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void hideProgress() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}


	//返回上一页按钮处理
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean handled = false;
    	// Back first steps through page history and leaves the screen only when there is no page
    	// to go back to.
    	if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
    	{
    		webView.goBack();
    		handled = true;
    	}
    	else
    	{
    		handled = super.onKeyDown(keyCode, event);
    	}
    	return handled;
    }
	
	/**
	 * 关闭WebView页面
	 */
	public void onClosePage(){
		webView.clearFormData();
		webView.clearHistory();
		// Passing true also removes cached files on disk, not just in memory.
		webView.clearCache(true);
		finish();
	}
	
	/**
	 * 网页中调用,进入到google商店,执行购买操作
	 */
	public void callGoogleIAB(String ID,String extraData){
		// The registered SDK implementation must also implement WebViewJSCallInterface, or this
		// cast throws; if none is registered, call is null.
		WebViewJSCallInterface call = (WebViewJSCallInterface)SDKInterfaceManager.getInterfaceImpl();
		call.callGoogleIAP(ID, extraData);
		this.onClosePage();
	}
	
	public void pageCall(Object obj) {
		
	}

	public void closeWebPage() {
		this.onClosePage();
		Log.e("WebViewActivity", "closeWebPage");

	}
	
	/**
	 * Empty here: purchases go through callGoogleIAB to the registered implementation instead.
	 */
	public void callGoogleIAP(String ID,String extraData) {
		
	}
	
	public void openActivityPage(String url) {
		
	}


	public void openActivityCharge() {
		
	}
}
