/*
 * Shows a splash screen for two seconds, then opens the VideoPoker activity and closes itself. It
 * also serves as the SDK interface registered with SDKInterfaceManager: initInterface receives an
 * activity, prepares FacebookRequests and sets up the billing helper. Purchase requests from
 * enterGooglePayment or callGoogleIAP travel as message 100 to a handler built in onCreate, which
 * starts the purchase flow. activityResultHandler returns purchase results to the billing helper
 * and passes every result to the Facebook interface.
 */
package com.valvinor.videopoker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.facebook.utils.FacebookInterfaces;
import com.facebook.utils.FacebookRequests;
import com.valvinor.videopoker.iab.impl.GoogleOrderInfo;
import com.valvinor.videopoker.iab.impl.ValvinorIabHelper;
import com.valvinor.videopoker.interfaces.SDKInterface;
import com.valvinor.videopoker.interfaces.SDKInterfaceManager;
import com.valvinor.videopoker.interfaces.WebViewJSCallInterface;
import com.valvinor.videopoker.jni.VideoPokerJniCalls;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends Activity implements SDKInterface, WebViewJSCallInterface
{
	private Activity mVideopokerActivity;
	private static FacebookRequests fbJniRequest;
	private static Handler handler;
	private Thread splashThread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		try {
			// For each signing certificate of the package, logs the Base64 SHA digest at error
			// level. A missing package or algorithm is ignored, and startup continues.
			PackageInfo info = getPackageManager().getPackageInfo("com.valvinor.videopoker", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		// Registers this instance so other code can reach it through SDKInterfaceManager.
		SDKInterfaceManager.setInterfaceImpl(this);

		// The no-argument Handler binds to the UI thread's looper, because onCreate runs there.
		// Messages from enterGooglePayment are therefore handled on that thread, whichever thread
		// sends them.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 100:{
						GoogleOrderInfo info = (GoogleOrderInfo)msg.obj;

						// A purchase sent before billing setup finishes is dropped with only a log
						// line; it is not queued for later.
						if(!ValvinorIabHelper.instance().isSetupDone()){
							Log.i("GoogleIABPay","is not ready");
							return;
						}
						ValvinorIabHelper.instance().startEnterPurchaseFlow(info.sku, info.extraData);
					}break;
					default:
						// we don't use it.
						break;

				}
			}
		};
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// show welcome view
		splashThread = new Thread() {
			public void run() {
				try {
					// time for showing splash
					sleep( 2000 );
				} catch ( InterruptedException e ) {
					// stopped with the screen; onStart shows the splash again
					return;
				}
				// This runs on the splash thread. finish() keeps the splash screen out of the back
				// stack.
				Intent intent = new Intent(MainActivity.this, VideoPoker.class);
				startActivity(intent);
				finish();
			}
		};
		splashThread.start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Interrupting makes sleep throw, so leaving within the two seconds skips launching the
		// game.
		splashThread.interrupt();
	}

	@Override
	public void initInterface(Activity context) {
		// set the activity.
		mVideopokerActivity = context;

		//initialize facebook sdk.
		fbJniRequest = new FacebookRequests(context);
		fbJniRequest.prepare();

		//init google.
		ValvinorIabHelper.instance().initHelper(mVideopokerActivity, true);
	}

	@Override
	public void onStart(Activity context) {
	}

	@Override
	public boolean onPressBack() {
		return false;
	}

	@Override
	public void activityResultHandler(int requestCode, int resultCode, Intent data)
	{
		Log.v("GOOPLE_IAP", "onActivityResult");
		// Only request code 10001, the purchase flow, reaches the billing helper, and only when
		// the result is OK or cancelled.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case 10001:
					Log.i("IabPurchaseFlow","IabPhrchaseFlow return RESULT_OK");
					ValvinorIabHelper.instance().handleActivityResult(requestCode, resultCode, data);
					break;
			}
		}else if(resultCode == Activity.RESULT_CANCELED) {
			Log.i("MainActivity","Activity.RESULT_CANCELED");
			if(requestCode == 10001){
				Log.i("IabPurchaseFlow","IabPhrchaseFlow return RESULT_CANCELED");
				ValvinorIabHelper.instance().handleActivityResult(requestCode, resultCode, data);
			}
		}

		// Every result, whatever its request or result code, also goes to FacebookInterfaces.
		FacebookInterfaces.shareInterface().onActivityResult(requestCode, resultCode, data);
	}

	// Posts the order to the UI thread handler, which starts the purchase flow.
	public static void enterGooglePayment(String extraData, String sku) {
		Message msg = new Message();
		GoogleOrderInfo info=new GoogleOrderInfo();
		info.sku = sku;
		info.extraData = extraData;
		msg.obj=info;
		msg.what=100;
		// handler stays null until onCreate has run, so this static call needs the activity to
		// exist first.
		handler.sendMessage(msg);
	}

	// A web page's order goes through the same payment path.
	@Override
	public void callGoogleIAP(String ID, String extraData) {
		enterGooglePayment(extraData, ID);
	}

	// The in-game web view asks to be closed.
	@Override
	public void closeWebPage() {
		VideoPokerJniCalls.closeWebView();
	}

	public void pageCall(Object obj) {
	}

	public void openActivityPage(String url) {
	}

	public void openActivityCharge() {
	}
}
