// Stand-in for the ad SDK's ad size, which no registry here serves: only the adaptive banner
// size that the activities ask for.
package com.google.android.gms.ads;

import android.content.Context;

public class e {

    /** An adaptive banner of the given width in dp; with no ad to show, nothing uses it. */
    public static e a(Context context, int width) {
        return new e();
    }
}
