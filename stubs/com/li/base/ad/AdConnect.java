// Stand-in for the AdConnect ad service of the com.li.base library. It shows no ads: every
// method is accepted and does nothing.
package com.li.base.ad;

import android.app.Activity;
import android.content.Context;

public class AdConnect {

    private AdConnect() {
    }

    /** Would silence the Android P hidden-API warning dialog; nothing to do without the ad SDK. */
    public static void closeAndroidPDialog() {
        // No ad service: nothing to do.
    }

    /** Would fetch the Facebook app link; no ad service, so nothing to do. */
    public static void connectToFBAppLink(Context context) {
        // No ad service: nothing to do.
    }

    /** Would listen for time ticks to schedule ads; no ad service, so nothing to do. */
    public static void registerTimeBroadcast(Context context) {
        // No ad service: nothing to do.
    }

    /** Would show an ad over the activity; this stand-in shows none. */
    public static void showAD(Activity activity) {
        // No ad service: nothing is shown.
    }

    /** Would close a showing ad; none is ever shown. */
    public static void cancelAD() {
        // No ad service: nothing to close.
    }
}
