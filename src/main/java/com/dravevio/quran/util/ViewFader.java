/*
 * Fades a view from fully opaque to transparent over 500 ms with its property animator. An
 * optional callback runs when the animation ends, and fadeOut is the same fade without one.
 */
package com.dravevio.quran.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewFader {
    public interface FadeEndListener {
        void onFadeEnd();
    }

    public static void fadeOut(View zView) {
        fadeOutWithCallback(zView, null);
    }
    public static void fadeOutWithCallback(final View zView, final FadeEndListener zCallback) {
        zView.setAlpha(1);
        // The view stays in the layout at alpha 0, and this replaces any listener already set on
        // the view's animator.
        zView.animate().setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (zCallback != null) {
                    zCallback.onFadeEnd();
                }
                super.onAnimationEnd(animation);
            }
        }).alpha(0);
    }
}
