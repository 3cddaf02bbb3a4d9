/*
 * Offers static entry points that either answer queries from build, package, locale and device
 * data or queue UI commands on the handler made by VideoPokerJniActions. The constructor stores
 * the activity and init creates that handler. Both must run before any static method is called, or
 * mContext or handler is still null and the call throws NullPointerException.
 */
package com.valvinor.videopoker.jni;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class VideoPokerJniCalls {

	/*游戏内触发的活动相关*/
	private static Activity mContext = null;
	VideoPokerJniActions jniActions ;

	private static Handler handler=null;
	public VideoPokerJniCalls(Activity context){
		VideoPokerJniCalls.mContext =context;
	}
	public void init(){
		jniActions=new VideoPokerJniActions(mContext);
		handler=jniActions.CreateHandler();

	}
	
	public static String getAppVersion() {
		// Returns an empty string if the package lookup fails.
		String verName = "";	
		try {
			verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {	
		}
		return verName;      
	}
	
    public static int getAppVersionCode() {
        // Falls back to 1 when the package lookup throws.
        int verCode = 1;    
        try {    
        	verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        	
        }
        return verCode;
    }
    
    public static String getDeviceInfo() {
    	String sdk = android.os.Build.VERSION.SDK;
    	String brand = android.os.Build.BRAND;   	
    	String model = android.os.Build.MODEL;
    	String release=android.os.Build.VERSION.RELEASE;  
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        String screen_info = screenWidth+"*"+screenHeight;
        // The result has the form "brand model|release sdk|width*height", for example "B M|9
        // 28|1080*1920".
        String info = brand+" "+model+"|"+release+" " +sdk+"|"+screen_info;
        return info;
    } 
    
	/**
	 * The handler sends webViewType in arg1 and the URL in obj.
	 */
	public static void showWebView(int webViewType, String url) {
		Message msg = new Message();
		msg.what = VideoPokerJniActions.JNI_CMD_SHOW_WEBVIEW;
		msg.arg1 = webViewType;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	public static void closeWebView() {
		handler.sendEmptyMessage(VideoPokerJniActions.JNI_CMD_CLOSE_WEBVIEW);
	}

	public static void exitGame() {

		Message msg = new Message();
		msg.what = VideoPokerJniActions.JNI_CMD_EXIT_GAME;
		handler.sendMessage(msg);
	}

	public static void showToast(String content) {
		Message msg = new Message();
		msg.obj = content;
		msg.what = VideoPokerJniActions.JNI_CMD_SHOW_TOAST;
		handler.sendMessage(msg);
	}
	
	/**
	 * @return (zh-CN/zh-TW/en/th/ja/ind) 
	 * */
	public static String get_system_language() {
		// For example zh with CN gives "zh-CN", zh with any other country gives "zh-TW", "in" and
		// "id" both give "ind", and every unlisted language gives "en".
		String languageCode = "";

		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("zh")) {
			String country = Locale.getDefault().getCountry();
			if (country.equals("CN")) {
				languageCode = lang + "-" + country;
			} else {
				languageCode = lang + "-TW";
			}
		} else if (lang.equals("th")) {
			languageCode = "th";

		} else if (lang.equals("ja")) {
			languageCode = "ja";
		} else if (lang.equals("in") || lang.equals("id")) {
			languageCode = "ind";
		} else {
			languageCode = "en";
		}
        return languageCode;
    }
	public static String get_device_uniq_id() {
		String device_uniq_id = "";
		String androidId =Settings.System.getString(mContext.getContentResolver(),  Settings.System.ANDROID_ID);
        Log.e("ANDROID_ID", androidId+" ");

		/* 部分设备共用此固定ID，需改用其他标识 */
		if (!"9774d56d682e549c".equals(androidId)) {
			device_uniq_id = androidId;
		}
		else
		{
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			device_uniq_id= tm.getDeviceId();
			if(device_uniq_id == null)
			{
				WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();				
				device_uniq_id = info.getMacAddress();

			}
		}
		return device_uniq_id;
	}
	public static void showWebViewActivity(String fb_url) {
		// The parameters are appended with "&", so fb_url must already contain a query string; for
		// example "p?a=show&x=1" becomes "p?x=1&gv=…&devid=…&lang=en".
		String url = fb_url + "&" + "gv=" + VideoPokerJniCalls.getAppVersion()
				+ "&" + "devid=" + get_device_uniq_id() + "&" + "lang="
				+ get_system_language();
		// replace removes every occurrence of "a=show&", including any inside the appended values.
		url = url.replace("a=show&", "");
		
		Message msg = new Message();
		msg.what = VideoPokerJniActions.JNI_CMD_SHOW_WEBVIEW_ACTIVITY;
		msg.obj = url;
		handler.sendMessage(msg);
	}
	
	public static void rateGame()
	{
		// The market intent is built later, on the handler's thread.
		handler.sendEmptyMessage(VideoPokerJniActions.JNI_CMD_RATE_GAME);		
	}
}
