/*
 * Stand-in for the Unity engine's player Activity (the host engine can't be had here): a plain
 * Activity, so that the game's Activity runs.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
