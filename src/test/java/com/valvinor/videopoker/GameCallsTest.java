/*
 * Calls the static VideoPokerJniCalls entries that the native game uses and checks what each does
 * on the Android side. Covered are the web view laid over the game, the separate WebViewActivity
 * page and its client's URL handling, toasts, the market link, process exit, and the device,
 * version and language queries. Work that these calls post to the main thread is run by idle
 * before each assertion.
 */
package com.valvinor.videopoker;

import static com.valvinor.videopoker.GameStarter.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valvinor.videopoker.interfaces.WebViewActivity;
import com.valvinor.videopoker.interfaces.WebViewLayoutParamsFactory;
import com.valvinor.videopoker.jni.VideoPokerJniCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private VideoPoker game;

	@Before
	public void start() {
		game = GameStarter.startGame();
	}

	private LinearLayout gameWebLayout() {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The over-game web layout is the last child of the content view, where showWebView adds
		// it.
		return (LinearLayout) content.getChildAt(content.getChildCount() - 1);
	}

	private String pageUrl(String url) {
		VideoPokerJniCalls.showWebViewActivity(url);
		idle();
		// showWebViewActivity starts WebViewActivity, so the rewritten URL is read from the
		// started intent's URL extra.
		return shadowOf(game).getNextStartedActivity().getStringExtra("URL");
	}

	private WebViewActivity openPage(String url) {
		Intent intent = new Intent(game, WebViewActivity.class).putExtra("URL", url);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void webViewOverTheGameLoadsClosesAndReopens() {
		VideoPokerJniCalls.showWebView(1, "http://game.test/help");
		idle();
		WebView view = (WebView) gameWebLayout().getChildAt(0);
		assertEquals("http://game.test/help", shadowOf(view).getLastLoadedUrl());
		// On the test screen, 470 pixels high as getDeviceInfo reports, type 1 gives a web view 65
		// pixels shorter than the screen.
		assertEquals(470 - 65, view.getLayoutParams().height);

		VideoPokerJniCalls.showWebView(3, "http://game.test/news");
		idle();
		// A second showWebView while one is open reloads the same view instead of adding another.
		assertEquals("http://game.test/news", shadowOf(view).getLastLoadedUrl());

		// A page URL with Do=BackToClient closes the over-game view, detaching it from its parent.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://game.test/?Do=BackToClient", null);
		idle();
		assertNull(view.getParent());

		VideoPokerJniCalls.showWebView(1, "http://game.test/help");
		idle();
		// After closing, the next call builds a new WebView; closeWebView then shuts it.
		assertNotSame(view, gameWebLayout().getChildAt(0));
		VideoPokerJniCalls.closeWebView();
		idle();
	}

	@Test
	public void webViewSizesPerPageType() {
		// Expected width and height for page types 1 to 5 on a 320x480 and a 1080x1920 screen; for
		// example, type 1 on 320x480 is full width and 480 - 65 = 415 high.
		int[][] small = {{320, 415}, {262, 327}, {262, 327}, {262, 347}, {262, 237}};
		int[][] large = {{1080, 1830}, {891, 1103}, {887, 1181}, {887, 1261}, {887, 805}};
		for (int type = 1; type <= 5; type++) {
			ViewGroup.LayoutParams params = WebViewLayoutParamsFactory.getWebViewLayoutParams(type, new LinearLayout(game), 320, 480);
			assertEquals("small " + type, small[type - 1][0] + "x" + small[type - 1][1], params.width + "x" + params.height);
			params = WebViewLayoutParamsFactory.getWebViewLayoutParams(type, new LinearLayout(game), 1080, 1920);
			assertEquals("large " + type, large[type - 1][0] + "x" + large[type - 1][1], params.width + "x" + params.height);
		}
	}

	@Test
	public void webPageScreenShowsProgressAndGoesBack() {
		String url = pageUrl("http://game.test/p?k=1");
		WebViewActivity page = openPage(url);
		WebView webView = page.findViewById(R.id.webview);
		View progress = page.findViewById(R.id.show_request_progress_bar);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A link on the game's host loads in the same WebView and shows the progress bar until
		// onPageFinished hides it.
		client.shouldOverrideUrlLoading(webView, "http://game.test/next");
		idle();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("http://game.test/next", shadowOf(webView).getLastLoadedUrl());
		client.onPageFinished(webView, "http://game.test/next");
		idle();
		assertEquals(View.INVISIBLE, progress.getVisibility());

		shadowOf(webView).setCanGoBack(true);
		// With history available, Back steps the WebView back once and keeps the page open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(page.isFinishing());
	}

	@Test
	public void urlRewriting() {
		// Each rewritten URL ends with the version, the device id and the language.
		String suffix = "gv=1.0&devid=" + VideoPokerJniCalls.get_device_uniq_id() + "&lang=en";
		// The a=show parameter is dropped: p?a=show&k=1 keeps k=1 before the suffix, and p?a=show
		// leaves only p? before it.
		assertEquals("http://game.test/p?k=1&" + suffix, pageUrl("http://game.test/p?a=show&k=1"));
		assertEquals("http://game.test/p?" + suffix, pageUrl("http://game.test/p?a=show"));
		assertEquals("http://game.test/p?k=1&" + suffix, pageUrl("http://game.test/p?k=1"));
	}

	@Test
	public void webClientBranches() {
		WebViewActivity page = openPage("http://game.test/page");
		WebView webView = page.findViewById(R.id.webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// A link to another host is not loaded in the page; it goes to an outside activity with
		// that URL as its data.
		client.shouldOverrideUrlLoading(webView, "http://elsewhere.test/");
		assertEquals("http://game.test/page", shadowOf(webView).getLastLoadedUrl());
		assertEquals("http://elsewhere.test/", shadowOf(page).getNextStartedActivity().getDataString());

		client.shouldOverrideUrlLoading(webView, "tel:123");
		assertEquals("tel:123", shadowOf(page).getNextStartedActivity().getDataString());
		// With activity checks on, the mailto link has no handler, so nothing starts and the page
		// carries on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(webView, "mailto:a@game.test");
		assertNull(shadowOf(page).getNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// A URL containing OpenOuterUrlLink is opened with an ACTION_VIEW intent as soon as the
		// page starts.
		client.onPageStarted(webView, "http://game.test/OpenOuterUrlLink", null);
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://game.test/OpenOuterUrlLink", browser.getDataString());

		// Do=BackToClient finishes the page screen as well.
		client.onPageStarted(webView, "http://game.test/?Do=BackToClient", null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void toastShowsTheText() {
		VideoPokerJniCalls.showToast("Royal flush!");
		idle();
		assertEquals("Royal flush!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateGameOpensTheMarket() {
		VideoPokerJniCalls.rateGame();
		idle();
		assertEquals("market://details?id=com.garlelio.videopoker", shadowOf(game).getNextStartedActivity().getDataString());

		// When no activity can handle the market link, rateGame must still leave the game running.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		VideoPokerJniCalls.rateGame();
		idle();
		assertFalse(game.isFinishing());
	}

	@Test
	public void exitGameKillsTheProcess() {
		VideoPokerJniCalls.exitGame();
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void queriesAnswerFromTheManifestAndDevice() {
		assertEquals("1.0", VideoPokerJniCalls.getAppVersion());
		assertEquals(1, VideoPokerJniCalls.getAppVersionCode());
		// Device info is brand and model, then release and SDK level, then screen width*height,
		// joined by "|".
		assertEquals(Build.BRAND + " " + Build.MODEL + "|" + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT + "|320*470",
				VideoPokerJniCalls.getDeviceInfo());
		Settings.System.putString(game.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", VideoPokerJniCalls.get_device_uniq_id());
	}

	@Test
	public void sharedAndroidIdFallsBackToTelephonyThenWifi() {
		// With this Android id set, the id falls back to the telephony device id, and with no
		// device id, to the value taken from Wi-Fi.
		Settings.System.putString(game.getContentResolver(), Settings.System.ANDROID_ID, "9774d56d682e549c");
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("356938035643809", VideoPokerJniCalls.get_device_uniq_id());
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId(null);
		assertEquals("02:00:00:00:00:00", VideoPokerJniCalls.get_device_uniq_id());
	}

	@Test
	public void languageMapping() {
		// Chinese maps by country: CN gives zh-CN, while TW and HK give zh-TW. Both Indonesian
		// codes, in and id, give ind, and an unlisted language such as fr falls back to en.
		String[][] cases = {{"zh", "CN", "zh-CN"}, {"zh", "TW", "zh-TW"}, {"zh", "HK", "zh-TW"}, {"th", "TH", "th"},
				{"ja", "JP", "ja"}, {"in", "ID", "ind"}, {"id", "ID", "ind"}, {"fr", "FR", "en"}};
		// The default locale is shared JVM state, so it is restored in finally for later tests.
		Locale saved = Locale.getDefault();
		try {
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0], c[1]));
				assertEquals(c[0] + "_" + c[1], c[2], VideoPokerJniCalls.get_system_language());
			}
		} finally {
			Locale.setDefault(saved);
		}
	}
}
