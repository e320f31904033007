package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity, which hosts the game's player view. The Unity engine
 * can't be had here, so this is a plain Activity with no player in it.
 */
public class UnityPlayerActivity extends Activity {
}
