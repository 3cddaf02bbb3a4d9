/*
 * Wraps the Play billing service in callbacks. startSetup binds the service and records whether
 * billing is supported. launchPurchaseFlow asks for a buy intent and starts it with a request
 * code. handleActivityResult, fed from the activity's onActivityResult, matches that code, checks
 * the signature and reports to the stored listener. mService, mRequestCode and mPurchaseListener
 * carry state between these steps, so a purchase flow needs setup to have connected first.
 * Consumption uses the same bound service on a worker thread and reports back through a
 * main-looper Handler.
 */
package com.valvinor.videopoker.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service, version 3: set-up, one purchase flow at a time, and
 * consumption. A purchase counts as a success only when its data verifies against the app's base64 RSA public
 * key. Listeners are called back on the UI thread.
 */
public class IabHelper {
	/**
	 * Codes 0 and 3 are service codes; the negative codes from -1001 down are made only inside
	 * this class, and IabResult holds both kinds in one field.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final String TAG = "IabHelper";
	/**
	 * Sent with every service call; setup succeeds only if the service answers 0 for this version
	 * and the inapp type.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Gates logDebug only; verifyPurchase writes its errors with Log.e whatever this flag holds.
	 */
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	/**
	 * Raised when a purchase flow starts, and lowered when the flow fails to start or when
	 * handleActivityResult takes its result; consumption never touches it.
	 */
	private boolean mAsyncInProgress = false;
	private IInAppBillingService mService;
	/**
	 * Request code of the flow in progress. handleActivityResult tests it together with
	 * mPurchaseListener, because this field keeps its last value after the flow ends.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept rather than the passed one; bindService and
		// getPackageName both go through it.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// bindService returns before the connection exists, so the result is reported from
		// onServiceConnected, which Android calls later on the main thread.
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// mSetupDone turns true only for response 0; any other code, such as 3,
					// reaches the listener unchanged as the result code.
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 is not supported.");
				} catch (RemoteException e) {
					// A RemoteException leaves mSetupDone as it was and reports -1001.
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while setting up billing.");
				}
				listener.onIabSetupFinished(result);
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// setPackage limits the bind to the app with this package; BillingTest registers its
		// PaidStore under the same package name.
		serviceIntent.setPackage("com.android.vending");
		// If the system refuses the bind, onServiceConnected never runs, so the listener is told
		// here with code 3; otherwise nothing is reported until the connection arrives.
		if (!mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	public boolean isAsyncInProgress() {
		return mAsyncInProgress;
	}

	/**
	 * Asks the store for the buy intent and starts it; the result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		// Set before the service call; each failure path below lowers it again before calling the
		// listener.
		mAsyncInProgress = true;
		IabResult failure;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Code and listener are stored before the intent is sent, so handleActivityResult
				// can match the result however soon it arrives.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// The fill-in Intent is empty and the zero flag mask and values leave the intent's
				// own flags as they are.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Returning here skips the failure report; this flow's outcome is reported later
				// by handleActivityResult.
				return;
			}
			// A non-OK store code becomes the result code as it is; for example, 3 gives
			// IabResult(3, "Unable to buy item ...").
			failure = new IabResult(response, "Unable to buy item " + sku);
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		mAsyncInProgress = false;
		// Every failure to start reports a null Purchase.
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Ends the purchase flow that requestCode started; returns false for any other result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or a result after the flow has ended, are left to the
		// caller; in BillingTest, request code 64206 returns false and logs nothing.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result for the same code is ignored and
		// the listener may start a new flow from its callback.
		mPurchaseListener = null;
		mAsyncInProgress = false;

		// A missing RESPONSE_CODE extra counts as OK, so success then depends on data and
		// signature being present; a null Intent gives -1002.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		IabResult result;
		Purchase purchase = null;
		// Cancellation is checked first, so it is reported as -1005 whatever the extras hold, even
		// when data is null.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null || signature == null) {
			// If the store said OK but data or signature is missing, the code becomes -1002;
			// otherwise the store's own code is kept.
			result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
					"Problem purchasing item.");
		} else {
			try {
				// The Purchase is built before verification, so the listener gets it even when the
				// signature fails; BillingTest shows that such a purchase is then consumed.
				purchase = new Purchase(purchaseData, signature);
				// With sku chips.unmanaged and a signature that does not verify, the message
				// becomes "Signature verification failed for sku chips.unmanaged (response:
				// -1003)".
				result = verifyPurchase(purchaseData, signature) ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
						: new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
			} catch (JSONException e) {
				// Reached when the data is not JSON or lacks productId or purchaseToken; purchase
				// then stays null.
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		logDebug("Purchase finished: " + result.getMessage());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** SHA1withRSA over the purchase data, against the X.509 public key. */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// The purchase is wrapped in a one-element list so both overloads share the threaded path;
		// the single listener then reads element 0.
		consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsyncInternal(purchases, null, listener);
	}

	/** Consumes off the UI thread, then calls the listener back on it. */
	private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) {
		// The Handler is bound to the main looper, so the callbacks run on the UI thread whichever
		// thread called consumeAsync.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each consume is a blocking binder call, so the purchases are consumed one after another
		// on this new thread.
		new Thread(new Runnable() {
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				handler.post(new Runnable() {
					public void run() {
						// Each public overload passes null for the listener it does not use, so
						// exactly one of these branches fires.
						if (singleListener != null) {
							singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						}
						if (multiListener != null) {
							multiListener.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		try {
			// The service's code is returned as it is, so a consume counts as a success only when
			// consumePurchase answers 0.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, "Consuming sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
		}
	}
}
