/*
 * When the preview Lottie animation ends, a new folder is created. Its name is the remote
 * new-folder label plus a counter taken from Prefs, which is then stored incremented. The click
 * time is used for both time arguments of Collection2. The animation is reset, the preview is
 * shown again, and the folder goes to onFolderCreated. Starting the animation hides the preview.
 */
package com.torrator.scannerplus.pages.fragment.home

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import app.link.RemoteConfig
import app.prefs.Prefs
import app.room.Collection2

class PreviewAnimationListener(
    private val previewImage: ImageView,
    private val time: Long,
    private val lottieView: LottieAnimationView,
    private val homeView: HomeView
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        // The counter is read before it is bumped. A stored 4 names the folder "... 4" and writes
        // 5.
        val incrementalId = Prefs.getFolderIncremental()
        Prefs.setInt("folder_incremental", incrementalId + 1)
        val collection: Collection2 = Collection2(this.time, this.time, RemoteConfig.getText("scan_documents_new_folder") + " " + incrementalId)
        lottieView.progress = 0.0f
        // This removes this listener too, so later playbacks do not create another folder through
        // it.
        lottieView.removeAllAnimatorListeners()
        previewImage.visibility = View.VISIBLE
        homeView.actions.onFolderCreated(collection)
    }

    override fun onAnimationStart(animation: Animator) {
        this.previewImage.visibility = View.INVISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
