/* Plain stand-in for the Unity engine (a host program, not rebuilt): the activity whose content's first
 * child is the FrameLayout game view. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    /**
     * Unlike Unity, no UnityPlayer is created or started here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the game view (WJUtils.start adds its layer to it)
        setContentView(new FrameLayout(this));
    }
}
