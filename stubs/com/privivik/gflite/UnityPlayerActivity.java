/*
 * Stand-in for the activity that Unity generates: it shows the UnityPlayer stand-in as its content.
 */
package com.privivik.gflite;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's version forwards lifecycle events; this stub doesn't.
        setContentView(new UnityPlayer(this));
    }
}
