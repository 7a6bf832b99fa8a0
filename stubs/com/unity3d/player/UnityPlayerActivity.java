// Stand-in for the game engine's activity: a plain activity, no engine runs here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
