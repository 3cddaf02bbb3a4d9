/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine and its GL view are not rebuilt here:
 * this is a plain Activity, so that the game activity and the web page screen can run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
