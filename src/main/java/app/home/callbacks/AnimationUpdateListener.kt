package app.home.callbacks

import android.animation.ValueAnimator
import android.view.View
import com.torrator.scannerplus.pages.fragment.home.HomeAdapter

/**
 * kind 0 expects a HomeAdapter.CollectionViewHolder as target; any other kind expects a View, and
 * a mismatched target throws a ClassCastException.
 */
class AnimationUpdateListener(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val holder = target as HomeAdapter.CollectionViewHolder
                val value = animation.animatedValue as Float
                // Once the animation has finished, show the preview again and reset the lottie view.
                if (java.lang.Float.valueOf(value) == 1.0f) {
                    holder.previewImage.visibility = View.VISIBLE
                    holder.lottieView.visibility = View.GONE
                    // The row's animator listeners stay: ResetFlagAnimatorListener still has to see the
                    // end (HomeAdapter replaces them on the next bind).
                    holder.lottieView.progress = 0.0f
                }
            }
            else -> {}
        }
    }
}
