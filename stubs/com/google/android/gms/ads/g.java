// Stand-in for the ad SDK's banner view, which no registry here serves. It keeps only the members
// that the activities call, and shows no ad: there is no ad service to load one from.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class g extends View {

    public g(Context context) {
        super(context);
    }

    /** With no ad service, the unit id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    /** With no ad to show, the size is not used. */
    public void setAdSize(e adSize) {
    }

    /** With no ad to show, the view takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Loads an ad for the request: with no ad service, nothing is loaded and the view stays empty. */
    public void a(d request) {
    }
}
