package com.madrid.lona.abc;

import android.app.Activity;

/**
 * Stand-in for an outside ad SDK that no registry serves. MainActivity hands it each started
 * screen; this stand-in shows no ads and does nothing.
 */
public class AFC {

    public static void add(Activity activity) {
    }
}
