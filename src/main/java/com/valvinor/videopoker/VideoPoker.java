/*
 * Runs the game screen. The class loader loads the native game library first; creation then binds
 * the JNI bridge to this activity and passes the activity to the interface that
 * SDKInterfaceManager returns. That interface also receives the start, Back and activity-result
 * events.
 */
package com.valvinor.videopoker;

import android.content.Intent;
import android.os.Bundle;

import com.valvinor.videopoker.interfaces.SDKInterfaceManager;
import com.valvinor.videopoker.jni.VideoPokerJniCalls;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: loads the game library and hands its life cycle to the registered SDK interface.
 */
public class VideoPoker extends Cocos2dxActivity {

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The JNI bridge is set up before the SDK interface, so the bridge already has this
		// activity when the interface's set-up runs.
		new VideoPokerJniCalls(this).init();
		SDKInterfaceManager.getInterfaceImpl().initInterface(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKInterfaceManager.getInterfaceImpl().onStart(this);
	}

	@Override
	public void onBackPressed() {
		// The interface gets the first say over Back, and the default action runs only when it
		// returns false; LaunchTest shows that this default finishes the game.
		if (!SDKInterfaceManager.getInterfaceImpl().onPressBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKInterfaceManager.getInterfaceImpl().activityResultHandler(requestCode, resultCode, data);
	}
}
