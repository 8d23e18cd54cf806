/*
 * Sizes the owner's toolbar once, after the observed view's first layout. It takes the screen
 * height minus that view's height and applies it only when it exceeds the toolbar's current
 * height, so the toolbar never shrinks. The owner's toolbar must be set, or each access throws
 * Kotlin's uninitialized-property exception.
 */
package app.settings;

import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

/** Stretches the toolbar to fill the screen height left over by the laid out view. */
public final class ToolbarLayoutListener implements android.view.View.OnLayoutChangeListener {
    public final app.settings.SettingsFragment owner;

    public ToolbarLayoutListener(app.settings.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(android.view.View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Removed first so this runs once; the setLayoutParams call below triggers another layout,
        // which would otherwise call back in here.
        view.removeOnLayoutChangeListener(this);
        android.view.ViewGroup l = this.owner.toolbar;
        if (l == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        android.view.ViewGroup.LayoutParams params = l.getLayoutParams();
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Worked example: a 2000 px screen and a 1500 px view leave 500.
        int toolbarHeight = screenHeight - view.getHeight();
        android.view.ViewGroup l2 = this.owner.toolbar;
        if (l2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        // With a 300 px toolbar the 500 px leftover is used; with a 600 px toolbar the height
        // stays 600.
        if (toolbarHeight > l2.getHeight()) {
            // Recomputes the same leftover value as above.
            screenHeight = screenHeight - view.getHeight();
        } else {
            l2 = this.owner.toolbar;
            if (l2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                throw null;
            }
            screenHeight = l2.getHeight();
        }
        // The existing params object is changed, then set again so the new height takes effect.
        params.height = screenHeight;
        android.view.ViewGroup toolbar = this.owner.toolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        toolbar.setLayoutParams(params);
    }
}
