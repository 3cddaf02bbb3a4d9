package com.valvinor.videopoker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game as the app joins it, and reads what reached the game library. */
final class GameStarter {

	/** MainActivity registers itself, then VideoPoker is created and billing set-up runs. */
	static VideoPoker startGame() {
		Robolectric.buildActivity(MainActivity.class).create();
		VideoPoker game = Robolectric.buildActivity(VideoPoker.class).setup().get();
		idle();
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work that other threads post. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static List<String> gameLog() {
		return logs("game");
	}
}
