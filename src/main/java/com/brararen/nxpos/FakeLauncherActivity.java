package com.brararen.nxpos;

import android.app.Activity;
import android.os.Bundle;

/**
 * A home-screen entry that the manifest keeps disabled. Cmf.resetPreferredLauncherAndOpenChooser enables it
 * for a moment while it starts HOME, so that Android drops the preferred home app and asks for one again.
 * Picked as home, it only closes.
 */
public class FakeLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
