/*
 * Checks the Facebook bridge against an account described by the system properties facebook.user
 * and facebook.friends as id:name pairs. Each test starts the game, calls a FacebookRequests entry
 * and reads the callbacks that reached the game library under the game log tag. Permission dialogs
 * are answered by passing a result straight to the game activity's onActivityResult.
 */
package com.valvinor.videopoker;

import static com.valvinor.videopoker.GameStarter.gameLog;
import static com.valvinor.videopoker.GameStarter.idle;
import static com.valvinor.videopoker.GameStarter.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.utils.FacebookRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * The friends callback expected for the two friends set in startGameWithAccount, in the order
	 * the property lists them.
	 */
	private static final String FRIENDS = "loadFBFriendsCallback count=2; fb_id=1 fb_name=Bob; fb_id=2 fb_name=Cy";
	private VideoPoker game;

	@Before
	public void startGameWithAccount() {
		// Set before startGame so the account exists when the game starts, and cleared after each
		// test so no other test sees it.
		System.setProperty("facebook.user", "100:Ann");
		System.setProperty("facebook.friends", "1:Bob,2:Cy");
		game = GameStarter.startGame();
	}

	@After
	public void clearAccount() {
		System.clearProperty("facebook.user");
		System.clearProperty("facebook.friends");
	}

	private static void login() {
		FacebookRequests.loginFacebook(3);
		idle();
	}

	/** The user's answer to Facebook's permission dialog comes back to the game activity. */
	private void answerPermissionDialog(int resultCode) {
		game.onActivityResult(0xface, resultCode, null);
		idle();
	}

	@Test
	public void loginReportsTheUserThenTheFriends() {
		login();
		// The first entry comes from billing setup during startGame; login then reports the user
		// before the friends list.
		assertEquals(Arrays.asList("googleIabSetupSuccessCallback true",
				"loginFBCallback success=true type=3 fb_id=100 fb_name=Ann", FRIENDS), gameLog());
	}

	@Test
	public void loginWithoutAnAccountFails() {
		System.clearProperty("facebook.user");
		FacebookRequests.logout();
		FacebookRequests.loginFacebook(2);
		idle();
		// When login fails, the user part of the callback is null.
		assertTrue(gameLog().contains("loginFBCallback success=false type=2 null"));
	}

	@Test
	public void loadFriendsReportsIdsAndNames() {
		login();
		FacebookRequests.loadFriends();
		idle();
		// Entries 2 and 3 follow setup and login: the list sent at login, then the one loadFriends
		// requested.
		assertEquals(Arrays.asList(FRIENDS, FRIENDS), gameLog().subList(2, 4));
	}

	@Test
	public void inviteCompletes() {
		login();
		FacebookRequests.sendInviteRequest();
		idle();
		assertTrue(gameLog().contains("sendFBInviteSuccessCallback"));
	}

	@Test
	public void inviteOfChosenFriendsJoinsTheirIds() {
		login();
		// Friend ids are joined by "&" here, and the dialog's last parameter lists them
		// comma-separated.
		FacebookRequests.sendInviteRequestWithParams("1&2");
		idle();
		assertTrue(logs("WebDialog").get(0).endsWith("to=1,2"));
		assertTrue(gameLog().contains("sendFBInviteWithParamsSuccessCallback"));
		// The invite with friend ids fires only its own callback, not the plain invite's.
		assertFalse(gameLog().contains("sendFBInviteSuccessCallback"));
	}

	@Test
	public void inviteWithoutAnOpenSessionFiresNoCallback() {
		login();
		FacebookRequests.logout();
		FacebookRequests.sendInviteRequest();
		idle();
		assertFalse(gameLog().contains("sendFBInviteSuccessCallback"));
	}

	@Test
	public void postToTheFeedAsksThePermissionFirst() {
		login();
		FacebookRequests.postFeedWigthParams("link&picture&name&caption&description");
		idle();
		// Nothing is posted before the permission answer arrives.
		assertEquals(Arrays.asList(), logs("facebook"));
		answerPermissionDialog(Activity.RESULT_OK);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals(Arrays.asList("post feed success .."), logs("facebook"));
	}

	@Test
	public void postIsNotSentWhenThePermissionIsRefused() {
		login();
		FacebookRequests.postFeedWigthParams("link&picture&name&caption&description");
		answerPermissionDialog(Activity.RESULT_CANCELED);
		// A refused dialog grants nothing and posts nothing.
		assertFalse(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals(Arrays.asList(), logs("facebook"));
	}

	@Test
	public void authPublishPermissionGrantsIt() {
		login();
		FacebookRequests.authPublishPermission();
		answerPermissionDialog(Activity.RESULT_OK);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}

	@Test
	public void logoutClosesTheSession() {
		login();
		FacebookRequests.logout();
		idle();
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(gameLog().contains("logoutFBCallback"));
		// Logging out reports logout only, not a failed login.
		assertFalse(gameLog().contains("loginFBCallback success=false type=3 null"));
	}
}
