// Stand-in for the ad SDK's ad size, which no registry here serves: only the adaptive banner
// size that the activities ask for.
package com.google.android.gms.ads;

import android.content.Context;

public class e {
    private final int width;
    private final int height;

    private e(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An adaptive banner of the given width in dp; its height is a plain banner's 50 dp. */
    public static e a(Context context, int width) {
        return new e(width, 50);
    }
}
