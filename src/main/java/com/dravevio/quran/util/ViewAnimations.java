/*
 * Fades a view in from transparent after a delay that grows with its index, so a row of views
 * appears one after another. fadeInIfMode runs this only when the mode is 2 and otherwise leaves
 * the view as it is.
 */
package com.dravevio.quran.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimations {
    private static void fadeInStaggered(View zElement, int zStagger) {
        boolean zFirst = zStagger == -1;
        int zStaggerValue = 500;
        zElement.setAlpha(0);
        AnimatorSet zAnimationSet = new AnimatorSet();

        // Animator de aparición
        Animator zAnimatorIn = ObjectAnimator.ofFloat(zElement, "alpha", 0, 0.5f, 1f);
        // Animator para inicializar el alpha
        Animator zAnimatorInit = ObjectAnimator.ofFloat(zElement, "alpha", 0);
        zAnimatorInit.start();
        // Index -1 waits 250 ms. Any other index waits (index+1)*500/3 ms, e.g. 166 ms for index 0
        // and 500 ms for index 2.
        zAnimatorIn.setStartDelay(zFirst ? zStaggerValue / 2 : (zStagger + 1) * (long) zStaggerValue / 3);
        zAnimatorIn.setDuration(zStaggerValue);
        zAnimationSet.play(zAnimatorIn);
        zAnimationSet.start();
    }
    public static void fadeInIfMode(View zElement, int zStagger, int aMode) {
        if (aMode == 2) {
            fadeInStaggered(zElement, zStagger);
        }
    }
}
