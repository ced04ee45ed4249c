/*
 * Stand-in for OpenFeint's leaderboard dashboard, a sign-in and score service that is gone. It only
 * logs that the dashboard was opened.
 */
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {
    public static void open() {
        Log.i("OpenFeint", "dashboard opened");
    }
}
