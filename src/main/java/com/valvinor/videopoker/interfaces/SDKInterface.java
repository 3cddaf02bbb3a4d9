/*
 * Declares the hooks an SDK integration receives from the host activity: activity results, start,
 * initialization, and a back press answered with a boolean.
 */
package com.valvinor.videopoker.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * SDK接口
 */
public interface SDKInterface {
	public void activityResultHandler(int requestCode, int resultCode, Intent data);

	public void onStart(Activity activity);

	public void initInterface(Activity activity);

	public boolean onPressBack();
}
