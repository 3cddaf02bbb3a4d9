/*
 * Drives the billing path end to end under Robolectric. Tests bind PaidStore as the service for
 * the Play package, start the game through GameStarter, place orders through
 * MainActivity.enterGooglePayment and feed purchase results back through the game activity's
 * onActivityResult. Assertions read what PaidStore recorded, the launched intent sender, and the
 * log tags written by the helper and the game.
 */
package com.valvinor.videopoker;

import static com.valvinor.videopoker.GameStarter.gameLog;
import static com.valvinor.videopoker.GameStarter.idle;
import static com.valvinor.videopoker.GameStarter.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.valvinor.videopoker.interfaces.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Holds exactly the two fields Purchase parses; its productId equals the sku the game requests
	 * for "chips".
	 */
	private static final String PURCHASE = "{\"productId\":\"chips.unmanaged\",\"purchaseToken\":\"token-1\"}";

	/** A store that sells. It lies among the tests alone: the billing stand-in answers unpaid. */
	private static class PaidStore extends IInAppBillingService.Stub {
		/**
		 * volatile because consumePurchase runs on IabHelper's worker thread while the test reads
		 * the fields on the main thread.
		 */
		volatile String boughtSku;
		volatile String consumedToken;

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// Answering 0 makes setup succeed, which the game reports as
			// googleIabSetupSuccessCallback true.
			return 0;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			boughtSku = sku;
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumedToken = purchaseToken;
			return 0;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final PaidStore store = new PaidStore();

	private VideoPoker startGameWithPaidStore() {
		// Must come before startGame, because billing setup binds the service while the game
		// activity is created.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
		return GameStarter.startGame();
	}

	private static void buy(String sku) {
		MainActivity.enterGooglePayment("extra", sku);
		// Runs the main-thread work the order posts, so the flow has started before the caller
		// asserts.
		idle();
	}

	@Test
	public void buyStartsOnePurchaseFlowForTheUnmanagedSku() {
		VideoPoker game = startGameWithPaidStore();
		buy("chips");
		// The game asks the store for the requested sku with .unmanaged appended.
		assertEquals("chips.unmanaged", store.boughtSku);
		assertEquals(10001, shadowOf(game).getLastIntentSenderRequest().requestCode);

		// No result has come back for the first order, so the second must not reach the store and
		// boughtSku keeps the first value.
		buy("gold");
		assertEquals("chips.unmanaged", store.boughtSku);
	}

	@Test
	public void orderBeforeSetUpIsDropped() {
		// Refusing the bind makes startSetup report failure at once, so the game never becomes
		// ready and the order is only logged.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		GameStarter.startGame();
		buy("chips");
		assertTrue(logs("GoogleIABPay").contains("is not ready"));
	}

	@Test
	public void purchaseWithABadSignatureIsNotPaidButConsumed() throws Exception {
		VideoPoker game = startGameWithPaidStore();
		buy("chips");
		// A result under another request code is ignored, so no "Purchase finished" line may
		// appear.
		game.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertTrue(logs("IabHelper").stream().noneMatch(message -> message.startsWith("Purchase finished")));

		game.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
		assertTrue(logs("IabHelper").contains(
				"Purchase finished: Signature verification failed for sku chips.unmanaged (response: -1003)"));
		// Consumption finishes on another thread, so the test sleeps and idles until its log line
		// appears; no paid callback may reach the game.
		GameStarter.idleUntil(() -> logs("IabHelper").contains("Consume chips.unmanagedSuccess"));
		assertEquals("token-1", store.consumedToken);
		assertTrue(gameLog().stream().noneMatch(message -> message.startsWith("googlePaySuccessCallback")));
	}

	@Test
	public void cancelledPurchaseEndsTheFlow() {
		VideoPoker game = startGameWithPaidStore();
		buy("chips");
		// A cancel with a null Intent clears the flow, so the next order reaches the store.
		game.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertTrue(logs("IabHelper").contains("Purchase finished: User canceled. (response: -1005)"));

		buy("gold");
		assertEquals("gold.unmanaged", store.boughtSku);
	}

	@Test
	public void webPageBuysThroughTheGameAndCloses() {
		startGameWithPaidStore();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("URL", "http://shop.test/")).setup().get();
		WebView webView = page.findViewById(R.id.webview);
		((WebViewActivity) shadowOf(webView).getJavascriptInterface("Client")).callGoogleIAB("gold", "extra");
		idle();
		assertEquals("gold.unmanaged", store.boughtSku);
		assertTrue(page.isFinishing());
	}
}
