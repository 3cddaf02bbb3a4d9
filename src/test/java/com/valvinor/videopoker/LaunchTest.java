/*
 * Launches the app as a user would. The splash MainActivity shows its image, then starts
 * VideoPoker and finishes. The started game completes billing setup, and Back, left unclaimed by
 * the SDK interface, finishes it.
 */
package com.valvinor.videopoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashStartsTheGameWhichSetsUpBilling() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.imageView1) instanceof ImageView);

		Intent[] started = new Intent[1];
		// The splash does not start the game at once, so the test polls the looper until the
		// intent appears.
		GameStarter.idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(VideoPoker.class.getName(), started[0].getComponent().getClassName());
		GameStarter.idleUntil(main::isFinishing);
		assertTrue(main.isFinishing());

		// The game is built from the very intent the splash started, so it launches as it would on
		// a device.
		VideoPoker game = Robolectric.buildActivity(VideoPoker.class, started[0]).setup().get();
		GameStarter.idle();
		assertTrue(GameStarter.gameLog().contains("googleIabSetupSuccessCallback true"));

		game.onBackPressed();
		assertTrue(game.isFinishing());
	}
}
