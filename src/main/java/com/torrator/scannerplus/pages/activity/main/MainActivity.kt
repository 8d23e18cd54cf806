/*
 * Hosts the app's screens as fragments in R.id.main_activity_container and picks the first screen
 * from the launching intent. An image or PDF from VIEW, SEND or SEND_MULTIPLE opens the share
 * screen; VIEW with another type and any other action add the home screen as root. The navigation
 * callbacks add, replace or pop fragments through the support fragment manager. Saved state is
 * used only when a stored pid shows it came from the same process. A keyboard-height popup
 * forwards heights to KeyboardState only while the activity is resumed, and lifecycle steps log
 * analytics events.
 */
package com.torrator.scannerplus.pages.activity.main

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.torrator.scannerplus.R

import app.scan.listener.NavigationListener
import app.keyboard.KeyboardListener
import app.keyboard.KeyboardHelperPopup
import app.keyboard.KeyboardState
import app.export.ShareExtensionFragment
import app.prefs.Prefs
import utils.BlurUtils

import localization.LocaleManager
import lokalise.LocaleContextWrapper

import analytics.Analytics

import logging.AnalyticsLogger

import tasks.ClearCacheTask

import com.torrator.scannerplus.pages.fragment.home.HomeFragment

import settings.AppSettings

import app.config.EventProperty
import app.config.PropertyValue

