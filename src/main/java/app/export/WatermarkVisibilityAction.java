/*
 * Zero-argument callback that shows the share screen's watermark container for non-pro users and
 * hides it for pro users. It checks Prefs.isPro on each call, so repeated calls follow changes in
 * pro status.
 */
package app.export;

import android.widget.LinearLayout;

import app.prefs.Prefs;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WatermarkVisibilityAction extends Lambda implements Function0 {

    public final ShareFragment fragment;

    public WatermarkVisibilityAction(ShareFragment shareFragment) {
        super(0);
        this.fragment = shareFragment;
    }

    @Override
    public Object invoke() {
        Prefs prefs = Prefs.INSTANCE;
        if (Prefs.isPro()) {
            LinearLayout linearLayout = this.fragment.watermarkContainer;
            if (linearLayout != null) {
                // 8 is View.GONE, so the container takes no layout space; 0 below is View.VISIBLE.
                linearLayout.setVisibility(8);
            } else {
                // An unset watermarkContainer throws UninitializedPropertyAccessException in
                // either branch.
                Intrinsics.throwUninitializedPropertyAccessException("watermarkContainer");
                throw null;
            }
        } else {
            LinearLayout linearLayout2 = this.fragment.watermarkContainer;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("watermarkContainer");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
