/*
 * Steers navigation inside the web page screen. When the target is a WebViewActivity, http links
 * on the first page's host load in place with the progress bar shown, and other links go to the
 * system as view intents. The progress bar is hidden when a page finishes. URLs carrying a
 * back-to-client marker close the screen, and certificate errors cancel the load. The context
 * field must be set right after construction, because onPageStarted calls it without a null check.
 */
package com.valvinor.videopoker.interfaces;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TexasWebClient extends WebViewClient{
	public WebViewJSCallInterface context;
	public Activity mActivity = null;
	
	public TexasWebClient(Activity activity){
		mActivity = activity;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
    	
    	Log.v("WebViewClient", "url:" + url);
    	// The page screen's script can call the activity, so only pages on the host of its first page
    	// load there; others go out like links without http, which load nothing here.
    	boolean outside = context instanceof WebViewActivity && !TextUtils.equals(Uri.parse(url).getHost(),
    			Uri.parse(((WebViewActivity)context).getIntent().getStringExtra("URL")).getHost());
    	if(url.contains("http") && !outside)
    	{
    		if(context instanceof WebViewActivity) {
    			((WebViewActivity)context).showProgress();
    		}
    		view.loadUrl(url);
    	}
    	else
    	{
    		Uri webpage = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage); 
            
            // A URL that no installed app can open is silently dropped.
            try{
            	mActivity.startActivity(webIntent);
            }catch(ActivityNotFoundException err){
            	//do nothing
            }
    	}
    	
        // Returning true stops the WebView from loading the URL itself; any load here was started
        // explicitly above.
        return true;
    }

    @Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Rejects every certificate error, so such pages never finish loading.
		handler.cancel();
	}
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	
    	Log.v("WebViewClient", "onPageStarted url = " + url+"\nthreadid = "+Thread.currentThread().getId());
    	
    	// The close request does not skip the checks below, so the same URL can still reach the
    	// http branches.
    	if( url.contains("Do=BackToClient"))
    	{
    		context.closeWebPage();
    	}
    	
    	if( url.contains("http") ){
    		//用浏览器打开
		    if( url.contains("OpenOuterUrlLink")){					    		    
		    	Uri webpage = Uri.parse(url);
		        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);   
		        
		        mActivity.startActivity(webIntent);
		    }else{
				super.onPageStarted(view, url, favicon);
		    }
    	}
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	Log.v("WebViewClient", "onPageFinished url = " + url);
    	if(context instanceof WebViewActivity) {
			((WebViewActivity)context).hideProgress();
		}
    	super.onPageFinished(view, url);
    }
}
