/*
 * Crash listener that makes HockeyApp upload crash reports without asking the user.
 */
package com.solrivex.inbestwallet.utils;

import net.hockeyapp.android.CrashManagerListener;

public class CustomCrashManagerListener extends CrashManagerListener {

    @Override
    public boolean shouldAutoUploadCrashes() {
        return true;
    }

}
