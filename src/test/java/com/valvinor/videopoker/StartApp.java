package com.valvinor.videopoker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as a device's launcher would and prints the app's log: the launcher
 * activity from the manifest, then, after its splash, the activity that it starts. Run by the README's start
 * command; surefire does not pick it up as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity splash = start(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));

		Intent[] next = new Intent[1];
		GameStarter.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		start(next[0]);
		GameStarter.idle();
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		System.out.println("host: starting " + intent.getComponent().getClassName());
		Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity started = Robolectric.buildActivity(activity, intent).setup().get();
		View shown = ((ViewGroup) started.findViewById(android.R.id.content)).getChildAt(0);
		if (shown != null) {
			System.out.println("host: it shows " + shown.getClass().getSimpleName() + " "
					+ started.getResources().getResourceEntryName(shown.getId()));
		}
		return started;
	}
}
