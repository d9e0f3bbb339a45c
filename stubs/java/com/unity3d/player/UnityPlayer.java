// Stand-in for the Unity host's UnityPlayer, which Unity itself provides at run time: only the
// activity that the Unity bridge reads. Not part of the library's jar.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
