/*
 * Clears the HomeAdapter's animateNewItems flag when an animation it listens to ends. The start,
 * repeat and cancel callbacks only check their argument.
 */
package com.torrator.scannerplus.pages.fragment.home;

import android.animation.Animator;

import kotlin.jvm.internal.Intrinsics;

public final class ResetFlagAnimatorListener implements Animator.AnimatorListener {
    public final HomeAdapter adapter;

    public ResetFlagAnimatorListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        this.adapter.animateNewItems = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }
}