// Main navigation host; also shows a blurred snapshot of the fragment container in R.id.blur_container and tracks keyboard height.
class MainActivity : AppCompatActivity(), NavigationListener, KeyboardListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Created in onCreate, which the pause, resume and destroy callbacks rely on; its listener is
     * this activity only between onResume and onPause.
     */
    private lateinit var keyboardHeightProvider: KeyboardHelperPopup

    /**
     * Locale setup runs on the raw base context first, and the activity then resolves its
     * resources through LocaleContextWrapper.
     */
    override fun attachBaseContext(newBase: Context?) {
        LocaleManager.init(newBase)
        super.attachBaseContext(LocaleContextWrapper(newBase))
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        KeyboardState.heightLive.setValue(height)
    }

    /**
     * Undoes popToRoot's overlay: the view drops its blurred drawable, and GONE stops it taking
     * layout space.
     */
    override fun popAll() {
        val blurContainer = findViewById<android.widget.ImageView>(R.id.blur_container)
        blurContainer.background = null
        blurContainer.visibility = android.view.View.GONE
    }

    /**
     * Animations are set before add because a transaction applies custom animations only to
     * operations added after the call; the last two ids play when this entry is popped.
     */
    override fun addFragmentWithAnim(f: Fragment, tag: String, enterAnim: Int, exitAnim: Int, popEnterAnim: Int, popExitAnim: Int) {
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
            addToBackStack(tag)
            add(R.id.main_activity_container, f)
            commit()
        }
    }

    /**
     * Walks the back stack from the top and queues one pop for each entry above the first entry
     * named tag. popBackStack() is asynchronous, so the count and entries read in the loop do not
     * change while it runs. Example: entries A, B, C with tag "A" check C and B, queue two pops,
     * then stop at A. A tag not on the stack pops every entry, and a null tag pops just one.
     */
    override fun popBackStack(tag: String?) {
        tag?.let {
            for (i in 0 until supportFragmentManager.backStackEntryCount) {
                val backStackEntryAt = supportFragmentManager.backStackEntryCount - 1 - i
                val name = supportFragmentManager.getBackStackEntryAt(backStackEntryAt).name
                if (name == it)
                    return
                supportFragmentManager.popBackStack()
            }
        } ?: supportFragmentManager.popBackStack()
    }

    /**
     * replace removes the fragments now in the container; popping this entry brings them back.
     */
    override fun replaceFragment(f: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            addToBackStack(tag)
            replace(R.id.main_activity_container, f)
            commit()
        }
    }

    /**
     * Unlike replaceFragment, the earlier fragments stay added and stay in the view hierarchy
     * under the new one.
     */
    override fun addFragment(f: Fragment, tag: String?) {
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            addToBackStack(tag)
            add(R.id.main_activity_container, f)
            // commit() runs the transaction later on the main thread, and throws
            // IllegalStateException if it is called after onSaveInstanceState.
            commit()
        }
    }

    /**
     * Leaves the back stack alone: it draws the current container into an off-screen bitmap, blurs
     * it and shows the result in the overlay until popAll hides it.
     */
    override fun popToRoot() {
        val view = findViewById<FrameLayout>(R.id.main_activity_container)
        val context = view.context
        // Nothing to draw before the container's first layout (createBitmap needs a size).
        if (view.width == 0 || view.height == 0) return
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 2340 container needs about 10 MB
        // before blurring.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        val blurred = BlurUtils.blur(context, bitmap, 25f)

        val blurContainer = findViewById<android.widget.ImageView>(R.id.blur_container)
        blurContainer.background = BitmapDrawable(blurContainer.resources, blurred)
        blurContainer.visibility = android.view.View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screens' listeners live in memory only: the state of a process since killed is not restored.
        val restored = savedInstanceState?.takeIf { it.getInt("pid") == Process.myPid() }
        // With null the fragment manager starts empty, so the routing below picks the first screen
        // again. Example: state saved under pid 1234, process killed, relaunch as pid 5678, so the
        // pids differ and restored is null.
        super.onCreate(restored)
        setContentView(R.layout.activity_main)

        Analytics.logEvent("app_start")
        // Configuration.locales exists from API 24 (N); older releases offer only the single
        // deprecated locale field.
        val resolvedCountryCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0].country
        } else {
            @Suppress("DEPRECATION")
            resources.configuration.locale.country
        }
        AnalyticsLogger.getInstance().logProperty("country", resolvedCountryCode)

        val intent = this.intent
        val action = intent?.action
        // After a re-creation the fragment manager has restored the screens already.
        if (restored == null) when (action) {
            Intent.ACTION_VIEW -> {
                if (intent.data != null && intent.type != null) {
                    if (intent.type!!.contains("image")) {
                        val uri = intent.data as Uri
                        showReceiveDocumentsFragment(arrayListOf(uri), "image/*")
                    } else if (intent.type!!.contains("application/pdf")) {
                        val uri = intent.data as Uri
                        showReceiveDocumentsFragment(arrayListOf(uri), "application/pdf")
                    } else {
                        addRootFragment(HomeFragment())
                    }
                } else {
                    addRootFragment(HomeFragment())
                }
            }
            // Only image and PDF types show a screen here. A missing EXTRA_STREAM, or one that is
            // not a Uri, skips showReceiveDocumentsFragment.
            Intent.ACTION_SEND -> {
                if (intent.type?.startsWith("image/") == true) {
                    val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                    imageUri?.let { showReceiveDocumentsFragment(arrayListOf(it), "image/*") }
                } else if (intent.type?.startsWith("application/pdf") == true) {
                    val pdfUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                    pdfUri?.let { showReceiveDocumentsFragment(arrayListOf(it), "application/pdf") }
                }
            }

            Intent.ACTION_SEND_MULTIPLE -> {
                if (intent.type?.startsWith("image/") == true) {
                    // The list extra is null when absent, and then no screen is added; otherwise
                    // the whole list is passed on.
                    val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    imageUris?.let { showReceiveDocumentsFragment(it, "image/*") }
                } else if (intent.type?.startsWith("application/pdf") == true) {
                    val pdfUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    pdfUris?.let { showReceiveDocumentsFragment(it, "application/pdf") }
                }
            }
            else -> {
                addRootFragment(HomeFragment())
            }
        }

        // track first launch
        if(Prefs.isFirstTime()) {
            Analytics.logEvent("first_open")
            // Later launches are not the first one any more.
            Prefs.setBool("first_time", false)
        }

        keyboardHeightProvider = KeyboardHelperPopup(this)
        // The popup needs the window's token, which the container has once it is attached.
        findViewById<FrameLayout>(R.id.main_activity_container).post { keyboardHeightProvider.start() }

        // Posting queues the task on the main thread, so it runs only after onCreate has returned.
        findViewById<FrameLayout>(R.id.main_activity_container).post(ClearCacheTask(this))

        // The block goes to Analytics.runAsync; inside, the pricing tier from
        // AppSettings.getBilling() is logged only when AppSettings.mode is 1.
        Analytics.runAsync {
            if(AppSettings.mode == 1) {
                AppSettings.getBilling().let {
                    Analytics.logEvent("pricing_tier", properties = arrayListOf(EventProperty("pricing_tier", PropertyValue(it.pricingTier, null, null))))
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate compares this pid with Process.myPid() to decide whether to restore.
        outState.putInt("pid", Process.myPid())
    }

    override fun onDestroy() {
        super.onDestroy()
        Analytics.logEvent("app_end")
        // Clearing the listener before dismissing means no height callback reaches the destroyed
        // activity.
        keyboardHeightProvider.listener = null
        keyboardHeightProvider.dismiss()
    }

    override fun onPause() {
        super.onPause()
        Analytics.logEvent("background")
        // Heights reported while paused are dropped until onResume sets the listener again.
        keyboardHeightProvider.listener = null
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent("foreground")
        keyboardHeightProvider.listener = this
    }

    /**
     * The first screen goes in without a back-stack entry, so popping the back stack (popBackStack
     * with an unknown tag pops everything) never leaves the container empty.
     */
    private fun addRootFragment(f: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            add(R.id.main_activity_container, f)
            commit()
        }
    }

    /**
     * The fragment gets the uris under "uris" and the type under "mime_type". Its back-stack tag
     * lets popBackStack("Receive Documents Fragment") stop at it.
     */
    private fun showReceiveDocumentsFragment(uris: ArrayList<Uri>, mimeType: String) {
        val fragment = ShareExtensionFragment()
        val args = Bundle()
        args.putParcelableArrayList("uris", uris)
        args.putString("mime_type", mimeType)
        fragment.arguments = args
        addFragmentWithAnim(
            fragment,
            "Receive Documents Fragment",
            R.anim.enter_from_bottom,
            R.anim.exit_to_top,
            R.anim.enter_from_top,
            R.anim.exit_to_bottom
        )
    }
}
