/*
 * Carries out UI-side commands for the game: CreateHandler builds a Handler whose message codes,
 * the JNI_CMD constants, each select one action on the stored activity. One overlay WebView and
 * its LinearLayout live in static fields, so at most one overlay exists at a time. Opening again
 * reuses that overlay, and closing tears both down. The activity is static as well, so the most
 * recently constructed instance's activity serves every handler.
 */
package com.valvinor.videopoker.jni;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvinor.videopoker.interfaces.SDKInterfaceManager;
import com.valvinor.videopoker.interfaces.TexasWebClient;
import com.valvinor.videopoker.interfaces.WebViewActivity;
import com.valvinor.videopoker.interfaces.WebViewJSCallInterface;
import com.valvinor.videopoker.interfaces.WebViewLayoutParamsFactory;

public class VideoPokerJniActions {

	/* 与游戏内的操作交互 */
	public static final int JNI_CMD_CLOSE_WEBVIEW = -1;
	public static final int JNI_CMD_SHOW_WEBVIEW = 1;
	public static final int JNI_CMD_EXIT_GAME = 2;
	public static final int JNI_CMD_SHOW_TOAST = 3;
	public static final int JNI_CMD_GET_GAME_VER = 4;
	public static final int JNI_CMD_SHOW_WEBVIEW_ACTIVITY = 5;
	public static final int JNI_CMD_RATE_GAME = 97;

	private static Activity gameActivity;
	/**
	 * _view and _layout are set and cleared together, so a non-null _layout is the test for an
	 * open overlay.
	 */
	private static WebView _view;
	private static LinearLayout _layout;
	private final static int TOAST_SHOW_TIME = 2;

	public VideoPokerJniActions(Activity context) {
		gameActivity = context;
	}

	public Activity getGameActivity() {
		return gameActivity;
	}

	public Handler CreateHandler() {
		// The no-argument Handler binds to the looper of the thread that calls CreateHandler, so
		// messages sent from any thread run their actions on that thread.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case JNI_CMD_SHOW_WEBVIEW:
					// arg1 carries the layout type and obj carries the URL, as packed by
					// VideoPokerJniCalls.showWebView.
					actionOpenWebPage(msg.arg1, (String) msg.obj);
					break;
				case JNI_CMD_CLOSE_WEBVIEW:
					actionCloseWebPage();
					break;
				case JNI_CMD_EXIT_GAME:
					actionExitGame();
					break;
				case JNI_CMD_SHOW_TOAST:
					actionShowToast((String) msg.obj);
					break;
				case JNI_CMD_GET_GAME_VER:
					actionGetGameVer();
					break;
				case JNI_CMD_SHOW_WEBVIEW_ACTIVITY:
					actionShowWebViewActivity((String)msg.obj);
					break;
				case JNI_CMD_RATE_GAME:
					// The store URI is built from this app's package name; if no activity can
					// handle it, the exception is swallowed and nothing is shown.
					String address = "market://details?id="
							+ gameActivity.getPackageName();
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse(address));
					try {
						gameActivity.startActivity(marketIntent);
					} catch (ActivityNotFoundException e) {
						// no app-store app to rate in
					}
					break;
				default:
					// Unknown codes are only logged and have no other effect.
					Log.e("DEBUG", "invalid jni cmd .");
					break;
				}

			}
		};
		return handler;
	}

	private void actionOpenWebPage(int type, String url) {

        // The pixel size of the screen is passed to the layout factory, which sizes the WebView
        // for the requested type.
        DisplayMetrics dm = new DisplayMetrics();
        gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (_layout == null) {
            _view = new WebView(gameActivity);
            _view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            _view.setBackgroundColor(Color.TRANSPARENT);
            _view.getSettings().setJavaScriptEnabled(true);
            TexasWebClient webClient = new TexasWebClient(gameActivity);
            // The SDK interface implementation must also implement WebViewJSCallInterface, or this
            // cast throws ClassCastException.
            webClient.context = (WebViewJSCallInterface) SDKInterfaceManager.getInterfaceImpl();
            _view.setWebViewClient(webClient);
            _view.loadUrl(url);
            _layout = new LinearLayout(gameActivity);
            _layout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams layoutParams = WebViewLayoutParamsFactory.getWebViewLayoutParams(type, _layout, screenWidth, screenHeight);
            // The layout wraps its content and is added on top of the existing content view, while
            // the WebView inside it gets the factory's params.
            gameActivity.addContentView(_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            _layout.addView(_view, layoutParams);
        } else {
            // When an overlay already exists, type and screen size are ignored and only the new
            // URL is loaded into it.
            Log.v("verber", "load " + url);
            _view.loadUrl(url);
        }
	}

	/**
	 * The view is destroyed and the layout leaves the activity content. Nulling both fields makes
	 * the next open build a fresh view.
	 */
	private void actionCloseWebPage() {
		if (_layout != null) {
			// _view is used without its own null check because it is non-null whenever _layout is;
			// the view is stopped, emptied and detached before destroy.
			_view.stopLoading();
			_view.removeAllViews();
			_layout.removeAllViews();
			((ViewGroup) _layout.getParent()).removeView(_layout);
			_view.destroy();
			_view = null;
			_layout = null;
		}
	}

	private void actionExitGame() {
		// Kills this app's own process at once, so no further activity lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void actionShowToast(String content) {

		// A null content throws NullPointerException here because of the toString call.
		Toast.makeText(gameActivity, content.toString(), TOAST_SHOW_TIME)
				.show();
	}

	private String actionGetGameVer() {
		// The version code defaults to 1 when the package lookup fails, and the result is returned
		// as a decimal string.
		int verCode = 1;
		try {
			verCode = gameActivity.getPackageManager().getPackageInfo(
					gameActivity.getPackageName(), 0).versionCode;
		} catch (Exception e) {

		}
		return verCode + "";

	}
	
	private void actionShowWebViewActivity(String url)
	{
		// The target activity receives the URL in its extras bundle under the key "URL".
		Intent intent = new Intent(gameActivity, WebViewActivity.class);   
		Bundle bundle = new Bundle();    
		bundle.putString("URL", url);    
        intent.putExtras(bundle);    
        gameActivity.startActivity(intent);
	}
	

}
